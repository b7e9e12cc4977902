/*
 * Width field listener that converts the field text with Conversions.s2i, with 30 as the second
 * argument, and sets the result as the edited symbol's width; it does nothing without an edited
 * symbol.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Conversions;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$20 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$20(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) frame.editedSymbol.setSymWidth(Conversions.s2i(frame.dimWidthField.getText(),30));
		}
	}
