/*
 * Accepts names ending in .sym, any letter case, ignoring the directory.
 */
package presenter;

import java.io.File;
import java.io.FilenameFilter;

//filters for symbol files
class SymbolFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File f, String s) {
		return s.toLowerCase().endsWith(".sym");
	}	
}
