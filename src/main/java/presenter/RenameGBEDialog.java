/*
 * Asks the user for a new name of one generic basic event and re-checks the name after each edit
 * of the field. The checks use the event's own package library and then, depending on whether that
 * package is the global one, the other packages or the global library. The constructor builds the
 * layout and fills the field with the current name, and only after that attaches the document
 * listener. From then on checkNewName runs on every insert or removal and sets the message text,
 * its colour and whether Rename is enabled. Rename builds a ChangeGBECommand for the presenter's
 * selected event, executes it and passes it to the presenter on success; both Rename and Cancel
 * close the dialog.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CGenericBasicEvent;
import model.CPackage;
import model.CProject;
import model.EditReturn;
import view.MainWindow;
import view.TextOutput;

/**
 * Modal dialog to request a new name for a Generic Basic Event within a package.
 */
public final class RenameGBEDialog extends JDialog {

    private JPanel buttonPanel;
    private JButton cancelButton;
    private JLabel nameLabel;
    JTextField nameField;
    private JLabel messageLabel;
    private JPanel inputPanel;
    JButton renameButton;

    /**
     * Supplies the project and the currently selected event, and receives the executed rename
     * command through pushCommand.
     */
    final ProjectMemberPresenter presenter;
    /**
     * Event whose name fills the field and whose library decides which package checkNewName tests;
     * the Rename action does not read it but asks the presenter for its selected event instead.
     */
    private final CGenericBasicEvent gbe;

    public RenameGBEDialog(Frame owner, ProjectMemberPresenter presenter, CGenericBasicEvent gbe) {
        super(owner, true);
        setIconImage(Presenter.defaultDialogIconImage);

        final RenameGBEDialog dialog = this;

        this.presenter = presenter;
        this.gbe = gbe;

        messageLabel = new JLabel();

        inputPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        buttonPanel = new JPanel();
        renameButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rename Generic Basic Event");
        setIconImage(null);
        setLocationByPlatform(true);
        setModal(true);
        // The document modality type replaces the plain modal flag set just above, so only windows
        // in the owner's hierarchy are blocked while the dialog is open.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setName("");
        getContentPane().setLayout(new GridBagLayout());

        messageLabel.setForeground(new Color(255, 51, 51));
        // This red text is seen only by pack() below, which sizes the label from it; a black
        // prompt replaces it before the constructor returns.
        messageLabel.setText("A GBE with this name already exists in the selected package or in the global package.");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        getContentPane().add(messageLabel, gridBagConstraints);

        inputPanel.setLayout(new GridBagLayout());

        nameLabel.setText("New GBE name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        inputPanel.add(nameLabel, gridBagConstraints);

        nameField.setColumns(40);
        // Pressing Enter only moves focus to Rename, and only while checkNewName has left it
        // enabled; it does not perform the rename itself.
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(inputPanel, gridBagConstraints);

        buttonPanel.setLayout(new GridLayout(1, 0));

        renameButton.setText("Rename");
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectMemberPresenter presenter = dialog.presenter;
                String newName = nameField.getText();
                CGenericBasicEvent gbe;
                // Nothing is executed when the presenter has no selected event or the field is
                // empty, yet the dialog is still disposed below. The command targets the
                // presenter's selected event, not the gbe field.
                if ((gbe = presenter.getSelectedGBE()) != null && newName != null && !newName.isEmpty()) {
                    ChangeGBECommand change = new ChangeGBECommand(dialog.presenter, presenter, gbe, IGenericBasicEventEditor.GbeStringValues.NAME, newName);
                    EditReturn result = change.execute();
                    // Only a CHANGED result is handed to the presenter via pushCommand; any other
                    // code writes the returned text to the error output and sets a status-bar
                    // message, and the command is dropped.
                    if (result.code == EditReturn.Editcodes.CHANGED) {
                        presenter.pushCommand(change);
                    } else {
                        TextOutput.addText(result.text, TextOutput.TextCategories.Error);
                        MainWindow.setStatusText("Error: Cannot rename or move generic basic event.");
                    }
                }
                // Disposal happens on every path, so a failed rename cannot be retried in this
                // dialog.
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

        // The dialog size is fixed here, while the message label still holds the long initial text
        // and the empty name field is 40 columns wide.
        pack();
        setLocationRelativeTo(owner);

        //---------------------------------------------------------------------------------------------------------------
        nameField.setText(gbe.getName());
        // Selecting the whole current name lets the first keystroke replace it.
        nameField.setSelectionStart(0);
        nameField.setSelectionEnd(gbe.getName().length());
        messageLabel.setText("Select new name for generic basic event '" + gbe.getName() + "'.");
        messageLabel.setForeground(Color.black);
        // The listener is attached after the field is filled, so filling it triggers no check and
        // Rename keeps its default enabled state until the first edit. Attribute-only
        // changedUpdate events are ignored; each insert or removal re-runs checkNewName.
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
    }// end of RenameGBEDialog-------------------------------------------------------------------------------------------

    /**
     * Returns without touching the label or button when the event has no library. The event itself
     * lives in that library, so typing back its unchanged name counts as a duplicate and disables
     * Rename. For example, an event named 'Pump' shortened to 'Pum' and retyped as 'Pump' is
     * rejected. An empty name is not rejected here; the Rename action skips it.
     */
    final void checkNewName() {
        CProject project = presenter.getProject();
        if (gbe.getLibrary() == null)
            return;
        CPackage cp = gbe.getLibrary().getPackage();
        String newName = nameField.getText();
        // A name already in the package's library is a hard conflict: red message and Rename
        // disabled.
        if (cp.getLibrary().getGenericBasicEvent(newName) != null) {
            messageLabel.setText("A GBE with this name already exists in this package.");
            messageLabel.setForeground(Color.red);
            renameButton.setEnabled(false);
            return;
        }

        // Renaming inside the global package only warns. Every other package whose library already
        // has the name is listed, one per line, and Rename stays enabled.
        if (cp.isGlobalPackage()) {
            List<CPackage> pkgList = project.getPackages();
            String localsExist = "";
            for (CPackage p : pkgList) {
                if (p != cp && ((p.getLibrary().getGenericBasicEvent(newName)) != null))
                    localsExist += p.getPackageName() + "\n";
            }
            if (!localsExist.isEmpty()) {
                messageLabel.setText("Warning: There is a GBE with the same name in package(s)\n" + localsExist +
                        ". The renamed GBE will be replaced by local GBEs in related models.");
                messageLabel.setForeground(Color.blue);
                renameButton.setEnabled(true);
                return;
            }
        } else {
            //not global package
            CGenericBasicEvent gbe = project.getGlobalPackage().getLibrary().getGenericBasicEvent(newName);
            if (gbe != null) {
                //Check if some model of this package refers to the global GBE with this new name
                if (!cp.getLocallyReferringModels(gbe).isEmpty()) {
                    messageLabel.setText("Warning: Some model of this package refers to a global GBE with this name.");
                    messageLabel.setForeground(Color.blue);
                    renameButton.setEnabled(true);
                    return;
                }
            }
        }

        //Code is executed, if the gbe name is ok -----------------------------------------------------------------------
        messageLabel.setText("Select new name of the generic basic event.");
        messageLabel.setForeground(Color.black);
        renameButton.setEnabled(true);
    }// end of checkNewName
}//End of RenameGBEDialog
