/*
 * Sets the presenter's unavailability algorithm to UNAVAIL_BDD when the BDD unavailability button
 * becomes selected, and does nothing when it is deselected.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;

class FTEvaluationPropertiesDialog$12 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$12(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
    }

	public void itemStateChanged(final ItemEvent evt)
    {
		// The button is preselected before this listener is attached, so only later changes to the
		// selection reach the presenter.
		if (dialog.ftUnavailBDDButton       .isSelected()) {
            dialog.faultTreePresenter.setUnavailabilityAlgorithm(CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_BDD);
        }
    }
}
