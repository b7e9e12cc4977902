package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.eventtree.CCrotch;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Changes parameters of condition crotch.
 *
 */
class EventTreePresenter$ChangeCrotchCommand
        extends Command {

    /** Edited crotch */
    private CCrotch crotch;

    /** Defines, which parameter has to be changed */
    private EventTreePresenter$CrotchCheckboxes checkbox = null;

    /** New value of checkbox */
    private boolean value;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeCrotchCommand
     * which changes a boolean value of a condition crotch.
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param crotch Crotch that is edited
     * @param checkbox Defines which checkbox of the crotch is edited
     * @param value Defines the new value of the parameter specified  by 'checkbox'
     */
    EventTreePresenter$ChangeCrotchCommand(final EventTreePresenter owner,
            final EventTreePresenter context,
            final CCrotch crotch,
            final EventTreePresenter$CrotchCheckboxes checkbox,
            final boolean value) {
        super(context);
        this.owner = owner;

        description = "change crotch data.";
        this.crotch = crotch;
        this.checkbox = checkbox;
        this.value = value;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        if (checkbox != null) {
            EditReturn er;

            // Only ALWAYS is handled. Other values return OP_NOT_POSS.
            switch (checkbox) {
            case ALWAYS:
                // Turning on always makes the crotch draw a single "p=1.0" branch.
                er = crotch.setAlways(value);
                break;

            default:
                er = new EditReturn(
                        EditReturn.Editcodes.OP_NOT_POSS,
                        "No method implemented (Software fault).",
                        null);
            }
            MainWindow.setStatusText(er.text);
            undo = er.getUndo();
            owner.markChanged();
            owner.selectObject(crotch); // Notify model tree and properties
            return er;
        }

        return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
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
// EventTreePresenter$ChangeCrotchCommand
