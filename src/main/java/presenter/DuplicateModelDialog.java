/*
 * Lets the user save a copy of the presenter's model into a chosen package under a new name. The
 * constructor fills the package combo box from the project's sorted package names, preselects the
 * model's own package, prefills the name and validates it once. From then on, every package change
 * and every edit of the name runs updateStatus, which sets the status label and enables or
 * disables Duplicate. Duplicate passes the resolved package and the typed name to the presenter's
 * saveModelAs and closes the dialog; Cancel only closes it.
 */
package presenter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CModel;
import model.CPackage;
import model.CProject;

/**
 * Dialog with text field for model name and combo box of packages.
 *
 */
@SuppressWarnings({ "rawtypes", "serial" })
public final class DuplicateModelDialog extends JDialog {

	private JPanel buttonPanel;
	private JButton cancelButton;
	private JLabel statusLabel;
	private JPanel namePanel;

	JTextField nameField;
	private JLabel nameLabel;
	JButton duplicateButton;

	private JLabel packageLabel;
	JComboBox packageComboBox;
	
	// Presenter that performs the save. model is the presenter's model, captured at construction;
	// it supplies the project, the default package and the default name.
	final ProjectModelPresenter modelPresenter;
	final CModel model;	

	/**
	 * Constructor.
	 *
	 * @param parent window (frame)
	 * @param presenter presenter of original model 
	 */
	public DuplicateModelDialog(final Frame parent, ProjectModelPresenter presenter) {
		super(parent, true);
		this.setIconImage(Presenter.defaultDialogIconImage);
		this.modelPresenter = presenter;
		this.model = presenter.model;
		
		final DuplicateModelDialog dialog = this;

		this.statusLabel = new JLabel();
		this.buttonPanel = new JPanel();
		this.packageLabel = new JLabel();
		this.packageComboBox = new JComboBox();
		this.nameLabel = new JLabel();
		this.nameField = new JTextField();
		this.namePanel = new JPanel();
		this.duplicateButton = new JButton();
		this.cancelButton = new JButton();

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle("Duplicate Model");
		this.setIconImage(null);
		this.setLocationByPlatform(true);
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.setName(""); // NOI18N
		this.getContentPane().setLayout(new GridBagLayout());

		// The explicit updateStatus call below replaces this red text before the dialog is shown,
		// since every branch of updateStatus sets its own text.
		statusLabel.setForeground(new Color(255, 51, 51));
		statusLabel.setText("A model with this name already exists in the selected package or in the global package.");
		GridBagConstraints labelConstraints;
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 1;
		labelConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		this.getContentPane().add(statusLabel, labelConstraints);

		namePanel.setLayout(new GridBagLayout());

		packageLabel.setText("New package:");
		GridBagConstraints pnameLabelC = new GridBagConstraints();
		pnameLabelC.gridx = 0;
		pnameLabelC.gridy = 0;
		pnameLabelC.anchor = GridBagConstraints.WEST;
		pnameLabelC.insets = new java.awt.Insets(4, 4, 4, 4);
		namePanel.add(packageLabel, pnameLabelC);
		// Added before the combo box is filled, so filling and preselecting already run
		// updateStatus against the still empty name; the later explicit call gives the result that
		// counts.
		packageComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				updateStatus();
			}
		});
		GridBagConstraints packageC = new GridBagConstraints();
		packageC.gridx = 1;
		packageC.gridy = 0;
		packageC.fill = GridBagConstraints.HORIZONTAL;
		namePanel.add(packageComboBox, packageC);

		nameLabel.setText("New model name:");
		GridBagConstraints nameLabelC = new GridBagConstraints();
		nameLabelC.gridx = 0;
		nameLabelC.gridy = 1;
		nameLabelC.insets = new java.awt.Insets(4, 4, 4, 4);
		namePanel.add(nameLabel, nameLabelC);

		nameField.setColumns(40);
		// Enter only moves focus to Duplicate while Duplicate is enabled, so a blocked name cannot
		// be confirmed from the field.
		nameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				if(duplicateButton.isEnabled()) {
					duplicateButton.requestFocus();
				}
			}
		});
		GridBagConstraints nameFieldC = new GridBagConstraints();
		nameFieldC.gridx = 1;
		nameFieldC.gridy = 1;
		nameFieldC.fill = GridBagConstraints.HORIZONTAL;
		nameFieldC.insets = new java.awt.Insets(2, 0, 2, 0);
		namePanel.add(nameField, nameFieldC);

		GridBagConstraints namePanelC;
		namePanelC = new GridBagConstraints();
		namePanelC.insets = new java.awt.Insets(5, 5, 5, 5);
		this.getContentPane().add(namePanel, namePanelC);

		this.buttonPanel.setLayout(new java.awt.GridLayout(1, 0));

		this.duplicateButton.setText("Duplicate");
		this.duplicateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				// Resolves the package through the model's project, the same lookup updateStatus
				// uses, so the package that was checked is the one saved into.
				CPackage targetPackage = model.getProject().getPackage((String)packageComboBox.getSelectedItem());				
				// No check is repeated here; the button's enabled state, kept current by
				// updateStatus, is what gates the save.
				modelPresenter.saveModelAs(targetPackage, nameField.getText());
				dialog.dispose();
			}
		});
		this.buttonPanel.add(this.duplicateButton);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				dialog.dispose();
			}
		});
		this.buttonPanel.add(this.cancelButton);

		GridBagConstraints buttonPanelC = new GridBagConstraints();
		buttonPanelC.gridx = 0;
		buttonPanelC.gridy = 2;
		buttonPanelC.insets = new java.awt.Insets(10, 5, 5, 5);
		this.getContentPane().add(this.buttonPanel, buttonPanelC);

		this.pack();

		this.setLocationRelativeTo(parent);

		// initialize package combo box
		List<String> packageNames = this.model.getProject().getSortedPackageNames();
		packageComboBox.removeAllItems();
		for (String pn : packageNames) {
			packageComboBox.addItem(pn);
		}
		// Starts in the original model's package, so the default copy lands next to it.
		packageComboBox.setSelectedItem(model.getPackage().getPackageName());

		// initialize name field
		this.nameField.setText(this.model.getName() + "_");
		updateStatus();
		
		// Added after the name is prefilled, so the prefill does not run a check; the prefilled
		// name is checked explicitly above.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent arg0) {
				// not called
			}

			public void removeUpdate(final DocumentEvent arg0) {
				updateStatus();
			}

			public void insertUpdate(final DocumentEvent arg0) {
				updateStatus();
			}
		});
	}

	/**
	 * Checks the current name (and package) of the model and modifies the
	 * status label accordingly.
	 */
	final void updateStatus() {
		CProject project = this.model.getProject();
		CPackage targetPackage = project.getPackage((String)packageComboBox.getSelectedItem());
		String newName = nameField.getText();

		// check if a model with this name already exists in the package
		if (targetPackage.getModel(newName) != null) {
			this.statusLabel.setText("A model with this name already exists in the package.");
			this.statusLabel.setForeground(Color.red);
			duplicateButton.setEnabled(false);
			return;
		}

		// check potential name conflict with globals
		if (!targetPackage.isGlobalPackage()) {
			CPackage globalPackage = project.getGlobalPackage();
			CModel globalModel = globalPackage.getModel(newName);
			if (globalModel != null) {
				// name conflicts with global model; blocked if it is referenced in another model
				if (targetPackage.isReferenceInOtherModel(globalModel)) {
					this.statusLabel.setText("A model with this name already exists in the global package.");
					this.statusLabel.setForeground(Color.red);
					duplicateButton.setEnabled(false);
					return;
				}
			}
		}

		// check validity of the filename
		File f = new File(Presenter.getProjectDirectory(), newName);
		try {
			f.getCanonicalFile();
		} catch (IOException e) {
			this.statusLabel.setText("The model name is not a valid file name.");
			statusLabel.setForeground(Color.red);
			duplicateButton.setEnabled(false);
			return;
		}

		// All checks passed: black prompt, Duplicate enabled.
		this.statusLabel.setText("Select package and name of the duplicated model.");
		this.statusLabel.setForeground(Color.black);
		duplicateButton.setEnabled(true);
	}
}
