package model.eventtree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CIntlDescriptions;
import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CProject.CreationStates;
import model.CProject.EventTreeModes;
import model.CResultList;
import model.CSystemModel.EvaluationModes;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;
import model.StringArrayListEntry;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.Presenter;
import presenter.ProgressMonitor;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * This class represents an event tree model.<br><br>
 * It consists of events of the type CCondition, a generic tree structure (CCrotch, CDamage) for the 
 * calculation of the probability of the different paths and some variables for the results.
 */
public final class CEventTree extends CModel
{
	/** Namespace of this event tree, needed for saving to xml*/
	public static final Namespace ETNS = Namespace.getNamespace("http://graphml.graphdrawing.org/xmlns");
	/** Array list for the conditions, i.e. list of all conditions of the model*/
	ArrayList conditions;
	/** A list of all generic damages which can be assigned to damages in the model. */
	private ArrayList genericDamages;
	/** Actual frequency of the event. */
	double actFrequency = 1.0;
	/** Maximum risk for this event. */
	double maxRisk = 1.0;
	/** Root of the consequence tree, if it has only single chain, it is a Damage, if it is branched, it is a crotch.*/
	IConsequence consequence;
	/** Risk of the tree result, if its probability is calculated. In a risk-mode project it is the risk, in THR-mode project it is the steady state damage probability.*/
	private double risk = -1.0;
	/** THR.*/
	private double thr = -1.0;
	
	/**
	 * Constructor for new projects.
	 */
	public CEventTree(CPackage pack, String _name)
	{
		// When the base constructor reports a status other than OK, the lists and the consequence
		// stay unset, so callers must check status before using this tree.
		super(pack, _name, false);

		if(status != CreationStates.OK)
			return;

		// A new tree starts as a single damage with no crotch, which is why the condition edits
		// below need a predecessor of null for the first condition.
		CGenericDamage defaultGenericDamage = new CGenericDamage(this, "Default");
		CDamage defaultConsequence = new CDamage(this, null, defaultGenericDamage);
		conditions = new ArrayList();
		genericDamages = new ArrayList();
		genericDamages.add(defaultGenericDamage);
		// A second generic damage with severity 0 is always created, so a new tree offers both
		// "Default" and "No Damage" for assignment.
		CGenericDamage newGD = new CGenericDamage(this, "No Damage");
		newGD.severity = 0.0;
		newGD.descriptions = new CIntlDescriptions();
		newGD.setDescription(Presenter.getSelectedLanguageString(), "No damage.");
		genericDamages.add(newGD);
		consequence = defaultConsequence;
	}

	/**
	 * Constructor for loading the model from a JDOM Element.<br>
	 * Sets the status to NOK if the event tree data could not be loaded.
	 */
	public CEventTree(CPackage pack, Element element, String _name, IVisParamsLoader visParamsLoader)
	{
		// The base class decides the status first; event tree data is only read when that
		// succeeded, and the status then reflects this loader's own result.
		super(pack, element, _name);

		if(status != CreationStates.OK)
			return;
		if(loadFromElement(element, visParamsLoader))
			status = CreationStates.OK;
		else
			status = CreationStates.NOK;
	}
	
	/** Reloads event tree data from a JDOM Element.
	 * Calls {@link model.CModel#reload(org.jdom2.Element)} first and then loads the event tree data.
	 * @return true: Successful import, false: import failed.
	 */
	public final boolean reload(Element element, IVisParamsLoader visParamsLoader)
	{
		if(!super.reload(element))
			return false;
		// Cached risk and THR are cleared before loading, so values from the previous content can
		// never survive a reload, even a failed one.
		resetP();	//resets risk and thr
		return loadFromElement(element, visParamsLoader);
	}
	
	/** Loads the CEventTree data from a JDOM Element.
	 * This function can be called only internally for loading or reloading the event tree.
	 * @param element The element containing a graphml node representing an event tree
	 * @return true: Successful import, false: import failed.
	 */
	private boolean loadFromElement(Element element, IVisParamsLoader visParamsLoader)
	{		
		Namespace ns = element.getNamespace();
		String key;
		// Keys are matched case-insensitively and unknown keys are ignored; an absent key leaves
		// the field at its current value, 1.0 in a fresh object. A non-numeric text throws
		// NumberFormatException.
		for(Element actElement : element.getChildren("data", ns))
			if((key=actElement.getAttributeValue("key")) != null)
				switch(key.toUpperCase())
				{
				case "ACTFREQUENCY":
					actFrequency=Double.parseDouble(actElement.getText());
					break;
				case "MAXRISK":
					maxRisk=Double.parseDouble(actElement.getText());
					break;
				}
				
		// The lists are always replaced, not appended to, so a reload never keeps conditions or
		// damages from the former content.
		conditions = new ArrayList();
		for(Element child : element.getChildren("condition", ns))
		{
			CCondition condition = new CCondition(this, child, ns, visParamsLoader);
			conditions.add(condition);
		}
		
		genericDamages = new ArrayList();
		for(Element child : element.getChildren("generic_damage", ns))
			genericDamages.add(new CGenericDamage(this, child, ns));
		
		//load graph node
		Element graphElement = element.getChild("graph", ns);
		if(graphElement == null)
		{
			LoaderInfoString.addText("Error loading event tree "+name+". File does not contain a graph element.");
			return false;
		}
		
		// The graph id is used only when no name came from the base loader; a missing id leaves an
		// empty name rather than null.
		if(name.isEmpty())
		{
			name = graphElement.getAttributeValue("id");
			if(name == null)
				name="";
		}
		
		//a single node is a damage, otherwise the graph is a crotch structure
		List nElement = graphElement.getChildren("node", ns);
		// Exactly one node means an unbranched chain stored as a single damage; zero or several
		// nodes are handed to the crotch loader.
		if(nElement.size() == 1)
			consequence = new CDamage(this, null, (Element)nElement.get(0), ns, visParamsLoader);
		else
			consequence = new CCrotch(this, null, graphElement, ns, visParamsLoader);
			
		if(consequence==null)
			return false;
		if(consequence.getStatus() == ConstructionStates.OK)
			return true;
		return false;
	}

	/** Generates a JDOM Element, representing this item, which can be added to a JDOM Document and be written to a file.
	 * The name of the element is graphml, the name of the graph node the same as the name of the tree,<br>
	 * it consists of the information elements for the tree<br>
	 * a list of condition Elements, each condition being a node within the graph, its cases are subnodes<br>
	 * a list of generic damage Elements and<br>
	 * an element with a crotch or a damage tree structure.<br><br>
	 * @param withId Passed on to {@link model.CModel} when writing the common model data.
	 * @return The JDOM Element of this event tree.
	 */
	@Override
	public final Element marshalToXml(String withId)
	{
		Element element = new Element("graphml", ETNS);
		super.marshalToXml(element, withId);
		//write ACTFREQUENCY
		if(actFrequency > 0.0)
		{
			Element actElement = new Element("data", ETNS);
			actElement.setAttribute("key", "ACTFREQUENCY");
			actElement.setText(String.valueOf(actFrequency));
			element.addContent(actElement);
		}
		//write MAXRISK
		if(maxRisk > 0.0)
		{
			Element actElement = new Element("data", ETNS);
			actElement.setAttribute("key", "MAXRISK");
			actElement.setText(String.valueOf(maxRisk));
			element.addContent(actElement);
		}

		for(CCondition condition : (ArrayList<CCondition>)conditions)
		{
			//condition is represented as node element
			Element nElement = new Element("condition", ETNS);
			nElement.setAttribute("name", condition.name);
			nElement.addContent(condition.descriptions.marshalToXml());
			Element desc = new Element("desc", ETNS);
			desc.setText(condition.descriptions.getFirstDescription());
			nElement.addContent(desc);
			
			//save cases as subnodes
			for(CCase cc : (ArrayList<CCase>)condition.cases)
				nElement.addContent(cc.toElement(ETNS, ""));
			// Writing a condition clears its changed flag, so this method has a side effect and is
			// not a pure export.
			condition.changed = false;
			element.addContent(nElement);
		}

		//save generic damages
		for(CGenericDamage damage : (ArrayList<CGenericDamage>)genericDamages)
			element.addContent(damage.toElement("", ETNS));
		
		//write consequence tree
		element.addContent(consequence.toElement(name, ETNS));
		
		return element;
	}

	/** Represents GBE Names and ids.
	 * This method concatenates the GBE reference strings of all conditions.
	 * <br>For further details see {@link model.CModel#updateGBEreferences()}.
	 * 
	 */	
	@Override
	public final String updateGBEreferences()
	{
		// The result is the plain concatenation of each condition's string in list order, with no
		// separators, so an empty list yields "".
		String s="";
		//write Condition names and ids
		Iterator i = conditions.iterator();
		while(i.hasNext())
			s+=((CCondition)i.next()).getGBEReferenceString();
		return s;
	}

	/** Returns the number of conditions.
	 */
	public final int getNConditions()
	{
		return conditions.size();
	}
	
	/** Return the condition with the given index.
	 * The function cannot check whether the index is valid.
	 * @param i Index of the condition.
	 * @return The condition with the given index.
	 */
	public final CCondition getCondition(int i)
	{
		return (CCondition)conditions.get(i);
	}

	/** Return the condition with the given name.
	 * @param s Name of the condition
	 * @return The condition or null if no condition exists for the given name.
	 */
	public final CCondition getCondition(String s)
	{
		for(CCondition ev : (ArrayList<CCondition>)conditions)
			if(ev.getName().equals(s))
				return ev;
		return null;
	}

	/**
	 * Returns the first condition whose case list contains the case, or null when no condition
	 * holds it.
	 */
	public final CCondition getConditionOfCase(CCase cc)
	{
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			if(condition.indexOfCase(cc)>=0)
				return condition;
		return null;
	}
	
	/** Return the generic damage with the given name.
	 * An overloaded method, requires the damage name as parameter.
	 * @param s Name of the generic damage
	 * @return The generic damage or null if no generic damage exists for the given name.
	 */
	public final CGenericDamage getGenericDamage(String s)
	{
		for(CGenericDamage gd : (ArrayList<CGenericDamage>)genericDamages)
			if(gd.getName().equals(s))
				return gd;
		return null;
	}

	/** Generates a collection of the names of all generic damages.
	 * Genenrates an array list of the name of all generic damages used in this event tree.
	 * @return Collection
	 */
	public final ArrayList getGenericDamageNames()
	{
		ArrayList names = new ArrayList(genericDamages.size());
		for(CGenericDamage gd : (ArrayList<CGenericDamage>)genericDamages)
			names.add(gd.getName());
		return names;
	}
	
	/**
	 * Returns the root of the consequence tree, which is a damage for an unbranched tree and a
	 * crotch otherwise.
	 */
	public final IConsequence getFirstConsequence()
	{
		return consequence;
	}

	/** Generate a list of names of the locally linked models.
	 * The cases of all conditions are searched for generic basic events which are links to elsewhere, and the names of the linked system models are collected.<br>
	 * The method is used to find out, which other models are used by this event tree.
	 * @return HashSet of locally linked modelnames.
	 */
	public final HashSet getLocallyLinkedSystemModelNames()
	{
		// A set is used so a model linked from several cases is listed only once.
		HashSet modelnames = new HashSet();
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			for(CCase cc : (ArrayList<CCase>)condition.cases)
				if(cc.getGenericBasicEvent().isLink())
					modelnames.add(cc.getGenericBasicEvent().getLinkedModelName());
		return modelnames;
	}

	/** Determines whether the event tree contains any local link event to the given model.
	 * <br>For further details see {@link model.CModel#hasLinkTo(CModel)}.
	 * @param model model of some type, which is connected to e.g. a system model represented by
	 * a fault tree or some other element
	 * @return true if a link to the model is found, false if not.
	 */
	@Override
	public final boolean hasLinkTo(CModel model)
	{
		// Links are compared by identity with the given model object, not by name.
		HashSet genericBasicEvents = new HashSet();
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			condition.collectGenericBasicEvents(genericBasicEvents);
		for(CGenericBasicEvent genericBasicEvent : (HashSet<CGenericBasicEvent>)genericBasicEvents)
			if(genericBasicEvent.isLink() && genericBasicEvent.getLinkedSystemModel()==model)
				return true;
		return false;
	}

	/** Method to get all locally used Generic Basic Events.
	 * Allows to get all locally used cases and thereby basic events of this event tree. So it generates a list of all generic basic events (GBEs)
	 * which are used by this event tree, regardless in which library they are.
	 * @return Set of all generic basic events, used by this event tree.
	 */
	@Override
	public final HashSet getLocallyUsedGBEs()
	{
		HashSet genericBasicEvents = new HashSet();
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			condition.collectGenericBasicEvents(genericBasicEvents);
		return genericBasicEvents;
	}

	/**
	 * Method to get all locally used Generic Basic Events associated to a given library.
	 * Allows to get all locally used cases and thereby basic events of this event tree from a certain library. So only GBEs of the given library are added to a list of all locally used Generic Basic Events of this library
	 * used by this event tree.
	 * @param extLibrary The library, whose GBEs are to be added.
	 * @return Set of all generic basic events of this library, used by this event tree.
	 */
	@Override
	public final HashSet getLocallyUsedGBEs(CLibrary extLibrary)
	{
		HashSet genericBasicEvents = new HashSet();
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			condition.collectGenericBasicEvents(genericBasicEvents);
		//now remove all elements not associated to the given library
		Iterator i = genericBasicEvents.iterator();
		while(i.hasNext())
			if(((CGenericBasicEvent)i.next()).getLibrary() != extLibrary)
				i.remove();
		return genericBasicEvents;
	}
	
	/** Method to update all reminder strings of basic event names.
	 * After names of generic basic events, model names or building block names have been updated, the name reminders are not correct anymore.<br>
	 * This method then has to be called to update all name reminders of the cases. It is used e.g. if a name is changed or while merging or importing objects.
	 * It calls the method of each condition. You can also have a look at
	 * {@link model.CModel#updateBEsNameReminders()}.
	 */
	@Override
	public final void updateBEsNameReminders()
	{
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			condition.updateBEsNameReminders();
	}

	
	/** Check whether this eventtree contains a case, based on a certain generic Basic Event.
	 * This method allows to check whether this eventtree contains a case, based on a certain generic Basic Event.<br>
	 * It loops over all conditions and their cases to find which of them use the generic Basic Event.<br><br>
	 * @param genericBasicEvent generic basic event to search for.
	 * @return reference Return if eventtree contains a case with given event.
	 */
	@Override
	public final boolean hasReferenceTo(CGenericBasicEvent genericBasicEvent)
	{
		for(CCondition condition : (ArrayList<CCondition>)conditions)
			for(CCase cc : (ArrayList<CCase>)condition.cases)
				if(cc.getGenericBasicEvent() == genericBasicEvent)
					return true;
		return false;
	}
	
	/**
	 * Return a ResultList with the condition names and their descriptions in the given languages.
	 * @return Condition descriptions
	 */
	public final CResultList getConditionDescriptions(String[] languageNames)
	{
		//Getting the header for the table
		String[] header = new String[languageNames.length+1];
		header[0] = "Condition";
		for(int i=0; i<languageNames.length; i++)
			header[i+1] = "Description "+ languageNames[i];

		CResultList cellContent = new CResultList(this, "List of condition descriptions", header);
		cellContent.typeString = "Condition descriptions";
		
		for(CCondition condition : (ArrayList<CCondition>)conditions)
		{
			String[] line = new String[languageNames.length+1];
			line[0] = condition.getName();
			for(int i=0; i<languageNames.length; i++)
			{
				String desc = condition.getDescription(languageNames[i]);
				// A missing description in a language becomes an empty cell, so every row keeps
				// the header's width.
				if(desc == null)
					desc = "";
				line[i+1] = desc;
			}
			StringArrayListEntry actLine = new StringArrayListEntry(line);
			cellContent.addLine(actLine);
		}
		return cellContent;
	}
	
	/**
	 * Return a ResultList with the damage names and their descriptions in the given languages.
	 * @return Damage descriptions
	 */
	public final CResultList getDamageDescriptions(String[] languageNames)
	{
		//Getting the header for the table
		String[] header = new String[languageNames.length+1];
		header[0] = "Damage";
		for(int i=0; i<languageNames.length; i++)
			header[i+1] = "Description "+ languageNames[i];

		CResultList cellContent = new CResultList(this, "List of damage descriptions", header);
		cellContent.typeString = "Damage descriptions";
		
		for(CGenericDamage damage : (ArrayList<CGenericDamage>)genericDamages)
		{
			String[] line = new String[languageNames.length+1];
			line[0] = damage.getName();
			for(int i=0; i<languageNames.length; i++)
			{
				String desc = damage.getDescription(languageNames[i]);
				if(desc == null)
					desc = "";
				line[i+1] = desc;
			}
			StringArrayListEntry actLine = new StringArrayListEntry(line);
			cellContent.addLine(actLine);
		}
		return cellContent;
	}
	
	/** Adds the given generic damage to the event tree.
	 * Checks if the damage does not already exist. If not it is added.
	 * @param damage
	 * @return Successful operation?
	 */
	public final EditReturn addGenericDamage(CGenericDamage damage)
	{
		// Names must be unique; the check compares names, not object identity, so an equal-named
		// copy is rejected.
		Iterator i = genericDamages.iterator();
		while(i.hasNext())
			if(((CGenericDamage)i.next()).name.equals(damage.name))
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "A generic damage with this name already exists.", null);

		genericDamages.add(damage);
		setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", new CEventTree$AddGenDamageUndo(this, damage));
	}
	
	/** Removes the given generic damage from the event tree.
	 * Checks if the damage does already exist. If yes removes it.
	 * @param damage
	 * @return Successful operation?
	 */
	public final EditReturn removeGenericDamage(CGenericDamage damage)
	{		
		// Damages still assigned to damage nodes in the tree are not checked here before removal.
		if(genericDamages.contains(damage))
		{
			genericDamages.remove(damage);			
			setChanged();
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", new CEventTree$RemoveGenDamageUndo(this, damage));
		}
		else
		{
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "This generic damage doesn't belong to this " +
					"event tree.", null);
		}
	}

	/**
	 * Adds a case to given condition, at given index or at end of the list, if index is invalid.<br>
	 * Changes the status of the event tree.<br>
	 * Checks if there exists a condition part of the event tree and if the case does not already exist. If these checks are passed, adds the case. 
	 * @param condition The condition to add the cases to.
	 * @param cc The case to be added to the condition.
	 * @param index This is the desired index. It is followed, if the given value is not negative and smaller than the number of cases, otherwise the case is added at the end.
	 * @return Successful operation?
	 */
	public final EditReturn addCase(CCondition condition, CCase cc, int index)
	{
		if(condition == null)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No condition given.", null);
		
		if(!conditions.contains(condition))
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Given condition is no condition of this event tree.", null);
		
		if(cc == null)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No case given.", null);
		
		EditReturn conditionAdd;
		if(condition.cases.contains(cc))
			conditionAdd = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Case already included in condition.", null);
		else
		{
			CCondition.ChangeCasesUndo casesUndo = new CCondition.ChangeCasesUndo(condition);
			// An index outside 0..size-1 appends at the end; the same index is passed on to the
			// crotch so both structures stay aligned.
			if(index >= 0 && index < condition.cases.size())
				condition.cases.add(index, cc);
			else
				condition.cases.add(cc);
			conditionAdd = new EditReturn(EditReturn.Editcodes.CHANGED, "", casesUndo);
		}
		if(conditionAdd.code == EditReturn.Editcodes.CHANGED)
		{
			// The consequence is cast to a crotch, so this requires at least one condition; on a
			// single-damage tree the cast throws ClassCastException.
			EditReturn consequenceAdd = ((CCrotch)consequence).insertConsequence(condition, index);
			if(consequenceAdd.code == EditReturn.Editcodes.CHANGED)
			{
				setChanged();
				resetP();
				return new EditReturn(EditReturn.Editcodes.CHANGED, "", new CEventTree$AddRemoveCaseUndo(this, conditionAdd.getUndo(), consequenceAdd.getUndo()));
			}
			else
				return consequenceAdd;
		}
		else
			return conditionAdd;
	}

	/**
	 * Removes a case from given condition.<br>
	 * Changes the status of the event tree.<br>
	 * Checks if there exists the condition part of the event tree and if the case already exists. If these checks are passed, removes the case from the condition.
	 * @param condition The condition to remove case from.
	 * @param cc The case to be removed from the condition.
	 * @return Successful operation?
	 */
	public final EditReturn removeCase(CCondition condition, CCase cc)
	{
		if(condition == null)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No condition given.", null);
		
		if(!conditions.contains(condition))
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Given condition is no condition of this event tree.", null);
		
		// indexOfCase also rejects a null case, so no separate null check is made.
		if(condition.indexOfCase(cc) < 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No case given or case doesn't belong to condition.", null);
				
		// The crotch is changed first, so the branches of the case are removed before the case
		// leaves the condition.
		EditReturn consequenceResult = ((CCrotch)consequence).removeCase(condition, cc);
		if(consequenceResult.code != EditReturn.Editcodes.CHANGED)
			return consequenceResult;

		EditReturn conditionResult;
		if(!condition.cases.contains(cc))
			conditionResult = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Case not included in condition.", null);
		else
		{
			CCondition.ChangeCasesUndo casesUndo = new CCondition.ChangeCasesUndo(condition);
			condition.cases.remove(cc);
			conditionResult = new EditReturn(EditReturn.Editcodes.CHANGED, "", casesUndo);
		}
		if(conditionResult.code == EditReturn.Editcodes.CHANGED)
		{
			setChanged();
			resetP();
			return new EditReturn(EditReturn.Editcodes.CHANGED, "", new CEventTree$AddRemoveCaseUndo(this, conditionResult.getUndo(), consequenceResult.getUndo()));
		}
		else
		{
			// If the condition step fails, the crotch change is rolled back so the tree and the
			// condition stay consistent.
			consequenceResult.getUndo().undo();
			return conditionResult;
		}
	}

	/**
	 * If predecessor is null, the new condition is inserted to the top.<br>
	 * Inserts the new condition into event tree next to predecessor in first place. Of course checks if the new condition is valid and if it doesn't already exist.<br>
	 * It iterates through the branches of the consequence until it finds the first branch with the condition, inserted in front.
	 * Here a marker is placed. The marker will be updated during insert operation of subsequent cases. This first new crotch, which represents
	 * the new condition has to be separated from the rest later on.
	 * @param condition Insert the new condition to the right of this condition.
	 * @param newCondition the new condition.
	 * @return Operation successful?
	 */
	public final EditReturn insertCondition(CCondition condition, CCondition newCondition)
	{
		if(newCondition == null)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No condition given.", null);
		
		if(conditions.contains(newCondition))
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "New condition is already part of this event tree.", null);
		
		if(getCondition(newCondition.name) != null)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "A condition with the given name is already part of this event tree.", null);
		
		// The undo snapshot is taken before any change, so an undo restores the previous list and
		// root even when a later step fails.
		CEventTree$ChangeConditionsUndo undo = new CEventTree$ChangeConditionsUndo(this);
		if(condition == null)
		{
			// A null predecessor makes the new condition the first one: a new top crotch is
			// created and a copy of the old tree becomes its only branch.
			conditions.add(0, newCondition);
			CCrotch newCrotch = new CCrotch(this, null, newCondition);	//this parameter puts it top-most
			IConsequence p = consequence.duplicateBranch();
			newCrotch.setConsequence(0, p);  //old consequence below
			p.setParentCrotch(newCrotch);
			consequence = newCrotch;
		}
		else
		{
			// A single-damage tree has no crotch to insert into, so the only allowed insert there
			// is at the top.
			if(!(consequence instanceof CCrotch))
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Predecessor must be null if first condition.", null);

			if(!conditions.contains(condition))
				return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Given predecessor is no condition of this event tree.", null);
			
			// The condition list is updated before the crotch insert; on failure the snapshot undo
			// puts the list back.
			conditions.add(conditions.indexOf(condition)+1, newCondition);
			EditReturn insert = ((CCrotch)consequence).replaceCondition(condition, newCondition);
			
			if(insert.code != EditReturn.Editcodes.CHANGED)
			{
				undo.undo();
				return insert;
			}

			// Kept so an undo reverses the structural change of the crotch as well as the list
			// change.
			undo.crotchUndo = insert.getUndo();
		}

		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	/** Removes the specified condition from the event tree.
	 * Note that the condition must not have any cases.
	 * @param condition Condition to be deleted
	 */
	public final EditReturn removeCondition(CCondition condition)
	{
		int index = conditions.indexOf(condition);
		if(index < 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Condition is not in event tree.", null);

		// Only a condition with no cases can be removed, so each crotch of it has at most a single
		// branch to keep.
		if(condition.getNCases() != 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Condition still contains cases. Delete cases first.", null);
		
		CEventTree$ChangeConditionsUndo undo = new CEventTree$ChangeConditionsUndo(this);
		conditions.remove(index);
		
		if(index == 0)
		{
			// Removing the first condition drops the top crotch and promotes a copy of its first
			// branch to be the new root, with no parent.
			IConsequence remainingBranch = ((CCrotch)consequence).getConsequence(0).duplicateBranch();
			remainingBranch.setParentCrotch(null);
			consequence = remainingBranch;
		}
		else
		{
			EditReturn collapse = ((CCrotch)consequence).removeCondition(condition);
			if(collapse.code != EditReturn.Editcodes.CHANGED)
			{
				undo.undo();
				return collapse;
			}
			undo.crotchUndo = collapse.getUndo();
		}

		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}
	
	/** Shifts condition to right side.<br>
	 * This is a very sophisticated operation.<br>
	 * First of all the condition to be shifted and its follower in the condition list are exchanged.<br>
	 * Then the consequence tree is deleted below the left one of both conditions and both condition crotches are recreated under the same parent crotch under which the follower condition crotch stood before.<br>
	 * Then the consequence tree of the new follower condition is copied below both new crotches.<br>
	 * If the shifted condition had been already first, however, first all consequences are copied and added again below a new crotch, which leads then to having one more crotch in the structure, as a crotch for the new first condition had to be added.
	 */
	public final EditReturn shiftConditionRight(CCondition condition)
	{
		// Swaps the condition with its follower both in the list and in the tree; the tree part is
		// done by the crotch methods.
		int index = conditions.indexOf(condition);
		if(index < 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Condition is not in event tree.", null);
		if(index == conditions.size()-1)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Cannot shift the last condition.", null);
		CEventTree$ChangeConditionsUndo undo = new CEventTree$ChangeConditionsUndo(this);
		CCondition follower = (CCondition)conditions.get(index+1);
		conditions.set(index, follower);
		conditions.set(index+1, condition);
		
		EditReturn collapse;
		// At index 0 the top crotch is transposed and the returned structure becomes the new root;
		// no crotch undo is stored, the snapshot root restores it.
		if(index == 0)
			consequence = ((CCrotch)consequence).transposeCrotch();
		else
		{
			collapse = ((CCrotch)consequence).collapseCondition(condition, follower);
			if(collapse.code != EditReturn.Editcodes.CHANGED)
			{
				undo.undo();
				return collapse;
			}
			undo.crotchUndo = collapse.getUndo();
		}
		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);	
	}

	/** Shifts condition to left side.<br>
	 * Convenient function, which reduces to shiftConditionRight, by finding the previous condition and shifting this one.
	 */
	public final EditReturn shiftConditionLeft(CCondition condition)
	{
		int index = conditions.indexOf(condition);
		if(index < 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Condition is not in event tree.", null);
		if(index == 0)
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Cannot shift the first condition.", null);
		// Shifting a condition left is the same as shifting its predecessor right.
		return shiftConditionRight((CCondition)conditions.get(index-1));
	}

	/** Sets all calculated values to -1, it invalidates all results.
	 * Sets all stored values to their default, indicating invalid quantities.
	 * This is an overriding method, as in addition to values in the parent model, the used members
	 * of CEventTree need to be reset as well.<br>
	 * @return if any change took place (i.e. if any value had to be invalidated)
	 */
	@Override
	public final boolean resetP()
	{
		// Risk and THR are cleared only when the base class reports that something was
		// invalidated.
		if(super.resetP())
		{
			risk = -1.0;
			thr = -1.0;
			return true;
		}
		return false;
	}

	/** Calculates the steady state risk of the event tree.
	 * All used generic basic events must have the 'condition event' modifier set.<br>
	 * Depending on the event tree mode of the project either the THR is calculated or the path risks are based on the actual frequency.
	 * @param processor - interface to command line or GUI.
	 * @return successful calculation? If yes, then result is cached in risk.
	 */
	public final boolean calcSteadyState(ProgressMonitor processor)
	{
		// Results are cleared first, so a failed calculation leaves no stale value behind.
		resetP();
		double sysLT = getProject().getSystemLifeTime();
		
		// A system lifetime of 0 or less cannot be evaluated and stops before any event is
		// evaluated.
		if(sysLT <= 0.0)
		{
			MainWindow.setStatusText("Mission time <= 0. Cannot evaluate.");
			return false;			
		}
		HashSet gbeSet = getLocallyUsedGBEs();		
		
		//Pre-check of modifiers
		for(Iterator i = gbeSet.iterator(); i.hasNext();)
		{
			CGenericBasicEvent genericBasicEvent = (CGenericBasicEvent)i.next();
			// All events must carry the condition modifier; the first one missing it stops the
			// whole calculation.
			if(!genericBasicEvent.isCondition())
			{
				TextOutput.addText("Error: Modifier 'condition event' not set for Generic Basic Event '"+genericBasicEvent.getName()+"'. Go to library and set 'condition event' modifier.", TextOutput.TextCategories.Error);
				return false;						
			}
		}
		
		if(!evaluateGBEs(gbeSet, processor, EvaluationModes.STEADYSTATE, -1.0))
			return false;
				
		risk = consequence.calcRisk();
				
		// A negative result from the consequence tree marks a failed calculation; the values are
		// then not marked valid.
		if(risk < 0.0)
			return false;
		
		if(this.getProject().getEventTreeMode() == EventTreeModes.CALC_THR)
		{
			// In THR mode the tolerable rate is maxRisk divided by the computed risk, e.g. 1e-9 /
			// 1e-3 = 1e-6, and path risks are scaled by it instead of the actual frequency.
			thr = maxRisk / risk;
			consequence.calcPathRisk(thr);
		}
		else
			consequence.calcPathRisk(actFrequency);
		
		setValuesValid();
		return true;
	}
	
	/** Set actual frequency of event.
	 * Checks if the frequency has changed. If not it just returns NOT_CHANGED, otherwise it changes
	 * the frequency, marks the model as changed and invalidates the results.<br>
	 * @param f new frequency
	 * @return Operation successful?
	 */
	public final EditReturn setActFrequency(double f)
	{
		// An exact double comparison: only a bit-identical value counts as unchanged and produces
		// no undo.
		if(actFrequency == f)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

		CEventTree$FrequencyChangeUndo undo = new CEventTree$FrequencyChangeUndo(this);
		actFrequency = f;
		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);	
	}
	
	/** Returns the THR stored by the last calculation.<br>
	 * @return THR, or -1.0 if not calculated
	 */
	public final double getTHR()
	{
		return thr;
	}

	/** Set maximum risk of event.
	 * Checks if the maximum risk has changed. If not it just returns NOT_CHANGED, otherwise it changes
	 * the maximum risk, marks the model as changed and invalidates the results.<br>
	 * @param mr new maximum risk
	 * @return Operation successful?
	 */
	public final EditReturn setMaxRisk(double mr)
	{
		if(maxRisk == mr)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		
		CEventTree$MaxRiskChangeUndo undo = new CEventTree$MaxRiskChangeUndo(this);
		maxRisk = mr;
		setChanged();
		resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);	
	}
	
	/** Returns calculated risk of event tree.<br>
	 * In risk mode the calculated value is multiplied with the actual frequency.
	 * @return Risk, or -1.0 if no valid result exists
	 */
	public final double getRisk()
	{
		// A result is given only when a risk was computed and the base class still holds the
		// values valid; otherwise -1.0 is returned.
		if(risk < 0.0 || !isValuesValid())
			return -1.0;
		// In risk mode the stored risk is per occurrence and is scaled here, e.g. 0.01 * 2.0 =
		// 0.02; in THR mode it is returned unscaled.
		if(this.getProject().getEventTreeMode() == EventTreeModes.CALC_RISK)
			return risk * actFrequency;
		else
			return risk;
	}

	/** Returns risk of maximum damage of event tree.<br>
	 * @return Maximum damage risk of the consequence tree
	 */
	public final double getMaxDamageRisk()
	{
		return consequence.getMaxDamageRisk();
	}

	/** Returns actual frequency of event.
	 * @return Actual frequency
	 */
	public final double getActFrequency()
	{
		return actFrequency;
	}

	/** Returns maximum risk allowed for event.
	 * @return Maximum risk
	 */	
	public final double getMaxRisk()
	{
		return maxRisk;
	}	
}
