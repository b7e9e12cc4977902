package model.faulttree;

/** Construction modes for Markov chains generated from the fault tree. */
public enum CFaultTree$MarkovChainModes {
	/**
	 * Stored by name under MARKOVCHAINMODE.
	 */
	SIMPLIFIED,		/**< Simplified Markov chain construction. */
	COMPLETE		/**< Complete Markov chain construction. */
}
