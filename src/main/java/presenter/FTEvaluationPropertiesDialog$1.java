/*
 * Listens to the Q calculation button: once it becomes selected, Q becomes the presenter's
 * calculation value and the dialog's enabled states are recomputed.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.CSystemModel;

class FTEvaluationPropertiesDialog$1 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$1(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.calcQRadioButton.isSelected()) {
        	dialog.faultTreePresenter.setCalcValue(CSystemModel.CalcValues.Q);
            // This call has to come after the setter, because updateControlStates reads the
            // calculation value back from the presenter.
            dialog.updateControlStates();
        }
    }
}
