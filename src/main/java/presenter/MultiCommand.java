package presenter;

import java.util.ArrayList;

import model.EditReturn;

/**
 * Several commands that are executed in order and undone together as one step.
 */
public class MultiCommand extends Command {

	private final ArrayList<Command> commands = new ArrayList<Command>();

	public MultiCommand(ProjectMemberPresenter projectPresenter, String description) {
		super(projectPresenter);
		this.description = description;
	}

	public void addCommand(Command command) {
		commands.add(command);
	}

	/**
	 * Runs the parts in order; a part that cannot be done reverts those already done.
	 */
	@Override
	public EditReturn execute() {
		boolean changed = false;
		for (int i = 0; i < commands.size(); i++) {
			Command c = commands.get(i);
			// Every part but the last is told that another execute follows it.
			c.otherExecuteFollows = i < commands.size() - 1;
			EditReturn er = c.execute();
			// Parts already done are undone newest first. The failing part is not undone, and its
			// result is returned.
			if (er.isNotPossible()) {
				for (int j = i - 1; j >= 0; j--) {
					commands.get(j).unexecute();
				}
				return er;
			}
			changed |= er.isChanged();
		}
		// This is CHANGED if any part changed, and NOT_CHANGED when there are no parts.
		return new EditReturn(changed ? EditReturn.Editcodes.CHANGED : EditReturn.Editcodes.NOT_CHANGED, description, null);
	}

	@Override
	public void unexecute() {
		// Parts are undone in reverse order. Only the first part, undone last, is told that no
		// other unexecute follows.
		for (int i = commands.size() - 1; i >= 0; i--) {
			Command c = commands.get(i);
			c.otherUnexecuteFollows = i > 0;
			c.unexecute();
		}
	}
}
