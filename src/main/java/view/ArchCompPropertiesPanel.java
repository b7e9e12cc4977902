/*
 * Builds and drives a Swing panel for viewing and editing one architecture component and one of
 * its parts. Four areas are stacked from top to bottom: a component section, an empty background
 * panel, a part section and a tall spacer. updateDisplayedProperties copies model state into the
 * widgets and stores the ArchitecturePresenter, so it has to run before user edits can be
 * delivered. The listeners wired in the constructor then send each user edit to that presenter.
 * The shared suppressEvents flag is raised whenever the panel sets widgets itself, so those
 * programmatic changes are not sent back as edits. The symbol and generic basic event choosers
 * appear for every part, while the fail type and output groups appear only for inputs and for
 * certain outputs.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CGenericBasicEvent;
import model.CPackage;
import model.architecture.CArchCompPart;
import model.architecture.CArchComponent;
import model.architecture.CArchComponent$ComponentClasses;
import model.architecture.CNet;
import model.architecture.Input;
import model.architecture.Output;
import model.architecture.Output$OutputTypes;

import presenter.ArchitecturePresenter;
import presenter.ArchitecturePresenter$CompStringValues;
import presenter.ArchitecturePresenter$InputFailTypeButtons;
import presenter.ArchitecturePresenter$OutputLevelButtons;
import presenter.Presenter;
import model.architecture.CNet$NetTypes;

public class ArchCompPropertiesPanel extends JPanel {

    /**
     * Receives every forwarded edit. It stays null until updateDisplayedProperties assigns it, and
     * each later call replaces it, so the listeners always talk to the presenter of the part shown
     * last.
     */
    ArchitecturePresenter presenter;
    /**
     * Nested editor for the part's generic basic event. It is placed at the bottom of the part
     * section and is made visible only when the displayed part has an event.
     */
    private final GenericBasicEventPropertiesPanel gbePropertiesPanel;

    /**
     * Model objects passed to the last updateDisplayedProperties call; within this class they are
     * read only inside that call.
     */
    private CArchComponent component = null;
    private CArchCompPart part = null;

    /**
     * Guard read by every listener. While it is true, widget changes count as the panel's own
     * updates and nothing is sent to the presenter. It starts true so that the default selections
     * made during construction stay local, and the constructor clears it as its last step. It is a
     * plain flag, not a counter, so any code that raises and then lowers it leaves it false, even
     * if an outer caller had already raised it.
     */
    boolean suppressEvents = true;

    private JPanel backgroundPanel;
    private JLabel classLabel;
    private JLabel classText;
    JTextArea descriptionTextArea;
    JTextField compNameField;
    JTextField compPartNameField;
    private JPanel compPartPanel;
    private JPanel componentPanel;
    private ButtonGroup buttonGroup;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScrollPane;
    private JButton editFailureFunctionButton;
    private JPanel failureEventPanel;
    JComboBox gbeNameComboBox;
    private JLabel gbeNameLabel;
    private ButtonGroup gbeScopeGroup;
    private JPanel gbeSelectionPanel;
    JRadioButton globalPackRadioButton;
    private ButtonGroup inputFailTypeGroup;
    private JPanel inputFailTypePanel;
    private JPanel spacerPanel;
    JRadioButton localPackRadioButton;
    private JLabel nameLabel;
    JRadioButton noDangerousButton;
    JRadioButton noSafeButton;
    private JLabel outputFailureFunctionLabel;
    private JPanel outputFailureFunctionPanel;
    private ButtonGroup outputLevelGroup;
    private JPanel outputLevelPanel;
    private JLabel packageNameLabel;
    private JLabel partNameLabel;
    JRadioButton safeHighButton;
    JRadioButton safeHighOpenButton;
    JRadioButton safeLowButton;
    JRadioButton safeLowOpenButton;
    JRadioButton safeOpenButton;
    JCheckBox showCompNameCheckBox;
    JCheckBox showPartNameCheckBox;
    JRadioButton strongHighButton;
    JRadioButton strongLowButton;
    private JLabel symbolLibLabel;
    JComboBox symbolLibNameComboBox;
    JComboBox symbolNameComboBox;
    private JLabel symbolNameLabel;
    private JPanel symbolPanel;
    JRadioButton weakHighButton;
    JRadioButton weakLowButton;
    JRadioButton weakUnknownButton;

    /**
     * Creates every widget up front, then configures and adds them section by section. The order
     * of the add calls on this vertical BoxLayout fixes the on-screen order: component section,
     * background panel, part section, spacer. The default selections (no safe input, weak unknown
     * output, local scope) are made here while the flag is still raised, so they reach no
     * presenter.
     */
    public ArchCompPropertiesPanel() {
        gbePropertiesPanel = new GenericBasicEventPropertiesPanel();
        buttonGroup = new ButtonGroup();
        inputFailTypeGroup = new ButtonGroup();
        gbeScopeGroup = new ButtonGroup();
        outputLevelGroup = new ButtonGroup();
        componentPanel = new JPanel();
        nameLabel = new JLabel();
        descriptionLabel = new JLabel();
        compNameField = new JTextField();
        descriptionScrollPane = new JScrollPane();
        descriptionTextArea = new JTextArea();
        classLabel = new JLabel();
        classText = new JLabel();
        backgroundPanel = new JPanel();
        compPartPanel = new JPanel();
        symbolPanel = new JPanel();
        partNameLabel = new JLabel();
        compPartNameField = new JTextField();
        symbolLibLabel = new JLabel();
        symbolLibNameComboBox = new JComboBox<String>();
        symbolNameLabel = new JLabel();
        symbolNameComboBox = new JComboBox<String>();
        showCompNameCheckBox = new JCheckBox();
        showPartNameCheckBox = new JCheckBox();
        inputFailTypePanel = new JPanel();
        noSafeButton = new JRadioButton();
        noDangerousButton = new JRadioButton();
        safeLowButton = new JRadioButton();
        safeHighButton = new JRadioButton();
        safeOpenButton = new JRadioButton();
        safeLowOpenButton = new JRadioButton();
        safeHighOpenButton = new JRadioButton();
        outputLevelPanel = new JPanel();
        weakUnknownButton = new JRadioButton();
        weakLowButton = new JRadioButton();
        weakHighButton = new JRadioButton();
        strongLowButton = new JRadioButton();
        strongHighButton = new JRadioButton();
        outputFailureFunctionPanel = new JPanel();
        outputFailureFunctionLabel = new JLabel();
        editFailureFunctionButton = new JButton();
        failureEventPanel = new JPanel();
        gbeSelectionPanel = new JPanel();
        packageNameLabel = new JLabel();
        globalPackRadioButton = new JRadioButton();
        localPackRadioButton = new JRadioButton();
        gbeNameLabel = new JLabel();
        gbeNameComboBox = new JComboBox<String>();
        spacerPanel = new JPanel();

        setName("Form"); // NOI18N
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Titles and most labels come from the view/Bundle resource. ResourceBundle.getString
        // throws MissingResourceException for an absent key, so every key used below must exist in
        // that bundle. The Name and Description labels, and the net-type button texts set later,
        // are literal text instead.
        ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle");
        componentPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.componentProperties.border.title"))); // NOI18N
        componentPanel.setName("componentProperties"); // NOI18N
        componentPanel.setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        nameLabel.setName("nameLabel"); // NOI18N
        // Component section grid: row 0 holds the class caption and value, row 1 the name and row
        // 2 the description. Labels sit in column 0 and editors in column 1. A fresh constraints
        // object is made before each add so that fill, anchor and insets from the previous cell do
        // not carry over.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 4, 4);
        componentPanel.add(nameLabel, gridBagConstraints);

        descriptionLabel.setText("Description");
        descriptionLabel.setName("descriptionLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(4, 0, 0, 4);
        componentPanel.add(descriptionLabel, gridBagConstraints);

        compNameField.setAlignmentX(0.0F);
        compNameField.setName("compNameTextField"); // NOI18N
        // The component name is committed only when Enter fires the action event; typing alone
        // sends nothing. After the commit, focus moves on to the description so the user can keep
        // editing.
        compNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (suppressEvents == false) {
                    presenter.compStringValueChanged(ArchitecturePresenter$CompStringValues.COMPNAME, compNameField.getText());
                    descriptionTextArea.requestFocus();
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        componentPanel.add(compNameField, gridBagConstraints);

        // The scroll pane, not the text area, occupies the grid cell, so its minimum and preferred
        // sizes decide how much room the description gets. The five rows by thirty columns only
        // set the text area's own size inside the viewport.
        descriptionScrollPane.setMinimumSize(new Dimension(180, 80));
        descriptionScrollPane.setName("descriptionScrollPane"); // NOI18N
        descriptionScrollPane.setPreferredSize(new Dimension(200, 100));

        descriptionTextArea.setColumns(30);
        descriptionTextArea.setFont(new Font("Tahoma", 0, 11)); // NOI18N
        descriptionTextArea.setRows(5);
        descriptionTextArea.setBorder(BorderFactory.createEtchedBorder());
        descriptionTextArea.setMinimumSize(new Dimension(170, 80));
        descriptionTextArea.setName("compDescriptionTextArea"); // NOI18N
        descriptionScrollPane.setViewportView(descriptionTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Non-zero weights make this the only cell of the component grid that takes extra width
        // and height when the panel grows.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        componentPanel.add(descriptionScrollPane, gridBagConstraints);

        classLabel.setText(bundle.getString("ArchCompPropertiesPanel.classLabel.text")); // NOI18N
        classLabel.setName("classLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        componentPanel.add(classLabel, gridBagConstraints);

        classText.setText(bundle.getString("ArchCompPropertiesPanel.classText.text")); // NOI18N
        classText.setName("classText"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        componentPanel.add(classText, gridBagConstraints);

        add(componentPanel);

        // Empty panel; nothing is added to it here. Both size overrides below count it as zero by
        // zero.
        backgroundPanel.setName("backgroundColor"); // NOI18N
        backgroundPanel.setLayout(new BorderLayout());
        add(backgroundPanel);

        // Part section: a vertical stack of the symbol, input fail type, output level, output
        // failure function and event selection panels. The nested event properties panel is
        // appended to it last, near the end of the constructor.
        compPartPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.compPartProperties.border.title"))); // NOI18N
        compPartPanel.setName("compPartProperties"); // NOI18N
        compPartPanel.setOpaque(false);
        compPartPanel.setLayout(new BoxLayout(compPartPanel, BoxLayout.PAGE_AXIS));

        symbolPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.symbolPanel.border.title"))); // NOI18N
        symbolPanel.setName("symbolPanel"); // NOI18N
        symbolPanel.setLayout(new GridBagLayout());

        partNameLabel.setText(bundle.getString("ArchCompPropertiesPanel.partNameLabel.text")); // NOI18N
        partNameLabel.setName("partNameLabel"); // NOI18N
        // Symbol grid: part name in row 0, library in row 1 and symbol in row 2. The two show-name
        // checkboxes sit in rows 3 and 4 under the editor column.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 4, 4);
        symbolPanel.add(partNameLabel, gridBagConstraints);

        compPartNameField.setColumns(20);
        compPartNameField.setAlignmentX(0.0F);
        compPartNameField.setName("compPartNameTextField"); // NOI18N
        // Like the component name, the part name is committed only on Enter, but here focus stays
        // in the field.
        compPartNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (suppressEvents == false) {
                    presenter.compStringValueChanged(ArchitecturePresenter$CompStringValues.PARTNAME, compPartNameField.getText());
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        symbolPanel.add(compPartNameField, gridBagConstraints);

        symbolLibLabel.setText(bundle.getString("ArchCompPropertiesPanel.symbolLibLabel.text")); // NOI18N
        symbolLibLabel.setName("symbolLibLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        symbolPanel.add(symbolLibLabel, gridBagConstraints);

        symbolLibNameComboBox.setMaximumRowCount(20);
        symbolLibNameComboBox.setName("symbolLibNameComboBox"); // NOI18N
        // A library change rebuilds the symbol list for the newly selected library. The flag is
        // raised meanwhile because removeAllItems and addItem can change the symbol box's
        // selection, and that would otherwise reach symbolNameComboBoxStateChanged with a symbol
        // the user never picked. The null entry goes in first, and the combo model auto-selects
        // only a non-null first item, so the rebuilt list starts with no symbol chosen. A library
        // change by itself sends nothing to the presenter.
        symbolLibNameComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false) {
                    suppressEvents = true;
                    SortedSet<String> symbolNames = presenter.getSortedSymbolNamesList((String) symbolLibNameComboBox.getSelectedItem());
                    symbolNameComboBox.removeAllItems();
                    symbolNameComboBox.addItem(null);
                    for (String symName : symbolNames) {
                        symbolNameComboBox.addItem(symName);
                    }
                    suppressEvents = false;
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        symbolPanel.add(symbolLibNameComboBox, gridBagConstraints);

        symbolNameLabel.setText(bundle.getString("ArchCompPropertiesPanel.symbolNameLabel.text")); // NOI18N
        symbolNameLabel.setName("symbolNameLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        symbolPanel.add(symbolNameLabel, gridBagConstraints);

        symbolNameComboBox.setMaximumRowCount(20);
        symbolNameComboBox.setName("symbolNameComboBox"); // NOI18N
        symbolNameComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // the empty first entry selects nothing
                if (suppressEvents == false && symbolNameComboBox.getSelectedItem() != null) {
                    // The presenter receives the library and the symbol together. The flag stays
                    // raised during the call, so any change the call makes to this panel's widgets
                    // is not forwarded again.
                    suppressEvents = true;
                    presenter.symbolNameComboBoxStateChanged((String) symbolLibNameComboBox.getSelectedItem(), (String) symbolNameComboBox.getSelectedItem());
                    suppressEvents = false;
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        symbolPanel.add(symbolNameComboBox, gridBagConstraints);

        showCompNameCheckBox.setText(bundle.getString("ArchCompPropertiesPanel.showCompNameCheckBox.text")); // NOI18N
        showCompNameCheckBox.setName("showCompNameCheckBox"); // NOI18N
        // Checkbox listeners fire on both checking and unchecking and send the new state each
        // time. Toggles made by updateDisplayedProperties are silenced by the flag.
        showCompNameCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false) {
                    presenter.setShowCompName(showCompNameCheckBox.isSelected());
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        symbolPanel.add(showCompNameCheckBox, gridBagConstraints);

        showPartNameCheckBox.setText(bundle.getString("ArchCompPropertiesPanel.showPartNameCheckBox.text")); // NOI18N
        showPartNameCheckBox.setName("showPartNameCheckBox"); // NOI18N
        showPartNameCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false) {
                    presenter.setShowPartName(showPartNameCheckBox.isSelected());
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        symbolPanel.add(showPartNameCheckBox, gridBagConstraints);

        compPartPanel.add(symbolPanel);

        inputFailTypePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.inputFailTypePanel.border.title"))); // NOI18N
        inputFailTypePanel.setName("inputFailTypePanel"); // NOI18N
        inputFailTypePanel.setLayout(new GridBagLayout());

        // The seven fail type buttons share one group, so choosing one deselects the previous one.
        // Each listener acts only when its own button becomes selected, so the old button's
        // deselection sends nothing and one switch makes exactly one setInputFailType call.
        inputFailTypeGroup.add(noSafeButton);
        noSafeButton.setSelected(true);
        noSafeButton.setText(bundle.getString("ArchCompPropertiesPanel.noSafeButton.text")); // NOI18N
        noSafeButton.setFocusPainted(false);
        noSafeButton.setName("noSafeButton"); // NOI18N
        noSafeButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && noSafeButton.isSelected()) {
                    // The button constants are named differently from the model's fail types.
                    // updateDisplayedProperties maps the other way; for example, model NO_DANG
                    // selects noDangerousButton, and that button sends NODANG.
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.NOSAFE);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(noSafeButton, gridBagConstraints);

        inputFailTypeGroup.add(noDangerousButton);
        noDangerousButton.setText(bundle.getString("ArchCompPropertiesPanel.noDangerousButton.text")); // NOI18N
        noDangerousButton.setFocusPainted(false);
        noDangerousButton.setName("noDangerousButton"); // NOI18N
        noDangerousButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && noDangerousButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.NODANG);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(noDangerousButton, gridBagConstraints);

        inputFailTypeGroup.add(safeLowButton);
        safeLowButton.setText(bundle.getString("ArchCompPropertiesPanel.safeLowButton.text")); // NOI18N
        safeLowButton.setFocusPainted(false);
        safeLowButton.setName("safeLowButton"); // NOI18N
        safeLowButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && safeLowButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.SAFELOW);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(safeLowButton, gridBagConstraints);

        inputFailTypeGroup.add(safeHighButton);
        safeHighButton.setText(bundle.getString("ArchCompPropertiesPanel.safeHighButton.text")); // NOI18N
        safeHighButton.setFocusPainted(false);
        safeHighButton.setName("safeHighButton"); // NOI18N
        safeHighButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && safeHighButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.SAFEHIGH);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(safeHighButton, gridBagConstraints);

        inputFailTypeGroup.add(safeOpenButton);
        safeOpenButton.setText(bundle.getString("ArchCompPropertiesPanel.safeOpenButton.text")); // NOI18N
        safeOpenButton.setFocusPainted(false);
        safeOpenButton.setName("safeOpenButton"); // NOI18N
        safeOpenButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && safeOpenButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.SAFEOPEN);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(safeOpenButton, gridBagConstraints);

        inputFailTypeGroup.add(safeLowOpenButton);
        safeLowOpenButton.setText(bundle.getString("ArchCompPropertiesPanel.safeLowOpenButton.text")); // NOI18N
        safeLowOpenButton.setFocusPainted(false);
        safeLowOpenButton.setName("safeLowOpenButton"); // NOI18N
        safeLowOpenButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && safeLowOpenButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.SAFELOWOPEN);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(safeLowOpenButton, gridBagConstraints);

        inputFailTypeGroup.add(safeHighOpenButton);
        safeHighOpenButton.setText(bundle.getString("ArchCompPropertiesPanel.safeHighOpenButton.text")); // NOI18N
        safeHighOpenButton.setFocusPainted(false);
        safeHighOpenButton.setName("safeHighOpenButton"); // NOI18N
        safeHighOpenButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && safeHighOpenButton.isSelected()) {
                    presenter.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.SAFEHIGHOPEN);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputFailTypePanel.add(safeHighOpenButton, gridBagConstraints);

        compPartPanel.add(inputFailTypePanel);

        outputLevelPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.outputLevelPanel.border.title"))); // NOI18N
        outputLevelPanel.setName("outputLevelPanel"); // NOI18N
        outputLevelPanel.setLayout(new GridBagLayout());

        // The output level buttons follow the same one-call-per-switch rule as the fail type
        // group. Weak unknown is the default, and it is also what updateDisplayedProperties
        // selects for any level it does not list.
        outputLevelGroup.add(weakUnknownButton);
        weakUnknownButton.setSelected(true);
        weakUnknownButton.setText(bundle.getString("ArchCompPropertiesPanel.weakUnknownButton.text")); // NOI18N
        weakUnknownButton.setFocusPainted(false);
        weakUnknownButton.setName("weakUnknownButton"); // NOI18N
        weakUnknownButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && weakUnknownButton.isSelected()) {
                    presenter.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.WEAK_UNKNOWN);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        outputLevelPanel.add(weakUnknownButton, gridBagConstraints);

        outputLevelGroup.add(weakLowButton);
        weakLowButton.setText(bundle.getString("ArchCompPropertiesPanel.weakLowButton.text")); // NOI18N
        weakLowButton.setFocusPainted(false);
        weakLowButton.setName("weakLowButton"); // NOI18N
        weakLowButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && weakLowButton.isSelected()) {
                    presenter.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.WEAK_LOW);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        outputLevelPanel.add(weakLowButton, gridBagConstraints);

        outputLevelGroup.add(weakHighButton);
        weakHighButton.setText(bundle.getString("ArchCompPropertiesPanel.weakHighButton.text")); // NOI18N
        weakHighButton.setFocusPainted(false);
        weakHighButton.setName("weakHighButton"); // NOI18N
        weakHighButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && weakHighButton.isSelected()) {
                    presenter.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.WEAK_HIGH);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        outputLevelPanel.add(weakHighButton, gridBagConstraints);

        outputLevelGroup.add(strongLowButton);
        strongLowButton.setText(bundle.getString("ArchCompPropertiesPanel.strongLowButton.text")); // NOI18N
        strongLowButton.setFocusPainted(false);
        strongLowButton.setName("strongLowButton"); // NOI18N
        strongLowButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && strongLowButton.isSelected()) {
                    presenter.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.STRONG_LOW);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        outputLevelPanel.add(strongLowButton, gridBagConstraints);

        outputLevelGroup.add(strongHighButton);
        strongHighButton.setText(bundle.getString("ArchCompPropertiesPanel.strongHighButton.text")); // NOI18N
        strongHighButton.setFocusPainted(false);
        strongHighButton.setName("strongHighButton"); // NOI18N
        strongHighButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false && strongHighButton.isSelected()) {
                    presenter.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.STRONG_HIGH);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        outputLevelPanel.add(strongHighButton, gridBagConstraints);

        compPartPanel.add(outputLevelPanel);

        // Shows the part's failure function text next to a button that passes editing over to the
        // presenter. updateDisplayedProperties makes this panel visible only for outputs of
        // CONTROL components.
        outputFailureFunctionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.outputFailureFunctionPanel.border.title"))); // NOI18N
        outputFailureFunctionPanel.setName("outputFailureFunctionPanel"); // NOI18N

        outputFailureFunctionLabel.setBackground(new Color(255, 255, 255));
        outputFailureFunctionLabel.setText(bundle.getString("ArchCompPropertiesPanel.outputFailureFunctionLabel.text")); // NOI18N
        outputFailureFunctionLabel.setName("outputFailureFunctionLabel"); // NOI18N
        outputFailureFunctionPanel.add(outputFailureFunctionLabel);

        editFailureFunctionButton.setText(bundle.getString("ArchCompPropertiesPanel.editFailureFunctionButton.text")); // NOI18N
        editFailureFunctionButton.setName("editFailureFunctionButton"); // NOI18N
        // setOutputFailureFunction takes no arguments. The label beside the button is refreshed
        // only by the next updateDisplayedProperties call.
        editFailureFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (suppressEvents == false) {
                    presenter.setOutputFailureFunction();
                }
            }
        });
        outputFailureFunctionPanel.add(editFailureFunctionButton);

        compPartPanel.add(outputFailureFunctionPanel);

        failureEventPanel.setName("failureEventPanel"); // NOI18N
        failureEventPanel.setLayout(new BoxLayout(failureEventPanel, BoxLayout.PAGE_AXIS));

        // Event selection grid: the scope label and the global and local buttons fill row 0. The
        // event name box fills row 1 and spans both button columns.
        gbeSelectionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ArchCompPropertiesPanel.gbeSelectionlPanel.border.title"))); // NOI18N
        gbeSelectionPanel.setName("gbeSelectionlPanel"); // NOI18N
        gbeSelectionPanel.setLayout(new GridBagLayout());

        packageNameLabel.setText(bundle.getString("ArchCompPropertiesPanel.packageNameLabel.text")); // NOI18N
        packageNameLabel.setName("packageNameLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        gbeSelectionPanel.add(packageNameLabel, gridBagConstraints);

        gbeScopeGroup.add(globalPackRadioButton);
        globalPackRadioButton.setText(bundle.getString("ArchCompPropertiesPanel.globalPackRadioButton.text")); // NOI18N
        // The scope buttons take no keyboard focus, so clicking one leaves focus where it was.
        globalPackRadioButton.setFocusable(false);
        globalPackRadioButton.setName("globalPackRadioButton"); // NOI18N
        // Switching scope rebuilds the event name list for the newly selected scope and then
        // clears the selection, so no event is chosen until the user picks one. The flag keeps
        // both the rebuild and the cleared selection away from gbeNameComboBoxStateChanged. The
        // switch alone makes no presenter call.
        globalPackRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if (suppressEvents == false && globalPackRadioButton.isSelected()) {
                    suppressEvents = true;
                    refreshGbeNameList();
                    gbeNameComboBox.setSelectedIndex(-1);
                    suppressEvents = false;
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gbeSelectionPanel.add(globalPackRadioButton, gridBagConstraints);

        gbeScopeGroup.add(localPackRadioButton);
        // Local scope is the starting choice; updateDisplayedProperties chooses the scope again
        // for every part it shows.
        localPackRadioButton.setSelected(true);
        localPackRadioButton.setText(bundle.getString("ArchCompPropertiesPanel.localPackRadioButton.text")); // NOI18N
        localPackRadioButton.setFocusable(false);
        localPackRadioButton.setName("localPackRadioButton"); // NOI18N
        localPackRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if (suppressEvents == false && localPackRadioButton.isSelected()) {
                    suppressEvents = true;
                    refreshGbeNameList();
                    gbeNameComboBox.setSelectedIndex(-1);
                    suppressEvents = false;
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gbeSelectionPanel.add(localPackRadioButton, gridBagConstraints);

        gbeNameLabel.setText(bundle.getString("ArchCompPropertiesPanel.gbeNameLabel.text")); // NOI18N
        gbeNameLabel.setName("gbeNameLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        gbeSelectionPanel.add(gbeNameLabel, gridBagConstraints);

        gbeNameComboBox.setMaximumRowCount(20);
        gbeNameComboBox.setName("gbeNameComboBox"); // NOI18N
        gbeNameComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (suppressEvents == false) {
                    presenter.gbeNameComboBoxStateChanged((String) gbeNameComboBox.getSelectedItem());
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        gbeSelectionPanel.add(gbeNameComboBox, gridBagConstraints);

        failureEventPanel.add(gbeSelectionPanel);

        compPartPanel.add(failureEventPanel);

        add(compPartPanel);

        // The spacer's 32000 pixel preferred height makes the vertical BoxLayout give it the
        // leftover space, so the sections above stay packed at the top. Its GroupLayout holds no
        // children, only flexible gaps. Both size overrides leave the spacer out, so that height
        // never shows up in the reported size.
        spacerPanel.setEnabled(false);
        spacerPanel.setFocusable(false);
        spacerPanel.setName("jPanel1"); // NOI18N
        spacerPanel.setPreferredSize(new Dimension(10, 32000));
        spacerPanel.setRequestFocusEnabled(false);
        spacerPanel.setVerifyInputWhenFocusTarget(false);

        GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(spacerPanelLayout);
        spacerPanelLayout.setHorizontalGroup(
            spacerPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 246, Short.MAX_VALUE)
            );
        spacerPanelLayout.setVerticalGroup(
            spacerPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            );

        add(spacerPanel);

        // Added to the part section rather than to this panel. So although it is added after the
        // spacer, it appears below the event selection panel inside the part section.
        compPartPanel.add(gbePropertiesPanel);

        // Unlike the name fields, the description is sent on every insertion and removal, that is
        // per keystroke, and the DocumentEvent itself is passed on. The null check covers typing
        // before any updateDisplayedProperties call. setText in that method replaces the text
        // through a removal and an insertion, both silenced by the flag.
        descriptionTextArea.getDocument().addDocumentListener(new DocumentListener() {
            // Attribute changes bring no text change to this plain text area, so nothing is sent.
            @Override
            public void changedUpdate(DocumentEvent event) {
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                if (suppressEvents == false && presenter != null) {
                    presenter.setComponentDescription(event);
                }
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                if (suppressEvents == false && presenter != null) {
                    presenter.setComponentDescription(event);
                }
            }
        });

        // From here on, user edits are forwarded. Every default selection above was made while the
        // flag was still raised from its field initializer.
        suppressEvents = false;

    }

    /**
     * regenerates panel values for the given component part
     *
     * @param libraryPresenter
     * @param argComponent
     * @param argPart
     * @param libraryName
     * @param symbolName
     */
    public void updateDisplayedProperties(ArchitecturePresenter libraryPresenter,
            CArchComponent argComponent,
            CArchCompPart argPart,
            String libraryName,
            String symbolName) {

        // Raised first so that every setText, setSelected, removeAllItems and addItem below stays
        // local; it is lowered only at the very end. argComponent and argPart must not be null,
        // since both are dereferenced straight away.
        suppressEvents = true;

        presenter = libraryPresenter;
        component = argComponent;
        part = argPart;

        // The class caption is read from argComponent, and the name and description from the
        // stored field, which holds the same object after the assignment above. The description is
        // fetched in the language that Presenter reports as selected.
        classText.setText(argComponent.getType().toString());
        compNameField.setText(component.getName());
        descriptionTextArea.setText(component.getDescription(Presenter.getSelectedLanguageString()));
        compPartNameField.setText(part.getPartName());
        SortedSet<String> symbolLibs = presenter.getSortedSymbolLibNamesList();

        // Adding the first library to the emptied box selects it automatically. A non-editable
        // JComboBox ignores setSelectedItem for an item that is not in its list, so an unknown
        // libraryName leaves that first library selected. For example, libraries {A, B} with
        // libraryName X end up showing A and A's symbols.
        symbolLibNameComboBox.removeAllItems();
        for (String libName : symbolLibs) {
            symbolLibNameComboBox.addItem(libName);
        }
        symbolLibNameComboBox.setSelectedItem(libraryName);
        // The symbol list follows the library actually selected, not libraryName. This list has no
        // leading null entry, so its first symbol is selected automatically as soon as it is
        // added.
        SortedSet<String> symbols = presenter.getSortedSymbolNamesList((String) symbolLibNameComboBox.getSelectedItem());
        symbolNameComboBox.removeAllItems();
        for (String symName : symbols) {
            symbolNameComboBox.addItem(symName);
        }
        // A symbol is selected only if it is in the list; otherwise the automatically selected
        // first symbol stays. For example, symbols {B1, B2} with symbolName Q leave B1 selected.
        if (symbols.contains(symbolName)) {
            symbolNameComboBox.setSelectedItem(symbolName);
        }

        // A checkbox the presenter disables is also forced unchecked, so the presenter's stored
        // show flag is displayed only while the box is enabled.
        if (presenter.isEnableShowCompName()) {
            showCompNameCheckBox.setEnabled(true);
            showCompNameCheckBox.setSelected(presenter.isShowCompName());
        } else {
            showCompNameCheckBox.setEnabled(false);
            showCompNameCheckBox.setSelected(false);
        }
        if (presenter.isEnableShowPartName()) {
            showPartNameCheckBox.setEnabled(true);
            showPartNameCheckBox.setSelected(presenter.isShowPartName());
        } else {
            showPartNameCheckBox.setEnabled(false);
            showPartNameCheckBox.setSelected(false);
        }
        // Maps the model's fail type onto the matching button, and the ButtonGroup clears the
        // previous choice. A fail type not listed in the switch leaves selected whichever button
        // was selected before.
        if (part instanceof Input) {
            Input input = (Input) part;
            switch (input.getFailType()) {
                case NO_SAFE:
                    noSafeButton.setSelected(true);
                    break;
                case NO_DANG:
                    noDangerousButton.setSelected(true);
                    break;
                case LOW_SAFE:
                    safeLowButton.setSelected(true);
                    break;
                case HIGH_SAFE:
                    safeHighButton.setSelected(true);
                    break;
                case OPEN_SAFE:
                    safeOpenButton.setSelected(true);
                    break;
                case LOW_OPEN_SAFE:
                    safeLowOpenButton.setSelected(true);
                    break;
                case HIGH_OPEN_SAFE:
                    safeHighOpenButton.setSelected(true);
                    break;
            }
            inputFailTypePanel.setVisible(true);

            // visible is true only when the input is connected to a net. The group itself is
            // always shown for inputs, but without a net all seven buttons are disabled and their
            // labels are left as they were.
            boolean visible = input.getInNet() != null;

            inputFailTypePanel.setEnabled(visible);
            noSafeButton.setEnabled(visible);
            noDangerousButton.setEnabled(visible);
            safeLowButton.setEnabled(visible);
            safeHighButton.setEnabled(visible);
            safeOpenButton.setEnabled(visible);
            safeLowOpenButton.setEnabled(visible);
            safeHighOpenButton.setEnabled(visible);

            // Button labels depend on the net type. PIPE relabels five buttons. CABLE keeps only
            // no safe, no dangerous, high and open enabled, and renames high and open. BUS keeps
            // only no safe, no dangerous and open, and renames open. Any other type restores the
            // default texts. Buttons disabled here keep whatever text an earlier call gave them.
            // All buttons are re-enabled above on every call, so a disable here lasts only until
            // the next part is shown.
            if (visible) {
                // Set labels to NetType-specific values
                if (input.getInNet().getNetType() == CNet$NetTypes.PIPE) {
                    safeLowButton.setText("Safe pressureless");
                    safeHighButton.setText("Safe pressurized");
                    safeOpenButton.setText("Safe blocked");
                    safeLowOpenButton.setText("Safe pressureless or blocked");
                    safeHighOpenButton.setText("Safe pressurized or blocked");
                } else if (input.getInNet().getNetType() == CNet$NetTypes.CABLE) {
                    safeLowButton.setEnabled(false);
                    safeHighButton.setText("Safe powered");
                    safeOpenButton.setText("Safe unpowered");
                    safeLowOpenButton.setEnabled(false);
                    safeHighOpenButton.setEnabled(false);
                } else if (input.getInNet().getNetType() == CNet$NetTypes.BUS) {
                    safeLowButton.setEnabled(false);
                    safeHighButton.setEnabled(false);
                    safeOpenButton.setText("Safe disconnected");
                    safeLowOpenButton.setEnabled(false);
                    safeHighOpenButton.setEnabled(false);
                } else { // any other NetType, revert to default labels
                    safeLowButton.setText("Safe low");
                    safeHighButton.setText("Safe high");
                    safeOpenButton.setText("Safe open");
                    safeLowOpenButton.setText("Safe low or open");
                    safeHighOpenButton.setText("Safe high or open");
                }
            }
        } else {
            // Parts that are not inputs hide the fail type group entirely; its buttons keep their
            // last selection and labels.
            inputFailTypePanel.setVisible(false);
        }
        // Both output panels are hidden first and shown again only when their conditions below
        // hold, so nothing from the previously shown part stays visible.
        outputFailureFunctionPanel.setVisible(false);
        outputLevelPanel.setVisible(false);
        if (part instanceof Output) {
            Output output;
            output = (Output) part;
            // Only SOURCE outputs show a level; the default branch selects weak unknown for any
            // level not matched above.
            if (output.getType() == Output$OutputTypes.SOURCE) {
                switch (((Output) part).getLevel()) {
                    case STRONG_HIGH:
                        strongHighButton.setSelected(true);
                        break;
                    case STRONG_LOW:
                        strongLowButton.setSelected(true);
                        break;
                    case WEAK_HIGH:
                        weakHighButton.setSelected(true);
                        break;
                    case WEAK_LOW:
                        weakLowButton.setSelected(true);
                        break;
                    default:
                        weakUnknownButton.setSelected(true);
                        break;
                }

                outputLevelPanel.setVisible(true);
            }
            // The failure function panel depends on the owning component, read through
            // part.getComponent(), being of class CONTROL, and applies to outputs of any type. A
            // null function string is shown as empty text.
            if (part.getComponent().getType() == CArchComponent$ComponentClasses.CONTROL) {
                String failFunctionString = output.getFailFunctionString();
                if (failFunctionString != null) {
                    outputFailureFunctionLabel.setText(failFunctionString);
                } else {
                    outputFailureFunctionLabel.setText("");
                }
                outputFailureFunctionPanel.setVisible(true);
            }
        }

        CGenericBasicEvent basicEvent = part.getGBE();

        if (basicEvent == null) {
            if (presenter.getMember().getPackage().isGlobalPackage()) {
                globalPackRadioButton.setSelected(true);
                localPackRadioButton.setEnabled(false);
            } else {
                localPackRadioButton.setEnabled(true);
                globalPackRadioButton.setSelected(false);
                localPackRadioButton.setSelected(true);
            }
            refreshGbeNameList();
            gbeNameComboBox.setSelectedItem("<none>");
            gbePropertiesPanel.setVisible(false);
        } else {
            if (presenter.getMember().getPackage().isGlobalPackage()) {
                globalPackRadioButton.setSelected(true);
                localPackRadioButton.setEnabled(false);
            } else {
                localPackRadioButton.setEnabled(true);
                // An event without a library is treated as global; otherwise the scope follows the
                // package of the event's library.
                if (basicEvent.getLibrary() == null) {
                    globalPackRadioButton.setSelected(true);
                    localPackRadioButton.setSelected(false);
                } else {
                    globalPackRadioButton.setSelected(basicEvent.getLibrary().getPackage().isGlobalPackage());
                    localPackRadioButton.setSelected(!basicEvent.getLibrary().getPackage().isGlobalPackage());
                }
            }
            refreshGbeNameList();
            // If the event's name is not in the rebuilt list, the selection stays on the first
            // entry that addItem chose automatically. One such case is a global event whose name
            // also exists locally, since the global list leaves that name out.
            gbeNameComboBox.setSelectedItem(basicEvent.getName());
            // The nested panel receives the same presenter and the event, and it is shown only in
            // this branch.
            gbePropertiesPanel.updateDisplayedProperties(presenter, basicEvent);
            gbePropertiesPanel.setVisible(true);
        }

        // Edits are forwarded to the presenter again from here on.
        suppressEvents = false;

    }

    /**
     * <p>
     * getMinimumSize.</p>
     *
     * @return a {@link java.awt.Dimension} object.
     */
    @Override
    public Dimension getMinimumSize() {
        // Width is the widest of the sections and height is their sum, as in a vertical stack. The
        // background panel counts as a fixed zero by zero rather than being asked for its size,
        // and the spacer is left out. For example, a 250x150 component section and a 300x600 part
        // section give 300x750.
        Dimension compMinSize = componentPanel.getMinimumSize();
        Dimension backgroundMinSize = new Dimension(0, 0);
        Dimension compPartMinSize = compPartPanel.getMinimumSize();

        int prefWidth = compMinSize.width;
        if (backgroundMinSize.width > prefWidth) {
            prefWidth = backgroundMinSize.width;
        }
        if (compPartMinSize.width > prefWidth) {
            prefWidth = compPartMinSize.width;
        }

        Dimension minimumSize = new Dimension(prefWidth,
                compMinSize.height + backgroundMinSize.height + compPartMinSize.height);
        return minimumSize;
    }

    /**
     * <p>
     * getPreferredSize.</p>
     *
     * @return a {@link java.awt.Dimension} object.
     */
    @Override
    public Dimension getPreferredSize() {
        // Same combination as getMinimumSize, using preferred sizes. Because the spacer is left
        // out, the reported preferred height reflects only the component and part sections.
        Dimension compPrefSize = componentPanel.getPreferredSize();
        Dimension backgroundPrefSize = new Dimension(0, 0);
        Dimension compPartPrefSize = compPartPanel.getPreferredSize();

        int prefWidth = compPrefSize.width;
        if (backgroundPrefSize.width > prefWidth) {
            prefWidth = backgroundPrefSize.width;
        }
        if (compPartPrefSize.width > prefWidth) {
            prefWidth = compPartPrefSize.width;
        }

        Dimension preferredSize = new Dimension(prefWidth,
                compPrefSize.height + backgroundPrefSize.height + compPartPrefSize.height);
        return preferredSize;
    }

    /**
     * This method constructs the list of generic basic event names based on
     * which package is selected
     */
    final void refreshGbeNameList() {
        SortedSet<String> gbeNames;
        if (globalPackRadioButton.isSelected()) {
            // Global scope lists the project's global package. When the member sits in another
            // package, names also defined there are removed; for example, global {A, B, C} with
            // local {B} lists A and C.
            gbeNames = presenter.getProject().getGlobalPackage().getSortedGBENamesList();
            CPackage currentPack = presenter.getMember().getPackage();
            if (!currentPack.isGlobalPackage()) {
                // leave out global events whose names also exist in the local package
                gbeNames.removeAll(currentPack.getSortedGBENamesList());
            }
        } else {
            // Local scope lists the events of the member's own package.
            gbeNames = presenter.getMember().getPackage().getSortedGBENamesList();
        }
        gbeNameComboBox.removeAllItems();
        for (String gbeName : gbeNames) {
            gbeNameComboBox.addItem(gbeName);
        }
        gbeNameComboBox.addItem("<none>");
    }

}
