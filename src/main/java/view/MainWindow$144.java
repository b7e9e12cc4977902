/*
 * Shows the about box owned by the main window, building it and placing it only on first use.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

class MainWindow$144 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$144(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		// The box is kept in the window's aboutBox field, so later clicks reuse it instead of
		// opening another.
		if (mainWindow.aboutBox == null) {
			mainWindow.aboutBox = new AboutBox(mainWindow);
			mainWindow.aboutBox.setLocationRelativeTo(mainWindow);
			mainWindow.aboutBox.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		mainWindow.aboutBox.setVisible(true);
	}
}
