package model;

/**
 * Changing the partiality of a basic event
 */
class CBasicEvent$PartialityChangeUndo implements IUndo {

    private CBasicEvent$Partiality previousPartiality;
    private CBasicEvent event;

    /**
     * Captures the partiality at construction, before setPartiality changes it.
     */
    CBasicEvent$PartialityChangeUndo(CBasicEvent event) {
        this.event = event;
        this.previousPartiality = event.part;
    }

    @Override
    public void undo() {
        // Set the previous partiality
        this.event.setPartiality(this.previousPartiality);
    }
}
