/*
 * Builds and drives the main Swing frame: a menu bar, a toolbar, a left data pane, a tabbed model
 * view above a text output pane, and a status bar, plus a second frame that can hold member tabs
 * with a reduced menu. Presenters switch controls through disableAll, hideAllToolbar and the
 * update* methods, and each update mirrors its choices into the second frame's menus. Every menu
 * item and button ends in a small handler that usually clears the shared text output, checks the
 * active presenter's type and forwards the command. The static status label and the static
 * TextOutput calls are shared by all callers.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import presenter.ArchSymbolFilePresenter;
import presenter.ArchitecturePresenter;
import presenter.ComponentPresenter;
import presenter.EventTreePresenter;
import presenter.FaultTreePresenter;
import presenter.LibraryPresenter;
import presenter.MarkovPresenter;
import presenter.Presenter;
import presenter.ProjectMemberPresenter;
import presenter.ProjectModelPresenter;
import presenter.ReliabilityBDPresenter;
import presenter.SystemModelPresenter;
import presenter.ArchitecturePresenter$Modes;
import presenter.ProjectModelPresenter$Directions;

public class MainWindow extends JFrame {
	/**
	 * View shown in the output pane. It is created in the constructor after initComponents, while
	 * every write in this class goes through static TextOutput methods rather than through this
	 * field.
	 */
	private TextOutput textOutput = null;
	/**
	 * Created on first use by the About item and kept for later clicks, so it stays null until
	 * About is chosen once.
	 */
	AboutBox aboutBox = null;
	/**
	 * Created on first use by the Help item and reused afterwards, so only one help frame exists
	 * per main window.
	 */
	HelpFrame helpFrame = null;
	/**
	 * Split used only by setLeftComponents. The constructor makes it a top and bottom split, so
	 * the component given there sits above the properties scroll pane.
	 */
	private final JSplitPane componentSplitPane = new JSplitPane();
	ProjectModelPresenter projectModelPresenter;
	String projectTitle;
	/**
	 * Set by the project tree before it shows the model or package popup, so the popup items act
	 * on the model or package that was clicked.
	 */
	ProjectModelPresenter selectedModelPresenter;
	/**
	 * Package that the package popup items act on, passed to Presenter as is. It is never assigned
	 * in this class, so it is null until other code in the view package stores a name; the File
	 * menu and toolbar paths pass null instead of reading it.
	 */
	String selectedPackageName;
	/**
	 * Second frame for member tabs. It is assigned as the last step of the constructor, so
	 * setTitle, disableAll and the update* methods, which all reach into it, must not run before
	 * construction ends.
	 */
	private final MainWindow.FloatingMembersWindow floatingMembersWindow;
	/**
	 * Tab pane shown above the output pane in this frame. It is built with a null owner frame,
	 * whereas the floating window builds its own pane with itself as owner.
	 */
	private final MemberTabbedPane dockedMemberTabbedPane;
	private JToggleButton addComponentToggleButton;
	private JButton addBlockParallelButton;
	private JButton addBlockSerialButton;
	private JButton addCaseButton;
	private JButton addConditionButton;
	private JButton addEdgeButton;
	private JButton addGateButton;
	private JButton addModelButton;
	private JButton addStateButton;
	private JButton addBasicEventButton;
	/**
	 * Toggle buttons for the architecture editing modes. They are not in a ButtonGroup, so which
	 * one shows as pressed is set only by updateEditMenuArchitecture from its mode flags.
	 */
	private JToggleButton netModeToggleButton;
	private JToggleButton selectModeToggleButton;
	/**
	 * Calculate item for the SiRF rule check; only updateCalcMenuFaultTree enables it, from its
	 * setR1Action flag.
	 */
	private JMenuItem checkSirfMenuItem;
	private JMenuItem calcImportanceMenuItem;
	private JButton calcImportanceButton;
	private JMenu calculateMenu;
	private JMenuItem calcModelMenuItem;
	private JButton calcModelButton;
	private JButton convertToGateButton;
	private JButton copyButton;
	private JButton copyGBEButton;
	private JButton createDamageButton;
	private JButton cutButton;
	private JSplitPane dataSplitPane;
	private JButton deleteEventButton;
	private JMenuItem determineMinimalCutsetsMenuItem;
	/**
	 * Toolbar separators are hidden with the buttons by hideAllToolbar and shown again by the
	 * update method that owns the group after them.
	 */
	private JToolBar.Separator editButtonsSeparator;
	private JMenu editMenu;
	private JMenuItem addBlockParallelMenuItem;
	private JMenuItem addBlockSerialMenuItem;
	private JMenuItem addCaseMenuItem;
	private JMenuItem addComponentModeMenuItem;
	private JMenuItem addFailureModeMenuItem;
	private JMenuItem addConditionMenuItem;
	private JMenuItem addEdgeMenuItem;
	private JMenuItem addGateMenuItem;
	private JMenuItem addStateMenuItem;
	private JMenuItem addTreeBasicEventMenuItem;
	private JMenuItem adjustStatesMenuItem;
	/**
	 * One item with two meanings: the architecture update labels it for deleting a component or
	 * selection, the fault tree update labels it Delete Branch, and ctrlDeleteAction picks the
	 * matching presenter call.
	 */
	private JMenuItem controlDeleteMenuItem;
	private JMenuItem convertBranchToMarkovMenuItem;
	private JMenuItem convertFaultTreeToRBDMenuItem;
	private JMenuItem convertRBDToFaultTreeMenuItem;
	private JMenuItem convertRBDToMarkovMenuItem;
	private JMenuItem convertToFaultTreeMenuItem;
	private JMenuItem convertToGateMenuItem;
	private JMenuItem convertToSubtreeMenuItem;
	private JMenuItem convertToTransferInMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem importMarkovChainsMenuItem;
	private JMenuItem selectDrawNetModeMenuItem;
	private JMenuItem newDamageMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem pasteParallelMenuItem;
	private JMenuItem pasteSerialMenuItem;
	private JMenuItem redoMenuItem;
	private JMenuItem selectModeMenuItem;
	private JMenuItem undoMenuItem;
	private JMenuItem moveDownMenuItem;
	private JMenuItem moveLeftMenuItem;
	private JMenuItem moveRightMenuItem;
	private JMenuItem moveUpMenuItem;
	private JMenu exportMenu;
	private JMenuItem exportAllPNGMenuItem;
	private JMenuItem exportAllSVGMenuItem;
	private JMenuItem createReportMenuItem;
	private JMenuItem exportBasicEventsListMenuItem;
	private JMenuItem exportFinalFaultTreeMenuItem;
	private JMenuItem exportFinalMarkovModelMenuItem;
	private JMenuItem exportDOCXMenuItem;
	private JMenuItem exportPNGMenuItem;
	private JMenuItem exportSVGMenuItem;
	private JMenuItem exportMarkovChainsMenuItem;
	private JMenuItem exportStatesAndEdgesMenuItem;
	private JMenuItem updateReportMenuItem;
	private JMenuItem exportTransientMenuItem;
	private JMenu fileMenu;
	private JMenuItem addExistingModelMenuItem;
	private JMenuItem closeProjectMenuItem;
	private JMenuItem duplicateModelMenuItem;
	private JMenuItem exitMenuItem;
	private JMenuItem importPackageMenuItem;
	private JMenuItem importPackagePopupItem;
	private JMenuItem moveModelMenuItem;
	private JMenuItem createNewModelMenuItem;
	private JMenuItem createPackageMenuItem;
	private JMenuItem createPackagePopupItem;
	private JMenuItem newProjectMenuItem;
	private JMenuItem openProjectMenuItem;
	private JMenuItem openSymbolEditorMenuItem;
	private JMenuItem projectPropertiesMenuItem;
	private JMenuItem projectPropertiesPopupItem;
	private JMenuItem removeModelMenuItem;
	private JMenuItem renameModelMenuItem;
	private JMenuItem saveMenuItem;
	private JMenuItem saveAllMenuItem;
	private JToolBar.Separator gbeButtonsSeparator;
	private JSplitPane graphAndOutputSplitPane;
	private JMenu helpMenu;
	private JMenuItem aboutMenuItem;
	private JMenuItem helpMenuItem;
	private JMenuItem setLicenseFileMenuItem;
	private JMenuItem setLookAndFeelMenuItem;
	private JPopupMenu.Separator exportSeparatorB;
	private JPopupMenu.Separator exportSeparatorC;
	private JPopupMenu.Separator fileSeparator6;
	private JPopupMenu.Separator fileSeparator3;
	private JPopupMenu.Separator fileSeparator1;
	private JPopupMenu.Separator fileSeparator5;
	private JPopupMenu.Separator fileSeparator2;
	private JPopupMenu.Separator editSeparator1;
	private JPopupMenu.Separator editSeparator2;
	private JPopupMenu.Separator editSeparator3;
	private JPopupMenu.Separator fileSeparator4;
	private JPopupMenu.Separator exportSeparatorA;
	private JLabel languageLabel;
	private JMenu libraryMenu;
	private JMenuItem duplicateGBEMenuItem;
	private JMenuItem exportCSVMenuItem;
	private JMenuItem importLibMenuItem;
	private JMenuItem moveGBEMenuItem;
	private JMenuItem newGBEMenuItem;
	private JMenuItem removeUnusedGBEsMenuItem;
	private JMenuItem renameGBEMenuItem;
	private JPanel mainPanel;
	private JMenuBar menuBar;
	/**
	 * Popup for a model node. This class builds its items but never shows it; the items act on
	 * selectedModelPresenter.
	 */
	JPopupMenu modelPopupMenu;
	private JMenuItem duplicateModelPopupItem;
	private JMenuItem moveModelPopupItem;
	private JMenuItem removeModelPopupItem;
	private JMenuItem renameModelPopupItem;
	private JButton newGBEButton;
	private JButton newModelButton;
	/**
	 * Five fixed slots for recently opened projects. setOldProjectFiles fills and shows them, and
	 * the handler of slot n opens the entry at index n-1.
	 */
	private JMenuItem recentProject1MenuItem;
	private JMenuItem recentProject2MenuItem;
	private JMenuItem recentProject3MenuItem;
	private JMenuItem recentProject4MenuItem;
	private JMenuItem recentProject5MenuItem;
	private JButton openProjectButton;
	private JButton openSymbolEditorButton;
	private JScrollPane outputScrollPane;
	/**
	 * Popup for a package node; its items pass selectedPackageName to Presenter.
	 */
	JPopupMenu packagePopupMenu;
	private JMenuItem addExistingModelPackageItem;
	private JMenuItem removePackageItem;
	private JMenuItem createModelPackageItem;
	private JMenuItem renamePackageItem;
	private JButton pasteButton;
	/**
	 * Popup for the project node. Its items call the same handlers as the File menu, so creating
	 * or adding a model from here passes null as the package.
	 */
	JPopupMenu projectPopupMenu;
	private JMenuItem addExistingModelProjectItem;
	private JMenuItem createModelProjectItem;
	private JButton projectPropertiesButton;
	private JScrollPane propertiesScrollPane;
	private JButton redoButton;
	private JButton renameGBEButton;
	private JButton saveAllButton;
	private JButton saveButton;
	private JMenuItem showChartMenuItem;
	private JButton showChartButton;
	private JMenuItem showComponentChartMenuItem;
	private JButton showComponentChartButton;
	private JButton showCutsetsButton;
	/**
	 * Static so setStatusText can be called without an instance. It is assigned in initComponents,
	 * so a MainWindow must have been built before the first status text, and each new MainWindow
	 * replaces the label the static method writes to.
	 */
	private static JLabel statusLabel;
	private JPanel statusPanel;
	private JToolBar toolBar;
	private JButton undoButton;
	private JRadioButtonMenuItem zoom100RadioItem;
	private JRadioButtonMenuItem zoom125RadioItem;
	private JRadioButtonMenuItem zoom150RadioItem;
	private JRadioButtonMenuItem zoom175RadioItem;
	private JRadioButtonMenuItem zoom200RadioItem;
	private JRadioButtonMenuItem zoom25RadioItem;
	private JRadioButtonMenuItem zoom50RadioItem;
	private JRadioButtonMenuItem zoom75RadioItem;
	/**
	 * Keeps the eight zoom radio items mutually exclusive. updateZoomMenu selects through this
	 * group to mirror the active presenter's zoom.
	 */
	private ButtonGroup zoomButtonGroup;
	private JButton zoomInButton;
	private JMenu zoomMenu;
	private JButton zoomOutButton;
	private JToolBar.Separator zoomSeparator;

	public MainWindow() {
		// 0 is JSplitPane.VERTICAL_SPLIT, so the two parts placed by setLeftComponents are stacked
		// one above the other.
		this.componentSplitPane.setOrientation(0);
		// Built before initComponents and placed only after it, because graphAndOutputSplitPane,
		// which receives this pane, is created inside initComponents.
		this.dockedMemberTabbedPane = new MemberTabbedPane(null);
		// Creates and configures every menu, popup, toolbar button and pane, then packs the frame.
		// Every field used below except the floating window is set by this call.
		this.initComponents();
		// In a vertical split the left component is the top one, so the model tabs sit above the
		// output pane.
		this.graphAndOutputSplitPane.setLeftComponent(this.dockedMemberTabbedPane);
		this.textOutput = new TextOutput();
		// The license text is the first output entry. Presenter.getLicense() must be non-null at
		// construction, because its text is read without a check.
		TextOutput.addText(Presenter.getLicense().getLicText(), TextOutput.TextCategories.Info);
		this.outputScrollPane.setViewportView(this.textOutput);
		this.outputScrollPane.setVisible(true);
		// Looked up relative to this class's package. A missing icon only leaves the default frame
		// icon, while the icon lookups in initComponents pass getResource straight to ImageIcon,
		// so each of those resources must exist.
		URL u = MainWindow.class.getResource("resources/ffticon.png");
		if (u != null) {
			ImageIcon icon = new ImageIcon(u);
			super.setIconImage(icon.getImage());
		}

		// initComponents sets the default close operation to do nothing, so this listener is the
		// only reaction to the frame's close button.
		super.addWindowListener(new WindowEventHandler());
		// Created last because its menu lambdas capture this window for the cut, copy and
		// calculate commands, which are instance methods here.
		this.floatingMembersWindow = new MainWindow.FloatingMembersWindow(this);
	}

	/**
	 * Pane that hosts member tabs inside the main frame, below nothing and above the output pane.
	 */
	public MemberTabbedPane getDockedMemberTabbedPane() {
		return this.dockedMemberTabbedPane;
	}

	/**
	 * Pane inside the floating frame. Handing it out does not make that frame visible.
	 */
	public MemberTabbedPane getFloatingMemberTabbedPane() {
		return this.floatingMembersWindow.memberTabbedPane;
	}

	/**
	 * Keeps the floating frame's title equal to the main frame's. The inherited JFrame constructor
	 * sets the initial title without calling this override, so it only runs after construction,
	 * when floatingMembersWindow exists.
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		this.floatingMembersWindow.setTitle(title);
	}

	/**
	 * Shows a navigation component above the properties pane on the left of the main split and
	 * widens the left side if needed so the wider of the two fits. The divider only ever moves
	 * right here: it ends at the larger of its old position and the needed width.
	 */
	public void setLeftComponents(JComponent leftComponent, JComponent propertiesPane) {
		this.componentSplitPane.setLeftComponent(leftComponent);
		this.propertiesScrollPane.setViewportView(propertiesPane);
		this.componentSplitPane.setRightComponent(this.propertiesScrollPane);
		// 0.3 hands the top component 30% of any extra height when the left split is resized; the
		// properties pane gets the rest.
		this.componentSplitPane.setResizeWeight(0.3);
		// The old divider position is read before the left side is replaced, so a width the user
		// already widened stays when it is large enough.
		int pos = this.dataSplitPane.getDividerLocation();
		this.dataSplitPane.setLeftComponent(this.componentSplitPane);
		// Weight 0 gives all extra width to the right side, the graph and output, when the frame
		// grows.
		this.dataSplitPane.setResizeWeight(0.0);
		// Needed width is the wider preferred width plus the divider size plus the minimum width
		// of a vertical scroll bar, so a scroll bar does not cover content. Example: widths 220
		// and 180, divider 5, scroll bar 15 give 240; a divider at 250 stays at 250, one at 200
		// moves to 240.
		int width = Math.max(leftComponent.getPreferredSize().width, this.propertiesScrollPane.getPreferredSize().width) + this.dataSplitPane.getDividerSize() + this.propertiesScrollPane.getVerticalScrollBar().getMinimumSize().width;
		this.dataSplitPane.setDividerLocation(Math.max(pos, width));
	}

	/**
	 * Replaces the left side with the properties scroll pane alone, taking componentSplitPane off
	 * screen, and widens the left side by the same rule as setLeftComponents.
	 */
	public void setPropertiesPanel(JComponent pPropertiesPane) {
		this.propertiesScrollPane.setViewportView(pPropertiesPane);
		this.dataSplitPane.setLeftComponent(this.propertiesScrollPane);
		this.dataSplitPane.setResizeWeight(0.0);
		int pos = this.dataSplitPane.getDividerLocation();
		// Example: preferred width 300, divider 5 and scroll bar 15 give 320; a divider at 250
		// moves to 320, one at 400 stays at 400.
		int width = this.propertiesScrollPane.getPreferredSize().width + this.dataSplitPane.getDividerSize() + this.propertiesScrollPane.getVerticalScrollBar().getMinimumSize().width;
		this.dataSplitPane.setDividerLocation(Math.max(pos, width));
	}

	/**
	 * Puts any panel directly on the left side and widens the divider from that panel's preferred
	 * width with the same max rule; the resize weight is left as it was.
	 */
	public void setLeftPanel(JComponent pLeftPanel) {
		this.dataSplitPane.setLeftComponent(pLeftPanel);
		int pos = this.dataSplitPane.getDividerLocation();
		int width = pLeftPanel.getPreferredSize().width + this.dataSplitPane.getDividerSize() + this.propertiesScrollPane.getVerticalScrollBar().getMinimumSize().width;
		this.dataSplitPane.setDividerLocation(Math.max(pos, width));
	}

	/**
	 * Fills the five recent-project slots from the head of the list: entry i goes to slot i+1 with
	 * a prefix such as "1: ", and slots beyond the list size are hidden. Entries after the fifth
	 * are ignored, the list must not be null, and elements are cast to String. Example: a list of
	 * two paths shows slots 1 and 2 and hides 3 to 5; hidden slots keep their old text.
	 */
	public void setOldProjectFiles(ArrayList oldProjectFiles) {
		// Slot n is shown only when the list holds at least n entries; the first test is written
		// as greater than zero but means the same as at least one.
		if (oldProjectFiles.size() > 0) {
			this.recentProject1MenuItem.setText("1: " + (String)oldProjectFiles.get(0));
			this.recentProject1MenuItem.setVisible(true);
			this.recentProject1MenuItem.setEnabled(true);
		} else {
			this.recentProject1MenuItem.setVisible(false);
		}

		if (oldProjectFiles.size() >= 2) {
			this.recentProject2MenuItem.setText("2: " + (String)oldProjectFiles.get(1));
			this.recentProject2MenuItem.setVisible(true);
			this.recentProject2MenuItem.setEnabled(true);
		} else {
			this.recentProject2MenuItem.setVisible(false);
		}

		if (oldProjectFiles.size() >= 3) {
			this.recentProject3MenuItem.setText("3: " + (String)oldProjectFiles.get(2));
			this.recentProject3MenuItem.setVisible(true);
			this.recentProject3MenuItem.setEnabled(true);
		} else {
			this.recentProject3MenuItem.setVisible(false);
		}

		if (oldProjectFiles.size() >= 4) {
			this.recentProject4MenuItem.setText("4: " + (String)oldProjectFiles.get(3));
			this.recentProject4MenuItem.setVisible(true);
			this.recentProject4MenuItem.setEnabled(true);
		} else {
			this.recentProject4MenuItem.setVisible(false);
		}

		if (oldProjectFiles.size() >= 5) {
			this.recentProject5MenuItem.setText("5: " + (String)oldProjectFiles.get(4));
			this.recentProject5MenuItem.setVisible(true);
			this.recentProject5MenuItem.setEnabled(true);
		} else {
			this.recentProject5MenuItem.setVisible(false);
		}

	}

	/**
	 * One-line texts go straight to the status bar. Texts containing a line break go to the output
	 * pane and the bar shows only a pointer to it. The category is chosen by substring in order,
	 * so any "Error" wins over "Warning", and the match is case-sensitive, so "error" is filed as
	 * Info. A null text throws NullPointerException.
	 */
	public static void setStatusText(String text) {
		if (text.contains("\n")) {
			if (text.contains("Error")) {
				TextOutput.addText(text, TextOutput.TextCategories.Error);
				statusLabel.setText("An error occurred. See output window for details.");
			} else if (text.contains("Warning")) {
				TextOutput.addText(text, TextOutput.TextCategories.Warning);
				statusLabel.setText("A warning occurred. See output window for details.");
			} else {
				TextOutput.addText(text, TextOutput.TextCategories.Info);
				statusLabel.setText("See output window for details.");
			}
		} else if (text.isEmpty()) {
			statusLabel.setText(" ");
		} else {
			statusLabel.setText(text);
		}

	}

	/**
	 * One space on each side keeps the text clear of the black line border that initComponents
	 * puts on this label.
	 */
	public void setLanguageText(String text) {
		this.languageLabel.setText(" " + text + " ");
	}

	/**
	 * Empty text means nothing to undo: the menu item and button are disabled and keep their
	 * previous tooltip. Any other text becomes the tooltip of both and enables them. The floating
	 * window's Undo item is not changed here, and null throws NullPointerException.
	 */
	public void setUndoToolTip(String undoText) {
		if (undoText.isEmpty()) {
			this.undoMenuItem.setEnabled(false);
			this.undoButton.setEnabled(false);
		} else {
			this.undoMenuItem.setToolTipText(undoText);
			this.undoButton.setToolTipText(undoText);
			this.undoMenuItem.setEnabled(true);
			this.undoButton.setEnabled(true);
		}

	}

	/**
	 * Same rule as setUndoToolTip, applied to the redo item and button.
	 */
	public void setRedoToolTip(String redoText) {
		if (redoText.isEmpty()) {
			this.redoMenuItem.setEnabled(false);
			this.redoButton.setEnabled(false);
		} else {
			this.redoMenuItem.setToolTipText(redoText);
			this.redoButton.setToolTipText(redoText);
			this.redoMenuItem.setEnabled(true);
			this.redoButton.setEnabled(true);
		}

	}

	/**
	 * Baseline before the update* methods switch things back on. It disables every item of the
	 * File, Library, Calculate and Export menus, disables and also hides every Edit item, and
	 * disables the floating window's Edit items. The Edit, Library, Calculate, Export and Zoom
	 * menus are disabled as a whole, File stays enabled and Help is not touched.
	 */
	public void disableAll() {
		int i;
		for(i = 0; i < this.fileMenu.getItemCount(); ++i) {
			// JMenu.getItem returns null for entries that are not menu items, such as separators,
			// which is why each loop checks for null.
			if (this.fileMenu.getItem(i) != null) {
				this.fileMenu.getItem(i).setEnabled(false);
			}
		}

		for(i = 0; i < this.editMenu.getItemCount(); ++i) {
			if (this.editMenu.getItem(i) != null) {
				this.editMenu.getItem(i).setEnabled(false);
				// Edit items are the only ones hidden as well as disabled, because each model
				// type's update method shows its own subset; an Edit item that the current update
				// method does not name stays hidden.
				this.editMenu.getItem(i).setVisible(false);
			}
		}

		for(i = 0; i < this.libraryMenu.getItemCount(); ++i) {
			if (this.libraryMenu.getItem(i) != null) {
				this.libraryMenu.getItem(i).setEnabled(false);
			}
		}

		for(i = 0; i < this.calculateMenu.getItemCount(); ++i) {
			if (this.calculateMenu.getItem(i) != null) {
				this.calculateMenu.getItem(i).setEnabled(false);
			}
		}

		for(i = 0; i < this.exportMenu.getItemCount(); ++i) {
			if (this.exportMenu.getItem(i) != null) {
				this.exportMenu.getItem(i).setEnabled(false);
			}
		}

		// The floating window's File and Calculate items are not covered here; updateFileMenu and
		// the updateCalcMenu* methods set them.
		for(i = 0; i < this.floatingMembersWindow.editMenu.getItemCount(); ++i) {
			if (this.floatingMembersWindow.editMenu.getItem(i) != null) {
				this.floatingMembersWindow.editMenu.getItem(i).setEnabled(false);
			}
		}

		this.editMenu.setEnabled(false);
		this.libraryMenu.setEnabled(false);
		this.calculateMenu.setEnabled(false);
		this.exportMenu.setEnabled(false);
		this.zoomMenu.setEnabled(false);
		// Exit is switched back on after the File loop disabled it, so the program can always be
		// left.
		this.exitMenuItem.setEnabled(true);
	}

	/**
	 * Disables and hides every button, toggle button and separator in the toolbar; the update*
	 * methods then make visible only the groups that apply. JToolBar.Separator extends JSeparator,
	 * so toolbar separators are matched by the second type test.
	 */
	public void hideAllToolbar() {
		int i;
		for(i = 0; i < this.toolBar.getComponentCount(); ++i) {
			if (this.toolBar.getComponentAtIndex(i) instanceof JButton || this.toolBar.getComponentAtIndex(i) instanceof JSeparator || this.toolBar.getComponentAtIndex(i) instanceof JToggleButton) {
				this.toolBar.getComponentAtIndex(i).setEnabled(false);
				this.toolBar.getComponentAtIndex(i).setVisible(false);
			}
		}

	}

	/**
	 * Sets each File action from the caller's flags and always makes the matching toolbar buttons
	 * visible again after hideAllToolbar. Several flags drive more than one control:
	 * editProjectPropertiesAction also gates the symbol editor, modelAction gates package creation
	 * and import as well as model creation and adding, and renameMoveModelAction covers both
	 * rename and move. The popup menus are not changed here.
	 */
	public void updateFileMenu(boolean newProjectAction, boolean openProjectAction, boolean closeProjectAction, boolean editProjectPropertiesAction, boolean modelAction, boolean removeModelAction, boolean saveAction, boolean saveAllAction, boolean renameMoveModelAction, boolean duplicateModelAction, boolean openRecentProjectAction) {
		this.fileMenu.setEnabled(true);
		this.newProjectMenuItem.setEnabled(newProjectAction);
		this.openProjectMenuItem.setEnabled(openProjectAction);
		this.openProjectButton.setEnabled(openProjectAction);
		this.openProjectButton.setVisible(true);
		this.closeProjectMenuItem.setEnabled(closeProjectAction);
		this.projectPropertiesMenuItem.setEnabled(editProjectPropertiesAction);
		this.projectPropertiesButton.setEnabled(editProjectPropertiesAction);
		this.projectPropertiesButton.setVisible(true);
		this.openSymbolEditorMenuItem.setEnabled(editProjectPropertiesAction);
		this.openSymbolEditorMenuItem.setVisible(true);
		this.openSymbolEditorButton.setEnabled(editProjectPropertiesAction);
		this.openSymbolEditorButton.setVisible(true);
		this.createPackageMenuItem.setEnabled(modelAction);
		this.importPackageMenuItem.setEnabled(modelAction);
		this.createNewModelMenuItem.setEnabled(modelAction);
		this.newModelButton.setEnabled(modelAction);
		this.newModelButton.setVisible(true);
		this.addExistingModelMenuItem.setEnabled(modelAction);
		this.addModelButton.setEnabled(modelAction);
		this.addModelButton.setVisible(true);
		this.removeModelMenuItem.setEnabled(removeModelAction);
		this.renameModelMenuItem.setEnabled(renameMoveModelAction);
		this.moveModelMenuItem.setEnabled(renameMoveModelAction);
		this.duplicateModelMenuItem.setEnabled(duplicateModelAction);
		this.saveMenuItem.setEnabled(saveAction);
		this.saveButton.setEnabled(saveAction);
		this.saveButton.setVisible(true);
		this.saveAllMenuItem.setEnabled(saveAllAction);
		this.saveAllButton.setEnabled(saveAllAction);
		this.saveAllButton.setVisible(true);
		// The floating window's Save All follows the same flag, so both windows offer saving under
		// the same condition.
		this.floatingMembersWindow.saveAllMenuItem.setEnabled(saveAllAction);
		// Runs after setOldProjectFiles may have hidden slots: a hidden slot stays hidden even
		// when enabled here, and a shown slot can be disabled here.
		this.recentProject1MenuItem.setEnabled(openRecentProjectAction);
		this.recentProject2MenuItem.setEnabled(openRecentProjectAction);
		this.recentProject3MenuItem.setEnabled(openRecentProjectAction);
		this.recentProject4MenuItem.setEnabled(openRecentProjectAction);
		this.recentProject5MenuItem.setEnabled(openRecentProjectAction);
		// Exit is enabled on every call, whatever the flags say.
		this.exitMenuItem.setEnabled(true);
	}

	/**
	 * Enables the Library menu and sets its three library-wide items. If updateGBEMenu runs
	 * afterwards, its own condition decides whether the menu stays enabled, because both write the
	 * menu's enabled state.
	 */
	public void updateLibMenu(boolean removeUnusedGBEsAction, boolean importLibAction, boolean exportLibCSVAction) {
		this.libraryMenu.setEnabled(true);
		this.removeUnusedGBEsMenuItem.setEnabled(removeUnusedGBEsAction);
		this.importLibMenuItem.setEnabled(importLibAction);
		this.exportCSVMenuItem.setEnabled(exportLibCSVAction);
	}

	/**
	 * Edit state for the library view: only undo, redo, delete, cut, copy and paste are made
	 * visible. Delete follows cutAction, so anything that can be cut can also be deleted. Each
	 * choice is copied into the floating window's matching items.
	 */
	public void updateEditMenuLib(boolean undoAction, boolean redoAction, boolean cutAction, boolean copyAction, boolean pasteAction) {
		// The menu is enabled only if at least one flag is true; with all five false the items are
		// made visible inside a menu that cannot be opened.
		this.editMenu.setEnabled(undoAction || redoAction || cutAction || copyAction || pasteAction);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
	}

	/**
	 * Edit state for an event tree: condition, case, new damage and the two horizontal moves join
	 * the common undo, redo, delete, cut, copy and paste set. The Edit menu is always enabled
	 * here, and the vertical moves are not shown, so after disableAll they stay hidden.
	 */
	public void updateEditMenuEventTree(boolean undoAction, boolean redoAction, boolean addCaseAction, boolean addConditionAction, boolean newDamageAction, boolean cutAction, boolean copyAction, boolean pasteAction, boolean moveLeftAction, boolean moveRightAction) {
		this.editMenu.setEnabled(true);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.addCaseMenuItem.setEnabled(addCaseAction);
		this.addCaseMenuItem.setVisible(true);
		this.addCaseButton.setEnabled(addCaseAction);
		this.addCaseButton.setVisible(true);
		this.addConditionMenuItem.setEnabled(addConditionAction);
		this.addConditionMenuItem.setVisible(true);
		this.addConditionButton.setEnabled(addConditionAction);
		this.addConditionButton.setVisible(true);
		this.newDamageMenuItem.setEnabled(newDamageAction);
		this.newDamageMenuItem.setVisible(true);
		this.createDamageButton.setEnabled(newDamageAction);
		this.createDamageButton.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.moveRightMenuItem.setEnabled(moveRightAction);
		this.moveRightMenuItem.setVisible(true);
		this.moveLeftMenuItem.setEnabled(moveLeftAction);
		this.moveLeftMenuItem.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
		// New damage and horizontal moves are mirrored into the floating window as well; its
		// add-condition and add-case actions have no items there.
		this.floatingMembersWindow.newDamageMenuItem.setEnabled(newDamageAction);
		this.floatingMembersWindow.moveRightMenuItem.setEnabled(moveRightAction);
		this.floatingMembersWindow.moveLeftMenuItem.setEnabled(moveLeftAction);
	}

	/**
	 * Edit state for a component model. Its single add action is Add Failure Mode in the menu and
	 * the shared basic-event button on the toolbar. The Edit menu is enabled only when at least
	 * one of the six flags is true.
	 */
	public void updateEditMenuComponent(boolean undoAction, boolean redoAction, boolean addComponentEventAction, boolean cutAction, boolean copyAction, boolean pasteAction) {
		this.editMenu.setEnabled(undoAction || redoAction || addComponentEventAction || cutAction || copyAction || pasteAction);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.addFailureModeMenuItem.setEnabled(addComponentEventAction);
		this.addFailureModeMenuItem.setVisible(true);
		// This toolbar button is shared with the fault tree view; its handler,
		// addBasicOrWeibullEventAction, decides by presenter type what to add.
		this.addBasicEventButton.setEnabled(addComponentEventAction);
		this.addBasicEventButton.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		// The floating window calls this item Add Failure Mode too and sends it to
		// addWeibullEventAction, like the main menu item.
		this.floatingMembersWindow.addWeibullMenuItem.setEnabled(addComponentEventAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
	}

	/**
	 * Edit state for a reliability block diagram. Paste appears in the menu as Paste Serial and
	 * Paste Parallel, both driven by pasteAction, while the toolbar paste button stays the plain
	 * paste. moveLeftAction drives both horizontal moves and moveUpAction both vertical ones. The
	 * menu is enabled when any of the twelve flags is true.
	 */
	public void updateEditMenuReliabilityBD(boolean undoAction, boolean redoAction, boolean addBlockSerialAction, boolean addBlockParallelAction, boolean convertToTransferInAction, boolean convertRBDToFaultTreeAction, boolean convertRBDToMarkovAction, boolean cutAction, boolean copyAction, boolean pasteAction, boolean moveLeftAction, boolean moveUpAction) {
		this.editMenu.setEnabled(undoAction || redoAction || addBlockSerialAction || addBlockParallelAction || convertToTransferInAction || convertRBDToFaultTreeAction || convertRBDToMarkovAction || cutAction || copyAction || pasteAction || moveLeftAction || moveUpAction);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.addBlockSerialMenuItem.setEnabled(addBlockSerialAction);
		this.addBlockSerialMenuItem.setVisible(true);
		this.addBlockSerialButton.setEnabled(addBlockSerialAction);
		this.addBlockSerialButton.setVisible(true);
		this.addBlockParallelMenuItem.setEnabled(addBlockParallelAction);
		this.addBlockParallelMenuItem.setVisible(true);
		this.addBlockParallelButton.setEnabled(addBlockParallelAction);
		this.addBlockParallelButton.setVisible(true);
		this.convertToTransferInMenuItem.setEnabled(convertToTransferInAction);
		this.convertToTransferInMenuItem.setVisible(true);
		// License gate: the caller's flag is not enough, the fault tree license must also be
		// present; without it the item is still shown but disabled.
		if (Presenter.isFTLic()) {
			this.convertRBDToFaultTreeMenuItem.setEnabled(convertRBDToFaultTreeAction);
		} else {
			this.convertRBDToFaultTreeMenuItem.setEnabled(false);
		}

		this.convertRBDToFaultTreeMenuItem.setVisible(true);
		// Same gate for conversion to a Markov model, using the Markov model license.
		if (Presenter.isMMLic()) {
			this.convertRBDToMarkovMenuItem.setEnabled(convertRBDToMarkovAction);
		} else {
			this.convertRBDToMarkovMenuItem.setEnabled(false);
		}

		this.convertRBDToMarkovMenuItem.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		// The plain Paste menu item is not shown by this method, so after disableAll only the
		// serial and parallel variants appear in the menu.
		this.pasteSerialMenuItem.setEnabled(pasteAction);
		this.pasteSerialMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.pasteParallelMenuItem.setEnabled(pasteAction);
		this.pasteParallelMenuItem.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.moveRightMenuItem.setEnabled(moveLeftAction);
		this.moveRightMenuItem.setVisible(true);
		this.moveLeftMenuItem.setEnabled(moveLeftAction);
		this.moveLeftMenuItem.setVisible(true);
		this.moveUpMenuItem.setEnabled(moveUpAction);
		this.moveUpMenuItem.setVisible(true);
		this.moveDownMenuItem.setEnabled(moveUpAction);
		this.moveDownMenuItem.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.addBlockSerialMenuItem.setEnabled(addBlockSerialAction);
		this.floatingMembersWindow.addBlockParallelMenuItem.setEnabled(addBlockParallelAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteSerialMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.pasteParallelMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
		this.floatingMembersWindow.moveRightMenuItem.setEnabled(moveLeftAction);
		this.floatingMembersWindow.moveLeftMenuItem.setEnabled(moveLeftAction);
		this.floatingMembersWindow.moveDownMenuItem.setEnabled(moveUpAction);
		this.floatingMembersWindow.moveUpMenuItem.setEnabled(moveUpAction);
	}

	/**
	 * Edit state for an architecture diagram. The select, add-component and draw-net controls are
	 * always enabled; their flags only set which of them appears selected, so the caller is
	 * expected to pass one of the three as true. One moveAction flag drives all four move
	 * directions.
	 */
	public void updateEditMenuArchitecture(boolean undoAction, boolean redoAction, boolean selectModeAction, boolean addComponentModeAction, boolean setDrawNetModeAction, boolean convertToFaultTreeAction, boolean cutAction, boolean copyAction, boolean pasteAction, boolean moveAction) {
		this.editMenu.setEnabled(undoAction || redoAction || selectModeAction || addComponentModeAction || setDrawNetModeAction || convertToFaultTreeAction || cutAction || copyAction || pasteAction || moveAction);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.selectModeMenuItem.setEnabled(true);
		this.selectModeMenuItem.setSelected(selectModeAction);
		this.selectModeMenuItem.setVisible(true);
		this.selectModeToggleButton.setEnabled(true);
		this.selectModeToggleButton.setSelected(selectModeAction);
		this.selectModeToggleButton.setVisible(true);
		this.addComponentModeMenuItem.setEnabled(true);
		this.addComponentModeMenuItem.setSelected(addComponentModeAction);
		this.addComponentModeMenuItem.setVisible(true);
		this.addComponentToggleButton.setEnabled(true);
		this.addComponentToggleButton.setSelected(addComponentModeAction);
		this.addComponentToggleButton.setVisible(true);
		this.selectDrawNetModeMenuItem.setEnabled(true);
		this.selectDrawNetModeMenuItem.setSelected(setDrawNetModeAction);
		this.selectDrawNetModeMenuItem.setVisible(true);
		this.netModeToggleButton.setEnabled(true);
		this.netModeToggleButton.setSelected(setDrawNetModeAction);
		this.netModeToggleButton.setVisible(true);
		// Conversion to a fault tree needs both the flag and the fault tree license; without the
		// license the item is shown but disabled.
		if (Presenter.isFTLic()) {
			this.convertToFaultTreeMenuItem.setEnabled(convertToFaultTreeAction);
		} else {
			this.convertToFaultTreeMenuItem.setEnabled(false);
		}

		this.convertToFaultTreeMenuItem.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.controlDeleteMenuItem.setEnabled(cutAction);
		// The label is set on every call because the fault tree update writes a different text
		// into the same item.
		this.controlDeleteMenuItem.setText("Delete Component or Selection");
		this.controlDeleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.moveRightMenuItem.setEnabled(moveAction);
		this.moveRightMenuItem.setVisible(true);
		this.moveLeftMenuItem.setEnabled(moveAction);
		this.moveLeftMenuItem.setVisible(true);
		this.moveUpMenuItem.setEnabled(moveAction);
		this.moveUpMenuItem.setVisible(true);
		this.moveDownMenuItem.setEnabled(moveAction);
		this.moveDownMenuItem.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.controlDeleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
		this.floatingMembersWindow.moveRightMenuItem.setEnabled(moveAction);
		this.floatingMembersWindow.moveLeftMenuItem.setEnabled(moveAction);
		this.floatingMembersWindow.moveDownMenuItem.setEnabled(moveAction);
		this.floatingMembersWindow.moveUpMenuItem.setEnabled(moveAction);
	}

	/**
	 * Edit state for a fault tree. Plain delete follows cutAction, while Control Delete, cut and
	 * the cut button follow cutBranchAction, so cutting always takes the branch here. Conversions
	 * to a block diagram and to a Markov model are gated by their licenses. Only move up is shown
	 * among the vertical moves, and the Edit menu is always enabled.
	 */
	public void updateEditMenuFaultTree(boolean undoAction, boolean redoAction, boolean addTreeBasicEventAction, boolean addGateAction, boolean convertToGateAction, boolean convertToSubtreeAction, boolean convertToReliability, boolean convertToMarkov, boolean cutAction, boolean cutBranchAction, boolean copyAction, boolean pasteAction, boolean clearUnusedGroupsAction, boolean moveHorizontalAction, boolean moveUpAction) {
		this.editMenu.setEnabled(true);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.addTreeBasicEventMenuItem.setEnabled(addTreeBasicEventAction);
		this.addTreeBasicEventMenuItem.setVisible(true);
		// Same toolbar button as the component view's Add Failure Mode; its handler tells the two
		// cases apart by presenter type.
		this.addBasicEventButton.setEnabled(addTreeBasicEventAction);
		this.addBasicEventButton.setVisible(true);
		this.addGateMenuItem.setEnabled(addGateAction);
		this.addGateMenuItem.setVisible(true);
		this.addGateButton.setEnabled(addGateAction);
		this.addGateButton.setVisible(true);
		this.convertToGateMenuItem.setEnabled(convertToGateAction);
		this.convertToGateMenuItem.setVisible(true);
		this.convertToGateButton.setEnabled(convertToGateAction);
		this.convertToGateButton.setVisible(true);
		this.convertToSubtreeMenuItem.setEnabled(convertToSubtreeAction);
		this.convertToSubtreeMenuItem.setVisible(true);
		// Conversion to a reliability block diagram needs the block diagram license as well as the
		// flag.
		if (Presenter.isRBDLic()) {
			this.convertFaultTreeToRBDMenuItem.setEnabled(convertToReliability);
		} else {
			this.convertFaultTreeToRBDMenuItem.setEnabled(false);
		}

		this.convertFaultTreeToRBDMenuItem.setVisible(true);
		if (Presenter.isMMLic()) {
			this.convertBranchToMarkovMenuItem.setEnabled(convertToMarkov);
		} else {
			this.convertBranchToMarkovMenuItem.setEnabled(false);
		}

		this.convertBranchToMarkovMenuItem.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.controlDeleteMenuItem.setEnabled(cutBranchAction);
		// Relabels the shared Control Delete item for this view; the architecture update sets its
		// own text.
		this.controlDeleteMenuItem.setText("Delete Branch");
		this.controlDeleteMenuItem.setVisible(true);
		this.cutMenuItem.setEnabled(cutBranchAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutBranchAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.moveRightMenuItem.setEnabled(moveHorizontalAction);
		this.moveRightMenuItem.setVisible(true);
		this.moveLeftMenuItem.setEnabled(moveHorizontalAction);
		this.moveLeftMenuItem.setVisible(true);
		this.moveUpMenuItem.setEnabled(moveUpAction);
		this.moveUpMenuItem.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.addTreeBasicEventMenuItem.setEnabled(addTreeBasicEventAction);
		this.floatingMembersWindow.addGateMenuItem.setEnabled(addGateAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.controlDeleteMenuItem.setEnabled(cutBranchAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutBranchAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
		this.floatingMembersWindow.moveRightMenuItem.setEnabled(moveHorizontalAction);
		this.floatingMembersWindow.moveLeftMenuItem.setEnabled(moveHorizontalAction);
		this.floatingMembersWindow.moveUpMenuItem.setEnabled(moveUpAction);
	}

	/**
	 * Edit state for a Markov model: edges, states, state adjustment and import of Markov chains
	 * join the common set. selectAction drives both horizontal moves, while up and down have flags
	 * of their own. The Edit menu is always enabled here.
	 */
	public void updateEditMenuMarkov(boolean undoAction, boolean redoAction, boolean addEdgeAction, boolean addStateAction, boolean adjustStatesAction, boolean importMarkovChainsAction, boolean cutAction, boolean copyAction, boolean pasteAction, boolean selectAction, boolean moveUpAction, boolean moveDownAction) {
		this.editMenu.setEnabled(true);
		this.editButtonsSeparator.setVisible(true);
		this.undoMenuItem.setEnabled(undoAction);
		this.undoMenuItem.setVisible(true);
		this.undoButton.setEnabled(undoAction);
		this.undoButton.setVisible(true);
		this.redoMenuItem.setEnabled(redoAction);
		this.redoMenuItem.setVisible(true);
		this.redoButton.setEnabled(redoAction);
		this.redoButton.setVisible(true);
		this.addEdgeMenuItem.setEnabled(addEdgeAction);
		this.addEdgeMenuItem.setVisible(true);
		this.addEdgeButton.setEnabled(addEdgeAction);
		this.addEdgeButton.setVisible(true);
		this.addStateMenuItem.setEnabled(addStateAction);
		this.addStateMenuItem.setVisible(true);
		this.addStateButton.setEnabled(addStateAction);
		this.addStateButton.setVisible(true);
		this.adjustStatesMenuItem.setEnabled(adjustStatesAction);
		this.adjustStatesMenuItem.setVisible(true);
		this.importMarkovChainsMenuItem.setEnabled(importMarkovChainsAction);
		this.importMarkovChainsMenuItem.setVisible(true);
		this.deleteMenuItem.setEnabled(cutAction);
		this.deleteMenuItem.setVisible(true);
		this.deleteEventButton.setEnabled(cutAction);
		this.deleteEventButton.setVisible(true);
		this.cutMenuItem.setEnabled(cutAction);
		this.cutMenuItem.setVisible(true);
		this.cutButton.setEnabled(cutAction);
		this.cutButton.setVisible(true);
		this.pasteMenuItem.setEnabled(pasteAction);
		this.pasteMenuItem.setVisible(true);
		this.pasteButton.setEnabled(pasteAction);
		this.pasteButton.setVisible(true);
		this.copyMenuItem.setEnabled(copyAction);
		this.copyMenuItem.setVisible(true);
		this.copyButton.setEnabled(copyAction);
		this.copyButton.setVisible(true);
		this.moveRightMenuItem.setEnabled(selectAction);
		this.moveRightMenuItem.setVisible(true);
		this.moveLeftMenuItem.setEnabled(selectAction);
		this.moveLeftMenuItem.setVisible(true);
		this.moveUpMenuItem.setEnabled(moveUpAction);
		this.moveUpMenuItem.setVisible(true);
		this.moveDownMenuItem.setEnabled(moveDownAction);
		this.moveDownMenuItem.setVisible(true);
		this.floatingMembersWindow.undoMenuItem.setEnabled(undoAction);
		this.floatingMembersWindow.redoMenuItem.setEnabled(redoAction);
		this.floatingMembersWindow.addEdgeMenuItem.setEnabled(addEdgeAction);
		this.floatingMembersWindow.addStateMenuItem.setEnabled(addStateAction);
		this.floatingMembersWindow.deleteMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.cutMenuItem.setEnabled(cutAction);
		this.floatingMembersWindow.pasteMenuItem.setEnabled(pasteAction);
		this.floatingMembersWindow.copyMenuItem.setEnabled(copyAction);
		this.floatingMembersWindow.moveRightMenuItem.setEnabled(selectAction);
		this.floatingMembersWindow.moveLeftMenuItem.setEnabled(selectAction);
		this.floatingMembersWindow.moveUpMenuItem.setEnabled(moveUpAction);
		this.floatingMembersWindow.moveDownMenuItem.setEnabled(moveDownAction);
	}

	/**
	 * With all true and a license object present, enables the Export menu and the two report items
	 * and leaves every other export item as it was; with all false the whole menu is disabled.
	 * With all true and no license nothing changes.
	 */
	public void updateExportMenu(boolean all) {
		if (all) {
			if (Presenter.getLicense() != null) {
				this.exportMenu.setEnabled(true);
				this.createReportMenuItem.setEnabled(true);
				this.updateReportMenuItem.setEnabled(true);
			}
		} else {
			this.exportMenu.setEnabled(false);
		}

	}

	/**
	 * Export state for a component, applied only when the component license check passes;
	 * otherwise nothing changes and the menu keeps its earlier state. Here exportCSV gates Export
	 * Transient Values, not a CSV list.
	 */
	public void updateExportMenuComponent(boolean allExports, boolean exportCSV) {
		if (Presenter.isCompLic()) {
			this.exportMenu.setEnabled(true);
			this.createReportMenuItem.setEnabled(true);
			this.updateReportMenuItem.setEnabled(true);
			this.exportPNGMenuItem.setEnabled(allExports);
			this.exportDOCXMenuItem.setEnabled(allExports);
			this.exportSVGMenuItem.setEnabled(allExports);
			this.exportAllPNGMenuItem.setEnabled(allExports);
			this.exportAllSVGMenuItem.setEnabled(allExports);
			this.exportTransientMenuItem.setEnabled(exportCSV);
		}

	}

	/**
	 * Same pattern for event trees, gated by the event tree license; exportCSV gates the basic
	 * events list.
	 */
	public void updateExportMenuEventTree(boolean allExports, boolean exportCSV) {
		if (Presenter.isETLic()) {
			this.exportMenu.setEnabled(true);
			this.createReportMenuItem.setEnabled(true);
			this.updateReportMenuItem.setEnabled(true);
			this.exportPNGMenuItem.setEnabled(allExports);
			this.exportDOCXMenuItem.setEnabled(allExports);
			this.exportSVGMenuItem.setEnabled(allExports);
			this.exportAllPNGMenuItem.setEnabled(allExports);
			this.exportAllSVGMenuItem.setEnabled(allExports);
			this.exportBasicEventsListMenuItem.setEnabled(exportCSV);
		}

	}

	/**
	 * Architecture exports have no license test: the menu and report items are enabled on every
	 * call, and exportCSV gates the basic events list.
	 */
	public void updateExportMenuArchitecture(boolean allExports, boolean exportCSV) {
		this.exportMenu.setEnabled(true);
		this.createReportMenuItem.setEnabled(true);
		this.updateReportMenuItem.setEnabled(true);
		this.exportPNGMenuItem.setEnabled(allExports);
		this.exportDOCXMenuItem.setEnabled(allExports);
		this.exportSVGMenuItem.setEnabled(allExports);
		this.exportAllPNGMenuItem.setEnabled(allExports);
		this.exportAllSVGMenuItem.setEnabled(allExports);
		this.exportBasicEventsListMenuItem.setEnabled(exportCSV);
	}

	/**
	 * Graphic, report, final fault tree, transient and Markov chain exports depend on the fault
	 * tree license. The basic events list is set from exportCSV even without it, but the Export
	 * menu is then enabled only if something else enabled it.
	 */
	public void updateExportMenuFaultTree(boolean allExports, boolean exportFaultTree, boolean transient0, boolean exportCSV, boolean exportMarkov) {
		if (Presenter.isFTLic()) {
			this.exportMenu.setEnabled(true);
			this.createReportMenuItem.setEnabled(true);
			this.updateReportMenuItem.setEnabled(true);
			this.exportPNGMenuItem.setEnabled(allExports);
			this.exportDOCXMenuItem.setEnabled(allExports);
			this.exportSVGMenuItem.setEnabled(allExports);
			this.exportAllPNGMenuItem.setEnabled(allExports);
			this.exportAllSVGMenuItem.setEnabled(allExports);
			this.exportFinalFaultTreeMenuItem.setEnabled(exportFaultTree);
			this.exportTransientMenuItem.setEnabled(transient0);
			this.exportMarkovChainsMenuItem.setEnabled(exportMarkov);
		}

		this.exportBasicEventsListMenuItem.setEnabled(exportCSV);
	}

	/**
	 * Markov model exports, all gated by the Markov model license. Once the license passes, the
	 * states-and-edges list is enabled whatever the flags say.
	 */
	public void updateExportMenuMarkov(boolean allExports, boolean exportTransientValues, boolean exportCSV, boolean exportMarkovModel, boolean exportMarkovChains) {
		if (Presenter.isMMLic()) {
			this.exportMenu.setEnabled(true);
			this.createReportMenuItem.setEnabled(true);
			this.updateReportMenuItem.setEnabled(true);
			this.exportPNGMenuItem.setEnabled(allExports);
			this.exportDOCXMenuItem.setEnabled(allExports);
			this.exportSVGMenuItem.setEnabled(allExports);
			this.exportAllPNGMenuItem.setEnabled(allExports);
			this.exportAllSVGMenuItem.setEnabled(allExports);
			this.exportStatesAndEdgesMenuItem.setEnabled(true);
			this.exportFinalMarkovModelMenuItem.setEnabled(exportMarkovModel);
			this.exportMarkovChainsMenuItem.setEnabled(exportMarkovChains);
			this.exportTransientMenuItem.setEnabled(exportTransientValues);
			this.exportBasicEventsListMenuItem.setEnabled(exportCSV);
		}
	}

	/**
	 * Library view exports. With a license object present, the report items are enabled, and both
	 * the Export menu and the basic events list end up following onlyUsedEvents, because the
	 * second call on the menu overrides the first.
	 */
	public void updateExportMenuLib(boolean onlyUsedEvents) {
		if (Presenter.getLicense() != null) {
			this.exportMenu.setEnabled(true);
			this.createReportMenuItem.setEnabled(true);
			this.updateReportMenuItem.setEnabled(true);
			this.exportMenu.setEnabled(onlyUsedEvents);
			this.exportBasicEventsListMenuItem.setEnabled(onlyUsedEvents);
		}

	}

	/**
	 * Generic basic event controls in the Library menu, the toolbar and the floating Edit menu.
	 * The Library menu is enabled when any of the three flags is true, overriding updateLibMenu if
	 * this runs later. Rename and move share one flag.
	 */
	public void updateGBEMenu(boolean newGBEAction, boolean renameMoveGBEAction, boolean copyGBEAction) {
		this.libraryMenu.setEnabled(newGBEAction || renameMoveGBEAction || copyGBEAction);
		// The separator is shown even when every GBE button is disabled, so the group stays set
		// apart on the toolbar.
		this.gbeButtonsSeparator.setVisible(true);
		this.newGBEMenuItem.setEnabled(newGBEAction);
		this.floatingMembersWindow.createGBEMenuItem.setEnabled(newGBEAction);
		this.newGBEButton.setEnabled(newGBEAction);
		this.newGBEButton.setVisible(true);
		this.renameGBEMenuItem.setEnabled(renameMoveGBEAction);
		this.floatingMembersWindow.createGBEMenuItem.setEnabled(renameMoveGBEAction);
		this.renameGBEButton.setEnabled(renameMoveGBEAction);
		this.renameGBEButton.setVisible(true);
		this.moveGBEMenuItem.setEnabled(renameMoveGBEAction);
		this.duplicateGBEMenuItem.setEnabled(copyGBEAction);
		this.copyGBEButton.setEnabled(copyGBEAction);
		this.copyGBEButton.setVisible(true);
	}

	/**
	 * Calculate state for a component model: model values, importances, transient chart and
	 * component chart. The menu is enabled when the model, importance or chart flag is true.
	 */
	public void updateCalcMenuComponent(boolean calcModelAction, boolean calcImportanceAction, boolean showChartAction, boolean showComponentChartAction) {
		this.calculateMenu.setEnabled(calcModelAction || calcImportanceAction || showChartAction);
		this.calcModelMenuItem.setEnabled(calcModelAction);
		// The floating window has a single calculate item, which follows the model calculation
		// flag in every updateCalcMenu* method.
		this.floatingMembersWindow.calculateMenuItem.setEnabled(calcModelAction);
		this.calcModelButton.setEnabled(calcModelAction);
		this.calcModelButton.setVisible(true);
		this.calcImportanceMenuItem.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setVisible(true);
		this.showChartMenuItem.setEnabled(showChartAction);
		this.showChartButton.setEnabled(showChartAction);
		this.showChartButton.setVisible(true);
		this.showComponentChartMenuItem.setEnabled(showComponentChartAction);
		this.showComponentChartButton.setEnabled(showComponentChartAction);
		this.showComponentChartButton.setVisible(true);
	}

	/**
	 * Event trees only offer model calculation, so the menu's enabled state is that one flag, and
	 * the importance, chart and cut-set controls keep whatever state they had.
	 */
	public void updateCalcMenuEventTree(boolean calcModelAction) {
		this.calculateMenu.setEnabled(calcModelAction);
		this.calcModelMenuItem.setEnabled(calcModelAction);
		this.floatingMembersWindow.calculateMenuItem.setEnabled(calcModelAction);
		this.calcModelButton.setEnabled(calcModelAction);
		this.calcModelButton.setVisible(true);
	}

	/**
	 * Fault trees add the SiRF rule check and prime implicants (minimal cut sets), each with its
	 * own flag; the menu is enabled when any of the five flags is true.
	 */
	public void updateCalcMenuFaultTree(boolean calcModelAction, boolean setR1Action, boolean calcImportanceAction, boolean showChartAction, boolean determinePrimeImplicants) {
		this.calculateMenu.setEnabled(calcModelAction || calcImportanceAction || setR1Action || showChartAction || determinePrimeImplicants);
		this.calcModelMenuItem.setEnabled(calcModelAction);
		this.floatingMembersWindow.calculateMenuItem.setEnabled(calcModelAction);
		this.calcModelButton.setEnabled(calcModelAction);
		this.calcModelButton.setVisible(true);
		this.calcImportanceMenuItem.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setVisible(true);
		this.checkSirfMenuItem.setEnabled(setR1Action);
		this.showChartMenuItem.setEnabled(showChartAction);
		this.showChartButton.setEnabled(showChartAction);
		this.showChartButton.setVisible(true);
		this.determineMinimalCutsetsMenuItem.setEnabled(determinePrimeImplicants);
		this.showCutsetsButton.setEnabled(determinePrimeImplicants);
		this.showCutsetsButton.setVisible(true);
	}

	/**
	 * Markov models offer model values, importances and the chart; the menu is enabled when any of
	 * the three is allowed.
	 */
	public void updateCalcMenuMarkov(boolean calcModelAction, boolean calcImportanceAction, boolean showChartAction) {
		this.calculateMenu.setEnabled(calcModelAction || calcImportanceAction || showChartAction);
		this.floatingMembersWindow.calculateMenuItem.setEnabled(calcModelAction);
		this.calcModelMenuItem.setEnabled(calcModelAction);
		this.calcModelButton.setEnabled(calcModelAction);
		this.calcModelButton.setVisible(true);
		this.calcImportanceMenuItem.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setEnabled(calcImportanceAction);
		this.calcImportanceButton.setVisible(true);
		this.showChartMenuItem.setEnabled(showChartAction);
		this.showChartButton.setEnabled(showChartAction);
		this.showChartButton.setVisible(true);
	}

	/**
	 * Enables or disables the zoom controls from the flag and syncs the radio selection to the
	 * active presenter's zoom in whole percent. Only the eight preset values match an item; any
	 * other zoom selects 100%. Example: 1.1 rounds to 110 and selects 100%, 0.7499 rounds to 75
	 * and selects 75%. With no active presenter or a non-model presenter the selection is left as
	 * it is.
	 */
	public void updateZoomMenu(boolean presenter) {
		this.zoomMenu.setEnabled(presenter);
		this.zoomSeparator.setVisible(true);
		this.zoomInButton.setEnabled(presenter);
		this.zoomInButton.setVisible(true);
		this.zoomOutButton.setEnabled(presenter);
		this.zoomOutButton.setVisible(true);
		if (Presenter.getActivePresenter() != null) {
			if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
				double zoom = ((ProjectModelPresenter)Presenter.getActivePresenter()).getZoom();
				// Rounding before the int cast lets floating-point values just below a preset,
				// such as 0.4999, still match it.
				switch((int)Math.round(zoom * 100.0D)) {
				case 25:
					// Selecting through the group changes only the radio state; no action event is
					// fired, so the item's listener does not set the zoom again.
					this.zoomButtonGroup.setSelected(this.zoom25RadioItem.getModel(), true);
					break;
				case 50:
					this.zoomButtonGroup.setSelected(this.zoom50RadioItem.getModel(), true);
					break;
				case 75:
					this.zoomButtonGroup.setSelected(this.zoom75RadioItem.getModel(), true);
					break;
				case 100:
					this.zoomButtonGroup.setSelected(this.zoom100RadioItem.getModel(), true);
					break;
				case 125:
					this.zoomButtonGroup.setSelected(this.zoom125RadioItem.getModel(), true);
					break;
				case 150:
					this.zoomButtonGroup.setSelected(this.zoom150RadioItem.getModel(), true);
					break;
				case 175:
					this.zoomButtonGroup.setSelected(this.zoom175RadioItem.getModel(), true);
					break;
				case 200:
					this.zoomButtonGroup.setSelected(this.zoom200RadioItem.getModel(), true);
					break;
				default:
					this.zoomButtonGroup.setSelected(this.zoom100RadioItem.getModel(), true);
				}
			}
		}
	}

	/**
	 * Creates every control first, then configures each one and adds it to its menu, popup or
	 * toolbar; the add order is the on-screen order. Each listener forwards to one of the handler
	 * methods below or to Presenter. disableAll and hideAllToolbar walk these same containers, so
	 * a control added here is covered by them automatically. The frame is packed at the end.
	 */
	private void initComponents() {
		this.zoomButtonGroup = new ButtonGroup();
		this.packagePopupMenu = new JPopupMenu();
		this.createModelPackageItem = new JMenuItem();
		this.addExistingModelPackageItem = new JMenuItem();
		this.renamePackageItem = new JMenuItem();
		this.removePackageItem = new JMenuItem();
		this.modelPopupMenu = new JPopupMenu();
		this.removeModelPopupItem = new JMenuItem();
		this.renameModelPopupItem = new JMenuItem();
		this.moveModelPopupItem = new JMenuItem();
		this.duplicateModelPopupItem = new JMenuItem();
		this.projectPopupMenu = new JPopupMenu();
		this.projectPropertiesPopupItem = new JMenuItem();
		this.createPackagePopupItem = new JMenuItem();
		this.importPackagePopupItem = new JMenuItem();
		this.createModelProjectItem = new JMenuItem();
		this.addExistingModelProjectItem = new JMenuItem();
		// The main panel holds the toolbar and the main split; the status panel goes directly into
		// the content pane.
		this.mainPanel = new JPanel();
		this.toolBar = new JToolBar();
		this.openProjectButton = new JButton();
		this.saveButton = new JButton();
		this.saveAllButton = new JButton();
		this.projectPropertiesButton = new JButton();
		this.newModelButton = new JButton();
		this.addModelButton = new JButton();
		this.openSymbolEditorButton = new JButton();
		this.editButtonsSeparator = new javax.swing.JToolBar.Separator();
		this.selectModeToggleButton = new JToggleButton();
		this.addComponentToggleButton = new JToggleButton();
		this.netModeToggleButton = new JToggleButton();
		this.undoButton = new JButton();
		this.redoButton = new JButton();
		this.addConditionButton = new JButton();
		this.addCaseButton = new JButton();
		this.createDamageButton = new JButton();
		this.addBlockSerialButton = new JButton();
		this.addBlockParallelButton = new JButton();
		this.addBasicEventButton = new JButton();
		this.addGateButton = new JButton();
		this.convertToGateButton = new JButton();
		this.addEdgeButton = new JButton();
		this.addStateButton = new JButton();
		this.deleteEventButton = new JButton();
		this.cutButton = new JButton();
		this.copyButton = new JButton();
		this.pasteButton = new JButton();
		this.gbeButtonsSeparator = new javax.swing.JToolBar.Separator();
		this.newGBEButton = new JButton();
		this.renameGBEButton = new JButton();
		this.copyGBEButton = new JButton();
		this.zoomSeparator = new javax.swing.JToolBar.Separator();
		this.zoomInButton = new JButton();
		this.zoomOutButton = new JButton();
		this.calcModelButton = new JButton();
		this.calcImportanceButton = new JButton();
		this.showChartButton = new JButton();
		this.showComponentChartButton = new JButton();
		this.showCutsetsButton = new JButton();
		this.dataSplitPane = new JSplitPane();
		this.propertiesScrollPane = new JScrollPane();
		this.graphAndOutputSplitPane = new JSplitPane();
		this.outputScrollPane = new JScrollPane();
		this.statusPanel = new JPanel();
		this.languageLabel = new JLabel();
		// Static field assignment: every construction replaces the label that setStatusText writes
		// to.
		statusLabel = new JLabel();
		this.menuBar = new JMenuBar();
		this.fileMenu = new JMenu();
		this.newProjectMenuItem = new JMenuItem();
		this.openProjectMenuItem = new JMenuItem();
		this.closeProjectMenuItem = new JMenuItem();
		this.fileSeparator1 = new javax.swing.JPopupMenu.Separator();
		this.projectPropertiesMenuItem = new JMenuItem();
		this.openSymbolEditorMenuItem = new JMenuItem();
		this.fileSeparator2 = new javax.swing.JPopupMenu.Separator();
		this.createPackageMenuItem = new JMenuItem();
		this.importPackageMenuItem = new JMenuItem();
		this.fileSeparator3 = new javax.swing.JPopupMenu.Separator();
		this.createNewModelMenuItem = new JMenuItem();
		this.addExistingModelMenuItem = new JMenuItem();
		this.removeModelMenuItem = new JMenuItem();
		this.renameModelMenuItem = new JMenuItem();
		this.moveModelMenuItem = new JMenuItem();
		this.duplicateModelMenuItem = new JMenuItem();
		this.fileSeparator4 = new javax.swing.JPopupMenu.Separator();
		this.saveMenuItem = new JMenuItem();
		this.saveAllMenuItem = new JMenuItem();
		this.fileSeparator5 = new javax.swing.JPopupMenu.Separator();
		this.recentProject1MenuItem = new JMenuItem();
		this.recentProject2MenuItem = new JMenuItem();
		this.recentProject3MenuItem = new JMenuItem();
		this.recentProject4MenuItem = new JMenuItem();
		this.recentProject5MenuItem = new JMenuItem();
		this.fileSeparator6 = new javax.swing.JPopupMenu.Separator();
		this.exitMenuItem = new JMenuItem();
		this.editMenu = new JMenu();
		this.undoMenuItem = new JMenuItem();
		this.redoMenuItem = new JMenuItem();
		this.editSeparator1 = new javax.swing.JPopupMenu.Separator();
		this.addConditionMenuItem = new JMenuItem();
		this.addCaseMenuItem = new JMenuItem();
		this.newDamageMenuItem = new JMenuItem();
		this.selectModeMenuItem = new JMenuItem();
		this.addComponentModeMenuItem = new JMenuItem();
		this.selectDrawNetModeMenuItem = new JMenuItem();
		this.convertToFaultTreeMenuItem = new JMenuItem();
		this.addFailureModeMenuItem = new JMenuItem();
		this.addBlockSerialMenuItem = new JMenuItem();
		this.addBlockParallelMenuItem = new JMenuItem();
		this.addTreeBasicEventMenuItem = new JMenuItem();
		this.addGateMenuItem = new JMenuItem();
		this.convertToTransferInMenuItem = new JMenuItem();
		this.convertToGateMenuItem = new JMenuItem();
		this.convertToSubtreeMenuItem = new JMenuItem();
		this.convertRBDToFaultTreeMenuItem = new JMenuItem();
		this.convertRBDToMarkovMenuItem = new JMenuItem();
		this.convertFaultTreeToRBDMenuItem = new JMenuItem();
		this.convertBranchToMarkovMenuItem = new JMenuItem();
		this.importMarkovChainsMenuItem = new JMenuItem();
		this.addEdgeMenuItem = new JMenuItem();
		this.addStateMenuItem = new JMenuItem();
		this.adjustStatesMenuItem = new JMenuItem();
		this.deleteMenuItem = new JMenuItem();
		this.controlDeleteMenuItem = new JMenuItem();
		this.editSeparator2 = new javax.swing.JPopupMenu.Separator();
		this.cutMenuItem = new JMenuItem();
		this.copyMenuItem = new JMenuItem();
		this.pasteMenuItem = new JMenuItem();
		this.pasteSerialMenuItem = new JMenuItem();
		this.pasteParallelMenuItem = new JMenuItem();
		this.editSeparator3 = new javax.swing.JPopupMenu.Separator();
		this.moveLeftMenuItem = new JMenuItem();
		this.moveRightMenuItem = new JMenuItem();
		this.moveUpMenuItem = new JMenuItem();
		this.moveDownMenuItem = new JMenuItem();
		this.libraryMenu = new JMenu();
		this.newGBEMenuItem = new JMenuItem();
		this.renameGBEMenuItem = new JMenuItem();
		this.moveGBEMenuItem = new JMenuItem();
		this.duplicateGBEMenuItem = new JMenuItem();
		this.removeUnusedGBEsMenuItem = new JMenuItem();
		this.importLibMenuItem = new JMenuItem();
		this.exportCSVMenuItem = new JMenuItem();
		this.zoomMenu = new JMenu();
		this.zoom25RadioItem = new JRadioButtonMenuItem();
		this.zoom50RadioItem = new JRadioButtonMenuItem();
		this.zoom75RadioItem = new JRadioButtonMenuItem();
		this.zoom100RadioItem = new JRadioButtonMenuItem();
		this.zoom125RadioItem = new JRadioButtonMenuItem();
		this.zoom150RadioItem = new JRadioButtonMenuItem();
		this.zoom175RadioItem = new JRadioButtonMenuItem();
		this.zoom200RadioItem = new JRadioButtonMenuItem();
		this.calculateMenu = new JMenu();
		this.calcModelMenuItem = new JMenuItem();
		this.calcImportanceMenuItem = new JMenuItem();
		this.determineMinimalCutsetsMenuItem = new JMenuItem();
		this.checkSirfMenuItem = new JMenuItem();
		this.showChartMenuItem = new JMenuItem();
		this.showComponentChartMenuItem = new JMenuItem();
		this.exportMenu = new JMenu();
		this.createReportMenuItem = new JMenuItem();
		this.updateReportMenuItem = new JMenuItem();
		this.exportPNGMenuItem = new JMenuItem();
		this.exportDOCXMenuItem = new JMenuItem();
		this.exportSVGMenuItem = new JMenuItem();
		this.exportAllPNGMenuItem = new JMenuItem();
		this.exportAllSVGMenuItem = new JMenuItem();
		this.exportSeparatorA = new javax.swing.JPopupMenu.Separator();
		this.exportBasicEventsListMenuItem = new JMenuItem();
		this.exportTransientMenuItem = new JMenuItem();
		this.exportSeparatorB = new javax.swing.JPopupMenu.Separator();
		this.exportFinalFaultTreeMenuItem = new JMenuItem();
		this.exportMarkovChainsMenuItem = new JMenuItem();
		this.exportSeparatorC = new javax.swing.JPopupMenu.Separator();
		this.exportStatesAndEdgesMenuItem = new JMenuItem();
		this.exportFinalMarkovModelMenuItem = new JMenuItem();
		this.helpMenu = new JMenu();
		this.helpMenuItem = new JMenuItem();
		this.setLookAndFeelMenuItem = new JMenuItem();
		this.setLicenseFileMenuItem = new JMenuItem();
		this.aboutMenuItem = new JMenuItem();
		// Package popup items act on selectedPackageName; like nearly every command they clear the
		// output first. Icons here use absolute resource paths starting at /view, unlike the
		// constructor's relative lookup.
		this.createModelPackageItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDiagram16.png")));
		this.createModelPackageItem.setText("Create new Model");
		this.createModelPackageItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.newModel(MainWindow.this.selectedPackageName);
			}
		});
		this.packagePopupMenu.add(this.createModelPackageItem);
		this.addExistingModelPackageItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addDiagram16.png")));
		this.addExistingModelPackageItem.setText("Add existing Model");
		this.addExistingModelPackageItem.setName("");
		this.addExistingModelPackageItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.addModel(MainWindow.this.selectedPackageName);
			}
		});
		this.packagePopupMenu.add(this.addExistingModelPackageItem);
		this.renamePackageItem.setText("Rename package");
		this.renamePackageItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.renamePackage(MainWindow.this.selectedPackageName);
			}
		});
		this.packagePopupMenu.add(this.renamePackageItem);
		this.removePackageItem.setText("Remove Package");
		this.removePackageItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.removePackage(MainWindow.this.selectedPackageName);
			}
		});
		this.packagePopupMenu.add(this.removePackageItem);
		this.removeModelPopupItem.setText("Remove Model");
		// Model popup items pass selectedModelPresenter as stored last; if nothing stored one,
		// Presenter receives null.
		this.removeModelPopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.removeModel(MainWindow.this.selectedModelPresenter);
			}
		});
		this.modelPopupMenu.add(this.removeModelPopupItem);
		this.renameModelPopupItem.setText("Rename Model");
		this.renameModelPopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.renameModel(MainWindow.this.selectedModelPresenter);
			}
		});
		this.modelPopupMenu.add(this.renameModelPopupItem);
		this.moveModelPopupItem.setText("Move Model");
		this.moveModelPopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.moveModel(MainWindow.this.selectedModelPresenter);
			}
		});
		this.modelPopupMenu.add(this.moveModelPopupItem);
		this.duplicateModelPopupItem.setText("Duplicate Model");
		this.duplicateModelPopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				TextOutput.clearAll();
				Presenter.duplicateModel(MainWindow.this.selectedModelPresenter);
			}
		});
		this.modelPopupMenu.add(this.duplicateModelPopupItem);
		// Key code 80 with modifier 2 (InputEvent.CTRL_MASK) is Ctrl+P; the File menu's Project
		// Properties item has no shortcut.
		this.projectPropertiesPopupItem.setAccelerator(KeyStroke.getKeyStroke(80, 2));
		this.projectPropertiesPopupItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/projectProperties16.png")));
		this.projectPropertiesPopupItem.setText("Project Properties");
		this.projectPropertiesPopupItem.setName("fileMenuProjectProperties");
		this.projectPropertiesPopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.editProjectPropertiesAction(evt);
			}
		});
		// Project popup items reuse the File menu handlers, so they pass null as the package
		// instead of selectedPackageName.
		this.projectPopupMenu.add(this.projectPropertiesPopupItem);
		this.createPackagePopupItem.setText("Create new Package");
		this.createPackagePopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newPackageAction(evt);
			}
		});
		this.projectPopupMenu.add(this.createPackagePopupItem);
		this.importPackagePopupItem.setText("Import Package");
		this.importPackagePopupItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.importPackageAction(evt);
			}
		});
		this.projectPopupMenu.add(this.importPackagePopupItem);
		this.createModelProjectItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDiagram16.png")));
		this.createModelProjectItem.setText("Create new Model");
		this.createModelProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newModelFromMenuAction(evt);
			}
		});
		this.projectPopupMenu.add(this.createModelProjectItem);
		this.addExistingModelProjectItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addDiagram16.png")));
		this.addExistingModelProjectItem.setText("Add existing Model");
		this.addExistingModelProjectItem.setName("");
		this.addExistingModelProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addModelFromMenuAction(evt);
			}
		});
		this.projectPopupMenu.add(this.addExistingModelProjectItem);
		// 0 is DO_NOTHING_ON_CLOSE, so the close button only triggers WindowEventHandler.
		this.setDefaultCloseOperation(0);
		// Gaps of 2 pixels between the main panel and the status panel.
		this.getContentPane().setLayout(new BorderLayout(2, 2));
		this.mainPanel.setLayout(new BorderLayout());
		this.toolBar.setRollover(true);
		this.toolBar.setName("toolBar");
		// Clicking the toolbar does not run the InputVerifier of the component that currently has
		// focus.
		this.toolBar.setVerifyInputWhenFocusTarget(false);
		// Toolbar buttons share one pattern: icon, tooltip, not focusable so a click leaves
		// keyboard focus in the model view, and text centred under the icon (0 is CENTER, 3 is
		// BOTTOM). Most start disabled; this one and the select-mode toggle start enabled.
		this.openProjectButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/openProject.png")));
		this.openProjectButton.setToolTipText("close project and open another project");
		this.openProjectButton.setFocusable(false);
		this.openProjectButton.setHorizontalTextPosition(0);
		this.openProjectButton.setName("openProjectButton");
		this.openProjectButton.setVerticalTextPosition(3);
		this.openProjectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Calls the instance handler, which also invalidates this frame.
				MainWindow.this.openProjectAction(evt);
			}
		});
		this.toolBar.add(this.openProjectButton);
		this.saveButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/save.png")));
		// Disabled until updateFileMenu receives saveAction true.
		this.saveButton.setToolTipText("save active model");
		this.saveButton.setEnabled(false);
		this.saveButton.setFocusable(false);
		this.saveButton.setHorizontalTextPosition(0);
		this.saveButton.setName("saveButton");
		this.saveButton.setVerticalTextPosition(3);
		this.saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.saveActiveAction(evt);
			}
		});
		this.toolBar.add(this.saveButton);
		this.saveAllButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/saveAll.png")));
		this.saveAllButton.setToolTipText("save all changed files");
		this.saveAllButton.setEnabled(false);
		this.saveAllButton.setFocusable(false);
		this.saveAllButton.setHorizontalTextPosition(0);
		this.saveAllButton.setName("saveAllButton");
		this.saveAllButton.setVerticalTextPosition(3);
		this.saveAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.saveAllAction(evt);
			}
		});
		this.toolBar.add(this.saveAllButton);
		this.projectPropertiesButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/projectProperties.png")));
		this.projectPropertiesButton.setToolTipText("edit project properties");
		this.projectPropertiesButton.setEnabled(false);
		this.projectPropertiesButton.setFocusable(false);
		this.projectPropertiesButton.setHorizontalTextPosition(0);
		this.projectPropertiesButton.setName("projectPropertiesButton");
		this.projectPropertiesButton.setVerticalTextPosition(3);
		this.projectPropertiesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.editProjectPropertiesAction(evt);
			}
		});
		this.toolBar.add(this.projectPropertiesButton);
		this.newModelButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDiagram.png")));
		this.newModelButton.setToolTipText("create new model");
		this.newModelButton.setEnabled(false);
		this.newModelButton.setFocusable(false);
		this.newModelButton.setHorizontalTextPosition(0);
		this.newModelButton.setName("newModelButton");
		this.newModelButton.setVerticalTextPosition(3);
		this.newModelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newModelAction(evt);
			}
		});
		this.toolBar.add(this.newModelButton);
		this.addModelButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addDiagram.png")));
		this.addModelButton.setToolTipText("add existing model");
		this.addModelButton.setEnabled(false);
		this.addModelButton.setFocusable(false);
		this.addModelButton.setHorizontalTextPosition(0);
		this.addModelButton.setName("addModelButton");
		this.addModelButton.setVerticalTextPosition(3);
		this.addModelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addModelAction(evt);
			}
		});
		this.toolBar.add(this.addModelButton);
		this.openSymbolEditorButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/archSymEditor24.png")));
		this.openSymbolEditorButton.setToolTipText("Open Symbol Editor");
		this.openSymbolEditorButton.setEnabled(false);
		this.openSymbolEditorButton.setFocusable(false);
		this.openSymbolEditorButton.setHorizontalTextPosition(0);
		this.openSymbolEditorButton.setVerticalTextPosition(3);
		this.openSymbolEditorButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openSymbolEditorAction(evt);
			}
		});
		this.toolBar.add(this.openSymbolEditorButton);
		this.editButtonsSeparator.setName("editButtonsSeparator");
		this.toolBar.add(this.editButtonsSeparator);
		// Has no tooltip and starts enabled; updateEditMenuArchitecture later sets its enabled and
		// selected state.
		this.selectModeToggleButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/arch_select24.png")));
		this.selectModeToggleButton.setFocusable(false);
		this.selectModeToggleButton.setHorizontalTextPosition(0);
		this.selectModeToggleButton.setVerticalTextPosition(3);
		// A click flips this toggle's own pressed state before the handler sets the mode; the
		// other two toggles are only unpressed when updateEditMenuArchitecture runs again.
		this.selectModeToggleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setSelectModeAction(evt);
			}
		});
		this.toolBar.add(this.selectModeToggleButton);
		this.addComponentToggleButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addArchComp.png")));
		this.addComponentToggleButton.setToolTipText("add architecture component");
		this.addComponentToggleButton.setEnabled(false);
		this.addComponentToggleButton.setFocusable(false);
		this.addComponentToggleButton.setHorizontalTextPosition(0);
		this.addComponentToggleButton.setVerticalTextPosition(3);
		this.addComponentToggleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setAddComponentModeAction(evt);
			}
		});
		this.toolBar.add(this.addComponentToggleButton);
		this.netModeToggleButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/archNetMode.png")));
		this.netModeToggleButton.setToolTipText("set net draw mode");
		this.netModeToggleButton.setEnabled(false);
		this.netModeToggleButton.setFocusable(false);
		this.netModeToggleButton.setHorizontalTextPosition(0);
		this.netModeToggleButton.setVerticalTextPosition(3);
		this.netModeToggleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setDrawNetModeAction(evt);
			}
		});
		this.toolBar.add(this.netModeToggleButton);
		// Undo and redo tooltips are set later by setUndoToolTip and setRedoToolTip.
		this.undoButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/undo.png")));
		this.undoButton.setEnabled(false);
		this.undoButton.setFocusable(false);
		this.undoButton.setHorizontalTextPosition(0);
		this.undoButton.setName("undoButton");
		this.undoButton.setVerticalTextPosition(3);
		this.undoButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.undoAction(evt);
			}
		});
		this.toolBar.add(this.undoButton);
		this.redoButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/redo.png")));
		this.redoButton.setEnabled(false);
		this.redoButton.setFocusable(false);
		this.redoButton.setHorizontalTextPosition(0);
		this.redoButton.setName("redoButton");
		this.redoButton.setVerticalTextPosition(3);
		this.redoButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.redoAction(evt);
			}
		});
		this.toolBar.add(this.redoButton);
		this.addConditionButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addCondition.png")));
		this.addConditionButton.setToolTipText("add condition");
		this.addConditionButton.setEnabled(false);
		this.addConditionButton.setFocusable(false);
		this.addConditionButton.setHorizontalTextPosition(0);
		this.addConditionButton.setName("addConditionButton");
		this.addConditionButton.setVerticalTextPosition(3);
		this.addConditionButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addConditionAction(evt);
			}
		});
		this.toolBar.add(this.addConditionButton);
		this.addCaseButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addCase.png")));
		this.addCaseButton.setToolTipText("add case");
		this.addCaseButton.setEnabled(false);
		this.addCaseButton.setFocusable(false);
		this.addCaseButton.setHorizontalTextPosition(0);
		this.addCaseButton.setName("addCaseButton");
		this.addCaseButton.setVerticalTextPosition(3);
		this.addCaseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addCaseAction(evt);
			}
		});
		this.toolBar.add(this.addCaseButton);
		this.createDamageButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDamage.png")));
		this.createDamageButton.setToolTipText("create new damage");
		this.createDamageButton.setEnabled(false);
		this.createDamageButton.setFocusable(false);
		this.createDamageButton.setHorizontalTextPosition(0);
		this.createDamageButton.setName("createDamageButton");
		this.createDamageButton.setVerticalTextPosition(3);
		this.createDamageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newGenDamageAction(evt);
			}
		});
		this.toolBar.add(this.createDamageButton);
		this.addBlockSerialButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addBlockSerial.png")));
		this.addBlockSerialButton.setToolTipText("add block serial");
		this.addBlockSerialButton.setEnabled(false);
		this.addBlockSerialButton.setFocusable(false);
		this.addBlockSerialButton.setHorizontalTextPosition(0);
		this.addBlockSerialButton.setName("addBlockSerialButton");
		this.addBlockSerialButton.setVerticalTextPosition(3);
		this.addBlockSerialButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addSerialAction(evt);
			}
		});
		this.toolBar.add(this.addBlockSerialButton);
		this.addBlockParallelButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addBlockParallel.png")));
		this.addBlockParallelButton.setToolTipText("add block parallel");
		this.addBlockParallelButton.setEnabled(false);
		this.addBlockParallelButton.setFocusable(false);
		this.addBlockParallelButton.setHorizontalTextPosition(0);
		this.addBlockParallelButton.setName("addBlockParallelButton");
		this.addBlockParallelButton.setVerticalTextPosition(3);
		this.addBlockParallelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addParallelAction(evt);
			}
		});
		this.toolBar.add(this.addBlockParallelButton);
		// Shared by fault trees and component models; the handler decides at run time which kind
		// of event to add.
		this.addBasicEventButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addTreeBasicEvent.png")));
		this.addBasicEventButton.setToolTipText("add basic event");
		this.addBasicEventButton.setEnabled(false);
		this.addBasicEventButton.setFocusable(false);
		this.addBasicEventButton.setHorizontalTextPosition(0);
		this.addBasicEventButton.setName("addTreeOrCompEventButton");
		this.addBasicEventButton.setVerticalTextPosition(3);
		this.addBasicEventButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addBasicOrWeibullEventAction(evt);
			}
		});
		this.toolBar.add(this.addBasicEventButton);
		this.addGateButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addGate.png")));
		this.addGateButton.setToolTipText("add gate below marked gate");
		this.addGateButton.setEnabled(false);
		this.addGateButton.setFocusable(false);
		this.addGateButton.setHorizontalTextPosition(0);
		this.addGateButton.setName("addGateButton");
		this.addGateButton.setVerticalTextPosition(3);
		this.addGateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addGateAction(evt);
			}
		});
		this.toolBar.add(this.addGateButton);
		this.convertToGateButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/convertToGate.png")));
		this.convertToGateButton.setToolTipText("convert marked basic event to gate");
		this.convertToGateButton.setEnabled(false);
		this.convertToGateButton.setFocusable(false);
		this.convertToGateButton.setHorizontalTextPosition(0);
		this.convertToGateButton.setName("convertToGateButton");
		this.convertToGateButton.setVerticalTextPosition(3);
		this.convertToGateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertToGateAction(evt);
			}
		});
		this.toolBar.add(this.convertToGateButton);
		this.addEdgeButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addEdge.png")));
		this.addEdgeButton.setToolTipText("add edge");
		this.addEdgeButton.setEnabled(false);
		this.addEdgeButton.setFocusable(false);
		this.addEdgeButton.setHorizontalTextPosition(0);
		this.addEdgeButton.setName("addEdgeButton");
		this.addEdgeButton.setVerticalTextPosition(3);
		this.addEdgeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addEdgeAction(evt);
			}
		});
		this.toolBar.add(this.addEdgeButton);
		this.addStateButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addState.png")));
		this.addStateButton.setToolTipText("add state");
		this.addStateButton.setEnabled(false);
		this.addStateButton.setFocusable(false);
		this.addStateButton.setHorizontalTextPosition(0);
		this.addStateButton.setName("addStateButton");
		this.addStateButton.setVerticalTextPosition(3);
		this.addStateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addStateAction(evt);
			}
		});
		this.toolBar.add(this.addStateButton);
		this.deleteEventButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/deleteEvent.png")));
		this.deleteEventButton.setToolTipText("delete marked event or state");
		this.deleteEventButton.setEnabled(false);
		this.deleteEventButton.setFocusable(false);
		this.deleteEventButton.setHorizontalTextPosition(0);
		this.deleteEventButton.setName("deleteEventButton");
		this.deleteEventButton.setVerticalTextPosition(3);
		this.deleteEventButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.deleteAction(evt);
			}
		});
		this.toolBar.add(this.deleteEventButton);
		this.cutButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/cut.png")));
		this.cutButton.setToolTipText("cut event, branch or state");
		this.cutButton.setEnabled(false);
		this.cutButton.setFocusable(false);
		this.cutButton.setHorizontalTextPosition(0);
		this.cutButton.setName("cutButton");
		this.cutButton.setVerticalTextPosition(3);
		this.cutButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.cutAction(evt);
			}
		});
		this.toolBar.add(this.cutButton);
		this.copyButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/copy.png")));
		this.copyButton.setToolTipText("copy event, branch or state");
		this.copyButton.setEnabled(false);
		this.copyButton.setFocusable(false);
		this.copyButton.setHorizontalTextPosition(0);
		this.copyButton.setName("copyButton");
		this.copyButton.setVerticalTextPosition(3);
		this.copyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.copyAction(evt);
			}
		});
		this.toolBar.add(this.copyButton);
		this.pasteButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/paste.png")));
		this.pasteButton.setToolTipText("paste event, branch or state");
		this.pasteButton.setEnabled(false);
		this.pasteButton.setFocusable(false);
		this.pasteButton.setHorizontalTextPosition(0);
		this.pasteButton.setName("pasteButton");
		this.pasteButton.setVerticalTextPosition(3);
		this.pasteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.pasteAction(evt);
			}
		});
		this.toolBar.add(this.pasteButton);
		this.gbeButtonsSeparator.setName("gbeButtonsSeparator");
		this.toolBar.add(this.gbeButtonsSeparator);
		this.newGBEButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/createGBE.png")));
		this.newGBEButton.setToolTipText("create new generic basic event");
		this.newGBEButton.setEnabled(false);
		this.newGBEButton.setFocusable(false);
		this.newGBEButton.setHorizontalTextPosition(0);
		this.newGBEButton.setName("newGBEButton");
		this.newGBEButton.setVerticalTextPosition(3);
		this.newGBEButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.createGBEAction(evt);
			}
		});
		this.toolBar.add(this.newGBEButton);
		this.renameGBEButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/renameGBE.png")));
		this.renameGBEButton.setToolTipText("rename generic basic event");
		this.renameGBEButton.setEnabled(false);
		this.renameGBEButton.setFocusable(false);
		this.renameGBEButton.setHorizontalTextPosition(0);
		this.renameGBEButton.setName("renameGBEButton");
		this.renameGBEButton.setVerticalTextPosition(3);
		this.renameGBEButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.renameGBEAction(evt);
			}
		});
		this.toolBar.add(this.renameGBEButton);
		this.copyGBEButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/copyGBE.png")));
		this.copyGBEButton.setToolTipText("copy generic basic event with new name");
		this.copyGBEButton.setEnabled(false);
		this.copyGBEButton.setFocusable(false);
		this.copyGBEButton.setHorizontalTextPosition(0);
		this.copyGBEButton.setName("copyGBEButton");
		this.copyGBEButton.setVerticalTextPosition(3);
		this.copyGBEButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.duplicateGBEAction(evt);
			}
		});
		this.toolBar.add(this.copyGBEButton);
		this.zoomSeparator.setName("zoomSeparator");
		this.toolBar.add(this.zoomSeparator);
		this.zoomInButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/zoomIn.png")));
		this.zoomInButton.setToolTipText("zoom in");
		this.zoomInButton.setEnabled(false);
		this.zoomInButton.setFocusable(false);
		this.zoomInButton.setHorizontalTextPosition(0);
		this.zoomInButton.setName("zoomInButton");
		this.zoomInButton.setVerticalTextPosition(3);
		this.zoomInButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoomInAction(evt);
			}
		});
		this.toolBar.add(this.zoomInButton);
		this.zoomOutButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/zoomOut.png")));
		this.zoomOutButton.setToolTipText("zoom out");
		this.zoomOutButton.setEnabled(false);
		this.zoomOutButton.setFocusable(false);
		this.zoomOutButton.setHorizontalTextPosition(0);
		this.zoomOutButton.setName("zoomOutButton");
		this.zoomOutButton.setVerticalTextPosition(3);
		this.zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoomOutAction(evt);
			}
		});
		this.toolBar.add(this.zoomOutButton);
		this.calcModelButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/calc.png")));
		this.calcModelButton.setToolTipText("calculate model");
		this.calcModelButton.setEnabled(false);
		this.calcModelButton.setFocusable(false);
		this.calcModelButton.setHorizontalTextPosition(0);
		this.calcModelButton.setName("calcModelButton");
		this.calcModelButton.setVerticalTextPosition(3);
		this.calcModelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Calculation is an instance handler because it also moves this frame's output
				// divider.
				MainWindow.this.calcAction(evt);
			}
		});
		this.toolBar.add(this.calcModelButton);
		this.calcImportanceButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/calcImportance.png")));
		this.calcImportanceButton.setToolTipText("calculate events importances");
		this.calcImportanceButton.setEnabled(false);
		this.calcImportanceButton.setFocusable(false);
		this.calcImportanceButton.setHorizontalTextPosition(0);
		this.calcImportanceButton.setName("calcImportanceButton");
		this.calcImportanceButton.setVerticalTextPosition(3);
		this.calcImportanceButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.calcImportanciesAction(evt);
			}
		});
		this.toolBar.add(this.calcImportanceButton);
		this.showChartButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showChart.png")));
		this.showChartButton.setToolTipText("show chart with transient values");
		this.showChartButton.setEnabled(false);
		this.showChartButton.setFocusable(false);
		this.showChartButton.setHorizontalTextPosition(0);
		this.showChartButton.setName("showChartButton");
		this.showChartButton.setVerticalTextPosition(3);
		this.showChartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.showChartAction(evt);
			}
		});
		this.toolBar.add(this.showChartButton);
		this.showComponentChartButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showComponentChart.png")));
		this.showComponentChartButton.setToolTipText("show chart with component values");
		this.showComponentChartButton.setEnabled(false);
		this.showComponentChartButton.setFocusable(false);
		this.showComponentChartButton.setHorizontalTextPosition(0);
		this.showComponentChartButton.setName("showComponentChartButton");
		this.showComponentChartButton.setVerticalTextPosition(3);
		this.showComponentChartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.createComponentChartAction(evt);
			}
		});
		this.toolBar.add(this.showComponentChartButton);
		this.showCutsetsButton.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showCutsets.png")));
		this.showCutsetsButton.setToolTipText("show prime implicants (minimal cut-sets)");
		this.showCutsetsButton.setEnabled(false);
		this.showCutsetsButton.setFocusable(false);
		this.showCutsetsButton.setHorizontalTextPosition(0);
		this.showCutsetsButton.setName("showCutsetsButton");
		this.showCutsetsButton.setVerticalTextPosition(3);
		this.showCutsetsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.showPrimeImplicantsAction(evt);
			}
		});
		this.toolBar.add(this.showCutsetsButton);
		// "North" places the toolbar above the main split.
		this.mainPanel.add(this.toolBar, "North");
		// Initial left width of 250 pixels; the left-side setters only ever widen from the current
		// position.
		this.dataSplitPane.setDividerLocation(250);
		this.dataSplitPane.setFocusable(false);
		this.dataSplitPane.setName("dataPane");
		this.propertiesScrollPane.setBorder(null);
		this.propertiesScrollPane.setName("propertiesScrollPane");
		// The properties pane is the initial left side until one of the left-side setters replaces
		// it.
		this.dataSplitPane.setLeftComponent(this.propertiesScrollPane);
		// 0 is VERTICAL_SPLIT: model tabs on top, output below. Resize weight 1.0 gives all extra
		// height to the top, so the output pane keeps its size when the frame grows.
		this.graphAndOutputSplitPane.setOrientation(0);
		this.graphAndOutputSplitPane.setResizeWeight(1.0D);
		this.graphAndOutputSplitPane.setFocusable(false);
		this.graphAndOutputSplitPane.setName("graphAndOutputSplitPane");
		// Gives pack() a starting size for the right side before any member tab exists.
		this.graphAndOutputSplitPane.setPreferredSize(new Dimension(400, 400));
		this.outputScrollPane.setFocusable(false);
		this.outputScrollPane.setName("outputScrollPane");
		// The top half is filled in the constructor with the docked member tab pane.
		this.graphAndOutputSplitPane.setBottomComponent(this.outputScrollPane);
		this.dataSplitPane.setRightComponent(this.graphAndOutputSplitPane);
		this.mainPanel.add(this.dataSplitPane, "Center");
		this.getContentPane().add(this.mainPanel, "Center");
		this.statusPanel.setBorder(BorderFactory.createEtchedBorder());
		this.statusPanel.setToolTipText("");
		this.statusPanel.setName("statusPanel");
		this.statusPanel.setLayout(new BorderLayout());
		this.languageLabel.setText("language");
		this.languageLabel.setToolTipText("Language of descriptions");
		// The black line border is why setLanguageText pads the text with spaces.
		this.languageLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.languageLabel.setFocusable(false);
		// 2 is SwingConstants.LEFT.
		this.languageLabel.setHorizontalTextPosition(2);
		this.statusPanel.add(this.languageLabel, "West");
		statusLabel.setText("StatusMessage");
		statusLabel.setAlignmentX(0.5F);
		statusLabel.setFocusable(false);
		statusLabel.setHorizontalTextPosition(2);
		statusLabel.setName("statusMessage");
		this.statusPanel.add(statusLabel, "Center");
		this.getContentPane().add(this.statusPanel, "South");
		this.fileMenu.setText("File");
		this.newProjectMenuItem.setText("New Project");
		this.newProjectMenuItem.setName("fileMenuNewProject");
		this.newProjectMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newProjectAction(evt);
			}
		});
		this.fileMenu.add(this.newProjectMenuItem);
		this.openProjectMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/openProject16.png")));
		this.openProjectMenuItem.setText("Open Project");
		this.openProjectMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.openProjectAction(evt);
			}
		});
		this.fileMenu.add(this.openProjectMenuItem);
		this.closeProjectMenuItem.setText("Close Project");
		// Starts disabled until updateFileMenu passes closeProjectAction true.
		this.closeProjectMenuItem.setEnabled(false);
		this.closeProjectMenuItem.setName("fileMenuCloseProject");
		this.closeProjectMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.closeProjectAction(evt);
			}
		});
		this.fileMenu.add(this.closeProjectMenuItem);
		this.fileMenu.add(this.fileSeparator1);
		this.projectPropertiesMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/projectProperties16.png")));
		this.projectPropertiesMenuItem.setText("Project Properties");
		this.projectPropertiesMenuItem.setEnabled(false);
		this.projectPropertiesMenuItem.setName("fileMenuProjectProperties");
		this.projectPropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.editProjectPropertiesAction(evt);
			}
		});
		this.fileMenu.add(this.projectPropertiesMenuItem);
		this.openSymbolEditorMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/archSymEditor16.PNG")));
		this.openSymbolEditorMenuItem.setText("Open Architecture Symbol Editor");
		this.openSymbolEditorMenuItem.setEnabled(false);
		this.openSymbolEditorMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openSymbolEditorAction(evt);
			}
		});
		this.fileMenu.add(this.openSymbolEditorMenuItem);
		this.fileMenu.add(this.fileSeparator2);
		this.createPackageMenuItem.setText("Create new Package");
		this.createPackageMenuItem.setEnabled(false);
		this.createPackageMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newPackageAction(evt);
			}
		});
		this.fileMenu.add(this.createPackageMenuItem);
		this.importPackageMenuItem.setText("Import Package");
		this.importPackageMenuItem.setEnabled(false);
		this.importPackageMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.importPackageAction(evt);
			}
		});
		this.fileMenu.add(this.importPackageMenuItem);
		this.fileMenu.add(this.fileSeparator3);
		this.createNewModelMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDiagram16.png")));
		this.createNewModelMenuItem.setText("Create new Model");
		this.createNewModelMenuItem.setEnabled(false);
		this.createNewModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newModelFromMenuAction(evt);
			}
		});
		this.fileMenu.add(this.createNewModelMenuItem);
		this.addExistingModelMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addDiagram16.png")));
		this.addExistingModelMenuItem.setText("Add existing Model");
		this.addExistingModelMenuItem.setEnabled(false);
		this.addExistingModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addModelFromMenuAction(evt);
			}
		});
		this.fileMenu.add(this.addExistingModelMenuItem);
		this.removeModelMenuItem.setText("Remove active Model");
		this.removeModelMenuItem.setEnabled(false);
		this.removeModelMenuItem.setName("fileMenuRemoveModel");
		this.removeModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.removeModelAction(evt);
			}
		});
		this.fileMenu.add(this.removeModelMenuItem);
		this.renameModelMenuItem.setText("Rename active Model");
		this.renameModelMenuItem.setEnabled(false);
		this.renameModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.renameModelAction(evt);
			}
		});
		this.fileMenu.add(this.renameModelMenuItem);
		this.moveModelMenuItem.setText("Move active Model");
		this.moveModelMenuItem.setEnabled(false);
		this.moveModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveModelAction(evt);
			}
		});
		this.fileMenu.add(this.moveModelMenuItem);
		this.duplicateModelMenuItem.setText("Duplicate active Model");
		this.duplicateModelMenuItem.setEnabled(false);
		this.duplicateModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.duplicateModelAction(evt);
			}
		});
		this.fileMenu.add(this.duplicateModelMenuItem);
		this.fileSeparator4.setName("jSeparator8");
		this.fileMenu.add(this.fileSeparator4);
		this.saveMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/save16.png")));
		this.saveMenuItem.setText("Save active Member");
		this.saveMenuItem.setEnabled(false);
		this.saveMenuItem.setName("fileMenuSave");
		this.saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.saveActiveAction(evt);
			}
		});
		this.fileMenu.add(this.saveMenuItem);
		// Ctrl+S (83) saves all changed files; Save active Member has no shortcut.
		this.saveAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(83, 2));
		this.saveAllMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/saveAll16.png")));
		this.saveAllMenuItem.setText("Save All");
		this.saveAllMenuItem.setEnabled(false);
		this.saveAllMenuItem.setName("fileMenuSaveAll");
		this.saveAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.saveAllAction(evt);
			}
		});
		this.fileMenu.add(this.saveAllMenuItem);
		this.fileSeparator5.setName("jSeparator2");
		this.fileMenu.add(this.fileSeparator5);
		// Placeholder text, replaced by numbered paths in setOldProjectFiles; each slot starts
		// disabled.
		this.recentProject1MenuItem.setText("oldProject1");
		this.recentProject1MenuItem.setEnabled(false);
		this.recentProject1MenuItem.setName("oldProject1");
		this.recentProject1MenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openRecentProject1Action(evt);
			}
		});
		this.fileMenu.add(this.recentProject1MenuItem);
		this.recentProject2MenuItem.setText("oldProject2");
		this.recentProject2MenuItem.setEnabled(false);
		this.recentProject2MenuItem.setName("oldProject2");
		this.recentProject2MenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openRecentProject2Action(evt);
			}
		});
		this.fileMenu.add(this.recentProject2MenuItem);
		this.recentProject3MenuItem.setText("oldProject3");
		this.recentProject3MenuItem.setEnabled(false);
		this.recentProject3MenuItem.setName("oldProject3");
		this.recentProject3MenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openRecentProject3Action(evt);
			}
		});
		this.fileMenu.add(this.recentProject3MenuItem);
		this.recentProject4MenuItem.setText("oldProject4");
		this.recentProject4MenuItem.setEnabled(false);
		this.recentProject4MenuItem.setName("oldProject4");
		this.recentProject4MenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openRecentProject4Action(evt);
			}
		});
		this.fileMenu.add(this.recentProject4MenuItem);
		this.recentProject5MenuItem.setText("oldProject5");
		this.recentProject5MenuItem.setEnabled(false);
		this.recentProject5MenuItem.setName("oldProject5");
		this.recentProject5MenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.openRecentProject5Action(evt);
			}
		});
		this.fileMenu.add(this.recentProject5MenuItem);
		this.fileSeparator6.setName("jSeparator12");
		this.fileMenu.add(this.fileSeparator6);
		// Ctrl+Q (81).
		this.exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(81, 2));
		this.exitMenuItem.setText("Exit");
		this.exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exitAction(evt);
			}
		});
		this.fileMenu.add(this.exitMenuItem);
		this.menuBar.add(this.fileMenu);
		this.editMenu.setText("Edit");
		this.editMenu.setEnabled(false);
		this.editMenu.setName("editMenu");
		// Ctrl+Z (90) and Ctrl+Y (89); the floating window uses the same keys for its own undo and
		// redo items.
		this.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(90, 2));
		this.undoMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/undo16.png")));
		this.undoMenuItem.setText("Undo");
		this.undoMenuItem.setEnabled(false);
		this.undoMenuItem.setName("editMenuUndo");
		this.undoMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.undoAction(evt);
			}
		});
		this.editMenu.add(this.undoMenuItem);
		this.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(89, 2));
		this.redoMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/redo16.png")));
		this.redoMenuItem.setText("Redo");
		this.redoMenuItem.setEnabled(false);
		this.redoMenuItem.setName("editMenuRedo");
		this.redoMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.redoAction(evt);
			}
		});
		this.editMenu.add(this.redoMenuItem);
		this.editSeparator1.setName("jSeparator5");
		this.editMenu.add(this.editSeparator1);
		this.addConditionMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addCondition16.png")));
		this.addConditionMenuItem.setText("Add Condition");
		this.addConditionMenuItem.setEnabled(false);
		this.addConditionMenuItem.setName("editMenuAddCondition");
		this.addConditionMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addConditionAction(evt);
			}
		});
		this.editMenu.add(this.addConditionMenuItem);
		this.addCaseMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addCase16.png")));
		this.addCaseMenuItem.setText("Add Case");
		this.addCaseMenuItem.setEnabled(false);
		this.addCaseMenuItem.setName("editMenuAddCase");
		this.addCaseMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addCaseAction(evt);
			}
		});
		this.editMenu.add(this.addCaseMenuItem);
		// Ctrl+N (78) is also the shortcut of New Generic Basic Event in the Library menu; which
		// one can act depends on which item the update methods leave enabled.
		this.newDamageMenuItem.setAccelerator(KeyStroke.getKeyStroke(78, 2));
		this.newDamageMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/newDamage16.png")));
		this.newDamageMenuItem.setText("New Damage");
		this.newDamageMenuItem.setEnabled(false);
		this.newDamageMenuItem.setName("editMenuNewDamage");
		this.newDamageMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.newGenDamageAction(evt);
			}
		});
		this.editMenu.add(this.newDamageMenuItem);
		this.selectModeMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/arch_select16.png")));
		this.selectModeMenuItem.setText(" Set Select Mode");
		this.selectModeMenuItem.setEnabled(false);
		this.selectModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setSelectModeAction(evt);
			}
		});
		this.editMenu.add(this.selectModeMenuItem);
		this.addComponentModeMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addArchComp16.png")));
		this.addComponentModeMenuItem.setText("Add Component Mode");
		this.addComponentModeMenuItem.setEnabled(false);
		this.addComponentModeMenuItem.setName("editMenuAddState");
		this.addComponentModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setAddComponentModeAction(evt);
			}
		});
		this.editMenu.add(this.addComponentModeMenuItem);
		this.selectDrawNetModeMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/archNetMode16.png")));
		this.selectDrawNetModeMenuItem.setText("Select Draw Net Mode");
		this.selectDrawNetModeMenuItem.setEnabled(false);
		this.selectDrawNetModeMenuItem.setName("editMenuAddState");
		this.selectDrawNetModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setDrawNetModeAction(evt);
			}
		});
		this.editMenu.add(this.selectDrawNetModeMenuItem);
		this.convertToFaultTreeMenuItem.setText("Convert to Fault Tree");
		this.convertToFaultTreeMenuItem.setEnabled(false);
		this.convertToFaultTreeMenuItem.setName("editMenuConvertToSubtree");
		this.convertToFaultTreeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertArchToFaultTreeAction(evt);
			}
		});
		this.editMenu.add(this.convertToFaultTreeMenuItem);
		// Ctrl+B (66) is shared by several add items (failure mode, serial block, tree basic
		// event, edge); after disableAll, the update method of the active model type enables only
		// its own.
		this.addFailureModeMenuItem.setAccelerator(KeyStroke.getKeyStroke(66, 2));
		this.addFailureModeMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addTreeBasicEvent16.png")));
		this.addFailureModeMenuItem.setText("Add Failure Mode");
		this.addFailureModeMenuItem.setEnabled(false);
		this.addFailureModeMenuItem.setName("editMenuAddComponentEvent");
		this.addFailureModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addWeibullEventAction(evt);
			}
		});
		this.editMenu.add(this.addFailureModeMenuItem);
		this.addBlockSerialMenuItem.setAccelerator(KeyStroke.getKeyStroke(66, 2));
		this.addBlockSerialMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addBlockSerial16.png")));
		this.addBlockSerialMenuItem.setText("Add Block Serial");
		this.addBlockSerialMenuItem.setEnabled(false);
		this.addBlockSerialMenuItem.setName("editMenuAddBlockSerial");
		this.addBlockSerialMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addSerialAction(evt);
			}
		});
		this.editMenu.add(this.addBlockSerialMenuItem);
		// Ctrl+G (71) is shared in the same way by parallel block, gate and state.
		this.addBlockParallelMenuItem.setAccelerator(KeyStroke.getKeyStroke(71, 2));
		this.addBlockParallelMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addBlockParallel16.png")));
		this.addBlockParallelMenuItem.setText("Add Block Parallel");
		this.addBlockParallelMenuItem.setEnabled(false);
		this.addBlockParallelMenuItem.setName("editMenuAddBlockParallel");
		this.addBlockParallelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addParallelAction(evt);
			}
		});
		this.editMenu.add(this.addBlockParallelMenuItem);
		this.addTreeBasicEventMenuItem.setAccelerator(KeyStroke.getKeyStroke(66, 2));
		this.addTreeBasicEventMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addTreeBasicEvent16.png")));
		this.addTreeBasicEventMenuItem.setText("Add Tree Basic Event");
		this.addTreeBasicEventMenuItem.setEnabled(false);
		this.addTreeBasicEventMenuItem.setName("editMenuAddTreeBasicEvent");
		this.addTreeBasicEventMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addTreeBasicEventAction(evt);
			}
		});
		this.editMenu.add(this.addTreeBasicEventMenuItem);
		this.addGateMenuItem.setAccelerator(KeyStroke.getKeyStroke(71, 2));
		this.addGateMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addGate16.png")));
		this.addGateMenuItem.setText("Add Gate");
		this.addGateMenuItem.setEnabled(false);
		this.addGateMenuItem.setName("editMenuAddGate");
		this.addGateMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addGateAction(evt);
			}
		});
		this.editMenu.add(this.addGateMenuItem);
		this.convertToTransferInMenuItem.setText("Convert to Transfer-In");
		this.convertToTransferInMenuItem.setEnabled(false);
		this.convertToTransferInMenuItem.setName("editMenuConvertToTransferIn");
		this.convertToTransferInMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertRBDToTransferInAction(evt);
			}
		});
		this.editMenu.add(this.convertToTransferInMenuItem);
		this.convertToGateMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/convertToGate16.png")));
		this.convertToGateMenuItem.setText("Convert to Gate");
		this.convertToGateMenuItem.setEnabled(false);
		this.convertToGateMenuItem.setName("editMenuConvertToGate");
		this.convertToGateMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertToGateAction(evt);
			}
		});
		this.editMenu.add(this.convertToGateMenuItem);
		this.convertToSubtreeMenuItem.setText("Convert to Subtree");
		this.convertToSubtreeMenuItem.setEnabled(false);
		this.convertToSubtreeMenuItem.setName("editMenuConvertToSubtree");
		this.convertToSubtreeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertToSubtreeAction(evt);
			}
		});
		this.editMenu.add(this.convertToSubtreeMenuItem);
		this.convertRBDToFaultTreeMenuItem.setText("Convert Reliability Block Diagram to Fault Tree");
		this.convertRBDToFaultTreeMenuItem.setEnabled(false);
		this.convertRBDToFaultTreeMenuItem.setName("editMenuConvertRBDToFaultTree");
		this.convertRBDToFaultTreeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertRBDToFaultTreeAction(evt);
			}
		});
		this.editMenu.add(this.convertRBDToFaultTreeMenuItem);
		this.convertRBDToMarkovMenuItem.setText("Convert Reliability Block Diagram to Markov Model");
		this.convertRBDToMarkovMenuItem.setEnabled(false);
		this.convertRBDToMarkovMenuItem.setName("editMenuConvertRBDToMarkovModel");
		this.convertRBDToMarkovMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertRBDToMarkovAction(evt);
			}
		});
		this.editMenu.add(this.convertRBDToMarkovMenuItem);
		this.convertFaultTreeToRBDMenuItem.setText("Convert Fault Tree to Reliability Block Diagram");
		this.convertFaultTreeToRBDMenuItem.setEnabled(false);
		this.convertFaultTreeToRBDMenuItem.setName("editMenuConvertFaultTreeToRBD");
		this.convertFaultTreeToRBDMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertFaultTreeToRBDAction(evt);
			}
		});
		this.editMenu.add(this.convertFaultTreeToRBDMenuItem);
		this.convertBranchToMarkovMenuItem.setText("Convert Branch to Markov Model");
		this.convertBranchToMarkovMenuItem.setEnabled(false);
		this.convertBranchToMarkovMenuItem.setName("editMenuConvertBranchToMarkovModel");
		this.convertBranchToMarkovMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.convertFaultTreeToMarkovAction(evt);
			}
		});
		this.editMenu.add(this.convertBranchToMarkovMenuItem);
		this.importMarkovChainsMenuItem.setText("Import Markov Chains");
		this.importMarkovChainsMenuItem.setEnabled(false);
		this.importMarkovChainsMenuItem.setName("editMenuImportMarkovChains");
		this.importMarkovChainsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.importMarkovChainsAction(evt);
			}
		});
		this.editMenu.add(this.importMarkovChainsMenuItem);
		this.addEdgeMenuItem.setAccelerator(KeyStroke.getKeyStroke(66, 2));
		this.addEdgeMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addEdge16.png")));
		this.addEdgeMenuItem.setText("Add Edge");
		this.addEdgeMenuItem.setEnabled(false);
		this.addEdgeMenuItem.setName("editMenuAddEdge");
		this.addEdgeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addEdgeAction(evt);
			}
		});
		this.editMenu.add(this.addEdgeMenuItem);
		this.addStateMenuItem.setAccelerator(KeyStroke.getKeyStroke(71, 2));
		this.addStateMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/addState16.png")));
		this.addStateMenuItem.setText("Add State");
		this.addStateMenuItem.setEnabled(false);
		this.addStateMenuItem.setName("editMenuAddState");
		this.addStateMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.addStateAction(evt);
			}
		});
		this.editMenu.add(this.addStateMenuItem);
		this.adjustStatesMenuItem.setText("Adjust State Names and Positions to other Model");
		this.adjustStatesMenuItem.setEnabled(false);
		this.adjustStatesMenuItem.setName("editMenuAdjustStates");
		this.adjustStatesMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.adjustStatesAction(evt);
			}
		});
		this.editMenu.add(this.adjustStatesMenuItem);
		// 127 is the Delete key with no modifier; Control Delete below uses Ctrl+Delete.
		this.deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 0));
		this.deleteMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/deleteEvent16.png")));
		this.deleteMenuItem.setText("Delete");
		this.deleteMenuItem.setEnabled(false);
		this.deleteMenuItem.setName("editMenuDeleteEvent");
		this.deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.deleteAction(evt);
			}
		});
		this.editMenu.add(this.deleteMenuItem);
		this.controlDeleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(127, 2));
		this.controlDeleteMenuItem.setText("Control Delete");
		this.controlDeleteMenuItem.setEnabled(false);
		this.controlDeleteMenuItem.setName("editMenuControlDelete");
		this.controlDeleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.ctrlDeleteAction(evt);
			}
		});
		this.editMenu.add(this.controlDeleteMenuItem);
		this.editSeparator2.setName("jSeparator6");
		this.editMenu.add(this.editSeparator2);
		// Ctrl+X (88), Ctrl+C (67) and Ctrl+V (86). Paste Serial reuses Ctrl+V and Paste Parallel
		// uses Ctrl+W (87).
		this.cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(88, 2));
		this.cutMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/cut16.png")));
		this.cutMenuItem.setText("Cut");
		this.cutMenuItem.setEnabled(false);
		this.cutMenuItem.setName("editMenuCut");
		this.cutMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.cutAction(evt);
			}
		});
		this.editMenu.add(this.cutMenuItem);
		this.copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, 2));
		this.copyMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/copy16.png")));
		this.copyMenuItem.setText("Copy");
		this.copyMenuItem.setEnabled(false);
		this.copyMenuItem.setName("editMenuCopy");
		this.copyMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.copyAction(evt);
			}
		});
		this.editMenu.add(this.copyMenuItem);
		this.pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, 2));
		this.pasteMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/paste16.png")));
		this.pasteMenuItem.setText("Paste");
		this.pasteMenuItem.setEnabled(false);
		this.pasteMenuItem.setName("editMenuPaste");
		this.pasteMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.pasteAction(evt);
			}
		});
		this.editMenu.add(this.pasteMenuItem);
		this.pasteSerialMenuItem.setAccelerator(KeyStroke.getKeyStroke(86, 2));
		this.pasteSerialMenuItem.setText("Paste Serial");
		this.pasteSerialMenuItem.setEnabled(false);
		this.pasteSerialMenuItem.setName("editMenuPasteSerial");
		this.pasteSerialMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.pasteSerialAction(evt);
			}
		});
		this.editMenu.add(this.pasteSerialMenuItem);
		this.pasteParallelMenuItem.setAccelerator(KeyStroke.getKeyStroke(87, 2));
		this.pasteParallelMenuItem.setText("Paste Parallel");
		this.pasteParallelMenuItem.setEnabled(false);
		this.pasteParallelMenuItem.setName("editMenuPasteParallel");
		this.pasteParallelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.pasteParallelAction(evt);
			}
		});
		this.editMenu.add(this.pasteParallelMenuItem);
		this.editSeparator3.setName("jSeparator7");
		this.editMenu.add(this.editSeparator3);
		// Modifier 1 is SHIFT_MASK and 37 to 40 are the arrow keys, so Shift plus an arrow moves
		// the selected element.
		this.moveLeftMenuItem.setAccelerator(KeyStroke.getKeyStroke(37, 1));
		this.moveLeftMenuItem.setText("Move left");
		this.moveLeftMenuItem.setEnabled(false);
		this.moveLeftMenuItem.setName("editMoveLeft");
		this.moveLeftMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveLeftAction(evt);
			}
		});
		this.editMenu.add(this.moveLeftMenuItem);
		this.moveRightMenuItem.setAccelerator(KeyStroke.getKeyStroke(39, 1));
		this.moveRightMenuItem.setText("Move right");
		this.moveRightMenuItem.setEnabled(false);
		this.moveRightMenuItem.setName("editMoveRight");
		this.moveRightMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveRightAction(evt);
			}
		});
		this.editMenu.add(this.moveRightMenuItem);
		this.moveUpMenuItem.setAccelerator(KeyStroke.getKeyStroke(38, 1));
		this.moveUpMenuItem.setText("Move up");
		this.moveUpMenuItem.setEnabled(false);
		this.moveUpMenuItem.setName("editMoveUp");
		this.moveUpMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveUpAction(evt);
			}
		});
		this.editMenu.add(this.moveUpMenuItem);
		this.moveDownMenuItem.setAccelerator(KeyStroke.getKeyStroke(40, 1));
		this.moveDownMenuItem.setText("Move down");
		this.moveDownMenuItem.setEnabled(false);
		this.moveDownMenuItem.setName("editMoveDown");
		this.moveDownMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveDownAction(evt);
			}
		});
		this.editMenu.add(this.moveDownMenuItem);
		this.menuBar.add(this.editMenu);
		this.libraryMenu.setText("Library");
		this.libraryMenu.setEnabled(false);
		this.libraryMenu.setName("libMenu");
		this.newGBEMenuItem.setAccelerator(KeyStroke.getKeyStroke(78, 2));
		this.newGBEMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/createGBE16.png")));
		this.newGBEMenuItem.setText("New Generic Basic Event");
		// Library items are not disabled one by one at start; the disabled Library menu cannot be
		// opened until updateLibMenu or updateGBEMenu enables it.
		this.newGBEMenuItem.setName("libMenuNewGBE");
		this.newGBEMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.createGBEAction(evt);
			}
		});
		this.libraryMenu.add(this.newGBEMenuItem);
		// Ctrl+R (82).
		this.renameGBEMenuItem.setAccelerator(KeyStroke.getKeyStroke(82, 2));
		this.renameGBEMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/renameGBE16.png")));
		this.renameGBEMenuItem.setText("Rename Generic Basic Event");
		this.renameGBEMenuItem.setName("libMenuRenameGBE");
		this.renameGBEMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.renameGBEAction(evt);
			}
		});
		this.libraryMenu.add(this.renameGBEMenuItem);
		this.moveGBEMenuItem.setText("Move Generic Basic Event");
		this.moveGBEMenuItem.setName("libMenuRenameGBE");
		this.moveGBEMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.moveGBEAction(evt);
			}
		});
		this.libraryMenu.add(this.moveGBEMenuItem);
		this.duplicateGBEMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/copyGBE16.png")));
		this.duplicateGBEMenuItem.setText("Duplicate Generic Basic Event");
		this.duplicateGBEMenuItem.setName("libMenuCopyGBE");
		this.duplicateGBEMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.duplicateGBEAction(evt);
			}
		});
		this.libraryMenu.add(this.duplicateGBEMenuItem);
		this.removeUnusedGBEsMenuItem.setText("Remove Unused GBEs");
		this.removeUnusedGBEsMenuItem.setName("libMenuRemoveUnusedGBEs");
		this.removeUnusedGBEsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.removeUnusedGBEsAction(evt);
			}
		});
		this.libraryMenu.add(this.removeUnusedGBEsMenuItem);
		this.importLibMenuItem.setText("Import from other Library or Project");
		this.importLibMenuItem.setName("libMenuImport");
		this.importLibMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.importLibAction(evt);
			}
		});
		this.libraryMenu.add(this.importLibMenuItem);
		this.exportCSVMenuItem.setText("Export to CSV File");
		this.exportCSVMenuItem.setName("libMenuExportCSV");
		this.exportCSVMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportLibCSVAction(evt);
			}
		});
		this.libraryMenu.add(this.exportCSVMenuItem);
		this.menuBar.add(this.libraryMenu);
		this.zoomMenu.setText("Zoom");
		this.zoomMenu.setEnabled(false);
		// Each radio item joins the zoom group before it is configured; 100% starts selected,
		// which is also the fallback of updateZoomMenu.
		this.zoomButtonGroup.add(this.zoom25RadioItem);
		this.zoom25RadioItem.setText("25%");
		this.zoom25RadioItem.setName("zoom25");
		this.zoom25RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom25Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom25RadioItem);
		this.zoomButtonGroup.add(this.zoom50RadioItem);
		this.zoom50RadioItem.setText("50%");
		this.zoom50RadioItem.setName("zoom50");
		this.zoom50RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom50Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom50RadioItem);
		this.zoomButtonGroup.add(this.zoom75RadioItem);
		this.zoom75RadioItem.setText("75%");
		this.zoom75RadioItem.setName("zoom75");
		this.zoom75RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom75Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom75RadioItem);
		this.zoomButtonGroup.add(this.zoom100RadioItem);
		this.zoom100RadioItem.setSelected(true);
		this.zoom100RadioItem.setText("100%");
		this.zoom100RadioItem.setName("zoom100");
		this.zoom100RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom100Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom100RadioItem);
		this.zoomButtonGroup.add(this.zoom125RadioItem);
		this.zoom125RadioItem.setText("125%");
		this.zoom125RadioItem.setName("zoom125");
		this.zoom125RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom125Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom125RadioItem);
		this.zoomButtonGroup.add(this.zoom150RadioItem);
		this.zoom150RadioItem.setText("150%");
		this.zoom150RadioItem.setName("zoom150");
		this.zoom150RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom150Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom150RadioItem);
		this.zoomButtonGroup.add(this.zoom175RadioItem);
		this.zoom175RadioItem.setText("175%");
		this.zoom175RadioItem.setName("zoom175");
		this.zoom175RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom175Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom175RadioItem);
		this.zoomButtonGroup.add(this.zoom200RadioItem);
		this.zoom200RadioItem.setText("200%");
		this.zoom200RadioItem.setName("zoom200");
		this.zoom200RadioItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.zoom200Action(evt);
			}
		});
		this.zoomMenu.add(this.zoom200RadioItem);
		this.menuBar.add(this.zoomMenu);
		this.calculateMenu.setText("Calculate");
		this.calculateMenu.setEnabled(false);
		this.calculateMenu.setName("calcMenu");
		// Modifier 8 is ALT_MASK, so this is Alt+C, distinct from Ctrl+C for copy.
		this.calcModelMenuItem.setAccelerator(KeyStroke.getKeyStroke(67, 8));
		this.calcModelMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/calc16.png")));
		this.calcModelMenuItem.setText("Calculate Model Values");
		this.calcModelMenuItem.setName("calcModel");
		this.calcModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.calcAction(evt);
			}
		});
		this.calculateMenu.add(this.calcModelMenuItem);
		this.calcImportanceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/calcImportance16.png")));
		this.calcImportanceMenuItem.setText("Calculate Importances");
		this.calcImportanceMenuItem.setName("calcImportance");
		this.calcImportanceMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.calcImportanciesAction(evt);
			}
		});
		this.calculateMenu.add(this.calcImportanceMenuItem);
		this.determineMinimalCutsetsMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showCutsets16.png")));
		this.determineMinimalCutsetsMenuItem.setText("Determine Prime Implicants (MinimalCutsets)");
		this.determineMinimalCutsetsMenuItem.setName("determineMinimalCutsets");
		this.determineMinimalCutsetsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.showPrimeImplicantsAction(evt);
			}
		});
		this.calculateMenu.add(this.determineMinimalCutsetsMenuItem);
		this.checkSirfMenuItem.setText("Check for SiRF Rules");
		this.checkSirfMenuItem.setName("calcCheckSirf");
		this.checkSirfMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.checkTreeToSIRFAction(evt);
			}
		});
		this.calculateMenu.add(this.checkSirfMenuItem);
		this.showChartMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showChart16.png")));
		this.showChartMenuItem.setText("Show Chart");
		this.showChartMenuItem.setName("showChart");
		this.showChartMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.this.showChartAction(evt);
			}
		});
		this.calculateMenu.add(this.showChartMenuItem);
		this.showComponentChartMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/view/resources/showComponentChart16.png")));
		this.showComponentChartMenuItem.setText("Show Component Chart");
		this.showComponentChartMenuItem.setName("showComponentChart");
		this.showComponentChartMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.createComponentChartAction(evt);
			}
		});
		this.calculateMenu.add(this.showComponentChartMenuItem);
		this.menuBar.add(this.calculateMenu);
		this.exportMenu.setText("Export");
		this.exportMenu.setEnabled(false);
		this.exportMenu.setName("exportMenu");
		this.createReportMenuItem.setText("Create Report");
		this.createReportMenuItem.setEnabled(false);
		this.createReportMenuItem.setName("exportMenuGraphicPNG");
		this.createReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.createReportAction(evt);
			}
		});
		this.exportMenu.add(this.createReportMenuItem);
		this.updateReportMenuItem.setText("Update Report");
		this.updateReportMenuItem.setEnabled(false);
		this.updateReportMenuItem.setName("exportMenuGraphicPNG");
		this.updateReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.updateReportAction(evt);
			}
		});
		this.exportMenu.add(this.updateReportMenuItem);
		this.exportPNGMenuItem.setText("Export Graphic as PNG");
		this.exportPNGMenuItem.setEnabled(false);
		this.exportPNGMenuItem.setName("exportMenuGraphicPNG");
		this.exportPNGMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportPNGAction(evt);
			}
		});
		this.exportMenu.add(this.exportPNGMenuItem);
		this.exportDOCXMenuItem.setText("Export Graphic in DOCX");
		this.exportDOCXMenuItem.setEnabled(false);
		this.exportDOCXMenuItem.setName("exportMenuGraphicPNG");
		this.exportDOCXMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportDmlAction(evt);
			}
		});
		this.exportMenu.add(this.exportDOCXMenuItem);
		this.exportSVGMenuItem.setText("Export Graphic as SVG");
		this.exportSVGMenuItem.setEnabled(false);
		this.exportSVGMenuItem.setName("exportMenuGraphicSVG");
		this.exportSVGMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportSVGAction(evt);
			}
		});
		this.exportMenu.add(this.exportSVGMenuItem);
		this.exportAllPNGMenuItem.setText("Export All Graphics as PNG");
		this.exportAllPNGMenuItem.setEnabled(false);
		this.exportAllPNGMenuItem.setName("exportMenuAllGraphicPNG");
		this.exportAllPNGMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportAllPNGAction(evt);
			}
		});
		this.exportMenu.add(this.exportAllPNGMenuItem);
		this.exportAllSVGMenuItem.setText("Export All Graphics as SVG");
		this.exportAllSVGMenuItem.setEnabled(false);
		this.exportAllSVGMenuItem.setName("exportMenuAllGraphicSVG");
		this.exportAllSVGMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportAllSVGAction(evt);
			}
		});
		this.exportMenu.add(this.exportAllSVGMenuItem);
		this.exportSeparatorA.setName("jSeparator3");
		this.exportMenu.add(this.exportSeparatorA);
		this.exportBasicEventsListMenuItem.setText("Export Basic Events List");
		this.exportBasicEventsListMenuItem.setEnabled(false);
		this.exportBasicEventsListMenuItem.setName("exportMenuEventsList");
		this.exportBasicEventsListMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportUsedEventsListAction(evt);
			}
		});
		this.exportMenu.add(this.exportBasicEventsListMenuItem);
		this.exportTransientMenuItem.setText("Export Transient Values");
		this.exportTransientMenuItem.setEnabled(false);
		this.exportTransientMenuItem.setName("exportTransientP");
		this.exportTransientMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportTransientDataAction(evt);
			}
		});
		this.exportMenu.add(this.exportTransientMenuItem);
		this.exportSeparatorB.setName("jSeparator9");
		this.exportMenu.add(this.exportSeparatorB);
		this.exportFinalFaultTreeMenuItem.setText("Export Final Fault Tree");
		this.exportFinalFaultTreeMenuItem.setEnabled(false);
		this.exportFinalFaultTreeMenuItem.setName("exportMenuFinalFaultTree");
		this.exportFinalFaultTreeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportFinalFaultTreeAction(evt);
			}
		});
		this.exportMenu.add(this.exportFinalFaultTreeMenuItem);
		this.exportMarkovChainsMenuItem.setText("Export Markov Chains");
		this.exportMarkovChainsMenuItem.setEnabled(false);
		this.exportMarkovChainsMenuItem.setName("exportMenuMarkovChains");
		this.exportMarkovChainsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportMarkovChainsAction(evt);
			}
		});
		this.exportMenu.add(this.exportMarkovChainsMenuItem);
		this.exportSeparatorC.setName("jSeparator10");
		this.exportMenu.add(this.exportSeparatorC);
		this.exportStatesAndEdgesMenuItem.setText("Export States and Edges List");
		this.exportStatesAndEdgesMenuItem.setEnabled(false);
		this.exportStatesAndEdgesMenuItem.setName("exportMenuStateAndEdgesList");
		this.exportStatesAndEdgesMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportStatesAndEdgesAction(evt);
			}
		});
		this.exportMenu.add(this.exportStatesAndEdgesMenuItem);
		this.exportFinalMarkovModelMenuItem.setText("Export Final Markov Model");
		this.exportFinalMarkovModelMenuItem.setEnabled(false);
		this.exportFinalMarkovModelMenuItem.setName("exportMenuFinalMarkovModel");
		this.exportFinalMarkovModelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.exportFinalMarkovModelAction(evt);
			}
		});
		this.exportMenu.add(this.exportFinalMarkovModelMenuItem);
		this.menuBar.add(this.exportMenu);
		this.helpMenu.setText("Help/Config");
		this.helpMenu.setName("helpMenu");
		this.helpMenuItem.setText("Help");
		this.helpMenuItem.setName("helpMenuHelp");
		this.helpMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The help frame is built on first use and shown again, centred on this frame, on
				// later clicks.
				if (MainWindow.this.helpFrame == null) {
					MainWindow.this.helpFrame = new HelpFrame();
				}

				MainWindow.this.helpFrame.setLocationRelativeTo(MainWindow.this);
				MainWindow.this.helpFrame.setVisible(true);
			}
		});
		this.helpMenu.add(this.helpMenuItem);
		this.setLookAndFeelMenuItem.setText("Set User Interface Look&Feel");
		this.setLookAndFeelMenuItem.setName("helpMenuSetLicFile");
		this.setLookAndFeelMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Look and feel is changed through Presenter without clearing the output.
				Presenter.setLookAndFeel();
			}
		});
		this.helpMenu.add(this.setLookAndFeelMenuItem);
		this.setLicenseFileMenuItem.setText("Set License File");
		this.setLicenseFileMenuItem.setName("helpMenuSetLicFile");
		this.setLicenseFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MainWindow.setLicenseFileAction(evt);
			}
		});
		this.helpMenu.add(this.setLicenseFileMenuItem);
		this.aboutMenuItem.setText("About");
		this.aboutMenuItem.setName("helpMenuAbout");
		this.aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The about box is built on first use with this frame as parent and reused
				// afterwards.
				if (MainWindow.this.aboutBox == null) {
					MainWindow.this.aboutBox = new AboutBox(MainWindow.this);
				}

				MainWindow.this.aboutBox.setLocationRelativeTo(MainWindow.this);
				MainWindow.this.aboutBox.setVisible(true);
			}
		});
		this.helpMenu.add(this.aboutMenuItem);
		this.menuBar.add(this.helpMenu);
		this.setJMenuBar(this.menuBar);
		this.pack();
	}

	/**
	 * Clears the output before the command, so what the output pane shows afterwards belongs to
	 * this command only; most handlers below follow the same pattern.
	 */
	static void newProjectAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.newProject();
	}

	/**
	 * Instance method, unlike most handlers: after the project is opened it marks this frame's
	 * layout invalid so the next validation lays out the new panes.
	 */
	final void openProjectAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openProject();
		this.invalidate();
	}

	static void closeProjectAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.closeProject();
	}

	/**
	 * Shared by the File menu, the toolbar button and the project popup.
	 */
	static void editProjectPropertiesAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.editProjectProperties();
	}

	/**
	 * Toolbar path for a new model: the package is null, unlike the package popup, which passes
	 * selectedPackageName.
	 */
	static void newModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.newModel(null);
	}

	/**
	 * Does nothing unless the active presenter is a ProjectModelPresenter, for example while the
	 * library is active.
	 */
	static void removeModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).removeModel(false);
		}

	}

	/**
	 * Shared by the File menu, the toolbar and the floating window.
	 */
	static void saveAllAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.saveAll();
	}

	/**
	 * Works only on an active model presenter; other active members are ignored.
	 */
	static void duplicateModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).duplicateModel();
		}

	}

	/**
	 * With no active member nothing is saved and no message is produced.
	 */
	static void saveActiveAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() != null) {
			Presenter.getActivePresenter().save();
		}

	}

	/**
	 * Slot n opens index n-1, the order in which setOldProjectFiles filled the slots.
	 */
	static void openRecentProject1Action(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openOldProject(0);
	}

	static void openRecentProject2Action(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openOldProject(1);
	}

	static void openRecentProject3Action(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openOldProject(2);
	}

	static void openRecentProject4Action(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openOldProject(3);
	}

	static void openRecentProject5Action(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.openOldProject(4);
	}

	/**
	 * The active presenter is called without a null check, so this relies on undo being enabled
	 * only while a presenter is active.
	 */
	static void undoAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().undo();
	}

	static void addTreeBasicEventAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).addTreeBasicEvent();
		}

	}

	/**
	 * Target of the shared toolbar button: a fault tree gets a basic event, a component model a
	 * Weibull event, any other presenter nothing.
	 */
	static void addBasicOrWeibullEventAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).addTreeBasicEvent();
		} else if (Presenter.getActivePresenter() instanceof ComponentPresenter) {
			((ComponentPresenter)Presenter.getActivePresenter()).addWeibullEvent();
		}

	}

	/**
	 * Conversion of a fault tree branch to a Markov model; the license test sits in
	 * updateEditMenuFaultTree, not here.
	 */
	static void convertFaultTreeToMarkovAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).convertToMarkovModel();
		}

	}

	static void addGateAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).addGate();
		}

	}

	static void convertToGateAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).convertToGate();
		}

	}

	/**
	 * Event tree commands check the presenter type, so an accelerator reaching them in another
	 * view does nothing.
	 */
	static void addConditionAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof EventTreePresenter) {
			((EventTreePresenter)Presenter.getActivePresenter()).addCondition();
		}

	}

	static void addCaseAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof EventTreePresenter) {
			((EventTreePresenter)Presenter.getActivePresenter()).addCase();
		}

	}

	static void newGenDamageAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof EventTreePresenter) {
			((EventTreePresenter)Presenter.getActivePresenter()).newGenDamage();
		}

	}

	static void addEdgeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).addEdge();
		}

	}

	static void addStateAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).addState();
		}

	}

	static void adjustStatesAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).adjustStatesToOtherModel();
		}

	}

	/**
	 * Calls the active presenter without a null check, like undo and redo.
	 */
	static void deleteAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().delete();
	}

	/**
	 * Ctrl+Delete deletes a branch in a fault tree and runs the control delete of an architecture
	 * model; other types ignore it.
	 */
	static void ctrlDeleteAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).deleteBranch();
		} else if (Presenter.getActivePresenter() instanceof ArchitecturePresenter) {
			((ArchitecturePresenter)Presenter.getActivePresenter()).ctrlDelete();
		}

	}

	static void convertToSubtreeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).convertToSubtree();
		}

	}

	/**
	 * Instance method so it can write into the paste button: a non-null result of cut() becomes
	 * that button's tooltip, and null leaves the old tooltip.
	 */
	final void cutAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectMemberPresenter) {
			String s;
			if ((s = Presenter.getActivePresenter().cut()) != null) {
				this.pasteButton.setToolTipText(s);
			}
		}

	}

	/**
	 * Same as cutAction, using copy() as the source of the paste button's tooltip.
	 */
	final void copyAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectMemberPresenter) {
			String s;
			if ((s = Presenter.getActivePresenter().copy()) != null) {
				this.pasteButton.setToolTipText(s);
			}
		}

	}

	/**
	 * Only project members paste here; block diagrams also offer the serial and parallel variants
	 * through their own handlers.
	 */
	static void pasteAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectMemberPresenter) {
			Presenter.getActivePresenter().paste();
		}

	}

	/**
	 * The four move handlers differ only in the direction passed to the model presenter.
	 */
	static void moveLeftAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).move(ProjectModelPresenter$Directions.LEFT);
		}

	}

	static void moveRightAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).move(ProjectModelPresenter$Directions.RIGHT);
		}

	}

	static void moveUpAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).move(ProjectModelPresenter$Directions.UP);
		}

	}

	static void moveDownAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).move(ProjectModelPresenter$Directions.DOWN);
		}

	}

	/**
	 * Like undoAction, this needs an active presenter.
	 */
	static void redoAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().redo();
	}

	/**
	 * Menu path for adding a failure mode; unlike the shared toolbar handler it ignores fault
	 * trees.
	 */
	static void addWeibullEventAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ComponentPresenter) {
			((ComponentPresenter)Presenter.getActivePresenter()).addWeibullEvent();
		}

	}

	static void importMarkovChainsAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).importMarkovChains();
		}

	}

	/**
	 * Block diagram commands below all check for ReliabilityBDPresenter and do nothing otherwise.
	 */
	static void addSerialAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).addSerial();
		}

	}

	static void addParallelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).addParallel();
		}

	}

	static void convertRBDToFaultTreeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).convertToFaultTree();
		}

	}

	static void convertFaultTreeToRBDAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).convertToReliabilityBD();
		}

	}

	static void convertRBDToTransferInAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).convertToTransferIn();
		}

	}

	static void pasteSerialAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).pasteSerial();
		}

	}

	static void pasteParallelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).pasteParallel();
		}

	}

	static void convertRBDToMarkovAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).convertToMarkovModel();
		}

	}

	static void removeUnusedGBEsAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof LibraryPresenter) {
			((LibraryPresenter)Presenter.getActivePresenter()).removeUnusedGBEs();
		}

	}

	/**
	 * No type test: createGBE is declared on the presenter base type, so any active presenter
	 * receives the call, which needs one to be active.
	 */
	static void createGBEAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().createGBE();
	}

	static void renameGBEAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().renameGBE();
	}

	static void importLibAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof LibraryPresenter) {
			((LibraryPresenter)Presenter.getActivePresenter()).importLib();
		}

	}

	static void duplicateGBEAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().duplicateGBE();
	}

	static void exportLibCSVAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof LibraryPresenter) {
			((LibraryPresenter)Presenter.getActivePresenter()).exportLibCSV();
		}

	}

	/**
	 * Runs the calculation for system models or event trees, reports a status summary from
	 * TextOutput's counters and then moves the divider so the output pane shows. For any other
	 * presenter type it returns before touching the status or the divider.
	 */
	final void calcAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof SystemModelPresenter) {
			((SystemModelPresenter)Presenter.getActivePresenter()).calc();
		} else {
			if (!(Presenter.getActivePresenter() instanceof EventTreePresenter)) {
				return;
			}

			((EventTreePresenter)Presenter.getActivePresenter()).calc();
		}

		// Counters are read after the calculation; errors take precedence over warnings and
		// warnings over hints, and with none of them the status text stays as it was.
		if (TextOutput.errorCount > 0) {
			setStatusText("There are errors. See output window for details.");
		} else if (TextOutput.warningCount > 0) {
			setStatusText("There are warnings. Please check output window for details.");
		} else if (TextOutput.hintCount > 0) {
			setStatusText("There are hints. Please check output window for details.");
		}

		// make room for the output pane below the graph
		int graphHeight = this.dockedMemberTabbedPane.getPreferredSize().height;
		int outputHeight = this.outputScrollPane.getPreferredSize().height;
		// Usable height is the split's height minus the divider and a 20-pixel margin.
		int maxHeight = this.graphAndOutputSplitPane.getHeight() - this.graphAndOutputSplitPane.getDividerSize() - 20;
		int dividerLocation;
		// If graph and output fit, or the output needs less than half, the output keeps its
		// preferred height at the bottom; otherwise the graph gets half plus 20. Example: height
		// 620 and divider 5 give 595; output 200 puts the divider at 395, while graph 500 with
		// output 400 gives 297 + 20 = 317.
		if (graphHeight + outputHeight < maxHeight) {
			dividerLocation = maxHeight - outputHeight;
		} else if (outputHeight < maxHeight / 2) {
			dividerLocation = maxHeight - outputHeight;
		} else {
			dividerLocation = maxHeight / 2 + 20;
		}

		// Small results occur when the split has not been laid out: height 0 gives -25, then -12 +
		// 20 = 8. The proportional 0.5 is then used, which Swing computes from the current size,
		// so it only takes effect once the split pane is on screen.
		if (dividerLocation < 50) {
			this.graphAndOutputSplitPane.setDividerLocation(0.5D);
		} else {
			this.graphAndOutputSplitPane.setDividerLocation(dividerLocation);
		}

	}

	/**
	 * The status summary is reported only after a system model calculated importances; for other
	 * presenters nothing happens at all.
	 */
	static void calcImportanciesAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof SystemModelPresenter) {
			((SystemModelPresenter)Presenter.getActivePresenter()).calcImportancies();
			if (TextOutput.errorCount > 0) {
				setStatusText("There are errors. See output window for details.");
			} else if (TextOutput.warningCount > 0) {
				setStatusText("There are warnings. Please check output window for details.");
			} else if (TextOutput.hintCount > 0) {
				setStatusText("There are hints. Please check output window for details.");
			}
		}

	}

	/**
	 * Unlike calcImportanciesAction, the summary runs whatever the presenter type.
	 */
	static void checkTreeToSIRFAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).checkTreeToSIRF();
		}

		if (TextOutput.errorCount > 0) {
			setStatusText("There are errors. See output window for details.");
		} else if (TextOutput.warningCount > 0) {
			setStatusText("There are warnings. Please check output window for details.");
		} else if (TextOutput.hintCount > 0) {
			setStatusText("There are hints. Please check output window for details.");
		}

	}

	/**
	 * createChart must return a frame; 2 is DISPOSE_ON_CLOSE, so closing a chart releases it while
	 * the main window stays. The output is not cleared for charts.
	 */
	final void showChartAction(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof SystemModelPresenter) {
			SafetyValuesChartFrame frame = ((SystemModelPresenter)Presenter.getActivePresenter()).createChart();
			frame.setLocationRelativeTo(this);
			frame.setDefaultCloseOperation(2);
			frame.setVisible(true);
		}

	}

	/**
	 * Prime implicants are the minimal cut sets of a fault tree; the summary is reported
	 * afterwards for any presenter type.
	 */
	static void showPrimeImplicantsAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).showPrimeImplicants();
		}

		if (TextOutput.errorCount > 0) {
			setStatusText("There are errors. See output window for details.");
		} else if (TextOutput.warningCount > 0) {
			setStatusText("There are warnings. Please check output window for details.");
		} else if (TextOutput.hintCount > 0) {
			setStatusText("There are hints. Please check output window for details.");
		}

	}

	static void createComponentChartAction(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ComponentPresenter) {
			((ComponentPresenter)Presenter.getActivePresenter()).createComponentChart();
		}

	}

	/**
	 * Each preset passes its percentage as a fraction, which updateZoomMenu maps back by
	 * multiplying by 100 and rounding.
	 */
	static void zoom25Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(0.25D);
		}

	}

	static void zoom50Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(0.5D);
		}

	}

	static void zoom75Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(0.75D);
		}

	}

	static void zoom100Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(1.0D);
		}

	}

	static void zoom125Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(1.25D);
		}

	}

	static void zoom150Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(1.5D);
		}

	}

	static void zoom175Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(1.75D);
		}

	}

	static void zoom200Action(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).setZoom(2.0D);
		}

	}

	/**
	 * Step zooming is left to the model presenter; the radio items are synced only when
	 * updateZoomMenu runs.
	 */
	static void zoomInAction(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).zoomIn();
		}

	}

	static void zoomOutAction(ActionEvent evt) {
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).zoomOut();
		}

	}

	/**
	 * Graphic exports pass the active model presenter to Presenter; with a library or nothing
	 * active nothing happens.
	 */
	static void exportSVGAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			Presenter.exportSVG((ProjectModelPresenter)Presenter.getActivePresenter());
		}

	}

	static void exportPNGAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			Presenter.exportPNG((ProjectModelPresenter)Presenter.getActivePresenter());
		}

	}

	/**
	 * A library exports its own used-event list; for a model, the chain from member to package to
	 * library must not contain null.
	 */
	static void exportUsedEventsListAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof LibraryPresenter) {
			((LibraryPresenter)Presenter.getActivePresenter()).exportUsedEventsList();
		} else if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			// For a model, the list of the library of its package.
			ProjectMemberPresenter lib = Presenter.getPresenter(Presenter.getActivePresenter().getMember().getPackage().getLibrary());
			// instanceof also rejects null, so a library without a presenter is skipped without a
			// message.
			if (lib instanceof LibraryPresenter) {
				((LibraryPresenter) lib).exportUsedEventsList();
			}
		}

	}

	static void exportTransientDataAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof SystemModelPresenter) {
			((SystemModelPresenter)Presenter.getActivePresenter()).exportTransientData();
		}

	}

	static void exportStatesAndEdgesAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).exportStateAndEdgeDescriptions();
		}

	}

	/**
	 * Whole-project exports take no presenter and work regardless of which member is active.
	 */
	static void exportAllPNGAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.exportAllPNG();
	}

	static void exportAllSVGAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.exportAllSVG();
	}

	/**
	 * Markov chain export is offered by fault trees, block diagrams and Markov models; the first
	 * matching type test decides.
	 */
	static void exportMarkovChainsAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter) {
			((FaultTreePresenter)Presenter.getActivePresenter()).exportMarkovChains();
		} else if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).exportMarkovChains();
		} else if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).exportMarkovChains();
		}

	}

	static void exportFinalMarkovModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof MarkovPresenter) {
			((MarkovPresenter)Presenter.getActivePresenter()).exportFinalMarkovModel();
		}

	}

	/**
	 * Export of the final fault tree is shared by the fault tree and reliability block diagram
	 * views. A reliability block diagram presenter is a fault tree presenter too, so the checks
	 * exclude each other.
	 */
	static void exportFinalFaultTreeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof FaultTreePresenter && !(Presenter.getActivePresenter() instanceof ReliabilityBDPresenter)) {
			((FaultTreePresenter)Presenter.getActivePresenter()).exportFinalFaultTree();
		}

		if (Presenter.getActivePresenter() instanceof ReliabilityBDPresenter) {
			((ReliabilityBDPresenter)Presenter.getActivePresenter()).exportFinalFaultTree();
		}

	}

	/**
	 * Sets the license file without clearing the output.
	 */
	static void setLicenseFileAction(ActionEvent evt) {
		Presenter.setLicenseFile();
	}

	/**
	 * Same exit path as closing the frame through WindowEventHandler.
	 */
	static void exitAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.exitActionPerformed();
	}

	/**
	 * Shared by the File menu and the project popup.
	 */
	static void newPackageAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.newPackage();
	}

	static void addModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.addModel(null);
	}

	static void renameModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).renameModel();
		}

	}

	static void moveModelAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)Presenter.getActivePresenter()).moveModel();
		}

	}

	/**
	 * No type test: moveGBE is declared on the presenter base type, like createGBE and renameGBE.
	 */
	static void moveGBEAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.getActivePresenter().moveGBE();
	}

	static void importPackageAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.importPackage();
	}

	/**
	 * File menu and project popup path: no package is preselected.
	 */
	static void newModelFromMenuAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.newModel(null);
	}

	static void addModelFromMenuAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.addModel(null);
	}

	static void createReportAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.createReportAction();
	}

	static void updateReportAction(ActionEvent evt) {
		TextOutput.clearAll();
		Presenter.updateReport();
	}

	/**
	 * Exports the active model's graphic into a DOCX document through Presenter.
	 */
	static void exportDmlAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ProjectModelPresenter) {
			Presenter.exportDmlAction((ProjectModelPresenter)Presenter.getActivePresenter());
		}

	}

	/**
	 * The mode handlers only set the presenter's mode; the pressed state of the toggles comes from
	 * updateEditMenuArchitecture.
	 */
	static void setAddComponentModeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ArchitecturePresenter) {
			((ArchitecturePresenter)Presenter.getActivePresenter()).setMode(ArchitecturePresenter$Modes.ADDCOMP);
		}

	}

	static void setDrawNetModeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ArchitecturePresenter) {
			((ArchitecturePresenter)Presenter.getActivePresenter()).setMode(ArchitecturePresenter$Modes.DRAWNET);
		}

	}

	static void convertArchToFaultTreeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ArchitecturePresenter) {
			((ArchitecturePresenter)Presenter.getActivePresenter()).convertToFaultTree();
		}

	}

	/**
	 * Opens the default symbol editor whatever member is active and without clearing the output.
	 */
	static void openSymbolEditorAction(ActionEvent evt) {
		ArchSymbolFilePresenter.showDefaultSymbolEditor();
	}

	static void setSelectModeAction(ActionEvent evt) {
		TextOutput.clearAll();
		if (Presenter.getActivePresenter() instanceof ArchitecturePresenter) {
			((ArchitecturePresenter)Presenter.getActivePresenter()).setMode(ArchitecturePresenter$Modes.SELECT);
		}

	}

	/**
	 * Closing the main window is the same as File - Exit: it asks to save changes and stores the
	 * settings; cancel keeps the window open.
	 */
	private static final class WindowEventHandler extends java.awt.event.WindowAdapter {
		@Override
		public void windowClosing(java.awt.event.WindowEvent evt) {
			// The frame is not disposed here; anything that ends the program happens inside
			// exitActionPerformed.
			Presenter.exitActionPerformed();
		}
	}

	/**
	 * The window of the floating member tabs (Presenter.moveToOtherView). Its menus repeat the
	 * edit, calculate and save items of the main window; the update* methods switch them in step
	 * with the main menus. Closing it saves and hides its presenters, as PresenterFloatingFrame
	 * does.
	 */
	static final class FloatingMembersWindow extends JFrame {
		/**
		 * Pane owned by this frame and handed out by getFloatingMemberTabbedPane.
		 */
		final MemberTabbedPane memberTabbedPane;
		/**
		 * Created during field initialisation, before the constructor body, so the item helper can
		 * add to it; disableAll disables all of its items.
		 */
		final JMenu editMenu = new JMenu("Edit");
		/**
		 * Package-visible so MainWindow's update methods can switch them; each starts disabled
		 * through item and stays so until an update method enables it.
		 */
		final JMenuItem saveAllMenuItem, calculateMenuItem, undoMenuItem, redoMenuItem, newDamageMenuItem,
				addWeibullMenuItem, addBlockSerialMenuItem, addBlockParallelMenuItem, addTreeBasicEventMenuItem,
				addGateMenuItem, addEdgeMenuItem, addStateMenuItem, deleteMenuItem, controlDeleteMenuItem,
				cutMenuItem, copyMenuItem, pasteMenuItem, pasteSerialMenuItem, pasteParallelMenuItem,
				moveLeftMenuItem, moveRightMenuItem, moveUpMenuItem, moveDownMenuItem, createGBEMenuItem;

		FloatingMembersWindow(final MainWindow mainWindow) {
			// Closing is left to the listener below, which hides the frame only once no tabs
			// remain.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			setMinimumSize(new Dimension(640, 480));
			// Missing icon resources are tolerated here just as in the main constructor.
			URL u = MainWindow.class.getResource("resources/ffticon.png");
			if (u != null) {
				setIconImage(new ImageIcon(u).getImage());
			}
			JMenu fileMenu = new JMenu("File");
			JMenu calculateMenu = new JMenu("Calculate");
			// The lambdas call the same handlers as the main menus, so a command acts on
			// Presenter.getActivePresenter(), which need not be a tab of this frame.
			saveAllMenuItem = item(fileMenu, "Save All", null, e -> MainWindow.saveAllAction(e));
			// Undo and redo keep the main window's shortcuts; the add items below have none in
			// this frame.
			undoMenuItem = item(editMenu, "Undo", KeyStroke.getKeyStroke(90, 2), e -> MainWindow.undoAction(e));
			redoMenuItem = item(editMenu, "Redo", KeyStroke.getKeyStroke(89, 2), e -> MainWindow.redoAction(e));
			newDamageMenuItem = item(editMenu, "New Damage", KeyStroke.getKeyStroke(78, 2), e -> MainWindow.newGenDamageAction(e));
			addWeibullMenuItem = item(editMenu, "Add Failure Mode", null, e -> MainWindow.addWeibullEventAction(e));
			addBlockSerialMenuItem = item(editMenu, "Add Block Serial", null, e -> MainWindow.addSerialAction(e));
			addBlockParallelMenuItem = item(editMenu, "Add Block Parallel", null, e -> MainWindow.addParallelAction(e));
			addTreeBasicEventMenuItem = item(editMenu, "Add Tree Basic Event", null, e -> MainWindow.addTreeBasicEventAction(e));
			addGateMenuItem = item(editMenu, "Add Gate", null, e -> MainWindow.addGateAction(e));
			addEdgeMenuItem = item(editMenu, "Add Edge", null, e -> MainWindow.addEdgeAction(e));
			addStateMenuItem = item(editMenu, "Add State", null, e -> MainWindow.addStateAction(e));
			deleteMenuItem = item(editMenu, "Delete", KeyStroke.getKeyStroke(127, 0), e -> MainWindow.deleteAction(e));
			controlDeleteMenuItem = item(editMenu, "Control Delete", KeyStroke.getKeyStroke(127, 2), e -> MainWindow.ctrlDeleteAction(e));
			// Cut, copy and calculate go through the captured main window, because those handlers
			// are instance methods that update its paste tooltip and output divider.
			cutMenuItem = item(editMenu, "Cut", KeyStroke.getKeyStroke(88, 2), e -> mainWindow.cutAction(e));
			copyMenuItem = item(editMenu, "Copy", KeyStroke.getKeyStroke(67, 2), e -> mainWindow.copyAction(e));
			pasteMenuItem = item(editMenu, "Paste", KeyStroke.getKeyStroke(86, 2), e -> MainWindow.pasteAction(e));
			pasteSerialMenuItem = item(editMenu, "Paste Serial", null, e -> MainWindow.pasteSerialAction(e));
			pasteParallelMenuItem = item(editMenu, "Paste Parallel", KeyStroke.getKeyStroke(87, 2), e -> MainWindow.pasteParallelAction(e));
			moveLeftMenuItem = item(editMenu, "Move left", null, e -> MainWindow.moveLeftAction(e));
			moveRightMenuItem = item(editMenu, "Move right", null, e -> MainWindow.moveRightAction(e));
			moveUpMenuItem = item(editMenu, "Move up", null, e -> MainWindow.moveUpAction(e));
			moveDownMenuItem = item(editMenu, "Move down", null, e -> MainWindow.moveDownAction(e));
			// Switched by updateGBEMenu together with the Library menu's GBE controls.
			createGBEMenuItem = item(editMenu, "New Generic Basic Event", null, e -> MainWindow.createGBEAction(e));
			calculateMenuItem = item(calculateMenu, "Calculate Model Values", null, e -> mainWindow.calcAction(e));
			JMenuBar bar = new JMenuBar();
			bar.add(fileMenu);
			bar.add(editMenu);
			bar.add(calculateMenu);
			setJMenuBar(bar);
			// Built with this frame as owner, unlike the docked pane, which has no owner frame.
			memberTabbedPane = new MemberTabbedPane(this);
			getContentPane().add(memberTabbedPane);
			// Packed after the menu bar and pane are in place; the minimum size keeps it at least
			// 640 by 480.
			pack();
			addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosing(java.awt.event.WindowEvent evt) {
					// Each presenter is asked to save and hide; the frame is hidden only if the
					// pane is empty afterwards, so a presenter that remains keeps the frame open.
					for (ProjectMemberPresenter presenter : memberTabbedPane.getPresenters()) {
						presenter.saveAndHide();
					}
					if (memberTabbedPane.getPresenters().isEmpty()) {
						setVisible(false);
					}
				}
			});
		}

		/**
		 * Creates a disabled item with an optional accelerator (null means none), wires its action
		 * and appends it to the menu, so the order of calls in the constructor is the menu order.
		 */
		private static JMenuItem item(JMenu menu, String text, KeyStroke key, java.awt.event.ActionListener action) {
			JMenuItem item = new JMenuItem(text);
			item.setAccelerator(key);
			item.setEnabled(false);
			item.addActionListener(action);
			menu.add(item);
			return item;
		}
	}
}
