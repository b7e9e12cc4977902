package model.faulttree;

import java.util.Comparator;

/* 
 * Helper class for ordering prime implicants according to their fault tree unavailabilities
 */

class CPrimeImplicantQMeanComparator implements Comparator {
	
	/**
	 * Negated so that sorting gives descending qMean.
	 */
	public int compare(Object o1, Object o2) {
		CPrimeImplicant o1Cast = (CPrimeImplicant) o1;
		CPrimeImplicant o2Cast = (CPrimeImplicant) o2;
		return - Double.valueOf(o1Cast.qMean).compareTo(Double.valueOf(o2Cast.qMean));
	}
}
