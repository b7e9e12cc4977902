/*
 * Records an output's level when constructed. Undo restores it and marks the architecture changed.
 */
package model.architecture;

import model.IUndo;

class Output$ChangeLevelUndo implements IUndo {
    private Output$OutputLevelTypes oldLevel;
    private Output output;

    Output$ChangeLevelUndo(final Output output) {
        this.output = output;
        this.oldLevel = output.level;
    }

    @Override
    public void undo() {
        output.level = oldLevel;
        output.component.architecture.setChanged();
    }

}
