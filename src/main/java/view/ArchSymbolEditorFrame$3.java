/*
 * Listener that creates a symbol of the currently selected type by passing its event to the
 * frame's createSymbolOfSelectedType method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Creates a symbol of the selected type.
 */
	class ArchSymbolEditorFrame$3 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$3(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent e) {frame.createSymbolOfSelectedType(e);}		
	}
