package presenter;

import java.io.File;
import java.io.FilenameFilter;

/** A filter for library files (*.lib) */
class Presenter$LibFileFilter implements FilenameFilter
{
	/** tests if a specified file should be included in a file list.
	 * @param dir the directory in which the file was found.
	 * @param name the name of the file.
	 * @return true if and only if the name should be included in the file list; false otherwise. */
	@Override
	public boolean accept(File dir, String name) {
		// The comparison ignores case, so ".LIB" also matches.
		return name.toLowerCase().endsWith(".lib");
	}
}
