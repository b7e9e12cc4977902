/*
 * Switches the presenter to steady-state evaluation when the steady-state button becomes selected,
 * then refreshes the enabled states.
 */
package presenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FTEvaluationPropertiesDialog$4 implements ItemListener
{
	private FTEvaluationPropertiesDialog dialog;

	FTEvaluationPropertiesDialog$4(FTEvaluationPropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent evt)
    {
		if (dialog.steadyStateButton.isSelected()) {
            dialog.faultTreePresenter.setSteadyStateEvaluation();
            // The refresh recomputes the time interval controls from isTransient and the
            // correction panel from isSteadyState.
            dialog.updateControlStates();
        }
    }
}
