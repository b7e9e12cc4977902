package model.architecture;

/**
 * Names are stored as the "strength" XML attribute; changing them breaks older files.
 */
public enum Output$OutputLevelTypes {
		WEAK_UNKNOWN, /* state depends on the this state of inputs */
		WEAK_LOW, // state depends on the this state of inputs
		WEAK_HIGH, // state depends on the this state of inputs
		STRONG_LOW, /* state does not depend on the this state of inputs */
		STRONG_HIGH /* state does not depend on the this state of inputs */

	}
