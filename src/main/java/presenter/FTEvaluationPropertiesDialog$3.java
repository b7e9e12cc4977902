/*
 * Listens to the F calculation button: once it becomes selected, the presenter's calculation value
 * becomes F and the dialog's enabled states are recomputed.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.CSystemModel;

class FTEvaluationPropertiesDialog$3 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$3(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.calcFRadioButton.isSelected()) {
        	dialog.faultTreePresenter.setCalcValue(CSystemModel.CalcValues.F);
            // For F, updateControlStates also checks isUnreliabilityDirect to decide which
            // algorithm panels stay enabled.
            dialog.updateControlStates();
        }
    }
}
