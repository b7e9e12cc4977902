package model.markov;

/**
 * Status of the transition matrix
 */

enum CMarkovModel$TransMatrixStatusValues {
	/**
	 * UNDEFINED is the status until the matrix has been built.
	 */
	UNDEFINED, 
	CHANGED, 
    UNCHANGED, 
	/** 
	 * cannot be created
	 */
    ERROR
}
