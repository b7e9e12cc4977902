/*
 * Listens to the H calculation button: when it becomes selected, the presenter's calculation value
 * becomes HQ and the enabled states are recomputed.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.CSystemModel;

class FTEvaluationPropertiesDialog$2 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$2(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.calcHRadioButton.isSelected()) {
        	// With HQ, updateControlStates enables the occurrence-rate panel, which Q leaves
        	// disabled.
        	dialog.faultTreePresenter.setCalcValue(CSystemModel.CalcValues.HQ);
            dialog.updateControlStates();
        }
    }
}
