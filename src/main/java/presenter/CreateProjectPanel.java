/*
 * Form panel with a project-name field prefilled with "MyProject" and a checkbox, checked by
 * default, for creating a directory below the selected one. It has no listeners or validation of
 * its own, and it exposes both widgets as package-private fields.
 */
package presenter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Presenter panel for creating a new project.
 */

public final class CreateProjectPanel extends JPanel {
	/**
	 * Package-private, like nameField, so code in the presenter package can read the user's
	 * choice.
	 */
	JCheckBox createDirCheckBox;
	private JLabel nameLabel;
	JTextField nameField;

	/**
	 * Creates a new panel getting the name and directory choice of a new project.
	 */
	public CreateProjectPanel() {
		this.nameLabel = new JLabel();
		this.nameField = new JTextField();
		this.createDirCheckBox = new JCheckBox();
		
		this.setLayout(new GridBagLayout());
		this.nameLabel.setText("Project name:");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 4, 0, 4);
		this.add(this.nameLabel, gridBagConstraints1);
		this.nameField.setColumns(20);
		this.nameField.setText("MyProject");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		this.add(this.nameField, gridBagConstraints2);

		this.createDirCheckBox.setSelected(true);
		this.createDirCheckBox.setText("Create directory below selected directory");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		// A gridwidth of 2 lets the checkbox span both the label column and the field column of
		// the row above.
		gridBagConstraints3.gridwidth = 2;
		this.add(this.createDirCheckBox, gridBagConstraints3);
	}
	
}
