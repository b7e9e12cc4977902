/*
 * Sends the time interval text to the presenter when the text field fires an action event, which
 * it does when Enter is pressed.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Conversions;

class FTEvaluationPropertiesDialog$6 implements ActionListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$6(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent evt)
    {
		// Text typed without pressing Enter is not sent from here; only the text present when the
		// event fires is converted.
		dialog.faultTreePresenter.setIntervalTime(Conversions.s2d(dialog.timeIntervalValue.getText(), 10.0));
    }
}
