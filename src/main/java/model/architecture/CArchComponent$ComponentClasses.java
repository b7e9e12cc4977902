package model.architecture;

/**
 * Available component classes.
 */
public enum CArchComponent$ComponentClasses {

       /**
        * Source: Has a single output.
        */
       SOURCE,
       /**
        * Relay: Has one input and at least one output. Outputs are always
        * of type CONTACT.
        */
       RELAY,
       /**
        * Line: Has exactly one input and one output.
        */
       LINE,
       /**
        * Control: Has at least one input and at least one output. Contains logic.
        */
       CONTROL,
       /**
        * Actor: Has exactly one input and no outputs.
        */
       ACTOR};
