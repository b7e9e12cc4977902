/*
 * Listener that asks the frame's file presenter to rename a symbol, without passing the event on.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	class ArchSymbolEditorFrame$41 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$41(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent ev) {
			frame.filePresenter.renameSymbol();
		}
	}
