/*
 * Lets the user pick one of the installed Swing look-and-feels from a list preselected with the
 * current one, then installs the chosen class through UIManager and shows an error dialog if that
 * fails.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainWindow$142 implements ActionListener {
	private MainWindow mainWindow;
	public MainWindow$142(MainWindow window) {
		this.mainWindow = window;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		
		//Opens dialog to choose UI Manager.
		final UIManager.LookAndFeelInfo[] uiInfo = UIManager.getInstalledLookAndFeels();
		// With no installed look-and-feels nothing is shown, since the list would be empty and
		// stuff[index] would fail.
		if ((uiInfo != null) && (uiInfo.length != 0)) {
			final LookAndFeel info = UIManager.getLookAndFeel();
			final Object[] stuff = new Object[uiInfo.length];
			// Stays 0, preselecting the first entry, when the current look-and-feel's name matches
			// none in the list.
			int index = 0;
			for (int i = 0; i < uiInfo.length; i++) {
				stuff[i] = uiInfo[i].getName();
				if (stuff[i].equals(info.getName())) {
					index = i;
				}
			}

			final Object newLAFName = JOptionPane.showInputDialog(mainWindow,
					"Choose the UI Manager.\nNote: Restart of Functional Safety Suite necessary after selection.", "UI Manager",
							JOptionPane.INFORMATION_MESSAGE, null, stuff, stuff[index]);
			// Null means the dialog was cancelled; choosing the current entry changes nothing.
			if ((newLAFName != null) && !newLAFName.equals(info.getName())) {
				for (final UIManager.LookAndFeelInfo inf : uiInfo) {
					if (inf.getName().equals(newLAFName)) {
						try {
							UIManager.setLookAndFeel(inf.getClassName());
							// Existing components keep their old look after this call, which is
							// why the dialog asks for a restart.
							return;
						} catch (InstantiationException |
								IllegalAccessException |
								ClassNotFoundException |
								UnsupportedLookAndFeelException e) {
							JOptionPane.showMessageDialog(mainWindow,
									"Error: Could not set new UI Manager.",
									"Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}
}
