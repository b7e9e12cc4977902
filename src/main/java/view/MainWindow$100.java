/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.pasteAction.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$100 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$100(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.pasteAction(actionEvent);
	}
}
