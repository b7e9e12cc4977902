/*
 * Edits the shared properties of a generic basic event: name, description, four flag checkboxes, a
 * model radio group, and a values area that holds one of seven value subpanels.
 * updateDisplayedProperties loads an event into these widgets. It picks the values subpanel from
 * the project mode and the event's model, then enables or disables controls so that flags and
 * models that conflict cannot be chosen together. User edits go back through the widget listeners
 * to the IGenericBasicEventEditor stored by the last update. The updating flag stops description
 * changes made by the panel itself from being sent back. The size overrides stack the visible
 * sections vertically and use the widest section for the width.
 */
package view;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.GBEmodels;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.IGenericBasicEventEditor.GbeCheckboxes;
import presenter.IGenericBasicEventEditor.GbeModelButtons;
import presenter.IGenericBasicEventEditor.GbeStringValues;
import presenter.LibraryPresenter;
import presenter.Presenter;

/**
 * Panel that contains the common basic event properties.
 *
 */
public class GenericBasicEventPropertiesPanel extends JPanel {

    /**
     * The seven value subpanels are built once and reused, and at most one sits inside
     * probValuesPanel at a time. Each update removes the current one and adds the one that matches
     * the event.
     */
    private final NonRepairableProbValuesPanel nonRepairablePanel;
    private final RepairableProbValuesPanel repairablePanel;
    private final StandbyProbValuesPanel standbyPanel;
    private final CyclicProbValuesPanel cyclicPanel;
    private final ImmediateProbValuesPanel immediatePanel;
    private final LinkProbValuesPanel linkPanel;
    private final CommonCauseValuePanel commonCausePanel;
    /**
     * Set on every updateDisplayedProperties call and read by all the widget listeners. It stays
     * null until the first update, and the description listener checks for that.
     */
    IGenericBasicEventEditor editor;
    /**
     * Starts true so that document events raised while the constructor builds the components are
     * ignored. It is cleared at the end of the constructor and at the end of each update.
     */
    boolean updating = true;

    /**
     * The subpanels are created first and initComponents runs next; only after that does
     * descriptionTextArea exist to receive the listener.
     */
    public GenericBasicEventPropertiesPanel() {
        nonRepairablePanel = new NonRepairableProbValuesPanel();
        repairablePanel = new RepairableProbValuesPanel();
        standbyPanel = new StandbyProbValuesPanel();
        cyclicPanel = new CyclicProbValuesPanel();
        immediatePanel = new ImmediateProbValuesPanel();
        linkPanel = new LinkProbValuesPanel();
        commonCausePanel = new CommonCauseValuePanel();
        initComponents();
        // Text inserts and removals in the description reach editor.setGBEDescription only when
        // the panel is not loading values and an editor is set. A setText during an update fires a
        // remove and then an insert, and the flag drops both.
        descriptionTextArea.getDocument().addDocumentListener(
                new DocumentListener() {

                    // Left empty because plain-text edits arrive only as inserts and removals, so
                    // attribute changes carry no description text.
                    @Override
                    public void changedUpdate(DocumentEvent e) {
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        // The same guard appears in insertUpdate, so a removal and an insertion
                        // are handled alike.
                        if (!updating && editor != null) {
                            editor.setGBEDescription(e);
                        }
                    }

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        if (!updating && editor != null) {
                            editor.setGBEDescription(e);
                        }
                    }
                });

        // Set the maximum size that this set of panels need
        generalPropertiesPanel.setMaximumSize(new Dimension(32000,
                generalPropertiesPanel.getPreferredSize().height));
        // Replaces the fixed cap from initComponents with the current preferred height. BoxLayout
        // can then widen these two sections but never make them taller than they need.
        modelPanel.setMaximumSize(new Dimension(32000,
                modelPanel.getPreferredSize().height));
        // From here on, description edits by the user are forwarded.
        updating = false;
    }

    /**
     * Updates the values in the panel. The panel is made up of three elements:
     * the general properties panel, the model panel and the values panel.
     *
     * @param editor pointer to the "owner" of the properties panel
     * @param gbe pointer to the gbe
     */
    public void updateDisplayedProperties(IGenericBasicEventEditor editor,
            CGenericBasicEvent gbe) {
        // Raised before any widget is written, so that the description setText below is not echoed
        // back to the editor as a user edit.
        updating = true;
        // Storing the editor here means every listener acts on whatever editor loaded the panel
        // most recently.
        this.editor = editor;
        // update name and description

        if (this.editor instanceof LibraryPresenter) {
            // the library needs to have access to the name
            nameTextField.setText(gbe.getName());
            nameTextField.setVisible(true);
            nameTextField.setEnabled(true);
        } else {
            // When the editor is not a LibraryPresenter the name field is hidden and disabled. It
            // keeps whatever text it last held.
            nameTextField.setVisible(false);
            nameTextField.setEnabled(false);
        }

        // Loads the description for the currently selected language. This replaces the whole
        // document, and the updating flag suppresses the events that raises.
        descriptionTextArea.setText(gbe.getDescription(
                Presenter.getSelectedLanguageString()));

        // update checkboxes
        houseEventCheckbox.setSelected(gbe.isHouseEvent());
        conditionEventCheckbox.setSelected(gbe.isCondition());
        notDevelopedCheckbox.setSelected(gbe.isNotDeveloped());
        // All four flags are copied straight from the event before any enabling rules run, because
        // those rules below read the checkbox states and not the event.
        noOccurrenceRateCheckbox.setSelected(gbe.isNoOccurrenceRate());

        // prepare deleting the last model panel
        probValuesPanel.removeAll();

        // update model values and FT type
        if (this.editor.getProject().isFTQualitative()) {
            // In a qualitative project the model chooser is hidden and the values area always
            // shows the common cause panel, whatever model the event has.
            modelPanel.setVisible(false);
            modelPanel.setEnabled(false);
            // Replace this for the common cause model panel
            probValuesPanel.add(commonCausePanel);
            commonCausePanel.updateDisplayedProperties(this.editor, gbe);
        } else {
            modelPanel.setVisible(true);
            modelPanel.setEnabled(true);
            // Each model case selects its radio button, adds its own subpanel and loads it with
            // the event. For example, REPAIRABLE selects repButton and shows repairablePanel. A
            // model with no case here leaves the values area empty after the removeAll above.
            switch (gbe.getModel()) {
                case NONREP:
                    // Selecting a button in modelGroup clears the button that was selected before,
                    // so only one model stays marked.
                    nonRepButton.setSelected(true);
                    probValuesPanel.add(nonRepairablePanel);
                    nonRepairablePanel.updateDisplayedProperties(this.editor, gbe);
                    break;
                case REPAIRABLE:
                    repButton.setSelected(true);
                    probValuesPanel.add(repairablePanel);
                    repairablePanel.updateDisplayedProperties(this.editor, gbe);
                    break;
                case STANDBY_REP:
                    standbyRepButton.setSelected(true);
                    probValuesPanel.add(standbyPanel);
                    standbyPanel.updateDisplayedProperties(this.editor, gbe);
                    break;
                case CYCLIC:
                    cyclicButton.setSelected(true);
                    probValuesPanel.add(cyclicPanel);
                    cyclicPanel.updateDisplayedProperties(this.editor, gbe);
                    break;
                case IMMEDIATE:
                    immediateButton.setSelected(true);
                    probValuesPanel.add(immediatePanel);
                    immediatePanel.updateDisplayedProperties(this.editor, gbe);
                    break;
                case LINK:
                    linkButton.setSelected(true);
                    probValuesPanel.add(linkPanel);
                    linkPanel.updateDisplayedProperties(this.editor, gbe);
                    break;
            }
        }

        // Set the maximum size for this panel (useful to fill all the empty space even if changed to a different panel)
        probValuesPanel.setMaximumSize(new Dimension(32000,
                probValuesPanel.getPreferredSize().height));
        // The height cap above is worked out again on every update, because the preferred height
        // depends on which subpanel was just added.
        probValuesPanel.setVisible(true);


        // set which buttons are enabled
        if (gbe.getModel() != GBEmodels.CYCLIC
                && gbe.getModel() != GBEmodels.IMMEDIATE) {
            // only cyclic and immediate models allow a house event
            houseEventCheckbox.setEnabled(false);
        } else {
            // At this stage only the cyclic and immediate models leave the house flag enabled.
            // Later rules may disable it again.
            houseEventCheckbox.setEnabled(true);
        }

        // all options enabled
        conditionEventCheckbox.setEnabled(true);
        // All three are enabled again first, because the previous event may have left them
        // disabled. The chain below then disables them only from the current selection.
        notDevelopedCheckbox.setEnabled(true);
        noOccurrenceRateCheckbox.setEnabled(true);
        // Only the first selected flag in the order condition, house, not developed applies its
        // limits. For example, with condition and not developed both ticked, house and not
        // developed are disabled while condition stays enabled.
        if (conditionEventCheckbox.isSelected()) {
            // do not allow house, nor not developed
            houseEventCheckbox.setEnabled(false);
            // A condition event cannot also be house or not developed. The no occurrence rate flag
            // stays enabled.
            notDevelopedCheckbox.setEnabled(false);
        } else if (houseEventCheckbox.isSelected()) {
            // do not allow condition, nor not developed, nor no contribution to occurrence rate
            conditionEventCheckbox.setEnabled(false);
            // A house event blocks the other three flags, so its own checkbox is the only flag
            // left to change.
            notDevelopedCheckbox.setEnabled(false);
            noOccurrenceRateCheckbox.setEnabled(false);
        } else if (notDevelopedCheckbox.isSelected()) {
            // do not allow house nor condition
            houseEventCheckbox.setEnabled(false);
            // Not developed still allows the no occurrence rate flag.
            conditionEventCheckbox.setEnabled(false);
        }

        // With the house flag ticked, only cyclic and immediate can be chosen. This matches the
        // rule above that only those two models allow a house event. Otherwise all six models are
        // enabled.
        if (houseEventCheckbox.isSelected()) {
            nonRepButton.setEnabled(false);
            repButton.setEnabled(false);
            standbyRepButton.setEnabled(false);
            cyclicButton.setEnabled(true);
            immediateButton.setEnabled(true);
            linkButton.setEnabled(false);
        } else {
            nonRepButton.setEnabled(true);
            repButton.setEnabled(true);
            standbyRepButton.setEnabled(true);
            cyclicButton.setEnabled(true);
            immediateButton.setEnabled(true);
            linkButton.setEnabled(true);
        }

        // In a quantitative project the house flag is disabled again while one of the three
        // repairable or non repairable models is selected, judged from the radio buttons set by
        // the switch.
        if (this.editor.getProject().isFTQuantitative() && (nonRepButton.isSelected() || repButton.isSelected() || standbyRepButton.isSelected())) {
            houseEventCheckbox.setEnabled(false);
        }
        // This runs last, so it overrides the enabling above: an event tree editor never offers
        // the cyclic model.
        if (this.editor instanceof EventTreePresenter) {
            // Events on event trees cannot be cyclic
            cyclicButton.setEnabled(false);
        }
        // Description edits are forwarded again only once every widget holds the new event's
        // values.
        updating = false;
    }

    /**
     * Get the minimum size of the panel, being the sum of the three panels
     * @return minimum size of this panel
     */
    @Override
    public Dimension getMinimumSize() {

        // Width of this element should not be smaller than the width of the three elements
        Dimension generalPanelMinimumSize = generalPropertiesPanel.getMinimumSize();
        // The width is the largest of the general, values and (in quantitative projects only)
        // model minimum widths. The height adds the sections that are shown. For example, with
        // general 200x150, model 250x154 and values 180x100 in a quantitative project, the result
        // is 250x404. This reads the project through editor, so it relies on an update having set
        // one.
        Dimension modelPanelMinimumSize = modelPanel.getMinimumSize();
        Dimension probValuesPanelMinimumSize = probValuesPanel.getMinimumSize();
        int minWidth = generalPanelMinimumSize.width;
        if (editor.getProject().isFTQuantitative() && modelPanelMinimumSize.width > minWidth) {
            minWidth = modelPanelMinimumSize.width;
        }
        if (probValuesPanelMinimumSize.width > minWidth) {
            minWidth = probValuesPanelMinimumSize.width;
        }

        // Height of this panel has to be the sum of the visible panels
        if (editor.getProject().isFTQualitative()) {
            return new Dimension(minWidth,
                    generalPanelMinimumSize.height + probValuesPanelMinimumSize.height);
        } else {
            return new Dimension(minWidth,
                    generalPanelMinimumSize.height + modelPanelMinimumSize.height + probValuesPanelMinimumSize.height);
        }
    }

    /**
     * Get the preferred size of the panel, being the sum of the three panels
     * @return preferred size of this panel
     */
    @Override
    public Dimension getPreferredSize() {

        // Width of this element should not be smaller than the width of the three elements
        Dimension generalPanelPreferredSize = generalPropertiesPanel.getPreferredSize();
        // This follows the same rule as getMinimumSize but uses preferred sizes. The filler panel
        // is never counted, so it only fills height beyond this sum.
        Dimension modelPanelPreferredSize = modelPanel.getPreferredSize();
        Dimension probValuesPanelPreferredSize = probValuesPanel.getPreferredSize();
        // The width has to accomodate the widest component
        int preferredWidth = generalPanelPreferredSize.width;
        if (editor.getProject().isFTQuantitative() && modelPanelPreferredSize.width > preferredWidth) {
            preferredWidth = modelPanelPreferredSize.width;
        }
        if (probValuesPanelPreferredSize.width > preferredWidth) {
            preferredWidth = probValuesPanelPreferredSize.width;
        }


        // Height of this panel has to be the sum of the visible panels
        if (editor.getProject().isFTQualitative()) {
            return new Dimension(preferredWidth,
                    generalPanelPreferredSize.height + probValuesPanelPreferredSize.height);
        } else {
            return new Dimension(preferredWidth,
                    generalPanelPreferredSize.height + modelPanelPreferredSize.height + probValuesPanelPreferredSize.height);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any layout work, because the constraints and listeners
        // below refer to one another's fields.
        modelGroup = new javax.swing.ButtonGroup();
        generalPropertiesPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        descriptionTextArea = new javax.swing.JTextArea();
        houseEventCheckbox = new javax.swing.JCheckBox();
        conditionEventCheckbox = new javax.swing.JCheckBox();
        notDevelopedCheckbox = new javax.swing.JCheckBox();
        noOccurrenceRateCheckbox = new javax.swing.JCheckBox();
        modelPanel = new javax.swing.JPanel();
        nonRepButton = new javax.swing.JRadioButton();
        repButton = new javax.swing.JRadioButton();
        standbyRepButton = new javax.swing.JRadioButton();
        cyclicButton = new javax.swing.JRadioButton();
        immediateButton = new javax.swing.JRadioButton();
        linkButton = new javax.swing.JRadioButton();
        probValuesPanel = new javax.swing.JPanel();
        fillerPanel = new javax.swing.JPanel();

        setName("Form");
        setOpaque(false);
        // Stacks the general, model, values and filler sections top to bottom in the order they
        // are added below. The height caps set in the constructor let the filler, which can grow,
        // take spare vertical space.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        generalPropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Properties"));
        generalPropertiesPanel.setName("generalGBEProperties"); // NOI18N
        generalPropertiesPanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Name"); // NOI18N
        nameLabel.setName("nameLabel"); // NOI18N
        // In the general grid, column 0 holds the labels and column 1 holds the fields. Rows 2 to
        // 5 hold the checkboxes, which span both columns.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 4);
        generalPropertiesPanel.add(nameLabel, gridBagConstraints);

        descriptionLabel.setText("Description"); // NOI18N
        descriptionLabel.setName("descriptionLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 4);
        generalPropertiesPanel.add(descriptionLabel, gridBagConstraints1);

        // This placeholder is overwritten on update, but only for library editors.
        nameTextField.setText("1");
        nameTextField.setAlignmentX(0.0F);
        nameTextField.setName("NameTextField"); // NOI18N
        // A text field's ActionListener fires when Enter is pressed, so typing alone does not
        // change the name. The whole text is sent at once.
        nameTextField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editor.gbeStringChanged(GbeStringValues.NAME, nameTextField.getText());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        // Weight 1 gives column 1 all the extra width, so the name and description fields stretch
        // while the labels keep their size.
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(2, 0, 2, 0);
        generalPropertiesPanel.add(nameTextField, gridBagConstraints2);

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        descriptionTextArea.setRows(5);
        descriptionTextArea.setText("Description"); // NOI18N
        descriptionTextArea.setAutoscrolls(false);
        descriptionTextArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Fixed minimum and preferred sizes keep the description area at 80 pixels high whatever
        // the amount of text, since it has no scroll pane.
        descriptionTextArea.setMinimumSize(new java.awt.Dimension(170, 80));
        descriptionTextArea.setName("gbeDescriptionTextArea"); // NOI18N
        descriptionTextArea.setPreferredSize(new java.awt.Dimension(180, 80));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 4, 0);
        generalPropertiesPanel.add(descriptionTextArea, gridBagConstraints3);

        houseEventCheckbox.setText("House Event"); // NOI18N
        // Tooltips and the repairable button's label come from the view/Bundle resource bundle. A
        // missing key makes getString throw MissingResourceException while the panel is being
        // built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("view/Bundle"); // NOI18N
        houseEventCheckbox.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.houseEventCheckbox.toolTipText")); // NOI18N
        houseEventCheckbox.setFocusPainted(false);
        houseEventCheckbox.setName("houseEventCheckbox"); // NOI18N
        // An ItemListener fires on both selection and deselection, so the editor receives the new
        // state each time the box changes.
        houseEventCheckbox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeCheckboxStateChanged(GbeCheckboxes.HOUSE,houseEventCheckbox.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        generalPropertiesPanel.add(houseEventCheckbox, gridBagConstraints4);

        conditionEventCheckbox.setText("Condition Event"); // NOI18N
        conditionEventCheckbox.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.conditionEventCheckbox.toolTipText")); // NOI18N
        conditionEventCheckbox.setFocusPainted(false);
        conditionEventCheckbox.setName("conditionEventCheckbox"); // NOI18N
        conditionEventCheckbox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeCheckboxStateChanged(GbeCheckboxes.CONDITION,conditionEventCheckbox.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        generalPropertiesPanel.add(conditionEventCheckbox, gridBagConstraints5);

        notDevelopedCheckbox.setText("Not developed"); // NOI18N
        notDevelopedCheckbox.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.notDevelopedCheckbox.toolTipText")); // NOI18N
        notDevelopedCheckbox.setFocusPainted(false);
        notDevelopedCheckbox.setName("notDevelopedCheckbox"); // NOI18N
        notDevelopedCheckbox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeCheckboxStateChanged(GbeCheckboxes.NOTDEVELOPED,notDevelopedCheckbox.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        generalPropertiesPanel.add(notDevelopedCheckbox, gridBagConstraints6);

        noOccurrenceRateCheckbox.setText("No contribution to occurrence rate"); // NOI18N
        noOccurrenceRateCheckbox.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.noOccurrenceRateCheckbox.toolTipText")); // NOI18N
        noOccurrenceRateCheckbox.setFocusPainted(false);
        noOccurrenceRateCheckbox.setName("noOccurrenceRateCheckbox"); // NOI18N
        noOccurrenceRateCheckbox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeCheckboxStateChanged(GbeCheckboxes.NOOCCRATE,noOccurrenceRateCheckbox.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        generalPropertiesPanel.add(noOccurrenceRateCheckbox, gridBagConstraints7);

        add(generalPropertiesPanel);

        modelPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Model"));
        // A temporary height cap that the constructor later replaces with the section's preferred
        // height.
        modelPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 154));
        modelPanel.setName("modelType"); // NOI18N
        modelPanel.setLayout(new java.awt.GridBagLayout());

        // Adding all six radio buttons to modelGroup makes them mutually exclusive.
        modelGroup.add(nonRepButton);
        nonRepButton.setText("Non repairable (in system lifetime)"); // NOI18N
        nonRepButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.operationalNonRepButton.toolTipText")); // NOI18N
        nonRepButton.setFocusPainted(false);
        nonRepButton.setName("operationalNonRepButton"); // NOI18N
        nonRepButton.setRequestFocusEnabled(false);
        // When the selection moves within the group, both the old and the new button fire. The
        // editor therefore gets one call with false and one with true.
        nonRepButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeModelChanged(GbeModelButtons.NONREP,nonRepButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        // Non repairable is placed in row 1 and repairable in row 0, so repairable is shown first.
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(nonRepButton, gridBagConstraints8);

        modelGroup.add(repButton);
        // Repairable is the selection shown until the first update picks the event's actual model.
        repButton.setSelected(true);
        repButton.setText(bundle.getString("GenericBasicEventPropertiesPanel.operationalRepButton.text")); // NOI18N
        repButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.operationalRepButton.toolTipText")); // NOI18N
        repButton.setFocusPainted(false);
        repButton.setName("operationalRepButton"); // NOI18N
        repButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeModelChanged(GbeModelButtons.REP,repButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(repButton, gridBagConstraints9);

        modelGroup.add(standbyRepButton);
        standbyRepButton.setText("Standby repairable"); // NOI18N
        standbyRepButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.standbyRepButton.toolTipText")); // NOI18N
        standbyRepButton.setFocusPainted(false);
        standbyRepButton.setName("standbyRepButton"); // NOI18N
        standbyRepButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeModelChanged(GbeModelButtons.SBREP,standbyRepButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(standbyRepButton, gridBagConstraints10);

        modelGroup.add(cyclicButton);
        cyclicButton.setText("Cyclic"); // NOI18N
        cyclicButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.cyclicButton.toolTipText")); // NOI18N
        cyclicButton.setFocusPainted(false);
        cyclicButton.setName("cyclicButton"); // NOI18N
        cyclicButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                 editor.gbeModelChanged(GbeModelButtons.CYCLIC,cyclicButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(cyclicButton, gridBagConstraints11);

        modelGroup.add(immediateButton);
        immediateButton.setText("Immediate values"); // NOI18N
        immediateButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.immediateButton.toolTipText")); // NOI18N
        immediateButton.setFocusPainted(false);
        immediateButton.setName("immediateButton"); // NOI18N
        immediateButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeModelChanged(GbeModelButtons.IMM,immediateButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 4;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(immediateButton, gridBagConstraints12);

        modelGroup.add(linkButton);
        linkButton.setText("Link"); // NOI18N
        linkButton.setToolTipText(bundle.getString("GenericBasicEventPropertiesPanel.linkButton.toolTipText")); // NOI18N
        linkButton.setFocusPainted(false);
        linkButton.setName("linkButton"); // NOI18N
        linkButton.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                editor.gbeModelChanged(GbeModelButtons.LINK,linkButton.isSelected());
            }
        });
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 5;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        modelPanel.add(linkButton, gridBagConstraints13);

        add(modelPanel);

        probValuesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Values"));
        probValuesPanel.setName("probValuesPanel"); // NOI18N
        probValuesPanel.setRequestFocusEnabled(false);
        // A centered FlowLayout with no gaps holds the single value subpanel added by each update.
        probValuesPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        add(probValuesPanel);

        // The filler has no content and only takes up the space the other sections leave over.
        fillerPanel.setName("jPanel1"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(fillerPanel);
        fillerPanel.setLayout(jPanel1Layout);
        // Preferred size is 239 by 95, and both gaps can grow up to Short.MAX_VALUE, so the filler
        // absorbs extra width and height.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 239, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 95, Short.MAX_VALUE)
        );

        // Added last, so it sits below the values section.
        add(fillerPanel);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JCheckBox conditionEventCheckbox;
    /**
     * Fields without private can be reached from other classes in package view. The rest are used
     * only inside this panel.
     */
    javax.swing.JRadioButton cyclicButton;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JTextArea descriptionTextArea;
    private javax.swing.JPanel fillerPanel;
    private javax.swing.JPanel generalPropertiesPanel;
    javax.swing.JCheckBox houseEventCheckbox;
    javax.swing.JRadioButton immediateButton;
    javax.swing.JRadioButton linkButton;
    private javax.swing.ButtonGroup modelGroup;
    private javax.swing.JPanel modelPanel;
    private javax.swing.JLabel nameLabel;
    javax.swing.JTextField nameTextField;
    javax.swing.JCheckBox noOccurrenceRateCheckbox;
    javax.swing.JCheckBox notDevelopedCheckbox;
    javax.swing.JRadioButton nonRepButton;
    javax.swing.JRadioButton repButton;
    private javax.swing.JPanel probValuesPanel;
    javax.swing.JRadioButton standbyRepButton;
    // End of variables declaration//GEN-END:variables
}
