/*
 * Command that toggles whether a part presenter displays the component name or the part name.
 * These flags live on the presenter object, not the model, so the command saves the previous value
 * in its constructor and restores it in unexecute itself.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;

class ArchitecturePresenter$ChangeComponentPartPresenterCommand extends Command {
   private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter;
   private ArchitecturePresenter$CompBoolValues boolField;
   private boolean newValue;
   private boolean oldValue;
   private ArchitecturePresenter presenter;

   ArchitecturePresenter$ChangeComponentPartPresenterCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, ArchitecturePresenter$CompBoolValues boolField, boolean newValue) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change show component/part name.";
      this.compPartPresenter = compPartPresenter;
      this.boolField = boolField;
      this.newValue = newValue;
      // Ordinal 0 means showCompName and 1 showPartName; the old value is read here, so it
      // reflects the state when the command was built, not when it runs.
      if(this.boolField != null) {
         switch(this.boolField.ordinal()) {
         case 0:
            this.oldValue = this.compPartPresenter.showCompName;
            break;
         case 1:
            this.oldValue = this.compPartPresenter.showPartName;
            break;
         default:
            this.oldValue = false;
         }
      } else {
         this.oldValue = false;
      }

   }

   @Override
   public EditReturn execute() {
      // With a null field nothing is set, yet the view still refreshes and a change is reported;
      // an unknown ordinal returns OP_NOT_POSS without refreshing.
      if(this.boolField != null) {
         switch(this.boolField.ordinal()) {
         case 0:
            this.compPartPresenter.showCompName = this.newValue;
            break;
         case 1:
            this.compPartPresenter.showPartName = this.newValue;
            break;
         default:
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software error).", null);
         }
      }

      this.presenter.refresh();
      this.presenter.updateEverything();
      // CHANGED_NO_UNDO because the old flag is kept here, not in the model.
      return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
   }

   @Override
   public void unexecute() {
      // The part is shown before its flag is restored; unknown ordinals leave both flags
      // untouched.
      this.presenter.showPart(this.compPartPresenter);
      if(this.boolField != null) {
         switch(this.boolField.ordinal()) {
         case 0:
            this.compPartPresenter.showCompName = this.oldValue;
            break;
         case 1:
            this.compPartPresenter.showPartName = this.oldValue;
         }
      }

      this.presenter.refresh();
      this.presenter.updateEverything();
   }
}
