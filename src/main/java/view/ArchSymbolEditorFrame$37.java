/*
 * Save button listener that passes its event to the frame's saveSymbolFile method, the same call
 * the Save action makes.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Save symbol file -----

	class ArchSymbolEditorFrame$37 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$37(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.saveSymbolFile(ev);}	
	}
