package model.markov;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Value of one matrix element: the sum of the values of its forward chains
 */

 class CMarkovModel$TransitionMatrix$CalcEdge {

    /** chains of the edge */
    ArrayList chains;
    /** chains whose values have to be updated in the later time steps */
    ArrayList laterChains;

    /** edge whose mu is returned by getMu, may be null */
    CEdge edge;
    private CMarkovModel$TransitionMatrix matrix;

    CMarkovModel$TransitionMatrix$CalcEdge(CMarkovModel$TransitionMatrix m) {
            matrix = m;
        chains = new ArrayList();
        laterChains = new ArrayList();
        edge = null;
    }

    /**
     * At time step 0 all chains are computed, later only the chains in laterChains
     */
    final void computeChains (int t) {
        // Step 0 computes every chain; later steps only recompute laterChains, whose values depend
        // on time.
        if (t == 0)
            for (Iterator i = chains.iterator(); i.hasNext(); )
                ((CMarkovModel$CalcForwardChain) i.next()).computeValue(t);
        else
            for (Iterator i = laterChains.iterator(); i.hasNext(); )
                ((CMarkovModel$CalcForwardChain) i.next()).computeValue(t);
    }

    /**
     * Sum all values of the forward chains
     */
    final double sumValues() {
        // Reads the values cached by computeChains, so computeChains must run first for the same
        // step; with no chains the sum is 0.
        double v = 0.0;
        for (Iterator i = chains.iterator(); i.hasNext(); )
            v += ((CMarkovModel$CalcForwardChain) i.next()).value;
        return v;
    }

    /**
     * mu of the edge, 0 if there is no edge
     */
    final double getMu() {
        // A null edge yields 0.0 instead of a mu.
        if (edge == null) return 0.0;
        else return edge.getMu();
    }
}
