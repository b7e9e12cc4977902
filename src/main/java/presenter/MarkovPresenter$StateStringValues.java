/*
 * Names the single string-valued state property, STATENAME; the index argument is dropped.
 */
package presenter;

public enum MarkovPresenter$StateStringValues {
    STATENAME(0);

    MarkovPresenter$StateStringValues(int index) {}
}
