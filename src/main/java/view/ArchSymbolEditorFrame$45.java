/*
 * Edit menu listener that puts the editor into ellipse-adding mode by passing its event to the
 * frame's addEllipseMode method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Edit menu

	class ArchSymbolEditorFrame$45 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$45(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.addEllipseMode(ev);}	
	}
