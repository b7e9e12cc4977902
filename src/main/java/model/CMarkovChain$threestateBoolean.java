/*
 * Public three-valued boolean that adds an ERROR state beside TRUE and FALSE.
 */
package model;

public enum CMarkovChain$threestateBoolean {
		TRUE, FALSE, ERROR
	}
