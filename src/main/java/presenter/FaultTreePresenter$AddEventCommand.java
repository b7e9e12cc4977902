/*
 * Wraps adding an event under a gate as an undoable command. execute asks the fault-tree model to
 * add the branch and keeps the undo handle from the returned EditReturn, then refreshes the view
 * and selects the new event. unexecute replays that handle and selects the parent gate again.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.ITreeEvent;

import view.MainWindow;

/**
 * Command for adding an event to a GATE. 
 */
class FaultTreePresenter$AddEventCommand extends Command
{
	private CGateEvent gateEvent;
	private ITreeEvent event;

	private IUndo undo;

	private  FaultTreePresenter presenter;


	FaultTreePresenter$AddEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CGateEvent gateEvent, ITreeEvent event)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "add event.";
		this.gateEvent = gateEvent;
		this.event = event;
	}


	public EditReturn execute()
	{
		EditReturn er = ((CFaultTree)presenter.model).addBranch(gateEvent, event, -1);
		MainWindow.setStatusText(er.text);
		// Only execute fills undo, so unexecute must not run before execute.
		undo = er.getUndo();

		presenter.refreshView();
		presenter.setSelectedEvent(event);

		return er;
	}

	public void unexecute()
	{
		undo.undo();
		presenter.refreshView();
		presenter.setSelectedEvent(gateEvent);
	}
}
