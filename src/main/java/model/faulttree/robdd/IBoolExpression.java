package model.faulttree.robdd;

import model.CLiteral;
import model.CLiteralPairsList;

/**
 * Common interface for boolean expressions.
 */
public interface IBoolExpression {
    /**
     * Binary operators of a boolean expression.
     */
    enum Operators {
        /**
         * LESSTHAN is true only for false on the left and true on the right.
         */
        AND, OR, EQ, XOR, LESSTHAN
    }

    /**
     * Returns a copy of this expression in which all literals in cLiteralNeg are negated.
     * @param cLiteralNeg the list of literal pairs to negate.
     * @return the negated expression.
     */
    IBoolExpression createNegated(CLiteralPairsList cLiteralNeg);
    
    /**
     * Returns whether the literal appears in this expression.
     */
    boolean contains(CLiteral lit);
    
    /**
     * Checks if a given literal is monotonic or not.
     * @param l - the literal to check.
     * @return true if literal is monotonic, else false.
     */
    boolean isMonotonic(CLiteral l);

}
