package model.eventtree;

import model.IUndo;

/**
* Resets the name of a generic damage to an earlier value.
 */
class CGenericDamage$NameChangeUndo implements IUndo
{

  private CGenericDamage construction;
  private String name;

  /**
   * To call when giving a damage a new name.
   * @param construction Damage to have the name change undone for.
   */
  CGenericDamage$NameChangeUndo(CGenericDamage construction)
  {
    this.construction = construction;
    // The current name is captured, so this must be built before the name changes.
    this.name = construction.name;
  }
  
  @Override
  public void undo()
  {
    // Goes through setName, so the restore is refused if another damage has since taken that name.
    construction.setName(name);
  }

} // NameChangeUndo
