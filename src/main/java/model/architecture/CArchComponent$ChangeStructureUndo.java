/*
 * Records a component's inputs, outputs and logic when constructed, before a structural edit, so
 * undo can put all three back.
 */
package model.architecture;

import java.util.ArrayList;

import model.IUndo;

/**
 * Undo object for structure changes.
 */
class CArchComponent$ChangeStructureUndo implements IUndo {
    private final ArrayList saveinputs;
    private final ArrayList saveoutputs;
    private final Logic savelogic;
    private final CArchComponent component;

    CArchComponent$ChangeStructureUndo(CArchComponent compo) {
        component = compo;
        saveinputs = new ArrayList(component.inputs);
        saveoutputs = new ArrayList(component.outputs);
        savelogic = component.logic;
    }

    @Override public void undo() {
        // The lists are cleared and refilled in place because the fields are final; the restored
        // parts are the same objects that were saved.
        component.inputs.clear();
        component.inputs.addAll(saveinputs);
        component.outputs.clear();
        component.outputs.addAll(saveoutputs);
        component.logic = savelogic;
    }
}
