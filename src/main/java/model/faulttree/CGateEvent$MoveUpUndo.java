/*
 * Snapshots the input lists of a gate and of its parent gate. On undo it restores both lists and
 * points each input's parent link at the gate whose list now holds it.
 */
package model.faulttree;

import java.util.ArrayList;

import model.IUndo;

/**
* Restores the inputs of a gate and of its parent gate.
*/
class CGateEvent$MoveUpUndo implements IUndo
{

  private CGateEvent construction;
  private ArrayList inputs;
  private ArrayList parentInputs;

  CGateEvent$MoveUpUndo(CGateEvent construction)
  {
    this.construction = construction;
    this.inputs = new ArrayList(construction.inputs);
    // The gate's parent is read here, so it must already be set when this undo is built.
    this.parentInputs =
        new ArrayList(construction.parentGate.inputs);
  }

  @Override
  public void undo()
  {
    construction.inputs = inputs;
    for (ITreeEvent inputEvent : (ArrayList<ITreeEvent>) construction.inputs)
    {
      inputEvent.setParentGate(construction);
    }
    construction.parentGate.inputs = parentInputs;
    for (ITreeEvent inputEvent : (ArrayList<ITreeEvent>) construction.parentGate.inputs)
    {
      inputEvent.setParentGate(construction.parentGate);
    }
    // The gate is flagged as changed and its results invalidated, so values computed from the
    // undone structure are not reused.
    construction.setChanged();
    construction.invalidateResults();
  }

} // MoveUpUndo
