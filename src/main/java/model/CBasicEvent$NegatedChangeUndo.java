/*
 * Snapshots a basic event's negation flag when constructed, so undo() can restore it later through
 * setNegated, which creates another undo record.
 */
package model;

/**
 * Changing negated-attribute of BE
 */
class CBasicEvent$NegatedChangeUndo implements IUndo {

    private boolean previousNegated;
    private CBasicEvent event;

    /**
     * Must be built before the flag changes, since it copies the current value.
     */
    CBasicEvent$NegatedChangeUndo(CBasicEvent event) {
        this.event = event;
        this.previousNegated = event.negated;
    }

    @Override
    public void undo() {
        // Set the negation
        this.event.setNegated(this.previousNegated);
    }
}
