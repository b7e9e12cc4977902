/*
 * Modal dialog for editing the report settings that live in static fields of ReportOptions. The
 * constructor builds the widgets with initComponents, adds the caller's importancies panel, and
 * then sets each control from the current ReportOptions values. Ok writes every control back into
 * ReportOptions, clamps the cut-set limit, replaces the importancies list, notifies Presenter and
 * closes. Cancel closes without touching ReportOptions, so the edits are lost.
 */
package presenter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.CProject;
import model.Conversions;

import presenter.report.ReportOptions;
import presenter.report.ReportOptions$PageLayoutOptions;
import presenter.report.ReportOptions$SubTreeOptions;

public final class ReportPropertiesDialog extends JDialog
{
    private JPanel buttonPanel;
    private ButtonGroup graphicsGroup;
    private ButtonGroup pageLayoutGroup;
    private ButtonGroup subTreeGroup;
    /**
     * Package-private so other classes in the presenter package can reach these controls directly.
     * The four layout buttons share pageLayoutGroup, so selecting one clears the others.
     */
    JRadioButton a4LandscapeButton;
    JRadioButton a4PortraitButton;
    private JPanel ftaPanel;
    private JPanel graphicsPanel;
    private JLabel maxCutsetsLabel;
    JRadioButton addAllSubTreesButton;
    JRadioButton addSubTreeOnceButton;
    JCheckBox includeCutsetsCheckBox;
    /**
     * Read only on Ok and only while includeCutsetsCheckBox is ticked; otherwise its text is
     * ignored.
     */
    JTextField maxCutsetsField;
    private JButton cancelButton;
    JRadioButton bitmapGraphicsButton;
    JRadioButton letterLandscapeButton;
    JRadioButton letterPortraitButton;
    private JPanel mainPanel;
    private JPanel pageLayoutPanel;
    private JButton okButton;
    private JRadioButton vectorGraphicsButton;

    /**
     * Supplied by the caller and stacked under the FTA panel in mainPanel; on Ok, its
     * getSelectedImportancies result replaces the contents of ReportOptions.importancies.
     */
    ImportanciesPanel importanciesPanel;

    public ReportPropertiesDialog( final Frame owner, final CProject p_project, ImportanciesPanel p_importancesPanel) {
        // The modal flag given here is later replaced by the DOCUMENT_MODAL type set in
        // initComponents.
        super(owner, true);
        
        // Must run before mainPanel is used below, because mainPanel is created inside
        // initComponents.
        initComponents();

        importanciesPanel = p_importancesPanel;
        mainPanel.add(importanciesPanel);

        super.setIconImage(Presenter.defaultDialogIconImage);
        // Packs again so the size includes the importancies panel added after initComponents' own
        // pack. Centering on the owner follows, so it uses this final size.
        super.pack();

        // Set location to the middle of the parent window
        this.setLocationRelativeTo(owner);

        /*
         * Initialize from settings
         */

        switch(ReportOptions.pageLayoutOption)
        {
        // Selecting a button here overrides the A4 portrait default from initComponents. A value
        // matching no case falls back to A4 portrait.
        case A4Portrait:
            a4PortraitButton.setSelected(true);
            break;
        case A4Landscape:
            a4LandscapeButton.setSelected(true);
            break;
        case LetterPortrait:
            letterPortraitButton.setSelected(true);
            break;
        case LetterLandscape:
            letterLandscapeButton.setSelected(true);
            break;
        default:
            a4PortraitButton.setSelected(true);
            break;
        }

        // When graphicsAsPng is false, the bitmap button stays unselected and the vector button
        // keeps the selection set in initComponents.
        bitmapGraphicsButton.setSelected(ReportOptions.graphicsAsPng);

        switch(ReportOptions.subTreeOption)
        {
        // Any other value falls back to adding all sub-trees, matching the initComponents default.
        case SubtreesForEachTopModel:
            addAllSubTreesButton.setSelected(true);
            break;
        case SubtreesOnceOnly:
            addSubTreeOnceButton.setSelected(true);
            break;
        default:
            addAllSubTreesButton.setSelected(true);
            break;
        }

        includeCutsetsCheckBox.setSelected(ReportOptions.includeCutsets);
        // The stored limit is shown even when cut-sets are excluded, so re-ticking the box
        // restores the last value.
        maxCutsetsField.setText(String.valueOf(ReportOptions.maxCutsets));
    } // ReportPropertiesDialog()

    /**
     * Creates every widget and lays them out. mainPanel stacks the titled page layout, graphics
     * and FTA panels vertically in the centre, and the Ok/Cancel row sits at the south edge.
     */
    private void initComponents() {

        pageLayoutGroup = new ButtonGroup();
        subTreeGroup = new ButtonGroup();
        graphicsGroup = new ButtonGroup();
        mainPanel = new JPanel();
        pageLayoutPanel = new JPanel();
        a4PortraitButton = new JRadioButton();
        a4LandscapeButton = new JRadioButton();
        letterPortraitButton = new JRadioButton();
        letterLandscapeButton = new JRadioButton();
        graphicsPanel = new JPanel();
        vectorGraphicsButton = new JRadioButton();
        bitmapGraphicsButton = new JRadioButton();
        ftaPanel = new JPanel();
        includeCutsetsCheckBox = new JCheckBox();
        maxCutsetsField = new JTextField();
        addAllSubTreesButton = new JRadioButton();
        addSubTreeOnceButton = new JRadioButton();
        maxCutsetsLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Report Parameters");
        setLocationByPlatform(true);
        // Replaces the modality from the constructor. It takes effect because it is set before the
        // dialog is shown.
        setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        setName(""); // NOI18N

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        pageLayoutPanel.setBorder(BorderFactory.createTitledBorder("Page Layout"));
        pageLayoutPanel.setAlignmentX(0.5F);
        // BoxLayout stretches children up to their maximum size, so this cap keeps the panel from
        // growing taller than 115 pixels.
        pageLayoutPanel.setMaximumSize(new java.awt.Dimension(1000, 115));
        pageLayoutPanel.setLayout(new BoxLayout(pageLayoutPanel, BoxLayout.PAGE_AXIS));

        pageLayoutGroup.add(a4PortraitButton);
        a4PortraitButton.setSelected(true);
        a4PortraitButton.setText("A4 Portrait (210 x 297 mm)");
        pageLayoutPanel.add(a4PortraitButton);

        pageLayoutGroup.add(a4LandscapeButton);
        a4LandscapeButton.setText("A4 Landscape (297 x 210 mm)");
        pageLayoutPanel.add(a4LandscapeButton);

        pageLayoutGroup.add(letterPortraitButton);
        letterPortraitButton.setText("Letter Portrait (8.5 x 11 in)");
        pageLayoutPanel.add(letterPortraitButton);

        pageLayoutGroup.add(letterLandscapeButton);
        letterLandscapeButton.setText("Letter Landscape (11 x 8.5 in)");
        pageLayoutPanel.add(letterLandscapeButton);

        mainPanel.add(pageLayoutPanel);

        graphicsPanel.setBorder(BorderFactory.createTitledBorder("Graphics options"));
        graphicsPanel.setAlignmentX(0.5F);
        graphicsPanel.setMaximumSize(new java.awt.Dimension(1000, 68));
        graphicsPanel.setLayout(new BoxLayout(graphicsPanel, BoxLayout.PAGE_AXIS));

        graphicsGroup.add(vectorGraphicsButton);
        vectorGraphicsButton.setSelected(true);
        vectorGraphicsButton.setText("Graphics as vector graphics (Drawing ML)");
        graphicsPanel.add(vectorGraphicsButton);

        graphicsGroup.add(bitmapGraphicsButton);
        bitmapGraphicsButton.setText("Graphics as bitmap (PNG)");
        graphicsPanel.add(bitmapGraphicsButton);

        mainPanel.add(graphicsPanel);

        ftaPanel.setBorder(BorderFactory.createTitledBorder("FTA/RBD options"));
        ftaPanel.setMaximumSize(new java.awt.Dimension(1000, 122));
        // Grid: row 0 holds the checkbox across two columns; row 1 holds the label in column 0 and
        // the field in column 1; rows 2 and 3 hold the two sub-tree buttons, each spanning both
        // columns.
        ftaPanel.setLayout(new GridBagLayout());

        includeCutsetsCheckBox.setText("Include Minimal Cutsets (or Prime Implicants)");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        ftaPanel.add(includeCutsetsCheckBox, gridBagConstraints);

        maxCutsetsField.setColumns(6);
        maxCutsetsField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxCutsetsField.setText("1000");
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 1;
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.insets = new java.awt.Insets(0, 5, 0, 0);
        ftaPanel.add(maxCutsetsField, gridBagConstraints_1);

        subTreeGroup.add(addAllSubTreesButton);
        addAllSubTreesButton.setSelected(true);
        addAllSubTreesButton.setText("Add all sub-trees");
        addAllSubTreesButton.setToolTipText("Add a sub-tree several times if it is used by several top trees.");
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 2;
        gridBagConstraints_2.gridwidth = 2;
        gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_2.anchor = GridBagConstraints.WEST;
        ftaPanel.add(addAllSubTreesButton, gridBagConstraints_2);

        subTreeGroup.add(addSubTreeOnceButton);
        addSubTreeOnceButton.setText("Add sub-tree only once");
        addSubTreeOnceButton.setToolTipText("Don't add a sub-tree several times if used by several top-trees.");
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 3;
        gridBagConstraints_3.gridwidth = 2;
        gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_3.anchor = GridBagConstraints.WEST;
        ftaPanel.add(addSubTreeOnceButton, gridBagConstraints_3);

        maxCutsetsLabel.setText("Max. number of cut-sets:");
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 0;
        gridBagConstraints_4.gridy = 1;
        gridBagConstraints_4.anchor = GridBagConstraints.WEST;
        // The 21 pixel left inset indents the label relative to the checkbox, which starts at the
        // same column.
        gridBagConstraints_4.insets = new java.awt.Insets(0, 21, 0, 0);
        ftaPanel.add(maxCutsetsLabel, gridBagConstraints_4);

        mainPanel.add(ftaPanel);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // One row with as many equal-width columns as there are buttons, so Ok and Cancel share
        // the width evenly.
        buttonPanel.setLayout(new GridLayout(1, 0));

        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // This pack does not yet include the importancies panel; the constructor packs again after
        // adding it.
        pack();
    }

    /**
     * Writes each control's state into the static ReportOptions fields, then closes the dialog.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Update the report options from the current settings
        if(!a4PortraitButton.isSelected())
        {
            // If no page layout button is selected, the chain ends at A4 portrait, so
            // pageLayoutOption always gets a value.
            if(a4LandscapeButton.isSelected())
                ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Landscape;
            else if(letterPortraitButton.isSelected())
                ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.LetterPortrait;
            else if(letterLandscapeButton.isSelected())
                ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.LetterLandscape;
            else ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Portrait;
        }
        else ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Portrait;
        ReportOptions.graphicsAsPng = bitmapGraphicsButton.isSelected();
        // All-subtrees wins if its button is selected or if neither is; only the once-only button
        // on its own yields SubtreesOnceOnly.
        if(addAllSubTreesButton.isSelected() || !addSubTreeOnceButton.isSelected())
            ReportOptions.subTreeOption = ReportOptions$SubTreeOptions.SubtreesForEachTopModel;
        else ReportOptions.subTreeOption = ReportOptions$SubTreeOptions.SubtreesOnceOnly;
        ReportOptions.includeCutsets = includeCutsetsCheckBox.isSelected();
        // When cut-sets are excluded, maxCutsets keeps its previous value rather than taking the
        // field text.
        if(includeCutsetsCheckBox.isSelected())
        {
            // Conversions.s2i is given 1000 as its fallback. The result is clamped to 1..100000:
            // "0" becomes 1, "250000" becomes 100000, and "500" stays 500.
            int mc = Conversions.s2i(maxCutsetsField.getText(), 1000);
            if(mc<=0) mc = 1;
            if(mc>100000) mc = 100000;
            ReportOptions.maxCutsets = mc;
        }
        // Clears and refills the existing list instead of assigning a new one, so anything holding
        // a reference to ReportOptions.importancies sees the new selection.
        ReportOptions.importancies.clear();
        ReportOptions.importancies.addAll(importanciesPanel.getSelectedImportancies());
        // Called only after every option has been written, so Presenter sees the complete new
        // settings.
        Presenter.updateReportPropertiesAction();
        dispose();
    } // okButtonActionPerformed

    /**
     * Closes without writing anything, so ReportOptions keeps the values it had when the dialog
     * opened.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    } // cancelButtonActionPerformed()

}
