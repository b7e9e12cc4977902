package model.markov;

import java.util.ArrayList;

/**
 * A forward chain of edges. Its value is the lambda part of the first edge
 * multiplied by the p parts of the other edges.
 */
class CMarkovModel$CalcForwardChain {

	/** 
	 * Must the value be recomputed in time steps after the first one?
	 */
	boolean hasVariant;

	/**
	 * Indices of the source and target of the chain
	 */
	int fromIndex;
	int toIndex;

	/**
	 * all edges of this forward chain 
	 */

	ArrayList edges;
	
	double value;
	double storedValue;

	private CMarkovModel model;

	 CMarkovModel$CalcForwardChain(CMarkovModel m, int start, int end, ArrayList ede) {
		model = m;
		hasVariant = false;
		// -1.0 marks a value that has not been computed yet.
		value = -1.0;
		storedValue = -1.0;
		fromIndex = start;
		toIndex = end;
		edges =  new ArrayList(ede);
		// all time parts are needed when the first edge has an H variant event
		if (((CEdge) edges.get(0)).getGenericBasicEvent().isHVariant()) {
			hasVariant = true;
			return;
		}
		// .. or if any other edge has a Q variant event
		for (int j=1; j < edges.size(); j++)
			if (((CEdge) edges.get(j)).getGenericBasicEvent().isQVariant()) {
				hasVariant = true;
				return;
			}
			
	}

	/**
	 * Compute current value.
	 * If the chain has no variable elements and time step is nonzero do not re-compute
	 */
	final void computeValue (int t) {
		// Chains without variant events keep the value from step 0, so computeValue(0) must run
		// before any later step.
		if (t > 0 && !hasVariant) return;
		// The value is the lambda part of the first edge times the p part of every following edge,
		// e.g. 0.2 * 0.5 * 0.4 = 0.04.
		value = ((CEdge) edges.get(0)).getLambdaPart_t(t);
		for (int j=1; j < edges.size(); j++) {
			double p = ((CEdge) edges.get(j)).getPpart_t(t);
			value *= p;
		}
	}
}
