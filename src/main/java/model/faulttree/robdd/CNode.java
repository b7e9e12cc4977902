/*
 * ROBDD node with negative and positive children, compared by variable, value and child references
 * and hashed by pairing. Besides structure it carries the owning expression and slots for
 * probability, weight and terms. buildTerms fills terms with one literal list per path from this
 * node to the node at index 1, built from the children's terms, so children must have their terms
 * built before their parent.
 */
package model.faulttree.robdd;

import java.util.ArrayList;

import model.CLiteral;

import view.TextOutput;
import view.TextOutput.TextCategories;

final class CNode {
    final int variable;
    final CNode negative;
    final CNode positive;
    final int hash;
    final boolean value;
    IBoolExpression expression;	// Expression this node belongs to
    int index;	// Unique number per node
    double probability;
    long weight;
    ArrayList[] terms;

    CNode(int t, int index, boolean value) {
        this.variable = t;
        this.index = index;
        this.negative = null;	// L branch
        this.positive = null;	// R branch
        // Save terminal value
        this.value = value;
        // Fast comparison using integer hash value
        if (this.value)
            this.hash = 1;
        else
            this.hash = 0;
        this.expression = null;
    }


    CNode(int t, int index, CNode neg, CNode pos, IBoolExpression expr) {
        this.variable = t;
        this.index = index;
        this.negative = neg;	// L branch
        this.positive = pos;	// R branch
        this.value = false;	// Non-terminal node
        // Keep pointer to implication expression
        this.expression = expr;
        // Terminal hashes 0 and 1 seed this pairing hash all the way up the diagram.
        this.hash = pairHash(this.variable,pairHash(this.negative.hash, this.positive.hash));
    }


    /**
     * pos and neg are the literals this node's variable adds on the positive and negative branch.
     * Returns false, with terms set to null and an error text added, when memory is short or runs
     * out.
     */
    final boolean buildTerms(CLiteral pos, CLiteral neg) {
        ArrayList t;
        int childCount = 0;

        // Checked before any copying, since every level copies each child term in full.
        if (CFinalROBDD.availableMemory() < 64000000L) {
            this.terms = null;
            TextOutput.addText("Error: Running out of memory. Cannot create terms for correction.", TextOutput.TextCategories.Error);
            return false;
        }

        try {
            // Terminals keep terms unset; parents treat a child at index 0 as adding no terms and
            // a child at index 1 as ending a term with the parent's literal alone.
            if ((this.negative == null) || (this.positive == null)) {
                // Terminal node
                return true;
            }
            else if ((this.negative.index == 0) && (this.positive.index == 1)) {
                t = new ArrayList(1);
                t.add(pos);
                this.terms = new ArrayList[1];
                this.terms[0] = t;
            }
            else if ((this.negative.index == 1) && (this.positive.index == 0)) {
                t = new ArrayList(1);
                t.add(neg);
                this.terms = new ArrayList[1];
                this.terms[0] = t;
            }
            else if (this.negative.index == 0) {
                // Every positive term is copied with pos appended; the negative side adds nothing.
                this.terms = new ArrayList[this.positive.terms.length];
                childCount = 0;
                for (ArrayList term : this.positive.terms) {
                    // Each term is a fresh copy, so child lists are never changed; this node's
                    // literal goes last, so literals run from the bottom of the diagram up.
                    t = new ArrayList(term);
                    t.add(pos);
                    this.terms[childCount++] = t;
                }
            }
            else if (this.positive.index == 0) {
                this.terms = new ArrayList[this.negative.terms.length];
                childCount = 0;
                for (ArrayList term : this.negative.terms) {
                    t = new ArrayList(term);
                    t.add(neg);
                    this.terms[childCount++] = t;
                }
            }
            else if (this.negative.index == 1) {
                // Example: positive terms [[a],[b]] with a negative child at index 1 give
                // [[a,p],[b,p],[n]], with p for pos and n for neg.
                this.terms = new ArrayList[this.positive.terms.length+1];
                childCount = 0;
                for (ArrayList term : this.positive.terms) {
                    t = new ArrayList(term);
                    t.add(pos);
                    this.terms[childCount++] = t;
                }
                t = new ArrayList(1);
                t.add(neg);
                this.terms[childCount] = t;
            }
            else if (this.positive.index == 1) {
                this.terms = new ArrayList[this.negative.terms.length+1];
                childCount = 0;
                for (ArrayList term : this.negative.terms) {
                    t = new ArrayList(term);
                    t.add(neg);
                    this.terms[childCount++] = t;
                }
                t = new ArrayList(1);
                t.add(pos);
                this.terms[childCount] = t;
            }
            else {
                // Both children are non-terminal: negative terms, each ending in neg, come first,
                // then positive terms ending in pos.
                this.terms = new ArrayList[this.negative.terms.length + this.positive.terms.length];
                for (ArrayList term : this.negative.terms) {
                    t = new ArrayList(term);
                    t.add(neg);
                    this.terms[childCount++] = t;
                }
                for (ArrayList term : this.positive.terms) {
                    t = new ArrayList(term);
                    t.add(pos);
                    this.terms[childCount++] = t;
                }
            }
        }
        catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError lets a failed build leave terms null and report false
            // rather than ending the run.
            this.terms = null;
            TextOutput.addText("Error: Out of memory. Cannot create terms for correction.", TextOutput.TextCategories.Error);
            return false;
        }
        return true;
    }


    @Override
    public final boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof CNode)) {
            return false;
        }
        CNode i = (CNode) anObject;
        // Children are compared by reference, so equal structure counts only if the child nodes
        // are the same objects.
        if (this.variable == i.variable && this.negative == i.negative && this.positive == i.positive && this.value == i.value) {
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
            return this.variable + ", l=" + this.negative.index + ", h=" + this.positive.index + ", " + this.hash;
    }


    private static int pairHash(int a, int b) {
        return ((a+b+1)*(a+b+2)/2+a);	// Cantor pairing function
    }

}
