package view;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * This renderer enables a list of symbols to have each cell
 * be drawn on screen correctly (for actual symbols instead of text),
 * and to be highlighted correctly (when selected by the user).
 */
// NESTED CLASS DECLARATION //////////////////////////////////////////////////////////////
final class ArchSymbolEditorFrame$SymbolListCellRenderer extends JPanel implements ListCellRenderer {
	// FIELDS //////////////////////////////////////////////////////////////

	// The editor frame this renderer belongs to
	private ArchSymbolEditorFrame frame;

	// CONSTRUCTORS //////////////////////////////////////////////////////////////
	
	// The constructor
	ArchSymbolEditorFrame$SymbolListCellRenderer(final ArchSymbolEditorFrame frame) {
		// The renderer itself is returned only for values that are not symbol panels, and it draws
		// nothing then.
		super();
		this.frame = frame;
	}
	
	
	// PUBLIC INSTANCE CONTROL METHODS ///////////////////////////////////////////////////
	
	// getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
		// Only render our list-cell panels
		if (!(obj instanceof ArchSymbolEditorFrame$SymbolListPanel))
			return this;
		
		// Ensure correct theme-style highlighting is used
		ArchSymbolEditorFrame$SymbolListPanel panel = (ArchSymbolEditorFrame$SymbolListPanel)obj;
		// The list's own colours are used so highlighting follows the current look and feel.
		if (isSelected) {
			panel.setBackground(list.getSelectionBackground());
			panel.setForeground(list.getSelectionForeground());
		}
		else {
			panel.setBackground(list.getBackground());
			panel.setForeground(list.getForeground());
		}
		// The list stores panels as its values and returns each panel itself as the cell
		// component, so colours set here stay on that panel until the next render.
		panel.revalidate();
		return panel;
	}

}

// END NESTED CLASS //////////////////////////////////////////////////////////////////////
