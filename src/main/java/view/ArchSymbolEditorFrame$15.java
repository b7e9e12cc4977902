package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import presenter.ArchSymbolFilePresenter;

// ----- Symbol file selection combo box -----

	class ArchSymbolEditorFrame$15 implements ActionListener {	// Selection of a new symbol file to display
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$15(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent ev) {
			// Skipped while the frame fills the combo box itself, so programmatic changes do not
			// reload a symbol file.
			if (!frame.suppressEvents) {
				ArchSymbolFilePresenter.selectSymFile((String)((JComboBox<String>)ev.getSource()).getSelectedItem());
			}
		}
	}
