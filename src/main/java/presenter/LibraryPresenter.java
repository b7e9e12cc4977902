package presenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import model.CGenericBasicEvent;
import model.CLibrary;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.EditReturn;
import model.IUndo;
import model.LoaderInfoString;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import view.GenericBasicEventPropertiesPanel;
import view.IHasProjectMemberPresenter;
import view.LibCSVExportPanel;
import view.MainWindow;
import view.ProjectMemberPropertiesPanel;
import view.TextOutput;

/**
 * Presenter of the library of generic basic events (GBE) of one package, stored in the file
 * "&lt;package name&gt;.lib" in the package directory. Its view shows the library name and
 * description on top and below a table with one row per GBE and one column per parameter
 * (CGenericBasicEvent.Parameters); the name column stays at the left while the others scroll.
 */
public final class LibraryPresenter extends ProjectMemberPresenter {

	static Color selectionBackground = new Color(0, 51, 153);
	static Color selectionForeground = Color.WHITE;
	static Color firstColumnColor = new Color(224, 224, 224);
	static Color textColor = Color.BLACK;
	static Color inactiveTextColor = new Color(128, 128, 128);
	static Color highlightColor = new Color(204, 255, 204);
	static Color textBackgroundColor = Color.WHITE;

	/** True once the library has been created or read successfully. */
	boolean loaded = false;
	CLibrary library;
	/** Table of all parameter columns but the name. */
	JTable mainTable;
	/** The name column, shown as row header of mainTable; both share one selection model. */
	JTable linkedTable;
	/** One entry per GBE of the library, in the order shown. */
	ArrayList<LibraryPresenter$SortableEntry> sortedEntries = new ArrayList<LibraryPresenter$SortableEntry>();
	/** Library indices of all GBEs, in the order shown. */
	ArrayList<Integer> allIndices = new ArrayList<Integer>();
	/** Library indices of the GBEs used by models, in the order shown. */
	ArrayList<Integer> highlightedIndices = new ArrayList<Integer>();
	/** Rows: all GBEs (showAll), only the used ones (highlight alone); highlight marks the used ones. */
	boolean showAll = true;
	boolean highlight = true;
	/** Set while the selection is changed by the presenter, so the table listener stays quiet. */
	boolean updatingSelection = false;
	LibraryPresenter$sortModes sortMode = LibraryPresenter$sortModes.NAME;
	CGenericBasicEvent selectedEvent = null;

	private LibraryTableModel tableModel;
	private LibraryView view;
	private LibraryPresenter$TopPanel topPanel;
	ProjectMemberPropertiesPanel propertiesPanel;
	GenericBasicEventPropertiesPanel gbePropertiesPanel;

	/**
	 * Presenter for a new library: creates the file "&lt;library name&gt;.lib" in dir.
	 */
	public LibraryPresenter(CLibrary lib, File dir) {
		// The second argument marks a new file. If the superclass leaves fileReady false, there is
		// no view and loaded stays false.
		super(new File(dir, lib.getName() + "." + getFileNameExtension()), true);
		if (!fileReady) {
			return;
		}
		library = lib;
		initView();
		loaded = true;
	}

	/**
	 * Presenter for an existing library file; its package is created in the project. A version
	 * 1.x project file given instead holds the basic events of the global library: they are
	 * imported into a new library, which is written to "&lt;libName&gt;.lib" beside it.
	 */
	public LibraryPresenter(String libName, File libFile) {
		super(libFile, false);
		// Stays false until every step below succeeds, so each early return leaves the presenter
		// unusable.
		fileReady = false;
		Element root = Presenter.readXmlElement(libFile);
		if (root == null) {
			return;
		}
		CPackage pack;
		// Any root but "ftlibrary" is taken as a project file whose basic events are imported.
		boolean imported = !root.getName().equals("ftlibrary");
		if (imported) {
			pack = new CPackage(Presenter.project, libName);
		} else {
			pack = new CPackage(Presenter.project, libName, root, CLibrary.LIBNS, null);
		}
		if (pack.getStatus() != CProject.CreationStates.OK) {
			return;
		}
		library = pack.getLibrary();
		if (imported) {
			LoaderInfoString.addText(library.importGenericBasicEvents(root));
			// From here on the presenter's file is the new .lib beside the source, so save writes
			// there and not over the read file.
			file = new File(libFile.getParentFile(), libName + "." + getFileNameExtension());
		}
		// Needs library set; it registers the change listeners and fills the table.
		initView();
		// If saving the imported library fails, fileReady and loaded stay false.
		if (imported && !save()) {
			return;
		}
		fileReady = true;
		loaded = true;
	}

	public static String getFileNameExtension() {
		return "lib";
	}

	private void initView() {
		tableModel = new LibraryTableModel();
		mainTable = new JTable(tableModel);
		linkedTable = new JTable(tableModel);
		// The name column stays in linkedTable, all others in mainTable:
		for (int i = tableModel.getColumnCount() - 1; i > 0; i--) {
			linkedTable.removeColumn(linkedTable.getColumnModel().getColumn(i));
		}
		// View column 0 of mainTable is now model column 1, so model indices must be looked up
		// with convertColumnIndexToModel or getModelIndex.
		mainTable.removeColumn(mainTable.getColumnModel().getColumn(0));
		// One selection model for both tables, so a row selected in either is selected in both.
		// The single selection mode set next therefore applies to both.
		linkedTable.setSelectionModel(mainTable.getSelectionModel());
		mainTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		LibraryPresenter$TableCellRenderer cellRenderer = new LibraryPresenter$TableCellRenderer(this);
		LibraryPresenter$TextAreaCellRenderer textRenderer = new LibraryPresenter$TextAreaCellRenderer(this);
		MouseMotionAdapter headerTips = new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				JTableHeader header = (JTableHeader) e.getSource();
				int column = header.columnAtPoint(e.getPoint());
				if (column >= 0) {
					// The header's view index is mapped to the model index, because mainTable's
					// view columns start at model column 1.
					header.setToolTipText(CGenericBasicEvent.ParameterTooltips[header.getTable().convertColumnIndexToModel(column)]);
				}
			}
		};
		MouseAdapter activator = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (Presenter.getActivePresenter() != LibraryPresenter.this) {
					Presenter.setActivePresenter(LibraryPresenter.this);
				}
			}
		};
		for (JTable table : new JTable[] { linkedTable, mainTable }) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				int modelIndex = column.getModelIndex();
				// E.g. an assumed length of 10 characters gives 8 * 10 + 10 = 90 pixels.
				column.setPreferredWidth(8 * CGenericBasicEvent.getAssumedStringLen(modelIndex) + 10);
				// Description and usage have their own text area renderer.
				if (modelIndex == CGenericBasicEvent.Parameters.DESCRIPTION.ordinal()
						|| modelIndex == CGenericBasicEvent.Parameters.USAGE.ordinal()) {
					column.setCellRenderer(textRenderer);
				} else {
					column.setCellRenderer(cellRenderer);
				}
			}
			// Without auto resize, the columns keep their widths and mainTable scrolls sideways
			// under the fixed name column.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setRowHeight(20);
			table.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().addMouseMotionListener(headerTips);
			table.addMouseListener(activator);
			Presenter.preserveNavigationKeys(table);
		}
		// Only the width matters: the row header is as wide as the name column, and its height
		// follows the scroll pane.
		linkedTable.setPreferredScrollableViewportSize(
				new Dimension(linkedTable.getColumnModel().getColumn(0).getPreferredWidth(), 0));

		mainTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selection changes made by refreshTable and intermediate drag events do not
				// change selectedEvent.
				if (updatingSelection || e.getValueIsAdjusting()) {
					return;
				}
				selectedEvent = getRowEvent(mainTable.getSelectedRow());
				updatePanels();
			}
		});

		JScrollPane scrollPane = new JScrollPane(mainTable);
		scrollPane.setRowHeaderView(linkedTable);
		// The name column's header sits in the corner above the row header.
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, linkedTable.getTableHeader());
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane.addMouseListener(activator);

		topPanel = new LibraryPresenter$TopPanel(this);
		topPanel.addMouseListener(activator);
		view = new LibraryView();
		view.add(topPanel, BorderLayout.NORTH);
		view.add(scrollPane, BorderLayout.CENTER);

		propertiesPanel = new ProjectMemberPropertiesPanel(this);
		gbePropertiesPanel = new GenericBasicEventPropertiesPanel();

		library.addChangeListener(this);
		// There may be no project yet.
		if (Presenter.project != null) {
			Presenter.project.addChangeListener(this);
		}
		// Must come last: it uses tableModel, mainTable and topPanel's presenter state.
		refreshTable();
	}

	/*************************************************************************/
	/**** Table: ************************************************************/
	/*************************************************************************/

	/**
	 * Rebuilds the rows from the library in the current sort and show modes and keeps the
	 * selected GBE selected; a GBE no longer shown is deselected.
	 */
	void refreshTable() {
		// The old value is restored at the end, so a call made while the flag is already set does
		// not clear it early.
		boolean wasUpdating = updatingSelection;
		updatingSelection = true;
		sortedEntries.clear();
		allIndices.clear();
		highlightedIndices.clear();
		for (int i = 0; i < library.getNGenericBasicEvents(); i++) {
			sortedEntries.add(new LibraryPresenter$SortableEntry(this, library.getGenericBasicEvent(i), i));
		}
		// The order comes from SortableEntry, which is given this presenter.
		Collections.sort(sortedEntries);
		HashSet used = getUsedGBEs();
		for (LibraryPresenter$SortableEntry entry : sortedEntries) {
			allIndices.add(entry.index);
			// Membership is looked up in the raw set of used GBE objects.
			if (used.contains(entry.event)) {
				highlightedIndices.add(entry.index);
			}
		}
		// JTable clears its selection on a full data change. So the selected GBE is selected again
		// below while updatingSelection is still set, which keeps the listener from resetting
		// selectedEvent.
		tableModel.fireTableDataChanged();
		int row = getRowOf(selectedEvent);
		if (row >= 0) {
			mainTable.getSelectionModel().setSelectionInterval(row, row);
		} else {
			selectedEvent = null;
			mainTable.getSelectionModel().clearSelection();
		}
		updatingSelection = wasUpdating;
	}

	/** The GBEs of this library used by models that can refer to them. */
	private HashSet getUsedGBEs() {
		CPackage pack = library.getPackage();
		// GBEs of the global package are counted as used across the whole project.
		if (pack.isGlobalPackage()) {
			return library.getProject().getUsedGBEs();
		}
		return pack.getUsedGBEs(library);
	}

	private ArrayList<Integer> getShownIndices() {
		if (showAll) {
			return allIndices;
		}
		if (highlight) {
			return highlightedIndices;
		}
		// Neither showAll nor highlight: no rows at all.
		return new ArrayList<Integer>();
	}

	/** Returns null for a row not shown. */
	CGenericBasicEvent getRowEvent(int row) {
		ArrayList<Integer> rows = getShownIndices();
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return library.getGenericBasicEvent(rows.get(row));
	}

	/** Returns -1 if the GBE is not shown. */
	int getRowOf(CGenericBasicEvent gbe) {
		ArrayList<Integer> rows = getShownIndices();
		for (int i = 0; i < rows.size(); i++) {
			// Compared by identity, not by equals.
			if (library.getGenericBasicEvent(rows.get(i)) == gbe) {
				return i;
			}
		}
		return -1;
	}

	/** Menus and properties panel follow the selection, while this presenter is the active one. */
	void updatePanels() {
		// Other presenters own the menus and the properties panel while they are active.
		if (Presenter.getActivePresenter() != this) {
			return;
		}
		updateEnables();
		updatePropertiesPanel();
	}

	public boolean isShowAll() {
		return showAll;
	}

	public boolean isHighlight() {
		return highlight;
	}

	/** Show all GBEs (highlight marks the used ones) or, without showAll, only the used ones. */
	public void setShowMode(boolean showAll, boolean highlight) {
		this.showAll = showAll;
		this.highlight = highlight;
		// Both modes take effect through the table rebuild.
		updateGraphicsPanel();
	}

	public LibraryPresenter$sortModes getSortMode() {
		return sortMode;
	}

	public void setSortMode(LibraryPresenter$sortModes sortMode) {
		this.sortMode = sortMode;
		updateGraphicsPanel();
	}

	/*************************************************************************/
	/**** Library menu: *****************************************************/
	/*************************************************************************/

	/** Removes all GBEs not used by any model (cannot be undone). */
	public void removeUnusedGBEs() {
		MainWindow.setStatusText("");
		String report = library.removeUnusedGenericBasicEvents();
		// An empty report means nothing was removed.
		if (report.isEmpty()) {
			MainWindow.setStatusText("No unused generic basic events in library '" + getMemberName() + "'.");
		} else {
			TextOutput.addText(report, TextOutput.TextCategories.Info);
			MainWindow.setStatusText("Unused generic basic events removed from library '" + getMemberName() + "'.");
		}
		updateGraphicsPanel();
		updatePanels();
		Presenter.updateTabTitle(this);
	}

	/** Imports the GBEs of a library or project file chosen by the user. */
	public void importLib() {
		MainWindow.setStatusText("");
		JFileChooser fileChooser = new JFileChooser(Presenter.getProjectDirectory());
		fileChooser.setDialogTitle("Import generic basic events into library '" + getMemberName() + "'");
		fileChooser.setFileFilter(new FileNameExtensionFilter("Libraries and projects (*.lib, *.prj)", "lib", "prj"));
		if (fileChooser.showOpenDialog(Presenter.mainWindow) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		importLib(fileChooser.getSelectedFile());
	}

	/** GBEs whose name exists already are not imported. */
	void importLib(File source) {
		Element root = Presenter.readXmlElement(source);
		if (root == null) {
			MainWindow.setStatusText("Error: Cannot read '" + source.getPath() + "'. Nothing imported.");
			return;
		}
		TextOutput.addText(library.importGenericBasicEvents(root), TextOutput.TextCategories.Info);
		MainWindow.setStatusText("Import into library '" + getMemberName() + "' done.");
		updateGraphicsPanel();
		Presenter.updateTabTitle(this);
	}

	/** Asks for scope and decimal separator, then for the file, and exports the GBEs. */
	public void exportLibCSV() {
		MainWindow.setStatusText("");
		LibCSVExportPanel panel = new LibCSVExportPanel();
		if (JOptionPane.showConfirmDialog(Presenter.mainWindow, panel, "Export library to CSV",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		String path = Presenter.chooseSaveFile("Export library '" + getMemberName() + "' to CSV file",
				new FileNameExtensionFilter("CSV files (*.csv)", "csv"));
		if (path == null) {
			return;
		}
		// The panel chooses comma or point as the decimal separator, and all or only the used
		// GBEs.
		exportLibCSV(new File(path), panel.commaButton.isSelected() ? ',' : '.', panel.usedOnlyButton.isSelected());
	}

	boolean exportLibCSV(File csvFile, char decimalSeparator, boolean usedOnly) {
		// FileWriter uses the platform's default charset and replaces an existing file.
		try (FileWriter writer = new FileWriter(csvFile)) {
			writer.write(library.toCSVString(decimalSeparator, usedOnly));
		} catch (IOException ex) {
			MainWindow.setStatusText("Error: Could not export library to " + csvFile.getPath());
			TextOutput.addText(ex.toString(), TextOutput.TextCategories.Error);
			return false;
		}
		MainWindow.setStatusText("Library exported to " + csvFile.getPath());
		return true;
	}

	/** Writes which models use which GBE of this library into a text file. */
	public void exportUsedEventsList() {
		MainWindow.setStatusText("");
		String path = Presenter.chooseSaveFile("Export list of used basic events of library '" + getMemberName() + "'",
				new FileNameExtensionFilter("Text files (*.txt)", "txt"));
		if (path == null) {
			return;
		}
		exportUsedEventsList(new File(path));
	}

	boolean exportUsedEventsList(File listFile) {
		String error = library.exportUsedEventsList(listFile);
		// An empty string means the list was written.
		if (!error.isEmpty()) {
			MainWindow.setStatusText("Error: Could not export list of used basic events to " + listFile.getPath());
			TextOutput.addText(error, TextOutput.TextCategories.Error);
			return false;
		}
		MainWindow.setStatusText("List of used basic events exported to " + listFile.getPath());
		return true;
	}

	/*************************************************************************/
	/**** ProjectMemberPresenter: *******************************************/
	/*************************************************************************/

	@Override
	public String getMemberName() {
		return library.getName();
	}

	@Override
	public CPackageMember getMember() {
		return library;
	}

	@Override
	public Icon getIcon() {
		return new ImageIcon(LibraryPresenter.class.getResource("/view/resources/package_icon_16.png"));
	}

	@Override
	String getPresenterTypeDialogString() {
		return "Library";
	}

	@Override
	public boolean save() {
		// An unchanged library is not written but counts as saved.
		if (!isChanged()) {
			return true;
		}
		Document document = new Document(library.marshalToXml(null));
		try (FileOutputStream fileOutput = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(document, fileOutput);
		} catch (IOException ex) {
			MainWindow.setStatusText("Error: Could not save library '" + getMemberName() + "' to " + file.getAbsolutePath());
			TextOutput.addText(ex.toString(), TextOutput.TextCategories.Error);
			// clearChanged is not reached, so the library still counts as unsaved.
			return false;
		}
		library.clearChanged();
		Presenter.updateTabTitle(this);
		return true;
	}

	@Override
	boolean reload() {
		super.reload();
		Element root = Presenter.readXmlElement(file);
		if (root == null) {
			return false;
		}
		library.reload(root);
		library.clearChanged();
		// The selection is dropped before the rows are rebuilt, so no row is selected after a
		// reload.
		selectedEvent = null;
		refreshTable();
		Presenter.updateTabTitle(this);
		return true;
	}

	@Override
	void clearStaticVariables() {
		// no static data of a project
	}

	@Override
	CGenericBasicEvent getSelectedGBE() {
		return selectedEvent;
	}

	@Override
	void setSelectedGBE(CGenericBasicEvent gbe) {
		// refreshTable selects the GBE's row, or resets selectedEvent to null if the GBE is not
		// shown.
		selectedEvent = gbe;
		refreshTable();
		int row = getRowOf(selectedEvent);
		if (row >= 0) {
			// Scrolls vertically to the row. Column 0 of mainTable is the first non-name column.
			mainTable.scrollRectToVisible(mainTable.getCellRect(row, 0, true));
		}
		updatePanels();
	}

	@Override
	IUndo registerGBEUndo(CGenericBasicEvent newGbe) {
		// A GBE created in the library is referred to by nothing else.
		return null;
	}

	@Override
	public void lostActivePresenter() {
		// nothing in progress
	}

	@Override
	void adjustSelectionToMarkedGBE() {
		refreshTable();
	}

	@Override
	void updateEnables() {
		// Restored to the earlier value at the end, so nested calls keep it set.
		boolean wasSuppressing = suppressEvents;
		suppressEvents = true;
		MainWindow mainWindow = Presenter.mainWindow;
		boolean selected = selectedEvent != null;
		mainWindow.updateZoomMenu(false);
		mainWindow.updateFileMenu(true, true, true, true, true, false, true, true, false, false, true);
		mainWindow.updateEditMenuLib(hasUndo(), hasRedo(), selected, false, false);
		mainWindow.updateGBEMenu(true, selected, selected);
		mainWindow.updateLibMenu(true, true, true);
		mainWindow.updateExportMenuLib(true);
		suppressEvents = wasSuppressing;
	}

	/** The selected GBE's properties, else those of the library. */
	@Override
	void updatePropertiesPanel() {
		boolean wasSuppressing = suppressEvents;
		suppressEvents = true;
		if (selectedEvent != null) {
			gbePropertiesPanel.updateDisplayedProperties(this, selectedEvent);
			Presenter.mainWindow.setPropertiesPanel(gbePropertiesPanel);
		} else {
			propertiesPanel.updateDisplayedProperties(this);
			Presenter.mainWindow.setLeftComponents(Presenter.membersTreePanel, propertiesPanel);
		}
		suppressEvents = wasSuppressing;
	}

	@Override
	void updateGraphicsPanel() {
		refreshTable();
		topPanel.repaint();
		linkedTable.repaint();
		mainTable.repaint();
	}

	@Override
	public Component getGraphicComponent() {
		return view;
	}

	@Override
	boolean isChanged() {
		return library.isChanged();
	}

	/** Removes the selected GBE like delete; nothing is put on a clipboard. */
	@Override
	public String cut() {
		delete();
		return null;
	}

	@Override
	public String copy() {
		return null;
	}

	@Override
	public void paste() {
		// GBEs are not pasted into a library.
	}

	/** Removes the selected GBE, unless models use it and no global GBE can stand in. */
	@Override
	public void delete() {
		if (selectedEvent == null) {
			MainWindow.setStatusText("No event marked. Cannot remove.");
			return;
		}
		LibraryPresenter$RemoveEventCommand c = new LibraryPresenter$RemoveEventCommand(this, this, selectedEvent);
		// Only a change goes on the command stack for undo; otherwise the command's text, if any,
		// is shown as an error.
		EditReturn er = c.execute();
		if (er.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		} else if (er.text != null && !er.text.isEmpty()) {
			TextOutput.addText(er.text, TextOutput.TextCategories.Error);
		}
	}

	/** The graphic component of the library, known to the tabbed panes by its presenter. */
	private final class LibraryView extends JPanel implements IHasProjectMemberPresenter {

		LibraryView() {
			super(new BorderLayout());
		}

		@Override
		public ProjectMemberPresenter getPresenter() {
			return LibraryPresenter.this;
		}
	}

	/** Rows as shown; one column per CGenericBasicEvent.Parameters value, in its order. */
	private final class LibraryTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return getShownIndices().size();
		}

		@Override
		public int getColumnCount() {
			return CGenericBasicEvent.Parameters.values().length;
		}

		@Override
		public String getColumnName(int column) {
			// The column index is the model index, which equals the Parameters ordinal.
			return CGenericBasicEvent.ParameterNames[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			CGenericBasicEvent gbe = getRowEvent(row);
			if (gbe == null) {
				// Rows beyond the shown ones read as empty cells.
				return "";
			}
			return gbe.getString(column);
		}
	}
}
