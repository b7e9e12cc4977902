/*
 * Symbols list listener that makes the symbol shown in the selected list row the file presenter's
 * active symbol, by passing that symbol's name.
 */
package view;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ----- Symbols selection list -----

	class ArchSymbolEditorFrame$36 implements ListSelectionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$36(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void valueChanged(ListSelectionEvent ev) {
			// It acts only once the selection has settled, while events are not suppressed and a
			// file presenter exists.
			if (!frame.suppressEvents && !ev.getValueIsAdjusting() && (frame.filePresenter!=null)) {
				JList<?> source = (JList<?>)ev.getSource();
				// A row that is not a SymbolListPanel, or no selection at all (null fails
				// instanceof), clears the active symbol by passing null.
				if (source.getSelectedValue() instanceof ArchSymbolEditorFrame$SymbolListPanel) frame.filePresenter.setActiveSymbol(((ArchSymbolEditorFrame$SymbolListPanel)source.getSelectedValue()).symbol.getName());
				else frame.filePresenter.setActiveSymbol(null);
			}
		}
	}
