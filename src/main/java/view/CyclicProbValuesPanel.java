/*
 * A Swing panel that shows five parameters of a cyclic basic event as label and text-field pairs.
 * They sit in a two-column GridBagLayout with rows 0 to 4: N, gamma, cycle interval, time offset
 * and return delay. The constructor only builds the components. updateDisplayedProperties then
 * stores the editor, fills the fields from a CGenericBasicEvent and sets which fields are enabled.
 * Each field's action listener forwards the field's raw text, with the matching GbeDoubleValues
 * constant, to editor.gbeDoubleValueChanged. The listeners dereference editor, so
 * updateDisplayedProperties must run before any field's action can fire.
 */
package view;

import java.awt.GridBagConstraints;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.CGenericBasicEvent;

import presenter.IGenericBasicEventEditor;
import presenter.Presenter;

/**
 * panel for displaying all probabilistic values specific to cyclic (pulsing) probabilities
 */
public class CyclicProbValuesPanel extends JPanel {

	/**
	 * Receiver of edited values; it is assigned only in updateDisplayedProperties and is null
	 * until then. It is package-private so the anonymous listeners can reach it through their
	 * captured panel reference.
	 */
	IGenericBasicEventEditor editor;
	
	private JLabel dtLabel;
	private JLabel gammaLabel;
	private JLabel nLabel;
	private JLabel t0Label;
	private JLabel tDelayLabel;

	/**
	 * Package-private so each listener can read its field's text through the captured panel
	 * reference.
	 */
	JTextField dtField;
	JTextField gammaField;
	JTextField nField;
	JTextField t0Field;
	JTextField tDelayField;

	
	
	  /**
	   * Leaves all fields empty; values appear only after updateDisplayedProperties.
	   */
	  public CyclicProbValuesPanel() {
	    initComponents();
	}


	/**
	 * Creates all ten components first, then places them row by row. Each label goes at gridx 0
	 * with a 4-pixel right inset, and its field goes at gridx 1 in the same row, filling
	 * horizontally and anchored west.
	 */
	private void initComponents() {
		nLabel = new JLabel();
		nField = new JTextField();
		gammaLabel = new JLabel();
		gammaField = new JTextField();
		dtLabel = new JLabel();
		dtField = new JTextField();
		t0Label = new JLabel();
		t0Field = new JTextField();
		tDelayLabel = new JLabel();
		tDelayField = new JTextField();
		
		setName("Form"); // NOI18N
		setOpaque(false);
		setRequestFocusEnabled(false);
		setLayout(new java.awt.GridBagLayout());

		nLabel.setText("N [1/mission]");
		nLabel.setName("labelN"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
		add(nLabel, gridBagConstraints);
		// Only the tooltips come from the view/Bundle resource bundle; the label texts are fixed
		// strings. A missing key makes getString throw MissingResourceException, which aborts
		// construction.
		ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle");
		nField.setToolTipText(bundle.getString("CyclicProbValuesPanel.valueN.toolTipText")); // NOI18N
		// Only the N field gets both a minimum size and a preferred size; the gamma field gets
		// only a minimum size, and the other fields keep their defaults.
		nField.setMinimumSize(new java.awt.Dimension(60, 20));
		nField.setName("valueN"); // NOI18N
		nField.setPreferredSize(new java.awt.Dimension(80, 20));
		// A JTextField fires its action event when Enter is pressed, so a value is forwarded only
		// then, not while typing or on focus loss. The text is passed unparsed; parsing and
		// rejecting bad input are left to the editor.
		nField.addActionListener(new java.awt.event.ActionListener() {
			// Holds the same instance as CyclicProbValuesPanel.this, captured in the initializer
			// block below. The same pattern repeats for every field.
			private CyclicProbValuesPanel panel;
			{
				panel = CyclicProbValuesPanel.this;
			}
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panel.editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.N, panel.nField.getText());
			}
		});
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(nField, gridBagConstraints1);

		gammaLabel.setText("probability \u03b3 [1/demand]");
		gammaLabel.setName("labelGamma"); // NOI18N
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 4);
		add(gammaLabel, gridBagConstraints2);

		gammaField.setToolTipText(bundle.getString("CyclicProbValuesPanel.valueGamma.toolTipText")); // NOI18N
		gammaField.setMinimumSize(new java.awt.Dimension(60, 20));
		gammaField.setName("valueGamma"); // NOI18N
		gammaField.addActionListener(new java.awt.event.ActionListener() {
			private CyclicProbValuesPanel panel;

			{
				panel = CyclicProbValuesPanel.this;
			}

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panel.editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.GAMMA, panel.gammaField.getText());
			}
		});
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		add(gammaField, gridBagConstraints3);

		dtLabel.setText("cycle interval [h]");
		dtLabel.setName("labelDT"); // NOI18N
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new java.awt.Insets(0, 0, 0, 4);
		add(dtLabel, gridBagConstraints4);

		dtField.setToolTipText(bundle.getString("CyclicProbValuesPanel.valueDT.toolTipText")); // NOI18N
		dtField.setName("valueDT"); // NOI18N
		dtField.addActionListener(new java.awt.event.ActionListener() {
			private CyclicProbValuesPanel panel;

			{
				panel = CyclicProbValuesPanel.this;
			}

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panel.editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.DT, panel.dtField.getText());
			}
		});
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
		add(dtField, gridBagConstraints5);

		t0Label.setText("time offset [h]");
		// Time offset and return delay start disabled; updateDisplayedProperties turns them on
		// unconditionally.
		t0Label.setEnabled(false);
		t0Label.setName("labelT0"); // NOI18N
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 3;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new java.awt.Insets(0, 0, 0, 4);
		add(t0Label, gridBagConstraints6);

		t0Field.setToolTipText(bundle.getString("CyclicProbValuesPanel.valueT0.toolTipText")); // NOI18N
		t0Field.setEnabled(false);
		t0Field.setName("valueT0"); // NOI18N
		t0Field.addActionListener(new java.awt.event.ActionListener() {
			private CyclicProbValuesPanel panel;

			{
				panel = CyclicProbValuesPanel.this;
			}

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panel.editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.T0, panel.t0Field.getText());
			}
		});
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
		add(t0Field, gridBagConstraints7);

		tDelayLabel.setText("return delay [h]");
		tDelayLabel.setEnabled(false);
		tDelayLabel.setName("labelTDelay"); // NOI18N
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 4;
		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new java.awt.Insets(0, 0, 0, 4);
		add(tDelayLabel, gridBagConstraints8);

		tDelayField.setToolTipText(bundle.getString("CyclicProbValuesPanel.valueTDelay.toolTipText")); // NOI18N
		tDelayField.setEnabled(false);
		tDelayField.setName("valueTDelay"); // NOI18N
		tDelayField.addActionListener(new java.awt.event.ActionListener() {
			private CyclicProbValuesPanel panel;

			{
				panel = CyclicProbValuesPanel.this;
			}

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				panel.editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.TDELAY, panel.tDelayField.getText());
			}
		});
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 4;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
		add(tDelayField, gridBagConstraints9);
		

	}

	/**
	 * fill text fields with values of the given basic event
	 *
	 * @param editor editor to inform about values entered in the text fields
	 * @param be basic event to get the values for
	 */
	public void updateDisplayedProperties(IGenericBasicEventEditor editor, CGenericBasicEvent be) {
		// Stored before the fields are filled, so a later Enter in any field reaches this editor
		// rather than an earlier one.
		this.editor = editor;
		// values
		nField.setText(Presenter.NoExpFormat_to9_to4.format(be.getN()));
		// The same number format is used for N, dt, t0 and return delay.
		dtField.setText(Presenter.NoExpFormat_to9_to4.format(be.getDt()));
		t0Field.setText(Presenter.NoExpFormat_to9_to4.format(be.gett0_fwd()));
		tDelayField.setText(Presenter.NoExpFormat_to9_to4.format(be.getReturnDelay()));
		// Gamma alone uses Presenter.ExpFormat_1_2, unlike the other four values.
		gammaField.setText(Presenter.ExpFormat_1_2.format(be.getGamma()));

		// N is enabled only if dt is not set, dt only if N is not set
		nLabel.setEnabled(be.getDt()<=0.0);
		// The rule is driven by the event's current values, not by the field text. For example, dt
		// = 2.5 and N = 0 disables N and leaves dt editable. If both are 0, both stay editable. If
		// both are above 0, both are disabled until the event changes and this method runs again.
		nField.setEnabled(be.getDt()<=0.0);
		dtLabel.setEnabled(be.getN()<=0.0);
		dtField.setEnabled(be.getN()<=0.0);
		// time offset t0 and delay of returning failed cyclic component are always enabled
		t0Label.setEnabled(true);
		// Enabling here overrides the disabled state set in initComponents.
		t0Field.setEnabled(true);
		tDelayLabel.setEnabled(true);
		tDelayField.setEnabled(true);

		// probability is always changeable
		gammaLabel.setEnabled(true);
		// Re-enabled on every call, so the panel never keeps gamma disabled from any earlier
		// state.
		gammaField.setEnabled(true);
	}
}
