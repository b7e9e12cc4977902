/*
 * Builds a Swing panel that shows and edits the Weibull failure mode of a selected event for a
 * ComponentPresenter: its name and description, the μ, λ, exponent and t0 values or the T(B10)
 * value, a safe flag, and a background colour. The constructor creates and lays out every widget
 * and wires listeners that pass user edits to the presenter. updateDisplayedProperties copies
 * values from a CWeibullFailureMode back into the widgets. The shared updating flag is raised
 * while the panel writes to its own widgets, so the description and colour listeners don't send
 * those writes back to the presenter. The two radio buttons re-run the display update, which
 * enables either the Weibull fields or the T(B10) field.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.component.CFailureMode;
import model.component.CWeibullFailureMode;

import presenter.ComponentPresenter;
import presenter.ComponentPresenter.FailureModeCheckboxes;
import presenter.ComponentPresenter.FailureModeDoubleValues;
import presenter.ComponentPresenter.FailureModeStringValues;
import presenter.Presenter;

/*------------------------------------------------------------------------------
 * Description	: View class for the {@link ComponentPresenter} (Displaying the 
 *                properties if an event node is selected)
 *------------------------------------------------------------------------------
 */
public class ComponentEventPropertiesPanel extends JPanel {
	/**
	 * Receives every user edit made in this panel and supplies the event background colour shown
	 * in the colour selector.
	 */
	final ComponentPresenter presenter;
	/**
	 * True while the panel itself is writing to its widgets; the colour and description listeners
	 * check it and do nothing while it is set.
	 */
	boolean updating= false;
	/**
	 * Holds the Weibull and T(B10) radio buttons, so selecting one deselects the other.
	 */
	private ButtonGroup distributionGroup;
	private JRadioButton weibullRadioButton;
	/**
	 * Last Weibull mode passed to updateDisplayedProperties, null until the first such call; the
	 * radio button listeners re-render this instance.
	 */
	CWeibullFailureMode failureMode= null;

	/**
	 * Constructor
	 * @param presenter
	 */
	public ComponentEventPropertiesPanel(ComponentPresenter presenter) {
		// Raised for the whole construction and cleared at the end, so user edits made after
		// construction reach the presenter.
		updating= true;
		this.presenter= presenter;
		distributionGroup= new ButtonGroup();
		generalPanel= new JPanel();
		nameLabel= new JLabel();
		nameTextField= new JTextField();
		descriptionLabel= new JLabel();
		descriptionTextArea= new JTextArea();
		probabilityPanel= new JPanel();
		lambdaLabel= new JLabel();
		lambdaValue= new JTextField();
		weibullExpLabel= new JLabel();
		weibullExpValue= new JTextField();
		weibullT0Label= new JLabel();
		weibullT0Value= new JTextField();
		weibullRadioButton= new JRadioButton();
		tb10RadioButton= new JRadioButton();
		tb10Label= new JLabel();
		tb10Value= new JTextField();
		safeCheckbox= new JCheckBox();
		lambdaUnitLabel= new JLabel();
		tb10UnitLabel= new JLabel();
		t0UnitLabel= new JLabel();
		muLabel= new JLabel();
		muValue= new JTextField();
		muUnitLabel= new JLabel();
		backgroundColorPanel= new JPanel();
		spacerPanel= new JPanel();
		setName("Form"); // NOI18N
		// Children are stacked top to bottom in the order they are added: general properties,
		// probability values, background colour, then the spacer.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));
		generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Properties")); // NOI18N
		generalPanel.setName("generalEventProperties"); // NOI18N
		generalPanel.setLayout(new java.awt.GridBagLayout());
		nameLabel.setText("Name"); // NOI18N
		nameLabel.setName("nameLabel"); // NOI18N
		generalPanel.add(nameLabel, new java.awt.GridBagConstraints());
		nameTextField.setText("Name"); // NOI18N
		nameTextField.setAlignmentX(0.0F);
		nameTextField.setName("nameTextField"); // NOI18N
		// An action listener fires only when Enter is pressed in the field, so a typed name
		// reaches the presenter only then, as raw text.
		nameTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeStringValueChanged(FailureModeStringValues.EVENTNAME,
						nameTextField.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints= new java.awt.GridBagConstraints();
		gridBagConstraints.fill= java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets= new Insets(0, 2, 0, 2);
		generalPanel.add(nameTextField, gridBagConstraints);
		descriptionLabel.setText("Description"); // NOI18N
		descriptionLabel.setName("descriptionLabel"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1= new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx= 0;
		gridBagConstraints1.gridy= 1;
		generalPanel.add(descriptionLabel, gridBagConstraints1);
		descriptionTextArea.setColumns(20);
		descriptionTextArea.setFont(new Font("Tahoma", 0, 11));
		descriptionTextArea.setRows(5);
		// Both the initial text and the tooltip come from the view/Bundle resource bundle; a
		// missing bundle or key makes getBundle or getString throw MissingResourceException and
		// the panel is not built.
		descriptionTextArea.setText(ResourceBundle.getBundle("view/Bundle").getString("ComponentEventPropertiesPanel.descriptionTextArea.text")); // NOI18N
		descriptionTextArea.setToolTipText(ResourceBundle.getBundle("view/Bundle").getString("ComponentEventPropertiesPanel.descriptionTextArea.toolTipText")); // NOI18N
		descriptionTextArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		descriptionTextArea.setFocusCycleRoot(true);
		// Minimum and preferred sizes fix the text area at 80 pixels high, which keeps the general
		// panel's height steady for the size sums in getMinimumSize and getPreferredSize.
		descriptionTextArea.setMinimumSize(new java.awt.Dimension(170, 80));
		descriptionTextArea.setName("descriptionTextArea"); // NOI18N
		descriptionTextArea.setPreferredSize(new java.awt.Dimension(180, 80));
		java.awt.GridBagConstraints gridBagConstraints2;
		gridBagConstraints2= new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx= 1;
		gridBagConstraints2.gridy= 1;
		gridBagConstraints2.fill= java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.weightx= 1.0;
		gridBagConstraints2.insets= new Insets(0, 2, 0, 2);
		generalPanel.add(descriptionTextArea, gridBagConstraints2);
		add(generalPanel);
		probabilityPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Probability Values")); // NOI18N
		probabilityPanel.setName("probValues"); // NOI18N
		// This 250-pixel preferred height is one of the three terms summed by getPreferredSize.
		probabilityPanel.setPreferredSize(new java.awt.Dimension(239, 250));
		probabilityPanel.setLayout(new java.awt.GridBagLayout());
		lambdaLabel.setText("\u03bb"); // NOI18N
		lambdaLabel.setName("lambdaLabel"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints3;
		gridBagConstraints3= new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx= 0;
		gridBagConstraints3.gridy= 2;
		gridBagConstraints3.anchor= java.awt.GridBagConstraints.EAST;
		gridBagConstraints3.insets= new Insets(2, 2, 2, 4);
		probabilityPanel.add(lambdaLabel, gridBagConstraints3);
		lambdaValue.setMaximumSize(new java.awt.Dimension(100, 100));
		lambdaValue.setMinimumSize(new java.awt.Dimension(60, 20));
		lambdaValue.setName("lambdaValue"); // NOI18N
		lambdaValue.setPreferredSize(new java.awt.Dimension(60, 20));
		// The λ text is passed unparsed; turning it into a number, and handling bad input, is left
		// to the presenter. As with the other value fields, it is sent only on Enter.
		lambdaValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_LAMBDA,
						lambdaValue.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints4;
		gridBagConstraints4= new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx= 1;
		gridBagConstraints4.gridy= 2;
		gridBagConstraints4.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(lambdaValue, gridBagConstraints4);
		weibullExpLabel.setText("Weibull exponent"); // NOI18N
		weibullExpLabel.setName("weibullExpLabel"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints5;
		gridBagConstraints5= new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx= 0;
		gridBagConstraints5.gridy= 3;
		gridBagConstraints5.anchor= java.awt.GridBagConstraints.EAST;
		gridBagConstraints5.insets= new Insets(2, 2, 2, 4);
		probabilityPanel.add(weibullExpLabel, gridBagConstraints5);
		weibullExpValue.setMaximumSize(new java.awt.Dimension(100, 100));
		weibullExpValue.setMinimumSize(new java.awt.Dimension(60, 20));
		weibullExpValue.setName("weibullExpValue"); // NOI18N
		weibullExpValue.setPreferredSize(new java.awt.Dimension(60, 20));
		// Sends the exponent under the WEIBULL_K key, the same value updateDisplayedProperties
		// reads with getK.
		weibullExpValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_K,
						weibullExpValue.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints6;
		gridBagConstraints6= new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx= 1;
		gridBagConstraints6.gridy= 3;
		gridBagConstraints6.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(weibullExpValue, gridBagConstraints6);
		weibullT0Label.setText("t0"); // NOI18N
		weibullT0Label.setName("weibullT0Label"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints7;
		gridBagConstraints7= new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx= 0;
		gridBagConstraints7.gridy= 4;
		gridBagConstraints7.anchor= java.awt.GridBagConstraints.EAST;
		gridBagConstraints7.insets= new Insets(2, 2, 2, 4);
		probabilityPanel.add(weibullT0Label, gridBagConstraints7);
		weibullT0Value.setMaximumSize(new java.awt.Dimension(100, 100));
		weibullT0Value.setMinimumSize(new java.awt.Dimension(60, 20));
		weibullT0Value.setName("weibullT0Value"); // NOI18N
		weibullT0Value.setPreferredSize(new java.awt.Dimension(60, 20));
		weibullT0Value.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_T0,
						weibullT0Value.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints8;
		gridBagConstraints8= new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx= 1;
		gridBagConstraints8.gridy= 4;
		gridBagConstraints8.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(weibullT0Value, gridBagConstraints8);
		// The Weibull button is selected before its item listener is attached, so construction
		// never calls updateDisplayedProperties while colorPanel is still null.
		distributionGroup.add(weibullRadioButton);
		weibullRadioButton.setSelected(true);
		weibullRadioButton.setText("Weibull distribution"); // NOI18N
		weibullRadioButton.setName("weibullRadioButton"); // NOI18N
		// Item events fire for both deselection and selection, so one switch runs the update
		// twice; each run reads weibullRadioButton.isSelected, so both give the same result.
		weibullRadioButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updateDisplayedProperties(failureMode);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints9;
		gridBagConstraints9= new java.awt.GridBagConstraints();
		gridBagConstraints9.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(weibullRadioButton, gridBagConstraints9);
		distributionGroup.add(tb10RadioButton);
		tb10RadioButton.setText("T(B10)"); // NOI18N
		tb10RadioButton.setName("tb10RadioButton"); // NOI18N
		tb10RadioButton.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updateDisplayedProperties(failureMode);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints10;
		gridBagConstraints10= new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx= 0;
		gridBagConstraints10.gridy= 5;
		gridBagConstraints10.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(tb10RadioButton, gridBagConstraints10);
		tb10Label.setText("T(B10)"); // NOI18N
		// The T(B10) label and field start disabled to match the Weibull button, which is selected
		// by default.
		tb10Label.setEnabled(false);
		tb10Label.setName("tb10Label"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints11;
		gridBagConstraints11= new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx= 0;
		gridBagConstraints11.gridy= 6;
		gridBagConstraints11.anchor= java.awt.GridBagConstraints.EAST;
		gridBagConstraints11.insets= new Insets(2, 2, 2, 4);
		probabilityPanel.add(tb10Label, gridBagConstraints11);
		// 10000 is only shown until the first display update writes the mode's own T(B10) value.
		tb10Value.setText("10000"); // NOI18N
		tb10Value.setEnabled(false);
		tb10Value.setMaximumSize(new java.awt.Dimension(100, 100));
		tb10Value.setMinimumSize(new java.awt.Dimension(60, 20));
		tb10Value.setName("tb10Value"); // NOI18N
		tb10Value.setPreferredSize(new java.awt.Dimension(60, 20));
		tb10Value.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_TB10,
						tb10Value.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints12;
		gridBagConstraints12= new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx= 1;
		gridBagConstraints12.gridy= 6;
		gridBagConstraints12.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(tb10Value, gridBagConstraints12);
		safeCheckbox.setText("Is safe"); // NOI18N
		safeCheckbox.setName("safeCheckbox"); // NOI18N
		// Any selection change, by the user or by setSelected, forwards the checkbox's current
		// state to the presenter.
		safeCheckbox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				presenter.failureModeCheckboxStateChanged(
						FailureModeCheckboxes.SAFE,
						safeCheckbox.isSelected());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints13;
		gridBagConstraints13= new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx= 0;
		gridBagConstraints13.gridy= 7;
		// Spans the label and value columns, so the checkbox sits alone on the last row.
		gridBagConstraints13.gridwidth= 2;
		gridBagConstraints13.anchor= java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints13.insets= new Insets(0, 0, 0, 4);
		probabilityPanel.add(safeCheckbox, gridBagConstraints13);
		// Unit labels sit in column 2, beside the value of the same row: /h for λ (row 2), h for
		// t0 (row 4) and h for T(B10) (row 6).
		lambdaUnitLabel.setText("/h"); // NOI18N
		lambdaUnitLabel.setName("lambdaUnit"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints14;
		gridBagConstraints14= new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx= 2;
		gridBagConstraints14.gridy= 2;
		gridBagConstraints14.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints14.insets= new Insets(0, 2, 0, 0);
		probabilityPanel.add(lambdaUnitLabel, gridBagConstraints14);
		tb10UnitLabel.setText("h"); // NOI18N
		tb10UnitLabel.setName("tb10unit"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints15;
		gridBagConstraints15= new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx= 2;
		gridBagConstraints15.gridy= 6;
		gridBagConstraints15.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints15.insets= new Insets(0, 2, 0, 0);
		probabilityPanel.add(tb10UnitLabel, gridBagConstraints15);
		t0UnitLabel.setText("h"); // NOI18N
		t0UnitLabel.setName("t0unit"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints16;
		gridBagConstraints16= new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx= 2;
		gridBagConstraints16.gridy= 4;
		gridBagConstraints16.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints16.insets= new Insets(0, 2, 0, 0);
		probabilityPanel.add(t0UnitLabel, gridBagConstraints16);
		// The μ row is row 1, so it appears above λ even though it is added later.
		muLabel.setText("\u03bc"); // NOI18N
		muLabel.setName("muLabel"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints17;
		gridBagConstraints17= new java.awt.GridBagConstraints();
		gridBagConstraints17.gridx= 0;
		gridBagConstraints17.gridy= 1;
		gridBagConstraints17.anchor= java.awt.GridBagConstraints.EAST;
		gridBagConstraints17.insets= new Insets(2, 2, 2, 4);
		probabilityPanel.add(muLabel, gridBagConstraints17);
		muValue.setMaximumSize(new java.awt.Dimension(100, 100));
		muValue.setMinimumSize(new java.awt.Dimension(60, 20));
		muValue.setName("muValue"); // NOI18N
		muValue.setPreferredSize(new java.awt.Dimension(60, 20));
		muValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				presenter.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_MU,
						muValue.getText());
			}
		});
		java.awt.GridBagConstraints gridBagConstraints18;
		gridBagConstraints18= new java.awt.GridBagConstraints();
		gridBagConstraints18.gridx= 1;
		gridBagConstraints18.gridy= 1;
		gridBagConstraints18.anchor= java.awt.GridBagConstraints.WEST;
		probabilityPanel.add(muValue, gridBagConstraints18);
		muUnitLabel.setText("/h"); // NOI18N
		muUnitLabel.setName("muUnit"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints19;
		gridBagConstraints19= new java.awt.GridBagConstraints();
		gridBagConstraints19.gridx= 2;
		gridBagConstraints19.gridy= 1;
		gridBagConstraints19.anchor= java.awt.GridBagConstraints.WEST;
		gridBagConstraints19.insets= new Insets(0, 2, 0, 0);
		probabilityPanel.add(muUnitLabel, gridBagConstraints19);
		add(probabilityPanel);
		// Uses a BorderLayout so the colour selector added in the centre fills the titled panel.
		backgroundColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Background Color")); // NOI18N
		backgroundColorPanel.setMinimumSize(new java.awt.Dimension(12, 80));
		backgroundColorPanel.setName("backgroundColor"); // NOI18N
		backgroundColorPanel.setPreferredSize(new java.awt.Dimension(239, 42));
		backgroundColorPanel.setLayout(new java.awt.BorderLayout());
		add(backgroundColorPanel);
		// The spacer's stretchable gaps and 32767-pixel preferred height let it absorb leftover
		// vertical space in the box layout, keeping the real sections at the top.
		spacerPanel.setName("jPanel2"); // NOI18N
		spacerPanel.setPreferredSize(new java.awt.Dimension(250, 32767));
		GroupLayout jPanel2Layout= new GroupLayout(spacerPanel);
		spacerPanel.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 376, Short.MAX_VALUE)
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE)
		);
		add(spacerPanel);
		// colorPanel is created only after the layout is built; updateDisplayedProperties calls
		// setColor on it, so it must exist before any display update.
		colorPanel= new ColorSelectionPanel();
		backgroundColorPanel.add(colorPanel, BorderLayout.CENTER);
		// Add listener for Color selection
		colorPanel.setColorChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				// Colour changes caused by updateDisplayedProperties setting the colour are
				// ignored here.
				if (updating) {
					return;
				}
				// Only a ColorSelectionPanel source is forwarded; events from any other source are
				// dropped.
				if (evt.getSource() instanceof ColorSelectionPanel) {
					final ColorSelectionPanel colorPanel= (ColorSelectionPanel) evt
							.getSource();
					presenter.colorChanged(colorPanel.getColor());
				}
				return;
			}
		});
		// Unlike the single-line fields, the description is sent on every insertion and removal,
		// passing the DocumentEvent itself to the presenter rather than the text.
		descriptionTextArea.getDocument().addDocumentListener(
				new DocumentListener() {
					// Attribute-change notifications are ignored; only text insertions and
					// removals are forwarded.
					public void changedUpdate(DocumentEvent e) {
					}

					public void removeUpdate(final DocumentEvent e) {
						if (!updating) {
							presenter.setEventDescription(e);
						}
					}

					public void insertUpdate(final DocumentEvent e) {
						if (!updating) {
							presenter.setEventDescription(e);
						}
					}
				});
		// From here on, edits made by the user pass through the updating checks to the presenter.
		updating= false;

	}

	/**
	 * Update the properties panel if another Node is selected or one of the
	 * Properties has been changed
	 * @param model
	 */
	public void updateDisplayedProperties(CFailureMode model) {
		// setText on the description area fires removal and insertion events; with the flag
		// raised, those are not sent back to the presenter as user edits.
		updating= true;
		// Only Weibull modes refresh the fields; any other model, or null, leaves the text fields,
		// the enabled state and failureMode as they were, while the safe flag and colour are still
		// refreshed below.
		if (model instanceof CWeibullFailureMode) {
			failureMode= (CWeibullFailureMode) model;
			nameTextField.setText(failureMode.getName());
			// The description is fetched for the language string currently selected in Presenter.
			descriptionTextArea.setText(failureMode.getDescription(Presenter
					.getSelectedLanguageString()));
			lambdaValue.setText(Presenter.ExpFormat_1_3.format(failureMode
					.getLambda()));
			// μ is shown as the reciprocal of λ: for λ = 2.0E-4, μ = 1 / 2.0E-4 = 5000 before
			// formatting.
			muValue.setText(Presenter.ExpFormat_1_3.format(1 / failureMode
					.getLambda()));
			// The exponent and t0 use a plain decimal format, while T(B10) uses a separate format
			// and λ and μ use an exponent format.
			weibullExpValue.setText(Presenter.NoExpFormat_to9_to4
					.format(failureMode.getK()));
			weibullT0Value.setText(Presenter.NoExpFormat_to9_to4
					.format(failureMode.getT0()));
			tb10Value.setText(Presenter.NoExpFormat_to9_0.format(failureMode
					.getTb10()));
			// Enabling follows the radio button: the Weibull button enables μ, λ, exponent and t0
			// and disables T(B10); the T(B10) button does the reverse. Values are written in both
			// cases, so disabled fields still show the mode's numbers.
			if (weibullRadioButton.isSelected()) {
				lambdaLabel.setEnabled(true);
				lambdaValue.setEnabled(true);
				muLabel.setEnabled(true);
				muValue.setEnabled(true);
				weibullExpLabel.setEnabled(true);
				weibullExpValue.setEnabled(true);
				weibullT0Label.setEnabled(true);
				weibullT0Value.setEnabled(true);
				tb10Label.setEnabled(false);
				tb10Value.setEnabled(false);
			} else {
				lambdaLabel.setEnabled(false);
				lambdaValue.setEnabled(false);
				muLabel.setEnabled(false);
				muValue.setEnabled(false);
				weibullExpLabel.setEnabled(false);
				weibullExpValue.setEnabled(false);
				weibullT0Label.setEnabled(false);
				weibullT0Value.setEnabled(false);
				tb10Label.setEnabled(true);
				tb10Value.setEnabled(true);
			}
		}
		// Reads the field, not the argument, so after at least one Weibull mode has been shown,
		// the checkbox reflects the last Weibull mode shown.
		if (failureMode != null) {
			safeCheckbox.setSelected(failureMode.isSafe());
		}
		// The colour comes from the presenter, not from the failure mode passed in.
		colorPanel.setColor(presenter.getEventBgColor());
		updating= false;
	}

	/**
	 * Width is the widest of the general, colour and probability panels, and height is their sum;
	 * the spacer is left out. For example, widths 200, 239 and 180 with heights 110, 80 and 250
	 * give 239 by 440.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension min_general= generalPanel.getMinimumSize();
		Dimension min_bgc= backgroundColorPanel.getMinimumSize();
		Dimension min_prob= probabilityPanel.getMinimumSize();
		int w= min_general.width;
		if (min_bgc.width > w) {
			w= min_bgc.width;
		}
		if (min_prob.width > w) {
			w= min_prob.width;
		}
		return new Dimension(w, min_general.height + min_bgc.height
				+ min_prob.height);
	}

	/**
	 * Same max-width and summed-height rule as getMinimumSize, applied to preferred sizes; leaving
	 * out the spacer keeps its 32767-pixel preferred height out of the total.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension min_general= generalPanel.getPreferredSize();
		Dimension min_bgc= backgroundColorPanel.getPreferredSize();
		Dimension min_prob= probabilityPanel.getPreferredSize();
		int w= min_general.width;
		if (min_bgc.width > w) {
			w= min_bgc.width;
		}
		if (min_prob.width > w) {
			w= min_prob.width;
		}
		return new Dimension(w, min_general.height + min_bgc.height
				+ min_prob.height);
	}

	// Variables declaration
	private ColorSelectionPanel colorPanel;
	private JPanel backgroundColorPanel;
	private JLabel descriptionLabel;
	private JTextArea descriptionTextArea;
	private JPanel generalPanel;
	private JPanel spacerPanel;
	private JLabel lambdaLabel;
	private JLabel lambdaUnitLabel;
	/**
	 * The value fields, name field and safe checkbox have package access, so other classes in the
	 * view package can reach them directly.
	 */
	JTextField lambdaValue;
	private JLabel muLabel;
	private JLabel muUnitLabel;
	JTextField muValue;
	private JLabel nameLabel;
	JTextField nameTextField;
	private JPanel probabilityPanel;
	JCheckBox safeCheckbox;
	private JLabel t0UnitLabel;
	private JLabel tb10Label;
	private JRadioButton tb10RadioButton;
	JTextField tb10Value;
	private JLabel tb10UnitLabel;
	private JLabel weibullExpLabel;
	JTextField weibullExpValue;
	private JLabel weibullT0Label;
	JTextField weibullT0Value;

}
