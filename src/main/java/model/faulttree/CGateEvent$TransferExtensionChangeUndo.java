/*
 * Keeps a gate's transfer extension from construction time and writes it back through the setter
 * on undo.
 */
package model.faulttree;

import model.IUndo;

/**
* Restores transfer in name extensions for transfer in gate.
*/
class CGateEvent$TransferExtensionChangeUndo implements IUndo
{

  private CGateEvent construction;
  private String transferExtension;

  CGateEvent$TransferExtensionChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Read before the edit, as the field holds the new value after it.
    this.transferExtension = construction.transferExtension;
  }

  @Override
  public void undo()
  {
    this.construction.setTransferExtension(transferExtension);
  }

} // TransferExtensionChangeUndo
