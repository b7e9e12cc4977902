package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import model.Conversions;

import org.jdom2.Element;

/**
 * Represents an "ellipse" element in the diagram.
 */
final class ArchitectureSymbol$Ellipse extends ArchitectureSymbol$ArchSymDrawItem {
	
	/** Holds a reference to the parent symbol */
	private ArchitectureSymbol symbol;
	
	/** Center x location */
	int centerX;
	
	/** Center y location */
	int centerY;
	
	/** x-axis radius */
	int radiusX;
	
	/** y-axis radius */
	int radiusY;
	
	/** Fill color; null is special for "no color" */
	Color fillColor;
	
	/** Stroke color (line color) */
	Color strokeColor;
	
	/** Stroke width */
	float strokeWidth;
	
	/**
	 * Construct a new ellipse
	 * @param dc - the parent symbol
	 * @param center - the center point of the new ellipse
	 * @param dx - its x-axis radius
	 * @param dy - its y-axis radius
	 */
	ArchitectureSymbol$Ellipse(final ArchitectureSymbol dc, final Point center, final int dx, final int dy){
		super(dc);
		symbol = dc;
		// Null fill means no fill: toElement then writes no fill attribute, and draw passes null
		// on to GraphDraw.
		fillColor = null;
		strokeColor = Color.BLACK;
		strokeWidth = 1.0f;
		
		centerX = center.x;
		centerY = center.y;
		radiusX = dx;
		radiusY = dy;

	}
	
	/**
	 * Copy an existing ellipse
	 * @param dc - the parent symbol
	 * @param source - the existing ellipse
	 */
	ArchitectureSymbol$Ellipse(final ArchitectureSymbol dc, final ArchitectureSymbol$Ellipse source){
		super(dc);
		symbol = dc;
		centerX = source.centerX;
		centerY = source.centerY;
		radiusX = source.radiusX;
		radiusY = source.radiusY;
		fillColor = source.fillColor;
		strokeColor = source.strokeColor;
		strokeWidth = source.strokeWidth ;
	}
	
	/**
	 * Create a new ellipse from an SVG XML element
	 * @param dc - the parent symbol
	 * @param xml - the XML
	 */
	ArchitectureSymbol$Ellipse(final ArchitectureSymbol dc, final Element xml){
		super(dc);
		symbol = dc;
		strokeWidth = 1.0f;
		
		// A missing or unparseable attribute gives 0; a zero radius makes toElement return null,
		// so that ellipse is not written back out.
		centerX = Conversions.s2i(xml.getAttributeValue("cx"), 0);
		centerY = Conversions.s2i(xml.getAttributeValue("cy"), 0);
		radiusX = Conversions.s2i(xml.getAttributeValue("rx"), 0);
		radiusY = Conversions.s2i(xml.getAttributeValue("ry"), 0);
		String s0 = xml.getAttributeValue("fill");
		if (s0 == null) {
			fillColor = null;
		} else {
			// Color.decode throws NumberFormatException if the value is not a number such as
			// "#RRGGBB".
			fillColor = Color.decode(s0);
		}
		s0 = xml.getAttributeValue("stroke");
		if (s0 == null) {
			// Unlike a new ellipse, which defaults to black, a missing stroke attribute here
			// leaves the stroke null.
			strokeColor = null;
		} else {
			strokeColor = Color.decode(s0);
		}
		s0 = xml.getAttributeValue("stroke-width");
		if (s0 != null) {
			strokeWidth = Conversions.s2f(s0, 1.0f);
		}
	}
	


	/**
	 * Write SVG XML from this
	 * @return class generated XML  as an &lt;ellipse&gt; element
	 */
	@Override
	final Element toElement() {
		// A degenerate ellipse (radius zero or less) produces no element at all, so callers must
		// handle null.
		if (radiusX <= 0) {
			return null;
		}
		if (radiusY <= 0) {
			return null;
		}
		final Element out = new Element("ellipse", ArchitectureSymbol.SYMNS);
		
		out.setAttribute("cx", Integer.toString(centerX));
		out.setAttribute("cy", Integer.toString(centerY));
		out.setAttribute("rx", Integer.toString(radiusX));
		out.setAttribute("ry", Integer.toString(radiusY));
		if (fillColor != null) {
			// Alpha is dropped: only RGB is written, as in "#FF8000".
			out.setAttribute("fill", String.format("#%02X%02X%02X", fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue()));
		}
		if (strokeColor != null) {
			out.setAttribute("stroke", String.format("#%02X%02X%02X", strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue()));
		}
		out.setAttribute("stroke-width", Float.toString(strokeWidth));
		
		return out;
	}

	/**
	 * Get drawing coordinate of this item's top left corner for framing
	 * @return the point at top left corner
	 */
	@Override
	final Point getTopLeft() {
		return new Point(centerX - radiusX, centerY - radiusY);
	}

	/**
	 * Get drawing coordinate of this item's bottom right corner for framing
	 * @return the point at bottom right corner
	 */
	@Override
	final Point getBottomRight() {
		return new Point(centerX + radiusX, centerY + radiusY);
	}

	/**
	 * Determine if a point lies within this ellipse's bounding box
	 * @param testPoint - the point to test
	 * @param tolerance - tolerance in drawing units
	 * @return true if test lies inside (including on the bounding box)
	 */
	@Override
	final boolean hitTest(final Point testPoint, final int tolerance){
		// This tests the bounding box, not the ellipse curve, and the tolerance is ignored. So a
		// point just inside a box corner counts as a hit.
		if (testPoint.x < centerX - radiusX ) {
			return false;
		}
		if (testPoint.x > centerX + radiusX ) {
			return false;
		}

		if (testPoint.y < centerY - radiusY ) {
			return false;
		}
		if (testPoint.y > centerY + radiusY ) {
			return false;
		}

		return true;
	}

	/**
	 * Determine if a rectangle contains this item
	 * @param testArea - the rectangle to test
	 * @return true is the rectangle encloses this item (including on border)
	 */
	@Override
	final boolean isWithin (final Rectangle testArea) {
		final Point p = getTopLeft();
		// Rectangle.contains excludes the right and bottom edges, so a corner lying exactly on
		// those edges fails.
		if (!testArea.contains(p)) {
			return false;
		}
		final Point pb = getBottomRight();
		if (!testArea.contains(pb)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Determine if a point is within test range of an ellipse edge
	 * @param mousePt - the point to test
	 * @return the ellipse edge on which the test point lies, or null
	 */
	@Override
	final ArchitectureSymbol$Edges getEdgeAt(final Point mousePt){
		
		// test left edge
		if (mousePt.x < centerX - radiusX - 2) {
			// no match
		} else if (mousePt.x > centerX - radiusX + 2) {
			// no match
		} else if (mousePt.y < centerY - 2) {
			// no match
		} else if (mousePt.y > centerY + 2) {
			// no match
		} else {
			// match
			return ArchitectureSymbol$Edges.LEFT;
		}
		
		// test right edge
		if (mousePt.x < centerX + radiusX - 2) {
			// no match
		} else if (mousePt.x > centerX + radiusX + 2) {
			// no match
		} else if (mousePt.y < centerY - 2) {
			// no match
		} else if (mousePt.y > centerY + 2) {
			// no match
		} else {
			// match
			return ArchitectureSymbol$Edges.RIGHT;
		}

		// test top edge
		if (mousePt.x < centerX - 2) {
			// no match
		} else if (mousePt.x > centerX + 2) {
			// no match
		} else if (mousePt.y < centerY - radiusY - 2) {
			// no match
		} else if (mousePt.y > centerY - radiusY + 2) {
			// no match
		} else {
			// match
			return ArchitectureSymbol$Edges.TOP;
		}

		// test bottom edge
		if (mousePt.x < centerX - 2) {
			// no match
		} else if (mousePt.x > centerX + 2) {
			// no match
		} else if (mousePt.y < centerY + radiusY - 2) {
			// no match
		} else if (mousePt.y > centerY + radiusY + 2) {
			// no match
		} else {
			// match
			return ArchitectureSymbol$Edges.BOTTOM;
		}

		// no match
		return null;
	}
	
	/**
	 * Adjust size of one edge
	 * @param whichEdge - the edge to adjust
	 * @param delta - the direction in which to adjust
	 */
	final void resizeEdge(final ArchitectureSymbol$Edges whichEdge, final Point delta) {
		// TOP and LEFT subtract because a drag upward or leftward (negative delta) moves that edge
		// outward. Only the radius changes and the center stays put, so the opposite edge moves by
		// the same amount.
		switch (whichEdge) {
		case TOP:
			radiusY -= delta.y;
			break;
		case BOTTOM:
			radiusY += delta.y;
			break;
		case LEFT:
			radiusX -= delta.x;
			break;
		case RIGHT:
			radiusX += delta.x;
		}
		// A negative radius is raised in steps of 5, so it ends between 0 and 4. For example, -7
		// becomes 3.
		while (radiusX < 0) {
			radiusX += 5;
		}
		while (radiusY < 0) {
			radiusY += 5;
		}
	}
	/**
	 * Move this item by specified increment
	 * @param delta - the increments (dx,dy)
	 */
	@Override
	final void move(final Point delta) {
		centerX += delta.x;
		centerY += delta.y;
	}

	/**
	 * Set fill color
	 * @param fill - the color to use
	 */
	@Override
	final void setFillColor(final Color fill){
		fillColor = fill;
	}

	/**
	 * Set stroke color (line color)
	 * @param stroke - the color to use
	 */
	@Override
	final void setStrokeColor(final Color stroke){
		strokeColor = stroke;
	}

	/**
	 * Set stroke width (line width) in drawing units
	 * @param width - the width to use
	 */
	@Override
	final void setStrokeWidth(final float width){
		strokeWidth = width;
	}

	/**
	 * Draw this on a canvas
	 * @param origin - screen origin location (upper left corner)
	 * @param rot - rotation flags; bit 0x04 swaps the axes
	 */

 	@Override
	final void draw(final Point origin, final int rot){
		final Point p = ArchitectureSymbol.transformPoint(centerX, centerY, origin, rot);
		int dx;
		int dy;
		// Bit 0x04 in the rotation means a quarter turn, so the x and y radii trade places on
		// screen.
		if ((rot & 0x04) != 0){
			dx = radiusY;
			dy = radiusX;
		} else {
			dx = radiusX;
			dy = radiusY;
		}
		
		// A selected item is drawn in blue at width 1, whatever its own stroke settings are.
		final Color c = (selected) ? Color.BLUE : strokeColor;
 	 	final float w = (selected) ? 1f : strokeWidth;
		
		GraphDraw.drawEllipse(p.x, p.y, dx, dy, fillColor, c, w);

	}
}
