/*
 * Shows and edits the properties of one fault-tree gate in a Swing panel, passing every user edit
 * to a FaultTreePresenter instead of changing the gate itself. initComponents builds four titled
 * sections stacked top to bottom, plus a spacer, and wires each control to a presenter callback.
 * updateDisplayedProperties then copies a CGateEvent into the controls and enables only the inputs
 * that fit its type and input count. The updating flag links these two paths: it is true while the
 * panel fills itself, and the colour and description listeners check it so that changes made by
 * code are not reported back. The size overrides measure the four sections and leave the spacer
 * out.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.faulttree.CGateEvent;

import presenter.FaultTreePresenter;
import presenter.FaultTreePresenter$GateEventStringValues;
import presenter.FaultTreePresenter$GateIntegerValues;
import presenter.FaultTreePresenter$GateTypeButtons;
import presenter.Presenter;

public class FaultTreeGatePropertiesPanel extends javax.swing.JPanel {

	/**
	 * Receives every edit made in the panel and supplies the tree names, gate names, project and
	 * background colour that are shown; set once in the constructor.
	 */
	final FaultTreePresenter	presenter;
	/**
	 * Gate currently shown; null until the first updateDisplayedProperties call, which assigns it
	 * before reading any value from it.
	 */
	private CGateEvent			gateEvent	= null;
	/**
	 * True while the panel writes into its own controls, that is, during construction and during
	 * updateDisplayedProperties. Only the colour listener and the description document listener
	 * test it. The radio-button, combo-box and text-field listeners do not, so those still call
	 * the presenter when their controls are changed from code.
	 */
	boolean						updating	= true;
	/**
	 * Colour chooser placed inside backgroundColorPanel; created at the end of initComponents and
	 * set from the presenter's event background colour on each update.
	 */
	private ColorSelectionPanel	colorPanel;

	public FaultTreeGatePropertiesPanel(FaultTreePresenter parent) {
		presenter = parent;

		// The controls are built while updating is still true, so the bundle text first placed in
		// the description area does not reach presenter.setGateDescription.
		initComponents();

		updating = false;

	}

	/**
	 * This method changes the content of all editboxes, comboboxes and labels
	 * of GUI according to given gate.
	 * 
	 * @param gateEvent
	 *            gate that will be show in window
	 */
	public void updateDisplayedProperties(CGateEvent gateEvent) {

		// Raising updating first means two changes are not reported as user edits: the setText on
		// descriptionArea, which its document sees as a remove followed by an insert, and the
		// colour set near the end. The flag is lowered only as the last step.
		updating = true;
		this.gateEvent = gateEvent;

		nameTextField.setText(this.gateEvent.getName());
		// The description is fetched for the language currently selected in Presenter, so calling
		// this method again after a language switch shows the matching text.
		descriptionArea.setText(this.gateEvent.getDescription(Presenter.getSelectedLanguageString()));
		qualitativeLineText.setText(this.gateEvent.getQualitativeText());
		// The combination and red. combination m fields both show the same getM value, while n
		// appears only in the red. combination row; for example, m=2 shows as "2" in both fields.
		combinationM.setText(String.valueOf(this.gateEvent.getM()));
		redCombinationM.setText(String.valueOf(this.gateEvent.getM()));
		redCombinationN.setText(String.valueOf(this.gateEvent.getN()));

		// The tree list is rebuilt on every call, and iterating the TreeSet adds the names in its
		// sorted order. removeAllItems, the first addItem and setSelectedItem change the selection
		// and can fire the box's item listener, which forwards the current selection to the
		// presenter as REFMODELNAME.
		refTreeComboBox.removeAllItems();
		@SuppressWarnings("unchecked")
		TreeSet<String> sortedTrees = (TreeSet<String>) presenter.getSortedTreeNamesList();
		for (String treeName : sortedTrees) {
			refTreeComboBox.addItem(treeName);
		}
		// Because the box is editable, setSelectedItem shows the referred tree name even when that
		// name is not among the listed trees.
		refTreeComboBox.setSelectedItem(this.gateEvent.getReferredTreeName());

		refEventComboBox.removeAllItems();
		@SuppressWarnings("unchecked")
		Set<String> availableGates = (Set<String>) presenter.getAvailableGates(this.gateEvent.getReferredTreeName());
		if (availableGates != null) {

			for (String gateName : availableGates) {
				refEventComboBox.addItem(gateName);
			}

			refEventComboBox.setSelectedItem(this.gateEvent.getReferredGateName());
		}

		transferExtensionTextField.setText(this.gateEvent.getTransferExtension());

		// Every type-specific control is first disabled and the combo boxes made non-opaque. The
		// switch below then re-enables only the group that belongs to the gate's type, so showing
		// an AND gate after a transfer gate leaves the reference inputs greyed out.
		combinationMLabel.setEnabled(false);
		combinationM.setEnabled(false);
		redCombinationMLabel.setEnabled(false);
		redCombinationM.setEnabled(false);
		redCombinationNLabel.setEnabled(false);
		redCombinationN.setEnabled(false);
		refTreeLabel.setEnabled(false);
		refEventLabel.setEnabled(false);
		transferExtensionLabel.setEnabled(false);

		refTreeComboBox.setEnabled(false);
		refTreeComboBox.setOpaque(false);

		refEventComboBox.setEnabled(false);
		refEventComboBox.setOpaque(false);

		transferExtensionTextField.setEnabled(false);

		// Selecting a radio button in the ButtonGroup deselects the previous one, so two item
		// listeners fire per change: gateTypeButtonChanged is called with false for the old type
		// and true for the new one. A type with no case here leaves the earlier button selection
		// unchanged.
		switch (this.gateEvent.getType()) {

		case AND:
			andButton.setSelected(true);
			break;

		case PRIORITY_AND:
			priorityAndButton.setSelected(true);
			break;

		case OR:
			orButton.setSelected(true);
			break;

		case INHIBIT:
			inhibitButton.setSelected(true);
			break;

		case COMBINATION:
			combinationButton.setSelected(true);
			combinationMLabel.setEnabled(true);
			combinationM.setEnabled(true);
			break;

		// Red. combination is the only type that enables both the m and n fields.
		case RED_COMBINATION:
			redCombinationButton.setSelected(true);
			redCombinationMLabel.setEnabled(true);
			redCombinationNLabel.setEnabled(true);
			redCombinationM.setEnabled(true);
			redCombinationN.setEnabled(true);
			break;

		// Only transfer gates enable the referred-tree, referred-event and extension inputs; the
		// combo boxes are made opaque again so their backgrounds paint normally.
		case TRANSFER_IN:
			transferButton.setSelected(true);
			refTreeLabel.setEnabled(true);
			refEventLabel.setEnabled(true);
			transferExtensionLabel.setEnabled(true);

			refTreeComboBox.setEnabled(true);
			refTreeComboBox.setOpaque(true);

			refEventComboBox.setEnabled(true);
			refEventComboBox.setOpaque(true);

			transferExtensionTextField.setEnabled(true);
			transferExtensionTextField.setOpaque(true);

			break;

		case NOT:
			notButton.setSelected(true);
			break;

		default:
			break;
		}

		// Type buttons follow the gate's input count. With 0 inputs all eight are enabled. With 1,
		// all but Transfer In are enabled. With 2 or 3, only AND, Priority And, OR, Inhibit and
		// Combination are enabled. With 4 or more, Inhibit is also disabled.
		andButton.setEnabled(true);
		priorityAndButton.setEnabled(true);
		inhibitButton.setEnabled(this.gateEvent.getNInputs() <= 3);
		orButton.setEnabled(true);
		notButton.setEnabled(this.gateEvent.getNInputs() <= 1);
		combinationButton.setEnabled(true);
		redCombinationButton.setEnabled(this.gateEvent.getNInputs() <= 1);
		transferButton.setEnabled(this.gateEvent.getNInputs() == 0);

		// The qualitative section is shown only when the project's isFTQualitative flag is true;
		// getMinimumSize and getPreferredSize read the same flag, so the height they report
		// matches what is visible.
		if (presenter.getProject().isFTQualitative()) {
			qualitativePanel.setVisible(true);
		} else {
			qualitativePanel.setVisible(false);
		}

		// Set while updating is still true, so the colour listener returns early and
		// presenter.colorChanged is not called for this refresh.
		colorPanel.setColor(presenter.getEventBgColor());

		updating = false;
	}

	/**
	 * The width is the largest minimum width of the four sections, and the qualitative section is
	 * counted even when hidden. The height is the sum of the general, background colour and gate
	 * type heights, plus the qualitative height only in qualitative projects. Example: widths 200,
	 * 180, 260, 150 with heights 120, 40, 280, 30 give 260 x 440, or 260 x 470 when qualitative.
	 * The spacer is not counted.
	 */
	@Override
	public Dimension getMinimumSize() {

		Dimension generalMinimunSize = generalPropertiesPanel.getMinimumSize();
		Dimension borderMinimunSize = backgroundColorPanel.getMinimumSize();
		Dimension gateTypeMinimunSize = gateTypePanel.getMinimumSize();
		Dimension qualMinimunSize = qualitativePanel.getMinimumSize();

		int width = generalMinimunSize.width;

		if (borderMinimunSize.width > width) {
			width = borderMinimunSize.width;
		}

		if (gateTypeMinimunSize.width > width) {
			width = gateTypeMinimunSize.width;
		}

		if (qualMinimunSize.width > width) {
			width = qualMinimunSize.width;
		}

		if (presenter.getProject().isFTQualitative()) {
			return new Dimension(width, generalMinimunSize.height + borderMinimunSize.height
					+ gateTypeMinimunSize.height + qualMinimunSize.height);
		} else {
			return new Dimension(width, generalMinimunSize.height + borderMinimunSize.height
					+ gateTypeMinimunSize.height);
		}
	}

	/**
	 * Applies the same rule as getMinimumSize to preferred sizes. Leaving out the spacer, whose
	 * preferred height is 32000, keeps the result close to the size of the visible content.
	 */
	@Override
	public Dimension getPreferredSize() {

		Dimension generalPreferredSize = generalPropertiesPanel.getPreferredSize();
		Dimension borderPreferredSize = backgroundColorPanel.getPreferredSize();
		Dimension gateTypePreferredSize = gateTypePanel.getPreferredSize();
		Dimension qualitativePreferredSize = qualitativePanel.getPreferredSize();

		int width = generalPreferredSize.width;

		if (borderPreferredSize.width > width) {
			width = borderPreferredSize.width;
		}

		if (gateTypePreferredSize.width > width) {
			width = gateTypePreferredSize.width;
		}

		if (qualitativePreferredSize.width > width) {
			width = qualitativePreferredSize.width;
		}

		if (presenter.getProject().isFTQualitative()) {
			return new Dimension(width, generalPreferredSize.height + borderPreferredSize.height
					+ gateTypePreferredSize.height + qualitativePreferredSize.height);
		} else {
			return new Dimension(width, generalPreferredSize.height + borderPreferredSize.height
					+ gateTypePreferredSize.height);
		}
	}

	/**
	 * Creates every control, places it in its section and registers its listener. It must run
	 * before updateDisplayedProperties, which uses the fields created here. Several type-specific
	 * controls start disabled and are enabled later by updateDisplayedProperties to suit the
	 * gate's type.
	 */
	private void initComponents() {
		gateTypeGroup = new javax.swing.ButtonGroup();
		generalPropertiesPanel = new JPanel();
		nameLabel = new JLabel();
		descriptionLabel = new JLabel();
		nameTextField = new JTextField();
		descriptionArea = new JTextArea();
		gateTypePanel = new JPanel();
		orButton = new JRadioButton();
		andButton = new JRadioButton();
		priorityAndButton = new JRadioButton();
		inhibitButton = new JRadioButton();
		notButton = new JRadioButton();
		combinationButton = new JRadioButton();
		combinationMLabel = new JLabel();
		combinationM = new JTextField();
		redCombinationButton = new JRadioButton();
		redCombinationMLabel = new JLabel();
		redCombinationM = new JTextField();
		redCombinationNLabel = new JLabel();
		redCombinationN = new JTextField();
		transferButton = new JRadioButton();
		refTreeLabel = new JLabel();
		refTreeComboBox = new JComboBox<>();
		refEventLabel = new JLabel();
		refEventComboBox = new JComboBox<>();
		transferExtensionLabel = new JLabel();
		transferExtensionTextField = new JTextField();
		qualitativePanel = new JPanel();
		qualitativeLineLabel = new JLabel();
		qualitativeLineText = new JTextField();
		backgroundColorPanel = new JPanel();
		spacerPanel = new JPanel();

		setName("Form");
		// PAGE_AXIS stacks the sections in the order they are added: general properties, gate
		// type, qualitative properties, background colour, then the spacer.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

		generalPropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Properties"));
		generalPropertiesPanel.setName("generalEventProperties");
		generalPropertiesPanel.setLayout(new java.awt.GridBagLayout());

		nameLabel.setText("Name");
		nameLabel.setName("nameLabel");
		// A new GridBagConstraints is created for each component, so settings such as fill, anchor
		// or gridwidth from one component do not carry over to the next.
		GridBagConstraints constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new java.awt.Insets(0, 0, 4, 4);
		generalPropertiesPanel.add(nameLabel, constraints);

		descriptionLabel.setText("Description");
		descriptionLabel.setName("descriptionLabel");
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = java.awt.GridBagConstraints.NORTH;
		constraints.insets = new java.awt.Insets(4, 0, 0, 4);
		generalPropertiesPanel.add(descriptionLabel, constraints);

		nameTextField.setText("Name");
		nameTextField.setAlignmentX(0.0F);
		nameTextField.setName("nameTextField");
		// Pressing Enter sends the whole name to the presenter and then moves focus to the
		// description. Typing without Enter sends nothing.
		nameTextField.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent event) {
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATENAME, nameTextField.getText());

				descriptionArea.requestFocus();
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.insets = new java.awt.Insets(0, 0, 4, 0);
		generalPropertiesPanel.add(nameTextField, constraints);

		descriptionArea.setColumns(20);
		descriptionArea.setFont(new java.awt.Font("Tahoma", 0, 11));
		descriptionArea.setRows(5);
		// view/Bundle must hold the keys read here and for the transfer extension, because
		// ResourceBundle.getString throws MissingResourceException when a key is absent. The
		// starting description text is replaced by updateDisplayedProperties.
		ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle");
		descriptionArea.setText(bundle.getString("FaultTreeGatePropertiesPanel.descriptionTextArea.text"));
		descriptionArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// The fixed minimum and preferred sizes keep the five-row area from collapsing or growing
		// with its text, since it sits directly in the grid without a scroll pane.
		descriptionArea.setMinimumSize(new java.awt.Dimension(170, 80));
		descriptionArea.setName("descriptionTextArea");
		descriptionArea.setPreferredSize(new java.awt.Dimension(180, 80));
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		generalPropertiesPanel.add(descriptionArea, constraints);

		add(generalPropertiesPanel);

		gateTypePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Gate Type"));
		gateTypePanel.setName("gateTypeSelect");
		// Grid rows of this section: AND 0, Priority And 1, Inhibit 2, OR 3, NOT 4, Combination 5
		// with its m field, Red. Combination 6 with m and n, Transfer In 7. Referred tree,
		// referred event and extension follow in rows 8 to 10, with their inputs spanning columns
		// 1 to 4.
		gateTypePanel.setLayout(new java.awt.GridBagLayout());

		gateTypeGroup.add(orButton);
		orButton.setText("OR");
		orButton.setFocusPainted(false);
		orButton.setName("gateTypeOR");
		// Item listeners fire on deselection as well as selection, so the second argument tells
		// the presenter which one happened; this listener does not consult updating.
		orButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.OR, orButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 5);
		gateTypePanel.add(orButton, constraints);

		gateTypeGroup.add(andButton);
		// Selected before its listener is attached, so this starting choice does not reach the
		// presenter.
		andButton.setSelected(true);
		andButton.setText("AND");
		andButton.setFocusPainted(false);
		andButton.setName("gateTypeAND");
		andButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.AND, andButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 5);
		gateTypePanel.add(andButton, constraints);

		gateTypeGroup.add(priorityAndButton);
		priorityAndButton.setText("Priority And");
		priorityAndButton.setFocusPainted(false);
		priorityAndButton.setName("gateTypePriorityAnd");
		priorityAndButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.PRIOAND, priorityAndButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(priorityAndButton, constraints);

		gateTypeGroup.add(inhibitButton);
		inhibitButton.setText("Inhibit");
		// Inhibit, Combination, Red. Combination and Transfer In start disabled.
		// updateDisplayedProperties re-enables Combination every time and the others according to
		// the shown gate's input count.
		inhibitButton.setEnabled(false);
		inhibitButton.setFocusPainted(false);
		inhibitButton.setName("gateTypeINHIBIT");
		inhibitButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.INHIBIT, inhibitButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 5);
		gateTypePanel.add(inhibitButton, constraints);

		gateTypeGroup.add(notButton);
		notButton.setText("NOT");
		notButton.setFocusPainted(false);
		notButton.setName("gateTypeNOT");
		notButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.NOT, notButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 5);
		gateTypePanel.add(notButton, constraints);

		gateTypeGroup.add(combinationButton);
		combinationButton.setText("Combination");
		combinationButton.setEnabled(false);
		combinationButton.setFocusPainted(false);
		combinationButton.setName("gateTypeCombination");
		combinationButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.COMB, combinationButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(combinationButton, constraints);

		combinationMLabel.setText("m=");
		combinationMLabel.setEnabled(false);
		combinationMLabel.setFocusable(false);
		combinationMLabel.setName("labelM");
		combinationMLabel.setRequestFocusEnabled(false);
		combinationMLabel.setVerifyInputWhenFocusTarget(false);
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(combinationMLabel, constraints);

		combinationM.setText("1");
		combinationM.setEnabled(false);
		combinationM.setMinimumSize(new java.awt.Dimension(30, 20));
		combinationM.setName("gateCombination_M");
		combinationM.setPreferredSize(new java.awt.Dimension(30, 20));
		// The raw text is passed on when Enter is pressed. Turning it into a number is left to
		// gateIntegerValueChanged, so text such as "x" reaches the presenter as well.
		combinationM.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent event) {
				presenter.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, combinationM.getText());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 5;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 2);
		gateTypePanel.add(combinationM, constraints);

		gateTypeGroup.add(redCombinationButton);
		redCombinationButton.setText("Red. Combination");
		redCombinationButton.setEnabled(false);
		redCombinationButton.setFocusPainted(false);
		redCombinationButton.setName("gateTypeRedCombination");
		redCombinationButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.REDCOMB, redCombinationButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(redCombinationButton, constraints);

		redCombinationMLabel.setText("m=");
		redCombinationMLabel.setEnabled(false);
		redCombinationMLabel.setFocusable(false);
		redCombinationMLabel.setName("labelRedM");
		redCombinationMLabel.setRequestFocusEnabled(false);
		redCombinationMLabel.setVerifyInputWhenFocusTarget(false);
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 6;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(redCombinationMLabel, constraints);

		redCombinationM.setText("1");
		redCombinationM.setEnabled(false);
		redCombinationM.setMinimumSize(new java.awt.Dimension(30, 20));
		redCombinationM.setName("gateRedCombination_M");
		redCombinationM.setPreferredSize(new java.awt.Dimension(30, 20));
		redCombinationM.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent event) {
				// Reports under the same M key as the combination field. This matches
				// updateDisplayedProperties, which fills both m fields from getM.
				presenter.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, redCombinationM.getText());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 6;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 2);
		gateTypePanel.add(redCombinationM, constraints);

		redCombinationNLabel.setText("n=");
		redCombinationNLabel.setEnabled(false);
		redCombinationNLabel.setFocusable(false);
		redCombinationNLabel.setName("labelRedN");
		redCombinationNLabel.setRequestFocusEnabled(false);
		redCombinationNLabel.setVerifyInputWhenFocusTarget(false);
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 6;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(redCombinationNLabel, constraints);

		redCombinationN.setText("1");
		redCombinationN.setEnabled(false);
		redCombinationN.setMinimumSize(new java.awt.Dimension(30, 20));
		redCombinationN.setName("gateRedCombination_N");
		redCombinationN.setPreferredSize(new java.awt.Dimension(30, 20));
		redCombinationN.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent event) {
				presenter.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.N, redCombinationN.getText());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 4;
		constraints.gridy = 6;
		gateTypePanel.add(redCombinationN, constraints);

		gateTypeGroup.add(transferButton);
		transferButton.setText("Transfer In");
		transferButton.setEnabled(false);
		transferButton.setFocusPainted(false);
		transferButton.setName("gateTypeTransfer");
		transferButton.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.TRANSFER, transferButton.isSelected());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 7;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 0);
		gateTypePanel.add(transferButton, constraints);

		refTreeLabel.setText("Referred Tree");
		refTreeLabel.setEnabled(false);
		refTreeLabel.setName("labelRefTree");
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 8;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 4);
		gateTypePanel.add(refTreeLabel, constraints);

		// Editable, so a tree name can be typed as well as picked. When typed text is confirmed it
		// becomes the selected item, and the item listener forwards it as a String the same way as
		// a picked name.
		refTreeComboBox.setEditable(true);
		refTreeComboBox.setEnabled(false);
		refTreeComboBox.setMinimumSize(new java.awt.Dimension(100, 22));
		refTreeComboBox.setName("valueTreeName");
		refTreeComboBox.setOpaque(false);
		refTreeComboBox.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, (String)refTreeComboBox
						.getSelectedItem());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 8;
		constraints.gridwidth = 4;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		gateTypePanel.add(refTreeComboBox, constraints);

		refEventLabel.setText("Referred Event");
		refEventLabel.setEnabled(false);
		refEventLabel.setName("labelRefEvent");
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 9;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 4);
		gateTypePanel.add(refEventLabel, constraints);

		refEventComboBox.setEditable(true);
		refEventComboBox.setEnabled(false);
		refEventComboBox.setMinimumSize(new java.awt.Dimension(100, 22));
		refEventComboBox.setName("valueEventName");
		refEventComboBox.setOpaque(false);
		refEventComboBox.addItemListener(new java.awt.event.ItemListener() {

			public void itemStateChanged(java.awt.event.ItemEvent event) {
				// Referred event names are forwarded as REFEVENTNAME. The list of names is
				// refreshed only in updateDisplayedProperties, so choosing another tree does not
				// change this list until the panel is updated again.
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFEVENTNAME, (String)refEventComboBox
						.getSelectedItem());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 9;
		constraints.gridwidth = 4;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		gateTypePanel.add(refEventComboBox, constraints);

		transferExtensionLabel.setText(bundle.getString("FaultTreeGatePropertiesPanel.labelTransferExtension.text"));
		transferExtensionLabel.setEnabled(false);
		transferExtensionLabel.setName("labelTransferExtension");
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 10;
		constraints.anchor = java.awt.GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 4);
		gateTypePanel.add(transferExtensionLabel, constraints);

		// Unlike the other type-specific inputs, this field is not disabled during setup; the
		// first updateDisplayedProperties call disables it unless the gate is a transfer gate.
		transferExtensionTextField.setText(bundle
				.getString("FaultTreeGatePropertiesPanel.transferExtensionTextField.text"));
		transferExtensionTextField.setName("transferExtensionTextField");
		transferExtensionTextField.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent event) {
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.TRANSFER_EXTENSION, transferExtensionTextField
						.getText());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 10;
		constraints.gridwidth = 4;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.anchor = java.awt.GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		gateTypePanel.add(transferExtensionTextField, constraints);

		add(gateTypePanel);

		qualitativePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Qualitative Properties"));
		qualitativePanel.setName("qualitativeProperties");
		qualitativePanel.setLayout(new java.awt.GridBagLayout());

		qualitativeLineLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		qualitativeLineLabel.setText("2nd line");
		qualitativeLineLabel.setName("qualitativeLineLabel");
		constraints = new java.awt.GridBagConstraints();
		constraints.insets = new java.awt.Insets(0, 0, 0, 4);
		qualitativePanel.add(qualitativeLineLabel, constraints);

		qualitativeLineText.setColumns(20);
		qualitativeLineText.setText("SL1");
		qualitativeLineText.setName("qualitativeLineText");
		// The second-line text is sent as GATE_QUAL on Enter; the field can only be reached when
		// the qualitative section is visible.
		qualitativeLineText.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent event) {
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATE_QUAL, qualitativeLineText.getText());
			}
		});
		constraints = new java.awt.GridBagConstraints();
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		qualitativePanel.add(qualitativeLineText, constraints);

		add(qualitativePanel);

		backgroundColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Background Color"));
		backgroundColorPanel.setName("backgroundColor");
		backgroundColorPanel.setLayout(new java.awt.BorderLayout());
		add(backgroundColorPanel);

		spacerPanel.setEnabled(false);
		spacerPanel.setFocusable(false);
		spacerPanel.setName("jPanel1");
		// A preferred height of 32000 lets the spacer take up the remaining height under the
		// BoxLayout, which keeps the sections at the top; the size overrides ignore it.
		spacerPanel.setPreferredSize(new java.awt.Dimension(10, 32000));
		spacerPanel.setRequestFocusEnabled(false);
		spacerPanel.setVerifyInputWhenFocusTarget(false);

		GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
		spacerPanel.setLayout(spacerPanelLayout);

		spacerPanelLayout.setHorizontalGroup(spacerPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 236, Short.MAX_VALUE));

		spacerPanelLayout.setVerticalGroup(spacerPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		add(spacerPanel);

		// Created last and placed in the centre of the BorderLayout, so it fills the background
		// colour section.
		colorPanel = new ColorSelectionPanel();
		backgroundColorPanel.add(colorPanel, java.awt.BorderLayout.CENTER);

		colorPanel.setColorChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {

				// Ignores colour changes made while the panel fills itself, such as the setColor
				// in updateDisplayedProperties, so only user choices reach presenter.colorChanged.
				if (updating) {
					return;
				}

				// The cast happens only after the source is confirmed to be a ColorSelectionPanel;
				// events from any other source are dropped.
				if (event.getSource() instanceof ColorSelectionPanel) {
					ColorSelectionPanel csp = (ColorSelectionPanel)event.getSource();
					presenter.colorChanged(csp.getColor());
				}
			}
		});

		// Description edits are reported on every insertion or removal in the document, unlike the
		// name field, which waits for Enter. changedUpdate stays empty because it reports
		// attribute changes rather than text edits. A setText made while updating is true produces
		// a remove and an insert, and both are skipped.
		descriptionArea.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent event) {
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				if (!updating) {
					presenter.setGateDescription(event);
				}
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				if (!updating) {
					presenter.setGateDescription(event);
				}
			}
		});
	}

	/**
	 * Fields without the private modifier can be reached from other classes in the view package;
	 * the private ones are used only inside this class.
	 */
	javax.swing.JRadioButton					andButton;
	private javax.swing.JPanel					backgroundColorPanel;
	javax.swing.JRadioButton					combinationButton;
	javax.swing.JTextField						combinationM;
	private javax.swing.JLabel					combinationMLabel;
	JTextArea									descriptionArea;
	private javax.swing.JLabel					descriptionLabel;
	private javax.swing.JPanel					gateTypePanel;
	private javax.swing.ButtonGroup				gateTypeGroup;
	private javax.swing.JPanel					generalPropertiesPanel;
	javax.swing.JRadioButton					inhibitButton;
	javax.swing.JRadioButton					notButton;
	private javax.swing.JLabel					nameLabel;
	JTextField									nameTextField;
	javax.swing.JRadioButton					orButton;
	javax.swing.JRadioButton					priorityAndButton;
	javax.swing.JRadioButton					redCombinationButton;
	javax.swing.JTextField						redCombinationM;
	private javax.swing.JLabel					redCombinationMLabel;
	javax.swing.JTextField						redCombinationN;
	private javax.swing.JLabel					redCombinationNLabel;
	private javax.swing.JLabel					qualitativeLineLabel;
	JTextField									qualitativeLineText;
	private javax.swing.JPanel					qualitativePanel;
	private javax.swing.JLabel					refEventLabel;
	/**
	 * Raw JComboBox type. The item listeners cast the selection to String, which holds for the
	 * names added in updateDisplayedProperties and for text typed into the editor.
	 */
	JComboBox									refEventComboBox;
	private javax.swing.JLabel					refTreeLabel;
	JComboBox									refTreeComboBox;
	private javax.swing.JPanel					spacerPanel;
	private javax.swing.JLabel					transferExtensionLabel;
	JTextField									transferExtensionTextField;
	javax.swing.JRadioButton					transferButton;
}
