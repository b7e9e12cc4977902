/*
 * Editor panel for a generic basic event linked to a system model: a combo box for the linked
 * model's name and text fields for test interval, time of first test, repair time and common cause
 * factor. updateDisplayedProperties loads one event's values and remembers the editor. After that,
 * each widget reports a user change to that editor by value key: gbeStringChanged for the model
 * name and gbeDoubleValueChanged with the raw field text for the numbers. The combo box is rebuilt
 * on every load, which can fire its action listener, so the updating flag is held during the load.
 * The text fields need no guard because setText fires no action event.
 */
package view;

import java.util.TreeSet;

import model.CGenericBasicEvent;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.IGenericBasicEventEditor.GbeStringValues;
import presenter.Presenter;

/**
 * Panel for the values of a generic basic event linked to a system model: the linked model,
 * test interval, t0, repair time and common cause factor β.
 */
public class LinkProbValuesPanel extends javax.swing.JPanel {
    /**
     * Set by updateDisplayedProperties; the field listeners call it.
     */
    IGenericBasicEventEditor editor;
    /** Set while the combo box is filled, so filling it does not report a change. */
    boolean updating = false;

    /**
     * Creates new form LinkProbValuesPanel
     */
    public LinkProbValuesPanel() {
        // The editor is null until updateDisplayedProperties runs, so that call must come before
        // any user input reaches the fields.
        initComponents();
    }

    /**
     * Loads the event's values into the fields; the combo box offers the system models the
     * editor's member can refer to.
     */
    public void updateDisplayedProperties(IGenericBasicEventEditor editor, CGenericBasicEvent event) {
        // Raised first because removeAllItems, addItem and the selection calls below can all fire
        // the combo box's action listener.
        updating = true;
        this.editor = editor;
        // A sorted set: its iteration order gives the combo box order, and contains() detects a
        // link to a name not in it.
        TreeSet names = editor.getSortedSystemModelNamesSet();
        // Must not be null, since isEmpty is called on it below; an empty name means the event has
        // no link.
        String linkedName = event.getLinkedModelName();
        linkedModelComboBox.removeAllItems();
        for (Object name : names) {
            linkedModelComboBox.addItem(name);
        }
        // A name that refers to no model (any more) is shown as it is.
        if (!linkedName.isEmpty() && !names.contains(linkedName)) {
            // The unknown name is appended after the sorted names. Example: with names {A, B}, a
            // linked name C lists A, B, C with C selected; a linked name B lists A, B with B
            // selected; an empty name lists A, B with nothing selected.
            linkedModelComboBox.addItem(linkedName);
        }
        if (linkedName.isEmpty()) {
            // Index -1 clears the selection that adding the first item made, so getSelectedItem
            // returns null and no model appears chosen.
            linkedModelComboBox.setSelectedIndex(-1);
        } else {
            linkedModelComboBox.setSelectedItem(linkedName);
        }
        // The three times share one number format and β uses another. The fields show formatted
        // text and send back whatever text the user confirms with Enter.
        tCheckField.setText(Presenter.NoExpFormat_to9_to4.format(event.getTCheck()));
        t0Field.setText(Presenter.NoExpFormat_to9_to4.format(event.gett0_bwd()));
        tRepField.setText(Presenter.NoExpFormat_to9_to4.format(event.getTRep()));
        cccField.setText(Presenter.NoExpFormat_1_3.format(event.getCCC()));
        // β, both label and field, is greyed out when the editor is an EventTreePresenter and
        // editable for any other editor. This is re-evaluated on each load because the editor can
        // change between calls.
        boolean notEventTree = !(this.editor instanceof EventTreePresenter);
        cccLabel.setEnabled(notEventTree);
        cccField.setEnabled(notEventTree);
        // Cleared only after every widget holds the new event's values, so the next listener call
        // is a real user change.
        updating = false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        linkedModelLabel = new javax.swing.JLabel();
        linkedModelComboBox = new javax.swing.JComboBox();
        tCheckLabel = new javax.swing.JLabel();
        tCheckField = new javax.swing.JTextField();
        t0Label = new javax.swing.JLabel();
        t0Field = new javax.swing.JTextField();
        tRepLabel = new javax.swing.JLabel();
        tRepField = new javax.swing.JTextField();
        cccLabel = new javax.swing.JLabel();
        cccField = new javax.swing.JTextField();

        setName("Form"); // NOI18N
        setOpaque(false);
        setRequestFocusEnabled(false);
        setLayout(new java.awt.GridBagLayout());

        linkedModelLabel.setText("linked model"); // NOI18N
        linkedModelLabel.setName("labelLinkedModel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(linkedModelLabel, gridBagConstraints);

        linkedModelComboBox.setName("valueLinkedModel"); // NOI18N
        // The minimum size keeps the combo box usable when the panel is narrow and GridBagLayout
        // falls back to minimum sizes.
        linkedModelComboBox.setMinimumSize(new java.awt.Dimension(80, 20));
        linkedModelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A user choice is sent as the item's string, which can also be the unknown name
                // shown for a link to a missing model.
                if (!updating && linkedModelComboBox.getSelectedItem() != null) {
                    editor.gbeStringChanged(GbeStringValues.LINKED_MODELNAME, linkedModelComboBox.getSelectedItem().toString());
                }
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(linkedModelComboBox, gridBagConstraints);

        tCheckLabel.setText("test interval [h]"); // NOI18N
        tCheckLabel.setName("labelTCheck"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(tCheckLabel, gridBagConstraints);

        tCheckField.setMinimumSize(new java.awt.Dimension(60, 20));
        tCheckField.setName("valueTCheck"); // NOI18N
        // Only this field sets a preferred size; the other value fields take their width from this
        // column through the horizontal fill.
        tCheckField.setPreferredSize(new java.awt.Dimension(80, 20));
        tCheckField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Enter sends the unparsed text; converting it to a number is up to
                // gbeDoubleValueChanged.
                editor.gbeDoubleValueChanged(GbeDoubleValues.TCHK, tCheckField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(tCheckField, gridBagConstraints);

        t0Label.setText("time of first test t0 [h]"); // NOI18N
        t0Label.setName("labelT0"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(t0Label, gridBagConstraints);

        t0Field.setName("valueT0"); // NOI18N
        t0Field.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.T0, t0Field.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(t0Field, gridBagConstraints);

        tRepLabel.setText("repair time [h/failure]"); // NOI18N
        tRepLabel.setName("labelTRep"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(tRepLabel, gridBagConstraints);

        tRepField.setName("valueTRep"); // NOI18N
        tRepField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.TREP, tRepField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(tRepField, gridBagConstraints);

        cccLabel.setText("common cause factor \u03B2"); // NOI18N
        cccLabel.setName("labelCCC"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The β row gets an extra top inset of 4 to set it apart from the three time rows.
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 4);
        add(cccLabel, gridBagConstraints);

        cccField.setName("valueCCC"); // NOI18N
        cccField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.CCC, cccField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(cccField, gridBagConstraints);
    }

    /**
     * Holds names as plain Objects taken from the raw TreeSet; a selection is turned back into
     * text with toString.
     */
    javax.swing.JComboBox linkedModelComboBox;
    private javax.swing.JLabel linkedModelLabel;
    javax.swing.JTextField tCheckField;
    private javax.swing.JLabel tCheckLabel;
    javax.swing.JTextField t0Field;
    private javax.swing.JLabel t0Label;
    javax.swing.JTextField tRepField;
    private javax.swing.JLabel tRepLabel;
    javax.swing.JTextField cccField;
    private javax.swing.JLabel cccLabel;
}
