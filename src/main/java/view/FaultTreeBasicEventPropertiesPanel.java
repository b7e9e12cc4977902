/*
 * Builds and drives the Swing editor for one fault-tree basic event: a titled box holding a
 * general grid (package choice, generic basic event name, suffix), a qualitative second-line
 * field, a background colour chooser and a nested generic basic event panel, with a tall spacer
 * underneath. The constructor lays out the widgets and wires each one to forward user edits to the
 * presenter. updateDisplayedProperties later supplies that presenter and fills every widget from a
 * CTreeBasicEvent. The shared updatingDisplay flag mutes the listeners while widgets are filled,
 * so programmatic updates are not echoed back as edits. The size overrides and refreshGbeNameList
 * read the presenter, so they rely on updateDisplayedProperties having run first.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.CGenericBasicEvent;
import model.CPackage;
import model.faulttree.CTreeBasicEvent;

import presenter.FaultTreePresenter;
import presenter.FaultTreePresenter$TreeBasicEventStringValues;

public class FaultTreeBasicEventPropertiesPanel extends JPanel
{
    /**
     * Nested editor for the generic basic event the tree event refers to; it is added last inside
     * tbePanel and is hidden when that event is the null event.
     */
    private final GenericBasicEventPropertiesPanel genericBasicEventPanel;
    /**
     * Null until updateDisplayedProperties is called, yet every listener and both size overrides
     * dereference it.
     */
    FaultTreePresenter presenter;
    /**
     * Starts true, so events raised while the constructor builds and selects widgets are ignored;
     * the constructor clears it as its final step, and updateDisplayedProperties sets it around
     * its own refresh.
     */
    boolean updatingDisplay = true;
    private ColorSelectionPanel colorSelectionPanel;
    private JPanel tbePanel;
    private JPanel backgroundColorPanel;
    private JPanel generalPropertiesPanel;
    /**
     * Paired with localPackRadioButton in packRadioGroup; whichever is selected decides where
     * refreshGbeNameList takes its names from.
     */
    JRadioButton globalPackRadioButton;
    private JPanel spacerPanel;
    JRadioButton localPackRadioButton;
    JComboBox nameComboBox;
    private JLabel nameLabel;
    private ButtonGroup packRadioGroup;
    private JLabel packageNameLabel;
    private ButtonGroup emptyButtonGroup;
    private JLabel qualitativeLineLabel;
    JTextField qualitativeLineText;
    private JPanel qualitativePropertiesPanel;
    private JLabel suffixLabel;
    JTextField suffixTextField;

    public FaultTreeBasicEventPropertiesPanel()
    {
        genericBasicEventPanel = new GenericBasicEventPropertiesPanel();
        FaultTreeBasicEventPropertiesPanel panel = this;
        emptyButtonGroup = new ButtonGroup();
        panel.packRadioGroup = new ButtonGroup();
        panel.tbePanel = new JPanel();
        panel.generalPropertiesPanel = new JPanel();
        panel.packageNameLabel = new JLabel();
        panel.globalPackRadioButton = new JRadioButton();
        panel.localPackRadioButton = new JRadioButton();
        panel.nameLabel = new JLabel();
        panel.nameComboBox = new JComboBox<>();
        panel.suffixLabel = new JLabel();
        panel.suffixTextField = new JTextField();
        panel.qualitativePropertiesPanel = new JPanel();
        panel.qualitativeLineLabel = new JLabel();
        panel.qualitativeLineText = new JTextField();
        panel.backgroundColorPanel = new JPanel();
        panel.spacerPanel = new JPanel();

        panel.setName("Form"); // NOI18N
        panel.setOpaque(false);
        // Page-axis box, so tbePanel stacks above the spacer, which takes up the leftover height.
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        panel.tbePanel.setBorder(BorderFactory.createTitledBorder("Tree Basic Event"));//Translate # NOI18N
        panel.tbePanel.setName("TBEPanel"); // NOI18N
        panel.tbePanel.setLayout(new BoxLayout(panel.tbePanel, BoxLayout.PAGE_AXIS));

        panel.generalPropertiesPanel.setBorder(BorderFactory.createTitledBorder("General Properties"));//Translate # NOI18N
        panel.generalPropertiesPanel.setName("generalTbePropertiesPanel"); // NOI18N
        panel.generalPropertiesPanel.setLayout(new GridBagLayout());

        // Only the package label and the two radio buttons take their text from this bundle; the
        // other captions are literal strings.
        ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle"); // NOI18N

        panel.packageNameLabel.setText(bundle.getString("FaultTreeBasicEventPropertiesPanel.packageNameLabel.text")); // NOI18N
        panel.packageNameLabel.setName("packageNameLabel"); // NOI18N
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 4, 0, 4);
        panel.generalPropertiesPanel.add(panel.packageNameLabel, constraints);

        panel.packRadioGroup.add(panel.globalPackRadioButton);
        panel.globalPackRadioButton.setText(bundle.getString("FaultTreeBasicEventPropertiesPanel.globalPackRadioButton.text")); // NOI18N
        panel.globalPackRadioButton.setFocusable(false);
        panel.globalPackRadioButton.setName("globalPackRadioButton"); // NOI18N
        panel.globalPackRadioButton.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                FaultTreeBasicEventPropertiesPanel owner;
                // An ItemListener fires both for the button being deselected and for the one being
                // selected; the isSelected check lets only the newly chosen button act, so one
                // switch refreshes the list once.
                if (!(owner = panel).updatingDisplay && owner.globalPackRadioButton.isSelected())
                {
                    // Raised while the combo box is emptied and refilled, so its item events do
                    // not reach the presenter as a name choice.
                    owner.updatingDisplay = true;
                    owner.refreshGbeNameList();
                    // Adding items to an empty combo box selects the first one; index -1 clears
                    // that, leaving the user to pick a name from the new list.
                    owner.nameComboBox.setSelectedIndex(-1);
                    owner.updatingDisplay = false;
                }
            }
        });
        GridBagConstraints constraints1;
        (constraints1 = new GridBagConstraints()).gridx = 1;
        constraints1.gridy = 0;
        constraints1.anchor = GridBagConstraints.WEST;
        panel.generalPropertiesPanel.add(panel.globalPackRadioButton, constraints1);

        panel.packRadioGroup.add(panel.localPackRadioButton);
        // Local is the initial choice; updateDisplayedProperties overrides it for each loaded
        // event.
        panel.localPackRadioButton.setSelected(true);
        panel.localPackRadioButton.setText(bundle.getString("FaultTreeBasicEventPropertiesPanel.localPackRadioButton.text")); // NOI18N
        panel.localPackRadioButton.setFocusable(false);
        panel.localPackRadioButton.setName("localPackRadioButton"); // NOI18N
        panel.localPackRadioButton.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                FaultTreeBasicEventPropertiesPanel owner;
                if (!(owner = panel).updatingDisplay && owner.localPackRadioButton.isSelected())
                {
                    owner.updatingDisplay = true;
                    owner.refreshGbeNameList();
                    owner.nameComboBox.setSelectedIndex(-1);
                    owner.updatingDisplay = false;
                }
            }
        });
        GridBagConstraints constraints2;
        (constraints2 = new GridBagConstraints()).gridx = 2;
        constraints2.gridy = 0;
        constraints2.anchor = GridBagConstraints.WEST;
        panel.generalPropertiesPanel.add(panel.localPackRadioButton, constraints2);

        panel.nameLabel.setText("GBE Name");
        panel.nameLabel.setName("nameLabel"); // NOI18N
        GridBagConstraints constraints3;
        (constraints3 = new GridBagConstraints()).gridx = 0;
        constraints3.gridy = 1;
        constraints3.insets = new Insets(0, 4, 0, 4);
        panel.generalPropertiesPanel.add(panel.nameLabel, constraints3);

        // Shows up to 20 names before the drop-down needs scrolling.
        panel.nameComboBox.setMaximumRowCount(20);
        panel.nameComboBox.setName("nameComboBox"); // NOI18N
        panel.nameComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                FaultTreeBasicEventPropertiesPanel owner;
                // Forwards the current selection only for user changes; list refreshes and
                // programmatic selection happen with updatingDisplay set.
                if (!(owner = panel).updatingDisplay)
                    owner.presenter.gbeNameComboBoxStateChanged((String) owner.nameComboBox.getSelectedItem());
            }
        });
        GridBagConstraints constraints4;
        (constraints4 = new GridBagConstraints()).gridx = 1;
        constraints4.gridy = 1;
        constraints4.gridwidth = 2;
        constraints4.fill = GridBagConstraints.HORIZONTAL;
        constraints4.anchor = GridBagConstraints.WEST;
        constraints4.insets = new Insets(0, 1, 0, 0);
        panel.generalPropertiesPanel.add(panel.nameComboBox, constraints4);

        panel.suffixLabel.setText("Suffix"); // NOI18N
        panel.suffixLabel.setName("suffixLabel"); // NOI18N
        GridBagConstraints constraints5;
        (constraints5 = new GridBagConstraints()).gridx = 0;
        constraints5.gridy = 2;
        constraints5.anchor = GridBagConstraints.WEST;
        constraints5.insets = new Insets(0, 4, 0, 4);
        panel.generalPropertiesPanel.add(panel.suffixLabel, constraints5);

        panel.suffixTextField.setColumns(15);
        // Suffix shown before any event is loaded; updateDisplayedProperties replaces it.
        panel.suffixTextField.setText("1"); // NOI18N
        panel.suffixTextField.setAlignmentX(0.0F);
        panel.suffixTextField.setName("suffixTextField"); // NOI18N
        // Action events fire when Enter is pressed, so a typed suffix reaches the presenter only
        // then; setText does not raise them, so programmatic updates never reach this listener.
        panel.suffixTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                panel.presenter.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_SUFFIX, panel.suffixTextField.getText());
            }
        });
        GridBagConstraints constraints6;
        (constraints6 = new GridBagConstraints()).gridx = 1;
        constraints6.gridy = 2;
        constraints6.gridwidth = 2;
        constraints6.anchor = GridBagConstraints.WEST;
        panel.generalPropertiesPanel.add(panel.suffixTextField, constraints6);

        panel.tbePanel.add(panel.generalPropertiesPanel);

        panel.qualitativePropertiesPanel.setBorder(BorderFactory.createTitledBorder("Qualitative Properties")); // NOI18N
        panel.qualitativePropertiesPanel.setName("qualitativePropertiesPanel"); // NOI18N
        panel.qualitativePropertiesPanel.setLayout(new GridBagLayout());

        panel.qualitativeLineLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel.qualitativeLineLabel.setText("2nd Line"); // NOI18N
        panel.qualitativeLineLabel.setName("qualitativeLineLabel"); // NOI18N
        GridBagConstraints constraints7;
        (constraints7 = new GridBagConstraints()).insets = new Insets(0, 0, 0, 4);
        panel.qualitativePropertiesPanel.add(panel.qualitativeLineLabel, constraints7);

        panel.qualitativeLineText.setColumns(20);
        panel.qualitativeLineText.setAlignmentX(0.0F);
        panel.qualitativeLineText.setAutoscrolls(false);
        panel.qualitativeLineText.setMinimumSize(new Dimension(100, 20));
        panel.qualitativeLineText.setName("qualitativeLineText"); // NOI18N
        // Like the suffix field, commits the second line only on Enter, tagged TBE_QUAL so the
        // presenter can tell which string changed.
        panel.qualitativeLineText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                panel.presenter.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_QUAL, panel.qualitativeLineText.getText());
            }
        });
        GridBagConstraints constraints8;
        (constraints8 = new GridBagConstraints()).gridx = 1;
        constraints8.gridy = 0;
        constraints8.fill = GridBagConstraints.HORIZONTAL;
        panel.qualitativePropertiesPanel.add(panel.qualitativeLineText, constraints8);
        panel.tbePanel.add(panel.qualitativePropertiesPanel);

        panel.backgroundColorPanel.setBorder(BorderFactory.createTitledBorder("Background Color")); // NOI18N
        // Height is pinned to 80 in all three size hints, while the 32000 maximum width lets the
        // box stretch across the column.
        panel.backgroundColorPanel.setMaximumSize(new Dimension(32000, 80));
        panel.backgroundColorPanel.setMinimumSize(new Dimension(239, 80));
        panel.backgroundColorPanel.setName("backgroundColorPanel"); // NOI18N
        panel.backgroundColorPanel.setPreferredSize(new Dimension(239, 80));
        panel.backgroundColorPanel.setLayout(new BorderLayout());
        panel.tbePanel.add(panel.backgroundColorPanel);
        panel.add(panel.tbePanel);

        panel.spacerPanel.setName("jPanel1"); // NOI18N
        // A 32000-pixel preferred height makes the spacer soak up spare vertical space, so the
        // property boxes stay packed at the top.
        panel.spacerPanel.setPreferredSize(new Dimension(10, 32000));

        GroupLayout jPanel1Layout = new GroupLayout(panel.spacerPanel);
        panel.spacerPanel.setLayout(jPanel1Layout);
        // Horizontally a gap of minimum 0, preferred 271 and unbounded maximum; vertically minimum
        // and preferred 0, so the spacer can shrink to nothing.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 271, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );

        panel.add(panel.spacerPanel);

        // Added after the colour box, so the generic basic event editor sits at the bottom of
        // tbePanel.
        tbePanel.add(genericBasicEventPanel);

        colorSelectionPanel = new ColorSelectionPanel();
        backgroundColorPanel.add(colorSelectionPanel, BorderLayout.CENTER);
        colorSelectionPanel.setColorChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                // Skips colour events raised while updateDisplayedProperties sets the shown
                // colour, so loading an event is not reported as a colour change.
                if (updatingDisplay)
                    return;
                // Only a ColorSelectionPanel source carries a colour to read; other sources are
                // ignored.
                if (evt.getSource() instanceof ColorSelectionPanel)
                {
                    ColorSelectionPanel colorSelectionPanel = (ColorSelectionPanel) evt.getSource();
                    presenter.colorChanged(colorSelectionPanel.getColor());
                }
            }
        });

        // From here on, user edits in any widget reach the presenter.
        updatingDisplay = false;
    }

    /**
     * Stores the presenter and copies the event's values into the widgets with listeners muted; it
     * must run before any user interaction, because every listener calls through presenter.
     */
    public void updateDisplayedProperties(FaultTreePresenter presenter, CTreeBasicEvent treeBasicEvent)
    {
        updatingDisplay = true;

        this.presenter = presenter;
        model.CGenericBasicEvent genericBasicEvent = treeBasicEvent.getGenericBasicEvent();

        // Packs
        if (this.presenter.getMember().getPackage().isGlobalPackage())
        {
            // When the edited member itself lives in the global package, global is forced and
            // local cannot be chosen.
            globalPackRadioButton.setSelected(true);
            localPackRadioButton.setEnabled(false);
        }
        else
        {
            localPackRadioButton.setEnabled(true);
            // Otherwise the choice follows the package of the event's library, and an event with
            // no library is shown under global.
            if (genericBasicEvent.getLibrary() != null)
            {
                globalPackRadioButton.setSelected(genericBasicEvent.getLibrary().getPackage().isGlobalPackage());
                localPackRadioButton.setSelected(!genericBasicEvent.getLibrary().getPackage().isGlobalPackage());
            }
            else
            {
                globalPackRadioButton.setSelected(true);
                localPackRadioButton.setSelected(false);
            }
        }

        // Must follow the radio updates above, because the list it builds depends on which button
        // is selected.
        refreshGbeNameList();
        // No presenter call results from this selection, since updatingDisplay is still true.
        nameComboBox.setSelectedItem(genericBasicEvent.getName());

        // Suffix
        suffixTextField.setText(treeBasicEvent.getSuffix());

        // Qualitative
        qualitativeLineText.setText(treeBasicEvent.getQualitativeText());
        // The qualitative box appears only for projects with qualitative fault trees; the same
        // flag decides whether its size counts in getMinimumSize and getPreferredSize.
        if (this.presenter.getProject().isFTQualitative())
        {
            qualitativePropertiesPanel.setVisible(true);
            qualitativePropertiesPanel.setEnabled(true);
        }
        else
        {
            qualitativePropertiesPanel.setVisible(false);
            qualitativePropertiesPanel.setEnabled(false);
        }

        // Bg Color
        colorSelectionPanel.setColor(this.presenter.getEventBgColor());

        // Generic Basic Event
        genericBasicEventPanel.updateDisplayedProperties(this.presenter, genericBasicEvent);

        // Disable/enable the right panels
        if (genericBasicEvent == CGenericBasicEvent.NULL_EVENT)
        {
            // For the null event there is no suffix to edit and no generic event to show, so those
            // parts are disabled or hidden, and the qualitative box is hidden even if the project
            // flag showed it above.
            suffixTextField.setEnabled(false);
            suffixLabel.setEnabled(false);
            qualitativePropertiesPanel.setVisible(false);
            genericBasicEventPanel.setVisible(false);
        }
        else
        {
            suffixTextField.setEnabled(true);
            suffixLabel.setEnabled(true);
            qualitativePropertiesPanel.setEnabled(true);
            genericBasicEventPanel.setVisible(true);
        }

        // Listeners come back only after every widget holds the new event's values.
        updatingDisplay = false;
    }

    /**
     * Computes the size from the child boxes rather than asking the layout: width is the widest of
     * the general, colour, generic and (for qualitative projects) qualitative boxes plus
     * tbePanel's left and right insets, and height is their summed heights plus twice tbePanel's
     * top-plus-bottom insets. For example general 200x60, colour 239x80, generic 180x100,
     * qualitative 250x30 and insets 20/5/5/5 give 260x320 for a qualitative project and 249x290
     * otherwise; the spacer is not counted.
     */
    @Override
    public Dimension getMinimumSize()
    {
        int width;
        int insetsHeight, insetsWidth;
        Dimension generalPanelDimension, backgroundColorPanelDimension;
        Dimension qualitativePropertiesPanelDimension;
        Dimension genericBasicEventPanelDimension;

        insetsHeight = tbePanel.getInsets().top + tbePanel.getInsets().bottom;
        insetsWidth = tbePanel.getInsets().left + tbePanel.getInsets().right;
        generalPanelDimension = generalPropertiesPanel.getMinimumSize();
        backgroundColorPanelDimension = backgroundColorPanel.getMinimumSize();
        qualitativePropertiesPanelDimension = qualitativePropertiesPanel.getMinimumSize();
        genericBasicEventPanelDimension = genericBasicEventPanel.getMinimumSize();

        width = generalPanelDimension.width;
        if (backgroundColorPanelDimension.width > width)
            width = backgroundColorPanelDimension.width;
        if (this.presenter.getProject().isFTQualitative())
        {
            if (qualitativePropertiesPanelDimension.width > width)
                width = qualitativePropertiesPanelDimension.width;
        }
        if (genericBasicEventPanelDimension.width > width)
            width = genericBasicEventPanelDimension.width;

        if (this.presenter.getProject().isFTQualitative())
            return new Dimension(width + insetsWidth, generalPanelDimension.height + qualitativePropertiesPanelDimension.height + backgroundColorPanelDimension.height + genericBasicEventPanelDimension.height + 2 * insetsHeight);
        else
            return new Dimension(width + insetsWidth, generalPanelDimension.height + backgroundColorPanelDimension.height + genericBasicEventPanelDimension.height + 2 * insetsHeight);
    }

    /**
     * Same calculation as getMinimumSize, but from each child's preferred size; the colour box
     * still contributes 239x80 because its preferred and minimum sizes match.
     */
    @Override
    public Dimension getPreferredSize()
    {
        int width;
        int insetsHeight, insetsWidth;
        Dimension generalPanelDimension, backgroundColorPanelDimension;
        Dimension qualitativePropertiesPanelDimension;
        Dimension genericBasicEventPanelDimension;

        insetsHeight = tbePanel.getInsets().top + tbePanel.getInsets().bottom;
        insetsWidth = tbePanel.getInsets().left + tbePanel.getInsets().right;
        generalPanelDimension = generalPropertiesPanel.getPreferredSize();
        backgroundColorPanelDimension = backgroundColorPanel.getPreferredSize();
        qualitativePropertiesPanelDimension = qualitativePropertiesPanel.getPreferredSize();
        genericBasicEventPanelDimension = genericBasicEventPanel.getPreferredSize();

        width = generalPanelDimension.width;
        if (backgroundColorPanelDimension.width > width)
            width = backgroundColorPanelDimension.width;
        if (this.presenter.getProject().isFTQualitative())
        {
            if (qualitativePropertiesPanelDimension.width > width)
                width = qualitativePropertiesPanelDimension.width;
        }
        if (genericBasicEventPanelDimension.width > width)
            width = genericBasicEventPanelDimension.width;

        if (this.presenter.getProject().isFTQualitative())
            return new Dimension(width + insetsWidth, generalPanelDimension.height + qualitativePropertiesPanelDimension.height + backgroundColorPanelDimension.height + genericBasicEventPanelDimension.height + 2 * insetsHeight);
        else
            return new Dimension(width + insetsWidth, generalPanelDimension.height + backgroundColorPanelDimension.height + genericBasicEventPanelDimension.height + 2 * insetsHeight);
    }

    /**
     * Rebuilds the name drop-down from the presenter's project and member. With global selected it
     * lists the global names minus those the member's own package also holds, preceded by a "NULL"
     * entry; with local selected it lists only the member package's names. For example global {A,
     * B, C} and local {B} give NULL, A, C under global and just B under local. Callers set
     * updatingDisplay first, because removing and adding items raises selection events.
     */
    final void refreshGbeNameList()
    {
        Set gbeNamesList;

        if (globalPackRadioButton.isSelected())
        {
            gbeNamesList = presenter.getProject().getGlobalPackage().getSortedGBENamesList();
            CPackage parentPackage = presenter.getMember().getPackage();
            // Skipped when the member's package is the global package, so the full global list is
            // kept.
            if (!parentPackage.isGlobalPackage())
                gbeNamesList.removeAll(parentPackage.getSortedGBENamesList());
        }
        else
            gbeNamesList = presenter.getMember().getPackage().getSortedGBENamesList(); // Local package

        nameComboBox.removeAllItems();
        if (globalPackRadioButton.isSelected())
            nameComboBox.addItem("NULL");

        // Names are added in the set's iteration order.
        for (String name : (Set<String>) gbeNamesList)
            nameComboBox.addItem(name);
    }
}
