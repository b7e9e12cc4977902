/*
 * Keeps a state's fill colour and canvas position and moves them to and from "data" child elements
 * with the keys EVENT_COLOR, COL and ROW. Position is saved as a grid cell, so a round trip snaps
 * it down to a multiple of 80: x = 170 writes COL 2 and reads back as x = 160. The colour is saved
 * as the integer from getRGB, and the default is white.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

class MarkovPresenter$StateVisParams implements IVisParams {
    private final Color defaultColor;
    Color color;
    Point position;
    private MarkovPresenter presenter;

    /**
     * Both one-argument constructors leave the presenter null.
     */
    MarkovPresenter$StateVisParams(Point position) {
        this((MarkovPresenter) null, position);
    }

    MarkovPresenter$StateVisParams(Element element) {
        this((MarkovPresenter) null, element);
    }

    /**
     * The given Point is stored as passed, so later changes to it move this state.
     */
    MarkovPresenter$StateVisParams(MarkovPresenter presenter, Point position) {
        this.presenter = presenter;
        this.defaultColor = Color.WHITE;
        this.color = this.defaultColor;
        this.position = new Point();
        this.position = position;
    }

    /**
     * A null element leaves the white default at the origin.
     */
    MarkovPresenter$StateVisParams(MarkovPresenter presenter, Element element) {
        String value;
        Element data;
        this.presenter = presenter;
        this.defaultColor = Color.WHITE;
        this.color = this.defaultColor;
        this.position = new Point();
        if(element == null) return;

        // Only "data" children in the element's own namespace are read.
        for(Object o : element.getChildren("data", element.getNamespace())) {
            data = (Element) o;
            // Keys are upper-cased, so they match in any letter case. Unknown keys are skipped,
            // and text that is not a number throws NumberFormatException.
            if ((value = data.getAttributeValue("key")) != null) {
                // positions are stored as grid cells of 80 units
                switch (value.toUpperCase()) {
                    case "EVENT_COLOR":
                        // Reads the signed RGB integer back; white, for example, is saved as -1.
                        this.color = new Color(Integer.valueOf(data.getText()).intValue());
                        break;
                    case "COL":
                        value = data.getText();
                        this.position.x = Integer.parseInt(value) * 80;
                        break;
                    case "ROW":
                        value = data.getText();
                        this.position.y = Integer.parseInt(value) * 80;
                }
            }
        }

    }

    @Override
    public List toElement(Namespace namespace) {
        List elements = new ArrayList();
        Element colorElement = new Element("data", namespace);
        colorElement.setAttribute("key", "EVENT_COLOR");
        colorElement.setText(Integer.toString(this.color.getRGB()));
        elements.add(colorElement);
        Element element = new Element("data", namespace);
        element.setAttribute("key", "COL");
        element.setText(Integer.toString(this.position.x / 80));
        elements.add(element);
        element = new Element("data", namespace);
        element.setAttribute("key", "ROW");
        element.setText(Integer.toString(this.position.y / 80));
        elements.add(element);
        return elements;
    }

    /**
     * Every bound is inclusive on both axes.
     */
    final boolean isInBounds(int minX, int maxX, int minY, int maxY) {
        return this.position.x >= minX && this.position.x <= maxX && this.position.y >= minY && this.position.y <= maxY;
    }

    @Override
    public IVisParams duplicate() {
        MarkovPresenter$StateVisParams copy = new MarkovPresenter$StateVisParams(this.presenter, new Point(this.position));
        copy.color = this.color;
        return copy;
    }
}
