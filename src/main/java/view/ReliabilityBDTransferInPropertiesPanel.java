/*
 * Edits the properties of a TransferIn gate in the reliability block diagram editor.
 * updateDisplayedProperties copies a CGateEvent's name, description, referred diagram name and the
 * presenter's background color into Swing controls. User edits go back to the
 * ReliabilityBDPresenter through listeners: the name when Enter is pressed, the description on
 * every insert or remove, the color through a ColorSelectionPanel, and the referred name on combo
 * item events. The shared updating flag is true while the panel writes values itself, so the
 * description and color listeners skip changes the code made rather than the user.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.faulttree.CGateEvent;

import presenter.FaultTreePresenter;
import presenter.Presenter;
import presenter.ReliabilityBDPresenter;
import presenter.FaultTreePresenter$GateEventStringValues;

/**
 * An extended JPanel class that handles the common TransferIn gate property
 * for the Reliability Block Diagram Presenter.
 */
public class ReliabilityBDTransferInPropertiesPanel extends JPanel {

    /**
     * Parent presenter
     */
    final ReliabilityBDPresenter presenter;
    /**
     * The boolean flag used for recording the current updating status of the
     * properties panel
     */
    boolean updating = true;
    /**
     * Built in the constructor, not in initComponents, and placed in the center of
     * backgroundColorPanel, so initComponents must already have created that panel.
     */
    private ColorSelectionPanel colorSelectionPanel;
    private JPanel backgroundColorPanel;
    private JLabel descriptionLabel;
    JTextArea descriptionTextArea;
    private JPanel referredTreePanel;
    private JPanel generalPropertiesPanel;
    private JPanel spacerPanel;
    private JLabel referredTreeLabel;
    private JLabel nameLabel;
    JTextField nameTextField;
    JComboBox referredTreeComboBox;

    /**
     * Creates a new ReliabilityBDTransferInPropertiesPanel, and initializes the
     * inner components.
     *
     * @param presenter the presenter that handles changes to the this panel
     * properties and updates its properties.
     */
    public ReliabilityBDTransferInPropertiesPanel(ReliabilityBDPresenter presenter) {
        this.presenter = presenter;
        // Must run first: backgroundColorPanel and descriptionTextArea are null until
        // initComponents creates them, and the calls below would throw.
        initComponents();
        colorSelectionPanel = new ColorSelectionPanel();
        backgroundColorPanel.add(colorSelectionPanel, BorderLayout.CENTER);
        colorSelectionPanel.setColorChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent arg0) {
                // updating stays true through construction and through updateDisplayedProperties,
                // so a color set by the code is not sent back to the presenter as a user change.
                if (updating) {
                    return;
                }
                ColorSelectionPanel colorSelectionPanel;
                // The presenter receives the color only when the event's source is a
                // ColorSelectionPanel; any other source is ignored.
                if (arg0.getSource() instanceof ColorSelectionPanel) {
                    colorSelectionPanel = (ColorSelectionPanel) arg0.getSource();
                    presenter.colorChanged(colorSelectionPanel.getColor());
                }
            }
        });
        // Typing and deleting in the area fire insertUpdate and removeUpdate, and the document
        // event is passed on as is; setText in updateDisplayedProperties fires the same events,
        // which the updating check then suppresses.
        descriptionTextArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                if (!updating) {
                    presenter.setGateDescription(e);
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                if (!updating) {
                    presenter.setGateDescription(e);
                }
            }

            // changedUpdate reports attribute changes rather than text changes, so it forwards
            // nothing.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // The flag is cleared only after every listener is attached, so later edits are reported.
        updating = false;
    }

    /**
     * Gateway method for updating the displayed properties of the panel,
     * according to the provided gate data.
     *
     * @param gate the gate used as data source
     */
    public void updateDisplayedProperties(CGateEvent gate) {
        // Raised before any control is written, so the description and color listeners ignore the
        // values copied from the gate.
        updating = true;
        nameTextField.setText(gate.getName());
        // The description is read in the language chosen through
        // Presenter.getSelectedLanguageString.
        descriptionTextArea.setText(gate.getDescription(Presenter.getSelectedLanguageString()));
        // The list is rebuilt on each call from the presenter's TreeSet, so names show in
        // ascending order without duplicates.
        referredTreeComboBox.removeAllItems();
        TreeSet<String> treeNames = presenter.getSortedTreeNamesList();
        for (String eventRbd : treeNames) {
            referredTreeComboBox.addItem(eventRbd);
        }
        // The combo box is editable, so JComboBox accepts a referred name that is missing from the
        // list and shows it as the selection.
        referredTreeComboBox.setSelectedItem(gate.getReferredTreeName());
        // Label and combo box start disabled and the combo transparent in initComponents; they are
        // switched on once a gate has been loaded.
        referredTreeLabel.setEnabled(true);
        referredTreeComboBox.setEnabled(true);
        referredTreeComboBox.setOpaque(true);
        colorSelectionPanel.setColor(presenter.getEventBgColor());
        // Cleared last so that only later user edits reach the presenter.
        updating = false;
    }

    @Override
    public Dimension getMinimumSize() {
        // Width is the widest of the three titled sections and height is their sum, because
        // BoxLayout stacks them; the spacer is left out. Example: widths 200, 180, 220 and heights
        // 120, 60, 50 give 220 by 230.
        Dimension dim = generalPropertiesPanel.getMinimumSize();
        Dimension bcpSize = backgroundColorPanel.getMinimumSize();
        Dimension rtpSize = referredTreePanel.getMinimumSize();
        int width = dim.width;
        if (bcpSize.width > width) {
            width = bcpSize.width;
        }
        if (rtpSize.width > width) {
            width = rtpSize.width;
        }
        return new Dimension(width, dim.height + bcpSize.height + rtpSize.height);
    }

    @Override
    public Dimension getPreferredSize() {
        // Same rule as getMinimumSize, built from preferred sizes, so the spacer's 32000 preferred
        // height never enlarges the panel's own preferred size.
        Dimension dim = generalPropertiesPanel.getPreferredSize();
        Dimension bcpSize = backgroundColorPanel.getPreferredSize();
        Dimension rtpSize = referredTreePanel.getPreferredSize();
        int width = dim.width;
        if (bcpSize.width > width) {
            width = bcpSize.width;
        }
        if (rtpSize.width > width) {
            width = rtpSize.width;
        }
        return new Dimension(width, dim.height + bcpSize.height + rtpSize.height);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        generalPropertiesPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        descriptionTextArea = new javax.swing.JTextArea();
        referredTreePanel = new javax.swing.JPanel();
        referredTreeLabel = new javax.swing.JLabel();
        referredTreeComboBox = new javax.swing.JComboBox<String>();
        backgroundColorPanel = new javax.swing.JPanel();
        spacerPanel = new javax.swing.JPanel();

        setName("Form"); // NOI18N
        // PAGE_AXIS stacks the sections top to bottom in the order they are added: general
        // properties, referred diagram, background color, spacer.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        generalPropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Properties"));
        generalPropertiesPanel.setName("generalEventProperties"); // NOI18N
        generalPropertiesPanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Name");
        nameLabel.setName("nameLabel"); // NOI18N
        // Column 0 holds the labels and column 1 the editors; the editors get weightx 1.0 so they
        // take all extra width.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 4);
        generalPropertiesPanel.add(nameLabel, gridBagConstraints);

        descriptionLabel.setText("Description");
        descriptionLabel.setName("descriptionLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Anchored to the north so the label lines up with the top of the five-row description
        // area instead of its middle.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 4);
        generalPropertiesPanel.add(descriptionLabel, gridBagConstraints);

        nameTextField.setText("Name");
        nameTextField.setAlignmentX(0.0F);
        nameTextField.setName("nameTextField"); // NOI18N
        // An action event comes only from Enter, so the name reaches the presenter then and not on
        // each keystroke; focus then moves to the description.
        nameTextField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATENAME, nameTextField.getText());
                descriptionTextArea.requestFocus();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        generalPropertiesPanel.add(nameTextField, gridBagConstraints);

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        descriptionTextArea.setRows(5);
        descriptionTextArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Fixed minimum and preferred sizes keep the area at 80 pixels high however much text it
        // holds.
        descriptionTextArea.setMinimumSize(new java.awt.Dimension(170, 80));
        descriptionTextArea.setName("descriptionTextArea"); // NOI18N
        descriptionTextArea.setPreferredSize(new java.awt.Dimension(180, 80));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        generalPropertiesPanel.add(descriptionTextArea, gridBagConstraints);

        add(generalPropertiesPanel);

        referredTreePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Referred Reliability Block Diagram"));
        referredTreePanel.setName("gateTypeSelect"); // NOI18N
        referredTreePanel.setLayout(new java.awt.GridBagLayout());

        referredTreeLabel.setText("Referred RBD");
        referredTreeLabel.setEnabled(false);
        referredTreeLabel.setName("labelRefTree"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        referredTreePanel.add(referredTreeLabel, gridBagConstraints);

        // Editable so a name not in the list can be typed; item events then pass the typed text to
        // the presenter.
        referredTreeComboBox.setEditable(true);
        referredTreeComboBox.setEnabled(false);
        referredTreeComboBox.setMinimumSize(new java.awt.Dimension(100, 22));
        referredTreeComboBox.setName("valueTreeName"); // NOI18N
        referredTreeComboBox.setOpaque(false);
        // This listener does not check updating, so it is also called for the item events raised
        // while updateDisplayedProperties clears, refills and selects the list.
        referredTreeComboBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, (String) referredTreeComboBox.getSelectedItem());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        referredTreePanel.add(referredTreeComboBox, gridBagConstraints);

        add(referredTreePanel);

        backgroundColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Background Color"));
        backgroundColorPanel.setName("backgroundColor"); // NOI18N
        backgroundColorPanel.setLayout(new java.awt.BorderLayout());
        add(backgroundColorPanel);

        spacerPanel.setEnabled(false);
        spacerPanel.setFocusable(false);
        spacerPanel.setName("jPanel1"); // NOI18N
        // The 32000 preferred height makes the spacer take the vertical slack in the BoxLayout,
        // which keeps the three sections packed at the top.
        spacerPanel.setPreferredSize(new java.awt.Dimension(10, 32000));
        spacerPanel.setRequestFocusEnabled(false);
        spacerPanel.setVerifyInputWhenFocusTarget(false);

        // Each gap has minimum 0 and maximum Short.MAX_VALUE, so the spacer can shrink to nothing
        // or grow without bound.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(spacerPanel);
        spacerPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 239, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 237, Short.MAX_VALUE)
        );

        add(spacerPanel);
    }
}
