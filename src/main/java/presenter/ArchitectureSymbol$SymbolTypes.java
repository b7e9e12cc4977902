/*
 * Declares four symbol type constants: INPUT, LOGIC, OUTPUT1, OUTPUT2.
 */
package presenter;

public enum ArchitectureSymbol$SymbolTypes {
    INPUT,
    LOGIC,
    OUTPUT1,
    OUTPUT2;

}
