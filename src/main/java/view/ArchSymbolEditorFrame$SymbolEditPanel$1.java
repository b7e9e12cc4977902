/*
 * Turns mouse presses, releases and clicks on the symbol edit panel into points in symbol
 * coordinates and passes them, with the original event, to the frame's edited symbol. Each point
 * is the event position divided by the frame's zoomScale, truncated to int, minus the panel's
 * originX or originY. A press records dragPoint, and a release is passed on only when it lies at
 * least 2 pixels from that point. Every handler except mouseEntered returns at once while no
 * symbol is being edited.
 */
package view;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ArchSymbolEditorFrame$SymbolEditPanel$1 extends MouseAdapter {
    private ArchSymbolEditorFrame frame;
    private ArchSymbolEditorFrame$SymbolEditPanel panel;

    ArchSymbolEditorFrame$SymbolEditPanel$1(ArchSymbolEditorFrame$SymbolEditPanel panel, ArchSymbolEditorFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (this.panel.frame.editedSymbol == null)
            return;
        // Kept in unscaled panel pixels, so the release distance test below does not depend on the
        // zoom.
        this.panel.dragPoint = event.getPoint();
        Point point = new Point();
        // Example: event x 120 at zoomScale 2.0 with originX 10 gives (int) 60.0 - 10 = 50.
        point.x = ((int) (event.getX() / this.panel.frame.zoomScale) - this.panel.originX);
        point.y = ((int) (event.getY() / this.panel.frame.zoomScale) - this.panel.originY);
        this.panel.frame.editedSymbol.editorMousePressed(event, point);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (this.panel.frame.editedSymbol == null)
            return;
        // dragPoint is null when no press was recorded; a release within 2 pixels of the press,
        // for example 1 pixel away, is dropped and not sent as a drag end.
        if ((this.panel.dragPoint == null) || (this.panel.dragPoint.distance(event.getPoint()) < 2.0D))
            return;
        Point point = new Point();
        point.x = ((int) (event.getX() / this.panel.frame.zoomScale) - this.panel.originX);
        point.y = ((int) (event.getY() / this.panel.frame.zoomScale) - this.panel.originY);
        this.panel.frame.editedSymbol.editorMouseReleased(event, point);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (this.panel.frame.editedSymbol == null)
            return;
        Point point = new Point();
        point.x = ((int) (event.getX() / this.panel.frame.zoomScale) - this.panel.originX);
        point.y = ((int) (event.getY() / this.panel.frame.zoomScale) - this.panel.originY);
        this.panel.frame.editedSymbol.editorMouseClicked(event, point);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // Gives the panel keyboard focus whenever the pointer enters it, even while nothing is
        // being edited.
        this.panel.requestFocus();
    }
}
