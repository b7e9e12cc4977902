/*
 * Snapshots the condition list and consequence root when built, so it must be created before the
 * tree is edited; the list is copied because edits change it in place.
 */
package model.eventtree;

import java.util.ArrayList;

import model.IUndo;

class CEventTree$ChangeConditionsUndo implements IUndo
{
	private CEventTree tree;
	private ArrayList conditions;
	private IConsequence consequence;
	/**
	 * Stays null when only the root was replaced, as in inserting a first condition, so undo skips
	 * it.
	 */
	IUndo crotchUndo;
	
	CEventTree$ChangeConditionsUndo(CEventTree tree)
	{
		this.tree = tree;
		conditions = new ArrayList(tree.conditions);
		consequence = tree.consequence;
	}
	
	@Override
	public void undo()
	{
		tree.conditions = conditions;
		tree.consequence = consequence;
		if(crotchUndo != null)
			crotchUndo.undo();
		tree.setChanged();
		tree.resetP();
	}
}
