package presenter;

import model.Conversions;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.eventtree.CGenericDamage;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Changes parameters of the generic damage of eventTree.
 *
 */
class EventTreePresenter$ChangeGenericDamageCommand
        extends Command {

    /** Defines, which damage has to be changed */
    private CGenericDamage genericDamage;

    /** Defines, which parameter has to be changed */
    private EventTreePresenter$GenericDamageDoubleValues valueType = null;

    /** New value string */
    private String newValue;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new object of ChangeGenericDamageCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param genericDamage Damage which has to be changed
     * @param valueType Defines which value of the generic damage is edited
     * @param newValue Defines the new value of the parameter specified  by 'valueType'
     */
    EventTreePresenter$ChangeGenericDamageCommand(
            final EventTreePresenter owner,
            final EventTreePresenter context,
            final CGenericDamage genericDamage,
            final EventTreePresenter$GenericDamageDoubleValues valueType,
            final String newValue) {
        super(context);
        this.owner = owner;

        description = "change generic damage data.";
        this.genericDamage = genericDamage;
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

            // Only DAMAGE_EQUIV is handled; other values give OP_NOT_POSS.
            switch (valueType) {
            case DAMAGE_EQUIV:
                // Text that cannot be parsed becomes a severity of 1.0. The change affects every
                // damage that uses this generic damage.
                er = genericDamage.setSeverity(Conversions.s2d(newValue, 1.0));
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
            // The selection is cleared, so after a severity edit the damage panel closes.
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
        // Assumes execute has stored undo data.
        undo.undo();
        owner.markChanged();
        owner.selectObject(null); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeGenericDamageCommand
