/*
 * Shows the help frame, building it and placing it relative to the main window only on first use.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

class MainWindow$141 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$141(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		// The frame is kept in the window's helpFrame field, so later clicks reuse it instead of
		// opening another.
		if (mainWindow.helpFrame == null) {
			mainWindow.helpFrame = new HelpFrame();
			mainWindow.helpFrame.setLocationRelativeTo(mainWindow);
			mainWindow.helpFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		mainWindow.helpFrame.setVisible(true);
	}
}
