/*
 * FileFilter accepting only paths that are directories, used to list project subdirectories.
 */
package presenter;

import java.io.File;
import java.io.FileFilter;

/** A FileFilter for directories. */
class Presenter$DirectoryFileFilter implements FileFilter
{
	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
