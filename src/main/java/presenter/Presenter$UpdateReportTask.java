/*
 * Creates a report on a background thread by calling ReportDocx.updateReport with the three
 * fields, which must be set before execution, and the shared Presenter.progressMonitor. done()
 * disposes the monitor and writes the success or failure message to the output and the status bar.
 */
package presenter;

import java.io.File;

import javax.swing.SwingWorker;

import presenter.report.ReportDocx;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * This worker task updates a report.
 */
class Presenter$UpdateReportTask extends SwingWorker {
	File reportFile;
	String reportTitle;
	File outputFile;
	private boolean running = false;
	private boolean succeeded = false;


	@Override
	public void done() {
		running = false;
		if (Presenter.progressMonitor != null) {
			Presenter.progressMonitor.dispose();
			Presenter.progressMonitor = null;
		}

		if (succeeded) {
			// update notification
			TextOutput.addText("Report created successfully.", TextOutput.TextCategories.Info);
			MainWindow.setStatusText("Report created successfully.");
			Presenter.refreshProjectTree();
		} else {
			TextOutput.addText("Error: Could not create report.", TextOutput.TextCategories.Error);
			MainWindow.setStatusText("Error: Could not create report.");
		}
	}

	@Override
	public Object doInBackground() {
		if (Presenter.progressMonitor == null) {
			return false;
		}
		running = true;
		// If no monitor exists, this line is never reached, succeeded stays false, and done()
		// reports an error.
		succeeded = ReportDocx.updateReport(Presenter.progressMonitor, reportFile, reportTitle, outputFile);
		return succeeded;
	}
}
