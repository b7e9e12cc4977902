/*
 * Clears the shared TextOutput first, then asks Presenter to create a new model inside the
 * window's modelView.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import presenter.Presenter;

class MainWindow$1 implements ActionListener {
	private MainWindow mainWindow;
	MainWindow$1(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		TextOutput.clear();
		Presenter.newModel(mainWindow.modelView);
	}
}
