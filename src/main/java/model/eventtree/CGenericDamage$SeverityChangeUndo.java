package model.eventtree;

import model.IUndo;

/**
* Resets the severity of a generic damage to an earlier value.
 */
class CGenericDamage$SeverityChangeUndo implements IUndo
{

  private CGenericDamage construction;
  private double severity;

  /**
   * To call when giving a damage a new severity value.
   * @param construction Damage to have the severity undone for.
   */
  CGenericDamage$SeverityChangeUndo(CGenericDamage construction)
  {
    this.construction = construction;
    // Captured before the change; undoing through setSeverity also resets the tree's results.
    this.severity = construction.severity;
  }

  @Override
  public void undo()
  {
    construction.setSeverity(severity);
  }

} // SeverityChangeUndo
