/*
 * Declares two enum constants, TBE_QUAL and TBE_SUFFIX, and nothing else.
 */
package presenter;

public enum FaultTreePresenter$TreeBasicEventStringValues {
	TBE_QUAL, TBE_SUFFIX
}
