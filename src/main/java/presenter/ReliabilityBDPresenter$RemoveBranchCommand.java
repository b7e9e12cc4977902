/*
 * Deletes a branch from the fault tree model through deleteBranch and keeps the returned undo
 * record. When the model returned no record, unexecute does nothing, so the presenter and
 * selection stay as they were. Otherwise unexecute restores the branch and selects it again.
 */
package presenter;

import model.EditReturn;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;

import view.MainWindow;

// command for removing a basic event or a group
class ReliabilityBDPresenter$RemoveBranchCommand
extends Command
{  
    // constructor()
    ReliabilityBDPresenter$RemoveBranchCommand
    (
        ReliabilityBDPresenter owner, 
        ReliabilityBDPresenter target, 
        ITreeEvent branch
    )
    {
        super(target);
        presenter = owner;
        
        description = "remove block or branch.";
        this.branch = branch;
    }
    
    @Override
    public EditReturn execute()
    {
        CFaultTree model;
        EditReturn
            er;
        
        model = (CFaultTree)presenter.model;
        er = model.deleteBranch(branch);
        MainWindow.setStatusText(er.text);
        undoRecord = er.getUndo();
        
        // update state
        if (!otherExecuteFollows)
        {
            presenter.markChanged();
            // The deleted branch is no longer in the tree, so nothing of the old selection is
            // kept.
            presenter.selection.clear();
        }
        
        return er;
    }
    
    @Override
    public void unexecute()
    {
        if (undoRecord == null)
        {
            return;
        }
        undoRecord.undo();
        
        // update state
        if (!otherUnexecuteFollows)
        {
            presenter.markChanged();
            // selectEvent on a restored gate selects every event collected from its branch.
            presenter.selection.selectEvent(branch);
        }
    }
    
    // ------------------
    // data
    // ------------------

    private ITreeEvent branch;
    private IUndo
        undoRecord;

    // presenter reference
    private ReliabilityBDPresenter presenter;

}
