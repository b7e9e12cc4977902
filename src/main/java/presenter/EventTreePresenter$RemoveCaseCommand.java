package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CCase;
import model.eventtree.CCondition;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Removes a case from a condition.
 *
 */
class EventTreePresenter$RemoveCaseCommand
        extends Command {

    /** Condition to edit (to insert or remove case) */
    private CCondition condition;

    /** Case that has to be removed */
    private CCase caseToRemove;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of RemoveCaseCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param condition Condition to edit (to insert or remove case)
     * @param caseToRemove Case that has to be removed
     */
    EventTreePresenter$RemoveCaseCommand(
            final EventTreePresenter owner,
            final EventTreePresenter context,
            final CCondition condition,
            final CCase caseToRemove) {
        super(context);
        this.owner = owner;

        description = "remove case.";
        this.condition = condition;
        this.caseToRemove = caseToRemove;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        er = ((CEventTree) owner.model).removeCase(condition, caseToRemove);
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();

        owner.markChanged();
        // The removed case no longer exists, so the selection is cleared.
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
        // After undo the restored case is selected.
        owner.selectObject(caseToRemove); // Select restored case
    }
}
// EventTreePresenter$RemoveCaseCommand
