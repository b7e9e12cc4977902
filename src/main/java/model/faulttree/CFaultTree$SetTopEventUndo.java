package model.faulttree;

import model.IUndo;

/** Undo for setting a new top event; restores the previous top event.
 * @see CFaultTree#setTopEvent(CGateEvent)
 * @see IUndo */
class CFaultTree$SetTopEventUndo implements IUndo {
	
	private CGateEvent previousTopEvent;
	private CFaultTree tree;
	
	CFaultTree$SetTopEventUndo(CFaultTree ft) {
		tree = ft;
    	// The top event is read when the undo is created, so it must be built before the new one
    	// is set.
    	previousTopEvent = ft.topEvent;
	}

	@Override
	public void undo() {
		// The restore runs through setTopEvent, so it also marks the tree changed and resets its
		// results.
		tree.setTopEvent(previousTopEvent);
	}
}
