/*
 * Changes a basic event in a fault tree as an undoable command, either its generic basic event or
 * one of its string fields. execute forwards to the matching setter, shows the result text in the
 * status bar and keeps the returned undo handle, which unexecute replays. Both directions refresh
 * the view and reselect the event.
 */
package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.faulttree.CTreeBasicEvent;

import view.MainWindow;

/**
 * Command, to change the parameters of a basic event in a fault tree
 */
class FaultTreePresenter$ChangeTreeBasicEventCommand extends Command
{
	private CTreeBasicEvent event;

	// only one field can be processed
	private CGenericBasicEvent genericBasicEvent = null;
	private FaultTreePresenter$TreeBasicEventStringValues stringField = null;
    private String value = null;

	private IUndo undo;

	private  FaultTreePresenter presenter;



	FaultTreePresenter$ChangeTreeBasicEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CTreeBasicEvent event, CGenericBasicEvent genericBasicEvent)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "change basic event GBE.";
		this.event = event;
		this.genericBasicEvent = genericBasicEvent;
	}

	FaultTreePresenter$ChangeTreeBasicEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CTreeBasicEvent event,  FaultTreePresenter$TreeBasicEventStringValues stringField, String value)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "change basic event GBE.";
		this.event = event;
		this.stringField = stringField;
		this.value = value;
	}


	public EditReturn execute()
	{
		EditReturn er;

		// The generic basic event takes precedence; the string field is looked at only when
		// genericBasicEvent is null.
		if(genericBasicEvent != null)
			er = event.setGenericBasicEvent(genericBasicEvent);

		else if (stringField != null)
		{
			// Ordinal 0 sets the qualitative text and ordinal 1 sets the suffix. Any other ordinal
			// yields OP_NOT_POSS with the returned EditReturn.
			switch (stringField.ordinal())
			{
				case 0:
					er = event.setQualitativeText(value);
					break;

				case 1:
					er = event.setSuffix(value);
					break;

				default:
					er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software fault).", null);
			}
		}
		else
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);

		MainWindow.setStatusText(er.text);

		undo = er.getUndo();
		presenter.refreshView();
		presenter.setSelectedEvent(event);
		return er;
	}

	public void unexecute()
	{
		undo.undo();
		presenter.refreshView();
		presenter.setSelectedEvent(event);
	}

}
