package model.architecture;

/**
 * Fail types that are written to XML by their exact names; renaming a constant breaks loading of
 * saved files.
 */
public enum Input$FailTypes {
		NO_SAFE, /* Input is not failsafe */
		NO_DANG, /* Failure of the input or interconnection is
						 * dangerous */
		LOW_SAFE, /* Failure of the input or interconnection will result
					 * in a low signal */
		HIGH_SAFE, /* Failure of the input or interconnection will result
						 * in a high signal */
		OPEN_SAFE, /*
		 * Failure of the input or interconnection will result in an open-circuit
		 */
		LOW_OPEN_SAFE, /* Failure of the input or interconnection will result
						 * in a low signal due to an open circuit */
		HIGH_OPEN_SAFE /* Failure of the input or interconnection will result
						 * in a high signal due to an open circuit */

	}
