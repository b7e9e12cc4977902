/*
 * Orders prime implicants lexicographically over their literal lists: position by position, lower
 * literal index first, and at equal index a normal literal before a negated one.
 */
package model.faulttree;

import java.util.Comparator;

import model.CLiteral;

/* 
 * Helper class for ordering prime implicants according to the indizes of their literals
 */

class CPrimeImplicantLiteralComparator implements Comparator {
	
	public int compare(Object o1, Object o2) {
		CPrimeImplicant PI1 = ((CPrimeImplicant)o1);
		CPrimeImplicant PI2 = ((CPrimeImplicant)o2);

		CLiteral literal1, literal2;
		int i, size1, size2, index1, index2;
		size1 = PI1.literals.size();
		size2 = PI2.literals.size();

		// Literals are compared in stored order; when one list is a prefix of the other, the
		// shorter sorts first, e.g. [1,2] before [1,2,3].
		for (i=0; i<size1; i++) {
			if (i>=size2) return 1;
			literal1 = (CLiteral) PI1.literals.get(i);
			literal2 = (CLiteral) PI2.literals.get(i);
			index1 = literal1.index;
			index2 = literal2.index;
			if (index1>index2) return 1;
			if (index1<index2) return -1;
			if (literal1.isNegated() && literal2.isNormal()) return 1;
			if (literal1.isNormal() && literal2.isNegated()) return -1;
		}
		if (size2 > size1) return -1;
		return 0;
	}
}
