/*
 * Shows one net's label and type, and passes the user's edits to the presenter.
 * updateDisplayedProperties copies the net's label into the text field and selects the matching
 * radio button. It raises the updating flag during that work so the listeners do not send those
 * programmatic changes back. The listeners built in initComponents call presenter.setNetLabel when
 * Enter is pressed in the field, and presenter.setNetType when a type button becomes selected.
 * presenter stays null until updateDisplayedProperties has run once, so the listeners depend on
 * that call coming first. The size overrides stack the two bordered sub-panels vertically.
 */
package view;

import java.awt.Dimension;

import model.architecture.CNet;

import presenter.ArchitecturePresenter;
import presenter.ArchitecturePresenter$NetTypeButtons;

/**
 * Panel showing and editing the properties of a net.
 */
public class ArchNetPropertiesPanel extends javax.swing.JPanel {
    //for back-connections to model
    ArchitecturePresenter presenter; //the presenter that receives the edits
    private CNet net = null; //the net corresponding to this panel
    /**
     * Guard read by every listener: while true, edits are treated as coming from code, not the
     * user, and nothing reaches the presenter. It starts true so construction runs guarded.
     */
    boolean updating = true;

    /**
     * Creates new form ArchNetPropertiesPanel
     */
    public ArchNetPropertiesPanel() {

        // Builds and wires all child components while updating is still true.
        initComponents();

        //no more connections are made to presenter or model from here
        //the one connection is in updateDisplayedProperties
        updating = false;
    }

    /**
     * Rebinds the panel to a presenter and net and refreshes both controls. net must not be null,
     * because its label and type are read immediately.
     */
    public void updateDisplayedProperties(ArchitecturePresenter presenter, CNet net) {

        // Raised before any setter because setSelected below fires item events; without it,
        // loading a net would call presenter.setNetType with the value just read.
        updating = true;
        this.presenter = presenter;
        this.net = net;
        // setText does not fire the field's ActionListener, which reacts only to Enter, so the
        // label is not echoed back even apart from the flag.
        netLabelField.setText(this.net.getLabel());
        // A type outside these five cases selects nothing new, and the previously selected button
        // stays selected.
        switch (this.net.getNetType()) {
            case WIRE:
                wireButton.setSelected(true);
                break;
            case BUS:
                busButton.setSelected(true);
                break;
            case CABLE:
                cableButton.setSelected(true);
                break;
            case PIPE:
                pipeButton.setSelected(true);
                break;
            case ABSTRACT:
                abstractButton.setSelected(true);
                break;
        }
        wireButton.setEnabled(true);
        busButton.setEnabled(true);
        cableButton.setEnabled(true);
        pipeButton.setEnabled(true);
        abstractButton.setEnabled(true);
        // Lowered only after every setter has run, so later clicks and Enter presses by the user
        // reach the presenter.
        updating = false;
    }

    /**
     * Width is the wider child and height is the sum of both, matching the vertical stacking; for
     * example, children of 250x60 and 180x140 give 250x200. The filler is left out.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension childSize1 = generalPanel.getMinimumSize();
        Dimension childSize2 = netTypePanel.getMinimumSize();

        int width = childSize1.width;
        if (childSize2.width > width) {
            width = childSize2.width;
        }

        return new Dimension(width, childSize1.height + childSize2.height);
    }

    /**
     * Same rule as getMinimumSize. Leaving out the filler keeps its 32000-pixel preferred height
     * out of this panel's preferred size.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension childSize1 = generalPanel.getPreferredSize();
        Dimension childSize2 = netTypePanel.getPreferredSize();

        int width = childSize1.width;
        if (childSize2.width > width) {
            width = childSize2.width;
        }

        return new Dimension(width, childSize1.height + childSize2.height);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        netTypeGroup = new javax.swing.ButtonGroup();
        generalPanel = new javax.swing.JPanel();
        netLabelCaption = new javax.swing.JLabel();
        netLabelField = new javax.swing.JTextField();
        netTypePanel = new javax.swing.JPanel();
        wireButton = new javax.swing.JRadioButton();
        busButton = new javax.swing.JRadioButton();
        cableButton = new javax.swing.JRadioButton();
        pipeButton = new javax.swing.JRadioButton();
        abstractButton = new javax.swing.JRadioButton();
        filler = new javax.swing.JPanel();

        setName("Form"); // NOI18N
        // Page-axis BoxLayout stacks generalPanel, netTypePanel and filler top to bottom in the
        // order they are added below.
        setLayout(new javax.swing.BoxLayout(this,
                javax.swing.BoxLayout.PAGE_AXIS));

        // Every caption comes from this bundle, and a key missing from it makes getString throw
        // MissingResourceException.
        java.util.ResourceBundle bundle = java.util.ResourceBundle
                .getBundle("view/Bundle");
        generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                bundle.getString("ArchNetPropertiesPanel.netGeneralProperties.border.title")));
        generalPanel.setName("netGeneralProperties"); // NOI18N
        java.awt.GridBagLayout generalPanelLayout = new java.awt.GridBagLayout();
        generalPanel.setLayout(generalPanelLayout);

        netLabelCaption.setText(
                bundle.getString("ArchNetPropertiesPanel.netLabelLabel.text")); // NOI18N
        netLabelCaption.setName("netLabelLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Bottom and right gaps of 4 pixels separate the caption from the field and from anything
        // below.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 4);
        generalPanel.add(netLabelCaption, gridBagConstraints);

        netLabelField.setColumns(20);
        // Placeholder text, replaced by the net's label on each updateDisplayedProperties call.
        netLabelField.setText("Name");
        netLabelField.setAlignmentX(0.0F);
        netLabelField.setName("netLabelTextField"); // NOI18N
        // Fires only when the user presses Enter. Typing alone or moving focus away does not send
        // the label to the presenter.
        netLabelField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (!updating) {
                    presenter.setNetLabel(netLabelField.getText());
                }
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Gives the field all extra horizontal space, so it widens with the panel while the
        // caption keeps its natural width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        generalPanel.add(netLabelField, gridBagConstraints);

        add(generalPanel);

        netTypePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle
                .getString("ArchNetPropertiesPanel.netTypeSelect.border.title"))); // NOI18N
        netTypePanel.setName("netTypeSelect"); // NOI18N
        // Five rows and one column, one row per type button, in the order added below.
        netTypePanel.setLayout(new java.awt.GridLayout(5, 1));

        // Group membership makes the five buttons mutually exclusive, so selecting one deselects
        // the previous one.
        netTypeGroup.add(wireButton);
        wireButton.setText(
                bundle.getString("ArchNetPropertiesPanel.netTypeWireButton.text"));
        wireButton.setFocusPainted(false);
        wireButton.setName("netTypeWireButton"); // NOI18N
        wireButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // The isSelected test matters because item events fire on deselection too.
                // Switching from wire to bus fires a deselect on wire and a select on bus, and
                // only bus calls setNetType, so there is one call per change.
                if (!updating && wireButton.isSelected()) {
                    presenter.setNetType(ArchitecturePresenter$NetTypeButtons.WIRE);
                }
            }
        });
        netTypePanel.add(wireButton);

        netTypeGroup.add(busButton);
        busButton.setText(
                bundle.getString("ArchNetPropertiesPanel.netTypeBusButton.text"));
        busButton.setFocusPainted(false);
        busButton.setName("netTypeBusButton"); // NOI18N
        busButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!updating && busButton.isSelected()) {
                    presenter.setNetType(ArchitecturePresenter$NetTypeButtons.BUS);
                }

            }
        });
        netTypePanel.add(busButton);

        netTypeGroup.add(cableButton);
        cableButton.setText(
                bundle.getString("ArchNetPropertiesPanel.netTypeCableButton.text"));
        cableButton.setFocusPainted(false);
        cableButton.setName("netTypeCableButton"); // NOI18N
        cableButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!updating && cableButton.isSelected()) {
                    presenter.setNetType(ArchitecturePresenter$NetTypeButtons.CABLE);
                }
            }
        });
        netTypePanel.add(cableButton);

        netTypeGroup.add(pipeButton);
        pipeButton.setText(
                bundle.getString("ArchNetPropertiesPanel.netTypePipeButton.text"));
        pipeButton.setFocusPainted(false);
        pipeButton.setName("netTypePipeButton"); // NOI18N
        pipeButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!updating && pipeButton.isSelected()) {
                    presenter.setNetType(ArchitecturePresenter$NetTypeButtons.PIPE);
                }
            }
        });
        netTypePanel.add(pipeButton);

        netTypeGroup.add(abstractButton);
        abstractButton.setText(
                bundle.getString("ArchNetPropertiesPanel.netTypeAbstractButton.text"));
        abstractButton.setFocusPainted(false);
        abstractButton.setName("netTypeAbstractButton"); // NOI18N
        abstractButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!updating && abstractButton.isSelected()) {
                    presenter.setNetType(ArchitecturePresenter$NetTypeButtons.ABSTRACT);
                }
            }
        });
        netTypePanel.add(abstractButton);

        add(netTypePanel);

        filler.setEnabled(false);
        filler.setFocusable(false);
        filler.setName("jPanel1"); // NOI18N
        // The huge preferred height lets BoxLayout give the filler the leftover vertical space,
        // which keeps both sub-panels pushed to the top.
        filler.setPreferredSize(new java.awt.Dimension(10, 32000));
        filler.setRequestFocusEnabled(false);
        filler.setVerifyInputWhenFocusTarget(false);

        javax.swing.GroupLayout fillerLayout = new javax.swing.GroupLayout(
                filler);
        filler.setLayout(fillerLayout);
        // Gap from 0 to Short.MAX_VALUE, preferring 141, so the filler can shrink or stretch
        // horizontally without constraining the width.
        fillerLayout
                .setHorizontalGroup(fillerLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 141, Short.MAX_VALUE));
        // Vertical gap of 0 up to Short.MAX_VALUE: the filler has no height of its own beyond what
        // the layout hands it.
        fillerLayout
                .setVerticalGroup(fillerLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE));

        add(filler);
    }


    // Variables declaration
    javax.swing.JRadioButton abstractButton;
    /**
     * Fields without private are reachable from other classes in the view package, while the
     * layout-only panels and the group stay private.
     */
    javax.swing.JRadioButton busButton;
    javax.swing.JRadioButton cableButton;
    private javax.swing.JPanel filler;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JLabel netLabelCaption;
    javax.swing.JTextField netLabelField;
    private javax.swing.ButtonGroup netTypeGroup;
    private javax.swing.JPanel netTypePanel;
    javax.swing.JRadioButton pipeButton;
    javax.swing.JRadioButton wireButton;
}
