/*
 * Orders for library entries: unsorted, by name, or by model.
 */
package presenter;

public enum LibraryPresenter$sortModes{
	NONE, NAME, MODEL
}
