package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.jdom2.Element;

/**
 * Contract for things that may be drawn on architecture diagram
 *
 */
abstract class ArchitectureSymbol$ArchSymDrawItem {
	
	/** Holds a reference to the parent */
	private ArchitectureSymbol symbol;

	/** Indicator that this item is selected */
	boolean selected;

	/**
	 * The subclasses keep their own copy of the parent reference as well; the reference stored
	 * here is not read by any code in this class.
	 */
	ArchitectureSymbol$ArchSymDrawItem(final ArchitectureSymbol symbol){
		this.symbol = symbol;
		// A new item always starts unselected; draw() in the subclasses switches to a blue 1-unit
		// stroke while this is true.
		selected = false;
	}
	
	/**
	 * Write SVG XML from this
	 * @return class generated XML as an SVG element, or null
	 */
	abstract Element toElement();

	/**
	 * Get drawing coordinate of this item's top left corner for framing
	 * @return the point at top left corner
	 */
	abstract Point getTopLeft();

	/**
	 * Get drawing coordinate of this item's bottom right corner for framing
	 * @return the point at bottom right corner
	 */
	abstract Point getBottomRight();

	/**
	 * Determine if a point lies on or within this item
	 * @param testPoint - the point to test
	 * @param tolerance - tolerance in drawing units
	 * @return true if test lies inside (including on the item)
	 */
	abstract boolean hitTest(final Point testPoint, final int tolerance);

	/**
	 * Determine if a rectangle contains this item
	 * @param testArea - the rectangle to test
	 * @return true is the rectangle encloses this item (including on border)
	 */
 	abstract boolean isWithin(final Rectangle testArea);

	/**
	 * Determine if a point is within test range of an edge
	 * @param testPoint - the point to test
	 * @return the edge on which the test point lies, or null
	 */
	abstract ArchitectureSymbol$Edges getEdgeAt(final Point testPoint);

  /**
	 * Move this item by specified increment
	 * @param delta - the increments (dx,dy)
	 */
	abstract void move(final Point delta);

	/**
	 * Set fill color, if applicable
	 * @param fill - the color to use
	 */
	abstract void setFillColor(final Color fill);

	/**
	 * Set stroke color (line color)
	 * @param stroke - the color to use
	 */
	abstract void setStrokeColor(final Color stroke);

	/**
	 * Set stroke width (line width) in drawing units
	 * @param width - the width to use
	 */
	abstract void setStrokeWidth(final float width);

  /**
	 * Draw this on a canvas
	 * @param origin - screen origin location (upper left corner)
	 * @param rot - rotation flags
	 */
	abstract void draw(final Point origin, final int rot);
	
}
