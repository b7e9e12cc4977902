/*
 * A settings panel for CSV library export with two exclusive choices: whether to export all events
 * or only used ones, and whether the decimal separator is a dot or a comma. The defaults are All
 * and dot. The radio buttons are public so code outside the panel can read which one is selected.
 */
package view;

/**
 * Panel to make settings related to csv library export operation
 */
public class LibCSVExportPanel extends javax.swing.JPanel {

	/**
	 * Creates new form LibCSVExportPanel
	 */
	public LibCSVExportPanel() {
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Each group allows only one selected button, so selecting one clears the other in its
		// pair.
		scopeGroup = new javax.swing.ButtonGroup();
		separatorGroup = new javax.swing.ButtonGroup();
		scopePanel = new javax.swing.JPanel();
		allButton = new javax.swing.JRadioButton();
		usedOnlyButton = new javax.swing.JRadioButton();
		separatorPanel = new javax.swing.JPanel();
		dotButton = new javax.swing.JRadioButton();
		commaButton = new javax.swing.JRadioButton();

		setName("Form"); // NOI18N
		// Stacks the data selection box above the separator box.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

		scopePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Data Selection"));
		scopePanel.setName("decimalSeparatorPanel"); // NOI18N
		// Two rows, one for each radio button.
		scopePanel.setLayout(new java.awt.GridLayout(2, 1));

		scopeGroup.add(allButton);
		// Selected at start, so a selection exists even if the user changes nothing.
		allButton.setSelected(true);
		allButton.setText("All");
		allButton.setName("allButton");
		scopePanel.add(allButton);

		scopeGroup.add(usedOnlyButton);
		usedOnlyButton.setText("Used events only");
		usedOnlyButton.setName("usedOnlyButton");
		scopePanel.add(usedOnlyButton);

		add(scopePanel);

		separatorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Decimal Separator"));
		separatorPanel.setName("eventSelectionPanel"); // NOI18N
		separatorPanel.setLayout(new java.awt.GridLayout(2, 1));

		separatorGroup.add(dotButton);
		// Dot is the default separator.
		dotButton.setSelected(true);
		dotButton.setText("' . '");
		dotButton.setAlignmentX(0.5F);
		dotButton.setName("dotButton");
		separatorPanel.add(dotButton);

		separatorGroup.add(commaButton);
		commaButton.setText("' , '");
		commaButton.setAlignmentX(0.5F);
		commaButton.setName("commaButton");
		separatorPanel.add(commaButton);

		add(separatorPanel);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	public javax.swing.JRadioButton allButton;
	/**
	 * Public, together with the other three buttons; the two groups stay private because callers
	 * only need isSelected on the buttons.
	 */
	public javax.swing.JRadioButton commaButton;
	private javax.swing.ButtonGroup scopeGroup;
	private javax.swing.ButtonGroup separatorGroup;
	private javax.swing.JPanel scopePanel;
	public javax.swing.JRadioButton dotButton;
	private javax.swing.JPanel separatorPanel;
	public javax.swing.JRadioButton usedOnlyButton;
	// End of variables declaration//GEN-END:variables
}
