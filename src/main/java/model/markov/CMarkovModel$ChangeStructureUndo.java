/*
 * Takes shallow copies of the model's state and edge lists when built, and on undo puts them back,
 * reloads each state's edges, marks the model changed and resets P.
 */
package model.markov;

import java.util.ArrayList;
import java.util.Iterator;

import model.IUndo;

/**
 * Restore edges and states lists.
 */
class CMarkovModel$ChangeStructureUndo implements IUndo {

	private ArrayList states, edges;
	private CMarkovModel model;
	
	CMarkovModel$ChangeStructureUndo(CMarkovModel m) {
		model = m;
		// The lists are copied, so later edits to the model's lists leave this snapshot unchanged,
		// though the state and edge objects themselves are shared.
		states = new ArrayList(model.states);
		edges = new ArrayList(model.edges);
	}

	@Override
	public void undo() {
		model.states = states;
		model.edges = edges;
		for (Iterator i = model.states.iterator(); i.hasNext(); )
			((CState) i.next()).reloadEdges();
		model.setChanged();
		model.resetP();
	}
}
