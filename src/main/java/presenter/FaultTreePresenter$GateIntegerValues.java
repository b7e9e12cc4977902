/*
 * Declares two enum constants, M and N, with no other members.
 */
package presenter;

public enum FaultTreePresenter$GateIntegerValues {
	M, N
}
