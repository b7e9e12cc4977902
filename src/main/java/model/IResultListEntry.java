package model;

/**
 * One line of a CResultList.
 */
public interface IResultListEntry {

	IResultListEntry duplicate();

	/**
	 * The entry as one line, its fields joined by separator.
	 */
	String getSeparatedString(String separator);

	String[] getStringArray();
}
