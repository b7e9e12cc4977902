/*
 * Copies a gate's input list when built. On undo it puts that list back, sets each input's parent
 * gate again, and marks the gate changed with its results invalid.
 */
package model.faulttree;

import java.util.ArrayList;

import model.IUndo;

/**
* Restores the inputs of a gate.
 */
class CGateEvent$ChangeInputsUndo implements IUndo
{

  private CGateEvent construction;
  private ArrayList inputs;

  CGateEvent$ChangeInputsUndo(CGateEvent construction)
  {
    this.construction = construction;
    // The copy keeps the snapshot apart from later edits to the live list.
    inputs = new ArrayList(construction.inputs);
  }

  @Override
  public void undo()
  {
    construction.inputs = inputs;
    for (ITreeEvent inputEvent : (ArrayList<ITreeEvent>) construction.inputs)
    {
      inputEvent.setParentGate(construction);
      // Inputs that are gates also get their own inputs pointed back at them.
      if (inputEvent instanceof CGateEvent)
        for (ITreeEvent ev : (ArrayList<ITreeEvent>) ((CGateEvent) inputEvent).inputs)
          ev.setParentGate((CGateEvent) inputEvent);
    }
    construction.setChanged();
    construction.invalidateResults();
  }

} // ChangeInputsUndo
