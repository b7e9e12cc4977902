/*
 * Shows a modal dialog in which the user picks one of five component kinds by radio button and
 * types a name; the dialog itself creates nothing. The constructor builds three stacked panels
 * (kind choices, name field with a status line, Create and Cancel). A document listener on the
 * name field re-evaluates whether Create is enabled after every insertion or removal. Pressing
 * Create copies the text and the selected kind into two fields and disposes the dialog, which
 * callers read through the two getters; Cancel or closing the window disposes it and leaves both
 * fields null.
 */
package presenter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.architecture.CArchComponent;
import model.architecture.CArchComponent$ComponentClasses;

/**
 * Implements a modal dialog window in which the user can create a new
 * architecture component
 *
 */
@SuppressWarnings("serial")
public final class CreateArchCompDialog extends JDialog {
	
	/**
	 * Result fields are written only by the Create handler, so both stay null when the dialog is
	 * cancelled or closed by the window control.
	 */
	String componentName = null;
	CArchComponent$ComponentClasses componentType = null;

    /**
     * Creates a new dialog
     *
     * @param frame the parent frame
     */
    public CreateArchCompDialog(Frame frame, ArchitecturePresenter presenter) {
        // Passing true makes the dialog modal toward the frame; the modality type is narrowed
        // further below.
        super(frame, true);
        // Captured so the anonymous listeners can dispose this dialog without writing
        // CreateArchCompDialog.this.
        final CreateArchCompDialog dialog = this;
        setIconImage(Presenter.defaultDialogIconImage);

        // Initialise...
        buttonGroup = new ButtonGroup();
        typePanel = new JPanel();
        sourceButton = new JRadioButton();
        relayButton = new JRadioButton();
        lineButton = new JRadioButton();
        controlButton = new JRadioButton();
        actorButton = new JRadioButton();

        namePanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        statusLabel = new JLabel();

        buttonPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();

        // ************************************************************\
        // Initialise dialog and layout manager         
        // ************************************************************/
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Create architecture component");
        setIconImage(null);
        setLocationByPlatform(true);
        setModal(true);
        // DOCUMENT_MODAL blocks input only to windows that share this dialog's top-level owner,
        // replacing the broader modality requested by the super call and setModal.
        setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        setName("");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        // ************************************************************\
        // Panel: component type
        // ************************************************************/
        typePanel.setLayout(new GridLayout(5, 1));

        buttonGroup.add(sourceButton);
        sourceButton.setText("Source (one output with one pin)");
        typePanel.add(sourceButton);

        buttonGroup.add(relayButton);
        // Relay is preselected, and the button group allows only one selection, so exactly one
        // kind is always selected, which the final else of the Create handler depends on.
        relayButton.setSelected(true);
        relayButton.setText("Relay (one input, at least one output, two pins each)");
        typePanel.add(relayButton);

        buttonGroup.add(lineButton);
        lineButton.setText("Line (one input, one output with one pin)");
        typePanel.add(lineButton);

        buttonGroup.add(controlButton);
        controlButton.setText("Control (at least one input, at least one output)");
        typePanel.add(controlButton);

        buttonGroup.add(actorButton);
        actorButton.setText("Actor (one input)");
        typePanel.add(actorButton);

        getContentPane().add(typePanel);

        // ************************************************************\
        // Panel: component name
        // ************************************************************/
        namePanel.setLayout(new GridBagLayout());

        nameLabel.setText("New component name:");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        namePanel.add(nameLabel, c);

        nameField.setColumns(40);
        // Enter in the name field only moves focus to Create when it is enabled; it never creates
        // the component itself.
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
        c.insets = new Insets(4, 4, 4, 4);
        namePanel.add(nameField, c);

        // This red duplicate-name text is only in place while pack runs; it is replaced by a
        // neutral prompt after pack, so the dialog is sized for this longer message.
        statusLabel.setForeground(new Color(255, 51, 51));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText("A component with this name already exists in the architecture.");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        namePanel.add(statusLabel, c);

        getContentPane().add(namePanel);

        // ************************************************************\
        // Panel: create and cancel buttons
        // ************************************************************/
        buttonPanel.setLayout(new GridLayout(1, 0));

        createButton.setText("Create");
        // Starts disabled because the name field is empty; the document listener enables it once
        // text is typed.
        createButton.setEnabled(false);
        createButton.addActionListener(new java.awt.event.ActionListener() {

        	public void actionPerformed(java.awt.event.ActionEvent e) {
        		componentName = nameField.getText();
				// The buttons are tested in order and ACTOR is the fallback; with Control
				// selected, the first three tests fail and the fourth yields CONTROL.
				if (sourceButton.isSelected()) componentType = CArchComponent$ComponentClasses.SOURCE; else
				if (relayButton.isSelected()) componentType = CArchComponent$ComponentClasses.RELAY; else
				if (lineButton.isSelected()) componentType = CArchComponent$ComponentClasses.LINE; else
				if (controlButton.isSelected()) componentType = CArchComponent$ComponentClasses.CONTROL; else
				componentType = CArchComponent$ComponentClasses.ACTOR;
            	// The name and kind set above stay readable through the getters after the dialog
            	// is disposed.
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

        getContentPane().add(buttonPanel);

        // Sizing happens while the longer status text is still shown, and the dialog is then
        // centred on the frame.
        pack();
        setLocationRelativeTo(frame);

        // Initialise name field
        nameField.setText("");
        // Nothing updates this status text afterwards; the listener below only toggles the Create
        // button.
        statusLabel.setText("Select name of new component.");
        statusLabel.setForeground(Color.black);
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            // Attribute changes leave the text unchanged, so only insertions and removals are
            // handled.
            public void changedUpdate(DocumentEvent arg0) {
            }

            public void removeUpdate(DocumentEvent arg0) {
                updateCreateButton();
            }

            public void insertUpdate(DocumentEvent e) {
                updateCreateButton();
            }
        });
    }

    /**
     * Enabling depends only on the text being non-empty. There is no trimming, so a single space
     * enables Create, and names are not compared with existing components.
     */
    final void updateCreateButton() {
        String name = nameField.getText();
        // Enable create button if name is not empty
        createButton.setEnabled(!name.isEmpty());
    }
    
    /**
     * Returns null unless Create was pressed.
     */
    public final String getComponentName() {
    	return componentName;
    }
    
    public final CArchComponent$ComponentClasses getComponentType() {
    	return componentType;
    }

	/**
	 * Every field below is assigned in the constructor before any listener is attached, so the
	 * listeners never see a null component.
	 */
	private javax.swing.JRadioButton actorButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    javax.swing.JButton createButton;
    javax.swing.JRadioButton controlButton;
    javax.swing.JRadioButton lineButton;
    javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel namePanel;
    javax.swing.JRadioButton relayButton;
    javax.swing.JRadioButton sourceButton;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JPanel typePanel;
}
