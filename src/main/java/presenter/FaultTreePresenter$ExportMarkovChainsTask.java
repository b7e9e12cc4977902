/*
 * Runs the Markov chain export of a fault tree off the event dispatch thread and then saves the
 * result. Before the worker starts, the caller sets topEvent, chainType and exportFile and opens
 * the shared Presenter.progressMonitor. doInBackground finds the final top event and builds the
 * XML element. done then closes the monitor and passes the element and file to the presenter.
 */
package presenter;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import model.CMarkovChains.FinalChainTypes;
import model.CProject;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.ITreeEvent;

import org.jdom2.Element;

import view.TextOutput;
import view.TextOutput.TextCategories;

class FaultTreePresenter$ExportMarkovChainsTask
extends SwingWorker<Element, String> {

	FaultTreePresenter$ExportMarkovChainsTask(final FaultTreePresenter parent) {
		super();
		presenter = parent;
	}

	private FaultTreePresenter presenter;

	CGateEvent topEvent;
	
	/**
	 * Stays FINAL unless the caller changes it before the worker starts.
	 */
	FinalChainTypes chainType = FinalChainTypes.FINAL;

	File exportFile;
	
	private Element result;
	
    /**
     * Executed on the event dispatch thread after the doInBackground method is finished.
     */
    @Override
	public void done() {
    	// The shared monitor is closed and cleared first, even when the export failed, so that a
    	// later task can open a new one.
    	if (Presenter.progressMonitor != null) {
    		Presenter.progressMonitor.dispose();
    		Presenter.progressMonitor = null;
    	}
        try {
        	result = this.get();
            presenter.saveMarkovChains(result, exportFile);
        } catch (InterruptedException ignore) {
        } catch (ExecutionException e) {
            String why = null;
            Throwable cause = e.getCause();
            if (cause != null) {
                why = cause.getMessage();
            } else {
                why = e.getMessage();
            }
            TextOutput.addText("Error exporting Markov chains: " + why, TextOutput.TextCategories.Error);
        }        
    }

    /**
     * Performs the long-running operation in a background thread.
     */
	@Override
	public Element doInBackground() {
    	// With no open monitor the export is skipped, and done passes a null result on to
    	// saveMarkovChains.
    	if (Presenter.progressMonitor == null) {
    		return null;
    	}
		final CFaultTree fta = (CFaultTree) presenter.model;
		final ITreeEvent eventAtGateEvent = fta.determineFinalTopEventForMarkov(Presenter.progressMonitor, topEvent);
		if (!(eventAtGateEvent instanceof CGateEvent)) {
			return null;
		}
		CGateEvent topChainEvent = (CGateEvent) eventAtGateEvent;
		return topChainEvent.exportMarkovChains(Presenter.progressMonitor, fta, chainType, CProject.getProjectNamespace());
	}
};
