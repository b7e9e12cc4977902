/*
 * Applies zoom factor z2 only when zoom200MenuItem is selected after the action and the frame's
 * suppressEvents flag is clear, so actions during suppression change nothing.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$63 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$63(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ((!frame.suppressEvents) && (frame.zoom200MenuItem.isSelected()))
            frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z2);
    }
}
