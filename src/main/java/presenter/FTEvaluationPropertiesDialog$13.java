/*
 * Sets the presenter's unavailability algorithm to UNAVAIL_PI when the PI unavailability button
 * becomes selected.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;

class FTEvaluationPropertiesDialog$13 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$13(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		// The check matters because the shared ButtonGroup fires this listener again, with a
		// deselection, when BDD is chosen.
		if (dialog.ftUnavailPIButton        .isSelected()) {
            dialog.faultTreePresenter.setUnavailabilityAlgorithm(CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_PI);
        }
    }
}
