package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.IUndo;
import model.eventtree.CCase;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Changes GBE of the selected case. */
class EventTreePresenter$ChangeCaseCommand
        extends Command {

    /** Case to be changed */
    private CCase caseToChange;

    /** Defines, which data shall be assigned to the case for it's GBE */
    private CGenericBasicEvent newGenericBasicEvent;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeCaseCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param caseToChange Case to be changed
     * @param newGenericBasicEvent Defines, which data shall be assigned to the case for it's GBE
     */
    EventTreePresenter$ChangeCaseCommand(
            final EventTreePresenter owner,
            final EventTreePresenter context,
            final CCase caseToChange,
            final CGenericBasicEvent newGenericBasicEvent) {
        super(context);
        this.owner = owner;

        description = "change case GBE.";
        this.caseToChange = caseToChange;
        this.newGenericBasicEvent = newGenericBasicEvent;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // The command does not check for a condition event; gbeNameComboBoxStateChanged checks
        // that before creating it.
        er = caseToChange.setGenericBasicEvent(newGenericBasicEvent);
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        owner.selectObject(caseToChange); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        // The stored undo is the one from the model's own setter.
        undo.undo();
        owner.markChanged();
        owner.selectObject(caseToChange); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeCaseCommand
