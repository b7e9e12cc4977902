/*
 * Moves one part to a new position in its component's part list as an undoable command. The
 * constructor snapshots the whole part order. execute removes the part and reinserts it at the
 * given index. unexecute restores the snapshot, and both relayout the component and refresh the
 * view.
 */
package presenter;

import java.util.ArrayList;
import java.util.List;

import model.EditReturn;
import model.EditReturn.Editcodes;

class ArchitecturePresenter$MoveComponentPartCommand extends Command
{
  private final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part;
  private final int index;
  private final List originalParts;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$MoveComponentPartCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part, int index)
  {
	    super(presenter);
	    this.presenter = presenter;
    this.index = index;
    this.part = part;
    // The snapshot is taken at construction, so unexecute restores the order from when the command
    // was created.
    this.originalParts = new ArrayList(this.part.presenter.partPresenters);
  }

  @Override
  public EditReturn execute() {
    ArchitecturePresenter$ArchCompPresenter component = this.part.presenter;
    component.partPresenters.remove(this.part);
    // The index counts from the list after removal and must lie between 0 and its size; for
    // example, with parts A,B,C, moving A to index 2 gives B,C,A.
    component.partPresenters.add(this.index, this.part);
    component.layoutParts();
    this.presenter.selectOnlyComponent(component);
    this.presenter.markChanged();
    this.presenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
  }

  @Override
  public void unexecute() {
    ArchitecturePresenter$ArchCompPresenter component = this.part.presenter;
    component.partPresenters.clear();
    component.partPresenters.addAll(this.originalParts);
    component.layoutParts();
    this.presenter.selectComponentPart(this.part);
    this.presenter.markChanged();
    this.presenter.updateEverything();
  }
}
