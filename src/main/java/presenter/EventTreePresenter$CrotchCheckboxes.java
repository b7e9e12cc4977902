package presenter;

/** Specifies values which can be edited in the condition crotch
 * properties panel via checkboxes
 *
 */
public enum EventTreePresenter$CrotchCheckboxes {
    /** Specifies the value of the always checkbox */
    ALWAYS(0);

    /** @param index Index of the checkbox (not stored) */
    EventTreePresenter$CrotchCheckboxes(final int index) {
    }
} // Crotch Checkboxes
