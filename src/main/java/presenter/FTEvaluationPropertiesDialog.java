/*
 * Builds a non-modal dialog that shows and edits a fault tree presenter's evaluation settings on
 * three tabs: general parameters, algorithm choices and PAND Markov chain options. initComponents
 * creates the radio button groups and attaches one small listener class to each button. The
 * constructor then selects buttons to match the presenter and its CFaultTree model, and those
 * selections can fire the listeners. Each listener writes its choice back to the presenter. The
 * listeners that change the calculation value, the evaluation mode or the unreliability mode also
 * call updateControlStates, which enables or disables whole panels from the presenter's current
 * state through the recursive setComponentsEnabled.
 */
package presenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import model.faulttree.CFaultTree;

import view.MainWindow;
import model.faulttree.CFaultTree$FTOccRateAlgorithms;
import model.faulttree.CFaultTree$FTUnreliabilityAlgorithms;
import model.faulttree.CFaultTree$FTUnreliabilityCalculationModes;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

/**
 * Holds no settings of its own: every choice is read from faultTreePresenter and written to it.
 * The presenter must wrap a CFaultTree model, because the constructor casts its model field.
 */
@SuppressWarnings("serial")
public final class FTEvaluationPropertiesDialog
    extends JDialog
{
    // =============================================================================
    // members

    FaultTreePresenter         faultTreePresenter; ///< the presenter we are working for

    // =============================================================================
    // GUI members

    private javax.swing.ButtonGroup   calcValueGroup;
    private javax.swing.JPanel        calcValuePanel;
    /**
     * These buttons, like the other non-private fields, are package-private so that the separate
     * listener classes can test isSelected on them and reach the presenter.
     */
    JRadioButton             calcQRadioButton;
    JRadioButton             calcHRadioButton;
    JRadioButton             calcFRadioButton;
    private javax.swing.ButtonGroup   evalModeGroup;
    private javax.swing.JPanel        evalModePanel;
    private javax.swing.JPanel                  pandChainsModePanel;
    private javax.swing.JPanel                  pandParametersPanel;
    private javax.swing.JPanel                  algorithmParametersPanel;
    private javax.swing.JPanel         buttonPanel;
    /**
     * A toggle button rather than a plain button; its action listener disposes the dialog and then
     * clears the selected state.
     */
    JToggleButton             closeButton;
    private javax.swing.JPanel                  faultTreeGateCalcModePanel;
    private javax.swing.JPanel                  faultTreeOccFreqAlgorithmPanel;
    private javax.swing.JPanel          faultTreeUnavailAlgorithmPanel;
    private javax.swing.JPanel        faultTreeUnavailabilityCorrectionPanel;
    private javax.swing.JPanel        faultTreeUnreliabilityAlgorithmPanel;
    private javax.swing.JTabbedPane   faulttreePropsTabbedPane;
    /**
     * Stretchable spacers that take up the leftover height at the bottom of the general tab and
     * the PAND tab.
     */
    private javax.swing.Box.Filler                    filler3;
    private javax.swing.Box.Filler                    filler4;
    JRadioButton                   ftCalcAllGatesButton;
    JRadioButton             ftCalcTopEventOnlyButton;
    /**
     * Despite its name, this group holds the top-event-only and all-gates buttons; the Q, H and F
     * buttons are in calcValueGroup.
     */
    private javax.swing.ButtonGroup         ftCalcValueGroup;
    private javax.swing.ButtonGroup         ftOccRateAlgorithmGroup;
    JRadioButton  ftOccRateBDDButton;
    JRadioButton  ftOccRateBDDWButton;
    JRadioButton  ftOccRatePIButton;
    JRadioButton  ftOccRatePIDisjunctButton;
    JRadioButton  ftOccRatePIDisjunctWButton;
    JRadioButton  ftOccRatePIWButton;
    private javax.swing.ButtonGroup                 ftUnavailAlgorithmGroup;
    JRadioButton                  ftUnavailBDDButton;
    JRadioButton                  ftUnavailCorrectedButton;
    private javax.swing.ButtonGroup                 ftUnavailCorrectionGroup;
    JRadioButton                   ftUnavailOptimisticButton;
    JRadioButton                  ftUnavailPIButton;
    JRadioButton                   ftUnavailSafeButton;
    /**
     * Holds only the BDD and PI unreliability buttons. The direct and via-H buttons belong to
     * ftUnreliabilityCorrectionGroup, although all four sit in one panel.
     */
    private javax.swing.ButtonGroup                 ftUnreliabilityAlgorithmGroup;
    JRadioButton                  ftUnreliabilityBDDButton;
    JRadioButton                  ftUnreliabilityDirectButton;
    private javax.swing.ButtonGroup                 ftUnreliabilityCorrectionGroup;
    JRadioButton                  ftUnreliabilityPIButton;
    JRadioButton                  ftUnreliabilityViaHButton;
    private javax.swing.JPanel        generalParametersPanel;
    JRadioButton                       pandCompleteMMButton;
    private javax.swing.ButtonGroup   pandModeGroup;
    JRadioButton                      pandSimplifiedMMButton;
    JRadioButton             steadyStateButton;
    private javax.swing.JLabel        timeIntervalLabel;
    private javax.swing.JPanel        timeIntervalPanel;
    /**
     * Read only when its action listener fires; the constructor fills it from
     * getIntervalTimeString.
     */
    JTextField            timeIntervalValue;
    private javax.swing.JLabel        timeLabel;
    JRadioButton             transientButton;

    // =============================================================================
    // constructors

    public FTEvaluationPropertiesDialog(final Frame parent, final FaultTreePresenter faultTreePresenter)
    {
        // Passing false makes the dialog non-modal, so the owner window stays usable, and each
        // selection reaches the presenter at once through the listeners.
        super(parent, false /* thus non-modal */);

        // Assigned first, because the title and all the selection code below read it, and the
        // listeners fired by those selections call into it.
        this.faultTreePresenter = faultTreePresenter;

        // The path is resolved against the location of MainWindow's class; a null URL means the
        // resource was not found, and the icon step is skipped.
        final URL imgURL = MainWindow.class.getResource("resources/faulttree_icon.png");
        if (imgURL != null)
            super.setIconImage(new ImageIcon(imgURL).getImage());

        // The title is the presenter's member name followed by " properties".
        super.setTitle(this.faultTreePresenter.getMemberName() + " properties");
        super.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Creates and wires every control. It must come before the selection code below, which
        // would otherwise dereference null fields, and it attaches the listeners those selections
        // may trigger.
        initComponents();

        // center on parent window
        super.setLocationRelativeTo(parent);

        // set properties according to data
        switch (this.faultTreePresenter.getCalcValue())
        {
            // A button's listener fires here only if its selection actually changes.
            // calcHRadioButton is already selected by initComponents, so HQ fires nothing, while F
            // or Q stores the same value back and refreshes the controls.
            case F : calcFRadioButton .setSelected(true); break;
            case HQ: calcHRadioButton .setSelected(true); break;
            case Q : calcQRadioButton .setSelected(true); break;
            // Any other value leaves the H button selected, as set by initComponents.
            default: break;
        }

        // Read once and applied to both buttons. Inside a ButtonGroup only the setSelected(true)
        // call changes the group; a grouped button set to false is ignored.
        final boolean transientEvaluation = this.faultTreePresenter.isTransient();
        steadyStateButton .setSelected(!transientEvaluation);
        transientButton  .setSelected( transientEvaluation);
        // Replaces the placeholder text set from the resource bundle; setText fires no action
        // event, so the presenter is not called back.
        timeIntervalValue.setText(this.faultTreePresenter.getIntervalTimeString());

        // The all-gates default from initComponents changes only when isCalcAllGates returns
        // false; selecting top-event-only then fires its listener, which passes false back.
        ftCalcTopEventOnlyButton.setSelected(!this.faultTreePresenter.isCalcAllGates());
        ftCalcAllGatesButton .setSelected( this.faultTreePresenter.isCalcAllGates());

        // The cast requires the presenter's model to be a CFaultTree, otherwise a
        // ClassCastException ends construction. If the mode matches none of the three values, the
        // SAFE button preselected in initComponents stays selected.
        ftUnavailOptimisticButton.setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.OPTIMISTIC);
        ftUnavailCorrectedButton .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.CORRECTED);
        ftUnavailSafeButton      .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.SAFE);

        // The unavailability algorithm follows the same pattern: BDD stays selected unless the
        // model reports UNAVAIL_PI.
        ftUnavailBDDButton       .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnavailabilityAlgorithm() == CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_BDD);
        ftUnavailPIButton        .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnavailabilityAlgorithm() == CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_PI);

        // The direct button follows the presenter's isUnreliabilityDirect, while the via-H button
        // follows the model's mode; if neither is true, direct stays selected from initComponents.
        ftUnreliabilityDirectButton.setSelected(this.faultTreePresenter.isUnreliabilityDirect());
        ftUnreliabilityViaHButton  .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnreliabilityMode()      == CFaultTree$FTUnreliabilityCalculationModes.VIA_H);
        // BDD and PI form their own group, separate from the direct and via-H pair, so a choice
        // between them is kept even while via-H mode disables both.
        ftUnreliabilityBDDButton   .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnreliabilityAlgorithm() == CFaultTree$FTUnreliabilityAlgorithms.UNREL_BDD);
        ftUnreliabilityPIButton    .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTUnreliabilityAlgorithm() == CFaultTree$FTUnreliabilityAlgorithms.UNREL_PI);

        // Six comparisons for the six algorithms of one group; if none matches, the PI-W button
        // selected in initComponents stays selected.
        ftOccRateBDDButton        .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD);
        ftOccRatePIButton         .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI);
        ftOccRatePIDisjunctButton .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT);
        ftOccRateBDDWButton       .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD_W);
        ftOccRatePIWButton        .setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_W);
        ftOccRatePIDisjunctWButton.setSelected(((CFaultTree)this.faultTreePresenter.model).getFTOccRateAlgorithm()       == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT_W);

        // If neither Markov chain query returns true, the simplified button stays selected from
        // initComponents.
        pandSimplifiedMMButton.setSelected(this.faultTreePresenter.isSimplifiedMarkovChains());
        pandCompleteMMButton .setSelected(this.faultTreePresenter.isCompleteMarkovChains());

        // Called directly because any selection that already matches an initComponents default
        // fires no listener, and the enabled states would otherwise never be computed for it.
        updateControlStates();
    }

    // =============================================================================
    // helpers for dynamic GUI update
    
    /// iterate over all child components of the given panel and
    /// enable/disable its controls or an inner panel's

	private void setComponentsEnabled(final Container parent, final boolean enabled) 
    {
        parent.setEnabled(enabled);
        // Every Swing component is a Container, so the recursion also visits each radio button,
        // which simply has no children. For faultTreeUnreliabilityAlgorithmPanel, one call
        // therefore sets the panel and all four of its buttons.
        for (final Component component : parent.getComponents()) 
        {
            component.setEnabled(enabled);

            // recur on inner panels
            if (component instanceof Container) 
                setComponentsEnabled((Container) component, enabled);
        }
    }

    /// enable/disable all controls of the dialog based on chosen evaluation method etc
    final void updateControlStates()
    {
        // Setting a JPanel enabled does not cascade to its children, so these two calls affect
        // only the panels themselves; nothing in this class disables them.
        faultTreeGateCalcModePanel   .setEnabled(true);
        pandChainsModePanel          .setEnabled(true);
        // The interval field and its two labels are usable only in transient evaluation; all three
        // ask isTransient, so they always agree.
        timeIntervalLabel            .setEnabled(faultTreePresenter.isTransient());
        timeIntervalValue            .setEnabled(faultTreePresenter.isTransient());
        timeLabel                    .setEnabled(faultTreePresenter.isTransient());

        switch (faultTreePresenter.getCalcValue())
        {
            // Q: the unavailability algorithm choice applies, the correction choice applies only
            // in steady state, and neither the unreliability settings nor the occurrence-rate
            // settings are used.
            case Q :
                setComponentsEnabled(faultTreeUnavailAlgorithmPanel, true);
                setComponentsEnabled(faultTreeUnavailabilityCorrectionPanel, faultTreePresenter.isSteadyState());
                setComponentsEnabled(faultTreeUnreliabilityAlgorithmPanel, false);
                setComponentsEnabled(faultTreeOccFreqAlgorithmPanel, false);
                break;

            // HQ works like Q, except that the occurrence-rate panel is enabled as well.
            case HQ:
                setComponentsEnabled(faultTreeUnavailAlgorithmPanel, true);
                setComponentsEnabled(faultTreeUnavailabilityCorrectionPanel, faultTreePresenter.isSteadyState());
                setComponentsEnabled(faultTreeUnreliabilityAlgorithmPanel, false);
                setComponentsEnabled(faultTreeOccFreqAlgorithmPanel, true);
                break;

            // F: the unreliability panel is first enabled as a whole, and the branch below then
            // overrides single buttons, so this call must stay first. Example: F via H with
            // isSteadyState false leaves the correction panel off, the unavailability and
            // occurrence-rate panels on, and only direct and via-H clickable.
            case F :
                setComponentsEnabled(faultTreeUnreliabilityAlgorithmPanel, true);
                if (faultTreePresenter.isUnreliabilityDirect())
                {
                    // direct calculation: the Q and H settings are disabled
                    setComponentsEnabled(faultTreeUnavailabilityCorrectionPanel, false);
                    setComponentsEnabled(faultTreeUnavailAlgorithmPanel, false);
                    setComponentsEnabled(faultTreeOccFreqAlgorithmPanel, false);

                    // the unreliability algorithm stays selectable
                    ftUnreliabilityBDDButton.setEnabled(true);
                    ftUnreliabilityPIButton .setEnabled(true);
                }
                else
                {
                    // calculation via H: the Q and H settings apply instead of the unreliability algorithm
                    setComponentsEnabled(faultTreeUnavailabilityCorrectionPanel, faultTreePresenter.isSteadyState());
                    setComponentsEnabled(faultTreeUnavailAlgorithmPanel, true);
                    setComponentsEnabled(faultTreeOccFreqAlgorithmPanel, true);

                    // These run after the panel-wide enable above, which leaves only the direct
                    // and via-H mode buttons usable in that panel.
                    ftUnreliabilityBDDButton.setEnabled(false);
                    ftUnreliabilityPIButton .setEnabled(false);
                }
                break;

            // Any other calculation value leaves every enabled state as it was.
            default:
                break;
        }
    }

    // =============================================================================
    // private methods

    /// initialize all child components.

	private void initComponents() 
    {
        // Each GridBag cell below gets a fresh instance, so earlier settings such as fill, anchor
        // or insets cannot carry over into the next cell.
        java.awt.GridBagConstraints gridBagConstraints;

        // Every control is constructed here first, so the wiring below only ever refers to fields
        // that are already set.
        calcValueGroup               = new javax.swing.ButtonGroup();
        evalModeGroup                = new javax.swing.ButtonGroup();
        ftUnavailCorrectionGroup     = new javax.swing.ButtonGroup();
        ftUnavailAlgorithmGroup      = new javax.swing.ButtonGroup();
        ftUnreliabilityCorrectionGroup    = new javax.swing.ButtonGroup();
        ftUnreliabilityAlgorithmGroup = new javax.swing.ButtonGroup();
        ftOccRateAlgorithmGroup      = new javax.swing.ButtonGroup();
        ftCalcValueGroup             = new javax.swing.ButtonGroup();
        pandModeGroup                = new javax.swing.ButtonGroup();
        faulttreePropsTabbedPane     = new javax.swing.JTabbedPane();
        generalParametersPanel       = new javax.swing.JPanel();
        calcValuePanel               = new javax.swing.JPanel();
        calcQRadioButton             = new javax.swing.JRadioButton();
        calcHRadioButton             = new javax.swing.JRadioButton();
        calcFRadioButton             = new javax.swing.JRadioButton();
        evalModePanel                = new javax.swing.JPanel();
        steadyStateButton            = new javax.swing.JRadioButton();
        transientButton              = new javax.swing.JRadioButton();
        timeIntervalPanel            = new javax.swing.JPanel();
        timeIntervalLabel            = new javax.swing.JLabel();
        timeIntervalValue            = new javax.swing.JTextField();
        timeLabel                    = new javax.swing.JLabel();
        faultTreeGateCalcModePanel   = new javax.swing.JPanel();
        ftCalcTopEventOnlyButton     = new javax.swing.JRadioButton();
        ftCalcAllGatesButton         = new javax.swing.JRadioButton();
        // Zero minimum and preferred size with a very large maximum height lets BoxLayout give
        // this filler the spare vertical space, which keeps the panels above it at the top of the
        // tab.
        filler3                      = new javax.swing.Box.Filler(new Dimension(0,0), new Dimension(0,0), new Dimension(0,1000000000));
        algorithmParametersPanel     = new javax.swing.JPanel();
        faultTreeUnavailabilityCorrectionPanel = new javax.swing.JPanel();
        ftUnavailOptimisticButton    = new javax.swing.JRadioButton();
        ftUnavailCorrectedButton     = new javax.swing.JRadioButton();
        ftUnavailSafeButton          = new javax.swing.JRadioButton();
        faultTreeUnavailAlgorithmPanel = new javax.swing.JPanel();
        ftUnavailBDDButton           = new javax.swing.JRadioButton();
        ftUnavailPIButton            = new javax.swing.JRadioButton();
        faultTreeUnreliabilityAlgorithmPanel = new javax.swing.JPanel();
        ftUnreliabilityDirectButton  = new javax.swing.JRadioButton();
        ftUnreliabilityBDDButton     = new javax.swing.JRadioButton();
        ftUnreliabilityPIButton      = new javax.swing.JRadioButton();
        ftUnreliabilityViaHButton    = new javax.swing.JRadioButton();
        faultTreeOccFreqAlgorithmPanel = new javax.swing.JPanel();
        ftOccRatePIButton            = new javax.swing.JRadioButton();
        ftOccRatePIDisjunctButton    = new javax.swing.JRadioButton();
        ftOccRateBDDButton           = new javax.swing.JRadioButton();
        ftOccRatePIWButton           = new javax.swing.JRadioButton();
        ftOccRatePIDisjunctWButton   = new javax.swing.JRadioButton();
        ftOccRateBDDWButton          = new javax.swing.JRadioButton();
        pandParametersPanel          = new javax.swing.JPanel();
        pandChainsModePanel          = new javax.swing.JPanel();
        pandSimplifiedMMButton       = new javax.swing.JRadioButton();
        pandCompleteMMButton         = new javax.swing.JRadioButton();
        filler4                      = new javax.swing.Box.Filler(new Dimension(0,0), new Dimension(0,0), new Dimension(0,2000000000));
        buttonPanel                  = new javax.swing.JPanel();
        closeButton                  = new javax.swing.JToggleButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(null);
        // Resizing is turned off, so this minimum together with the pack call at the end fixes the
        // dialog's size.
        setMinimumSize(new java.awt.Dimension(400, 500));
        setResizable(false);
        // The tabbed pane and the button panel are stacked vertically in that order.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        faulttreePropsTabbedPane.setName("faulttreePropsTabbedPane"); // NOI18N

        generalParametersPanel.setName("generalEvaluationParameters"); // NOI18N
        generalParametersPanel.setLayout(new javax.swing.BoxLayout(generalParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        // Every visible text except the gate mode border title comes from this bundle; a missing
        // key makes getString throw MissingResourceException.
        final ResourceBundle bundle = java.util.ResourceBundle.getBundle("presenter/Bundle"); // NOI18N
        calcValuePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.calcValuePanel.border.title"))); // NOI18N
        calcValuePanel.setName("calcValuePanel"); // NOI18N
        calcValuePanel.setLayout(new java.awt.GridLayout(3, 1));

        // Each button joins its group before its listener is added. The listeners check
        // isSelected, so the deselection that fires on the previously chosen button in a group has
        // no effect.
        calcValueGroup.add(calcQRadioButton);
        calcQRadioButton.setText(bundle.getString("FTEvaluationPropertiesDialog.calcQRadioButton.text")); // NOI18N
        calcQRadioButton.setName("calcQRadioButton"); // NOI18N
        calcQRadioButton.addItemListener(new FTEvaluationPropertiesDialog$1(this));
        calcValuePanel.add(calcQRadioButton);

        calcValueGroup.add(calcHRadioButton);
        // The default is selected before addItemListener below, so it does not call the presenter;
        // the constructor later moves the selection to the presenter's value.
        calcHRadioButton.setSelected(true);
        calcHRadioButton.setText(bundle.getString("FTEvaluationPropertiesDialog.calcHRadioButton.text")); // NOI18N
        calcHRadioButton.setName("calcHRadioButton"); // NOI18N
        calcHRadioButton.addItemListener(new FTEvaluationPropertiesDialog$2(this));
        calcValuePanel.add(calcHRadioButton);

        calcValueGroup.add(calcFRadioButton);
        calcFRadioButton.setText(bundle.getString("FTEvaluationPropertiesDialog.calcFRadioButton.text")); // NOI18N
        calcFRadioButton.setName("calcFRadioButton"); // NOI18N
        calcFRadioButton.addItemListener(new FTEvaluationPropertiesDialog$3(this));
        calcValuePanel.add(calcFRadioButton);

        generalParametersPanel.add(calcValuePanel);

        evalModePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.evalModePanel.border.title"))); // NOI18N
        evalModePanel.setName("evalModePanel"); // NOI18N
        // Three rows: steady state, transient, and the interval row placed under transient.
        evalModePanel.setLayout(new java.awt.GridLayout(3, 1));

        evalModeGroup.add(steadyStateButton);
        steadyStateButton.setSelected(true);
        steadyStateButton.setText(bundle.getString("FTEvaluationPropertiesDialog.steadyStateButton.text")); // NOI18N
        steadyStateButton.setName("steadyStateButton"); // NOI18N
        steadyStateButton.addItemListener(new FTEvaluationPropertiesDialog$4(this));
        evalModePanel.add(steadyStateButton);

        evalModeGroup.add(transientButton);
        transientButton.setText(bundle.getString("FTEvaluationPropertiesDialog.transientButton.text")); // NOI18N
        transientButton.setName("transientButton"); // NOI18N
        transientButton.addItemListener(new FTEvaluationPropertiesDialog$5(this));
        evalModePanel.add(transientButton);

        timeIntervalPanel.setName("jPanel2"); // NOI18N
        timeIntervalPanel.setLayout(new java.awt.GridBagLayout());

        timeIntervalLabel.setText(bundle.getString("FTEvaluationPropertiesDialog.timeIntervalLabel.text")); // NOI18N
        timeIntervalLabel.setFocusable(false);
        timeIntervalLabel.setName("timeIntervalLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The 20-pixel left inset indents the interval row beneath the transient button.
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 5);
        timeIntervalPanel.add(timeIntervalLabel, gridBagConstraints);

        timeIntervalValue.setColumns(8);
        timeIntervalValue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Placeholder text from the bundle; the constructor overwrites it with the presenter's
        // interval string.
        timeIntervalValue.setText(bundle.getString("FTEvaluationPropertiesDialog.timeIntervalValue.text")); // NOI18N
        timeIntervalValue.setAlignmentX(0.0F);
        timeIntervalValue.setMinimumSize(new java.awt.Dimension(100, 20));
        timeIntervalValue.setName("timeIntervalValue"); // NOI18N
        // A JTextField fires its action listener when Enter is pressed, so the presenter receives
        // a new interval only at that point.
        timeIntervalValue.addActionListener(new FTEvaluationPropertiesDialog$6(this));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        timeIntervalPanel.add(timeIntervalValue, gridBagConstraints);

        timeLabel.setText(bundle.getString("FTEvaluationPropertiesDialog.timeLabel.text")); // NOI18N
        timeLabel.setFocusable(false);
        timeLabel.setName("timeLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // A weight of 1.0 gives this unit label all of the extra row width, so the label and field
        // on its left keep their natural size.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        timeIntervalPanel.add(timeLabel, gridBagConstraints);

        evalModePanel.add(timeIntervalPanel);

        generalParametersPanel.add(evalModePanel);

        faultTreeGateCalcModePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Gate Calculation Mode"));
        faultTreeGateCalcModePanel.setAlignmentY(0.0F);
        faultTreeGateCalcModePanel.setName("faultTreeGateCalcModePanel"); // NOI18N
        faultTreeGateCalcModePanel.setLayout(new java.awt.GridLayout(2, 1));

        ftCalcValueGroup.add(ftCalcTopEventOnlyButton);
        ftCalcTopEventOnlyButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftCalcTopEventOnlyButton.text")); // NOI18N
        ftCalcTopEventOnlyButton.setName("ftCalcTopEventOnlyButton"); // NOI18N
        ftCalcTopEventOnlyButton.addItemListener(new FTEvaluationPropertiesDialog$7(this));
        faultTreeGateCalcModePanel.add(ftCalcTopEventOnlyButton);

        ftCalcValueGroup.add(ftCalcAllGatesButton);
        // All gates is the default, set before its listener is attached.
        ftCalcAllGatesButton.setSelected(true);
        ftCalcAllGatesButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftCalcAllGatesButton.text")); // NOI18N
        ftCalcAllGatesButton.setName("ftCalcAllGatesButton"); // NOI18N
        ftCalcAllGatesButton.addItemListener(new FTEvaluationPropertiesDialog$8(this));
        faultTreeGateCalcModePanel.add(ftCalcAllGatesButton);

        generalParametersPanel.add(faultTreeGateCalcModePanel);
        filler3.setName("filler3"); // NOI18N
        generalParametersPanel.add(filler3);

        // First tab; the algorithm tab and the PAND tab are added after their panels are filled.
        faulttreePropsTabbedPane.addTab(bundle.getString("FTEvaluationPropertiesDialog.generalEvaluationParameters.TabConstraints.tabTitle"), generalParametersPanel); // NOI18N

        algorithmParametersPanel.setName("algorithmParameters"); // NOI18N
        algorithmParametersPanel.setLayout(new javax.swing.BoxLayout(algorithmParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        faultTreeUnavailabilityCorrectionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.faultTreeUnavailabilityCorrectionPanel.border.title"))); // NOI18N
        faultTreeUnavailabilityCorrectionPanel.setName("faultTreeUnavailabilityCorrectionPanel"); // NOI18N
        // Three rows with zero columns, so GridLayout derives a single column for the three
        // correction buttons.
        faultTreeUnavailabilityCorrectionPanel.setLayout(new java.awt.GridLayout(3, 0));

        ftUnavailCorrectionGroup.add(ftUnavailOptimisticButton);
        ftUnavailOptimisticButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailOptimisticButton.text")); // NOI18N
        ftUnavailOptimisticButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailOptimisticButton.toolTipText")); // NOI18N
        ftUnavailOptimisticButton.setName("ftUnavailOptimisticButton"); // NOI18N
        ftUnavailOptimisticButton.addItemListener(new FTEvaluationPropertiesDialog$9(this));
        faultTreeUnavailabilityCorrectionPanel.add(ftUnavailOptimisticButton);

        ftUnavailCorrectionGroup.add(ftUnavailCorrectedButton);
        ftUnavailCorrectedButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailCorrectedButton.text")); // NOI18N
        ftUnavailCorrectedButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailCorrectedButton.toolTipText")); // NOI18N
        ftUnavailCorrectedButton.setName("ftUnavailCorrectedButton"); // NOI18N
        ftUnavailCorrectedButton.addItemListener(new FTEvaluationPropertiesDialog$10(this));
        faultTreeUnavailabilityCorrectionPanel.add(ftUnavailCorrectedButton);

        ftUnavailCorrectionGroup.add(ftUnavailSafeButton);
        // SAFE is the default correction mode until the constructor applies the model's value.
        ftUnavailSafeButton.setSelected(true);
        ftUnavailSafeButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailSafeButton.text")); // NOI18N
        ftUnavailSafeButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailSafeButton.toolTipText")); // NOI18N
        ftUnavailSafeButton.setName("ftUnavailSafeButton"); // NOI18N
        ftUnavailSafeButton.addItemListener(new FTEvaluationPropertiesDialog$11(this));
        faultTreeUnavailabilityCorrectionPanel.add(ftUnavailSafeButton);

        algorithmParametersPanel.add(faultTreeUnavailabilityCorrectionPanel);

        faultTreeUnavailAlgorithmPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.faultTreeUnavailAlgorithmPanel.border.title"))); // NOI18N
        faultTreeUnavailAlgorithmPanel.setName("faultTreeUnavailAlgorithmPanel"); // NOI18N
        faultTreeUnavailAlgorithmPanel.setLayout(new java.awt.GridLayout(2, 0));

        ftUnavailAlgorithmGroup.add(ftUnavailBDDButton);
        ftUnavailBDDButton.setSelected(true);
        ftUnavailBDDButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailBDDButton.text")); // NOI18N
        ftUnavailBDDButton.setName("ftUnavailBDDButton"); // NOI18N
        ftUnavailBDDButton.addItemListener(new FTEvaluationPropertiesDialog$12(this));
        faultTreeUnavailAlgorithmPanel.add(ftUnavailBDDButton);

        ftUnavailAlgorithmGroup.add(ftUnavailPIButton);
        ftUnavailPIButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailPIButton.text")); // NOI18N
        ftUnavailPIButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnavailPIButton.toolTipText")); // NOI18N
        ftUnavailPIButton.setName("ftUnavailPIButton"); // NOI18N
        ftUnavailPIButton.addItemListener(new FTEvaluationPropertiesDialog$13(this));
        faultTreeUnavailAlgorithmPanel.add(ftUnavailPIButton);

        algorithmParametersPanel.add(faultTreeUnavailAlgorithmPanel);

        faultTreeUnreliabilityAlgorithmPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.faultTreeUnreliabilityAlgorithmPanel.border.title"))); // NOI18N
        faultTreeUnreliabilityAlgorithmPanel.setName("faultTreeUnreliabilityAlgorithmPanel"); // NOI18N
        // Four rows in this order: direct, BDD, PI, via H. The two groups are interleaved, so the
        // algorithm pair sits between the two mode buttons.
        faultTreeUnreliabilityAlgorithmPanel.setLayout(new java.awt.GridLayout(4, 1));

        ftUnreliabilityCorrectionGroup.add(ftUnreliabilityDirectButton);
        // Direct and BDD are both preselected because they belong to different groups.
        ftUnreliabilityDirectButton.setSelected(true);
        ftUnreliabilityDirectButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityDirectButton.text")); // NOI18N
        ftUnreliabilityDirectButton.setName("ftUnreliabilityDirectButton"); // NOI18N
        ftUnreliabilityDirectButton.addItemListener(new FTEvaluationPropertiesDialog$14(this));
        faultTreeUnreliabilityAlgorithmPanel.add(ftUnreliabilityDirectButton);

        ftUnreliabilityAlgorithmGroup.add(ftUnreliabilityBDDButton);
        ftUnreliabilityBDDButton.setSelected(true);
        ftUnreliabilityBDDButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityBDDButton.text")); // NOI18N
        // A 20-pixel left margin indents the two algorithm buttons under the direct button, the
        // only mode in which updateControlStates enables them.
        ftUnreliabilityBDDButton.setMargin(new java.awt.Insets(2, 20, 2, 2));
        ftUnreliabilityBDDButton.setName("ftUnreliabilityBDDButton"); // NOI18N
        ftUnreliabilityBDDButton.addItemListener(new FTEvaluationPropertiesDialog$15(this));
        faultTreeUnreliabilityAlgorithmPanel.add(ftUnreliabilityBDDButton);

        ftUnreliabilityAlgorithmGroup.add(ftUnreliabilityPIButton);
        ftUnreliabilityPIButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityPIButton.text")); // NOI18N
        ftUnreliabilityPIButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityPIButton.toolTipText")); // NOI18N
        ftUnreliabilityPIButton.setMargin(new java.awt.Insets(2, 20, 2, 2));
        ftUnreliabilityPIButton.setName("ftUnreliabilityPIButton"); // NOI18N
        ftUnreliabilityPIButton.addItemListener(new FTEvaluationPropertiesDialog$16(this));
        faultTreeUnreliabilityAlgorithmPanel.add(ftUnreliabilityPIButton);

        ftUnreliabilityCorrectionGroup.add(ftUnreliabilityViaHButton);
        ftUnreliabilityViaHButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityViaHButton.text")); // NOI18N
        ftUnreliabilityViaHButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftUnreliabilityViaHButton.toolTipText")); // NOI18N
        ftUnreliabilityViaHButton.setName("ftUnreliabilityViaHButton"); // NOI18N
        ftUnreliabilityViaHButton.addItemListener(new FTEvaluationPropertiesDialog$17(this));
        faultTreeUnreliabilityAlgorithmPanel.add(ftUnreliabilityViaHButton);

        algorithmParametersPanel.add(faultTreeUnreliabilityAlgorithmPanel);

        faultTreeOccFreqAlgorithmPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.faultTreeOccFreqAlgorithmPanel.border.title"))); // NOI18N
        faultTreeOccFreqAlgorithmPanel.setName("faultTreeOccFreqAlgorithmPanel"); // NOI18N
        // Six rows for the six occurrence-rate algorithms; PI-W is selected by default further
        // down.
        faultTreeOccFreqAlgorithmPanel.setLayout(new java.awt.GridLayout(6, 0));

        ftOccRateAlgorithmGroup.add(ftOccRatePIButton);
        ftOccRatePIButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIButton.text")); // NOI18N
        ftOccRatePIButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIButton.toolTipText")); // NOI18N
        ftOccRatePIButton.setName("ftOccRatePIButton"); // NOI18N
        ftOccRatePIButton.addItemListener(new FTEvaluationPropertiesDialog$18(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRatePIButton);

        ftOccRateAlgorithmGroup.add(ftOccRatePIDisjunctButton);
        ftOccRatePIDisjunctButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIDisjunctButton.text")); // NOI18N
        ftOccRatePIDisjunctButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIDisjunctButton.toolTipText")); // NOI18N
        ftOccRatePIDisjunctButton.setName("ftOccRatePIDisjunctButton"); // NOI18N
        ftOccRatePIDisjunctButton.addItemListener(new FTEvaluationPropertiesDialog$19(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRatePIDisjunctButton);

        ftOccRateAlgorithmGroup.add(ftOccRateBDDButton);
        ftOccRateBDDButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRateBDDButton.text")); // NOI18N
        ftOccRateBDDButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRateBDDButton.toolTipText")); // NOI18N
        ftOccRateBDDButton.setName("ftOccRateBDDButton"); // NOI18N
        ftOccRateBDDButton.addItemListener(new FTEvaluationPropertiesDialog$20(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRateBDDButton);

        ftOccRateAlgorithmGroup.add(ftOccRatePIWButton);
        ftOccRatePIWButton.setSelected(true);
        ftOccRatePIWButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIWButton.text")); // NOI18N
        ftOccRatePIWButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIWButton.toolTipText")); // NOI18N
        ftOccRatePIWButton.setName("ftOccRatePIWButton"); // NOI18N
        ftOccRatePIWButton.addItemListener(new FTEvaluationPropertiesDialog$21(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRatePIWButton);

        ftOccRateAlgorithmGroup.add(ftOccRatePIDisjunctWButton);
        ftOccRatePIDisjunctWButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIDisjunctWButton.text")); // NOI18N
        ftOccRatePIDisjunctWButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRatePIDisjunctWButton.toolTipText")); // NOI18N
        ftOccRatePIDisjunctWButton.setName("ftOccRatePIDisjunctWButton"); // NOI18N
        ftOccRatePIDisjunctWButton.addItemListener(new FTEvaluationPropertiesDialog$22(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRatePIDisjunctWButton);

        ftOccRateAlgorithmGroup.add(ftOccRateBDDWButton);
        ftOccRateBDDWButton.setText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRateBDDWButton.text")); // NOI18N
        ftOccRateBDDWButton.setToolTipText(bundle.getString("FTEvaluationPropertiesDialog.ftOccRateBDDWButton.toolTipText")); // NOI18N
        ftOccRateBDDWButton.setName("ftOccRateBDDWButton"); // NOI18N
        ftOccRateBDDWButton.addItemListener(new FTEvaluationPropertiesDialog$23(this));
        faultTreeOccFreqAlgorithmPanel.add(ftOccRateBDDWButton);

        algorithmParametersPanel.add(faultTreeOccFreqAlgorithmPanel);

        // Second tab, holding the four algorithm panels that updateControlStates enables and
        // disables.
        faulttreePropsTabbedPane.addTab(bundle.getString("FTEvaluationPropertiesDialog.algorithmParameters.TabConstraints.tabTitle"), algorithmParametersPanel); // NOI18N

        pandParametersPanel.setName("PANDParameters"); // NOI18N
        pandParametersPanel.setLayout(new javax.swing.BoxLayout(pandParametersPanel, javax.swing.BoxLayout.PAGE_AXIS));

        // Holds the choice between simplified and complete Markov chains; updateControlStates
        // keeps this panel enabled.
        pandChainsModePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FTEvaluationPropertiesDialog.PANDChainsModePanel.border.title"))); // NOI18N
        pandChainsModePanel.setName("PANDChainsModePanel"); // NOI18N
        pandChainsModePanel.setLayout(new java.awt.GridLayout(2, 0));

        pandModeGroup.add(pandSimplifiedMMButton);
        pandSimplifiedMMButton.setSelected(true);
        pandSimplifiedMMButton.setText(bundle.getString("FTEvaluationPropertiesDialog.pandSimplifiedMMButton.text")); // NOI18N
        pandSimplifiedMMButton.setName("pandSimplifiedMMButton"); // NOI18N
        pandSimplifiedMMButton.addItemListener(new FTEvaluationPropertiesDialog$24(this));
        pandChainsModePanel.add(pandSimplifiedMMButton);

        pandModeGroup.add(pandCompleteMMButton);
        pandCompleteMMButton.setText(bundle.getString("FTEvaluationPropertiesDialog.pandCompleteMMButton.text")); // NOI18N
        pandCompleteMMButton.setName("pandCompleteMMButton"); // NOI18N
        pandCompleteMMButton.addItemListener(new FTEvaluationPropertiesDialog$25(this));
        pandChainsModePanel.add(pandCompleteMMButton);

        pandParametersPanel.add(pandChainsModePanel);
        filler4.setName("filler4"); // NOI18N
        // Plays the same role as filler3 on this tab, soaking up the leftover height below the
        // chains panel.
        pandParametersPanel.add(filler4);

        faulttreePropsTabbedPane.addTab(bundle.getString("FTEvaluationPropertiesDialog.PANDParameters.TabConstraints.tabTitle"), pandParametersPanel); // NOI18N

        getContentPane().add(faulttreePropsTabbedPane);

        buttonPanel.setName("buttonPanel"); // NOI18N
        // One row whose columns grow with the number of buttons; currently the close button is the
        // only one.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        closeButton.setText(bundle.getString("FTEvaluationPropertiesDialog.closeButton.text")); // NOI18N
        closeButton.setName("projectPropertiesOkButton"); // NOI18N
        // This listener handles the close button; the window's own close control disposes the
        // dialog through DISPOSE_ON_CLOSE instead.
        closeButton.addActionListener(new FTEvaluationPropertiesDialog$26(this));
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel);

        // Sizes the dialog from the preferred sizes of everything added above, so it must stay the
        // last step.
        pack();
    }

}
