package model;

import java.util.List;

import org.jdom2.Namespace;

/**
 * Parameters for visualisation, to be stored in ext. elements.
 */

public interface IVisParams {

	/**
	 * @return Duplicate of object useful for undo etc.
	 */
	public IVisParams duplicate();
	
	/**
	 * Convert visual information to external extension elements.
	 * @return The info on parameters and view as a list of elements in the given namespace.
	 */
	public List toElement(Namespace ns);
}
