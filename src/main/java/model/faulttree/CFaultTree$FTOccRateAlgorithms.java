package model.faulttree;

/** Different possible occurrence rate algorithms. */
public enum CFaultTree$FTOccRateAlgorithms {
	/**
	 * Each constant name is also its text in the saved file under FT_OCCRATEALGORITHM.
	 */
	OCCRATE_BDD,				/**< Occurrence rate from BDDs, by rate. */
	OCCRATE_BDD_W,				/**< Occurrence rate from BDDs, by density. */
	OCCRATE_PI,					/**< Occurrence rate from prime implicants, by rate. */
	OCCRATE_PI_W,				/**< Occurrence rate from prime implicants, by density. */
	OCCRATE_PI_DISJUNCT,		/**< Occurrence rate from disjuncted prime implicants, by rate. */
	OCCRATE_PI_DISJUNCT_W		/**< Occurrence rate from disjuncted prime implicants, by density. */
}
