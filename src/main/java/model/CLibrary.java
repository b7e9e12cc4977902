package model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Owns the generic basic events of one package; the list holds each name at most once, and the
 * names of NULL_EVENT and DEFAULT_GBE are never stored, since lookups answer those two names
 * directly.
 */
public final class CLibrary extends CPackageMember {

	public static final Namespace LIBNS = Namespace.getNamespace("ftlibraryns");
	final ArrayList events = new ArrayList();
		
	CLibrary(CPackage pack) {
		super(pack, pack.packageName);
	}
	
	/**
	 * Builds from XML; if the inherited load failed, the status is left as set and no events are
	 * read.
	 */
	CLibrary(CPackage pack, Element e) {
		super(pack, e, pack.packageName);
		if(status != CProject.CreationStates.OK)
			return;
		loadPackMember(e);
		status = CProject.CreationStates.OK;
	}

	//Reloads the library from the given element.
	@Override
	public final boolean reload(Element libE) {
		//release some variables
		super.reload(libE);
		// Listeners are told before the list is cleared, so they can still reach each event that
		// is about to be dropped.
		Iterator it = events.iterator();
		while(it.hasNext()) {
			CGenericBasicEvent evt = (CGenericBasicEvent)(it.next());
			evt.notifyListeners();
		}
		events.clear();

		//load library
		loadPackMember(libE);
		// After a reload, references elsewhere in the package may point to names that no longer
		// exist; those are reported.
		LoaderInfoString.addText(pack.findUnresolvedGBEs());
		return true;
	}

	private boolean loadPackMember(Element libElement) {
		events.clear();
                
		//Read generic basic events...
		List elist = libElement.getChildren("GenericBasicEvent", LIBNS);
		Iterator it = elist.iterator();
		while(it.hasNext()) {
			Element basElement = (Element)it.next();
			CGenericBasicEvent be = new CGenericBasicEvent(this, basElement, LIBNS);
			if(be.getStatus() == CProject.CreationStates.OK) {
				// A duplicate name inside one library file is reported and skipped, so the first
				// occurrence wins.
				if(getGenericBasicEvent(be.getName()) != null) {
					LoaderInfoString.addText("Error: " + be.getName() +
					" already exists in the library.");
					continue;
				}
				// An entry named DEFAULT is parsed but not kept, because a lookup of the default
				// name always answers with the project default.
				if(!be.getName().equals("DEFAULT"))
					events.add(be);
			} else
				LoaderInfoString.addText("Warning in library " + name +
				                         ": Could not load Generic Basic Event " + be.getName() + ".");
		}

		// Always reports success: events that fail to load only add warnings.
		status = CProject.CreationStates.OK;
		return true;		
	}
	
	//Adds all GBEs from fromLibE to toLibE
	public static void copyGBEs(Element fromLibE, Element toLibE) {
		// Ids already present in the target; a source event with a matching id is not copied, and
		// an event with no id is copied only when no target event lacks an id.
		HashSet hs = new HashSet();
		Iterator it = fromLibE.getChildren("GenericBasicEvent", LIBNS).iterator();
		List toBEList = toLibE.getChildren("GenericBasicEvent", LIBNS);
		Iterator it2 = toBEList.iterator();
		while(it2.hasNext()) {
			Element element = (Element)it2.next();
			String str = element.getAttributeValue("id");
			if(str != null)
				hs.add(str);
		}
		while(it.hasNext()) {
			Element be = (Element)it.next();
			if(!hs.contains(be.getAttributeValue("id")))
				toLibE.addContent(be.clone());
		}
	}
	
	//Generates and returns library data in XML format
	@Override
	public final Element marshalToXml(String fName) {
		final Element mainElement = new Element("ftlibrary", LIBNS);
		super.marshalToXml(mainElement, fName);
		//Append all GBEs
		Iterator it = events.iterator();
		while(it.hasNext())
			mainElement.addContent(((CGenericBasicEvent)(it.next())).toElement(LIBNS));
		return mainElement;
	}

	//Exports ALL generic basic events to a csv string (= semicolon-separated list of data)
	//with the format specified by the static fields of CGenericBasicEvent. If "usedOnly" is set
	//to true, only the used generic basic events are exported.
	public final String toCSVString(char decimalSeparator, boolean usedOnly) {
		// Header columns skip parameter names 0 to 3 apart from the ones written out by hand; rows
		// use getString 0, 1 and 3 for the same three columns, so the two loops must start at the
		// same index.
		String str = "\"Name\";\"Description\";\"Model\";";
		for(int i = 4; i < CGenericBasicEvent.ParameterNames.length; i++) {
			str += "\"" + CGenericBasicEvent.ParameterNames[i] + "\";";
		}
		str += "\"Modifier\";\n";
                // The decimal separator is shared static state; it is reset to null when the
                // export finishes, but an exception in between would leave it set.
                CGenericBasicEvent.setDecimalSeparator(decimalSeparator);
		HashSet usedOnlySet = null;
		if(usedOnly) {
			if(pack.globalPackage)
				usedOnlySet = pack.project.getUsedGBEs();
			else usedOnlySet = pack.getUsedGBEs(this);
		}
		for(int i = 0; i < getNGenericBasicEvents(); i++) {
			CGenericBasicEvent gbe = getGenericBasicEvent(i);
			if(usedOnlySet != null && !usedOnlySet.contains(gbe)) //skip unused
				continue;
			str += "\"" + gbe.getString(0) + "\";";
			// Newlines are flattened so that each event stays on one CSV line.
			str += "\"" + gbe.getString(1).replaceAll("\n", " ") + "\";";
			str += "\"" + gbe.getString(3) + "\";";
			for(int j = 4; j < CGenericBasicEvent.ParameterNames.length; j++) {
				str += gbe.getString(j) + ";";
			}
			if(gbe.isCondition())
				str += "\"condition\";\n";
			else if(gbe.isHouseEvent())
				str += "\"house\";\n";
			else if(gbe.isNotDeveloped())
				str += "\"notdeveloped\";\n";
			else
				str += ";\n";
                }
                CGenericBasicEvent.setDecimalSeparator(null);
		return str;
	}
	
	//Exports the generic basic events to a result list. If emodel is not null, only
	//the GBEs of that model and the parameters applicable to it are exported.
	public final CResultList toResultList(char decimalSeparator, boolean usedOnly,
	CGenericBasicEvent.GBEmodels emodel) {
		//Parameters to be considered for this library
		ArrayList parameters = null;
		if(emodel == null) {
			parameters = new ArrayList(Arrays.asList(CGenericBasicEvent.Parameters.values()));
		}
		else {
			parameters = new ArrayList();
			for(CGenericBasicEvent.Parameters param : CGenericBasicEvent.Parameters.values()) {
				// MODEL is left out when filtering by model because every row would carry the same
				// value.
				if(param != CGenericBasicEvent.Parameters.MODEL && CGenericBasicEvent.isParameterApplicable(
				                  emodel, param))
					parameters.add(param);
			}
		}
		// One column per parameter plus a final Modifier column; for example, five applicable
		// parameters give six columns.
		String[] strArr = new String[parameters.size() + 1];
		for(int i = 0; i < parameters.size(); i++)
			strArr[i] = ((CGenericBasicEvent.Parameters)(parameters.get(i))).name();
		strArr[strArr.length - 1] = "Modifier";
		CResultList rl = null;
		if(emodel == null)
			rl = new CResultList(null, "Generic Basic Events in Library " + name, strArr);
		else
			rl = new CResultList(null, "Generic Basic Events of type " + emodel.name() + " in Library " + name, strArr);
                String[] str;
                CGenericBasicEvent.setDecimalSeparator(decimalSeparator);
		HashSet set = null;
		if(usedOnly) {
			if(pack.globalPackage)
				set = pack.project.getUsedGBEs();
			else set = pack.getUsedGBEs(this);
		}
		else set = new HashSet(events);
		Iterator it = set.iterator();
                while(it.hasNext()) {
			CGenericBasicEvent gbe = (CGenericBasicEvent)(it.next());
			if(emodel != null && gbe.getModel() != emodel)
				continue;
			str = new String[parameters.size() + 1];
			for(int i = 0; i < parameters.size(); i++) {
				str[i] = gbe.getString(((CGenericBasicEvent.Parameters)
				(parameters.get(i))).ordinal());
			}
			if(gbe.isCondition())
				str[parameters.size()] = "Condition";
			else if(gbe.isHouseEvent())
				str[parameters.size()] = "House";
			else if(gbe.isNotDeveloped())
				str[parameters.size()] = "Not developed";
			else str[parameters.size()] = "";
                        rl.addLine(new StringArrayListEntry(str));
                }
                CGenericBasicEvent.setDecimalSeparator(null);
		return rl;
	}
	
	//Imports generic basic events from an XML element.
	//Writes a status report to a string which is returned.
	public final String importGenericBasicEvents(Element rootE) {
		String str = "";
		int ct = 0;
		CGenericBasicEvent evt;
		Namespace ns = LIBNS;
		List elist = rootE.getChildren("GenericBasicEvent", LIBNS);
		if(elist.size() == 0) {
			//This could be a ft specification. Try this...
			ns = CProject.getProjectNamespace();
			elist = rootE.getChildren("basicevent", ns);
		}
		Iterator it = elist.iterator();
		while(it.hasNext()) {
			Element basElement = (Element)it.next();
			evt = new CGenericBasicEvent(this, basElement, ns);
			if(evt.getStatus() == CProject.CreationStates.OK) {
				CGenericBasicEvent evt2 = getGenericBasicEvent(evt.getName());
				if(evt2 != null) {
					// A name clash is accepted only when both events are equal; a different event
					// with the same name is never imported and never overwrites the existing one.
					if(evt2.isEqual(evt))
						str += evt.getName() + ": Equivalent GBE already exists in the project (ok).\n";
					else str += evt.getName() + ": Warning: Different GBE with identic name already exists in the project. Did not import!\n";
				}
				else {
					events.add(evt);
					str += evt.getName() + " imported.\n";
					ct++;
				}
			}
		}
		str += ct + " generic basic events successfully imported.";
		if(ct > 0) {
			setChanged();
		}
		return str;
	}
	
	//Adds a generic basic event to the library. If an event with the same name already
	//exists and create_rename is set, the event is renamed with a numeric suffix;
	//otherwise it is not added.
	//Set create_rename to false and check GenericBasicEvent.isEqual() before adding
	//an event if you don't want to create a new event that has the same properties
	//as some other.
	final boolean addGenericBasicEvent(CGenericBasicEvent be, boolean create_rename) {
		if(be == null)
			return false;
		String name = be.getName();
		// The reserved names are always refused, even when renaming is allowed.
		if(name.equals(CGenericBasicEvent.NULL_EVENT.getName()))
			return false;
		if(name.equals(CProject.DEFAULT_GBE.getName()))
			return false;
		if(create_rename) {
			if(getGenericBasicEvent(name) != null) {
				// Tries suffixes 1, 2 and so on; a clash on "Pump" gives "Pump1", or "Pump2" if
				// "Pump1" already exists.
				int i = 1;
				//find empty number
				while(getGenericBasicEvent(name + Integer.toString(i)) != null)
					i++;
				// The library is set before renaming, presumably so the rename can check names
				// against this library.
				be.library = this;
				if(!be.renameEvent(name + Integer.toString(i), CGenericBasicEvent.GBElifetime.PERMANENT))
					return false;
			}
		} else {
			//simple check if event already exists
			if(getGenericBasicEvent(name) != null)
				return false;
			else be.library = this;
		}
		events.add(be);
		// Cached mean values are dropped, since they may depend on the library the event belongs
		// to.
		be.invalidateMeanValues();
		setChanged();
		return true;
	}
	
	//Removes the given instance from the library. Returns false if it isn't in the library.
	//The event keeps a library it was moved to meanwhile.
	final boolean removeGenericBasicEvent(CGenericBasicEvent be) {
		for(int i = 0; i < events.size(); i++) {
			if(events.get(i) == be) {
				events.remove(i);
				if(be.library == this)
					be.library = null;
				be.invalidateMeanValues();
				setChanged();
				return true;
			}
		}
		return false;
	}

	public final int getNGenericBasicEvents() {
		return events.size();
	}

	/**
	 * Writes usages per event, then per model; returns "" on success or the exception text on
	 * failure, in which case the file may stay open and partly written.
	 */
	public final String exportUsedEventsList(File file) {
		HashMap modelMap = new HashMap();
		try {
			FileWriter fileWriter;
			ArrayList refModels;
			String models;
			fileWriter = new FileWriter(file);
			fileWriter.write("Usage(s) of each generic basic event:\n");
			Iterator itEvt = events.iterator(), it2;
			while(itEvt.hasNext()) {
				CGenericBasicEvent evt = (CGenericBasicEvent)itEvt.next();
				refModels = pack.project.getLocallyReferringModels(evt);
				if(!refModels.isEmpty()) {
					fileWriter.write(evt.getName() + ": ");
					it2 = refModels.iterator();
					while(it2.hasNext()) {
						CModel model = (CModel)(it2.next());
						fileWriter.write(model.getPackage().getPackageName()
						+ "." + model.getName() + "; ");
						// Builds the per-model list alongside the per-event pass, so references
						// are only looked up once.
						models = (String)modelMap.get(model);
						if(models == null)
							modelMap.put(model, evt.getName());
						else
							modelMap.put(model, models + "; " + evt.getName());
					}
					fileWriter.write("\n");
				}
			}
			itEvt = modelMap.entrySet().iterator();
			fileWriter.write("\nUsage per model:\n");
			while(itEvt.hasNext()) {
				Map.Entry entry = (Map.Entry)(itEvt.next());
				CModel model = (CModel)entry.getKey();
				fileWriter.write(model.getPackage().getPackageName()
				+ "." + model.getName() + ": " + ((String)entry.getValue()) + "\n");
			}
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			return e.toString();
		}
		return "";
	}
	
	//Checks whether the given instance of CGenericBasicEvent belongs to the library
	public final boolean contains(CGenericBasicEvent event) {
		CGenericBasicEvent evt;
		Iterator it = events.iterator();
		while(it.hasNext()) {
			evt = (CGenericBasicEvent)(it.next());
			// Compares identity, not equality: an equal copy from elsewhere does not count.
			if(event == evt)
				return true;
		}
		return false;
	}
	
	//Returns the generic basic event with that name. If it does not exist, null is returned.
	public final CGenericBasicEvent getGenericBasicEvent(String name) {
		// The reserved names resolve to shared singletons that are never stored in the list.
		if(name.equals(CGenericBasicEvent.NULL_EVENT.getName()))
			return CGenericBasicEvent.NULL_EVENT;
		if(name.equals(CProject.DEFAULT_GBE.getName()))
			return CProject.DEFAULT_GBE;
		CGenericBasicEvent evt;
		Iterator it = events.iterator();
		while(it.hasNext()) {
			evt = (CGenericBasicEvent)(it.next());
			String nn = evt.getName();
			if(nn != null && nn.equals(name)) {
				// Each lookup reattaches the found event to this library.
				evt.library = this;
				return evt;
			}
		}
		return null;
	}
	
	public final CGenericBasicEvent getGenericBasicEvent(int index) {
		if(index < 0 || index >= events.size())
			return null;
		return (CGenericBasicEvent)(events.get(index));
	}

	public final TreeSet getSortedGBENamesList() {
		TreeSet set = new TreeSet();
		CGenericBasicEvent evt;
		Iterator it = events.iterator();
		while(it.hasNext()) {
			evt = (CGenericBasicEvent)(it.next());
			set.add(evt.getName());
		}
		return set;
	}

	public final String removeUnusedGenericBasicEvents() {
		HashSet basicEventSet;
		if(pack.globalPackage)
			basicEventSet = pack.project.getUsedGBEs();
		else basicEventSet = pack.getUsedGBEs(this);
		String str = "";
		// Walks backwards so that removing by index does not shift entries still to be visited.
		for(int i = events.size() - 1; i >= 0; i--) {
			CGenericBasicEvent beNew = (CGenericBasicEvent)(events.get(i));
			if(!basicEventSet.contains(beNew)) {
				events.remove(i);
				// A removed event is detached from the library.
				beNew.library = null;
				str += beNew.getName() + " removed.";
				setChanged();
			}
		}
		return str;
	}
}
