/*
 * Wraps moving a selected fault tree event left, right or up as an undoable command. execute asks
 * the model to make the move and keeps the undo object it returns. unexecute replays that undo, so
 * it relies on execute having run first.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;

import view.MainWindow;

class FaultTreePresenter$MoveEventCommand
		extends Command {

	/**
	 * @param parentPresenter the presenter calling this method
	 */
	FaultTreePresenter$MoveEventCommand(final FaultTreePresenter parent,
									final FaultTreePresenter parentPresenter,
									final ITreeEvent selectedTreeEvent,
									final ProjectModelPresenter$Directions direction) {
		super(parentPresenter);
		presenter = parent;
		description = "move event.";
		this.selectedTreeEvent = selectedTreeEvent;
		this.direction = direction;
	}

	private FaultTreePresenter presenter;

	private IUndo undo;

	private ITreeEvent selectedTreeEvent;

	private ProjectModelPresenter$Directions direction;

	@Override
	public EditReturn execute() {
		final EditReturn er;
		// Any direction other than LEFT, RIGHT or UP gives an OP_NOT_POSS result, and the model is
		// not called.
		switch (direction) {
			case LEFT:
				er = ((CFaultTree) presenter.model).moveLeft(selectedTreeEvent);
				break;
			case RIGHT:
				er = ((CFaultTree) presenter.model).moveRight(selectedTreeEvent);
				break;
			case UP:
				er = ((CFaultTree) presenter.model).moveUp(selectedTreeEvent);
				break;
			default:
				er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
		}
		MainWindow.setStatusText(er.text);
		undo = er.getUndo();
		// The tree is marked changed and the event is selected again, whatever result the model
		// reported.
		presenter.markChanged();
		presenter.setSelectedEvent(selectedTreeEvent);
		return er;
	}

	@Override
	public void unexecute() {
		undo.undo();
		presenter.markChanged();
		presenter.setSelectedEvent(selectedTreeEvent);
	}
}
