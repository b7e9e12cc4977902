/*
 * Edit menu listener that puts the editor into text-adding mode by passing its event to the
 * frame's addTextMode method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Edit menu

	class ArchSymbolEditorFrame$43 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$43(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.addTextMode(ev);}	
	}
