package model.architecture;

/**
 * Saved as "1" for SOURCE and "2" for CONTACT, so the order and meaning of these codes must stay
 * fixed.
 */
public enum Output$OutputTypes {
		SOURCE, /* output is a source */
		CONTACT

	}
