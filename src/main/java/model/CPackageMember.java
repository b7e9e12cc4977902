/*
 * Holds the state shared by named members of a package: a name made valid by the owning package,
 * international descriptions, a last-modification time in epoch milliseconds, a creation status,
 * and a changed flag with listeners. The XML constructor and reload first try a packMember child
 * in the common namespace and fall back to older desc and data tags. marshalToXml writes both
 * forms, so either reader can load the result. setName and setDescription go through setChanged,
 * which stamps the time and notifies listeners once per change from clean to changed; clearChanged
 * resets the flag without notifying.
 */
package model;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.EditReturn.Editcodes;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;

public abstract class CPackageMember {

	public String name = "";
	public CIntlDescriptions descriptions = new CIntlDescriptions();
	protected long lastModificationTime;
	public CPackage pack = null;
	private boolean changed;
	public CProject.CreationStates status = CProject.CreationStates.NOK;
	private final ArrayList changeListeners = new ArrayList();

	/**
	 * With a null package the member keeps an empty name, status NOK and a zero modification time.
	 * Otherwise it is a new, unsaved member, so it starts changed.
	 */
	protected CPackageMember(CPackage pack, String requestedName) {
		this.pack = pack;
		if (this.pack == null) {
			return;
		}

		name = this.pack.getValidModelName(requestedName);
		lastModificationTime = Calendar.getInstance().getTimeInMillis();

		changed = true;
		status = CProject.CreationStates.OK;
	}

	/**
	 * Status ends OK on both load paths. If the stored Name (or lower-case name) attribute differs
	 * from requestedName, for example stored 'Pump' loaded as 'Pump1', a warning is logged and the
	 * member is marked changed so that the new name gets saved.
	 */
	protected CPackageMember(CPackage pack, Element e, String requestedName) {
		this.pack = pack;
		if (this.pack == null) {
			return;
		}
		name = this.pack.getValidModelName(requestedName);
		// Cleared before loading; the legacy path sets it again through setChanged.
		changed = false;
		if (loadPackMember(e) == true) {
			status = CProject.CreationStates.OK;
		} else {
			loadLegacyElement(e);
			status = CProject.CreationStates.OK;
		}
		String elementName = e.getAttributeValue("Name");
		if (elementName == null) {
			elementName = e.getAttributeValue("name");
		}
		if ((elementName != null) && (!requestedName.equals(elementName))) {
			LoaderInfoString.addText("Warning: Name of library or model '" + elementName + "' has been change to '" + requestedName + "'.");
			changed = true;
		}
	}

	/**
	 * Returns true whenever the legacy fallback runs, because that loader never reports failure.
	 * The packMember form wins when both forms are present.
	 */
	public boolean reload(Element element) {
		if (loadPackMember(element)) {
			return true;
		}
		return loadLegacyElement(element);
	}

	/**
	 * Returns false only when there is no packMember child, and in that case nothing is touched. A
	 * missing intlDescriptions or lastmodified child keeps the current value.
	 */
	private boolean loadPackMember(Element element) {
		Element e = element.getChild("packMember", CProject.getCommonNamespace());
		if (e == null) {
			return false;
		}
		changed = false;
		status = CProject.CreationStates.NOK;

		Element temp;
		temp = e.getChild("intlDescriptions", CProject.getCommonNamespace());
		if (temp != null) {
			descriptions = new CIntlDescriptions(temp);
		}
		temp = e.getChild("lastmodified", CProject.getCommonNamespace());
		if (temp != null) {
			ZonedDateTime dt = null;
			try {
				// Expects an ISO date-time with offset, the form marshalToXml writes. On a parse
				// error only a warning is printed and the previous time stays.
				dt = ZonedDateTime.parse(temp.getText());
			} catch (DateTimeParseException ex) {
				TextOutput.addText("Warning: Could not read last modification date/time.", TextOutput.TextCategories.Warning);
			}
			if (dt != null) {
				// Seconds are scaled to milliseconds, for example 5 s becomes 5000 ms. Any
				// fraction of a second is lost.
				lastModificationTime = dt.toEpochSecond() * 1000;
			}
		}

		status = CProject.CreationStates.OK;

		return true;
	}

	/**
	 * Reads the older format in the element's own namespace. desc fills only the first
	 * description, and data elements keyed LASTMODTIME (in any case) give the time in epoch
	 * milliseconds; other keys are ignored. The final setChanged flags the member and also
	 * replaces the time just read with the current time.
	 */
	private boolean loadLegacyElement(Element element) {
		Element temp;
		Namespace ns = element.getNamespace();

		temp = element.getChild("desc", ns);
		if (temp != null) { // old description tag: only the first description, no language attribute
			descriptions.setFirstDescription(temp.getText());
		}

		List temps = element.getChildren("data", ns);
		if (!temps.isEmpty()) {
			Iterator iter = temps.iterator();
			while (iter.hasNext()) {
				Element e = (Element) iter.next();
				String key = e.getAttributeValue("key");
				if (key != null) {
					switch (key.toUpperCase()) {
					case "LASTMODTIME":
						lastModificationTime = Long.valueOf(e.getText());
						break;
					}
				}
			}
		}

		setChanged();
		return true;
	}

	/**
	 * A non-null name overrides this.name only in the Name attribute. The lastmodified text uses
	 * the local offset, such as +01:00, or Z at zero offset, which loadPackMember can parse back.
	 * The legacy desc and data tags follow in the element's own namespace.
	 */
	public void marshalToXml(Element e, String name) {
		if (name == null) {
			e.setAttribute("Name", this.name);
		} else {
			e.setAttribute("Name", name);
		}
		e.addNamespaceDeclaration(CProject.getCommonNamespace());

		Element packMemberElement = new Element("packMember", CProject.getCommonNamespace());
		packMemberElement.addContent(descriptions.marshalToXml());
		Element lastModificationElement = new Element("lastmodified", CProject.getCommonNamespace());
		lastModificationElement.setText(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(lastModificationTime));
		packMemberElement.addContent(lastModificationElement);
		e.addContent(packMemberElement);

		Namespace ns = e.getNamespace();
		// Legacy tags for compatibility:
		Element descElement = new Element("desc", ns);
		descElement.setText(descriptions.getFirstDescription());
		e.addContent(descElement);
		Element dataElement = new Element("data", ns);
		dataElement.setAttribute("key", "LASTMODTIME");
		dataElement.setText(Long.toString(lastModificationTime));
		e.addContent(dataElement);
	}

	public abstract Element marshalToXml(String name);

	public long getLastModificationTime() {
		return lastModificationTime;
	}

	public final CProject.CreationStates getStatus() {
		return status;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Equal names return NOT_CHANGED with no undo. Only models are checked for clashes: first in
	 * this package, then, for a non-global package, in the global package.
	 */
	public EditReturn setName(String name) {
		if (this.name.equals(name)) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		if (this instanceof CModel) {
			if (pack.getModel(name) != null) {
				return new EditReturn(Editcodes.OP_NOT_POSS, "A model with the same name already exists in this package. Cannot rename.", null);
			}
			if (!pack.globalPackage) {
				if (getProject().getGlobalPackage().getModel(name) != null) {
					return new EditReturn(Editcodes.OP_NOT_POSS, "A model named '" + name + "' already exists in the global scope. Cannot rename.", null);
				}
			}

		}
		// Must be built before the assignment, because it captures the current name.
		NameChangeUndo undo = new NameChangeUndo(this);
		this.name = name;
		setChanged();

		return new EditReturn(Editcodes.CHANGED, "", undo);
	}

	public final String getDescription(String language) {
		return descriptions.getDescription(language);
	}

	public final boolean setDescription(String language, String description) {
		if (descriptions.setDescription(language, description)) {
			setChanged();
			return true;
		}
		return false;
	}

	/**
	 * Does not call setChanged, so neither the flag nor the time changes.
	 */
	public final void duplicateDescriptions(CIntlDescriptions descriptions) {
		this.descriptions = new CIntlDescriptions(descriptions);
	}

	public final CPackage getPackage() {
		return pack;
	}

	public final CProject getProject() {
		return pack.project;
	}

	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Always refreshes the time, but listeners hear only the first change after a clear. For
	 * example, two edits in a row notify once.
	 */
	public final void setChanged() {
		lastModificationTime = (Calendar.getInstance()).getTimeInMillis();

		if (!changed) {
			changed = true;
			informChangeListeners();
		}
	}

	public void clearChanged() {
		changed = false;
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
	 * the next one be skipped. Each listener gets its own event.
	 */
	protected final void informChangeListeners() {
		for (int i = changeListeners.size() - 1; i >= 0; --i) {
			((ChangeListener) changeListeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Restores the captured name through setName, so the same model-name checks apply. A restore
	 * is refused if the old name has since been taken.
	 */
	private static class NameChangeUndo implements IUndo {
		private CPackageMember member;
		private String oldName;

		NameChangeUndo(CPackageMember member) {
			this.member = member;
			oldName = member.name;
		}

		@Override
		public void undo() {
			member.setName(oldName);
		}
	}

}
