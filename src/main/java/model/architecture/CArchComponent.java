package model.architecture;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import model.CIntlDescriptions;
import model.CProject;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.LoaderInfoString;

import org.jdom2.Element;

/**
 * Represents an architecture component.
 */
public final class CArchComponent {


    /**
     * Getter: Get the name of the component.
     * @return String name
     */
    public final String getName() {
        return name;
    }

    /**
     * Setter: Set the name of the component. No error is thrown if the same
     * name as before is assigned.
     * @param name New name
     * @return Editcodes CHANGED if success, NOT_CHANGED if the name is the same
     * as before.
     */
    public final EditReturn setName(String name) {
        // Throws NullPointerException when name is null; an equal name returns NOT_CHANGED with no
        // undo object, so it never reaches the undo stack.
        if(name.equals(this.name))
            return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        // The undo object must be built before the assignment, because it captures the current
        // name as the value to restore.
        CArchComponent$NameChangeUndo nundo = new CArchComponent$NameChangeUndo(this);
        this.name = name;
        architecture.setChanged();
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", nundo);
    }

    /**
     * Ensure that a name is unique within the component.
     * @param compname The desired name
     * @return If compname itself is unique within the component, it's returned
     * unaltered. Otherwise, a numeric suffix is added so that the name becomes
     * unique.
     */
    final String ensureUniqueName(String compname){
        if(isNameAvailable(compname)) return compname;
        // Suffixes count up from 1, so with "in" and "in_1" taken, a request for "in" yields
        // "in_2"; the result is always free among inputs, logic and outputs.
        String basepart=compname+"_";
        int i=1;
        while (!isNameAvailable(basepart+Integer.toString(i))){
            ++i;
        }
        return basepart+Integer.toString(i);
    }

    /**
     * Check if a component part name is still available. This does not check the
     * component's actual name.
     * @param name Desired part name.
     * @return True if available
     */
    final boolean isNameAvailable(String name){
        // A null name is reported as unavailable, which also keeps the equals calls below from
        // being reached with null.
        if(name==null) return false;
        for(CArchCompPart p: inputs){
            if(p.partName.equals(name)) return false;
        }
        if(logic!=null){if(logic.partName.equals(name)) return false;}
        for(CArchCompPart p: outputs){
            if(p.partName.equals(name)) return false;
        }
        return true;
    }

    /**
     * Get a component part by its name (readable, unique identifier).
     * @param name Part name
     * @return null if part not found or component part.
     */
    public final CArchCompPart getCompPart(String name){
        for(Input p: inputs){
            if(p.partName.equals(name)) return p;
        }
        if(logic!=null){if(logic.partName.equals(name)) return logic;}
        for(Output p: outputs){
            if(p.partName.equals(name)) return p;
        }
        return null;
    }

    /**
     * Get the class of this component.
     * @return Class
     */
    public final CArchComponent$ComponentClasses getType() {
        return type;
    }

    /**
     * Get the number of parts.
     * @return Number of input, output, and logic parts
     */
    public final int getNparts(){
        int i=inputs.size()+outputs.size();
        if(logic!=null) i+=1;
        return i;
    }

    /**
     * Get the number of failure modes.
     * @return The number of parts with a generic basic event attached.
     */
    public final int getNfailureModes(){
        int nFm=0;
        for(Input i: inputs){if(i.gbe!=null) ++nFm;}
        if(logic!=null){if(logic.gbe!=null) ++nFm;}
        for(Output o: outputs){if(o.gbe!=null) ++nFm;}
        return nFm;
    }

    /**
     * Getter: The number of inputs
     * @return Number of inputs
     */
    public final int getNinputs(){
        return inputs.size();
    }

    /**
     * Getter for inputs: Get input with given index.
     * @param index Index of input. 0 is first input.
     * @return null if index is out of bounds; Otherwise, fitting input.
     */
    public final Input getInput(int index){
        if(index<inputs.size()) return inputs.get(index);
        else return null;
    }

    /**
     * Getter: Get number of logic parts in component.
     * @return 1 if logic part is present; otherwise, 0.
     */
    public final int getNlogic(){
        if(logic==null) return 0;
        else return 1;
    }

    /**
     * Getter: Get the logic part of this component, if present.
     * @return null if component has no logic; otherwise, the logic.
     */
    public final Logic getLogic(){
        return logic;
    }

    /**
     * Getter: Get number of outputs.
     * @return The output count
     */
    public final int getNoutputs(){
        return outputs.size();
    }

    /**
     * Getter for outputs: Get output with given index.
     * @param index Index of output. 0 is first ouput.
     * @return null if index is out of bounds; Otherwise, fitting output.
     */
    public final Output getOutput(int index){
        if(index<outputs.size()) return outputs.get(index);
        else return null;
    }

    /**
     * Getter: Get the description in a single language.
     * @param ISO2lang The 2-letter iso code of the language
     * @return The description as String.
     */
    public final String getDescription(String ISO2lang) {
        return descriptions.getDescription(ISO2lang);
    }

    /**
     * Set the description in a single language.
     * @param ISO2lang A 2-letter iso code of a language
     * @param description The description text
     * @return true if the description was changed; otherwise false.
     */
    public final boolean setDescription(String ISO2lang, String description) {
        if(this.descriptions.setDescription(ISO2lang, description)){
            architecture.setChanged();
            return true;
        }
        else return false;
    }

    /**
     * Get the visual properties XML element.
     * @return Null, if no properties.
     */
    public final Element getCompVisPr(){
        return compVisPr;
    }

    /**
     * Set the visual properties XML element.
     * @param cvp Null, if no properties.
     */
    public final void setCompVisPr(Element cvp){
        compVisPr = cvp;
    }

    /**
     * Get the index of this component in the architecture.
     * @return -1 if the component does not/was not deleted from the architecture
     * or is an orphan; otherwise, the index in the architecture should be given.
     */
    public final int getIdxInArchitecture() {
        if(architecture==null) return -1;
        // The index is looked up in a copy of the component list, so a component holding an
        // architecture but missing from its list also gives -1.
        return architecture.getComponentsCopy().indexOf(this);
    }

    /**
     * Append an input to the list of inputs. This might break architecture
     * integrity and must be used with great caution.
     * @param input New component part
     * @return A fail object
     */
    public final EditReturn addInput(Input input) {
        // Only CONTROL components may have a variable number of inputs; every other class has a
        // fixed input count.
        if(type!=CArchComponent$ComponentClasses.CONTROL)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "An input "
                    + "can only be added to a component of class 'control'.", null);
        // The snapshot is taken before the list changes so that undo restores the earlier set of
        // parts.
        CArchComponent$ChangeStructureUndo undo = new CArchComponent$ChangeStructureUndo(this);
        inputs.add(input);
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Remove an input from the component.
     * @param input Input to remove
     * @return A fail object
     */
    public final EditReturn removeInput(Input input) {
        if(type!=CArchComponent$ComponentClasses.CONTROL)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "An input "
                    + "can only be removed from a component of class 'control'.", null);
        // A control component always keeps at least one input, matching the structure the XML
        // loader enforces.
        if(inputs.size()<2)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "There "
                    + "is only one input. It cannot be removed.", null);
        if(inputs.contains(input)==false)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Input "
                    + "not part of this component.", null);
        // Removal is refused while the input is wired to a net, so that no net keeps a sink whose
        // component no longer lists it.
        if(input.inNet!=null)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Input "
                    + "connected to net. Disconnect net first.", null);

        /** Warn for deletion of output functions */
        ArrayList<Output> outfunused=new ArrayList<Output>();
        for(Output o: outputs){
            if(o.failFunction!=null){
                if(o.failFunction.usesInput(input)) outfunused.add(o);
            }
        }
        if(!outfunused.isEmpty()){
            String fnames="";
            for(Output o: outfunused) fnames+=o.partName+"\n";
            // Only an OK answer proceeds; cancelling or closing the dialog aborts without
            // changing anything.
            if(JOptionPane.showConfirmDialog(null, "Warning: The following"
                    + " output(s) use this input:\n" + fnames +
                    "Output fail function(s) will be deleted.\n" +
                    "Note: This action cannot be undone.\",", "Confirm"
                    + " deletion of output functions.", JOptionPane.OK_CANCEL_OPTION)
                    !=JOptionPane.OK_OPTION)
                return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
            else
                for(Output o: outfunused) o.failFunction=null;
        }

        CArchComponent$ChangeStructureUndo undo = new CArchComponent$ChangeStructureUndo(this);
        inputs.remove(input);
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Append an output to the list of outputs.
     * This might break architecture integrity and must be used with great
     * caution.
     * @param output New component part
     * @return A fail object
     */
    public final EditReturn addOutput(Output output) {
        if(type!=CArchComponent$ComponentClasses.CONTROL&&type!=CArchComponent$ComponentClasses.RELAY)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "An output "
                    + "can only be added to a component of class 'control' or "
                    + "'relay'.", null);
        // Relays accept only CONTACT outputs; the loader enforces the same rule.
        if(type==CArchComponent$ComponentClasses.RELAY) if(output.type==Output$OutputTypes.SOURCE)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Only outputs "
                    + "of type 'contact' can be added to relays and similar components.", null);
        CArchComponent$ChangeStructureUndo undo = new CArchComponent$ChangeStructureUndo(this);
        outputs.add(output);
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Remove an output from the component.
     * @param output Output to remove
     * @return A fail object
     */
    public final EditReturn removeOutput(Output output) {
        if(type!=CArchComponent$ComponentClasses.CONTROL&&type!=CArchComponent$ComponentClasses.RELAY)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "An output "
                    + "can only be removed from a component of class 'control' or "
                    + "'relay'.", null);
        if(outputs.contains(output)==false)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Output "
                    + "not part of this component.", null);
        // An output can be connected on both sides, so both nets must be detached before removal.
        if(output.inNet!=null||output.outNet!=null)
            return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Output "
                    + "connected to net. Disconnect net first.", null);
        CArchComponent$ChangeStructureUndo undo = new CArchComponent$ChangeStructureUndo(this);
        outputs.remove(output);
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }

    /**
     * Disconnect all inputs and outputs from nets.
     * This method will not change the undo stack and will not report any change
     * to the architecture.
     */
    final void disconnectAll(){
        for (Input i: this.inputs){
            // The boolean passed to the net tells it whether the part is an input (true) or an
            // output (false).
            if(i.inNet!=null) i.inNet.removeSink(i,true);
        }
        for (Output o: this.outputs){
            if(o.inNet!=null) o.inNet.removeSink(o, false);
            if(o.outNet!=null) o.outNet.removeSource(o);
        }
    }

    /**
     * If any part is connected to a net which does not exist in the
     * architecture, disconnect it.
     */
    final void dropDanglingNets(){
        for(Input i: inputs){
            if(i.inNet!=null){
                // Each surviving link is registered again with its net, so the net's own part
                // lists match the part's references; links to nets outside the architecture are
                // cleared.
                if(architecture.getNetsCopy().indexOf(i.inNet)>=0)
                    i.inNet.addSink(i, true);
                else i.inNet=null;
            }
        }
        for(Output o: outputs){
            if(o.inNet!=null){
                if(architecture.getNetsCopy().indexOf(o.inNet)>=0)
                    o.inNet.addSink(o, false);
                else o.inNet=null;
            }
            if(o.outNet!=null){
                if(architecture.getNetsCopy().indexOf(o.outNet)>=0)
                    o.outNet.addSource(o);
                else o.outNet=null;
            }
        }
    }

    /**
     * Try to resolve all generic basic event remarks.
     * Complain about unresolvable remarks.
     * @return Error messages. Empty string if all were successful.
     */
    final String resolveGenericEvents() {
        String errmsg="";
        // Only parts that already hold an event are refreshed; the event is looked up again by its
        // stored name, and a failed lookup sets it to null and adds an error line.
        for(Input i: inputs) if(i.gbe!=null){
            i.gbe = architecture.getPackage().getGenericBasicEventInclGlobal(i.gbeName);
            if(i.gbe==null) errmsg+="Error: In component '"+this.name+"': Couldn't "
                    + "find generic basic event '"+i.gbeName+"'.\n";
        }
        for(Output o: outputs) if(o.gbe!=null){
            o.gbe = architecture.getPackage().getGenericBasicEventInclGlobal(o.gbeName);
            if(o.gbe==null) errmsg+="Error: In component '"+this.name+"': Couldn't "
                    + "find generic basic event '"+o.gbeName+"'.\n";
        }
        if (logic!=null) if(logic.gbe!=null){
            logic.gbe = architecture.getPackage().getGenericBasicEventInclGlobal(logic.gbeName);
            if(logic.gbe==null) errmsg+="Error: In component '"+this.name+"': Couldn't "
                    + "find generic basic event '"+logic.gbeName+"'.\n";
        }
        return errmsg;
    }

    /**
     * Create a component with default settings for any of the predefined classes.
     * @param assignedarch The Architecture to assign the component to
     * @param name The name of the new component.
     * @param comptype Class of the newly created component.
     */
    public CArchComponent(CArchitecture assignedarch, String name, CArchComponent$ComponentClasses comptype) {
        architecture=assignedarch;
        this.name=name;
        this.type=comptype;
        // Each class starts with its minimal legal structure; ACTOR and SOURCE get no outputs or
        // inputs respectively.
        switch(this.type){
            case ACTOR:
                inputs.add(new Input("in",this));
                logic=null;
                break;
            case CONTROL:
                inputs.add(new Input("i1",this));
                logic=new Logic(this);
                outputs.add(new Output("o1",Output$OutputTypes.SOURCE,this));
                break;
            case LINE:
                inputs.add(new Input("in",this));
                logic=null;
                outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                break;
            case RELAY:
                inputs.add(new Input("in",this));
                logic=null;
                outputs.add(new Output("c1",Output$OutputTypes.CONTACT,this));
                break;
            case SOURCE:
                logic=null;
                outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                break;
        }
    }

    /**
     * Create a copy of a component as orphan which is not added to the architecture
     * @param assignedarch The Architecture to assign the component to
     * @param carc Component to copy
     */
    public CArchComponent(CArchitecture assignedarch, CArchComponent carc) {
        // The copy gets fresh parts owned by the new component, but it is not added to any
        // component list of the architecture.
        architecture=assignedarch; //assignedarch may be carc.architecture
        name=carc.name;
        descriptions=new CIntlDescriptions(carc.descriptions);
        type=carc.type;
        for(Input inp: carc.inputs){
            inputs.add(new Input(inp, this));
        }
        if(carc.logic==null) logic = null;
        else logic=new Logic(carc.logic, this);
        for(Output outp: carc.outputs){
            outputs.add(new Output(outp, this));
        }
    }

     /**
     * Create a new component and try to parse the XML information.
     * @param parta Assigned architecture
     * @param compel XML element of the component
     */
    CArchComponent(CArchitecture parta, Element compel) {
        architecture=parta;
        name=compel.getAttributeValue("name");
        // Without a name or a valid type the constructor returns early, leaving type null and the
        // part lists empty; callers must check for that.
        if(name==null) return;
        if(name.isBlank()) return;
        String comptyp=compel.getAttributeValue("type");
        if(comptyp==null) return;
        switch(comptyp){
            case "source":type=CArchComponent$ComponentClasses.SOURCE;break;
            case "relay":type=CArchComponent$ComponentClasses.RELAY;break;
            case "line":type=CArchComponent$ComponentClasses.LINE;break;
            case "control":type=CArchComponent$ComponentClasses.CONTROL;break;
            // The XML value "sink" maps to the class ACTOR.
            case "sink":type=CArchComponent$ComponentClasses.ACTOR;break;
            default: LoaderInfoString.addText("Error: Component class invalid.");return;
        }
        Element datel = compel.getChild("intlDescriptions", CProject.getCommonNamespace());
        if(datel!=null){
            descriptions=new CIntlDescriptions(datel);
        }
        for(Element el: compel.getChildren("input", CArchitecture.ARCHNS)){
            Input i=new Input(el, this);
            inputs.add(i);
        }
        // Only the first logic element is read; further ones are ignored.
        if((datel=compel.getChild("logic", CArchitecture.ARCHNS))!=null){ //only one
            logic=new Logic(datel, this);
        }
        for(Element el: compel.getChildren("output", CArchitecture.ARCHNS)){
            Output o=new Output(el, this);
            outputs.add(o);
        }

        boolean structok=true;
        // Parsed parts are forced into the shape each class requires; any correction sets structok
        // so that a single warning is logged.
        switch(type){
            case ACTOR:
                if(inputs.size()!=1){
                    if(inputs.isEmpty()){
                        inputs.add(new Input("in",this));
                    }
                    else{
                        // The first input is kept and the rest are dropped.
                        Input ip=inputs.get(0);
                        inputs.clear();
                        inputs.add(ip);
                    }
                    structok=false;
                }
                if(!outputs.isEmpty()){
                    outputs.clear();
                    structok=false;
                }
                if(logic!=null){
                    logic=null;
                    structok=false;
                }
                break;
            case CONTROL:
                if(inputs.isEmpty()){
                    inputs.add(new Input("i1",this));
                    structok=false;
                }
                if(outputs.isEmpty()){
                    outputs.add(new Output("o1",Output$OutputTypes.SOURCE,this));
                    structok=false;
                }
                if(logic==null){
                    logic=new Logic(this);
                    structok=false;
                }
                break;
            case LINE:
                if(inputs.size()!=1){
                    if(inputs.isEmpty()){
                        inputs.add(new Input("in",this));
                    }
                    else{
                        Input ip=inputs.get(0);
                        inputs.clear();
                        inputs.add(ip);
                    }
                    structok=false;
                }
                if(outputs.size()!=1){
                    outputs.clear();
                    outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                    structok=false;
                }
                // At this point the list holds exactly one output, so get(0) is safe.
                if(outputs.get(0).type!=Output$OutputTypes.SOURCE){
                    outputs.clear();
                    outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                    structok=false;
                }
                if(logic!=null){
                    logic=null;
                    structok=false;
                }
                break;
            case RELAY:
                if(inputs.size()!=1){
                    // Unlike LINE and ACTOR, a RELAY with the wrong input count loses all parsed
                    // inputs and gets a fresh default input.
                    inputs.clear();
                    inputs.add(new Input("in",this));
                    structok=false;
                }
                if(outputs.isEmpty()){
                    outputs.add(new Output("out",Output$OutputTypes.CONTACT,this));
                    structok=false;
                }
                for(int i=0; i<outputs.size(); ++i){
                    if(outputs.get(i).type!=Output$OutputTypes.CONTACT){
                        // Every replacement output is named "out", so several replaced outputs can
                        // end up sharing one name.
                        outputs.set(i, new Output("out",Output$OutputTypes.CONTACT,this));
                        structok=false;
                    }
                }
                if(logic!=null){
                    logic=null;
                    structok=false;
                }
                break;
            case SOURCE:
                if(!inputs.isEmpty()){
                    inputs.clear();
                    structok=false;
                }
                if(outputs.size()!=1){
                    outputs.clear();
                    outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                    structok=false;
                }
                if(outputs.get(0).type!=Output$OutputTypes.SOURCE){
                    outputs.clear();
                    outputs.add(new Output("out",Output$OutputTypes.SOURCE,this));
                    structok=false;
                }
                if(logic!=null){
                    logic=null;
                    structok=false;
                }
        }
        if (!structok) LoaderInfoString.addText("Warning: Structure of "
                + "component '"+name+"' has been corrected.");
        // The visual properties element is kept as a reference into the parsed XML tree, not as a
        // copy.
        compVisPr = compel.getChild("compVisPr", CArchitecture.ARCHNS);
    }

    /**
     * Part names must be unique across inputs, logic and outputs; ensureUniqueName and
     * isNameAvailable keep to that rule.
     */
    String name;
    final CArchitecture architecture;
    CIntlDescriptions descriptions=new CIntlDescriptions();
    CArchComponent$ComponentClasses type=null;
    /** Inputs in arbitrary order */
    final ArrayList<Input> inputs=new ArrayList<Input>();
    /** Outputs in arbitrary order */
    final ArrayList<Output> outputs=new ArrayList<Output>();
    Logic logic;
    /** Visual properties stored in a XML element */
    Element compVisPr;

    static {
        /**
         * Readable names of the component classes
         */
        String[] compClassNames={"Source (one output)","Relay "
                + "(one input, at least one output)","Line (one input, one output)",
                "Control (at least one input, logic, at least one output)","Actor "
                        + "(one input)"};
    }

}
