package presenter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import model.CModel;

/**
 * Modal dialog of the conversion of old projects: it shows one line per model with an editable
 * combo box of package names, so a model can also be given a new package. After the dialog is
 * closed, {@link #selectedPackageNames} or {@link #assignedPackageNames} holds the result, or null
 * when it was cancelled.
 */
@SuppressWarnings("serial")
public final class ModelsPackageNamesDialog extends JDialog {

	/** Package names in the order of the model names given; null on cancel. */
	String[] selectedPackageNames = null;
	/** The checked assignment of models to package names; null on cancel. */
	HashMap<CModel, String> assignedPackageNames = null;

	final ArrayList<JComboBox<String>> comboBoxes = new ArrayList<>();
	final JButton okButton = new JButton("Ok");

	/**
	 * Lets the user choose the packages of the models no other model depends on.
	 *
	 * @param parent         window (frame)
	 * @param rootModelNames names of the models
	 * @param packageNames   names of the packages of the project
	 */
	public ModelsPackageNamesDialog(final Frame parent, final ArrayList<String> rootModelNames,
			final ArrayList<String> packageNames) {
		super(parent, true);
		String[] choices = packageNames.toArray(new String[0]);
		// Each model starts in the global package, the package named after the project.
		String preset = packageNames.contains(Presenter.getProjectName()) ? Presenter.getProjectName()
				: (choices.length > 0 ? choices[0] : "");
		ArrayList<String> presets = new ArrayList<>();
		for (int i = 0; i < rootModelNames.size(); i++) {
			presets.add(preset);
		}
		init(parent, "Choose or type the package of each model:", rootModelNames, presets, choices);
		okButton.addActionListener(evt -> {
			selectedPackageNames = new String[comboBoxes.size()];
			for (int i = 0; i < comboBoxes.size(); i++) {
				// Box i belongs to rootModelNames index i, because init adds the boxes in that
				// order.
				selectedPackageNames[i] = selected(comboBoxes.get(i));
			}
			setVisible(false);
		});
	}

	/**
	 * Lets the user check the packages assigned to the models. The models chosen by the user
	 * before are shown but not changed.
	 *
	 * @param parent             window (frame)
	 * @param modelPackageNames  the assignment of models to package names
	 * @param rootModels         the models whose package the user chose already
	 */
	public ModelsPackageNamesDialog(final Frame parent, final HashMap<CModel, String> modelPackageNames,
			final ArrayList<CModel> rootModels) {
		super(parent, true);
		final ArrayList<CModel> models = new ArrayList<>(modelPackageNames.keySet());
		// Sorted case-insensitively by name. This order fixes which combo box belongs to which
		// model.
		models.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> presets = new ArrayList<>();
		for (CModel m : models) {
			names.add(m.getName());
			presets.add(modelPackageNames.get(m));
		}
		// Sorted and without duplicates. It includes assigned names that are not packages of the
		// project yet.
		TreeSet<String> choices = new TreeSet<>(modelPackageNames.values());
		choices.addAll(Presenter.project.getSortedPackageNames());
		init(parent, "Check the packages assigned to the models:", names, presets, choices.toArray(new String[0]));
		for (int i = 0; i < models.size(); i++) {
			// The user's earlier choices are shown disabled, but their values are still read when
			// Ok is pressed.
			comboBoxes.get(i).setEnabled(!rootModels.contains(models.get(i)));
		}
		okButton.addActionListener(evt -> {
			assignedPackageNames = new HashMap<>();
			for (int i = 0; i < models.size(); i++) {
				assignedPackageNames.put(models.get(i), selected(comboBoxes.get(i)));
			}
			setVisible(false);
		});
	}

	private void init(Frame parent, String message, ArrayList<String> modelNames, ArrayList<String> presets,
			String[] choices) {
		this.setIconImage(Presenter.defaultDialogIconImage);
		this.setTitle("Packages of the models");
		// Blocks input to all other windows of the application until the dialog is hidden.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Closing the window only hides it, like cancel, so the results stay null.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Each row holds a model's label and its combo box.
		JPanel rows = new JPanel(new GridLayout(0, 2, 5, 2));
		for (int i = 0; i < modelNames.size(); i++) {
			rows.add(new JLabel(modelNames.get(i)));
			JComboBox<String> box = new JComboBox<>(choices);
			box.setEditable(true);
			box.setSelectedItem(presets.get(i));
			comboBoxes.add(box);
			rows.add(box);
		}
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(evt -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		this.getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		this.getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		this.pack();
		this.setLocationRelativeTo(parent);
	}

	/** An empty entry keeps the model in the global package. */
	private static String selected(JComboBox<String> box) {
		// Reads the editor, so text typed but not yet committed to the selection is taken too.
		Object item = box.getEditor().getItem();
		String name = item == null ? "" : item.toString().trim();
		return name.isEmpty() ? Presenter.getProjectName() : name;
	}
}
