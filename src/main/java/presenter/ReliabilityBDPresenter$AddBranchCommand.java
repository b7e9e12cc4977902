/*
 * Adds a branch under a parent gate of the fault tree model as one undoable command. execute
 * decides whether a gate branch goes in whole or has its inputs spliced into the parent. It calls
 * addBranch once per inserted event and keeps each returned undo record. unexecute replays those
 * records newest first and then empties the list, so execute can run again as redo.
 */
package presenter;

import java.util.ArrayList;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;

import view.MainWindow;

// command for adding a basic event or a group
class ReliabilityBDPresenter$AddBranchCommand
extends Command
{  
    // constructor()
    ReliabilityBDPresenter$AddBranchCommand
    (
        ReliabilityBDPresenter owner, 
        ReliabilityBDPresenter target, 
        CGateEvent parentGate, 
        ITreeEvent branch, 
        int index
    )
    {
        super(target);
        presenter = owner;
        
        // Basic events are reported as a block; every other branch type, gates included, is
        // reported as a group.
        if (branch instanceof CTreeBasicEvent)
        {
            description = "add block.";
        }
        else
        {
            description = "add group.";
        }
        this.parentGate = parentGate;
        this.branch = branch;
        this.index = index;
        undoRecords = new ArrayList();
    }
    
    // -- undo & redo
    
    @Override
    public EditReturn execute()
    {
        CFaultTree model = (CFaultTree)presenter.model;
        EditReturn
            er;
        IUndo
            undo;
        boolean
            usingGroup = false;
        
        // Only gates can be dissolved. A transfer-in stays whole; then a gate of the parent's own
        // type is dissolved; then, if either side is OR, the gate stays whole; two non-OR gates of
        // differing types are dissolved. E.g. an AND branch under an OR parent is added as one
        // sub-gate, while an AND branch under an AND parent gives up its inputs.
        if (branch instanceof CGateEvent)
        {
            if (((CGateEvent)branch).getType() == CGateEvent$GateTypes.TRANSFER_IN)
            {
                // transfer in is dealt with as a block
                usingGroup = false;
            }
            else if (((CGateEvent)branch).getType() == parentGate.getType())
            {
                usingGroup = true;
            }
            else if
            (
                ((CGateEvent)branch).getType() == CGateEvent$GateTypes.OR
                ||
                parentGate.getType() == CGateEvent$GateTypes.OR
            )
            {
                usingGroup = false;
            }
            else
            {
                usingGroup = true;
            }
        }

        // Stays null only when a dissolved gate has no inputs; then no status text is set and null
        // is returned.
        er = null;
        
        if (usingGroup)
        {
            CGateEvent
                group;
            
            group = ((CGateEvent)branch);
            
            for (int i = 0; i < group.getNInputs(); i++)
            {
                ITreeEvent
                    input;
                
                input = group.getInput(i);
                // A negative index appends, so every input goes to the end in its order.
                er = model.addBranch(parentGate, input, index < 0 ? index : index + i);
                undo = er.getUndo();
                undoRecords.add(undo);
                // Stops at the first input the model does not report as CHANGED; the records kept
                // so far still let unexecute revert the inputs already added.
                if (er.code != EditReturn.Editcodes.CHANGED)
                {
                    break;
                }
            }
        }
        else
        {
            er = model.addBranch(parentGate, branch, index);
            undo = er.getUndo();
            undoRecords.add(undo);
        }
        if (er != null)
        {
            MainWindow.setStatusText(er.text);
        }
        
        // update state
        if (!otherExecuteFollows)
        {
            presenter.markChanged();
            presenter.selection.selectEvent(branch);
        }
        
        return er;
    }
    
    @Override
    public void unexecute()
    {
        // Null records, from adds that returned no undo, are skipped.
        for (int i = undoRecords.size() - 1; i >= 0; i--)
        {
            if (undoRecords.get(i) != null)
            {
                ((IUndo)undoRecords.get(i)).undo();
            }
        }
        undoRecords.clear();
        
        // update state
        if (!otherUnexecuteFollows)
        {
            presenter.markChanged();
            presenter.selection.clear();
        }
    }
    
    // ------------------
    // data
    // ------------------
    
    private CGateEvent
        parentGate;
    private ITreeEvent
        branch;
    private int
        index;
    private final ArrayList
        undoRecords;
    
    // presenter reference
    private ReliabilityBDPresenter 
        presenter;
}
