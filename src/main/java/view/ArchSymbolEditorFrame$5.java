/*
 * Hands each action event, such as a menu or button activation, unchanged to the owning frame's
 * addTextMode handler.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$5 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$5(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.addTextMode(event);
    }
}
