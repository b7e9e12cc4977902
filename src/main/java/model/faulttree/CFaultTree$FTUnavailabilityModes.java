package model.faulttree;

/** Calculation modes for the unavailability. */
public enum CFaultTree$FTUnavailabilityModes {
	/**
	 * The suffix chosen here is shown only for steady state.
	 */
	OPTIMISTIC,		/**< Optimistic approach. */
	CORRECTED,		/**< Corrected approach. */
	SAFE			/**< Safe approach. */
}
