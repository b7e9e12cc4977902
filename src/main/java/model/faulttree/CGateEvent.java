package model.faulttree;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import model.CBasicEvent;
import model.CEvent;
import model.CGenericBasicEvent;
import model.CIntlDescriptions;
import model.CLiteral;
import model.CLiteralPair;
import model.CLiteralPairsList;
import model.CMarkovChain;
import model.CMarkovChains;
import model.CModel;
import model.CNameValueUnitListEntry;
import model.CProject;
import model.CResultList;
import model.CSystemModel;
import model.EditReturn;
import model.IVisParamsLoader;
import model.LoaderInfoString;
import model.faulttree.robdd.CBoolExpression;
import model.faulttree.robdd.CFinalROBDD;
import model.faulttree.robdd.CImplicantsBDD;
import model.faulttree.robdd.CROBDD;
import model.faulttree.robdd.IBoolExpression;
import model.markov.CMarkovModel;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.MainWindow;
import view.TextOutput;
import model.markov.CMarkovModel$MarkovModelEvaluationModes;

/**
 * Results are kept per gate in the fields below, where -1.0 marks a value as not valid and
 * hasResults tells invalidateResults whether there is anything to clear. The BDD and
 * prime-implicant fields are caches that live from calculateGate until the next invalidation.
 */
public final class CGateEvent extends CEvent implements ITreeEvent {
	// general data ===========================================================
	public double[] test_alg_result;
	/**
	 * Besides naming the gate, this feeds the transfer prefix handed to referred branches and the
	 * names of generated link events. Two suffixes have rules: a trailing '%' is only accepted on
	 * transfer-in gates, and a trailing '#' makes generated link events take the current transfer
	 * prefix as suffix.
	 */
	String gateName = "";
	private CIntlDescriptions descriptions = new CIntlDescriptions();
	String qualitativeText = "";	// qualitative description of gate event
	CGateEvent$GateTypes gateType = CGateEvent$GateTypes.OR;
	/**
	 * For COMBINATION gates m is the size of each input subset that expandCombinations turns into
	 * one AND gate; for RED_COMBINATION gates m and n are passed to the generated basic event
	 * through setCombination. n can only be set independently when the gate has exactly one input.
	 */
	int mValue = 1;
	int nValue = 1;					// used in combination gate
	/**
	 * Order matters: for inhibit gates index 0 is the failure branch and the last input is the
	 * condition, and toElement numbers the saved inputs by position.
	 */
	ArrayList inputs = new ArrayList();			// list of ITreeEvents
	/**
	 * Resolved together with referredGateName by getReferredEvent: the tree is looked up by name
	 * in the owning package, the gate by name below that tree's top event.
	 */
	String referredTreeName = "";	// tree name of referred gate
	String referredGateName = "";	// referred gate name
	private boolean collectingGBEs;	// set while the referred branch is searched (circular transfers)
	/**
	 * When not blank this replaces the gate-name-based prefix that a transfer-in passes to its
	 * referred branch; setName replaces it with the new name when it ends with the old one.
	 */
	String transferExtension = "";	// extension to basic event suffix
	/**
	 * Written whenever determineFinalBranch, determineStructureFunction and the other tree walkers
	 * return null, so a parent can ask getNullReason whether the null is an error or an allowed
	 * empty result such as NULL_EVENT, NOOCCRATE or NEGATED.
	 */
	private ITreeEvent$NullReasons nullReason;
	/**
	 * Set by createFinalBranch; while it is true, calculateProbability and calculateAtTime store
	 * zero results with availability 1 instead of evaluating anything.
	 */
	private boolean finalBranchFailed = false;	// avoid duplicate error messages	
	
	// used to create and evaluate final branch ===============================
	private ITreeEvent finalBranch;	// final branch with events==constants only
	/**
	 * Built in createFinalBranch from the basic events of the final branch; every structure
	 * function and BDD of this gate takes its literals from this table, so it has to be rebuilt
	 * together with the final branch.
	 */
	CLiteralPairsList literalPairs;	// table of all literal pairs
	private CROBDD unavailabilityRobdd;			// BDD structure for unavailability
	CFinalROBDD unavailabilityRobddFinal;
	private CFinalROBDD availabilityRobdd;		// BDD structure for availability
	private CROBDD occRateRobdd;					// basic BDD structure for occurrence rate
	private CFinalROBDD occRateFinalRobdd;			// BDD structure for occurrence rate
	private CROBDD unreliabilityRobdd;			// BDD structure for unreliability	
	private CFinalROBDD unreliabilityFinalRobdd;	// BDD structure for unreliability	
	/**
	 * The three arrays are indexed like the variable list of occRateRobdd; entries stay null for
	 * events without occurrence rate and for conditions, and the calculation loops skip those
	 * entries.
	 */
	CFinalROBDD[] occRateBdds;	// BDDs for determining occ. rate
	private CFinalROBDD[] occRateHighBdds;	// BDDs for determination of h (highBdd part)
	private CFinalROBDD[] occRateLowBdds;	// BDDs for determination of h (lowBdd part)
	/**
	 * Assigned by whichever prime-implicant step ran last in calculateGate, or by
	 * determinePrimeImplicants, and read by the PI algorithms and by getPiList.
	 */
	CPrimeImplicantsList primeImplicants; // alternative generation of h and w
	/**
	 * Filled by buildPiBdds with one entry per literal of the occurrence-rate BDD: the OR of all
	 * prime implicants containing that literal, and in piRemovedBdds the same function after that
	 * literal is removed.
	 */
	private CFinalROBDD[] piBdds;	// BDDs for prime implicants	
	// BDDs for prime implicants, with one event set to 0
	private CFinalROBDD[] piRemovedBdds;		
	/**
	 * Filled by determineMinimalCutsetsSIRF and read by getPiList in qualitative projects and by
	 * checkToSIRF, which also writes each cut set's safety-level sum into it.
	 */
	CDisjunctionSIRF minimalCutsetsSIRF;		// qualitative fault tree analysis

	// determined during calculation of fault tree ===================
	CGateEvent parentGate = null;
	/**
	 * Only when this is true does invalidateResults reset the values and walk to the parent and
	 * lower gates; clearing it first is what stops the walk from bouncing between a parent and its
	 * children.
	 */
	boolean hasResults = false;
	private double hValueT = -1.0;		// value at given time
	private double qValueT = -1.0;		// value at given time
	private double aValueT = -1.0;		// availability at given time		
	private double wValueT = -1.0;		// wValueT = occurrence frequency at given time
	private double fValueT = -1.0;		// unreliability at given time		
	private double hMean = -1.0;			// mean value for whole interval	
	private double qMean = -1.0;			// -1.0 indicates that there is no valid value
	private double aMean = -1.0;
	private double qMax = -1.0;
	/**
	 * Accumulators for the transient case: the q and a sums collect one value per step for the
	 * means, while the f sum collects h times the step time and serves as exponent for
	 * unreliability via the occurrence rate. All three are reset when calculateAtTime sees step 0.
	 */
	private double qSumAccumulator = -1.0;
	private double aSumAccumulator = -1.0;
	private double fSumAccumulator = -1.0;			
	private double fTotal = -1.0;
	/**
	 * Static and shared by every gate of every tree; code that sets it around a condition input
	 * sets it back to false afterwards. While it is true, inhibit and priority-AND gates are
	 * rejected, NOT gates may be negated in occurrence-rate modes and occurrence rates are not
	 * computed.
	 */
	static boolean inConditionPath = false;	// true while a condition path is processed
	/**
	 * Static, so shared by all gates; convertToMarkovModel sets it only for the duration of
	 * determineMarkovChains and then back to INTERNAL, and determineFinalBranch reads it to refuse
	 * reduced-combination gates while a PERMANENT conversion runs.
	 */
	private static GateToMarkovConversionTypes markovConversionType
		= GateToMarkovConversionTypes.INTERNAL;

	/**
	 * Results of the combination generator: GEN_NEXT means inputCounters holds a new combination,
	 * GEN_TERM that all have been produced, GEN_EMPTY that m is zero and GEN_ERROR that m exceeds
	 * the number of inputs.
	 */
	private enum GenReturn {GEN_ERROR, GEN_NEXT, GEN_TERM, GEN_EMPTY};
	/**
	 * NO_H means the branch has no occurrence-rate structure; createOccRateBdds reports it only as
	 * a warning, while ERROR stops the calculation.
	 */
	private enum CreateBDD_h_retCode {OK, ERROR, NO_H};

	// formats =================================================================
	private static DecimalFormat expFormat;
	private static DecimalFormat integerFormat;
	private final static DecimalFormat probFormat;
	
	static {
		// The symbols fix the decimal separator to '.' so the formatted numbers do not depend on
		// the default locale; with the pattern 0.000E00 a value such as 0.000123 is shown as
		// 1.230E-04.
		final DecimalFormatSymbols f = new DecimalFormatSymbols();
		f.setDecimalSeparator('.');
		expFormat = new DecimalFormat();
		expFormat.applyPattern("0.000E00");
		expFormat.setDecimalFormatSymbols(f);
		integerFormat = new DecimalFormat();
		integerFormat.applyPattern("0");
		probFormat = new DecimalFormat();
		probFormat.applyPattern("0.000E00");
		probFormat.setDecimalFormatSymbols(f);
	}

	/** copy constructor, copies the data of the gate without its inputs */
	private CGateEvent(CGateEvent event) {
		// The copy keeps name, descriptions, type, m, n and transfer data but starts with no
		// inputs, no parent gate and default result fields; determineFinalBranch,
		// expandCombinations and toReliabilityBlockDiagram then add the inputs they need.
		super(event);
		gateName = event.gateName;			// name of event
		descriptions = new CIntlDescriptions(event.descriptions);
		qualitativeText = event.qualitativeText;
		gateType = event.gateType;
		mValue = event.mValue;
		nValue = event.nValue;
		referredGateName = event.referredGateName;
		referredTreeName = event.referredTreeName;
		transferExtension = event.transferExtension;
		inputs.clear();
	}


	public CGateEvent(CFaultTree parentModel, CGateEvent parentG) {
		// create new gate while editing
		super(parentModel);
		// determine unique name for new gate
		this.parentGate = parentG;
		// The counter starts at 1 and is post-incremented, so the first free name wins: with
		// Gate_1 and Gate_2 already in the tree the loop tries both and settles on Gate_3.
		int nameExtension = 1;
		TreeSet treeNames = parentModel.getGateEventNames();
		do {
			gateName = "Gate_" + Integer.toString(nameExtension++);
		} while (treeNames.contains(gateName)); 
	}
	
	/** used by loader */
	CGateEvent(CFaultTree parentModel, CGateEvent parent, Element lastNode, Element dataNode,
			Namespace ns, IVisParamsLoader visParamsLoader) {
		// called by CFaultTree and by CGateEvent
		// lastNode was already extracted from tree by calling method
		super(parentModel, dataNode, ns, visParamsLoader);
		// The base constructor reports its own failure through status. From here on the status is
		// NOK, so every early return below leaves the gate marked as failed, and only the final
		// statement sets OK.
		if (status != ConstructionStates.OK) {
			return;
		}
		status = ConstructionStates.NOK;
		this.parentGate = parent;
		
		// In the saved layout the first node of a graph holds the gate's own data and every
		// further node is one input, which is why the input count is the node count minus one.
		final List nodes = lastNode.getChildren("node", ns);
		if (nodes.isEmpty()) {
			LoaderInfoString.addText("Error: graph " + lastNode.getAttributeValue("id")
					+ " has no nodes.");
			return;
		}
		Element elementData = (Element)(nodes.get(0));
		if (elementData == null) {
			LoaderInfoString.addText("Error: In tree " + owningModel.getName()
					+ ", gate in graph " + lastNode.getAttributeValue("id")
					+ " has has no data.");
			return;			
		}
		// Multilingual descriptions in the common project namespace take precedence; the single
		// desc element is read only when they are absent.
		final Element descElement = elementData.getChild("intlDescriptions",
				CProject.getCommonNamespace());
		if (descElement != null) {
			descriptions = new CIntlDescriptions(descElement);
		} else {
			// compatibility mode: old projects whith common description
			final Element ds = elementData.getChild("desc", ns);
			if (ds != null) {
				descriptions.setFirstDescription(ds.getText());
			}
		}
		
		// Each data child is a key and value pair; keys are compared case-insensitively and
		// unknown keys are skipped.
		List children = elementData.getChildren("data", ns);
		if (children.isEmpty()) {
			LoaderInfoString.addText("Error: In tree " + owningModel.getName()
			+ ", gate in graph " + lastNode.getAttributeValue("id")
							+ " has has no data.");
			return;			
		}
		
		inputs.clear();
		final int nInputs = nodes.size() - 1;
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element item = (Element)i.next();
			String key = item.getAttributeValue("key");
			if (key != null) {
				switch (key.toUpperCase()) {
					case "NAME" -> {
						gateName = item.getText();
					}
					case "2NDLINE" -> {
						qualitativeText = item.getText();
					}
					case "GATETYPE" -> {
						key = item.getText();
						if (key != null) {
							switch (key.toUpperCase()) {
								case "AND" -> { gateType = CGateEvent$GateTypes.AND;}
								case "OR" -> { gateType = CGateEvent$GateTypes.OR; }
								case "INHIBIT" -> { gateType = CGateEvent$GateTypes.INHIBIT; }
								case "COMBINATION" -> { gateType = CGateEvent$GateTypes.COMBINATION; }
								case "RED_COMBINATION" -> { gateType = CGateEvent$GateTypes.RED_COMBINATION; }
								case "PRIORITY_AND" -> { gateType = CGateEvent$GateTypes.PRIORITY_AND; }
								case "TRANSFER_IN" -> { gateType = CGateEvent$GateTypes.TRANSFER_IN; }
								case "NOT" -> { gateType = CGateEvent$GateTypes.NOT; }
								default -> {gateType = CGateEvent$GateTypes.OR;
								LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
												+ ", gate " + gateName + ": Gate type not known. Set to OR.");
										break;}
							}
						}
					}
					case "M" -> {
						// Range rules for m: below 1 becomes 1; with several inputs it is capped
						// at the input count, so 5 with 3 inputs becomes 3; with one input it is
						// capped at the n value read so far, which toElement makes available by
						// writing N before M.
						int mTemp = Integer.parseInt(item.getText());
						if (mTemp <= 0) {
							LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
									+ ", gate " + gateName + ": m must be >=1. Set to 1.");
							mValue = 1;
						} else if ((nInputs != 1) && (mTemp > nInputs)) {
							LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
									+ ", gate " + gateName + ": m must not be greater than number of inputs. Set to n.");
							mValue = nInputs;
						} else if ((nInputs == 1) && (mTemp > nValue)) {
							LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
									+ ", gate " + gateName + ": m must not be greater than n. Set to n.");
							mValue = nValue;
						} else {
							mValue = mTemp;
						}
					}
					case "N" -> {
						int nTemp = Integer.parseInt(item.getText());
						// The read value is kept only for single-input gates; for any other gate n
						// is replaced by the input count and a warning is logged.
						if (nInputs != 1) {
							LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
									+ ", gate " + gateName + ": Gate has more than 1 input. n ignored.");
							nValue = nInputs;
						} else {
							nValue = nTemp;
						}
					}
					case "REFTREENAME" -> {
						referredTreeName = item.getText();
					}
					case "REFEVENTNAME" -> {
						referredGateName = item.getText();
					}
					case "TRANSFER_EXTENSION" -> {
						transferExtension = item.getText();
					}
				}
			}
		}
		// Only the first matching check fires. An inhibit gate with the wrong input count is the
		// one case that is changed, to AND; the other cases only warn and keep the loaded type.
		if ((gateType == CGateEvent$GateTypes.INHIBIT) && 
				(nInputs != 2) && (nInputs != 3)) {
			LoaderInfoString.addText("Error: In tree " + owningModel.getName()
					+ ", gate " + gateName
	    			+ ": Inhibit gate needs 2 or 3 inputs. Set type to AND.");
			gateType = CGateEvent$GateTypes.AND;	// auto-correct error
		} else if ((gateType == CGateEvent$GateTypes.RED_COMBINATION) && (nInputs != 1)) {
			LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
					+ ", gate " + gateName
	    			+ ": Reduced-Combination gate needs exactly one input. Please correct.");
		} else if ((gateType == CGateEvent$GateTypes.TRANSFER_IN) && (nInputs != 0)) {
			LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
					+ ", gate " + gateName
	    			+ ": Transfer-In gate cannot have immediated inputs. Inputs ignored.");			
		} else if ((gateType != CGateEvent$GateTypes.TRANSFER_IN) && (nInputs == 0)) {
			LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
					+ ", gate " + gateName
	    			+ ": Gate has no inputs.");			
		}	
		// Inputs are read in file order; a node wrapping one nested graph becomes a gate built
		// recursively with this gate as parent, any other node a basic event. More than one graph
		// or a failing nested gate aborts the whole load with the status still NOK.
		for (int nodeCount = 0; nodeCount < nInputs; nodeCount++) {
			Element element = (Element)(nodes.get(nodeCount + 1));
			List graphs = element.getChildren("graph", ns);
			if (graphs.size() > 1) {
				LoaderInfoString.addText("Error: node " + element.getAttributeValue("id")
						+ " has too many graphs.");
				return;
			}
			if (graphs.size() == 1) {
				// it's a gate event
				final Element graphElement = (Element)(graphs.get(0));
				final List subNodes = graphElement.getChildren("node", ns);
				if (subNodes.isEmpty()) {
					LoaderInfoString.addText("Error: graph " + graphElement.getAttributeValue("id")
							+ " has no nodes.");
					return;
				}
				
				Element child = (Element)(subNodes.get(0));
				if (child == null) {
					LoaderInfoString.addText("Error: In tree " + owningModel.getName()
							+ ", a gate below " + gateName
							+ ": Event has no data.");
					return;			
				}
				final CGateEvent newGate = new CGateEvent(parentModel, this, graphElement, child,
						ns, visParamsLoader);
				if (newGate.getStatus() != ConstructionStates.OK) {
					// no error message required, was created in constructor
					return;
				}
				inputs.add(newGate);
			} else {
				// it's a basic event
				final CTreeBasicEvent newEvent = new CTreeBasicEvent(parentModel, this,
						element, ns, visParamsLoader);
				inputs.add(newEvent);				
			}
		}
		// check if there will be many combinations
		if (gateType == CGateEvent$GateTypes.COMBINATION) {
			// The combination count is only warned about here, as in setType and addInputAt; the
			// gate is still loaded.
			final int nCombinations = binomialCoefficient(nValue, mValue);
			if (nCombinations > 10000) {
				LoaderInfoString.addText("Warning: In tree " + owningModel.getName()
						+ ", gate " + gateName
		    			+ ": Gate results in " + nCombinations
		    			+ " combinations. Maximum is 10000.");					
			}
		}
		this.status = ConstructionStates.OK;
	}
	
	@Override
	public final CGateEvent duplicateBranch() {
		// Deep copy: every input branch is duplicated and re-parented to the copy, and if any
		// input cannot be duplicated the whole result is null. The copy's own parent gate is left
		// null.
		final CGateEvent newGate = new CGateEvent(this);
		ITreeEvent input;
		for (final Object inputEvents : inputs) {
			if ((input = ((ITreeEvent) inputEvents).duplicateBranch()) == null) {
				return null;
			}
			(input).setParentGate(newGate);
			newGate.inputs.add(input);
		}
		return newGate;
	}

	/**
	 * only inputs which are contained in the list are copied
	 * @param list with elements, which should be copied
	 */
	public final CGateEvent duplicateBranchPartly(final List list) {
		// Like duplicateBranch, but only inputs that the list contains, as decided by
		// List.contains, are copied; they keep their original order, and a failed duplicate makes
		// the result null.
		final CGateEvent newGate = new CGateEvent(this);
		for (Iterator iterator = inputs.iterator(); iterator.hasNext();) {
			ITreeEvent input = (ITreeEvent) iterator.next();
			if (list.contains(input)) { 
				if ((input = input.duplicateBranch()) == null) {
					return null;
				} else {
					input.setParentGate(newGate);
					newGate.inputs.add(input);
				}
			}				
		}
		return newGate;
	}
	
	@Override
	public final Element toElement(Namespace ns, String parentNodeID) {
		// create node item
		Element nodeElement = new Element("node", ns);
		// Layout: a node with id parent-Event wraps a graph whose first child is the data node
		// with id parent-Gate, followed by one node per input with ids parent.1, parent.2 and so
		// on. For a top gate called with "T" the graph itself is returned with id "T", its inputs
		// are "T.1" and "T.2", and a nested gate at "T.1" gives node "T.1-Event" holding graph
		// "T.1-Graph".
		nodeElement.setAttribute("id", parentNodeID + "-Event");
		
		// create graph node
		Element graphElement = new Element("graph", ns);
		String s;
		if (parentGate == null) {
			s = parentNodeID;
		} else {
			s = parentNodeID + "-Graph";
		}
		graphElement.setAttribute("id", s);
		
		// create node item
		Element dataParentElement = super.toElement(ns, "node");
		dataParentElement.setAttribute("id", parentNodeID + "-Gate");

		dataParentElement.addContent(descriptions.marshalToXml());
		
		final Element d = new Element("desc", ns);
		d.setText(descriptions.getFirstDescription());	// compatibility mode for older versions
		dataParentElement.addContent(d);
		
		Element dataElement = new Element("data", ns);		// gate name
		dataElement.setAttribute("key", "NAME");
		dataElement.setText(gateName);
		dataParentElement.addContent(dataElement);
		
		if (!qualitativeText.isEmpty()) {
			dataElement = new Element("data", ns);		// qualitative description
			dataElement.setAttribute("key", "2NDLINE");
			dataElement.setText(qualitativeText);
			dataParentElement.addContent(dataElement);
		}
		
		dataElement = new Element("data", ns);		// gate type
		dataElement.setAttribute("key", "GATETYPE");
		switch (gateType) {
			case AND -> { dataElement.setText("AND"); }
			case INHIBIT -> { dataElement.setText("INHIBIT"); }
			case OR -> { dataElement.setText("OR"); }
			case COMBINATION -> {dataElement.setText("COMBINATION"); }
			case RED_COMBINATION -> {dataElement.setText("RED_COMBINATION"); }
			case PRIORITY_AND -> {dataElement.setText("PRIORITY_AND"); }
			case TRANSFER_IN -> {dataElement.setText("TRANSFER_IN"); }
			case NOT -> {dataElement.setText("NOT"); }
		}
		dataParentElement.addContent(dataElement);
		
		// N is written before M and only for reduced-combination gates, so on reload n is already
		// known when m is range-checked.
		if (gateType == CGateEvent$GateTypes.RED_COMBINATION) {
			dataElement = new Element("data", ns);		// n value
			dataElement.setAttribute("key", "N");
			dataElement.setText(Integer.toString(nValue));
			dataParentElement.addContent(dataElement);
		}
		
		if ((gateType == CGateEvent$GateTypes.RED_COMBINATION) ||
				(gateType == CGateEvent$GateTypes.COMBINATION)) {
			dataElement = new Element("data", ns);		// m value
			dataElement.setAttribute("key", "M");
			dataElement.setText(Integer.toString(mValue));
			dataParentElement.addContent(dataElement);
		}
		
		// Transfer data is written only for transfer-in gates; other types reload with empty
		// referred names and extension.
		if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
			dataElement = new Element("data", ns);		// name of referred tree
			dataElement.setAttribute("key", "REFTREENAME");
			dataElement.setText(referredTreeName);
			dataParentElement.addContent(dataElement);
			dataElement = new Element("data", ns);		// name of referred gate
			dataElement.setAttribute("key", "REFEVENTNAME");
			dataElement.setText(referredGateName);
			dataParentElement.addContent(dataElement);
			dataElement = new Element("data", ns);		// transfer extension
			dataElement.setAttribute("key", "TRANSFER_EXTENSION");
			dataElement.setText(transferExtension);
			dataParentElement.addContent(dataElement);
		}
		graphElement.addContent(dataParentElement);
		
        // Inputs are written recursively in list order, which fixes both the numbered ids and the
        // input order after reload, the latter mattering for inhibit gates.
        for (int nodeCount = 0; nodeCount < inputs.size(); nodeCount++) {
        	s = parentNodeID + "." + Integer.toString(nodeCount + 1);
        	final Element element = ((ITreeEvent)(inputs.get(nodeCount))).toElement(ns, s);
        	graphElement.addContent(element);
        }
        // Each gate clears its own change flag after writing itself, so writing the top gate
        // clears the flags of every gate below it.
        resetChanged();
        if (parentGate == null) {
        	// top event gate return graph as root element
        	return graphElement;
        }
        else {
            // add graph element to node element
            nodeElement.addContent(graphElement);
            return nodeElement;
        }
	}
	
	@Override
	public final String updateGBEreferences() {
		// Concatenates whatever each input reports, so the caller gets the messages of the whole
		// branch in one string; transfer-in gates have no inputs and add nothing.
		String errorText = "";
		final Iterator iterator = inputs.iterator();
		while (iterator.hasNext()) {
			final ITreeEvent event = (ITreeEvent) iterator.next();
			errorText += event.updateGBEreferences();
		}
		return errorText;
	}

	@Override
	public final boolean setOwningModel(CModel owner) {
		// Returns false without touching the inputs when the owner is unchanged; otherwise the new
		// owner is pushed down to every input, and gates pass it on to their own inputs.
		if (owner == owningModel) {
			return false;
		}
		owningModel = owner;
		for (Object input : inputs) {
			ITreeEvent e = (ITreeEvent) input;
			e.setOwningModel(owningModel);
		}
		return true;
	}

	@Override
	public final String getName() {
		return gateName;
	}
	
	@Override
	public final String getDescription(String languageTag) {
		// A resolvable transfer-in shows the referred gate's description; its own descriptions are
		// only used when the reference cannot be resolved.
		if ((gateType == CGateEvent$GateTypes.TRANSFER_IN) && (getReferredEvent() != null)) {
			final ITreeEvent event = getReferredEvent();
			return event.getDescription(languageTag);
		} else {
			return descriptions.getDescription(languageTag);
		}
	}
	
	@Override
	public final String getQualitativeText() {
		return qualitativeText;
	}
	
	/**
	 * getSL parses the safety level from this text, so in qualitative projects the owning model's
	 * results are reset after a change.
	 */
	public final EditReturn setQualitativeText(String s) {
		if (s.equals(qualitativeText)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		}
		final CGateEvent$QualitativeTextChangeUndo undo = new CGateEvent$QualitativeTextChangeUndo(this);
		qualitativeText = s;
		this.setChanged();
		if (owningModel == null) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
	    			"Gate doesn't belong to any fault tree.", null);
		}
		if (owningModel.getProject().isFTQualitative()) { 
			owningModel.resetP();
		}
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	@Override
	public final boolean setParentGate(CGateEvent parent) {
		// The gate also takes over the new parent's owning model; passing null detaches it but
		// keeps its current owner.
		if (parent == parentGate) {
			return false;
		}
		parentGate = parent;
		if (parent != null) {
			owningModel = parent.owningModel;
		}
		return true;
	}
	
	@Override
	public final CGateEvent getParentGate() {
		return parentGate;
	}

	final boolean collectTransferredTrees(HashSet result) {
		// Collects the fault trees that transfer-in gates of this branch refer to, without
		// following them further. The result is false when any referred name does not resolve to a
		// fault tree, but the walk continues and still collects the rest.
		boolean rc = true;
		
		if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
			final CSystemModel system = 
				owningModel.getPackage().getSystemModel(getReferredTreeName());
			if (system instanceof CFaultTree) {
				result.add((CFaultTree) system);
			} else {
				rc = false;
			}
		} else for (Object input : inputs) {
			final ITreeEvent event = (ITreeEvent) input;
			if (event instanceof CGateEvent) {
				if (!((CGateEvent) event).collectTransferredTrees(result)) {
					rc = false;
				}
			}
		}
		return rc;
	}
	

	/** get all locally linked system models
	 * @return list with system models or null, if an error was found
	 */
	public final HashSet getLocallyLinkedSystemModels() {
		// Walks gates and link basic events; the first link whose target model cannot be found
		// makes the whole result null, so a caller can tell an empty set from a broken link.
		final HashSet rc = new HashSet();
		for (Object input : inputs) {
			final ITreeEvent event = (ITreeEvent) input;
			if (event instanceof CGateEvent) {
				final HashSet nextResults =
						((CGateEvent) event).getLocallyLinkedSystemModels();
				if (nextResults == null) {
					return null;
				} else {
					rc.addAll(nextResults);
				}
			} else if (event instanceof CTreeBasicEvent) {
				final CTreeBasicEvent treeEvent = (CTreeBasicEvent) event;
				if (treeEvent.isLink()) {
					final CSystemModel system = treeEvent.getLocallyLinkedSystemModel();
					if (system == null) {
						return null;
					} else {
						rc.add(system);
					}
				}
			}
		}
		return rc;
	}
	
	@Override
	public final boolean hasLinkTo(CModel model) {
		for (Object input : inputs) {
			final ITreeEvent event = (ITreeEvent) input;
			if (event.hasLinkTo(model)) {
				return true;	// search terminated as soon as true is found
			}
		}
		return false; 
	}

	@Override
	public final boolean isLocallyReferredEvent(ITreeEvent refEvent) {
		// A transfer-in matches when its referred tree name resolves to the model owning refEvent
		// and its referred gate name equals refEvent's name; other gates search their inputs.
		// Referred branches are not entered, so only direct references are found.
		if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
			if ((owningModel.getPackage().getSystemModel(referredTreeName) == refEvent.getOwningModel()) &&
					referredGateName.equals(refEvent.getName())) {
				return true;
			}
		} else {
			for (Object input : inputs) {
				final ITreeEvent event = (ITreeEvent) input;
				if (event.isLocallyReferredEvent(refEvent)) {
					return true;
				}
			}
		}	
		return false; 
	}
	
	@Override
	public final void getLocallyUsedGenericBasicEvents(Set list) {
		// Transfer-in gates continue in the referred gate's branch. collectingGBEs is set only
		// during that call, so if a circular transfer leads back to this gate the second visit
		// returns at once instead of recursing without end.
		if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
			final ITreeEvent final_branch = getReferredEvent();
			if (final_branch == null || collectingGBEs) {
				return;
			} else {
				collectingGBEs = true;
				final_branch.getLocallyUsedGenericBasicEvents(list);
				collectingGBEs = false;
			}
		} else {		
			for (Object input : inputs) {
				final ITreeEvent treeEvent = (ITreeEvent) input;
				treeEvent.getLocallyUsedGenericBasicEvents(list);
			}
		}
	}

	final void collectGateNames(TreeSet gateNames) {
		// Inputs are handled before the gate itself; a name already in the set only produces a
		// warning, so duplicates are reported while the walk carries on.
		for (Object input : inputs) {
			final ITreeEvent event = (ITreeEvent) input;
			if (event instanceof CGateEvent) {
				((CGateEvent)  event).collectGateNames(gateNames);
			}
		}
		if (!gateNames.add(gateName)) {
			TextOutput.addText("Warning: Duplicate gate name '" + gateName
					+ "' in fault tree '" + owningModel.getName() + "'.",
					TextOutput.TextCategories.Warning);			
		}
	}

	@Override
	public final void getLocalTreeEvents(final ArrayList eventsList) {
		// get nodes in this branch
		for (final Iterator iterator = inputs.iterator(); iterator.hasNext();) {
			final ITreeEvent e = (ITreeEvent) iterator.next();
			e.getLocalTreeEvents(eventsList);
		}

		// add gate's to list
		eventsList.add(this);
	}
	
	/** get all gates of the final branch
	 * @return list with all gates on final branch
	 */
	public final ArrayList getFinalTreeGates() {
		// Null means no final branch exists, either because none was built or because the gate
		// never occurs; a final branch that is a single basic event yields an empty list.
		if (finalBranch == null) {
			return null;
		} else if (finalBranch instanceof CTreeBasicEvent) {
			return new ArrayList();
		} else {
			final ArrayList locals = new ArrayList();
			((CGateEvent) finalBranch).getLocalTreeEvents(locals);
			final ArrayList results = new ArrayList();
			for (Object local : locals) {
				final ITreeEvent event = (ITreeEvent) local;
				if (event instanceof CGateEvent) {
					results.add((CGateEvent) event);
				}
			}
			return results;
		}
	}
	
	private CGateEvent findGateByName(String name) {
		// Depth-first, this gate before its inputs and inputs in list order, so the first gate
		// with the name wins; referred branches of transfer-in gates are not searched.
		if (gateName.equals(name)) {
			return this;
		} else {
			for (Object input : inputs) {
				final ITreeEvent event = (ITreeEvent) input;
				if (event instanceof CGateEvent) {
					CGateEvent found = 
							((CGateEvent) event).findGateByName(name);
					if (found != null) {
						return found;
					}
				}						
			}
		}
		// nothing found		
		return null;
	}

	@Override
	public final boolean isGBEused(CGenericBasicEvent event) {
		// search for generic basic events in branch
		for (Object input : inputs) {
			final ITreeEvent treeEvent = (ITreeEvent) input;
			if (treeEvent.isGBEused(event)) {
				return true;
			}
		}	
		return false; 
	}

	final boolean hasPriorityAndPath() {
		// Transfer-in references are followed until a real gate is reached. If A refers to B and B
		// back to A, both enter the visited set, the second visit to A fails and the result is
		// false. A priority-AND gate there or anywhere below gives true; each recursive call uses
		// its own visited set.
		CGateEvent event = this;
		
		final HashSet visited = new HashSet();
		while ((event.gateType == CGateEvent$GateTypes.TRANSFER_IN)) {
			if (!visited.add(event)) {
				return false;	// circular transfer
			}
			if (event.getReferredEvent() != null) {
				event = event.getReferredEvent();
			} else {
				// referred gate/tree doesn't exist
				return false;
			}
		}
		
		if (event.gateType == CGateEvent$GateTypes.PRIORITY_AND) {
			return true;
		} else {
			for (Object input : event.inputs){
				final ITreeEvent iEvent = (ITreeEvent) input;
				if (iEvent instanceof CGateEvent) {
					if (((CGateEvent) iEvent).hasPriorityAndPath()) {
						return true;
					}
				}
			}
			return false;
		}
	}
	
	//========================================================================

	public final boolean setDescription(String languageTag, String newDescription) {
		// A resolvable transfer-in shows the referred gate's description, so its own entry for the
		// language is cleared and false tells the caller that nothing was stored.
		if ((gateType == CGateEvent$GateTypes.TRANSFER_IN) && (getReferredEvent() != null)) {
			// TRANSFER_IN gate uses the description of the referred gate
			descriptions.setDescription(languageTag, "");
			return false;
		}
		if (descriptions.setDescription(languageTag, newDescription)) {
			setChanged();
			return true;
		}
		return false;
	}

	public final EditReturn setName(String newName) {
		// A rename also invalidates results because the name enters generated prefixes and link
		// names. When the transfer extension ends with the old name the whole extension is
		// replaced: extension "X.Gate_1" becomes "Pump" when Gate_1 is renamed to Pump.
		if (newName.equals(gateName)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		} else {
			final CGateEvent$NameChangeUndo undo = new CGateEvent$NameChangeUndo(this);
			if (transferExtension.endsWith(gateName)) { // automatically fit transfer extension
				transferExtension = newName;
			}
			gateName = newName;
			this.setChanged();
			invalidateResults();
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
		}
	}

	/**
	 * Each target type has its own precondition on the current inputs; a violation returns
	 * NOT_CHANGED with the message, except for COMBINATION, where a large combination count only
	 * adds a warning and the type still changes.
	 */
	public final EditReturn setType(CGateEvent$GateTypes newType) {
		String txt = "";
		if (newType == gateType) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);				
		} else if (newType == CGateEvent$GateTypes.INHIBIT) {
			if ((inputs.size() != 2) && (inputs.size() != 3)) {
				txt += "Error: Could not convert to INHIBIT gate" 
						+ " because gate doesn't have 2 or 3 inputs.";
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		} else if (newType == CGateEvent$GateTypes.COMBINATION) {
			final int nCombinations = binomialCoefficient(nValue, mValue);
			if (nCombinations > 10000) {
				txt += "Warning: Gate results in " + nCombinations
		    			+ " combinations. Maximum is 10000. Gate cannot be calculated.";				
			}
		} else if (newType == CGateEvent$GateTypes.RED_COMBINATION) {
			if (inputs.size() > 1) {
				txt += "Error: Could not convert to REDUCED COMBINATION gate"
						+ " because gate has more than 1 input.";
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		} else if (newType == CGateEvent$GateTypes.NOT) {
			if (inputs.size() > 1) {
				txt += "Error: Could not convert to NOT gate because gate has more than 1 input.";
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		} else if (newType == CGateEvent$GateTypes.TRANSFER_IN) {
			if (inputs.size() > 0) {
				txt += "Error: Could not convert to TRANSFER-IN gate because gate has input(s).";
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		}
		final CGateEvent$TypeChangeUndo undo = new CGateEvent$TypeChangeUndo(this);
		gateType = newType;
		this.setChanged();
		invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);
	}
	
	public final CGateEvent$GateTypes getType() {
		return gateType;
	}
	
	/**
	 * Same limits as in the loader, but an invalid value is refused instead of clamped: with three
	 * inputs setM(4) fails, while a single-input gate with n = 5 accepts setM(5).
	 */
	public final EditReturn setM(int i) {
		String txt = "";
		if (mValue == i) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if (i <= 0) {
			txt += "Error: m must be >= 1.";
    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if ((inputs.size() != 1) && (i > inputs.size())) {
				txt += "Error: m must be <= number of inputs.";
	    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if ((inputs.size() == 1) && (i > nValue)) {
				txt += "Error: m must be <= n.";
	    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else {
			final CGateEvent$MChangeUndo undo = new CGateEvent$MChangeUndo(this);
			mValue = i;
			this.setChanged();
			invalidateResults();
			return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);
		}
	}
	
	public final int getM() {
		return mValue;
	}

	/**
	 * n can only be edited on single-input gates, and values below 1 are refused.
	 */
	public final EditReturn setN(int i) {
		String txt = "";

		if (nValue == i) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if (i <= 0) {
			txt += "Error: n must be >=1.";
    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if (inputs.size() != 1) {
			txt += "Error: n can only be set if gate has only one input.";
    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else {
			final CGateEvent$NChangeUndo undo = new CGateEvent$NChangeUndo(this);
			nValue = i;
			this.setChanged();
			invalidateResults();
			return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);
		}
	}
	
	public final int getN() {
		return nValue;
	}

	/**
	 * Changing a reference invalidates results, since the final branch of a transfer-in is built
	 * from the referred gate.
	 */
	public final EditReturn setReferredGateName(String s) {
		if (referredGateName.equals(s)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		}
		final CGateEvent$ReferredEventNameChangeUndo undo = new CGateEvent$ReferredEventNameChangeUndo(this);
		referredGateName = s;
		this.setChanged();
		invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}
	
	public final String getReferredGateName() {
		return referredGateName;
	}

	public final EditReturn setReferredTreeName(String s) {
		if (referredTreeName.equals(s)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		}
		final CGateEvent$ReferredTreeNameChangeUndo undo = new CGateEvent$ReferredTreeNameChangeUndo(this);
		referredTreeName = s;
		this.setChanged();
		invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}
	
	public final String getReferredTreeName() {
		return referredTreeName;
	}

	public final String getTransferExtension() {
		return transferExtension;
	}

	/**
	 * Refused when the gate has no owning model; on success the owning model's results are reset
	 * directly instead of through invalidateResults.
	 */
	public final EditReturn setTransferExtension(String i) {
		if (i.equals(transferExtension)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		} 
		if (owningModel == null) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
	    			"Gate doesn't belong to any fault tree.", null);
		}
		final CGateEvent$TransferExtensionChangeUndo undo = new CGateEvent$TransferExtensionChangeUndo(this);
		transferExtension = i;
		this.setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}
	
	public final ITreeEvent getInput(int index) {
		// An index past the end yields null rather than an exception.
		if (inputs.size() > index) {
			return (ITreeEvent) (inputs.get(index));
		} else {
			return null;
		}
	}

	public final int getNInputs() {
		return inputs.size();
	}

	private CGateEvent getReferredEvent() {
		// Returns null for non-transfer gates and at each failed step of the lookup: no model of
		// that name in the package, a model that is not a fault tree, a top event that is not a
		// gate, or no gate of that name below it. The owning model must be set, since its package
		// is used for the lookup.
		if (gateType != CGateEvent$GateTypes.TRANSFER_IN) {
			return null;
		}
		
		final CSystemModel refTree =
			owningModel.getPackage().getSystemModel(referredTreeName);
		if (!(refTree instanceof CFaultTree)) {
			return null;
		}
		final CFaultTree referredTree = (CFaultTree) refTree;
		final ITreeEvent topEvent =	referredTree.getTopEvent();
		if (!(topEvent instanceof CGateEvent)) {
			return null;
		}
		return ((CGateEvent) topEvent).findGateByName(referredGateName);
	}
	
	public final void updateBEsNameReminders() {
		// Gates recurse; every other input is treated as a tree basic event.
		for (Object input : inputs) {
			final ITreeEvent event = (ITreeEvent) input;
			if (event instanceof CGateEvent) {
				((CGateEvent) event).updateBEsNameReminders();
			} else {
				((CTreeBasicEvent) event).updateNameReminder();
			}
		}
	}
	
	/**
	 * Per-type limits decide whether the event may be added, with COMBINATION only warning. A
	 * position inside the list inserts there and anything else appends: with two inputs both -1
	 * and 5 append at index 2. The event is re-parented and given this gate's owner before
	 * insertion.
	 */
	final EditReturn addInputAt(ITreeEvent addEvent, int pos) {
		String txt = "";
		
		if (addEvent == null) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		}	
		
		if ((gateType == CGateEvent$GateTypes.INHIBIT) && (inputs.size() >= 3)) {
			txt += "Error: Cannot add events to inhibit gate.";
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
			txt += "Error: Cannot add events to transfer-in gate.";
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);			
		} else if (gateType == CGateEvent$GateTypes.COMBINATION) {
			final int nCombinations = binomialCoefficient(nValue, mValue);
			if (nCombinations > 10000) {
				txt += "Warning: Gate results in " + nCombinations
		    			+ " combinations. Maximum is 10000. Gate cannot be calculated.";				
			}
		} else if ((gateType == CGateEvent$GateTypes.RED_COMBINATION) &&
				(inputs.size() == 1)) {
			txt += "Error: Could not add event"
					+ " because reduced combination gate already has an input.";
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		} else if ((gateType == CGateEvent$GateTypes.NOT) && (inputs.size() == 1)) {
			txt += "Error: Could not add event because NOT gate already has an input.";
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
		}
		final CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(this);
		addEvent.setParentGate(this);
		addEvent.setOwningModel(owningModel);
		if ((pos >= 0) && (pos < inputs.size())) {
			inputs.add(pos, addEvent);				
		} else {
			inputs.add(addEvent);
		}
		this.setChanged();
		invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);	    	
	}


	/**
	 * Removing a gate input splices its inputs into this gate: a gate with one input is replaced
	 * by that input in place, a gate with several is removed and its inputs are appended at the
	 * end, so [A, G, B] with G = [x, y] becomes [A, B, x, y]. Below inhibit, reduced-combination
	 * and NOT gates only gates with few enough inputs may be spliced, keeping the input counts
	 * those types need.
	 */
	final EditReturn removeInput(ITreeEvent origin) {
		String txt = "";

		if (gateType == CGateEvent$GateTypes.INHIBIT) {
			if ((origin instanceof CGateEvent) &&
					(((CGateEvent) origin).getNInputs() != 1)) {
					txt += "Error: Can only delete gates with exactly 1 input below inhibit gate.";
		    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		} else if (gateType == CGateEvent$GateTypes.RED_COMBINATION) {
			if ((origin instanceof CGateEvent) &&
					(((CGateEvent) origin).getNInputs() > 1)) {
					txt += "Error: Can only delete gates with maximum one input below REDUCED-COMBINATION gate.";
		    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}
		} else if (gateType == CGateEvent$GateTypes.NOT) {
			if ((origin instanceof CGateEvent) &&
					(((CGateEvent) origin).getNInputs() > 1)) {
					txt += "Error: Can only delete gates with maximum one input below NOT gate.";
		    		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
			}			
		}

		// delete origin, if it is found
		for (int i=0; i<inputs.size(); i++) {
			final ITreeEvent event = (ITreeEvent) inputs.get(i);
			// Matching is by identity, so an equal but different object is not removed.
			if (event == origin) {
				final CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(this);
				if (origin instanceof CGateEvent) {					
					if (((CGateEvent) origin).getNInputs() == 1) {
						final ITreeEvent newEvent = ((CGateEvent) origin).getInput(0);
						newEvent.setParentGate(this);
						inputs.set(i, newEvent);
					} else {
						// event to be deleted has inputs
						for (Object input : ((CGateEvent) origin).inputs) {
							final ITreeEvent e = (ITreeEvent) input;
							e.setParentGate(this);
							inputs.add(e);
						}
						inputs.remove(i);
					}
				} else {					
					inputs.remove(i);
				}
				this.setChanged();
				invalidateResults();
				return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);
			}
		}
		return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, txt, null);
	}

	final EditReturn replaceInput(ITreeEvent oldEvent, ITreeEvent newEvent) {
		String txt = "";
		// indexOf compares with equals; the new event takes the old one's position and gets this
		// gate as parent and owner.
		final int index = inputs.indexOf(oldEvent);
		if (index < 0) {
			txt += "Origin not found in gate.";
    		return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, txt, null);			
		} else {
			final CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(this);
			inputs.set(index, newEvent);
			newEvent.setParentGate(this);
			newEvent.setOwningModel(owningModel);
			this.setChanged();
			invalidateResults();
			return new EditReturn(EditReturn.Editcodes.CHANGED, txt, undo);
		}
	}
	
	//========================================================================
	
	/** get final branch
	 * Basic events are the leafs of the branch, all other events are gates.
	 * For each transfer-in found, the final branch is created for the referred
	 * gate.
	 * @param monitor progress monitor to keep track of the progress
	 * @return final branch or null
	 */
	@Override
	public final ITreeEvent determineFinalBranch(ProgressMonitor monitor,
			final CFaultTree owningFT, final String transferred_prefix,
			boolean call_for_PAND_MRP) {
		// Builds a fresh tree of gate copies over resolved inputs without changing the original
		// gates beyond their null reasons and the caches of the fault trees involved. Transfer-in,
		// combination and reduced-combination gates are always resolved, priority-AND gates unless
		// call_for_PAND_MRP is set. transferred_prefix carries the suffix built from transfer-in
		// names on the way down.
		nullReason = ITreeEvent$NullReasons.UNKNOWN;
		if (gateName.isEmpty()) {
			if (owningModel != null) {
				TextOutput.addText("Error: In tree '"
						+ owningModel.getName() + "': Gate has no name.",
						TextOutput.TextCategories.Error);					
			} else {
				TextOutput.addText("Error: There is a gate with no name.",
						TextOutput.TextCategories.Error);									
			}
			nullReason = ITreeEvent$NullReasons.ERROR;
			return null;
		}
		// A gate other than transfer-in needs at least one input, and only transfer-in names may
		// end in '%', since that suffix decides how the prefix of the referred branch is formed.
		if (inputs.isEmpty() && (gateType != CGateEvent$GateTypes.TRANSFER_IN)) {
			TextOutput.addText("Error: In gate " + gateName
    				+ ": Gate has no input.",
					TextOutput.TextCategories.Error);
			nullReason = ITreeEvent$NullReasons.ERROR;
			return null;
		} else if ((gateType != CGateEvent$GateTypes.TRANSFER_IN) && gateName.endsWith("%")) {
			TextOutput.addText("Error: In gate " + gateName
    				+ ": Only names of Transfer-In gates may end with '%'.",
					TextOutput.TextCategories.Error);
			nullReason = ITreeEvent$NullReasons.ERROR;
			return null;
		}

		ITreeEvent final_branch = null;

		// analyse tree
		switch (gateType) {
			case AND -> {
				final CGateEvent and_gate = new CGateEvent(this);

				// collect input event's final results
				ITreeEvent treeEvent;
				ITreeEvent event_final;
				for (final Object input : inputs) {
					treeEvent = (ITreeEvent) input;
					event_final = treeEvent.determineFinalBranch(monitor,
							owningFT, transferred_prefix, call_for_PAND_MRP);
					// In AND, a NULL_EVENT input makes the whole AND null (never occurs). Other
					// failures of an input make the AND fail as well.
					if (event_final == null) {
						nullReason = treeEvent.getNullReason();
						return null;
					}
					and_gate.inputs.add(event_final);
				}

				final_branch = and_gate;
			}
			case OR -> {
				final CGateEvent or_gate = new CGateEvent(this);

				// collect input event's final results
				ITreeEvent treeEvent;
				ITreeEvent event_final;
				for (final Object input : inputs) {
					treeEvent = (ITreeEvent) input;
					event_final = treeEvent.determineFinalBranch(monitor,
							owningFT, transferred_prefix, call_for_PAND_MRP);
					// Never-occurring inputs are dropped, so the copy can end up with fewer inputs
					// than the original, even none.
					if (event_final == null) {
						nullReason = treeEvent.getNullReason();
						if (nullReason == ITreeEvent$NullReasons.NULL_EVENT) {
							// ignore NULL EVENT, because it is allowed in or-gate
							continue;
						} else {
							return null;
						}
					}
					or_gate.inputs.add(event_final);
				}

				final_branch = or_gate;
			}
			case NOT -> {
				// The input is resolved and wrapped in a copy of this gate; the negation itself is
				// applied later in determineStructureFunction.
				if (inputs.size() != 1) {
					TextOutput.addText("Error: In gate " + gateName
	    				+ ": NOT-Gate must have exactly one input.",
						TextOutput.TextCategories.Error);
					return null;
				} else {
					final CGateEvent not_gate = new CGateEvent(this);

					// collect input event's final results
					ITreeEvent treeEvent;
					ITreeEvent event_final;

					treeEvent = (ITreeEvent) inputs.get(0);
					event_final = treeEvent.determineFinalBranch(monitor,
							owningFT, transferred_prefix, call_for_PAND_MRP);
					if (event_final == null) {
						nullReason = treeEvent.getNullReason();
						return null;
					} else {
						not_gate.inputs.add(event_final);
						final_branch = not_gate;
					}
				}
			}
			case INHIBIT -> {
				if (inConditionPath) {
					TextOutput.addText("Error: In gate " + gateName
							+ ": Inhibit gate isn't allowed in condition path.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				switch (inputs.size()) {
					case 0 -> {
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": INHIBIT Gate has no input.",
								TextOutput.TextCategories.Error);
						nullReason = ITreeEvent$NullReasons.ERROR;
						return null;
					}
					case 1 -> {
						// has no condition
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": INHIBIT Gate has only one input.",
								TextOutput.TextCategories.Error);
						nullReason = ITreeEvent$NullReasons.ERROR;
						return null;
					}
					case 2 -> {
						final CGateEvent inh_gate = new CGateEvent(this);
						final ITreeEvent event_final = ((ITreeEvent) inputs.get(0)).determineFinalBranch(
								monitor, owningFT, transferred_prefix, call_for_PAND_MRP);
						if (event_final == null) {
							nullReason = ((ITreeEvent) inputs.get(0)).getNullReason();
							return null;
						} else {
							inh_gate.inputs.add(event_final);
						}					
						
						// condition for MRP analysis
						inConditionPath = true;
						final ITreeEvent condition_final = ((ITreeEvent) inputs.get(1)).determineFinalBranch(
								monitor, owningFT, transferred_prefix, call_for_PAND_MRP);
						// Resetting to false instead of a saved value fits here because an inhibit
						// gate is rejected above whenever the flag is already set.
						inConditionPath = false;
						if (condition_final == null) {
							nullReason = ((ITreeEvent) inputs.get(1)).getNullReason();
							return null;
						}
						
						if (condition_final instanceof CTreeBasicEvent) {
							// immediate conditions which are always true or always false
							final CGenericBasicEvent event = ((CTreeBasicEvent) condition_final)
									.getGenericBasicEvent();
							// Immediate conditions are folded away: a probability of exactly 1
							// replaces the gate by its failure branch, exactly 0 makes the gate
							// never occur, and any other condition stays as the gate's second
							// input.
							boolean isImm = (event.getModel()
									== CGenericBasicEvent.GBEmodels.IMMEDIATE);
							if (isImm && (event.getQImm() == 1.0)) {
								// removes this inhibit gate and returns first input immediately
								final_branch = event_final;
							} else if (isImm && (event.getQImm() == 0.0)) {
								// return nothing for u and 0 for h and w
								nullReason = ITreeEvent$NullReasons.NULL_EVENT;
								return null;
							} else {
								inh_gate.inputs.add(condition_final);
								final_branch = inh_gate;
							}
						} else {
							inh_gate.inputs.add(condition_final);
							final_branch = inh_gate;
						}
					}
					case 3 -> {
						// With three inputs the first two are resolved normally and only the
						// third, the condition, inside the condition path; immediate conditions
						// are not folded here.
						final CGateEvent inh_gate = new CGateEvent(this);
						ITreeEvent event_final;
						event_final = ((ITreeEvent) inputs.get(0)).determineFinalBranch(
								monitor, owningFT, transferred_prefix, call_for_PAND_MRP);
						if (event_final == null) {
							nullReason = ((ITreeEvent) inputs.get(0)).getNullReason();
							return null;
						} else {
							inh_gate.inputs.add(event_final);
						}
						event_final = ((ITreeEvent) inputs.get(1)).determineFinalBranch(
								monitor, owningFT, transferred_prefix, call_for_PAND_MRP);
						if (event_final == null) {
							nullReason = ((ITreeEvent) inputs.get(1)).getNullReason();
							return null;
						} else {
							inh_gate.inputs.add(event_final);
						}
						
						// third input is the condition
						inConditionPath = true;
						event_final = ((ITreeEvent) inputs.get(2)).determineFinalBranch(
								monitor, owningFT, transferred_prefix, call_for_PAND_MRP);
						inConditionPath = false;
						if (event_final == null) {
							nullReason = ((ITreeEvent) inputs.get(2)).getNullReason();
							return null;
						}
						inh_gate.inputs.add(event_final);
						final_branch = inh_gate;
					}
					default -> {
						// has more than three inputs
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": INHIBIT Gate has more than three inputs.",
								TextOutput.TextCategories.Error);
						nullReason = ITreeEvent$NullReasons.ERROR;
						return null;
					}
				}
			}
			case COMBINATION -> {
				// The gate is rewritten as an OR of AND gates and that gate is resolved instead: m
				// = 2 over inputs A, B, C gives OR(AND(A,B), AND(A,C), AND(B,C)). The rewritten
				// gate's null reason becomes this gate's.
				final CGateEvent newed_gate = expandCombinations();
				if (newed_gate == null) {
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				final_branch = newed_gate.determineFinalBranch(monitor, owningFT,
						transferred_prefix, call_for_PAND_MRP);
				nullReason = newed_gate.getNullReason();
			}
			case RED_COMBINATION -> {
				if (inputs.size() != 1) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": Reduced-Combination gate needs exactly one input.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				// All limits are checked before anything is generated, so a rejected gate leaves
				// no generated tree or cache entry behind.
				if (nValue > 170) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": n must be <= 170 in Reduced-Combination gate.",
		    				TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;		    			
					return null;
				}
				if ((mValue <= 0) || (mValue > nValue)) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": m must be 1 <= m <= n in Reduced-Combination gate.",
		    				TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;		    			
					return null;
				}
				if (call_for_PAND_MRP && (markovConversionType
						== GateToMarkovConversionTypes.PERMANENT)) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": Reduced-Combination gates are not converted to separate"
		    				+ " fault trees automatically" 
		    				+ ", in order to increase transparency to the user.\n"
		    				+ "Please create a separate fault tree with this"
		    				+ " Reduced-Combination gate as top event,"
		    				+ "and replace this gate by a link to this separate"
		    				+ " fault tree.",
		    				TextOutput.TextCategories.Error);
					return null;
				}
				// create a link to a new FT
				final ITreeEvent onlyInput = (ITreeEvent) inputs.get(0);
				CGenericBasicEvent reref = null;
				if (onlyInput instanceof CTreeBasicEvent) {
					reref = ((CTreeBasicEvent) onlyInput)
							.getGenericBasicEvent();
				} else if (onlyInput instanceof CGateEvent) {
					reref = (CGenericBasicEvent) owningFT.finalBranchCache
							.get(this);
					if (reref == null) {
						// generate new fault tree
						final CGateEvent onlyInputDupli = 
								((CGateEvent) onlyInput).duplicateBranch();
						// The generated tree is named after this gate and placed in the package of
						// owningFT; it copies evaluation mode, interval, algorithms and modes from
						// owningFT and has calculation of all gates switched off. For a Markov
						// conversion it computes Q inside a condition path and HQ otherwise, else
						// whatever combineCalcValues picks.
						final CFaultTree newFt = CFaultTree.createEmpty(
								owningFT.getPackage(), gateName);
						newFt.setEvaluationMode(owningFT.getEvaluationMode());
						newFt.setIntervalTime(owningFT.getIntervalTime());
						newFt.setFTUnavailabilityMode(
								owningFT.getFTUnavailabilityMode());
						newFt.setFTUnavailabilityAlgorithm(
								owningFT.getFTUnavailabilityAlgorithm());
						newFt.setFTUnreliabilityAlgorithm(
								owningFT.getFTUnreliabilityAlgorithm());
						newFt.setFTUnreliabilityMode(
								owningFT.getFTUnreliabilityMode());
						newFt.setFTOccRateAlgorithm(
								owningFT.getFTOccRateAlgorithm());
						newFt.setFtCalcAllGates(false);
						if (call_for_PAND_MRP) {
							if (inConditionPath) {
								newFt.setCalcValue(
										CSystemModel.CalcValues.Q);								
							} else {
								newFt.setCalcValue(
										CSystemModel.CalcValues.HQ);
							}
						} else {
							newFt.setCalcValue(combineCalcValues(
									owningFT.getCalcValue(),
									owningFT.getFTUnreliabilityMode()));
						}
						newFt.markovChainMode = owningFT.markovChainMode;

					    newFt.setTopEvent(onlyInputDupli);
					    
					    // The link event is named after the gate with m and n appended, so gate
					    // "Pumps" with m = 2 and n = 3 gives "Pumps_2/3", and setCCCTemporary
					    // receives 0.0.
					    final String refGateName = gateName + "_" + Integer.toString(mValue)
					    		+ "/" + Integer.toString(nValue);
					    reref = new CGenericBasicEvent(refGateName);
					    reref.setModel(CGenericBasicEvent.GBEmodels.LINK);
					    reref.setLinkedModel(newFt);
					    reref.setCCCTemporary(0.0);
					    owningFT.finalBranchCache.put(this, reref);
					} else {
						// only adapt calculation mode. The rest is OK.
						if (call_for_PAND_MRP) {
							// On a cache hit the generated tree is reused as it is; only for a
							// Markov conversion are its calculated values switched to HQ.
							final CSystemModel refModel = reref.getLinkedSystemModel();
							if (refModel != null) {
								refModel.setCalcValue(CSystemModel.CalcValues.HQ);								
							}
						}						
					}
				} else {
					TextOutput.addText("Error: Unknown event class. This is a software bug.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				// The replacement basic event carries m and n, and a gate name ending in '#' gives
				// it the current transfer prefix as suffix; resolving this event yields the final
				// branch.
				final CTreeBasicEvent newEvent =
						new CTreeBasicEvent(owningFT, this, reref);
				newEvent.setCombination(mValue, nValue);
				if (gateName.endsWith("#")) {
					newEvent.setSuffixImmediately(transferred_prefix);
				}
				// go on with the new event
				final_branch = newEvent.determineFinalBranch(monitor, owningFT,
						transferred_prefix, call_for_PAND_MRP);
			}
			case PRIORITY_AND -> {
				if (inConditionPath) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": A Priority-And gate must not be used in the condition path."
		    				+ " This doesn't make sense.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;					
					return null;
				}
				// For a Markov conversion the gate is copied, type included, over its resolved
				// inputs, so determineMarkovChains later applies the priority sequence to them.
				if (call_for_PAND_MRP) {
					final CGateEvent and_gate = new CGateEvent(this);

					// collect input event's final results
					ITreeEvent treeEvent;
					ITreeEvent event_final;
					for (final Object input : inputs) {
						treeEvent = ((ITreeEvent) input);
						event_final = treeEvent.determineFinalBranch(monitor,
								owningFT, transferred_prefix, true);
						if (event_final == null) {
							nullReason = treeEvent.getNullReason();
							return null;
						} else {
							and_gate.inputs.add(event_final);
						}
					}
					final_branch = and_gate;
				} else {
					CGenericBasicEvent reref =
							(CGenericBasicEvent) owningFT.finalBranchCache.get(this);
					// Without a cached link the gate resolves itself again with call_for_PAND_MRP
					// set, converts that branch into a temporary Markov model and caches a link
					// event to it. Non-relevant components are included only when the tree's
					// Markov chain mode is COMPLETE.
					if (reref == null) {
						boolean withNonrelevant = 
								(owningFT.markovChainMode == CFaultTree$MarkovChainModes.COMPLETE);
						// extract model as Markov chain
						ITreeEvent markovModelFinal_branch = 
								this.determineFinalBranch(monitor, owningFT,
										transferred_prefix, true);
						if (!(markovModelFinal_branch instanceof CGateEvent)) {
							nullReason = ITreeEvent$NullReasons.ERROR;
							// error message created in callee
							return null;
						} else {
							final CMarkovModel mm = ((CGateEvent) markovModelFinal_branch)
									.convertToMarkovModel(monitor, owningFT, 
											CGateEvent.GateToMarkovConversionTypes.INTERNAL,
											withNonrelevant);
							if (mm == null) {
								TextOutput.addText("Error: In gate " + gateName
					    				+ ": Could not create Markov Model.",
										TextOutput.TextCategories.Error);
								nullReason = ITreeEvent$NullReasons.ERROR;
								return null;
							}
							// The model name is the gate name directly followed by the transfer
							// prefix, so "P" with prefix "T1" gives "PT1", while the link event
							// keeps the plain gate name.
							mm.setName(gateName + transferred_prefix);
							mm.setEvaluationMode(owningFT.getEvaluationMode());							
							mm.setIntervalTime(owningFT.getIntervalTime());
							mm.setCalcValue(combineCalcValues(owningFT.getCalcValue(),
									owningFT.getFTUnreliabilityMode()));
							reref = new CGenericBasicEvent(gateName);
							reref.setModel(CGenericBasicEvent.GBEmodels.LINK);
							reref.setCCCTemporary(0.0);
							reref.setLinkedModel(mm);
							owningFT.finalBranchCache.put(this, reref);
						}
				        // The replacement event has no parent gate; a gate name ending in '#'
				        // gives it the transfer prefix as suffix.
				        final CTreeBasicEvent newEvent =
				        		new CTreeBasicEvent(owningFT, null, reref);
				        if (gateName.endsWith("#")) {
				        	newEvent.setSuffixImmediately(transferred_prefix);
				        }
				        markovModelFinal_branch = newEvent.determineFinalBranch(monitor, owningFT,
				        						transferred_prefix, call_for_PAND_MRP);

				        final_branch = markovModelFinal_branch;
					} else {
        	            final CTreeBasicEvent newEvent =
        	            		new CTreeBasicEvent(owningFT, null, reref);
        	            if (gateName.endsWith("#")) {
        	            	newEvent.setSuffixImmediately(transferred_prefix);
        	            }
        	            // go on with the new event
        	            final_branch = newEvent.determineFinalBranch(monitor, owningFT,
        	                    transferred_prefix, call_for_PAND_MRP);						
					}
				}
			}
			case TRANSFER_IN -> {
				// The referred gate is resolved in place of this gate, and this gate is registered
				// in the referred tree's cachedGates.
				CGateEvent referred_gate = getReferredEvent();
				if (referred_gate == null) {
					TextOutput.addText("Error: In gate " + gateName
	    				+ ": Did not find referred sub tree event.",
						TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				if (referred_gate.owningModel instanceof CFaultTree) {
					((CFaultTree)referred_gate.owningModel).cachedGates.add(this);	
				}
				// Prefix rules: a transfer-in "T2" reached with prefix "T1" passes "T2.T1" and at
				// the top level just "T2"; a non-blank extension replaces either form; a name such
				// as "Sub%" passes "Sub" and discards any incoming prefix.
				if (gateName.endsWith("%")) {
					String prefix = gateName.substring(0, gateName.length() - 1);
					if (prefix.isEmpty()) {
						TextOutput.addText("Error: '%' only is no valid gate name.",
								TextOutput.TextCategories.Error);
						nullReason = ITreeEvent$NullReasons.ERROR;
						return null;
					}
					final_branch = referred_gate.determineFinalBranch(monitor, owningFT,
						    prefix, call_for_PAND_MRP);					
				} else if (transferred_prefix.isEmpty()) {
					final String newPrefix;
					if (transferExtension.isBlank()) {
						newPrefix = gateName;
					} else {
						newPrefix = transferExtension;
					}
					final_branch = referred_gate.determineFinalBranch(monitor, owningFT,
							newPrefix, call_for_PAND_MRP);
				} else {
					final String newPrefix;
					if (transferExtension.isBlank()) {
						newPrefix = gateName + "." + transferred_prefix;
					} else {
						newPrefix = transferExtension;
					}
					final_branch = referred_gate.determineFinalBranch(monitor, owningFT,
							newPrefix, call_for_PAND_MRP);
				}
				nullReason = referred_gate.getNullReason();
			}
			default -> {
				TextOutput.addText("Error: In gate " + gateName
						+ ": Could not create final tree.", TextOutput.TextCategories.Error);
				nullReason = ITreeEvent$NullReasons.ERROR;
				return null;
			}
		}
		return final_branch;
	}

	/**
	 * adapt updateType to the preconditions given by inConditionPath and updateType
	 * @param updateType old value
	 * @param calcMoodUnrel unreliability calculation mode, F is kept only for DIRECT
	 */
	static CSystemModel.CalcValues combineCalcValues(CSystemModel.CalcValues updateType,
			CFaultTree$FTUnreliabilityCalculationModes calcMoodUnrel) {
		// Decision table: inside a condition path always Q; Q stays Q; F stays F only with DIRECT
		// unreliability; everything else, such as F with VIA_H or HQ, becomes HQ.
		if (inConditionPath) {
			return CSystemModel.CalcValues.Q;
		}
		if (updateType == CSystemModel.CalcValues.Q) {
			return CSystemModel.CalcValues.Q;	// override unreliability and calculation via h in this case
		} else if (updateType == CSystemModel.CalcValues.F
				&& calcMoodUnrel == CFaultTree$FTUnreliabilityCalculationModes.DIRECT) {
			return CSystemModel.CalcValues.F;
		}
		return CSystemModel.CalcValues.HQ;
	}

	@Override
	public final boolean containsRestorableEvents() {
		// True as soon as any input reports restorable events.
		for (Object input : inputs) {
			final ITreeEvent event_final = (ITreeEvent) input;
			if (event_final.containsRestorableEvents()) {
			 	return true;	
			}
		}
		return false;		
	}
	
	/**
	 * determines the Boolean structure function of this gate
	 * @param systemModel Fault tree to be analyzed with table and list 
	 * @param literals list of literals used for building BDDs
	 * @param includeRestorableEvents Should restorable events be included or 
	 * excluded?
	 * @param necessaryGBEs necessary GBEs for high part of BDDs for occ. rate
	 *  during recursion, only high events are taken into account
	 */
	@Override
	public final IBoolExpression determineStructureFunction(
			CFaultTree systemModel, CLiteralPairsList literals,
			boolean includeRestorableEvents, LinkedHashSet necessaryGBEs) {

		// Translates the final branch into an expression over the literal table, combining inputs
		// left to right into binary nodes: AND over a, b, c gives AND(AND(a, b), c).
		// includeRestorableEvents is false when the occurrence-rate structure is built, and
		// necessaryGBEs is passed down to every input.
		IBoolExpression rc = null;
		IBoolExpression event_gate_u;
		
		switch (gateType) {
			case AND -> {
				// collect input event's final results
				for (Object input : inputs) {
					final ITreeEvent event_final = (ITreeEvent) input;

					event_gate_u =
							event_final.determineStructureFunction(
									systemModel, literals, includeRestorableEvents,
									necessaryGBEs);

					// Only the NOOCCRATE case of the occurrence-rate structure is skipped; any
					// other null, including NOOCCRATE when restorable events are included, makes
					// the whole AND null.
					if (event_gate_u == null) {
						nullReason = event_final.getNullReason();						
						if ((nullReason == ITreeEvent$NullReasons.NOOCCRATE) && !includeRestorableEvents)
						{
							continue;	// occurrence rate doesn't contribute
						}
						return null;
					}

					// now unite with output table
					if (rc == null) {
						rc = event_gate_u;
					} else {
						rc = new CBoolExpression(IBoolExpression.Operators.AND,
								rc, event_gate_u);
					}
				}
			}
			case OR -> {
				for (Object input : inputs) {
					final ITreeEvent event_final = (ITreeEvent) input;

					event_gate_u =
							event_final.determineStructureFunction(
									systemModel, literals, includeRestorableEvents,
									necessaryGBEs);

					// ERROR and NEGATED end the OR, NOOCCRATE inputs are left out.
					if (event_gate_u == null) {
						nullReason = event_final.getNullReason();						
						if (nullReason == ITreeEvent$NullReasons.ERROR) {
							return null;
						} else if (nullReason == ITreeEvent$NullReasons.NOOCCRATE) {
							continue;	// all OK with not ending NullReasons
						} else if (nullReason == ITreeEvent$NullReasons.NEGATED) {
							return null;
						}
					}
					// now unite with output table
					if (rc == null) {
						rc = event_gate_u;
					} else {
						rc = new CBoolExpression(IBoolExpression.Operators.OR,
								rc, event_gate_u);
					}
				}
				if (rc == null) {	// allowed and handled by caller
					nullReason = ITreeEvent$NullReasons.NOOCCRATE;
				}
			}
			case NOT -> {
				if (inputs.size() != 1) {
					TextOutput.addText("Error: In gate " + gateName
							+ ": Gate has no input.", TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				// avoid occ. rate for non-condition paths
				CSystemModel.CalcValues calcType = systemModel.getCalcValue();
				if ((calcType == CSystemModel.CalcValues.HQ) ||
						((calcType == CSystemModel.CalcValues.F) &&
						 (systemModel.getFTUnreliabilityMode()
								 == CFaultTree$FTUnreliabilityCalculationModes.VIA_H))) {
					if (!inConditionPath) {
						TextOutput.addTextIfNew(
								"Error: Gate " + gateName + 
								" is not in a condition branch, " +
								"but doesn't deliver an occurrence rate due to NOT-gate.",
								TextOutput.TextCategories.Error);
						nullReason = ITreeEvent$NullReasons.NEGATED;
						return null;
					}
				} 				
				final ITreeEvent event_final = (ITreeEvent) inputs.get(0);
				event_gate_u = event_final.determineStructureFunction(
								systemModel, literals, includeRestorableEvents, necessaryGBEs);							
				if (event_gate_u == null) {
					nullReason = event_final.getNullReason();
					return null;
				} else {
					rc = event_gate_u.createNegated(literals);
				}
			}
			case INHIBIT -> {
				if (inputs.size() < 2) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": Inhibit gate has less than 2 inputs.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				if (inputs.size() > 3) {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": Inhibit gate has more than 3 inputs.",
		    				TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				if (inConditionPath) {
					TextOutput.addText("Error: In gate " + gateName
							+ ": Inhibit gate isn't allowed in condition path.",
							TextOutput.TextCategories.Error);
					nullReason = ITreeEvent$NullReasons.ERROR;
					return null;
				}
				
				// The failure branch is evaluated first and outside the condition path; only the
				// condition inputs are evaluated with the flag set.
				final IBoolExpression u_branch =
						((ITreeEvent) inputs.get(0)).determineStructureFunction(
							systemModel, literals, includeRestorableEvents, necessaryGBEs);
				if (u_branch == null) {
					nullReason = ((ITreeEvent) inputs.get(0)).getNullReason();
					return null;
				}
				if (inputs.size() == 2) {
					inConditionPath = true;					
					final IBoolExpression cond_branch =
						((ITreeEvent) inputs.get(1)).determineStructureFunction(
								systemModel, literals,
								includeRestorableEvents, necessaryGBEs);
					inConditionPath = false;
					if (cond_branch == null) {
						nullReason = ((ITreeEvent) inputs.get(1)).getNullReason();
						return null;
					}
					// unite branches with & combination
					rc = new CBoolExpression(IBoolExpression.Operators.AND,
							u_branch, cond_branch);
				} else {
					// 3 inputs
					final IBoolExpression event_condition =
						((ITreeEvent) inputs.get(1)).determineStructureFunction(
								systemModel, literals,
								includeRestorableEvents, necessaryGBEs);
					// When the second input yields nothing with NOOCCRATE or NULL_EVENT, the gate
					// falls back to failure branch AND third input, as for a two-input inhibit
					// gate.
					if (event_condition == null) {
						nullReason = ((ITreeEvent) inputs.get(1)).getNullReason();
						if (nullReason != ITreeEvent$NullReasons.NOOCCRATE
								&& nullReason != ITreeEvent$NullReasons.NULL_EVENT) {
							return null;
						}
						inConditionPath = true;					
						final IBoolExpression event_entered =
							((ITreeEvent) inputs.get(2)).determineStructureFunction(
									systemModel, literals,
									includeRestorableEvents, necessaryGBEs);
						inConditionPath = false;
						if (event_entered == null) {
							nullReason = ((ITreeEvent) inputs.get(2)).getNullReason();
							return null;
						}
						rc = new CBoolExpression(IBoolExpression.Operators.AND,
								u_branch, event_entered);
					} else {
						inConditionPath = true;					
						final IBoolExpression event_entered =
							((ITreeEvent) inputs.get(2)).determineStructureFunction(
									systemModel, literals,
									includeRestorableEvents, necessaryGBEs);
						inConditionPath = false;
						if (event_entered == null) {
							nullReason = ((ITreeEvent) inputs.get(2)).getNullReason();
							return null;
						}
						
						// ((c1 AND c3) OR (c2 AND NOT c3)) AND (c1 XOR c2)
						final CBoolExpression event_ene =
								new CBoolExpression(IBoolExpression.Operators.AND,
										u_branch, event_entered);
						final IBoolExpression cond_failed = event_entered.createNegated(literals);
						final CBoolExpression fail_event =
								new CBoolExpression(IBoolExpression.Operators.AND,
										event_condition, cond_failed);
						final CBoolExpression event_enedur =
							    new CBoolExpression(IBoolExpression.Operators.OR,
										event_ene, fail_event);
						final IBoolExpression event_cond_switch =
							new CBoolExpression(IBoolExpression.Operators.XOR,
									u_branch, event_condition);
						// Worked cases with c1, c2, c3 as the three inputs: 1, 0, 1 gives 1; 1, 0,
						// 0 gives 0; 0, 1, 0 gives 1; and c1 = c2 = 1 always gives 0 because of
						// the XOR.
						final IBoolExpression event_final =
								new CBoolExpression(IBoolExpression.Operators.AND,
										event_enedur, event_cond_switch);
						
						rc = event_final;																				
					}
				}
			}
			default -> {
				TextOutput.addText("Error: In gate " + gateName
						+ ": Could not determine cut-sets.",
						TextOutput.TextCategories.Error);
				nullReason = ITreeEvent$NullReasons.ERROR;
				return null;
			}
		}
		return rc;
	}
	
	/**
	 * Prepares what the per-step calculation needs: optionally the lower gates first, then the
	 * final branch, its literal table and the BDDs or prime implicants that the tree's calculated
	 * values require, so it must run before calculateProbability. nMonitor counts the progress
	 * tasks the steps below announce, so the sublevel matches them.
	 */
	final boolean calculateGate(final ProgressMonitor monitor,
			final CFaultTree systemModel, final CSystemModel.EvaluationModes evaluationMode,
			final CFaultTree$FTUnreliabilityAlgorithms ftUnreliabilityAlgorithm,
			final CFaultTree$FTUnavailabilityAlgorithms ftUnavailabilityAlgorithm,
			final CFaultTree$FTOccRateAlgorithms ftOccRateAlgorithm,
			final CFaultTree$FTUnavailabilityModes unavailabilityOccRateCalculationMode,
			boolean recursive, double t_event_step) {
		if (CSystemModel.isImportanceCalculationOngoing()) {
			return true;	// skipped while importance calculation is ongoing
		}
		int nMonitor = 1;	// 1 for calculation of gate
		
		switch (ftUnavailabilityAlgorithm) {
			case UNAVAIL_BDD -> {
				nMonitor++;	// BDD
			}
			case UNAVAIL_PI -> {
				nMonitor++;	// BDD
				nMonitor++;	// PIs
			}
		}
		
		// occ. rate algorithm only outside condition paths and if not only Q is calculated
		if (!inConditionPath && 
			(systemModel.getCalcValue() != CSystemModel.CalcValues.Q)) {
			switch (ftOccRateAlgorithm) {
				case OCCRATE_BDD, OCCRATE_BDD_W -> {
					nMonitor++; 	// create basic BDD
					nMonitor++;		// create BDDs
				}
				case OCCRATE_PI, OCCRATE_PI_W -> {
					nMonitor++; 	// create basic BDD
					nMonitor++; 	// create PIs
				}
				case OCCRATE_PI_DISJUNCT, OCCRATE_PI_DISJUNCT_W -> {
					nMonitor++; 	// create basic BDD
					nMonitor++; 	// create PIs
					nMonitor++; 	// create BDD for each PI
				}
			}
		}

		// Worked count: unavailability by prime implicants (1 + 2) and occurrence rate by disjunct
		// prime implicants (3), plus one for initializing lower gates, gives seven tasks.
		int nSublevels = nMonitor;
		if (recursive) {
			nSublevels++;	// additional task, initialize lower gates
		}
		monitor.createSublevel("Calculate gate values...", nSublevels);
		if (recursive) {
			monitor.nextTask("Gate " + gateName + ": Initialize lower gates...");	
			// For inhibit gates the last input is the condition and is calculated inside the
			// condition path; an already set flag is left alone, otherwise it is switched on for
			// that call only and switched off again on success and failure.
			if (gateType == CGateEvent$GateTypes.INHIBIT) {
				int i;
				for (i = 0; i < inputs.size() - 1; i++) {
					if (inputs.get(i) instanceof CGateEvent) {
						if (!((CGateEvent) inputs.get(i)).calculateGate(
								monitor, systemModel, evaluationMode,
								ftUnreliabilityAlgorithm, ftUnavailabilityAlgorithm,
								ftOccRateAlgorithm,
								unavailabilityOccRateCalculationMode, true,
								t_event_step)) {
							monitor.finishLevel();
							return false;
						}
					}
				}
				if (inputs.get(i) instanceof CGateEvent) {
					if (inConditionPath) {
						if (!((CGateEvent) inputs.get(i)).calculateGate(
								monitor, systemModel, evaluationMode,
								ftUnreliabilityAlgorithm, ftUnavailabilityAlgorithm,
								ftOccRateAlgorithm,
								unavailabilityOccRateCalculationMode, true,
								t_event_step)) {
							monitor.finishLevel();
							return false;
						}						
					} else {
						inConditionPath = true;
						if (!((CGateEvent) inputs.get(i)).calculateGate(
								monitor, systemModel, evaluationMode,
								ftUnreliabilityAlgorithm, ftUnavailabilityAlgorithm,
								ftOccRateAlgorithm,
								unavailabilityOccRateCalculationMode, true,
								t_event_step)) {
							inConditionPath = false;				
							monitor.finishLevel();
							return false;
						}
						inConditionPath = false;				
					}
				}
			} else {
				for (final Object input : inputs) {
					if (input instanceof CGateEvent) {
						if (!((CGateEvent) input).calculateGate(
								monitor, systemModel, evaluationMode,
								ftUnreliabilityAlgorithm, ftUnavailabilityAlgorithm,
								ftOccRateAlgorithm,
								unavailabilityOccRateCalculationMode, true,
								t_event_step)) {
							monitor.finishLevel();
							return false;
						}
					}
				}			
			}
		}
		if (!createFinalBranch(monitor, systemModel)) {
			monitor.finishLevel();
			return false;
		}
		// Nothing to build for a never-occurring gate; finalBranchFailed, set by
		// createFinalBranch, makes calculateAtTime store zeros later.
		if (finalBranch == null) {
			monitor.finishLevel();
			return true;	// gate never occurs, zero values are set during calculation
		}
		
		// The calculated values decide what is built: Q needs the unavailability BDDs, HQ adds the
		// occurrence-rate BDDs, and F does the same unless unreliability is computed directly, in
		// which case a dedicated unreliability BDD is built.
		switch (systemModel.getCalcValue()) {
			case Q -> {
				if (!createUnavailabilityBdds(monitor, systemModel,
						finalBranch, ftUnavailabilityAlgorithm)) {
					monitor.finishLevel();
					return false;
				}
			}
			case F -> {
				if (systemModel.getFTUnreliabilityMode()
							!= CFaultTree$FTUnreliabilityCalculationModes.DIRECT) {
					if (!createUnavailabilityBdds(monitor, systemModel,
							finalBranch, ftUnavailabilityAlgorithm)) {
						monitor.finishLevel();
						return false;
					}
					if (!createOccRateBdds(monitor, systemModel, finalBranch,
							ftOccRateAlgorithm)) {
						monitor.finishLevel();
						return false;
					}
				} else {
					boolean rc = true;
					// collect all used generic basic events
					final HashSet gbeList = getUsedGbes(false);
					// The GBE set comes from this gate's final branch only, since getUsedGbes is
					// called without recursion.
					for (Object gbeObj : gbeList) {
						final CGenericBasicEvent gbe = (CGenericBasicEvent) gbeObj;
						if (gbe.isCondition()) {
							// only define warning
							TextOutput.addTextIfNew(
									"Warning: In fault tree " + systemModel.getName()
									+ ": You want to calculate the unreliability, but GBE '" + gbe.getName()
									+ "' is a condition.\n"
									+ "This is not correct in most applications, and the result might be too optimistic."
									+ "\n If you are sure that it is correct, you should select 'calculation via occurrence rate'.",									
									TextOutput.TextCategories.Warning);
						}
						if (gbe.hasFaultTreeRestoration() && !gbe.isLink()) {
							// only define warning
							TextOutput.addTextIfNew(
									"Warning: In fault tree " + systemModel.getName()
									+ ": You want to calculate the unreliability, but GBE '" + gbe.getName()
									+ "' is restorable.\n"
									+ "This is not correct in most applications. If you are sure that it is correct, "
									+ "you should select 'calculation via occurrence rate'.",									
									TextOutput.TextCategories.Warning);
						}
					}
					// calculation via robdd
					monitor.nextTask("Gate " + gateName + ": Create BDD for unreliability...");
					if (buildUnreliabilityRobdds(systemModel, finalBranch, literalPairs)) {
						TextOutput.addText("Gate " + gateName + ": Creating BDD for unreliability finished.",
								TextOutput.TextCategories.Info);
						if (ftUnreliabilityAlgorithm == CFaultTree$FTUnreliabilityAlgorithms.UNREL_PI) {
							monitor.nextTask("Gate " + gateName + ": Determine prime implicants for unreliability...");
							CImplicantsBDD dualBdds =
									new CImplicantsBDD(unreliabilityRobdd);
							primeImplicants = dualBdds.toCPrimeImplicantsList();
							if (primeImplicants == null) {
								TextOutput.addText("Error: Gate " + gateName
										+ ": Creating PIs for unreliability failed. ",
										TextOutput.TextCategories.Error);
								rc = false;
							}
						}
					} else {
						TextOutput.addText("Error: Gate " + gateName + ": Creating BDD for unreliability failed.",
							TextOutput.TextCategories.Error);		
						rc = false;
					}
					if (!rc) {
						monitor.finishLevel();
						return false;	// error messages were shown before
					}
				}
			}
			case HQ -> {
				if (!createUnavailabilityBdds(monitor, systemModel,
						finalBranch, ftUnavailabilityAlgorithm)) {
					monitor.finishLevel();
					return false;
				}
				if (!createOccRateBdds(monitor, systemModel, finalBranch, ftOccRateAlgorithm)) {
					monitor.finishLevel();
					return false;
				}
			}
			default -> {
				monitor.finishLevel();
				return false;	
			}
		}
		monitor.finishLevel();
		return true;
	}
	
	
	
	/** creates the final branch and the list of literals
	 * @param monitor the progress monitor upon which to indicate my progress (primary)
	 * @param owning_model belonging fault tree for constants and timings
	 * @return true, if successful
	 */
	private boolean createFinalBranch(final ProgressMonitor monitor,
			CFaultTree owning_model) {
		// Always starts at the top level, with an empty transfer prefix and without Markov
		// conversion. A NULL_EVENT result counts as success with no final branch, any other null
		// is an error; on success the literal table is rebuilt from the basic events of the final
		// branch.
		monitor.nextTask("Gate " + gateName + ": Determine final branch...");
		finalBranch = determineFinalBranch(monitor, owning_model, "", false);
		if (finalBranch == null) {
			finalBranchFailed = true;
			if (this.getNullReason() == ITreeEvent$NullReasons.NULL_EVENT) {
				return true;	// cancel queue
			} else {
				TextOutput.addText("Error: In gate " + this.gateName
						+ ": Creating final branch failed.", TextOutput.TextCategories.Error);					
				return false;
			}
		} else {
			finalBranchFailed = false;
			TextOutput.addText("Gate " + this.gateName + ": Creating final branch finished.",
					TextOutput.TextCategories.Info);
		}

		// collect all events in a list, then create table
	    final ArrayList events = new ArrayList();
	    if (finalBranch instanceof CGateEvent) {
		    ((CGateEvent) finalBranch).collectBasicEvents(events);
	    } else if (finalBranch instanceof CTreeBasicEvent) {
	    	events.add((CTreeBasicEvent) finalBranch);
	    } else {
	    	return false;
	    }
	   	literalPairs = new CLiteralPairsList(events, owning_model);
	    return true;
	}

	
	// get all used GBEs
	final HashSet getUsedGbes(boolean recursive) {
		// A missing final branch yields an empty set. With recursive set, the original input gates
		// are asked as well, each answering from its own final branch.
		if (finalBranch == null) {
			return new HashSet();	// gate never occurs
		} else {
			final HashSet results = new HashSet();
			finalBranch.getLocallyUsedGenericBasicEvents(results);
			if (recursive) {
				for (final Object node : inputs) {
					if (node instanceof CGateEvent) {
						results.addAll(((CGateEvent) node).getUsedGbes(recursive));
					}
				}
			}
			return results;
		}
	}
	
	private boolean createUnavailabilityBdds(
			final ProgressMonitor monitor, CFaultTree owning_model, 
			ITreeEvent finalBranch,
			CFaultTree$FTUnavailabilityAlgorithms ftUnavailabilityAlgorithm) {
			// create BDDs for unavailability and availability
			monitor.nextTask("Gate " + gateName + ": Create BDDs for unavailability and availability...");
			// One progress task is announced for the BDDs and a second only for UNAVAIL_PI,
			// matching the count in calculateGate; the prime implicants are then derived from the
			// unavailability BDD through CImplicantsBDD.
			if (buildUnavailabilityRobdds(owning_model, finalBranch, literalPairs)) {
				TextOutput.addText("Gate " + this.gateName
						+ ": Creating BDDs for unavailability and availability finished.",
						TextOutput.TextCategories.Info);
				if (ftUnavailabilityAlgorithm
							== CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_PI) {
					monitor.nextTask("Gate " + gateName + ": Determine prime implicants for unavailability...");
					CImplicantsBDD dualBdds =
							new CImplicantsBDD(unavailabilityRobdd);
					// create list of prime implicants from the result
					primeImplicants = dualBdds.toCPrimeImplicantsList();
					if (primeImplicants == null) {
						TextOutput.addText("Error: Gate " + gateName
								+ ": Creating PIs for unavailability failed. ",
								TextOutput.TextCategories.Error);
						return false;
					}
				}				
				return true;
			} else {
				TextOutput.addText("Error: Gate " + this.gateName
						+ ": Creating BDDs for unavailability and availability failed.",
						TextOutput.TextCategories.Error);	
				return false;
			}
	}

	private boolean createOccRateBdds(
			final ProgressMonitor monitor, CFaultTree owning_model, 
			ITreeEvent finalBranch,
			CFaultTree$FTOccRateAlgorithms ftOccRateAlgorithm) {
		
		
		// The basic occurrence-rate BDD is only built outside condition paths; inside one
		// occRateRobdd is left as it is.
		if (!inConditionPath) {
			monitor.nextTask("Gate " + gateName + ": Create basic BDD for occurrence rate...");

			switch (buildOccRateRobdd(owning_model, finalBranch, literalPairs)) {
				case OK:
					TextOutput.addText("Gate " + gateName
							+ ": Creating basic BDD for occurrence rate finished.",
							TextOutput.TextCategories.Info);					
					break;
				case ERROR:
					TextOutput.addText("Error: Gate " + gateName
							+ ": Creating basic BDD for occurrence rate failed.",
							TextOutput.TextCategories.Error);	
					return false;
				case NO_H:
					TextOutput.addText("Warning: Gate " + gateName
							+ ": Gate doesn't contribute to occurrence rate.",
							TextOutput.TextCategories.Warning);	
					occRateRobdd = null;
					break;
				default: break;
			}
		}
		
		// Without an occurrence-rate BDD, as for a NOT gate or NO_H, nothing more is built and the
		// method still succeeds.
		if (occRateRobdd != null) {
			if (ftOccRateAlgorithm
						== CFaultTree$FTOccRateAlgorithms.OCCRATE_PI
					|| ftOccRateAlgorithm
					== CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_W
					|| ftOccRateAlgorithm
					   == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT
					|| ftOccRateAlgorithm
				   == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT_W) {
				monitor.nextTask("Gate " + gateName + ": Determine prime implicants for occurrence rate...");
				CImplicantsBDD dualBdds =
						new CImplicantsBDD(occRateRobdd);
				// create list of prime implicants from the result
				primeImplicants = dualBdds.toCPrimeImplicantsList();
				if (primeImplicants == null) {
					TextOutput.addText("Error: Gate " + gateName
							+ ": Creating PIs for occurrence rate failed. ",
							TextOutput.TextCategories.Error);
					return false;
				}
			} else if (ftOccRateAlgorithm
					   == CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD
					|| ftOccRateAlgorithm
				   == CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD_W) {
				monitor.nextTask("Gate " + gateName + ": Create BDDs for occurrence rate and unreliability...");
				final CreateBDD_h_retCode bddRc = buildOccRateBdds(occRateRobdd);
				// The whole occurrence-rate BDD is also kept in final form; OCCRATE_BDD_W
				// evaluates it once per step as the common denominator.
				occRateFinalRobdd  = new CFinalROBDD(occRateRobdd);
				switch (bddRc) {
					case OK:
						TextOutput.addText("Gate " + gateName
								+ ": Creating BDDs for occurrence rate and unreliability finished.",
								TextOutput.TextCategories.Info);
			         break;
					case ERROR:
						TextOutput.addText("Error: Gate " + gateName
								+ ": Creating BDDs failed.",
								TextOutput.TextCategories.Error);	
						return false;
					default: break;
				}
			}
			// The disjunct variants build on the prime implicants computed just above, one BDD per
			// literal of the occurrence-rate BDD.
			if (ftOccRateAlgorithm
					   == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT
					|| ftOccRateAlgorithm
				   == CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT_W) {
				// build up dis-junctional BDDs, one for each event
				monitor.nextTask("Gate " + gateName + ": Create BDDs for occurrence rate and unreliability based on PIs...");
				if (buildPiBdds(primeImplicants,
						occRateRobdd.getVariablesList())) {
					TextOutput.addText("Gate " + gateName
							+ ": Creating BDDs for PIs for occurrence rate and unreliability finished.",
							TextOutput.TextCategories.Info);
				} else {
					TextOutput.addText("Error: Gate " + gateName
							+ ": Creating BDDs based on PIs failed.",
							TextOutput.TextCategories.Error);
					return false;					
				}
			}
		}
		return true;
	}

	
	
	/** create BDDs for unreliability
	 * @param owning_model Fault tree to be analyzed with constants and timings
	 * @param finalBranch branch to build BDDs on
	 * @param literals list of literals used for building BDDs
	 */
	private boolean buildUnreliabilityRobdds(final CFaultTree owning_model,
			ITreeEvent finalBranch, CLiteralPairsList literals) {
		// The structure function adds the literal pairs it needs to necessaryGBEs while it is
		// built; the LinkedHashSet keeps insertion order, and that order becomes the variable
		// array of the BDD.
		final LinkedHashSet necessaryGBEs = new LinkedHashSet(literals.size());
		
		final IBoolExpression fForm = finalBranch.determineStructureFunction(
				owning_model, literals, true,
				necessaryGBEs);
	    if (fForm == null) {
	    	return false; // error has already been issued
	    }
	    final CLiteralPair[] objectShareLevel = (CLiteralPair[]) necessaryGBEs
	    		.toArray(new CLiteralPair[necessaryGBEs.size()]);
	    // The raw BDD stays in unreliabilityRobdd for the prime-implicant step, while the final
	    // form is the one calcUnreliabilityValues evaluates.
	    unreliabilityRobdd = new CROBDD(objectShareLevel, fForm);
		unreliabilityFinalRobdd = new CFinalROBDD(unreliabilityRobdd);
		return true;
	}



	
	/** create BDDs for unavailability and availability
	 * @param owningModel Fault tree to be analyzed with constants and timings
	 * @param finalBranch branch to build BDDs on
	 * @param literals list of literals used for building BDDs
	 */
	private boolean buildUnavailabilityRobdds(final CFaultTree owningModel,
			ITreeEvent finalBranch, CLiteralPairsList literals) {
		
		// determine boolean structure function
		final LinkedHashSet necessaryGBEs = new LinkedHashSet(literals.size());

		// Restorable events are included, so the unavailability structure covers every event of
		// the final branch.
		final IBoolExpression fForm = finalBranch.determineStructureFunction(
				owningModel, literals, true,
				necessaryGBEs);
		
	    if (fForm == null) {
	    	return false; // it has already been issued
	    }
	    final CLiteralPair[] objectShareLevel = (CLiteralPair[]) necessaryGBEs
	    		.toArray(new CLiteralPair[necessaryGBEs.size()]);
	    final CROBDD textualBdd = new CROBDD(objectShareLevel, fForm);
		unavailabilityRobdd = textualBdd;
		unavailabilityRobddFinal = new CFinalROBDD(unavailabilityRobdd);
	    if (unavailabilityRobddFinal == null) {
	    	return false;
	    }

		// generate BDD for availability from the negated structure function
		final IBoolExpression fFormAvail = fForm.createNegated(literals);		
		// The availability BDD uses the same variable array as the unavailability BDD, so both
		// index the literals alike.
		final CROBDD availabilityBdd =
				new CROBDD(objectShareLevel, fFormAvail);
		availabilityRobdd = new CFinalROBDD(availabilityBdd); 
		return true;
	}


	// determine the basic BDD for occurrence rate
	private CreateBDD_h_retCode buildOccRateRobdd(final CFaultTree owningModel,
			ITreeEvent finalBranch, CLiteralPairsList literals) {
		// A NOT gate at the top has no occurrence rate, so NO_H is returned without building
		// anything.
		if (gateType == CGateEvent$GateTypes.NOT) {
			occRateRobdd = null;
			return CreateBDD_h_retCode.NO_H;
		}

		// basic structure, this one is generated first
		final LinkedHashSet necessaryGBEs = new LinkedHashSet(literals.size());
		// With restorable events excluded, inputs without occurrence rate drop out; if nothing
		// remains the result is NO_H rather than ERROR.
		IBoolExpression hForm = finalBranch.determineStructureFunction(
				owningModel, literals, false, necessaryGBEs);
	    if (hForm == null) {
	    	occRateRobdd = null;
	    	return CreateBDD_h_retCode.NO_H;
	    }
	    final CLiteralPair[] objectShareLevel = (CLiteralPair[]) necessaryGBEs
	    		.toArray(new CLiteralPair[necessaryGBEs.size()]);
	    final CROBDD hRobdd = new CROBDD(objectShareLevel, hForm);
	    // The raw BDD is kept so buildOccRateBdds and the prime-implicant steps can derive their
	    // own structures from it.
	    occRateRobdd = hRobdd;
	    return CreateBDD_h_retCode.OK;
	}

		
	// create BDDs from occurrence rate BDD
	private CreateBDD_h_retCode buildOccRateBdds(CROBDD robdd) {
		if (robdd == null) {
			return CreateBDD_h_retCode.NO_H;
		}
		
	    // For each variable i the event is pushed to the top, its high and low branches are
	    // stored, and falseLessThanTrue is applied to the pushed BDD, which gives the state part
	    // used in the occurrence-rate sum. Events without occurrence rate and conditions get null
	    // entries.
	    final CLiteralPair[] events = robdd.getVariablesList();
	    occRateBdds = new CFinalROBDD[events.length];
	    occRateHighBdds = new CFinalROBDD[events.length];
	    occRateLowBdds = new CFinalROBDD[events.length];
	    CROBDD tempRobdd;
	    int i = 0;
	    for (CLiteralPair event : events) {
    		// one BDD for each basic event
			CGenericBasicEvent theBasicEvent = event.normal.getGenericBasicEvent();
	    	if (theBasicEvent.isNoOccurrenceRate()) {
	    		occRateBdds[i] = null;
	    		occRateHighBdds[i] = null;
	    		occRateLowBdds [i] = null;
	    	} else if (theBasicEvent.isCondition()) {
	    		occRateBdds[i] = null;
	    		occRateHighBdds[i] = null;
	    		occRateLowBdds [i] = null;
			} else {
	    		// create conditional robdd for event i
			    tempRobdd = robdd.createPushedToTop(i);
				CROBDD rBddTemp = tempRobdd.createHigh();
				occRateHighBdds[i] = new CFinalROBDD(rBddTemp);
				rBddTemp = tempRobdd.createLow();
				occRateLowBdds[i] = new CFinalROBDD(rBddTemp);
				tempRobdd.falseLessThanTrue();
				occRateBdds[i] = new CFinalROBDD(tempRobdd);
				if ((occRateBdds[i] == null) || (occRateLowBdds[i] == null)) {
					return CreateBDD_h_retCode.ERROR;
				}
	    	}
			i++;
		}
		return CreateBDD_h_retCode.OK;
	}
	
		
	/** create BDDs from given list of prime implicants */
	private boolean buildPiBdds(CPrimeImplicantsList primeImplicants,
			CLiteralPair[] objectShareLevel) {

		// Per literal i of the variable array: the OR of all prime implicants containing it, so
		// with implicants a·b, a·c and b·d literal a gets a·b + a·c. piBdds[i] is built before
		// remove(i) is applied and piRemovedBdds[i] after it; literals contained in no implicant
		// get null entries.
		piBdds = new CFinalROBDD[objectShareLevel.length];
		piRemovedBdds = new CFinalROBDD[objectShareLevel.length];
		final IBoolExpression[] piArray =
				primeImplicants.toBoolExpressions();
		
		for (int i = 0; i < objectShareLevel.length; i++) {
			CLiteral event = objectShareLevel[i].normal;

			final CGenericBasicEvent theBasicEvent = event.getGenericBasicEvent();
			if (theBasicEvent.isNoOccurrenceRate()) {
	    		piBdds[i] = null;
	    		piRemovedBdds[i] = null;
	    	} else if (theBasicEvent.isCondition()) {
	    		piBdds[i] = null;
	    		piRemovedBdds[i] = null;
			} else {
				// temporary Boolean structure function
				IBoolExpression currentFunction = null;
				
				for (IBoolExpression prime : piArray) {
					if (prime.contains(event)) {
						if (currentFunction == null) {
							currentFunction = prime;
						} else {
							currentFunction = new CBoolExpression(
									IBoolExpression.Operators.OR, 
									currentFunction,
									prime);
						}
					}
				}			
				
				if (currentFunction == null) {
					piBdds[i] = null;
					piRemovedBdds[i] = null;
				} else {
				    final CROBDD oneEventBdd = new CROBDD(objectShareLevel,
				    			currentFunction);
					piBdds[i] = new CFinalROBDD(oneEventBdd);
					oneEventBdd.remove(i);
					piRemovedBdds[i] = new CFinalROBDD(oneEventBdd);
					
					if (piRemovedBdds[i] == null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	
	/**
	 * Evaluates one time step bottom-up: all input gates in list order, then this gate through
	 * calculateAtTime. The last input of an inhibit gate is evaluated inside the condition path
	 * unless one is already active, and a gate whose final branch failed stores zeros and returns
	 * before touching its inputs.
	 */
	final boolean calculateProbability(final ProgressMonitor monitor,
			CFaultTree fTree, double t_event, int stepCount) {
		// start recursive calculation 	

		if (finalBranchFailed) {
			// collect H and Q results to have all values processed,
			// but no repeated error message
			hMean = 0;
			qMean = 0;
			qMax = 0;
			aMean = 1;			
			fTotal = 0;						
			fValueT = 0;
			hValueT = 0;
			qValueT = 0;
			aValueT = 1;
			wValueT = 0;
			hasResults = true;		
			return true;
		}
		for (int i=0; i<inputs.size(); i++) {
			final ITreeEvent event = (ITreeEvent) inputs.get(i);

			if (!inConditionPath && (gateType == CGateEvent$GateTypes.INHIBIT)
					&& (i == inputs.size() -1)) {
				inConditionPath = true;
				if ((event instanceof CGateEvent)) {
					if (!((CGateEvent) event).calculateProbability(monitor, fTree, t_event, stepCount)) {
						inConditionPath = false;
						return false;
					}
				}
				inConditionPath = false;
			} else {
				if ((event instanceof CGateEvent)) {
					if (!((CGateEvent) event).calculateProbability(monitor, fTree, t_event, stepCount)) {
						return false;
					}
				}
			}
		}

		return calculateAtTime(monitor, fTree, t_event, stepCount);
	}
	
			
	/** calculates time consuming part of calculation
	 * @param monitor the progress monitor upon which to indicate my progress (primary)
	 * @param fTree belonging fault tree
	 * @param t_event time step
	 * @param stepCount index of the current time step
	 */
	final boolean calculateAtTime(final ProgressMonitor monitor,
			CFaultTree fTree, double t_event, int stepCount) {
		
		if (finalBranchFailed) {
			// collect H and Q results to have all values processed,
			// but no repeated error message
			hMean = 0;
			qMean = 0;
			qMax = 0;
			aMean = 1;			
			fTotal = 0;						
			fValueT = 0;
			hValueT = 0;
			qValueT = 0;
			aValueT = 1;
			wValueT = 0;
			hasResults = true;		
			return true;
		}

		// initialize
		if (stepCount <= 0) {
			// Step 0 or below starts a new time series, so steps have to be passed in increasing
			// order starting from 0.
			qSumAccumulator = 0;
			aSumAccumulator = 0;
			fSumAccumulator = 0;
			fValueT = 0;
		}

		boolean rc = true;
				
		// Unavailability is only skipped when unreliability is computed directly; the
		// occurrence-rate step needs aValueT from it.
		if ((fTree.getCalcValue() != CSystemModel.CalcValues.F)
				|| (fTree.getFTUnreliabilityMode()
						== CFaultTree$FTUnreliabilityCalculationModes.VIA_H)) { 
			rc = calcUnavailabilityValues(monitor,
					fTree.getEvaluationMode(),
					fTree.getFTUnavailabilityAlgorithm(), 
					fTree.getFTUnavailabilityMode(),
					stepCount);
		}

		// they should be set to 0 in order to process them by larger gates
		hValueT = 0;
		wValueT = 0;
				
		// occurrence rate only outside condition paths
		if (!inConditionPath
				&& ((fTree.getCalcValue() == CSystemModel.CalcValues.HQ)
					|| (fTree.getCalcValue() == CSystemModel.CalcValues.F
						 && fTree.getFTUnreliabilityMode()
						 == CFaultTree$FTUnreliabilityCalculationModes.VIA_H))) {					
			// algorithms for calculating h (occ. rate)
			if (rc) {
				rc = calcOccRateValues(monitor, 
						fTree.getEvaluationMode(),
						fTree.getFTUnavailabilityMode(), 
						fTree.getFTOccRateAlgorithm(),
						stepCount);	
			}
		}

		if (rc) {
			if (fTree.getCalcValue() == CSystemModel.CalcValues.F) {
				rc = calcUnreliabilityValues(fTree.getEvaluationMode(),
						fTree.getFTUnreliabilityAlgorithm(),
						fTree.getFTUnreliabilityMode(),
						stepCount);
			}
		}
		
		if (rc) {
			if (inConditionPath) {
				// values in condition path are not valid
				hValueT = -1;
				wValueT = -1;
				hMean = -1;
				fValueT = -1;
				fTotal = -1;														
			} else {
				// In steady state every step carries the final values. In the transient case hMean
				// and fTotal are only set at the last step, hMean being the f sum divided by
				// t_event times stepCount, and only then does hasResults become true.
				if (fTree.isSteadyState()) {
					hMean = hValueT;
					fTotal = fValueT;
					hasResults = true;					
				} else {
					// H(t) from u(t)
					fSumAccumulator += (hValueT * t_event);
					if (stepCount == fTree.getNSteps() - 1) {								
						// create h_mean
						hMean = fSumAccumulator / (t_event * stepCount);
						// create fT
						fTotal = fValueT;
						hasResults = true;
					}
				}
			}
			return true;
		} else {
			// calculation failed, set to invalid
			hasResults = false;
			qMean = -1;
			qMax = -1;
			aMean = -1;	
			hMean = -1;						
			qValueT = -1;
			aValueT = -1;
			wValueT = -1;
			hValueT = -1;
			fValueT = -1;
			fTotal = -1;														
			return false;	// error message has been issued
		}
	}


	/** 	  
	 * @param evaluationMode
	 * @param ftUnavailabilityAlgorithm
	 * @param unavailabilityOccRateCalculationMode
	 * @param stepCount index of the current time step
	 * @return true, if successful
	 */
	private boolean calcUnavailabilityValues(final ProgressMonitor monitor,
			CSystemModel.EvaluationModes evaluationMode,
			CFaultTree$FTUnavailabilityAlgorithms ftUnavailabilityAlgorithm,
			CFaultTree$FTUnavailabilityModes unavailabilityOccRateCalculationMode,
			int stepCount) {
		// Each BDD has clearPterms called right after its calcQ. qMax starts at -1, so the first
		// valid value always replaces it.
		switch (ftUnavailabilityAlgorithm) {
			case UNAVAIL_BDD -> {
				if (unavailabilityRobddFinal == null) {
					return false;
				}
				qValueT = unavailabilityRobddFinal.calcQ(monitor, evaluationMode,
						unavailabilityOccRateCalculationMode, stepCount);
				unavailabilityRobddFinal.clearPterms();
				if (qValueT < 0) {
					return false;
				};
				if (qMax < qValueT) {
					qMax = qValueT;
				}

				if ((evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) &&
						(unavailabilityOccRateCalculationMode
								== CFaultTree$FTUnavailabilityModes.CORRECTED)) {
					// availability as complement of unavailability
					aValueT = 1 - qValueT;
				} else {
					// for all other cases use availability BDD
					aValueT = availabilityRobdd.calcQ(monitor, evaluationMode, 
							unavailabilityOccRateCalculationMode, stepCount);
					availabilityRobdd.clearPterms();
				}
			}
			case UNAVAIL_PI -> {
				if (primeImplicants == null) {
					return false;
				}
				qValueT = primeImplicants.getUnavailabilityForMode(
						unavailabilityOccRateCalculationMode, stepCount);	
				if (qValueT < 0) {
					return false;
				}
				if (qMax < qValueT) {
					qMax = qValueT;
				}
				aValueT = 1.0 - qValueT;
			}
		}
		// A negative availability is clamped to 0; the complement 1 - q is negative only for q
		// above 1.
		if (aValueT < 0) {
			aValueT = 0;
		}
		qSumAccumulator += qValueT;
		aSumAccumulator += aValueT;
		// Transient means are running averages over steps 0 to stepCount: q = 0.1, 0.2, 0.3 at
		// steps 0 to 2 gives qMean = 0.6 / 3 = 0.2 after step 2.
		if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
			qMean = qValueT;
			aMean = aValueT;
		} else {
			qMean = qSumAccumulator / (stepCount + 1);
			aMean = aSumAccumulator / (stepCount + 1);
		}
		return true;
	}
	

	/** algorithms for calculating h (occ. rate)
	 * @param evaluationMode
	 * @param unavailabilityOccRateCalculationMode
	 * @param ftOccRateAlgorithm
	 * @param stepCount index of the current time step
	 * @return true, if successful
	 */
	private boolean calcOccRateValues(final ProgressMonitor monitor,
			CSystemModel.EvaluationModes evaluationMode,
			CFaultTree$FTUnavailabilityModes unavailabilityOccRateCalculationMode,
			CFaultTree$FTOccRateAlgorithms ftOccRateAlgorithm,
			int stepCount) {
		if (occRateRobdd == null) {
			return false;
		}

		switch (ftOccRateAlgorithm) {
		case OCCRATE_BDD:			
			if (occRateBdds == null) {
				return false;
			}
			hValueT = 0;
			for (int i = 0; i < occRateBdds.length; i++) {
				if (occRateBdds[i] != null) {
					// Each per-event BDD has its event pushed to the top, so variable 0 is that
					// event. h gains hpart times the BDD value divided by 1 minus the low-branch
					// value ignoring conditions: 1e-4 × 0.5 / (1 − 0.2) = 6.25e-5.
					CBasicEvent e = occRateBdds[i].getVariable(0).normal;
					double hpart;									
					if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
						hpart = e.geth_mean_part();
					} else {
						hpart = e.gethpart_t(stepCount);
					}
					final double statePart = occRateBdds[i].calcQ(monitor, evaluationMode,
						unavailabilityOccRateCalculationMode, stepCount);
					occRateBdds[i].clearPterms();
					if (statePart < 0) {
						return false;
					}
					double hValue = hpart * statePart;
					final double hTemp = occRateLowBdds[i].calcQignoreCond(monitor
							, evaluationMode
							, unavailabilityOccRateCalculationMode, stepCount);
					occRateLowBdds[i].clearPterms();
					if (hTemp < 0) {
						return false;
					}
					hValue /= (1.0 - hTemp);
					hValueT += hValue;
					if (hValue < 0) {
						return false;
					}
				}						
			}
			// The frequency is h times the availability of the same step, which is why
			// unavailability is computed before this.
			wValueT = hValueT * aValueT;
			// A low-branch value of exactly 1 divides by zero and makes h infinite, which is
			// reported as an error and ends the step.
			if (!Double.isFinite(hValueT)) {
				TextOutput.addTextIfNew("Error: In Gate '" + gateName
					+ "': Some unavailability is 1.0 in calculation of occurrence rate, "
					+ "therefore occurrence rate cannot be calculated. "
					+ "Please check warnings and lower events.",
					TextOutput.TextCategories.Error);
	    		return false;
			}
			break;
		case OCCRATE_BDD_W: {
			if (occRateBdds == null) {
				return false;
			}
			hValueT = 0;
			wValueT = 0;
			// One denominator for all events: the whole occurrence-rate BDD ignoring conditions.
			// Each event adds wpart times its BDD value to w and that product over 1 minus the
			// denominator to h: 2e-4 × 0.5 = 1e-4 for w and 1e-4 / 0.9 ≈ 1.11e-4 for h.
			final double hTemp = occRateFinalRobdd.calcQignoreCond(monitor, evaluationMode,
					unavailabilityOccRateCalculationMode, stepCount);
			if (hTemp < 0) {
				return false;
			}
			for (final CFinalROBDD occRateBdd : occRateBdds) {
				if (occRateBdd != null) {
					final CBasicEvent e = occRateBdd.getVariable(0).normal;
					double wpart;
					if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
						// In steady state the SAFE mode takes the safe mean part; transient steps
						// take the part for the current step.
						if (unavailabilityOccRateCalculationMode
								== CFaultTree$FTUnavailabilityModes.SAFE) {
							wpart = e.getw_mean_safe_part();
						} else {
							wpart = e.getw_mean_part();
						}
					} else {
						wpart = e.getwpart_t(stepCount);
					}
					
					final double statePart = occRateBdd.calcQ(monitor, evaluationMode,
						unavailabilityOccRateCalculationMode, stepCount);
					occRateBdd.clearPterms();
					if (statePart < 0) {
						return false;
					}
					final double wValue = wpart * statePart;
					double hValue = wValue / (1.0 - hTemp);
					if (hValue < 0) {
						return false;
					}
					wValueT += wValue;
					hValueT += hValue;
				}
			}
			if (!Double.isFinite(hValueT)) {
				TextOutput.addTextIfNew("Error: In Gate '" + gateName
					+ "': Some unavailability is 1.0 in calculation of occurrence rate, "
					+ "therefore occurrence rate cannot be calculated. "
					+ "Please check warnings and lower events.",
					TextOutput.TextCategories.Error);
	    		return false;
			}
			break;
		}
		case OCCRATE_PI:
			if (primeImplicants == null) {
				return false;
			}
			// h comes from the prime implicants' expected downtime over the system lifetime, and w
			// again from h times availability.
			hValueT = primeImplicants.getExpectedDowntime(
					unavailabilityOccRateCalculationMode, stepCount,
					owningModel.getProject().getSystemLifeTime());
			if (hValueT < 0) {
				return false;
			}
			wValueT = hValueT * aValueT;
			break;
		case OCCRATE_PI_W:
			if (primeImplicants == null) {
				return false;
			}
			wValueT = primeImplicants.getFrequency(
					unavailabilityOccRateCalculationMode, stepCount);
			hValueT = primeImplicants.getOccurrenceRate(
					unavailabilityOccRateCalculationMode, stepCount);
			if (hValueT < 0) {
				return false;
			}
			break;
		case OCCRATE_PI_DISJUNCT:
			if (piRemovedBdds == null) {
				return false;
			}
			hValueT = 0;
			for (int i = 0; i < piRemovedBdds.length; i++) {
				if (piRemovedBdds[i] != null) {
					// These BDDs use the full variable array, so variable i is the event of entry
					// i, whereas the pushed BDDs of OCCRATE_BDD hold their event at index 0.
					final CBasicEvent e = piRemovedBdds[i].getVariable(i).normal;
					double hpart;
					if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
						hpart = e.geth_mean_part();
					} else {
						hpart = e.gethpart_t(stepCount);
					}
					final double statePart = piRemovedBdds[i].calcQ(monitor, evaluationMode,
						unavailabilityOccRateCalculationMode, stepCount);
					piRemovedBdds[i].clearPterms();
					if (statePart < 0) {
						return false;
					}
					final double hValue = hpart * statePart;
					hValueT += hValue;
					if (hValue < 0) {
						return false;
					}
				}
			}
			wValueT = hValueT * aValueT;
			break;
		case OCCRATE_PI_DISJUNCT_W:
			if (piRemovedBdds == null) {
				return false;
			}
			wValueT = 0;
			hValueT = 0;
			for (int i = 0; i < piRemovedBdds.length; i++) {
				if (piRemovedBdds[i] != null) {
					final CBasicEvent e = piRemovedBdds[i].getVariable(i).normal;
					double wpart;
					if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
						if (unavailabilityOccRateCalculationMode
								== CFaultTree$FTUnavailabilityModes.SAFE) {
							wpart = e.getw_mean_safe_part();									
						} else {
							wpart = e.getw_mean_part();
						}
					} else {
						wpart = e.getwpart_t(stepCount);
					}
					final double statePart = piRemovedBdds[i].calcQ(monitor, evaluationMode,
						unavailabilityOccRateCalculationMode, stepCount);
					piRemovedBdds[i].clearPterms();
					if (statePart < 0) {
						return false;
					}
					// availability of PI multiplied with w
					final double wValue = wpart * statePart;
					final double wTemp = piBdds[i].calcQignoreCond(monitor, evaluationMode,
							unavailabilityOccRateCalculationMode, stepCount);
					piBdds[i].clearPterms();
					if (wTemp < 0) {
						return false;
					}
					wValueT += wValue;
					double hAdapted = 1.0 - wTemp;
					// If 1 − wTemp is not above the smallest normal double, the event's own hpart
					// for the step is added instead of the quotient, which keeps h finite when
					// wTemp reaches 1.
					if (hAdapted > Double.MIN_NORMAL) {
						hValueT += wValue / hAdapted;
					} else {
						hValueT += e.gethpart_t(stepCount);
					}
					if (wValue < 0) {
						return false;
					}
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}


	/** 
	 * @param evaluationMode belonging fault tree for constants and timings
	 * @param ftUnavailabilityAlgorithm unreliability algorithm
	 * @param unavailabilityUnreliabilityCalculationMode
	 * @param stepCount
	 * @return true, if successful
	 */
	private boolean calcUnreliabilityValues(
			CSystemModel.EvaluationModes evaluationMode,
			CFaultTree$FTUnreliabilityAlgorithms ftUnavailabilityAlgorithm,
			CFaultTree$FTUnreliabilityCalculationModes unavailabilityUnreliabilityCalculationMode,
			int stepCount) {
		// Via the occurrence rate, F = 1 − e^(−x) computed with expm1, which keeps precision for
		// tiny x. In steady state x = h times system lifetime, so 1e-5 per hour over 10000 hours
		// gives x = 0.1 and F ≈ 0.0952; transient runs use the accumulated f sum as x.
		if (unavailabilityUnreliabilityCalculationMode
				== CFaultTree$FTUnreliabilityCalculationModes.VIA_H) {
			if (evaluationMode == CSystemModel.EvaluationModes.STEADYSTATE) {
				fValueT = -Math.expm1(-hValueT * owningModel.getProject().getSystemLifeTime());
			} else {
				fValueT = -Math.expm1(-fSumAccumulator);
			}
		} else {
			// algorithms for calculating unreliability
			switch (ftUnavailabilityAlgorithm) {
			// Direct unreliability evaluates the dedicated BDD or, with UNREL_PI, the prime
			// implicants' unavailability for the step; any other algorithm leaves fValueT
			// unchanged.
			case UNREL_BDD:
				if (unreliabilityFinalRobdd == null) {
					return false;
				}
				fValueT = unreliabilityFinalRobdd.calcF(evaluationMode, stepCount);
				unreliabilityFinalRobdd.clearPterms();
				break;
			case UNREL_PI:
				if (primeImplicants == null) {
					return false;
				}
				fValueT = primeImplicants.getUnavailability(stepCount);
				break;
			default:
				break;
			}
		}
		// A negative F is treated as failure of the step.
		if (fValueT < 0) {
			return false;
		}
		return true;
	}

	
	
	// create prime implicants list
	public final boolean determinePrimeImplicants(ProgressMonitor monitor,
			CFaultTree fTree) {
		// Builds the final branch on demand. For a gate branch the list is computed on the final
		// gate and this gate takes over the same list; a branch that is a single basic event gives
		// one implicant holding that event's literal.
		if (finalBranch == null) {
			if (!createFinalBranch(monitor, fTree)) {
				return false;
			}
		}
		if (finalBranch instanceof CGateEvent) {
			CGateEvent finalGate = (CGateEvent) finalBranch;
			if (!finalGate.createPrimeImplicants(fTree, literalPairs)) {
				return false;
			}
			primeImplicants = finalGate.primeImplicants;
			return true;
		} else if (finalBranch instanceof CTreeBasicEvent) {
			final CTreeBasicEvent finalEvent = (CTreeBasicEvent) finalBranch;
			final CPrimeImplicant implicant = new CPrimeImplicant();
			implicant.add(literalPairs.getLiteral(finalEvent));
			primeImplicants = new CPrimeImplicantsList();
			primeImplicants.add(implicant);
		    return true;
		} else {
			return false;
		}
	}

		
	// generates the complete list of prime implicants
	private boolean createPrimeImplicants(CFaultTree owning_model,
			CLiteralPairsList literals) {
		// Runs on a final-branch gate, which passes itself as the branch. Existing BDDs are reused
		// and missing ones built; the implicants come from the unavailability BDD for Q, the
		// unreliability BDD for direct F, and the occurrence-rate BDD for HQ and for F via the
		// occurrence rate.
		if (literals == null) {
			return false;
		}

		// create robdd basics, with respect to algorithm
		primeImplicants = null;
		
		switch (owning_model.getCalcValue()) {
			case Q -> {
				if (unavailabilityRobdd == null) {
					if (!buildUnavailabilityRobdds(owning_model, this, literals)) {
						return false;
					}
				}
				if (unavailabilityRobdd != null) {
					CImplicantsBDD dualBdds =
							new CImplicantsBDD(unavailabilityRobdd);
					primeImplicants = dualBdds.toCPrimeImplicantsList();
					if (primeImplicants == null) {
						return false;
					}
				}
			}
			case F -> {
				if (owning_model.getFTUnreliabilityMode()
						== CFaultTree$FTUnreliabilityCalculationModes.DIRECT) {
						if (unreliabilityRobdd == null) {
							if (!buildUnreliabilityRobdds(owning_model, this, literals)) {
								return false;
							}
						}
						if (unreliabilityRobdd != null) {
							CImplicantsBDD dualBdds =
									new CImplicantsBDD(unreliabilityRobdd);
							primeImplicants = dualBdds.toCPrimeImplicantsList();
							if (primeImplicants == null) {
								return false;
							}
						}
				} else {
					if (occRateRobdd == null) {
						if (buildOccRateRobdd(owning_model, this, literals)
								!= CreateBDD_h_retCode.OK) {
							return false;
						}
					}
					if (occRateRobdd != null) {
						CImplicantsBDD dualBdds =
								new CImplicantsBDD(occRateRobdd);
						primeImplicants = dualBdds.toCPrimeImplicantsList();
						if (primeImplicants == null) {
							return false;
						}
					}
				}
			}
			case HQ -> {
				if (occRateRobdd == null) {
					if (buildOccRateRobdd(owning_model, this, literals)
							!= CreateBDD_h_retCode.OK) {
						return false;
					}
				}
				if (occRateRobdd != null) {
					CImplicantsBDD dualBdds =
							new CImplicantsBDD(occRateRobdd);
					primeImplicants = dualBdds.toCPrimeImplicantsList();
					if (primeImplicants == null) {
						return false;
					}
				}				
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * check values for result table
	 * @param calcUpdateType
	 * @param unavailabilityOccRateCalculationMode
	 * @param unavailabilityUnreliabilityCalculationMode
	 * @param stepCount
	 * @return true, if everything is OK
	 */		
	final boolean checkPrimeImplicantValues(
			CSystemModel.CalcValues calcUpdateType,
			CFaultTree$FTUnavailabilityModes unavailabilityOccRateCalculationMode,
			CFaultTree$FTUnreliabilityCalculationModes unavailabilityUnreliabilityCalculationMode,			
			int stepCount) {
		// Picks the same evaluation the result table uses for the calculated values and only
		// checks that it is not negative; the value itself is discarded.
		if (primeImplicants == null) {
			return false;
		}
		double value = -1;
		switch (calcUpdateType) {
		case Q:
			value = primeImplicants.getUnavailabilityForMode(
					unavailabilityOccRateCalculationMode, stepCount);
			break;
		case F:
			if (unavailabilityUnreliabilityCalculationMode
					== CFaultTree$FTUnreliabilityCalculationModes.DIRECT) {
				value = primeImplicants.getUnavailability(stepCount);
			} else {
				value = primeImplicants.getExpectedDowntime(
						unavailabilityOccRateCalculationMode, stepCount,
						owningModel.getProject().getSystemLifeTime());
			}
			break;
		case HQ:
			value = primeImplicants.getExpectedDowntime(
					unavailabilityOccRateCalculationMode, stepCount,
					owningModel.getProject().getSystemLifeTime());
			break;
		default:
			break;
		}
		
		if (value < 0) {
			return false;
		} else {
			return true;
		}
	}

	

	final public CResultList getPiList(CSystemModel.CalcValues calcUpdateType) {
		CResultList result;
		// Qualitative projects list the cut sets with their safety-level sums from checkToSIRF,
		// written like "A * B.T1"; otherwise the prime implicants are listed in the order returned
		// by the sort method for the chosen quantity.
		if (owningModel.getProject().isFTQualitative()) {
			if (minimalCutsetsSIRF == null) {
				MainWindow.setStatusText("No prime implicants available.");
				return null;
			} else {		
				minimalCutsetsSIRF.sort();
				final String[] headers = {"Prime implicant", "SL"};
				result = new CResultList(owningModel,
						"List of Minimal Cutsets or Prime Implicants",
						headers);
				result.typeString = "PI";				
				for (int i = 0; i < minimalCutsetsSIRF.cutsets.size(); i++) {
					final CMinimalCutsetSIRF current_cutset = 
							minimalCutsetsSIRF.getCutset(i);
					
					String tempResult = new String();
					for (int j = 0; j < current_cutset.events.size(); j++) {
						if (j != 0) {
							tempResult += " * ";
						}
						tempResult += current_cutset.getEvent(j).getName();
						if (!current_cutset.getEvent(j).getSuffix().isEmpty()) {
							tempResult += "." + current_cutset.getEvent(j).getSuffix();
						}
					}
					// Each line carries the cut set's safety-level sum, formatted as an integer.
					result.addLine(new CNameValueUnitListEntry(
							tempResult, current_cutset.lastIndex,
							null, integerFormat));
				}
			}
		} else {
			if (primeImplicants == null) {
				return null;
			} else {
				ArrayList listSorted;
				String[] headers;
				switch (calcUpdateType) {
					case F -> {
						// The header shows the lifetime rounded to whole hours, so 8760.0 gives
						// "F(8760h)".
						headers = new String[]{"Prime implicant",
								"F(" + Math.round(owningModel
										.getProject().getSystemLifeTime()) + "h)", "unit"};
						listSorted = primeImplicants.sortFValueDown();
					}
					case Q -> {
						headers = new String[]{"Prime implicant", "Q_mean", "unit"};
						listSorted = primeImplicants.sortQValueDown();
					}
					case HQ -> {
						headers = new String[]{"Prime implicant", "h_mean", "unit"};
						listSorted = primeImplicants.sortHValueDown();
					}
					default -> {
						headers = new String[]{"", "", ""};
						listSorted = primeImplicants.sortHValueDown();
					}
				}
				result = new CResultList(owningModel, "List of Minimal Cutsets or Prime Implicants",
						headers);
				result.typeString = "PI";
				
				Iterator i;
				String tempResult;
				for (i = listSorted.iterator(); i.hasNext(); ) {
					CPrimeImplicant current_cutset = 
							(CPrimeImplicant) i.next();
						
					tempResult = new String();
					for (int j = 0; j < current_cutset.size(); j++) {
						CLiteral event = current_cutset.get(j);
						if (j != 0) {
							tempResult += " * ";
						}
						// A negated literal gets the ¬ sign, a non-link literal with n other than
						// 1 gets _m/n, and a suffix follows after a dot, giving for example
						// "¬Pump_2/3.T1".
						String literalText = "";
						if (event.isNegated()) {
							literalText += "\u00ac";
						}
						literalText += event.getName();
						if (!event.isLink() && (event.getn() != 1)) {
							literalText += "_" + event.getm() + "/" + event.getn();
						}
						if (!event.getSuffix().isEmpty()) {
							literalText += "." + event.getSuffix();
						}
						tempResult += literalText;
					}
					switch (calcUpdateType) {
						case F -> {
							result.addLine(new CNameValueUnitListEntry(tempResult, current_cutset.getFTValue(),
									"[1]", probFormat));
						}
						case Q -> {
							result.addLine(new CNameValueUnitListEntry(tempResult, current_cutset.getQmeanValue(),
									"[1]", probFormat));
						}
						case HQ -> {
							result.addLine(new CNameValueUnitListEntry(tempResult, current_cutset.getHmeanValue(),
									"[1/h]", probFormat));
						}
					}
				}
			}
		}
		
		return result;
	}
	
	// ==================================================================
	// only for Qualitative Fault Tree Analysis (SIRF)
	// ==================================================================

	@Override
	public final CDisjunctionSIRF determineMinimalCutsetsSIRF() { 
		// Builds the minimal cut sets for the qualitative safety-level check. Priority-AND is
		// combined like AND, NOT and reduced-combination gates are rejected and inhibit gates must
		// have exactly two inputs. minimalCutsetsSIRF is cleared first, so a failed run leaves
		// none, and the sorted result is stored at the end.
		nullReason = ITreeEvent$NullReasons.UNKNOWN;

		minimalCutsetsSIRF = null;
		if (inputs.isEmpty() && (gateType != CGateEvent$GateTypes.TRANSFER_IN)) {
			TextOutput.addText("Error: In gate " + gateName
    				+ ": Gate has no input.",
					TextOutput.TextCategories.Error);
			return null;	
		}

		try {
			CDisjunctionSIRF result;
		
			// analyse tree
			switch (gateType) {
				case AND, PRIORITY_AND -> {
					// collect input event's results
					ITreeEvent treeEvent;
					CDisjunctionSIRF result_cut_sets;

					// for only one cut-set nothing has to be processed
					if (inputs.size() == 1) {
						treeEvent = (ITreeEvent) inputs.get(0);
						result_cut_sets = treeEvent.determineMinimalCutsetsSIRF();
						if (result_cut_sets == null) {
							// TextOutput's have been issued in subordinate methods
							return null;
						}
						result = result_cut_sets;
					} else {
						treeEvent = (ITreeEvent) inputs.get(0);
						result_cut_sets = treeEvent.determineMinimalCutsetsSIRF();
						if (result_cut_sets == null) {
							// TextOutput's have been issued in subordinate methods
							return null;
						}
						// Cut sets are ANDed input by input from left to right; a null from the
						// combination ends the method as well.
						for (int i = 1; i < inputs.size(); i++) {
							treeEvent = (ITreeEvent) inputs.get(i);
							final CDisjunctionSIRF event_cut_sets = 
									treeEvent.determineMinimalCutsetsSIRF();
							if (event_cut_sets == null) {
								// TextOutput's have been issued in subordinate methods
								return null;
							}
							// AND all cut-sets of new gate
							result_cut_sets =
									result_cut_sets.and(event_cut_sets);
							if (result_cut_sets == null) {
			        			return null;
			        		}
						}
						result = result_cut_sets;
					}
				}
				case OR -> {
					// OR hands every cut set of every input to one disjunction through addCutset.
					result = new CDisjunctionSIRF();
					for (Object input : inputs) {
						final ITreeEvent treeEvent = (ITreeEvent) input;
						final CDisjunctionSIRF event_cut_sets =
								treeEvent.determineMinimalCutsetsSIRF();
						if (event_cut_sets == null) {
							return null;
						}
						// OR all cut-sets of new gate
						for (int i = 0; i < event_cut_sets.cutsets.size(); i++) {
							final CMinimalCutsetSIRF event_cut_set =
								event_cut_sets.getCutset(i);
							result.addCutset(event_cut_set);
						}
					}
				}
				case NOT -> {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": NOT gates are not allowed in qualitative fault trees.",
							TextOutput.TextCategories.Error);
					return null;
				}
				case INHIBIT -> {
					if (inputs.size() == 1) {
						// has no condition
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": INHIBIT Gate has only one input.",
								TextOutput.TextCategories.Error);
						return null;
					} else if (inputs.size() > 2) {
						// has more than two inputs
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": INHIBIT Gate has more than two inputs."
			    				+ " This is not allowed for qualitative check.",
								TextOutput.TextCategories.Error);
						return null;
					}

					CDisjunctionSIRF resultCutsetsCondition;
					// input[0] is the failure event branch
					ITreeEvent treeEvent = (ITreeEvent) inputs.get(0);
					CDisjunctionSIRF resultCutsetsFailure =
							treeEvent.determineMinimalCutsetsSIRF();
					if (resultCutsetsFailure == null) {
						return null;
					}
					
					// input[1] is the condition
					treeEvent = (ITreeEvent) inputs.get(1);
					// The condition is evaluated with the flag set; if it is already set it is
					// left alone, so an enclosing condition path stays active.
					if (inConditionPath) {
						resultCutsetsCondition =
								treeEvent.determineMinimalCutsetsSIRF();						
					} else {
						inConditionPath = true;
						resultCutsetsCondition =
								treeEvent.determineMinimalCutsetsSIRF();
						inConditionPath = false;
					}
					if (resultCutsetsCondition == null) {
						return null;
					}
					CDisjunctionSIRF newedCutsets =
							resultCutsetsFailure.and(resultCutsetsCondition);
					if (newedCutsets == null) {
						return null;
					}
					result = newedCutsets;
				}
				case COMBINATION -> {
					// generate cutsets of expanded combinations
					final CGateEvent newedGate = expandCombinations();
					if (newedGate == null) {
						return null;
					}
					result = newedGate.determineMinimalCutsetsSIRF();
				}
				case RED_COMBINATION -> {
					TextOutput.addText("Error: In gate " + gateName
		    				+ ": Reduced-Combination gates are not allowed"
		    				+ " in fault trees for SIRF.",
		    				TextOutput.TextCategories.Error);
					return null;
				}
				case TRANSFER_IN -> {
					result = new CDisjunctionSIRF();
					CGateEvent referredGate = getReferredEvent();
					if (referredGate == null) {
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": Did not find referred sub tree event.",
								TextOutput.TextCategories.Error);
						return null;
					}
					if (referredGate.owningModel instanceof CFaultTree) {
						((CFaultTree)referredGate.owningModel).cachedGates.add(this);	
					}
					final CDisjunctionSIRF tree_events =
							referredGate.determineMinimalCutsetsSIRF();
					if (tree_events == null) {
						return null;
					}
					// Suffixes are only rewritten for events whose suffix ends in '#': a gate
					// "Sub%" turns "A#" into "Sub.A", while an ordinary transfer-in with extension
					// "X" turns it into "X.A#", keeping the '#'. Other events are taken over as
					// they are, and an empty gate name leaves all cut sets unchanged.
					if (gateName.isEmpty()) {
						result = tree_events;
					} else if (gateName.endsWith("%")) {
						String prefix = gateName.substring(0, gateName.length() - 1);
						if (!prefix.isEmpty()) {
							prefix = prefix + ".";
						}
						for (int i = 0; i < tree_events.cutsets.size(); i++) {
							final CMinimalCutsetSIRF current_cutset
								= tree_events.getCutset(i);							
							final CMinimalCutsetSIRF new_cutset
								= new CMinimalCutsetSIRF(current_cutset.events.size());
							for (int j = 0; j < current_cutset.events.size(); j++) {
								if (current_cutset.getEvent(j).getSuffix().endsWith("#")) {
									final CTreeBasicEvent newEvent =
											current_cutset.getEvent(j).duplicateBranch();
									// add next level suffix to current suffix
									newEvent.setSuffixImmediately(
											prefix + newEvent.getSuffix().substring(0, newEvent.getSuffix().length() - 1));
									new_cutset.addEvent(newEvent);
								} else {
									new_cutset.addEvent(current_cutset.getEvent(j));
								}
							}
							result.addCutset(new_cutset);
						}						
					} else {
						for (int i = 0; i < tree_events.cutsets.size(); i++) {
							final CMinimalCutsetSIRF current_cutset
								= tree_events.getCutset(i);							
							final CMinimalCutsetSIRF new_cutset
								= new CMinimalCutsetSIRF(current_cutset.events.size());
							for (int j = 0; j < current_cutset.events.size(); j++) {
								// These events are copied before their suffix is changed.
								if (current_cutset.getEvent(j).getSuffix().endsWith("#")) {
									final CTreeBasicEvent newEvent =
											current_cutset.getEvent(j).duplicateBranch();
									// add next level suffix to current suffix
									newEvent.setSuffixImmediately(
											transferExtension + "."
									+ newEvent.getSuffix());
									new_cutset.addEvent(newEvent);
								} else {
									new_cutset.addEvent(current_cutset.getEvent(j));
								}
							}
							result.addCutset(new_cutset);
						}						
					}
				}
				default -> {
					TextOutput.addText("Error: In gate " + gateName
							+ ": Could not determine minimal cut-set list.",
							TextOutput.TextCategories.Error);
					return null;
				}
			}
			if (result == null) {
				return null;
			}
			// sort all cut-sets inside themselves and
			// sort all cut-sets of one SIRF
			result.sort();
			// save
			minimalCutsetsSIRF = result;
			return result;
		} catch (Error e) {
			// Error covers failures such as OutOfMemoryError from very large cut-set products;
			// they are reported as text and the method returns null.
			TextOutput.addText(e.toString(), TextOutput.TextCategories.Error);
			return null;
		}
	}
	
	
	// ===================================================================
	// conversion to Markov chains
	// ===================================================================
	
	/** determines Markov chains
	 * @param poFT fault tree which is to be calculated
	 * @param literals list of literals used for building BDDs
	 * @return Markov chains or null, if there is any error
	 */
	@Override
	public final CMarkovChains determineMarkovChains(ProgressMonitor monitor,
			CFaultTree poFT,
			final CLiteralPairsList literals) {
		
		// Turns the branch into Markov chains over the literal table: AND combines chains with
		// andMarkov, OR collects the chains of all inputs, and priority-AND applies pandMarkov
		// input by input in list order. Without a literal table one is built from this branch's
		// basic events, and an AND or priority-AND gate with a single input returns that input's
		// chains.
		nullReason = ITreeEvent$NullReasons.UNKNOWN;
    	if (inputs.isEmpty() && (gateType != CGateEvent$GateTypes.TRANSFER_IN)) {
			TextOutput.addText("Error: In gate " + gateName
    				+ ": Gate has no input.",
					TextOutput.TextCategories.Error);
			return null;                            		
    	}
 
		CLiteralPairsList literalsList = literals;
		if (literalsList == null) {
            // create list of events used in model
            final ArrayList bes = new ArrayList();
            this.collectBasicEvents(bes);
			literalsList = new CLiteralPairsList(bes, null);
		} 
		        
	        try {
	            ITreeEvent treeEvent;
	            CMarkovChains treeEventTransferredMks;
	            CMarkovChains thisTreeMks;
	    		
				// analyse tree
				switch (gateType) {
					case AND -> {
						// for only one input nothing has to be processed
						if (inputs.size() == 1) {
							treeEvent = (ITreeEvent) inputs.get(0);
							return treeEvent.determineMarkovChains(monitor, poFT, literalsList);
						}
						treeEvent = (ITreeEvent) inputs.get(0);
						thisTreeMks = treeEvent.determineMarkovChains(monitor, poFT, literalsList);
						if (thisTreeMks == null) {
							// TextOutput's have been issued in subordinate methods
							return null;
						}
						for (int i = 1; i < inputs.size(); i++) {
							treeEvent = (ITreeEvent) inputs.get(i);
							treeEventTransferredMks = 
							        treeEvent.determineMarkovChains(monitor, poFT, literalsList);
							if (treeEventTransferredMks == null) {
								return null;
							}
							thisTreeMks = thisTreeMks.andMarkov(treeEventTransferredMks);
							if (thisTreeMks == null) {
			        			return null;
			        		}
						}
						return thisTreeMks;
					}
					case OR -> {
						final CMarkovChains result = new CMarkovChains();
						for (final Object input : inputs) {
							treeEvent = (ITreeEvent) input;
							CMarkovChains treeEventMks =
								treeEvent.determineMarkovChains(monitor, poFT, literalsList);
							if (treeEventMks == null) {
								return null;
							}
							// OR all chains, input chains independent from each other
							for (final Iterator chainIterator = treeEventMks.iterator();
								 chainIterator.hasNext();) {
								final CMarkovChain hlpMC = (CMarkovChain) chainIterator.next();
								result.orMarkov(hlpMC);
							}
						}
						return result;
					}
					case NOT -> {
						TextOutput.addText("Error: In gate " + gateName
			    				+ ": NOT gate is outside condition branch."
			    				+ " Markov model doesn't exist for this gate.",
								TextOutput.TextCategories.Error);
						return null;
					}
					case INHIBIT -> {
						switch (inputs.size()) {
							case 0 -> {
								TextOutput.addText("Error: In gate " + gateName
					    				+ ": INHIBIT Gate has no input.",
										TextOutput.TextCategories.Error);
								return null;
							}
							case 1 -> {
								// has no condition
								TextOutput.addText("Error: In gate " + gateName
					    				+ ": INHIBIT Gate has only one input.",
										TextOutput.TextCategories.Error);
								return null;
							}
							case 2 -> {
								// input[0] is the failure event branch
								treeEvent = (ITreeEvent) inputs.get(0);
								final CMarkovChains success_mks =
										treeEvent.determineMarkovChains(monitor, poFT, literalsList);
								if (success_mks == null) {
									return null;
								}
								CMarkovChains thisFaultMks;
								// A gate used as condition is turned into chains through its own
								// prime implicants built with the shared literal table, while a
								// basic-event condition supplies its chains directly.
								if (inConditionPath) {
									if (inputs.get(1) instanceof CGateEvent) {
										CGateEvent gate = (CGateEvent) inputs.get(1);
										if (!gate.createPrimeImplicants(poFT, literalsList)) {
											return null;
										}
										thisFaultMks = gate.primeImplicants.toMarkovChains(literalsList);
									} else {
										thisFaultMks = ((CTreeBasicEvent) inputs.get(1)).determineMarkovChains(
											monitor, poFT, literalsList);								
									}
								} else {
									inConditionPath = true;
									if (inputs.get(1) instanceof CGateEvent) {
										CGateEvent gate = (CGateEvent) inputs.get(1);
										if (!gate.createPrimeImplicants(poFT, literalsList)) {
											inConditionPath = false;
											return null;
										}
										thisFaultMks = gate.primeImplicants.toMarkovChains(literalsList);
									} else {
										thisFaultMks = ((CTreeBasicEvent) inputs.get(1)).determineMarkovChains(
											monitor, poFT, literalsList);								
									}
									inConditionPath = false;
								}
								if (thisFaultMks == null) {
									return null;
								}
								// The failure branch and the condition are combined in sequence
								// with THIS_FIRST and without non-relevant states.
								return success_mks.pandMarkov(thisFaultMks,
										CMarkovChains.Sequence.THIS_FIRST,
										CMarkovChains.Built.NO_NONREL);
							}
							case 3 -> {
								treeEvent = (ITreeEvent) inputs.get(0);
								final CMarkovChains success_mks =
										treeEvent.determineMarkovChains(monitor, poFT, literalsList);
								if (success_mks == null) {
									return null;
								}
								treeEvent = (ITreeEvent) inputs.get(1);
								final CMarkovChains failure_mks =
										treeEvent.determineMarkovChains(monitor, poFT, literalsList);
								if (failure_mks == null) {
									return null;
								}
								CMarkovChains condition_mks;
								if (inConditionPath) {
									if (inputs.get(2) instanceof CGateEvent) {
										CGateEvent gate = (CGateEvent) inputs.get(2);
										if (!gate.createPrimeImplicants(poFT, literalsList)) {
											return null;
										}
										condition_mks = gate.primeImplicants.toMarkovChains(literalsList);
									} else {
										condition_mks = ((CTreeBasicEvent) inputs.get(2)).determineMarkovChains(
											monitor, poFT, literalsList);
									}
								} else {
									inConditionPath = true;
									if (inputs.get(2) instanceof CGateEvent) {
										CGateEvent gate = (CGateEvent) inputs.get(2);
										if (!gate.createPrimeImplicants(poFT, literalsList)) {
											inConditionPath = false;
											return null;
										}
										condition_mks = gate.primeImplicants.toMarkovChains(literalsList);
									} else {
										condition_mks = ((CTreeBasicEvent) inputs.get(2)).determineMarkovChains(
											monitor, poFT, literalsList);
									}
									inConditionPath = false;
								}
								if (condition_mks == null) {
									nullReason = ITreeEvent$NullReasons.ERROR;
									return null;
								}
								// Three inputs give two alternatives joined into one set of
								// chains: the first input followed by the condition, and the
								// second input followed by the negated condition.
								final CMarkovChains negated_condition_mks = condition_mks.negateMarkov();
								if (negated_condition_mks == null) {
									nullReason = ITreeEvent$NullReasons.ERROR;
									return null;
								}
								final CMarkovChains result = success_mks.pandMarkov(condition_mks,
										CMarkovChains.Sequence.THIS_FIRST,
										CMarkovChains.Built.NO_NONREL);
								for (final Iterator chainIterator = failure_mks.pandMarkov(negated_condition_mks,
										CMarkovChains.Sequence.THIS_FIRST,
										CMarkovChains.Built.NO_NONREL).iterator();
									 chainIterator.hasNext();) {
									result.addChain((CMarkovChain) chainIterator.next());
								}
								return result;
							}
							default -> {
								// has more than three inputs
								TextOutput.addText("Error: In gate " + gateName
					    				+ ": INHIBIT Gate has more than three inputs.",
										TextOutput.TextCategories.Error);
								return null;
							}
						}
					}
					case PRIORITY_AND -> {
						if (inConditionPath) {
							TextOutput.addText("Error: In gate " + gateName
				    				+ ": A Priority-And gate must not be used in the condition path"
				    				+ ", since this doesn't make sense.",
									TextOutput.TextCategories.Error);
							nullReason = ITreeEvent$NullReasons.ERROR;
							return null;
						}
						if (inputs.size() == 1) {
							treeEvent = (ITreeEvent) inputs.get(0);
							return treeEvent.determineMarkovChains(monitor, poFT, literalsList);
						}
						treeEvent = (ITreeEvent) inputs.get(0);
						thisTreeMks = treeEvent.determineMarkovChains(monitor, poFT, literalsList);
						if (thisTreeMks == null) {
							return null;
						}
						for (int i = 1; i < inputs.size(); i++) {
							treeEvent = (ITreeEvent) inputs.get(i);
							treeEventTransferredMks =
							        treeEvent.determineMarkovChains(monitor, poFT, literalsList);
							if (treeEventTransferredMks == null) {
								return null;
							}
							// Priority AND in Markov Models
							thisTreeMks = thisTreeMks.pandMarkov(treeEventTransferredMks,
									CMarkovChains.Sequence.THIS_FIRST,
									CMarkovChains.Built.ALSO_NONREL);
							if (thisTreeMks == null) {
								return null;
							}
						}
						return thisTreeMks;
					}
					// Other gate types, such as transfer-in, combination and reduced-combination,
					// have no chain conversion here and end in null after the message.
					default -> {
						TextOutput.addText("Error: In gate " + gateName
								+ ": Could not determine Markov chains.",
								TextOutput.TextCategories.Error);
					}
				}
				return null;
			} catch (Error e) {
				TextOutput.addText(e.toString(), TextOutput.TextCategories.Error);
				TextOutput.addText("Error in gate " + gateName
						+ " while trying to create Markov chains.\n"
						+ "If error is 'Out of memory':\n"
						+ "This is typically due to a very complex tree"
						+ " with many AND or COMBINATION gates.\n"
						+ "You may try to increase the maximum memory assigned"
						+ " to JAVA by adding e.g. '-Xmx1024m'\n"
						+ "in your command line (shortcut).\n"
						+ "Maybe you can also simplify your tree by"
						+ " pre-calculating a complex sub-tree and creating"
						+ " a new generic basic event (with model 'immediate')"
						+ " equivalent to the sub-tree.",
						TextOutput.TextCategories.Error);
				return null;
			}
	}
	
	/**
	 * invalidate results of this gate, its parent gates and its lower gates
	 */
	final void invalidateResults() {
		// The walk goes up to the parent and down to every lower gate, but only through gates that
		// still have results, so each gate's values are reset once. Cached structures are dropped
		// unless an importance calculation is running, and the owning model's results are reset in
		// every case.
		if (hasResults) {
			hasResults = false;		// avoid recursions
			hMean = -1;			// mean value for whole interval	
			fTotal = -1;
			qMean = -1;			// indicates that there is no valid value
			qMax = -1;
			aMean = -1;
			hValueT = -1;
			wValueT = -1;
			qValueT = -1;
			aValueT = -1;
			fValueT = -1;
			
			if (parentGate != null) {
				parentGate.invalidateResults();
			}
			for (final Object input : inputs) {
				final ITreeEvent treeEvent = (ITreeEvent) input;
				if (treeEvent instanceof CGateEvent) {
					((CGateEvent) treeEvent).invalidateResults();
				}
			}
		}
		if (!CSystemModel.isImportanceCalculationOngoing()) {
			// delete temporary results
			unavailabilityRobdd = null;
			unavailabilityRobddFinal = null;
			occRateRobdd = null;
			occRateFinalRobdd = null;
			unreliabilityRobdd = null;
			unreliabilityFinalRobdd = null;
			occRateBdds = null;
			occRateLowBdds = null;
			piRemovedBdds = null;
			piBdds = null;
			primeImplicants = null;
			minimalCutsetsSIRF = null;
			finalBranch = null;
			literalPairs = null;		
		}
		if (owningModel != null) {
			owningModel.resetP();
		}
	}

	/**
	 * types of conversion of a gate into a Markov model:
	 * 	INTERNAL creates a temporary Markov model
	*/
	
	public enum GateToMarkovConversionTypes {
		INTERNAL,
		/**
		 * Any type other than INTERNAL makes convertToMarkovModel create a regular Markov model in
		 * the package; PERMANENT also makes determineFinalBranch refuse reduced-combination gates
		 * during the conversion.
		 */
		PERMANENT,
		ANALYSE,
		TEST
	}
	
	/** creates the Markov model as copy of itself
	 * @param monitor progress monitor indication of calculation, returns null if null
	 * @param poFT Fault Tree, which the Markov chains belong to 
	 * @param type type of model that is created
	 * @param withNonrelevantComponents include non-relevant components
	 * @return Markov model with no relation to the current Fault Tree
	 */
	public final CMarkovModel convertToMarkovModel(ProgressMonitor monitor, CFaultTree poFT,
			final GateToMarkovConversionTypes type,
			boolean withNonrelevantComponents) {
		// The conversion type sits in the static field only while the chains are determined and is
		// set back to INTERNAL right afterwards, also when that fails. The model, named after the
		// gate with "_MM", takes calculated values, evaluation mode and interval from poFT and
		// runs in immediate mode; null is returned if any step fails or the model reports a bad
		// status.
		if (monitor == null) {
			return null;
		}
		markovConversionType = type;
		
		// create list of events used in model
		final ArrayList bes = new ArrayList();
		this.collectBasicEvents(bes);
		final CLiteralPairsList literalsList = new CLiteralPairsList(bes, null);
		final CMarkovChains testChains =
				determineMarkovChains(monitor, poFT, literalsList);
		markovConversionType = GateToMarkovConversionTypes.INTERNAL;
		if (testChains == null) {
			return null;
		}
		
		CMarkovChains chainsSIRF = testChains.createFinalChains(
				CMarkovChains.FinalChainTypes.FINAL,
				withNonrelevantComponents,
				monitor);
		if (chainsSIRF == null) {
			return null;
		}
		final CMarkovModel markov;
		if (type == GateToMarkovConversionTypes.INTERNAL) {
			markov = CMarkovModel.createTemporaryMM(
					owningModel.getPackage(), gateName + "_MM", chainsSIRF);
		} else {
			markov = new CMarkovModel(owningModel.getPackage(),
					gateName + "_MM", chainsSIRF);
		}
		markov.setCalcValue(poFT.getCalcValue());
		markov.setMarkovModelMode(CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE);
		markov.setEvaluationMode(poFT.getEvaluationMode());
		markov.setIntervalTime(poFT.getIntervalTime());
		if (markov.getStatus() != CProject.CreationStates.OK) {
			return null;
		} else {
			return markov;
		}
	}

	final CGateEvent toReliabilityBlockDiagram(CFaultTree rootFT) {
		// Builds a copy of the branch for a reliability block diagram, owned by rootFT. Nested OR,
		// AND or PAND gates of the same type as this gate are flattened, so AND(a, AND(b, c))
		// becomes AND(a, b, c); when neither side is an OR gate the converted child is wrapped in
		// a new OR gate together with a NULL_EVENT basic event. Transfer-in inputs are copied
		// without following the reference.
		if ((gateType != CGateEvent$GateTypes.AND) && (gateType != CGateEvent$GateTypes.COMBINATION)
				&& (gateType != CGateEvent$GateTypes.INHIBIT) && (gateType != CGateEvent$GateTypes.PRIORITY_AND) 
				&& (gateType != CGateEvent$GateTypes.OR) && (gateType != CGateEvent$GateTypes.TRANSFER_IN)) {
			TextOutput.addText("Error: Fault tree contains gates different from AND, Combination, Inhibit, PAND, OR, Transfer-In."
					+ " Cannot convert to reliability block diagram.", TextOutput.TextCategories.Error);
			return null;
		}
		final CGateEvent result = new CGateEvent(this); 
		result.owningModel = rootFT;
		
		// generate inputs of result
		CTreeBasicEvent treeBasicEvent;
		for (Object event : inputs) {

			if (event instanceof CGateEvent) {
				CGateEvent partialResult = (CGateEvent) event;
				if (partialResult.gateType == CGateEvent$GateTypes.TRANSFER_IN)
				{
					partialResult = new CGateEvent(partialResult);
					partialResult.setParentGate(result);
					result.inputs.add(partialResult);
					continue;	// nothing more to do in this iteration
				}
				
				partialResult = partialResult.toReliabilityBlockDiagram(rootFT);
				if (partialResult == null) {
					return null;
				}
				if (((result.gateType == CGateEvent$GateTypes.OR)
						|| (result.gateType == CGateEvent$GateTypes.AND)
						|| (result.gateType == CGateEvent$GateTypes.PRIORITY_AND))
					&& (result.gateType == partialResult.gateType))
				{					
					// to build RBDs: do not nest OR in OR, and do not nest PAND in PAND, etc.
					for (Object partialInput : partialResult.inputs) {
						final ITreeEvent iEvent = (ITreeEvent) partialInput;
						iEvent.setParentGate(result);
						result.inputs.add(iEvent);
					}
				} else {
					if ((result.gateType != CGateEvent$GateTypes.OR) && 
							(partialResult.gateType != CGateEvent$GateTypes.OR)) {
						// create OR gate with the partial result and a NULL event
						final CGateEvent additionalORGate = new CGateEvent(rootFT, result);
						additionalORGate.setType(CGateEvent$GateTypes.OR);
						result.inputs.add(additionalORGate);
						
						partialResult.setParentGate(additionalORGate);
						additionalORGate.inputs.add(partialResult);

						final CGenericBasicEvent noOccRateEvent = CGenericBasicEvent.NULL_EVENT;
						treeBasicEvent = new CTreeBasicEvent(rootFT, additionalORGate, noOccRateEvent);	
						additionalORGate.inputs.add(treeBasicEvent);
					} else {
						// just add event in this case
						partialResult.setParentGate(result);
						result.inputs.add(partialResult);
					}
				}
				
			} else {
				// Basic-event inputs are duplicated as they are and attached to the copy.
				treeBasicEvent = (CTreeBasicEvent) ((ITreeEvent)event).duplicateBranch();
				treeBasicEvent.setParentGate(result);
				result.inputs.add(treeBasicEvent);
			}
		}
		return result;
	}

	/** creates the Markov chains in an XML element and returns it.
	 * @param monitor progress monitor indication of calculation, returns null if null
	 * @param poFT Fault Tree, which the Markov chains belong to 
	 * @param type type of final chain structure to be created
	 * @param ns Name Space
	 * @return Markov chains or null, if there was an error
	 */
	public final Element exportMarkovChains(ProgressMonitor monitor, CFaultTree poFT,
			final CMarkovChains.FinalChainTypes type, Namespace ns) {
		// Same chain determination as convertToMarkovModel, but the chains are finalized as the
		// requested type and exported with the literal table in one MarkovChainsExport element;
		// non-relevant components are kept only in COMPLETE Markov chain mode.
		if (monitor == null) {
			return null;
		}
		// create list of events used in model
		final ArrayList bes = new ArrayList();
		this.collectBasicEvents(bes);
		final CLiteralPairsList literalsList = new CLiteralPairsList(bes, null);
		final CMarkovChains testChains =
				determineMarkovChains(monitor, poFT, literalsList);
		if (testChains == null) {
			return null;
		}
		final CMarkovChains result = testChains.createFinalChains(type, 
				(poFT.markovChainMode == CFaultTree$MarkovChainModes.COMPLETE),
				monitor);
		if (result == null) {
			return null;
		}
		final Element element = new Element("MarkovChainsExport", ns);
		element.addContent(literalsList.toElement(ns));
		element.addContent(result.toElement(ns));	
		return element;
	}
	
	@Override
	public final ITreeEvent$NullReasons getNullReason() {
		return nullReason;
	}
	
	
	// private methods ==========================================================
	
	/**
	 * appends all basic events of this branch to the list
	 * @param eventsList ArrayList, to which the event are appended
	 */
	private void collectBasicEvents(final ArrayList eventsList) {		
		// add all basic events to list
		for (final Object input : inputs) {
			// Depth-first in input order, so the list follows the tree from left to right;
			// transfer-in gates contribute nothing since they have no inputs.
			final ITreeEvent treeEvent = (ITreeEvent) input;
			if (treeEvent instanceof CGateEvent) {
				((CGateEvent) treeEvent).collectBasicEvents(eventsList);
			} else {
				eventsList.add((CTreeBasicEvent) treeEvent);
			}
		}
	}

	//========================================================================
	// Accessors for table control
	//========================================================================
	
	public final double getQ_mean() {
		// A value of -1 means no valid result, for example h and F values of a gate inside a
		// condition path or values after invalidateResults.
		return qMean;
	}
	
	public final double getQ_max() {
		return qMax;
	}
	
	public final double getQ_t() {
		return qValueT;
	}

	public final double getA_mean() {
		return aMean;
	}
	
	public final double getA_t() {
		return aValueT;
	}

	public final double geth_mean() {
		return hMean;
	}

	public final double geth_t() {
		return hValueT;
	}

	public final double getw_t() {
		return wValueT;
	}
	
	public final double getFT() {
		return fTotal;
	}
	
	public final double getF_t() {
		return fValueT;
	}	

	
	// ============================================================================
	// additional methods for qualitative fault tree analysis (SIRF compliance)
	// ============================================================================

	/**
	 * check for adequacy and correctness of the safety levels
	 * Gate returns true, if
	 * 	- all inputs are correct
	 * 	- OR Gate has Safety Level equal or lower than sub-events
	 * 	- every MCS has sufficient Safety Level
	 * Note: This will not check for completeness of the tree
	 * 
	 * @return true, if the safety level of the gate is achieved
	 */
	@Override
	public final boolean checkToSIRF() {
		// Needs the cut sets from determineMinimalCutsetsSIRF. Inputs are checked first,
		// recursively; for an OR gate every input must reach at least the gate's safety level,
		// with a higher level giving only a hint. Then every cut set must sum to at least that
		// level.
		if (minimalCutsetsSIRF == null) {
			MainWindow.setStatusText("Error: In gate " + gateName
					+ ": No list of minimal cut-sets available."
					+ " Cannot check for SiRF. ");
			return false;
		}

		int targetSL = getSL();
		if (targetSL < 0) {
			TextOutput.addText("Error: In gate " + gateName
					+ ": No safety level stated.",
					TextOutput.TextCategories.Error);
			return false;
		}

		// check all inputs in recursion
		int i;
		for (i = 0; i < inputs.size(); i++) {
			ITreeEvent event = (ITreeEvent) inputs.get(i);
			if (!event.checkToSIRF()) {
				return false;
			}
			
			// compare with my own value vs. lowest children safety level
			if (gateType == CGateEvent$GateTypes.OR)
			{
				if (((ITreeEvent) inputs.get(i)).getSL() < targetSL) {
					TextOutput.addText("Error: Inadequacy in gate " + gateName
							+ ": Input " + (i + 1)
							+ " has lower safety level than OR-gate.",
							TextOutput.TextCategories.Error);
					return false;				
				}
				if (((ITreeEvent) inputs.get(i)).getSL() > targetSL) {
					TextOutput.addText("Hint: In gate " + gateName
							+ ": Input " + (i + 1)
							+ " has higher safety level than OR-gate. This is not an error.",
							TextOutput.TextCategories.Hint);						
				}
			}
		}

		// sum of all safety levels of a cut-set must reach the gate's safety level
		String errorText;

		// determine cut-set risk reduction
		for (i = 0; i < minimalCutsetsSIRF.cutsets.size(); i++) {
			final CMinimalCutsetSIRF cutset = 
					minimalCutsetsSIRF.getCutset(i);
			
			// lastIndex serves as the running safety-level sum of the cut set and is what
			// getPiList shows in the SL column.
			cutset.lastIndex = 0;			
			int j;
			double ccc;
			CTreeBasicEvent currentTreeEvent = null;
			CGenericBasicEvent previousEvent = null;
			CGenericBasicEvent prePreviousEvent = null;
			CGenericBasicEvent currentEvent = null;
			for (j = 0; j < cutset.events.size(); j++) {
				final CTreeBasicEvent currentBasicEvent = 
						cutset.getEvent(j);
				currentEvent = currentBasicEvent.getGenericBasicEvent();
				if (currentEvent == null) {
					// sanity check
					return false;
				}
				final int eventSl = currentBasicEvent.getSL();
				if (eventSl < 0) {
					TextOutput.addText("Error: In gate " + gateName
							+ ": No safety level stated for input "
							+ (j + 1) + ".",
							TextOutput.TextCategories.Error);
					cutset.lastIndex = -1;
					return false;
				}

				// Only neighbouring events are compared, so repeats of one generic basic event
				// count as such when they sit next to each other. The first event of a run adds
				// its safety level, the second adds common-cause credit instead and later ones add
				// nothing: A (SL 2), A (SL 2), B (SL 1) with a CCC of 0.005 for A sums 2 + 2 + 1 =
				// 5.
				if (currentEvent != previousEvent) {
					// independent events
					cutset.lastIndex += eventSl;
				} else {
					// same generic basic event
					
					// Test 1: Is Safety Level correct?
					if (currentTreeEvent == null) {
						return false; // sanity check
					}
					if (eventSl != currentTreeEvent.getSL()) {
						final String warningText = "Warning: Inadequacy in gate "
								+ gateName + ": Similar elements of type "
								+ currentEvent.getName()
								+ " have different safety level.";
						TextOutput.addTextIfNew(warningText, TextOutput.TextCategories.Warning);							
					}

					if (previousEvent != prePreviousEvent) {
						// add risk reduction of CCC to new events
						ccc = currentEvent.getCCC();
						
						// check for minimum CCC
						if (ccc < 0.001) {
							// Credit rules: a CCC below 0.001 gives nothing but a hint, up to 0.01
							// with SL of at least 2 gives 2, up to 0.1 with SL above 0 gives 1, so
							// a CCC of 0.05 with SL 2 gives 1.
							TextOutput.addTextIfNew("Hint: You must add a common cause factor >= 0.001 to event '"
									+ currentEvent.getName()
									+ "' in order to increase the safety level in AND gates.",
									TextOutput.TextCategories.Hint);							
						} else
						if ((ccc <= 0.01) && (eventSl >= 2)) {
							//  2 <- 10**(-2)
							cutset.lastIndex += 2;
						} else if ((ccc <= 0.1) && (eventSl > 0)) {
							// 1 <- 10**(-1), but not if no risk reduction existed before
							cutset.lastIndex += 1;
						}
					}
				}
				prePreviousEvent = previousEvent;
				previousEvent = currentEvent;
				currentTreeEvent = currentBasicEvent;
			}

			// One cut set below the target level fails the whole gate, and the remaining cut sets
			// are not checked.
			if (cutset.lastIndex < targetSL) {
				errorText = "Error: Inadequacy in gate " 
						+ gateName + ": Safety level of gate cannot be achieved."
						+ "\nExporting the list of minimal cut-sets might help to find the reason.";
				TextOutput.addTextIfNew(errorText, TextOutput.TextCategories.Error);
				return false;
			}
		}
		return true;
	
	}

	/**
	 * parses textual annotation of gate and retrieves Safety Level from it
	 * SAS, SIL or SL are supported here
	 */
	@Override
	public final int getSL() {
		// Reads one digit after the prefix, allowing one space: "SL3" and "SL 3" give 3, "SIL2"
		// gives 2 and "SAS 4" gives 4. Matching ignores case; only the first digit is read, so
		// "SIL 12" gives 1, while digits above 4, non-digits and too short text give -1.
		final String searchString = qualitativeText.toUpperCase();
		if (searchString.startsWith("SAS")
				|| searchString.startsWith("SIL")
				|| searchString.startsWith("SL"))
		{
			try {
				String parsedSafety;
				if (searchString.startsWith("SL")) {
					parsedSafety = searchString.substring(2, 3);
					if (parsedSafety.matches(" ")) {
						parsedSafety = searchString.substring(3, 4);
					}
				} else {
					parsedSafety = searchString.substring(3, 4);
					if (parsedSafety.matches(" ")) {
						parsedSafety = searchString.substring(4, 5);
					}
				}
				final int parsedIntSafety =
						Integer.valueOf(parsedSafety).intValue();
				if ((parsedIntSafety < 0) || (parsedIntSafety > 4)) {
					return -1;								
				}
				return parsedIntSafety;
			} catch (final NumberFormatException | IndexOutOfBoundsException ex) {
				return -1;
			}
		} else {
			// no Safety stated
			return -1;
		}
	}

	/**
	 * calculates binomial coefficient
	 * @param n
	 * @param k
	 */
	private static int binomialCoefficient(int n, int k) {
		// Works with the smaller of k and n − k and multiplies step by step with exact integer
		// division: n = 5, k = 3 switches to k = 2, starts at 4, and 4 × 5 / 2 gives 10.
		while (true) {
			if (k == 0) return 1;
			if (2 * k <= n) break;
			// use binomialCoefficient(n, n - k)
			k = n - k;
		}

		int result = n - k + 1;
		for (int divisor = 2; divisor <= k; divisor++)
		{
			result = result * (n - k + divisor) / divisor;      
		}

		return result;
	}

	/** define variables necessary to create Binomial Coefficient later
	 * @param inputCounters
	 */
	private CGateEvent.GenReturn initCombination(int[] inputCounters) {
		// inputCounters must hold at least m entries; the first combination is the indices 0 to m
		// − 1.
		if (mValue > inputs.size()) {
			return CGateEvent.GenReturn.GEN_ERROR;
		} else if (mValue == 0) {
			return CGateEvent.GenReturn.GEN_EMPTY;
		} else {
			// initialize variables to first combination
			for (int i=0; i<mValue; i++) {
				inputCounters[i] = i;
			}
			return CGateEvent.GenReturn.GEN_NEXT;
		}
	}
	
	/**
	 * generates next combination
	 * @param inputCounters
	 */
	private CGateEvent.GenReturn nextCombination(int[] inputCounters) {
		int i;
		
		// Counters hold strictly increasing input indices. The last counter advances while it can;
		// otherwise the rightmost counter below its maximum, size − m + i, is raised and those
		// after it follow consecutively. With four inputs and m = 2: [0,1], [0,2], [0,3], [1,2],
		// [1,3], [2,3], then GEN_TERM.
		if (inputCounters[mValue - 1] < inputs.size() - 1) {
			// this covers the normal case, where some of the later values are already set
			inputCounters[mValue - 1]++;
			return CGateEvent.GenReturn.GEN_NEXT;
		} else {
			// two possible reasons, if last variable already set to maximum
			// 1. less than the first n variables are set, so first n variables need to be increased
			// 2. all variables are set, terminate
			
			// check, if any variable value has old value of last variable
			i = mValue - 2;
			while ((i >= 0) && (inputCounters[i] >= inputs.size() - mValue + i)) {
				i--;
			}
				
			// set next value found, which is not at maximum
			if (i >= 0) {
				inputCounters[i]++;
				while (i < mValue - 1) {
					i++;
					inputCounters[i] = inputCounters[i - 1] + 1;
				}
				return CGateEvent.GenReturn.GEN_NEXT;
			} else {
				// all combinations are generated
				return CGateEvent.GenReturn.GEN_TERM;
			}
		}
	}

	/**
	 * create replacement for combination event
	 */
	private CGateEvent expandCombinations() {
		// The AND gates take the original input objects, so one input can appear in several AND
		// gates; the returned OR gate is only handed to determineFinalBranch or
		// determineMinimalCutsetsSIRF, and every generated gate carries this gate's name.
		CGateEvent newedGate = new CGateEvent(this);
		newedGate.gateType = CGateEvent$GateTypes.OR;

		// With m = 0 the array is empty and initCombination reports GEN_EMPTY, so no AND gate is
		// added.
		int[] inputCounters = new int[mValue];
		// initialize inputCounters variables to first combination
		CGateEvent.GenReturn retCode1 = initCombination(inputCounters);
		if (retCode1 == CGateEvent.GenReturn.GEN_ERROR) {
			TextOutput.addText("Error: In gate " + gateName
	    				+ ": Algorithm for creating combinations failed.",
						TextOutput.TextCategories.Error);
			return null;
		}
		while (retCode1 == CGateEvent.GenReturn.GEN_NEXT) {
			CGateEvent rbaGate = new CGateEvent(this);
			rbaGate.gateType = CGateEvent$GateTypes.AND;
			for (int i=0; i<mValue; i++) {
				rbaGate.inputs.add(inputs.get(inputCounters[i]));
			}
			newedGate.inputs.add(rbaGate);						
			// generate next combination
			retCode1 = nextCombination(inputCounters);
		}
	
		return newedGate;
	}
}
