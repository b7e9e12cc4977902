/*
 * Undoes a change to one of an output's two nets, chosen by isInNet when constructed. The in net
 * is restored with the output as a sink and the out net with the output as a source, each link
 * being detached first.
 */
package model.architecture;

import model.IUndo;

class Output$ChangeIONetUndo implements IUndo {
    private CNet oldNet;
    private Output output;
    private boolean isInNet;

    Output$ChangeIONetUndo(final Output output, final boolean isInNet) {
        this.output = output;
        this.isInNet = isInNet;
        if (isInNet) {
            oldNet = output.inNet;
        } else {
            oldNet = output.outNet;
        }
    }

    @Override
    public void undo() {
        if (isInNet) {
            if (output.inNet != null) {
                // The false flag matches the one Output.connectNetToOutput uses for in-net sinks,
                // so the removal and the re-adding stay symmetric.
                output.inNet.removeSink(output, false);
            }
            output.inNet = oldNet;
            if (oldNet != null) {
                oldNet.addSink(output, false);
            }
        } else {
            if (output.outNet != null) {
                // On the out-net side the output is a source, not a sink, so the source list is
                // updated instead.
                output.outNet.removeSource(output);
            }
            output.outNet = oldNet;
            if (oldNet != null) {
                oldNet.addSource(output);
            }
        }
        output.component.architecture.setChanged();
    }

}
