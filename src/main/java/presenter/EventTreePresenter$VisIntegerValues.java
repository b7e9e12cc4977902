package presenter;

/** Specifies Integer values */
public enum EventTreePresenter$VisIntegerValues {
    /** Left margin between window an event tree model */
    X0,

    /** Distance between event tree model diagram and window upper edge */
    Y0,

    /** Width of the condition text label */
    ConditionWidth
}
