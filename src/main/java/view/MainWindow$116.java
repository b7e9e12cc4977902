/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.zoom75Action.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$116 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$116(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.zoom75Action(actionEvent);
	}
}
