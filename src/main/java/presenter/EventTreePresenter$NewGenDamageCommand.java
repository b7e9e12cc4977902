package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.eventtree.CDamage;
import model.eventtree.CEventTree;
import model.eventtree.CGenericDamage;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Creates a new generic damage and sets it as new damage for the selected damage. */
class EventTreePresenter$NewGenDamageCommand
        extends Command {

    /** Name of the generic damage that has to be created */
    private final String name;

    /** Damage to change */
    private final CDamage damage;

    /** Defines, which data shall be assigned to the damage */
    private final CGenericDamage genericDamage;

    /** Data required to undo the creation step */
    private IUndo undo = null;

    /** Data required to undo the edit step */
    private IUndo damageUndo = null;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of NewGenDamageCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param name Name the new generic damage shall get
     * @param damage Damage that has to show to new generic damage (after that function call)
     */
    EventTreePresenter$NewGenDamageCommand(final EventTreePresenter owner, final EventTreePresenter context,
            final String name, final CDamage damage) {
        super(context);
        this.owner = owner;

        description = "create and add new generic damage.";
        this.name = name;
        final CEventTree et = (CEventTree) owner.model;
        // The generic damage is created once, when the command is built, so redo adds the same
        // object again.
        genericDamage = new CGenericDamage(et, this.name);
        this.damage = damage;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final CEventTree et = (CEventTree) owner.model;
        EditReturn er;

        er = et.addGenericDamage(genericDamage);
        undo = er.getUndo();
        if (er.code == EditReturn.Editcodes.CHANGED && damage == null) {
            owner.markChanged();
        }

        // The damage is switched only when adding succeeded and a damage was selected. In that
        // case er holds the switch result, and that result decides whether the command is pushed.
        if (er.code == EditReturn.Editcodes.CHANGED
                && damage != null) {
            er = damage.setGenericDamage(genericDamage);
            damageUndo = er.getUndo();
            owner.markChanged();
            owner.selectObject(damage); // Notify model tree and properties
        }

        MainWindow.setStatusText(er.text);

        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        // Undo runs in reverse order: first the damage is restored, then the added generic damage
        // is removed.
        if (damageUndo != null) {
            damageUndo.undo();
            owner.markChanged();
            owner.selectObject(damage); // Notify model tree and properties
        }
        // Nothing is marked changed or reselected when no damage was switched.
        undo.undo();
    }
}
// EventTreePresenter$NewGenDamageCommand
