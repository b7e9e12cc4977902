/*
 * Builds a Swing form that shows and edits one Markov edge: package choice, event name, suffix,
 * negation, four transition flags, and a nested panel for the edge's generic basic event. Data
 * goes in through updateDisplayedProperties, which stores the presenter and copies the edge's
 * values into the controls. Changes come back through listeners that call presenter methods. The
 * shared updating flag blocks those calls while the code itself is changing controls. The package
 * radio buttons decide which names refreshGbeNameList loads into the combo box. The size overrides
 * are computed from the three inner panels.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import model.CGenericBasicEvent;
import model.CPackage;
import model.markov.CEdge;

import presenter.MarkovPresenter;
import presenter.MarkovPresenter.EdgeCheckboxes;
import presenter.MarkovPresenter.EdgeStringValues;

/**
 * Property editor for one edge of a Markov model: its generic basic event, suffix, negation and
 * the flags for its forward and return transitions. The presenter is set only by
 * updateDisplayedProperties, so the listeners need that call first.
 */
public class EdgePropertiesPanel extends JPanelPlaceholder {
	/**
	 * Nested editor for the edge's generic basic event; it is refreshed last in
	 * updateDisplayedProperties, with the same presenter and the event taken from the edge.
	 */
	private final GenericBasicEventPropertiesPanel genericBasicEventPanel;
	/**
	 * Stays null until updateDisplayedProperties runs; every listener and refreshGbeNameList
	 * dereference it.
	 */
	MarkovPresenter presenter;
	/**
	 * Starts true so that listeners fired while the form is built do nothing; while it is true,
	 * no change is sent to the presenter.
	 */
	boolean updating = true;
	private final JPanel edgePanel;
	private final JPanel generalPropertiesPanel;
	private final JPanel transitionPanel;
	JRadioButton globalPackRadioButton;
	JRadioButton localPackRadioButton;
	JComboBox nameComboBox;
	JTextField suffixTextField;
	JCheckBox negatedCheckbox;
	JCheckBox noForwardCheckbox;
	JCheckBox contForwardCheckbox;
	JCheckBox noReturnCheckbox;
	JCheckBox contReturnCheckbox;

	public EdgePropertiesPanel() {
		genericBasicEventPanel = new GenericBasicEventPropertiesPanel();
		edgePanel = new JPanel();
		generalPropertiesPanel = new JPanel();
		transitionPanel = new JPanel();
		globalPackRadioButton = new JRadioButton("Global");
		localPackRadioButton = new JRadioButton("Local");
		nameComboBox = new JComboBox();
		suffixTextField = new JTextField();
		negatedCheckbox = new JCheckBox("Negated");
		noForwardCheckbox = new JCheckBox("No forward transition");
		contForwardCheckbox = new JCheckBox("Continuous forward transition");
		noReturnCheckbox = new JCheckBox("No return transition");
		contReturnCheckbox = new JCheckBox("Continuous return transition");

		setName("Form"); // NOI18N
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		edgePanel.setBorder(BorderFactory.createTitledBorder("Edge"));
		edgePanel.setName("edgePanel"); // NOI18N
		edgePanel.setLayout(new BoxLayout(edgePanel, BoxLayout.PAGE_AXIS));

		generalPropertiesPanel.setBorder(BorderFactory.createTitledBorder("General Properties"));
		generalPropertiesPanel.setName("generalEdgePropertiesPanel"); // NOI18N
		generalPropertiesPanel.setLayout(new GridBagLayout());

		// The general grid uses column 0 for labels and columns 1 to 2 for controls, with one row
		// per property from 0 to 3.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 4, 0, 4);
		generalPropertiesPanel.add(new JLabel("Package"), constraints);

		ButtonGroup packRadioGroup = new ButtonGroup();
		packRadioGroup.add(globalPackRadioButton);
		packRadioGroup.add(localPackRadioButton);
		// The ButtonGroup keeps exactly one button selected; no event fires for this default,
		// because the listener is attached only further down.
		localPackRadioButton.setSelected(true);
		globalPackRadioButton.setFocusable(false);
		globalPackRadioButton.setName("globalPackRadioButton"); // NOI18N
		localPackRadioButton.setFocusable(false);
		localPackRadioButton.setName("localPackRadioButton"); // NOI18N
		// Only the newly chosen button rebuilds the list; the rebuild fires combo events, which the
		// flag keeps from reaching the presenter.
		ItemListener packListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				// Switching packages fires a deselect on the old button and a select on the new
				// one, so the isSelected test keeps the list from being rebuilt twice.
				if (!updating && ((JRadioButton) evt.getSource()).isSelected()) {
					updating = true;
					refreshGbeNameList();
					// Clearing the selection leaves no name chosen until the user picks one;
					// because updating is true, the presenter is not told of the clear.
					nameComboBox.setSelectedIndex(-1);
					updating = false;
				}
			}
		};
		globalPackRadioButton.addItemListener(packListener);
		localPackRadioButton.addItemListener(packListener);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		generalPropertiesPanel.add(globalPackRadioButton, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		generalPropertiesPanel.add(localPackRadioButton, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 4, 0, 4);
		generalPropertiesPanel.add(new JLabel("GBE Name"), constraints);

		nameComboBox.setMaximumRowCount(20);
		nameComboBox.setName("nameComboBox"); // NOI18N
		nameComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				// A change of selection fires DESELECTED for the old item and then SELECTED for
				// the new one; only the second is forwarded. The cast holds because
				// refreshGbeNameList adds only Strings.
				if (!updating && evt.getStateChange() == ItemEvent.SELECTED) {
					presenter.gbeNameComboBoxStateChanged((String) nameComboBox.getSelectedItem());
				}
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		generalPropertiesPanel.add(nameComboBox, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);
		generalPropertiesPanel.add(new JLabel("Suffix"), constraints);

		suffixTextField.setColumns(15);
		suffixTextField.setName("suffixTextField"); // NOI18N
		// Only Enter commits the suffix.
		suffixTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				presenter.edgeStringChanged(EdgeStringValues.SUFFIX, suffixTextField.getText());
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		generalPropertiesPanel.add(suffixTextField, constraints);

		negatedCheckbox.setName("negatedCheckbox"); // NOI18N
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		// Spans all three columns so the checkbox sits on its own row under the labels.
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.WEST;
		generalPropertiesPanel.add(negatedCheckbox, constraints);
		edgePanel.add(generalPropertiesPanel);

		transitionPanel.setBorder(BorderFactory.createTitledBorder("Transitions"));
		transitionPanel.setName("transitionPanel"); // NOI18N
		transitionPanel.setLayout(new GridBagLayout());
		// Array order sets the rows: no forward is row 0 and continuous return is row 3.
		JCheckBox[] checkboxes = {noForwardCheckbox, contForwardCheckbox, noReturnCheckbox, contReturnCheckbox};
		for (int row = 0; row < checkboxes.length; ++row) {
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.anchor = GridBagConstraints.WEST;
			transitionPanel.add(checkboxes[row], constraints);
		}
		edgePanel.add(transitionPanel);

		// Listeners are attached only after the layout is complete, and each one also checks
		// updating.
		addCheckboxListener(negatedCheckbox, EdgeCheckboxes.NEGATED);
		addCheckboxListener(noForwardCheckbox, EdgeCheckboxes.NOFORWARD);
		addCheckboxListener(contForwardCheckbox, EdgeCheckboxes.CONTFORWARD);
		addCheckboxListener(noReturnCheckbox, EdgeCheckboxes.NORETURN);
		addCheckboxListener(contReturnCheckbox, EdgeCheckboxes.CONTRETURN);

		edgePanel.add(genericBasicEventPanel);
		add(edgePanel);

		JPanel spacerPanel = new JPanel();
		spacerPanel.setName("jPanel1"); // NOI18N
		// The very tall preferred height lets this spacer take the spare vertical space, which
		// keeps the edge panels at the top.
		spacerPanel.setPreferredSize(new Dimension(10, 32000));
		add(spacerPanel);

		updating = false;
	}

	/**
	 * Reports both ticking and unticking, and passes the checkbox's current state together with
	 * the enum value that names it.
	 */
	private void addCheckboxListener(final JCheckBox checkbox, final EdgeCheckboxes which) {
		checkbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (!updating) {
					presenter.edgeCheckboxStateChanged(which, checkbox.isSelected());
				}
			}
		});
	}

	/**
	 * Loads the edge into the controls and keeps the presenter for later callbacks. The edge must
	 * not be null.
	 */
	public void updateDisplayedProperties(MarkovPresenter presenter, CEdge edge) {
		// Set before any control changes, so setSelected and setText below do not echo values back
		// to the presenter.
		updating = true;

		this.presenter = presenter;
		CGenericBasicEvent genericBasicEvent = edge.getGenericBasicEvent();

		// A member of the global package can only use global events.
		if (this.presenter.getMember().getPackage().isGlobalPackage()) {
			globalPackRadioButton.setSelected(true);
			localPackRadioButton.setEnabled(false);
		} else {
			localPackRadioButton.setEnabled(true);
			// An event with no library counts as global. For example, a null library selects
			// Global, and a library in a non-global package selects Local.
			boolean global = genericBasicEvent.getLibrary() == null || genericBasicEvent.getLibrary().getPackage().isGlobalPackage();
			globalPackRadioButton.setSelected(global);
			localPackRadioButton.setSelected(!global);
		}

		// The list depends on the radio buttons, so it is filled after them.
		refreshGbeNameList();
		// A name that is not in the freshly loaded list is ignored by a non-editable combo box, so
		// its selection does not change.
		nameComboBox.setSelectedItem(genericBasicEvent.getName());

		suffixTextField.setText(edge.getSuffix());
		negatedCheckbox.setSelected(edge.isNegated());
		noForwardCheckbox.setSelected(edge.isNoForward());
		contForwardCheckbox.setSelected(edge.isContForward());
		noReturnCheckbox.setSelected(edge.isNoReturn());
		// The continuous return checkbox reflects the edge's isContRestoration value.
		contReturnCheckbox.setSelected(edge.isContRestoration());

		genericBasicEventPanel.updateDisplayedProperties(this.presenter, genericBasicEvent);

		// Cleared only after the nested panel is updated too, so events from the whole refresh
		// stay local.
		updating = false;
	}

	/**
	 * Widest part by the sum of the heights; the spacer is left out.
	 */
	@Override
	public Dimension getMinimumSize() {
		// Example: minimum widths of 200, 150 and 180 with side insets of 5 and 5 give a width of
		// 210. Heights of 80, 90 and 120 with insets of 20 and 5 give a height of 315.
		Dimension general = generalPropertiesPanel.getMinimumSize();
		Dimension transitions = transitionPanel.getMinimumSize();
		Dimension gbe = genericBasicEventPanel.getMinimumSize();
		int insetsWidth = edgePanel.getInsets().left + edgePanel.getInsets().right;
		int insetsHeight = edgePanel.getInsets().top + edgePanel.getInsets().bottom;
		return new Dimension(Math.max(general.width, Math.max(transitions.width, gbe.width)) + insetsWidth,
				general.height + transitions.height + gbe.height + insetsHeight);
	}

	@Override
	public Dimension getPreferredSize() {
		// Uses the same formula with preferred sizes; counting the spacer would push the preferred
		// height to about 32000.
		Dimension general = generalPropertiesPanel.getPreferredSize();
		Dimension transitions = transitionPanel.getPreferredSize();
		Dimension gbe = genericBasicEventPanel.getPreferredSize();
		int insetsWidth = edgePanel.getInsets().left + edgePanel.getInsets().right;
		int insetsHeight = edgePanel.getInsets().top + edgePanel.getInsets().bottom;
		return new Dimension(Math.max(general.width, Math.max(transitions.width, gbe.width)) + insetsWidth,
				general.height + transitions.height + gbe.height + insetsHeight);
	}

	/**
	 * Fills the name list from the package picked by the radio buttons. For a member outside the
	 * global package, global names that also exist in its own package are left out.
	 */
	final void refreshGbeNameList() {
		// Raw Set, cast to Set<String> when iterated below; the combo box shows names in the set's
		// iteration order.
		Set gbeNamesList;
		if (globalPackRadioButton.isSelected()) {
			// removeAll below works directly on the set this call returns. Example: global names
			// {A, B, C} and member package names {B} leave A and C.
			gbeNamesList = presenter.getProject().getGlobalPackage().getSortedGBENamesList();
			CPackage parentPackage = presenter.getMember().getPackage();
			if (!parentPackage.isGlobalPackage()) {
				gbeNamesList.removeAll(parentPackage.getSortedGBENamesList());
			}
		} else {
			// With Local selected, only the member package's own names are offered.
			gbeNamesList = presenter.getMember().getPackage().getSortedGBENamesList();
		}

		// Clearing and refilling fires combo events; both callers have set updating to true first,
		// so the presenter does not see them.
		nameComboBox.removeAllItems();
		for (String name : (Set<String>) gbeNamesList) {
			nameComboBox.addItem(name);
		}
	}
}
