/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.zoom175Action.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$120 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$120(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.zoom175Action(actionEvent);
	}
}
