package model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model.faulttree.CFaultTree;
import model.markov.CMarkovModel;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.Presenter;
import presenter.ProgressMonitor;

import view.MainWindow;
import view.TextOutput;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

/**
 * Base class for all models which describes a potential system which can be evaluated.<br>
 * Derived types are for example:
 * <LI>{@link model.faulttree.CFaultTree}: tree structured fault tree.</LI>
 * <LI>{@link model.markov.CMarkovModel}: Markov state diagram.</LI>
 * <br>
 */
public abstract class CSystemModel extends CModel implements ITopEvent{
	
	

    //#############################################################################################
    /** Describes the possible evaluation modes.<br>
	 * After changing, the evaluation is reset.<br>
	 */
	public enum EvaluationModes {
        STEADYSTATE, TRANSIENT
    }
	
	
	//#############################################################################################
    /** Describes the values which should be calculated.<br>
	 */
	public enum CalcValues {
        F, Q, HQ
    }
    
	
	
	//#############################################################################################
	/** Describes the Importance-Calculation-Types.<br>
	 * <B><P>Note: the enum order must fit to the ImportanceTypeNames and importanceTypeDescriptions.</B></P>
	 */
    public enum ImportanceTypes {
    	PD_BE,							// Partial derivative of Basic Events
        PD_GBE,							// Partial derivative of Generic Basic Events
    	CRI_BE,							// Criticality importance of Basic Events
    	CRI_GBE,						// Criticality importance of Generic Basic Events
    	RR_BE,							// Risk Reduction of Basic Events
    	RR_GBE,							// Risk Reduction of Generic Basic Events
    	RRW_BE,							// Risk Reduction Worth of Basic Events
    	RRW_GBE,						// Risk Reduction Worth of Generic Basic Events
    	FV_BE,							// Fussel-Vessely importance of Basic Events
    	FV_GBE,							// Fussel-Vessely importance of Generic Basic Events
    	RA_BE,							// Risk Achievement of Basic Events
    	RA_GBE,							// Risk Achievement of Generic Basic Events
        RAW_BE,							// Risk Achievement Worth of Basic Events
        RAW_GBE							// Risk Achievement Worth of Generic Basic Events
    }
    /**
     * Kept in the same order as ImportanceTypes so that index k names the k-th constant.
     */
    public final static String[] ImportanceTypeNames = {
	    	"PD_BE", "PD_GBE",
	    	"CRI_BE", "CRI_GBE",
	    	"RR_BE", "RR_GBE",
	    	"RRW_BE", "RRW_GBE",
	    	"FV_BE", "FV_GBE",
	    	"RA_BE", "RA_GBE",
	    	"RAW_BE", "RAW_GBE"
    };
    /**
     * Indexed by ImportanceTypes.ordinal(), so entry k must describe the k-th enum constant.
     */
    private static String[] importanceTypeDescriptions = {
	    	"Partial derivatives of BEs (Birnbaum importance) ",
	    	"Partial derivatives of GBEs ",
	    	"Criticality importance of BEs ",
	    	"Criticality importance of GBEs ",
	    	"Risk reduction of BEs ",
	    	"Risk reduction of GBEs ",
	    	"Risk reduction worth of BEs ",
	    	"Risk reduction worth of GBEs ",
	    	"Fussel-Veseley importance of BEs ",
	    	"Fussel-Veseley importance of GBEs ",
	    	"Risk achievement of BEs ",
	    	"Risk achievement of GBEs ",
	    	"Risk achievement worth of BEs ",
	    	"Risk achievement worth of GBEs "
    };
	
	
    /** Smallest positive normal double value.<br>
     */
    protected static final double DOUBLEH = 2.2250738585072014e-308;
	
	
	//#############################################################################################
	//* local constants
	/** Decimal format symbols with '.' as decimal separator.<br> 
	 */
    private static final DecimalFormatSymbols decimalSymbols;
    
	/** A decimal format for formating result values.<br>
	 */
	private final static DecimalFormat decimalFormat;
	
	/** A decimal format for formating result values in scientific format.<br>
	 */
	private final static DecimalFormat expFormat;
	
	static {
	    decimalSymbols = new DecimalFormatSymbols();
	    decimalSymbols.setDecimalSeparator('.');
	    
        decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("0.0000");
        decimalFormat.setDecimalFormatSymbols(CSystemModel.decimalSymbols);
        
        expFormat = new DecimalFormat();
        expFormat.applyPattern("0.00E00");
        expFormat.setDecimalFormatSymbols(CSystemModel.decimalSymbols);
	}
	
    
    /** Minimum interval count.<br>
     */
    public final static int MINIMUM_INTERVAL = 10;
    
    
    /** The current evaluation mode.<br>
     */
    public EvaluationModes evalMode = EvaluationModes.STEADYSTATE;
    
    /** The current interval time for transient evaluation in hours.<br>
     * If it is negative, the intervall-time is calculated as (mission time / 1000) when the evaluation is started.<br>
     */
    public double dt = -1.0;
    
    /** Values to be calculated.<br>
     */
    public CalcValues calcValue = CalcValues.HQ;
    
    
    /** The set returned by the initialization of the evaluation, passed to the evaluation of generic basic events.<br>
     */
    private HashSet evaluationResults;
    
    
    /** An ArrayList of all important generic basic events in model.<br>
     * This list is only used for calculation of importancies.<br>
     */
    private ArrayList impGBEList;		// list of all important generic basic events in model
    
    /** An ArrayList of all important basic events in model.<br>
     * This list is only used for calculation of importancies.<br>
     */
    private ArrayList impBEList;		// list of all important basic events in model

    /** An ArrayList of all important, not negated basic events in model with unique generic basic event and suffix.<br>
     * This list is only used for calculation of importancies.<br>
     * The list contains only the first occurence of a GBE with a unique suffix, so it can be used 
     * for listing.<br>
     */
    private ArrayList impBEUniqueList;
    
    /** The value, the importancies should refer to.<br>
     * This is set in calcImportanciesLists.<br>
     */
    private double referenceValue;
    
    /** Determines if currently importancies are calculated.<br>
     * The evaluation does not initialize a new evaluation then.<br>
     */
    private static boolean importanceCalculationOngoing = false;
    
    /** Determines if currently a minimized calculation is ongoing (set during importance calculation).<br>
     */
    private static boolean minimizeCalculation = false;
    
    
    /** Contains the calculated mean occurrence rate.<br>
     */
    private double hMean = -1.0;
    
    /** Contains the calculated mean failure probability.<br>
     */
    private double qMean = -1.0;
    
    /** Contains the calculated maximum failure probability.<br>
     */
    private double qMax = -1.0;
    
    /** Contains the calculated failure probability (unreliability) for system lifetime.<br>
     */
    private double fT = -1.0;
    
    /** Contains the number of performed steps in transient evaluation.<br>
     */
    public int nSteps = -1;
    
    
    /** Contains a vector (array) of all time values for transient evaluation.<br>
     */
    private double[] timeVector;
    
    /** Contains a vector (array) of all w values for transient evaluation.<br>
     */
    private double[] wValues;
    
    /** Contains a vector (array) of all q values for transient evaluation (failure probability for time t).<br>
     */
    private double[] qValues;
    
    /** Contains a vector (array) of all f values for transient evaluation (failure density).<br>
     */
    private double[] failureDensity;
    
    /** Contains a vector (array) of all failure probabilities (unreliabilities) for transient evaluation (failure probability for 0 .. time t).<br>
     */
    private double[] failureProbabilities;
    
    /** Contains a vector (array) of all h values for transient evaluation.<br>
     */
    private double[] hValues;
    
    /** Contains the sum of all calculated h values.<br>
     */
    private double wTotal;
    
    
    /** Values of risk reduction importance for all basic events. 
     */
    private double[] rrBEValues;
    
    /** Values of risk reduction importance for all generic basic events. 
     */
    private double[] rrGBEValues;
    
    /** Values of risk achievement for all basic events. 
     */
    private double[] raBEValues;
    
    /** Values of risk achievement for all generic basic events. 
     */
    private double[] raGBEValues;
    
    
    /** Values of partial derivative importance for all basic events. 
     */
    private double[] pdBEValues;
    
    /** Values of partial derivative importancy for all generic basic events. 
     */
    private double[] pdGBEValues;
    

	//#############################################################################################
	/**
	 * <CODE>Constructor.</CODE><br>
	 * Creates a new Modelobject with given name.<br>
	 * @param cp <i>CPackage</i>: the package object to which the model should belong to.<br>
	 * @param name <i>String</i>: the name of the model. 
	 * @param isNew <i>boolean</i>: flag passed to the super constructor.
	 */
	public CSystemModel(CPackage cp, String name, boolean isNew){
	    super(cp, name, isNew);
	}
    
    
    /**
     * <CODE>Constructor.</CODE><br>
     * Loads a system model from a given XML-element.<br>
     * Use {@link model.CModel#status status} to get the creation status
     * of the object.<br>
     * @param cp <i>CPackage</i>: the package object, to which the model should belong to.<br>
     * @param element the JDOM element object.<br>
     * @param elementName name of this element in XML-file.<br> 
     */
    public CSystemModel(CPackage cp, Element element, String elementName){
        super(cp, element, elementName);
        
        // Return if model is not OK
        if (status != CProject.CreationStates.OK) {
            return;
        }
        
        // Read but not used.
        boolean projectLoaded = cp.project.loaded;
        
        // Load data
    	loadPackMember(element);
        
        // Loading ignores malformed values instead of failing, so the status is set to OK
        // unconditionally.
        status = CProject.CreationStates.OK;
    }
    
    
	/** Re-loads all data located within a package member XML-tree.<br>
	 * @param rootElement Element containing the data
	 * @return true if loading was successful.<br>
	 */
	@Override
	public boolean reload(Element rootElement) {
	    if (super.reload(rootElement) == false) return false;
	    return loadPackMember(rootElement);
	}

    
    /**
     * <CODE>marshalToXml</CODE><br>
     * Stores this object as a JDOM Element object tree.<br> 
     * @param parentElem the parent XML-Element
     * @param modelElementName the element name passed to the super class
     */
    @Override
    public void marshalToXml(Element parentElem, String modelElementName) {
        super.marshalToXml(parentElem, modelElementName);
        
        // Add package member related parameters
        Element newelem;
        Element subelement;
        Namespace myNamespace;

        
        // First of all, store currently set values to parent tree
        subelement = new Element("systemModelParams", CProject.getCommonNamespace());
        // HQ is stored as "H", and loading maps "H" back to HQ.
        subelement.addContent((new Element("calcVal", CProject.getCommonNamespace()))
	    		.setText(calcValue == CalcValues.F?"F":(calcValue == CalcValues.Q?"Q":"H")));
        subelement.addContent((new Element("evaluationMode", CProject.getCommonNamespace()))
	    		.setText(evalMode == EvaluationModes.STEADYSTATE?"STEADYSTATE":"TRANSIENT"));
        subelement.addContent((new Element("dt", CProject.getCommonNamespace()))
	    		.setText(Double.toString(dt)));
        parentElem.addContent(subelement);
        
        // Second, write the same data to the older data location
        myNamespace = parentElem.getNamespace();

        // Save evaluation mode
        newelem = (new Element("data", myNamespace)).setAttribute("key", "EVALUATIONMODE");
        newelem.setText(evalMode == EvaluationModes.STEADYSTATE?"STEADYSTATE":"TRANSIENT");
        parentElem.addContent(newelem);
        
        // Save evaluation interval
        newelem = (new Element("data", myNamespace)).setAttribute("key", "DT");
        newelem.setText(Double.toString(dt));
        parentElem.addContent(newelem);
        
        // Save result type
        newelem = (new Element("data", myNamespace)).setAttribute("key", "CALCVAL");
        newelem.setText(calcValue == CalcValues.F?"F":(calcValue == CalcValues.Q?"Q":"H"));
        parentElem.addContent(newelem);
    }
    
    
    /** Used for loading data from extended model data for system models.<br>
     */
    private boolean loadPackMember(Element rootElement) {
        Element systemModelParams;

        String keyType;
        Element dataElement;
        
        systemModelParams = rootElement.getChild("systemModelParams", CProject.getCommonNamespace());
        // Without the new element the keyed data entries are read; unknown keys and values are
        // ignored and leave the defaults.
        if (systemModelParams == null) {
            // read from deprecated location
            
	        // Get values and process them
	        Iterator iterator = rootElement.getChildren("data", rootElement.getNamespace()).iterator();
	        while (iterator.hasNext()){
	            dataElement = (Element) iterator.next();
	            if (dataElement != null) {
	                keyType = dataElement.getAttributeValue("key");
	                if (keyType != null) {
	            		switch(keyType.toUpperCase()) {
	            		case "EVALUATIONMODE":
	            			if (dataElement.getText().toUpperCase().equals("STEADYSTATE")) evalMode = EvaluationModes.STEADYSTATE;
		                		else if (dataElement.getText().toUpperCase().equals("TRANSIENT")) evalMode = EvaluationModes.TRANSIENT;
	            			break;
	            		case "DT":
	        	            try {
	        	            	dt = Double.parseDouble(dataElement.getText());           
	        	            } catch(NumberFormatException e) {
	        	            	// An unparsable dt falls back to -1, meaning automatic interval.
	        	            	dt = -1.0;
	        	            }
	            			break;
	            		case "CALCVAL":
	            			switch (dataElement.getText().toUpperCase()) {
		            		case "F":
		            			calcValue = CalcValues.F;
		            			break;
		            		case "Q":
		            			calcValue = CalcValues.Q;
		            			break;
		            		case "H":
		            			calcValue = CalcValues.HQ;
		            			break;
	            			}
	            			break;
	            		}
	                }
	            }
	        }
        } else {
        
	        // read from new location
	        
	        dataElement = systemModelParams.getChild("calcVal", CProject.getCommonNamespace());
	        if (dataElement != null) {
	            switch (dataElement.getText().toUpperCase()) {
        		case "F":
        			calcValue = CalcValues.F;
        			break;
        		case "Q":
        			calcValue = CalcValues.Q;
        			break;
        		case "H":
        			calcValue = CalcValues.HQ;
        			break;
	            }
	        }
	        
	        dataElement = systemModelParams.getChild("evaluationMode", CProject.getCommonNamespace());
	        if (dataElement != null) {
    			if (dataElement.getText().toUpperCase().equals("STEADYSTATE")) evalMode = EvaluationModes.STEADYSTATE;
        		else if (dataElement.getText().toUpperCase().equals("TRANSIENT")) evalMode = EvaluationModes.TRANSIENT;
	        }
	        
	        dataElement = systemModelParams.getChild("dt", CProject.getCommonNamespace());
	        if (dataElement != null) {
	            try {
	            	dt = Double.parseDouble(dataElement.getText());           
	            } catch(NumberFormatException e) {
	            	dt = -1.0;
	            }
	        }
        }

        return true;
    }

    
    /** Returns the current evaluation mode.<br>
     * @return an {@link model.CSystemModel.EvaluationModes EvaluationModes}
     */
    public final EvaluationModes getEvaluationMode() {
	    	return evalMode;
    }
    
    
    /** Tells if the current evaluation mode is set to steady-state.<br>
     * This function is a shortcut to getEvaluationMode for better readable code.<br> 
     * @return true: steady-state
     */
    public final boolean isSteadyState() {
    		if (evalMode == EvaluationModes.STEADYSTATE) return true;
    		return false;
    }
    
    
    /** Tells if the current evaluation mode is set to transient.<br>
     * This function is a shortcut to getEvaluationMode for better readable code.<br> 
     * @return true: transient
     */
    public final boolean isTransient() {
    		if (evalMode == EvaluationModes.TRANSIENT) return true;
    		return false;
    }
    
    
	/** Sets the current evaluation mode.<br>
     * @param mode the mode
     * @return true if it was changed.<br>
	 */
    public final boolean setEvaluationMode(CSystemModel.EvaluationModes mode) {
	    	// No change means no reset, so valid results survive setting the same mode.
	    	if (evalMode == mode) return false;
	    	evalMode = mode;
	    	setChanged();
	    	resetP();
	    	return true;
    }
	    
    
    @Override
    public EditReturn setName(String newName) {
	    EditReturn er = super.setName(newName);
	    if (er.code == EditReturn.Editcodes.CHANGED) informPChangeListeners();
	    return er;
    }
    
    
    /** Returns the current interval time for transient evaluation in hours.<br>
     * If it is negative, the intervall-time will be calculated as (mission time / 1000).<br> 
     * @return the interval time for transient evaluation in hours.<br>
     */
    public final double getIntervalTime() {
	    	return dt;
    }

    
    /** Sets the current interval time for transient evaluation in hours.<br>
     * If it is negative, the intervall-time will be calculated as (mission time / 1000).<br> 
     * @param dt the interval time for transient evaluation in hours.<br>
     * @return true if it was changed.<br>
     */
    public final boolean setIntervalTime(double dt) {
	    	// Exact comparison; any other value drops timeVector and invalidates the results.
	    	if (this.dt == dt) return false;
	    	this.dt = dt;
	    	timeVector = null;
	    	setChanged();
	    	resetP();
	    	return true;
    }

    
    /** Returns the current calculated value.<br>
     * @return an {@link model.CSystemModel.CalcValues CalCValues}
     */
    public final CalcValues getCalcValue() {
	    	return calcValue;
    }
    
    
	/** Sets the current calculated value.<br>
     * @param calcValue the CalcValue to use
     * @return true if it was changed.<br>
	 */
    public final boolean setCalcValue(CalcValues calcValue) {
	    	if (this.calcValue == calcValue) return false;
	    	this.calcValue = calcValue;
	    	timeVector = null;
	    	setChanged();
	    	resetP();
	    	return true;
    }
    
    
    /** Return this object as SystemModel.<br>
     * @return this object.<br>
     */
    @Override
    public final CSystemModel getSystemModel() {
    		return this;
    }
    
    
    /** Searches the linked models for a loop.<br>
     * If this model is already contained in the given set, the own name is returned.<br>
     * If there is another reference, this name is returned by the reference model.<br>
     * @param emptySet set of already visited models.<br>The caller must initially pass null!
     * @return a null pointer if no loop within the linked models has occured, the
     * name of loop-starting model as string if a loop has occured.<br>
     */
    public final String findCircularReference(HashSet emptySet){
        String result;
        
        // Callers pass null at the top; each branch gets its own copy of the visited set, so
        // shared sub-models on different paths are not reported as loops.
        if (emptySet == null) emptySet = new HashSet();
        else if (emptySet.contains(this)) return name;
        
        HashSet childSet = new HashSet(emptySet);
        childSet.add(this);
        
    		// first search linked models
        HashSet linkedModels = getLocallyLinkedSystemModels();
        if (linkedModels == null) {
        		TextOutput.addText("Error in model '"+this.name+"': Cannot find all linked models. Cannot evaluate.", TextOutput.TextCategories.Error);
        		return null;
        }
        
        // also add sub trees
        if (this instanceof CFaultTree) {
        		HashSet faultTrees = ((CFaultTree)this).getLocallyReferredTrees();
	    		// When the referred trees cannot be found, the search stops with null, which means
	    		// no loop.
	    		if (faultTrees == null) return null;
	    		linkedModels.addAll(faultTrees);
        }

        // evaluate the linked models
        Iterator iterator = linkedModels.iterator();
        CSystemModel sM;
        while (iterator.hasNext()) {
        		sM = (CSystemModel)iterator.next();
        		result = sM.findCircularReference(childSet);
        		if (result != null) return result;
        }
        return null;
    }
    
    
	//#############################################################################################
	/** Resets the evaluation results.<br>
	 * @return the result of the super class.<br>
	 */
	@Override
	public boolean resetP() {
	    if (super.resetP() == false) return false;
	    
	    // During importance calculation the event lists and the pd/rr/ra arrays stay alive across
	    // the many re-evaluations; only the scalar results are zeroed so each variant starts from
	    // clean sums.
	    if (importanceCalculationOngoing) {
	    		// In this case, keep the lists and only clear the results
	    		hMean = 0.0;
	    		qMean = 0.0;
	    		qMax = 0.0;
	    		fT = 0.0;
	    		
	    } else {
	    		// In this case, all lists and results are deleted
	        	impGBEList = null;
	        	impBEList = null;
	    		impBEUniqueList = null;
	        	rrBEValues = null;
	        	raBEValues = null;
	        	pdGBEValues = null;
	        	rrGBEValues = null;
	        	raGBEValues = null;
	        	pdBEValues = null;
	        	
	        evaluationResults = null;
	        	
	    	hMean = -1.0;
	    	qMean = -1.0;
	    	qMax = -1.0;
	    	fT = -1.0;
	    	timeVector = null;
	    	wValues = null;
	    	failureDensity = null;
	    	failureProbabilities = null;
	    	hValues = null;
	    	qValues = null;
	    }
	    
	    return true;
	}
	

    /** Tells if currently an importance calculation is ongoing.<br>
     * @return true if currently models are calculated for importancies.<br>
     */
    public static boolean isImportanceCalculationOngoing() {
    		return importanceCalculationOngoing;
    }
    
    /** Tells if currently a minimized calculation is ongoing.<br>
     * @return true if currently a minimized calculation is ongoing.<br>
     */
    public static boolean isMinimizeCalculation() {
    		return minimizeCalculation;
    }
    
    
    /** Evaluates the model.<br>
     * If no importance calculation is ongoing, it checks the linked models, initializes the evaluation 
     * and creates the sublevel of the monitor; then it evaluates the generic basic events and calls the 
     * calculation functions of the sub-class.<br>
     * @param monitor the monitor for showing status and checking if canceled.<br> 
     * @return true: evaluation was successfully, false: error or cancel (message in TextOutput)
     */
    public final boolean evaluateSystemModel(ProgressMonitor monitor){
    	String circRef;
    	
    	// Already valid results are reused without recomputation.
    	if (valid) return true;
    	
    	
    	// check if evaluation is possible
    	if (getProject().getSystemLifeTime() <= 0.0) {
    		MainWindow.setStatusText("Mission time <= 0. Cannot evaluate.");
    		return false;
    	}
	
    	// While importances are computed, the model was already initialized, so linked-model
    	// checks and init are skipped and evaluationResults from the first run is reused; the
    	// sublevel then has only 2 tasks instead of 3.
    	if (importanceCalculationOngoing) {
    		monitor.createSublevel("Evaluate model '"+name+"'...", 2);
    	} else {
		    // First check, if evaluation is possible
		    HashSet linkedModels = getLocallyLinkedSystemModels();
		    if (linkedModels == null) {
	        		TextOutput.addText("Error in model '"+this.name+"': Cannot find all linked models. Cannot evaluate.", TextOutput.TextCategories.Error);
	        		return false;
		    }
		    
		    // check on infinite recursion
		    circRef = findCircularReference(null);
		    if (circRef != null) {
        			TextOutput.addText("Error in model '"+this.name+"': Model '"+circRef+"' is refered in submodel(s). Cannot evaluate.", TextOutput.TextCategories.Error);
        			return false;
            }
	    		
	    	// first initialize calculation, now open new sublevel!
    		monitor.createSublevel("Evaluate model '"+name+"'...", 3);
	    	if (evalMode == EvaluationModes.TRANSIENT) {
    			monitor.nextTask("Model '"+name+"': Initialize transient evaluation...");
    			TextOutput.addText("Model '"+name+"': Initialize transient evaluation...", TextOutput.TextCategories.Info);

    			// automatically set up interval time 
	    		if (dt < 0.0) dt = getProject().getSystemLifeTime()/1000.0;
    			// One extra step covers t = 0; e.g. 8760 h with dt 8.76 h gives ceil(1000) + 1 =
    			// 1001 steps, times 0 .. 8760 h.
    			nSteps = (int)Math.ceil(getProject().getSystemLifeTime() / dt) + 1;
    			
    			TextOutput.addText("Model '"+name+"': Interval set to "+Double.toString(dt) + " h, resulting in "+nSteps+" steps.", TextOutput.TextCategories.Info);
	    		
    			// All transient vectors are sized to nSteps here; setTransientStepResultWHQF and
    			// the getters index into them, so they must exist before calcTransientStep runs.
    			timeVector = new double[nSteps];
    			wValues = new double[nSteps];
    			hValues = new double[nSteps];
    			wTotal = 0;
    			qValues = new double[nSteps];
    			failureDensity = new double[nSteps];
    			failureProbabilities = new double[nSteps];

    			evaluationResults = initTransientEvaluation(monitor);
	    	} else {
	    		// steady state evaluation
	    		if (evalMode != EvaluationModes.STEADYSTATE) {
	    			monitor.finishLevel();
	    			return false;
	    		}
	    		
    			monitor.nextTask("Model '"+name+"': Initialize steadystate evaluation...");
    			TextOutput.addText("Model '"+name+"': Initialize steady state evaluation...", TextOutput.TextCategories.Info);
	    		evaluationResults = initSteadyStateEvaluation(monitor);

	    	}
	    	// A null set from the sub-class init means initialization failed; evaluating generic
	    	// basic events with it is not attempted.
	    	if (evaluationResults == null) {
	    		TextOutput.addText("Error in model '"+this.name+"': Error in initialization. Aborted.", TextOutput.TextCategories.Error);
	    		monitor.finishLevel();
	    		return false;
	    	}
    	}	// Initialize evaluation
    	
		
		// evaluate GBEs
		monitor.nextTask("Model '"+name+"': Evaluation of generic basic events...");
		// Generic basic events are evaluated with the mode and dt fixed above, before the
		// sub-class calculation that reads their values.
		if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
			monitor.finishLevel();
			return false;
		}

		// Stays false if evalMode matches neither branch, which reports an evaluation error.
		boolean result = false;		// if no one fits, all will be false!
		if (evalMode == EvaluationModes.TRANSIENT) {
			monitor.nextTask("Model "+name+": Transient evaluation...");
			result = calcTransientEvaluation(monitor);
			
		} else if (evalMode == EvaluationModes.STEADYSTATE) {
			monitor.nextTask("Model "+name+": Steadystate evaluation...");
			result = calcSteadyState(monitor);
		}
		
		// display error message if evaluation has not worked correctly
		if (result)	TextOutput.addText("Model '"+name+"': ...ready.", TextOutput.TextCategories.Info);
		else TextOutput.addText("Error in model '"+name+"': Error in evaluation.", TextOutput.TextCategories.Error);
		
		monitor.finishLevel();
		return (result);
    }
    
  
    
    /** Sets the result of steady state evaluation.<br>
     * A non finite occurrence rate is stored as -1.<br>
     */
    protected final void setSteadyStateResultHQF(double hValue, double qValue, double qMax, double fT) {
    	this.hMean = hValue;
		// A non finite occurrence rate is stored as -1 so callers see the same error marker as for
		// a missing result.
		if (Double.isFinite(hMean) == false) this.hMean = -1;
		this.qMean = qValue;
		this.qMax = qMax;
		this.fT = fT;
    }
    
    
    
    
    
    /** Makes the transient evaluation after it was initialized with all steps.<br>
     * Uses calcTransientStep of the sub-class for calculation of one step.<br>
     * @return true: evaluation was successfully, false: error or cancel (message in TextOutput)
     */
    private boolean calcTransientEvaluation(ProgressMonitor monitor){
    	if (valid) return true;
    	
    	// Sums start at zero; qMean and hMean only become means at the last step.
    	hMean = 0.0;
    	qMean = 0.0;
    	qMax = 0.0;
    	for (int i=0; i<nSteps; i++){
    		// Time of step i is i*dt, so step 0 is t = 0.
    		timeVector[i] = i*dt;
    		
    		// Make calculation for this time step
    		if (calcTransientStep(monitor, i) == false) {
    			TextOutput.addText("Error in model '"+this.name+"': Error in evaluation in step "+i+".", TextOutput.TextCategories.Error);
    			return false;
    		}
    		
    		if (monitor.isCancelled()) {
    			TextOutput.addText("In model '"+this.name+"': Evaluation aborted by user.", TextOutput.TextCategories.Info);
    			return false;
    		}
    		
    		// At t = 0 there is no previous step, so F is forced to 0 and the density takes h(0).
    		if (i==0) {
    			failureDensity[0] = hValues[0];
    			wTotal = 0.0;
    			failureProbabilities[0] = 0.0;
    		} else if (Double.isFinite(hValues[i])) {
    			wTotal += hValues[i];
    			// calculate the failure density numerically
   				if (failureProbabilities[i] > failureProbabilities[i-1]) failureDensity[i] = (failureProbabilities[i] - failureProbabilities[i-1]) / dt;
    			else failureDensity[i] = 0.0;
    		} else {
    			// A non finite h marks the system as certainly failed: F = 1, density 0, and
    			// wTotal = -1 flags the mean rate as invalid. A later finite step adds to -1, so
    			// the flag is not preserved.
    			failureProbabilities[i] = 1.0;
    			failureDensity[i] = 0.0;
    			wTotal = -1;
    		}
    		
    		qMean += qValues[i];
    		if (qValues[i] > qMax) qMax = qValues[i];
    		// At the last step, qMean is divided by all nSteps values, while hMean divides by i =
    		// nSteps-1 because step 0 is not added to wTotal.
    		if (i == nSteps-1) {		// last step
    			qMean = qMean / nSteps;
    			hMean = wTotal / i;
    			fT = failureProbabilities[i];
    		}

    		// Progress runs from 0 to (nSteps-1)/nSteps; it never reaches 1 inside the loop.
    		monitor.setTaskProgress((double)i/(nSteps));
    		monitor.extendTaskLabel(", step "+i+"/"+nSteps);
    	}
    	
    	return true;
    }
    
    
    /** Sets the result of one transient evaluation step.<br>
     */
    protected final void setTransientStepResultWHQF(int step, double wValue, double hValue, double qValue, double fValue) {
    	wValues[step] = wValue;
    	hValues[step] = hValue;
    	qValues[step] = qValue;
    	failureProbabilities[step] = fValue;
    }
    
    
    /** Returns the number of transient evaluation steps performed.<br>
     * @return the number of performed steps in transient evaluation.<br>
     */
	public final int getNSteps() {
		return nSteps;
	}

    
    /** Returns the mean failure probability of system.<br>
     * @return the failure probability, -1 if error.<br>
     */
    @Override
    public final double getQ_mean() {
    		return qMean;
    }

    
    /** Returns the maximum failure probability of system.<br>
     * @return the maximum occuring failure probability, -1 if error.<br>
     */
    @Override
    public final double getQ_max() {
		return qMax;
    }


    /** Returns the failure probability of system for a given time.<br>
     * @param time <i>double</i>: the time when the failure probability should be calculated.<br>
     * @return the failure probability of system, -1.0 if not evaluated.<br>
     */
    @Override
    public final double getQ_t(double time) {
        if (valid == false) return -1;
        if (evalMode == EvaluationModes.STEADYSTATE) return qMean;
        
        // Times are mapped to the grid by time/dt; e.g. dt = 10 and time = 25 gives d = 2.5, f1 =
        // 2, f2 = 3, and the result is halfway between steps 2 and 3.
        double d = time/dt;
        int f1 = (int)Math.floor(d);
        int f2 = (int)Math.ceil(d);
        // Times beyond the last step return the last value instead of extrapolating.
        if (f1 >= qValues.length) {
            return qValues[qValues.length-1];
        } else if (f1 == f2) {
            return qValues[f1];
        } else if (f2 >= qValues.length){
            return qValues[f1];
        } else {								// finally interpolate
        	return (qValues[f1] + (d-f1)*(qValues[f2]-qValues[f1]));
        }
    }
    
    /** Returns the failure probability of system for a given step.<br>
     * No sanity check is done!<br>.
     * @param step the step (zero-based)
     * @return the failure probability of system.<br>
     */
    protected final double getQ_t(int step) {
    	return qValues[step];
    }
    
    
    /** Returns the mean occurrence rate h of the system.<br>
     * @return the mean occurrence rate, -1 if error.
     */
    @Override
    public final double geth_mean() {
    		return hMean;
    }

    
    /** Returns the occurrence rate h_sys of the system for a given time.<br>
     * If it can not be determined, -1 is returned.<br> 
     * @param time <i>double</i>: the time when the occurrence rate should be calculated.<br>
     * @return the occurrence rate at t.
     */
    @Override
    public final double geth_t(double time) {
        if (valid == false) return -1;
        if (evalMode == EvaluationModes.STEADYSTATE) return hMean;
        
        double d = time/dt;
        int f1 = (int)Math.floor(d);
        int f2 = (int)Math.ceil(d);
        
        // fast and easy handling if out of range
        if (f1 >= hValues.length) {
            return hValues[hValues.length-1];
        } else if (f1 == f2) {
            return hValues[f1];
        } else if (f2 >= hValues.length){
            return hValues[f1];
        }
        // A non finite rate at either neighbour cannot be interpolated, so -1 is returned.
        if (Double.isFinite(hValues[f1]) == false) return -1;
        if (Double.isFinite(hValues[f2]) == false) return -1;

        // finally interpolate
        return(hValues[f1] + (d-f1)*(hValues[f2]-hValues[f1]));
    }
    
    
    /** Returns the occurrence rate h_t for a given point in time.<br>
     * Limitations regarding evaluation mode and time interval are ignored!<br>
     * @param step the index of point in time where the occurrence rate h is returned.
     * @return the occurrence rate h, defined for 0; dt; 2*dt; ... (time index) 
     */
    public final double geth_t(int step) {
	    	return hValues[step];
    }

    
    /** Returns the w value for a given time-step.<br>
     * @param step the time index
     * @return the w value of the step.<br>
     */
    protected final double getW_t(int step) {
	    	return wValues[step];
    }

    /** Returns the failure probability of system during the whole system life.<br>
     * @return the failure probability of system, -1.0 if error occurred.<br>
     */
    @Override
    public final double getF_T() {
        if (valid == false) return -1;
        if (evalMode == EvaluationModes.STEADYSTATE) return fT;
        // Null when no transient evaluation has filled the vector.
        if (failureProbabilities == null) return -1;
        return failureProbabilities[failureProbabilities.length-1];
    }
    

    /** Returns the failure probability of system up to a given time.<br>
     * @param time <i>double</i>: the time when the failure probability should be calculated.<br>
     * @return the failure probability of system, -1.0 if error occurred.<br>
     */
    public final double getF_t(double time) {
        if (valid == false) return -1;
        if (evalMode == EvaluationModes.STEADYSTATE) return fT;
        
        double d = time/dt;
        int f1 = (int)Math.floor(d);
        int f2 = (int)Math.ceil(d);
        
        if (f1 >= failureProbabilities.length) {
            return failureProbabilities[failureProbabilities.length-1];
        } else if (f1 == f2) {
            return failureProbabilities[f1];
        } else if (f2 >= failureProbabilities.length){
            return failureProbabilities[f1];
        }
        // A non finite F on either side makes interpolation meaningless, so -1 is returned.
        if (Double.isFinite(failureProbabilities[f1]) == false) return -1;
        if (Double.isFinite(failureProbabilities[f2]) == false) return -1;

        // finally interpolate
        return(failureProbabilities[f1] + (d-f1)*(failureProbabilities[f2]-failureProbabilities[f1]));
    }
    
    /** Returns the failure probability of system up to a given step.<br>
     * @param step the transient step
     * @return the failure probability of system.
     */
    public final double getF_t(int step) {
    	return failureProbabilities[step];
    }
    
    /** Returns the number of events during the system lifetime N_sys.<br>
     * @return the number of events, -1 if error occured.
     */
    public final double getN_T() {
    	double result = 0;
    	if (evalMode == EvaluationModes.STEADYSTATE) {
    		// Steady state: events over lifetime are hMean * T, e.g. 1e-5/h over 10000 h gives
    		// 0.1. Non-positive or non finite rates yield -1.
    		if (hMean > 0.0 && Double.isFinite(hMean)) return hMean * getProject().getSystemLifeTime();
    		else return -1.0;
    	} else {
    		if (hValues == null) return -1.0;
    		// Transient: a rectangle sum of h over all steps times dt; any non finite h makes the
    		// count undefined.
    		for (int i=0; i<hValues.length; i++) {
    			if (Double.isFinite(hValues[i]) == false) return -1.0;
    			result +=hValues[i];
    		}
    		return result * dt;
    	}
    }

    
    /** Returns the vector (array) of time values.<br>
     * @return the vector
     */
    public final double[] getTimeVect() {
    	// Returned as a copy so callers cannot change the stored vector. Throws if no transient
    	// evaluation has run, because timeVector is then null.
    	return timeVector.clone();
    }
 
    
    /** Returns the vector (array) of f values.<br>
     * @return the vector, null if no value is greater than zero
     */
    public final double[] getfVect() {
    	// Returns null when no entry is positive, so callers can skip plotting an all-zero curve.
    	for (double d: failureDensity)	{
    		if (d > 0.0) return (failureDensity.clone());
    	}
    	return null;
    }
    
    
    /** Returns the vector (array) of w values.<br>
     * @return the vector, null if no value is greater than zero
     */
    public final double[] getwVect() {
    	for (double d: wValues)	{
    		if (d > 0.0) return (wValues.clone());
    	}
    	return null;
    }
    
    
    /** Returns the vector (array) of h values.<br>
     * @return the vector, null if no value is greater than zero
     */
    public final double[] gethVect() {
    	for (double d: hValues)	{
    		if (d > 0.0) return (hValues.clone());
    	}
    	return null;
    }
    
    
    /** Returns the vector (array) of failure probabilities (unreliabilities) F_t values.<br>
     * @return the vector, null if no value is greater than zero
     */
    public final double[] getFVect() {
    	for (double d: failureProbabilities)	{
    		if (d > 0.0) return (failureProbabilities.clone());
    	}
    	return null;
    }
    
    
    /** Returns the vector (array) of q_(t) values.<br>
     * @return the vector, null if no value is greater than zero
     */
    public final double[] getQVect() {
    	for (double d: qValues)	{
    		if (d > 0.0) return (qValues.clone());
    	}
    	return null;
    }

    
    /** Calculates all selected importancies for the system model.<br>
     * @param liveMonitor the monitor for showing status and checking if canceled.<br> 
     * @param selectedImportanceTypes the list of importance types to calculate.<br>
     * @return an ArrayList containing a sorted result list for each importance type which could be calculated.<br> 
     * 			null if the model is not evaluated, an argument is missing or the evaluation failed.
     */
    public final ArrayList calcImportanciesLists(ProgressMonitor liveMonitor, List selectedImportanceTypes) {
    	ProgressMonitor monitor = liveMonitor;
    	CBasicEvent e;
    	CResultList currentList;
        ArrayList result;
    	
    	// Importances are derived from evaluated reference values, so an unevaluated model yields
    	// null.
    	if (valid == false) return null;
    	if (monitor == null) return null;
    	if (selectedImportanceTypes == null) return null;
    	if (selectedImportanceTypes.isEmpty()) return null;
    	
    	// Initialize lists if not currently valid
    	if (impGBEList == null) {
        	HashSet tmpList = getImpGBEs();
        	// An empty set is stored as null; calcImportances then returns null for all GBE types.
        	if (tmpList.isEmpty()) impGBEList = null;
        	else impGBEList = new ArrayList(tmpList);
    	}
    	if (impBEList == null) {
    		HashSet tmpList = getImpBEs();
    		if (tmpList.isEmpty()) {
    			impBEList = null;
    			impBEUniqueList = null;
    		} else {
    			// impBEUniqueList keeps the first non-negated event for each pair of generic basic
    			// event and suffix; two null suffixes count as equal. Events are compared by
    			// identity of their generic basic event.
    			impBEList = new ArrayList(tmpList);
    			impBEUniqueList = new ArrayList(impBEList.size());
    			Iterator it3 = impBEList.iterator();
    			while (it3.hasNext()) {
    				e = (CBasicEvent)(it3.next());
    				if (e.isNegated()) continue;
    				boolean isUnique = true;
    				Iterator it4 = impBEUniqueList.iterator();
    				while (it4.hasNext()) {
    					CBasicEvent f = (CBasicEvent)(it4.next());
    					if (e.getGenericBasicEvent() != f.getGenericBasicEvent()) continue;
						if (e.suffix == null) {
							if (f.suffix == null) {
								isUnique = false;
								break;
							}
						} else if (e.suffix.equals( f.suffix )) {
								isUnique = false;
								break;
						}
					}
					if (isUnique) impBEUniqueList.add(e);
				}
			}
        }
    	// Set before any re-evaluation so resetP keeps the lists, and evaluateSystemModel skips
    	// re-initialization. Both flags are static and so shared by all models.
    	importanceCalculationOngoing = true;
    	minimizeCalculation = true;
    	
        // Fault trees in corrected mode are switched to safe mode during the calculation
        CFaultTree$FTUnavailabilityModes ftMode = CFaultTree$FTUnavailabilityModes.SAFE;
    	// Only a steady-state fault tree in CORRECTED mode is switched to SAFE. The reference
    	// values are then recomputed in SAFE mode, and the monitor gets one extra task for it.
    	if (evalMode == EvaluationModes.STEADYSTATE && this instanceof CFaultTree) {
	    		ftMode = ((CFaultTree)this).getFTUnavailabilityMode();
	    		
	    		if (ftMode == CFaultTree$FTUnavailabilityModes.CORRECTED) {
	    			if (((CFaultTree)this).setFTUnavailabilityMode(CFaultTree$FTUnavailabilityModes.SAFE)) {
	    				monitor.createSublevel("Importancies calculation", selectedImportanceTypes.size()+2);
	    			
	    				// evaluate now to get the values from which importance should be calculated!
	    				monitor.nextTask("Calculate reference values...");
	    				if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
	    					monitor.finishLevel();
	    					importanceCalculationOngoing = false;
	    					minimizeCalculation = false;
	    					return null;
	    				}
	    				if (calcSteadyState(monitor)== false) {
	    					monitor.finishLevel();
	    					importanceCalculationOngoing = false;
	    					minimizeCalculation = false;
	    					return null;
	    				}
	    			} else monitor.createSublevel("Importancies calculation", selectedImportanceTypes.size()+1);

	    		} else monitor.createSublevel("Importancies calculation", selectedImportanceTypes.size()+1);
	    		
    	} else monitor.createSublevel("Importancies calculation", selectedImportanceTypes.size()+1);
    		    
    	// The reference value is read after the optional SAFE re-evaluation, so all importances
    	// refer to the same mode as the variant runs.
    	switch (calcValue) {
    	case F:						
    		referenceValue = fT;
    		break;
    	case Q:
    		referenceValue = qMean;
    		break;
    	case HQ:
    		referenceValue = hMean;
    		break;
    	}

        result = new ArrayList();

        ImportanceTypes currentType;
        Iterator it = selectedImportanceTypes.iterator();
        while (it.hasNext()) {
    	    currentType = (ImportanceTypes)it.next();
        	// The description is picked by ordinal, so ImportanceTypes, ImportanceTypeNames and
        	// importanceTypeDescriptions must keep the same order and length; adding an enum
        	// constant without a matching description throws ArrayIndexOutOfBoundsException here.
        	monitor.nextTask("Calculate " + importanceTypeDescriptions[currentType.ordinal()]);
        	currentList = calcImportances(monitor, currentType);

        	// A type that cannot be calculated, for example risk achievement with occurrence
        	// rates, is left out of the result, so the result can be shorter than the selection.
        	if (currentList != null) {										// current list can be null if function fails!
        		result.add(currentList.getSortedList( 
        			CNameValueUnitListEntry.getListEntryValueDecreaseComparator()));
        	}
        }
        
		monitor.nextTask("Restore original values...");
        // minimizeCalculation is cleared and the fault tree mode restored before the final
        // evaluation, so the restored results are full ones in the user's mode.
        minimizeCalculation = false;
        if (evalMode == EvaluationModes.STEADYSTATE) {
    	    if (this instanceof CFaultTree) ((CFaultTree)this).setFTUnavailabilityMode(ftMode);
        }
        
        // The original event states are re-evaluated and the model recalculated so the displayed
        // results match the model again after all the variants.
        if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
        	monitor.finishLevel();
        	importanceCalculationOngoing = false;
        	return null;
        }

        // recalculate the original values
    	if (isSteadyState()) {
    		calcSteadyState(monitor);
    	} else {
    		calcTransientEvaluation(monitor);
    	}

        monitor.finishLevel();
        // Cleared last; while it is true, resetP keeps the importance lists.
        importanceCalculationOngoing = false;
    	return result;
    }
    
 
    /**
     * Sets all basic events having the same generic basic event and suffix as the given one to false.
     * @param b the basic event to compare
     * @return false if one of the events could not be set
     */
    private boolean allEventsNotFailed(CBasicEvent b) {
    	CBasicEvent f;
    	
    	// The match uses the generic basic event's identity and an equal suffix, with null
    	// matching only null; the same rule is used in allEventsNotRepaired,
    	// allEventsBelowProbability and setEventsFailed and must stay in sync with the uniqueness
    	// test in calcImportanciesLists.
    	Iterator it = impBEList.iterator();
    	while (it.hasNext()) {
    		f = (CBasicEvent)(it.next());
    		if (f.getGenericBasicEvent() == b.getGenericBasicEvent()) {
    			if (f.suffix == null) {
    				if ((b.suffix == null)) {
    					// Stops at the first event that refuses the state; events already set stay
    					// set until setEventsFailed resets them.
    					if (! f.setFalse()) return false;
    				}
    			} else if (f.suffix.equals( b.suffix )) {
    				if (! f.setFalse()) return false;
		    	}
    		}
    	}
    	return true;
    }
 
    /**
     * Sets all basic events having the same generic basic event and suffix as the given one to true.
     * @param b the basic event to compare
     * @return false if one of the events could not be set
     */
    private boolean allEventsNotRepaired(CBasicEvent b) {
    	CBasicEvent f;
    	
    	Iterator it = impBEList.iterator();
    	while (it.hasNext()) {
    		f = (CBasicEvent)(it.next());
    		if (f.getGenericBasicEvent() == b.getGenericBasicEvent()) {
    			if (f.suffix == null) {
    				if ((b.suffix == null)) {
    					if (! f.setTrue()) return false;
    				}
    			} else if (f.suffix.equals( b.suffix )) {
    				if (! f.setTrue()) return false;
		    	}
    		}
    	}
    	return true;
    }

    /**
     * <CODE>allEventsBelowProbability()</CODE><br>
     * Sets all basic events having the same generic basic event and suffix as the given basic event 
     * into approximated mode with the factor 0.99.
     * @param b the event to compare
     * @param p not used, 0.99 is always used
     * @return false if one of the events could not be set
     */
    private boolean allEventsBelowProbability(CBasicEvent b, final double p) {
    	CBasicEvent f;
    	
    	Iterator it = impBEList.iterator();
    	while (it.hasNext()) {
    		f = (CBasicEvent)(it.next());
    		if (f.getGenericBasicEvent() == b.getGenericBasicEvent()) {
    			if (f.suffix == null) {
    				if ((b.suffix == null)) {
    					// Uses the fixed 0.99 scaling; the parameter p is ignored.
    					if (! f.setApproximated(0.99)) return false;
    				}
    			} else if (f.suffix.equals( b.suffix )) {
    				if (! f.setApproximated(0.99)) return false;
		    	}
    		}
    	}
    	return true;
    }
    
    /**
     * Resets the certainty of all basic events having the same generic basic event and suffix as the given one.
     * @param b the basic event to compare
     */
    private void setEventsFailed(CBasicEvent b) {
    	CBasicEvent f;
    	
    	Iterator it = impBEList.iterator();
    	while (it.hasNext()) {
    		f = (CBasicEvent)(it.next());
    		if (f.getGenericBasicEvent() == b.getGenericBasicEvent()) {
    			if (f.suffix == null) {
    				if ((b.suffix == null)) {
    					// Undoes the forced state of allEventsNotFailed, allEventsNotRepaired and
    					// allEventsBelowProbability for the whole group.
    					f.resetCertainty();
    				}
    			} else if (f.suffix.equals( b.suffix )) {
    				f.resetCertainty();
		    	}
    		}
    	}
	}
    
    /** Calculates the partial derivatives for all important basic events or generic basic events.<br>
     * The results are stored in pdBEValues resp. pdGBEValues.<br>
     * @param monitor the progress monitor.<br>
     * @param importanceType PD_BE or PD_GBE.<br>
     * @return true if the calculation worked, false if it failed or was canceled.<br>
     */
    private boolean calcImportancePD(ProgressMonitor monitor, ImportanceTypes importanceType) {
    	CGenericBasicEvent g = null;
    	CBasicEvent e;
    	double nominKFact = 0;
    	boolean isGeneric;
    	double[] result;
    	String entryName;
    	
    	switch (importanceType) {
    	case PD_BE:
    		entryName = "partial derivative for basic event";
    		isGeneric = false;
    		break;
    	case PD_GBE:
    		entryName = "partial derivative for generic basic event";
    		isGeneric = true;
    		break;
		default:
			return false;
    	}

    	int size;
    	if (isGeneric) {
    		size = impGBEList.size();
    	} else {
    		size = impBEUniqueList.size();
    	}
    	monitor.createSublevel("Calculate " + entryName + "s...", size+1);
    	
    	result = new double[size];

		for (int i=0; i<size; i++) {
			if (monitor.isCancelled())	{
				monitor.finishLevel();
				return false;
			}
			
			// NaN marks an entry that could not be computed, such as a skipped event or a
			// non-positive system result.
			result[i] = Double.NaN;		// default: n.a.
			CBasicEvent b = null;
			
			if (isGeneric) {
				g = (CGenericBasicEvent)(impGBEList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ g.getName() + "'...");
			} else {
				b = (CBasicEvent)(impBEUniqueList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ b.toString() + "'...");
			}

			// determine the original value of the event
			switch (importanceType) {
			case PD_BE:
				// Markov models work with occurrence rates, not F, for non-condition events, so
				// the nominal value is the rate part whatever calcValue is.
				if (this instanceof CMarkovModel) {
					if (b.isCondition()) {
						nominKFact = getBasicEventQ(b);
					} else {
						nominKFact = b.geth_mean_part();
					}
				} else {
					switch (calcValue) {
					case F:		
						if (b.isCondition()) {
							nominKFact = getBasicEventQ(b);
						} else {
							nominKFact = b.getFT_part();
						}
						break;
					case Q:
						nominKFact = getBasicEventQ(b);
						break;
					case HQ:
						if (b.isCondition()) {
							nominKFact = getBasicEventQ(b);
						} else {
							nominKFact = b.geth_mean_part();
						}
						break;
					}
				}

				// switch all basic events of the same generic basic event and suffix to approximated mode
				if (allEventsBelowProbability(b, 0.99) == false) {
					setEventsFailed(b);
					continue;
				}
				break;
				
			case PD_GBE:
				if (this instanceof CMarkovModel) {
					if (g.isCondition()) {
						nominKFact = getGenericEventValue(g);
					} else {
						nominKFact = g.steadyRate;
					}
				} else {
					switch (calcValue) {
					case F:		
						if (g.isCondition()) {
							nominKFact = getGenericEventValue(g);
						} else {
							nominKFact = g.probability;
						}
						break;
					case Q:
						nominKFact = getGenericEventValue(g);
						break;
					case HQ:
						if (g.isCondition()) {
							nominKFact = getGenericEventValue(g);
						} else {
							nominKFact = g.steadyRate;
						}
						break;
					}
				}

				// Scales the generic event to 0.99 of its value; the difference to the nominal
				// value is the denominator of the difference quotient.
				if (g.setScaledEvaluation(0.99) == false) continue;
				break;
				
			default:
				continue;
			}
			
			
			// reset the cache of all basic events before the evaluation
			Iterator it2 = impBEList.iterator();
			while (it2.hasNext()) {
				e = (CBasicEvent)(it2.next());
				e.resetCache();
			}

			if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}

			boolean calc_result = false;
	    	if (isSteadyState()) {
	    		calc_result = calcSteadyState(monitor);
	    	} else {
	    		calc_result = calcTransientEvaluation(monitor);
	    	}
	    	if (calc_result == false) {
				TextOutput.addText("Error in model '"+this.name+"' in calculation of " + entryName + " '"+ 
						(isGeneric?g.getName():b.getName()) + "'.", TextOutput.TextCategories.Error);
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}
			
			// now calculate also the entry!
			switch (importanceType) {
			case PD_BE:
				if (this instanceof CMarkovModel) {
					switch (calcValue) {
					case F:
						if (fT <= 0.0) break;	// failure probability not working then
						if (b.getGenericBasicEvent().isCondition()) {
							// Difference quotient: e.g. reference 1e-4, perturbed 0.99e-4, nominal
							// 1e-3, perturbed 0.99e-3 gives (1e-6)/(1e-5) = 0.1.
							result[i] = (referenceValue - fT)/(nominKFact - this.getBasicEventQ(b));
						} else {
							result[i] = (referenceValue - fT)/(nominKFact - b.geth_mean_part());
						}
						break;
					case Q:
						if (qMean <= 0.0) break;	// failure probability not working then
						if (b.getGenericBasicEvent().isCondition()) {
							result[i] = (referenceValue - qMean)/(nominKFact - this.getBasicEventQ(b));
						} else {
							result[i] = (referenceValue - qMean)/(nominKFact - b.geth_mean_part());
						}
						break;
					case HQ:
						if (hMean <= 0.0) break;	// occurrence rate not working then!
						if (b.getGenericBasicEvent().isCondition()) {
							result[i] = (referenceValue - hMean)/(nominKFact - this.getBasicEventQ(b));
						} else {
							result[i] = (referenceValue - hMean)/(nominKFact - b.geth_mean_part());
						}
						break;
					}
					// Ends the PD_BE case for Markov models so the fault-tree formulas below are
					// not used.
					break;
				}
				switch (calcValue){
				case F:
					if (fT <= 0.0) break;	// failure probability not working then
					if (b.getGenericBasicEvent().isCondition()) {
						result[i] = (referenceValue - fT)/(nominKFact - this.getBasicEventQ(b));
					} else {
						result[i] = (referenceValue - fT)/(nominKFact - b.getFT_part());
					}
					break;
				case Q:
					if (qMean <= 0.0) break;	// failure probability not working then
					result[i] = (referenceValue - qMean)/(nominKFact - this.getBasicEventQ(b));
					break;
				case HQ:
					if (hMean <= 0.0) break;	// occurrence rate not working then!
					if (b.getGenericBasicEvent().isCondition()) {
						result[i] = (referenceValue - hMean)/(nominKFact - this.getBasicEventQ(b));
					} else {
						result[i] = (referenceValue - hMean)/(nominKFact - b.geth_mean_part());
					}
					break;
				}
				break;
				
			case PD_GBE:
				if (this instanceof CMarkovModel) {
					switch (calcValue) {
					case F:
						if (fT <= 0.0) break;	// failure probability not working then
						if (g.isCondition()) {
							result[i] = (referenceValue - fT)/(nominKFact - this.getGenericEventValue(g));
						} else {
							result[i] = (referenceValue - fT)/(nominKFact - g.steadyRate);
						}
						break;
					case Q:
						if (qMean <= 0.0) break;	// failure probability not working then
						if (g.isCondition()) {
							result[i] = (referenceValue - qMean)/(nominKFact - this.getGenericEventValue(g));
						} else {
							result[i] = (referenceValue - qMean)/(nominKFact - g.steadyRate);
						}
						break;
					case HQ:
						if (hMean <= 0.0) break;	// occurrence rate not working then!
						if (g.isCondition()) {
							result[i] = (referenceValue - hMean)/(nominKFact - this.getGenericEventValue(g));
						} else {
							result[i] = (referenceValue - hMean)/(nominKFact - g.steadyRate);
						}
						break;
					}
					break;	// this breaks switch
				}
				switch (calcValue) {
				case F:
					if (fT <= 0.0) break;	// failure probability not working then
					if (g.isCondition()) {
						result[i] = (referenceValue - fT)/(nominKFact - this.getGenericEventValue(g));
					} else {
						result[i] = (referenceValue - fT)/(nominKFact - g.probability);
					}
					break;
				case Q:
					if (qMean <= 0.0) break;	// failure probability not working then
					result[i] = (referenceValue - qMean)/(nominKFact - this.getGenericEventValue(g));
					break;
				case HQ:
					if (hMean <= 0.0) break;	// occurrence rate not working then!
					if (g.isCondition()) {
						result[i] = (referenceValue - hMean)/(nominKFact - this.getGenericEventValue(g));
					} else {
						result[i] = (referenceValue - hMean)/(nominKFact - g.steadyRate);
					}
					break;
				}
				break;
			}

			// Each event is restored before the next one is perturbed, so every quotient changes
			// one event or group at a time.
			if (isGeneric) g.resetEvaluationMode();
			else setEventsFailed(b);
		}
		// Restore original values
		if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
			monitor.finishLevel();
			return false;
		}

		// Save the values
		switch (importanceType) {
		// The array is stored only when the whole loop succeeded; a later call then reuses it
		// instead of recomputing.
		case PD_BE: 
			pdBEValues = result;
			break;
		case PD_GBE:
			pdGBEValues = result;
			break;
		}
		
		monitor.finishLevel();
    	return true;
    }
    
    
    /** Calculates the risk reduction values for all important basic events or generic basic events.<br>
     * The results are stored in rrBEValues resp. rrGBEValues.<br>
     * @param monitor the progress monitor.<br>
     * @param importanceType RR_BE or RR_GBE.<br>
     * @return true if the calculation worked, false if it failed or was canceled.<br>
     */
    private boolean calcImportanceRR(ProgressMonitor monitor, ImportanceTypes importanceType) {
    	CGenericBasicEvent g = null;
    	CBasicEvent e;
    	boolean isGeneric;
    	double[] result;
    	String entryName;
    	
    	switch (importanceType) {
    	case RR_BE:
    		entryName = "risk reduction for basic event";
    		isGeneric = false;
    		break;
    	case RR_GBE:
    		entryName = "risk reduction for generic basic event";
    		isGeneric = true;
    		break;
		default:
			return false;
    	}

    	int size;
    	if (isGeneric) {
    		size = impGBEList.size();
    	} else {
    		size = impBEUniqueList.size();
    	}
    	monitor.createSublevel("Calculate " + entryName + "s...", size+1);
    	
    	result = new double[size];

		for (int i=0; i<size; i++) {
			if (monitor.isCancelled())	{
				monitor.finishLevel();
				return false;
			}
			
			result[i] = Double.NaN;		// default
			CBasicEvent b = null;
			
			if (isGeneric) {
				g = (CGenericBasicEvent)(impGBEList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ g.getName() + "'...");
			} else {
				b = (CBasicEvent)(impBEUniqueList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ b.toString() + "'...");
			}

			switch (importanceType) {
			case RR_BE:
				// set all basic events of the same generic basic event and suffix to false
				if (allEventsNotFailed(b) == false) {
					setEventsFailed(b);
					continue;
				}
				break;
				
			case RR_GBE:
				// Risk reduction evaluates the system with the generic event set to zero.
				if (g.setEvaluatedAsZero() == false) continue;
				break;
				
			default:
				continue;
			}
			
			
			// reset the cache of all basic events before the evaluation
			Iterator it2 = impBEList.iterator();
			while (it2.hasNext()) {
				e = (CBasicEvent)(it2.next());
				e.resetCache();
			}

			if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}

			boolean calc_result = false;
	    	if (isSteadyState()) {
	    		calc_result = calcSteadyState(monitor);
	    	} else {
	    		calc_result = calcTransientEvaluation(monitor);
	    	}
	    	if (calc_result == false) {
				TextOutput.addText("Error in model '"+this.name+"' in calculation of " + entryName + " '"+ 
						(isGeneric?g.getName():b.getName()) + "'.", TextOutput.TextCategories.Error);
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}

        	// now calculate also the entry!
			switch (importanceType) {
			case RR_BE:
				switch (calcValue) {
				case F:
					// Zero is a valid result here, unlike in the partial derivatives; only the -1
					// error marker is excluded.
					if (fT < 0.0) break;	// failure probability not working then
					result[i] = fT;
					break;
				case Q:
					if (qMean < 0.0) break;	// failure probability not working then
					result[i] = qMean;
					break;
				case HQ:
					if (hMean < 0.0) break;	// occurrence rate not working then!
					result[i] = hMean;
					break;
				}
				break;
				
			case RR_GBE:
				switch (calcValue) {
				case F:
					if (fT < 0.0) break;	// failure probability not working then
					result[i] = fT;
					break;
				case Q:
					if (qMean < 0.0) break;	// failure probability not working then
					result[i] = qMean;
					break;
				case HQ:
					if (hMean < 0.0) break;	// occurrence rate not working then!
					result[i] = hMean;
					break;
				}
				break;
			}
			
			if (isGeneric) g.resetEvaluationMode();
			else setEventsFailed(b);
			
		}
		// Restore all values
		if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
			monitor.finishLevel();
			return false;
		}
		
		// Save the values
		switch (importanceType) {
		case RR_BE: 
			rrBEValues = result;
			break;
		case RR_GBE:
			rrGBEValues = result;
			break;
			
		}
		monitor.finishLevel();
		return true;

    }
  
    
    
    /** Calculates the risk achievement values for all important basic events or generic basic events.<br>
     * The results are stored in raBEValues resp. raGBEValues.<br>
     * @param monitor the progress monitor.<br>
     * @param importanceType RA_BE or RA_GBE.<br>
     * @return true if the calculation worked, false if it failed, was canceled or is not defined for occurrence rates.<br>
     */
    private boolean calcImportanceRA(ProgressMonitor monitor, ImportanceTypes importanceType) {
    	CGenericBasicEvent g = null;
    	CBasicEvent e;
    	boolean isGeneric;
    	double[] result;
    	String entryName;
    	
    	switch (importanceType) {
    		case RA_BE:
    			// Risk achievement is rejected for occurrence rates; calcImportances reports this
    			// to the user.
    			if (calcValue == CalcValues.HQ) {
    				return false;
	        	}
    			entryName = "risk achievement for basic event";
    			isGeneric = false;
    			break;
    		case RA_GBE:
    			if (calcValue == CalcValues.HQ) {
    				return false;
	        	}
    			entryName = "risk achievement for generic basic event";
    			isGeneric = true;
    			break;
    		default:
    			return false;
    	}

    	int size;
    	if (isGeneric) {
    		size = impGBEList.size();
    	} else {
    		size = impBEUniqueList.size();
    	}
    	monitor.createSublevel("Calculate " + entryName + "s...", size+1);
    	
    	result = new double[size];

		for (int i=0; i<size; i++) {
			if (monitor.isCancelled())	{
				monitor.finishLevel();
				return false;
			}
			
			result[i] = Double.NaN;		// default: n.a.
			CBasicEvent b = null; 
			
			if (isGeneric) {
				g = (CGenericBasicEvent)(impGBEList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ g.getName() + "'...");
			} else {
				b = (CBasicEvent)(impBEUniqueList.get(i));
				monitor.nextTask("Calculate " + entryName + " '"+ b.toString() + "'...");
			}

			switch (importanceType) {
				case RA_BE:
					// set all basic events of the same generic basic event and suffix to true
					if (allEventsNotRepaired(b) == false) {
						setEventsFailed(b);
						continue;
					}
					break;
				case RA_GBE:
					// Risk achievement evaluates the system with the generic event set to one.
					if (g.setEvaluatedAsOne() == false) continue;
					break;
				default:
					continue;
			}
			
			
			// reset the cache of all basic events before the evaluation
			Iterator it2 = impBEList.iterator();
			while (it2.hasNext()) {
				e = (CBasicEvent)(it2.next());
				e.resetCache();
			}

			if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}
					
			// we are calculating the value!
			boolean calc_result = false;
	    	if (isSteadyState()) {
	    		calc_result = calcSteadyState(monitor);
	    	} else {
	    		calc_result = calcTransientEvaluation(monitor);
	    	}
	    	if (calc_result == false) {
				TextOutput.addText("Error in model '"+this.name+"' in calculation of " + entryName + " '"+ 
						(isGeneric?g.getName():b.getName()) + "'.", TextOutput.TextCategories.Error);
				if (isGeneric) g.resetEvaluationMode();
				else setEventsFailed(b);
				monitor.finishLevel();
				return false;
			}

			// calculation has worked 
        	// now copy the entry!
			switch (importanceType) {
			case RA_BE:
				switch (calcValue) {
				case F:
					if (fT < 0.0) break;	// failure probability not working then
					result[i] = fT;
					break;
				case Q:
					if (qMean < 0.0) break;	// failure probability not working then
					result[i] = qMean;
					break;
				case HQ:
					if (hMean < 0.0) break;	// occurrence rate not working then!
					result[i] = hMean;
					break;
				}
				break;
				
			case RA_GBE:
				switch (calcValue) {
				case F:
					if (fT < 0.0) break;	// failure probability not working then
					result[i] = fT;
					break;
				case Q:
					if (qMean < 0.0) break;	// failure probability not working then
					result[i] = qMean;
					break;
				case HQ:
					if (hMean < 0.0) break;	// occurrence rate not working then!
					result[i] = hMean;
					break;
				}
				break;
			}

			if (isGeneric) g.resetEvaluationMode();
			else setEventsFailed(b);
			
		}
		// Restore original values
		if (evaluateGBEs(evaluationResults, monitor, evalMode, dt) == false) {
			monitor.finishLevel();
			return false;
		}
		
		// Save the values
		switch (importanceType) {
		case RA_BE: 
			raBEValues = result;
			break;
		case RA_GBE:
			raGBEValues = result;
			break;
		}

		monitor.finishLevel();
		return true;

    }
    
    
    
    
    /** Creates the result list for one importance type.<br>
     * The needed partial derivatives, risk reduction or risk achievement values are calculated first, if not done already.<br>
     * @param monitor the progress monitor.<br>
     * @param importanceType the importance type from enum {@link model.CSystemModel.ImportanceTypes ImportanceTypes}.<br>
     * @return the result list with the importance factors, null if the calculation failed or is not possible.<br>
     */
    private CResultList calcImportances(ProgressMonitor monitor, ImportanceTypes importanceType){
        CResultList resultTable;
    	CGenericBasicEvent g;
    	CBasicEvent b;
    	boolean isGeneric;
    	int size;

    	if (monitor == null) return null;

    	// the list of the events must exist
    	switch (importanceType) {
    		case PD_BE:
    		case CRI_BE:
    		case RR_BE:
    		case RRW_BE:
    		case FV_BE:
    		case RA_BE:
    		case RAW_BE:
    			if (impBEList == null) return null;
    			break;
    		case PD_GBE:
    		case CRI_GBE:
    		case RR_GBE:
    		case RRW_GBE:
    		case FV_GBE:
    		case RA_GBE:
    		case RAW_GBE:
    			if (impGBEList == null) return null;
    			break;
    		default:
    			break;
    	}

    	// Risk achievement types are checked here first, so the user gets a hint instead of a
    	// silent null from calcImportanceRA.
    	if (importanceType == ImportanceTypes.RA_BE || importanceType == ImportanceTypes.RAW_BE
    			|| importanceType == ImportanceTypes.RA_GBE || importanceType == ImportanceTypes.RAW_GBE) {
			if (calcValue == CalcValues.HQ) {
	        	TextOutput.addText( 
	        			"In model '"+this.name+"': Risk Achievement is not defined for occurrence rates.", 
	        			TextOutput.TextCategories.Hint);
	        	return null;
        	}
			if (this instanceof CMarkovModel) {
	        	TextOutput.addText( 
	        			"In model '"+this.name+"': Risk Achievement cannot be calculated for Markov models.", 
	        			TextOutput.TextCategories.Hint);
	        	return null;
        	}
    	}

    	// calculate the needed values, if not available
    	switch (importanceType) {
	    	case PD_BE:
	    	case CRI_BE:
	    		isGeneric = false;
	    		// CRI uses the same partial derivatives as PD, so either type computes them once
	    		// and later calls reuse them.
	    		if (pdBEValues == null && calcImportancePD(monitor, ImportanceTypes.PD_BE) == false) return null;
	    		break;
	    	case PD_GBE:
	    	case CRI_GBE:
	    		isGeneric = true;
	    		if (pdGBEValues == null && calcImportancePD(monitor, ImportanceTypes.PD_GBE) == false) return null;
	    		break;
	    	case RR_BE:
	    	case RRW_BE:
	    	case FV_BE:
	    		isGeneric = false;
	    		// RR, RRW and FV share one set of reduced values.
	    		if (rrBEValues == null && calcImportanceRR(monitor, ImportanceTypes.RR_BE) == false) return null;
	    		break;
	    	case RR_GBE:
	    	case RRW_GBE:
	    	case FV_GBE:
	    		isGeneric = true;
	    		if (rrGBEValues == null && calcImportanceRR(monitor, ImportanceTypes.RR_GBE) == false) return null;
	    		break;
	    	case RA_BE:
	    	case RAW_BE:
	    		isGeneric = false;
	    		if (raBEValues == null && calcImportanceRA(monitor, ImportanceTypes.RA_BE) == false) return null;
	    		break;
	    	case RA_GBE:
	    	case RAW_GBE:
	    		isGeneric = true;
	    		if (raGBEValues == null && calcImportanceRA(monitor, ImportanceTypes.RA_GBE) == false) return null;
	    		break;
	    	default:
	    		return null;
    	}

    	// start result-list
    	if (isGeneric) {
    		size = impGBEList.size();
    		// The table title comes from importanceTypeDescriptions by ordinal, so its order must
    		// match the ImportanceTypes enum.
    		resultTable = new CResultList(this, importanceTypeDescriptions[importanceType.ordinal()], 
    				new String[] {"Generic Basic Event", "Importance", "Unit"});
    	} else {
    		size = impBEUniqueList.size();
    		resultTable = new CResultList(this, importanceTypeDescriptions[importanceType.ordinal()], 
    				new String[] {"Basic Event", "Importance", "Unit"});
    	}

	    for (int i = 0; i<size; i++) {
	    	g = null;
	    	b = null;
	    	if (isGeneric) {
	    		g = (CGenericBasicEvent)(impGBEList.get(i));
	    	} else {
	    		b = (CBasicEvent)(impBEUniqueList.get(i));
	    	}

	    	CNameValueUnitListEntry entry;
	    	switch (importanceType) {
	    		case PD_BE:
	    			if (this instanceof CMarkovModel) {
	    				switch (calcValue) {
	    					case F:
	    						if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202F_sys/\u2202Q_x [1]", expFormat);
	    						else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202F_sys/\u2202h_x [h]", expFormat);
	    						break;
	    					case Q:
	    						if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202Q_sys/\u2202Q_x [1]", expFormat);
	    						else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202Q_sys/\u2202h_x [h]", expFormat);
	    						break;
	    					case HQ:
	    						if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202h_sys/\u2202Q_x [1/h]", expFormat);
	    						else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202h_sys/\u2202h_x [1]", expFormat);
	    						break;
	    					default:
	    						return null;
	    				}
	    				break;
	    			}
	    			switch (calcValue) {
	    				case F:
	    					if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202F_sys/\u2202Q_x [1]", expFormat);
	    					else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202F_sys/\u2202F_x [1]", expFormat);
	    					break;
	    				case Q:
	    					entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202Q_sys/\u2202Q_x [1]", expFormat);
	    					break;
	    				case HQ:
	    					if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202h_sys/\u2202Q_x [1/h]", expFormat);
	    					else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i], "\u2202h_sys/\u2202h_x [1]", expFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case PD_GBE:
	    			if (this instanceof CMarkovModel) {
	    				switch (calcValue) {
	    					case F:
	    						if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202F_sys/\u2202Q_x [1]", expFormat);
	    						else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202F_sys/\u2202h_x [h]", expFormat);
	    						break;
	    					case Q:
	    						if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202Q_sys/\u2202Q_x [1]", expFormat);
	    						else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202Q_sys/\u2202h_x [h]", expFormat);
	    						break;
	    					case HQ:
	    						if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202h_sys/\u2202Q_x [1/h]", expFormat);
	    						else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202h_sys/\u2202h_x [1]", expFormat);
	    						break;
	    					default:
	    						return null;
	    				}
	    				break;
	    			}
	    			switch (calcValue) {
	    				case F:
	    					if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202F_sys/\u2202Q_x [1]", expFormat);
	    					else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202F_sys/\u2202F_x [1]", expFormat);
	    					break;
	    				case Q:
	    					entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202Q_sys/\u2202Q_x [1]", expFormat);
	    					break;
	    				case HQ:
	    					if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202h_sys/\u2202Q_x [1/h]", expFormat);
	    					else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i], "\u2202h_sys/\u2202h_x [1]", expFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case CRI_BE:
	    			if (this instanceof CMarkovModel) {
	    				// Criticality = derivative × nominal value / reference, e.g. 0.1 × 1e-3 /
	    				// 1e-4 = 1.0.
	    				if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * getBasicEventQ(b) / referenceValue, "[1]", decimalFormat);
	    				else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * b.geth_mean_part() / referenceValue, "[1]", decimalFormat);
	    				break;
	    			}
	    			switch (calcValue) {
	    				case F:
	    					if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * getBasicEventQ(b) / referenceValue, "[1]", decimalFormat);
	    					else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * b.getFT_part() / referenceValue, "[1]", decimalFormat);
	    					break;
	    				case Q:
	    					entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * getBasicEventQ(b) / referenceValue, "[1]", decimalFormat);
	    					break;
	    				case HQ:
	    					if (b.isCondition()) entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * getBasicEventQ(b) / referenceValue, "[1]", decimalFormat);
	    					else entry = new CNameValueUnitListEntry(b.toString(), pdBEValues[i] * b.geth_mean_part() / referenceValue, "[1]", decimalFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case CRI_GBE:
	    			if (this instanceof CMarkovModel) {
	    				if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * getGenericEventValue(g) / referenceValue, "[1]", decimalFormat);
	    				else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * g.steadyRate / referenceValue, "[1]", decimalFormat);
	    				break;
	    			}
	    			switch (calcValue) {
	    				case F:
	    					if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * getGenericEventValue(g) / referenceValue, "[1]", decimalFormat);
	    					else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * g.probability / referenceValue, "[1]", decimalFormat);
	    					break;
	    				case Q:
	    					entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * getGenericEventValue(g) / referenceValue, "[1]", decimalFormat);
	    					break;
	    				case HQ:
	    					if (g.isCondition()) entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * getGenericEventValue(g) / referenceValue, "[1]", decimalFormat);
	    					else entry = new CNameValueUnitListEntry(g.getName(), pdGBEValues[i] * g.steadyRate / referenceValue, "[1]", decimalFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case RR_BE:
	    			switch (calcValue) {
	    				case F:
	    				case Q:
	    					// Risk reduction = reference minus the value with the event set to
	    					// zero; the unit follows calcValue.
	    					entry = new CNameValueUnitListEntry(b.toString(), referenceValue - rrBEValues[i], "[1]", expFormat);
	    					break;
	    				case HQ:
	    					entry = new CNameValueUnitListEntry(b.toString(), referenceValue - rrBEValues[i], "[1/h]", expFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case RR_GBE:
	    			switch (calcValue) {
	    				case F:
	    				case Q:
	    					entry = new CNameValueUnitListEntry(g.getName(), referenceValue - rrGBEValues[i], "[1]", expFormat);
	    					break;
	    				case HQ:
	    					entry = new CNameValueUnitListEntry(g.getName(), referenceValue - rrGBEValues[i], "[1/h]", expFormat);
	    					break;
	    				default:
	    					return null;
	    			}
	    			break;

	    		case RRW_BE:
	    			// RRW = reference / reduced - 1, e.g. 1e-4 / 5e-5 - 1 = 1.0; a reduced value
	    			// of 0 gives infinity.
	    			entry = new CNameValueUnitListEntry(b.toString(), referenceValue / rrBEValues[i] - 1.0, "[1]", decimalFormat);
	    			break;

	    		case RRW_GBE:
	    			entry = new CNameValueUnitListEntry(g.getName(), referenceValue / rrGBEValues[i] - 1.0, "[1]", decimalFormat);
	    			break;

	    		case FV_BE:
	    			// FV = 1 - reduced / reference, e.g. 1 - 5e-5/1e-4 = 0.5.
	    			entry = new CNameValueUnitListEntry(b.toString(), 1.0 - rrBEValues[i] / referenceValue, "[1]", decimalFormat);
	    			break;

	    		case FV_GBE:
	    			entry = new CNameValueUnitListEntry(g.getName(), 1.0 - rrGBEValues[i] / referenceValue, "[1]", decimalFormat);
	    			break;

	    		case RA_BE:
	    			entry = new CNameValueUnitListEntry(b.toString(), raBEValues[i] - referenceValue, "[1]", expFormat);
	    			break;

	    		case RA_GBE:
	    			entry = new CNameValueUnitListEntry(g.getName(), raGBEValues[i] - referenceValue, "[1]", expFormat);
	    			break;

	    		case RAW_BE:
	    			// RAW = raised / reference - 1, e.g. 1e-2 / 1e-4 - 1 = 99.
	    			entry = new CNameValueUnitListEntry(b.toString(), raBEValues[i] / referenceValue - 1.0, "[1]", decimalFormat);
	    			break;

	    		case RAW_GBE:
	    			entry = new CNameValueUnitListEntry(g.getName(), raGBEValues[i] / referenceValue - 1.0, "[1]", decimalFormat);
	    			break;

	    		default:
	    			return null;
	    	}
	    	resultTable.addLine(entry);
	    }

	    return resultTable;
    }
    

    /** Returns the unavailability value of a generic basic event regarding the evaluation mode (used within importancy calculation).<br>
	 * For fault trees in optimistic mode the mean unavailability is used, otherwise the maximum unavailability.<br>
     * @param gT the generic basic event 
     * @return the unavailability value
     */
    private double getGenericEventValue(CGenericBasicEvent gT) {
    	if (this instanceof CFaultTree){
	    	// The optimistic mode uses the mean unavailability, the other modes the maximum,
	    	// matching how the fault tree itself computes Q.
	    	if (((CFaultTree)this).getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.OPTIMISTIC) {
	    		return gT.meanUnavailability;
	    	} else {
	    		return gT.maxUnavailability;
	    	}
    	} else {
    		return gT.maxUnavailability;
    	}
    }

    
    /** Returns the unavailability value of a basic event regarding the evaluation mode (used within importancy calculation).<br>
	 * For fault trees in optimistic mode the mean unavailability is used, otherwise the maximum unavailability.<br>
     * @param b the basic event 
     * @return the unavailability value
     */
    private double getBasicEventQ(CBasicEvent b) {
    	if (this instanceof CFaultTree){
	    	if (((CFaultTree)this).getFTUnavailabilityMode() == CFaultTree$FTUnavailabilityModes.OPTIMISTIC) {
	    		return b.getQ_mean_part();
	    	} else {
	    		return b.getQ_max_part();
	    	}
    	} else {
    		return b.getQ_max_part();
    	}
    }
    
    
    //################################################################
    
    
    /**
     * Initializes internal structures for steady-state evaluation.<br> 
     * @param monitor the current progress monitor.<br>
     * @return the set which is passed to the evaluation of generic basic events, null on error.<br>
     */
    protected abstract HashSet initSteadyStateEvaluation(ProgressMonitor monitor);

    /** Makes the steady-state calculation after it was initialized with initSteadyStateEvaluation(...).<br>
     * @return true: evaluation was successfully, false: error or cancel (message in TextOutput)
     */
    protected abstract boolean calcSteadyState(ProgressMonitor liveMonitor);
    
    
    
    //################################################################
    
    /**
     * Initializes internal structures for transient evaluation.<br>  
     * @param monitor the current monitor.<br>
     * @return the set which is passed to the evaluation of generic basic events, null on error.<br>
     */
    protected abstract HashSet initTransientEvaluation(ProgressMonitor monitor);

    /** Makes the transient calculation for a given time index step.<br>
     * @param stepIndex <i>int</i>: the index of simulation step.<br>
     * @return true: calculation worked, otherwise false
     */
    protected abstract boolean calcTransientStep(ProgressMonitor monitor, int stepIndex);
    
    
    /** Stores the transient values to a text-file.
     * @param file <i>File</i> pointer to the file that should be written.<br> 
     * @return true if operation ended successfully or false if the model is not evaluated, the file is null or an error occured;
     */
    public boolean saveTransientValues(File file) {
    	if (valid == false) return false;
    	if (file == null) return false;
        try {
            // The writer is closed only on success; after an exception the file handle stays open.
            FileWriter writer = new FileWriter(file);
            
            // write description
            writer.write("Transient data for model "+getName()+":\n");
            writer.write("t [h]; f(t) [/h]; w(t) [/h]; h(t) [/h]; F(t); q(t);\n");
            
            // write all timesteps
            for(int i = 0; i < timeVector.length; i++) {
                writer.write(Presenter.NoExpFormat_to9_to4.format(timeVector[i])+";");
                writer.write(Presenter.ExpFormat_1_2.format(failureDensity[i])+";");
                writer.write(Presenter.ExpFormat_1_2.format(wValues[i])+";");
                writer.write(Presenter.ExpFormat_1_2.format(hValues[i])+";");
                writer.write(Presenter.ExpFormat_1_2.format(failureProbabilities[i])+";");
                writer.write(Presenter.ExpFormat_1_2.format(qValues[i])+";");
                writer.write("\n");
            }
            
            writer.flush();
            writer.close();
        } catch (IOException except){
        	TextOutput.addText(except.toString(), TextOutput.TextCategories.Error);
            return false;
        }
    	return true;
    }
    
    
    /** Returns the current text-description of evaluation mode and time interval.<br>
     * @return the current mode as String in the form '"steady-state" or "transient, dt=123h".<br>
     */
    public final String getEvaluationModeString() {
    	switch (evalMode) {
    	 	case STEADYSTATE:
    	 		return "steady-state";
    	 	case TRANSIENT:
    	 		return "transient, dt="+Double.toString(dt)+"h";
    	 	default:
    	 		return "unknown";
    	}
    }
    
    
    
    /** Returns a set of models which are linked to the current model.<br>
	 * @return a set of linked models, null if not all linked models can be found
	 */
	public abstract HashSet getLocallyLinkedSystemModels();

    
    /** Returns a HashSet of the generic basic events used for the importance calculation.<br>
	 * @return the hashset of distinct generic basic events
	 */
    public abstract HashSet getImpGBEs();
    
    /** Returns a HashSet of the basic events used for the importance calculation.<br>
	 * @return the hashset of distinct basic events
	 */
    public abstract HashSet getImpBEs();
    
}
