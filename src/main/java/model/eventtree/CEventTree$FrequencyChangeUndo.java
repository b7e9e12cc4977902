/*
 * Restores the frequency captured at construction through setActFrequency, which marks the tree
 * changed and resets results.
 */
package model.eventtree;

import model.IUndo;

class CEventTree$FrequencyChangeUndo implements IUndo
{
	private CEventTree tree;
	private double frequency;
	
	CEventTree$FrequencyChangeUndo(CEventTree tree)
	{
		this.tree = tree;
		frequency = tree.actFrequency;
	}
	
	@Override
	public void undo()
	{
		tree.setActFrequency(frequency);
	}
}
