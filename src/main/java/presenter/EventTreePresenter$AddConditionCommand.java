package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CCondition;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Inserts a new condition into the event tree. */
class EventTreePresenter$AddConditionCommand
        extends Command {

    /** Condition at which the new condition is inserted; may be null */
    private CCondition parentCondition;

    /** Condition to be added */
    private CCondition newCondition;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of AddConditionCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param parentCondition Condition at which the new one is inserted; may be null
     * @param newCondition New condition that shall be added
     */
    EventTreePresenter$AddConditionCommand(
            final EventTreePresenter owner,
            final EventTreePresenter context,
            final CCondition parentCondition,
            final CCondition newCondition) {
        super(context);
        this.owner = owner;

        description = "add condition.";
        this.parentCondition = parentCondition;
        this.newCondition = newCondition;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // A null parent condition is passed on to insertCondition unchanged.
        er = ((CEventTree) owner.model).insertCondition(
                parentCondition, newCondition);

        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        // Selection is cleared both ways, because the condition columns have shifted.
        owner.selectObject(null); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        undo.undo();
        owner.markChanged();
        owner.selectObject(null); // Notify model tree and properties
    }
}
// EventTreePresenter$AddConditionCommand
