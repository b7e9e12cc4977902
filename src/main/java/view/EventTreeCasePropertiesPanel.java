/*
 * Shows and edits which generic basic event an event-tree case uses. A pair of radio buttons picks
 * the source: the project's global package or the member's own package. The combo box lists the
 * eligible event names from that source, and a nested GenericBasicEventPropertiesPanel shows the
 * chosen event's details. updateDisplayedProperties stores the presenter and loads a CCase, so it
 * must run before the user touches the controls, because the listeners and refreshGbeNameList read
 * presenter. The shared updating flag silences the item listeners while code changes the
 * selection, so only user choices reach presenter.gbeNameComboBoxStateChanged.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.GBEmodels;
import model.CPackage;
import model.eventtree.CCase;

import presenter.EventTreePresenter;

/**
 * general and extended properties of an ETcase 
 *
 */
public class EventTreeCasePropertiesPanel extends JPanel{
	private final GenericBasicEventPropertiesPanel genericBasicEventPropertiesPanel;
	EventTreePresenter presenter;
	/**
	 * Starts true so nothing reaches the presenter during construction. It is cleared at the end
	 * of the constructor and raised again around every programmatic change to the radios or the
	 * combo box.
	 */
	boolean updating = true;
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Groups the two package radio buttons so that selecting one deselects the other.
     */
    private ButtonGroup packButtonGroup = new ButtonGroup();
    private JPanel casePanel;
    private JPanel generalPanel;
    private JLabel packageNameLabel;
    JRadioButton globalPackRadioButton;
    JRadioButton localPackRadioButton;
    private JLabel nameLabel;
    /**
     * Holds event names only, and the selected name is handed to the presenter as a String.
     */
    JComboBox gbeNameComboBox;
    private JPanel spacerPanel;

    /** Creates new form EventTreeCasePropertiesPanel */
    public EventTreeCasePropertiesPanel(){
    	genericBasicEventPropertiesPanel = new GenericBasicEventPropertiesPanel();
        casePanel = new JPanel();
        generalPanel = new JPanel();
        packageNameLabel = new JLabel();
        globalPackRadioButton = new JRadioButton();
        localPackRadioButton = new JRadioButton();
        nameLabel = new JLabel();
        gbeNameComboBox = new JComboBox();
        spacerPanel = new JPanel();

        setName("Form");
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        casePanel.setName("casePanel");
        casePanel.setLayout(new BoxLayout(casePanel, BoxLayout.PAGE_AXIS));

        generalPanel.setBorder(BorderFactory.createTitledBorder("Case Properties"));
        generalPanel.setName("caseGeneralPanel");
        generalPanel.setLayout(new GridBagLayout());

        final ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle"); // NOI18N
        packageNameLabel.setText(bundle.getString("EventTreeCasePropertiesPanel.packageNameLabel.text")); // NOI18N
        packageNameLabel.setName("packageNameLabel"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        generalPanel.add(packageNameLabel, gridBagConstraints);

        packButtonGroup.add(globalPackRadioButton);
        globalPackRadioButton.setText(bundle.getString("EventTreeCasePropertiesPanel.globalPackRadioButton.text")); // NOI18N
        globalPackRadioButton.setFocusable(false);
        globalPackRadioButton.setName("globalPackRadioButton");
        globalPackRadioButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // ItemListener fires for both the deselected and the newly selected button, so the
                // isSelected check lets only the new one act. Updating is raised meanwhile so
                // refilling the list and clearing it with setSelectedIndex(-1) do not reach the
                // combo listener as a user choice.
                if(!updating){
                	if (globalPackRadioButton.isSelected()){
                		updating = true;
                		refreshGbeNameList();
                		gbeNameComboBox.setSelectedIndex(-1);
                		updating = false;
                	}
                }
            }
        });
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        generalPanel.add(globalPackRadioButton, gridBagConstraints1);

        packButtonGroup.add(localPackRadioButton);
        // Local is the default source until updateDisplayedProperties sets the radios from the
        // case.
        localPackRadioButton.setSelected(true);
        localPackRadioButton.setText(bundle.getString("EventTreeCasePropertiesPanel.localPackRadioButton.text")); // NOI18N
        localPackRadioButton.setFocusable(false);
        localPackRadioButton.setName("localPackRadioButton");
        localPackRadioButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if(!updating){
                	if(localPackRadioButton.isSelected()){
                		updating = true;
                		refreshGbeNameList();
                		gbeNameComboBox.setSelectedIndex(-1);
                		updating = false;
                	}
                }
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        generalPanel.add(localPackRadioButton, gridBagConstraints2);

        nameLabel.setText("GBE Name");
        nameLabel.setName("nameLabel"); // NOI18N
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 4);
        generalPanel.add(nameLabel, gridBagConstraints3);

        gbeNameComboBox.setMaximumRowCount(20);
        gbeNameComboBox.setName("gbeNameComboBox");
        gbeNameComboBox.addItemListener(new java.awt.event.ItemListener() {
            @SuppressWarnings("synthetic-access")
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if(!updating){
                	// Only user choices get here, because every programmatic refill or selection
                	// of the combo runs with updating set.
                	presenter.gbeNameComboBoxStateChanged((String)gbeNameComboBox.getSelectedItem());
                }
            }
        });
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        // Spans the two radio-button columns so the combo lines up under both of them.
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.insets = new Insets(0, 4, 0, 4);
        generalPanel.add(gbeNameComboBox, gridBagConstraints4);

        casePanel.add(generalPanel);

        add(casePanel);

        spacerPanel.setName("jPanel1");
        // The huge preferred height makes the page-axis BoxLayout hand spare vertical space to
        // this spacer, which keeps the properties packed at the top.
        spacerPanel.setPreferredSize(new Dimension(10, 32000));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(spacerPanel);
        spacerPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
        	jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGap(0, 253, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
        	jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGap(0, 0, Short.MAX_VALUE));

        add(spacerPanel);

        // The nested event panel sits below the general panel inside casePanel and is refreshed
        // from updateDisplayedProperties.
        casePanel.add(genericBasicEventPropertiesPanel);
        
        updating = false;
    }

    /**
     * The presenter is stored first because refreshGbeNameList reads it. If the member's own
     * package is global, local is disabled and global is forced. Otherwise the radios follow the
     * package of the event's library, and an event with no library falls back to global. Example:
     * a member in a local package whose event library is in the global package gets global
     * selected, with local still enabled.
     */
    public void updateDisplayedProperties(EventTreePresenter presenter, CCase cc){
    	updating = true;
    	
    	this.presenter = presenter;
		CGenericBasicEvent genericBasicEvent = cc.getGenericBasicEvent();
        if(this.presenter.getMember().getPackage().isGlobalPackage()){
        	globalPackRadioButton.setSelected(true);
        	localPackRadioButton.setEnabled(false);
        }else{
        	localPackRadioButton.setEnabled(true);
        	if (genericBasicEvent.getLibrary() == null){
        		globalPackRadioButton.setSelected(true);
        		localPackRadioButton.setSelected(false);
        	}else{
	        	globalPackRadioButton.setSelected(genericBasicEvent.getLibrary().getPackage().isGlobalPackage());
	        	localPackRadioButton.setSelected(genericBasicEvent.getLibrary().getPackage().isGlobalPackage() == false);
        	}
        }
        // The list is rebuilt only after the radios are set, since refreshGbeNameList chooses its
        // source from globalPackRadioButton.
        refreshGbeNameList();
        gbeNameComboBox.setSelectedItem(genericBasicEvent.getName());
		genericBasicEventPropertiesPanel.updateDisplayedProperties(this.presenter, genericBasicEvent);
		
		updating = false;
	}
	
    @Override
	public Dimension getMinimumSize(){
    	// Width is the wider of casePanel and the nested panel, and height is their sum; the
    	// spacer is ignored. Example: 200x60 and 250x140 give 250x200.
    	Dimension c = casePanel.getMinimumSize();
    	Dimension d = genericBasicEventPropertiesPanel.getMinimumSize();
    	int w = c.width;
    	int h = c.height + d.height;
    	if(d.width > w)w = d.width;
    	return new Dimension(w,h);
    }

    @Override
	public Dimension getPreferredSize(){
    	// Uses the same rule as getMinimumSize applied to preferred sizes, so the spacer's 32000
    	// height never enters the result.
    	Dimension c = casePanel.getPreferredSize();
    	Dimension d = genericBasicEventPropertiesPanel.getPreferredSize();
    	int w = c.width;
    	int h = c.height + d.height;
    	if(d.width > w)w = d.width;
    	return new Dimension(w,h);
    }
	
	/**
	 * For global, names come from the project's global package, minus any names the member's own
	 * non-global package also lists. For local, names come from the member's package. The combo is
	 * then refilled with only those names whose event is found in that package's library and has
	 * one of five models. Names with no event or another model are left out. Callers must hold
	 * updating, since removeAllItems and addItem fire item events.
	 */
	final void refreshGbeNameList() {
		CPackage libPack;
		SortedSet<String> gbeList;
		if (globalPackRadioButton.isSelected()){
			libPack = presenter.getProject().getGlobalPackage();
			gbeList = libPack.getSortedGBENamesList();
			CPackage p = presenter.getMember().getPackage();
			if(p.isGlobalPackage() == false)gbeList.removeAll(p.getSortedGBENamesList());
		}else{
			libPack = presenter.getMember().getPackage();
			gbeList = libPack.getSortedGBENamesList();
		}
		gbeNameComboBox.removeAllItems();
	    CGenericBasicEvent gbe;
		for(String gbeName : gbeList){
	   		if((gbe = libPack.getLibrary().getGenericBasicEvent(gbeName)) != null)
	   			if(gbe.getModel() == GBEmodels.NONREP ||
	   				gbe.getModel() == GBEmodels.REPAIRABLE ||
	   				gbe.getModel() == GBEmodels.STANDBY_REP ||
	   				gbe.getModel() == GBEmodels.IMMEDIATE ||
	   				gbe.getModel() == GBEmodels.LINK)
	   					gbeNameComboBox.addItem(gbeName);
		
	    }

	}
}
