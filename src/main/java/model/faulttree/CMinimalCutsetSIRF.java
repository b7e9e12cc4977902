/*
 * A cut set held as a list of basic events. addEvent filters each new event against the list: an
 * event with the same generic basic event and suffix is not added again, and a common-cause use
 * meeting a single use of the same generic event empties the set. checkCommonCauseConsistency
 * tests whether all of this set's events appear in another set.
 */
package model.faulttree;

import java.util.ArrayList;

import view.TextOutput;
import view.TextOutput.TextCategories;

class CMinimalCutsetSIRF {
    enum threestateBoolean {
        TRUE, FALSE, ERROR
    }

    ;

    /**
     * Raw list of CTreeBasicEvent objects, cast back on read; addEvent can leave it empty.
     */
    final ArrayList events;
    int lastIndex = -1;

    static CMinimalCutsetSIRFSizeComparator sizeComparator = new CMinimalCutsetSIRFSizeComparator();

    CMinimalCutsetSIRF(int size) {
        events = new ArrayList(size);
    }

    CMinimalCutsetSIRF(CMinimalCutsetSIRF mcs) {
        // Copies the list so this set can grow or be emptied without changing mcs; the event
        // objects themselves are shared.
        events = new ArrayList(mcs.events);
    }

    CMinimalCutsetSIRF(CTreeBasicEvent event1) {
        events = new ArrayList();
        events.add(event1);
    }

    final CTreeBasicEvent getEvent(int index) {
        return (CTreeBasicEvent) events.get(index);
    }

    final void addEvent(CTreeBasicEvent event) {
        // A repeat of the same event and suffix is dropped; the one already held is kept even if
        // its safety level differs.
        if (findSameEvent(event) >= 0) {
            return;
        }
        // A common-cause use next to a single use of the same generic event clears the whole set,
        // and the new event is not added; e.g. holding A as a single use and adding A as a common
        // use leaves the set empty.
        if (event.isUseCommon()) {
            if (findSingleEvent(event) >= 0) {
                events.clear();
                return;
            }
        } else {
            if (event.isUseSingle()) {
                if (findCommonEvent(event) >= 0) {
                    events.clear();
                    return;
                }
            }
        }
        events.add(event);
    }

    private int findSameEvent(CTreeBasicEvent event) {
        for (int i = 0; i < events.size(); i++) {
            CTreeBasicEvent event2 = ((CTreeBasicEvent) events.get(i));
            // Generic events are compared by identity, suffixes by equals.
            if ((event2.getGenericBasicEvent() == event.getGenericBasicEvent()) && (event2.getSuffix().equals(event.getSuffix()))) {
                if (event2.getSL() != event.getSL()) {
                    if (event2.getSuffix().isEmpty()) {
                        TextOutput.addTextIfNew("Warning: Identic basic event " + event2.getName() + " is contained in one cut-set with different safety levels. No rule applies, which to keep. Result might not be correct.",
                                TextCategories.Warning);
                    } else {
                        TextOutput.addTextIfNew("Warning: Identic basic event " + event2.getName() + "." + event2.getSuffix() + " is contained in one cut-set with different safety levels. No rule applies, which to keep. Result might not be correct.",
                                TextCategories.Warning);
                    }
                }
                return i;
            }
        }
        return -1;
    }

    private int findCommonEvent(CTreeBasicEvent event) {
        for (int i = 0; i < events.size(); i++) {
            CTreeBasicEvent event2 = ((CTreeBasicEvent) events.get(i));
            if ((event2.getGenericBasicEvent() == event.getGenericBasicEvent()) && event2.isUseCommon()) {
                return i;
            }
        }
        return -1;
    }

    private int findSingleEvent(CTreeBasicEvent event) {
        for (int i = 0; i < events.size(); i++) {
            CTreeBasicEvent event2 = ((CTreeBasicEvent) events.get(i));
            if ((event2.getGenericBasicEvent() == event.getGenericBasicEvent()) && !event2.isUseCommon()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns TRUE when each event here has a match in mcs with the same generic event and suffix,
     * FALSE at the first event with none, and ERROR when a match differs in n or m. For example,
     * {A,B} against {A,B,C} gives TRUE and against {A} gives FALSE; an empty set gives TRUE.
     */
    final threestateBoolean checkCommonCauseConsistency(CMinimalCutsetSIRF mcs) {
        for (int i = 0; i < events.size(); i++) {
            CTreeBasicEvent event1 = ((CTreeBasicEvent) (events.get(i)));
            int j;
            for (j = 0; j < mcs.events.size(); j++) {
                CTreeBasicEvent event2 = ((CTreeBasicEvent) mcs.events.get(j));
                if ((event2.getGenericBasicEvent() == event1.getGenericBasicEvent()) && event2.getSuffix().equals(event1.getSuffix())) {
                    if ((event1.getn() != event2.getn()) || (event1.getm() != event2.getm())) {
                        TextOutput.addTextIfNew("Error: There is the same basic event " + event1.getName() + " below at least one reduced combination gate and (an)other gate(s)." +
                                "\nIf this is really correct, add another suffix to one of them and note, that the common cause factor won't be considered between them anyhow.", TextCategories.Error);
                        return threestateBoolean.ERROR;
                    }
                    // Only the first match in mcs is checked.
                    break;
                }
            }
            // Running off the end of mcs means event1 had no match.
            if (j >= mcs.events.size()) {
                return threestateBoolean.FALSE;
            }
        }
        return threestateBoolean.TRUE;
    }
}
