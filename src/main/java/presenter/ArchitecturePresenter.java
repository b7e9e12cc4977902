package presenter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import model.CGenericBasicEvent;
import model.CPackage;
import model.CProject;
import model.CSystemModel;
import model.EditReturn;
import model.IUndo;
import model.architecture.CArchCompPart;
import model.architecture.CArchComponent;
import model.architecture.CArchitecture;
import model.architecture.CNet;
import model.architecture.Input;
import model.architecture.LogicFailFunction;
import model.architecture.Output;
import model.faulttree.CFaultTree;

import org.jdom2.Element;

import view.ArchCompPropertiesPanel;
import view.ArchNetPropertiesPanel;
import view.ArchitectureGraphicPanel;
import view.GraphicScrollPane;
import view.MainWindow;
import view.TextOutput;
import model.architecture.Output$OutputTypes;
import model.architecture.CArchComponent$ComponentClasses;
import model.architecture.Output$OutputLevelTypes;
import model.architecture.Input$FailTypes;

/**
 * An ArchitecturePresenter presents an architecture model and handles interaction with
 * GUI's architecture panels.
 */

public final class ArchitecturePresenter extends ProjectModelPresenter {
	public static final int GRID_SIZE = 5;

//################################### COLORS ###############################################
	private static final Color multiSelectColor = Color.DARK_GRAY;
	static Color selectionColor = Color.BLUE;
	static final Color defaultColor = Color.BLUE;
//################################# STROKES ################################################
    private static final float[] dashPattern = {5.0f, 5.0f};
    static final BasicStroke dashedStroke = new BasicStroke( 2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f );
//##################################### OFFSETS ############################################
    static final Point upOffset = new Point( 0, -GRID_SIZE );
    static final Point leftOffset = new Point( -GRID_SIZE, 0 );
    static final Point rightOffset = new Point( GRID_SIZE, 0 );
    static final Point downOffset = new Point( 0, GRID_SIZE );
//################################### STATIC VARIABLES #####################################
	private static final ArchSymbolFilePresenter genericSymbolFile;
	static ArchSymbolFilePresenter projectSymbolFile = null;
	private static final ArrayList<ArchSymbolFilePresenter> symbolLibraries = new ArrayList<>();
	private static boolean symbolsAvailable = true;
	private static ArchitecturePresenter$ArchCompPresenter copiedComponent = null;
//################################# MEMBER VARIABLES #######################################
	private GraphicScrollPane scrollPane;
	private ArchitectureGraphicPanel graphicPanel;
    private static final ArchCompPropertiesPanel compPropertiesPanel = new ArchCompPropertiesPanel();
    private static final ArchNetPropertiesPanel netPropertiesPanel = new ArchNetPropertiesPanel();
    private static final ArchitecturePresenter$ArchCompContextPopupMenu compContextMenu = new ArchitecturePresenter$ArchCompContextPopupMenu();
	//
    ArrayList<ArchitecturePresenter$ArchCompPresenter> compPresenters = new ArrayList<>();
	ArrayList<ArchitecturePresenter$ArchNetPresenter> netPresenters = new ArrayList<>();
    ArchitecturePresenter$SelectedObjects selection;
    private boolean pasting = false;
	private static boolean markPartsWithFailureModes = true;
	private static boolean showOutputLevelAndInputFailureTypes = true;
    private static boolean showFailureModes = false;
	private static boolean showOutputFailureFunctions = false;
    private Point pressPoint;
    Rectangle selectionRect;
    private Point dragOffset;
    private ArchitecturePresenter$Modes mode = ArchitecturePresenter$Modes.SELECT;
    private ArchitecturePresenter$AddNetLineCommand pendingNetLine = null;

//########################## STATIC METHODS ################################################
	/**
	 * Loads the project specific standard symbol file.
	 * <p>If the project has no standard symbol file yet, the generic template is copied
	 * into the project directory first.</p>
	 * <p>Entry point to make architecture functions available.</p>
	 * @return false when failed.
	 */
	static boolean loadProjectSymbols()
	{
		if ( !symbolsAvailable ) return false;
		// use existing file, or...
		File projectStandardSymbols = new File( Presenter.getProjectDirectory(), "standard_symbols.sym" );
		// The template is copied only when the project file is missing, so edits to a project's
		// own symbols are kept. REPLACE_EXISTING only matters if the file appears between the
		// check and the copy.
		if ( !projectStandardSymbols.exists() ) {
			// if does not exist, copy template
			File defaultSymbols = new File( Presenter.getTemplateDirectory(), "xml/standard_symbols.sym" );
			try {
				Files.copy( defaultSymbols.toPath(), projectStandardSymbols.toPath(), StandardCopyOption.REPLACE_EXISTING );
			} catch ( IOException ex ) {
				TextOutput.addText( "Error creating project standard symbols file: " + ex + "" +
						"Architectures are not available!", TextOutput.TextCategories.Error );
				return false;
			}
		}
		projectSymbolFile = new ArchSymbolFilePresenter( projectStandardSymbols );
		if ( !projectSymbolFile.statusOk ) {
			TextOutput.addText( "Error: Could not load project standard symbols file. " +
								"Architectures are not available!", TextOutput.TextCategories.Error );
			return false;
		}
		return true;
	}
	/**
	 * Finds and loads all symbol files in given directory, except the project's standard
	 * symbol file, and stores the correctly loaded ones in symbolLibraries.
	 * @param directory from where to load symbol files
	 * @return false if architectures are not available, true otherwise.
	 */
	static boolean loadSymbolFilesFrom( File directory )
	{
		if ( !symbolsAvailable ) return false;
		File[] symFilesFound = directory.listFiles( new FileFilter() {
			@Override
			public boolean accept( File f ) {
				return f.getName().endsWith( ".sym" );
			}
		} );
		File projectStandardFile = new File( Presenter.getProjectDirectory(), "standard_symbols.sym" );
		// listFiles returns null if the directory cannot be read, and this loop does not check for
		// that.
		for ( File f : symFilesFound ) {
			// The project's standard file is loaded separately as projectSymbolFile, so it is
			// skipped here to avoid listing it twice as a library.
			if ( f.equals( projectStandardFile ) ) continue;
			ArchSymbolFilePresenter sym = new ArchSymbolFilePresenter( f );
			if ( sym.statusOk ) symbolLibraries.add( sym );
		}
		return true;
	}
	/**
	 * Adds a symbol library if it was loaded correctly.
	 * @param newSymbolLib Symbol library to be added
	 */
	static void addSymbolLibrary( ArchSymbolFilePresenter newSymbolLib )
	{
		if ( newSymbolLib.statusOk ) symbolLibraries.add( newSymbolLib );
	}
	/**
	 * Get the generic standard symbol file.
	 * @return Standard symbols used if no other symbols specified.
	 */
	static ArchSymbolFilePresenter getGenericSymbolFile() {
		return genericSymbolFile;
	}
	/**
	 * @return Project's standard symbols.
	 */
	static ArchSymbolFilePresenter getProjectSymbolFile() {
		return projectSymbolFile;
	}
	/**
	 * Gets all Symbol Libraries loaded from symbol files.
	 * @return copy of the list of loaded symbol file presenters
	 */
	static ArrayList getSymbolLibraries() {
		return new ArrayList<>( symbolLibraries );
	}
	//##########################################################################################################
	static {
		File standardSymbolFile = new File( Presenter.getTemplateDirectory(), "xml/standard_symbols.sym" );
		genericSymbolFile = new ArchSymbolFilePresenter( standardSymbolFile );
		if ( !genericSymbolFile.statusOk ) {
			TextOutput.addText( "Error: Could not load generic standard symbols file. " +
					"Architectures are not available!", TextOutput.TextCategories.Error );
			symbolsAvailable = false;
		}
	}
//
//#################################### PRESENTER CONSTRUCTION ###########################################
	/**
	 * Constructor for new presenter.
	 * @param archModel	The model to present, when not saved yet to the project directory.
	 * @param directory Directory where to save archModel.
 	 */
	public ArchitecturePresenter( CArchitecture archModel, File directory ) {
		// Passing true to the superclass marks a model that has not been saved yet. fileReady is
		// set back to true only when every step below succeeds, so any early return leaves the
		// presenter unusable.
		super( new File( directory, archModel.getName() + ".arch" ), true );
		if ( !fileReady ) return;
		fileReady = false;
		if ( !genericSymbolFile.statusOk ) {
			MainWindow.setStatusText( "Error: Architectures not available, because of missing generic symbol file." );
			return;
		}
		// projectSymbolFile is static and is set only by loadProjectSymbols. That method must have
		// run for this project before this constructor is called.
		if ( !projectSymbolFile.statusOk ) {
			MainWindow.setStatusText( "Error: Architectures not available, because of missing project symbol file." );
			return;
		}
		model = archModel;
		scrollPane = new GraphicScrollPane( this );
		graphicPanel = new ArchitectureGraphicPanel( this );
		scrollPane.setViewComponent( graphicPanel );
		graphicPanel.add( compContextMenu );
		getProject().addChangeListener( this );
		model.addChangeListener( this );
		fileReady = true;
	}
	/**
	 * Constructor for existing file.
	 * Creates an ArchitecturePresenter that presents the .arch-file given by <code>file</code>.
	 * @param file path to the file to be presented
	 */
    public ArchitecturePresenter( File file ) {
		super( file, false );
		if ( !fileReady ) return;
		fileReady = false;
		if ( !symbolsAvailable ) return;
		Element jdomArch = Presenter.readXmlElement( this.file );
		if ( jdomArch == null ) return;
		String packageName;
		// An architecture file directly in the project directory belongs to the project's own
		// package. Otherwise the parent directory name is used as the package name.
		if ( file.getParentFile().equals( Presenter.getProjectDirectory() ) )	// architecture directly under project
			packageName = getProject().getProjectName();
		else
			packageName = file.getParentFile().getName();
		CPackage cPackage = getProject().getPackage( packageName );
		String name =  file.getName();
		// The extension is removed to get the model name. A file name with no dot makes
		// lastIndexOf return -1 and substring throw.
		name = name.substring(0, name.lastIndexOf("."));
		model = new CArchitecture( cPackage, jdomArch, name );
		// The model is added to its package only after it has loaded correctly, so a broken file
		// never appears in the package.
		if ( model.getStatus() != CProject.CreationStates.OK ) return;
		cPackage.addModel( model );
		loadVisuals( jdomArch );
		scrollPane = new GraphicScrollPane( this );
		graphicPanel = new ArchitectureGraphicPanel( this );
		scrollPane.setViewComponent( graphicPanel );
		getProject().addChangeListener( this );
		model.addChangeListener( this );
		fileReady = true;
	}
	/**
	 * Builds all comp- and netPresenters for all comps and nets of modelArchitecture.
	 * Is executed only when this presenters own model is a CArchitecture.
	 * <p>Since architecture is valid, ALL nets and comps must have visualization properties!</p>
	 * @param jdomArch jdom representation of the architecture.
	 */
	private void loadVisuals( Element jdomArch ) {
		if ( !(model instanceof CArchitecture) ) return;
		CArchitecture architecture = (CArchitecture) model;
		for ( int c = 0; c < architecture.getNComponents(); ++c ) {
			CArchComponent c0 = architecture.getComponent( c );
			compPresenters.add( new ArchitecturePresenter$ArchCompPresenter( this, c0 ) );
		}
		for ( int n = 0; n < architecture.getNNets(); ++n ) {
			CNet n0 = architecture.getNet( n );
			Element netVisPr = n0.getNetVisPr();
			netPresenters.add( new ArchitecturePresenter$ArchNetPresenter( this, n0, netVisPr ) );
		}
	}
	/**
	 * Returns extension of architecture files.
	 * @return "arch"
	 */
	@Override
    public final String getFileNameExtension() {
        return "arch";
	}
	/**
	 * @return Dialog string how to call type presented by this presenter when talking to user.
	 */
	@Override
	public final String getPresenterTypeDialogString() {
		return "Architecture";
	}
	/**
	 * @return Architecture icon for tree panel.
	 */
	@Override
	public final Icon getIcon()	{
		URL iconURL = ArchitecturePresenter.class.getResource( "/view/resources/architecture_icon.png" );
		if ( iconURL == null ) return null;
		return new ImageIcon( iconURL );
	}
//############# UPDATE METHODS ##############################################
	/**
	 * <p>Reloads file content, including movable properties
	 * and visualized properties, into this presenter's CArchitecture and
	 * ArchCompPresenters and ArchNetPresenters.</p>
	 * @return false if the architecture could not be reloaded.
	 */
	@Override
	final boolean reload() {
		// The presenter lists are cleared before the model checks, so a failed reload leaves an
		// empty view instead of stale presenters.
		super.reload();
		compPresenters.clear();
		netPresenters.clear();
		if ( !(model instanceof CArchitecture) ) return false;
		if ( model.getStatus() != CProject.CreationStates.OK ) return false;
		CArchitecture modelArchitecture = (CArchitecture) model;
		// The changed flags are cleared before reading, because the file content replaces all
		// unsaved edits.
		modelArchitecture.clearChanged();
		this.unsaved = false;
		Element jdomArch = Presenter.readXmlElement( file );
		if ( jdomArch == null ) return false;
		boolean ok = modelArchitecture.reload( jdomArch );
		if ( !ok ) return false;
		loadVisuals( jdomArch );
		refreshContent();
		Presenter.updateTabTitle( this );
		return true;
	}
	/**
	 * Copies the visualization properties of all components and nets into the
	 * architecture model presented by this presenter.
	 */
	@Override
	final void prepareXmlExport() {
		// copy relevant data into model
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			Element compVis = new Element( "compVisPr", CArchitecture.ARCHNS );
			// position
			compVis.setAttribute( "x", Integer.toString( compPres.originX ) );
			compVis.setAttribute( "y", Integer.toString( compPres.originY ) );
			// orientation
			if ( (compPres.orientation & 4) != 0 )				// rot90
				compVis.setAttribute( "rot90", "true" );
			if ( (compPres.orientation & 2) != 0 )				// fliph
				compVis.setAttribute( "fliphorz", "true" );
			if ( (compPres.orientation & 1) != 0 )				// flipv
				compVis.setAttribute( "flipvert", "true" );
			// background color
			if ( compPres.bgColor != null )
				compVis.setAttribute( "bgcolor", Integer.toString( compPres.bgColor.getRGB() ) );
			// parts (in exact drawing order)
			for ( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres : compPres.partPresenters ) {
				Element symbol = new Element( "symbolref", CArchitecture.ARCHNS );
				symbol.setText( partPres.symbol.symbolName );
				symbol.setAttribute( "partName", partPres.part.getPartName() );
				symbol.setAttribute( "lib", partPres.symbol.getSymLibName() );
				symbol.setAttribute( "showCompName", String.valueOf( partPres.showCompName ) );
				symbol.setAttribute( "showPartName", String.valueOf( partPres.showPartName ) );
				compVis.addContent( symbol );
			}
			// store all copied data to component
			compPres.component.setCompVisPr( compVis );
		}
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			Element netVis = new Element( "netVisPr", CArchitecture.ARCHNS );
			// points
			for ( ArchitecturePresenter$ArchNetPresenter$NetCorner corner : netPres.corners )	{
				Element point = new Element( "point", CArchitecture.ARCHNS );
				point.setAttribute( "x", Integer.toString( corner.posX ) );
				point.setAttribute( "y", Integer.toString( corner.posY ) );
				netVis.addContent( point );
			}
			// lines
			for ( ArchitecturePresenter$ArchNetPresenter$Line line : netPres.lines ) {
				Element lineElement = new Element( "line", CArchitecture.ARCHNS );
				Element end1 = line.toXmlNode( line.start );
				Element end2 = line.toXmlNode( line.end );
				// A line with an end that cannot be written is left out, so that the saved net has
				// no half-defined segments.
				if ( end2 == null || end1 == null ) continue;
				lineElement.addContent( end1 );
				lineElement.addContent( end2 );
				if ( lineElement != null ) netVis.addContent( lineElement );
			}
			// write changed xml to model
			netPres.net.setNetVisPr( netVis );
		}
	}
	@Override
	final void writeXmlContent( Element root ) {}
	@Override
	final void clearStaticVariables() {
		// These fields are static and shared by all architecture presenters, so they are reset
		// when the project closes.
		copiedComponent = null;
		projectSymbolFile = null;
		symbolLibraries.clear();
	}
	/**
	 * Save generic basic event as selected in this architecture.
	 * @param newselection generic basic event to become saved for restore
	 */
	@Override
	public final void setSelectedGBE( CGenericBasicEvent newselection ) {
		savedIndex = newselection == null ? -1 : newselection.getID();
		updateEverything();
	}
	/**
	 * @return Currently selected generic basic event or null if none.
	 */
	@Override
	public final CGenericBasicEvent getSelectedGBE() {
		if ( selection == null ) return null;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter selectedPart = selection.getSelectedPart();
		if ( selectedPart == null ) return null;
		return selectedPart.part.getGBE();
	}
	/**
	 * Returns Presenter's graphic component.
	 * @return the graphics panel built by this presenter.
	 */
	@Override
	public final Component getGraphicComponent() {
		return scrollPane;
	}
	/**
	 * Drops a pending net line.
	 * Resets mode to select.
	 */
	@Override
	public final void lostActivePresenter() {
		pendingNetLine = null;
		mode = ArchitecturePresenter$Modes.SELECT;
	}
	/**
	 * If a GBE is marked to remember though other operations,
	 * keep it selected when it is still one. Otherwise deselect all.
	 */
	@Override
	final void adjustSelectionToMarkedGBE() {
		// A value of 0 or less means nothing is marked. Clicks and rectangle selections set it to
		// -1.
		if ( savedIndex > 0 ) {	// has been marked
			CGenericBasicEvent selectedGBE = getSelectedGBE();
			if ( selectedGBE == null ) {
				selection = null;
				return;
			}
			if ( selectedGBE.getID() == savedIndex ) return;
			selection = null;
		}
	}
	/**
	 * Updates the menu bar enables according to mode and selection.
	 * While a net line is being drawn, all other menus are disabled.
	 */
	@Override
	final void updateEnables() {
		// suppressEvents is set so that menu state changes made here do not trigger the handlers
		// that react to user input.
		suppressEvents = true;
		Presenter.mainWindow.updateZoomMenu( true );

		// While a line is half drawn, only the two drawing modes are offered, so no other edit can
		// run alongside the uncommitted command.
		if ( mode == ArchitecturePresenter$Modes.DRAWNET && pendingNetLine != null ) {	// "FROZEN" state
			Presenter.mainWindow.disableAll();
			Presenter.mainWindow.updateEditMenuArchitecture( false, false, false, true, true, false, false, false, false, false );
			Presenter.mainWindow.updateGBEMenu( false, false, false );
			MainWindow.setStatusText( "Click next corner or net or pin ..." );
		} else {
			if ( mode == ArchitecturePresenter$Modes.DRAWNET ) MainWindow.setStatusText( "Click pin or net where to start new line ..." );
			Presenter.mainWindow.updateFileMenu( true, true, true, true, true, true, true, true, true, true, true );
			boolean undoAvailable = hasUndo();
			boolean redoAvailable = hasRedo();
			boolean anySelection = ( selection != null );
			boolean singleCompSelection = ( selection != null ) && ( selection.getSelectedComponent() != null );
			boolean componentOnClipboard = ( copiedComponent != null );
			boolean stuffSelected = ( selection != null );
			Presenter.mainWindow.updateEditMenuArchitecture( undoAvailable, redoAvailable, ( mode == ArchitecturePresenter$Modes.SELECT ), ( mode == ArchitecturePresenter$Modes.ADDCOMP ),
															 ( mode == ArchitecturePresenter$Modes.DRAWNET ), true, anySelection, singleCompSelection,
															 componentOnClipboard, stuffSelected );
			Presenter.mainWindow.updateExportMenuArchitecture( true, true );
            Presenter.mainWindow.updateGBEMenu( true, false, false );
		}
		suppressEvents = false;
	}
	/**
	 * Display properties for selected component and part or for selected net in distinct
	 * properties panels or reset to none.
	 */
	@Override
	final void updatePropertiesPanel() {
		// This guard keeps the method from running again when the panel updates below fire change
		// events.
		if ( suppressEvents ) return;
		suppressEvents = true;
		boolean netSelected = ( selection != null ) && ( selection.getSelectedNet() != null );
		if ( netSelected ) {
			netPropertiesPanel.updateDisplayedProperties( this, selection.getSelectedNet().net );
			Presenter.mainWindow.setPropertiesPanel( netPropertiesPanel );
		} else if ( isCompPartSelected() ) {
			ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
			compPropertiesPanel.updateDisplayedProperties( this, part.owner.component, part.part,
														   part.symbol.getSymLibName(), part.symbol.symbolName );
			Presenter.mainWindow.setPropertiesPanel( compPropertiesPanel );
		} else {
			propertiesPanel.updateDisplayedProperties( this );
			Presenter.mainWindow.setLeftComponents( Presenter.membersTreePanel, propertiesPanel );
		}
		suppressEvents = false;
	}
	/**
	 * Repaints GraphicsPanel according to current values and context.
	 */
	@Override
	final void updateGraphicsPanel() {
		scrollPane.repaintPanel();
	}
	/**
	 * Marks this architecture changed after an edit of a component, part or the architecture.
	 */
	final void refresh() {
		markChanged();
	}
	/**
	 * Drops selection and pending net line, which refer to the replaced presenters, and updates
	 * the view.
	 */
	private void refreshContent() {
		selection = null;
		pendingNetLine = null;
		updateEverything();
	}
//### DRAWING ##############################################################################
	/**
	 * Draws all components and nets of the architecture.
	 * <P> Draws labels and captions of the architecture (name and failure function).
	 */
	@Override
	final boolean draw() {
		// labels and captions
		if ( Presenter.getGraphicsOptionT() ) {
			int y = drawLabels( 5, 8 );
			CArchitecture arch = (CArchitecture) model;
			// DRAW FAILURE FUNCTION IN THIS AREA
			String actorsFailureFunction = arch.getActorsFailFunctionString();
			if ( actorsFailureFunction != null && !actorsFailureFunction.isEmpty() ) {
                Color drawColor = Color.BLACK;
                int textDrawX = GraphDraw.drawText( actorsFailureFunction, 5, y, drawColor, GraphDraw.TextAlign.LEFT, 11f );
                if ( textDrawX + 5 > contentWidth )
                    contentWidth = textDrawX + 5;
			}
			arch.isValuesValid();
		}
		// all components into area
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			for ( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres : compPres.partPresenters ) {
				String compName = "";
				String partName = "";
				if ( partPres.showCompName )
					compName = partPres.owner.component.getName();
				if ( partPres.showPartName )
					partName = partPres.part.getPartName();
				Point position = partPres.owner.toAbsolutePoint( partPres.posX, partPres.posY );
				if ( partPres.part instanceof Input ) {
					Input input = (Input) partPres.part;
					String red = null;
					if ( showFailureModes && input.getGBE() != null )
						red = input.getGBE().getName();
					Input$FailTypes failureType = null;
					if ( showOutputLevelAndInputFailureTypes )
						failureType = input.getFailType();
					partPres.symbol.drawInputSymbol( compName, partName, red, position, partPres.owner.orientation, failureType );
				} else if ( partPres.part instanceof Output ) {
					Output output = (Output) partPres.part;
					String red = null;
					if ( showFailureModes && output.getGBE() != null )
						red = output.getGBE().getName();
					Output$OutputLevelTypes level = null;
					if ( showOutputLevelAndInputFailureTypes && output.getType() == Output$OutputTypes.SOURCE )
						level = output.getLevel();
					String failFunc = null;
					if ( showOutputFailureFunctions && output.getFailFunction() != null )
						failFunc = output.getFailFunctionString();
					partPres.symbol.drawOutputSymbol( compName, partName, red, failFunc, position, partPres.owner.orientation, level );
				} else
					partPres.symbol.drawLogicSymbol( compName, partName, ( showFailureModes && partPres.part.getGBE() != null )?partPres.part.getGBE().getName():null, position, partPres.owner.orientation );
				// SELECTION DELIMITERS
                if ( partPres.owner.owner.selection != null ) {
					if ( partPres.owner.owner.selection.getSelectedPart() == partPres )
						GraphDraw.drawRect( partPres.minX, partPres.minY, partPres.maxX - partPres.minX, partPres.maxY - partPres.minY, null, selectionColor, 2f );
                } else {
					if ( partPres.part.getGBE() != null && markPartsWithFailureModes )
						GraphDraw.drawRect( partPres.minX + 1, partPres.minY + 1, partPres.maxX - partPres.minX - 2, partPres.maxY - partPres.minY - 2, null, Color.RED, 1f );
				}
			}
			// DRAW A RECTANGLE AROUND THE COMPONENT'S PARTS if the component is selected
			if ( compPres.owner.selection != null && ( compPres.owner.selection.components.contains( compPres ) ) ) {
				ArchitecturePresenter$ArchCompPresenter$CompPartPresenter selectedPart = null;
				if ( compPres.owner.isCompPartSelected() ) selectedPart = compPres.owner.selection.getSelectedPart();
				for ( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres : compPres.partPresenters ) {
					if ( partPres == selectedPart ) GraphDraw.drawRect( partPres.minX, partPres.minY, partPres.maxX - partPres.minX, partPres.maxY - partPres.minY, null,
															  selectionColor, 4f );
					else GraphDraw.drawRect( partPres.minX, partPres.minY, partPres.maxX - partPres.minX, partPres.maxY - partPres.minY, null, selectionColor, 2f );
				}
			}
		}
		// all nets
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			netPres.draw();
		}
		// selection
		if ( drawTarget == ProjectModelPresenter$DrawTargets.SCREEN ) {
			// draw new net line, incomplete net line, selection rectangle, move lines and boxes
			if ( selectionRect != null ) {
				// The stroke width is divided by zoom so that the outline keeps about the same
				// size on screen at every zoom level.
				GraphDraw.drawRect( selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height, null, Color.BLACK, (float) ( 1 / zoom ) );
			} else if ( dragOffset != null && selection != null ) {
				ArchitecturePresenter$ArchNetPresenter$NetCorner singleCorner = selection.getSingleCorner();
				if ( singleCorner != null ) {
					for ( ArchitecturePresenter$ArchNetPresenter$Line line : singleCorner.owner.lines ) {
						if ( line.start == singleCorner )
							GraphDraw.drawLine( line.start.posX + dragOffset.x, line.start.posY + dragOffset.y, line.end.posX,
									  line.end.posY, selectionColor, (float) ( 2 / zoom ) );
						else if ( line.end == singleCorner )
							GraphDraw.drawLine( line.start.posX, line.start.posY, line.end.posX + dragOffset.x, line.end.posY
									  + dragOffset.y, selectionColor, (float) ( 2 / zoom ) );
					}
				} else if ( selection.line != null && selection.part == null && selection.components.isEmpty() ) {
					ArchitecturePresenter$ArchNetPresenter$Line line = selection.line;
					// A dragged line moves only its ends that are not pins, because pins stay
					// attached to their component. A line between two pins is not drawn while
					// dragging.
					if ( line.start instanceof ArchitecturePresenter$ArchCompPresenter$Pin )
						if ( line.end instanceof ArchitecturePresenter$ArchCompPresenter$Pin )
							;
						else
							GraphDraw.drawLine( line.start.posX, line.start.posY, line.end.posX + dragOffset.x, line.end.posY
									  + dragOffset.y, selectionColor, (float) ( 2 / zoom ) );
					else if ( line.end instanceof ArchitecturePresenter$ArchCompPresenter$Pin )
						GraphDraw.drawLine( line.start.posX + dragOffset.x, line.start.posY + dragOffset.y, line.end.posX, line.end.posY, selectionColor, (float) ( 2 / zoom ) );
					else
						GraphDraw.drawLine( line.start.posX + dragOffset.x, line.start.posY + dragOffset.y, line.end.posX
								  + dragOffset.x, line.end.posY + dragOffset.y, selectionColor, (float) ( 2 / zoom ) );
				} else {
					for ( ArchitecturePresenter$ArchCompPresenter comp : selection.components )
						for ( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres : comp.partPresenters ) {
							GraphDraw.drawRect( partPres.minX + dragOffset.x, partPres.minY + dragOffset.y, partPres.maxX - partPres.minX,
                                      partPres.maxY - partPres.minY, null, multiSelectColor, (float) ( 1 / zoom ));
						}
				}
			} else if ( mode == ArchitecturePresenter$Modes.DRAWNET && pendingNetLine != null ) {	// draw existing parts of the new net line
				// A net created for the pending line is not in netPresenters yet, so it is drawn
				// here directly.
				if ( ( pendingNetLine.netPresenter != null ) && !netPresenters.contains( pendingNetLine.netPresenter ) )
					pendingNetLine.netPresenter.draw();
				if ( ( pendingNetLine.endNode != null ) && ( pendingNetLine.point != null ) )
					GraphDraw.drawLine( pendingNetLine.endNode.posX, pendingNetLine.endNode.posY, pendingNetLine.point.x,
							  pendingNetLine.point.y, selectionColor, 2f );
			}
		}
		return true;
	}
	/**
	 * Finds right most position of objects in this view and returns this value increased by 10.
	 * At least 100 is used as position.
	 * @return width of the content
	 */
	@Override
	public final int getWidth100() {
		// The result is at least 110, so an empty architecture still has a drawing area.
		int maxX = 100;
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			for ( ArchitecturePresenter$NetNode corner : netPres.corners ) {
				if ( corner.posX > maxX ) maxX = corner.posX;
			}
		}
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			if ( compPres.right > maxX ) maxX = compPres.right;
		}
		return maxX + 10;
	}
	/**
	 * Finds bottom most position of objects in this view and returns this value increased by 10.
	 * At least 100 is used as position.
	 * @return height of the content
	 */
	@Override
	public final int getHeight100() {
		int maxY = 100;
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			for ( ArchitecturePresenter$NetNode corner : netPres.corners ) {
				if ( corner.posY > maxY ) maxY = corner.posY;
			}
		}
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			if ( compPres.bottom > maxY ) maxY = compPres.bottom;
		}
		return maxY + 10;
	}
	/**
	 * Informs all architecture presenters with all their arch component presenters
	 * to refresh their representation of the chosen symbol.
	 * @param symbol that is informed about being changed.
	 */
	public static void symbolChanged( ArchitectureSymbol symbol )
	{
		for ( ArchitecturePresenter archPres : (ArrayList<ArchitecturePresenter>) Presenter.getArchitecturePresenters() ) {
			for ( ArchitecturePresenter$ArchCompPresenter comp : archPres.compPresenters )
				comp.layoutParts();
		}
	}
//################################## EVENT HANDLING ##########################################
//################################## LISTENING #######################################
	/**
	 * On a left button press hides the context menu and stores the press point.
	 */
	public final void mousePressed( MouseEvent e ) {
		if ( e.getButton() != MouseEvent.BUTTON1 ) return;
		compContextMenu.setVisible( false );
		pressPoint = new Point( (int) ( e.getX() / zoom ), (int) ( e.getY() / zoom ) );
	}
	/**
	 * Checks for movements on architecture panel.
	 * Depending on mode and selection, treats the release as a click,
	 * selects the objects inside the selection rectangle or moves the selection.
	 * Applies changes to objects or pushes new command on stack.
	 */
	public final void mouseReleased( MouseEvent e ) {
		if ( ( mode == ArchitecturePresenter$Modes.SELECT ) && ( pressPoint != null ) ) {
			// check if (clicked) enough to treat as click, not drag
			Point releasePoint = new Point( (int) ( e.getX() / zoom ), (int) ( e.getY() / zoom ) );
			// A press and release within 4 unzoomed pixels count as a click, so small hand jitter
			// does not start a drag or a rectangle selection.
			if ( pressPoint.distance( releasePoint ) <= 4 ) {
				selectionRect = null;
				dragOffset = null;
				mouseClicked( e );
				return;
			}
			// check if finished moving components
			mouseDragged( e );
			if ( selectionRect != null ) {
				selection = new ArchitecturePresenter$SelectedObjects( this );
				for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
					if ( selectionRect.contains( compPres.originX, compPres.originY ) ) {
						selection.addComponent( compPres );
						savedIndex = -1;
					}
				}
				for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
					for ( ArchitecturePresenter$ArchNetPresenter$NetCorner corner : netPres.corners ) {
						if ( selectionRect.contains( corner.posX, corner.posY ) ) {
							selection.addCorner( corner );
						}
					}
				}
				if ( ( selection.line == null ) && ( selection.part == null ) && selection.components.isEmpty() && selection.corners.isEmpty() ) {
					selection = null;
					updateEverything();
				}
			} else if ( dragOffset != null ) {
				if ( selection == null ) {
					dragOffset = null;
					return;
				}
				//dragOffset is reduced or increased to the next grid point
				dragOffset = getGridPointNextTo( dragOffset.x, dragOffset.y );
				Point minPoint = selection.getMinPoint();
				if ( dragOffset.x < ( 10 - minPoint.x ) )
					dragOffset.x = 10 - minPoint.x;
				if ( dragOffset.y < ( 10 - minPoint.y ) )
					dragOffset.y = 10 - minPoint.y;
				//move the selection
				ArchitecturePresenter$MovePositionsCommand moveCmd = new ArchitecturePresenter$MovePositionsCommand( this, dragOffset );
				EditReturn edR = moveCmd.execute();
				if ( edR.isChanged() ) pushCommand( moveCmd );
			}
			pressPoint = null;
			selectionRect = null;
			dragOffset = null;
			updateEverything();
		} else {
			selectionRect = null;
			dragOffset = null;
		}
	}
	/**
	 * Checks for clicks on architecture panel.
	 * Handles mode and selection, selects/deselects clicked object (or object part for compositions)
	 * or
	 * adds architecture component or
	 * adds net line corner.
	 * Applies changes to objects or pushes new command on stack.
	 */
	public final void mouseClicked( MouseEvent e ) {
		int x = (int) ( e.getX() / zoom );
		int y = (int) ( e.getY() / zoom );
		Point comppos = new Point( x, y );
		Point grid = getGridPointNextTo( x, y );
		savedIndex = -1;
		switch ( mode ) {
			case SELECT:
				if ( ( e.getClickCount() == 1 ) && !e.isShiftDown() && !e.isControlDown() ) {
					selection = new ArchitecturePresenter$SelectedObjects( this );
					ArchitecturePresenter$ArchNetPresenter$NetCorner corner = findNetCornerAt( grid );
					if ( corner != null ) {
						selection.addCorner( corner );
					} else {
						// check all lines for a line near the clicked point
						ArchitecturePresenter$ArchNetPresenter$Line foundLine = null;
						for ( ArchitecturePresenter$ArchNetPresenter net : netPresenters ) {
							for ( ArchitecturePresenter$ArchNetPresenter$Line line : net.lines ) {
								double x10 = line.start.posX;
								double y10 = line.start.posY;
								double dx = line.end.posX - x10;
								double dy = line.end.posY - y10;
								double x21 = 1;
								double y21 = 1;
								// The click is written as start + u*(dx,dy) plus an offset along
								// the minor axis. The line is hit only when u is in 0..1, so the
								// click projects between the two ends, and the scaled squared
								// offset is at most gridStep.
								double u;	// position of the clicked point along the line, 0..1 between its ends
								double v;	// remaining offset of the clicked point along the minor axis
								// solve along the axis in which the line extends most
								if ( Math.abs( dx ) > Math.abs( dy ) ) {
									x21 = -dy / dx;
									u = ( x - x10 - x21 * ( y - y10 ) ) / ( dx - x21 * dy );
									v = y - y10 - u * dy;
								} else {
									y21 = -dx / dy;
									u = ( y - y10 - y21 * ( x - x10 ) ) / ( dy - y21 * dx );
									v = x - x10 - u * dx;
								}
								// The tests are written as !(u < 0) and !(u > 1) rather than u >=
								// 0 and u <= 1. For a NaN u both comparisons are false, so the
								// negations are both true and only the distance test decides.
								if ( !( u < 0 ) && !( u > 1 ) && ( ( v * v ) * ( ( x21 * x21 ) + ( y21 * y21 ) ) <= net.presenter.gridStep ) ) {
									foundLine = line;
									break;
								}
							}
							if ( foundLine != null )
								break;
						}
						if ( foundLine != null ) {
							selection.selectLine( foundLine );
						} else {
							ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = findComponentPartAt( comppos );
							if ( part != null ) {
								selection.selectPart( part );
							} else selection = null;
						}
					}
				} else if ( ( e.getClickCount() == 1 ) && ( e.isShiftDown() || e.isControlDown() ) ) {
					if ( selection == null ) selection = new ArchitecturePresenter$SelectedObjects( this );
					ArchitecturePresenter$ArchNetPresenter$NetCorner corner = findNetCornerAt( grid );
					if ( corner != null ) {
						selection.line = null;
						selection.part = null;
						if ( !selection.corners.remove( corner ) )
							selection.corners.add( corner );
					} else {
						ArchitecturePresenter$ArchCompPresenter comp = findComponentAt( comppos );
						if ( comp != null ) {
							selection.line = null;
							selection.part = null;
							if ( !selection.components.remove( comp ) )
								selection.components.add( comp );
						}
					}
				} else if ( ( e.getClickCount() == 2 ) ) {
					ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = findComponentPartAt( comppos );
					if ( part != null ) {
						CGenericBasicEvent gbe = part.part.getGBE();
						if ( gbe != null && gbe.isLink() ) {
							CSystemModel linkedModel = gbe.getLinkedSystemModel();
							if ( linkedModel != null ) {
								Presenter.setActivePresenter( Presenter.getPresenter( linkedModel ) );
								return;
							}
						}
					}
				}
				break;
			case ADDCOMP:
				CArchitecture arch = (CArchitecture) model;
				ArchitecturePresenter$ArchCompPresenter newComp = null;
				// A paste makes a new model component from the copied one, so the same clipboard
				// copy can be pasted more than once. The pasting flag is reset so the next click
				// goes back to the create dialog.
				if ( pasting && ( copiedComponent != null ) ) {
					CArchComponent newCompo = new CArchComponent( arch, copiedComponent.component );
					newComp = new ArchitecturePresenter$ArchCompPresenter( this, copiedComponent, newCompo );
					pasting = false;
				} else {
					CreateArchCompDialog newCompDialog = new CreateArchCompDialog( Presenter.mainWindow, this );
					newCompDialog.setVisible( true );

					String name = newCompDialog.getComponentName();
					if ( name == null ) return;		// canceled
					if ( !Presenter.isValidFileName( name ) ) {
						MainWindow.setStatusText( "Error: Name must not contain <,>,:,\",/,\\,|,?,*,&." );
						return;
					}
					CArchComponent compo = new CArchComponent( arch, name, newCompDialog.getComponentType() );
					if ( compo.getType() == null ) return;
					newComp = new ArchitecturePresenter$ArchCompPresenter( this, compo );
				}
				// Components are placed only at positive grid coordinates. A click on the x or y
				// grid line 0 is ignored.
				if ( grid.x > 0 && grid.y > 0 ) {		// can only be inserted in x, y > 0
					newComp.move( grid.x, grid.y );
					ArchitecturePresenter$AddComponentCommand cmd = new ArchitecturePresenter$AddComponentCommand( this, newComp );
					if ( cmd.execute().code == EditReturn.Editcodes.CHANGED )
						pushCommand( cmd );
				}
				break;
			case DRAWNET:
				if ( pendingNetLine == null ) {
					selection = null;
					ArchitecturePresenter$ArchNetPresenter$NetCorner corner = findNetCornerAt( grid );
					if ( corner != null )
						pendingNetLine = new ArchitecturePresenter$AddNetLineCommand( this, corner, corner.owner );
					else {
						ArchitecturePresenter$ArchCompPresenter$Pin pin = findPinAt( grid );
						if ( pin != null ) {
							ArchitecturePresenter$ArchNetPresenter netPres = findNetOfPin( pin );
							if ( netPres == null ) {
								CNet newNet = new CNet( (CArchitecture) model );
								netPres = new ArchitecturePresenter$ArchNetPresenter( this, newNet );
							}
							pendingNetLine = new ArchitecturePresenter$AddNetLineCommand( this, pin, netPres );
						} else {
							ArchitecturePresenter$ArchNetPresenter$Line line = findNetLineAt( grid.x, grid.y );
							if ( line != null ) {
								ArchitecturePresenter$SplitNetLineCommand split = new ArchitecturePresenter$SplitNetLineCommand( this, line.owner, line, grid );
								EditReturn edRet = split.execute();
								if ( edRet.isChanged() ) {
									pendingNetLine = new ArchitecturePresenter$AddNetLineCommand( this, split.corner, line.owner );
									pendingNetLine.firstSplit = split;
								}
							}
						}
					}
				} else {
					// Clicking the current end again finishes the line, but only when at least one
					// segment exists, that is, when the end differs from the start. A failed
					// execute is undone so that partial corners and lines are removed.
					if ( ( grid.x == pendingNetLine.endNode.posX ) && ( grid.y == pendingNetLine.endNode.posY ) ) {
						if ( pendingNetLine.endNode != pendingNetLine.startNode ) {
							EditReturn er = pendingNetLine.execute();
							if ( er.isChanged() ) pushCommand( pendingNetLine );
							else pendingNetLine.unexecute();
							pendingNetLine = null;
						}
					} else {
						ArchitecturePresenter$ArchCompPresenter$Pin pin = findPinAt( grid );
						if ( pin != null ) {
							ArchitecturePresenter$ArchNetPresenter netPres = findNetOfPin( pin );
							if ( netPres == null ) {
								// The pin has no net yet, so the line goes straight onto the
								// pending net and the command finishes here.
								pendingNetLine.netPresenter.addLine( pendingNetLine.endNode, pin );
								pendingNetLine.endNode = pin;
								EditReturn er = pendingNetLine.execute();
								if ( er.isChanged() ) {
									pushCommand( pendingNetLine );
									pendingNetLine = null;
								} else {
									pendingNetLine.unexecute();
									pendingNetLine = null;
								}
							} else
								finishNetLine( pin.findNetPresenter(), pin );
							pendingNetLine = null;
						} else {
							ArchitecturePresenter$ArchNetPresenter$NetCorner corner = findNetCornerAt( grid );
							if ( corner != null ) {
								// Connecting back to a corner of the same net would create a loop,
								// so the whole pending line is discarded.
								if ( corner.owner == pendingNetLine.netPresenter ) {
									pendingNetLine.unexecute();
									pendingNetLine = null;
									MainWindow.setStatusText( "Error: target already connected to this net." );
								} else
									finishNetLine( corner.owner, corner );
								pendingNetLine = null;
							} else {
								ArchitecturePresenter$ArchNetPresenter$Line line = findNetLineAt( grid.x, grid.y );
								if ( line != null ) {
									ArchitecturePresenter$SplitNetLineCommand split = new ArchitecturePresenter$SplitNetLineCommand( this, line.owner, line,
																						 grid );
									EditReturn edRet = split.execute();
									if ( edRet.isChanged() ) {
										pendingNetLine.secondSplit = split;
										ArchitecturePresenter$NetNode node = split.corner;
										finishNetLine( line.owner, node );
									} else
										pendingNetLine.unexecute();
									pendingNetLine = null;
								} else {
									corner = pendingNetLine.netPresenter.addCorner( grid.x, grid.y );
									pendingNetLine.netPresenter.addLine( pendingNetLine.endNode, corner );
									pendingNetLine.endNode = corner;
									// A single click only adds a corner and keeps drawing. A
									// double click on empty space ends the line at that corner.
									if ( e.getClickCount() != 2 ) break;
									EditReturn er = pendingNetLine.execute();
									if ( er.isChanged() ) pushCommand( pendingNetLine );
									else if ( er.code == EditReturn.Editcodes.OP_NOT_POSS ) pendingNetLine.unexecute();
									pendingNetLine = null;
								}
							}
						}
					}
					// Every branch above finishes or abandons the line, so none of them carries
					// the pending line over, except the single-click corner case, which leaves the
					// switch through break before this point.
					pendingNetLine = null;
				}
				break;
		}
		pressPoint = null;
		MainWindow.setStatusText( "" );
		updateEverything();
	}
	/**
	 * Checks for drag on architecture view, moves selection to drag position
	 * or draws selection rectangle.
	 */
	public final void mouseDragged( MouseEvent e ) {
		if ( mode == ArchitecturePresenter$Modes.ADDCOMP ) return;
		if ( mode == ArchitecturePresenter$Modes.DRAWNET ) return;
		if ( pressPoint == null ) return;
		int x = (int) ( e.getX() / zoom );
		int y = (int) ( e.getY() / zoom );
		if ( selectionRect != null ) {
			selectionRect = new Rectangle( Math.min( pressPoint.x, x ),
										   Math.min( pressPoint.y, y ),
										   Math.abs( pressPoint.x - x ),
										   Math.abs( pressPoint.y - y ) );
		} else if ( dragOffset != null ) {
			dragOffset.x = x - pressPoint.x;
			dragOffset.y = y - pressPoint.y;
		} else if ( selection == null ) {
			selectionRect = new Rectangle( Math.min( pressPoint.x, x ),
										   Math.min( pressPoint.y, y ),
										   Math.abs( pressPoint.x - x ),
										   Math.abs( pressPoint.y - y ) );
		} else {
			// A drag that starts on a selected component or corner moves the selection. Any other
			// starting point begins a new rectangle selection.
			ArchitecturePresenter$ArchCompPresenter pressedOn = findComponentAt( pressPoint );
			if ( selection.components.contains( pressedOn ) ) {
				dragOffset = new Point( x - pressPoint.x, y - pressPoint.y );
			} else {
				ArchitecturePresenter$ArchNetPresenter$NetCorner pressCorner = findNetCornerAt( getGridPointNextTo( pressPoint.x, pressPoint.y ) );
				if ( selection.corners.contains( pressCorner ) ) {
					dragOffset = new Point( x - pressPoint.x, y - pressPoint.y );
				} else {
					selectionRect = new Rectangle( Math.min( pressPoint.x, x ),
												   Math.min( pressPoint.y, y ),
												   Math.abs( pressPoint.x - x ),
												   Math.abs( pressPoint.y - y ) );
				}
			}
		}
		updateGraphicsPanel();
	}
	/**
	 * While a net line is being drawn, tracks the grid point under the cursor
	 * and updates the view.
	 */
	public final void mouseMoved( MouseEvent e ) {
		if ( mode != ArchitecturePresenter$Modes.DRAWNET ) return;
		if ( pendingNetLine == null ) return;
		int x = (int) ( e.getX() / zoom );
		int y = (int) ( e.getY() / zoom );
		pendingNetLine.point = getGridPointNextTo( x, y );
		updateGraphicsPanel();
	}
	/**
	 * Checks for clicks that shall open a popup menu.
	 * If there is a component part under cursor, selects it,
	 * enables items due to the component's type and parts and shows component context menu.
	 */
	public final void maybeShowComponentContextMenu( MouseEvent e ) {
		int x = (int) ( e.getX() / zoom );
		int y = (int) ( e.getY() / zoom );
		Point pos = new Point( x, y );
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partUnderCursor = findComponentPartAt( pos );
		if ( partUnderCursor == null ) return;
		selectComponentPart( partUnderCursor );
		//
		boolean addInput = false;
		boolean addSource = false;
		boolean addContact = false;
		boolean deletable = false;
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partSelected = partUnderCursor;
        ArchitecturePresenter$ArchCompPresenter compSelected = partSelected.owner;
        CArchComponent comp = compSelected.component;
		if ( comp.getType() == CArchComponent$ComponentClasses.CONTROL ) {
			if ( partSelected.part instanceof Input ) {
				// Control components must keep at least one input and one output, so a part can be
				// deleted only when there is more than one of its kind.
				if ( comp.getNinputs() > 1 ) deletable = true;
			} else if ( partSelected.part instanceof Output ) {
				if ( comp.getNoutputs() > 1 ) deletable = true;
			}
			addInput = true;
			addSource = true;
			addContact = true;
		} else if ( comp.getType() == CArchComponent$ComponentClasses.RELAY ) {
			if ( partSelected.part instanceof Output )
				if ( comp.getNoutputs() > 1 ) deletable = true;
			addContact = true;
		}
		//
		boolean notFirst = compSelected.partPresenters.get( 0 ) != partSelected;
		boolean notLast = compSelected.partPresenters.get( compSelected.partPresenters.size() - 1 ) != partSelected;
		compContextMenu.presenter = this;
		compContextMenu.addInputBeforeItem.setEnabled( addInput );
		compContextMenu.addInputAfterItem.setEnabled( addInput );
		compContextMenu.addSourceBeforeItem.setEnabled( addSource );
		compContextMenu.addSourceAfterItem.setEnabled( addSource );
		compContextMenu.addContactBeforeItem.setEnabled( addContact );
		compContextMenu.addContactAfterItem.setEnabled( addContact );
		compContextMenu.deleteItem.setEnabled( deletable );
		compContextMenu.moveBeforeItem.setEnabled( notFirst );
		compContextMenu.moveAfterItem.setEnabled( notLast );
		compContextMenu.show( graphicPanel, e.getX(), e.getY() );
	}
//################################# USER INPUT REQUEST ###############################################################
	/**
	 * @return <code>((CArchitecture) model).getActorsFailFunctionString()</code>
	 */
	public final String getActorsFailureFunctionString() {
		return ( (CArchitecture) model ).getActorsFailFunctionString();
	}
	/**
	 * Opens actors failure function dialog to set actors failure function.
	 */
	public final void setActorsFailureFunction() {
		ArchFailureFunctionDialog dialog = new ArchFailureFunctionDialog( Presenter.mainWindow, this );
		dialog.setVisible( true );
	}
	/**
	 * Creates and executes a change actors failure function command.
	 * Pushes it on undo stack if it changed something.
	 * @param failFunc	New actors failure function.
	 * @see ChangeActorsFailureFunctionCommand
	 */
	public final void setActorsFailureFunction( LogicFailFunction failFunc ) {
		ArchitecturePresenter$ChangeActorsFailureFunctionCommand cmd = new ArchitecturePresenter$ChangeActorsFailureFunctionCommand( this, failFunc );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	/**
	 *
	 * @postcondition buttons contains a fail type, then	selected input failure type is set to this value
	 * or !(buttons contains a fail type) then	selected input failure type is not changed (nothing to set).
	 */
	public final void setInputFailType( ArchitecturePresenter$InputFailTypeButtons buttons ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) { MainWindow.setStatusText( "No component selected." ); return; }
		if ( !(part.part instanceof Input) ) { MainWindow.setStatusText( "No input selected." ); return; }
		ArchitecturePresenter$ChangeComponentCommand cmd = new ArchitecturePresenter$ChangeComponentCommand( this, part, buttons );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	/**
	 *
	 * @postcondition buttons contains a level type, then	selected output level is set to this value
	 * or !(buttons contains a level type) then	selected output level is not changed (nothing to set).
	 */
	public final void setOutputLevel( ArchitecturePresenter$OutputLevelButtons buttons ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) { MainWindow.setStatusText( "No component selected." ); return; }
		if ( !(part.part instanceof Output) ) { MainWindow.setStatusText( "No output selected." ); return; }
		if ( ( (Output) part.part ).getType() != Output$OutputTypes.SOURCE ) {MainWindow.setStatusText( "Output is not a source." ); return; }
		ArchitecturePresenter$ChangeComponentCommand cmd = new ArchitecturePresenter$ChangeComponentCommand( this, part, buttons );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	/**
	 * Creates new change component description command executes it and pushes it on undo stack.
	 */
	public final void setComponentDescription( DocumentEvent e ) {
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter comp = selection.getSelectedComponent();
		if ( comp == null ) return;
		String text = "";
		try {
			text = e.getDocument().getText( 0, e.getDocument().getLength() );
		} catch ( BadLocationException ex ) {
		}
		String oldDescription = comp.component.getDescription( Presenter.getSelectedLanguageString() );
		ArchitecturePresenter$ChangeCompDescriptionCommand cmd = new ArchitecturePresenter$ChangeCompDescriptionCommand( this, comp, text );
		if ( cmd.execute().isChanged() ) {
			// merging change description commands succeeding each other if they refer to same component
			Command command = currentCommand();
			if ( command instanceof ArchitecturePresenter$ChangeCompDescriptionCommand ) {
				ArchitecturePresenter$ChangeCompDescriptionCommand cc = (ArchitecturePresenter$ChangeCompDescriptionCommand) command;
				if ( cc.presenter == this && cc.component == comp.component ) {
					cc.newDescription = text;
					return;
				}
			}
			// The old description is read before execute, so undo gets the text from before this
			// edit even after the model has changed.
			cmd.oldDescription = oldDescription;
			pushCommand( cmd );
		}
	}
	/**
	 * Creates and executes command to change currently selected parts component to
	 * component, or part name to name (if both valid).
	 * Pushes new command on stack if execute changed the component or its part.
	 */
	public final void compStringValueChanged( ArchitecturePresenter$CompStringValues attribute, String value ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		if ( ( ( attribute == ArchitecturePresenter$CompStringValues.COMPNAME ) || ( attribute == ArchitecturePresenter$CompStringValues.PARTNAME ) ) && !Presenter.isValidFileName( value ) ) {
			MainWindow.setStatusText( "Error: Component or part name must not contain <,>,:,\",/,\\,|,?,*,&." );
		} else {
			ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
			if ( part == null ) { MainWindow.setStatusText( "No component part selected." ); return; }
			ArchitecturePresenter$ChangeComponentCommand cmd = new ArchitecturePresenter$ChangeComponentCommand( this, part, attribute, value );
			if ( cmd.execute().isChanged() )
				pushCommand( cmd );
		}
	}
	/**
	 * Returns the list of loaded symbol libraries.
	 * @return ordered list containing names of loaded symbol libraries.
	 */
	public final SortedSet getSortedSymbolLibNamesList() {
		SortedSet<String> list = new TreeSet<>();
		// The default name is always present and sorts with the real library names. Any unknown
		// name, including this one, resolves to the project library in findSymbolLibrary.
		list.add( "Default Symbol Library" );
		for ( ArchSymbolFilePresenter symbolLib : symbolLibraries )
            list.add( symbolLib.getSymLibName() );
		return list;
	}
	/**
	 * Returns the names of the symbols of the selected part's symbol type from the given symbol library.
	 * @param hookName - name of the symbol library.
	 * @return ordered list containing names of symbols from chosen symbol library.
	 */
	public final SortedSet getSortedSymbolNamesList( String hookName ) {
		if ( selection == null ) return null;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return null;
		ArchSymbolFilePresenter symbolLibrary = findSymbolLibrary( hookName );
		if ( symbolLibrary == null ) return null;
		List<ArchitectureSymbol> symbols;
		switch ( part.symbol.symbolType ) {
			case INPUT:
				symbols = symbolLibrary.inputSymbols;
				break;
			case LOGIC:
				symbols = symbolLibrary.logicSymbols;
				break;
			case OUTPUT1:
				symbols = symbolLibrary.output1Symbols;
				break;
			case OUTPUT2:
				symbols = symbolLibrary.output2Symbols;
				break;
			default:
				return null;
		}
		SortedSet<String> names = new TreeSet<>();
		for (ArchitectureSymbol symbol : symbols) { names.add( symbol.symbolName ); }
		return names;
	}
	public final boolean isEnableShowCompName() {
		if ( selection == null ) return false;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return false;
		return part.symbol.hasCompNameTextField();
	}
	public final boolean isShowCompName() {
		if ( selection == null ) return false;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return false;
		return part.showCompName;
	}
	public final void setShowCompName( boolean show ) {
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return;
		ArchitecturePresenter$ChangeComponentPartPresenterCommand cmd = new ArchitecturePresenter$ChangeComponentPartPresenterCommand( this, part, ArchitecturePresenter$CompBoolValues.SHOWCOMPNAME, show );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	public final boolean isEnableShowPartName() {
		if ( selection == null ) return false;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return false;
		return part.symbol.hasPartNameTextField();
	}
	public final boolean isShowPartName() {
		if ( selection == null ) return false;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return false;
		return part.showPartName;
	}
	public final void setShowPartName( boolean show ) {
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return;
		ArchitecturePresenter$ChangeComponentPartPresenterCommand cmd = new ArchitecturePresenter$ChangeComponentPartPresenterCommand( this, part, ArchitecturePresenter$CompBoolValues.SHOWPARTNAME, show );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	public final void symbolNameComboBoxStateChanged( String libName, String newName )
	{
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return;
		ArchitectureSymbol symb = findSymbol( libName, newName, part.symbol.symbolType );
		if ( symb == null ) return;
		if ( symb == part.symbol ) return;
		ArchitecturePresenter$ChangeSymbolCommand cmd = new ArchitecturePresenter$ChangeSymbolCommand( this, part, symb );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	final void selectComponent( ArchitecturePresenter$ArchCompPresenter part )
	{
		selection = new ArchitecturePresenter$SelectedObjects( this );
		selection.addComponent( part );
		updateEnables();
		updateGraphicsPanel();
		updatePropertiesPanel();
	}
	/**
	 * Opens failure function dialog to set a new failure function for the selected
	 * part (if it is an output).
	 */
	public final void setOutputFailureFunction() {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) { MainWindow.setStatusText( "No component part selected." ); return; }
		if ( !(part.part instanceof Output) ) { MainWindow.setStatusText( "No output selected." ); return; }
		ArchFailureFunctionDialog dialog = new ArchFailureFunctionDialog( Presenter.mainWindow, this, (Output) part.part );
		dialog.setVisible( true );
	}
	/**
	 * Creates and executes a change component command to set the given <code>output</code>'s
	 * failure function.
	 * Pushes new command on stack if execution returned changed.
	 * @param output to change failure function
	 * @param failFunc	New failure function
	 * @see ChangeComponentCommand
	 */
	public final void setOutputFailureFunction( Output output, LogicFailFunction failFunc ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) return;
		if ( part.part != output ) return;
		ArchitecturePresenter$ChangeComponentCommand cmd = new ArchitecturePresenter$ChangeComponentCommand( this, part, failFunc );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	/**
	 * Creates and executes a change generic basic event command to change this
	 * architecture presenter's currently selected component part's gbe to given gbeName.
	 * Accepts selection of <none>.
	 * Pushes new command to stack.
	 * @param gbeName	Name of the GBE to set or <none> to remove a GBE.
	 * @see ChangeGBECommand
	 */
	public final void gbeNameComboBoxStateChanged( String gbeName ) {
		if ( suppressEvents ) return;
		// selection is not checked for null here, unlike in the other handlers.
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) { MainWindow.setStatusText( "No component part selected." ); return; }
		CGenericBasicEvent gbe;
		if ( gbeName.equals( "<none>" ) ) gbe = null;
		else {
			gbe = model.getPackage().getGenericBasicEventInclGlobal( gbeName );
			if ( gbe == null ) { MainWindow.setStatusText( "GBE " + gbeName + " not existing. Cannot change." );
				return;
			}
		}
		ArchitecturePresenter$ChangeGBECommand changeGBE = new ArchitecturePresenter$ChangeGBECommand( this, part, gbe );
		if ( changeGBE.execute().code == EditReturn.Editcodes.CHANGED )
			pushCommand( changeGBE );
	}
	/**
	 * Set label of selected net through ChangeNetCommand.
	 * @param label New label.
	 */
	public final void setNetLabel( String label ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchNetPresenter net = selection.getSelectedNet();
		if ( net == null ) { MainWindow.setStatusText( "No net selected." ); return; }
		ArchitecturePresenter$ChangeNetCommand cmd = new ArchitecturePresenter$ChangeNetCommand( this, net, label );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	/**
	 * Set type of selected net through ChangeNetCommand.
	 * @param netTypeButtons New Net type.
	 */
	public final void setNetType( ArchitecturePresenter$NetTypeButtons netTypeButtons ) {
		if ( suppressEvents ) return;
		if ( selection == null ) return;
		ArchitecturePresenter$ArchNetPresenter net = selection.getSelectedNet();
		if ( net == null ) { MainWindow.setStatusText( "No net selected." ); return; }
		ArchitecturePresenter$ChangeNetCommand cmd = new ArchitecturePresenter$ChangeNetCommand( this, net, netTypeButtons );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
//############################### INDIRECT USER INPUT ##################################################################
	@Override
	public final void escapeButtonPressed() {
		setMode( ArchitecturePresenter$Modes.SELECT );
	}
	/**
	 * Sets new mode for this presenter if different from current and performs maintenance stuff
	 * like undoing a pending net line.
	 * Updates everything afterwards.
	 * @param newMode
	 */
	public final void setMode( ArchitecturePresenter$Modes newMode ) {
		if ( newMode == mode ) return;
		// A half-drawn line is undone when the mode changes, so no loose corners or nets are left
		// in the model.
		if ( pendingNetLine != null ) pendingNetLine.unexecute();
		pendingNetLine = null;
		pressPoint = null;
		selectionRect = null;
		dragOffset = null;
		mode = newMode;
		switch ( mode ) {
			case ADDCOMP:
				MainWindow.setStatusText( "Click at position of new component ..." );
				selectionRect = null;
				break;
			case DRAWNET:
				MainWindow.setStatusText( "Click net or pin ..." );
				selectionRect = null;
				break;
			case SELECT:
			default:
				MainWindow.setStatusText( "" );
				break;
		}
		updateEverything();
	}
	/**
	 * Adds a new part of the given type to the component of the selected part,
	 * right before or after the selected part.
	 * Pushes new command on stack.
	 * @param type Architecture symbol type to add
	 * @param after true to insert after the selected part, false to insert before it
	 */
	public final void createAndAddComponentPart( ArchitectureSymbol$SymbolTypes type, boolean after ) {
		if ( mode != ArchitecturePresenter$Modes.SELECT ) return;
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part = selection.getSelectedPart();
		if ( part == null ) {
			MainWindow.setStatusText( "No component part selected." );
			return;
		}
		CArchComponent comp = part.part.getComponent();
		ArchitecturePresenter$ArchCompPresenter compPres = part.owner;
		int index = compPres.partPresenters.indexOf( part );
		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter newPart;
		CArchCompPart newPartModel;
		ArchitectureSymbol symbol;
		switch ( type ) {
			case INPUT:
				newPartModel = new Input( "in", comp );
				// An empty name here relies on projectSymbolFile.findSymbol to pick the default
				// symbol of the given type.
				symbol = projectSymbolFile.findSymbol( "", ArchitectureSymbol$SymbolTypes.INPUT );
				break;
			case OUTPUT1:
				newPartModel = new Output( "out", Output$OutputTypes.SOURCE, comp );
				symbol = projectSymbolFile.findSymbol( "", ArchitectureSymbol$SymbolTypes.OUTPUT1 );
				break;
			case OUTPUT2:
				newPartModel = new Output( "out", Output$OutputTypes.CONTACT, comp );
				symbol = projectSymbolFile.findSymbol( "", ArchitectureSymbol$SymbolTypes.OUTPUT2 );
				break;
			default:
				MainWindow.setStatusText( "Error: Cannot add Logic." );
				return;
		}
		// If the new part has the same symbol type as the selected part, the new part reuses the
		// selected part's symbol, so neighbouring parts look alike.
		if ( part.symbol.symbolType == symbol.symbolType )
			newPart = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter( compPres, newPartModel, part.symbol );
		else
			newPart = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter( compPres, newPartModel, symbol );

		// calc position
		index = after ? index + 1 : index;
		// add command
		ArchitecturePresenter$AddComponentPartCommand cmd = new ArchitecturePresenter$AddComponentPartCommand( this, newPart, index );
		if ( cmd.execute().isChanged() )
			pushCommand( cmd );
	}
	@Override
    public final String cut() {
		if ( selection == null ) { MainWindow.setStatusText( "No component selected." ); return ""; }
		ArchitecturePresenter$ArchCompPresenter selected = selection.getSelectedComponent();
		if ( selected == null ) { MainWindow.setStatusText( "No component or multiple items selected." ); return ""; }
        // The clipboard copy is built against this architecture and does not reuse the selected
        // model object. This way a cut followed by a delete does not affect the copy.
        CArchComponent compInOtherModel = new CArchComponent( (CArchitecture) model, selected.component);
		copiedComponent = selected.copyForComponent( compInOtherModel );
		delete();
		return "Paste architecture component...";
	}
	@Override
    public final String copy() {
		if ( selection == null ) { MainWindow.setStatusText( "No component selected." ); return ""; }
		ArchitecturePresenter$ArchCompPresenter selected = selection.getSelectedComponent();
		if ( selected == null ) { MainWindow.setStatusText( "No component or multiple items selected." ); return ""; }
        CArchComponent compInOtherModel = new CArchComponent((CArchitecture) model, selected.component);
		copiedComponent = selected.copyForComponent( compInOtherModel );
		return "Paste architecture component...";
	}
	@Override
    public final void paste() {
		if ( copiedComponent == null ) { MainWindow.setStatusText( "No component to paste." ); return; }
		mode = ArchitecturePresenter$Modes.ADDCOMP;
		pasting = true;
		MainWindow.setStatusText( "Click where to paste component ..." );
	}
	@Override
	public final void delete() {
		if ( selection == null ) { MainWindow.setStatusText( "Nothing selected." ); return; }
		if ( isCompPartSelected() ) {
			deleteComponentPart();
			return;
		}
		Command command;
		ArchitecturePresenter$ArchNetPresenter$NetCorner single = selection.getSingleCorner();
		if ( single != null ) {
			// A free corner is removed with a command that rejoins its lines. A locked corner goes
			// through the general delete instead.
			if ( !single.locked )
				command = new ArchitecturePresenter$DeleteNetCornerCommand( this, single );
			else {
				command = new ArchitecturePresenter$DeleteCommand( this );
				command.description = "delete net corner";
			}
		} else {
			command = new ArchitecturePresenter$DeleteCommand( this );
			command.description = "delete net(s) and/or component(s)";
		}
		if ( command.execute().isChanged() )
			pushCommand( command );
	}
/**
 * Deletes the whole component of a selected part instead of the part, otherwise like delete.
 */
    public final void ctrlDelete() {
		if ( selection == null ) { MainWindow.setStatusText( "Nothing selected." ); return; }
		// The selected part is replaced by its owning component, so delete() takes the component
		// route and not the part route.
		if ( selection.part != null ) {
			selection.components.add( selection.part.owner );
			selection.part = null;
		}
		delete();
	}
	public final void deleteComponentPart() {

		if ( mode != ArchitecturePresenter$Modes.SELECT ) return;

		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres = selection.getSelectedPart();
		if ( partPres == null ) { MainWindow.setStatusText( "No component part selected." ); return; }

		ArchitecturePresenter$ArchCompPresenter compPres = partPres.owner;

		// Removing the last part would leave an empty component, so the whole component is deleted
		// instead.
		if ( compPres.partPresenters.size() == 1 ) {
			// this deletes the owning component too
			Command delComp = new ArchitecturePresenter$DeleteCommand( this );
			delComp.description = "delete component";
			if ( delComp.execute().isChanged() )
				pushCommand( delComp );
			return;
		}

		Command delCompPart = new ArchitecturePresenter$DeleteComponentPartCommand( this, partPres );
		delCompPart.description = "delete component part";
		if ( delCompPart.execute().isChanged() )
			pushCommand( delCompPart );
	}
	public final void moveComponentPartAfter() {

		if ( mode != ArchitecturePresenter$Modes.SELECT ) return;

		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres = selection.getSelectedPart();
		if ( partPres == null ) { MainWindow.setStatusText( "No component part selected." ); return; }

		ArchitecturePresenter$ArchCompPresenter compPres = partPres.owner;

		if ( compPres.partPresenters.size() == 1 ) {
			MainWindow.setStatusText( "Component has only one part. Cannot move part." );
			return;
		}

		int oldIndex = compPres.partPresenters.indexOf( partPres );
		Command moveCompPart = new ArchitecturePresenter$MoveComponentPartCommand( this, partPres, oldIndex + 1 );
		// The result of execute is not checked before the command is pushed.
		moveCompPart.execute();
		moveCompPart.description = "move component part";
		pushCommand( moveCompPart );
	}
	public final void moveComponentPartBefore() {

		if ( mode != ArchitecturePresenter$Modes.SELECT ) return;

		ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres = selection.getSelectedPart();
		if ( partPres == null ) { MainWindow.setStatusText( "No component part selected." ); return; }

		ArchitecturePresenter$ArchCompPresenter compPres = partPres.owner;

		if ( compPres.partPresenters.size() == 1 ) {
			MainWindow.setStatusText( "Component has only one part. Cannot move part." );
			return;
		}

		int oldIndex = compPres.partPresenters.indexOf( partPres );
		Command moveCompPart = new ArchitecturePresenter$MoveComponentPartCommand( this, partPres, oldIndex - 1 );
		moveCompPart.execute();
		moveCompPart.description = "move component part";
		pushCommand( moveCompPart );
	}
	/**
	 * Converts the architecture into fault trees, saves them and activates the last one.
	 */
	public final void convertToFaultTree() {
		MainWindow.setStatusText( "" );

		CArchitecture modelArchitecture = (CArchitecture) model;
		ArrayList<CFaultTree> fts = modelArchitecture.convertToFaultTrees( Presenter.getFirstConversionOption(), Presenter.getSecondConversionOption() );
		if ( fts == null ) { MainWindow.setStatusText( "Error: fault tree(s) could not be created." ); return; }
		File packageDir = Presenter.getPackageDirectory( modelArchitecture.getPackage() );
		ProjectMemberPresenter presenter = null;
		// A fault tree that fails is reported and skipped. The last one that works becomes the
		// active presenter.
		for ( CFaultTree ft : fts ) {
            if ( ft.getStatus() != CProject.CreationStates.OK ) {
				TextOutput.addText( "Error: fault tree " + ft.getName() + " could not be created.",
									TextOutput.TextCategories.Error );
                continue;
			}
			// An existing presenter is reused and saved again, so converting again overwrites
			// earlier fault trees with the same name.
			presenter = Presenter.getPresenter( ft );
            if ( presenter == null ) {
				presenter = new FaultTreePresenter( ft, packageDir );
				if ( !presenter.fileReady ) {
					TextOutput.addText( "Error: fault tree " + ft.getName() + " could not be created.",
										TextOutput.TextCategories.Error );
					continue;
				}
				Presenter.registerPresenter( presenter );
			}
			presenter.save();
		}
		if ( presenter != null ) Presenter.setActivePresenter( presenter );
	}
	@Override
	public final void move( ProjectModelPresenter$Directions direction )	{
		if ( selection == null ) { return; }
		Point offset;
		switch ( direction ) {
			case UP:
				offset = new Point( upOffset );
				break;
			case DOWN:
				offset = new Point( downOffset );
				break;
			case LEFT:
				offset = new Point( leftOffset );
				break;
			case RIGHT:
				offset = new Point( rightOffset );
				break;
			default:
				return;
		}
		Point min = selection.getMinPoint();
		// The same lower bound of 10 used for dragging applies here. A key move that would push
		// any selected item below 10 is ignored entirely instead of being shortened.
		if ( offset.x < ( 10 - min.x ) ) return;
		if ( offset.y < ( 10 - min.y ) ) return;
		ArchitecturePresenter$MovePositionsCommand cmd = new ArchitecturePresenter$MovePositionsCommand( this, offset );
		EditReturn edR = cmd.execute();
		if ( edR.isChanged() ) {
			// consecutive moves of the same selection are merged into one command
			Command command = currentCommand();
			if ( command instanceof ArchitecturePresenter$MovePositionsCommand ) {
				ArchitecturePresenter$MovePositionsCommand cc = (ArchitecturePresenter$MovePositionsCommand) command;
				if ( cc.presenter == this && cc.selection == cmd.selection ) {
					cc.offset.x += offset.x;
					cc.offset.y += offset.y;
					return;
				}
			}
			pushCommand( cmd );
		}
	}
	final void rotate( ArchitecturePresenter$Rotations type )	{
		ArchitecturePresenter$ArchCompPresenter part = selection.getSelectedComponent();
		if ( part == null ) { return; }
		ArchitecturePresenter$RotateFlipCommand cmd = new ArchitecturePresenter$RotateFlipCommand( this, part, type );
		EditReturn edR = cmd.execute();
		if ( edR.isChanged() ) {
			pushCommand( cmd );
		}
	}
	final void flip( ArchitecturePresenter$Flips type )	{
		ArchitecturePresenter$ArchCompPresenter part = selection.getSelectedComponent();
		if ( part == null ) { return; }
		ArchitecturePresenter$RotateFlipCommand cmd = new ArchitecturePresenter$RotateFlipCommand( this, part, type );
		EditReturn edR = cmd.execute();
		if ( edR.isChanged() )
			pushCommand( cmd );
	}
    /**
	 * Moves given selection by offset, snapped to the grid.
	 * @param comps	Set of ArchCompPresenters to move
	 * @param corners	Set of Corners to move
	 * @param offset	Offset to go into
     */
    static void moveSelection( Set comps, Set corners, Point offset )	{
		// The offset is snapped to the grid, so moved corners stay on grid points.
		offset = getGridPointNextTo( offset.x, offset.y );
        Iterator compIt = comps.iterator();
        while ( compIt.hasNext() ) {
            ArchitecturePresenter$ArchCompPresenter comp = (ArchitecturePresenter$ArchCompPresenter) compIt.next();
            comp.move( offset.x, offset.y );
        }
        Iterator cornersIt = corners.iterator();
        while ( cornersIt.hasNext() ) {
            ArchitecturePresenter$NetNode corner = (ArchitecturePresenter$ArchNetPresenter$NetCorner) cornersIt.next();
            corner.posX += offset.x;
			corner.posY += offset.y;
        }
    }
	/**
	 * Tries to finish drawing a new net line by adding a line from the pending net line's end
	 * to the given newEnd, which belongs to the given secondNetPres (corner or pin).
	 * Case a) the pending net line's net is kept:
	 *		the second net is merged into it, the line is added and the pending net line is executed.
	 * Case b) the second net is kept:
	 *		a new net line command for the second net takes over the pending one's net and splits,
	 *		the old command is undone and the new one is executed.
	 * Otherwise the pending net line is undone.
	 * @param secondNetPres net that newEnd belongs to
	 * @param newEnd end node of the new line
	 */
	private void finishNetLine( ArchitecturePresenter$ArchNetPresenter secondNetPres, ArchitecturePresenter$NetNode newEnd ) {
		// This can ask the user and can clear pendingNetLine on cancel or on a loop, which is why
		// the null check follows.
		ArchitecturePresenter$ArchNetPresenter netPres = chooseNetToKeep( secondNetPres );
		if ( pendingNetLine == null ) return;	// operation was canceled
		if ( netPres == pendingNetLine.netPresenter ) {		// same net
			pendingNetLine.deadNetPresenter = secondNetPres;
			pendingNetLine.netPresenter.mergeFrom( secondNetPres );
			// mergeFrom moves the second net's nodes into the kept net. The corner is looked up
			// again by position so the line refers to the kept net's object and not to the dropped
			// net's.
			if ( newEnd instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner ) {		// ensure newEnd is new object
				newEnd = pendingNetLine.netPresenter.findCornerAt( new Point( newEnd.posX, newEnd.posY ) );
			}
			pendingNetLine.netPresenter.addLine( pendingNetLine.endNode, newEnd );
			pendingNetLine.endNode = newEnd;
			if ( pendingNetLine.execute().isChanged() ) {
				pushCommand( pendingNetLine );
				pendingNetLine = null;
			} else {
				pendingNetLine.unexecute();
				pendingNetLine = null;
			}
		} else if ( netPres == secondNetPres ) {
			// the pending net is merged into the second net
			ArchitecturePresenter$AddNetLineCommand currentAddLine = pendingNetLine;
			// A new command built on the second net replaces the pending one. It keeps the start
			// only when that start is a pin, and takes over both split commands so that undo still
			// reverses them.
			pendingNetLine = new ArchitecturePresenter$AddNetLineCommand( this, currentAddLine.startNode
					instanceof ArchitecturePresenter$ArchCompPresenter$Pin?(ArchitecturePresenter$ArchCompPresenter$Pin) currentAddLine.startNode:null, secondNetPres );
			pendingNetLine.firstSplit = currentAddLine.firstSplit;
			pendingNetLine.secondSplit = currentAddLine.secondSplit;
			// The split is cleared in the old command so that the unexecute below does not undo a
			// split that now belongs to the new command.
			currentAddLine.secondSplit = null;
			// The pending net is marked dead only if it was already in the model. A net created
			// just for this line has nothing to remove.
			if ( ((CArchitecture) model).containsNet( currentAddLine.netPresenter.net ) )
				pendingNetLine.deadNetPresenter = currentAddLine.netPresenter;
			pendingNetLine.netPresenter.mergeFrom( currentAddLine.netPresenter );
			ArchitecturePresenter$NetNode newStart;				// ensure newStart is new object
			if ( currentAddLine.endNode instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner )
				newStart = pendingNetLine.netPresenter.findCornerAt( new Point( currentAddLine.endNode.posX, currentAddLine.endNode.posY ) );
			else newStart = currentAddLine.endNode;
			pendingNetLine.netPresenter.addLine( newStart, newEnd );
			pendingNetLine.endNode = newEnd;
			// The old command is undone only after its net has been merged and its splits handed
			// over.
			currentAddLine.unexecute();
			EditReturn edR = pendingNetLine.execute();
			if ( edR.isChanged() ) {
				pushCommand( pendingNetLine );
				pendingNetLine = null;
			} else {
				pendingNetLine.unexecute();
				pendingNetLine = null;
			}
		} else {
			pendingNetLine.unexecute();
			pendingNetLine = null;
		}
	}
	/**
	 * Decides which net to keep when the pending net line connects to another net.
	 * Nets with a generated "net_" label are dropped first; otherwise the user is asked.
	 * @param netPres net to be connected
	 * @return net to keep, or null on a loop or when the user canceled.
	 */
	private ArchitecturePresenter$ArchNetPresenter chooseNetToKeep( ArchitecturePresenter$ArchNetPresenter netPres ) {
		if ( pendingNetLine == null ) return null;
		if ( netPres == pendingNetLine.netPresenter ) {
			// error, loop detected
			MainWindow.setStatusText( "Error: A net must not contain loops." );
			return null;
		}
		// Only a net that already exists in the model can be the one kept. A new net made for this
		// line always gives way to netPres.
		if ( ( (CArchitecture) model ).containsNet( pendingNetLine.netPresenter.net ) ) {
			// Nets whose labels start with "net_" are dropped first, before the user is asked. If
			// the new net's label has this prefix, the pending net is kept.
			if ( netPres.net.getLabel().startsWith( "net_" ) )
				return pendingNetLine.netPresenter;
			if ( pendingNetLine.netPresenter.net.getLabel().startsWith( "net_" ) )
				return netPres;
			String unloaded = pendingNetLine.netPresenter.net.getLabel();
			String unselected = netPres.net.getLabel();
			String[] options = new String[]{ unloaded, unselected };
			// which one to keep?
			int choice = JOptionPane.showOptionDialog(	Presenter.mainWindow,
					"Select which net to keep", "Combine two nets",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[0] );
			// Any other result, such as a closed dialog returning CLOSED_OPTION, cancels the whole
			// pending line.
			if ( choice == 0 ) return pendingNetLine.netPresenter;
			else if ( choice == 1 ) return netPres;
			// dialog canceled, cancel operation
			pendingNetLine.unexecute();
			pendingNetLine = null;
			return null;
		}
		return netPres;
	}
	/**
	 * <code>pin</code> is connected to <code>net</code> by setting <code>pin.owner.part</code>'s net.
	 * @param net to connect pin to.
	 * @param pin to connect to net.
	 * @return result of the connection, null for an unknown pin type.
	 */
	static EditReturn connectNetToPin( CNet net, ArchitecturePresenter$ArchCompPresenter$Pin pin ) {
		// The case order relies on the ordinal order of the pin type enum: input, then the two
		// output kinds. The true and false arguments tell the two output variants apart.
		switch ( pin.type.ordinal() ) {
			case 0:
				return ( (Input) pin.owner.part ).connectNetToInput( net );
			case 1:
				return ( (Output) pin.owner.part ).connectNetToOutput( net, true );
			case 2:
				return ( (Output) pin.owner.part ).connectNetToOutput( net, false );
			default:
				return null;
		}
	}
	@Override
	final IUndo registerGBEUndo( CGenericBasicEvent gbe ) {
		if ( isCompPartSelected() ) {
			ArchitecturePresenter$ArchCompPresenter$CompPartPresenter pp = selection.getSelectedPart();
			if ( pp == null ) return null;
			return pp.part.setGenericBasicEvent( gbe ).getUndo();
		}
		return null;
	}
	/**
	 * Sets whether parts with failure modes are marked.
 	 */
	public final void setMarkPartsWithFailureModes( boolean markFF )	{
		if ( markPartsWithFailureModes != markFF ) {
			markPartsWithFailureModes = markFF;
			updateGraphicsPanel();
		}
	}
	public final boolean getMarkPartsWithFailureModes() {
		return markPartsWithFailureModes;
	}
	public final void setShowOutputLevelAndInputFailureTypes( boolean showLevelTypes )	{
		if ( showOutputLevelAndInputFailureTypes != showLevelTypes ) {
			showOutputLevelAndInputFailureTypes = showLevelTypes;
			updateGraphicsPanel();
		}
	}
	public final boolean getShowOutputLevelAndInputFailureTypes() {
		return showOutputLevelAndInputFailureTypes;
	}
	public final void setShowFailureModes( boolean showFF ) {
		if ( showFailureModes != showFF ) {
			showFailureModes = showFF;
			updateGraphicsPanel();
		}
	}
	public final boolean getShowFailureModes() {
		return showFailureModes;
	}
	public final void setShowOutputFailureFunctions( boolean showFaFu ) {
		if ( showOutputFailureFunctions != showFaFu ) {
			showOutputFailureFunctions = showFaFu;
			updateGraphicsPanel();
		}
	}
	public final boolean getShowOutputFailureFunctions() {
		return showOutputFailureFunctions;
	}
	//############# ACCESSORS ###########################################################################################
	private boolean isCompPartSelected() {
		if ( selection == null ) return false;
		if ( selection.getSelectedPart() != null ) return true;
		return false;
	}
	final void selectNet( ArchitecturePresenter$ArchNetPresenter netPres ) {
		selection = new ArchitecturePresenter$SelectedObjects( this );
		if ( !netPres.lines.isEmpty() )
			selection.selectLine( netPres.lines.get( 0 ) );
	}
	final void selectOnlyComponent( ArchitecturePresenter$ArchCompPresenter compPres ) {
		selection = new ArchitecturePresenter$SelectedObjects( this );
		selection.addComponent( compPres );
	}
	final void selectComponentPart( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres ) {
		selection = new ArchitecturePresenter$SelectedObjects( this );
		selection.selectPart( partPres );
	}
	final void showComp( ArchitecturePresenter$ArchCompPresenter compPres ) {
		selectOnlyComponent( compPres );
	}
	final void showPart( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres ) {
		selectComponentPart( partPres );
	}
	final ArchitecturePresenter$ArchCompPresenter findComponentByIndex( int index ) {
		for ( ArchitecturePresenter$ArchCompPresenter comp : compPresenters ) {
			if ( comp.component.getIdxInArchitecture() == index ) return comp;
		}
		return null;
	}
	/**
	 * Finds the symbol library with the given name.
	 * @param hookName	Name of the symbol library.
	 * @return Found library, or the project's symbol library if name is null, empty or unknown.
	 */
	private static ArchSymbolFilePresenter findSymbolLibrary( String hookName ) {
		// A null, empty or unknown library name falls back to the project's own symbols, so this
		// method never returns an unrelated library.
		if ( hookName == null ) return projectSymbolFile;
		if ( hookName.isEmpty() ) return projectSymbolFile;
		for (ArchSymbolFilePresenter library : symbolLibraries) {
			if ( library.getSymLibName().equals( hookName ) )
				return library;
		}
		return projectSymbolFile;
	}
	/**
	 * Finds symbol with given name in given category from given symbol library.
	 * If isn't found, the symbol is searched for in the project's symbol lib.
	 * @param hookName	Name of symbol library.
	 * @param symbolName	Name of symbol searched for.
	 * @param symbolType	Category of symbol searched for.
	 * @return Found symbol or null when not found, even not in project's symbol lib.
	 */
	static ArchitectureSymbol findSymbol( String hookName, String symbolName, ArchitectureSymbol$SymbolTypes symbolType ) {
		ArchSymbolFilePresenter library = findSymbolLibrary( hookName );
		// A symbol missing from the chosen library is looked up by the same name and type in the
		// project library. A null result means neither library has it.
		if ( library == null ) return projectSymbolFile.findSymbol( symbolName, symbolType );
		ArchitectureSymbol symb = library.findSymbol( symbolName, symbolType );
		if ( symb == null ) return projectSymbolFile.findSymbol( symbolName, symbolType );
		return symb;
	}
	/**
	 * Get the grid point next to the given position.
	 * @param x		x coordinate of position
	 * @param y		y coordinate of position
	 * @return The next grid point position to x|y.
	 */
	public static Point getGridPointNextTo( int x, int y )
	{
		// Rounds each coordinate to a multiple of GRID_SIZE: a remainder below GRID_SIZE / 2 (2 for
		// GRID_SIZE 5) rounds toward zero, any other away from zero. So x = 6 gives 5, x = 7 gives
		// 10 (7 % 5 = 2 is not below 2) and x = 12 gives 15.
		Point gridPoint = new Point( 0, 0 );
		if ( x >= 0 ) {
			if ( ( x % GRID_SIZE ) < ( GRID_SIZE / 2 ) )
				gridPoint.x = ( x / GRID_SIZE ) * GRID_SIZE;
			else
				gridPoint.x = ( x / GRID_SIZE + 1 ) * GRID_SIZE;
		} else {
			// Java's % keeps the sign of the dividend, so negative inputs need their own branch.
			// For example, x = -6 gives -6 % 5 = -1, which is above -2, so the result is (-6 / 5)
			// * 5 = -5. And x = -8 gives -3, which is not above -2, so the result is (-1 - 1) * 5
			// = -10.
			if ( ( x % GRID_SIZE ) > ( -GRID_SIZE / 2 ) )
				gridPoint.x = ( x / GRID_SIZE ) * GRID_SIZE;
			else
				gridPoint.x = ( ( x / GRID_SIZE ) - 1 ) * GRID_SIZE;
		}
		if ( y >= 0 ) {
			if ( ( y % GRID_SIZE ) < ( GRID_SIZE / 2 ) )
				gridPoint.y = ( y / GRID_SIZE ) * GRID_SIZE;
			else
				gridPoint.y = ( y / GRID_SIZE + 1 ) * GRID_SIZE;
		} else {
			if ( ( y % GRID_SIZE ) > ( -GRID_SIZE / 2 ) )
				gridPoint.y = ( y / GRID_SIZE ) * GRID_SIZE;
			else
				gridPoint.y = ( ( y / GRID_SIZE ) - 1 ) * GRID_SIZE;
		}
		return gridPoint;
	}
	private ArchitecturePresenter$ArchCompPresenter findComponentAt( Point pos ) {
		for (ArchitecturePresenter$ArchCompPresenter c : compPresenters ) {
			if ( ( c.left <= pos.x ) && ( c.right >= pos.x ) && ( c.top <= pos.y ) && ( c.bottom >= pos.y ) ) return c;
		}
		return null;
	}
	private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter findComponentPartAt( Point pos ) {
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			for ( ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPres : compPres.partPresenters ) {
				if ( ( partPres.minX <= pos.x ) && ( partPres.maxX >= pos.x ) && ( partPres.minY <= pos.y ) && ( partPres.maxY >= pos.y ) ) return partPres;
			}
		}
		return null;
	}
	private ArchitecturePresenter$ArchCompPresenter$Pin findPinAt( Point pos ) {
		for ( ArchitecturePresenter$ArchCompPresenter compPres : compPresenters ) {
			ArchitecturePresenter$ArchCompPresenter$Pin pin = compPres.findPinAt( pos );
			if ( pin != null ) return pin;
		}
		return null;
	}
	private ArchitecturePresenter$ArchNetPresenter findNetOfPin( ArchitecturePresenter$ArchCompPresenter$Pin pin ) {
		CNet net = pin.getNet();
		if ( net == null ) return null;
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			if ( netPres.net == net ) return netPres;
		}
		return null;
	}
	private ArchitecturePresenter$ArchNetPresenter$NetCorner findNetCornerAt( Point pos ) {
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			ArchitecturePresenter$ArchNetPresenter$NetCorner corner = netPres.findCornerAt( pos );
			if ( corner != null ) return corner;
		}
		return null;
	}
	private ArchitecturePresenter$ArchNetPresenter$Line findNetLineAt( int x, int y ) {
		for ( ArchitecturePresenter$ArchNetPresenter netPres : netPresenters ) {
			ArchitecturePresenter$ArchNetPresenter$Line line = netPres.findLineAt( x, y );
			if ( line != null ) return line;
		}
		return null;
	}
}
