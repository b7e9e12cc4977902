package model.faulttree;

/**
* Values for creating a Markov event, which have the values listed.
*/
public enum CGateEvent$GateToMarkovConversionTypes
{
  INTERNAL,
  /**
   * The two ways a gate is turned into a Markov event.
   */
  PERMANENT
} // GateToMarkovConversionTypes
