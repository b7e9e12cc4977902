/*
 * Undoes a net change on an input by detaching the input from its current net and attaching it
 * again to the net recorded at construction.
 */
package model.architecture;

import model.IUndo;

class Input$ChangeIONetUndo implements IUndo {
    private CNet oldNet;
    private Input input;

    Input$ChangeIONetUndo(final Input input) {
        this.input = input;
        this.oldNet = input.inNet;
    }

    @Override
    public void undo() {
        if (input.inNet != null) {
            // The input leaves the current net's sink list before the field is overwritten, so
            // that net does not keep a sink that no longer points back to it.
            input.inNet.removeSink(input, true);
        }
        input.inNet = oldNet;
        if (oldNet != null) {
            oldNet.addSink(input, true);
        }
        input.component.architecture.setChanged();
    }
}
