/*
 * Center alignment radio listener that sets the edited symbol's text alignment to CENTER, but only
 * while this radio button is selected and a symbol is being edited.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import presenter.GraphDraw.TextAlign;

// ----- Controls for Edit frame -----

	class ArchSymbolEditorFrame$30 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$30(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			if ((frame.editedSymbol!=null)&&frame.textCenterRadio.isSelected()) frame.editedSymbol.setTextAlign(TextAlign.CENTER);
		}
	}
