/*
 * Ellipse stroke field listener that converts the field text with Conversions.s2f, with 1f as the
 * second argument, and sets the result as the edited symbol's stroke width.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Conversions;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$33 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$33(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if (frame.editedSymbol!=null) frame.editedSymbol.setStrokeWidth(Conversions.s2f(frame.ellipseStrokeWidthField.getText(),1f));
		}
	}
