package model.component;

import model.IUndo;

/** Stores the previous name of a failure mode for undo */
class CFailureMode$NameChangeUndo implements IUndo {
	/**
	 * The name as it was when the undo was created.
	 */
	private String oldName;
	private CFailureMode mode;
	
	CFailureMode$NameChangeUndo(CFailureMode og) {
		mode = og;
		oldName = og.name;
	}
	
	@Override
	public void undo() {
		// Undo goes through setName, so it marks the mode changed again and builds a further undo
		// that is discarded here.
		mode.setName(oldName);
	}
}
