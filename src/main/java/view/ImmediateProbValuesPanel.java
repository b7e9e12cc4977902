/*
 * Shows four immediate values of a generic basic event in labelled text fields and passes edits to
 * an editor. updateDisplayedProperties fills the fields from the event and stores the editor.
 * Pressing Enter in a field sends its raw text, tagged with a GbeDoubleValues constant, to
 * editor.gbeDoubleValueChanged. The panel itself parses nothing. updateDisplayedProperties must
 * run before any field fires, since the listeners call the stored editor.
 */
package view;

import java.util.ResourceBundle;

import model.CGenericBasicEvent;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.Presenter;

public class ImmediateProbValuesPanel extends javax.swing.JPanel {
    /**
     * Null until updateDisplayedProperties runs; it is replaced on every call, so edits go to the
     * most recent editor.
     */
    presenter.IGenericBasicEventEditor editor;
    
    /**
     * Creates new form ImmediateProbValuesPanel
     */
    public ImmediateProbValuesPanel() {
        initComponents();
    }

    public void updateDisplayedProperties(IGenericBasicEventEditor editor, CGenericBasicEvent event) {
        this.editor = editor;
        // The first three values use one Presenter format and CCC uses another.
        hImmField.setText(Presenter.ExpFormat_1_2.format(event.getHImm()));
        qImmField.setText(Presenter.ExpFormat_1_2.format(event.getQImm()));
        muField.setText(Presenter.ExpFormat_1_2.format(event.getMuImm()));
        cccField.setText(Presenter.NoExpFormat_1_3.format(event.getCCC()));
        // With an EventTreePresenter only the probability stays editable; the other three fields
        // still show their values but are greyed out.
        if (this.editor instanceof EventTreePresenter) {
            hImmLabel.setEnabled(false);
            hImmField.setEnabled(false);
            muLabel.setEnabled(false);
            muField.setEnabled(false);
            cccLabel.setEnabled(false);
            cccField.setEnabled(false);
        } else {
            hImmLabel.setEnabled(true);
            hImmField.setEnabled(true);
            muLabel.setEnabled(true);
            muField.setEnabled(true);
            cccLabel.setEnabled(true);
            cccField.setEnabled(true);
        }
        // Enabled in both branches, so the probability is always editable.
        qImmLabel.setEnabled(true);
        qImmField.setEnabled(true);
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // A fresh constraints object is made for each component, so settings such as insets and
        // anchor do not carry over from one add to the next.
        java.awt.GridBagConstraints gridBagConstraints;

        cccLabel = new javax.swing.JLabel();
        cccField = new javax.swing.JTextField();
        hImmLabel = new javax.swing.JLabel();
        hImmField = new javax.swing.JTextField();
        qImmLabel = new javax.swing.JLabel();
        qImmField = new javax.swing.JTextField();
        muLabel = new javax.swing.JLabel();
        muField = new javax.swing.JTextField();

        setName("Form"); // NOI18N
        setOpaque(false);
        setRequestFocusEnabled(false);
        // Two columns, labels at gridx 0 and fields at gridx 1. The rows run hImm, qImm, mu, then
        // CCC, even though CCC is created first.
        setLayout(new java.awt.GridBagLayout());

        // This label and those for qImm and mu use fixed text; only the hImm label comes from the
        // resource bundle.
        cccLabel.setText("common cause factor β"); // NOI18N
        cccLabel.setName("labelCCC"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The 4-pixel top inset sets the CCC row apart from the rows above it.
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 4);
        add(cccLabel, gridBagConstraints);

        cccField.setName("valueCCC"); // NOI18N
        // A JTextField fires only on Enter, so text left in a field when focus moves is not sent
        // to the editor.
        cccField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.CCC, cccField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(cccField, gridBagConstraints);

        hImmLabel.setText(ResourceBundle.getBundle("view/Bundle").getString("ImmediateProbValuesPanel.labelHImm.text")); // NOI18N
        hImmLabel.setName("labelHImm"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(hImmLabel, gridBagConstraints);

        // The only field with explicit sizes; the others fill horizontally, so the width of the
        // field column follows this one.
        hImmField.setMinimumSize(new java.awt.Dimension(60, 20));
        hImmField.setName("valueHImm"); // NOI18N
        hImmField.setPreferredSize(new java.awt.Dimension(80, 20));
        hImmField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The hImm field reports under the WIMM constant.
                editor.gbeDoubleValueChanged(GbeDoubleValues.WIMM, hImmField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(hImmField, gridBagConstraints);

        qImmLabel.setText("probability p [1/demand]"); // NOI18N
        qImmLabel.setName("labelQImm"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(qImmLabel, gridBagConstraints);

        qImmField.setName("valueQImm"); // NOI18N
        qImmField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.QIMM, qImmField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(qImmField, gridBagConstraints);

        muLabel.setText("restoration rate μ [1/h]"); // NOI18N
        muLabel.setName("labelMuImm"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(muLabel, gridBagConstraints);

        muField.setName("valueMuImm"); // NOI18N
        muField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeDoubleValueChanged(GbeDoubleValues.MUIMM, muField.getText());
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(muField, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JTextField cccField;
    private javax.swing.JLabel cccLabel;
    /**
     * Package-private, so other classes in view can read the field text directly.
     */
    javax.swing.JTextField hImmField;
    private javax.swing.JLabel hImmLabel;
    javax.swing.JTextField muField;
    private javax.swing.JLabel muLabel;
    javax.swing.JTextField qImmField;
    private javax.swing.JLabel qImmLabel;
    // End of variables declaration//GEN-END:variables
}
