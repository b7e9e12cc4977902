/*
 * Drives the generic basic event (GBE) library through the dialogs, properties panel controls and
 * presenter methods that the Library menu and library view use, then checks the library, its
 * tables and its files. Each test starts a new project through TestProjects.newProject, and UI
 * actions are wrapped in TestProjects.edt. The helpers create a GBE through CreateGBEDialog, find
 * properties panel controls by component name, and add a basic event of the latest GBE below a
 * fault tree's top gate, which marks that GBE as used. The tests cover editing with undo and redo,
 * the refusals of create, rename, move and delete, CSV and list export, import, reload, reading an
 * old project file, and reopening.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.GBEmodels;
import model.CPackage;
import model.CProject;
import model.faulttree.CFaultTree;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.IGenericBasicEventEditor.GbeStringValues;

/** Library jobs as the Library menu, the library view and its properties panel call them. */
class LibraryJobsTest {

	/**
	 * Depth-first search by component name. A component's own name is checked before its children
	 * are searched, so the first match in that order wins; null means no component under c has the
	 * name.
	 */
	private static Component named(Container c, String name) {
		for (Component x : c.getComponents()) {
			if (name.equals(x.getName())) return x;
			if (x instanceof Container) {
				Component y = named((Container) x, name);
				if (y != null) return y;
			}
		}
		return null;
	}

	/** Library - New GBE, typing the name and pressing Create. */
	private static CGenericBasicEvent create(LibraryPresenter lib, String name) throws Exception {
		// The dialog is built and its Create button pressed in one EDT task, so the event exists
		// before this method returns.
		TestProjects.edt(() -> {
			Presenter.setActivePresenter(lib);
			CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, lib);
			d.nameField.setText(name);
			d.createButton.doClick();
		});
		// The result is read back from the library by name rather than taken from the dialog.
		return lib.library.getGenericBasicEvent(name);
	}

	/** Adds a basic event of the package's latest GBE below the top gate of the fault tree. */
	private static void useLatestGBE(ProjectModelPresenter ft) throws Exception {
		FaultTreePresenter ftp = (FaultTreePresenter) ft;
		TestProjects.edt(() -> {
			// The fault tree is made the active presenter and its top event selected before
			// addTreeBasicEvent, so the new basic event goes below the top gate.
			Presenter.setActivePresenter(ftp);
			ftp.setSelectedEvent(((CFaultTree) ftp.getMember()).getTopEvent());
			ftp.addTreeBasicEvent();
		});
	}

	private static LibraryPresenter libOf(CPackage p) {
		// Finds the presenter registered for the package's library object; the cast assumes that
		// presenter is a LibraryPresenter.
		return (LibraryPresenter) Presenter.getPresenter(p.getLibrary());
	}

	@Test
	void viewAndEditEveryModelWithUndoRedo() throws Exception {
		TestProjects.newProject("LibEdit");
		TestProjects.newModel(null, "FT1", CreateModelDialog.modelTypes.FAULTTREE);
		LibraryPresenter lib = Presenter.globalLibraryPresenter;
		CGenericBasicEvent gbe = create(lib, "Pump");
		assertSame(lib, Presenter.mainWindow.getDockedMemberTabbedPane().getSelectedPresenter());
		assertSame(gbe, lib.getSelectedGBE());
		assertEquals("Pump", lib.linkedTable.getValueAt(0, 0));

		// Each row holds a model button name, a field name and a value. The button is clicked
		// first to choose that model, then the text goes into the field, and postActionEvent fires
		// the field's action listeners as pressing Enter would.
		String[][] steps = { { "operationalNonRepButton", "valueLambdaO", "2e-6" },
				{ "operationalRepButton", "valueTRep", "8" }, { "standbyRepButton", "valueTOp", "5" },
				{ "cyclicButton", "valueN", "3" }, { "immediateButton", "valueQImm", "0.01" } };
		TestProjects.edt(() -> {
			for (String[] s : steps) {
				((AbstractButton) named(lib.gbePropertiesPanel, s[0])).doClick();
				JTextField field = (JTextField) named(lib.gbePropertiesPanel, s[1]);
				field.setText(s[2]);
				field.postActionEvent();
			}
			((AbstractButton) named(lib.gbePropertiesPanel, "linkButton")).doClick();
			((JComboBox) named(lib.gbePropertiesPanel, "valueLinkedModel")).setSelectedItem("FT1");
			((JTextArea) named(lib.gbePropertiesPanel, "gbeDescriptionTextArea")).setText("main pump");
		});
		// Link was the last model chosen, yet every value typed under the earlier models is still
		// held by the event.
		assertEquals(GBEmodels.LINK, gbe.getModel());
		assertEquals("FT1", gbe.getLinkedModelName());
		assertEquals(2e-6, gbe.getLambdaOp());
		assertEquals(8.0, gbe.getTRep());
		assertEquals(5.0, gbe.getTOp());
		assertEquals(3.0, gbe.getN());
		assertEquals(0.01, gbe.getQImm());
		assertEquals("main pump", gbe.getDescription(Presenter.getSelectedLanguageString()));
		// The main table shows the chosen model in the column whose index is the ordinal of
		// Parameters.MODEL.
		assertEquals("Link", lib.mainTable.getModel().getValueAt(0, CGenericBasicEvent.Parameters.MODEL.ordinal()));
		assertTrue(lib.isChanged());

		// The three undo steps take back the description, the linked model choice and the switch
		// to Link, leaving the Immediate model chosen in the last step.
		TestProjects.edt(() -> {
			lib.undo();
			lib.undo();
			lib.undo();
		});
		assertEquals("", gbe.getDescription(Presenter.getSelectedLanguageString()));
		assertEquals(GBEmodels.IMMEDIATE, gbe.getModel());
		assertEquals("", gbe.getLinkedModelName());
		TestProjects.edt(lib::redo);
		assertEquals(GBEmodels.LINK, gbe.getModel());

		// a text that is no number is taken as -1, which the event sets to 0
		TestProjects.edt(() -> lib.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAO, "abc"));
		assertEquals(0.0, gbe.getLambdaOp());
	}

	@Test
	void newRenameDuplicateMoveRemoveWithTheirChecks() throws Exception {
		TestProjects.newProject("LibOps");
		CPackage sub = TestProjects.newPackage("Sub");
		ProjectModelPresenter ft = TestProjects.newModel(null, "FT1", CreateModelDialog.modelTypes.FAULTTREE);
		LibraryPresenter lib = Presenter.globalLibraryPresenter;
		CGenericBasicEvent valve = create(lib, "Valve");
		TestProjects.edt(() -> {
			CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, lib);
			d.nameField.setText("Valve");
			// Create stays disabled while the typed name matches an existing GBE.
			assertFalse(d.createButton.isEnabled(), "duplicate name");
			d.dispose();
			RenameGBEDialog r = new RenameGBEDialog(Presenter.mainWindow, lib, valve);
			r.nameField.setText("Valve2");
			r.renameButton.doClick();
			// Both edits go to the selected event, which is still the renamed valve. The assertion
			// below shows that the name V.1 is not taken, while the rate 3e-7 is, and the
			// duplicate made next carries that rate.
			lib.gbeStringChanged(GbeStringValues.NAME, "V.1");
			lib.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAO, "3e-7");
			DuplicateGBEDialog dd = new DuplicateGBEDialog(Presenter.mainWindow, lib, valve);
			dd.nameField.setText("Valve3");
			dd.duplicateButton.doClick();
		});
		assertEquals("Valve2", valve.getName());
		CGenericBasicEvent copy = lib.library.getGenericBasicEvent("Valve3");
		assertNotNull(copy);
		assertEquals(3e-7, copy.getLambdaOp());
		assertSame(copy, lib.getSelectedGBE());

		TestProjects.edt(() -> {
			MoveGBEDialog m = new MoveGBEDialog(Presenter.mainWindow, lib, copy);
			m.packageComboBox.setSelectedItem("Sub");
			m.moveButton.doClick();
		});
		// Move takes the copy out of the global library and into Sub's library; one undo puts it
		// back in both respects.
		assertFalse(lib.library.contains(copy));
		assertSame(sub.getLibrary(), copy.getLibrary());
		TestProjects.edt(lib::undo);
		assertSame(lib.library, copy.getLibrary());
		assertFalse(sub.getLibrary().contains(copy));

		TestProjects.edt(() -> {
			lib.setSelectedGBE(copy);
			lib.delete();
		});
		assertFalse(lib.library.contains(copy));
		// Delete is also one undo step, and undo returns the same object to the library.
		TestProjects.edt(lib::undo);
		assertTrue(lib.library.contains(copy));

		// Valve3 is the latest GBE: the fault tree uses it from now on
		useLatestGBE(ft);
		// Now that FT1 uses the copy, delete leaves it in place and the move to Sub does nothing.
		// removeUnusedGBEs drops only Valve2, which no model uses, so Valve3 is the only GBE left.
		TestProjects.edt(() -> {
			Presenter.setActivePresenter(lib);
			lib.setSelectedGBE(copy);
			lib.delete();
			assertTrue(lib.library.contains(copy), "GBE in use");
			lib.moveGBEToPackage(sub);
			lib.removeUnusedGBEs();
		});
		assertSame(lib.library, copy.getLibrary(), "a used global GBE stays where it is");
		assertFalse(sub.getLibrary().contains(copy));
		assertFalse(lib.library.contains(valve));
		assertEquals(1, lib.library.getNGenericBasicEvents());
	}

	@Test
	void moveIntoAPackageHoldingTheSameNameChangesNothing() throws Exception {
		TestProjects.newProject("LibClash");
		CPackage sub = TestProjects.newPackage("Sub");
		LibraryPresenter lib = Presenter.globalLibraryPresenter;
		// Sub's Pump is created first, so Sub already holds the name when the global Pump is moved
		// there.
		CGenericBasicEvent other = create(libOf(sub), "Pump");
		CGenericBasicEvent pump = create(lib, "Pump");
		TestProjects.edt(() -> {
			Presenter.setActivePresenter(lib);
			lib.setSelectedGBE(pump);
			lib.moveGBEToPackage(sub);
		});
		// The refused move leaves both events where they were, and Sub's own Pump is not replaced.
		assertSame(lib.library, pump.getLibrary());
		assertTrue(lib.library.contains(pump));
		assertSame(other, sub.getLibrary().getGenericBasicEvent("Pump"));
	}

	@Test
	void importExportSaveAndReload() throws Exception {
		TestProjects.newProject("LibIO");
		CPackage sub = TestProjects.newPackage("Sub");
		ProjectModelPresenter ft = TestProjects.newModel(sub, "FT2", CreateModelDialog.modelTypes.FAULTTREE);
		LibraryPresenter subLib = libOf(sub);
		// A is created after B, so A is the selected and latest GBE: the rate 1.5 is set on A and
		// the fault tree uses A.
		create(subLib, "B");
		create(subLib, "A");
		TestProjects.edt(() -> subLib.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAO, "1.5"));
		useLatestGBE(ft);

		File dir = Files.createTempDirectory("libexp").toFile();
		File all = new File(dir, "all.csv"), used = new File(dir, "used.csv"), list = new File(dir, "used.txt");
		// The decimal separator is the second argument, and the flag limits the export to used
		// events. The used file holds only A with 1.5, while the full file holds B and writes the
		// rate as 1,5.
		assertTrue(subLib.exportLibCSV(used, '.', true));
		assertTrue(subLib.exportLibCSV(all, ',', false));
		assertTrue(subLib.exportUsedEventsList(list));
		String allText = Files.readString(all.toPath()), usedText = Files.readString(used.toPath());
		assertTrue(allText.contains("\"B\"") && allText.contains("1,5"), allText);
		assertTrue(usedText.contains("\"A\"") && !usedText.contains("\"B\"") && usedText.contains("1.5"), usedText);
		// The used-events list names each event together with the package-qualified models that
		// use it, here A in Sub.FT2.
		assertTrue(Files.readString(list.toPath()).contains("A: Sub.FT2"));

		TestProjects.edt(() -> {
			assertTrue(subLib.save());
			Presenter.setActivePresenter(Presenter.globalLibraryPresenter);
			// Importing the saved file twice still leaves two GBEs in the global library, so the
			// second import adds none.
			Presenter.globalLibraryPresenter.importLib(subLib.file);
			Presenter.globalLibraryPresenter.importLib(subLib.file);
		});
		assertEquals(2, Presenter.globalLibraryPresenter.library.getNGenericBasicEvents());

		// closing without saving reloads the saved file
		create(subLib, "C");
		TestProjects.edt(() -> assertTrue(subLib.reload()));
		assertNull(subLib.library.getGenericBasicEvent("C"));
		assertEquals(2, subLib.mainTable.getRowCount());

		// the basic events of a version 1.x project file become a new library file beside it
		Element old = new Element("ftproject", CProject.getProjectNamespace());
		old.addContent(subLib.library.getGenericBasicEvent("A").toElement(CProject.getProjectNamespace()).setName("basicevent"));
		File oldPrj = new File(dir, "Old.prj");
		try (FileOutputStream out = new FileOutputStream(oldPrj)) {
			new XMLOutputter().output(new Document(old), out);
		}
		LibraryPresenter[] imported = new LibraryPresenter[1];
		// Constructing a LibraryPresenter from the .prj file loads its basic events and writes
		// Old.lib into the same folder.
		TestProjects.edt(() -> imported[0] = new LibraryPresenter("Old", oldPrj));
		assertTrue(imported[0].loaded);
		assertEquals(1.5, imported[0].library.getGenericBasicEvent("A").getLambdaOp());
		assertTrue(Files.readString(new File(dir, "Old.lib").toPath()).contains("\"A\""));

		// After reopening, Sub gets a new presenter instance that reads the saved files. A's rate
		// and the B imported into the global library are both still there.
		TestProjects.reopen();
		LibraryPresenter reloaded = libOf(Presenter.project.getPackage("Sub"));
		assertNotSame(subLib, reloaded);
		assertEquals(1.5, reloaded.library.getGenericBasicEvent("A").getLambdaOp());
		assertNotNull(Presenter.globalLibraryPresenter.library.getGenericBasicEvent("B"));
	}
}
