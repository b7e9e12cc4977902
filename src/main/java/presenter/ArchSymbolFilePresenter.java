package presenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.ArchitectureSymbol$SymbolTypes;
import view.ArchSymbolEditorFrame;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * This class represents one symbol library file.
 */
public final class ArchSymbolFilePresenter
{

    /**
     * Shown first by getAllSymFileNames, and selectSymFile maps this label to the project symbol
     * file rather than to a file name.
     */
    public final static String DefaultSymLibString = "Default Symbol Library";

    /**
     * The editor frame is common to all symbol editors.
     */
    static final ArchSymbolEditorFrame editorFrame = new ArchSymbolEditorFrame(); // create editor frame

    /* ********************************************************************************************
     * Properties
     **********************************************************************************************/

    private final File file;        // the associated file
    private final String fileName;  // the file name
    private final ArrayList symbols = new ArrayList(); // list of symbols
    /* The symbols are additionally kept in one list per symbol type: */
    final ArrayList inputSymbols = new ArrayList();
    final ArrayList logicSymbols = new ArrayList();
    final ArrayList output1Symbols = new ArrayList();
    final ArrayList output2Symbols = new ArrayList();

    /**
     * Holds the names accepted while reading the file, so that duplicate names in the file can be
     * detected.
     */
    private final HashSet symbolNames = new HashSet(100); // set of symbol names
    private ArchitectureSymbol activeSymbol; // the active symbol for editing

    private boolean modified = false;      // true if any symbol of the list has been modified
    /**
     * Final, so each return path in the constructor assigns it exactly once; callers check it
     * before using a presenter whose file could not be read.
     */
    public final boolean statusOk; // true if the file could be read successfully

    /* ********************************************************************************************
     * Constructors
     **********************************************************************************************/

    /**
     * Creates and reads a symbol library by doing the following operations:
     * <br>
     * <ul>
     * <li>Remember file object</li>
     * <li>Read and parse symbol library file</li>
     * <li>If the file cannot be read or has no symbol library root, return with statusOk set to false</li>
     * <li>For each symbol element
     *     <ul>
     *     <li>Create symbol object</li>
     *     <li>Check for uniqueness</li>
     *     <li>
     *         If symbol is not unique
     *         <ul>
     *         <li>output warning</li>
     *         <li>skip the symbol</li>
     *         </ul>
     *     </li>
     *     <li>Add symbol to symbol array and to the list of its type</li>
     *     </ul>
     * </ul>
     *
     * @param file The symbol library file associated with this presenter
     */
    ArchSymbolFilePresenter(File file)
    {
        this.file = file;
        fileName = this.file.getName();
        Element xmlElement;
        // A file that cannot be read or parsed leaves the presenter with no symbols and statusOk
        // false.
        if ((xmlElement = Presenter.readXmlElement(file)) == null) {
            statusOk = false;
            return;
        }
        // check if XML file has valid name:
        if (! "symbollib".equals(xmlElement.getName())) {
            statusOk = false;
            return;
        }
        List<Element> symbolElements = xmlElement.getChildren("symbol", ArchitectureSymbol.SYMNS);
        ArchitectureSymbol symbol;
        String symbolName;
        // When two entries share a name, the first one in document order wins, and each later one
        // only produces a warning.
        for (Element symbolElement : symbolElements) {
            symbol = new ArchitectureSymbol(symbolElement, this);
            symbolName = symbol.getName();
            
            if (symbolNames.contains(symbolName)) {
                TextOutput.addText("Warning: Symbol named '" + symbolName + "' already exists. Second instance ignored.", TextCategories.Warning);
            } else { // the symbol is unique, so it can now be added:
                symbols.add(symbol);
                switch (symbol.symbolType) {
                    case LOGIC    -> this.logicSymbols.add(symbol);
                    case INPUT    -> this.inputSymbols.add(symbol);
                    case OUTPUT1  -> this.output1Symbols.add(symbol);
                    case OUTPUT2  -> this.output2Symbols.add(symbol);
                    // A symbol of any other type is skipped by continue, so its name is never
                    // recorded in symbolNames. It stays in the symbols list and is written back by
                    // save.
                    default       -> {
                        continue;
                    }
                }
                symbolNames.add(symbolName); // add symbol name
            }
        }
        statusOk = true;
    }

    /* ********************************************************************************************
     * Request methods for the symbol editor
     **********************************************************************************************/

    /* Open the Default Symbol Library file Viewer */

    /**
     * shows the default symbol library in the editor.
     */
    public static void showDefaultSymbolEditor()
    {
        ArchitecturePresenter.getProjectSymbolFile().openEditor();
    }

    /**
     * @return the filename of the current symbol library instance.
     */
    public final String getSymLibName()
    {
        return this.fileName;
    }

    /**
     * save the current library with its symbols to its file.
     *
     * @return true if successfull
     */
    public final boolean save()
    {
        if (file == null)
            return false; // saving fails if file is null
        // This root element must match what the constructor accepts ("symbollib"), otherwise a
        // saved file could not be read back.
        Element xmlElement = new Element("symbollib", ArchitectureSymbol.SYMNS);
        xmlElement.addNamespaceDeclaration(Presenter.xsiNamespace);
        xmlElement.setAttribute("schemaLocation",
                "http://www.schema.example/fusasu/xml/symbollib " +
                "http://www.schema.example/fusasu/xml/symbollib.xsd", Presenter.xsiNamespace);
        ArchitectureSymbol symbol;
        for (Object symbolObject : symbols) {
            symbol = (ArchitectureSymbol) symbolObject;
            Element symbolElement = new Element("symbol", ArchitectureSymbol.SYMNS);
            symbolElement.setAttribute("symbolname", symbol.symbolName);
            Element dimensionElement = new Element("dimension", ArchitectureSymbol.SYMNS);
            dimensionElement.setAttribute("width", Integer.toString(symbol.width));
            dimensionElement.setAttribute("height", Integer.toString(symbol.height));
            symbolElement.addContent(dimensionElement);
            
            Element pinCoordinateElement = null;
            Element pinCoordinateElement2 = null;
            // The "category" strings are the on-disk form of the symbol type. INPUT stores its
            // main pin, OUTPUT1 its side pin, and OUTPUT2 both its top pin and its side pin, while
            // LOGIC has no pin element.
            switch (symbol.symbolType) {
                case LOGIC -> {
                    symbolElement.setAttribute("category", "logic");
                }
                case INPUT -> {
                    symbolElement.setAttribute("category", "input");
                    pinCoordinateElement = new Element("pincoordinates", ArchitectureSymbol.SYMNS);
                    pinCoordinateElement.setAttribute("x", Integer.toString(symbol.mainPin.x));
                    pinCoordinateElement.setAttribute("y", Integer.toString(symbol.mainPin.y));
                }
                case OUTPUT1 -> {
                    symbolElement.setAttribute("category", "output1");
                    pinCoordinateElement = new Element("pincoordinates", ArchitectureSymbol.SYMNS);
                    pinCoordinateElement.setAttribute("x", Integer.toString(symbol.sidePin.x));
                    pinCoordinateElement.setAttribute("y", Integer.toString(symbol.sidePin.y));
                }
                case OUTPUT2 -> {
                    symbolElement.setAttribute("category", "output2");
                    pinCoordinateElement = new Element("pincoordinates", ArchitectureSymbol.SYMNS);
                    pinCoordinateElement.setAttribute("x", Integer.toString(symbol.topPin.x));
                    pinCoordinateElement.setAttribute("y", Integer.toString(symbol.topPin.y));
                    pinCoordinateElement2 = new Element("pincoordinates", ArchitectureSymbol.SYMNS);
                    pinCoordinateElement2.setAttribute("x", Integer.toString(symbol.sidePin.x));
                    pinCoordinateElement2.setAttribute("y", Integer.toString(symbol.sidePin.y));
                }
            }
            // The pin coordinates are written before the draw items, and for OUTPUT2 the top pin
            // comes before the side pin.
            if (pinCoordinateElement != null) symbolElement.addContent(pinCoordinateElement);
            if (pinCoordinateElement2 != null) symbolElement.addContent(pinCoordinateElement2);
            ArchitectureSymbol$ArchSymDrawItem drawItem;
            Element itemElement;
            // An explicit iterator is used so that items can be removed during the loop; calling
            // remove on the list itself here would throw ConcurrentModificationException.
            for (Iterator<ArchitectureSymbol$ArchSymDrawItem> drawItemIterator = symbol.drawItems.iterator(); drawItemIterator.hasNext();) {
                drawItem = drawItemIterator.next();
                if ((itemElement = drawItem.toElement()) == null) {
                    // draw items without an XML representation are removed from the symbol
                    drawItemIterator.remove();
                } else
                    symbolElement.addContent(itemElement);
            }
            // Each symbol is marked unmodified as soon as it has been serialized, before the file
            // is written. If the write then fails, the symbol flags stay cleared while the library
            // flag stays set.
            symbol.modified = false;
            xmlElement.addContent(symbolElement);
        }
        Document doc = new Document(xmlElement);  // create document from the root element
        try {
            // If output throws, the stream is not closed on this path.
            FileOutputStream outFile = new FileOutputStream(file);  // create output file from file object
            Format format = Format.getPrettyFormat(); // get XML formatter
            XMLOutputter outputter = new XMLOutputter(format);  // create XML outputter
            outputter.output(doc, outFile);  // write XML document to file
            outFile.flush ();
            outFile.close ();
        } catch (IOException ioException) {
            editorFrame.setStatusText("Error: Could not save symbol file '" + file.getName() + "'.");
            return false;        
        }
        // The library flag is cleared only after a successful write.
        modified = false;
        
        // then offer mirroring this library to the generic standard library:
        if (this == ArchitecturePresenter.getProjectSymbolFile()) { // mirroring is offered only for the project specific standard library
            if (JOptionPane.showConfirmDialog(Presenter.mainWindow, "Mirror all symbols of the project specific standard library to the generic standard library?",
                    "Mirror symbol library?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                
                ArchSymbolFilePresenter src, dest;
                
                src = this;
                dest = ArchitecturePresenter.getGenericSymbolFile();
                
                for (Object srcSymbolObject : src.symbols) {
                    ArchitectureSymbol srcSymbol = (ArchitectureSymbol) srcSymbolObject;
                    
                    // Entries are matched on both type and name; a destination symbol with the
                    // same name but a different type is kept alongside the copy.
                    for (Object destSymbolObject : dest.symbols) {
                        ArchitectureSymbol dstSymbol = (ArchitectureSymbol) destSymbolObject;
                        if (srcSymbol.symbolType == dstSymbol.symbolType && srcSymbol.symbolName.equals(dstSymbol.symbolName)) {
                            dest.symbols.remove(dstSymbol); // found symbol with identical name and type, so make space for the srcSymbol
                            dest.symbolsOfType(dstSymbol.symbolType).remove(dstSymbol);
                            // The break is required: continuing the for-each after removing an
                            // element would throw ConcurrentModificationException. Only the first
                            // match is replaced.
                            break;
                        }
                    }
                    /*  after an identical symbol is removed from the dest library,
                     then the srcSymbol can be added to the dest library by copy constructor: */
                    ArchitectureSymbol copySymbol = new ArchitectureSymbol(srcSymbol, dest);
                    dest.symbols.add(copySymbol);
                    dest.symbolsOfType(copySymbol.symbolType).add(copySymbol);
                    dest.modified = true;
                }
                
                // This is true whenever the source has at least one symbol. An empty source
                // library leaves the destination untouched.
                if (dest.modified)
                    dest.save();
            } else if (activeSymbol != null && JOptionPane.showConfirmDialog(Presenter.mainWindow, "Mirror this symbol of the project specific standard library to the generic standard library?",
                    "Mirror this symbol to the generic standard library?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                
                ArchSymbolFilePresenter dest;
                ArchitectureSymbol srcSymbol;
                
                dest = ArchitecturePresenter.getGenericSymbolFile();
                srcSymbol = activeSymbol;
                
                for (Object destSymbolObject : dest.symbols) {
                    ArchitectureSymbol dstSymbol = (ArchitectureSymbol) destSymbolObject;
                    if (srcSymbol.symbolType == dstSymbol.symbolType && srcSymbol.symbolName.equals(dstSymbol.symbolName)) {
                        dest.symbols.remove(dstSymbol); // found symbol with identical name and type, so make space for the srcSymbol
                        dest.symbolsOfType(dstSymbol.symbolType).remove(dstSymbol);
                        break;
                    }
                }
                /*  after an identical symbol is removed from the dest library,
                 then the srcSymbol can be added to the dest library by copy constructor: */
                ArchitectureSymbol copySymbol = new ArchitectureSymbol(srcSymbol, dest);
                dest.symbols.add(copySymbol);
                dest.symbolsOfType(copySymbol.symbolType).add(copySymbol);
                dest.save();
            }
        }
        return true;
    }

    /**
     * closes the library editor
     */
    public final void close()
    {
        // The library flag is set if any symbol reports a change; it is never cleared here.
        for (Object symbolObject : symbols) {
            ArchitectureSymbol symbol = (ArchitectureSymbol) symbolObject;
            if (symbol.modified) {
                modified = true;
                break;
            }
        }
        
        // 0 means keep the editor open and 1 means hide it. Any other dialog result, such as
        // closing the dialog, keeps it open.
        int close = 0; // default selection would be "Cancel", if there is no option:
        if (modified) { // get input from user whether to save the file or not:
            ArrayList fileName = new ArrayList();
            fileName.add(file.getName());
            int userChoise = Presenter.saveOptionsDialog(fileName);
            switch (userChoise) {
                case JOptionPane.YES_OPTION -> { // save
                    // If saving fails, the library stays modified and the editor stays open, so
                    // the changes are not lost.
                    modified = ! save(); // close only if saving succeeded
                    close = modified ? 0 : 1;
                }
                case JOptionPane.NO_OPTION -> { //discard
                    // Only the library flag is cleared. The symbols keep their own modified flags,
                    // so the next close or updateModifiedState sets the library flag again.
                    modified = false; // discard changes by marking file as not modified
                    close = 1;
                }
                case JOptionPane.CANCEL_OPTION -> close = 0; //Cancel
            }
        } else { // no unsaved changes exist in the file
            close = 1;
        }
        if (close != 0) {
            editorFrame.hideEditor();
        }
    }

    /**
     * set the given symbol as active symbol.
     * @param symbolName the name of the given symbol
     */
    public final void setActiveSymbol(String symbolName)
    {
        // The first symbol whose name matches is selected. Names are unique within the symbols
        // list only as far as the constructor and makeUniqueName keep them so.
        for (Object symbolObject : symbols) { // searching for symbol with the specified name:
            ArchitectureSymbol symbol = (ArchitectureSymbol) symbolObject;
            if (symbol.getName().equals(symbolName)) {
                activeSymbol = symbol; // selected symbol found, so remember it
                editorFrame.setEditSymbol(activeSymbol);
                updateModifiedState();
                editorFrame.setDefaultPropertiesPanel();
                return;
            }
        }
        // no symbol with the given name was found:
        activeSymbol = null;
        editorFrame.setEditSymbol(activeSymbol);
        updateModifiedState();
        editorFrame.setDefaultPropertiesPanel();
    }

    /**
     * renames a symbol after promting for the new name
     */
    public final void renameSymbol()
    {
        if (activeSymbol == null)
            return; // rename is not possible if there is no active symbol
        String newName;
        if ((newName = JOptionPane.showInputDialog(editorFrame, "Enter new name:", "Rename symbol.", JOptionPane.WARNING_MESSAGE)) == null)
            return; // cancel pressed
        if (newName.isBlank())
            return; // invalid input
        // the invalid case of a new name identical to old name is allowed but ignored:
        if (! newName.equals(activeSymbol.getName())) {
            // makeUniqueName returns its argument unchanged only when no symbol uses that name, so
            // this condition means the name is free.
            if (makeUniqueName(newName).equals(newName)) { // rename of symbol is allowed
                activeSymbol.symbolName = newName;        // change name
                activeSymbol.modified = true;
                // The owning presenter is notified so that the file menu reflects the change.
                activeSymbol.filePresenter.updateModifiedState();
                editorFrame.updateSymbolsList();
                modified = true;
            } else
                editorFrame.setStatusText("Error: New name is already used for other symbol.");
        }
    }

    /**
     * duplicates the active symbol under a new name
     */
    public final void duplicateSymbol()
    {
        if (activeSymbol == null)
            return; // duplication is not possible if there is no active symbol
        String newName;
        if ((newName = JOptionPane.showInputDialog(editorFrame, "Enter name of duplicated symbol:", "Duplicate symbol.", JOptionPane.WARNING_MESSAGE)) == null)
            return; // cancel operation because Cancel button was pressed
        if (newName.isBlank())
            return; // invalid input
        // Unlike renameSymbol, reusing the current name is reported as an error here.
        if (newName.equals(activeSymbol.getName())) {
            editorFrame.setStatusText("Error: Name must be different.");
        } else {
            // The name is checked before addSymbol, so addSymbol will not rename the duplicate
            // with a numeric suffix.
            if (makeUniqueName(newName).equals(newName)) { // duplicate symbol
                ArchitectureSymbol oldSymbol = activeSymbol; // remember old symbol
                addSymbol(activeSymbol.symbolType, newName, false); // add new symbol, but without creating a default design
                // addSymbol replaces activeSymbol with the new symbol, so an unchanged reference
                // means no symbol was created.
                if (activeSymbol == oldSymbol) // new symbol was not added, so don't assign a design
                    return;
                // The symbol was created without a default design, so its whole design comes from
                // oldSymbol.
                activeSymbol.copyDesignFrom(oldSymbol); // now assign design of old symbol
            } else
                editorFrame.setStatusText("Error: New name is already used for other symbol.");
        }
    }

    /**
     * creates a new symbol of a selected type after prompting for the name.
     *
     * @param symbolType a valid symbolType logic, input, output1 or output2.
     */
    public final void createNewSymbol(ArchitectureSymbol$SymbolTypes symbolType)
    {
        String name;
        // prompt for new symbol name:
        if ((name = JOptionPane.showInputDialog(editorFrame, "Enter name of new symbol:", "Create symbol.", JOptionPane.WARNING_MESSAGE)) == null)
            return; // cancel operation because Cancel button was pressed
        if (name.isBlank())
            return; // invalid input
        // The name is made unique inside addSymbol, so it may change, for example "Gate" becoming
        // "Gate_1".
        addSymbol(symbolType, name, true);
    }

    /**
     * adds a new symbol in the library under the given name, made unique if necessary.
     *
     * @param symType the type of the new symbol
     * @param name the requested name of the new symbol
     * @param createDesign true if the new symbol gets a default design
     */
    private void addSymbol(ArchitectureSymbol$SymbolTypes symType, String name, boolean createDesign)
    {
        if (name == null)
            return;
        String symbolName;
        // makeUniqueName is called a second time below; both calls give the same result because
        // the symbols list does not change between them.
        if (! makeUniqueName(name).equals(name))
            editorFrame.setStatusText("Warning: Name has been changed automatically to make it unique.");
        
        ArchitectureSymbol newSymbol = new ArchitectureSymbol(symbolName = makeUniqueName(name), symType, this, createDesign);
        // The new symbol becomes the active one before the frame is refreshed, so setEditSymbol
        // shows it.
        activeSymbol = newSymbol;
        symbols.add(newSymbol);
        symbolsOfType(symType).add(newSymbol);
        editorFrame.createAndAddSymbolPanel(newSymbol);
        editorFrame.updateSymbolsList();
        editorFrame.setDefaultPropertiesPanel();
        editorFrame.setEditSymbol(activeSymbol);
        modified = true;
    }

    /**
     * find the symbol of given type and name from the list of symbols of that type
     *
     * @param symbolName the name of the searched symbol
     * @param symbolType the type of the searched symbol
     * @return the found symbol, else the first symbol of that type, or null if there is none
     */
    final ArchitectureSymbol findSymbol(String symbolName, ArchitectureSymbol$SymbolTypes symbolType)
    {
        switch (symbolType) {
            case LOGIC -> { // search logic symbols for given name
                // The list is checked for emptiness first, so get(0) below cannot throw.
                if (this.logicSymbols.isEmpty())
                    return null;
                for (Object obj: logicSymbols) {
                    ArchitectureSymbol symbol = (ArchitectureSymbol) obj;
                    if (symbol.symbolName.equals(symbolName))
                        return symbol;
                }
                return (ArchitectureSymbol) this.logicSymbols.get(0);
            }
            case INPUT -> { // search input symbols
                if (this.inputSymbols.isEmpty())
                    return null;
                for (Object obj: inputSymbols) {
                    ArchitectureSymbol symbol = (ArchitectureSymbol) obj;
                    if (symbol.symbolName.equals(symbolName))
                        return symbol;
                }
                return (ArchitectureSymbol) this.inputSymbols.get(0);
            }
            case OUTPUT1 -> { // search output1 symbols
                if (this.output1Symbols.isEmpty())
                    return null;
                for (Object obj: output1Symbols) {
                    ArchitectureSymbol symbol = (ArchitectureSymbol) obj;
                    if (symbol.symbolName.equals(symbolName))
                        return symbol;
                }
                return (ArchitectureSymbol) this.output1Symbols.get(0);
            }
            case OUTPUT2 -> { // search output2 symbols
                if (this.output2Symbols.isEmpty())
                    return null;
                for (Object obj: output2Symbols) {
                    ArchitectureSymbol symbol = (ArchitectureSymbol) obj;
                    if (symbol.symbolName.equals(symbolName))
                        return symbol;
                }
                return (ArchitectureSymbol) this.output2Symbols.get(0);
            }
            default -> {
                return null;
            }
        }// end switch
    }

    /**
     * @return a complete list of library file Names.
     */
    public static List getAllSymFileNames()
    {
        // The default label always comes first, followed by the registered libraries in
        // registration order.
        ArrayList<String> list = new ArrayList();
        list.add(DefaultSymLibString);
        for (Object presenterObject: ArchitecturePresenter.getSymbolLibraries()) {
            ArchSymbolFilePresenter symbolFile = (ArchSymbolFilePresenter) presenterObject;
            list.add(symbolFile.fileName);
        }
        return list;
    }

    /**
     * selects a library by opening its editor.
     *
     * @param fileName the file name of the library
     */
    public static void selectSymFile(String fileName)
    {
        // The default label is compared first, so a library file whose name equals the label can
        // never be selected by name. If nothing matches, nothing happens.
        if(fileName.equals(DefaultSymLibString)) {
            ArchitecturePresenter.getProjectSymbolFile().openEditor();
        } else {
            for (Object presenterObject: ArchitecturePresenter.getSymbolLibraries()) {
                ArchSymbolFilePresenter symbolFile = (ArchSymbolFilePresenter) presenterObject;
                if (symbolFile.fileName.equals(fileName)) {
                    symbolFile.openEditor();
                    return;
                }
            }
        }
    }

    /**
     * create a new symbol library after prompting for the name.
     */
    public static void createSymbolFile()
    {
        String name;
        // prompt for name of new sym file:
        if ((name = JOptionPane.showInputDialog(editorFrame, "Enter name of new symbol file:", "Create symbol file.", JOptionPane.WARNING_MESSAGE)) == null) {
            // Cancel and blank input both reset the edit menu before returning; the creation
            // failures further down do not.
            editorFrame.updateEditMenu(true, false, false, false, false, false, false, false, false, false);
            return; // cancel operation because Cancel button was pressed
        }
        if (name.isBlank()) {
            editorFrame.updateEditMenu(true, false, false, false, false, false, false, false, false, false);
            return; // invalid input
        }
        // create empty symbol file:
        File newFile = new File(Presenter.getProjectDirectory(), name + ".sym");
        try {
            // createNewFile returns false when the file already exists, so an existing library is
            // never overwritten.
            if (! newFile.createNewFile()) {
                editorFrame.setStatusText("Cannot create a file with the given name. " +
                        "Seems to be no valid file name. Please try again using another name.");
                return;
            }
        } catch (IOException exception) {
            editorFrame.setStatusText("Cannot create a file with the given name. " +
                    "Seems to be no valid file name. Please try again using another name.");
            return;
        }
        Element xmlElement = new Element("symbollib", ArchitectureSymbol.SYMNS);
        xmlElement.addNamespaceDeclaration(Presenter.xsiNamespace);
        xmlElement.setAttribute("schemaLocation",
                "http://www.schema.example/fusasu/xml/symbollib " +
                "http://www.schema.example/fusasu/xml/symbollib.xsd", Presenter.xsiNamespace);

        Document doc = new Document(xmlElement);
        try {
            FileOutputStream outFile = new FileOutputStream(newFile);
            Format format = Format.getRawFormat();
            format.setIndent("  ");
            XMLOutputter outputter = new XMLOutputter(format); // create XML formatter with custom format
            // Only an empty root element is written. Reading it back below gives a presenter with
            // no symbols and statusOk true.
            outputter.output(doc, outFile); // output XML to file
            outFile.flush();
            outFile.close();
            // The presenter is built from the file on disk, so the new library takes exactly the
            // path that reading a library file takes.
            ArchSymbolFilePresenter newSymbolFilePresenter = new ArchSymbolFilePresenter(newFile);
            // insert new library into library list
            ArchitecturePresenter.addSymbolLibrary(newSymbolFilePresenter);
            // and open library automatically:
            newSymbolFilePresenter.openEditor();
            } catch (IOException e) {
                editorFrame.setStatusText("Error: Could not create symbol file '" + name + ".sym'.");
            return;
        }//try-catch
        // The symbol panels are rebuilt from an empty list because a new library has no symbols
        // yet.
        editorFrame.updateFilesList();
        ArrayList symbolList = new ArrayList();
        editorFrame.createSymbolPanels(symbolList);
        editorFrame.updateSymbolsList();
        editorFrame.setDefaultPropertiesPanel();
    }
    
    /* ********************************************************************************************
     * Internal methods for the symbols
     **********************************************************************************************/

    /**
     * creates a symbol name that is not yet used in this library
     *
     * @param baseName the requested name
     * @return the requested name, or the requested name with a numeric suffix if it is already used
     */
    private String makeUniqueName(String baseName)
    {
        // The suffix is always appended to baseName, not to the previous candidate. For example,
        // if "Gate" and "Gate_1" are both taken, the result is "Gate_2" and never "Gate_1_1".
        String newName = baseName;
        int i = 1;
        boolean ok;
        do {
            ok = true;
            // After each rename the scan restarts from the beginning, because a candidate may
            // collide with a symbol that was already checked.
            for (Object symbolObject: symbols) {
                ArchitectureSymbol symbol = (ArchitectureSymbol) symbolObject;
                if (symbol.getName().equals(newName)) {
                    ok = false;
                    newName = baseName + "_" + Integer.toString(i++);
                    break;
                }
            }
        } while (!ok);
        return newName;
    }

    /**
     * @param type the symbol type
     * @return the list of symbols of the given type
     */
    private ArrayList symbolsOfType(ArchitectureSymbol$SymbolTypes type)
    {
        return switch (type) {
            case LOGIC   -> logicSymbols;
            case INPUT   -> inputSymbols;
            case OUTPUT1 -> output1Symbols;
            case OUTPUT2 -> output2Symbols;
        };
    }

    /**
     * updates the modified flag
     */
    final void updateModifiedState()
    {
        // This only ever sets the flag. It is cleared by save or by discarding in close.
        for (Object symbolObject: symbols) {
            ArchitectureSymbol symbol = (ArchitectureSymbol) symbolObject;
            if (symbol.modified) {
                modified = true;
                break;
            }
        }
        editorFrame.updateFileMenu(modified, true);
    }

    /* ********************************************************************************************
     * Opening and closing symbol libraries
     **********************************************************************************************/

    /**
     * show the library editor frame.
     */
    private void openEditor()
    {
        // showEditor must come first so that the following updates apply to this library.
        editorFrame.showEditor(this); // after it is opened, it needs to be updated:
        editorFrame.updateFilesList();
        editorFrame.createSymbolPanels(this.symbols);
        editorFrame.updateSymbolsList();
        editorFrame.setDefaultPropertiesPanel();
        editorFrame.setTitle("Symbol Editor: " + fileName);
        editorFrame.setStatusText("");
        editorFrame.updateFileMenu(modified, true);
        editorFrame.updateEditMenu(true, true, false, false, false, false, false, false, false, false);
        editorFrame.setEditSymbol(activeSymbol);
        editorFrame.repaintGraphicsPanel();
    }
    
}
