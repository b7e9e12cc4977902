package presenter;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

//--------------------------------------------------------------------------
/** Stores all dependant values for the presentation of one event tree damage.
 */
class EventTreePresenter$DamageVisParams
        implements IVisParams {

    /** Default color */
    private Color defaultColor = Color.WHITE;

    /** Bezeichnung der Eigenschaft in xml Datei */
    private String colorKey = "EVENT_COLOR";

    /** Werte der Eigenschaft */
    Color color = defaultColor;

    // Values (Real position coordinates and size in standard coordinates)
    /** Position of the damage: Left upper corner */
    Point position;

    /** Presenter that draws the damage */
    private EventTreePresenter owner;

    /** Creates a new instance. Used to create in-program-style visualisation parameters
     * for an event tree.
     *
     */
    EventTreePresenter$DamageVisParams(final EventTreePresenter owner, final Point position) {
        this.owner = owner;
        this.position = new Point();
        // The caller's Point is shared, not copied.
        this.position = position;
    }

    /** Creates a new instance of DamageVisParams and
     * stores all required visualisation parameters from visElement.
     *
     * @param visElement Visualisation parameter element that is input from xml document
     */
    EventTreePresenter$DamageVisParams(final EventTreePresenter owner, final Element visElement) {
        this.owner = owner;
        this.position = new Point();
        // A null element keeps the default white and an empty position.
        if (visElement == null) {
            return; // Do not try to read element
        }

        // Read color data
        final List children;
        children = visElement.getChildren("data", visElement.getNamespace());
        Element data;
        String key;
        String strValue;
        // Entries without a key are skipped. An unknown key is ignored.
        for (Object obj : children) {
            data = (Element) obj;
            key = data.getAttributeValue("key");
            // In case of empty key: Skip this param (Do not abort).
            if (key != null) {

                strValue = data.getText();
                switch (key.toUpperCase()) {
                case "EVENT_COLOR":
                    // The color is stored as a signed RGB int, written by getRGB. Text that is not
                    // a number makes Integer.valueOf throw.
                    color = new Color(Integer.valueOf(strValue).intValue());
                    break;

                default:
                    // Unknown parameter in file: Ignore
                } // switch key
            } // if != null
        } // for children
    }

    /** Store visualisation parameters to Element in xml document.
    *
    * @return List of Xml-Elements to be stored under the element "vis_params".
    */
    @Override
    public List toElement(final Namespace ns) {
        // Variables
        Element element;
        final List elementList = new ArrayList();

        // Background color
        element = new Element("data", ns);
        element.setAttribute("key", "EVENT_COLOR");
        // Only the color is saved; the position is recalculated on each draw.
        element.setText(Integer.toString(color.getRGB()));
        elementList.add(element);

        return elementList;
    }

    /** Returns true, if the position lies on the label left of the damage.
     *
     * @return Label left of the damage contains the coordinate
     */
    final boolean isOnLeftLabel(final int x, final int y) {
        // The branch label is the column to the left of the box, from 3 to 13 pixels below its top
        // edge. The left edge is included and the right edge is not.
        if (x >= position.x - owner.conditionWidth
                && x < position.x
                && y >= position.y + 3
                && y <= position.y + 13) {
            return true;
        }
        return false;
    }

    /** Determines whether a point lies within the damage box.
     *
     * @param x X coordinate of the tested position.
     * @param y Y coordinate of the tested position.
     * @return Damage box contains the coordinate
     */
    final boolean containsBox(final int x, final int y) {
        // The box is one column wide and 16 pixels high, as drawn by drawRect.
        if (x >= position.x
                && x <= position.x + owner.conditionWidth
                && y >= position.y
                && y <= position.y + 16) {
            return true;
        }
        return false;
    }

    /** Clones the instance of vis params that has called this method.
     * 
     * @return Generated copy.
     */
    @Override
    public IVisParams duplicate() {
        final EventTreePresenter$DamageVisParams dvp;
        // The copy gets its own Point; the Color is shared.
        dvp = new EventTreePresenter$DamageVisParams(owner, new Point(position));
        dvp.color = color;
        return dvp;
    }
} // Damage Visualisation parameters
