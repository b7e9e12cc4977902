/*
 * Escape key action for the whole window that forwards the key press to the symbol being edited,
 * and does nothing when no symbol is being edited.
 */
package view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape key action for the whole window.
 */
class ArchSymbolEditorFrame$1 extends AbstractAction {
	private ArchSymbolEditorFrame frame;
	ArchSymbolEditorFrame$1(ArchSymbolEditorFrame frame) {this.frame=frame;}
	public void actionPerformed(ActionEvent ev) {
		if (frame.editedSymbol!=null) frame.editedSymbol.escapeButtonPressed();
	}
}
