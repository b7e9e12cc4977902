/*
 * Models one rectangle inside an architecture symbol, held as a top-left corner plus a width and
 * height in the symbol's own coordinates. It is built from a corner and a size, copied from
 * another rectangle, or read from an XML rect element, and toElement writes the same attributes
 * back. Editing goes through getEdgeAt, which finds a grip at the middle of a side, and then
 * resizeEdge or move, which change the stored fields. draw maps both corners through the owning
 * symbol's transformPoint and hands the resulting box to GraphDraw.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import model.Conversions;

import org.jdom2.Element;

final class ArchitectureSymbol$Rect extends ArchitectureSymbol$ArchSymDrawItem {
    int left;
    int top;
    int width;
    int height;
    /**
     * A null fill is left out of the XML, and a null stroke colour likewise.
     */
    Color fillColor = null;
    Color strokeColor = Color.BLACK;
    float strokeWidth = 1.0f;
    private ArchitectureSymbol symbol;

    /**
     * size holds the width and height, not the bottom-right corner: (5, 5) and (20, 10) give a box
     * from (5, 5) to (25, 15).
     */
    ArchitectureSymbol$Rect(ArchitectureSymbol architectureSymbol, Point topLeft, Point size) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.left = topLeft.x;
        this.top = topLeft.y;
        this.width = size.x;
        this.height = size.y;
    }

    /**
     * Copies geometry and styling field by field, but binds the copy to the given symbol rather
     * than to the source's symbol.
     */
    ArchitectureSymbol$Rect(ArchitectureSymbol architectureSymbol, ArchitectureSymbol$Rect src) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.left = src.left;
        this.top = src.top;
        this.width = src.width;
        this.height = src.height;
        this.fillColor = src.fillColor;
        this.strokeColor = src.strokeColor;
        this.strokeWidth = src.strokeWidth;
    }

    /**
     * Missing numeric attributes get 0 as the fallback, so a rect with no width or height is later
     * dropped by toElement. A missing stroke leaves strokeColor null rather than the black
     * default, and a missing stroke-width gives 0. Color.decode throws NumberFormatException for a
     * fill or stroke it cannot parse.
     */
    ArchitectureSymbol$Rect(ArchitectureSymbol architectureSymbol, Element element) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.left = Conversions.s2i(element.getAttributeValue("x"), 0);
        this.top = Conversions.s2i(element.getAttributeValue("y"), 0);
        this.width = Conversions.s2i(element.getAttributeValue("width"), 0);
        this.height = Conversions.s2i(element.getAttributeValue("height"), 0);
        String fill = element.getAttributeValue("fill");
        if (fill == null) {
            this.fillColor = null;
        } else {
            this.fillColor = Color.decode(fill);
        }
        String stroke = element.getAttributeValue("stroke");
        if (stroke == null) {
            this.strokeColor = null;
        } else {
            this.strokeColor = Color.decode(stroke);
        }
        this.strokeWidth = Conversions.s2f(element.getAttributeValue("stroke-width"), 0.0f);
    }

    @Override
    final Element toElement() {
        // A zero or negative size yields null instead of an element, so callers saving a symbol
        // must skip null results.
        if (this.height <= 0 || this.width <= 0) {
            return null;
        }
        Element element = new Element("rect", ArchitectureSymbol.SYMNS);
        element.setAttribute("x", Integer.toString(this.left));
        element.setAttribute("y", Integer.toString(this.top));
        element.setAttribute("width", Integer.toString(this.width));
        element.setAttribute("height", Integer.toString(this.height));
        if (this.fillColor != null) {
            // Colours are written as #RRGGBB in upper-case hex, so any alpha is dropped: red 255,
            // green 128, blue 0 gives #FF8000.
            element.setAttribute("fill", String.format("#%02X%02X%02X", Integer.valueOf(this.fillColor.getRed()), Integer.valueOf(this.fillColor.getGreen()), Integer.valueOf(this.fillColor.getBlue())));
        }
        if (this.strokeColor != null) {
            element.setAttribute("stroke", String.format("#%02X%02X%02X", Integer.valueOf(this.strokeColor.getRed()), Integer.valueOf(this.strokeColor.getGreen()), Integer.valueOf(this.strokeColor.getBlue())));
        }
        element.setAttribute("stroke-width", Float.toString(this.strokeWidth));
        return element;
    }

    @Override
    final Point getTopLeft() {
        return new Point(this.left, this.top);
    }

    @Override
    final Point getBottomRight() {
        return new Point(this.left + this.width, this.top + this.height);
    }

    @Override
    final boolean hitTest(Point point, int rotation /* unused */) {
        // Bounds are inclusive and rotation is ignored, so point must already be in the symbol's
        // unrotated coordinates. For a box at (5, 5) of size (20, 10), (25, 15) hits and (26, 15)
        // misses.
        if (point.x < this.left) {
            return false;
        }
        if (point.x > this.left + this.width) {
            return false;
        }
        if (point.y < this.top) {
            return false;
        }
        if (point.y > this.top + this.height) {
            return false;
        }
        return true;
    }

    @Override
    final boolean isWithin(Rectangle rectangle) {
        // Both corners must lie inside. java.awt.Rectangle.contains excludes its right and bottom
        // border, so a corner exactly on that border counts as outside.
        if (!rectangle.contains(new Point(this.left, this.top))) {
            return false;
        }
        if (!rectangle.contains(getBottomRight())) {
            return false;
        }
        return true;
    }

    @Override
    final ArchitectureSymbol$Edges getEdgeAt(Point point) {
        // Each grip is a 5-by-5 square centred on the middle of a side, tested left, right, top
        // and then bottom, and the first match wins. For left 10, top 20 and height 30, the left
        // grip covers x 8 to 12 and y 33 to 37. Null means the point is on no grip.
        if (point.x >= this.left - 2 && point.x <= this.left + 2 && point.y >= this.top + (this.height / 2) - 2 && point.y <= this.top + (this.height / 2) + 2) {
            return ArchitectureSymbol$Edges.LEFT;
        }
        if (point.x >= (this.left + this.width) - 2 && point.x <= this.left + this.width + 2 && point.y >= this.top + (this.height / 2) - 2 && point.y < this.top + (this.height / 2) + 2) {
            return ArchitectureSymbol$Edges.RIGHT;
        }
        if (point.x >= this.left + (this.width / 2) - 2 && point.x <= this.left + (this.width / 2) + 2 && point.y >= this.top - 2 && point.y <= this.top + 2) {
            return ArchitectureSymbol$Edges.TOP;
        }
        if (point.x < this.left + (this.width / 2) - 2 || point.x > this.left + (this.width / 2) + 2 || point.y < (this.top + this.height) - 2 || point.y > this.top + this.height + 2) {
            return null;
        }
        return ArchitectureSymbol$Edges.BOTTOM;
    }

    final void resizeEdge(ArchitectureSymbol$Edges edges, Point point) {
        // by ordinal: 0 moves the top edge, 1 the right, 2 the bottom, 3 the left
        switch (edges.ordinal()) {
            case 0:
                // point is a delta here. Moving the top edge down by 3 adds 3 to top and takes 3
                // from height, so the bottom edge stays put; the left case works the same way on
                // x.
                this.top += point.y;
                this.height -= point.y;
                break;
            case 1:
                this.width += point.x;
                break;
            case 2:
                this.height += point.y;
                break;
            case 3:
                this.left += point.x;
                this.width -= point.x;
                break;
            default:
                break;
        }
        // A drag past the opposite edge leaves a negative size, which is raised in steps of 5
        // instead of flipping the box: width -7 becomes -2 and then 3.
        while (this.width < 0) {
            this.width += 5;
        }
        while (this.height < 0) {
            this.height += 5;
        }
    }

    @Override
    final void move(Point point) {
        this.left += point.x;
        this.top += point.y;
    }

    @Override
    final void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    final void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    final void draw(Point point, int rotation) {
        int drawRectHeight;
        int drawRectWidth;
        Point corner1 = this.symbol.transformPoint(this.left, this.top, point, rotation);
        Point corner2 = this.symbol.transformPoint(this.left + this.width, this.top + this.height, point, rotation);
        // After rotation either transformed corner may be the upper-left one, so the minimum on
        // each axis is taken as the drawing origin.
        int x = Math.min(corner1.x, corner2.x);
        int y = Math.min(corner1.y, corner2.y);
        // For rotations with bit value 4 set, 4 to 7, width and height trade places before
        // drawing.
        if ((rotation & 4) != 0) {
            drawRectWidth = this.height;
            drawRectHeight = this.width;
        } else {
            drawRectWidth = this.width;
            drawRectHeight = this.height;
        }
        Color color = this.strokeColor;
        float lineWidth = this.strokeWidth;
        // A selected rectangle is outlined in blue at width 1 whatever its own stroke, and its
        // fill is kept.
        if (this.selected) {
            color = Color.BLUE;
            lineWidth = 1.0f;
        }
        GraphDraw.drawRect(x, y, drawRectWidth, drawRectHeight, this.fillColor, color, lineWidth);
    }
}
