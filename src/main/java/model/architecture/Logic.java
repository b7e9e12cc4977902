package model.architecture;

import org.jdom2.Element;

/**
 * Represents the logic device for an actor.
 * 
 */
public final class Logic extends CArchCompPart {

	/**
	 * A logic part is always named "logic", the same string used as its XML element name.
	 */
	public Logic(final CArchComponent component) {
		super(component, "logic");
	}

	/**
	 * Copy constructor.
	 */
	Logic(final Logic logic, final CArchComponent component) {
		super(logic, component);
	}

	Logic(final Element element, final CArchComponent component) {
		super(element, component);
	}

	/**
	 * Create an XML element representing this object.
	 */
	final Element toElement() {
		// Has no attributes of its own beyond those the base class writes.
		return super.createElement("logic");
	}
}
