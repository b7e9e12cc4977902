/*
 * Classification outcomes for a state; Undefined means it must be classified again.
 */
package model.markov;

public enum CState$StateTypes
{
  Undefined, Real, Virtual, Inconsistent;
}
