/*
 * Package-private enum holding three result values: NOCHANGE, ADDED and NULL.
 */
package model;

enum CMarkovChain$andResultTypes {
		NOCHANGE, ADDED, NULL
	}
