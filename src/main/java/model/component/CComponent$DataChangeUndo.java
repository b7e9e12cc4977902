package model.component;

import model.IUndo;

/**
 * Class to save the required data to undo a data parameter change of a component.
 */
class CComponent$DataChangeUndo implements IUndo {
	
	private CComponent component;
	
	private double savedTComponentLife;
	private boolean savedRepairable;
	private double savedTCheck;
	private double savedCheckT0;
	private double savedTRepair;
	
	 CComponent$DataChangeUndo( CComponent component) {
		this.component = component;
		// The five basic parameters are stored when the undo is created, so it must be built
		// before they change.
		savedTComponentLife=component.tComponentLife;
		savedRepairable=component.repairable;
		savedTCheck=component.tCheck;
		savedCheckT0=component.checkT0;
		savedTRepair=component.tRepair;
	}
	

	@Override
	public void undo() {
		component.tComponentLife=savedTComponentLife;
		component.repairable=savedRepairable;
		component.tCheck=savedTCheck;
		component.checkT0=savedCheckT0;
		component.tRepair=savedTRepair;
		
		// After restoring, the model is marked changed and the caches cleared, so later results
		// use the restored values.
		component.setChanged();
		component.resetP();
	} //end undo

} //end class
