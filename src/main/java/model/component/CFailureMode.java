package model.component;

import java.util.List;

import model.CEvent;
import model.CEvent.ConstructionStates;
import model.CIntlDescriptions;
import model.CProject;
import model.CSystemModel;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Abstract event holding a name, per-language descriptions and a safe flag. Subclasses supply R,
 * h, the integral of h, and the start and end times.
 */
public abstract class CFailureMode extends CEvent {

	String name = "Failuremode";
	private CIntlDescriptions intlDescriptions = new CIntlDescriptions();

	boolean safe = false;

	/**
	 * Creates a CFailureMode object with the data of a CWeibullFailureMode.
	 * @param weibullFailureMode 
	 */
	CFailureMode(CWeibullFailureMode weibullFailureMode) {
		super(weibullFailureMode);
		name = weibullFailureMode.name;
		// The cast is needed because the private field of CFailureMode cannot be reached through a
		// CWeibullFailureMode reference.
		intlDescriptions = new CIntlDescriptions(((CFailureMode)weibullFailureMode).intlDescriptions);
		safe = weibullFailureMode.safe;		
		status = weibullFailureMode.status;
	}
	
	/**
	 * Creates a failure mode with default data in the given model.
	 */
	public CFailureMode(CSystemModel model) {
		super(model);
	}

	CFailureMode(CComponent parent, Element e, Namespace ns,  IVisParamsLoader paramsLoader) {
		super(parent, e, ns, paramsLoader);
		// If the superclass failed to load, stop at once. From here on status stays NOK until
		// every check below passes, so each early return leaves the mode marked as failed.
		if (status == CEvent.ConstructionStates.NOK) return;
		status = CEvent.ConstructionStates.NOK;

		String s;
		if ((s = e.getAttributeValue("name")) != null)
			name = s;

		// look for languageSpecific description data and generate them 
		Element desc;
		// Per-language descriptions are looked up in the common project namespace, not in ns.
		if ((desc = e.getChild("intlDescriptions", CProject.getCommonNamespace())) != null) {
			intlDescriptions = new CIntlDescriptions(desc);
		} else {
			/* if no languageSpecific description data is found, 
			 * look if an old project file version is loaded 
			 * and generate an intlDescriptions object out of the old format data */
			if ((desc = e.getChild("desc", ns)) != null) {
				// Legacy single description, read only when no intlDescriptions element exists. It
				// becomes the first description.
				intlDescriptions.setFirstDescription(desc.getText());
			}
		}

		List<Element>  lst;
		// At least one data element is required, even though only the SAFE key is read from it.
		if ((lst = e.getChildren("data", ns)).isEmpty()) {
			LoaderInfoString.addText("Error: In Component " + parent.getName() + ": Event " + name + " has no data.");
			return;	// no data not allowed => status stays NOK
		}
		for (Element d : lst) {
			if ((s = d.getAttributeValue("key")) != null) {
				// Keys match regardless of case and unknown keys are ignored. If SAFE appears more
				// than once, the last one wins. parseBoolean yields false for any text other than
				// "true" in any case.
				switch (s.toUpperCase()) {
				case "SAFE":
					safe = Boolean.parseBoolean(d.getText());
					break;
				default:
					// ignore other data
				}
			}
		}

		status = CEvent.ConstructionStates.OK;
	}


	/**
	 * Returns the failure mode as XML element.
	 * @see model.CEvent#toElement(org.jdom2.Namespace, String)
	 */
	@Override
	public Element toElement(Namespace ns, String elementName) {
		// Both description formats are written. The legacy desc holds only the first description,
		// so a reader that uses desc alone loses the other languages.
		Element e = super.toElement(ns, elementName);

		// include attributes 
		e.setAttribute("name", name);

		// description:
		// 1. add description for interactive mode: <intlDescriptions><intlDescription/></intlDescriptions>
		e.addContent(intlDescriptions.marshalToXml());
		// 2. add description for command line mode: <desc/>
		Element desc = new Element("desc", ns);
		desc.setText(intlDescriptions.getFirstDescription());	// generate old data only for first description
		e.addContent(desc);

		// data
		Element data = new Element("data", ns);
		data.setAttribute("key", "SAFE");
		data.setText(Boolean.toString(safe));
		e.addContent(data);

		// Writing the element counts as saving, so the changed flag is cleared here.
		resetChanged();
		return e;
	}


	/**
	 * Returns the CFailureMode to export to project file. 
	 * @param ns Namespace of the model where the exported failure mode resides in an element.
	 * @return Element failure mode shaped as element in namespace "ns"  
	 */
	public abstract Element toElement(Namespace ns);


	/**
	 * @return an independent plain copy of the failure mode with same data but without any connections 
	 */
	public abstract CFailureMode duplicate();


	/*
	 * Getters and setters
	 */

	/**
	 * Set name of the failure mode
	 * @param name
	 * @return a {@link EditReturn} object indicating which data has been changed and an appropriate {@link IUndo}. 
	 */
	public EditReturn setName(String name) {
		// A null name throws here. The undo object must be built before the assignment so that it
		// captures the old name.
		if (name.equals(this.name)) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		CFailureMode$NameChangeUndo ud = new CFailureMode$NameChangeUndo(this); // create undo before state is changed!
		this.name = name; // change state
		setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", ud);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the description for the selected language.
	 * @param intl language for which the description is returned
	 * @return description
	 */
	@Override
	final public String getDescription(String intl) {
		return intlDescriptions.getDescription(intl);
	}

	/**
     * Sets the description for the selected language.
	 * @param intl language for which the description is stored
	 * @param description
	 * @return true if the description has changed.
	 */
	final public boolean setDescription(String intl, String description) {
		// The mode is marked changed only when the description store reports a real change.
		if (intlDescriptions.setDescription(intl, description)) {
			setChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set safe status of the failure mode
	 * @param safe
	 * @return a {@link EditReturn} object indicating which data has been changed and an appropriate {@link IUndo}. 
	 */
	public EditReturn setSafe(boolean safe) {
		// Unlike a name change, a change of safe also calls resetP on the owning model.
		if (this.safe == safe) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		CFailureMode$SafeChangeUndo ud = new CFailureMode$SafeChangeUndo(this); // create undo before state is changed!
		this.safe = safe; // change state
		setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", ud);
	}

	/**
	 * Returns the safe status of the failure mode
	 */
	public boolean isSafe() {
		return safe;
	}


	/*
	 * R, h and H functions:
	 * abstract methods
	 */

	public abstract double getR(double t);
	
	/**
	 * These are the functions consumed by the model's R, h and H calculations. Each takes a time
	 * t.
	 */
	public abstract double geth(double t);	
	
	public abstract double getIntH(double t);
	
	public abstract double  getStartTime();

	public abstract double  getEndTime();

}
