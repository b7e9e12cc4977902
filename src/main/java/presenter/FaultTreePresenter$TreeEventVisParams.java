/*
 * Holds the colour and position of one fault tree event and turns the colour into, and back from,
 * XML data elements keyed EVENT_COLOR. The colour starts as white. One constructor reads it from
 * an element, and toElement writes it as the signed RGB integer. Position starts at the origin, is
 * not written to XML, and is carried over only by duplicate.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

class FaultTreePresenter$TreeEventVisParams
		implements IVisParams {

	FaultTreePresenter$TreeEventVisParams(final FaultTreePresenter parent) {
		presenter = parent;
		eventColor = defaultColor;
		position = new Point();
	}

	/**
	 * 
	 * @param position
	 *            the position to set.
	 */
	private FaultTreePresenter$TreeEventVisParams(final FaultTreePresenter parent,
												final Point position) {
		presenter = parent;
		eventColor = defaultColor;
		this.position = new Point();
		this.position = position;
	}

	private FaultTreePresenter presenter;

	/**
	 * Creates a new instance from the XML element holding the visual parameters.
	 * 
	 * @param visParamElement the element to read, may be null
	 */
	FaultTreePresenter$TreeEventVisParams(final FaultTreePresenter parent,
										final Element visParamElement) {
		Element element;
		String value;

		presenter = parent;
		// defaultColor already holds WHITE here, because field initializers run before the
		// constructor body wherever they appear in the class.
		eventColor = defaultColor;
		position = new Point();

		if (visParamElement == null) {
			return;
		}
		final List<Element> children =
				visParamElement.getChildren("data", visParamElement.getNamespace());
		for (final Iterator<Element> iter = children.iterator(); iter
				.hasNext();) {
			element = iter.next();
			// Key matching ignores case, and a later matching element overrides an earlier one.
			// Non-numeric text makes Integer.valueOf throw out of the constructor.
			if (((value = element.getAttributeValue("key")) != null)
					&& value.toUpperCase().equals("EVENT_COLOR")) {
				eventColor = new Color(Integer.valueOf(element.getText()).intValue());
			}
		}
	}

	Color eventColor;

	Point position;

	private String colorKey = "EVENT_COLOR";

	private Color defaultColor = Color.WHITE;

	@Override
	public List toElement(final Namespace defaultNamespace) {
		final Element eventColorElem = new Element("data", defaultNamespace);
		final ArrayList<Element> result = new ArrayList<>();
		eventColorElem.setAttribute("key", colorKey);
		// White is written as -1 because getRGB includes the 0xFF alpha; reading -1 back through
		// new Color(int) gives white again.
		eventColorElem.setText(Integer.toString(eventColor.getRGB()));
		result.add(eventColorElem);
		return result;
	}

	final boolean isWithin(final int x0, final int rightX, final int y0, final int lowerY) {
		// Bounds are inclusive on every edge: a position of (5, 5) lies inside the box 0..5 by
		// 0..5.
		if ((position.x >= x0) && (position.x <= rightX) && (position.y >= y0)
				&& (position.y <= lowerY)) {
			return true;
		}
		return false;
	}

	@Override
	public IVisParams duplicate() {
		final FaultTreePresenter$TreeEventVisParams copy =
				new FaultTreePresenter$TreeEventVisParams(presenter, new Point(position));
		copy.eventColor = eventColor;
		return copy;
	}

}
