/*
 * Sets a gate's description for one language as a command. The result is CHANGED_NO_UNDO or
 * NOT_CHANGED, depending on the boolean that setDescription returns. unexecute writes
 * oldDescription back for the same language and reselects the gate.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.faulttree.CGateEvent;

/**
 * Command for changing the description of a GATE. 
 */
class FaultTreePresenter$ChangeGateDescriptionCommand extends Command
{
	private String language;
	final CGateEvent gate;
	String newDescription, oldDescription;

    private boolean executed = false;

	FaultTreePresenter presenter;

	FaultTreePresenter$ChangeGateDescriptionCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CGateEvent gate, String newDescription)
	{
		super(modelPresenter);
		this.presenter = presenter;
		// The language is captured at construction, so execute and unexecute target the same
		// language even if the selection changes between them.
		language = Presenter.getSelectedLanguageString();
		description = "change description of gate.";
		this.gate = gate;
		this.newDescription = newDescription;
	}


	public EditReturn execute()
	{
		EditReturn er;
        if(gate.setDescription(language, newDescription))
        {
            er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
        }
        else
        {
            er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }
		presenter.refreshView();
        // The gate is reselected only when execute runs a second time, as on a redo. The first run
        // leaves the current selection as it is.
        if(executed)
        {
            presenter.setSelectedEvent(gate);
        }
        presenter.updateGraphicsPanel();

		executed = true;
		return er;
	}

	public void unexecute()
	{
		gate.setDescription(language, oldDescription);
		presenter.refreshView();
		presenter.setSelectedEvent(gate);
	}
}
