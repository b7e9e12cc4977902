/*
 * Shows a component's time-based reliability curves in a resizable window, one selectable curve
 * per series passed to the constructor, all plotted over a shared time base. The constructor
 * copies the series, builds the File and Display menus, makes the frame visible and only then
 * calls rebuildChart, which creates a fresh GenericTimebasedChartPanel and adds one Axis per
 * ticked checkbox. Each checkbox listener adds or removes its own Axis on the current panel; the
 * initializing flag mutes them until the panel exists. Copy and paste share display settings
 * between frames through the static copiedFrame reference, and the File menu hands the current
 * panel to PNG or SVG export.
 */
package view;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.CModel;

import presenter.Presenter;

/**
 * A frame that leaves the constructor early, with missing or too short transient data, has no
 * menus, checkboxes or chart and is never shown.
 */
public class ComponentChartFrame extends JFrame {

    /**
     * Replaced by each rebuildChart call, so listeners and export always act on whichever panel is
     * currently in the content pane; package-private so a pasting frame can read the copied
     * frame's panel.
     */
    GenericTimebasedChartPanel chartPanel;
    /**
     * Time values shared by every curve; null or shorter than three entries stops construction
     * before any UI is built.
     */
    private final double[] transientData;
    /**
     * Per-curve value arrays, each a private copy of one row of the constructor's data argument,
     * handed to the Axis built for that curve.
     */
    final double[] hData, hdData, fData, phidData, unreliabilityData, dangerousUnreliabilityData,
            mttfData, dangerousMttfData, effectiveFailureRateData, dangerousEffectiveFailureRateData, reliabilityData;
    /**
     * Supplies the window title, and through its package the start directory of both export
     * dialogs.
     */
    private final CModel model;
    /**
     * Darker shades (191 instead of 255) used for the dangerous-failure curves, so each pairs
     * visibly with its plain counterpart drawn in the full-strength library colour.
     */
    static final Color redColor =  new Color(191, 0, 0),
        blueColor =  new Color(0, 0, 191),
        cyanColor =  new Color(0, 191, 191);
    /**
     * Each field holds the last Axis built for its curve; it is set on first selection or rebuild
     * and is not cleared when the curve is deselected, so a non-null value does not mean the curve
     * is on the panel.
     */
    Axis  failureRateAxis, dangerousFailureRateAxis, failureDensityAxis, dangerousDensityAxis, unreliabilityAxis, dangerousUnreliabilityAxis,
            mttfAxis, dangerousMttfAxis, effectiveFailureRateAxis, dangerousEffectiveFailureRateAxis, reliabilityAxis;
    // suppresses the checkbox listeners while the frame is being built
    boolean initializing = true;
    /**
     * Shared by every frame: the copy action stores a reference to the source frame, not a
     * snapshot, so a later paste reads that frame's state as it is at paste time.
     */
    static ComponentChartFrame copiedFrame = null;
    private JMenuItem copyParametersItem;
    /**
     * The selection state of these boxes is the only record of which curves are shown;
     * rebuildChart and paste both read it.
     */
    JCheckBoxMenuItem unreliabilityCheckBox, dangerousUnreliabilityCheckBox, effectiveFailureRateCheckBox, dangerousEffectiveFailureRateCheckBox,
            mttfCheckBox, dangerousMttfCheckBox, reliabilityCheckBox, failureDensityCheckBox, dangerousDensityCheckBox, failureRateCheckBox, 
            dangerousFailureRateCheckBox;
    private JMenu  displayMenu;
    private JMenuItem exportPngItem;
    private JMenuItem exportSvgItem;
    private JMenu fileMenu;
    private JSeparator separator;
    private JMenuBar menuBar;
    private JMenuItem pasteParametersItem;


    /**
     * Expects data rows in this order: 0 time base (may be null), 1 h, 2 h_d, 3 R, 4 f, 5 φ_d, 6
     * F, 7 Φ_d, 8 MTTF, 9 MTTF_d, 10 λ_eff, 11 λ_eff,d. Rows 1 to 11 are cloned unconditionally,
     * so each must be non-null or clone throws a NullPointerException.
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public ComponentChartFrame(final CModel model, final double data[][]) {
        initializing = true;
        this.model = model;
        // Rows are cloned so later changes to the caller's arrays do not alter the plotted curves.
        transientData = data[0] == null ? null : data[0].clone();
        hData = data[1].clone();
        hdData = data[2].clone();
        reliabilityData = data[3].clone();
        fData = data[4].clone();
        phidData = data[5].clone();
        unreliabilityData = data[6].clone();
        dangerousUnreliabilityData = data[7].clone();
        mttfData = data[8].clone();
        dangerousMttfData = data[9].clone();
        effectiveFailureRateData = data[10].clone();
        dangerousEffectiveFailureRateData = data[11].clone();
        // Both early returns happen before the menu fields are created, leaving them null; the
        // frame is never made visible, and only the status line reports why.
        if (transientData == null) {
            MainWindow.setStatusText("No transient data available.");
            return;
        }
        // A two-point example such as {0, 10} stops here; at least three time samples are needed
        // to continue.
        if (transientData.length < 3) {
            MainWindow.setStatusText("Too few transient data available.");
            return;
        }
        // Captured for the anonymous listeners below so they call methods of this frame
        // explicitly.
        final ComponentChartFrame frame = this;
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exportPngItem = new javax.swing.JMenuItem();
        exportSvgItem = new javax.swing.JMenuItem();
        displayMenu = new javax.swing.JMenu();
        copyParametersItem = new javax.swing.JMenuItem();
        pasteParametersItem = new javax.swing.JMenuItem();
        separator = new javax.swing.JPopupMenu.Separator();
        failureRateCheckBox = new javax.swing.JCheckBoxMenuItem();
        dangerousFailureRateCheckBox = new javax.swing.JCheckBoxMenuItem();
        failureDensityCheckBox = new javax.swing.JCheckBoxMenuItem();
        dangerousDensityCheckBox = new javax.swing.JCheckBoxMenuItem();
        unreliabilityCheckBox = new javax.swing.JCheckBoxMenuItem();
        dangerousUnreliabilityCheckBox = new javax.swing.JCheckBoxMenuItem();
        mttfCheckBox = new javax.swing.JCheckBoxMenuItem();
        dangerousMttfCheckBox = new javax.swing.JCheckBoxMenuItem();
        effectiveFailureRateCheckBox = new javax.swing.JCheckBoxMenuItem();
        dangerousEffectiveFailureRateCheckBox = new javax.swing.JCheckBoxMenuItem();
        reliabilityCheckBox = new javax.swing.JCheckBoxMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setName("Form"); // NOI18N

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText("File");
        fileMenu.setName("fileMenu"); // NOI18N

        exportPngItem.setText("Export PNG");
        exportPngItem.setName("exportPNG"); // NOI18N
        // Both export items delegate to methods that open a file chooser and write the current
        // chartPanel.
        exportPngItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frame.exportPng(evt);
            }
        });
        fileMenu.add(exportPngItem);

        exportSvgItem.setText("Export SVG");
        exportSvgItem.setName("exportSVG"); // NOI18N
        exportSvgItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frame.exportSvg(evt);
            }
        });
        fileMenu.add(exportSvgItem);

        menuBar.add(fileMenu);

        displayMenu.setText("Display");
        displayMenu.setName("displayMenu"); // NOI18N
        // Routes item events raised on the Display menu itself to repaintNeeded, which re-lays out
        // the chart once initialization is over.
        displayMenu.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                repaintNeeded(evt);
            }
        });

        // Ctrl+C and Ctrl+V act on the focused chart window, letting display settings be moved
        // between frames from the keyboard.
        copyParametersItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        // Labels of some items come from the view/Bundle resource bundle; a missing key makes
        // getString throw and construction fail.
        ResourceBundle bundle = ResourceBundle.getBundle("view/Bundle"); // NOI18N
        copyParametersItem.setText(bundle.getString("ComponentChartFrame.copyPresentationParameters.text")); // NOI18N
        copyParametersItem.setName("copyPresentationParameters"); // NOI18N
        copyParametersItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Only the reference is stored; nothing is copied until paste, and a disposed
                // frame stays referenced here until another copy replaces it.
                copiedFrame = frame;
            }
        });
        displayMenu.add(copyParametersItem);

        pasteParametersItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        pasteParametersItem.setText(bundle.getString("ComponentChartFrame.pastePresentationParameters.text")); // NOI18N
        pasteParametersItem.setName("pastePresentationParameters"); // NOI18N
        pasteParametersItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // With no frame copied yet, paste does nothing.
                if (copiedFrame == null) {
                    return;
                }
                if (copiedFrame == null) {
                    return;
                }
                // Applies the source's window size, then mirrors each of its eleven checkbox
                // states onto this frame.
                frame.setSize(copiedFrame.getSize());
                // Each setSelected that changes a state fires that box's listener, which adds or
                // removes an axis on the current panel; that panel is discarded by the rebuild a
                // few lines below.
                frame.failureDensityCheckBox.setSelected(copiedFrame.failureDensityCheckBox.isSelected());
                frame.dangerousDensityCheckBox.setSelected(copiedFrame.dangerousDensityCheckBox.isSelected());
                frame.failureRateCheckBox.setSelected(copiedFrame.failureRateCheckBox.isSelected());
                frame.dangerousFailureRateCheckBox.setSelected(copiedFrame.dangerousFailureRateCheckBox.isSelected());
                frame.unreliabilityCheckBox.setSelected(copiedFrame.unreliabilityCheckBox.isSelected());
                frame.dangerousUnreliabilityCheckBox.setSelected(copiedFrame.dangerousUnreliabilityCheckBox.isSelected());
                frame.mttfCheckBox.setSelected(copiedFrame.mttfCheckBox.isSelected());
                frame.dangerousMttfCheckBox.setSelected(copiedFrame.dangerousMttfCheckBox.isSelected());
                frame.effectiveFailureRateCheckBox.setSelected(copiedFrame.effectiveFailureRateCheckBox.isSelected());
                frame.dangerousEffectiveFailureRateCheckBox.setSelected(copiedFrame.dangerousEffectiveFailureRateCheckBox.isSelected());
                frame.reliabilityCheckBox.setSelected(copiedFrame.reliabilityCheckBox.isSelected());
                // Rebuilding after all boxes are set gives a fresh panel whose axes match the
                // copied selection, and fresh Axis objects for every ticked curve.
                frame.rebuildChart();
                // Panel settings are copied after the rebuild so they land on the new panel
                // instead of the discarded one.
                frame.chartPanel.copySettingsFrom(copiedFrame.chartPanel);
                // Null checks skip curves this frame has never built; a deselected curve keeps its
                // old Axis object, which still receives the copied settings.
                if (frame.failureDensityAxis != null) {
                    frame.failureDensityAxis.copyFrom(copiedFrame.failureDensityAxis);
                }
                if (frame.dangerousDensityAxis != null) {
                    frame.dangerousDensityAxis.copyFrom(copiedFrame.dangerousDensityAxis);
                }
                if (frame.failureRateAxis != null) {
                    frame.failureRateAxis.copyFrom(copiedFrame.failureRateAxis);
                }
                if (frame.dangerousFailureRateAxis != null) {
                    frame.dangerousFailureRateAxis.copyFrom(copiedFrame.dangerousFailureRateAxis);
                }
                if (frame.unreliabilityAxis != null) {
                    frame.unreliabilityAxis.copyFrom(copiedFrame.unreliabilityAxis);
                }
                if (frame.dangerousUnreliabilityAxis != null) {
                    frame.dangerousUnreliabilityAxis.copyFrom(copiedFrame.dangerousUnreliabilityAxis);
                }
                if (frame.mttfAxis != null) {
                    frame.mttfAxis.copyFrom(copiedFrame.mttfAxis);
                }
                if (frame.dangerousMttfAxis != null) {
                    frame.dangerousMttfAxis.copyFrom(copiedFrame.dangerousMttfAxis);
                }
                if (frame.effectiveFailureRateAxis != null) {
                    frame.effectiveFailureRateAxis.copyFrom(copiedFrame.effectiveFailureRateAxis);
                }
                if (frame.dangerousEffectiveFailureRateAxis != null) {
                    frame.dangerousEffectiveFailureRateAxis.copyFrom(copiedFrame.dangerousEffectiveFailureRateAxis);
                }
                if (frame.reliabilityAxis != null) {
                    frame.reliabilityAxis.copyFrom(copiedFrame.reliabilityAxis);
                }
                // Revalidation lets the layout manager size the new panel within the possibly
                // resized frame.
                frame.chartPanel.revalidate();
            }
        });
        displayMenu.add(pasteParametersItem);
        
        // The separator splits the copy/paste actions from the eleven curve toggles below it.
        displayMenu.add(separator);

        failureRateCheckBox.setText("failure rate h(t)"); // NOI18N
        failureRateCheckBox.setName("disphCheckBox"); // NOI18N
        failureRateCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // Before the first rebuildChart, chartPanel is null, so handling a change here
                // would fail; the flag makes early events no-ops.
                if (!initializing) {
                    if (failureRateCheckBox.isSelected()) {
                        // A new Axis is built on each tick, so settings made on a previous Axis
                        // for this curve are not carried over.
                        failureRateAxis = new Axis("h(t)", "/h", Axis$Parameters.h, hData, Color.RED, chartPanel);
                        // Plain curves are drawn with the dashed2 stroke; their dangerous
                        // counterparts keep the Axis default stroke, which keeps each pair apart
                        // when both are shown.
                        failureRateAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(failureRateAxis);
                    } else {
                        // Removes the Axis last assigned to the field, which is the one this
                        // listener or rebuildChart added to the current panel.
                        chartPanel.removeAxis(failureRateAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(failureRateCheckBox);
      
        // The five dangerous curves start ticked and the six others unticked, so a new frame first
        // shows h_d, φ_d, Φ_d, MTTF_d and λ_eff,d.
        dangerousFailureRateCheckBox.setSelected(true);
        dangerousFailureRateCheckBox.setText("dang. failure rate h_d(t)"); // NOI18N
        dangerousFailureRateCheckBox.setName("disphdCheckBox"); // NOI18N
        dangerousFailureRateCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (dangerousFailureRateCheckBox.isSelected()) {
                        // Uses the darker redColor, pairing this curve with h(t) drawn in
                        // Color.RED.
                        dangerousFailureRateAxis = new Axis("h_d(t)", "/h", Axis$Parameters.hd, hdData, redColor, chartPanel);
                        chartPanel.addAxis(dangerousFailureRateAxis);
                    } else {
                        chartPanel.removeAxis(dangerousFailureRateAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(dangerousFailureRateCheckBox);

        failureDensityCheckBox.setText("failure density f(t)"); // NOI18N
        failureDensityCheckBox.setName("dispfCheckBox"); // NOI18N
        failureDensityCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (failureDensityCheckBox.isSelected()) {
                        failureDensityAxis = new Axis("f(t)", "/h", Axis$Parameters.f, fData, Color.CYAN, chartPanel);
                        failureDensityAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(failureDensityAxis);
                    } else {
                        chartPanel.removeAxis(failureDensityAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(failureDensityCheckBox);

        // Ticked by default like the other dangerous curves; the label comes from the bundle.
        dangerousDensityCheckBox.setSelected(true);
        dangerousDensityCheckBox.setText(bundle.getString("ComponentChartFrame.dispfdCheckBox.text")); // NOI18N
        dangerousDensityCheckBox.setName("dispfdCheckBox"); // NOI18N
        dangerousDensityCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (dangerousDensityCheckBox.isSelected()) {
                        // Plotted with cyanColor in the same per-hour unit as f(t), which uses
                        // Color.CYAN.
                        dangerousDensityAxis = new Axis("φ_d(t)", "/h", Axis$Parameters.phid, phidData, cyanColor, chartPanel);
                        chartPanel.addAxis(dangerousDensityAxis);
                    } else {
                        chartPanel.removeAxis(dangerousDensityAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(dangerousDensityCheckBox);

        unreliabilityCheckBox.setText("unreliability F(t)"); // NOI18N
        unreliabilityCheckBox.setName("dispFCheckBox"); // NOI18N
        unreliabilityCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (unreliabilityCheckBox.isSelected()) {
                        // Unreliability takes unit "1", a dimensionless value, unlike the per-hour
                        // rates.
                        unreliabilityAxis = new Axis("F(t)", "1", Axis$Parameters.F, unreliabilityData, Color.BLUE, chartPanel);
                        unreliabilityAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(unreliabilityAxis);
                    } else {
                        chartPanel.removeAxis(unreliabilityAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(unreliabilityCheckBox);
       
        dangerousUnreliabilityCheckBox.setSelected(true);
        dangerousUnreliabilityCheckBox.setText(bundle.getString("ComponentChartFrame.dispFdCheckBox.text")); // NOI18N
        dangerousUnreliabilityCheckBox.setName("dispFdCheckBox"); // NOI18N
        dangerousUnreliabilityCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (dangerousUnreliabilityCheckBox.isSelected()) {
                        // Paired with F(t): same unit, darker blueColor, default stroke.
                        dangerousUnreliabilityAxis = new Axis("Φ_d(t)", "1", Axis$Parameters.Phid, dangerousUnreliabilityData, blueColor, chartPanel);
                        chartPanel.addAxis(dangerousUnreliabilityAxis);
                    } else {
                        chartPanel.removeAxis(dangerousUnreliabilityAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(dangerousUnreliabilityCheckBox);

        mttfCheckBox.setText("MTTF(T)"); // NOI18N
        mttfCheckBox.setName("dispMTTFCheckBox"); // NOI18N
        mttfCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (mttfCheckBox.isSelected()) {
                        // MTTF curves use unit "h", a duration, and grey tones rather than a
                        // paired custom colour.
                        mttfAxis = new Axis("MTTF(T)", "h", Axis$Parameters.MTTF, mttfData, Color.GRAY, chartPanel);
                        mttfAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(mttfAxis);
                    } else {
                        chartPanel.removeAxis(mttfAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(mttfCheckBox);

        dangerousMttfCheckBox.setSelected(true);
        dangerousMttfCheckBox.setText("dang. MTTF(T)"); // NOI18N
        dangerousMttfCheckBox.setName("dispMTTFdCheckBox"); // NOI18N
        dangerousMttfCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (dangerousMttfCheckBox.isSelected()) {
                        // Drawn in Color.DARK_GRAY to stand apart from the lighter grey MTTF(T).
                        dangerousMttfAxis = new Axis("MTTF_d(T)", "h", Axis$Parameters.MTTFd, dangerousMttfData, Color.DARK_GRAY, chartPanel);
                        chartPanel.addAxis(dangerousMttfAxis);
                    } else {
                        chartPanel.removeAxis(dangerousMttfAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(dangerousMttfCheckBox);

        // Both label and tooltip of this item come from the bundle.
        effectiveFailureRateCheckBox.setText(bundle.getString("ComponentChartFrame.dispLambdaCheckBox.text")); // NOI18N
        effectiveFailureRateCheckBox.setToolTipText(bundle.getString("ComponentChartFrame.dispLambdaCheckBox.toolTipText")); // NOI18N
        effectiveFailureRateCheckBox.setName("dispLambdaCheckBox"); // NOI18N
        effectiveFailureRateCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (effectiveFailureRateCheckBox.isSelected()) {
                        // Both effective-rate curves use Color.BLACK, so only the dashed stroke of
                        // this one tells them apart.
                        effectiveFailureRateAxis = new Axis("λ_eff(T)", "/h", Axis$Parameters.lambda_eff, effectiveFailureRateData, Color.BLACK, chartPanel);
                        effectiveFailureRateAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(effectiveFailureRateAxis);
                    } else {
                        chartPanel.removeAxis(effectiveFailureRateAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(effectiveFailureRateCheckBox);

        dangerousEffectiveFailureRateCheckBox.setSelected(true);
        dangerousEffectiveFailureRateCheckBox.setText(bundle.getString("ComponentChartFrame.dispLambdadCheckBox.text")); // NOI18N
        dangerousEffectiveFailureRateCheckBox.setName("dispLambdadCheckBox"); // NOI18N
        dangerousEffectiveFailureRateCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (dangerousEffectiveFailureRateCheckBox.isSelected()) {
                        // Solid black, distinguished from the dashed λ_eff(T) by stroke alone.
                        dangerousEffectiveFailureRateAxis = new Axis("λ_eff,d(T)", "/h", Axis$Parameters.lambda_effd, dangerousEffectiveFailureRateData, Color.BLACK, chartPanel);
                        chartPanel.addAxis(dangerousEffectiveFailureRateAxis);
                    } else {
                        chartPanel.removeAxis(dangerousEffectiveFailureRateAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(dangerousEffectiveFailureRateCheckBox);

        reliabilityCheckBox.setText("reliability R(t)"); // NOI18N
        reliabilityCheckBox.setName("dispRCheckBox"); // NOI18N
        reliabilityCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!initializing) {
                    if (reliabilityCheckBox.isSelected()) {
                        // Reliability shares unit "1" with F(t) and is drawn dashed green.
                        reliabilityAxis = new Axis("R(t)", "1", Axis$Parameters.R, reliabilityData, Color.GREEN, chartPanel);
                        reliabilityAxis.stroke = Axis.dashed2;
                        chartPanel.addAxis(reliabilityAxis);
                    } else {
                        chartPanel.removeAxis(reliabilityAxis);
                    }
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(reliabilityCheckBox);
        
        menuBar.add(displayMenu);

        setJMenuBar(menuBar);

        // The GroupLayout gaps only give pack a preferred content size of 400 by 279; the layout
        // is replaced by a BorderLayout before the chart is added.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 279, Short.MAX_VALUE)
        );

        // pack sizes the frame from the menu bar and the placeholder gaps; the minimum size set
        // below then enforces at least 600 by 400.
        pack();

        URL imgURL;
        // The icon is looked up on the class path relative to the view package; when absent the
        // frame keeps the default icon.
        if ((imgURL = ComponentChartFrame.class.getResource("resources/showComponentChart.png")) != null) {
            super.setIconImage(new ImageIcon(imgURL).getImage());
        };
        // The title is built from the model name, e.g. a model named Valve gives "Valve: Natural
        // Component Characteristics".
        super.setTitle(model.getName() + ": Natural Component Characteristics");
        // This later setting is the one in effect: closing a chart window disposes only that
        // window.
        super.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        super.setMinimumSize(new java.awt.Dimension(600, 400));
        super.setResizable(true);
        super.setMaximumSize(new java.awt.Dimension(32000, 32000));
        // BorderLayout lets rebuildChart place each new chart panel in CENTER, so it fills the
        // whole content area when the window is resized.
        super.getContentPane().setLayout(new java.awt.BorderLayout());
        // The frame is shown before the chart exists; the rebuild below adds the panel and
        // revalidates so it appears in the visible window.
        super.setVisible(true);
        // Cleared just before the first rebuild so checkbox events from now on update the chart.
        initializing = false;
        // Builds the first chart panel from the default checkbox states.
        rebuildChart();
    }  // constructor()

    /**
     * Final because the constructor calls it; a subclass override would run before the subclass
     * was initialized. Requires the checkbox fields to exist, which holds only for frames whose
     * construction ran past the data checks.
     */
    final void rebuildChart() {
        // The old panel is dropped rather than cleared, so all of its axes and panel-level
        // settings are discarded.
        if (chartPanel != null) {
            getContentPane().remove(chartPanel);
        }
        // Every new panel plots over the same time base; curves are attached in a fixed order,
        // each depending only on its own checkbox.
        chartPanel = new GenericTimebasedChartPanel(transientData);
        getContentPane().add(chartPanel, java.awt.BorderLayout.CENTER);  
        // Each ticked curve gets a freshly built Axis assigned to its field, which is why paste
        // copies axis settings only after calling this method.
        if (failureRateCheckBox.isSelected()) {
            failureRateAxis = new Axis("h(t)", "/h", Axis$Parameters.h, hData, Color.RED, chartPanel);
            failureRateAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(failureRateAxis);
        }
        if (dangerousFailureRateCheckBox.isSelected()) {
            dangerousFailureRateAxis = new Axis("h_d(t)", "/h", Axis$Parameters.hd, hdData, redColor, chartPanel);
            chartPanel.addAxis(dangerousFailureRateAxis);
        }
        if (failureDensityCheckBox.isSelected()) {
            failureDensityAxis = new Axis("f(t)", "/h", Axis$Parameters.f, fData, Color.CYAN, chartPanel);
            failureDensityAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(failureDensityAxis);
        }
        if (dangerousDensityCheckBox.isSelected()) {
            dangerousDensityAxis = new Axis("φ_d(t)", "/h", Axis$Parameters.phid, phidData, cyanColor, chartPanel);
            chartPanel.addAxis(dangerousDensityAxis);
        }
        if (unreliabilityCheckBox.isSelected()) {
            unreliabilityAxis = new Axis("F(t)", "1", Axis$Parameters.F, unreliabilityData, Color.BLUE, chartPanel);
            unreliabilityAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(unreliabilityAxis);
        }
        if (dangerousUnreliabilityCheckBox.isSelected()) {
            dangerousUnreliabilityAxis = new Axis("Φ_d(t)", "1", Axis$Parameters.Phid, dangerousUnreliabilityData, blueColor, chartPanel);
            chartPanel.addAxis(dangerousUnreliabilityAxis);
        }
        if (mttfCheckBox.isSelected()) {
            mttfAxis = new Axis("MTTF(T)", "h", Axis$Parameters.MTTF, mttfData, Color.GRAY, chartPanel);
            mttfAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(mttfAxis);
        }
        if (dangerousMttfCheckBox.isSelected()) {
            dangerousMttfAxis = new Axis("MTTF_d(T)", "h", Axis$Parameters.MTTFd, dangerousMttfData, Color.DARK_GRAY, chartPanel);
            chartPanel.addAxis(dangerousMttfAxis);
        }
        if (effectiveFailureRateCheckBox.isSelected()) {
            effectiveFailureRateAxis = new Axis("λ_eff(T)", "/h", Axis$Parameters.lambda_eff, effectiveFailureRateData, Color.BLACK, chartPanel);
            effectiveFailureRateAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(effectiveFailureRateAxis);
        }
        if (dangerousEffectiveFailureRateCheckBox.isSelected()) {
            dangerousEffectiveFailureRateAxis = new Axis("λ_eff,d(T)", "/h", Axis$Parameters.lambda_effd, dangerousEffectiveFailureRateData, Color.BLACK, chartPanel);
            chartPanel.addAxis(dangerousEffectiveFailureRateAxis);
        }
        if (reliabilityCheckBox.isSelected()) {
            reliabilityAxis = new Axis("R(t)", "1", Axis$Parameters.R, reliabilityData, Color.GREEN, chartPanel);
            reliabilityAxis.stroke = Axis.dashed2;
            chartPanel.addAxis(reliabilityAxis);
        }
        
        // revalidate makes the layout manager place the newly added panel; without it the
        // replacement would not be laid out in the already visible frame.
        chartPanel.revalidate();
    }
    
    
    

    /**
     * Ignores events raised during construction, when chartPanel is still null.
     */
    private void repaintNeeded(ItemEvent evt) {
            if (!initializing) {
                chartPanel.revalidate();
            }
    }

    /**
     * Writes the currently shown panel as a PNG file and reports the panel's returned message in
     * the main window's status line.
     */
    final void exportPng(ActionEvent evt) {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("PNG Files", "png"));
        // The dialog opens in the graphics directory that the Presenter derives from the model's
        // package.
        fileChooser.setCurrentDirectory(Presenter.getPackageGraphicsDirectory(model.getPackage()));
        // Cancel or closing the dialog skips the export entirely.
        if (fileChooser.showDialog(this, "Export graphic as png image") == JFileChooser.APPROVE_OPTION) {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            // The extension test is case-insensitive and looks for ".PNG" anywhere in the path:
            // "chart" becomes "chart.png", while "chart.PNG" is kept as typed.
            if (!fileName.toUpperCase().contains(".PNG")) {
                fileName += ".png";
            }
            // A repaint request is queued before the export reads the panel.
            chartPanel.repaint();  
            // Whatever text chartPanel.exportPng returns is shown as the status line.
            MainWindow.setStatusText(chartPanel.exportPng(fileName));
        }
    }

    /**
     * Writes the current panel to an SVG file chosen by the user; unlike PNG export, no status
     * text is set here.
     */
    final void exportSvg(ActionEvent evt) {

        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("SVG Files", "svg"));
        fileChooser.setCurrentDirectory(Presenter.getPackageGraphicsDirectory(model.getPackage()));
        if (fileChooser.showDialog(this, "Export graphic as svg vector graphic") == JFileChooser.APPROVE_OPTION) {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            // Same case-insensitive check as for PNG: "plot" becomes "plot.svg", while "plot.Svg"
            // is left unchanged.
            if (!fileName.toUpperCase().contains(".SVG")) {
                fileName += ".svg";
            }
            // Drawing is delegated to the panel with a null Graphics argument and the target file
            // name, so the panel produces the vector output itself.
            chartPanel.drawChart(null, fileName);
        }
    }
}
