package presenter;

import model.EditReturn;
import model.IUndo;
import model.eventtree.CCrotch;
import model.eventtree.CDamage;

import view.MainWindow;

//--------------------------------------------------------------------------
/** Change damage of a crotch.
 *
 */
class EventTreePresenter$ChangeConsequenceCommand
        extends Command {

    /** Crotch which the damage (consequence) has to be changed */
    private CCrotch parentCrotch;

    /** Index of the consequence in the crotch */
    private int index;

    /** New damage */
    private CDamage newDamage;

    /** Data required to undo the editing step */
    private IUndo undo;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeConsequenceCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param parentCrotch Crotch which the damage has to be changed
     * @param index Index of the damage in crotch
     * @param newDamage New damage
     */
    EventTreePresenter$ChangeConsequenceCommand(final EventTreePresenter owner,
            final EventTreePresenter context, final CCrotch parentCrotch,
            final int index, final CDamage newDamage) {
        super(context);
        this.owner = owner;

        description = "exchange consequence by other consequence.";
        this.parentCrotch = parentCrotch;
        this.index = index;
        this.newDamage = newDamage;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // The damage at index is replaced; setConsequence returns the undo data.
        er = parentCrotch.setConsequence(index, newDamage);
        MainWindow.setStatusText(er.text);
        undo = er.getUndo();
        owner.markChanged();
        // The selection is read back from the crotch, so after undo it is the restored damage.
        owner.selectObject(parentCrotch.getConsequence(index)); // Notify model tree and properties
        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        undo.undo();
        owner.markChanged();
        owner.selectObject(parentCrotch.getConsequence(index)); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeConsequenceCommand
