/*
 * Menu listener that creates a symbol of the currently selected type by passing its event to the
 * frame's createSymbolOfSelectedType method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Menu action listeners -----
	class ArchSymbolEditorFrame$39 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$39(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.createSymbolOfSelectedType(ev);}	
	}
