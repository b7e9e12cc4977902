/*
 * Hands each action event, such as a menu or button activation, unchanged to the owning frame's
 * pasteSelected handler.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$50 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$50(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.pasteSelected(event);
    }
}
