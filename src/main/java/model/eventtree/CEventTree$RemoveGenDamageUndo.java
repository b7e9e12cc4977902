/*
 * Reverts removeGenericDamage by adding the same object back; addGenericDamage refuses it if that
 * name exists.
 */
package model.eventtree;

import model.IUndo;

class CEventTree$RemoveGenDamageUndo implements IUndo
{
	private CEventTree tree;
	private CGenericDamage damage;
	
	CEventTree$RemoveGenDamageUndo(CEventTree _tree, CGenericDamage _damage)
	{
		tree = _tree;
		damage = _damage;
	}
	
	@Override
	public void undo()
	{
		tree.addGenericDamage(damage);
	}
}
