/*
 * Builds the properties panel for an architecture diagram: one titled section showing the actors'
 * failure function with an edit button, and one of four display-setting check boxes. The
 * constructor stores the presenter before initComponents builds the widgets, whose listeners
 * forward user actions to that presenter. updateDisplayedProperties loads the label text and
 * check-box states from a given presenter, raising updatingDisplay meanwhile so the item listeners
 * don't send the loaded states back. A presenter of any other kind makes the panel hide itself.
 */
package view;

import presenter.ArchitecturePresenter;
import presenter.ProjectMemberPresenter;

public class ArchitecturePropertiesPanel extends IMemberSpecificPanel {
	/**
	 * Read by every listener when its event fires, so actions go to whichever presenter
	 * updateDisplayedProperties stored last.
	 */
	ArchitecturePresenter presenter;
	/**
	 * Creates new form ArchitecturePropertiesPanel
	 */
	public ArchitecturePropertiesPanel(ArchitecturePresenter pres) {
		this.presenter = pres;
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		actorsFailurePanel = new javax.swing.JPanel();
		failureFunctionLabel = new javax.swing.JLabel();
		editFailureFunctionButton = new javax.swing.JButton();
		displaySettingsPanel = new javax.swing.JPanel();
		markPartsCheckBox = new javax.swing.JCheckBox();
		showOutputLevelCheckBox = new javax.swing.JCheckBox();
		showFailureModesCheckBox = new javax.swing.JCheckBox();
		showOutputFunctionsCheckBox = new javax.swing.JCheckBox();

		setName("Form"); // NOI18N
        setRequestFocusEnabled(false);
		// Stacks the two titled sections top to bottom, in the order they are added below.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));
	   // All texts and border titles come from the view/Bundle resource bundle; getBundle throws
	   // MissingResourceException if the bundle can't be found, and getString does the same for
	   // any absent key.
	   java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("view/Bundle"); 
        actorsFailurePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ArchitecturePropertiesPanel.actorsFailureFunctionPanel.border.title"))); // NOI18N
        actorsFailurePanel.setName("actorsFailureFunctionPanel"); // NOI18N
        actorsFailurePanel.setLayout(new java.awt.GridBagLayout());

        failureFunctionLabel.setBackground(new java.awt.Color(255, 255, 255));
        failureFunctionLabel.setText(bundle.getString("ArchitecturePropertiesPanel.actorsFailureFunctionLabel.text")); // NOI18N
        failureFunctionLabel.setName("actorsFailureFunctionLabel"); // NOI18N
        // The label fills its cell horizontally and keeps a 5-pixel gap on its right, before the
        // button.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        actorsFailurePanel.add(failureFunctionLabel, gridBagConstraints1);

        editFailureFunctionButton.setText(bundle.getString("ArchitecturePropertiesPanel.editFailureFunctionButton.text")); // NOI18N
        editFailureFunctionButton.setName("editFailureFunctionButton"); // NOI18N
        editFailureFunctionButton.addActionListener(new ArchitecturePropertiesPanel$1(this));
        // Default constraints place the button in the next cell of the same row, to the right of
        // the label.
        actorsFailurePanel.add(editFailureFunctionButton, new java.awt.GridBagConstraints());

		this.add(actorsFailurePanel);

		displaySettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ArchitecturePropertiesPanel.displaySettingsPanel.border.title"))); // NOI18N
        displaySettingsPanel.setName("displaySettingsPanel"); // NOI18N
        // Four rows by one column, one row per check box in the order they are added.
        displaySettingsPanel.setLayout(new java.awt.GridLayout(4, 1));

        markPartsCheckBox.setText(bundle.getString("ArchitecturePropertiesPanel.markPartsWithFailureModesCheckBox.text")); // NOI18N
        markPartsCheckBox.setName("markPartsWithFailureModesCheckBox"); // NOI18N
        // Each check box gets its own item listener, and each of those checks updatingDisplay
        // before forwarding.
        markPartsCheckBox.addItemListener(new ArchitecturePropertiesPanel$2(this));
        displaySettingsPanel.add(markPartsCheckBox);

        showOutputLevelCheckBox.setText(bundle.getString("ArchitecturePropertiesPanel.showOutputLevelAndInputFailureTypeCheckBox.text")); // NOI18N
        showOutputLevelCheckBox.setName("showOutputLevelAndInputFailureTypeCheckBox"); // NOI18N
        showOutputLevelCheckBox.addItemListener(new ArchitecturePropertiesPanel$3(this));
        displaySettingsPanel.add(showOutputLevelCheckBox);

        showFailureModesCheckBox.setText(bundle.getString("ArchitecturePropertiesPanel.showFailureModesCheckBox.text")); // NOI18N
        showFailureModesCheckBox.setName("showFailureModesCheckBox"); // NOI18N
        showFailureModesCheckBox.addItemListener(new ArchitecturePropertiesPanel$4(this));
        displaySettingsPanel.add(showFailureModesCheckBox);

        showOutputFunctionsCheckBox.setText(bundle.getString("ArchitecturePropertiesPanel.showOutputFunctionsCheckBox.text")); // NOI18N
        showOutputFunctionsCheckBox.setName("showOutputFunctionsCheckBox"); // NOI18N
        showOutputFunctionsCheckBox.addItemListener(new ArchitecturePropertiesPanel$5(this));
        displaySettingsPanel.add(showOutputFunctionsCheckBox);

		this.add(displaySettingsPanel);
	} // </editor-fold>//GEN-END:initComponents

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JPanel actorsFailurePanel;
	private javax.swing.JPanel displaySettingsPanel;
	private javax.swing.JButton editFailureFunctionButton;
	private javax.swing.JLabel failureFunctionLabel;
	/**
	 * Check boxes are package-private so the listener classes can read their selected state.
	 */
	javax.swing.JCheckBox markPartsCheckBox;
	javax.swing.JCheckBox showFailureModesCheckBox;
	javax.swing.JCheckBox showOutputFunctionsCheckBox;
	javax.swing.JCheckBox showOutputLevelCheckBox;

	// End of variables declaration//GEN-END:variables

	boolean updatingDisplay = false;

	@Override
	public void updateDisplayedProperties(ProjectMemberPresenter pres) {
		// Raised first because setSelected fires an item event whenever a box's state changes, and
		// those events must not reach the presenter as user edits.
		updatingDisplay = true;
		// Any presenter that isn't an ArchitecturePresenter, null included, only hides the panel
		// and leaves the stored presenter as it was.
		if (!(pres instanceof ArchitecturePresenter)) {
			this.setVisible(false);
		} else {
			// Stored before the reads so later button and check-box actions target this presenter.
			presenter = (ArchitecturePresenter) pres;
			String actorsFailureFunctionString = presenter.getActorsFailureFunctionString();
			// A null failure-function string clears the label's text.
			if (actorsFailureFunctionString == null) {
				failureFunctionLabel.setText("");
			}
			else {
				failureFunctionLabel.setText(actorsFailureFunctionString);
			}
			// Each box mirrors one presenter getter; the events these calls fire are ignored by
			// the listeners while updatingDisplay is true.
			showFailureModesCheckBox.setSelected(presenter.getShowFailureModes());
			showOutputLevelCheckBox.setSelected(presenter.getShowOutputLevelAndInputFailureTypes());
			markPartsCheckBox.setSelected(presenter.getMarkPartsWithFailureModes());
			showOutputFunctionsCheckBox.setSelected(presenter.getShowOutputFailureFunctions());
			this.setVisible(true);
		}
		// Lowered only after every box is set, so later user clicks reach the presenter again.
		updatingDisplay = false;
	}
}
