/*
 * Modal dialog that asks for a package name, checks it against the project and the file system on
 * every edit, and passes an accepted name to Presenter.createPackage before closing. The
 * constructor builds the widgets through initComponents, sets the neutral prompt and attaches a
 * document listener. That listener calls updateCreateState on each insertion or removal, and
 * updateCreateState sets the message label and toggles the create button.
 */
package presenter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CProject;

/**
 * Presenter dialog for creating a new package.
 */

public final class CreatePackageDialog extends JDialog {
	private JButton cancelButton;
	JButton createButton;
	private JLabel messageLabel;
	JTextField nameField;
	private JLabel nameLabel;
	private JPanel buttonPanel;
	private JPanel packagePanel;

	/**
	 * Used only to look up existing package names during validation. It is dereferenced on each
	 * edit, so it must not be null.
	 */
	private final CProject project;

	/**
	 * Creates a new dialog to create a package in the project.
	 * @param owner The parent frame.
	 * @param project The current project (must not be null).
	 */
	public CreatePackageDialog(final Frame owner, final CProject project) {
		super(owner, true);
		this.setIconImage(Presenter.defaultDialogIconImage);
		this.project = project;
		this.initComponents();
		this.setLocationRelativeTo(owner);
		// Overwrites the red error text that initComponents set before pack(), which sized the
		// dialog to fit that longer text.
		this.messageLabel.setText("Select name of the new package.");
		this.messageLabel.setForeground(Color.black);
		// changedUpdate reports only attribute changes, so validation runs on insertions and
		// removals alone.
		this.nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				updateCreateState();
			}
			@Override
			public void removeUpdate(final DocumentEvent e) {
				updateCreateState();
			}
			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});
	}

	private void initComponents() {

		this.messageLabel = new JLabel();
		this.packagePanel = new JPanel();
		this.nameLabel = new JLabel();
		this.nameField = new JTextField();
		this.buttonPanel = new JPanel();
		this.createButton = new JButton();
		this.cancelButton = new JButton();

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Create Package");
		this.setLocationByPlatform(true);
		this.setModal(true);
		// Blocks only windows in the owner's document tree, not the whole application.
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		this.getContentPane().setLayout(new GridBagLayout());

		this.messageLabel.setForeground(new java.awt.Color(255, 51, 51));
		this.messageLabel.setText("A package with this name already exists in the project.");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(5, 2, 5, 2);
		this.getContentPane().add(this.messageLabel, gridBagConstraints);

		this.packagePanel.setLayout(new GridBagLayout());

		this.nameLabel.setText("Package name:");
		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
		this.packagePanel.add(this.nameLabel, gridBagConstraints2);

		this.nameField.setColumns(40);
		this.nameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				nameFieldActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new Insets(2, 0, 2, 0);
		this.packagePanel.add(this.nameField, gridBagConstraints3);

		GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		this.getContentPane().add(this.packagePanel, gridBagConstraints4);

		// Unlike in the model dialog, this button is never disabled up front, so it is enabled
		// before the first edit of the name.
		this.createButton.setText("Create");
		this.createButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				createButtonActionPerformed(evt);
			}
		});
		this.buttonPanel.add(this.createButton);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		this.buttonPanel.add(this.cancelButton);

		GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
		this.getContentPane().add(this.buttonPanel, gridBagConstraints6);

		this.pack();
	}

	private void nameFieldActionPerformed(final java.awt.event.ActionEvent evt) {
		// Enter in the name field moves the focus to the create button
		if (this.createButton.isEnabled()) {
			this.createButton.requestFocus();
		}
	}

	private void cancelButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	private void createButtonActionPerformed(final java.awt.event.ActionEvent e) {
		// Passes the raw field text without trimming. The dialog closes only if createPackage
		// returns normally.
		Presenter.createPackage(this.nameField.getText());
		this.dispose();
	}

	/**
	 * The checks stop at the first failure: first a name already used by a package in the project,
	 * then a name whose path under the project directory cannot be canonicalized. An empty field
	 * gets no special case and goes through the same checks.
	 */
	final void updateCreateState() {
		String name = this.nameField.getText();

		if (this.project.getPackage(name) != null) {
			this.messageLabel.setText("A package with this name already exists.");
			this.messageLabel.setForeground(Color.red);
			this.createButton.setEnabled(false);
			return;
		}

		// getCanonicalFile is called only for its IOException, and the resolved path is discarded.
		File candidate = new File(Presenter.getProjectDirectory(),
				name);
		try {
			candidate.getCanonicalFile();
			this.messageLabel.setText("Select name of the new package.");
			this.messageLabel.setForeground(Color.black);
			this.createButton.setEnabled(true);
			this.createButton.setSelected(true);
		} catch (IOException ex) {
			this.messageLabel.setText("The name is not a valid file name.");
			this.messageLabel.setForeground(Color.red);
			this.createButton.setEnabled(false);
		}
	}
	
}
