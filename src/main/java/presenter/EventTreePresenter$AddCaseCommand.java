package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CCase;
import model.eventtree.CCrotch;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Inserts a new case into the condition of the selected crotch. */
class EventTreePresenter$AddCaseCommand
        extends Command {

    /** Condition crotch that is edited */
    private CCrotch crotch;

    /** Case to be added */
    private CCase newCase;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of AddCaseCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param crotch Crotch that is edited
     * @param newCase Case to be added
     */
    EventTreePresenter$AddCaseCommand(final EventTreePresenter owner, final EventTreePresenter context,
            final CCrotch crotch, final CCase newCase) {
        super(context);
        this.owner = owner;

        description = "add case.";
        this.crotch = crotch;
        this.newCase = newCase;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // -1 is passed as the insert position for the new case.
        er = ((CEventTree) owner.model).addCase(
                crotch.getCondition(), newCase, -1);

        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        // The new case is selected; after undo the crotch is selected again.
        owner.selectObject(newCase); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        // Assumes execute has already stored the undo data.
        undo.undo();
        owner.markChanged();
        owner.selectObject(crotch); // Notify model tree and properties
    }
}
// EventTreePresenter$AddCaseCommand
