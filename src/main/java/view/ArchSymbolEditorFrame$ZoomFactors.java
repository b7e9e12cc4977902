package view;

/**
 * This is a list of zoom factors the editor frame can currently use.
 */
// NESTED ENUM DECLARATION ///////////////////////////////////////////////////////////////
enum ArchSymbolEditorFrame$ZoomFactors {
	/**
	 * The names encode the zoom scale, e.g. z0_5 is 0.5 and z8 is 8.
	 */
	z0_5,
	z1,
	z2,
	z4,
	z8
}

// END NESTED ENUM ///////////////////////////////////////////////////////////////////////
