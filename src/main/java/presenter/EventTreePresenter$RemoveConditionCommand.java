package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CCondition;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Removes a condition */
class EventTreePresenter$RemoveConditionCommand
        extends Command {

    /** Condition that has to be removed */
    private CCondition condition;

    /** Data to undo the removal step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of RemoveConditionCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param condition Condition that has to be removed
     */
    EventTreePresenter$RemoveConditionCommand(final EventTreePresenter owner,
            final EventTreePresenter context, final CCondition condition) {
        super(context);
        this.owner = owner;

        description = "remove condition.";
        this.condition = condition;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // delete() first checks that the condition has no cases.
        er = ((CEventTree) owner.model).removeCondition(condition);
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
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
        // A condition is not a selectable type in selectObject, so this clears the selection.
        owner.selectObject(condition); // Notify model tree and properties
    }
}
// EventTreePresenter$RemoveConditionCommand
