package model;

/**
 * Listener for changes of probability results.
 *
 */
public interface IProbabilityChangeListener {

	/**
	 * Called if results have changed.
	 */
	public void pChanged(Object who);
	
}
