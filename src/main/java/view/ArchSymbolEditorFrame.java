/*
 * Builds and drives a Swing window for editing drawn symbols kept in symbol files: a toolbar and
 * menus on top, a properties column on the left with file, type and symbol pickers and per-item
 * property panels, and a scrollable drawing area on the right. User commands go either to the
 * ArchSymbolFilePresenter given to showEditor or to the ArchitectureSymbol given to setEditSymbol.
 * The public update and set methods let outside code refresh menus, lists and property panels.
 * While the frame rewrites its own controls it raises suppressEvents, so their listeners do not
 * send those changes back to the presenter. The frame also keeps the zoom state and a fixed
 * 64-colour palette.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import presenter.ArchSymbolFilePresenter;
import presenter.ArchitectureSymbol;
import presenter.ArchitectureSymbol$Modes;
import presenter.ArchitectureSymbol$SymbolTypes;
import presenter.ProjectModelPresenter$Directions;
import model.Conversions;
import presenter.GraphDraw.TextAlign;

public final class ArchSymbolEditorFrame extends JFrame
{
    /**
     * Field initializers create editPanel, scrollPane and the two colour selection panels before
     * this body runs, and initComponents creates every other component. So the scroll pane and the
     * colour pickers can only be placed into editorPanel, fillColorPanel and strokeColorPanel
     * after initComponents has built those containers. Reordering these steps would hit null
     * containers.
     */
    public ArchSymbolEditorFrame()
    {
        URL url;
        InputMap inputMap;
        initComponents();
        // The drawing scroll pane fills the centre of the titled editor panel and shows editPanel
        // as its view; repaintGraphicsPanel and setZoomFactor later resize or refresh that view.
        editorPanel.add(scrollPane, "Center");
        scrollPane.setViewportView(editPanel);
        scrollPane.setVisible(true);
        // Zoom stays disabled until setEditSymbol receives a non-null symbol, because there is
        // nothing to scale before then.
        zoomMenu.setEnabled(false);
        // symIconList shows the type-filtered SymbolListPanel entries that updateSymbolsList
        // places in symbolListModel, drawn by the custom cell renderer instead of the default
        // string rendering.
        symIconList.setModel(symbolListModel);
        symIconList.setCellRenderer(new ArchSymbolEditorFrame$SymbolListCellRenderer(this));
        // The icon path has no leading slash, so it resolves relative to this class's package. A
        // missing image is skipped and the window keeps its default icon, unlike the icon lookups
        // in initComponents.
        if ((url = ArchSymbolEditorFrame.class.getResource("resources/archSymEditor24.png")) != null)
        {
            super.setIconImage((new ImageIcon(url)).getImage());
        }
        super.setTitle("Symbol Editor");
        super.setResizable(true);
        // 0 is DO_NOTHING_ON_CLOSE: the close box does nothing by itself, and the window listener
        // registered next decides what closing does.
        super.setDefaultCloseOperation(0);
        super.addWindowListener(new ArchSymbolEditorFrame$WindowEventHandler(this));
        // Map 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the binding fires while focus is
        // anywhere inside editorPanel, including the drawing view. Key code 27 with no modifiers
        // is the Escape key.
        inputMap = editorPanel.getInputMap(1);
        ActionMap actionMap = editorPanel.getActionMap();
        KeyStroke keystroke = KeyStroke.getKeyStroke(27, 0);
        AbstractAction escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent actionevent)
            {
                // Escape is forwarded only to the symbol being edited; with no edited symbol the
                // key is ignored.
                if (editedSymbol != null)
                {
                    editedSymbol.escapeButtonPressed();
                }
            }
        };
        // The input map and action map are linked only through this shared string, so both entries
        // must use exactly the same key.
        inputMap.put(keystroke, "GraphEscapePressed");
        actionMap.put("GraphEscapePressed", escapeAction);
        // The pickers go inside the titled outer panels, which the set...PropertiesPanel methods
        // show and hide as a whole.
        fillColorPanel.add(fillColorSelectionPanel);
        strokeColorPanel.add(strokeColorSelectionPanel);
        // The frame starts hidden; showEditor is what makes it visible.
        super.setVisible(false);
    }

    public final void paletteChanged()
    {
    }

    /**
     * Stores the presenter that file and symbol commands go to, then shows the frame.
     * updateFilesList, createSymbolPanels and updateSymbolsList return early while filePresenter
     * is null, so this call must come before them. Otherwise the lists stay empty.
     */
    public final void showEditor(ArchSymbolFilePresenter presenter)
    {
        filePresenter = presenter;
        setVisible(true);
    }

    /**
     * Does the reverse of showEditor. The edited symbol gets an Escape first, so any action in
     * progress on it ends before the reference is dropped. Afterwards the list refreshes and the
     * name and icon listeners do nothing until showEditor runs again.
     */
    public final void hideEditor()
    {
        filePresenter = null;
        if (editedSymbol != null)
        {
            editedSymbol.escapeButtonPressed();
        }
        editedSymbol = null;
        setVisible(false);
    }

    /**
     * Repaints the drawing view, then sets the viewport's view size to the view's current
     * preferred size and revalidates. The scroll bars therefore follow a change in the symbol's
     * size or in the zoom; without the view-size step they would keep the old extent.
     */
    public final void repaintGraphicsPanel()
    {
        scrollPane.getViewport().getView().repaint();
        scrollPane.getViewport().setViewSize(scrollPane.getViewport().getView().getPreferredSize());
        scrollPane.revalidate();
    }

    /**
     * The cursor is set on the drawing panel only, so it applies only while the pointer is over
     * the drawing area.
     */
    public final void setMouseCursor(Cursor cursor)
    {
        editPanel.setCursor(cursor);
    }

    public final void setStatusText(String s)
    {
        statusLine.setText(s);
    }

    /**
     * saveAction controls save and newFileAction controls new-file creation. The File menu is
     * enabled if either one is true.
     */
    public final void updateFileMenu(boolean saveAction, boolean newFileAction)
    {
        fileMenu.setEnabled(saveAction || newFileAction);
        // The toolbar save button always mirrors the Save menu item; the new-file item has no
        // toolbar counterpart.
        saveMenuItem.setEnabled(saveAction);
        saveButton.setEnabled(saveAction);
        newSymbolFileMenuItem.setEnabled(newFileAction);
    }

    /**
     * Sets the enabled state of each edit command from the flags, and keeps each menu item and its
     * toolbar button in step. If suppressEvents is already set, the method returns with no change,
     * so a call made while the frame is rewriting its own controls is dropped rather than nested.
     * Otherwise it raises the flag for its own duration.
     */
    public final void updateEditMenu(boolean forceSelectMode, boolean createSymbolAction, boolean drawModeAction, boolean cutDeleteAction, boolean copyAction, 
            boolean pasteAction, boolean moveOneHigherAction, boolean moveOneLowerAction, boolean moveBy1Action, boolean moveByGridAction)
    {
        if (suppressEvents)
        {
            return;
        }
        suppressEvents = true;
        // First disables every entry, so any item not re-enabled below stays off. JMenu.getItem
        // returns null for separators, hence the null check.
        for (int i = 0; i < editMenu.getItemCount(); i++)
        {
            if (editMenu.getItem(i) != null)
            {
                editMenu.getItem(i).setEnabled(false);
            }
        }

        // Only createSymbolAction to pasteAction, moveBy1Action and moveByGridAction decide whether
        // the menu itself is enabled. forceSelectMode, moveOneHigherAction and moveOneLowerAction
        // never turn the menu on alone.
        editMenu.setEnabled(createSymbolAction || drawModeAction || cutDeleteAction || copyAction || pasteAction || moveBy1Action || moveByGridAction);
        createSymbolMenuItem.setEnabled(createSymbolAction);
        createSymbolButton.setEnabled(createSymbolAction);
        // Duplicate and rename ignore the flags; they depend only on whether a symbol is being
        // edited.
        duplicateMenuItem.setEnabled(editedSymbol != null);
        renameMenuItem.setEnabled(editedSymbol != null);
        // One flag drives all five drawing modes, in both the menu radio group and the toolbar
        // toggle group.
        selectMenuItem.setEnabled(drawModeAction);
        selectModeButton.setEnabled(drawModeAction);
        textMenuItem.setEnabled(drawModeAction);
        textModeButton.setEnabled(drawModeAction);
        rectMenuItem.setEnabled(drawModeAction);
        rectModeButton.setEnabled(drawModeAction);
        ellipseMenuItem.setEnabled(drawModeAction);
        ellipseModeButton.setEnabled(drawModeAction);
        polylineMenuItem.setEnabled(drawModeAction);
        polylineModeButton.setEnabled(drawModeAction);
        // When forceSelectMode is true, the menu, the toolbar and the symbol are all forced back to
        // select mode together, so the two button groups and the symbol mode stay consistent. A symbol
        // already in select mode keeps its selection.
        if (forceSelectMode)
        {
            selectMenuItem.setSelected(true);
            selectModeButton.setSelected(true);
            if (editedSymbol != null && editedSymbol.getMode() != ArchitectureSymbol$Modes.SELECT)
            {
                editedSymbol.setMode(ArchitectureSymbol$Modes.SELECT);
            }
        }
        // Delete and cut share one flag, so they are always enabled or disabled together, in the
        // menu and on the toolbar alike.
        deleteMenuItem.setEnabled(cutDeleteAction);
        deleteButton.setEnabled(cutDeleteAction);
        cutMenuItem.setEnabled(cutDeleteAction);
        cutButton.setEnabled(cutDeleteAction);
        copyMenuItem.setEnabled(copyAction);
        copyButton.setEnabled(copyAction);
        pasteMenuItem.setEnabled(pasteAction);
        pasteButton.setEnabled(pasteAction);
        moveOneHigherMenuItem.setEnabled(moveOneHigherAction);
        moveOneLowerMenuItem.setEnabled(moveOneLowerAction);
        // Each move flag switches all four directions at once; the move commands have no toolbar
        // buttons.
        moveDown1MenuItem.setEnabled(moveBy1Action);
        moveUp1MenuItem.setEnabled(moveBy1Action);
        moveRight1MenuItem.setEnabled(moveBy1Action);
        moveLeft1MenuItem.setEnabled(moveBy1Action);
        moveDownGridMenuItem.setEnabled(moveByGridAction);
        moveUpGridMenuItem.setEnabled(moveByGridAction);
        moveRightGridMenuItem.setEnabled(moveByGridAction);
        moveLeftGridMenuItem.setEnabled(moveByGridAction);
        // Clearing the flag lets the combo box and list listeners react again and lets later calls
        // to this method through.
        suppressEvents = false;
    }

    /**
     * Refills the file combo box from ArchSymbolFilePresenter.getAllSymFileNames, then selects the
     * presenter's current library name. Without suppressEvents, each change here would fire the
     * combo box listener and call selectSymFile. If that name is not among the items, the first
     * name added stays selected, because the default combo model selects the first element added
     * to an empty box.
     */
    public final void updateFilesList()
    {
        if (filePresenter == null)
        {
            return;
        }
        suppressEvents = true;
        fileSelectComboBox.removeAllItems();
        for (String s : (List<String>) ArchSymbolFilePresenter.getAllSymFileNames())
        {
            fileSelectComboBox.addItem(s);
        }

        fileSelectComboBox.setSelectedItem(filePresenter.getSymLibName());
        suppressEvents = false;
    }

    /**
     * Rebuilds symbolPanels with one etched-border SymbolListPanel per symbol, in list order and
     * for every type. It does not touch the visible lists; those change only when
     * updateSymbolsList runs next. It does nothing while no presenter is set.
     */
    public final void createSymbolPanels(List list)
    {
        if (filePresenter == null)
        {
            return;
        }
        suppressEvents = true;
        symbolPanels.clear();
        for (ArchitectureSymbol symbol : (List<ArchitectureSymbol>) list)
        {
            ArchSymbolEditorFrame$SymbolListPanel symbolPanel = new ArchSymbolEditorFrame$SymbolListPanel(this, symbol);
            symbolPanel.setBorder(BorderFactory.createEtchedBorder());
            symbolPanels.add(symbolPanel);
        }

        suppressEvents = false;
    }

    /**
     * Rebuilds the name combo box and the icon list from symbolPanels, keeping only symbols of the
     * type picked by the radios, then reselects the edited symbol in both. symbolNames and
     * symNameList are filled in the same order, so an index in one is valid in the other. This
     * method and setEditSymbol rely on that.
     */
    public final void updateSymbolsList()
    {
        if (filePresenter == null)
        {
            return;
        }
        suppressEvents = true;
        symbolNames.clear();
        symNameList.removeAllItems();
        symbolListModel.removeAllElements();
        // The symbol picker and the type radios are re-enabled every time the lists are rebuilt.
        symbolSelectPanel.setEnabled(true);
        symNameList.setEnabled(true);
        symListScrollPane.setEnabled(true);
        typeSelectPanel.setEnabled(true);
        sinksRadio.setEnabled(true);
        sourcesRadio.setEnabled(true);
        logicsRadio.setEnabled(true);
        contactsRadio.setEnabled(true);
        // Radios map to types as follows: sinks to INPUT, logics to LOGIC, sources to OUTPUT1, and
        // contacts, the remaining case, to OUTPUT2. createSymbolOfSelectedType uses the same
        // mapping, so a symbol created there belongs to the type being listed.
        ArchitectureSymbol$SymbolTypes symboltypes;
        if (sinksRadio.isSelected())
        {
            symboltypes = ArchitectureSymbol$SymbolTypes.INPUT;
        } else
        if (logicsRadio.isSelected())
        {
            symboltypes = ArchitectureSymbol$SymbolTypes.LOGIC;
        } else
        if (sourcesRadio.isSelected())
        {
            symboltypes = ArchitectureSymbol$SymbolTypes.OUTPUT1;
        } else
        {
            symboltypes = ArchitectureSymbol$SymbolTypes.OUTPUT2;
        }
        // Cell size is reset and then grows to the largest width and the largest height among the
        // listed symbols. The two maxima may come from different symbols.
        symbolCellWidth = 0;
        symbolCellHeight = 0;
        for (ArchSymbolEditorFrame$SymbolListPanel componentlistpanel : (List<ArchSymbolEditorFrame$SymbolListPanel>) symbolPanels)
        {
            if (componentlistpanel.symbol.getType() != symboltypes)
            {
                continue;
            }
            symbolListModel.addElement(componentlistpanel);
            symbolNames.add(componentlistpanel.symbol.getName());
            int width = componentlistpanel.symbol.getWidth();
            int height = componentlistpanel.symbol.getHeight();
            if (width > symbolCellWidth)
            {
                symbolCellWidth = width;
            }
            if (height > symbolCellHeight)
            {
                symbolCellHeight = height;
            }
        }

        // Ten pixels of margin are added to each cell. Example: symbols 40 by 30 and 60 by 20 give
        // cells of 60 + 10 = 70 wide and 30 + 10 = 40 high. With no symbol of the chosen type the
        // cells are 10 by 10.
        symbolCellWidth += 10;
        symbolCellHeight += 10;
        // Fixed cell sizes make every entry the same size, and the list does not have to measure
        // each rendered panel.
        symIconList.setFixedCellWidth(symbolCellWidth);
        symIconList.setFixedCellHeight(symbolCellHeight);
        for (String s : (ArrayList<String>) symbolNames)
        {
            symNameList.addItem(s);
        }

        // If the edited symbol is not among the listed names, for example because it has another
        // type, indexOf returns -1 and the combo selection is cleared. The icon list is matched by
        // object identity, not by name, and stays unselected when there is no match.
        if (editedSymbol != null)
        {
            symNameList.setSelectedIndex(symbolNames.indexOf(editedSymbol.getName()));
            for (int k = 0; k < symbolListModel.getSize(); k++)
            {
                if ((symbolListModel.get(k) instanceof ArchSymbolEditorFrame$SymbolListPanel) && ((ArchSymbolEditorFrame$SymbolListPanel)symbolListModel.get(k)).symbol == editedSymbol)
                {
                    symIconList.setSelectedIndex(k);
                    break;
                }
            }

        }
        suppressEvents = false;
    }

    /**
     * Appends a panel for one symbol to symbolPanels without refreshing the visible lists;
     * updateSymbolsList must run before the symbol appears.
     */
    public final void createAndAddSymbolPanel(ArchitectureSymbol symbol)
    {
        suppressEvents = true;
        ArchSymbolEditorFrame$SymbolListPanel symbolPanel = new ArchSymbolEditorFrame$SymbolListPanel(this, symbol);
        symbolPanel.setBorder(BorderFactory.createEtchedBorder());
        symbolPanels.add(symbolPanel);
        suppressEvents = false;
    }

    /**
     * Makes symbol the one shown and edited. Passing the symbol already being edited returns at
     * once, so selection and zoom state are not reapplied. editedSymbol is assigned before the
     * list selections change, and that fires the listeners that call
     * filePresenter.setActiveSymbol. So if such a call leads back here with the same symbol, the
     * first check stops it.
     */
    public final void setEditSymbol(ArchitectureSymbol symbol)
    {
        if (editedSymbol == symbol)
        {
            return;
        }
        editedSymbol = symbol;
        // A null symbol clears both list selections and disables every zoom control.
        if (editedSymbol == null)
        {
            symNameList.setSelectedIndex(-1);
            symIconList.clearSelection();
            zoomMenu.setEnabled(false);
            zoomInButton.setEnabled(false);
            zoomOutButton.setEnabled(false);
            return;
        }
        // The combo box is matched by name and the icon list by identity. A symbol whose type is
        // not currently listed leaves the combo box unselected, because indexOf returns -1.
        symNameList.setSelectedIndex(symbolNames.indexOf(symbol.getName()));
        for (int i = 0; i < symbolListModel.getSize(); i++)
        {
            if ((symbolListModel.get(i) instanceof ArchSymbolEditorFrame$SymbolListPanel) && ((ArchSymbolEditorFrame$SymbolListPanel)symbolListModel.get(i)).symbol == symbol)
            {
                symIconList.setSelectedIndex(i);
                break;
            }
        }

        // Repaints and refreshes the scroll pane for the new symbol before the symbol updates the
        // edit menu and zoom becomes available.
        editPanel.repaint();
        scrollPane.refreshContents();
        editedSymbol.updateEditMenu(true);
        zoomMenu.setEnabled(true);
        zoomInButton.setEnabled(true);
        zoomOutButton.setEnabled(true);
    }

    /**
     * Shows the panels used when no drawing item is selected: the type and symbol pickers, plus
     * the width and height fields filled from the edited symbol's dimension. Without an edited
     * symbol the dimension panel is hidden. All item panels and both colour panels are hidden.
     */
    public final void setDefaultPropertiesPanel()
    {
        typeSelectPanel.setVisible(true);
        symbolSelectPanel.setVisible(true);
        if (editedSymbol != null)
        {
            Dimension dimension = editedSymbol.getDimension();
            dimWidthField.setText(Integer.toString(dimension.width));
            dimHeightField.setText(Integer.toString(dimension.height));
            dimensionPanel.setVisible(true);
        } else
        {
            dimensionPanel.setVisible(false);
        }
        textPropertiesPanel.setVisible(false);
        rectPropertiesPanel.setVisible(false);
        ellipsePropertiesPanel.setVisible(false);
        polylinePropertiesPanel.setVisible(false);
        fillColorPanel.setVisible(false);
        strokeColorPanel.setVisible(false);
    }

    /**
     * Switches the properties column to a text item: pickers and dimension fields are hidden, the
     * text panel and fill colour panel are shown, stroke colour is hidden. The listeners on these
     * controls are ActionListeners, and setText and setSelected do not fire action events. So
     * filling the controls here writes nothing back to the symbol.
     */
    public final void setTextPropertiesPanel(Dimension dimension, String text, boolean isComponentName, boolean isPartName, boolean isFailureMode, 
            boolean isFailFunction, float fontSize, boolean vertical, TextAlign align, Color color)
    {
        typeSelectPanel.setVisible(false);
        symbolSelectPanel.setVisible(false);
        dimensionPanel.setVisible(false);
        textTextField.setText(text);
        useCompNameCheckBox.setSelected(isComponentName);
        usePartNameCheckBox.setSelected(isPartName);
        useFailureModeCheckBox.setSelected(isFailureMode);
        useFailFunctionCheckBox.setSelected(isFailFunction);
        textSizeField.setText(Float.toString(fontSize));
        textRotCheckBox.setSelected(vertical);
        // The three alignment values select their radio. For any other value the default case
        // leaves the previously selected radio as it was.
        switch (align)
        {
        case LEFT:
            textLeftRadio.setSelected(true);
            break;

        case CENTER:
            textCenterRadio.setSelected(true);
            break;

        case RIGHT:
            textRightRadio.setSelected(true);
            break;

        default:
            break;
        }
        textPropertiesPanel.setVisible(true);
        rectPropertiesPanel.setVisible(false);
        ellipsePropertiesPanel.setVisible(false);
        polylinePropertiesPanel.setVisible(false);
        // The one colour argument goes into the fill picker. Its blank button is disabled for
        // text, unlike for rectangles and ellipses.
        fillColorPanel.setVisible(true);
        fillColorSelectionPanel.setSelectedColor(color);
        fillColorSelectionPanel.blankButton.setEnabled(false);
        fillColorSelectionPanel.setVisible(true);
        strokeColorPanel.setVisible(false);
    }

    /**
     * Rectangle item: shows the rectangle stroke-width field and both colour pickers, each with
     * its blank button enabled. The width is shown with Float.toString, so a width of 2 appears as
     * 2.0.
     */
    public final void setRectPropertiesPanel(Dimension dimension, Color fillColor, float strokeWidth, Color strokeColor)
    {
        typeSelectPanel.setVisible(false);
        symbolSelectPanel.setVisible(false);
        dimensionPanel.setVisible(false);
        textPropertiesPanel.setVisible(false);
        rectStrokeWidthField.setText(Float.toString(strokeWidth));
        rectPropertiesPanel.setVisible(true);
        ellipsePropertiesPanel.setVisible(false);
        polylinePropertiesPanel.setVisible(false);
        fillColorPanel.setVisible(true);
        fillColorSelectionPanel.setSelectedColor(fillColor);
        fillColorSelectionPanel.blankButton.setEnabled(true);
        fillColorSelectionPanel.setVisible(true);
        strokeColorPanel.setVisible(true);
        strokeColorSelectionPanel.setSelectedColor(strokeColor);
        strokeColorSelectionPanel.blankButton.setEnabled(true);
        strokeColorSelectionPanel.setVisible(true);
    }

    /**
     * Same layout as the rectangle case, but with the ellipse panel and its own stroke-width
     * field. Each field is a separate component that writes to the edited symbol when Enter is
     * pressed.
     */
    public final void setEllipsePropertiesPanel(Dimension dimension, Color fillColor, float strokeWidth, Color strokeColor)
    {
        typeSelectPanel.setVisible(false);
        symbolSelectPanel.setVisible(false);
        dimensionPanel.setVisible(false);
        textPropertiesPanel.setVisible(false);
        rectPropertiesPanel.setVisible(false);
        ellipseStrokeWidthField.setText(Float.toString(strokeWidth));
        ellipsePropertiesPanel.setVisible(true);
        polylinePropertiesPanel.setVisible(false);
        fillColorPanel.setVisible(true);
        fillColorSelectionPanel.setSelectedColor(fillColor);
        fillColorSelectionPanel.blankButton.setEnabled(true);
        fillColorSelectionPanel.setVisible(true);
        strokeColorPanel.setVisible(true);
        strokeColorSelectionPanel.setSelectedColor(strokeColor);
        strokeColorSelectionPanel.blankButton.setEnabled(true);
        strokeColorSelectionPanel.setVisible(true);
    }

    /**
     * A polyline has no fill: the fill panel is hidden and only the stroke picker is shown, with
     * its blank button disabled.
     */
    public final void setPolylinePropertiesPanel(Dimension dimension, float strokeWidth, Color strokeColor)
    {
        typeSelectPanel.setVisible(false);
        symbolSelectPanel.setVisible(false);
        dimensionPanel.setVisible(false);
        textPropertiesPanel.setVisible(false);
        rectPropertiesPanel.setVisible(false);
        ellipsePropertiesPanel.setVisible(false);
        polylineStrokeWidthField.setText(Float.toString(strokeWidth));
        polylinePropertiesPanel.setVisible(true);
        fillColorPanel.setVisible(false);
        strokeColorPanel.setVisible(true);
        strokeColorSelectionPanel.setSelectedColor(strokeColor);
        strokeColorSelectionPanel.blankButton.setEnabled(false);
        strokeColorSelectionPanel.setVisible(true);
    }

    /**
     * Creates and lays out every component except editPanel, scrollPane and the colour pickers,
     * which the field initializers create, and attaches each control's listener. Texts and
     * tooltips come from the view/Bundle resource bundle. Icons come from /view/resources on the
     * class path; these lookups are not null-checked, so each image must be present. Most controls
     * start disabled and are enabled later by updateFileMenu, updateEditMenu and setEditSymbol.
     */
    private void initComponents()
    {
        // There are five groups. toolModeGroup holds the toolbar mode toggles and editModeGroup
        // the matching menu items; the two are separate, so the mode methods and updateEditMenu
        // keep them in step by hand.
        typeButtonGroup = new ButtonGroup();
        toolModeGroup = new ButtonGroup();
        editModeGroup = new ButtonGroup();
        zoomButtonGroup = new ButtonGroup();
        alignButtonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        saveButton = new JButton();
        toolBarSeparator1 = new javax.swing.JToolBar.Separator();
        createSymbolButton = new JButton();
        selectModeButton = new JToggleButton();
        textModeButton = new JToggleButton();
        rectModeButton = new JToggleButton();
        ellipseModeButton = new JToggleButton();
        polylineModeButton = new JToggleButton();
        toolBarSeparator2 = new javax.swing.JToolBar.Separator();
        deleteButton = new JButton();
        cutButton = new JButton();
        copyButton = new JButton();
        pasteButton = new JButton();
        toolBarSeparator3 = new javax.swing.JToolBar.Separator();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        splitPane = new JSplitPane();
        propertiesPanel = new JPanel();
        propertiesNorthPanel = new JPanel();
        fileSelectPanel = new JPanel();
        fileSelectComboBox = new JComboBox();
        typeSelectPanel = new JPanel();
        sourcesRadio = new JRadioButton();
        contactsRadio = new JRadioButton();
        logicsRadio = new JRadioButton();
        sinksRadio = new JRadioButton();
        dimensionPanel = new JPanel();
        dimWidthLabel = new JLabel();
        dimWidthField = new JTextField();
        dimHeightLabel = new JLabel();
        dimHeightField = new JTextField();
        textPropertiesPanel = new JPanel();
        textLabel = new JLabel();
        textTextField = new JTextField();
        textSizeLabel = new JLabel();
        textSizeField = new JTextField();
        textRotCheckBox = new JCheckBox();
        useCompNameCheckBox = new JCheckBox();
        usePartNameCheckBox = new JCheckBox();
        useFailureModeCheckBox = new JCheckBox();
        useFailFunctionCheckBox = new JCheckBox();
        alignPanel = new JPanel();
        alignLabel = new JLabel();
        textLeftRadio = new JRadioButton();
        textCenterRadio = new JRadioButton();
        textRightRadio = new JRadioButton();
        rectPropertiesPanel = new JPanel();
        strokeWidthLabel = new JLabel();
        rectStrokeWidthField = new JTextField();
        ellipsePropertiesPanel = new JPanel();
        ellipseStrokeWidthLabel = new JLabel();
        ellipseStrokeWidthField = new JTextField();
        polylinePropertiesPanel = new JPanel();
        polylineStrokeWidthLabel = new JLabel();
        polylineStrokeWidthField = new JTextField();
        propertiesCenterPanel = new JPanel();
        symbolSelectPanel = new JPanel();
        symNameList = new JComboBox();
        symListScrollPane = new JScrollPane();
        symIconList = new JList();
        fillColorPanel = new JPanel();
        strokeColorPanel = new JPanel();
        editorPanel = new JPanel();
        statusPanel = new JPanel();
        statusLine = new JLabel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        saveMenuItem = new JMenuItem();
        newSymbolFileMenuItem = new JMenuItem();
        editMenu = new JMenu();
        createSymbolMenuItem = new JMenuItem();
        duplicateMenuItem = new JMenuItem();
        renameMenuItem = new JMenuItem();
        editSeparator1 = new javax.swing.JPopupMenu.Separator();
        selectMenuItem = new JRadioButtonMenuItem();
        textMenuItem = new JRadioButtonMenuItem();
        rectMenuItem = new JRadioButtonMenuItem();
        ellipseMenuItem = new JRadioButtonMenuItem();
        polylineMenuItem = new JRadioButtonMenuItem();
        editSeparator2 = new javax.swing.JPopupMenu.Separator();
        deleteMenuItem = new JMenuItem();
        cutMenuItem = new JMenuItem();
        copyMenuItem = new JMenuItem();
        pasteMenuItem = new JMenuItem();
        editSeparator3 = new javax.swing.JPopupMenu.Separator();
        moveOneHigherMenuItem = new JMenuItem();
        moveOneLowerMenuItem = new JMenuItem();
        editSeparator4 = new javax.swing.JPopupMenu.Separator();
        moveLeftGridMenuItem = new JMenuItem();
        moveRightGridMenuItem = new JMenuItem();
        moveUpGridMenuItem = new JMenuItem();
        moveDownGridMenuItem = new JMenuItem();
        moveLeft1MenuItem = new JMenuItem();
        moveRight1MenuItem = new JMenuItem();
        moveUp1MenuItem = new JMenuItem();
        moveDown1MenuItem = new JMenuItem();
        zoomMenu = new JMenu();
        zoom50MenuItem = new JRadioButtonMenuItem();
        zoom100MenuItem = new JRadioButtonMenuItem();
        zoom200MenuItem = new JRadioButtonMenuItem();
        zoom400MenuItem = new JRadioButtonMenuItem();
        zoom800MenuItem = new JRadioButtonMenuItem();
        setDefaultCloseOperation(0);
        setName("Form");
        mainPanel.setName("mainPanel");
        mainPanel.setLayout(new BorderLayout());
        toolBar.setRollover(true);
        toolBar.setName("toolBar");
        toolBar.setVerifyInputWhenFocusTarget(false);
        saveButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/save.png")));
        saveButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.saveButton.toolTipText"));
        saveButton.setEnabled(false);
        // This and most toolbar buttons are unfocusable, so clicking them does not take keyboard
        // focus away from the component that had it.
        saveButton.setFocusable(false);
        // 0 and 3 are SwingConstants CENTER and BOTTOM: any button text sits centred below the
        // icon. The same pair recurs on the other toolbar buttons.
        saveButton.setHorizontalTextPosition(0);
        saveButton.setName("saveButton");
        saveButton.setVerticalTextPosition(3);
        // The toolbar button and the File menu item both call saveSymbolFile.
        saveButton.addActionListener(evt -> saveSymbolFile(evt));
        toolBar.add(saveButton);
        toolBarSeparator1.setName("jSeparator1");
        toolBar.add(toolBarSeparator1);
        createSymbolButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymEditorNewSym24.PNG")));
        createSymbolButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.createNewSymbolButton.text"));
        createSymbolButton.setEnabled(false);
        createSymbolButton.setFocusable(false);
        createSymbolButton.setHorizontalTextPosition(0);
        createSymbolButton.setName("createNewSymbolButton");
        createSymbolButton.setVerticalTextPosition(3);
        createSymbolButton.addActionListener(evt -> createSymbolOfSelectedType(evt));
        toolBar.add(createSymbolButton);
        // Select is the tool chosen at start in the toolbar group, matching selectMenuItem in the
        // menu group.
        toolModeGroup.add(selectModeButton);
        selectModeButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/arch_select24.png")));
        selectModeButton.setSelected(true);
        selectModeButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.selectModeButton.text"));
        selectModeButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.selectModeButton.toolTipText"));
        selectModeButton.setEnabled(false);
        selectModeButton.setFocusable(false);
        selectModeButton.setHorizontalTextPosition(0);
        selectModeButton.setName("selectModeButton");
        selectModeButton.setVerticalTextPosition(3);
        selectModeButton.addActionListener(evt -> selectMode(evt));
        toolBar.add(selectModeButton);
        toolModeGroup.add(textModeButton);
        textModeButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawText.png")));
        textModeButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addTextModeButton.text"));
        textModeButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addTextModeButton.toolTipText"));
        textModeButton.setEnabled(false);
        textModeButton.setFocusable(false);
        textModeButton.setHorizontalTextPosition(0);
        textModeButton.setName("addTextModeButton");
        textModeButton.setVerticalTextPosition(3);
        textModeButton.addActionListener(evt -> addTextMode(evt));
        toolBar.add(textModeButton);
        toolModeGroup.add(rectModeButton);
        rectModeButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawRectangle.png")));
        rectModeButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addRectModeButton.text"));
        rectModeButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addRectModeButton.toolTipText"));
        rectModeButton.setEnabled(false);
        rectModeButton.setFocusable(false);
        rectModeButton.setHorizontalTextPosition(0);
        rectModeButton.setName("addRectModeButton");
        rectModeButton.setVerticalTextPosition(3);
        rectModeButton.addActionListener(evt -> addRectMode(evt));
        toolBar.add(rectModeButton);
        toolModeGroup.add(ellipseModeButton);
        ellipseModeButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawEllipse.png")));
        ellipseModeButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addEllipseModeButton.text"));
        ellipseModeButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addEllipseModeButton.toolTipText"));
        ellipseModeButton.setEnabled(false);
        ellipseModeButton.setFocusable(false);
        ellipseModeButton.setHorizontalTextPosition(0);
        ellipseModeButton.setName("addEllipseModeButton");
        ellipseModeButton.setVerticalTextPosition(3);
        ellipseModeButton.addActionListener(evt -> addEllipseMode(evt));
        toolBar.add(ellipseModeButton);
        toolModeGroup.add(polylineModeButton);
        polylineModeButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawPolyline24.png")));
        polylineModeButton.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addPolylineModeButton.text"));
        polylineModeButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.addPolylineModeButton.toolTipText"));
        polylineModeButton.setEnabled(false);
        polylineModeButton.setFocusable(false);
        polylineModeButton.setHorizontalTextPosition(0);
        polylineModeButton.setName("addPolylineModeButton");
        polylineModeButton.setVerticalTextPosition(3);
        polylineModeButton.addActionListener(evt -> addPolylineMode(evt));
        toolBar.add(polylineModeButton);
        toolBarSeparator2.setName("jSeparator2");
        toolBar.add(toolBarSeparator2);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/deleteEvent.png")));
        deleteButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.deleteButton.toolTipText"));
        deleteButton.setEnabled(false);
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(0);
        deleteButton.setName("deleteButton");
        deleteButton.setVerticalTextPosition(3);
        deleteButton.addActionListener(evt -> deleteSelected(evt));
        toolBar.add(deleteButton);
        cutButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/cut.png")));
        cutButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.cutButton.toolTipText"));
        cutButton.setEnabled(false);
        cutButton.setHorizontalTextPosition(0);
        cutButton.setName("cutButton");
        cutButton.setVerticalTextPosition(3);
        cutButton.addActionListener(evt -> cutSelected(evt));
        toolBar.add(cutButton);
        copyButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/copy.png")));
        copyButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.copyButton.toolTipText"));
        copyButton.setEnabled(false);
        copyButton.setFocusable(false);
        copyButton.setHorizontalTextPosition(0);
        copyButton.setName("copyButton");
        copyButton.setVerticalTextPosition(3);
        copyButton.addActionListener(evt -> copySelected(evt));
        toolBar.add(copyButton);
        pasteButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/paste.png")));
        pasteButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.pasteButton.toolTipText"));
        pasteButton.setEnabled(false);
        pasteButton.setFocusable(false);
        pasteButton.setHorizontalTextPosition(0);
        pasteButton.setName("pasteButton");
        pasteButton.setVerticalTextPosition(3);
        pasteButton.addActionListener(evt -> pasteSelected(evt));
        toolBar.add(pasteButton);
        toolBarSeparator3.setName("jSeparator4");
        toolBar.add(toolBarSeparator3);
        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/zoomIn.png")));
        zoomInButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoomInButton.toolTipText"));
        zoomInButton.setEnabled(false);
        zoomInButton.setFocusable(false);
        zoomInButton.setHorizontalTextPosition(0);
        zoomInButton.setName("zoomInButton");
        zoomInButton.setVerticalTextPosition(3);
        // Steps to the next zoom constant by ordinal and stops at the last one. Example: from
        // ordinal 2 it goes to ordinal 3, which setZoomFactor turns into a scale of 4.0.
        zoomInButton.addActionListener(evt -> {
            int next = zoomFactors.ordinal() + 1;
            if (next < ArchSymbolEditorFrame$ZoomFactors.values().length)
            {
                setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[next]);
            }
        });
        toolBar.add(zoomInButton);
        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/view/resources/zoomOut.png")));
        zoomOutButton.setToolTipText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoomOutButton.toolTipText"));
        zoomOutButton.setEnabled(false);
        zoomOutButton.setFocusable(false);
        zoomOutButton.setHorizontalTextPosition(0);
        zoomOutButton.setName("zoomOutButton");
        zoomOutButton.setVerticalTextPosition(3);
        // Steps back one ordinal and stops at ordinal 0, which setZoomFactor maps to a scale of
        // 0.5.
        zoomOutButton.addActionListener(evt -> {
            int previous = zoomFactors.ordinal() - 1;
            if (previous >= 0)
            {
                setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[previous]);
            }
        });
        toolBar.add(zoomOutButton);
        mainPanel.add(toolBar, "North");
        splitPane.setName("jSplitPane1");
        propertiesPanel.setName("propertiesPanel");
        propertiesPanel.setLayout(new BorderLayout());
        propertiesNorthPanel.setName("propertiesNorthPanel");
        // Axis 3 is BoxLayout.PAGE_AXIS: the file, type, dimension and item panels are stacked top
        // to bottom. The hidden ones take no space.
        propertiesNorthPanel.setLayout(new BoxLayout(propertiesNorthPanel, 3));
        fileSelectPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.fileSelectPanel.border.title")));
        fileSelectPanel.setName("fileSelectPanel");
        fileSelectPanel.setLayout(new BoxLayout(fileSelectPanel, 3));
        fileSelectComboBox.setName("fileSelectComboBox");
        // Choosing a file calls ArchSymbolFilePresenter.selectSymFile. It is skipped while
        // updateFilesList is refilling the box, while no presenter is set, or when nothing is
        // selected, which happens as the box is emptied.
        fileSelectComboBox.addActionListener(evt -> {
            if (!suppressEvents && filePresenter != null && fileSelectComboBox.getSelectedItem() != null)
            {
                ArchSymbolFilePresenter.selectSymFile((String) fileSelectComboBox.getSelectedItem());
            }
        });
        fileSelectPanel.add(fileSelectComboBox);
        propertiesNorthPanel.add(fileSelectPanel);
        typeSelectPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.typeSelectPanel.border.title")));
        // Minimum and preferred size are both fixed at 243 by 114 for the grid of four type
        // radios, one per row.
        typeSelectPanel.setMinimumSize(new Dimension(243, 114));
        typeSelectPanel.setName("typeSelectPanel");
        typeSelectPanel.setPreferredSize(new Dimension(243, 114));
        typeSelectPanel.setLayout(new GridLayout(4, 1));
        typeButtonGroup.add(sourcesRadio);
        // Sources is the type selected at start, so the first listing and a first new symbol use
        // OUTPUT1.
        sourcesRadio.setSelected(true);
        sourcesRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.sourcesRadioButton.text"));
        sourcesRadio.setName("sourcesRadioButton");
        // Item listeners fire both for the radio being deselected and for the one being selected.
        // Reacting only to SELECTED rebuilds the lists once per switch instead of twice.
        sourcesRadio.addItemListener(evt -> {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                updateSymbolsList();
            }
        });
        typeSelectPanel.add(sourcesRadio);
        typeButtonGroup.add(contactsRadio);
        contactsRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.contactsRadioButton.text"));
        contactsRadio.setName("contactsRadioButton");
        contactsRadio.addItemListener(evt -> {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                updateSymbolsList();
            }
        });
        typeSelectPanel.add(contactsRadio);
        typeButtonGroup.add(logicsRadio);
        logicsRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.logicsRadioButton.text"));
        logicsRadio.setName("logicsRadioButton");
        logicsRadio.addItemListener(evt -> {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                updateSymbolsList();
            }
        });
        typeSelectPanel.add(logicsRadio);
        typeButtonGroup.add(sinksRadio);
        sinksRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.sinksRadioButton.text"));
        sinksRadio.setName("sinksRadioButton");
        sinksRadio.addItemListener(evt -> {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                updateSymbolsList();
            }
        });
        typeSelectPanel.add(sinksRadio);
        propertiesNorthPanel.add(typeSelectPanel);
        dimensionPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.dimensionPanel.border.title")));
        dimensionPanel.setName("dimensionPanel");
        // The width label and field use default constraints and are placed in sequence. The height
        // label and field go explicitly to row 1, columns 0 and 1.
        dimensionPanel.setLayout(new GridBagLayout());
        dimWidthLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.dimWidthLabel.text"));
        dimWidthLabel.setName("dimWidthLabel");
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        dimensionPanel.add(dimWidthLabel, gridbagconstraints);
        // 4 is SwingConstants.RIGHT, so the number is right-aligned; the other numeric fields use
        // the same setting.
        dimWidthField.setColumns(3);
        dimWidthField.setHorizontalAlignment(4);
        dimWidthField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.dimWidthTextField.text"));
        dimWidthField.setMinimumSize(new Dimension(28, 19));
        dimWidthField.setName("dimWidthTextField");
        // Enter in the width field sets the width, in the height field the height.
        dimWidthField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                // The typed text is passed to Conversions.s2i with 30 as its second argument and
                // the result goes to setSymWidth. Pressing Enter on an unchanged field sends the
                // same value again.
                editedSymbol.setSymWidth(Conversions.s2i(dimWidthField.getText(), 30));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        dimensionPanel.add(dimWidthField, gridbagconstraints);
        dimHeightLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.dimHeightLabel.text"));
        dimHeightLabel.setName("dimHeightLabel");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        dimensionPanel.add(dimHeightLabel, gridbagconstraints);
        dimHeightField.setColumns(3);
        dimHeightField.setHorizontalAlignment(4);
        dimHeightField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.dimHeightTextField.text"));
        dimHeightField.setMinimumSize(new Dimension(28, 19));
        dimHeightField.setName("dimHeightTextField");
        dimHeightField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setSymHeight(Conversions.s2i(dimHeightField.getText(), 30));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        dimensionPanel.add(dimHeightField, gridbagconstraints);
        propertiesNorthPanel.add(dimensionPanel);
        textPropertiesPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textItemPropertiesPanel.border.title")));
        textPropertiesPanel.setName("textItemPropertiesPanel");
        textPropertiesPanel.setLayout(new GridBagLayout());
        textLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textLabel.text"));
        textLabel.setName("textLabel");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        textPropertiesPanel.add(textLabel, gridbagconstraints);
        textTextField.setColumns(20);
        // 2 is SwingConstants.LEFT, so the item text is left-aligned.
        textTextField.setHorizontalAlignment(2);
        textTextField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textTextField.text"));
        textTextField.setMinimumSize(new Dimension(50, 19));
        textTextField.setName("textTextField");
        textTextField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                // Enter stores the typed text as is. The four placeholder check boxes below write
                // to the same text property and overwrite it.
                editedSymbol.setText(textTextField.getText());
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        // fill 2 is HORIZONTAL and anchor 17 is WEST: the text field stretches across column 1 and
        // is anchored at the left.
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        textPropertiesPanel.add(textTextField, gridbagconstraints);
        textSizeLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textSizeLabel.text"));
        textSizeLabel.setName("textSizeLabel");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        // Rows in the text panel: 0 holds the text, 1 to 4 the placeholder check boxes in column
        // 1, 5 the size, 6 the vertical check box and 7 the alignment radios. The last two span
        // both columns.
        gridbagconstraints.gridy = 5;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        textPropertiesPanel.add(textSizeLabel, gridbagconstraints);
        textSizeField.setColumns(4);
        textSizeField.setHorizontalAlignment(4);
        textSizeField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textSizeTextField.text"));
        textSizeField.setMinimumSize(new Dimension(28, 19));
        textSizeField.setName("textSizeTextField");
        textSizeField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                // The font size text is passed to Conversions.s2f with 10f as its second argument.
                editedSymbol.setTextSize(Conversions.s2f(textSizeField.getText(), 10f));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        textPropertiesPanel.add(textSizeField, gridbagconstraints);
        textRotCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textRotCheckBox.text"));
        textRotCheckBox.setName("textRotCheckBox");
        textRotCheckBox.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                // An action event comes after the click has toggled the box, so the symbol
                // receives the new state.
                editedSymbol.setTextVertical(textRotCheckBox.isSelected());
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 6;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.anchor = 17;
        textPropertiesPanel.add(textRotCheckBox, gridbagconstraints);
        useCompNameCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.useCompNameCheckBox.text"));
        useCompNameCheckBox.setName("useCompNameCheckBox");
        useCompNameCheckBox.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                // Ticking stores ArchitectureSymbol.CompNamePlaceHolder as the item's text, and
                // unticking stores an empty string. All four check boxes write the same property,
                // so the last one clicked decides the text, and ticking one does not untick the
                // others.
                editedSymbol.setText(useCompNameCheckBox.isSelected() ? ArchitectureSymbol.CompNamePlaceHolder : "");
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        textPropertiesPanel.add(useCompNameCheckBox, gridbagconstraints);
        usePartNameCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.usePartNameCheckBox.text"));
        usePartNameCheckBox.setName("usePartNameCheckBox");
        usePartNameCheckBox.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setText(usePartNameCheckBox.isSelected() ? ArchitectureSymbol.CompPartNamePlaceHolder : "");
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 17;
        textPropertiesPanel.add(usePartNameCheckBox, gridbagconstraints);
        useFailureModeCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.useFailureModeCheckBox.text"));
        useFailureModeCheckBox.setName("useFailureModeCheckBox");
        useFailureModeCheckBox.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setText(useFailureModeCheckBox.isSelected() ? ArchitectureSymbol.FailureModePlaceHolder : "");
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 17;
        textPropertiesPanel.add(useFailureModeCheckBox, gridbagconstraints);
        useFailFunctionCheckBox.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.useFailFunctionCheckBox.text"));
        useFailFunctionCheckBox.setName("useFailFunctionCheckBox");
        useFailFunctionCheckBox.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setText(useFailFunctionCheckBox.isSelected() ? ArchitectureSymbol.FailFuncPlaceHolder : "");
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.anchor = 17;
        textPropertiesPanel.add(useFailFunctionCheckBox, gridbagconstraints);
        alignPanel.setName("alignPanel");
        alignLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.alignLabel.text"));
        alignLabel.setName("alignLabel");
        alignPanel.add(alignLabel);
        // The alignment radios share alignButtonGroup. A click sends the matching TextAlign to the
        // symbol, while setTextPropertiesPanel only selects the radio and sends nothing.
        alignButtonGroup.add(textLeftRadio);
        textLeftRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textLeftRadioButton.text"));
        textLeftRadio.setName("textLeftRadioButton");
        textLeftRadio.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setTextAlign(TextAlign.LEFT);
            }
        });
        alignPanel.add(textLeftRadio);
        alignButtonGroup.add(textCenterRadio);
        textCenterRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textCenterRadioButton.text"));
        textCenterRadio.setName("textCenterRadioButton");
        textCenterRadio.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setTextAlign(TextAlign.CENTER);
            }
        });
        alignPanel.add(textCenterRadio);
        alignButtonGroup.add(textRightRadio);
        textRightRadio.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.textRightRadioButton.text"));
        textRightRadio.setName("textRightRadioButton");
        textRightRadio.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setTextAlign(TextAlign.RIGHT);
            }
        });
        alignPanel.add(textRightRadio);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 7;
        gridbagconstraints.gridwidth = 2;
        textPropertiesPanel.add(alignPanel, gridbagconstraints);
        propertiesNorthPanel.add(textPropertiesPanel);
        rectPropertiesPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.rectItemPropertiesPanel.border.title")));
        rectPropertiesPanel.setName("rectItemPropertiesPanel");
        rectPropertiesPanel.setLayout(new GridBagLayout());
        strokeWidthLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.strokeWidthLabel.text"));
        strokeWidthLabel.setName("strokeWidthLabel");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        rectPropertiesPanel.add(strokeWidthLabel, gridbagconstraints);
        rectStrokeWidthField.setColumns(3);
        rectStrokeWidthField.setHorizontalAlignment(4);
        rectStrokeWidthField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.rectStrokeWidthTextField.text"));
        rectStrokeWidthField.setName("rectStrokeWidthTextField");
        // Each shape panel has its own stroke-width field, but all three call setStrokeWidth on
        // the edited symbol. The text goes to Conversions.s2f with 1f as its second argument.
        rectStrokeWidthField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setStrokeWidth(Conversions.s2f(rectStrokeWidthField.getText(), 1f));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        rectPropertiesPanel.add(rectStrokeWidthField, gridbagconstraints);
        propertiesNorthPanel.add(rectPropertiesPanel);
        ellipsePropertiesPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.ellipseItemPropertiesPanel.border.title")));
        ellipsePropertiesPanel.setName("ellipseItemPropertiesPanel");
        ellipsePropertiesPanel.setLayout(new GridBagLayout());
        ellipseStrokeWidthLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.strokeWidthLabel1.text"));
        ellipseStrokeWidthLabel.setName("strokeWidthLabel1");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        ellipsePropertiesPanel.add(ellipseStrokeWidthLabel, gridbagconstraints);
        ellipseStrokeWidthField.setColumns(3);
        ellipseStrokeWidthField.setHorizontalAlignment(4);
        ellipseStrokeWidthField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.ellipseStrokeWidthTextField.text"));
        ellipseStrokeWidthField.setName("ellipseStrokeWidthTextField");
        ellipseStrokeWidthField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setStrokeWidth(Conversions.s2f(ellipseStrokeWidthField.getText(), 1f));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        ellipsePropertiesPanel.add(ellipseStrokeWidthField, gridbagconstraints);
        propertiesNorthPanel.add(ellipsePropertiesPanel);
        polylinePropertiesPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.polylineItemPropertiesPanel.border.title")));
        polylinePropertiesPanel.setName("polylineItemPropertiesPanel");
        polylinePropertiesPanel.setLayout(new GridBagLayout());
        polylineStrokeWidthLabel.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.strokeWidthLabel2.text"));
        polylineStrokeWidthLabel.setName("strokeWidthLabel2");
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        polylinePropertiesPanel.add(polylineStrokeWidthLabel, gridbagconstraints);
        polylineStrokeWidthField.setColumns(3);
        polylineStrokeWidthField.setHorizontalAlignment(4);
        polylineStrokeWidthField.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.polylineStrokeWidthTextField.text"));
        polylineStrokeWidthField.setName("polylineStrokeWidthTextField");
        polylineStrokeWidthField.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.setStrokeWidth(Conversions.s2f(polylineStrokeWidthField.getText(), 1f));
            }
        });
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(0, 2, 0, 2);
        polylinePropertiesPanel.add(polylineStrokeWidthField, gridbagconstraints);
        propertiesNorthPanel.add(polylinePropertiesPanel);
        propertiesPanel.add(propertiesNorthPanel, "North");
        propertiesCenterPanel.setName("propertiesCenterPanel");
        // This panel stacks the symbol picker and the two colour panels vertically. It takes
        // whatever height is left below the north stack in propertiesPanel.
        propertiesCenterPanel.setLayout(new BoxLayout(propertiesCenterPanel, 3));
        symbolSelectPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.symbolSelectPanel.border.title")));
        symbolSelectPanel.setName("symbolSelectPanel");
        symbolSelectPanel.setLayout(new BorderLayout());
        symNameList.setName("symNameList");
        // Choosing a name makes that symbol active through the presenter. It is skipped while
        // lists are being refilled, while no presenter is set, or at index -1, which comes from
        // clearing the selection or emptying the box.
        symNameList.addActionListener(evt -> {
            if (!suppressEvents && filePresenter != null && symNameList.getSelectedIndex() >= 0)
            {
                filePresenter.setActiveSymbol((String) symNameList.getSelectedItem());
            }
        });
        symbolSelectPanel.add(symNameList, "North");
        symListScrollPane.setBorder(BorderFactory.createTitledBorder(""));
        // 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS, so the icon list
        // scrolls only vertically.
        symListScrollPane.setHorizontalScrollBarPolicy(31);
        symListScrollPane.setVerticalScrollBarPolicy(22);
        symListScrollPane.setAlignmentY(0.9F);
        symListScrollPane.setName("symListScrollPane");
        // 0 is ListSelectionModel.SINGLE_SELECTION: only one symbol can be picked at a time.
        symIconList.setSelectionMode(0);
        symIconList.setName("symIconList");
        // Ignores the in-between events of a drag and any entry that is not a SymbolListPanel. It
        // then activates the symbol by name, the same way the combo box does.
        symIconList.addListSelectionListener(evt -> {
            if (!suppressEvents && !evt.getValueIsAdjusting() && filePresenter != null
                    && symIconList.getSelectedValue() instanceof ArchSymbolEditorFrame$SymbolListPanel)
            {
                filePresenter.setActiveSymbol(((ArchSymbolEditorFrame$SymbolListPanel) symIconList.getSelectedValue()).symbol.getName());
            }
        });
        symListScrollPane.setViewportView(symIconList);
        symbolSelectPanel.add(symListScrollPane, "Center");
        propertiesCenterPanel.add(symbolSelectPanel);
        fillColorPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.fillColorOuterPanel.border.title")));
        fillColorPanel.setName("fillColorOuterPanel");
        propertiesCenterPanel.add(fillColorPanel);
        strokeColorPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.strokeColorOuterPanel.border.title")));
        strokeColorPanel.setName("strokeColorOuterPanel");
        propertiesCenterPanel.add(strokeColorPanel);
        propertiesPanel.add(propertiesCenterPanel, "Center");
        // The properties column is on the left side of the split pane and the drawing area on the
        // right.
        splitPane.setLeftComponent(propertiesPanel);
        editorPanel.setBorder(BorderFactory.createTitledBorder(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editorPanel.border.title")));
        editorPanel.setName("editorPanel");
        // The 300 by 300 preferred size sets the drawing area's initial share when pack sizes the
        // frame.
        editorPanel.setPreferredSize(new Dimension(300, 300));
        editorPanel.setLayout(new BorderLayout());
        splitPane.setRightComponent(editorPanel);
        mainPanel.add(splitPane, "Center");
        getContentPane().add(mainPanel, "Center");
        statusPanel.setBorder(BorderFactory.createEtchedBorder());
        statusPanel.setName("statusPanel");
        // Axis 2 is BoxLayout.LINE_AXIS: the status label runs left to right.
        statusPanel.setLayout(new BoxLayout(statusPanel, 2));
        statusLine.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.statusLine.text"));
        statusLine.setAlignmentY(0.0F);
        statusLine.setFocusable(false);
        statusLine.setInheritsPopupMenu(false);
        statusLine.setMinimumSize(new Dimension(20, 20));
        statusLine.setName("statusLine");
        statusPanel.add(statusLine);
        getContentPane().add(statusPanel, "South");
        menuBar.setName("menuBar");
        fileMenu.setText("File");
        fileMenu.setName("fileMenu");
        saveMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/save16.png")));
        saveMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.fileMenuSave.text"));
        saveMenuItem.setName("fileMenuSave");
        saveMenuItem.addActionListener(evt -> saveSymbolFile(evt));
        fileMenu.add(saveMenuItem);
        newSymbolFileMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.fileMenuNewSymbolFile.text"));
        newSymbolFileMenuItem.setName("fileMenuNewSymbolFile");
        newSymbolFileMenuItem.addActionListener(evt -> createNewSymbolFile(evt));
        fileMenu.add(newSymbolFileMenuItem);
        menuBar.add(fileMenu);
        editMenu.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenu.text"));
        // The Edit menu starts disabled until updateEditMenu enables it. The Zoom menu below is
        // likewise disabled until setEditSymbol gets a symbol.
        editMenu.setEnabled(false);
        editMenu.setName("editMenu");
        createSymbolMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymEditorNewSym16.PNG")));
        createSymbolMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuCreateNewSymbol.text"));
        createSymbolMenuItem.setName("editMenuCreateNewSymbol");
        createSymbolMenuItem.addActionListener(evt -> createSymbolOfSelectedType(evt));
        editMenu.add(createSymbolMenuItem);
        duplicateMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuDuplicateSymbol.text"));
        duplicateMenuItem.setName("editMenuDuplicateSymbol");
        // Duplicate and rename run only when both a presenter and an edited symbol exist. The
        // presenter is called with no argument.
        duplicateMenuItem.addActionListener(evt -> {
            if (filePresenter != null && editedSymbol != null)
            {
                filePresenter.duplicateSymbol();
            }
        });
        editMenu.add(duplicateMenuItem);
        renameMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuRenameSymbol.text"));
        renameMenuItem.setName("editMenuRenameSymbol");
        renameMenuItem.addActionListener(evt -> {
            if (filePresenter != null && editedSymbol != null)
            {
                filePresenter.renameSymbol();
            }
        });
        editMenu.add(renameMenuItem);
        editSeparator1.setName("jSeparator3");
        editMenu.add(editSeparator1);
        // The mode menu items form editModeGroup, kept apart from the toolbar's toolModeGroup.
        editModeGroup.add(selectMenuItem);
        selectMenuItem.setSelected(true);
        selectMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuSelectRadioButton.text"));
        selectMenuItem.setEnabled(false);
        selectMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/arch_select16.png")));
        selectMenuItem.setName("editMenuSelectRadioButton");
        selectMenuItem.addActionListener(evt -> selectMode(evt));
        editMenu.add(selectMenuItem);
        editModeGroup.add(textMenuItem);
        textMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuAddTextRadioButton.text"));
        textMenuItem.setEnabled(false);
        textMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawText16.png")));
        textMenuItem.setName("editMenuAddTextRadioButton");
        textMenuItem.addActionListener(evt -> addTextMode(evt));
        editMenu.add(textMenuItem);
        editModeGroup.add(rectMenuItem);
        rectMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuAddRectangleRadioButton.text"));
        rectMenuItem.setEnabled(false);
        rectMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawRectangle16.png")));
        rectMenuItem.setName("editMenuAddRectangleRadioButton");
        rectMenuItem.addActionListener(evt -> addRectMode(evt));
        editMenu.add(rectMenuItem);
        editModeGroup.add(ellipseMenuItem);
        ellipseMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuAddEllipseRadioButton.text"));
        ellipseMenuItem.setEnabled(false);
        ellipseMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawEllipse16.png")));
        ellipseMenuItem.setName("editMenuAddEllipseRadioButton");
        ellipseMenuItem.addActionListener(evt -> addEllipseMode(evt));
        editMenu.add(ellipseMenuItem);
        editModeGroup.add(polylineMenuItem);
        polylineMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuAddPolylineRadioButton.text"));
        polylineMenuItem.setEnabled(false);
        polylineMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/archSymDrawPolyline16.png")));
        polylineMenuItem.setName("editMenuAddPolylineRadioButton");
        polylineMenuItem.addActionListener(evt -> addPolylineMode(evt));
        editMenu.add(polylineMenuItem);
        editSeparator2.setName("jSeparator6");
        editMenu.add(editSeparator2);
        // 127 with no modifier is the Delete key.
        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
        deleteMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/deleteEvent16.png")));
        deleteMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuDelete.text"));
        deleteMenuItem.setEnabled(false);
        deleteMenuItem.setName("editMenuDelete");
        deleteMenuItem.addActionListener(evt -> deleteSelected(evt));
        editMenu.add(deleteMenuItem);
        // 88 is the X key and 128 is CTRL_DOWN_MASK, so the shortcut is Ctrl+X. Copy and paste
        // below use 67 (C) and 86 (V) with the same mask.
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(88, 128));
        cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/cut16.png")));
        cutMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuCut.text"));
        cutMenuItem.setEnabled(false);
        cutMenuItem.setName("editMenuCut");
        cutMenuItem.addActionListener(evt -> cutSelected(evt));
        editMenu.add(cutMenuItem);
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, 128));
        copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/copy16.png")));
        copyMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuCopy.text"));
        copyMenuItem.setEnabled(false);
        copyMenuItem.setName("editMenuCopy");
        copyMenuItem.addActionListener(evt -> copySelected(evt));
        editMenu.add(copyMenuItem);
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, 128));
        pasteMenuItem.setIcon(new ImageIcon(getClass().getResource("/view/resources/paste16.png")));
        pasteMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMenuPaste.text"));
        pasteMenuItem.setEnabled(false);
        pasteMenuItem.setName("editMenuPaste");
        pasteMenuItem.addActionListener(evt -> pasteSelected(evt));
        editMenu.add(pasteMenuItem);
        editSeparator3.setName("jSeparator7");
        editMenu.add(editSeparator3);
        moveOneHigherMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveOneHigher.text"));
        moveOneHigherMenuItem.setEnabled(false);
        moveOneHigherMenuItem.setName("editMoveOneHigher");
        // Like every move command, this does nothing when there is no edited symbol, even though
        // updateEditMenu normally keeps the item disabled then.
        moveOneHigherMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.oneLevelHigher();
            }
        });
        editMenu.add(moveOneHigherMenuItem);
        moveOneLowerMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveOneLower.text"));
        moveOneLowerMenuItem.setEnabled(false);
        moveOneLowerMenuItem.setName("editMoveOneLower");
        moveOneLowerMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.oneLevelLower();
            }
        });
        editMenu.add(moveOneLowerMenuItem);
        editSeparator4.setName("jSeparator8");
        editMenu.add(editSeparator4);
        // 37 to 40 are the Left, Up, Right and Down arrows, and 64 is SHIFT_DOWN_MASK. Shift plus
        // an arrow moves the selection by one grid step.
        moveLeftGridMenuItem.setAccelerator(KeyStroke.getKeyStroke(37, 64));
        moveLeftGridMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveLeftGrid.text"));
        moveLeftGridMenuItem.setEnabled(false);
        moveLeftGridMenuItem.setName("editMoveLeftGrid");
        moveLeftGridMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveGrid(ProjectModelPresenter$Directions.LEFT);
            }
        });
        editMenu.add(moveLeftGridMenuItem);
        moveRightGridMenuItem.setAccelerator(KeyStroke.getKeyStroke(39, 64));
        moveRightGridMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveRightGrid.text"));
        moveRightGridMenuItem.setEnabled(false);
        moveRightGridMenuItem.setName("editMoveRightGrid");
        moveRightGridMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveGrid(ProjectModelPresenter$Directions.RIGHT);
            }
        });
        editMenu.add(moveRightGridMenuItem);
        moveUpGridMenuItem.setAccelerator(KeyStroke.getKeyStroke(38, 64));
        moveUpGridMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveUpGrid.text"));
        moveUpGridMenuItem.setEnabled(false);
        moveUpGridMenuItem.setName("editMoveUpGrid");
        moveUpGridMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveGrid(ProjectModelPresenter$Directions.UP);
            }
        });
        editMenu.add(moveUpGridMenuItem);
        moveDownGridMenuItem.setAccelerator(KeyStroke.getKeyStroke(40, 64));
        moveDownGridMenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveDownGrid.text"));
        moveDownGridMenuItem.setEnabled(false);
        moveDownGridMenuItem.setName("editMoveDownGrid");
        moveDownGridMenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveGrid(ProjectModelPresenter$Directions.DOWN);
            }
        });
        editMenu.add(moveDownGridMenuItem);
        // 512 is ALT_DOWN_MASK. Alt plus an arrow moves the selection by one unit.
        moveLeft1MenuItem.setAccelerator(KeyStroke.getKeyStroke(37, 512));
        moveLeft1MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveLeft1.text"));
        moveLeft1MenuItem.setEnabled(false);
        moveLeft1MenuItem.setName("editMoveLeft1");
        moveLeft1MenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveOne(ProjectModelPresenter$Directions.LEFT);
            }
        });
        editMenu.add(moveLeft1MenuItem);
        moveRight1MenuItem.setAccelerator(KeyStroke.getKeyStroke(39, 512));
        moveRight1MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveRight1.text"));
        moveRight1MenuItem.setEnabled(false);
        moveRight1MenuItem.setName("editMoveRight1");
        moveRight1MenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveOne(ProjectModelPresenter$Directions.RIGHT);
            }
        });
        editMenu.add(moveRight1MenuItem);
        moveUp1MenuItem.setAccelerator(KeyStroke.getKeyStroke(38, 512));
        moveUp1MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveUp1.text"));
        moveUp1MenuItem.setEnabled(false);
        moveUp1MenuItem.setName("editMoveUp1");
        moveUp1MenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveOne(ProjectModelPresenter$Directions.UP);
            }
        });
        editMenu.add(moveUp1MenuItem);
        moveDown1MenuItem.setAccelerator(KeyStroke.getKeyStroke(40, 512));
        moveDown1MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.editMoveDown1.text"));
        moveDown1MenuItem.setEnabled(false);
        moveDown1MenuItem.setName("editMoveDown1");
        moveDown1MenuItem.addActionListener(evt -> {
            if (editedSymbol != null)
            {
                editedSymbol.moveOne(ProjectModelPresenter$Directions.DOWN);
            }
        });
        editMenu.add(moveDown1MenuItem);
        menuBar.add(editMenu);
        zoomMenu.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoomMenu.text"));
        zoomMenu.setEnabled(false);
        zoomMenu.setName("zoomMenu");
        zoomButtonGroup.add(zoom50MenuItem);
        zoom50MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoom50.text"));
        zoom50MenuItem.setName("zoom50");
        // Each zoom item picks a zoom constant by position, 0 to 4, matching the ordinal cases in
        // setZoomFactor.
        zoom50MenuItem.addActionListener(evt -> setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[0]));
        zoomMenu.add(zoom50MenuItem);
        zoomButtonGroup.add(zoom100MenuItem);
        zoom100MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoom100.text"));
        zoom100MenuItem.setName("zoom100");
        zoom100MenuItem.addActionListener(evt -> setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[1]));
        zoomMenu.add(zoom100MenuItem);
        zoomButtonGroup.add(zoom200MenuItem);
        // This item starts selected, in line with the initial zoomFactors of z2 and zoomScale of
        // 2.0.
        zoom200MenuItem.setSelected(true);
        zoom200MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoom200.text"));
        zoom200MenuItem.setName("zoom200");
        zoom200MenuItem.addActionListener(evt -> setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[2]));
        zoomMenu.add(zoom200MenuItem);
        zoomButtonGroup.add(zoom400MenuItem);
        zoom400MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoom400.text"));
        zoom400MenuItem.setName("zoom400");
        zoom400MenuItem.addActionListener(evt -> setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[3]));
        zoomMenu.add(zoom400MenuItem);
        zoomButtonGroup.add(zoom800MenuItem);
        zoom800MenuItem.setText(java.util.ResourceBundle.getBundle("view/Bundle").getString("ArchSymbolEditorFrame.zoom800.text"));
        zoom800MenuItem.setName("zoom800");
        zoom800MenuItem.addActionListener(evt -> setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.values()[4]));
        zoomMenu.add(zoom800MenuItem);
        menuBar.add(zoomMenu);
        setJMenuBar(menuBar);
        // pack sizes the frame from preferred sizes before the constructor adds the drawing scroll
        // pane to editorPanel.
        pack();
    }

    /**
     * Cut, copy, paste and delete forward to the edited symbol and do nothing when none is set.
     */
    final void cutSelected(ActionEvent actionevent)
    {
        if (editedSymbol != null)
        {
            editedSymbol.cut();
        }
    }

    final void copySelected(ActionEvent actionevent)
    {
        if (editedSymbol != null)
        {
            editedSymbol.copy();
        }
    }

    final void pasteSelected(ActionEvent actionevent)
    {
        if (editedSymbol != null)
        {
            editedSymbol.paste();
        }
    }

    final void deleteSelected(ActionEvent actionevent)
    {
        if (editedSymbol != null)
        {
            editedSymbol.delete();
        }
    }

    /**
     * There is no null check here: filePresenter must be set, as it is between showEditor and
     * hideEditor.
     */
    final void saveSymbolFile(ActionEvent actionevent)
    {
        filePresenter.save();
    }

    /**
     * This method is static; creating a file uses no frame state and goes straight to
     * ArchSymbolFilePresenter.
     */
    static void createNewSymbolFile(ActionEvent actionevent)
    {
        ArchSymbolFilePresenter.createSymbolFile();
    }

    /**
     * Asks the presenter for a new symbol of the type picked by the radios, using the same mapping
     * that updateSymbolsList filters by. filePresenter must be non-null. If no radio were selected
     * nothing would happen, but sourcesRadio is selected from the start and the group keeps one
     * selected.
     */
    final void createSymbolOfSelectedType(ActionEvent actionevent)
    {
        if (sourcesRadio.isSelected())
        {
            filePresenter.createNewSymbol(ArchitectureSymbol$SymbolTypes.OUTPUT1);
        } else
        if (contactsRadio.isSelected())
        {
            filePresenter.createNewSymbol(ArchitectureSymbol$SymbolTypes.OUTPUT2);
        } else
        if (logicsRadio.isSelected())
        {
            filePresenter.createNewSymbol(ArchitectureSymbol$SymbolTypes.LOGIC);
        } else
        if (sinksRadio.isSelected())
        {
            filePresenter.createNewSymbol(ArchitectureSymbol$SymbolTypes.INPUT);
        }
    }

    /**
     * Each mode command sets the edited symbol's mode, so editedSymbol must be non-null;
     * updateEditMenu is what enables these controls. Each also selects its own toolbar toggle,
     * because the toggles and menu items are in separate groups.
     */
    final void selectMode(ActionEvent actionevent)
    {
        editedSymbol.setMode(ArchitectureSymbol$Modes.SELECT);
        selectModeButton.setSelected(true);
    }

    final void addTextMode(ActionEvent actionevent)
    {
        editedSymbol.setMode(ArchitectureSymbol$Modes.ADDTEXT);
        textModeButton.setSelected(true);
    }

    final void addRectMode(ActionEvent actionevent)
    {
        editedSymbol.setMode(ArchitectureSymbol$Modes.ADDRECT);
        rectModeButton.setSelected(true);
    }

    final void addEllipseMode(ActionEvent actionevent)
    {
        editedSymbol.setMode(ArchitectureSymbol$Modes.ADDELLIPSE);
        ellipseModeButton.setSelected(true);
    }

    final void addPolylineMode(ActionEvent actionevent)
    {
        editedSymbol.setMode(ArchitectureSymbol$Modes.ADDLINE);
        polylineModeButton.setSelected(true);
    }

    /**
     * Stores the zoom constant, sets zoomScale to its multiplier and selects the matching menu
     * item, then refreshes the scroll pane for the new scale. Example: ordinal 3 gives zoomScale
     * 4.0 and selects zoom400MenuItem. An ordinal outside 0 to 4 updates zoomFactors but leaves
     * zoomScale and the menu as they were.
     */
    final void setZoomFactor(ArchSymbolEditorFrame$ZoomFactors zoomFactor)
    {
        suppressEvents = true;
        zoomFactors = zoomFactor;
        // zoom factors are ordered 50%, 100%, 200%, 400%, 800%
        switch (zoomFactor.ordinal())
        {
        case 0:
            zoomScale = 0.5D;
            zoom50MenuItem.setSelected(true);
            break;

        case 1:
            zoomScale = 1.0D;
            zoom100MenuItem.setSelected(true);
            break;

        case 2:
            zoomScale = 2D;
            zoom200MenuItem.setSelected(true);
            break;

        case 3:
            zoomScale = 4D;
            zoom400MenuItem.setSelected(true);
            break;

        case 4:
            zoomScale = 8D;
            zoom800MenuItem.setSelected(true);
            break;

        default:
            break;
        }
        if (scrollPane != null)
        {
            scrollPane.refreshContents();
        }
        suppressEvents = false;
    }

    /** Returns the index of the color in the palette, or -1 if it is not a palette color. */
    static int colorIndex(Color color)
    {
        if (color == null)
        {
            return -1;
        }
        // Walks the palette in the same red, green, blue nesting as the static initializer, so the
        // counter equals the position in paletteColors: index = r*16 + g*4 + b. Example: (127, 0,
        // 255) matches at r = 2, g = 0, b = 3, which gives 35. Only the three colour channels are
        // compared; alpha is ignored.
        int index = 0;
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        for (int r = 0; r < 4; r++)
        {
            for (int g = 0; g < 4; g++)
            {
                for (int b = 0; b < 4; b++)
                {
                    // Matches must be exact: a channel of 128 equals no level, so a colour close
                    // to a palette entry still returns -1.
                    if (colorLevels[r] == red && colorLevels[g] == green && colorLevels[b] == blue)
                    {
                        return index;
                    }
                    index++;
                }

            }

        }

        return -1;
    }

    // intensity levels per channel; the palette holds all 4 x 4 x 4 combinations
    private static final int colorLevels[] = {
        0, 63, 127, 255
    };
    /**
     * The static block below fills this once. Since the four levels are distinct,
     * colorIndex(paletteColors[i]) returns i for each i from 0 to 63.
     */
    static final Color paletteColors[] = new Color[64];

    /**
     * Blue varies fastest, then green, then red. Index 0 is (0, 0, 0), index 3 is (0, 0, 255),
     * index 4 is (0, 63, 0) and index 63 is (255, 255, 255).
     */
    static 
    {
        int index = 0;
        for (int r = 0; r < 4; r++)
        {
            for (int g = 0; g < 4; g++)
            {
                for (int b = 0; b < 4; b++)
                {
                    paletteColors[index] = new Color(colorLevels[r], colorLevels[g], colorLevels[b]);
                    index++;
                }

            }

        }

    }

    /**
     * Holds one panel per symbol of the current file, in presenter order and for every type; the
     * visible lists are filtered from it.
     */
    private final List symbolPanels = new ArrayList<>();
    /**
     * The model behind symIconList; it holds only the panels of the type currently picked.
     */
    private final DefaultListModel symbolListModel = new DefaultListModel<>();
    /**
     * Names of the listed symbols, in the same order as symbolListModel and symNameList; combo box
     * indexes are looked up here.
     */
    private final ArrayList symbolNames = new ArrayList<>();
    /**
     * The drawing view and its scroll pane are created with the fields, ahead of the constructor
     * body, because the constructor uses them right after initComponents.
     */
    private final ArchSymbolEditorFrame$SymbolEditPanel editPanel = new ArchSymbolEditorFrame$SymbolEditPanel(this);
    private final ArchSymbolEditorFrame$SymbolScrollPane scrollPane = new ArchSymbolEditorFrame$SymbolScrollPane(this);
    /**
     * The fill and stroke pickers are the same type and differ only in the boolean argument, false
     * for fill and true for stroke.
     */
    private final ArchSymbolEditorFrame$ColorSelectionPanel fillColorSelectionPanel = new ArchSymbolEditorFrame$ColorSelectionPanel(this, false);
    private final ArchSymbolEditorFrame$ColorSelectionPanel strokeColorSelectionPanel = new ArchSymbolEditorFrame$ColorSelectionPanel(this, true);
    /**
     * Null while the editor is hidden; showEditor sets it and hideEditor clears it.
     */
    ArchSymbolFilePresenter filePresenter;
    /**
     * The symbol shown in the drawing area, or null. Most commands do nothing while it is null.
     */
    ArchitectureSymbol editedSymbol;
    /**
     * The zoom step and its multiplier; setZoomFactor keeps the two in step. They start at z2 and
     * 2.0, which matches the initially selected zoom200MenuItem.
     */
    ArchSymbolEditorFrame$ZoomFactors zoomFactors = ArchSymbolEditorFrame$ZoomFactors.z2;
    double zoomScale = 2.0;
    // set while the frame updates its own controls, so listeners ignore those changes
    boolean suppressEvents;
    /**
     * Fixed cell size of the icon list; updateSymbolsList recomputes it as the largest listed
     * width and height plus 10.
     */
    int symbolCellWidth = 0;
    int symbolCellHeight = 0;
    private JToggleButton ellipseModeButton;
    private JToggleButton polylineModeButton;
    private JToggleButton rectModeButton;
    private JToggleButton textModeButton;
    private JLabel alignLabel;
    private JPanel alignPanel;
    /**
     * Package-private controls such as this one, unlike the private fields, can be reached from
     * other classes in the view package.
     */
    JRadioButton contactsRadio;
    private JButton copyButton;
    private JButton createSymbolButton;
    private JButton cutButton;
    private JButton deleteButton;
    private JLabel dimHeightLabel;
    JTextField dimHeightField;
    private JLabel dimWidthLabel;
    JTextField dimWidthField;
    private JPanel dimensionPanel;
    private JMenu editMenu;
    private JRadioButtonMenuItem ellipseMenuItem;
    private JRadioButtonMenuItem polylineMenuItem;
    private JRadioButtonMenuItem rectMenuItem;
    private JRadioButtonMenuItem textMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem createSymbolMenuItem;
    private JMenuItem cutMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem duplicateMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem renameMenuItem;
    private JRadioButtonMenuItem selectMenuItem;
    private JMenuItem moveDown1MenuItem;
    private JMenuItem moveDownGridMenuItem;
    private JMenuItem moveLeft1MenuItem;
    private JMenuItem moveLeftGridMenuItem;
    private JMenuItem moveOneHigherMenuItem;
    private JMenuItem moveOneLowerMenuItem;
    private JMenuItem moveRight1MenuItem;
    private JMenuItem moveRightGridMenuItem;
    private JMenuItem moveUp1MenuItem;
    private JMenuItem moveUpGridMenuItem;
    private JPanel editorPanel;
    private JPanel ellipsePropertiesPanel;
    JTextField ellipseStrokeWidthField;
    private JMenu fileMenu;
    private JMenuItem newSymbolFileMenuItem;
    private JMenuItem saveMenuItem;
    private JComboBox fileSelectComboBox;
    private JPanel fileSelectPanel;
    private JPanel fillColorPanel;
    private JToolBar.Separator toolBarSeparator1;
    private JToolBar.Separator toolBarSeparator2;
    private JPopupMenu.Separator editSeparator1;
    private JToolBar.Separator toolBarSeparator3;
    private JPopupMenu.Separator editSeparator2;
    private JPopupMenu.Separator editSeparator3;
    private JPopupMenu.Separator editSeparator4;
    private JSplitPane splitPane;
    JRadioButton logicsRadio;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private ButtonGroup editModeGroup;
    private ButtonGroup toolModeGroup;
    private JButton pasteButton;
    private JPanel polylinePropertiesPanel;
    JTextField polylineStrokeWidthField;
    private JPanel propertiesCenterPanel;
    private JPanel propertiesNorthPanel;
    private JPanel propertiesPanel;
    private JPanel rectPropertiesPanel;
    JTextField rectStrokeWidthField;
    private JButton saveButton;
    private JToggleButton selectModeButton;
    JRadioButton sinksRadio;
    JRadioButton sourcesRadio;
    private JLabel statusLine;
    private JPanel statusPanel;
    private JPanel strokeColorPanel;
    private JLabel strokeWidthLabel;
    private JLabel ellipseStrokeWidthLabel;
    private JLabel polylineStrokeWidthLabel;
    private JList symIconList;
    private JScrollPane symListScrollPane;
    private JComboBox symNameList;
    private JPanel symbolSelectPanel;
    private ButtonGroup typeButtonGroup;
    private ButtonGroup alignButtonGroup;
    JRadioButton textCenterRadio;
    private JPanel textPropertiesPanel;
    private JLabel textLabel;
    JRadioButton textLeftRadio;
    JRadioButton textRightRadio;
    JCheckBox textRotCheckBox;
    private JLabel textSizeLabel;
    JTextField textSizeField;
    JTextField textTextField;
    private JToolBar toolBar;
    private JPanel typeSelectPanel;
    JCheckBox useCompNameCheckBox;
    JCheckBox useFailFunctionCheckBox;
    JCheckBox useFailureModeCheckBox;
    JCheckBox usePartNameCheckBox;
    JRadioButtonMenuItem zoom100MenuItem;
    JRadioButtonMenuItem zoom200MenuItem;
    JRadioButtonMenuItem zoom400MenuItem;
    JRadioButtonMenuItem zoom50MenuItem;
    JRadioButtonMenuItem zoom800MenuItem;
    private ButtonGroup zoomButtonGroup;
    private JButton zoomInButton;
    private JMenu zoomMenu;
    private JButton zoomOutButton;
}
