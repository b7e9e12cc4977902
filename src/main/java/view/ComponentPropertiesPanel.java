/*
 * Shows and edits the properties of whichever component is currently selected, and stacks an
 * evaluation-mode panel built from the same presenter below them. Data flows in through
 * updateDisplayedProperties, which hides the panel for non-component presenters and otherwise
 * copies lifetime, repairability and the three timing values from the presenter into the widgets.
 * Data flows out through per-widget action listeners that hand the raw field text or the checkbox
 * state back to the presenter held in the shared field. No parsing or validation happens here; the
 * presenter receives exactly what the user typed.
 */
package view;

import presenter.ComponentPresenter;
import presenter.ComponentPresenter.ComponentCheckboxes;
import presenter.ComponentPresenter.ComponentDoubleValues;
import presenter.ProjectMemberPresenter;
import presenter.SystemModelPresenter;

/**
 * A single instance is reused for every selection, so all state shown in the widgets comes from
 * the last call to updateDisplayedProperties, not from construction.
 */
public class ComponentPropertiesPanel extends IMemberSpecificPanel {

    /**
     * Replaced on every accepted update; the listeners read this field when an event fires, so
     * edits go to the presenter last displayed, not to the one passed to the constructor.
     */
    ComponentPresenter presenter;
    /**
     * Created once and refreshed on each update instead of being rebuilt, so it keeps its position
     * in the layout.
     */
    private final SystemModelEvaluationModePanel evaluationModePanel;

    /**
     * initComponents must run first because it installs the vertical BoxLayout and adds the
     * properties box; adding the evaluation panel afterwards places it below that box.
     */
    public ComponentPropertiesPanel(ComponentPresenter presenter) {
        this.presenter = presenter;
        initComponents();
        evaluationModePanel = new SystemModelEvaluationModePanel(presenter);
        super.add(evaluationModePanel);
    }

    @Override
    public void updateDisplayedProperties(ProjectMemberPresenter p) {
        // Any other presenter type hides the whole panel, evaluation panel included, and leaves
        // the presenter field pointing at the previous component.
        if (!(p instanceof ComponentPresenter)) {
            this.setVisible(false);
            return;
        }
        presenter = (ComponentPresenter) p;
        lifetimeLabel.setEnabled(true);
        lifetimeField.setEnabled(true);
        // A lifetime of zero or less means no limit, e.g. 0 or -1 both display "Not limited.";
        // pressing Enter in the field then sends that text verbatim to the presenter.
        double lifetime = presenter.getComponentLifetime();
        if (lifetime > 0) {
            lifetimeField.setText(String.valueOf(lifetime));
        } else {
            lifetimeField.setText("Not limited.");
        }

        // Repairability decides whether the test interval, offset and repair time can be edited;
        // their values are filled in either way, so a non-repairable component still shows its
        // stored numbers greyed out.
        boolean  repairable = presenter.isRepairable();
        repairableCheckBox.setSelected(repairable);
        tcheckLabel.setEnabled(repairable);
        tcheckField.setEditable(repairable);
        tcheckField.setText(String.valueOf(presenter.getTCheck()));
        t0Label.setEnabled(repairable);
        t0Field.setEditable(repairable);
        t0Field.setText(String.valueOf(presenter.getT0()));
        trepairLabel.setEnabled(repairable);
        trepairField.setEditable(repairable);
        trepairField.setText(String.valueOf(presenter.getTRepair()));

        // Requires the presenter to also be a SystemModelPresenter; otherwise this cast throws
        // ClassCastException before the panel is made visible.
        evaluationModePanel.updateDisplayedProperties((SystemModelPresenter) p);
        // Shown only after every widget is filled, so a previously hidden panel never appears with
        // stale values.
        this.setVisible(true);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a grid with labels right-aligned in column 0, text fields in column 1 and "h"
        // unit labels in column 2; row 0 is the lifetime, row 1 a separator, row 2 the checkbox,
        // rows 3 to 5 the test interval, test offset and repair time.
        propertiesPanel = new javax.swing.JPanel();
        lifetimeLabel = new javax.swing.JLabel();
        lifetimeField = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        repairableCheckBox = new javax.swing.JCheckBox();
        tcheckLabel = new javax.swing.JLabel();
        tcheckField = new javax.swing.JTextField();
        t0Label = new javax.swing.JLabel();
        t0Field = new javax.swing.JTextField();
        trepairLabel = new javax.swing.JLabel();
        trepairField = new javax.swing.JTextField();
        lifetimeUnitLabel = new javax.swing.JLabel();
        tcheckUnitLabel = new javax.swing.JLabel();
        t0UnitLabel = new javax.swing.JLabel();
        trepairUnitLabel = new javax.swing.JLabel();

        setName("Form"); // NOI18N
        setRequestFocusEnabled(false);
        // PAGE_AXIS stacks children top to bottom in the order they are added, which is why the
        // add order in this method and the constructor matters.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        propertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Component Properties"));
        propertiesPanel.setName("componentProperties"); // NOI18N
        propertiesPanel.setLayout(new java.awt.GridBagLayout());

        lifetimeLabel.setText("Max component life time");
        // Tooltip texts come from the view/Bundle resource bundle; a missing bundle or key throws
        // MissingResourceException and aborts construction of the panel.
        lifetimeLabel.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.lifetimeLabel.toolTipText")); // NOI18N
        lifetimeLabel.setName("lifetimeLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        propertiesPanel.add(lifetimeLabel, gridBagConstraints);

        lifetimeField.setColumns(10);
        lifetimeField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Placeholder value only; updateDisplayedProperties overwrites it before the panel is
        // first shown for a component.
        lifetimeField.setText("43800");
        lifetimeField.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.lifetimeValue.toolTipText")); // NOI18N
        lifetimeField.setMinimumSize(new java.awt.Dimension(56, 20));
        lifetimeField.setName("lifetimeValue"); // NOI18N
        // A JTextField fires its action only when Enter is pressed, so typing and then moving
        // focus away does not send the new value.
        lifetimeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Passes the unparsed text together with the LIFETIME key, leaving conversion and
                // error handling to the presenter.
                presenter.componentDoubleValueChanged(ComponentDoubleValues.LIFETIME, lifetimeField.getText());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_1.insets = new java.awt.Insets(2, 0, 2, 0);
        propertiesPanel.add(lifetimeField, gridBagConstraints_1);

        jSeparator1.setName("jSeparator1"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 1;
        // Spanning three columns makes the separator run across the label, field and unit columns.
        gridBagConstraints_2.gridwidth = 3;
        gridBagConstraints_2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_2.insets = new java.awt.Insets(4, 0, 4, 0);
        propertiesPanel.add(jSeparator1, gridBagConstraints_2);

        repairableCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.repairableCheckbox.text")); // NOI18N
        repairableCheckBox.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.repairableCheckbox.toolTipText")); // NOI18N
        repairableCheckBox.setName("repairableCheckbox"); // NOI18N
        // Only reports the new state; the three timing fields change their editability again only
        // when updateDisplayedProperties runs next.
        repairableCheckBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                presenter.componentCheckboxStateChanged(ComponentCheckboxes.REPAIRABLE, repairableCheckBox.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 2;
        gridBagConstraints_3.gridwidth = 3;
        // With no fill and the default CENTER anchor, the checkbox sits centred across its three
        // columns.
        propertiesPanel.add(repairableCheckBox, gridBagConstraints_3);

        tcheckLabel.setText("Test interval");
        tcheckLabel.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.tcheckLabel.toolTipText")); // NOI18N
        tcheckLabel.setName("tcheckLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_4 = new java.awt.GridBagConstraints();
        gridBagConstraints_4.gridx = 0;
        gridBagConstraints_4.gridy = 3;
        gridBagConstraints_4.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints_4.insets = new java.awt.Insets(2, 2, 2, 2);
        propertiesPanel.add(tcheckLabel, gridBagConstraints_4);

        tcheckField.setColumns(8);
        tcheckField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tcheckField.setText("4380");
        tcheckField.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.tcheckValue.toolTipText")); // NOI18N
        tcheckField.setAlignmentX(0.0F);
        tcheckField.setName("tcheckValue"); // NOI18N
        tcheckField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Sends the test interval text under the TCHECK key.
                presenter.componentDoubleValueChanged(ComponentDoubleValues.TCHECK, tcheckField.getText());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_5 = new java.awt.GridBagConstraints();
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.gridy = 3;
        gridBagConstraints_5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_5.insets = new java.awt.Insets(2, 0, 2, 0);
        propertiesPanel.add(tcheckField, gridBagConstraints_5);

        t0Label.setText("Test time offset");
        t0Label.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.t0Label.toolTipText")); // NOI18N
        t0Label.setName("t0Label"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
        gridBagConstraints_6.gridx = 0;
        gridBagConstraints_6.gridy = 4;
        gridBagConstraints_6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints_6.insets = new java.awt.Insets(2, 2, 2, 2);
        propertiesPanel.add(t0Label, gridBagConstraints_6);

        t0Field.setColumns(8);
        t0Field.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        t0Field.setText("0");
        t0Field.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.t0Value.toolTipText")); // NOI18N
        t0Field.setAlignmentX(0.0F);
        t0Field.setMinimumSize(new java.awt.Dimension(40, 20));
        t0Field.setName("t0Value"); // NOI18N
        t0Field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The offset field reports under T0_CHECK, not a separate T0 key.
                presenter.componentDoubleValueChanged(ComponentDoubleValues.T0_CHECK, t0Field.getText());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_7 = new java.awt.GridBagConstraints();
        gridBagConstraints_7.gridx = 1;
        gridBagConstraints_7.gridy = 4;
        gridBagConstraints_7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_7.insets = new java.awt.Insets(2, 0, 2, 0);
        propertiesPanel.add(t0Field, gridBagConstraints_7);

        trepairLabel.setText("Repair time");
        trepairLabel.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.trepairLabel.toolTipText")); // NOI18N
        trepairLabel.setName("trepairLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 5;
        gridBagConstraints_8.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints_8.insets = new java.awt.Insets(2, 2, 2, 2);
        propertiesPanel.add(trepairLabel, gridBagConstraints_8);

        trepairField.setColumns(8);
        trepairField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        trepairField.setText("0");
        trepairField.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ComponentPropertiesPanel.trepairValue.toolTipText")); // NOI18N
        trepairField.setAlignmentX(0.0F);
        trepairField.setMinimumSize(new java.awt.Dimension(40, 20));
        trepairField.setName("trepairValue"); // NOI18N
        trepairField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Sends the repair time text under the TREPAIR key.
                presenter.componentDoubleValueChanged(ComponentDoubleValues.TREPAIR, trepairField.getText());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_9 = new java.awt.GridBagConstraints();
        gridBagConstraints_9.gridx = 1;
        gridBagConstraints_9.gridy = 5;
        gridBagConstraints_9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9.insets = new java.awt.Insets(2, 0, 2, 0);
        propertiesPanel.add(trepairField, gridBagConstraints_9);

        lifetimeUnitLabel.setText("h");
        lifetimeUnitLabel.setName("jLabel1"); // NOI18N
        // Unlike the other three unit labels this one sets no gridx or gridy, so GridBagLayout
        // places it relative to the previously added component rather than at a fixed cell.
        java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
        gridBagConstraints_10.insets = new java.awt.Insets(0, 2, 0, 0);
        propertiesPanel.add(lifetimeUnitLabel, gridBagConstraints_10);

        tcheckUnitLabel.setText("h");
        tcheckUnitLabel.setName("jLabel2"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
        // Column 2, row 3 puts this unit label beside the test interval field.
        gridBagConstraints_11.gridx = 2;
        gridBagConstraints_11.gridy = 3;
        gridBagConstraints_11.insets = new java.awt.Insets(0, 2, 0, 0);
        propertiesPanel.add(tcheckUnitLabel, gridBagConstraints_11);

        t0UnitLabel.setText("h");
        t0UnitLabel.setName("jLabel3"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_12 = new java.awt.GridBagConstraints();
        gridBagConstraints_12.gridx = 2;
        gridBagConstraints_12.gridy = 4;
        gridBagConstraints_12.insets = new java.awt.Insets(0, 2, 0, 0);
        propertiesPanel.add(t0UnitLabel, gridBagConstraints_12);

        trepairUnitLabel.setText("h");
        trepairUnitLabel.setName("jLabel4"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_13 = new java.awt.GridBagConstraints();
        gridBagConstraints_13.gridx = 2;
        gridBagConstraints_13.gridy = 5;
        gridBagConstraints_13.insets = new java.awt.Insets(0, 2, 0, 0);
        propertiesPanel.add(trepairUnitLabel, gridBagConstraints_13);

        // Added first, so it sits above the evaluation-mode panel that the constructor adds
        // afterwards.
        add(propertiesPanel);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel propertiesPanel;
    private javax.swing.JLabel lifetimeLabel;
    private javax.swing.JLabel lifetimeUnitLabel;
    /**
     * The editable fields and the checkbox are package-visible, unlike the labels, so other
     * classes in the view package can reach them directly.
     */
    javax.swing.JTextField lifetimeField;
    javax.swing.JCheckBox repairableCheckBox;
    private javax.swing.JLabel tcheckLabel;
    private javax.swing.JLabel tcheckUnitLabel;
    javax.swing.JTextField tcheckField;
    private javax.swing.JLabel t0Label;
    private javax.swing.JLabel t0UnitLabel;
    javax.swing.JTextField t0Field;
    private javax.swing.JLabel trepairLabel;
    private javax.swing.JLabel trepairUnitLabel;
    javax.swing.JTextField trepairField;
    // End of variables declaration//GEN-END:variables

}
