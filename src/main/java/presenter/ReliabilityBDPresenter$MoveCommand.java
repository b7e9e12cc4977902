/*
 * Moves an event one place left or right among its siblings through the model's moveLeft and
 * moveRight and keeps the returned undo record for unexecute. Unlike the other branch commands, it
 * always marks the presenter changed and reselects the event, with no check for following
 * commands.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;

import view.MainWindow;

// command for moving a branch
class ReliabilityBDPresenter$MoveCommand
extends Command
{  
    // constructor()
    ReliabilityBDPresenter$MoveCommand
    (
        ReliabilityBDPresenter owner,
        ReliabilityBDPresenter target,
        ITreeEvent event, 
        ProjectModelPresenter$Directions direction
    )
    {
        super(target);
        presenter = owner;
        
        description = "move block or branch.";
        this.event = event;
        this.direction = direction;
    }
    
    // -- undo & redo
    
    @Override
    public EditReturn execute()
    {
        CFaultTree model;
        EditReturn
            er;
        
        model = (CFaultTree)presenter.model;
        // Only LEFT and RIGHT are handled. Every other direction becomes OP_NOT_POSS with an empty
        // message and no undo record, and the presenter is still marked changed.
        switch (direction)
        {
            case LEFT:
            
                er = model.moveLeft(event);
                break;
            
            case RIGHT:
            
                er = model.moveRight(event);
                break;
            
            default:
            
                er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
                break;
        }
        MainWindow.setStatusText(er.text);
        // Overwritten on each execute; for an unhandled direction it is null.
        undoRecord = er.getUndo();
        
        // update state
        presenter.markChanged();
        presenter.selection.selectEvent(event);
        
        return er;
    }
    
    @Override
    public void unexecute()
    {
        undoRecord.undo();
        
        // update state
        presenter.markChanged();
        presenter.selection.selectEvent(event);
    }
    
    // ------------------
    // data
    // ------------------
    
    private ProjectModelPresenter$Directions
        direction;
    private ITreeEvent
        event;
    private IUndo
        undoRecord;
    private ReliabilityBDPresenter
        presenter;

}
