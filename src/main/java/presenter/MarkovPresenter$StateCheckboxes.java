/*
 * Lists the two checkbox options of a state, CONTRIB_UNAVAIL and CONTRIB_OCCRATE.
 */
package presenter;

public enum MarkovPresenter$StateCheckboxes {
    CONTRIB_UNAVAIL,
    CONTRIB_OCCRATE;
}
