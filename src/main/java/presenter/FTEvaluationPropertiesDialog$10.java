/*
 * Listens to the corrected unavailability button and, when it becomes selected, sets the
 * presenter's unavailability mode to CORRECTED.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

class FTEvaluationPropertiesDialog$10 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$10(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		// Picking another button in the same group deselects this one and fires this listener as
		// well, so the isSelected check skips that event.
		if (dialog.ftUnavailCorrectedButton .isSelected()) {
            dialog.faultTreePresenter.setUnavailabilityMode(CFaultTree$FTUnavailabilityModes.CORRECTED);
        }
    }
}
