package presenter;

import model.EditReturn;
import model.IUndo;
import model.architecture.CArchComponent;
import model.architecture.CArchitecture;

import view.MainWindow;

/**
 * Undoable command that adds a prepared component and its presenter to the architecture.
 */
class ArchitecturePresenter$AddComponentCommand extends Command {	
	// object managing undos
		private IUndo undo;
		
		// new component
		private CArchComponent component;

		private ArchitecturePresenter$ArchCompPresenter compPresenter;
		
		// presenter the component is added to
		private ArchitecturePresenter presenter;
		
		ArchitecturePresenter$AddComponentCommand(ArchitecturePresenter presenter,
								  ArchitecturePresenter$ArchCompPresenter compPresenter) {
			// remember presenter
			super(presenter);
			this.presenter = presenter;
			
			description = "create/duplicate and add component.";
			
			//component
			this.compPresenter = compPresenter;
			// The component is taken from the presenter here, so execute and unexecute always act
			// on the same object.
			this.component = compPresenter.component;
		}
		
		
		@Override
		public EditReturn execute() {
			// try to add component
			EditReturn er;
			// The presenter list and selection change only when the model reports a change;
			// otherwise only mode, status text and view are updated.
			if ((er = ((CArchitecture) presenter.model).addComponent(this.component)).isChanged()) {
				// store undo
				this.undo = er.getUndo();
				
				// add presenter
				presenter.compPresenters.add(this.compPresenter);

				// select new component
				presenter.selectOnlyComponent(this.compPresenter);
				
				// select first part
				presenter.selection.selectPart(
					this.compPresenter.partPresenters.get(0));
				
				// layout parts
				this.compPresenter.layoutParts();
			}
			
			// enter select mode
			presenter.setMode(ArchitecturePresenter$Modes.SELECT);

			// mark changed
			presenter.markChanged();
			
			MainWindow.setStatusText(er.text);

			// update view
			presenter.updateEverything();
			
			return er;
		}
		
		
		@Override
		public void unexecute() {	
			// find presenter to be removed
			ArchitecturePresenter$ArchCompPresenter compToRemove = null;
			// Matches by identity, not equals, to find exactly the presenter holding this
			// component.
			for (ArchitecturePresenter$ArchCompPresenter compPresenter
					: presenter.compPresenters) {
				if (compPresenter.component == this.component) {
					compToRemove = compPresenter;
					break;
				}
			}
			
			// make sure we did not break something
			if (compToRemove == null)
				return;
			
			// remove the presenter
			presenter.compPresenters.remove(compToRemove);
			
			// undo operation
			this.undo.undo();

			// select the component
			presenter.selectOnlyComponent(this.compPresenter);
			
			// mark changed
			presenter.markChanged();

			// update view
			presenter.updateEverything();
		}
}
