/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.zoom25Action.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$114 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$114(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.zoom25Action(actionEvent);
	}
}
