/*
 * Shows the properties of one Markov state (name, description, p0, two contribution flags and a
 * background color) and sends each user edit to the MarkovPresenter. initComponents builds the
 * widgets and attaches listeners, each of which calls a presenter method.
 * updateDisplayedProperties writes a CState's values back into the widgets. The shared updating
 * flag is true during construction and while updateDisplayedProperties runs. The color and
 * description listeners test it, so values written by the panel itself are not reported as user
 * edits.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.markov.CState;

import presenter.MarkovPresenter;
import presenter.MarkovPresenter$StateCheckboxes;
import presenter.MarkovPresenter$StateDoubleValues;
import presenter.MarkovPresenter$StateStringValues;
import presenter.Presenter;

public class StatePropertiesPanel extends JPanel {

	/**
	 * Receives every edit made in this panel.
	 */
	final MarkovPresenter presenter;
	/**
	 * Holds the state last passed to updateDisplayedProperties; it is null until the first call.
	 */
	private CState state = null;
	/**
	 * Starts true so that listener callbacks fired while initComponents builds the form are
	 * ignored; the constructor clears it once building is done.
	 */
	boolean updating = true;
	private ColorSelectionPanel colorSelectionPanel;
	private JPanel backgroundColorPanel;
	private JLabel descriptionLabel;
	private JTextArea descriptionTextArea;
	private JPanel generalPropertiesPanel;
	private JPanel spacerPanel;
	private JLabel p0Label;
	private JLabel nameLabel;
	JTextField nameTextField;
	JCheckBox occRateCheckbox;
	private JPanel probabilityPanel;
	JCheckBox unavailCheckbox;
	JTextField p0TextField;

	public StatePropertiesPanel(MarkovPresenter presenter) {
		this.presenter = presenter;
		initComponents();
		updating = false;
	}

	/**
	 * Initializes the GUI form
	 */
	private void initComponents() {
		// Builds the form in four stacked sections and wires each editable widget to a presenter
		// call; updating must still be true while this runs.
		generalPropertiesPanel = new JPanel();
		nameLabel = new JLabel();
		descriptionLabel = new JLabel();
		nameTextField = new JTextField();
		descriptionTextArea = new JTextArea();
		probabilityPanel = new JPanel();
		p0Label = new JLabel();
		p0TextField = new JTextField();
		occRateCheckbox = new JCheckBox();
		unavailCheckbox = new JCheckBox();
		backgroundColorPanel = new JPanel();
		spacerPanel = new JPanel();

		setName("Form"); // NOI18N
		// PAGE_AXIS stacks the sections top to bottom in the order they are added: general
		// properties, probability values, background color, spacer.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		generalPropertiesPanel.setBorder(BorderFactory.createTitledBorder("General Properties")); // NOI18N
		generalPropertiesPanel.setName("generalEventProperties"); // NOI18N
		generalPropertiesPanel.setLayout(new GridBagLayout());

		nameLabel.setText("Name"); // NOI18N
		nameLabel.setName("nameLabel"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		generalPropertiesPanel.add(nameLabel, gridBagConstraints);

		descriptionLabel.setText("Description"); // NOI18N
		descriptionLabel.setName("descriptionLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(4, 0, 0, 4);
		generalPropertiesPanel.add(descriptionLabel, gridBagConstraints);

		nameTextField.setText("Name"); // NOI18N
		nameTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		nameTextField.setName("nameTextField"); // NOI18N
		// The name is only committed when Enter is pressed in the field, because that is when a
		// JTextField fires its action event; typing alone sends nothing.
		nameTextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				presenter.stateStringValueChanged(
						MarkovPresenter$StateStringValues.STATENAME,
						nameTextField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Weight 1.0 gives this column all spare width, so the label column stays at its preferred
		// width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		generalPropertiesPanel.add(nameTextField, gridBagConstraints);

		// Style 0 is Font.PLAIN.
		descriptionTextArea.setFont(new Font("Tahoma", 0, 11)); // NOI18N
		descriptionTextArea.setRows(5);
		descriptionTextArea.setBorder(BorderFactory.createEtchedBorder());
		descriptionTextArea.setMinimumSize(new Dimension(170, 80));
		descriptionTextArea.setName("descriptionTextArea"); // NOI18N

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		generalPropertiesPanel.add(descriptionTextArea, gridBagConstraints);

		add(generalPropertiesPanel);

		probabilityPanel.setBorder(BorderFactory.createTitledBorder("Probability Values")); // NOI18N
		probabilityPanel.setName("probValues"); // NOI18N
		probabilityPanel.setLayout(new GridBagLayout());

		p0Label.setText("p0"); // NOI18N
		p0Label.setName("labelP0"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// The 30-pixel left inset indents p0 relative to the checkboxes below, which start at
		// column 0.
		gridBagConstraints.insets = new Insets(0, 30, 0, 6);
		probabilityPanel.add(p0Label, gridBagConstraints);

		p0TextField.setMaximumSize(new Dimension(100, 100));
		p0TextField.setMinimumSize(new Dimension(60, 20));
		p0TextField.setName("valueP0"); // NOI18N
		p0TextField.setPreferredSize(new Dimension(60, 20));
		p0TextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The raw text is passed on unparsed; the presenter does any number conversion. As
				// with the name, this runs only on Enter.
				presenter.stateDoubleValueChanged(MarkovPresenter$StateDoubleValues.P0, p0TextField.getText());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		probabilityPanel.add(p0TextField, gridBagConstraints);

		// getBundle throws MissingResourceException if view/Bundle cannot be found, and getString
		// throws it if the key is absent.
		ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle"); // NOI18N
		occRateCheckbox.setText(bundle.getString("StatePropertiesPanel.occRateCheckbox.text")); // NOI18N
		occRateCheckbox.setName("occRateCheckbox"); // NOI18N
		occRateCheckbox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
				presenter.stateCheckboxStateChanged(MarkovPresenter$StateCheckboxes.CONTRIB_OCCRATE,
						occRateCheckbox.isSelected());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 2 places this checkbox below the unavailability checkbox (row 1), even though this
		// one is added first.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		probabilityPanel.add(occRateCheckbox, gridBagConstraints);

		unavailCheckbox.setText("Contributes to unavailability"); // NOI18N
		unavailCheckbox.setName("unavailCheckbox"); // NOI18N
		unavailCheckbox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
				presenter.stateCheckboxStateChanged(MarkovPresenter$StateCheckboxes.CONTRIB_UNAVAIL,
						unavailCheckbox.isSelected());
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		probabilityPanel.add(unavailCheckbox, gridBagConstraints);

		add(probabilityPanel);

		backgroundColorPanel.setBorder(BorderFactory.createTitledBorder("Background Color")); // NOI18N
		backgroundColorPanel.setName("backgroundColor"); // NOI18N
		backgroundColorPanel.setLayout(new BorderLayout());
		add(backgroundColorPanel);

		spacerPanel.setEnabled(false);
		spacerPanel.setFocusable(false);
		spacerPanel.setName("jPanel1"); // NOI18N
		// A preferred height of 32000 is far larger than any window. BoxLayout therefore shrinks
		// this panel the most, leaving the sections above near their own heights and pushed to the
		// top.
		spacerPanel.setPreferredSize(new Dimension(10, 32000));
		spacerPanel.setRequestFocusEnabled(false);
		spacerPanel.setVerifyInputWhenFocusTarget(false);

		GroupLayout layout = new GroupLayout(spacerPanel);
		spacerPanel.setLayout(layout);
		// The gaps give a minimum of 0 and an unbounded maximum. Their preferred sizes (402 and
		// 13) are overridden by the setPreferredSize call above.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 402, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 13, Short.MAX_VALUE));

		add(spacerPanel);

		colorSelectionPanel = new ColorSelectionPanel();
		backgroundColorPanel.add(colorSelectionPanel, BorderLayout.CENTER);
		// Color picks reach the presenter through this listener, not through the state object.
		colorSelectionPanel.setColorChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent evt) {
				// Ignores color changes made while updating is true, such as the setColor call in
				// updateDisplayedProperties, if that call fires this listener.
				if (updating)
					return;
				// Only events whose source is a ColorSelectionPanel are read; any other source is
				// ignored.
				if (evt.getSource() instanceof ColorSelectionPanel) {
					ColorSelectionPanel colorSelection = (ColorSelectionPanel) evt.getSource();
					presenter.colorChanged(colorSelection.getColor());
				}
			}
		});

		// Each insertion or removal in the description is reported, so every keystroke calls the
		// presenter with the raw DocumentEvent. Attribute-only changes (changedUpdate) are
		// ignored.
		descriptionTextArea.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
			}

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				if (!updating) {
					// setText in updateDisplayedProperties fires a remove followed by an insert;
					// the updating check keeps both from being sent back.
					presenter.setStateDescription(documentEvent);
				}
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				if (!updating) {
					presenter.setStateDescription(documentEvent);
				}
			}
		});
	}

	/**
	 * Updates the panel GUI to input
	 * @param state
	 */
	public void updateDisplayedProperties(CState state) {

		// The flag is raised before any widget is touched so that the guarded listeners skip the
		// programmatic changes below; state must not be null because it is dereferenced at once.
		updating = true;
		this.state = state;

		nameTextField.setText(this.state.getName());
		// The description is taken in the language currently selected in Presenter.
		descriptionTextArea.setText(this.state.getDescription(Presenter.getSelectedLanguageString()));

		// p0 is shown through the shared Presenter.ExpFormat_1_2 number format.
		p0TextField.setText(Presenter.ExpFormat_1_2.format(this.state.getP0()));

		unavailCheckbox.setSelected(this.state.isContribUnavailability());
		occRateCheckbox.setSelected(this.state.isContribOccurrenceRate());

		// The color comes from the presenter's selected state, not from the CState passed in.
		colorSelectionPanel.setColor(presenter.getSelectedStateBgColor());

		// Cleared last, so that edits the user makes from now on reach the presenter again.
		updating = false;
	}

	@Override
	public Dimension getMinimumSize() {
		// Width is the widest of the three sections and height is their sum; the spacer is left
		// out. For example, sections of 200x100, 180x60 and 220x90 give 220x250.
		Dimension min1 = generalPropertiesPanel.getMinimumSize();
		Dimension min2 = backgroundColorPanel.getMinimumSize();
		Dimension min3 = probabilityPanel.getMinimumSize();
		int w1 = min1.width;
		if (min2.width > w1)
			w1 = min2.width;
		if (min3.width > w1)
			w1 = min3.width;
		return new Dimension(w1, min1.height + min2.height + min3.height);
	}

	@Override
	public Dimension getPreferredSize() {
		// The general section contributes its minimum size here, while the other two contribute
		// their preferred sizes.
		Dimension min1 = generalPropertiesPanel.getMinimumSize();
		Dimension min2 = backgroundColorPanel.getPreferredSize();
		Dimension min3 = probabilityPanel.getPreferredSize();
		int w1 = min1.width;
		if (min2.width > w1)
			w1 = min2.width;
		if (min3.width > w1)
			w1 = min3.width;
		return new Dimension(w1, min1.height + min2.height + min3.height);
	}
}
