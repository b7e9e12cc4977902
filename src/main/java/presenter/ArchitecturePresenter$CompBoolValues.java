/*
 * Flags for showing the component name and the part name.
 */
package presenter;

@SuppressWarnings("javadoc")
enum ArchitecturePresenter$CompBoolValues {SHOWCOMPNAME,SHOWPARTNAME};
