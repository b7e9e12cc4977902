/*
 * Drives the architecture symbol editor through the same presenter calls its frame makes, then
 * checks the symbol's draw items, a component that uses the symbol, and the symbol file on disk.
 * The helpers act for the user: answer queues a reply for the next input dialog with a given
 * title, drag plays a press, a drag and a release in a chosen mode, and status reads the frame's
 * status line. Each test builds its own project through ArchitectureJobsTest and TestProjects.
 * Editor actions run on the event dispatch thread via TestProjects.edt, and the results are
 * checked afterwards on the test thread.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import view.ArchSymbolEditorFrame;

/** Symbol editor jobs as the editor frame's menus, toolbar, panels and mouse handlers call them. */
class ArchitectureSymbolJobsTest {

	/**
	 * One left-button single click, reused for presses, releases and clicks; its own coordinates
	 * are 0,0, so only the point passed with it varies.
	 */
	static final MouseEvent CLICK = new MouseEvent(ArchSymbolFilePresenter.editorFrame, MouseEvent.MOUSE_CLICKED, 0, 0,
			0, 0, 1, false, MouseEvent.BUTTON1);

	/** The next input dialog with the title gets the text and OK. */
	static void answer(String title, String text) {
		// The handler is registered before the job runs, so the dialog the job opens is filled in
		// and confirmed; it matches the exact title.
		TestProjects.onDialog(d -> title.equals(d.getTitle()), d -> {
			TestProjects.find(d, JTextField.class).setText(text);
			TestProjects.click(d, "OK");
		});
	}

	static String status() {
		return label(ArchSymbolFilePresenter.editorFrame.getContentPane()).getText();
	}

	/**
	 * Depth-first search for the JLabel named statusLine, returning null if there is none; a
	 * container that holds the label is searched twice, once for the test and once for the result.
	 */
	static JLabel label(java.awt.Container c) {
		for (java.awt.Component x : c.getComponents()) {
			if (x instanceof JLabel && "statusLine".equals(x.getName())) return (JLabel) x;
			if (x instanceof java.awt.Container && label((java.awt.Container) x) != null) return label((java.awt.Container) x);
		}
		return null;
	}

	/**
	 * The mode is set first because it decides what the press, drag and release do; the end point
	 * of the drag is also the release point.
	 */
	static void drag(ArchitectureSymbol s, ArchitectureSymbol$Modes mode, Point from, Point to) {
		s.setMode(mode);
		s.editorMousePressed(CLICK, from);
		s.editorMouseDragged(to);
		s.editorMouseReleased(CLICK, to);
	}

	/**
	 * Last entry of drawItems; the checks read the most recently added item this way.
	 */
	static ArchitectureSymbol$ArchSymDrawItem last(ArchitectureSymbol s) {
		return (ArchitectureSymbol$ArchSymDrawItem) s.drawItems.get(s.drawItems.size() - 1);
	}

	@Test
	void drawEditItemsSaveReloadAndClose() throws Exception {
		// A control component whose part uses the Logic symbol, so a later change to that symbol's
		// width shows on it.
		ArchitecturePresenter ap = ArchitectureJobsTest.arch("SymUse");
		ArchitecturePresenter$ArchCompPresenter c = ArchitectureJobsTest.add(ap,
				"Control (at least one input, at least one output)", "C", 100, 100);
		ArchSymbolFilePresenter fp = ArchitecturePresenter.getProjectSymbolFile();
		ArchitectureSymbol s = fp.findSymbol("Logic", ArchitectureSymbol$SymbolTypes.LOGIC);
		// Counted before editing, so every index and count below is relative to what the default
		// Logic symbol already holds.
		int items = s.drawItems.size();
		TestProjects.edt(() -> {
			ArchSymbolFilePresenter.showDefaultSymbolEditor();
			fp.setActiveSymbol("Logic");
			// The assertions below expect this drag to give a rectangle at (50,50) with width 20
			// and height 30, and the next drag an ellipse centred at (20,20).
			drag(s, ArchitectureSymbol$Modes.ADDRECT, new Point(50, 50), new Point(71, 79));
			drag(s, ArchitectureSymbol$Modes.ADDELLIPSE, new Point(10, 10), new Point(30, 30));
			// Three clicks give three polyline points, and Escape ends the line; it is checked
			// below to hold exactly 3.
			s.setMode(ArchitectureSymbol$Modes.ADDLINE);
			s.editorMouseClicked(CLICK, new Point(0, 0));
			s.editorMouseClicked(CLICK, new Point(10, 0));
			s.editorMouseClicked(CLICK, new Point(10, 10));
			s.escapeButtonPressed();
			// One click places a text item, and the setters after it act on that item. The size is
			// set to 12 and then to 3, and the item is expected to keep 12.
			s.setMode(ArchitectureSymbol$Modes.ADDTEXT);
			s.editorMouseClicked(CLICK, new Point(5, 30));
			s.setText("Hi");
			s.setTextSize(12f);
			s.setTextSize(3f);
			s.setTextAlign(GraphDraw.TextAlign.RIGHT);
			s.setTextVertical(true);
			s.setFillColor(Color.RED);
		});
		assertTrue(ArchSymbolFilePresenter.editorFrame.isVisible());
		// Four new items, in this order: rectangle, ellipse, polyline, text.
		assertEquals(items + 4, s.drawItems.size());
		ArchitectureSymbol$Text text = (ArchitectureSymbol$Text) last(s);
		assertEquals("Hi", text.text);
		assertEquals(12f, text.fontSize);
		assertSame(GraphDraw.TextAlign.RIGHT, text.align);
		assertTrue(text.vertical);
		assertEquals(Color.RED, text.color);
		ArchitectureSymbol$Polyline line = (ArchitectureSymbol$Polyline) s.drawItems.get(items + 2);
		assertEquals(3, line.points.size());
		ArchitectureSymbol$Rect rect = (ArchitectureSymbol$Rect) s.drawItems.get(items);
		assertEquals(new Point(50, 50), new Point(rect.left, rect.top));
		assertEquals(20, rect.width);
		assertEquals(30, rect.height);
		ArchitectureSymbol$Ellipse ellipse = (ArchitectureSymbol$Ellipse) s.drawItems.get(items + 1);
		assertEquals(new Point(20, 20), new Point(ellipse.centerX, ellipse.centerY), "centred in the dragged box");
		// select the rect, then colours, stroke, stacking order, nudges, clipboard
		TestProjects.edt(() -> {
			// (60,60) lies inside the rectangle, which spans 50 to 70 across and 50 to 80 down, so
			// this click selects it.
			s.setMode(ArchitectureSymbol$Modes.SELECT);
			s.editorMouseClicked(CLICK, new Point(60, 60));
			s.setFillColor(Color.GREEN);
			s.setStrokeColor(Color.BLUE);
			s.setStrokeWidth(2f);
			// Raising the rectangle one level swaps it with the ellipse after it, leaving it at
			// items + 1 as asserted below; it is clicked again before the moves.
			s.oneLevelHigher();
			s.editorMouseClicked(CLICK, new Point(60, 60));
			s.moveGrid(ProjectModelPresenter$Directions.RIGHT);
			s.moveOne(ProjectModelPresenter$Directions.DOWN);
			s.copy();
			s.paste();
		});
		assertEquals(Color.GREEN, rect.fillColor);
		assertEquals(Color.BLUE, rect.strokeColor);
		assertEquals(2f, rect.strokeWidth);
		assertSame(rect, s.drawItems.get(items + 1));
		// Moving one grid step right and one pixel down takes (50,50) to (55,51), so the grid step
		// used here is 5.
		assertEquals(new Point(55, 51), new Point(rect.left, rect.top));
		assertEquals(items + 5, s.drawItems.size());
		// the pasted copy lies on top of the rect: it is found first
		TestProjects.edt(() -> {
			s.editorMouseClicked(CLICK, new Point(60, 60));
			// Cutting the pasted copy and deleting the ellipse at (20,20) takes the count from
			// items + 5 back to items + 3, and leaves the rectangle first again.
			s.cut();
			s.editorMouseClicked(CLICK, new Point(20, 20));
			s.delete();
		});
		assertEquals(items + 3, s.drawItems.size());
		assertSame(rect, s.drawItems.get(items));
		// a wider logic symbol widens every component that uses it
		int width = c.right - c.left;
		TestProjects.edt(() -> s.setSymWidth(60));
		assertEquals(width + 20, c.right - c.left);
		assertTrue(s.modified);
		// Both handlers are registered before save, so each of the two mirror questions it may ask
		// is answered No.
		TestProjects.onDialog(d -> "Mirror symbol library?".equals(d.getTitle()), d -> TestProjects.click(d, "No"));
		TestProjects.onDialog(d -> d.getTitle().startsWith("Mirror this"), d -> TestProjects.click(d, "No"));
		TestProjects.edt(() -> assertTrue(fp.save()));
		assertFalse(s.modified);
		// A new presenter reads the file, so these checks see what was written to disk rather than
		// the objects in memory.
		File file = new File(Presenter.getProjectDirectory(), "standard_symbols.sym");
		ArchitectureSymbol read = new ArchSymbolFilePresenter(file).findSymbol("Logic", ArchitectureSymbol$SymbolTypes.LOGIC);
		assertEquals(60, read.width);
		assertEquals(items + 3, read.drawItems.size());
		ArchitectureSymbol$Text t2 = (ArchitectureSymbol$Text) read.drawItems.get(items + 2);
		assertEquals("Hi", t2.text);
		assertSame(GraphDraw.TextAlign.RIGHT, t2.align);
		assertEquals(Color.RED, t2.color);
		// a rubber band selects the rect; it stays selected through both changes of the drawing
		// order, and each marks the symbol modified
		TestProjects.edt(() -> drag(s, ArchitectureSymbol$Modes.SELECT, new Point(45, 45), new Point(90, 90)));
		TestProjects.edt(s::oneLevelHigher);
		assertSame(rect, s.drawItems.get(items + 1));
		assertTrue(s.modified);
		TestProjects.edt(s::oneLevelLower);
		assertSame(rect, s.drawItems.get(items));
		// close with unsaved changes asks; "No" discards and hides the editor
		TestProjects.edt(() -> s.setSymHeight(50));
		// Preset reply for the unsaved-changes question; No closes without writing, so the file
		// still holds height 40.
		TestProjects.saveAnswer = "No";
		TestProjects.edt(fp::close);
		assertFalse(ArchSymbolFilePresenter.editorFrame.isVisible());
		assertEquals(40, new ArchSymbolFilePresenter(file).findSymbol("Logic", ArchitectureSymbol$SymbolTypes.LOGIC).height);
	}

	@Test
	void newDuplicateRenameSymbolsAndSymbolFiles() throws Exception {
		ArchitecturePresenter ap = ArchitectureJobsTest.arch("SymFiles");
		ArchSymbolFilePresenter fp = ArchitecturePresenter.getProjectSymbolFile();
		// The reply is queued before the job that opens the dialog.
		answer("Create symbol.", "Gate");
		TestProjects.edt(() -> {
			ArchSymbolFilePresenter.showDefaultSymbolEditor();
			fp.createNewSymbol(ArchitectureSymbol$SymbolTypes.LOGIC);
		});
		ArchitectureSymbol gate = fp.findSymbol("Gate", ArchitectureSymbol$SymbolTypes.LOGIC);
		assertEquals("Gate", gate.getName());
		assertEquals(3, gate.drawItems.size(), "default placeholder texts");
		// The same name is refused, and the refusal is shown in the status line.
		answer("Duplicate symbol.", "Gate");
		TestProjects.edt(fp::duplicateSymbol);
		assertEquals("Error: Name must be different.", status());
		answer("Duplicate symbol.", "Gate2");
		TestProjects.edt(fp::duplicateSymbol);
		ArchitectureSymbol copy = fp.findSymbol("Gate2", ArchitectureSymbol$SymbolTypes.LOGIC);
		assertEquals("Gate2", copy.getName());
		assertEquals(3, copy.drawItems.size());
		// Logic is already taken, so the rename leaves the name unchanged.
		answer("Rename symbol.", "Logic");
		TestProjects.edt(fp::renameSymbol);
		assertEquals("Gate2", copy.getName(), "name in use");
		answer("Rename symbol.", "Gate3");
		TestProjects.edt(fp::renameSymbol);
		assertEquals("Gate3", copy.getName());
		// the part's symbol can be switched to the new one, and back with undo
		ArchitecturePresenter$ArchCompPresenter c = ArchitectureJobsTest.add(ap,
				"Control (at least one input, at least one output)", "C", 100, 100);
		TestProjects.edt(() -> {
			// Part 1 of the control component is the part that carries the Logic symbol, as the
			// undo check below confirms.
			ap.selectComponentPart(c.partPresenters.get(1));
			ap.symbolNameComboBoxStateChanged("", "Gate3");
		});
		assertSame(copy, c.partPresenters.get(1).symbol);
		TestProjects.edt(ap::undo);
		assertEquals("Logic", c.partPresenters.get(1).symbol.getName());
		// File - New symbol file, then switch back to the project's library
		answer("Create symbol file.", "extra");
		TestProjects.edt(ArchSymbolFilePresenter::createSymbolFile);
		assertTrue(new File(Presenter.getProjectDirectory(), "extra.sym").exists());
		assertEquals("Symbol Editor: extra.sym", ArchSymbolFilePresenter.editorFrame.getTitle());
		// Read by reflection, to see which symbol the frame shows.
		Field edited = ArchSymbolEditorFrame.class.getDeclaredField("editedSymbol");
		edited.setAccessible(true);
		assertNull(edited.get(ArchSymbolFilePresenter.editorFrame), "the new file has no symbol to show");
		assertTrue(ap.getSortedSymbolLibNamesList().contains("extra.sym"));
		// A second file with the same name is refused, and the status line reports it.
		answer("Create symbol file.", "extra");
		TestProjects.edt(ArchSymbolFilePresenter::createSymbolFile);
		assertTrue(status().startsWith("Cannot create a file"));
		TestProjects.edt(() -> ArchSymbolFilePresenter.selectSymFile(ArchSymbolFilePresenter.DefaultSymLibString));
		assertEquals("Symbol Editor: standard_symbols.sym", ArchSymbolFilePresenter.editorFrame.getTitle());
		assertSame(copy, edited.get(ArchSymbolFilePresenter.editorFrame));
		TestProjects.saveAnswer = "No";
		TestProjects.edt(fp::close);
		assertFalse(ArchSymbolFilePresenter.editorFrame.isVisible());
		// A name that is not in the library returns the first symbol of the requested type, here
		// Input.
		assertEquals("Input", fp.findSymbol("none", ArchitectureSymbol$SymbolTypes.INPUT).getName(), "first of type");
	}

	@Test
	void polylineWithoutStyleLoads() throws Exception {
		TestProjects.start();
		File file = File.createTempFile("lines", ".sym");
		// The polyline has a stroke colour but no stroke width attribute; the loaded line is
		// expected to keep the blue stroke and get width 1.
		Files.writeString(file.toPath(), "<sym:symbollib xmlns:sym=\"http://www.symbollib.example/fusasu/xml/symbollib\">"
				+ "<sym:symbol symbolname=\"Line\" category=\"logic\"><sym:dimension width=\"40\" height=\"40\" />"
				+ "<sym:polyline points=\"0,0 40,40\" stroke=\"#0000FF\" /></sym:symbol></sym:symbollib>");
		ArchitectureSymbol s = new ArchSymbolFilePresenter(file).findSymbol("Line", ArchitectureSymbol$SymbolTypes.LOGIC);
		ArchitectureSymbol$Polyline line = (ArchitectureSymbol$Polyline) last(s);
		assertEquals(2, line.points.size());
		assertEquals(Color.BLUE, line.strokeColor);
		assertEquals(1f, line.strokeWidth);
	}
}
