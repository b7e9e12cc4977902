package presenter;

/**
 * Editor modes used to coordinate actions between the symbol and its view
 */
public enum ArchitectureSymbol$Modes {SELECT, ADDTEXT, ADDRECT, ADDELLIPSE, ADDLINE};
