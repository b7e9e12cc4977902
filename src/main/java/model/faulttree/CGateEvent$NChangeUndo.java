package model.faulttree;

import model.IUndo;

/**
 * Restores the n value of a gate.
 */
class CGateEvent$NChangeUndo implements IUndo
{

  private CGateEvent construction;
  private int n;

  CGateEvent$NChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Restored through setN, so the setter's own checks apply.
    this.n = construction.nValue;
  }

  @Override
  public void undo()
  {
    construction.setN(n);
  }

} // NChangeUndo
