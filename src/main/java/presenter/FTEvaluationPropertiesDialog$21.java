/*
 * Sets the presenter's occurrence rate algorithm to OCCRATE_PI_W when its button becomes selected.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTOccRateAlgorithms;

class FTEvaluationPropertiesDialog$21 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$21(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		// This button is preselected before the listener is attached, so the default selection on
		// its own does not call the presenter.
		if (dialog.ftOccRatePIWButton       .isSelected()) {
            dialog.faultTreePresenter.setOccRateAlgorithm(CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_W);
        }
    }
}
