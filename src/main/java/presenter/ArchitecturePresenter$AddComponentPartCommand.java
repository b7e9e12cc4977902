package presenter;

import java.util.ArrayList;
import java.util.List;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CArchComponent;
import model.architecture.Input;
import model.architecture.Output;

import view.MainWindow;

/**
 * Undoable command that inserts an input or output part into a component at a given index.
 */
class ArchitecturePresenter$AddComponentPartCommand extends Command {
		// undo object /////////////////////////////////////////////////////////			
		private IUndo undo;		
		
		// this list keeps the previous state of the parts list.
		private final List previousParts;
		
		// content ///////////////////////////////////////////////////////////// 
		// part presenter to be added
		private final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter;
		
		// index at which the new part is to be inserted
		private final int index;
		/////////////////////////////////////////////////////////////////////////
		
		// presenter the part is added in
		private ArchitecturePresenter presenter;
		
		ArchitecturePresenter$AddComponentPartCommand(ArchitecturePresenter presenter,
				ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter, int index) {
			// remember presenter
			super(presenter);
			this.presenter = presenter;
			
			// part to be added
			this.partPresenter = partPresenter;
			
			// index to insert at
			this.index = index;
			
			// copy the previous state of all parts
			ArchitecturePresenter$ArchCompPresenter compPresenter = this.partPresenter.presenter;
			// Snapshot taken at construction, so unexecute restores the part order as it was
			// before this command was created.
			this.previousParts = new ArrayList(compPresenter.partPresenters);
		}
				
		@Override
		public EditReturn execute() {
			EditReturn er;
			
			CArchComponent component = this.partPresenter.part.getComponent();
			
			// Only inputs and outputs can be added on their own; any other part type is refused
			// without touching the model.
			if (this.partPresenter.part instanceof Input) { // input
				er = component.addInput(
					(Input)this.partPresenter.part);
			} else if (this.partPresenter.part instanceof Output) { // output
				er = component.addOutput(
					(Output)this.partPresenter.part); 
			} else {				
				return new EditReturn(		// other types of component parts 
						EditReturn.Editcodes.OP_NOT_POSS, // can't be added separately to a component
						"Cannot add logic.",
						null);
			}

			// store undo, insert part into view
			if (er.code == EditReturn.Editcodes.CHANGED) {
				this.undo = er.getUndo();
				ArchitecturePresenter$ArchCompPresenter presenter = this.partPresenter.presenter;
				// Index is a position in the part presenter list; it must lie between 0 and the
				// list size, or add throws.
				presenter.partPresenters.add(index, this.partPresenter); 
				presenter.layoutParts();
				this.presenter.selectComponentPart(this.partPresenter);
			}
					
			MainWindow.setStatusText(er.text);
			
			// mark changed
			this.presenter.markChanged();

			// update
			this.presenter.updateEverything();
			
			return er;
		}		
		
		/**
		 * Relies on execute having succeeded; if the model refused the part, undo is null and this
		 * throws.
		 */
		@Override
		public void unexecute() {
			// remove part from model.
			this.undo.undo();
			
			// remove parts and re-add old ones.
			ArchitecturePresenter$ArchCompPresenter presenter = this.partPresenter.presenter;
			// Replaces the whole list instead of removing one entry, which also undoes any
			// reordering since the snapshot.
			presenter.partPresenters.clear();
			presenter.partPresenters.addAll(this.previousParts);
			
			// re-layout component and its parts.
			presenter.layoutParts();
			
			// reselect the original component.
			this.presenter.selectOnlyComponent(presenter);
			
			// mark document dirty/ changed.
			this.presenter.markChanged();
			
			// update.
			this.presenter.updateEverything();
		}
	}
