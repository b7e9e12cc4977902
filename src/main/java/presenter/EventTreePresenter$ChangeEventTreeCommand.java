package presenter;

import model.Conversions;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.eventtree.CEventTree;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Changes eventTree data.
 *
 */
class EventTreePresenter$ChangeEventTreeCommand
        extends Command {

    /** Defines, which value has to be changed */
    private EventTreePresenter$EventTreeDoubleValues valueType = null;

    /** New value string */
    private String newValue;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new change event tree object.
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param valueType Defines which value of the event tree is edited
     * @param newValue Defines the new value of the parameter specified  by 'valueType'
     */
    EventTreePresenter$ChangeEventTreeCommand(
            final EventTreePresenter owner, final EventTreePresenter context,
            final EventTreePresenter$EventTreeDoubleValues valueType, final String newValue) {
        super(context);
        this.owner = owner;

        description = "change event tree data.";
        this.valueType = valueType;
        this.newValue = newValue;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        if (valueType != null) {
            EditReturn er;

            // Only MAX_RISK and ACT_FREQ are handled; for anything else no undo data is stored.
            switch (valueType) {
            case MAX_RISK:
                // Text that cannot be parsed becomes 1.0 before it reaches the model setter.
                er = ((CEventTree) owner.model).setMaxRisk(Conversions.s2d(newValue, 1.0));
                break;

            case ACT_FREQ:
                er = ((CEventTree) owner.model).setActFrequency(Conversions.s2d(newValue, 1.0));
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
            // Event tree level values have no item of their own, so the selection is cleared.
            owner.selectObject(null); // Notify model tree and properties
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
        owner.selectObject(null); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeEventTreeCommand
