/*
 * Builds one int lookup table per enum, indexed by ordinal, each sized by that enum's values() so
 * every ordinal has a slot. Listed constants get numbers 1 upward in the order written, and any
 * slot never assigned keeps 0, the default for a new int array.
 */
package presenter;

import model.architecture.CNet$NetTypes;

// Maps enum ordinals to the case numbers of switches over these enums.
class ArchitecturePresenterSwitchMaps {
	final static int [] symbolTypesMap;
	
	final static int [] directionsMap;
	
	final static int [] symbolPinLocationsMap;
	
	/**
	 * Created at its declaration, which runs before the static block, so the block can fill it
	 * first.
	 */
	final static int [] netTypesMap = new int[CNet$NetTypes.values().length];
	
	static {
		// Each assignment has its own try, so a NoSuchFieldError for one constant missing at run
		// time leaves only that slot at 0 while the rest still fill. Example: if BUS had ordinal
		// 1, netTypesMap[1] would become 2.
		try {
			netTypesMap[CNet$NetTypes.WIRE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			netTypesMap[CNet$NetTypes.BUS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			netTypesMap[CNet$NetTypes.CABLE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			netTypesMap[CNet$NetTypes.PIPE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			netTypesMap[CNet$NetTypes.ABSTRACT.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		
		// Sized from values(), so a constant not listed below still has a slot and reads 0.
		symbolPinLocationsMap = new int[ArchitectureSymbol$SymbolPinLocations.values().length];
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.LEFT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.TOP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.RIGHT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.BOTTOM.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			symbolPinLocationsMap[ArchitectureSymbol$SymbolPinLocations.TOP_BOTTOM.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		
		directionsMap = new int[ProjectModelPresenter$Directions.values().length];
		try {
			directionsMap[ProjectModelPresenter$Directions.UP.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			directionsMap[ProjectModelPresenter$Directions.DOWN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			directionsMap[ProjectModelPresenter$Directions.LEFT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			directionsMap[ProjectModelPresenter$Directions.RIGHT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		
		symbolTypesMap = new int[ArchitectureSymbol$SymbolTypes.values().length];
		try {
			symbolTypesMap[ArchitectureSymbol$SymbolTypes.INPUT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			symbolTypesMap[ArchitectureSymbol$SymbolTypes.OUTPUT1.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			symbolTypesMap[ArchitectureSymbol$SymbolTypes.OUTPUT2.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			symbolTypesMap[ArchitectureSymbol$SymbolTypes.LOGIC.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
