package model.faulttree;

/** Different possible algorithms for calculating the top event's unreliability. */
public enum CFaultTree$FTUnreliabilityAlgorithms {
	/**
	 * Stored by name under FTUNRELALG; an unknown name loads as UNREL_PI.
	 */
	UNREL_BDD,		/**< Calculate the unreliability of the top event directly based on the BDD. */
	UNREL_PI		/**< Calculate the unreliability of the top event directly based on the prime implicants. */
}
