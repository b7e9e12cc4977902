package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.eventtree.CCrotch;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Command to move a Condition.
 *
 */
class EventTreePresenter$MoveConditionCommand
        extends Command {

    /** Direction to move the condition */
    private ProjectModelPresenter$Directions direction;

    /** Condition Crotch that is to be moved */
    private CCrotch crotch;

    /** Data to undo the change */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of MoveConditionCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param crotch Condition Crotch that is to be moved.
     * @param direction Direction to move the condition
     */
    EventTreePresenter$MoveConditionCommand(final EventTreePresenter owner, final EventTreePresenter context,
            final CCrotch crotch, final ProjectModelPresenter$Directions direction) {
        super(context);
        this.owner = owner;

        description = "move condition.";
        this.crotch = crotch;
        this.direction = direction;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;
        final CEventTree et = (CEventTree) owner.model;

        // Only LEFT and RIGHT move a condition. Other directions return OP_NOT_POSS without
        // touching the model or storing undo data.
        switch (direction) {
        case LEFT:
            er = et.shiftConditionLeft(crotch.getCondition());
            break;

        case RIGHT:
            er = et.shiftConditionRight(crotch.getCondition());
            break;

        default:
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
        }
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        // The moved crotch stays selected after the move and after undo.
        owner.selectObject(crotch); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        undo.undo();
        owner.markChanged();
        owner.selectObject(crotch); // Notify model tree and properties
    }
}
// EventTreePresenter$MoveConditionCommand
