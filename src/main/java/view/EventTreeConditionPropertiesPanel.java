/*
 * Shows and edits an event-tree condition's name and description, and its crotch's Always flag,
 * sending user edits to the EventTreePresenter given at construction. updateDisplayedProperties
 * loads a CCondition and a CCrotch, raising updating so the description listener does not send the
 * loaded text back. The name is sent only when Enter is pressed in its field. The description is
 * sent on each insert or removal, and the checkbox on each state change.
 */
package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.eventtree.CCondition;
import model.eventtree.CCrotch;

import presenter.EventTreePresenter;
import presenter.EventTreePresenter$ConditionStringValues;
import presenter.EventTreePresenter$CrotchCheckboxes;
import presenter.Presenter;

/**
 * panel for display of Condition Properties
 *
 */
public class EventTreeConditionPropertiesPanel extends JPanel {

	final EventTreePresenter presenter;
	
	/**
	 * Set only by updateDisplayedProperties; null until then.
	 */
	private CCondition condition = null;
	private CCrotch crotch = null;

	/**
	 * Starts true through construction. It is raised only while updateDisplayedProperties loads
	 * values, and only the description listener checks it.
	 */
	boolean updating = true;

    private JPanel conditionPanel;
    private JLabel nameLabel;
    private JLabel descriptionLabel;
    JTextField nameTextField;
    JTextArea descriptionTextArea;
    private JPanel crotchPanel;
    JCheckBox alwaysCheckBox;

    private JPanel spacerPanel;

    /** Creates new form EventTreeConditionPropertiesPanel */
    public EventTreeConditionPropertiesPanel(EventTreePresenter presenter) {
    	this.presenter = presenter;

		conditionPanel = new JPanel();
        nameLabel = new JLabel();
        descriptionLabel = new JLabel();
        nameTextField = new JTextField();
        descriptionTextArea = new JTextArea();

        crotchPanel = new JPanel();
        alwaysCheckBox = new JCheckBox();

        spacerPanel = new JPanel();

        setName("Form");
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        conditionPanel.setBorder(BorderFactory.createTitledBorder("Condition Properties"));
        conditionPanel.setName("conditionProperties");
        conditionPanel.setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        nameLabel.setName("nameLabel");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 4, 4);
        conditionPanel.add(nameLabel, gridBagConstraints);

        descriptionLabel.setText("Description");
        descriptionLabel.setName("descriptionLabel");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new Insets(4, 0, 0, 4);
        conditionPanel.add(descriptionLabel, gridBagConstraints1);

        nameTextField.setText("Name");
        nameTextField.setAlignmentX(0.0F);
        nameTextField.setName("nameTextField");
        nameTextField.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Enter sends the current name text, then moves focus on to the description.
                presenter.conditionStringValueChanged(EventTreePresenter$ConditionStringValues.CONDITION_NAME, nameTextField.getText());
                descriptionTextArea.requestFocus();
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 0, 4, 0);
        conditionPanel.add(nameTextField, gridBagConstraints2);

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setFont(new Font("Tahoma", 0, 11)); // NOI18N
        descriptionTextArea.setRows(5);
        descriptionTextArea.setBorder(BorderFactory.createEtchedBorder());
        // Fixed minimum and preferred sizes keep the five-row area from collapsing in the
        // GridBagLayout.
        descriptionTextArea.setMinimumSize(new Dimension(170, 80));
        descriptionTextArea.setName("descriptionTextArea");
        descriptionTextArea.setPreferredSize(new Dimension(180, 80));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1 gives this column all extra width, so the name field above it widens too.
        gridBagConstraints3.weightx = 1.0;
        conditionPanel.add(descriptionTextArea, gridBagConstraints3);

        add(conditionPanel);

        crotchPanel.setBorder(BorderFactory.createTitledBorder("Crotch Properties"));
        crotchPanel.setName("crotchProperties");
        crotchPanel.setLayout(new GridBagLayout());

        alwaysCheckBox.setText("Always");
        alwaysCheckBox.setName("alwaysCheckBox");
        alwaysCheckBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
            	// This listener does not check updating, so the setSelected call in
            	// updateDisplayedProperties also reaches the presenter whenever it changes the
            	// box.
            	presenter.crotchCheckboxStateChanged(EventTreePresenter$CrotchCheckboxes.ALWAYS, alwaysCheckBox.isSelected());
           }
        });
        crotchPanel.add(alwaysCheckBox, new GridBagConstraints());

        add(crotchPanel);

        spacerPanel.setName("jPanel2");
        // The tall preferred height lets the page-axis BoxLayout give leftover height to the
        // spacer, keeping both property panels at the top.
        spacerPanel.setPreferredSize(new Dimension(250, 32767));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(spacerPanel);
        spacerPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
        	jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGap(0, 236, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
        	jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGap(0, 0, Short.MAX_VALUE));

        add(spacerPanel);
        
     // listens for changes in the condition description text area
    	descriptionTextArea.getDocument().addDocumentListener(new DocumentListener(){
    		// Attribute changes carry no text edit, so only inserts and removals are forwarded.
    		@Override
			public void changedUpdate(DocumentEvent e){
    		}
    		@Override
			public void removeUpdate(DocumentEvent e) {
    			if(updating == false){
    				// The presenter receives the DocumentEvent itself rather than the text.
    				presenter.setConditionDescription(e);
    			}
    		}
    		@Override
			public void insertUpdate(DocumentEvent e) {
    			if(updating == false){
    				presenter.setConditionDescription(e);
    			}
    		}

        });
    	
    	updating = false;
    }

	/**
	 * Both arguments are dereferenced at once, so neither may be null. The description is read in
	 * the language Presenter currently selects. Replacing the text area's contents fires remove
	 * and insert events, which updating suppresses.
	 */
	public void updateDisplayedProperties(CCondition condition, CCrotch crotch) {
		updating = true;

		this.condition = condition;
    	this.crotch = crotch;
		
		nameTextField.setText(this.condition.getName());
		descriptionTextArea.setText(this.condition.getDescription(Presenter.getSelectedLanguageString()));
		alwaysCheckBox.setSelected(this.crotch.isAlways());

		updating = false;
	}

    @Override
	public Dimension getMinimumSize(){
    	// Width is the wider of the two bordered panels, and height is their sum; the spacer is
    	// left out. Example: 220x150 and 180x50 give 220x200.
    	Dimension c = conditionPanel.getMinimumSize();
    	Dimension d = crotchPanel.getMinimumSize();
    	int w = c.width;
    	int h = c.height + d.height;
    	if(d.width > w)w =  d.width;
    	return new Dimension(w,h);
    }

    @Override
	public Dimension getPreferredSize(){
    	// Uses the same combination as getMinimumSize applied to preferred sizes.
    	Dimension c = conditionPanel.getPreferredSize();
    	Dimension d = crotchPanel.getPreferredSize();
    	int w = c.width;
    	int h = c.height + d.height;
    	if(d.width > w)w = d.width;
    	return new Dimension(w,h);
    }
	
}
