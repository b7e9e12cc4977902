/*
 * Modal dialog for choosing the package a model is moved to. It lists every package of the model's
 * project, including the current one, and selects the current one first, so the dialog opens with
 * Move disabled. Each selection reruns updateStatus, which sets the status text and enables Move
 * only for a target where the model's name is free. The Move button closes the dialog and then
 * passes the chosen package to moveToPackage.
 */
package presenter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.CModel;
import model.CPackage;

/**
 * Dialog with a combo box of packages to move a model to. Its Move button calls
 * {@link ProjectModelPresenter#moveToPackage(CPackage)}.
 */
@SuppressWarnings("serial")
public final class MoveModelDialog extends JDialog {

	private final JLabel statusLabel = new JLabel();
	final JComboBox<String> packageComboBox = new JComboBox<>();
	final JButton moveButton = new JButton("Move");
	private final ProjectModelPresenter modelPresenter;
	private final CModel model;

	/**
	 * @param parent    window (frame)
	 * @param presenter presenter of the model to move
	 */
	public MoveModelDialog(final Frame parent, final ProjectModelPresenter presenter) {
		super(parent, true);
		this.setIconImage(Presenter.defaultDialogIconImage);
		this.modelPresenter = presenter;
		this.model = presenter.model;
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle("Move Model");
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.getContentPane().setLayout(new GridBagLayout());

		// The widest status text is shown while packing so that the dialog is wide enough for any
		// message; updateStatus replaces it before the constructor returns.
		statusLabel.setText("A model with this name already exists in the selected package or in the global package.");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new java.awt.Insets(5, 3, 5, 3);
		this.getContentPane().add(statusLabel, c);

		JPanel packagePanel = new JPanel();
		packagePanel.add(new JLabel("Move model '" + model.getName() + "' to package:"));
		packagePanel.add(packageComboBox);
		c.gridy = 1;
		this.getContentPane().add(packagePanel, c);

		JPanel buttonPanel = new JPanel(new java.awt.GridLayout(1, 0));
		moveButton.addActionListener(evt -> {
			CPackage targetPackage = model.getProject().getPackage((String) packageComboBox.getSelectedItem());
			dispose();
			modelPresenter.moveToPackage(targetPackage);
		});
		buttonPanel.add(moveButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(evt -> dispose());
		buttonPanel.add(cancelButton);
		c.gridy = 2;
		c.insets = new java.awt.Insets(10, 5, 5, 5);
		this.getContentPane().add(buttonPanel, c);
		this.pack();
		this.setLocationRelativeTo(parent);

		for (String pn : this.model.getProject().getSortedPackageNames()) {
			packageComboBox.addItem(pn);
		}
		packageComboBox.addItemListener(evt -> updateStatus());
		// Selecting the model's own package fires the item listener only if it differs from the
		// first item, which addItem selected automatically. The explicit updateStatus call below
		// covers the case where it was already selected.
		packageComboBox.setSelectedItem(model.getPackage().getPackageName());
		updateStatus();
	}

	/**
	 * The model can go to any other package that holds no model of its name; outside the global
	 * package its name must not be one of a global model either.
	 */
	final void updateStatus() {
		CPackage targetPackage = model.getProject().getPackage((String) packageComboBox.getSelectedItem());
		String text = "Select the package to move the model to.";
		// The checks run in order and the first hit wins. Example: model 'M' in package P is moved
		// to Q, Q has no 'M', but the global package holds an 'M', so the global-package message
		// appears. If the model itself is in the global package, or Q is the global package, that
		// third check is skipped.
		if (targetPackage == null || targetPackage == model.getPackage()) {
			text = "The model is in this package.";
		} else if (targetPackage.getModel(model.getName()) != null) {
			text = "A model with this name already exists in the package.";
		} else if (!targetPackage.isGlobalPackage() && !model.getPackage().isGlobalPackage()
				&& model.getProject().getGlobalPackage().getModel(model.getName()) != null) {
			text = "A model with this name already exists in the global package.";
		}
		// Move is enabled exactly when no check replaced the default text, which is recognised by
		// its "Select" prefix, so any new error message must begin differently.
		boolean ok = text.startsWith("Select");
		statusLabel.setText(text);
		statusLabel.setForeground(ok ? Color.black : Color.red);
		moveButton.setEnabled(ok);
	}
}
