/*
 * Switches the presenter to calculating all gates when the all-gates button becomes selected.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FTEvaluationPropertiesDialog$8 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$8(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		// This button is preselected before its listener is attached, so that default on its own
		// does not call the presenter.
		if (dialog.ftCalcAllGatesButton .isSelected()) {
            dialog.faultTreePresenter.setCalcAllGates (true);
        }
    }
}
