package model.architecture;

import java.util.ArrayList;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.LoaderInfoString;

import org.jdom2.Element;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * The class CNet describes a network (or net) in an architecture.
 * @see CArchitecture
 * A network in an architecture is a connection between outputs of Component Parts and inputs of Component Parts.
 * Information about the network's type (wire, pipe, etc..) is stored here, too.
 */
@SuppressWarnings("hiding")
final public class CNet {
    // net types for default wording - output
    private static final  String      defaultFalseHigh[]       = {"false high",        "false pressurized",   "faulty value", "false powered",   "invalid"};
    /**
     * Each default wording array is indexed by the net type's ordinal, so entries must stay in
     * enum order WIRE, PIPE, BUS, CABLE, ABSTRACT; adding a type needs a fifth-plus entry here or
     * the getters throw.
     */
    private static final  String      defaultFalseNotLow[]     = {"false not low",     "false not pressureless", "faulty value", "false powered",   "invalid"};
    private static final  String      defaultFalseLow[]        = {"false low",         "false not pressurized", "faulty value", "false unpowered", "invalid"};
    private static final  String      defaultFalseNotHigh[]    = {"false not high",    "false not pressurized", "faulty value", "false unpowered", "invalid"};
    private static final  String      defaultFaulty[]          = {"faulty",           "faulty",                  "faulty",        "faulty",         "faulty"};
    // current wording; if null, the default is used
    String wordingFalseHigh = null;
    private String wordingFalseNotLow = null;
    String wordingFalseLow = null;
    private String wordingFalseNotHigh = null;
    String wordingFalseGeneral = null;
    // net types for default wording - input
    private static final  String      defaultContactFalseClosed[] = {"falsely closed", "falsely passing", "false connected", "false connected", "invalid"};
    private static final  String      defaultContactFalseOpen[]   = {"falsely open", "falsely blocked", "false disconnected", "false disconnected", "invalid"};
    private static final  String      defaultContactFalseGeneral[] = {"faulty", "faulty", "faulty", "faulty", "faulty"};
    // stored contact wording; not used yet, the defaults are returned
    private String wordingContactFalseClosed = null;
    private String wordingContactFalseOpen = null;
    private String wordingContactFalseGeneral = null;

    String label ="";

    // type of net
    CNet$NetTypes netType = CNet$NetTypes.WIRE;
    
    // the architecture this net belongs to
    final CArchitecture architecture;
    
    // the sources of the net (outputs)
    final ArrayList sources;
    
    // the sinks of the net (inputs)
    final ArrayList sinks;

    // the visual properties
    Element netVisPr;
    
    // constructs a new net of type wire with a unique default label and no sources or sinks
    // the net has no visual properties
    public CNet(final CArchitecture arch) {
        // Initial capacity only; the lists grow as sources and sinks are added.
        sources = new ArrayList(10);
        sinks = new ArrayList(10);
        architecture = arch;
        // The label must be unique within the architecture, so a fresh net asks the architecture
        // for one based on "net".
        label = architecture.makeUniqueNetLabel("net");
    }
    
    // constructs an empty net for the given architecture
    // with the type of the blueprint and a unique label based on the blueprint's label
    // the net has no visual properties
    public CNet(CArchitecture arch, CNet blueprint) {
        sources = new ArrayList(10);
        sinks = new ArrayList(10);
        architecture = arch;
        netType = blueprint.netType;
        // Sources, sinks, wordings and visual properties are not copied from the blueprint, only
        // its type and a uniquified label.
        label = architecture.makeUniqueNetLabel(blueprint.label);
    }
    
    // only for XML construction!
    // finds components with ids for converting the sources and sinks
    // returns null if the type attribute is missing
    //  xml net node looks like this:
    //  <net label="name" type="(wire|cable|pipe|bus|abstract)">
    //     <source compId="i" partName="name" />
    //     <sink compId="i" partName="name" />
    //  </net>
    static CNet loadNet(final CArchitecture arch, final Element e) {
        // The net is created before the type is checked, so a missing type still consumes a unique
        // label in the architecture.
        final CNet ret = new CNet(arch);
        final String type = e.getAttributeValue("type");
        if (null == type) {
            return null;
        }
        switch (type) {
            case "wire":
                ret.netType = CNet$NetTypes.WIRE;
                // CATEGORYnewtype: insert a new type of net here
                // do not forget to supplement the XML schema!
                break;
            case "cable":
                ret.netType = CNet$NetTypes.CABLE;
                break;
            case "pipe":
                ret.netType = CNet$NetTypes.PIPE;
                break;
            case "bus":
                ret.netType = CNet$NetTypes.BUS;
                break;
            case "abstract":
                ret.netType = CNet$NetTypes.ABSTRACT;
                break;
            // An unknown type string does not abort loading; it is reported and the net falls back
            // to a wire.
            default:
                LoaderInfoString.addText("Warning: Net type invalid. Set to 'Wire'.");
                ret.netType = CNet$NetTypes.WIRE;
        }
        String label = e.getAttributeValue("label"); // label of the net
        // The XML label is made unique against nets already loaded into this architecture.
        if (label != null)  ret.label = ret.architecture.makeUniqueNetLabel(label);
        // get all EMPs (= sources)
        ret.sources.clear();
        // Sources naming a missing component, part or a non-output are dropped silently instead of
        // failing the whole net.
        for (final Element el : e.getChildren("source", CArchitecture.ARCHNS)) {
        	final CNet$Source src = new CNet$Source(ret, el);
        	if (src.output != null)  ret.sources.add(src); // only valid sources are added
        }
        // get all controllers (= sinks)
        ret.sinks.clear();
        for (final Element el : e.getChildren("sink", CArchitecture.ARCHNS)) {
        	final CNet$Sink snk = new CNet$Sink(ret, el);
        	if (snk.part != null)  ret.sinks.add(snk); // only valid sinks are added
        }
        ret.netVisPr = e.getChild("netVisPr", CArchitecture.ARCHNS);
        // the source and sink constructors set the references from the parts directly to the net
        if (ret.label.isEmpty()) {
        	ret.label = arch.makeUniqueNetLabel("net");  // invalid labels have been already corrected
        } else {
        	ret.label = arch.makeUniqueNetLabel(ret.label);  // otherwise correction could have made label invalid
        }
        return ret;
    }

    // getter and setter
    public final Element getNetVisPr() { return netVisPr; }

    public final void setNetVisPr(Element newVP) {
    	netVisPr = newVP;
    }

    public  final CNet$NetTypes   getNetType() {
    	return  netType;
    }
    
    // changes the type, possible with undo
    public  final EditReturn setNetType(final CNet$NetTypes nt) {
 		// Only a real change creates an undo entry; the snapshot is taken before the type is
 		// overwritten.
 		if (netType == nt) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
 		} else {
 			CNet$LabelWordingTypeUndo ret = new CNet$LabelWordingTypeUndo(this);
    		netType = nt;
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
 		}
    }
    
    public final String getLabel() { return label; }
    
    public  final EditReturn  setLabel(final String lb) {
 		// The comparison is against the requested label, but the stored label may differ after
 		// uniquifying.
 		if (label.equals(lb)) {
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
 		} else {
 			CNet$LabelWordingTypeUndo ret = new CNet$LabelWordingTypeUndo(this);
    		label = architecture.makeUniqueNetLabel(lb);
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
 		}
    }
    
    // Network failure wordings
    // Wordings with null are replaced by default
    // therefore always getters are necessary
    public  final String getWordingNetFalseLow() {
    	if (wordingFalseLow != null)  return wordingFalseLow;
    	// With no custom wording, the default follows the current net type, so changing the type
    	// changes the displayed text.
    	return defaultFalseLow[netType.ordinal()];
    }
    
    public  final String getWordingNetFalseNotLow() {
    	if (wordingFalseNotLow != null)  return wordingFalseNotLow;
    	return defaultFalseNotLow[netType.ordinal()];
    }
    
    public  final String getWordingNetFalseHigh() {
    	if (wordingFalseHigh != null)  return wordingFalseHigh;
    	return defaultFalseHigh[netType.ordinal()];
    }
    public  final String getWordingNetFalseNotHigh() {
    	if (wordingFalseNotHigh != null)  return wordingFalseNotHigh;
    	return defaultFalseNotHigh[netType.ordinal()];
    }
    
    public  final String getWordingNetFalseGeneral() {
    	if (wordingFalseGeneral != null)  return wordingFalseGeneral;
    	return defaultFaulty[netType.ordinal()];
    }
    
    // change all five wordings, possible with undo
    public final EditReturn setNetFailWording(String wordingFalseLow, String wordingFalseHigh, String wordingFalseNotLow, String wordingFalseNotHigh, String wordingFalseGeneral) {
    	// A null here would reset to the default wording, so nulls are rejected and all five
    	// wordings must be given.
    	if (wordingFalseLow == null || wordingFalseHigh == null || wordingFalseNotLow == null ||  wordingFalseNotHigh == null || wordingFalseGeneral == null) {
    		return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
    	}
 		if (wordingFalseLow.equals(this.wordingFalseLow) && wordingFalseHigh.equals(this.wordingFalseHigh) 
 				&& wordingFalseNotLow.equals(this.wordingFalseNotLow) && wordingFalseNotHigh.equals(this.wordingFalseNotHigh)
 				&& wordingFalseGeneral.equals(this.wordingFalseGeneral))
 		{
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
 		} else {
     		// The snapshot must be taken before the fields are assigned so that undo restores the
     		// previous wordings.
     		CNet$LabelWordingTypeUndo ret = new CNet$LabelWordingTypeUndo(this);
     		this.wordingFalseLow = wordingFalseLow;
    		this.wordingFalseHigh = wordingFalseHigh;
    		this.wordingFalseNotLow = wordingFalseNotLow;
    		this.wordingFalseNotHigh = wordingFalseNotHigh;
    		this.wordingFalseGeneral = wordingFalseGeneral;
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
 		}
    }
    
    // Contact failure wordings
    // the default wording of the net type is always returned
    public  final String getWordingContactFalseOpen() {
    	// The stored contact wording is read but ignored; the type's default is always returned.
    	String s=wordingContactFalseOpen;
    	return defaultContactFalseOpen[netType.ordinal()];
    }
    public  final String getWordingContactFalseClosed() {
    	String s=wordingContactFalseClosed;
    	return defaultContactFalseClosed[netType.ordinal()];
    }
    public  final String getWordingContactFalseGeneral() {
    	String s=wordingContactFalseGeneral;
    	return defaultContactFalseGeneral[netType.ordinal()];
    }
    
	/**
	 * This method returns the current output state of the net.
	 * The output state of a net is computed by inspecting all connected outputs.
	 * If only one output is connected, the net has this output's state.
	 * If strong high and strong low outputs are connected, an error is reported and null is returned.
	 * Otherwise the level is chosen in the order strong high, strong low, weak high, weak low, weak unknown.
	 * If multiple weak outputs are connected, an error is reported and null is returned.
	 * @return the new output level that can be applied to all connected sink inputs upto the next outputs.
	 */
	final Output$OutputLevelTypes  computeOutputLevel() {
        // Flags collect which levels appear among all connected outputs; the result is chosen
        // after the loop.
        boolean strongHigh = false;
        boolean strongLow = false;
        boolean weakHigh = false;
        boolean weakLow = false;
        boolean weakUndefined = false;
        boolean severalWeak = false;
        boolean foundWeak = false;
        
        // we must check every output to detect several weak paths
        final ArrayList listOfOutputs = getOutputs();
        for (Object o: listOfOutputs) {
            final Output src = (Output) o;
            final Output$OutputLevelTypes t = src.getLevel();
            // An output with no level makes the whole net level undetermined.
            if (t == null)  return null;
            switch (t) {
                // the following algorithm works only for one weak
                case WEAK_UNKNOWN:
                    weakUndefined = true;
                    // A second weak output of any kind marks the net as having several weak paths.
                    if (foundWeak)  severalWeak = true;
                    foundWeak = true;
                    break;
                case WEAK_HIGH:
                    weakHigh = true;
                    if (foundWeak)  severalWeak = true;
                    foundWeak = true;
                    break;
                case WEAK_LOW:
                    weakLow = true;
                    if (foundWeak)  severalWeak = true;
                    foundWeak = true;
                    break;
                case STRONG_LOW:
                    strongLow = true;
                    break;
                case STRONG_HIGH:
                    // Falls through into the default case, which only breaks.
                    strongHigh = true;
                default:
                    break;
            }
        }
        // The first sink is named in error messages; with no sinks both names stay empty.
        String sinkCompName = "";
        String sinkPartName = "";
        if (!sinks.isEmpty()) {
            sinkCompName = ((CNet$Sink) sinks.get(0)).part.getComponent().getName();
            sinkPartName = ((CNet$Sink) sinks.get(0)).part.getPartName();
        }
        // Conflicting strong levels cannot be resolved, so no level is produced.
        if (strongHigh && strongLow) {
            // report error
                TextOutput.addText("Error: There are strong high and strong low sources in the network connected to '"+sinkCompName+"."+sinkPartName+"'. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
                return null;
        }
        if (severalWeak) {
            // report error
            TextOutput.addText("Error: There are multiple paths to weak source(s) in the network connected to '"+sinkCompName+"."+sinkPartName+"'. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
            return null;
        }
        // the priorities are used here
        if (strongHigh) {
            return Output$OutputLevelTypes.STRONG_HIGH;
        } else if (strongLow) {
            return Output$OutputLevelTypes.STRONG_LOW;
        } else if (weakHigh) {
            return Output$OutputLevelTypes.WEAK_HIGH;
        } else if (weakLow) {
            return Output$OutputLevelTypes.WEAK_LOW;
        } else if (weakUndefined) {
            return Output$OutputLevelTypes.WEAK_UNKNOWN;
        } else {
            return null;
        }
	}
	
	/**
	 * This method returns the first found connected weak source from the net's outputs.
	 * @return the first weak level or null.
	 */
	final Output$OutputLevelTypes  findWeakLevel() {
        // Returns the first weak level in source order, without checking for several weak outputs.
        final ArrayList listOfOutputs = getOutputs();
        for (Object o: listOfOutputs) {
            final Output src = (Output) o;
            final Output$OutputLevelTypes t = src.getLevel();
            if (t == Output$OutputLevelTypes.WEAK_UNKNOWN)  return t;
            if (t == Output$OutputLevelTypes.WEAK_LOW)  return t;
            if (t == Output$OutputLevelTypes.WEAK_HIGH)  return t;
        }
        return null;
    }
	
	  // Editor Events for changing the sources (outputs)
	  // these events are made undoable using the general mechanism
	  // returns OP_NOT_POSS if no output is given or it is already a source of this net
	  final EditReturn addSource (final Output o) {
	  	CNet$Source nSrc = null;
	  	// A null output falls through to the "No source given." result.
	  	if (o != null) {
	  		final CNet$Source fSrc = findSource(o);
	  		if (fSrc != null) {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Source already in net.", null);
	  		}
	  		nSrc = new CNet$Source(this, o);
	  	}
	  	if (nSrc == null) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No source given.", null);
	  	}
	  	// The undo object is created before the list changes; it removes exactly this source.
	  	CNet$AddSourceSinkUndo ret = new CNet$AddSourceSinkUndo(this, nSrc, null);
	  	// Unlike the XML source constructor, this does not set the output's back reference to the
	  	// net.
	  	sources.add(nSrc);
	  	architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
	  }
	  
	  final EditReturn addSink (final CArchCompPart part, final boolean inp) {
	  	CNet$Sink nSnk = null;
	  	if (part != null) {
	  		// The same part may be a sink twice only with a different input flag.
	  		final CNet$Sink fSnk = findSink(part, inp);
	  		if (fSnk != null) {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Sink already in net.", null);
	  		}
	  		// The input flag of the new sink comes from the part's class, not from inp.
	  		nSnk = new CNet$Sink(this, part);
	  	}
	  	if (nSnk == null) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No sink given.", null);
	  	}
	  	CNet$AddSourceSinkUndo ret = new CNet$AddSourceSinkUndo(this, null, nSnk);
	  	sinks.add(nSnk);
	  	architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
	  }
	  
	  // Editor Events; possible with undo
	  final EditReturn  removeSource (final Output o) {
	       final CNet$Source src = findSource(o);
	       if (src == null)  {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Source not in net.", null);
	       }
	  	   CNet$RemoveSourceSinkUndo ret = new CNet$RemoveSourceSinkUndo(this, src);
	       // Removal is by identity of the stored source object, found via findSource.
	       sources.remove(src);
	       architecture.setChanged();
		   return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
	  }

	  final EditReturn  removeSink (final CArchCompPart part, final boolean inp) {
	       final CNet$Sink snk = findSink(part, inp);
	       if (snk == null)  {
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Sink not in net.", null);
	       }
	  	   CNet$RemoveSourceSinkUndo ret = new CNet$RemoveSourceSinkUndo(this, snk);
	       sinks.remove(snk);
	       architecture.setChanged();
		   return new EditReturn(EditReturn.Editcodes.CHANGED, "", ret);
	  }
      
	  // search for the output in the source list
	  // return null if not found
	  private  CNet$Source findSource(final Output o) {
		  for (Object cO: sources) {
		        final CNet$Source s = (CNet$Source) cO;
			    // Outputs are compared by identity, not by equals.
			    if (s.output == o)  return s;
		  }
		  return null;
	  }

	  // all outputs in this net, as a new list
	  final ArrayList  getOutputs () {
		  // A new list, so callers may change it without affecting the sources.
		  final ArrayList ret = new ArrayList();
		  for (Object c: sources)  ret.add(((CNet$Source) c).output);
		  return ret; 
	  }

	  // search for the part with the given input flag in the sink list
	  // return null if not found
	  private  CNet$Sink findSink(final CArchCompPart p, final boolean inp) {
		  for (Object cO: sinks) {
		        final CNet$Sink s = (CNet$Sink) cO;
			    // Matches a sink only if both the part identity and the input flag agree.
			    if (s.part == p && s.isInput == inp)  return s;
		  }
		  return null;
	  }

}
