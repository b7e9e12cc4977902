/*
 * Keeps a state's p0 from before an edit; undo reapplies it through setP0, which invalidates the
 * results again.
 */
package model.markov;

import model.IUndo;

class CState$P0ChangeUndo
  implements IUndo
{
  private double oldP0;
  private CState state;

  CState$P0ChangeUndo(CState state)
  {
    this.state = state;
    this.oldP0 = state.p0;
  }

  @Override
  public void undo()
  {
    this.state.setP0(this.oldP0);
  }
}
