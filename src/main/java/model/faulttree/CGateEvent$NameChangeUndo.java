package model.faulttree;

import model.IUndo;

/**
* Restores a previous name to a gate.
 */
class CGateEvent$NameChangeUndo implements IUndo
{

  private CGateEvent construction;
  private String name;

  CGateEvent$NameChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Captured before the rename; undoing goes through setName.
    this.name = construction.gateName;
  }

  @Override
  public void undo()
  {
    construction.setName(name);
  }

} // NameChangeUndo
