/*
 * Keeps a reference to the output's previous fail-function object (no copy is made) and restores
 * that same object on undo, marking the architecture changed.
 */
package model.architecture;

import model.IUndo;

class Output$ChangeFailFunctionUndo implements IUndo {
    private LogicFailFunction oldFailFunction;
    private Output output;

    Output$ChangeFailFunctionUndo(final Output output) {
        this.output = output;
        this.oldFailFunction = output.failFunction;
    }

    @Override
    public void undo() {
        output.failFunction = oldFailFunction;
        output.component.architecture.setChanged();
    }
}
