package model.faulttree;

/** Different possible algorithms for calculating the top event's unavailability. */
public enum CFaultTree$FTUnavailabilityAlgorithms {
	/**
	 * Also stored by name under the key FTUNAVAILALG.
	 */
	UNAVAIL_BDD,	/**< Calculate the unavailability of the top event using the unavailability BDD. */
	UNAVAIL_PI		/**< Calculate the unavailability from the prime implicants of the unavailability. */
}
