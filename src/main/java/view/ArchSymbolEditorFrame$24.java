/*
 * Rotation checkbox listener that makes the edited symbol's text vertical when the box is checked
 * and not vertical when it is unchecked.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$24 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$24(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) frame.editedSymbol.setTextVertical(frame.textRotCheckBox.isSelected());
		}
	}
