/*
 * Builds, from a CROBDD, a diagram of three-child nodes (absent, negative, positive) from which
 * implicants are read. The constructor works out per-literal monotonicity, creates the two
 * terminals and converts the ROBDD root. convert goes bottom-up: for each ROBDD node it picks a
 * contain term c, reduces both branches against c with without, and interns the triple through
 * getOrCreateNode, which keeps nodes and uniqueTable in step. toCPrimeImplicantsList then turns
 * each path to the true terminal into one implicant.
 */
package model.faulttree.robdd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import model.CLiteralPair;
import model.faulttree.CPrimeImplicant;
import model.faulttree.CPrimeImplicantsList;

/**
 * Class CImplicantsBDD constructs a BDD mainly for extracting implicants. This construction, including also implicants
 * with basic events inverted, this is different to the ROBDD construction.
 */
public final class CImplicantsBDD {
    private final CROBDD robdd;
    private final IBoolExpression boolExpr;
    private final boolean[] normalMonotonic;
    private final boolean[] negatedMonotonic;
    private final CImplicantsNode falseNode;
    private final CImplicantsNode trueNode;
    private final CImplicantsNode root;
    private final CLiteralPair[] variables;
    /**
     * Holds every node built, each at the position given by its index field; uniqueTable maps a
     * node to that position.
     */
    private final ArrayList nodes = new ArrayList();
    private final HashMap uniqueTable;
    private final int variableCount;

    /**
     * Constructor returns a BDD to search implicants. A pointer to a ROBDD needs to be provided to copy the variable
     * order
     * @param robdd BDD model
     */
    public CImplicantsBDD(CROBDD robdd) {
        this.robdd = robdd;
        boolExpr = this.robdd.root.expression;
        variables = robdd.getVariablesList();
        variableCount = variables.length;
        normalMonotonic = new boolean[variableCount];
        negatedMonotonic = new boolean[variableCount];
        for (int i=0; i<variableCount; i++) {
            // Monotonicity is looked up once per literal, so convert can take c straight from a
            // branch instead of computing an AND.
            normalMonotonic[i] = boolExpr.isMonotonic(variables[i].normal);
            negatedMonotonic[i] = boolExpr.isMonotonic(variables[i].negated);
        }

        // Construct BDD
        falseNode = new CImplicantsNode(variableCount, 0, false);
        // Terminals sit at indices 0 and 1 and carry variableCount as their variable, a value
        // above every real variable index, which toString uses to label them.
        nodes.add(falseNode);
        trueNode = new CImplicantsNode(variableCount, 1, true);
        nodes.add(trueNode);
        uniqueTable = new HashMap(1000*variableCount);
        root = convert(this.robdd.root, null, null);
    }


    private CImplicantsNode convert(CNode robddNode, HashMap convertedNodes, HashMap convertedWithouts) {
        CImplicantsNode l,h,c = null,xl,xh,x;

        // A node missing a child is a terminal and maps to the shared terminal of the same value,
        // so terminals never enter the memo.
        if ((null == robddNode.negative) || (null == robddNode.positive))
            return robddNode.value ? trueNode : falseNode;

        // Check if already calculated
        if (null == convertedNodes) {
            // The map is made at the top call and handed down, so every recursive call shares one
            // memo keyed by ROBDD node.
            convertedNodes = new HashMap(robddNode.index*10);
        }
        else {
            x = (CImplicantsNode)convertedNodes.get(robddNode);
            if (x != null)
                return x;
        }

        l = convert(robddNode.negative, convertedNodes, convertedWithouts);
        h = convert(robddNode.positive, convertedNodes, convertedWithouts);

        // In the case with neither literal monotonic, c is the conjunction of both branches, built
        // in the ROBDD and then converted with the same memo.
        if (normalMonotonic[robddNode.variable])
            // Monotonic in the normal literal: the contain term is the low branch
            c = l;
        else if (negatedMonotonic[robddNode.variable])
            // Monotonic in the negated literal: the contain term is the high branch
            c = h;
        else
            c = convert(this.robdd.applyAnd(robddNode.negative, robddNode.positive), convertedNodes, convertedWithouts);

        // convertedWithouts is null on every path through convert, so each without call here
        // starts its own memo map.
        xh = without(h, c, convertedWithouts);
        xl = without(l, c, convertedWithouts);

        x = getOrCreateNode(robddNode.variable, c, xl, xh);

        // Save result
        convertedNodes.put(robddNode, x);
        return x;
    }


    private CImplicantsNode without(CImplicantsNode k, CImplicantsNode h, HashMap convertedWithouts) {
        // Example: without(true, true) gives false through the first test, while without(true, x)
        // for a non-terminal x gives true.
        if ((k == h) || (h == trueNode) || (k == falseNode))
            return falseNode;
        if (h == falseNode)
            return k;
        if (k == trueNode)
            return trueNode;
        // Same tests again with equals, catching a distinct object that matches a terminal or k in
        // variable, children and value.
        if (k.equals(falseNode) || h.equals(trueNode) || k.equals(h))
            return falseNode;
        if (h.equals(falseNode))
            return k;
        if (k.equals(trueNode))
            return trueNode;

        // Check if already calculated
        CImplicantsNode x = null;
        CImplicantsBDD$WithoutOp op = new CImplicantsBDD$WithoutOp(this, k, h);
        if (null == convertedWithouts) {
            convertedWithouts = new HashMap(k.index*10);
        }
        else {
            x = (CImplicantsNode)convertedWithouts.get(op);
            if (x != null)
                return x;
        }

        // When k's variable comes first, only k's absent child is reduced against h; its negative
        // and positive children are kept as they are.
        if (k.variable < h.variable) {
            x = without(k.absent, h, convertedWithouts);
            x = getOrCreateNode(k.variable, x, k.negative, k.positive);
        }
        else if (k.variable > h.variable) {
            // When h's variable comes first, k is compared with h's absent child only.
            x = without(k, h.absent, convertedWithouts);
        }
        else {
            // The two trees contain the same variable and only need to keep traversing
            CImplicantsNode neg = without(k.negative, h.negative, convertedWithouts);
            CImplicantsNode pos = without(k.positive, h.positive, convertedWithouts);
            x = without(k.absent, h.absent, convertedWithouts);
            x = getOrCreateNode(k.variable, x, neg, pos);
        }

        // Save result
        convertedWithouts.put(op,x);
        return x;
    }


    /**
     * Interns a node: the candidate takes the next list position as its index; if an equal node is
     * already stored, that one is returned and the candidate dropped, otherwise it is appended,
     * keeping nodes.get(i).index equal to i.
     */
    private CImplicantsNode getOrCreateNode(int variable, CImplicantsNode absent, CImplicantsNode neg, CImplicantsNode pos) {
        int nodesCount = nodes.size();
        CImplicantsNode tempNode = new CImplicantsNode(variable, nodesCount, absent, neg, pos);
        Integer index = (Integer)uniqueTable.get(tempNode);
        if (index != null)
            return (CImplicantsNode)nodes.get(index.intValue());

        nodes.add(tempNode);
        uniqueTable.put(tempNode, nodesCount);
        return tempNode;
    }


    @Override
    public final String toString() {
        String res = "T_index, Name.Suffix, VarIdx, ConIdx, LowIdx, HighIdx, Hash\n";
        for (int i=nodes.size()-1; i>=0; i--) {
            int v = ((CImplicantsNode)nodes.get(i)).variable;
            if (v < variables.length)
                res += i + ", " + variables[v].normal.toString() + ", ";
            else
                res += i + ", Terminal, ";
            res += ((CImplicantsNode)nodes.get(i)).toString() + "\n";
        }
        return res;
    }


    /**
     * Each pass branches recursively into the negative child with the negated literal and the
     * positive child with the normal literal, then follows the absent child with no literal added.
     * Example: a node for x with absent and negative at false and positive at true yields the
     * single implicant {x}.
     */
    private void collectImplicants(CImplicantsNode rob, CPrimeImplicant imp, ArrayList primes) {
        CPrimeImplicant temp;

        while (true) {
            if (null == rob.absent) {
                if (rob.value)
                    primes.add(imp);
                break;
            }

            // Copies keep the literal of one branch out of the other branch and out of the absent
            // path, which goes on with imp itself.
            temp = new CPrimeImplicant(imp);
            temp.add(variables[rob.variable].negated);
            collectImplicants(rob.negative, temp, primes);

            temp = new CPrimeImplicant(imp);
            temp.add(variables[rob.variable].normal);
            collectImplicants(rob.positive, temp, primes);

            rob = rob.absent;
        }
    }


    public final CPrimeImplicantsList toCPrimeImplicantsList() {
        ArrayList primes = new ArrayList();
        CPrimeImplicant p = new CPrimeImplicant();
        collectImplicants(root, p, primes);

        CPrimeImplicantsList res = new CPrimeImplicantsList();
        for (Iterator it = primes.iterator(); it.hasNext(); )
            res.add((CPrimeImplicant)it.next());
        return res;
    }
}
