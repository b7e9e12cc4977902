/*
 * Records an input's fail type when constructed and puts it back on undo, flagging the
 * architecture as changed so the restore counts as an edit.
 */
package model.architecture;

import model.IUndo;

class Input$ChangeFailTypeUndo implements IUndo {
    private Input$FailTypes oldFailType;
    private Input input;

    Input$ChangeFailTypeUndo(final Input input) {
        this.input = input;
        this.oldFailType = input.failType;
    }

    @Override
    public void undo() {
        input.failType = oldFailType;
        input.component.architecture.setChanged();
    }
}
