package presenter;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

//--------------------------------------------------------------------------
/** Stores all properties for displaying a crotch */
class EventTreePresenter$CrotchVisParams
        implements IVisParams {

    /** Position of the crotch: left end of its incoming line */
    protected Point position;

    /** Presenter that draws the crotch */
    private EventTreePresenter owner;

    /** Creates new instance
     *
     */
    EventTreePresenter$CrotchVisParams(final EventTreePresenter owner, final Point position) {
        this.owner = owner;
        // The Point made here is replaced by the argument at once, so the caller's Point is
        // shared, not copied.
        this.position = new Point();
        this.position = position;
    }

    /** Creates a new instance for a visualisation element in xml document.
     *
     * @param visElement Visualisation parameter element that is input from xml document
     */
    EventTreePresenter$CrotchVisParams(final EventTreePresenter owner, final Element visElement) {
        this.owner = owner;
        // Crotch positions are not stored in the file; the next draw sets them.
        this.position = new Point();
        // Element is not evaluated
    }

    /** Store visualisation parameters to Element in xml document.
    *
    * @return List of Xml-Elements to be stored under the element "vis_params".
    */
    @Override
    public List toElement(final Namespace ns) {
        // Writes nothing, because a crotch position is calculated on each draw.
        return new ArrayList();
    }

    /** Returns true, if pos is in box defined by position
     * and size of the condition label of position.
     *
     * @return This Crotch contains the coordinate
     */
    final boolean containsPoint(final int x, final int y) {
        // The hit area is one column wide and from 5 pixels above to 5 pixels below the line
        // point.
        if (x >= position.x
                && x <= position.x + owner.conditionWidth
                && y >= position.y - 5
                && y <= position.y + 5) {
            return true;
        }
        return false;
    }

    /** Creates a clone of this crotch vis params object.
     * 
     * @return Cloned object
     */
    @Override
    public IVisParams duplicate() {
        // The copy gets its own Point, so moving one does not move the other.
        return new EventTreePresenter$CrotchVisParams(owner, new Point(position));
    }
} // Crotch Visualisation Parameters
