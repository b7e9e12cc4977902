/*
 * Builds a two-column Swing form of seven labelled text fields for the failure rates, duty cycle,
 * test, start and repair times, and common-cause factor of a generic basic event, and forwards the
 * user's edits to an editor. The constructor puts each label in column 0 and its field in column
 * 1, rows 0 to 6. It also attaches a listener that sends the field's raw text, tagged with a
 * GbeDoubleValues key, to gbeDoubleValueChanged. updateDisplayedProperties stores the editor that
 * those listeners call, refills every field from a CGenericBasicEvent and sets which controls are
 * enabled. It must run before any field fires an action, because the editor starts out null.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.CGenericBasicEvent;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.Presenter;

/**
 * Displays and lets the user edit the numerical reliability values of a
 * repairable Element.
 */
public class RepairableProbValuesPanel extends JPanel {
	/**
	 * Set only by updateDisplayedProperties. The listeners read it when an event fires, not when
	 * they are created, so a later call with another editor sends all further edits there. While
	 * it is still null, pressing Enter in any field throws a NullPointerException.
	 */
	IGenericBasicEventEditor editor;

	private JLabel commonCauseLabel;
	private JLabel dutyCycleLabel;
	private JLabel operatingFailureRateLabel;
	private JLabel standbyFailureRateLabel;
	private JLabel t0Label;
	private JLabel testIntervalLabel;
	private JLabel repairTimeLabel;

	/**
	 * The panel never parses these texts itself; each listener hands the field's current string to
	 * the editor unchanged.
	 */
	JTextField commonCauseField;
	JTextField dutyCycleField;
	JTextField operatingFailureRateField;
	JTextField standbyFailureRateField;
	JTextField t0Field;
	JTextField testIntervalField;
	JTextField repairTimeField;

	/**
	 * Creates every component first and then sets them up row by row. Label texts are fixed
	 * English strings, except the t0 label, which comes from the bundle. A missing bundle or key
	 * makes ResourceBundle throw MissingResourceException, so the constructor fails.
	 */
	public RepairableProbValuesPanel() {
		operatingFailureRateLabel = new JLabel();
		operatingFailureRateField = new JTextField();

		standbyFailureRateLabel = new JLabel();
		standbyFailureRateField = new JTextField();

		dutyCycleLabel = new JLabel();
		dutyCycleField = new JTextField();

		testIntervalLabel = new JLabel();
		testIntervalField = new JTextField();

		t0Label = new JLabel();
		t0Field = new JTextField();

		repairTimeLabel = new JLabel();
		repairTimeField = new JTextField();

		commonCauseLabel = new JLabel();
		commonCauseField = new JTextField();

		setName("Form");
		setLayout(new GridBagLayout());

		operatingFailureRateLabel.setText("operating failure rate [1/h]");
		operatingFailureRateLabel.setName("labelLambdaO");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// A 4-pixel right inset keeps a gap between each label and the field beside it. The same
		// inset is used for every label row.
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(operatingFailureRateLabel, gridBagConstraints);

		// Loaded once and reused for all tooltips and the t0 label text.
		ResourceBundle bundle = ResourceBundle
				.getBundle("view/Bundle");
		operatingFailureRateField
				.setToolTipText(bundle
						.getString("RepairableProbValuesPanel.valueLambdaO.toolTipText"));
		// Only this field gets explicit minimum and preferred sizes. GridBagLayout sizes column 1
		// to the widest preferred width among its cells, and all fields use horizontal fill. So
		// the other fields, which start empty and narrow, stretch to this width.
		operatingFailureRateField
				.setMinimumSize(new Dimension(60, 20));
		operatingFailureRateField.setName("valueLambdaO");
		operatingFailureRateField.setPreferredSize(new Dimension(80, 20));
		// An ActionListener on a JTextField fires only when Enter is pressed. Text that is typed
		// and then left by moving focus is never sent to the editor.
		operatingFailureRateField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The enum key tells the editor which value the text belongs to. The same pattern
				// of key plus raw text repeats for every field below.
				editor.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAO,
						operatingFailureRateField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.add(operatingFailureRateField, gridBagConstraints);

		standbyFailureRateLabel.setText("standby failure rate [1/h]");
		standbyFailureRateLabel.setName("labelLambdaS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(standbyFailureRateLabel, gridBagConstraints);

		standbyFailureRateField
				.setToolTipText(bundle
						.getString("RepairableProbValuesPanel.valueLambdaS.toolTipText"));
		standbyFailureRateField.setName("valueLambdaS");
		standbyFailureRateField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAS,
						standbyFailureRateField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.add(standbyFailureRateField, gridBagConstraints);

		dutyCycleLabel.setText("duty cycle [1]");
		dutyCycleLabel.setName("labelDutyCycle");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(dutyCycleLabel, gridBagConstraints);

		dutyCycleField.setToolTipText(bundle
						.getString("RepairableProbValuesPanel.valueDutyCycle.toolTipText"));
		dutyCycleField.setName("valueDutyCycle");
		dutyCycleField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.DC,
						dutyCycleField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.add(dutyCycleField, gridBagConstraints);

		testIntervalLabel.setText("test interval [h]");
		testIntervalLabel.setName("labelTCheck");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(testIntervalLabel, gridBagConstraints);

		testIntervalField
				.setToolTipText(bundle
						.getString("RepairableProbValuesPanel.valueTCheck.toolTipText"));
		testIntervalField.setName("valueTCheck");
		testIntervalField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.TCHK,
						testIntervalField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.add(testIntervalField, gridBagConstraints);

		// Unlike the other rows, this label's text is read from the bundle instead of being
		// written in the code.
		t0Label.setText(bundle.getString("RepairableProbValuesPanel.labelT0.text"));
		t0Label.setName("labelT0");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(t0Label, gridBagConstraints);

		t0Field.setToolTipText(bundle
				.getString("RepairableProbValuesPanel.valueT0.toolTipText"));
		t0Field.setName("valueT0");
		t0Field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.T0,
						t0Field.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		this.add(t0Field, gridBagConstraints);

		repairTimeLabel.setText("repair time [h/failure]");
		repairTimeLabel.setName("labelTRep");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		this.add(repairTimeLabel, gridBagConstraints);

		repairTimeField.setToolTipText(bundle
				.getString("RepairableProbValuesPanel.valueTRep.toolTipText"));
		repairTimeField.setName("valueTRep");
		repairTimeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.TREP,
						repairTimeField.getText());
			}
		});

		// No anchor is set here. Because the field fills its cell horizontally and is still
		// centred vertically, it ends up placed the same way as the fields that anchor WEST.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.add(repairTimeField, gridBagConstraints);

		commonCauseLabel.setText("common cause factor \u03B2");
		commonCauseLabel.setName("labelCCC");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The extra top inset of 4 sets the common-cause row slightly apart from the six rows
		// above it. The field at row 6 gets the same top inset so both stay aligned.
		gridBagConstraints.insets = new Insets(4, 0, 0, 4);
		this.add(commonCauseLabel, gridBagConstraints);

		commonCauseField.setToolTipText(bundle
				.getString("RepairableProbValuesPanel.valueCCC.toolTipText"));
		commonCauseField.setName("valueCCC");
		commonCauseField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(GbeDoubleValues.CCC,
						commonCauseField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		this.add(commonCauseField, gridBagConstraints);

	}

	/**
	 * Overwrites every field with freshly formatted values from e, so any unconfirmed text in a
	 * field is lost. The failure rates use Presenter.ExpFormat_1_2, the duty cycle and
	 * common-cause factor use NoExpFormat_1_3, and the three times use NoExpFormat_to9_to4. The
	 * parameter e must not be null, because its getters are called at once.
	 */
	public void updateDisplayedProperties(IGenericBasicEventEditor editor, CGenericBasicEvent e) {
		this.editor = editor;
		this.operatingFailureRateField.setText(Presenter.ExpFormat_1_2.format(e
				.getLambdaOp()));
		this.standbyFailureRateField.setText(Presenter.ExpFormat_1_2.format(e
				.getLambdaSb()));
		this.dutyCycleField.setText(Presenter.NoExpFormat_1_3.format(e
				.getDutycycle()));

		this.repairTimeField.setText(Presenter.NoExpFormat_to9_to4.format(e
				.getTRep()));
		this.testIntervalField.setText(Presenter.NoExpFormat_to9_to4.format(e
				.getTCheck()));

		// The t0 field shows the value of gett0_bwd, and edits to it come back under the key
		// GbeDoubleValues.T0.
		this.t0Field.setText(Presenter.NoExpFormat_to9_to4.format(e.gett0_bwd()));

		this.commonCauseField.setText(Presenter.NoExpFormat_1_3.format(e.getCCC()));

		// The six label-and-field pairs for rates and times are always enabled here. Only the
		// common-cause pair depends on the editor.
		operatingFailureRateLabel.setEnabled(true);
		this.operatingFailureRateField.setEnabled(true);

		standbyFailureRateLabel.setEnabled(true);
		this.standbyFailureRateField.setEnabled(true);

		dutyCycleLabel.setEnabled(true);
		this.dutyCycleField.setEnabled(true);

		repairTimeLabel.setEnabled(true);
		this.repairTimeField.setEnabled(true);

		t0Label.setEnabled(true);
		this.t0Field.setEnabled(true);

		testIntervalLabel.setEnabled(true);
		this.testIntervalField.setEnabled(true);

		// For an EventTreePresenter, the common-cause pair is disabled but still shows e.getCCC()
		// from above. A disabled field takes no input, so it never sends a CCC change. Any other
		// editor type enables the pair again, which undoes an earlier call that disabled it.
		if (this.editor instanceof EventTreePresenter) {
			this.commonCauseLabel.setEnabled(false);
			this.commonCauseField.setEnabled(false);
		} else {
			this.commonCauseLabel.setEnabled(true);
			this.commonCauseField.setEnabled(true);
		}
	}

}
