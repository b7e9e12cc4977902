package model.faulttree;

/**
 * Possible return values when generating cutsets.
 */
enum CGateEvent$GenReturn 
{
  /**
   * The possible outcomes of a cutset generation step.
   */
  GEN_NEXT, GEN_TERM, GEN_EMPTY, GEN_ERROR; 
} // GenReturn
