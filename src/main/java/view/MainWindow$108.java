/*
 * Action listener that hands each event it receives, unchanged, to the static handler
 * MainWindow.renameGBEAction.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow$108 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$108(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		MainWindow.renameGBEAction(actionEvent);
	}
}
