/*
 * Modal dialog that lets the user pick a package other than the one holding a given generic basic
 * event, then hands that package to the presenter. The constructor lays out a package chooser, a
 * status line and Move/Cancel buttons. It fills the combo box from the project's sorted package
 * names and only then attaches the item listener, so updateStatus runs once explicitly and
 * afterwards only for user selections. updateStatus enables Move only while the chosen package
 * exists and holds no generic basic event of the same name.
 */
package presenter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.CGenericBasicEvent;
import model.CPackage;

import view.MainWindow;

/**
 * Dialog with a combo box of the other packages to move a generic basic event to.
 */
@SuppressWarnings("serial")
public final class MoveGBEDialog extends JDialog {

	private JPanel buttonPanel;
	private JButton cancelButton;
	private JLabel statusLabel;
	private JPanel packagePanel;
	private JLabel packageLabel;
	JComboBox packageComboBox;
	JButton moveButton;

	/**
	 * The presenter whose moveGBEToPackage receives the chosen package; the dialog itself moves
	 * nothing.
	 */
	final ProjectMemberPresenter memberPresenter;
	/**
	 * Read for two things only: its containing package, which is left out of the list, and its
	 * name, which is checked for a clash in the target.
	 */
	private final CGenericBasicEvent gbe;

	/**
	 * @param parent main window
	 * @param presenter presenter that performs the move of its selected event
	 * @param event the generic basic event to be moved
	 */
	public MoveGBEDialog(final MainWindow parent, final ProjectMemberPresenter presenter, final CGenericBasicEvent event) {
		super(parent, true);
		this.memberPresenter = presenter;
		this.gbe = event;
		final MoveGBEDialog dialog = this;

		statusLabel = new JLabel();
		packagePanel = new JPanel();
		packageLabel = new JLabel();
		packageComboBox = new JComboBox();
		buttonPanel = new JPanel();
		moveButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Move Generic Basic Event '" + event.getName() + "'");
		setLocationByPlatform(true);
		// Document modality blocks the parent window while the dialog is open, which is what keeps
		// the project from changing between the status check and the move.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		getContentPane().setLayout(new GridBagLayout());

		// The longest message sizes the dialog when packing; it is replaced before display.
		statusLabel.setText("A generic basic event with this name already exists in the selected package.");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(5, 2, 5, 2);
		getContentPane().add(statusLabel, c);

		packagePanel.setLayout(new GridBagLayout());
		packageLabel.setText("Target package:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 4, 4, 4);
		packagePanel.add(packageLabel, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		packagePanel.add(packageComboBox, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(packagePanel, c);

		buttonPanel.setLayout(new GridLayout(1, 0));
		moveButton.setText("Move");
		moveButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				// The package is looked up by the selected name when the button is clicked. Move
				// is only enabled after updateStatus has found that package free of a name clash.
				// The dialog is disposed before the presenter's move runs.
				CPackage targetPackage = Presenter.project.getPackage((String) packageComboBox.getSelectedItem());
				dialog.dispose();
				memberPresenter.moveGBEToPackage(targetPackage);
			}
		});
		buttonPanel.add(moveButton);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				dialog.dispose();
			}
		});
		buttonPanel.add(cancelButton);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10, 5, 5, 5);
		getContentPane().add(buttonPanel, c);
		pack();
		setLocationRelativeTo(parent);

		// all packages but the one holding the event
		List<String> packageNames = Presenter.project.getSortedPackageNames();
		// Each name is compared with the name of the package that owns the event's library.
		// Example: with packages A, B and C and the event in B, the box holds A and C, and A
		// becomes selected as the first item added.
		for (String packageName : packageNames) {
			if (!packageName.equals(event.getLibrary().getPackage().getPackageName())) {
				packageComboBox.addItem(packageName);
			}
		}
		// Attached after filling, so adding items triggers no status updates. A combo box reports
		// both the deselected and the selected item on a change, so updateStatus may run twice per
		// change; that is harmless because it only sets the label and button state.
		packageComboBox.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				updateStatus();
			}
		});
		// Sets the initial state for the first package in the box or, when the box is empty, for
		// no selection.
		updateStatus();
	}

	/**
	 * Disables Move while no package is selected or the selected one has a generic basic event
	 * of the same name.
	 */
	final void updateStatus() {
		// With an empty box the selected item is null, and a null package from this lookup is
		// reported as there being no other package.
		CPackage targetPackage = Presenter.project.getPackage((String) packageComboBox.getSelectedItem());
		if (targetPackage == null) {
			statusLabel.setText("There is no other package.");
			statusLabel.setForeground(Color.red);
			moveButton.setEnabled(false);
			return;
		}
		// The clash test uses the target library's lookup by name. Example: moving event 'Pump'
		// into a package whose library already has a 'Pump' leaves Move disabled with the red
		// message.
		if (targetPackage.getLibrary().getGenericBasicEvent(gbe.getName()) != null) {
			statusLabel.setText("A generic basic event with this name already exists in the selected package.");
			statusLabel.setForeground(Color.red);
			moveButton.setEnabled(false);
			return;
		}
		statusLabel.setText("Select the package to move the event to.");
		statusLabel.setForeground(Color.black);
		moveButton.setEnabled(true);
	}
}
