package model;

/**
 * Changing the suffix of a BE
 */
class CBasicEvent$SuffixChangeUndo implements IUndo {

    private String previousSuffix;
    private CBasicEvent event;

    /**
     * Captures the suffix at construction, before setSuffix changes it.
     */
    CBasicEvent$SuffixChangeUndo(CBasicEvent event) {
        this.event = event;
        this.previousSuffix = event.suffix;
    }

    @Override
    public void undo() {
        // Set the previous suffix
        this.event.setSuffix(this.previousSuffix);

    }
}
