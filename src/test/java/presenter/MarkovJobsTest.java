/*
 * Exercises Markov model editing and evaluation through MarkovPresenter. Synthetic mouse events
 * are sent to its graphic panel, its methods are called as the menus and properties panels do, and
 * dialogs and file choosers are answered by TestProjects hooks. The results are checked on
 * CMarkovModel, the status label and the text output. The per-test setup makes a new project with
 * the repairable GBE pump and a new model MM. Edges added with "add edge" take the latest GBE, and
 * the states land on points that are multiples of 80: a click at (250, 330) gives (240, 320). Most
 * tests also check undo.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.GBEmodels;
import model.CSystemModel.CalcValues;
import model.markov.CEdge;
import model.markov.CMarkovModel;
import model.markov.CMarkovModel$MarkovModelEvaluationModes;
import model.markov.CState;
import view.EdgePropertiesPanel;
import view.GraphicScrollPane;
import view.HTMLFrame;
import view.MarkovPropertiesPanel;
import view.SafetyValuesChartFrame;
import view.TextOutput;

/**
 * The Markov model jobs, run through MarkovPresenter as its graphic panel, properties panels and the
 * menus call it. The model starts with the presenter's seed states OK (80,160) and FAIL (400,160).
 */
class MarkovJobsTest {

	/** Failure rate and repair time of the repairable event "pump": mu = 1 / 100 h. */
	private static final double LAMBDA = 1e-3, MU = 0.01;

	/**
	 * mouse() always sends to mp's panel, so tests that reopen the project or work on a second
	 * model reassign mp, and mm along with it.
	 */
	private MarkovPresenter mp;
	private CMarkovModel mm;
	private CGenericBasicEvent pump;

	@BeforeEach
	void newModel() throws Exception {
		TestProjects.newProject("MkJobs");
		// pump is made before the model, so unless a test adds another GBE it is the latest one
		// and every edge from edgeOkFail uses it. Its repair time is 1 / MU = 100.
		pump = repairable("pump", LAMBDA, 1 / MU);
		mp = (MarkovPresenter) TestProjects.newModel(null, "MM", CreateModelDialog.modelTypes.MARKOV);
		mm = (CMarkovModel) mp.model;
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static CGenericBasicEvent repairable(String name, double lambda, double tRep) {
		CGenericBasicEvent g = new CGenericBasicEvent(name);
		// The event is added to the global package first and its model, rate and repair time are
		// set afterwards on the same object.
		Presenter.project.getGlobalPackage().addGenericBasicEvent(g, false);
		g.setModel(GBEmodels.REPAIRABLE);
		g.setLambdaOp(lambda);
		g.setTRep(tRep);
		return g;
	}

	private static void edt(Runnable r) throws Exception {
		TestProjects.edt(r);
	}

	/** Sends a mouse event to the Markov graphic panel, as the user's mouse does. */
	private void mouse(int id, int x, int y, int clicks, int modifiers) throws Exception {
		// Events go to the component inside the viewport of the GraphicScrollPane, where the
		// panel's mouse listeners are attached.
		Component panel = ((GraphicScrollPane) mp.getGraphicComponent()).getViewport().getView();
		// Built with BUTTON1, the given click count and modifiers, and popup false, then
		// dispatched on the EDT.
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, id, 0, modifiers, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	private void click(int x, int y, int clicks, int modifiers) throws Exception {
		// Pressed, released, clicked at one point, the same sequence a real single click produces.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks, modifiers);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks, modifiers);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks, modifiers);
	}

	private void click(int x, int y) throws Exception {
		click(x, y, 1, 0);
	}

	private void drag(int x0, int y0, int x1, int y1) throws Exception {
		// Drags through the midpoint and then to the end with BUTTON1_DOWN_MASK set, so the panel
		// sees movement while the button is held. drag(40, 100, 440, 200) passes (240, 150).
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0, InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0, InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1, 0);
	}

	/** Selects OK, starts "add edge" and clicks FAIL: the edge OK -> FAIL with the latest GBE. */
	private CEdge edgeOkFail() throws Exception {
		// Depends on the seed positions of OK and FAIL. It returns edge 0, which is the new edge
		// only when the model had no edge before.
		click(80, 160);
		edt(mp::addEdge);
		click(400, 160);
		return mm.getEdge(0);
	}

	private static Point pos(CState s) {
		return ((MarkovPresenter$StateVisParams) s.getVisParams()).position;
	}

	private void calc() throws Exception {
		// Evaluation can go on after calc returns, so the test waits for the EDT to become idle
		// before reading results.
		edt(mp::calc);
		TestProjects.waitIdle();
	}

	private static boolean output(String part) {
		// Scans the TextOutput lines from index 0 until getString returns null, so one matching
		// line is enough.
		for (int i = 0; TextOutput.getString(i) != null; i++) {
			if (TextOutput.getString(i).contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static String status() {
		// The status line is the JLabel named statusMessage in the main window.
		return find(Presenter.mainWindow.getContentPane(), JLabel.class, "statusMessage").getText();
	}

	private static <T extends Component> T find(Container c, Class<T> type, String nameOrText) {
		for (T t : all(c, type)) {
			// Matches by component name, or by the visible text of a button. The first match in
			// all()'s depth-first order wins, and the AssertionError fails the test at that point.
			if (nameOrText.equals(t.getName()) || t instanceof AbstractButton && nameOrText.equals(((AbstractButton) t).getText())) {
				return t;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + nameOrText);
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> r = new ArrayList<>();
		// Parent before children, depth-first, so the order is stable for a given component tree.
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) {
				r.add(type.cast(x));
			}
			if (x instanceof Container) {
				r.addAll(all((Container) x, type));
			}
		}
		return r;
	}

	private static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			// Only showing windows count; a disposed or hidden frame of the type gives null.
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** Answers the next option dialog with a combo box: picks the item and presses OK. */
	private static void choose(String title, String item) {
		// Registers the answer before the dialog opens, so it must be called before the action
		// that shows the dialog.
		TestProjects.onDialog(d -> title.equals(d.getTitle()), d -> {
			TestProjects.find(d, JComboBox.class).setSelectedItem(item);
			TestProjects.click(d, "OK");
		});
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	void createAddStateAndEdgeByMouseSaveAndOpen() throws Exception {
		assertEquals(2, mm.getNStates());
		assertEquals(new Point(80, 160), pos(mm.getState("OK")));
		assertEquals(1.0, mm.getState("OK").getP0());
		assertTrue(mm.getState("FAIL").isContribUnavailability());

		// After addState, the next click places the new state. (250, 330) snaps to (240, 320).
		edt(mp::addState);
		click(250, 330);
		assertEquals(3, mm.getNStates());
		CState s = mm.getState(2);
		assertEquals(new Point(240, 320), pos(s));
		// a second state on the same grid point is refused
		edt(mp::addState);
		click(230, 310);
		assertEquals(3, mm.getNStates());
		assertEquals("Position not free. Please select an other position.", status());

		CEdge e = edgeOkFail();
		assertEquals(1, mm.getNEdges());
		assertSame(mm.getState("OK"), e.getSource());
		assertSame(mm.getState("FAIL"), e.getTarget());
		assertSame(pump, e.getGenericBasicEvent());
		// (240, 161) lies on the edge between OK at x 80 and FAIL at x 400. The click selects the
		// edge, which makes pump the selected GBE, and the colour change that follows applies to
		// that selection.
		click(240, 161);
		assertSame(pump, mp.getSelectedGBE());
		edt(() -> mp.colorChanged(Color.ORANGE));

		TestProjects.reopen();
		// The reopen builds new presenter and model objects, so both fields are fetched again
		// before the stored states and edge are checked.
		mp = (MarkovPresenter) Presenter.getPresenter(Presenter.project.getGlobalPackage().getModel("MM"));
		mm = (CMarkovModel) mp.model;
		assertEquals(3, mm.getNStates());
		assertEquals(new Point(240, 320), pos(mm.getState(s.getName())));
		assertEquals(1, mm.getNEdges());
		assertEquals("OK", mm.getEdge(0).getSource().getName());
		assertEquals("FAIL", mm.getEdge(0).getTarget().getName());
		assertEquals("pump", mm.getEdge(0).getGenericBasicEvent().getName());
	}

	@Test
	void deleteStateAndEdgeWithUndoRedo() throws Exception {
		CEdge e = edgeOkFail();
		// Deleting FAIL also removes its edge. A single undo brings back both, with the same edge
		// object.
		click(400, 160);
		edt(mp::delete);
		assertEquals(1, mm.getNStates());
		assertEquals(0, mm.getNEdges());
		edt(mp::undo);
		assertEquals(2, mm.getNStates());
		assertSame(e, mm.getEdge(0));
		edt(mp::redo);
		assertNull(mm.getState("FAIL"));
		edt(mp::undo);

		// A click on the edge's midpoint selects only the edge, so delete keeps both states.
		click(240, 160);
		edt(mp::delete);
		assertEquals(0, mm.getNEdges());
		assertEquals(2, mm.getNStates());
		edt(mp::undo);
		assertSame(e, mm.getEdge(0));
	}

	@Test
	void cutCopyAndPaste() throws Exception {
		edgeOkFail();
		// rubber band around both states copies them with their edge; paste puts them below
		drag(40, 100, 440, 200);
		assertEquals(2, mp.selection.states.size());
		assertEquals(1, mp.selection.edges.size());
		assertEquals("paste state(s)/edge(s)", mp.copy());
		edt(mp::paste);
		assertEquals(4, mm.getNStates());
		assertEquals(2, mm.getNEdges());
		// The pasted edge is edge 1. Its source keeps OK's x of 80, lies below 160 and gets a new
		// name.
		CEdge pasted = mm.getEdge(1);
		assertEquals(pos(pasted.getSource()).x, 80);
		assertTrue(pos(pasted.getSource()).y > 160);
		assertFalse(pasted.getSource().getName().equals("OK"));
		edt(mp::undo);
		assertEquals(2, mm.getNStates());

		// one state is pasted where the user clicks
		click(80, 160);
		mp.copy();
		edt(mp::paste);
		// The pasted state lands on the clicked point (560, 170) snapped to (560, 160) and keeps
		// OK's start probability 1.0.
		click(560, 170);
		assertEquals(3, mm.getNStates());
		assertEquals(new Point(560, 160), pos(mm.getState(2)));
		assertEquals(1.0, mm.getState(2).getP0());

		// a cut edge is pasted from the selected state to the clicked one
		click(240, 160);
		// The cut removes the edge at once. The paste then uses the selected FAIL as the source
		// and the clicked state as the target.
		mp.cut();
		assertEquals(0, mm.getNEdges());
		click(400, 160);
		edt(mp::paste);
		click(560, 160);
		assertEquals(1, mm.getNEdges());
		assertEquals("FAIL", mm.getEdge(0).getSource().getName());
		assertSame(mm.getState(2), mm.getEdge(0).getTarget());
	}

	@Test
	void addAfterAnAbandonedPaste() throws Exception {
		edgeOkFail();
		click(240, 160);
		mp.copy();
		// valve is created after pump, so valve becomes the latest GBE and the new edge below
		// takes it.
		CGenericBasicEvent valve = repairable("valve", 2e-3, 10);
		// pasting the edge is aborted by a click on empty space; "add edge" then makes a new edge
		click(400, 160);
		edt(mp::paste);
		click(700, 700);
		// The new state lands at (560, 160); FAIL is then selected and "add edge" ends on that
		// state.
		edt(mp::addState);
		click(570, 170);
		click(400, 160);
		edt(mp::addEdge);
		click(560, 160);
		assertEquals(2, mm.getNEdges());
		assertSame(valve, mm.getEdge(1).getGenericBasicEvent());

		// pasting a state is left by switching to another model; "add state" then makes a new state
		click(80, 160);
		mp.copy();
		edt(mp::paste);
		TestProjects.newModel(null, "Other", CreateModelDialog.modelTypes.MARKOV);
		edt(() -> Presenter.setActivePresenter(mp));
		// P0 0.0 shows a new state rather than a pasted copy of OK, which would carry 1.0.
		edt(mp::addState);
		click(730, 330);
		assertEquals(4, mm.getNStates());
		assertEquals(0.0, mm.getState(3).getP0());
	}

	@Test
	void moveByKeysAndDrag() throws Exception {
		CState fail = mm.getState("FAIL");
		click(400, 160);
		// Each LEFT step moves FAIL by 80: 400, 320, 240, 160, and the step to 80 is refused.
		for (int i = 0; i < 4; i++) {
			edt(() -> mp.move(ProjectModelPresenter$Directions.LEFT));
		}
		// the fourth step would land on OK
		assertEquals(new Point(160, 160), pos(fail));
		assertEquals("Position not free. Cannot move state(s).", status());
		edt(() -> mp.move(ProjectModelPresenter$Directions.DOWN));
		assertEquals(new Point(160, 240), pos(fail));

		// The drop at (245, 235) snaps to (240, 240), and one undo takes back the whole drag.
		drag(160, 240, 245, 235);
		assertEquals(new Point(240, 240), pos(fail));
		edt(mp::undo);
		assertEquals(new Point(160, 240), pos(fail));
	}

	@Test
	void stateProperties() throws Exception {
		CState ok = mm.getState("OK");
		click(80, 160);
		// Renaming OK to FAIL is refused and leaves the old name.
		edt(() -> mp.stateStringValueChanged(MarkovPresenter$StateStringValues.STATENAME, "FAIL"));
		assertEquals("OK", ok.getName());
		assertEquals("Name already exists. Please enter another name.", status());
		edt(() -> mp.stateStringValueChanged(MarkovPresenter$StateStringValues.STATENAME, "Up"));
		assertEquals("Up", ok.getName());
		edt(() -> mp.stateDoubleValueChanged(MarkovPresenter$StateDoubleValues.P0, "0.25"));
		assertEquals(0.25, ok.getP0());
		// Text that is not a number leaves P0 unchanged and adds no undo step.
		edt(() -> mp.stateDoubleValueChanged(MarkovPresenter$StateDoubleValues.P0, "x"));
		assertEquals(0.25, ok.getP0());
		// Setting the occurrence-rate flag also sets the unavailability flag, and one undo clears
		// the unavailability flag again.
		edt(() -> mp.stateCheckboxStateChanged(MarkovPresenter$StateCheckboxes.CONTRIB_OCCRATE, true));
		assertTrue(ok.isContribOccurrenceRate());
		assertTrue(ok.isContribUnavailability());
		edt(mp::undo);
		assertFalse(ok.isContribUnavailability());
		edt(() -> mp.colorChanged(Color.PINK));
		assertEquals(Color.PINK, mp.getSelectedStateBgColor());
		edt(mp::undo);
		// Undo restores the state colour that GraphDraw.getColor(10) gives.
		assertEquals(GraphDraw.getColor(10), mp.getSelectedStateBgColor());

		// typing a description is one undo step
		edt(() -> TestProjects.type(mp::setStateDescription, "Ru", "nning"));
		String lang = Presenter.getSelectedLanguageString();
		assertEquals("Running", ok.getDescription(lang));
		// The whole typed description goes in one undo step. The colour and flag steps were
		// already undone, so the next undo reaches the P0 change and gives back 1.0.
		edt(mp::undo);
		assertEquals("", ok.getDescription(lang));
		edt(mp::undo);
		assertEquals(1.0, ok.getP0());
	}

	@Test
	void edgePropertiesThroughTheEdgePanel() throws Exception {
		// valve is the latest GBE, so the new edge takes it until the panel's combo box switches
		// the edge to pump.
		CGenericBasicEvent valve = repairable("valve", 2e-3, 10);
		CEdge e = edgeOkFail();
		assertSame(valve, e.getGenericBasicEvent());
		// A standalone panel bound to mp and the edge; its controls write straight to the edge.
		EdgePropertiesPanel panel = new EdgePropertiesPanel();
		edt(() -> panel.updateDisplayedProperties(mp, e));
		edt(() -> TestProjects.find(panel, JComboBox.class).setSelectedItem("pump"));
		assertSame(pump, e.getGenericBasicEvent());
		edt(() -> {
			JTextField suffix = find(panel, JTextField.class, "suffixTextField");
			suffix.setText("A");
			suffix.postActionEvent();
		});
		assertEquals("A", e.getSuffix());
		edt(() -> find(panel, JCheckBox.class, "Negated").doClick());
		assertTrue(e.isNegated());
		edt(() -> find(panel, JCheckBox.class, "No forward transition").doClick());
		edt(() -> find(panel, JCheckBox.class, "No return transition").doClick());
		edt(() -> find(panel, JCheckBox.class, "Continuous forward transition").doClick());
		edt(() -> find(panel, JCheckBox.class, "Continuous return transition").doClick());
		assertTrue(e.isNoForward() && e.isNoReturn() && e.isContForward() && e.isContRestoration());
		// The two undos take back the last two checkbox clicks, continuous return and then
		// continuous forward, so No return stays set.
		edt(mp::undo);
		edt(mp::undo);
		assertFalse(e.isContForward());
		assertTrue(e.isNoReturn());
		// The panel is filled again from the edge, and it shows the state left by the undos.
		edt(() -> panel.updateDisplayedProperties(mp, e));
		assertTrue(find(panel, JCheckBox.class, "No return transition").isSelected());
		assertEquals("A", find(panel, JTextField.class, "suffixTextField").getText());
	}

	@Test
	void adjustStateNamesAndPositionsToOtherModel() throws Exception {
		edgeOkFail();
		MarkovPresenter ref = (MarkovPresenter) TestProjects.newModel(null, "Ref", CreateModelDialog.modelTypes.MARKOV);
		CMarkovModel refModel = (CMarkovModel) ref.model;
		edt(() -> {
			ref.selectState(refModel.getState("OK"));
			ref.addEdge();
		});
		// mp is pointed at ref so the click reaches ref's panel and ends ref's pending "add edge"
		// on FAIL.
		mp = ref;
		click(400, 160);
		edt(() -> {
			ref.selectState(refModel.getState("FAIL"));
			ref.stateStringValueChanged(MarkovPresenter$StateStringValues.STATENAME, "Down");
			// In the reference model FAIL becomes Down and moves down to (400, 240).
			ref.move(ProjectModelPresenter$Directions.DOWN);
		});
		mp = (MarkovPresenter) Presenter.getPresenter(mm);
		edt(() -> Presenter.setActivePresenter(mp));

		choose("Select Reference Model Dialog", "Ref");
		// The answer registered above picks Ref. The edge target of MM then takes Ref's name and
		// position for the matching state, and one undo restores both.
		edt(mp::adjustStatesToOtherModel);
		CState fail = mm.getEdge(0).getTarget();
		assertEquals("Down", fail.getName());
		assertEquals(new Point(400, 240), pos(fail));
		edt(mp::undo);
		assertEquals("FAIL", fail.getName());
		assertEquals(new Point(400, 160), pos(fail));
	}

	/** Two-state repairable model: Q = l/(l+m) in steady state, Q(t) = l/(l+m) (1 - e^-(l+m)t). */
	@Test
	void evaluateSteadyStateAndTransientAgainstClosedForm() throws Exception {
		edgeOkFail();
		edt(() -> mp.setCalcValue(CalcValues.Q));
		calc();
		// With lambda 1e-3 and mu 0.01, q = 1e-3 / 0.011 = 1/11, about 0.0909.
		double q = LAMBDA / (LAMBDA + MU);
		assertEquals(q, mm.getQ_mean(), 1e-9);
		assertEquals(q, mm.getState("FAIL").getPsteady(), 1e-9);
		assertEquals(1 - q, mm.getState("OK").getPsteady(), 1e-9);

		// transient, set up in the evaluation dialog opened from the Markov properties panel
		click(700, 700);
		// The click on empty space comes before the lookup, which takes the first
		// MarkovPropertiesPanel in the main window.
		MarkovPropertiesPanel props = all(Presenter.mainWindow.getContentPane(), MarkovPropertiesPanel.class).get(0);
		edt(() -> find(props, AbstractButton.class, "Evaluation Properties...").doClick());
		MMEvaluationPropertiesDialog dialog = window(MMEvaluationPropertiesDialog.class);
		assertNotNull(dialog);
		edt(() -> {
			find(dialog, AbstractButton.class, "transientButton").doClick();
			JTextField interval = find(dialog, JTextField.class, "timeIntervalValue");
			interval.setText("10");
			interval.postActionEvent();
			find(dialog, AbstractButton.class, "Close").doClick();
		});
		assertTrue(mm.isTransient());
		calc();
		assertTrue(mm.isValuesValid());
		for (double t : new double[] { 10, 50, 100, 300, 1000 }) {
			// -expm1(x) is 1 - e^x without cancellation. At t = 10 the exponent is -0.11, so Q is
			// about 0.0909 * 0.1042 = 0.0095; the tolerance is relative to q.
			assertEquals(q * -Math.expm1(-(LAMBDA + MU) * t), mm.getQ_t(t), 1e-6 * q, "t = " + t);
		}

		SafetyValuesChartFrame[] chart = new SafetyValuesChartFrame[1];
		edt(() -> {
			chart[0] = mp.createChart();
			chart[0].setVisible(true);
		});
		assertTrue(chart[0].isShowing());
		edt(chart[0]::dispose);

		TestProjects.onDialog(d -> TestProjects.find(d, ImportanciesPanel.class) != null, d -> {
			// The importance dialog is answered by ticking its first checkbox and pressing OK.
			all(d, JCheckBox.class).get(0).setSelected(true);
			TestProjects.click(d, "OK");
		});
		edt(mp::calcImportancies);
		TestProjects.waitIdle();
		HTMLFrame imp = window(HTMLFrame.class);
		assertNotNull(imp);
		edt(imp::dispose);
	}

	@Test
	void evaluationErrors() throws Exception {
		// with no edge every state is isolated: the steady state is the start distribution
		edt(() -> mp.setCalcValue(CalcValues.Q));
		calc();
		assertTrue(mm.isValuesValid());
		assertEquals(0.0, mm.getQ_mean(), 1e-12);
		edgeOkFail();
		// an edge against an existing one is refused and leaves nothing behind in the states
		click(400, 160);
		// An edge from FAIL back to OK against the existing one is refused, and the steady state
		// below is still 1/11.
		edt(mp::addEdge);
		click(80, 160);
		assertEquals(1, mm.getNEdges());
		edt(() -> mp.setCalcValue(CalcValues.Q));
		calc();
		assertEquals(LAMBDA / (LAMBDA + MU), mm.getQ_mean(), 1e-9);

		edt(() -> mp.setCalcValue(CalcValues.F));
		calc();
		assertTrue(output("The unreliability F cannot be calculated by steady-state evaluation of a Markov model."));

		click(80, 160);
		// OK's start probability is lowered to 0.5, so the start probabilities no longer sum to 1
		// and the transient evaluation refuses to run.
		edt(() -> mp.stateDoubleValueChanged(MarkovPresenter$StateDoubleValues.P0, "0.5"));
		edt(mp::setTransientEvaluation);
		calc();
		assertTrue(output("Sum of start probabilities is not equal to 1. Cannot evaluate."));
		assertFalse(mm.isValuesValid());

		// With every start probability at 0 the message changes to the missing start state, and no
		// progress monitor is left open.
		edt(() -> mp.stateDoubleValueChanged(MarkovPresenter$StateDoubleValues.P0, "0"));
		calc();
		assertTrue(output("There is no start state."));
		assertNull(Presenter.progressMonitor);

		click(700, 700);
		// Nothing is selected after the click on empty space, so "add edge" only sets the status
		// message.
		edt(mp::addEdge);
		assertEquals("No state selected. Cannot add edge.", status());
	}

	@Test
	void evaluationOfSingularAndImmediateModels() throws Exception {
		// a second repairable pair without start probability: the steady-state system is singular
		edgeOkFail();
		edt(mp::addState);
		click(250, 330);
		edt(mp::addState);
		click(570, 330);
		// The new edge joins the states at (240, 320) and (560, 320), a second pair that no start
		// probability reaches.
		click(240, 320);
		edt(mp::addEdge);
		click(560, 320);
		edt(() -> mp.setCalcValue(CalcValues.Q));
		calc();
		assertTrue(output("Matrix is singular."));
		assertFalse(mm.isValuesValid());

		// FAIL made virtual: its immediate probabilities 0.34 + 0.56 + 0.1 sum to 1 only up to
		// rounding
		edt(mp::undo);
		edt(mp::undo);
		edt(mp::undo);
		edt(() -> mm.getEdge(0).setNoReturn(true));
		double[] q = { 0.34, 0.56, 0.1 };
		for (int i = 0; i < 3; i++) {
			// Each immediate condition event is created just before its edge, so as the latest GBE
			// it becomes the event of the edge from FAIL to the new state. The states are at x
			// 240, 400 and 560 on y 320.
			CGenericBasicEvent imm = new CGenericBasicEvent("imm" + i);
			Presenter.project.getGlobalPackage().addGenericBasicEvent(imm, false);
			imm.setModel(GBEmodels.IMMEDIATE);
			imm.setConditionEvent(true);
			imm.setQImm(q[i]);
			edt(mp::addState);
			click(250 + 160 * i, 330);
			click(400, 160);
			edt(mp::addEdge);
			click(240 + 160 * i, 320);
		}
		// One pump edge plus three immediate edges.
		assertEquals(4, mm.getNEdges());
		edt(mp::setTransientEvaluation);
		calc();
		assertFalse(output("is not consistent"));
		assertTrue(mm.isValuesValid());
	}

	@Test
	void importExportedChainsAndFinalModel() throws Exception {
		assertFalse(Presenter.isMMLic());
		edgeOkFail();
		// The common-cause evaluation mode is used here, and the test expects a final model to
		// exist after calc.
		edt(() -> mp.setMarkovModelEvaluationMode(CMarkovModel$MarkovModelEvaluationModes.COMMONCAUSES));
		calc();
		assertNotNull(mm.getFinalModel());

		// a cancelled file chooser exports nothing and leaves evaluations possible
		choose("Chain type", "Final chains (default)");
		TestProjects.onChooser(c -> c.cancelSelection());
		edt(mp::exportMarkovChains);
		assertNull(Presenter.progressMonitor);

		// The exported chains go into the project folder; the same file is read back and imported
		// below.
		File mch = new File(Presenter.getProjectDirectory(), "mm.mch");
		choose("Chain type", "Final chains (default)");
		TestProjects.onChooser(c -> {
			c.setSelectedFile(mch);
			c.approveSelection();
		});
		edt(mp::exportMarkovChains);
		TestProjects.waitIdle();
		String xml = Files.readString(mch.toPath());
		assertTrue(xml.contains("MarkovChainsExport") && xml.contains("pump"), xml);

		edt(mp::exportFinalMarkovModel);
		File finalFile = new File(Presenter.getPackageExportDirectory(mm.getPackage()), "MM_final.mdg");
		// The final model is written to the package export folder as MM_final.mdg, and the status
		// line gives its path.
		assertEquals("Final model saved as " + finalFile.getPath(), status());
		assertTrue(Files.readString(finalFile.toPath()).contains("FAIL"));

		MarkovPresenter imported = (MarkovPresenter) TestProjects.newModel(null, "Imp", CreateModelDialog.modelTypes.MARKOV);
		TestProjects.onChooser(c -> {
			c.setSelectedFile(mch);
			c.approveSelection();
		});
		edt(imported::importMarkovChains);
		CMarkovModel im = (CMarkovModel) imported.model;
		assertEquals(2, im.getNStates());
		assertEquals(1, im.getNEdges());
		assertEquals("pump", im.getEdge(0).getGenericBasicEvent().getName());
		// The imported chain holds the two states and the pump edge, and the second state is at
		// (80, 80).
		assertEquals(new Point(80, 80), pos(im.getState(1)));
	}

	@Test
	void licensedExports() throws Exception {
		edgeOkFail();
		edt(mp::setTransientEvaluation);
		calc();
		// The SVG, PNG and DOCX exports are written into the graphics folder under the model's
		// folder, each named after the model.
		File graphics = new File(mp.getModelDirectory(), "graphics");
		edt(() -> Presenter.exportSVG(mp));
		String svg = Files.readString(new File(graphics, "MM.svg").toPath());
		assertTrue(svg.contains("FAIL") && svg.contains("pump"), svg);
		edt(() -> Presenter.exportPNG(mp));
		assertTrue(new File(graphics, "MM.png").length() > 0);
		edt(() -> Presenter.exportDml(mp));
		assertTrue(new File(graphics, "MM.docx").length() > 0);

		File export = Presenter.getPackageExportDirectory(mm.getPackage());
		// The transient data and the description list go into the package export folder, named
		// after the model with the suffixes _transdata.tdf and _descriptions.txt.
		edt(mp::exportTransientData);
		assertTrue(Files.readString(new File(export, "MM_transdata.tdf").toPath()).length() > 0);
		edt(() -> mm.getState("FAIL").setDescription(Presenter.getSelectedLanguageString(), "broken"));
		edt(mp::exportStateAndEdgeDescriptions);
		String list = Files.readString(new File(export, "MM_descriptions.txt").toPath());
		assertTrue(list.contains("FAIL: broken") && list.contains("pump"), list);
	}
}
