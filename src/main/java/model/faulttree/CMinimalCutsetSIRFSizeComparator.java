/*
 * Orders cut sets by ascending event count, so smaller sets sort first; sets of equal size compare
 * as 0 whatever their events.
 */
package model.faulttree;

import java.util.Comparator;

/* 
 * Helper class for ordering cut-sets by their size
 */

class CMinimalCutsetSIRFSizeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		CMinimalCutsetSIRF mcs1 = (CMinimalCutsetSIRF) o1;
		CMinimalCutsetSIRF mcs2 = (CMinimalCutsetSIRF) o2;
		if (mcs1.events.size()>mcs2.events.size()) {
			return +1;
		} 
		if (mcs1.events.size()<mcs2.events.size()) {
			return -1;
		}
		return 0;
	}
}
