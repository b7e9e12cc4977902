package model;

/**
 * Partiality of a basic event with respect to redundant components. A basic
 * event is ALL by default.
 */
public enum CBasicEvent$Partiality {

    /**
     * ALL/COMPLETE is a partiality wich uses all combined elements of a
     * possible redundant system
     */
    ALL,
    /**
     * SINGLE uses a single element of the redundant system
     */
    SINGLE,
    /**
     * COMMON is used for the common cause part, which affects all elements of
     * the redundant system
     */
    COMMON;
}
