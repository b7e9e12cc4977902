/*
 * Holds one symbol of a symbol library, meaning its type, size, pins and ordered list of draw
 * items, and runs the interactive editor that changes it. A symbol is built fresh with default
 * pins and placeholder texts, copied from another symbol, or read from an XML element: its
 * children become items, and its pin coordinates override grid-snapped defaults. Drawing hands
 * each item to its own draw method, then marks the pins at positions computed by transformPoint
 * for one of eight orientations. Editor mouse handlers run in press, drag, release, click order
 * and share pressPoint, dragOffset, selectionRect, newRect, edge and the selected pin or polyline
 * point as gesture state. The selection list and the clipboard are static, so every instance sees
 * the same selection and clipboard.
 */
package presenter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.Conversions;
import model.architecture.Input;
import model.architecture.Output;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;
import model.architecture.Output$OutputLevelTypes;
import model.architecture.Input$FailTypes;

public final class ArchitectureSymbol {
    /**
     * Namespace used to look up the dimension and pincoordinates children when a symbol is read
     * from XML.
     */
    public static final Namespace SYMNS = Namespace.getNamespace("sym", "http://www.symbollib.example/fusasu/xml/symbollib");
    
    //Variabeln für Grunddesign
    String symbolName;
    /**
     * Fixed at construction and decides which pin fields are used: INPUT uses mainPin, OUTPUT1
     * uses sidePin, OUTPUT2 uses topPin and sidePin, and LOGIC uses none.
     */
    final ArchitectureSymbol$SymbolTypes symbolType;
    int width, height;
    /**
     * Pins are in symbol coordinates, with (0,0) at the top-left of the width by height box;
     * unused pins stay null, and drawing and hit tests check each one for null.
     */
    Point mainPin, topPin, sidePin;
    /**
     * Derived from the pin positions; the RIGHT start value is replaced on every constructor path,
     * and the copy constructor takes the model's value instead.
     */
    ArchitectureSymbol$SymbolPinLocations pinLocation = ArchitectureSymbol$SymbolPinLocations.RIGHT;
    /**
     * Edits that change the design set this to true, each followed by
     * filePresenter.updateModifiedState(); nothing shown here sets it back.
     */
    boolean modified = false;
    /**
     * Only the XML constructor sets this; symbols built in code or copied from another symbol keep
     * null.
     */
    private Element xmlElement;
    
    //Variabeln für zusätzliche Platzhalter
    final ArrayList drawItems = new ArrayList();
    /**
     * Placeholder strings used by the default text items and passed as the texts when the generic
     * symbol is drawn.
     */
    public static final String CompNamePlaceHolder = "#componentname";
    public static final String CompPartNamePlaceHolder = "#partname";
    public static final String FailureModePlaceHolder = "#failuremode";
    public static final String FailFuncPlaceHolder = "#failfunction";
    /**
     * Texts of the latest drawSymbol call; they are assigned before the items are drawn.
     */
    String componentName, partName,
            failureMode, failFunction;
    
    /**
     * Supplies the library name and receives modified-state updates; its static editorFrame is the
     * editor window that the editor methods repaint and update.
     */
    final ArchSymbolFilePresenter filePresenter;
    
    //editor variables
    private final static Point upOffset = new Point(0, -1);
    private final static Point leftOffset = new Point(-1, 0);
    private final static Point rightOffset = new Point(1, 0);
    private final static Point downOffset = new Point(0, 1);
    
    /**
     * Current editor tool; setMode switches it and clears the selection.
     */
    private ArchitectureSymbol$Modes mode = ArchitectureSymbol$Modes.SELECT;
    /**
     * Null when no left-button press is in progress; editorMouseReleased and editorMouseDragged
     * return at once while it is null, and both the release and click handlers reset it.
     */
    private Point pressPoint;
    /**
     * Rubber-band rectangle in unsnapped editor coordinates, kept at non-negative size while
     * dragging; each press starts at most one of selectionRect, newRect and dragOffset.
     */
    private Rectangle selectionRect = null;
    /**
     * Outline of the rectangle or ellipse being added, in editor coordinates.
     */
    private Rectangle newRect = null;
    /**
     * Total offset from pressPoint that has already been applied; the drag handlers subtract the
     * previous value so they move only by the new increment.
     */
    private Point dragOffset = null;
    /**
     * Static, so one selection list is shared by every symbol instance; drawSymbol therefore
     * recomputes each item's selected flag on every paint.
     */
    private final static ArrayList selectedItems = new ArrayList();
    /**
     * Set only when a press lands on a border of a single selected rectangle or ellipse; while
     * set, moveSelected resizes that border instead of moving the item.
     */
    private ArchitectureSymbol$Edges edge = null;
    /**
     * Refers to the same Point object as mainPin, topPin or sidePin, so changing it in place moves
     * that pin.
     */
    private Point selectedPin;
    /**
     * Vertex of the selected polyline that drags move, delete removes, and add-line clicks
     * continue from.
     */
    private Point selectedPolylinePoint = null;
    /**
     * Set together with selectedPolylinePoint on add-line clicks, and replaced by the pointer
     * position on each mouse move while a line is open.
     */
    private Point lineEnd; //Hilfs-Endpunkt für die Vorschaulinie beim Erstellen einer Polylinie
    
    /**
     * Static clipboard of item copies shared by all symbols, so items cut in one symbol can be
     * pasted into another.
     */
    private final static ArrayList clipboard = new ArrayList();

//Initialisierung neuer Symbol
    public ArchitectureSymbol(String symbolName, ArchitectureSymbol$SymbolTypes symbolType, ArchSymbolFilePresenter filePresenter, boolean addDefault) {
        // Builds a 40 by 40 symbol with pins at edge midpoints: INPUT gets mainPin (0,20), OUTPUT1
        // gets sidePin (40,20), OUTPUT2 gets topPin (20,0) and sidePin (20,40); LOGIC matches no
        // case and keeps every pin null.
        this.symbolName = symbolName;
        this.symbolType = symbolType;
        this.filePresenter = filePresenter;
        width = 40;
        height = 40;
        switch (this.symbolType) {
            case INPUT:
                mainPin = new Point(0, height/2);
                break;
            case OUTPUT1:
                sidePin = new Point(width, height/2);
                break;
            case OUTPUT2:
                topPin = new Point(width/2, 0);
                sidePin = new Point(width/2, height);
        }
        
        // Default texts: component name above the box at y -12, part name inside at (2,2), failure
        // mode below at y 42, and for the two output types the fail function to the right of the
        // box at (42,22).
        if (addDefault) {
            ArchitectureSymbol$Text text1 = new ArchitectureSymbol$Text(this, 0, -12);
            text1.setText(CompNamePlaceHolder);
            drawItems.add(text1);
            ArchitectureSymbol$Text text2 = new ArchitectureSymbol$Text(this, 2, 2);
            text2.setText(CompPartNamePlaceHolder);
            drawItems.add(text2);
            ArchitectureSymbol$Text text3 = new ArchitectureSymbol$Text(this, 0, 42);
            text3.setText(FailureModePlaceHolder);
            drawItems.add(text3);
            if (this.symbolType == ArchitectureSymbol$SymbolTypes.OUTPUT1 || this.symbolType == ArchitectureSymbol$SymbolTypes.OUTPUT2) {
                ArchitectureSymbol$Text text4 = new ArchitectureSymbol$Text(this, 42, 22);
                text4.setText(FailFuncPlaceHolder);
                drawItems.add(text4);
            }
        }
        // Classifies the default pins: INPUT (0,20) gives LEFT, OUTPUT1 (40,20) gives RIGHT,
        // OUTPUT2 with pins at y 0 and y 40 gives TOP_BOTTOM, and LOGIC gives NONE.
        updatePinLocations();
    }
//Alternative Initialisierung Symbol
    public ArchitectureSymbol(ArchitectureSymbol model, ArchSymbolFilePresenter filePresenter) {
        //Variabeln für Grunddesign
        this.filePresenter = filePresenter;
        // Copies the model's design under a different file presenter; pins become new Point
        // objects, so moving a pin here leaves the model's pins unchanged, and copyItem rebuilds
        // each item with this symbol as owner; xmlElement stays null and modified stays false.
        symbolName = model.symbolName;
        symbolType = model.symbolType;
        width = model.width;
        height = model.height;
        if (model.mainPin != null) {
            mainPin = new Point(model.mainPin);
        }
        if (model.topPin!= null) {
            topPin = new Point(model.topPin);
        }
        if (model.sidePin != null) {
            sidePin = new Point(model.sidePin);
        }
        for (ArchitectureSymbol$ArchSymDrawItem copyItem : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>) model.drawItems) {
            drawItems.add(copyItem(copyItem));
        }
        // pinLocation is taken over directly rather than recomputed by updatePinLocations.
        pinLocation = model.pinLocation;
    }

    /**
     * Replaces the size, pins and pin location with copies of the model's, setting a pin to null
     * where the model has none; the model's items, each rebuilt by copyItem, are appended after
     * any items this symbol already holds, and modified is not touched.
     */
    public final void copyDesignFrom(ArchitectureSymbol model) {
        width = model.width;
        height = model.height;
        if (model.mainPin == null) {
            mainPin = null;
        } else {
            mainPin = new Point(model.mainPin);
        }
        if (model.topPin == null) {
            topPin = null;
        } else {
            topPin = new Point(model.topPin);
        }
        if (model.sidePin == null) {
            sidePin = null;
        } else {
            sidePin = new Point(model.sidePin);
        }
        pinLocation = model.pinLocation;
        for (ArchitectureSymbol$ArchSymDrawItem design1 : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>) model.drawItems) {
            drawItems.add(copyItem(design1));
        }
        pinLocation = model.pinLocation;
    }

//Initialisierung aus der XML-Datei
    ArchitectureSymbol(Element xSymbol, ArchSymbolFilePresenter filePresenter) {
        // Reads in a fixed order: attributes, then child items, then the size (which may fall back
        // to the items' extent), and finally the pins, whose defaults need the size; each problem
        // is reported as a warning and replaced by a default rather than aborting.
        xmlElement = xSymbol;
        this.filePresenter = filePresenter;
        //symbolname
        String stemp = xSymbol.getAttributeValue("symbolname");
        // A missing symbolname attribute gives the name no_name.
        if (stemp == null) {
            symbolName = "no_name";
        } else {
            symbolName = stemp;
        }
        //category (=symboltype)
        int requiredpins = 0;
        // The category attribute must be present, because a Java switch on a null String throws
        // NullPointerException; unknown values fall back to LOGIC with a warning, and requiredpins
        // is the exact pincoordinates count accepted further down.
        switch (xSymbol.getAttributeValue("category")) {
            case "input":
                requiredpins = 1;
                symbolType = ArchitectureSymbol$SymbolTypes.INPUT;
                break;
            case "logic":
                requiredpins = 0;
                symbolType = ArchitectureSymbol$SymbolTypes.LOGIC;
                break;
            case "output1":
                requiredpins = 1;
                symbolType = ArchitectureSymbol$SymbolTypes.OUTPUT1;
                break;
            case "output2":
                requiredpins = 2;
                symbolType = ArchitectureSymbol$SymbolTypes.OUTPUT2;
                break;
            default:
                TextOutput.addText("Warning: Symbol '"+symbolName+"' category invalid. Set to 'LOGIC'.", TextCategories.Warning);
                requiredpins = 0;
                symbolType = ArchitectureSymbol$SymbolTypes.LOGIC;
        }
        //drawItems
        for (Element xmlItem : xmlElement.getChildren()){
            // Children named text, rect, ellipse or polyline become items in document order, which
            // is also their paint order; any other child, such as dimension or pincoordinates,
            // leaves newItem null and is skipped. Items are read before the size because the size
            // fallback measures them.
            ArchitectureSymbol$ArchSymDrawItem newItem = null;
            switch (xmlItem.getName()) {
                case "text":
                    newItem = new ArchitectureSymbol$Text(this, xmlItem);
                    break;
                case "rect":
                    newItem = new ArchitectureSymbol$Rect(this, xmlItem);
                    break;
                case "ellipse":
                    newItem = new ArchitectureSymbol$Ellipse(this, xmlItem);
                    break;
                case "polyline":
                    newItem = new ArchitectureSymbol$Polyline(this, xmlItem);
                    break;
            }
            if (newItem != null) {
                drawItems.add(newItem);
            }
        }
        //symbol dimension
        width = -1;
        // -1 is also the fallback passed to s2i, so a missing dimension element and an attribute
        // that falls back are handled the same way.
        height = -1;
        Element xDimension = xSymbol.getChild("dimension", SYMNS);
        if (xDimension != null) {
            width = Conversions.s2i(xDimension.getAttributeValue("width"), -1);
            height = Conversions.s2i(xDimension.getAttributeValue("height"), -1);
        }
        // getMaxXY starts from the current width and height, so a valid side acts as a lower bound
        // while a -1 side becomes the largest item extent; example: width 40, height -1 and one
        // item ending at (30,50) give 40 by 50, and with no items -1 remains.
        if (width < 0 || height <0) {
            TextOutput.addText("Warning: Symbol '"+symbolName+"' dimension invalid. Using overall dimension.", TextCategories.Warning);
            Point maxp = getMaxXY();
            width = maxp.x;
            height = maxp.y;
        }
        //pins
        List xPins = xSymbol.getChildren("pincoordinates", SYMNS);
        boolean first = true; //flag for topPin or sidePin (output2)
        // Defaults first, each at the grid point next to an edge midpoint: left middle for INPUT,
        // right middle for OUTPUT1, top and bottom middle for OUTPUT2. They remain when the count
        // is wrong or a coordinate falls back.
        switch (symbolType) {
            case INPUT:
                mainPin = ArchitecturePresenter.getGridPointNextTo(0, height/2);
                pinLocation = ArchitectureSymbol$SymbolPinLocations.LEFT;
                break;
            case LOGIC:
                pinLocation = ArchitectureSymbol$SymbolPinLocations.NONE;
                break;
            case OUTPUT1:
                sidePin = ArchitecturePresenter.getGridPointNextTo(width, height/2);
                pinLocation = ArchitectureSymbol$SymbolPinLocations.RIGHT;
                break;
            case OUTPUT2:
                topPin = ArchitecturePresenter.getGridPointNextTo(width/2, 0);
                sidePin = ArchitecturePresenter.getGridPointNextTo(width/2, height);
                pinLocation = ArchitectureSymbol$SymbolPinLocations.TOP_BOTTOM;
        }
        // The count must match exactly; otherwise every pin keeps its default, including pins
        // whose coordinates could be read.
        if (xPins.size() != requiredpins) {
            TextOutput.addText("Warning: In Symbol '"+symbolName+"': Pin count doesn't match. Set to default coordinates.", TextCategories.Warning);
        } else {
            for (Element xmlItem : (List<Element>)xPins) {
                // Integer.MAX_VALUE is the s2i fallback here and marks the pin as unreadable; a
                // pin replaces its default only when both x and y are usable.
                int x = Conversions.s2i(xmlItem.getAttributeValue("x"), Integer.MAX_VALUE);
                int y = Conversions.s2i(xmlItem.getAttributeValue("y"), Integer.MAX_VALUE);
                if (x == Integer.MAX_VALUE || y == Integer.MAX_VALUE) {
                    TextOutput.addText("Warning: In Symbol '"+symbolName+"': Pin coordinates invalid. Set to default position.", TextCategories.Warning);
                } else {
                    switch (symbolType) {
                        case INPUT:
                            mainPin = new Point(x, y);
                            break;
                        case OUTPUT1:
                            sidePin = new Point(x, y);
                            break;
                        case OUTPUT2:
                            // For OUTPUT2 the first accepted pin becomes topPin and the next one
                            // sidePin; first is cleared only by an accepted pin, so if the first
                            // entry is rejected, the second becomes topPin and sidePin keeps its
                            // default.
                            if (first) {
                                first = false;
                                topPin = new Point(x, y);
                            } else {
                                sidePin = new Point(x, y);
                            }
                    }
                    // Recomputed after each accepted pin; for OUTPUT2 the first pass sees the new
                    // topPin with the default sidePin, and the second pass sees the final pair.
                    updatePinLocations();
                }
            }
        }
    }
    
    /**
     * Derives pinLocation from the box edge the pins lie on, comparing coordinates with 0, width
     * and height. For INPUT and OUTPUT1 the y tests run first, so a corner pin at (0,0) counts as
     * TOP. INPUT otherwise falls back to LEFT and OUTPUT1 to RIGHT. OUTPUT2 needs both pins on the
     * same edge, else TOP_BOTTOM; example: topPin (20,0) and sidePin (40,20) on a 40 box give
     * TOP_BOTTOM. The pins used by the type must be non-null.
     */
    private void updatePinLocations() {
        switch (symbolType) {
            case INPUT:
                if (mainPin.y == 0) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.TOP;
                } else if (mainPin.y == height) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.BOTTOM;
                } else if (mainPin.x == width) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.RIGHT;
                } else {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.LEFT;
                }
                break;
            case LOGIC:
                pinLocation = ArchitectureSymbol$SymbolPinLocations.NONE;
                break;
            case OUTPUT1:
                if (sidePin.y == 0) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.TOP;
                } else if (sidePin.y == height) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.BOTTOM;
                } else if (sidePin.x == 0) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.LEFT;
                } else {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.RIGHT;
                }
                break;
            case OUTPUT2:
                if (topPin.y == 0 && sidePin.y == 0) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.TOP;
                } else if (topPin.y == height && sidePin.y == height) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.BOTTOM;
                } else if (topPin.x == 0 && sidePin.x == 0) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.LEFT;
                } else if (topPin.x == width && sidePin.x == width) {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.RIGHT;
                } else {
                    pinLocation = ArchitectureSymbol$SymbolPinLocations.TOP_BOTTOM;
                }
        }
    }


//Informationen
    public final String getName() {
        // Returns the name set at construction.
        return symbolName;
    }

    public final String getSymLibName() {
        // Delegates to the file presenter, so filePresenter must be non-null.
        return filePresenter.getSymLibName();
    }

    public final ArchitectureSymbol$SymbolTypes getType() {
        return symbolType;
    }

    public final int getWidth() {
        return width;
    }
    
    public final int getHeight() {
        return height;
    }

    /**
     * Returns a new Dimension each time, so a caller changing it does not change the symbol.
     */
    public final Dimension getDimension() {
        return new Dimension(width, height);
    }

    /**
     * Smallest item top-left, starting from (1000,1000): with no items the result is (1000,1000),
     * and a top-left beyond 1000 never lowers it; the box and pins are not included.
     */
    public final Point getMinXY() {
        int x = 1000;
        int y = 1000;
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            Point p = item.getTopLeft();
            if (p.x < x) { x = p.x; }
            if (p.y < y) { y = p.y; }
        }
        return new Point(x, y);
    }
    
    /**
     * Largest item bottom-right, starting from the symbol's own width and height, so the result
     * always covers the box; example: a 40 by 40 symbol with a text ending at (55,30) gives
     * (55,40).
     */
    public final Point getMaxXY() {
        int x = width;
        int y = height;
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            Point p = item.getBottomRight();
            if (p.x > x) { x = p.x; }
            if (p.y > y) { y = p.y; }
        }
        return new Point(x, y);
    }
//Zeichenroutinen
    public final void drawGenericSymbol(Point offset, int orientation) {
        // Draws with the placeholder strings instead of real texts and with no pin state;
        // ignoreSelection is true only here, which lets selection marks and editor overlays
        // appear.
        drawSymbol(CompNamePlaceHolder, CompPartNamePlaceHolder, FailureModePlaceHolder, FailFuncPlaceHolder, offset, orientation, null, null, true);
    }
    
    public final void drawInputSymbol(String componentName, String partName, String failureMode, Point offset, int orientation, Input$FailTypes dangerousSafe) {
        // Passes null for the fail function and the output level, so a side pin, if present, gets
        // the plain marker.
        drawSymbol(componentName, partName, failureMode, null, offset, orientation, dangerousSafe, null, false);
    }
    
    public final void drawLogicSymbol(String componentName, String partName, String failureMode, Point offset, int orientation) {
        drawSymbol(componentName, partName, failureMode, null, offset, orientation, null, null, false);
    }

    public final void drawOutputSymbol(String componentName, String partName, String failureMode, String failFunction,Point offset, int orientation, Output$OutputLevelTypes logicalLevel) {
        // Passes the output level for the side pin marker and null for the input state.
        drawSymbol(componentName, partName, failureMode, failFunction, offset, orientation, null, logicalLevel, false);
    }
    
    /**
     * Draws the items in list order, then the pin markers at transformPoint positions, then the
     * editor overlays. Because the selection list is static and shared, every item's selected flag
     * is cleared on each call and set again only for a generic drawing whose offset.x exceeds 20;
     * the overlays also need offset.y above 20.
     */
    private void drawSymbol(String componentName, String partName,
            String failureMode, String failFunction,
            Point offset, int orientation, Input$FailTypes dangerousSafe,
            Output$OutputLevelTypes outputLevel, boolean ignoreSelection) {
        
        //Markierungen zurücksetzen; nur die Editoransicht zeigt die Auswahl
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            item.selected = false; 
        }
        if (ignoreSelection && offset.x > 20) {
            for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)selectedItems) {
                item.selected = true; 
            }
        }

        // Stored before the draw loop, so while the items are drawn these fields hold the texts of
        // the current call.
        this.componentName = componentName;
        this.partName = partName;
        this.failureMode = failureMode;
        this.failFunction = failFunction;

        //Design zeichnen
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            item.draw(offset, orientation);
        }
        if (mainPin != null) {
            // mainPin is the only pin whose marker depends on the input state: null gives the
            // plain size-3 marker, NO_SAFE makes the same call, and every other state gets a
            // size-4 marker with its own colour.
            Point pMainPin = transformPoint(mainPin.x, mainPin.y, offset, orientation);

            //Befüllung des Pins je nach Input
            if (dangerousSafe == null) {
                GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 3, 3, null, Color.BLACK, 0.5f);
            } else {
                switch (dangerousSafe) {
                    case NO_DANG:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.GREEN, null, 0);
                        break;
                    case NO_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 3, 3, null, Color.BLACK, 0.5f);
                        break;
                    case LOW_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.BLUE, null, 0);
                        break;
                    case HIGH_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.RED, null, 0);
                        break;
                    case OPEN_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.BLACK, null, 0);
                        break;
                    case LOW_OPEN_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.CYAN, null, 0);
                        break;
                    case HIGH_OPEN_SAFE:
                        GraphDraw.drawEllipse(pMainPin.x, pMainPin.y, 4, 4, Color.ORANGE, null, 0);
                }
            }
        }
        if (topPin != null) {
            // topPin always gets the plain size-3 marker.
            Point pTopPin = transformPoint(topPin.x, topPin.y, offset, orientation);
            GraphDraw.drawEllipse(pTopPin.x, pTopPin.y, 3, 3, null, Color.BLACK, 0.5f);
        }
        if (sidePin != null) {
            // Side pin markers are centred on the pin: the plain one spans 6 pixels starting at
            // pin minus 3, the level markers 8 pixels starting at pin minus 4, each with its own
            // colour, and WEAK_UNKNOWN uses the plain marker.
            Point pSidePin = transformPoint(sidePin.x, sidePin.y, offset, orientation);

            //Befüllung des Pins je nach Logiklevel des Ausgangs
            if (outputLevel == null) {
                GraphDraw.drawRect(pSidePin.x - 3, pSidePin.y - 3, 6, 6, null, Color.BLACK, 0.5f);
            } else {
                switch (outputLevel) {
                    case STRONG_HIGH:
                        GraphDraw.drawRect(pSidePin.x - 4, pSidePin.y - 4, 8, 8, Color.RED, null, 0.5f);
                        break;
                    case STRONG_LOW:
                        GraphDraw.drawRect(pSidePin.x - 4, pSidePin.y - 4, 8, 8, Color.BLUE, null, 0.5f);
                        break;
                    case WEAK_HIGH:
                        GraphDraw.drawRect(pSidePin.x - 4, pSidePin.y - 4, 8, 8, Color.ORANGE, null, 0.5f);
                        break;
                    case WEAK_LOW:
                        GraphDraw.drawRect(pSidePin.x - 4, pSidePin.y - 4, 8, 8, Color.CYAN, null, 0.5f);
                        break;
                    case WEAK_UNKNOWN:
                        GraphDraw.drawRect(pSidePin.x - 3, pSidePin.y - 3, 6, 6, null, Color.BLACK, 0.5f);
                }
            }
        }

        //aktive elemente zeichnen (Bearbeitung etc.)
        if (ignoreSelection && offset.x > 20 && offset.y > 20) {
            // The new-shape preview and the selection rectangle are in unrotated editor
            // coordinates and are only shifted by offset, while the selected pin and the polyline
            // point go through transformPoint with the orientation.
            if (newRect != null) {
                if (mode == ArchitectureSymbol$Modes.ADDRECT) {
                    GraphDraw.drawRect(newRect.x + offset.x, newRect.y + offset.y, newRect.width, newRect.height, null, Color.BLUE, 1);
                } else if (mode == ArchitectureSymbol$Modes.ADDELLIPSE) {
                    // The ellipse preview gets the box centre and half sizes; example: newRect
                    // (20,30,40,20) gives centre (40,40) with radii 20 and 10.
                    GraphDraw.drawEllipse(newRect.x + newRect.width / 2 + offset.x, newRect.y + newRect.height / 2 + offset.y, newRect.width / 2, newRect.height / 2, null, Color.BLUE, 1);                    
                }
            }
            if (selectionRect != null) {
                GraphDraw.drawRect(selectionRect.x + offset.x, selectionRect.y + offset.y, selectionRect.width, selectionRect.height, null, Color.BLACK, 0.5f);
            }
            if (selectedPin != null) {
                Point p = transformPoint(selectedPin.x, selectedPin.y, offset, orientation);
                GraphDraw.drawEllipse(p.x, p.y, 4, 4, null, Color.BLUE, 2);
            }
            if (selectedPolylinePoint != null) {
                Point p = transformPoint(selectedPolylinePoint.x, selectedPolylinePoint.y, offset, orientation);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
            }
            // A single selected rectangle gets four 4-pixel handles at the midpoints of its sides,
            // shifted by offset without orientation.
            if (isRectSelected()) {
                ArchitectureSymbol$Rect r = (ArchitectureSymbol$Rect) selectedItems.get(0);
                Point p;
                p = new Point(offset.x + r.left + r.width / 2, offset.y + r.top);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + r.left + r.width / 2, offset.y + r.top + r.height);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + r.left + r.width, offset.y + r.top + r.height / 2);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + r.left, offset.y + r.top + r.height / 2);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
            } else if (isEllipseSelected()) {
                // A selected ellipse gets handles at the ends of both axes, the centre plus or
                // minus each radius.
                ArchitectureSymbol$Ellipse e = (ArchitectureSymbol$Ellipse) selectedItems.get(0);
                Point p;
                p = new Point(offset.x + e.centerX, offset.y + e.centerY - e.radiusY);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + e.centerX, offset.y + e.centerY + e.radiusY);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + e.centerX + e.radiusX, offset.y + e.centerY);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
                p = new Point(offset.x + e.centerX - e.radiusX, offset.y + e.centerY);
                GraphDraw.drawRect(p.x - 2, p.y - 2, 4, 4, Color.BLUE, null, 0);
            }
        }
    }

//Editorvorgänge
    public final void updateEditMenu(boolean showAll) {
        // Cut and copy need a selection; delete also requires that no pin is selected, while drag
        // accepts either items or a pin.
        boolean cutEnabled = !selectedItems.isEmpty();
        boolean copyEnabled = !selectedItems.isEmpty();
        boolean pasteEnabled = !clipboard.isEmpty();
        boolean deleteEnabled = !selectedItems.isEmpty() && selectedPin == null;
        boolean dragEnabled = !selectedItems.isEmpty() || selectedPin != null;
        boolean oneLevelHighEnabled = false;
        boolean oneLevelLowEnabled = false;
        // Restacking is offered only when exactly one item is selected: lower when it is not first
        // in drawItems, higher when it is not last. indexOf gives -1 for an item outside this
        // symbol's list, which can enable only the higher entry, and oneLevelHigher then returns
        // on the negative index.
        if (selectedItems.size() == 1) {
            int levelIndex = drawItems.indexOf(selectedItems.get(0));
            if (levelIndex > 0) {
                oneLevelLowEnabled = true;
            }
            if (levelIndex < drawItems.size() - 1) {
                oneLevelHighEnabled = true;
            }
        }
        ArchSymbolFilePresenter.editorFrame.updateEditMenu(showAll, true, true,
                cutEnabled, copyEnabled, pasteEnabled,
                oneLevelHighEnabled, oneLevelLowEnabled,
                deleteEnabled, dragEnabled);
    }

    public final ArchitectureSymbol$Modes getMode() {
        return mode;
    }

    /**
     * Changing tools drops the selection, the pin, the polyline point and the edge, then refreshes
     * the menu, properties panel and canvas; showAll is true only for SELECT.
     */
    public final void setMode(ArchitectureSymbol$Modes newMode) {
        mode = newMode;
        selectedItems.clear();
        selectedPolylinePoint = null;
        selectedPin = null;
        edge = null;
        updateEditMenu(mode == ArchitectureSymbol$Modes.SELECT);
        ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    public final void escapeButtonPressed() {
        setMode(ArchitectureSymbol$Modes.SELECT);
    }

    /**
     * Only the left button records pressPoint and starts a gesture. In add-shape modes the start
     * corner is snapped; ADDLINE and ADDTEXT only record the press, since they act on click. In
     * SELECT mode the press chooses between a rubber band, a pin drag, a border resize and a move,
     * based on what is already selected and where the press lands.
     */
    public final void editorMousePressed(MouseEvent e, Point p) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            pressPoint = p;
            switch (mode) {
                case ADDRECT: case ADDELLIPSE:
                    Point pSnap = ArchitecturePresenter.getGridPointNextTo(p.x, p.y);
                    newRect = new Rectangle(pSnap.x, pSnap.y, 0, 0);
                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                    break;
                case SELECT:
                    if (selectedItems.isEmpty() && selectedPin == null) { //Nichts bereits markiert → Selection Rectangle
                        selectionRect = new Rectangle(p.x, p.y, 0, 0);
                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                        break;
                    } else if (selectedPin != null) { //Verschieben Pin
                        // A pin drag starts from a zero offset; the drag handler snaps the running
                        // total to the grid.
                        dragOffset = new Point(0, 0);
                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.MOVE_CURSOR));
                    } else {
                        // With one rectangle or ellipse selected, a press on its border starts a
                        // resize, a press inside (tolerance 4) starts a move, and a press anywhere
                        // else drops the selection and starts a new rubber band.
                        if (selectedItems.size() == 1
                                && (selectedItems.get(0) instanceof ArchitectureSymbol$Rect
                                || selectedItems.get(0) instanceof ArchitectureSymbol$Ellipse)) { //eine Form markiert
                            edge = ((ArchitectureSymbol$ArchSymDrawItem)selectedItems.get(0)).getEdgeAt(p);
                            if (edge == null) { //nichts vom Rahmen
                                if (((ArchitectureSymbol$ArchSymDrawItem)selectedItems.get(0)).hitTest(p, 4)) { //im inneren
                                    dragOffset = new Point(0, 0);
                                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.MOVE_CURSOR));
                                } else { //Nichts Markiert
                                    selectedItems.clear();
                                    selectionRect = new Rectangle(p.x, p.y, 0, 0);
                                    ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
                                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                                }
                            } else { //ein Rahmen
                                dragOffset = new Point(0, 0);
                                switch (edge) {
                                    case BOTTOM:
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
                                        break;
                                    case LEFT:
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                                        break;
                                    case RIGHT:
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                                        break;
                                    case TOP:
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                                }
                            }
                        } else { //Polyline?
                            // A selected polyline gives priority to a vertex within 4 pixels,
                            // which is then dragged alone; otherwise a press on the line moves the
                            // whole line, and a press elsewhere starts a new rubber band.
                            if (isPolylineSelected()) {
                                selectedPolylinePoint = null;
                                ArchitectureSymbol$Polyline pline = (ArchitectureSymbol$Polyline) selectedItems.get(0);
                                selectedPolylinePoint = pline.findPointNear(p, 4);
                                if (selectedPolylinePoint == null) { //Kein nahe gelegener Punkt
                                    if (pline.hitTest(p, 4)) {
                                        dragOffset = new Point(0, 0);
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.MOVE_CURSOR));
                                    } else { //Neues auswählrechteck.
                                        selectedItems.clear();
                                        selectionRect = new Rectangle(p.x, p.y, 0, 0);
                                        ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
                                        ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                                    }
                                } else { //ein naher punkt gefunden
                                    dragOffset = new Point(0, 0);
                                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.MOVE_CURSOR));
                                }
                            } else { //keine Linie/Form
                                //prüfe ob innerhalt des markierten Elements
                                if (((ArchitectureSymbol$ArchSymDrawItem)selectedItems.get(0)).hitTest(p, 4)) { //im inneren
                                    dragOffset = new Point(0, 0);
                                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.MOVE_CURSOR));
                                } else { //Nichts Markiert
                                    selectedItems.clear();
                                    selectionRect = new Rectangle(p.x, p.y, 0, 0);
                                    ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
                                    ArchSymbolFilePresenter.editorFrame.setMouseCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                                }
                            }
                        }
                    }
            }
        }
    // Repaints after any button, so cursor and overlay changes show at once.
    ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Finishes a press-drag gesture: in add modes the dragged box becomes a new item, and in
     * SELECT mode the rubber band becomes the new selection or the last part of a drag is applied;
     * a release with no recorded press is ignored.
     */
    public final void editorMouseReleased(MouseEvent e, Point p) {
        if (pressPoint == null) {
            return;
        }
        switch (mode) {
            case ADDELLIPSE:
                if (newRect != null) { //neue Ellipse (selbes Konzept wie Rechteck)
                    // A negative size is folded into the corner; example: width -30 at x 50
                    // becomes width 30 at x 20.
                    int x = newRect.x;
                    int width = newRect.width;
                    if (width < 0) {
                        width = -width;
                        x = x - width;
                    }
                    int y = newRect.y;
                    int height = newRect.height;
                    if (height < 0) {
                        height = -height;
                        y = y - height;
                    }
                    // The snapped half-size is taken as the radii. The center is placed at the
                    // corner plus a radius, so the ellipse is centered in the dragged box.
                    // Zero-size drags are discarded.
                    Point dimensionPoint = ArchitecturePresenter.getGridPointNextTo(width / 2, height / 2);
                    // Example with grid-aligned values: a box at (20,30) sized 40 by 20 gives
                    // radii (20,10) and centre (40,40).
                    if (width > 0 && height > 0) {
                        Point positionPoint = ArchitecturePresenter.getGridPointNextTo(x + dimensionPoint.x, y + dimensionPoint.y);
                        drawItems.add(new ArchitectureSymbol$Ellipse(this, positionPoint, dimensionPoint.x, dimensionPoint.y));
                        modified = true;
                        filePresenter.updateModifiedState();
                    }     
                }
                break;
            case ADDRECT:
                if (newRect != null) { //neus Rechteck.
                    int x = newRect.x;
                    int width = newRect.width;
                    if (width < 0) {
                        width = -width;
                        x = x - width;
                    }
                    int y = newRect.y;
                    int height = newRect.height;
                    if (height < 0) {
                        height = -height;
                        y = y - height;
                    }
                    // Size and corner are snapped separately; a drag that ends where it started
                    // has zero size and adds nothing.
                    Point dimensionPoint = ArchitecturePresenter.getGridPointNextTo(width, height);
                    if (width > 0 && height > 0) {
                        Point positionPoint = ArchitecturePresenter.getGridPointNextTo(x, y);
                        drawItems.add(new ArchitectureSymbol$Rect(this, positionPoint, dimensionPoint));
                        modified = true;
                        filePresenter.updateModifiedState();
                    }
                }
                break;
            case SELECT:
                if (selectionRect != null) { //Auswahlrechteck
                    //dieses rechteck ist bereits durch die EditorMouseDragged-routine auf ein Rechteck korrigiert.
                    Rectangle r = selectionRect;
                    // Items whose isWithin test passes for the final rectangle replace the
                    // previous selection; a press released without movement leaves a zero-size
                    // rectangle, and the click handler that follows then selects by hit test.
                    int top = Integer.MAX_VALUE;
                    int left = Integer.MAX_VALUE;
                    int right = 0;
                    int bottom = 0;
                    selectedItems.clear();
                    for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
                        if (item.isWithin(r)) {
                            selectedItems.add(item);
                            Point topLeft = item.getTopLeft();
                            Point bottomRight = item.getBottomRight();
                            if (topLeft.x < left) {
                                left = topLeft.x;
                            }
                            if (topLeft.y < top) {
                                top = topLeft.y;
                            }
                            if (bottomRight.x > right) {
                                right = bottomRight.x;
                            }
                            if (bottomRight.y > bottom) {
                                bottom = bottomRight.y;
                            }
                        }
                    }
                } else if (dragOffset != null) { // Elemente verschieben
                    // Applies the movement since the last drag event; for a pin the total is
                    // snapped before the difference is taken, as in editorMouseDragged; example:
                    // saved 10 and a snapped total of 20 give a further 10.
                    int savedx = dragOffset.x;
                    int savedy = dragOffset.y;
                    dragOffset.x = p.x - pressPoint.x;
                    dragOffset.y = p.y - pressPoint.y;
                    Point offset;
                    if (selectedPin != null) {
                        Point gridOffset = ArchitecturePresenter.getGridPointNextTo(dragOffset.x, dragOffset.y);
                        offset = new Point(gridOffset.x - savedx, gridOffset.y - savedy);
                    } else {
                        offset = new Point(dragOffset.x - savedx, dragOffset.y- savedy);
                    }
                    moveSelected(offset);
                }
                break;
        }
        // The whole gesture state is cleared on every release, including selectedPin, except the
        // line point kept in add-line mode for the following click. A pin
        // therefore stays selected only from a click until the next press and release.
        selectionRect = null;
        newRect = null;
        dragOffset = null;
        edge = null;
        if (mode != ArchitectureSymbol$Modes.ADDLINE) {
            selectedPolylinePoint = null;
        }
        pressPoint = null;
        selectedPin = null;
        ArchSymbolFilePresenter.editorFrame.setMouseCursor(Cursor.getDefaultCursor());
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        // The edit menu is refreshed with showAll true in every mode, and the properties panel
        // follows the new selection.
        updateEditMenu(true);
        updatePropertiesPanel();
    }

    /**
     * Handles clicks, which Swing reports after a press and release without movement: it extends
     * or starts polylines, places text and selects by hit test. At the end it resets pressPoint
     * and selectionRect so that the release-click pair leaves no gesture open.
     */
    public final void editorMouseClicked(MouseEvent e, Point p) {
        switch (mode) {
            case ADDLINE:
                if (selectedPolylinePoint == null) { // erste Klick → Beginn linie.
                    selectedPolylinePoint = new Point(p);
                    lineEnd = selectedPolylinePoint;

                    //Falls eine andere Linie bereits an diesem Punkt beginnt oder endet, wird sie ausgewählt und weitergeführt
                    for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
                        // An existing polyline whose first or last point equals the click exactly,
                        // with no snapping, becomes the selected line to extend; the first match
                        // in list order wins.
                        if (item instanceof ArchitectureSymbol$Polyline) {
                            ArchitectureSymbol$Polyline pline = (ArchitectureSymbol$Polyline) item;
                            Point pNew = selectedPolylinePoint;
                            boolean islast =  (!pline.points.isEmpty()
                                    && pline.points.get(0).x == pNew.x
                                    && pline.points.get(0).y == pNew.y);
                            if (islast || pline.isLastPoint(selectedPolylinePoint)) {
                                selectedItems.clear();
                                selectedItems.add(pline);
                                break;
                            }
                        }
                    }
                } else { // Weitere Klicks: Erstelle eine neue Linie oder füge Punkte zur existierenden Linie hinzu.
                    Point pnew = new Point(p);
                    if (isPolylineSelected()) { //Es gibt bereits eine Linie, bei der ein Punkt verlängert werden könnte
                        ArchitectureSymbol$Polyline polyline = (ArchitectureSymbol$Polyline) selectedItems.get(0);
                        // addPoint gets false when the current point is the line's last point, and
                        // true otherwise.
                        if (polyline.isLastPoint(selectedPolylinePoint)) {
                            polyline.addPoint(pnew, false);
                        } else {
                            polyline.addPoint(pnew, true);
                        }
                    } else { //bislang keinen Punkt dieser Linie geklickt
                        // With no line to extend, the second click creates a two-point polyline
                        // from the first click to this one and selects it.
                        ArchitectureSymbol$Polyline polyline = new ArchitectureSymbol$Polyline(this, selectedPolylinePoint, pnew);
                        drawItems.add(polyline);
                        selectedItems.clear();
                        selectedItems.add(polyline);
                    }
                    // The new point becomes the current end for the next click and for the preview
                    // line.
                    selectedPolylinePoint = pnew;
                    lineEnd = pnew;
                    modified = true;
                    filePresenter.updateModifiedState();
                }
                break;
            case ADDTEXT:
                // Text is placed at the raw click position, not snapped, and selected at once so
                // the properties panel shows it.
                ArchitectureSymbol$Text text = new ArchitectureSymbol$Text(this, p.x, p.y);
                drawItems.add(text);
                selectedItems.clear();
                selectedItems.add(text);
                modified = true;
                filePresenter.updateModifiedState();
                break;
            case SELECT:
                // A single click with Shift or Ctrl toggles the topmost item under the pointer:
                // remove returns false when the item was not selected, and it is then added.
                if (e.getClickCount() == 1 && (e.isShiftDown() || e.isControlDown())) {
                    //User will eventuell mehrere Elemente markieren.
                    ArchitectureSymbol$ArchSymDrawItem foundItem = findItemAt(p);
                    if (foundItem != null) {
                        if (!selectedItems.remove(foundItem)) {
                            selectedItems.add(foundItem);
                        }
                    }
                } else {
                    selectedItems.clear();
                    selectedPolylinePoint = null;
                    selectedPin = null;
                    edge = null;
                    //Einzelnen Punkte auswählen, zB. Pins
                    Point pPoint = ArchitecturePresenter.getGridPointNextTo(p.x, p.y);
                    // A pin matches only when it sits exactly at the grid point next to the click,
                    // checked in the order mainPin, topPin, sidePin; the pin object itself is
                    // kept. An item is looked for only if no pin matched, with hit tolerance 2
                    // rather than the 4 used on press.
                    selectedPin = mainPin != null && mainPin.x == pPoint.x && mainPin.y == pPoint.y ? mainPin
                            : topPin != null && topPin.x == pPoint.x && topPin.y == pPoint.y ? topPin
                            : sidePin != null && sidePin.x == pPoint.x && sidePin.y == pPoint.y ? sidePin
                            : null;

                    if (selectedPin == null) {
                        ArchitectureSymbol$ArchSymDrawItem foundItem = findItemAt(p);
                        if (foundItem != null) {
                            selectedItems.add(foundItem);
                        }
                    }
                }
                // For a selected polyline, a vertex within 4 pixels of the click becomes the
                // current point, otherwise null.
                if (isPolylineSelected()) {
                    ArchitectureSymbol$Polyline pline = (ArchitectureSymbol$Polyline) selectedItems.get(0);
                    selectedPolylinePoint = pline.findPointNear(p, 4);
                }
                break;
        }
        pressPoint = null;
        selectionRect = null;
        ArchSymbolFilePresenter.editorFrame.setMouseCursor(Cursor.getDefaultCursor());
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        // The edit menu is refreshed with showAll false here, unlike in the release handler.
        updateEditMenu(false);
        updatePropertiesPanel();
    }

    public final void editorMouseMoved(Point p) { //ie. 'preview line'
        // Only the add-line preview follows the mouse; other moves do not repaint.
        if (mode == ArchitectureSymbol$Modes.ADDLINE && selectedPolylinePoint != null && lineEnd != null) {
            lineEnd = new Point(p);
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void editorMouseDragged(Point p) {
        if (pressPoint == null) {
            return;
        }
        // The rubber band is rebuilt from pressPoint with min and abs, so it never has a negative
        // size whichever way the mouse goes.
        if (selectionRect != null) { //Auswahlrechteck
            selectionRect = new Rectangle(Math.min(pressPoint.x, p.x),
                    Math.min(pressPoint.y, p.y),
                    Math.abs(pressPoint.x - p.x),
                    Math.abs(pressPoint.y - p.y));
        } else if (dragOffset != null) { // drag element(s) or line
            // Moves by the increment since the previous event: a press at (10,10) and drags to
            // (13,10) then (15,10) give dragOffset 3 then 5, so the moves are 3 then 2. For a pin
            // the total is snapped first, so the pin moves only when the snapped total changes.
            int savedx = dragOffset.x;
            int savedy = dragOffset.y;
            dragOffset.x = p.x - pressPoint.x;
            dragOffset.y = p.y - pressPoint.y;
            if (selectedPin != null) { //Korrigieren pin Position zum näher gelegenen gitter (snap to grid)
                Point p2 = ArchitecturePresenter.getGridPointNextTo(dragOffset.x, dragOffset.y);
                dragOffset.x = p2.x;
                dragOffset.y = p2.y;
            }
            Point real_offset = new Point(dragOffset.x - savedx, dragOffset.y -savedy);
            moveSelected(real_offset);
        } else if (newRect != null) { //neues Rechteck aufziehen
            // The shape is rebuilt from the raw pressPoint and the snapped pointer, replacing the
            // snapped corner set on press.
            Point pNew = ArchitecturePresenter.getGridPointNextTo(p.x, p.y);
            newRect = new Rectangle(Math.min(pressPoint.x, pNew.x),
                    Math.min(pressPoint.y, pNew.y),
                    Math.abs(pressPoint.x - pNew.x),
                    Math.abs(pressPoint.y - pNew.y));
        }
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Nudges the selection by one pixel; a selected pin blocks it, and directions other than the
     * four return without repainting.
     */
    public final void moveOne(ProjectModelPresenter$Directions direction) {
        if (selectedPin != null) { //Pins werden grundsätzlich entlang des Gitters verschoben
            return;
        }
        Point offset;
        switch (direction) {
            case UP: offset = upOffset; break;
            case DOWN: offset = downOffset; break;
            case LEFT: offset = leftOffset; break;
            case RIGHT: offset = rightOffset; break;
            default: return;
        }
        moveSelected(offset);
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Moves the selection one grid step, pins included, using copies of ArchitecturePresenter's
     * offsets.
     */
    public final void moveGrid(ProjectModelPresenter$Directions direction) {
        Point offset;
        switch (direction) {
            case UP: offset = new Point(ArchitecturePresenter.upOffset); break;
            case DOWN: offset = new Point(ArchitecturePresenter.downOffset); break;
            case LEFT: offset = new Point(ArchitecturePresenter.leftOffset); break;
            case RIGHT: offset = new Point(ArchitecturePresenter.rightOffset); break;
            default: return;
        }
        moveSelected(offset);
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * The clipboard gets copies made before removal, so it holds its own items independent of the
     * deleted ones.
     */
    public final void cut() {
        clipboard.clear();
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)selectedItems) {
            clipboard.add(copyItem(item));
        }
        drawItems.removeAll(selectedItems);
        selectedItems.clear();
        selectedPolylinePoint = null;
        edge = null;
        modified = true;
        filePresenter.updateModifiedState();
        updateEditMenu(true);
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
    }

    /**
     * Replaces the clipboard with copies of the selection, without changing the design or the
     * modified flag.
     */
    public final void copy() {
        clipboard.clear();
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)selectedItems) {
            clipboard.add(copyItem(item));
        }
        updateEditMenu(true);
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Each paste adds fresh copies at the original coordinates, so pasting twice gives two
     * independent sets; the pasted items are not selected.
     */
    public final void paste() {
        ArrayList<ArchitectureSymbol$ArchSymDrawItem> copyClipboard = clipboard;
        for (ArchitectureSymbol$ArchSymDrawItem item : copyClipboard) {
            drawItems.add(copyItem(item));
        }
        modified = true;
        filePresenter.updateModifiedState();
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        updatePropertiesPanel();
    }

    public final void delete() {
        if (isPolylineSelected() && selectedPolylinePoint != null) {
            //bei einer Polyline mit markiertem Punkt wird nur dieser EINE punkt gelöscht.
            ArchitectureSymbol$Polyline line = (ArchitectureSymbol$Polyline)selectedItems.get(0);
            // Removes the first vertex with the same coordinates; breaking right after the removal
            // keeps the iterator from advancing over the changed list, which would throw
            // ConcurrentModificationException. The line stays selected.
            Point lastp = selectedPolylinePoint;
            Iterator it = line.points.iterator();
            Point p;
            while (it.hasNext()) {
                p = (Point)it.next();
                if (p.x == lastp.x && p.y == lastp.y) {
                    line.points.remove(p);
                    break;
                }
            }
        } else {
            // Otherwise all selected items are removed and the selection is cleared.
            drawItems.removeAll(selectedItems);
            selectedItems.clear();
            selectedPolylinePoint = null;
            edge = null;
            ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
        }
        modified = true;
        filePresenter.updateModifiedState();
        updateEditMenu(true);
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Pins keep their coordinates but are classified against width and height, so pinLocation can
     * change; example: an INPUT pin at (40,20) is RIGHT at width 40 and LEFT at width 60.
     * ArchitecturePresenter is then told of the change.
     */
    public final void setSymWidth(int width) {
        this.width = width;
        modified = true;
        updatePinLocations();
        ArchitecturePresenter.symbolChanged(this);
        filePresenter.updateModifiedState();
        updatePropertiesPanel();
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * Same steps as setSymWidth for the height; a pin on the old bottom edge no longer counts as
     * BOTTOM.
     */
    public final void setSymHeight(int height) {
        this.height = height;
        modified = true;
        updatePinLocations();
        ArchitecturePresenter.symbolChanged(this);
        filePresenter.updateModifiedState();
        updatePropertiesPanel();
        ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
    }

    /**
     * True when any text item is flagged as the component name; the three checks below scan the
     * same way, each for its own flag.
     */
    public final boolean hasCompNameTextField() {
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            if (item instanceof ArchitectureSymbol$Text) {
                if (((ArchitectureSymbol$Text)item).isComponentName) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasPartNameTextField() {
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            if (item instanceof ArchitectureSymbol$Text) {
                if (((ArchitectureSymbol$Text)item).isPartName) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasFailFunctionTextField() {
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            if (item instanceof ArchitectureSymbol$Text) {
                if (((ArchitectureSymbol$Text)item).isFailFunction) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasFailureModeTextField() {
        for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)drawItems) {
            if (item instanceof ArchitectureSymbol$Text) {
                if (((ArchitectureSymbol$Text)item).isFailureMode) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setText(String text) {
        // Applies only when exactly one text item is selected; otherwise nothing changes.
        if (isTextSelected()) {
            ((ArchitectureSymbol$Text)selectedItems.get(0)).setText(text);
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void setTextSize(float size) {
        if (isTextSelected()) {
            ArchitectureSymbol$Text text = (ArchitectureSymbol$Text) selectedItems.get(0);
            // A size of 4 or less leaves fontSize unchanged, while the rest of the update still
            // runs.
            if (size > 4) {
                text.fontSize = size;
            }
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void setTextAlign(GraphDraw.TextAlign align) {
        if (isTextSelected()) {
            ArchitectureSymbol$Text text = (ArchitectureSymbol$Text) selectedItems.get(0);
            text.align = align;
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void setTextVertical(boolean vertical) {
        if (isTextSelected()) {
            ArchitectureSymbol$Text text = (ArchitectureSymbol$Text) selectedItems.get(0);
            text.vertical = vertical;
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    /**
     * These property setters act on exactly one selected item of any kind; with none or several
     * selected they do nothing.
     */
    public final void setFillColor(Color color) {
        if (selectedItems.size() == 1) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem) selectedItems.get(0);
            item.setFillColor(color);
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void setStrokeColor(Color color) {
        if (selectedItems.size() == 1) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem) selectedItems.get(0);
            item.setStrokeColor(color);
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    public final void setStrokeWidth(float width) {
        if (selectedItems.size() == 1) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem) selectedItems.get(0);
            item.setStrokeWidth(width);
            modified = true;
            filePresenter.updateModifiedState();
            updatePropertiesPanel();
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    /**
     * Moves the single selected item one place later in drawItems, so it is drawn after, and so
     * over, its former neighbour; example: index 1 of 3 becomes index 2. It does nothing when the
     * item is already last or not in this symbol.
     */
    public final void oneLevelHigher() {
        if (selectedItems.size() == 1) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem) selectedItems.get(0);
            int pos = drawItems.indexOf(item);
            if (pos < 0) return;
            if (pos == drawItems.size() - 1) return;
            drawItems.remove(pos);
            drawItems.add(pos + 1, item);
            modified = true;
            filePresenter.updateModifiedState();
            updateEditMenu(true);
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    /**
     * Moves the item one place earlier, under its neighbour, and stops at index 0.
     */
    public final void oneLevelLower() {
        if (selectedItems.size() == 1) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem) selectedItems.get(0);
            int pos = drawItems.indexOf(item);
            if (pos < 0) { return; }
            if (pos == 0) { return; }
            drawItems.remove(pos);
            drawItems.add(pos - 1, item);
            modified = true;
            filePresenter.updateModifiedState();
            updateEditMenu(true);
            ArchSymbolFilePresenter.editorFrame.repaintGraphicsPanel();
        }
    }

    /**
     * Applies one increment to the gesture's target, in priority order: a border resize, then a
     * polyline vertex, then a pin, then every selected item. A zero offset returns before modified
     * is set.
     */
    private void moveSelected(Point dragOffset) {
        if (dragOffset.x != 0 || dragOffset.y != 0) {
            if (edge != null) {
                if (selectedItems.get(0) instanceof ArchitectureSymbol$Rect) {
                    ((ArchitectureSymbol$Rect)selectedItems.get(0)).resizeEdge(edge, dragOffset);
                } else if (selectedItems.get(0) instanceof ArchitectureSymbol$Ellipse) {
                    ((ArchitectureSymbol$Ellipse)selectedItems.get(0)).resizeEdge(edge, dragOffset);
                }
            } else if (selectedPolylinePoint != null) {
                if (selectedItems.get(0) instanceof ArchitectureSymbol$Polyline) {
                    ((ArchitectureSymbol$Polyline)selectedItems.get(0)).movePoint(selectedPolylinePoint, dragOffset);
                }
            } else if (selectedPin != null) {
                // The increment is snapped again and added in place to the pin object, which is
                // the same object as mainPin, topPin or sidePin; pinLocation is then recomputed
                // from the new position.
                Point p = ArchitecturePresenter.getGridPointNextTo(dragOffset.x, dragOffset.y);
                selectedPin.x += p.x;
                selectedPin.y += p.y;
                updatePinLocations();
            } else {
                for (ArchitectureSymbol$ArchSymDrawItem item : (ArrayList<ArchitectureSymbol$ArchSymDrawItem>)selectedItems) {
                    item.move(dragOffset);
                }
            }
            modified = true;
            filePresenter.updateModifiedState();
        }
    }

    /**
     * Picks the properties panel from the type of the single selected item, passing each panel the
     * symbol dimension; no selection or several selected items give the default panel.
     */
    private void updatePropertiesPanel() {
        if (isTextSelected()) {
            ArchitectureSymbol$Text text = (ArchitectureSymbol$Text) selectedItems.get(0);
            ArchSymbolFilePresenter.editorFrame.setTextPropertiesPanel(getDimension(), text.text, text.isComponentName, text.isPartName, text.isFailureMode, text.isFailFunction, text.fontSize, text.vertical, text.align, text.color);
        } else if (isRectSelected()) {
            ArchitectureSymbol$Rect rect = (ArchitectureSymbol$Rect) selectedItems.get(0);
            ArchSymbolFilePresenter.editorFrame.setRectPropertiesPanel(getDimension(), rect.fillColor, rect.strokeWidth, rect.strokeColor);
        } else if (isEllipseSelected()) {
            ArchitectureSymbol$Ellipse elli = (ArchitectureSymbol$Ellipse) selectedItems.get(0);
            ArchSymbolFilePresenter.editorFrame.setEllipsePropertiesPanel(getDimension(), elli.fillColor, elli.strokeWidth, elli.strokeColor);
        } else if (isPolylineSelected()) {
            ArchitectureSymbol$Polyline pline = (ArchitectureSymbol$Polyline) selectedItems.get(0);
            ArchSymbolFilePresenter.editorFrame.setPolylinePropertiesPanel(getDimension(), pline.strokeWidth, pline.strokeColor);
        } else {
            ArchSymbolFilePresenter.editorFrame.setDefaultPropertiesPanel();
        }
    }

    private ArchitectureSymbol$ArchSymDrawItem findItemAt(Point p) {
        // Searches from the last item to the first, so the item painted on top wins; hit tolerance
        // is 2.
        for (int i = drawItems.size() - 1; i >= 0; i--) {
            ArchitectureSymbol$ArchSymDrawItem item = (ArchitectureSymbol$ArchSymDrawItem)drawItems.get(i);
            if (item.hitTest(p, 2)) {
                return item;
            }
        }
        return null;
    }

//vereinfachte prüfmethoden
    private static boolean isTextSelected() {
        // Static because they read the static selection; each requires exactly one selected item.
        if (selectedItems.size() != 1) { return false;}
        return selectedItems.get(0) instanceof ArchitectureSymbol$Text;
    }

    private static boolean isRectSelected() {
        if (selectedItems.size() != 1) { return false;}
        return selectedItems.get(0) instanceof ArchitectureSymbol$Rect;
    }

    private static boolean isEllipseSelected() {
        if (selectedItems.size() != 1) { return false;}
        return selectedItems.get(0) instanceof ArchitectureSymbol$Ellipse;
    }

    private static boolean isPolylineSelected () {
        if (selectedItems.size() != 1) { return false;}
        return selectedItems.get(0) instanceof ArchitectureSymbol$Polyline;
    }

//Hilfsroutinen
    static Point transformPoint(int x, int y, Point center, int orientation) {
        // Places symbol point (x,y) relative to center for orientation 0 to 7: 0 to 3 mirror x, y
        // or both, 4 to 7 also swap the axes, and any other value acts as 0; example: orientation
        // 4, point (10,5) and center (100,100) give (105,90).
        switch (orientation) {
            default:
            case 0: return new Point(center.x + x, center.y + y);
            case 1: return new Point(center.x + x, center.y - y);
            case 2: return new Point(center.x - x, center.y + y);
            case 3: return new Point(center.x - x, center.y - y);
            case 4: return new Point(center.x + y, center.y - x);
            case 5: return new Point(center.x + y, center.y + x);
            case 6: return new Point(center.x - y, center.y - x);
            case 7: return new Point(center.x - y, center.y + x);
        }
    }

    /**
     * Dispatches on the runtime type to the matching copy constructor, with this symbol as the new
     * owner; any other type gives null.
     */
    private ArchitectureSymbol$ArchSymDrawItem copyItem(ArchitectureSymbol$ArchSymDrawItem item) {
        if (item instanceof ArchitectureSymbol$Text) {
            return new ArchitectureSymbol$Text(this, (ArchitectureSymbol$Text) item);
        } else if (item instanceof ArchitectureSymbol$Rect) {
            return new ArchitectureSymbol$Rect(this, (ArchitectureSymbol$Rect)item);
        } else if (item  instanceof ArchitectureSymbol$Ellipse) {
            return new ArchitectureSymbol$Ellipse(this, (ArchitectureSymbol$Ellipse) item);
        } else if (item instanceof ArchitectureSymbol$Polyline) {
            return new ArchitectureSymbol$Polyline(this, (ArchitectureSymbol$Polyline) item);
        }
        return null;
    }

}
