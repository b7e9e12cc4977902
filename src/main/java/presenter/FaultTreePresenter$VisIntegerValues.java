/*
 * Declares four enum constants, XOFFSET through HEADERXPOSITION, and nothing else.
 */
package presenter;

public enum FaultTreePresenter$VisIntegerValues {
	XOFFSET, YOFFSET, EVENTWIDTH, HEADERXPOSITION
}
