/*
 * Displays and edits one fault tree: it draws the tree into a scrollable graphics panel, maps
 * mouse clicks back to events, and turns menu, panel and dialog input into undoable commands on
 * the CFaultTree model. Drawing is a depth-first recursion that gives each leaf its own column and
 * centres each gate over its inputs. The recursion shares the counters leafCount and maxDepth, the
 * flag isConditionPath and the content size, and it stores each event's screen position in its vis
 * params, which findEventAt later reads to find the clicked event. The selection (selectedEvent,
 * mirrored into savedIndex) decides which edit actions are enabled and which properties panel is
 * shown. Layout offsets and event width are read from and written to "data" elements of the tree
 * file, while the copied branch and the show-values switch are static and shared by every fault
 * tree presenter.
 */
package presenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;

import model.CBasicEvent;
import model.CEvent;
import model.CGenericBasicEvent;
import model.CMarkovChains.FinalChainTypes;
import model.CModel;
import model.CPackage;
import model.CProject;
import model.CSystemModel;
import model.Conversions;
import model.EditReturn;
import model.IUndo;
import model.IVisParams;
import model.IVisParamsLoader;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.report.ReportDocx;

import view.FaultTreeBasicEventPropertiesPanel;
import view.FaultTreeGatePropertiesPanel;
import view.FaultTreeGraphicPanel;
import view.GraphicScrollPane;
import view.MainWindow;
import model.faulttree.CFaultTree$MarkovChainModes;
import model.faulttree.CFaultTree$FTUnreliabilityCalculationModes;
import model.faulttree.CFaultTree$FTOccRateAlgorithms;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;
import model.faulttree.CFaultTree$FTUnavailabilityModes;
import model.faulttree.CFaultTree$FTUnreliabilityAlgorithms;

/**
 * Presenter for one fault tree. It can be built for a new tree, for a new tree with a chosen file
 * extension, or by reading a tree file. In each case, the inherited fileReady flag is true only
 * when every setup step has completed.
 */
public class FaultTreePresenter extends SystemModelPresenter
implements IVisParamsLoader
{
    //PRIVATE MEMBERS
	
    private final int marginTop = 5;
    /**
     * The three margins are the defaults for the drawing offsets and the header position.
     */
    private final int marginLeft = 5;
    private final int marginRight = 5;

    /**
     * Outline colours for drawn events: black normally, blue for the selected event, and blue for
     * other basic events that use the same generic basic event as the selection.
     */
    protected final Color STD_FG_COLOR = Color.BLACK;
    protected final Color SELECTED_COLOR = Color.BLUE;
    protected final Color GBE_MARKED_FG_COLOR = Color.BLUE;

    /**
     * Horizontal and vertical drawing offsets in pixels, added to every computed event position.
     * readSettings accepts 0 to 1000 for each.
     */
    protected int xr = marginLeft;
    protected int yr = marginTop;

    /**
     * Left edge of the header text in pixels. readSettings accepts 0 to 10000.
     */
    protected int headerXPosition = marginLeft;
	
    private FaultTreeGraphicPanel graphicPanel;
    
    private FaultTreeGatePropertiesPanel gatePropertiesPanel;
    /**
     * Static, so one basic-event properties panel is shared by all fault tree presenters and is
     * refilled for whichever presenter calls updatePropertiesPanel.
     */
    protected final static FaultTreeBasicEventPropertiesPanel treeBasicEventPanel = new FaultTreeBasicEventPropertiesPanel();
     
    //dialogs
    private FTEvaluationPropertiesDialog evaluationDialog;
    
    //work variables    
    protected boolean isConditionPath = false;
    
    /**
     * Static upper bound of 1000, the same limit readSettings applies to XOFFSET and YOFFSET.
     */
    static int maxOffset = 1000;

    /**
     * Width in pixels of one layout column. Each leaf takes one column and boxes are drawn about
     * 0.48 of this on each side of the column centre. readSettings accepts 50 to 200.
     */
    private int eventWidth = 118;
    
    /**
     * Current selection: a gate, a tree basic event, or null. Change it through setSelectedEvent
     * so savedIndex and the views follow.
     */
    private ITreeEvent selectedEvent;
    
    /**
     * Work counters reset by draw: the deepest depth drawn so far and the number of columns handed
     * out so far. getWidth100 uses leafCount from the last draw.
     */
    private int maxDepth = 0;
    private int leafCount = 0;
    
    /**
     * Static, so switching values on or off affects every open fault tree presenter at once.
     */
    protected static boolean showValues = true;
    
    /**
     * Static clipboard holding a duplicated branch. It is shared across fault trees, so a branch
     * copied in one tree can be pasted into another, and clearStaticVariables empties it.
     */
    protected static ITreeEvent savedBranch = null;
    
    // METHODS
    //constructor when creating FT
    public FaultTreePresenter(CFaultTree faultTree, File defaultDirectory)
    {
    	// The new file is named after the tree, for example tree "Pump" gives Pump.ftl in the
    	// default directory. The early return leaves fileReady false if the superclass could not
    	// prepare the file.
    	super(new File(defaultDirectory, faultTree.getName() + ".ftl"), true);
    	if (!fileReady)
    		return;
    	// fileReady stays false while the panels are built, so a failure before the last line
    	// leaves the presenter marked unusable.
    	fileReady = false;
    	
    	model = faultTree;
    	
        graphicScrollPane = new GraphicScrollPane(this);
    	graphicPanel = new FaultTreeGraphicPanel(this);
    	graphicScrollPane.setViewComponent(graphicPanel);
    	gatePropertiesPanel = new FaultTreeGatePropertiesPanel(this);
    	    	
        // Listening to both the project and the model lets changes in either reach this presenter.
        getProject().addChangeListener(this);
        model.addChangeListener(this);
        
        fileReady = true;
    }
    
    //constructor when creating FT with a given file extension
    public FaultTreePresenter(CFaultTree faultTree, File defaultDirectory, String extension)
    {
    	// Same steps as the default constructor, but the file gets the given extension instead of
    	// "ftl".
    	super(new File(defaultDirectory, faultTree.getName() + "." + extension), true);
    	if (!fileReady)
    		return;
    	fileReady = false;
    	
    	model = faultTree;
    	
        graphicScrollPane = new GraphicScrollPane(this);
    	graphicPanel = new FaultTreeGraphicPanel(this);
    	graphicScrollPane.setViewComponent(graphicPanel);
    	gatePropertiesPanel = new FaultTreeGatePropertiesPanel(this);
    	    	
        getProject().addChangeListener(this);
        model.addChangeListener(this);
        
        fileReady = true;
    }
    
    //constructor when reading FT from file
    public FaultTreePresenter(File file)
    {
    	super(file, false);
    	if (!fileReady)
    		return;
    	fileReady = false;
    	
        Element faulttree;
        // Each return before the end leaves fileReady false, which callers test to discard this
        // presenter.
        if ((faulttree = Presenter.readXmlElement(this.file)) == null)
        	return; //fileReady is already false
        String packageName;
        // A file directly in the project directory belongs to the package named after the project.
        // A file in a subdirectory belongs to the package named like that subdirectory.
        if (file.getParentFile().equals(Presenter.getProjectDirectory()))
        	packageName = getProject().getProjectName();
        else
        	packageName = file.getParentFile().getName(); //defined by subdirectory
        CPackage pack = getProject().getPackage(packageName);
        String fn = file.getName();
    	// The model name is the file name up to its last dot, for example "Pump.ftl" gives "Pump".
    	String name = fn.substring(0, fn.lastIndexOf("."));
    	model = new CFaultTree(pack, faulttree, name, this);
    	if (model == null)
    		return; //fileReady is already false
    	if (model.getStatus() != CProject.CreationStates.OK)
    		return; //fileReady is already false
    	// The tree is added to its package only after it was created with status OK.
    	pack.addModel(model);
    	
        // Settings are read before the graphic panel is built, so the first drawing already uses
        // the stored offsets and width.
        readSettings(faulttree);
        
        graphicScrollPane = new GraphicScrollPane(this);
    	graphicPanel = new FaultTreeGraphicPanel(this);
    	graphicScrollPane.setViewComponent(graphicPanel);
    	gatePropertiesPanel = new FaultTreeGatePropertiesPanel(this);
    	    	
        getProject().addChangeListener(this);
        model.addChangeListener(this);
        
        fileReady = true;
    }

    //ProjectMember
    @Override
	public String getFileNameExtension()
	{
		return "ftl";
	}

    @Override
	public String getPresenterTypeDialogString()
	{
		return "Fault tree";
	}
    
	@Override
	public Icon getIcon()
	{
		// A new icon is loaded from the class path on every call.
		return new ImageIcon(FaultTreePresenter.class.getResource(
				"/view/resources/faulttree_icon.png"));
	}
	
	/**
	 * Reads the layout settings from the "data" children of the tree element. Keys are matched
	 * case-insensitively, keys that are unknown or missing are skipped, and a value outside its
	 * range leaves the current value unchanged. Returns true in every case.
	 */
	private boolean readSettings(Element faulttree)
	{			
        List<Element> dataList;
        //read settings
        dataList = faulttree.getChildren("data", CFaultTree.FTNS);
        for (Element e : dataList)
        {
        	String key;
        	if ((key = e.getAttributeValue("key")) != null)
        	{
        		int value;
        		switch (key.toUpperCase())
        		{
        		case "XOFFSET":
        			// The element text must parse as an integer, otherwise Integer.valueOf throws
        			// a NumberFormatException. For example, "1200" is out of range and keeps the
        			// current offset.
        			if ((value = Integer.valueOf(e.getText())) >= 0 && value <= 1000)
        				xr = value;
        			break;
        		case "YOFFSET":
        			if ((value = Integer.valueOf(e.getText())) >= 0 && value <= 1000)
        				yr = value;
        			break;
        		case "EVENTWIDTH":
        			if ((value = Integer.valueOf(e.getText())) >= 50 && value <= 200)
        				eventWidth = value;
        			break;
        		case "HEADERXPOSITION":
        			if ((value = Integer.valueOf(e.getText())) >= 0 && value <= 10000)
        				headerXPosition = value;
        			break;
        		}
        	}
        }
        return true;
	}
	
	@Override
	final protected boolean reload()
	{
		// The changed flag is cleared before re-reading, so the reloaded tree does not count as
		// unsaved.
		super.reload();
		if (!(model instanceof CFaultTree))
			return false;
		CFaultTree faultTree = (CFaultTree)model;
		faultTree.clearChanged();
		unsaved = false;
		
        Element faulttree;
        if ((faulttree = Presenter.readXmlElement(file)) == null)
        	return false;
    	
    	// The existing CFaultTree object is refilled in place from the file, so listeners
    	// registered in the constructor stay attached.
    	if (!faultTree.reload(faulttree, this))
    		return false;    	
    	    	
        readSettings(faulttree);  

        // The selection is cleared before updateEverything, so menus, drawing and properties panel
        // are rebuilt with nothing selected.
        selectedEvent = null;
        updateEverything();
        Presenter.updateTabTitle(this);
        return true;
	}
	
	@Override
	final void prepareXmlExport()
	{
	}
	
	/**
	 * Writes the same four keys that readSettings reads, so saving and reloading keeps the layout.
	 */
	@Override
	final void writeXmlContent(Element ftl)
	{
        Element data;
        
        data = new Element("data", CFaultTree.FTNS);
        data.setAttribute("key", "XOFFSET");
        data.setText(Integer.toString(xr));
        ftl.addContent(data);
        
        data = new Element("data", CFaultTree.FTNS);
        data.setAttribute("key", "YOFFSET");
        data.setText(Integer.toString(yr));
        ftl.addContent(data);
        
        data = new Element("data", CFaultTree.FTNS);
        data.setAttribute("key", "EVENTWIDTH");
        data.setText(Integer.toString(eventWidth));
        ftl.addContent(data);
        
        data = new Element("data", CFaultTree.FTNS);
        data.setAttribute("key", "HEADERXPOSITION");
        data.setText(Integer.toString(headerXPosition));
        ftl.addContent(data);
	}
	
	@Override
	void clearStaticVariables()
	{
		// Only the shared clipboard is reset here. The static showValues switch keeps its state.
		savedBranch = null;
	}
    
    /**
     * Keeps the selection consistent with the GBE marked elsewhere. A savedIndex of 0 or less
     * means nothing is marked.
     */
    @Override
    protected void adjustSelectionToMarkedGBE()
    {
    	//if a basic event is selected and another GBE is marked, deselect the basic event, else not
    	if (savedIndex > 0 && selectedEvent instanceof CTreeBasicEvent && ((CBasicEvent)selectedEvent).getGenericBasicEvent().getID() != savedIndex)
    		setSelectedEvent(null);
    }
        
    //ProjectModelPresenter
    protected CGateEvent getSelectedGate()
    {
    	// Returns null for a basic event as well as for no selection.
    	if (!(selectedEvent instanceof CGateEvent))
    		return null;
    	return (CGateEvent)selectedEvent;
    }
    
    protected CTreeBasicEvent getSelectedTreeBasicEvent()
    {
    	if (!(selectedEvent instanceof CTreeBasicEvent))
    		return null;
    	return (CTreeBasicEvent)selectedEvent;
    }
    
    /**
     * Every selection change also updates savedIndex, with -1 when no basic event is selected,
     * and then refreshes menus, drawing and properties.
     */
    protected void setSelectedEvent(ITreeEvent selectedEvent)
    {
    	this.selectedEvent = selectedEvent;
    	// savedIndex holds the ID of the selected basic event's generic basic event.
    	// drawBasicEvent compares it to mark every other use of that generic basic event in blue.
    	if (isBasicEventSelected())
    		savedIndex = ((CBasicEvent)this.selectedEvent).getGenericBasicEvent().getID();
    	else
    		savedIndex = -1;
    	updateEnables();
    	updateGraphicsPanel();
        updatePropertiesPanel();
    }
    
    /**
     * Called by the edit commands after they changed the tree or an event's look: marks the
     * member as changed, which refreshes its tab title. The commands redraw or reselect
     * themselves, so the properties panel is not touched while it is being edited.
     */
    void refreshView()
    {
    	markChanged();
    }
    
    /**
     * Column width used by the layout; also read by the graphic panel.
     */
    public int getEventWidth()
    {
    	return eventWidth;
    }
    
    public int getHeaderXPosition()
    {
    	return headerXPosition;
    }
    
    public final int getX0()
    {
    	return xr;
    }

    public final int getY0()
    {
    	return yr;
    }

    public boolean isShowValues()
    {
    	return FaultTreePresenter.showValues;
    }
    
    /**
     * A call with the current value returns at once. A real change redraws this presenter and
     * refreshes its panel, while other presenters pick up the new value when they next redraw.
     */
    public void setShowValues(boolean showValues)
    {
    	if (FaultTreePresenter.showValues == showValues)
    		return;
    	FaultTreePresenter.showValues = showValues;
    	updateGraphicsPanel();
    	updatePropertiesPanel();
    }
    
    public Color getEventBgColor()
    {
    	// Null when nothing is selected or when the event has no fault-tree vis params yet, which
    	// is the case until it has been drawn once.
    	if (selectedEvent == null)
    		return null;
    	IVisParams vp = selectedEvent.getVisParams();
    	if (!(vp instanceof FaultTreePresenter$TreeEventVisParams))
    		return null;
    	return ((FaultTreePresenter$TreeEventVisParams)vp).eventColor;
    }
    
    public void colorChanged(Color c)
    {
    	// suppressEvents is set while menus and panels are filled from the model, so callbacks
    	// fired by that filling are ignored here and in the other change handlers.
    	if (suppressEvents)
    		return;
    	
    	if  (selectedEvent == null)
    		return;    		
    	
    	// The color change is pushed for undo only when the command reports CHANGED_NO_UNDO. Any
    	// other result code only shows its status text.
    	FaultTreePresenter$ChangeColorCommand change = new FaultTreePresenter$ChangeColorCommand(this, this, selectedEvent, c);
    	EditReturn er = change.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO)
			pushCommand(change);
    }
    
    /**
     * Names of trees this one can refer to: trees of its own package plus, for a local package,
     * those of the global package, minus this tree's own name.
     */
    public TreeSet getSortedTreeNamesList()
    {
    	CPackage pack = model.getPackage();
    	TreeSet r = pack.getSortedTreeNames();
    	
    	if (!pack.isGlobalPackage()) //add trees from global package, if local
    		r.addAll(getProject().getGlobalPackage().getSortedTreeNames());
    	r.remove(model.getName());
    	
    	return r;
    }
    
    public SortedSet getAvailableGates(String refname)
    {
    	CSystemModel sysmod;
    	
    	// Returns null when the name does not resolve to a fault tree in this package's view.
    	// Otherwise returns the sorted gate names of that tree, which are the possible targets of
    	// a transfer gate.
    	if (!((sysmod = model.getPackage().getSystemModel(refname)) instanceof CFaultTree))
    		return null;
    	return ((CFaultTree)sysmod).getGateEventNames();
    }
    
    private boolean isBasicEventSelected()
    {
    	if (selectedEvent == null)
    		return false;
    	return (selectedEvent instanceof CTreeBasicEvent);
    }
    
    private boolean isGateSelected()
    {
    	if (selectedEvent == null)
    		return false;
    	return (selectedEvent instanceof CGateEvent);
    }
    
    @Override
    protected CGenericBasicEvent getSelectedGBE()
    {
    	// Returns the generic basic event behind the selected tree basic event, or null when a
    	// gate or nothing is selected.
    	if (!(selectedEvent instanceof CTreeBasicEvent))
    		return null;
    	return ((CTreeBasicEvent)selectedEvent).getGenericBasicEvent();
    }
    
    /**
     * The gbe argument is not used. Only the selection is re-checked against savedIndex.
     */
    @Override
    protected void setSelectedGBE(CGenericBasicEvent gbe)
    {
    	// Only the marked-GBE check and the panel refresh run, whichever gbe is passed.
    	adjustSelectionToMarkedGBE();
       	updatePropertiesPanel();
    }
    
    @Override
    protected void updateEnables()
    {
    	boolean showFT, showBO, showFN;
    	boolean undo, redo;
    	boolean editGate = false, cutGate = false, exchangeGate = false, addBasicEvent = false, hasParentGate = false, paste = false, deleteBranch = false, hasParentEvent = false;
    	
    	suppressEvents = true;
    	// Computes one flag per menu entry from the selection, the clipboard and the calculation
    	// state, then hands them to the main window. suppressEvents is on while doing so.
    	CFaultTree ft = (CFaultTree)model; //avoids multiple cast
    	CProject project = getProject();
    	
    	//update the menu bar
		Presenter.mainWindow.updateZoomMenu(true);
    	Presenter.mainWindow.updateFileMenu(true, true, true, true, true, true, true, true, true, true, true);
    	
    	//edit menu
    	undo = hasUndo();
    	redo = hasRedo();
    	
    	CGateEvent parentGate = null;
    	// The top event has no parent gate, so every action that needs a parent stays disabled for
    	// it.
    	if (selectedEvent != null) parentGate = selectedEvent.getParentGate();
    	CGateEvent selGate;
    	// Transfer-in gates only point to another tree, so they cannot be edited, cut, exchanged
    	// or pasted into.
    	if ((selGate = getSelectedGate()) != null && selGate.getType() != CGateEvent$GateTypes.TRANSFER_IN)
    	{
    		editGate = true;
    		cutGate = true;
    	}
    	boolean basicEventSelected = isBasicEventSelected();
    	if (selGate != null && parentGate != null && selGate.getType() != CGateEvent$GateTypes.TRANSFER_IN)
    		exchangeGate = true;
    	if (selGate != null)
    	{
	    	// A new basic event is allowed next to a basic event, or for a selected gate that has
	    	// a parent gate. Under an INHIBIT parent, the selected gate must have exactly one
	    	// input.
	    	if (parentGate != null)
	    	{
	    		if (parentGate.getType() == CGateEvent$GateTypes.INHIBIT)
	    		{
	    			if (selGate.getNInputs() == 1)
	    				addBasicEvent = true;
	    		}
	    		else
	    			addBasicEvent = true;
	    	}
    	}
    	else if (isBasicEventSelected())
    		addBasicEvent = true;
    	if (parentGate != null) hasParentGate = true;
    	// Pasting a branch needs only a selection and a filled clipboard. Pasting into a gate also
    	// needs a gate that is not a transfer-in.
    	boolean pasteBranch = savedBranch != null && selectedEvent != null;
    	if (savedBranch != null && selGate != null && selGate.getType() != CGateEvent$GateTypes.TRANSFER_IN)
    		paste = true;
    	boolean copy = selectedEvent != null;
   		if (isGateSelected()) deleteBranch = true;
   		else if (isBasicEventSelected()) deleteBranch = true;
   		if (parentGate != null) hasParentEvent = true;
   		
    	Presenter.mainWindow.updateEditMenuFaultTree(undo, redo, editGate, cutGate, basicEventSelected, exchangeGate, true, true, addBasicEvent, hasParentGate, copy, paste, pasteBranch, deleteBranch, hasParentEvent);
    	
    	//calc menu
    	showFT = project.isFTQuantitative();
    	showBO = project.isFTQualitative();
    	// Cutsets and prime implicants can be shown when values are valid, or in qualitative mode
    	// when prime implicants exist.
    	showFN = model.isValuesValid() || (showBO && ft.isPIsAvailable());
  		Presenter.mainWindow.updateCalcMenuFaultTree(showFT, showBO, model.isValuesValid(), model.isValuesValid() && ft.isTransient(), showFN);
    	
    	Presenter.mainWindow.updateExportMenuFaultTree(true, true, model.isValuesValid() && ft.isTransient(), true, isGateSelected());
    	Presenter.mainWindow.updateGBEMenu(true, isBasicEventSelected(), isBasicEventSelected());
    	suppressEvents = false;
    }
    
    //ProjectMemberPresenter
	@Override
    protected void updatePropertiesPanel()
    {
		// One of three panels is shown: the shared basic-event panel, the gate panel, or the
		// general properties panel next to the members tree when nothing is selected.
		suppressEvents = true;
		if (isBasicEventSelected())
		{
	        treeBasicEventPanel.updateDisplayedProperties(this, getSelectedTreeBasicEvent());
	        Presenter.mainWindow.setPropertiesPanel(treeBasicEventPanel);
		}
		else if (isGateSelected())
		{
	        gatePropertiesPanel.updateDisplayedProperties(getSelectedGate());
	        Presenter.mainWindow.setPropertiesPanel(gatePropertiesPanel);
		}
		else
		{
			propertiesPanel.updateDisplayedProperties(this);
			Presenter.mainWindow.setLeftComponents(Presenter.membersTreePanel, propertiesPanel);			
		}
		suppressEvents = false;
    }
    
	@Override
	protected void updateGraphicsPanel()
	{
		graphicScrollPane.repaintPanel();
	}
	
	@Override
	public Component getGraphicComponent()
	{
		return graphicScrollPane;
	}
    	
	@Override
	public void lostActivePresenter()
	{
	}
	
	@Override
	public int getWidth100()
	{
		// The width only grows here. It becomes at least one column plus offset, and at least all
		// leaf columns from the last draw: 10 leaves at width 118 with offset 5 give 1185 pixels.
		if (eventWidth + xr > contentWidth)
			contentWidth = eventWidth + xr;
		if (leafCount * eventWidth + xr > contentWidth)
			contentWidth = leafCount * eventWidth + xr;
		return contentWidth;
	}

	@Override
	public int getHeight100()
	{
		return contentHeight;
	}
	
	@Override
	protected boolean draw()
	{
		// Both content sizes are reset on each draw. The header and the events then push them out
		// to what was actually drawn.
		contentWidth = 0;
		contentHeight = 0;
		drawHeader();
		int h = contentWidth;
		h = xr;
		// leafCount and maxDepth must be zero before the recursion, because columns are numbered
		// from 1 in drawing order. The top event is drawn at depth 1.
		leafCount = 0;
		maxDepth = 0;
		drawTreeEvent(((CFaultTree)model).getTopEvent(), 1, -1.0);
				
		return true;
	}
	
	protected void drawHeader()
	{
		// Nothing is drawn when the header is switched off, and contentWidth is then set only by
		// the tree.
		if (!Presenter.isHeaderShown())
			return;
		
		CFaultTree ft = (CFaultTree)model;
		int heightUsed = 8; //8 pixel from top
		
		// In qualitative mode the header shows the generic part followed by the result text from
		// getSirfResult at font size 11, and no algorithm line.
		if (getProject().isFTQualitative())
		{
			heightUsed = drawGenericHeader(headerXPosition, heightUsed, false);
			
			String text;	
        	text = ft.getSirfResult();
        	GraphDraw.drawMultilineText(text, headerXPosition, heightUsed, Color.BLACK, GraphDraw.TextAlign.LEFT, 11, 2);

        	int width = GraphDraw.getTextWidth(text, 11);
        	if (headerXPosition + width > contentWidth)
        		contentWidth = headerXPosition + width;
        	return; 
        }

		//another model is the top model of the report: only the generic header
		if (ReportDocx.getReportCalcTopModel() != null && ReportDocx.getReportCalcTopModel() != ft)
			{
        	drawGenericHeader(headerXPosition, heightUsed, false);
        	return;
			}
    	        
        heightUsed = super.drawGenericHeader(headerXPosition, heightUsed, true);
       	
        // The algorithm line depends on which value the tree calculates: unreliability F,
        // occurrence rate HQ, or unavailability Q. Any other value draws an empty text.
        if (Presenter.isAlgorithmShown() && showValues)
        {
        	//algorithm
        	String text;
        	
        	switch (ft.getCalcValue())
        	{
    		case F:
    			text = ft.getFTUnreliabilityAlgorithmString();
    			break;
    		case HQ:
    			text = ft.getFTOccRateAlgorithmString();
    			break;
    		case Q:
    			text = ft.getFTUnavailabilityAlgorithmString();
    			break;
			default:
				text = "";
				break;
        	}
			
       		GraphDraw.drawMultilineText(text, headerXPosition, heightUsed, Color.BLACK, GraphDraw.TextAlign.LEFT, 9, 3);
        	
        	// Header text wider than the tree widens the content, so the scroll area covers it.
        	int width = GraphDraw.getTextWidth(text, 9);
        	if (headerXPosition + width > contentWidth)
        		contentWidth = headerXPosition + width;
        }
    }
	
    //returns the column position of the drawn event
    private double drawTreeEvent(ITreeEvent event, int depth, double fromX)
    {
    	// Dispatches on event type and returns the event's layout column as a double. Any other
    	// event type draws nothing and returns -1.
    	if (event instanceof CGateEvent)
    		return drawGateEvent((CGateEvent)event, depth);
    	if (event instanceof CTreeBasicEvent)
    		return drawBasicEvent((CTreeBasicEvent)event, depth, -1.0);
    	
    	return (-1.0);
    }
    
    /**
     * Draws one tree basic event in the next free column and returns that column number, counted
     * from 1. The box row is set by depth, at 100 pixels per level.
     */
    private double drawBasicEvent(CTreeBasicEvent tbe, int depth, double fromX)
    {
    	int xc, yc;
        CGenericBasicEvent gbe;
    	CFaultTree ft = (CFaultTree)model;
    	CProject project = getProject();
    	
    	if (maxDepth < depth)
    		maxDepth = depth;
    	
    	gbe = tbe.getGenericBasicEvent();
    	
    	// Columns are handed out in drawing order. For example, with eventWidth 118 and offset 5,
    	// the third leaf gets centre 3*118 - 59 + 5 = 300, and at depth 2 with yr 5 its top is at
    	// 105.
    	leafCount ++;
    	yc = (depth-1)*100 + yr;
    	xc = leafCount * eventWidth - eventWidth/2 + xr; //center of column assigned to event    	
    	Color col = STD_FG_COLOR;
    	float width = 0.5f;
    	// The selected event is drawn with a thick line. Other uses of the marked generic basic
    	// event get the marked colour at normal width.
    	if (tbe == selectedEvent)
    	{
    		col = SELECTED_COLOR;
    		width = 2.0f;
    	}
    	else if (gbe.getID() == savedIndex)
    		col = GBE_MARKED_FG_COLOR;
    	
    	// An event without fault-tree vis params gets default ones here, so its fill colour and
    	// position exist from its first drawing.
    	IVisParams vp = tbe.getVisParams();
    	if (!(vp instanceof FaultTreePresenter$TreeEventVisParams))
    	{
    		vp = new FaultTreePresenter$TreeEventVisParams(this); //use defaults
    		tbe.setVisParams(vp);
    	}
    	FaultTreePresenter$TreeEventVisParams params = (FaultTreePresenter$TreeEventVisParams)vp;
    	Color c = params.eventColor;
    	
    	//global element box
    	int w2 = (int)(0.48*eventWidth);
    	GraphDraw.drawRect(xc-w2, yc, 2*w2, 40, c, col, width);
    	
    	String text = gbe.getDescription(Presenter.getSelectedLanguageString());
        // Either the text is fitted into the 40-pixel description box, or it is drawn with a line
        // limit of 4.
        if (Presenter.isTextFittedToBox())
        	GraphDraw.drawMultilineText(text, xc, yc+2, col, GraphDraw.TextAlign.CENTER, 9.5f, (int)(0.95*eventWidth), 40);
        else
        	GraphDraw.drawMultilineText(text, xc, yc+2, col, GraphDraw.TextAlign.CENTER, 9.5f, 4);
    	
        // The symbol under the description box is chosen in this order: house, undeveloped,
        // condition, plain basic event.
        if (gbe.isHouseEvent())
            GraphDraw.drawHOUSE(xc, yc+40, c, col, width);
        else if (gbe.isNotDeveloped())
            GraphDraw.drawUNDEVELOPED(xc, yc+40, c, col, width);
        else if (gbe.isCondition())
            GraphDraw.drawCONDITION(xc, yc+40, c, col, width);
        else
        	GraphDraw.drawBASIC(xc, yc+40, c, col, width);
        
        // A suffix tells apart several uses of the same generic basic event, for example name "V1"
        // with suffix "2" is shown as "V1.2".
        String name = tbe.getSuffix().isEmpty() ? gbe.getName() : gbe.getName() + "." + tbe.getSuffix();
        if (project.isFTQualitative())
        {
        	GraphDraw.drawRect(xc-w2, yc+50, 2*w2, 21, c, col, width);
        	GraphDraw.drawText(name, xc, yc+50, col, GraphDraw.TextAlign.CENTER, 10);
        	GraphDraw.drawText(tbe.getQualitativeText(), xc, yc+60, col, GraphDraw.TextAlign.CENTER, 10);
        }
        else
        {
	        // A generic basic event without an occurrence rate gets a grey name box in
	        // quantitative mode.
	        if (gbe.isNoOccurrenceRate())
	        	GraphDraw.drawRect(xc-w2, yc+50, 2*w2, 21, Color.LIGHT_GRAY, col, width);
	        else
		        GraphDraw.drawRect(xc-w2, yc+50, 2*w2, 21, c, col, width);
	        GraphDraw.drawText(name, xc, yc+50, col, GraphDraw.TextAlign.CENTER, 10);
	        	
           	// Builds the result line. In F mode, normal events show only F. In HQ mode they show h
           	// followed by Q. Condition events and events under an inhibit condition show only Q. A
           	// negative stored value is shown as "error".
           	if (gbe.isMeanValuesValid() && isShowValues())
           	{
           		text = "";
           		if (!gbe.isCondition() && !isConditionPath) //not in condition or condition paths
           		{
           			if (ft.getCalcValue() == CSystemModel.CalcValues.F)
           			{
           				double h;  			
           				if ((h = tbe.getFT_all_noComb()) >= 0)
           					text = "F=" + Presenter.ExpFormat_1_2.format(h);
           				else
           					text = "F=error  ";
           			}
           			else if (ft.getCalcValue() == CSystemModel.CalcValues.HQ)
           			{
           				if (gbe.isNoOccurrenceRate())
           					text = "h=n/a";
           				else
           				{
	            			double h;  			
	            			if ((h = tbe.geth_mean_all_noComb()) >= 0)
	            				text = "h=" + Presenter.ExpFormat_1_1.format(h) + "/h ";
	            			else
	            				text = "h=error  ";
           				}
           			}
           		}
           		if (ft.getCalcValue() == CSystemModel.CalcValues.F && !isConditionPath && ! gbe.isCondition())
           		{
           			//omit text
           		}
           		else
           		{
           			//Q
           			if (ft.getEvaluationMode() == CSystemModel.EvaluationModes.TRANSIENT)
           			{
           				double q;  			
           				if ((q = tbe.getQ_mean_all_noComb()) >= 0)
           					text = text + "Q=" + Presenter.ExpFormat_1_1.format(q);
           				else
	  						text = text + "Q=error";
           			}
           			//for the safe mode the maximum of the unavailability is shown
           			else if (ft.getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.SAFE)
           			{
           				double q;  			
           				if ((q = tbe.getQ_max_all_noComb()) >= 0)
           					text = text + "Q=" + Presenter.ExpFormat_1_1.format(q);
           				else
	  						text = text + "Q=error";
           			}
           			else
           			{
           				double q;  			
           				if ((q = tbe.getQ_mean_all_noComb()) >= 0)
           					text = text + "Q=" + Presenter.ExpFormat_1_1.format(q);
           				else
	  						text = text + "Q=error";
           			}
           		}
           		GraphDraw.drawText(text, xc, yc+60, col, GraphDraw.TextAlign.CENTER, 10);
           	}
        }
        
        // Parameter lines start 84 pixels below the box top and each line adds 11. For example,
        // two lines take 84 and 95 and leave yval at 106.
        int yval = 84;
        if (project.isFTQuantitative() && isShowValues())
        {
        	String stext;
        	// Which parameters are listed depends on the generic basic event's model type.
        	// Optional ones are listed only when they differ from their neutral value.
        	switch (gbe.getModel())
        	{
        	case NONREP:
        		text = "\u03bb_op = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h";
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.getLambdaSb() > 0 && gbe.getDutycycle() != 1)
	            {
	            	text = "\u03bb_sb = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h";
                	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
                	yval += 11;
                	text = "D = " + Presenter.NoExpFormat_1_3.format(gbe.getDutycycle());
                	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
                	yval += 11;
	            }
	            if (gbe.getWD_k() != 1)
	            {
	            	text = "Weibull k = " + Presenter.NoExpFormat_to9_to4.format(gbe.getWD_k());
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            if (gbe.getCompLifetime() > 0)
	            {
	            	text = "Change interval = " + Presenter.NoExpFormat_to9_to4.format(gbe.getCompLifetime());
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            break;
        	case REPAIRABLE:
        		text = "\u03bb_op = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h";
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.getLambdaSb() > 0 && gbe.getDutycycle() != 1)
	            {
	            	text = "\u03bb_sb = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h";
                	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
                	yval += 11;
                	text = "D = " + Presenter.NoExpFormat_1_3.format(gbe.getDutycycle());
                	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
                	yval += 11;
	            }
	            text = "t_check = " + Presenter.NoExpFormat_to9_to4.format(gbe.getTCheck()) + "h";
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.getTRep() > 0)
	            {
	            	text = "t_rep = " + Presenter.NoExpFormat_to9_to4.format(gbe.getTRep()) + "h";
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            break;
        	case STANDBY_REP:
        		if (gbe.getLambdaOp() > 0)
        		{
	            	text = "\u03bb_op = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h";
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
        		}
            	text = "\u03bb_sb = " + Presenter.ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h";
            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            text = "t_check = " + Presenter.NoExpFormat_to9_to4.format(gbe.getTCheck()) + "h";
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.getTRep() > 0)
	            {
	            	text = "t_rep = " + Presenter.NoExpFormat_to9_to4.format(gbe.getTRep()) + "h";
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            if (gbe.getTOp() > 0)
	            {
	            	text = "t_op = " + Presenter.NoExpFormat_to9_to4.format(gbe.getTOp()) + "h";
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            if (gbe.getGamma() > 0)
	            {
	            	text = "\u03b3 = " + Presenter.ExpFormat_1_1.format(gbe.getGamma());
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            	yval += 11;
	            }
	            break;
        	case CYCLIC:
        		text = "\u03b3 = " + Presenter.ExpFormat_1_1.format(gbe.getGamma());
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.getN() > 0)
	            	stext = "n = " +  Presenter.NoExpFormat_to9_to4.format(gbe.getN());
	            else
	            	stext = "T = " +  Presenter.NoExpFormat_to9_to4.format(gbe.getDt()) + "h";
            	GraphDraw.drawText(stext, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            if (gbe.gett0_fwd() > 0)
	            {
	            	stext = "t0 = " +  Presenter.NoExpFormat_to9_to4.format(gbe.gett0_fwd()) + "h";
	            	GraphDraw.drawText(stext, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
	            }
	            if (gbe.getReturnDelay() > 0)
	            {
	            	stext = "t_delay = " +  Presenter.NoExpFormat_to9_to4.format(gbe.getReturnDelay()) + "h";
	            	GraphDraw.drawText(stext, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
	            }
	            break;
        	case IMMEDIATE:
        		if (gbe.getHImm() > 0)
        		{
	            	text = "h = " + Presenter.ExpFormat_1_1.format(gbe.getHImm()) + "/h";
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
        		}
        		if (gbe.getQImm() > 0)
        		{
	            	text = "Q = " + Presenter.ExpFormat_1_1.format(gbe.getQImm());
	            	GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
        		}
	            break;
        	case LINK:
        		// A link event shows the linked model's name and, when known, the report page of
        		// that model.
        		text = gbe.getLinkedModelName();
	            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
	            yval += 11;
	            String refpage;
	            if ((refpage = Presenter.getReportPage(gbe.getLinkedSystemModel())) != null)
	            {
	            	GraphDraw.drawText(refpage, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
		            yval += 11;
	            }
	            break;
        	default:
        		break;
        	}
        }
        // The line from getCCC is drawn whenever that value is non-zero, also in qualitative mode
        // or with values hidden.
        if (gbe.getCCC() != 0)
        {
        	text = "\u03b2 = " +  Presenter.NoExpFormat_1_3.format(gbe.getCCC());
            GraphDraw.drawText(text, xc, yc+yval, col, GraphDraw.TextAlign.CENTER, 10);
            yval += 11;
        }
        // Only an event at the deepest depth reached so far raises contentHeight. For example,
        // depth 3 with yr 5 and yval 106 gives 205 + 106 + 3 = 314.
        if (depth == maxDepth)
        {
        	int y;
        	if ((y = yc+yval+3) > contentHeight)
        		contentHeight = y;
        }    
 
        // The stored position (column centre, box top) is what findEventAt tests clicks against.
        params.position = new Point(xc, yc);
        return (double)leafCount;
    }
    
    /**
     * Draws a gate after all its inputs, because its column comes from theirs. Returns the column
     * as a double, which may lie halfway between two columns.
     */
    private double drawGateEvent(CGateEvent ge, int depth)
    {
    	CFaultTree ft = (CFaultTree)model;
    	CProject project = getProject();
    	
    	if (maxDepth < depth)
    		maxDepth = depth;
    	
    	int nInputs = ge.getNInputs();
    	double []fromX = new double[nInputs];

    	// Inputs are drawn one level lower, except the last input of an INHIBIT gate with more
    	// than one input. That condition input is drawn at the gate's own depth, beside the gate.
    	for (int i=0; i<nInputs; i++)
    	{
    		if (ge.getType() == CGateEvent$GateTypes.INHIBIT)
    		{
    			if (i >= nInputs-1 && nInputs != 1)
    			{
    				// isConditionPath is switched on around the condition branch and reset only by
    				// the call that switched it on, so nested inhibit conditions keep it on until
    				// the outermost condition is done.
    				if (!isConditionPath) //previously condition path off
    				{
    					isConditionPath = true;
    					fromX[i] = drawTreeEvent(ge.getInput(i), depth, -1.0);
    					isConditionPath = false; //reset to off
    				}
    				else
    					fromX[i] = drawTreeEvent(ge.getInput(i), depth, -1.0);
    			}
    			else
    				fromX[i] = drawTreeEvent(ge.getInput(i), depth+1, -1.0);
    		}
    		else
    			fromX[i] = drawTreeEvent(ge.getInput(i), depth+1, -1.0);
    	}
    	
    	double xc;
    	// A gate without inputs takes a column of its own, like a leaf.
    	if (nInputs == 0)
    	{
    		leafCount ++;
    		xc = (double)leafCount;
    	}
    	else
    	{
    		// A gate is centred between its first and last input column, for example inputs at 1,
    		// 2 and 3 give 2.0. An INHIBIT gate leaves out its condition input: with two inputs it
    		// sits over the first one, and with more it sits between the first and the
    		// second-to-last.
    		if (ge.getType() == CGateEvent$GateTypes.INHIBIT)
    		{
    			if (nInputs <= 2)
    				xc = fromX[0];
    			else
    				xc = 0.5 * (fromX[0] + fromX[nInputs-2]); //excludes the last
    		}
    		else
    			xc = 0.5 * (fromX[0] + fromX[nInputs-1]);
    	}
    	// For example, column 2.0 with width 118 and offset 5 gives centre 236 - 59 + 5 = 182.
    	int x = (int)(xc * eventWidth) - eventWidth/2 + xr; //center of column assigned to event
    	int y = (depth-1)*100 + yr;

    	Color col = STD_FG_COLOR;
    	float width = 0.5f;
    	if (ge == selectedEvent)
    	{
    		col = SELECTED_COLOR;
    		width = 2.0f;
    	}
    	
    	IVisParams vp = ge.getVisParams();
    	if (!(vp instanceof FaultTreePresenter$TreeEventVisParams))
    	{
    		vp = new FaultTreePresenter$TreeEventVisParams(this); //use defaults
    		ge.setVisParams(vp);
    	}
    	FaultTreePresenter$TreeEventVisParams params = (FaultTreePresenter$TreeEventVisParams)vp;
    	Color c = params.eventColor;
 	
    	//global element box
    	int w = (int)(0.48*eventWidth);
    	int w2 = w;
    	// Gates with several inputs get a wider description box of 0.6 of the column, for example
    	// 70 pixels on each side for width 118. INHIBIT gates with up to two inputs keep the
    	// normal width.
    	if ( (ge.getType() != CGateEvent$GateTypes.INHIBIT || nInputs > 2) && (nInputs > 1) )
    		w2 = (int)(0.6*eventWidth);
    	GraphDraw.drawRect(x-w2, y, 2*w2, 40, c, col, width);
    	            
        String text = ge.getDescription(Presenter.getSelectedLanguageString());
        if (Presenter.isTextFittedToBox())
        	GraphDraw.drawMultilineText(text, x, y+2, col, GraphDraw.TextAlign.CENTER, 9.5f, (int)(1.98*w2), 40);
        else
        	GraphDraw.drawMultilineText(text, x, y+2, col, GraphDraw.TextAlign.CENTER, 9.5f, 4);
        switch (ge.getType())
        {
        case AND:
            // AND and OR gates with a single input draw a plain vertical line instead of the gate
            // symbol.
            if (ge.getNInputs() > 1)
            	GraphDraw.drawAND(x, y+40, c, col, width);
            else
            	GraphDraw.drawLine(x, y+40, x, y+80, col, 1f);
            break;
        case OR:
            if (ge.getNInputs() > 1)
            	GraphDraw.drawOR(x, y+40, c, col, width);
            else
            	GraphDraw.drawLine(x, y+40, x, y+80, col, 1f);
            break;
        case INHIBIT:
        	GraphDraw.drawINHIBIT(x, y+40, c, col, width);
        	break;
        case PRIORITY_AND:
        	GraphDraw.drawAND(x, y+40, c, col, width);
        	GraphDraw.drawLine(x-20, y+80, x, y+40, col, 1f);
        	GraphDraw.drawLine(x+20, y+80, x, y+40, col, 1f);
        	break;
        case COMBINATION:
        	GraphDraw.drawOR(x, y+40, c, col, width);
            // The number from getM is written into the OR symbol. RED_COMBINATION also writes getN
            // beside the output line and adds a short slanted stroke across it.
            GraphDraw.drawText(Integer.toString(ge.getM()), x, y+41, col, GraphDraw.TextAlign.CENTER, 10);            
        	break;
        case RED_COMBINATION:
            GraphDraw.drawOR(x, y+40, c, col, width);
            GraphDraw.drawText(Integer.toString(ge.getM()), x, y+40, col, GraphDraw.TextAlign.CENTER, 10);
            GraphDraw.drawText(Integer.toString(ge.getN()), x+5, y+81, col, GraphDraw.TextAlign.LEFT, 10);
            GraphDraw.drawLine(x-3, y+90, x+3, y+84, col, 3f);          
            break;
        case TRANSFER_IN:
        	GraphDraw.drawTRANSFERIN(x, y+40, c, col, width);
        	// A transfer-in shows the referred tree, gate and extension below the symbol, plus the
        	// report page when the referred tree has one.
        	text = ge.getReferredTreeName() + ":";
            GraphDraw.drawText(text, x, y+84, col, GraphDraw.TextAlign.CENTER, 10);
            text = ge.getReferredGateName();
        	GraphDraw.drawText(text, x, y+95, col, GraphDraw.TextAlign.CENTER, 10);
        	text = ge.getTransferExtension();
        	GraphDraw.drawText(text, x, y+106, col, GraphDraw.TextAlign.CENTER, 10);
        	CSystemModel sysmod;
        	if ((sysmod = model.getPackage().getSystemModel(ge.getReferredTreeName())) instanceof CFaultTree && (text = Presenter.getReportPage(sysmod)) != null && !text.isEmpty())
            	GraphDraw.drawText("Page " + text, x, y+120, col, GraphDraw.TextAlign.CENTER, 12);
        	break;
        case NOT:
        	GraphDraw.drawNOT(x, y+40, c, col, width);
        	break;
		default:  	
      	   break;    
        }        
        
    	//transfer out symbol with the names of the referring trees
        ArrayList<CFaultTree> locrefs;
    	
        // A gate of a tree in the global package can be referred to from trees in any package, so
        // referring trees are collected from all packages. Otherwise only the own package is
        // searched.
        if (model.getPackage().isGlobalPackage())
        {
        	locrefs = new ArrayList(); //all locally used from all packages
        	for (CPackage pack : getProject().getPackages())
        		locrefs.addAll(pack.getLocallyReferringTrees(ge));
        }
        else //only from local package
        	locrefs = model.getPackage().getLocallyReferringTrees(ge);
        if (!locrefs.isEmpty())
        {
            int wt = 0;
    		// The referring tree names are listed right of the box, 11 pixels apart, and the
    		// widest name extends contentWidth.
    		GraphDraw.drawTRANSFEROUT(x+w2, y+10, c, col, 1f);    	    	
	        for (int i=0; i<locrefs.size(); i++)
	        {
	    		int wi;
	    		if ((wi = GraphDraw.drawText(locrefs.get(i).getName(), x+w2+18, y+6+i*11, col, GraphDraw.TextAlign.LEFT, 10)) > wt)
	    			wt = wi; // this is width of text
	        }
	        
	        if (contentWidth < x+w2+18+wt) //set right margin
	        	contentWidth = x+w2+18+wt;
        }
                        
        //text
        GraphDraw.drawRect(x-w, y+50, 2*w, 21, c, col, width);
    	GraphDraw.drawText(ge.getName(), x, y+50, col, GraphDraw.TextAlign.CENTER, 10);
    	
    	if (project.isFTQualitative())
    		GraphDraw.drawText(ge.getQualitativeText(), x, y+60, col, GraphDraw.TextAlign.CENTER, 10);
    	else if (model.isValuesValid() && isShowValues())
        {
        	// When not all gates are calculated, only the top gate at depth 1 shows values and the
        	// others show "n/a".
        	if (!ft.isFtCalcAllGates() && depth != 1)
        		GraphDraw.drawText("n/a", x, y+60, col, GraphDraw.TextAlign.CENTER, 10);
        	else
        	{
        		text = "";
        		// Same rules as for basic events. Outside a condition path, F mode shows F and HQ
        		// mode shows h. Q is added in HQ mode and always in a condition path.
        		if (!isConditionPath) //previously condition path off
        		{
        			if (ft.getCalcValue() == CSystemModel.CalcValues.F)
        			{
        				double h;  			
        				if ((h = ge.getFT()) >= 0)
        					text = "F=" + Presenter.ExpFormat_1_2.format(h);
        				else
        					text = "F=error  ";
        			}
        			else if (ft.getCalcValue() == CSystemModel.CalcValues.HQ)
        			{
            			double h;  			
            			if ((h = ge.geth_mean()) >= 0)
            				text = "h=" + Presenter.ExpFormat_1_1.format(h) + "/h ";
            			else
            				text = "h=error  ";
        			}
        		}

       			if (ft.getCalcValue() == CSystemModel.CalcValues.F && !isConditionPath)
          		{
          			//omit text
          		}
          		else
          		{
        			double q;
        			if ((q = ge.getQ_mean()) >= 0)
        				text = text + "Q=" + Presenter.ExpFormat_1_1.format(q);
        			else
        				text = text + "Q=error";
          		}
       			GraphDraw.drawText(text, x, y+60, col, GraphDraw.TextAlign.CENTER, 10);
        	}
        }

        //connector lines to the inputs
    	for (int i=0; i<nInputs; i++)
		{
    		// The condition input of an INHIBIT gate sits at the same height, so it gets one
    		// horizontal line at mid name box, from the gate's right edge to the condition box's
    		// left edge.
    		if (ge.getType() == CGateEvent$GateTypes.INHIBIT && i == nInputs-1 && nInputs > 1)
    		{
    			//horizontal line to the condition event
    			int xs = x + w;
    			int xe = (int)(fromX[i] * eventWidth) - eventWidth/2 - w + xr;
    			int ys = y+60;
    			GraphDraw.drawLine(xs, ys, xe, ys, col, 1f);
    			continue;
    		}
    		// Each input gets a four-point line: down from the gate bottom, across to the input
    		// column, then down to the input box top 100 pixels below. Start points are spread
    		// over 20 pixels. With 3 inputs, the integer steps 0, 10 and 20 give x-10, x and x+10.
    		int xi = x;
    		int yi = y+80;
    		int xc1 = (int)(fromX[i] * eventWidth - eventWidth/2 + xr);
    		int yc1 = y+100; //top of the first box= connector
    		int yc2 = y+85; //center of horizontal spacer between lines
    		if (ge.getType() == CGateEvent$GateTypes.INHIBIT)
    		{
	    		if (nInputs == 1)
	    			xi = x;
	    		else if (nInputs == 2)
	    			xi = x;
	    		else 
	    			xi = x + i*20-10;
    		}
    		else
    		{
	    		if (nInputs == 1)
	    			xi = x;
	    		else
	    			xi = x + i*20/(nInputs-1)-10;
    		}

    		// The horizontal parts are staggered 4 pixels apart, so lines to neighbouring inputs
    		// do not overlap. Inputs left of the gate column step down in input order, and the
    		// others step up toward the last input.
    		int yh;
    		if (fromX[i] < xc)
    			yh = yc2+4*(i);
    		else if (ge.getType() == CGateEvent$GateTypes.INHIBIT && nInputs == 3)
    			yh = yc2+4*(nInputs-i-2);
    		else
    			yh = yc2+4*(nInputs-i-1);

    		// OR-style symbols end higher than AND, so their lines start 6 pixels higher. An
    		// INHIBIT gate with three inputs starts 3 pixels higher.
    		if (ge.getType() == CGateEvent$GateTypes.OR || ge.getType() == CGateEvent$GateTypes.COMBINATION || ge.getType() == CGateEvent$GateTypes.RED_COMBINATION)
    			yi -= 6;
    		else if (ge.getType() == CGateEvent$GateTypes.INHIBIT && nInputs == 3)
    			yi -= 3;
    		int [] allx = {xi, xi, xc1, xc1};
    		int [] ally = {yi, yh, yh, yc1};
    		GraphDraw.drawMultiLines(allx, ally, col, 1f);
		}
    	
        if (depth == maxDepth)
        {
        	int y1;
        	// A transfer-in needs room for its extra text lines below the symbol, so its bottom is
        	// y+139 instead of y+83.
        	if (ge.getType() == CGateEvent$GateTypes.TRANSFER_IN)
        		y1 = y+96+40+3;
        	else
        		y1 = y+80+3;
        	if (y1 > contentHeight)
        		contentHeight = y1;
        }
        
        params.position = new Point(x, y);
        return xc;
    }
    
    /**
     * Depth-first search from the given event. Each event is checked before its inputs, in input
     * order, and the first hit wins. The window passed is one column wide around the click and
     * reaches 80 pixels above it. An event without fault-tree vis params ends the search for that
     * whole branch.
     */
    private ITreeEvent findEventAt(ITreeEvent event, int x, int y)
    {
    	IVisParams vp = event.getVisParams();
    	if (!(vp instanceof FaultTreePresenter$TreeEventVisParams))
    		return null;
    	if (((FaultTreePresenter$TreeEventVisParams)vp).isWithin(x - eventWidth/2, x + eventWidth/2, y - 80, y))
    		return event;
    	else if (event instanceof CGateEvent)
    	{
    		CGateEvent ge = (CGateEvent)event;
    		ITreeEvent lhit;
			for (int i=0; i<ge.getNInputs(); i++)
			{
				if ((lhit = findEventAt(ge.getInput(i), x, y)) != null)
					return lhit;
			}
    	}
    	return null;
    }
        
	public void mouseClicked(MouseEvent e)
	{
		// Dividing by the zoom maps the click back to the unzoomed coordinates used when drawing.
		int x = (int)(e.getX()/zoom);
		int y = (int)(e.getY()/zoom);
		ITreeEvent select = findEventAt(((CFaultTree)model).getTopEvent(), x, y);
		// A single click selects, or clears the selection when it hits nothing. A double click on
		// a link event or a transfer-in gate opens the model it refers to.
		if (e.getClickCount() == 1)
		{
			//change selection when mouse pointer is clicked on another element
			setSelectedEvent(select);
		}
		else if (e.getClickCount() == 2 && select != null)
		{
			//open the linked or referred model
			if (select instanceof CBasicEvent)
    		{
    			CBasicEvent basicEvent = (CBasicEvent)select;
    			if (basicEvent.isLink())
    				Presenter.setActivePresenter(Presenter.getPresenter(basicEvent.getGenericBasicEvent().getLinkedSystemModel()));
    		}
			else if (select instanceof CGateEvent)
    		{
    			CGateEvent ge = (CGateEvent)select;
    			if (ge.getType() == CGateEvent$GateTypes.TRANSFER_IN)
    			{
    				CSystemModel sysModel = model.getPackage().getSystemModel(ge.getReferredTreeName());
    				Presenter.setActivePresenter(Presenter.getPresenter(sysModel));
    			}
    		}
		}
		updateGraphicsPanel();
	}
	
	//gate properties
	public void setGateDescription(DocumentEvent de)
	{
		String text = "";
		try
		{
			// If reading the document fails, the text stays empty and is applied as the
			// description.
			text = de.getDocument().getText(0, de.getDocument().getLength());
		}
	    catch (BadLocationException e)
	    {
	    }
		CGateEvent ge;
		if ((ge = getSelectedGate()) == null)
			return;
		
		Command ch;
		String old = ge.getDescription(Presenter.getSelectedLanguageString());
		ch = new FaultTreePresenter$ChangeGateDescriptionCommand(this, this, ge, text);
		EditReturn er = ch.execute();
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO)
		{
			// Consecutive typing on the same gate is merged into one undo step: only the new text
			// of the command on top of the stack is updated. A new command keeps the description
			// from before its first change.
			Command con = currentCommand();
			if (con instanceof FaultTreePresenter$ChangeGateDescriptionCommand)
			{
				FaultTreePresenter$ChangeGateDescriptionCommand cgdesc = ((FaultTreePresenter$ChangeGateDescriptionCommand)con);
				if (cgdesc.presenter == this && cgdesc.gate == ge)
				{
					cgdesc.newDescription = text;
					return;
				}
			}
			((FaultTreePresenter$ChangeGateDescriptionCommand)ch).oldDescription = old; //must be the description of first change
			pushCommand(ch);
		}
	}

	public void editFaultTreeProperties()
	{
		if (getMember() == null)
			return;
		
		// The dialog is created once, registered with the open dialogs, and reused on later calls.
		if (evaluationDialog == null)
		{
			evaluationDialog = new FTEvaluationPropertiesDialog(Presenter.mainWindow, this);
        	addDialogToOpenDialogs(evaluationDialog);
		}
		evaluationDialog.setVisible(true);
	}
	
	//FTProperties
	final void setUnreliabilityAlgorithm(CFaultTree$FTUnreliabilityAlgorithms a)
	{
		((CFaultTree)model).setFTUnreliabilityAlgorithm(a);
	}
	
	final void setUnreliabilityMode(CFaultTree$FTUnreliabilityCalculationModes mode)
	{
		((CFaultTree)model).setFTUnreliabilityMode(mode);
	}
	
    //true if FT unreliability mode is direct
    final boolean isUnreliabilityDirect()
    {
        return ((CFaultTree)model).getFTUnreliabilityMode() == CFaultTree$FTUnreliabilityCalculationModes.DIRECT;
    }
        
	final void setUnavailabilityMode(CFaultTree$FTUnavailabilityModes mode)
	{
		((CFaultTree)model).setFTUnavailabilityMode(mode);
	}
	
	final void setUnavailabilityAlgorithm(CFaultTree$FTUnavailabilityAlgorithms a)
	{
		((CFaultTree)model).setFTUnavailabilityAlgorithm(a);
	}
	
	final void setOccRateAlgorithm(CFaultTree$FTOccRateAlgorithms a)
	{
		((CFaultTree)model).setFTOccRateAlgorithm(a);
		// The header shows the occurrence-rate algorithm in HQ mode, so it is redrawn here.
		updateGraphicsPanel();
	}

	final void setCalcAllGates(boolean b)
	{
		((CFaultTree)model).setFtCalcAllGates(b);
	}
	
	final boolean isCalcAllGates()
	{
		return ((CFaultTree)model).isFtCalcAllGates();
	}
	
	public void setMarkovChainMode(CFaultTree$MarkovChainModes mode)
	{
		((CFaultTree)model).setMarkovChainMode(mode);
        updateGraphicsPanel();
	}
	
    public boolean isSimplifiedMarkovChains()
    {
    	if (((CFaultTree)model).getMarkovChainMode() == CFaultTree$MarkovChainModes.SIMPLIFIED)
    		return true;
    	else
    		return false;
    }
    
    public boolean isCompleteMarkovChains()
    {
    	if (((CFaultTree)model).getMarkovChainMode() == CFaultTree$MarkovChainModes.COMPLETE)
    		return true;
    	else
    		return false;
    }
    
    @Override
    public List getSelectableImportancies()
    {
        // Importance types are offered only when valid values exist. Otherwise null is returned.
        if (!model.isValuesValid())
        	return null;
        CFaultTree ft = (CFaultTree)model;

        List<CSystemModel.ImportanceTypes> r = new ArrayList<>();
        r.add(CSystemModel.ImportanceTypes.PD_BE);
        r.add(CSystemModel.ImportanceTypes.PD_GBE);
        r.add(CSystemModel.ImportanceTypes.FV_BE);
        r.add(CSystemModel.ImportanceTypes.FV_GBE);
        r.add(CSystemModel.ImportanceTypes.CRI_BE);
        r.add(CSystemModel.ImportanceTypes.CRI_GBE);
        r.add(CSystemModel.ImportanceTypes.RR_BE);
        r.add(CSystemModel.ImportanceTypes.RR_GBE);
        r.add(CSystemModel.ImportanceTypes.RRW_BE);
        r.add(CSystemModel.ImportanceTypes.RRW_GBE);
        // RA and RAW types are added only when the tree calculates neither occurrence rates nor F
        // through h, and contains no PAND gate.
        if (ft.getCalcValue() == CSystemModel.CalcValues.HQ
        || (ft.getCalcValue() == CSystemModel.CalcValues.F && ft.getFTUnreliabilityMode() == CFaultTree$FTUnreliabilityCalculationModes.VIA_H)
        || ft.containsPAND())
        {
        	//RA and RAW are not offered here
        }
        else
        {
        	r.add(CSystemModel.ImportanceTypes.RA_BE);
	        r.add(CSystemModel.ImportanceTypes.RA_GBE);
	        r.add(CSystemModel.ImportanceTypes.RAW_BE);
	        r.add(CSystemModel.ImportanceTypes.RAW_GBE);
        }
        
        return r;
    }
    
    public void showPrimeImplicants()
    {
    	// A non-null Presenter.progressMonitor means that a background evaluation is running. Only
    	// one may run at a time.
    	if (Presenter.progressMonitor != null)
    	{
    		MainWindow.setStatusText("Some evaluation task is already running. Cannot create cutsets/prime implicants.");
    		return;
    	}

    	// The monitor is set before the task starts, and it is made visible after execute.
    	Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Determine Minimal Cut-sets and/or Prime Implicants...", model.getName() + ":");
    	primeImplicantsTask = new FaultTreePresenter$PrimeImplicantsTask(this);
    	primeImplicantsTask.showFrame = true;
    	primeImplicantsTask.execute();
    	Presenter.progressMonitor.setVisible(true);
    }
    
    private FaultTreePresenter$PrimeImplicantsTask primeImplicantsTask;

    public void checkTreeToSIRF()
    {
    	MainWindow.setStatusText("");
		if (getProject() == null)
		{
			MainWindow.setStatusText("No project open. Cannot calculate.");
			return;
		}
		
		((CFaultTree)model).checkTreeToSIRF();
		updateEnables();
    }
    
    //creates a new reliability block diagram based on the current fault tree
    public void convertToReliabilityBD()
    {
    	MainWindow.setStatusText("");

        ReliabilityBDPresenter newPresenter;
        CFaultTree rbd;

        // The new diagram is named after the member, for example "Pump" gives "Pump_RBD". An
        // existing model of that name stops the conversion.
        String name = getMemberName() + "_RBD";
		if (model.getPackage().getModel(name) != null)
    	{
            MainWindow.setStatusText("Error: Reliability block diagram '" + name + "' already exists. Rename fault tree first or remove reliability block diagram from project.");
            return;
    	}

        if ((rbd = ((CFaultTree)model).convertToRBD(name)) == null)
        {
            MainWindow.setStatusText("Error: Reliability block diagram could not be created.");
            return;
        }

        if (rbd.getStatus() != CProject.CreationStates.OK)
        {
            MainWindow.setStatusText("Error: Reliability block diagram could not be created.");
            return;
        }
        
        rbd.setName(name);
        // The diagram joins the package before its presenter is created. It is then saved and
        // activated.
        model.getPackage().addModel(rbd);
        
        newPresenter = new ReliabilityBDPresenter(rbd, Presenter.getPackageDirectory(model.getPackage()));
		if (!newPresenter.fileReady)
			return;
        
        Presenter.registerPresenter(newPresenter);
        newPresenter.save();
        Presenter.setActivePresenter(newPresenter);
    }
    
    public void convertToMarkovModel()
    {
        if (Presenter.progressMonitor != null)
        {
        	MainWindow.setStatusText("Some evaluation task is already running. Cannot convert now.");
    		return;
        }
        
    	MainWindow.setStatusText("");
    	    	
        CGateEvent ge;
        // The selected gate is converted, or the top event when no gate is selected. The result is
        // named member plus gate, for example "Pump_G1".
        if (getSelectedGate() != null)
        	ge = getSelectedGate();
        else
        	ge = ((CFaultTree)model).getTopEvent();
        
		String name = getMemberName() + "_" + ge.getName();
		if (model.getPackage().getModel(name) != null)
		{
	        MainWindow.setStatusText("Error: Markov model '" + name + "' already exists. Rename marked event first or remove Markov model from project.");
	        return;
		}
		
        Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Conversion to Markov model...", name + ":");
    	conversionTask = new FaultTreePresenter$ConversionToMarkowModelTask(this);
    	conversionTask.gateEvent = ge;
    	conversionTask.name = name;
    	conversionTask.execute();
        Presenter.progressMonitor.setVisible(true);
    }
    
    private FaultTreePresenter$ConversionToMarkowModelTask conversionTask;
	
	public void addTreeBasicEvent()
	{
        CGenericBasicEvent gbe;
        
        // The most recent generic basic event of the own package is used, falling back to the
        // global package. The check happens before the gate-selection check.
        if ((gbe = model.getPackage().getLatestGenericBasicEvent()) == null &&
        	(gbe = getProject().getGlobalPackage().getLatestGenericBasicEvent()) == null)
        {
			MainWindow.setStatusText("No generic basic event in any library. Please create new generic basic event first.");
	        return;
        }
		if (!isGateSelected())
		{
			MainWindow.setStatusText("No gate selected. Cannot add basic event.");
			return;
		}

		CGateEvent pge = getSelectedGate();
		CTreeBasicEvent tbe;
		tbe = new CTreeBasicEvent((CFaultTree)model, pge, gbe);
		
		Command ch;
		ch = new FaultTreePresenter$AddEventCommand(this, this, pge, tbe);
		EditReturn er = ch.execute();
		// Only a CHANGED result is pushed for undo.
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(ch);
	}
	
	public void addGate()
	{
		if (!isGateSelected())
		{
			MainWindow.setStatusText("No gate selected. Cannot add basic event.");
			return;
		}

		CGateEvent pge = getSelectedGate();
		CGateEvent ge;
		ge = new CGateEvent((CFaultTree)model, pge);

		Command ch;
		ch = new FaultTreePresenter$AddEventCommand(this, this, pge, ge);
		EditReturn er = ch.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(ch);
	}
	
	public void convertToGate()
	{
		if (!isBasicEventSelected())
		{
			MainWindow.setStatusText("No basic event selected. Could not convert to gate.");
			return;
		}

		CTreeBasicEvent tbe = (CTreeBasicEvent)selectedEvent;
		if (tbe.getParentGate() == null)
		{
	        MainWindow.setStatusText("Cannot convert top event.");
			return;
		}
		// The new gate takes the name and every project-language description of the basic event's
		// generic basic event. It replaces the event through ExchangeBranchCommand, so undo
		// restores the basic event.
		CGateEvent ge = new CGateEvent((CFaultTree)model, tbe.getParentGate());
		ge.setName(tbe.getGenericBasicEvent().getName());
		for (String lan : (List<String>) Presenter.getProjectLanguageStrings())
			ge.setDescription(lan, tbe.getGenericBasicEvent().getDescription(lan));

		FaultTreePresenter$ExchangeBranchCommand exchange;
		exchange = new FaultTreePresenter$ExchangeBranchCommand(this, this, tbe, ge);
		EditReturn er = exchange.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(exchange);
	}
	
	@Override
	public void delete()
	{
		// Removes the selected event through DeleteEventCommand. deleteBranch uses
		// DeleteBranchCommand instead. Both refuse the top event.
		if (!isGateSelected() && !isBasicEventSelected())
		{
			MainWindow.setStatusText("No event selected.");
			return;
		}
		
		ITreeEvent te = selectedEvent;
		if (te.getParentGate() == null)
		{
			MainWindow.setStatusText("Cannot delete top event.");
			return;
		}
		
		Command del = new FaultTreePresenter$DeleteEventCommand(this, this, te);
		EditReturn er = del.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
		{
			pushCommand(del);
		}
	}
	
	public void deleteBranch()
	{
		if (!isGateSelected() && !isBasicEventSelected())
		{
			MainWindow.setStatusText("No branch selected.");
			return;
		}
		
		ITreeEvent te = selectedEvent;
		if (te.getParentGate() == null)
		{
			MainWindow.setStatusText("Cannot delete top event.");
			return;
		}
		
		Command del = new FaultTreePresenter$DeleteBranchCommand(this, this, te);
		EditReturn er = del.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
		{
			pushCommand(del);
		}
	}
	
    public void convertToSubtree()
    {
        convertToSubtree(getSelectedGate(), false);
    }

    /**
     * Replaces a gate by a transfer-in gate and moves its branch into a fault tree named after the
     * gate. When notifyChanges is false, an existing model of that name stops the conversion. When
     * it is true, an existing fault tree gets the branch as its new top event.
     */
    public void convertToSubtree(CGateEvent node, boolean notifyChanges)
    {
    	if (node == null)
    	{
    		MainWindow.setStatusText("Can only convert a gate event to a subtree.");
    		return;
    	}
		if (node.getParentGate() == null)
		{
	        MainWindow.setStatusText("Cannot convert top event.");
			return;
		}

        CModel refTree;
        CFaultTree newTree;
		
		String extname = node.getName();
        if ((refTree = model.getPackage().getModel(extname)) != null)
        {
        	if (!notifyChanges)
        	{
        		MainWindow.setStatusText("Error: A model named '" + extname + "' already exists. Rename gate first.");
        		return;
        	}
        	else if (!(refTree instanceof CFaultTree))
        	{
        		return;
        	}
        }
        
        //create the transfer gate
        CFaultTree ft = (CFaultTree)model;
        // The transfer-in keeps the gate's descriptions and refers to the tree and gate that both
        // carry the gate's name.
        CGateEvent ext = new CGateEvent(ft, node.getParentGate());
        ext.setType(CGateEvent$GateTypes.TRANSFER_IN);
        for (String lan : (List<String>) Presenter.getProjectLanguageStrings())
			ext.setDescription(lan, node.getDescription(lan));
        ext.setReferredTreeName(extname);
        ext.setReferredGateName(node.getName());
        
        FaultTreePresenter$ExchangeBranchCommand exchange;
        exchange = new FaultTreePresenter$ExchangeBranchCommand(this, this, node, ext);
        // Only the exchange goes on the undo stack. Creating or filling the referred tree
        // afterwards is not part of that command.
        EditReturn er = exchange.execute();
        if (er.code == EditReturn.Editcodes.CHANGED)
        	pushCommand(exchange);
        else
        	return;
        
        if (refTree == null)
        {
        	//subtree
        	newTree = new CFaultTree(model.getPackage(), extname, (CFaultTree)model);
        	if (newTree.getStatus() != CProject.CreationStates.OK)
        	{
        		MainWindow.setStatusText("Error: Could not create subtree.");
        		return;
        	}
        	FaultTreePresenter newPresenter = new FaultTreePresenter(newTree, Presenter.getPackageDirectory(model.getPackage()));
    		if (!newPresenter.fileReady)
    		{
    			MainWindow.setStatusText("Error: Could not create presenter for subtree.");
    			return;
    		}        	
        	// The duplicate is taken from the gate after the exchange removed it from this tree,
        	// so the original branch objects stay with the undo command.
        	er = newTree.setTopEvent(node.duplicateBranch());
        	model.getPackage().addModel(newTree);
        	MainWindow.setStatusText(er.text);
        	if (er.code == EditReturn.Editcodes.CHANGED)
        		Presenter.registerPresenter(newPresenter);
        	else
        		MainWindow.setStatusText("Error: Could not set top event of new tree");
        }
        else
        {
            if (!(refTree instanceof CFaultTree))
            	return;
            er = ((CFaultTree)refTree).setTopEvent(node.duplicateBranch());
            if (er.code != EditReturn.Editcodes.CHANGED)
	            MainWindow.setStatusText("Error: Could not set top event of new tree, because: " + er.text);
        }
     }
	
	@Override
	public void move(ProjectModelPresenter$Directions dir)
	{
		if (!isGateSelected() && !isBasicEventSelected())
		{
			MainWindow.setStatusText("No event selected.");
			return;
		}
		
		ITreeEvent te = selectedEvent;
		if (te.getParentGate() == null)
		{
			MainWindow.setStatusText("Cannot move top event.");
			return;
		}
		
		Command mov = new FaultTreePresenter$MoveEventCommand(this, this, te, dir);
		EditReturn er = mov.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
		{
			pushCommand(mov);
		}
	}

	@Override
	public String cut()
	{
		if (!isGateSelected() && !isBasicEventSelected())
		{
			MainWindow.setStatusText("No event selected.");
			return null;
		}
		
		ITreeEvent te = selectedEvent;
		if (te.getParentGate() == null)
		{
			MainWindow.setStatusText("Cannot cut top event.");
			return null;
		}
		
		// The branch is duplicated before deleteBranch removes it, and deleteBranch still sees the
		// same selection.
		savedBranch = te.duplicateBranch();
		deleteBranch();
		
		return "paste branch";
	}

	@Override
	public String copy()
	{
		if (!isBasicEventSelected() && !isGateSelected())
		{
			MainWindow.setStatusText("No event selected.");
			return null;
		}
		
		MainWindow.setStatusText("");
		
		// Copy only fills the shared clipboard and refreshes menu enables. The tree is not
		// changed.
		savedBranch = selectedEvent.duplicateBranch();
		updateEnables();
		return "paste branch";
	}

	@Override
	public void paste()
	{
		CGateEvent ge;
		if ((ge = getSelectedGate()) == null)
		{
			MainWindow.setStatusText("No gate event selected. Cannot paste.");
			return;
		}
		if (savedBranch == null)
		{
			MainWindow.setStatusText("Nothing to paste.");
			return;
		}
		
		ITreeEvent newEvent;
		// Each paste takes a fresh duplicate, so the clipboard stays usable for repeated pastes.
		if (savedBranch instanceof CGateEvent)
			newEvent = ((CGateEvent)savedBranch).duplicateBranch();
		else
			newEvent = ((CTreeBasicEvent)savedBranch).duplicate();
		// Generic basic events used in the branch are added to this package before the branch is
		// inserted, so a branch copied from another package still finds them.
		HashSet<CGenericBasicEvent> gbes = new HashSet<>();
		newEvent.getLocallyUsedGenericBasicEvents(gbes);
		ArrayList<CGenericBasicEvent> lgbes = new ArrayList<>(gbes);
		pasteGBEsIntoPackage(lgbes, model.getPackage());
		// The duplicate may come from another tree, so it is bound to this tree before it is
		// added.
		newEvent.setOwningModel(model); //event knows owning tree
		Command pa = new FaultTreePresenter$AddEventCommand(this, this, ge, newEvent);
		EditReturn er = pa.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(pa);
	}
    
	@Override
	IUndo registerGBEUndo(CGenericBasicEvent gbe)
	{
		//set GBE for basic event, or create new basic event, if gate is selected
		CBasicEvent tbe;
       	// With a basic event selected, its generic basic event is replaced. With a gate selected,
       	// a new basic event is added under it. The undo is returned to the caller and not pushed
       	// here. Returns null when nothing suitable is selected.
       	if ((tbe = getSelectedTreeBasicEvent()) != null)
       		return tbe.setGenericBasicEvent(gbe).getUndo();
		CGateEvent pge;
		if ((pge = getSelectedGate()) != null)
		{
			CTreeBasicEvent newTbe = new CTreeBasicEvent((CFaultTree)model, pge, gbe);
			return new FaultTreePresenter$AddEventCommand(this, this, pge, newTbe).execute().getUndo();
		}
		return null;
	}
	
    //FTPresenter
    public void gbeNameComboBoxStateChanged(String name)
    {
    	if (suppressEvents)
    		return;
    	
    	CTreeBasicEvent tbe;
    	if ((tbe = getSelectedTreeBasicEvent()) == null)
    	{
    		MainWindow.setStatusText("No tree basic event selected.");
    		return;
    	}
    	
    	CGenericBasicEvent gbe;
    	// The name is looked up in the own package and the global package.
    	if ((gbe = model.getPackage().getGenericBasicEventInclGlobal(name)) == null)
    	{
    		MainWindow.setStatusText("GBE " + name + " not existing. Cannot change.");
    		return;
    	}
    	
    	FaultTreePresenter$ChangeTreeBasicEventCommand change;
		change = new FaultTreePresenter$ChangeTreeBasicEventCommand(this, this, tbe, gbe); //gbe must exist
		EditReturn er = change.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(change);
    }
    
    public void treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues what, String value)
    {
    	if (suppressEvents)
    		return;
    	
    	CTreeBasicEvent tbe;
    	if ((tbe = getSelectedTreeBasicEvent()) == null)
    	{
    		MainWindow.setStatusText("No tree basic event selected.");
    		return;
    	}
    	
    	FaultTreePresenter$ChangeTreeBasicEventCommand change;
		change = new FaultTreePresenter$ChangeTreeBasicEventCommand(this, this, tbe, what, value);
		EditReturn er = change.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(change);
    }
    
    public void gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons button, boolean selected)
    {
    	if (suppressEvents)
    		return;
    	
    	//only when selected, i.e. new button type clicked, change type
       	if (!selected)
    		return;
    	
    	CGateEvent ge;
    	if ((ge = getSelectedGate()) == null)
    	{
    		MainWindow.setStatusText("No gate selected.");
    		return;
    	}
    	
    	FaultTreePresenter$ChangeGateEventCommand change;
    	change = new FaultTreePresenter$ChangeGateEventCommand(this, this, ge, button, selected);
    	EditReturn er = change.execute();
    	if (er.code == EditReturn.Editcodes.CHANGED)
    		pushCommand(change);
    }
    
    public void gateStringValueChanged(FaultTreePresenter$GateEventStringValues what, String value)
    {
    	if (suppressEvents)
    		return;
    	
    	CGateEvent ge;
    	if ((ge = getSelectedGate()) == null)
    	{
    		MainWindow.setStatusText("No gate selected.");
    		return;
    	}
    	
    	// Changing the referred model also sets the referred event to that tree's top event. Both
    	// changes form one MultiCommand and are undone together.
    	if (what == FaultTreePresenter$GateEventStringValues.REFMODELNAME)
    	{
    		CSystemModel refModel;
    		if (!((refModel = model.getPackage().getSystemModel(value)) instanceof CFaultTree))
    		{
    			MainWindow.setStatusText("Cannot find a fault tree or reliability block diagram with this name.");
    			return;
    		}
    		
    		//determine top event
    		CEvent top = ((CFaultTree)refModel).getTopEvent();
    		
    		MultiCommand mc = new MultiCommand(this, "change referred tree or rbd.");
    		mc.addCommand(new FaultTreePresenter$ChangeGateEventCommand(this, this, ge, FaultTreePresenter$GateEventStringValues.REFMODELNAME, value));
    		mc.addCommand(new FaultTreePresenter$ChangeGateEventCommand(this, this, ge, FaultTreePresenter$GateEventStringValues.REFEVENTNAME, top.getName()));
        	EditReturn er = mc.execute();
        	if (er.code == EditReturn.Editcodes.CHANGED)
            	pushCommand(mc);            
    	}
    	else
    	{
	    	Command change;
	    	change = new FaultTreePresenter$ChangeGateEventCommand(this, this, ge, what, value);
			EditReturn er = change.execute();
			if (er.code == EditReturn.Editcodes.CHANGED)
				pushCommand(change);
			return;
    	}
    }
    
    public void gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues what, String value)
    {
    	if (suppressEvents)
    		return;
    	
    	CGateEvent ge;
    	if ((ge = getSelectedGate()) == null)
    	{
    		MainWindow.setStatusText("No gate selected.");
    		return;
    	}
    	
    	FaultTreePresenter$ChangeGateEventCommand change;
		change = new FaultTreePresenter$ChangeGateEventCommand(this, this, ge, what, value);
		EditReturn er = change.execute();
		if (er.code == EditReturn.Editcodes.CHANGED)
			pushCommand(change);
    }
    
    public void visIntegerValueChanged(FaultTreePresenter$VisIntegerValues what, String value)
    {
    	if (suppressEvents)
    		return;
    	
    	int intValue;
    	// Offsets, width and header position are applied without range checks and mark the
    	// presenter as changed. Width and header position also repaint the active presenter, which
    	// may be another presenter.
    	switch (what)
    	{
    	case XOFFSET:
    		intValue = Conversions.s2i(value, 10);
    		if (xr != intValue)
    		{
    			xr = intValue;
    			markChanged();
    		}
    		break;
    	case YOFFSET:
    		intValue = Conversions.s2i(value, 10);
    		if (yr != intValue)
    		{
    			yr = intValue;
    			markChanged();
    		}
    		break;
    	case EVENTWIDTH:
    		intValue = Conversions.s2i(value, 110);
    		if (eventWidth != intValue)
    		{
    			eventWidth = intValue;
    			markChanged();
    			//also repaint the active presenter
    			ProjectMemberPresenter p;
    			if ((p = Presenter.getActivePresenter()) != null)
    				p.updateGraphicsPanel();
    		}
    		break;
    	case HEADERXPOSITION:
    		intValue = Conversions.s2i(value, 5);
    		if (headerXPosition != intValue)
    		{
    			headerXPosition = intValue;
    			markChanged();
    			//also repaint the active presenter
    			ProjectMemberPresenter p;
    			if ((p = Presenter.getActivePresenter()) != null)
    				p.updateGraphicsPanel();
    		}
    		break;
    	// Unhandled values return without redrawing.
    	default:
    		return;
    	}
    	updateGraphicsPanel();
    	updatePropertiesPanel();
    }
    
	public void exportFinalFaultTree()
	{
		if (Presenter.progressMonitor != null)
		{
			MainWindow.setStatusText("Some evaluation task is already running. Cannot export final tree now.");
			return;
		}
        
		// The final tree is named after this tree plus "_final". A model of that name is removed
		// together with its presenter before the new one is determined.
		String treeName = model.getName() + "_final";
		CModel oldmodel;
		if ((oldmodel = model.getPackage().getModel(treeName)) != null)
		{
			ProjectMemberPresenter presenter;
			if ((presenter = Presenter.getPresenter(oldmodel)) instanceof ProjectModelPresenter)
			{
				ProjectModelPresenter pmp = (ProjectModelPresenter)presenter;
				pmp.removeModel(true);
				Presenter.removeModelPresenter(pmp);
			}
		}
		
    	Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Determine final fault tree...", model.getName() + ":");
		// Unlike the background tasks, this runs in the calling thread. The monitor is disposed
		// and cleared right after.
		CFaultTree ft = ((CFaultTree)model).determineFinalTree(Presenter.progressMonitor);
		Presenter.progressMonitor.dispose();
		Presenter.progressMonitor = null;
		
		if (ft == null)
		{
			MainWindow.setStatusText("Error: The final model only consists of a basic event. Cannot be exported as separate fault tree."); 
			return;
			
		}
		
		// The final tree is saved into the package's export directory, then reloaded from that
		// file, registered and shown.
		File defaultDir = Presenter.getPackageExportDirectory(model.getPackage());
		FaultTreePresenter proj = new FaultTreePresenter(ft, defaultDir);
		if (!proj.fileReady)
    		return;
		if (proj.save())
        	MainWindow.setStatusText("Final model saved as '" +  proj.file.getPath() + "'.");
		proj.reload();
		Presenter.registerPresenter(proj);
		Presenter.setActivePresenter(proj);
		Presenter.refreshTreeSelection(proj);
	}
    
    private FaultTreePresenter$ExportMarkovChainsTask exportMarkovChainsTask;
    
	public void exportMarkovChains()
	{
		if (Presenter.progressMonitor != null)
		{
			MainWindow.setStatusText("Some evaluation task is already running. Cannot export Markov chains now.");
			return;
		}
    	MainWindow.setStatusText("");
    	
		CGateEvent ge;
		Object ot;
		FinalChainTypes ct;
		String file;

		
		if ((ge = getSelectedGate()) == null)
			ge = ((CFaultTree)model).getTopEvent();

		// Complete-chain options are offered only in COMPLETE Markov chain mode. Otherwise five of
		// the seven options are shown.
		Object [] options = {"Basic chains", "Basic chains after harmonization of conditions",
				"Complete chains", "Complete chains after harmonization of conditions",
				"Chains with common causes of normal events only", "Chains with common causes of condition only",
				"Final chains (default)"};

		Object [] shownOptions;
		
		if (((CFaultTree)model).getMarkovChainMode() == CFaultTree$MarkovChainModes.COMPLETE)
			shownOptions = new Object[]{options[0], options[1], options[2], options[3], options[4], options[5], options[6]};
		else
			shownOptions = new Object[]{options[0], options[1], options[4], options[5], options[6]};
		
		ot = JOptionPane.showInputDialog(Presenter.mainWindow, "Choose the type of chains to export", "Chain type", JOptionPane.INFORMATION_MESSAGE, null, shownOptions, shownOptions[shownOptions.length-1]);

		// The dialog returns one of the passed option objects, so identity comparison works.
		// Cancel returns null, which falls through to FINAL, and the file chooser is still shown.
		if (ot == options[0])
			ct = FinalChainTypes.BASIC;
		else if (ot == options[1])
			ct = FinalChainTypes.BASIC_HARMONIZED;
		else if (ot == options[2])
			ct = FinalChainTypes.COMPLETE;
		else if (ot == options[3])
			ct = FinalChainTypes.COMPLETE_HARMONIZED;
		else if (ot == options[4])
			ct = FinalChainTypes.NORMAL_COMMON_CAUSE_ONLY;
		else if (ot == options[5])
			ct = FinalChainTypes.CONDITION_COMMON_CAUSE_ONLY;
		else //default
			ct = FinalChainTypes.FINAL;
			        
		if ((file = Presenter.chooseSaveFile("Select storage location for chains:", new FileNameExtensionFilter("Markov chain files", "mch"))) == null)
			return;
        Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Export Markov chains...", model.getName() + ":");
    	exportMarkovChainsTask = new FaultTreePresenter$ExportMarkovChainsTask(this);
    	exportMarkovChainsTask.chainType = ct;
    	// The export starts at the selected gate, or at the top event when no gate is selected.
    	exportMarkovChainsTask.topEvent = ge;
    	exportMarkovChainsTask.exportFile = new File(file);
    	exportMarkovChainsTask.execute();
        Presenter.progressMonitor.setVisible(true);
	}
	
	/**
	 * Writes the chain element as an XML document with two-space indentation and refreshes the
	 * project tree so the new file appears. A null element only sets the status text.
	 */
	static void saveMarkovChains(Element markovChains, File file)
	{
		if (markovChains == null)
		{
            MainWindow.setStatusText("Could not create Markov chains.");
            return;
		}
        Document jdomDoc = new Document(markovChains);
        
        try
        {
            FileOutputStream o = new FileOutputStream(file);
            Format form = Format.getRawFormat();
            form.setIndent("  ");
            XMLOutputter out = new XMLOutputter(form);
            out.output(jdomDoc, o);
    		o.flush();
    		o.close();
    		Presenter.refreshProjectTree();
        } 
        catch (IOException ex)
        {
            MainWindow.setStatusText("Error: Could not save chains.\n" + ex.toString());
        }
	}

	@Override
	public IVisParams loadVisParams(Element element)
	{
		// A null element yields null. Otherwise the vis params are read from the element for this
		// presenter.
		if (element == null)
			return null;
		return new FaultTreePresenter$TreeEventVisParams(this, element);
	}
}
