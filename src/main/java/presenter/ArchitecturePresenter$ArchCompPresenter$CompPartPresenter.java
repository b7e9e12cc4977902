/*
 * Holds the drawing state of one part of an architecture component: the part, its symbol, up to
 * two pins, a local position and an absolute bounding box. Three constructors fill it. One takes
 * an already chosen symbol, one takes another part presenter and copies its symbol and name flags,
 * and one reads an XML element. Each constructor decides from the symbol type or the part's class
 * which pins exist. setPosition stores local coordinates. updateBounds maps them to absolute
 * bounds through the component presenter and repositions the pins. translate shifts the bounds and
 * pins by a delta without recomputing them.
 */
package presenter;

import java.awt.Point;

import model.Conversions;
import model.architecture.CArchCompPart;
import model.architecture.Input;
import model.architecture.Logic;
import model.architecture.Output;
import model.architecture.Output$OutputTypes;

import org.jdom2.Attribute;
import org.jdom2.Element;

final class ArchitecturePresenter$ArchCompPresenter$CompPartPresenter {
    final CArchCompPart part;
    final ArchitectureSymbol symbol;
    /**
     * The pins are null where the symbol has no such pin: INPUT has only an in pin, OUTPUT1 only
     * an out pin, OUTPUT2 both, and LOGIC neither.
     */
    final ArchitecturePresenter$ArchCompPresenter$Pin inPin;
    final ArchitecturePresenter$ArchCompPresenter$Pin outPin;
    /**
     * This is the position relative to the component. Only updateBounds turns it into absolute
     * coordinates.
     */
    int posX;
    int posY;
    /**
     * These are the absolute bounds, written by updateBounds and shifted by translate. They are
     * stored as sorted min and max so they stay ordered even when the two transformed corners come
     * back swapped.
     */
    int minX;
    int minY;
    int maxX;
    int maxY;
    boolean showCompName;
    boolean showPartName;
    final ArchitecturePresenter$ArchCompPresenter presenter;
    // the same component presenter as presenter
    final ArchitecturePresenter$ArchCompPresenter owner;

    /**
     * INPUT uses the symbol's mainPin as its in pin. OUTPUT1 uses sidePin as its out pin. OUTPUT2
     * uses topPin for the in pin and sidePin for the out pin.
     */
    ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(ArchitecturePresenter$ArchCompPresenter presenter, CArchCompPart part, ArchitectureSymbol symbol) {
        this.presenter = presenter;
        this.owner = presenter;
        this.showCompName = true;
        this.showPartName = true;
        this.part = part;
        this.symbol = symbol;
        switch (this.symbol.symbolType) {
            case INPUT: {
                this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.Input, this.symbol.mainPin);
                this.outPin = null;
                break;
            }
            case OUTPUT1: {
                this.inPin = null;
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
                break;
            }
            case OUTPUT2: {
                this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputIn, this.symbol.topPin);
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
                break;
            }
            case LOGIC: {
                this.inPin = null;
                this.outPin = null;
                break;
            }
            default: {
                this.inPin = null;
                this.outPin = null;
            }
        }
    }

    /**
     * Shares the other presenter's symbol but builds new pins bound to this presenter. The name
     * flags are copied only after the switch, overriding the true defaults. Position and bounds
     * start at zero.
     */
    ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(ArchitecturePresenter$ArchCompPresenter presenter, CArchCompPart part, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter other) {
        this.presenter = presenter;
        this.owner = presenter;
        this.showCompName = true;
        this.showPartName = true;
        this.part = part;
        this.symbol = other.symbol;
        switch (this.symbol.symbolType) {
            case INPUT: {
                this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.Input, this.symbol.mainPin);
                this.outPin = null;
                break;
            }
            case OUTPUT1: {
                this.inPin = null;
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
                break;
            }
            case OUTPUT2: {
                this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputIn, this.symbol.topPin);
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
                break;
            }
            case LOGIC: {
                this.inPin = null;
                this.outPin = null;
                break;
            }
            default: {
                this.inPin = null;
                this.outPin = null;
            }
        }
        this.showCompName = other.showCompName;
        this.showPartName = other.showPartName;
    }

    /**
     * The symbol name comes from the element's text, and the library from the optional lib
     * attribute, which falls back to an empty string. The symbol type used for the lookup follows
     * the part's class rather than any type stored in the element.
     */
    ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(ArchitecturePresenter$ArchCompPresenter presenter, CArchCompPart part, Element element) {
        this.presenter = presenter;
        this.owner = presenter;
        this.showCompName = true;
        this.showPartName = true;
        this.part = part;
        String text = element.getText();
        String string = "";
        Attribute attribute;
        if ((attribute = element.getAttribute("lib")) != null) {
            string = attribute.getValue();
        }
        if (part instanceof Input) {
            this.symbol = ArchitecturePresenter.findSymbol(string, text, ArchitectureSymbol$SymbolTypes.INPUT);
            this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.Input, this.symbol.mainPin);
            this.outPin = null;
        } else if (part instanceof Logic) {
            this.symbol = ArchitecturePresenter.findSymbol(string, text, ArchitectureSymbol$SymbolTypes.LOGIC);
            this.inPin = null;
            this.outPin = null;
        } else if (part instanceof Output) {
            // An Output of type SOURCE gets an OUTPUT1 symbol with only an out pin. Any other
            // Output type gets OUTPUT2 with both pins.
            if (((Output)part).getType() == Output$OutputTypes.SOURCE) {
                this.symbol = ArchitecturePresenter.findSymbol(string, text, ArchitectureSymbol$SymbolTypes.OUTPUT1);
                this.inPin = null;
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
            } else {
                this.symbol = ArchitecturePresenter.findSymbol(string, text, ArchitectureSymbol$SymbolTypes.OUTPUT2);
                this.inPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputIn, this.symbol.topPin);
                this.outPin = new ArchitecturePresenter$ArchCompPresenter$Pin(presenter, this, ArchitecturePresenter$PinTypes.OutputOut, this.symbol.sidePin);
            }
        } else {
            // A part of any other class gets no symbol. updateBounds reads symbol.width and
            // symbol.height, so it needs a non-null symbol.
            this.symbol = null;
            this.inPin = null;
            this.outPin = null;
        }
        // Each flag stays true unless its attribute is present. When present, the value goes
        // through Conversions.s2b with true as the second argument.
        if ((attribute = element.getAttribute("showCompName")) != null) {
            this.showCompName = Conversions.s2b(attribute.getValue(), true);
        }
        if ((attribute = element.getAttribute("showPartName")) != null) {
            this.showPartName = Conversions.s2b(attribute.getValue(), true);
        }
    }

    /**
     * Only stores the local position. Bounds and pin positions stay stale until updateBounds runs.
     */
    final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Maps two opposite corners of the symbol. For example, with pos (10,20) and a 30x40 symbol,
     * the corners (10,20) and (40,60) are mapped. If they come back as (50,20) and (10,60),
     * minX=10, maxX=50, minY=20 and maxY=60. The pins are then recomputed from the same local
     * position.
     */
    final void updateBounds() {
        Point point = this.presenter.toAbsolutePoint(this.posX, this.posY);
        Point point2 = this.presenter.toAbsolutePoint(this.posX + this.symbol.width, this.posY + this.symbol.height);
        this.minX = Math.min(point.x, point2.x);
        this.maxX = Math.max(point.x, point2.x);
        this.minY = Math.min(point.y, point2.y);
        this.maxY = Math.max(point.y, point2.y);
        if (this.inPin != null) {
            this.inPin.updatePosition();
        }
        if (this.outPin != null) {
            this.outPin.updatePosition();
        }
    }

    /**
     * Moves the already absolute pin positions and bounds but leaves posX and posY unchanged. A
     * later updateBounds recomputes everything from the local position, which drops this shift
     * unless the position was also changed.
     */
    final void translate(int x, int y) {
        if (this.inPin != null) {
            this.inPin.posX += x;
            this.inPin.posY += y;
        }
        if (this.outPin != null) {
            this.outPin.posX += x;
            this.outPin.posY += y;
        }
        this.minX += x;
        this.maxX += x;
        this.minY += y;
        this.maxY += y;
    }
}
