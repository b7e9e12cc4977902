/*
 * Node of the implicant diagram: a non-terminal tests one variable and has absent, negative and
 * positive children, while a terminal has none and carries only a truth value. Equality compares
 * variable, value and children by reference, and the hash folds the variable with the three child
 * hashes, so structurally equal nodes meet in the unique table.
 */
package model.faulttree.robdd;

final class CImplicantsNode {
    final int variable;
    final CImplicantsNode absent;
    final CImplicantsNode negative;
    final CImplicantsNode positive;
    final int hash;
    final boolean value;
    int index;	// Position in the node list

    /**
     * Terminals hash to 0 or 1 by value, which seeds every parent hash.
     */
    CImplicantsNode(int t, int childCount, boolean value) {
        this.variable = t;
        this.index = childCount;
        this.absent   = null;
        this.negative = null;
        this.positive = null;
        // Save terminal value
        this.value = value;
        // Fast comparison using integer hash value
        if (this.value)
            this.hash = 1;
        else
            this.hash = 0;
    }
    CImplicantsNode(int t, int index, CImplicantsNode absent, CImplicantsNode neg, CImplicantsNode pos) {
        this.variable = t;
        this.index = index;
        this.absent   = absent;
        this.negative = neg;
        this.positive = pos;
        this.value = false;	// Non-terminal node
        this.hash = pairHash(this.variable, pairHash(this.absent.hash, pairHash(this.negative.hash, this.positive.hash)));
    }

    @Override
    public final boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof CImplicantsNode)) {
            return false;
        }
        CImplicantsNode i = (CImplicantsNode) anObject;
        if (this.variable == i.variable && this.absent == i.absent && this.negative == i.negative && this.positive == i.positive && this.value == i.value) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        if (this.negative == null)
            return this.variable + ", " + Boolean.toString(this.value) + ", " + this.hash;
        else
            return this.variable + ", c=" + this.absent.index + ", l=" + this.negative.index + ", h=" + this.positive.index + ", " + this.hash;
    }

    /**
     * Example: pairHash(0, 1) is 2*3/2+0 = 3 and pairHash(1, 0) is 3+1 = 4, so argument order
     * matters. Large inputs wrap around in int, which only spreads hashes less, since equals
     * decides.
     */
    private static int pairHash(int a, int b) {
        return ((a+b+1)*(a+b+2)/2+a);	// Cantor pairing function
    }

}
