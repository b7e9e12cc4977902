/*
 * Pairs a file with its display name and orders entries by that name using String.compareTo.
 */
package presenter;

import java.io.File;

class Presenter$1FileListEntry implements Comparable
{
	File file;
	String displayName;

	Presenter$1FileListEntry(File file, String displayName)
	{
		this.file = file;
		this.displayName = displayName;
	}
	
	@Override
	public int compareTo(Object o) {
		// Any other object compares as larger, so this entry sorts before it.
		if(o instanceof Presenter$1FileListEntry)
			return this.displayName.compareTo(((Presenter$1FileListEntry)o).displayName);
		else
			return -1;
	}
}
