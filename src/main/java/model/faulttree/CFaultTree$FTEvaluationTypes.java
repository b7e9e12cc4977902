package model.faulttree;

/**
 * The evaluation types of a fault tree.
 */
public enum CFaultTree$FTEvaluationTypes {
	/**
	 * Qualitative analysis.
	 */
	QUALITATIVE,	/**< Qualitative analysis. */
	QUANTITATIVE;	/**< Quantitative analysis. */
}
