package model.component;

import java.util.ArrayList;

import model.IUndo;

/**
 * Class to save the required data to undo a structure change of a component's failure mode list.
 *
 */
class CComponent$StructureChangeUndo implements IUndo {
	
	private CComponent component;
	
	private ArrayList savedFailureModes;
	
	
	 CComponent$StructureChangeUndo( CComponent component) {
		this.component = component;
		
		// Copies the list, so later adds and removes do not affect it; the failure mode objects
		// themselves are shared.
		this.savedFailureModes=new ArrayList(component.failureModes); //copy list content
	}
	

	@Override
	public void undo() {
		// The saved list becomes the live list; undoing this object twice shares the list with the
		// component.
		component.failureModes=savedFailureModes;
		
		component.setChanged();
		component.resetP();
	}

	
}
