package model.component;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import model.CGenericBasicEvent;
import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CProject.CreationStates;
import model.CSystemModel;
import model.CSystemModel.CalcValues;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * A component describes a component with  Weibull failure rate distribution. The typical use case is, 
 * that only one Weibull parameter is used in the component, but allows to use several Weibull parameter sets for
 * describing races between two or more failure causes. The component object also can describe safe failures and
 * does handle simple periodically test and/or repair.
 */
public final class CComponent extends CSystemModel{

    		
    public static final Namespace CNS=Namespace.getNamespace("ftcomponentns");
    
    /***
     * Labels for the natural chart values
     */
    public final static String[] naturalChartNames={"T","h","h_d","R","f","\\u03C6_d","F","\\u03A6_d",
    	"MTTF(T)","MTTF_d(T)","\\u03BB_eff(T)","\\u03BB_eff,d(T)"};
   
    //Indexes of the value in the UI
   public static final int ciT=0,cih=1,cih_d=2,ciR=3,cif=4,ciphi_d=5,ciF=6,ciPhi_d=7,ciMTTF_T=8,
    		ciMTTF_d_T=9,cilambda_eff_T=10,cilambda_eff_d_T=11;
	
    
    
	/**
	 * Failure modes of the component
	 * 
	 */
	ArrayList failureModes;
	
	/**
	 * Life time of the component until its preventive change in hours. If <=0,
	 * the component is not changed preventively.
	 */
	double tComponentLife=-1;
	
	/**
	 * True, if the component is repairable. This requires specifying T_check>0 or T_rep>0.
	 */
	boolean repairable=false;
	
	/**
	 * Check period of the component in hours.
	 */
	double tCheck=8760;
	
	/**
	 * Offset time of the checks (after system start) in hours
	 */
	double checkT0=0;
	
	/**
	 * Repair time of the component in hours.
	 */
	double tRepair=0;
	
	/**
	 * Last calculated step in a transient evaluation
	 */
	private int lastTransientStep=-1;
	
	/**
	 * Cached results of calcTransientEvaluation; -1 means not yet calculated, and resetP clears
	 * only some of them.
	 */
	private double mttfNatural=-1;
	private double mttfNaturalD=-1;
	private double mttfPreventiveD=-1;
	private double tb10=-1;
	private double tb10d=-1;
	private double failureFrequency=-1;
	private double lambdaEff=-1;
	private double meanUnavailability=-1;
	private double maxUnavailability=-1;
	private double reliabilityAtEnd=-1;
	private double cumulativeHazard=-1;
	
	/**
	 * Reliability of the previous change periods in a transient calculation
	 */
	private double repairFactor=-1;
	
	/**
	 * Set by calcTransientEvaluation from tComponentLife, the system life time and the repairable
	 * flag, and read by every transient step.
	 */
	public CComponent$MaintenanceTypes maintenanceType=CComponent$MaintenanceTypes.None;
	
	private CComponent$ActualLifeendTypes actualLifeendType;
	
	/**
	 * Survivor probabilities, at which the times in tQuantiles are searched
	 */
	private static final double[] survivalLevels={1.0,0.99,0.98,0.97,0.95,0.9,0.5,0.2,0.1};
	
	/**
	 * Times, at which the survivor probability reaches the survivalLevels
	 */
	private final double[] tQuantiles=new double[CComponent.survivalLevels.length];
	
	/**
	 * Time, at which the survivor probability reaches 0.001
	 */
	private double tMax;
	
	/**
	 * True selects the time-dependent unavailability per step in calcTransientStep; false uses the
	 * constant mean unavailability.
	 */
	private boolean constantUnavailability=false;
	
        
        /****************************************************
         **             constructor 
         ****************************************************/        

	/**
	 * Create an empty component from a UI
	 * @param owningModel The owning package
	 */
	
	public CComponent(CPackage owningModel,String name) {
		// The base constructor sets status; failure modes are only created when it reports OK, so
		// failureModes stays null otherwise.
		super(owningModel, name,false);
		if (status==CreationStates.OK){
			failureModes=new ArrayList(); //new list for failure modes
			
			//add an initial Weibull failure mode
			failureModes.add(new CWeibullFailureMode(this));
		}
	} //end constructor
	
	
	
	/**
	 * Create a component from a XML model
	 * @param owningModel The owning package
	 */
	public CComponent(CPackage owningModel,Element me,String stdDir,IVisParamsLoader loader) {
		super(owningModel, me, stdDir);
				
		// Leaves failureModes null when basic loading fails; getNFailureModes covers that case by
		// returning 0.
		if(status!=CreationStates.OK) return;//exit, if basic loading fails
		
		//Load component data
		if (this.loadFromXml( me,loader)) status=CreationStates.OK;
		else status=CreationStates.NOK;
	}
	
	
	/**
	 * Reload component data from an XML element (typically a copy of the data), including the visualization data loader.
	 * The method resets the calculated parameters as well.
	 * @param me Element of of Weibull Model
	 * @param loader Visualization Loader
	 * @return true, if successful
	 */
	public final boolean reload(Element me,IVisParamsLoader loader) {
		// The order matters: base data first, then caches cleared, then the component data loaded,
		// so no stale MTTF survives a reload.
		if (!super.reload(me)) return false;
		resetP(); //Reset whole calc parameters
		if(!loadFromXml(me,loader)) return false;
		
		return true;
	} //end reload
	
	
	/**
	 * Methode to convert all data of the component to an XML-Element for file storage
	 * @return generated XML-Element
	 */
	@Override
	public final Element marshalToXml(String stdDir){
		// The element is named "graphml" in the component namespace; loadFromXml reads the same
		// "data" keys and "Weibull_Event" children back.
		Element me=new Element("graphml",CNS);
		
		super.marshalToXml(me,stdDir);
		
		//Generate name element
		Element temp=new Element("name",CNS);
		temp.setText(this.name);
		me.addContent(temp);
		
		//Generate T_life-Element
		temp=new Element("data",CNS);
		temp.setAttribute("key", "T_LIFE");
		temp.setText(Double.toString(this.tComponentLife));
		me.addContent(temp);
		
		//Generate Rep-Element
		temp=new Element("data",CNS);
		temp.setAttribute("key", "REP");
		temp.setText(Boolean.toString(this.repairable));
		me.addContent(temp);
		
		//Generate T_check-Element
		temp=new Element("data",CNS);
		temp.setAttribute("key", "T_CHECK");
		temp.setText(Double.toString(this.tCheck));
		me.addContent(temp);
		
		//Generate t0-Element
		temp=new Element("data",CNS);
		temp.setAttribute("key", "T_0");
		temp.setText(Double.toString(this.checkT0));
		me.addContent(temp);
		
		//Generate T_rep-Element
		temp=new Element("data",CNS);
		temp.setAttribute("key", "T_REP");
		temp.setText(Double.toString(this.tRepair));
		me.addContent(temp);
		
		//Generate Weibull Failure Mode Elements
		for (CFailureMode fm: (ArrayList<CFailureMode>) failureModes){			
			temp=fm.toElement(CNS);
			me.addContent(temp);
		}
				
		return me;
		
	} //end marshalToXml
	

	
	/**
	 * Load component data from an XML element.
	 * @param e Element of of Component Model
	 * @return true, if successful
	 */
	private boolean loadFromXml(Element e,IVisParamsLoader loader) {
		List data; //
		List matches; //
		
		Namespace ns=e.getNamespace(); //namespace of the current element
		
		
		//Load basic parameters...
		
		//...General Component parameters
		data=e.getChildren("data",ns);
		if (data.isEmpty()) {
			LoaderInfoString.addText("Error: In component "+this.name+": Component has no data.");
			return false;
		}
		
		// Keys are matched case-insensitively; unknown keys and data without a key are skipped,
		// and a non-numeric text throws NumberFormatException.
		for(Element data1:(List<Element>)data) {
			String key=data1.getAttributeValue("key");
			if(key==null) continue;
			switch(key.toUpperCase()) {
			case "T_LIFE":
				this.tComponentLife=Double.parseDouble(data1.getText());
				break;
			case "REP":
				this.repairable=Boolean.parseBoolean(data1.getText());
				break;
			case "T_CHECK":
				this.tCheck=Double.parseDouble(data1.getText());
				break;
			case "T_0":
				this.checkT0=Double.parseDouble(data1.getText());
				break;
			case "T_REP":
				this.tRepair=Double.parseDouble(data1.getText());
				break;
			}
		}
		
		//Get Weibull Event List
		matches=e.getChildren("Weibull_Event",ns);
		
		//Create failure modes
		failureModes=new ArrayList(matches.size()); //new list for failure modes
		// The list is replaced, not appended to, so a reload drops the previous failure modes; no
		// Weibull_Event children leaves an empty list.
		for(Element me:(List<Element>)matches) {
			CWeibullFailureMode fm=new CWeibullFailureMode(this,me,ns,loader);
			
			this.failureModes.add(fm);
			
		} //end loop over failure elements
		

		status=CreationStates.OK;
		return true;
	} //end loadFromXml()
	
	
		
	
	
	/*******************************************************
         * 
         *                Get/Set functions for basic parameters
         *          
         *******************************************************/
	
	
	/**
	 * Sets the component's time limitation
	 * @param v new limit time
	 * @return Return code describing the function's result in clear text
	 */
	public final EditReturn setTComponentLife(double v){
		// The comparison runs before normalization, so setting 0 when the life is already -1 still
		// creates an undo entry and marks a change.
		if (this.tComponentLife==v)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null); //...no change need to be done.
		
		// Any value <=0 is stored as -1, meaning no preventive change; values in (0,24] are
		// rejected and left unchanged.
		if (v<=0) v=-1;
		else if (v<=24) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"Error: Limitation of component life time must be > 24 h. Value not changed.", null);
		
		// The undo snapshot must be taken before the field is written so that it holds the old
		// values.
		CComponent$DataChangeUndo un = new CComponent$DataChangeUndo(this);
		
		this.tComponentLife=v;
		setChanged(); //mark model as edited.
		resetP(); //reset MTTF-caches
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	}
	
	
	/**
	 * returns the component life time
	 */
	public final double getTComponentLife(){
		return this.tComponentLife;
	} 
	
	
	/**
	 * sets the period value of checking.
	 * @param v new check period in hours
	 * @return Return code describing the function's result in clear text
	 */
	public final EditReturn setTcheck(double v){
		// A value of 0 or less is rejected; checkT0 is not checked against the new period here.
		if (this.tCheck==v)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null); //...no change need to be done.
		
		if (v<=0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"Error: Test interval must be > 0 h. Value not changed.", null);
		
		CComponent$DataChangeUndo un = new CComponent$DataChangeUndo(this);
		
		this.tCheck=v;
		setChanged();
		resetP(); //reset MTTF-caches
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	}
	
	
	/**
	 * returns the check period of the component
	 */
	public final double getTcheck(){
		return this.tCheck;
	} 
	
	
	/**
	 * sets the time value for repairing.
	 * @param v new repair time in hours >= 0 h
	 * @return Return code describing the function's result in clear text
	 */
	public final EditReturn setTrepair(double v){
		// The range check comes before the equality check, so a negative value is always reported
		// as an error.
		if (v<0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"Error: Repair time must be >= 0 h. Value not changed.", null);
		
		if (this.tRepair==v)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null); //...no change need to be done.
		
		
		CComponent$DataChangeUndo un = new CComponent$DataChangeUndo(this);
		
		this.tRepair=v;
		setChanged();
		resetP(); //reset MTTF-caches
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	}
	
	
	/**
	 * returns the repair interval of the component
	 */
	public final double getTrepair(){
		return this.tRepair;
	} 
	
	
	/**
	 * sets the offset time point of checking. >=0 and < test interval
	 * @param v new check offset time in hours >=0 h
	 * @return Return code describing the function's result in clear text
	 */
	public final EditReturn setCheckT0(double v){
		if (v<0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"Error: Offset time must be >= 0 h. Value not changed.", null);
		
		// The offset must lie in [0, tCheck); for example with tCheck=8760, 8760 is rejected and
		// 8759 is accepted.
		if (v>=this.tCheck) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
				"Error: Offset time must be less than test period. Value not changed.", null);
		
		if (this.checkT0==v)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null); //...no change need to be done.
		
		CComponent$DataChangeUndo un = new CComponent$DataChangeUndo(this);
		
		this.checkT0=v;
		setChanged();
		resetP(); //reset MTTF-caches
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	}
	
	
	/**
	 * returns the offset time point of checking. by the component
	 */
	public final double getCheckT0(){
		return this.checkT0;
	} 
	

	
	
	/**
	 * Sets the flag of repairable components 
	 * @param checked True, if the component shall be repairable
	 * @return Return code describing the function's result in clear text
	 */
	public final EditReturn setRepairable(boolean checked){
		if (this.repairable==checked)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null); //...no change need to be done.
		
		
		CComponent$DataChangeUndo un = new CComponent$DataChangeUndo(this);
		
		this.repairable=checked;
		setChanged(); //mark model as edited.
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	}
	
	/**
	 * Asks for the repair flag of the component
	 * @return true if the component is repairable.
	 */
	public final boolean isRepairable(){
		return this.repairable;
	}
	
	
	
	/*******************************************************
         * 
         *         failure modes functions        
         *          
         *******************************************************/
	
	
		
	/** adds a fm at defined position (or at the end, if the position is off). Please note, that the fm will
	 * be owned by the model now, and is not treated as a copy. Same for the name.
	 * @param be the fm to be added.
	 * @return Return code describing the function's result
	 */
	public final EditReturn addFailureMode(CFailureMode be, int position){
		if (be==null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"",null);
		
		// Ownership passes to this component, and the name may be changed to a unique one with a
		// suffix such as "_1".
		be.setOwningModel(this);
		be.name=getUniqueFMName(be.name); //assure a unique name (changes the name, if it was not unique on entry)
		CComponent$StructureChangeUndo un = new CComponent$StructureChangeUndo(this);
		
		// A position outside [0, size) appends at the end; for example with 3 modes, position 3 or
		// -1 appends.
		if ((position>=0) && (position<failureModes.size()))
			failureModes.add(position, be);
		else failureModes.add(be);
		setChanged(); //mark model as edited.
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	} //end addFailureMode(..)
	
	/** adds a failure mode at the end
	 * @param be the fm to be added.
	 * @return Return code describing the function's result
	 */
	public final EditReturn addFailureMode(CFailureMode be){
		return addFailureMode(be, -1);
	} //end addFailureMode
	
	/**
	 * This function removes the failure mode from the list.
	 * @param be the failure mode to be removed.
	 * @return CHANGED if succeeded, else NOT_CHANGED.
	 */
	public final EditReturn removeFailureMode(CFailureMode be){
		// A mode that is not in the list creates no undo entry and leaves the model unmarked.
		if (!failureModes.contains(be)) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"Weibull event not found in list.",null);
		
		CComponent$StructureChangeUndo un = new CComponent$StructureChangeUndo(this);
		failureModes.remove(be);
		setChanged(); //->mark model as edited.
		resetP();
		
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",un);
	} //end removeFailureMode(fm)
	
	
	
	/**
	 * asks for the failure mode of the given name
	 * @param n
	 * @return return the failure mode with the given name or null, if there is no failure mode with that name
	 */
	public final CFailureMode getFailureMode(String n){
		for (CFailureMode be:(ArrayList<CFailureMode>)failureModes)
			if (be.getName().equals(n)) return be;
		
		return null; //returns by default null
	}
	
	
	/**
	 * asks for the failure mode of the given index
	 * @param n
	 * @return return the failure mode at the given index, and null, if the index is invalid
	 */
	public final CFailureMode getFailureMode(int n){
		// Returns null rather than throwing for an index outside the list.
		if ((n<0) || (n>=failureModes.size())) return null;
		return (CFailureMode)failureModes.get(n);
	}
	
	
	/**
	 * Get the number of failure modes in the component
	 * @return size of failure mode list
	 */
	public final int getNFailureModes(){
		if (this.failureModes==null) return 0;
		return this.failureModes.size();
	}
	
	/**
	 * Calculates an event name, which was not found within the model yet.
	 * @return Generated unique weibull event name
	 */
	public final String getUniqueFMName(String newName){
		// Tries "name_1", "name_2" and so on until one is free; for example "fm" with "fm" and
		// "fm_1" taken gives "fm_2".
		if (isUniqueFMName(newName)) return newName;
		
		//search for next available name
		String newName1=newName+"_";
		int i=1;
		while(true){
			if(isUniqueFMName(newName1+Integer.toString(i))) return newName1+Integer.toString(i);
			i=i+1;
		} //end while
		
	}
	
	/**
	 * Checks, if the field name does not yet exist in any fm in this model.
	 * @return True, if no fm of that name was found in the model's fm's.
	 */
	public final boolean isUniqueFMName(String newName){
		for (CFailureMode be:(ArrayList<CFailureMode>)failureModes)
			if (be.getName().equals(newName)) return false;
		
		return true;
	}
	

	
	/** Resets the probabilities, e.g. after changing the density time step and sum.
	 * @return true, if method completed OK, false on errors */
	@Override
	public final boolean resetP(){
		// Only the MTTF, tb10 and cumulative hazard caches are cleared, and only when the base
		// reset succeeds.
		if (super.resetP()){
			mttfNatural=-1;
			mttfNaturalD=-1;
			mttfPreventiveD=-1;
			tb10=-1;
			tb10d=-1;
			cumulativeHazard=-1;
		}else {
			return false;
		}
		
		return true;
	} //end resetP()
	

	
	//*******************************************************
	
	/**
	 * Calculates the MTTF values, tb10, tb10d and the parameters of the component's maintenance type
	 * (effective failure rate, mean and maximum unavailability, reliability at end of life).
	 * @return true, if successful
	 */
        private boolean calcTransientEvaluation(ProgressMonitor progress){
            
            /* Calculation
                The survival probability R(t) of the component is calculated using the sum of the integrated
                hazard rates of all failure modes, the density by the product of the summed hazard rates and R(t).
                The integrations are done piecewise between the times at which R(t) reaches the survivalLevels,
                the remaining tail up to tMax (R(tMax)=0.001) is integrated exponentially weighted.
                */
	

/****************************************************
 *      Approximation of MTTF using the numerically integrated density function p(t)
 ****************************************************/    
            
            if (getNFailureModes()==0){
                TextOutput.addText("Error: Component "+this.name+" has no failure modes and cannot be evaluated.",
                        TextOutput.TextCategories.Error);
                return false;
            }
            
            CComponent$1 Pr1=new CComponent$1(this);  //Survivor probability
            // The four function objects wrap the survivor probability R(t), t·f(t), the density of
            // non-safe modes, and its integral from a movable base.
            CComponent$2 pwt1=new CComponent$2(this); //t * density
            CComponent$3 p1=new CComponent$3(this); //Density without safe failure modes
            CComponent$4 ps1=new CComponent$4(this,p1); //Integral of p1 from a given base

            double temp,temp1;
            
            this.mttfNatural=-1;
            this.mttfNaturalD=-1;
            this.mttfPreventiveD=-1;
            this.tb10=-1;
            this.tb10d=-1;
            
            
            //prepare tQuantiles to speed up next integrations
             tQuantiles[0]=0;
             // Each quantile is bracketed in decades first and then bisected, so tQuantiles rises
             // with i because survivalLevels falls.
             for (int i=1;i<survivalLevels.length;i++){
                 // Bracket root of  Pr1 - survivalLevels[i]
                 double[] bracket = bracketRoot(Pr1, survivalLevels[i], false);
                 // Bisection root of  Pr1 - survivalLevels[i] between bracket
                 tQuantiles[i] = bisectRoot(Pr1, survivalLevels[i],0.0001, bracket[0], bracket[1]);
              }//end sum

             
             //find overall end time, where the survivor probability is 0.001
             double[] bracket = bracketRoot(Pr1, 0.001, false);
             // tMax is the end of the integration range and is also the upper bound of the chart
             // time range.
             tMax=bisectRoot(Pr1, 0.001,0.00001, bracket[0], bracket[1]);

             // Index 5 matches survival level 0.9, so tb10 is the time at which 10% have failed
             // from any mode.
             tb10=tQuantiles[5];//survivalLevels[5]=0.9
             
             progress.setTaskProgress(0.1);
             
             //Perform the integration areawise
             this.mttfNatural=0;
            
             // Integrating piece by piece between the quantiles keeps each Gauss-Legendre interval
             // over a similar change in R; the tail after R=0.1 is added separately.
             for (int i=0;i<survivalLevels.length-1;i++)
                 this.mttfNatural+=CGauss_Quadrature.integrateGaussLegendreHighOrder(pwt1, tQuantiles[i], tQuantiles[i+1]);
             
             //finally integrate the exponential tail 
             this.mttfNatural+= CGauss_Quadrature.integrateExpWeighted(pwt1, tQuantiles[tQuantiles.length-1],tMax);
             
             progress.setTaskProgress(0.2);
             
             /***
              * search tb10d
              */
            temp=0;
            this.tb10d=-1;
            // Accumulates the non-safe failure probability piece by piece; in the first piece
            // where it passes 0.1, Newton solves within that piece.
            for (int i=0;i<survivalLevels.length-1;i++){
                temp1=temp;
                temp+=CGauss_Quadrature.integrateGaussLegendreHighOrder(p1, this.tQuantiles[i],this.tQuantiles[i+1]);
                if ((temp>0.1) && (this.tb10d<0)){
                    // solve ps1(tb10d)+temp1=0.1 using Newton
                    ps1.base=this.tQuantiles[i];
                    // Newton solves for the remainder 0.1-temp1 starting at the middle of the
                    // piece; the solver may return NaN.
                    this.tb10d=solveNewton(ps1, (0.1-temp1),1E-4,(0.5*(this.tQuantiles[i+1] + this.tQuantiles[i])));
                }
            }//end sum
            
            progress.setTaskProgress(0.4);
            
        //Treat last remaining area up to tMax
        temp1=temp;
        temp+=CGauss_Quadrature.integrateExpWeighted(p1, tQuantiles[tQuantiles.length-1],tMax);
        
        
        
         // If the non-safe failures never add up to more than 10%, tb10d is infinite; otherwise,
         // if no piece crossed 0.1, it is searched in the tail.
         if (temp<=0.1){
             //..if the curve does not reach 0.1 in practice, return an infinite tb10..
             this.tb10d = Double.POSITIVE_INFINITY;
         }else if (this.tb10d<0) {
            ps1.base=this.tQuantiles[survivalLevels.length-1];
            this.tb10d=solveNewton(ps1, (0.1-temp1),1E-4,(2*this.tQuantiles[survivalLevels.length-1]));
         }
         
         // MTTF_d scales the natural MTTF by the fraction of non-safe failures; for example MTTF
         // 1000 h with 0.5 non-safe gives 2000 h.
         if (temp>1E-9) this.mttfNaturalD=this.mttfNatural/temp;
         else this.mttfNaturalD=Double.POSITIVE_INFINITY;
	

/****************************************************
 *      Find the preventive MTTF
 ****************************************************/    
	
	//determine the maintenance type
	if ((this.tComponentLife>0) && (this.tComponentLife<getProject().getSystemLifeTime())){
		// A preventive type applies only when the life limit is shorter than the system life time;
		// otherwise the limit is ignored.
		if (this.repairable){
			this.maintenanceType=CComponent$MaintenanceTypes.Preventive_Repairable;
			if (this.tCheck>this.tComponentLife){
				// This silently changes the model's input values: the check period is capped at
				// the change interval and the offset reset to 0.
				this.tCheck=this.tComponentLife;
				this.checkT0=0;
				TextOutput.addText("Info: Component "+this.name+" is repairable, but not checked between changes. Test time set to change interval.",
						TextOutput.TextCategories.Info);
			}
		}else this.maintenanceType=CComponent$MaintenanceTypes.Preventive_only;
	}else if (this.repairable) this.maintenanceType=CComponent$MaintenanceTypes.Repairable_only;
	else this.maintenanceType=CComponent$MaintenanceTypes.None;
	
	//Find MTTF-d for the system's lifetime
	double systemLifeTime=0;
	
	//determine behaviour for limitation of component's life
	
	switch (this.maintenanceType){
	case None://...components with no repair/no change/no test...
		systemLifeTime=getProject().getSystemLifeTime();
		if (mttfNatural>getProject().getSystemLifeTime())
                this.actualLifeendType=CComponent$ActualLifeendTypes.System;//Component survives system time
		else{
			this.actualLifeendType=CComponent$ActualLifeendTypes.Natural;
			TextOutput.addText("Warning: Component "+this.name+" is supposed not to be maintained during system life time, but its MTTF is only "+Math.round(mttfNatural)+
					" hours. It will probably fail before system life time expires.",TextOutput.TextCategories.Warning);
		 }
		
		break;
	case Preventive_only:
		systemLifeTime=this.tComponentLife;
		if (mttfNatural>tComponentLife)
                this.actualLifeendType=CComponent$ActualLifeendTypes.Preventive;//Change during life
		else{
			//Log warning..change needed
			this.actualLifeendType=CComponent$ActualLifeendTypes.Natural;
			TextOutput.addText("Warning: Component "+this.name+" shall be changed every "+tComponentLife+" hours, but its MTTF is only "+mttfNatural+" hours."+
					" It will probably fail before preventive change.",TextOutput.TextCategories.Warning);
		}
		
		break;
	case Repairable_only:
		systemLifeTime=getProject().getSystemLifeTime();
		if (mttfNatural>getProject().getSystemLifeTime())
                this.actualLifeendType=CComponent$ActualLifeendTypes.System;//Component survives system time
		else this.actualLifeendType=CComponent$ActualLifeendTypes.Natural;
		
		// F(T) is meaningless with repair: transient runs abort, while steady-state runs only
		// warn.
		if (calcValue==CSystemModel.CalcValues.F){
                    if (this.isTransient()) {
                        TextOutput.addText("Error: Component "+this.name+" is repairable.The unreliability F(T) is no meaningful value for this kind of maintenance and not calculated, therefore."
				,TextOutput.TextCategories.Error);
                                return false;
                    }else{
			TextOutput.addText("Warning: Component "+this.name+" is repairable."+
					"The unreliability F(T) is no meaningful value for this kind of maintenance."
					,TextOutput.TextCategories.Warning);
                    }
		}
		break;
	case Preventive_Repairable:
		systemLifeTime=this.tComponentLife;
		
		if (mttfNatural>tComponentLife)
                this.actualLifeendType=CComponent$ActualLifeendTypes.Preventive;//Change during life
		else{
			//Log warning..change needed
			this.actualLifeendType=CComponent$ActualLifeendTypes.Natural;
			TextOutput.addText("Warning: Component "+this.name+" shall be changed every "+tComponentLife+" hours, but its MTTF is only "+mttfNatural+" hours."+
					" It will probably fail before preventive change.",TextOutput.TextCategories.Warning);
		}
		
		if (calcValue==CSystemModel.CalcValues.F){
                    if (this.isTransient()) {
                        TextOutput.addText("Error: Component "+this.name+" is repairable.The unreliability F(T) is no meaningful value for this kind of maintenance and not calculated, therefore."
				,TextOutput.TextCategories.Error);
                                return false;
                    }else{
			TextOutput.addText("Warning: Component "+this.name+" is repairable."+
					"The unreliability F(T) is no meaningful value for this kind of maintenance."
					,TextOutput.TextCategories.Warning);
                    }
		}
		
		break;
	default : return false;
	}//end switch 
	
	//Calculate MTTF_d for systemLifeTime
	

	progress.setTaskProgress(0.6);
	
	temp=0;
	temp1=0;
	for (int i=0;i<survivalLevels.length-1;i++){
		//check, if the next step is still in valid time range...
		if (this.tQuantiles[i+1]<systemLifeTime){
			temp+=CGauss_Quadrature.integrateGaussLegendreHighOrder(pwt1, this.tQuantiles[i],this.tQuantiles[i+1]);
			temp1+= CGauss_Quadrature.integrateGaussLegendreHighOrder(p1, this.tQuantiles[i],this.tQuantiles[i+1]);
		}else{
			//use only the valid time range
			temp+=CGauss_Quadrature.integrateGaussLegendreHighOrder(pwt1, this.tQuantiles[i],systemLifeTime);
			temp1+= CGauss_Quadrature.integrateGaussLegendreHighOrder(p1, this.tQuantiles[i],systemLifeTime);
			break;
		}
	}//end sum
	//if still full systemtime not reached, add the exponential tail
	if (this.tQuantiles[this.tQuantiles.length-1]<systemLifeTime){
		temp+= CGauss_Quadrature.integrateExpWeighted(pwt1, this.tQuantiles[this.tQuantiles.length-1], tMax);
		temp1+= CGauss_Quadrature.integrateExpWeighted(p1, this.tQuantiles[this.tQuantiles.length-1], tMax);
	}
			
	//add the surviving part T*reliability(T)
	if (temp1>1E-15){
		
		// MTTF over a limited time is (∫t·p dt + T·R(T))/F(T); the components that survive count
		// with T.
		this.mttfPreventiveD=(temp+systemLifeTime*reliability(systemLifeTime))/temp1;
	}else this.mttfPreventiveD=Double.POSITIVE_INFINITY;
	
	progress.setTaskProgress(0.8);
	double minTb10=1000000;
	
        //Log a hint, if a failure mode defined by tb10 requires an earlier replacement
        for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
            if ((fm instanceof CWeibullFailureMode)){
                CWeibullFailureMode wb=(CWeibullFailureMode)fm;
                if (wb.isDefinedByTb10()){
                    if (!wb.isSafe() && wb.getTb10()<minTb10) 
                        minTb10=wb.getTb10();
                }
            }
	
	// 1000000 marks that no non-safe mode was defined by tb10.
	if ((minTb10<this.mttfNatural)&& (minTb10!= 1000000))
		TextOutput.addText("Attention: Component "+this.name+" must be replaced latest every "+Double.toString(minTb10)+" h.",TextOutput.TextCategories.Hint);

	
	progress.setTaskProgress(0.8);
	
/****************************************************************
 * Infer values for repairable t&t case
 ****************************************************************/	
	//--assure check and repair parameters in according dimensions
	CComponent component=this;
	
	if (component.repairable){
		// These checks repair out-of-range values that loading can bring in, since loadFromXml
		// does not validate them.
		if ((component.checkT0 >= component.tCheck) && (component.tCheck>0)){
			TextOutput.addText("Warning in component "+component.name+": t0 >= T_check. Set t0=0.", TextOutput.TextCategories.Warning);
                        component.checkT0=0;
		}
		
		if (component.tCheck<0){
			TextOutput.addText("Warning in component "+component.name+": T_check was negative, set to 0.", TextOutput.TextCategories.Warning);
			component.tCheck=0;
		}
		
		if (component.tRepair<0){
			TextOutput.addText("Warning in component "+component.name+": T_rep was negative, set to 0.", TextOutput.TextCategories.Warning);
                        component.tRepair=0;
		}
		
		//..with repairable compoments, the test or repair time must be > 0 at least!
		if ((component.tCheck<0.0001) && (component.tRepair<0.001)){
			TextOutput.addText("Error in component "+component.name+": T_check >= "+Double.toString(0.0001)+" not fulfilled and "
					+ "T_rep >= "+Double.toString(0.001)+" not fulfilled. At least one of both must be fulfilled.", TextOutput.TextCategories.Error);
			return false;//exit calculation here...no possibility to proceed!
		}
	}	
	
	
	switch (component.maintenanceType){
	case None:
		 component.reliabilityAtEnd=component.reliabilityNoRepair(component.getProject().getSystemLifeTime());
		 
		 // lambdaEff = -ln R(T)/T; for example R=0.9 at T=8760 h gives about 1.2e-5 /h. R=0 gives
		 // infinity, which is replaced by 1000.
		 component.lambdaEff=-Math.log(component.reliabilityAtEnd)/component.getProject().getSystemLifeTime();
		 if (!Double.isFinite(component.lambdaEff)) component.lambdaEff=1000;
		
		 component.maxUnavailability=1-component.reliabilityAtEnd;
		 component.meanUnavailability=component.maxUnavailability;
		 
		 component.failureFrequency=component.lambdaEff*(1-component.meanUnavailability);
		
		break;
	case Preventive_only:
		//reliability of a component until its change
		double temp2=component.reliabilityNoRepair(component.tComponentLife);
		
		//number of complete component life cycles
		double temp3=Math.floor((component.getProject().getSystemLifeTime()-1)/component.tComponentLife);
		
		//remaining time of the last cycle
		temp1=component.getProject().getSystemLifeTime()-(temp3)*component.tComponentLife;
		
		// For example a system life of 20000 h with a 8000 h life gives floor(19999/8000)=2 full
		// cycles and 4000 h left. The -1 keeps an exact multiple from leaving an empty cycle.
		if (temp1 > 1){
			//add remaining reliability
			component.reliabilityAtEnd=Math.pow(temp2,temp3) *(component.reliabilityNoRepair(temp1));
		}else
			//reliability of whole life = single component time reliability ^ x
		    component.reliabilityAtEnd=Math.pow(temp2,temp3);
		
		component.lambdaEff=-Math.log(component.reliabilityAtEnd)/component.getProject().getSystemLifeTime();
		if (!Double.isFinite(component.lambdaEff)) component.lambdaEff=1000;
		
		// The maximum unavailability is the failure probability at the end of one change cycle.
		component.maxUnavailability=1-temp2;
		component.meanUnavailability=component.maxUnavailability;
		
		component.failureFrequency=component.lambdaEff*(1-component.meanUnavailability);
		break;
	case Repairable_only:
		
		 component.reliabilityAtEnd=component.reliabilityNoRepair(component.getProject().getSystemLifeTime());
		 
		 // The failure rate used for repair is the inverse of the MTTF counting only non-safe
		 // failures.
		 component.lambdaEff=1/component.mttfNaturalD;
		 if (!Double.isFinite(component.lambdaEff)) component.lambdaEff=1000;
		 
		 if (component.tCheck >= 0.0001){
			 if (component.tRepair >= 0.001){
				 //Test exists, failures are revealed with a delay
				 double temp4=component.lambdaEff*component.tCheck; 
				 double temp5=component.lambdaEff*component.tRepair;
				 
				 //calculate mean  unavailability...
				 temp1=Math.expm1(-temp4); //=Exp(-lambda_eff*tCheck)-1
				 
				 // This is the mean unavailability with a test period and a repair time, where
				 // x=λ·tCheck and r=λ·tRepair.
				 component.meanUnavailability=1+temp1/(temp4-temp5*temp1);
				 
				 //max unavailability
				 temp1=(temp5/(temp5+1)-1);
				 component.maxUnavailability=1+temp1*Math.exp(temp1*component.tCheck* component.lambdaEff);
				 
				
			 }else{
				 //Test exists, failures are revealed with a delay...no repair time
				 double temp4=component.lambdaEff*component.tCheck; 
				
				 // With no repair time, the mean unavailability is 1-(1-e^-x)/x; for example x=0.1
				 // gives about 0.048.
				 component.meanUnavailability=1+Math.expm1(-temp4)/temp4 ;
				 
				 component.maxUnavailability=(-Math.expm1(-temp4));//1-Math.exp(-temp4);
				 
				
			 }
		 }else{
			 //Test does not exist..failures are revealed directly
			 double temp4=component.lambdaEff*component.tRepair; 
			 
			 // Without tests, failures are found at once, so the unavailability is r/(1+r) and
			 // does not depend on time.
			 component.meanUnavailability=temp4/(temp4+1);
			 component.maxUnavailability=component.meanUnavailability;
			 
		 }
		
		 component.failureFrequency=component.lambdaEff*(1-component.meanUnavailability);
		break;
	   case Preventive_Repairable:
		//Reliability estimation for preventive part
		
		temp1=component.reliabilityNoRepair(component.tComponentLife);
		
		//number of complete component life cycles
		temp2=Math.floor((component.getProject().getSystemLifeTime()-1)/component.tComponentLife);
		
		//remaining time of the last cycle
		temp3=component.getProject().getSystemLifeTime()-(temp2)*component.tComponentLife;
		
		if (temp3 > 1){
			//add remaining reliability
			component.reliabilityAtEnd=Math.pow(temp1,temp2) *(component.reliabilityNoRepair(temp3));
			
		}else
			//reliability of whole life = component time reliability ^ (no of change cycles)
		    component.reliabilityAtEnd=Math.pow(temp1,temp2);
		
		// Here the rate comes from the MTTF within a change interval, so preventive changes lower
		// lambdaEff.
		component.lambdaEff=1/component.mttfPreventiveD;
		if (!Double.isFinite(component.lambdaEff)) component.lambdaEff=1000;
		
		if (component.tCheck >= 0.0001){
			 if (component.tRepair >= 0.001){
				 //Test exists, failures are revealed with a delay
				 double temp4=component.lambdaEff*component.tCheck; 
				 double temp5=component.lambdaEff*component.tRepair;
				 
				 //calculate mean  unavailability...
				 temp1=Math.expm1(-temp4); //=Exp(-lambda_eff*tCheck)-1
				 
				 component.meanUnavailability=1+temp1/(temp4-temp5*temp1);
				
				 //max unavailability
				 temp1=(temp5/(temp5+1)-1);
				 component.maxUnavailability=1+temp1*Math.exp(temp1*component.tCheck* component.lambdaEff);
				 
				
			 }else{
				 //Test exists, failures are revealed with a delay...no repair time
				 double temp4=component.lambdaEff*component.tCheck; 
				
				 component.meanUnavailability=1+Math.expm1(-temp4)/temp4 ;
				 
				 component.maxUnavailability=(-Math.expm1(-temp4));//1-Math.exp(-temp4);
				 
				
			 }
		 }else{
			 //Test does not exist..failures are revealed directly
			 double temp4=component.lambdaEff*component.tRepair; 
					 
			 component.meanUnavailability=temp4/(temp4+1);
			 component.maxUnavailability=component.meanUnavailability;
			 
		 }
		 
		 component.failureFrequency=component.lambdaEff*(1-component.meanUnavailability);
		break;
	   
	   default : return false;
	}//end switch 
	
	//Warning, if unsuitable
	if (component.maxUnavailability>=0.99999){
		TextOutput.addText("Warning in component "+component.name+": Component and/or test/repair intervals not suitable for practical use, since the component's maximimum unavailability"+
						" is very close to 1. Adjust parameters, increase test frequency or use a better component!",TextOutput.TextCategories.Warning);
	}
	//Warn, if mean Unavailability>0.5
	if (component.meanUnavailability>0.5){
		
		TextOutput.addTextIfNew("Warning in component "+component.name+": Test/repair intervals not suitable for practical use, since the component's mean unavailability is > 0.5.\n"
						+ "You should adjust parameters, increase test frequency or use a better component!",TextOutput.TextCategories.Warning);
	}
	
	

	return true;
} //end calcTransientEvaluation

//*******************************************************	
	

	/********************************************************
         * 
         *                 Next are the methods for calculation of natural chart values
         *          
         *******************************************************/	
         
         
	/**
         * Generates the natural chart values (indexed by Cidx) at 2000 points of time between tmin and tmax.
         * @return 2D array with the chart values or null, if the values are not valid
         */
        public final double[][] calcNaturalChartValues(double tmin,double tmax){
            // Returns null until the steady-state or transient evaluation has marked the values
            // valid, because tQuantiles and tMax come from it.
            if (!this.isValuesValid()) return null;
    CComponent$5 wfp=new CComponent$5(this); //t * failure density
    CComponent$6 fpNoRepair=new CComponent$6(this); //failure density without safe failure modes
	
	// 2000 equally spaced points; the step is (tmax-t1)/1999, so the last point is exactly tmax.
	double[][] _naturalChartValues=new double[CComponent$Cidx.values().length][2000];
	
	double t1=1;
	
	//assure valid range...
	if (tmin>0) t1=tmin;
	
	// Keeps the start below tMax, and tmax is capped at 1e6 h.
	if (t1>=this.tMax) t1=0.5*tMax;
	
	//Set the time range
	
	if ((tmax<=tmin) || !(tmax<tMax)) tmax=this.tMax;
	if (tmax>1000000) tmax=1000000;
	
	int idx=1;
	double x1=this.tQuantiles[idx]; //next quantile
	double cummoment=0; //integral of t*p(t)
	//step time until time tmax
	double dt1=(tmax-t1)/1999;
	double wt0=0; //lower bound of the next integration
	
	//compute the 2000 chart points
	for (int i=0;i<2000;i++,t1+=dt1){
		_naturalChartValues[ciT][i]=t1;
            
            //Sum up hazard rates of all failure modes
            for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
                  _naturalChartValues[cih][i]+=fm.geth(t1);//add up the hazard rates

            _naturalChartValues[cih_d][i]=this.hazardNoRepair(t1);

            //Reliability..of integrated Hazard			
            _naturalChartValues[ciR][i]=this.reliability(t1);

            _naturalChartValues[cif][i]=_naturalChartValues[cih][i]*_naturalChartValues[ciR][i];

            _naturalChartValues[ciF][i]=-Math.expm1(-this.sumCumulativeHazard(t1));
            
            // At the first point the density is set to the hazard itself, and the cumulative
            // non-safe probability starts at 0.
            if (i==0){
                    _naturalChartValues[ciphi_d][i]=_naturalChartValues[cih_d][i];
                    _naturalChartValues[ciPhi_d][i]=0;
            } else{
                    _naturalChartValues[ciphi_d][i]=_naturalChartValues[cih_d][i]*_naturalChartValues[ciR][i];
                    _naturalChartValues[ciPhi_d][i]=_naturalChartValues[ciPhi_d][i-1];
            }
            
            //integrate up to all quantiles passed
            for (;x1<t1;x1=this.tQuantiles[idx]){
                    // Adds the integrals over every quantile interval passed since the last point,
                    // then the rest below up to t1.
                    _naturalChartValues[ciPhi_d][i]+=CGauss_Quadrature.integrateGaussLegendreHighOrder(fpNoRepair, wt0, x1);
                    cummoment+=CGauss_Quadrature.integrateGaussLegendreHighOrder(wfp, wt0, x1);
                    wt0=x1;
                    idx++;
                    if (idx>=this.tQuantiles.length){
                            x1=this.tMax;
                            break;
                    }
            }

            //...and extend the last Quantile to this point
            _naturalChartValues[ciPhi_d][i]+=CGauss_Quadrature.integrateGaussLegendre(fpNoRepair, wt0, t1);
            cummoment+=CGauss_Quadrature.integrateGaussLegendre(wfp, wt0, t1);

            //MTTF(T)=(Integral[t*p[t],[t,0,T]]+T*R(T))/F(T)
            double mttf=(cummoment + t1*_naturalChartValues[ciR][i])/_naturalChartValues[ciF][i];
            // NaN (for example F=0 at small t) or values above 1e10 are replaced by 1e10 h and a
            // rate of 1e-10.
            if (!Double.valueOf(mttf).isNaN()&& ! (mttf>1E10)){
                _naturalChartValues[ciMTTF_T][i]=mttf;
                _naturalChartValues[cilambda_eff_T][i]=1/mttf;
            }else{
                _naturalChartValues[ciMTTF_T][i]=10000000000d;
                _naturalChartValues[cilambda_eff_T][i]=0.0000000001;
            }

            //MTTF_d(T)
            double mttfD=_naturalChartValues[ciMTTF_T][i]*_naturalChartValues[ciF][i]/_naturalChartValues[ciPhi_d][i];
            if (!Double.valueOf(mttfD).isNaN()&& ! (mttfD>1E10)){
                _naturalChartValues[ciMTTF_d_T][i]=mttfD;
                _naturalChartValues[cilambda_eff_d_T][i]=1/mttfD;

            } else{
                _naturalChartValues[ciMTTF_d_T][i]=10000000000d;
                _naturalChartValues[cilambda_eff_d_T][i]=0.0000000001;
            }

            wt0=t1;

	} //end for time range

          return _naturalChartValues;

	} //end calcNaturalChartValues
        
        /***
         * Prepares the steady state evaluation
         ***************************************/
        @Override
        public final HashSet initSteadyStateEvaluation(ProgressMonitor monitor){
    	// Already valid results skip recalculation; null tells the caller the evaluation failed.
    	if (this.isValuesValid()) return new HashSet();
           
        if (!this.calcTransientEvaluation(monitor)) return null;
        return new HashSet();
        }
    
    	/***
         * Sets the steady state results
         */
    @Override
    public final boolean calcSteadyState(ProgressMonitor monitor) {
        
      // Hands over the rate, the mean and maximum unavailability, and the unreliability 1-R at the
      // end.
      this.setSteadyStateResultHQF(this.lambdaEff, this.meanUnavailability,this.maxUnavailability, 1-this.reliabilityAtEnd);
      
      setValuesValid();
      
      return true;
  } //end CalcSteadyState();
    
	
    /**
     * Prepares the transient evaluation
     */
    @Override
    public final HashSet initTransientEvaluation(ProgressMonitor monitor){
    	if (this.isValuesValid()) return new HashSet();
    	
       if (!this.calcTransientEvaluation(monitor)) return null;
       
       //A test interval of less than 10 time steps is handled with the constant mean unavailability in calcTransientStep()
       if (!repairable) this.constantUnavailability=true;
       else if (tCheck<dt*10){
    	   // This sets false (constant mean value) when the test period is shorter than 10 steps.
    	   this.constantUnavailability=false;
    	   TextOutput.addText("Note: In "+this.name+": T_test less than 10 times the iteration interval. Handled as constant unavailability.",TextOutput.TextCategories.Info);
       } 
       else constantUnavailability=true;
       
       return new HashSet();
    }
    
    
    /**
     * Calculates the results of a single transient step
     */
    @Override
    public final boolean calcTransientStep(ProgressMonitor monitor,int step){
       if (this.isValuesValid()) return true;
       //only do the calcuation, if the step is different from the last one. this avoids date being overwritten by parallel requests
       if (lastTransientStep==step) return true;
       // Guards against repeated calls for the same step, which would add the cumulative hazard
       // twice.
       lastTransientStep = step;
        
       double time=step*dt;
       double margin;
       
       switch (this.maintenanceType){
       case None:
    	if (step== 0){
    		margin= pdfNoRepair(dt);
    		double hazard= hazardNoRepair(dt);
    		
    		cumulativeHazard=0;
    		
    		//Set the step's results into the temp. table
    		setTransientStepResultWHQF(step, margin, hazard, 0, 0);

    		if ((margin<0) || (hazard<0)) return false; 

    	} else {
    		margin=pdfNoRepair(time);
    		
    		// A rectangle rule: the density times dt is added to the failure probability.
    		cumulativeHazard+=margin*dt;
    		
    		double hazard= hazardNoRepair(time);
                
                //Set the step's results into the temp. table
    		setTransientStepResultWHQF(step, margin, hazard, cumulativeHazard, cumulativeHazard);

    		if ((margin<0) || (hazard<0) || (this.cumulativeHazard>1)) return false; 
    	}
    	break;
       case Preventive_only:
    	   
    		if (step== 0){
        		margin= pdfNoRepair(dt);
        		double hazard= hazardNoRepair(dt);
        		
        		cumulativeHazard=0;
        		
        		// repairFactor is the chance of surviving all earlier change periods; it is
        		// multiplied by R(tComponentLife) at each change.
        		repairFactor=1;
        		
        		//Set the step's results into the temp. table
        		setTransientStepResultWHQF(step, margin, hazard, 0, 0);

        		if ((margin<0) || (hazard<0)) return false; 

        	} else {
        		//time since the last change
        		double tRemain=(time % this.tComponentLife);
        		
        		// The step that contains a change restarts the density at age dt.
        		if (tRemain<dt){
        			margin=pdfNoRepair(dt);
        			double hazard= hazardNoRepair(dt);
        			
        			//adjust repairFactor
        			repairFactor=repairFactor*reliabilityNoRepair(this.tComponentLife);
        			
        			double q=margin*dt*repairFactor;
        			
        			cumulativeHazard+=q;
        			
        			//Set the step's results into the temp. table
        			setTransientStepResultWHQF(step, margin, hazard, 0, cumulativeHazard);
        			
        			if ((margin<0) || (hazard<0) || (this.cumulativeHazard>1)) return false; 
        			break;
        		}
        		
        		margin=pdfNoRepair(tRemain);
        		
        		double q=margin*dt*repairFactor;
        		
        		//add up the failure probabilty
        		cumulativeHazard+=q;
        		
        		// The step index within the current change period; before the first change,
        		// cumulativeHazard is used directly.
        		int temp=(int)Math.floor(step % (this.tComponentLife/dt));
        		double margin1;
        		if (step <= temp) margin1=this.cumulativeHazard;
        		else margin1=getF_t(temp);

        		double hazard= hazardNoRepair(tRemain);
        		
        		setTransientStepResultWHQF(step, margin, hazard, margin1, this.cumulativeHazard);
        		
        		if ((margin<0) || (hazard<0) || (this.cumulativeHazard>1)) return false; 
        	
        	}//dt check
    	break;
       case Repairable_only:
                margin=-Math.expm1(-this.lambdaEff*time);
                
                if (constantUnavailability){
                    //time since the last test
                    double tSinceTest=(time-checkT0)%tCheck;
                    // Before the first test (time < checkT0) the time counts from the system
                    // start.
                    if (tSinceTest < 0) tSinceTest=time;
                  
                    double exponent=-this.lambdaEff*tSinceTest;
                    double density=this.lambdaEff*Math.exp(exponent);
                    double unavailability;
                    
                    if (this.tRepair>=0.001){
                            double lambdaRepair=this.lambdaEff*this.tRepair;
                    	    // Unavailability that rises since the last test, scaled by the repair
                    	    // share r=λ·tRepair.
                    	    unavailability=(-Math.expm1(exponent/(lambdaRepair+1))+lambdaRepair)/(lambdaRepair+1);
                    }else{
                    	 unavailability=-Math.expm1(exponent);
                    }

                    setTransientStepResultWHQF(step, density, this.lambdaEff, unavailability, margin);
                    break;
                }
                setTransientStepResultWHQF(step, this.failureFrequency, this.lambdaEff, this.meanUnavailability, margin);
                
    	   break;
           case Preventive_Repairable:
               margin=-Math.expm1(-this.lambdaEff*time);
               
               if (constantUnavailability){
                   //time since the last change
                   double tRemain=(time % this.tComponentLife);

                   //time since the last test
                   double tSinceTest=(time-checkT0)%tCheck;
                   if (tSinceTest < 0) tSinceTest=time;

                   // The component is renewed by whichever came last, the test or the change.
                   double exponent=-this.lambdaEff*Math.min(tSinceTest,tRemain);
                   double density=this.lambdaEff*Math.exp(exponent);
                   double unavailability;

                   if (this.tRepair>=0.001){
                            double lambdaRepair=this.lambdaEff*this.tRepair;
                            unavailability=(-Math.expm1(exponent/(lambdaRepair+1))+lambdaRepair)/(lambdaRepair+1);
                   }else{
                        unavailability=-Math.expm1(exponent);
                   }

                   setTransientStepResultWHQF(step, density, this.lambdaEff, unavailability, margin);
                   break;
               }
               setTransientStepResultWHQF(step, this.failureFrequency, this.lambdaEff, this.meanUnavailability, margin);
               
    	   break;
    	   
    	   default : return false;
    	   
       }//end switch
       
       //Test, if the last step is left here
       if (step==nSteps-1){
    	   // After the last step the results are marked valid, so later calls return at once.
    	   setValuesValid();
       }
       
    	return true;
    }
    
	/************************************************************
	*
	*           Major Get/Set  Methods
	*
	************************************************************/
       
	
	
	/**
	 * Ask mean time to failure
	 * @return mean time to failure
	 */
	public final double getMTTF_natural(){
		return mttfNatural;
	}
	
	/**
	 * Ask mean time to failure with maintenance schedule
	 * @return mean time to failure with maintenance schedule
	 */
        public final double getMTTF_natural_d(){
		return mttfNaturalD;
	}
	
        
        public final double getMTTF_preventive_d(){
            return this.mttfPreventiveD;
        }
        
        
	
	/**
	 * Returns the time until which 10% of the components fail naturally
	 * @return tb10 time in hours (negative, if not calculated)
	 */
	public final double getTb10(){
		return this.tb10;
	}
	
	/**
	 * Returns the time until which 10% of the components fail regarding its maintenance schedule
	 * @return tb10d time in hours (negative, if not calculated or infinite, if never an error)
	 */
	public final double getTb10d(){
		return this.tb10d;
	}
        
        
        /******************************************************
	*
	* Functions for direct external kernel access
	* 
	************************************************************/
	
	
        /**
	 * Survivor probability of the model regarding all failure modes.
	 * @return Survivor probability at time t
	 */
	final double reliability(double t) {
		double sumH=sumCumulativeHazard(t);
		
		return Math.exp(-sumH);
	}
	
	/**
	 * Survivor probability of the model regarding only the failure modes that are not safe.
	 * @return Survivor probability at time t
	 */
	private double reliabilityNoRepair(double t) {
		return Math.exp(-cumulativeHazardNoRepair(t));
	}
	
	/**
	 * Sum of the hazard rates of all failure modes that are not safe.
	 * @param t Event time
	 * @return Total hazard rate
	 */
	private double hazardNoRepair(double t){
		double sumH=0;
		for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
			if (!fm.safe)
				sumH+=fm.geth(t);//add up the hazard rates
		return sumH; 
	}
	
	/**
	 * Sum of the cumulative hazards of all failure modes. This is the integral over each hazard rate
	 * until the given time t.
	 * @param t Event time
	 * @return Total cumulative hazard
	 */
	private double sumCumulativeHazard(double t){
		double sumH=0;
		for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
			sumH+=fm.getIntH(t);//add up the cumulative hazards
		return sumH; 
	}
	
    private double cumulativeHazardNoRepair(double t){
		double sumH=0;
		for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
			if (!fm.safe)
				sumH+=fm.getIntH(t);//add up the cumulative hazards
		return sumH; 
	}
    
	
	/**
	 * Failure density for a given time value.
	 * 
	 * @return Failure density value
	 */
	final double failureDensity(double t)
	{
		double pdf=0;
		for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
			pdf+=fm.geth(t);//add up the hazard rates
		
		double r=reliability(t);
		
		return pdf*r;
	}
	
	
	private double pdfNoRepair(double t){
		return this.hazardNoRepair(t)*Math.exp(-this.cumulativeHazardNoRepair(t));
	}
	
	/**
	 * Failure density of the failure modes that are not safe for a given time value
	 * @return Failure density value
	 */
	final double failureDensityNoRepair(double t)
	{
		double pdf=0;
		for (CFailureMode fm:(ArrayList<CFailureMode>)failureModes)
			if (!fm.safe)
				pdf+=fm.geth(t);//add up the hazard rates
		
		double r=reliability(t);
			
		return pdf*r;
	}
	
	

        
/*************************************************************
 * ================  Private methods for numeric solving =======================
*************************************************************/     
        
           
        /**
         *  Damped Newton solver for target(t)=tildeval
         * @param target the function to be solved
         * @param tildeval the target value
         * @param startCrossing the start value
         * @return the solution or NaN, if not found
         */
        private static double solveNewton( CComponent$4 target, double tildeval,double tolerance, double startCrossing) {
                
                double guess1=startCrossing;
                double value,sublambda,down,up,fguess2,guess2;
                double lambda=0.5; //damping factor
                double mcount=0.1; //relative step for the derivative
                
                //value at guess 1
                value=target.evaluate(guess1);
                if (!Double.isFinite(value)) return Double.NaN;
                
                sublambda= Math.abs( tildeval - value);
                
                // Stops when |target - value| <= 1e-4; the tolerance parameter is not used.
                while (sublambda>0.0001){
                    //find a finite second point for the derivative
                    do{
                        // The relative step is halved until a finite second point is found; below
                        // the smallest normal double it gives up with NaN.
                        if (mcount<DOUBLEH)
                            return Double.NaN;
                        
                        guess2=guess1+mcount*guess1;
                        
                        //value at guess 2
                        fguess2=target.evaluate(guess2);
                        mcount=mcount*0.5;
                    }while(!Double.isFinite(fguess2));
                    
                    //calc the slope
                    down=guess2-guess1;
                    up=fguess2-value;
                    down=up/down;
                    
                    //move guess2, while the slope is too flat
                    while(Math.abs(down)<1e-20){                        
                        // When the slope is almost flat the second point is moved further away.
                        if (fguess2<0.5) guess2=guess2*0.5;
                        else guess2=2*guess2;
                        
                        fguess2=target.evaluate(guess2);
                        if (!Double.isFinite(fguess2))
                            return Double.NaN; 
                        
                        down=guess2-guess1;
                        up=fguess2-value;
                        down=up/down;     
                    }
                    
                    //try damping factors
                    do{
                        // A step is accepted only if it brings the value closer and keeps guess2
                        // positive; otherwise the damping is halved. The loop has no iteration
                        // limit.
                        guess2=guess1+lambda*(tildeval-value)/(down);
                        fguess2=target.evaluate(guess2);
                                                                        
                        //decrease the damping factor, if the step does not improve
                        if ((Math.abs((tildeval-fguess2))>sublambda) || (guess2<=0) || Double.isNaN(guess2) || 
                                Double.isInfinite(guess2) || Double.isNaN(fguess2)){
                            lambda=lambda*0.5;
                            }
                        else{
                            //digest next step
                            guess1=guess2;
                            value=fguess2;
                            sublambda=Math.abs((tildeval-value));
                            // After an accepted step the damping is doubled again, up to 1.
                            lambda=lambda*2;
                            if (lambda>1) lambda=1;
                            break;
                        }
                    }while(true);
                    
                } //end while
                
                
                return guess1;
                
            }
        
        

    
        /*************************************************************
        *         private methods for  .. bracketing ..
        *   function: the applied function
        *   missedTarget: target value of the function
        *************************************************************/
        private static double[] bracketRoot(CComponent$1 function, double missedTarget, boolean near1 ) {
            //search in decades upwards or downwards starting at 1
            
            int l;
            double bracket1[]=new double[2];

            double start=1;
            
            // Starts at t=1 and moves up or down by factors of 10 until R crosses the target. The
            // near1 flag is not used, and a target never crossed loops forever.
            l=(function.evaluate(1)>missedTarget?0:1);
            
            while (true) {
                double next=(l==0?start*10:start*0.1);
                
                if (l==1){
                    if (function.evaluate(next)>missedTarget){
                        bracket1[0]=next;
                        bracket1[1]=start;
                        return bracket1;
                     }
                    start=next;
                    continue;
                }
                
                if (function.evaluate(next)<missedTarget){
                    bracket1[0]=start;
                    bracket1[1]=next;
                    return bracket1;
                 }
                start=next;
             }
        } //end bracketRoot()


    /**
    * Searches the x value, at which the function reaches the target value, by bisection
    * @param f The function
    * @param t The target value
    * @param tolerance Tolerance of the function value
    * @param r1 first bound of the interval
    * @param r2 second bound of the interval
     * @return the x value or NaN, if the interval does not contain the target value
    */
    private static double bisectRoot(CComponent$1 f, double t,double tolerance, double r1, double r2) {
        double a = r1;
        double b = r2;
        double c = 0;
        double fa, fb, fc;
        fa = f.evaluate(a)-t;
        if (fa==0) return a;

        fb = f.evaluate(b)-t;
        if (fb==0) return b;

        // Returns NaN when both ends lie on the same side of the target.
        if (Math.signum(fa) == Math.signum(fb))
            return Double.NaN;

        c = 0.5*(a+b);

        fc = f.evaluate(c)-t;

          // Bisection loop
        while (Math.abs(fc) > tolerance) {
            // Keeps the half that changes sign; fb is not updated because only fa's sign is
            // compared.
            if (Math.signum(fc) == Math.signum(fa)) {
              a = c; fa = fc;
            } else {
              b = c;
            }
            c = 0.5*(a+b);
            fc=f.evaluate(c)-t;
          }
          return c;

        } //end bisectRoot
        
     
        
        
        /**
         * A component links to no other models or basic events, so these methods return empty
         * results.
         */
        @Override
 public final boolean hasLinkTo(CModel lm){
    return false;
 }
 
         @Override
         public final boolean hasReferenceTo(CGenericBasicEvent lbe){
             return false;
            }
            
        @Override
        public final void updateBEsNameReminders(){
            
        }
	
        
	@Override
	public final HashSet getLocallyUsedGBEs(){
		return new HashSet();
	}
	
	
	@Override
	public final HashSet getLocallyUsedGBEs(CLibrary l){
		
		return new HashSet();
	}
	
	
    public final HashSet getAllUsedGBEs(){
		
		return new HashSet();
	}
	
	
	@Override
	public final HashSet getImpGBEs(){
		return new HashSet();
	}
	
        @Override
        public final HashSet getImpBEs(){
		return new HashSet();
	}

	@Override
	public final String updateGBEreferences(){
		return "";
	}
        
        @Override
        public final HashSet getLocallyLinkedSystemModels(){
		return new HashSet();
	}
	
} //end CComponent
