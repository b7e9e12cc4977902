package model.faulttree;

import java.util.Comparator;

import model.CBasicEvent;

/* 
 * Helper class for ordering basic events by their natural order
 */

class CMinimalCutsetSIRFEventComparator implements Comparator {
	private CMinimalCutsetSIRF mcs;
	CMinimalCutsetSIRFEventComparator(CMinimalCutsetSIRF mcs) {
		this.mcs = mcs;
	}
	/**
	 * Delegates to the events' own compareTo; the cut-set held by this comparator is not used.
	 */
	public int compare(Object obj1, Object obj2) {
		CBasicEvent event1 = (CBasicEvent) obj1;
		CBasicEvent event2 = (CBasicEvent) obj2;
		return event1.compareTo(event2);
    }
}
