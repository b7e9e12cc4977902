/*
 * When the via-H unreliability button becomes selected, switches the presenter to VIA_H
 * unreliability calculation and recomputes the enabled states.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnreliabilityCalculationModes;

class FTEvaluationPropertiesDialog$17 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$17(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.ftUnreliabilityViaHButton  .isSelected()) {
            dialog.faultTreePresenter.setUnreliabilityMode(CFaultTree$FTUnreliabilityCalculationModes.VIA_H);
            // For an F calculation, this refresh disables the BDD and PI unreliability buttons and
            // turns the unavailability and occurrence-rate panels back on.
            dialog.updateControlStates();
        }
    }
}
