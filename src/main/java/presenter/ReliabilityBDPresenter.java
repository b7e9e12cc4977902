/*
 * Presents a fault tree as a reliability block diagram: it lays out and draws the tree, turns
 * mouse input into a selection, and edits the tree through undoable commands. Each paint first
 * runs computeGroupSize over the whole tree, storing every group's natural width and height in the
 * event's TreeEventVisParams. The drawGroup recursion then places OR gates' inputs side by side as
 * a series chain and stacks other gates' inputs as parallel paths, recording each block's centre
 * for later hit tests. Mouse handlers read those centres through findEventAt and the drag
 * rectangle, update the shared Selection and call updateEverything. Insert, delete, cut, paste and
 * move build add, remove and exchange commands, often bundled in a MultiCommand, and push them for
 * undo only when they report a change.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import model.CBasicEvent;
import model.CGenericBasicEvent;
import model.CProject;
import model.CProject.CreationStates;
import model.CSystemModel;
import model.CSystemModel.CalcValues;
import model.CSystemModel.EvaluationModes;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.IVisParams;
import model.IVisParamsLoader;
import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$FTUnavailabilityModes;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;

import org.jdom2.Element;

import presenter.GraphDraw.ArrowDirections;
import presenter.GraphDraw.TextAlign;
import view.MainWindow;
import view.ReliabilityBDGatePropertiesPanel;
import view.ReliabilityBDGraphicPanel;
import view.ReliabilityBDTransferInPropertiesPanel;

import static presenter.Presenter.mainWindow;
import static presenter.Presenter.ExpFormat_1_1;
import static presenter.Presenter.ExpFormat_1_2;
import static presenter.Presenter.NoExpFormat_1_3;
import static presenter.Presenter.NoExpFormat_to9_to4;

/**
 * Keeps the model a CFaultTree: series groups are OR gates, parallel groups are the other gate
 * types, and blocks are CTreeBasicEvent or transfer-in gates.
 */
public class ReliabilityBDPresenter extends FaultTreePresenter 
		implements IVisParamsLoader {

	/**
	 * Box size of one block in unscaled drawing units; computeGroupSize adds 20 on each side for
	 * connector lines, so each block group measures 180 by 120.
	 */
	int blockWidth = 140;
	int blockHeight = 120;
	
	/**
	 * Panels are created at the end of both constructors, only after the file is ready; drawing
	 * and the properties code assume they exist.
	 */
	private ReliabilityBDGraphicPanel graphicPanel;
	private ReliabilityBDGatePropertiesPanel gatePropertiesPanel;
	private ReliabilityBDTransferInPropertiesPanel transferInPropertiesPanel;

	/**
	 * Shared selection state: mouse handlers and edit methods change it, while drawing, menu
	 * enables and the properties panel read it.
	 */
	ReliabilityBDPresenter$Selection selection = new ReliabilityBDPresenter$Selection(this);

	/**
	 * Loads a diagram from a file; if the parent constructor reports the file not ready, it
	 * returns before any panel is created and leaves the panels null.
	 */
	public ReliabilityBDPresenter(File loadFromFile) {
		super(loadFromFile);

		if (!fileReady)
			return;

		// A diagram needs at least one block to draw and to select, so an empty top gate gets one
		// before the panels are built.
		if (((CFaultTree) model).getTopEvent().getNInputs() == 0){
			addTopBlock();
		}

		graphicPanel = new ReliabilityBDGraphicPanel(this);
		graphicScrollPane.setViewComponent(graphicPanel);
		this.gatePropertiesPanel = new ReliabilityBDGatePropertiesPanel(this);

		this.transferInPropertiesPanel = new ReliabilityBDTransferInPropertiesPanel(this);

		}

	/**
	 * For RBD the tree has to contain at least the top event gate and one basic event
	 */
	private void addTopBlock() {
		CFaultTree model = ((CFaultTree) this.model);
		CGateEvent topGate = model.getTopEvent();
		CGenericBasicEvent newGBE;
		// Takes the most recent generic basic event of the diagram's own package, else that of the
		// project's global package; only when both have none is a new one named A created locally
		// and used.
		if ((newGBE = model.getPackage().getLatestGenericBasicEvent()) == null &&
			(newGBE = model.getProject().getGlobalPackage().getLatestGenericBasicEvent()) == null){
			model.getPackage().createGenericBasicEvent("A");
			newGBE = model.getPackage().getLatestGenericBasicEvent();			
		}
		// The block is created with the top gate as its parent and then added as that gate's input
		// at index 0.
		CTreeBasicEvent task = new CTreeBasicEvent(model, topGate, newGBE);
		model.addBranch(topGate, task, 0);
	}
	
	/**
	 * Creates a new diagram from the given fault tree model, stored under parentDir with the rbd
	 * extension, and applies the same empty-top-gate rule as the file constructor.
	 */
	public ReliabilityBDPresenter(CFaultTree baseModel, File parentDir) {
		super(baseModel, parentDir, "rbd");

		if (!fileReady)
			return;

		if (baseModel.getTopEvent().getNInputs() == 0){
			addTopBlock();
		}

		graphicPanel = new ReliabilityBDGraphicPanel(this);
		graphicScrollPane.setViewComponent(graphicPanel);
		this.gatePropertiesPanel = new ReliabilityBDGatePropertiesPanel(this);

		this.transferInPropertiesPanel = new ReliabilityBDTransferInPropertiesPanel(this);

	}

	@Override
	public String getFileNameExtension() {
		return "rbd";
	}

	@Override
	public String getPresenterTypeDialogString() {
		return "Reliability block diagram";
	}

	@Override
	public Icon getIcon() {
		// The icon is loaded from the class path on every call and is not cached.
		return new ImageIcon(
				ReliabilityBDPresenter.class.getResource("/view/resources/rbd_icon.png"));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Swing sends pressed, released, then clicked; mouseReleased clears pressPoint after a
		// drag of 2 units or more, so a drag is never also handled as a click here.
		if (pressPoint == null)
			return;

		pressPoint = null;

		// Dividing by zoom turns screen pixels into the unscaled coordinates that the layout
		// stores in the vis params.
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);

		// Find gate or event at click position
		ITreeEvent found;

		// A click where no event is hit clears the whole selection.
		found = findEventAt(((CFaultTree) model).getTopEvent(), x, y);
		if (found == null){
			selection.clear();
			updateEverything();
			return;
		}
		
		// Shift or Ctrl toggles the hit event in the multi-selection; a plain click replaces the
		// selection, using the gate form only for ordinary gates, so transfer-in gates are
		// selected like blocks.
		if (e.getClickCount() == 1){
			if (e.isShiftDown() || e.isControlDown()){
				selection.toggleSelection(found);
			}
			else{
				if (found instanceof CTreeBasicEvent)
					selection.setSelection((CTreeBasicEvent) found);
				else{
					CGateEvent foundGate = (CGateEvent) found; 
					if (foundGate.getType() == CGateEvent$GateTypes.TRANSFER_IN)
						selection.setSelection(foundGate);
					else
						selection.setGateSelection(foundGate);
				}
			}
		}else
		if (e.getClickCount() == 2){
			// A double click on a block that links a model, or on a transfer-in gate, makes that
			// model's presenter active; the transfer-in looks its model up by referred name in
			// this package.
			if (found instanceof CBasicEvent){
				CBasicEvent basicEvent = (CBasicEvent) found;
				if (basicEvent.isLink()) {
					Presenter.setActivePresenter(Presenter.getPresenter(basicEvent.getGenericBasicEvent().getLinkedSystemModel()));
				}
			}
			else if (found instanceof CGateEvent){
				CGateEvent gate = (CGateEvent) found;
				if (gate.getType() == CGateEvent$GateTypes.TRANSFER_IN)
					Presenter.setActivePresenter(
							Presenter.getPresenter(
									model.getPackage().getSystemModel(
											gate.getReferredTreeName())));
			}
		}

		updateEverything();
	}

	/**
	 * Press position in unscaled coordinates; null means no press is pending, which turns click
	 * and drag handling off.
	 */
	private Point pressPoint;
	/**
	 * Rubber-band rectangle in unscaled coordinates, drawn by draw on the screen only; null
	 * outside a drag.
	 */
	private Rectangle dragRect;
	
	public void mousePressed(MouseEvent e) {
		pressPoint = new Point( (int) (e.getX() / zoom), (int) (e.getY() / zoom) );
	}

	public void mouseReleased(MouseEvent e) {
		if (pressPoint == null)
			return;

	    Point releasePoint = new Point( (int) (e.getX() / zoom), (int) (e.getY() / zoom) );

	    // A release closer than 2 units to the press counts as a click: pressPoint stays set so
	    // mouseClicked can still act on it.
	    if (pressPoint.distance(releasePoint) < 2){
	    	dragRect = null;
	    	return;
	    }

	    // Recomputes dragRect from the release position so the final rectangle matches where the
	    // mouse stopped.
	    mouseDragged(e);
		if (dragRect != null){
			selection.clear();
			CFaultTree tree = (CFaultTree) model;
			// Only blocks and transfer-in gates can be picked by the rubber band; ordinary gates
			// are skipped.
			List<ITreeEvent> eventList = tree.getLocalTreeEvents();
			List<ITreeEvent> basicList = new ArrayList<ITreeEvent>();
			for (ITreeEvent event : eventList){
				if (event instanceof CTreeBasicEvent)
					basicList.add(event);
				else if (event instanceof CGateEvent){
					CGateEvent gate = (CGateEvent) event;
					if (gate.getType() == CGateEvent$GateTypes.TRANSFER_IN)
						basicList.add(gate);
				}
			}
			
			for (ITreeEvent event : basicList){
				IVisParams visParams = event.getVisParams();
				if (visParams instanceof ReliabilityBDPresenter$TreeEventVisParams){
					// An event is picked when the centre stored during the last draw lies inside
					// the rectangle; e.g. a block centred at (120,60) is picked by a drag from
					// (100,40) to (200,100).
					if (dragRect.contains( ((ReliabilityBDPresenter$TreeEventVisParams)visParams).position ))
						selection.selection(event);
				}
			}
		}
		pressPoint = null;
		dragRect = null;
		updateEverything();
	}
	
	public void mouseDragged(MouseEvent e) {
		if (pressPoint == null)
			return;
		
		int x = (int) (e.getX() / zoom);
		int y = (int) (e.getY() / zoom);
		// Normalises the rectangle so dragging up or left still gives a positive size; e.g. press
		// (100,80) and drag to (40,20) give x 40, y 20, width 60, height 60.
		dragRect = new Rectangle(Math.min(pressPoint.x, x),
					  Math.min(pressPoint.y, y), 
					  Math.abs(pressPoint.x - x), 
					  Math.abs(pressPoint.y - y));
		// While dragging only a repaint is needed; the selection changes on release.
		updateGraphicsPanel();

	}

	@Override
	public int getWidth100() {
		// Width at 100% zoom: content plus a 5 unit margin, but never less than one block width.
		return Math.max(contentWidth + 5, blockWidth);
	}

	@Override
	public int getHeight100() {
		return contentHeight + 5;
	}

	// *************** BEGIN Color ******************************

	@Override
	public Color getEventBgColor() {
		// Returns null unless the selection yields a single event that carries TreeEventVisParams;
		// then the colour stored there is reported.
		ITreeEvent event = selection.getSingleSelection();
		if (event == null)
			return null;
		IVisParams params = event.getVisParams();
		if (params instanceof ReliabilityBDPresenter$TreeEventVisParams)
			return ((ReliabilityBDPresenter$TreeEventVisParams) params).color;
		else
			return null;
	}

	@Override
	public void colorChanged(Color newColor) {
		// suppressEvents is set while menus and panels are refreshed, so colour events caused by
		// that refresh are ignored.
		if (suppressEvents)
			return;
		
		ITreeEvent event = selection.getSingleSelection();
		if (event == null){
			return;
		}
		// The colour change runs through a command object; the status line always shows its
		// message, and it is pushed on the undo stack only for the CHANGED_NO_UNDO code.
		ReliabilityBDPresenter$ChangeColorCommand command = new ReliabilityBDPresenter$ChangeColorCommand(this, this, event, newColor);
		EditReturn retCode = command.execute();
		MainWindow.setStatusText(retCode.text);
		if (retCode.code == Editcodes.CHANGED_NO_UNDO)
			pushCommand(command);
	}



	@Override
	protected void adjustSelectionToMarkedGBE() {
		// While a generic basic event is marked (savedIndex above 0), the selection survives only
		// if it is a single block using that event's ID; anything else is cleared.
		if (savedIndex > 0){
			CBasicEvent task = selection.getSingleBasicEvent();
			if (task == null)
				selection.clear();
			else if (task.getGenericBasicEvent().getID() != savedIndex)
				selection.clear();
		}
	}
	
	@Override
	protected CGateEvent getSelectedGate() {
		// some redirection to make this accessible from the parent presenter
		return selection.getSelectedGate();
	}

	@Override
	protected CTreeBasicEvent getSelectedTreeBasicEvent() {
		// some redirection to make this accessible from the parent presenter
		return selection.getSingleBasicEvent();
	}

	/**
	 * Every gate, transfer-in included, goes to the gate selection; blocks use the normal
	 * selection and other event kinds are ignored.
	 */
	@Override
	protected void setSelectedEvent(ITreeEvent event) {
		// some redirection to make this accessible from the parent presenter
		if (event instanceof CGateEvent)
			selection.setGateSelection((CGateEvent)event);
		else if (event instanceof CTreeBasicEvent)
			selection.setSelection(event);
	}

	@Override
	protected CGenericBasicEvent getSelectedGBE() {
		// some redirection to make this accessible from the parent presenter

		if (selection == null)
			return null;

		// Only a single selected block yields a generic basic event; a gate or a multiple
		// selection gives null.
		CBasicEvent eventObject = selection.getSingleBasicEvent();

		if (eventObject != null)
			return eventObject.getGenericBasicEvent();

		return null;
	}


	// *************** END Selection ******************************

	// **********************************************************************
	// ********************  ENABLES   **********************************
	// **********************************************************************
	@Override
	protected void updateEnables() {
		// Menu updates can fire listeners back into this presenter; suppressEvents turns those
		// into no-ops until it is cleared at the end.
		suppressEvents = true;
		CFaultTree faultTree = (CFaultTree) model;
		CProject project = getProject();

		mainWindow.updateZoomMenu(true);
		mainWindow.updateFileMenu(true, true, true, true, true,
				true, true, true, true, true, true);

		// FileMenu IS ABSOLUTELY INDEPENDENT FROM SELECTION

		boolean undo = hasUndo();
		boolean redo = hasRedo();

		boolean cut = false;
		boolean copy = false;
		boolean delete = false;
		boolean addGBE = true;

		boolean moveLeftRight = false;
		boolean moveUpDown = false;

		boolean pasteFromGate = false;

		boolean pasteFromClipboard = false;

		boolean editInReliaBD = false;
		boolean editGBE = false;

		boolean convertToTransferIn = false;

		// A null grouped selection stands for a selection that does not form complete branches and
		// an empty one for nothing selected; both leave cut, copy and paste disabled.
		List<ITreeEvent> groupedSelection = selection.getGroupedSelection();

		boolean singleGroupSelect = false;
		
		if (groupedSelection != null){
			if (!groupedSelection.isEmpty())
					copy = true;
			if (groupedSelection.size() == 1)
				singleGroupSelect = true;
		}
		
		// Editing the generic basic event, and deleting, need exactly one selected item that is a
		// block, not a gate or transfer-in.
		editGBE = selection.selected.size() == 1 &&
					selection.selected.get(0) instanceof CTreeBasicEvent;
		editInReliaBD = editGBE;
		
		// Cut and copy need a non-empty group; pasting next to it and converting to transfer-in
		// also need the group to have a parent gate, so not the top gate.
		if (copy){
			cut = true;
			if (groupedSelection.get(0).getParentGate() != null){
				pasteFromGate = true;
				convertToTransferIn = true;
			}
			// Clipboard paste is offered only once something has been copied or cut.
			pasteFromClipboard = savedBranch != null;
		}
			
		if (editGBE)
			delete = true;

		// A single item under an OR gate sits in a horizontal series chain and moves left or
		// right; under any other gate it sits in a vertical parallel stack and moves up or down.
		if (singleGroupSelect){
			if (groupedSelection.get(0).getParentGate() != null){
				CGateEvent gate = groupedSelection.get(0).getParentGate();
				if (gate.getType() == CGateEvent$GateTypes.OR){
					moveLeftRight = true;
					moveUpDown = false;
				}
				else {
					moveLeftRight = false;
					moveUpDown = true;				
				}
			}
		}

		mainWindow.updateEditMenuReliabilityBD(undo, redo, addGBE, addGBE,
				convertToTransferIn, true, true,
				cut, copy, pasteFromClipboard, moveLeftRight, moveUpDown);

		// Result-dependent entries need valid computed values, and the transient-only ones also
		// need a transient tree.
		mainWindow.updateCalcMenuFaultTree(project.isFTQuantitative(), false, model.isValuesValid(),
				model.isValuesValid() && faultTree.isTransient(), 
				(model.isValuesValid() || (project.isFTQualitative() && faultTree.isPIsAvailable())));
		mainWindow.updateExportMenuFaultTree(true, true, model.isValuesValid() && faultTree.isTransient(), 
				true, true);
		mainWindow.updateGBEMenu(true, editInReliaBD, editGBE);

		suppressEvents = false;
	}


	@Override
	protected void updatePropertiesPanel() {
		// Panel choice, in order: a single selected block, then a selected transfer-in gate, then
		// a selected ordinary gate, else the diagram's own properties together with the members
		// tree.
		suppressEvents = true;
		CTreeBasicEvent basicEventSelected = selection.getSingleBasicEvent();
		CGateEvent gateSelected = selection.getSelectedGate();

		if (basicEventSelected != null){
			treeBasicEventPanel.updateDisplayedProperties(this, basicEventSelected);	
			mainWindow.setPropertiesPanel(treeBasicEventPanel);
		}
		else
			if (gateSelected != null){
				if (gateSelected.getType() == CGateEvent$GateTypes.TRANSFER_IN){
					transferInPropertiesPanel.updateDisplayedProperties(gateSelected);
					mainWindow.setPropertiesPanel(transferInPropertiesPanel);
				}else{
					gatePropertiesPanel.updateDisplayedProperties(gateSelected);
					mainWindow.setPropertiesPanel(gatePropertiesPanel);
				}
			}
			else{
				propertiesPanel.updateDisplayedProperties(this);
				mainWindow.setLeftComponents(Presenter.membersTreePanel, propertiesPanel);
			}
		
		suppressEvents = false;
	}

	/**
	 * This method truly creates a fault tree considering the current reliability block diagram.
	 */
	public void convertToFaultTree() {
		MainWindow.setStatusText("");
		// The new model is named after this diagram plus _FT, e.g. Pump becomes Pump_FT; an
		// existing model of that name stops the conversion with a status message before anything
		// changes.
		String ftName = getMemberName() + "_FT";
		if (model.getPackage().getModel(ftName) != null){
			MainWindow.setStatusText("Error: Fault tree '" + ftName + "' already exists. "
					+ "Rename reliability block diagram first "
					+ "or remove fault tree from project.");
			return;
		}
		CFaultTree rbdTree = (CFaultTree) model;
		CFaultTree faultTree = new CFaultTree(rbdTree, ftName);
	
		if (faultTree.getStatus() != CreationStates.OK){
			MainWindow.setStatusText("Error: Fault tree could not be created.");
			return;
		}
		// The copy constructor takes over the settings only; series and parallel groups already
		// are OR and AND gates, so the fault tree gets a copy of the diagram's gates.
		faultTree.setTopEvent(rbdTree.getTopEvent().duplicateBranch());
		faultTree.setName(ftName);
		// Added to the package before its presenter is built, so the name check above finds it on
		// a second conversion.
		model.getPackage().addModel(faultTree);
		
		// The presenter's files go to this package's directory; registering, saving and activating
		// happen only when it reports ready.
		FaultTreePresenter presentr = new FaultTreePresenter(faultTree, Presenter.getPackageDirectory(model.getPackage()));
				
		if (!presentr.fileReady)
			return;
		
		// register and save the fault tree project member
		Presenter.registerPresenter(presentr);
		presentr.save();
		
		// change active presenter to this new file
		Presenter.setActivePresenter(presentr);
	}
	
	
	@Override
	protected boolean draw() {
		drawHeader();
		
		CFaultTree faultTree = (CFaultTree) model;
		CGateEvent topGate = faultTree.getTopEvent();
		
		// Sizes must be computed before drawing: drawGateGroup and getGroupSize read the sizes
		// this pass stores in every event's vis params.
		Point size = computeGroupSize(topGate);
		
		// Content spans a 20 unit lead-in and lead-out line on either side; e.g. a lone block with
		// xr 0 gives size 180 by 120 and contentWidth 220.
		contentWidth = xr + size.x + 20 + 20;
		contentHeight = yr + size.y;

		// The whole diagram is filled horizontally, starting 20 units right of xr so the lead-in
		// line fits.
		drawGroup((ITreeEvent) topGate, new Point(xr  + 20, yr), size.x, ReliabilityBDPresenter$FillDirection.HORIZONTAL);

		// Lead lines meet the diagram at half its height, where the outermost group's centred
		// connectors sit.
		GraphDraw.drawLine(xr, yr + size.y / 2, xr + 20, yr + size.y / 2, 
				STD_FG_COLOR, 1.f);
		GraphDraw.drawLine(xr + size.x + 20, yr + size.y / 2, xr + size.x + 20 + 20, yr + size.y / 2, 
				STD_FG_COLOR, 1.f);

		// The rubber band is drawn only for the screen target, not for other draw targets.
		if (drawTarget == ProjectModelPresenter$DrawTargets.SCREEN){
			if(dragRect != null)
				GraphDraw.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height, 
						null, Color.black, 1.f);
		}
		
		return true;
	} // END draw


	/**
	 * Dispatches by event kind; any other kind gives null, and callers treat null as a failed
	 * layout and abandon that group.
	 */
	private ReliabilityBDPresenter$DrawGroupData drawGroup(ITreeEvent baseEvent, Point offset, int size, ReliabilityBDPresenter$FillDirection direction) {

		if (baseEvent instanceof CGateEvent){
			CGateEvent gate = (CGateEvent) baseEvent;
			if (gate.getType() == CGateEvent$GateTypes.TRANSFER_IN)
				return drawTransferInGroup(gate, offset, size, direction);
			else
				return drawGateGroup(gate, offset, size, direction);
		} else if (baseEvent instanceof CTreeBasicEvent ){
			return drawBasicEventGroup((CTreeBasicEvent) baseEvent, offset, size, direction);
		}
		else 
			return null;
	}

	/**
	 * Draws a gate's inputs into the area starting at offset whose extent along the fill direction
	 * is size; returns point1 and point2 as top-left and bottom-right corners, point3 to point4 as
	 * the left connector span and point5 to point6 as the right one.
	 */
	private ReliabilityBDPresenter$DrawGroupData drawGateGroup(CGateEvent gate, Point offset,
			int size, ReliabilityBDPresenter$FillDirection direction){

		int nInputs = gate.getNInputs();
		
		// Gates with no inputs, or non-top gates with one input, can't be laid out; the status
		// line reports it and null stops drawing that branch.
		if (nInputs == 0){
			MainWindow.setStatusText("Error: RBD contains gates with no inputs. This is not allowed.");
			return null;
		}
		
		if (nInputs < 2 && gate.getParentGate() != null){
			MainWindow.setStatusText("Error: RBD contains gates with less than 2 inputs. This is allowed only for the top event.");
			return null;
		}
		
		// The cast relies on computeGroupSize having given every event TreeEventVisParams earlier
		// in the same paint.
		ReliabilityBDPresenter$TreeEventVisParams vPs = (ReliabilityBDPresenter$TreeEventVisParams) gate.getVisParams();
		ReliabilityBDPresenter$DrawGroupData data = new ReliabilityBDPresenter$DrawGroupData(this);
		Color color = STD_FG_COLOR;
		float lineWidth = 1.f;
		// origin holds this gate's computed width and height, not a position.
		Point size100 = vPs.origin;
		
		// OR inputs form a series chain placed left to right.
		if (gate.getType() == CGateEvent$GateTypes.OR){
			Point inputOffset = new Point(offset);
			int newSize = 0;

			if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL){
				// Spare width beyond the natural size is shared evenly; e.g. size 600, natural
				// width 540 and 3 inputs give each input 20 more, so three 180 wide blocks are
				// drawn 200 wide. A vertically filled chain keeps natural widths.
				newSize = (size - size100.x) / nInputs;

			}
			
			Point oldPoint4 = null;
			Point oldPoint6 = null;
			for (int i = 0; i < nInputs; i++){
				ITreeEvent inputEvent = gate.getInput(i);
				int centerOffset;
				// Each input is centred in the band: the group's own height when horizontal, the
				// given size when vertical; e.g. a 120 high block in a 250 high band starts 65
				// below offset.y.
				if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL)
					centerOffset = offset.y + (size100.y - getGroupSize(inputEvent).y) / 2;
				else
					centerOffset = offset.y + (size - getGroupSize(inputEvent).y) / 2;
				ReliabilityBDPresenter$DrawGroupData groupData = drawGroup(inputEvent, 
						new Point(inputOffset.x, centerOffset), 
						newSize + getGroupSize(inputEvent).x, 
						ReliabilityBDPresenter$FillDirection.HORIZONTAL); // for all inputs in a OR-Group use horizontal fill
				
				if (groupData == null)
					return null;
				
				// The chain's left connector comes from its first input and its right connector
				// from its last.
				if (i == 0){
					data.point3 = groupData.point3;
					data.point4 = groupData.point4;
				}
				if (i == nInputs - 1){
					data.point5 = groupData.point5;
					data.point6 = groupData.point6;
				}
				// From the second input on, two lines join the previous input's right connector
				// points, kept in oldPoint4 and oldPoint6, to this input's left ones; for plain
				// blocks all these points coincide.
				if (i > 0){
					GraphDraw.drawLine(oldPoint6.x, oldPoint6.y, groupData.point3.x, groupData.point3.y,
							color, 1.f);
					GraphDraw.drawLine(oldPoint4.x, oldPoint4.y, groupData.point4.x, groupData.point4.y,
							color, 1.f);
				}
				oldPoint4 = groupData.point5;
				oldPoint6 = groupData.point6;
				
				// The next input starts where this input's area ended.
				inputOffset.x = groupData.point2.x;
			} 

			// An OR group is given the position (-1,-1), outside the drawn area, in place of a hit
			// point of its own.
			vPs.position = new Point(-1, -1); 
			data.point1 = new Point(offset);
			if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL)
				data.point2 = new Point(offset.x + size, offset.y + size100.y);
			else
				data.point2 = new Point(offset.x + size100.x, offset.y + size);

		} else {
			// All other gate types stack their inputs top to bottom as parallel paths, 10 units
			// apart.
			Point inputOffset = new Point(offset);

			int newSize = 0;
			if (direction == ReliabilityBDPresenter$FillDirection.VERTICAL){
				// When filled vertically the stack is centred in the given height; e.g. size 400
				// and natural height 250 move it down by 75.
				newSize = (size - size100.y) / 2;
			}
			inputOffset.y += newSize;

			// In a horizontal stack each path gets the full size, so parallel paths line up at
			// both ends; in a vertical one each keeps its natural width.
			for (int i = 0; i < nInputs; i++){
				ITreeEvent inputEvent = gate.getInput(i);
				ReliabilityBDPresenter$DrawGroupData groupData;
				// With more than one input, an inhibit gate's last input is its condition path;
				// isConditionPath is set around that call only if not yet set, so a nested inhibit
				// does not clear the outer one's flag.
				if (gate.getType() == CGateEvent$GateTypes.INHIBIT && !isConditionPath
						&& i == nInputs - 1 && nInputs > 1){
					// the last input of an inhibit gate is the condition path
					isConditionPath = true;
					
					if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL)
						groupData = drawGroup(inputEvent, inputOffset, size, 
								ReliabilityBDPresenter$FillDirection.HORIZONTAL);
					else
						groupData = drawGroup(inputEvent, inputOffset, getGroupSize(inputEvent).x, 
								ReliabilityBDPresenter$FillDirection.HORIZONTAL);
					
					isConditionPath = false;
				}
				else if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL)
					groupData = drawGroup(inputEvent, inputOffset, size, 
							ReliabilityBDPresenter$FillDirection.HORIZONTAL);
				else
					groupData = drawGroup(inputEvent, inputOffset, getGroupSize(inputEvent).x, 
							ReliabilityBDPresenter$FillDirection.HORIZONTAL);

				if (groupData == null)
					return null;

				// The left connector spans from the first path's left point to the last path's,
				// and the right connector likewise.
				if (i == 0){
					data.point3 = groupData.point3;
					data.point5 = groupData.point5;
				}
				if (i == nInputs - 1){
					data.point4 = groupData.point4;
					data.point6 = groupData.point6;
				}
				// This 10 unit gap matches the 10 * (nInputs - 1) that computeGroupSize adds to
				// the height.
				inputOffset.y = groupData.point2.y + 10;
			}

			data.point1 = new Point(offset);
			if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL){
				data.point2 = new Point(offset.x + size, 
						offset.y + size100.y + newSize);
			}
			else{
				data.point2 = new Point(offset.x + size100.x, 
						offset.y + size + newSize);
			}
			// A parallel gate is hit at the middle of its right edge, with hitSize the vertical
			// span of its right connector.
			vPs.position = new Point(data.point2.x, 
					(data.point1.y + data.point2.y) / 2);
			vPs.hitSize = data.point6.y - data.point5.y;
			
			// A selected gate has both connector lines drawn thick in the selection colour.
			if (selection.isGateSelected(gate)){
				color = SELECTED_COLOR;
				lineWidth = 3.f;
			}
			GraphDraw.drawLine(data.point3.x, data.point3.y, data.point4.x, data.point4.y,
					color, lineWidth);
			GraphDraw.drawLine(data.point5.x, data.point5.y, data.point6.x, data.point6.y,
					color, lineWidth);
			// Gate kinds other than plain AND are labelled 20 units above the top of the right
			// connector: the M of a combination gate, PRIO or INH.
			if (gate.getType() == CGateEvent$GateTypes.COMBINATION)
				GraphDraw.drawText(Integer.toString(gate.getM()), data.point5.x, data.point5.y - 20, 
						color, TextAlign.CENTER, 16);
			else if (gate.getType() == CGateEvent$GateTypes.PRIORITY_AND)
				GraphDraw.drawText("PRIO", data.point5.x, data.point5.y - 20, 
						color, TextAlign.CENTER, 16);
			else if (gate.getType() == CGateEvent$GateTypes.INHIBIT)
				GraphDraw.drawText("INH", data.point5.x, data.point5.y - 20, 
						color, TextAlign.CENTER, 16);
			}

		return data;
	}

	/**
	 * Draws one block centred in its area: a box with a title line, an arrow in from the area's
	 * left edge and a line out to its right edge; all four connector points are the area's left
	 * and right mid-points.
	 */
	private ReliabilityBDPresenter$DrawGroupData drawBasicEventGroup(CTreeBasicEvent basicEvent,
			Point offset, int size, ReliabilityBDPresenter$FillDirection direction) {

		CFaultTree model = (CFaultTree) this.model;
		CProject project = getProject();

		Point size100 = new Point();

		// Horizontally the area is size wide and one block high; vertically it is one block group
		// (20 + 140 + 20) wide and size high. size100 here is the area's bottom-right corner.
		if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL){
			size100.x = offset.x + size;
			size100.y = offset.y + blockHeight;
		}
		else{
			size100.x = offset.x + 20 + 20 + blockWidth;
			size100.y =  offset.y + size;
		}


		// Block centre; e.g. offset (20,0) and size 200 give corner (220,120) and centre (120,60),
		// so the box spans x 50 to 190.
		int xTask = (size100.x + offset.x) / 2;
		int yTask = (size100.y + offset.y) / 2;

		CGenericBasicEvent gbe = basicEvent.getGenericBasicEvent();

		Color color = STD_FG_COLOR;
		int lineWidth = 1;
		// Outline colour precedence: selected with a thick line, then the marked generic basic
		// event, then a condition event in light grey.
		if (selection.isSelected(basicEvent)){
			color = SELECTED_COLOR;
			lineWidth = 3;
		}
		else if (gbe.getID() == savedIndex)
			color = GBE_MARKED_FG_COLOR;
		else if (gbe.isCondition())
			color = Color.LIGHT_GRAY;

		IVisParams params = basicEvent.getVisParams();
		// A block without vis params gets a fresh set so its centre can be stored for hit tests
		// and the rubber band.
		if (params == null){
			params = new ReliabilityBDPresenter$TreeEventVisParams(this);
			basicEvent.setVisParams(params);
		}
		((ReliabilityBDPresenter$TreeEventVisParams)params).position = new Point(xTask, yTask);

		Color bgColor = ((ReliabilityBDPresenter$TreeEventVisParams)params).color;
		// A non-condition event without an occurrence rate is shaded light grey whatever
		// background colour was chosen.
		if (gbe.isNoOccurrenceRate() && !gbe.isCondition())
			bgColor = Color.LIGHT_GRAY;

		ReliabilityBDPresenter$DrawGroupData data = new ReliabilityBDPresenter$DrawGroupData(this);
		data.point3 = new Point(offset.x, yTask);
		data.point4 = data.point3;
		data.point5 = new Point(size100.x, yTask);
		data.point6 = data.point5;
		data.point1 = new Point(offset);
		data.point2 = size100;


		// The NULL_EVENT placeholder is only a labelled arrow across the area, with no box or
		// values.
		if (basicEvent.getGenericBasicEvent() == CGenericBasicEvent.NULL_EVENT){
			GraphDraw.drawText("NULL", xTask, yTask - 12, color, TextAlign.CENTER, 10);
			GraphDraw.drawArrow(offset.x, yTask, size100.x, yTask,
					color, lineWidth, ArrowDirections.TGT);
			return data;
		}

		// header
		GraphDraw.drawRect(xTask - blockWidth / 2, yTask - blockHeight / 2,
				blockWidth, blockHeight, bgColor, color, lineWidth);						
		// The title line sits 11 units below the box top, under the name.
		GraphDraw.drawLine(xTask - blockWidth / 2, yTask - blockHeight / 2 + 11, xTask + blockWidth / 2, yTask - blockHeight / 2 + 11,
				color, lineWidth);
		// connection lines
		GraphDraw.drawArrow(offset.x, yTask, xTask - blockWidth / 2, yTask, 
				color, 1.f, ArrowDirections.TGT);
		GraphDraw.drawLine(xTask + blockWidth / 2, yTask, size100.x, yTask, 
				color, 1.f);

		String name; 
		// The name gets the block's suffix when it has one, e.g. name Pump and suffix 2 give
		// Pump.2.
		if (basicEvent.getSuffix().isEmpty())
			name = gbe.getName();
		else 
			name = gbe.getName() + "." + basicEvent.getSuffix();

		// Text moves down from the box top: 12 units after the name and 10 for each description
		// line that drawMultilineText reports.
		int yText = yTask - blockHeight / 2;

		GraphDraw.drawText(name, xTask, yText, 
				color, TextAlign.CENTER, 10);
		yText += 12;

		String description = gbe.getDescription(Presenter.getSelectedLanguageString());
		// The graphics option selects which drawMultilineText form is used; the wrapping form is
		// given 98% of the block width.
		if (Presenter.getGraphicsOptionZ()){
			yText += 10 * GraphDraw.drawMultilineText(description, xTask, 
					yText, color, TextAlign.CENTER, 10.f, (int) (0.98 * blockWidth), 
					40);
		}
		else
			yText += 10 * GraphDraw.drawMultilineText(description, xTask, 
					yText, color, TextAlign.CENTER, 10.f, 4);

		// Qualitative projects show the block's qualitative text in place of computed values.
		if (project.isFTQualitative()){
			GraphDraw.drawText(basicEvent.getQualitativeText(), 
					xTask, yText, color, TextAlign.CENTER, 10);
			yText += 12;
		}
		else{
			// Computed values appear only when the generic basic event's mean values are valid and
			// value display is on.
			if (gbe.isMeanValuesValid() && isShowValues()){
				String text = "";
				// An F or h value is shown only for events that are neither conditions nor on a
				// condition path; a negative value is shown as error.
				if (!gbe.isCondition() && !isConditionPath){
					if (model.getCalcValue() == CalcValues.F){
						double value = basicEvent.getFT_all_noComb();
						if (value >= 0)
							text = "F=" + ExpFormat_1_2.format(value);
						else
							text = "F=error  ";
					}
					else if (model.getCalcValue() == CalcValues.HQ){
						if (gbe.isNoOccurrenceRate()){
							text = "h=n/a";
						}
						else{
							double value = basicEvent.geth_mean_all_noComb();
							if (value >= 0)
								text = "h=" + ExpFormat_1_1.format(value) + "/h ";
							else
								text = "h=error  ";
						}

					}
				}

				// Q is shown unless F is chosen for an ordinary event, so conditions and condition
				// paths always get Q; transient evaluation uses mean Q, otherwise SAFE
				// unavailability mode uses the maximum and other modes the mean.
				if (model.getCalcValue() != CalcValues.F || isConditionPath || gbe.isCondition()){
					if (model.getEvaluationMode() == EvaluationModes.TRANSIENT){
						if (basicEvent.getQ_mean_all_noComb() >= 0)
							text +=  "Q=" + ExpFormat_1_1.format(basicEvent.getQ_mean_all_noComb());
						else
							text +=  "Q=error";
					}
					else{
						if (model.getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.SAFE){
							if (basicEvent.getQ_max_all_noComb() >= 0)
								text +=  "Q=" + ExpFormat_1_1.format(basicEvent.getQ_max_all_noComb());
							else
								text +=  "Q=error";
						}
						else{
							if (basicEvent.getQ_mean_all_noComb() >= 0)
								text +=  "Q=" + ExpFormat_1_1.format(basicEvent.getQ_mean_all_noComb());
							else
								text +=  "Q=error";
						}
					}
				}
				GraphDraw.drawText(text, 
						xTask, yText, color, TextAlign.CENTER, 10);
			}
		}
		yText += 12;
		
		// Parameter lines depend on the event's model and are 11 units apart; optional ones appear
		// only when set, e.g. standby rate and duty cycle only when the standby rate is positive
		// and the duty cycle is not 1.
		if (project.isFTQuantitative() && isShowValues()){
			switch (gbe.getModel()){
			case NONREP:
				GraphDraw.drawText("λ_op = " + ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h", 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				if (gbe.getLambdaSb() > 0 && gbe.getDutycycle() != 1){
					GraphDraw.drawText("λ_sb = " + ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h",  
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
					String dc = "D = " + NoExpFormat_1_3.format(gbe.getDutycycle());
					GraphDraw.drawText(dc, 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getWD_k() != 1){
					GraphDraw.drawText("Weibull k = " + ExpFormat_1_1.format(gbe.getWD_k()), 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getCompLifetime() > 0){
					GraphDraw.drawText("Change interval = " + NoExpFormat_to9_to4.format(gbe.getCompLifetime()), 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				break;
			case REPAIRABLE:
				GraphDraw.drawText("λ_op = " + ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h", 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				if (gbe.getLambdaSb() > 0 && gbe.getDutycycle() != 1){
					GraphDraw.drawText("λ_sb = " + ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
					GraphDraw.drawText("D = " + NoExpFormat_1_3.format(gbe.getDutycycle()), 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				GraphDraw.drawText("t_check = " + NoExpFormat_to9_to4.format(gbe.getTCheck()) + "h", 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				if (gbe.getTRep() > 0){
					GraphDraw.drawText("t_rep = " + NoExpFormat_to9_to4.format(gbe.getTRep()) + "h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				break;
			case STANDBY_REP:
				if (gbe.getLambdaOp() > 0){
					GraphDraw.drawText("λ_op = " + ExpFormat_1_1.format(gbe.getLambdaOp()) + "/h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				GraphDraw.drawText("λ_sb = " + ExpFormat_1_1.format(gbe.getLambdaSb()) + "/h", 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				GraphDraw.drawText("t_check = " + NoExpFormat_to9_to4.format(gbe.getTCheck()) + "h", 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				if (gbe.getTRep() > 0){
					GraphDraw.drawText("t_rep = " + NoExpFormat_to9_to4.format(gbe.getTRep()) + "h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getTOp() > 0){
					GraphDraw.drawText("t_op = " + NoExpFormat_to9_to4.format(gbe.getTOp()) + "h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getGamma() > 0){
					GraphDraw.drawText("γ = " + ExpFormat_1_1.format(gbe.getGamma()), 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				break;
			case CYCLIC:
				GraphDraw.drawText("γ = " + ExpFormat_1_1.format(gbe.getGamma()), 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				String text;
				// A cyclic event shows its count n when positive, else its period T.
				if (gbe.getN() > 0){
					text = "n = " + NoExpFormat_to9_to4.format(gbe.getN());
				}
				else{
					text = "T = " + NoExpFormat_to9_to4.format(gbe.getDt()) + "h";
				}
				GraphDraw.drawText(text, 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;

				if (gbe.gett0_fwd() > 0){
					GraphDraw.drawText("t0 = " + NoExpFormat_to9_to4.format(gbe.gett0_fwd()) + "h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getReturnDelay() > 0){
					GraphDraw.drawText("t_delay = " + NoExpFormat_to9_to4.format(gbe.getReturnDelay()) + "h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}

				break;
			case IMMEDIATE:
				if (gbe.getHImm() > 0){
					GraphDraw.drawText("w = " + ExpFormat_1_1.format(gbe.getHImm()) + "/h", 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				if (gbe.getQImm() > 0){
					GraphDraw.drawText("Q = " + ExpFormat_1_1.format(gbe.getQImm()), 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;
				}
				break;
			// A link event shows the linked model's name and, if the report gives one, its page.
			case LINK:
				GraphDraw.drawText(gbe.getLinkedModelName(), 
						xTask, yText, color, TextAlign.CENTER, 10);
				yText += 11;
				String reportPage = Presenter.getReportPage(gbe.getLinkedSystemModel());
				if (reportPage != null){
					GraphDraw.drawText(reportPage, 
							xTask, yText, color, TextAlign.CENTER, 10);
					yText += 11;		
				}
				break;
			}			
		}

		// The β line appears only for a nonzero value.
		if (gbe.getCCC() != 0)
			GraphDraw.drawText("β = " + NoExpFormat_1_3.format(gbe.getCCC()), 
					xTask, yText, color, TextAlign.CENTER, 10);
		
		return data;
	}

				 
	/**
	 * Draws a transfer-in gate with the same box, connectors and returned points as
	 * drawBasicEventGroup, adding the transfer-in symbol and the referred model's name.
	 */
	private ReliabilityBDPresenter$DrawGroupData drawTransferInGroup(CGateEvent gate,
					Point offset, int size, ReliabilityBDPresenter$FillDirection direction) {
	
		CFaultTree model = (CFaultTree) this.model;
		CProject project = getProject();

		Point size100 = new Point();

		if (direction == ReliabilityBDPresenter$FillDirection.HORIZONTAL){
			size100.x = offset.x + size;
			size100.y = offset.y + blockHeight;
		}
		else{
			size100.x = offset.x + 20 + 20 + blockWidth;
			size100.y =  offset.y + size;
		}


		int xTask = (size100.x + offset.x) / 2;
		int yTask = (size100.y + offset.y) / 2;

		Color color = STD_FG_COLOR;
		int lineWidth = 1;
		if (selection.isSelected(gate)){
			color = SELECTED_COLOR;
			lineWidth = 3;
		}

		IVisParams params = gate.getVisParams();
		if (params == null){
			params = new ReliabilityBDPresenter$TreeEventVisParams(this);
			gate.setVisParams(params);
		}
		((ReliabilityBDPresenter$TreeEventVisParams)params).position = new Point(xTask, yTask);

		Color bgColor = ((ReliabilityBDPresenter$TreeEventVisParams)params).color;

		ReliabilityBDPresenter$DrawGroupData data = new ReliabilityBDPresenter$DrawGroupData(this);
		data.point3 = new Point(offset.x, yTask);
		data.point4 = data.point3;
		data.point5 = new Point(size100.x, yTask);
		data.point6 = data.point5;
		data.point1 = new Point(offset);
		data.point2 = size100;


		// header
		GraphDraw.drawRect(xTask - blockWidth / 2, yTask - blockHeight / 2,
				blockWidth, blockHeight, bgColor, color, lineWidth);						
		GraphDraw.drawLine(xTask - blockWidth / 2, yTask - blockHeight / 2 + 11, xTask + blockWidth / 2, yTask - blockHeight / 2 + 11,
				color, lineWidth);
		// connection lines
		GraphDraw.drawArrow(offset.x, yTask, xTask - blockWidth / 2, yTask, 
				color, 1.f, ArrowDirections.TGT);
		GraphDraw.drawLine(xTask + blockWidth / 2, yTask, size100.x, yTask, 
				color, 1.f);

		// The transfer-in symbol is drawn 10 units below the block centre.
		GraphDraw.drawTRANSFERIN(xTask, yTask + 10, bgColor, color, lineWidth);

		String name = gate.getName(); 

		int yText = yTask - blockHeight / 2;

		GraphDraw.drawText(name, xTask, yText, 
				color, TextAlign.CENTER, 10);
		yText += 12;

		String text = "";
		String description = gate.getDescription(Presenter.getSelectedLanguageString());
		if (Presenter.getGraphicsOptionZ()){
			yText += 10 * GraphDraw.drawMultilineText(description, xTask, 
					yText, color, TextAlign.CENTER, 10.f, (int) (0.98 * blockWidth), 
					40);
		}
		else
			yText += 10 * GraphDraw.drawMultilineText(description, xTask, 
					yText, color, TextAlign.CENTER, 10.f, 4);
	
		if (project.isFTQualitative()){
			GraphDraw.drawText(gate.getQualitativeText(), 
							xTask, yText, color, TextAlign.CENTER, 10);
			yText += 12;
		}
		else{
			// Values here come from the gate itself and need the model's values to be valid, not a
			// generic basic event's.
			if (model.isValuesValid() && isShowValues()){
				// F or h is prefixed only outside condition paths; Q always follows, and negative
				// values show as n/a.
				if (!isConditionPath){
					switch (model.getCalcValue()){
					case F:	
						double value = gate.getFT();
						if (value >= 0)
							text = "F=" + ExpFormat_1_1.format(value);
						else
							text = "F=n/a  ";
						break;
					case HQ:
						value = gate.geth_mean();
						if (value >= 0)
							text = "h=" + ExpFormat_1_1.format(value) + "/h";						
						else
							text = "h=n/a  ";
						break;
					default:
						break;
					}
					text += " ";
				}
				if (gate.getQ_mean() >= 0)
					text +=  "Q=" + ExpFormat_1_1.format(gate.getQ_mean());
				else
					text +=  "Q=n/a";
				GraphDraw.drawText(text, 
						xTask, yText, color, TextAlign.CENTER, 10);

			}
		}
		yText += 12;
		
		// The referred model's name gets its own line; a page text is drawn only for a referred
		// fault tree with a non-empty report page.
		text = gate.getReferredTreeName();
		GraphDraw.drawText(text, xTask, yText, color, TextAlign.CENTER, 10);

		CSystemModel sysModel = model.getPackage().getSystemModel(gate.getReferredTreeName());
		if (sysModel instanceof CFaultTree){ 
			String page = Presenter.getReportPage(sysModel);
			if (page != null && !page.isEmpty()){
				text = "Page " + page;
				GraphDraw.drawText(text, xTask, yText, 
						color, TextAlign.CENTER, 10);
			}
		}
		return data;
	}

	/**
	 * Recursively computes each group's natural width and height, stores them as origin in the
	 * event's vis params and returns that same Point; events without TreeEventVisParams get a
	 * fresh set first.
	 */
	private Point computeGroupSize(ITreeEvent baseEvent) {
		IVisParams visParams = baseEvent.getVisParams();
		if (!(visParams instanceof ReliabilityBDPresenter$TreeEventVisParams)){
			visParams = new ReliabilityBDPresenter$TreeEventVisParams(this);
			baseEvent.setVisParams(visParams);
		}
		ReliabilityBDPresenter$TreeEventVisParams params = (ReliabilityBDPresenter$TreeEventVisParams) visParams;

		// Blocks and transfer-in gates measure 180 by 120: the 140 by 120 box plus 20 on each
		// side.
		if (baseEvent instanceof CTreeBasicEvent){
			// event is a basic event
			params.origin = new Point(20 + blockWidth + 20, blockHeight);
			return params.origin;
		} else{
			// event is a gate
			CGateEvent gate = (CGateEvent) baseEvent;
			int nInputs = gate.getNInputs();

			if (gate.getType() == CGateEvent$GateTypes.TRANSFER_IN){
				params.origin = new Point(20 + blockWidth + 20, blockHeight);
				return params.origin;
			}
			else if (gate.getType() == CGateEvent$GateTypes.OR){
				// it's an OR gate

				int width = 0; 
				int height = 0; 
				Point childSize;

				// OR chains add their inputs' widths and take the tallest height; e.g. three
				// blocks give 540 by 120.
				for (int i = 0; i < nInputs; i++){
					childSize = computeGroupSize(gate.getInput(i));
					width += childSize.x;
					if (height < childSize.y)
						height = childSize.y;
				}		
				
				params.origin = new Point(width, height);
				return params.origin;

			} else {
				// it's a AND / priority / combination / inhibit

				int width = 0; 
				int height = 0; 
				Point childSize;

				// Other gates take the widest input and add the heights plus a 10 unit gap between
				// inputs; e.g. two blocks give 180 by 250.
				for (int i = 0; i < nInputs; i++){
					childSize = computeGroupSize(gate.getInput(i));
					height += childSize.y;
					if (width < childSize.x)
						width = childSize.x;
				}		
				
				params.origin = new Point(width, height + 10 * (nInputs - 1));
				return params.origin;
			}
		}
	} // end compute size 

	/**
	 * Reads the size stored by the last computeGroupSize without recomputing; an event without
	 * TreeEventVisParams counts as 0 by 0.
	 */
	private static Point getGroupSize(ITreeEvent baseEvent) {
		IVisParams visParams = baseEvent.getVisParams();
		if (!(visParams instanceof ReliabilityBDPresenter$TreeEventVisParams)){
			return new Point(0, 0);
		}
		ReliabilityBDPresenter$TreeEventVisParams params = (ReliabilityBDPresenter$TreeEventVisParams) visParams;
		return params.origin;
	}

	/**
	 * Depth-first hit search: an event is tested before its inputs and the first hit wins; a
	 * subtree whose root has no TreeEventVisParams is not searched.
	 */
	private ITreeEvent findEventAt(ITreeEvent baseEvent, int x, int y) {
		IVisParams visParams = baseEvent.getVisParams();
		if (!(visParams instanceof ReliabilityBDPresenter$TreeEventVisParams))
			return null;
		
		ReliabilityBDPresenter$TreeEventVisParams params = (ReliabilityBDPresenter$TreeEventVisParams) visParams;
		if (params.hitTest(x, y))
			return baseEvent;
	
		if (baseEvent instanceof CGateEvent){
			CGateEvent gate = (CGateEvent) baseEvent;
			for (int i = 0; i < gate.getNInputs(); i++){
				ITreeEvent foundEvent = findEventAt(gate.getInput(i), x, y);
				if (foundEvent != null)
					return foundEvent;
			}
		}
		
		return null;
	}

	// **********************************************************************
	// ********************  Selection MANIPULATIONS   ***********************
	// **********************************************************************

	public void convertToTransferIn() {
		// Replaces the single selected block by a transfer-in gate that takes over its name and
		// its description in every project language; no referred model is set here.
		CTreeBasicEvent basicEvent;
		if ((basicEvent = selection.getSingleBasicEvent()) == null){
			MainWindow.setStatusText("No block selected. Could not convert to transfer-in.");
			return;
		}
		// A block without a parent gate can't be exchanged.
		if (basicEvent.getParentGate() == null){
			MainWindow.setStatusText("Cannot convert top event.");
			return;
		}
		
		// create rbd transfer-in gate event with the name and descriptions of the block
		CGateEvent transferIn = new CGateEvent((CFaultTree) model, basicEvent.getParentGate());
		transferIn.setType(CGateEvent$GateTypes.TRANSFER_IN);

		transferIn.setName(basicEvent.getName());
		for (String lang : (List<String>) Presenter.getProjectLanguageStrings()){
			transferIn.setDescription(lang, basicEvent.getDescription(lang));
		}
		
		ReliabilityBDPresenter$ExchangeBranchCommand command;
	    EditReturn retCode;
		// The exchange runs as a command and is pushed for undo only when it reports CHANGED.
		command = new ReliabilityBDPresenter$ExchangeBranchCommand(this, this, basicEvent, transferIn);
		retCode = command.execute();
		if (retCode.code == Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Adds a new block in series with the selection, using the latest generic basic event of this
	 * package or else of the global package; with neither, only a status message results.
	 */
	public void addSerial() {
		CGenericBasicEvent gbe;
		CFaultTree faultTree = (CFaultTree) model;
		if ((gbe = faultTree.getPackage().getLatestGenericBasicEvent()) == null)
			if ((gbe = getProject().getGlobalPackage().getLatestGenericBasicEvent()) == null){
				MainWindow.setStatusText("No generic basic event in any library. "
						+ "Please create new generic basic event first.");
				return;
			}
		
		// Created without a parent; insertSerial places it.
		CTreeBasicEvent newChild = new CTreeBasicEvent((CFaultTree) model, null, gbe);
		insertSerial(newChild);
	}

	/**
	 * Series means an OR gate here. Cases in order: the parent already is OR, the top gate is
	 * selected, one item under a parallel gate, several siblings under a parallel gate.
	 */
	private void insertSerial(ITreeEvent newChild) {
		List<ITreeEvent>groupedSelection;
		
		ReliabilityBDPresenter$AddBranchCommand command;
		ReliabilityBDPresenter$ExchangeBranchCommand exchange;
		ReliabilityBDPresenter$RemoveBranchCommand remove;
	    EditReturn retCode;
		MultiCommand multiCommand;

		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("Operation not possible "
					+ "because incomplete branch(s) selected.");
			return;
		}

		if (groupedSelection.isEmpty()){
			MainWindow.setStatusText("Operation not possible "
					+ "because no block or branch selected.");
			return;
		}
		
		CFaultTree tree = (CFaultTree) model;
		CGateEvent upperGate;
		CGateEvent serialGate;
		// A selection without a parent gate is the top gate itself, which then acts as the upper
		// gate.
		if ((upperGate = groupedSelection.get(0).getParentGate()) == null){
			upperGate = (CGateEvent) groupedSelection.get(0);
		}

		// case 1: already serial
		if (upperGate.getType() == CGateEvent$GateTypes.OR){
			// Case 1: the new item goes right after the last selected one; e.g. series A, B, C
			// with B selected last gives A, B, new, C.
			ITreeEvent same = groupedSelection.get(groupedSelection.size() - 1);
			int pos = 0;
			while (pos < upperGate.getNInputs()){
				if (upperGate.getInput(pos) == same)
					break;
				pos++;
			}
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, upperGate, newChild, pos + 1);
			retCode = command.execute();
			if (retCode.code == Editcodes.CHANGED)
				pushCommand(command);	
			return;
		}

		// case 2: top event selected
		if (upperGate.getParentGate() == null && groupedSelection.get(0) == upperGate){
			// Case 2: a new OR gate takes the top's place, holding a copy of the old content (the
			// only input when the top had one, else the whole old top gate) and then the new item.
			serialGate = new CGateEvent(tree, null);
			serialGate.setType(CGateEvent$GateTypes.OR);

			ITreeEvent duplicate;
			if (upperGate.getNInputs() == 1)
				duplicate = upperGate.getInput(0).duplicateBranch();
			else
				duplicate = upperGate.duplicateBranch();

			multiCommand = new MultiCommand(this, "add block serial.");
			exchange = new ReliabilityBDPresenter$ExchangeBranchCommand(this, this, serialGate);
			multiCommand.addCommand(exchange);
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, duplicate, -1);
			multiCommand.addCommand(command);
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, newChild, -1);
			multiCommand.addCommand(command);
			
			retCode = multiCommand.execute();
			if (retCode.code == Editcodes.CHANGED)
				pushCommand(multiCommand);
			
			return;
		}
		

		// case 3: single gate or block selected 
		if (groupedSelection.size() == 1){
			// Case 3 is refused under a non-top gate with a single input.
			if (upperGate.getNInputs() == 1){
				MainWindow.setStatusText("Error: There should be no gates with only one input except of the top gate.");
				return;
			}
			
			ITreeEvent same = groupedSelection.get(0);
			multiCommand = new MultiCommand(this, "add block serial.");
			
			// A selected OR gate gets the new item appended to its chain; other ordinary gates are
			// refused.
			if ((same instanceof CGateEvent) && ((CGateEvent) same).getType() != CGateEvent$GateTypes.TRANSFER_IN){
				if (((CGateEvent) same).getType() == CGateEvent$GateTypes.OR){
					// simple add
					CGateEvent addSerialGate = (CGateEvent) same;
					command = new ReliabilityBDPresenter$AddBranchCommand(this, this, addSerialGate, newChild, -1);
					multiCommand.addCommand(command);
				} else {
					MainWindow.setStatusText("Error: Gate sequence error.");
					return;
				}
			}else{
				// A selected block or transfer-in is exchanged for a new OR gate holding its copy
				// and the new item; e.g. parallel A, B with A selected becomes parallel OR(A,
				// new), B.
				serialGate = new CGateEvent(tree, upperGate);
				serialGate.setType(CGateEvent$GateTypes.OR);
				ITreeEvent duplicate;

				duplicate = same.duplicateBranch();

				exchange = new ReliabilityBDPresenter$ExchangeBranchCommand(this, this, same, serialGate);
				multiCommand.addCommand(exchange);
				command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, duplicate, -1);
				multiCommand.addCommand(command);
				command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, newChild, -1);
				multiCommand.addCommand(command);
			}

			retCode = multiCommand.execute();
			if (retCode.code == Editcodes.CHANGED)
				pushCommand(multiCommand);
			return;
		} 
		
		// Case 4: a new OR is appended to the parallel stack, holding a new AND with copies of the
		// selected items and then the new item, while the originals are removed; e.g. parallel A,
		// B, C with A and B selected becomes parallel C, OR(AND(A, B), new).
		serialGate = new CGateEvent(tree, upperGate);
		serialGate.setType(CGateEvent$GateTypes.OR);
		multiCommand = new MultiCommand(this, "add block serial.");
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, upperGate, serialGate, -1);
		multiCommand.addCommand(command);
		CGateEvent andGate = new CGateEvent(tree, serialGate);
		andGate.setType(CGateEvent$GateTypes.AND);
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, andGate, -1);
		multiCommand.addCommand(command);
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, serialGate, newChild, -1);
		multiCommand.addCommand(command);

		for (ITreeEvent event : groupedSelection){
			remove = new ReliabilityBDPresenter$RemoveBranchCommand(this, this, event);
			multiCommand.addCommand(remove);
			ITreeEvent duplicate = event.duplicateBranch();
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, andGate, duplicate, -1);
			multiCommand.addCommand(command);
		}
		
		retCode = multiCommand.execute();
		if (retCode.code == Editcodes.CHANGED)
			pushCommand(multiCommand);

	}
	
	/**
	 * Same lookup of a generic basic event as addSerial, but the new block is placed in parallel.
	 */
	public void addParallel() {
		CGenericBasicEvent gbe;
		CFaultTree faultTree = (CFaultTree) model;
		if ((gbe = faultTree.getPackage().getLatestGenericBasicEvent()) == null)
			if ((gbe = getProject().getGlobalPackage().getLatestGenericBasicEvent()) == null){
				MainWindow.setStatusText("No generic basic event in any library. "
						+ "Please create new generic basic event first.");
				return;
			}
		
		CTreeBasicEvent newChild = new CTreeBasicEvent((CFaultTree) model, null, gbe);
		insertParallel(newChild);
	}

	/**
	 * Parallel means any non-OR gate; the cases mirror insertSerial with the roles of OR and AND
	 * swapped.
	 */
	private void insertParallel(ITreeEvent newChild) {
		List<ITreeEvent>groupedSelection;
		
		ReliabilityBDPresenter$ExchangeBranchCommand exchange;
		ReliabilityBDPresenter$AddBranchCommand command;
		MultiCommand multiCommand;
	    EditReturn text;

		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("Operation not possible "
					+ "because incomplete branch(s) selected.");
			return;
		}

		if (groupedSelection.isEmpty()){
			MainWindow.setStatusText("Operation not possible "
					+ "because no block or branch selected.");
			return;
		}
		
		CFaultTree tree = (CFaultTree) model;
		CGateEvent upperGate;
		CGateEvent parallelGate;
		if ((upperGate = groupedSelection.get(0).getParentGate()) == null){
			upperGate = (CGateEvent) groupedSelection.get(0);
		}

		// case 1: already parallel
		if (upperGate.getType() != CGateEvent$GateTypes.OR){
			// Case 1: a non-OR parent already stacks in parallel, so the new item is inserted
			// right after the last selected one.
			ITreeEvent same = groupedSelection.get(groupedSelection.size() - 1);
			int pos = 0;
			while (pos < upperGate.getNInputs()){
				if (upperGate.getInput(pos) == same)
					break;
				pos++;
			}
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, upperGate, newChild, pos + 1);
			text = command.execute();
			if (text.code == Editcodes.CHANGED)
				pushCommand(command);	
			return;
		}

		// case 2: top event selected
		if (upperGate.getParentGate() == null && groupedSelection.get(0) == upperGate){
			// Case 2: a new AND gate replaces the top, holding a copy of the old content and the
			// new item.
			parallelGate = new CGateEvent(tree, null);
			parallelGate.setType(CGateEvent$GateTypes.AND);

			ITreeEvent exchangeTREE;
			if (upperGate.getNInputs() == 1)
				exchangeTREE = upperGate.getInput(0).duplicateBranch();
			else
				exchangeTREE = upperGate.duplicateBranch();

			multiCommand = new MultiCommand(this, "add block parallel.");
			exchange = new ReliabilityBDPresenter$ExchangeBranchCommand(this, this, parallelGate);
			multiCommand.addCommand(exchange);
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, exchangeTREE, -1);
			multiCommand.addCommand(command);
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, newChild, -1);
			multiCommand.addCommand(command);
			
			text = multiCommand.execute();
			if (text.code == Editcodes.CHANGED)
				pushCommand(multiCommand);
			
			return;
		}
		

		// case 3: gate or basicEvent(s) selected 
		if (groupedSelection.size() == 1){
			// From here the parent is an OR chain; a one-input parent is refused as in
			// insertSerial.
			if (upperGate.getNInputs() == 1){
				MainWindow.setStatusText("Error: There should be no gates with only one input except of the top gate.");
				return;
			}
			
			ITreeEvent same = groupedSelection.get(0);
			multiCommand = new MultiCommand(this, "add block parallel.");
			
			// A selected ordinary non-OR gate takes the new item as another parallel path; a
			// selected OR chain is refused.
			if ((same instanceof CGateEvent) && ((CGateEvent) same).getType() != CGateEvent$GateTypes.TRANSFER_IN){
				if (((CGateEvent) same).getType() == CGateEvent$GateTypes.OR){
					MainWindow.setStatusText("Error: Gate sequence error.");
					return;
				}
					
				CGateEvent addParallelGate = (CGateEvent) same;
				command = new ReliabilityBDPresenter$AddBranchCommand(this, this, addParallelGate, newChild, -1);
				multiCommand.addCommand(command);
			}else{
				// A selected block or transfer-in is exchanged for a new AND gate holding its copy
				// and the new item.
				parallelGate = new CGateEvent(tree, upperGate);
				parallelGate.setType(CGateEvent$GateTypes.AND);
				ITreeEvent exchangeTask = same.duplicateBranch();
				exchange = new ReliabilityBDPresenter$ExchangeBranchCommand(this, this, same, parallelGate);
				multiCommand.addCommand(exchange);
				command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, exchangeTask, -1);
				multiCommand.addCommand(command);
				command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, newChild, -1);
				multiCommand.addCommand(command);
			}

			text = multiCommand.execute();
			if (text.code == Editcodes.CHANGED)
				pushCommand(multiCommand);
			return;
		}
		
		// Case 4: a new AND appended to the chain holds a new OR with copies of the selected items
		// and the new item; e.g. series A, B, C with A and B selected becomes C, AND(OR(A, B),
		// new).
		parallelGate = new CGateEvent(tree, upperGate);
		parallelGate.setType(CGateEvent$GateTypes.AND);
		multiCommand = new MultiCommand(this, "add block parallel.");
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, upperGate, parallelGate, -1);
		multiCommand.addCommand(command);
		CGateEvent orGate = new CGateEvent(tree, parallelGate);
		orGate.setType(CGateEvent$GateTypes.OR);
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, orGate, -1);
		multiCommand.addCommand(command);
		command = new ReliabilityBDPresenter$AddBranchCommand(this, this, parallelGate, newChild, -1);
		multiCommand.addCommand(command);


		for (ITreeEvent event : groupedSelection){
			ReliabilityBDPresenter$RemoveBranchCommand remove = new ReliabilityBDPresenter$RemoveBranchCommand(this, this, event);
			multiCommand.addCommand(remove);
			ITreeEvent duplicate = event.duplicateBranch();
			command = new ReliabilityBDPresenter$AddBranchCommand(this, this, orGate, duplicate, -1);
			multiCommand.addCommand(command);
		}
		
		text = multiCommand.execute();
		if (text.code == Editcodes.CHANGED)
			pushCommand(multiCommand);

	}

	@Override
	public void delete() {
		List<ITreeEvent>groupedSelection;
		ReliabilityBDPresenter$RemoveBranchCommand remove;

		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("No single block or branch selected.");
			return;
		}
		
		if (groupedSelection.isEmpty()){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected");
			return;
		}

		CGateEvent parent;
		// A parent with a single input is the top gate with its last block. A top-gate selection
		// (the only block, or the whole diagram) has no parent and is refused the same way.
		if ((parent = groupedSelection.get(0).getParentGate()) == null || parent.getNInputs() == 1){
			MainWindow.setStatusText("Cannot cut or delete last event of reliability block diagram.");
			return;
		}

		MultiCommand command = new MultiCommand(this, "delete.");
		
		// With the selection in input order and all but one input selected, find ends at the
		// remaining input; e.g. inputs A, B, C with A and C selected give find 1, input B.
		int find = 0;
		for (ITreeEvent all : groupedSelection){
			remove = new ReliabilityBDPresenter$RemoveBranchCommand(this, this, all);
			command.addCommand(remove);
			if (parent.getInput(find) == all)
				find++;
		}

		// The structure is adjusted only when the parent would keep one input and is not the top
		// gate; the top gate may keep a single input.
		if (parent.getNInputs() == groupedSelection.size() + 1){
			if (parent.getParentGate() != null){
				// serial or parallel
				
				ITreeEvent task = parent.getInput(find);
				CGateEvent taskGate;

				boolean newGate = false;
				// newGate holds when the parent is an OR chain and the remaining input is a gate
				// whose type differs from the grandparent's.
				if ((task instanceof CGateEvent) &&
						(parent.getType() == CGateEvent$GateTypes.OR) && 
						((taskGate = (CGateEvent) task).getType() != parent.getParentGate().getType()))
					newGate = true;

				// In every other case the parent gate is removed.
				if (!newGate)
					command.addCommand(new ReliabilityBDPresenter$RemoveGateCommand(this, this, parent));
				
				// A remaining gate of the grandparent's type is removed as well.
				if ((task instanceof CGateEvent) && 
						(taskGate = (CGateEvent) task).getType() == parent.getParentGate().getType())
					command.addCommand(new ReliabilityBDPresenter$RemoveGateCommand(this, this, taskGate));

				// When the parent stays, a NULL_EVENT block is appended so it keeps two inputs.
				if (newGate){
					CTreeBasicEvent newBasicEvent = new CTreeBasicEvent((CFaultTree) model, parent, CGenericBasicEvent.NULL_EVENT);
					command.addCommand(new ReliabilityBDPresenter$AddBranchCommand(this, this, parent, newBasicEvent, -1));					
				}
			}
		}

		EditReturn text = command.execute();
		if (text.code == Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Copies the grouped selection into savedBranch, then deletes it; returns the paste label, or
	 * null with a status message when nothing suitable is selected.
	 */
	@Override
	public String cut() {
		List<ITreeEvent>groupedSelection;
		
		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected.");
			return null;
		}

		if (groupedSelection.isEmpty()){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected.");
			return null;
		}

		// A single item is copied with its whole branch; several siblings are copied as a partial
		// copy of their parent gate.
		if (groupedSelection.size() == 1)
			savedBranch = groupedSelection.get(0).duplicateBranch();
		else{
			savedBranch = groupedSelection.get(0).getParentGate().duplicateBranchPartly(groupedSelection);
		}

		delete();

		return "paste branch";
	}

	@Override
	public String copy() {
		List<ITreeEvent>groupedSelection;
		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected.");
			return null;
		}

		if (groupedSelection.isEmpty()){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected.");
			return null;
		}

		if (groupedSelection.size() == 1)
			savedBranch = groupedSelection.get(0).duplicateBranch();
		else
			savedBranch = groupedSelection.get(0).getParentGate().duplicateBranchPartly(groupedSelection);

		// Copying changes no model, so only the menu enables are refreshed, which turns paste on.
		updateEnables();
		
		return "paste branch";
	}
	
	/**
	 * Inserts a fresh copy of savedBranch in series, so the same clipboard content can be pasted
	 * more than once.
	 */
	@Override
	public void paste() {
		ITreeEvent duplicate;
		if (savedBranch instanceof CGateEvent)
			duplicate = ((CGateEvent) savedBranch).duplicateBranch();
		else
			duplicate = ((CTreeBasicEvent) savedBranch).duplicate();

		// add not yet existing GBEs to the package
		HashSet<CGenericBasicEvent> gbeList = new HashSet<CGenericBasicEvent>();
		// Generic basic events used in the pasted branch are gathered without duplicates and
		// handed to pasteGBEsIntoPackage for this package.
		duplicate.getLocallyUsedGenericBasicEvents(gbeList);
		pasteGBEsIntoPackage(new ArrayList<CGenericBasicEvent>(gbeList), model.getPackage());

		// The copy is attached to this model before it is inserted.
		duplicate.setOwningModel(model);
		insertSerial(duplicate);
	}
	
	/**
	 * Same steps as paste, inserting the copy in series.
	 */
	public void pasteSerial() {
		ITreeEvent duplicate;
		if (savedBranch instanceof CGateEvent)
			duplicate = ((CGateEvent) savedBranch).duplicateBranch();
		else
			duplicate = ((CTreeBasicEvent) savedBranch).duplicate();

		// add not yet existing GBEs to the package
		HashSet<CGenericBasicEvent> gbeList = new HashSet<CGenericBasicEvent>();
		duplicate.getLocallyUsedGenericBasicEvents(gbeList);
		pasteGBEsIntoPackage(new ArrayList<CGenericBasicEvent>(gbeList), model.getPackage());

		duplicate.setOwningModel(model);
		insertSerial(duplicate);
	}
	
	/**
	 * Same steps as paste, but the copy is inserted in parallel.
	 */
	public void pasteParallel() {
		ITreeEvent duplicate;
		if (savedBranch instanceof CGateEvent)
			duplicate = ((CGateEvent) savedBranch).duplicateBranch();
		else{
			duplicate = ((CTreeBasicEvent) savedBranch).duplicate();
		}

		// add not yet existing GBEs to the package
		HashSet<CGenericBasicEvent> gbeList = new HashSet<CGenericBasicEvent>();
		duplicate.getLocallyUsedGenericBasicEvents(gbeList);
		pasteGBEsIntoPackage(new ArrayList<CGenericBasicEvent>(gbeList), model.getPackage());

		duplicate.setOwningModel(model);
		insertParallel(duplicate);
	}

	/**
	 * Moves one non-top item inside its parent gate; multiple selections and the top gate are
	 * refused with a status message.
	 */
	@Override
	public void move(ProjectModelPresenter$Directions dir) {
		List<ITreeEvent>groupedSelection;
		if ((groupedSelection = selection.getGroupedSelection()) == null){
			MainWindow.setStatusText("No blocks or blocks of different branchs selected.");
			return;
		}

		if (groupedSelection.size() != 1){
			MainWindow.setStatusText("Only one block or branch can be moved.");
			return;
		}
		CGateEvent upperGate;
		if ((upperGate = groupedSelection.get(0).getParentGate()) == null){
			MainWindow.setStatusText("Cannot move complete RBD.");
			return;
		}

		Command command;
	    EditReturn text;
		// OR chains lie horizontally, so only left and right apply; other gates stack vertically,
		// and up and down are handed to MoveCommand as LEFT and RIGHT.
		if (upperGate.getType() == CGateEvent$GateTypes.OR){
			switch (dir) {
			case LEFT:
				command = new ReliabilityBDPresenter$MoveCommand(this, this, groupedSelection.get(0), dir);
				break;
			case RIGHT:
				command = new ReliabilityBDPresenter$MoveCommand(this, this, groupedSelection.get(0), dir);
				break;
			default:
				MainWindow.setStatusText("Can only move right or left in OR.");
				return;
			}
		} else{
			switch (dir) {
			case UP:
				command = new ReliabilityBDPresenter$MoveCommand(this, this, groupedSelection.get(0), ProjectModelPresenter$Directions.LEFT);
				break;
			case DOWN:
				command = new ReliabilityBDPresenter$MoveCommand(this, this, groupedSelection.get(0), ProjectModelPresenter$Directions.RIGHT);
				break;
			default:
				MainWindow.setStatusText("Can only move up or down in AND.");
				return;
			}
		}

		text = command.execute();
		MainWindow.setStatusText(text.text);
		if (text.code == Editcodes.CHANGED)
			pushCommand(command);
	}

	/**
	 * Assigns gbe to the single selected block and returns the undo for that change; without a
	 * single selected block nothing changes and null is returned.
	 */
	@Override
	final IUndo registerGBEUndo(CGenericBasicEvent gbe) {
		CBasicEvent basicEvent;
		
		if ((basicEvent = selection.getSingleBasicEvent()) != null)
			return basicEvent.setGenericBasicEvent(gbe).getUndo();
		else
			return null;
	}


	/**
	 * Search through rbdEvents and return all basic events and
	 * transfer-in gates below it
	 * 
	 * @param rbdEvents		the rbd gate event of a converted transfer-in gate, or the top gate of a complete imported rbd model
	 * @return	list of basic events and transfer-in gates from this rbd model
	 */
	static ArrayList<ITreeEvent> collectBranchEvents(CGateEvent rbdEvents) {

		ArrayList<ITreeEvent> collectedEvents = new ArrayList<ITreeEvent>();

		// transfer-in gates are locally 'simple' gates --> don't search below
		if (rbdEvents.getType() == CGateEvent$GateTypes.TRANSFER_IN){
			collectedEvents.add(rbdEvents);
			return collectedEvents;
		}
		
		// Gathers every local tree event below the gate, then keeps only blocks and transfer-in
		// gates.
		rbdEvents.getLocalTreeEvents(collectedEvents);
		// remove all gates here, but leave all transfer-in gates in the list
		for (int i = collectedEvents.size() - 1; i >= 0; i--){
			ITreeEvent event = collectedEvents.get(i);
			if (event instanceof CGateEvent){
				if (((CGateEvent)event).getType() != CGateEvent$GateTypes.TRANSFER_IN)
					collectedEvents.remove(event);
			}
		}
		
		return collectedEvents;
	}


		// *********** END  Color changes ******************************************
		

		@Override
		public IVisParams loadVisParams(Element visParamsElement) {
			// A missing element gives no vis params; computeGroupSize then creates default ones on
			// the next paint.
			if (visParamsElement == null){
				return null;
			}
			return new ReliabilityBDPresenter$TreeEventVisParams(this, visParamsElement);
		}

}
