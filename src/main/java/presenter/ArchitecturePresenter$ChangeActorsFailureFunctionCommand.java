/*
 * Undoable command that sets the fail function applied to the architecture's actors. execute hands
 * the function to the architecture model, shows the model's status text, keeps the undo record the
 * model returns and refreshes the presenter; unexecute replays that record and refreshes again.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CArchitecture;
import model.architecture.LogicFailFunction;

import view.MainWindow;

class ArchitecturePresenter$ChangeActorsFailureFunctionCommand extends Command {
   private LogicFailFunction failFunction;
   private IUndo undo;
   private ArchitecturePresenter presenter;

   ArchitecturePresenter$ChangeActorsFailureFunctionCommand(ArchitecturePresenter presenter, LogicFailFunction failFunction) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change actor's fail function.";
      this.failFunction = failFunction;
   }

   @Override
   public EditReturn execute() {
      // A null function is refused before the model is touched, so no undo record is stored.
      if(this.failFunction == null) {
         return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
      } else {
         EditReturn result;
         MainWindow.setStatusText((result = ((CArchitecture)this.presenter.model).setActorsFailFunction(this.failFunction)).text);
         this.undo = result.getUndo();
         this.presenter.refresh();
         this.presenter.updateEverything();
         return result;
      }
   }

   @Override
   public void unexecute() {
      // Relies on the undo record kept by the last execute.
      this.undo.undo();
      this.presenter.refresh();
      this.presenter.updateEverything();
   }
}
