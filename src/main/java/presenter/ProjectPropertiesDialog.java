/*
 * Builds a modal, fixed-size dialog that shows the current project's settings on five tabs and
 * writes edited values back through static Presenter calls. The constructor first creates and lays
 * out every widget with default values, then overwrites those defaults with values read from
 * Presenter, so a default only survives where the loading step leaves a control untouched. Apart
 * from adding a language, the Ok button's listener is the one path that stores anything: it pushes
 * every field to Presenter, asks for a refresh and disposes the dialog. Two static helpers turn
 * the numeric text fields into numbers and substitute fixed values when parsing fails.
 */
package presenter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import model.CProject.EventTreeModes;
import model.CProject.MarkovFrequencyModes;
import model.faulttree.CFaultTree$FTEvaluationTypes;
import view.MainWindow;

/**
 * Dialog to set properties of current project.
 */
@SuppressWarnings("serial")
public final class ProjectPropertiesDialog extends JDialog {

    /**
     * Offers the text chosen or typed in newLanguageComboBox to the presenter and, if accepted,
     * lists it in projectLanguagesComboBox.
     */
    private JButton addNewLanguageButton;

    private JPanel architecturePropertiesPanel;

    private JPanel buttonPanel;

    /**
     * Package-private like the other input widgets, so code in the presenter package can reach it
     * directly; shares eventTreeModeGroup with calcTHRButton.
     */
    JRadioButton calcRiskButton;

    JRadioButton calcTHRButton;

    JCheckBox createSubtreesForIdenticBranchesCheckBox;

    private JLabel descriptionLabel;

    private JPanel descriptionPanel;

    private JScrollPane descriptionScrollPane;

    JTextArea descriptionTextArea;

    /**
     * Shares markovFrequencyModeGroup with devideByPOkButton and is the one radio button selected
     * before project data is loaded.
     */
    JRadioButton devideByAButton;

    JRadioButton devideByPOkButton;

    /**
     * Keeps calcTHRButton and calcRiskButton mutually exclusive; neither starts selected.
     */
    private javax.swing.ButtonGroup eventTreeModeGroup;

    private JPanel etEvaluationParametersPanel;

    private JPanel evaluationModePanel;

    private JPanel eventTreePropertiesPanel;

    private JPanel faultTreePropertiesPanel;

    /**
     * Vertical glue for the General tab's BoxLayout; filler2 to filler5 play the same role on the
     * other tabs.
     */
    private javax.swing.Box.Filler filler1;

    private javax.swing.Box.Filler filler2;

    private javax.swing.Box.Filler filler3;

    private javax.swing.Box.Filler filler4;

    private javax.swing.Box.Filler filler5;

    private JPanel ftConversionParametersPanel;

    private javax.swing.ButtonGroup ftEvaluationModeGroup;

    JRadioButton ftQualitativeButton;

    JRadioButton ftQuantitativeButton;

    private JPanel generalEvaluationParameters;

    private JPanel generalPanel;

    private JPanel generalProjectProperties;

    private JPanel headerPresentationProperties;

    private JLabel jLabel1;

    private JPanel lifetimePanel;

    private JPanel markovModelEvaluationParametersPanel;

    private javax.swing.ButtonGroup markovFrequencyModeGroup;

    private JPanel markovModelPropertiesPanel;

    private JLabel maxPisLabel;

    private JPanel maxPisPanel;

    /**
     * Holds text that the Ok listener parses as an int, using 1000 when parsing fails.
     */
    JTextField maxPisValue;

    private JLabel missionTimeLabel;

    private JLabel nameLabel;

    JTextField nameTextField;

    /**
     * Editable list of predefined languages the project does not yet use; typed text is accepted
     * too.
     */
    JComboBox newLanguageComboBox;

    private JLabel newLanguageLabel;

    /**
     * A toggle button used only through its ActionListener, so it acts as a plain push button
     * here.
     */
    private JToggleButton projectPropertiesOkButton;

    private JPanel pathAndNamePanel;

    /**
     * Read-only display of the project directory; its text is never read back.
     */
    private JTextField pathField;

    private JLabel pathLabel;

    private JScrollPane pathScrollPane;

    private JLabel projectLanguageLabel;

    /**
     * Lists the project's languages; its selection is stored as the selected language on Ok.
     */
    JComboBox projectLanguagesComboBox;

    private JTabbedPane projectPropsTabbedPane;

    JCheckBox showAlgorithmCheckBox;

    /**
     * Master switch whose listener enables or disables the five header sub-option boxes.
     */
    JCheckBox showHeaderCheckBox;

    JCheckBox showLastModificationCheckBox;

    JCheckBox showLifetimeCheckBox;

    JCheckBox showModelDescriptionCheckBox;

    JCheckBox showModelNameCheckBox;

    JCheckBox shrinkTextCheckBox;

    JCheckBox splitToSubtreesBelowActorsCheckBox;

    /**
     * Text parsed as a double on Ok, using 10000.0 when parsing fails.
     */
    JTextField systemLifeTimeValue;

    private JPanel textPresentationProperties;

    /**
     * ProjectPropertiesDialog constructor.
     * 
     * @param parent
     *            parent frame of the dialog.
     */
    public ProjectPropertiesDialog(final Frame parent) {
        // Passing true makes the dialog modal, so while shown it blocks input to the parent until
        // disposed.
        super(parent, true);

        super.setIconImage(null);
        // Closing through the window frame disposes the dialog without running the Ok listener, so
        // edits other than added languages are discarded.
        super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Within a ButtonGroup a selected radio button cannot be cleared with setSelected(false);
        // only selecting another member changes it, which matters when project data is loaded
        // below.
        eventTreeModeGroup = new javax.swing.ButtonGroup();
        ftEvaluationModeGroup = new javax.swing.ButtonGroup();
        markovFrequencyModeGroup = new javax.swing.ButtonGroup();
        projectPropsTabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        generalProjectProperties = new JPanel();
        pathAndNamePanel = new JPanel();
        pathLabel = new JLabel();
        pathScrollPane = new JScrollPane();
        pathField = new JTextField();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        descriptionPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionTextArea = new JTextArea();
        generalEvaluationParameters = new JPanel();
        lifetimePanel = new JPanel();
        missionTimeLabel = new JLabel();
        systemLifeTimeValue = new JTextField();
        jLabel1 = new JLabel();
        headerPresentationProperties = new JPanel();
        showHeaderCheckBox = new JCheckBox();
        showModelNameCheckBox = new JCheckBox();
        showModelDescriptionCheckBox = new JCheckBox();
        showLifetimeCheckBox = new JCheckBox();
        showAlgorithmCheckBox = new JCheckBox();
        showLastModificationCheckBox = new JCheckBox();
        textPresentationProperties = new JPanel();
        shrinkTextCheckBox = new JCheckBox();
        projectLanguagesComboBox = new JComboBox();
        projectLanguageLabel = new JLabel();
        newLanguageComboBox = new JComboBox();
        newLanguageLabel = new JLabel();
        addNewLanguageButton = new JButton();
        // Zero minimum and preferred size with a huge maximum height lets this filler absorb spare
        // vertical space in the PAGE_AXIS BoxLayout, keeping the bordered panels packed at the top
        // of the tab.
        filler1 = new javax.swing.Box.Filler(new Dimension(0, 0), //
                new Dimension(0, 0), new Dimension(0, 2000000000));
        architecturePropertiesPanel = new JPanel();
        ftConversionParametersPanel = new JPanel();
        splitToSubtreesBelowActorsCheckBox = new JCheckBox();
        createSubtreesForIdenticBranchesCheckBox = new JCheckBox();
        // Same role as filler1 on the architecture tab, with a smaller but still large maximum
        // height.
        filler5 = new javax.swing.Box.Filler(new Dimension(0, 0), //
                new Dimension(0, 0), new Dimension(0, 32767));
        eventTreePropertiesPanel = new JPanel();
        etEvaluationParametersPanel = new JPanel();
        calcTHRButton = new JRadioButton();
        calcRiskButton = new JRadioButton();
        filler2 = new javax.swing.Box.Filler(new Dimension(0, 0), //
                new Dimension(0, 0), new Dimension(0, 32767));
        faultTreePropertiesPanel = new JPanel();
        evaluationModePanel = new JPanel();
        ftQualitativeButton = new JRadioButton();
        ftQuantitativeButton = new JRadioButton();
        maxPisPanel = new JPanel();
        maxPisLabel = new JLabel();
        maxPisValue = new JTextField();
        filler4 = new javax.swing.Box.Filler(new Dimension(0, 0), //
                new Dimension(0, 0), new Dimension(0, 2000000000));
        markovModelPropertiesPanel = new JPanel();
        markovModelEvaluationParametersPanel = new JPanel();
        devideByAButton = new JRadioButton();
        devideByPOkButton = new JRadioButton();
        filler3 = new javax.swing.Box.Filler(new Dimension(0, 0), //
                new Dimension(0, 0), new Dimension(0, 32767));
        buttonPanel = new JPanel();
        projectPropertiesOkButton = new JToggleButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Project Properties");
        setIconImage(null);
        setModal(true);
        setName("Form"); // NOI18N
        // With resizing off, the dialog keeps whatever size the final pack() computes.
        setResizable(false);
        // PAGE_AXIS stacks the tabbed pane above the button panel.
        getContentPane().setLayout(
                new javax.swing.BoxLayout(getContentPane(),
                        javax.swing.BoxLayout.PAGE_AXIS));

        projectPropsTabbedPane.setName("projectPropsTabbedPane"); // NOI18N

        // A huge maximum size lets the outer BoxLayout stretch the General tab to fill the pane.
        generalPanel.setMaximumSize(new Dimension(2000000000, 2000000000));
        generalPanel.setName("generalPanel"); // NOI18N
        generalPanel.setLayout(new javax.swing.BoxLayout(generalPanel,
                javax.swing.BoxLayout.PAGE_AXIS));

        generalProjectProperties.setBorder(javax.swing.BorderFactory.
                createTitledBorder("General Project Properties"));
        generalProjectProperties.setName("generalProjectProperties"); // NOI18N
        generalProjectProperties.setLayout(new javax.swing.BoxLayout(generalProjectProperties, javax.swing.BoxLayout.PAGE_AXIS));

        pathAndNamePanel.setName("pathAndNamePanel"); // NOI18N
        pathAndNamePanel.setLayout(new java.awt.GridBagLayout());
        // A missing bundle or key makes getBundle or getString throw MissingResourceException,
        // which aborts construction of the dialog.
        final ResourceBundle bundle = ResourceBundle.getBundle("presenter/Bundle");

        pathLabel.setText(bundle.getString("ProjectPropertiesDialog.pathLabel.text"));
        pathLabel.setName("pathLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints;
        // A fresh GridBagConstraints is created before each add, so no setting from one cell leaks
        // into the next.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pathAndNamePanel.add(pathLabel, gridBagConstraints);

        // Always showing the horizontal scrollbar lets a long absolute path be scrolled sideways
        // inside one line; vertical scrolling is never needed.
        pathScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        pathScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        pathScrollPane.setMinimumSize(new java.awt.Dimension(6, 33));
        pathScrollPane.setName("pathScrollPane"); // NOI18N
        pathScrollPane.setViewportView(pathField);

        // Neither editable nor focusable, so the path can only be viewed; it is filled from
        // Presenter at the end of the constructor.
        pathField.setEditable(false);
        pathField.setText(bundle.getString("ProjectPropertiesDialog.pathField.text"));
        pathField.setFocusable(false);
        pathField.setName("pathField"); // NOI18N
        pathScrollPane.setViewportView(pathField);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The field cells get all horizontal weight while labels stay at preferred width and
        // anchor east, so labels sit right next to their fields.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        pathAndNamePanel.add(pathScrollPane, gridBagConstraints);

        nameLabel.setText("Name");
        nameLabel.setName("nameLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pathAndNamePanel.add(nameLabel, gridBagConstraints);

        // Thirty columns set the preferred width; the placeholder text is replaced by the real
        // project name later.
        nameTextField.setColumns(30);
        nameTextField.setText("Project Name");
        nameTextField.setAlignmentX(0.0F);
        nameTextField.setName("nameTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        pathAndNamePanel.add(nameTextField, gridBagConstraints);

        generalProjectProperties.add(pathAndNamePanel);

        descriptionPanel.setName("descriptionPanel"); // NOI18N
        descriptionPanel.setLayout(new java.awt.BorderLayout());

        descriptionLabel.setText("Description");
        descriptionLabel.setName("descriptionLabel"); // NOI18N
        descriptionPanel.add(descriptionLabel, java.awt.BorderLayout.WEST);

        descriptionScrollPane.setName("descriptionScrollPane"); // NOI18N

        // Font, 30 columns and 5 rows fix the preferred size of the description viewport; longer
        // text scrolls.
        descriptionTextArea.setColumns(30);
        descriptionTextArea.setFont(new java.awt.Font("Tahoma", 0, 11));
        descriptionTextArea.setRows(5);
        descriptionTextArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        descriptionTextArea.setName("descriptionTextArea"); // NOI18N
        descriptionScrollPane.setViewportView(descriptionTextArea);

        descriptionPanel.add(descriptionScrollPane,
                java.awt.BorderLayout.CENTER);

        generalProjectProperties.add(descriptionPanel);

        generalPanel.add(generalProjectProperties);

        generalEvaluationParameters.setBorder(javax.swing.BorderFactory.
                createTitledBorder("General Evaluation Parameters"));
        generalEvaluationParameters.setName("generalEvaluationParameters"); // NOI18N
        generalEvaluationParameters.setLayout(new javax.swing.BoxLayout(generalEvaluationParameters, javax.swing.BoxLayout.PAGE_AXIS));

        lifetimePanel.setName("lifetimePanel"); // NOI18N

        missionTimeLabel.setText(bundle.getString("ProjectPropertiesDialog.missionTimeLabel.text"));
        missionTimeLabel.setFocusable(false);
        missionTimeLabel.setName("missionTimeLabel"); // NOI18N
        lifetimePanel.add(missionTimeLabel);

        systemLifeTimeValue.setColumns(8);
        systemLifeTimeValue.setHorizontalAlignment(JTextField.RIGHT);
        // Shown only until the loading step replaces it with the project's system lifetime.
        systemLifeTimeValue.setText("100000");
        systemLifeTimeValue.setAlignmentX(0.0F);
        systemLifeTimeValue.setMinimumSize(new java.awt.Dimension(100, 20));
        systemLifeTimeValue.setName("systemLifeTimeValue"); // NOI18N
        lifetimePanel.add(systemLifeTimeValue);

        jLabel1.setText("h");
        jLabel1.setName("jLabel1"); // NOI18N
        lifetimePanel.add(jLabel1);

        generalEvaluationParameters.add(lifetimePanel);

        generalPanel.add(generalEvaluationParameters);

        headerPresentationProperties.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.headerPresentationProperties.border.title")));
        headerPresentationProperties.setName("headerPresentationProperties"); // NOI18N
        headerPresentationProperties.setLayout(new java.awt.GridBagLayout());

        // Starting selected matters: the item listener fires only when the state actually changes,
        // so loading a true value later leaves the sub-options enabled without any event.
        showHeaderCheckBox.setSelected(true);
        showHeaderCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showHeaderCheckBox.text"));
        showHeaderCheckBox.setName("showHeaderCheckBox"); // NOI18N
        // Only the enabled flag of the sub-options changes; their checked states are kept, and the
        // Ok listener stores them even while they are disabled.
        showHeaderCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent arg0) {
                if (showHeaderCheckBox.isSelected()) {
                    showModelNameCheckBox.setEnabled(true);
                    showModelDescriptionCheckBox.setEnabled(true);
                    showLifetimeCheckBox.setEnabled(true);
                    showAlgorithmCheckBox.setEnabled(true);
                    showLastModificationCheckBox.setEnabled(true);
                } else {
                    showModelNameCheckBox.setEnabled(false);
                    showModelDescriptionCheckBox.setEnabled(false);
                    showLifetimeCheckBox.setEnabled(false);
                    showAlgorithmCheckBox.setEnabled(false);
                    showLastModificationCheckBox.setEnabled(false);
                }
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerPresentationProperties.add(showHeaderCheckBox, gridBagConstraints);

        showModelNameCheckBox.setSelected(true);
        showModelNameCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showModelNameCheckBox.text"));
        showModelNameCheckBox.setName("showModelNameCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The 20-pixel left inset indents each sub-option under the master checkbox.
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        headerPresentationProperties.add(showModelNameCheckBox, gridBagConstraints);

        showModelDescriptionCheckBox.setSelected(true);
        showModelDescriptionCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showModelDescriptionCheckBox.text"));
        showModelDescriptionCheckBox.setName("showModelDescriptionCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        headerPresentationProperties.add(showModelDescriptionCheckBox,
                gridBagConstraints);

        showLifetimeCheckBox.setSelected(true);
        showLifetimeCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showLifetimeCheckBox.text"));
        showLifetimeCheckBox.setName("showLifetimeCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows follow gridy, not add order, so the column reads name, description, last
        // modification, lifetime, algorithm.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        headerPresentationProperties.add(showLifetimeCheckBox, gridBagConstraints);

        showAlgorithmCheckBox.setSelected(true);
        showAlgorithmCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showAlgorithmCheckBox.text"));
        showAlgorithmCheckBox.setName("showAlgorithmCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        headerPresentationProperties.add(showAlgorithmCheckBox, gridBagConstraints);

        showLastModificationCheckBox.setSelected(true);
        showLastModificationCheckBox.setText(bundle.getString("ProjectPropertiesDialog.showLastModificationCheckBox.text"));
        showLastModificationCheckBox.setName("showLastModificationCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        headerPresentationProperties.add(showLastModificationCheckBox,
                gridBagConstraints);

        generalPanel.add(headerPresentationProperties);

        textPresentationProperties.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.textPresentationProperties.border.title")));
        textPresentationProperties.setName("textPresentationProperties"); // NOI18N
        textPresentationProperties.setLayout(new java.awt.GridBagLayout());

        shrinkTextCheckBox.setSelected(true);
        shrinkTextCheckBox.setText(bundle.getString("ProjectPropertiesDialog.shrinkTextCheckBox.text"));
        shrinkTextCheckBox.setName("shrinkTextCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spanning three columns lets the checkbox run across label, combo and button columns of
        // the rows below.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        textPresentationProperties.add(shrinkTextCheckBox, gridBagConstraints);

        projectLanguagesComboBox.setName("projectLanguagesComboBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        textPresentationProperties.add(projectLanguagesComboBox, gridBagConstraints);

        projectLanguageLabel.setText(bundle.getString("ProjectPropertiesDialog.projectLanguageLabel.text"));
        projectLanguageLabel.setName("projectLanguageLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 4);
        textPresentationProperties.add(projectLanguageLabel, gridBagConstraints);

        // Editable so a language missing from the predefined list can be typed; the typed text
        // comes back from getSelectedItem as a String.
        newLanguageComboBox.setEditable(true);
        newLanguageComboBox.setName("newLanguageComboBox"); // NOI18N
        newLanguageComboBox.setPreferredSize(new java.awt.Dimension(100, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        textPresentationProperties.add(newLanguageComboBox, gridBagConstraints);

        newLanguageLabel.setText(bundle.getString("ProjectPropertiesDialog.newLanguageLabel.text"));
        newLanguageLabel.setName("newLanguageLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 4);
        textPresentationProperties.add(newLanguageLabel, gridBagConstraints);

        addNewLanguageButton.setText(bundle.getString("ProjectPropertiesDialog.addNewLanguageButton.text"));
        addNewLanguageButton.setName("addNewLanguageButton"); // NOI18N
        // Adds a language immediately, independent of the Ok button, so a language added here
        // remains even if the dialog is later closed without Ok.
        addNewLanguageButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent evt) {
                // getSelectedItem returns null when nothing is chosen or typed; the instanceof
                // test rejects null and any non-String item and returns silently.
                final Object item = newLanguageComboBox.getSelectedItem();
                if (!(item instanceof String)) {
                    return;
                }
                final String selectedLangString = (String) item;
                // The project combo is only extended when Presenter accepts the language, keeping
                // it in step with the project; the entry stays in newLanguageComboBox in either
                // case.
                if (Presenter.addProjectLanguage(selectedLangString)) {
                    projectLanguagesComboBox.addItem(selectedLangString);
                }
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        textPresentationProperties.add(addNewLanguageButton, gridBagConstraints);

        generalPanel.add(textPresentationProperties);

        filler1.setName("filler1"); // NOI18N
        generalPanel.add(filler1);

        // Tabs appear in add order: General, architecture, event trees, fault trees, Markov
        // models.
        projectPropsTabbedPane.addTab("General", generalPanel);

        architecturePropertiesPanel.setName("architecturePropertiesPanel"); // NOI18N
        architecturePropertiesPanel.setLayout(new javax.swing.BoxLayout(architecturePropertiesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        ftConversionParametersPanel.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.ftConversionParametersPanel.border.title")));
        // Capping the height at 69 stops the BoxLayout from stretching this bordered panel;
        // filler5 below takes the remaining space.
        ftConversionParametersPanel.setMaximumSize(new java.awt.Dimension(32767, 69));
        ftConversionParametersPanel.setName("ftConversionParametersPanel"); // NOI18N
        ftConversionParametersPanel.setLayout(new javax.swing.BoxLayout(ftConversionParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        // Both conversion defaults are overwritten from Presenter once the layout is built.
        splitToSubtreesBelowActorsCheckBox.setSelected(true);
        splitToSubtreesBelowActorsCheckBox.setText(bundle.getString("ProjectPropertiesDialog.splitToSubtreesBelowActorsCheckBox.text"));
        splitToSubtreesBelowActorsCheckBox.setName("splitToSubtreesBelowActorsCheckBox"); // NOI18N
        ftConversionParametersPanel.add(splitToSubtreesBelowActorsCheckBox);

        createSubtreesForIdenticBranchesCheckBox.setSelected(true);
        createSubtreesForIdenticBranchesCheckBox.setText(bundle.getString("ProjectPropertiesDialog.createSubtreesForIdenticBranchesCheckBox.text"));
        createSubtreesForIdenticBranchesCheckBox.setName("createSubtreesForIdenticBranchesCheckBox"); // NOI18N
        ftConversionParametersPanel.add(createSubtreesForIdenticBranchesCheckBox);

        architecturePropertiesPanel.add(ftConversionParametersPanel);

        filler5.setName("filler5"); // NOI18N
        architecturePropertiesPanel.add(filler5);

        projectPropsTabbedPane.addTab(bundle.getString("ProjectPropertiesDialog.architecturePropertiesPanel.TabConstraints.tabTitle"),
                architecturePropertiesPanel);

        eventTreePropertiesPanel.setName("eventTreePropertiesPanel"); // NOI18N
        eventTreePropertiesPanel.setLayout(new javax.swing.BoxLayout(eventTreePropertiesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        etEvaluationParametersPanel.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.etEvaluationParametersPanel.border.title")));
        etEvaluationParametersPanel.setMaximumSize(new java.awt.Dimension(32767, 69));
        etEvaluationParametersPanel.setName("etEvaluationParametersPanel"); // NOI18N
        etEvaluationParametersPanel.setLayout(new javax.swing.BoxLayout(etEvaluationParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        // Neither event tree button starts selected, so if Presenter reports neither mode the
        // group stays empty and Ok leaves the stored mode alone.
        eventTreeModeGroup.add(calcTHRButton);
        calcTHRButton.setText("calculate THR for given acceptable risk");
        calcTHRButton.setName("calcTHRButton"); // NOI18N
        etEvaluationParametersPanel.add(calcTHRButton);

        eventTreeModeGroup.add(calcRiskButton);
        calcRiskButton.setText("calculate risk for given hazard frequency");
        calcRiskButton.setName("calcRiskButton"); // NOI18N
        etEvaluationParametersPanel.add(calcRiskButton);

        eventTreePropertiesPanel.add(etEvaluationParametersPanel);

        filler2.setName("filler2"); // NOI18N
        eventTreePropertiesPanel.add(filler2);

        projectPropsTabbedPane.addTab("Event Trees", eventTreePropertiesPanel);

        faultTreePropertiesPanel.setBorder(javax.swing.BorderFactory.
                createTitledBorder("Fault Tree Evaluation Parameters"));
        faultTreePropertiesPanel.setName("faultTreePropertiesPanel"); // NOI18N
        faultTreePropertiesPanel.setLayout(new javax.swing.BoxLayout(faultTreePropertiesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        evaluationModePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Evaluation Mode"));
        evaluationModePanel.setName("evaluationModePanel"); // NOI18N
        // GridLayout with 2 rows and 0 columns computes the column count from the component count,
        // so the two buttons stack vertically.
        evaluationModePanel.setLayout(new java.awt.GridLayout(2, 0));

        ftEvaluationModeGroup.add(ftQualitativeButton);
        ftQualitativeButton.setText("qualitative");
        ftQualitativeButton.setName("ftQualitativeButton"); // NOI18N
        evaluationModePanel.add(ftQualitativeButton);

        ftEvaluationModeGroup.add(ftQuantitativeButton);
        ftQuantitativeButton.setText(bundle.getString("ProjectPropertiesDialog.ftQuantitativeButton.text"));
        ftQuantitativeButton.setName("ftQuantitativeButton"); // NOI18N
        evaluationModePanel.add(ftQuantitativeButton);

        faultTreePropertiesPanel.add(evaluationModePanel);

        maxPisPanel.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.maxPisPanel.border.title")));
        maxPisPanel.setName("maxPisPanel"); // NOI18N

        maxPisLabel.setText(bundle.getString("ProjectPropertiesDialog.maxPisLabel.text"));
        maxPisLabel.setFocusable(false);
        maxPisLabel.setName("maxPisLabel"); // NOI18N
        maxPisPanel.add(maxPisLabel);

        maxPisValue.setColumns(8);
        maxPisValue.setHorizontalAlignment(JTextField.RIGHT);
        // Bundle text is only a placeholder until the loading step writes the stored maximum.
        maxPisValue.setText(bundle.getString("ProjectPropertiesDialog.maxPisValue.text"));
        maxPisValue.setAlignmentX(0.0F);
        maxPisValue.setMinimumSize(new java.awt.Dimension(100, 20));
        maxPisValue.setName("maxPisValue"); // NOI18N
        maxPisPanel.add(maxPisValue);

        faultTreePropertiesPanel.add(maxPisPanel);

        filler4.setName("filler4"); // NOI18N
        faultTreePropertiesPanel.add(filler4);

        projectPropsTabbedPane.addTab(bundle.getString("ProjectPropertiesDialog.faultTreePropertiesPanel.TabConstraints.tabTitle"),
                faultTreePropertiesPanel);

        markovModelPropertiesPanel.setName("markovModelPropertiesPanel"); // NOI18N
        markovModelPropertiesPanel.setLayout(new javax.swing.BoxLayout(markovModelPropertiesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        markovModelEvaluationParametersPanel.setBorder(javax.swing.BorderFactory.
                createTitledBorder(bundle.getString("ProjectPropertiesDialog.markovModelEvaluationParametersPanel.border.title")));
        markovModelEvaluationParametersPanel.setMaximumSize(new java.awt.Dimension(
                32767, 69));
        markovModelEvaluationParametersPanel.setName("markovModelEvaluationParametersPanel"); // NOI18N
        markovModelEvaluationParametersPanel.setLayout(new javax.swing.BoxLayout(markovModelEvaluationParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        markovFrequencyModeGroup.add(devideByAButton);
        // Because the group ignores setSelected(false), this button stays selected after loading
        // unless isMarkovDivideBy1MPOk() returns true; with both predicates false, Ok therefore
        // stores DEVIDE_BY_A.
        devideByAButton.setSelected(true);
        devideByAButton.setText(bundle.getString("ProjectPropertiesDialog.devideByAButton.text"));
        devideByAButton.setName("devideByAButton"); // NOI18N
        markovModelEvaluationParametersPanel.add(devideByAButton);

        markovFrequencyModeGroup.add(devideByPOkButton);
        devideByPOkButton.setText(bundle.getString("ProjectPropertiesDialog.devideByPOkButton.text"));
        devideByPOkButton.setName("devideByPOkButton"); // NOI18N
        markovModelEvaluationParametersPanel.add(devideByPOkButton);

        markovModelPropertiesPanel.add(markovModelEvaluationParametersPanel);

        filler3.setName("filler3"); // NOI18N
        markovModelPropertiesPanel.add(filler3);

        projectPropsTabbedPane.addTab(bundle.getString("ProjectPropertiesDialog.markovModelPropertiesPanel.TabConstraints.tabTitle"),
                markovModelPropertiesPanel);

        getContentPane().add(projectPropsTabbedPane);

        buttonPanel.setName("buttonPanel"); // NOI18N
        // One row with 0 columns and 5-pixel gaps, so further buttons would line up side by side.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        projectPropertiesOkButton.setText("Ok");
        projectPropertiesOkButton.setName("projectPropertiesOkButton"); // NOI18N
        // Copies every control's state to Presenter in one pass, then refreshes and disposes;
        // nothing is validated beyond the two numeric parses.
        projectPropertiesOkButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent evt) {

                // project
                Presenter.renameProject(nameTextField.getText());
                // Name and description are stored as typed, including empty text; the lifetime
                // falls back to 10000.0 when the text is not a number, e.g. "abc" gives 10000.0
                // plus a status message.
                Presenter.setProjectDescription(descriptionTextArea.getText());
                Presenter.setSystemLifeTime(
                        parseDoubleOrDefault(systemLifeTimeValue.getText(), 10000.0));

                // view
                Presenter.setShowHeader(showHeaderCheckBox.isSelected());
                // Sub-options are stored with their checked state even when disabled because the
                // header is off.
                Presenter.setShowModelName(showModelNameCheckBox.isSelected());
                Presenter.setShowModelDescription(showModelDescriptionCheckBox.isSelected());
                Presenter.setShowLifetime(showLifetimeCheckBox.isSelected());
                Presenter.setShowAlgorithm(showAlgorithmCheckBox.isSelected());
                Presenter.setShowLastModification(showLastModificationCheckBox.isSelected());
                Presenter.setShrinkText(shrinkTextCheckBox.isSelected());
                // With an empty language list getSelectedItem returns null, and the cast passes
                // that null on unchanged.
                Presenter.setSelectedLanguage((String) projectLanguagesComboBox.getSelectedItem());

                // architecture
                Presenter.setSplitToSubtreesBelowActors(splitToSubtreesBelowActorsCheckBox.isSelected());
                Presenter.setCreateSubtreesForIdenticBranches(createSubtreesForIdenticBranchesCheckBox.isSelected());

                // event trees
                if (calcRiskButton.isSelected()) {
                    // The group allows at most one selection; if neither button is selected no
                    // setter runs and the previous event tree mode is kept.
                    Presenter.setEventTreeMode(EventTreeModes.CALC_RISK);
                } else if (calcTHRButton.isSelected()) {
                    Presenter.setEventTreeMode(EventTreeModes.CALC_THR);
                }
                // fault trees
                if (ftQualitativeButton.isSelected()) {
                    // As with event trees, an empty group means the fault tree evaluation type is
                    // left unchanged.
                    Presenter.setFaultTreeEvaluationType(CFaultTree$FTEvaluationTypes.QUALITATIVE);
                } else if (ftQuantitativeButton.isSelected()) {
                    Presenter.setFaultTreeEvaluationType(CFaultTree$FTEvaluationTypes.QUANTITATIVE);
                }
                // Text that is not a plain decimal int, such as "2,000", "1e3" or the out-of-range
                // "3000000000", becomes 1000.
                Presenter.setMaxCutSetsShown(parseIntOrDefault(maxPisValue.getText(), 1000));

                // markov models
                if (devideByAButton.isSelected()) {
                    // The Markov group always has a selection because devideByAButton starts
                    // selected, so one of the two branches always runs.
                    Presenter.setMarkovFrequencyMode(MarkovFrequencyModes.DEVIDE_BY_A);
                } else if (devideByPOkButton.isSelected()) {
                    Presenter.setMarkovFrequencyMode(MarkovFrequencyModes.DEVIDE_BY_1MP_OK);
                }

                // Refreshing before dispose lets the active view pick up the new settings; dispose
                // then closes the modal dialog and returns control to the code that showed it.
                Presenter.refreshActivePresenter();
                dispose();
            }

        });
        buttonPanel.add(projectPropertiesOkButton);

        getContentPane().add(buttonPanel);
        // This first pack sizes the dialog with default texts so it can be centred; the later pack
        // only resizes, keeping the top-left corner computed here.
        pack();
        // Centres the dialog over the parent frame, or on the screen when the parent is null.
        super.setLocationRelativeTo(parent);

        //
        // complete dialog with data from the current project
        //
        // project
        pathField.setText(Presenter.getProjectDirectory().getAbsolutePath());
        nameTextField.setText(Presenter.getProjectName());
        descriptionTextArea.setText(Presenter.getProjectDescription());
        // String.valueOf writes forms such as "100000.0" or "1.0E7", both of which Double.valueOf
        // reads back unchanged on Ok.
        systemLifeTimeValue.setText(String.valueOf(Presenter.getSystemLifeTime()));

        // architecture, event trees and fault trees
        splitToSubtreesBelowActorsCheckBox.setSelected(Presenter.isSplitToSubtreesBelowActors());
        createSubtreesForIdenticBranchesCheckBox.setSelected(Presenter.isCreateSubtreesForIdenticBranches());
        // Given the group rule, the button whose predicate is true ends up selected; if both
        // predicates are false, neither is, since none was preselected.
        calcRiskButton.setSelected(Presenter.isEventTreeRisk());
        calcTHRButton.setSelected(Presenter.isEventTreeThreshold());
        ftQualitativeButton.setSelected(Presenter.isFaultTreeQualitative());
        ftQuantitativeButton.setSelected(Presenter.isFaultTreeQuantitative());
        // The int is written as plain decimal, which Integer.valueOf reads back on Ok.
        maxPisValue.setText(String.valueOf(Presenter.getMaxCutSetsShown()));

        // markov models
        devideByAButton.setSelected(Presenter.isMarkovDivideByA());
        // Setting devideByAButton false above has no effect inside the group; only a true value
        // here moves the selection.
        devideByPOkButton.setSelected(Presenter.isMarkovDivideBy1MPOk());

        // view
        showHeaderCheckBox.setSelected(Presenter.isShowHeader());
        // Loading the header flag just above runs its listener only for a false value, which
        // disables these sub-options; their loaded checked states apply regardless.
        showModelNameCheckBox.setSelected(Presenter.isShowModelName());
        showModelDescriptionCheckBox.setSelected(Presenter.isShowModelDescription());
        showLastModificationCheckBox.setSelected(Presenter.isShowLastModification());
        showLifetimeCheckBox.setSelected(Presenter.isShowLifetime());
        showAlgorithmCheckBox.setSelected(Presenter.isShowAlgorithm());
        shrinkTextCheckBox.setSelected(Presenter.isShrinkText());

        // get lang strings of project
        final List<String> projLangStrs = Presenter.getProjectLanguageStrings();
        for (final String projLangStr : projLangStrs) {
            // The combo's default model selects the first item added, so a non-empty list always
            // leaves a selection.
            projectLanguagesComboBox.addItem(projLangStr);
        }
        // indexOf gives -1 when the selected language is not in the list; the first item then
        // stays selected, e.g. list [en, de] with selection fr keeps en.
        final int selectedLangIdx = Presenter.getProjectLanguageStrings().indexOf(Presenter.getSelectedLanguageString());
        if (selectedLangIdx >= 0) {
            projectLanguagesComboBox.setSelectedIndex(selectedLangIdx);
        }
        // get names of predefined languages
        for (final String preDefLang : Presenter.predefinedLanguageStrings) {
            // Only predefined languages the project lacks are offered, compared by equals;
            // predefined [en, de, fr] with project [en] offers de and fr.
            if (!projLangStrs.contains(preDefLang)) {
                newLanguageComboBox.addItem(preDefLang);
            }
        }

        // Resizes after the real data is in; the location set earlier is kept.
        pack();
    }

    /**
     * Returns the double value of the given String, or 10000.0 if the String
     * is not a valid double.
     */
    static double parseDoubleOrDefault(final String value,
            final double defaultValue) {
        // Double.valueOf trims surrounding whitespace and accepts signs, exponents, hex forms, NaN
        // and Infinity, so " 1e5 " yields 100000.0.
        double doubleValue;
        try {
            doubleValue = Double.valueOf(value).doubleValue();
        } catch (final NumberFormatException nfe) {
            // Only NumberFormatException is caught; the result becomes 10000.0 and the status bar
            // reports that value.
            doubleValue = 10000.0;
            MainWindow.setStatusText("Error: Not a double value. Set to " +
                    Double.toString(doubleValue) + ".");
        }
        return doubleValue;
    }

    /**
     * Returns the int value of the given String, or 1000 if the String is not
     * a valid integer.
     */
    static int parseIntOrDefault(final String value,
            final int defaultValue) {
        int intValue;
        try {
            // Integer.valueOf accepts only an optional sign and decimal digits, without trimming,
            // so " 5", "1.5" and any value beyond the int range such as "3000000000" all throw.
            intValue = Integer.valueOf(value).intValue();
        } catch (final NumberFormatException nfe) {
            // The result becomes 1000 and the status bar reports that value.
            intValue = 1000;
            MainWindow.setStatusText("Error: Not a integer value. Set to " +
                    Integer.toString(intValue) + ".");
        }
        return intValue;
    }

}
