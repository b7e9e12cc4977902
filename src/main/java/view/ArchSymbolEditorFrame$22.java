/*
 * Text field listener that copies the field's text unchanged into the edited symbol's text, and
 * does nothing when no symbol is being edited.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$22 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$22(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) frame.editedSymbol.setText(frame.textTextField.getText());
		}
	}
