package model.architecture;

import java.awt.ScrollPane;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import model.CGenericBasicEvent;
import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CProject;
import model.CResultList;
import model.EditReturn;
import model.IUndo;
import model.LoaderInfoString;
import model.StringArrayListEntry;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.Presenter;

import view.MainWindow;
import view.TextOutput;
import model.faulttree.CGateEvent$GateTypes;

/**
 * A component or net can only be added here if its own architecture field already points to this
 * instance; addComponent and addNet reject any other.
 */
public final class CArchitecture extends CModel {

 /**
  * Every element read by load and written by marshalToXml uses this namespace, and the XML
  * constructor ignores a root element in any other namespace.
  */
 public static final Namespace ARCHNS = Namespace.getNamespace("arch","http://schemas.example/fusasu/xml/arch");
 /**
  * Like ArchXsdLoc, holds a namespace URI and a schema location separated by a space, which is the
  * pair format xsi:schemaLocation expects.
  */
 public static final String SymbollibXsdLoc = "http://schemas.example/fusasu/xml/symbollib http://schemas.example/fusasu/xml/symbollib.xsd";
 /**
  * Written as the xsi:schemaLocation attribute on the root element produced by marshalToXml.
  */
 public static final String ArchXsdLoc = "http://schemas.example/fusasu/xml/arch http://schemas.example/fusasu/xml/arch.xsd";

 /**
  * Order matters: marshalToXml writes each net endpoint's compId as the 1-based position of its
  * component in this list. The undo classes change this list directly.
  */
 final ArrayList components = new ArrayList();
 final ArrayList nets = new ArrayList();
 /**
  * Failure function over the single inputs of the actor components; it is required by
  * convertToFaultTrees when there is more than one actor and is null when none has been set or
  * loaded.
  */
 LogicFailFunction actorsFailFunction = null;

 /**
  * Holds the inputs on the current conversion path in visiting order; convertInput adds an input
  * on entry and removes it on leaving, so a repeated add means a loop.
  */
 private LinkedHashSet inputsInProgress;
 /**
  * Set by any recursive converter that hits an error; the recursion itself only returns null, so
  * this flag is what separates an error from a branch with no failure.
  */
 private boolean conversionFailed = false;
 /**
  * Maps an event to its one shared instance during shareEvent; it is cleared before each sharing
  * pass so no events survive from an earlier conversion.
  */
 private HashMap eventCache = new HashMap(100);

 /**
  * Creates an architecture with no components, nets or fail function.
  */
 public CArchitecture(CPackage pack, String name) {
  super(pack, name);
 }
 /**
  * Builds the architecture from an XML element; the status left by the base constructor is only
  * replaced when the element is an "architecture" in ARCHNS and the base part loaded with status
  * OK.
  */
 public CArchitecture(CPackage pack, Element element, String path) {
  super(pack, element, path);

  // On a wrong name or namespace the constructor returns without touching status, so it keeps
  // whatever the base constructor set.
  if(!element.getName().equals("architecture")) return;
  if(!element.getNamespace().equals(ARCHNS)) return;
  if(status != CProject.CreationStates.OK) return;

  // load decides the final status: OK when everything loaded, NOK when a component or net failed.
  if(load(element)) status = CProject.CreationStates.OK;
  else status = CProject.CreationStates.NOK;
 }

 /**
  * Reloads from XML; if the base reload fails, the lists are left as they were and false is
  * returned.
  */
 @Override
 public final boolean reload(Element element) {
  if(!super.reload(element)) return false;
  resetP();
  return load(element);
 }

 /**
  * Reads components first, then nets, then the optional actor fail function, whose inputs are
  * taken from the loaded actor components. Returns false on the first component or net that cannot
  * be loaded.
  */
 public final boolean load(Element element) {
  // Clearing first means a reload replaces the old content instead of appending to it.
  components.clear();
  Iterator iter = element.getChildren("component",ARCHNS).iterator();
  while(iter.hasNext()) {
   CArchComponent newComp = new CArchComponent(this, (Element)iter.next());
   // A null type marks a component that could not be built. Aborting here leaves the components
   // list partly filled and the nets list not yet cleared.
   if(newComp.getType() == null) {
    LoaderInfoString.addText("Error: Could not load a component. Loading architecture '" + name + "' aborted.");
    return false;
   }
   components.add(newComp);
  }

  nets.clear();
  iter = element.getChildren("net", ARCHNS).iterator();
  while(iter.hasNext()) {
   // loadNet returns null for a net it cannot build, which aborts the whole load.
   CNet newNet = CNet.loadNet(this, (Element)iter.next());
   if(newNet == null) {
    LoaderInfoString.addText("Error: Could not load a net. Loading architecture '" + name + "' aborted.");
    return false;
   }
   nets.add(newNet);
  }

  Element actorsFaEj;
  // A fail function that cannot be loaded only produces a warning; load still returns true.
  if((actorsFaEj = element.getChild("actorsFailFunction",ARCHNS)) != null) {
   ArrayList actorInputs = new ArrayList();
   iter = components.iterator();
   while(iter.hasNext()) {
    CArchComponent comp = (CArchComponent)iter.next();
    // Only actors with exactly one input contribute, and their inputs are listed in component
    // order, so the fail function can refer to them.
    if(comp.getType()==CArchComponent$ComponentClasses.ACTOR && comp.getNinputs()==1) actorInputs.add(comp.getInput(0));
   }
   actorsFailFunction = LogicFailFunction.loadFunction(actorInputs, actorsFaEj, true);
   if(actorsFailFunction == null) LoaderInfoString.addText("Warning: In architecture '" + name + "': Could not load failure function.");
  }

  return true;
 }

 /**
  * Builds the "architecture" element: base content first, then one element per component and per
  * net in list order, then the actor fail function.
  */
 @Override
 public final Element marshalToXml(String sourceFilePath) {
  Element elTdt = new Element("architecture", ARCHNS);
  elTdt.addNamespaceDeclaration(Presenter.xsiNamespace);
  elTdt.setAttribute("schemaLocation", ArchXsdLoc, Presenter.xsiNamespace);

  // The base class fills in its own content before the components, so those children come first in
  // the document.
  super.marshalToXml(elTdt, sourceFilePath);

  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   Element elComp = new Element("component",ARCHNS);
   elComp.setAttribute("name", comp.name);
   String componentTypeX;
   // ACTOR is written as "sink"; SOURCE and any type not listed fall back to "source".
   switch(comp.type) {
    case ACTOR:
     componentTypeX = "sink";
     break;
    case CONTROL:
     componentTypeX = "control";
     break;
    case LINE:
     componentTypeX = "line";
     break;
    case RELAY:
     componentTypeX = "relay";
     break;
    case SOURCE:
    default:
     componentTypeX = "source";
     break;
   }
   elComp.setAttribute("type",componentTypeX);

   // Child order inside a component is descriptions, inputs, logic, outputs, then the
   // visual-properties element.
   elComp.addContent(comp.descriptions.marshalToXml());

   Iterator inputIter = comp.inputs.iterator();
   while(inputIter.hasNext()) {
    Element input = ((Input)inputIter.next()).toElement();
    // A part whose toElement returns null is left out of the output.
    if(input!=null) elComp.addContent(input);
   }

   Element logic;
   if(comp.logic!=null && (logic = comp.logic.toElement())!=null) elComp.addContent(logic);

   Iterator outputIter = comp.outputs.iterator();
   while(outputIter.hasNext()) {
    Element output = ((Output)outputIter.next()).toElement();
    if(output!=null) elComp.addContent(output);
   }

   // A JDOM element can have only one parent, so the stored visual element is added only while it
   // is not attached elsewhere.
   if(comp.compVisPr!=null && comp.compVisPr.getParent()==null) elComp.addContent(comp.compVisPr);

   elTdt.addContent(elComp);
  }

  Iterator netIter = nets.iterator();
  while(netIter.hasNext()) {
   CNet net = (CNet)netIter.next();
   Element elNet = new Element("net",ARCHNS);
   // The label attribute is left out when the label is null or empty.
   if(net.label!=null && !net.label.isEmpty()) elNet.setAttribute("label", net.label);
   String netTypeX;
   switch(net.netType) {
    case ABSTRACT:
     netTypeX = "abstract";
     break;
    case BUS:
     netTypeX = "bus";
     break;
    case CABLE:
     netTypeX = "cable";
     break;
    case PIPE:
     netTypeX = "pipe";
     break;
    case WIRE:
    default:
     netTypeX = "wire";
     break;
   }
   elNet.setAttribute("type",netTypeX);

   Iterator soIter = net.sources.iterator();
   while(soIter.hasNext()) {
    CNet$Source so = (CNet$Source)soIter.next();
    Element elSource = new Element("source",ARCHNS);
    // compId is 1-based: the first component gives "1". A component not in the list gives indexOf
    // -1, so "0".
    elSource.setAttribute("compId", Integer.toString(1 + so.net.architecture.getComponentsCopy().indexOf(so.output.component)));
    elSource.setAttribute("partName", so.output.partName);
    elNet.addContent(elSource);
   }

   Iterator siIter = net.sinks.iterator();
   while(siIter.hasNext()) {
    CNet$Sink si = (CNet$Sink)siIter.next();
    Element elSink = new Element("sink",ARCHNS);
    elSink.setAttribute("compId", Integer.toString(1 + si.net.architecture.getComponentsCopy().indexOf(si.part.component)));
    elSink.setAttribute("partName", si.part.partName);
    elNet.addContent(elSink);
   }

   // Same single-parent rule as for the component visual element.
   if(net.netVisPr!=null && net.netVisPr.getParent()==null) elNet.addContent(net.netVisPr);

   elTdt.addContent(elNet);
  }

  Element actorsFaEj;
  // The fail function is written last, and only when it exists and produces an element.
  if(actorsFailFunction!=null && (actorsFaEj = actorsFailFunction.toElement(true))!=null) elTdt.addContent(actorsFaEj);


  return elTdt;
 }


 /**
  * Returns null for an index at or past the end, instead of throwing.
  */
 public final CArchComponent getComponent(int n) {
  if(n<components.size()) return (CArchComponent)components.get(n);
  return null;
 }

 public final int getNComponents() {
  return components.size();
 }

 /**
  * Returns a new list with the same components, so callers can iterate it while this
  * architecture's list changes.
  */
 final ArrayList getComponentsCopy() {
  return new ArrayList(components);
 }


 public final boolean containsNet(CNet netToCheck) {
  return nets.contains(netToCheck);
 }

 /**
  * n must lie in 0..getNNets()-1, since the index goes straight to the ArrayList.
  */
 public final CNet getNet(int n) {
  return (CNet)nets.get(n);
 }

 public final int getNNets() {
  return nets.size();
 }

 final List getNetsCopy() {
  return new ArrayList(nets);
 }

 /**
  * Returns the label unchanged if no net uses it; otherwise appends "_" and the first free
  * counter. Example: with "N" and "N_1" taken, "N" becomes "N_2".
  */
 final String makeUniqueNetLabel(String inLabel) {
  String outLabel = inLabel;

  if(isNetLabelFree(outLabel)) return outLabel;

  String stem = outLabel + "_";
  int i = 1;
  while(!isNetLabelFree(stem + Integer.toString(i))) i++;
  // The loop above stops at the first counter that is free, so this is the lowest free suffix.
  outLabel = stem + Integer.toString(i);

  return outLabel;
 }

 /**
  * Linear scan over all nets comparing labels with equals.
  */
 private boolean isNetLabelFree(String label) {
  Iterator iter = nets.iterator();
  while(iter.hasNext()) {
   if(((CNet)iter.next()).getLabel().equals(label)) return false;
  }

  return true;
 }


 /**
  * Builds a result table with one row per component, sorted by name, and one column per
  * description key. Example: keys {"A","B"} give the header "Component", "Description A",
  * "Description B".
  */
 public final CResultList getComponentDescriptions(String[] descriptionKeys) {
  String[] header = new String[descriptionKeys.length + 1];
  header[0] = "Component";
  int i;
  for(i = 0; i<descriptionKeys.length; i++) {
   header[i+1] = "Description " + descriptionKeys[i];
  }

  CResultList resultList = new CResultList(this, "List of component descriptions", header);
  resultList.typeString = "Component descriptions";

  ArrayList compList = new ArrayList(components);
  // Local comparator ordering components by name with String.compareTo, so the sort is
  // case-sensitive.
  class comparator implements Comparator {
   @Override
   public int compare(Object o1, Object o2) {
    CArchComponent fe1 = (CArchComponent)o1;
    CArchComponent fe2 = (CArchComponent)o2;

    return fe1.getName().compareTo(fe2.getName());
   }
  }
  // A copy is sorted, so the components list and the compIds written from it keep their order.
  Collections.sort(compList, new comparator());

  Iterator iter = compList.iterator();
  while(iter.hasNext()) {
   CArchComponent comp = (CArchComponent)iter.next();

   String[] line = new String[descriptionKeys.length + 1];
   line[0] = comp.getName();
   for(i = 0; i<descriptionKeys.length; i++) {
    String value;
    // A key the component has no description for gives an empty cell, so every row has the same
    // width.
    if((value = comp.getDescription(descriptionKeys[i])) != null) line[i+1] = value;
    else line[i+1] = "";
   }

   resultList.addLine(new StringArrayListEntry(line));
  }


  return resultList;
 }


 /**
  * Appends a component that already names this architecture; null or a foreign component gives
  * OP_NOT_POSS with no undo.
  */
 public final EditReturn addComponent(CArchComponent component) {

  if(component==null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No component given.", null);
  if(component.architecture != this) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Component doesn't belong to architecture.", null);

  // The undo object is built before the list changes; its undo disconnects and removes the
  // component again.
  CArchitecture.AddComponentUndo undo = new CArchitecture.AddComponentUndo(this, component);

  components.add(component);
  component.dropDanglingNets();

  setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "",  undo);
 }

 /**
  * Removes a component after disconnecting it. If it is an actor whose single input appears in the
  * actor fail function, the user must confirm that the fail function is dropped.
  */
 public final EditReturn removeComponent(CArchComponent component) {

  int i = components.indexOf(component);
  if(i<0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Component is not used by architecture.", null);

  if(component.getType()==CArchComponent$ComponentClasses.ACTOR && component.getNinputs()==1 && actorsFailFunction!=null && actorsFailFunction.usesInput(component.getInput(0))) {
   int idx = JOptionPane.showConfirmDialog(null, "Warning: This component is used in the architecture's fail function.\nThe architecture's fail function will be deleted.\nNote: This action cannot be undone.", "Confirm deletion of architecture's fail function.", JOptionPane.OK_CANCEL_OPTION);
   // Cancelling returns NOT_CHANGED and removes nothing.
   if(idx!=JOptionPane.OK_OPTION) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
   // Clearing the fail function is not recorded in RemoveComponentUndo, so undoing the removal
   // does not bring it back.
   actorsFailFunction = null;
  }

  CArchitecture.RemoveComponentUndo undo = new CArchitecture.RemoveComponentUndo(this, component);

  // Disconnecting before removal detaches the component's parts from their nets while the
  // component is still listed.
  component.disconnectAll();
  components.remove(i);

  setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "",  undo);
 }

 /**
  * Appends a net that already names this architecture; null or a foreign net gives OP_NOT_POSS.
  */
 public final EditReturn addNet(CNet net) {

  if(net==null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No net given.", null);
  if(net.architecture != this) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Net doesn't belong to architecture.", null);

  CArchitecture.AddNetUndo undo = new CArchitecture.AddNetUndo(this, net);

  nets.add(net);

  setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "",  undo);
 }

 /**
  * Removes the net from the list only; its sources and sinks are not touched here.
  */
 public final EditReturn removeNet(CNet net) {

  int i = nets.indexOf(net);
  if(i<0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Net is not used by architecture.", null);

  CArchitecture.RemoveNetUndo undo = new CArchitecture.RemoveNetUndo(this, net);

  nets.remove(i);
  setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "",  undo);
 }


 /**
  * Returns null when no fail function is set, otherwise its text form from toString(true).
  */
 public final String getActorsFailFunctionString() {
  if(actorsFailFunction == null) return null;
  return actorsFailFunction.toString(true);
 }

 public final LogicFailFunction getActorsFailFunction() {
  return actorsFailFunction;
 }

 /**
  * Setting the same instance again is NOT_CHANGED and produces no undo.
  */
 public final EditReturn setActorsFailFunction(LogicFailFunction failFunction) {
  if(actorsFailFunction==failFunction) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "",  null);

  // ChangeFailFunctionUndo records the current fail function in its constructor, so it must be
  // created before the field is overwritten.
  CArchitecture.ChangeFailFunctionUndo undo = new CArchitecture.ChangeFailFunctionUndo(this);

  actorsFailFunction = failFunction;
  setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "",  undo);
 }


 //returns a list of the created fault trees
 public final ArrayList convertToFaultTrees(boolean faultEventsKeepFailureMode, boolean extractSharedEvents) {
  // Reset at the start of each run, since the flag is checked later to reject a partly built tree.
  conversionFailed = false;

  // Actors are the starting points of the conversion; with none there is no top event.
  ArrayList actorList = new ArrayList();
  Iterator iter = components.iterator();
  while(iter.hasNext()) {
   CArchComponent comp = (CArchComponent)iter.next();
   if(comp.getType() == CArchComponent$ComponentClasses.ACTOR) actorList.add(comp);
  }
  if(actorList.isEmpty()) {
   MainWindow.setStatusText("Error: No actor found. Cannot convert to fault tree.");
   return null;
  }

  // Every input and output must be connected to a net; the first unconnected one stops the
  // conversion with an error.
  iter = components.iterator();
  while(iter.hasNext()) {
   CArchComponent comp = (CArchComponent)iter.next();
   for(int i = 0; i<comp.getNinputs(); i++) {
    Input input = comp.getInput(i);
    if(input.inNet==null) {
     TextOutput.addText("Error: in component '" + comp.getName() + "': input '" + input.partName + "' not connected to a net.", TextOutput.TextCategories.Error);
     return null;
    }
   }
   for(int i = 0; i<comp.getNoutputs(); i++) {
    Output output = comp.getOutput(i);
    if(output.outNet==null) {
     TextOutput.addText("Error: in component '" + comp.getName() + "': output '" + output.partName + "' output pin not connected to a net.", TextOutput.TextCategories.Error);
     return null;
    }
    // A CONTACT output has two pins, an input net and an output net, and both must be present.
    if(output.type==Output$OutputTypes.CONTACT && output.inNet==null) {
     TextOutput.addText("Error: in component '" + comp.getName() + "': output '" + output.partName + "' input pin not connected to a net.", TextOutput.TextCategories.Error);
     return null;
    }
    // Both pins of a contact must sit on nets of the same type, since the contact passes one net
    // through to the other.
    if(output.type==Output$OutputTypes.CONTACT && (output.inNet.getNetType() != output.outNet.getNetType())) {
     TextOutput.addText("Error: in component '" + comp.getName() + "': output '" + output.partName + "' nets on both pins of contact must have same type.", TextOutput.TextCategories.Error);
     return null;
    }
   }
  }

  // Every net needs at least one source and one sink, and nets of type CABLE or BUS may have only
  // one source.
  iter = nets.iterator();
  while(iter.hasNext()) {
   CNet net = (CNet)iter.next();
   if(net.sources.size()==0) {
    TextOutput.addText("Error: net '" + net.getLabel() + "' not connected to a source.", TextOutput.TextCategories.Error);
    return null;
   }
   if(net.sinks.size()==0) {
    TextOutput.addText("Error: net '" + net.getLabel() + "' not connected to a sink.", TextOutput.TextCategories.Error);
    return null;
   }
   CNet$NetTypes netType = net.getNetType();
   if(netType==CNet$NetTypes.CABLE && net.sources.size()>1) {
    TextOutput.addText("Error: net '" + net.getLabel() + "' of type 'Cable' has more than one source.", TextOutput.TextCategories.Error);
    return null;
   }
   if(netType==CNet$NetTypes.BUS && net.sources.size()>1) {
    TextOutput.addText("Error: net '" + net.getLabel() + "' of type 'Bus' has more than one source.", TextOutput.TextCategories.Error);
    return null;
   }
  }

  // A fresh path set for each run, so no inputs remain from an earlier failed conversion.
  inputsInProgress = new LinkedHashSet();

  FtEvent topEvent;
  ArrayList events = new ArrayList();
  if(actorList.size()==1) {
   CArchComponent actor = (CArchComponent)actorList.get(0);
   String description = FtEvent.getFailSuffix();
   // With one actor, output null makes convertComponentOutput build the actor's own event. Such an
   // actor with more than one input has no output fail function, so that case ends in an error.
   topEvent = convertComponentOutput(actor, null, description);
  }
  else {
   if(actorsFailFunction == null) {
    TextOutput.addText("Error: There are multiple actors (sinks), but no failure function stated. Please define failure function.", TextOutput.TextCategories.Error);
    return null;
   }
   // With several actors, the top event comes from the actor fail function, and every leaf input
   // event is gathered in events.
   topEvent = convertFailFunction(actorsFailFunction, events);
  }

  // A converter may fail deep in the recursion while its caller goes on; the flag catches this
  // even when a top event was built.
  if(conversionFailed) {
   TextOutput.addText("Error: Conversion failed.", TextOutput.TextCategories.Error);
   return null;
  }

  // Null here without the flag means no path leads to a failure of the actor.
  if(topEvent==null) {
   TextOutput.addText("No failure modes leading to failure of actor identified. Fault tree is empty.", TextOutput.TextCategories.Error);
   return null;
  }

  // The cache is cleared first so only this run's events are merged.
  eventCache.clear();
    // After sharing, equal subtrees are one instance whose weight counts how often it was reached,
    // which extractSharedGates relies on.
    topEvent = shareEvent(topEvent, events);
  ArrayList faultTreeTops = new ArrayList();
  // Shared-gate extraction runs when either flag is set. With neither, the whole result stays one
  // fault tree.
  if(faultEventsKeepFailureMode || extractSharedEvents) extractSharedGates(topEvent, faultTreeTops, 1, events, faultEventsKeepFailureMode, extractSharedEvents);

  // The top label is set after extraction; extracted trees carry the label name + "_FT-" + gate
  // name, so the top tree's label is distinct from theirs.
  topEvent.label = name + "_FT";
  // The top event is added last, after any extracted trees.
  faultTreeTops.add(topEvent);

  ArrayList faultTreeList = new ArrayList();

  String message = "";
  // Counts how many of the trees to be produced already exist in the package under the same label.
  int i = 0;
  iter = faultTreeTops.iterator();
  while(iter.hasNext()) {
   FtEvent evt = (FtEvent)iter.next();
   CModel model = pack.getModel(evt.label);
   if(model != null) {
    message += evt.label + "\n";
    i++;
   }
  }

  if(i>0) {
   Object messageObj;
   // One name is shown as a plain message; more names go into a 400x400 scroll pane so a long list
   // stays readable.
   if(i==1) messageObj = message;
   else {
    ScrollPane sPane = new ScrollPane();
    sPane.add(new JTextArea(message));
    sPane.setSize(400, 400);
    messageObj = sPane;
   }
   // Anything but OK returns null before any model is created or changed.
   if(JOptionPane.showConfirmDialog(Presenter.getViewer(), messageObj, "Some faulttree(s) already exist. Replace these fault tree(s)?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) return null;
  }

  iter = faultTreeTops.iterator();
  while(iter.hasNext()) {
   FtEvent evt = (FtEvent)iter.next();
   CModel model = pack.getModel(evt.label);
   // A missing label creates a new fault tree; an existing model is updated in place from the
   // event.
   if(model == null) model = new CFaultTree(evt, pack, evt.label);
   else ((CFaultTree)model).updateFaultTree(evt);
   // Only trees whose status is OK end up in the returned list.
   if(model.getStatus() == CProject.CreationStates.OK) faultTreeList.add(model);
  }

  ((CFaultTree)faultTreeList.get(faultTreeList.size()-1)).duplicateDescriptions(descriptions);

  // The architecture's descriptions were copied to the last tree in the list, which is the top
  // tree when that tree reached status OK.
  return faultTreeList;
 }

 /**
  * Turns the actor fail function into gates. A leaf naming an input becomes that input's failure
  * event and is also recorded in events; a leaf without an input gives null.
  */
 private FtEvent convertFailFunction(LogicFailFunction failFunction, ArrayList events) {

  if(failFunction.op == null) {
   if(failFunction.input != null) {
    FtEvent event = convertInputFailure(failFunction.input);
    events.add(event);
    return event;
   }
   return null;
  }

  // The fail function text labels the gate, and the same text followed by "fail to operate as
  // intended" describes it.
  String description = failFunction.toString(true);
  String failSuffix = description + "\nfail to operate as intended";
  FtEvent thisEvent;
  switch(failFunction.op) {
   case AND:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.AND, failSuffix);
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertFailFunction(failFunction.functions.get(i), events);
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case OR:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.OR, failSuffix);
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertFailFunction(failFunction.functions.get(i), events);
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case COMBINATION:
    // COMBINATION builds a gate from failFunction.m instead of a fixed gate type.
    thisEvent = new FtEvent(description, failFunction.m, failSuffix);
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertFailFunction(failFunction.functions.get(i), events);
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case NOT:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.NOT, failSuffix);
    // NOT converts its operand only when there is exactly one; otherwise the gate has no children
    // and null is returned.
    if(failFunction.functions.size()==1) {
     FtEvent childEvent = convertFailFunction(failFunction.functions.get(0), events);
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   default:
    return null;
  }

  // A gate with no children returns null. A single-child AND, OR or COMBINATION collapses to that
  // child: AND(A, B) where B yields nothing returns A's event. NOT keeps its gate.
  if(thisEvent.getNChildren() == 0) return null;
  if(thisEvent.getNChildren() == 1 && failFunction.op != LogicFailFunction$Operators.NOT) return thisEvent.getChild(0);
  return thisEvent;
 }

 /**
  * Builds an OR event for the failure of a component output (output null builds it for the
  * component itself, as for the top actor). Its children are the output's and logic's basic events
  * and, behind them, what feeds the inputs.
  */
 private FtEvent convertComponentOutput(CArchComponent component, Output output, String description) {
  String name = component.getName();
  // The part name is added only when the component has more than one part: component "K1" with
  // output part "a" gives "K1_a", an empty part name gives "K1_out", and a one-part component
  // stays "K1".
  if(output!=null && component.getNparts() > 1) {
   if(output.partName.isEmpty()) name += "_out";
   else name += "_" + output.partName;
  }
  FtEvent event = new FtEvent(name, CGateEvent$GateTypes.OR, name + "\n" + description);

  LogicFailFunction componentFailFunction = null;
  if(output!=null) {
   if(output.gbe!=null) {
    String ftebeName = name;
    // With only one failure mode, the basic event carries the plain component name instead of the
    // output-specific one.
    if(component.getNfailureModes()==1) ftebeName = component.getName();
    event.addChild(new FtEvent(output.gbe, ftebeName));
   }
   componentFailFunction = output.failFunction;
  }
  CArchCompPart logic = component.getLogic();
  if(logic!=null && logic.gbe!=null) {
   event.addChild(new FtEvent(logic.gbe, component.getName()));
  }

  FtEvent subEvent;

  // A single input needs no fail function: its own basic event and the failure of the net feeding
  // it are both OR-ed in.
  if(component.getNinputs()==1) {
   Input input = component.getInput(0);
   if(input.gbe!=null) {
    String ftebeName = component.getName();
    // The input's part name is added only when the component has more than one failure mode and
    // the part name is not empty.
    if(!input.partName.isEmpty() && component.getNfailureModes()>1) ftebeName += "_" + input.partName;
    event.addChild(new FtEvent(input.gbe, ftebeName));
   }
   if((subEvent = convertInput(input))!=null) event.addChild(subEvent);
  }
  else if(component.getNinputs()!=0) {
   if(componentFailFunction == null) {
    TextOutput.addText("Error: In component '" + component.getName() + "': Failure function is missing or invalid. Cannot determine fault tree.", TextOutput.TextCategories.Error);
    conversionFailed = true;
    return null;
   }
   if((subEvent = convertComponentFailFunction(component, componentFailFunction))!=null) event.addChild(subEvent);
  }

  // A component output with no possible cause returns null, so callers skip it.
  if(event.getNChildren() == 0) return null;
  return event;
 }


 /**
  * Builds the event for an input receiving a wrong value. The input's fail type selects which
  * source levels on its net can cause danger and whether they combine by AND (all must fail) or
  * OR. Each matching output on the net is then converted as a contact or a component output.
  */
 private FtEvent convertInput(Input input) {
  // the set holds the inputs on the current path, so a repeated input means a loop
  if(!inputsInProgress.add(input)) {

   // Lists the components of the inputs after the repeated one on the path. Example: path A, B, C
   // and A again gives "B - C - ".
   String notice = "Error: Loop in architecture: ";
   Iterator iter = inputsInProgress.iterator();
   boolean afterLoopStart = false;
   while(iter.hasNext()) {
    Input in = (Input)iter.next();
    if(afterLoopStart) notice += in.getComponent().getName() + " - ";
    else if(in == input) afterLoopStart = true;
   }
   TextOutput.addText(notice, TextOutput.TextCategories.Error);
   TextOutput.addText("Error: Loop in architecture. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
   conversionFailed = true;
   return null;
  }

  Iterator outIter;
  String comment;
  FtEvent thisEvent;

  Output$OutputLevelTypes netLevel = null;
  // Only the four level-based fail types need the net's combined source level; any other type
  // skips this.
  if(input.failType == Input$FailTypes.HIGH_OPEN_SAFE || input.failType == Input$FailTypes.HIGH_SAFE || input.failType == Input$FailTypes.LOW_OPEN_SAFE || input.failType == Input$FailTypes.LOW_SAFE) {
   netLevel = input.inNet.computeOutputLevel();
   if(netLevel == null) {
    TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': Source levels don't match general requirements. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
    conversionFailed = true;
    return null;
   }
  }

  // The source levels whose outputs can cause this input's failure; outputs with other levels on
  // the net are skipped.
  ArrayList netRequirements = new ArrayList();

  CGateEvent$GateTypes gateType;
  switch(input.failType) {
   // A LOW_SAFE input fails only if the net is not low: with strong low sources, all strong-low
   // and weak-low sources must fail (AND); with weak low only, all weak-low ones. A strong-high
   // net, or one with only weak-high or unknown sources, is rejected.
   case LOW_SAFE:
    if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': There must be no 'strong high' source in a low safe net. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    else {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': If there is a 'weak high' or 'unknown' source in a low safe net, there must be a 'strong low' source as well. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    comment = input.inNet.getWordingNetFalseNotLow();
    break;
   case HIGH_SAFE:
    if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': There must be no 'strong low' source in a high safe net. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    else {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': If there is a 'weak low' or 'unknown' source in a high safe net, there must be a 'strong high' source as well. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    comment = input.inNet.getWordingNetFalseNotHigh();
    break;
   case HIGH_OPEN_SAFE:
    // A strong-high net with no weak-level source gives no event, so this input cannot fail here.
    // With a weak source, all strong-high, weak-high, weak-low and weak-unknown sources are
    // AND-ed.
    if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     boolean weakLevelSourceExists = (input.inNet.findWeakLevel() != null);
     if(weakLevelSourceExists) {
      gateType = CGateEvent$GateTypes.AND;
      netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
     }
     else {
      // The input is taken off the path before the early return, so the set keeps holding only the
      // current path.
      inputsInProgress.remove(input);
      return null;
     }
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': There must be no 'strong low' source in a high or open safe net. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    else {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': If there is a 'weak low' or 'unknown' source in a high or open safe net, there must be a 'strong high' source as well. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    comment = input.inNet.getWordingNetFalseLow();
    break;
   case LOW_OPEN_SAFE:
    if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     boolean weakLevelSourceExists = (input.inNet.findWeakLevel() != null);
     if(weakLevelSourceExists) {
      gateType = CGateEvent$GateTypes.AND;
      netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
     }
     else {
      inputsInProgress.remove(input);
      return null;
     }
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': There must be no 'strong high' source in a low or open safe net. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    else {
     TextOutput.addText("Error in net connected to input '" + input.getComponent().getName() + "." + input.partName + "': If there is a 'weak high' or 'unknown' source in a low or open safe net, there must be a 'strong low' source as well. Use safe open input instead. Cannot convert to fault tree.", TextOutput.TextCategories.Error);
     conversionFailed = true;
     return null;
    }
    comment = input.inNet.getWordingNetFalseHigh();
    break;
   // NO_DANG inputs never contribute an event.
   case NO_DANG:
    inputsInProgress.remove(input);
    return null;
   // Any other fail type is OR-ed over sources of all five levels: a failure of any one of them
   // fails the input.
   default:
    gateType = CGateEvent$GateTypes.OR;
    netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
    netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
    netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
    netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    comment = input.inNet.getWordingNetFalseGeneral();
    break;
  }

  // Named after the component plus "_" and the part name, or "_in" when the part name is empty.
  String name = input.component.getName();
  if(input.partName.isEmpty()) name += "_in";
  else name += "_" + input.partName;
  thisEvent = new FtEvent(name , gateType, "Input \n" + name + "\n" + comment);


  // Each output on the input's net whose level is in netRequirements becomes a child, either as a
  // contact or as a component output.
  outIter = input.inNet.getOutputs().iterator();
  while(outIter.hasNext()) {
   Output output = (Output)outIter.next();
   Output$OutputLevelTypes dangerType = output.getLevel();
   if(!netRequirements.contains(dangerType)) continue;


   FtEvent childEvent = null;
   // For a contact, the constraint passed on depends on the danger level. A strong-high contact
   // under HIGH_OPEN_SAFE is converted as HIGH_OPEN_SAFE only when its input net has a weak-level
   // source, otherwise as HIGH_SAFE; other levels use OPEN_SAFE.
   if(output.type==Output$OutputTypes.CONTACT) {
    switch(input.failType) {
     case HIGH_SAFE:
      childEvent = convertContactOutput(output, input.failType);
      break;
     case HIGH_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH) {
       boolean weakLevelSourceExists = (output.inNet.findWeakLevel() != null);
       if(weakLevelSourceExists) childEvent = convertContactOutput(output, Input$FailTypes.HIGH_OPEN_SAFE);
       else childEvent = convertContactOutput(output, Input$FailTypes.HIGH_SAFE);
      }
      else if(dangerType==Output$OutputLevelTypes.WEAK_HIGH) {
       childEvent = convertContactOutput(output, Input$FailTypes.HIGH_OPEN_SAFE);
      }
      else {
       childEvent = convertContactOutput(output, Input$FailTypes.OPEN_SAFE);
      }
      break;
     case LOW_SAFE:
      childEvent = convertContactOutput(output, input.failType);
      break;
     case LOW_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW) {
       boolean weakLevelSourceExists = (output.inNet.findWeakLevel() != null);
       if(weakLevelSourceExists) childEvent = convertContactOutput(output, Input$FailTypes.LOW_OPEN_SAFE);
       else childEvent = convertContactOutput(output, Input$FailTypes.LOW_SAFE);
      }
      else if(dangerType==Output$OutputLevelTypes.WEAK_LOW) {
       childEvent = convertContactOutput(output, Input$FailTypes.LOW_OPEN_SAFE);
      }
      else {
       childEvent = convertContactOutput(output, Input$FailTypes.OPEN_SAFE);
      }
      break;
     default:
      childEvent = convertContactOutput(output, input.failType);
      break;
    }
   }
   else {
    // For a plain output, the wording passed down depends on the fail type: under HIGH_OPEN_SAFE a
    // strong-high source gets the "not high" wording and a weak-high one the "low" wording.
    switch(input.failType) {
     case NO_DANG:
      break;
     case HIGH_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH || dangerType==Output$OutputLevelTypes.WEAK_HIGH) childEvent = convertComponentOutput(output.component, output, comment);
      break;
     case HIGH_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH) childEvent = convertComponentOutput(output.component, output, input.inNet.getWordingNetFalseNotHigh());
      else if(dangerType==Output$OutputLevelTypes.WEAK_HIGH) childEvent = convertComponentOutput(output.component, output, input.inNet.getWordingNetFalseLow());
      break;
     case LOW_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW || dangerType==Output$OutputLevelTypes.WEAK_LOW) childEvent = convertComponentOutput(output.component, output, comment);
      break;
     case LOW_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW) childEvent = convertComponentOutput(output.component, output, input.inNet.getWordingNetFalseNotLow());
      else if(dangerType==Output$OutputLevelTypes.WEAK_LOW) childEvent = convertComponentOutput(output.component, output, input.inNet.getWordingNetFalseHigh());
      break;
     default:
      childEvent = convertComponentOutput(output.component, output, comment);
      break;
    }
   }

   if(childEvent!=null) thisEvent.addChild(childEvent);
  }


  // Leaving the input takes it off the path, so it may be reached again from a different branch
  // without being seen as a loop.
  inputsInProgress.remove(input);
  if(thisEvent.getNChildren() == 0) return null;
  return thisEvent;
 }

 /**
  * Builds the event for a contact output: its own component failing and the net on its input pin
  * failing. HIGH_SAFE and LOW_SAFE use OR, since either cause alone is enough; the open-safe
  * constraints use AND.
  */
 private FtEvent convertContactOutput(Output output, Input$FailTypes netConstraint) {
  CGateEvent$GateTypes gateType;
  String description;
  String comment;
  switch(netConstraint) {
   case HIGH_SAFE:
    gateType = CGateEvent$GateTypes.OR;
    description = output.outNet.getWordingContactFalseOpen();
    comment = output.outNet.getWordingNetFalseNotHigh();
    break;
   case HIGH_OPEN_SAFE:
    gateType = CGateEvent$GateTypes.AND;
    description = output.outNet.getWordingContactFalseClosed();
    comment = output.outNet.getWordingNetFalseLow();
    break;
   case LOW_SAFE:
    gateType = CGateEvent$GateTypes.OR;
    description = output.outNet.getWordingContactFalseOpen();
    comment = output.outNet.getWordingNetFalseNotLow();
    break;
   case LOW_OPEN_SAFE:
    gateType = CGateEvent$GateTypes.AND;
    description = output.outNet.getWordingContactFalseClosed();
    comment = output.outNet.getWordingNetFalseHigh();
    break;
   case OPEN_SAFE:
    gateType = CGateEvent$GateTypes.AND;
    description = output.outNet.getWordingContactFalseClosed();
    comment = output.outNet.getWordingNetFalseGeneral();
    break;
   default:
    gateType = CGateEvent$GateTypes.OR;
    description = output.outNet.getWordingContactFalseGeneral();
    comment = output.outNet.getWordingNetFalseGeneral();
    break;
  }

  // Component name plus the part name or "_o", then "_out": contact part "a" on "K1" gives
  // "K1_a_out", an empty part gives "K1_o_out".
  String cutSetName = output.component.getName();
  if(output.partName.isEmpty()) cutSetName += "_o";
  else cutSetName += "_" + output.partName;

  cutSetName += "_out";
  FtEvent thisEvent = new FtEvent(cutSetName, gateType, cutSetName + "\n" + "output " + comment);

  FtEvent childEvent;
  // First child: the contact's component output; second: the net feeding the contact's input pin.
  if((childEvent = convertComponentOutput(output.component, output, description)) != null) thisEvent.addChild(childEvent);
  if((childEvent = convertNetOutput(output, netConstraint)) != null) thisEvent.addChild(childEvent);

  if(thisEvent.getNChildren() == 0) return null;
  // One child is returned directly instead of wrapping it in a gate with a single input.
  if(thisEvent.getNChildren() == 1) return thisEvent.getChild(0);
  return thisEvent;
 }

 /**
  * Follows a contact back through the net on its input pin, like convertInput does for a component
  * input. A net level that does not fit the constraint sets conversionFailed without writing a
  * message.
  */
 private FtEvent convertNetOutput(Output outputTraversed, Input$FailTypes netConstraint) {
  CGateEvent$GateTypes gateType;
  String comment;

  Output$OutputLevelTypes netLevel = null;

  ArrayList netRequirements = new ArrayList();

  switch(netConstraint) {
   case HIGH_OPEN_SAFE:
    // The level is computed on the contact's input net, the net the failure is traced back
    // through.
    netLevel = outputTraversed.inNet.computeOutputLevel();
    if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     boolean weakLevelSourceExists = (outputTraversed.inNet.findWeakLevel() != null);
     if(weakLevelSourceExists) {
      gateType = CGateEvent$GateTypes.AND;
      netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
     }
     else {
      // A strong net without a weak-level source gives null without setting the flag, so this
      // branch cannot fail.
      return null;
     }
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else {
     conversionFailed = true;
     return null;
    }
    comment = outputTraversed.inNet.getWordingNetFalseLow();
    break;
   case HIGH_SAFE:
    netLevel = outputTraversed.inNet.computeOutputLevel();
    if(netLevel==Output$OutputLevelTypes.STRONG_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_HIGH) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    }
    else {
     conversionFailed = true;
     return null;
    }
    comment = outputTraversed.inNet.getWordingNetFalseNotHigh();
    break;
   case LOW_OPEN_SAFE:
    netLevel = outputTraversed.inNet.computeOutputLevel();
    if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     boolean weakLevelSourceExists = (outputTraversed.inNet.findWeakLevel() != null);
     if(weakLevelSourceExists) {
      gateType = CGateEvent$GateTypes.AND;
      netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
      netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
      netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
     }
     else {
      return null;
     }
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else {
     conversionFailed = true;
     return null;
    }
    comment = outputTraversed.inNet.getWordingNetFalseHigh();
    break;
   case LOW_SAFE:
    netLevel = outputTraversed.inNet.computeOutputLevel();
    if(netLevel==Output$OutputLevelTypes.STRONG_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else if(netLevel==Output$OutputLevelTypes.WEAK_LOW) {
     gateType = CGateEvent$GateTypes.AND;
     netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    }
    else {
     conversionFailed = true;
     return null;
    }
    comment = outputTraversed.inNet.getWordingNetFalseNotLow();
    break;
   case NO_DANG:
    return null;
   default:
    gateType = CGateEvent$GateTypes.OR;
    netRequirements.add(Output$OutputLevelTypes.STRONG_HIGH);
    netRequirements.add(Output$OutputLevelTypes.STRONG_LOW);
    netRequirements.add(Output$OutputLevelTypes.WEAK_UNKNOWN);
    netRequirements.add(Output$OutputLevelTypes.WEAK_HIGH);
    netRequirements.add(Output$OutputLevelTypes.WEAK_LOW);
    comment = outputTraversed.inNet.getWordingNetFalseGeneral();
    break;
  }

  // Named after the traversed contact's component plus the part name or "_c".
  String name = outputTraversed.component.getName();
  if(outputTraversed.partName.isEmpty()) name += "_c";
  else name += "_" + outputTraversed.partName;


  FtEvent event = new FtEvent(name, gateType, name + "\n" + comment);

  Iterator outIter;
  FtEvent childEvent;

  // The outputs on the contact's input net are filtered and converted with the same level rules as
  // in convertInput.
  outIter = outputTraversed.inNet.getOutputs().iterator();
  while(outIter.hasNext()) {
   Output output = (Output)outIter.next();
   Output$OutputLevelTypes dangerType = output.getLevel();
   if(!netRequirements.contains(dangerType)) continue;

   childEvent = null;
   if(output.type==Output$OutputTypes.CONTACT) {
    switch(netConstraint) {
     case HIGH_SAFE:
      childEvent = convertContactOutput(output, netConstraint);
      break;
     case HIGH_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH) {
       boolean weakLevelSourceExists = (output.inNet.findWeakLevel() != null);
       if(weakLevelSourceExists) childEvent = convertContactOutput(output, Input$FailTypes.HIGH_OPEN_SAFE);
       else childEvent = convertContactOutput(output, Input$FailTypes.HIGH_SAFE);
      }
      else if(dangerType==Output$OutputLevelTypes.WEAK_HIGH) {
       childEvent = convertContactOutput(output, Input$FailTypes.HIGH_OPEN_SAFE);
      }
      else {
       childEvent = convertContactOutput(output, Input$FailTypes.OPEN_SAFE);
      }
      break;
     case LOW_SAFE:
      childEvent = convertContactOutput(output, netConstraint);
      break;
     case LOW_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW) {
       boolean weakLevelSourceExists = (output.inNet.findWeakLevel() != null);
       if(weakLevelSourceExists) childEvent = convertContactOutput(output, Input$FailTypes.LOW_OPEN_SAFE);
       else childEvent = convertContactOutput(output, Input$FailTypes.LOW_SAFE);
      }
      else if(dangerType==Output$OutputLevelTypes.WEAK_LOW) {
       childEvent = convertContactOutput(output, Input$FailTypes.LOW_OPEN_SAFE);
      }
      else {
       childEvent = convertContactOutput(output, Input$FailTypes.OPEN_SAFE);
      }
      break;
     default:
      childEvent = convertContactOutput(output, netConstraint);
      break;
    }
   }
   else {
    switch(netConstraint) {
     case NO_DANG:
      break;
     case HIGH_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH || dangerType==Output$OutputLevelTypes.WEAK_HIGH) childEvent = convertComponentOutput(output.component, output, comment);
      break;
     case HIGH_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_HIGH) childEvent = convertComponentOutput(output.component, output, outputTraversed.inNet.getWordingNetFalseNotHigh());
      else if(dangerType==Output$OutputLevelTypes.WEAK_HIGH) childEvent = convertComponentOutput(output.component, output, outputTraversed.inNet.getWordingNetFalseLow());
      break;
     case LOW_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW || dangerType==Output$OutputLevelTypes.WEAK_LOW) childEvent = convertComponentOutput(output.component, output, comment);
      break;
     case LOW_OPEN_SAFE:
      if(dangerType==Output$OutputLevelTypes.STRONG_LOW) childEvent = convertComponentOutput(output.component, output, outputTraversed.inNet.getWordingNetFalseNotLow());
      else if(dangerType==Output$OutputLevelTypes.WEAK_LOW) childEvent = convertComponentOutput(output.component, output, outputTraversed.inNet.getWordingNetFalseHigh());
      break;
     default:
      childEvent = convertComponentOutput(output.component, output, comment);
      break;
    }
   }

   if(childEvent!=null) event.addChild(childEvent);
  }

  // Zero children give null; a single child is returned without a wrapping gate.
  if(event.getNChildren() == 0) return null;
  if(event.getNChildren() == 1) return event.getChild(0);
  return event;
 }


 /**
  * Turns a component output's fail function into gates over the component's inputs. Unlike
  * convertFailFunction, a leaf without an input is an error and leaf events are not gathered in
  * events.
  */
 private FtEvent convertComponentFailFunction(CArchComponent component, LogicFailFunction failFunction) {

  if(failFunction.op == null) {
   if(failFunction.input != null) {
    return convertInputFailure(failFunction.input);
   }
   conversionFailed = true;
   return null;
  }

  // toString(false) gives the text used for the gate label, prefixed by the component name, and
  // for the "Inputs ... fail" description.
  String inputsFail = failFunction.toString(false);
  String description = component.getName() + " " + inputsFail;
  FtEvent thisEvent;
  switch(failFunction.op) {
   case AND:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.AND, "Inputs\n" + inputsFail + "\nfail");
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertComponentFailFunction(component, failFunction.functions.get(i));
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case OR:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.OR, "Inputs\n" + inputsFail + "\nfail");
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertComponentFailFunction(component, failFunction.functions.get(i));
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case COMBINATION:
    thisEvent = new FtEvent(description, failFunction.m, "Inputs\n" + inputsFail + "\nfail");
    for(int i = 0; i<failFunction.functions.size(); i++) {
     FtEvent childEvent = convertComponentFailFunction(component, failFunction.functions.get(i));
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   case NOT:
    thisEvent = new FtEvent(description, CGateEvent$GateTypes.NOT, "Input\n" + inputsFail + "\nfails");
    if(failFunction.functions.size()==1) {
     FtEvent childEvent = convertComponentFailFunction(component, failFunction.functions.get(0));
     if(childEvent!=null) thisEvent.addChild(childEvent);
    }
    break;
   default:
    return null;
  }

  // A NOT gate keeps its single child; other single-child gates collapse to that child.
  if(thisEvent.getNChildren() == 0) return null;
  if(thisEvent.getNChildren() == 1 && failFunction.op != LogicFailFunction$Operators.NOT) return thisEvent.getChild(0);
  return thisEvent;
 }

 /**
  * Builds the OR of an input's own basic event and the failure of the net feeding it, collapsing
  * to the sole child when only one cause exists.
  */
 private FtEvent convertInputFailure(Input referenceInput) {
  String name = referenceInput.component.getName();
  if(referenceInput.partName.isEmpty()) name += "_in";
  else name += "_" + referenceInput.partName;
  FtEvent event = new FtEvent(name, CGateEvent$GateTypes.OR, name + "\nfails to operate as intended");

  if(referenceInput.gbe!=null) {
   String ftebeName = referenceInput.component.getName();
   // Same naming rule as for a single input in convertComponentOutput: the part name is added only
   // for components with more than one failure mode.
   if(!referenceInput.partName.isEmpty() && referenceInput.component.getNfailureModes()>1) ftebeName += "_" + referenceInput.partName;
   event.addChild(new FtEvent(referenceInput.gbe, ftebeName));
  }

  FtEvent childEvent;
  if((childEvent = convertInput(referenceInput))!=null) event.addChild(childEvent);

  if(event.getNChildren() == 0) return null;
  if(event.getNChildren() == 1) return event.getChild(0);
  return event;
 }


 // replaces equal subtrees by one shared instance and counts how often each gate is used
 private FtEvent shareEvent(FtEvent eventIn, ArrayList events) {
  // Basic events are merged through the cache but get no weight count; the first instance seen is
  // the one returned for every equal event.
  if(eventIn.isBasicEvent()) {
   FtEvent cachedEvent;
   if((cachedEvent = (FtEvent)eventCache.get(eventIn)) == null) {
    eventCache.put(eventIn, eventIn);
    return eventIn;
   }
   return cachedEvent;
  }

  // The copy's children are the shared instances of eventIn's children, so equal subtrees end up
  // as one object.
  FtEvent copyOfEvent = new FtEvent(eventIn, false);
  for(int i = 0; i<eventIn.getNChildren(); i++) {
   FtEvent eChild = shareEvent(eventIn.getChild(i), events);
   copyOfEvent.addChild(eChild);
  }
  // The hash is refreshed after the children are in place and before the copy is used as a key in
  // eventCache.
  copyOfEvent.updateHash();

  FtEvent returnEvent;
  // A new gate starts at weight 1. An equal gate found again gets its weight raised, so a subtree
  // reached from two parents ends with weight 2.
  if((returnEvent = (FtEvent)eventCache.get(copyOfEvent)) == null) {
   copyOfEvent.weight = 1;
   eventCache.put(copyOfEvent, copyOfEvent);
   int idx = events.indexOf(eventIn);
   // If eventIn was a recorded leaf event, events is updated to point to its shared copy, so
   // extractSharedGates can still find it.
   if(idx>=0) events.set(idx, copyOfEvent);
   return copyOfEvent;
  }
  else {
   returnEvent.weight++;
   return returnEvent;
  }
 }

 // moves gates used more often than their parent (or listed in events) into fault trees of their own and leaves a transfer-in in their place
 private void extractSharedGates(FtEvent evt, ArrayList faultEvents, int weight, ArrayList events, boolean failModesOfBesKept, boolean extractSharedSubtrees) {
  // weight is the product of the weights of the gates already extracted on the path from the top,
  // starting at 1.
  int nextWeight = weight;
  boolean extractCurrentGate = false;
  // A gate is extracted when shared extraction is on, it is reached more often than its path
  // weight and it has more than one leaf. Example: a gate of weight 3 under path weight 1 gives
  // 3/1 > 1 and is extracted; a weight-3 gate beneath it gives 3/3 = 1 and stays.
  if(evt.isGate() && extractSharedSubtrees && ((float)evt.weight/(float)weight)>1.0F && evt.countLeaves()>1) {
   extractCurrentGate = true;
   nextWeight *= evt.weight;
  }

  // Children are processed first, so any shared gate beneath this one has already been replaced by
  // a transfer-in when this gate is copied.
  for(int i = 0; i<evt.getNChildren(); i++) extractSharedGates(evt.getChild(i), faultEvents, nextWeight, events, failModesOfBesKept, extractSharedSubtrees);

  // Recorded leaf events are also extracted when failure modes are to be kept, even if they are
  // not shared.
  if(extractCurrentGate || (events.contains(evt) && failModesOfBesKept)) {
   // The extracted tree is labelled name + "_FT-" + gate name, the label convertToFaultTrees looks
   // up in the package.
   String label = name + "_FT-" + evt.getGateName();
   FtEvent gateEvent = new FtEvent(evt, true);
   gateEvent.label = label;
   gateEvent.weight = evt.weight;
   faultEvents.add(gateEvent);
   // The shared instance becomes a transfer-in to the new tree, and its weight goes back to 1
   // since it now stands for a single reference.
   evt.setTransferIn(label, evt.getGateName(), "");
   evt.weight = 1;
  }
 }


 //update all BE name reminders for backup
 @Override
 public final void updateBEsNameReminders() {
  // Copies the current name of each referenced generic basic event into the part's name field, for
  // inputs, outputs and logic.
  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   Iterator iter = comp.inputs.iterator();
   while(iter.hasNext()) {
    Input input = (Input)iter.next();
    if(input.gbe != null) input.gbeName = input.gbe.getName();
   }
   iter = comp.outputs.iterator();
   while(iter.hasNext()) {
    Output output = (Output)iter.next();
    if(output.gbe != null) output.gbeName = output.gbe.getName();
   }
   if(comp.logic!=null && comp.logic.gbe != null) comp.logic.gbeName = comp.logic.gbe.getName();
  }
 }

 //update all BE references using the labels for backup
 @Override
 public final String updateGBEreferences() {
  // Collects the text returned by each component's resolveGenericEvents and returns it
  // concatenated in component order.
  StringBuilder nOfErrors = new StringBuilder();
  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   nOfErrors.append(comp.resolveGenericEvents());
  }

  return nOfErrors.toString();
 }

 @Override
 public final HashSet getLocallyUsedGBEs() {
  // Gathers the distinct generic basic events referenced by any input, logic part or output.
  HashSet gbes = new HashSet();

  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   Iterator iter = comp.inputs.iterator();
   while(iter.hasNext()) {
    Input input = (Input)iter.next();
    if(input.gbe != null) gbes.add(input.gbe);
   }
   if(comp.logic!=null && comp.logic.gbe != null) gbes.add(comp.logic.gbe);
   iter = comp.outputs.iterator();
   while(iter.hasNext()) {
    Output output = (Output)iter.next();
    if(output.gbe != null) gbes.add(output.gbe);
   }
  }

  return gbes;
 }

 @Override
 public final HashSet getLocallyUsedGBEs(CLibrary referenceLibrary) {
  // Like the method above, but keeps only events whose library is the given instance, compared by
  // identity.
  HashSet gbes = new HashSet();

  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   Iterator iter = comp.inputs.iterator();
   while(iter.hasNext()) {
    Input input = (Input)iter.next();
    if(input.gbe != null && input.gbe.getLibrary() == referenceLibrary) gbes.add(input.gbe);
   }
   iter = comp.outputs.iterator();
   while(iter.hasNext()) {
    Output output = (Output)iter.next();
    if(output.gbe != null && output.gbe.getLibrary() == referenceLibrary) gbes.add(output.gbe);
   }
   if(comp.logic != null && comp.logic.gbe != null && comp.logic.gbe.getLibrary() == referenceLibrary) gbes.add(comp.logic.gbe);
  }

  return gbes;
 }


 @Override
 public final boolean hasLinkTo(CModel referenceModel) {
  // Returns true on the first component with an input, output or logic event that is a link to
  // exactly the given model instance.
  boolean foundLink;
  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   foundLink = false;

   Iterator iter = comp.inputs.iterator();
   while(iter.hasNext()) {
    CArchCompPart part = (CArchCompPart)iter.next();
    if(part.gbe != null && part.gbe.isLink() && part.gbe.getLinkedSystemModel() == referenceModel) {
     foundLink = true;
     break;
    }
   }
   if(!foundLink) {
    iter = comp.outputs.iterator();
    while(iter.hasNext()) {
     CArchCompPart part = (CArchCompPart)iter.next();
     if(part.gbe != null && part.gbe.isLink() && part.gbe.getLinkedSystemModel() == referenceModel) {
      foundLink = true;
      break;
     }
    }
   }
   if(!foundLink && comp.logic != null && comp.logic.gbe != null && comp.logic.gbe.isLink() && comp.logic.gbe.getLinkedSystemModel() == referenceModel) foundLink = true;

   if(foundLink) return true;
  }

  return false;
 }

 @Override
 public final boolean hasReferenceTo(CGenericBasicEvent referenceBE) {
  // Returns true on the first component whose input, output or logic part refers to exactly the
  // given basic event instance.
  boolean foundRef;
  Iterator compIter = components.iterator();
  while(compIter.hasNext()) {
   CArchComponent comp = (CArchComponent)compIter.next();
   foundRef = false;

   Iterator iter = comp.inputs.iterator();
   while(iter.hasNext()) {
    Input part = (Input)iter.next();
    if(part.gbe == referenceBE) {
     foundRef = true;
     break;
    }
   }
   if(!foundRef) {
    iter = comp.outputs.iterator();
    while(iter.hasNext()) {
     Output part = (Output)iter.next();
     if(part.gbe == referenceBE) {
      foundRef = true;
      break;
     }
    }
   }
   if(!foundRef && comp.logic != null && comp.logic.gbe == referenceBE) foundRef = true;

   if(foundRef) return true;
  }

  return false;
 }

 /**
  * Reverses addComponent by disconnecting the component and taking it out of the list.
  */
 private class AddComponentUndo implements IUndo {
  private CArchComponent component;
  private CArchitecture architecture;

  AddComponentUndo(CArchitecture architecture, CArchComponent component) {
   this.architecture = architecture;
   this.component = component;
  }

  @Override
  public void undo() {
   component.disconnectAll();
   architecture.components.remove(component);

   architecture.setChanged();
  }

 }
 /**
  * Reverses removeComponent by adding the component back and calling dropDanglingNets on it.
  */
 private class RemoveComponentUndo implements IUndo {
  private CArchComponent component;
  private CArchitecture architecture;

  RemoveComponentUndo(CArchitecture architecture, CArchComponent component) {
   this.architecture = architecture;
   this.component = component;
  }

  @Override
  public void undo() {
   // The component is appended at the end, so its list position, and with it the compId written on
   // the next save, may differ from before the removal.
   architecture.components.add(component);
   component.dropDanglingNets();

   architecture.setChanged();
  }

 }

 /**
  * Reverses addNet by taking the net out of the list.
  */
 private class AddNetUndo implements IUndo {
  private CNet net;
  private CArchitecture architecture;

  AddNetUndo(CArchitecture architecture, CNet net) {
   this.architecture = architecture;
   this.net = net;
  }

  @Override
  public void undo() {
   architecture.nets.remove(net);

   architecture.setChanged();
  }

 }
 /**
  * Reverses removeNet by appending the net, so its position in the list may change.
  */
 private class RemoveNetUndo implements IUndo {
  private CNet net;
  private CArchitecture architecture;

  RemoveNetUndo(CArchitecture architecture, CNet net) {
   this.architecture = architecture;
   this.net = net;
  }

  @Override
  public void undo() {
   architecture.nets.add(net);

   architecture.setChanged();
  }

 }

 /**
  * Restores the fail function that was current when the undo object was built.
  */
 private class ChangeFailFunctionUndo implements IUndo {
  private CArchitecture architecture;
  private LogicFailFunction previousFailFunction;

  ChangeFailFunctionUndo(CArchitecture architecture) {
   this.architecture = architecture;
   // Captured at construction, which is why setActorsFailFunction builds this object before
   // assigning the new value.
   previousFailFunction = architecture.actorsFailFunction;
  }

  @Override
  public void undo() {
   architecture.actorsFailFunction = previousFailFunction;

   architecture.setChanged();
  }

 }

}
