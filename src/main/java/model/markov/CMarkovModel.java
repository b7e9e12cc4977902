/*
 * Builds, stores, edits and evaluates a Markov model whose states and edges are held in two lists.
 * A model can be created empty, loaded from GraphML, or generated from a set of Markov chains.
 * When generated, chains that share a start also share their path of states, and restoration edges
 * are added afterwards. Evaluation first runs calcTransientEvaluation, through
 * initSteadyStateEvaluation or initTransientEvaluation. In IMMEDIATE mode that call sorts the Real
 * states into evaluatedStates and fills a transition matrix from edge paths; in other modes it
 * builds and evaluates a temporary final model instead. calcSteadyState then solves a linear
 * system, while calcTransientStep must run for step 0 before later steps, since step 0 builds the
 * matrix values and the ODE solver that later steps reuse.
 */
package model.markov;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import model.CBasicEvent$Partiality;
import model.CEvent;
import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CGenericBasicEvent.BackwardTypes;
import model.CGenericBasicEvent.ForwardTypes;
import model.CLibrary;
import model.CLiteral;
import model.CLiteralPair;
import model.CLiteralPairsList;
import model.CMarkovChain;
import model.CMarkovChains;
import model.CMarkovChains.FinalChainTypes;
import model.CModel;
import model.CPackage;
import model.CProject.CreationStates;
import model.CResultList;
import model.CSystemModel;
import model.CSystemModel.CalcValues;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;
import model.StringArrayListEntry;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * The structural edits addEdge, addState, addStatesAndEdges, deleteEdge and deleteStates each end
 * with setChanged and resetP, so any stored results are dropped after a change.
 */
public final class CMarkovModel extends CSystemModel {

	/**
	 * GraphML namespace: loadGraph only looks for data, graph, node and edge children in it, and
	 * marshalToXml creates its elements in it.
	 */
	public static final Namespace MMNS = Namespace.getNamespace("http://graphml.graphdrawing.org/xmlns");

	/**
	 * Chooses the evaluation path: IMMEDIATE evaluates this graph directly, and any other mode
	 * builds and evaluates finalModel. It is read from and written to the MARKOVMODELMODE data
	 * element, and calcTransientEvaluation may switch it back to IMMEDIATE when no final model can
	 * be built.
	 */
	private CMarkovModel$MarkovModelEvaluationModes evaluationMode = CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE;
	/**
	 * Every state of the model; evaluation only works on the subset classified as Real, which is
	 * copied into evaluatedStates.
	 */
	ArrayList states;
	/**
	 * Every edge of the model; addEdge and addLiteralEdge also register each edge in its source's
	 * out-edge list and its target's in-edge list.
	 */
	ArrayList edges;
	/**
	 * DIRECT takes the unreliability as the summed probability of the occurrence states; VIA_H
	 * integrates the frequency over time in elapsedTime and uses 1 - exp(-elapsedTime).
	 */
	private CMarkovModel$UnreliabilityCalculationModes unreliabilityMode = CMarkovModel$UnreliabilityCalculationModes.DIRECT;
	/**
	 * Temporary model built from the chains of the single start state in non-IMMEDIATE modes; the
	 * steady and transient results of this model are copied from it. resetP clears it unless an
	 * importance calculation is running.
	 */
	private CMarkovModel finalModel;

	/**
	 * Comes from the chains in createChains, or is rebuilt from all forward edges in
	 * calcTransientEvaluation when the model isn't temporary; resetP drops it for non-temporary
	 * models only.
	 */
	private CLiteralPairsList literalPairs;

	/**
	 * Created at transient step 0; its solution vector carries the state probabilities from one
	 * step to the next.
	 */
	private CDESsolver desSolver;

	/**
	 * Real states only; a state's position in this list is its row and column in the transition
	 * matrix and the value stored in every index list below.
	 */
	ArrayList evaluatedStates;
	/**
	 * Current transient probability of each entry of evaluatedStates, updated after the
	 * integration and after every cyclic jump.
	 */
	private double[] stateProbabilities;

	/**
	 * Holds CalcEdge objects and values indexed as [target][source], so column j describes what
	 * leaves state j; the diagonal is later set to minus the rest of its column.
	 */
	private CMarkovModel$TransitionMatrix transitionMatrix;

	/**
	 * Indices of Real states with a start probability above zero; computeFrequency sums their
	 * probabilities.
	 */
	private ArrayList startStateIndices;
	private ArrayList unavailabilityStateIndices;
	private ArrayList occurrenceStateIndices;
	/**
	 * Continuous forward chains found from states that contribute to the occurrence rate;
	 * computeOccurrenceRate weighs each by its source probability.
	 */
	private ArrayList occurrenceChains;
	/**
	 * Cyclic forward chains; calcTransientStep applies them as discrete jumps whenever their next
	 * firing time is reached instead of putting them into the matrix.
	 */
	private ArrayList forwardChains;
	/**
	 * Cyclic restoration edges; the two index lists below run in parallel, so entry i of each
	 * belongs to backwardChains entry i.
	 */
	private ArrayList backwardChains;
	private ArrayList backwardTargetIndices;
	private ArrayList backwardSourceIndices;

	/**
	 * Set at transient step 0 to -1e-10 times the state count; a probability between it and zero
	 * is clipped to zero, a lower one makes the step fail. With 100 states it is -1e-8.
	 */
	private double negativeTolerance = 0.0;

	/**
	 * Set by computeFrequency when the summed start-state probability drops below 0.8, reported by
	 * warnIfStartProbabilityLow, and cleared only when an IMMEDIATE evaluation is prepared.
	 */
	private boolean startProbabilityWarning;
	/**
	 * Running integral of the frequency used by the VIA_H unreliability mode; reset to zero in
	 * initTransientEvaluation.
	 */
	private double elapsedTime;

	/**
	 * Layout grid points, one per state created in createChains and in the same order as states;
	 * the first, (1, 2), belongs to the root state.
	 */
	public ArrayList statepositions = null;
	/**
	 * Side result of buildStateName: the number of distinct parts in the last name built, which
	 * createChains uses as the layout column of a new state.
	 */
	private int nameDepth = 1;

	/**
	 * Creates an empty model; the lists are only created when the superclass reports successful
	 * creation.
	 */
	public CMarkovModel(CPackage pack, String name) {
		super(pack, name, false);
		if (status != CreationStates.OK)
			return;

		states = new ArrayList();
		edges = new ArrayList();
	}

	/**
	 * Loads the model from a GraphML element; the creation status ends up NOK when loadGraph
	 * fails.
	 */
	public CMarkovModel(CPackage pack, Element element, String name, IVisParamsLoader ivpl) {
		super(pack, element, name);
		if (status != CreationStates.OK)
			return;

		if (loadGraph(element, ivpl))
			status = CreationStates.OK;
		else
			status = CreationStates.NOK;
	}

	/**
	 * Generates the model from chains; the status stays NOK unless createChains succeeds.
	 */
	public CMarkovModel(CPackage pack, String name, CMarkovChains chains) {
		super(pack, name, false);
		if (status != CreationStates.OK)
			return;

		status = CreationStates.NOK;
		if (createChains(chains))
			status = CreationStates.OK;
	}

	/**
	 * Same as the public chain constructor, but passes true as the third superclass argument where
	 * the other constructors pass false; used for temporary and final models.
	 */
	private CMarkovModel(CPackage pack, String name, CMarkovChains chains, boolean isTemporary)
	{
		super(pack, name, true);
		if(status != CreationStates.OK)
			return;

		status = CreationStates.NOK;
		if(createChains(chains))
			status = CreationStates.OK;

	}

	public static CMarkovModel createTemporaryMM(CPackage pack, String name, CMarkovChains chains)	{
		return new CMarkovModel(pack, name, chains, true);
	}

	/**
	 * Grows a tree of states from the root state "OK": each chain that contributes to
	 * unavailability first follows edges already built for an earlier chain, then adds new states
	 * for its remaining literals, or joins an existing state whose remaining chains match.
	 * Afterwards it adjusts partialities and return flags, adds restoration edges around states
	 * with instantaneous out edges and makes state names unique. Returns false only when a chain
	 * would leave a final state; other problems are reported but still return true.
	 */
	public final boolean createChains(CMarkovChains chains)	{
		// The pair list is bound to this model before any name is built, because buildStateName
		// returns null without it.
		literalPairs = chains.getLiteralPairsList();
		literalPairs.setModel(this);

		states = new ArrayList();
		edges = new ArrayList();
		CState lastState, prevState;
		ArrayList rowSizes;
		CEdge e;
		String stateName;
		CState newState;
		int index;

		// Root state: start probability 1, every chain passes through it, and depth 0 marks that
		// no literal has been taken yet.
		lastState = new CState(this);
		lastState.setName("OK");
		lastState.setP0(1.0);
		lastState.visitedStates = chains.getChainsAsList();
		lastState.depth = 0;
		states.add(lastState);

		// One row counter per name depth, used to place new states; it is grown on demand below
		// when a name has more parts than the longest chain plus two.
		rowSizes = new ArrayList(chains.getMaximumChainLength() + 2);
		for (int i = 0; i < chains.getMaximumChainLength() + 2; ++i)
			rowSizes.add(0);
		statepositions = new ArrayList();
		statepositions.add(new Point(1, 2));

		// Chains that don't contribute to unavailability are skipped entirely, so they never get
		// states of their own.
		for (CMarkovChain currentChain : (Iterable<CMarkovChain>) chains) {
			if (!currentChain.isContribUnavailability())
				continue;
			prevState = lastState;
			// follow the already existing path of this chain
			for (index = 0; index < currentChain.size(); ) {
				// An out edge matches when it carries the same literal object, or when its
				// literal's commonIndex equals this literal's index and both agree on being
				// normal.
				CLiteral currentLiteral = currentChain.get(index);
				boolean found = false;
				// A state without visitedStates is final; a chain that still has literals there
				// cannot continue.
				if (prevState.visitedStates == null) {
					TextOutput.addText("Algorithm error: Some chain wants to leave final state '"+prevState.getName()+"'.", TextCategories.Error);
					return false;
				}
				for (CEdge nextEdge : (ArrayList<CEdge>) prevState.getOutEdges()) {
					if (nextEdge.literal == currentLiteral || nextEdge.literal.commonIndex == currentLiteral.index && nextEdge.literal.isNormal() == currentLiteral.isNormal()) {
						prevState = nextEdge.getTarget();
						found = true;
						++index;
						break;
					}
				}
				// The first literal without a matching edge is where new states begin; index keeps
				// its position.
				if (!found)
					break;
			}
			// Extension stops at the end of the chain or at a state that already contributes to
			// unavailability or occurrence rate.
			while (index < currentChain.size() && !prevState.isContribUnavailability() && !prevState.isContribOccurrenceRate()) {
				ArrayList currentChains = new ArrayList();
				currentChains.add(currentChain);
				// The chains set is sorted, so all chains sharing this chain's start up to index
				// follow it directly; the first one that differs ends the search.
				for (Object obj : chains.tailSet(currentChain, false)) {
					CMarkovChain nextChain = (CMarkovChain) obj;
					if (nextChain.equalsStart(currentChain, index))
						currentChains.add(nextChain);
					else
						break;
				}

				CLiteral currentLiteral = currentChain.get(index);
				newState = null;
				// The name lists every literal taken so far, so two paths to the same combination
				// of events get the same name and can be merged.
				stateName = buildStateName((CMarkovChain) currentChains.get(0), index);
				if (stateName != null) {
					for (Object obj : states) {
						CState candidate = (CState) obj;
						// The scan stops at the first state without a name.
						if (candidate.getName() == null)
							break;
						if (!candidate.getName().equals(stateName))
							continue;
						// A final candidate is reused only for a single chain that ends at this
						// literal with the same unavailability and occurrence flags.
						if (candidate.visitedStates == null) {
							CMarkovChain firstChain = (CMarkovChain) currentChains.get(0);
							if (currentChains.size() <= 1 && firstChain.size() - 1 == index && firstChain.isContribOccurrenceRate() == candidate.isContribOccurrenceRate() && firstChain.isContribUnavailability() == candidate.isContribUnavailability()) {
								newState = candidate;
								break;
							}
						} else if (candidate.visitedStates.size() == currentChains.size()) {
							boolean matches = true;
							// An intermediate candidate is reused only when, chain by chain, the
							// tail after its own depth equals the tail of the current chains after
							// this index, so both states lead on along the same literals.
							for (int k = 0; k < candidate.visitedStates.size(); ++k) {
								if (!((CMarkovChain)(candidate.visitedStates.get(k))).equalsTail(candidate.depth + 1, (CMarkovChain) currentChains.get(k), index + 1)) {
									matches = false;
									break;
								}
							}
							if (matches) {
								newState = candidate;
								break;
							}
						}
					}
				}
				// No reusable state: create one, place it in the next free row of its column, and
				// either mark it final when this is the chain's last literal or store the chains
				// and depth needed to continue from it.
				if (newState == null) {
					newState = new CState(this);
					newState.reachableStates = new ArrayList();
					newState.reachableStates.add(currentChain);
					states.add(newState);
					newState.setNameForced(buildStateName(currentChain, index));
					// Example: a name with two parts sets nameDepth to 2, so the state goes to
					// column 7 and to the next row counted for depth 2.
					while (rowSizes.size() <= nameDepth)
						rowSizes.add(0);
					int row = (Integer)rowSizes.get(nameDepth) + 1;
					rowSizes.set(nameDepth, row);
					statepositions.add(new Point(nameDepth * 3 + 1, row));
					if (index == currentChain.size() - 1) {
						newState.setContribUnavailability(currentChain.isContribUnavailability());
						newState.setContribOccurrenceRate(currentChain.isContribOccurrenceRate());
					} else {
						newState.visitedStates = currentChains;
						newState.depth = index;
					}
					addLiteralEdge(currentLiteral, prevState, newState);
					prevState = newState;
					++index;
					continue;
				}
				// A reused state already leads on along the rest of this chain, so after
				// connecting it the chain is done.
				newState.reachableStates.add(currentChain);
				boolean alreadyThere = false;
				for (CEdge nextEdge : (ArrayList<CEdge>) prevState.getOutEdges()) {
					if (nextEdge.getTarget() == newState) {
						// An existing common-cause edge to the same state is turned into an edge
						// for this literal with complete partiality.
						if (nextEdge.literal.isUseCommon()) {
							nextEdge.literal = currentLiteral;
							nextEdge.setPartialityImmediately(CBasicEvent$Partiality.ALL);
							nextEdge.setSuffixImmediately(currentLiteral.getSuffix());
						}
						alreadyThere = true;
						break;
					}
				}
				if (!alreadyThere)
					addLiteralEdge(currentLiteral, prevState, newState);
				break;
			}
		}

		ArrayList oes;
		// When a state has a common-cause out edge, every other normal out edge for the same
		// generic basic event is restricted to SINGLE partiality.
		for (CState st : (ArrayList<CState>)states) {
			oes = st.getOutEdges();
			for (index = 0; index < oes.size(); ++index) {
				e = (CEdge)oes.get(index);
				if(e.isUseCommon()) {
					CGenericBasicEvent gbe = e.getGenericBasicEvent();
					for (int i = 0; i < oes.size(); ++i) {
						CEdge e2 = (CEdge)oes.get(i);
						if (i != index && e2.getGenericBasicEvent() == gbe && e2.literal.isNormal()) {
							e2.setPartialityImmediately(CBasicEvent$Partiality.SINGLE);
						}
					}
				}
			}
		}
		// In every state but the root, the in edges that directly follow a common-cause in edge
		// and share its generic basic event are marked noReturn; the first edge with another event
		// ends the run.
		for(int i = 1; i < states.size(); ++i)
		{
			ArrayList ies = ((CState)states.get(i)).getInEdges();
			for(int j = 0; j < ies.size(); ++j)
			{
				if(((CEdge)ies.get(j)).isUseCommon())
				{
					CGenericBasicEvent gbe2 = ((CEdge)ies.get(j)).getGenericBasicEvent();
					for(int k = j+1; k < ies.size(); ++k)
					{
						if(((CEdge)ies.get(k)).getGenericBasicEvent() == gbe2)
							((CEdge)ies.get(k)).setNoReturn(true);
						else
							break;
					}
				}
			}
		}

		boolean ok = true;
		for(CState s:(ArrayList<CState>)states)
		{
			// Only states with an instantaneous out edge are checked; at most three out edges are
			// allowed, and a negated instantaneous edge must use complete partiality.
			if(!s.hasInstantaneousOutEdge())
				continue;
			final ArrayList oes1 =  s.getOutEdges();
			if(oes1.size() > 3)
			{
				TextOutput.addText("Error: In state "+s.getName()+": More than three instantaneous edges leaving.", TextCategories.Error);
				ok = false;
				break;
			}
			for(Object obj : oes1)
			{
				CEdge iedge = (CEdge)obj;
				if(iedge.isInstantaneous() && iedge.isNegated() && !iedge.isUseAll())
				{
					TextOutput.addText("Error: In state "+s.getName()+": Partiality of negated condition must be 'complete'.", TextCategories.Error);
					ok = false;
					break;
				}
			}
			if(!ok)
				break;

			final ArrayList backtargets = new ArrayList();
			// A restoration on an edge into such a state is replaced by restoration-only copies
			// from the edge's source to each state collected by collectRealStates, and the
			// original edge is marked noReturn.
			s.collectRealStates(backtargets);
			for(Object obj2 : s.getInEdges())
			{
				final CEdge e1 = (CEdge)obj2;
				if(!e1.hasRestoration())
					continue;
				for(Object obj3 : backtargets)
				{
					final CEdge e2 = new CEdge(this, e1.getGenericBasicEvent(), e1.getSource(), (CState)obj3);
					e2.setNoForward(true);
					edges.add(e2);
					e2.getSource().addOutEdge(e2);
					e2.getTarget().addInEdge(e2);
				}
				e1.setNoReturn(true);
			}
		}
		if(ok) {
			for (CState st:(ArrayList<CState>)states) {
				final ArrayList ies = st.getInEdges();
				for (int i = 0; i < ies.size(); ++i) {
					e = (CEdge) ies.get(i);
					// For each restoration-only in edge, other restoration in edges whose source
					// name equals its source name or extends it by a "+" part lose their return.
					// Example: source "A" silences "A+B" but not "AB"; with source "OK", edges for
					// the same generic basic event are silenced.
					if(!e.hasRestoration() || !e.isNoForward())
						continue;
					String name = e.getSource().getName();
					for (int j=0; j < ies.size(); j++) {
						if (j == i)
							continue;
						CEdge e2 = (CEdge) ies.get(j);
						if(!e2.hasRestoration())
							continue;
						String name2 = e2.getSource().getName();
						if (name2.startsWith(name)) {
							if (name2.length() > name.length()) {
								if (name2.charAt(name.length()) == '+')
									e2.setNoReturn(true);
							} else
								e2.setNoReturn(true);
						} else if (name.equals("OK") && e2.getGenericBasicEvent() == e.getGenericBasicEvent())
							e2.setNoReturn(true);
					}
				}
			}
		}
		else
			TextOutput.addText("Algorithm failure while setting the restorations. The model is not correct, probably it can't be evaluated at all. Please correct it manually.", TextCategories.Error);

		// Duplicate names are resolved from the last state backwards: first by an "_occ" or
		// "_unavail" suffix, then by a numbered suffix if the name still clashes.
		for (int i = states.size() - 1; i >= 0; --i) {
			newState = (CState)states.get(i);
			if (!isNameUnique(newState)) {
				if (newState.isContribOccurrenceRate())
					newState.setNameForced(newState.getName() + "_occ");
				else if (newState.isContribUnavailability())
					newState.setNameForced(newState.getName() + "_unavail");
				if (!isNameUnique(newState))
					newState.setName(makeUniqueName(newState.getName()));
			}
		}
		return true;
	}

	/**
	 * Sets the edge's partiality from the literal: negated gives ALL with the literal's suffix,
	 * and that case is checked first; common gives COMMON with suffix "COM"; single gives SINGLE;
	 * anything else gives ALL. The edge is then registered in the model and in both states.
	 */
	private void addLiteralEdge(CLiteral literal, CState from, CState to) {
		CEdge e = new CEdge(this, literal, from, to);
		e.literal = literal;
		if (literal.isNegated()) {
			e.negate();
			e.setPartialityImmediately(CBasicEvent$Partiality.ALL);
			e.setSuffixImmediately(literal.getSuffix());
		} else if (literal.isUseCommon()) {
			e.setPartialityImmediately(CBasicEvent$Partiality.COMMON);
			e.setSuffixImmediately("COM");
		} else if (literal.isUseSingle()) {
			e.setPartialityImmediately(CBasicEvent$Partiality.SINGLE);
			e.setSuffixImmediately(literal.getSuffix());
		} else {
			e.setPartialityImmediately(CBasicEvent$Partiality.ALL);
			e.setSuffixImmediately(literal.getSuffix());
		}
		edges.add(e);
		e.getSource().addOutEdge(e);
		e.getTarget().addInEdge(e);
	}

	/**
	 * One line per edge, each ending in a newline; an empty list gives an empty string.
	 */
	public static String edgesToString(ArrayList edges) {
		String s = "";
		for (CEdge e:(ArrayList<CEdge>)edges)
			s += e.toString() + "\n";
		return s;
	}

	/**
	 * Reads the evaluation mode, then replaces the state and edge lists from the graph element.
	 * The mode key and value are compared in upper case, and an unknown value leaves the mode
	 * unchanged. Returns false only when there is no graph element.
	 */
	private boolean loadGraph(Element graphml, IVisParamsLoader ivpl) {

		for (Object obj: graphml.getChildren("data", MMNS)){
			Element elemData = (Element) obj;

			if (elemData != null) {
				String mmmStr = elemData.getAttributeValue("key");
				if (mmmStr != null) {
					mmmStr = mmmStr.toUpperCase();
					if (mmmStr.equals("MARKOVMODELMODE")) {
						mmmStr = elemData.getText().toUpperCase();
						switch (mmmStr) {
						case "IMMEDIATE":
							evaluationMode = CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE;
							break;
						case "COMMONCAUSES":
							evaluationMode = CMarkovModel$MarkovModelEvaluationModes.COMMONCAUSES;
							break;
						case "COMPLETE":
							evaluationMode = CMarkovModel$MarkovModelEvaluationModes.COMPLETE;
							break;
						default:
							break;
						}
					}
				}

			}
		}

		Element graph = graphml.getChild("graph", MMNS);
		if (graph == null) {
			LoaderInfoString.addText("Error loading model "+name+". File does not contain a graph element.");
			return false;
		}

		// A model without a name takes the graph id, or an empty string when there is none.
		if (name.isEmpty()){
			name = graph.getAttributeValue("id");
			if (name == null) name = "";
		}

		states = new ArrayList();
		for (Object obj: graph.getChildren("node", MMNS)){
			states.add(new CState(this, (Element)obj, MMNS, ivpl));
		}

		edges = new ArrayList();
		// Edges whose construction status isn't OK are dropped; states are always kept.
		for (Object obj: graph.getChildren("edge", MMNS)){
			CEdge ee =  new CEdge(this, (Element)obj, MMNS, ivpl);
			if (ee.getStatus() == ConstructionStates.OK) edges.add(ee);
		}

		return true;
	}

	/**
	 * The superclass must reload first; stored results are then dropped and the graph lists are
	 * rebuilt from the element.
	 */
	public final boolean reload(Element elem, IVisParamsLoader ivpl){
		if (!super.reload(elem)) return false;

		resetP();

		return loadGraph(elem, ivpl);
	}

	/**
	 * Writes the mode as a data element, then every state and every edge inside one graph element.
	 * The mode text is chosen by the constant's ordinal, and any ordinal above 2 leaves the text
	 * empty.
	 */
	@Override
	public final Element marshalToXml(String s) {
		Element root = new Element("graphml", MMNS);
		super.marshalToXml(root, s);
		Element data = new Element("data", MMNS);
		data.setAttribute("key", "MARKOVMODELMODE");
		switch (evaluationMode.ordinal()) {
		case 0:
			data.setText("IMMEDIATE");
			break;
		case 1:
			data.setText("COMMONCAUSES");
			break;
		case 2:
			data.setText("COMPLETE");
			break;
		default:
			break;
		}
		root.addContent(data);
		Element graph = new Element("graph", MMNS);
		graph.setAttribute("id", name);
		// Sorting changes the order of the model's own lists, not just the output.
		Collections.sort(states, CState.COMPARATOR);
		for (Object obj : states)
			graph.addContent(((CState) obj).toElement("", MMNS));
		Collections.sort(edges, CEdge.COMPARATOR);
		for (Object obj : edges)
			graph.addContent(((CEdge) obj).toElement(MMNS));
		root.addContent(graph);
		return root;
	}

	/**
	 * Returns the messages of all edges joined in edge order.
	 */
	@Override
	public final String updateGBEreferences()
	{
		String error = "";
		for(Object obj : edges)
		{
			final String err = ((CEdge)obj).updateGBEreference();
			error += err;
		}
		return error;
	}

	public final CMarkovModel$MarkovModelEvaluationModes getMarkovModelEvaluationMode() {
		return evaluationMode;
	}

	/**
	 * Returns false and changes nothing when the mode is already set; otherwise it marks the model
	 * changed and drops stored results.
	 */
	public final boolean setMarkovModelMode(CMarkovModel$MarkovModelEvaluationModes m) {
		if (evaluationMode == m)
			return false;
		evaluationMode = m;
		setChanged();
		resetP();
		return true;
	}

	/**
	 * Returns null as soon as one link edge has no resolvable linked model, otherwise the set of
	 * all linked models.
	 */
	@Override
	public final HashSet getLocallyLinkedSystemModels()
	{
		final HashSet links = new HashSet();
		for(Object obj : edges)
		{
			final CEdge edge = (CEdge)obj;
			if(!edge.isLink())
				continue;
			final CSystemModel m = edge.getLocallyLinkedSystemModel();
			if(m == null)
				return null;
			links.add(m);
		}
		return links;
	}

	@Override
	public final boolean hasLinkTo(CModel model)
	{
		for(Object obj : edges)
		{
			final CEdge edge = (CEdge)obj;
			if(!edge.isLink())
				continue;
			final CSystemModel m = edge.getGenericBasicEvent().getLinkedSystemModel();
			if(m == model)
				return true;
		}
		return false;
	}

	@Override
	public final HashSet getLocallyUsedGBEs() {
		final HashSet gbes = new HashSet();
		for(Object obj : edges)
			gbes.add((((CEdge)obj).getGenericBasicEvent()));
		return gbes;
	}

	@Override
	public final HashSet getLocallyUsedGBEs(CLibrary lib)
	{
		final HashSet gbes = new HashSet();
		for(Object obj : edges)
		{
			final CEdge edge = (CEdge)obj;
			if(edge.getGenericBasicEvent().getLibrary() == lib)
				gbes.add(edge.getGenericBasicEvent());
		}
		return gbes;
	}

	/**
	 * Collects the generic basic events used for importance from the literal pairs, skipping
	 * common-cause literals. A link to a temporary model contributes that model's own events
	 * instead, and a link to a missing model contributes nothing; without literal pairs the set is
	 * empty.
	 */
	@Override
	public final HashSet getImpGBEs()
	{
		final HashSet gbes = new HashSet();
		if(literalPairs == null)
			return gbes;
		for(int i = 0; i < literalPairs.size(); ++i) {
			final CLiteralPair litpair = literalPairs.getLitPair(i);
			if (litpair.normal.isUseCommon()) continue;
			CGenericBasicEvent geb = litpair.normal.getGenericBasicEvent();
			if(geb.isLink()) {
				final CSystemModel mod = geb.getLinkedSystemModel();
				if(mod != null) {
					if(mod.isTemporary())
						gbes.addAll(mod.getImpGBEs());
					else
						gbes.add(geb);
				}
			} else
				gbes.add(geb);
		}
		return gbes;
	}

	/**
	 * Returns the edges used in importance analysis, taken from the final model when there is one.
	 * The set is empty until values are valid. Restoration-only edges and edges with getn() above
	 * 1 are left out, and links to temporary models are replaced by those models' own entries.
	 */
	@Override
	public final HashSet getImpBEs() {
		final HashSet an = new HashSet();
		if (!isValuesValid()) return an;
		CGenericBasicEvent geb;
		ArrayList edges;
		if (finalModel != null)
			edges = finalModel.edges;
		else
			edges = this.edges;
		for (Object obj: edges) {
			CEdge e = (CEdge) obj;
			if (e.noForward) continue;
			if (e.getn() > 1) {
				TextOutput.addTextIfNew("Note: Basic events below reduced combination gates are not considered in importance analysis.", TextCategories.Hint);
				continue;
			}
			geb = e.getGenericBasicEvent();
			if (geb.isLink()) {
				CSystemModel linkmod = geb.getLinkedSystemModel();
				if (linkmod != null) {
					if (linkmod.isTemporary()) {
						an.addAll(linkmod.getImpBEs());
						continue;
					}
					else
						an.add(e);
				}
			} else
				an.add(e);
		}
		return an;
	}

	@Override
	public final boolean hasReferenceTo(CGenericBasicEvent geb) {
		for(Object obj : edges) {
			if (((CEdge)obj).getGenericBasicEvent() == geb)
				return true;
		}
		return false;
	}

	/**
	 * Returns the first state with exactly this name, or null.
	 */
	public final CState getState(String name) {
		CState e;
		for (Object obj : states) {
			e = (CState) obj;
			if (e.getName().equals(name))
				return e;
		}
		return null;
	}

	/**
	 * Returns null for an index at or beyond the number of states.
	 */
	public final CState getState(int i) {
		if (i < states.size())
			return (CState) states.get(i);
		else
			return null;

	}

	public final int getNStates() {
		return states.size();
	}

	/**
	 * Returns a new list, so adding to or removing from it leaves the model unchanged.
	 */
	public final List getStates() {
		return new ArrayList(states);
	}

	public final CEdge getEdge(int i) {
		return (CEdge) edges.get(i);
	}

	public final int getNEdges() {
		return edges.size();
	}

	public final List getEdges() {
		return new ArrayList(edges);
	}

	public final ArrayList getEdgesTo(CState target) {
		final ArrayList t = new ArrayList();
		for (Object obj : edges) {
			if (((CEdge)obj).getTarget() == target)
				t.add(obj);
		}
		return t;
	}

	public final ArrayList getEdgesFrom(CState source) {
		final ArrayList t = new ArrayList();
		for (Object obj : edges) {
			if (((CEdge)obj).getSource() == source)
				t.add(obj);
		}
		return t;
	}

	public final CMarkovModel getFinalModel() {
		return finalModel;
	}

	/**
	 * Returns the first edge going exactly from source to target; an edge in the other direction
	 * doesn't count.
	 */
	private CEdge findEdge(CState source, CState target) {
		CEdge e;
		for (Object obj : edges) {
			e = (CEdge) obj;
			if (e.getSource() == source && e.getTarget() == target)
				return e;
		}
		return null;
	}

	/**
	 * Compares by identity; null returns false.
	 */
	private boolean containsState(CState what) {
		if (what instanceof CState) {
			for (CState state : (ArrayList<CState>)states) {
				if (what == state)
					return true;
			}
		}
		return false;
	}

	/**
	 * Example: if "S" and "S_1" are taken, the result is "S_2"; a free base name is returned as it
	 * is.
	 */
	final String makeUniqueName(String baseName) {
		if (isNameAvailable(baseName))
			return baseName;
		String prefix = baseName + "_";
		int i = 1;
		while (!isNameAvailable(prefix + Integer.toString(i)))
			++i;
		return prefix + Integer.toString(i);
	}

	/**
	 * Builds a state name from the chain's literals up to and including depth. Each name is
	 * followed by ".suffix" when there is a suffix and by "¬" when negated. A common-cause literal
	 * is expanded into every normal, non-common literal of the same event in literalPairs. The
	 * parts are sorted, duplicates are dropped, and they are joined by "+": B then A.x gives
	 * "A.x+B". Returns null beyond the chain or without pairs.
	 */
	private String buildStateName(CMarkovChain chain, int depth) {
		if (depth >= chain.size())
			return null;
		if (literalPairs == null)
			return null;

		final TreeSet s = new TreeSet();
		int i;
		for (i = 0; i <= depth; ++i) {
			String ss;
			CLiteral literal = chain.get(i);
			CLiteral lit;
			int j;
			if (literal.isUseCommon()) {
				for (j = 0; j < literalPairs.size(); ++j) {
					lit = literalPairs.getLitPair(j).normal;
					if (literal.getGenericBasicEvent() != lit.getGenericBasicEvent() || lit.isUseCommon())
						continue;
					ss = lit.getName();
					if(!lit.getSuffix().isEmpty())
						ss += "."+lit.getSuffix();
					if (literal.isNegated())
						ss += "¬";
					s.add(ss);
				}
			} else {
				ss = literal.getName();
				if(!literal.getSuffix().isEmpty())
					ss += "."+literal.getSuffix();
				if (literal.isNegated())
					ss += "¬";
				s.add(ss);
			}
		}

		String s2 = "";
		Iterator it = s.iterator();
		while (it.hasNext()) {
			s2 += it.next();
			if (it.hasNext())
				s2 += "+";
		}
		// Read by createChains right after this call to choose the layout column.
		nameDepth = s.size();

		return s2;
	}

	final boolean isNameAvailable(String a) {
		for(Object obj : states)
		{
			if(((CState)obj).getName().equals(a))
				return false;
		}
		return true;
	}

	/**
	 * Other states only; the state itself is excluded by identity.
	 */
	private boolean isNameUnique(CState what) {
		for(Object obj : states)
		{
			final CEvent state = (CEvent)obj;
			if (state != what && state.getName().equals(what.getName()))
				return false;
		}
		return true;
	}

	@Override
	public final void updateBEsNameReminders(){
		for(Object obj : edges) ((CEdge) obj).updateNameReminder();
	}

	/**
	 * One row per state: its name, then its description for each given key, with an empty string
	 * where there is none.
	 */
	public final CResultList getStateDescriptions(String[] urns) {
		final String[] columns = new String[urns.length + 1];
		columns[0] = "State";
		for(int i = 0; i < urns.length; ++i)
			columns[i+1] = "Description " + urns[i];
		final CResultList rl = new CResultList(this, "List of state descriptions", columns);
		rl.typeString = "State descriptions";
		String[] line;
		CState st;
		for(Object obj : states) {
			st = (CState) obj;
			line = new String[urns.length + 1];
			line[0] = st.getName();
			for (int i = 0; i < urns.length; ++i) {
				final String desc = st.getDescription(urns[i]);
				line[i + 1] = (desc != null) ? desc : "";
			}
			rl.addLine(new StringArrayListEntry(line));
		}
		return rl;
	}

	/**
	 * Accepts an edge only when both its states belong to this model and no edge exists between
	 * them in either direction, so two states are joined by at most one edge. The undo object is
	 * created before anything changes.
	 */
	public final EditReturn addEdge(final CEdge e) {
		if (e == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No edge given.", null);
		if (e.getSource() == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No source given.", null);
		if (e.getTarget() == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No target given.", null);

		CState source = e.getSource();
		if (!containsState(source))
			return new EditReturn(Editcodes.OP_NOT_POSS, "Source not in model.", null);
		CState target = e.getTarget();
		if (!containsState(target))
			return new EditReturn(Editcodes.OP_NOT_POSS, "Target not in model.", null);

		// A refused edge must not stay in the edge lists of its states, where its constructor or
		// setSource/setTarget put it.
		if (findEdge(source, target) != null || findEdge(target, source) != null) {
			source.removeOutEdge(e);
			target.removeInEdge(e);
		}
		CEdge ex;
		if ((ex = findEdge(source, target)) != null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "There is already an edge between source and target.", null);
		ex = findEdge(target, source);
		if (ex != null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "There is already an edge between source and target.", null);

		// Past this point the edge is recorded in the model list and in both state lists.
		final CMarkovModel$ChangeStructureUndo undo = new CMarkovModel$ChangeStructureUndo(this);
		e.setOwningModel(this);
		edges.add(e);
		source.addOutEdge(e);
		target.addInEdge(e);
		setChanged();
		resetP();
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * The name is made unique before the state joins the list, so a state never clashes with
	 * itself.
	 */
	public final EditReturn addState(final CState st){
		if (st == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No state given.", null);

		CMarkovModel$ChangeStructureUndo undo = new CMarkovModel$ChangeStructureUndo(this);

		st.setName(makeUniqueName(st.getName()));
		st.setOwningModel(this);
		states.add(st);
		setChanged();
		resetP();
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * States are renamed one by one as they are added, so two new states with the same name get
	 * different names. Edges only join the model's list here; they aren't added to their states'
	 * edge lists.
	 */
	public final EditReturn addStatesAndEdges(final List states, final List edges) {
		if (states == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No states given.", null);

		final CMarkovModel$ChangeStructureUndo undo = new CMarkovModel$ChangeStructureUndo(this);
		for (Object obj : states)
		{
			final CState st = (CState)obj;
			st.setName(makeUniqueName(st.getName()));
			st.setOwningModel(this);
			(this.states).add(st);
		}
		CEdge e;
		for (Object obj : edges) {
			e = (CEdge) obj;
			e.setOwningModel(this);
			(this.edges).add(e);

		}
		setChanged();
		resetP();
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * An edge that isn't in the model gives OP_NOT_POSS with no undo and no change.
	 */
	public final EditReturn deleteEdge(CEdge e) {
		if (e == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No operand given.", null);
		CMarkovModel$ChangeStructureUndo undo = new CMarkovModel$ChangeStructureUndo(this);
		if (edges.remove(e)) {
			e.source.removeOutEdge(e);
			e.target.removeInEdge(e);
			setChanged();
			resetP();
			return new EditReturn(Editcodes.CHANGED, "", undo);
		}
		return new EditReturn(Editcodes.OP_NOT_POSS, "", null);
	}

	/**
	 * Removes the edge like deleteEdge but without marking a change or creating an undo;
	 * deleteStates does that once for all removals.
	 */
	private void removeEdgeInternal(CEdge e) {
		edges.remove(e);
		e.source.removeOutEdge(e);
		e.target.removeInEdge(e);
	}

	/**
	 * Removes every in edge and out edge of each state, then the state itself.
	 */
	public final EditReturn deleteStates(List states)
	{
		if(states == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "No states given.", null);

		final CMarkovModel$ChangeStructureUndo undo = new CMarkovModel$ChangeStructureUndo(this);
		for(Object obj2 : states)
		{
			final CState s = (CState)obj2;
			Iterator it = s.getInEdges().iterator();
			while(it.hasNext())
				removeEdgeInternal((CEdge)it.next());
			it = s.getOutEdges().iterator();
			while(it.hasNext())
				removeEdgeInternal((CEdge)it.next());

			this.states.remove(s);
		}
		setChanged();
		resetP();
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * Copies state names from a reference model by starting at both single start states and
	 * following matching forward edges. States that were not renamed and now clash get numbered
	 * names first, then clashing renamed states do, so a renamed state keeps the reference name
	 * when its only clash is with an unrenamed state.
	 */
	public final EditReturn adjustStateNamesToModel(CMarkovModel reference) {
		final CState s = findSingleStartState();
		if (s == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "Cannot determine start state in this model. Either there is none or multiple.", null);
		CState s2 = reference.findSingleStartState();
		if (s2 == null)
			return new EditReturn(Editcodes.OP_NOT_POSS, "Cannot determine start state in reference model. Either there is none or multiple.", null);

		final CMarkovModel$AdjustStateNameUndo undo = new CMarkovModel$AdjustStateNameUndo(this);
		HashSet adjusted = new HashSet();
		s.setNameForced(s2.getName());
		adjusted.add(s);
		assignNamesAlongEdges(s, s2, adjusted);
		for(Object obj : states)
		{
			final CState s1 = (CState)obj;
			if(!adjusted.contains(s1) && !isNameUnique(s1))
				s1.setNameForced(makeUniqueName(s1.getName()));
		}
		for(Object obj : states)
		{
			final CState s1 = (CState)obj;
			if(adjusted.contains(s1) && !isNameUnique(s1))
				s1.setNameForced(makeUniqueName(s1.getName()));
		}
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * A reference edge matches the first forward edge here with the same generic basic event,
	 * negation and suffix; that edge's target takes the reference target's name and the walk
	 * continues from there. Edges whose forward type is none are ignored on both sides.
	 */
	private void assignNamesAlongEdges(CState st1, CState st2, Set adjusted) {
		final ArrayList outEdges = st1.getOutEdges();
		for(Object obj : st2.getOutEdges())
		{
			final CEdge e2 = (CEdge)obj;
			if(e2.computeForwardType() == ForwardTypes.none)
				continue;
			for(Object obj2 : outEdges)
			{
				final CEdge e1 = (CEdge)obj2;
				if(e1.computeForwardType() == ForwardTypes.none)
					continue;
				if(e1.getGenericBasicEvent() == e2.getGenericBasicEvent() && e1.isNegated() == e2.isNegated() && e1.getSuffix().equals(e2.getSuffix())){
					final CState s1 = e1.target;
					s1.setNameForced(e2.target.getName());
					adjusted.add(s1);
					assignNamesAlongEdges(s1, e2.target, adjusted);
					break;
				}
			}
		}
	}

	/**
	 * Only acts when the superclass reports a reset. During an importance calculation the pairs
	 * and the final model are kept; otherwise the final model is dropped, and literalPairs is
	 * dropped too unless the model is temporary.
	 */
	@Override
	public final boolean resetP() {
		if (super.resetP()) {
			if( !CSystemModel.isImportanceCalculationOngoing() ){
				if (!isTemporary)
					literalPairs = null;
				finalModel = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * The message is chosen by ordinal: 0 reports nothing and any ordinal above 9 reports an
	 * unknown error.
	 */
	private void reportEvaluationError(CMarkovModel$EvaluationCodes ev)
	{
		switch(ev.ordinal())
		{
		case 0: break;
		case 1: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Wrong dimension (internal error).", TextCategories.Error);break;
		case 2: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Run out of memory.", TextCategories.Error);break;
		case 3: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Matrix is singular.", TextCategories.Error);break;
		case 4: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Absolute tolerance not met.", TextCategories.Error);break;
		case 5: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Relative tolerance not met.", TextCategories.Error);break;
		case 6: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Mission time too small.", TextCategories.Error);break;
		case 7: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Integration could not be completed, maximum number of steps has been reached. ", TextCategories.Error);break;
		case 8: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Even minimum step size too big.", TextCategories.Error);break;
		case 9: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Sum of start probabilities is quite different from 1.0.", TextCategories.Error);break;
		default: TextOutput.addText("Error in evaluation of Markov diagram "+name+": Unknown error.", TextCategories.Error);break;
		}
	}

	/**
	 * A start state has a start probability above zero and at least one out edge; isolated states
	 * don't count. Returns null when there is none or more than one.
	 */
	private CState findSingleStartState() {
		CState state = null;
		for(Object obj : states)
		{
			final CState st = (CState)obj;
			if(st.getP0() > 0.0 && !st.getOutEdges().isEmpty())
			{
				if(state != null)
					return null;
				state = st;
			}
		}
		return state;
	}

	/**
	 * Prepares either evaluation kind and returns the generic basic events used here, or null on
	 * failure. The loop runs the IMMEDIATE branch once and leaves it; for other modes it tries to
	 * build the final model. When that fails after the mode was switched to IMMEDIATE it runs
	 * again; when it fails without a switch it returns null.
	 */
	private HashSet calcTransientEvaluation(ProgressMonitor pm)	{
		HashSet gbes;
		while (true) {
			if(pm == null)
				return null;
			ArrayList checkedEdges;
			// Temporary models keep the pairs they were built from; all others rebuild them from
			// every edge whose forward type isn't none.
			if (!isTemporary){
				checkedEdges = new ArrayList();
				for (Object obj: edges){
					CEdge edge = (CEdge) obj;
					if (edge.computeForwardType() != ForwardTypes.none) {
						checkedEdges.add(edge);
					}
				}
				literalPairs = new CLiteralPairsList(checkedEdges, this);
			}

			gbes = getLocallyUsedGBEs();
			if (evaluationMode == CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE) {
				pm.createSublevel("Initialization...", 3);
				CState state;

				startProbabilityWarning = false;

				pm.nextTask("Evaluate generic basic events...");
				evaluateGBEs(gbes, pm, evalMode, dt);

				pm.nextTask("Create states list...");
				evaluatedStates = new ArrayList(states.size());
				startStateIndices = new ArrayList();
				unavailabilityStateIndices = new ArrayList();
				occurrenceStateIndices = new ArrayList();

				int j = 0;
				double taskprogress = 0.0;
				final double numstates = states.size();
				// States are classified first; an Inconsistent state aborts the evaluation, and
				// only Real states get an index. Example: Real, transient, Real gives indices 0
				// and 1.
				for (Object obj: states) {
					state = (CState) obj;
					state.resetEvaluationMode();
					state.classify();
					if (state.stateType == CState$StateTypes.Inconsistent) {
						pm.finishLevel();
						return null;
					}
					else if (state.stateType == CState$StateTypes.Real) {
						evaluatedStates.add(state);
						if (state.getP0() > 0.0)
							startStateIndices.add(j);
						if (state.isContribUnavailability())
							unavailabilityStateIndices.add(j);
						if (state.isContribOccurrenceRate())
							occurrenceStateIndices.add(j);
						++j;
					}
					++taskprogress;
					pm.setTaskProgress(taskprogress / numstates);
					if(pm.isCancelled()) {
						TextOutput.addText("Model "+this.name+": Evaluation aborted by user.", TextCategories.Info);
						pm.finishLevel();
						return null;
					}
				}

				pm.nextTask("Create edges list and transition matrix...");
				transitionMatrix = new CMarkovModel$TransitionMatrix(this);
				if (transitionMatrix.status == CMarkovModel$TransMatrixStatusValues.ERROR) {
					TextOutput.addText("Error: Model "+this.name+": Could not create transition matrix. Evaluation aborted.", TextCategories.Error);
					pm.finishLevel();
					return null;
				}
				CEdge edge;
				CState source;
				int sindex, tindex;

				occurrenceChains = new ArrayList();
				forwardChains = new ArrayList();
				backwardChains = new ArrayList();
				backwardTargetIndices = new ArrayList();
				backwardSourceIndices = new ArrayList();

				taskprogress = 0.0;
				final int s = evaluatedStates.size();
				// Each path from enumeratePaths starts at a Real state; its first edge's source
				// gives the other index.
				for (sindex = 0; sindex < s; ++sindex) {
					state = (CState) evaluatedStates.get(sindex);
					for (Object obj2 : state.enumeratePaths(1)) {
						final ArrayList chainedges = (ArrayList) obj2;
						edge = (CEdge) chainedges.get(0);
						source = edge.source;
						tindex = evaluatedStates.indexOf(source);

						// Continuous forward chains feed the matrix cell [to][from], and those
						// with hasVariant are also listed for recomputation in later steps. Cyclic
						// chains are kept apart and applied as jumps.
						if (edge.computeForwardType() == ForwardTypes.continuous || edge.computeForwardType() == ForwardTypes.cyclic) {
							final CMarkovModel$CalcForwardChain ce = new CMarkovModel$CalcForwardChain(this, tindex, sindex, chainedges);

							if (edge.computeForwardType() == ForwardTypes.continuous)
							{
								if (transitionMatrix.edges[ce.toIndex][ce.fromIndex] == null)
									transitionMatrix.edges[ce.toIndex][ce.fromIndex] = new CMarkovModel$TransitionMatrix$CalcEdge(transitionMatrix);
								final CMarkovModel$TransitionMatrix$CalcEdge calcEdge = transitionMatrix.edges[ce.toIndex][ce.fromIndex];
								calcEdge.chains.add(ce);
								if (ce.hasVariant)
									calcEdge.laterChains.add(ce);
								if (state.isContribOccurrenceRate()) occurrenceChains.add(ce);
							}
							else forwardChains.add(ce);
						}
						// A restoration must be on a single-edge path. A continuous one sets the
						// edge of the cell at [this state][source], whose mu becomes the rate back
						// to the source; a cyclic one is stored with both indices for the jumps.
						if (edge.hasRestoration()) {
							if(chainedges.size() != 1)
							{
								TextOutput.addTextIfNew("Error: Edge '"+edge.getName()+"' leaving state '"+edge.getSource().getName()+"' has restoration, but target state is transient.", TextCategories.Error);
								pm.finishLevel();
								return null;
							}
							if (edge.computeBackwardType() == BackwardTypes.continuous) {
								if (transitionMatrix.edges[sindex][tindex] == null)
									transitionMatrix.edges[sindex][tindex] = new CMarkovModel$TransitionMatrix$CalcEdge(transitionMatrix);
								transitionMatrix.edges[sindex][tindex].edge = edge;
							} else if (edge.computeBackwardType() == BackwardTypes.cyclic) {
								backwardChains.add(edge);
								backwardTargetIndices.add(tindex);
								backwardSourceIndices.add(sindex);
							}
						}
					}
					++taskprogress;
					pm.setTaskProgress(taskprogress / s);
					if(pm.isCancelled()) {
						TextOutput.addText("Model "+this.name+": Evaluation aborted by user.", TextCategories.Info);
						pm.finishLevel();
						return null;
					}
				}
				if(startStateIndices.isEmpty())
				{
					TextOutput.addText("Error: In model "+this.name+": There is no start state.", TextCategories.Error);
					pm.finishLevel();
					return null;
				}

				pm.finishLevel();

				break;
			}

			// build the final model out of the Markov chains leaving the single start state
			CMarkovModel created;
			// The final model is generated from the chains leaving the single start state;
			// circular edges or a common-cause edge already in the model switch the mode to
			// IMMEDIATE and rerun the loop.
			final CState startState = findSingleStartState();
			if (startState == null) {
				TextOutput.addText("Error in model '"+name+"': None or multiple start states. Cannot create complete model. Please correct the model or set evaluation mode to 'immediate'.", TextCategories.Error);
				created = null;
			} else if (hasCircularEdges()) {
				TextOutput.addText("Warning: There are circular edges contained (e.g. explicit restoration edges). Model cannot be completed automatically. Evaluation mode is set to 'immediate'.", TextCategories.Warning);
				evaluationMode = CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE;
				created = null;
			} else {
				final CMarkovChains chains = startState.buildMarkovChains(literalPairs);
				if (chains == null) {
					TextOutput.addText("Warning: A common cause edge is already included => this model is assumed to be the final one. Evaluation mode is set to 'immediate'.", TextCategories.Info);
					evaluationMode = CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE;
					created = null;
				} else {
					pm.createSublevel("Create final model...", 2);
					pm.nextTask("Create final Markov chains...");
					// The complete flag is passed only in COMPLETE mode.
					final CMarkovChains finalChains = chains.createFinalChains(FinalChainTypes.FINAL, evaluationMode == CMarkovModel$MarkovModelEvaluationModes.COMPLETE, pm);
					if (finalChains == null) {
						pm.finishLevel();
						created = null;
					} else {
						pm.nextTask("Create final Markov model...");
						// The final model is temporary, always evaluated in IMMEDIATE mode, and
						// takes this model's evaluation settings and time step.
						final CMarkovModel model = new CMarkovModel(pack, name + "_final", finalChains, true);
						// isolated start states belong to no chain, so they are copied explicitly
						final HashSet isolated = new HashSet();
						for (Object obj : states) {
							final CState st = (CState) obj;
							if (st.getP0() > 0.0 && st.getOutEdges().isEmpty() && st.getInEdges().isEmpty())
								isolated.add(st);
						}
						for (Object obj : isolated) {
							final CState copy = ((CState) obj).duplicate();
							copy.setOwningModel(model);
							model.states.add(copy);
						}
						model.evaluationMode = CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE;
						model.evalMode = evalMode;
						model.dt = dt;
						pm.finishLevel();
						created = model.getStatus() != CreationStates.OK ? null : model;
					}
				}
			}
			finalModel = created;
			if (finalModel == null) {
				if (evaluationMode == CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE)
					continue;
				return null;
			}
			// The final model is evaluated right away; the steady and transient calls later only
			// read its results.
			if (!finalModel.evaluateSystemModel(pm))
				return null;
			break;
		}

		// Linked models must exist and match their use: a link used as a condition needs a model
		// that calculates Q or HQ, any other link needs HQ.
		for(Object obj : gbes)
		{
			final CGenericBasicEvent geb = (CGenericBasicEvent)obj;
			if(geb.isLink())
			{
				final CSystemModel mod = geb.getLinkedSystemModel();
				if(mod == null)
				{
					TextOutput.addText("Error: Could not find linked model '"+geb.getLinkedModelName()+"'.", TextCategories.Error);
					return null;
				}
				if(geb.isCondition()){
					if(mod.getCalcValue() != CalcValues.Q && mod.getCalcValue() != CalcValues.HQ){
						TextOutput.addText("Error: Model '"+geb.getLinkedModelName()+"' is used as condition,but doesn't calculate unavailability Q.", TextCategories.Error);
						return null;
					}
				}
				else{
					if(mod.getCalcValue() != CalcValues.HQ){
						TextOutput.addText("Error: Model '"+geb.getLinkedModelName()+"' is linked to a Markov model,but doesn't calculate occurrence rate.", TextCategories.Error);
						return null;
					}
				}
			}
		}

		return gbes;
	}
	/**
	 * Steady-state evaluation needs the same preparation as transient evaluation.
	 */
	@Override
	public final HashSet initSteadyStateEvaluation(ProgressMonitor pm) {
		if(pm == null)
			return null;
		return calcTransientEvaluation (pm);
	}

	/**
	 * In IMMEDIATE mode it builds the matrix, swaps one row for a normalization equation and
	 * solves by Gauss elimination; otherwise it evaluates the final model and copies its results.
	 * The unreliability F is refused here.
	 */
	@Override
	public final boolean calcSteadyState(ProgressMonitor pm) {
		if(pm == null)
			return false;

		if(calcValue == CalcValues.F) {
			TextOutput.addText("Error in model '"+name+"': The unreliability F cannot be calculated by steady-state evaluation of a Markov model. Please select transient evaluation.", TextCategories.Error);
			return false;
		}
		if (evaluationMode == CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE) {
			final double[] solution = new double[evaluatedStates.size()];
			final double[] initialDistribution = new double[evaluatedStates.size()];

			pm.createSublevel("Steadystate calculation of model "+name+"...", 2);
			pm.nextTask("Create transition matrix...");
			final CMarkovModel$TransitionMatrix matrix = transitionMatrix;
			matrix.status = CMarkovModel$TransMatrixStatusValues.UNDEFINED;
			matrix.values = new double[matrix.model.evaluatedStates.size()][matrix.model.evaluatedStates.size()];
			for (int i = 0; i < matrix.model.evaluatedStates.size(); ++i) {
				for (int j = 0; j < matrix.model.evaluatedStates.size(); ++j) {
					final CMarkovModel$TransitionMatrix$CalcEdge ce = matrix.edges[i][j];
					if (ce != null) {
						// A chain's value is its first edge's lambda part times the p part of
						// every later edge. Example: 1e-3 with parts 0.5 and 0.2 gives 1e-4.
						for (Object obj : ce.chains) {
							final CMarkovModel$CalcForwardChain chain = (CMarkovModel$CalcForwardChain) obj;
							chain.value = ((CEdge) chain.edges.get(0)).getLambdaPart();
							for (int k = 1; k < chain.edges.size(); ++k) {
								final double ppart = ((CEdge) chain.edges.get(k)).getPpart();
								chain.value *= ppart;
							}
						}
						// The cell holds the summed forward rate from j to i, and the mirrored
						// cell holds the restoration rate from i back to j.
						matrix.values[i][j] = ce.sumValues();
						matrix.values[j][i] = ce.getMu();
					}
				}
			}
			// Each diagonal becomes minus the rest of its column, so every column sums to zero and
			// no probability is lost.
			for (int i = 0; i < matrix.model.evaluatedStates.size(); ++i) {
				for (int j = 0; j < matrix.model.evaluatedStates.size(); ++j)
					if (j != i)
						matrix.values[i][i] -= matrix.values[j][i];
			}
			matrix.status = CMarkovModel$TransMatrixStatusValues.CHANGED;

				// clone copies only the outer array, so the rows changed below are the same row
				// arrays as in transitionMatrix.values.
				final double[][] originalDiagonalEntries = transitionMatrix.values.clone();

				final double[] inhomCrap = new double[evaluatedStates.size()];

				int startIndex = -1;
				double startProbCrap = 1.0;
				// An isolated state keeps an identity row with its start probability on the right
				// side, so its solution is its start probability. All other states are summed by
				// the row that replaces the first non-isolated one, which makes the system
				// solvable. Example: one isolated state with 0.1 makes the others sum to 0.9.
				for (int ii = 0; ii < evaluatedStates.size(); ++ii) {
					if (((CState)evaluatedStates.get(ii)).getInEdges().isEmpty() && ((CState)evaluatedStates.get(ii)).getOutEdges().isEmpty()) {
						inhomCrap[ii] = 0.0;
						originalDiagonalEntries[ii][ii] = 1.0;
						initialDistribution[ii] = ((CState)evaluatedStates.get(ii)).getP0();
						startProbCrap -= initialDistribution[ii];
					} else {
						if (startIndex == -1)
							startIndex = ii;
						inhomCrap[ii] = 1.0;
						initialDistribution[ii] = 0.0;
					}
				}
				// startIndex stays -1 if every state is isolated: then every row is an identity
				// row and the solution is p0.
				if (startIndex >= 0) {
				System.arraycopy(inhomCrap, 0, originalDiagonalEntries[startIndex], 0, evaluatedStates.size());
				initialDistribution[startIndex] = startProbCrap;
				}

				pm.setTaskProgress(1.0);
				pm.nextTask("Solve linear equation system...");
				CMarkovModel$EvaluationCodes eval;
				if ((eval = CDESsolver.solveGauss(originalDiagonalEntries, initialDistribution, solution, pm)) != CMarkovModel$EvaluationCodes.OK) {
					reportEvaluationError(eval);
					pm.finishLevel();
					return false;
				}

			// psteady must be set before computeFrequency, which reads it for the start states in
			// steady state.
			for (int i = 0; i < evaluatedStates.size(); ++i) {
				((CState)evaluatedStates.get(i)).psteady = solution[i];
			}

			final double probunavailability = computeUnavailability(solution);
			// Steady values: the frequency uses the occurrence rate and the availability 1 - Q,
			// and Q serves as both mean and maximum.
			setSteadyStateResultHQF(computeFrequency(computeOccurrenceRate(solution), 1.0 - probunavailability), probunavailability, probunavailability, -1.0);
			setValuesValid();
			pm.finishLevel();
			warnIfStartProbabilityLow();
		} else {
			pm.nextTask("Steadystate evaluation of final Markov model ...");
			final boolean success = finalModel.evaluateSystemModel(pm);
			pm.finishLevel();
			setSteadyStateResultHQF(finalModel.geth_mean(), finalModel.getQ_mean(), finalModel.getQ_max(), -1);
			// The final model's states replace this model's evaluated states, so their
			// probabilities can be read after the call.
			evaluatedStates = finalModel.evaluatedStates;
			if (success) setValuesValid();
			return success;
		}
		return true;
	}


	/**
	 * After the common preparation it chooses the unreliability mode. For F, DIRECT stays unless
	 * an occurrence state has out edges or a restoration in edge; both cases warn and use VIA_H.
	 * For any other calculated value VIA_H is always used.
	 */
	@Override
	public final HashSet initTransientEvaluation(ProgressMonitor pm) {
		if(pm == null)
			return null;
		HashSet gbes = calcTransientEvaluation(pm);
		if(gbes == null)
			return null;

		if(calcValue == CalcValues.F) {
			unreliabilityMode = CMarkovModel$UnreliabilityCalculationModes.DIRECT;
			boolean restorable = false;
			for(Object obj : occurrenceStateIndices)
			{
				final CState s = (CState)evaluatedStates.get((Integer)obj);
				if(!s.getOutEdges().isEmpty()) {
					TextOutput.addText("Warning: You want to calculate the unreliability, but state '"+s.getName()+"' seems to be restorable. That doesn't make sense.", TextCategories.Warning);
					TextOutput.addTextIfNew("Info: Unreliability is calculated based on occurrence rate.", TextCategories.Info);
					restorable = true;
					break;
				}
				for(Object obj2 : s.getInEdges())
				{
					if(((CEdge)obj2).hasRestoration())
					{
						TextOutput.addTextIfNew("Warning: You want to calculate the unreliability, but state '"+s.getName()+"' is restorable. That doesn't make sense.", TextCategories.Warning);
						TextOutput.addTextIfNew("Info: Unreliability is calculated based on occurrence rate.", TextCategories.Info);
						unreliabilityMode = CMarkovModel$UnreliabilityCalculationModes.VIA_H;
						elapsedTime = 0.0;
						break;
					}
				}
			}
			if(!restorable)
				return gbes;
		}
		unreliabilityMode = CMarkovModel$UnreliabilityCalculationModes.VIA_H;
		elapsedTime = 0.0;

		return gbes;
	}

	/**
	 * Step 0 sets up cyclic firing times, the normalized start distribution, the matrix and the
	 * solver, and records the start values. Each later step integrates over one dt, applies due
	 * cyclic forward and restoration jumps, and records the new values. The last step stores the
	 * probabilities per state. In other modes it copies the final model's results for the step.
	 */
	@Override
	public final boolean calcTransientStep(ProgressMonitor pm, int step) {

		if(evaluationMode == CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE) {
			int i;
			if (step == 0) {
				for (Object obj : forwardChains) {
					final CMarkovModel$CalcForwardChain ce = (CMarkovModel$CalcForwardChain) obj;
					final CEdge e = (CEdge) ce.edges.get(0);
					// lambda holds the next firing time: the generic event's first time, or one
					// occurrence period when that is zero.
					e.lambda = e.getGenericBasicEvent().gett0_fwd();
					if (e.lambda == 0.0) e.lambda = e.getGenericBasicEvent().getOccurrencePeriod();

				}

				CEdge e;
				for (Object obj : backwardChains) {
					e = (CEdge) obj;
					// rate holds the next restoration time, found the same way from the
					// restoration values.
					e.rate = e.getGenericBasicEvent().gett0_bwd();
					if (e.rate == 0.0)
						e.rate = e.getGenericBasicEvent().getRestorationPeriod();
				}

				double[] initialDistribution = new double[evaluatedStates.size()];
				stateProbabilities = new double[evaluatedStates.size()];
				for (i = 0; i < evaluatedStates.size(); ++i)
					stateProbabilities[i] = initialDistribution[i] = ((CState)evaluatedStates.get(i)).getP0();

				double sumprob = 0.0;
				for (double prob : initialDistribution)
					sumprob += prob;

				boolean initsum = false;
				// A start distribution summing to between 0.9 and 1.1 is scaled to 1; example: a
				// sum of 0.95 divides each probability by 0.95. Any other sum stops the
				// evaluation.
				if (sumprob < 0.9 || sumprob > 1.1) {
					TextOutput.addText("Sum of start probabilities is not equal to 1. Cannot evaluate.", TextCategories.Error);
					initsum= false;
				}
				else {
					initsum = true;
					for (i=0; i<initialDistribution.length; ++i)
						initialDistribution[i] /= sumprob;
				}

				if (!initsum)
					return false;

				negativeTolerance = -1e-10 * evaluatedStates.size();

				final CMarkovModel$TransitionMatrix matrix = transitionMatrix;
				final int size = matrix.model.evaluatedStates.size();
				matrix.values = new double[size][size];
				matrix.sourceChains = new ArrayList();
				matrix.targetChains = new ArrayList();
				matrix.allChains = new ArrayList();
				// Cells whose chains have time-dependent parts are listed with their column and
				// row, so later steps only recompute those.
				for (i = 0; i < size; ++i) {
					for (int j = 0; j < size; ++j) {
						final CMarkovModel$TransitionMatrix$CalcEdge ce = matrix.edges[i][j];
						if (ce != null) {
							ce.computeChains(0);
							matrix.values[i][j] = ce.sumValues();
							matrix.values[j][i] = ce.getMu();
							// only edges with time dependent chains are recomputed in later steps
							if (!ce.laterChains.isEmpty()) {
								matrix.sourceChains.add(ce);
								matrix.targetChains.add(j);
								matrix.allChains.add(i);
							}
						}
					}
				}
				for (i = 0; i < size; ++i) {
					matrix.values[i][i] = 0.0;
					for (int j = 0; j < size; ++j)
						if (j != i)
							matrix.values[i][i] -= matrix.values[j][i];
				}
				matrix.status = CMarkovModel$TransMatrixStatusValues.CHANGED;
				if (matrix.status == CMarkovModel$TransMatrixStatusValues.ERROR)
					return false;

				// Tolerances: absolute 1e-11, relative 1e-6, so tolRatio is 1e-5; the first step
				// size tried is dt.
				desSolver = new CDESsolver(evaluatedStates.size());
				desSolver.absTol = 1e-11;
				if (desSolver.absTol > 0.0) {
					desSolver.relTol = 1e-06;
					if (desSolver.relTol > 0.0)
						desSolver.tolRatio = desSolver.absTol / desSolver.relTol;
				}
				desSolver.stepSize = dt;
				desSolver.refactorize = true;
				desSolver.setSolution(initialDistribution);
				desSolver.setMatrix(transitionMatrix.values);

				final double unavailability = computeUnavailability(initialDistribution);
				final double occurrenceRate = computeOccurrenceRate(initialDistribution);
				setTransientStepResultWHQF(step, occurrenceRate, computeFrequency(occurrenceRate, 1.0 - unavailability), unavailability, computeOccurrenceProbability(initialDistribution));

			} else {

				final CMarkovModel$TransMatrixStatusValues olds;
				// When no cell is time dependent the matrix stays as built at step 0 and the
				// solver keeps its factorization.
				if( transitionMatrix.sourceChains.isEmpty()) {
					transitionMatrix.status = CMarkovModel$TransMatrixStatusValues.UNCHANGED;
					olds = CMarkovModel$TransMatrixStatusValues.UNCHANGED;
				}
				else {
					for(i = 0; i < transitionMatrix.sourceChains.size(); ++i) {
						final CMarkovModel$TransitionMatrix$CalcEdge ce = (CMarkovModel$TransitionMatrix$CalcEdge) transitionMatrix.sourceChains.get(i);
						ce.computeChains(step);

						final int target = (Integer) transitionMatrix.targetChains.get(i);
						final int source = (Integer) transitionMatrix.allChains.get(i);
						transitionMatrix.values[source][target] = ce.sumValues();
						transitionMatrix.values[target][source] = ce.getMu();

					}

					for (i = 0; i < transitionMatrix.model.evaluatedStates.size(); ++i) {
						transitionMatrix.values[i][i] = 0.0;
						for (int j = 0; j < transitionMatrix.model.evaluatedStates.size(); ++j)
							if (j != i)
								transitionMatrix.values[i][i] -= transitionMatrix.values[j][i];
					}
					transitionMatrix.status = CMarkovModel$TransMatrixStatusValues.CHANGED;
					olds = CMarkovModel$TransMatrixStatusValues.CHANGED;
				}

				if (olds == CMarkovModel$TransMatrixStatusValues.ERROR) {
					return false;
				} else if (olds == CMarkovModel$TransMatrixStatusValues.CHANGED)
					desSolver.setMatrix(transitionMatrix.values);

				double[] probabilities = new double[evaluatedStates.size()];

				// Rosenbrock integration of the state equations over one time step
				final CDESsolver solver = desSolver;
				final double maxTime = dt;
				// gamma is about 0.2929.
				final double gamma = 1.0 / (2.0 + Math.sqrt(2.0));
				final double factorK1 = (-4.0 - Math.sqrt(2.0)) * gamma;
				final double factorK2 = (6.0 + Math.sqrt(2.0)) * gamma;
				CMarkovModel$EvaluationCodes eval;
				integration: {
					if (maxTime < 1e-10) {
						eval = CMarkovModel$EvaluationCodes.TIMENEG;
						break integration;
					}
					solver.time = 0.0;
					if (solver.solutionChanged)
						solver.solutionNorm = CDESsolver.norm(solver.y);
					if (solver.solutionChanged || solver.matrixChanged) {
						eval = CDESsolver.multiply(solver.matrix, solver.y, solver.dydt);
						if (eval != CMarkovModel$EvaluationCodes.OK)
							break integration;
					}
					// Only used when no positive step size is set: the step is cut to 1 divided by
					// a curvature estimate built from the norm of A times dydt, relative to the
					// solution norm, and never exceeds dt.
					if (solver.stepSize <= 0.0) {
						// initial step size estimated from the curvature of the solution
						final double scale = solver.solutionNorm < solver.tolRatio ? solver.tolRatio : solver.solutionNorm;
						final int length = solver.dydt.length;
						double normSquare = 0.0;
						double derivativeNorm;
						if (solver.matrix.length * solver.matrix[0].length != length * length) {
							derivativeNorm = Double.NaN;
						} else {
							for (int row = 0; row < length; ++row) {
								double sum = 0.0;
								for (int col = 0; col < length; ++col)
									sum += solver.matrix[row][col] * solver.dydt[col];
								normSquare += sum * sum;
							}
							derivativeNorm = Math.sqrt(normSquare);
						}
						final double curvature = 1.25 * Math.sqrt(0.5 * (derivativeNorm / scale)) / Math.pow(solver.relTol, 0.3333333333333333);
						solver.stepSize = maxTime;
						if (solver.stepSize * curvature > 1.0)
							solver.stepSize = 1.0 / curvature;
						solver.refactorize = true;
					}
					if (solver.stepSize > maxTime) {
						solver.stepSize = maxTime;
						solver.refactorize = true;
					}
					boolean finished = false;
					do {
						solver.steps++;
						if (solver.stepSize > maxTime) {
							solver.stepSize = maxTime;
							solver.refactorize = true;
						} else if (solver.stepSize < 1e-10) {
							solver.stepSize = 1e-10;
							solver.refactorize = true;
						}
						// The step that reaches dt ends the interval; one that would pass it is
						// shortened to end exactly at dt.
						if (solver.time + solver.stepSize == maxTime) {
							finished = true;
						} else if (solver.time + solver.stepSize > maxTime) {
							solver.stepSize = maxTime - solver.time;
							finished = true;
							solver.refactorize = true;
						}
						boolean rejected;
						double newNorm;
						double error;
						do {
							rejected = false;
							// The iteration matrix I - h gamma A is refactorized only after the
							// step size or the matrix changed.
							if (solver.refactorize || solver.matrixChanged) {
								for (int row = 0; row < solver.dimension; ++row)
									for (int col = 0; col < solver.dimension; ++col)
										solver.iterationMatrix[row][col] = -solver.stepSize * gamma * solver.matrix[row][col];
								for (int row = 0; row < solver.dimension; ++row)
									solver.iterationMatrix[row][row] += 1.0;

								// LU decomposition with scaled partial pivoting
								final double[][] factorMatrix = solver.iterationMatrix;
								final double[][] lower = solver.lower;
								final double[][] upper = solver.upper;
								final int[] pivot = solver.pivot;
								final double tiny = Math.sqrt(Double.MIN_VALUE);
								final int length = pivot.length;
								// LU decomposition with scaled partial pivoting: each candidate
								// row is scaled by the sum of its remaining absolute entries, and
								// the largest scaled entry becomes the pivot. Rows of upper are
								// swapped and pivot records the order, while multipliers go into
								// lower under the row number held in pivot, so luSolve needs pivot
								// to pair them. Sums or pivots below sqrt(Double.MIN_VALUE) count
								// as singular.
								decomposition: {
									if (factorMatrix.length * factorMatrix[0].length != length * length
											|| lower.length * lower[0].length != length * length
											|| upper.length * upper[0].length != length * length) {
										eval = CMarkovModel$EvaluationCodes.WRONGDIMENSION;
										break decomposition;
									}
									final double[] rowSums = new double[length];
									for (int row = 0; row < length; ++row)
										System.arraycopy(factorMatrix[row], 0, upper[row], 0, length);
									for (int row = 0; row < length; ++row)
										for (int col = 0; col < length; ++col)
											lower[row][col] = 0.0;
									for (int row = 0; row < length; ++row)
										pivot[row] = row;
									for (int col = 0; col < length - 1; ++col) {
										for (int row = col; row < length; ++row) {
											rowSums[row] = 0.0;
											for (int k = col; k < length; ++k)
												rowSums[row] += Math.abs(upper[row][k]);
											if (rowSums[row] < tiny) {
												eval = CMarkovModel$EvaluationCodes.SINGULAR;
												break decomposition;
											}
										}
										int best = col;
										double bestValue = 0.0;
										for (int row = col; row < length; ++row) {
											final double value = Math.abs(upper[row][col]) / rowSums[row];
											if (value > bestValue) {
												best = row;
												bestValue = value;
											}
										}
										if (bestValue < tiny) {
											eval = CMarkovModel$EvaluationCodes.SINGULAR;
											break decomposition;
										}
										if (best != col) {
											for (int k = col; k < length; ++k) {
												final double swap = upper[col][k];
												upper[col][k] = upper[best][k];
												upper[best][k] = swap;
											}
											final int swapIndex = pivot[col];
											pivot[col] = pivot[best];
											pivot[best] = swapIndex;
										}
										for (int row = col + 1; row < length; ++row) {
											if (upper[row][col] != 0.0) {
												final double factor = upper[row][col] / upper[col][col];
												lower[pivot[row]][col] = factor;
												upper[row][col] = 0.0;
												for (int k = col + 1; k < length; ++k)
													upper[row][k] -= factor * upper[col][k];
											}
										}
										lower[pivot[col]][col] = 1.0;
									}
									lower[pivot[length - 1]][length - 1] = 1.0;
									eval = CMarkovModel$EvaluationCodes.OK;
								}
								if (eval != CMarkovModel$EvaluationCodes.OK)
									break integration;
								solver.refactorize = false;
								solver.matrixChanged = false;
							}
							eval = CDESsolver.luSolve(solver.lower, solver.upper, solver.dydt, solver.pivot, solver.k1);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							for (int k = 0; k < solver.dimension; ++k)
								solver.work[k] = solver.y[k] + (0.5 - gamma) * solver.stepSize * solver.k1[k];
							solver.functionEvaluations++;
							eval = CDESsolver.multiply(solver.matrix, solver.work, solver.workDerivative);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							eval = CDESsolver.luSolve(solver.lower, solver.upper, solver.workDerivative, solver.pivot, solver.k2);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							for (int k = 0; k < solver.dimension; ++k)
								solver.yNew[k] = solver.y[k] + solver.stepSize * solver.k2[k];
							solver.functionEvaluations++;
							eval = CDESsolver.multiply(solver.matrix, solver.yNew, solver.dydtNew);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							for (int k = 0; k < solver.dimension; ++k)
								solver.work[k] = solver.y[k] + (1.0 - factorK2) * solver.stepSize * solver.k2[k]
										- factorK1 * solver.stepSize * solver.k1[k];
							solver.functionEvaluations++;
							eval = CDESsolver.multiply(solver.matrix, solver.work, solver.workDerivative);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							eval = CDESsolver.luSolve(solver.lower, solver.upper, solver.workDerivative, solver.pivot, solver.k3);
							if (eval != CMarkovModel$EvaluationCodes.OK)
								break integration;
							for (int k = 0; k < solver.dimension; ++k)
								solver.work[k] = solver.y[k] + solver.stepSize / 6.0
										* (solver.k1[k] + 4.0 * solver.k2[k] + solver.k3[k]);
							newNorm = CDESsolver.norm(solver.yNew);
							// difference between the embedded solutions estimates the local error
							for (int k = 0; k < solver.dimension; ++k)
								solver.work[k] -= solver.yNew[k];
							// The error measure is the largest of |e|/absTol and, where that
							// exceeds 1, |e| / (|yNew| + absTol) / relTol; a step passes at 1 or
							// below. Example: e = 5e-12 gives 0.5 and passes.
							error = 0.0;
							for (int k = 0; k < solver.dimension; ++k) {
								final double absError = Math.abs(solver.work[k]) / solver.absTol;
								double relError = 0.0;
								if (absError > 1.0)
									relError = Math.abs(solver.work[k]) / (Math.abs(solver.yNew[k]) + solver.absTol) / solver.relTol;
								if (absError > error)
									error = absError;
								if (relError > error)
									error = relError;
							}
							// A failed step shrinks by 0.8 times error^(-1/3), but to no less than
							// a tenth of the old step and no less than 1e-10; example: error 8
							// gives a factor of 0.4. It also clears finished, because the smaller
							// retry no longer reaches dt. Failing at 1e-10 ends the integration.
							if (error > 1.0) {
								solver.rejectedSteps++;
								if (solver.stepSize <= 1e-10) {
									eval = CMarkovModel$EvaluationCodes.MIN_STEPSIZE_MET;
									break integration;
								}
								rejected = true;
								finished = false;
								final double oldStepSize = solver.stepSize;
								solver.stepSize *= 0.8 * Math.pow(error, -0.3333333333333333);
								solver.refactorize = true;
								if (solver.stepSize < oldStepSize * 0.1)
									solver.stepSize = oldStepSize * 0.1;
								if (solver.stepSize < 1e-10)
									solver.stepSize = 1e-10;
							}
						} while (rejected);
						solver.time += solver.stepSize;
						System.arraycopy(solver.yNew, 0, solver.y, 0, solver.dimension);
						System.arraycopy(solver.dydtNew, 0, solver.dydt, 0, solver.dimension);
						solver.solutionNorm = newNorm;
						// After an accepted step that doesn't end the interval, a growth value
						// error^(1/3) under 0.5 enlarges the step: divided by 1.25 times growth
						// when above 0.2, otherwise doubled. Example: growth 0.4 doubles the step.
						if (!finished && !rejected) {
							final double growth = Math.pow(error, 0.3333333333333333);
							if (growth < 0.5) {
								if (growth > 0.2)
									solver.stepSize /= growth * 1.25;
								else
									solver.stepSize *= 2.0;
								solver.refactorize = true;
							}
						}
					} while (!finished);
					System.arraycopy(solver.yNew, 0, probabilities, 0, solver.dimension);
					eval = finished ? CMarkovModel$EvaluationCodes.OK : CMarkovModel$EvaluationCodes.INTEGRATIONNOTCOMPLETED;
				}
				if (eval != CMarkovModel$EvaluationCodes.OK) {
					reportEvaluationError(eval);
					return false;
				}

				// Small negative values are clipped within negativeTolerance, a larger one fails
				// the step without a message, and the rest is scaled to sum to 1.
				double newqs = 0.0;
				for (i = 0; i < evaluatedStates.size(); ++i) {
					if (probabilities[i] < 0.0) {
						if (negativeTolerance < probabilities[i])
							probabilities[i] = 0.0;
						else
							return false;
					}
					newqs += probabilities[i];
				}
				double scale = 1.0 / newqs;
				for (i = 0; i < evaluatedStates.size(); ++i) {
					probabilities[i] *= scale;
					stateProbabilities[i] = probabilities[i];
				}

				double occurrenceDensity = 0.0;
				boolean ch = false;
				final double[] mn = new double[evaluatedStates.size()];
				final double[] ss = new double[evaluatedStates.size()];

				final double cycles = step * dt;

				// A cyclic chain fires once its next firing time is at or before step*dt. It moves
				// the chain's probability times the source probability from source to target, and
				// that mass divided by dt adds to the occurrence density when the target
				// contributes to the occurrence rate. Example: period 100 and dt 10 fire at step
				// 10, then at step 20.
				for (Object obj : forwardChains) {
					final CMarkovModel$CalcForwardChain ce = (CMarkovModel$CalcForwardChain) obj;
					if (((CEdge) ce.edges.get(0)).lambda <= cycles) {
						ce.storedValue = ((CEdge)ce.edges.get(0)).getP_cyclic_t(step);
						for (i = 1; i < ce.edges.size(); ++i) {
							final double ppart = ((CEdge)ce.edges.get(i)).getPpart_t(step);
							ce.storedValue *= ppart;
						}
						newqs = ce.storedValue * stateProbabilities[ce.fromIndex];
						if (((CState) evaluatedStates.get(ce.toIndex)).isContribOccurrenceRate())
							occurrenceDensity += newqs / dt;
						ss[ce.fromIndex] -= newqs;
						mn[ce.toIndex] += newqs;
						ch = true;
					}
				}
				if (ch) {
					newqs = 0.0;
					for (i = 0; i < evaluatedStates.size(); ++i) {
						if (ss[i] != 0.0) {
							probabilities[i] += ss[i];
							ss[i] = 0.0;
						}
						if (mn[i] != 0.0) {
							probabilities[i] += mn[i];
							mn[i] = 0.0;
						}
						if (probabilities[i] < 0.0) {
							if (negativeTolerance < probabilities[i])
								probabilities[i] = 0.0;
							else
								return false;
						}
						newqs += probabilities[i];
					}
					scale = 1.0 / newqs;
					for (i = 0; i < evaluatedStates.size(); ++i) {
						probabilities[i] *= scale;
						stateProbabilities[i] = probabilities[i];
					}

					// After a jump the solver restarts from the changed distribution, and each
					// fired chain's next firing time moves on by one period.
					desSolver.setSolution(probabilities);
					for (Object obj2 : forwardChains) {
						final CEdge ed = (CEdge) ((CMarkovModel$CalcForwardChain) obj2).edges.get(0);
						if (ed.lambda <= cycles)
							ed.lambda += ed.getGenericBasicEvent().getOccurrencePeriod();
					}
				}

				ch = false;
				// A due cyclic restoration moves the source probability times 1 minus the repair
				// factor back to its target, using the probabilities left after the forward jumps.
				for (i = 0; i < backwardChains.size(); ++i) {
					CEdge e = (CEdge)backwardChains.get(i);
					if (e.rate <= cycles) {
						newqs = stateProbabilities[(Integer)backwardSourceIndices.get(i)] * (1.0 - e.getGenericBasicEvent().getRepFactor());
						ss[(Integer)backwardSourceIndices.get(i)] -= newqs;
						mn[(Integer)backwardTargetIndices.get(i)] += newqs;
						ch = true;
					}
				}
				if (ch) {
					int jj;
					newqs = 0.0;
					for (jj = 0; jj < evaluatedStates.size(); ++jj) {
						if (ss[jj] != 0.0) {
							probabilities[jj] += ss[jj];
							ss[jj] = 0.0;
						}
						if (mn[jj] != 0.0) {
							probabilities[jj] += mn[jj];
							mn[jj] = 0.0;
						}
						if (probabilities[jj] < 0.0) {
							if (negativeTolerance < probabilities[jj])
								probabilities[jj] = 0.0;
							else
								return false;
						}
						newqs += probabilities[jj];
					}
					scale = 1.0 / newqs;
					for (jj = 0; jj < evaluatedStates.size(); ++jj) {
						probabilities[jj] *= scale;
						stateProbabilities[jj] = probabilities[jj];
					}

					desSolver.setSolution(probabilities);
					for (Object obj2 : backwardChains) {
						final CEdge ed = (CEdge) obj2;
						if (ed.rate <= cycles)
							ed.rate += ed.getGenericBasicEvent().getRestorationPeriod();
					}
				}

				final double newunavail = computeUnavailability(probabilities);
				// The occurrence rate adds the jump density of this step to the continuous rate.
				final double newold = occurrenceDensity + computeOccurrenceRate(probabilities);
				final double newkt0 = computeFrequency(newold, 1.0 - newunavail);
				double unreliability;
				if(unreliabilityMode == CMarkovModel$UnreliabilityCalculationModes.DIRECT)
					unreliability = computeOccurrenceProbability(probabilities);
				else{
					// VIA_H adds h times dt to the integral. Example: h = 1e-4 and dt = 10 add
					// 1e-3 per step; after 100 steps F = 1 - exp(-0.1), about 0.095. expm1 keeps
					// precision for small integrals.
					if(step == 0)
						elapsedTime = 0.0;
					else
						elapsedTime += newkt0 * dt;
					unreliability = -Math.expm1(-elapsedTime);
				}
				setTransientStepResultWHQF(step, newold, newkt0, newunavail, unreliability);

				// Only the last step copies the probabilities into the states and marks the values
				// valid.
				if (step == nSteps - 1) {
					for (i = 0; i < evaluatedStates.size(); ++i)
						((CState)evaluatedStates.get(i)).psteady = stateProbabilities[i];
					setValuesValid();
					warnIfStartProbabilityLow();
				}
			}
		} else {

			double newunavailability_h = finalModel.getQ_t(step);
			setTransientStepResultWHQF(step, finalModel.getW_t(step), finalModel.geth_t(step), newunavailability_h, finalModel.getF_t(step));
			if (step == nSteps - 1){
				evaluatedStates = finalModel.evaluatedStates;
				setValuesValid();
			}
		}
		return true;
	}

	/**
	 * Sums, for each occurrence chain, its last computed value times the probability of its source
	 * state.
	 */
	private double computeOccurrenceRate(double[] probabilities) {
		double rate = 0.0;
		for (Object obj2: occurrenceChains) {
			final CMarkovModel$CalcForwardChain ci2 = (CMarkovModel$CalcForwardChain) obj2;
			rate += ci2.value * probabilities[ci2.fromIndex];
		}
		return rate;
	}

	/**
	 * Sums the probabilities of the states that contribute to unavailability; with no such state
	 * it is 0.
	 */
	private double computeUnavailability(double[] probabilities) {
		double unav = 0;
		for(Object obj2 : unavailabilityStateIndices)
			unav += probabilities[(Integer)obj2];
		return unav;
	}

	private double computeOccurrenceProbability(double[] probabilities) {
		double occprob = 0;
		for(Object obj2 : occurrenceStateIndices)
			occprob += probabilities[(Integer)obj2];
		return occprob;
	}

	/**
	 * Turns an occurrence rate into a frequency by dividing by the availability in DEVIDE_BY_A
	 * mode, or otherwise by the probability of being in a start state. It returns NaN when the
	 * chosen divisor is at most Double.MIN_NORMAL, with an error message in the start-state case.
	 * Example: rate 2e-4 and start probability 0.8 give 2.5e-4.
	 */
	private double computeFrequency(double occurrenceRate, double availability) {

		double init = 0;
		// In steady state the start probability comes from psteady, otherwise from the current
		// transient probabilities.
		for(Object obj2 : startStateIndices) {
			final int i = (Integer)obj2;
			if (isSteadyState())
				init += ((CState)evaluatedStates.get(i)).psteady;
			else
				init += stateProbabilities[i];
		}
		if (init < 0.8)
			startProbabilityWarning = true;
		double rate1 = Double.NaN;

		switch (getProject().getMarkovFrequencyMode()) {
		case DEVIDE_BY_A:
			if (availability > Double.MIN_NORMAL)
				rate1 = occurrenceRate / availability;
	    	break;
		default:
			if (init > Double.MIN_NORMAL)
				rate1 = occurrenceRate / init;
			else
				TextOutput.addTextIfNew("Error: In model '"+name+"': The probability of being in a start state is close to 0.0,\ntherefore division by start state probability will result in division by 0.\nPlease change Markov evaluation mode to 'devide density by availability' or correct the model.", TextCategories.Error);
	    	break;
		}
		return rate1;
	}

	/**
	 * Reports the flag set by computeFrequency; the flag itself is not cleared here.
	 */
	private void warnIfStartProbabilityLow() {
		if (startProbabilityWarning)
			TextOutput.addText("Warning: In model '"+name+"': The probability of being in a start state is (sometimes) less than "+Double.toString(0.8)+".\nThis is usually due to a missing restoration edge. You should check the model whether it really represents reality.", TextCategories.Warning);
	}

	/**
	 * Exports the literal pairs and the chains of the requested type, built again from the single
	 * start state. It returns null without a final model or pairs, so it only works after a
	 * non-IMMEDIATE evaluation, and it also returns null when building the chains fails.
	 */
	public final Element exportMarkovChains(FinalChainTypes what, Namespace ns, ProgressMonitor pm)
	{
		if (pm == null)
			return null;
		if (finalModel == null)
			return null;
		if (literalPairs == null)
			return null;
		final CState startstate = findSingleStartState();
		if (startstate == null) {
			TextOutput.addText("Error in model '"+name+"': None or multiple start states. Cannot export chains. ", TextCategories.Error);
			return null;
		}
		if (hasCircularEdges())
			return null;
		CMarkovChains chains = startstate.buildMarkovChains(literalPairs);
		if (chains == null)
			return null;

		chains = chains.createFinalChains(what, evaluationMode == CMarkovModel$MarkovModelEvaluationModes.COMPLETE, pm);
		if (chains == null)
			return null;
		Element root = new Element("MarkovChainsExport", ns);
		root.addContent(literalPairs.toElement(ns));
		root.addContent(chains.toElement(ns));
		return root;
	}

	/**
	 * Counts as circular when there is no single start state, or when a path from the start state
	 * leads back into the set that holds it.
	 */
	private boolean hasCircularEdges() {
		final CState startstate = findSingleStartState();
		if (startstate == null)
			return true;
		HashSet closed = new HashSet(states.size());
		closed.add(startstate);
		return startstate.hasPathTo(closed);
	}
}
