/*
 * Names the single double-valued state property, P0; the constructor drops its index.
 */
package presenter;

public enum MarkovPresenter$StateDoubleValues {
    P0(0);

    MarkovPresenter$StateDoubleValues(int index) {}
}
