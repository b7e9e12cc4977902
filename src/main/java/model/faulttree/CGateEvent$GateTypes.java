package model.faulttree;

/**
* Different types of gates.
*/
public enum CGateEvent$GateTypes 
{
  AND,
  OR,
  NOT,
  INHIBIT,
  COMBINATION,
  RED_COMBINATION,
  PRIORITY_AND,
  /**
   * The set of gate types a gate can have.
   */
  TRANSFER_IN
} // GateTypes
