/*
 * Changes the fill color held in an event's TreeEventVisParams and keeps the previous color in
 * oldColor so unexecute can put it back. The model is never involved, so no model undo record
 * exists.
 */
package presenter;

import java.awt.Color;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParams;
import model.faulttree.ITreeEvent;

// command for changing the color of an event
class ReliabilityBDPresenter$ChangeColorCommand
extends Command
{
    // constructor()
    ReliabilityBDPresenter$ChangeColorCommand(ReliabilityBDPresenter owner, ReliabilityBDPresenter target, ITreeEvent treeEvent, Color newColor)
    {
        super(target);
        presenter = owner;

        description = "adjust event color";
        this.treeEvent = treeEvent;
        this.newColor = newColor;
    }

    // -- undo & redo

    @Override
    public EditReturn execute()
    {
        IVisParams visParams;

        // Only this presenter's vis params carry a color; any other kind leaves the event
        // unchanged and reports OP_NOT_POSS.
        if ((visParams = treeEvent.getVisParams()) instanceof ReliabilityBDPresenter$TreeEventVisParams)
        {
            ReliabilityBDPresenter$TreeEventVisParams visParams1;

            visParams1 = (ReliabilityBDPresenter$TreeEventVisParams)visParams;
            // Captured on each execute, so a redo after an undo records the color current at that
            // time.
            oldColor = visParams1.color;
            visParams1.color = newColor;

            // update state
            presenter.markChanged();
            // CHANGED_NO_UNDO is returned because the undo state lives in this command rather than
            // in a record from the model.
            presenter.selection.setSelection(treeEvent);

            // prepare status report
            return new EditReturn(Editcodes.CHANGED_NO_UNDO, "", null);
        }
        else
        {
            return new EditReturn(Editcodes.OP_NOT_POSS, "No vis data available.", null);
        }
    }

    @Override
    public void unexecute()
    {
        ((ReliabilityBDPresenter$TreeEventVisParams)treeEvent.getVisParams()).color = oldColor;

        // update state
        presenter.markChanged();
        presenter.selection.setSelection(treeEvent);
    }

    // ------------------
    // data
    // ------------------

    private ITreeEvent treeEvent;
    private Color
        oldColor,
        newColor;

    // presenter reference
    private ReliabilityBDPresenter presenter;

}
