package presenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import model.CBasicEvent;
import model.CGenericBasicEvent;
import model.CPackage;
import model.CProject.CreationStates;
import model.CProject.EventTreeModes;
import model.Conversions;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.IVisParams;
import model.IVisParamsLoader;
import model.eventtree.CCase;
import model.eventtree.CCondition;
import model.eventtree.CCrotch;
import model.eventtree.CDamage;
import model.eventtree.CEventTree;
import model.eventtree.CGenericDamage;
import model.eventtree.IConsequence;

import org.jdom2.Element;

import view.EventTreeCasePropertiesPanel;
import view.EventTreeConditionPropertiesPanel;
import view.EventTreeDamagePropertiesPanel;
import view.EventTreeGraphicPanel;
import view.GraphicScrollPane;
import view.MainWindow;

/** Controller for event tree data.
 * 
 */
public class EventTreePresenter
        extends ProjectModelPresenter
        implements IVisParamsLoader {

    /** Default damage color */
    private static final Color blackColor = Color.BLACK;

    /** Color that indicates selected item */
    private static final Color blueColor = Color.BLUE;

    /** Color that indicates all damages/cases with same name */
    private static final Color highlightColor = Color.BLUE;

    /** Defines width of a condition */
    int conditionWidth = 150;

    /** X coordinate of the condition on the left */
    private int xOffset = 5;

    /** Y coordinate of the first condition */
    private int yOffset = 5;

    /** ScrollPane that contains the event tree display */
    private GraphicScrollPane scrollPane;

    /** Panel that contains the event tree graphics */
    private EventTreeGraphicPanel graphicPanel;

    /** Properties panel for a case */
    private final static EventTreeCasePropertiesPanel casePropertiesPanel =
            new EventTreeCasePropertiesPanel();

    /** Properties panel for a condition */
    private EventTreeConditionPropertiesPanel conditionPropertiesPanel;

    /** Properties panel for a damage */
    private EventTreeDamagePropertiesPanel damagePropertiesPanel;

    /** Algorithm to calculate event tree */
    private EventTreePresenter$EvaluationTask evaluationTask;

    // Actual variables
    /** Actually selected case */
    private CCase selectedCase = null;

    /** Actually selected crotch */
    private CCrotch selectedCrotch = null;

    /** Actually selected damage */
    private CDamage selectedDamage = null;

    /** Damage in copy buffer */
    private static CDamage copiedDamage = null;

    /** Counted number of drawn damages */
    private int damageCount = 0;

    /** Map of drawn items. Cleared on each drawing. */
    private final TreeMap drawnPositions = new TreeMap();

    /** Constructor for new file
     * 
     * @param model Instance of CEventTree that contains calculation data
     * @param dirFile Directory file, where this newly created event tree
     * shall be stored in future.
     */
    public EventTreePresenter(final CEventTree model, final File dirFile) {
        // The file name is the model name plus ".etf"; the base constructor sets fileReady when
        // the file can be used.
        super(new File(dirFile, model.getName()
                + ".etf"), true);
        if (!fileReady) {
            return;
        }
        // fileReady stays false until every panel and listener exists, so an early return leaves
        // the presenter marked as unusable.
        fileReady = false;
        this.model = model;

        scrollPane = new GraphicScrollPane(this);
        graphicPanel = new EventTreeGraphicPanel(this);
        scrollPane.setViewComponent(graphicPanel);

        conditionPropertiesPanel = new EventTreeConditionPropertiesPanel(this);
        damagePropertiesPanel = new EventTreeDamagePropertiesPanel(this);

        // Both the project and the model notify this presenter, so it redraws when either one
        // changes.
        getProject().addChangeListener(this);
        model.addChangeListener(this);

        fileReady = true;
    }

    /** Constructor if existing file has to be openend.
     * 
     * @param file File with the document to open.
     * 
     */
    public EventTreePresenter(final File file) {
        super(file, false);
        if (!fileReady) {
            return;
        }
        fileReady = false;

        final Element rootElement;
        // A file that cannot be read as XML leaves fileReady false and no model is created.
        if ((rootElement = Presenter.readXmlElement(this.file)) == null) {
            return;
        }

        // Link to the correct package
        final String projectName;
        // A file directly in the project directory belongs to the project package; otherwise the
        // name of its parent directory is the package name.
        if (file.getParentFile().equals(Presenter.getProjectDirectory())) {
            projectName = getProject().getProjectName();
        } else {
            projectName = file.getParentFile().getName();
        }

        final CPackage pkg = getProject().getPackage(projectName);

        // Create model
        final String fileName = file.getName();
        // The model name is the file name without its last extension, e.g. "Fire.etf" gives
        // "Fire". A name with no dot makes lastIndexOf return -1 and substring throw.
        final String name =
                fileName.substring(0, fileName.lastIndexOf("."));

        // Create data model for event tree
        model = new CEventTree(pkg, rootElement, name, this);

        // The model is added to the package only when it was created without errors.
        if (model.getStatus() != CreationStates.OK) {
            return;
        }
        pkg.addModel(model);

        // Read the calculation data
        readSettings(rootElement);

        // Create panels
        scrollPane =
                new GraphicScrollPane(this);
        graphicPanel = new EventTreeGraphicPanel(this);
        scrollPane.setViewComponent(graphicPanel);

        conditionPropertiesPanel =
                new EventTreeConditionPropertiesPanel(this);
        damagePropertiesPanel =
                new EventTreeDamagePropertiesPanel(this);

        getProject().addChangeListener(this);
        model.addChangeListener(this);

        fileReady = true;
    }

    //----------------------- implementation of abstract methods --------------
    /** Returns the file extension
     *
     * @return Required file extension
     */
    @Override
    public final String getFileNameExtension() {
        return "etf";
    }

    @Override
    public String getPresenterTypeDialogString() {
        return "Event tree";
    }

    @Override
    public Icon getIcon() {
        return new ImageIcon(
                EventTreePresenter.class.getResource(
                    "/view/resources/eventtree_icon.png"));
    }

    /** Read the settings for this event tree: position offsets and labels width.
     * 
     * @param rootElement Event tree xml data
     * @return Settings could be read (true/false)
     */
    private boolean readSettings(final Element rootElement) {
        // Settings are stored as "data" elements with a "key" attribute. Elements without a key,
        // and unknown keys, are skipped.
        final List children = rootElement.getChildren("data", CEventTree.ETNS);
        for (Object obj : children) {
            final Element data = (Element) obj;
            final String key = data.getAttributeValue("key");
            if (key == null) {
                continue;
            }
            final int intVal; // Temp. Variable for integer value
            // Keys are matched without regard to case. A value outside its range keeps the current
            // setting, but text that is not a number makes Integer.valueOf throw.
            switch (key.toUpperCase()) {
            case "XOFFSET":
                intVal = Integer.valueOf(data.getText());
                if (intVal >= 0
                        && intVal <= 1000) {
                    xOffset = intVal;
                }
                break;

            case "YOFFSET":
                intVal = Integer.valueOf(data.getText());
                if (intVal >= 0
                        && intVal <= 1000) {
                    yOffset = intVal;
                }
                break;
 
            case "CONDITIONWIDTH":
                intVal = Integer.valueOf(data.getText());
                // A condition width is accepted only from 50 to 200; the offsets accept 0 to 1000.
                if (intVal >= 50
                        && intVal <= 200) {
                    conditionWidth = intVal;
                }
                break;
                
                default:
            } // switch
        } // for obj

        // Always returns true; a bad value does not fail the read, it is only ignored.
        return true;
    }

    /** Replaces the data of an existing event tree with the data
     * stored in the presenter's file.
     *
     * @return Operation has been successful (data could be stored)
     */
    @Override
    final boolean reload() {
        super.reload();

        // Only an event tree model can be reloaded; for any other model nothing is reloaded.
        if (!(model instanceof CEventTree)) {
            return false;
        }

        final CEventTree et = (CEventTree) model;
        // The change flags are cleared before reading, so the file contents count as the unchanged
        // state.
        et.clearChanged();
        unsaved = false;

        // Read the xml document
        final Element rootElement;
        if ((rootElement = Presenter.readXmlElement(file)) == null) {
            return false;
        }

        // Reload the event tree data
        if (!et.reload(rootElement, this)) {
            return false;
        }

        // Read the calculation data
        readSettings(rootElement);

        // Initial setup
        clearHistory();

        // The old selection refers to objects that were replaced by the reload.
        selectedCase = null;
        selectedCrotch = null;
        selectedDamage = null;

        Presenter.updateTabTitle(this);

        return true;
    }

    /** Get and prepare event tree data to write xml-document.
     * 
     */
    @Override
    final void prepareXmlExport() {
        // No actions required
    }

    /** Save data into an already created Eventtree xml-Element
     *
     * @param frameDocument Eventtree-name group of Xml-document.
     */
    @Override
    final void writeXmlContent(final Element frameDocument) {

        // Settings for this event tree :----------------------------------------
        Element data;
        // Writes the same three keys that readSettings reads back.
        data = new Element ("data", CEventTree.ETNS);
        data.setAttribute("key", "XOFFSET");
        data.setText(Integer.toString(xOffset));
        frameDocument.addContent(data);

        data = new Element ("data", CEventTree.ETNS);
        data.setAttribute("key", "YOFFSET");
        data.setText(Integer.toString(yOffset));
        frameDocument.addContent(data);

        data = new Element ("data", CEventTree.ETNS);
        data.setAttribute("key", "CONDITIONWIDTH");
        data.setText(Integer.toString(conditionWidth));
        frameDocument.addContent(data);
    }

    /** Clear all static variables */
    @Override
    final void clearStaticVariables() {
        // The copy buffer is static and shared by all event tree presenters, so it is cleared
        // here.
        copiedDamage = null;
    }

    /** Gets the panel that draws the graphic of this event tree
     *
     * @return Panel that draws the graphic
     */
    @Override
    public Component getGraphicComponent() {
        return scrollPane;
    }

    /** Draws this event tree.
     * Does not re-calculate anything.
     *
     * @return Draw operation was successful (true) / not successful (false)
     */
    @Override
    boolean draw() {
        // drawnPositions is cleared on every draw.
        drawnPositions.clear();

        // Labels
        if (Presenter.getGraphicsOptionT()) {
            // The label block ends at the returned y, which is where the risk lines start.
            int y = drawLabels(5, 8);

            final CEventTree et = (CEventTree) model;
            if (et.isValuesValid()) {

                // Risk mode shows the computed risk. THR mode shows the tolerable risk, then THR
                // 12 pixels lower.
                if (Presenter.isEventTreeRisk()) {
                    GraphDraw.drawText("risk = "
                            + Presenter.ExpFormat_1_2.format(et.getRisk())
                                + " DE/h", 5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11);
                } else {
                    GraphDraw.drawText("accept. risk = "
                            + Presenter.ExpFormat_1_1.format(et.getMaxRisk())
                                + " DE/h", 5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11);
                    y += 12;

                    GraphDraw.drawText("THR = "
                            + Presenter.ExpFormat_1_1.format(et.getTHR())
                                + "/h", 5, y, Color.BLACK, GraphDraw.TextAlign.LEFT, 11);
                }
            }

            for (int i = 0; i < et.getNConditions(); i++) {
                Color color = Color.BLACK;
                if (selectedCrotch != null
                        && selectedCrotch.getCondition() == et.getCondition(i)) {
                    color = blueColor;
                }

                // The heading of condition i is centred in column i + 1, because column 0 holds
                // the top event. Example: xOffset 5, width 150, i = 0 gives x = 5 + 150 + 75 =
                // 230.
                GraphDraw.drawText(et.getCondition(i).getName(),
                        xOffset + (i + 1) * conditionWidth + conditionWidth / 2, 10,
                        color, GraphDraw.TextAlign.CENTER, 12);

                GraphDraw.drawMultilineText(
                        et.getCondition(i).getDescription(Presenter.getSelectedLanguageString()),
                        xOffset + (i + 1) * conditionWidth + conditionWidth / 2, 22,
                        color, GraphDraw.TextAlign.CENTER, 10, 5);
            }
        } // Graphics option T

        // Graph
        damageCount = 0;
        // damageCount is reset before drawing the branches; drawDamage numbers the rows from it.
        double py;
        final IConsequence firstConsequence = ((CEventTree) model).getFirstConsequence();
        // The first consequence is either a crotch or a single damage. Any other type fails the
        // CDamage cast.
        if (firstConsequence instanceof CCrotch) {
            py = drawCrotch((CCrotch) firstConsequence, 1);

        } else {
            py = drawDamage((CDamage) firstConsequence, 1);
        }

        // Equation
        int width = 1;
        Color color = Color.BLACK;
        // The top event line is shown as selected when nothing else is selected.
        if (selectedCase == null
                && selectedCrotch == null
                && selectedDamage == null) {
            width = 2;
            color = blueColor;
        }

        // Rows are 32 pixels apart and start 40 pixels below yOffset. Example: py 2.5 with yOffset
        // 5 gives y = 80 + 5 + 40 = 125.
        final int y = (int) (py * 32) + yOffset + 40;
        GraphDraw.drawLine(xOffset, y + 9, xOffset + conditionWidth, y + 9, color, width);

        GraphDraw.drawText(model.getName(), xOffset, y - 3, color, GraphDraw.TextAlign.LEFT, 11);
        final String valueString;
        if (Presenter.isEventTreeRisk()) {
            valueString = Presenter.ExpFormat_1_2.format(((CEventTree) model).getActFrequency());
        } else {
            valueString = Presenter.ExpFormat_1_2.format(((CEventTree) model).getTHR());
        }
        GraphDraw.drawText(valueString + "/h", xOffset, y + 12, color, GraphDraw.TextAlign.LEFT, 11);

        return true;
    }

    /** Get the required drawing width for 100% zoom factor.
     *
     * @return Width of the required draw area
     */
    @Override
    public int getWidth100() {
        // Width is one column for the top event, one per condition and one for the damages, plus a
        // 5 pixel margin. Example: 3 conditions, width 150, xOffset 5 gives 5 + 750 + 5 = 760.
        return xOffset
                + (((CEventTree) model).getNConditions() + 2) * conditionWidth
                + 5;
    }

    /** Get the required drawing height for 100% zoom factor.
     *
     * @return Height of the required draw area
     */
    @Override
    public int getHeight100() {
        // Uses the damageCount from the last draw, so it is only correct after draw has run.
        return yOffset + 40 + (damageCount + 1) * 32;
    }

    /** Returns the displayed size of a condition */
    public int getConditionWidth() {
        return conditionWidth;
    }

    /** Get the horizontal coordinate of 100% graphics.
     *
     * @return Coordinate (x) of the basic point
     */
    public final int getX0() {
        return xOffset;
    }

    /** Get the vertical coordinate of 100% graphics.
     *
     * @return Coordinate (y) of the basic point
     */
    public final int getY0() {
        return yOffset;
    }

    /** Returns whether the event tree is actually calculated for maximal
     * tolerable hazard rates
     *
     * @return Calculation is done for THR
     */
    public boolean isCalcTHR() {
        if (getProject().getEventTreeMode() == EventTreeModes.CALC_THR) {
            return true;
        }
        return false;
    }

    /** Returns whether the event tree is actually calculated for actual
     * hazard rate
     *
     * @return Calculation is done for risk
     */
    public boolean isCalcRisk() {
        if (getProject().getEventTreeMode() == EventTreeModes.CALC_RISK) {
            return true;
        }
        return false;
    }

    /** Returns maximum tolerable hazard rate if in THR mode
    *
    * @return THR or (if not in THR mode) -1
    */
   public double getMaxRisk() {
       if (isCalcTHR()) {
           return ((CEventTree) model).getMaxRisk();
       }
       return -1;
   }

    /** Returns actual frequency of top event if in risk mode
    *
    * @return Risk mode: Actual frequency, otherwise -1
    */
   public double getActFrequency() {
       if (isCalcRisk()) {
           return ((CEventTree) model).getActFrequency();
       }
       return -1;
   }

    /** Get sorted list of defined generic damage names.
     *
     * @return Actual sorted list of generic damage names.
     */
    public ArrayList getSortedDamageNamesList() {
        return ((CEventTree) model).getGenericDamageNames();
    }

    /** Select the model part that fits to the model (EventTree, SystemModel,
     * Fault Tree etc. as GBE) selected in model tree panel.
     */
    @Override
    void adjustSelectionToMarkedGBE() {
        // A savedIndex of zero or less means no generic basic event is selected in the model
        // browser.
        if (savedIndex <= 0) { // Nothing selected in model browser
            return;
        }

        // A case is deselected only when its generic basic event differs from the one selected in
        // the browser.
        if (selectedCase != null
                && selectedCase.getGenericBasicEvent().getID() != savedIndex) {
            selectObject(null);
        }
    }

    /** Updates the enable state of all related menu entries.
     */
    @Override
    void updateEnables() {
        // Menu updates can fire listener events; suppressEvents makes the change handlers ignore
        // them.
        suppressEvents = true;

        Presenter.mainWindow.updateZoomMenu(true);
        Presenter.mainWindow.updateFileMenu(true, true, true, true, true, true, true, true, true, true, true);

        final boolean undoPossible, redoPossible;
        boolean crotchSelected = false;
        boolean noCaseOrDamageSelected = false;
        boolean caseOrCrotchSelected = false;
        boolean damageSelected = false;
        boolean damageMarked = false;
        boolean crotchSelectedWithParent = false;
        boolean crotchSelectedWithSubcrotch = false;

        undoPossible = hasUndo();
        redoPossible = hasRedo();
        if (selectedCrotch != null) {
            crotchSelected = true;
        }

        if (selectedCase == null
                && selectedDamage == null) {
            noCaseOrDamageSelected = true;
        }

        if (selectedCrotch != null) {
            caseOrCrotchSelected = true;
        }

        if (selectedCase != null) {
            caseOrCrotchSelected = true;
        }

        if (selectedDamage != null) {
            damageSelected = true;
        }

        if (copiedDamage != null) {
            damageMarked = true;
        }

        if (selectedCrotch != null
                && selectedCrotch.getParentCrotch() != null) {
            crotchSelectedWithParent = true;
        }

        if (selectedCrotch != null
                && selectedCrotch.getConsequence(0) instanceof CCrotch) {
            crotchSelectedWithSubcrotch = true;
        }

        // damageSelected is passed twice, for two separate menu entries.
        Presenter.mainWindow.updateEditMenuEventTree(
                undoPossible, redoPossible,
                crotchSelected, noCaseOrDamageSelected, damageSelected,
                caseOrCrotchSelected, damageSelected, damageMarked,
                crotchSelectedWithParent, crotchSelectedWithSubcrotch);

        Presenter.mainWindow.updateExportMenuEventTree(true, true);

        Presenter.mainWindow.updateGBEMenu(true, selectedCase != null, selectedCase != null);

        Presenter.mainWindow.updateCalcMenuEventTree(true);

        suppressEvents = false;
    }

    /** Updates properties panel.
     *
     */
    @Override
    void updatePropertiesPanel() {
        // Panel updates write into the edit fields, and suppressEvents keeps those writes from
        // coming back as edit commands.
        suppressEvents = true;

        // Only one panel is shown. The order of priority is case, then crotch, then damage, then
        // the event tree itself.
        if (selectedCase != null) {
            casePropertiesPanel.updateDisplayedProperties(this, selectedCase);
            Presenter.mainWindow.setPropertiesPanel(casePropertiesPanel);

        } else if (selectedCrotch != null) {
            conditionPropertiesPanel.updateDisplayedProperties(selectedCrotch.getCondition(),
                    selectedCrotch);
            Presenter.mainWindow.setPropertiesPanel(conditionPropertiesPanel);

        } else if (selectedDamage != null) {
            damagePropertiesPanel.updateDisplayedProperties(selectedDamage);
            Presenter.mainWindow.setPropertiesPanel(damagePropertiesPanel);

        } else {
            propertiesPanel.updateDisplayedProperties(this);
            Presenter.mainWindow.setLeftComponents(Presenter.membersTreePanel, propertiesPanel);
        }

        suppressEvents = false;
    }

    /** Updates the graphics. Has to be called after changing something on graphics
     * display data.
     *
     */
    @Override
    void updateGraphicsPanel() {
        scrollPane.repaintPanel();
    }

    /** Inserts a new case in actual crotch.
     *
     */
    public void addCase() {
        // The package's latest generic basic event is used first, then the global package's.
        // Adding a case fails when neither has one.
        CGenericBasicEvent gbe = model.getPackage().getLatestGenericBasicEvent();
        if (gbe == null) {
            gbe = getProject().getGlobalPackage().getLatestGenericBasicEvent();
            if (gbe == null) {
                MainWindow.setStatusText(
                        "No generic basic event in any library."
                                + " Please create new generic basic event first.");
                return;
            }
        }

        if (selectedCrotch == null) {
            MainWindow.setStatusText("No crotch selected.");
            return;
        }
        final CEventTree et = (CEventTree) model;
        final CCase newCase = new CCase(et, gbe);

        final Command newCommand = new EventTreePresenter$AddCaseCommand(this, this, selectedCrotch, newCase);
        // Only a command that changed the model is added to the undo list.
        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Calls name input dialog and creates a new condition for the event tree.
     *
     */
    public void addCondition() {
        final CEventTree et = (CEventTree) model;

        // Get the condition for the crotch
        String name;
        if ((name = JOptionPane.showInputDialog(Presenter.mainWindow,
                "Please enter the name of the new condition:",
                "Create new condition", JOptionPane.PLAIN_MESSAGE)) == null) {
            return;
        }

        // Asks again until the name is not already used. Cancel returns null and stops. An empty
        // name is accepted.
        while (((CEventTree) model).getCondition(name) != null) {
            if ((name
                    = JOptionPane.showInputDialog(Presenter.mainWindow,
                            "A condition with this name already exists.\n"
                            + "Please enter another name.",
                            "Create new condition", JOptionPane.PLAIN_MESSAGE)) == null) {
                return;
            }
        }
        final CCondition newCondition = new CCondition(et, name);

        Command newCommand;
        // With a crotch selected, the new condition is placed relative to that crotch's condition;
        // with none selected, null is passed.
        if (selectedCrotch != null) {
            // Insert relative to the condition of the selected crotch
            newCommand = new EventTreePresenter$AddConditionCommand(
                    this, this, selectedCrotch.getCondition(), newCondition);
        } else {
            // No crotch selected
            newCommand = new EventTreePresenter$AddConditionCommand(
                    this, this, null, newCondition);
        }

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Opens name input dialog box and creates a new damage.
     *
     */
    public void newGenDamage() {
        // Receive name for new variable
        String name;
        if ((name = JOptionPane.showInputDialog(Presenter.mainWindow,
                "Please enter the name of the new damage:",
                "Create new damage", JOptionPane.PLAIN_MESSAGE)) == null) {
            return;
        }
        // Ensure that name is unique
        while (((CEventTree) model).getGenericDamage(name) != null) {
            if ((name
                    = JOptionPane.showInputDialog(Presenter.mainWindow,
                            "A damage with this name already exists.\n"
                            + "Please enter another name.",
                            "Create new damage", JOptionPane.PLAIN_MESSAGE)) == null) {
                return;
            }
        }

        // Create new damage
        final Command newCommand = new EventTreePresenter$NewGenDamageCommand(this, this, name, selectedDamage);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);

            // The properties panel is refreshed so the new name shows in the damage selection.
            updatePropertiesPanel();
        }
    }

    /** Deletes the selected case or the selected condition.
     * A damage cannot be deleted.
     */
    @Override
    public void delete() {
        final CEventTree et = (CEventTree) model;

        if (selectedCase != null) {
            final CCondition condition = et.getConditionOfCase(selectedCase);

            Command newCommand;
            newCommand = new EventTreePresenter$RemoveCaseCommand(this, this, condition, selectedCase);

            if (newCommand.execute().code == Editcodes.CHANGED) {
                pushCommand(newCommand);
            }
            return;
        }

        if (selectedCrotch != null) {
            final CCondition condition = selectedCrotch.getCondition();

            // A condition can be removed only when it has no cases.
            if (condition.getNCases() != 0) {
                MainWindow.setStatusText(
                        "Condition contains at least one case."
                        + " Delete all cases first. De-select 'always' if applicable.");
                return;
            }

            Command newCommand;
            newCommand = new EventTreePresenter$RemoveConditionCommand(this, this, condition);

            if (newCommand.execute().code == Editcodes.CHANGED) {
                pushCommand(newCommand);
            }
            return;
        }

        if (selectedDamage != null) {
            MainWindow.setStatusText("Cannot delete a damage.");
            return;
        }

        MainWindow.setStatusText("Nothing selected.");
    }

    /** Moves selected item.
     *
     * @param dir Direction to shift item
     */
    @Override
    public void move(final ProjectModelPresenter$Directions dir) {
        if (selectedCrotch != null) {

            Command newCommand;
            newCommand = new EventTreePresenter$MoveConditionCommand(this, this, selectedCrotch, dir);

            if (newCommand.execute().code == Editcodes.CHANGED) {
                pushCommand(newCommand);
            }
        } else {
            MainWindow.setStatusText("No crotch selected. Cannot move condition.");
        }
    }

    /** Cut selected item. A damage cannot be cut.
     *
     * @return Text for the concerned copy menu
     */
    @Override
    public String cut() {
        // Returning null means nothing was cut. Otherwise the selection is deleted and an empty
        // menu text is returned.
        if (selectedDamage != null) {
            // Can not cut a damage
            return null;
        } else {
            delete();
        }

        return "";
    }

    /** Copy selected event (damage).
     *
     * @return Text for the concerned copy menu
     */
    @Override
    public String copy() {
        if (selectedDamage != null) {
            MainWindow.setStatusText("");
            // The buffer holds its own CDamage, made from the selected one.
            copiedDamage = new CDamage(selectedDamage);
            updateEnables();
            return "paste event tree damage";
        }

        MainWindow.setStatusText("No damage selected.");
        return null; // Nothing has been copied
    }

    /** Replaces the selected damage by a copy of the damage in the copy buffer.
     *
     */
    @Override
    public void paste() {
        if (selectedDamage == null) {
            // No damage selected
            MainWindow.setStatusText("No damage selected. Cannot paste.");
            return;
        }

        if (copiedDamage == null) {
            MainWindow.setStatusText("Nothing to paste.");
            return;
        }

        final CCrotch parentCrotch = selectedDamage.getParentCrotch();
        if (parentCrotch == null) {
            // The only damage of a tree without conditions sits in no crotch.
            MainWindow.setStatusText("Damage is not in a crotch. Cannot paste.");
            return;
        }
        final CDamage newDamage;
        // Each paste inserts a new duplicate, so the buffer can be pasted many times. The
        // duplicate is then assigned to this model.
        newDamage = copiedDamage.duplicate();
        newDamage.setOwningModel(model);
        newDamage.setParentCrotch(parentCrotch);
        // The pasted damage replaces the selected damage at the same index in its parent crotch.
        final int index = parentCrotch.getConsequenceIdx(selectedDamage);

        Command newCommand;
        newCommand = new EventTreePresenter$ChangeConsequenceCommand(
                this, this, parentCrotch, index, newDamage);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** If a case has been selected, change the generic basic event of the case
     * to the one with the given name.
     *
     * @param newGbeName Name of the new generic basic event
     */
    public void gbeNameComboBoxStateChanged(final String newGbeName) {
        // Ignores combo box changes made while the panels are being filled in.
        if (suppressEvents) {
            return;
        }

        if (selectedCase != null) {
            // Seek for the corresponding generic basic event
            CGenericBasicEvent newGbe;
            if ((newGbe = model.getPackage().getGenericBasicEventInclGlobal(newGbeName)) == null) {
                MainWindow.setStatusText("Error: Cannot find GBE with this name.");
                return; // No such generic basic event name found
            }

            // Only a generic basic event marked as a condition can be used for a case.
            if (!newGbe.isCondition()) {
                MainWindow.setStatusText("Error: The generic basic event you want to use is no"
                        + " 'condition'. Please set 'condition' modifier for the generic basic"
                        + " event in the library view.");
                return;
            }
            Command newCommand;
            newCommand = new EventTreePresenter$ChangeCaseCommand(
                    this, this, selectedCase, newGbe);

            if (newCommand.execute().code == Editcodes.CHANGED) {
                pushCommand(newCommand);
            }

        } else {
            MainWindow.setStatusText("No element selected.");
        }
    }

    /** If a damage has been selected,
     * change the name of the generic damage
     * to the selected new generic damage name.
     *
     */
    public void damageNameComboBoxStateChanged(final String newGenericDamageName) {
        if (suppressEvents) {
            return;
        }

        if (selectedDamage != null) {
            // Find the corresponding generic damage
            final CGenericDamage newGenDam;
            if ((newGenDam
                    = ((CEventTree) model).getGenericDamage(newGenericDamageName)) == null) {

                return; // No such generic damage found
            }

            Command newCommand;
            newCommand = new EventTreePresenter$ChangeDamageCommand(
                    this, this, selectedDamage, newGenDam);

            if (newCommand.execute().code == Editcodes.CHANGED) {
                pushCommand(newCommand);
            }

        } else {
            MainWindow.setStatusText("No element selected.");
        }
    }

    /** Executed when a checkbox of a condition crotch has been changed.
     *
     * @param checkbox Defines which checkbox has been changed.
     * @param value New boolean value of the changed checkbox
     */
    public void crotchCheckboxStateChanged(
            final EventTreePresenter$CrotchCheckboxes checkbox,
            final boolean value) {
        if (suppressEvents) {
            return;
        }
        if (selectedCrotch == null) {
            return;
        }

        Command newCommand;
        newCommand = new EventTreePresenter$ChangeCrotchCommand(
                this, this, selectedCrotch, checkbox, value);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Executed when an associated edit field with numeric values of a
     * generic damage has been changed.
     *
     * @param valueType Defines which edit field has been changed.
     * @param newValueString New string value of the changed edit field
     */
    public void genDamageDoubleValueChanged(
            final EventTreePresenter$GenericDamageDoubleValues valueType,
            final String newValueString) {
        if (suppressEvents) {
            return;
        }
        if (selectedDamage == null) {
            return;
        }

        Command newCommand;
        newCommand = new EventTreePresenter$ChangeGenericDamageCommand(this, this,
                selectedDamage.getGenericDamage(),
                valueType,
                newValueString);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Executed when an associated edit field with a double value of the
     * event tree has been changed.
     *
     * @param valueType Defines which edit field has been changed.
     * @param newValueString New string value of the changed edit field
     */
    public void eventTreeDoubleValueChanged(
            final EventTreePresenter$EventTreeDoubleValues valueType,
            final String newValueString) {
        if (suppressEvents) {
            return;
        }

        Command newCommand;
        newCommand = new EventTreePresenter$ChangeEventTreeCommand(this, this, valueType, newValueString);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Executed when an associated edit field with numeric values of a
     * condition crotch has been changed.
     *
     * @param valueType Defines which edit field has been changed.
     * @param newValueString New string value of the changed edit field
     */
    public void conditionStringValueChanged(
            final EventTreePresenter$ConditionStringValues valueType,
            final String newValueString) {
        if (suppressEvents) {
            return;
        }
        if (selectedCrotch == null) {
            return;
        }

        Command newCommand;
        newCommand = new EventTreePresenter$ChangeConditionCommand(
                this, this,
                selectedCrotch,
                valueType,
                newValueString);

        if (newCommand.execute().code == Editcodes.CHANGED) {
            pushCommand(newCommand);
        }
    }

    /** Declaration of function when visualisation integer value fields change
     *
     * @param value Identifier of the changed visualisation parameter
     * @param newValue New value
     */
    public void visIntegerValueChanged(final EventTreePresenter$VisIntegerValues value, final String newValue) {
        if (suppressEvents) {
            return;
        }
        final int intValue;
        switch (value) {
            case X0:
                // Text that cannot be parsed gives 10 for the offsets and 200 for the width.
                // Unlike readSettings, no range is enforced here.
                intValue = Conversions.s2i(newValue, 10);

                if (xOffset != intValue) {
                    xOffset = intValue;
                    markChanged();
                }
                break;

            case Y0:
                intValue = Conversions.s2i(newValue, 10);

                if (yOffset != intValue) {
                    yOffset = intValue;
                    markChanged();
                }
                break;

            case ConditionWidth:
                intValue = Conversions.s2i(newValue, 200);

                if (conditionWidth != intValue) {
                    conditionWidth = intValue;
                    markChanged();

                    // The graphics of the active presenter are redrawn only when it is an event
                    // tree presenter.
                    final ProjectMemberPresenter pmp = Presenter.getActivePresenter();
                    if (pmp instanceof EventTreePresenter) {
                        pmp.updateGraphicsPanel();
                    }
                }
                break;

            default:
                return;
        } // switch value

        MainWindow.setStatusText("");

        updateGraphicsPanel();
        updatePropertiesPanel();
    }

    /** Assigns a generic basic event to the selected case.
     *
     * @param newGbe Reference to new generic basic event
     * @return Data to undo the change; null if no case is selected
     */
    @Override
    final IUndo registerGBEUndo(final CGenericBasicEvent newGbe) {
        if (newGbe != null) {
            // A generic basic event given to a case is marked as a condition event even when no
            // case is selected.
            newGbe.setConditionEvent(true);
        }

        // The value of the selected case can be changed
        if (selectedCase != null) {
            return selectedCase.setGenericBasicEvent(newGbe).getUndo();

        }
        return null;
    }

    /** Calculates the selected event tree
     */
    public void calc() {
        // An open progress monitor means an evaluation is running. Only one may run at a time.
        if (Presenter.progressMonitor != null) {
            // Progress monitor is open, which indicate that a calculation is
            // already running
            MainWindow.setStatusText("Some evaluation task is already running."
                    + " Cannot evaluate event tree.");
            return;
        }

        MainWindow.setStatusText("");
        Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Evaluation...",
                model.getName() + ":");

        evaluationTask = new EventTreePresenter$EvaluationTask(this);
        evaluationTask.owner = this;
        evaluationTask.eventTree = (CEventTree) model;
        // The calculation runs in the background. The monitor is shown after execute and is closed
        // in done().
        evaluationTask.execute();
        Presenter.progressMonitor.setVisible(true);
    }

    // Subfunctions //-----------------------------------------------------------
    /** Draws a single damage and returns parameters required to
     * draw the equation arrows before the damage.
     *
     * @param de Reference to the damage
     * @param level Level of the damage in the CEventTree
     * @return Row of the damage
     */
    private double drawDamage(final CDamage de, final int level) {
        Color color = blackColor;
        float width  = 0.5F;
        if (de == selectedDamage) {
            color = blueColor;
            width = 2F;
        } else if (selectedDamage != null
                && de.getGenericDamage() == selectedDamage.getGenericDamage()) {
            color = highlightColor;
        }

        // Calculate position
        final int px = level * conditionWidth + xOffset;
        damageCount++;
        // Each damage takes the next 32 pixel row (damageCount << 5). Example: the third damage
        // with yOffset 5 is at y = 96 + 5 + 40 = 141.
        final int py = (damageCount << 5) + yOffset + 40;

        // The position of the vis params is refreshed on every draw, so clicks can be matched to
        // the last drawing.
        final IVisParams ivp = de.getVisParams();
        if (ivp instanceof EventTreePresenter$DamageVisParams) {
            final EventTreePresenter$DamageVisParams dvp = (EventTreePresenter$DamageVisParams) ivp;
            dvp.position = new Point(px, py);

        } else {
            de.setVisParams(new EventTreePresenter$DamageVisParams(this, new Point(px, py)));
        }

        // Draw rect
        final IVisParams actualVisParams = de.getVisParams();

        // Highest damage risk within the event tree
        final double relativeSize = ((CEventTree) model).getMaxDamageRisk();

        // Color for the path risk; stored color if the risk is not valid
        final Color col1;
        // A negative path risk means the risk is not valid, and the stored color is used instead.
        if (de.getPathRisk() >= 0) { // Risk is valid
            col1 = riskColor(relativeSize, de.getPathRisk());
        } else { // Risk is not valid 
            col1 = ((EventTreePresenter$DamageVisParams) actualVisParams).color;
        }

        GraphDraw.drawRect(px, py, conditionWidth, 16, col1, color, width);
        GraphDraw.drawText(de.getName(), px + conditionWidth / 2, py + 3, color,
                GraphDraw.TextAlign.CENTER, 10);

        if (de.getPathRisk() >= 0 && model.isValuesValid()) {
            GraphDraw.drawText(Presenter.ExpFormat_1_2.format(de.getPathRisk()) + " DE/h",
                    px + conditionWidth, py + 17, color, GraphDraw.TextAlign.RIGHT, 10);
        }

        GraphDraw.drawText(Presenter.NoExpFormat_to9_to4.format(de.getSeverity())
                + " DE", px, py + 17, color, GraphDraw.TextAlign.LEFT, 10);

        return damageCount;
    }

    /** Draws a single condition (Koppelstelle) and returns parameters required
     * to draw the equation arrows before the Crotch.
     *
     * Draws a complete sub tree.
     *
     * @param ko Reference to Koppelstelle (Condition crotch)
     * @param level Level of the Koppelstelle
     * @return Vertical center row of the crotch
     */
    private double drawCrotch(final CCrotch ko, final int level) {
        // The subtree is drawn first so that this crotch can be placed at the vertical middle of
        // its branches.
        final double[] yPos = new double[ko.getNConsequences()];
        final int px = level * conditionWidth + xOffset; //Position

        final CCondition condition = ko.getCondition(); // Receive condition

        for (int i = 0; i < ko.getNConsequences(); i++) {
            final IConsequence iqCon;
            iqCon = ko.getConsequence(i);
            if (iqCon instanceof CCrotch) {
                yPos[i] = drawCrotch((CCrotch) iqCon, level + 1);
            } else {
                yPos[i] = drawDamage((CDamage) iqCon, level + 1);
            }

            // Calculate position of the line before
            final int py = (int) (yPos[i] * 32) + yOffset + 40;

            Color color = blackColor;
            int width = 1;

            if (ko.isAlways()) {
                if (ko == selectedCrotch) {
                    color = blueColor;
                    width = 2;
                }

                GraphDraw.drawText("always", px + 5, py - 3, color, GraphDraw.TextAlign.LEFT, 10);
                GraphDraw.drawText("p=1.0", px + 5, py + 12, color, GraphDraw.TextAlign.LEFT, 10);

            } else {
                // Is the selected case
                if (i < ko.getNConsequences() - 1) {
                    if (condition.getCase(i) == selectedCase) {
                        color = highlightColor;
                        width = 2;
                    }
                } else if (ko == selectedCrotch) {
                    color = blueColor;
                    width = 2;
                }

                String  caseName;
                caseName = condition.getCaseName(i);
                // Append page link, if present
                final CBasicEvent be;
                if ((be = condition.getCase(i)) != null
                        && be.isLink()) {
                    final String shortTitle;
                    final CGenericBasicEvent gbe;
                    gbe = be.getGenericBasicEvent();
                    if ((shortTitle = Presenter.getReportPage(gbe.getLinkedSystemModel())) != null) {
                        caseName += ", " + shortTitle;
                    }
                }

                GraphDraw.drawText(caseName, px + 5, py - 3, color, GraphDraw.TextAlign.LEFT, 10);

                final CBasicEvent ktxt = condition.getCase(i);

                boolean valid = false;
                // A branch without a case is shown valid only when the whole model has valid
                // values.
                if (ktxt != null) {
                    if (ktxt.getGenericBasicEvent().isMeanValuesValid()) {
                        valid = true;
                    }
                } else {
                    valid = model.isValuesValid();
                }
                if (valid) {
                    final Double caseProb = condition.getCaseQ(i);
                    GraphDraw.drawText("p=" + Presenter.NoExpFormat_1_3.format(caseProb),
                            px + 5, py + 12, color, GraphDraw.TextAlign.LEFT, 10);
                }
            }

            // Draw line before damage or crotch
            GraphDraw.drawLine(px, py + 9, px + conditionWidth, py + 9, color, width);

        } // for i

        // Draw vertical line connecting the branches
        Color color = blackColor;
        int width = 1;

        // Select color for vertical line
        if (ko == selectedCrotch) {
            color = blueColor;
            width = 2;
        }
        // The vertical line joins the first and last branch rows. Each row's line is drawn 9
        // pixels below its text position.
        final int y1 = (int) (yPos[0] * 32) + yOffset + 40 + 9;
        final int y2 = (int) (yPos[ko.getNConsequences() - 1] * 32) + yOffset + 40 + 9;
        GraphDraw.drawLine(px, y1, px, y2, color, width);

        // Vertical centering of condition point
        double py = 0.5 * (yPos[0] + yPos[ko.getNConsequences() - 1]);
        final IVisParams ivp = ko.getVisParams();
        final int y = (int) (py * 32) + yOffset + 40;
        if (ivp instanceof EventTreePresenter$CrotchVisParams) {
            final EventTreePresenter$CrotchVisParams cvp = (EventTreePresenter$CrotchVisParams) ivp;
            // The click point is the left end of the incoming line, one column left of the
            // branches.
            cvp.position = new Point(px - conditionWidth, y + 9);

        } else {
            ko.setVisParams(new EventTreePresenter$CrotchVisParams(this,
                    new Point(px - conditionWidth, y + 9)));
        }

        return py;
    }

    /** Finds the object at position x, y.
     * If several objects lie at identical y position, the first one will
     * be returned.
     * 
     * @param iq Consequence (condition crotch or damage) to search for sub-consequence. 
     * @param x X coordinate of the position of the desired object.
     * @param y Y coordinate of the position of the desired object.
     * @return Object near position x, y. Null if there's none. (Possible types of the
     * return value: CCrotch, CCase or CDamage).
     */
    private Object findObjectAt(final IConsequence iq, final int x, final int y) {
        if (iq instanceof CCrotch) {
            final CCrotch kp = (CCrotch) iq;
            for (int i = 0; i < kp.getNConsequences(); i++) {
                final IConsequence iqsub;
                final IVisParams ivpsub;
                iqsub = kp.getConsequence(i);
                ivpsub = iqsub.getVisParams();

                if (iqsub instanceof CCrotch) {
                    // For each child, the label of its incoming branch is checked before the
                    // search goes into the child. So the depth-first order decides which object
                    // wins when two overlap.
                    if (ivpsub instanceof EventTreePresenter$CrotchVisParams
                            && ((EventTreePresenter$CrotchVisParams) ivpsub).containsPoint(x, y)) {
                        // This sub crotch has been selected:
                        // Return case of this crotch or return crotch
                        if (i < kp.getNConsequences() - 1) {
                            return kp.getCondition().getCase(i); // Normal case

                        } else { // Return this crotch, if this is the last
                            return kp; // case with always-condition
                        }
                    }

                } else if (iqsub instanceof CDamage) {
                    // Is damage: check the label left of the damage
                    if (ivpsub instanceof EventTreePresenter$DamageVisParams) {
                        final EventTreePresenter$DamageVisParams dvpsub =
                                (EventTreePresenter$DamageVisParams) ivpsub;
                        if (dvpsub.isOnLeftLabel(x, y)) {
                            // This sub consequence has been selected:
                            // Return case of this crotch or return crotch
                            if (i < kp.getNConsequences() - 1) {
                                return kp.getCondition().getCase(i); // Normal case

                            } else { // Return this crotch, if this is the last
                                return kp; // case with always-condition
                            }
                        }
                    }
                }

                // Check whether sub consequence contains searched position
                final Object po;
                if ((po = findObjectAt(iqsub, x, y)) != null) {
                    return po;
                }
            }

        } else if (iq instanceof CDamage) {
            final IVisParams visParams = iq.getVisParams();
            if (visParams instanceof EventTreePresenter$DamageVisParams) {
                final EventTreePresenter$DamageVisParams dvp = (EventTreePresenter$DamageVisParams) visParams;
                if (dvp.containsBox(x, y)) {
                    return iq; // The damage has been selected 
                }
            }
        } // type of consequence

        return null;
    }

    // User event listeners -----------------------------------------------------

    /** Reacts on mouse click onto event tree graph. A single click selects the
     * object at the position, a double click on a linked case shows the linked model.
     *
     */
    public void mouseClicked(final MouseEvent e) {
        /// Receive drawing position
        final int mx = (int) (e.getX() / zoom);
        final int my = (int) (e.getY() / zoom);
        final CEventTree et = (CEventTree) model;

        // Find the selected element
        Object foundObject
                = findObjectAt(et.getFirstConsequence(), mx, my);

        // If no object found, search a crotch along the first branches
        if (foundObject == null) {
            final int rasterWidth = conditionWidth;

            IConsequence iq;
            iq = et.getFirstConsequence();
            while (true) {
                if (iq instanceof CCrotch) {
                    final CCrotch krp = (CCrotch) iq;
                    final IVisParams ivp = krp.getVisParams();
                    if (ivp instanceof EventTreePresenter$CrotchVisParams) {
                        // Click within the column of this crotch: select parent crotch
                        final EventTreePresenter$CrotchVisParams kvp = (EventTreePresenter$CrotchVisParams) ivp;
                        final int x1 = kvp.position.x;
                        if (mx > x1
                                && mx < x1 + rasterWidth) {
                            foundObject = krp.getParentCrotch();
                            break;
                        }

                        // Search next damage / crotch
                        iq = krp.getConsequence(0);
                    } else {
                        // No valid visualisation params
                        break; // Stop searching
                    }
                } else if (iq instanceof CDamage) {
                    foundObject = iq.getParentCrotch();
                    break;
                } else { // Not found
                    break;
                }
            } // while true

        } // if object not found

        // Select object or show linked model
        if (e.getClickCount() == 1) {
            selectObject(foundObject);
            updateEnables();
            updatePropertiesPanel();

        } else if (e.getClickCount() == 2) {
            if (foundObject instanceof CCase) { // Is this a case?
                final CCase ktxt = (CCase) foundObject;
                if (ktxt.isLink()) { // Is link?
                    // Receive corresponding system model and present
                    final CGenericBasicEvent gbe = ktxt.getGenericBasicEvent();
                    Presenter.setActivePresenter(Presenter.getPresenter(gbe.getLinkedSystemModel()));
                }
            }
        } // double click count

        updateGraphicsPanel();
    }

    /** Changes the description of the condition of the selected crotch
     * to the text of the edited document.
     *
     * @param event Document event of the description edit field
     */
    public void setConditionDescription(final DocumentEvent event) {
        String text = "";
        try {
            // If the text cannot be read, it stays empty and the description is set to empty.
            text = event.getDocument().getText(0, event.getDocument().getLength());
        } catch (BadLocationException ex) {
            // Keep empty text
        }

        if (selectedCrotch != null) {
            final CCrotch crotch = selectedCrotch;
            final String oldDescription =
                    crotch.getCondition().getDescription(Presenter.getSelectedLanguageString());

            final EventTreePresenter$ChangeConditionDescriptionCommand newCommand =
                    new EventTreePresenter$ChangeConditionDescriptionCommand(this, this, crotch, text);

            // CHANGED_NO_UNDO comes only when the text really changed. Typing in a row merges into
            // the last description command for the same crotch, so undo steps back over the whole
            // edit.
            if (newCommand.execute().code == Editcodes.CHANGED_NO_UNDO) {
                // Merge with the previous description change of the same crotch
                final Command lastCommand = currentCommand();
                if (lastCommand instanceof EventTreePresenter$ChangeConditionDescriptionCommand) {
                    final EventTreePresenter$ChangeConditionDescriptionCommand lastDescriptionCommand =
                            (EventTreePresenter$ChangeConditionDescriptionCommand) lastCommand;
                    if (lastDescriptionCommand.h == this
                            && lastDescriptionCommand.crotch == crotch) {
                        lastDescriptionCommand.newDescription = text;
                        return;
                    }
                }
                // The old description is set only for the first command of a run, so a merged undo
                // goes back to the text from before typing began.
                newCommand.oldDescription = oldDescription;
                pushCommand(newCommand);
            }
        }
    }

    /** Changes the description of the generic damage of the selected damage
     * to the text of the edited document.
     *
     * @param event Document event of the description edit field
     */
    public void setDamageDescription(final DocumentEvent event) {
        String text = "";
        try {
            text = event.getDocument().getText(0, event.getDocument().getLength());
        } catch (BadLocationException ex) {
            // Keep empty text
        }

        if (selectedDamage != null) {
            final CDamage damage = selectedDamage;
            final String oldDescription =
                    damage.getGenericDamage().getDescription(Presenter.getSelectedLanguageString());

            final EventTreePresenter$ChangeGenDamageDescriptionCommand newCommand =
                    new EventTreePresenter$ChangeGenDamageDescriptionCommand(this, this, damage, text);

            // Works like the condition description: changes in a row to the same damage are merged
            // into one undo step.
            if (newCommand.execute().code == Editcodes.CHANGED_NO_UNDO) {
                // Merge with the previous description change of the same damage
                final Command lastCommand = currentCommand();
                if (lastCommand instanceof EventTreePresenter$ChangeGenDamageDescriptionCommand) {
                    final EventTreePresenter$ChangeGenDamageDescriptionCommand lastDescriptionCommand =
                            (EventTreePresenter$ChangeGenDamageDescriptionCommand) lastCommand;
                    if (lastDescriptionCommand.h == this
                            && lastDescriptionCommand.damage == damage) {
                        lastDescriptionCommand.newDescription = text;
                        return;
                    }
                }
                newCommand.oldDescription = oldDescription;
                pushCommand(newCommand);
            }
        }
    }

    // Implementation of abstract methods ----------------------------------------
    @Override
    public void lostActivePresenter() {
    }

    /** Notifies modules that this presenter is the only one fit to the selected
     * generic basic event (interface function). Shall represent the affected
     * system in graphic module (if it opens/shows a graphic).
     */
    @Override
    public void setSelectedGBE(final CGenericBasicEvent gbe) {
        if (selectedCase != null
                && selectedCase.getGenericBasicEvent() != gbe) { // Is other GBE?
            // The selected case is kept only when it uses the newly selected generic basic event.
            selectedCase = null; // Selected case does not fit to changed GBE
        }
        savedIndex = gbe == null ? -1 : gbe.getID(); // Select fitting GBE, none for null

        updateEverything();
    }

    /** Gets GBE to selected case if any selected by user (interface function).
     * 
     * @return Generic basic event of the object corresponding to the selected
     * graphical object.
     */
    @Override
    public CGenericBasicEvent getSelectedGBE() {
        if (selectedCase != null) {
            return selectedCase.getGenericBasicEvent();
        }
        return null;
    }

    /** Marks an object in the eventtree for latter use (Cut, Copy, ...)
     *
     * @param obj Object that has to be marked: CCrotch (Koppelstelle), CCase,
     * CDamage or CGenericBasicEvent. Anything else clears the selection.
     */
    final void selectObject(final Object obj) {
        // A case or a generic basic event sets savedIndex; anything else, including null, sets it
        // to -1. Only one of case, crotch and damage can be selected at a time.
        if (obj instanceof CCase) { // Is case?
            selectedCase = (CCase) obj;
            savedIndex = selectedCase.getGenericBasicEvent().getID(); // Save
        } else if (obj instanceof CGenericBasicEvent) {
            selectedCase = null;
            savedIndex = ((CGenericBasicEvent) obj).getID(); // Save
        } else {
            selectedCase = null;
            savedIndex = -1; // None
        }

        if (obj instanceof CCrotch) { // Is crotch?
            selectedCrotch = (CCrotch) obj;
        } else {
            selectedCrotch = null;
        }

        if (obj instanceof CDamage) { // Is damage?
            selectedDamage = (CDamage) obj;
        } else {
            selectedDamage = null;
        }

        updateEverything();
    }

    // Helper methods ------------------------------------------------------------
    /** Calculates color from relative size.
     * 
     * @param maxRisk Highest risk within event tree (i.e. risk of toplevel)
     * @param value Relative size of the risk
     * @return Color for the risk
     */
    private static Color riskColor(final double maxRisk, final double value) {
        // The colors run from greenish through yellow and orange to red, then blue at stop 1.0.
        // zArr holds the stop points as fractions of maxRisk.
        final int[] rArr = {220, 255, 255, 255, 255};
        final int[] gArr = {255, 255, 178, 51, 0};
        final int[] bArr = {100, 100, 100, 51, 255};
        final double[] zArr = {0, 0.125, 0.25, 0.5, 1};

        final Color c;
        // A risk of zero is plain green and is never divided by maxRisk.
        if (value == 0) {
            c = Color.GREEN;
        } else {
            final double relPos = value / maxRisk;

            int i = 1;
            // Finds the first stop at or above relPos. Example: relPos 0.375 gives i = 3, q = 0.5,
            // so G = 178 + 0.5 × (51 − 178) = 114. A relPos above 1 runs past the end of the
            // array.
            while (relPos > zArr[i]) {
                i++;
            }
            final int j = i - 1;
            final double q = (relPos - zArr[j]) / (zArr[i] - zArr[j]);

            // Calculate color
            final int R = (int) (rArr[j] + q * (rArr[i] - rArr[j]));
            final int G = (int) (gArr[j] + q * (gArr[i] - gArr[j]));
            final int B = (int) (bArr[j] + q * (bArr[i] - bArr[j]));

            c = new Color(R, G, B);
        }

        return c;
    }

    // Loaders of visualisation parameterlist -----------------------------------
    /** Returns a visualisation parameter object to be taken from given
     * visualisation
     * element in xml doc.
     *
     * @param visElement Visualisation parameter element that is input from xml document
     * @return Known object for corresponding to the parameters. Null if
     * corresponding object unknown.
     */
    @Override
    public IVisParams loadVisParams(final Element visElement) {
        IVisParams ivp = null;

        if (visElement == null) { // Do not try to read element

        } else if (visElement.getName().startsWith("graph")) { // is Koppelstelle?
            ivp = new EventTreePresenter$CrotchVisParams(this, visElement);

        } else { // Is Damage?
            final String typeID = visElement.getAttributeValue("id");
            if (typeID.endsWith("Damage")) {
                ivp = new EventTreePresenter$DamageVisParams(this, visElement);
            }
        }

        return ivp;
    }
} // EventTreePresenter
