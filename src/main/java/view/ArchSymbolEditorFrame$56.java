/*
 * On each action event calls moveGrid with the DOWN direction on the frame's edited symbol; the
 * event is ignored while editedSymbol is null, so nothing moves.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import presenter.ProjectModelPresenter$Directions;

class ArchSymbolEditorFrame$56 implements ActionListener {
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$56(ArchSymbolEditorFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (frame.editedSymbol != null)
            frame.editedSymbol.moveGrid(ProjectModelPresenter$Directions.DOWN);
    }
}
