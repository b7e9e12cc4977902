package model.faulttree;

import model.IUndo;

/**
* Restores a (previous) given name to a tree entry in case of a transfer in gate/
 */
class CGateEvent$ReferredTreeNameChangeUndo implements IUndo
{

  private CGateEvent construction;
  private String referredTreeName;

  CGateEvent$ReferredTreeNameChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Captured before the change; the undo goes back through setReferredTreeName rather than
    // writing the field.
    this.referredTreeName = construction.referredTreeName;
  }

  @Override
  public void undo()
  {
    construction.setReferredTreeName(referredTreeName);
  }

} // ReferredTreeNameChangeUndo
