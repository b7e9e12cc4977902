package presenter;

/** Specifies values which can be edited in the condition crotch
 * properties panel via a text edit field
 *
 */
public enum EventTreePresenter$ConditionStringValues {
    /** Specifies value of a edit field for the condition name */
    CONDITION_NAME(0);

    /** @param index Index of the value (not stored) */
    EventTreePresenter$ConditionStringValues(final int index) {
    }
} // Condition String Values
