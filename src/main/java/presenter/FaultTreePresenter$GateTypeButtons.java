/*
 * Declares eight enum constants, AND through NOT, with no other members.
 */
package presenter;

public enum FaultTreePresenter$GateTypeButtons {
	AND, PRIOAND, OR, INHIBIT, COMB, REDCOMB, TRANSFER, NOT
}
