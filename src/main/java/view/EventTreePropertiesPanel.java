/*
 * Shows and edits the settings of a whole event tree: three layout integers (horizontal offset,
 * vertical offset, condition width) in one bordered panel and two rates (tolerable risk, actual
 * hazard frequency) in a second, stacked vertically. Each field passes its raw text to the
 * presenter on Enter, tagged with a VisIntegerValues or EventTreeDoubleValues constant, and does
 * no parsing itself. updateDisplayedProperties is the only path from the model into the fields;
 * until it runs, they hold placeholder text from the constructor. That method also swaps in the
 * presenter to show, and the listeners read that field when they fire, so edits go to the tree
 * displayed last.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import presenter.EventTreePresenter;
import presenter.EventTreePresenter$EventTreeDoubleValues;
import presenter.EventTreePresenter$VisIntegerValues;
import presenter.ProjectMemberPresenter;

/**
 * This panel will hold the edit boxes to show the properties of an Event Tree.
 * The class extends <code>IMemberSpecificPanel</code> for its polymorphic behaviour.
 */
public class EventTreePropertiesPanel extends IMemberSpecificPanel{
	
    /**
     * updateDisplayedProperties replaces this whenever it gets an EventTreePresenter. Every
     * listener below reads the field at the moment it fires, not when the listener was created.
     */
    EventTreePresenter presenter = null;

	private JLabel actFreqLabel;
	JTextField actFreqField;
	private JLabel conditionWidthLabel;
	JTextField conditionWidthField;
	private JLabel dehLabel;
	private JLabel perHourLabel;
	private JLabel maxRiskLabel;
	JTextField maxRiskField;
	private JPanel presentationPanel;
	private JPanel valuesPanel;
	private JLabel xOffsetLabel;
	JTextField xOffsetField;
	private JLabel yOffsetLabel;
	JTextField yOffsetField;
	
	/**
	 * Create a new EventTreePropertiesPanel for the passed presenter.
	 * To display the correct parameters updateDisplayedProperties(ProjectMemberPresenter mp) must be called.
	 * @param p A <code>EventTreePresenter</code> responsible for the Event Tree in this dialog.
	 */
	public EventTreePropertiesPanel(EventTreePresenter p){
		super();
		presenter = p;
		presentationPanel = new JPanel();
		xOffsetLabel = new JLabel();
        xOffsetField = new JTextField();
        yOffsetLabel = new JLabel();
        yOffsetField = new JTextField();
        conditionWidthLabel = new JLabel();
        conditionWidthField = new JTextField();
        valuesPanel = new JPanel();
        maxRiskLabel = new JLabel();
        maxRiskField = new JTextField();
        actFreqLabel = new JLabel();
        actFreqField = new JTextField();
        dehLabel = new JLabel();
        perHourLabel = new JLabel();
		
        setName("Form"); // NOI18N

        setRequestFocusEnabled(false);
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
		
		presentationPanel.setBorder(BorderFactory.createTitledBorder("Presentation Properties"));
        presentationPanel.setName("presentationProperties");  

		presentationPanel.setLayout(new GridBagLayout());

        xOffsetLabel.setText("Horizontal Offset");
        xOffsetLabel.setName("xOffsetLabel"); 
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 0;
        gridBagConstraint.insets = new Insets(2,2,2,2);
		presentationPanel.add(xOffsetLabel,gridBagConstraint);
		
        // Four columns set the preferred width. The 40 by 20 minimum gives the grid layout a floor
        // to fall back to when there isn't room for the preferred size.
        xOffsetField.setColumns(4);
        xOffsetField.setHorizontalAlignment(JTextField.RIGHT);
        xOffsetField.setText("5");
        xOffsetField.setAlignmentX(0.0F);
        xOffsetField.setMinimumSize(new Dimension(40, 20));
        xOffsetField.setName("xOffsetValue"); // NOI18N
        // Enter sends the raw text tagged X0. Losing focus sends nothing, so text left without
        // Enter isn't passed on and is overwritten at the next update.
        xOffsetField.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						presenter.visIntegerValueChanged(EventTreePresenter$VisIntegerValues.X0, xOffsetField.getText());
					}
			});
		
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        presentationPanel.add(xOffsetField,gridBagConstraint);

        yOffsetLabel.setText("Vertical Offset");
        yOffsetLabel.setName("yOffsetLabel"); 
		
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        presentationPanel.add(yOffsetLabel,gridBagConstraint);

        yOffsetField.setColumns(4);
        yOffsetField.setHorizontalAlignment(JTextField.RIGHT);
        yOffsetField.setText("5");
        yOffsetField.setAlignmentX(0.0F);
        yOffsetField.setMinimumSize(new Dimension(40, 20));
        yOffsetField.setName("yOffsetValue"); // NOI18N
        // Works the same way as the horizontal offset, tagged Y0.
        yOffsetField.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					presenter.visIntegerValueChanged(EventTreePresenter$VisIntegerValues.Y0, yOffsetField.getText());
				}
			});
		
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        presentationPanel.add(yOffsetField,gridBagConstraint);
		
        conditionWidthLabel.setText("Condition Width");
        conditionWidthLabel.setName("conditionWidthLabel"); 
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 2;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        presentationPanel.add(conditionWidthLabel,gridBagConstraint);

        conditionWidthField.setColumns(4);
        conditionWidthField.setHorizontalAlignment(JTextField.RIGHT);
        // Placeholder, like the other initial texts; an update replaces it with the presenter's
        // condition width.
        conditionWidthField.setText("116");
        conditionWidthField.setAlignmentX(0.0F);
        conditionWidthField.setName("conditionWidthValue"); // NOI18N
        conditionWidthField.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					presenter.visIntegerValueChanged(EventTreePresenter$VisIntegerValues.ConditionWidth, conditionWidthField.getText());
				}
			});
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 2;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        presentationPanel.add(conditionWidthField,gridBagConstraint);
		add(presentationPanel);
		
        valuesPanel.setBorder(BorderFactory.createTitledBorder("Values"));
        valuesPanel.setName("valuesPanel"); 

        valuesPanel.setLayout(new GridBagLayout());

        maxRiskLabel.setText("Tolerable Risk");
        maxRiskLabel.setName("maxRiskLabel"); 
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        valuesPanel.add(maxRiskLabel,gridBagConstraint);

        maxRiskField.setColumns(4);
        maxRiskField.setHorizontalAlignment(JTextField.RIGHT);
        maxRiskField.setText("1e-6");
        maxRiskField.setAlignmentX(0.0F);
        maxRiskField.setMinimumSize(new Dimension(40, 20));
        maxRiskField.setName("maxRiskValue"); // NOI18N
	// Rates go through a different presenter method from the layout integers. They are tagged
	// MAX_RISK here and ACT_FREQ below so the presenter can tell which value the text belongs to.
	maxRiskField.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					presenter.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.MAX_RISK, maxRiskField.getText());
				}
			});
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 0;
		// HORIZONTAL fill stretches each rate field to its column width, so the two rate fields
		// line up.
		gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        valuesPanel.add(maxRiskField,gridBagConstraint);

        actFreqLabel.setText("Actual Hazard Frequency");
        actFreqLabel.setName("actFreqLabel"); 
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        valuesPanel.add(actFreqLabel,gridBagConstraint);

        actFreqField.setColumns(4);
        actFreqField.setHorizontalAlignment(JTextField.RIGHT);
        actFreqField.setText("1e-6");
        actFreqField.setAlignmentX(0.0F);
        actFreqField.setName("actFreqValue"); // NOI18N
        actFreqField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				presenter.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.ACT_FREQ, actFreqField.getText());
			}
		});
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 1;
		gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        valuesPanel.add(actFreqField,gridBagConstraint);

        dehLabel.setText("DE/h");
        dehLabel.setName("jLabel1"); 
		// The label is placed just after the maxRisk field, in the same row as that field.
		gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 2;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.anchor = GridBagConstraints.WEST;
        gridBagConstraint.insets = new Insets(0,2,0,0);
		valuesPanel.add(dehLabel,gridBagConstraint);
        perHourLabel.setText("/h");
        perHourLabel.setName("jLabel2"); 

		gridBagConstraint = new GridBagConstraints();
        // Column 2 of row 1 holds the per-hour unit for the frequency field, matching the DE/h
        // label on the risk row.
        gridBagConstraint.gridx = 2;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.anchor = GridBagConstraints.WEST;
        gridBagConstraint.insets = new Insets(0,2,0,0);
        valuesPanel.add(perHourLabel,gridBagConstraint);
        add(valuesPanel);
		
	}
	/**
	 * Update the dialog to show the properties of the tree of the passed presenter.
	 * The presenter should be an <code>EventTreePresenter</code>.
	 * @param mp The presenter of the Tree that has the properties that will be displayed.
	 */
	public void updateDisplayedProperties(ProjectMemberPresenter mp){
		// Any other kind of member presenter hides the whole panel and keeps the previous
		// presenter, so the listeners still report to the last event tree shown.
		if (!(mp instanceof EventTreePresenter)){
			this.setVisible(false);
			return;
		}
		presenter = (EventTreePresenter)mp;
		// Every call re-enables these labels and makes these fields editable. Only the two rate
		// fields below depend on the tree's state.
		xOffsetLabel.setEnabled(true);
		xOffsetField.setEditable(true);
		xOffsetField.setText(String.valueOf(presenter.getX0()));
		
		yOffsetLabel.setEnabled(true);
		yOffsetField.setEditable(true);
		yOffsetField.setText(String.valueOf(presenter.getY0()));
		
		conditionWidthLabel.setEnabled(true);
		conditionWidthField.setEditable(true);
		conditionWidthField.setText(String.valueOf(presenter.getConditionWidth()));
		
		
		// isCalcTHR chooses which rate is the input. When true, tolerable risk is editable and
		// actual frequency is greyed out; when false, the reverse. After each call, exactly one of
		// the pair is enabled.
		if(presenter.isCalcTHR()) {
			maxRiskLabel.setEnabled(true);
			maxRiskField.setEnabled(true);
			actFreqLabel.setEnabled(false);
			actFreqField.setEnabled(false);
		} else {
			maxRiskLabel.setEnabled(false);
			maxRiskField.setEnabled(false);
			actFreqLabel.setEnabled(true);
			actFreqField.setEnabled(true);
		}
		// Both rate fields are filled whatever isCalcTHR says, so the disabled one still shows the
		// presenter's value, e.g. "1.0E-6" for 1e-6.
		maxRiskField.setText(String.valueOf(presenter.getMaxRisk()));
		actFreqField.setText(String.valueOf(presenter.getActFrequency()));;
		// Showing the panel at the end undoes an earlier hide caused by a presenter that wasn't an
		// EventTreePresenter.
		this.setVisible(true);
	}
}
