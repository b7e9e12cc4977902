/*
 * Models one text label inside an architecture symbol, anchored at an origin point with an
 * alignment, font size, colour and optional vertical layout. The text is either literal or one of
 * four placeholders. setText records which one, and resolveText swaps a placeholder for the owning
 * symbol's matching field each time the label is measured or drawn. getTopLeft and getBottomRight
 * estimate a box from the measured text width and the font size, and hitTest and isWithin build on
 * them. draw maps the origin through the symbol's transformPoint and then, per rotation, shifts
 * it, mirrors the alignment and picks upright or turned drawing.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import model.Conversions;

import org.jdom2.Element;

final class ArchitectureSymbol$Text extends ArchitectureSymbol$ArchSymDrawItem {
    String text = "Text";
    /**
     * At most one of these four flags is true; setText keeps them in step with text.
     */
    boolean isComponentName = false;
    boolean isPartName = false;
    boolean isFailureMode = false;
    boolean isFailFunction = false;
    /**
     * originX and originY are the anchor that the alignment is measured from, which is not always
     * the top-left corner.
     */
    private int originX;
    private int originY;
    boolean vertical = false;
    float fontSize = 10.0f;
    GraphDraw.TextAlign align = GraphDraw.TextAlign.LEFT;
    Color color = Color.BLACK;
    private ArchitectureSymbol symbol;

    /**
     * Starts with the literal "Text" and no placeholder flags, left-aligned, black, at size 10.
     */
    ArchitectureSymbol$Text(ArchitectureSymbol architectureSymbol, int x, int y) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.originX = x;
        this.originY = y;
    }

    /**
     * Copies every field, the placeholder flags included, but binds the copy to the given symbol.
     */
    ArchitectureSymbol$Text(ArchitectureSymbol architectureSymbol, ArchitectureSymbol$Text src) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.text = src.text;
        this.isComponentName = src.isComponentName;
        this.isPartName = src.isPartName;
        this.isFailFunction = src.isFailFunction;
        this.isFailureMode = src.isFailureMode;
        this.originX = src.originX;
        this.originY = src.originY;
        this.vertical = src.vertical;
        this.fontSize = src.fontSize;
        this.align = src.align;
        this.color = src.color;
    }

    /**
     * The text goes through setText so that a placeholder in the XML sets its flag. A missing
     * text-anchor, or any value other than start or end, gives CENTER, unlike the LEFT default of
     * the other constructors. A missing fill gives black, and Color.decode throws
     * NumberFormatException for a fill it cannot parse.
     */
    ArchitectureSymbol$Text(ArchitectureSymbol architectureSymbol, Element element) {
        super(architectureSymbol);
        this.symbol = architectureSymbol;
        this.setText(element.getText());
        this.originX = Conversions.s2i(element.getAttributeValue("x"), 0);
        this.originY = Conversions.s2i(element.getAttributeValue("y"), 0);
        this.vertical = Conversions.s2b(element.getAttributeValue("vertical"), false);
        this.fontSize = Conversions.s2f(element.getAttributeValue("font-size"), 10.0f);
        String anchor = element.getAttributeValue("text-anchor");
        if (anchor != null) {
            switch (anchor) {
                case "start": {
                    this.align = GraphDraw.TextAlign.LEFT;
                    break;
                }
                case "end": {
                    this.align = GraphDraw.TextAlign.RIGHT;
                    break;
                }
                default: {
                    this.align = GraphDraw.TextAlign.CENTER;
                    break;
                }
            }
        } else {
            this.align = GraphDraw.TextAlign.CENTER;
        }
        String fill = element.getAttributeValue("fill");
        if (fill == null) {
            this.color = Color.BLACK;
        } else {
            this.color = Color.decode(fill);
        }
    }

    /**
     * Only an exact, case-sensitive match with one of the four placeholders sets a flag. Any other
     * text, such as "#PartName", clears all four flags and is shown literally.
     */
    final void setText(String text) {
        this.text = text;
        if ("#componentname".equals(this.text)) {
            this.isComponentName = true;
            this.isPartName = false;
            this.isFailureMode = false;
            this.isFailFunction = false;
        } else if ("#partname".equals(this.text)) {
            this.isComponentName = false;
            this.isPartName = true;
            this.isFailureMode = false;
            this.isFailFunction = false;
        } else if ("#failuremode".equals(this.text)) {
            this.isComponentName = false;
            this.isPartName = false;
            this.isFailureMode = true;
            this.isFailFunction = false;
        } else if ("#failfunction".equals(this.text)) {
            this.isComponentName = false;
            this.isPartName = false;
            this.isFailureMode = false;
            this.isFailFunction = true;
        } else {
            this.isComponentName = false;
            this.isPartName = false;
            this.isFailureMode = false;
            this.isFailFunction = false;
        }
    }

    /**
     * Null is ignored, so this path never leaves color null, which matters because toElement reads
     * its components.
     */
    @Override
    final void setFillColor(Color color) {
        if (color != null) {
            this.color = color;
        }
    }

    /**
     * A label has only one colour, set through setFillColor, so the stroke setters do nothing.
     */
    @Override
    final void setStrokeColor(Color color) {
    }

    @Override
    final void setStrokeWidth(float width) {
    }

    @Override
    final Element toElement() {
        // Empty or whitespace-only text produces no element, so such a label is dropped on save.
        // Placeholders are saved as written, not resolved.
        if (this.text.isBlank()) {
            return null;
        }
        Element element = new Element("text", ArchitectureSymbol.SYMNS);
        element.setText(this.text);
        element.setAttribute("x", Integer.toString(this.originX));
        element.setAttribute("y", Integer.toString(this.originY));
        element.setAttribute("vertical", Boolean.toString(this.vertical));
        element.setAttribute("font-size", Float.toString(this.fontSize));
        // Alignment maps back to the anchor words the XML constructor reads, with CENTER written
        // as middle.
        switch (this.align) {
            case LEFT: {
                element.setAttribute("text-anchor", "start");
                break;
            }
            case CENTER: {
                element.setAttribute("text-anchor", "middle");
                break;
            }
            case RIGHT: {
                element.setAttribute("text-anchor", "end");
                break;
            }
        }
        element.setAttribute("fill", String.format("#%02X%02X%02X", this.color.getRed(), this.color.getGreen(), this.color.getBlue()));
        return element;
    }

    /**
     * The flags are checked in a fixed order and the first one set wins. The symbol's field is
     * read at call time, so a changed component name shows on the next measure or draw.
     */
    private String resolveText() {
        if (this.isComponentName) {
            return this.symbol.componentName;
        }
        if (this.isPartName) {
            return this.symbol.partName;
        }
        if (this.isFailureMode) {
            return this.symbol.failureMode;
        }
        if (this.isFailFunction) {
            return this.symbol.failFunction;
        }
        return this.text;
    }

    @Override
    final Point getTopLeft() {
        String shownText = this.resolveText();
        // The width comes from the text as shown, so a placeholder is measured by its resolved
        // value.
        int width = GraphDraw.getTextWidth(shownText, this.fontSize);
        int left = 0;
        int top = 0;
        // Vertical LEFT text runs upward from the origin: width 40 at origin y 100 gives top 60.
        // CENTER centres on the origin, giving top 80, and RIGHT starts at the origin and runs
        // down.
        if (this.vertical) {
            switch (this.align) {
                case LEFT: {
                    left = this.originX;
                    top = this.originY - width;
                    break;
                }
                case CENTER: {
                    left = this.originX;
                    top = this.originY - width / 2;
                    break;
                }
                case RIGHT: {
                    left = this.originX;
                    top = this.originY;
                    break;
                }
            }
        } else {
            // Horizontal text hangs below the origin. With origin x 100 and width 40, CENTER gives
            // left 80 and RIGHT gives left 60.
            switch (this.align) {
                case LEFT: {
                    left = this.originX;
                    top = this.originY;
                    break;
                }
                case CENTER: {
                    left = this.originX - width / 2;
                    top = this.originY;
                    break;
                }
                case RIGHT: {
                    left = this.originX - width;
                    top = this.originY;
                    break;
                }
            }
        }
        return new Point(left, top);
    }

    /**
     * The text height is taken as fontSize plus 1. So 10-point horizontal LEFT text of width 40 at
     * (100, 50) ends at (140, 61), and vertical text is that many pixels wide to the right of the
     * origin.
     */
    @Override
    final Point getBottomRight() {
        int right = 0;
        int bottom = 0;
        String shownText = this.resolveText();
        int width = GraphDraw.getTextWidth(shownText, this.fontSize);
        if (this.vertical) {
            switch (this.align) {
                case LEFT: {
                    right = this.originX + (int)this.fontSize + 1;
                    bottom = this.originY;
                    break;
                }
                case CENTER: {
                    right = this.originX + (int)this.fontSize + 1;
                    bottom = this.originY + width / 2;
                    break;
                }
                case RIGHT: {
                    right = this.originX + (int)this.fontSize + 1;
                    bottom = this.originY + width;
                    break;
                }
            }
        } else {
            switch (this.align) {
                case LEFT: {
                    right = this.originX + width;
                    bottom = this.originY + (int)this.fontSize + 1;
                    break;
                }
                case CENTER: {
                    right = this.originX + width / 2;
                    bottom = this.originY + (int)this.fontSize + 1;
                    break;
                }
                case RIGHT: {
                    right = this.originX;
                    bottom = this.originY + (int)this.fontSize + 1;
                    break;
                }
            }
        }
        // Only this corner is clamped to 0; getTopLeft can still return negative values.
        if (right < 0) {
            right = 0;
        }
        if (bottom < 0) {
            bottom = 0;
        }
        return new Point(right, bottom);
    }

    @Override
    final boolean hitTest(Point point, int rotation /* unused */) {
        // An inclusive box test on the estimated bounds that ignores rotation; each call measures
        // the text twice, once per corner.
        Point topLeft = this.getTopLeft();
        Point bottomRight = this.getBottomRight();
        if (point.x < topLeft.x) {
            return false;
        }
        if (point.x > bottomRight.x) {
            return false;
        }
        if (point.y < topLeft.y) {
            return false;
        }
        if (point.y > bottomRight.y) {
            return false;
        }
        return true;
    }

    @Override
    final boolean isWithin(Rectangle rectangle) {
        // Checks the origin and the bottom-right corner only. Where the alignment puts the origin
        // somewhere other than the top-left, the rest of the box is not tested.
        if (!rectangle.contains(new Point(this.originX, this.originY))) {
            return false;
        }
        if (!rectangle.contains(this.getBottomRight())) {
            return false;
        }
        return true;
    }

    @Override
    final ArchitectureSymbol$Edges getEdgeAt(Point point) {
        // Labels offer no resize grips, and null tells the caller that none was hit.
        return null;
    }

    @Override
    final void move(Point point) {
        // Only the anchor moves; the size follows from the text and the font.
        this.originX += point.x;
        this.originY += point.y;
    }

    @Override
    final void draw(Point point, int rotation) {
        boolean turned = false;
        String shownText = this.resolveText();
        // Only the origin is transformed; the extent of the label comes from the text at draw
        // time.
        Point position = this.symbol.transformPoint(this.originX, this.originY, point, rotation);
        GraphDraw.TextAlign align = this.align;
        // Vertical text is drawn turned for rotations 0 to 3 and upright for 4 to 6. Horizontal
        // text is drawn upright for 0 to 3 and turned for 4 to 7. Any other value, including 7 for
        // vertical text, leaves position and alignment unchanged and draws upright.
        if (this.vertical) {
            switch (rotation) {
                default: {
                    break;
                }
                case 0: {
                    turned = true;
                    break;
                }
                case 1: {
                    // For this rotation LEFT and RIGHT trade places, while CENTER is kept.
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                    } else if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    turned = true;
                    break;
                }
                case 2: {
                    // The anchor moves left by one font size, so at size 10 a transformed (50, 80)
                    // becomes (40, 80).
                    position = new Point((int)((float)position.x - this.fontSize), position.y);
                    turned = true;
                    break;
                }
                case 3: {
                    position = new Point((int)((float)position.x - this.fontSize), position.y);
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                    } else if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    turned = true;
                    break;
                }
                case 4: {
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                    } else if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    // Besides mirroring, this rotation lifts the anchor by one font size.
                    position = new Point(position.x, (int)((float)position.y - this.fontSize));
                    break;
                }
                case 5: {
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                    } else if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    break;
                }
                case 6: {
                    position = new Point(position.x, (int)((float)position.y - this.fontSize));
                    break;
                }
            }
        } else {
            switch (rotation) {
                default: {
                    break;
                }
                case 1: {
                    // Upright text at this rotation is lifted by the font size, so 10-point text
                    // at (50, 80) is drawn from (50, 70).
                    position = new Point(position.x, (int)((float)position.y - this.fontSize));
                    break;
                }
                case 2: {
                    // The break right after a swap skips the RIGHT check, so a value just changed
                    // to RIGHT is not swapped back.
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                        break;
                    }
                    if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    break;
                }
                case 3: {
                    position = new Point(position.x, (int)((float)position.y - this.fontSize));
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                        break;
                    }
                    if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    break;
                }
                case 4: {
                    turned = true;
                    break;
                }
                case 5: {
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                    } else if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    turned = true;
                    break;
                }
                case 6: {
                    position = new Point((int)((float)position.x - this.fontSize), position.y);
                    turned = true;
                    break;
                }
                case 7: {
                    // This applies the same shift as rotation 6 plus mirrored alignment. turned is
                    // set on both branches, so the early break does not skip it.
                    position = new Point((int)((float)position.x - this.fontSize), position.y);
                    if (this.align == GraphDraw.TextAlign.LEFT) {
                        align = GraphDraw.TextAlign.RIGHT;
                        turned = true;
                        break;
                    }
                    if (this.align == GraphDraw.TextAlign.RIGHT) {
                        align = GraphDraw.TextAlign.LEFT;
                    }
                    turned = true;
                    break;
                }
            }
        }
        Color color = this.color;
        // Selection shows as blue text, while the size and alignment stay the same.
        if (this.selected) {
            color = Color.BLUE;
        }
        // turned selects the -π/2 turned draw call.
        if (!turned) {
            GraphDraw.drawText(shownText, position.x, position.y, color, align, this.fontSize);
        } else {
            GraphDraw.drawText(shownText, position.x, position.y, 0, 0, color, align, this.fontSize, 
                -Math.PI / 2);
        }
    }
}
