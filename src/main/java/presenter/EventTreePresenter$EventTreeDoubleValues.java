package presenter;

/** Specifies values of event trees which can be edited via edit fields
 * having double values
 *
 */
public enum EventTreePresenter$EventTreeDoubleValues {

    /** Edit field for max tolerable hazard rate */
    MAX_RISK,

    /** Edit field for actual hazard rate  of the event tree of the event
     * initiating the accident */
    ACT_FREQ,
} // Event Tree Double Values
