/*
 * Lets the user choose which quantity a system model is evaluated for (three radio buttons in one
 * group) and whether the solution is steady state or transient (a second group). The interval-time
 * field is enabled only for transient evaluation. Each selection or Enter in the field is
 * forwarded to the SystemModelPresenter. updateDisplayedProperties replaces the held presenter and
 * copies its current settings into the widgets.
 */
package view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import model.CSystemModel.CalcValues;

import presenter.SystemModelPresenter;

public class SystemModelEvaluationModePanel extends JPanel {

	/**
	 * Not final, because updateDisplayedProperties replaces it; the listeners read this field on
	 * each call, so they always talk to the latest presenter.
	 */
	SystemModelPresenter presenter;

	JRadioButton calcFRadio;
	JRadioButton meanOccurrenceRateRadio;
	JRadioButton unavailabilityRadio;
	private ButtonGroup calcValueGroup;
	private ButtonGroup solutionTypeGroup;
	private JSeparator separator;
	JRadioButton steadyStateRadio;
	JLabel timeIntervalLabel;
	JTextField timeIntervalField;
	JLabel timeLabel;
	JRadioButton transientRadio;

	public SystemModelEvaluationModePanel(SystemModelPresenter presenter) {
		this.presenter = presenter;
		initComponents();
	}

	/**
	 * Initializes the GUI form
	 */
	private void initComponents() {
		calcValueGroup = new ButtonGroup();
		solutionTypeGroup = new ButtonGroup();
		meanOccurrenceRateRadio = new JRadioButton();
		unavailabilityRadio = new JRadioButton();
		calcFRadio = new JRadioButton();
		separator = new JSeparator();
		transientRadio = new JRadioButton();
		steadyStateRadio = new JRadioButton();
		timeIntervalLabel = new JLabel();
		timeIntervalField = new JTextField();
		timeLabel = new JLabel();

		setBorder(BorderFactory.createTitledBorder("Evaluation Mode")); // NOI18N
		setLayout(new GridBagLayout());

		calcValueGroup.add(meanOccurrenceRateRadio);
		// Selected before its listener is attached, so building the form sends no setCalcValue
		// call.
		meanOccurrenceRateRadio.setSelected(true);
		meanOccurrenceRateRadio.setText("calculate mean occurrence rate h"); // NOI18N
		meanOccurrenceRateRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				// An ItemListener fires on deselection as well as selection; checking isSelected
				// means only the newly chosen button reports, so each switch sends one
				// setCalcValue.
				if (meanOccurrenceRateRadio.isSelected())
					presenter.setCalcValue(CalcValues.HQ);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(meanOccurrenceRateRadio, gridBagConstraints);

		calcValueGroup.add(unavailabilityRadio);
		unavailabilityRadio.setText("calculate mean unavailability Q"); // NOI18N
		unavailabilityRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				if (unavailabilityRadio.isSelected())
					presenter.setCalcValue(CalcValues.Q);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(unavailabilityRadio, gridBagConstraints);

		calcValueGroup.add(calcFRadio);
		calcFRadio.setText("calculate unreliability F(Lifetime)"); // NOI18N
		calcFRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				if (calcFRadio.isSelected())
					presenter.setCalcValue(CalcValues.F);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(calcFRadio, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(separator, gridBagConstraints);

		solutionTypeGroup.add(transientRadio);
		transientRadio.setText("quantitative transient"); // NOI18N
		transientRadio.setName("transientButton"); // NOI18N
		transientRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				// Choosing transient enables the interval label, field and unit label before
				// notifying the presenter.
				if (transientRadio.isSelected()) {
					timeIntervalLabel.setEnabled(true);
					timeIntervalField.setEnabled(true);
					timeLabel.setEnabled(true);
					presenter.setTransientEvaluation();
				}
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 5 puts transient below steady state (row 4), although it is added first.
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(transientRadio, gridBagConstraints);

		solutionTypeGroup.add(steadyStateRadio);
		// Set before the listener is attached, so steady state is the default choice without a
		// presenter call during construction.
		steadyStateRadio.setSelected(true);
		steadyStateRadio.setText("quantitative steadystate"); // NOI18N
		steadyStateRadio.setName("steadyStateButton"); // NOI18N
		steadyStateRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				// Choosing steady state disables the three interval widgets, since no interval
				// applies.
				if (steadyStateRadio.isSelected()) {
					timeIntervalLabel.setEnabled(false);
					timeIntervalField.setEnabled(false);
					timeLabel.setEnabled(false);
					presenter.setSteadyStateEvaluation();
				}
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(steadyStateRadio, gridBagConstraints);

		timeIntervalLabel.setText("Time interval"); // NOI18N
		timeIntervalLabel.setFocusable(false);
		timeIntervalLabel.setName("timeIntervalLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(timeIntervalLabel, gridBagConstraints);

		timeIntervalField.setColumns(8);
		timeIntervalField.setHorizontalAlignment(JTextField.RIGHT);
		timeIntervalField.setText("1.0"); // NOI18N
		timeIntervalField.setAlignmentX(Component.LEFT_ALIGNMENT);
		timeIntervalField.setMinimumSize(new Dimension(100, 20));
		timeIntervalField.setName("timeIntervalValue"); // NOI18N
		timeIntervalField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Text that cannot be parsed falls back to 10, not the 1.0 shown initially. For
				// "abc" the presenter gets 10.0 and the status bar reads "Error: Not a double
				// value. Set to 10.0.", while the field keeps showing "abc".
				presenter.setIntervalTime(parseDoubleOrDefault(timeIntervalField.getText(), 10));
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		add(timeIntervalField, gridBagConstraints);

		timeLabel.setText("h"); // NOI18N
		timeLabel.setFocusable(false);
		timeLabel.setName("timeLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(timeLabel, gridBagConstraints);
	}

	public void updateDisplayedProperties(SystemModelPresenter presenter) {
		this.presenter = presenter;

		// Only F, HQ and Q are handled; any other value leaves the calc-value selection unchanged.
		switch (this.presenter.getCalcValue()) {
		case F:
			calcFRadio.setSelected(true);
			break;
		case HQ:
			meanOccurrenceRateRadio.setSelected(true);
			break;
		case Q:
			unavailabilityRadio.setSelected(true);
			break;
		}

		boolean isTransient = this.presenter.isTransient();
		// Both buttons are set explicitly; the button group keeps exactly one of them selected.
		steadyStateRadio.setSelected(!isTransient);
		transientRadio.setSelected(isTransient);
		timeIntervalLabel.setEnabled(isTransient);
		timeIntervalField.setEnabled(isTransient);
		timeLabel.setEnabled(isTransient);

		// At this point the parameter and the field refer to the same presenter.
		timeIntervalField.setText(presenter.getIntervalTimeString());

		setVisible(true);
	}

	/**
	 * Convenience function for is a given textfield text can be parsed to
	 * double.
	 *
	 * @param strValue the string that is to be checked.
	 * @param defaultValue the default value that should be returned. (In case,
	 * that <code>strValue</code> can not be converted.)
	 * @return the double value of the string if it is a valid double or a
	 * default value.
	 */
	static double parseDoubleOrDefault(String strValue, double defaultValue) {
		// Double.valueOf trims surrounding whitespace and also accepts forms such as "1e3", "NaN"
		// and "Infinity", so those count as valid doubles here.
		Double value = null;
		try {
			value = Double.valueOf(strValue);
		} catch (NumberFormatException exc) {
			// Boxed so the status message can use Double.toString, e.g. 10 is shown as "10.0".
			Double defaultVal = defaultValue;
			MainWindow.setStatusText("Error: Not a double value. Set to "
					+ defaultVal.toString() + ".");
			value = defaultVal;
		}
		return value;
	}
}
