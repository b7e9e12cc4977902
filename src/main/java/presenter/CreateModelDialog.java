/*
 * Modal dialog that collects a package, a model name and a model type, hands them to
 * Presenter.createModel and then closes. The constructor builds the widgets through initComponents
 * and fills the package combo from the project's sorted package names. It also attaches a document
 * listener, so every insertion or removal in the name field reruns updateCreateState. That method
 * shows a prompt or an error in the message label. It is the only code here that enables the
 * create button, and it does so once the name passes every check.
 */
package presenter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CModel;
import model.CPackage;
import model.CProject;

/**
 * Presenter dialog for creating a new model.
 */

public final class CreateModelDialog extends JDialog {

	/**
	 * Enumeration type for the various model types to be created.
	 */
	public enum modelTypes {
		/**
		 * Each constant matches one radio button in the type panel and is passed to
		 * Presenter.createModel.
		 */
		EVENTTREE,
		COMPONENT,
		FAULTTREE,
		RBD,
		MARKOV,
		ARCHITECTURE
	}

	/**
	 * Holds the six type radio buttons so that at most one of them is selected at a time.
	 */
	private ButtonGroup buttonGroup;
	private JButton cancelButton;
	JRadioButton architectureButton;
	JRadioButton markovButton;
	JRadioButton faultTreeButton;
	JRadioButton rbdButton;
	JRadioButton componentButton;
	JButton createButton;
	JComboBox packageCombo;
	private JLabel messageLabel;
	JTextField nameField;
	JRadioButton eventTreeButton;
	private JLabel nameLabel;
	private JLabel packageLabel;
	private JLabel typeLabel;
	private JPanel buttonPanel;
	private JPanel packagePanel;
	private JPanel typePanel;
	
	/**
	 * Source of the package names in the combo and of the packages looked up during validation and
	 * creation. It must not be null, because the constructor dereferences it right away.
	 */
	final CProject project;

	/**
	 * Creates a new dialog to create a model in the project.
	 * It shows only the packages in the project.
	 * @param owner The parent frame.
	 * @param project The current project (must not be null).
	 * @param selectedName The name of the package selected initially.
	 */
	public CreateModelDialog(final Frame owner, final CProject project,
			final String selectedName) {
		super(owner, true);
		this.setIconImage(Presenter.defaultDialogIconImage);
		this.project = project;
		initComponents();
		this.setLocationRelativeTo(owner);
		// The index stays 0 when no name equals selectedName, so the first package is preselected;
		// if names repeat, the last match wins. The list must not be empty, because
		// setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
		List<String> names = project.getSortedPackageNames();
		this.packageCombo.removeAllItems();
		int index = 0;
		int selectedIndex = 0;
		for (String name : names) {
			this.packageCombo.addItem(name);
			if (name.equals(selectedName)) {
				selectedIndex = index;
			}
			++index;
		}
		this.packageCombo.setSelectedIndex(selectedIndex);
		// Replaces the red placeholder text set in initComponents with the neutral prompt. The
		// create button stays disabled until the first edit of the name.
		this.messageLabel.setText("Select package and name of the new model.");
		this.messageLabel.setForeground(Color.black);
		// Insertions and removals cover typing and pasting. changedUpdate reports only attribute
		// changes, which a plain text field's document does not produce, so it is left empty.
		this.nameField.getDocument().addDocumentListener(
				new DocumentListener() {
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

		this.buttonGroup = new ButtonGroup();
		this.messageLabel = new JLabel();
		this.packagePanel = new JPanel();
		this.packageLabel = new JLabel();
		this.packageCombo = new JComboBox();
		this.nameLabel = new JLabel();
		this.nameField = new JTextField();
		this.typePanel = new JPanel();
		this.typeLabel = new JLabel();
		this.eventTreeButton = new JRadioButton();
		this.architectureButton = new JRadioButton();
		this.componentButton = new JRadioButton();
		this.faultTreeButton = new JRadioButton();
		this.rbdButton = new JRadioButton();
		this.markovButton = new JRadioButton();
		this.buttonPanel = new JPanel();
		this.createButton = new JButton();
		this.cancelButton = new JButton();

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Create New Model");
		this.setIconImage(null);
		this.setLocationByPlatform(true);
		this.setModal(true);
		// Document modality blocks only windows in the owner's document tree, which replaces the
		// application-wide modality that setModal(true) implies.
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		this.setName("");
		this.getContentPane().setLayout(new GridBagLayout());

		// The long red error text is in place when pack() runs at the end of this method, so the
		// dialog is sized wide enough for it. The constructor then swaps in the shorter prompt.
		this.messageLabel.setForeground(new java.awt.Color(255, 51, 51));
		this.messageLabel.setText("A model with this name already exists in " +
		"the selected package or in the global package.");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		this.getContentPane().add(this.messageLabel, gridBagConstraints);

		this.packagePanel.setLayout(new GridBagLayout());
		this.packageLabel.setText("Package:");
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
		this.packagePanel.add(this.packageLabel, gridBagConstraints1);

		this.packageCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				packageComboItemStateChanged(evt);
			}
		});
		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		this.packagePanel.add(this.packageCombo, gridBagConstraints2);

		this.nameLabel.setText("Model name:");
		GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
		this.packagePanel.add(this.nameLabel, gridBagConstraints3);

		this.nameField.setColumns(40);
		this.nameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				nameFieldActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(2, 0, 2, 0);
		this.packagePanel.add(this.nameField, gridBagConstraints4);

		GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
		this.getContentPane().add(this.packagePanel, gridBagConstraints6);

		// PAGE_AXIS stacks the label and the six radio buttons vertically, in the same order that
		// createButtonActionPerformed tests them.
		this.typePanel.setLayout(new BoxLayout(this.typePanel, BoxLayout.PAGE_AXIS));

		this.typeLabel.setText("Select type of new model:");
		this.typePanel.add(this.typeLabel);

		this.buttonGroup.add(this.eventTreeButton);
		this.eventTreeButton.setText("Event tree");
		this.typePanel.add(this.eventTreeButton);

		this.buttonGroup.add(this.architectureButton);
		this.architectureButton.setText("Architecture");
		this.typePanel.add(this.architectureButton);

		this.buttonGroup.add(this.componentButton);
		this.componentButton.setText("Complex component");
		this.typePanel.add(this.componentButton);

		this.buttonGroup.add(this.faultTreeButton);
		// Fault tree is the preselected type, so a type is chosen even if the user never touches
		// the group.
		this.faultTreeButton.setSelected(true);
		this.faultTreeButton.setText("Fault tree");
		this.typePanel.add(this.faultTreeButton);

		this.buttonGroup.add(this.rbdButton);
		this.rbdButton.setText("Reliability block diagram");
		this.typePanel.add(this.rbdButton);

		this.buttonGroup.add(this.markovButton);
		this.markovButton.setText("Markov model");
		this.typePanel.add(this.markovButton);

		GridBagConstraints gridBagConstraints13;
		gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
		this.getContentPane().add(this.typePanel, gridBagConstraints13);

		this.buttonPanel.setLayout(new GridLayout(1, 2, 5, 10));

		this.createButton.setText("Create");
		// Stays disabled until updateCreateState accepts a name.
		this.createButton.setEnabled(false);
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

		GridBagConstraints gridBagConstraints15;
		gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 3;
		gridBagConstraints15.insets = new Insets(10, 5, 5, 5);
		this.getContentPane().add(this.buttonPanel, gridBagConstraints15);

		this.pack();
	}

	private void packageComboItemStateChanged(final java.awt.event.ItemEvent e) {
	}

	/**
	 * Enter does not create the model itself. When the name is rejected the button is disabled,
	 * and the focus stays in the field.
	 */
	private void nameFieldActionPerformed(final java.awt.event.ActionEvent e) {
		// Enter in the name field moves the focus to the create button
		if (this.createButton.isEnabled()) {
			this.createButton.requestFocus();
		}
	}

	/**
	 * Discards the input, and no model is created.
	 */
	private void cancelButtonActionPerformed(final java.awt.event.ActionEvent e) {
		this.dispose();
	}

	private void createButtonActionPerformed(final java.awt.event.ActionEvent e) {

		// The package is looked up again by the combo's selected name, so it is the one selected
		// at click time.
		CPackage cp = this.project.getPackage((String) this.packageCombo.getSelectedItem());
		String name = this.nameField.getText();
		// The buttons are tested in layout order. type stays null only if no button in the group
		// is selected.
		modelTypes type;
		if (this.eventTreeButton.isSelected()) {
			type = modelTypes.EVENTTREE;
		} else if (this.architectureButton.isSelected()) {
			type = modelTypes.ARCHITECTURE;
		} else if (this.componentButton.isSelected()) {
			type = modelTypes.COMPONENT;
		} else if (this.faultTreeButton.isSelected()) {
			type = modelTypes.FAULTTREE;
		} else if (this.rbdButton.isSelected()) {
			type = modelTypes.RBD;
		} else if (this.markovButton.isSelected()) {
			type = modelTypes.MARKOV;
		} else {
			type = null;
		}

		// If createModel throws, dispose is never reached and the dialog stays open.
		Presenter.createModel(cp, name, type);
		this.dispose();
	}

	/**
	 * Runs the checks in order, and each failure returns early with the button disabled. An empty
	 * name keeps the black prompt. A name that already exists in the selected package, or a
	 * conflicting global model, shows a red error. A name that cannot be canonicalized under the
	 * project directory shows an invalid-name error. Only when every check passes is the button
	 * enabled.
	 */
	final void updateCreateState() {

		String packageName = (String) this.packageCombo.getSelectedItem();
		CPackage selectedPackage = this.project.getPackage(packageName);

		String modelName;
		modelName = this.nameField.getText();
		// A missing or empty name is not shown as an error: the prompt stays black, and creation
		// is blocked.
		if (modelName == null) {
			this.messageLabel.setText(
			"Select package and name of the new model.");
			this.messageLabel.setForeground(Color.black);
			this.createButton.setEnabled(false);
			return;
		} else if (modelName.isEmpty()) {
			this.messageLabel.setText(
			"Select package and name of the new model.");
			this.messageLabel.setForeground(Color.black);
			this.createButton.setEnabled(false);
			return;
		}
		
		// Example: with a model "Pump" in the selected package, typing "Pump" stops here, while
		// "Pump2" moves on to the next check.
		if (selectedPackage.getModel(modelName) != null) {
			this.messageLabel.setText(
			"A model with this name already exists in the package.");
			this.messageLabel.setForeground(Color.red);
			this.createButton.setEnabled(false);
			return;
		}
		
		// Only a non-global package is checked against the global one. A global model with the
		// same name blocks creation only when selectedPackage.isReferenceInOtherModel(m) returns
		// true; otherwise the name is accepted.
		if (!selectedPackage.isGlobalPackage()) {
			CPackage globalPackage = this.project.getGlobalPackage();
			CModel m = globalPackage.getModel(modelName);
			if ((m != null) && selectedPackage.isReferenceInOtherModel(m)) {
				this.messageLabel.setText(
				"A model with this name already exists in the global package.");
				this.messageLabel.setForeground(Color.red);
				this.createButton.setEnabled(false);
				return;
			}
		}

		// Only the exception matters here, because the canonical path is discarded. A name that
		// makes getCanonicalFile throw IOException is rejected, and any name that resolves passes.
		File candidate = new File(Presenter.getProjectDirectory(),
				modelName);
		try {
			candidate.getCanonicalFile();
		} catch (IOException ex) {
			this.messageLabel.setText("The model name is not a valid file name.");
			this.messageLabel.setForeground(Color.red);
			this.createButton.setEnabled(false);
			return;
		}
	
		// All checks passed, so the prompt is restored in black, in case an earlier edit left a
		// red error.
		this.messageLabel.setText("Select package and name of the new model.");
		this.messageLabel.setForeground(Color.black);
		this.createButton.setEnabled(true);
	}

}
