/*
 * Lets the user edit a Markov model as a graph of states on an 80 pixel grid, joined by edges that
 * each carry a generic basic event (GBE). Mouse handlers turn presses, drags and clicks into
 * selection, area selection, moves and the placing of new or pasted states and edges. The flags
 * addingState, addingEdge, pastingState and pastingEdge carry a menu action over to the next
 * click. Each model change goes through a nested command whose execute returns an EditReturn, and
 * the caller pushes it for undo depending on the code it gets. The selection, the static clipboard
 * and the GBE mark in savedIndex are read by drawing, the property panels and the menu enables.
 * Markov chains are imported from XML, and exported as XML by a SwingWorker that shares the
 * progress monitor.
 */
package presenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;

import model.CBasicEvent;
import model.CEvent;
import model.CGenericBasicEvent;
import model.CLiteralPairsList;
import model.CMarkovChains;
import model.CModel;
import model.Conversions;
import model.CPackage;
import model.CProject;
import model.CSystemModel;
import model.EditReturn;
import model.IUndo;
import model.IVisParams;
import model.IVisParamsLoader;
import model.markov.CEdge;
import model.markov.CMarkovModel;
import model.markov.CState;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import view.EdgePropertiesPanel;
import view.GraphicScrollPane;
import view.MainWindow;
import view.MarkovGraphicPanel;
import view.StatePropertiesPanel;
import view.TextOutput;
import model.markov.CMarkovModel$MarkovModelEvaluationModes;

/**
 * It is passed to CMarkovModel's constructor and to reload. Its loadVisParams turns node and edge
 * elements into visual parameters.
 */
public class MarkovPresenter extends SystemModelPresenter implements IVisParamsLoader {

    private static final Color darkGrayColor = Color.DARK_GRAY;
    private static final Color whiteColor = Color.WHITE;
    /**
     * Fixed palette for draw(). A selected state takes selectedColor and selectedFillColor ahead
     * of the occurrence-rate, unavailability and instantaneous styles.
     */
    private static final Color selectedColor = Color.BLUE;
    private static final Color blackColor = Color.BLACK;
    private static final Color markedColor = Color.BLUE;
    private static final Color negatedInstantaneousColor = new Color(0, 128, 0);
    private static final Color unavailabilityColor = new Color(128, 0, 128);
    private static final Color unavailabilityFillColor = new Color(255, 192, 255);
    private static final Color occurrenceRateColor = Color.RED;
    private static final Color occurrenceRateFillColor = new Color(255, 192, 192);
    private static final Color instantaneousColor = Color.LIGHT_GRAY;
    private static final Color instantaneousFillColor = Color.WHITE;
    private static final Color selectedFillColor = Color.LIGHT_GRAY;
    private static final Color probabilityTextColor = Color.LIGHT_GRAY;
    /**
     * Shared by every Markov presenter, so objects cut or copied in one Markov model can be pasted
     * into another. Cut and copy replace it, paste reads it, and clearStaticVariables resets it to
     * null.
     */
    private static MarkovPresenter$SelectedObjects clipboard = null;
    private MarkovGraphicPanel graphicPanel;
    /**
     * One edge panel serves all Markov presenters. updatePropertiesPanel passes it the presenter
     * and edge each time before showing it, while each presenter has its own state panel.
     */
    private static final EdgePropertiesPanel edgePropertiesPanel = new EdgePropertiesPanel();
    private StatePropertiesPanel statePropertiesPanel;
    private MMEvaluationPropertiesDialog evaluationDialog;
    /**
     * Current selection; null means nothing is selected. It is package-private so the command
     * classes can read and replace it. Area drags and ctrl/shift clicks build it up, and the
     * select helpers replace it.
     */
    MarkovPresenter$SelectedObjects selection;
    private MarkovPresenter.ExportTask exportTask;
    /**
     * Press position in unzoomed model coordinates. mousePressed sets it and a finished gesture
     * clears it; mouseReleased and mouseClicked do nothing while it is null.
     */
    private Point pressPoint;
    /**
     * Area-selection rectangle in model coordinates. It is non-null only while such a drag runs,
     * and draw outlines it.
     */
    private Rectangle selectionRectangle;
    /**
     * Offset from pressPoint while selected states are dragged. draw shows ghost states at each
     * position plus this offset, and mouseReleased snaps it to the grid before moving anything.
     */
    private Point dragOffset;
    /**
     * Placement modes: addingState or addingEdge make the next click place a state or pick an
     * edge's target, and the pasting flags say that the object comes from the clipboard.
     * updateEnables disables the menus while either adding flag is set, and reload and
     * lostActivePresenter clear all four.
     */
    private boolean addingEdge = false;
    private boolean addingState = false;
    private boolean pastingEdge = false;
    private boolean pastingState = false;
    /**
     * Display filters for no-forward edges, edges without restoration and common-cause edges. draw
     * and getEdgeAt apply the same tests, so a hidden edge cannot be clicked either.
     */
    private boolean showNoForward = true;
    private boolean showNoRestoration = true;
    private boolean showCommonCauseTransitions = true;
    /**
     * Static, so it applies to every Markov presenter. draw shows state probabilities and edge
     * value labels only while it is true.
     */
    private static boolean showProbabilities = true;

    /**
     * Builds a presenter for a model already in memory, backed by the file <model name>.mdg in the
     * given directory. The superclass sets fileReady. It is held false while this constructor runs
     * and set true only at the end, so an early exit leaves the presenter marked unusable.
     */
    public MarkovPresenter(CMarkovModel markovModel, File directory) {
        super(new File(directory, markovModel.getName() + ".mdg"), true);
        if (!this.fileReady) {
            return;
        }

        this.fileReady = false;
        this.model = markovModel;
        // A model with no states gets a starter pair. OK sits at (80,160) with p0 = 1 and no
        // contributions; FAIL sits at (400,160) with p0 = 0 and contributes to both occurrence
        // rate and unavailability. Both points are multiples of 80 already, so snapToGrid leaves
        // them unchanged.
        if (markovModel.getNStates() == 0) {
            CState state = new CState(markovModel);
            Point position = snapToGrid(new Point(80, 160));
            MarkovPresenter$StateVisParams params = new MarkovPresenter$StateVisParams(position);
            // Only the OK state gets a palette colour from GraphDraw; FAIL keeps whatever a new
            // StateVisParams starts with.
            params.color = GraphDraw.getColor(10);
            state.setVisParams(params);
            state.setName("OK");
            state.setP0(1.0D);
            state.setContribOccurrenceRate(false);
            state.setContribUnavailability(false);
            markovModel.addState(state);
            state = new CState(markovModel);
            position = snapToGrid(new Point(400, 160));
            state.setVisParams(new MarkovPresenter$StateVisParams(position));
            state.setName("FAIL");
            state.setP0(0.0D);
            state.setContribOccurrenceRate(true);
            state.setContribUnavailability(true);
            markovModel.addState(state);
        }

        // The view is built once the model has its states, and the presenter then listens to both
        // the project and the model for changes.
        this.graphicScrollPane = new GraphicScrollPane(this);
        this.graphicPanel = new MarkovGraphicPanel(this);
        this.graphicScrollPane.setViewComponent(this.graphicPanel);
        this.statePropertiesPanel = new StatePropertiesPanel(this);
        this.getProject().addChangeListener(this);
        this.model.addChangeListener(this);

        // Drawing and hit-testing need StateVisParams on every state, so a state without them is
        // given the position (160,160).
        for (int stateIndex = 0; stateIndex < markovModel.getNStates(); ++stateIndex) {
            CState state;
            if (!((state = markovModel.getState(stateIndex)).getVisParams() instanceof MarkovPresenter$StateVisParams)) {
                Point defaultPosition = new Point(160, 160);
                state.setVisParams(new MarkovPresenter$StateVisParams(defaultPosition));
            }

            MarkovPresenter$StateVisParams visParams = (MarkovPresenter$StateVisParams) state.getVisParams();
            // A state that shares its spot with another moves to the first free grid point on the
            // diagonal. For example, if (80,80) is taken and (160,160) is free, step ends at 2 and
            // the state goes to (160,160).
            if (!this.isPositionFree(visParams.position, state)) {
                // search a free grid position along the diagonal
                int step;
                for (step = 1; !this.isPositionFree(new Point(step * 80, step * 80), state); ++step) {
                }

                visParams.position = new Point(step * 80, step * 80);
            }
        }

        this.fileReady = true;
    }

    /**
     * Builds a presenter by reading its model from an existing file. fileReady stays false on
     * every failure: unreadable XML, or a model whose creation status is not OK.
     */
    public MarkovPresenter(File file) {
        super(file, false);
        if (!this.fileReady) {
            return;
        }

        this.fileReady = false;
        Element element;
        if ((element = Presenter.readXmlElement(this.file)) == null) {
            return;
        }

        String packageName;
        // A file directly in the project directory belongs to the package named after the project;
        // otherwise the parent directory's name is the package name.
        if (file.getParentFile().equals(Presenter.getProjectDirectory())) {
            packageName = this.getProject().getProjectName();
        } else {
            packageName = file.getParentFile().getName();
        }

        CPackage modelPackage = this.getProject().getPackage(packageName);
        String modelName = file.getName();
        // The model name is the file name without its extension, so Pump.mdg gives Pump.
        modelName = modelName.substring(0, modelName.lastIndexOf("."));
        this.model = new CMarkovModel(modelPackage, element, modelName, this);
        if (this.model == null) {
            return;
        }

        if (this.model.getStatus() != CProject.CreationStates.OK) {
            return;
        }

        // The model joins its package only after it has loaded with OK status, so a failed load
        // adds nothing to the package.
        modelPackage.addModel(this.model);
        this.graphicScrollPane = new GraphicScrollPane(this);
        this.graphicPanel = new MarkovGraphicPanel(this);
        this.graphicScrollPane.setViewComponent(this.graphicPanel);
        this.statePropertiesPanel = new StatePropertiesPanel(this);
        this.getProject().addChangeListener(this);
        this.model.addChangeListener(this);
        this.fileReady = true;
    }

    @Override
    public final String getFileNameExtension() {
        return "mdg";
    }

    @Override
    public String getPresenterTypeDialogString() {
        return "Markov model";
    }

    @Override
    public Icon getIcon() {
        return new ImageIcon(MarkovPresenter.class.getResource("/view/resources/markov_icon.png"));
    }

    /**
     * Rereads the model from its file and drops any edits. The model's changed flag and unsaved
     * are cleared before reading. On success the selection and all four placement flags are reset,
     * so nothing still points at objects from before the reload.
     */
    @Override
    final boolean reload() {
        super.reload();
        if (!(this.model instanceof CMarkovModel)) {
            return false;
        } else {
            CMarkovModel markovModel;
            (markovModel = (CMarkovModel) this.model).clearChanged();
            this.unsaved = false;
            Element element;
            // A missing or unreadable file, or a model that rejects the element, returns false
            // without touching the selection or the flags.
            if ((element = Presenter.readXmlElement(this.file)) == null) {
                return false;
            } else if (!markovModel.reload(element, this)) {
                return false;
            } else {
                this.clearSelection();
                this.updateUndoRedoTooltips();
                this.addingEdge = false;
                this.addingState = false;
                this.pastingEdge = false;
                this.pastingState = false;
                return true;
            }
        }
    }

    /**
     * Imports Markov chains from a chosen .mch XML file into this model and lays out every state
     * again in a single column.
     */
    public void importMarkovChains() {
        MainWindow.setStatusText("");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Markov chain files", new String[]{"mch"});
        JFileChooser chooser = new JFileChooser() {
            @Override
            public void approveSelection() {
                // Refuses an existing file only when the chooser runs as dialog type 1
                // (JFileChooser.SAVE_DIALOG); otherwise the choice goes through.
                if (this.getSelectedFile().exists() && this.getDialogType() == 1) {
                    String message = "<html>The file <b>" + this.getSelectedFile().getAbsolutePath() + "</b> does already exist.<br>You cannot overwrite it.</html>";
                    JOptionPane.showMessageDialog(this, message, "Input Error", 0);
                } else {
                    super.approveSelection();
                }
            }
        };
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setCurrentDirectory(Presenter.getProjectDirectory());
        // showDialog returns 0 (APPROVE_OPTION) when a file was accepted; cancel and errors end
        // the import.
        if (chooser.showDialog(Presenter.mainWindow, "Import Markov chains") != 0) {
            return;
        }

        String absolutePath = chooser.getSelectedFile().getAbsolutePath();
        SAXBuilder builder = new SAXBuilder();
        // External general and parameter entities and the loading of external DTDs are switched
        // off, so the parser does not pull in outside entity or DTD content.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        Document document;
        try {
            // Unparsable XML and unopenable files are reported in the text output and end the
            // import with the model untouched.
            document = builder.build(absolutePath);
        } catch (JDOMException e) {
            TextOutput.addText("Error importing chains: Cannot interpret content in XML file.\n" + e.toString(), TextOutput.TextCategories.Error);
            return;
        } catch (IOException e) {
            TextOutput.addText("Error importing chains: Cannot open file.\n" + e.toString(), TextOutput.TextCategories.Error);
            return;
        }

        Element rootElement = document.getRootElement();
        Element literalsElement;
        // The root must hold a UnifiedLiteralsList child in the project namespace. The literals
        // are built against this model's package.
        if ((literalsElement = rootElement.getChild("UnifiedLiteralsList", CProject.getProjectNamespace())) == null) {
            MainWindow.setStatusText("XML file doesn't contain unified literals list. Import aborted.");
        } else {
            CMarkovModel markovModel = (CMarkovModel) this.model;
            CLiteralPairsList literals = new CLiteralPairsList(markovModel.getPackage(), literalsElement, CProject.getProjectNamespace());
            // An empty literal list, or an empty chain set built from the MarkovChains child, ends
            // the import without a message.
            if (literals.size() == 0) {
                return;
            }

            Element chainsElement = rootElement.getChild("MarkovChains", CProject.getProjectNamespace());
            CMarkovChains chains;
            if ((chains = new CMarkovChains(literals, chainsElement, CProject.getProjectNamespace())).size() == 0) {
                return;
            }

            // A failed createChains only sets a status message; the mode switch and the new layout
            // below still run.
            if (!markovModel.createChains(chains)) {
                MainWindow.setStatusText("Importing chains has not been successful.");
            }

            markovModel.setMarkovModelMode(CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE);

            // Imported states are stacked in one column at x = 80, each 80 pixels below the last:
            // state 0 goes to (80,0) and state 3 to (80,240). Any existing visual parameters are
            // replaced.
            for (int stateIndex = 0; stateIndex < markovModel.getNStates(); ++stateIndex) {
                CEvent state = markovModel.getState(stateIndex);
                Point position = new Point(80, stateIndex * 80);
                state.setVisParams(new MarkovPresenter$StateVisParams(position));
            }

            // The import pushes no command and changes no selection, so the menus, drawing and
            // properties are refreshed here directly.
            this.updateEnables();
            this.updateGraphicsPanel();
            this.updatePropertiesPanel();
        }
    }

    /**
     * Both XML hooks are empty: this presenter adds nothing of its own to the XML output.
     */
    @Override
    final void prepareXmlExport() {
    }

    @Override
    final void writeXmlContent(Element element) {
    }

    /**
     * Resets the clipboard that all Markov presenters share.
     */
    @Override
    final void clearStaticVariables() {
        clipboard = null;
    }

    /**
     * Stores the press in model coordinates by dividing by the zoom: a press at (200,100) with
     * zoom 2.0 is stored as (100,50). Nothing else happens until the mouse moves, is released or
     * clicks.
     */
    public void mousePressed(MouseEvent event) {
        this.pressPoint = new Point((int) (event.getX() / this.zoom), (int) (event.getY() / this.zoom));
    }

    public void mouseReleased(MouseEvent event) {
        // Ignored while a state or edge is being placed, because the click that follows handles
        // that.
        if (!this.addingState && !this.addingEdge && this.pressPoint != null) {
            Point releasePoint = new Point((int) (event.getX() / this.zoom), (int) (event.getY() / this.zoom));
            // A press and release less than 2 units apart count as a click. The gesture fields are
            // dropped but pressPoint is kept, because mouseClicked needs it and clears it itself.
            if (this.pressPoint.distance(releasePoint) < 2.0D) {
                this.selectionRectangle = null;
                this.dragOffset = null;
                return;
            }

            // Runs the drag logic once more with the release point, so the rectangle or offset
            // match where the mouse ended.
            this.mouseDragged(event);
            // Area selection takes a state when its centre lies in the rectangle. It takes an
            // outgoing edge of that state only when the target's centre lies there too, so edges
            // leaving the area are left out. The GBE mark in savedIndex is cleared.
            if (this.selectionRectangle != null) {
                this.selection = new MarkovPresenter$SelectedObjects(this);
                for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
                    IVisParams visParams;
                    if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams
                            && this.selectionRectangle.contains(((MarkovPresenter$StateVisParams) visParams).position)) {
                        this.selection.addState(state);
                        savedIndex = -1;
                        Iterator iterator = ((CMarkovModel) this.model).getEdgesFrom(state).iterator();

                        while (iterator.hasNext()) {
                            CEdge edge = (CEdge) iterator.next();
                            IVisParams targetParams;
                            if ((targetParams = edge.getTarget().getVisParams()) instanceof MarkovPresenter$StateVisParams
                                    && this.selectionRectangle.contains(((MarkovPresenter$StateVisParams) targetParams).position)) {
                                this.selection.addEdge(edge);
                            }
                        }
                    }
                }

                // An area with no state centre in it ends with no selection, not an empty one.
                if (this.selection.isEmpty()) {
                    this.clearSelection();
                }
            } else if (this.dragOffset != null) {
                if (this.selection == null) {
                    return;
                }

                // A lone edge has no position of its own, so dragging it is refused.
                if (this.hasSingleEdgeSelected()) {
                    MainWindow.setStatusText("Cannot move edge. Use cut and paste.");
                    return;
                }

                // The offset is snapped per coordinate. A drag of (130,-35) becomes (160,0): 130
                // lies 50 past 80 and rounds up, and -35 lies within 40 of 0.
                this.dragOffset = snapToGrid(this.dragOffset);
                MarkovPresenter.MovePositionsCommand command;
                // A copy of the state list is passed, so later selection changes do not alter the
                // command. It is pushed for undo only when a state actually moved.
                if ((command = new MarkovPresenter.MovePositionsCommand(this, new ArrayList<>(this.selection.states), this.dragOffset)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }

            // Each drag gesture ends here: all three gesture fields are cleared and everything is
            // refreshed.
            this.pressPoint = null;
            this.selectionRectangle = null;
            this.dragOffset = null;
            this.updateEverything();
        }
    }

    /**
     * Handles a click in model coordinates. A null pressPoint means the release already finished a
     * drag, so the click is dropped. The cases are tested in this order: placing a state, choosing
     * an edge target, plain selection, ctrl/shift toggling, then double-click navigation.
     */
    public void mouseClicked(MouseEvent event) {
        if (this.pressPoint == null) {
            return;
        }

        int x = (int) (event.getX() / this.zoom);
        int y = (int) (event.getY() / this.zoom);
        if (this.addingState) {
            // The mode is left before anything can fail, so every exit below returns to normal
            // editing with the menus enabled again.
            this.addingState = false;
            this.updateEnables();
            CMarkovModel markovModel = (CMarkovModel) this.model;
            CState state;
            if (this.pastingState) {
                this.pastingState = false;
                // Placing by paste needs exactly one state in the clipboard. The placed state is a
                // duplicate of it, made owned by this model.
                if (clipboard == null) {
                    MainWindow.setStatusText("No event saved by 'cut' or 'copy'.");
                    this.pressPoint = null;
                    this.updateEverything();
                    return;
                }

                if (clipboard.states.size() != 1) {
                    MainWindow.setStatusText("None or multiple events saved by 'cut' or 'copy'.");
                    this.pressPoint = null;
                    this.updateEverything();
                    return;
                }

                state = ((CState) clipboard.states.get(0)).duplicate();
                state.setOwningModel(this.model);
            } else {
                state = new CState(markovModel);
            }

            // The click is snapped to the nearest grid point, and no state may already sit there.
            // Passing null means no state is excused from that test.
            Point position = snapToGrid(new Point(x, y));
            if (this.isPositionFree(position, (CState) null)) {
                IVisParams visParams;
                // A duplicated state that already has StateVisParams keeps them, colour included;
                // only its position is replaced.
                if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                    ((MarkovPresenter$StateVisParams) visParams).position = position;
                } else {
                    state.setVisParams(new MarkovPresenter$StateVisParams(position));
                }

                MarkovPresenter.AddStateCommand command;
                if ((command = new MarkovPresenter.AddStateCommand(this, state)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            } else {
                MainWindow.setStatusText("Position not free. Please select an other position.");
            }
        } else if (this.addingEdge) {
            CState state;
            if ((state = this.getStateAt(x, y)) == null) {
                this.finishAddEdge((CState) null);
            } else {
                this.finishAddEdge(state);
            }
        } else if (event.getClickCount() == 1 && !event.isShiftDown() && !event.isControlDown()) {
            CState state;
            CEdge edge;
            if ((state = this.getStateAt(x, y)) != null) {
                this.selectState(state);
            } else if ((edge = this.getEdgeAt(x, y)) != null) {
                this.selectEdge(edge);
            } else {
                this.selectEdge((CEdge) null);
            }
        } else if (event.getClickCount() == 1 && (event.isShiftDown() || event.isControlDown())) {
            if (this.selection == null) {
                this.selection = new MarkovPresenter$SelectedObjects(this);
            }

            CState state = this.getStateAt(x, y);
            CEdge edge = this.getEdgeAt(x, y);
            // Removal is tested before addition, so a second ctrl-click on the same state
            // deselects it. An edge is removed only when no state lies under the cursor.
            if (this.selection.states.contains(state)) {
                this.selection.states.remove(state);
            } else if (state == null && this.selection.edges.contains(edge)) {
                this.selection.edges.remove(edge);
            } else if (state != null) {
                this.selection.states.add(state);
            } else if (edge != null) {
                // An edge can be added to a selection that is not empty only when both of its
                // end states are selected. This keeps multi-object selections closed for
                // copy/paste. A single edge with nothing else selected is still allowed.
                if (!this.selection.isEmpty() && (!this.selection.states.contains(edge.getSource()) || !this.selection.states.contains(edge.getTarget()))) {
                    MainWindow.setStatusText("Please select both end states of the edge before selecting the edge itself.");
                } else {
                    this.selection.addEdge(edge);
                }
            }
        } else {
            // A double-click on an edge whose GBE links to another system model makes that model's
            // presenter active and returns at once, before the refresh below.
            CBasicEvent clickedEvent;
            CSystemModel linkedSystemModel;
            if (event.getClickCount() == 2 && (clickedEvent = this.getEdgeAt(x, y)) != null && clickedEvent.isLink()
                    && (linkedSystemModel = clickedEvent.getGenericBasicEvent().getLinkedSystemModel()) != null) {
                Presenter.setActivePresenter(Presenter.getPresenter(linkedSystemModel));
                return;
            }
        }

        // pressPoint is cleared so that a release without a new press is ignored.
        this.pressPoint = null;
        this.updateEverything();
    }

    /**
     * Turns the first drag movement into a gesture, then keeps it up to date. An existing
     * rectangle or offset is simply updated, and without a selection the drag draws a rectangle.
     * With a selection, pressing on a selected state or edge starts a move, and pressing anywhere
     * else starts a new rectangle.
     */
    public void mouseDragged(MouseEvent event) {
        if (!this.addingState && !this.addingEdge && this.pressPoint != null) {
            int x = (int) (event.getX() / this.zoom);
            int y = (int) (event.getY() / this.zoom);
            if (this.selectionRectangle != null) {
                // The rectangle is built from the press and current points: press (100,50) and
                // current (40,90) give x = 40, y = 50, width 60 and height 40.
                this.selectionRectangle = new Rectangle(Math.min(this.pressPoint.x, x), Math.min(this.pressPoint.y, y), Math.abs(this.pressPoint.x - x), Math.abs(this.pressPoint.y - y));
            } else if (this.dragOffset != null) {
                // dragOffset is changed in place, which is why MovePositionsCommand copies the
                // offset it is given.
                this.dragOffset.x = x - this.pressPoint.x;
                this.dragOffset.y = y - this.pressPoint.y;
            } else if (this.selection == null) {
                this.selectionRectangle = new Rectangle(Math.min(this.pressPoint.x, x), Math.min(this.pressPoint.y, y), Math.abs(this.pressPoint.x - x), Math.abs(this.pressPoint.y - y));
            } else {
                // Hits are tested at the press point, not the current point, so the gesture
                // depends on where the drag began.
                CState pressedState = this.getStateAt(this.pressPoint.x, this.pressPoint.y);
                CEdge pressedEdge = this.getEdgeAt(this.pressPoint.x, this.pressPoint.y);
                if (!this.selection.states.contains(pressedState) && !this.selection.edges.contains(pressedEdge)) {
                    this.selectionRectangle = new Rectangle(Math.min(this.pressPoint.x, x), Math.min(this.pressPoint.y, y), Math.abs(this.pressPoint.x - x), Math.abs(this.pressPoint.y - y));
                } else {
                    this.dragOffset = new Point(x - this.pressPoint.x, y - this.pressPoint.y);
                }
            }

            this.updateGraphicsPanel();
        }
    }

    /**
     * Reacts to each edit of the description field of the single selected state and folds a run of
     * typing into one undo step.
     */
    public void setStateDescription(DocumentEvent event) {
        String text = "";

        try {
            // The whole document text is read, not just the part the event changed.
            text = event.getDocument().getText(0, event.getDocument().getLength());
        } catch (BadLocationException e) {
            // an unreadable document is treated as empty text
        }

        if (this.hasSingleStateSelected()) {
            CState state = (CState) this.selection.states.get(0);
            // The old description must be read before execute, which overwrites it.
            String oldDescription = state.getDescription(Presenter.getSelectedLanguageString());
            MarkovPresenter.ChangeStateDescriptionCommand command;
            // The command returns CHANGED_NO_UNDO when the text really changed; any other result
            // leaves the undo stack alone.
            if ((command = new MarkovPresenter.ChangeStateDescriptionCommand(this, state, text)).execute().code == EditReturn.Editcodes.CHANGED_NO_UNDO) {
                Command lastCommand;
                MarkovPresenter.ChangeStateDescriptionCommand lastDescriptionCommand;
                // successive typing in the same state's description is merged into one undo step
                if ((lastCommand = this.currentCommand()) instanceof MarkovPresenter.ChangeStateDescriptionCommand
                        && (lastDescriptionCommand = (MarkovPresenter.ChangeStateDescriptionCommand) lastCommand).presenter == this
                        && lastDescriptionCommand.state == state) {
                    // The new command is dropped rather than pushed. The topmost command keeps the
                    // oldDescription it was pushed with and takes the latest text.
                    lastDescriptionCommand.description = text;
                    return;
                }

                // A new run of typing starts here: the command gets the description read before
                // execute and goes on the undo stack.
                command.oldDescription = oldDescription;
                this.pushCommand(command);
            }
        }
    }

    @Override
    public void lostActivePresenter() {
        this.addingEdge = false;
        this.addingState = false;
        this.pastingEdge = false;
        this.pastingState = false;
    }

    /**
     * Each display filter setter stores the flag and repaints. No command is made, so filter
     * changes are not on the undo stack.
     */
    public void setShowNoForward(boolean show) {
        this.showNoForward = show;
        this.updateGraphicsPanel();
    }

    public boolean isShowNoForward() {
        return this.showNoForward;
    }

    public void setShowNoRestoration(boolean show) {
        this.showNoRestoration = show;
        this.updateGraphicsPanel();
    }

    public boolean isShowNoRestoration() {
        return this.showNoRestoration;
    }

    public void setShowCommonCauseTransitions(boolean show) {
        this.showCommonCauseTransitions = show;
        this.updateGraphicsPanel();
    }

    public boolean isShowCommonCauseTransitions() {
        return this.showCommonCauseTransitions;
    }

    @Override
    public Component getGraphicComponent() {
        return this.graphicScrollPane;
    }

    /**
     * Width needed for the drawing. For each state it takes the larger of the circle's right edge
     * and half the name's width at font size 11, then adds a 50 pixel margin. A state at x = 400
     * with a name 100 pixels wide yields max(400 + stateRadius, 450) + 50.
     */
    @Override
    public int getWidth100() {
        int width = 0;
        for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
            CEvent event = state;
            IVisParams visParams;
            if ((visParams = event.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                int x = ((MarkovPresenter$StateVisParams) visParams).position.x;
                int textWidth = GraphDraw.getTextWidth(event.getName(), 11.0F);
                if (width < x + GraphDraw.stateRadius) {
                    width = x + GraphDraw.stateRadius;
                }

                if (width < x + textWidth / 2) {
                    width = x + textWidth / 2;
                }
            }
        }

        return width + 50;
    }

    /**
     * Height needed for the drawing: the lowest state centre plus stateRadius and a 50 pixel
     * margin. As in the width, states without StateVisParams are ignored.
     */
    @Override
    public int getHeight100() {
        int height = 0;
        for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
            IVisParams visParams;
            if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                int y = ((MarkovPresenter$StateVisParams) visParams).position.y;
                if (height < y) {
                    height = y;
                }
            }
        }

        return height + 50 + GraphDraw.stateRadius;
    }

    /**
     * Callback for the colour chooser. suppressEvents is true while panels and menus are
     * refreshed, so a colour set by code does not become a command. The change is pushed only on
     * CHANGED_NO_UNDO, which ChangeColorCommand returns for a real change.
     */
    public void colorChanged(Color color) {
        if (this.suppressEvents) {
            return;
        }

        if (!this.hasSingleStateSelected()) {
            return;
        }

        MarkovPresenter.ChangeColorCommand command;
        EditReturn editReturn;
        MainWindow.setStatusText((editReturn = (command = new MarkovPresenter.ChangeColorCommand(this, color)).execute()).text);
        if (editReturn.code == EditReturn.Editcodes.CHANGED_NO_UNDO) {
            this.pushCommand(command);
        }
    }

    /**
     * Background colour of the one selected state, for the colour chooser. It is white when the
     * selection is not exactly one state or that state has no StateVisParams; selected edges do
     * not count.
     */
    public Color getSelectedStateBgColor() {
        IVisParams visParams;
        return this.selection != null && this.selection.states != null && this.selection.states.size() == 1 && (visParams = ((CState) this.selection.states.get(0)).getVisParams()) instanceof MarkovPresenter$StateVisParams ? ((MarkovPresenter$StateVisParams) visParams).color : Color.WHITE;
    }

    /**
     * Lets the user pick another Markov model as reference, then renames and repositions this
     * model's states after it in one undoable step.
     */
    public void adjustStatesToOtherModel() {
        MarkovPresenter referencePresenter = null;
        ArrayList presenters = Presenter.getMarkovPresenters();
        // The array has one slot fewer than the presenter list because this presenter is left out
        // of it.
        String[] memberNames = new String[presenters.size() - 1];
        int nameIndex = 0;

        for (MarkovPresenter presenter : (ArrayList<MarkovPresenter>) presenters) {
            ProjectMemberPresenter memberPresenter;
            if ((memberPresenter = presenter) != this) {
                memberNames[nameIndex] = memberPresenter.getMemberName();
                ++nameIndex;
            }
        }

        String selectedName;
        // A cancelled dialog returns null, which ends the action, as does an empty name. Otherwise
        // the reference is found by member name.
        if ((selectedName = (String) JOptionPane.showInputDialog(Presenter.mainWindow, "Please select the Markov model, whose positions shall be used as reference:", "Select Reference Model Dialog", -1, (Icon) null, memberNames, memberNames[0])) == null) {
            return;
        }

        if (selectedName.isEmpty()) {
            return;
        }

        for (MarkovPresenter presenter : (ArrayList<MarkovPresenter>) presenters) {
            if (presenter.getMemberName().equals(selectedName)) {
                referencePresenter = presenter;
                break;
            }
        }

        if (referencePresenter == null) {
            return;
        }

        // Names are adjusted before positions because copyStatePositionsFrom matches states by
        // name. Being one MultiCommand, both are undone together.
        MultiCommand command = new MultiCommand(this, "adjust state names and positions.");
        command.addCommand(new MarkovPresenter.AdjustStateNamesCommand(this, referencePresenter));
        command.addCommand(new MarkovPresenter.AdjustStatePositionsCommand(this, referencePresenter));
        if (command.execute().code == EditReturn.Editcodes.CHANGED) {
            this.pushCommand(command);
        }
    }

    /**
     * Copies positions from the reference by state name, then pushes each unmatched state right in
     * 80 pixel steps until its spot is free. Matched states get new Point copies, so neither model
     * holds a Point of the other. For example, an unmatched state at (160,160) that collides tries
     * (240,160), then (320,160), and so on.
     */
    final void copyStatePositionsFrom(MarkovPresenter referencePresenter) {
        List states = ((CMarkovModel) this.model).getStates();
        ArrayList unmatchedStates = new ArrayList<>(states);

        int stateIndex;
        for (stateIndex = states.size() - 1; stateIndex >= 0; --stateIndex) {
            String name = ((CState) states.get(stateIndex)).getName();
            CEvent referenceState;
            if ((referenceState = ((CMarkovModel) referencePresenter.model).getState(name)) != null) {
                IVisParams referenceParams = referenceState.getVisParams();
                IVisParams ownParams = ((CState) states.get(stateIndex)).getVisParams();
                if (referenceParams instanceof MarkovPresenter$StateVisParams && ownParams instanceof MarkovPresenter$StateVisParams) {
                    ((MarkovPresenter$StateVisParams) ownParams).position = new Point(((MarkovPresenter$StateVisParams) referenceParams).position);
                    unmatchedStates.remove(states.get(stateIndex));
                }
            }
        }

        // Unmatched states are moved by changing their own Point in place, which is why
        // AdjustStatePositionsCommand keeps copies of the old positions.
        for (stateIndex = unmatchedStates.size() - 1; stateIndex >= 0; --stateIndex) {
            CState state;
            IVisParams visParams;
            if ((visParams = (state = (CState) unmatchedStates.get(stateIndex)).getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                Point position = ((MarkovPresenter$StateVisParams) visParams).position;

                while (!this.isPositionFree(position, state)) {
                    position.x += 80;
                }
            }
        }
    }

    /**
     * savedIndex > 0 means a GBE is marked. The selection is then kept only if it is the single
     * edge carrying that GBE, and is dropped otherwise.
     */
    @Override
    void adjustSelectionToMarkedGBE() {
        if (savedIndex > 0) {
            if (this.hasSingleEdgeSelected()) {
                if (((CEdge) this.selection.edges.get(0)).getGenericBasicEvent().getID() != savedIndex) {
                    this.clearSelection();
                }
            } else if (this.selection != null) {
                this.clearSelection();
            }
        }
    }

    /**
     * The GBE passed in is not used here. The mark in savedIndex decides what stays selected, and
     * the properties panel is refreshed afterwards.
     */
    @Override
    void setSelectedGBE(CGenericBasicEvent genericBasicEvent) {
        this.adjustSelectionToMarkedGBE();
        this.updatePropertiesPanel();
    }

    /**
     * Returns the GBE of the single selected edge, or null for any other selection.
     */
    @Override
    CGenericBasicEvent getSelectedGBE() {
        if (this.hasSingleEdgeSelected()) {
            return ((CEdge) this.selection.edges.get(0)).getGenericBasicEvent();
        }
        return null;
    }

    /**
     * Refreshes all menus for the current mode and selection. suppressEvents is set meanwhile so
     * that menu updates do not trigger edit handlers.
     */
    @Override
    void updateEnables() {
        this.suppressEvents = true;
        Presenter.mainWindow.updateZoomMenu(true);
        // While a placement is pending, every menu is disabled and the status line says what to
        // click.
        if (this.addingEdge) {
            Presenter.mainWindow.disableAll();
            MainWindow.setStatusText("Please click target state ...");
        } else if (this.addingState) {
            Presenter.mainWindow.disableAll();
            MainWindow.setStatusText("Please click where new state shall be placed ...");
        } else {
            Presenter.mainWindow.updateFileMenu(true, true, true, true, true, true, true, true, true, true, true);
            boolean stateSelected = false;
            boolean otherModelsAvailable = false;
            boolean cutEnabled = false;
            boolean copyEnabled = false;
            boolean pasteEnabled = false;
            boolean moveEnabled = false;
            boolean colorEnabled = false;
            boolean positionEnabled = false;
            if (this.hasSingleStateSelected()) {
                stateSelected = true;
            }

            if (Presenter.getMarkovPresenters().size() >= 2) {
                otherModelsAvailable = true;
            }

            if (this.selection != null && !this.selection.isEmpty()) {
                cutEnabled = true;
                copyEnabled = true;
            }

            // Paste is offered when the clipboard holds a state, or holds exactly one edge while
            // one state is selected as its source. A clipboard with several edges and no state
            // leaves paste disabled.
            if (clipboard != null) {
                if (clipboard.states.size() > 0) {
                    pasteEnabled = true;
                } else if (clipboard.edges.size() == 1 && this.hasSingleStateSelected()) {
                    pasteEnabled = true;
                }
            }

            // Because && binds tighter than ||, this reads: one state selected, or a selection
            // that is not a single edge. Either case enables moving, positioning and colouring.
            if (this.hasSingleStateSelected() || this.selection != null && !this.hasSingleEdgeSelected()) {
                moveEnabled = true;
                positionEnabled = true;
                colorEnabled = true;
            }

            // A model with two or fewer states counts as minimal for the edit menu.
            boolean minimalModel = ((CMarkovModel) this.model).getNStates() <= 2;
            Presenter.mainWindow.updateEditMenuMarkov(hasUndo(), hasRedo(), stateSelected, true, otherModelsAvailable, minimalModel, cutEnabled, copyEnabled, pasteEnabled, moveEnabled, colorEnabled, positionEnabled);
            // Calculation and export items need valid values. Some also need a transient model,
            // and one export needs a final model to exist.
            Presenter.mainWindow.updateCalcMenuMarkov(true, ((CMarkovModel) this.model).isValuesValid(), ((CMarkovModel) this.model).isValuesValid() && ((CMarkovModel) this.model).isTransient());
            Presenter.mainWindow.updateExportMenuMarkov(true, ((CMarkovModel) this.model).isValuesValid() && ((CMarkovModel) this.model).isTransient(), true, ((CMarkovModel) this.model).getFinalModel() != null, true);
            Presenter.mainWindow.updateGBEMenu(true, this.hasSingleEdgeSelected(), this.hasSingleEdgeSelected());
        }

        this.suppressEvents = false;
    }

    /**
     * Shows the panel that matches the selection: the shared edge panel for a single edge, this
     * presenter's state panel for a single state, and otherwise the model's own panel beside the
     * members tree.
     */
    @Override
    void updatePropertiesPanel() {
        this.suppressEvents = true;
        // A selection of one state plus some edges shows the state panel, because
        // hasSingleEdgeSelected needs the state list to be empty.
        if (this.hasSingleEdgeSelected()) {
            edgePropertiesPanel.updateDisplayedProperties(this, (CEdge) this.selection.edges.get(0));
            Presenter.mainWindow.setPropertiesPanel(edgePropertiesPanel);
        } else if (this.hasSingleStateSelected()) {
            this.statePropertiesPanel.updateDisplayedProperties((CState) this.selection.states.get(0));
            Presenter.mainWindow.setPropertiesPanel(this.statePropertiesPanel);
        } else {
            this.propertiesPanel.updateDisplayedProperties(this);
            Presenter.mainWindow.setLeftComponents(Presenter.membersTreePanel, this.propertiesPanel);
        }

        this.suppressEvents = false;
    }

    @Override
    void updateGraphicsPanel() {
        this.graphicScrollPane.repaintPanel();
    }

    /**
     * Opens the evaluation properties dialog. It is created and registered on first use and reused
     * after that; without a member nothing happens.
     */
    public void editMarkovModelProperties() {
        if (this.getMember() != null) {
            if (this.evaluationDialog == null) {
                this.evaluationDialog = new MMEvaluationPropertiesDialog(Presenter.mainWindow, this);
                this.addDialogToOpenDialogs(this.evaluationDialog);
            }

            this.evaluationDialog.setVisible(true);
        }
    }

    /**
     * Changes the evaluation mode on the model directly, without a command, so the change is not
     * on the undo stack; only a repaint follows.
     */
    public void setMarkovModelEvaluationMode(CMarkovModel$MarkovModelEvaluationModes mode) {
        ((CMarkovModel) this.model).setMarkovModelMode(mode);
        this.updateGraphicsPanel();
    }

    public CMarkovModel$MarkovModelEvaluationModes getMarkovModelEvaluationMode() {
        return ((CMarkovModel) this.model).getMarkovModelEvaluationMode();
    }

    /**
     * Returns null while results are invalid. Otherwise it lists ten PD, FV, CRI, RR and RRW
     * types, each for basic and generic basic events, plus the four RA and RAW types unless the
     * calculated value is HQ, giving 14.
     */
    @Override
    public List getSelectableImportancies() {
        if (!this.model.isValuesValid()) {
            return null;
        } else {
            List importanceTypes;
            (importanceTypes = new ArrayList<>()).add(CSystemModel.ImportanceTypes.PD_BE);
            importanceTypes.add(CSystemModel.ImportanceTypes.PD_GBE);
            importanceTypes.add(CSystemModel.ImportanceTypes.FV_BE);
            importanceTypes.add(CSystemModel.ImportanceTypes.FV_GBE);
            importanceTypes.add(CSystemModel.ImportanceTypes.CRI_BE);
            importanceTypes.add(CSystemModel.ImportanceTypes.CRI_GBE);
            importanceTypes.add(CSystemModel.ImportanceTypes.RR_BE);
            importanceTypes.add(CSystemModel.ImportanceTypes.RR_GBE);
            importanceTypes.add(CSystemModel.ImportanceTypes.RRW_BE);
            importanceTypes.add(CSystemModel.ImportanceTypes.RRW_GBE);
            if (((CSystemModel) this.model).getCalcValue() != CSystemModel.CalcValues.HQ) {
                importanceTypes.add(CSystemModel.ImportanceTypes.RA_BE);
                importanceTypes.add(CSystemModel.ImportanceTypes.RA_GBE);
                importanceTypes.add(CSystemModel.ImportanceTypes.RAW_BE);
                importanceTypes.add(CSystemModel.ImportanceTypes.RAW_GBE);
            }

            return importanceTypes;
        }
    }

    /**
     * Starts adding an edge from the single selected state. The next click, through mouseClicked,
     * chooses the target and calls finishAddEdge.
     */
    public void addEdge() {
        if (this.hasSingleStateSelected()) {
            this.addingEdge = true;
            MainWindow.setStatusText("Select target state...");
            this.updateEnables();
        } else {
            MainWindow.setStatusText("No state selected. Cannot add edge.");
        }
    }

    /**
     * Completes or aborts an edge placement. Both flags are cleared first and the pasting flag is
     * kept in a local, so every path below leaves normal mode. A missing target, no single source
     * state, or a target equal to the source aborts with a status message.
     */
    private void finishAddEdge(CState targetState) {
        this.addingEdge = false;
        boolean pasting = this.pastingEdge;
        this.pastingEdge = false;
        this.updateEnables();
        if (targetState == null) {
            MainWindow.setStatusText("No target state selected. 'Add edge' action aborted.");
        } else if (!this.hasSingleStateSelected()) {
            MainWindow.setStatusText("No state selected. 'Add edge' action aborted.");
        } else if (this.selection.states.get(0) == targetState) {
            MainWindow.setStatusText("Target state cannot be identic to source state. 'Add edge' action aborted.");
        } else {
            CMarkovModel markovModel = (CMarkovModel) this.model;
            CEdge edge;
            if (pasting) {
                if (clipboard == null) {
                    MainWindow.setStatusText("No event saved by 'cut' or 'copy'.");
                    return;
                }

                if (clipboard.edges.size() != 1) {
                    MainWindow.setStatusText("None or multiple events saved by 'cut' or 'copy'.");
                    return;
                }

                // The GBEs of the clipboard edges are pasted into this package first; collecting
                // them in a set drops duplicates.
                Set genericBasicEvents = new HashSet<>();
                for (CEdge clipboardEdge : (ArrayList<CEdge>) clipboard.edges) {
                    genericBasicEvents.add(clipboardEdge.getGenericBasicEvent());
                }

                this.pasteGBEsIntoPackage(new ArrayList(genericBasicEvents), this.model.getPackage());
                (edge = ((CEdge) clipboard.edges.get(0)).duplicate()).setOwningModel(this.model);
                // The duplicate is made owned by this model and is connected from the selected
                // source to the clicked target.
                edge.setSource((CState) this.selection.states.get(0));
                edge.setTarget(targetState);
            } else {
                // A new edge uses the latest GBE of this package, or failing that of the global
                // package. With neither, the action aborts.
                CGenericBasicEvent genericBasicEvent;
                if ((genericBasicEvent = this.model.getPackage().getLatestGenericBasicEvent()) == null
                        && (genericBasicEvent = this.getProject().getGlobalPackage().getLatestGenericBasicEvent()) == null) {
                    MainWindow.setStatusText("No generic basic event in any library. Please create new generic basic event first.");
                    return;
                }

                edge = new CEdge(markovModel, genericBasicEvent, (CState) this.selection.states.get(0), targetState);
                edge.setVisParams(new MarkovPresenter.EdgeVisParams());
            }

            MarkovPresenter.AddEdgeCommand command;
            // The edge is pushed for undo only when the model reports CHANGED.
            if ((command = new MarkovPresenter.AddEdgeCommand(this, edge)).execute().code == EditReturn.Editcodes.CHANGED) {
                this.pushCommand(command);
            }
        }
    }

    /**
     * Starts placing a new state; the next click, through mouseClicked, chooses its position.
     */
    public void addState() {
        this.addingState = true;
        MainWindow.setStatusText("Select state position...");
        this.updateEnables();
    }

    /**
     * A lone edge is deleted by DeleteEdgeCommand. Anything else, including a null or empty
     * selection, goes to DeleteSelectionCommand, which reports OP_NOT_POSS when nothing is
     * selected.
     */
    @Override
    public void delete() {
        Command command;
        if (this.hasSingleEdgeSelected()) {
            CEdge edge = (CEdge) this.selection.edges.get(0);
            command = new MarkovPresenter.DeleteEdgeCommand(this, edge);
        } else {
            command = new MarkovPresenter.DeleteSelectionCommand(this, this.selection);
        }

        if (command.execute().code == EditReturn.Editcodes.CHANGED) {
            this.pushCommand(command);
        }
    }

    /**
     * The clipboard is taken from the selection before delete runs, because delete clears the
     * selection. The returned text names the paste action for the caller.
     */
    @Override
    public String cut() {
        if (this.selection == null) {
            MainWindow.setStatusText("No event selected.");
            return null;
        } else {
            clipboard = new MarkovPresenter$SelectedObjects(this, this.selection);
            this.delete();
            return "paste state(s)/edge(s)";
        }
    }

    /**
     * Same as cut but without deleting. updateEnables runs so paste becomes available at once.
     */
    @Override
    public String copy() {
        if (this.selection == null) {
            MainWindow.setStatusText("No event selected.");
            return null;
        } else {
            MainWindow.setStatusText("");
            clipboard = new MarkovPresenter$SelectedObjects(this, this.selection);
            this.updateEnables();
            return "paste state(s)/edge(s)";
        }
    }

    /**
     * Chooses by clipboard content. Exactly one state waits for a click to place it. Exactly one
     * edge and no state waits for a target click from the selected source. Anything else is
     * inserted at once as a block.
     */
    @Override
    public void paste() {
        if (clipboard == null) {
            MainWindow.setStatusText("Nothing selected. Cannot paste.");
            return;
        }

        if (clipboard.states.size() == 1) {
            this.addingState = true;
            this.pastingState = true;
            MainWindow.setStatusText("Select state position...");
        } else if (clipboard.states.isEmpty() && clipboard.edges.size() == 1) {
            if (this.hasSingleStateSelected()) {
                this.addingEdge = true;
                this.pastingEdge = true;
                MainWindow.setStatusText("Select target state...");
            } else {
                MainWindow.setStatusText("No state selected. Select source state before 'paste' action.");
            }
        } else {
            // For a block paste, the GBEs of the clipboard edges are pasted into this package
            // first. A new SelectedObjects is then built from the clipboard for insertion.
            Set genericBasicEvents = new HashSet<>();
            for (CEdge edge : (ArrayList<CEdge>) clipboard.edges) {
                genericBasicEvents.add(edge.getGenericBasicEvent());
            }

            this.pasteGBEsIntoPackage(new ArrayList(genericBasicEvents), this.model.getPackage());
            MarkovPresenter$SelectedObjects pastedObjects = new MarkovPresenter$SelectedObjects(this, clipboard);
            // pasted states are placed below the existing ones
            int offsetY = this.getHeight100() - 50;
            // Pasted states move down by getHeight100() - 50, which is the lowest state centre
            // plus stateRadius, so they land below the existing drawing. With the lowest state at
            // y = 320, a pasted state at y = 80 goes to 400 + stateRadius.
            for (CState state : (ArrayList<CState>) pastedObjects.states) {
                IVisParams visParams;
                if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                    ((MarkovPresenter$StateVisParams) visParams).position.y += offsetY;
                    continue;
                }
                // A pasted state without StateVisParams ends the paste before any command runs or
                // any refresh happens.
                return;
            }

            MarkovPresenter.AddSelectionCommand command;
            // All pasted objects go in as one command, so one undo removes them together.
            if ((command = new MarkovPresenter.AddSelectionCommand(this, pastedObjects)).execute().code == EditReturn.Editcodes.CHANGED) {
                this.pushCommand(command);
            }
        }

        this.updateEnables();
        this.updateGraphicsPanel();
        this.updatePropertiesPanel();
    }

    /**
     * Moves the selected states one 80 pixel grid step. A lone edge cannot move; edges are drawn
     * between state positions, so they follow their states.
     */
    @Override
    public void move(ProjectModelPresenter$Directions direction) {
        if (this.selection == null) {
            return;
        }

        if (this.hasSingleEdgeSelected()) {
            MainWindow.setStatusText("Cannot move edge. Use cut and paste.");
            return;
        }

        Point offset = new Point(0, 0);
        switch (direction) {
            case RIGHT:
                offset.x = 80;
                break;
            case DOWN:
                offset.y = 80;
                break;
            case LEFT:
                offset.x = -80;
                break;
            case UP:
                offset.y = -80;
                break;
            default:
                break;
        }

        MarkovPresenter.MovePositionsCommand command;
        // Only the selected states are passed. The command refuses if a target spot holds a state
        // that is not moving.
        if ((command = new MarkovPresenter.MovePositionsCommand(this, new ArrayList<>(this.selection.states), offset)).execute().code == EditReturn.Editcodes.CHANGED) {
            this.pushCommand(command);
        }
    }

    /**
     * Assigns the GBE picked by name, searched in this package and the global one, to the single
     * selected edge. An unknown name, or any selection other than one edge, only sets a status
     * message.
     */
    public void gbeNameComboBoxStateChanged(String name) {
        if (!this.suppressEvents) {
            CGenericBasicEvent genericBasicEvent;
            if ((genericBasicEvent = this.model.getPackage().getGenericBasicEventInclGlobal(name)) == null) {
                MainWindow.setStatusText("GBE " + name + " not existing. Cannot change.");
            } else if (!this.hasSingleEdgeSelected()) {
                MainWindow.setStatusText("No tree basic event selected.");
            } else {
                CEdge edge = (CEdge) this.selection.edges.get(0);
                MarkovPresenter.ChangeEdgeCommand command;
                if ((command = new MarkovPresenter.ChangeEdgeCommand(this, edge, genericBasicEvent)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    /**
     * The checkbox, suffix and state value callbacks share one pattern. They are ignored while
     * suppressEvents is set, refused without the needed single selection, and pushed for undo when
     * the command reports CHANGED.
     */
    public void edgeCheckboxStateChanged(MarkovPresenter.EdgeCheckboxes checkbox, boolean selected) {
        if (!this.suppressEvents) {
            if (!this.hasSingleEdgeSelected()) {
                MainWindow.setStatusText("No edge selected.");
            } else {
                CEdge edge = (CEdge) this.selection.edges.get(0);
                MarkovPresenter.ChangeEdgeCommand command;
                if ((command = new MarkovPresenter.ChangeEdgeCommand(this, edge, checkbox, selected)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    public void edgeStringChanged(MarkovPresenter.EdgeStringValues valueType, String value) {
        if (!this.suppressEvents) {
            if (!this.hasSingleEdgeSelected()) {
                MainWindow.setStatusText("No edge selected.");
            } else {
                CEdge edge = (CEdge) this.selection.edges.get(0);
                MarkovPresenter.ChangeEdgeCommand command;
                if ((command = new MarkovPresenter.ChangeEdgeCommand(this, edge, valueType, value)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    /**
     * Acts on the one selected state; the checkbox says which contribution flag changes.
     */
    public void stateCheckboxStateChanged(MarkovPresenter$StateCheckboxes checkbox, boolean selected) {
        if (!this.suppressEvents) {
            if (!this.hasSingleStateSelected()) {
                MainWindow.setStatusText("No state selected.");
            } else {
                CState state = (CState) this.selection.states.get(0);
                MarkovPresenter.ChangeStateCommand command;
                if ((command = new MarkovPresenter.ChangeStateCommand(this, state, checkbox, selected)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    /**
     * The value is passed on as text; ChangeStateCommand parses it.
     */
    public void stateDoubleValueChanged(MarkovPresenter$StateDoubleValues valueType, String value) {
        if (!this.suppressEvents) {
            if (!this.hasSingleStateSelected()) {
                MainWindow.setStatusText("No state selected.");
            } else {
                CState state = (CState) this.selection.states.get(0);
                MarkovPresenter.ChangeStateCommand command;
                if ((command = new MarkovPresenter.ChangeStateCommand(this, state, valueType, value)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    /**
     * Renames the one selected state. The status message and the undo come from the model's
     * EditReturn.
     */
    public void stateStringValueChanged(MarkovPresenter$StateStringValues valueType, String value) {
        if (!this.suppressEvents) {
            if (!this.hasSingleStateSelected()) {
                MainWindow.setStatusText("No state selected.");
            } else {
                CState state = (CState) this.selection.states.get(0);
                MarkovPresenter.ChangeStateCommand command;
                if ((command = new MarkovPresenter.ChangeStateCommand(this, state, valueType, value)).execute().code == EditReturn.Editcodes.CHANGED) {
                    this.pushCommand(command);
                }
            }
        }
    }

    /**
     * Sets the GBE on the single selected edge and returns its undo for the caller to record.
     * Without a single edge selected, nothing changes and null is returned.
     */
    @Override
    final IUndo registerGBEUndo(CGenericBasicEvent genericBasicEvent) {
        if (this.hasSingleEdgeSelected()) {
            return ((CEdge) this.selection.edges.get(0)).setGenericBasicEvent(genericBasicEvent).getUndo();
        }
        return null;
    }

    /**
     * Writes <member name>_descriptions.txt into the package export directory: a header, then one
     * "name: description" line per state and then per edge, in the selected language. The project
     * tree is refreshed afterwards, and an IOException only sets the status text.
     */
    public void exportStateAndEdgeDescriptions() {
        if (this.getProject() == null) {
            MainWindow.setStatusText("No project open. Cannot export descriptions.");
            return;
        }

        File exportDirectory = Presenter.getPackageExportDirectory(this.model.getPackage());
        File file = new File(exportDirectory, this.getMember().getName() + "_descriptions.txt");
        String language = Presenter.getSelectedLanguageString();

        try {
            FileWriter writer = new FileWriter(file);
            CMarkovModel markovModel = (CMarkovModel) this.model;
            writer.write("Descriptions for Markov model " + this.model.getName() + ":\n");

            for (int stateIndex = 0; stateIndex < markovModel.getNStates(); ++stateIndex) {
                writer.write(markovModel.getState(stateIndex).getName() + ": ");
                writer.write(markovModel.getState(stateIndex).getDescription(language) + "\n");
            }

            for (int edgeIndex = 0; edgeIndex < markovModel.getNEdges(); ++edgeIndex) {
                writer.write(markovModel.getEdge(edgeIndex).getName() + ": ");
                writer.write(markovModel.getEdge(edgeIndex).getDescription(language) + "\n");
            }

            writer.flush();
            writer.close();
            Presenter.refreshProjectTree();
        } catch (IOException e) {
            MainWindow.setStatusText(e.toString());
        }
    }

    public void exportMarkovChains() {
        // One evaluation task runs at a time; a non-null shared progressMonitor means one is
        // already running.
        if (Presenter.progressMonitor != null) {
            MainWindow.setStatusText("Some evaluation task is already running. Cannot export Markov chains now.");
            return;
        }

        MainWindow.setStatusText("");
        Object[] chainOptions = new Object[]{"Basic chains", "Basic chains after harmonization of conditions", "Complete chains", "Complete chains after harmonization of conditions", "Chains with common causes of normal events only", "Chains with common causes of condition only", "Final chains (default)"};
        Object[] offeredOptions;
        // COMPLETE mode offers all seven chain types. Other modes leave out the two complete
        // types, leaving five. The last option, final chains, is preselected.
        if (((CMarkovModel) this.model).getMarkovModelEvaluationMode() == CMarkovModel$MarkovModelEvaluationModes.COMPLETE) {
            offeredOptions = new Object[]{chainOptions[0], chainOptions[1], chainOptions[2], chainOptions[3], chainOptions[4], chainOptions[5], chainOptions[6]};
        } else {
            offeredOptions = new Object[]{chainOptions[0], chainOptions[1], chainOptions[4], chainOptions[5], chainOptions[6]};
        }

        Object choice;
        CMarkovChains.FinalChainTypes chainType;
        // The choice is matched by identity against chainOptions, which works because the offered
        // array holds those same objects. The final option maps to FINAL through the last branch.
        if ((choice = JOptionPane.showInputDialog(Presenter.mainWindow, "Choose the type of chains to export", "Chain type", 1, (Icon) null, offeredOptions, offeredOptions[offeredOptions.length - 1])) == chainOptions[0]) {
            chainType = CMarkovChains.FinalChainTypes.BASIC;
        } else if (choice == chainOptions[1]) {
            chainType = CMarkovChains.FinalChainTypes.BASIC_HARMONIZED;
        } else if (choice == chainOptions[2]) {
            chainType = CMarkovChains.FinalChainTypes.COMPLETE;
        } else if (choice == chainOptions[3]) {
            chainType = CMarkovChains.FinalChainTypes.COMPLETE_HARMONIZED;
        } else if (choice == chainOptions[4]) {
            chainType = CMarkovChains.FinalChainTypes.NORMAL_COMMON_CAUSE_ONLY;
        } else if (choice == chainOptions[5]) {
            chainType = CMarkovChains.FinalChainTypes.CONDITION_COMMON_CAUSE_ONLY;
        } else {
            chainType = CMarkovChains.FinalChainTypes.FINAL;
        }

        String targetPath = Presenter.chooseSaveFile("Select storage location for chains:", new FileNameExtensionFilter("Markov chain files", new String[]{"mch"}));
        if (targetPath == null) {
            return;
        }
        // The monitor is set before the task starts, because doInBackground returns null when it
        // finds none. done disposes it and resets it to null.
        Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Export Markov chains...", this.model.getName() + ":");
        this.exportTask = new MarkovPresenter.ExportTask();
        this.exportTask.chainType = chainType;
        this.exportTask.targetFile = new File(targetPath);
        this.exportTask.execute();
        Presenter.progressMonitor.setVisible(true);
    }

    /**
     * Writes the chains element as an XML document with raw formatting and a two-space indent. A
     * null element, which ExportTask can pass, produces a status message instead.
     */
    static void saveMarkovChains(Element chainsElement, File file) {
        if (chainsElement == null) {
            MainWindow.setStatusText("Could not create Markov chains.");
            return;
        }

        Document document = new Document(chainsElement);
        try {
            FileOutputStream stream = new FileOutputStream(file);
            Format format;
            (format = Format.getRawFormat()).setIndent("  ");
            (new XMLOutputter(format)).output(document, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            MainWindow.setStatusText("Error: Could not save chains.\n" + e.toString());
        }
    }

    /**
     * Saves the model's final model as <name>_final in the package export directory and opens it
     * in a new presenter. Its states are first renamed after this model, so the later position
     * copy can match them by name.
     */
    public void exportFinalMarkovModel() {
        CMarkovModel markovModel = (CMarkovModel) this.model;
        CMarkovModel finalModel = markovModel.getFinalModel();
        finalModel.setName(this.model.getName() + "_final");
        finalModel.adjustStateNamesToModel(markovModel);
        File exportDirectory = Presenter.getPackageExportDirectory(this.model.getPackage());
        // The new presenter's constructor gives states without StateVisParams a position and
        // resolves collisions. If it fails, nothing is saved or registered.
        MarkovPresenter finalPresenter = new MarkovPresenter(finalModel, exportDirectory);
        if (!finalPresenter.fileReady) {
            return;
        }

        // The final model's stored grid positions are applied first. This model's positions then
        // override them wherever a state name matches.
        for (int stateIndex = 0; stateIndex < finalModel.statepositions.size(); ++stateIndex) {
            finalPresenter.setStatePosition(stateIndex, (Point) finalModel.statepositions.get(stateIndex));
        }

        finalPresenter.copyStatePositionsFrom(this);
        // After saving, the presenter reloads from its file and is registered, and the project
        // tree is refreshed.
        if (finalPresenter.save()) {
            MainWindow.setStatusText("Final model saved as " + finalPresenter.file.getPath());
        }

        finalPresenter.reload();
        Presenter.registerPresenter(finalPresenter);
        Presenter.refreshProjectTree();
    }

    /**
     * Converts grid indices to pixels: grid point (2,3) becomes (160,240). A state without
     * StateVisParams is left as it is.
     */
    public void setStatePosition(int stateIndex, Point gridPosition) {
        IVisParams visParams;
        if ((visParams = ((CMarkovModel) this.model).getState(stateIndex).getVisParams()) instanceof MarkovPresenter$StateVisParams) {
            MarkovPresenter$StateVisParams params = (MarkovPresenter$StateVisParams) visParams;
            int x = gridPosition.x;
            int y = gridPosition.y;
            params.position = new Point(x * 80, y * 80);
        }
    }

    /**
     * True for exactly one selected state, whatever edges are selected with it.
     */
    private boolean hasSingleStateSelected() {
        return this.selection != null && this.selection.states.size() == 1;
    }

    /**
     * True for exactly one edge and no state. This and hasSingleStateSelected can both be false
     * but cannot both be true.
     */
    private boolean hasSingleEdgeSelected() {
        return this.selection != null && this.selection.edges.size() == 1 && this.selection.states.isEmpty();
    }

    /**
     * Replaces the selection with the given object, leaves savedIndex as it is, and refreshes
     * everything.
     */
    final void setSelection(MarkovPresenter$SelectedObjects selectedObjects) {
        this.selection = selectedObjects;
        this.updateEverything();
    }

    /**
     * Selecting an edge stores its GBE id in savedIndex, so draw highlights every edge carrying
     * that GBE. Null clears the selection.
     */
    final void selectEdge(CEdge edge) {
        if (edge == null) {
            this.clearSelection();
        } else {
            this.selection = new MarkovPresenter$SelectedObjects(this);
            this.selection.addEdge(edge);
            savedIndex = edge.getGenericBasicEvent().getID();
        }

        this.updateEverything();
    }

    /**
     * Selecting a state clears the GBE mark by setting savedIndex to -1.
     */
    final void selectState(CState state) {
        if (state == null) {
            this.clearSelection();
        } else {
            this.selection = new MarkovPresenter$SelectedObjects(this);
            this.selection.addState(state);
            savedIndex = -1;
        }

        this.updateEverything();
    }

    final void clearSelection() {
        this.selection = null;
        this.updateEverything();
    }

    /**
     * Positions collide only when exactly equal, which works because states sit on grid points.
     * ignoredState lets a state test its own spot, and states without StateVisParams never block.
     */
    final boolean isPositionFree(Point position, CState ignoredState) {
        for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
            CEvent event;
            IVisParams visParams;
            if ((event = state) != ignoredState
                    && (visParams = event.getVisParams()) instanceof MarkovPresenter$StateVisParams
                    && position.equals(((MarkovPresenter$StateVisParams) visParams).position)) {
                return false;
            }
        }
        return true;
    }

    // rounds each coordinate to the nearest multiple of the 80 pixel grid
    private static Point snapToGrid(Point point) {
        // Java integer division and remainder truncate toward zero, so negative coordinates need
        // their own branch. Ties round away from zero: 119 gives 80, 120 gives 160, -39 gives 0
        // and -40 gives -80.
        Point snapped = new Point(0, 0);
        if (point.x >= 0) {
            if (point.x % 80 < 40) {
                snapped.x = point.x / 80 * 80;
            } else {
                snapped.x = (point.x / 80 + 1) * 80;
            }
        } else if (point.x % 80 > -40) {
            snapped.x = point.x / 80 * 80;
        } else {
            snapped.x = (point.x / 80 - 1) * 80;
        }

        if (point.y >= 0) {
            if (point.y % 80 < 40) {
                snapped.y = point.y / 80 * 80;
            } else {
                snapped.y = (point.y / 80 + 1) * 80;
            }
        } else if (point.y % 80 > -40) {
            snapped.y = point.y / 80 * 80;
        } else {
            snapped.y = (point.y / 80 - 1) * 80;
        }

        return snapped;
    }

    /**
     * Hands isInBounds a square of half-width stateRadius around the click. The first state in
     * model order that matches wins.
     */
    private CState getStateAt(int x, int y) {
        for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
            IVisParams visParams;
            if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams
                    && ((MarkovPresenter$StateVisParams) visParams).isInBounds(x - GraphDraw.stateRadius, x + GraphDraw.stateRadius, y - GraphDraw.stateRadius, y + GraphDraw.stateRadius)) {
                return state;
            }
        }
        return null;
    }

    private CEdge getEdgeAt(int x, int y) {
        // squared distances, tried from tight to loose so the closest edge wins
        int[] tolerances = new int[]{9, 25, 49, 100};
        // Hidden edges, and edges whose ends lack StateVisParams, are skipped. Within each
        // tolerance pass, the first edge in model order that is within reach is returned.
        List edges = ((CMarkovModel) this.model).getEdges();

        for (int tolerance : tolerances) {
            for (CEdge edge : (List<CEdge>) edges) {
                if (!this.showNoForward && edge.isNoForward() || !this.showNoRestoration && !edge.hasRestoration() || !this.showCommonCauseTransitions && edge.isUseCommon()) {
                    continue;
                }

                IVisParams sourceParams;
                IVisParams targetParams;
                if (!((sourceParams = edge.getSource().getVisParams()) instanceof MarkovPresenter$StateVisParams)
                        || !((targetParams = edge.getTarget().getVisParams()) instanceof MarkovPresenter$StateVisParams)) {
                    continue;
                }

                double sourceX = ((MarkovPresenter$StateVisParams) sourceParams).position.x;
                double sourceY = ((MarkovPresenter$StateVisParams) sourceParams).position.y;
                double deltaX = ((MarkovPresenter$StateVisParams) targetParams).position.x - sourceX;
                double deltaY = ((MarkovPresenter$StateVisParams) targetParams).position.y - sourceY;
                double factorX = 1.0D;
                double factorY = 1.0D;
                double fraction;
                double distance;
                // The click minus the source is split into fraction × (deltaX, deltaY) plus
                // distance × (factorX, factorY), a vector at right angles to the edge whose larger
                // part is 1, so no division by the smaller delta occurs. A fraction in [0,1] means
                // the foot lies on the segment. distance² × (factorX² + factorY²) is the squared
                // distance from the line.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    factorX = -deltaY / deltaX;
                    fraction = (x - sourceX - factorX * (y - sourceY)) / (deltaX - factorX * deltaY);
                    distance = y - sourceY - fraction * deltaY;
                } else {
                    factorY = -deltaX / deltaY;
                    fraction = (y - sourceY - factorY * (x - sourceX)) / (deltaY - factorY * deltaX);
                    distance = x - sourceX - fraction * deltaX;
                }

                // Example: for an edge from (0,0) to (100,0) and a click at (50,2), factorX = 0,
                // fraction = 0.5 and distance = 2. Since 4 ≤ 9, it hits in the first pass, at a
                // tolerance of 3 pixels.
                if (!(fraction < 0.0D) && !(fraction > 1.0D) && distance * distance * (factorX * factorX + factorY * factorY) <= tolerance) {
                    return edge;
                }
            }
        }

        return null;
    }

    /**
     * Paints states first, then edges with their labels, then the overlays used only on screen,
     * and returns true.
     */
    @Override
    boolean draw() {
        if (Presenter.isHeaderShown()) {
            this.drawGenericHeader(5, 8, true);
        }

        for (CState state : (List<CState>) ((CMarkovModel) this.model).getStates()) {
            int lineWidth = 1;
            Color lineColor = blackColor;
            CModel markovModel = (CMarkovModel) this.model;
            IVisParams visParams;
            if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                MarkovPresenter$StateVisParams params = (MarkovPresenter$StateVisParams) visParams;
                Color fillColor = params.color;
                // Style priority for a state: selected, then contributes to occurrence rate, then
                // contributes to unavailability, then has an instantaneous outgoing edge.
                // Otherwise it gets a black outline filled with the state's own colour.
                if (this.selection != null && this.selection.states.contains(state)) {
                    lineColor = selectedColor;
                    fillColor = selectedFillColor;
                    lineWidth = 1;
                } else if (state.isContribOccurrenceRate()) {
                    lineColor = occurrenceRateColor;
                    fillColor = occurrenceRateFillColor;
                    lineWidth = 2;
                } else if (state.isContribUnavailability()) {
                    lineColor = unavailabilityColor;
                    fillColor = unavailabilityFillColor;
                    lineWidth = 2;
                } else if (state.hasInstantaneousOutEdge()) {
                    lineColor = instantaneousColor;
                    fillColor = instantaneousFillColor;
                    lineWidth = 1;
                }

                int x = params.position.x;
                int y = params.position.y;
                GraphDraw.drawState(x, y, lineColor, fillColor, lineWidth);
                // The name is drawn 10 pixels above the centre.
                GraphDraw.drawText(state.getName(), x, y - 10, lineColor, GraphDraw.TextAlign.CENTER, 10.0F);
                // The probability goes just below the centre when results are valid, probabilities
                // are shown, the state has no instantaneous outgoing edge and its value is not
                // negative. In steady-state mode it takes the outline colour, otherwise light
                // grey.
                if (markovModel.isValuesValid() && showProbabilities && !state.hasInstantaneousOutEdge() && state.getPsteady() >= 0.0D) {
                    String probabilityText = "p=" + Presenter.ExpFormat_1_1.format(state.getPsteady());
                    if (((CMarkovModel) this.model).isSteadyState()) {
                        GraphDraw.drawText(probabilityText, x, y + 2, lineColor, GraphDraw.TextAlign.CENTER, 10.0F);
                        continue;
                    }
                    GraphDraw.drawText(probabilityText, x, y + 2, probabilityTextColor, GraphDraw.TextAlign.CENTER, 10.0F);
                }
            }
        }

        for (CEdge edge : (List<CEdge>) ((CMarkovModel) this.model).getEdges()) {
            CGenericBasicEvent genericBasicEvent = edge.getGenericBasicEvent();
            CSystemModel systemModel = (CMarkovModel) this.model;
            Color color = blackColor;
            int lineWidth = 1;
            // These are the same filters as in getEdgeAt, so hidden edges are neither drawn nor
            // clickable.
            if (!this.showNoForward && edge.isNoForward() || !this.showNoRestoration && !edge.hasRestoration()
                    || !this.showCommonCauseTransitions && edge.isUseCommon()) {
                continue;
            }

            // Only a lone selected edge is drawn two pixels wide. Edges within a larger selection
            // keep width 1 but turn blue.
            if (this.hasSingleEdgeSelected() && this.selection.edges.get(0) == edge) {
                lineWidth = 2;
            }

            // Colour priority for an edge: selected, then carrying the marked GBE, then negated
            // and instantaneous (dark green). Otherwise it is black.
            if (this.selection != null && this.selection.edges.contains(edge)) {
                color = selectedColor;
            } else if (genericBasicEvent.getID() == savedIndex) {
                color = markedColor;
            } else if (edge.isNegated() && edge.isInstantaneous()) {
                color = negatedInstantaneousColor;
            }

            IVisParams sourceParams;
            IVisParams targetParams;
            if ((sourceParams = edge.getSource().getVisParams()) instanceof MarkovPresenter$StateVisParams
                    && (targetParams = edge.getTarget().getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                int x = ((MarkovPresenter$StateVisParams) sourceParams).position.x;
                int y = ((MarkovPresenter$StateVisParams) sourceParams).position.y;
                int x1 = ((MarkovPresenter$StateVisParams) targetParams).position.x;
                int y1 = ((MarkovPresenter$StateVisParams) targetParams).position.y;
                // angle and length set the direction and midpoint for the labels along the edge.
                double angle = Math.atan2(y1 - y, x1 - x);
                int length = (int) Math.hypot(x1 - x, y1 - y);
                GraphDraw.drawArrowMarkov(x, y, x1, y1, color, lineWidth, GraphDraw.ArrowDirections.TGT);
                String name = genericBasicEvent.getName();
                String label;
                // The label is the GBE name, followed by .suffix when a suffix exists and the edge
                // is not no-forward, then two spaces before the values.
                if (!edge.getSuffix().isEmpty() && !edge.isNoForward()) {
                    label = name + "." + edge.getSuffix() + "  ";
                } else {
                    label = name + "  ";
                }

                // Values are added only when the GBE's mean values are valid and probabilities are
                // shown. A linked GBE shows the linked model's name, and its report page when
                // there is one, instead of values.
                if (genericBasicEvent.isMeanValuesValid() && showProbabilities) {
                    if (genericBasicEvent.isLink()) {
                        label = label + genericBasicEvent.getLinkedModelName();
                        String reportPage;
                        if ((reportPage = Presenter.getReportPage(genericBasicEvent.getLinkedSystemModel())) != null) {
                            label = label + ", " + reportPage;
                        }
                    } else if (systemModel.isSteadyState()) {
                        // In steady state only a continuous λ or an instantaneous p is shown.
                        // Transient mode also shows a cyclic p with its period T and, when
                        // positive, its start time t0, and writes var for H- or Q-variant values.
                        if (edge.getDispForwardType() == CGenericBasicEvent.ForwardTypes.continuous) {
                            label = label + "\u03bb=" + Presenter.ExpFormat_1_1.format(edge.getLambdaPart()) + "/h";
                        } else if (edge.getDispForwardType() == CGenericBasicEvent.ForwardTypes.instantaneous) {
                            label = label + "p=" + Presenter.ExpFormat_1_1.format(edge.getPpart());
                        }
                    } else if (edge.getDispForwardType() == CGenericBasicEvent.ForwardTypes.continuous) {
                        if (genericBasicEvent.isHVariant()) {
                            label = label + "\u03bb=var";
                        } else {
                            label = label + "\u03bb=" + Presenter.ExpFormat_1_1.format(edge.getLambdaPart()) + "/h";
                        }
                    } else if (edge.getDispForwardType() == CGenericBasicEvent.ForwardTypes.cyclic) {
                        if (genericBasicEvent.isQVariant()) {
                            label = label + "p=var";
                        } else {
                            label = label + "p=" + Presenter.ExpFormat_1_1.format(edge.getPpart()) + ";T="
                                    + Presenter.ExpFormat_1_1.format(edge.getDispForwardPeriod()) + "h";
                            if (edge.gett0_fwd() > 0.0D) {
                                label = label + ";t0=" + Presenter.ExpFormat_1_1.format(edge.gett0_fwd()) + "h";
                            }
                        }
                    } else if (edge.getDispForwardType() == CGenericBasicEvent.ForwardTypes.instantaneous) {
                        if (genericBasicEvent.isQVariant()) {
                            label = label + "p=var";
                        } else {
                            label = label + "p=" + Presenter.ExpFormat_1_1.format(edge.getPpart());
                        }
                    }

                    // Labels stay upright: for an edge pointing left, the text is anchored at
                    // -length/2 and rotated by angle - π. An edge from (400,160) to (80,160) has
                    // angle π, so its label is drawn unrotated.
                    if (x <= x1) {
                        GraphDraw.drawText(label, x, y, length / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle);
                    } else {
                        GraphDraw.drawText(label, x, y, -length / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle - Math.PI);
                    }

                    // The restoration label sits 3 pixels below the line. It shows a continuous μ
                    // in both modes, and in transient mode also a cyclic period T with t0 when
                    // positive.
                    String restorationLabel = "";
                    if (systemModel.isSteadyState()) {
                        if (edge.getDispBackwardType() == CGenericBasicEvent.BackwardTypes.continuous) {
                            restorationLabel = "\u03bc=" + Presenter.ExpFormat_1_1.format(edge.getMu()) + "/h";
                        }
                    } else if (edge.getDispBackwardType() == CGenericBasicEvent.BackwardTypes.continuous) {
                        restorationLabel = "\u03bc=" + Presenter.ExpFormat_1_1.format(edge.getMu()) + "/h";
                    } else if (edge.getDispBackwardType() == CGenericBasicEvent.BackwardTypes.cyclic) {
                        restorationLabel = "T=" + Presenter.ExpFormat_1_1.format(edge.getDispRestorationPeriod()) + "h";
                        if (edge.gett0_bwd() > 0.0D) {
                            restorationLabel = restorationLabel + ";t0=" + Presenter.ExpFormat_1_1.format(edge.gett0_bwd()) + "h";
                        }
                    }

                    if (!restorationLabel.isEmpty()) {
                        // The arrow points back toward the source state: left for a left-to-right
                        // edge and right for a reversed one, to match the upright text.
                        if (x <= x1) {
                            GraphDraw.drawText("\u2190 " + restorationLabel, x, y, length / 2, 3, color, GraphDraw.TextAlign.CENTER, 10.0F, angle);
                            continue;
                        }
                        GraphDraw.drawText(restorationLabel + " \u2192", x, y, -length / 2, 3, color, GraphDraw.TextAlign.CENTER, 10.0F, angle - Math.PI);
                    }
                    continue;
                }

                // Without values, only the name label is drawn, placed the same way.
                if (x <= x1) {
                    GraphDraw.drawText(label, x, y, length / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle);
                    continue;
                }
                GraphDraw.drawText(label, x, y, -length / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle - Math.PI);
            }
        }

        // The area rectangle and the drag ghosts are drawn only for the screen target. The ghosts
        // use the unsnapped offset.
        if (this.drawTarget == ProjectModelPresenter$DrawTargets.SCREEN) {
            if (this.selectionRectangle != null) {
                GraphDraw.drawRect(this.selectionRectangle.x, this.selectionRectangle.y, this.selectionRectangle.width, this.selectionRectangle.height, (Color) null, Color.BLACK, 1.0F);
            } else if (this.dragOffset != null && this.selection != null) {
                for (CState state : (ArrayList<CState>) this.selection.states) {
                    IVisParams visParams;
                    if ((visParams = state.getVisParams()) instanceof MarkovPresenter$StateVisParams) {
                        Point position = ((MarkovPresenter$StateVisParams) visParams).position;
                        GraphDraw.drawState(position.x + this.dragOffset.x, position.y + this.dragOffset.y, whiteColor, darkGrayColor, 1.0F);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Rebuilds visual parameters from XML by element name: node gives state parameters, edge gives
     * edge parameters, and anything else, or null, gives null.
     */
    @Override
    public IVisParams loadVisParams(Element element) {
        if (element == null) {
            return null;
        }
        if (element.getName().equals("node")) {
            return new MarkovPresenter$StateVisParams(element);
        }
        if (element.getName().equals("edge")) {
            return new MarkovPresenter.EdgeVisParams(element);
        }
        return null;
    }

    /**
     * Options of an edge shown as checkboxes in the edge properties panel.
     */
    public enum EdgeCheckboxes {
        NEGATED,
        NOFORWARD,
        NORETURN,
        CONTFORWARD,
        CONTRETURN
    }

    /**
     * Text values of an edge edited in the edge properties panel.
     */
    public enum EdgeStringValues {
        SUFFIX
    }

    /**
     * An edge is drawn between the positions of its states, so it has no visual parameters of its
     * own and writes none.
     */
    static final class EdgeVisParams implements IVisParams {

        EdgeVisParams() {
        }

        /**
         * The element is ignored; there is nothing to read from it.
         */
        EdgeVisParams(Element element) {
        }

        @Override
        public IVisParams duplicate() {
            return new MarkovPresenter.EdgeVisParams();
        }

        @Override
        public List toElement(Namespace namespace) {
            return new ArrayList();
        }
    }

    /**
     * Adds a new or pasted state to the model and selects it.
     */
    static final class AddStateCommand extends Command {
        private final MarkovPresenter presenter;
        private final CState state;
        private IUndo undo;

        AddStateCommand(MarkovPresenter presenter, CState state) {
            super(presenter);
            this.presenter = presenter;
            this.state = state;
            description = "add state.";
        }

        @Override
        public EditReturn execute() {
            // The model does the insertion and supplies the undo. Change marking and selection
            // follow only when the model reports a change.
            EditReturn editReturn = ((CMarkovModel) presenter.model).addState(state);
            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
                presenter.selectState(state);
            }
            return editReturn;
        }

        @Override
        public void unexecute() {
            // unexecute calls the undo stored by the last execute.
            undo.undo();
            presenter.markChanged();
            presenter.clearSelection();
        }
    }

    /**
     * Adds a new or pasted edge between two states of the model and selects it.
     */
    static final class AddEdgeCommand extends Command {
        private final MarkovPresenter presenter;
        private final CEdge edge;
        private IUndo undo;

        AddEdgeCommand(MarkovPresenter presenter, CEdge edge) {
            super(presenter);
            this.presenter = presenter;
            this.edge = edge;
            description = "add edge.";
        }

        @Override
        public EditReturn execute() {
            // Works like AddStateCommand but for edges. Selecting the new edge also marks its GBE.
            EditReturn editReturn = ((CMarkovModel) presenter.model).addEdge(edge);
            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
                presenter.selectEdge(edge);
            }
            return editReturn;
        }

        @Override
        public void unexecute() {
            undo.undo();
            presenter.markChanged();
            presenter.clearSelection();
        }
    }

    /**
     * Deletes a single edge.
     */
    static final class DeleteEdgeCommand extends Command {
        private final MarkovPresenter presenter;
        private final CEdge edge;
        private IUndo undo;

        DeleteEdgeCommand(MarkovPresenter presenter, CEdge edge) {
            super(presenter);
            this.presenter = presenter;
            this.edge = edge;
            description = "delete edge.";
        }

        @Override
        public EditReturn execute() {
            EditReturn editReturn = ((CMarkovModel) presenter.model).deleteEdge(edge);
            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
                presenter.clearSelection();
            }
            return editReturn;
        }

        @Override
        public void unexecute() {
            // After the undo, the edge is selected again, as it was before the delete.
            undo.undo();
            presenter.markChanged();
            presenter.selectEdge(edge);
        }
    }

    /**
     * Deletes the selected states with all their edges, and the selected edges that belong to no
     * selected state.
     */
    static final class DeleteSelectionCommand extends Command {
        private final MarkovPresenter presenter;
        private final MarkovPresenter$SelectedObjects selection;
        private final ArrayList undos = new ArrayList();

        DeleteSelectionCommand(MarkovPresenter presenter, MarkovPresenter$SelectedObjects selection) {
            super(presenter);
            this.presenter = presenter;
            this.selection = selection;
            description = "delete state(s)/edge(s).";
        }

        @Override
        public EditReturn execute() {
            if (selection == null || selection.isEmpty()) {
                MainWindow.setStatusText("Nothing selected. Cannot delete.");
                return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Nothing selected. Cannot delete.", null);
            }

            CMarkovModel markovModel = (CMarkovModel) presenter.model;
            // undos is emptied first, so running execute again does not keep stale undo steps.
            undos.clear();
            for (CEdge edge : (ArrayList<CEdge>) selection.edges) {
                // An edge that touches a selected state is not deleted here; it is left to
                // deleteStates below.
                if (!selection.states.contains(edge.getSource()) && !selection.states.contains(edge.getTarget())) {
                    EditReturn editReturn = markovModel.deleteEdge(edge);
                    if (editReturn.isChanged()) {
                        undos.add(editReturn.getUndo());
                    }
                }
            }

            // All selected states go into one model call, which gives one undo step.
            if (!selection.states.isEmpty()) {
                undos.add(markovModel.deleteStates(selection.states).getUndo());
            }

            // No undo collected means nothing changed, so the command is not pushed.
            if (undos.isEmpty()) {
                return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            }

            MainWindow.setStatusText("");
            presenter.markChanged();
            presenter.clearSelection();
            return new EditReturn(EditReturn.Editcodes.CHANGED, "", null);
        }

        @Override
        public void unexecute() {
            // Undo steps run in the reverse order of the deletions.
            for (int undoIndex = undos.size() - 1; undoIndex >= 0; --undoIndex) {
                ((IUndo) undos.get(undoIndex)).undo();
            }

            presenter.markChanged();
            // The original selection object is restored and shown again.
            presenter.setSelection(selection);
        }
    }

    /**
     * Inserts pasted states and edges and selects them.
     */
    static final class AddSelectionCommand extends Command {
        private final MarkovPresenter presenter;
        private final MarkovPresenter$SelectedObjects objects;
        private IUndo undo;

        AddSelectionCommand(MarkovPresenter presenter, MarkovPresenter$SelectedObjects objects) {
            super(presenter);
            this.presenter = presenter;
            this.objects = objects;
            description = "paste state(s)/edge(s).";
        }

        @Override
        public EditReturn execute() {
            // States and edges are added in one model call with a single undo. On a change, the
            // pasted objects become the selection.
            EditReturn editReturn = ((CMarkovModel) presenter.model).addStatesAndEdges(objects.states, objects.edges);
            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
                presenter.setSelection(objects);
            }
            return editReturn;
        }

        @Override
        public void unexecute() {
            undo.undo();
            presenter.markChanged();
            presenter.clearSelection();
        }
    }

    /**
     * Moves states by an offset. Every new position must be free of the states that stay.
     */
    static final class MovePositionsCommand extends Command {
        private final MarkovPresenter presenter;
        private final ArrayList states;
        private final Point offset;
        private final MarkovPresenter$SelectedObjects selection;

        MovePositionsCommand(MarkovPresenter presenter, ArrayList states, Point offset) {
            super(presenter);
            this.presenter = presenter;
            this.states = states;
            // The offset is copied because callers may pass dragOffset, which mouseDragged changes
            // in place. The selection is captured now and restored after each move and undo.
            this.offset = new Point(offset);
            this.selection = presenter.selection;
            description = "move state(s).";
        }

        @Override
        public EditReturn execute() {
            // A zero offset, or no states, gives NOT_CHANGED, so nothing is pushed.
            if (offset.x == 0 && offset.y == 0 || states.isEmpty()) {
                return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            }

            for (CState state : (ArrayList<CState>) states) {
                IVisParams visParams = state.getVisParams();
                if (!(visParams instanceof MarkovPresenter$StateVisParams)) {
                    continue;
                }

                Point position = ((MarkovPresenter$StateVisParams) visParams).position;
                Point target = new Point(position.x + offset.x, position.y + offset.y);
                // Each target is checked only against states that are not moving, so moving states
                // may take each other's old spots. Moving A at (80,80) and B at (160,80) right by
                // 80 is allowed, though A's target is B's old spot.
                for (CState other : (List<CState>) ((CMarkovModel) presenter.model).getStates()) {
                    IVisParams otherParams = other.getVisParams();
                    if (!states.contains(other) && otherParams instanceof MarkovPresenter$StateVisParams
                            && target.equals(((MarkovPresenter$StateVisParams) otherParams).position)) {
                        MainWindow.setStatusText("Position not free. Cannot move state(s).");
                        return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Position not free. Cannot move state(s).", null);
                    }
                }
            }

            move(offset.x, offset.y);
            return new EditReturn(EditReturn.Editcodes.CHANGED, "", null);
        }

        @Override
        public void unexecute() {
            move(-offset.x, -offset.y);
        }

        /**
         * Each Point is replaced rather than shifted, so Points copied elsewhere are not affected.
         * The same routine with a negated offset undoes the move.
         */
        private void move(int deltaX, int deltaY) {
            for (CState state : (ArrayList<CState>) states) {
                IVisParams visParams = state.getVisParams();
                if (visParams instanceof MarkovPresenter$StateVisParams) {
                    Point position = ((MarkovPresenter$StateVisParams) visParams).position;
                    ((MarkovPresenter$StateVisParams) visParams).position = new Point(position.x + deltaX, position.y + deltaY);
                }
            }

            MainWindow.setStatusText("");
            presenter.markChanged();
            presenter.setSelection(selection);
        }
    }

    /**
     * Sets the background colour of the selected state. The command undoes itself, so it returns
     * CHANGED_NO_UNDO.
     */
    static final class ChangeColorCommand extends Command {
        private final MarkovPresenter presenter;
        private final CState state;
        private final Color color;
        private Color oldColor;

        ChangeColorCommand(MarkovPresenter presenter, Color color) {
            super(presenter);
            this.presenter = presenter;
            // The state is taken from the selection when the command is made; colorChanged creates
            // it only when exactly one state is selected.
            this.state = (CState) presenter.selection.states.get(0);
            this.color = color;
            description = "change state color.";
        }

        @Override
        public EditReturn execute() {
            IVisParams visParams = state.getVisParams();
            // Missing StateVisParams or a null colour gives OP_NOT_POSS, and the same colour gives
            // NOT_CHANGED; neither is pushed.
            if (!(visParams instanceof MarkovPresenter$StateVisParams) || color == null) {
                return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
            }

            MarkovPresenter$StateVisParams params = (MarkovPresenter$StateVisParams) visParams;
            if (color.equals(params.color)) {
                return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            }

            // The old colour is kept for unexecute.
            oldColor = params.color;
            params.color = color;
            presenter.markChanged();
            presenter.selectState(state);
            return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
        }

        @Override
        public void unexecute() {
            ((MarkovPresenter$StateVisParams) state.getVisParams()).color = oldColor;
            presenter.markChanged();
            presenter.selectState(state);
        }
    }

    /**
     * Changes a contribution flag, p0 or the name of a state.
     */
    static final class ChangeStateCommand extends Command {
        private final MarkovPresenter presenter;
        private final CState state;
        /**
         * Each constructor sets one selector field and leaves the others null. execute tests them
         * in turn and takes the first one that is set.
         */
        private MarkovPresenter$StateCheckboxes checkbox;
        private boolean selected;
        private MarkovPresenter$StateDoubleValues doubleValue;
        private MarkovPresenter$StateStringValues stringValue;
        private String value;
        private IUndo undo;

        ChangeStateCommand(MarkovPresenter presenter, CState state, MarkovPresenter$StateCheckboxes checkbox, boolean selected) {
            super(presenter);
            this.presenter = presenter;
            this.state = state;
            this.checkbox = checkbox;
            this.selected = selected;
            description = "change state contribution.";
        }

        ChangeStateCommand(MarkovPresenter presenter, CState state, MarkovPresenter$StateDoubleValues doubleValue, String value) {
            super(presenter);
            this.presenter = presenter;
            this.state = state;
            this.doubleValue = doubleValue;
            this.value = value;
            description = "change state p0.";
        }

        ChangeStateCommand(MarkovPresenter presenter, CState state, MarkovPresenter$StateStringValues stringValue, String value) {
            super(presenter);
            this.presenter = presenter;
            this.state = state;
            this.stringValue = stringValue;
            this.value = value;
            description = "change state name.";
        }

        @Override
        public EditReturn execute() {
            EditReturn editReturn;
            if (checkbox == MarkovPresenter$StateCheckboxes.CONTRIB_UNAVAIL) {
                editReturn = state.setContribUnavailability(selected);
            } else if (checkbox == MarkovPresenter$StateCheckboxes.CONTRIB_OCCRATE) {
                editReturn = state.setContribOccurrenceRate(selected);
            } else if (doubleValue == MarkovPresenter$StateDoubleValues.P0) {
                // Text that cannot be read keeps the current p0.
                editReturn = state.setP0(Conversions.s2d(value, state.getP0()));
            } else if (stringValue == MarkovPresenter$StateStringValues.STATENAME) {
                editReturn = state.setName(value);
            } else {
                editReturn = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software fault).", null);
            }

            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
            }
            // The state is selected again whatever the result, which refreshes its panel with the
            // state's current values.
            presenter.selectState(state);
            return editReturn;
        }

        @Override
        public void unexecute() {
            undo.undo();
            presenter.markChanged();
            presenter.selectState(state);
        }
    }

    /**
     * Changes the generic basic event, the negation, the suffix or a flag of an edge.
     */
    static final class ChangeEdgeCommand extends Command {
        private final MarkovPresenter presenter;
        private final CEdge edge;
        private CGenericBasicEvent genericBasicEvent;
        private MarkovPresenter.EdgeCheckboxes checkbox;
        private boolean selected;
        private MarkovPresenter.EdgeStringValues stringValue;
        private String value;
        private IUndo undo;

        ChangeEdgeCommand(MarkovPresenter presenter, CEdge edge, CGenericBasicEvent genericBasicEvent) {
            super(presenter);
            this.presenter = presenter;
            this.edge = edge;
            this.genericBasicEvent = genericBasicEvent;
            description = "change edge GBE.";
        }

        ChangeEdgeCommand(MarkovPresenter presenter, CEdge edge, MarkovPresenter.EdgeCheckboxes checkbox, boolean selected) {
            super(presenter);
            this.presenter = presenter;
            this.edge = edge;
            this.checkbox = checkbox;
            this.selected = selected;
            description = "change edge data.";
        }

        ChangeEdgeCommand(MarkovPresenter presenter, CEdge edge, MarkovPresenter.EdgeStringValues stringValue, String value) {
            super(presenter);
            this.presenter = presenter;
            this.edge = edge;
            this.stringValue = stringValue;
            this.value = value;
            description = "change edge suffix.";
        }

        @Override
        public EditReturn execute() {
            EditReturn editReturn;
            // A GBE is tested first, then a checkbox, then the suffix. The constructor that was
            // used sets exactly one of them.
            if (genericBasicEvent != null) {
                editReturn = edge.setGenericBasicEvent(genericBasicEvent);
            } else if (checkbox != null) {
                switch (checkbox) {
                    case NEGATED:
                        editReturn = edge.setNegated(selected);
                        break;
                    case NOFORWARD:
                        editReturn = edge.setNoForward(selected);
                        break;
                    case NORETURN:
                        editReturn = edge.setNoReturn(selected);
                        break;
                    case CONTFORWARD:
                        editReturn = edge.setContForward(selected);
                        break;
                    case CONTRETURN:
                        editReturn = edge.setContReturn(selected);
                        break;
                    default:
                        editReturn = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software fault).", null);
                }
            } else if (stringValue == MarkovPresenter.EdgeStringValues.SUFFIX) {
                editReturn = edge.setSuffix(value);
            } else {
                editReturn = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software fault).", null);
            }

            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
            }
            // Selecting the edge again refreshes the edge panel and marks its GBE again.
            presenter.selectEdge(edge);
            return editReturn;
        }

        @Override
        public void unexecute() {
            undo.undo();
            presenter.markChanged();
            presenter.selectEdge(edge);
        }
    }

    /**
     * Changes the description of a state in the language selected when the command was made.
     * Typing in the description field updates {@code description} of the topmost command, so one
     * undo restores {@code oldDescription}.
     */
    static final class ChangeStateDescriptionCommand extends Command {
        /**
         * presenter, state and both descriptions are package-private so setStateDescription can
         * find the topmost command and update it.
         */
        final MarkovPresenter presenter;
        final CState state;
        /**
         * This field hides Command's description, which is why the constructor sets
         * super.description for the command's label.
         */
        String description;
        String oldDescription;
        private final String language;
        private boolean executed = false;

        ChangeStateDescriptionCommand(MarkovPresenter presenter, CState state, String description) {
            super(presenter);
            this.presenter = presenter;
            this.state = state;
            this.description = description;
            // The language is fixed when the command is made, so undo and redo act on the same
            // language even if the selected language changes later.
            this.language = Presenter.getSelectedLanguageString();
            super.description = "change state description.";
        }

        @Override
        public EditReturn execute() {
            EditReturn editReturn;
            if (state.setDescription(language, description)) {
                editReturn = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
            } else {
                editReturn = new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            }

            // The model is marked changed even when setDescription reports no change.
            presenter.markChanged();
            // The first run comes from typing in the field, which must not be rebuilt meanwhile;
            // a redo selects the state again.
            if (executed) {
                presenter.selectState(state);
            }
            executed = true;
            return editReturn;
        }

        @Override
        public void unexecute() {
            // Undo writes oldDescription, which setStateDescription fills in before pushing the
            // command.
            state.setDescription(language, oldDescription);
            presenter.markChanged();
            presenter.selectState(state);
        }
    }

    /**
     * Renames the states after the matching states of a reference model.
     */
    static final class AdjustStateNamesCommand extends Command {
        private final MarkovPresenter presenter;
        private final MarkovPresenter referencePresenter;
        private IUndo undo;

        AdjustStateNamesCommand(MarkovPresenter presenter, MarkovPresenter referencePresenter) {
            super(presenter);
            this.presenter = presenter;
            this.referencePresenter = referencePresenter;
            description = "adjust state names.";
        }

        @Override
        public EditReturn execute() {
            // The model renames the states after the reference and returns the undo.
            EditReturn editReturn = ((CMarkovModel) presenter.model).adjustStateNamesToModel((CMarkovModel) referencePresenter.model);
            MainWindow.setStatusText(editReturn.text);
            undo = editReturn.getUndo();
            if (editReturn.isChanged()) {
                presenter.markChanged();
                presenter.updateEverything();
            }
            return editReturn;
        }

        @Override
        public void unexecute() {
            undo.undo();
            presenter.markChanged();
            presenter.updateEverything();
        }
    }

    /**
     * Places the states where the same-named states of a reference model are.
     */
    static final class AdjustStatePositionsCommand extends Command {
        private final MarkovPresenter presenter;
        private final MarkovPresenter referencePresenter;
        private final HashMap oldPositions = new HashMap();

        AdjustStatePositionsCommand(MarkovPresenter presenter, MarkovPresenter referencePresenter) {
            super(presenter);
            this.presenter = presenter;
            this.referencePresenter = referencePresenter;
            description = "adjust state positions.";
        }

        @Override
        public EditReturn execute() {
            // Old positions are saved as new Points, because copyStatePositionsFrom changes the
            // Points of unmatched states in place.
            oldPositions.clear();
            List states = ((CMarkovModel) presenter.model).getStates();
            for (CState state : (List<CState>) states) {
                if (state.getVisParams() instanceof MarkovPresenter$StateVisParams) {
                    oldPositions.put(state, new Point(((MarkovPresenter$StateVisParams) state.getVisParams()).position));
                }
            }

            presenter.copyStatePositionsFrom(referencePresenter);
            boolean moved = false;
            for (CState state : (List<CState>) states) {
                // Any state whose position differs from its saved copy counts as moved. If none
                // moved, NOT_CHANGED is returned.
                if (oldPositions.containsKey(state) && !oldPositions.get(state).equals(((MarkovPresenter$StateVisParams) state.getVisParams()).position)) {
                    moved = true;
                }
            }

            if (!moved) {
                return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            }

            presenter.markChanged();
            presenter.updateEverything();
            return new EditReturn(EditReturn.Editcodes.CHANGED, "", null);
        }

        @Override
        public void unexecute() {
            // Fresh copies are assigned, so the saved Points are not shared with the states
            // afterwards.
            for (Object state : oldPositions.keySet()) {
                ((MarkovPresenter$StateVisParams) ((CState) state).getVisParams()).position = new Point((Point) oldPositions.get(state));
            }

            presenter.markChanged();
            presenter.updateEverything();
        }
    }

    /**
     * Builds the chains of the chosen type in the background; done() saves them to targetFile.
     */
    final class ExportTask extends SwingWorker<Element, String> {
        /**
         * exportMarkovChains overwrites both fields before calling execute.
         */
        CMarkovChains.FinalChainTypes chainType = CMarkovChains.FinalChainTypes.FINAL;
        File targetFile;

        /**
         * Runs on a worker thread. Without a monitor it returns null, which saveMarkovChains then
         * reports.
         */
        @Override
        public Element doInBackground() {
            if (Presenter.progressMonitor == null) {
                return null;
            }

            // The task is an inner class, so it reaches the outer presenter's model through
            // MarkovPresenter.this.
            return ((CMarkovModel) MarkovPresenter.this.model).exportMarkovChains(chainType, CProject.getProjectNamespace(), Presenter.progressMonitor);
        }

        /**
         * Runs on the event dispatch thread. The monitor is closed and cleared first, so a new
         * export can start even if saving fails.
         */
        @Override
        public void done() {
            if (Presenter.progressMonitor != null) {
                Presenter.progressMonitor.dispose();
                Presenter.progressMonitor = null;
            }

            // get returns the built element, and saveMarkovChains handles null. A failure inside
            // the background work is reported through its cause.
            try {
                saveMarkovChains(this.get(), targetFile);
            } catch (InterruptedException ignore) {
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                TextOutput.addText("Error exporting Markov chains: " + (cause != null ? cause.getMessage() : e.getMessage()), TextOutput.TextCategories.Error);
            }
        }
    }
}
