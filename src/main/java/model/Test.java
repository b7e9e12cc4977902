package model;

/**
 * This class exists only for testing purposes.
 * Values can be set here to enable special test stuff during runtime.
 */
public class Test {

	/**
	 * A compile-time constant, so code guarded by it is left out of the build while it is false.
	 */
	public final static boolean TEST = false;
	
}
