package presenter;

import model.CGenericBasicEvent;
import model.CPackage;
import model.EditReturn;
import model.IUndo;

import view.MainWindow;

	/**************************************************/
	/** Create command:
	 *  
	 *  Create duplicate or create new gbe
	 *  in the given package.
	 *  
	 *  The undo actions are kept to
	 *  remove the created gbe again.
	 *                                                */
	/***********************************************/
	class CreateGBECommand extends Command {

		private ProjectMemberPresenter presenter;
		
		private CGenericBasicEvent sourceGbe = null;

		private CPackage targetPackage;
		
		private String gbeName;

		private IUndo addUndo;
		
		private IUndo createUndo;

		CreateGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CPackage targetPackage, String newGbeName) {
			super(h);
			
			this.presenter = presenter;
			this.targetPackage = targetPackage;
			
			description = "create generic basic event.";
			this.gbeName = newGbeName;
		}

		CreateGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CPackage targetPackage, String newGbeName, CGenericBasicEvent sourceGbe) {
			super(h);

			this.presenter = presenter;
			this.targetPackage = targetPackage;
			
			description = "create generic basic event.";

			this.gbeName = newGbeName;

			this.sourceGbe = sourceGbe;
		}

		@Override
		public EditReturn execute() {
			EditReturn er;
			if (sourceGbe == null) {
				 er = targetPackage.createGenericBasicEvent(gbeName);				
			} else {
				er = targetPackage.createGenericBasicEvent(gbeName, sourceGbe);
			}
			
			MainWindow.setStatusText(er.text);
			
			// The undo action is kept whatever the result code is. Only a successful command is
			// pushed, so unexecute runs after success.
			createUndo = er.getUndo();
			
			if (er.code == EditReturn.Editcodes.CHANGED) {
				// In case of success determine the new generic basic event:

				CGenericBasicEvent gbe = targetPackage.getLibrary().getGenericBasicEvent(gbeName);

				// Only for a newly created (not duplicated) gbe the presenter registers an additional undo action:
				if (sourceGbe == null) {
					addUndo = presenter.registerGBEUndo(gbe);
				}

				// Select the new generic basic event in the presenter:
				presenter.setSelectedGBE(gbe);
			}
			
			return er;
		}

		@Override
		public void unexecute() {
			// Undo runs in reverse order: first the presenter's registration, then the creation
			// itself.
			if (addUndo != null) {
				// addUndo is null in the case we did duplicate!
				addUndo.undo();
			}

			createUndo.undo();

			// Deselect - not selected anymore as created gbe has been deleted:
			presenter.setSelectedGBE(null);
		}
	}
