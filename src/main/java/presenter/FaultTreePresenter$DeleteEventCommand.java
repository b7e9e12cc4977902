/*
 * Deletes a single event from the fault tree as an undoable command. execute calls the model's
 * deleteEvent, shows the result text, keeps the undo handle and clears the selection. unexecute
 * replays the handle and selects the restored event again.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;

import view.MainWindow;

/**
 * Command for deleting a tree event.  
 */
class FaultTreePresenter$DeleteEventCommand extends Command
{
	private ITreeEvent event;

	private IUndo undo;
	private FaultTreePresenter presenter;

	FaultTreePresenter$DeleteEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, ITreeEvent event)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "delete event.";
		this.event = event;
	}


	public EditReturn execute()
	{
		EditReturn er = ((CFaultTree)presenter.model).deleteEvent(event);
		MainWindow.setStatusText(er.text);
		undo = er.getUndo();

		presenter.refreshView();
		presenter.setSelectedEvent(null);

		return er;
	}

	public void unexecute()
	{
		undo.undo();
		presenter.refreshView();
		presenter.setSelectedEvent(event);
	}
}
