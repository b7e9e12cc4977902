/*
 * Forwards each action event to showChartAction on the MainWindow instance given to the
 * constructor, so that reference must be non-null.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$126 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$126(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		mainWindow.showChartAction(actionEvent);
	}
}
