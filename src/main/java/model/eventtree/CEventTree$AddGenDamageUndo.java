/*
 * Reverts an addGenericDamage call by removing the same damage object from the tree again.
 */
package model.eventtree;

import model.IUndo;

class CEventTree$AddGenDamageUndo implements IUndo
{
	private CEventTree tree;
	private CGenericDamage damage;
	
	CEventTree$AddGenDamageUndo(CEventTree _tree, CGenericDamage _damage)
	{
		tree = _tree;
		damage = _damage;
	}

	@Override
	public void undo()
	{
		tree.removeGenericDamage(damage);
	}
}
