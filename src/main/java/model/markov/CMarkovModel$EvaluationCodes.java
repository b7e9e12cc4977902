package model.markov;

/**
 * different codes what can happen while evaluating a Markov Model
 */ 
public enum CMarkovModel$EvaluationCodes {
    /**
     * OK is the only code meaning the evaluation succeeded.
     */
    OK, 
    WRONGDIMENSION, 
    NOMEMORY, 
    SINGULAR,  
    ABSTOL, 
    RELTOL,
    TIMENEG,
    INTEGRATIONNOTCOMPLETED,
    MIN_STEPSIZE_MET, 
    WRONGP0
}
