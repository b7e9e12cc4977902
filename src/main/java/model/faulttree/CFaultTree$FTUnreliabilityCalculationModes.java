package model.faulttree;

/** Calculation modes for the unreliability. */
public enum CFaultTree$FTUnreliabilityCalculationModes {
	/**
	 * An unknown name in a file loads as VIA_H.
	 */
	DIRECT,			/**< Direct calculation of the unreliability. */
	VIA_H			/**< Calculation of the unreliability via the occurrence rate. */
}
