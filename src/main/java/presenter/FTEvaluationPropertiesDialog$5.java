/*
 * Switches the presenter to transient evaluation when the transient button becomes selected, then
 * refreshes the enabled states.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FTEvaluationPropertiesDialog$5 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$5(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.transientButton.isSelected()) {
            dialog.faultTreePresenter.setTransientEvaluation();
            // This is needed so that the interval field and both of its labels follow isTransient
            // after the switch.
            dialog.updateControlStates();
        }
    }
}
