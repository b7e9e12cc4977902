/*
 * Rotates or flips one component as an undoable command. Each constructor sets only one of
 * rotation or flip and leaves the other null. execute applies whichever is set, then selects just
 * that component and refreshes the view. unexecute undoes a rotation by turning the opposite way
 * and undoes a flip by applying the same flip again.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;

class ArchitecturePresenter$RotateFlipCommand extends Command
{
  private ArchitecturePresenter$ArchCompPresenter component;
  private ArchitecturePresenter$Rotations rotation;
  private ArchitecturePresenter$Flips flip;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$RotateFlipCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter pc, ArchitecturePresenter$Rotations r)
  {
	    super(presenter);
	    this.presenter = presenter;
    this.description = "rotate component.";
    this.component = pc;
    this.rotation = r;
    this.flip = null;
  }

  ArchitecturePresenter$RotateFlipCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter pc, ArchitecturePresenter$Flips f) {
	    super(presenter);
	    this.presenter = presenter;
    this.description = "flip component.";
    this.component = pc;
    this.rotation = null;
    this.flip = f;
  }

  @Override
  public EditReturn execute() {
    // Without an action or a component there is nothing to do, so the model is not marked changed.
    if (((this.rotation == null) && (this.flip == null)) || (this.component == null)) {
      return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    }
    if (this.rotation != null)
      this.component.rotate(this.rotation);
    if (this.flip != null) {
      this.component.flip(this.flip);
    }
    // A fresh selection replaces any earlier one, so only this component is selected afterwards.
    this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
    this.presenter.selection.addComponent(this.component);
    this.presenter.markChanged();
    this.presenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
  }

  @Override
  public void unexecute() {
    // Rotation is checked first; the flip branch is reached only when rotation is null, which both
    // constructors ensure for flip commands.
    if (this.rotation == ArchitecturePresenter$Rotations.LEFT)
      this.component.rotate(ArchitecturePresenter$Rotations.RIGHT);
    else if (this.rotation == ArchitecturePresenter$Rotations.RIGHT) {
      this.component.rotate(ArchitecturePresenter$Rotations.LEFT);
    }
    else if (this.flip != null) {
      this.component.flip(this.flip);
    }
    this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
    this.presenter.selection.addComponent(this.component);
    this.presenter.markChanged();
    this.presenter.updateEverything();
  }
}
