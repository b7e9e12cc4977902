package model.architecture;

/**
 * Operator names are stored in XML as-is; any name not recognised loads as OR.
 */
public enum LogicFailFunction$Operators {
		AND, /* A AND B */
		OR, /* A OR B */
		NOT, /* NOT(A) */
		COMBINATION/* MooN(A1, A2, ..., An) M out of N */
	}
