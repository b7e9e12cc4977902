/*
 * Edits the name, description, group kind and m value of one gate in a reliability block diagram,
 * passing each user edit to the presenter as a value change instead of altering the gate.
 * initComponents builds two titled sections and a tall spacer. updateDisplayedProperties refills
 * them from a gate with the updating flag raised, so the radio buttons' item listeners and the
 * description's document listener stay quiet. The name and m fields report only when Enter is
 * pressed, while the description reports on every insert or remove. The size overrides stack the
 * two sections and leave the spacer out.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.faulttree.CGateEvent;

import presenter.FaultTreePresenter$GateEventStringValues;
import presenter.FaultTreePresenter$GateIntegerValues;
import presenter.FaultTreePresenter$GateTypeButtons;
import presenter.Presenter;
import presenter.ReliabilityBDPresenter;

/**
 * Property editor for a parallel group (gate) of a reliability block diagram. Series groups (OR)
 * cannot be selected, so only the parallel kinds are offered: AND, priority AND, inhibit and
 * m-out-of-n combination. Every edit is reported to the presenter, which owns the change.
 */
public class ReliabilityBDGatePropertiesPanel extends JPanel {

	/**
	 * Fixed at construction; every listener in the panel sends its edits to this one presenter.
	 */
	final ReliabilityBDPresenter presenter;
	/**
	 * Starts true so that events raised while the components are built are ignored.
	 */
	boolean updating = true;

	private JPanel generalPropertiesPanel;
	private JPanel gateTypePanel;
	private JPanel spacerPanel;
	JTextField nameTextField;
	JTextArea descriptionTextArea;
	private final ButtonGroup gateTypeGroup = new ButtonGroup();
	JRadioButton andButton;
	JRadioButton priorityAndButton;
	JRadioButton inhibitButton;
	JRadioButton combinationButton;
	private JLabel combinationMLabel;
	JTextField combinationM;

	public ReliabilityBDGatePropertiesPanel(ReliabilityBDPresenter presenter) {
		this.presenter = presenter;
		initComponents();
		updating = false;
	}

	/**
	 * Fills the controls from the given gate.
	 *
	 * @param gate the gate used as data source
	 */
	public void updateDisplayedProperties(CGateEvent gate) {
		// Raised first because setText on the description fires document events and setSelected on
		// a radio button fires item events; without the flag, loading a gate would come back to
		// the presenter as edits.
		updating = true;
		nameTextField.setText(gate.getName());
		descriptionTextArea.setText(gate.getDescription(Presenter.getSelectedLanguageString()));
		// The m text is filled for every gate kind, even when the field stays disabled below.
		combinationM.setText(String.valueOf(gate.getM()));

		// Clearing first means a type that no case below matches leaves no button selected,
		// instead of keeping the previous gate's selection.
		gateTypeGroup.clearSelection();
		// Disabled here and enabled again only in the COMBINATION case, so m can be edited for
		// combination gates alone.
		combinationMLabel.setEnabled(false);
		combinationM.setEnabled(false);
		switch (gate.getType()) {
		case AND:
			andButton.setSelected(true);
			break;
		case PRIORITY_AND:
			priorityAndButton.setSelected(true);
			break;
		case INHIBIT:
			inhibitButton.setSelected(true);
			break;
		case COMBINATION:
			combinationButton.setSelected(true);
			combinationMLabel.setEnabled(true);
			combinationM.setEnabled(true);
			break;
		default:
			break;
		}
		// An inhibit gate holds at most 3 inputs.
		inhibitButton.setEnabled(gate.getNInputs() <= 3);
		updating = false;
	}

	@Override
	public Dimension getMinimumSize() {
		// Width is the wider of the two sections and height their sum, as in the vertical
		// BoxLayout; the spacer's 32000 pixel height is left out. Example: sections of 200x90 and
		// 150x110 give 200x200.
		Dimension dim = generalPropertiesPanel.getMinimumSize();
		Dimension typeSize = gateTypePanel.getMinimumSize();
		return new Dimension(Math.max(dim.width, typeSize.width), dim.height + typeSize.height);
	}

	@Override
	public Dimension getPreferredSize() {
		// Same rule as the minimum size, applied to preferred sizes.
		Dimension dim = generalPropertiesPanel.getPreferredSize();
		Dimension typeSize = gateTypePanel.getPreferredSize();
		return new Dimension(Math.max(dim.width, typeSize.width), dim.height + typeSize.height);
	}

	/**
	 * Creates one radio button in the shared group, wires its item listener to report the given
	 * type with the button's selection state, and puts it in column 0 at the given row of the type
	 * section; the caller keeps the returned button in a field.
	 */
	private JRadioButton addTypeButton(String text, final FaultTreePresenter$GateTypeButtons type, int row) {
		final JRadioButton button = new JRadioButton(text);
		button.setFocusPainted(false);
		// The group makes the choice exclusive, so picking a button raises a deselect event on the
		// old one and a select event on the new one.
		gateTypeGroup.add(button);
		// Only the button gaining the selection changes the type; the presenter ignores the rest.
		button.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				// Both of those events reach the presenter, each with its isSelected value; the
				// updating check blocks the events raised by updateDisplayedProperties.
				if (!updating)
					presenter.gateTypeButtonChanged(type, button.isSelected());
			}
		});
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new java.awt.Insets(0, 2, 0, 5);
		gateTypePanel.add(button, constraints);
		return button;
	}

	/**
	 * Lays out a General Properties section with labels in column 0 and editors in column 1, then
	 * the Parallel Group Type section with the four buttons in rows 0 to 3 and the m label and
	 * field beside the Combination row, then the spacer. Runs once, from the constructor, while
	 * updating is still true.
	 */
	private void initComponents() {
		generalPropertiesPanel = new JPanel();
		gateTypePanel = new JPanel();
		spacerPanel = new JPanel();
		nameTextField = new JTextField();
		descriptionTextArea = new JTextArea();
		combinationMLabel = new JLabel("m=");
		// Starts as 1 and disabled; updateDisplayedProperties replaces the text with the gate's m.
		combinationM = new JTextField("1");

		setName("Form");
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

		generalPropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Properties"));
		generalPropertiesPanel.setLayout(new java.awt.GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new java.awt.Insets(0, 0, 4, 4);
		generalPropertiesPanel.add(new JLabel("Name"), constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new java.awt.Insets(4, 0, 0, 4);
		generalPropertiesPanel.add(new JLabel("Description"), constraints);

		nameTextField.setName("nameTextField");
		// Committed with Enter, as in the other property panels.
		nameTextField.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Passes the raw text with the field tag, and the panel does no check of its own;
				// focus then moves on to the description box.
				presenter.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATENAME, nameTextField.getText());
				descriptionTextArea.requestFocus();
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		// A weight of 1.0 gives the name field all the extra width of the section.
		constraints.weightx = 1.0;
		constraints.insets = new java.awt.Insets(0, 0, 4, 0);
		generalPropertiesPanel.add(nameTextField, constraints);

		descriptionTextArea.setColumns(20);
		descriptionTextArea.setFont(new java.awt.Font("Tahoma", 0, 11));
		descriptionTextArea.setRows(5);
		descriptionTextArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// Fixed pixel sizes keep the preferred size of the text area the same however much text it
		// holds.
		descriptionTextArea.setMinimumSize(new Dimension(170, 80));
		descriptionTextArea.setName("descriptionTextArea");
		descriptionTextArea.setPreferredSize(new Dimension(180, 80));
		// Each insert or remove sends the whole event to the presenter, so every typed character
		// is a separate call; changedUpdate, which plain text documents raise only for attribute
		// changes, is ignored.
		descriptionTextArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (!updating)
					presenter.setGateDescription(e);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				if (!updating)
					presenter.setGateDescription(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		generalPropertiesPanel.add(descriptionTextArea, constraints);
		add(generalPropertiesPanel);

		// Each addTypeButton call takes the next row, so Combination lands on row 3, the row the m
		// label and field share.
		gateTypePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parallel Group Type"));
		gateTypePanel.setLayout(new java.awt.GridBagLayout());
		andButton = addTypeButton("AND", FaultTreePresenter$GateTypeButtons.AND, 0);
		priorityAndButton = addTypeButton("Priority And", FaultTreePresenter$GateTypeButtons.PRIOAND, 1);
		inhibitButton = addTypeButton("Inhibit", FaultTreePresenter$GateTypeButtons.INHIBIT, 2);
		combinationButton = addTypeButton("Combination", FaultTreePresenter$GateTypeButtons.COMB, 3);

		combinationMLabel.setEnabled(false);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		// Row 3 puts the label and the field beside the Combination button, in columns 1 and 2.
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.EAST;
		gateTypePanel.add(combinationMLabel, constraints);

		combinationM.setEnabled(false);
		combinationM.setMinimumSize(new Dimension(30, 20));
		combinationM.setPreferredSize(new Dimension(30, 20));
		combinationM.setName("gateCombination_M");
		// Sent only on Enter, with the text unparsed, and leaving the field without Enter sends
		// nothing. It needs no updating check, because setText does not fire action events.
		combinationM.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, combinationM.getText());
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		gateTypePanel.add(combinationM, constraints);
		add(gateTypePanel);

		// Takes the leftover height so the sections stay packed at the top.
		spacerPanel.setPreferredSize(new Dimension(10, 32000));
		add(spacerPanel);
	}
}
