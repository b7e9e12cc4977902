package model.faulttree.robdd;

import java.util.ArrayList;
import java.util.HashMap;

import model.CLiteral;
import model.CLiteralPair;
import model.faulttree.robdd.IBoolExpression.Operators;

/**
 * CROBDD class implements a Reduced Ordered Binary Decision Diagram.
 */
public final class CROBDD {

    private static class ApplyOp {

        private CNode left;
        private CNode right;
        private Operators operator;
        private Integer hash;
        private CROBDD owner;

        ApplyOp(CROBDD owner, CNode left, CNode right, Operators operator) {
            this.owner = owner;
            // Order the operands by hash only for commutative operators.
            if (operator == Operators.LESSTHAN) {
                // set the left and the right node in their positions
                this.left = left;
                this.right = right;
            } else {
                // Arrange the nodes so that the node having lesser hash
                // code goes to the left.
                if (left.hash < right.hash) {
                    this.left = left;
                    this.right = right;
                } else {
                    this.left = right;
                    this.right = left;
                }
            }
            this.operator = operator;
            // Cantor pairing of the operator ordinal and the two node hashes.
            hash = pairHash(operator.ordinal(), pairHash(this.left.hash,
                    this.right.hash));
        }

        @Override
        public final boolean equals(Object other) {
            if (!(other instanceof ApplyOp))
                return false;
            ApplyOp o = (ApplyOp) other;
            // Nodes are compared by identity, which is valid because makeNode keeps one instance
            // per distinct node within an owner.
            if (this.left == o.left && this.right == o.right
                    && this.operator == o.operator)
                return true;
            else
                return false;
        }

        @Override
        public final int hashCode() {
            return hash;
        }

        private static int pairHash(int a, int b) {
            return ((a + b + 1) * (a + b + 2)) / 2 + a;
        }
    }

    final CLiteralPair[] variables;
    final ArrayList nodes = new ArrayList();
    private final HashMap uniqueTable;
    private final int variableCount;
    private CNode trueNode;
    private CNode falseNode;
    CNode root;

    /**
     * Constructor for CROBDD.
     * 
     * @param variables
     *            - the variable list
     * @param expression
     *            - top node of the original expression tree
     */
    public CROBDD(CLiteralPair[] variables, IBoolExpression expression) {
        this.variables = variables;
        variableCount = variables.length;
        // Add terminal nodes.
        // CROBDD nodeIndices are sequential starting from zero. Hence,
        // falseNode.index will be 0 and trueNode.index will be 1.
        falseNode = new CNode(variableCount, 0, false);
        nodes.add(falseNode);
        trueNode = new CNode(variableCount, 1, true);
        nodes.add(trueNode);
        // In unique table, initial capacity is 1000 times the number of
        // variables
        uniqueTable = new HashMap(variableCount * 1000);
        root = build(expression);
    }

    /*
     * Create a CROBDD with just the terminal nodes, and trueNode == root.
     */
    private CROBDD(CLiteralPair[] variables) {
        this.variables = variables;
        variableCount = variables.length;

        falseNode = new CNode(variableCount, 0, false);
        nodes.add(falseNode);
        trueNode = new CNode(variableCount, 1, true);
        nodes.add(trueNode);

        uniqueTable = new HashMap(variableCount * 1000);
        root = trueNode;
    }

    /**
     * Copy constructor for CROBDD.
     * 
     * @param other
     *            - the CROBDD to copy.
     */
    private CROBDD(CROBDD other) {
        this.variables = other.variables.clone();
        variableCount = other.variableCount;

        // Doubled size leaves headroom for nodes added after copying.
        uniqueTable = new HashMap(other.uniqueTable.size() << 1);

        // The terminals are copied first so that they keep their indices
        // (falseNode 0, trueNode 1). The rest are then copied in index order.
        if (other.falseNode == null) {
            falseNode = null;
        } else {
            falseNode = new CNode(other.falseNode.variable,
                    other.falseNode.index, false);
            nodes.add(falseNode);
        }

        if (other.trueNode == null) {
            trueNode = null;
        } else {
            trueNode = new CNode(other.trueNode.variable,
                    other.trueNode.index, true);
            nodes.add(trueNode);
        }

        // If the copying above is done properly, then whenever a new CNode
        // is created, its children would have already been created.
        for (int i = 2; i < other.nodes.size(); ++i) {
            CNode original = (CNode) other.nodes.get(i);
            CNode copy = new CNode(original.variable, original.index,
                    (CNode) (this.nodes.get(original.negative.index)),
                    (CNode) (this.nodes.get(original.positive.index)),
                    original.expression);
            this.nodes.add(copy);
            this.uniqueTable.put(copy, Integer.valueOf(copy.index));
        }

        // The root is the copy of the other CROBDD's root.
        this.root = (CNode) nodes.get(other.root.index);
    }

    // Builds the node for the given expression.
    private CNode build(IBoolExpression expression) {
        CNode node;
        /*
         * Literals become single-variable nodes; binary expressions are built
         * recursively and combined with apply().
         */
        if (expression instanceof CLiteral) {
            CLiteral varData = (CLiteral) expression;
            int var = variableIndex(varData);
            if (varData.isNegated()) {
                // A negated literal is true on the negative branch, so the children are swapped.
                node = makeNode(var, trueNode, falseNode);
            } else {
                node = makeNode(var, falseNode, trueNode);
            }
        } else if (expression instanceof CBoolExpression) {
            CBoolExpression pair = (CBoolExpression) expression;
            node = apply(pair.operator, build(pair.left), build(pair.right),
                    null);
        } else {
            // Unknown expression types yield null; the caller must not pass them to apply.
            return null;
        }
        node.expression = expression;
        return node;
    }

    /*
     * If both children are the same node, returns it. Otherwise returns the
     * equal node from the "unique table" if present; else adds the new node
     * to the table and the nodes list and returns it.
     */
    private CNode makeNode(int var, CNode negated, CNode positive) {
        // Check for redundant test
        if (negated.equals(positive)) {
            // If both branches of a node point to the same place,
            // eliminate the node and return the node it points to.
            return negated;
        }

        // All new nodes are appended to the "nodes" variable.
        // Hence, the newNodeIndex is simple.
        int newNodeIndex = nodes.size();
        CNode newNode = new CNode(var, newNodeIndex, negated, positive, null);

        // Check if same node is already present
        Integer uniqueNode;
        // The unique table keys on node content, so an equal node returns the existing instance
        // and the new one is discarded without being stored.
        if ((uniqueNode = (Integer) uniqueTable.get(newNode)) != null) {
            return (CNode) nodes.get(uniqueNode.intValue());
        }

        // add new node to node list.
        nodes.add(newNode);
        // add it to the table.
        uniqueTable.put(newNode, Integer.valueOf(newNodeIndex));

        return newNode;
    }

    /*
     * Given a CLiteral gets its index from the variables array.
     */
    private int variableIndex(CLiteral varData) {
        int var = 0;
        // Matched by identity against both forms of each pair; a literal that is in no pair runs
        // past the array end.
        while ((variables[var].normal != varData)
                && (variables[var].negated != varData)) {
            var++;
        }
        return var;
    }

    /**
     * Replaces the root with the LESSTHAN operator applied to the negative and
     * positive children of the root.
     */
    public final void falseLessThanTrue() {
        // These locals shadow the terminal fields; they hold the root's two children.
        CNode falseNode = root.negative;
        CNode trueNode = root.positive;
        root = apply(Operators.LESSTHAN, falseNode, trueNode, null);
    }

    final CNode applyAnd(CNode left, CNode right) {
        return apply(Operators.AND, left, right, null);
    }

    /**
     * Creates a new CROBDD restricted to the low branch.
     * 
     * @return the restricted CROBDD.
     */
    public final CROBDD createLow() {
        CROBDD newCROBDD;
        (newCROBDD = new CROBDD(this)).root = (CNode) newCROBDD.nodes
                .get(root.negative.index);
        return newCROBDD;
    }

    /**
     * Creates a new CROBDD restricted to the high branch.
     * 
     * @return the restricted CROBDD.
     */
    public final CROBDD createHigh() {
        CROBDD newCROBDD;
        (newCROBDD = new CROBDD(this)).root = (CNode) newCROBDD.nodes
                .get(root.positive.index);
        return newCROBDD;
    }

    /**
     * Creates a new CROBDD with the given variable pushed to the top of the
     * variable order.
     * 
     * @param k
     *            the variable to be pushed to the top of the ordering.
     * @return the CROBDD with the given variable pushed to the top of the
     *         ordering.
     */
    public final CROBDD createPushedToTop(int k) {
        CROBDD origNew = new CROBDD(this);
        CNode origLow = origNew.restrict(origNew.root, k, false, null);
        CNode origHigh = origNew.restrict(origNew.root, k, true, null);

        // Mark reachable nodes. Unreachable nodes are not copied over.
        int[] orig2newIdx = new int[Integer.max(origLow.index, origHigh.index)
                + 1];
        origNew.markReachable(origLow.index, orig2newIdx);
        origNew.markReachable(origHigh.index, orig2newIdx);
        // The false terminal keeps index 0
        orig2newIdx[0] = 0;

        // Construct variable list
        CLiteralPair[] newVars = new CLiteralPair[this.variables.length];
        newVars[0] = this.variables[k];
        // copy in [1, k]
        for (int i = 1; i <= k; ++i) {
            newVars[i] = this.variables[i - 1];
        }
        // copy in from k + 1.
        System.arraycopy(this.variables, k + 1, newVars, k + 1,
                this.variables.length - (k + 1));

        CROBDD newROBDD = new CROBDD(newVars);
        // Nodes of the new CROBDD matching origLow and origHigh. If they are
        // not copied below, they are terminals with the same index.
        CNode newLow = null;
        CNode newHigh = null;
        // copy the reachable non-terminal nodes
        for (int i = 2; i < orig2newIdx.length; ++i) {
            // Marked entries hold 1 before they are copied; the loop runs in index order so
            // children, which have lower indices, are already in the new nodes list and remapped
            // when the parent reads them.
            if (orig2newIdx[i] > 0) {
                int newNodeIdx = newROBDD.nodes.size();
                CNode origNode;
                // Variables that were above k move down one slot because k now sits at index 0;
                // variables below k keep their index, so node order is preserved.
                CNode newNode = new CNode((origNode = (CNode) origNew.nodes
                        .get(i)).variable + (origNode.variable < k ? 1 : 0),
                        newNodeIdx,
                        (CNode) newROBDD.nodes
                                .get(orig2newIdx[origNode.negative.index]),
                        (CNode) newROBDD.nodes
                                .get(orig2newIdx[origNode.positive.index]),
                        null);
                if (origNode == origLow) {
                    newLow = newNode;
                }
                // A single node can be both origLow and origHigh when the two restrictions
                // coincide, so both checks run.
                if (origNode == origHigh) {
                    newHigh = newNode;
                }
                orig2newIdx[i] = newNodeIdx;
                newROBDD.nodes.add(newNode);
                newROBDD.uniqueTable.put(newNode, Integer.valueOf(newNodeIdx));
            }
        }

        if (newLow == null) {
            newLow = (CNode) newROBDD.nodes.get(origLow.index);
        }
        if (newHigh == null) {
            newHigh = (CNode) newROBDD.nodes.get(origHigh.index);
        }
        // Variable 0 in the new order is the former variable k; kTrue tests it positive and kFalse
        // negated, giving root = (low AND not k) OR (high AND k).
        CNode kTrue = newROBDD.makeNode(0, newROBDD.falseNode,
                newROBDD.trueNode);
        CNode kFalse = newROBDD.makeNode(0, newROBDD.trueNode, newROBDD.falseNode);
        CNode low = newROBDD.apply(Operators.AND, newLow, kFalse, null);
        CNode high = newROBDD.apply(Operators.AND, newHigh, kTrue, null);
        newROBDD.root = newROBDD.apply(Operators.OR, low, high, null);
        return newROBDD;
    }

    /**
     * Removes the given variable from the CROBDD by restricting it to its
     * positive branch.
     * 
     * @param k
     *            the variable to be removed from the CROBDD.
     */
    public final void remove(int k) {
        this.root = restrict(root, k, true, null);
    }

    /*
     * Applies the operator to the two nodes recursively, caching the results
     * of non-terminal pairs in computedTable.
     */
    private CNode apply(Operators operator, CNode leftNode, CNode rightNode,
            HashMap computedTable) {
        CNode result = null;
        ApplyOp thisCall = new ApplyOp(this, leftNode, rightNode, operator);
        // A fresh table is made at the top-level call only; recursive calls pass it down so
        // results are shared across the whole apply.
        if (computedTable == null) {
            computedTable = new HashMap();
        } else if ((result = (CNode) computedTable.get(thisCall)) != null) {
            return result;
        }

        /*
         * Apply the terminal operator.
         */
        if (leftNode.variable == this.variableCount
                && rightNode.variable == this.variableCount) {
            switch (operator) {
            case AND:
                if (leftNode.value) {
                    return rightNode;
                } else {
                    return leftNode;
                }
            case OR:
                if (leftNode.value) {
                    return leftNode;
                } else {
                    return rightNode;
                }
            case EQ:
                if (leftNode.value == rightNode.value) {
                    // Index 1 is always the true terminal and index 0 the false terminal.
                    return (CNode) nodes.get(1);
                } else {
                    return (CNode) nodes.get(0);
                }
            case XOR:
                if (leftNode.value != rightNode.value) {
                    return (CNode) nodes.get(1);
                } else {
                    return (CNode) nodes.get(0);
                }
            case LESSTHAN:
                if (!leftNode.value && rightNode.value) {
                    return (CNode) nodes.get(1);
                } else {
                    return (CNode) nodes.get(0);
                }
            }
        }
        /*
         * If one or both nodes are not terminal, find the one with the smaller
         * ROBDD index. If both nodes have the same ROBDD index, evaluate them
         * both at the same time.
         */
        else if (leftNode.variable == rightNode.variable) {
            CNode negative = apply(operator, leftNode.negative,
                    rightNode.negative, computedTable);
            CNode positive = apply(operator, leftNode.positive,
                    rightNode.positive, computedTable);
            result = makeNode(leftNode.variable, negative, positive);
        } else if (leftNode.variable < rightNode.variable) {
            CNode negative = apply(operator, leftNode.negative, rightNode,
                    computedTable);
            CNode positive = apply(operator, leftNode.positive, rightNode,
                    computedTable);
            result = makeNode(leftNode.variable, negative, positive);
        } else {
            CNode negative = apply(operator, leftNode, rightNode.negative,
                    computedTable);
            CNode positive = apply(operator, leftNode, rightNode.positive,
                    computedTable);
            result = makeNode(rightNode.variable, negative, positive);
        }
        computedTable.put(thisCall, result);
        return result;
    }

    /*
     * Marks the nodes reachable from the given node index with 1.
     */
    private void markReachable(int cur, int[] orig2newIdxMap) {
        // A nonzero entry means the node was already visited, which stops shared subgraphs being
        // walked twice; the positive branch is followed in the loop instead of recursing to limit
        // stack depth.
        while (orig2newIdxMap[cur] == 0) {
            orig2newIdxMap[cur] = 1;
            CNode curNode = (CNode) nodes.get(cur);
            if (curNode.negative != null) {
                markReachable(curNode.negative.index, orig2newIdxMap);
            }
            // Terminals have null children, so the walk ends there.
            if (curNode.positive == null) {
                break;
            }

            cur = curNode.positive.index;
        }
    }

    /*
     * Returns top node of the ROBDD restricted on variable k. lowHigh true
     * keeps the positive branch, false the negative branch.
     */
    private CNode restrict(CNode top, int k, boolean lowHigh,
            HashMap computedTable) {
        // Nodes below k in the order cannot test k and are returned unchanged, terminals included.
        if (top.variable > k) {
            return top;
        }

        if (computedTable == null) {
            computedTable = new HashMap();
        } else {
            CNode output;
            if ((output = (CNode) computedTable.get(top)) != null) {
                return output;
            }
        }

        CNode output;
        // Above k the node is rebuilt so that restricted children are shared through makeNode.
        if (top.variable < k) {
            output = makeNode(top.variable, restrict(top.negative, k, lowHigh,
                    computedTable), restrict(top.positive, k, lowHigh,
                    computedTable));
        } else if (lowHigh) {
            output = restrict(top.positive, k, lowHigh, computedTable);
        } else {
            output = restrict(top.negative, k, lowHigh, computedTable);
        }
        computedTable.put(top, output);
        return output;
    }

    /**
     * Gets the number of variables in the CROBDD.
     * 
     * @return the number of variables.
     */
    public final int getNVariables() {
        return this.variables.length;
    }

    /**
     * Gets a specific variable from the CROBDD.
     * 
     * @param varIdx
     *            the variable to be extracted.
     * @return the requested variable.
     */
    public final CLiteralPair getVariable(int varIdx) {
        return this.variables[varIdx];
    }

    /**
     * Gets all the variables from the CROBDD.
     * 
     * @return list of all variables.
     */
    public final CLiteralPair[] getVariablesList() {
        return this.variables.clone();
    }

    /**
     * Gets all the variables names from the CROBDD.
     * 
     * @return list of strings with all the variable names.
     */
    public final String[] getVariableNames() {
        String[] varNames = new String[this.variables.length];
        for (int i = 0; i < varNames.length; ++i) {
            varNames[i] = variables[i].normal.toString();
        }
        return varNames;
    }

    /**
     * Gets a CSV (comma separated format) representation of the CROBDD;
     */
    @Override
    public final String toString() {
        String output = ("T_index, Name.Suffix, VarIdx, LowIdx, HighIdx, Hash\n");
        // Walks from the root index down to 0; nodes created after the root are not listed.
        for (int index = this.root.index; index >= 0; index--) {
            int var;
            if ((var = ((CNode) this.nodes.get(index)).variable) < this.variables.length) {
                output = output + index + ", "
                        + this.variables[var].normal.toString() + ", ";
            } else {
                output = output + index + ", Terminal, ";
            }
            output = output + ((CNode) this.nodes.get(index)).toString()
                    + "\n";
        }
        return output;
    }
}
