/*
 * Deletes a single gate from the fault tree model through deleteEvent and keeps the model's undo
 * record for unexecute. After deletion the selection is cleared; after undo the gate is selected
 * on its own through setGateSelection.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;

import view.MainWindow;

// command for deleting a gate
class ReliabilityBDPresenter$RemoveGateCommand
extends Command
{  
    // constructor()
    ReliabilityBDPresenter$RemoveGateCommand
    (
        ReliabilityBDPresenter owner, 
        ReliabilityBDPresenter target, 
        CGateEvent gate
    )
    {
        super(target);
        presenter = owner;
        
        description = "remove gate.";
        this.gate = gate;
    }
    
    // -- undo & redo
    
    @Override
    public EditReturn execute()
    {
        CFaultTree model;
        EditReturn
            er;
        
        model = (CFaultTree)presenter.model;
        er = model.deleteEvent(gate);
        MainWindow.setStatusText(er.text);
        undoRecord = er.getUndo();
        
        // update state
        if (!otherExecuteFollows)
        {
            presenter.markChanged();
            presenter.selection.clear();
        }
        
        return er;
    }
    
    @Override
    public void unexecute()
    {
        undoRecord.undo();
        
        // update state
        if (!otherUnexecuteFollows)
        {
            presenter.markChanged();
            // setGateSelection marks only the gate and empties the event list, so, unlike with
            // selectEvent, its branch events are not highlighted.
            presenter.selection.setGateSelection(gate);
        }
    }
    
    // ------------------
    // data
    // ------------------

    private CGateEvent 
        gate;
    private IUndo
        undoRecord;
    
    // presenter reference
    private ReliabilityBDPresenter presenter;

}
