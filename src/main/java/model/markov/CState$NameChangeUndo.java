/*
 * Keeps a state's name from before a rename; undo restores it through setName, which rechecks
 * availability.
 */
package model.markov;

import model.IUndo;

class CState$NameChangeUndo
  implements IUndo
{
  private String oldName;
  private CState state;

  CState$NameChangeUndo(CState state)
  {
    this.state = state;
    this.oldName = state.name;
  }

  @Override
  public void undo()
  {
    this.state.setName(this.oldName);
  }
}
