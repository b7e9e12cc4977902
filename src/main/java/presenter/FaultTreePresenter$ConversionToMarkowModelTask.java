/*
 * Converts a fault-tree gate to a Markov model on a SwingWorker background thread, using the
 * shared Presenter progress monitor. doInBackground finds the top event for the conversion and
 * converts it. done runs on the Swing event thread: it disposes the monitor, then adds the
 * resulting model under the stored name to the source package. It also builds a MarkovPresenter
 * for the model, copies the state positions, then registers, saves and activates the presenter.
 * gateEvent and name must be assigned before the worker starts, because the constructor sets
 * neither.
 */
package presenter;

import java.awt.Point;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import model.faulttree.CFaultTree;
import model.faulttree.CFaultTree$MarkovChainModes;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent.GateToMarkovConversionTypes;
import model.faulttree.ITreeEvent;
import model.markov.CMarkovModel;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * helper class for background conversion of a GATE to a Markov model, with the
 * help of a progress bar 
 */
class FaultTreePresenter$ConversionToMarkowModelTask extends SwingWorker
{
	FaultTreePresenter treePresenter;
	CGateEvent gateEvent;
	String name;
	private CMarkovModel markovModel;    // resulting model
    private FaultTreePresenter sourcePresenter;

	FaultTreePresenter$ConversionToMarkowModelTask(FaultTreePresenter treePresenter)
	{
        super();
        sourcePresenter = treePresenter;
	}


    /**
     * A failure in doInBackground reaches here as an ExecutionException thrown by get(). The
     * message of its cause, or of the exception itself when there is no cause, goes to the error
     * output.
     */
    public void done()
    {
        // close progress monitoring
        if (Presenter.progressMonitor != null)
        {
            Presenter.progressMonitor.dispose();
            Presenter.progressMonitor = null;
        }
        try
        {
            // get the results of the conversion task
            markovModel = (CMarkovModel) get();

			// add the new Markov model
	        ProjectModelPresenter p = sourcePresenter;
            CMarkovModel newModel = markovModel;
            String newname = name;

	        // A null result covers both early returns of doInBackground as well as a failed
	        // conversion.
	        if (newModel == null)
		        MainWindow.setStatusText("Could not convert gate to a Markov model.");
            else
	        {
		        // set the name of the new model
		        newModel.setName(newname);
		        p.model.getPackage().addModel(newModel);

                // create a new Markov presenter (for visual representation)
                MarkovPresenter newPresenter = new MarkovPresenter(newModel, Presenter.getPackageDirectory(p.model.getPackage()));
                // Only when the new presenter reports its file as ready is it given positions,
                // registered, saved and activated. Otherwise the model stays in the package with
                // no presenter registered.
                if (newPresenter.fileReady)
                {
                    // set vis data
                    for (int n = 0; n < newModel.statepositions.size(); n++)
                        newPresenter.setStatePosition(n, (Point) newModel.statepositions.get(n));
                    Presenter.registerPresenter(newPresenter);

                    // save the new model
                    newPresenter.save();

                    Presenter.setActivePresenter(newPresenter);
                }
	        }
        }
        catch (InterruptedException ignore) {}
        catch (java.util.concurrent.ExecutionException e)
        {
            String why = null;
            Throwable cause = e.getCause();
            if (cause != null)
                why = cause.getMessage();
            else
                why = e.getMessage();
            TextOutput.addText("Error converting to Markov model: " + why, TextOutput.TextCategories.Error );

        }

    }


    @Override
    public Object doInBackground() {

		// Without a progress monitor the conversion is skipped, and done reports that the gate
		// could not be converted.
		if (Presenter.progressMonitor == null)
			return null;

		// determine top event
        CFaultTree localfaulttree = (CFaultTree) sourcePresenter.model;
		ITreeEvent topEvent = localfaulttree.determineFinalTopEventForMarkov(Presenter.progressMonitor, gateEvent);
		if (!(topEvent instanceof CGateEvent))
			return null;

        // The final argument is true only when the tree's Markov chain mode is COMPLETE.
        return ((CGateEvent) topEvent).convertToMarkovModel(Presenter.progressMonitor, localfaulttree, GateToMarkovConversionTypes.PERMANENT, ((CFaultTree) sourcePresenter.model).getMarkovChainMode() == CFaultTree$MarkovChainModes.COMPLETE);
	}
}
