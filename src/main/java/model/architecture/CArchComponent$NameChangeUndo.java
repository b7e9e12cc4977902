/*
 * Saves a component's name before a rename; undo restores it through setName, which also marks the
 * architecture changed.
 */
package model.architecture;

import model.IUndo;

/**
 * Undo object for name changes.
 */
class CArchComponent$NameChangeUndo implements IUndo {
    private String oldname;
    private CArchComponent component;

    CArchComponent$NameChangeUndo(CArchComponent component) {
        this.component = component;
        oldname = this.component.name;
    }

    @Override public void undo() {
        component.setName(oldname);
    }
}
