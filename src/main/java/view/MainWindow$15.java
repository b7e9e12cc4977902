/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.saveActiveAction.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$15 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$15(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.saveActiveAction(actionEvent);
	}
}
