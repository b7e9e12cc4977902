package model.faulttree;

import model.IUndo;

/**
 * Restores the m value of a gate.
 */
class CGateEvent$MChangeUndo implements IUndo
{

  private CGateEvent construction;
  private int m;

  CGateEvent$MChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Restored through setM, so the setter's own checks apply.
    this.m = construction.mValue;
  }

  @Override
  public void undo()
  {
    construction.setM(m);
  }

} // MChangeUndo
