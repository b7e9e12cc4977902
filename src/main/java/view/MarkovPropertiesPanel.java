/*
 * Shows and edits the display options of one Markov model, and opens that model's evaluation
 * settings. The three checkboxes pass each toggle to the presenter held in the field, and the
 * button asks that presenter to edit the model properties. updateDisplayedProperties swaps in the
 * presenter of the newly selected member and copies its three flags into the checkboxes with the
 * updating guard raised. Swing's setSelected fires item events when it changes a box, so without
 * the guard the loaded values would be sent back as edits. A member that is not a Markov presenter
 * hides the panel instead.
 */
package view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import presenter.MarkovPresenter;
import presenter.ProjectMemberPresenter;

/**
 * Properties of a whole Markov model: which edges are drawn, and a button that opens the
 * evaluation settings.
 */
public class MarkovPropertiesPanel extends IMemberSpecificPanel {

	/**
	 * Replaced on each updateDisplayedProperties call, so the listeners act on the model shown.
	 */
	MarkovPresenter presenter;
	/**
	 * While true, the checkbox listeners do not reach the presenter.
	 */
	boolean updating = true;
	/**
	 * Created once in the constructor; afterwards only their selection state changes, either by
	 * the user or in updateDisplayedProperties.
	 */
	JCheckBox showNoForwardCheckbox;
	JCheckBox showNoRestorationCheckbox;
	JCheckBox showCommonCauseCheckbox;
	JButton evaluationPropertiesButton;

	public MarkovPropertiesPanel(MarkovPresenter presenter) {
		super();
		this.presenter = presenter;
		setName("Form"); // NOI18N
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		JPanel presentationPanel = new JPanel(new GridBagLayout());
		presentationPanel.setBorder(BorderFactory.createTitledBorder("Presentation Properties"));
		presentationPanel.setName("presentationProperties"); // NOI18N
		showNoForwardCheckbox = new JCheckBox("Show edges without forward transition");
		showNoForwardCheckbox.setName("showNoForwardCheckbox"); // NOI18N
		showNoRestorationCheckbox = new JCheckBox("Show edges without restoration");
		showNoRestorationCheckbox.setName("showNoRestorationCheckbox"); // NOI18N
		showCommonCauseCheckbox = new JCheckBox("Show common cause transitions");
		showCommonCauseCheckbox.setName("showCommonCauseCheckbox"); // NOI18N
		// Sends isSelected at event time rather than reading the event, and goes through the
		// field, so the value reaches whichever presenter was set most recently.
		showNoForwardCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (!updating) {
					MarkovPropertiesPanel.this.presenter.setShowNoForward(showNoForwardCheckbox.isSelected());
				}
			}
		});
		showNoRestorationCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (!updating) {
					MarkovPropertiesPanel.this.presenter.setShowNoRestoration(showNoRestorationCheckbox.isSelected());
				}
			}
		});
		showCommonCauseCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (!updating) {
					MarkovPropertiesPanel.this.presenter.setShowCommonCauseTransitions(showCommonCauseCheckbox.isSelected());
				}
			}
		});
		// One column, one row per checkbox in this order; the WEST anchor keeps the boxes
		// left-aligned when the section is wider than their labels.
		JCheckBox[] checkboxes = {showNoForwardCheckbox, showNoRestorationCheckbox, showCommonCauseCheckbox};
		for (int row = 0; row < checkboxes.length; ++row) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.anchor = GridBagConstraints.WEST;
			presentationPanel.add(checkboxes[row], constraints);
		}
		add(presentationPanel);

		JPanel evaluationPanel = new JPanel();
		evaluationPanel.setBorder(BorderFactory.createTitledBorder("Evaluation"));
		evaluationPanel.setName("evaluationProperties"); // NOI18N
		evaluationPropertiesButton = new JButton("Evaluation Properties...");
		evaluationPropertiesButton.setName("evaluationPropertiesButton"); // NOI18N
		// Not guarded by updating, because no code path in this panel presses the button; it fires
		// only on a user press.
		evaluationPropertiesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MarkovPropertiesPanel.this.presenter.editMarkovModelProperties();
			}
		});
		evaluationPanel.add(evaluationPropertiesButton);
		add(evaluationPanel);

		// Lowered only after every listener is attached and every section added, so nothing raised
		// during construction reaches the presenter.
		updating = false;
	}

	@Override
	public void updateDisplayedProperties(ProjectMemberPresenter p) {
		// Any other member, null included since instanceof is false for null, only hides the
		// panel; the previous presenter and checkbox states stay as they were.
		if (!(p instanceof MarkovPresenter)) {
			this.setVisible(false);
			return;
		}

		// Raised before the swap, because each setSelected below that changes a box fires its
		// listener, which would write the value straight back to the new presenter.
		updating = true;
		presenter = (MarkovPresenter) p;
		showNoForwardCheckbox.setSelected(presenter.isShowNoForward());
		showNoRestorationCheckbox.setSelected(presenter.isShowNoRestoration());
		showCommonCauseCheckbox.setSelected(presenter.isShowCommonCauseTransitions());
		updating = false;
		// Shown only once the boxes hold the new model's values.
		this.setVisible(true);
	}
}
