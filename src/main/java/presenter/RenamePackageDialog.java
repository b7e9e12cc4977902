/*
 * Asks for a new name of one package and validates each edit of the name field before the rename
 * is allowed. checkNewName disables Rename for an empty name, for any name already held by a
 * package of the static Presenter.project, and for a name that cannot be resolved as a path under
 * the project directory. Rename hands the package and the raw field text to
 * Presenter.renamePackageTo and then closes the dialog; Cancel only closes it.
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

import model.CPackage;

/**
 * Modal dialog to request a new name for package.
 */
public final class RenamePackageDialog extends JDialog {

    private JPanel buttonPanel;
    private JButton cancelButton;
    private JLabel messageLabel;
    private JPanel inputPanel;
    JButton renameButton;
    private JLabel nameLabel;
    JTextField nameField;

    /**
     * Package passed to Presenter.renamePackageTo; its current name fills the field and the
     * prompt.
     */
    final CPackage targetPackage;

    public RenamePackageDialog(Frame owner, CPackage targetPackage) {
        super(owner, true);
        setIconImage(Presenter.defaultDialogIconImage);

        final RenamePackageDialog dialog = this;

        this.targetPackage = targetPackage;

        messageLabel = new JLabel();

        inputPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        buttonPanel = new JPanel();
        renameButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rename Package");
        setIconImage(null);
        setModal(true);
        // Document modality replaces the modal flag set above, so only the owner's window
        // hierarchy is blocked.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setName("");
        getContentPane().setLayout(new GridBagLayout());

        messageLabel.setForeground(new Color(255, 51, 51));
        // pack() sizes the label from this red text; the black prompt set at the end of the
        // constructor replaces it.
        messageLabel.setText("A package with this name already exists in the project.");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        getContentPane().add(messageLabel, gridBagConstraints);

        inputPanel.setLayout(new GridBagLayout());

        nameLabel.setText("New package name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        inputPanel.add(nameLabel, gridBagConstraints);

        nameField.setColumns(40);
        // Enter moves focus to Rename when it is enabled and does not rename.
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (renameButton.isEnabled())
                    renameButton.requestFocus();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        inputPanel.add(nameField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(inputPanel, gridBagConstraints);

        buttonPanel.setLayout(new GridLayout(1, 0));

        renameButton.setText("Rename");
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //The rename gets done by the Presenter
                Presenter.renamePackageTo(dialog.targetPackage, nameField.getText());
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
        nameField.setText(targetPackage.getPackageName());
        messageLabel.setText("Select new name for package '" + targetPackage.getPackageName() + "'.");
        messageLabel.setForeground(Color.black);
        // Attached after the field is filled, so Rename starts enabled and the first check runs on
        // the first insert or removal; attribute changes are ignored.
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
    }//end of constructor

    /**
     * Checks run in order; the first failing one sets a red message and disables Rename. Any
     * package with the typed name counts, with no exception made for targetPackage itself.
     */
    final void checkNewName() {
        String newName = nameField.getText();
        if (newName.isEmpty()) {
            messageLabel.setText("Enter a name for the package.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }
        if (Presenter.project.getPackage(newName) != null) {
            messageLabel.setText("A package with this name already exists in this project.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }

        //check for validity as a filename
        File f = new File(Presenter.getProjectDirectory(), nameField.getText());
        // getCanonicalFile throws IOException when the platform cannot resolve the path under the
        // project directory, which counts as an invalid name. Nothing is created and the path need
        // not exist.
        try {
            f.getCanonicalFile();
        } catch (IOException e) {
            messageLabel.setText("The name is not a valid file name.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }

        // Reached only when every check passed; restores the black prompt and enables Rename.
        messageLabel.setText("Select new name of the package.");
        messageLabel.setForeground(Color.black);
        renameButton.setEnabled(true);
    }//end of checkNewName()
}
