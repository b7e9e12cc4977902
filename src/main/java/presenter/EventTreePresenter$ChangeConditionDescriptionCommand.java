package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.eventtree.CCrotch;

//--------------------------------------------------------------------------
/** Changes the condition description. */
class EventTreePresenter$ChangeConditionDescriptionCommand
        extends Command {

    /** Selected language when command constructed */
    private String language;

    /** Crotch with condition to apply the change to */
    final CCrotch crotch;

    /** New description for the language */
    String newDescription;

    /** Old description for the language at construction */
    String oldDescription;

    /** Command has been executed at least once */
    private boolean executed = false;

    /** Presenter of the edited event tree */
    private EventTreePresenter owner;

    /** Creates a new instance of ChangeConditionDescriptionCommand
     *
     * @param owner Presenter of the edited event tree
     * @param context Presenter that contains undo/redo list
     * @param crotch Crotch that has the condition which has to be changed
     * @param newDescription New description text
     */
    EventTreePresenter$ChangeConditionDescriptionCommand(
            final EventTreePresenter owner, final EventTreePresenter context,
            final CCrotch crotch, final String newDescription) {
        super(context);
        this.owner = owner;

        // The language is fixed when the command is created, so undo and redo change that language
        // even if the user switches language later.
        this.language = Presenter.getSelectedLanguageString();

        description = "change description of condition.";
        this.crotch = crotch;
        this.newDescription = newDescription;
    }

    /** Do the change to the model.
     *
     * @return Result of the editing step
     */
    @Override
    public EditReturn execute() {
        final EditReturn er;

        if (crotch.getCondition().setDescription(language, newDescription)) {
            // The new text is not pushed with undo data of its own: the presenter sets
            // oldDescription itself and merges repeated edits.
            er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);

        } else {
            er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        owner.markChanged();

        // The first run comes from typing and does not reselect, so the edit field is not rebuilt
        // mid-edit. Redo reselects.
        if (executed) {
            owner.selectObject(crotch); // Notify model tree and properties
        }

        // The description is drawn in the tree, so the graphics are redrawn every time.
        owner.updateGraphicsPanel();
        executed = true;

        return er;
    }

    /** Revert the change
     * 
     */
    @Override
    public void unexecute() {
        // Undo restores the text from before the first of the merged edits.
        crotch.getCondition().setDescription(language, oldDescription);
        owner.markChanged();
        owner.selectObject(crotch); // Notify model tree and properties
    }
}
// EventTreePresenter$ChangeConditionDescriptionCommand
