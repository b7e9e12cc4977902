/*
 * Handles the close button by disposing the dialog and then resetting the toggle button.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FTEvaluationPropertiesDialog$26 implements ActionListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$26(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent evt)
    {
		dialog.dispose();
		// A JToggleButton stays selected after a click, so it is cleared here and looks unpressed
		// if the dialog is shown again.
		dialog.closeButton.setSelected(false);
    }
}
