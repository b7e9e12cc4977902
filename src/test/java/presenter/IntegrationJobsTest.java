package presenter;

import static org.junit.jupiter.api.Assertions.*;
import static presenter.FaultTreeJobsTest.*;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import model.CPackage;
import model.eventtree.CDamage;
import model.eventtree.CEventTree;
import model.faulttree.CGateEvent;

/** Jobs that join several areas, as a user walks through them from the menus. */
class IntegrationJobsTest {

	/** Copy and paste on the only damage of a tree without conditions leaves the tree as it is. */
	@Test
	void pasteOnTheDamageOfATreeWithoutConditions() throws Exception {
		TestProjects.newProject("Paste");
		EventTreePresenter etp = (EventTreePresenter) TestProjects.newModel(null, "ET", CreateModelDialog.modelTypes.EVENTTREE);
		CEventTree et = (CEventTree) etp.model;
		// A new event tree starts with exactly one consequence, a damage.
		CDamage only = (CDamage) et.getFirstConsequence();
		TestProjects.edt(() -> etp.selectObject(only));
		// copy returns the label of the paste it enables.
		assertEquals("paste event tree damage", etp.copy());
		TestProjects.edt(etp::paste);
		assertSame(only, et.getFirstConsequence());
	}

	/** After Close Project no report can be asked for: the Export menu is off. */
	@Test
	void closeProjectSwitchesTheExportMenuOff() throws Exception {
		TestProjects.newProject("Close");
		TestProjects.newModel(null, "FT", CreateModelDialog.modelTypes.FAULTTREE);
		TestProjects.edt(() -> Presenter.closeProject());
		assertNull(Presenter.getProject());
		JMenuBar bar = Presenter.mainWindow.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			// The Export menu is found by its text; the loop returns at the first match.
			if ("Export".equals(m.getText())) {
				assertFalse(m.isEnabled());
				return;
			}
		}
		fail("no Export menu");
	}

	/** A model of the global package moves into another package (its own name is no clash). */
	@Test
	void moveModelFromTheGlobalPackageIntoAPackage() throws Exception {
		TestProjects.newProject("Move");
		CPackage p = TestProjects.newPackage("P");
		ProjectModelPresenter m = TestProjects.newModel(null, "M", CreateModelDialog.modelTypes.FAULTTREE);
		TestProjects.edt(() -> {
			MoveModelDialog d = new MoveModelDialog(Presenter.mainWindow, m);
			d.packageComboBox.setSelectedItem("P");
			assertTrue(d.moveButton.isEnabled());
			TestProjects.click(d.getContentPane(), "Move");
		});
		assertNotNull(p.getModel("M"));
		assertNull(Presenter.getProject().getGlobalPackage().getModel("M"));
		// The move also puts the model file into the package's subdirectory.
		assertTrue(new File(Presenter.getProjectDirectory(), "P/M.ftl").isFile());
	}

	/** A model of another project brings its missing events into the package, one message a line. */
	@Test
	void addModelOfAnotherProjectCreatesItsMissingEvents() throws Exception {
		FaultTreePresenter f = newTree();
		addEvent(f, ft(f).getTopEvent(), "X", 0.1, 0);
		// The file must hold X on disk before another project is opened and reads it.
		TestProjects.edt(Presenter::saveAll);
		File foreign = f.file;
		TestProjects.newProject("Mine");
		CPackage p = TestProjects.newPackage("P");
		TestProjects.edt(() -> Presenter.addModelFile(foreign, p, "FT1"));
		assertNotNull(p.getLibrary().getGenericBasicEvent("X"));
		String shown = TestProjects.output();
		// The two messages must be adjacent lines, the "available" line first.
		assertTrue(shown.contains("'X' available.\nWarning: Generic basic event 'X' didn't exist."), shown);
	}

	/** Trees that transfer into each other still list their events (header, library usage). */
	@Test
	void circularTransferStillListsTheUsedEvents() throws Exception {
		FaultTreePresenter p1 = newTree();
		FaultTreePresenter p2 = tree("FT2");
		addEvent(p1, ft(p1).getTopEvent(), "A", 0.1, 0);
		CGateEvent x1 = addGate(p1, ft(p1).getTopEvent(), FaultTreePresenter$GateTypeButtons.TRANSFER);
		CGateEvent x2 = addGate(p2, ft(p2).getTopEvent(), FaultTreePresenter$GateTypeButtons.TRANSFER);
		select(p1, x1);
		TestProjects.edt(() -> p1.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, "FT2"));
		select(p2, x2);
		TestProjects.edt(() -> p2.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, "FT1"));
		// FT2 has no event of its own; its one event is A, reached through the transfer into FT1
		// despite the loop.
		assertEquals(1, ft(p2).getLocallyUsedGBEs().size());
		// Touching the looped trees still updates their modification time.
		assertTrue(ft(p1).getLastModificationTime() > 0);
	}
}
