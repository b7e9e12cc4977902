package model.markov;

/**
 * computation of unreliability directly or via h
 */
enum CMarkovModel$UnreliabilityCalculationModes {
	/**
	 * DIRECT computes unreliability directly, and VIA_H computes it via h.
	 */
	DIRECT,
	VIA_H
}
