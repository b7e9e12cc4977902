/*
 * Declares six pin location constants, NONE through TOP_BOTTOM.
 */
package presenter;

public enum ArchitectureSymbol$SymbolPinLocations {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    TOP_BOTTOM;

}
