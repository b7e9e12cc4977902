package presenter;

import java.io.File;

import javax.swing.SwingWorker;

import presenter.report.ReportDocx;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/** an inner class for creating reports. */
class Presenter$CreateReportTask extends SwingWorker
{
	/** indicates whether the task is running. */
	private boolean running = false;
	/** report title. */
	String reportTitle;
	/** report destination.*/
	File reportFile;
	/** true as soon as a report was created by this task. */
    private boolean reportCreated = false;
    
	@Override
	public void done() {
		running = false;
		// The monitor is shared through Presenter, so it is released and cleared here for the next
		// task.
		if(presenter.Presenter.progressMonitor != null) {
			presenter.Presenter.progressMonitor.dispose();
			presenter.Presenter.progressMonitor = null;
		}
		// An early return from doInBackground leaves reportCreated false, so a missing monitor is
		// reported as an error.
		if(reportCreated) {
			TextOutput.addText("Report created successfully.", TextOutput.TextCategories.Info);
			MainWindow.setStatusText("Report created successfully.");
			presenter.Presenter.refreshProjectTree();
		} else {
			TextOutput.addText("Error: Could not create report.", TextOutput.TextCategories.Error);
			MainWindow.setStatusText("Error: Could not create report.");
		}
	}

	@Override
	public Object doInBackground() {
		// The report writer needs the shared monitor; without one the task creates nothing.
		if(presenter.Presenter.progressMonitor == null)
			return Boolean.FALSE;
		running = true;
		reportCreated = ReportDocx.createReport(presenter.Presenter.progressMonitor, reportTitle, presenter.Presenter.getTemplateDirectory(), reportFile);
		return reportCreated;	
	}
}
