/*
 * Abstract base for events that belong to a model: it holds the owning model, optional
 * visualisation parameters, a construction status and the XML element the event was loaded from.
 * Every constructor except the package-private no-argument one returns early when the owning model
 * is null, which leaves status at UNDEF. setChanged raises a local flag once and forwards the
 * change to the owning model, and resetChanged arms it again. Subclasses supply name and
 * description and can extend toElement, which writes only the visualisation parameters.
 */
package model;

import org.jdom2.Element;
import org.jdom2.Namespace;

public abstract class CEvent {
	protected static final String	NAME_KEY		= "NAME";
	protected Element				loadXML			= null;
	protected IVisParams			visParams		= null;
	public ConstructionStates		status			= ConstructionStates.UNDEF;
	public CModel					owningModel		= null;
	private boolean					changed			= false;

	CEvent() {
		status = ConstructionStates.OK;
	}

	/**
	 * Copies the source's model, load element and status; the visualisation parameters are
	 * duplicated rather than shared, so edits to the copy's parameters do not reach the source.
	 */
	public CEvent(CEvent event) {
		owningModel = event.owningModel;
		if (owningModel == null)
			return;
		loadXML = event.loadXML;
		if (event.getVisParams() != null)
			visParams = event.getVisParams().duplicate();
		status = event.status;
	}

	public CEvent(CModel owningModel) {
		this.owningModel = owningModel;
		if (this.owningModel == null)
			return;
		status = ConstructionStates.OK;
	}

	public CEvent(CModel owningModel, Element element, Namespace ns, IVisParamsLoader visParamsLoader) {
		this.owningModel = owningModel;
		if (this.owningModel == null)
			return;
		loadXML = element;
		if (visParamsLoader != null)
			visParams = visParamsLoader.loadVisParams(element);
		status = ConstructionStates.OK;
	}

	public abstract String getName();

	public abstract String getDescription(String language);

	public Element toElement(Namespace ns, String eventType) {
		Element eventRoot = new Element(eventType, ns);
		if (visParams != null)
			eventRoot.addContent(visParams.toElement(ns));
		return eventRoot;
	}

	/**
	 * Returns false when the same model is passed again, so callers can tell whether ownership
	 * really moved; the changed flag is not touched.
	 */
	public boolean setOwningModel(CModel model) {
		if (model == owningModel)
			return false;
		owningModel = model;
		return true;
	}

	public final IVisParams getVisParams() {
		return visParams;
	}

	public final void setVisParams(IVisParams newVisParams) {
		visParams = newVisParams;
		setChanged();
	}

	/**
	 * Returns true only on the first call after resetChanged; only then is the owning model
	 * notified, so a burst of edits reaches it once.
	 */
	public final boolean setChanged() {
		if (changed)
			return false;
		changed = true;
		if (owningModel != null)
			owningModel.setChanged();
		return true;
	}

	protected final void resetChanged() {
		changed = false;
	}

	public final CModel getOwningModel() {
		return owningModel;
	}

	public final ConstructionStates getStatus() {
		return status;
	}

	public final Element getLoadElement() {
		return loadXML;
	}

	public enum ConstructionStates {
		OK,
		NOK,
		UNDEF;
	}
}
