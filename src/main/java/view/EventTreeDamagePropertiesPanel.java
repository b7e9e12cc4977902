/*
 * Builds a vertical properties form for one damage entry of an event tree: a name chooser and a
 * description area in one bordered panel, a damage-equivalent field in a second, and an empty
 * stretchable panel below them. Edits go one way to the EventTreePresenter: choosing a name,
 * typing in the description or pressing Enter in the damage-equivalent field each calls a
 * presenter method with the raw value. The other direction runs through updateDisplayedProperties,
 * which refills every control from a CDamage and from the presenter's sorted name list. The
 * updating flag, shared by that method and the description listener, stops this refill from being
 * reported back as a user edit.
 */
package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.eventtree.CDamage;

import presenter.EventTreePresenter;
import presenter.EventTreePresenter$GenericDamageDoubleValues;
import presenter.Presenter;

public class EventTreeDamagePropertiesPanel extends JPanel{
    final EventTreePresenter presenter ;
    private CDamage damage = null;
    /**
     * Starts true so nothing the constructor does to the description area reaches the presenter.
     * The constructor clears it as its last step, and updateDisplayedProperties raises it again
     * for each refill.
     */
    boolean updating =true;
    private JLabel damageEquivalentLabel;
    JTextField damageEquivalentField;
    private JLabel descriptionLabel;
    private JTextArea descriptionArea;
    private JPanel generalPanel;
    private JPanel spacerPanel;
    JComboBox nameComboBox;
    private JLabel nameLabel;
    private JPanel valuesPanel;

    public EventTreeDamagePropertiesPanel(EventTreePresenter p) {
         presenter = p;
	 
        generalPanel = new JPanel();
        nameLabel = new JLabel();
        nameComboBox = new JComboBox();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea();
        valuesPanel = new JPanel();
        damageEquivalentLabel = new JLabel();
        damageEquivalentField = new JTextField();
        spacerPanel = new JPanel();

        setName("Form"); // NOI18N
	setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));

        generalPanel.setBorder(BorderFactory.createTitledBorder("General Properties"));
        generalPanel.setName("generalEventProperties");
        generalPanel.setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        nameLabel.setName("nameLabel");
	GridBagConstraints gridBagConstraint = new GridBagConstraints();
	gridBagConstraint.gridx =0;
	gridBagConstraint.gridy =0;
	gridBagConstraint.insets = new Insets(0,0,4,4) ;
        generalPanel.add(nameLabel, gridBagConstraint);

        // These four strings are placeholders; updateDisplayedProperties removes them and loads
        // the presenter's sorted damage names.
        nameComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        nameComboBox.setName("nameComboBox"); // NOI18N
        // This listener doesn't check updating, so selection changes made while
        // updateDisplayedProperties clears, refills and selects also reach the presenter. Each
        // call sends the combo box's current selection rather than the item carried by the event.
        nameComboBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent evt) {
		presenter.damageNameComboBoxStateChanged((String)nameComboBox.getSelectedItem());
	    }
        });
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 0;
	gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint.insets = new Insets(2,0,2,0);
        generalPanel.add(nameComboBox, gridBagConstraint);

        descriptionLabel.setText("Description");//NOI18N
        descriptionLabel.setName("descriptionLabel"); 
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 1;
        // The NORTH anchor lines the label up with the top row of the five-row text area beside it
        // rather than with its middle.
        gridBagConstraint.anchor = GridBagConstraints.NORTH;
        gridBagConstraint.insets = new Insets(4,0,0,4);
        generalPanel.add(descriptionLabel, gridBagConstraint);
	
        descriptionArea.setColumns(20);
        descriptionArea.setFont(new Font("Tahoma", 0, 11));
        descriptionArea.setRows(5);
        descriptionArea.setBorder(BorderFactory.createEtchedBorder());
        descriptionArea.setMinimumSize(new Dimension(170, 80));
        descriptionArea.setName("descriptionTextArea");
        // The fixed preferred size keeps the area at 180 by 80 in the layout however much text it
        // holds. weightx 1 below gives its column any spare width.
        descriptionArea.setPreferredSize(new Dimension(180, 80));
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 1;
	gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraint.weightx = 1;
        generalPanel.add(descriptionArea, gridBagConstraint);
	add(generalPanel);
        
	valuesPanel.setBorder(BorderFactory.createTitledBorder("Values"));
        valuesPanel.setName("valuesPanel");

        valuesPanel.setLayout(new GridBagLayout());

        damageEquivalentLabel.setText("Damage equivalent");
        damageEquivalentLabel.setName("damageEquivalentLabel");
        damageEquivalentLabel.setRequestFocusEnabled(false);
        damageEquivalentLabel.setVerifyInputWhenFocusTarget(false);

        gridBagConstraint = new GridBagConstraints();
        // No component uses column 0 of this grid, so that column takes no width and the
        // EAST-anchored label sits directly against the field.
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.anchor = GridBagConstraints.EAST;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        valuesPanel.add(damageEquivalentLabel, gridBagConstraint);

        damageEquivalentField.setHorizontalAlignment(JTextField.RIGHT);
        damageEquivalentField.setText("1");
        damageEquivalentField.setMinimumSize(new Dimension(30, 20));
        damageEquivalentField.setPreferredSize(new Dimension(30, 20));
	// This fires only on Enter. The unparsed text goes to the presenter tagged DAMAGE_EQUIV, and
	// this panel does no parsing itself.
	damageEquivalentField.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    presenter.genDamageDoubleValueChanged(EventTreePresenter$GenericDamageDoubleValues.DAMAGE_EQUIV,damageEquivalentField.getText());
		}
	    });

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 2;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.insets = new Insets(2,2,2,2);
        valuesPanel.add(damageEquivalentField, gridBagConstraint);

        add(valuesPanel);

        spacerPanel.setName("jPanel2"); 
	// This panel sits last in the vertical box with a very tall preferred height, so it fills the
	// space under the two bordered panels. The size methods below leave it out.
	spacerPanel.setPreferredSize(new Dimension(250,Short.MAX_VALUE));
		
        GroupLayout layout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 239, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 291, Short.MAX_VALUE)
        );

        add(spacerPanel);
	// Both text callbacks forward the DocumentEvent only while updating is false. This keeps
	// setText in updateDisplayedProperties, which removes and then inserts text, from reaching the
	// presenter. changedUpdate reports attribute changes only and is ignored.
	descriptionArea.getDocument().addDocumentListener(new DocumentListener(){
		public void changedUpdate(DocumentEvent e) {
		}	
		public void removeUpdate(DocumentEvent e){
		    if(!updating)
			presenter.setDamageDescription(e);
		}
		public void insertUpdate(DocumentEvent e) {
		    if(!updating)presenter.setDamageDescription(e);
		}	    		
	    });		
	updating = false;	
    }	
    /**
     * Update the dialog to show the properties of the passed damage. 
     * @param d The damage whose properties will be displayed.
     */
    public void updateDisplayedProperties(CDamage d){
	// The flag is raised before any control changes and lowered at the end. If it were left
	// raised, later typing in the description would never reach the presenter.
	updating = true;	
	damage = d;
	ArrayList sortedDamageNamesList = presenter.getSortedDamageNamesList();
	nameComboBox.removeAllItems();
	for(int i =0; i < sortedDamageNamesList.size(); i++){
	    nameComboBox.addItem(sortedDamageNamesList.get(i));
	}
	// d must not be null, because its getters are called without a check.
	nameComboBox.setSelectedItem(damage.getName());
	// The description shown is the one for the presenter's selected language. Only another call to
	// this method refreshes it.
	descriptionArea.setText(damage.getDescription(Presenter.getSelectedLanguageString()));
	// The field labelled damage equivalent shows calcRisk formatted by String.valueOf; for
	// example, 1e-6 appears as "1.0E-6".
	damageEquivalentField.setText(String.valueOf(damage.calcRisk()));
	updating = false;
    }
    
    /**
     * Provide the necessary methods to manage the layout of 
     * the components of this Component. Gives the minimum size of this component, 
     * depending on the minimum size of the components it contains.
     *
     * @return minimum size of this component.
     */
    public Dimension getMinimumSize(){
	Dimension gp = generalPanel.getMinimumSize();
	Dimension vp = valuesPanel.getMinimumSize();
	// Despite its name, height holds a width, the wider of the two panels; the heights are summed.
	// For a general panel of 200 by 120 and a values panel of 150 by 50 the result is 200 by 170.
	int height = gp.width; 
	if(vp.width > height ) 
	    height = vp.width;
	return new Dimension(height, gp.height + vp.height);
    }
    /**
     * Provide the necessary methods to manage the layout of 
     * the components of this Component. Gives the preferred size of this component, 
     * depending on the preferred size of the components it contains.
     *
     * @return preferred size of this component.
     */
    public Dimension getPreferredSize(){
	Dimension gp = generalPanel.getPreferredSize();
	Dimension vp = valuesPanel.getPreferredSize();
	// This applies the same rule as getMinimumSize to the preferred sizes: the widest width and
	// the summed heights, with the spacer left out.
	int h = gp.width; 
	if(vp.width > h ) 
	    h = vp.width;
	return new Dimension(h, gp.height + vp.height);
    }
}
