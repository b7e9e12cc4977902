/*
 * Keeps a gate's type from construction time and restores it on undo by calling setType.
 */
package model.faulttree;

import model.IUndo;

/**
* Restores the previous type of a gate.
 */
class CGateEvent$TypeChangeUndo implements IUndo
{

  private CGateEvent construction;
  private CGateEvent$GateTypes type;

  CGateEvent$TypeChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Must be taken before the type is changed.
    this.type = construction.gateType;
  }

  @Override
  public void undo()
  {
    construction.setType(type);
  }

} // TypeChangeUndo
