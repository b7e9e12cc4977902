/*
 * Edit menu listener that hands the paste command, with its event, to the frame's pasteSelected
 * method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Edit menu -----

	class ArchSymbolEditorFrame$12 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$12(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			frame.pasteSelected(e);
		}
	}
