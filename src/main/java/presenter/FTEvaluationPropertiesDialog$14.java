/*
 * When the direct unreliability button becomes selected, switches the presenter to DIRECT
 * unreliability calculation and runs the dialog's enable logic again.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnreliabilityCalculationModes;

class FTEvaluationPropertiesDialog$14 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$14(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.ftUnreliabilityDirectButton.isSelected()) {
            dialog.faultTreePresenter.setUnreliabilityMode(CFaultTree$FTUnreliabilityCalculationModes.DIRECT);
            // updateControlStates checks isUnreliabilityDirect, so it must run after the mode is
            // stored. When the calculation value is F, it then enables the BDD and PI choices.
            dialog.updateControlStates();
        }
    }
}
