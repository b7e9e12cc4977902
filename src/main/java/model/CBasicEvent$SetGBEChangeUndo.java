package model;

/**
 * Changing the gbe of a be
 */
class CBasicEvent$SetGBEChangeUndo implements IUndo {

    private CGenericBasicEvent previousGbe;
    private CBasicEvent event;

    /**
     * Captures the gbe at construction, before setGenericBasicEvent replaces it.
     */
    CBasicEvent$SetGBEChangeUndo(CBasicEvent event) {
        this.event = event;
        this.previousGbe = event.gbe;
    }

    @Override
    public void undo() {
        // Restore the previous GBE
        this.event.setGenericBasicEvent(this.previousGbe);
    }
}
