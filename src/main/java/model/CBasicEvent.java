package model;

import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * CBasicEvent represents a basic event in a fault tree. It describes how a
 * generic basic event is used: with a suffix, an optional negation, a
 * partiality and an optional redundancy combination (m out of n).
 */
public abstract class CBasicEvent extends CEvent implements Comparable {

    /**
     * The generic basic event for this event, there is a one to many
     * relationship meaning that one GBE can have more than one basic event
     */
    public CGenericBasicEvent gbe = null;

    /**
     * The class of the BE (for example in case of redundancy)
     */
    public String suffix = "";

    /**
     * If the class of the basic event is negated
     */
    public boolean negated = false;

    /**
     * Partiality specifier
     */
    public CBasicEvent$Partiality part = CBasicEvent$Partiality.ALL;

    /**
     * To keep the name of the GBE in case it needs to be reset after something
     * failed
     */
    private String lastName = CProject.DEFAULT_GBE.getName();

    /**
     * Size of the subset
     */
    protected int subsetSize = 1;

    /**
     * Size of the complete set of redundant components
     */
    protected int totalCount = 1;

    /**
     * number of combinations for subsetSize in totalCount
     */
    protected double bino = 1.0;

    // Caches for the step dependent values, index -1 means empty

    /*
     *  Qpart_t
     */
    private int cachedQpartIndex = -1;
    private double cachedQpartValue;

    /*
     *  Apart_t
     */
    private int cachedApartIndex = -1;
    private double cachedApartValue;

    /*
     *  Ppart_t
     */
    private int cachedPpartIndex = -1;
    private double cachedPpartValue;

    /*
     *  wpart_t
     */
    private int cachedWpartIndex = -1;
    private double cachedWpartValue;

    /*
     *  Fpart_t
     */
    private int cachedFTpartIndex = -1;
    private double cachedFTpartValue;

    /*
     *  hpart_t
     */
    private int cachedHpartIndex = -1;
    private double cachedHpartValue;

    /**
     * Factor for the values, = 0.99 for approximated events, = 1 else
     */
    private double probabilityFactor = 1.0;

    /**
     * If event is certain not to fail
     */
    private boolean certainlyFalse = false;

    /**
     * If the event is certain to fail
     */
    private boolean certainlyTrue = false;

    /**
     * Empty, call init after it.
     *
     * @param gbe the GBE to be used
     */
    CBasicEvent(final CGenericBasicEvent gbe) {
        if (gbe == null) {
            this.gbe = null;
            this.status = CEvent.ConstructionStates.NOK;
            return;
        }

        this.gbe = gbe;
        this.lastName = this.gbe.getName();

        this.status = CEvent.ConstructionStates.OK;
    }

    /**
     * Constructor for a basic event
     *
     * @param model the model for the file loader
     * @param gbe corresponding generic basic event
     */
    public CBasicEvent(final CModel model, final CGenericBasicEvent gbe) {
        // Base construction may already have marked this event as NOK. In that case gbe stays
        // null.
        super(model);

        // If super failed, giv it up
        if (this.status != CEvent.ConstructionStates.OK) {
            return;
        }

        // Check illegal pointer
        if (gbe == null) {
            this.gbe = null;
            this.status = CEvent.ConstructionStates.NOK;
            return;
        }

        // Set parameter
        this.gbe = gbe;

        // Store the last name as backup
        this.lastName = this.gbe.getName();

        // Say that construction was OK
        this.status = CEvent.ConstructionStates.OK;
    }

    /**
     * Copy constructor, please call init() afterwards
     *
     * @param a basic event to copy from
     */
    public CBasicEvent(final CBasicEvent a) {
        // Unlike the model constructor, this does not check that the source is null. Certainty
        // flags, probability factor and caches are not copied, so the copy starts uncertain with
        // factor 1.0.
        super(a);

        // If super failed, giv it up
        if (this.status != CEvent.ConstructionStates.OK) {
            return;
        }

        // Copy
        this.suffix = a.suffix;
        this.gbe = a.gbe;

        // Save the GBEs name
        this.lastName = this.gbe.getName();

        this.negated = a.negated;
        this.part = a.part;
        this.bino = a.bino;
        this.totalCount = a.totalCount;
        this.subsetSize = a.subsetSize;
    }

    /**
     * Constructor for CBasicEvent, please call init() afterwards
     *
     * @param a CBasicEvent to copy from
     * @param model the model where it is located
     */
    public CBasicEvent(final CModel model, final CBasicEvent a) {
        // Copies the redundancy fields (bino, n, m) directly rather than calling setCombination.
        // The copied bino must therefore already match the copied m and n.
        super(model);

        // If super failed, giv it up
        if (this.status != CEvent.ConstructionStates.OK) {
            return;
        }

        if (a == null) {
            this.status = CEvent.ConstructionStates.NOK;
            return;
        }

        this.suffix = a.suffix;
        this.gbe = a.gbe;

        // Save the GBEs name
        this.lastName = this.gbe.getName();

        this.negated = a.negated;
        this.part = a.part;
        this.bino = a.bino;
        this.totalCount = a.totalCount;
        this.subsetSize = a.subsetSize;
    }

    /**
     * Loader for a basic event
     *
     * @param model the model where it is located
     * @param element JDOM element from where to load CBasicEvents data
     * @param ns JDOM namespace to be used for loading
     * @param vparloader loader with all the visual attribute scheme properties
     */
    @SuppressWarnings("unchecked")
    public CBasicEvent(final CModel model, final Element element, final Namespace ns, final IVisParamsLoader vparloader) {
        // Basic construction
        super(model, element, ns, vparloader);

        // Check status
        if (this.status != CEvent.ConstructionStates.OK) {
            return;
        }

        // If nothing works
        this.status = CEvent.ConstructionStates.NOK;

        List<Element> dataselements;
        Element dataset;
        String keyName;

        //-------------------------------------------------------------------------
        // Get the data, which are situated in substructures.              
        //-------------------------------------------------------------------------
        String gbeName = "";
        // Each child <data key="..."> is handled by its key, case-insensitively. Unknown keys and
        // children without a key are ignored.
        if ((dataselements = element.getChildren("data", ns)).isEmpty()) {
            // do nothing
        } else {
            // Get the substructures
            for (final Element datastruc : dataselements) {
                dataset = datastruc;

                if ((keyName = dataset.getAttributeValue("key")) == null) {
                    // do nothing
                } else {

                    switch (keyName.toUpperCase()) {
                        // A name that cannot be resolved is only logged here. Creating the missing
                        // event or falling back to the default happens after the loop, once all
                        // keys are read.
                        case "NAME":
                            // First, convert to string and save the THE name
                            gbeName = dataset.getText();

                            // Get the gbe, will result in error if it is not existing
                            this.gbe = this.owningModel.pack.getGenericBasicEventInclGlobal(gbeName);

                            // Check result
                            if (this.gbe == null) {
                                // gbe was not found
                                LoaderInfoString.addText("In Model '" + model.name + "': No generic basic event '" + gbeName + "' available.");
                            }

                            break;
                        case "SUFFIX":
                            // Get suffix
                            this.suffix = dataset.getText();

                            break;
                        // Boolean.valueOf yields true only for "true" in any case. Any other text,
                        // including a missing value, reads as false.
                        case "INVERT":
                            // Get invertance
                            this.negated = Boolean.valueOf(dataset.getText());

                            break;
                        // Partiality values are matched case-sensitively. Unknown text keeps the
                        // current value, which is ALL by default.
                        case "PARTIALITY":
                            // Parse the partiality text
                            switch (dataset.getText()) {
                                case "ALL":
                                    this.part = CBasicEvent$Partiality.ALL;
                                    break;
                                case "SINGLE":
                                    this.part = CBasicEvent$Partiality.SINGLE;
                                    break;
                                // COMMON forces the suffix to COM. A SUFFIX entry that appears
                                // later in the document overwrites it, so element order matters.
                                case "COMMON":
                                    this.part = CBasicEvent$Partiality.COMMON;
                                    this.suffix = "COM";
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            // Do nothing
                            break;
                    }

                }

            }
        }

        // With no gbe found, the fallback order is: no name gives the default event; a name
        // creates a new event in the model's package and looks it up again; an illegal name still
        // ends at the default.
        if (this.gbe == null) {
            // Check if a gbe name was given, and if an existing gbe matches it
            if (gbeName.isEmpty()) {
                // no name given, create default with error
                LoaderInfoString.addText("Error: Basic event " + element.getAttributeValue("id") + " has no name. Set to " + CProject.DEFAULT_GBE.getName() + ".");
                this.gbe = CProject.DEFAULT_GBE;

            } else {
                // a name was given, but no fitting gbe existed, create new one
                LoaderInfoString.addText("Warning: Generic basic event '" + gbeName + "' didn't exist. Created new generic basic event in library '" + this.owningModel.pack.getPackageName() + "'.");

                // Create generic basic event
                this.owningModel.pack.createGenericBasicEvent(gbeName);

                // Get it
                this.gbe = this.owningModel.pack.getGenericBasicEventInclGlobal(gbeName);

                // Check result
                if (this.gbe == null) {
                    // GBE name was illegal, set to default
                    LoaderInfoString.addText("Warning: Name " + gbeName + " is illegal. Set to " + CProject.DEFAULT_GBE.getName() + ".");
                    this.gbe = CProject.DEFAULT_GBE;
                }
            }
        }

        // Save the GBEs name
        this.lastName = this.gbe.getName();

        // Say that construction was OK
        this.status = CEvent.ConstructionStates.OK;
    }

    /**
     * Writes the fields in the format the loading constructor reads: id attribute, NAME, optional
     * SUFFIX, optional INVERT, and PARTIALITY. Certainty, probability factor and the m/n
     * combination are not saved.
     */
    @Override
    public Element toElement(final Namespace ns, final String pID) {
        // Create an element
        Element element = super.toElement(ns, pID);

        String text;

        //-------------------------------------------------------------------------
        // TYPE                                                                    
        //-------------------------------------------------------------------------
        // id
        // Fall back to the default GBE if none is set
        if (this.gbe == null) {
            // Saving therefore has a side effect: a null gbe is permanently replaced by the
            // default.
            this.gbe = CProject.DEFAULT_GBE;
        }

        // When the event fell back to the default, the name it was loaded with is written instead.
        // Saving and reloading then keeps the name the user gave rather than the default's name.
        if (this.gbe == CProject.DEFAULT_GBE) {
            // Get name from last name if defaulted
            text = this.lastName;
        } else {
            text = this.gbe.getName();
        }

        element.setAttribute("id", text);

        //-------------------------------------------------------------------------
        // DATA                                                                    
        //-------------------------------------------------------------------------
        Element dataelement;

        // GBE
        dataelement = new Element("data", ns);
        dataelement.setAttribute("key", "NAME");

        if (this.gbe == CProject.DEFAULT_GBE) {
            // Get name from last name if defaulted
            dataelement.setText(this.lastName);
        } else {
            dataelement.setText(this.gbe.getName());
        }

        element.addContent(dataelement);

        // suffix
        if (!this.suffix.isEmpty()) {
            dataelement = new Element("data", ns);
            dataelement.setAttribute("key", "SUFFIX");
            dataelement.setText(this.suffix);
            element.addContent(dataelement);
        }

        // invert
        if (this.negated) {
            dataelement = new Element("data", ns);
            dataelement.setAttribute("key", "INVERT");
            dataelement.setText(Boolean.toString(this.negated));
            element.addContent(dataelement);
        }

        // partiality
        dataelement = new Element("data", ns);
        dataelement.setAttribute("key", "PARTIALITY");

        switch (this.part) {
            case ALL:
                dataelement.setText("ALL");
                break;
            case COMMON:
                dataelement.setText("COMMON");
                break;
            case SINGLE:
                dataelement.setText("SINGLE");
                break;
            default:
                // do nothing
                break;
        }

        element.addContent(dataelement);

        return element;
    }

    /**
     * Returns the GBE pointer
     *
     * @return the GBE of this basic event
     */
    public final CGenericBasicEvent getGenericBasicEvent() {
        return this.gbe;
    }

    /**
     * Specifies if a given GBE is used by this basic event
     *
     * @param toFind GBE to find
     * @return true if it is used, false else
     */
    public final boolean isGBEused(final CGenericBasicEvent toFind) {
        // Quite simple
        if (this.gbe == toFind) {
            return true;
        }

        return false;
    }

    /**
     * Sets the generic basic event
     *
     * @param generic the Generic Basic Event, which releases the failure rate,
     * which is used by this Basic-Event
     * @return EditReturn for undo support
     */
    public final EditReturn setGenericBasicEvent(final CGenericBasicEvent generic) {
        // Check null-Pointer
        if (generic == null) {
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        // Dont change if it is already set
        if (this.gbe == generic) {
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        // Create undo
        IUndo undo = new CBasicEvent$SetGBEChangeUndo(this);

        // Set the gbe
        this.gbe = generic;

        // Save the GBEs name
        this.lastName = this.gbe.getName();

        // Say it has been changed
        this.setChanged();

        // Reset calculations
        this.resetCache();

        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Sets the owning model
     *
     * @param omod - the owning model
     * @return true if the owning model has been changed, false else
     */
    @Override
    public final boolean setOwningModel(final CModel omod) {
        // Do something if i hadn't the same before
        if (omod != this.owningModel) {
            // Set it
            this.owningModel = omod;

            if (this.owningModel != null) {
                // Check the GBE                                                        
                CGenericBasicEvent gbe;

                // Get GBE of model                                                     
                gbe = this.owningModel.getPackage().getGenericBasicEventInclGlobal(this.gbe.getName());

                // Check pointer                                                        
                if (gbe == null) {
                    // There is no GBE                                                  
                    this.owningModel.getPackage().createGenericBasicEvent(this.gbe.getName(), this.gbe);

                    TextOutput.addText("Error: Could not find generic basic event '" + this.gbe.getName() + "' for model '" + this.owningModel.name + "'.\nCreated new generic basic event in package '" + this.owningModel.getPackage() + "'.", TextOutput.TextCategories.Error);

                    gbe = this.owningModel.getPackage().getLibrary().getGenericBasicEvent(this.gbe.getName());
                }

                // Set GBE                                                              
                this.gbe = gbe;

                // Save the GBEs name
                this.lastName = this.gbe.getName();
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the translated description of the gbe
     *
     * @param lang language identifier of the required translation. If there is
     * no translation to the desired language, the basic translation (first one)
     * is returned. NULL can be returned if there is no translation available.
     * @return description of the generic basic event
     */
    @Override
    public final String getDescription(final String lang) {
        // Delegates to the gbe, so a basic event shows the description of its generic event. This
        // throws if gbe is null.
        return this.gbe.getDescription(lang);
    }

    /**
     * Returns the name of the generic basic event it references. This method is
     * here since the CDatamodel can't distinguish between this and a gbe, so
     * implementing this case prevents many switches
     *
     * @return name of the generic basic event
     */
    @Override
    public final String getName() {
        return this.gbe.getName();
    }

    /**
     * Sets the suffix
     *
     * @param newSuffix basic event suffix
     * @return EditReturn for undo support
     */
    public final EditReturn setSuffix(final String newSuffix) {
        // Dont change if same
        if (newSuffix.equals(this.suffix)) {
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        // Suffix of common stays constant
        if (this.part == CBasicEvent$Partiality.COMMON) {

            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "Suffix of common cause events can't be changed.", null);
        }

        // COM is forbidden
        if (newSuffix.equals("COM")) {

            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "Suffix 'COM' is reserved for common cause events. Cannot set suffix to 'COM'.", null);

        }

        // Create undo
        IUndo undo = new CBasicEvent$SuffixChangeUndo(this);

        // Set it
        this.suffix = newSuffix;

        // Say its changed
        this.setChanged();

        // Reset calculations
        this.resetCache();

        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Sets the suffix right away (used for undo)
     *
     * @param suffix suffix to set to
     */
    public final void setSuffixImmediately(final String suffix) {
        // Just change it
        this.suffix = suffix;
    }

    /**
     * Returns the suffix
     *
     * @return the suffix
     */
    public final String getSuffix() {
        return this.suffix;
    }

    /**
     * Sets if the Basic Event should be negated.
     *
     * @param newneg the switch
     * @return EditReturn for undo support
     */
    public final EditReturn setNegated(final boolean newneg) {
        // Do nothing if nothing has changed
        if (this.negated == newneg) {
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        // Negated events must always use the complete events
        if (this.part != CBasicEvent$Partiality.ALL) {
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Partiality of negated events must be 'complete'.", null);
        }

        // Create undo
        IUndo undo = new CBasicEvent$NegatedChangeUndo(this);

        // Change the negation
        this.negated = newneg;

        // Say it has been changed
        this.setChanged();

        // Reset calculations
        this.resetCache();

        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Getter for negated, programmers version
     *
     * @return is this a normal event
     */
    public final boolean isNormal() {
        return !this.negated;
    }

    /**
     * Getter for negated, semantical version
     *
     * @return is this a negated event
     */
    public final boolean isNegated() {
        return this.negated;
    }

    /**
     * This functions sets the partiality of the basic event and calls the
     * resetCache-function.
     *
     * @param partiality Wanted partiality
     * @return EditReturn for undo support
     */
    public final EditReturn setPartiality(final CBasicEvent$Partiality partiality) {
        // Do nothing if nothing has changed
        if (this.part == partiality) {
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        }

        // Create undo
        IUndo undo = new CBasicEvent$PartialityChangeUndo(this);

        // Set partiality
        // Check if i am former common
        if (this.part == CBasicEvent$Partiality.COMMON) {
            this.suffix = "";
        }

        // Set part
        this.part = partiality;

        // Say its common change
        if (this.part == CBasicEvent$Partiality.COMMON) {
            this.suffix = "COM";
        }

        // Say it has been changed
        this.setChanged();

        // Reset calculations
        this.resetCache();

        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Sets the partiality right away (used for undo)
     *
     * @param partiality partiality to set to
     */
    public final void setPartialityImmediately(final CBasicEvent$Partiality partiality) {
        // Just change it
        this.part = partiality;
    }

    /**
     * This functions returns the partiality, which is used by this
     * Basic-Events.
     *
     * @return Partiality of this Event
     */
    public final CBasicEvent$Partiality getPartiality() {
        return this.part;
    }

    /**
     * Checks if part of all is used
     *
     * @return the boolean representing it
     */
    public final boolean isUseAll() {
        if (this.part == CBasicEvent$Partiality.ALL) {
            return true;
        }

        return false;
    }

    /**
     * Checks if a part of a single element is used
     *
     * @return the boolean representing the answer
     */
    public final boolean isUseSingle() {
        if (this.part == CBasicEvent$Partiality.SINGLE) {
            return true;
        }

        return false;
    }

    /**
     * Checks if part of the common event is used
     *
     * @return the boolean representing it
     */
    public final boolean isUseCommon() {
        if (this.part == CBasicEvent$Partiality.COMMON) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the Basic-Event refers to a Condition
     *
     * @return true if so, false else
     */
    public final boolean isCondition() {
        // See if the GBE is one
        return this.gbe.isCondition();
    }

    /**
     * Returns the linked system model if the Basic-Event is a link.
     *
     * @return the linked system model, null if this is no link
     */
    public final CSystemModel getLocallyLinkedSystemModel() {
        // get the linked SM
        if (this.isLink()) {
            // I am correctly used only as a linking BE
            return this.gbe.getLinkedSystemModel();
        }

        return null;
    }

    /**
     * Checks if the BE links another system model
     *
     * @return true if so, false else
     */
    public final boolean isLink() {
        // See if the GBE is one
        return this.gbe.isLink();
    }

    /**
     * Updates name reminder, for undo
     */
    public final void updateNameReminder() {
        // Call after renaming the gbe so that updateGBEreference and toElement use the new name.
        this.lastName = this.gbe.getName();
    }

    /**
     * Loads the GBE reference through the stored name
     * 
     * @return state description (what happened)
     */
    public final String updateGBEreference() {
        // Store old GBE
        CGenericBasicEvent oldgbe = this.gbe;
        
        // Get GBE and update
        this.gbe = this.owningModel.pack.getGenericBasicEventInclGlobal(this.lastName);
        
        // Check result
        if (this.gbe == null) {
            // Reset the cache
            this.resetCache();
           
            // There was no GBE with this name, set to default
            this.gbe = CProject.DEFAULT_GBE;
            
            return "Error: No GBE named " + this.lastName + " available." + "\n";
        } 
        
        // If we changed, reset cache
        if (oldgbe != this.gbe) {
            // reset cache
            this.resetCache();
        } 
        
        return "";
    }

    /**
     * Sets combination number
     *
     * @param m the size of a single subset which takes place in the reliability
     * calculation
     * @param n the amound of redundant components which is connected to this
     * Basic-Event
     */
    public final void setCombination(final int m, final int n) {
        // Set values
        this.subsetSize = m;
        this.totalCount = n;

        //-------------------------------------------------------------------------
        // Calculate binomial coefficient
        // m is subsetsize
        // n is totalmenge
        //-------------------------------------------------------------------------
        if (n > 170) {
            // Math.pow with an infinite exponent gives 0 or 1, so the redundant formulas reduce to
            // 1 for any p with 0 < p^m < 1.
            this.bino = Double.POSITIVE_INFINITY;

        } else {
            if (m <= 0 || n < m) {
                // do nothing
            } else {

                // Builds C(n,m) as a running product that stays exact in small cases. For n=4, m=2
                // it starts at 3 and then 3*(4/2)=6.
                this.bino = n - m + 1;
                for (int index = 2; index <= m; index += 1) {
                    this.bino *= (double) (n - m + index) / index;
                }

            }
        }
        
        // Reset cache
        this.resetCache();
    }

    /**
     * Gets the m which is the amount of broken components which make a subset
     *
     * @return the m
     */
    public final int getm() {
        return this.subsetSize;
    }

    /**
     * Gets the n which is the totalmenge
     *
     * @return the n
     */
    public final int getn() {
        return this.totalCount;
    }

    /**
     * Resets all the value caches of this basic event and the P values of the
     * owning model
     */
    final void resetCache() {
        // Set hpart cache
        this.cachedHpartIndex = -1;
        this.cachedHpartValue = -1;

        // Set wpart cache
        this.cachedWpartIndex = -1;
        this.cachedWpartValue = -1;

        // Set Qpart cache
        this.cachedQpartIndex = -1;
        this.cachedQpartValue = -1;

        // Set Apart cache
        this.cachedApartIndex = -1;
        this.cachedApartValue = -1;

        // Set FTpart cache
        this.cachedFTpartIndex = -1;
        this.cachedFTpartValue = -1;

        // Set Ppart cache
        this.cachedPpartIndex = -1;
        this.cachedPpartValue = -1;
        
        // check owning model
        if (this.owningModel == null) {
            TextOutput.addTextIfNew("There is at least one basic event whose values have been changed, but that doesn't belong to a model.", TextOutput.TextCategories.Warning);
            
            // Do nothing
            return;
        } 
        
        // reset owning model
        this.owningModel.resetP();
    }

    /**
     * Marks this event as approximated: certainty is removed and the
     * probability factor is set to 0.99. Constant conditions and links are not
     * changed.
     *
     * @param newState not used
     * @return true if it has been changed, false else
     */
    final boolean setApproximated(final double newState) {
        // Check if it is a constant and if so, see if the condition has the right value
        if (this.gbe.getModel() == CGenericBasicEvent.GBEmodels.IMMEDIATE && this.gbe.isCondition()) {
            // If so, ignore
            if (this.gbe.getQImm() == 0.0 || this.gbe.getQImm() == 1.0) {
                return false;
            }
        }

        // Check if it is a link
        if (this.gbe.getModel() == CGenericBasicEvent.GBEmodels.LINK) {
            return false;
        }

        // Set as virtual
        this.certainlyFalse = false;
        this.certainlyTrue = false;
        // Approximation scales all values by 0.99, so an event with p=1 reports 0.99 instead.
        this.probabilityFactor = 0.99;

        // Reset cache
        this.resetCache();

        return true;
    }

    /**
     * Marks this event as certain not to fail. Constant conditions are not
     * changed.
     *
     * @return true if value was set
     */
    final boolean setFalse() {
        // Condition can not be modified if they have a constant value
        if ((this.gbe.isCondition() && this.gbe.getModel() == CGenericBasicEvent.GBEmodels.IMMEDIATE)) {
            if (this.gbe.getQImm() == 0.0) {
                return false;
            }
            
            if (this.gbe.getQImm() == 1.0) {
                return false;
            }
        }

        // Set as virtual
        this.certainlyFalse = true;
        this.certainlyTrue = false;
        this.probabilityFactor = 1.0;

        // Reset cache
        this.resetCache();

        return true;
    }

    /**
     * Marks this event as certain to fail. Constant conditions are not
     * changed.
     *
     * @return true if value was set
     */
    final boolean setTrue() {
        // Condition can not be modified if they have a constant value
        if ((this.gbe.isCondition() && this.gbe.getModel() == CGenericBasicEvent.GBEmodels.IMMEDIATE)) {
            if (this.gbe.getQImm() == 0.0) {
                return false;
            }

            if (this.gbe.getQImm() == 1.0) {
                return false;
            }
        }

        // Set as virtual
        this.certainlyFalse = false;
        this.certainlyTrue = true;
        this.probabilityFactor = 1.0;

        // Reset cache
        this.resetCache();

        return true;
    }

    /**
     * Removes any certainty attributes and stops the approximation
     *
     * @return true if it has been changed, false else
     */
    final boolean resetCertainty() {
        // Reset certain
        this.certainlyFalse = false;
        this.certainlyTrue = false;
        this.probabilityFactor = 1.0;

        // Reset cache
        this.resetCache();

        // Always reports a change and clears caches, even if nothing was certain before.
        return true;
    }

    /**
     * This Function gives back the system failure probability(by activation) in
     * case of combinations or the limit of probability if this event is approximated
     *
     * In case of partiality 'complete' and the existence of common causes, this
     * function gives the probability, that all redundant components in the
     * system have failed, either independent or by common cause.
     *
     * @return The system failure probability (by activation)
     */
    public final double getFT_all() {
        // If certain, return certainty value
        if (this.certainlyFalse)
            return 0;
        if (this.certainlyTrue)
            return 1;

        double probability;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // on BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        // Get single BE probability and consider a probability factor
        probability = this.probabilityFactor * this.gbe.probability;

        if (this.totalCount == 1) {
            // Return directly
            return probability;
        }

        //-------------------------------------------------------------------------
        // Else, calculate the subset combination p^m of all m sized subsets and
        // consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Calculate 1 - ( (1 - pˆm) ˆbino )
        probability = 1 - Math.pow(1 - Math.pow(probability, this.subsetSize), this.bino);

        // Return it
        return probability;

    }

    /**
     * Same as getFT_all without the m-out-of-n step. The raw gbe probability is scaled by the
     * factor and overridden by certainty.
     */
    public final double getFT_all_noComb() {
        if (certainlyFalse) {
            return 0;
        } else if (certainlyTrue) {
            return 1;
        } else {
            return probabilityFactor * gbe.probability;
        }
    }

    /**
     * This Function gives the system failure probability(by activation) in case
     * of combination
     *
     * @return The system failure probability (by activation)
     */
    public final double getFT_part() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // on BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        // Set partiality depending on the raw value
        if (this.totalCount == 1) {
            // First switch the partiality
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    // Get the probability and return
                    prob = this.probabilityFactor * this.gbe.probability;
                    break;

                // Get the single probability
                case SINGLE:
                    // Get the probability and return
                    prob = this.probabilityFactor * this.gbe.probabilityCommon;
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    // Get the probability and return
                    prob = this.probabilityFactor * this.gbe.probabilityCommonComplement;
                    break;

                default:
                    // Get the probability and return
                    prob = this.probabilityFactor * this.gbe.probability;
                    break;
            }

            // Return it
            return prob;
        }

        //-------------------------------------------------------------------------
        //Else, calculate the subset combination p^m of all m sized subsets and
        //consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        //prob = 1 - (1 - pˆm)ˆbino
        //-------------------------------------------------------------------------
        // Calculate p
        prob = this.probabilityFactor * this.gbe.probability;

        // Calculate 1 - ((1 - prob ˆm) ˆbino)
        prob = 1 - (Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino));

        // Return result
        return prob;
    }

    /**
     * Returns failure probability for the redundant form of the basic event,
     * e.g. for partiality ALL and 2 components the union of both components,
     * for ONE one of them
     *
     * @param step the step in time
     * @return the failure probability at a given time
     */
    public final double getFpart_t(final int step) {
        // First, check cache
        if (this.cachedFTpartIndex > 0) {
            // Cache is filled
            if (this.cachedFTpartIndex == step) {
                // Cache is from same step i want, return its value
                return this.cachedFTpartValue;
            }
        }
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }
        if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Consider combination
        if (this.totalCount == 1) {

            // First switch the partiality
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    // Get the probability and return
                    this.cachedFTpartValue = this.probabilityFactor * this.gbe.getFailureProbability(step);

                    break;

                // Get the single probability
                case SINGLE:
                    // Get the probability
                    // Check if step is cached
                    final double singleStepProbability;

                    // get have to have the right step in order to get it right
                    if (this.gbe.failureVariant) {
                        // Check it
                        if (step != this.gbe.cachedStep) {
                            // Not the right step, so calculate it
                            this.gbe.updateStep(step);
                        }

                        // Return cached
                        singleStepProbability = this.gbe.failureProbability;
                    } else {
                        // Return static
                        singleStepProbability = this.gbe.probabilityCommon;
                    }

                    this.cachedFTpartValue = this.probabilityFactor * singleStepProbability;

                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    // Get the probability
                    // Check if step is cached
                    final double commonStepProbability;

                    // get have to have the right step to get it right
                    if (this.gbe.failureVariant) {
                        // Check it
                        if (step != this.gbe.cachedStep) {
                            // Not the right step, so calculate it
                            this.gbe.updateStep(step);
                        }

                        // Return cached
                        commonStepProbability = this.gbe.failureProbabilityCommon;
                    } else {
                        // Return static
                        commonStepProbability = this.gbe.probabilityCommonComplement;
                    }

                    // Return it
                    this.cachedFTpartValue = this.probabilityFactor * commonStepProbability;

                    break;

                default:
                    // Get the probability and return
                    this.cachedFTpartValue = this.probabilityFactor * this.gbe.getFailureProbability(step);
                    break;
            }

        } else {
            //-------------------------------------------------------------------------
            //Else, calculate the subset combination p^m of all m sized subsets and
            //consider the amount (taken from the binomial coeffizient)
            //-------------------------------------------------------------------------
            //prob = 1 - (1 - pˆm)ˆbino
            //-------------------------------------------------------------------------
            // Calculate p
            prob = this.probabilityFactor * this.gbe.getFailureProbability(step);

            // Calculate 1 - ((1 - prob ˆm) ˆbino)
            this.cachedFTpartValue = 1 - Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino);

        }

        // Set cache
        this.cachedFTpartIndex = step;

        // Return cached value
        return this.cachedFTpartValue;
    }

    /**
     * This function gets the derived Repairrate mean Value in case of a complete
     * partiality and a redundancy. In case of a missing redundancy, it gives
     * the real h(t)-mean value.
     *
     * @return the mean reapairrate
     */
    public final double geth_mean_all() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        double pOut;
        double tempm;
        double tempn;

        // Get single BE hMean and consider a probability factor
        pOut = this.probabilityFactor * this.gbe.steadyRate;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // ony BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        if (this.totalCount == 1) {
            return pOut;
        }

        //-------------------------------------------------------------------------
        //Else,
        //calculate the subset combination p^m of all m sized subsets
        //consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Get the single BE unavailability and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.meanUnavailability;

        // Perform h_red = bino * m * h * qˆ(m-1)
        tempn = this.bino * this.subsetSize * pOut * (Math.pow(tempm, this.subsetSize - 1));

        // Return it
        return tempn;
    }

    /**
     * Scaled mean repair-rate of the gbe without redundancy or partiality. Only certainlyFalse
     * overrides it.
     */
    public final double geth_mean_all_noComb() {
        if (certainlyFalse) {
            return 0;
        } else {
            return probabilityFactor * gbe.steadyRate;
        }
    }

    /**
     * Partial mean repair rate. SINGLE scales hMean by commonCauseComplement and COMMON by
     * commonCause. Redundancy ignores partiality and uses the same formula as geth_mean_all.
     */
    public final double geth_mean_part() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        double pOut;
        double tempm;
        double tempn;

        if (this.totalCount == 1) {
            // First switch the partiality
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    // Get the probability and return
                    pOut = this.probabilityFactor * this.gbe.steadyRate;
                    break;

                // Get the single probability
                case SINGLE:
                    // Get the probability and return
                    pOut = this.probabilityFactor * (this.gbe.steadyRate * this.gbe.commonCauseComplement);
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    // Get the probability and return
                    pOut = this.probabilityFactor * (this.gbe.steadyRate * this.gbe.commonCause);
                    break;

                default:
                    // Get the probability and return
                    pOut = this.probabilityFactor * this.gbe.steadyRate;
                    break;
            }

            // Check if i have a totalcount, if not, this is enough
            return pOut;
        } else {

            // Get single BE hMean and consider a probability factor
            pOut = this.probabilityFactor * this.gbe.steadyRate;
        }

        //-------------------------------------------------------------------------
        //Else,
        //calculate the subset combination p^m of all m sized subsets
        //consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Get the single BE unavailability and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.meanUnavailability;

        // Perform h_red = bino * m * h * qˆ(m-1)
        tempn = this.bino * this.subsetSize * pOut * (Math.pow(tempm, this.subsetSize - 1));

        // Return it
        return tempn;
    }

    /**
     * This function gets the derived Repairrate Value in case of a redundancy
     * and a partiality, which differs from complete.
     *
     * @param step the step in time, at which the repair rate is wished
     * @return the h(t) value of a partial event
     */
    public final double gethpart_t(final int step) {
        // First, check cache
        if (this.cachedHpartIndex > 0) {
            // Cache is filled
            if (this.cachedHpartIndex == step) {
                // Cache is from same step i want, return its value
                return this.cachedHpartValue;
            }
        }

        // If certain set value to 0
        if (this.certainlyFalse) {
            // Set value for step to 0
            return 0;
        }

        double tempm;
        double tempn;

        // Check if i have a totalcount, if not, this is enough
        if (this.totalCount == 1) {
            // See what to return depending on partiality and step
            if (this.part == CBasicEvent$Partiality.ALL) {
                // Consider a probability factor
                this.cachedHpartValue = this.probabilityFactor * this.gbe.getRate(step);

                // Save this for cache
                this.cachedHpartIndex = step;

                // Return value
                return this.cachedHpartValue;

            } else if (this.part == CBasicEvent$Partiality.COMMON) {
                // Get the probability or frequency, depending on stepvariance
                if (this.gbe.hVariant) {
                    // The rate(not h!) depends on step, so get it
                    // Check if corresponding rate is cached in GBE
                    if (step != this.gbe.cachedStep) {
                        // Nope, so update it
                        this.gbe.updateStep(step);
                    }

                    // Calculate data
                    tempm = this.gbe.rate * this.gbe.commonCause;

                } else {
                    // Get float value
                    tempm = this.gbe.steadyRate * this.gbe.commonCause;

                }

                // Consider a probability factor
                tempm *= this.probabilityFactor;

                // Save for cache
                this.cachedHpartIndex = step;
                this.cachedHpartValue = tempm;

                // return the result
                return this.cachedHpartValue;

            } else if (this.part == CBasicEvent$Partiality.SINGLE) {
                // Get the probability or frequency, depending on stepvariance
                if (this.gbe.hVariant) {
                    // The rate(not h!) depends on step, so get it
                    // Check if corresponding rate is cached in GBE                     
                    if (step != this.gbe.cachedStep) {
                        // Nope, so update it
                        this.gbe.updateStep(step);
                    }

                    // Calculate data
                    tempm = this.gbe.rate * this.gbe.commonCauseComplement;

                } else {
                    // Get float value
                    tempm = this.gbe.steadyRate * this.gbe.commonCauseComplement;

                }

                // Consider a probability factor
                tempm *= this.probabilityFactor;

                // Save for cache
                this.cachedHpartIndex = step;
                this.cachedHpartValue = tempm;

                //Return the result 
                return this.cachedHpartValue;
            } else {
                // Use the complete rate
                this.cachedHpartValue = this.probabilityFactor * this.gbe.getRate(step);

                // Save this for cache
                this.cachedHpartIndex = step;

                // Return value
                return this.cachedHpartValue;
            }
        }

        // Get single BE rate and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.getRate(step);

        // Perform h_red = bino * m * h * qˆ(m-1)
        tempn = this.bino * this.subsetSize * tempm * (Math.pow(this.probabilityFactor * this.gbe.getUnavailability(step), this.subsetSize - 1));

        // Set cache
        this.cachedHpartIndex = step;
        this.cachedHpartValue = tempn;

        // Return it
        return this.cachedHpartValue;
    }

    /**
     * Returns the mean derived rate W depending on partiality and redundancy.
     *
     * @return the derived rate
     */
    public final double getw_mean_part() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        double pOut;
        double tempm;
        double tempn;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // ony BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        if (this.totalCount == 1) {
            // Get part
            switch (this.part) {
                case ALL:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.unconditionalFrequency;

                case SINGLE:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.frequencyCommon;

                case COMMON:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.frequencyCommonComplement;

                default:
                    return this.probabilityFactor * this.gbe.unconditionalFrequency;

            }
        }

        // Get single BE w and consider a probability factor
        pOut = this.probabilityFactor * this.gbe.unconditionalFrequency;

        //-------------------------------------------------------------------------
        //Else,
        //calculate the subset combination p^m of all m sized subsets
        //consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Get the single BE unavailability and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.meanUnavailability;

        // Perform w_red = bino * m * w * qˆ(m-1)
        tempn = this.bino * this.subsetSize * pOut * (Math.pow(tempm, this.subsetSize - 1));

        // Return it
        return tempn;
    }

    /**
     * Returns the maximum derived rate W depending on partiality and
     * redundancy.
     *
     * @return the derived safe rate
     */
    public final double getw_mean_safe_part() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        double pOut;
        double tempm;
        double tempn;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // ony BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        if (this.totalCount == 1) {
            // Get part
            switch (this.part) {
                case ALL:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.maxFrequency;

                case SINGLE:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.maxFrequencyCommon;

                case COMMON:
                    // Consider a probability factor
                    return this.probabilityFactor * this.gbe.maxFrequencyCommonComplement;

                default:
                    return this.probabilityFactor * this.gbe.maxFrequency;

            }
        }

        // Get single BE max frequency and consider a probability factor
        pOut = this.probabilityFactor * this.gbe.maxFrequency;

        //-------------------------------------------------------------------------
        //Else,
        //calculate the subset combination p^m of all m sized subsets
        //consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Get the single BE unavailability and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.maxUnavailability;

        // Perform w_red = bino * m * w * qˆ(m-1)
        tempn = this.bino * this.subsetSize * pOut * (Math.pow(tempm, this.subsetSize - 1));

        // Return it
        return tempn;
    }

    /**
     * Returns the w(t) value, t is in multiples of step step. Is there
     * a redundancy it gives back the system value, in case of a partiality of
     * the event, it depends on this partiality.
     *
     * @param step the step, at which the rate is wished
     * @return the w(t) value
     */
    public final double getwpart_t(final int step) {
        // First, check cache
        if (this.cachedWpartIndex > 0) {
            // Cache is filled
            if (this.cachedWpartIndex == step) {
                // Cache is from same step i want, return its value
                return this.cachedWpartValue;
            }
        }

        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        double tempm;
        double tempn;

        // Check if i have a totalcount, if not, this is enough
        if (this.totalCount == 1) {
            // See what to return depending on partiality and step
            if (this.part == CBasicEvent$Partiality.ALL) {
                // Get the derived rate and consider a probability factor
                tempm = this.probabilityFactor * this.gbe.getDerivedRate(step);

                // Set cache
                this.cachedWpartValue = tempm;
                this.cachedWpartIndex = step;

                // Return the result
                return tempm;

            } else if (this.part == CBasicEvent$Partiality.COMMON) {
                // Get the probability or frequency, depending on stepvariance
                if (this.gbe.rateVariant) {
                    // The rateCommonComplement depends on step, so get it
                    // Check if corresponding rate is cached in GBE
                    if (step != this.gbe.cachedStep) {
                        // Nope, so update it
                        this.gbe.updateStep(step);
                    }

                    // Calculate data
                    tempm = this.gbe.rateCommonComplement;

                } else {
                    // Get float value
                    tempm = this.gbe.frequencyCommonComplement;
                }

                // Consider a probability factor
                tempm *= this.probabilityFactor;

                // Set cache
                this.cachedWpartValue = tempm;
                this.cachedWpartIndex = step;

                // Return the result
                return tempm;

            } else if (this.part == CBasicEvent$Partiality.SINGLE) {
                // Get the probability or frequency, depending on stepvariance
                if (this.gbe.rateVariant) {
                    // The rateCommon depends on step, so get it
                    // Check if corresponding rate is cached in GBE
                    if (step != this.gbe.cachedStep) {
                        // Nope, so update it
                        this.gbe.updateStep(step);
                    }

                    // Calculate data
                    tempm = this.gbe.rateCommon;

                } else {
                    // Get float value
                    tempm = this.gbe.frequencyCommon;
                }

                // Consider a probability factor
                tempm *= this.probabilityFactor;

                // Set cache
                this.cachedWpartValue = tempm;
                this.cachedWpartIndex = step;

                // Return the result
                return tempm;
            } else {
                // Use the complete derived rate
                tempm = this.probabilityFactor * this.gbe.getDerivedRate(step);

                // Set cache
                this.cachedWpartValue = tempm;
                this.cachedWpartIndex = step;

                // Return the result
                return tempm;
            }
        }

        // Get single BE w and consider a probability factor
        tempm = this.probabilityFactor * this.gbe.getDerivedRate(step);

        // Get the single BE unavailability and consider a probability factor
        tempn = this.probabilityFactor * this.gbe.getUnavailability(step);

        //-------------------------------------------------------------------------
        // Else,
        // calculate the subset combination p^m of all m sized subsets
        // consider the amount (taken from the binomial coeffizient)
        //-------------------------------------------------------------------------
        // Perform w_red = bino * m * w * qˆ(m-1)
        tempn = this.bino * this.subsetSize * tempm * (Math.pow(tempn, this.subsetSize - 1));

        // Set cache
        this.cachedWpartValue = tempn;
        this.cachedWpartIndex = step;

        // Return it
        return tempn;
    }

    /**
     * Returns the derived unavailability or the unavailability for one
     * basic-event, but depends on redundancies
     *
     * @return the mean unavailability
     */
    public final double getQ_mean_all() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Get single BE mean unavailability and consider a probability factor
        prob = this.probabilityFactor * this.gbe.meanUnavailability;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system, there is just on BE
        // attached with all redundant Components,
        // return it directly
        // =^ Partiality 'complete, 1 out of 1
        //-------------------------------------------------------------------------
        if (this.totalCount == 1) {
            return prob;
        }

        //-------------------------------------------------------------------------
        // Else calculate with binomial coefficient
        //-------------------------------------------------------------------------
        // q = 1 - (1 - pˆm)ˆbino
        //-------------------------------------------------------------------------
        //Perform the calculation
        prob = 1 - (Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino));

        // return it
        return prob;
    }

    /**
     * Scaled mean unavailability of the gbe without redundancy. Certainty overrides it.
     */
    public final double getQ_mean_all_noComb() {
        // If certain, return certainty value
        if (certainlyFalse) {
            return 0;
        } else if (certainlyTrue) {
            return 1;
        } else {
            return probabilityFactor * gbe.meanUnavailability;
        }
    }

    /**
     * Returns the derived partial unavailability for this Basic-Event.
     *
     * @return the mean unavailability
     */
    public final double getQ_mean_part() {
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is
        // just one BE attached with all redundant Components,
        // return it directly
        // =^ Partiality 'complete'
        //-------------------------------------------------------------------------
        // switch partiality
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    prob = this.probabilityFactor * this.gbe.meanUnavailability;
                    break;

                // Get the single probability
                case SINGLE:
                    prob = this.probabilityFactor * this.gbe.meanUnavailabilityCommon;
                    break;
                case COMMON:
                    // Get the complement probability (the part which can fail by all events failing)
                    prob = this.probabilityFactor * this.gbe.meanUnavailabilityCommonComplement;
                    break;
                default:
                    // Get the complete probability
                    prob = this.probabilityFactor * this.gbe.meanUnavailability;
                    break;
            }
            // return it
            return prob;
        }

        // Get single BE mean unavailability and consider a probability factor
        prob = this.probabilityFactor * this.gbe.meanUnavailability;

        //-------------------------------------------------------------------------
        // Else calculate with binomial coefficient
        //-------------------------------------------------------------------------
        prob = 1 - Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino);

        // return it
        return prob;
    }

    /**
     * Returns the maximum unavailability for one Basic-Event.
     *
     * @return the maximum unavailability
     */
    public final double getQ_max_all() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Get single BE max unavailability and consider a probability factor
        prob = this.probabilityFactor * this.gbe.maxUnavailability;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system, there is just on BE                     
        // attached with all redundant Components,                                         
        // return it directly                                                                
        // =^                                                                   
        // Partiality 'complete, 1 out of 1                                                 
        //-------------------------------------------------------------------------
        if (this.totalCount == 1) {
            return prob;
        }

        //-------------------------------------------------------------------------
        // Else,                                                                             
        // calculate the subset combination p^m of all m sized subsets                       
        // consider the amount (taken from the binomial coeffizient)                         
        //-------------------------------------------------------------------------
        // q = 1 - (1 - pˆm)ˆbino
        //-------------------------------------------------------------------------
        //PERFORM THE CALCULATION
        prob = 1 - Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino);

        // return it
        return prob;
    }

    /**
     * Returns the maximum unavailability for one Basic-Event without
     * combination.
     *
     * @return the maximum unavailability
     */
    public final double getQ_max_all_noComb() {
        // Scaled max unavailability without redundancy, overridden by certainty.
        if (certainlyFalse) {
            return 0;
        } else if (certainlyTrue) {
            return 1;
        } else {
            return probabilityFactor * gbe.maxUnavailability;
        }
    }

    /**
     * Return the partial maximum unavailability
     *
     * @return the maximum unavailability
     */
    public final double getQ_max_part() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system , there is just ony BE                   
        // attached with all redundant Components,                                           
        // return it directly                                                                
        // =^ Partiality 'complete                                                                
        //-------------------------------------------------------------------------
        // switch partiality
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    prob = this.probabilityFactor * this.gbe.maxUnavailability;
                    break;

                // Get the single probability
                case SINGLE:
                    prob = this.probabilityFactor * this.gbe.maxUnavailabilityCommon;
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    prob = this.probabilityFactor * this.gbe.maxUnavailabilityCommonComplement;
                    break;

                default:
                    prob = this.probabilityFactor * this.gbe.maxUnavailability;
                    break;
            }
            // return it
            return prob;
        }

        // Get single BE max unavailability and consider a probability factor
        prob = this.probabilityFactor * this.gbe.maxUnavailability;

        //-------------------------------------------------------------------------
        // Else calculate with binomial coefficient
        //-------------------------------------------------------------------------
        prob = 1 - Math.pow(1 - Math.pow(prob, this.subsetSize), this.bino);

        // return it
        return prob;
    }

    /**
     * Return the partial unavailability
     *
     * @param step the step, when the unavailability is wished
     * @return the unavailability at the given step
     */
    public final double getQpart_t(final int step) {
        // First, check cache
        if (this.cachedQpartIndex > 0) {
            // Cache is filled
            if (this.cachedQpartIndex == step) {
                // Cache is from same step i want, return its value
                return this.cachedQpartValue;
            }
        }

        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }
        if (this.certainlyTrue) {
            return 1;
        }

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system , there is just ony BE                   
        // attached with all redundant Components,                                           
        // return it directly                                                                
        // =^ Partiality 'complete                                                                
        //-------------------------------------------------------------------------
        // Switch the partiality
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    this.cachedQpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);
                    break;

                // Get the single probability
                case SINGLE:
                    this.cachedQpartValue = this.probabilityFactor * this.gbe.getUnavailabilityCommon(step);
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    this.cachedQpartValue = this.probabilityFactor * this.gbe.getUnavailabilityCommonComplement(step);
                    break;

                default:
                    this.cachedQpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);
                    break;
            }

        } else {

            //-------------------------------------------------------------------------
            // Else calculate with binomial coefficient
            //-------------------------------------------------------------------------
            // Calculate unavailability
            this.cachedQpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);

            // Perform Q = 1 - ( (1 - Qval ˆm ) ˆbino )
            this.cachedQpartValue = 1 - (Math.pow(1 - Math.pow(cachedQpartValue, this.subsetSize), this.bino));
        }

        // Set cache step
        this.cachedQpartIndex = step;

        // return it
        return this.cachedQpartValue;
    }

    /**
     * Returns the positive interpretation of the unavailability, which is for
     * example important for the initial mode 'active' and a redundant system
     *
     * @return the positive mean unavailability
     */
    public final double getA_mean_part() {
        // If certain false return certain value
        if (this.certainlyFalse) {
            return 1;
        }

        if (this.certainlyTrue) {
            return 0;
        }

        double prob;

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system , there is just one BE                   
        // attached with all redundant Components,                                           
        // return it directly                                                                
        // =^                                                                       
        // Partiality 'complete                                                                  
        //-------------------------------------------------------------------------
        // Switch the partiality
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {

                // Get the complete probability
                case ALL:
                    prob = 1 - this.probabilityFactor * this.gbe.meanUnavailability;
                    break;

                // Get the single probability
                case SINGLE:
                    prob = 1 - this.probabilityFactor * this.gbe.meanUnavailabilityCommon;
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    prob = 1 - this.probabilityFactor * this.gbe.meanUnavailabilityCommonComplement;
                    break;

                default:
                    prob = 1 - this.probabilityFactor * this.gbe.meanUnavailability;
                    break;
            }

            // return it 
            return prob;
        }

        //-------------------------------------------------------------------------
        // Else calculate with binomial coefficient
        //-------------------------------------------------------------------------
        //Perform the calculation
        prob = Math.pow(1 - Math.pow(this.probabilityFactor * this.gbe.meanUnavailability, this.subsetSize), this.bino);

        // Return it
        return prob;
    }

    /**
     * Returns the positive interpretation of the (partial) unavailability,
     * which is important for example for the initial mode 'active' and a
     * redundant system
     *
     * @param step the step, when the unavailability is wished
     * @return the positive (partial) unavailability
     */
    public final double getApart_t(final int step) {
        // First, check cache
        if (this.cachedApartIndex > 0) {
            // Cache is filled
            if (this.cachedApartIndex == step) {
                // Cache is from same step i want, return its value
                return this.cachedApartValue;
            }
        }

        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 1;
        }

        if (this.certainlyTrue) {
            return 0;
        }

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system , there is just one BE                   
        // attached with all redundant Components,                                           
        // return it directly                                                                
        // =^                                                                       
        // Partiality 'complete                                                                  
        //-------------------------------------------------------------------------
        // Switch the partiality
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {

                // Get the complete unavailability at given step
                case ALL:
                    this.cachedApartValue = 1 - (this.probabilityFactor * this.gbe.getUnavailability(step));
                    break;

                // Get the single unavailability at given step
                case SINGLE:
                    this.cachedApartValue = 1 - (this.probabilityFactor * this.gbe.getUnavailabilityCommon(step));
                    break;

                // Get the complement unavailability (the part which can fail by all events failing) at given step
                case COMMON:
                    this.cachedApartValue = 1 - (this.probabilityFactor * this.gbe.getUnavailabilityCommonComplement(step));
                    break;

                default:
                    this.cachedApartValue = 1 - (this.probabilityFactor * this.gbe.getUnavailability(step));
                    break;
            }
        } else {

            //-------------------------------------------------------------------------
            // Else,
            // calculate in a n out of m system
            //-------------------------------------------------------------------------
            this.cachedApartValue = (this.probabilityFactor * this.gbe.getUnavailability(step));

            // Perform (1 - Qˆm)ˆbino
            this.cachedApartValue = Math.pow(1 - Math.pow(cachedApartValue, this.subsetSize), this.bino);
        }

        // Save in cache
        this.cachedApartIndex = step;

        // Return value
        return this.cachedApartValue;
    }

    /**
     * Returns the bayes function e.g. used for probability of appearance in an
     * activation phase or portion of time under failure. Depends on partiality
     * of the BE and redundancies in the system
     *
     * @return bayes function
     */
    public final double getPpart() {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Consider negation
        // Calculated below

        //calculate the availability
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    // Use the mean unavailabiltiy since there is no step
                    prob = this.probabilityFactor * this.gbe.meanUnavailability;
                    break;

                // Get the single probability
                case SINGLE:
                    // Use the mean unavailabiltiy since there is no step, and single probability
                    prob = this.probabilityFactor * this.gbe.commonCauseComplement * this.gbe.meanUnavailability;
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    // Use the mean unavailabiltiy since there is no step, and common probability
                    prob = this.probabilityFactor * this.gbe.commonCause * this.gbe.meanUnavailability;
                    break;

                default:
                    // Use the mean unavailabiltiy since there is no step, and complete probability
                    prob = this.probabilityFactor * this.gbe.meanUnavailability;
                    break;
            }

        } else {

            //-------------------------------------------------------------------------
            //if the Event is redundant
            //-------------------------------------------------------------------------
            //Perform calculation as in other binomial-cases 
            //-------------------------------------------------------------------------
            // Calculate unavailability
            prob = this.probabilityFactor * this.gbe.meanUnavailability;

            // Get 1 - ((1 - Pges ˆm) ˆbino): 
            prob = 1 - ((Math.pow(1 - Math.pow(prob, this.subsetSize), bino)));
        }

        // Take negation into account
        if (this.negated) {
            // Just substract it from 1
            prob = 1 - prob;
        }

        // return it
        return prob;
    }

    /**
     * Returns the bayes function e.g. used for probability of appearance in an
     * activation phase or portion of time under failure. Depends on partiality
     * of the BE and redundancies in the system
     *
     * @param step the step, when the bayes function is wished
     * @return bayes function
     */
    public final double getPpart_t(final int step) {
        // First, check cache
        if (this.cachedPpartIndex == step) {
            // Cache is from same step i want, return its value
            return this.cachedPpartValue;
        }

        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        }

        if (this.certainlyTrue) {
            return 1;
        }

        // Consider negation
        // Calculated below

        //calculate the availability
        if (this.totalCount == 1) {
            // Set partiality depending on the raw value
            switch (this.part) {
                // Get the complete probability
                case ALL:
                    this.cachedPpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);
                    break;

                // Get the single probability
                case SINGLE:
                    this.cachedPpartValue = this.probabilityFactor * this.gbe.commonCauseComplement * this.gbe.getUnavailability(step);
                    break;

                // Get the complement probability (the part which can fail by all events failing)
                case COMMON:
                    this.cachedPpartValue = this.probabilityFactor * this.gbe.commonCause * this.gbe.getUnavailability(step);
                    break;

                default:
                    this.cachedPpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);
                    break;
            }

        } else {

            //-------------------------------------------------------------------------
            //if the Event is redundant
            //-------------------------------------------------------------------------
            //Perform calculation as in other binomial-cases 
            //-------------------------------------------------------------------------
            // Calculate unavailability
            this.cachedPpartValue = this.probabilityFactor * this.gbe.getUnavailability(step);

            // Get 1 - ((1 - Pges ˆm) ˆbino): 
            this.cachedPpartValue = 1 - ((Math.pow(1 - Math.pow(cachedPpartValue, this.subsetSize), bino)));
        }

        // Take negation into account
        if (this.negated) {
            // Just substract it from 1
            this.cachedPpartValue = 1 - this.cachedPpartValue;
        }

        // Set cache
        this.cachedPpartIndex = step;

        // return it
        return this.cachedPpartValue;
    }

    /**
     * Gets the quantifier of this BE if it is used in a cyclic manner
     *
     * @return the quantifier, -1 if the GBE is not cyclic
     */
    public final double getP_cyclic() {

        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Check if in cyclic use
        if (this.gbe.getModel() != CGenericBasicEvent.GBEmodels.CYCLIC) {
            // GBE is not in cyclic use, sorry ...
            return -1.0;
        }

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // ony BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        // Get single or redundant BE unavailability and consider a probability factor
        if (this.totalCount == 1) {
            prob = this.probabilityFactor * this.gbe.commonCauseProbability;
        } else {
            prob = 1 - Math.pow(1 - Math.pow(this.probabilityFactor * this.gbe.commonCauseProbability, this.subsetSize), this.bino);
        }

        // return it
        return prob;
    }

    /**
     * Gets the quantifier of this BE if it is used in a cyclic manner, at a
     * given step. This method also considers possible redundancies.
     *
     * @param step step where the quantifier is queried
     * @return quantifier if used in cyclic manner, -1 else
     */
    public final double getP_cyclic_t(final int step) {
        // If certain, return certainty value
        if (this.certainlyFalse) {
            return 0;
        } else if (this.certainlyTrue) {
            return 1;
        }

        double prob;

        // Check if in cyclic use
        if (this.gbe.getModel() != CGenericBasicEvent.GBEmodels.CYCLIC) {
            // GBE is not in cyclic use, sorry ...
            return -1.0;
        }

        //-------------------------------------------------------------------------
        // If it is not part of a n out of m system (Combination), there is just
        // ony BE attached with all of the redundant Components
        // So return it directly
        // =^ Partiality 'complete', 1 out of 1
        //-------------------------------------------------------------------------
        // Get single or redundant BE unavailability and consider a probability factor
        if (this.totalCount == 1) {
            prob = this.probabilityFactor * this.gbe.getCommonCauseAt(step);
        } else {
            prob = 1 - Math.pow(1 - Math.pow(this.probabilityFactor * this.gbe.getCommonCauseAt(step), this.subsetSize), this.bino);
        }

        // return it
        return prob;
    }

    /**
     * This functions compares the object to another CBasicEvent and checks, if
     * this is larger or smaller or equal to the secound. It firstly compares
     * the condition state, then the name, then the partiality, the suffix and
     * at last the negation.
     *
     * @param secound Event to compare with
     * @return negative, if *this is smaller than the secound, 0 if equal, positive if larger
     */
    public final int compareTo(final CBasicEvent secound) {
        //-------------------------------------------------------------------------
        // Step through nullpointer
        //-------------------------------------------------------------------------
        if (secound == null) {
            throw new NullPointerException();
        }

        //-------------------------------------------------------------------------
        // Check if the BEs are conditions or not
        //-------------------------------------------------------------------------
        // if i am not a condition but the secound one is, i am bigger
        if (!this.gbe.isCondition() && secound.gbe.isCondition()) {
            return 1;
        }

        // But if i am a condition and the secound is not, i am smaller
        if (this.gbe.isCondition() && !secound.gbe.isCondition()) {
            return -1;
        }

        //-------------------------------------------------------------------------
        // Calculate compareTo value 
        //-------------------------------------------------------------------------
        // Initialize the value as the first indicator
        int val = this.getName().compareTo(secound.getName());

        //-------------------------------------------------------------------------
        // Check first indicator if wished
        //-------------------------------------------------------------------------
        if (val != 0) {
            // Return it directly
            return val;
        }

        //-------------------------------------------------------------------------
        // Check second indicator if first was undecided
        //-------------------------------------------------------------------------                           
        // if i am common and the secound one is not, i am smaller
        if (this.part == CBasicEvent$Partiality.COMMON && secound.part != CBasicEvent$Partiality.COMMON) {
            // Return directly
            return -1;
        }

        // if i am not common and the secound one is, i am bigger
        if (this.part != CBasicEvent$Partiality.COMMON && secound.part == CBasicEvent$Partiality.COMMON) {
            // Return directly
            return 1;
        }

        // Check suffix if both are common else
        if (this.part == CBasicEvent$Partiality.COMMON && secound.part == CBasicEvent$Partiality.COMMON) {
            // Set difference to 0, since suffixes would be COM anyway
            val = 0;
        } else {

            // Use third indicator
            val = this.suffix.compareTo(secound.suffix);
        }

        //-------------------------------------------------------------------------
        // Check third indicator if wished and second and first were undecided
        //-------------------------------------------------------------------------
        if (val != 0) {
            // Return it directly
            return val;
        }

        //-------------------------------------------------------------------------
        // Check fourth indicator if first, second and third were undecided
        //-------------------------------------------------------------------------
        // if i am not negated and the secound one is, one is smaller
        if (!this.negated && secound.negated) {
            // Return directly
            return -1;
        }

        // if the secound one is not negated and i am, one is bigger
        if (this.negated && !secound.negated) {
            // Return directly
            return 1;
        }

        // Must be equal
        return 0;
    }

    /**
     * Returns the unique identifier of this basic event
     *
     * @return the identifier
     */
    @Override
    public String toString() {
        String id;

        //-------------------------------------------------------------------------
        // Negate if wished
        //-------------------------------------------------------------------------
        if (this.negated) {
            // Begin with negation symbol
            id = "\u00AC";
        } else {
            // no negation, but more useful for concatenate
            id = "";
        }

        //-------------------------------------------------------------------------
        // Add name
        //-------------------------------------------------------------------------
        id = id + this.getName();

        //-------------------------------------------------------------------------
        // Append Suffix if wished                                                         
        //-------------------------------------------------------------------------
        if (!this.suffix.isEmpty()) {
            // Append suffix
            id = id + "." + this.suffix;
        }

        return id;
    }

    /**
     * Raw Comparable bridge. A non-CBasicEvent argument throws ClassCastException.
     */
    @Override
    public int compareTo(final Object o) {
        return this.compareTo((CBasicEvent) o);
    }

}
