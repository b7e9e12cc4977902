package model.faulttree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CLibrary;
import model.CLiteral;
import model.CLiteralPair;
import model.CModel;
import model.CPackage;
import model.CProject.CreationStates;
import model.CResultList;
import model.CSystemModel;
import model.CSystemModel.CalcValues;
import model.CSystemModel.EvaluationModes;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;
import model.architecture.FtEvent;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.Presenter;
import presenter.ProgressMonitor;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * Class for a fault tree.
 */
public final class CFaultTree extends CSystemModel {
    
    /** The XML namespace. */
    public final static Namespace FTNS = Namespace.getNamespace("http://graphml.graphdrawing.org/xmlns");

	/** The calculation mode for the unavailability. */
	private CFaultTree$FTUnavailabilityModes unavailabilityMode = CFaultTree$FTUnavailabilityModes.SAFE;
	
	/** The evaluation algorithm for the unreliability. */
	private CFaultTree$FTUnreliabilityAlgorithms unreliabilityAlgorithm = CFaultTree$FTUnreliabilityAlgorithms.UNREL_BDD;
	
	/** The evaluation mode for the unreliability (direct or by occurrence rate). */
	private CFaultTree$FTUnreliabilityCalculationModes unreliabilityMode = CFaultTree$FTUnreliabilityCalculationModes.DIRECT;
	
	/** The evaluation algorithm for the unavailability. */
	private CFaultTree$FTUnavailabilityAlgorithms unavailabilityAlgorithm = CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_BDD;
	
	/** The algorithm used for the occurrence rate calculation. */
	private CFaultTree$FTOccRateAlgorithms occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_W;
	
	/** If set to true, calculate all gates, independent of the top event. */
	private boolean calcAllGates = true;
	
	/** The calculation mode for Markov chains generated from the fault tree. */
	CFaultTree$MarkovChainModes markovChainMode = CFaultTree$MarkovChainModes.SIMPLIFIED;
	
	/** The top event of the fault tree, i.e. a gate. */
	CGateEvent topEvent;
	
	/** The string for the qualitative SIRF result. */
	private String sirfResult = "";
	
	/** The accumulated hazard up to time point n. */
	private double accumulatedHazard = -1.0;
	
	/** Cache used while determining the final branches; cleared before each determination. */
	final HashMap finalBranchCache = new HashMap();
	
	/** Gates whose results are invalidated when the model is reset. */
	ArrayList cachedGates = new ArrayList();
	
	
	/**
     * Constructor for a new fault tree.
     * @param pack The parent package of the fault tree.
     * @param title The (unique) title of the fault tree.
     * @param tree The fault tree from which some options are taken (optional).
     */
	public CFaultTree(CPackage pack, String title, CFaultTree tree) {
		// The base constructor reports failure through status, so nothing is built once it is not
		// OK.
		super(pack, title, false);
		if (status != CreationStates.OK) return;
		
		// Every new tree starts with an OR gate named TE as its top event, so topEvent is never
		// null after a successful construction.
		CGateEvent ge = new CGateEvent(this, null);
    	ge.setName("TE");
    	ge.setType(CGateEvent$GateTypes.OR);
    	topEvent = ge;
		
		// Only the unavailability, occurrence rate, all-gates and Markov options are taken over;
		// the unreliability algorithm and mode keep their defaults.
		if (tree != null) {
			unavailabilityMode = tree.unavailabilityMode;
			unavailabilityAlgorithm = tree.unavailabilityAlgorithm;
			occRateAlgorithm = tree.occRateAlgorithm;
			calcAllGates = tree.calcAllGates;
			markovChainMode = tree.markovChainMode;
		}
	}
	
	/**
     * Constructor for a new fault tree that takes over the settings of the given tree.
     * Note: No parent will be assigned to the constructed fault tree.
     * @param tree The fault tree which should be copied.
     * @param newName The title of the new fault tree.
     */
	public CFaultTree(CFaultTree tree, String newName) {
		// No top event is built here, so topEvent is still null when the guard below is reached
		// and the copy of the branch is skipped; callers such as convertToRBD assign topEvent
		// themselves.
		super(tree.pack, newName, false);
		this.evalMode = tree.evalMode;
		this.dt = tree.dt;
		unavailabilityMode = tree.unavailabilityMode;
		unavailabilityAlgorithm = tree.unavailabilityAlgorithm;
		occRateAlgorithm = tree.occRateAlgorithm;
		calcAllGates = tree.calcAllGates;
		markovChainMode = tree.markovChainMode;
		if (topEvent != null) this.topEvent = tree.topEvent.duplicateBranch();
	}
	
    /**
     * Constructor from a GraphML document.
     * @param pack The parent package of the fault tree.
     * @param e The element containing the fault tree (tag graphml).
     * @param title The (unique) title of the fault tree.
     * @param visParamsLoader The already loaded lists with GML visualisation parameters for the tree, i.e. node position and descriptions.
     */
    public CFaultTree(CPackage pack, Element e, String title, IVisParamsLoader visParamsLoader) {
		super(pack, e, title);
		if (status != CreationStates.OK) return;
		// The status becomes NOK whenever loading fails, even though the base constructor reported
		// OK.
		if (loadFromXml(e, visParamsLoader)) status = CreationStates.OK; 
		else status = CreationStates.NOK;
    }
    
    /**
     * Constructor from an architecture event.
     * The event given by param 'e' and its successors will be copied.
     * @param e The event, can be a gate or a (generic) basic event.
     * @param pack The parent package of the fault tree.
     * @param title The title of the fault tree.
     */
    public CFaultTree(FtEvent e, CPackage pack, String title) {
    	super(pack, title, false);
    	if (status != CreationStates.OK) return;
    	
    	// A basic event cannot be a top event, so it is wrapped in a new gate named after the
    	// tree.
    	if (e.isBasicEvent()) {
    		topEvent = new CGateEvent(this, null);
    		topEvent.setName(title);
    		CTreeBasicEvent tbe = new CTreeBasicEvent(this, null, e.getGbe());
    		tbe.setSuffix(e.getSuffix());
    		topEvent.addInputAt(tbe, -1);
    	} else if (e.getNChildren() > 0) {
    		topEvent = buildGate(e, null);
    	}
    }
    
    /**
     * Overwrites the top event with one built from the given event.
     * The event given by param 'e' and its successors will be copied.
     * The construction of the top event is essentially the same as in the constructor.
     * @param e The new top event.
     */
    public void updateFaultTree(FtEvent e) {
    	// Same branching as the constructor, but the gate is named after the current model name. A
    	// childless gate leaves the old top event in place, and the model is still marked changed.
    	if (e.isBasicEvent()) {
    		topEvent = new CGateEvent(this, null);
    		topEvent.setName(name);
    		CTreeBasicEvent tbe = new CTreeBasicEvent(this, null, e.getGbe());
    		tbe.setSuffix(e.getSuffix());
    		topEvent.addInputAt(tbe, -1);
    	} else if (e.getNChildren() > 0) {
    		topEvent = buildGate(e, null);
    	}
    	setChanged();
    }
    
    /**
     * Constructs a gate event and all its descendants from the given event.
     * @param e The gate event to copy.
     * @param parent The parent gate in the fault tree, null if top event.
     * @return The constructed gate event or null if the gate type is not supported.
     */
    private CGateEvent buildGate(FtEvent e, CGateEvent parent) {
    	// The gate is created before its type is checked, so an unsupported type yields null.
    	// Since the callers pass that null straight on, an unsupported child gate is added to its
    	// parent as a null input.
    	CGateEvent ce = new CGateEvent(this, parent);
    	ce.setType(e.getGateType());
    	ce.setName(e.getGateName());
    	
    	if (e.getGateType() == CGateEvent$GateTypes.AND || e.getGateType() == CGateEvent$GateTypes.OR || e.getGateType() == CGateEvent$GateTypes.NOT ||
    			e.getGateType() == CGateEvent$GateTypes.INHIBIT || e.getGateType() == CGateEvent$GateTypes.COMBINATION) {
    		ce.setDescription(Presenter.getSelectedLanguageString(), e.getDescription());
    		ce.mValue = e.getCombM();
    		for (int n = 0; n < e.getNChildren(); n++) {
    			FtEvent child = e.getChild(n);
    			if (child.isBasicEvent()) {
    				// Basic event children are created with the parent passed in rather than this
    				// gate ce, while gate children get ce.
    				CTreeBasicEvent tbe = new CTreeBasicEvent(this, parent, child.getGbe());
    				tbe.setSuffix(child.getSuffix());
    				ce.addInputAt(tbe, -1);
    			} else if (child.getGateType() != null) {
    				ce.addInputAt(buildGate(child, ce), -1);
    			}
    		}
    	} else if (e.getGateType() == CGateEvent$GateTypes.TRANSFER_IN) {
			// A transfer-in gate keeps only its reference to another tree and gate; its children
			// are not copied.
			ce.setReferredTreeName(e.getRefTreeName());
			ce.setReferredGateName(e.getRefGateName());
			ce.setTransferExtension(e.getTransferExtension());
    	} else return null;
    	return ce;
    }
    
    /**
     * Private empty constructor. To be used by static empty-creator.
     * @param pack The parent package of the fault tree.
     * @param title The (unique) title of the fault tree.
     * @param empty Dummy parameter to distinguish this constructor.
     */
    private CFaultTree(CPackage pack, String title, boolean empty) {
		// The true flag passed to the base constructor separates this empty creation from the
		// normal one.
		super(pack, title, true);
		if (status != CreationStates.OK) return;
		
		CGateEvent ge = new CGateEvent(this, null);
    	ge.setName("TE");
    	ge.setType(CGateEvent$GateTypes.OR);
    	topEvent = ge;
    }
    
    /**
     * Static empty-creator. 
     * @param pack The parent package of the fault tree.
     * @param title The (unique) title of the fault tree.
     * @return The empty model.
     */
    static CFaultTree createEmpty(CPackage pack, String title) {
    	return new CFaultTree(pack, title, true);
	}
	
    /**
     * Works the actual XML import.
     * @param e The XML's root element.
     * @param p_visParamsLoader The already loaded lists with GML visualisation parameters for the tree, i.e. node position and descriptions.
     * @return True if loading was successful and false if failed.
     */
    @SuppressWarnings("unchecked")
	private boolean loadFromXml(Element e, IVisParamsLoader p_visParamsLoader) {
    	Namespace ns = e.getNamespace();
    	
    	// Options are read first. An unknown key is ignored, and an unknown value keeps the
    	// default for the unavailability mode, the occurrence rate and the Markov mode, but falls
    	// back to the PI or VIA_H variant for the unreliability and unavailability algorithms.
    	List<Element> dataList = e.getChildren("data", ns);
    	for (Element data : dataList) {
    		if (data == null) continue;
    		String key = data.getAttributeValue("key");
    		if (key == null) continue;
    		switch (key.toUpperCase()) {
	    		case "FTUNAVAILMODE":
	    			switch (data.getText().toUpperCase()) {
	    				case "OPTIMISTIC": unavailabilityMode = CFaultTree$FTUnavailabilityModes.OPTIMISTIC; break;
	    				case "CORRECTED" : unavailabilityMode = CFaultTree$FTUnavailabilityModes.CORRECTED; break;
	    				case "SAFE"		 : unavailabilityMode = CFaultTree$FTUnavailabilityModes.SAFE; break;
	    			}
	    			break;
	    		case "FTUNRELALG":
	    			switch (data.getText().toUpperCase()) {
	    				case "UNREL_BDD": unreliabilityAlgorithm = CFaultTree$FTUnreliabilityAlgorithms.UNREL_BDD; break;
	    				case "UNREL_PI": default: unreliabilityAlgorithm = CFaultTree$FTUnreliabilityAlgorithms.UNREL_PI; break;
	    			}
	    			break;
	    		case "FTUNRELMODE":
	    			switch (data.getText().toUpperCase()) {
	    				case "DIRECT": unreliabilityMode = CFaultTree$FTUnreliabilityCalculationModes.DIRECT; break;
	    				case "VIA_H": default: unreliabilityMode = CFaultTree$FTUnreliabilityCalculationModes.VIA_H; break;
	    			}
	    			break;
	    		case "FTUNAVAILALG":
	    			switch (data.getText().toUpperCase()) {
	    				case "UNAVAIL_BDD": unavailabilityAlgorithm = CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_BDD; break;
	    				case "UNAVAIL_PI": default: unavailabilityAlgorithm = CFaultTree$FTUnavailabilityAlgorithms.UNAVAIL_PI; break;
	    			}
	    			break;
	    		case "FT_OCCRATEALGORITHM": // Parameter key
	    			switch (data.getText().toUpperCase()) {
	    				case "OCCRATE_BDD":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD;
	    					break;
	    				case "OCCRATE_PI":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_PI;
	    					break;
	    				case "OCCRATE_PI_W":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_W;
	    					break;
	    				case "OCCRATE_PI_DISJUNCT":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT;
	    					break;
	    				case "OCCRATE_PI_DISJUNCT_W":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_PI_DISJUNCT_W;
	    					break;
	    				case "OCCRATE_BDD_W":
	    					occRateAlgorithm = CFaultTree$FTOccRateAlgorithms.OCCRATE_BDD_W;
	    					break;
	    				// This value does not change the occurrence rate algorithm; it restricts
	    				// the calculated value to Q.
	    				case "UNAVAILBILITY_ONLY":
	    					calcValue = CSystemModel.CalcValues.Q;
	    					break;
	    			}
	    			break;
	    		case "FT_CALC_ALL_GATES":	// Parameter key
	    			try {
	    				// parseBoolean never throws and returns false for any text other than
	    				// "true" in any case, so the catch branch is never reached.
	    				calcAllGates = Boolean.parseBoolean(data.getText());
	    			} catch (NumberFormatException ex2) {
	    				calcAllGates = true;
	    			}
	    			break;
	    		case "MARKOVCHAINMODE":	// Parameter key
	    			if (data.getText().toUpperCase().equals("SIMPLIFIED")) markovChainMode = CFaultTree$MarkovChainModes.SIMPLIFIED;
	    			else if (data.getText().toUpperCase().equals("COMPLETE")) markovChainMode = CFaultTree$MarkovChainModes.COMPLETE;
	    			break;
    		}
    	}

    	Element graph = e.getChild("graph", ns);
    	if (graph == null) {
        	LoaderInfoString.addText("Error loading tree " + name + ". File does not contain a graph element.");
        	return false;
    	}
    	// A missing title is taken from the graph id, or becomes empty if the graph has no id.
    	if (name.isEmpty()) {
    		name = graph.getAttributeValue("id");
    		if (name == null) name = "";
    	}
    	
    	List<Element> nodeList = graph.getChildren("node", ns);
    	if (nodeList.isEmpty()) {
    		LoaderInfoString.addText("Error: graph " + graph.getAttributeValue("id") + " has no nodes.");
    		return false;
    	}

    	// The first node of the graph is taken as the top gate; the gate constructor builds the
    	// rest of the tree from the graph.
    	Element node = nodeList.get(0);
    	if (node == null) {
    		LoaderInfoString.addText("Error: In tree " + name + ", the top gate has no data.");
    		return false;
    	}
    	topEvent = new CGateEvent(this, null, graph, node, ns, p_visParamsLoader);
    	// A constructor never returns null, so success depends only on the gate's construction
    	// status.
    	if (topEvent == null) return false;
    	if (topEvent.getStatus() == ConstructionStates.OK) return true;
    	return false;
    }
    
    /**
     * Reloads the fault tree model from XML.
     * @param e The XML's root element.
     * @param p_visParamsLoader The already filled list with GML visualisation parameters, i.e. node position and descriptions.
     * @return True if reloading was successful, false if unsuccessful.
     * @see CSystemModel#reload(Element)
     */
    public boolean reload(Element e, IVisParamsLoader p_visParamsLoader) {
    	// Results are reset before loading so values from the old structure do not survive the
    	// reload.
    	if (!super.reload(e)) return false;
    	resetP();
    	return loadFromXml(e, p_visParamsLoader);
    }

    /**
     * Converts the fault tree to XML (GML).
     * @param suffixID The suffix for unique IDs.
     * @return The root element of the new XML document.
     */
    @Override
    public Element marshalToXml(String suffixID) {
    	if (topEvent == null) return null;
    	Element root = new Element("graphml", FTNS);
    	// The option data elements are written with the same keys that loadFromXml reads, so a
    	// save and load round trip keeps the settings.
    	super.marshalToXml(root, suffixID);
    	
    	Element unavailMode = new Element("data", FTNS);
    	unavailMode.setAttribute("key", "FTUNAVAILMODE");
    	switch (unavailabilityMode) {
	    	case OPTIMISTIC: unavailMode.setText("OPTIMISTIC"); break;
	    	case CORRECTED : unavailMode.setText("CORRECTED"); break;
	    	case SAFE : unavailMode.setText("SAFE"); break;
    	}
    	root.addContent(unavailMode);
    	
    	Element unRelAlg = new Element("data", FTNS);
    	unRelAlg.setAttribute("key", "FTUNRELALG");
    	switch (unreliabilityAlgorithm) {
    		case UNREL_BDD: unRelAlg.setText("UNREL_BDD"); break;
    		case UNREL_PI : unRelAlg.setText("UNREL_PI"); break;
    	}
    	root.addContent(unRelAlg);
    	
    	Element unRelMode = new Element("data", FTNS);
    	unRelMode.setAttribute("key", "FTUNRELMODE");
    	switch (unreliabilityMode) {
    		case DIRECT: unRelMode.setText("DIRECT"); break;
    		case VIA_H : unRelMode.setText("VIA_H"); break;
    	}
    	root.addContent(unRelMode);
    	
    	Element unAvailAlg = new Element("data", FTNS);
    	unAvailAlg.setAttribute("key", "FTUNAVAILALG");
    	switch (unavailabilityAlgorithm) {
    		case UNAVAIL_BDD: unAvailAlg.setText("UNAVAIL_BDD"); break;
    		case UNAVAIL_PI : unAvailAlg.setText("UNAVAIL_PI"); break;
    	}
    	root.addContent(unAvailAlg);
    	
    	Element occRateAlg = new Element("data", FTNS);
    	occRateAlg.setAttribute("key", "FT_OCCRATEALGORITHM");
    	switch (occRateAlgorithm) {
    		case OCCRATE_BDD: occRateAlg.setText("OCCRATE_BDD"); break;
    		case OCCRATE_BDD_W: occRateAlg.setText("OCCRATE_BDD_W"); break;
    		case OCCRATE_PI: occRateAlg.setText("OCCRATE_PI"); break;
    		case OCCRATE_PI_W: occRateAlg.setText("OCCRATE_PI_W"); break;
    		case OCCRATE_PI_DISJUNCT: occRateAlg.setText("OCCRATE_PI_DISJUNCT"); break;
    		case OCCRATE_PI_DISJUNCT_W: occRateAlg.setText("OCCRATE_PI_DISJUNCT_W"); break;
    	}
    	root.addContent(occRateAlg);
    	
    	Element fTCalcAllGates = new Element("data", FTNS);
    	fTCalcAllGates.setAttribute("key", "FT_CALC_ALL_GATES");
    	fTCalcAllGates.setText(Boolean.toString(calcAllGates));
    	root.addContent(fTCalcAllGates);
    	
    	Element markovChainMode = new Element("data", FTNS);
    	markovChainMode.setAttribute("key", "MARKOVCHAINMODE");
    	switch (this.markovChainMode) {
    		case SIMPLIFIED: markovChainMode.setText("SIMPLIFIED"); break;
    		case COMPLETE: markovChainMode.setText("COMPLETE"); break;
    	}
    	root.addContent(markovChainMode);

    	if (topEvent != null) root.addContent(topEvent.toElement(FTNS, name));
    	return root;
    }
    
    /**
     * Updates the GBE references.
     * @return The result of the top event's update, or an empty string if there is no top event.
     */
    @Override
    public String updateGBEreferences() {
    	if (topEvent != null) return topEvent.updateGBEreferences();
    	else return "";
    }
	
    /**
	 * Sets the calculation mode for the unavailability.
	 * @param m The calculation mode.
	 * @return True if the mode was changed, false if it remains the same.
	 */
	public boolean setFTUnavailabilityMode(CFaultTree$FTUnavailabilityModes m) {
		if (unavailabilityMode == m) return false;
		unavailabilityMode = m;
		resetP();
		// During an ongoing importance calculation the mode is switched temporarily, so the model
		// is not marked changed.
		if (!isImportanceCalculationOngoing()) setChanged();
		return true;
	}

	/**
	 * Returns the calculation mode for the unavailability.
	 * @return The unavailability's calculation mode.
	 */
	public CFaultTree$FTUnavailabilityModes getFTUnavailabilityMode() {
		return unavailabilityMode;
	}
    
	/**
	 * Sets the evaluation algorithm for the unreliability.
	 * @param m The evaluation algorithm.
	 * @return True if the algorithm was changed, false if it remains the same.
	 */
	public boolean setFTUnreliabilityAlgorithm(CFaultTree$FTUnreliabilityAlgorithms m) {
		if (unreliabilityAlgorithm == m) return false;
		setChanged();
		unreliabilityAlgorithm = m;
		resetP();
		return true;
	}

	/**
	 * Returns the evaluation algorithm for the unreliability.
	 * @return The algorithm for the unreliability's evaluation.
	 */
	public CFaultTree$FTUnreliabilityAlgorithms getFTUnreliabilityAlgorithm() {
		return unreliabilityAlgorithm;
	}
	
	/**
	 * Returns the unreliability evaluation algorithm as string.
	 * @return The algorithm's string representation.
	 */
	public String getFTUnreliabilityAlgorithmString() {
		String str;
		// In VIA_H mode the text describes the occurrence rate algorithm instead of the
		// unreliability algorithm.
		if (unreliabilityMode == CFaultTree$FTUnreliabilityCalculationModes.DIRECT) {
			switch (unreliabilityAlgorithm) {
				case UNREL_BDD : str = "Direct based on BDD"; break;
				case UNREL_PI  : str = "Direct based on PIs"; break;
				default : str = "unknown"; break;
			}
		} else str = "Calculation via occurrence rate.\n" + getFTOccRateAlgorithmString();
		return str;
	}
	
	/**
	 * Sets the calculation mode for the unreliability.
	 * @param m The calculation mode.
	 * @return True if the mode was changed, false if it remains the same.
	 */
	public boolean setFTUnreliabilityMode(CFaultTree$FTUnreliabilityCalculationModes m) {
		if (unreliabilityMode == m) return false;
		setChanged();
		unreliabilityMode = m;
		resetP();
		return true;
	}

	/**
	 * Returns the calculation mode for the unreliability.
	 * @return The unreliability's calculation mode.
	 */
	public CFaultTree$FTUnreliabilityCalculationModes getFTUnreliabilityMode() {
		return unreliabilityMode;
	}
    
	/**
	 * Sets the evaluation algorithm for the unavailability.
	 * @param m The evaluation algorithm.
	 * @return True if the algorithm was changed, false if it remains the same.
	 */
	public boolean setFTUnavailabilityAlgorithm(CFaultTree$FTUnavailabilityAlgorithms m) {
		if (unavailabilityAlgorithm == m) return false;
		setChanged();
		unavailabilityAlgorithm = m;
		resetP();
		return true;
	}

	/**
	 * Returns the evaluation algorithm for the unavailability.
	 * @return The algorithm for the unavailability's evaluation.
	 */
	public CFaultTree$FTUnavailabilityAlgorithms getFTUnavailabilityAlgorithm() {
		return unavailabilityAlgorithm;
	}
	
	/**
	 * Gets the unavailability algorithm as string.
	 * @return The algorithm's name.
	 */
	public String getFTUnavailabilityAlgorithmString() {
		String str;
		switch (unavailabilityAlgorithm) {
			case UNAVAIL_BDD : str = "BDD"; break;
			case UNAVAIL_PI  : str = "PI"; break;
			default : str = "unknown"; break;
		}
		// The unavailability mode is only shown in the text for steady-state evaluation.
		if (isSteadyState()) {
			switch (unavailabilityMode) {
				case OPTIMISTIC : str += " optimistic"; break;
				case CORRECTED  : str += " corrected"; break;
				case SAFE : str += " safe"; break;
			}
		}
		return str;
	}
	
	/**
	 * Sets the algorithm for calculating the occurrence rate.
	 * @param m The algorithm for calculating the occurrence rate.
	 * @return True if the algorithm was changed, false if it remains the same.
	 */
	public boolean setFTOccRateAlgorithm(CFaultTree$FTOccRateAlgorithms m) {
		if (occRateAlgorithm == m) return false;
		setChanged();
		occRateAlgorithm = m;
		resetP();
		return true;
	}

	/**
	 * Returns the algorithm used for the calculation of the occurrence rate.
	 * @return The algorithm for calculating the occurrence rate.
	 */
	public CFaultTree$FTOccRateAlgorithms getFTOccRateAlgorithm() {
		return occRateAlgorithm;
	}
	
	/**
	 * Returns the occurrence rate algorithm as string.
	 * @return The string representation of the occurrence rate algorithm.
	 */
	public String getFTOccRateAlgorithmString() {
		String str;
		switch (occRateAlgorithm) {
			case OCCRATE_BDD		 : str = "BDDs by rate"; break;
			case OCCRATE_BDD_W		 : str = "BDDs by density"; break;
			case OCCRATE_PI			 : str = "PIs by rate"; break;
			case OCCRATE_PI_W		 : str = "PIs by density"; break;
			case OCCRATE_PI_DISJUNCT : str = "disjuncted PIs by rate"; break;
			case OCCRATE_PI_DISJUNCT_W : str = "disjuncted PIs by density"; break;
			default : str = "unknown"; break;
		}
		
		str += "\nunavailability: " + getFTUnavailabilityAlgorithmString();
		return str;
	}

	/**
	 * Returns true if all gates are or should be calculated, or false if only gates required for the top event are calculated.
	 * @return True if already all gates are/should be calculated.
	 */
	public boolean isFtCalcAllGates() {
		return calcAllGates;
	}
	
	/**
	 * Sets the calculation for all gates of the fault tree.
	 * @param all True to calculate all gates and false to only calculate required gates.
	 * @return True if the option was set, false if option was not changed.
	 */
	public boolean setFtCalcAllGates(boolean all) {
		if (all == calcAllGates) return false;
		setChanged();
		calcAllGates = all;
		resetP();
		return true;
	}
	
	/**
	 * Gets the calculation mode for Markov chains which are generated from the fault tree.
	 * @return The calculation mode for Markov chains.
	 */
	public CFaultTree$MarkovChainModes getMarkovChainMode() {
		return markovChainMode;
	}
	
	/**
	 * Sets the calculation mode of the Markov chain that may be generated from a fault tree.
	 * @param m The mode for Markov chain generation.
	 * @return True if the option is modified, false if option is not modified.
	 */
	public boolean setMarkovChainMode(CFaultTree$MarkovChainModes m) {
		if (markovChainMode == m) return false;
		markovChainMode = m;
		setChanged();
		resetP();
		return true;
	}

	/**
	 * Creates a list of all events that are local successors of the top event.
	 * @return The list of all tree events of the top event branch.
	 * @see CGateEvent#getLocalTreeEvents(ArrayList)
	 */
	public List getLocalTreeEvents() {
		ArrayList events = new ArrayList();
		if (topEvent != null) topEvent.getLocalTreeEvents(events);
		return events;
	}

	/**
	 * Collects all basic events of a fault tree, regardless whether they are used by the top event or not.
	 * This searches directly in the event tree.
	 * @return The new set with all (generic) basic events that are member of the fault tree.
	 */
	@Override
	public HashSet getLocallyUsedGBEs() {
		HashSet hs = new HashSet();
		if (topEvent != null) topEvent.getLocallyUsedGenericBasicEvents(hs);
		return hs;
	}

	/**
	 * Collects all basic events of this fault tree, regardless whether they are used by the top event or not.
	 * Only basic events from the given library will be returned.
	 * @param lib The wanted library.
	 * @return The new set with all basic events of the given library that are member of this fault tree.
	 */
	@Override
	public HashSet getLocallyUsedGBEs(CLibrary lib) {
		// The full set of basic events is collected first and then filtered by library; the
		// comparison is by identity.
		HashSet hs = new HashSet();
		if (topEvent != null) topEvent.getLocallyUsedGenericBasicEvents(hs);
		// Delete all GBEs that are not from this library.
		Iterator hsIt = hs.iterator();
    	while (hsIt.hasNext()) {
    		CGenericBasicEvent gbe = (CGenericBasicEvent) hsIt.next();
    		if (gbe.getLibrary() != lib) hsIt.remove();
    	}
		return hs;
	}

	/**
	 * Returns a set of all generic basic events that are used by the calculations of this system model.
	 * @return The new set with all generic (untransferred) basic events that are used in the calculation.
	 */
	@Override
	public HashSet getImpGBEs() {
		HashSet hs = new HashSet();
		// The result is empty unless values are valid and the top event holds results.
		if (isValuesValid() && topEvent != null && topEvent.hasResults) {
			for (int i = 0; i < topEvent.literalPairs.size(); i++) {
				CLiteralPair lp = topEvent.literalPairs.getLitPair(i);
				// Literals with isUseCommon set are skipped.
				if (lp.normal.isUseCommon()) continue;
				CGenericBasicEvent gbe = lp.normal.getGenericBasicEvent();
    			if (gbe.isLink()) {
    				CSystemModel linkedSystemModel = gbe.getLinkedSystemModel();
    				if (linkedSystemModel == null) continue;
    				// A temporary linked model is replaced by its own used events; a permanent
    				// link counts as one event.
    				if (linkedSystemModel.isTemporary()) hs.addAll(linkedSystemModel.getImpGBEs());
    				else hs.add(gbe);
    			} else hs.add(gbe);
			}
		}
		return hs;
	}

	/**
	 * Returns a set of all basic events that are used by the calculations of this system model.
	 * Basic events below reduced combination gates are skipped.
	 * @return The new set with all basic events that are used by the calculation.
	 */
	@Override
	public HashSet getImpBEs() {
		HashSet hs = new HashSet();
		if (isValuesValid() && topEvent != null && topEvent.hasResults) {
			CGateEvent ge = topEvent;
			for (int i = 0; i < ge.literalPairs.size(); i++) {
				CLiteral lit = ge.literalPairs.getLitPair(i).normal;
				// Literals with n of 2 or more stand for reduced combination gates, so they are
				// left out with a hint.
				if (lit.getn() >= 2) {
					TextOutput.addTextIfNew("Note: Basic events below reduced combination gates are not considered in importance analysis.",
							TextOutput.TextCategories.Hint);
					continue;
				}
				CGenericBasicEvent gbe = lit.getGenericBasicEvent();
    			if (gbe.isLink()) {
    				CSystemModel linkedSystemModel = gbe.getLinkedSystemModel();
    				if (linkedSystemModel == null) continue;
    				if (linkedSystemModel.isTemporary()) hs.addAll(linkedSystemModel.getImpBEs());
    				else {
    					hs.add(lit);
    					// Literals without an owning model are given the model that owns the top
    					// gate, so importance results can be traced back to it.
    					if (lit.getOwningModel() == null) lit.setOwningModel(ge.owningModel);
    				}
    			} else {
					hs.add(lit);
					if (lit.getOwningModel() == null) lit.setOwningModel(ge.owningModel);
    			}
			}
		}
		return hs;
	}

	/**
	 * Searches for all locally used links to other models.
	 * @return The set of all linked models.
	 */
	@Override
	public HashSet getLocallyLinkedSystemModels() {
		if (topEvent != null) return topEvent.getLocallyLinkedSystemModels();
		else return new HashSet();
	}

	/**
	 * Gets a list of all event names.
	 * @return The list of all event names (local only).
	 */
	public TreeSet getGateEventNames() {
		TreeSet tree = new TreeSet();
		if (topEvent != null) topEvent.collectGateNames(tree);
		return tree;
	}
	
	/**
	 * Collects all transfer-in gates that refer to the given gate.
	 * @param ge The referred gate.
	 * @return The set of all transfer-in gates that refer to the given gate.
	 */
	public HashSet getTransferInGates(CGateEvent ge) {
		HashSet hs = new HashSet();
		if (topEvent == null) return hs;
		ArrayList<ITreeEvent> localEvents = new ArrayList<ITreeEvent>();
		topEvent.getLocalTreeEvents(localEvents);
		for (ITreeEvent te : localEvents) {
			if (!(te instanceof CGateEvent)) continue;
			CGateEvent g = (CGateEvent) te;
			if (g.getType() != CGateEvent$GateTypes.TRANSFER_IN) continue;
			// A transfer-in gate matches only when both the referred tree name and the referred
			// gate name are equal.
			if (ge.getOwningModel().getName().equals(g.getReferredTreeName()) && ge.getName().equals(g.getReferredGateName())) hs.add(g);
		}
		return hs;
	}
	
	/**
	 * Checks whether the fault tree includes (local) PAND gates.
	 * @return True if the tree includes PAND gates, false if not.
	 * @see CGateEvent#hasPriorityAndPath()
	 */
	public boolean containsPAND() {
		if (topEvent == null) return false;
		return topEvent.hasPriorityAndPath();
	}
	
	/**
	 * Checks whether the given tree is locally referenced from this one (not deep).
	 * Hierarchic tree search is done by {@link CFaultTree#getAllReferredTrees(ArrayList)}
	 * @param ft The fault tree that might be referenced.
	 * @return True if the given fault tree is referenced directly from this tree, false if not.
	 * @see CFaultTree#getLocallyReferredTrees()
	 */
	public boolean hasLocalReferenceTo(CFaultTree ft) {
		if (topEvent == null) return false;
		// Checks the local trees referred from this fault tree (not deeper).
		for (CFaultTree treeFt : (HashSet<CFaultTree>) getLocallyReferredTrees()) {
			if (treeFt == ft) return true;
		}
		return false;
	}
	
	/**
	 * Checks whether a certain GBE is referenced from this fault tree.
	 * @param gbe The generic basic event.
	 * @return True if the basic event is included in the tree, false if not.
	 */
	@Override
	public boolean hasReferenceTo(CGenericBasicEvent gbe) {
		if (topEvent == null) return false;
		return topEvent.isGBEused(gbe);
	}
	
	/**
	 * Checks whether the system model includes a link to the given model.
	 * @param sysModel The linked system model.
	 * @return True if the system model includes a reference, false if not.
	 */
	@Override
	public boolean hasLinkTo(CModel sysModel) {
		if (topEvent == null) return false;
		return topEvent.hasLinkTo(sysModel);
	}
	
	/**
	 * Checks whether a tree event is locally referred.
	 * @param te The tree event that should be checked.
	 * @return True if the tree event is used locally, false if not.
	 */
	public boolean isReferredEvent(ITreeEvent te) {
		if (topEvent == null) return false;
		return topEvent.isLocallyReferredEvent(te);
	}
	
	/**
	 * Gathers all referred (pointed to) trees from all transfer events.
	 * @return The set of all referred trees.
	 * @see CFaultTree#getAllReferredTrees(ArrayList)
	 */
	public HashSet getLocallyReferredTrees() {
		HashSet cft = new HashSet();
		if (topEvent != null) topEvent.collectTransferredTrees(cft);
		return cft;
	}
	
	/**
	 * Gathers all referred (pointed to) trees from all transfer events.
	 * @param allTrees The list of all referred trees where new ones can be added.
	 */
	public void getAllReferredTrees(ArrayList allTrees) {
		// Adds the local trees referred from this fault tree, then recurses into them.
		for (CFaultTree ft : (HashSet<CFaultTree>) getLocallyReferredTrees()) {
			// The contains check stops the recursion when trees refer to each other in a cycle,
			// and keeps each tree only once in the list.
			if (!allTrees.contains(ft)) {
				allTrees.add(ft);
				ft.getAllReferredTrees(allTrees);
			}
		}
	}
	
	/**
	 * Updates the name reminders of all basic events in the tree.
	 */
	@Override
	public void updateBEsNameReminders() {
		if (topEvent != null) topEvent.updateBEsNameReminders();
	}
	
	/**
	 * Sets the top event of the fault tree.
	 * @param ge The event that will be set as top event.
	 * @return An EditReturn with either Editcodes.OP_NOT_POSS for a non-valid gate or Editcodes.CHANGED on success.
	 * @see CFaultTree#convertToRBD(String)
	 */
	public EditReturn setTopEvent(CGateEvent ge) {
		if (ge == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No event given.", null);
		// The undo is created before the assignment so that it captures the previous top event.
		CFaultTree$SetTopEventUndo u = new CFaultTree$SetTopEventUndo(this);
		topEvent = ge;
		// The gate is re-owned and detached from any parent, because it may come from another
		// tree.
		ge.setOwningModel(this);
		ge.setParentGate(null);
		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", u);
	}
	
	/**
	 * Gets the fault tree's top event.
	 * @return The top event.
	 */
	public CGateEvent getTopEvent() {
		return topEvent;
	}
	
	/**
	 * Generates the actual fault tree that shall be evaluated, depending on the FT option settings.
	 * The top event branch is replaced by its final branch.
	 * @param monitor The progress monitor for a progress bar and cancellation.
	 * @return The final tree or null if evaluation failed.
	 * @see CGateEvent#determineFinalBranch(ProgressMonitor, CFaultTree, String, boolean)
	 */
	public CFaultTree determineFinalTree(ProgressMonitor monitor) {
		if (topEvent == null) return null;
		
		// Check circular reference.
		String circularTree = findCircularReference(null);
		if (circularTree != null) {
			MainWindow.setStatusText("Error: Circular reference: Fault tree '" + circularTree + "' is refered in submodel(s).");
			return null;
		}
		
		finalBranchCache.clear();
		ITreeEvent finalTopEvent = topEvent.determineFinalBranch(monitor, this, "", false);
		// Anything other than a gate, including null, counts as a failed evaluation.
		if (!(finalTopEvent instanceof CGateEvent)) return null;
		
		// The final tree takes over this tree's options and is named after it with a "_final"
		// suffix.
		CFaultTree finalTree = new CFaultTree(getPackage(), name + "_final", this);
		if (finalTree.status != CreationStates.OK) return null;
		
		// A copy of the branch is used, so later edits of the final tree do not change the
		// resolved branch.
		finalTree.setTopEvent(((CGateEvent) finalTopEvent).duplicateBranch());
		return finalTree;
	}

	/**
	 * Generates the actual branch that shall be evaluated for a Markov chain construction, depending on the FT option settings.
	 * @param monitor The progress monitor for a progress bar and cancellation.
	 * @param newTopEvent The gate whose final branch is determined.
	 * @return The top event of the final branch or null if evaluation failed.
	 * @see CGateEvent#determineFinalBranch(ProgressMonitor, CFaultTree, String, boolean)
	 */
	public ITreeEvent determineFinalTopEventForMarkov(ProgressMonitor monitor, CGateEvent newTopEvent) {
		
		// Check circular reference.
		String circularTree = findCircularReference(null);
		if (circularTree != null) {
			MainWindow.setStatusText("Error: Circular reference: Fault tree '" + circularTree + "' is refered in submodel(s).");
			return null;
		}
		
		// The cache is cleared so that branches resolved for a previous evaluation are not reused.
		finalBranchCache.clear();
		return newTopEvent.determineFinalBranch(monitor, this, "", true);
	}
	
	/**
	 * Inserts a new branch (basic or gate event) below the given parent gate.
	 * @param parent The parent gate.
	 * @param newBranch The new branch which will be inserted.
	 * @param offset The position of the newly added input; -1 for put at last position.
	 * @return An EditReturn with either Editcodes.OP_NOT_POSS for a non-valid gate or Editcodes.CHANGED on success.
	 * @see CGateEvent#addInputAt(ITreeEvent, int)
	 */
	public EditReturn addBranch(CGateEvent parent, ITreeEvent newBranch, int offset) {
		if (parent == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No parent given.", null);
		EditReturn er = parent.addInputAt(newBranch, offset);
		if (er.code == EditReturn.Editcodes.CHANGED) {
			setChanged();
			resetP();
		}
		return er;
	}

	/**
	 * Deletes a selected tree event from the fault tree.
	 * @param sel The tree event that should be deleted.
	 * @return An EditReturn with Editcodes.
	 * @see ITreeEvent#getParentGate()
	 * @see CGateEvent#removeInput(ITreeEvent)
	 */
	public EditReturn deleteEvent(ITreeEvent sel) {
		if (sel == null || sel == topEvent) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No event given or event ist top event.", null);
		// The top event is rejected above, so sel always has a parent gate here.
		EditReturn er = sel.getParentGate().removeInput(sel);
		if (er.code == EditReturn.Editcodes.CHANGED) {
			setChanged();
			resetP();
		}
		return er;
	}
	
	/**
	 * Deletes an entire branch out of the fault tree.
	 * @param sel The tree event that will be deleted as branch.
	 * @return An EditReturn with Editcodes.
	 */
	public EditReturn deleteBranch(ITreeEvent sel) {
		if (sel == null || sel == topEvent) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No event given or event ist top event.", null);
		
		ITreeEvent childToRemove = sel;
		CGateEvent parentGate = childToRemove.getParentGate();
		EditReturn er;
		// Only a direct input of the parent gate can be removed; the whole branch below it goes
		// with it.
		if (!parentGate.inputs.contains(childToRemove)) er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Error: Event is no child of this branch.", null);
		else {
			CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(parentGate);
			parentGate.inputs.remove(childToRemove);
			parentGate.setChanged();
			parentGate.invalidateResults();
			er = new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
		}
		if (er.code == EditReturn.Editcodes.CHANGED) {
			setChanged();
			resetP();
		}
		return er;
	}
	
	/**
	 * Exchange one branch of the tree structure by another one.
	 * @param sel The selected tree event.
	 * @param newEvent The tree event that replaces the selected one.
	 * @return An EditReturn with Editcodes.
	 */
	public EditReturn exchangeBranch(ITreeEvent sel, ITreeEvent newEvent) {
		if (sel == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No source given.", null);
		if (newEvent == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No destination given.", null);
		CGateEvent parentGate = sel.getParentGate();
		if (parentGate == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Cannot exchange top event.", null);
		
		EditReturn er = sel.getParentGate().replaceInput(sel, newEvent);
		if (er.code == EditReturn.Editcodes.CHANGED) {
			setChanged();
			resetP();
		}
		return er;
	}
	
	/**
	 * Moves one branch one position to the right.
	 * @param sel The selected tree event.
	 * @return An EditReturn with Editcodes.
	 */
	public EditReturn moveRight(ITreeEvent sel) {
		CGateEvent parentGate = sel.getParentGate();
		if (parentGate == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Event is top event.", null);
		String errorText = "";
		
		ITreeEvent childToRemove = sel;
		CGateEvent parent = parentGate;
		int i = 0;
		// i ends at the size of the input list if sel is not found.
		while (i < parent.inputs.size()) {
			if (parent.inputs.get(i) == childToRemove) break;
			i++;
		}
		// This check covers both the last input and an event that was not found; neither can move
		// right.
		if (i >= parent.inputs.size() - 1) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, errorText, null);
		
		CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(parent);
		// Two inputs are swapped, e.g. inputs [a, b, c] with sel = b give [a, c, b]. Unlike the
		// other edits, the model is not marked changed here.
		parent.inputs.set(i, parent.inputs.get(i+1));
		parent.inputs.set(i+1, childToRemove);
		parent.setChanged();
		parent.invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, errorText, undo);
	}
	
	/**
	 * Moves one branch one position to the left.
	 * @param sel The selected tree event.
	 * @return An EditReturn structure with Editcodes.
	 */
	public EditReturn moveLeft(ITreeEvent sel) {
		CGateEvent parentGate = sel.getParentGate();
		if (parentGate == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Event is top event.", null);
		String errorText = "";
		
		ITreeEvent childToRemove = sel;
		CGateEvent parent = parentGate;
		// The search starts at 1 because the first input cannot move left; a result equal to the
		// size means not found or first.
		int i = 1;
		while (i < parent.inputs.size()) {
			if (parent.inputs.get(i) == childToRemove) break;
			i++;
		}
		if (i == parent.inputs.size()) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, errorText, null);
		
		CGateEvent$ChangeInputsUndo undo = new CGateEvent$ChangeInputsUndo(parent);
		parent.inputs.set(i, parent.inputs.get(i-1));
		parent.inputs.set(i-1, childToRemove);
		parent.setChanged();
		parent.invalidateResults();
		return new EditReturn(EditReturn.Editcodes.CHANGED, errorText, undo);
	}
	
	/**
	 * Changes selected event to be part of parent's parent.
	 * The event is appended to the inputs of its grandparent.
	 * @param sel The selected tree event. Should NOT be the top event.
	 * @return An EditReturn with Editcodes.
	 * @see CGateEvent#addInputAt(ITreeEvent, int)
	 */
	public EditReturn moveUp(ITreeEvent sel) {
		CGateEvent parentGate = sel.getParentGate();
		if (parentGate == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Event is top event. Cannot move higher.", null);
		CGateEvent ancestor = parentGate.getParentGate();
		if (ancestor == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Cannot move above top event.", null);
		// An inhibit gate has fixed inputs, so it cannot take an input moved up from below.
		if (ancestor.getType() == CGateEvent$GateTypes.INHIBIT) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "New parent would be inhibit gate.", null);
		
		ITreeEvent child = sel;
		CGateEvent parent = parentGate;
		if (parent.parentGate == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "The event is the top event. Cannot move up.", null);
		CGateEvent grandparent;
		if ((grandparent = parent.parentGate) == null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"The event is just below the top event. Cannot move up.", null);
		if (grandparent.getType() == CGateEvent$GateTypes.INHIBIT) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"New parent would be inhibit gate. Cannot move up.", null);
		
		CGateEvent$MoveUpUndo undo = new CGateEvent$MoveUpUndo(parent);
		// The child is added to the grandparent before it is removed from the parent, so a refused
		// add leaves the tree unchanged.
		EditReturn er = grandparent.addInputAt(child, -1);
		if (er.code == EditReturn.Editcodes.OP_NOT_POSS) return er;
		parent.inputs.remove(child);
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	/**
	 * This method creates a reliability block diagram from the given fault tree.
	 * @param newName The new name for the RBD.
	 * @return The new reliability block diagram for evaluation, or null on failure.
	 * @see CGateEvent#toReliabilityBlockDiagram(CFaultTree)
	 */
	public CFaultTree convertToRBD(String newName) {
		if (topEvent == null) return null;
		CFaultTree rbd = new CFaultTree(this, newName);
		if (rbd.status != CreationStates.OK) return null;
		// A null result from the conversion makes the whole conversion fail.
		rbd.topEvent = topEvent.toReliabilityBlockDiagram(rbd);
		if (rbd.topEvent == null) return null;
		return rbd;
	}
	
	/**
	 * Resets the (stored) values of this model when some settings have changed and have to be recalculated.
	 * @return True if something has been reset, false if nothing has been done.
	 * @see CGateEvent#invalidateResults()
	 */
	@Override
	public boolean resetP() {
		// Invalidate cached gates.
		if (cachedGates != null) {
			// Cached gates are always invalidated, but during an importance calculation the list
			// is kept for the next reset.
			for (CGateEvent g : (ArrayList<CGateEvent>) cachedGates) g.invalidateResults();
			if (!isImportanceCalculationOngoing()) cachedGates.clear();
		}
		boolean success = super.resetP();
		if (success) {
			sirfResult = "";
			// After a reset the hazard is 0.0, while a new tree starts at -1.0.
			accumulatedHazard = 0.0;
			if (topEvent instanceof CGateEvent) topEvent.invalidateResults();
			return true;
		}
		// Even when the base class has nothing to reset, a non-empty SiRF text still counts as a
		// reset.
		if (sirfResult != null && !sirfResult.isEmpty()) {
			sirfResult = "";
			return true;
		}
		return false;
	}
	
	/**
	 * Initialises the steady-state evaluation of the fault tree.
	 * @param monitor The progress monitor.
	 * @return The set of used generic basic events, or null if the initialisation failed.
	 */
	@Override
	public HashSet initSteadyStateEvaluation(ProgressMonitor monitor) {
		// Steady-state and transient evaluation share the same gate preparation.
		return calcTransientEvaluation(monitor);
	}
	
	/**
	 * Calculates the steady-state results of the top event.
	 * @param monitor The progress monitor.
	 * @return True if calculation went well, false if it failed.
	 */
	@Override
	public boolean calcSteadyState(ProgressMonitor monitor) {
		// All gates are calculated only when the option is set and the calculation is not
		// minimised.
		if (calcAllGates && !isMinimizeCalculation()) {
			if (!topEvent.calculateProbability(monitor, this, dt, -1)) return false;
		} else {
			if (!topEvent.calculateAtTime(monitor, this, dt, -1)) return false;
		}
		double h_mean = topEvent.geth_mean();
		double ft;
		
		// F is taken directly only for value F in DIRECT mode. Otherwise F = 1 - exp(-h*T) with T
		// the system life time, e.g. h = 1e-5 and T = 1000 give about 0.00995. expm1 keeps small
		// products precise.
		if (calcValue == CSystemModel.CalcValues.F && unreliabilityMode == CFaultTree$FTUnreliabilityCalculationModes.DIRECT) ft = topEvent.getFT();
		else ft = -Math.expm1(-h_mean * getProject().getSystemLifeTime());
		
		setSteadyStateResultHQF(h_mean, topEvent.getQ_mean(), topEvent.getQ_max(), ft);
		setValuesValid();
		return true;
	}
	
	/**
	 * Initialises the evaluation of the fault tree.
	 * The general function is the same for steady state and transient calculation. 
	 * @param monitor The progress monitor for updating the progress bar and indicating when the calculation should be stopped.
	 * @return The set of used generic basic events, or null if there is an error.
	 */
	private HashSet calcTransientEvaluation(ProgressMonitor monitor) {
		boolean calcAll = calcAllGates && !isMinimizeCalculation();
		// The cache is cleared so that each evaluation resolves its branches fresh.
		finalBranchCache.clear();

		// Go through all gates and determine their events' names.
		TreeSet gateList = new TreeSet();
		topEvent.collectGateNames(gateList);
		boolean success = topEvent.calculateGate(monitor, this, evalMode, unreliabilityAlgorithm,
				unavailabilityAlgorithm, occRateAlgorithm, unavailabilityMode, calcAll, dt);
		if (!success) return null;

		return topEvent.getUsedGbes(calcAll);
	}
	
	/**
	 * Initialises the transient evaluation of the fault tree.
	 * @param monitor The progress monitor.
	 * @return The set of used generic basic events, or null if the initialisation failed.
	 */
	@Override
	public HashSet initTransientEvaluation(ProgressMonitor monitor) {
		accumulatedHazard = 0.0;
		return calcTransientEvaluation(monitor);
	}
	
	/**
	 * Main function when evaluating the fault tree.
	 * The main calculation is in the called function {@link CGateEvent#calculateProbability(ProgressMonitor, CFaultTree, double, int)}.
	 * @param monitor The progress monitor for indicating what has been done and showing when the user wants to interrupt the calculation.
	 * @see CGateEvent#calculateProbability(ProgressMonitor, CFaultTree, double, int)
	 * @param tIndex The index (step) of the calculated time point.
	 * @return True if calculation went well, false if it failed.
	 */
	@Override
	public boolean calcTransientStep(ProgressMonitor monitor, int tIndex) {
		if (calcAllGates && !isMinimizeCalculation()) {
			// In that case, all gates of the tree are calculated.
			if (!topEvent.calculateProbability(monitor, this, dt, tIndex)) return false;
			
		} else {
			// Normal top event calculation.
			if (!topEvent.calculateAtTime(monitor, this, dt, tIndex)) return false;
		}
		double q_t = topEvent.getQ_t();
		double h_t = topEvent.geth_t();
		double w_t = topEvent.getw_t();
		double ft = 0;
		
		if (calcValue == CSystemModel.CalcValues.F && unreliabilityMode == CFaultTree$FTUnreliabilityCalculationModes.DIRECT) ft = topEvent.getF_t();
		else {
			// Calculate F(t) from the occurrence rate h(t) accumulated up to time step tIndex.
			if (tIndex == 0) accumulatedHazard = 0.0;
			else accumulatedHazard += h_t * dt;
			ft = -Math.expm1(-accumulatedHazard);
		}
		
		setTransientStepResultWHQF(tIndex, w_t, h_t, q_t, ft);
		// Values only become valid after the last time step.
		if (tIndex == nSteps-1) setValuesValid();
		return true;
	}
	
	/**
	 * This method returns the BDD for calculating Q.
	 * @return The string describing the BDD.
	 */
	public String bddQToString() {
		if (!(this.topEvent instanceof CGateEvent)) {
			TextOutput.addText("No BDD available because top event is no gate.", TextOutput.TextCategories.Info);
			return null;
		}
		CGateEvent ge = this.topEvent;
		
		StringBuilder output = new StringBuilder();
		if (ge.unavailabilityRobddFinal == null) MainWindow.setStatusText("No BDD for unavailability available.");
		else {
			output.append("BDD for unavailability:\n");
			output.append(ge.unavailabilityRobddFinal.toString()).append("\n");
		}
		return output.toString();
	}
	
	/**
	 * This method return all available BDDs for unreliability and occurrence rate to a string.
	 * @return The string describing the BDDs.
	 */
	public String bddsWToString() {
		if (!(this.topEvent instanceof CGateEvent)) {
			TextOutput.addText("No BDDs available because top event is no gate.", TextOutput.TextCategories.Info);
			return null;
		}
		CGateEvent ge = this.topEvent;
		
		StringBuilder output = new StringBuilder();
		if (ge.occRateBdds == null) MainWindow.setStatusText("No BDDs for unreliability and occurrence rate available.");
		else {
			output.append("BDDs for unreliability and occurrence rate:\n");
			for (int i = 0; i < ge.occRateBdds.length; i++) {
				if (ge.occRateBdds[i] == null) continue;
				output.append("\nBDD " + i + " for occurrence rate of event ").append(ge.occRateBdds[i].getVariable(0).normal.toString()).append(":\n");
				output.append(ge.occRateBdds[i].toString()).append("\n");
			}
		}
		return output.toString();
	}
	
	/**
	 * This method checks whether prime implicants have already been determined
	 * depending on the qualitative/quantitative mode set for the project.
	 * @return True if all is ok, false if prime implicants are missing.
	 */
	public boolean isPIsAvailable() {
		CGateEvent ge = this.topEvent;
		// Qualitative projects need SiRF minimal cut sets; otherwise prime implicants are needed.
		if (ge.owningModel.getProject().isFTQualitative()) {
			if (ge.minimalCutsetsSIRF == null) return false;
		} else {
			if (ge.primeImplicants == null) return false;
		}
		return true;
	}
	
	/**
	 * Calls the creation of prime implicants for every gate of the whole tree.
	 * After the determination of all PIs has been completed,
	 * this method goes on by calling {@link #calculatePIs(ProgressMonitor)}.
	 * @param monitor The progress monitor for indicating, how calculation proceeds.
	 * @return True if the determination and calculation of PIs was successful.
	 * @see CGateEvent#determinePrimeImplicants(ProgressMonitor, CFaultTree)
	 */
	public boolean determineAndCalculatePIs(ProgressMonitor monitor) {
		if (monitor == null) return false;
		
		// Check circular reference.
		String circularTree = findCircularReference(null);
		if (circularTree != null) {
			MainWindow.setStatusText("Error: Circular reference: Fault tree '" + circularTree + "' is refered in submodel(s).");
			return false;
		}
		// The sublevel has two tasks, determining and then calculating, and every exit path
		// finishes the level.
		monitor.createSublevel("Determine and calculate prime implicants...", 2);
		
		monitor.nextTask("Determine prime implicants...");
		finalBranchCache.clear();
		if (topEvent.determinePrimeImplicants(monitor, this)) {
			TextOutput.addText("Fault tree " + name + ": Creating prime implicants (minimal cut-sets) finished.", TextOutput.TextCategories.Info);
		} else {
			TextOutput.addText("Error in fault tree " + name + ": Creating prime implicants (minimal cut-sets) failed.", TextOutput.TextCategories.Error);
			monitor.finishLevel();
			return false;
		}
		
		monitor.nextTask("Calculate prime implicants...");
		boolean success = calculatePIs(monitor);
		monitor.finishLevel();
		return success;
	}
	
	/**
	 * Calculates all existing prime implicants for each time point
	 * to determine the value of each cut set.
	 * @param monitor The progress monitor for the user interface.
	 * @return True if calculation was successful, false if aborted or unsuccessful.
	 * @see #determineAndCalculatePIs(ProgressMonitor)
	 */
	public boolean calculatePIs(ProgressMonitor monitor) {
		if (evalMode == CSystemModel.EvaluationModes.STEADYSTATE) {
			// Calculate PIs for the top event.
			if (!topEvent.checkPrimeImplicantValues(calcValue, unavailabilityMode, unreliabilityMode, -1)) {
				TextOutput.addText("Model " + name + ": Error in evaluation.", TextOutput.TextCategories.Error);
				return false;
			}
		} else {
			for (int tIndex = 0; tIndex < nSteps; tIndex++) {
				if (!topEvent.checkPrimeImplicantValues(calcValue, unavailabilityMode, unreliabilityMode, tIndex)) {
					TextOutput.addText("Model " + name + ": Error in evaluation.", TextOutput.TextCategories.Error);
					monitor.finishLevel();
					return false;
				}
				
				if (monitor.isCancelled()) {
					TextOutput.addText("Model " + name + ": Evaluation aborted by user.", TextOutput.TextCategories.Info);
					monitor.finishLevel();
					return false;
				}
				// Progress reaches (nSteps-1)/nSteps at the last step, not exactly 1.
				monitor.setTaskProgress((double) tIndex / nSteps);
			}
		}
		return true;
	}
	
	/**
	 * Gets a list of all calculated prime implicants for the fault tree.
	 * @return The final prime implicant list depending on the calculation specifications (steady state...).
	 */
	public CResultList getPiList() {
		if (!(this.topEvent instanceof CGateEvent)) {
			MainWindow.setStatusText("No prime implicants available because top event is no gate.");
			return null;
		}
		CGateEvent ge = this.topEvent;
		return ge.getPiList(calcValue);
	}
	
	/**
	 * Checks the fault tree according to the SiRF algorithm.
	 * The result text is available via {@link #getSirfResult()}.
	 */
	public void checkTreeToSIRF() {
		if (topEvent == null) return;
		
		// Check circular reference.
		String circularTree = findCircularReference(null);
		if (circularTree != null) {
			MainWindow.setStatusText("Error: Circular reference: Fault tree '" + circularTree + "' is refered in subtree(s). Cannot check.");
			return;
		}
		
		// The minimal cut sets must be determined before the check uses them.
		topEvent.determineMinimalCutsetsSIRF();
		if (topEvent.checkToSIRF()) sirfResult = "SAS/safety level partitioning\nok according to SiRF.";
		else sirfResult = "Error encountered when checking\nSAS/safety level according to SiRF.";
	}
	
	/**
	 * Getter for the SIRF result string.
	 * @return The result text of the last SiRF check, empty if none is available.
	 */
	public String getSirfResult() {
		return sirfResult;
	}
}
