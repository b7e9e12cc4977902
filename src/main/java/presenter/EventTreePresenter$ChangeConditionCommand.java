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
class EventTreePresenter$ChangeConditionCommand
        extends Command {

    /** Reference to model, this change is applied */
    private CCrotch crotch;

    /** Defines, which parameter has to be changed */
    private EventTreePresenter$ConditionStringValues valueType = null;

    /** New value string */
    private String newValue;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeConditionCommand
     * which changes a String value of a condition crotch.
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param crotch Crotch that is edited
     * @param valueType Defines which value of the crotch is edited
     * @param newValue Defines the new value of the parameter specified  by 'valueType'
     */
    EventTreePresenter$ChangeConditionCommand(final EventTreePresenter owner,
            final EventTreePresenter context,
            final CCrotch crotch,
            final EventTreePresenter$ConditionStringValues valueType,
            final String newValue) {
        super(context);
        this.owner = owner;

        description = "change condition.";
        this.crotch = crotch;
        this.valueType = valueType;
        this.newValue = newValue;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        // A null value type changes nothing and returns OP_NOT_POSS without marking the model
        // changed.
        if (valueType != null) {
            EditReturn er;

            switch (valueType) {
            case CONDITION_NAME:
                er = crotch.getCondition().setName(newValue);
                break;

            // Only CONDITION_NAME is handled. Any other value returns OP_NOT_POSS with no undo, so
            // it is never pushed.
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
        // Undo is only called for pushed commands, which returned CHANGED and so have undo data.
        undo.undo();
        owner.markChanged();
        owner.selectObject(crotch); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeConditionCommand
