/*
 * Listener that asks the frame's file presenter to duplicate a symbol, without passing the event
 * on.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	class ArchSymbolEditorFrame$40 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$40(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent ev) {
			frame.filePresenter.duplicateSymbol();
		}
	}
