/*
 * Finds or recalculates the prime implicants of the presenter's fault tree in a background worker
 * and, on success, can open a window that lists them. doInBackground reads the shared
 * Presenter.progressMonitor, which must be open before the worker starts. done disposes and clears
 * that monitor. It then reports failures to the text output and status bar, or builds the HTML
 * list when showFrame is set.
 */
package presenter;

import java.util.Comparator;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.CNameValueUnitListEntry;
import model.CResultList;
import model.faulttree.CFaultTree;

import view.HTMLFrame;
import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

class FaultTreePresenter$PrimeImplicantsTask
		extends SwingWorker<Boolean, String> {

	FaultTreePresenter$PrimeImplicantsTask(final FaultTreePresenter parent) {
		presenter = parent;
	}

	private FaultTreePresenter presenter;
	
	FaultTreePresenter parentPresenter;
	
	/**
	 * Set by the caller; when it is false, a successful run only updates the model and opens no
	 * window.
	 */
	boolean showFrame;

	/**
	 * Executed on the event dispatch thread after the doInBackground method is finished.
	 */
	@Override
	public void done() {
		if (Presenter.progressMonitor != null) {
			Presenter.progressMonitor.dispose();
			Presenter.progressMonitor = null;
		}
		try {
			final Boolean result = this.get();
			// The value comes from a primitive boolean in doInBackground, so unboxing it here
			// never meets null.
			if (result) {
				final CFaultTree fta = (CFaultTree) presenter.model;
				if (!fta.isPIsAvailable()) {
					MainWindow.setStatusText("No prime implicants available.");
					return;
				}
				if (showFrame) {
					final FileNameExtensionFilter filter =
							new FileNameExtensionFilter("PI Files", "pis");
					final String result2;
					final CResultList resultList = fta.getPiList();
					final Comparator<CNameValueUnitListEntry> comparator;
					// Qualitative trees are sorted by name, and quantitative ones by value from
					// largest down.
					if (fta.getProject().isFTQualitative()) {
						comparator = CNameValueUnitListEntry.getListEntryNameComparator();
					} else {
						comparator =
								CNameValueUnitListEntry.getListEntryValueDecreaseComparator();
					}
					if ((result2 =
										 resultList.toHtmlString(comparator, presenter
												 .maxOffset)) == null) {
						// A null HTML string ends here quietly, with no frame and no message.
						return;
					}
					final String separatedList =
							resultList.toSeparatedString(comparator, ";");
					final JFrame headlessFrame =
							new HTMLFrame(presenter.model,
									"Prime implicants of " + presenter.getMemberName(),
									"showCutsets.png", separatedList, result2, filter);
					headlessFrame.setVisible(true);
					presenter.addFrameToOpenFrames(headlessFrame);
					headlessFrame.setLocationRelativeTo(Presenter.mainWindow);
				}
			} else {
				TextOutput.addText(
						"Error in determination or calculation of prime implicants: ",
						TextOutput.TextCategories.Error);
				MainWindow.setStatusText(
						"Error in determination or calculation of prime implicants.");
			}
		} catch (InterruptedException ignore) {
		} catch (ExecutionException e) {
			String why = null;
			Throwable cause = e.getCause();
			if (cause != null) {
				why = cause.getMessage();
			} else {
				why = e.getMessage();
			}
			TextOutput.addText("Error in determination of prime implicants: " + why,
					TextOutput.TextCategories.Error);
			MainWindow.setStatusText(
					"Error in determination or calculation of prime implicants.");
		}
	}

	/**
	 * Performs the long-running operation in a background thread.
	 */
	@Override
	public Boolean doInBackground() {
		// Having no open monitor counts as failure, so done reports an error.
		if (Presenter.progressMonitor == null) {
			return false;
		}
		final CFaultTree fta = (CFaultTree) presenter.model;
		// Quantitative projects recompute values and reuse existing implicants when there are
		// some. Qualitative projects compute nothing and succeed only if implicants already exist.
		if (!presenter.getProject().isFTQualitative()) {
			final boolean calculated;
			if (fta.isPIsAvailable()) {
				calculated = fta.calculatePIs(Presenter.progressMonitor);
			} else {
				calculated = fta.determineAndCalculatePIs(Presenter.progressMonitor);
			}
			return calculated;
		} else {
			return fta.isPIsAvailable();
		}
	}
}
