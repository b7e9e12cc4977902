/*
 * Applies zoom factor z8 only when zoom800MenuItem is selected after the action and the frame's
 * suppressEvents flag is clear, so actions during suppression change nothing.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$65 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$65(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ((!frame.suppressEvents) && (frame.zoom800MenuItem.isSelected()))
            frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z8);
    }
}
