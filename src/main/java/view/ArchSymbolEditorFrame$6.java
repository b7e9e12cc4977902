/*
 * Hands each action event, such as a menu or button activation, unchanged to the owning frame's
 * addRectMode handler.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$6 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$6(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.addRectMode(event);
    }
}
