/*
 * Shows six editable parameters of a non-repairable basic event, each as a label and text field in
 * a two-column grid, and forwards edits to an editor. updateDisplayedProperties is the entry
 * point: it stores the editor, copies the event's values into the fields through the presenter's
 * number formats and sets which rows are enabled. Pressing Enter in a field sends that field's raw
 * text, tagged with a GbeDoubleValues constant, to the stored editor's gbeDoubleValueChanged. The
 * editor is state shared between the update call and every listener, so updateDisplayedProperties
 * must run before any field fires.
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
import presenter.Presenter;

public class NonRepairableProbValuesPanel extends JPanel {
	/**
	 * Assigned only in updateDisplayedProperties and read by every field listener at event time,
	 * so each Enter press reaches whichever editor was passed most recently.
	 */
	IGenericBasicEventEditor editor;

    private JLabel commonCauseLabel;
    private JLabel dutyCycleLabel;
    private JLabel lambdaOLabel;
    private JLabel lambdaSLabel;
    private JLabel weibullKLabel;
    JTextField commonCauseField;
    JTextField dutyCycleField;
    JTextField lambdaOField;
    JTextField lambdaSField;
    JTextField weibullKField;
    private JLabel lifeTimeLabel;
    JTextField lifeTimeField;
  
    /**
     * Builds all labels and fields first, then places them row by row: labels in column 0, fields
     * in column 1, rows 0 to 5 in the order operating rate, standby rate, duty cycle, Weibull k,
     * life time, common cause. The initial texts stay only until updateDisplayedProperties
     * overwrites all six fields.
     */
    public NonRepairableProbValuesPanel() {
    	this.lambdaOLabel = new JLabel();
        this.lambdaOField = new JTextField();
        this.lambdaSLabel = new JLabel();
        this.lambdaSField = new JTextField();
        this.dutyCycleLabel = new JLabel();
        this.dutyCycleField = new JTextField();
        this.weibullKLabel = new JLabel();
        this.weibullKField = new JTextField();
        this.lifeTimeLabel = new JLabel();
        this.lifeTimeField = new JTextField();
        this.commonCauseLabel = new JLabel();
        this.commonCauseField = new JTextField();

        this.setName("Form"); //$NON-NLS-1$
        this.setOpaque(false);
        this.setRequestFocusEnabled(false);
        this.setLayout(new GridBagLayout());

		lambdaOLabel.setText("operating failure rate [1/h]"); //$NON-NLS-1$
		lambdaOLabel.setName("labelLambdaO"); //$NON-NLS-1$
		// Each label fills its cell horizontally and keeps a 4-pixel right inset as the gap to its
		// field; a fresh GridBagConstraints per component keeps settings such as anchor from
		// leaking between cells.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		add(lambdaOLabel, gridBagConstraints);

		lambdaOField.setText("1e-6"); //$NON-NLS-1$
		// The bundle is loaded once here and reused for every tooltip below; a missing key makes
		// getString throw MissingResourceException, which aborts the constructor.
		ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle"); //$NON-NLS-1$
		lambdaOField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueLambdaO.toolTipText")); //$NON-NLS-1$
		lambdaOField.setMinimumSize(new java.awt.Dimension(60, 20));
		lambdaOField.setName("valueLambdaO"); //$NON-NLS-1$
		lambdaOField.setPreferredSize(new java.awt.Dimension(80, 20));
		// JTextField fires an ActionEvent on Enter, not on each keystroke or on focus loss, so
		// typed text reaches the editor only when Enter is pressed. The text is passed unparsed;
		// conversion to a number is left to the editor.
		lambdaOField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.LAMBDAO, lambdaOField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(lambdaOField, gridBagConstraints);

        lambdaSLabel.setText("standby failure rate [1/h]"); //$NON-NLS-1$
        lambdaSLabel.setName("labelLambdaS"); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        add(lambdaSLabel, gridBagConstraints);

        lambdaSField.setText("1e-6"); //$NON-NLS-1$
        lambdaSField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueLambdaS.toolTipText")); //$NON-NLS-1$
        lambdaSField.setName("valueLambdaS"); //$NON-NLS-1$
        lambdaSField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.LAMBDAS, lambdaSField.getText());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(lambdaSField, gridBagConstraints);

        dutyCycleLabel.setText("duty cycle [1]"); //$NON-NLS-1$
        dutyCycleLabel.setName("labelDutyCycle"); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		add(dutyCycleLabel, gridBagConstraints);

        dutyCycleField.setText("1.0"); //$NON-NLS-1$
        dutyCycleField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueDutyCycle.toolTipText")); //$NON-NLS-1$
        dutyCycleField.setName("valueDutyCycle"); //$NON-NLS-1$
        dutyCycleField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.DC, dutyCycleField.getText());
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(dutyCycleField, gridBagConstraints);

        weibullKLabel.setText("Weibull exponent k"); //$NON-NLS-1$
        weibullKLabel.setName("labelWD_k"); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        add(weibullKLabel, gridBagConstraints);

        // Unlike the other fields, the Weibull field's initial text comes from the resource
        // bundle.
        weibullKField.setText(bundle.getString("NonRepairableProbValuesPanel.valueWD_k.text")); //$NON-NLS-1$
        weibullKField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueWD_k.toolTipText")); //$NON-NLS-1$
        weibullKField.setName("valueWD_k"); //$NON-NLS-1$
        weibullKField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.WD_K, weibullKField.getText());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(weibullKField, gridBagConstraints);

        lifeTimeLabel.setText("Component life time [h]"); //$NON-NLS-1$
        lifeTimeLabel.setName("labelLifeTime"); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        add(lifeTimeLabel, gridBagConstraints);

        lifeTimeField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueLifeTime.toolTipText")); //$NON-NLS-1$
        lifeTimeField.setName("valueLifeTime"); //$NON-NLS-1$
        lifeTimeField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.COMPLIFETIME, lifeTimeField.getText());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(lifeTimeField, gridBagConstraints);

        commonCauseLabel.setText("Common cause factor \u03B2"); //$NON-NLS-1$
        commonCauseLabel.setName("labelCCC"); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The common cause row gets a 4-pixel top inset on both label and field, setting it
        // slightly apart from the five rows above.
        gridBagConstraints.insets = new Insets(4, 0, 0, 4);
        add(commonCauseLabel, gridBagConstraints);

        commonCauseField.setToolTipText(bundle.getString("NonRepairableProbValuesPanel.valueCCC.toolTipText")); //$NON-NLS-1$
        commonCauseField.setName("valueCCC"); //$NON-NLS-1$
        commonCauseField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
				editor.gbeDoubleValueChanged(IGenericBasicEventEditor.GbeDoubleValues.CCC, commonCauseField.getText());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(commonCauseField, gridBagConstraints);

    }
    
    /**
     * Rebinds the panel to a new editor and event and refreshes every field; it replaces rather
     * than merges state, so calling it again with another event fully overwrites what is shown.
     */
    public void updateDisplayedProperties(IGenericBasicEventEditor basicEventEditor, CGenericBasicEvent basicEvent) {   	
    	editor = basicEventEditor;
    	
    	lambdaOField.setText(Presenter.ExpFormat_1_2.format(basicEvent.getLambdaOp()));
        lambdaSField.setText(Presenter.ExpFormat_1_2.format(basicEvent.getLambdaSb()));
        dutyCycleField.setText(Presenter.NoExpFormat_1_3.format(basicEvent.getDutycycle()));
        weibullKField.setText(Presenter.NoExpFormat_to9_to4.format(basicEvent.getWD_k()));
        // A life time of zero or less is shown as the words System life time instead of a number;
        // for example 8760 is formatted as a number, while 0 or -1 shows the text. If the user
        // then presses Enter, that text itself is what the listener sends to the editor.
        if (basicEvent.getCompLifetime() > 0) {
            lifeTimeField.setText(Presenter.NoExpFormat_to9_to4.format(basicEvent.getCompLifetime()));
        } else {
            lifeTimeField.setText("System life time"); //$NON-NLS-1$
        }
        commonCauseField.setText(Presenter.NoExpFormat_1_3.format(basicEvent.getCCC()));

        // The five other rows are re-enabled on every call, so their state never carries over from
        // an earlier call.
        lambdaOLabel.setEnabled(true);
        lambdaOField.setEnabled(true);
        lambdaSLabel.setEnabled(true);
        lambdaSField.setEnabled(true);
        dutyCycleLabel.setEnabled(true);
        dutyCycleField.setEnabled(true);
        weibullKLabel.setEnabled(true);
        weibullKField.setEnabled(true);
        lifeTimeLabel.setEnabled(true);
        lifeTimeField.setEnabled(true);

        // Only the common cause row depends on the editor's type: it is disabled for an
        // EventTreePresenter editor and enabled for any other, so switching editors toggles it
        // back as needed.
        if (editor instanceof EventTreePresenter) {
        	commonCauseLabel.setEnabled(false);
        	commonCauseField.setEnabled(false);
        }
        else {
        	commonCauseLabel.setEnabled(true);
        	commonCauseField.setEnabled(true);
        }
    }

}
