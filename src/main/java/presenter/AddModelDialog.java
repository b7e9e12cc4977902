/*
 * A modal dialog lets the user pick an existing model file, choose a package of the given project
 * and name the new model, then hands the file, package and name to Presenter.addModelFile. The
 * constructor builds the layout in init, which embeds a JFileChooser without its own buttons and
 * fills the package combo box from the project's sorted package names. Changes to the package
 * selection, the name text or the chosen file all lead to refreshStatus, which rewrites the status
 * label and decides whether the Add button is enabled. Choosing a file also fills the name field
 * with the file name, minus an optional ".ignore" suffix and its last extension.
 */
package presenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.CModel;
import model.CPackage;
import model.CProject;

public final class AddModelDialog extends JDialog {

    final CProject project;
    /**
     * True only while the selected-file listener schedules its update, so a selection event fired
     * re-entrantly in that span is ignored; it is cleared before the scheduled runnable runs.
     */
    boolean selectionSyncing = false;

    private JPanel buttonPanel;
    private JButton cancelButton;
    JFileChooser fileChooser;
    private JLabel packageHintLabel;
    private JPanel mainPanel;
    private JLabel statusLabel;
    private JLabel nameLabel;
    JTextField nameField;
    JButton addButton;
    private JLabel packageLabel;
    private JPanel packagePanel;
    JComboBox packageComboBox;

    public AddModelDialog(Frame frame, CProject project) {
        super(frame, true);
        setIconImage(Presenter.defaultDialogIconImage);
        this.project = project;
        // project must be assigned before init, because init reads its package names to fill the
        // combo box.
        init(frame);
    }

    private void init(Frame frame) {
        final AddModelDialog d = this;

        d.fileChooser = new JFileChooser();
        d.mainPanel = new JPanel();
        d.statusLabel = new JLabel();
        d.packagePanel = new JPanel();
        d.packageHintLabel = new JLabel();
        d.packageLabel = new JLabel();
        d.packageComboBox = new JComboBox();
        d.nameLabel = new JLabel();
        d.nameField = new JTextField();
        d.buttonPanel = new JPanel();
        d.addButton = new JButton();
        d.cancelButton = new JButton();

        d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        d.setTitle("Add Existing Model");
        d.setIconImage(null);
        d.setLocationByPlatform(true);
        d.setModal(true);
        // Replaces the application modality set by setModal(true), so only windows of the owner's
        // document are blocked.
        d.setModalityType(ModalityType.DOCUMENT_MODAL);
        d.setName("");

        // PAGE_AXIS stacks the file chooser above the panel with the package, name and buttons.
        d.getContentPane().setLayout(new BoxLayout(d.getContentPane(), BoxLayout.PAGE_AXIS));

        d.getContentPane().add(d.fileChooser);

        d.mainPanel.setLayout(new BorderLayout(10, 2));

        // Placeholder text only; init replaces it once the package list is filled, and
        // refreshStatus rewrites it on every change.
        d.statusLabel.setText("A model with this name already exists in this package.");
        d.mainPanel.add(d.statusLabel, BorderLayout.CENTER);

        d.packagePanel.setLayout(new GridBagLayout());

        d.packageHintLabel.setText("Select package to which the model shall be added:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        d.packagePanel.add(d.packageHintLabel, gridBagConstraints);

        d.packageLabel.setText("Package:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        d.packagePanel.add(d.packageLabel, gridBagConstraints);

        d.packageComboBox.setMinimumSize(new Dimension(128, 20));
        d.packageComboBox.setPreferredSize(new Dimension(128, 20));
        // Also fires while the combo box is being filled, when no file is chosen yet, so
        // refreshStatus just disables Add at that point.
        d.packageComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                refreshStatus();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        d.packagePanel.add(d.packageComboBox, gridBagConstraints);

        d.nameLabel.setText("New model name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        d.packagePanel.add(d.nameLabel, gridBagConstraints);

        d.nameField.setColumns(40);
        // Pressing Enter in the name field never adds the model; it only moves focus to Add, and
        // only when the current input passed refreshStatus.
        d.nameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (d.addButton.isEnabled()) {
                    d.addButton.requestFocus();
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        d.packagePanel.add(d.nameField, gridBagConstraints);

        d.mainPanel.add(d.packagePanel, BorderLayout.NORTH);

        d.buttonPanel.setLayout(new GridLayout(1, 2, 5, 10));

        d.addButton.setText("Add model");
        d.addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The combo box holds only package-name Strings, so the cast holds and the package
                // is looked up by name.
                String selectedPackage = (String)AddModelDialog.this.packageComboBox.getSelectedItem();
                CPackage cp = AddModelDialog.this.project.getPackage(selectedPackage);
                Presenter.addModelFile(AddModelDialog.this.fileChooser.getSelectedFile(), cp, AddModelDialog.this.nameField.getText());
                // The dialog is single use: after one add it is disposed.
                AddModelDialog.this.dispose();
            }
        });
        d.buttonPanel.add(d.addButton);

        d.cancelButton.setText("Cancel");
        d.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                AddModelDialog.this.dispose();
            }
        });
        d.buttonPanel.add(d.cancelButton);

        d.mainPanel.add(d.buttonPanel, BorderLayout.SOUTH);

        d.getContentPane().add(d.mainPanel);

        d.pack();

        this.setLocationRelativeTo(frame);

        // Code below adjusts and customizes JFileChooser.
        FileNameExtensionFilter ignoreFilter = new FileNameExtensionFilter("Ignored model files", "ignore");
        d.fileChooser.addChoosableFileFilter(ProjectModelPresenter.getModelsFilesFilter());
        d.fileChooser.addChoosableFileFilter(ignoreFilter);
        // The ".ignore" filter is the initial filter, so at first only files with that extension
        // (and folders) are listed; the model-files filter can be picked instead.
        d.fileChooser.setFileFilter(ignoreFilter);
        d.fileChooser.setCurrentDirectory(Presenter.getProjectDirectory());
        // With its own buttons hidden, the chooser's approve action is never used, and the choice
        // is read through getSelectedFile when Add is pressed.
        d.fileChooser.setControlButtonsAreShown(false);
        d.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        d.fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
            // This is used to set the name of the new model to the name of the selected file (without extension).
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
                    if (selectionSyncing) {
                        return;
                    }
                    selectionSyncing = true;
                    // Deferred so that the chooser has finished handling the selection before the
                    // name and status are updated.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            File file = fileChooser.getSelectedFile();
                            if (file != null) {
                                String name = file.getName();
                                // For example, "net.xml.IGNORE" loses ".IGNORE" to give "net.xml";
                                // this match ignores case, while the one in refreshStatus only
                                // accepts ".ignore" or ".IGNORE".
                                if (name.toLowerCase().endsWith(".ignore")) {
                                    name = name.substring(0, name.length() - ".ignore".length());
                                }
                                int dotPos = name.lastIndexOf('.');
                                // "net.xml" has its last dot at index 3 and becomes "net"; a name
                                // with no dot past index 0, such as "model" or ".hidden", leaves
                                // the field unchanged.
                                if (dotPos > 0) {
                                    name = name.substring(0, dotPos);
                                    // Setting the text fires the document listener, which calls
                                    // refreshStatus as well.
                                    nameField.setText(name);
                                }
                            }
                            // Runs even when the name was left unchanged, so the status matches
                            // the newly chosen file.
                            refreshStatus();
                        }
                    });
                    selectionSyncing = false;
                }
            }
        });

        // Fill the package combo box.
        {
            // The project must supply at least one package name; otherwise setSelectedIndex(0)
            // throws IllegalArgumentException.
            List<String> l = project.getSortedPackageNames();
            packageComboBox.removeAllItems();
            for (String s : l) {
                packageComboBox.addItem(s);
            }
            packageComboBox.setSelectedIndex(0);
        }

        // Adjust status label.
        statusLabel.setText("Select package of the new model.");
        statusLabel.setForeground(Color.black);

        // Cleared before the listener is attached, so this call does not trigger refreshStatus.
        nameField.setText("");
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) { }
            @Override
            public void removeUpdate(DocumentEvent e) {
                refreshStatus();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                refreshStatus();
            }
        });
    }

    /**
     * Since the combo box is not editable, a name that is not in the list does not change the
     * selection; a real change triggers refreshStatus through the item listener.
     */
    public final void setPackage(String packageName) {
        packageComboBox.setSelectedItem(packageName);
    }

    /**
     * Runs its checks in a fixed order: file chosen, name in use in the package, name in use in
     * the global package, name valid as a file name. The first failure shows a red message,
     * disables Add and returns; if all checks pass, Add is enabled.
     */
    final void refreshStatus() {
        String packageName = (String)packageComboBox.getSelectedItem();
        // The combo's selected name is expected to resolve to a package of the project, because cp
        // is used without a null check below.
        CPackage cp = project.getPackage(packageName);
        String modelName = nameField.getText();
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            statusLabel.setText("Select package and name of the new model.");
            statusLabel.setForeground(Color.black);
            addButton.setEnabled(false);
            return;
        }
        // The field itself is left unchanged; the name derived here is used only for the checks,
        // and a file name with no dot past index 0 leaves it empty.
        if (modelName.isEmpty()) {
            // If modelName is not specified, try to generate the model name from the name of the selected file.
            String s = file.getName();
            if (s.endsWith(".ignore") || s.endsWith(".IGNORE")) {
                s = s.substring(0, s.length() - ".ignore".length());
            }
            int n = s.lastIndexOf('.');
            if (n > 0) {
                modelName = s.substring(0, n);
            }
        }
        CModel model;
        model = cp.getModel(modelName);
        if (model != null) {
            statusLabel.setText("A model with this name already exists in the package.");
            statusLabel.setForeground(Color.red);
            addButton.setEnabled(false);
            return;
        }
        // For a non-global package, a global model with the same name blocks the add only when
        // cp.isReferenceInOtherModel reports it.
        if (!cp.isGlobalPackage()) {
            model = project.getGlobalPackage().getModel(modelName);
            if (model != null && cp.isReferenceInOtherModel(model)) {
                statusLabel.setText("A model with this name already exists in the global package.");
                statusLabel.setForeground(Color.red);
                addButton.setEnabled(false);
                return;
            }
        }
        File f;
        // The name is resolved against the project directory; getCanonicalFile throwing
        // IOException counts as an invalid name, and no file is created.
        f = new File(Presenter.getProjectDirectory(), modelName);
        try {
            f.getCanonicalFile();
        } catch (IOException e) {
            statusLabel.setText("The model name is not a valid file name.");
            statusLabel.setForeground(Color.red);
            addButton.setEnabled(false);
            return;
        }
        // All checks passed: the neutral prompt is restored in black and Add is enabled.
        statusLabel.setText("Select package and name of the new model.");
        statusLabel.setForeground(Color.black);
        addButton.setEnabled(true);
    }

}
