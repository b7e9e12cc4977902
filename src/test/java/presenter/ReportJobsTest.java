/*
 * Runs report creation, report update and graphic exports from the Export menu items and
 * Presenter's static actions, then checks the files they write. project() builds one project for
 * the class: a component in package Valves and an architecture in the global package. The tests
 * run in method-name order, so createAndUpdateReport runs first and later tests find its state.
 * ReportOptions fields are static and shared, so the tests that change them set them back.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import model.CPackage;
import presenter.report.ReportDocx;
import presenter.report.ReportOptions;

/** Reports and graphic exports, as the Export menu calls them (licence-gated items past the check). */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ReportJobsTest {

	/**
	 * The folder holding the project file; reports named Rep_Report followed by a space are
	 * written here.
	 */
	private static File dir;

	@BeforeAll
	static void project() throws Exception {
		dir = TestProjects.newProject("Rep").getParentFile();
		CPackage pkg = TestProjects.newPackage("Valves");
		ComponentPresenter cp = (ComponentPresenter) TestProjects.newModel(pkg, "ValvePump",
				CreateModelDialog.modelTypes.COMPONENT);
		// a sound component: its evaluation adds no warnings to the report
		TestProjects.edt(() -> {
			// The value change applies to the selected failure mode, so mode 0 is selected first.
			cp.setSelectedFailureMode(((model.component.CComponent) cp.getMember()).getFailureMode(0));
			cp.failureModeDoubleValueChanged(ComponentPresenter.FailureModeDoubleValues.WEIBULL_LAMBDA, "1e-7");
		});
		// the architecture is active: its Export menu is not licence-gated
		TestProjects.newModel(null, "Plant", CreateModelDialog.modelTypes.ARCHITECTURE);
	}

	/**
	 * Only the direct items of each top-level menu are searched, by visible text. The item must be
	 * enabled, and it is clicked on the event thread.
	 */
	private static void clickMenu(String text) throws Exception {
		javax.swing.JMenuBar bar = Presenter.mainWindow.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				javax.swing.JMenuItem it = bar.getMenu(m).getItem(i);
				if (it != null && text.equals(it.getText())) {
					assertTrue(it.isEnabled(), text + " enabled");
					TestProjects.edt(it::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static String text(File docx) throws Exception {
		// The main document part is turned into an XML string, so checks search the markup as well
		// as the text.
		WordprocessingMLPackage p = WordprocessingMLPackage.load(docx);
		return XmlUtils.marshaltoString(p.getMainDocumentPart().getJaxbElement(), true);
	}

	private static List<File> reports() {
		// Only files starting with the project name, then _Report and a space, ending in .docx
		// count as reports.
		File[] f = dir.listFiles((d, n) -> n.startsWith("Rep_Report ") && n.endsWith(".docx"));
		return Arrays.asList(f);
	}

	private static void whenShown(Class<? extends JDialog> type, String button) {
		// Registered before the action that opens the modal dialog; the handler presses the named
		// button once the dialog shows.
		TestProjects.onDialog(type::isInstance, d -> TestProjects.click(d, button));
	}

	private static String status() {
		return label(Presenter.mainWindow.getContentPane()).getText();
	}

	/**
	 * Depth-first search for the label named statusMessage; it returns null if none is found.
	 */
	private static JLabel label(java.awt.Container c) {
		for (java.awt.Component x : c.getComponents()) {
			if (x instanceof JLabel && "statusMessage".equals(x.getName())) return (JLabel) x;
			if (x instanceof java.awt.Container) {
				JLabel l = label((java.awt.Container) x);
				if (l != null) return l;
			}
		}
		return null;
	}

	/** Runs first: the report is made of models whose evaluation leaves no warnings. */
	@Test
	void createAndUpdateReport() throws Exception {
		ReportOptions.graphicsAsPng = false;
		whenShown(ReportPropertiesDialog.class, "Ok");
		clickMenu("Create Report");
		TestProjects.waitIdle();
		assertEquals(1, reports().size(), "one report written");
		File report = reports().get(0);
		String xml = text(report);
		assertTrue(xml.contains("Plant"));
		assertTrue(xml.contains("Valves : ValvePump"));
		assertTrue(xml.contains("Warnings, Hints, Information"));

		// Update Report reads the chosen report and writes a new time-stamped one
		File old = new File(dir, "old.docx");
		// After the rename, reports() counts none, so the single report found after the update is
		// the newly written one.
		assertTrue(report.renameTo(old));
		TestProjects.onChooser(ch -> {
			ch.setSelectedFile(old);
			ch.approveSelection();
		});
		clickMenu("Update Report");
		TestProjects.waitIdle();
		assertEquals(1, reports().size(), "updated report written");
		String updated = text(reports().get(0));
		assertTrue(updated.contains("Valves : ValvePump"));
		// the warnings section is replaced, not added a second time
		assertEquals(1, updated.split("Warnings, Hints, Information", -1).length - 1);
	}

	/** A picture report whose graphics cannot be written is still written, without those pictures. */
	@Test
	void createPictureReportWhenGraphicsCannotBeWritten() throws Exception {
		// Earlier reports are removed so that the count below sees only this run's report.
		for (File f : reports()) assertTrue(f.delete());
		// a plain file named "graphics" where the picture folders would be
		File[] blockers = { new File(dir, "graphics"),
				new File(Presenter.getPackageDirectory(Presenter.project.getPackage("Valves")), "graphics") };
		// createNewFile fails if such a file already exists, so each folder is known to be blocked
		// by this test's own file.
		for (File b : blockers) assertTrue(b.createNewFile());
		try {
			ReportOptions.graphicsAsPng = true;
			whenShown(ReportPropertiesDialog.class, "Ok");
			clickMenu("Create Report");
			TestProjects.waitIdle();
			assertEquals(1, reports().size(), "report written");
			assertTrue(text(reports().get(0)).contains("Valves : ValvePump"));
		} finally {
			// The finally block clears the flag and removes the blocking files even when an
			// assertion fails.
			ReportOptions.graphicsAsPng = false;
			for (File b : blockers) b.delete();
		}
	}

	@Test
	void reportRefusedWhileATaskRuns() throws Exception {
		int before = reports().size();
		TestProjects.edt(() -> {
			// A non-null progressMonitor counts as a running task, so both report actions stop and
			// show a status message.
			Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "busy", "busy");
			Presenter.createReportAction();
		});
		assertEquals("Some evaluation task is already running. Cannot create report.", status());
		TestProjects.edt(Presenter::updateReport);
		assertEquals("Some evaluation task is already running. Cannot update report.", status());
		TestProjects.edt(() -> {
			Presenter.progressMonitor.dispose();
			Presenter.progressMonitor = null;
		});
		assertEquals(before, reports().size());
	}

	@Test
	void reportPropertiesKeepTheStoredCutsetLimit() throws Exception {
		ReportOptions.includeCutsets = true;
		ReportOptions.maxCutsets = 50;
		whenShown(ReportPropertiesDialog.class, "Ok");
		TestProjects.edt(Presenter::createReportAction);
		TestProjects.waitIdle();
		assertEquals(50, ReportOptions.maxCutsets);
		// Put back so that later tests see the default limit.
		ReportOptions.maxCutsets = 1000;
	}

	@Test
	void missingTemplateAndReportWithoutPropertiesFail() throws Exception {
		// An empty folder has no templates, so createReport returns false and writes nothing to
		// the output folder.
		File empty = Files.createTempDirectory("notemplates").toFile();
		ProgressMonitor m = new ProgressMonitor(Presenter.mainWindow, "t", "t");
		assertFalse(ReportDocx.createReport(m, "x.docx", empty, empty));
		assertFalse(new File(empty, "x.docx").exists());
		// a plain DOCX (here the template itself) has no report properties to update from
		File plain = new File(Presenter.getTemplateDirectory(), "templates/report_template_A4portrait.docx");
		assertFalse(ReportDocx.updateReport(m, plain, "y.docx", empty));
		assertFalse(new File(plain.getParentFile(), "y.docx").exists());
		m.dispose();
	}

	@Test
	void graphicExportsOfAFaultTree() throws Exception {
		ProjectModelPresenter ft = TestProjects.newModel(null, "TopTree", CreateModelDialog.modelTypes.FAULTTREE);
		File g = new File(ft.getModelDirectory(), "graphics");
		TestProjects.edt(() -> {
			Presenter.exportPNG(ft);
			Presenter.exportSVG(ft);
		});
		// ImageIO.read returns non-null only for a file it can decode as an image.
		assertNotNull(ImageIO.read(new File(g, "TopTree.png")));
		String svg = new String(Files.readAllBytes(new File(g, "TopTree.svg").toPath()));
		assertTrue(svg.contains("<svg") && svg.contains("TopTree"));

		// graphic in DOCX through the page layout dialog
		whenShown(DmlExportTemplateDialog.class, "Ok");
		TestProjects.edt(() -> Presenter.exportDmlAction(ft));
		TestProjects.waitIdle();
		// The DOCX body must hold wpc: markup, the drawing canvas elements of the exported
		// graphic.
		assertTrue(text(new File(g, "TopTree.docx")).contains("wpc:"));

		// all open graphics
		TestProjects.edt(() -> {
			// The export-all actions also cover the component model, whose files go to its
			// package's graphics folder.
			Presenter.exportAllPNG();
			Presenter.exportAllSVG();
		});
		File pg = new File(Presenter.getPackageDirectory(Presenter.project.getPackage("Valves")), "graphics");
		assertNotNull(ImageIO.read(new File(pg, "ValvePump.png")));
		assertTrue(new File(pg, "ValvePump.svg").length() > 0);
	}
}
