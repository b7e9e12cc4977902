/*
 * Records a change of a project member's description in one language as an undoable command.
 * execute stores the current text, writes the new one and refreshes the tab title and graphics,
 * and unexecute writes the stored text back and also refreshes the properties panel.
 */
package presenter;

import model.EditReturn;

/**************************************************/
/** Change the description of the project member	
 * 
 *                                                                */
/***********************************************/
class ChangeDescriptionCommand extends Command {	

	private ProjectMemberPresenter presenter;
	
	private String languageCode;
	
	/**************************************************/
	/** Store the new description for the member.
	 */
	/***********************************************/
	ChangeDescriptionCommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, String newDescription) {
		super(h);
		this.presenter = presenter;
		description = "change description.";
		// The language is fixed when the command is built, so undo and redo touch that language
		// even after the selected language changes.
		languageCode = Presenter.getSelectedLanguageString();
		this.newDescription = newDescription;
	}
	
	/**************************************************/
	/** Store old description
	 *	Enter changed description into the object
	 */
	/***********************************************/
	@Override
	public EditReturn execute() {
		oldDescription = presenter.getMember().getDescription(languageCode);
		EditReturn er; 
		if (presenter.getMember().setDescription(languageCode, newDescription)) {
			er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
		} else {
			er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		}
		
		Presenter.updateTabTitle(h);
		presenter.updateGraphicsPanel();
		// The first run comes from typing into the description text, so the properties panel is
		// refreshed only on later runs such as redo.
		if (executedOnce) {
			presenter.updatePropertiesPanel();
		}
		executedOnce = true;
		return er;
	}
	
	/**************************************************/
	/** Restore old description into the object
	 */
	/***********************************************/
	@Override
	public void unexecute() {
		presenter.getMember().setDescription(languageCode, oldDescription);
		Presenter.updateTabTitle(h);
		presenter.updateGraphicsPanel();
		presenter.updatePropertiesPanel();
	}	 
	
	private boolean executedOnce=false;

	String oldDescription;

	String newDescription;
}
