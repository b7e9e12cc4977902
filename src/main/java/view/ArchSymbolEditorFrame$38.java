/*
 * New file listener that passes its event to the frame class's static createNewSymbolFile method,
 * which creates a new symbol file.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- New symbol file -----

	class ArchSymbolEditorFrame$38 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$38(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent ev) {
			ArchSymbolEditorFrame.createNewSymbolFile(ev);
		}
	}
