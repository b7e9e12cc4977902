/*
 * Exercises event tree editing and evaluation through EventTreePresenter, as the menus and panels
 * call it, on a fresh project with a tree named Fire made before each test. The helpers build a
 * standard tree: twoConditions adds conditions A and B with one case each, and severities puts
 * three named damages on its leaves, so a test reads crotches through root and sub(i) and leaf
 * names through damage(i, j). Presenter calls run on the event dispatch thread through edt,
 * dialogs are answered by handlers queued before the job that opens them, and calc waits for the
 * evaluation to finish before results are read. The checks read the model itself: risks, path
 * risks, THR, branch structure, parent links and undo history.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.GBEmodels;
import model.CProject.EventTreeModes;
import model.eventtree.CCase;
import model.eventtree.CCondition;
import model.eventtree.CCrotch;
import model.eventtree.CDamage;
import model.eventtree.CEventTree;
import model.eventtree.IConsequence;
import view.TextOutput;

/** The event tree jobs, run through EventTreePresenter as the menus and panels call it. */
class EventTreeJobsTest {

	/**
	 * Reassigned before each test and again after a reopen, because reopening loads new objects.
	 */
	private EventTreePresenter etp;
	private CEventTree et;

	@BeforeEach
	void newTree() throws Exception {
		TestProjects.newProject("EtJobs");
		etp = (EventTreePresenter) TestProjects.newModel(null, "Fire", CreateModelDialog.modelTypes.EVENTTREE);
		et = (CEventTree) etp.model;
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Runs a job that asks for a name in an input dialog titled title, and types the name. */
	private static void typed(String title, String text, Runnable job) throws Exception {
		// Registered before the job runs, because the job opens the dialog itself.
		TestProjects.onDialog(d -> title.equals(d.getTitle()), d -> {
			TestProjects.find(d, JTextField.class).setText(text);
			TestProjects.click(d, "OK");
		});
		TestProjects.edt(job);
	}

	private static void edt(Runnable r) throws Exception {
		TestProjects.edt(r);
	}

	/** A condition event with a constant probability in the global library, as added there. */
	private static CGenericBasicEvent gbe(String name, double q, boolean condition) {
		CGenericBasicEvent g = new CGenericBasicEvent(name);
		Presenter.project.getGlobalPackage().addGenericBasicEvent(g, false);
		// The IMMEDIATE model with setQImm gives a fixed probability q; the risk sums below use
		// 0.1 and 0.2 as they stand.
		g.setModel(GBEmodels.IMMEDIATE);
		g.setQImm(q);
		g.setConditionEvent(condition);
		return g;
	}

	private void select(Object o) throws Exception {
		edt(() -> etp.selectObject(o));
	}

	private CCrotch root() {
		return (CCrotch) et.getFirstConsequence();
	}

	/**
	 * sub(i) is the B crotch under the root's i-th branch, and damage(i, j) names the j-th
	 * consequence under it.
	 */
	private CCrotch sub(int i) {
		return (CCrotch) root().getConsequence(i);
	}

	private String damage(int i, int j) {
		return sub(i).getConsequence(j).getName();
	}

	/** Condition A (case a1, q 0.1), then condition B (case b1, q 0.2) to the right of A. */
	private void twoConditions() throws Exception {
		// Ends with four leaves: the root has branches a1 and default, and each is a B crotch with
		// b1 and default, giving the paths (a1,b1), (a1,-), (-,b1) and (-,-).
		typed("Create new condition", "A", etp::addCondition);
		select(root());
		gbe("a1", 0.1, true);
		edt(etp::addCase);
		select(root());
		typed("Create new condition", "B", etp::addCondition);
		select(sub(0));
		gbe("b1", 0.2, true);
		edt(etp::addCase);
	}

	/** Damages Severe (100 DE) at (a1,b1), Medium (10 DE) at (a1,default), No Damage at the last. */
	private void severities() throws Exception {
		// A damage created while a leaf is selected takes that leaf's place, and its damage
		// equivalent is set right after. The leaf (-,b1) keeps Default, which counts as 1 in the
		// risk sum below.
		select(sub(0).getConsequence(0));
		typed("Create new damage", "Severe", etp::newGenDamage);
		edt(() -> etp.genDamageDoubleValueChanged(EventTreePresenter$GenericDamageDoubleValues.DAMAGE_EQUIV, "100"));
		select(sub(0).getConsequence(1));
		typed("Create new damage", "Medium", etp::newGenDamage);
		edt(() -> etp.genDamageDoubleValueChanged(EventTreePresenter$GenericDamageDoubleValues.DAMAGE_EQUIV, "10"));
		select(sub(1).getConsequence(1));
		edt(() -> etp.damageNameComboBoxStateChanged("No Damage"));
	}

	private void calc() throws Exception {
		// calc starts the evaluation and waitIdle blocks until it is done, so results can be read
		// straight afterwards.
		edt(etp::calc);
		TestProjects.waitIdle();
	}

	/**
	 * Reads output lines from index 0 until getString returns null.
	 */
	private static boolean output(String part) {
		for (int i = 0; TextOutput.getString(i) != null; i++) {
			if (TextOutput.getString(i).contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks every parent link in the subtree, not just the top level.
	 */
	private static void assertParents(CCrotch c) {
		for (int i = 0; i < c.getNConsequences(); i++) {
			IConsequence sub = c.getConsequence(i);
			assertSame(c, sub.getParentCrotch());
			if (sub instanceof CCrotch) {
				assertParents((CCrotch) sub);
			}
		}
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	void createAddConditionsAndCasesSaveAndOpen() throws Exception {
		twoConditions();
		assertEquals("A", et.getCondition(0).getName());
		assertEquals("B", et.getCondition(1).getName());
		assertEquals(2, root().getNConsequences());
		assertEquals(2, sub(0).getNConsequences());
		assertEquals(2, sub(1).getNConsequences());
		assertSame(et.getCondition("B"), sub(1).getCondition());
		assertParents(root());

		// Reopening loads the project from disk, so the presenter and tree are looked up again by
		// model name.
		TestProjects.reopen();
		etp = (EventTreePresenter) Presenter.getPresenter(Presenter.project.getGlobalPackage().getModel("Fire"));
		et = (CEventTree) etp.model;
		assertEquals(2, et.getNConditions());
		assertEquals("a1", et.getCondition("A").getCaseName(0));
		assertEquals("b1", et.getCondition("B").getCaseName(0));
		assertEquals(2, sub(0).getNConsequences());
		assertEquals(2, sub(1).getNConsequences());
		assertParents(root());
	}

	@Test
	void undoAndRedoAddCase() throws Exception {
		twoConditions();
		// One undo removes only B's case b1, so the first B crotch drops back to a single branch.
		edt(etp::undo);
		assertEquals(0, et.getCondition("B").getNCases());
		assertEquals(1, sub(0).getNConsequences());
		edt(etp::redo);
		assertEquals(1, et.getCondition("B").getNCases());
		assertEquals(2, sub(1).getNConsequences());
		// Library - New Generic Basic Event with the event tree active, undone and redone
		edt(() -> {
			CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, etp);
			d.nameField.setText("Spare");
			d.createButton.doClick();
			etp.undo();
		});
		assertNull(Presenter.project.getGlobalPackage().getLibrary().getGenericBasicEvent("Spare"));
		edt(etp::redo);
		assertEquals("Spare", Presenter.project.getGlobalPackage().getLibrary().getGenericBasicEvent("Spare").getName());
	}

	@Test
	void evaluateRiskThenThrByHand() throws Exception {
		Presenter.setEventTreeMode(EventTreeModes.CALC_RISK);
		twoConditions();
		severities();
		edt(() -> etp.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.ACT_FREQ, "1e-3"));
		calc();
		// paths: (a1,b1) 0.1*0.2*100 + (a1,-) 0.1*0.8*10 + (-,b1) 0.9*0.2*1 + (-,-) 0.9*0.8*0 = 2.98
		assertEquals(2.98e-3, et.getRisk(), 1e-15);
		// Each path risk is frequency times path probability times damage: 1e-3 * 0.1 * 0.2 * 100
		// = 2e-3 for Severe, 1e-3 * 0.1 * 0.8 * 10 = 0.8e-3 for Medium, and 1e-3 * 0.9 * 0.2 * 1 =
		// 0.18e-3 for Default.
		assertEquals(2e-3, ((CDamage) sub(0).getConsequence(0)).getPathRisk(), 1e-15);
		assertEquals(0.8e-3, ((CDamage) sub(0).getConsequence(1)).getPathRisk(), 1e-15);
		assertEquals(0.18e-3, ((CDamage) sub(1).getConsequence(0)).getPathRisk(), 1e-15);
		// The largest single path risk is Severe's 2e-3.
		assertEquals(2e-3, et.getMaxDamageRisk(), 1e-15);

		Presenter.setEventTreeMode(EventTreeModes.CALC_THR);
		edt(() -> etp.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.MAX_RISK, "1e-6"));
		// Changing a value resets the risk to -1 until the next calc.
		assertEquals(-1.0, et.getRisk());
		calc();
		// In threshold mode the risk holds the sum 2.98 without the frequency, and THR is max risk
		// / 2.98; Severe's path then gets THR * 2, since 0.1 * 0.2 * 100 = 2.
		assertEquals(2.98, et.getRisk(), 1e-12);
		assertEquals(1e-6 / 2.98, et.getTHR(), 1e-18);
		assertEquals(1e-6 / 2.98 * 2, ((CDamage) sub(0).getConsequence(0)).getPathRisk(), 1e-18);
	}

	@Test
	void evaluationErrors() throws Exception {
		typed("Create new condition", "A", etp::addCondition);
		select(root());
		// Created without the condition flag, so the first calc fails with that message and leaves
		// the risk at -1.
		CGenericBasicEvent a1 = gbe("a1", 0.7, false);
		edt(etp::addCase);
		calc();
		assertTrue(output("Modifier 'condition event' not set for Generic Basic Event 'a1'"));
		assertEquals(-1.0, et.getRisk());

		a1.setConditionEvent(true);
		select(root());
		// The case probabilities 0.7 and 0.6 add up to 1.3, which is above 1, so the condition is
		// rejected.
		gbe("a2", 0.6, true);
		edt(etp::addCase);
		calc();
		assertTrue(output("In condition 'A': Sum of probabilities > 1.0."));
		assertEquals(-1.0, et.getRisk());
		// No progress monitor is left over after a failed run.
		assertNull(Presenter.progressMonitor);
	}

	@Test
	void treeRefusesInvalidEdits() throws Exception {
		// Edits the model directly, without the presenter; each call returns a result whose
		// isNotPossible or isChanged tells whether the tree was altered.
		CCondition a = new CCondition(et, "A");
		// a first condition must go to the top of a single-damage tree
		assertTrue(et.insertCondition(new CCondition(et, "X"), a).isNotPossible());
		assertTrue(et.insertCondition(null, null).isNotPossible());
		// Inserting A with no reference condition works once; repeating it, or inserting another
		// condition named A, is refused.
		assertTrue(et.insertCondition(null, a).isChanged());
		assertTrue(et.insertCondition(null, a).isNotPossible());
		assertTrue(et.insertCondition(null, new CCondition(et, "A")).isNotPossible());
		assertTrue(et.insertCondition(new CCondition(et, "Y"), new CCondition(et, "B")).isNotPossible());
		assertEquals(1, et.getNConditions());

		CCase a1 = new CCase(et, gbe("a1", 0.1, true));
		assertTrue(et.addCase(null, a1, -1).isNotPossible());
		assertTrue(et.addCase(new CCondition(et, "Z"), a1, -1).isNotPossible());
		assertTrue(et.addCase(a, null, -1).isNotPossible());
		// Position 5 is accepted for the first case, while adding the same case again at 0 is
		// refused.
		assertTrue(et.addCase(a, a1, 5).isChanged());
		assertTrue(et.addCase(a, a1, 0).isNotPossible());
		assertEquals(1, a.getNCases());
		assertEquals(2, root().getNConsequences());
		assertTrue(et.removeCase(a, new CCase(et, a1.getGenericBasicEvent())).isNotPossible());
		// A condition that still has a case cannot be removed, and the only condition cannot shift
		// either way.
		assertTrue(et.removeCondition(a).isNotPossible());
		assertTrue(et.removeCondition(new CCondition(et, "Q")).isNotPossible());
		assertTrue(et.shiftConditionRight(a).isNotPossible());
		assertTrue(et.shiftConditionLeft(a).isNotPossible());

		// no evaluation without a mission time
		Presenter.project.setSystemLifeTime(0);
		calc();
		assertEquals(-1.0, et.getRisk());
	}

	@Test
	void deleteCaseAndConditionWithUndo() throws Exception {
		twoConditions();
		// a condition with cases stays
		select(root());
		// A has a case, so deleting it while the root is selected changes nothing.
		edt(etp::delete);
		assertEquals(2, et.getNConditions());

		select(et.getCondition("B").getCase(0));
		edt(etp::delete);
		assertEquals(0, et.getCondition("B").getNCases());
		assertEquals(1, sub(0).getNConsequences());

		// With its case gone, deleting a B crotch removes condition B, and A's branches end in
		// damages.
		select(sub(1));
		edt(etp::delete);
		assertEquals(1, et.getNConditions());
		assertTrue(root().getConsequence(0) instanceof CDamage);
		assertParents(root());

		// Two undos bring back B and then its case; one redo deletes the case again.
		edt(etp::undo);
		edt(etp::undo);
		assertEquals(2, et.getNConditions());
		assertEquals(2, sub(1).getNConsequences());
		edt(etp::redo);
		assertEquals(0, et.getCondition("B").getNCases());
	}

	@Test
	void copyPasteAndCutDamage() throws Exception {
		twoConditions();
		severities();
		select(sub(1).getConsequence(0));
		// Cutting a damage returns null and leaves Default in place.
		assertNull(etp.cut());
		assertEquals("Default", damage(1, 0));

		select(sub(0).getConsequence(0));
		assertEquals("paste event tree damage", etp.copy());
		CDamage old = (CDamage) sub(1).getConsequence(0);
		select(old);
		edt(etp::paste);
		assertEquals("Severe", damage(1, 0));
		// Paste puts a new damage object in place, parented to the target crotch; undo restores
		// the old object itself.
		assertNotSame(sub(0).getConsequence(0), sub(1).getConsequence(0));
		assertSame(sub(1), sub(1).getConsequence(0).getParentCrotch());
		edt(etp::undo);
		assertSame(old, sub(1).getConsequence(0));

		// cutting a case deletes it
		select(et.getCondition("B").getCase(0));
		edt(() -> assertEquals("", etp.cut()));
		assertEquals(0, et.getCondition("B").getNCases());
	}

	@Test
	void moveConditionLeftAndRight() throws Exception {
		twoConditions();
		severities();
		select(root());
		// A is already leftmost, so moving it left changes nothing.
		edt(() -> etp.move(ProjectModelPresenter$Directions.LEFT));
		assertEquals("A", et.getCondition(0).getName());

		select(sub(0));
		// Swapping A and B transposes the tree. Severe stays on the path with both cases, Medium
		// moves from (a1,-) to (-,a1), which is damage(1,0), and Default moves from (-,b1) to
		// (b1,-), which is damage(0,1).
		edt(() -> etp.move(ProjectModelPresenter$Directions.LEFT));
		assertEquals("B", et.getCondition(0).getName());
		assertSame(et.getCondition("B"), root().getCondition());
		// branch (b, a) now holds what (a, b) held
		assertEquals("Severe", damage(0, 0));
		assertEquals("Medium", damage(1, 0));
		assertEquals("Default", damage(0, 1));
		assertEquals("No Damage", damage(1, 1));
		assertParents(root());

		select(root());
		// Moving B right restores the first order, and undo then reverts only that move.
		edt(() -> etp.move(ProjectModelPresenter$Directions.RIGHT));
		assertEquals("A", et.getCondition(0).getName());
		assertEquals("Medium", damage(0, 1));
		edt(etp::undo);
		assertEquals("B", et.getCondition(0).getName());
		assertEquals("Medium", damage(1, 0));
	}

	@Test
	void conditionCaseDamageAndTreeProperties() throws Exception {
		twoConditions();
		select(root());
		// Renaming A to B, a name already in use, is refused.
		edt(() -> etp.conditionStringValueChanged(EventTreePresenter$ConditionStringValues.CONDITION_NAME, "B"));
		assertEquals("A", et.getCondition(0).getName());
		edt(() -> etp.conditionStringValueChanged(EventTreePresenter$ConditionStringValues.CONDITION_NAME, "Alarm"));
		assertEquals("Alarm", et.getCondition(0).getName());

		// always keeps one branch
		edt(() -> etp.crotchCheckboxStateChanged(EventTreePresenter$CrotchCheckboxes.ALWAYS, true));
		assertTrue(root().isAlways());
		assertEquals(1, root().getNConsequences());
		edt(etp::undo);
		assertEquals(2, root().getNConsequences());

		// the case's GBE must be a condition event
		gbe("plain", 0.5, false);
		CGenericBasicEvent b2 = gbe("b2", 0.3, true);
		CCase b1 = et.getCondition("B").getCase(0);
		select(b1);
		// plain is not a condition event, so the case keeps b1.
		edt(() -> etp.gbeNameComboBoxStateChanged("plain"));
		assertEquals("b1", b1.getName());
		edt(() -> etp.gbeNameComboBoxStateChanged("b2"));
		assertSame(b2, b1.getGenericBasicEvent());

		edt(() -> etp.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.ACT_FREQ, "2e-4"));
		edt(() -> etp.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.MAX_RISK, "3e-7"));
		assertEquals(2e-4, et.getActFrequency());
		assertEquals(3e-7, et.getMaxRisk());

		// typing a description is one undo step
		select(sub(1));
		// Typing in two chunks makes one undo step, since one undo clears the whole text.
		edt(() -> TestProjects.type(etp::setConditionDescription, "Al", "arm on"));
		String lang = Presenter.getSelectedLanguageString();
		assertEquals("Alarm on", et.getCondition("B").getDescription(lang));
		edt(etp::undo);
		assertEquals("", et.getCondition("B").getDescription(lang));
		edt(etp::redo);
		assertEquals("Alarm on", et.getCondition("B").getDescription(lang));
	}

	@Test
	void clickSelectsAndDoubleClickOpensLinkedModel() throws Exception {
		ProjectModelPresenter ft = TestProjects.newModel(null, "Pump", CreateModelDialog.modelTypes.FAULTTREE);
		edt(() -> Presenter.setActivePresenter(etp));
		typed("Create new condition", "A", etp::addCondition);
		// A LINK event pointing at model Pump: a single click on its case selects the event, and a
		// double click makes the fault tree's presenter the active one.
		CGenericBasicEvent link = gbe("pumpLink", 0, true);
		link.setModel(GBEmodels.LINK);
		link.setLinkedModelName("Pump");
		link.setLinkedModel((model.CSystemModel) ft.model);
		select(root());
		edt(etp::addCase);
		// Drawing once fills in the positions that the mouse handling reads.
		edt(() -> etp.draw(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB).createGraphics()));

		EventTreePresenter$DamageVisParams vp =
				(EventTreePresenter$DamageVisParams) root().getConsequence(0).getVisParams();
		// A point 20 pixels left of and 5 below the first branch's damage, which the checks expect
		// to hit the case.
		int x = vp.position.x - 20;
		int y = vp.position.y + 5;
		edt(() -> etp.mouseClicked(new MouseEvent(etp.getGraphicComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
		assertSame(link, etp.getSelectedGBE());
		edt(() -> etp.mouseClicked(new MouseEvent(etp.getGraphicComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false)));
		assertSame(ft, Presenter.getActivePresenter());
	}

	@Test
	void exportsShowTheResult() throws Exception {
		Presenter.setEventTreeMode(EventTreeModes.CALC_RISK);
		twoConditions();
		severities();
		edt(() -> etp.eventTreeDoubleValueChanged(EventTreePresenter$EventTreeDoubleValues.ACT_FREQ, "1e-3"));
		calc();
		// The exports are written to a graphics folder in the model directory, with files named
		// after the model.
		File graphics = new File(etp.getModelDirectory(), "graphics");
		edt(() -> Presenter.exportSVG(etp));
		String svg = Files.readString(new File(graphics, "Fire.svg").toPath());
		assertTrue(svg.contains("risk = 2.98E-03 DE/h"), svg);
		assertTrue(svg.contains("Severe"));
		edt(() -> Presenter.exportPNG(etp));
		assertTrue(new File(graphics, "Fire.png").length() > 0);
		edt(() -> Presenter.exportDml(etp));
		assertTrue(new File(graphics, "Fire.docx").length() > 0);
		assertFalse(Presenter.isETLic());
	}
}
