package model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import model.CProject.CreationStates;
import model.EditReturn.Editcodes;
import model.eventtree.CEventTree;
import model.faulttree.CFaultTree;
import model.faulttree.ITreeEvent;
import model.markov.CMarkovModel;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Package object.
 * <p>
 * Contains exactly one library, the list of all package models and functionality to add and remove events and models
 * from this package
 */
public final class CPackage {

	// fields

	String						packageName;
	CProject					project;
	private final CLibrary		library;
	private ArrayList<CModel>	models		= new ArrayList<CModel>();
	private CreationStates		status		= CreationStates.NOK;
	final boolean				globalPackage;


	// constructors

	/**
	 * Create new, empty specified package and add it to specified project
	 * 
	 * @param project
	 *            The parental project
	 * @param pg
	 *            The package name
	 */
	public CPackage(final CProject project, final String pg) {
		this.packageName = pg;
		this.project = project;
		this.library = new CLibrary(this);
		if (this.library.status == CreationStates.OK) {
			// A package counts as global when its library name equals the project name. This is
			// decided once here and is final, so a later rename does not change whether the
			// package is global.
			this.globalPackage = this.library.name.equals(project.getProjectName());
			if (this.globalPackage) {
				// The global package is registered before addPackage so that it is already known
				// to the project when it is added; both calls happen only when the library was
				// created successfully.
				this.project.initGlobalPackage(this);
			}
			this.project.addPackage(this);
		} else {
			// A package whose library failed is neither global nor registered with the project;
			// its status is NOK and callers are expected to check getStatus().
			this.globalPackage = false;
		}
		this.status = this.library.status;
	}

	/**
	 * Load specified package and register it with the specified parent project
	 * 
	 * @param project
	 *            Parental project
	 * @param pg
	 *            Package name of the package to be loaded
	 * @param packageElement
	 *            Corresponding jdom element
	 * @param wsp
	 *            Namespace of UI data
	 * @param loader
	 *            UI data interpreter
	 */
	public CPackage(final CProject project, final String pg, final Element packageElement, final Namespace wsp, final IVisParamsLoader loader) {
		this.packageName = pg;
		this.project = project;
		this.library = new CLibrary(this, packageElement);

		if (this.library.status == CreationStates.OK) {
			this.globalPackage = this.library.name.equals(project.getProjectName());
			if (this.globalPackage) {
				this.project.initGlobalPackage(this);
			}
			this.project.addPackage(this);
		} else {
			this.globalPackage = false;
		}
		this.status = this.library.status;
	}

	// getters, setters & resetter

	/**
	 * @return The package load state
	 */
	public final CreationStates getStatus() {
		return this.status;
	}
	
	/**
	 * @return The parent project
	 */
	public final CProject getProject() {
		return this.project;
	}
	/**
	 * @return the globalPackage
	 */
	public final boolean isGlobalPackage() {
		return this.globalPackage;
	}

	/**
	 * @return The package library
	 */
	public final CLibrary getLibrary() {
		return this.library;
	}

	/**
	 * @return The number of package models
	 */
	public final int getNModels() {
		return this.models.size();
	}

	/**
	 * @return The package name
	 */
	public final String getPackageName() {
		return this.packageName;
	}

	/**
	 * Rename package and its library
	 * 
	 * @param pkgName
	 *            New package name
	 */
	public final EditReturn setPackageName(final String pkgName) {

		// Renaming to the current name returns NOT_CHANGED before the library is asked, so no undo
		// entry is produced for a no-op rename.
		if (this.packageName.equals(pkgName)) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		EditReturn er;
		// The library is renamed first and is the gatekeeper; any code other than CHANGED is
		// passed back unchanged and the package keeps its old name, so package and library names
		// stay in step.
		if ((er = this.library.setName(pkgName)).code != Editcodes.CHANGED) {
			return er;
		}
		// The undo must be built before packageName is overwritten: NameChangeUndo captures
		// owner.packageName in its constructor, so building it afterwards would record the new
		// name and undo would do nothing.
		IUndo undo = new NameChangeUndo(this);
		// only take over the name once the library accepted it
		this.packageName = pkgName;
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * Reset all values for all models in this package to negative P and refresh icon
	 */
	public final void resetP() {
		for (final CModel element : this.models) {
			element.resetP();
		}
	}

	/**
	 * Reset all values for all faulttrees in this package to negative P and refresh icon
	 */
	public final void resetFaulttreeP() {
		for (final CModel element : this.models) {
			CModel model;
			if ((model = element) instanceof CFaultTree) {
				model.resetP();
			}
		}
	}

	/**
	 * Reset all values for all eventtrees in this package to negative P and refresh icon
	 */
	public final void resetEventtreeP() {
		for (final CModel element : this.models) {
			CModel model;
			if ((model = element) instanceof CEventTree) {
				model.resetP();
			}
		}
	}

	/**
	 * Reset all values for all markov models in this package to negative P and refresh icon
	 */
	public final void resetMarkovModelP() {
		for (final CModel element : this.models) {
			CModel model;
			if ((model = element) instanceof CMarkovModel) {
				model.resetP();
			}
		}
	}

	/**
	 * Generates unused model name
	 * 
	 * @param modelName
	 *            Name to base the new name on
	 * @return Unused model name
	 */
	public final String getValidModelName(final String modelName) {
		String testName = modelName;
		String searchName = null;
		int i = 1;
		// Names are compared ignoring case by getModel, so "Tree" is taken if "tree" exists.
		// Example: with "FT" and "FT_1" present, "FT" yields "FT_1" taken, then "FT_2" returned. A
		// null or empty base name is returned at once, since getModel reports no match for it.
		while (this.getModel(searchName = testName) != null) {
			testName = modelName + "_" + i;
			i++;
		}
		return searchName;
	}

	/**
	 * @param modelName
	 *            Model name
	 * @return The model or null
	 */
	public final CModel getModel(final String modelName) {
		// Check valid
		if (modelName == null) {
			return null;
		}
		if (modelName.isEmpty()) {
			return null;
		}
		for (final CModel element : this.models) {
			CModel model;
			String name;
			if ((name = (model = element).getName()) != null) {
				// Lookup is case-insensitive and only within this package; models with a null name
				// are skipped and never match.
				if (name.compareToIgnoreCase(modelName) == 0) {
					return model;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the i-th model of this package.<br>
	 * No global scope.
	 * 
	 * @param i
	 *            Index
	 * @return The model or null
	 */
	public final CModel getModel(final int i) {
		// Check valid
		if (i < 0) {
			return null;
		}
		if (i >= this.models.size()) {
			return null;
		}
		return this.models.get(i);
	}

	/**
	 * Returns the SystemModel with specified name.
	 * 
	 * @param modelName
	 *            Name of requested SystemModel
	 * @return The system model or null
	 */
	public final CSystemModel getSystemModel(final String modelName) {
		CPackage pg = this;
		CSystemModel found = null;
		// Searches this package first, then at most one hop into the project's global package; the
		// loop stops after the global package has been searched.
		while (modelName != null) {
			// Check valid
			if (modelName.isEmpty()) {
				return null;
			}
			for (final CModel element : pg.models) {
				CModel model;
				String name;
				if ((name = (model = element).getName()) != null) {
					// found it in local scope
					if (name.compareToIgnoreCase(modelName) == 0) {
						if (model instanceof CSystemModel) {
							found = (CSystemModel) model;
						} else {
							// A local model with the requested name that is not a CSystemModel
							// hides any same-named system model in global scope, so the search
							// ends with null instead of continuing.
							return null;
						}
						return found;
					}
				}
			}
			// look in global scope, unless this already is the global package
			if (pg.globalPackage) {
				break;
			}
			pg = pg.project.getGlobalPackage();
		}
		return null;
	}

	/**
	 * Add the given model to the model list of this package, then reset model value (P)
	 * 
	 * @param model
	 *            Model to be added
	 */
	public final EditReturn addModel(final CModel model) {
		if (this.models.contains(model)) {
			return new EditReturn(Editcodes.NOT_CHANGED, "This model already exists in this package.", null);
		}
		// Because getModel ignores case, "Tree" cannot be added next to "tree".
		if (this.getModel(model.getName()) != null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "A model with the same name already exists in this package. Cannot add.", null);
		}
		// A non-global package may not shadow a global model name; the global package itself
		// checks only its own list.
		if (!this.globalPackage) {
			// Check global scope
			if (this.getProject().getGlobalPackage().getModel(model.getName()) != null) {
				return new EditReturn(Editcodes.OP_NOT_POSS, "A model named '" + model.getName() + "' already exists in the global scope. Cannot add to this package.", null);
			}
		}
		// The owner is set before the model joins the list and before resetP, so the reset already
		// sees the model in this package.
		model.pack = this;
		this.models.add(model);
		model.resetP();
		IUndo undo = new AddModelUndo(this, model);
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * Removes specified model, then reset its (hidden) parameter P
	 * 
	 * @param model
	 *            Model to be removed
	 * @return {@link EditReturn} if remove was successful
	 */
	public final EditReturn removeModel(final CModel model) {
		boolean removed;
		if ((removed = this.models.remove(model))) {
			model.resetP();
			// The owner is cleared only after the model was actually found and removed; a failed
			// remove leaves the model untouched.
			model.pack = null;
			IUndo undo = new RemoveModelUndo(this, model);
			return new EditReturn(Editcodes.CHANGED, "", undo);
		} else {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Model not found in package.", null);
		}
	}

	/**
	 * @param model
	 *            Model to be looked up
	 * @return True if the given model is referenced by any other CModel of this package
	 */
	public final boolean isReferenceInOtherModel(final CModel model) {
		// test for the most common CModel
		for (final CModel element : this.models) {
			CModel aModel;
			if ((aModel = element) != model) {
				if (aModel.hasLinkTo(model)) {
					return true;
				}
			}
		}
		// additionally test for transfer ins in case of Fault Trees
		if (model instanceof CFaultTree) {
			final CFaultTree ft = (CFaultTree) model;
			for (final CModel element : this.models) {
				CModel aModel;
				if ((aModel = element) != model) {
					if (aModel instanceof CFaultTree) {
						if (((CFaultTree) aModel).hasLocalReferenceTo(ft)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param faulttree
	 *            Fault tree to be looked up
	 * @return True if the given tree is referenced by any other Fault Tree
	 */
	public final boolean isTransferinInOtherFaulttree(final CFaultTree faulttree) {
		for (final CModel element : this.models) {
			CModel model;
			if ((model = element) != faulttree) {
				if (model instanceof CFaultTree) {
					if (((CFaultTree) model).hasLocalReferenceTo(faulttree)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param model
	 *            Model to be looked up
	 * @return A list of all CModels in this package that use the given model; empty if there are none
	 */
	public final List getLinksInOtherModels(final CModel model) {
		// Returns an empty list, never null, also for a null model.
		List list = new ArrayList();
		if (model == null) {
			return list;
		}
		// test for the most common CModel
		for (final CModel element : this.models) {
			CModel aModel;
			if ((aModel = element) != model) {
				if (aModel.hasLinkTo(model)) {
					list.add(aModel);
				}
			}
		}
		return list;
	}

	/**
	 * @param event
	 *            Event to be looked up
	 * @return A list of all FTs in this package that use the events; empty if there are none
	 */
	public final ArrayList getLocallyReferringTrees(final ITreeEvent event) {
		final ArrayList nameList = new ArrayList();
		for (final CModel element : this.models) {
			CModel model;
			CFaultTree ft;
			if ((model = element) instanceof CFaultTree) {
				if ((ft = (CFaultTree) model).isReferredEvent(event)) {
					nameList.add(ft);
				}
			}
		}
		return nameList;
	}

	/**
	 * @param event
	 *            Event to be looked up
	 * @return A list of all models in this package that use the events; empty if there are none
	 */
	public final ArrayList getLocallyReferringModels(final CGenericBasicEvent event) {
		final ArrayList nameList = new ArrayList();
		for (final CModel element : this.models) {
			CModel aModel;
			if ((aModel = element).hasReferenceTo(event)) {
				nameList.add(aModel);
			}
		}
		return nameList;
	}

	/**
	 * @return A sorted list of all names of models in this package that are of class CFaultTree
	 */
	public final TreeSet getSortedTreeNames() {
		final TreeSet list = new TreeSet();
		for (final CModel element : this.models) {
			CPackageMember aModel;
			if ((aModel = element) instanceof CFaultTree) {
				list.add(aModel.getName());
			}
		}
		return list;
	}

	/**
	 * @return Sorted list of all models of type <code>SystemModel</code> in the package.
	 */
	public final TreeSet getSortedSystemModelNamesList() {
		final TreeSet list = new TreeSet();
		for (final CModel element : this.models) {
			CPackageMember aModel;
			if ((aModel = element) instanceof CSystemModel) {
				list.add(aModel.getName());
			}
		}
		return list;
	}


	/**
	 * Attempts to create a new generic basic event within the package for the given name.
	 * 
	 * @param name
	 *            Name of the new generic basic event, which must not be contained within the package
	 * @return The success of executing this method
	 **/
	public final EditReturn createGenericBasicEvent(final String name) {
		// Check pre-defined, special events
		if (name.equals(CGenericBasicEvent.NULL_EVENT.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved.", null);
		} else if (name.equals(CProject.DEFAULT_GBE.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved.", null);
		}

		// See if name already available
		final CGenericBasicEvent baseEvent = this.library.getGenericBasicEvent(name);
		if (baseEvent != null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "A generic basic event with this name already exists.", null);
		}

		// Create event
		final CGenericBasicEvent event = new CGenericBasicEvent(this.library, name);
		// changeName is false, so the library is asked to add the event under exactly this name.
		return this.addGenericBasicEvent(event, false);
	}

	/**
	 * Attempts to create a new generic basic event within the package for the given name and the given event.
	 * 
	 * @param name
	 *            Name of the new generic basic event, which must not be contained within the package
	 * @param event
	 *            Existing event which properties shall be taken for the new created event
	 * @return Success of method execution as success info
	 */
	public final EditReturn createGenericBasicEvent(final String name, final CGenericBasicEvent event) {
		EditReturn gbeCreated;
		// Properties are copied only when creation succeeded; the new event is fetched back by
		// name from the library rather than kept from the call above.
		if ((gbeCreated = this.createGenericBasicEvent(name)).code == Editcodes.CHANGED) {

			final CGenericBasicEvent newBaseEvent = this.library.getGenericBasicEvent(name);

			// Descriptions are given a new CIntlDescriptions object; all other fields are assigned
			// directly, so object-valued ones such as linked models are shared with the source
			// event.
			newBaseEvent.intlDescriptions = new CIntlDescriptions(event.intlDescriptions);
			newBaseEvent.model = event.model;
			newBaseEvent.lambdaOp = event.lambdaOp;
			newBaseEvent.lambdaSb = event.lambdaSb;
			newBaseEvent.dutycycle = event.dutycycle;
			newBaseEvent.tCheck = event.tCheck;
			newBaseEvent.tRep = event.tRep;
			newBaseEvent.tOp = event.tOp;
			newBaseEvent.wdK = event.wdK;
			newBaseEvent.compLifetime = event.compLifetime;
			newBaseEvent.gamma = event.gamma;
			newBaseEvent.nEvents = event.nEvents;
			newBaseEvent.t0 = event.t0;
			newBaseEvent.dt = event.dt;
			newBaseEvent.returnDelay = event.returnDelay;
			newBaseEvent.qImm = event.qImm;
			newBaseEvent.hImm = event.hImm;
			newBaseEvent.muImm = event.muImm;
			newBaseEvent.commonCause = event.commonCause;
			newBaseEvent.commonCauseComplement = event.commonCauseComplement;
			newBaseEvent.linkedModel = event.linkedModel;
			newBaseEvent.linkedModelName = event.linkedModelName;
			newBaseEvent.houseEvent = event.houseEvent;
			newBaseEvent.conditionEvent = event.conditionEvent;
			newBaseEvent.notDeveloped = event.notDeveloped;
			newBaseEvent.noOccurrenceRate = event.noOccurrenceRate;
			newBaseEvent.forwardType = event.forwardType;
			newBaseEvent.backwardType = event.backwardType;
			newBaseEvent.markModified();
			// After the bulk copy the event is flagged as modified and its cached mean values are
			// dropped, since they were computed for the default parameters.
			newBaseEvent.invalidateMeanValues();
		}

		return gbeCreated;
	}

	/**
	 * Attempts to add the given generic basic event to the package's library.
	 * 
	 * @param event
	 *            Generic basic event, which must not be contained within the library
	 * @return The result of the attempt, with an undo operation on success
	 **/
	public final EditReturn addGenericBasicEvent(final CGenericBasicEvent event, final boolean changeName) {

		if (event == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "No GBE to add.", null);
		}
		final String name;
		if ((name = event.getName()) == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "GBE has no name.", null);
		}

		// Check pre-defined, special events
		if (name.equals(CGenericBasicEvent.NULL_EVENT.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved.", null);
		} else if (name.equals(CProject.DEFAULT_GBE.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved.", null);
		}
		final boolean suc;
		if ((suc = this.library.addGenericBasicEvent(event, changeName))) {
			IUndo undo = new AddGBEUndo(this, event);
			// revive previous references to added GBE on success
			if (!this.globalPackage) {
				String foundPackages = "";
				for(CModel m : models) m.updateBEsNameReminders();
				for(CModel m : models) foundPackages += m.updateGBEreferences();
				if(!foundPackages.isEmpty()){
					// The edit still counts as CHANGED with an undo; the message only lists names
					// updateGBEreferences could not resolve.
					return new EditReturn(Editcodes.CHANGED, "GBE has been added, but GBE(s) " + foundPackages + " not found.", undo);
				}
			}
			return new EditReturn(Editcodes.CHANGED, "", undo);
		} else {
			return new EditReturn(Editcodes.NOT_CHANGED, "Generic Basic Event '" + name + "' could not be added.", null);
		}
	}



	/**
	 * Attempts to remove the given generic basic event from the package's library.
	 * 
	 * @param event
	 *            Generic basic event to be removed from the library
	 * @return The result of the attempt, with an undo operation on success
	 **/
	public final EditReturn removeGenericBasicEvent(final CGenericBasicEvent event) {
		if (event == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "No GBE to remove.", null);
		}
		final String name;
		if ((name = event.getName()) == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "GBE has no name.", null);
		}

		// Check pre-defined, special events
		if (name.equals(CGenericBasicEvent.NULL_EVENT.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved. Cannot remove.", null);
		} else if (name.equals(CProject.DEFAULT_GBE.getName())) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name reserved. Cannot remove.", null);
		}

		// Check whether the generic basic event is referenced and cannot be removed
		if(this.globalPackage){
			if (!this.project.getLocallyReferringModels(event).isEmpty()) {
				return new EditReturn(Editcodes.OP_NOT_POSS, "GBE is in global package and is used. Cannot remove.", null);
			}
		}else{
			if (!this.getLocallyReferringModels(event).isEmpty()) {
				if( this.project.getGlobalPackage().library.getGenericBasicEvent(name) == null ) {
					return new EditReturn(Editcodes.OP_NOT_POSS, "GBE is used and there is no GBE with this name in global package. Cannot remove.", null);
				}
			}
		}
		final boolean suc = this.library.removeGenericBasicEvent(event);

		if (suc) {
			IUndo undo = new RemoveGBEUndo(this, event);
			// refresh references from removed GBE to backup on success
			if (!this.globalPackage) {
				String foundPackages = "";
				for(CModel m : models) m.updateBEsNameReminders();
				for(CModel m : models) foundPackages += m.updateGBEreferences();
				if(!foundPackages.isEmpty()){
					return new EditReturn(Editcodes.CHANGED, "GBE has been removed, but GBE(s) " + foundPackages + " not found.", undo);
				}
			}
			return new EditReturn(Editcodes.CHANGED, "", undo);
		} else {
			return new EditReturn(Editcodes.NOT_CHANGED, "Generic Basic Event '" + name + "' could not be removed from library.", null);
		}

	}

	/**
	 * This method is called to change the name of a {@link CGenericBasicEvent}.<br>
	 * In case the method returns false, it has had no effect on the {@link CGenericBasicEvent}.
	 * 
	 * @param event
	 *            Generic Event to be changed
	 * @param name
	 *            New name
	 */
	public final EditReturn setGBEName(final CGenericBasicEvent event, final String name) {
		if (event == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "No GBE given.", null);
		}
		if (name == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "No new name given.", null);
		}

		final String oldName;
		if ((oldName = event.getName()) == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "GBE has no name.", null);
		}
		// No change?
		if (name.equals(oldName)) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		// Contains "+"?
		if (name.contains("+")) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Name must not contain '+'.", null);
		}
		// Event in package library?
		if (event.library != this.library) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "The given GBE is not in this package's library.", null);
		}

		// See if name already available
		final CGenericBasicEvent baseEvent = this.library.getGenericBasicEvent(name);
		if (baseEvent != null) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "A generic basic event named '" + name + "' already exists in this library.", null);
		}

		boolean suc;
		// Rename checks run in order: null inputs, unchanged name, '+' in name, event belonging to
		// this library, name collision. A '.' is allowed but answered with a warning only when all
		// references resolved.
		if (suc = event.renameEvent(name, CGenericBasicEvent.GBElifetime.PERMANENT)) {
			IUndo undo = new GBENameChangeUndo(this, event, oldName);
			// refresh references to the renamed GBE on success
			String foundPackages;
			// For the global package the unresolved text starts with project.getPackagesText(), so
			// a global rename reports a non-empty message even when every model resolved its
			// references.
			if(!(foundPackages = this.findUnresolvedGBEs()).isEmpty()) {
				return new EditReturn(Editcodes.CHANGED, "GBE has been renamed, but GBE(s) " + foundPackages + " not found.", undo);
			}
			// Warning on .
			if (name.contains(".")) {
				return new EditReturn(Editcodes.CHANGED, "Warning: Name should not contain '.'.", undo);
			}
			return new EditReturn(Editcodes.CHANGED, "", undo);
		} else {
			return new EditReturn(Editcodes.NOT_CHANGED, "Generic Basic Event '" + oldName + "' could not be renamed.", null);
		}
	}

	/**
	 * Attempts to get the generic basic event defined by the given name within the package's or global library.
	 * 
	 * @param name
	 *            Name of the generic basic event
	 * @return Found generic basic event, "null" if no generic basic event with this name is contained by the library
	 **/
	public final CGenericBasicEvent getGenericBasicEventInclGlobal(final String name) {
		CPackage pg = this;
		CGenericBasicEvent event = null;
		// Looks in this library first and then in the global package's; the loop ends at the
		// global package, returning null if the name is found in neither.
		while ((event = pg.library.getGenericBasicEvent(name)) == null) {
			if (pg.globalPackage) {
				return null;
			}
			pg = pg.project.getGlobalPackage();
		}
		return event;
	}

	/**
	 * Attempts to get the generic basic event which was most recently added to the library.
	 * 
	 * @return Found generic basic event, "null" if no generic basic events are contained by the library
	 **/
	public final CGenericBasicEvent getLatestGenericBasicEvent() {
		if (this.library.getNGenericBasicEvents() > 0) {
			// Relies on the library keeping events in insertion order, so the last index is the
			// most recently added one.
			return this.library.getGenericBasicEvent(this.library.getNGenericBasicEvents() - 1);
		}
		return null;
	}

	/**
	 * @return the sortedGBENames
	 */
	public final TreeSet getSortedGBENamesList() {
		return this.library.getSortedGBENamesList();
	}

	/**
	 * Generic basic events of the given library that are used by the models of this package.
	 * 
	 * @return Set of used generic basic events, without the default GBE
	 */
	public final HashSet getUsedGBEs(final CLibrary library) {
		HashSet list = new HashSet();

		for (final CModel element : this.models) {
			CModel model = element;
			list.addAll(model.getLocallyUsedGBEs(library));
		}
		// The default GBE is always excluded from the result, even when models use it.
		list.remove(CProject.DEFAULT_GBE);
		return list;
	}

	/**
	 * Updates the GBE references of the models and collects the GBEs that could not be resolved.
	 */
	final String findUnresolvedGBEs() {
		String foundPackages = "";
		if (this.globalPackage) {
			foundPackages = this.project.getPackagesText();
		}
		for (CModel m : models) {
			foundPackages += m.updateGBEreferences();
		}
		return foundPackages;
	}



	class NameChangeUndo implements IUndo {

		private CPackage	owner;
		private String		oldName;

		NameChangeUndo(CPackage owner) {
			super();
			this.owner = owner;
			this.oldName = owner.packageName;	
		}

		@Override
		public void undo() {
			// Undo goes through the normal setter, so it is validated again by the library and may
			// fail; its returned undo is discarded.
			this.owner.setPackageName(this.oldName);
		}
	}

	class AddModelUndo implements IUndo {

		private CPackage	owner;
		private CModel	model;

		AddModelUndo(CPackage owner, CModel model) {
			super();
			this.owner = owner;
			this.model = model;	
		}

		@Override
		public void undo() {
			// Undo reverses the add through removeModel, which resets P and clears the model's
			// owner; the result is ignored.
			this.owner.removeModel(this.model);

		}
	}

	class RemoveModelUndo implements IUndo {

		private CPackage	owner;
		private CModel	model;

		RemoveModelUndo(CPackage owner, CModel model) {
			super();
			this.owner = owner;
			this.model = model;	
		}

		@Override
		public void undo() {
			this.owner.addModel(this.model);

		}
	}

	class AddGBEUndo implements IUndo {

		private CPackage	owner;
		private CGenericBasicEvent event;

		AddGBEUndo(CPackage owner, CGenericBasicEvent event) {
			super();
			this.owner = owner;
			this.event = event;	
		}

		@Override
		public void undo() {
			this.owner.removeGenericBasicEvent(this.event);

		}
	}

	class RemoveGBEUndo implements IUndo {

		private CPackage	owner;
		private CGenericBasicEvent event;

		RemoveGBEUndo(CPackage owner, CGenericBasicEvent event) {
			super();
			this.owner = owner;
			this.event = event;	
		}

		@Override
		public void undo() {
			// Re-adds the same event object with changeName false, so the undo fails if its name
			// has been taken since the removal.
			this.owner.addGenericBasicEvent(this.event, false);

		}
	}

	class GBENameChangeUndo implements IUndo {

		private CPackage	owner;
		private CGenericBasicEvent	event;
		private String		oldName;

		GBENameChangeUndo(CPackage owner, final CGenericBasicEvent event, String oldName) {
			super();
			this.owner = owner;
			this.event = event;
			this.oldName = oldName;	
		}

		@Override
		public void undo() {
			this.owner.setGBEName(this.event, this.oldName);

		}
	}
}
