package model.markov;

/**
 * enumeration type of which evaluation method for Markov Model should be used
 */
public enum CMarkovModel$MarkovModelEvaluationModes
{
    /**
     * Selects which evaluation method the Markov model uses.
     */
    IMMEDIATE,

	COMMONCAUSES,

	COMPLETE
}
