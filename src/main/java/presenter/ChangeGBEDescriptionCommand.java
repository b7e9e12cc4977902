package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;

import view.MainWindow;

/**************************************************/
/** Change the description of a gbe	
 * 
 *                                                                */
/***********************************************/
class ChangeGBEDescriptionCommand extends Command {
	
	private ProjectMemberPresenter presenter;
	
    private String languageCode;
    
    CGenericBasicEvent gbe=null;
	/**************************************************/
	/** Store the gbe and its new description.
	 */
	/***********************************************/
	ChangeGBEDescriptionCommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CGenericBasicEvent gbe, String newDescription) {
		super(h);
		
		this.presenter = presenter;
		
		languageCode = Presenter.getSelectedLanguageString();

		description = "change description of generic basic event.";

		this.gbe = gbe;
		
		this.newDescription = newDescription;
	}
	
	/**************************************************/
	/** Store old description
	 *	Enter changed description into the object
	 */
	/***********************************************/
	@Override
	public EditReturn execute() {		
		// This is read on every execute, so a redo captures the text as it is at that moment.
		oldDescription = gbe.getDescription(languageCode); // The current one!
		EditReturn er; 
		// A successful change reports CHANGED_NO_UNDO, so the presenter merges consecutive edits
		// of the same event into one history entry.
		if (gbe.setDescription(languageCode, newDescription)) {
			er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
		} else {
			er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		}
		
		MainWindow.setStatusText(er.text);
		
        // Make selected element known to the presenter:
		if (executedOnce) {
			presenter.setSelectedGBE(gbe);
		}

		presenter.updateGraphicsPanel();

		executedOnce = true;
		return er;
	}
	
	/**************************************************/
	/** Restore old description into the object
	 */
	/***********************************************/
	@Override
	public void unexecute() {
		// Unlike ChangeDescriptionCommand, this does not refresh the graphics panel. The view
		// updates only through setSelectedGBE.
		gbe.setDescription(languageCode, oldDescription);
		
		// Make selected element known to the presenter:
		presenter.setSelectedGBE(gbe);
	}	
	
	private boolean executedOnce=false;

	String oldDescription;

	String newDescription;
}
