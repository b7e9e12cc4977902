package model.faulttree;

import model.IUndo;

/**
* Can be used to undo changes to a gates qualitative text to a previous values.
 */
class CGateEvent$QualitativeTextChangeUndo implements IUndo
{
  private CGateEvent construction;
  private String qualitativeText;

  CGateEvent$QualitativeTextChangeUndo(CGateEvent construction)
  {
    this.construction = construction;
    // Captured before the change; the undo goes back through setQualitativeText rather than
    // writing the field.
    this.qualitativeText = construction.qualitativeText;
  }

  /**
   * Resets the qualitative text of a gate to a previous value.
   */
  @Override
  public void undo()
  {
    construction.setQualitativeText(qualitativeText);
  }
}
