package presenter;

/**
 * Keys for integer layout values of the tree view.
 */
public enum FaultTreePresenter$VisIntegerValues {
	X0, Y0, EventWidth, HeaderXPosition
}
