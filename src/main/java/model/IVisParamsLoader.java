package model;

import org.jdom2.Element;

/**
 * Class that can import visualization parameters from external extension elements (like Element from JDOM) 
 */

public interface IVisParamsLoader {

	/**
	 * Load the visualization params from an external extension element (like an Element from JDOM)
	 */
	public IVisParams loadVisParams(Element extel);
	
}
