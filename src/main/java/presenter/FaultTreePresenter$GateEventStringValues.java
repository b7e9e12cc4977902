/*
 * Declares five enum constants, from GATENAME to TRANSFER_EXTENSION, with no other members.
 */
package presenter;

public enum FaultTreePresenter$GateEventStringValues {
	GATENAME, GATE_QUAL, REFMODELNAME, REFEVENTNAME, TRANSFER_EXTENSION
}
