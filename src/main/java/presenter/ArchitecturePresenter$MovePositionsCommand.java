/*
 * Shifts the selected components and net corners by a fixed offset as an undoable command. The
 * constructor copies the current selection's component and corner sets, so later selection changes
 * do not change what moves. execute applies the offset through the presenter's static
 * moveSelection, and unexecute applies its negation. When the presenter's selection object is no
 * longer the captured one, both rebuild a selection from the copied sets so the moved items show
 * as selected again.
 */
package presenter;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import model.EditReturn;
import model.EditReturn.Editcodes;

class ArchitecturePresenter$MovePositionsCommand extends Command
{
  /**
   * Kept only for an identity check against the presenter's current selection.
   */
  final ArchitecturePresenter$SelectedObjects selection;
  final Point offset;
  private Set components;
  private Set corners;
  ArchitecturePresenter presenter;

  ArchitecturePresenter$MovePositionsCommand(ArchitecturePresenter arch, Point offset)
  {
	    super(arch);
	    this.presenter = arch;
    this.description = "move component(s) or corner(s).";
    this.selection = this.presenter.selection;
    this.components = new HashSet(this.presenter.selection.components);
    this.corners = new HashSet(this.presenter.selection.corners);
    this.offset = offset;
  }

  @Override
  public EditReturn execute() {
    // A zero offset reports NOT_CHANGED and does not mark the model changed.
    if ((this.offset.x == 0) && (this.offset.y == 0)) {
      return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    }
    ArchitecturePresenter.moveSelection(this.components, this.corners, this.offset);
    if (this.selection != this.presenter.selection)
    {
      this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
      for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>) this.corners) {
        this.presenter.selection.addCorner(corner);
      }
      for (ArchitecturePresenter$ArchCompPresenter component : (Set<ArchitecturePresenter$ArchCompPresenter>) this.components) {
        this.presenter.selection.addComponent(component);
      }
    }
    this.presenter.markChanged();
    this.presenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
  }

  @Override
  public void unexecute() {
    // Negating the offset returns each item to its start; for example, (5,-3) becomes (-5,3).
    ArchitecturePresenter.moveSelection(this.components, this.corners, new Point(-this.offset.x, -this.offset.y));
    if (this.selection != this.presenter.selection)
    {
      this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
      for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>) this.corners) {
        this.presenter.selection.addCorner(corner);
      }
      for (ArchitecturePresenter$ArchCompPresenter component : (Set<ArchitecturePresenter$ArchCompPresenter>) this.components) {
        this.presenter.selection.addComponent(component);
      }
    }
    this.presenter.markChanged();
    this.presenter.updateEverything();
  }
}
