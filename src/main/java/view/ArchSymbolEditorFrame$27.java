/*
 * Failure-mode checkbox listener that sets the edited symbol's text to the "#failuremode"
 * placeholder when the box is checked.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$27 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$27(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) {
				// Unchecking sets the text to an empty string, which also wipes any text typed in
				// by hand.
				if (frame.useFailureModeCheckBox.isSelected()) frame.editedSymbol.setText("#failuremode");
				else frame.editedSymbol.setText("");
			}
		}
	}
