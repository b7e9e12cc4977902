/*
 * Replaces one branch of the fault tree model with a new gate or, when built with only a gate,
 * makes that gate the top event. A null oldBranch selects the second mode, in which execute calls
 * setTopEvent instead of exchangeBranch. Either way the model's undo record is stored and
 * unexecute replays it. The presenter reselects the new gate after execute and the old branch
 * after undo.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.ITreeEvent;

import view.MainWindow;

// command for exchanging a branch or setting the top event
class ReliabilityBDPresenter$ExchangeBranchCommand
extends Command
{  
    // constructors    
    // branch exchange
    ReliabilityBDPresenter$ExchangeBranchCommand
    (
        ReliabilityBDPresenter owner, 
        ReliabilityBDPresenter target, 
        ITreeEvent oldBranch, 
        CGateEvent newGate
    )
    {
        super(target);
        presenter = owner;
        
        description = "exchange branch.";
        this.oldBranch = oldBranch;
        this.newGate = newGate;
    }
    
    // set top gate event
    ReliabilityBDPresenter$ExchangeBranchCommand
    (
        ReliabilityBDPresenter owner, 
        ReliabilityBDPresenter target, 
        CGateEvent newGate
    )
    {
        super(target);
        presenter = owner;
        
        description = "set top event.";
        // Null marks top-event mode for both execute and unexecute.
        oldBranch = null;
        this.newGate = newGate;
    }

    // -- undo & redo
    
    @Override
    public EditReturn execute()
    {
        CFaultTree model = (CFaultTree)presenter.model;
        EditReturn er;
        
        if (oldBranch == null)
        {
            er = model.setTopEvent(newGate);
        }
        else
        {
            er = model.exchangeBranch(oldBranch, newGate);
        }
        MainWindow.setStatusText(er.text);
        // Kept for unexecute; each execute overwrites it.
        undoRecord = er.getUndo();
        
        // update state
        if (!otherExecuteFollows)
        {
            presenter.markChanged();
            presenter.selection.selectEvent(newGate);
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
            // In top-event mode oldBranch is null, and selectEvent with null leaves nothing
            // selected while still refreshing the panels.
            presenter.selection.selectEvent(oldBranch);
        }
    }
    
    // ------------------
    // data
    // ------------------

    // old branch
    private ITreeEvent oldBranch;
    private CGateEvent 
        newGate;
    private IUndo
        undoRecord;

    // presenter reference
    private ReliabilityBDPresenter presenter;
}
