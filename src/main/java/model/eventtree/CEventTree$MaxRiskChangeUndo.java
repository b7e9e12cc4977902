/*
 * Restores the maximum risk captured at construction through setMaxRisk, which marks the tree
 * changed and resets results.
 */
package model.eventtree;

import model.IUndo;

class CEventTree$MaxRiskChangeUndo implements IUndo
{
	private CEventTree tree;
	private double maxRisk;
	
	CEventTree$MaxRiskChangeUndo(CEventTree tree)
	{
		this.tree = tree;
		maxRisk = tree.maxRisk;
	}
	
	@Override
	public void undo()
	{
		tree.setMaxRisk(maxRisk);
	}
}
