/*
 * On each action event calls oneLevelHigher on the frame's edited symbol; while no symbol is being
 * edited the event is simply ignored.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchSymbolEditorFrame$51 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$51(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (frame.editedSymbol != null)
            frame.editedSymbol.oneLevelHigher();
    }
}
