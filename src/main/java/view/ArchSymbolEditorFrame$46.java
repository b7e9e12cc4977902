/*
 * Edit menu listener that puts the editor into polyline-adding mode by passing its event to the
 * frame's addPolylineMode method.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Edit menu

	class ArchSymbolEditorFrame$46 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$46(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed (ActionEvent ev) {frame.addPolylineMode(ev);}	
	}
