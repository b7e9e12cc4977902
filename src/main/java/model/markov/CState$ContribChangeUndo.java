/*
 * Saves both contribution flags of a state before an edit, because either setter can also change
 * the other flag.
 */
package model.markov;

import model.IUndo;

class CState$ContribChangeUndo
  implements IUndo
{
  private boolean oldContribUnavailability;
  private boolean oldContribOccurrenceRate;
  private CState state;

  CState$ContribChangeUndo(CState state)
  {
    this.state = state;
    this.oldContribUnavailability = state.contribUnavailability;
    this.oldContribOccurrenceRate = state.contribOccurrenceRate;
  }

  @Override
  public void undo()
  {
    // Writing the fields directly skips the setters' logic, so marking changed and invalidating
    // are done here by hand.
    this.state.contribUnavailability = this.oldContribUnavailability;
    this.state.contribOccurrenceRate = this.oldContribOccurrenceRate;
    this.state.setChanged();
    this.state.invalidate();
  }
}
