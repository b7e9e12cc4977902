package model.markov;

import java.util.ArrayList;
import java.util.Iterator;

import model.IUndo;

/**
 * Restore the previous names of the states.
 */
class CMarkovModel$AdjustStateNameUndo implements IUndo {

	/**
	 * Names of the states when this undo was created
	 */
	private ArrayList stateNames;
	private CMarkovModel model;
	
	CMarkovModel$AdjustStateNameUndo(CMarkovModel m) {
		model = m;
		// Names are captured by position, so undo assumes the states list still has the same order
		// and at least as many entries.
		stateNames = new ArrayList(model.states.size());
		for (Iterator i = model.states.iterator(); i.hasNext(); ) {
			CState s = (CState) i.next();
			stateNames.add(s.getName());
		}
	}

	@Override
	public void undo() {
		// Iterates over the current states list; if it grew since capture, the extra index would
		// throw.
		for (int i=0; i<model.states.size(); i++)
			((CState) model.states.get(i)).setNameForced((String) stateNames.get(i));
		model.setChanged();
	}

}
