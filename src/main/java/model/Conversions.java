package model;

import java.awt.Color;

/**
 * String <--> value conversions
 *
 */

public class Conversions {

	/**
	 * Convert String to boolean
	 * @param defaultvalue Default value for illegal input
	 */
	public static boolean s2b(final String numberstr,final boolean defaultvalue) {
		try {
			// Only "true" or "false" in any case is accepted; any other text gives the default.
			if ("true".equalsIgnoreCase(numberstr)) return true;
			if ("false".equalsIgnoreCase(numberstr)) return false;
		} catch (NumberFormatException nfe) {}		
		return defaultvalue;
	}

	
	/**
	 * Convert String to float
	 * @param defaultvalue Default value for illegal input
	 */
	public static float s2f(final String numberstr,final float defaultvalue) {
		// A null check is needed because Float.valueOf throws a NullPointerException, which the
		// catch would not handle.
		if (numberstr == null) return defaultvalue;
		try {
			return Float.valueOf(numberstr);
		} catch (NumberFormatException nfe) {}
		return defaultvalue;
	}

	/**
	 * Convert String to double
	 * @param defaultvalue Default value for illegal input
	 */
	public static double s2d(final String numberstr,final double defaultvalue) {
		if (numberstr == null) return defaultvalue;
		try {
			return Double.valueOf(numberstr);
		} catch (NumberFormatException nfe) {}
		return defaultvalue;
	}

	/**
	 * Convert String to integer
	 * @param defaultvalue Default value for illegal input
	 */
	public static int s2i(final String numberstr,final int defaultvalue) {
		// A null string throws a NumberFormatException from Integer.valueOf, so null also yields
		// the default.
		try {
			return Integer.valueOf(numberstr);
		} catch (NumberFormatException nfe) {}
		return defaultvalue;
	}
	
	/**
	 * Convert color to string
	 */
	public static String color2string(final Color color) {
		if (color == null) return "null";
		
		String cstring = Integer.toHexString(color.getRed());
		// Each channel is padded to two hex digits, so red 10, green 255, blue 0 gives "#0aff00".
		if (cstring.length() == 1) {
			cstring = "0" + cstring;
		}
		String gstring = Integer.toHexString(color.getGreen());
		if (gstring.length() == 1) {
			gstring = "0" + gstring;
		}
		String bstring = Integer.toHexString(color.getBlue());
		if (bstring.length() == 1) {
			bstring = "0" + bstring;
		}		
		return "#"+cstring+gstring+bstring;
	}
	
	/**
	 * Convert string to color.
	 * @return Black if string not parsable.
	 */
	public static Color string2color(String colorstring) {
		// Null input gives null, while text that cannot be parsed gives black.
		if (colorstring == null) return null;
		Color retval;
		try {
			retval = Color.decode(colorstring);
		} catch (NumberFormatException nfe) {
			retval = Color.BLACK;
		}
		return retval;
	}
	
	
}
