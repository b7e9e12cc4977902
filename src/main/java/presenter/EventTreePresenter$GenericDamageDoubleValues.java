package presenter;

/** Specifies values which can be edited in the generic damage
 * properties panel via a double edit field
 *
 */
public enum EventTreePresenter$GenericDamageDoubleValues {
    /** Specifies value of a edit field for the damage equivalent */
    DAMAGE_EQUIV(0);

    /** @param index Index of the value (not stored) */
    EventTreePresenter$GenericDamageDoubleValues(final int index) {
    }
} // Generic Damage Double Values
