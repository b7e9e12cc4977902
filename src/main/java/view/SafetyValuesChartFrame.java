/*
 * Opens a resizable window that plots time-based safety series against one shared array of time
 * points. The series are unavailability, failure density, unreliability, rate, hazard, and an
 * occurrence number that the constructor sums up from the hazard values. The constructor builds a
 * File menu for PNG and SVG export and a Display menu with one check item per series; an item is
 * enabled only when its series was supplied. It then calls refreshChart, which builds a new chart
 * panel with one Axis per checked series. After construction, toggling an item adds or removes
 * that single axis on the current panel. A static copy/paste source lets one window's size,
 * selections, panel settings and axis settings be applied to another window.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.CSystemModel;

import presenter.Presenter;

public class SafetyValuesChartFrame extends javax.swing.JFrame {
	
	/**
	 * Replaced by every refreshChart call, so listeners and exports always act on the panel that
	 * is currently shown.
	 */
	GenericTimebasedChartPanel chartPanel;
	/**
	 * Both formats are static, so each new frame re-creates them and reassigns them for every open
	 * frame.
	 */
	private static DecimalFormat expFormat;
	private static DecimalFormat plainFormat;
	
	/**
	 * Shared x-values; every new chart panel is built from this same array.
	 */
	private double[] times;

	/**
	 * Each array stays null when the constructor received null for that series; occurrenceValues
	 * is computed from the hazard values instead of being passed in.
	 */
	double[] unavailabilityValues;
	double[] densityValues;
	double[] unreliabilityValues;
	double[] rateValues;
	double[] hazardValues;
	double[] occurrenceValues;
	
	/**
	 * Each axis field holds the last Axis built for its series, because removeAxis must be given
	 * the same instance that was added.
	 */
	Axis unavailabilityAxis;
	final Color unavailabilityColor = Color.MAGENTA;
	
	Axis densityAxis;
	final Color densityColor = Color.CYAN;

	Axis unreliabilityAxis;
	final Color unreliabilityColor = Color.BLUE;
	
	Axis rateAxis;
	final Color rateColor = Color.ORANGE;

	Axis hazardAxis;
	final Color hazardColor = Color.RED;
	
	Axis occurrenceAxis;
	final Color occurrenceColor = Color.BLACK;
	
	private final CSystemModel model;
	/**
	 * While true, item listeners ignore selection changes, so the constructor's setSelected calls
	 * do not add axes to a chartPanel that is still null.
	 */
	boolean building=true;

	/**
	 * Shared by all frames: the copy item stores a frame here and the paste item of any frame
	 * reads from it.
	 */
	static SafetyValuesChartFrame presentationSource = null;
	
    public SafetyValuesChartFrame(
    		CSystemModel model, 
    		double[] times, 
    		double[] unavailabilityValues, double[] densityValues, double[] unreliabilityValues, double[] rateValues, double[] hazardValues,
    		boolean showUnavailability, boolean showDensity, boolean showUnreliability, boolean showRate, boolean showHazard) {
    	
    	// Set before anything else, because the setSelected calls further down would otherwise
    	// fire the listeners.
    	building=true;
    	this.model=model;

    	// On an early return the frame has no menus, is never made visible, leaves chartPanel null
    	// and keeps building true.
    	if (times == null) {
    		MainWindow.setStatusText("No transient data available.");
    		return;
    	} else if (times.length < 3) {
    		MainWindow.setStatusText("Too few transient data available.");
    		return;
    	}
    	
    	// The anonymous listeners below use this alias, since inside them "this" refers to the
    	// listener object.
    	SafetyValuesChartFrame frame = this;
    	
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exportPngItem = new javax.swing.JMenuItem();
        exportSvgItem = new javax.swing.JMenuItem();
        displayMenu = new javax.swing.JMenu();
        copyParametersItem = new javax.swing.JMenuItem();
        pasteParametersItem = new javax.swing.JMenuItem();
        separator = new javax.swing.JPopupMenu.Separator();
        densityItem = new javax.swing.JCheckBoxMenuItem();
        rateItem = new javax.swing.JCheckBoxMenuItem();
        hazardItem = new javax.swing.JCheckBoxMenuItem();
        unavailabilityItem = new javax.swing.JCheckBoxMenuItem();
        unreliabilityItem = new javax.swing.JCheckBoxMenuItem();
        occurrenceItem = new javax.swing.JCheckBoxMenuItem();

        // Later replaced by DISPOSE_ON_CLOSE, so closing a chart window does not end the
        // application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setName("Form");

        menuBar.setName("menuBar");

        fileMenu.setText("File");
        fileMenu.setName("fileMenu");

        exportPngItem.setText("Export PNG");
        exportPngItem.setName("exportPNG");
        exportPngItem.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.exportPng(e);
			}
		});
        
        fileMenu.add(exportPngItem);
        
        exportSvgItem.setText("Export SVG");
        exportSvgItem.setName("exportSVG");
        exportSvgItem.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.exportSvg(e);
			}
		});
        
        fileMenu.add(exportSvgItem);
        
        menuBar.add(fileMenu);

        displayMenu.setText("Display");
        displayMenu.setName("displayMenu");
        // Forces a new layout of the current panel after a menu state change, but only once
        // construction is finished.
        displayMenu.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
            	if (!frame.building) frame.chartPanel.revalidate();
            }
        });
        
        // Ctrl+C only remembers this frame; nothing is copied until another frame pastes.
        copyParametersItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        // Menu texts come from the view/Bundle resource bundle; if a key is missing, getString
        // throws and construction stops.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("view/Bundle");
        copyParametersItem.setText(bundle.getString("SafetyValuesChartFrame.copyPresentationParameters.text")); 
        copyParametersItem.setName("copyPresentationParameters");
        copyParametersItem.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				SafetyValuesChartFrame.presentationSource=frame;
			}
        });
        displayMenu.add(copyParametersItem);
        
        // Ctrl+V applies the remembered frame's settings; it does nothing if no frame has been
        // copied yet.
        pasteParametersItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        pasteParametersItem.setText(bundle.getString("SafetyValuesChartFrame.pastePresentationParameters.text")); 
        pasteParametersItem.setName("pastePresentationParameters");
        pasteParametersItem.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The order matters: size and selections are set first, with each change firing
				// its item listener. refreshChart then rebuilds the panel and creates new axes.
				// Panel and axis settings are copied last, because the new Axis objects made by
				// refreshChart would discard settings copied earlier.
				if (SafetyValuesChartFrame.presentationSource!=null) {
					frame.setSize(SafetyValuesChartFrame.presentationSource.getSize());
					frame.densityItem.setSelected(SafetyValuesChartFrame.presentationSource.densityItem.isSelected());
					frame.hazardItem.setSelected(SafetyValuesChartFrame.presentationSource.hazardItem.isSelected());
					frame.unreliabilityItem.setSelected(SafetyValuesChartFrame.presentationSource.unreliabilityItem.isSelected());
					frame.unavailabilityItem.setSelected(SafetyValuesChartFrame.presentationSource.unavailabilityItem.isSelected());
					frame.rateItem.setSelected(SafetyValuesChartFrame.presentationSource.rateItem.isSelected());
					frame.occurrenceItem.setSelected(SafetyValuesChartFrame.presentationSource.occurrenceItem.isSelected());
					frame.refreshChart();
					frame.chartPanel.copySettingsFrom(SafetyValuesChartFrame.presentationSource.chartPanel);
					if (frame.densityAxis != null) frame.densityAxis.copyFrom(SafetyValuesChartFrame.presentationSource.densityAxis);
					if (frame.hazardAxis != null) frame.hazardAxis.copyFrom(SafetyValuesChartFrame.presentationSource.hazardAxis);
					if (frame.unreliabilityAxis != null) frame.unreliabilityAxis.copyFrom(SafetyValuesChartFrame.presentationSource.unreliabilityAxis);
					if (frame.unavailabilityAxis != null) frame.unavailabilityAxis.copyFrom(SafetyValuesChartFrame.presentationSource.unavailabilityAxis);
					if (frame.rateAxis != null) frame.rateAxis.copyFrom(SafetyValuesChartFrame.presentationSource.rateAxis);
					if (frame.occurrenceAxis != null) frame.occurrenceAxis.copyFrom(SafetyValuesChartFrame.presentationSource.occurrenceAxis);
					frame.chartPanel.revalidate();
				}
			}
        });
        displayMenu.add(pasteParametersItem);
        
        separator.setName("jSeparator1");
        displayMenu.add(separator);
        
        densityItem.setText("Failure density f(t)");
        // Every series item starts disabled and is enabled in the constructor only when its data
        // array is non-null.
        densityItem.setEnabled(false);
        densityItem.setName("dispfCheckBox");
        densityItem.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (densityItem.isSelected()) {
                		// A new Axis is built on each selection, so axis settings made before a
                		// deselect are not kept.
                		densityAxis=new Axis("f(t)","/h",Axis$Parameters.f, densityValues, densityColor, chartPanel);
                		chartPanel.addAxis(densityAxis);
                	} else {
                		chartPanel.removeAxis(densityAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(densityItem);

        rateItem.setText(bundle.getString("SafetyValuesChartFrame.dispwCheckBox.text")); 
        rateItem.setEnabled(false);
        rateItem.setName("dispwCheckBox");
        rateItem.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (rateItem.isSelected()) {
                		rateAxis=new Axis("w(t)","/h",Axis$Parameters.w, rateValues, rateColor, chartPanel);
                		// Rate and unreliability axes get the dashed2 stroke here, so they can be
                		// told apart from the solid axes that share the same unit.
                		rateAxis.stroke=Axis.dashed2;
                		chartPanel.addAxis(rateAxis);
                	} else {
                		chartPanel.removeAxis(rateAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(rateItem);

        hazardItem.setText(bundle.getString("SafetyValuesChartFrame.disphCheckBox.text")); 
        hazardItem.setEnabled(false);
        hazardItem.setName("disphCheckBox");
        hazardItem.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (hazardItem.isSelected()) {
                		hazardAxis=new Axis("h(t)","/h",Axis$Parameters.h, hazardValues, hazardColor, chartPanel);
                		chartPanel.addAxis(hazardAxis);
                	} else {
                		chartPanel.removeAxis(hazardAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(hazardItem);

        unavailabilityItem.setText("Unavailability Q(t)");
        unavailabilityItem.setEnabled(false);
        unavailabilityItem.setName("dispQCheckBox");
        unavailabilityItem.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (unavailabilityItem.isSelected()) {
                		unavailabilityAxis=new Axis("q(t)","1",Axis$Parameters.Q, unavailabilityValues, unavailabilityColor, chartPanel);
                		chartPanel.addAxis(unavailabilityAxis);
                	} else {
                		chartPanel.removeAxis(unavailabilityAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(unavailabilityItem);

        unreliabilityItem.setText("Unreliability F(t)");
        unreliabilityItem.setEnabled(false);
        unreliabilityItem.setName("dispFCheckBox");
        unreliabilityItem.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (unreliabilityItem.isSelected()) {
                		unreliabilityAxis=new Axis("F(t)","1",Axis$Parameters.F, unreliabilityValues, unreliabilityColor, chartPanel);
                		unreliabilityAxis.stroke=Axis.dashed2;
                		chartPanel.addAxis(unreliabilityAxis);
                	} else {
                		chartPanel.removeAxis(unreliabilityAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(unreliabilityItem);

        // The occurrence item depends on the hazard data: it is enabled only when hazard values
        // exist and always starts unchecked.
        occurrenceItem .setText("Occurrence Number N(t)");
        occurrenceItem .setEnabled(false);
        occurrenceItem .setName("dispNCheckBox");
        occurrenceItem .addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (!frame.building) {
                	if (occurrenceItem.isSelected()) {
                		occurrenceAxis=new Axis("N(t)","1",Axis$Parameters.N, occurrenceValues, occurrenceColor, chartPanel);
                		chartPanel.addAxis(occurrenceAxis);
                	} else {
                		chartPanel.removeAxis(occurrenceAxis);
                	}
                    chartPanel.repaint();
                }
            }
        });
        displayMenu.add(occurrenceItem);

        menuBar.add(displayMenu);

        setJMenuBar(menuBar);

        // This layout only gives the frame its packed size; it is replaced by a BorderLayout
        // before the chart is added.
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

        pack();
        
        // Times are stored only after the menus exist, yet before any axis can be created.
        this.times=times;
        
        // Each series follows the same pattern: store the array, enable its item and preselect it
        // from its show flag. No axis is built here because building is still true.
        if (unavailabilityValues != null) {
        	this.unavailabilityValues=unavailabilityValues;
        	unavailabilityItem.setEnabled(true);
        	unavailabilityItem.setSelected(showUnavailability);
        }
        
        if (densityValues != null) {
        	this.densityValues=densityValues;
        	densityItem.setEnabled(true);
        	densityItem.setSelected(showDensity);
        }

        if (unreliabilityValues != null) {
        	this.unreliabilityValues=unreliabilityValues;
        	unreliabilityItem.setEnabled(true);
        	unreliabilityItem.setSelected(showUnreliability);
        }

        if (rateValues != null) {
        	this.rateValues=rateValues;
        	rateItem.setEnabled(true);
        	rateItem.setSelected(showRate);
        }

        if (hazardValues != null) {
        	this.hazardValues = hazardValues;
        	// integrate the hazard values over time to get the occurrence number
        	occurrenceValues = new double[hazardValues.length];
        	occurrenceValues[0] = 0.0;
        	double intervalTime=model.getIntervalTime();
        	for (int i=1; i<hazardValues.length && Double.isFinite(hazardValues[i-1]); i++)
        		occurrenceValues[i]=occurrenceValues[i-1]+hazardValues[i-1]*intervalTime;
        	
        	hazardItem.setEnabled(true);
        	hazardItem.setSelected(showHazard);
        	occurrenceItem.setEnabled(true);
        	occurrenceItem.setSelected(false);
        }
        
		// If the icon resource is missing, the default window icon is kept.
		java.net.URL imgURL = SafetyValuesChartFrame.class.getResource("resources/showChart.png");
		if (imgURL != null)	super.setIconImage((new javax.swing.ImageIcon(imgURL)).getImage());

		super.setTitle(model.getName()+": Transients");
		super.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The minimum size of 600x400 is larger than the packed 400x279, so the window opens at
		// least that large.
		super.setMinimumSize(new java.awt.Dimension(600,400)); 
		super.setResizable(true);
		super.setMaximumSize(new java.awt.Dimension(32000,32000));

		expFormat = new DecimalFormat();
		plainFormat = new DecimalFormat();
		expFormat.applyPattern("0.000E00");
		plainFormat.applyPattern("########0.0########");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forces a point as decimal separator whatever the default locale is.
		symbols.setDecimalSeparator('.');				// set the decimal separator to point
		expFormat.setDecimalFormatSymbols(symbols);
		plainFormat.setDecimalFormatSymbols(symbols);

		// Switching to BorderLayout lets refreshChart place the chart panel in CENTER, where it
		// fills the window.
		super.getContentPane().setLayout(new BorderLayout());
        // The window is shown before building is cleared and before the chart is built, so the
        // chart appears only after refreshChart has run.
        super.setVisible(true);
		building=false;
		refreshChart();
    }
    
    /**
     * Discards the current panel and builds a new one from times. It then adds the checked series
     * in this fixed order: rate, hazard, Q, f, F, N. It reads the check items, so it needs a
     * constructor that passed the times checks.
     */
    final void refreshChart() {
    	if (chartPanel != null) getContentPane().remove(chartPanel);
    	chartPanel=new GenericTimebasedChartPanel(times);
    	getContentPane().add(chartPanel,BorderLayout.CENTER);
		// Each branch also checks its data array, so a checked item without data adds no axis.
		if (rateItem.isSelected() && rateValues != null) {
    		rateAxis=new Axis("w(t)","/h",Axis$Parameters.w, rateValues, rateColor, chartPanel);
    		rateAxis.stroke=Axis.dashed2;
    		chartPanel.addAxis(rateAxis);
    	}
		if (hazardItem.isSelected() && hazardValues != null) {
    		hazardAxis=new Axis("h(t)","/h",Axis$Parameters.h, hazardValues, hazardColor, chartPanel);
    		chartPanel.addAxis(hazardAxis);
    	}
		if (unavailabilityItem.isSelected() && unavailabilityValues != null) {
    		unavailabilityAxis=new Axis("q(t)","1",Axis$Parameters.Q, unavailabilityValues, unavailabilityColor, chartPanel);
    		chartPanel.addAxis(unavailabilityAxis);
    	}
		if (densityItem.isSelected() && densityValues != null) {
			densityAxis=new Axis("f(t)","/h",Axis$Parameters.f, densityValues, densityColor, chartPanel);
			chartPanel.addAxis(densityAxis);
		}
		if (unreliabilityItem.isSelected() && unreliabilityValues != null) {
    		unreliabilityAxis=new Axis("F(t)","1",Axis$Parameters.F, unreliabilityValues, unreliabilityColor, chartPanel);
    		chartPanel.addAxis(unreliabilityAxis);
    	}
		if (occurrenceItem .isSelected() && occurrenceValues != null) {
    		occurrenceAxis=new Axis("N(t)","1",Axis$Parameters.N, occurrenceValues, occurrenceColor, chartPanel);
    		chartPanel.addAxis(occurrenceAxis);
    	}
    	// Revalidation makes the content pane lay out the newly added panel.
    	chartPanel.revalidate();
    }
    
	/**
	 * Lets the user choose a PNG target, starting in the model package's graphics folder, and
	 * shows the panel's export result in the main status bar.
	 */
	final void exportPng(java.awt.event.ActionEvent evt) {
    	JFileChooser fc=new JFileChooser();
    	fc.setFileFilter(new FileNameExtensionFilter("PNG Files", "png"));
    	fc.setCurrentDirectory(Presenter.getPackageGraphicsDirectory(model.getPackage()));
    	if (fc.showDialog(this, "Export graphic as png image") == JFileChooser.APPROVE_OPTION) {
    		String fileName = fc.getSelectedFile().getAbsolutePath();
    		// This is a case-insensitive substring test, so a name such as "chart.png.old" keeps
    		// its name and gets no extension added.
    		if (!fileName.toUpperCase().contains(".PNG")) fileName += ".png";
    		// The panel is repainted first, so the export reflects the axes currently configured.
    		chartPanel.repaint();
    		MainWindow.setStatusText(chartPanel.exportPng(fileName));
    	}
    }
    
	/**
	 * Same flow for SVG, but the drawing is done by drawChart with a null first argument and the
	 * target file name, and no status text is set.
	 */
	final void exportSvg(java.awt.event.ActionEvent evt) {
    	JFileChooser fc=new JFileChooser();
    	fc.setFileFilter(new FileNameExtensionFilter("SVG Files", "svg"));
    	fc.setCurrentDirectory(Presenter.getPackageGraphicsDirectory(model.getPackage()));
    	if (fc.showDialog(this, "Export graphic as svg vector graphic") == JFileChooser.APPROVE_OPTION) {
    		String fileName = fc.getSelectedFile().getAbsolutePath();
    		// Like the PNG case, ".svg" is appended only when ".SVG" appears nowhere in the name,
    		// in any case.
    		if (!fileName.toUpperCase().contains(".SVG")) fileName += ".svg";
    		chartPanel.drawChart(null, fileName);
    	}
    }
    

    private javax.swing.JMenuItem copyParametersItem;
    private javax.swing.JMenu displayMenu;
    private javax.swing.JMenuItem pasteParametersItem;
    /**
     * Check items are package-visible fields; the paste handler reads them from the source frame
     * as well as from this one.
     */
    javax.swing.JCheckBoxMenuItem densityItem;
    javax.swing.JCheckBoxMenuItem rateItem;
    javax.swing.JCheckBoxMenuItem hazardItem;
    javax.swing.JCheckBoxMenuItem unavailabilityItem;
    javax.swing.JCheckBoxMenuItem unreliabilityItem;
    javax.swing.JCheckBoxMenuItem occurrenceItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenuItem exportPngItem;
    private javax.swing.JMenuItem exportSvgItem;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPopupMenu.Separator separator;
}
