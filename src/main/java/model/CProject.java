/*
 * Holds project-wide settings for fault tree, Markov and event tree evaluation, the list of
 * packages with a distinguished global package, and a changed flag with listeners. The XML
 * constructor reads name, desc and keyed data elements in the project namespace. toXMLElement
 * writes name, desc, project type, Markov mode, mission time and event tree mode, then clears the
 * changed flag. A setter that alters an evaluation setting marks the project changed and calls the
 * matching reset method on every package. Package lookup, removal with undo, and queries for
 * generic basic events and cross-model references are forwarded to each package in turn.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.EditReturn.Editcodes;
import model.faulttree.CFaultTree$FTEvaluationTypes;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.Presenter;

public final class CProject {
	/**
	 * Default namespace, without a prefix, for project elements. The common namespace carries the
	 * com prefix and is also used by package members.
	 */
	private static final Namespace projectNamespace = Namespace.getNamespace("ftprojectns");
	private static final Namespace commonNamespace = Namespace.getNamespace("com", "http://www.fusasu.example/fusasu/xml/common");

	public enum CreationStates {
		NOK, OK;
	}

	/*
	 * Default generic basic event; it is excluded from getUsedGBEs().
	 */
	public static final CGenericBasicEvent DEFAULT_GBE = new CGenericBasicEvent("DEFAULT");

	public enum MarkovFrequencyModes {
		DEVIDE_BY_A, DEVIDE_BY_1MP_OK
	};

	public enum EventTreeModes {
		CALC_THR, CALC_RISK
	};

	private String projectName = "Default";
	private String description = "";
	private CFaultTree$FTEvaluationTypes evaluationType = CFaultTree$FTEvaluationTypes.QUANTITATIVE;
	private MarkovFrequencyModes markovFrequencyMode = MarkovFrequencyModes.DEVIDE_BY_A;
	private EventTreeModes eventTreeMode = EventTreeModes.CALC_THR;
	/**
	 * In hours, as the loader's fallback message for 1.0 shows; 87600 h is ten years of 8760 h.
	 */
	private double systemLifeTime = 87600.0;
	private double dt = -1;

	boolean loaded = false;
	private boolean changed = false;
	private CPackage globalPackage;
	private final ArrayList packages = new ArrayList();
	private final ArrayList changeListeners = new ArrayList();

	private CProject.CreationStates status = CProject.CreationStates.NOK;

	/**
	 * The global package is named after the project. The project starts changed because nothing
	 * has been saved yet.
	 */
	public CProject(String projectName) {
		this.projectName = projectName;
		globalPackage = new CPackage(this, projectName);
		changed = true;

		status = CProject.CreationStates.OK;
	}

	/**
	 * This is the main constructor for a project during the loading process.
	 */
	public CProject(Element element) {
		Element temp;

		// Without a name the loader stops here, leaving status NOK and no global package; callers
		// can detect this through getStatus.
		temp = element.getChild("name", projectNamespace);
		if (temp != null) {
			projectName = temp.getText();
		} else {
			LoaderInfoString.addText("Project must have a name. Cannot load project.");
			return;
		}

		temp = element.getChild("desc", projectNamespace);
		if (temp != null) {
			description = temp.getText();
		} else {
			description = "";
		}

		// Keys are matched case-insensitively, and unknown keys or data elements without a key are
		// ignored. Later elements overwrite earlier ones, so a PROJECT_TYPE after the deprecated
		// QUALITATIVE tag wins.
		List temps = element.getChildren("data", projectNamespace);
		for (Iterator iter = temps.iterator(); iter.hasNext();) {

			// loop through the subelements
			Element data = (Element) iter.next();
			if (data != null) {
				// Obtain the key name for this node
				String key = data.getAttributeValue("key");

				if (key != null) {

					// depending on the key lets set the values

					switch (key.toUpperCase()) {
					case "QUALITATIVE": // this tag is deprecated
						// Boolean.valueOf is true only for "true" in any case; any other text
						// selects QUANTITATIVE.
						Boolean qualitative = Boolean.valueOf(data.getText());
						if (qualitative) {
							evaluationType = CFaultTree$FTEvaluationTypes.QUALITATIVE;
						} else {
							evaluationType = CFaultTree$FTEvaluationTypes.QUANTITATIVE;
						}
						break;

					case "PROJECT_TYPE":
						// Any text other than QUALITATIVE, including empty text, falls to
						// QUANTITATIVE.
						switch (data.getText().toUpperCase()) {
						case "QUALITATIVE":
							evaluationType = CFaultTree$FTEvaluationTypes.QUALITATIVE;
							break;
						case "QUANTITATIVE":
						default:
							evaluationType = CFaultTree$FTEvaluationTypes.QUANTITATIVE;
						}
						break;

					case "MARKOVFREQMODE":
						String modeString = data.getText().toUpperCase();
						// Unrecognised text leaves the current mode unchanged.
						if (modeString.equals("DEVIDE_BY_A")) {
							markovFrequencyMode = MarkovFrequencyModes.DEVIDE_BY_A;
						} else if (modeString.equals("DEVIDE_BY_1MP_OK")) {
							markovFrequencyMode = MarkovFrequencyModes.DEVIDE_BY_1MP_OK;
						}
						break;

					case "EVENTTREE_MODE":
						modeString = data.getText().toUpperCase();
						// The stored text has no underscore (CALCTHR, CALCRISK), unlike the enum
						// constants; toXMLElement writes the same spelling.
						if (modeString.equals("CALCTHR")) {
							eventTreeMode = EventTreeModes.CALC_THR;
						} else if (modeString.equals("CALCRISK")) {
							eventTreeMode = EventTreeModes.CALC_RISK;
						}
						break;

					case "MISSION_TIME":
						try {
							systemLifeTime = Double.parseDouble(data.getText());
						} catch (NumberFormatException f) {
							// Text such as "10 years" ends here, and the time becomes 1.0.
							LoaderInfoString.addText("Warning: 'mission_time' does not contain double value. Set to 1 hour.");
							systemLifeTime = 1d;
						}
						break;

					case "DT":

						try {
							dt = Double.parseDouble(data.getText());
						} catch (NumberFormatException f) {
							dt = -1d;
						}
						break;
					}
				}
			}
		}

		status = CProject.CreationStates.OK;
	}

	/**
	 * Builds the root element for saving from project-level settings only; packages are not added
	 * here. clearChanged at the end also notifies listeners.
	 */
	public final Element toXMLElement() {
		Element temp;
		Element e = new Element("ftproject");

		e.setNamespace(projectNamespace);
		e.addNamespaceDeclaration(commonNamespace);
		e.addNamespaceDeclaration(Presenter.xsiNamespace);

		temp = new Element("name", projectNamespace);
		temp.setText(projectName);
		e.addContent(temp);
		temp = new Element("desc", projectNamespace);
		temp.setText(description);
		e.addContent(temp);

		temp = new Element("data", projectNamespace);
		temp.setAttribute("key", "PROJECT_TYPE");
		switch (evaluationType) {
		case QUALITATIVE:
			temp.setText("QUALITATIVE");
			break;
		case QUANTITATIVE:
			temp.setText("QUANTITATIVE");
			break;
		default:
			break;
		}
		e.addContent(temp);

		temp = new Element("data", projectNamespace);
		temp.setAttribute("key", "MARKOVFREQMODE");
		switch (markovFrequencyMode) {
		case DEVIDE_BY_A:
			temp.setText("DEVIDE_BY_A");
			break;
		case DEVIDE_BY_1MP_OK:
			temp.setText("DEVIDE_BY_1MP_OK");
			break;
		default:
			break;
		}
		e.addContent(temp);

		temp = new Element("data", projectNamespace);
		temp.setAttribute("key", "MISSION_TIME");
		temp.setText(Double.toString(systemLifeTime));
		e.addContent(temp);

		temp = new Element("data", projectNamespace);
		temp.setAttribute("key", "EVENTTREE_MODE");
		switch (eventTreeMode) {
		case CALC_THR:
			temp.setText("CALCTHR");
			break;
		case CALC_RISK:
			temp.setText("CALCRISK");
		}
		e.addContent(temp);

		clearChanged();
		return e;
	}

	/**
	 * Succeeds only while no global package is set, as after the XML constructor, and then also
	 * sets status OK. Later calls return false and change nothing.
	 */
	final boolean initGlobalPackage(CPackage pack) {
		if (globalPackage == null) {
			globalPackage = pack;
			status = CProject.CreationStates.OK;
			return true;
		}
		return false;
	}

	public static Namespace getProjectNamespace() {
		return projectNamespace;
	}

	public static Namespace getCommonNamespace() {
		return commonNamespace;
	}

	public final CProject.CreationStates getStatus() {
		return status;
	}

	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Unlike CPackageMember.setChanged, listeners are told on every call, not only on a
	 * transition; clearChanged notifies them too.
	 */
	public final void setChanged() {
		changed = true;
		informChangeListeners();
	}

	public final void clearChanged() {
		changed = false;
		informChangeListeners();
	}

	/**
	 * Renames the global package along with the project. The name must not be null, since equals
	 * is called on it.
	 */
	public final boolean setProjectName(String name) {
		if (!name.equals(projectName)) {
			projectName = name;
			globalPackage.setPackageName(name);
			setChanged();
			return true;
		}
		return false;
	}

	public final String getProjectName() {
		return projectName;
	}

	public final boolean setDescription(String descr) {
		if (!descr.equals(description)) {
			description = descr;
			setChanged();
			return true;
		}
		return false;
	}

	public final String getDescription() {
		return description;
	}

	public final double getSystemLifeTime() {
		return systemLifeTime;
	}

	/**
	 * Uses exact double comparison, so any different value, however small the difference, calls
	 * resetP on every package. Listeners are notified before the new value is stored.
	 */
	public final boolean setSystemLifeTime(double lifeTime) {
		if (lifeTime != systemLifeTime) {
			setChanged();
			systemLifeTime = lifeTime;
			for (Iterator iter = packages.iterator(); iter.hasNext();) {
				((CPackage) iter.next()).resetP();
			}
			return true;
		}
		return false;
	}

	public final CFaultTree$FTEvaluationTypes getEvaluationType() {
		return evaluationType;
	}

	public final boolean isFTQualitative() {
		if (evaluationType == CFaultTree$FTEvaluationTypes.QUALITATIVE) {
			return true;
		}
		return false;
	}

	public final boolean isFTQuantitative() {
		if (evaluationType == CFaultTree$FTEvaluationTypes.QUANTITATIVE) {
			return true;
		}
		return false;
	}

	// Method returns true if project has changed
	public final boolean setFTEvaluationType(CFaultTree$FTEvaluationTypes type) {
		if (evaluationType != type) {
			// Listeners are notified before evaluationType is updated, so they still see the old
			// type.
			setChanged();
			evaluationType = type;
			for (Iterator iter = packages.iterator(); iter.hasNext();) {
				((CPackage) iter.next()).resetFaulttreeP();
			}
			return true;
		}
		return false;
	}

	public final MarkovFrequencyModes getMarkovFrequencyMode() {
		return markovFrequencyMode;
	}

	// Method returns true if project has changed
	public final boolean setMarkovFrequencyMode(MarkovFrequencyModes freqMode) {
		if (markovFrequencyMode != freqMode) {
			setChanged();
			markovFrequencyMode = freqMode;
			for (Iterator iter = packages.iterator(); iter.hasNext();) {
				((CPackage) iter.next()).resetMarkovModelP();
			}
			return true;
		}
		return false;
	}

	public final EventTreeModes getEventTreeMode() {
		return eventTreeMode;
	}

	// Method returns true if project has changed
	public final boolean setEventTreeMode(EventTreeModes freqMode) {
		if (eventTreeMode != freqMode) {
			setChanged();
			eventTreeMode = freqMode;
			for (Iterator iter = packages.iterator(); iter.hasNext();) {
				((CPackage) iter.next()).resetEventtreeP();
			}
			return true;
		}
		return false;
	}

	/**
	 * Case-insensitive, so "Pumps" finds a package named "PUMPS"; the first match in list order is
	 * returned.
	 */
	public final CPackage getPackage(String name) {
		if (name == null) {
			return null;
		}
		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			CPackage pack = (CPackage) iter.next();
			if (pack.packageName.compareToIgnoreCase(name) == 0) {
				return pack;
			}
		}
		return null;
	}

	public final int getNPackages() {
		return packages.size();
	}

	/**
	 * Out-of-range indexes, such as -1 or getNPackages(), give null instead of throwing.
	 */
	public final CPackage getPackage(int index) {
		if (index < 0) {
			return null;
		}
		if (index >= packages.size()) {
			return null;
		}
		return (CPackage) packages.get(index);
	}

	public final CPackage getGlobalPackage() {
		return globalPackage;
	}

	/**
	 * Returns false on any case-insensitive name clash, including when this same package is
	 * already listed. Otherwise it appends the package and sets its project back-reference.
	 */
	final boolean addPackage(CPackage pack) {
		if (getPackage(pack.packageName) != null) {
			// Package with that name alredy exists
			return false;
		}
		if (!packages.contains(pack)) {
			packages.add(pack);
		}
		pack.project = this;
		return true;
	}

	/**
	 * Non-global names are sorted in natural String order, which is case-sensitive, so uppercase
	 * comes before lowercase. The global name is then put first; for example, packages b, A and
	 * the global package G give [G, A, b]. A global package must be set.
	 */
	public final List<String> getSortedPackageNames() {
		ArrayList sortedArray = new ArrayList(packages.size());
		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			CPackage pack = (CPackage) iter.next();
			if (!pack.globalPackage) {
				sortedArray.add(pack.packageName);
			}
		}
		Collections.sort(sortedArray);
		// Set global package at top
		sortedArray.add(0, globalPackage.packageName);

		return sortedArray;
	}

	/**
	 * Returns a new list, so callers can change it without affecting the project; the CPackage
	 * objects themselves are shared.
	 */
	public final List<CPackage> getPackages() {
		return new ArrayList(packages);
	}

	/**
	 * Checks run in order: membership, global package, then no models left. On success resetP runs
	 * before removal and setChanged is not called. The undo re-adds the package at the end of the
	 * list, not at its old position.
	 */
	public final EditReturn removePackage(CPackage pack) {
		if (!packages.contains(pack)) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Model not found in package.", null);
		}
		if (pack.isGlobalPackage()) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Cannot remove global package.", null);
		}
		if (pack.getNModels() != 0) {
			return new EditReturn(Editcodes.OP_NOT_POSS, "Cannot remove package, because package contains models.", null);
		}
		pack.resetP();
		RemovePackageUndo undo = new RemovePackageUndo(this, pack);
		packages.remove(pack);
		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	/**
	 * Concatenates findUnresolvedGBEs text from the non-global packages in list order; the result
	 * is empty when there are none.
	 */
	final String getPackagesText() {
		String text = "";
		CPackage pack;
		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			pack = (CPackage) iter.next();
			if (!pack.globalPackage) {
				text += pack.findUnresolvedGBEs();
			}
		}
		return text;
	}

	/**
	 * Each package resolves its generic basic events against the global package's library. The
	 * union then has DEFAULT_GBE removed.
	 */
	public final HashSet getUsedGBEs() {
		HashSet gbes = new HashSet();
		if (globalPackage == null) {
			return gbes;
		}

		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			gbes.addAll(((CPackage) iter.next()).getUsedGBEs(globalPackage.getLibrary()));
		}
		gbes.remove(DEFAULT_GBE);
		return gbes;
	}

	/**
	 * Stops at the first package that reports a reference; a null model gives false.
	 */
	public final boolean isReferenceInOtherModel(CModel model) {
		if (model == null) {
			return false;
		}

		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			if (((CPackage) iter.next()).isReferenceInOtherModel(model)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null model gives an empty list; otherwise the links of all packages are combined in list
	 * order.
	 */
	public final List getLinksInOtherModels(CModel model) {
		List list = new ArrayList();
		if (model == null) {
			return list;
		}

		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			list.addAll(((CPackage) iter.next()).getLinksInOtherModels(model));
		}
		return list;
	}

	/**
	 * Duplicates are kept, because lists are joined with addAll.
	 */
	public final ArrayList getLocallyReferringModels(CGenericBasicEvent gbe) {
		ArrayList models = new ArrayList();
		for (Iterator iter = packages.iterator(); iter.hasNext();) {
			models.addAll(((CPackage) iter.next()).getLocallyReferringModels(gbe));
		}
		return models;
	}

	public final void addChangeListener(ChangeListener listener) {
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

	public final void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Walking from the end means a listener that removes itself during its callback does not make
	 * another be skipped.
	 */
	private void informChangeListeners() {
		for (int i = changeListeners.size() - 1; i >= 0; --i) {
			((ChangeListener) changeListeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * The result of addPackage is ignored. If a package with the same name was added in the
	 * meantime, undo leaves the list unchanged.
	 */
	private static class RemovePackageUndo implements IUndo {
		private CProject project;
		private CPackage pack;

		RemovePackageUndo(CProject project, CPackage pack) {
			this.project = project;
			this.pack = pack;
		}

		@Override
		public void undo() {
			project.addPackage(pack);
		}
	}
}
