/*
 * Drives the main window's jobs end to end through the same static Presenter methods the menus
 * call, with the TestProjects helpers, which start the program once per JVM, run work on the event
 * dispatch thread and answer modal dialogs from a watcher thread. A test queues each answer with
 * onChooser or onDialog before the call that opens the dialog, because edt blocks while the dialog
 * is modal and only the watcher can close it. All tests share one running program, one settings
 * file in a temporary home folder and Presenter's static project, so most begin by making a new
 * project in a fresh temporary folder. Results are checked through the status label, the settings
 * file, files on disk and projects read back after reopening.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static presenter.TestProjects.*;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import model.CPackage;
import view.MainWindow;
import view.TextOutput;

/**
 * The jobs of the main window: start, projects, packages, models, undo/redo, old formats, help,
 * look and feel, licence file and about, each through the code the menus call.
 */
class ShellJobsTest {

	/**
	 * Reads MainWindow's private static statusLabel by reflection; get(null) works only because
	 * the field is static. Error paths are checked by matching a substring of this last status
	 * message.
	 */
	private static String status() throws Exception {
		Field f = MainWindow.class.getDeclaredField("statusLabel");
		f.setAccessible(true);
		return ((JLabel) f.get(null)).getText();
	}

	/**
	 * Loads the settings file from user.home, which TestProjects.prepare points at a fresh
	 * temporary folder, so the entries seen come only from this run. The file is read anew on each
	 * call so it shows what closeProject has just written.
	 */
	private static Properties settings() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), Presenter.PropFileName))) {
			p.load(in);
		}
		return p;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	void startShowsMainWindowPastDemoTerms() throws Exception {
		// start returns at once if the program already runs; demoTermsAccepted is static, so it
		// stays set from whichever test started the program.
		start();
		assertTrue(demoTermsAccepted, "demo terms dialog was shown and accepted");
		// The licence is not accepted, which matches the demo terms being shown at start.
		assertFalse(Presenter.getLicense().isLicOk());
		assertTrue(Presenter.mainWindow.isShowing());
		JMenuBar bar = Presenter.mainWindow.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertTrue(bar.getMenuCount() >= 6);
		assertNotNull(find(Presenter.mainWindow.getContentPane(), JToolBar.class));
		assertNotNull(find(Presenter.mainWindow.getContentPane(), TextOutput.class));
		// The members tree is only checked after a project is open.
		newProject("Shown");
		assertTrue(Presenter.membersTreePanel.isShowing(), "project tree is shown");
		// err holds everything printed to System.err since prepare, so a stack trace printed by
		// any earlier step in this JVM also fails this check.
		assertFalse(err.toString().contains("Exception"), err.toString());
	}

	@Test
	void newProjectIsWrittenAndReadBack() throws Exception {
		// With the create-folder box ticked, the project gets its own folder named after it,
		// holding Plant.prj and the library Plant.lib.
		File prj = newProject("Plant");
		assertEquals("Plant.prj", prj.getName());
		assertEquals("Plant", prj.getParentFile().getName());
		assertTrue(new File(prj.getParentFile(), "Plant.lib").isFile());
		String xml = read(prj);
		// The project file records the first language, which the watcher answers with OK in the
		// language dialog.
		assertTrue(xml.contains("ftproject") && xml.contains("Plant") && xml.contains(">english<"), xml);
		// reopen saves all, closes, and opens recent entry 0, which the close has just set to this
		// project.
		reopen();
		assertEquals("Plant", Presenter.getProjectName());
		assertEquals(prj.getCanonicalFile(), Presenter.projectFile.getCanonicalFile());
		assertEquals("english", Presenter.getSelectedLanguageString());
		assertNotNull(Presenter.globalLibraryPresenter);
	}

	@Test
	void newProjectRefusesEmptyNameExistingFolderAndNameClash() throws Exception {
		start();
		File dir = Files.createTempDirectory("fss-err").toFile();
		new File(dir, "Taken").mkdir();
		Files.write(new File(dir, "Clash.prj").toPath(), new byte[0]);
		// Each case holds a name, whether to create a folder, and the expected status text. For
		// example, "Taken" with folder creation meets the existing Taken folder, and "Clash"
		// without it meets Clash.prj in dir.
		String[][] cases = { { "", "true", "No valid name" }, { "Taken", "true", "directory with the given name" },
				{ "Clash", "false", "project with the given name" } };
		for (String[] c : cases) {
			// Queued before the call because edt blocks while the chooser is open.
			onChooser(chooser -> {
				CreateProjectPanel panel = (CreateProjectPanel) chooser.getAccessory();
				panel.nameField.setText(c[0]);
				panel.createDirCheckBox.setSelected(Boolean.parseBoolean(c[1]));
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			});
			edt(Presenter::newProject);
			// Each refusal leaves no project open.
			assertNull(Presenter.getProject());
			assertTrue(status().contains(c[2]), status());
		}
		// After the refusals, the existing folder is still empty and the clashing file still has
		// zero bytes.
		assertEquals(0, new File(dir, "Taken").list().length);
		assertEquals(0, new File(dir, "Clash.prj").length());
	}

	@Test
	void openCloseRecentAndSettings() throws Exception {
		File prj = newProject("Opened");
		// Closing puts the project into the recent list as OldProjectpath1.
		edt(() -> Presenter.closeProject());
		assertNull(Presenter.getProject());
		Properties p = settings();
		assertEquals(prj.getPath(), p.getProperty("OldProjectpath1"));
		open(prj);
		assertEquals("Opened", Presenter.getProjectName());
		File other = newProject("Other");
		// closing "Other" for the new project put it first, "Opened" second
		edt(() -> Presenter.closeProject());
		assertEquals(other.getPath(), settings().getProperty("OldProjectpath1"));
		assertEquals(prj.getPath(), settings().getProperty("OldProjectpath2"));
		// Index 1 maps to OldProjectpath2, which holds "Opened"; index 0 would be OldProjectpath1.
		edt(() -> Presenter.openOldProject(1));
		// waitIdle polls until progressMonitor is null, at most 600 times 50 ms, then drains the
		// event queue twice.
		waitIdle();
		assertEquals("Opened", Presenter.getProjectName());
	}

	@Test
	void openingAnUnreadableProjectFileReportsAnError() throws Exception {
		// The assumption skips the test where this path does not exist.
		File mem = new File("/proc/self/mem");
		assumeTrue(mem.exists(), "needs a file that exists but cannot be read");
		start();
		File prj = new File(Files.createTempDirectory("fss-unread").toFile(), "Unread.prj");
		// The link carries a .prj name so it is opened like a project file, but reading it fails.
		Files.createSymbolicLink(prj.toPath(), mem.toPath());
		open(prj);
		assertNull(Presenter.getProject());
		// The failure is reported in the status label with a message starting "Error", and no
		// project is left open.
		assertTrue(status().startsWith("Error"), status());
	}

	@Test
	void saveActiveMemberAndSaveAll() throws Exception {
		newProject("Saving");
		ProjectModelPresenter m = newModel(null, "Comp", CreateModelDialog.modelTypes.COMPONENT);
		// type inserts the text into a new document whose listener forwards each DocumentEvent to
		// setMemberDescription, as a description field would, and this marks the model changed.
		edt(() -> TestProjects.type(m::setMemberDescription, "pump unit"));
		assertTrue(m.isChanged());
		// The new model's presenter is the active one; saving it clears its changed flag.
		edt(() -> Presenter.getActivePresenter().save());
		assertFalse(m.isChanged());
		assertTrue(read(m.file).contains("pump unit"));
		edt(() -> Presenter.setProjectDescription("saved with all"));
		// saveAll also writes the project file, including the new project description.
		edt(Presenter::saveAll);
		assertTrue(read(Presenter.projectFile).contains("saved with all"));
	}

	@Test
	void closingTheWindowAsksToSaveAndCancelKeepsRunning() throws Exception {
		newProject("Exiting");
		edt(() -> Presenter.setProjectDescription("changed"));
		boolean[] asked = new boolean[1];
		// Queued handlers are tried before the watcher's default "Save " answer, so this Cancel
		// wins. String.valueOf keeps a null title from throwing.
		onDialog(d -> String.valueOf(d.getTitle()).startsWith("Save"), d -> {
			asked[0] = true;
			click(d, "Cancel");
		});
		// The WINDOW_CLOSING event runs the window's own close handling; Cancel must leave the
		// window showing and the project open.
		edt(() -> Presenter.mainWindow.dispatchEvent(new WindowEvent(Presenter.mainWindow, WindowEvent.WINDOW_CLOSING)));
		assertTrue(asked[0]);
		assertTrue(Presenter.mainWindow.isShowing());
		assertEquals("Exiting", Presenter.getProjectName());
	}

	@Test
	void projectPropertiesReachTheProgramAndAreSaved() throws Exception {
		File prj = newProject("Props");
		// Kept so it can be restored at the end, because these options outlive the project in the
		// shared program.
		int maxShown = Presenter.getMaxCutSetsShown();
		edt(() -> {
			ProjectPropertiesDialog d = new ProjectPropertiesDialog(Presenter.mainWindow);
			d.nameTextField.setText("Props2");
			d.descriptionTextArea.setText("a plant");
			// "2.5e4" is read back after reopening as 25000.0.
			d.systemLifeTimeValue.setText("2.5e4");
			d.showHeaderCheckBox.setSelected(false);
			d.shrinkTextCheckBox.setSelected(false);
			d.showAlgorithmCheckBox.setSelected(false);
			d.splitToSubtreesBelowActorsCheckBox.setSelected(false);
			d.ftQualitativeButton.setSelected(true);
			d.calcTHRButton.setSelected(true);
			d.devideByPOkButton.setSelected(true);
			d.maxPisValue.setText("50");
			// Ok applies every field and renames the project's files, so Props.prj becomes
			// Props2.prj and Props.lib becomes Props2.lib.
			click(d.getContentPane(), "Ok");
		});
		// Unticking header, shrink and algorithm must turn off both the named getters and the
		// matching option-letter getters.
		assertFalse(Presenter.isHeaderShown() || Presenter.getGraphicsOptionT() || Presenter.isShowLabels());
		assertFalse(Presenter.isTextFittedToBox() || Presenter.getGraphicsOptionZ());
		assertFalse(Presenter.isAlgorithmShown() || Presenter.getGraphicsOptionY());
		assertTrue(Presenter.isShowModelName() && Presenter.isShowDescription() && Presenter.isShowSystemLifeTime());
		// With ftQualitative and calcTHR selected, the first conversion option reads false and the
		// second reads true.
		assertFalse(Presenter.getFirstConversionOption());
		assertTrue(Presenter.getSecondConversionOption());
		assertEquals(50, Presenter.getMaxCutSetsShown());
		File renamed = new File(prj.getParentFile(), "Props2.prj");
		assertTrue(renamed.isFile() && !prj.exists());
		assertTrue(new File(prj.getParentFile(), "Props2.lib").isFile());
		reopen();
		assertEquals("Props2", Presenter.getProjectName());
		assertEquals("a plant", Presenter.getProjectDescription());
		assertEquals(25000.0, Presenter.getSystemLifeTime());
		assertTrue(Presenter.isFaultTreeQualitative());
		assertTrue(Presenter.isEventTreeThreshold());
		assertTrue(Presenter.isMarkovDivideBy1MPOk());
		// Restores the shown options and the cut-set limit for later tests.
		edt(() -> {
			Presenter.setShowHeader(true);
			Presenter.setShrinkText(true);
			Presenter.setShowAlgorithm(true);
			Presenter.setSplitToSubtreesBelowActors(true);
			Presenter.setMaxCutSetsShown(maxShown);
		});
	}

	@Test
	void packagesCreateRenameRemoveAndTheirErrors() throws Exception {
		newProject("Packs");
		File dir = Presenter.getProjectDirectory();
		// An empty name is refused with false.
		assertFalse(Presenter.createPackage(""));
		CPackage p = newPackage("Valves");
		assertTrue(new File(dir, "Valves/Valves.lib").isFile());
		// "valves" clashes with "Valves".
		assertFalse(Presenter.createPackage("valves"), "names are not case-sensitive");
		ProjectModelPresenter m = newModel(p, "V1", CreateModelDialog.modelTypes.COMPONENT);
		// Renaming moves the folder and the library, and the model file goes with them, as m.file
		// shows.
		edt(() -> Presenter.renamePackageTo(p, "Pumps"));
		assertEquals("Pumps", p.getPackageName());
		assertTrue(new File(dir, "Pumps/Pumps.lib").isFile() && !new File(dir, "Valves").exists());
		assertEquals(new File(dir, "Pumps/V1.cmp"), m.file);
		// A package that still holds models is not removed; the status names the reason.
		edt(() -> Presenter.removePackage("Pumps"));
		assertTrue(status().contains("contains models"), status());
		assertNotNull(Presenter.getProject().getPackage("Pumps"));
		// An empty package is renamed before removal so that removal follows a rename.
		CPackage empty = newPackage("Tmp");
		edt(() -> Presenter.renamePackageTo(empty, "Empty"));
		edt(() -> Presenter.removePackage("Empty"));
		assertNull(Presenter.getProject().getPackage("Empty"));
		assertFalse(new File(dir, "Empty").exists());
		// the removed package's renamed library is no longer saved with the others
		edt(() -> assertTrue(Presenter.saveAll()));
		reopen();
		// The non-empty package and its model survive the save and the reopen.
		assertNotNull(Presenter.getProject().getPackage("Pumps").getModel("V1"));
	}

	@Test
	void importPackageFolderFromAnotherProject() throws Exception {
		newProject("Source");
		CPackage p = newPackage("Shared");
		newModel(p, "S1", CreateModelDialog.modelTypes.COMPONENT);
		// Saved so that the Shared folder on disk holds S1's file and the library before the
		// import reads them.
		edt(Presenter::saveAll);
		File sharedDir = new File(Presenter.getProjectDirectory(), "Shared");
		newProject("Target");
		// The folder is imported into Target under the new name, with its own library file.
		edt(() -> Presenter.importPackageFromDirectory(sharedDir, "Imported"));
		CPackage imported = Presenter.getProject().getPackage("Imported");
		assertNotNull(imported);
		assertTrue(new File(Presenter.getProjectDirectory(), "Imported/Imported.lib").isFile());
		assertNotNull(imported.getModel("S1"));
		// A second import under the same name is refused with "already exists".
		edt(() -> Presenter.importPackageFromDirectory(sharedDir, "Imported"));
		assertTrue(status().contains("already exists"), status());
	}

	@Test
	void modelsOfEveryKindAndTheirNameChecks() throws Exception {
		newProject("Models");
		CPackage p = newPackage("Pkg");
		// ext[i] is the extension expected for types[i], so both arrays must stay in the same
		// order; for example, M2 as FAULTTREE must become Pkg/M2.ftl.
		String[] ext = { "cmp", "etf", "ftl", "rbd", "mdg", "arch" };
		CreateModelDialog.modelTypes[] types = { CreateModelDialog.modelTypes.COMPONENT,
				CreateModelDialog.modelTypes.EVENTTREE, CreateModelDialog.modelTypes.FAULTTREE,
				CreateModelDialog.modelTypes.RBD, CreateModelDialog.modelTypes.MARKOV,
				CreateModelDialog.modelTypes.ARCHITECTURE };
		for (int i = 0; i < types.length; i++) {
			ProjectModelPresenter m = newModel(p, "M" + i, types[i]);
			assertNotNull(m, types[i].toString());
			assertEquals(new File(Presenter.getProjectDirectory(), "Pkg/M" + i + "." + ext[i]), m.file);
			assertTrue(m.file.isFile());
		}
		// The global model G is made for the global name clash below.
		newModel(null, "G", CreateModelDialog.modelTypes.COMPONENT);
		assertNull(newModel(p, "", CreateModelDialog.modelTypes.COMPONENT));
		assertTrue(status().contains("No valid name"), status());
		// M0 already exists as a component, so a fault tree with that name is refused even though
		// its type differs.
		newModel(p, "M0", CreateModelDialog.modelTypes.FAULTTREE);
		assertTrue(status().contains("already exists in this package"), status());
		// A package model may not reuse a global model's name.
		assertNull(newModel(p, "G", CreateModelDialog.modelTypes.COMPONENT));
		assertTrue(status().contains("already exists in the global package"), status());
		reopen();
		CPackage again = Presenter.getProject().getPackage("Pkg");
		for (int i = 0; i < types.length; i++) {
			assertNotNull(again.getModel("M" + i), "M" + i + " read back");
		}
	}

	@Test
	void addRenameUndoRedoMoveDuplicateRemoveModel() throws Exception {
		newProject("Outside");
		// The model lives in another project, so its file is outside the Edit project.
		ProjectModelPresenter src = newModel(null, "Ext", CreateModelDialog.modelTypes.COMPONENT);
		File outside = src.file;
		newProject("Edit");
		CPackage p = newPackage("P");
		// The file is copied into P's folder, and the source file stays where it was.
		edt(() -> Presenter.addModelFile(outside, p, "Ext"));
		ProjectModelPresenter m = (ProjectModelPresenter) Presenter.getPresenter(p.getModel("Ext"));
		assertEquals(new File(Presenter.getProjectDirectory(), "P/Ext.cmp"), m.file);
		assertTrue(outside.isFile(), "a file from outside is copied");

		edt(() -> {
			RenameModelDialog d = new RenameModelDialog(Presenter.mainWindow, m);
			d.nameField.setText("Renamed");
			// Renaming renames the file too; undo restores both the name and Ext.cmp, and redo
			// applies them again.
			click(d.getContentPane(), "Rename");
		});
		assertEquals("Renamed", m.getMemberName());
		assertTrue(new File(Presenter.getProjectDirectory(), "P/Renamed.cmp").isFile());
		edt(() -> Presenter.getActivePresenter().undo());
		assertEquals("Ext", m.getMemberName());
		assertTrue(m.file.isFile() && m.file.getName().equals("Ext.cmp"));
		edt(() -> Presenter.getActivePresenter().redo());
		assertEquals("Renamed", m.getMemberName());

		edt(() -> {
			MoveModelDialog d = new MoveModelDialog(Presenter.mainWindow, m);
			// Move is disabled while the target is the model's own package; "Edit" is the global
			// package, named after the project.
			d.packageComboBox.setSelectedItem("P");
			assertFalse(d.moveButton.isEnabled(), "same package");
			d.packageComboBox.setSelectedItem("Edit");
			click(d.getContentPane(), "Move");
		});
		assertNull(p.getModel("Renamed"));
		ProjectModelPresenter moved = (ProjectModelPresenter) Presenter
				.getPresenter(Presenter.getProject().getGlobalPackage().getModel("Renamed"));
		assertEquals(new File(Presenter.getProjectDirectory(), "Renamed.cmp"), moved.file);

		edt(() -> {
			DuplicateModelDialog d = new DuplicateModelDialog(Presenter.mainWindow, moved);
			d.packageComboBox.setSelectedItem("P");
			d.nameField.setText("Copy");
			click(d.getContentPane(), "Duplicate");
		});
		assertNotNull(p.getModel("Copy"));
		assertTrue(new File(Presenter.getProjectDirectory(), "P/Copy.cmp").isFile());

		// Removal takes the model out of the package and leaves its file renamed with an ".ignore"
		// suffix, so a reopen does not load it.
		edt(() -> Presenter.removeModel(moved));
		assertNull(Presenter.getProject().getGlobalPackage().getModel("Renamed"));
		assertTrue(new File(Presenter.getProjectDirectory(), "Renamed.cmp.ignore").isFile());
		reopen();
		assertNull(Presenter.getProject().getGlobalPackage().getModel("Renamed"));
		assertNotNull(Presenter.getProject().getPackage("P").getModel("Copy"));
	}

	@Test
	void memberMovesToTheFloatingWindowAndBack() throws Exception {
		newProject("Floating");
		ProjectModelPresenter m = newModel(null, "F", CreateModelDialog.modelTypes.COMPONENT);
		// The floating pane sits in its own window, which the test expects shown while it holds
		// the member and hidden after the member moves back.
		view.MemberTabbedPane floating = Presenter.mainWindow.getFloatingMemberTabbedPane();
		// moveToOtherView moves the member between the docked and floating panes; the second call
		// moves it back.
		edt(() -> Presenter.moveToOtherView(m));
		assertTrue(floating.getPresenters().contains(m));
		assertTrue(javax.swing.SwingUtilities.getWindowAncestor(floating).isShowing());
		assertSame(m, Presenter.getActivePresenter());
		edt(() -> Presenter.moveToOtherView(m));
		assertTrue(Presenter.mainWindow.getDockedMemberTabbedPane().getPresenters().contains(m));
		assertFalse(javax.swing.SwingUtilities.getWindowAncestor(floating).isShowing());
	}

	@Test
	void treePopupActsOnTheClickedPackage() throws Exception {
		newProject("Popup");
		newPackage("Gone");
		JTree tree = find(Presenter.membersTreePanel, JTree.class);
		edt(() -> {
			// Walks the rows, asking the cell renderer for each row's label, until one reads
			// "Gone".
			int row = 0;
			while (!"Gone".equals(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getPathForRow(row).getLastPathComponent(), false, false, false, row, false)).getText())) {
				row++;
			}
			java.awt.Rectangle r = tree.getRowBounds(row);
			// A right-button press 5 pixels inside the row, flagged as a popup trigger, opens the
			// package popup for that node.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true,
					MouseEvent.BUTTON3));
		});
		Field f = MainWindow.class.getDeclaredField("packagePopupMenu");
		f.setAccessible(true);
		JPopupMenu shown = (JPopupMenu) f.get(Presenter.mainWindow);
		assertTrue(shown.isVisible(), "package popup shown");
		// Clicks "Remove Package" on the popup; the empty package is removed.
		for (MenuElement e : shown.getSubElements()) {
			if ("Remove Package".equals(((JMenuItem) e).getText())) {
				edt(((JMenuItem) e)::doClick);
			}
		}
		assertNull(Presenter.getProject().getPackage("Gone"));
	}

	@Test
	void oldFormatProjectIsConvertedOnOpen() throws Exception {
		File prj = newProject("Legacy");
		newModel(null, "Listed", CreateModelDialog.modelTypes.COMPONENT);
		newModel(null, "Unlisted", CreateModelDialog.modelTypes.COMPONENT);
		edt(Presenter::saveAll);
		edt(() -> Presenter.closeProject());
		// Replaces the presenterversion element with version 3.0 plus library and component
		// entries in the project namespace, listing only the model Listed.
		String ns = "xmlns=\"" + model.CProject.getProjectNamespace().getURI() + "\"";
		String xml = read(prj).replaceAll("<presenterversion[^<]*</presenterversion>",
				"<presenterversion " + ns + ">3.0</presenterversion>"
						+ "<library " + ns + "><data key=\"FILE\">Legacy.lib</data></library>"
						+ "<component " + ns + " id=\"Listed\"><data key=\"FILE\">Listed.cmp</data></component>");
		Files.write(prj.toPath(), xml.getBytes("UTF-8"));
		// The conversion is confirmed with Ok; the packages dialog with an editable combo box is
		// then given the new package name "NewPack".
		onDialog(d -> "Confirm project conversion".equals(d.getTitle()), d -> click(d, "Ok"));
		onDialog(d -> find(d.getContentPane(), JComboBox.class) != null && "Packages of the models".equals(d.getTitle()),
				d -> {
					find(d.getContentPane(), JComboBox.class).getEditor().setItem("NewPack");
					click(d, "Ok");
				});
		open(prj);
		File dir = prj.getParentFile();
		// Conversion keeps a backup of the project file, renames the unlisted model's file with
		// "_ignore", moves Listed into NewPack and leaves the project changed but unsaved.
		assertTrue(new File(dir, "Legacy.prj_backup").isFile());
		assertTrue(new File(dir, "Unlisted.cmp_ignore").isFile());
		CPackage pack = Presenter.getProject().getPackage("NewPack");
		assertNotNull(pack);
		assertNotNull(pack.getModel("Listed"));
		assertTrue(new File(dir, "NewPack/Listed.cmp").isFile());
		assertTrue(Presenter.getProject().isChanged());
	}

	@Test
	void helpLookAndFeelLicenceFileAndAbout() throws Exception {
		newProject("Config");
		// The loop keeps the last showing HelpFrame it finds.
		edt(() -> findMenuItem("Help").doClick());
		view.HelpFrame help = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			help = w instanceof view.HelpFrame && w.isShowing() ? (view.HelpFrame) w : help;
		}
		assertNotNull(help);
		javax.swing.JEditorPane pane = find(help.getContentPane(), javax.swing.JEditorPane.class);
		String text = "";
		// Polls at most 50 times at 100 ms, about 5 seconds; getText may throw while the page is
		// still loading.
		for (int i = 0; i < 50 && !text.contains("New Project"); i++) {
			Thread.sleep(100);
			try {
				text = pane.getText(); // the page loads in the background
			} catch (RuntimeException stillLoading) {
			}
		}
		assertTrue(text.contains("New Project"), "help page loaded");
		help.dispose();

		javax.swing.LookAndFeel old = UIManager.getLookAndFeel();
		// Picks a look and feel that differs from the current one, so the change can be seen.
		String other = old.getName().equals("Metal") ? "Nimbus" : "Metal";
		onDialog(d -> "UI Manager".equals(d.getTitle()), d -> {
			find(d.getContentPane(), JComboBox.class).setSelectedItem(other);
			click(d, "OK");
		});
		edt(() -> findMenuItem("Set User Interface Look&Feel").doClick());
		assertEquals(other, UIManager.getLookAndFeel().getName());

		File lic = Files.createTempFile("licence", ".xml").toFile();
		onChooser(chooser -> {
			chooser.setSelectedFile(lic);
			chooser.approveSelection();
		});
		// The chosen licence path is written to the settings file with the look and feel when the
		// project closes.
		edt(() -> findMenuItem("Set License File").doClick());
		edt(() -> Presenter.closeProject());
		assertEquals(lic.getAbsolutePath(), settings().getProperty("LicenseFilePathV4"));
		assertEquals(other, settings().getProperty("UIManager"));
		// Restores the look and feel for later tests.
		UIManager.setLookAndFeel(old);
		// An empty file does not give an accepted licence.
		assertFalse(new License(lic).isLicOk(), "the stand-in still refuses");

		edt(() -> findMenuItem("About").doClick());
		view.AboutBox about = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			about = w instanceof view.AboutBox && w.isShowing() ? (view.AboutBox) w : about;
		}
		assertNotNull(about);
		about.dispose();
	}

	@Test
	void exportBasicEventsListOfTheActiveModelsLibrary() throws Exception {
		newProject("Used");
		// The architecture model becomes the active member, and the export reports on its library.
		newModel(null, "Arch", CreateModelDialog.modelTypes.ARCHITECTURE);
		File out = new File(Presenter.getProjectDirectory(), "used.txt");
		onChooser(chooser -> {
			chooser.setSelectedFile(out);
			chooser.approveSelection();
		});
		edt(() -> findMenuItem("Export Basic Events List").doClick());
		assertTrue(read(out).startsWith("Usage(s) of each generic basic event"));
	}

	/**
	 * Searches only the direct items of each top-level menu; getItem returns null for separators,
	 * hence the check. Throws if no item has the text.
	 */
	private static JMenuItem findMenuItem(String text) {
		JMenuBar bar = Presenter.mainWindow.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				JMenuItem item = bar.getMenu(i).getItem(j);
				if (item != null && text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
