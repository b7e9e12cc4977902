/*
 * Tests that drive component editing, calculation, charts and exports through ComponentPresenter
 * as the component view and menus do, then check the CComponent model, undo and redo, the status
 * line and the files produced. newComponent reuses the open project only when it is named "Comp".
 * calc is always followed by TestProjects.waitIdle before values are read, and calculatedComponent
 * bundles the two. Chart frames are operated through menu items found by component name with
 * findItem. Results are compared with the closed-form Weibull formulas F(t) = 1 − exp(−(λt)^k),
 * MTTF = Γ(1 + 1/k)/λ and tb10 = (−ln 0.9)^(1/k)/λ.
 */
package presenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

import model.component.CComponent;
import model.component.CFailureMode;
import model.component.CWeibullFailureMode;
import presenter.ComponentPresenter.ComponentCheckboxes;
import presenter.ComponentPresenter.ComponentDoubleValues;
import presenter.ComponentPresenter.FailureModeCheckboxes;
import presenter.ComponentPresenter.FailureModeDoubleValues;
import presenter.ComponentPresenter.FailureModeStringValues;
import view.ComponentChartFrame;

/** Component jobs as the component view and the menus call them. */
class ComponentJobsTest {

	private static ComponentPresenter newComponent(String name) throws Exception {
		TestProjects.start();
		// The project is static on Presenter. A project open from another test class is replaced
		// so that these models land in "Comp".
		if (Presenter.project == null || !"Comp".equals(Presenter.project.getProjectName())) {
			TestProjects.newProject("Comp");
		}
		return (ComponentPresenter) TestProjects.newModel(null, name, CreateModelDialog.modelTypes.COMPONENT);
	}

	/** A new component evaluated in steady-state mode, as Calculate Model Values does it. */
	private static ComponentPresenter calculatedComponent(String name) throws Exception {
		ComponentPresenter cp = newComponent(name);
		TestProjects.edt(() -> {
			cp.setSteadyStateEvaluation();
			cp.calc();
		});
		// Waiting lets the calculation started by calc finish before its values are read.
		TestProjects.waitIdle();
		return cp;
	}

	private static CComponent comp(ComponentPresenter cp) {
		return (CComponent) cp.getMember();
	}

	private static String status() {
		return statusLabel(Presenter.mainWindow.getContentPane()).getText();
	}

	/**
	 * Depth-first search through the content pane for the label named "statusMessage". It returns
	 * null if no such label exists, and status would then throw.
	 */
	private static JLabel statusLabel(java.awt.Container c) {
		for (java.awt.Component x : c.getComponents()) {
			if (x instanceof JLabel && "statusMessage".equals(x.getName())) return (JLabel) x;
			if (x instanceof java.awt.Container) {
				JLabel l = statusLabel((java.awt.Container) x);
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	void editUndoRedoSaveAndReload() throws Exception {
		ComponentPresenter cp = newComponent("Pump");
		String lang = Presenter.getSelectedLanguageString();
		TestProjects.edt(() -> {
			cp.addWeibullEvent();
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_LAMBDA, "2e-5");
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_K, "2");
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_T0, "100");
			cp.failureModeStringValueChanged(FailureModeStringValues.EVENTNAME, "Leak");
			cp.failureModeCheckboxStateChanged(FailureModeCheckboxes.SAFE, true);
			cp.colorChanged(Color.YELLOW);
			// The text arrives in two chunks, which must form a single undo step.
			TestProjects.type(cp::setEventDescription, "Seal", " leaks");
		});
		CComponent c = comp(cp);
		assertEquals(2, c.getNFailureModes(), "initial mode and the added one");
		CWeibullFailureMode fm = (CWeibullFailureMode) c.getFailureMode(1);
		assertEquals("Seal leaks", fm.getDescription(lang));
		// two keystrokes are one undo step
		TestProjects.edt(cp::undo);
		// An undone description may come back as null or as an empty string, and both count as
		// cleared.
		assertEquals("", fm.getDescription(lang) == null ? "" : fm.getDescription(lang));
		TestProjects.edt(cp::redo);
		assertEquals("Seal leaks", fm.getDescription(lang));

		double repairBefore = c.getTrepair();
		TestProjects.edt(() -> {
			// Clearing the selection moves the edits below to the component itself rather than a
			// failure mode.
			cp.setSelectedFailureMode(null);
			cp.componentCheckboxStateChanged(ComponentCheckboxes.REPAIRABLE, true);
			cp.componentDoubleValueChanged(ComponentDoubleValues.LIFETIME, "50000");
			cp.componentDoubleValueChanged(ComponentDoubleValues.TCHECK, "1000");
			cp.componentDoubleValueChanged(ComponentDoubleValues.T0_CHECK, "10");
			cp.componentDoubleValueChanged(ComponentDoubleValues.TREPAIR, "8");
		});
		assertEquals(8, c.getTrepair());
		// Only the last change, TREPAIR, is undone. The other values set in the same block stay.
		TestProjects.edt(cp::undo);
		assertEquals(repairBefore, c.getTrepair());
		TestProjects.edt(cp::redo);
		assertEquals(8, c.getTrepair());

		TestProjects.reopen();
		ComponentPresenter cp2 = (ComponentPresenter) Presenter
				.getPresenter(Presenter.project.getGlobalPackage().getModel("Pump"));
		CComponent c2 = comp(cp2);
		assertTrue(c2.isRepairable());
		assertEquals(50000, c2.getTComponentLife());
		assertEquals(1000, c2.getTcheck());
		assertEquals(10, c2.getCheckT0());
		assertEquals(8, c2.getTrepair());
		CWeibullFailureMode fm2 = (CWeibullFailureMode) c2.getFailureMode(1);
		assertEquals("Leak", fm2.getName());
		assertEquals(2e-5, fm2.getLambda());
		assertEquals(2, fm2.getK());
		assertEquals(100, fm2.getT0());
		assertTrue(fm2.isSafe());
		assertEquals("Seal leaks", fm2.getDescription(lang));
		TestProjects.edt(() -> cp2.setSelectedFailureMode(fm2));
		// Colours are compared by RGB because the loaded colour can be a different Color object
		// with the same value.
		assertEquals(Color.YELLOW.getRGB(), cp2.getEventBgColor().getRGB());

		// discarding unsaved changes reloads the saved file
		boolean[] reloaded = new boolean[1];
		TestProjects.edt(() -> {
			// The deletion is left unsaved, and reload discards it by reading the saved file. The
			// model therefore has 2 failure modes again and nothing is selected.
			cp2.delete();
			reloaded[0] = cp2.reload();
		});
		assertTrue(reloaded[0]);
		assertEquals(2, c2.getNFailureModes());
		assertNull(cp2.getEventBgColor(), "no selection after reload");
	}

	@Test
	void deleteCutCopyPasteAndRefusedEdits() throws Exception {
		ComponentPresenter cp = newComponent("Valve");
		CComponent c = comp(cp);
		String[] cut = new String[2];
		TestProjects.edt(() -> {
			// Clears the static clipboard so that the paste finds nothing and reports that in the
			// status line.
			cp.clearStaticVariables();
			cp.paste();
		});
		assertEquals(1, c.getNFailureModes());
		assertEquals("There is no failure mode to paste.", status());

		TestProjects.edt(() -> {
			cp.addWeibullEvent();
			cp.setSelectedFailureMode(c.getFailureMode(0));
			cp.copy();
			// Copying mode 0 and pasting gives 3 modes. The pasted copy gets a name different from
			// the original.
			cp.paste();
		});
		assertEquals(3, c.getNFailureModes());
		assertFalse(c.getFailureMode(2).getName().equals(c.getFailureMode(0).getName()));
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(c.getFailureMode(1));
			// cut returns a name for the step, here "paste failure mode", and removes the selected
			// mode (3 to 2).
			cut[0] = cp.cut();
		});
		assertEquals("paste failure mode", cut[0]);
		assertEquals(2, c.getNFailureModes());
		TestProjects.edt(() -> {
			cp.paste();
			// Paste adds one mode and delete removes one, so the count stays at 2. The undo then
			// reverses only the delete.
			cp.delete();
		});
		assertEquals(2, c.getNFailureModes());
		TestProjects.edt(cp::undo);
		assertEquals(3, c.getNFailureModes());

		// nothing selected
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(null);
			cp.delete();
		});
		assertEquals(3, c.getNFailureModes());
		assertEquals("No failure mode selected.", status());
		// With nothing selected, cut returns null.
		TestProjects.edt(() -> cut[1] = cp.cut());
		assertNull(cut[1]);

		// values the model refuses stay unchanged
		double lifeBefore = c.getTComponentLife();
		TestProjects.edt(() -> {
			// These values are rejected by the model. The lifetime and the check start keep their
			// old values.
			cp.componentDoubleValueChanged(ComponentDoubleValues.LIFETIME, "10");
			cp.componentDoubleValueChanged(ComponentDoubleValues.TCHECK, "100");
			cp.componentDoubleValueChanged(ComponentDoubleValues.T0_CHECK, "100");
		});
		assertEquals(lifeBefore, c.getTComponentLife());
		assertEquals(0, c.getCheckT0());
		CWeibullFailureMode fm = (CWeibullFailureMode) c.getFailureMode(0);
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(fm);
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_K, "0.5");
			// After k is set to 0.5, t0 = 50 is not accepted, so t0 stays 0.
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_T0, "50");
		});
		assertEquals(0, fm.getT0());
	}

	@Test
	void calculateWeibullAgainstClosedFormAndChart() throws Exception {
		ComponentPresenter cp = newComponent("Motor");
		CComponent c = comp(cp);
		double lambda = 1e-5, k = 2;
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(c.getFailureMode(0));
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_LAMBDA, Double.toString(lambda));
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_K, Double.toString(k));
			cp.setSelectedFailureMode(null);
			cp.setSteadyStateEvaluation();
			cp.calc();
		});
		TestProjects.waitIdle();
		assertTrue(c.isValuesValid());
		double life = Presenter.project.getSystemLifeTime();
		// Closed-form unreliability at the system lifetime. expm1 keeps precision when (λT)^k is
		// small.
		double closedF = -Math.expm1(-Math.pow(lambda * life, k));
		assertEquals(closedF, c.getF_T(), closedF * 1e-9);
		// MTTF = Gamma(1 + 1/k) / lambda, Gamma(1.5) = sqrt(pi) / 2; the integration stops where
		// R = 0.001, which leaves out a few per mille
		assertEquals(Math.sqrt(Math.PI) / 2 / lambda, c.getMTTF_natural(), 1e-2 / lambda);
		// For F = 0.1, (λ·tb10)^k = −ln 0.9. With k = 2 this gives tb10 = √0.10536/1e-5 ≈ 32 459,
		// checked to within 1/λ·1e-2 = 1000.
		assertEquals(Math.pow(-Math.log(0.9), 1 / k) / lambda, c.getTb10(), 1e-2 / lambda);

		// chart values: unreliability F and, for a single dangerous mode, the numerically
		// integrated dangerous unreliability Phi_d follow the closed form
		double[][] v = c.calcNaturalChartValues(-1.0, -1.0);
		// Samples chart rows 100, 400 and so on up to 1900. F matches to 1e-9, while the
		// integrated Phi_d only matches to 1e-4.
		for (int i = 100; i < 2000; i += 300) {
			double t = v[CComponent.ciT][i];
			double f = -Math.expm1(-Math.pow(lambda * t, k));
			assertEquals(f, v[CComponent.ciF][i], 1e-9);
			assertEquals(f, v[CComponent.ciPhi_d][i], 1e-4);
		}

		ComponentChartFrame[] frame = new ComponentChartFrame[1];
		TestProjects.edt(() -> frame[0] = cp.createComponentChart());
		File png = Files.createTempFile("chart", ".png").toFile();
		File svg = Files.createTempFile("chart", ".svg").toFile();
		// Each export answers the next file chooser with its target file, then clicks the chart
		// menu item with that name.
		for (Object[] job : new Object[][] { { "exportPNG", png }, { "exportSVG", svg } }) {
			File target = (File) job[1];
			// The temp file is deleted first, so the assertions only pass if the export writes it
			// again.
			target.delete();
			TestProjects.onChooser(ch -> {
				ch.setSelectedFile(target);
				ch.approveSelection();
			});
			JMenuItem item = findItem(frame[0].getJMenuBar(), (String) job[0]);
			TestProjects.edt(item::doClick);
		}
		assertNotNull(ImageIO.read(png));
		assertTrue(new String(Files.readAllBytes(svg.toPath())).contains("<svg"));
		// closing the chart disposes only the chart window
		TestProjects.edt(() -> frame[0].dispatchEvent(
				new java.awt.event.WindowEvent(frame[0], java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame[0].isDisplayable());

		// transient evaluation: the unreliability at the end follows the closed form too
		TestProjects.edt(() -> {
			cp.setTransientEvaluation();
			cp.calc();
		});
		TestProjects.waitIdle();
		assertTrue(c.isValuesValid() && c.isTransient());
		double[] fv = c.getFVect();
		// The transient result is integrated numerically, so its last point only has to be within
		// 2 % of the closed form.
		assertEquals(closedF, fv[fv.length - 1], closedF * 0.02);
	}

	/** Pasted chart settings carry a zoom typed into the scale box, and the chart still draws. */
	@Test
	void pastedChartSettingsKeepATypedZoom() throws Exception {
		ComponentPresenter cp = calculatedComponent("Valve");
		ComponentChartFrame[] f = new ComponentChartFrame[2];
		TestProjects.edt(() -> {
			f[0] = cp.createComponentChart();
			f[1] = cp.createComponentChart();
			// The zoom is typed into the scale box of the first chart, copied from it and pasted
			// into the second.
			TestProjects.find(f[0].getContentPane(), JComboBox.class).setSelectedItem("150%");
			findItem(f[0].getJMenuBar(), "copyPresentationParameters").doClick();
			findItem(f[1].getJMenuBar(), "pastePresentationParameters").doClick();
		});
		assertEquals("150%", TestProjects.find(f[1].getContentPane(), JComboBox.class).getSelectedItem());
		File png = Files.createTempFile("chart", ".png").toFile();
		TestProjects.onChooser(ch -> {
			ch.setSelectedFile(png);
			ch.approveSelection();
		});
		// Exporting the chart with the pasted zoom must still produce a readable image.
		TestProjects.edt(findItem(f[1].getJMenuBar(), "exportPNG")::doClick);
		assertNotNull(ImageIO.read(png));
		TestProjects.edt(() -> {
			f[0].dispose();
			f[1].dispose();
		});
	}

	/** A typed zoom so large that the window is narrower than one point, scrolled to the end. */
	@Test
	void chartZoomedIntoTheLastPoint() throws Exception {
		ComponentPresenter cp = calculatedComponent("Pump");
		TestProjects.edt(() -> {
			ComponentChartFrame f = cp.createComponentChart();
			f.validate();
			// At 100000 % the visible window is narrower than one chart point.
			TestProjects.find(f.getContentPane(), JComboBox.class).setSelectedItem("100000%");
			JScrollBar bar = TestProjects.find(f.getContentPane(), JScrollBar.class);
			BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
			// the first paint narrows the scroll thumb to the zoomed window, so the second scroll reaches the end
			for (int i = 0; i < 2; i++) {
				// Moving the scroll bar to its maximum is repeated after a paint so that the
				// updated thumb extent is used.
				bar.setValue(bar.getMaximum());
				f.getContentPane().paint(img.getGraphics());
			}
			assertEquals(1998, bar.getValue());
			f.dispose();
		});
	}

	@Test
	void calculateWithTb10AfterT0AndWithoutFailureModes() throws Exception {
		ComponentPresenter cp = newComponent("Seal");
		CComponent c = comp(cp);
		// tb10 given while t0 is set, then k changed: tb10 is kept
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(c.getFailureMode(0));
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_T0, "50");
			// tb10 is given while t0 = 50 is already set. Changing k afterwards must keep tb10 at
			// 1000, checked to within 1.
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_TB10, "1000");
			cp.failureModeDoubleValueChanged(FailureModeDoubleValues.WEIBULL_K, "2");
			cp.setSelectedFailureMode(null);
			cp.setSteadyStateEvaluation();
			cp.calc();
		});
		TestProjects.waitIdle();
		assertTrue(c.isValuesValid());
		assertEquals(1000, c.getTb10(), 1);

		// with its only failure mode deleted the component is not evaluated, and nothing hangs
		TestProjects.edt(() -> {
			cp.setSelectedFailureMode(c.getFailureMode(0));
			// The only failure mode is deleted before calc. Nothing is evaluated, the values stay
			// invalid and no progress monitor is left open.
			cp.delete();
			cp.calc();
		});
		TestProjects.waitIdle();
		assertEquals(0, c.getNFailureModes());
		assertNull(Presenter.progressMonitor);
		assertFalse(c.isValuesValid());
	}

	/** Component exports are licence-gated in the menus; reached here past that check. */
	@Test
	void exportsOfAComponent() throws Exception {
		ComponentPresenter cp = newComponent("Fan");
		TestProjects.edt(() -> {
			cp.setTransientEvaluation();
			cp.calc();
		});
		TestProjects.waitIdle();
		TestProjects.edt(() -> {
			// The PNG and SVG go to the model directory's "graphics" folder. The transient data
			// file goes to the package export directory.
			Presenter.exportPNG(cp);
			Presenter.exportSVG(cp);
			cp.exportTransientData();
		});
		File g = new File(cp.getModelDirectory(), "graphics");
		assertNotNull(ImageIO.read(new File(g, "Fan.png")));
		assertTrue(new String(Files.readAllBytes(new File(g, "Fan.svg").toPath())).contains("Fan"));
		File tdf = new File(Presenter.getPackageExportDirectory(comp(cp).getPackage()), "Fan_transdata.tdf");
		assertTrue(tdf.length() > 0);
	}

	/**
	 * Searches only the top-level items of each menu and matches by component name, not by label.
	 * Null entries are skipped, and if nothing matches the test fails with an AssertionError.
	 */
	private static JMenuItem findItem(javax.swing.JMenuBar bar, String name) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			javax.swing.JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem it = menu.getItem(i);
				if (it != null && name.equals(it.getName())) return it;
			}
		}
		throw new AssertionError("no menu item " + name);
	}
}
