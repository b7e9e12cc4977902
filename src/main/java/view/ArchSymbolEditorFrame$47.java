/*
 * Hands each action event, such as a menu or button activation, unchanged to the owning frame's
 * deleteSelected handler.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$47 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$47(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.deleteSelected(event);
    }
}
