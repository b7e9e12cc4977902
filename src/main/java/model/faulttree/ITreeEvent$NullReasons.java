/*
 * Reasons why a tree event's passes can return null.
 */
package model.faulttree;

public enum ITreeEvent$NullReasons {
   UNKNOWN,
   ERROR,
   NOOCCRATE,
   NEGATED,
   NULL_EVENT;
}
