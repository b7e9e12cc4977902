package model;

import java.util.Comparator;

/**
 * Implements a single entry (line) in a list of results
 * The entry is a string array.
 */

public final class StringArrayListEntry implements IResultListEntry {

	final String[] strings;
	
	public StringArrayListEntry(String[] strings) {
		this.strings = strings;
	}
	
	/**
	 * @return Another Object with the same content.
	 */
	@Override
	public final StringArrayListEntry duplicate() {
		// The new entry shares the same string array, so a change to a cell shows in both entries.
		return new StringArrayListEntry(this.strings);
	}
	
	/**
	 * @return The whole object as a single string with each item followed by the given separator.
	 */
	@Override
	public final String getSeparatedString(String separator) {
		StringBuilder retval = new StringBuilder();
		for (String item : this.strings) {
			retval.append(item);
			// A separator also follows the last item, so "a","b" with ";" gives "a;b;".
			retval.append(separator);
		}
		return retval.toString();
	}
	
	/**
	 * @return This list as a String array where each element is a table item (cell).
	 */
	@Override
	public final String[] getStringArray() {
		return this.strings;
	}
	
	/**
	 * This implementation of a comparator assumes that the list entries are StringArrayListEntry objects and compares the first
	 * string in those objects.
	 */
	static class ListEntryNameComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			final StringArrayListEntry entry1 = (StringArrayListEntry)o1;
			final StringArrayListEntry entry2 = (StringArrayListEntry)o2;
			// Every entry must be a StringArrayListEntry with a non-null first string, otherwise
			// this throws.
			return entry1.strings[0].compareTo(entry2.strings[0]);
		}		
	}
	
}
