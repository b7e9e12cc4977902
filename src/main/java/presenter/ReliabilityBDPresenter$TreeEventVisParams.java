/*
 * Holds the drawing data of one tree event: a fill color that is written to and read from XML,
 * plus the position and hit size used for mouse hit tests. Every constructor starts from white,
 * new zero points and a hitSize of -1. The XML constructor then reads the color back, and the
 * private one, used by duplicate, takes over a position and hit size.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

/** 
 * struct class to represent event settings related to the graphics representation
 */
class ReliabilityBDPresenter$TreeEventVisParams
implements IVisParams
{
    // -------------------
    // constructor
    // -------------------

    // constructor()
    ReliabilityBDPresenter$TreeEventVisParams(ReliabilityBDPresenter owner)
    {
        presenter = owner;
        defaultColor = Color.WHITE;
        colorKey = "EVENT_COLOR";
        color = defaultColor;
        position = new Point();
        origin = new Point();
        hitSize = -1;
    }
    
    private ReliabilityBDPresenter$TreeEventVisParams(ReliabilityBDPresenter owner, Point position, int hitSize)
    {
        // create class
        presenter = owner;
        defaultColor = Color.WHITE;
        colorKey = "EVENT_COLOR";
        color = defaultColor;
        this.position = new Point();
        origin = new Point();
        this.hitSize = -1;

        // position takes the passed Point itself; duplicate hands in a fresh copy, so a duplicate
        // does not share its point with the source.
        this.position = position;
        this.hitSize = hitSize;
    }

    //-----------------
    // service routines
    //-----------------
    
    @Override
    public List toElement (Namespace namespace)
    {
        Element element;
        ArrayList list;

        // data elements
        list = new ArrayList();

        // color
        element = new Element("data", namespace);
        element.setAttribute("key", "EVENT_COLOR");
        // getRGB packs alpha, red, green and blue into one int, written here in decimal; opaque
        // white is stored as -1.
        element.setText(Integer.toString(color.getRGB()));
        list.add(element);

        return list;
    }

    ReliabilityBDPresenter$TreeEventVisParams(ReliabilityBDPresenter owner, Element element)
    {
        // create class
        presenter = owner;
        defaultColor = Color.WHITE;
        colorKey = "EVENT_COLOR";
        color = defaultColor;
        position = new Point();
        origin = new Point();
        hitSize = -1;

        // sanity test
        if (element == null) return;

        // read data elements
        Element childElement;
        String key;

        // A null element returns before this loop and keeps the defaults. Only data children in
        // the element's own namespace are read, keys match regardless of case, and a later
        // EVENT_COLOR entry overrides an earlier one.
        for (Object obj : element.getChildren("data", element.getNamespace()))
        {
            childElement = (Element) obj;

            // color
            if 
            (
                (key = childElement.getAttributeValue("key")) != null &&
                key.toUpperCase()
                    . equals("EVENT_COLOR")
            )
            {
                // new Color(int) ignores the alpha byte, so the color read is always opaque; text
                // that is not a decimal int makes Integer.valueOf throw NumberFormatException out
                // of the constructor.
                color = new Color (Integer
                    .valueOf(childElement.getText())
                    .intValue());
                continue;
            }
        }
    }
    
    final boolean hitTest(int x, int y)
    {
        // A negative x or y coordinate rules out any hit.
        if (position.x < 0)
        {
            return false;
        }
        if (position.y < 0)
        {
            return false;
        }
        // A positive hitSize tests a thin vertical strip instead of a block: for position (100,
        // 50) and hitSize 20, x must lie from 98 to 102 and y from 41 to 59.
        if (hitSize > 0)
        {
            if (x > position.x - 3
                &&
                x < position.x + 3
                &&
                y > position.y - hitSize / 2
                &&
                y < position.y + hitSize / 2)
            {
                return true;
            }
            return false;
        }
            
        // Otherwise the presenter's block size is used, halved with integer division, and points
        // on the edges themselves do not count.
        if (x > position.x - presenter.blockWidth / 2
            &&
            x < position.x + presenter.blockWidth / 2
            &&
            y > position.y - presenter.blockHeight / 2
            &&
            y < position.y + presenter.blockHeight / 2)
        {
            return true;
        }
    
        return false;
    }
    
    /**
     * Copies position and color into a new object; origin starts again at (0, 0) rather than being
     * copied.
     */
    @Override
    public IVisParams duplicate()
    {
        ReliabilityBDPresenter$TreeEventVisParams
            visParams;
        
        // create visparams
        visParams = 
            new ReliabilityBDPresenter$TreeEventVisParams
            (
                presenter,
                new Point(position),
                hitSize
            );
            
        // set properties
        visParams.color = color;
        
        // return visparams
        return visParams;
    }

    // -------------------
    // data
    // -------------------    
    
    private Color
        defaultColor;
    private String
        colorKey;
    Color
        color;
    Point
        position,
        origin;
    int
        hitSize;
        
    // presenter reference
    private ReliabilityBDPresenter
        presenter;
        
}
