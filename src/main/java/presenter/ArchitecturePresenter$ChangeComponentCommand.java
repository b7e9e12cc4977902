/*
 * Undoable command for one edit to a component part: the component or part name, an input's fail
 * type, an output's level or an output's fail function. Each constructor fills one of the four
 * change fields and leaves the others null, and execute checks them in that order to choose the
 * model call. The model's EditReturn supplies the status text and the undo record, which unexecute
 * replays; both paths then show the part and refresh the presenter.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.Input;
import model.architecture.Input$FailTypes;
import model.architecture.LogicFailFunction;
import model.architecture.Output;
import model.architecture.Output$OutputLevelTypes;

import view.MainWindow;

class ArchitecturePresenter$ChangeComponentCommand extends Command {
   private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter;
   /**
    * Set only for name edits; ordinal 0 targets the component name, 1 the part name.
    */
   private ArchitecturePresenter$CompStringValues stringField;
   private ArchitecturePresenter$InputFailTypeButtons failTypeButton;
   private ArchitecturePresenter$OutputLevelButtons levelButton;
   private LogicFailFunction failFunction;
   private String newString;
   private IUndo undo;
   private ArchitecturePresenter presenter;

   ArchitecturePresenter$ChangeComponentCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, ArchitecturePresenter$CompStringValues stringField, String newString) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change component parameter.";
      this.compPartPresenter = compPartPresenter;
      this.stringField = stringField;
      this.failTypeButton = null;
      this.levelButton = null;
      this.failFunction = null;
      this.newString = newString;
   }

   /**
    * execute casts the part to Input, so the part must be one.
    */
   ArchitecturePresenter$ChangeComponentCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, ArchitecturePresenter$InputFailTypeButtons failTypeButton) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change input fail type.";
      this.compPartPresenter = compPartPresenter;
      this.stringField = null;
      this.failTypeButton = failTypeButton;
      this.levelButton = null;
      this.failFunction = null;
      this.newString = null;
   }

   /**
    * execute casts the part to Output, so the part must be one.
    */
   ArchitecturePresenter$ChangeComponentCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, ArchitecturePresenter$OutputLevelButtons levelButton) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change input fail type.";
      this.compPartPresenter = compPartPresenter;
      this.stringField = null;
      this.failTypeButton = null;
      this.levelButton = levelButton;
      this.failFunction = null;
      this.newString = null;
   }

   /**
    * Also casts the part to Output in execute.
    */
   ArchitecturePresenter$ChangeComponentCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, LogicFailFunction failFunction) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change output fail function.";
      this.compPartPresenter = compPartPresenter;
      this.stringField = null;
      this.failTypeButton = null;
      this.levelButton = null;
      this.failFunction = failFunction;
      this.newString = null;
   }

   @Override
   public EditReturn execute() {
      EditReturn result;
      Input input;
      if(this.stringField != null) {
         // Mapping is by ordinal, so reordering the enum constants changes which setter runs;
         // ordinals without a case return OP_NOT_POSS.
         switch(this.stringField.ordinal()) {
         case 0:
            // Reaches the owning component through the part presenter's parent presenter, renaming
            // the whole component.
            result = this.compPartPresenter.presenter.component.setName(this.newString);
            break;
         case 1:
            result = this.compPartPresenter.part.setPartName(this.newString);
            break;
         default:
            result = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software error).", null);
         }
      } else if(this.failTypeButton != null) {
         input = (Input)this.compPartPresenter.part;
         // Button ordinals map in order onto the fail types, so ordinal 2 selects LOW_SAFE.
         switch(this.failTypeButton.ordinal()) {
         case 0:
            result = input.setFailType(Input$FailTypes.NO_SAFE);
            break;
         case 1:
            result = input.setFailType(Input$FailTypes.NO_DANG);
            break;
         case 2:
            result = input.setFailType(Input$FailTypes.LOW_SAFE);
            break;
         case 3:
            result = input.setFailType(Input$FailTypes.HIGH_SAFE);
            break;
         case 4:
            result = input.setFailType(Input$FailTypes.OPEN_SAFE);
            break;
         case 5:
            result = input.setFailType(Input$FailTypes.LOW_OPEN_SAFE);
            break;
         case 6:
            result = input.setFailType(Input$FailTypes.HIGH_OPEN_SAFE);
            break;
         default:
            result = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Unknown net fail type (Software error).", null);
         }
      } else if(this.levelButton != null) {
         Output output = (Output)this.compPartPresenter.part;
         // Same ordinal mapping for levels: 0 is WEAK_UNKNOWN up to 4 for STRONG_HIGH.
         switch(this.levelButton.ordinal()) {
         case 0:
            result = output.setLevel(Output$OutputLevelTypes.WEAK_UNKNOWN);
            break;
         case 1:
            result = output.setLevel(Output$OutputLevelTypes.WEAK_LOW);
            break;
         case 2:
            result = output.setLevel(Output$OutputLevelTypes.WEAK_HIGH);
            break;
         case 3:
            result = output.setLevel(Output$OutputLevelTypes.STRONG_LOW);
            break;
         case 4:
            result = output.setLevel(Output$OutputLevelTypes.STRONG_HIGH);
            break;
         default:
            result = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Unknown output level (Software error).", null);
         }
      } else {
         // Reached only when no other field is set; a null function returns before any status
         // text, undo record or refresh.
         if(this.failFunction == null) {
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
         }

         result = ((Output)this.compPartPresenter.part).setFailFunction(this.failFunction);
      }

      MainWindow.setStatusText(result.text);
      this.undo = result.getUndo();
      // The component presenter is updated only when the model reports a change; the part is shown
      // and the view refreshed either way.
      if(result.isChanged()) {
         this.compPartPresenter.presenter.update();
      }

      this.presenter.showPart(this.compPartPresenter);
      this.presenter.refresh();
      this.presenter.updateEverything();
      return result;
   }

   @Override
   public void unexecute() {
      // Replays the undo record from the last execute.
      this.undo.undo();
      this.presenter.showPart(this.compPartPresenter);
      this.presenter.refresh();
      this.presenter.updateEverything();
   }
}
