package model.eventtree;

import model.IUndo;

/**
* Sets the generic damage prototype that the particular damage instance subscribes
* to.
 */
class CDamage$SetGenericDamageUndo implements IUndo
{

  private CGenericDamage genericDamage;
  private CDamage construction;
  
  CDamage$SetGenericDamageUndo(CDamage damage)
  {
    this.construction = damage;
    // Reads the field directly, so this must be built before the field changes.
    this.genericDamage = damage.genericDamage;
  }

  @Override
  public void undo()
  {
    // Goes through the setter, so undoing marks the damage changed again and yields a new undo
    // object.
    construction.setGenericDamage(genericDamage);
  }

} // SetGenericDamageUndo
