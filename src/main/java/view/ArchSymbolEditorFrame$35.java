/*
 * Symbol combo box listener that makes the chosen name the file presenter's active symbol, and
 * does nothing while the frame's suppressEvents flag is set.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

// ----- Symbol selection combo box -----

	class ArchSymbolEditorFrame$35 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$35(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent ev) {
			if (!frame.suppressEvents) {
				// The selected item is passed on as it is, so an empty selection reaches
				// setActiveSymbol as null.
				String newSymName = (String)((JComboBox<String>)ev.getSource()).getSelectedItem();
				frame.filePresenter.setActiveSymbol(newSymName);
			}
		}
	}
