/*
 * Asks for a new name of the presenter's current model and re-validates the name field after each
 * insert or removal. checkNewName disables Rename in three cases. These are a name already used by
 * a model in the same package, the name of a global model that this local package refers to, and a
 * name the file system cannot resolve under the project directory. Rename executes a
 * ProjectModelPresenter$RenameCommand on the presenter's model and passes it to the presenter on
 * success or reports the error otherwise. It then closes the dialog, as Cancel does.
 */
package presenter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import model.CModel;
import model.CPackage;
import model.CProject;
import model.EditReturn;
import view.MainWindow;
import view.TextOutput;

/**
 * Modal dialog to request a new name for a model within a package.
 */
public final class RenameModelDialog extends JDialog {

    private JPanel buttonPanel;
    private JButton cancelButton;
    private JLabel messageLabel;
    private JLabel nameLabel;
    JTextField nameField;
    private JPanel inputPanel;
    JButton renameButton;

    /**
     * Source of the model being renamed and receiver of the executed rename command.
     */
    final ProjectModelPresenter presenter;
    /**
     * Taken from presenter.model when the dialog is built; checkNewName reads the project and
     * package from it.
     */
    private final CModel model;

    public RenameModelDialog(Frame owner, ProjectModelPresenter presenter) {
        super(owner, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Presenter.defaultDialogIconImage);

        final RenameModelDialog dialog = this;

        this.presenter = presenter;
        this.model = presenter.model;

        messageLabel = new JLabel();

        inputPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        buttonPanel = new JPanel();
        renameButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rename Model");
        setIconImage(null);
        setModal(true);
        // The document modality type overrides the plain modal flag, blocking only the owner's
        // window hierarchy.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setName("");
        getContentPane().setLayout(new GridBagLayout());

        messageLabel.setForeground(new Color(255, 51, 51));
        // Only pack() sees this red text and sizes the label from it; a black prompt replaces it
        // at the end of the constructor.
        messageLabel.setText("A model with this name already exists in the selected package or in the global package.");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        getContentPane().add(messageLabel, gridBagConstraints);

        inputPanel.setLayout(new GridBagLayout());

        nameLabel.setText("New model name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        inputPanel.add(nameLabel, gridBagConstraints);

        nameField.setColumns(40);
        // Enter moves focus to Rename while it is enabled, without renaming.
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (renameButton.isEnabled())
                    renameButton.requestFocus();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        inputPanel.add(nameField, gridBagConstraints);

        // Rows of the content pane are the input panel at 0, the message at 1 and the buttons at
        // 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(inputPanel, gridBagConstraints);

        buttonPanel.setLayout(new GridLayout(1, 0));

        renameButton.setText("Rename");
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectModelPresenter presenter = dialog.presenter;
                String newName = nameField.getText();
                // An empty field executes nothing, though the dialog still closes below. The
                // command always targets presenter.model.
                if (newName != null && !newName.isEmpty()) {
                    ProjectModelPresenter$RenameCommand command = new ProjectModelPresenter$RenameCommand(presenter, presenter, presenter.model, newName);
                    EditReturn result = command.execute();
                    // Only a CHANGED result reaches pushCommand; otherwise the returned text goes
                    // to the error output with a status-bar message, and the command is discarded.
                    if (result.code == EditReturn.Editcodes.CHANGED) {
                        presenter.pushCommand(command);
                    }else {
                        TextOutput.addText(result.text, TextOutput.TextCategories.Error);
                        MainWindow.setStatusText("Error: Cannot rename model.");
                    }
                }
                dialog.dispose();
            }
        });

        buttonPanel.add(renameButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        pack();
        setLocationRelativeTo(owner);

        //---------------------------------------------------------------------------------------------------------------
        nameField.setText(model.getName());
        messageLabel.setText("Select new name for model '" + model.getName() + "'.");
        messageLabel.setForeground(Color.black);
        // Attached after the field is filled with the current name, so no check runs until the
        // first edit and Rename starts enabled. Each insert or removal re-runs checkNewName;
        // attribute changes are ignored.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkNewName();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkNewName();
            }
        });
    }//end of the constructor---------------------------------------------------------------------------------------------

    /**
     * Checks run in order and the first failing one decides the message. The model's own name is
     * found by cp.getModel, so retyping the unchanged name disables Rename. No explicit empty
     * check is made; the Rename action ignores empty names.
     */
    final void checkNewName() {
        CProject project = model.getProject();
        CPackage cp = model.getPackage();
        String newName = nameField.getText();
        if (cp.getModel(newName) != null) {
            messageLabel.setText("A model with this name already exists in this package.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }

        // For a local package, reusing the name of a global model that cp.isReferenceInOtherModel
        // reports as referenced is rejected outright, as the message says links in this package
        // would change.
        if (!cp.isGlobalPackage()) {
            //not global package
            CModel m = project.getGlobalPackage().getModel(newName);
            if (m != null) {
                if (cp.isReferenceInOtherModel(m)) {
                    messageLabel.setText("Some links in this package would change automatically.");
                    messageLabel.setForeground(Color.red);
                    renameButton.setEnabled(false);
                    return;
                }
            }
        }

        //check for validity as a filename
        File f = new File(Presenter.getProjectDirectory(), nameField.getText());
        // The name is resolved as a child of the project directory. getCanonicalFile throws
        // IOException when the platform cannot resolve that path, which counts as an invalid name;
        // no file is created and the path need not exist.
        try {
            f.getCanonicalFile();
        } catch (IOException e) {
            messageLabel.setText("The model name is not a valid file name.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }

        // Reached only when every check passed; restores the black prompt and enables Rename.
        messageLabel.setText("Select new name of the new model.");
        messageLabel.setForeground(Color.black);
        renameButton.setEnabled(true);
    }//End of checkNewName()----------------------------------------------------------------------------------------------
}//End of RenameModelDialog
