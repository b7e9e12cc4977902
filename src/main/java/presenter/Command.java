/*
 * Base for undoable edits: subclasses implement execute, returning an EditReturn, and unexecute,
 * set description for getDescription, and keep the given presenter.
 */
package presenter;

import model.EditReturn;

public abstract class Command {

    final ProjectMemberPresenter h;
    protected String description;
    protected boolean otherExecuteFollows = false;
    protected boolean otherUnexecuteFollows = false;

    protected Command(ProjectMemberPresenter projectPresenter) {
        this.h = projectPresenter;
    }

    public abstract EditReturn execute();

    public abstract void unexecute();

    public final String getDescription() {
        return description;
    }
}
