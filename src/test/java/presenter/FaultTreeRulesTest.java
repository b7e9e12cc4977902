package presenter;

import static org.junit.jupiter.api.Assertions.*;
import static presenter.FaultTreeJobsTest.*;

import org.junit.jupiter.api.Test;

import model.CSystemModel;
import model.faulttree.CFaultTree$FTOccRateAlgorithms;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;

/**
 * Evaluation rules of fault trees with values worked out by hand, prime implicants, and the error
 * paths the evaluation checks.
 */
class FaultTreeRulesTest {

	/**
	 * Distinct values keep each term of the expected formulas apart; for example OR gives 1 - 0.9
	 * * 0.8 * 0.7 = 0.496.
	 */
	static final double QA = 0.1, QB = 0.2, QC = 0.3;

	/** Steady-state top value of the tree, by BDD and by prime implicants. */
	static double[] q(FaultTreePresenter p) throws Exception {
		TestProjects.edt(() -> p.setCalcValue(CSystemModel.CalcValues.Q));
		double[] r = new double[2];
		// Index 0 holds the BDD result and index 1 the prime-implicant result. Each value is read
		// only after isValuesValid confirms the run produced values.
		for (int i = 0; i < 2; i++) {
			ft(p).setFTUnavailabilityAlgorithm(i == 0 ? CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_BDD
					: CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_PI);
			calc(p);
			assertTrue(ft(p).isValuesValid());
			r[i] = ft(p).getQ_mean();
		}
		return r;
	}

	@Test
	void gatesRepeatedAndNegatedEvents() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", QA, 0);
		addEvent(p, te, "B", QB, 0);
		addEvent(p, te, "C", QC, 0);
		// OR
		double or = 1 - (1 - QA) * (1 - QB) * (1 - QC);
		// For OR over independent, non-repeated events, prime implicants are exact, so both
		// entries equal 0.496.
		assertArrayEquals(new double[] { or, or }, q(p), 1e-12);
		// AND
		select(p, te);
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.AND, true));
		// 0.1 * 0.2 * 0.3 = 0.006 by both algorithms.
		assertArrayEquals(new double[] { QA * QB * QC, QA * QB * QC }, q(p), 1e-12);
		// 2 out of 3
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.COMB, true));
		TestProjects.edt(() -> p.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, "2"));
		// The pair products count the triple three times, so 2 of the 3 are subtracted: 0.02 +
		// 0.03 + 0.06 - 0.012 = 0.098. Only the BDD value is checked.
		double twoOfThree = QA * QB + QA * QC + QB * QC - 2 * QA * QB * QC;
		assertEquals(twoOfThree, q(p)[0], 1e-12);
	}

	@Test
	void repeatedAndNegatedEvent() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		// TE = OR(A, AND(A, B)) = A
		addEvent(p, te, "A", QA, 0);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g, "B", QB, 0);
		// Pasting a copy of A under g makes A a repeated event, and the tree reduces to A by
		// absorption. Both algorithms must then give exactly 0.1.
		select(p, te.getInput(0));
		TestProjects.edt(() -> p.copy());
		select(p, g);
		TestProjects.edt(p::paste);
		assertArrayEquals(new double[] { QA, QA }, q(p), 1e-12);
		// TE = OR(A, AND(B, NOT A)) = qA + (1 - qA) qB
		CGateEvent not = addGate(p, g, FaultTreePresenter$GateTypeButtons.NOT);
		select(p, g.getInput(1));
		TestProjects.edt(() -> p.cut());
		select(p, not);
		TestProjects.edt(p::paste);
		assertSame(not, g.getInput(1));
		// 0.1 + 0.9 * 0.2 = 0.28.
		double v = QA + (1 - QA) * QB;
		assertEquals(v, q(p)[0], 1e-12);
	}

	/**
	 * AND(A, B): h = hA qB + hB qA by BDD; via w = h (1 - q): h = (wA qB + wB qA) / (1 - qA qB); the
	 * unreliability directly or as 1 - exp(-h T).
	 */
	@Test
	void occurrenceRateAndUnreliability() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		double hA = 1e-6, hB = 2e-6, t = Presenter.project.getSystemLifeTime();
		addEvent(p, te, "A", QA, hA);
		addEvent(p, te, "B", QB, hB);
		select(p, te);
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.AND, true));
		TestProjects.edt(() -> p.setCalcValue(CSystemModel.CalcValues.HQ));
		ft(p).setFTOccRateAlgorithm(CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD);
		calc(p);
		// 1e-6 * 0.2 + 2e-6 * 0.1 = 4e-7. The tolerance is 1e-18 because the rates are of order
		// 1e-7.
		double h = hA * QB + hB * QA;
		assertEquals(h, ft(p).geth_mean(), 1e-18);
		// N_T is h times the system lifetime.
		assertEquals(h * t, ft(p).getN_T(), 1e-12);
		assertEquals(QA * QB, ft(p).getQ_mean(), 1e-15);
		ft(p).setFTOccRateAlgorithm(CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD_W);
		calc(p);
		// (1e-6 * 0.9 * 0.2 + 2e-6 * 0.8 * 0.1) / (1 - 0.02) = 3.4e-7 / 0.98, about 3.47e-7.
		double hw = (hA * (1 - QA) * QB + hB * (1 - QB) * QA) / (1 - QA * QB);
		assertEquals(hw, ft(p).geth_mean(), 1e-18);
		// unreliability directly from the events' F = 1 - exp(-h T), or via h of the top event
		TestProjects.edt(() -> p.setCalcValue(CSystemModel.CalcValues.F));
		calc(p);
		assertEquals((1 - Math.exp(-hA * t)) * (1 - Math.exp(-hB * t)), ft(p).getF_T(), 1e-12);
		ft(p).setFTUnreliabilityMode(model.faulttree.CFaultTree$FTUnreliabilityCalculationModes.VIA_H);
		calc(p);
		// VIA_H uses the rate of the algorithm still set, OCCRATE_BDD_W, so hw is expected here,
		// not h.
		assertEquals(1 - Math.exp(-hw * t), ft(p).getF_T(), 1e-12);
	}

	/** OR(AND(A, B), AND(NOT A, C)) has the prime implicants A.B, not-A.C and their consensus B.C. */
	@Test
	void primeImplicantsOfSmallTree() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		CGateEvent g1 = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		addEvent(p, g1, "A", QA, 0);
		addEvent(p, g1, "B", QB, 0);
		CGateEvent g2 = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		CGateEvent not = addGate(p, g2, FaultTreePresenter$GateTypeButtons.NOT);
		select(p, g1.getInput(0));
		TestProjects.edt(() -> p.copy());
		select(p, not);
		TestProjects.edt(p::paste);
		addEvent(p, g2, "C", QC, 0);
		// exact by BDD; by prime implicants 1 - (1 - qA qB)(1 - (1 - qA) qC)(1 - qB qC)
		double pi = 1 - (1 - QA * QB) * (1 - (1 - QA) * QC) * (1 - QB * QC);
		assertArrayEquals(new double[] { QA * QB + (1 - QA) * QC, pi }, q(p), 1e-12);
		TestProjects.edt(p::showPrimeImplicants);
		TestProjects.waitIdle();
		String list = ft(p).getPiList().toSeparatedString(model.CNameValueUnitListEntry.getListEntryNameComparator(), ";");
		assertTrue(list.endsWith("A * B;2.000E-02;[1]\nB * C;6.000E-02;[1]\n\u00acA * C;2.700E-01;[1]\n"), list);
		// showPrimeImplicants opened an HTML frame; it is closed here.
		TestProjects.edt(window(view.HTMLFrame.class)::dispose);
	}

	/** A transfer-in loop FT3 -> FT4 -> FT3 stops the evaluation and the prime implicants. */
	@Test
	void circularTransferIsRefused() throws Exception {
		FaultTreePresenter p3 = newTree();
		FaultTreePresenter p4 = tree("FT4");
		CGateEvent x3 = addGate(p3, ft(p3).getTopEvent(), FaultTreePresenter$GateTypeButtons.TRANSFER);
		CGateEvent x4 = addGate(p4, ft(p4).getTopEvent(), FaultTreePresenter$GateTypeButtons.TRANSFER);
		select(p3, x3);
		TestProjects.edt(() -> p3.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, "FT4"));
		select(p4, x4);
		// The tree from newTree is FT1, as the error message below shows, so this reference closes
		// the loop.
		TestProjects.edt(() -> p4.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, "FT1"));
		assertEquals("FT4", x3.getReferredTreeName());
		assertEquals("FT1", x4.getReferredTreeName());
		calc(p3);
		assertFalse(ft(p3).isValuesValid());
		String out = TestProjects.output();
		assertTrue(out.contains("Error in model 'FT1': Model 'FT1' is refered in submodel(s). Cannot evaluate."), out);
		TestProjects.edt(p3::showPrimeImplicants);
		TestProjects.waitIdle();
		assertFalse(ft(p3).isPIsAvailable());
		// With no prime implicants available, no report frame is opened.
		assertNull(window(view.HTMLFrame.class));
	}

	/**
	 * An inhibit whose immediate condition has q = 0 never occurs and gives 0; an AND with an
	 * unresolved transfer input and a 3-out-of-2 combination are errors, not values or exceptions.
	 */
	@Test
	void neverOccurringAndFailingGates() throws Exception {
		FaultTreePresenter p = newTree();
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", QA, 0);
		// The gate gets its inputs while it is an OR and only then becomes an INHIBIT. B AND Z
		// with qZ = 0 gives 0, so the top value is qA = 0.1.
		CGateEvent inh = addGate(p, te, FaultTreePresenter$GateTypeButtons.OR);
		addEvent(p, inh, "B", QB, 0);
		addEvent(p, inh, "Z", 0, 0);
		select(p, inh);
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.INHIBIT, true));
		assertEquals(CGateEvent$GateTypes.INHIBIT, inh.getType());
		assertArrayEquals(new double[] { QA, QA }, q(p), 1e-12);
		assertEquals(0, inh.getQ_mean());

		// inh is still selected, so its whole branch is removed.
		TestProjects.edt(p::deleteBranch);
		CGateEvent x = addGate(p, te, FaultTreePresenter$GateTypeButtons.TRANSFER);
		TestProjects.edt(() -> p.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.REFMODELNAME, "Missing"));
		select(p, te);
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.AND, true));
		ft(p).setFtCalcAllGates(false);
		calc(p);
		assertFalse(ft(p).isValuesValid());

		select(p, x);
		TestProjects.edt(p::delete);
		addEvent(p, te, "C", QC, 0);
		addEvent(p, te, "D", QC, 0);
		select(p, te);
		TestProjects.edt(() -> p.gateTypeButtonChanged(FaultTreePresenter$GateTypeButtons.COMB, true));
		// M = 3 is accepted while the gate has three inputs (A, C, D). Deleting one afterwards
		// leaves a 3-out-of-2 gate, which the editor allows.
		TestProjects.edt(() -> p.gateIntegerValueChanged(FaultTreePresenter$GateIntegerValues.M, "3"));
		assertEquals(3, te.getM());
		select(p, te.getInput(2));
		TestProjects.edt(p::delete);
		assertEquals(2, te.getNInputs());
		calc(p);
		assertFalse(ft(p).isValuesValid());
		String out = TestProjects.output();
		// The 3-out-of-2 gate must end as an evaluation error reported in the output, not as a
		// thrown exception.
		assertFalse(out.contains("exception occurred"), out);
	}

	/**
	 * Qualitative cut sets through a transfer-in prefix a '#' suffix once per event, and an edit of
	 * the top gate drops the cut sets found before.
	 */
	@Test
	void qualitativeCutSetsThroughTransferAndAfterEdit() throws Exception {
		FaultTreePresenter p = newTree();
		Presenter.project.setFTEvaluationType(model.faulttree.CFaultTree$FTEvaluationTypes.QUALITATIVE);
		CGateEvent te = ft(p).getTopEvent();
		addEvent(p, te, "A", QA, 0);
		CGateEvent g = addGate(p, te, FaultTreePresenter$GateTypeButtons.AND);
		sil(p, addEvent(p, g, "B", QB, 0), "SIL 1");
		// The suffix goes to B, the event just added, which is the current selection.
		TestProjects.edt(() -> p.treeBasicEventStringValueChanged(FaultTreePresenter$TreeBasicEventStringValues.TBE_SUFFIX, "s#"));
		CGateEvent or = addGate(p, g, FaultTreePresenter$GateTypeButtons.OR);
		addEvent(p, or, "C", QC, 0);
		addEvent(p, or, "D", QC, 0);
		select(p, g);
		// After the conversion, te's input 1 is the transfer gate that replaces g.
		TestProjects.edt(p::convertToSubtree);
		select(p, te.getInput(1));
		TestProjects.edt(() -> p.gateStringValueChanged(FaultTreePresenter$GateEventStringValues.TRANSFER_EXTENSION, "T"));
		TestProjects.edt(p::checkTreeToSIRF);
		String list = ft(p).getPiList().toSeparatedString(model.CNameValueUnitListEntry.getListEntryNameComparator(), ";");
		// B.T.s# shows the transfer extension T placed once between the event name and its own
		// suffix.
		assertTrue(list.contains("\nB.T.s# * C;") && list.contains("\nB.T.s# * D;"), list);

		addEvent(p, te, "E", QA, 0);
		// Any edit of the tree marks the earlier cut sets as unavailable.
		assertFalse(ft(p).isPIsAvailable());
	}

	/** A fault tree file whose graph has no node (no top gate) is not loaded. */
	@Test
	void treeWithoutTopGateIsNotLoaded() throws Exception {
		FaultTreePresenter p = newTree();
		TestProjects.edt(() -> p.save());
		String xml = java.nio.file.Files.readString(p.file.toPath());
		java.io.File broken = new java.io.File(p.file.getParentFile(), "Broken.ftl");
		// (?s) lets '.' match line breaks, and the greedy match removes everything from the first
		// <node to the last </node>.
		java.nio.file.Files.writeString(broken.toPath(), xml.replaceAll("(?s)<node.*</node>", ""));
		// Cleared so that the check below sees only the messages of this load.
		model.LoaderInfoString.clear();
		FaultTreePresenter b = new FaultTreePresenter(broken);
		assertFalse(b.fileReady);
		assertTrue(model.LoaderInfoString.getText().contains("has no nodes"), model.LoaderInfoString.getText());
	}
}
