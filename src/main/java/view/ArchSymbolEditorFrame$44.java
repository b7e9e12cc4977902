/*
 * Edit menu listener that puts the editor into rectangle-adding mode by passing its event to the
 * frame's addRectMode method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Edit menu

	class ArchSymbolEditorFrame$44 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$44(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.addRectMode(ev);}	
	}
