package model.faulttree.robdd;

import model.CLiteral;
import model.CLiteralPairsList;

/**
 * Binary boolean expression.
 */
public final class CBoolExpression implements IBoolExpression {
    //*************************************************************************
    //** PACKAGE ELEMENTS
    //*************************************************************************
    /**
     * Boolean operator for both subexpressions.
     */
    final Operators operator;
    /**
     * Left subexpression.
     */
    final IBoolExpression left;
    /**
     * Right subexpression.
     */
    final IBoolExpression right;

    //*************************************************************************
    //** PUBLIC METHODS
    //*************************************************************************
    /**
     * The constructor {@link CBoolExpression#CBoolExpression} creates a binary boolean expression of the class {@link CBoolExpression}.
     * It combines the two given subexpressions with the given operator.
     *
     * @param operator what boolean operator?
     * @param left left sub epression
     * @param right right sub expression
     */
    public CBoolExpression(Operators operator, IBoolExpression left, IBoolExpression right) {
        // The operands are stored as given, so negating EQ or XOR can reuse the same subexpression
        // objects without copying them.
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * Builds the logical complement. OR and AND are negated with De Morgan's rule, which negates
     * both operands. EQ and XOR only swap the operator, because not(a EQ b) equals (a XOR b). Any
     * other operator leaves the result null.
     */
    @Override public final IBoolExpression createNegated(CLiteralPairsList literalPairs) {
        IBoolExpression resultExpr = null;
        switch(operator) {
            case OR: {
                //Apply De Morgan rule
                IBoolExpression nLeft = left.createNegated(literalPairs);
                IBoolExpression nRight = right.createNegated(literalPairs);
                resultExpr = new CBoolExpression(Operators.AND, nLeft, nRight);
            }
            break;
            case AND: {
                IBoolExpression nLeft = left.createNegated(literalPairs);
                IBoolExpression nRight = right.createNegated(literalPairs);
                resultExpr = new CBoolExpression(Operators.OR, nLeft, nRight);
            }
            break;
            case EQ:
                resultExpr = new CBoolExpression(Operators.XOR, left, right);
                break;
            case XOR:
                resultExpr = new CBoolExpression(Operators.EQ, left, right);
                break;
        }
        return resultExpr;
    }

    /**
     * The binary node is monotonic in the variable only when both operands are. A single operand
     * that is not monotonic makes the whole expression non-monotonic.
     */
    @Override public final boolean isMonotonic(CLiteral variable) {
        //XOR and EQ are not monotonic in their operands
        if( (operator == Operators.XOR || operator == Operators.EQ) && contains(variable) )
            return false;
        //Expression is monotonically increasing in variable only if both parts are monotonically increasing
        if( !left.isMonotonic(variable) )
            return false;
        if( !right.isMonotonic(variable) )
            return false;

        return true;
    }

    /**
     * Returns true as soon as the left operand contains the variable, so the right operand is only
     * searched when the left one does not contain it.
     */
    @Override public final boolean contains(CLiteral variable) {
        if( left.contains(variable) )
            return true;
        return right.contains(variable);
    }
}
