/*
 * Exchanges a branch in the fault tree as an undoable command, using an event and a gate. execute
 * calls the model's exchangeBranch, shows the result text, keeps the undo handle and selects the
 * gate. unexecute replays that handle and selects the original event instead.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.ITreeEvent;

import view.MainWindow;

/**
 * Command for exchanging a branch in a fault tree 
 */
class FaultTreePresenter$ExchangeBranchCommand extends Command
{
	private ITreeEvent event;
	private CGateEvent gateEvent;

	private IUndo undo;

	private  FaultTreePresenter presenter;


	FaultTreePresenter$ExchangeBranchCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, ITreeEvent event, CGateEvent gate)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "exchange branch.";
		this.event = event;
		this.gateEvent = gate;
	}


	public EditReturn execute()
	{
		EditReturn er = ((CFaultTree)presenter.model).exchangeBranch(event, gateEvent);
		MainWindow.setStatusText(er.text);
		undo = er.getUndo();

		presenter.refreshView();
		presenter.setSelectedEvent(gateEvent);

		return er;
	}

	public void unexecute()
	{
		undo.undo();		
		presenter.refreshView();
		presenter.setSelectedEvent(event);
	}
}
