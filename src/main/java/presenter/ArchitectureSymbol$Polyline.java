package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import model.Conversions;

import org.jdom2.Element;

/**
 * Represents  a "polyline" element in the diagram.
 */
final class ArchitectureSymbol$Polyline extends ArchitectureSymbol$ArchSymDrawItem {
	
	/** Holds a reference to the parent symbol */
	private ArchitectureSymbol symbol;
	
	/** Line points */
	final ArrayList<Point> points = new ArrayList<Point>();
	
	/** Stroke color (line color) */
	Color strokeColor;
	
	/** Stroke width */
	float strokeWidth;
	
	/**
	 * Construct a new polyline
	 * @param dc - the parent symbol
	 * @param start - starting point
	 * @param end - ending point
	 */
	ArchitectureSymbol$Polyline(final ArchitectureSymbol dc, final Point start, final Point end){
		super(dc);
		symbol = dc;
		strokeColor = Color.BLACK;
		strokeWidth = 1.0f;
		// The points are copied so that later changes through move/movePoint do not change the
		// caller's Point objects.
		points.add(new Point(start));
		points.add(new Point(end));
	}
	
	/**
	 * Copy an existing polyline
	 * @param dc - the parent symbol
	 * @param source - the existing polyline
	 */
	ArchitectureSymbol$Polyline(final ArchitectureSymbol dc, final ArchitectureSymbol$Polyline source){
		super(dc);
		symbol = dc;
		for (Point p : source.points) {
			points.add(new Point(p));
		}
		strokeColor = source.strokeColor;
		strokeWidth = source.strokeWidth;
	}
	
	/**
	 * Create a new polyline from an SVG XML element
	 * @param dc - the parent symbol
	 * @param xml - the XML
	 */
	ArchitectureSymbol$Polyline(final ArchitectureSymbol dc, final Element xml){
		super(dc);
		symbol = dc;
		strokeColor = Color.BLACK;
		strokeWidth = 1.0f;
		// example <polyline id="line1" points="100,52 513,487" stroke="#f55000" style="stroke-width:3.5;" />
		final String pt = xml.getAttributeValue("points");
		final String[] pp = pt.split(" ");
		for (String px : pp) {
			// Each pair must contain a comma; if it does not, indexOf returns -1 and substring
			// throws. Runs of spaces give empty tokens, which fail the same way.
			final int ic = px.indexOf(',');
			final int x = Conversions.s2i(px.substring(0, ic), 0);
			final int y = Conversions.s2i(px.substring(ic + 1), 0);
			points.add(new Point(x,y));
		}
		String s0 = xml.getAttributeValue("stroke");
		if (s0 != null) {
			strokeColor = Color.decode(s0);
		}
		final String sty = xml.getAttributeValue("style");
		final String[] sy = (sty == null) ? new String[0] : sty.split(";");
		for (String s : sy) {
			// Only the first stroke-width entry in the style is used; any later entries are
			// ignored.
			if (s.startsWith("stroke-width")) {
				s0 = s.substring(s.indexOf(':') + 1);
				strokeWidth = Conversions.s2f(s0, 1f);
				break;
			}
		}
	}
	
	/**
	 * Add a point to the polyline
	 * @param newPoint - the point to add
	 * @param prefix - true: add at start; false: add at end
	 */
	final void addPoint(final Point newPoint, final boolean prefix) {
		if (prefix) {
			// The point is stored as given, not copied, so the caller's Point is shared with this
			// line.
			points.add(0, newPoint);
		} else {
			points.add(newPoint);
		}
	}
	
	/**
	 * Ineffectual
	 */
	@Override
	final void setFillColor(final Color fill) {
		// noop
	}
	
	/**
	 * Set stroke color (line color)
	 * @param stroke - the color to use
	 */
	@Override
	final void setStrokeColor(final Color stroke){
		// Null and non-positive values are ignored, so the stroke color is never null and the
		// width is always positive.
		if (stroke != null) {
			strokeColor = stroke;
		}
	}

	/**
	 * Set stroke width (line width) in drawing units
	 * @param width - the width to use
	 */
	@Override
	final void setStrokeWidth(final float width){
		if (width > 0f) {
			strokeWidth = width;
		}
	}
	
	/**
	 * Write SVG XML from this
	 * @return class generated XML as as a &lt;polyline&gt; element
	 */
	@Override
	final Element toElement() {
		// A single point is not a line, so a line with fewer than two points is not written out.
		if (points.size() < 2) {
			return null;
		}

		final Element out = new Element("polyline", ArchitectureSymbol.SYMNS);

		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Point p : points) {
			if (!first) {
				sb.append(" ");
			}
			first = false;
			sb.append(p.x);
			sb.append(",");
			sb.append(p.y);
		}
		out.setAttribute("points", sb.toString());
		// This relies on strokeColor never being null, which the constructors and setStrokeColor
		// guarantee.
		out.setAttribute("stroke", String.format("#%02X%02X%02X", strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue()));
		out.setAttribute("style", "stroke-width:" + Float.toString(strokeWidth) + ";");
		
		return out;
	}

	/**
	 * Get drawing coordinate of this item's top left corner for framing
	 * @return the point at top left corner
	 */
	@Override
	final Point getTopLeft() {
		int cornX = Integer.MAX_VALUE;
		int cornY = Integer.MAX_VALUE;
		for (Point p : points) {
			if (p.x < cornX) {
				cornX = p.x;
			}
			if (p.y < cornY) {
				cornY = p.y;
			}
		}
		return new Point(cornX, cornY);
	}

	/**
	 * Get drawing coordinate of this item's bottom right corner for framing
	 * @return the point at bottom right corner
	 */
	@Override
	final Point getBottomRight() {
		// Starting at 0 means that if all the coordinates are negative, the result is (0,0) and
		// not the true maximum.
		int cornX = 0;
		int cornY = 0;
		for (Point p : points) {
			if (p.x > cornX) {
				cornX = p.x;
			}
			if (p.y > cornY) {
				cornY = p.y;
			}
		}
		return new Point(cornX, cornY);
	}
	

	/**
	 * Determine if a point falls "on" this line
	 * (or its corner) within specified tolerance
	 * @param testPoint - the point to test
	 * @param tolerance - tolerance in drawing units
	 * @return true if test lies on the line within tolerance
	 */
	@Override
	final boolean hitTest(final Point testPoint, final int tolerance){
		// No loop runs for fewer than two points, so such a line never reports a hit.
		for (int i = 0; i < (points.size() - 1); i++){
			// distance from the point to the line through this segment
			int vx = testPoint.x - points.get(i).x;
			int vy = testPoint.y - points.get(i).y;
			int ux = points.get(i + 1).x - points.get(i).x;
			int uy = points.get(i + 1).y - points.get(i).y;
			// The cross product of v and u, divided by |u|, gives the perpendicular distance to
			// the infinite line. For example, u=(4,0) and v=(1,3) give 12/4=3. A zero-length
			// segment (repeated points) divides by zero and gives NaN or Infinity, and the test d2
			// > tolerance is then false.
			double d1 = vx * uy - vy * ux;
			double d2 = Math.abs(d1) / Math.sqrt(ux*ux + uy*uy);
			// The distance is to the infinite line, so the checks that follow use the segment's
			// bounding box, widened by tolerance, to reject points beyond its ends.
			if (d2 > tolerance) {
				// no match
			} else if ((testPoint.x + tolerance) < points.get(i).x && (testPoint.x + tolerance) < points.get(i + 1).x) {
				// no match
			} else if ((testPoint.y + tolerance) < points.get(i).y && (testPoint.y + tolerance) < points.get(i + 1).y) {
				// no match
			} else if ((testPoint.x - tolerance) > points.get(i).x && (testPoint.x - tolerance) > points.get(i + 1).x) {
				// no match
			} else if ((testPoint.y - tolerance) > points.get(i).y && (testPoint.y - tolerance) > points.get(i + 1).y) {
				// no match
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if a rectangle contains this item
	 * @param testArea - the rectangle to test
	 * @return true is the rectangle encloses this item (including on border)
	 */
	@Override
	final boolean isWithin (final Rectangle testArea) {
		final Point p = getTopLeft();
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
	 * Determine if a point matches last point on the polyline
	 * @param lookFor - the point to test
	 * @return true if matches, false if not
	 */
	final boolean isLastPoint(final Point lookFor) {
		if (points.isEmpty()) {
			return false;
		}
		final int m = points.size() - 1;
		// Only the coordinates are compared, not object identity.
		if ((points.get(m).x == lookFor.x) && (points.get(m).y == lookFor.y)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Find coincident point
	 * @param lookFor - the drawing point to find
	 * @param tolerance - not used; a fixed squared distance of 4 is applied
	 * @return the point that matches, or null
	 */
	final Point findPointNear(final Point lookFor, final int tolerance) {
		for (Point p : points) {
			// A squared distance of 4 or less means the points are within 2 units. For example, an
			// offset of (2,0) matches but (2,1) does not, because 4+1=5.
			if ((((p.x - lookFor.x) * (p.x - lookFor.x)) + ((p.y - lookFor.y) * (p.y - lookFor.y))) <= 4){
				// This returns the stored Point itself, so changing it changes the line.
				return p;
			}
		}
		return null;
	}
	/**
	 * Determine if a point is within test range of an edge
	 * @param mousePt - the point to test
	 * @return always null because can't resize a polyline with mouse
	 */
	@Override
	final ArchitectureSymbol$Edges getEdgeAt(final Point mousePt){
		return null;
	}
	
	/**
	 * Move this item by specified increment
	 * @param delta - the increments (dx,dy)
	 */
	@Override
	final void move(final Point delta) {
		for (Point p : points) {
			p.x += delta.x;
			p.y += delta.y;
		}
	}

	/**
	 * Move one point on this item by specified increment
	 * @param delta - the increments (dx,dy)
	 * @param whichPoint - the point to move
	 */
	final void movePoint(final Point whichPoint, final Point delta) {
		for (Point p : points) {
			// Only the first point with these coordinates moves; if points overlap, the others
			// stay where they are.
			if ((p.x == whichPoint.x) && (p.y == whichPoint.y)) {
				p.x += delta.x;
				p.y += delta.y;
				break;
			}
		}
	}

	/**
	 * Draw this on a canvas
	 * @param origin - screen origin location (upper left corner)
	 * @param rot - rotation flags
	 */
	@Override
	final void draw(final Point origin, final int rot){
		final int[] px = new int[points.size()];
		final int[] py = new int[points.size()];
		for (int i = 0; i < points.size(); i++){
			final Point p = ArchitectureSymbol.transformPoint(points.get(i).x, points.get(i).y, origin, rot);
			px[i] = p.x;
			py[i] = p.y;
		}
		final Color c = (selected) ? Color.BLUE : strokeColor;
		final float w = (selected) ? 1f : strokeWidth;
		
		GraphDraw.drawMultiLines(px, py, c, w);
	}
}
