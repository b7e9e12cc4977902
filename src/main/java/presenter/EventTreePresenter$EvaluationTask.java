package presenter;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import model.eventtree.CEventTree;

import view.TextOutput;
import view.TextOutput.TextCategories;

//--------------------------------------------------------------------------
/** Task to evaluate the event tree.
 *
 */
class EventTreePresenter$EvaluationTask
        extends SwingWorker {

    /** Presenter of the event tree */
    EventTreePresenter owner;

    /** Event tree that is calculated */
    CEventTree eventTree;

    /** Presenter that started the task */
    private EventTreePresenter presenter;

    /** Creates a new task for the given presenter */
    EventTreePresenter$EvaluationTask(final EventTreePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    // Actions after calculation workflow completed -----------------------------
    // This method is called, when the thread has reached its end, or an
    // error occurs.
    @Override
    public void done() {
        // The monitor is closed and cleared first, so calc() can start a new evaluation even if
        // the result below fails.
        if (Presenter.progressMonitor != null) {
            Presenter.progressMonitor.dispose();
            Presenter.progressMonitor = null;
        }

        final boolean successfullyCalculated;
        successfullyCalculated = calculationWasSuccessful();

        if (!successfullyCalculated) {
            TextOutput.addText("Error: Task has been cancelled.", TextOutput.TextCategories.Error);
        }

        // The presenter is registered again as a listener of its model.
        presenter.model.addPChangeListener(owner);

        presenter.updateGraphicsPanel();
        presenter.updateEnables();
    }

    // Actions during calculation --------------------------------------------
    /** Execute time-consuming code here.
     */
    @Override
    public Object doInBackground() {
        // Returns false when the monitor was closed before the task started.
        if (Presenter.progressMonitor == null) {
            return Boolean.FALSE;
        }

        return eventTree.calcSteadyState(Presenter.progressMonitor);
    }

    // Helper methods -------------------------------------------------------
    /** Gives information wether calculation process has successful or not.
     * 
     * @return Process has finished fully without cancelling false otherwise.
     */
    private boolean calculationWasSuccessful() {
        boolean result = false;
        try {
            // A result that is not a Boolean makes the cast fail.
            result = (Boolean) get();
        } catch (InterruptedException ex) {
            TextOutput.addText("Error: An exception occurred: "
                    + ex.getMessage(), TextOutput.TextCategories.Error);

        } catch (final ExecutionException ex) {
            // A stack overflow in the calculation is reported with its own message.
            if (ex.getCause() instanceof StackOverflowError) {
                TextOutput.addText("Error: Stack overflow."
                        + " Simplify model or change evaluation algorithm.",
                        TextOutput.TextCategories.Error);
            } else {
                TextOutput.addText("Error: An exception occurred: "
                        + ex.getMessage(), TextOutput.TextCategories.Error);
            }
        }

        // Any exception leaves the result false, so done() also reports a cancellation.
        return result;
    }
    // End Helper methods -----------------------------------------------------

} // EventTreePresenter$EvaluationTask
