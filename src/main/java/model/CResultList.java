package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A list of results.
 * A list of lines (one IResultListEntry per line) with a caption and column headings.
 */
public final class CResultList {

	private final CModel model;
	private final String caption;
	private final String[] headings; //column headings
	private final ArrayList lines; //of IResultListEntry	
	public String typeString = "";

	/**
     * Constructor.
     * @param colheadings Array of column headings.
     */
	public CResultList(final CModel mymodel,final String mycaption,final String[] colheadings) {
		this.model = mymodel;
		this.caption = mycaption;		
		this.headings = colheadings;		
		this.lines = new ArrayList();		
	}
	
	/**
     * Add another line to the list.
     */
    public final void addLine(final IResultListEntry text) {
    	this.lines.add(text);
    }
    
    /**
     * @return The associated model
     */
    public final CModel getModel() {
    	return this.model;
    }
    
    /**
     * @return A copy of this list with elements sorted using the given Comparator.
     */
    public final CResultList getSortedList(Comparator comp) {
    	// The copy keeps this list's model, caption and heading array, so the two lists share the
    	// same headings.
    	CResultList newlist = new CResultList(this.model,this.caption,this.headings);
    	for (IResultListEntry entry : (ArrayList<IResultListEntry>)(this.lines)) {
    		// Entries are duplicated before sorting, so sorting never reorders this list's own
    		// lines.
    		newlist.addLine(entry.duplicate());
    	}
    	Collections.sort(newlist.lines, comp);
    	return newlist;
    }
    
    /**
     * @return The whole table as a string with items separated by the given separator.
     * @param comp If set, get sorted list
     */
    public final String toSeparatedString(Comparator comp, String separator) {
    	// A list without headings renders as an empty string, caption and lines included.
    	if (this.headings == null) return "";
    	//copy line list
    	final ArrayList linescopy;
    	if (comp == null) {
    		// Without a comparator the lines are read in place, in insertion order, and nothing is
    		// copied.
    		linescopy = this.lines;
    	} else {
			linescopy = new ArrayList();
			for (IResultListEntry entry : (ArrayList<IResultListEntry>)(this.lines)) {
				linescopy.add(entry.duplicate());
			}
			Collections.sort(linescopy, comp);    		
    	}
        StringBuilder retval = new StringBuilder();
        retval.append(this.caption);
        retval.append("\n");
        // Headings must hold at least one element; an empty array throws here.
        retval.append(this.headings[0]);
        for (int i=1;i<this.headings.length;i++) {
        	retval.append(separator);
        	retval.append(this.headings[i]);
        }
        retval.append("\n");
        for (IResultListEntry line : (ArrayList<IResultListEntry>)linescopy) {
        	// Each line comes back from its entry already carrying the separators, so no separator
        	// is added between lines.
        	retval.append(line.getSeparatedString(separator));
        	retval.append("\n");
        }
        return retval.toString();
    }
    
    /**
     * @param comp Comparator for order of lines in table.
     * @param maxlines Cut off number of lines. Lines are only shown up to this count.
     * @return A html string containing a table of all the lines with the given heading.
     */
    public final String toHtmlString(Comparator comp,int maxlines) {
    	// A list without headings renders as an empty string, with no table and no truncation
    	// note.
    	if (this.headings == null) return "";
    	//copy line list
    	final ArrayList linescopy;
    	if (comp == null) {
    		linescopy = this.lines;
    	} else {
			linescopy = new ArrayList();
			for (IResultListEntry entry : (ArrayList<IResultListEntry>)(this.lines)) {
				linescopy.add(entry.duplicate());
			}
			Collections.sort(linescopy, comp);    		
    	}
        StringBuilder retval = new StringBuilder();
        retval.append("<table border=\"1\" frame=\"border\" rules=\"all\" style=\"width:100%\">\n");
        retval.append("<caption>");
        retval.append(this.caption);
        retval.append("</caption>\n");
        retval.append("<thead>\n");
        retval.append("<tr>\n");
        for (String heading : this.headings) {
        	retval.append("<th>");
        	retval.append(heading);
        	retval.append("</th>");
        }
        retval.append("\n</tr>\n");
        retval.append("</thead>\n");
        retval.append("<tbody>\n");
        int i = 0;
        for (IResultListEntry line : (ArrayList<IResultListEntry>)linescopy) {
        	// The counter also counts the first line that is skipped, so afterwards i exceeds
        	// maxlines only if lines were dropped. With maxlines 2 and 5 lines, i stops at 3 and
        	// the warning is printed.
        	if (++i > maxlines) break;    	
        	retval.append("<tr>\n");
        	for (String item : line.getStringArray()) {
        		retval.append("<td>");
        		// Headings, caption and cell text are inserted unescaped, so any markup in them
        		// passes into the table.
        		retval.append(item);
        		retval.append("</td>");
        	}
        	retval.append("\n</tr>\n");        	
        }
        retval.append("</tbody>\n");
        retval.append("</table>\n");
        if (i > maxlines) {
        	retval.append("<p>Warning: List has been truncated after ");
        	retval.append(Integer.toString(maxlines));
        	retval.append(" lines.</p>\n");
        }
        return retval.toString();
    }
    
    public final String getCaption() {
    	return this.caption;
    }
    
    public final String[] getHeadings() {
    	// A clone is returned so callers cannot reorder or replace the headings of this list.
    	return this.headings.clone();
    }
    
    public final String getUniqueIdentifier() {
    	// Without a model the caption alone serves as identifier; with one it becomes
    	// "package:model:caption".
    	if (this.model == null) return this.caption;
    	return this.model.getPackage().getPackageName() + ":" + this.model.getName() + ":" + this.caption;
    }
    
    /**
     * @return the number of lines in the result list.
     */
    public final int getNLines() {
    	return this.lines.size();
    }
    
    /**
     * @return the list entry corresponding to the index. If index outside range, returns null
     */
    public final IResultListEntry getListLine(final int index) {
    	// Out-of-range indexes, negative ones included, give null rather than an exception.
    	if (index < 0 || index >= this.lines.size()) return null;
    	return (IResultListEntry)this.lines.get(index);
    }
    
    /**
     * @return Same as getListLine but as string array.
     */
    public final String[] getListLineAsStringArray(final int index) {
    	if (index < 0 || index >= this.lines.size()) return null;
    	return ((IResultListEntry)this.lines.get(index)).getStringArray();
    }
    
}
