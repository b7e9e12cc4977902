/*
 * Reverts an addCase or removeCase edit by undoing the condition's case list and the
 * consequence-tree change, then resetting cached risk and THR.
 */
package model.eventtree;

import model.IUndo;

class CEventTree$AddRemoveCaseUndo implements IUndo
{
	private IUndo caseUndo;
	private IUndo crotchUndo;
	private CEventTree tree;
	
	CEventTree$AddRemoveCaseUndo(CEventTree tree, IUndo caseUndo, IUndo crotchUndo)
	{
		this.tree = tree;
		this.caseUndo = caseUndo;
		this.crotchUndo = crotchUndo;
	}
	
	@Override
	public void undo()
	{
		caseUndo.undo();
		crotchUndo.undo();
		tree.setChanged();
		tree.resetP();
	}
}
