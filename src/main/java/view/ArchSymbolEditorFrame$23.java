/*
 * Text size field listener that converts the field text with Conversions.s2f, with 10f as the
 * second argument, and sets the result as the edited symbol's text size; it does nothing without
 * an edited symbol.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Conversions;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$23 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$23(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) frame.editedSymbol.setTextSize(Conversions.s2f(frame.textSizeField.getText(),10f));
		}
	}
