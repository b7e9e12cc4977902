/*
 * Passes mouse drags and moves over the symbol edit panel to the frame's edited symbol as points
 * in symbol coordinates, and ignores them while no symbol is being edited. Each coordinate is the
 * event position divided by zoomScale, cast to int, minus the panel origin; unlike presses and
 * releases, only the point is passed, not the event itself.
 */
package view;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ArchSymbolEditorFrame$SymbolEditPanel$2 extends MouseMotionAdapter {
    private ArchSymbolEditorFrame frame;
    private ArchSymbolEditorFrame$SymbolEditPanel panel;

    ArchSymbolEditorFrame$SymbolEditPanel$2(ArchSymbolEditorFrame$SymbolEditPanel panel, ArchSymbolEditorFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (this.panel.frame.editedSymbol == null)
            return;
        Point point = new Point();
        // Truncation maps several screen pixels onto one symbol unit: at zoomScale 4, x values 8
        // to 11 all become 2 before the origin is subtracted.
        point.x = ((int) (event.getX() / this.panel.frame.zoomScale) - this.panel.originX);
        point.y = ((int) (event.getY() / this.panel.frame.zoomScale) - this.panel.originY);
        this.panel.frame.editedSymbol.editorMouseDragged(point);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        if (this.panel.frame.editedSymbol == null)
            return;
        Point point = new Point();
        point.x = ((int) (event.getX() / this.panel.frame.zoomScale) - this.panel.originX);
        point.y = ((int) (event.getY() / this.panel.frame.zoomScale) - this.panel.originY);
        this.panel.frame.editedSymbol.editorMouseMoved(point);
    }
}
