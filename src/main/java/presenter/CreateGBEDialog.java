/*
 * Shows a modal dialog for naming a new generic basic event and choosing whether it goes into the
 * global package or into the package of the presenter's current member. Each edit of the name runs
 * updateState. updateState looks the name up in the chosen package's library and, for a non-global
 * package, also in the global package, then sets the status line and the Create button. Create
 * builds a CreateGBECommand for the chosen package, executes it at once, and pushes it onto the
 * presenter only when the result is CHANGED. The dialog is disposed either way.
 */
package presenter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CGenericBasicEvent;
import model.CPackage;
import model.CProject;
import model.EditReturn.Editcodes;

/**
 * Implements a modal dialog window for creating a new generic basic event
 *
 */
@SuppressWarnings("serial")
public final class CreateGBEDialog extends JDialog {

    /**
     * Supplies the project, the current member with its package, and the place commands are pushed
     * to; read by both the Create handler and updateState.
     */
    final ProjectMemberPresenter presenter;

    /**
     * Creates a new dialog
     *
     * @param frame the parent frame
     */
    public CreateGBEDialog(Frame frame, ProjectMemberPresenter presenter) {
        super(frame, true);
        final CreateGBEDialog dialog = this;
        setIconImage(Presenter.defaultDialogIconImage);
        // Assigned before any listener is attached and before the checkbox setup below, both of
        // which read it.
        this.presenter = presenter;

        // Initialise...
    	nameLabel = new JLabel();
    	statusLabel = new JLabel();
        namePanel = new JPanel();
        nameField = new JTextField();
        globalCheckBox = new JCheckBox();

        buttonPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();

        // ********************************************************************\
        // Initialise dialog and layout manager         
        // ********************************************************************/
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Create Generic Basic Event");
        setIconImage(null);
        setLocationByPlatform(true);
        setModal(true);
        // DOCUMENT_MODAL restricts blocking to windows that share this dialog's top-level owner.
        setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        setName("");
        getContentPane().setLayout(new GridBagLayout());

        // ********************************************************************\
        // Status label
        // ********************************************************************/
        statusLabel.setForeground(new Color(255, 51, 51));
        // Long red placeholder text, present while pack sizes the dialog, then replaced by the
        // neutral prompt.
        statusLabel.setText("A GBE with this name already exists in the selected package or in the global package.");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(statusLabel, c);

        // ********************************************************************\
        // Panel: name and package
        // ********************************************************************/
        namePanel.setLayout(new GridBagLayout());

        nameLabel.setText("GBE name:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(4, 4, 4, 4);
        namePanel.add(nameLabel, c);

        nameField.setColumns(40);
        // Enter only moves focus to Create when it is enabled; creation still needs the button.
        nameField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (createButton.isEnabled()) {
                    createButton.requestFocus();
                }
            }
        });
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 2, 4, 2);
        namePanel.add(nameField, c);

        globalCheckBox.setText("Create in global package");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        namePanel.add(globalCheckBox, c);

        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(namePanel, c);

        // ********************************************************************\
        // Buttons - create and cancel
        // ********************************************************************/
        buttonPanel.setLayout(new GridLayout(1, 0));

        createButton.setText("Create");
        // Create is never disabled at construction, so it can be pressed before updateState first
        // runs, for example with an empty name.
        createButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
            	ProjectMemberPresenter presenter = CreateGBEDialog.this.presenter;
                boolean globalpkg = globalCheckBox.isSelected();
                String name = nameField.getText();
                if (name != null) {
                	Command cmd;
                	if (globalpkg) {
                        // The presenter is passed as both of the command's first two arguments;
                        // only the target package differs between the two branches.
                        cmd = new CreateGBECommand(presenter, presenter, Presenter.project.getGlobalPackage(), name);
                	} else {
                		cmd = new CreateGBECommand(presenter, presenter, presenter.getMember().getPackage(), name);
                	}
                    // Executes the edit immediately; only a CHANGED result is pushed, so an edit
                    // that changed nothing leaves nothing on the presenter.
                    if (cmd.execute().code == Editcodes.CHANGED) {
                    	presenter.pushCommand(cmd);
                    }
                }
                // Disposed whatever the command returned, so a rejected edit is not reported
                // inside this dialog.
                dialog.dispose();
            }
        });
        buttonPanel.add(createButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(10, 4, 4, 4);
        getContentPane().add(buttonPanel, c);

        pack();
        setLocationRelativeTo(frame);

        // Initialise globalCheckBox and enabled state
        boolean glbpkg = presenter.getMember().getPackage().isGlobalPackage();
        globalCheckBox.setSelected(glbpkg);
        globalCheckBox.setEnabled(!glbpkg);

        // Initialise name field
        statusLabel.setText("Select name and package for new generic basic event.");
        statusLabel.setForeground(Color.black);
        // Only insertions and removals call updateState; toggling the checkbox does not call it.
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent arg0) {
            }

            public void removeUpdate(DocumentEvent arg0) {
                updateState();
            }

            public void insertUpdate(DocumentEvent e) {
                updateState();
            }
        });
    }

    /**
     * Checks run in order: a duplicate in the target package blocks, global references warn, and
     * any other name is accepted. Each outcome sets the label text, the colour and the Create
     * state together.
     */
    final void updateState() {
        CProject project = presenter.getProject();
        CPackage pkg;
        if (globalCheckBox.isSelected()) {
            pkg = project.getGlobalPackage();
        } else {
            pkg = presenter.getMember().getPackage();
        }
        String name = nameField.getText();
        // A name already present in the target package's own library turns the status red,
        // disables Create and skips the global check.
        if (pkg.getLibrary().getGenericBasicEvent(name) != null) {
            statusLabel.setText("A GBE with this name already exists in the package.");
            statusLabel.setForeground(Color.red);
            createButton.setEnabled(false);
            return;
        }
        // Runs only for a local target; for the global target, the lookup above already covered
        // the global library.
        if (!pkg.isGlobalPackage()) {
            // Check if GBE with name exists in global package
            CPackage globalpkg = project.getGlobalPackage();
            CGenericBasicEvent globalgbe = globalpkg.getGenericBasicEventInclGlobal(name);
            if (globalgbe != null) {
                // Warn if models of this package already refer to the global GBE
                if (!pkg.getLocallyReferringModels(globalgbe).isEmpty()) {
                    statusLabel.setText("Warning: An event with this name already exists in the global package.");
                    statusLabel.setForeground(Color.blue);
                    createButton.setEnabled(true);
                    return;
                }
            }
        }
        // Reached when neither the blocking case nor the warning case applied; the prompt wording
        // differs slightly from the initial one.
        statusLabel.setText("Select name and package of the new generic basic event.");
        statusLabel.setForeground(Color.black);
        createButton.setEnabled(true);
    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    javax.swing.JButton createButton;
    javax.swing.JCheckBox globalCheckBox;
    private javax.swing.JLabel nameLabel;
    javax.swing.JTextField nameField;
    private javax.swing.JPanel namePanel;
    private javax.swing.JLabel statusLabel;
}
