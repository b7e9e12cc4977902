/*
 * Drives reliability block diagram editing, evaluation, conversion and export through
 * ReliabilityBDPresenter as the menu and mouse handlers call it, then checks the resulting
 * CFaultTree. A diagram is held as a fault tree: a series chain is an OR gate and a parallel group
 * is an AND gate. shape() writes that tree as a string such as OR(b,AND(b,b)), so each edit is
 * checked with one assertion. All tests share one project and its global package, set up once in
 * project(), and each rbd() call adds a new numbered diagram to it. Edits run on the Swing event
 * thread through TestProjects.edt, and evaluations wait for background work with
 * TestProjects.waitIdle.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.CModel;
import model.CPackage;
import model.CSystemModel.EvaluationModes;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;
import model.markov.CMarkovModel;
import view.ReliabilityBDGatePropertiesPanel;
import view.ReliabilityBDGraphicPanel;
import view.ReliabilityBDTransferInPropertiesPanel;

/** The reliability block diagram jobs, run through ReliabilityBDPresenter as the menus call it. */
class ReliabilityBDJobsTest {

	/**
	 * Set again after TestProjects.reopen, so that later gbe() and getModel calls go to the
	 * package of the project that is loaded now.
	 */
	private static CPackage global;
	/**
	 * Numbers the diagrams R1, R2, and so on, so names never collide in the shared project; the
	 * pre-increment in rbd() makes the first one R1.
	 */
	private static int count;

	@BeforeAll
	static void project() throws Exception {
		TestProjects.newProject("RbdJobs");
		global = Presenter.project.getGlobalPackage();
		gbe("A", 1e-3, 10);
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** File - Create new Model - Reliability block diagram, in the global package. */
	private static ReliabilityBDPresenter rbd() throws Exception {
		// A null package puts the model in the global package, and an RBD model type comes back as
		// a ReliabilityBDPresenter, so the cast holds.
		return (ReliabilityBDPresenter) TestProjects.newModel(null, "R" + (++count),
				CreateModelDialog.modelTypes.RBD);
	}

	/** A repairable GBE (operating rate, repair time) without common cause, as the library makes it. */
	private static CGenericBasicEvent gbe(String name, double lambda, double tRep) {
		global.createGenericBasicEvent(name);
		// The GBE is looked up again by name after it is created, so the returned object is the
		// one the package stores.
		CGenericBasicEvent g = global.getGenericBasicEventInclGlobal(name);
		g.setLambdaOp(lambda);
		g.setTRep(tRep);
		g.setCCC(0);
		return g;
	}

	private static CGateEvent top(ReliabilityBDPresenter p) {
		// A diagram's model is a CFaultTree, and its top gate is the root that in() and shape()
		// walk.
		return ((CFaultTree) p.model).getTopEvent();
	}

	/**
	 * Each number picks a gate input in turn, so every step except the last must land on a gate.
	 * In A(B||C), in(top, 1, 0) is the first input of the top's second input, which is block B.
	 */
	private static ITreeEvent in(ITreeEvent gate, int... path) {
		for (int i : path)
			gate = ((CGateEvent) gate).getInput(i);
		return gate;
	}

	/**
	 * Basic events print as b, or b.suffix when marked; transfer-in gates print as T:name with no
	 * inputs; other gates print as their type and their inputs, recursively. An OR holding a block
	 * and an AND of a plain block and one marked p gives OR(b,AND(b,b.p)).
	 */
	private static String shape(ITreeEvent e) {
		if (!(e instanceof CGateEvent))
			return ((CTreeBasicEvent) e).getSuffix().isEmpty() ? "b" : "b." + ((CTreeBasicEvent) e).getSuffix();
		CGateEvent g = (CGateEvent) e;
		if (g.getType() == CGateEvent$GateTypes.TRANSFER_IN)
			return "T:" + g.getName();
		StringBuilder s = new StringBuilder(g.getType() + "(");
		for (int i = 0; i < g.getNInputs(); i++)
			s.append(i > 0 ? "," : "").append(shape(g.getInput(i)));
		return s.append(")").toString();
	}

	private static void select(ReliabilityBDPresenter p, ITreeEvent... events) throws Exception {
		// The first event replaces the selection and the rest are toggled in, as with ctrl-clicks.
		// At least one event must be given.
		TestProjects.edt(() -> {
			p.selection.setSelection(events[0]);
			for (int i = 1; i < events.length; i++)
				p.selection.toggleSelection(events[i]);
		});
	}

	private static void edt(Runnable r) throws Exception {
		TestProjects.edt(r);
	}

	/** Gives the block another GBE through the GBE combo box of its properties panel. */
	private static void useGbe(ReliabilityBDPresenter p, ITreeEvent block, String name) throws Exception {
		select(p, block);
		// The combo box handler acts on the current selection, so the block is selected first.
		edt(() -> p.gbeNameComboBoxStateChanged(name));
	}

	/** Marks the block with a suffix through its properties panel. */
	private static void mark(ReliabilityBDPresenter p, ITreeEvent block, String suffix) throws Exception {
		select(p, block);
		edt(() -> p.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_SUFFIX, suffix));
	}

	/** Lays the diagram out as the panel's paint does. */
	private static void draw(ReliabilityBDPresenter p) throws Exception {
		// The presenter works out block positions while drawing, so pos() and the mouse tests need
		// a draw first. The 2000 by 1000 image gives the layout room.
		edt(() -> p.draw(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	private static Point pos(ITreeEvent e) {
		return ((ReliabilityBDPresenter$TreeEventVisParams) e.getVisParams()).position;
	}

	private static void mouse(ReliabilityBDGraphicPanel panel, int id, Point pt, int modifiers, int clicks) {
		// Every event is a left-button event stamped with the current time and is never a popup
		// trigger.
		panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, pt.x, pt.y, clicks,
				false, MouseEvent.BUTTON1));
	}

	private static void click(ReliabilityBDGraphicPanel panel, Point pt, int modifiers) {
		// Pressed, released and clicked are sent in the order a real click produces them.
		mouse(panel, MouseEvent.MOUSE_PRESSED, pt, modifiers, 1);
		mouse(panel, MouseEvent.MOUSE_RELEASED, pt, modifiers, 1);
		mouse(panel, MouseEvent.MOUSE_CLICKED, pt, modifiers, 1);
	}

	/** A(B||C): series block A, then a parallel group of B and C. */
	private static ReliabilityBDPresenter seriesParallel() throws Exception {
		ReliabilityBDPresenter p = rbd();
		// Adding in series to the only block gives OR(b,b). Adding in parallel to the second block
		// then turns it into AND(b,b).
		select(p, in(top(p), 0));
		edt(p::addSerial);
		select(p, in(top(p), 1));
		edt(p::addParallel);
		return p;
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	void newDiagramIsSavedAndOpenedWithItsBlocksAndColours() throws Exception {
		ReliabilityBDPresenter p = rbd();
		assertEquals("OR(b)", shape(top(p)), "a new diagram holds one block");
		select(p, in(top(p), 0));
		edt(p::addSerial);
		draw(p);
		// The new second block is the one coloured, as the check on input 1 after reopening shows.
		edt(() -> p.colorChanged(Color.RED));
		String name = p.getMemberName();
		// Reopening reloads the project from disk, so the shape and colour below must come from
		// the saved file.
		TestProjects.reopen();
		global = Presenter.project.getGlobalPackage();
		ProjectMemberPresenter q = Presenter.getPresenter(global.getModel(name));
		assertTrue(q instanceof ReliabilityBDPresenter);
		ReliabilityBDPresenter r = (ReliabilityBDPresenter) q;
		assertEquals("OR(b,b)", shape(top(r)));
		draw(r);
		assertEquals(Color.RED, ((ReliabilityBDPresenter$TreeEventVisParams) in(top(r), 1).getVisParams()).color);
	}

	@Test
	void addBlockInSeriesAndInParallel() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		assertEquals("OR(b,AND(b,b))", shape(top(p)));
		// on the only block of a new diagram, parallel makes the top an AND
		ReliabilityBDPresenter q = rbd();
		select(q, in(top(q), 0));
		edt(q::addParallel);
		assertEquals("AND(b,b)", shape(top(q)));
		// a whole parallel group selected gets a block in series behind it
		select(p, in(top(p), 1, 0), in(top(p), 1, 1));
		edt(p::addSerial);
		assertEquals("OR(b,AND(b,b),b)", shape(top(p)));
	}

	@Test
	void undoAndRedoRevertAGroupEditAsOneStep() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		// The first undo removes the whole parallel group (its new block and its AND gate) in one
		// step, and the second undo removes the series block.
		edt(p::undo);
		assertEquals("OR(b,b)", shape(top(p)));
		edt(p::undo);
		assertEquals("OR(b)", shape(top(p)));
		edt(p::redo);
		edt(p::redo);
		assertEquals("OR(b,AND(b,b))", shape(top(p)));
	}

	@Test
	void copyAndPasteInSeriesAndInParallel() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		// The suffix p marks the second parallel block so its place can be followed in the pasted
		// copies.
		mark(p, in(top(p), 1, 1), "p");
		select(p, in(top(p), 1, 0), in(top(p), 1, 1));
		edt(p::copy);
		select(p, in(top(p), 0));
		// Pasting in parallel on block A puts A and both copied blocks under one new AND.
		edt(p::pasteParallel);
		// the pasted group joins the new parallel group in its own order
		assertEquals("OR(AND(b,b,b.p),AND(b,b.p))", shape(top(p)));
		select(p, in(top(p), 1, 1));
		// Pasting in series on the b.p block replaces it with an OR chain of that block followed
		// by the pasted group.
		edt(p::pasteSerial);
		assertEquals("OR(AND(b,b,b.p),AND(b,OR(b.p,AND(b,b.p))))", shape(top(p)));
		select(p, in(top(p), 0, 0));
		edt(p::paste);
		assertEquals("AND(OR(b,AND(b,b.p)),b,b.p)", shape(in(top(p), 0)));
	}

	@Test
	void deleteAndCut() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		select(p, in(top(p), 1, 0));
		// Deleting B leaves an AND with one input, which is dissolved into the block itself.
		edt(p::delete);
		// a parallel group left with one block is dissolved
		assertEquals("OR(b,b)", shape(top(p)));
		select(p, in(top(p), 1));
		edt(p::cut);
		assertEquals("OR(b)", shape(top(p)));
		// the last block (grouped to the top gate) is refused, not failed
		select(p, in(top(p), 0));
		// After the refused delete, the single block stays selectable and pasteSerial still has
		// the cut block on the clipboard, giving OR(b,b).
		edt(p::delete);
		assertEquals("OR(b)", shape(top(p)));
		select(p, in(top(p), 0));
		edt(p::pasteSerial);
		assertEquals("OR(b,b)", shape(top(p)));
	}

	@Test
	void moveInSeriesAndInParallel() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		mark(p, in(top(p), 1, 0), "m");
		select(p, in(top(p), 1, 0));
		// DOWN swaps the marked block with the next one in its parallel group.
		edt(() -> p.move(ProjectModelPresenter$Directions.DOWN));
		assertEquals("OR(b,AND(b,b.m))", shape(top(p)));
		edt(() -> p.move(ProjectModelPresenter$Directions.LEFT));
		assertEquals("OR(b,AND(b,b.m))", shape(top(p)), "no left/right inside a parallel group");
		select(p, in(top(p), 1, 0), in(top(p), 1, 1));
		// With the whole group selected, LEFT moves it ahead of A in the series chain.
		edt(() -> p.move(ProjectModelPresenter$Directions.LEFT));
		assertEquals("OR(AND(b,b.m),b)", shape(top(p)));
	}

	@Test
	void convertBlockToTransferIn() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		select(p, in(top(p), 1, 1));
		edt(p::convertToTransferIn);
		// The transfer-in gate gets a generated name, so only its place and its word characters
		// are matched.
		assertTrue(shape(top(p)).matches("OR\\(b,AND\\(b,T:\\w+\\)\\)"), shape(top(p)));
		assertNotNull(TestProjects.find(Presenter.mainWindow, ReliabilityBDTransferInPropertiesPanel.class));
	}

	@Test
	void blockColourIsUndoable() throws Exception {
		ReliabilityBDPresenter p = rbd();
		draw(p);
		ITreeEvent a = in(top(p), 0);
		select(p, a);
		edt(() -> p.colorChanged(Color.GREEN));
		assertEquals(Color.GREEN, p.getEventBgColor());
		edt(p::undo);
		// Undoing restores white, the colour a new block is drawn with.
		assertEquals(Color.WHITE, ((ReliabilityBDPresenter$TreeEventVisParams) a.getVisParams()).color);
	}

	@Test
	void mouseSelectsBlocksGroupsAndTheParallelGate() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		// The drawing panel sits inside the presenter's graphic component and is found by its
		// type.
		ReliabilityBDGraphicPanel panel = TestProjects.find((java.awt.Container) p.getGraphicComponent(),
				ReliabilityBDGraphicPanel.class);
		draw(p);
		ITreeEvent a = in(top(p), 0), b = in(top(p), 1, 0), c = in(top(p), 1, 1);
		CGateEvent and = (CGateEvent) in(top(p), 1);
		// A plain click on a block's laid-out position selects that block alone.
		edt(() -> click(panel, pos(a), 0));
		assertEquals(Arrays.asList(a), p.selection.selected);
		edt(() -> click(panel, pos(b), InputEvent.CTRL_DOWN_MASK));
		assertEquals(Arrays.asList(a, b), p.selection.selected);
		// rubber band around B and C gives the whole parallel group
		Point from = new Point(pos(b).x - 80, pos(b).y - 70), to = new Point(pos(c).x + 80, pos(c).y + 70);
		edt(() -> {
			mouse(panel, MouseEvent.MOUSE_PRESSED, from, 0, 1);
			mouse(panel, MouseEvent.MOUSE_DRAGGED, to, 0, 0);
			mouse(panel, MouseEvent.MOUSE_RELEASED, to, 0, 1);
		});
		assertEquals(Arrays.asList(and), p.selection.getGroupedSelection());
		// a click on the exit bus selects the gate and shows its panel; a type button changes it
		edt(() -> click(panel, new Point(pos(and).x, pos(and).y + 1), 0));
		assertSame(and, p.getSelectedGate());
		ReliabilityBDGatePropertiesPanel gp = TestProjects.find(Presenter.mainWindow,
				ReliabilityBDGatePropertiesPanel.class);
		assertNotNull(gp);
		edt(() -> TestProjects.click(gp, "Combination"));
		assertEquals(CGateEvent$GateTypes.COMBINATION, and.getType());
		// A point near the corner of the drawing area hits nothing, so both the block selection
		// and the gate selection are cleared.
		edt(() -> click(panel, new Point(1900, 900), 0));
		assertTrue(p.selection.selected.isEmpty());
		assertEquals(null, p.getSelectedGate());
	}

	/** Q of a block with rate l and repair time t in steady state. */
	private static double q(double l, double t) {
		// Steady-state unavailability lt/(1+lt); for l=1e-3 and t=10, 0.01/1.01 gives about
		// 0.0099.
		return l * t / (1 + l * t);
	}

	private static void calc(ReliabilityBDPresenter p) throws Exception {
		// calc only starts the evaluation; waitIdle lets it finish before the values are read.
		edt(p::calc);
		TestProjects.waitIdle();
		assertTrue(p.model.isValuesValid());
	}

	@Test
	void evaluationOfSeriesAndParallelBlocksMatchesHandValues() throws Exception {
		gbe("E1", 1e-3, 10);
		gbe("E2", 2e-3, 10);
		gbe("E3", 1e-3, 20);
		ReliabilityBDPresenter p = seriesParallel();
		useGbe(p, in(top(p), 0), "E1");
		useGbe(p, in(top(p), 1, 0), "E2");
		useGbe(p, in(top(p), 1, 1), "E3");
		calc(p);
		// qa is about 0.0099, and qb and qc are both 0.02/1.02, about 0.0196. The AND multiplies
		// them to about 3.845e-4, with a relative tolerance.
		double qa = q(1e-3, 10), qb = q(2e-3, 10), qc = q(1e-3, 20);
		assertEquals(qb * qc, ((CGateEvent) in(top(p), 1)).getQ_mean(), 1e-9 * qb * qc);
		// The series OR fails if any part fails: 1 - 0.990099 * 0.9996155 gives about 0.01028.
		assertEquals(1 - (1 - qa) * (1 - qb * qc), top(p).getQ_mean(), 1e-9);
		// chart: the transient run is charted as for fault trees
		((CFaultTree) p.model).setEvaluationMode(EvaluationModes.TRANSIENT);
		calc(p);
		JFrame chart = p.createChart();
		assertNotNull(chart);
		chart.dispose();
	}

	// ---- licence-gated jobs (disabled in the demo; reached here past the check) ----------------

	private static JMenuItem menuItem(String name) {
		// Items are matched by component name, not by text. Null entries such as separators are
		// skipped, and an unknown name fails the test.
		for (int i = 0; i < Presenter.mainWindow.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = Presenter.mainWindow.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && name.equals(menu.getItem(j).getName()))
					return menu.getItem(j);
		}
		throw new AssertionError(name);
	}

	@Test
	void convertToFaultTree() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		select(p, in(top(p), 0));
		// The menu item is disabled, so the presenter method is called directly.
		assertFalse(menuItem("editMenuConvertRBDToFaultTree").isEnabled(), "licence check in force");
		edt(p::convertToFaultTree);
		// The fault tree is created in the same package under the diagram name plus _FT. It gets a
		// plain FaultTreePresenter and is saved as an .ftl file.
		CModel ft = global.getModel(p.getMemberName() + "_FT");
		assertTrue(Presenter.getPresenter(ft) instanceof FaultTreePresenter);
		assertFalse(Presenter.getPresenter(ft) instanceof ReliabilityBDPresenter);
		assertEquals(shape(top(p)), shape(((CFaultTree) ft).getTopEvent()));
		assertTrue(new File(Presenter.getPackageDirectory(global), p.getMemberName() + "_FT.ftl").exists());
	}

	@Test
	void convertSelectedGroupToMarkovModel() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		CGateEvent and = (CGateEvent) in(top(p), 1);
		// Selecting the gate itself, not its blocks, makes the group the subject of the Markov
		// conversion. The new model is named after the diagram and the gate.
		edt(() -> p.selection.setGateSelection(and));
		edt(p::convertToMarkovModel);
		TestProjects.waitIdle();
		assertTrue(global.getModel(p.getMemberName() + "_" + and.getName()) instanceof CMarkovModel);
	}

	@Test
	void exports() throws Exception {
		ReliabilityBDPresenter p = seriesParallel();
		calc(p);
		edt(() -> Presenter.exportPNG(p));
		edt(() -> Presenter.exportSVG(p));
		// PNG and SVG exports are written to the graphics folder under the model directory.
		File graphics = new File(p.getModelDirectory(), "graphics");
		assertTrue(new File(graphics, p.getMemberName() + ".png").length() > 0);
		assertTrue(new File(graphics, p.getMemberName() + ".svg").length() > 0);
		edt(p::exportFinalFaultTree);
		assertTrue(global.getModel(p.getMemberName() + "_final") instanceof CFaultTree);
		File mch = new File(Presenter.getPackageExportDirectory(global), "chains.mch");
		// Both handlers are registered before exportMarkovChains, so they can answer the modal
		// chain type dialog and the file chooser it opens.
		TestProjects.onDialog(d -> "Chain type".equals(d.getTitle()),
				d -> TestProjects.click(d, "OK"));
		TestProjects.onChooser(ch -> {
			ch.setSelectedFile(mch);
			ch.approveSelection();
		});
		edt(p::exportMarkovChains);
		TestProjects.waitIdle();
		assertTrue(mch.length() > 0);
	}
}
