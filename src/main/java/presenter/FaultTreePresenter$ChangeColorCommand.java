/*
 * Changes the display color of a fault-tree event as a command. execute acts only when the event's
 * vis params are a TreeEventVisParams; it saves the previous color before overwriting it so that
 * unexecute can put it back. Otherwise it reports OP_NOT_POSS and leaves oldColor unset. Both
 * directions refresh the view and the graphics panel.
 */
package presenter;

import java.awt.Color;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParams;
import model.faulttree.ITreeEvent;

/**
 * Command for changing the color of a fault tree event. 
 */
class FaultTreePresenter$ChangeColorCommand extends Command
{
	private ITreeEvent event;
	private Color oldColor, newColor;

	private  FaultTreePresenter presenter;


	FaultTreePresenter$ChangeColorCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, ITreeEvent event, Color newColor)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "adjust event color";
		this.event = event;
		this.newColor = newColor;
	}


	public EditReturn execute()
	{
		IVisParams visData = event.getVisParams();
		if (visData instanceof  FaultTreePresenter$TreeEventVisParams)
		{
			 FaultTreePresenter$TreeEventVisParams tetd = ( FaultTreePresenter$TreeEventVisParams) visData;
			oldColor = tetd.eventColor;
			tetd.eventColor = newColor;

			presenter.refreshView();
			presenter.updateGraphicsPanel();
			// The result carries CHANGED_NO_UNDO and a null undo handle, so reversal relies on the
			// oldColor kept in this command.
			return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
		}
		else
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No vis data available.", null);

	}

	public void unexecute()
	{
		 // The cast has no type check, so this relies on execute having taken the
		 // TreeEventVisParams branch.
		 FaultTreePresenter$TreeEventVisParams tetd = ( FaultTreePresenter$TreeEventVisParams) event.getVisParams();
		tetd.eventColor = oldColor;
		presenter.refreshView();
		presenter.updateGraphicsPanel();
	}
}
