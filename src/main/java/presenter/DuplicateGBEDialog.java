/*
 * Lets the user copy a generic basic event into a chosen package under a new name. The constructor
 * builds the form, fills the package combo box from the project's sorted package names and
 * preselects the package of the given event's library. After that, updateStatus rechecks the name
 * against the target package and the global package whenever the package changes or the name is
 * edited; it sets the status label's text and colour and enables or disables Duplicate. Duplicate
 * builds a CreateGBECommand for the event currently selected in the member presenter, and either
 * button closes the dialog.
 */
package presenter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CGenericBasicEvent;
import model.CModel;
import model.CPackage;
import model.CProject;
import model.EditReturn.Editcodes;

import view.MainWindow;

/**
 * Dialog with text field for generic basic event name and combo box of packages.
 *
 */
@SuppressWarnings("serial")
public final class DuplicateGBEDialog extends javax.swing.JDialog {

	private JPanel buttonPanel;
	private JButton cancelButton;
	private JLabel statusLabel;
	private javax.swing.JPanel namePanel;

	/**
	 * Package-visible so the anonymous listeners and updateStatus can read and toggle them.
	 */
	JTextField nameField;
	private javax.swing.JLabel gbeNameLabel;
	JButton duplicateButton;

	private javax.swing.JLabel packageLabel;
	JComboBox packageComboBox;

	/**
	 * Supplies the event to copy and the project that updateStatus checks against, and receives
	 * the executed command.
	 */
	final ProjectMemberPresenter memberPresenter;

	/**
	 * Constructor.
	 *
	 * @param parent
	 *            main window (frame)
	 * @param presenter
	 *            presenter that performs the duplication
	 * @param event
	 *            the generic basic event to be copied
	 */
	public DuplicateGBEDialog(final Frame parent, final ProjectMemberPresenter presenter,
			final CGenericBasicEvent event) {
		super(parent, true);
		super.setIconImage(Presenter.defaultDialogIconImage);
		this.memberPresenter = presenter;
		final DuplicateGBEDialog dialog = this;

		this.statusLabel = new JLabel();
		this.namePanel = new JPanel();
		this.packageLabel = new JLabel();
		this.packageComboBox = new JComboBox();
		this.gbeNameLabel = new JLabel();
		this.nameField = new JTextField();
		this.buttonPanel = new JPanel();
		this.duplicateButton = new JButton();
		this.cancelButton = new JButton();

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle("Duplicate Generic Basic Event");
		this.setIconImage(null);
		this.setLocationByPlatform(true);
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.setName(""); // NOI18N
		this.getContentPane().setLayout(new GridBagLayout());

		// This red text lasts only until the end of the constructor, where a neutral black prompt
		// replaces it.
		statusLabel.setForeground(new Color(255, 51, 51));
		statusLabel.setText("A model with this name already exists in the selected package or in the global package.");
		GridBagConstraints labelConstraints;
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 1;
		labelConstraints.insets = new java.awt.Insets(5, 2, 5, 2);
		this.getContentPane().add(statusLabel, labelConstraints);

		namePanel.setLayout(new GridBagLayout());

		packageLabel.setText("New package:");
		GridBagConstraints pnameLabelC = new GridBagConstraints();
		pnameLabelC.gridx = 0;
		pnameLabelC.gridy = 0;
		pnameLabelC.anchor = GridBagConstraints.WEST;
		pnameLabelC.insets = new java.awt.Insets(4, 4, 4, 4);
		namePanel.add(packageLabel, pnameLabelC);
		// Registered before the combo box is filled, so adding the first package name, which
		// selects it, already runs updateStatus against the still empty name.
		packageComboBox.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				updateStatus();
			}
		});
		GridBagConstraints packageC = new GridBagConstraints();
		packageC.gridx = 1;
		packageC.gridy = 0;
		packageC.fill = GridBagConstraints.HORIZONTAL;
		namePanel.add(packageComboBox, packageC);

		gbeNameLabel.setText("New GBE name:");
		GridBagConstraints nameLabelC = new GridBagConstraints();
		nameLabelC.gridx = 0;
		nameLabelC.gridy = 1;
		nameLabelC.insets = new java.awt.Insets(4, 4, 4, 4);
		namePanel.add(gbeNameLabel, nameLabelC);

		nameField.setColumns(40);
		// Enter in the name field only moves focus to Duplicate, and only while Duplicate is
		// enabled; it never starts the copy itself.
		nameField.addActionListener(new java.awt.event.ActionListener() {
			@Override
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
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				// If this lookup yields null, no command is built and the dialog simply closes.
				CPackage targetPackage = Presenter.project.getPackage((String)packageComboBox.getSelectedItem());
				String newName = nameField.getText();
				// the event currently selected in the presenter is the one copied
				CGenericBasicEvent selectedGBE = memberPresenter.getSelectedGBE();
				// With no selected event, only the main window's status text reports the problem.
				// The event passed to the constructor serves only to preselect its package and is
				// never used as a fallback.
				if (selectedGBE == null) {
					MainWindow.setStatusText("No event marked. Cannot copy.");
				} else if (newName != null && targetPackage != null) {
					CreateGBECommand command = new CreateGBECommand(memberPresenter,
							memberPresenter, targetPackage, newName, selectedGBE);
					// Only a command whose execution returns CHANGED is passed to addCommand; with
					// any other code the command is dropped, and the dialog still closes.
					if (command.execute().code == Editcodes.CHANGED) {
						memberPresenter.addCommand(command);
					}
				}
				// The dialog closes in every branch, including when nothing was copied.
				dialog.dispose();
			}
		});
		this.buttonPanel.add(this.duplicateButton);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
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
		List<String> packageNames = Presenter.project.getSortedPackageNames();
		packageComboBox.removeAllItems();
		for (String pn : packageNames) {
			packageComboBox.addItem(pn);
		}
		// An event without a library keeps the first package, which the combo box selected while
		// it was being filled.
		if (event.getLibrary() != null) {
			packageComboBox.setSelectedItem(event.getLibrary().getPackage().getPackageName());
		}

		// Overwrites whatever updateStatus wrote while the combo box was filled; the enabled state
		// it gave Duplicate stays as it was.
		this.statusLabel.setText("Select name and package of duplicated event.");
		statusLabel.setForeground(Color.black);

		// Every insertion into or removal from the name rechecks it, so each keystroke updates the
		// label and the button.
		this.nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(final DocumentEvent arg0) {
				// not called
			}

			@Override
			public void removeUpdate(final DocumentEvent arg0) {
				updateStatus();
			}

			@Override
			public void insertUpdate(final DocumentEvent arg0) {
				updateStatus();
			}
		});
	}

	/**
	 * Checks the current name (and package) of the event and modifies the
	 * status label accordingly.
	 */
	final void updateStatus() {
		CProject project = memberPresenter.getProject();
		CPackage targetPackage = project.getPackage((String)packageComboBox.getSelectedItem());
		String newName = nameField.getText();

		// check if a generic basic event with this name already exists in the package
		if (targetPackage.getLibrary().getGenericBasicEvent(newName) != null) {
			this.statusLabel.setText("A generic basic event with this name already exists in the package.");
			this.statusLabel.setForeground(Color.red);
			duplicateButton.setEnabled(false);
			return;
		}

		// check potential name conflict with globals
		if (!targetPackage.isGlobalPackage()) {
			CPackage globalPackage = project.getGlobalPackage();
			CGenericBasicEvent globalEvent = globalPackage.getGenericBasicEventInclGlobal(newName);
			if (globalEvent != null) {
				// name conflicts with a global event; warn if models of the package refer to it
				List<CModel> libModels = targetPackage.getLocallyReferringModels(globalEvent);
				if (!libModels.isEmpty()) {
					this.statusLabel.setText("Warning: An event with this name already exists in the global package.");
					this.statusLabel.setForeground(Color.blue);
					duplicateButton.setEnabled(true);
					return;
				}
			}
		}

		// Reached when no check matched: black prompt, Duplicate enabled.
		this.statusLabel.setText("Select name and package of the duplicated event.");
		this.statusLabel.setForeground(Color.black);
		duplicateButton.setEnabled(true);
	}
}
