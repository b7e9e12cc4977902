package model.faulttree;

import model.IUndo;

/**
* Restores an earlier referred gate name of a transfer in gate.
 */
class CGateEvent$ReferredEventNameChangeUndo implements IUndo
{

  private CGateEvent construction;
  private String referredGateName;

  CGateEvent$ReferredEventNameChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Captured before the change; the undo goes back through setReferredGateName rather than
    // writing the field.
    this.referredGateName = construction.referredGateName;
  }

  @Override
  public void undo()
  {
    construction.setReferredGateName(referredGateName);
  }

} // ReferredEventNameChangeUndo
