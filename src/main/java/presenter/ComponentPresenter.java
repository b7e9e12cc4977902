package presenter;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import model.CGenericBasicEvent;
import model.CPackage;
import model.CProject;
import model.Conversions;
import model.EditReturn;
import model.IUndo;
import model.IVisParams;
import model.IVisParamsLoader;
import model.component.CComponent;
import model.component.CFailureMode;
import model.component.CWeibullFailureMode;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.ComponentChartFrame;
import view.ComponentEventPropertiesPanel;
import view.ComponentGraphicPanel;
import view.GraphicScrollPane;
import view.MainWindow;

import static presenter.Presenter.ExpFormat_1_1;
import static presenter.Presenter.ExpFormat_1_2;
import static presenter.Presenter.NoExpFormat_to9_0;
import static presenter.Presenter.NoExpFormat_to9_to4;
import static presenter.Presenter.mainWindow;

/**
 * Presenter variant for Component models.
 *
 */
public class ComponentPresenter extends SystemModelPresenter implements IVisParamsLoader {

	private static final Color highlightColor = Color.BLUE;
	private ComponentGraphicPanel graphicPanel;
	private ComponentEventPropertiesPanel propertiesPanel2;
	
	private int eventWidth = 118;
	private int failureModeCount = 0;
	
	private int xOffset = 20;
	private int yOffset = 50 + 40 + 100;

	/**
	 * Failure mode current selected. Null if none selected.
	 */
	private CFailureMode selectedFailureMode;
	
	/**
	 * Holds cut or copied failure modes until pasted.
	 */
	private static CFailureMode clipboard = null;

	/**
	 * Create a new presenter object for a new system model of type component, 
	 * with default initial values and containing no data. 
	 *  
	 * @param component The model object.
	 * @param prjDirectory Project directory
	 */
	public ComponentPresenter(CComponent component, File prjDirectory) {
		
		// The component name plus the extension from getFileNameExtension() forms the file name
		// inside the project directory.
		super(new File(prjDirectory, component.getName() + ".cmp"), true);
		// The superclass clears fileReady when the file cannot be used. In that case the presenter
		// is left without views or listeners.
		if (!fileReady)
			return;
		
		// fileReady stays false during construction, so an early return leaves the presenter
		// marked as not ready. It is only set true after all views and listeners exist.
		fileReady = false;
		
		model = component; 

		/*
		 * New view objects.
		 */
		graphicScrollPane = new GraphicScrollPane(this);
		graphicPanel = new ComponentGraphicPanel(this);
		graphicScrollPane.setViewComponent(graphicPanel);
		
		propertiesPanel2 = new ComponentEventPropertiesPanel(this);
		

		/*
		 * Begin listening to the project and model for any changes.
		 */
		getProject().addChangeListener(this);
		model.addChangeListener(this);

		fileReady = true;
	}

	/**
	 * Creates a new presenter instance to handle an existing component 
	 * stored in a .cmp XML text file and initializes the graphic view.
	 * 
	 * @param file The existing file with component data.
	 */
	public ComponentPresenter(File file) {
		
		super(file, false);
		if (!fileReady)
			return;
		
		fileReady = false;

		// Read the file into an XML tree.
		Element XMLData;
		if( (XMLData = Presenter.readXmlElement(this.file)) == null)
			return;
		
		// Extract the package from the project to which the component belongs.
		String pkgName;
		// A file directly in the project directory belongs to the package named after the project.
		// Otherwise the package is named after the file's parent directory.
		if (file.getParentFile().equals(Presenter.getProjectDirectory()))
			pkgName = getProject().getProjectName();
		else 
			pkgName = file.getParentFile().getName();
		CPackage pkg = getProject().getPackage(pkgName);
		
		// Strip path and suffix from file name to get model name.
		String modelName = file.getName();
		// The file name must contain a dot. Otherwise lastIndexOf returns -1 and substring throws.
		modelName = modelName.substring(0, modelName.lastIndexOf('.'));
		
		// Create the model and load it from the xml Element.
		model = new CComponent(pkg, XMLData, modelName, this);
		if (model == null)
			return;
		
		// Stop if the component could not be created from the xml data.
		if (model.getStatus() != CProject.CreationStates.OK)
			return;
		
		// Add the loaded model to the package.
		pkg.addModel(model);
		
		// Read the presentation values.
		if (!loadPresentation(XMLData))
			return;
		
		/*
		 * New view objects.
		 */
		graphicScrollPane = new GraphicScrollPane(this);
		graphicPanel = new ComponentGraphicPanel(this);
		graphicScrollPane.setViewComponent(graphicPanel);
		
		propertiesPanel2 = new ComponentEventPropertiesPanel(this);

		/*
		 * Begin listening to the project and model for any changes.
		 */
		getProject().addChangeListener(this);
		model.addChangeListener(this);
		
		fileReady = true;
	}
	
	@Override
	public final String getFileNameExtension() {
		return "cmp";
	}
	
	@Override
	public String getPresenterTypeDialogString() {
		return "Component";
	}

	@Override
	public javax.swing.Icon getIcon() {
		return new javax.swing.ImageIcon(
				ComponentPresenter.class.getResource("/view/resources/component_icon.png"));
	}

	/**
	 * Reads the presentation data from the XML tree.
	 * 
	 * @see #writeXmlContent(Element)
	 * 
	 * @param XMLData Root-Element of the component.
	 * 
	 * @return Always true.
	 * 
	 */
	private boolean loadPresentation(Element XMLData) {
		
		// Unknown keys and keys without a value are skipped. A value outside its range keeps the
		// current value rather than clamping it. A non-numeric text makes Integer.valueOf throw
		// NumberFormatException, which is not caught here.
		List elementList = XMLData.getChildren("data", CComponent.CNS);
		Element e;

		String key;
		int value;
		
		for( Object o : elementList) {
			e = (Element) o;
			key = e.getAttributeValue("key");
			
			if (key != null) {
				
				String k = key.toUpperCase();
				switch (k) {
				case "XOFFSET":
					value = Integer.valueOf(e.getText());
					// Accepted XOFFSET range is 0..1000 inclusive.
					if (value >= 0 && value <= 1000)
						xOffset = value;
					break;
				case "EVENTWIDTH":
					value = Integer.valueOf(e.getText());
					// Accepted EVENTWIDTH range is 50..200 inclusive. This keeps the boxes, whose
					// size is derived from this width, readable.
					if (value >= 50 && value <= 200)
						eventWidth = value;
					break;
					
					default:
						// Carry on if the key is unknown.
				}
			}
		}
		
		return true;
	}
	
	@Override
	final boolean reload() {
		
		// Call the reload method of the super class to clear things up.
		super.reload();
		
		// Fetch the model.
		if (!(model instanceof CComponent))
			return false;
		// The changed flag and unsaved are cleared before reading the file. A failed read below
		// still leaves the presenter marked as saved.
		CComponent component = (CComponent) model;
		
		// Clear the changed flag of the model.
		component.clearChanged();
		
		unsaved = false;
		
		// Read the file into an XML tree.
		Element XMLData;
		if( (XMLData = Presenter.readXmlElement(file)) == null)
			return false;
		
		// Call the reload method of the component for reloading.
		// The component returns true, if nothing went wrong.
		if(! component.reload(XMLData, this) )
			return false;
		
		// Load presentation.
		loadPresentation(XMLData);
		
		//The presentation is set to default values.
		resetPresentation();
		
		// The old selection may refer to a failure mode object that no longer belongs to the
		// reloaded model.
		selectedFailureMode = null;
		
		//Set the tab title to the file name without suffix.
		Presenter.updateTabTitle(this);
		return true;
	}

	/**
	 * Sets the values derived by draw() back to their start values; the next draw computes them
	 * anew for the reloaded model.
	 */
	private void resetPresentation() {
		failureModeCount = 0;
	}

	@Override
	final void prepareXmlExport() {
		//Nothing to do here at the moment!
	}

	/**
	 * Adds diagram-specific data as xml elements to the root.
	 * 
	 * Used values are: (all are of integer type)
	 * <p>
	 *  element key="XOFFSET"<br/>
	 *  element key="EVENTWIDTH" <br/>
	 *  
	 * @see #loadPresentation(Element)
	 */
	@Override
	final void writeXmlContent(Element root) {
		
		Namespace c = CComponent.CNS;
		Element e;
		
		//Left border of diagram.
		e = new Element("data", c);
		e.setAttribute("key", "XOFFSET");
		e.setText(Integer.toString(xOffset));
		root.addContent(e);
		
		//Width of the failure mode boxes.
		e = new Element("data", c);
		e.setAttribute("key", "EVENTWIDTH");
		e.setText(Integer.toString(eventWidth));
		root.addContent(e);
	}

	@Override
	final void clearStaticVariables() {
		// The clipboard is static and shared by all component presenters, so failure modes can be
		// pasted between components until this clears it.
		clipboard = null;
	}

	/**
	 * Reacts to a click on the graphic component. 
	 * Checks positions of all rectangles to find out which failure mode 
	 * has been clicked on. 
	 */
	public void mouseClicked(java.awt.event.MouseEvent e) {

		CFailureMode selectedFailureMode;
		ComponentEventVisParams gev;
		// Mouse coordinates are divided by the zoom factor so that they compare against positions
		// stored at 100% scale.
		int failureModeX = (int) (e.getX() / zoom);
		int failureModeY = (int) (e.getY() / zoom);
			
		selectedFailureMode = null;

		CComponent component = (CComponent) model;
		for (int i = 0; i < component.getNFailureModes(); i++) {

			CFailureMode fm = component.getFailureMode(i);
			
			IVisParams fv;
			// Failure modes loaded or created elsewhere may carry vis params of another type. They
			// are replaced with default ones here so the cast below cannot fail.
			if (!((fv = fm.getVisParams()) instanceof ComponentEventVisParams)) {
				fv = new ComponentEventVisParams(this);
				fm.setVisParams(fv);
			}
			gev = (ComponentEventVisParams) fv;

			// Hit test against the anchor stored by the last draw. The anchor is the box center x
			// and top y, so the click must lie within half an event width left or right of it and
			// at most 80 units below its top. Example: eventWidth 118 and anchor (79, 290) accept
			// clicks with x in 20..138 and y in 290..370.
			if (gev.position.x >= failureModeX - eventWidth / 2 &&
				gev.position.x <= failureModeX + eventWidth / 2 &&
				gev.position.y >= failureModeY - 80 &&
				gev.position.y <= failureModeY) {
				selectedFailureMode = fm;
				break;
			}
		}


		// A single click selects the failure mode under the pointer, or none.
		if (e.getClickCount() == 1) {
			setSelectedFailureMode(selectedFailureMode);
		}

		// Repaint the graphics panel.

		updateGraphicsPanel();
	}
	
	@Override
	public void lostActivePresenter() {
	}

	/**
	 * Returns the graphic view panel for the projectPresenter.
	 */
	@Override
	public java.awt.Component getGraphicComponent() {
		return graphicScrollPane;
	}
	
	/**
	 * Draws all elements of the component: the optional header, 
	 * the failure modes and the component box with the OR gate 
	 * connected to them.
	 * 
	 * @return Always true.
	 */
	@Override
	boolean draw() {
		
		// Current vertical drawing position.
		int y;
		
		// Standard header:
		if(Presenter.getGraphicsOptionT()) { 
			y = drawGenericHeader(5, 8, true);
			
			CComponent component = (CComponent) model;
			

			y = y + 10;
			if ( component.isValuesValid() ) {
				GraphDraw.drawText("MTTF=" + NoExpFormat_to9_0.format(component.getMTTF_natural()) + "h",
						   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
				y+= 12;
				
				GraphDraw.drawText("MTTF_dang=" + NoExpFormat_to9_0.format(component.getMTTF_natural_d()) + "h",
 			   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
				y+= 12;
				
				switch( component.maintenanceType ) {
				case None:
				case Repairable_only:
					
					GraphDraw.drawText("MTTF_dang(" + getProject().getSystemLifeTime() + " h)=" + NoExpFormat_to9_0.format(component.getMTTF_preventive_d()) + "h",
				   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
					y+= 12;
					
					// λ is drawn as the reciprocal of the dangerous MTTF, so an MTTF of 0 yields
					// an infinite rate in the text.
					GraphDraw.drawText("\u03BB_dang(" + getProject().getSystemLifeTime() + " h)=" + ExpFormat_1_2.format(1. / component.getMTTF_preventive_d()) + "/h",
				   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
					y+= 12;
					break;
				case Preventive_only:
				case Preventive_Repairable:
					
					GraphDraw.drawText("MTTF_prev,dang(" + component.getTComponentLife() + " h)=" + NoExpFormat_to9_0.format(component.getMTTF_preventive_d()) + "h",
				   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
					y+= 12;
					
					GraphDraw.drawText("\u03BB_prev,dang(" + component.getTComponentLife() + " h)=" + ExpFormat_1_2.format(1. / component.getMTTF_preventive_d()) + "/h",
				   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
					y+= 12;
					break;
				}
				
				GraphDraw.drawText("T(B10)=" + NoExpFormat_to9_0.format(component.getTb10()) + "h",
 			   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
				y+= 12;
				
				GraphDraw.drawText("T(B10d)=" + NoExpFormat_to9_0.format(component.getTb10d()) + "h",
 			   			5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11f);
		
				}

		} // End: Draw header.

		// Failure mode boxes.
		failureModeCount = 0;
		
		CComponent component = (CComponent) model;
		CFailureMode fm;
		
		for (int i = 0; i < component.getNFailureModes(); i++) {

			fm = component.getFailureMode(i);
			
			String illText;

			failureModeCount++;
			
			// Position of the failure mode box, measured from left edge.
			int x = failureModeCount * eventWidth - eventWidth/2 + xOffset;
			y = 100 + yOffset;
			
			Color eventBorderColor;
			Color fontColor;
			float borderStrokeWidth;
			
			// Identity comparison: only the exact selected object is highlighted, not equal
			// copies.
			boolean highLighted = fm == selectedFailureMode;
			if (highLighted) {
				eventBorderColor = highlightColor;
				fontColor = highlightColor;
				borderStrokeWidth = 2f;
			} else {
				if (fm.isSafe() ) {
					eventBorderColor = Color.GREEN;
					fontColor = Color.BLACK;
					borderStrokeWidth = 0.5f;
				} else {
					eventBorderColor = Color.RED;
					fontColor = Color.BLACK;
					borderStrokeWidth = 0.5f;
				}
			}
			
			IVisParams fv;
			if (!((fv = fm.getVisParams()) instanceof ComponentEventVisParams)) {
				fv = new ComponentEventVisParams(this);
				fm.setVisParams(fv);
			}
			ComponentEventVisParams fevp = (ComponentEventVisParams) fv;
			
			Color rectBgColor = fevp.color;
			
			// A white background is replaced by light green or light red.
			if (fevp.color.equals(Color.WHITE))
				if (fm.isSafe())
					rectBgColor = GraphDraw.LightGreen;
				else
					rectBgColor = GraphDraw.LightRed;

			GraphDraw.drawRect((int) (x - 0.48 * eventWidth), y, (int) (0.96 * eventWidth), 40, rectBgColor, eventBorderColor, borderStrokeWidth);
			
			// Adds the description text into the rectangle.
			String text = fm.getDescription(Presenter.getSelectedLanguageString());
			
			// Option Z wraps the text to the box width and height. Otherwise it is limited to 4
			// lines.
			if(Presenter.getGraphicsOptionZ() )
				GraphDraw.drawMultilineText(text, x, y, fontColor, GraphDraw.TextAlign.CENTER, 10f, (int) (0.95 * eventWidth), 40);
			else
				GraphDraw.drawMultilineText(text, x, y, fontColor, GraphDraw.TextAlign.CENTER, 10f, 4);

			// Basic event symbol.
			GraphDraw.drawBASIC(x, y+40, rectBgColor, eventBorderColor, borderStrokeWidth);
			
			illText = fm.getName();
			
			// Draw small rectangle for the name.
			GraphDraw.drawRect((int) (x - 0.4 * eventWidth), y + 53, (int) (0.8 * eventWidth), 14,
					rectBgColor, eventBorderColor, borderStrokeWidth);
			
			GraphDraw.drawText(illText, x, y+53, fontColor, GraphDraw.TextAlign.CENTER, 12f);
			
			int modelTextYOffset = 84;
			
			// Special drawings for Weibull distribution failure modes.
			if (fm instanceof CWeibullFailureMode) {
				
				CWeibullFailureMode wm = (CWeibullFailureMode) fm;
				
				GraphDraw.drawText("\u03BB = " + ExpFormat_1_1.format(wm.getLambda()) + "/h",
			   			x, y + modelTextYOffset, fontColor, GraphDraw.TextAlign.CENTER, 10f);
				modelTextYOffset += 11;
				
				// k = 1 (exponential case) and t0 = 0 are the defaults and are not drawn. Each
				// extra line pushes the safe/dangerous text 11 units lower.
				if (wm.getK() != 1) {
					GraphDraw.drawText("k = " + NoExpFormat_to9_to4.format(wm.getK()),
				   			x, y + modelTextYOffset, fontColor, GraphDraw.TextAlign.CENTER, 10f);
					modelTextYOffset += 11;
				}
				
				if (wm.getT0() > 0) {
					GraphDraw.drawText("t0 = " + NoExpFormat_to9_to4.format(wm.getT0()) + " h",
				   			x, y + modelTextYOffset, fontColor, GraphDraw.TextAlign.CENTER, 10f);
					modelTextYOffset += 11;
				}
			}
			
			// Safe or dangerous
			illText = (fm.isSafe() ? "safe" : "dangerous");
			
			GraphDraw.drawText(illText, x, y + modelTextYOffset, fontColor, GraphDraw.TextAlign.CENTER, 10f);
			
			// Saves parameters for later user interaction.
			fevp.position = new Point(x, y);
		}
		
		
		
		// Component box with the OR gate above the failure modes.

		CComponent comp = (CComponent) model;
		
		// oft is the middle of the row of boxes counted in box slots, so the component box sits
		// centered over all failure modes. Example: 3 modes give oft 2.0, and x = 236 - 59 + 20 =
		// 197, the center of the second box.
		double oft = (failureModeCount + 1) * 0.5;
		int x = (int) (oft * eventWidth) - eventWidth/2 + xOffset;
		y = yOffset;
		
		Color lineColor, evntBoxBCol, evntBoxFCol;
		lineColor = Color.BLACK;
		evntBoxBCol = Color.WHITE;
		evntBoxFCol = Color.BLACK;
		
		// Draw the rectangle with the component description.
		int w = (int) (0.6 * eventWidth);
		GraphDraw.drawRect(x - w, y, 2*w, 40, evntBoxBCol, lineColor, 0.5f);
		GraphDraw.drawMultilineText(comp.getDescription(Presenter.getSelectedLanguageString()), x, y, evntBoxFCol, GraphDraw.TextAlign.CENTER, 10f, 4);
			
			
		// OR gate.
		GraphDraw.drawOR(x, y+40, evntBoxBCol, lineColor, 0.5f);
			
		String illText;
		if( comp.isValuesValid() ) {
			GraphDraw.drawRect((int) (x - 0.48 * eventWidth), y + 50, (int) (0.96 * eventWidth), 21,
					evntBoxBCol, lineColor, 0.5f);
			GraphDraw.drawText(comp.getName(), x, y+49, evntBoxFCol, GraphDraw.TextAlign.CENTER, 10f);
			
			// Negative values mark results that are not available, so they are shown as text
			// instead of numbers.
			if ( comp.geth_mean() >= 0.)
				illText = "h=" + ExpFormat_1_1.format( comp.geth_mean() ) + "/h";
			else
				illText = "h=n/a";
			
			GraphDraw.drawText(illText,
						x - 26, y + 59, evntBoxFCol, GraphDraw.TextAlign.CENTER, 10f);
			
			if ( comp.getQ_mean() >= 0. )
				illText = "Q=" + ExpFormat_1_1.format(comp.getQ_mean());
			else
				illText = "Q=invalid";
			
			GraphDraw.drawText(illText,
						x + 30, y + 59, evntBoxFCol, GraphDraw.TextAlign.CENTER, 10f);
			
		} else {
			// Draw small rectangle containing the name.
			GraphDraw.drawRect((int) (x - 0.4 * eventWidth), y + 53, (int) (0.8 * eventWidth), 14,
					evntBoxBCol, lineColor, 0.5f);
			GraphDraw.drawText(comp.getName(), x, y+53, evntBoxFCol, GraphDraw.TextAlign.CENTER, 12f);
		}
		
		int l;
		
		// Connecting lines
		for (int i = 0; i < comp.getNFailureModes(); i++ ) {
			
			// With a single failure mode the line starts at the gate center. This branch also
			// avoids the division by zero the spread formula would hit when the count minus one is
			// zero.
			if(comp.getNFailureModes() == 1) {
				l = x;
			}
			else {
				// The line start points are spread over 20 units centered under the OR gate.
				// Example: 3 modes give starts at x - 10, x and x + 10.
				l = x + i * 20 / (comp.getNFailureModes()-1) - 10;
			}
			
			int yEnd =  y + 80;
			int lx = (i+1) * eventWidth - eventWidth/2 + xOffset;
			int ly = y + 100;
			int yVertic;

			// The horizontal segments step down 4 units per line toward the middle of the row and
			// back up after it, so lines from the left and right halves do not overlap.
			if (i < oft-1) {
				yVertic = y + 85 + 4 * i;
			}
			else {
				yVertic = y + 85 + 4 * (comp.getNFailureModes() - i - 1);
			}
			
			int roundify = 6;
			int[] xp = new int[] { l,     l,   lx, lx};
			// The line starts roundify units above the bottom of the gate, so it touches the gate
			// outline without a gap.
			int[] yp = new int[] { yEnd-roundify, yVertic, yVertic, ly};

			GraphDraw.drawMultiLines(xp, yp, Color.BLACK, 1f);

		} // End: for all line connectors of the upper level
		
		return true;
	}

	/**
	 * Returns the default width for the zoom level 100%.
	 * @return int Width of all failure mode boxes plus the left offset.
	 */
	@Override
	public int getWidth100() {
		// Even an empty component reports one event width, so the component box still gets room.
		if (failureModeCount == 0) {
			return eventWidth + xOffset;
		}
		
		// This relies on failureModeCount as set by the last draw(), so the value lags behind
		// changes until the next repaint.
		return eventWidth * failureModeCount + xOffset;
	}

	/**
	 * Returns the default height for the zoom level 100%.
	 * @return int Default height = 232 pixels + vertical offset
	 */
	@Override
	public int getHeight100() {
		// The 232 covers the component box, the connecting lines and the failure mode box with its
		// text lines below yOffset.
		return 232 + yOffset;
	}

	/**
	 * Returns the background color of the selected failure mode.
	 * @return The color, or null if no failure mode is selected.
	 */
	public Color getEventBgColor() {
		if (selectedFailureMode != null) {
			IVisParams fv;
			if (!((fv = selectedFailureMode.getVisParams()) instanceof ComponentEventVisParams)) {
				fv = new ComponentEventVisParams(this);
				selectedFailureMode.setVisParams(fv);
			}
			return ((ComponentEventVisParams) fv).color;
		}
		return null;
	}
	
	@Override
	void setSelectedGBE(CGenericBasicEvent event) {
		// This function is irrelevant in this presenter.
	}

	@Override
	CGenericBasicEvent getSelectedGBE() {
		// This is no GBE tree, there are no events to be selected.
		return null;
	}

	@Override
	final IUndo registerGBEUndo(CGenericBasicEvent event) {
		// Not possible in this presenter.
		return null;
	}

	@Override
	void adjustSelectionToMarkedGBE() {
	}

	@Override
	public List getSelectableImportancies() {
		// This presenter has no selectable importancies.
		return new ArrayList<>();
	}

	/**
	 * Creates a chart frame for the component. Does NOT check if values are valid. 
	 */
	public ComponentChartFrame createComponentChart() {
		CComponent component = (CComponent) model;
		// The values -1.0, -1.0 are passed unchanged to calcNaturalChartValues. Their meaning is
		// defined there.
		ComponentChartFrame w = new ComponentChartFrame(model, component.calcNaturalChartValues(-1.0, -1.0));
		addFrameToOpenFrames(w);
		return w;
	}

	/**
	 * Adds a new Weibull failure mode to this model and registers the undo command.
	 */
	public void addWeibullEvent() {
		
		CComponent component = (CComponent) this.model;
		
		// Create new failure mode, not yet added to the model.
		CWeibullFailureMode event = new CWeibullFailureMode(component);
		// Vis params are attached before the add, so the new box can be drawn and hit tested
		// immediately.
		event.setVisParams(new ComponentEventVisParams(this));
		
		AddFailureModeCommand command = new AddFailureModeCommand(this, this, event);
		
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Removes the currently selected failure mode (if any). 
	 */
	@Override
	public void delete() {

		// Despite its name, trimRedoHistory() only tests whether a failure mode is selected.
		if(!trimRedoHistory()) {
			MainWindow.setStatusText("No failure mode selected.");
			return;
		}
		
		RemoveFailureModeCommand command = new RemoveFailureModeCommand(this, this, this.selectedFailureMode);
		
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	@Override
	public void move(ProjectModelPresenter$Directions dir) {
	}

	/**
	 * Copies the selected failure mode to the clipboard and deletes it.
	 *     
	 * @return String Text for the paste action, or null if nothing is selected.
	 */
	@Override
	public String cut() {

		if(!trimRedoHistory()) {
			MainWindow.setStatusText("No failure mode selected. Cannot cut.");
			return null; // No failure mode selected.
		}
		
		// The clipboard is filled before delete(), because delete() clears the selection.
		clipboard = selectedFailureMode.duplicate();

		delete();
		return "paste failure mode";
	}

	/**
	 * Copies the selected failure mode to the clipboard.
	 * 
	 * @return String Text for the paste action, or null if nothing is selected.
	 */
	@Override
	public String copy() {
		if(!trimRedoHistory()) {
			MainWindow.setStatusText("No failure mode selected.");
			return null;
		}
		
		MainWindow.setStatusText("");
		clipboard = selectedFailureMode.duplicate();
		updateEnables();
		return "paste failure mode";
	}

	/**
	 * Adds a copy of the failure mode in the clipboard to the component.
	 *
	 */
	@Override
	public void paste() {
		if(clipboard == null) {
			MainWindow.setStatusText("There is no failure mode to paste.");
			return;
		}
			
		// Each paste inserts a fresh duplicate, so the clipboard object never enters a model and
		// can be pasted repeatedly.
		CFailureMode clone = clipboard.duplicate();

		AddFailureModeCommand command = new AddFailureModeCommand(this, this, clone);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Undoable action to change relevant checkbox values of failure modes.
	 */
	public void failureModeCheckboxStateChanged(FailureModeCheckboxes cbx, boolean value) {

		if (suppressEvents)
			return;

		if(!trimRedoHistory())
			return; // No failure mode selected.
		
		ChangeFailureModeCommand command = new ChangeFailureModeCommand(this, this, this.selectedFailureMode, cbx, value);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Undoable action to change relevant value of failure modes.
	 */
	public void failureModeDoubleValueChanged(FailureModeDoubleValues dv, String text) {

		if (suppressEvents)
			return;

		if(!trimRedoHistory())
			return; // No failure mode selected.

		ChangeFailureModeCommand command = new ChangeFailureModeCommand(this, this, this.selectedFailureMode, dv, text);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Undoable action to change relevant string value of failure modes, e.g. the name.
	 */
	public void failureModeStringValueChanged(FailureModeStringValues sv, String text) {

		if (suppressEvents)
			return;

		if(!trimRedoHistory())
			return; // No failure mode selected.

		ChangeFailureModeCommand command = new ChangeFailureModeCommand(this, this, this.selectedFailureMode, sv, text);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * An action to change a checkbox value on the component.
	 */
	public void componentCheckboxStateChanged(ComponentCheckboxes cbx, boolean value) {

		if (suppressEvents)
			return;
		
		ChangeComponentCommand command = new ChangeComponentCommand(this, this, cbx, value);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * An action to change a double value on the component. 
	 */
	public void componentDoubleValueChanged(ComponentDoubleValues dv, String text) {

		if (suppressEvents)
			return;

		ChangeComponentCommand command = new ChangeComponentCommand(this, this, dv, text);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(command);
	}

	public void setEventDescription(javax.swing.event.DocumentEvent e) {

		
		String newDescription;
		try {
			newDescription = e.getDocument().getText( 0, e.getDocument().getLength());
		} catch (BadLocationException e1) {
			// Can't get new event description. Cancel.
			return;
		}
		// This method assumes a failure mode is selected. There is no null check before it is
		// used.
		String oldDescription = this.selectedFailureMode.getDescription( Presenter.getSelectedLanguageString() );

		ChangeDescriptionCommand editCommand = new ChangeDescriptionCommand(this, this, this.selectedFailureMode, newDescription);
		EditReturn er = editCommand.execute();

		// Consecutive edits of the same failure mode's description are merged into the command on
		// top of the stack. This way typing yields one undo step, and its oldDescription stays the
		// text from before the first keystroke.
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO) {

			Command command = currentCommand();
			ChangeDescriptionCommand changeCommand;
			
			if (command instanceof ChangeDescriptionCommand
					&& (changeCommand = (ChangeDescriptionCommand) command).p == this
					&& changeCommand.failureMode == this.selectedFailureMode) {

				// *** Same event edited as before ***

				// Just update the command:
				changeCommand.text = newDescription;
				return;

			} else {
				// *** New event edited or first command ***

				// The command keeps the old description for undo.
				editCommand.oldDescription = oldDescription;
				
				pushCommand(editCommand);
			}
		}
	}

	/**
	 * Sets the new visual parameters of the user's color selection for the selected event,
	 * including undo operation.
	 * @param color The new user selected color.
	 */
	public void colorChanged(Color color) {
		
		if (suppressEvents)
			return;

		if(!trimRedoHistory()) {
			return;
		}
		
		ChangeColorCommand command = new ChangeColorCommand(this, this, this.selectedFailureMode, color);
		EditReturn er = command.execute();
		MainWindow.setStatusText(er.text);
		// The color command always reports CHANGED_NO_UNDO on success, so that code is the one
		// that gets pushed. Undo restores the color through the command itself.
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO)
			pushCommand(command);
	}

	/**
	 * Gets the current lifetime of the component.
	 * @return lifetime in hours.
	 */
	public double getComponentLifetime() {
		return ((CComponent) model).getTComponentLife();
	}

	/**
	 * Returns true, if the component is repairable.
	 * @return true or false.
	 */
	public boolean isRepairable() {
		return ((CComponent) model).isRepairable();
	}
	
	/**
	 * Returns the time period between checks of the component.
	 * @return Test period in hours.
	 */
	public double getTCheck() {
		return ((CComponent) model).getTcheck();
	}

	/**
	 * Returns the time offset t0 of the checks.
	 * @return The check offset in hours.
	 */
	public double getT0() {
		return ((CComponent) model).getCheckT0();
	}

	/**
	 * Returns the time needed to fix a failed component after testing.
	 * @return The repair time in hours.
	 */
	public double getTRepair() {
		return ((CComponent) model).getTrepair();
	}

	/**
	 * Returns true if a failure mode is selected.
	 * @return true if a failure mode is selected, false else.
	 */
	private boolean trimRedoHistory() {
		return selectedFailureMode != null;
	}

	/**
	 * Sets the currently selected failure mode to newSelection.
	 * Calls repaints of all panels.
	 * @param newSelection May be null. Replaces any prior selection.
	 */
	final void setSelectedFailureMode(CFailureMode newSelection) {
		
		//Fix or create visual parameters on the event we deselect.
		if (selectedFailureMode != null) {
			IVisParams iVisParams = selectedFailureMode.getVisParams();
			if (!(iVisParams instanceof ComponentEventVisParams)) {
				iVisParams = new ComponentEventVisParams(this);
				selectedFailureMode.setVisParams(iVisParams);
			}
		}
		
		selectedFailureMode = newSelection;
		
		if (selectedFailureMode != null) {
			IVisParams iVisParams = selectedFailureMode.getVisParams();
			if (!(iVisParams instanceof ComponentEventVisParams)) {
				iVisParams = new ComponentEventVisParams(this);
				selectedFailureMode.setVisParams(iVisParams);
			}
		}
		
		updateEnables();
		updateGraphicsPanel();
		updatePropertiesPanel();
	}

	@Override
	public IVisParams loadVisParams(Element XMLData) {

		if (XMLData == null)
			return null;

		return (new ComponentEventVisParams(this, XMLData));
	}

	/**
	 * Updates all relevant menu items in the menus file, edit, calculation and export.
	 */
	@Override
	void updateEnables() {

		CComponent component = (CComponent) model;

		// suppressEvents blocks the change handlers while menus and panels are refreshed.
		// Programmatic widget updates then do not create edit commands.
		suppressEvents = true; // INHIBIT recursion.
		
		mainWindow.updateZoomMenu(true);

		mainWindow.updateFileMenu(true, true, true, true, true, true, true, true, true, true, true);

		boolean undoAble = hasUndo();
		boolean redoAble = hasRedo();

		boolean selectedEvent = (selectedFailureMode!=null);
		// A failure mode selection counts as a marked element for the shared edit menu logic.
		boolean markedGBE = (selectedFailureMode!=null);
		boolean eventsInClipboard = (clipboard != null);

		mainWindow.updateEditMenuComponent(undoAble, redoAble,
				true,
				selectedEvent, markedGBE,
				eventsInClipboard);

		mainWindow.updateCalcMenuComponent(true, false, component.isValuesValid() && component.isTransient(),
				component.isValuesValid());

		mainWindow.updateExportMenuComponent(true, component.isValuesValid() && component.isTransient());

		suppressEvents = false; // permit recursion
	}

	/**
	 * Shows the failure mode properties if a failure mode is selected,
	 * else the component properties.
	 */
	@Override 
	void updatePropertiesPanel() {
		
		suppressEvents = true; // INHIBIT recursion.

		if (trimRedoHistory()) {
			propertiesPanel2.updateDisplayedProperties(selectedFailureMode);
			mainWindow.setPropertiesPanel(propertiesPanel2);
		}
		else {
			propertiesPanel.updateDisplayedProperties(this);
			mainWindow.setLeftComponents(Presenter.membersTreePanel, propertiesPanel);
		}
		
		suppressEvents = false; // permit recursion
	}

	/**
	 * Repaints the graphics view to reflect all changes made to elements.
	 */
	@Override
	void updateGraphicsPanel() {
		graphicScrollPane.repaintPanel();
	}
	
	/**
	 * Per-failure-mode display data: fill color and the last drawn box anchor. The anchor is the
	 * box center x and its top y, written by draw() and read back by mouseClicked() for hit
	 * testing, so a click only hits correctly after at least one draw.
	 */
	static class ComponentEventVisParams implements IVisParams {

		Color color;
		
		Point position;
		private final Color defaultColor = Color.WHITE;
		private final String key = "EVENT_COLOR";
		private ComponentPresenter p;
		
		ComponentEventVisParams(ComponentPresenter p) {
			this.p = p;
			color = defaultColor;
			position = new Point();
		}

		private ComponentEventVisParams(ComponentPresenter p, Point position) {
			
			this.p = p;
			color = defaultColor;
			
			this.position = new Point();
			// The stored point is the caller's object and is not copied, so the caller must not
			// share it. duplicate() passes a fresh Point.
			this.position = position;
		}

		ComponentEventVisParams(ComponentPresenter p, Element xmlData) {

			this.p = p;
			color = defaultColor;
			position = new Point();

			if (xmlData == null) {
				return;
			}

			String keyRead;
			
			List elementList = xmlData.getChildren("data", xmlData.getNamespace());
			for( Object o : elementList) {
				if( (keyRead = ((Element) o).getAttributeValue("key") ) != null)
					if(keyRead.toUpperCase().equals(key)) {
						// The color is stored as a packed RGB integer from Color.getRGB(). A
						// non-numeric text throws NumberFormatException.
						color = new Color( Integer.valueOf( ((Element) o).getText() ));
					}
			}//for all sub elements of the failure mode hierarchy.
		}

		@Override
		public List<Element> toElement(Namespace c) {
			ArrayList<Element> el = new ArrayList<>();
			Element e;

			e = new Element("data", c);
			e.setAttribute("key", key);
			e.setText(Integer.toString(color.getRGB()));
			el.add(e);

			return el;
		}

		@Override
		public IVisParams duplicate() {
			ComponentEventVisParams clone =  new ComponentEventVisParams(p, new Point(position));
			
			// Color objects are immutable, so sharing the reference between copies is enough.
			clone.color = this.color;
			
			return clone;
		}
	}
	
	/**
	 * List item labels for the checkboxes of the component properties panel.
	 *
	 */
	public enum ComponentCheckboxes {REPAIRABLE};
	
	/**
	 * List item labels for the double value textboxes of the component properties panel,
	 * so the calling function can determine the matching command.
	 *
	 */
	public enum ComponentDoubleValues {LIFETIME, TCHECK, T0_CHECK, TREPAIR};

	/**
	 * List item labels for the failure mode checkboxes.
	 *
	 */
	public enum FailureModeCheckboxes {SAFE};

	/**
	 * List item labels for the CWeibullFailureMode double value textboxes.
	 *
	 */
	public enum FailureModeDoubleValues {WEIBULL_MU, WEIBULL_LAMBDA, WEIBULL_K,
		WEIBULL_T0, WEIBULL_TB10};
	
	/**
	 * List item labels for failure modes string values.
	 *
	 */
	public enum FailureModeStringValues {EVENTNAME};

	/**
	 * List item labels for component presentation numeric values.
	 *
	 */
	public enum PresentationIntegerValues {X0, EventWidth};
	
	/**
	 * Undoable command to add a new failure mode to the model.
	 *
	 */
	class AddFailureModeCommand extends Command {
			
		private ComponentPresenter p;
		private IUndo undo;
		private CFailureMode failureMode;
		
		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The new failure mode to be added.
		 */
		AddFailureModeCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode) {
			
			super(p);
			this.p = pres;
			description = "add failure mode.";
			this.failureMode = failureMode;
		}

		/**
		 * Adds the new failure mode to the model, keeps the undo object,
		 * marks the presenter changed and selects the new failure mode.
		 */
		@Override
		public EditReturn execute() {
			
			// The model returns the undo object. unexecute() calls it, so it must not be null
			// after a successful add.
			EditReturn er = ((CComponent) p.model).addFailureMode(failureMode);
			
			undo = er.getUndo();
			
			// The new failure mode becomes selected.
			p.markChanged();
			p.setSelectedFailureMode(failureMode);
				
			return er;
		}

		@Override
		public void unexecute() {

			undo.undo(); 
            p.markChanged();
            p.setSelectedFailureMode((CFailureMode) null);
		}
	}
	
	/**
	 * Undoable command to change a value of the selected failure mode.
	 */
	class ChangeFailureModeCommand extends Command {

		private ComponentPresenter p;
		private CFailureMode failureMode;
		private FailureModeCheckboxes cbx = null;
		private boolean value;
		private FailureModeDoubleValues dv = null;
		private FailureModeStringValues sv = null;
		private String text;
		
		private IUndo undo;
		
		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode, where a value is changed in.
		 * @param cbx - The changed checkbox on the pp.
		 * @param value - The new value from the checkbox.
		 */
		ChangeFailureModeCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode,
				FailureModeCheckboxes cbx, boolean value) {
			
			super(p);
			this.p = pres;
			description = "change failure mode data.";
			this.failureMode = failureMode;
			this.cbx = cbx;
			this.value = value;
		}

		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode, where a value is changed in.
		 * @param dv - The changed double value textbox on the pp.
		 * @param text - The new value from the textbox.
		 */
		ChangeFailureModeCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode,
				FailureModeDoubleValues dv, String text) {
			
			super(p);
			this.p = pres;
			description = "change failure mode data.";
			this.failureMode = failureMode;
			this.dv = dv;
			this.text = text;
		}

		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode, where a value is changed in.
		 * @param sv - The changed string value textbox on the pp.
		 * @param text - The new value from the textbox.
		 */
		ChangeFailureModeCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode,
				FailureModeStringValues sv, String text) {
			
			super(p);
			this.p = pres;
			description = "change failure mode data.";
			this.failureMode = failureMode;
			this.sv= sv;
			this.text = text;
		}

		/**
		 * Executes the change of the failure mode, keeps the undo object,
		 * marks the presenter changed and selects the failure mode.
		 */
		@Override
		public EditReturn execute() {
			EditReturn er;

			if (cbx != null) {
				switch( cbx ) {

				case SAFE: 
					er = failureMode.setSafe(value);
					break;

				default:
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
				}
			} else if ( dv != null ) {
				
				CWeibullFailureMode wmft;
				if (!(failureMode instanceof CWeibullFailureMode) )
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Unknown failure mode model.", null);
					
				wmft = (CWeibullFailureMode) failureMode;

				switch( dv ) {
				case WEIBULL_MU:
					// Mean time is entered for WEIBULL_MU and stored as its reciprocal rate.
					// Example: 1000 h becomes λ = 0.001/h. A text of 0 yields an infinite rate.
					er = wmft.setLambda(1. / Conversions.s2d(text, 1000.));
					break;

				case WEIBULL_LAMBDA:
					er = wmft.setLambda(Conversions.s2d(text, 0.001));
					break;

				case WEIBULL_K:
					er = wmft.setK(Conversions.s2d(text, 1.));
					break;

				case WEIBULL_T0:
					er = wmft.setT0(Conversions.s2d(text, 0.));
					break;

				case WEIBULL_TB10:
					er = wmft.setTb10(Conversions.s2d(text, 1.));
					break;

				default:
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
				}
			} else if ( sv != null ) {

				switch(sv) {

				case EVENTNAME:
					er = failureMode.setName(text);
					break;

				default:
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
				}
			}
			else
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);

			// Every branch that reaches here has assigned er. Unknown inputs returned OP_NOT_POSS
			// before this point.
			undo = er.getUndo();

			p.markChanged();
			p.setSelectedFailureMode(failureMode);
				
			return er;
		}

		@Override
		public void unexecute() {

			undo.undo(); 
            p.markChanged();
            p.setSelectedFailureMode(failureMode);
		}
	}

	/**
	 * Undoable command to alter a checkbox or double value of the component.
	 * Example reaction:<p>
	 * {@link ComponentPresenter#componentDoubleValueChanged(ComponentDoubleValues, String)}
	 */
	class ChangeComponentCommand extends Command {

		private ComponentPresenter p;
		private ComponentCheckboxes cbx = null;
		private boolean value;
		private ComponentDoubleValues dv = null;
		private String text;
		
		private IUndo undo;
		
		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param cbx - The changed checkbox on the pp.
		 * @param value - The new value from the checkbox.
		 */
		ChangeComponentCommand(ComponentPresenter pres, ComponentPresenter p, ComponentCheckboxes cbx, boolean value) {
			
			super(p);
			this.p = pres;
			description = "change component data.";
			this.cbx = cbx;
			this.value = value;
		}

		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param dv - The changed double value textbox on the pp.
		 * @param text - The new value from the textbox.
		 */
		ChangeComponentCommand(ComponentPresenter pres, ComponentPresenter p, ComponentDoubleValues dv, String text) {
			
			super(p);
			this.p = pres;
			description = "change component data.";
			this.dv = dv;
			this.text = text;
		}

		/**
		 * Executes the change of the component, keeps the undo object,
		 * marks the presenter changed and clears the selection.
		 */
		@Override
		public EditReturn execute() {
			EditReturn er;

			CComponent comp = (CComponent) p.model;
			
			if ( cbx != null) {
				switch(cbx) {
				
				case REPAIRABLE: er = comp.setRepairable(value); break;
					
				default:
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
				}
			}
			else if ( dv != null ) {
				switch( dv ) {
				case LIFETIME: er = comp.setTComponentLife(Conversions.s2d(text, 1000.)); break;
					
				case TCHECK:
					er = comp.setTcheck(Conversions.s2d(text, 1.));
					break;

				case T0_CHECK:
					er = comp.setCheckT0(Conversions.s2d(text, 0.));
					break;
					
				case TREPAIR: er = comp.setTrepair(Conversions.s2d(text, 1.));
					break;

				default:
					return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
				}
			} else {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
			}


			undo = er.getUndo();

			p.markChanged();
			// Component level edits clear the selection so the properties panel shows the
			// component values.
			p.setSelectedFailureMode((CFailureMode) null);
				
			return er;
		}

		@Override
		public void unexecute() {

			undo.undo(); 
            p.markChanged();
            p.setSelectedFailureMode((CFailureMode) null);
		}
		
	}
	
	/**
	 * Undoable command to remove a failure mode from the component.
	 */
	class RemoveFailureModeCommand extends Command {
		
		private ComponentPresenter p;
		private IUndo undo;
		private CFailureMode failureMode;
		
		/**
		 * Inits member variables.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode to be removed.
		 */
		RemoveFailureModeCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode) {
			
			super(p);
			this.p = pres;
			description = "remove failure mode.";
			this.failureMode = failureMode;
		}

		/**
		 * Removes the failure mode from the component and keeps the undo object.
		 * @return The result of the remove operation.
		 */
		@Override
		public EditReturn execute() {
			
			EditReturn er = ((CComponent) p.model).removeFailureMode(failureMode);
			
			undo = er.getUndo();
	
            p.markChanged();
            p.setSelectedFailureMode((CFailureMode) null);
				
			return er;
		}

		@Override
		public void unexecute() {

			undo.undo(); 
            p.markChanged();
            p.setSelectedFailureMode(failureMode);
		}
	}

	/**
	 * Undoable command to change the color of the failure mode.
	 *
	 */
	class ChangeColorCommand extends Command {
		
		private ComponentPresenter p;
		private Color oldColor;
		private CFailureMode failureMode;
		private Color newColor;

		/**
		 * Saves parameters of change color operation.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode, which changes its color.
		 * @param newColor - The new color.
		 */
		ChangeColorCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode,	Color newColor) {
			
			super(p);
			this.p = pres;
			description = "adjust failure color";
			this.failureMode = failureMode;
			this.newColor = newColor;
		}

		/**
		 * Sets the failure mode's new color.
		 */
		@Override
		public EditReturn execute() {
			
			IVisParams fv;

			// Without vis params of this presenter's type there is no color to change, so nothing
			// is modified.
			if (!((fv = failureMode.getVisParams()) instanceof ComponentEventVisParams)) {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No vis data available.", null);
			}
			ComponentEventVisParams ev = (ComponentEventVisParams) fv;
			
			oldColor = ev.color;
			ev.color = newColor;
			
			p.markChanged();
			p.setSelectedFailureMode(failureMode);
				
			return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
		}

		@Override
		public void unexecute() {
			
			ComponentEventVisParams ev = (ComponentEventVisParams) failureMode.getVisParams();
			ev.color = oldColor;
			
            p.markChanged();
            p.setSelectedFailureMode(failureMode);
		}
	}

	/**
	 * Undoable command to change the description of a failure mode
	 * in the selected language.
	 */
	class ChangeDescriptionCommand extends Command {

		/**
		 * The failure mode whose description is to be edited.
		 */
		CFailureMode failureMode; 
		
		/**
		 * Language string for description:
		 */
		private String language;
		
		/**
		 * New description, provided at instantiation.
		 */
		String text;
		
		/**
		 * Copy of old text for undo.
		 */
		String oldDescription;
		
		/**
		 * True after the first execution.
		 */
		private boolean executed = false;
		
		private ComponentPresenter p;
		
		/**
		 * Inits member variables after running superclass' init.
		 * @param pres - The presenter, changes are made to.
		 * @param p - The presenter which triggers the change
		 * @param failureMode - The failure mode, where the description is changed.
		 * @param text - The new description.
		 */
		ChangeDescriptionCommand(ComponentPresenter pres, ComponentPresenter p, CFailureMode failureMode, String text) {
			super(p);
			this.p = pres;
			
			language = Presenter.getSelectedLanguageString();
			description = "change description of failure mode.";
			this.failureMode = failureMode;
			this.text = text;
		}

		/**
		 * Executes the edit operation by calling setDescription of the failure mode
		 * with the language and the new text.
		 */
		@Override
		public EditReturn execute() {
			
			EditReturn er;
			
			// The pre-edit text is captured on every execute, so a redo after undo restores the
			// right prior text.
			oldDescription = failureMode.getDescription(language); 
			
			if ( failureMode.setDescription( language, text ) )
				er = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null); 
			else
				er = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
				

			p.markChanged(); 
			// The first execution comes from typing in the properties panel. Reselecting then
			// would refresh the panel and interrupt the edit, so only the graphics are repainted.
			if (executed)
				p.setSelectedFailureMode(failureMode);
			p.updateGraphicsPanel();
			
			executed = true;
			
			return er;
		}

		/**
		 * Restores the old description.
		 */
		@Override
		public void unexecute() {

			failureMode.setDescription(language, oldDescription);
			
            p.markChanged();
            p.setSelectedFailureMode(failureMode);
		}
	}

}
