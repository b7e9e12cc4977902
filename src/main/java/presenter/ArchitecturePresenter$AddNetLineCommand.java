package presenter;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CArchitecture;

/**
 * Undoable command that draws a net line, optionally after splitting existing lines and merging
 * another net into this one.
 */
class ArchitecturePresenter$AddNetLineCommand extends Command {	
	// joined nets
	///////////////////////////////////////////////////////////
	// This is the net presenter of the net that absorbs
	// all other dying lines and nodes.
	final ArchitecturePresenter$ArchNetPresenter netPresenter;
	// the state BEFORE joining and before splitting, used in unexecute()
	private final ArrayList originalNodes;
	/**
	 * Copies taken at construction; unexecute restores exactly these lists.
	 */
	private final ArrayList originalLines;
	// the state AFTER joining and splitting, used in execute()
	private ArrayList savedNodes;
	/**
	 * Null until the first successful execute; a non-null value marks a redo.
	 */
	private ArrayList savedLines;

	
	// new nodes and lines
	///////////////////////////////////////////////////////////
	// the start node of the new line
	final ArchitecturePresenter$NetNode startNode;
	// the end node of the new line
	ArchitecturePresenter$NetNode endNode;
	/**
	 * Not read by the code shown here.
	 */
	Point point;
	
	// splitting
	//////////////////////////////////////////////////////////
	// There are two possible splitting commands to be executed first.
	// These will be set to null when not necessary to split.
	// First split
	ArchitecturePresenter$SplitNetLineCommand firstSplit; 
	// Second split
	ArchitecturePresenter$SplitNetLineCommand secondSplit;
	
	// dying net
	///////////////////////////////////////////////////////////
	// If non-null, this net presenter is dissolved into the 
	// netPresenter: its pins are connected to the net and its
	// net is removed. Null if no nets are joined.
	ArchitecturePresenter$ArchNetPresenter deadNetPresenter;
	
	// undo objects for added net, pin connections and dead net if necessary ////////////			
	private final ArrayList undos = new ArrayList();
	/////////////////////////////////////////////////////////////////////////////////////
	
	// presenter the net belongs to
	private ArchitecturePresenter presenter;
	
	// constructor
	ArchitecturePresenter$AddNetLineCommand(ArchitecturePresenter presenter,
			ArchitecturePresenter$NetNode startNode, ArchitecturePresenter$ArchNetPresenter netPresenter) {
		// remember presenter
		super(presenter);
		this.presenter = presenter;
		
		description = "add/expand net or join nets.";
		
		this.startNode = startNode;
		
		this.netPresenter = netPresenter;
		
		// remember full nodes and lines lists
		this.originalNodes = new ArrayList(netPresenter.corners);
		this.originalLines = new ArrayList(netPresenter.lines);		
		
		// initially the start node and the end node are at the same place
		this.endNode = this.startNode;
	}
		
	@Override
	public EditReturn execute() {
		// if there is a saved nodes/lines list, this is a re-execution,
		// so the split commands are executed again.
		if (this.savedNodes != null) {
			// first split
			if (this.firstSplit != null) {
				// execute split command
				EditReturn er = this.firstSplit.execute();
				// check for possibility
				if (er.isNotPossible()) {
					// undo if outcome is not possible
					unexecute();
					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error during split 1.",
						null);
				}
			}
			
			// second split
			if (this.secondSplit != null) {
				// execute split command
				EditReturn er = this.secondSplit.execute();
				// check for possibility
				if (er.isNotPossible()) {
					// undo if outcome is not possible
					unexecute();
					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error during split 2.",
						null);
				}
			}
		}
		
		// clear all undos that might be in here
		this.undos.clear();
		
		// if there is no dead presenter set up the model.
		if (this.deadNetPresenter == null) {
			// set up net:
			// only do this if the lines list was empty.
			// otherwise the net already exists in the model.
			if (this.originalLines.isEmpty()) {
				EditReturn er;
				if ((er =((CArchitecture)this.presenter.model).addNet(this.netPresenter.net))
						.code == EditReturn.Editcodes.CHANGED) {
					// save presenter
					this.presenter.netPresenters.add(this.netPresenter);
					// add undo object
					this.undos.add(er.getUndo());
				} else if (er.code == EditReturn.Editcodes.OP_NOT_POSS) {
					// undo if outcome is not possible
					unexecute();					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error adding net.",
						null);
				}
			}
					
			// connect start pin to net
			if (this.startNode instanceof ArchitecturePresenter$ArchCompPresenter$Pin) {
				EditReturn er;
				if ((er= ArchitecturePresenter.connectNetToPin(this.netPresenter.net,
						(ArchitecturePresenter$ArchCompPresenter$Pin)this.startNode))
						.code == EditReturn.Editcodes.CHANGED) {
					// add undo for pin connection
					this.undos.add(er.getUndo());
				} else if (er.code == EditReturn.Editcodes.OP_NOT_POSS) {
					// undo if outcome is not possible
					unexecute();					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error connecting start pin.",
						null);
				}
			}
			
			// connect end pin to net
			if (this.endNode instanceof ArchitecturePresenter$ArchCompPresenter$Pin) {
				EditReturn er;
				if ((er= ArchitecturePresenter.connectNetToPin(this.netPresenter.net,
						(ArchitecturePresenter$ArchCompPresenter$Pin)this.endNode))
						.code == EditReturn.Editcodes.CHANGED) {
					// add undo for pin connection
					this.undos.add(er.getUndo());
				} else if (er.code == EditReturn.Editcodes.OP_NOT_POSS) {
					// undo if outcome is not possible
					unexecute();					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error connecting end pin.",
						null);
				}
			}

		} else {
			// dissolving dead presenter.
						
			// first re-insert all pins of the dying presenter into the remaining presenter/net.
			
			// collect all pins of the net. Use hash set to discard duplicates.
			HashSet<ArchitecturePresenter$ArchCompPresenter$Pin> pins = new HashSet<>(
					this.deadNetPresenter.lines.size()<<1);
			
			for (ArchitecturePresenter$ArchNetPresenter$Line l
					: this.deadNetPresenter.lines) {
				if (l.start instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
					pins.add((ArchitecturePresenter$ArchCompPresenter$Pin)l.start);
				if (l.end instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
					pins.add((ArchitecturePresenter$ArchCompPresenter$Pin)l.end);
			}
			
			// now re-connect all collected pins while storing their undos
			for (ArchitecturePresenter$ArchCompPresenter$Pin p : pins) {
				EditReturn er;
				if ((er = ArchitecturePresenter.connectNetToPin(this.netPresenter.net, p))
						.code == EditReturn.Editcodes.CHANGED) { 
					this.undos.add(er.getUndo());
				} else {
					// undo if outcome is not possible
					unexecute();					
					return new EditReturn(
						EditReturn.Editcodes.OP_NOT_POSS,
						"Error re-connecting pins of dying presenter.",
						null);	
				}				
			}
				
			// now remove the net
			EditReturn er;
			// The dead net is removed from the model only after all its pins are on the surviving
			// net.
			if ((er = ((CArchitecture)this.presenter.model).removeNet(this.deadNetPresenter.net))
					.code == EditReturn.Editcodes.CHANGED) {
				// save undo
				this.undos.add(er.getUndo());
			} else {
				// undo if outcome is not possible
				unexecute();					
				return new EditReturn(
					EditReturn.Editcodes.OP_NOT_POSS,
					"Error removing dying net.",
					null);	
			}
				
			// finally remove it from the view
			this.presenter.netPresenters.remove(this.deadNetPresenter);
		}
		
		// save the state after the first execution,
		// restore it on re-execution
		if (this.savedNodes == null) {
			this.savedNodes = new ArrayList(this.netPresenter.corners);
			this.savedLines = new ArrayList(this.netPresenter.lines);
		} else {
			// use the saved versions, overwrite current
			this.netPresenter.corners.clear(); 
			this.netPresenter.corners.addAll(this.savedNodes);
			this.netPresenter.lines.clear();
			this.netPresenter.lines.addAll(this.savedLines);
		}
		
		// update the junctions on the corners
		this.netPresenter.updateCornerJunctions();
			
		// update the view
		// select newly added net line
		this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
		if (!this.netPresenter.lines.isEmpty()) {
			ArchitecturePresenter$ArchNetPresenter$Line l =
					this.netPresenter.lines.get(this.netPresenter.lines.size()-1);
			if (l != null)
				this.presenter.selection.selectLine(l);
		}
		
		// mark changed
		this.presenter.markChanged();

		// update view
		this.presenter.updateEverything();
		
		// Reports CHANGED_NO_UNDO because this command keeps its own undo list.
		return new EditReturn(
				EditReturn.Editcodes.CHANGED_NO_UNDO,
				"",
				null);
	}

	// unexecute /////////////////////////////////////////////////////////////////////	
	
	// Restores the original lines and corners, undoes the model changes in
	// reverse order, re-adds a dissolved net and undoes the splits.
	@Override
	public void unexecute() {
		
		// first restore state of the net presenter to its original
		this.netPresenter.corners.clear(); 
		this.netPresenter.corners.addAll(this.originalNodes);
		this.netPresenter.lines.clear();
		this.netPresenter.lines.addAll(this.originalLines);

		// only undo if there are undos
		if (!this.undos.isEmpty()) {			
			// Undos run newest first, so pin connections are undone before the net they point to.
			for (int i = this.undos.size()-1; i >= 0; i--) {
				// undo
				((IUndo)this.undos.get(i)).undo();
			}
			// also clear the undo list
			this.undos.clear();
		}
		
		// remove the net presenter from the view if it was added for a new net
		if (this.deadNetPresenter == null && this.originalLines.isEmpty())
			this.presenter.netPresenters.remove(this.netPresenter);
		
		// handle dying presenter if necessary:
		// re-add the dead presenter to the view
		if (this.deadNetPresenter != null) {
			// add dead net presenter
			this.presenter.netPresenters.add(this.deadNetPresenter);
			// set net line junctions
			this.deadNetPresenter.updateCornerJunctions();
		}		
		
		// undo splits in unwound command order, if necessary.
		if (this.secondSplit != null)
			this.secondSplit.unexecute();
		// Splits are undone last and second before first, reversing the order they were applied
		// in.
		if (this.firstSplit != null)
			this.firstSplit.unexecute();
		
		// update net line junctions as above
		this.netPresenter.updateCornerJunctions();
		
		// mark model changed
		this.presenter.markChanged();
		
		
		// update the view
		this.presenter.updateEverything();
	}	
}
