/*
 * Records a failure mode's safe flag when built, so undo() restores it through setSafe.
 */
package model.component;

import model.IUndo;

class CFailureMode$SafeChangeUndo implements IUndo {
	private boolean oldSafe;
	private CFailureMode mode;
	
	CFailureMode$SafeChangeUndo(CFailureMode cm) {
		mode = cm;
		// Must be read before the flag changes, or undo would restore the new value.
		oldSafe = mode.safe;
	}
	
	@Override
	public void undo() {
		mode.setSafe(oldSafe);
	}
}
