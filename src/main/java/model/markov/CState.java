package model.markov;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model.CBasicEvent;
import model.CBasicEvent$Partiality;
import model.CEvent;
import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CGenericBasicEvent.BackwardTypes;
import model.CGenericBasicEvent.ForwardTypes;
import model.CGenericBasicEvent.GBEmodels;
import model.CIntlDescriptions;
import model.CLiteralPairsList;
import model.CMarkovChain;
import model.CMarkovChains;
import model.CProject;
import model.CSystemModel;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * A state of a Markov diagram; it is classified as Real or Virtual (it has an instantaneous out
 * edge), or as Inconsistent if the classification rules fail.
 */
public final class CState extends CEvent {
	String						name = "";
	private CIntlDescriptions	descriptions = new CIntlDescriptions();
	double						p0 = 0.0;
	boolean						contribUnavailability = false;
	boolean						contribOccurrenceRate = false;
	/**
	 * Edges are kept unique by addInEdge/addOutEdge; reloadEdges rebuilds both lists from the
	 * owning model.
	 */
	private final ArrayList		inEdges = new java.util.ArrayList(); // Type CEdge
	private final ArrayList		outEdges = new java.util.ArrayList(); // Type CEdge
	double						psteady = 0.0;
	CState$StateTypes			stateType = CState$StateTypes.Undefined;

	// Temporary values
	ArrayList		reachableStates; // Type CState
	ArrayList		visitedStates; // Type CState
	int				depth;	
	static CState$StateNameComparator COMPARATOR = new CState$StateNameComparator();
	
	
	// Copy constructor
	protected CState(CState state) {
		super(state);
		if (status != CEvent.ConstructionStates.OK)
			return;
	
		// The copy gets a fresh unique name, so the duplicate never clashes with the original's
		// name in the same model.
		name = ((CMarkovModel) owningModel).makeUniqueName(state.name);
		descriptions = new CIntlDescriptions(state.descriptions);
		p0 = state.p0;
		psteady = state.psteady;
		contribUnavailability = state.contribUnavailability;
		contribOccurrenceRate = state.contribOccurrenceRate;
	}
	
	
	public CState(CSystemModel model) {
		super(model);
		if (status != CEvent.ConstructionStates.OK)
			return;
		name = ((CMarkovModel) owningModel).makeUniqueName("S");
	}

	
	public CState(CSystemModel model, Element element, Namespace nsDiagram, IVisParamsLoader visParamsLoader) {
		super(model, element, nsDiagram, visParamsLoader);

		if (status != CEvent.ConstructionStates.OK)
			return;
		
		// Marked NOK until loading finishes, so an early return (for example a state with no data)
		// leaves the state flagged as failed.
		status = CEvent.ConstructionStates.NOK;
				
		// Load name
		name = element.getAttributeValue("id");
		// Clashing ids from the file are renamed rather than rejected, and the rename is reported
		// to the loader log.
		if (!((CMarkovModel) owningModel).isNameAvailable(name)) {
			String newName = ((CMarkovModel) owningModel).makeUniqueName(name);
			LoaderInfoString.addText("In diagram " + owningModel.getName() + ", state " + name + ": State name already exists. Changed to " + newName + ".");
			name = newName;
		}

		Element elNode;
		// The multi-language descriptions take precedence; the single "desc" element is only a
		// fallback.
		if ((elNode = element.getChild("intlDescriptions", CProject.getCommonNamespace())) != null)
			descriptions = new CIntlDescriptions(elNode);
		else if ((elNode = element.getChild("desc", nsDiagram)) != null)
			descriptions.setFirstDescription(elNode.getText());
				
		// Get data vector
		Element elData;
		List nodes;
		String key;
		if ((nodes = element.getChildren("data", nsDiagram)).isEmpty()) {
			LoaderInfoString.addText("Error: In diagram " + owningModel.getName() + ", state " + name + ": State has no data.");
			return;
		}
		for (Object node : nodes) {
			elData = (Element)node;
				
			// Get key and switch acordingly
			if ((key = elData.getAttributeValue("key")) == null) // Key is missing - ignore the node
				continue;
			// Keys are matched without regard to case, so "p0" and "P0" both load; a non-numeric
			// P0 text throws NumberFormatException.
			switch(key.toUpperCase()) {
			case "P0":
				p0 = Double.parseDouble(elData.getText());
				break;
			case "UNAVAIL":
				contribUnavailability = Boolean.parseBoolean(elData.getText());
				break;
			case "OCCRATE":
				// Attribute "occrate" implies "unavail"
				contribOccurrenceRate = Boolean.parseBoolean(elData.getText());
				// OCCRATE true forces UNAVAIL true, whatever order the data nodes come in; a later
				// UNAVAIL false can still clear it.
				if (contribOccurrenceRate)
					contribUnavailability = true;
				break;
			default:
				// Ignore the node
			}
		}
				
		status = CEvent.ConstructionStates.OK;
	}
	

	public CState duplicate() {
		return new CState(this);
	}
	
	
	public Element toElement(String nodeName, Namespace nsDiagram) {
		// The nodeName argument is ignored; the element is always written as "node".
		Element elState = super.toElement(nsDiagram, "node");
		elState.setAttribute("id", name);

		elState.addContent(descriptions.marshalToXml());
		
		Element elDescription;

		elDescription = new Element("desc", nsDiagram);
		// The first description is written again as "desc" next to the full set, so readers that
		// only know "desc" still get text.
		elDescription.setText(descriptions.getFirstDescription());
		elState.addContent(elDescription);
		
		// Write P0 (Attribute stateType is not written!)
		Element elData;
		elData = new Element("data", nsDiagram);
		elData.setAttribute("key", "P0");
		elData.setText(Double.toString(p0));
		elState.addContent(elData);
		
		// Write contribUnavailability
		elData = new Element("data", nsDiagram);
		elData.setAttribute("key", "UNAVAIL");
		elData.setText(Boolean.toString(contribUnavailability));
		elState.addContent(elData);
		
		// Write contribOccurrenceRate
		elData = new Element("data", nsDiagram);
		elData.setAttribute("key", "OCCRATE");
		elData.setText(Boolean.toString(contribOccurrenceRate));
		elState.addContent(elData);
		
		// Serializing counts as saving, so the changed flag is cleared here.
		resetChanged();
		return elState;
	}

	
	public EditReturn setName(String newName) {
		CState$NameChangeUndo undoObject;
		
		// Unchanged names return NOT_CHANGED with no undo object, so no empty undo step is
		// recorded.
		if (newName.equals(name))
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

		if (!((CMarkovModel) owningModel).isNameAvailable(newName))
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Name already exists. Please enter another name.", null);

		// The undo object captures the old name before it is overwritten.
		undoObject = new CState$NameChangeUndo(this);

		name = newName;
		setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undoObject);
	}

	
	// Sets the name without uniqueness check and without undo
	public void setNameForced(String name) {
		this.name = name;
	}
	
	
	@Override
	public String getName() {
		return name;
	}
	

	public boolean setDescription(String language, String description) {
		if (descriptions.setDescription(language, description)) {
			setChanged();
			return true;
		} else
			return false;
	}
	

	@Override
	public String getDescription(String language) {
		return descriptions.getDescription(language);
	}
	

	public double getP0() {
		return p0;
	}
	

	public EditReturn setP0(double p0) {
		CState$P0ChangeUndo undoObject;

		// Exact double comparison; any differing value, however small the difference, counts as a
		// change.
		if (this.p0 == p0)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

		undoObject = new CState$P0ChangeUndo(this);

		this.p0 = p0;
		setChanged();
		// A new P0 makes the model's computed probabilities stale.
		invalidate();
		return  new EditReturn(EditReturn.Editcodes.CHANGED, "", undoObject);
	}
	
	
	public boolean isContribUnavailability() {
		return contribUnavailability;
	}
	
	
	public EditReturn setContribUnavailability(boolean contrib) {
		CState$ContribChangeUndo undoObject;

		if (this.contribUnavailability == contrib)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

		undoObject = new CState$ContribChangeUndo(this);

		contribUnavailability = contrib;
		// Turning unavailability off also turns the occurrence rate off, keeping the rule that
		// occurrence rate implies unavailability.
		if (!contribUnavailability)
			contribOccurrenceRate = false;

		setChanged();
		invalidate();
		return  new EditReturn(EditReturn.Editcodes.CHANGED, "", undoObject);
	}
	
	
	public boolean isContribOccurrenceRate() {
		return contribOccurrenceRate;
	}
	
	
	public EditReturn setContribOccurrenceRate(boolean contrib) {
		CState$ContribChangeUndo undoObject;

		if (contribOccurrenceRate == contrib)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

		// The undo stores both flags because this setter may change both.
		undoObject = new CState$ContribChangeUndo(this);

		contribOccurrenceRate = contrib;
		// Enabling the occurrence rate forces unavailability on (same rule as in loading).
		if (contribOccurrenceRate)
			contribUnavailability = true;

		setChanged();
		invalidate();
		return  new EditReturn(EditReturn.Editcodes.CHANGED, "", undoObject);
	}
	
	
	public double getPsteady() {
		// Returns -1.0 as a "no value" marker when the values are stale or when the model has a
		// final model set.
		if (owningModel.isValuesValid() && ((CMarkovModel) owningModel).getFinalModel() == null)
			return psteady;
		else
			return -1.0; 
	}
	
	
	/**
	 * Returns a copy, so callers cannot change the internal edge list.
	 */
	ArrayList getInEdges() {
		return new ArrayList(inEdges);
	}
	

	ArrayList getOutEdges() {
		return new ArrayList(outEdges);
	}
	

	// Collect all real states reachable from here over virtual states.
	// This method is additive!
	final void collectRealStates(ArrayList reachableStates) {
		// A virtual state forwards the search to all its targets; only states without
		// instantaneous out edges are added, each at most once.
		if (hasInstantaneousOutEdge()) {
			for (Iterator iter = outEdges.iterator(); iter.hasNext();)
				((CEdge)iter.next()).target.collectRealStates(reachableStates);
		} else if (!reachableStates.contains(this))
			reachableStates.add(this);
	}

	
	void addInEdge(CEdge inEdge) {
	 	if (!inEdges.contains(inEdge))
	 		inEdges.add(inEdge);
	}
	

	void removeInEdge(CEdge inEdge) {
		inEdges.remove(inEdge);
	}
	

	 void addOutEdge(CEdge outEdge) {
		if (!outEdges.contains(outEdge))
	 		outEdges.add(outEdge);
		// Changing out edges can change whether the state is virtual, so the classification is
		// reset.
		stateType = CState$StateTypes.Undefined;
	}
	 
	 
	void removeOutEdge(CEdge outEdge) {
		outEdges.remove(outEdge);
		stateType = CState$StateTypes.Undefined;
	}
	 
	 
	 /**
	  * Invalidate the steady-state probability of this state and the probabilities of the model
	 */
	void invalidate() {
		psteady = 0.0;
		// Resetting the model's probabilities is needed because one state's change affects the
		// whole solution.
		owningModel.resetP();
		
		// The state has to be classified again
		stateType = CState$StateTypes.Undefined;
	}


	/**
	 * Clears what an earlier evaluation left in this state before the next one classifies it.
	 */
	void resetEvaluationMode() {
		psteady = 0.0;
		stateType = CState$StateTypes.Undefined;
	}
	 
	 
	void reloadEdges() {
		inEdges.clear();
		// The lists are cleared before refilling, so stale edges never survive a reload.
		inEdges.addAll(((CMarkovModel) owningModel).getEdgesTo(this));
		outEdges.clear();
		outEdges.addAll(((CMarkovModel) owningModel).getEdgesFrom(this));		
	}
	 

	/*
	 * Find all edge paths that lead to this state from real states, passing only through non-real states.
	 * Return an ArrayList of edge paths, each element being one path.
	 */
	final ArrayList enumeratePaths(int edgeCount) {
		// Each path is ordered from the real source edge to the edge that enters this state,
		// because earlier edges are appended first during the recursion. Example: R -e1-> V -e2->
		// this gives [e1, e2].
		ArrayList paths = new ArrayList();
		ArrayList path;
		CEdge inEdge;
		CState inState;
		
		for (Iterator iter = inEdges.iterator(); iter.hasNext();) {
			inEdge = (CEdge)iter.next();
			inState = inEdge.getSource();
			// Relies on the source states' stateType being set by classify beforehand; a source
			// that is not Real is recursed into.
			if (inState.stateType == CState$StateTypes.Real) {
				path = new ArrayList(edgeCount);
				path.add(inEdge);
				paths.add(path);
			} else {
				// edgeCount only sizes the new list; it grows by one per level of recursion.
				for (Iterator iterPaths = inState.enumeratePaths(edgeCount + 1).iterator(); iterPaths.hasNext();) {
					path = (ArrayList)iterPaths.next();
					
					path.add(inEdge);
					paths.add(path);
				}
			}
		}
		
		return paths;
	}
		

	/**
	 * Sets stateType and returns it; the first rule that fails logs an error and returns
	 * Inconsistent straight away.
	 */
	final CState$StateTypes classify() {
		CGenericBasicEvent gbe;
		boolean noRestore;
		boolean firstOutEdge;
		boolean useCommon = false;
		boolean useAll = false;
		boolean useSingle = false;
		boolean negated = false;
		boolean duplicate;
		CBasicEvent$Partiality partiality;
		double sum = 0.0;
		int i, j;
		CEdge edge;
		CGenericBasicEvent.BackwardTypes edgeType;
		CEdge continuousEdge = null;
		CBasicEvent basicEvent;
		
		// Check whether this state is virtual, i.e. has instantaneous out edges
		if (hasInstantaneousOutEdge())
			stateType = CState$StateTypes.Virtual;
		else
			stateType = CState$StateTypes.Real;
		
		// Do more sophisticated checks
		if (stateType == CState$StateTypes.Virtual) {
			
			// The following constraints must hold:
			// 1. All outgoing instantaneous probabilities refer either to the generic basic
			//    event 'immediate' or all to the same generic basic event.
			// 2. If they refer to 'immediate', the sum of probabilities is <= 1.0.
			// 3. If they refer to another generic basic event, each partiality can only occur once in the totality of its instantaneous probabilities.
			// 4. All negated probabilities must be used 'complete'.
			// 5. No restorations must enter a virtual state.
			
			
			// Case distinction for immediate model
			if (((CEdge)outEdges.get(0)).getGenericBasicEvent().getModel() == CGenericBasicEvent.GBEmodels.IMMEDIATE) {
				// Every out edge must be immediate and instantaneous, because a virtual state may
				// not mix its instantaneous edges with other kinds of edge.
				for (Iterator iterEdges = outEdges.iterator(); iterEdges.hasNext();) {
					edge = (CEdge)iterEdges.next();
					
					// Check instantaneous property of all out edges
					if (edge.getGenericBasicEvent().getModel() != CGenericBasicEvent.GBEmodels.IMMEDIATE) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: There are different types of instantaneous edges leaving it.", TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}					
					// Check forward type of all out edges (must be instantaneous) 
					if (edge.computeForwardType() != CGenericBasicEvent.ForwardTypes.instantaneous) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: There are instantaneous and other edges starting.", TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}
					
					sum += edge.getPpart();
					if (edge.hasRestoration()) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: No restorations may enter a virtual state." , TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}
				}
				// The sum may exceed 1.0 by at most a rounding tolerance, scaled by the number of
				// summed edges, before the state is rejected.
				if (sum - 1.0 > 2 * outEdges.size() * Math.ulp(1.0)) {
					TextOutput.addText("Error: State '" + name + "' is not consistent: The sum of the instantaneous probabilities is greater than 1.0", TextOutput.TextCategories.Error);
					stateType = CState$StateTypes.Inconsistent;
					return stateType;
				}
				
				// Case distinction for other models 
			} else {
				// outEdges is non-empty here, because a virtual state has at least one
				// instantaneous out edge.
				gbe = ((CEdge)outEdges.get(0)).getGenericBasicEvent();
				useCommon = false;
				useSingle = false;
				useAll = false;
				negated = false;
				duplicate = false;
				
				for (Iterator iterEdges = outEdges.iterator(); iterEdges.hasNext();) {
					edge = (CEdge)iterEdges.next();
					
					// Check whether all links refer to the same generic basic event
					if (edge.getGenericBasicEvent() != gbe) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: Either all instantaneous edges must refer to GBE's of model 'immediate' or all must refer to the same GBE.",  TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}
					
					// Check constraints which depend on pegative/unnegated and partiality. The whole totality
					// of instantaneous edges must be regarded to decide whether partialities for unnegated
					// probabilites are matching.
					partiality = edge.getPartiality();
					// At most one negated edge is allowed, and it must use partiality ALL.
					if (edge.isNegated()) {
						if (partiality != CBasicEvent$Partiality.ALL) {
							TextOutput.addText("Error: State '" + name + "' is not consistent: Partiality for negated probabilities must be 'complete'.", TextOutput.TextCategories.Error);
							stateType = CState$StateTypes.Inconsistent;
							return stateType;
						}
						if (negated) {
							duplicate = true;
						} else
							negated = true;
					} else {
						switch (partiality) {
						case SINGLE:
							if (useSingle)
								duplicate = true;
							else
								useSingle = true;
							break;
						case COMMON:
							if (useCommon)
								duplicate = true;
							else
								useCommon = true;
							break;
						case ALL:
							if (useAll)
								duplicate = true;
							else
								useAll = true;
						}
					}
					
					// duplicate is never reset, but each time it is set the method returns at
					// once.
					if (duplicate) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: Several instantaneous edges referring to same GBE and same partiality leaving.", TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}
					
					// Check for restorations entering the state
					if (edge.hasRestoration()) {
						TextOutput.addText("Error: State '" + name + "' is not consistent: No restorations may enter a virtual state.", TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}							
				}
				
				// Check matching partialities
				if (useSingle && useAll || useCommon && useAll) {
					TextOutput.addText("Error: State '" + name + "' is not consistent: Partialities of instantaneous edges don't match.", TextOutput.TextCategories.Error);
					stateType = CState$StateTypes.Inconsistent;
					return stateType;
				}
			}
			
			// Check restorations for all incoming edges
			for (Iterator iter = inEdges.iterator(); iter.hasNext();) {
				edge = (CEdge)iter.next();
				if (edge.hasRestoration()) {
					TextOutput.addText("Error: State '" + name + "' is not consistent: A virtual state must not have restorations.", TextOutput.TextCategories.Error);
					stateType = CState$StateTypes.Inconsistent;
					return stateType;
				}
			}
		} else {
			
			// Check for consistency of some forward types
			
			// Check the partialities of out edges that refer to the same GBE
			for (i = 0; i < outEdges.size(); i++) {
				// Test whether edge j refers to same GBE and if yes whether the partialities of edges i and j match.
				if ((edge = (CEdge)outEdges.get(i)).computeForwardType() != CGenericBasicEvent.ForwardTypes.none) {
					// Each pair of forward edges on the same generic basic event is checked once
					// (j > i).
					for (j = i + 1; j < outEdges.size(); j++) {
						CEdge otherEdge = (CEdge)outEdges.get(j);
						basicEvent = otherEdge;
						if (otherEdge.computeForwardType() != CGenericBasicEvent.ForwardTypes.none && basicEvent.getGenericBasicEvent() == edge.getGenericBasicEvent())
							if (edge.isUseCommon() && !basicEvent.isUseSingle()
									|| edge.isUseSingle() && basicEvent.isUseAll()
									|| edge.isUseAll() && !basicEvent.isUseAll()) {
								TextOutput.addText("Error in state " + name + ": Partiality of edges " + edge.getName() + " is inconsistent.", TextOutput.TextCategories.Error);
								stateType = CState$StateTypes.Inconsistent;
								return stateType;
							}
					}
				}
			}
			
			// Check for more than one cyclic forward type
			noRestore = false;
			for (Iterator iter = outEdges.iterator(); iter.hasNext();) {
				if (((CEdge)iter.next()).computeForwardType() == CGenericBasicEvent.ForwardTypes.cyclic) {
					if (noRestore) {
						TextOutput.addText("Error: State " + name + " has multiple cyclic outputs.", TextOutput.TextCategories.Error);
						stateType = CState$StateTypes.Inconsistent;
						return stateType;
					}
					noRestore = true;
				}
			}
			
			// Check for more than one cyclic backward edge
			firstOutEdge = true;
			
			// Test whether only the restore part of one in edge is cyclic and all others are called 'continuous'
			// An offending edge leads to a conversion of its return part to "continuous"
			for (Iterator iter = inEdges.iterator(); iter.hasNext();) {
				(edge = (CEdge)iter.next()).refreshContinuous(false);
				// refreshContinuous(false) is called first so that the backward type is computed
				// afresh.
				edgeType = edge.computeBackwardType();
				if (edgeType == CGenericBasicEvent.BackwardTypes.cyclic) {
					
					// If this is not the first cyclic in edge test whether the previous edge conversion yields a valid
					// configuration, i.e. a continuous offending edge.
					if (!firstOutEdge) {
						// On the second cyclic in edge, the first one (held in continuousEdge) is
						// converted too, and only once; after that it is set to null.
						if (continuousEdge != null) {
							if (continuousEdge.refreshContinuous(true)) {
								TextOutput.addTextIfNew("Warning: State " + name + " has multiple cyclic outputs. Converted return part of " + continuousEdge.getName() + " to continuous.", TextOutput.TextCategories.Warning);
								continuousEdge = null;
							} else {
								TextOutput.addTextIfNew("Error: State " + name + " has multiple cyclic outputs, but return part of " + continuousEdge.getName() + " cannot be converted to continuous.", TextOutput.TextCategories.Error);
								stateType = CState$StateTypes.Inconsistent;
								return stateType;
							}
						}
						
						// Convert return part of the current offending edge to continuous
						if (edge.refreshContinuous(true)) {
							TextOutput.addTextIfNew("Warning: State " + name + " has multiple cyclic outputs. Converted return part of " + edge.getName() + " to continuous.", TextOutput.TextCategories.Warning);
						} else {
							TextOutput.addTextIfNew("Error: State " + name + " has multiple cyclic outputs, but return part of " + edge.getName() +  " cannot be converted to continuous.", TextOutput.TextCategories.Error);
							stateType = CState$StateTypes.Inconsistent;
							return stateType;
						}
					} else {
						// The first cyclic in edge stays cyclic unless a second one turns up.
						continuousEdge = edge;
						firstOutEdge = false;
					}
				}
			}
		}
		
		return stateType;
	}
	

	public boolean hasInstantaneousOutEdge() {
		for (Iterator iter = outEdges.iterator(); iter.hasNext();)
			if (((CEdge)iter.next()).isInstantaneous())
				return true;
		
		return false;
	}
	
	
	final CMarkovChains buildMarkovChains(CLiteralPairsList literalPairsList) {
		CMarkovChains markovChains = new CMarkovChains();
		CMarkovChains targetChains;
		CState targetState;
		CMarkovChain chain;
		boolean isExit;
		
		for (Iterator iterEdges = outEdges.iterator(); iterEdges.hasNext();) {
			CEdge edge = (CEdge)iterEdges.next();
			// One COMMON out edge anywhere makes the whole result null, even if chains were
			// already collected.
			if (edge.isUseCommon()) // Partiality 'common' yields no chains
				return null;
			
			if (!edge.noForward) {
				targetState = edge.target; 			

				// A target state without out edges ends the chain
				isExit = false;
				// A target with no out edges is an exit; the chain takes that target's
				// contribution flags.
				if (targetState.outEdges.isEmpty())
					isExit = true;

				if (isExit) {
					chain = new CMarkovChain(literalPairsList.getLiteral(edge), literalPairsList, targetState.contribUnavailability, targetState.contribOccurrenceRate);
					markovChains.addChain(chain);
				} else {
					
					// Recursion!
					targetChains = targetState.buildMarkovChains(literalPairsList);
					if (targetChains != null) {
						for (Iterator iterChains = targetChains.iterator(); iterChains.hasNext();) {
							chain = ((CMarkovChain)iterChains.next());
							// The new chain is this edge's literal followed by the target's chain,
							// and it keeps that chain's contribution flags.
							CMarkovChain newChain = new CMarkovChain(chain.size() + 1, literalPairsList, chain.isContribUnavailability(), chain.isContribOccurrenceRate());
							newChain.addMarkov(literalPairsList.getLiteral(edge));
							newChain.appendChain(chain);
							markovChains.addChain(newChain);
						}
					} else
						return null;
				}
			}
		}
		
		return (markovChains);
	}


	/**
	 * dest grows with each visited state as the recursion goes deeper, which stops loops around
	 * cycles. Sibling branches use the copy made here, so the method ends but states may be
	 * visited more than once.
	 */
	final boolean hasPathTo(HashSet dest) {
		HashSet localReachableStates = new HashSet(dest);
		localReachableStates.add(this);
		CState targetState;
		
		// Iterate through all transition edges until a destination states has been found
		// Always create a new locally reachable stateSet when recursing!
		for (Iterator iterEdges = outEdges.iterator(); iterEdges.hasNext();) {
			targetState = ((CEdge)iterEdges.next()).getTarget();
			if (dest.contains(targetState))
				return true;
			else if (targetState.hasPathTo(localReachableStates))
				return true;
		}

		return false;
	}
}
