package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.eventtree.CDamage;

//--------------------------------------------------------------------------
/** Changes the event tree damage template description. */
class EventTreePresenter$ChangeGenDamageDescriptionCommand
        extends Command {

    /** Selected language when command constructed */
    private String language;

    /** Damage with corresponding generic damage to apply the change to */
    final CDamage damage;

    /** New description for the language */
    String newDescription;

    /** Old description for the language at construction */
    String oldDescription;

    /** The command has been executed at least once */
    private boolean executed = false;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeGenDamageDescriptionCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param damage Damage which has to be changed
     * @param newDescription New description Text
     */
    EventTreePresenter$ChangeGenDamageDescriptionCommand(
            final EventTreePresenter owner, final EventTreePresenter context,
            final CDamage damage, final String newDescription) {
        super(context);
        this.owner = owner;

        // The language is fixed at creation, so merged edits and undo all apply to the same
        // language.
        this.language = Presenter.getSelectedLanguageString();

        description = "change description of generic damage.";
        this.damage = damage;
        this.newDescription = newDescription;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        // Changes the shared generic damage, so every damage that uses it shows the new text.
        if (damage.getGenericDamage().setDescription(language, newDescription)) {
            er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);

        } else {
            er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        owner.markChanged();

        // The first run does not reselect, so the description field being typed in keeps its
        // focus. Unlike the condition command, the graphics are not redrawn here.
        if (executed) {
            owner.selectObject(damage);
        }

        executed = true;

        return er;
    }

    /** Revert the change
     *
     */
    @Override
    public void unexecute() {
        // Restores the text from before the first merged edit in the original language.
        damage.getGenericDamage().setDescription(language, oldDescription);
        owner.markChanged();
        owner.selectObject(damage); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeGenDamageDescriptionCommand
