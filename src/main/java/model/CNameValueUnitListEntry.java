package model;

import java.text.DecimalFormat;
import java.util.Comparator;

/**
 * <p>Diese Klasse weist einem Namen einen numerischen Wert zu, der optional eine Einheit besitzt.</p> 
 *
 */
public class CNameValueUnitListEntry implements IResultListEntry
{
	/**
	 * Name des Analyseergebnisses
	 */
	final String name;

	/**
	 * Numerisches Ergebnis der Analyse
	 */
	final double value;

	/**
	 * Einheit als String (kann null sein)
	 */
	private final String unit;

	/**
	 * Ist das Feld $null$, wird die Standarddarstellung von $Double.toString$ verwendet.
	 */
	private final DecimalFormat format;

	/**
	 * Name-Wert-Einheit-Tripel eines Analyseergebnisses mit optionaler Einheit.
	 * 
	 * @param name	Name des Analyseergebnisses
	 * 
	 * @param value	Numerischer Wert des Analyseergebnisses
	 * 
	 * @param unit	Einheit des Analyseergebnisses (kann $null$ bleiben)
	 * 
	 * @param format	Zahlenformat, das für das Analyseergebnis verwendet werden soll, oder $null$, um
	 * 	die Standarddarstellung zu verwenden
	 */
	public CNameValueUnitListEntry( String name, double value, String unit, DecimalFormat format)
	{
		this.name = name;
		this.value = value;
		this.format = format;
		
		this.unit = unit;
	}

	/**
	 * @return	Identische Kopie dieses Ergebnisses
	 * 
	 * @see model.IResultListEntry#duplicate()
	 */
	public CNameValueUnitListEntry duplicate()
	{
		// The copy shares the same DecimalFormat object, not a new one.
		return new CNameValueUnitListEntry( name, value, unit, format);
	}

	/**
	 * @param separator
	 * 
	 * @return	Separierter String, der ein Ergebnis repräsentiert
	 */
	public String getSeparatedString( String separator)
	{
		// Without a unit the string has two fields instead of three, for example "p;0.5" instead
		// of "p;0.5;h".
		String str = name + separator + formatValue();
		if( unit != null) str += separator + unit;
		return str;
	}

	/**
	 * @return	String-Array, das dieses Ergebnis repräsentiert
	 * 
	 * @see model.IResultListEntry#getStringArray()
	 */
	public String[] getStringArray()
	{
		// The array length is 2 without a unit and 3 with one.
		if( unit == null) return new String[] { name, formatValue()};
		else return new String[] { name, formatValue(), unit};
	}

	/**
	 * @return	Zahlenwert des Analyseergebnisses, formatiert
	 */
	private String formatValue()
	{
		String str;
		// Infinite values and NaN never reach the format. NaN is shown as "n/a".
		if( Double.isFinite( value))
		{
			if( format == null) str = Double.toString( value);
			else str = format.format( value);
		}
		else if( value == Double.NEGATIVE_INFINITY) str = "-infty"; //$NON-NLS-1$
		else if( value == Double.POSITIVE_INFINITY) str = "+infty"; //$NON-NLS-1$
		else str = "n/a"; //$NON-NLS-1$

		return str;
	}

	/**
	 * @return	Comparator, der Ergebnisse nach absteigendem Wert ordnet
	 */
	public static Comparator getListEntryValueDecreaseComparator()
	{
		return new ListEntryValueDecreaseComparator();
	}

	/**
	 * @return	Comparator, der Ergebnisse nach ihrem Namen ordnet
	 */
	public static Comparator getListEntryNameComparator()
	{
		return new ListEntryNameComparator();
	}

	static class ListEntryNameComparator implements Comparator
	{
		public int compare( Object _e1, Object _e2)
		{
			CNameValueUnitListEntry e1 = (CNameValueUnitListEntry) _e1;
			CNameValueUnitListEntry e2 = (CNameValueUnitListEntry) _e2;
			// String.compareTo is case-sensitive. A null name throws a NullPointerException.
			return e1.name.compareTo( e2.name);
		}
	}

	static class ListEntryValueDecreaseComparator implements Comparator
	{
		public int compare( Object _e1, Object _e2)
		{
			CNameValueUnitListEntry e1 = (CNameValueUnitListEntry) _e1;
			CNameValueUnitListEntry e2 = (CNameValueUnitListEntry) _e2;
			// The arguments are swapped to give descending order. Double.compareTo ranks NaN above
			// positive infinity, so NaN entries come first, and 0.0 comes before -0.0.
			return Double.valueOf( e2.value).compareTo( Double.valueOf( e1.value));
		}
	}
}
