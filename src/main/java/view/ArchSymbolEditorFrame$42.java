/*
 * Edit menu listener that puts the editor into select mode by passing its event to the frame's
 * selectMode method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Edit menu

	class ArchSymbolEditorFrame$42 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$42(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.selectMode(ev);}	
	}
