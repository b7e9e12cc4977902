package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CDamage;
import model.eventtree.CGenericDamage;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Changes the generic damage of the selected damage. */
class EventTreePresenter$ChangeDamageCommand
        extends Command {

    /** Damage to change */
    private CDamage damage;

    /** Defines, which data shall be assigned to the damage */
    private CGenericDamage newGenericDamage;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeDamageCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param damage Damage that has to be changed
     * @param newGenericDamage Defines, which data shall be assigned to the damage
     */
    EventTreePresenter$ChangeDamageCommand(
            final EventTreePresenter owner,
            final EventTreePresenter context,
            final CDamage damage,
            final CGenericDamage newGenericDamage) {
        super(context);
        this.owner = owner;

        description = "change damage.";
        this.damage = damage;
        this.newGenericDamage = newGenericDamage;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // Both the change and its undo keep the same damage selected.
        er = damage.setGenericDamage(newGenericDamage);
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        owner.selectObject(damage); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        // Assumes execute produced undo data.
        undo.undo();
        owner.markChanged();
        owner.selectObject(damage); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeDamageCommand
