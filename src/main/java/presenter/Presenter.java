package presenter;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.ScrollPane;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.CodeSource;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.CSystemModel;
import model.EditReturn;
import model.LoaderInfoString;
import model.architecture.CArchitecture;
import model.component.CComponent;
import model.eventtree.CEventTree;
import model.faulttree.CFaultTree;
import model.markov.CMarkovModel;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.report.ReportDocx;
import presenter.report.ReportOptions;

import view.AboutBox;
import view.MainWindow;
import view.MainWindow$142;
import view.MemberTabbedPane;
import view.ProjectMembersTreePanel;
import view.TextOutput;
import model.faulttree.CFaultTree$FTEvaluationTypes;

/**
 * This class manages the MVP (model view presenter) pattern. It manages access
 * to the models and the open presenters of them and the links to the view parts
 * (items of the MainWindow). It is a 'God-Class' in some way.
 *
 */
public class Presenter {
	/**
	 * Namespace for xsi attributes in written XML, bound to the "xsi" prefix.
	 */
	public static final String XML_NS_String = "http://www.w3.org/2001/XMLSchema-instance";
	public static final Namespace xsiNamespace = Namespace.getNamespace("xsi", XML_NS_String);
	public static final String XML_LANGUAGE_TAG = "language";

	public static final String VERSION = "6.0.2";
	public static final String PropFileName = "fusasuV4.prop";

	/**
	 * Shared icon for dialogs, loaded once in the static initializer below.
	 */
	public static final Image defaultDialogIconImage;

	/**
	 * Settings of the last session from the properties file in the user's home directory. Filled
	 * in the static initializer and read again by main(), so it must be loaded before main() runs.
	 */
	private static final Properties settingsProperties = new Properties();
	private static final License license;

	private static File licenseFile;
	private static String startupProjectPath;

	/**
	 * Shared number formats. The pattern name gives integer and fraction digits; for example
	 * ExpFormat_1_2 formats 0.000123 as "1.23E-04".
	 */
	public static final DecimalFormat ExpFormat_1_1 = new DecimalFormat();
	public static final DecimalFormat ExpFormat_1_2 = new DecimalFormat();
	public static final DecimalFormat ExpFormat_1_3 = new DecimalFormat();
	public static final DecimalFormat ExpFormat_1_7 = new DecimalFormat();

	/**
	 * Fixed notation with exactly three decimals, for example 2.5 becomes "2.500".
	 */
	public static final DecimalFormat NoExpFormat_1_3 = new DecimalFormat();

	/**
	 * The "to" formats show optional digits, for example NoExpFormat_to5_1 formats 12.34 as "12.3"
	 * and NoExpFormat_to9_to4 formats 3.0 as "3".
	 */
	public static final DecimalFormat NoExpFormat_to5_1 = new DecimalFormat();
	public static final DecimalFormat NoExpFormat_to9_0 = new DecimalFormat();
	public static final DecimalFormat NoExpFormat_to9_to4 = new DecimalFormat();
	public static final DecimalFormat NoExpFormat_to9_to9 = new DecimalFormat();

	static {
		ExpFormat_1_1.applyPattern("0.0E00");
		ExpFormat_1_2.applyPattern("0.00E00");
		ExpFormat_1_3.applyPattern("0.000E00");
		ExpFormat_1_7.applyPattern("0.0000000E00");

		NoExpFormat_1_3.applyPattern("0.000");

		NoExpFormat_to5_1.applyPattern("####0.0");
		NoExpFormat_to9_0.applyPattern("########0");
		NoExpFormat_to9_to4.applyPattern("########0.####");
		NoExpFormat_to9_to9.applyPattern("########0.#########");

		// All formats use '.' as decimal separator, whatever the default locale, so numbers
		// written to files and reports read the same on every system.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		ExpFormat_1_1.setDecimalFormatSymbols(symbols);
		ExpFormat_1_2.setDecimalFormatSymbols(symbols);
		ExpFormat_1_3.setDecimalFormatSymbols(symbols);
		ExpFormat_1_7.setDecimalFormatSymbols(symbols);

		NoExpFormat_1_3.setDecimalFormatSymbols(symbols);

		NoExpFormat_to5_1.setDecimalFormatSymbols(symbols);
		NoExpFormat_to9_0.setDecimalFormatSymbols(symbols);
		NoExpFormat_to9_to4.setDecimalFormatSymbols(symbols);
		NoExpFormat_to9_to9.setDecimalFormatSymbols(symbols);
	}

	// Project management
	static CProject project = null;
	/**
	 * The project file, held as a canonical or absolute path. Null while no project is open or
	 * while a new one is being set up. The project directory and all package directories are
	 * derived from its parent.
	 */
	static File projectFile = null;

	// View
	final static MainWindow mainWindow;
	private static final JPanel emptyPanel;
	final static ProjectMembersTreePanel membersTreePanel;
	private static final MemberTabbedPane dockedTabbedPane;
	private static final MemberTabbedPane floatingTabbedPane;

	// Languages
	public static final String[] predefinedLanguageStrings = { "english", "deutsch", "français", "español", "italiano",
			"العربية", "हिन्दी", "中文", "日本語", "한국어" };
	static String selectedLanguage = null;
	/**
	 * Names of the languages of the open project. The first entry becomes the selected language
	 * when none is set. The list is cleared when the project closes.
	 */
	static final ArrayList<String> projectLanguages = new ArrayList<>();

	// Project member presenter management
	static final ArrayList<ProjectMemberPresenter> openPresenters = new ArrayList<>();
	/**
	 * Presenter of the global package's library. Set when a project is created or its global
	 * package is loaded; cleared on close.
	 */
	static LibraryPresenter globalLibraryPresenter = null;
	private static ProjectMemberPresenter activePresenter = null;
	/**
	 * Recently used project paths, most recent first, at most five entries, with no duplicates.
	 * Stored as OldProjectpath1..5 in the settings.
	 */
	private static final ArrayList oldProjectPaths = new ArrayList(5);

	// Display settings. Changing one of the first seven redraws all graphics panels.
	private static boolean firstGraphicsOption = true;
	private static boolean secondGraphicsOption = true;
	private static boolean thirdGraphicsOption = true;
	private static boolean fourthGraphicsOption = true;
	private static boolean fifthGraphicsOption = true;
	private static boolean sixthGraphicsOption = true;
	private static boolean seventhGraphicsOption = true;
	private static boolean firstExtraOption = true;
	private static boolean secondExtraOption = true;

	/**
	 * Set to false when a project is closed.
	 */
	static boolean projectLoaded = false;

	private static Presenter$CreateReportTask createReportTask;
	private static Presenter$UpdateReportTask updateReportTask;
	/**
	 * Non-null while a background task (loading, report) runs. Report and export actions refuse to
	 * start while it is set, so only one such task runs at a time.
	 */
	static ProgressMonitor progressMonitor;

	static {
		// Placeholder for the properties area while no project is open.
		emptyPanel = new JPanel();
		emptyPanel.setPreferredSize(new Dimension(10, 10));

		defaultDialogIconImage = new ImageIcon(
				ComponentPresenter.class.getResource("/view/resources/defaultDialogIcon.png")).getImage();

		// Default locale for all Swing components created from here on, so it must be set before
		// the main window is built.
		JComponent.setDefaultLocale(Locale.ENGLISH);

		// Settings file in the user's home directory. It is missing on first start; the
		// IOException is then only reported as info and all settings keep their defaults.
		File f = new File(System.getProperties().getProperty("user.home"), PropFileName);

		try {
			settingsProperties.load(new FileInputStream(f));
		} catch (IOException iOException) {
			TextOutput.addText(iOException.toString(), TextOutput.TextCategories.Info);
		}

		// The look and feel must be set before the main window is created below; components built
		// earlier would keep the old one. An unknown name is skipped silently and the default
		// stays.
		String lookandfeel;
		if ((lookandfeel = settingsProperties.getProperty("UIManager")) != null) {
			try {
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if (lookandfeel.equals(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
					| UnsupportedLookAndFeelException classNotFoundException) {
				Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, classNotFoundException);
			}
		}
		// With no stored path, the license file is looked up relative to the working directory.
		String licenseFileString;
		if ((licenseFileString = settingsProperties.getProperty("LicenseFilePathV4")) == null) {
			licenseFileString = "fusasu_license.xml";
		}

		licenseFile = new File(licenseFileString);
		license = new License(licenseFile);
		// Without a valid license, the user must accept the demo terms. "No" ends the program
		// here, before any window exists.
		if (!license.isLicOk()) {
			if (JOptionPane.showConfirmDialog(null,
					"This software is provided on an 'as is' basis without warranty of any kind.\n"
							+ "You hereby acknowledge that any reliance upon any function of the program\n"
							+ "or its documentation shall be at your sole risk.\n\n"
							+ "This demo version has some restrictions related to export of data and\n"
							+ "conversion of Fault trees to Markov models.\n\n" + "Do you accept?",
					"Functional Safety Suite Demo Version", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
				exitActionPerformed();
			}
		}
		// create main window
		mainWindow = new MainWindow();
		dockedTabbedPane = mainWindow.getDockedMemberTabbedPane();
		membersTreePanel = new ProjectMembersTreePanel(mainWindow);
		floatingTabbedPane = mainWindow.getFloatingMemberTabbedPane();
	}

	/**
	 * Start Functional Safety Suite. This method takes the path of the file to
	 * open during start. It constructs all views.
	 *
	 * @param args Index 0, if given, is treated as project file.
	 */
	public static final void main(final String[] args) {
		// A path on the command line takes precedence over the project stored in the settings.
		if (args.length > 0) {
			startupProjectPath = args[0];
		}
		File tmpProjectFile = null;

		if (startupProjectPath != null) {
			tmpProjectFile = new File(startupProjectPath);
		} else {
			String tmpPath;
			if ((tmpPath = settingsProperties.getProperty("Projectpath")) != null) {
				tmpProjectFile = new File(tmpPath);
			}
		}
		// The canonical form makes later path comparisons (the recent list, the project directory)
		// match. If the path cannot be resolved, no project is opened at start.
		if (tmpProjectFile != null) {
			try {
				Presenter.projectFile = tmpProjectFile.getCanonicalFile();
			} catch (IOException iOException) {
				Presenter.projectFile = null;
			}
		}
		// The about box serves as splash screen. Its close button stays hidden while loading.
		AboutBox aboutBox = new AboutBox(mainWindow);
		aboutBox.closeButton.setVisible(false);
		aboutBox.loadingInfoLabel.setText("Loading program ...");

		aboutBox.setVisible(true);

		// Reads OldProjectpath1..5. Paths that no longer exist and duplicates are dropped, so the
		// list can hold fewer than five entries.
		for (int i = 1; i <= 5; ++i) {
			String projectPath;
			if ((projectPath = settingsProperties.getProperty("OldProjectpath" + i)) != null) {
				if (new File(projectPath).exists()) {
					if (!oldProjectPaths.contains(projectPath)) {
						oldProjectPaths.add(projectPath);
					}
				}
			}
			mainWindow.setOldProjectFiles(oldProjectPaths);
		}
		updateWindowTitle();
		// Start with everything disabled; actions are enabled once a project or presenter becomes
		// active.
		mainWindow.disableAll();
		mainWindow.hideAllToolbar();
		updateFileMenuState();
		updateSidePanel();

		// The window is shown on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainWindow.setVisible(true);
				mainWindow.requestFocus();
			}
		});
		MainWindow.setStatusText("");
		// Loading runs in a background task (see openProjectFile), so the about box may close
		// before loading has finished.
		if (Presenter.projectFile != null) {
			aboutBox.loadingInfoLabel.setText("Loading project ...");
			openProjectFile(Presenter.projectFile);
			mainWindow.updateExportMenu(project != null);
		}
		aboutBox.closeButton.setVisible(true);
		aboutBox.dispose();
	}

	/**
	 * Close old project and create new one.
	 */
	public static final void newProject() {
		MainWindow.setStatusText("");

		// closeProject() leaves the project set when the user cancels or saving fails. The second
		// check catches that case and keeps the old project open.
		if (project != null) {
			closeProject();
		}
		if (project != null) {
			MainWindow.setStatusText("Error creating new project: Could not close old project.");
			return;
		}
		// Cleared so that the chooser and later lookups do not use the directory of the closed
		// project.
		projectFile = null;
		CreateProjectPanel accessory = new CreateProjectPanel();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Project files", new String[] { "prj" });

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setFileFilter(filter);
		fileChooser.setCurrentDirectory(getProjectDirectory());
		fileChooser.setDialogTitle("Create New Project...");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAccessory(accessory);

		if (fileChooser.showDialog(Presenter.mainWindow, "Create Project") != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// With "create directory" checked, the project gets a new subfolder named after the
		// project inside the chosen directory. That folder must not exist yet.
		File projectDir = fileChooser.getSelectedFile().getAbsoluteFile();
		String projectName = accessory.nameField.getText();
		if (projectName.isEmpty()) {
			MainWindow.setStatusText("Error creating new project: No valid name given.");
			return;
		}
		if (accessory.createDirCheckBox.isSelected()) {
			projectDir = new File(projectDir, projectName);
			if (projectDir.exists()) {
				MainWindow.setStatusText(
						"Error creating new project: A directory with the given name already exists.");
				return;
			}
			if (!projectDir.mkdir()) {
				MainWindow.setStatusText("Error creating new project: Couldn't create directory.");
				return;
			}
		}
		// The project file is created empty first, so a name clash is detected before any model
		// state is built. It is filled by saveAll() at the end.
		projectFile = new File(projectDir, projectName + "." + "prj");
		if (projectFile.exists()) {
			MainWindow.setStatusText(
					"Error creating new project: A project with the given name already exists in the directory.");
			projectFile = null;
			return;
		}
		try {
			if (!projectFile.createNewFile()) {
				MainWindow.setStatusText("Error creating new project: Couldn't create project file.");
				projectFile = null;
				return;
			}
		} catch (IOException iOException) {
			MainWindow.setStatusText("Error creating new project: " + iOException
					+ " Couldn't create project file.");
			return;
		}
		// Makes architectures available: the project's own copy of the standard symbols.
		ArchitecturePresenter.loadProjectSymbols();
		project = new CProject(projectName);

		// The global library sits next to the project file with the same base name, for example
		// "Plant.prj" and "Plant." plus the library extension. loadPackage() relies on this
		// naming.
		File file = new File(projectDir,
				projectName + "." + LibraryPresenter.getFileNameExtension());
		try {
			if (!file.createNewFile()) {
				MainWindow.setStatusText("Error creating new project: Couldn't create library file.");
				project = null;
				projectFile = null;
				return;
			}
		} catch (IOException iOException) {
			MainWindow.setStatusText("Error creating new project: " + iOException
					+ " Couldn't create library file.");
			project = null;
			projectFile = null;
			return;
		}
		globalLibraryPresenter = new LibraryPresenter(
				project.getGlobalPackage().getLibrary(), projectDir);
		// A project cannot exist without the global library, so the project file created above is
		// removed again.
		if (!globalLibraryPresenter.fileReady) {
			MainWindow.setStatusText(
					"Cannot create global library. Since a project needs a global package incl. library file, project cannot be created.");
			project = null;
			globalLibraryPresenter = null;
			projectFile.delete();
			projectFile = null;
			return;
		}
		// Every project starts with at least one language. The dialog blocks until a non-empty
		// name is given.
		promptFirstLanguage();
		// Marks the project changed so that saveAll() writes the project file, which is still
		// empty.
		project.setChanged();
		registerPresenter(globalLibraryPresenter);
		saveAll();
		refreshProjectTree();
		updateWindowTitle();
		updateFileMenuState();
		updateSidePanel();
	}

	/**
	 * Create new package. Opens the dialog which finally calls
	 * {@link #createPackage(String)}.
	 */
	public static final void newPackage() {
		MainWindow.setStatusText("");

		new CreatePackageDialog(mainWindow, project).setVisible(true);
	}

	/**
	 * Create a new package with the given name. The name will be checked.
	 * Directory will be created or reused if existing.<br>
	 * This method is called from {@link CreatePackageDialog}.
	 *
	 * @param name The name of the new package.
	 * @return false, if no name was given, the name is already used or an error
	 *         occurred. true if the package was created.
	 */
	static boolean createPackage(String name) {
		// Null means the dialog was canceled; no status message is shown.
		if (name == null) {
			return false;
		}
		if (name.isEmpty()) {
			MainWindow.setStatusText("Error creating new package: No valid name given.");
			return false;
		}
		// Package names are compared without regard to case, as the message says.
		if (project.getPackage(name) != null) {
			MainWindow.setStatusText("Error creating new package: A package with this name already exists.");
			TextOutput.addText("Error creating new package: A package named '" + name
					+ "' already exists in the project.\nNote that package names and model names are not case-sensitive.", TextOutput.TextCategories.Error);
			return false;
		}

		// An existing directory with the same name is reused, so files already there become part
		// of the package.
		File packageDir = new File(Presenter.getProjectDirectory(), name);
		if (!packageDir.exists()) {
			if (!packageDir.mkdir()) {
				MainWindow.setStatusText(
						"Error creating new package: Package directory cannot be created.");
				TextOutput.addText("Error creating new package: A directory named '" + name
						+ "' couldn't be created for any reason.\nCannot create package.",
						TextOutput.TextCategories.Error);
				return false;
			}
		}
		CPackage newPackage = new CPackage(project, name);
		if (newPackage.getStatus() != CProject.CreationStates.OK) {
			MainWindow.setStatusText(
					"Error creating new package: Package couldn't be created correctly.");
			TextOutput.addText(
					"Error creating new package: Package couldn't be created correctly.\n",
					TextOutput.TextCategories.Error);
			return false;
		}
		LibraryPresenter presenter = new LibraryPresenter(
				newPackage.getLibrary(), packageDir);

		// An unregistered presenter (file not ready) is still selected in the tree. The method
		// returns true as soon as the package object was created.
		if (presenter.fileReady) {
			Presenter.registerPresenter(presenter);
			presenter.save();
		}
		Presenter.refreshTreeSelection(presenter);
		Presenter.updateFileMenuState();
		Presenter.updateSidePanel();
		return true;
	}

	/**
	 * Remove an empty, non-global package. Non-empty packages (containing models
	 * or generic basic events) cannot be removed. The library file and the package
	 * directory are deleted if the directory contains nothing else.
	 *
	 * @param name The name of the package to remove.
	 */
	public static final void removePackage(String name) {
		if (name == null) {
			return;
		}
		if (name.isEmpty()) {
			MainWindow.setStatusText("Error removing package: No name given.");
			return;
		}
		CPackage removePackage;
		if ((removePackage = project.getPackage(name)) == null) {
			MainWindow.setStatusText("Error removing package: Package doesn't belong to project.");
			return;
		}
		if (removePackage.isGlobalPackage()) {
			MainWindow.setStatusText(
					"Cannot remove package, because it is the global package.");
			return;
		}
		// Only empty packages may be removed: no models and no generic basic events in the
		// library.
		if (removePackage.getNModels() != 0) {
			MainWindow.setStatusText(
					"Cannot remove package, because package contains models.");
			return;
		}
		if (removePackage.getLibrary().getNGenericBasicEvents() > 0) {
			MainWindow.setStatusText(
					"Cannot remove package, because library is not empty.");
			return;
		}
		// Without a loaded library presenter, nothing is removed and no message is shown.
		ProjectMemberPresenter presenter = getPresenter(removePackage.getLibrary());
		if (presenter == null) {
			return;
		}
		// The library is hidden first, so that no open window refers to files that are about to be
		// deleted.
		hidePresenter(presenter);
		File packageDir = getPackageDirectory(removePackage);
		File[] files;
		// listFiles() returns null when the directory is missing. The package is then only removed
		// from the project.
		if ((files = packageDir.listFiles()) == null) {
			project.removePackage(removePackage);
			MainWindow.setStatusText("Directory doesn't exist. Package is removed anyhow.");
		} else {
			// The directory is deleted only if it holds nothing but the library file. Anything
			// else keeps both the package and its files.
			if (files.length != 1) {
				MainWindow.setStatusText(
						"Cannot remove package, because directory contains additional files or directories.");
				return;
			}
			if (!files[0].equals(presenter.file)) {
				MainWindow.setStatusText(
						"Cannot remove package, because directory contains other files or directories.");
				return;
			}
			project.removePackage(removePackage);
			presenter.file.delete();
			packageDir.delete();
		}
		openPresenters.remove(presenter);
		refreshProjectTree();
	}

	/**
	 * Import an existing package given by its directory. Opens the dialog which
	 * finally calls {@link #importPackageFromDirectory(File, String)}.
	 */
	public static final void importPackage() {
		MainWindow.setStatusText("");

		new ImportPackageDialog(mainWindow, project).setVisible(true);
	}

	/**
	 * Import a package directory into the project. The directory is copied into
	 * the project directory and its library is renamed to the package name. If the
	 * source directory belongs to another project, the generic basic events of
	 * that project's library are merged into the imported library.
	 *
	 * @param newPackageDir directory of the package to import.
	 * @param userName      name of the package in the project. If null or empty,
	 *                      the directory name is used.
	 */
	static void importPackageFromDirectory(File newPackageDir, String userName) {
		// Null or empty user names fall back to the directory name.
		if (userName == null) {
			userName = newPackageDir.getName();
		}
		if (userName.isEmpty()) {
			userName = newPackageDir.getName();
		}
		CPackage existingPackage = project.getPackage(userName);
		if (existingPackage != null) {
			MainWindow.setStatusText("Error adding package: A package named '" + userName
					+ "' already exists in this project.");
			return;
		}

		File[] files;
		// A package directory must contain exactly one library file. Zero, more than one, or an
		// unreadable directory cancel the import before anything is copied.
		if ((files = newPackageDir.listFiles(new Presenter$LibFileFilter())) == null) {
			MainWindow.setStatusText(
					"Error: Directory doesn't contain a library. Seems to be no package. Cannot import.");
			return;
		}
		if (files.length == 0) {
			MainWindow.setStatusText(
					"Error: Directory doesn't contain a library. Seems to be no package. Cannot import.");
			return;
		}
		if (files.length > 1) {
			MainWindow.setStatusText(
					"Error: Directory contains multiple libraries. Please delete other libraries. Cannot import.");
			return;
		}
		File tmpPackageLibFile = files[0];
		File newPackageProjectDir = new File(getProjectDirectory(), userName);
		// mkdir() also fails when the target already exists, so an existing directory of the same
		// name is never overwritten.
		if (!newPackageProjectDir.mkdir()) {
			MainWindow.setStatusText("Error adding package: Could not create directory for package.");
			return;
		}
		FileUtils.copyDirectory(newPackageDir.toPath(), newPackageProjectDir.toPath(), true);
		String tmpLibName = tmpPackageLibFile.getName();
		// In a project, a package library is always named "<package>.lib". loadPackage() finds it
		// by that name.
		String newLibName = userName + ".lib";
		File newLibFile = new File(newPackageProjectDir, newLibName);

		if (!tmpLibName.equals(newLibName)) {
			File oldLibFile = new File(newPackageProjectDir, tmpLibName);
			oldLibFile.renameTo(newLibFile);
		}
		// Checked after the rename, because renameTo() can fail without an exception.
		if (!newLibFile.exists()) {
			MainWindow.setStatusText("Error adding package: Cannot find library of added package.");
			refreshProjectTree();
			return;
		}
		Element libraryXMLRootElement;
		// If the source package came from another project, that project's global library holds
		// generic basic events the package may use. They are merged in so the imported package
		// stays complete.
		if ((libraryXMLRootElement = readXmlElement(newLibFile)) != null) {
			File newPackageSourceDir = newPackageDir.getParentFile();
			File[] sourceLibraryFiles = newPackageSourceDir.listFiles(new Presenter$LibFileFilter());
			File[] sourceProjectFiles = newPackageSourceDir.listFiles(new Presenter$ProjectFileFilter());

			if ((sourceLibraryFiles != null) && (sourceProjectFiles != null) && (sourceLibraryFiles.length > 0)
					&& (sourceProjectFiles.length > 0)) {
				String sourceLibraryName = sourceLibraryFiles[0].getName();
				String sourceProjectName;
				// the source library is the global library of the source project
				if ((sourceProjectName = sourceProjectFiles[0].getName()).regionMatches(0, sourceLibraryName, 0,
						sourceProjectName.length() - 4)) {
					Element sourceLibraryXMLRootElement;
					if ((sourceLibraryXMLRootElement = readXmlElement(sourceLibraryFiles[0])) != null) {
						CLibrary.copyGBEs(sourceLibraryXMLRootElement, libraryXMLRootElement);
					}
					try {
						Document LibraryXMLDocument = libraryXMLRootElement.getDocument();
						FileOutputStream fOut = new FileOutputStream(newLibFile);
						// Raw format writes without added indentation or line breaks.
						Format xmlOutputFormat = Format.getRawFormat();
						XMLOutputter output = new XMLOutputter(xmlOutputFormat);
						output.output(LibraryXMLDocument, fOut);

						fOut.flush();
						fOut.close();
					} catch (IOException ex) {
						MainWindow.setStatusText("Error: Could not save new package library. " + ex.toString());
					}
				}
			}
		}
		// Loads the copied library and all model files of the new directory.
		LibraryPresenter newPackagePresenter = loadPackage(newPackageProjectDir);
		project.setChanged();

		Presenter.refreshTreeSelection(newPackagePresenter);
		Presenter.updateFileMenuState();
		Presenter.updateSidePanel();
	}

	/**
	 * Rename an existing package to an unused name. Opens the dialog which
	 * finally calls {@link #renamePackageTo(CPackage, String)}.
	 *
	 * @param oldname name of the package to be renamed.
	 */
	public static final void renamePackage(String oldname) {
		if (oldname == null) {
			return;
		}
		// An unknown name gives a null package here, which is passed to the dialog as is.
		CPackage renamePackage = project.getPackage(oldname);

		new RenamePackageDialog(mainWindow, renamePackage).setVisible(true);
	}

	/**
	 * Rename an existing package to an unused name. Renames the library file and
	 * the package directory and updates the files of all model presenters
	 * belonging to the renamed package.
	 *
	 * @param renamePackage CPackage to rename.
	 * @param newName       new desired name for the package.
	 */
	static void renamePackageTo(CPackage renamePackage, String newName) {
		// Null, empty or already used names are ignored without a message; the dialog is expected
		// to have reported them.
		if (newName == null) {
			return;
		}
		if (newName.isEmpty()) {
			return;
		}
		if (project.getPackage(newName) != null) {
			return;
		}
		String oldName = renamePackage.getPackageName();
		ProjectMemberPresenter oldLibraryPresenter = getPresenter(renamePackage.getLibrary());
		File oldDirectory = getPackageDirectory(renamePackage);
		File newDirectory = new File(Presenter.getProjectDirectory(), newName);
		File oldLibraryFile = oldLibraryPresenter.file;
		// The library is renamed inside the old directory first, then the whole directory is
		// moved, for example "Old/Old.lib" becomes "Old/New.lib" and then "New/New.lib".
		File tmpLibraryFile = new File(oldDirectory, newName + ".lib");
		File newLibraryFile = new File(newDirectory, newName + ".lib");
		if (newDirectory.exists()) {
			MainWindow.setStatusText(
					"Error: New package directory already exists. Cannot rename package.");
			return;
		}
		if (tmpLibraryFile.exists()) {
			MainWindow.setStatusText(
					"Error: A file with the name of the new library already exists. Cannot rename package.");
			return;
		}
		EditReturn returnvalue;
		// The model name is changed first. Each later file failure sets the old name back, so name
		// and files stay in step.
		MainWindow.setStatusText((returnvalue = renamePackage.setPackageName(newName)).text);
		if (returnvalue.code == EditReturn.Editcodes.CHANGED) {
			if (oldLibraryFile.renameTo(tmpLibraryFile)) {
				try {
					Files.move(oldDirectory.toPath(), newDirectory.toPath());
					oldLibraryPresenter.file = newLibraryFile;

					// Model presenters keep absolute file paths, so every open model of this
					// package must point into the moved directory.
					for (ProjectMemberPresenter presenter : openPresenters) {
						if (presenter.getMember().getPackage() == renamePackage) {
							if (presenter instanceof ProjectModelPresenter) {
								presenter.file = new File(newDirectory, presenter.file.getName());
							}
						}
					}
				} catch (IOException iOException) {
					MainWindow.setStatusText("Error: Cannot rename directory.");
					tmpLibraryFile.renameTo(oldLibraryFile);
					renamePackage.setPackageName(oldName);
				}
			} else {
				MainWindow.setStatusText("Error: Cannot rename library file.");
				renamePackage.setPackageName(oldName);
			}
		} else {
			TextOutput.addText(returnvalue.text, TextOutput.TextCategories.Error);
			MainWindow.setStatusText("Error: Cannot rename model.");
		}
		Presenter.refreshTreeSelection(oldLibraryPresenter);
		oldLibraryPresenter.updateGraphicsPanel();
	}

	/**
	 * Create new model. Opens the dialog which finally calls
	 * {@link #createModel(CPackage, String, CreateModelDialog.modelTypes)}.
	 *
	 * @param packageSelectionAtBegin name of the package selected in the GUI at the
	 *                                begin of the dialog.
	 */
	public static final void newModel(String packageSelectionAtBegin) {
		MainWindow.setStatusText("");

		new CreateModelDialog(mainWindow, project, packageSelectionAtBegin).setVisible(true);
	}

	/**
	 * Create a new model presenter with the given model type and name. The name
	 * of the model must be valid and not existing in the package or in the global
	 * package.<br>
	 * The new model file is placed in the package's directory.<br>
	 * This method is called from {@link CreateModelDialog}.
	 *
	 * @param newPackage CPackage to which the model should be added.
	 * @param userName   name for the new model.
	 * @param mType      type of the new model.
	 */
	static void createModel(CPackage newPackage, String userName, CreateModelDialog.modelTypes mType) {
		if (newPackage == null) {
			return;
		}
		// The package must be the very object registered under its name in this project, not just
		// one with an equal name.
		if (project.getPackage(newPackage.getPackageName()) != newPackage) {
			MainWindow.setStatusText(
					"Error creating new member: The selected package is no package of the project.");
			TextOutput.addText(
					"Error creating new member: The selected package is no package of the project.",
					TextOutput.TextCategories.Error);
			return;
		}

		String viewerName = userName;
		if (viewerName.isEmpty()) {
			MainWindow.setStatusText("Error creating new model: No valid name given.");
			return;
		}
		if (newPackage.getModel(viewerName) != null) {
			MainWindow.setStatusText("Error creating new model: A model named '" + viewerName
					+ "' already exists in this package.");
			return;
		}
		// A model in a normal package must not have the name of a global package model, because it
		// would hide the global one.
		if (!newPackage.isGlobalPackage()) {
			if (project.getGlobalPackage().getModel(viewerName) != null) {
				MainWindow.setStatusText("Error creating new model: A model named '" + viewerName
						+ "' already exists in the global package.");
				TextOutput.addText(
						"Error creating new model: A model named '" + viewerName
								+ "' already exists in the global package."
								+ "This would be hidden by the new one, which is not allowed.",
						TextOutput.TextCategories.Error);
				return;
			}
		}
		File packageDir = getPackageDirectory(newPackage);
		ProjectMemberPresenter newPresenter = null;
		switch (mType) {
		case COMPONENT:
			CComponent newComponent = new CComponent(newPackage, viewerName);
			newPresenter = new ComponentPresenter(newComponent, packageDir);
			break;

		case EVENTTREE:
			CEventTree newEventTree = new CEventTree(newPackage, viewerName);
			newPresenter = new EventTreePresenter(newEventTree, packageDir);
			break;

		case FAULTTREE:
			// Fault trees and reliability block diagrams share the CFaultTree model and differ
			// only in their presenter.
			CFaultTree newFaultTree = new CFaultTree(newPackage, viewerName, null);
			newPresenter = new FaultTreePresenter(newFaultTree, packageDir);
			break;

		case RBD:
			CFaultTree newRBD = new CFaultTree(newPackage, viewerName, null);
			newPresenter = new ReliabilityBDPresenter(newRBD, packageDir);
			break;

		case MARKOV:
			CMarkovModel newMarkov = new CMarkovModel(newPackage, viewerName);
			newPresenter = new MarkovPresenter(newMarkov, packageDir);
			break;

		case ARCHITECTURE:
			CArchitecture newArchitecture = new CArchitecture(newPackage, viewerName);
			newPresenter = new ArchitecturePresenter(newArchitecture, packageDir);
			break;

		default:
			return;
		}
		// A failed model creation returns without a message; any message comes from the model or
		// presenter.
		if (newPresenter.getMember() == null) {
			return;
		}
		if (newPresenter.getMember().getStatus() != CProject.CreationStates.OK) {
			return;
		}
		// Only a presenter whose file is ready is registered, saved and shown. Otherwise only the
		// tree is refreshed.
		if (newPresenter.fileReady) {
			Presenter.registerPresenter(newPresenter);
			newPresenter.save();
			Presenter.setActivePresenter(newPresenter);
		}
		Presenter.refreshTreeSelection(newPresenter);
		Presenter.updateFileMenuState();
		Presenter.updateSidePanel();
	}

	/**
	 * Import a model file into a package. Opens the dialog which finally calls
	 * {@link #addModelFile(File, CPackage, String)}.
	 *
	 * @param packageSelectionAtBegin name of the package to select at the begin
	 *                                of the dialog.
	 */
	public static final void addModel(String packageSelectionAtBegin) {
		MainWindow.setStatusText("");

		AddModelDialog migratingDialog = new AddModelDialog(mainWindow, project);
		if (packageSelectionAtBegin != null) {
			migratingDialog.setPackage(packageSelectionAtBegin);
		}
		migratingDialog.setVisible(true);
	}

	/**
	 * Add an existing model file as new member to a package. A file inside the
	 * project directory is moved, a file from outside is copied. A trailing
	 * ".ignore" of the file name is dropped.
	 *
	 * @param modelfile model file to include to the project.
	 * @param newPack   CPackage to add the model to.
	 * @param userName  name of the model in the project. Can be its existing name.
	 */
	static void addModelFile(File modelfile, CPackage newPack, String userName) {

		if (newPack.getModel(userName) != null) {
			MainWindow.setStatusText("Error adding model: A model named '" + userName
					+ "' already exists in this package.");
			return;
		} else {
			if (!newPack.isGlobalPackage()) {
				if (project.getGlobalPackage().getModel(userName) != null) {
					MainWindow.setStatusText("Error adding model: A model named '" + userName
							+ "' already exists in the global package.");
					TextOutput.addText(
							"Error adding model: A model named '" + userName
									+ "' already exists in the global package."
									+ "This would be hidden by the new one, which is not allowed.",
							TextOutput.TextCategories.Error);
					return;
				}
			}
			// A trailing ".ignore" is dropped case-insensitively, for example "pump.fta.ignore"
			// becomes "pump.fta", so the model type follows from the real extension.
			String fileName = modelfile.getName();
			if (fileName.toUpperCase().endsWith(".IGNORE")) {
				fileName = fileName.substring(0, fileName.length() - 7);
			}
			String fileExtension;
			int fileExtensionIndex = fileName.lastIndexOf('.');
			// Index 0 means a name like ".fta" with no base name, which is rejected as well as a
			// name without a dot.
			if (fileExtensionIndex <= 0) {
				TextOutput.addText(
						"Error adding model: Invalid file extension. Cannot determine file type for '"
								+ fileName + "'.",
						TextOutput.TextCategories.Error);

				return;
			}
			fileExtension = fileName.substring(fileExtensionIndex + 1);

			File packageDir = getPackageDirectory(newPack);
			// The new file keeps the original extension but takes the user name, so model name and
			// file name match.
			File newModelFile = new File(packageDir, userName + "." + fileExtension);

			File projectDir = getProjectDirectory();
			File basePath = modelfile;
			boolean keepFile = false;
			boolean renamed;

			// is the model file inside the project directory?
			for (; basePath != null; basePath = basePath.getParentFile()) {
				if (basePath.equals(projectDir)) {
					keepFile = true;
					break;
				}
			}
			if (keepFile) {
				renamed = modelfile.renameTo(newModelFile);
			} else {
				try {
					Files.copy(modelfile.toPath(), newModelFile.toPath(),
							StandardCopyOption.COPY_ATTRIBUTES);
					renamed = true;
				} catch (IOException iOException) {
					renamed = false;
				}
			}
			if (!renamed) {
				TextOutput.addText("Error adding model: Cannot move file to '" + newModelFile + "'.",
						TextOutput.TextCategories.Error);
				return;
			}
			ProjectModelPresenter newModelPresenter;
			if ((newModelPresenter = loadModelFile(newModelFile)) != null) {
				project.setChanged();
				setActivePresenter(newModelPresenter);
			}
			// Runs even when loading failed; the moved or copied file then shows in the tree as an
			// ordinary file.
			Presenter.refreshTreeSelection(newModelPresenter);
			Presenter.updateFileMenuState();
			Presenter.updateSidePanel();
		}
	}

	/**
	 * Rename a model on behalf of its presenter.
	 *
	 * @param presenter ProjectModelPresenter containing the model to be renamed.
	 */
	public static final void renameModel(ProjectModelPresenter presenter) {
		if (presenter != null) {
			presenter.renameModel();
		}
	}

	/**
	 * Move a model on behalf of its presenter.
	 *
	 * @param presenter ProjectModelPresenter containing the model to be moved.
	 */
	public static final void moveModel(ProjectModelPresenter presenter) {
		if (presenter != null) {
			presenter.moveModel();
		}
	}

	/**
	 * Duplicate a model on behalf of its presenter.
	 *
	 * @param presenter ProjectModelPresenter containing the model to be
	 *                  duplicated.
	 */
	public static final void duplicateModel(ProjectModelPresenter presenter) {
		if (presenter != null) {
			presenter.duplicateModel();
		}
	}

	/**
	 * Delete a model on behalf of its presenter.
	 *
	 * @param presenter ProjectModelPresenter containing the model to be removed.
	 */
	public static final void removeModel(ProjectModelPresenter presenter) {
		if (presenter != null) {
			presenter.removeModel(false);
		}
	}

	/**
	 * Closes the current project and opens a project file selected by the user.
	 */
	public static final void openProject() {
		// If closing was canceled, the current project stays open and no chooser is shown.
		if (project != null) {
			closeProject();
		}
		if (project != null) {
			return;
		}
		projectFile = null;
		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setFileFilter(new FileNameExtensionFilter(".prj files", "prj"));
		// Read fresh from the settings file to start the chooser in the folder of the last
		// project.
		Properties tmpProperties = new Properties();
		File f = new File(System.getProperties().getProperty("user.home"), PropFileName);
		try {
			tmpProperties.load(new FileInputStream(f));
		} catch (IOException iOException) {
			TextOutput.addText(
					"Cannot load properties file. This is normal if you start Functional Safety Suite for the first time.",
					TextOutput.TextCategories.Hint);
		}
		String tmpFileName;
		if ((tmpFileName = tmpProperties.getProperty("Projectpath")) != null) {
			fileChooser.setCurrentDirectory(new File(tmpFileName).getParentFile());
		}

		// 0 is the approve result of the chooser.
		if (fileChooser.showOpenDialog(mainWindow) == 0) {
			tmpFileName = fileChooser.getSelectedFile().getAbsolutePath();
			openProjectFile(new File(tmpFileName));
		}
	}

	/**
	 * Opens a recently used project with given index. Closes the current project
	 * first.
	 *
	 * @param oldFileIndex index in the list of recently used project files.
	 */
	public static final void openOldProject(int oldFileIndex) {
		// The path is read before closing, because closeProject() reorders the recent list and the
		// index would then point elsewhere.
		String tmpFilename = (String) oldProjectPaths.get(oldFileIndex);
		if (project != null) {
			closeProject();
		}
		if (project != null) {
			return;
		}
		openProjectFile(new File(tmpFilename));
	}

	/**
	 * Close all active viewers and dereference all model presenters, controllers
	 * and the project instances.
	 *
	 * @return false if it was not possible to close all presenters.
	 */
	public static final boolean closeProject() {
		MainWindow.setStatusText("");
		if (project != null) {
			// Visible presenters are closed in reverse order. The first one that refuses (user
			// cancel or save failure) stops the close and keeps the project open.
			ArrayList viewers = dockedTabbedPane.getPresenters();
			viewers.addAll(floatingTabbedPane.getPresenters());
			for (int i = viewers.size() - 1; i >= 0; --i) {
				if (!((ProjectMemberPresenter) viewers.get(i)).saveAndHide()) {
					updateSidePanel();
					return false;
				}
			}
			if (!confirmSaveChanges()) {
				return false;
			}
		}
		int n;
		// Moves the current project to the front of the recent list. A new entry drops the oldest
		// one once five are stored, for example [A,B,C,D,E] plus F gives [F,A,B,C,D].
		if ((n = oldProjectPaths.indexOf(projectFile.getAbsolutePath())) >= 0) {
			oldProjectPaths.remove(n);
		} else if (oldProjectPaths.size() == 5) {
			oldProjectPaths.remove(4);
		}
		oldProjectPaths.add(0, projectFile.getPath());
		mainWindow.setOldProjectFiles(oldProjectPaths);
		saveSettingsProperties();

		project = null;
		projectFile = null;
		// Presenter classes are reset before the list is cleared, so nothing from this project
		// remains in static state.
		for (int i = openPresenters.size() - 1; i >= 0; i--) {
			openPresenters.get(i).clearStaticVariables();
		}
		selectedLanguage = null;
		projectLanguages.clear();
		openPresenters.clear();

		projectLoaded = false;
		globalLibraryPresenter = null;
		updateWindowTitle();
		updateSidePanel();
		updateFileMenuState();
		// Closing the last member left the report items enabled for the project just closed.
		mainWindow.updateExportMenu(false);
		return true;
	}

	/**
	 * Save the project and all open presenters.
	 *
	 * @return false if a presenter could not be saved.
	 */
	public static final boolean saveAll() {
		// The project file is written before and after the members, because saving a member can
		// mark the project changed again.
		if (project.isChanged()) {
			saveProjectXml();
		}
		// Stops at the first presenter that fails to save; the rest stay unsaved.
		for (ProjectMemberPresenter openPresenter : openPresenters) {
			if (!openPresenter.save()) {
				return false;
			}
		}
		if (project.isChanged()) {
			saveProjectXml();
		}
		updateWindowTitle();
		return true;
	}

	/**
	 * Terminate Functional Safety Suite. Asks for saving changed elements, stores
	 * the settings and exits unless the user canceled.
	 */
	public static final void exitActionPerformed() {
		// Exits only after the user agreed or saved. Cancel keeps the program running.
		if (confirmSaveChanges()) {
			saveSettingsProperties();
			System.exit(0);
		}
	}

	/**
	 * Creates a new report.
	 */
	public static final void createReportAction() {
		if (progressMonitor != null) {
			MainWindow.setStatusText("Some evaluation task is already running. Cannot create report.");
			return;
		}
		MainWindow.setStatusText("");
		// The report is built from the saved files, so everything must be saved first.
		if (!saveAll()) {
			MainWindow.setStatusText("Please save all before creating report. Cannot create report.");
			return;
		}
		MainWindow.setStatusText("");
		// All importance types are offered by default.
		ArrayList<CSystemModel.ImportanceTypes> importancesList = new ArrayList<>();
		importancesList.addAll(Arrays.asList(CSystemModel.ImportanceTypes.values()));
		ImportanciesPanel importanciesPanel = new ImportanciesPanel(importancesList, null);

		new ReportPropertiesDialog(getViewer(), getProject(), importanciesPanel).setVisible(true);
	}

	/**
	 * Called by the Ok button of ReportPropertiesDialog once the report options are set: creates
	 * the report with them.
	 */
	static final void updateReportPropertiesAction() {
		createReport();
	}

	/**
	 * Starts the background task that creates a new report in the project
	 * directory. The report name contains the project name and a time stamp.
	 */
	static final void createReport() {
		// The time stamp keeps reports apart, for example "Plant_Report 2024-01-31_0930.docx" for
		// project "Plant". Two reports in the same minute get the same name.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmm");
		long timeStamp = Calendar.getInstance().getTimeInMillis();
		String timeOfReport = "";
		if (timeStamp > 0L) {
			timeOfReport = dateFormat.format(timeStamp);
		}

		File targetDir = getProjectDirectory();
		String reportName = getProjectName() + "_Report " + timeOfReport + ".docx";

		// Resets the shared saved index before a batch operation over presenters.
		ProjectMemberPresenter.savedIndex = -1;
		progressMonitor = new ProgressMonitor(getViewer(), "Report for project " + project.getProjectName() + ".",
				"Creating Report ...");

		createReportTask = new Presenter$CreateReportTask();
		createReportTask.reportTitle = reportName;
		createReportTask.reportFile = targetDir;
		// The task runs in the background. progressMonitor stays set until the task clears it,
		// which blocks other tasks meanwhile.
		createReportTask.execute();
		progressMonitor.setVisible(true);
	}

	/**
	 * Updates a report.
	 */
	public static final void updateReport() {
		if (progressMonitor != null) {
			MainWindow.setStatusText("Some evaluation task is already running. Cannot update report.");
			return;
		}
		MainWindow.setStatusText("");
		if (!saveAll()) {
			MainWindow.setStatusText("Please save all before creating report. Cannot update report.");
			return;
		}
		JFileChooser fileChooser = new JFileChooser(getProjectDirectory());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setApproveButtonText("Select");
		fileChooser.setDialogTitle("Select report to be updated.");
		if (fileChooser.showDialog(mainWindow, "Select existing report.") != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// The chosen report is the input; the updated report gets a new time-stamped name in the
		// project directory, so the original file is kept.
		File reportFile = fileChooser.getSelectedFile();

		if (reportFile == null) {
			return;
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmm");
		long timeStamp = Calendar.getInstance().getTimeInMillis();
		String timeOfReport = "";
		if (timeStamp > 0L) {
			timeOfReport = dateFormat.format(timeStamp);
		}

		File reportDir = getProjectDirectory();
		String reportName = getProjectName() + "_Report " + timeOfReport + ".docx";

		ProjectMemberPresenter.savedIndex = -1;
		MainWindow.setStatusText("");
		progressMonitor = new ProgressMonitor(getViewer(), "Updating Report ...", "Updating Report ...");

		updateReportTask = new Presenter$UpdateReportTask();
		updateReportTask.reportFile = reportFile;
		updateReportTask.reportTitle = reportName;
		updateReportTask.outputFile = reportDir;
		updateReportTask.execute();
		progressMonitor.setVisible(true);
	}

	/**
	 * Find a (list of) 'pages' in the report which has the model as its main
	 * model.
	 */
	public static final String getReportPage(CModel projectMember) {
		return ReportDocx.getReportPage(projectMember);
	}

	/**
	 * Export all model graphs of the open presenters to PNG. Will be saved as
	 * model directory/graphics/modelname.png
	 */
	public static final void exportAllPNG() {
		ProjectMemberPresenter.savedIndex = -1;
		ArrayList viewerList = dockedTabbedPane.getPresenters();
		viewerList.addAll(floatingTabbedPane.getPresenters());
		// Only visible presenters of model type are exported. Libraries and hidden models are
		// skipped.
		for (Iterator it = viewerList.iterator(); it.hasNext();) {
			ProjectMemberPresenter modelViewer;
			if ((modelViewer = (ProjectMemberPresenter) it.next()) instanceof ProjectModelPresenter) {
				ProjectModelPresenter projectModelPresenter;
				File mDir;
				// The "graphics" folder is created when missing. If that fails, only this model is
				// skipped and the loop goes on.
				if (!((mDir = new File(
						(projectModelPresenter = (ProjectModelPresenter) modelViewer).getModelDirectory(),
						"graphics")).exists()) && (!mDir.mkdir())) {
					TextOutput.addTextIfNew("Couldn't create directory " + mDir.toString() + ".",
							TextOutput.TextCategories.Info);
					TextOutput.addText(
							"Couldn't export graphics of model " + projectModelPresenter.getMemberName() + ".",
							TextOutput.TextCategories.Info);
				} else {
					projectModelPresenter.exportPNG(
							new File(mDir, projectModelPresenter.getMemberName() + ".png"));
				}
			}
		}
		// The tree is refreshed so that the new files and folders appear.
		Presenter.refreshProjectTree();
	}

	/**
	 * Export all model graphs of the open presenters to SVG. Will be saved as
	 * model directory/graphics/modelname.svg
	 */
	public static final void exportAllSVG() {
		ProjectMemberPresenter.savedIndex = -1;
		ArrayList viewerList = dockedTabbedPane.getPresenters();
		viewerList.addAll(floatingTabbedPane.getPresenters());
		for (Iterator it = viewerList.iterator(); it.hasNext();) {
			ProjectMemberPresenter modelViewer;
			if ((modelViewer = (ProjectMemberPresenter) it.next()) instanceof ProjectModelPresenter) {
				ProjectModelPresenter projectModelPresenter;
				File mDir;
				if (!((mDir = new File(
						(projectModelPresenter = (ProjectModelPresenter) modelViewer).getModelDirectory(),
						"graphics")).exists()) && (!mDir.mkdir())) {
					TextOutput.addTextIfNew("Couldn't create directory " + mDir.toString() + ".",
							TextOutput.TextCategories.Info);
					TextOutput.addText(
							"Couldn't export graphics of model " + projectModelPresenter.getMemberName() + ".",
							TextOutput.TextCategories.Info);
				} else {
					projectModelPresenter.exportSVG(
							new File(mDir, projectModelPresenter.getMemberName() + ".svg"));
				}
			}
		}
		Presenter.refreshProjectTree();
	}

	/**
	 * Export one model graph to PNG. Will be saved as model
	 * directory/graphics/modelname.png
	 *
	 * @param projectModelPresenter the presenter to create the graphics file for.
	 */
	public static final void exportPNG(ProjectModelPresenter projectModelPresenter) {
		File mDir;
		if (!((mDir = new File((projectModelPresenter).getModelDirectory(), "graphics")).exists())
				&& (!mDir.mkdir())) {
			TextOutput.addTextIfNew("Couldn't create directory " + mDir.toString() + ".",
					TextOutput.TextCategories.Info);
			TextOutput.addText(
					"Couldn't export graphics of model " + projectModelPresenter.getMemberName() + ".",
					TextOutput.TextCategories.Info);
		} else {
			projectModelPresenter.exportPNG(
					new File(mDir, projectModelPresenter.getMemberName() + ".png"));
		}
		Presenter.refreshProjectTree();
	}

	/**
	 * Export the graphics of a model as dml file according to a template.
	 *
	 * @param projectModelPresenter the model.
	 */
	public static final void exportDmlAction(ProjectModelPresenter projectModelPresenter) {
		// Refused while another background task runs.
		if (progressMonitor != null) {
			MainWindow.setStatusText("Some evaluation task is already running. Cannot export graphics.");
			return;
		}
		MainWindow.setStatusText("");
		new DmlExportTemplateDialog(getViewer(), projectModelPresenter).setVisible(true);
	}

	/**
	 * Export the graphics of a model as docx file. Will be saved as model
	 * directory/graphics/modelname.docx
	 *
	 * @param projectModelPresenter the model.
	 */
	public static final void exportDml(ProjectModelPresenter projectModelPresenter) {
		File mDir;
		if (!((mDir = new File((projectModelPresenter).getModelDirectory(), "graphics")).exists())
				&& (!mDir.mkdir())) {
			TextOutput.addTextIfNew("Couldn't create directory " + mDir.toString() + ".",
					TextOutput.TextCategories.Info);
			TextOutput.addText(
					"Couldn't export graphics of model " + projectModelPresenter.getMemberName() + ".",
					TextOutput.TextCategories.Info);
		} else {
			projectModelPresenter.exportDml(
					new File(mDir, projectModelPresenter.getMemberName() + ".docx"));
		}
		Presenter.refreshProjectTree();
	}

	/**
	 * Export one model graph to SVG. Will be saved as model
	 * directory/graphics/modelname.svg
	 *
	 * @param projectModelPresenter the presenter to create the graphics file for.
	 */
	public static final void exportSVG(ProjectModelPresenter projectModelPresenter) {
		File mDir;
		if (!((mDir = new File((projectModelPresenter).getModelDirectory(), "graphics")).exists())
				&& (!mDir.mkdir())) {
			TextOutput.addTextIfNew("Couldn't create directory " + mDir.toString() + ".",
					TextOutput.TextCategories.Info);
			TextOutput.addText(
					"Couldn't export graphics of model " + projectModelPresenter.getMemberName() + ".",
					TextOutput.TextCategories.Info);
		} else {
			projectModelPresenter.exportSVG(
					new File(mDir, projectModelPresenter.getMemberName() + ".svg"));
		}
		Presenter.refreshProjectTree();
	}

	/**
	 * Add a new language to the project. Language is a string for the name of the
	 * language.
	 *
	 * @param newLanguage string which determines the new language.
	 *
	 * @return true if the language was added because it was new. false if the set
	 *         of specified languages was unchanged.
	 */
	public static boolean addProjectLanguage(String newLanguage) {
		if (newLanguage == null) {
			return false;
		}
		if (newLanguage.isEmpty()) {
			return false;
		}
		// Duplicates are refused, so each language name occurs once. Names are compared
		// case-sensitively.
		if (projectLanguages.contains(newLanguage)) {
			return false;
		}
		project.setChanged();
		return projectLanguages.add(newLanguage);
	}

	/**
	 * Access to the current set of names in the list of languages.
	 *
	 * @return copy of the list of language names.
	 *
	 */
	public static List getProjectLanguageStrings() {
		// A copy, so callers cannot change the project's list.
		return new ArrayList(projectLanguages);
	}

	/**
	 * Set the active language.
	 *
	 * @param languageName string for the wanted language.
	 *
	 * @return true if the given language is used in the project.
	 */
	public static boolean setSelectedLanguage(String languageName) {
		// Only languages of the project can be selected. Anything else leaves the selection
		// unchanged.
		if (projectLanguages.contains(languageName)) {
			selectedLanguage = languageName;
			mainWindow.setLanguageText(languageName);

			return true;
		}
		return false;
	}

	/**
	 * The name of the active language.
	 *
	 * @return string for the active language. If the project has no languages,
	 *         the first predefined language.
	 *
	 */
	public static String getSelectedLanguageString() {
		// With no selection, the first project language is selected and shown. With no languages
		// at all, the first predefined name is returned but nothing is selected.
		if (selectedLanguage == null) {
			if (projectLanguages.isEmpty()) {
				return Presenter.predefinedLanguageStrings[0];
			}
			selectedLanguage = projectLanguages.get(0);
			mainWindow.setLanguageText(selectedLanguage);
		}
		return selectedLanguage;
	}

	/**
	 * Open a dialog to edit project properties.
	 */
	public static final void editProjectProperties() {
		if (project != null) {
			new ProjectPropertiesDialog(mainWindow).setVisible(true);
		}
	}

	/**
	 * Update the window title, the side panel and the enables of the active
	 * presenter.
	 *
	 */
	static void refreshActivePresenter() {
		if (project != null) {
			updateWindowTitle();
			updateSidePanel();

			ProjectMemberPresenter presenter;
			if ((presenter = Presenter.activePresenter) != null) {
				presenter.updateEnables();
			}
		}
	}

	/**
	 * Rename the complete project. This method renames the project file, the
	 * global library file and the project name.
	 */
	static void renameProject(String newName) {
		// Both files are renamed before the name changes. If the library rename fails, the project
		// file is renamed back, so files and name stay consistent.
		if (project.getProjectName().equals(newName)) {
			return;
		}
		File newPF = new File(projectFile.getParent(), newName + ".prj");
		File newLF = new File(projectFile.getParent(),
				newName + "." + LibraryPresenter.getFileNameExtension());
		if (!projectFile.renameTo(newPF)) {
			MainWindow.setStatusText(
					"Error creating project file: Cannot rename project file.");
			return;
		}
		if (!globalLibraryPresenter.file.renameTo(newLF)) {
			newPF.renameTo(projectFile);
			MainWindow.setStatusText(
					"Error creating library file: Cannot rename library file.");
			return;
		}
		project.setProjectName(newName);
		projectFile = newPF;
		globalLibraryPresenter.file = newLF;
		// Saved at once, so the project file on disk carries the new name.
		saveAll();
		refreshProjectTree();
		updateWindowTitle();
		updateSidePanel();
	}

	static void setProjectDescription(String description) {
		if (project != null) {
			project.setDescription(description);
		}
	}

	static String getProjectDescription() {
		if (project == null) {
			return "";
		}
		return project.getDescription();
	}

	/**
	 * Set the type of fault tree evaluation in the project.
	 * @param evType CFaultTree.FTEvaluationTypes of evaluation for fault trees.
	 */
	static void setFaultTreeEvaluationType(CFaultTree$FTEvaluationTypes evType) {
		project.setFTEvaluationType(evType);
	}

	/**
	 * Get the active type of fault tree evaluation in the project.
	 *
	 * @return true if the project settings enable the qualitative evaluation.
	 */
	static boolean isFaultTreeQualitative() {
		return project.isFTQualitative();
	}

	/**
	 * Get the active type of fault tree evaluation in the project.
	 *
	 * @return true if the project settings enable the kind of quantitative
	 *         evaluation.
	 */
	static boolean isFaultTreeQuantitative() {
		return project.isFTQuantitative();
	}

	/**
	 * Set the type of event tree evaluation in the project.
	 * @param evType CProject.EventTreeModes of event tree evaluation.
	 */
	static void setEventTreeMode(CProject.EventTreeModes evType) {
		if (project != null) {
			project.setEventTreeMode(evType);
		}
	}

	/**
	 * Get the type of event tree evaluation in the project.
	 *
	 * @return true if event trees calculate the risk.
	 */
	static boolean isEventTreeRisk() {
		if (project.getEventTreeMode() == CProject.EventTreeModes.CALC_RISK) {
			return true;
		}
		return false;
	}

	/**
	 * Get the type of event tree evaluation in the project.
	 *
	 * @return true if event trees calculate the threshold.
	 */
	static boolean isEventTreeThreshold() {
		if (project.getEventTreeMode() == CProject.EventTreeModes.CALC_THR) {
			return true;
		}
		return false;
	}

	/**
	 * Set the type of Markov model state frequency calculation in the project.
	 * @param export CProject.MarkovFrequencyModes of frequency calculation model.
	 */
	static void setMarkovFrequencyMode(CProject.MarkovFrequencyModes export) {
		if (project != null) {
			project.setMarkovFrequencyMode(export);
		}
	}

	/**
	 * Get the type of Markov model state frequency calculation in the project.
	 *
	 * @return true if the project settings enable MarkovDivideByA method.
	 */
	static boolean isMarkovDivideByA() {
		if (project.getMarkovFrequencyMode() == CProject.MarkovFrequencyModes.DEVIDE_BY_A) {
			return true;
		}
		return false;
	}

	/**
	 * Get the type of Markov model state frequency calculation in the project.
	 *
	 * @return true if the project settings enable MarkovDivideBy1MPOk method.
	 */
	static boolean isMarkovDivideBy1MPOk() {
		if (project.getMarkovFrequencyMode() == CProject.MarkovFrequencyModes.DEVIDE_BY_1MP_OK) {
			return true;
		}
		return false;
	}

	/**
	 * Set the system lifetime as the time span this system can be operated as it is
	 * intended.
	 *
	 * @param lifeTime double of the new life time in the project settings.
	 */
	static void setSystemLifeTime(double lifeTime) {
		if (project != null) {
			project.setSystemLifeTime(lifeTime);
		}
	}

	/**
	 * The maximum number of the top of minimum cut sets/prime implicants. Number of
	 * top entries listed in the show minimum cut sets window.
	 *
	 * @return the stored maximum number of cut sets/prime implicants shown.
	 */
	static int getMaxCutSetsShown() {
		// The limit is kept in a static field of FaultTreePresenter, not in the project, so it
		// applies to all fault trees.
		return FaultTreePresenter.maxOffset;
	}

	/**
	 * Set the number of displayed top entries of the minimum cut sets/prime
	 * implicants. The number is limited to 10000.
	 *
	 * @param export the new value.
	 */
	static void setMaxCutSetsShown(int export) {
		// Values of 10000 or more are capped at 10000. Smaller values, including zero or negative
		// ones, are taken as given.
		if (export < 10000) {
			FaultTreePresenter.maxOffset = export;
		} else {
			FaultTreePresenter.maxOffset = 10000;
			TextOutput.addText(
					"Number of minimal cut-sets / prime implicants shown in window is limited to 10000.\n"
					+ "You can export the complete list by 'File - Export to ...' in the minimal cut-sets / prime implicants window.",
					TextOutput.TextCategories.Hint);
			MainWindow.setStatusText(
					"Number of minimal cut-sets / prime implicants shown in window is limited to 10000.");
		}
	}

	/**
	 * The system life time is the time span the system can be operated as it is
	 * intended.
	 *
	 * @return the stored life time of the system.
	 */
	static double getSystemLifeTime() {
		return project.getSystemLifeTime();
	}

	public static final CProject getProject() {
		return project;
	}

	public static final String getProjectName() {
		if (project == null) {
			return "";
		}
		return project.getProjectName();
	}

	/**
	 * Null while no project file is set or the path cannot be resolved. Callers that build files
	 * from it must handle null.
	 */
	public static final File getProjectDirectory() {
		if (projectFile == null) {
			return null;
		}
		try {
			return projectFile.getCanonicalFile().getParentFile();
		} catch (IOException iOException) {
			return null;
		}
	}

	public static final MainWindow getViewer() {
		return mainWindow;
	}

	/**
	 * Matches by identity, not by equals. Returns null for members whose presenter is not loaded.
	 */
	public static final ProjectMemberPresenter getPresenter(CPackageMember pMember) {
		for (ProjectMemberPresenter openPresenter : openPresenters) {
			if (openPresenter.getMember() == pMember) {
				return openPresenter;
			}
		}
		return null;
	}

	/**
	 * Get the directory where to store exported, automatically created documents for
	 * a specified package. The directory is created if missing.
	 *
	 * @param cpack CPackage where to create directory.
	 *
	 * @return null on error, else the existing directory.
	 */
	public static final File getPackageExportDirectory(CPackage cpack) {
		File exportDir;
		// The folder "export" inside the package directory is created when missing.
		if (!((exportDir = new File(getPackageDirectory(cpack), "export")).exists())
				&& (!exportDir.mkdir())) {
			MainWindow.setStatusText(
					"Error: Cannot create directory '" + exportDir.getPath() + "'.");
			return null;
		}
		return exportDir;
	}

	/**
	 * Get the directory where to store graphics files for a specified package or the
	 * project directory. The directory is created if missing.
	 *
	 * @param cpack CPackage where to create directory. Null denotes the project
	 *              directory.
	 *
	 * @return null on error, else the existing directory.
	 */
	public static final File getPackageGraphicsDirectory(CPackage cpack) {
		File tmpDir;
		if (cpack == null) {
			tmpDir = new File(getProjectDirectory(), "graphics");
		} else {
			tmpDir = new File(getPackageDirectory(cpack), "graphics");
		}
		if (!tmpDir.exists()) {
			if (!tmpDir.mkdir()) {
				MainWindow.setStatusText("Error: Cannot create directory '" + tmpDir.getPath() + "'.");
				return null;
			}
		}
		return tmpDir;
	}

	/**
	 * The new license file is only stored in the settings on exit. The license itself is read at
	 * start, so a restart is needed.
	 */
	public static final void setLicenseFile() {
		JFileChooser fileChooser = new JFileChooser() {
			@Override
			public void approveSelection() {
				boolean exists;
				if ((exists = (getSelectedFile()).exists()) && (getDialogType() == 2)) {
					String message = "File " + getSelectedFile().getPath()
							+ " already exists.\nDo you want to overwrite it?";
					if (JOptionPane.showConfirmDialog(this, message, "Warning",
							1) != 0) {
						cancelSelection();
						return;
					}
				}
				super.approveSelection();
			}

		};
		// 0 is the approve result of the chooser.
		if (fileChooser.showOpenDialog(mainWindow) != 0) {
			return;
		}
		licenseFile = fileChooser.getSelectedFile();
		MainWindow.setStatusText(
				"Please re-start Functional Safety Suite in order to load license.");
	}

	/**
	 * Lets the user choose the look and feel. It is stored in the settings on exit and applies
	 * from the next start.
	 */
	public static final void setLookAndFeel() {
		new MainWindow$142(mainWindow).actionPerformed(null);
	}

	public static final License getLicense() {
		return license;
	}

	public static final boolean isETLic() {
		return license.etLicensed;
	}

	public static final boolean isFTLic() {
		return license.ftLicensed;
	}

	public static final boolean isRBDLic() {
		return license.rbdLicensed;
	}

	public static final boolean isMMLic() {
		return license.mmLicensed;
	}

	public static final boolean isCompLic() {
		return license.compLicensed;
	}

	/**
	 * Check for invalid characters that are entered into textfields and comboBoxes
	 * for file names.
	 *
	 * @param newFileName String to be verified as a file name.
	 *
	 * @return false if the string contains characters not valid for a file name.
	 */
	public static final boolean isValidFileName(String newFileName) {
		// Rejects characters that are not allowed in Windows file names, and '&' in addition. Null
		// input is not accepted and throws.
		if (newFileName.contains("<")) {
			return false;
		}
		if (newFileName.contains(">")) {
			return false;
		}
		if (newFileName.contains(":")) {
			return false;
		}
		if (newFileName.contains("\"")) {
			return false;
		}
		if (newFileName.contains("/")) {
			return false;
		}
		if (newFileName.contains("\\")) {
			return false;
		}
		if (newFileName.contains("|")) {
			return false;
		}
		if (newFileName.contains("?")) {
			return false;
		}
		if (newFileName.contains("*")) {
			return false;
		}
		if (newFileName.contains("&")) {
			return false;
		}
		return true;
	}

	public static final ProjectMemberPresenter getActivePresenter() {
		return activePresenter;
	}

	/**
	 * Activate the given presenter. Deactivate old active presenter. Update view
	 * through several methods. Update enable status of view. Make sure the
	 * presenter is visible and activated in one of the containers.
	 *
	 * @param newActivePresenter presenter instance to activate, especially to make
	 *                           it visible in one of the tabbed panes.
	 *
	 * @return showed the presenter correctly.
	 *
	 */
	public static final boolean setActivePresenter(ProjectMemberPresenter newActivePresenter) {
		if (newActivePresenter == null) {
			return false;
		}
		// Activating the active presenter again does nothing and returns false.
		if (newActivePresenter == activePresenter) {
			return false;
		}
		MainWindow.setStatusText("");
		// The old presenter is told first, so it can release its toolbar and menus before the
		// window is reset for the new one.
		if (activePresenter != null) {
			activePresenter.lostActivePresenter();
		}
		activePresenter = newActivePresenter;
		mainWindow.disableAll();
		mainWindow.hideAllToolbar();
		activePresenter.updateEverything();

		// The presenter is brought to front in whichever pane holds it. A registered presenter not
		// shown anywhere is added to the docked pane; an unregistered one is not shown and false
		// is returned.
		if (dockedTabbedPane.setActivePresenter(newActivePresenter)) {
			membersTreePanel.setSelectedPresenter(activePresenter);
			return true;
		}
		if (floatingTabbedPane.setActivePresenter(newActivePresenter)) {
			membersTreePanel.setSelectedPresenter(activePresenter);
			return true;
		}
		if (openPresenters.contains(newActivePresenter)) {
			dockedTabbedPane.addPresenter(newActivePresenter);
			membersTreePanel.setSelectedPresenter(activePresenter);
			return true;
		}
		return false;
	}

	/**
	 * Make the presenter instance invisible. Close any open frames or dialogs.
	 * Select another active presenter.
	 *
	 * @param oldActivePresenter presenter instance to hide.
	 *
	 */
	public static void hidePresenter(ProjectMemberPresenter oldActivePresenter) {
		// Frames and dialogs of the presenter are closed before it leaves its pane, so none stays
		// open after its presenter is hidden.
		ProjectMemberPresenter oldActivePresenterParameter = oldActivePresenter;
		for (JFrame jFrame1 : (HashSet<JFrame>) oldActivePresenterParameter.openFrames) {
			JFrame jFrame;
			if ((jFrame = jFrame1) != null) {
				jFrame.dispose();
			}
		}

		for (JDialog openDialog : (HashSet<JDialog>) oldActivePresenterParameter.openDialogs) {
			JDialog jDialog;
			if ((jDialog = openDialog) != null) {
				jDialog.dispose();
			}
		}

		// The next active presenter is the one selected in the same pane, else the one in the
		// other pane. Hiding a presenter not shown in any pane keeps the current active presenter.
		if (dockedTabbedPane.removePresenter(oldActivePresenter)) {
			mainWindow.disableAll();
			mainWindow.hideAllToolbar();
			if ((activePresenter = dockedTabbedPane.getSelectedPresenter()) == null) {
				activePresenter = floatingTabbedPane.getSelectedPresenter();
			}
		} else if (floatingTabbedPane.removePresenter(oldActivePresenter)) {
			mainWindow.disableAll();
			mainWindow.hideAllToolbar();
			if ((activePresenter = floatingTabbedPane.getSelectedPresenter()) == null) {
				activePresenter = dockedTabbedPane.getSelectedPresenter();
			}
		}
		if (activePresenter == null) {
			Presenter.updateFileMenuState();
			Presenter.updateSidePanel();
			Presenter.refreshProjectTree();
		} else {
			Presenter.refreshTreeSelection(activePresenter);
			activePresenter.updateEverything();
		}
		mainWindow.updateExportMenu(project != null);
	}

	/**
	 * Makes the ProjectMemberPresenter instance visible in the other container.
	 * Reference of the presenter is only in one container at a time.
	 *
	 * @param presenter      presenter instance to move to the other container.
	 *
	 * @return false if no presenter was given.
	 */
	public static final boolean moveToOtherView(ProjectMemberPresenter presenter) {
		if (presenter == null) {
			return false;
		}
		MainWindow.setStatusText("");
		// A presenter is held in only one pane at a time. One in neither pane is only activated.
		if (dockedTabbedPane.removePresenter(presenter)) {
			floatingTabbedPane.addPresenter(presenter);
		} else if (floatingTabbedPane.removePresenter(presenter)) {
			dockedTabbedPane.addPresenter(presenter);
		}
		setActivePresenter(presenter);
		return true;
	}

	/**
	 * Updates the title of presenter in currently used container.
	 *
	 * @param presenter      presenter instance to change the tab text.
	 */
	static void updateTabTitle(ProjectMemberPresenter presenter) {
		String tabName = presenter.getMemberName();
		// A trailing " *" marks unsaved changes, for example "Pump *".
		if (presenter.isChanged()) {
			tabName = tabName + " *";
		}
		if (dockedTabbedPane.setTabTitle(presenter, tabName)) {
			return;
		}
		floatingTabbedPane.setTabTitle(presenter, tabName);
	}

	/**
	 * Adds the presenter to the open presenters if its file is ready and shows
	 * pending loader information.
	 *
	 * @param model      presenter to register.
	 */
	static void registerPresenter(ProjectMemberPresenter model) {
		if (model == null) {
			return;
		}
		// Presenters whose file could not be prepared are never registered.
		if (!model.fileReady) {
			return;
		}
		// Registering the same presenter twice adds it only once.
		if (!openPresenters.contains(model)) {
			openPresenters.add(model);
			Presenter.refreshTreeSelection(model);
		}
		// Messages collected while loading are shown once and cleared, so they do not appear again
		// with the next load.
		if (!LoaderInfoString.getText().isEmpty()) {
			TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
			LoaderInfoString.clear();
		}
	}

	static ArrayList getMarkovPresenters() {
		ArrayList result = new ArrayList();
		for (ProjectMemberPresenter openPresenter : openPresenters) {
			if (openPresenter instanceof MarkovPresenter) {
				result.add((MarkovPresenter) openPresenter);
			}
		}
		return result;
	}

	static ArrayList getArchitecturePresenters() {
		ArrayList result = new ArrayList();
		for (ProjectMemberPresenter openPresenter : openPresenters) {
			if (openPresenter instanceof ArchitecturePresenter) {
				result.add((ArchitecturePresenter) openPresenter);
			}
		}

		return result;
	}

	/**
	 * Hidden first, so frames and dialogs close, then removed from the loaded presenters.
	 */
	static void removeModelPresenter(ProjectModelPresenter oldPresenter) {
		hidePresenter(oldPresenter);
		openPresenters.remove(oldPresenter);
		refreshProjectTree();
	}

	/**
	 * Returns the directory of the given package. The global package lives in the
	 * project directory, every other package in a sub-directory named like the
	 * package.
	 *
	 * @param pack the CPackage searched for the associated directory.
	 *
	 * @return File for the package directory. It is not checked for existence.
	 */
	static File getPackageDirectory(CPackage pack) {
		// The global package lives in the project directory; other packages live in a subfolder of
		// the package name. Needs a project file set.
		if (pack.isGlobalPackage()) {
			return projectFile.getParentFile();
		}
		return new File(projectFile.getParentFile(), pack.getPackageName());
	}

	public static final int saveOptionsDialog(List members) {
		if (members == null) {
			// 2 is the cancel answer of the dialog, so a null or empty list counts as cancel.
			return 2;
		}
		if (members.isEmpty()) {
			return 2;
		}
		String title;
		if (members.size() > 1) {
			title = "Save unsaved elements?";
		} else {
			title = "Save " + (String) members.get(0) + " ?";
		}
		String options = "";
		// Builds one line per member, for example "Model 'A'\nModel 'B'\n", followed by the
		// question.
		for (Iterator i = members.iterator(); i.hasNext();) {
			String memberName = options + (String) i.next();
			options = memberName + "\n";
		}
		String question = options + "changed. Do you want to save the changes?";
		Object monitorMembers;
		if (members.size() == 1) {
			monitorMembers = question;
		} else {
			// Long lists are shown in a scroll pane so the dialog stays within the screen.
			final ScrollPane scrollPane = new ScrollPane();
			JTextArea textArea = new JTextArea(question);
			scrollPane.add(textArea);
			scrollPane.setSize(400, 400);
			monitorMembers = scrollPane;
		}
		// Yes/No/Cancel question; returns 0 for yes, 1 for no, 2 for cancel, and -1 when the
		// dialog is closed.
		return JOptionPane.showConfirmDialog(mainWindow, monitorMembers, title, 1, 3);
	}

	static String chooseSaveFile(String dialogName, FileNameExtensionFilter filter) {
		// The first extension of the filter is appended when the chosen path does not contain it,
		// for example "out" becomes "out.csv".
		String fileExtension = "." + filter.getExtensions()[0];
		JFileChooser fileChooser = new JFileChooser() {
			@Override
			public void approveSelection() {
				boolean exists;
				if ((exists = (getSelectedFile()).exists()) && (getDialogType() == JFileChooser.SAVE_DIALOG)) {
					String fileName = getSelectedFile().getPath();
					int result = JOptionPane.showOptionDialog(mainWindow,
							"File " + fileName + " already exists.\nDo you want to overwrite it?", "Warning",
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { "Yes", "No", "Cancel" },
							"No");
					// Only an explicit "Yes" overwrites; "No", "Cancel" and closing the dialog
					// cancel the choice.
					if (result != JOptionPane.YES_OPTION) {
						cancelSelection();
						return;
					}
				}
				super.approveSelection();
			}
		};
		fileChooser.setFileFilter(filter);
		fileChooser.setCurrentDirectory(getProjectDirectory());
		fileChooser.setDialogTitle(dialogName);
		if (fileChooser.showSaveDialog(mainWindow) != 0) {
			return null;
		}
		String newPath;
		if (!(newPath = fileChooser.getSelectedFile().getAbsolutePath()).toLowerCase()
				.contains(fileExtension)) {
			newPath = newPath + fileExtension.toLowerCase();
		}
		// Checked again after the extension was added, because the final path can name an existing
		// file the chooser did not see.
		File outfile;
		if ((outfile = new File(newPath)).exists()) {
			String fileName = newPath;
			Object[] options = { "Yes", "No", "Cancel" };
			int result = JOptionPane.showOptionDialog(mainWindow,
					"File " + fileName + " already exists.\nDo you want to overwrite it?", "Warning",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (result != 0) {
				return null;
			}
		}
		return newPath;
	}

	static void updateWindowTitle() {
		if (project == null) {
			mainWindow.setTitle("Functional Safety Suite " + VERSION);
			return;
		}
		String title = project.getProjectName() + " - " + "Functional Safety Suite " + VERSION;
		if (project.isChanged()) {
			title = title + " *";
		}
		mainWindow.setTitle(title);
	}

	static void preserveNavigationKeys(JTable table) {
		InputMap im;
		// Keeps only the Down, Up, Page Down and Page Up bindings of the table, as used while any
		// child has focus. All other key bindings are removed, including those inherited from the
		// parent map.
		Object downKey = (im = table.getInputMap(1))
				.get(KeyStroke.getKeyStroke(40, 0));
		Object upKey = im.get(KeyStroke.getKeyStroke(38, 0));
		Object pageDownKey = im.get(KeyStroke.getKeyStroke(34, 0));
		Object pageUpKey = im.get(KeyStroke.getKeyStroke(33, 0));

		im.clear();
		im.setParent(null);
		im.put(KeyStroke.getKeyStroke(40, 0), downKey);
		im.put(KeyStroke.getKeyStroke(38, 0), upKey);
		im.put(KeyStroke.getKeyStroke(34, 0), pageDownKey);
		im.put(KeyStroke.getKeyStroke(33, 0), pageUpKey);
	}

	static Element readXmlElement(File xmlFile) {
		if (!xmlFile.exists()) {
			return null;
		}
		// The parser does not resolve external entities or load external DTDs, so reading a file
		// never fetches other files or network content.
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setExpandEntities(false);
		Document modelDocument;
		try {
			modelDocument = builder.build(xmlFile);
		} catch (JDOMException jDOMException) {
			TextOutput.addText(
					"Error (re)loading XML file: Cannot interpret content in XML file.\n"
							+ jDOMException.getMessage(),
					TextOutput.TextCategories.Error);
			TextOutput.addText("Please try to correct the file content or delete the file.",
					TextOutput.TextCategories.Hint);

			return null;
		} catch (IOException iOException) {
			TextOutput.addText(
					"Error (re)loading XML file: Cannot open file.\n" + iOException.getMessage(),
					TextOutput.TextCategories.Error);

			// A file that cannot be opened marks the project changed, so the next save writes the
			// project again. Without an open project, nothing is marked.
			if (project != null) {
				project.setChanged();
			}
			return null;
		}
		// Returns null for missing, unreadable or malformed files; callers must check.
		return modelDocument.getRootElement();
	}

	/**
	 * Load a model file and add its presenter to the open presenters. GUI elements
	 * are not updated after adding the model.
	 *
	 * @param xmlFileObject File to load model from.
	 * @return the new presenter or null if the file could not be loaded.
	 */
	static ProjectModelPresenter loadModelFile(File xmlFileObject) {
		String modelFileName = xmlFileObject.getName();
		int indexFileExtension;
		// Names without a dot or with an empty extension are not loaded, for example "pump" or
		// "pump.".
		if ((indexFileExtension = modelFileName.lastIndexOf('.')) < 0) {
			return null;
		}
		String fileRootName = modelFileName.substring(0, indexFileExtension);

		String tmpType = modelFileName.substring(indexFileExtension + 1);
		if (tmpType.isEmpty()) {
			return null;
		}
		// The presenter type is chosen from the file. Messages collected while loading are shown
		// at once and cleared.
		ProjectModelPresenter presenter = ProjectModelPresenter.createPresenter(xmlFileObject);
		if (!LoaderInfoString.getText().isEmpty()) {
			TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
			LoaderInfoString.clear();
		}
		if (presenter.fileReady) {
			openPresenters.add(presenter);
			// A file name that differs from the model name only in case is accepted without a
			// warning.
			if (!fileRootName.equalsIgnoreCase(presenter.model.getName())) {
				TextOutput.addText(
						"Warning: Model name '" + presenter.model.getName()
								+ "' differs from file name '" + modelFileName + "'.\n"
								+ "Please rename the file while Functional Safety Suite is not running or rename the model using "
								+ "'File - Rename active Model'.",
						TextOutput.TextCategories.Warning);
			}
			return presenter;
		}
		return null;
	}

	private static void refreshGraphicsPanels() {
		for (ProjectMemberPresenter member : dockedTabbedPane.getPresenters()) {
			member.updateGraphicsPanel();
		}
		for (ProjectMemberPresenter member : floatingTabbedPane.getPresenters()) {
			member.updateGraphicsPanel();
		}
	}

	static void setFirstGraphicsOption(boolean newValue) {
		if (firstGraphicsOption != newValue) {
			firstGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getFirstGraphicsOption() {
		return firstGraphicsOption;
	}

	static void setSecondGraphicsOption(boolean newValue) {
		if (secondGraphicsOption != newValue) {
			secondGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getSecondGraphicsOption() {
		return secondGraphicsOption;
	}

	static void setThirdGraphicsOption(boolean newValue) {
		if (thirdGraphicsOption != newValue) {
			thirdGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getThirdGraphicsOption() {
		return thirdGraphicsOption;
	}

	static void setFifthGraphicsOption(boolean newValue) {
		if (fifthGraphicsOption != newValue) {
			fifthGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getFifthGraphicsOption() {
		return fifthGraphicsOption;
	}

	static void setFourthGraphicsOption(boolean newValue) {
		if (fourthGraphicsOption != newValue) {
			fourthGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getFourthGraphicsOption() {
		return fourthGraphicsOption;
	}

	static void setSixthGraphicsOption(boolean newValue) {
		if (sixthGraphicsOption != newValue) {
			sixthGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getSixthGraphicsOption() {
		return sixthGraphicsOption;
	}

	static void setSeventhGraphicsOption(boolean newValue) {
		if (seventhGraphicsOption != newValue) {
			seventhGraphicsOption = newValue;
			refreshGraphicsPanels();
		}
	}

	static boolean getSeventhGraphicsOption() {
		return seventhGraphicsOption;
	}

	static void setFirstExtraOption(boolean newValue) {
		firstExtraOption = newValue;
	}

	static boolean getFirstExtraOption() {
		return firstExtraOption;
	}

	static void setSecondExtraOption(boolean newValue) {
		secondExtraOption = newValue;
	}

	static boolean getSecondExtraOption() {
		return secondExtraOption;
	}

	// The project properties dialog and the drawing code use these names for the options above:
	// first header (labels), second model name, third description, fourth life time, fifth
	// algorithm (evaluation mode), sixth last modification, seventh text fitted to the box; the
	// extra options are the architecture to fault tree conversion options.
	static void setShowHeader(boolean v) { setFirstGraphicsOption(v); }
	static boolean isShowHeader() { return firstGraphicsOption; }
	static boolean isHeaderShown() { return firstGraphicsOption; }
	static boolean isShowLabels() { return firstGraphicsOption; }
	static boolean getGraphicsOptionT() { return firstGraphicsOption; }
	static void setShowModelName(boolean v) { setSecondGraphicsOption(v); }
	static boolean isShowModelName() { return secondGraphicsOption; }
	static void setShowModelDescription(boolean v) { setThirdGraphicsOption(v); }
	static boolean isShowModelDescription() { return thirdGraphicsOption; }
	static boolean isShowDescription() { return thirdGraphicsOption; }
	static void setShowLifetime(boolean v) { setFourthGraphicsOption(v); }
	static boolean isShowLifetime() { return fourthGraphicsOption; }
	static boolean isShowSystemLifeTime() { return fourthGraphicsOption; }
	static void setShowAlgorithm(boolean v) { setFifthGraphicsOption(v); }
	static boolean isShowAlgorithm() { return fifthGraphicsOption; }
	static boolean isAlgorithmShown() { return fifthGraphicsOption; }
	static boolean getGraphicsOptionY() { return fifthGraphicsOption; }
	static void setShowLastModification(boolean v) { setSixthGraphicsOption(v); }
	static boolean isShowLastModification() { return sixthGraphicsOption; }
	static void setShrinkText(boolean v) { setSeventhGraphicsOption(v); }
	static boolean isShrinkText() { return seventhGraphicsOption; }
	static boolean isTextFittedToBox() { return seventhGraphicsOption; }
	static boolean getGraphicsOptionZ() { return seventhGraphicsOption; }
	static void setSplitToSubtreesBelowActors(boolean v) { setFirstExtraOption(v); }
	static boolean isSplitToSubtreesBelowActors() { return firstExtraOption; }
	static boolean getFirstConversionOption() { return firstExtraOption; }
	static void setCreateSubtreesForIdenticBranches(boolean v) { setSecondExtraOption(v); }
	static boolean isCreateSubtreesForIdenticBranches() { return secondExtraOption; }
	static boolean getSecondConversionOption() { return secondExtraOption; }

	/**
	 * Open a project from a file. Loading is done by a background task.
	 *
	 * @param pFile      xml file to load project from.
	 *
	 */
	private static void openProjectFile(File pFile) {
		projectFile = pFile;
		// The file is parsed here on the calling thread. A null root element is passed to the task
		// as is.
		Element xmlRootElement = readXmlElement(pFile);
		// Set before the task starts, so other tasks are blocked while the project loads.
		progressMonitor = new ProgressMonitor(mainWindow, "Loading project ", pFile.getAbsoluteFile() + " ...");
		Presenter$ProjectLoadTask loadTask = new Presenter$ProjectLoadTask();
		loadTask.projectElement = xmlRootElement;
		loadTask.execute();
		progressMonitor.setVisible(true);
	}

	/**
	 * Load the library and all model files of a package directory.
	 *
	 * @param packageDir directory of the package.
	 * @return the library presenter or null on error.
	 */
	static LibraryPresenter loadPackage(File packageDir) {
		if (!packageDir.isDirectory()) {
			TextOutput.addText("Error: '" + packageDir + "' doesn't denote a directory. Cannot load package.",
					TextOutput.TextCategories.Error);
			return null;
		}
		String libraryFile;
		// The global library is named after the project, other libraries after their directory,
		// for example "Plant/Plant.lib" and "Plant/Valves/Valves.lib".
		if (packageDir.equals(getProjectDirectory())) {
			libraryFile = project.getProjectName();
		} else {
			libraryFile = packageDir.getName();
		}
		File libraryFileReference;
		if (!(libraryFileReference = new File(packageDir, libraryFile + "." + LibraryPresenter.getFileNameExtension()))
				.exists()) {
			TextOutput.addText("Error: Cannot find library '" + libraryFileReference.getPath() + ". Cannot load package.",
					TextOutput.TextCategories.Error);
			return null;
		}
		LibraryPresenter libPresenter = null;
		// An already loaded library is reused, so loading a package twice does not create a second
		// presenter for the same file.
		for (ProjectMemberPresenter memberPresenter : openPresenters) {
			if (memberPresenter instanceof LibraryPresenter && memberPresenter.file.equals(libraryFileReference)) {
				libPresenter = (LibraryPresenter) memberPresenter;
				break;
			}
		}
		if (libPresenter == null) {
			if (!(libPresenter = new LibraryPresenter(libraryFile, libraryFileReference)).fileReady) {
				TextOutput.addText("Error: Could not load library of package '" + packageDir.getName()
						+ "'. Didn't load package.\n"
						+ "Either correct the library manually or create a new library by creating a new package with the same name.\n", TextOutput.TextCategories.Error);
				return null;
			}
			openPresenters.add(libPresenter);
			// The global library presenter is set here when the project's global package is
			// loaded.
			if (libPresenter.getMember().getPackage().isGlobalPackage()) {
				globalLibraryPresenter = libPresenter;
			}
		}
		// A model file that fails to load is reported and skipped; the package still loads.
		for (File file : packageDir.listFiles(ProjectModelPresenter.getModelsFilenameFilter())) {
			TextOutput.addText("Loading model file " + file.getPath() + " ...",
					TextOutput.TextCategories.Info);
			if (loadModelFile(file) == null) {
				TextOutput.addText("... not successful. Model not loaded.", TextOutput.TextCategories.Warning);
			} else {
				TextOutput.addText("... successful.", TextOutput.TextCategories.Info);
			}
		}
		return libPresenter;
	}

	/**
	 * Write the project, its languages and the report options to the project
	 * file.
	 *
	 * @return false if no project file is set or writing failed.
	 */
	private static boolean saveProjectXml() {
		if (projectFile == null) {
			return false;
		}
		Element xmlRootElement = project.toXMLElement();
		// The program version is written with the project so files can be matched to the version
		// that saved them.
		Element presVersionElement = new Element("presenterversion", CProject.getProjectNamespace());
		presVersionElement.setText(VERSION);
		xmlRootElement.addContent(presVersionElement);
		for (String languageName : projectLanguages) {
			Element languageElement = new Element(XML_LANGUAGE_TAG, CProject.getCommonNamespace());
			languageElement.setText(languageName);
			xmlRootElement.addContent(languageElement);
		}
		xmlRootElement.addContent(ReportOptions.toXMLElement());
		Document projectDocument = new Document(xmlRootElement);
		try {
			FileOutputStream fOut = new FileOutputStream(projectFile);
			Format xmlOutputFormat = Format.getRawFormat();
			// Two-space indentation keeps the project file readable, unlike the raw format used
			// for libraries.
			xmlOutputFormat.setIndent("  ");
			XMLOutputter output = new XMLOutputter(xmlOutputFormat);
			output.output(projectDocument, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException ex) {
			MainWindow.setStatusText("Error saving project: " + ex.toString());
			return false;
		}
		// The changed flag is cleared only after the file was written successfully.
		project.clearChanged();
		return true;
	}

	private static void saveSettingsProperties() {
		// A fresh Properties object is written, so keys not set below are removed from the file.
		Properties out = new Properties();

		if (projectFile != null) {
			out.setProperty("Projectpath", projectFile.getAbsolutePath());
		}
		// Recent paths are stored as OldProjectpath1..n in list order, most recent first.
		for (int i = 0; i < oldProjectPaths.size(); ++i) {
			out.setProperty("OldProjectpath" + (i + 1), (String) oldProjectPaths.get(i));
		}
		if (licenseFile != null) {
			out.setProperty("LicenseFilePathV4", licenseFile.getAbsolutePath());
		}
		LookAndFeel linf;
		if ((linf = UIManager.getLookAndFeel()) != null) {
			out.setProperty("UIManager", linf.getName());
		}
		File f = new File(System.getProperties().getProperty("user.home"), PropFileName);
		try {
			out.store(new FileOutputStream(f), "Properties of last session");
		} catch (IOException iOException) {
			MainWindow.setStatusText(iOException.toString());
		}
	}

	/**
	 * Ask user to save all changed members and the changed project.
	 *
	 * @return true if closing may go on. False if user canceled or saving
	 *         failed.
	 */
	private static boolean confirmSaveChanges() {
		if (project == null) {
			return true;
		}
		// Members are asked about first, then the project. Yes saves all, No keeps going without
		// saving, any other answer cancels.
		ArrayList changedElements = new ArrayList();
		for (ProjectMemberPresenter openPresenter : openPresenters) {
			if (openPresenter.isChanged()) {
				changedElements.add(openPresenter.getPresenterTypeDialogString() + " '"
						+ openPresenter.getMemberName() + "'");
			}
		}
		if (!changedElements.isEmpty()) {
			int option;
			if ((option = saveOptionsDialog(changedElements)) == 0) {
				if (!saveAll()) {
					MainWindow.setStatusText("Could not save (all) changed members.");
					return false;
				}
			} else if (option != 1) {
				return false;
			}
		}
		// Asked again because saving the members can leave the project changed, or the user chose
		// not to save.
		if (project.isChanged()) {
			changedElements.clear();
			changedElements.add("Project");
			switch (saveOptionsDialog(changedElements)) {
			case 0: // "Yes": save the project
				if (!saveProjectXml()) {
					return false;
				}
				break;
			case 1: // "No":
				break;
			default: // any other answer is taken as cancel
				return false;
			}
		}
		return true;
	}

	/**
	 * Update the state of the file menu and its entries.
	 */
	static void updateFileMenuState() {
		// Entries tied to an open project are enabled only while one is open, those acting on the
		// active model or member only while one is active.
		boolean model = project != null && activePresenter instanceof ProjectModelPresenter;
		mainWindow.updateFileMenu(true, true, project != null, (project != null), (project != null), model,
				project != null && activePresenter != null, (project != null), model, model, true);
	}

	static void refreshProjectTree() {
		// Without a project file the tree panel is hidden.
		if (projectFile == null) {
			membersTreePanel.setVisible(false);
			return;
		}
		DefaultMutableTreeNode root = membersTreePanel.setTopNode(projectFile.getParentFile().getName());
		populateTree(root, projectFile.getParentFile());

		membersTreePanel.setVisible(true);
	}

	static void refreshTreeSelection(ProjectMemberPresenter modelPresenter) {
		refreshProjectTree();
		membersTreePanel.setSelectedPresenter(modelPresenter);
	}

	/**
	 * Folders come first, sorted by name, each expanded recursively. Folders that match a package
	 * name are marked as packages. Files follow, sorted; files of loaded presenters become member
	 * nodes, all others plain file nodes.
	 */
	private static void populateTree(DefaultMutableTreeNode root, File rootFile) {
		File[] files = rootFile.listFiles();
		// listFiles() returns null for a folder that cannot be read; such a folder shows no
		// entries.
		if (files == null) {
			return;
		}
		ArrayList displayDirectory = new ArrayList<>(files.length);

		for (File file : files) {
			if (file.isDirectory()) {
				displayDirectory.add(new Presenter$1FileListEntry(file, file.getName()));
			}
		}
		Collections.sort(displayDirectory);
		for (Presenter$1FileListEntry entry : (ArrayList<Presenter$1FileListEntry>) displayDirectory) {
			DefaultMutableTreeNode dirNode;
			if (project.getPackage(entry.displayName) == null) {
				dirNode = membersTreePanel.addDirNode(root, entry.displayName, false);
			} else {
				dirNode = membersTreePanel.addDirNode(root, entry.displayName, true);
			}
			populateTree(dirNode, entry.file);
		}
		ArrayList displayFiles = new ArrayList(files.length);
		for (File file : files) {
			if (file.isFile()) {
				displayFiles.add(file);
			}
		}
		Collections.sort(displayFiles);
		for (Iterator i = displayFiles.iterator(); i.hasNext();) {
			File fileItem = (File) i.next();
			boolean added = false;
			for (Iterator j = openPresenters.iterator(); j.hasNext();) {
				ProjectMemberPresenter viewer;
				if ((viewer = (ProjectMemberPresenter) j.next()).file.equals(fileItem)) {
					membersTreePanel.addMemberFileNode(root, viewer);
					added = true;
					break;
				}
			}
			if (!added) {
				membersTreePanel.addOtherFileNode(root, fileItem.getName());
			}
		}
	}

	static void updateSidePanel() {
		// Without a project, only the empty placeholder is shown. Without an active presenter, the
		// project tree fills the side panel.
		if (project == null) {
			mainWindow.setPropertiesPanel(emptyPanel);
			return;
		}
		if (activePresenter == null) {
			mainWindow.setLeftPanel(membersTreePanel);
			return;
		}
		activePresenter.updatePropertiesPanel();
	}

	static void promptFirstLanguage() {
		// The combo box is editable, so any name may be typed; the predefined names are only
		// suggestions.
		JComboBox languagesComboBox = new JComboBox<>(Presenter.predefinedLanguageStrings);
		languagesComboBox.setSelectedIndex(0);
		languagesComboBox.setEditable(true);
		Object[] panelContent = { "Select or type language name:", languagesComboBox };
		Object message = panelContent;
		Object inputValue;
		// Repeats until a non-empty name is given. Closing the dialog does not cancel; it shows
		// the question again with the hint text.
		while (true) {
			JOptionPane.showMessageDialog(mainWindow, message, "Project language selection",
					JOptionPane.QUESTION_MESSAGE);
			if (!((inputValue = languagesComboBox.getSelectedItem()) instanceof String)) {
				panelContent[0] = "Language name must not be empty!";
				continue;
			}
			if (!((String) inputValue).isEmpty()) {
				break;
			}
			panelContent[0] = "Language name must not be empty!";
		}
		selectedLanguage = (String) inputValue;
		// The first language of a new project is also the selected one.
		projectLanguages.add(Presenter.selectedLanguage);
		mainWindow.setLanguageText(selectedLanguage);
	}

	static File getTemplateDirectory() {
		File classDir;
		try {
			// Goes two levels up from the jar or class folder, for example from
			// "app/lib/fusasu.jar" to "app". Any failure returns null and the report cannot be
			// made.
			CodeSource codeSource = Presenter.class.getProtectionDomain().getCodeSource();
			File jarFile = new File(codeSource.getLocation().toURI());
			classDir = jarFile.getParentFile().getParentFile();
		} catch (Exception ex) {
			TextOutput.addText("Could not find template URI. Cannot create report.", TextOutput.TextCategories.Error);

			return null;
		}
		return classDir;
	}
}
