/*
 * Holds the normal and negated literal that share one index.
 */
package model;

public final class CLiteralPair {

	public final CLiteral normal, negated;

	public CLiteralPair(CLiteral normal, CLiteral negated) {
		this.normal = normal;
		this.negated = negated;
	}
}
