/*
 * Deletes a branch from the fault tree as an undoable command. execute calls the model's
 * deleteBranch, shows its text, keeps the undo handle and clears the selection, since the branch
 * is removed. unexecute replays the handle and reselects the event at the branch's root.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;

import view.MainWindow;

/**
 * Command for deleting a branch in a fault tree.
 */
class FaultTreePresenter$DeleteBranchCommand extends Command
{
	private ITreeEvent event;

	private IUndo undo;
	private  FaultTreePresenter presenter;


	FaultTreePresenter$DeleteBranchCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, ITreeEvent event)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "delete branch.";
		this.event = event;
	}


	public EditReturn execute()
	{
		EditReturn er = ((CFaultTree)presenter.model).deleteBranch(event);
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
