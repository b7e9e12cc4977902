/*
 * Fault tree part of the properties panel: four integer layout fields, a show-values check box and
 * a button that opens the evaluation settings, each wired directly to a FaultTreePresenter call.
 * The listeners read the presenter field at the moment they fire. After updateDisplayedProperties
 * swaps in another presenter, every edit therefore goes to that presenter without re-registering
 * listeners. updateDisplayedProperties copies the presenter's current values into the widgets.
 * setText and setSelected fire no action events, so loading values sends nothing back to the
 * presenter.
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import presenter.FaultTreePresenter;
import presenter.FaultTreePresenter$VisIntegerValues;
import presenter.ProjectMemberPresenter;

/**
 * This panel holds the edit boxes to show the properties of a Fault Tree (and of a reliability
 * block diagram, whose presenter is a FaultTreePresenter too). The evaluation settings are edited
 * in the dialog opened by the evaluation properties button.
 */
public class FaultTreePropertiesPanel extends IMemberSpecificPanel {

	/**
	 * Replaced on each updateDisplayedProperties call with a matching presenter.
	 */
	FaultTreePresenter presenter = null;

	/**
	 * Uses grid rows 0 to 3 for the integer fields and row 4 for the check box.
	 */
	private JPanel presentationPanel;
	private JLabel xOffsetLabel;
	JTextField xOffsetField;
	private JLabel yOffsetLabel;
	JTextField yOffsetField;
	private JLabel eventWidthLabel;
	JTextField eventWidthField;
	private JLabel headerXPositionLabel;
	JTextField headerXPositionField;
	JCheckBox showValuesCheckBox;
	private JPanel evaluationPanel;
	JButton evaluationPropertiesButton;

	/**
	 * Create a new FaultTreePropertiesPanel for the passed presenter.
	 * To display the correct parameters updateDisplayedProperties(ProjectMemberPresenter mp) must be called.
	 */
	public FaultTreePropertiesPanel(FaultTreePresenter p) {
		super();
		presenter = p;
		presentationPanel = new JPanel();
		evaluationPanel = new JPanel();
		xOffsetLabel = new JLabel();
		xOffsetField = new JTextField();
		yOffsetLabel = new JLabel();
		yOffsetField = new JTextField();
		eventWidthLabel = new JLabel();
		eventWidthField = new JTextField();
		headerXPositionLabel = new JLabel();
		headerXPositionField = new JTextField();
		showValuesCheckBox = new JCheckBox();
		evaluationPropertiesButton = new JButton();

		setName("Form"); // NOI18N
		setRequestFocusEnabled(false);
		// PAGE_AXIS stacks the presentation and evaluation panels top to bottom in the order they
		// are added.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		presentationPanel.setBorder(BorderFactory.createTitledBorder("Presentation Properties"));
		presentationPanel.setName("presentationProperties");
		presentationPanel.setLayout(new GridBagLayout());

		// The fields send raw text only when Enter is pressed; visIntegerValueChanged parses it.
		addIntegerField(xOffsetLabel, "Horizontal Offset", xOffsetField, "xOffsetValue", 0,
				FaultTreePresenter$VisIntegerValues.XOFFSET);
		addIntegerField(yOffsetLabel, "Vertical Offset", yOffsetField, "yOffsetValue", 1,
				FaultTreePresenter$VisIntegerValues.YOFFSET);
		addIntegerField(eventWidthLabel, "Event Width", eventWidthField, "eventWidthValue", 2,
				FaultTreePresenter$VisIntegerValues.EVENTWIDTH);
		addIntegerField(headerXPositionLabel, "Header Position", headerXPositionField,
				"headerXPositionValue", 3, FaultTreePresenter$VisIntegerValues.HEADERXPOSITION);

		showValuesCheckBox.setText("Show values");
		showValuesCheckBox.setName("showValuesCheckBox"); // NOI18N
		// Reacts to user clicks only and pushes the new state to the presenter at once, with no
		// confirm step.
		showValuesCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				presenter.setShowValues(showValuesCheckBox.isSelected());
			}
		});
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 4;
		// Spans both columns so that the check box sits under the label and field columns.
		gridBagConstraint.gridwidth = 2;
		gridBagConstraint.anchor = GridBagConstraints.WEST;
		presentationPanel.add(showValuesCheckBox, gridBagConstraint);
		add(presentationPanel);

		evaluationPanel.setBorder(BorderFactory.createTitledBorder("Evaluation"));
		evaluationPanel.setName("evaluationPanel");
		evaluationPanel.setLayout(new GridBagLayout());
		evaluationPropertiesButton.setText("Evaluation Properties...");
		evaluationPropertiesButton.setName("evaluationPropertiesButton"); // NOI18N
		evaluationPropertiesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The evaluation settings have no widgets on this panel; the presenter opens their
				// dialog.
				presenter.editFaultTreeProperties();
			}
		});
		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.insets = new Insets(2, 2, 2, 2);
		evaluationPanel.add(evaluationPropertiesButton, gridBagConstraint);
		add(evaluationPanel);
	}

	/**
	 * Places the label in column 0 and the field in column 1 of the given row, and binds the field
	 * to one FaultTreePresenter$VisIntegerValues key. The key is captured per field, so all four
	 * fields share this listener shape yet report different values. Example: pressing Enter in the
	 * row 2 field sends EVENTWIDTH together with that field's text.
	 */
	private void addIntegerField(JLabel label, String text, final JTextField field, String name,
			int row, final FaultTreePresenter$VisIntegerValues what) {
		label.setText(text);
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = row;
		gridBagConstraint.anchor = GridBagConstraints.EAST;
		gridBagConstraint.insets = new Insets(2, 2, 2, 2);
		presentationPanel.add(label, gridBagConstraint);

		// The 40×20 minimum keeps the field from collapsing when GridBagLayout lacks room for
		// preferred sizes and falls back to minimum sizes.
		field.setColumns(4);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setMinimumSize(new Dimension(40, 20));
		field.setName(name);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				presenter.visIntegerValueChanged(what, field.getText());
			}
		});
		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.gridx = 1;
		gridBagConstraint.gridy = row;
		gridBagConstraint.insets = new Insets(2, 0, 2, 0);
		presentationPanel.add(field, gridBagConstraint);
	}

	/**
	 * Update the panel to show the properties of the tree of the passed presenter.
	 * A presenter of another member type hides the panel.
	 */
	@Override
	public void updateDisplayedProperties(ProjectMemberPresenter mp) {
		// A presenter of another kind hides the panel and leaves the previous presenter in the
		// field, so the listeners still point at it while the panel is hidden.
		if (!(mp instanceof FaultTreePresenter)) {
			this.setVisible(false);
			return;
		}
		presenter = (FaultTreePresenter) mp;
		// The text is rebuilt from the presenter's getters on each call, which overwrites anything
		// typed but not yet confirmed with Enter.
		xOffsetField.setText(String.valueOf(presenter.getX0()));
		yOffsetField.setText(String.valueOf(presenter.getY0()));
		eventWidthField.setText(String.valueOf(presenter.getEventWidth()));
		headerXPositionField.setText(String.valueOf(presenter.getHeaderXPosition()));
		showValuesCheckBox.setSelected(presenter.isShowValues());
		this.setVisible(true);
	}
}
