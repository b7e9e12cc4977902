/*
 * Command that changes a component's description text for one language. The language is read when
 * the command is built, so execute and unexecute touch the same language even if the selection
 * changes later. execute saves the current text before writing, and unexecute writes that saved
 * text back, so undo is handled here instead of by the model.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.architecture.CArchComponent;

class ArchitecturePresenter$ChangeCompDescriptionCommand extends Command {
   final CArchComponent component;
   private ArchitecturePresenter$ArchCompPresenter compPresenter;
   private String language;
   private boolean executed = false;
   String newDescription;
   String oldDescription;
   ArchitecturePresenter presenter;

   ArchitecturePresenter$ChangeCompDescriptionCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchCompPresenter compPresenter, String newDescription) {
      super(presenter);
      this.presenter = presenter;
      this.compPresenter = compPresenter;
      this.component = compPresenter.component;
      this.description = "change description of component.";
      this.language = Presenter.getSelectedLanguageString();
      this.newDescription = newDescription;
   }

   @Override
   public EditReturn execute() {
      // Captured on every execute, so a redo records whatever text is present at that moment.
      this.oldDescription = this.component.getDescription(this.language);
      EditReturn result;
      if(this.component.setDescription(this.language, this.newDescription)) {
         // CHANGED_NO_UNDO because this command keeps the old text itself.
         result = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
      } else {
         result = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      }

      this.presenter.refresh();
      // only a redo has to show the component again
      if(this.executed) {
         this.presenter.showComp(this.compPresenter);
      }

      this.executed = true;
      return result;
   }

   @Override
   public void unexecute() {
      this.component.setDescription(this.language, this.oldDescription);
      this.presenter.refresh();
      // Shows the component so the restored text is visible.
      this.presenter.showComp(this.compPresenter);
   }
}
