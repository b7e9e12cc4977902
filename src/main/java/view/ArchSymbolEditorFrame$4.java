package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Putting the editor in one of operation modes ----- //
	class ArchSymbolEditorFrame$4 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$4(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			// The frame picks the mode from the event, so one listener can serve several controls.
			frame.selectMode(e);
		}
	}
