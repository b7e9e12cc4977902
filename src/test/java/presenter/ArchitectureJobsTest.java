/*
 * Tests that drive the architecture editor through its presenter the way the view, context menu,
 * dialogs and menus do, then check the model, the undo stack and files saved and reopened. The
 * static helpers build each scene step by step. arch opens or reuses the shared project and
 * creates a model. add and draw switch the editor mode and click, while a dialog handler answers
 * any dialog the click opens. sourceToActor and controlWithOutputFunction combine these into
 * ready-made layouts. Most presenter calls go through TestProjects.edt, and dialog handlers are
 * registered before the action that shows the dialog.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import model.CGenericBasicEvent;
import model.architecture.CArchitecture;
import model.architecture.CNet$NetTypes;
import model.architecture.Input;
import model.architecture.Input$FailTypes;
import model.architecture.Output;
import model.faulttree.CFaultTree;

/** Architecture jobs as the architecture view, its context menu, panels and menus call them. */
class ArchitectureJobsTest {

	/**
	 * Creates a new architecture model named name and returns its presenter. The project stays in
	 * static state on Presenter, so later tests reuse the open project and only the first one
	 * creates "Arch".
	 */
	static ArchitecturePresenter arch(String name) throws Exception {
		TestProjects.start();
		if (Presenter.project == null) {
			TestProjects.newProject("Arch");
		}
		// The cast assumes newModel returns an ArchitecturePresenter for the ARCHITECTURE type.
		// Elsewhere the same call returns null when project symbols fail to load.
		return (ArchitecturePresenter) TestProjects.newModel(null, name, CreateModelDialog.modelTypes.ARCHITECTURE);
	}

	/**
	 * Builds a left-button event at (x, y) with the given click count and modifiers on the graphic
	 * component, then routes it by id to the matching presenter handler. Any id not listed is
	 * treated as a click.
	 */
	static void mouse(ArchitecturePresenter ap, int id, int x, int y, int clicks, int mods) throws Exception {
		MouseEvent e = new MouseEvent(ap.getGraphicComponent(), id, 0, mods, x, y, clicks, false, MouseEvent.BUTTON1);
		TestProjects.edt(() -> {
			switch (id) {
				case MouseEvent.MOUSE_PRESSED -> ap.mousePressed(e);
				case MouseEvent.MOUSE_DRAGGED -> ap.mouseDragged(e);
				case MouseEvent.MOUSE_RELEASED -> ap.mouseReleased(e);
				default -> ap.mouseClicked(e);
			}
		});
	}

	/**
	 * A single plain click: one click, no modifiers, delivered to mouseClicked.
	 */
	static void click(ArchitecturePresenter ap, Point p) throws Exception {
		mouse(ap, MouseEvent.MOUSE_CLICKED, p.x, p.y, 1, 0);
	}

	/** Add component mode, click, and answer the create dialog with type and name. */
	static ArchitecturePresenter$ArchCompPresenter add(ArchitecturePresenter ap, String type, String name, int x, int y)
			throws Exception {
		// The dialog handler is registered before the click that opens the create dialog, so it is
		// ready when the dialog appears.
		TestProjects.edt(() -> ap.setMode(ArchitecturePresenter$Modes.ADDCOMP));
		TestProjects.onDialog(d -> d instanceof CreateArchCompDialog, d -> {
			TestProjects.click(d, type);
			((CreateArchCompDialog) d).nameField.setText(name);
			((CreateArchCompDialog) d).createButton.doClick();
		});
		click(ap, new Point(x, y));
		// Returns the last component presenter, which relies on a new component being appended to
		// the end of compPresenters.
		return ap.compPresenters.get(ap.compPresenters.size() - 1);
	}

	/**
	 * The screen position of a pin or corner. draw clicks these to start or end a net exactly on a
	 * pin.
	 */
	static Point at(ArchitecturePresenter$NetNode n) {
		return new Point(n.posX, n.posY);
	}

	static ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part(ArchitecturePresenter$ArchCompPresenter c, int i) {
		return c.partPresenters.get(i);
	}

	/** Draw net mode: click the nodes one after another. */
	static void draw(ArchitecturePresenter ap, Point... nodes) throws Exception {
		// Draw mode turns each click into the next net node. The mode is reset to SELECT
		// afterwards so that later clicks select instead of drawing.
		TestProjects.edt(() -> ap.setMode(ArchitecturePresenter$Modes.DRAWNET));
		for (Point p : nodes) {
			click(ap, p);
		}
		TestProjects.edt(() -> ap.setMode(ArchitecturePresenter$Modes.SELECT));
	}

	/** Source "S" at (100,100) wired to actor "A" at (300,160) over one corner. */
	static ArchitecturePresenter sourceToActor(String name) throws Exception {
		ArchitecturePresenter ap = arch(name);
		ArchitecturePresenter$ArchCompPresenter s = add(ap, "Source (one output with one pin)", "S", 100, 100);
		ArchitecturePresenter$ArchCompPresenter a = add(ap, "Actor (one input)", "A", 300, 160);
		// Four clicks give two corners at x = 200 and three lines: pin to (200,120), (200,120) to
		// (200,180), and (200,180) to the actor's pin. The assertions on 3 lines and 2 corners
		// depend on this.
		draw(ap, at(part(s, 0).outPin), new Point(200, 120), new Point(200, 180), at(part(a, 0).inPin));
		return ap;
	}

	/**
	 * The first input of the component's model, which holds the net the input is wired to.
	 */
	static Input in(ArchitecturePresenter$ArchCompPresenter c) {
		return c.component.getInput(0);
	}

	@Test
	void addDrawMoveRotateEditSaveAndReopen() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Plant");
		ArchitecturePresenter$ArchCompPresenter s = ap.compPresenters.get(0), a = ap.compPresenters.get(1);
		assertEquals("S", s.component.getName());
		assertEquals(new Point(100, 100), new Point(s.originX, s.originY));
		assertEquals(1, ap.netPresenters.size());
		ArchitecturePresenter$ArchNetPresenter net = ap.netPresenters.get(0);
		assertEquals(3, net.lines.size());
		// Both ends refer to the same net object, which proves that drawing connected the output
		// and the input.
		assertSame(net.net, in(a).getInNet());
		assertSame(net.net, s.component.getOutput(0).getOutNet());
		// select the actor, move it by drag and by keys; the pin keeps its line
		click(ap, new Point(310, 170));
		assertSame(a, ap.selection.getSelectedComponent());
		mouse(ap, MouseEvent.MOUSE_PRESSED, 310, 170, 1, 0);
		mouse(ap, MouseEvent.MOUSE_DRAGGED, 330, 170, 1, 0);
		// The move comes from press to release, not from the drag step. The offset is (350−310,
		// 190−170) = (40, 20), so the origin moves from (300,160) to (340,180).
		mouse(ap, MouseEvent.MOUSE_RELEASED, 350, 190, 1, 0);
		assertEquals(new Point(340, 180), new Point(a.originX, a.originY));
		TestProjects.edt(() -> {
			ap.move(ProjectModelPresenter$Directions.RIGHT);
			ap.move(ProjectModelPresenter$Directions.RIGHT);
			ap.rotate(ArchitecturePresenter$Rotations.RIGHT);
			ap.flip(ArchitecturePresenter$Flips.VERTICAL);
		});
		// Starting from orientation 0, rotating right and then flipping vertically gives
		// orientation 6. Undoing only the flip below gives 7.
		assertEquals(6, a.orientation);
		// the input pin, left middle before, is bottom middle now
		assertEquals(new Point(a.left + 20, a.bottom), at(part(a, 0).inPin));
		// undo flip, redo it
		TestProjects.edt(ap::undo);
		assertEquals(7, a.orientation);
		TestProjects.edt(ap::redo);
		// The position after the two key moves and the redo. It is compared with the reopened
		// model below.
		Point where = new Point(a.originX, a.originY);
		// net, part and component properties
		TestProjects.edt(() -> {
			ap.selectNet(net);
			ap.setNetLabel("signal");
			ap.setNetType(ArchitecturePresenter$NetTypeButtons.CABLE);
			ap.selectComponentPart(part(s, 0));
			ap.compStringValueChanged(ArchitecturePresenter$CompStringValues.PARTNAME, "o");
			ap.setShowCompName(false);
			ap.setOutputLevel(ArchitecturePresenter$OutputLevelButtons.STRONG_HIGH);
			ap.selectComponentPart(part(a, 0));
			ap.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.NODANG);
			// A name containing "/" is rejected, so the component keeps the name "A".
			ap.compStringValueChanged(ArchitecturePresenter$CompStringValues.COMPNAME, "bad/name");
		});
		assertEquals("signal", net.net.getLabel());
		assertEquals(CNet$NetTypes.CABLE, net.net.getNetType());
		assertEquals("A", a.component.getName(), "invalid name refused");
		// typing a description: one undo step for the whole typing
		String lang = Presenter.getSelectedLanguageString();
		TestProjects.edt(() -> {
			ap.selectOnlyComponent(a);
			// Two chunks of typed text must form one undo step. A single undo therefore clears the
			// whole description.
			TestProjects.type(ap::setComponentDescription, "Shut", "off");
		});
		assertEquals("Shutoff", a.component.getDescription(lang));
		TestProjects.edt(ap::undo);
		assertEquals("", a.component.getDescription(lang));
		TestProjects.edt(ap::redo);
		assertTrue(ap.isChanged());
		TestProjects.edt(() -> assertTrue(ap.save()));
		// Reopening loads the project from disk, so each check on again compares what was saved
		// and read back with what was set before.
		TestProjects.reopen();
		ArchitecturePresenter again = (ArchitecturePresenter) Presenter
				.getPresenter(Presenter.getProject().getGlobalPackage().getModel("Plant"));
		ArchitecturePresenter$ArchCompPresenter s2 = again.compPresenters.get(0), a2 = again.compPresenters.get(1);
		assertEquals(new Point(100, 100), new Point(s2.originX, s2.originY));
		assertEquals(where, new Point(a2.originX, a2.originY));
		assertEquals(6, a2.orientation);
		assertEquals("o", part(s2, 0).part.getPartName());
		assertFalse(part(s2, 0).showCompName);
		ArchitecturePresenter$ArchNetPresenter net2 = again.netPresenters.get(0);
		assertEquals("signal", net2.net.getLabel());
		assertEquals(3, net2.lines.size());
		assertEquals(2, net2.corners.size());
		// After the rotation and flip, exactly one line still ends at the actor's input pin.
		assertEquals(1, net2.getLinesOf(part(a2, 0).inPin).size());
		assertEquals(Input$FailTypes.NO_DANG, in(a2).getFailType());
		assertEquals("Shutoff", a2.component.getDescription(lang));
	}

	@Test
	void splitLineJoinsThirdPinAndUndoRestores() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Split");
		ArchitecturePresenter$ArchCompPresenter b = add(ap, "Actor (one input)", "B", 300, 260);
		ArchitecturePresenter$ArchNetPresenter net = ap.netPresenters.get(0);
		// (200,150) lies on the vertical line between the corners
		draw(ap, new Point(200, 150), at(part(b, 0).inPin));
		assertEquals(1, ap.netPresenters.size());
		assertEquals(3, net.corners.size());
		assertEquals(5, net.lines.size());
		assertTrue(net.findCornerAt(new Point(200, 150)).locked, "junction");
		assertSame(net.net, in(b).getInNet());
		// One undo removes both the split and the line to B, so the model is back to 2 corners and
		// 3 lines and B is unconnected.
		TestProjects.edt(ap::undo);
		assertEquals(2, net.corners.size());
		assertEquals(3, net.lines.size());
		assertNull(in(b).getInNet());
		// a line that would close a loop in the net is refused
		draw(ap, new Point(200, 120), new Point(200, 180));
		assertEquals(3, net.lines.size());
		// The refused line added no undo step, so redo still brings back the branch to B.
		TestProjects.edt(ap::redo);
		assertSame(net.net, in(b).getInNet());
		// a line ended by a double click on empty space is one undo step of its own
		TestProjects.edt(() -> ap.setMode(ArchitecturePresenter$Modes.DRAWNET));
		click(ap, new Point(200, 120));
		// A double click on empty space ends the line that starts at corner (200,120). This adds
		// one line (5 to 6), and undo removes only that line.
		mouse(ap, MouseEvent.MOUSE_CLICKED, 100, 300, 2, 0);
		assertEquals(6, net.lines.size());
		TestProjects.edt(ap::undo);
		assertEquals(5, net.lines.size());
		assertSame(net.net, in(b).getInNet());
	}

	/** Right click: the part under the mouse is selected and the context menu shows. */
	static JPopupMenu popup(ArchitecturePresenter ap, JPopupMenu m, int x, int y) throws Exception {
		// The event is marked as a popup trigger with button 3, as a right press. The asserted
		// visibility shows the menu was opened for the part under (x, y).
		TestProjects.edt(() -> ap.maybeShowComponentContextMenu(
				new MouseEvent(ap.getGraphicComponent(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, true, MouseEvent.BUTTON3)));
		assertTrue(m.isVisible());
		return m;
	}

	@Test
	void contextMenuPartsRotateAddMoveDelete() throws Exception {
		ArchitecturePresenter ap = arch("Ctx");
		// The Control type starts with one input. The checks below rely on that part being the
		// only input and the first part.
		ArchitecturePresenter$ArchCompPresenter c = add(ap, "Control (at least one input, at least one output)", "C", 100, 100);
		ArchitecturePresenter$ArchCompContextPopupMenu m = TestProjects.find((Container) ap.getGraphicComponent(),
				ArchitecturePresenter$ArchCompContextPopupMenu.class);
		JPopupMenu menu = popup(ap, m, 110, 110);
		// Removing the only input is refused, so Delete is disabled. Move-before is disabled
		// because the selected part is the first part.
		assertFalse(m.deleteItem.isEnabled(), "last input");
		assertFalse(m.moveBeforeItem.isEnabled());
		assertTrue(m.moveAfterItem.isEnabled());
		TestProjects.edt(() -> {
			TestProjects.click(menu, "Add input after selected part");
			TestProjects.click(menu, "Add contact after selected part");
		});
		List<String> names = new ArrayList<>();
		c.partPresenters.forEach(p -> names.add(p.part.getPartName()));
		// The new input "in" follows "i1", and the new contact "out" follows it, giving five parts
		// in this order.
		assertEquals(List.of("i1", "in", "out", "logic", "o1"), names);
		assertEquals(5, c.component.getNparts());
		// (150,110) hits a different part from (110,110), and deleting that part is allowed.
		popup(ap, m, 150, 110);
		assertTrue(m.deleteItem.isEnabled(), "second output");
		TestProjects.edt(() -> TestProjects.click(menu, "Move selected part before previous part"));
		// After moving the selected part before the previous one, "out" sits at index 1.
		assertEquals("out", part(c, 1).part.getPartName());
		popup(ap, m, 150, 110);
		TestProjects.edt(() -> {
			TestProjects.click(menu, "Delete selected part");
			TestProjects.click(menu, "Rotate component left");
			// The menu is hidden by hand because clicking items programmatically leaves it open.
			menu.setVisible(false);
		});
		// Deleting "out" moves "in" back to index 1 and leaves 4 parts. Rotating left from 0 gives
		// orientation 4.
		assertEquals("in", part(c, 1).part.getPartName());
		assertEquals(4, c.component.getNparts());
		assertEquals(4, c.orientation);
		TestProjects.edt(() -> {
			// Two undos reverse the rotation and the deletion, restoring 5 parts and orientation
			// 0.
			ap.undo();
			ap.undo();
		});
		assertEquals(5, c.component.getNparts());
		assertEquals(0, c.orientation);
		// a logic part can't be added
		TestProjects.edt(() -> ap.createAndAddComponentPart(ArchitectureSymbol$SymbolTypes.LOGIC, true));
		assertEquals(5, c.partPresenters.size());
	}

	@Test
	void deleteCutCopyPasteAndUndo() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Edit");
		ArchitecturePresenter$ArchCompPresenter s = ap.compPresenters.get(0), a = ap.compPresenters.get(1);
		ArchitecturePresenter$ArchNetPresenter net = ap.netPresenters.get(0);
		// a free corner: its two lines become one
		click(ap, new Point(200, 120));
		TestProjects.edt(ap::delete);
		assertEquals(2, net.lines.size());
		TestProjects.edt(ap::undo);
		assertEquals(3, net.lines.size());
		// the middle line: the net splits in two
		click(ap, new Point(200, 150));
		assertNotNull(ap.selection.line);
		TestProjects.edt(ap::delete);
		// Without the middle line the output and input belong to two separate nets.
		assertEquals(2, ap.netPresenters.size());
		assertFalse(s.component.getOutput(0).getOutNet() == in(a).getInNet());
		TestProjects.edt(ap::undo);
		assertEquals(1, ap.netPresenters.size());
		assertSame(s.component.getOutput(0).getOutNet(), in(a).getInNet());
		// ctrl-delete on a part deletes its component; its pin becomes a corner
		TestProjects.edt(() -> {
			ap.selectComponentPart(part(a, 0));
			// Ctrl-delete on a part removes its whole component. The pin's end of the net stays as
			// a new corner, so 2 corners become 3.
			ap.ctrlDelete();
		});
		assertEquals(1, ap.compPresenters.size());
		assertEquals(3, net.corners.size());
		TestProjects.edt(ap::undo);
		assertEquals(2, ap.compPresenters.size());
		// copy and paste twice, then cut
		TestProjects.edt(() -> {
			ap.selectOnlyComponent(s);
			ap.copy();
			// Each paste places the copy at the next click, here (100,300) and then (200,300). Two
			// pasted copies plus S and A make 4 components.
			ap.paste();
		});
		click(ap, new Point(100, 300));
		TestProjects.edt(ap::paste);
		click(ap, new Point(200, 300));
		assertEquals(4, ap.compPresenters.size());
		assertEquals(new Point(200, 300), new Point(ap.compPresenters.get(3).originX, ap.compPresenters.get(3).originY));
		TestProjects.edt(() -> {
			ap.selectOnlyComponent(a);
			// Cut removes the original A presenter. The paste afterwards adds a new presenter
			// whose component is still named "A".
			ap.cut();
		});
		assertEquals(3, ap.compPresenters.size());
		assertFalse(ap.compPresenters.contains(a));
		TestProjects.edt(ap::paste);
		click(ap, new Point(300, 300));
		assertEquals("A", ap.compPresenters.get(3).component.getName());
		// nothing selected
		TestProjects.edt(() -> {
			// With the selection cleared, cut returns an empty string and delete changes nothing,
			// so the count stays at 4.
			ap.selection = null;
			assertEquals("", ap.cut());
			ap.delete();
		});
		assertEquals(4, ap.compPresenters.size());
	}

	/**
	 * Adds a control C with a second input, whose new output fails by "i1 AND in" (set in the
	 * fail function dialog), and the actors A1 and A2; the output is left selected.
	 */
	static ArchitecturePresenter$ArchCompPresenter controlWithOutputFunction(ArchitecturePresenter ap) throws Exception {
		// With the control at (100,100) and the actors at x = 300, the later net drawings in
		// convertWithOneExtractionOption can reach their pins.
		ArchitecturePresenter$ArchCompPresenter c = add(ap, "Control (at least one input, at least one output)", "C", 100, 100);
		add(ap, "Actor (one input)", "A1", 300, 100);
		add(ap, "Actor (one input)", "A2", 300, 200);
		TestProjects.edt(() -> {
			ap.selectComponentPart(part(c, 0));
			// Adds an input after part 0, which moves the output to index 3. Later code reads
			// part(c, 3) as that Output.
			ap.createAndAddComponentPart(ArchitectureSymbol$SymbolTypes.INPUT, true);
			ap.selectComponentPart(part(c, 3));
			ArchFailureFunctionDialog d = new ArchFailureFunctionDialog(Presenter.mainWindow, ap, (Output) part(c, 3).part);
			// The fail function is entered in postfix order: both operands first, then the
			// operator, giving "i1 AND in".
			TestProjects.click(d, "i1");
			TestProjects.click(d, "in");
			TestProjects.click(d, "AND");
			TestProjects.click(d, "OK");
		});
		return c;
	}

	@Test
	void failureFunctionDialogsAndHelp() throws Exception {
		ArchitecturePresenter ap = arch("Func");
		Output o = (Output) part(controlWithOutputFunction(ap), 3).part;
		// Without an output argument the dialog edits the architecture's actors function instead
		// of an output's function.
		ArchFailureFunctionDialog h = new ArchFailureFunctionDialog(Presenter.mainWindow, ap);
		TestProjects.edt(() -> TestProjects.click(h, "Help"));
		JEditorPane page = TestProjects.find(h.helpFrame.getContentPane(), JEditorPane.class);
		// The help page text may appear later, so this polls every 100 ms for at most 50 rounds
		// (about 5 s) until it contains "postfix".
		for (int i = 0; i < 50 && !page.getText().contains("postfix"); i++) {
			Thread.sleep(100);
		}
		assertTrue(page.getText().contains("postfix"), "help page shown");
		TestProjects.edt(() -> {
			TestProjects.click(h, "A1");
			TestProjects.click(h, "A2");
			// In postfix order, NOT applies to the last operand, A2. OR then joins A1 with
			// NOT(A2), which gives "(A1 OR NOT(A2))".
			TestProjects.click(h, "NOT");
			TestProjects.click(h, "OR");
			TestProjects.click(h, "OK");
			// Pressing OK disposes the help frame as well, so it is no longer displayable.
			assertFalse(h.helpFrame.isDisplayable(), "help closed with the dialog");
		});
		assertEquals("i1 AND in", o.getFailFunctionString());
		assertEquals("(A1 OR NOT(A2))", ap.getActorsFailureFunctionString());
		// The two functions were set as separate undo steps. The first undo clears the actors
		// function and the second clears the output function.
		TestProjects.edt(ap::undo);
		assertNull(ap.getActorsFailureFunctionString());
		TestProjects.edt(ap::undo);
		assertNull(o.getFailFunctionString());
	}

	/** Library - New Generic Basic Event, then assigned to the component's first part (on the EDT). */
	static void newGbeOnFirstPart(ArchitecturePresenter ap, ArchitecturePresenter$ArchCompPresenter c, String name) {
		// Creates the event through the global library presenter, then makes the architecture
		// active again before choosing the event by name for the part.
		CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, Presenter.globalLibraryPresenter);
		d.nameField.setText(name);
		d.createButton.doClick();
		Presenter.setActivePresenter(ap);
		ap.selectComponentPart(part(c, 0));
		ap.gbeNameComboBoxStateChanged(name);
	}

	/** The architecture fails when actor A1 or actor A2 fails (on the EDT). */
	static void actorsFailureFunctionA1OrA2(ArchitecturePresenter ap) {
		// Postfix entry A1 A2 OR. Unlike the entry in failureFunctionDialogsAndHelp, no NOT is
		// added, so the function is "(A1 OR A2)".
		ArchFailureFunctionDialog h = new ArchFailureFunctionDialog(Presenter.mainWindow, ap);
		TestProjects.click(h, "A1");
		TestProjects.click(h, "A2");
		TestProjects.click(h, "OR");
		TestProjects.click(h, "OK");
	}

	@Test
	void deriveFaultTreesFromTwoComponents() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Drive");
		LibraryPresenter lib = Presenter.globalLibraryPresenter;
		TestProjects.edt(() -> {
			// The generic basic event is attached to the source's output part. The derived tree
			// must then reference it.
			newGbeOnFirstPart(ap, ap.compPresenters.get(0), "SensorFails");
			// menu Edit - Convert to Fault Tree; the menu item stays disabled without licence
			ap.convertToFaultTree();
		});
		CGenericBasicEvent gbe = lib.library.getGenericBasicEvent("SensorFails");
		// The derived tree is stored as "<architecture>_FT" in the global package, with the
		// actor's name as its top event.
		CFaultTree ft = (CFaultTree) Presenter.getProject().getGlobalPackage().getModel("Drive_FT");
		assertNotNull(ft);
		assertTrue(ft.hasReferenceTo(gbe));
		assertEquals("A", ft.getTopEvent().getName());
		assertNotNull(Presenter.getPresenter(ft));
		// error paths: an input without net, and no actor at all
		CArchitecture model = (CArchitecture) ap.getMember();
		TestProjects.edt(() -> Presenter.setActivePresenter(ap));
		// B has an input with no net. Conversion then returns null rather than a partial result.
		ArchitecturePresenter$ArchCompPresenter b = add(ap, "Actor (one input)", "B", 300, 300);
		assertNull(model.convertToFaultTrees(false, false));
		TestProjects.edt(() -> {
			ap.selectOnlyComponent(b);
			ap.delete();
			// After B is deleted, index 1 is actor A again. Deleting it leaves no actor, which
			// also makes conversion return null.
			ap.selectOnlyComponent(ap.compPresenters.get(1));
			ap.delete();
		});
		assertNull(model.convertToFaultTrees(false, false));
		// Library - New Generic Basic Event with the architecture active, undone and redone
		TestProjects.edt(() -> {
			// With the architecture as owner, creating the event goes onto the architecture's undo
			// stack, so ap.undo removes it and ap.redo brings it back.
			CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, ap);
			d.nameField.setText("Spare");
			d.createButton.doClick();
			ap.undo();
		});
		assertNull(lib.library.getGenericBasicEvent("Spare"));
		TestProjects.edt(ap::redo);
		assertNotNull(lib.library.getGenericBasicEvent("Spare"));
	}

	/** Only the option for identical branches set: the control output used by both actors is split out. */
	@Test
	void convertWithOneExtractionOption() throws Exception {
		ArchitecturePresenter ap = arch("Shared");
		controlWithOutputFunction(ap);
		for (String s : new String[] {"S1", "S2"}) {
			// S1 is placed at y = 300 and S2 at y = 400. Each gets its own event, so both branches
			// of the tree have a leaf.
			ArchitecturePresenter$ArchCompPresenter c = add(ap, "Source (one output with one pin)", s, 100, s.equals("S1") ? 300 : 400);
			TestProjects.edt(() -> newGbeOnFirstPart(ap, c, s + "Fails"));
		}
		// Wires S1's pin at (140,320) around to C's input at (100,120), and S2's pin at (140,420)
		// to C's second input at (100,160).
		draw(ap, new Point(140, 320), new Point(150, 320), new Point(150, 250), new Point(60, 250), new Point(60, 120),
				new Point(100, 120));
		draw(ap, new Point(140, 420), new Point(40, 420), new Point(40, 160), new Point(100, 160));
		// C's output at (220,120) feeds A1. The next drawing branches from (240,120) on that line
		// to A2, so both actors share the same control output.
		draw(ap, new Point(220, 120), new Point(260, 120), new Point(300, 120));
		draw(ap, new Point(240, 120), new Point(240, 220), new Point(300, 220));
		try {
			TestProjects.edt(() -> {
				actorsFailureFunctionA1OrA2(ap);
				// Splitting below the actors is switched off for this conversion only. The finally
				// block restores it, because the setting is static and would otherwise leak into
				// later tests.
				Presenter.setSplitToSubtreesBelowActors(false);
				ap.convertToFaultTree();
			});
		} finally {
			Presenter.setSplitToSubtreesBelowActors(true);
		}
		assertNotNull(Presenter.getProject().getGlobalPackage().getModel("Shared_FT"));
		// Only the output shared by both actors becomes a subtree of its own, "_FT-C_o1". No
		// subtree is made per actor input.
		assertNotNull(Presenter.getProject().getGlobalPackage().getModel("Shared_FT-C_o1"));
		assertNull(Presenter.getProject().getGlobalPackage().getModel("Shared_FT-A1_in"));
	}

	@Test
	void brokenSymbolReferencesAndMissingProjectSymbols() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Broken");
		TestProjects.edt(() -> assertTrue(ap.save()));
		File f = new File(Presenter.getProjectDirectory(), "Broken.arch");
		// Removes the first saved symbol reference whose text is "Source". On reload the part
		// falls back to the default symbol, while its position and net are kept.
		Files.writeString(f.toPath(), Files.readString(f.toPath()).replaceFirst("<arch:symbolref[^>]*>Source</arch:symbolref>", ""));
		TestProjects.edt(() -> assertTrue(ap.reload()));
		ArchitecturePresenter$ArchCompPresenter s = ap.compPresenters.get(0);
		assertEquals("Source", part(s, 0).symbol.getName(), "default symbol");
		assertEquals(new Point(100, 100), new Point(s.originX, s.originY));
		assertSame(ap.netPresenters.get(0).net, s.component.getOutput(0).getOutNet());
		// a project symbol file that can't be read: no new architecture
		File sym = new File(Presenter.getProjectDirectory(), "standard_symbols.sym");
		String good = Files.readString(sym.toPath());
		// An unparsable symbol file makes loading fail. Creating an architecture is then refused
		// and returns null.
		Files.writeString(sym.toPath(), "<bad");
		try {
			assertFalse(ArchitecturePresenter.loadProjectSymbols());
			assertNull(TestProjects.newModel(null, "NoSymbols", CreateModelDialog.modelTypes.ARCHITECTURE));
		} finally {
			// The good file is restored and reloaded in finally so that later tests still have
			// project symbols.
			Files.writeString(sym.toPath(), good);
			assertTrue(ArchitecturePresenter.loadProjectSymbols());
		}
	}

	@Test
	void undoRedoFirstLineOfNewNet() throws Exception {
		ArchitecturePresenter ap = arch("NewNet");
		ArchitecturePresenter$ArchCompPresenter s = add(ap, "Source (one output with one pin)", "S", 100, 100);
		ArchitecturePresenter$ArchCompPresenter a = add(ap, "Actor (one input)", "A", 300, 160);
		// A single line straight from pin to pin creates a brand new net. Undo has to remove the
		// whole net, not just the line.
		draw(ap, at(part(s, 0).outPin), at(part(a, 0).inPin));
		assertEquals(1, ap.netPresenters.size());
		TestProjects.edt(ap::undo);
		assertEquals(0, ap.netPresenters.size());
		assertNull(in(a).getInNet());
		TestProjects.edt(ap::redo);
		assertEquals(1, ap.netPresenters.size());
		assertSame(ap.netPresenters.get(0).net, in(a).getInNet());
	}

	@Test
	void labelledNetWithoutLinesIsDrawn() throws Exception {
		ArchitecturePresenter ap = sourceToActor("Bare");
		TestProjects.edt(() -> {
			ap.selectNet(ap.netPresenters.get(0));
			ap.setNetLabel("signal");
			assertTrue(ap.save());
		});
		File f = new File(Presenter.getProjectDirectory(), "Bare.arch");
		// Empties the saved net visuals, so after reload the net keeps its label but has no lines.
		// The draw call afterwards must still paint it without failing.
		Files.writeString(f.toPath(), Files.readString(f.toPath()).replaceFirst("(?s)<arch:netVisPr>.*</arch:netVisPr>", "<arch:netVisPr />"));
		TestProjects.edt(() -> assertTrue(ap.reload()));
		assertTrue(ap.netPresenters.get(0).lines.isEmpty());
		TestProjects.edt(() -> ap.draw(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics()));
	}

	/** The next dialog with the title is closed by its window's close button. */
	static void closeDialog(String title) {
		// Closing the window answers neither yes nor no. The tests below expect this to cancel the
		// action the dialog asks about.
		TestProjects.onDialog(d -> title.equals(d.getTitle()),
				d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void closedConfirmDialogsKeepFailFunctions() throws Exception {
		ArchitecturePresenter ap = arch("Keep");
		ArchitecturePresenter$ArchCompPresenter c = controlWithOutputFunction(ap);
		ArchitecturePresenter$ArchCompPresenter a1 = ap.compPresenters.get(1);
		Output o = (Output) part(c, 3).part;
		TestProjects.edt(() -> {
			ap.setMode(ArchitecturePresenter$Modes.SELECT);
			actorsFailureFunctionA1OrA2(ap);
		});
		// The handler is registered before the delete that shows the confirmation.
		closeDialog("Confirm deletion of output functions.");
		TestProjects.edt(() -> {
			ap.selectComponentPart(part(c, 0));
			// Deleting input i1, which the output function uses, is cancelled by the closed
			// dialog. The function and both inputs remain.
			ap.delete();
		});
		assertEquals("i1 AND in", o.getFailFunctionString());
		assertEquals(2, c.component.getNinputs());
		closeDialog("Confirm deletion of architecture's fail function.");
		TestProjects.edt(() -> {
			ap.selectOnlyComponent(a1);
			// A1 is used by the actors function. The closed confirmation cancels the delete, so A1
			// and the function stay.
			ap.delete();
		});
		assertEquals("(A1 OR A2)", ap.getActorsFailureFunctionString());
		assertTrue(ap.compPresenters.contains(a1));
	}

	@Test
	void pastedComponentKeepsInputFailType() throws Exception {
		ArchitecturePresenter ap = arch("FailType");
		ArchitecturePresenter$ArchCompPresenter a = add(ap, "Actor (one input)", "A", 100, 100);
		TestProjects.edt(() -> {
			ap.selectComponentPart(part(a, 0));
			ap.setInputFailType(ArchitecturePresenter$InputFailTypeButtons.NODANG);
			ap.selectOnlyComponent(a);
			ap.copy();
			// The paste lands at the next click, (300,100). The copy must keep the NO_DANG fail
			// type of the original input.
			ap.paste();
		});
		click(ap, new Point(300, 100));
		assertEquals(Input$FailTypes.NO_DANG, in(ap.compPresenters.get(1)).getFailType());
	}
}
