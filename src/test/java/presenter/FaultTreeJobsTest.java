/*
 * Drives fault tree editing, property changes, evaluation and export jobs through the
 * FaultTreePresenter methods that menus and panels call, then checks the CFaultTree model, its
 * events and the windows that open. Static helpers open a project and tree, create generic basic
 * events with a fixed unavailability and rate, select events, and add gates or basic events below
 * a selected gate. Most presenter actions work on the current selection, so select is called
 * before them. Presenter calls go through TestProjects.edt, and calculations wait on
 * TestProjects.waitIdle before results are read. Each test starts from newTree, which opens a new
 * project held in the static Presenter.project.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.CPackage;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;
import view.FaultTreePropertiesPanel;
import view.HTMLFrame;
import view.SafetyValuesChartFrame;

/**
 * One test per fault tree job, run through FaultTreePresenter as the menus and panels call it.
 */
class FaultTreeJobsTest {

	/** A new project with a new fault tree "FT1" (top gate TE, OR) in the global package. */
	static FaultTreePresenter newTree() throws Exception {
		// The project must exist first, because gbe and the tree both go into Presenter.project's
		// global package.
		TestProjects.newProject("FTP");
		return tree("FT1");
	}

	static FaultTreePresenter tree(String name) throws Exception {
		// With the FAULTTREE model type, the generic presenter that newModel returns can be cast
		// to FaultTreePresenter.
		return (FaultTreePresenter) TestProjects.newModel(null, name, CreateModelDialog.modelTypes.FAULTTREE);
	}

	static CFaultTree ft(FaultTreePresenter p) {
		// The cast holds only for presenters whose model is a fault tree.
		return (CFaultTree) p.model;
	}

	/** Creates a GBE in the global package with constant unavailability q and rate h. */
	static CGenericBasicEvent gbe(String name, double q, double h) {
		CPackage g = Presenter.project.getGlobalPackage();
		g.createGenericBasicEvent(name);
		// The new event is fetched again by name because the result of createGenericBasicEvent is
		// not used.
		CGenericBasicEvent e = g.getGenericBasicEventInclGlobal(name);
		// With the IMMEDIATE model the q and h set next are the values in use; some tests later
		// switch the returned object to another model.
		e.setModel(CGenericBasicEvent.GBEmodels.IMMEDIATE);
		e.setQImm(q);
		e.setHImm(h);
		return e;
	}

	static void select(FaultTreePresenter p, ITreeEvent e) throws Exception {
		// Passing null clears the selection, which brings up the tree's own properties panel.
		TestProjects.edt(() -> p.setSelectedEvent(e));
	}

	/** Adds a basic event of a new GBE below gate g, as Edit - Add Tree Basic Event does. */
	static CTreeBasicEvent addEvent(FaultTreePresenter p, CGateEvent g, String gbeName, double q, double h) throws Exception {
		// The GBE must exist before addTreeBasicEvent, which appends the new tree event as the
		// gate's last input. For example, the first event under an empty gate is read back at
		// index 0.
		gbe(gbeName, q, h);
		select(p, g);
		TestProjects.edt(p::addTreeBasicEvent);
		return (CTreeBasicEvent) g.getInput(g.getNInputs() - 1);
	}

	static CGateEvent addGate(FaultTreePresenter p, CGateEvent g, FaultTreePresenter$GateTypeButtons type) throws Exception {
		select(p, g);
		TestProjects.edt(p::addGate);
		// The new gate is read before its type is set; editTreeWithUndoRedo finds the new gate
		// with type AND, so addGate leaves it as the selected event.
		CGateEvent n = (CGateEvent) g.getInput(g.getNInputs() - 1);
		TestProjects.edt(() -> p.gateTypeButtonChanged(type, true));
		return n;
	}

	static void calc(SystemModelPresenter p) throws Exception {
		TestProjects.edt(p::calc);
		// Results are read only after waitIdle, so work that calc leaves pending has finished.
		TestProjects.waitIdle();
	}

	static <T extends Window> T window(Class<T> type) {
		// Returns the first showing window of the type in Window.getWindows order, or null if none
		// is showing.
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	static void click(FaultTreePresenter p, ITreeEvent e, int count) throws Exception {
		TestProjects.waitIdle();
		FaultTreePresenter$TreeEventVisParams vp = (FaultTreePresenter$TreeEventVisParams) e.getVisParams();
		// The event's stored position is scaled by the zoom, with 40 added to y first. For
		// position (100, 60) and zoom 1.5 the click lands at (150, 150); count is the click count,
		// 2 for a double click.
		JComponent panel = (JComponent) ((JScrollPane) p.getGraphicComponent()).getViewport().getView();
		TestProjects.edt(() -> p.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0,
				(int) (vp.position.x * p.zoom), (int) ((vp.position.y + 40) * p.zoom), count, false)));
	}

	@Test
	void editTreeWithUndoRedo() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		CTreeBasicEvent a = addEvent(p, te, "A", 0.1, 0);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		CTreeBasicEvent b = addEvent(p, g, "B", 0.2, 0);
		addEvent(p, g, "C", 0.3, 0);
		// Inputs keep the order in which they were added, so TE holds A and then g.
		assertEquals(List.of(a, g), List.of(te.getInput(0), te.getInput(1)));
		assertEquals(CGateEvent$GateTypes.AND, g.getType());

		// move left, right and up
		select(p, g);
		// LEFT swaps g with A, making it input 0; RIGHT moves it back to index 1.
		TestProjects.edt(() -> p.move(ProjectModelPresenter$Directions.LEFT));
		assertSame(g, te.getInput(0));
		TestProjects.edt(() -> p.move(ProjectModelPresenter$Directions.RIGHT));
		assertSame(g, te.getInput(1));
		select(p, b);
		// UP moves B from g to TE as TE's third input, leaving only C under g.
		TestProjects.edt(() -> p.move(ProjectModelPresenter$Directions.UP));
		assertEquals(3, te.getNInputs());
		assertEquals(1, g.getNInputs());
		// Undo puts B back under g at index 0; redo appends it to TE again at index 2.
		TestProjects.edt(p::undo);
		assertEquals(2, te.getNInputs());
		assertSame(b, g.getInput(0));
		TestProjects.edt(p::redo);
		assertSame(b, te.getInput(2));

		// convert basic event to gate, delete event, delete branch
		select(p, b);
		// The new gate keeps the name B and takes the basic event's place as input 2.
		TestProjects.edt(p::convertToGate);
		assertTrue(te.getInput(2) instanceof CGateEvent);
		assertEquals("B", te.getInput(2).getName());
		select(p, te.getInput(2));
		TestProjects.edt(p::delete);
		assertEquals(2, te.getNInputs());
		select(p, g);
		// deleteBranch removes g together with its inputs, leaving only A; undo brings back the
		// same g object.
		TestProjects.edt(p::deleteBranch);
		assertEquals(List.of(a), List.of(te.getInput(0)));
		assertEquals(1, te.getNInputs());
		TestProjects.edt(p::undo);
		assertSame(g, te.getInput(1));

		// cut, copy, paste a branch
		select(p, g);
		// Pasting the copied branch under TE appends a new gate object with as many inputs as g.
		TestProjects.edt(() -> p.copy());
		select(p, te);
		TestProjects.edt(p::paste);
		assertEquals(3, te.getNInputs());
		CGateEvent copy = (CGateEvent) te.getInput(2);
		assertNotSame(g, copy);
		assertEquals(g.getNInputs(), copy.getNInputs());
		select(p, copy);
		// Cutting the copy takes it out of TE; pasting it under g appends it as g's last input and
		// keeps its AND type.
		TestProjects.edt(() -> p.cut());
		assertEquals(2, te.getNInputs());
		select(p, g);
		TestProjects.edt(p::paste);
		assertEquals(CGateEvent$GateTypes.AND, ((CGateEvent) g.getInput(g.getNInputs() - 1)).getType());
		assertTrue(p.isChanged());
	}

	@Test
	void gateAndBasicEventProperties() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		CTreeBasicEvent a = addEvent(p, te, "A", 0.1, 0);
		addEvent(p, te, "B", 0.2, 0);
		addEvent(p, te, "C", 0.3, 0);
		select(p, te);
		// The COMB button gives the COMBINATION type, and M is given as the string "2".
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.COMB, true));
		TestProjects.edt(() -> p.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, "2"));
		TestProjects.edt(() -> p.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATENAME, "Top"));
		assertEquals(CGateEvent$GateTypes.COMBINATION, te.getType());
		assertEquals(2, te.getM());
		assertEquals("Top", te.getName());
		// typing the description in the gate panel
		view.FaultTreeGatePropertiesPanel gp = TestProjects.find(Presenter.mainWindow, view.FaultTreeGatePropertiesPanel.class);
		// Setting the text area's text alone is enough to update the description in the selected
		// language.
		TestProjects.edt(() -> TestProjects.find(gp, javax.swing.JTextArea.class).setText("Pump fails"));
		assertEquals("Pump fails", te.getDescription(Presenter.getSelectedLanguageString()));
		TestProjects.edt(() -> p.colorChanged(Color.RED));
		assertEquals(Color.RED, p.getEventBgColor());
		// Undo reverts only the last change, the colour.
		TestProjects.edt(p::undo);
		assertNotEquals(Color.RED, p.getEventBgColor());

		select(p, a);
		// The combo box points tree event A at GBE C; the two undos revert the suffix and then the
		// GBE, newest first.
		TestProjects.edt(() -> p.gbeNameComboBoxStateChanged("C"));
		assertEquals("C", a.getGenericBasicEvent().getName());
		TestProjects.edt(() -> p.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_SUFFIX, "x"));
		assertEquals("x", a.getSuffix());
		TestProjects.edt(p::undo);
		TestProjects.edt(p::undo);
		assertEquals("A", a.getGenericBasicEvent().getName());
	}

	@Test
	void convertToSubtreeAndDoubleClickOpensIt() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", 0.1, 0);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g, "B", 0.2, 0);
		select(p, g);
		// g is replaced in TE by a TRANSFER_IN gate at index 1, and a new fault tree named after g
		// appears in the global package whose top event holds B.
		TestProjects.edt(p::convertToSubtree);
		CGateEvent ext = (CGateEvent) te.getInput(1);
		assertEquals(CGateEvent$GateTypes.TRANSFER_IN, ext.getType());
		CFaultTree sub = (CFaultTree) Presenter.project.getGlobalPackage().getModel(g.getName());
		assertEquals(g.getName(), ext.getReferredTreeName());
		assertEquals(1, sub.getTopEvent().getNInputs());

		// The clicks below need p as the active presenter.
		TestProjects.edt(() -> Presenter.setActivePresenter(p));
		// A single click selects the gate; a double click opens the referred tree as the active
		// presenter.
		click(p, ext, 1);
		assertSame(ext, p.getSelectedGate());
		click(p, ext, 2);
		assertSame(sub, Presenter.getActivePresenter().getMember());
	}

	@Test
	void propertiesPanelAndEvaluationSettingsDialog() throws Exception {
		FaultTreePresenter p = newTree();
		select(p, null);
		FaultTreePropertiesPanel panel = TestProjects.find(Presenter.mainWindow, FaultTreePropertiesPanel.class);
		assertTrue(panel.isShowing());
		TestProjects.edt(() -> {
			// Fields are found by component name; postActionEvent commits the text as if Enter
			// were pressed.
			JTextField y = (JTextField) find(panel, "yOffsetValue");
			y.setText("80");
			y.postActionEvent();
			((JCheckBox) find(panel, "showValuesCheckBox")).doClick();
		});
		assertEquals(80, p.getY0());
		// The checkbox click turned showValues off, so it is set back on afterwards.
		assertFalse(p.isShowValues());
		TestProjects.edt(() -> p.setShowValues(true));

		TestProjects.click(panel, "Evaluation Properties...");
		FTEvaluationPropertiesDialog d = window(FTEvaluationPropertiesDialog.class);
		// The dialog opens with the all-gates calculation selected; the three clicks switch to top
		// event only, transient and Q.
		assertTrue(d.ftCalcAllGatesButton.isSelected());
		TestProjects.edt(() -> {
			d.ftCalcTopEventOnlyButton.doClick();
			d.transientButton.doClick();
			d.calcQRadioButton.doClick();
		});
		assertFalse(ft(p).isFtCalcAllGates());
		assertTrue(p.isTransient());
		assertEquals(model.CSystemModel.CalcValues.Q, p.getCalcValue());
		// Disposing the dialog stops later window() lookups from finding it.
		TestProjects.edt(d::dispose);
	}

	/**
	 * Searches depth first by component name and returns the first match or null. A JMenu is
	 * searched through its popup menu, because its items are held there rather than as its own
	 * children.
	 */
	static java.awt.Component find(java.awt.Container c, String name) {
		for (java.awt.Component x : c.getComponents()) {
			if (name.equals(x.getName())) {
				return x;
			}
			java.awt.Component y = x instanceof javax.swing.JMenu ? find(((javax.swing.JMenu) x).getPopupMenu(), name)
					: x instanceof java.awt.Container ? find((java.awt.Container) x, name) : null;
			if (y != null) {
				return y;
			}
		}
		return null;
	}

	/** OR(A, B) with q 0.1 and 0.2: Q = 1 - 0.9 * 0.8 = 0.28 shown in the graphic and over time. */
	@Test
	void calculateSteadyStateAndTransientAndShowChart() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", 0.1, 0);
		addEvent(p, te, "B", 0.2, 0);
		// Both events have h = 0, so Q stays at 0.28 at every time point; index 5 of the transient
		// vector shows the same value.
		TestProjects.edt(() -> p.setCalcValue(model.CSystemModel.CalcValues.Q));
		calc(p);
		assertEquals(0.28, ft(p).getQ_mean(), 1e-12);
		assertEquals(0.28, te.getQ_mean(), 1e-12);
		TestProjects.edt(p::setTransientEvaluation);
		calc(p);
		assertTrue(ft(p).isValuesValid());
		assertEquals(0.28, ft(p).getQVect()[5], 1e-12);
		// A one-element array holds the frame because a lambda cannot assign a local variable.
		SafetyValuesChartFrame[] f = new SafetyValuesChartFrame[1];
		TestProjects.edt(() -> {
			f[0] = p.createChart();
			f[0].setVisible(true);
		});
		assertTrue(f[0].isShowing());
		TestProjects.edt(f[0]::dispose);
	}

	/** A cyclic event with gamma 0.01 and t0 = 0 occurs at step 0: F is 0.01 until it occurs again. */
	@Test
	void transientUnreliabilityOfCyclicEvent() throws Exception {
		FaultTreePresenter p = newTree();
		CGenericBasicEvent e = addEvent(p, ft(p).getTopEvent(), "A", 0.1, 0).getGenericBasicEvent();
		// The model is switched on the GBE after the tree event exists; addEvent's tree event
		// gives access to its GBE.
		e.setModel(CGenericBasicEvent.GBEmodels.CYCLIC);
		e.setGamma(0.01);
		e.setN(10);
		TestProjects.edt(() -> {
			p.setCalcValue(model.CSystemModel.CalcValues.F);
			p.setTransientEvaluation();
		});
		calc(p);
		assertTrue(ft(p).isValuesValid());
		assertEquals(0.01, ft(p).getFVect()[50], 1e-12);
	}

	/**
	 * Two events of one repairable GBE with beta 0.1 under AND: Q takes the maximum unavailability
	 * 1 - e^(-l T_chk / (t + 1)) / (t + 1), t = l T_rep, of the single parts (l = 0.9 lambda) and of
	 * the common part (l = 0.1 lambda).
	 */
	@Test
	void commonCauseOfRepairableEvent() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		CGenericBasicEvent e = addEvent(p, te, "A", 0.1, 0).getGenericBasicEvent();
		// B starts with its own GBE and is then pointed at A with suffix 2, so both tree events
		// share GBE A and its common cause factor.
		select(p, addEvent(p, te, "B", 0.1, 0));
		TestProjects.edt(() -> {
			p.gbeNameComboBoxStateChanged("A");
			p.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_SUFFIX, "2");
		});
		select(p, te);
		TestProjects.edt(() -> {
			// TE changes from OR to AND, so both parts must fail.
			p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.AND, true);
			p.setCalcValue(model.CSystemModel.CalcValues.Q);
		});
		e.setModel(CGenericBasicEvent.GBEmodels.REPAIRABLE);
		e.setLambdaOp(1e-4);
		e.setTCheck(1000);
		e.setTRep(100);
		e.setCCC(0.1);
		calc(p);
		// For the single parts l = 0.9e-4 gives t = 0.009 and qs = 1 - e^(-0.09/1.009)/1.009,
		// about 0.093.
		java.util.function.DoubleUnaryOperator qMax = l -> 1 - Math.exp(-l * 1000 / (l * 100 + 1)) / (l * 100 + 1);
		double qs = qMax.applyAsDouble(0.9e-4), qc = qMax.applyAsDouble(0.1e-4);
		// The two independent parts fail together with qs * qs; this is ORed with the common part
		// qc.
		assertEquals(1 - (1 - qs * qs) * (1 - qc), ft(p).getQ_mean(), 1e-12);
	}

	/**
	 * An inhibit gate with inputs U, C, E is (U and not C and E) or (not U and C and not E). Its
	 * prime implicants hold negated events, which count with 1 - F when F is taken from them.
	 */
	@Test
	void inhibitGateWithThreeInputsByPrimeImplicants() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "U", 0.1, 1e-6);
		addEvent(p, te, "C", 0.2, 2e-6);
		addEvent(p, te, "E", 0.3, 3e-6);
		select(p, te);
		TestProjects.edt(() -> {
			p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.INHIBIT, true);
			p.setCalcValue(model.CSystemModel.CalcValues.F);
			p.setUnreliabilityAlgorithm(model.faulttree.CFaultTree$FTUnreliabilityAlgorithms.UNREL_PI);
		});
		calc(p);
		// Prime implicants are sorted by name and joined with ";", so each entry follows a line
		// break.
		String list = ft(p).getPiList().toSeparatedString(model.CNameValueUnitListEntry.getListEntryNameComparator(), ";");
		assertTrue(list.contains("\nC * ¬E * ¬U;") && list.contains("\n¬C * E * U;"), list);
		double time = Presenter.project.getSystemLifeTime();
		// -expm1(-h t) gives F = 1 - e^(-h t) without losing precision when h t is small.
		double fu = -Math.expm1(-1e-6 * time), fc = -Math.expm1(-2e-6 * time), fe = -Math.expm1(-3e-6 * time);
		// Both prime implicants are ORed as 1 - (1 - P1)(1 - P2), with each negated event counted
		// as 1 - F.
		assertEquals(1 - (1 - fc * (1 - fe) * (1 - fu)) * (1 - (1 - fc) * fe * fu), ft(p).getF_T(), 1e-12);
	}

	@Test
	void primeImplicantsWindowAndImportances() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", 0.1, 0);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g, "B", 0.2, 0);
		addEvent(p, g, "C", 0.3, 0);
		TestProjects.edt(() -> p.setCalcValue(model.CSystemModel.CalcValues.Q));
		calc(p);
		TestProjects.edt(p::showPrimeImplicants);
		TestProjects.waitIdle();
		HTMLFrame f = window(HTMLFrame.class);
		assertEquals("Prime implicants of FT1", f.getTitle());
		// The CSV target is in the package's export directory; the chooser handler is registered
		// before the menu click opens the file chooser.
		File csv = new File(Presenter.getPackageExportDirectory(p.model.getPackage()), "pis.pis");
		TestProjects.onChooser(c -> {
			c.setSelectedFile(csv);
			c.approveSelection();
		});
		TestProjects.edt(() -> ((javax.swing.JMenuItem) find(f.getJMenuBar(), "fileMenuSaveAsCSV")).doClick());
		String text = java.nio.file.Files.readString(csv.toPath());
		assertTrue(text.contains("A") && text.contains("B") && text.contains("C"), text);
		TestProjects.edt(f::dispose);

		// The dialog handler is registered before calcImportancies opens the dialog; it ticks
		// every checkbox and confirms with OK.
		TestProjects.onDialog(d -> TestProjects.find(d, ImportanciesPanel.class) != null, d -> {
			for (JCheckBox b : all(d, JCheckBox.class)) {
				b.setSelected(true);
			}
			TestProjects.click(d, "OK");
		});
		TestProjects.edt(p::calcImportancies);
		TestProjects.waitIdle();
		HTMLFrame imp = window(HTMLFrame.class);
		assertEquals("Importancies for FT1", imp.getTitle());
		TestProjects.edt(imp::dispose);
	}

	/**
	 * Collects matches at every depth, including matches nested inside a matched container; unlike
	 * find it does not look into JMenu popups.
	 */
	static <T> List<T> all(java.awt.Container c, Class<T> t) {
		List<T> r = new java.util.ArrayList<>();
		for (java.awt.Component x : c.getComponents()) {
			if (t.isInstance(x)) {
				r.add(t.cast(x));
			}
			if (x instanceof java.awt.Container) {
				r.addAll(all((java.awt.Container) x, t));
			}
		}
		return r;
	}

	/**
	 * In a qualitative project the SiRF check sorts each minimal cut set by name and needs the sum
	 * of the safety levels in each cut set to reach the gate's level.
	 */
	@Test
	void checkSirfRules() throws Exception {
		FaultTreePresenter p = newTree();
		// The project is made qualitative before any events are added.
		Presenter.project.setFTEvaluationType(model.faulttree.CFaultTree$FTEvaluationTypes.QUALITATIVE);
		CGateEvent te = ft(p).getTopEvent();
		sil(p, addEvent(p, te, "A", 0.1, 0), "SIL 2");
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		CTreeBasicEvent c = addEvent(p, g, "C", 0.3, 0);
		sil(p, c, "SIL 1");
		sil(p, addEvent(p, g, "B", 0.2, 0), "SIL 1");
		// Both gates get SIL 2, so A alone (2) and the cut set B, C (1 + 1) each reach the level.
		for (CGateEvent x : new CGateEvent[] { te, g }) {
			select(p, x);
			TestProjects.edt(() -> p.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.GATE_QUAL, "SIL 2"));
		}
		TestProjects.edt(p::checkTreeToSIRF);
		assertEquals("SAS/safety level partitioning\nok according to SiRF.", ft(p).getSirfResult());
		String list = ft(p).getPiList().toSeparatedString(model.CNameValueUnitListEntry.getListEntryNameComparator(), ";");
		// The cut set reads B * C because it is sorted by name, although C was added before B.
		assertTrue(list.contains("\nB * C;"), list);
		// With C at SIL 0 the cut set sums to 1, below the gate's 2, so the check fails.
		sil(p, c, "SIL 0");
		TestProjects.edt(p::checkTreeToSIRF);
		assertTrue(ft(p).getSirfResult().startsWith("Error"));
	}

	static void sil(FaultTreePresenter p, CTreeBasicEvent e, String sil) throws Exception {
		select(p, e);
		TestProjects.edt(() -> p.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_QUAL, sil));
	}

	/** Licence-gated exports, reached past the menu's licence check. */
	@Test
	void exportFinalTreeMarkovChainsAndTransientValues() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", 0.1, 1e-6);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g, "B", 0.2, 2e-6);
		addEvent(p, g, "C", 0.3, 3e-6);
		select(p, g);
		// The subtree gives the tree a transfer-in for the final tree to resolve.
		TestProjects.edt(p::convertToSubtree);
		TestProjects.edt(() -> Presenter.setActivePresenter(p));

		// the final tree resolves the transfer-in into a new tree FT1_final
		TestProjects.edt(p::exportFinalFaultTree);
		CFaultTree fin = (CFaultTree) Presenter.project.getGlobalPackage().getModel("FT1_final");
		CGateEvent ftop = fin.getTopEvent();
		// The transfer-in at top input 1 is replaced by the AND branch with its two events.
		assertEquals(CGateEvent$GateTypes.AND, ((CGateEvent) ftop.getInput(1)).getType());
		assertEquals(2, ((CGateEvent) ftop.getInput(1)).getNInputs());
		// The export makes the new tree the active presenter, and its file has been written.
		assertTrue(((ProjectModelPresenter) Presenter.getActivePresenter()).file.exists());

		TestProjects.edt(() -> Presenter.setActivePresenter(p));
		File mch = new File(Presenter.getProjectDirectory(), "chains.mch");
		// Both handlers are registered before the export opens the chain type dialog and the file
		// chooser.
		TestProjects.onDialog(d -> "Chain type".equals(d.getTitle()), d -> TestProjects.click(d, "OK"));
		TestProjects.onChooser(c -> {
			c.setSelectedFile(mch);
			c.approveSelection();
		});
		// The chains are exported with no event selected.
		select(p, null);
		TestProjects.edt(p::exportMarkovChains);
		TestProjects.waitIdle();
		String chains = java.nio.file.Files.readString(mch.toPath());
		assertTrue(chains.contains("A") && chains.contains("B") && chains.contains("C"), chains);

		TestProjects.edt(p::setTransientEvaluation);
		calc(p);
		TestProjects.edt(p::exportTransientData);
		File tdf = new File(Presenter.getPackageExportDirectory(p.model.getPackage()), "FT1_transdata.tdf");
		// The file must have more lines than there are time points.
		assertTrue(java.nio.file.Files.readAllLines(tdf.toPath()).size() > ft(p).getTimeVect().length);
	}

	/** Licence-gated conversions to a reliability block diagram and of a branch to a Markov model. */
	@Test
	void convertToReliabilityBlockDiagramAndMarkovModel() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", 0.1, 1e-6);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g, "B", 0.2, 2e-6);
		addEvent(p, g, "C", 0.3, 3e-6);
		// The conversion makes a ReliabilityBDPresenter active; its member is a CFaultTree named
		// FT1_RBD whose top event holds A and the AND branch.
		TestProjects.edt(p::convertToReliabilityBD);
		assertTrue(Presenter.getActivePresenter() instanceof ReliabilityBDPresenter);
		CFaultTree rbd = (CFaultTree) Presenter.getActivePresenter().getMember();
		assertEquals("FT1_RBD", rbd.getName());
		assertEquals(2, rbd.getTopEvent().getNInputs());

		TestProjects.edt(() -> Presenter.setActivePresenter(p));
		select(p, g);
		// Converting the selected gate g opens a Markov model named FT1_ followed by the gate's
		// name.
		TestProjects.edt(p::convertToMarkovModel);
		TestProjects.waitIdle();
		assertTrue(Presenter.getActivePresenter() instanceof MarkovPresenter);
		assertEquals("FT1_" + g.getName(), Presenter.getActivePresenter().getMemberName());
	}
}
