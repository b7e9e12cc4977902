/*
 * Sets the presenter's unavailability mode to OPTIMISTIC when the optimistic button becomes
 * selected.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

class FTEvaluationPropertiesDialog$9 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$9(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		// The isSelected check drops the deselection event that fires when the corrected or SAFE
		// button is picked in the same group.
		if (dialog.ftUnavailOptimisticButton.isSelected()) {
            dialog.faultTreePresenter.setUnavailabilityMode(CFaultTree$FTUnavailabilityModes.OPTIMISTIC);
        }
    }
}
