/*
 * File chooser that sets FileChooser.useShellFolder false before each super.updateUI call installs
 * the UI.
 */
package presenter;

import javax.swing.JFileChooser;

class Presenter$4 extends JFileChooser
{
    @Override
    public void updateUI()
	{
		putClientProperty("FileChooser.useShellFolder",
						  Boolean.FALSE);
		super.updateUI();
	}
}
