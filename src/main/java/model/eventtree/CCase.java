package model.eventtree;

import model.CBasicEvent;
import model.CGenericBasicEvent;
import model.IVisParamsLoader;

import org.jdom2.Element;
import org.jdom2.Namespace;

/** A case of an event tree condition, referring to a generic basic event.
*/
public final class CCase extends CBasicEvent {
    /**
     * Creates a case linked to the given generic basic event.
     */
    public CCase(CEventTree etree, CGenericBasicEvent link_to_this) {
        super(etree, link_to_this);
    }

    /** loading constructor: Gets element and creates the case itself. */
    public CCase(CEventTree etree, org.jdom2.Element case_element, Namespace model_namespace, IVisParamsLoader old_file_loader) {
        super(etree, case_element, model_namespace, old_file_loader);
    }

    @Override
    public final org.jdom2.Element toElement( org.jdom2.Namespace model_namespace, String case_name ) {
        // The case_name argument is ignored; the element is always named "case".
        org.jdom2.Element el = super.toElement(model_namespace, "case");
        // Writing the element counts as saving, so the changed flag is cleared.
        resetChanged();
        return el;
    }

}
