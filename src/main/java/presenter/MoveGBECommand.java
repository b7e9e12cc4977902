package presenter;

import model.CGenericBasicEvent;
import model.CPackage;
import model.EditReturn;
import model.IUndo;

import view.MainWindow;

	/**************************************************/
	/** Move command:
	 *  
	 *  Move gbe to a new package. Delete it in old package.
	 *                                                */
	/***********************************************/
	class MoveGBECommand extends Command {

		private ProjectMemberPresenter presenter;
		
		private CPackage targetPackage;

		private CGenericBasicEvent gbe;

		private IUndo removeUndo;
		
		private IUndo addUndo;

		MoveGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CPackage targetPackage, CGenericBasicEvent gbe) {
			super(h);
			
			this.presenter = presenter;
			this.targetPackage = targetPackage;
			
			description = "move generic basic event.";
			
			this.gbe = gbe;
		}

		@Override
		public EditReturn execute() {
		
			// The source package is read before the add, because adding changes the event's
			// library.
			CPackage oldPackage = gbe.getLibrary().getPackage();

			// Add gbe to new package:
			EditReturn er = targetPackage.addGenericBasicEvent(gbe, false);
				
			if (er.code != EditReturn.Editcodes.CHANGED)  {
				// failed to add gbe to the new package!
				MainWindow.setStatusText(er.text);

				return er;
			}
			
			// hold undo:
			addUndo = er.getUndo();
			
			// if successful in adding to new package, now delete in old package: 
			er = oldPackage.removeGenericBasicEvent(gbe);
			if (er.code != EditReturn.Editcodes.CHANGED)  {
				// failed to remove gbe from old package!
				MainWindow.setStatusText(er.text);

				// Roll back the add, so the event stays in the old package only; the lookup
				// attaches it to the old library again.
				addUndo.undo();
				oldPackage.getLibrary().getGenericBasicEvent(gbe.getName());
				return er;
			} else {
				removeUndo = er.getUndo();
			}

            // Make selected element known to the presenter:
			presenter.setSelectedGBE(gbe);

			return er;
		}

		@Override
		public void unexecute() {
			// undo both:
			removeUndo.undo();
			addUndo.undo();

			presenter.setSelectedGBE(gbe);
		}
	}
