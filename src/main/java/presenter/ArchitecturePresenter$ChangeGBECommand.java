/*
 * Undoable command that assigns a generic basic event to a component part through the part's own
 * setter. The model's EditReturn provides the status text and the undo record; unexecute replays
 * that record, and both directions show the part and refresh the presenter.
 */
package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.IUndo;

import view.MainWindow;

class ArchitecturePresenter$ChangeGBECommand extends Command {
   private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter;
   private CGenericBasicEvent event = null;
   private IUndo undo;
   private ArchitecturePresenter presenter;

   ArchitecturePresenter$ChangeGBECommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter compPartPresenter, CGenericBasicEvent event) {
      super(presenter);
      this.presenter = presenter;
      this.description = "change component part GBE.";
      this.compPartPresenter = compPartPresenter;
      this.event = event;
   }

   @Override
   public EditReturn execute() {
      // The event is passed on as given, and the model's verdict comes back in result.
      EditReturn result = this.compPartPresenter.part.setGenericBasicEvent(this.event);
      this.undo = result.getUndo();
      this.presenter.showPart(this.compPartPresenter);
      this.presenter.refresh();
      MainWindow.setStatusText(result.text);
      this.presenter.updateEverything();
      return result;
   }

   @Override
   public void unexecute() {
      // Uses the undo record from the most recent execute.
      this.undo.undo();
      this.presenter.showPart(this.compPartPresenter);
      this.presenter.refresh();
      this.presenter.updateEverything();
   }
}
