package model;

/**
 * Result of testRelation. The names ending 1 or 2 refer to its first and second argument.
 */
public enum CMarkovChain$TestRelationResult {
		EQUAL, // identical (condition events in any order)
		EQUAL_CH1_PREF, // equal, chain1 preferred
		EQUAL_CH2_PREF, // equal, chain2 preferred
		CH1MORECOND, // chain1 has all events chain2 has, but more cond-events
		CH2MORECOND, // chain2 has all events chain1 has, but more cond-events
		CH1INSERTIONS_ONLY, // additional non-condition events in chain1 only
		CH2INSERTIONS_ONLY, // additional non-condition events in chain2 only
		CH1APPENDED, // chain2 is identical or missing end of ch1,
		// + cond events
		CH2APPENDED, // chain1 is identical or missing end of ch2,
		// + cond events
		CH1COND_MISSING, // condition events + chain2 missing in chain1
		CH2COND_MISSING, // condition events + chain1 missing in chain2
		DIFFERENT // no other result
	}
