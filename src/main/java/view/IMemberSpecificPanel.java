package view;

import javax.swing.JPanel;

import presenter.ProjectMemberPresenter;

/**
 * The part of the properties panel that belongs to one kind of project member.
 */
public abstract class IMemberSpecificPanel extends JPanel {

	/**
	 * Shows the properties of p. The panels here hide themselves when p is of another member type.
	 */
	public abstract void updateDisplayedProperties(ProjectMemberPresenter p);
}
