package model;

/**
 * Objects implementing this interface can be used as top event.
 * 
 */
public interface ITopEvent {
	
	/**
     * @return The model the top event belongs to.
     */
    public CSystemModel getSystemModel();
    
	/**
	 * Calculates the mean of h(t).
	 */
	public double geth_mean();
	
	/**
	 * Calculates the average unavailability.
	 */
	public double getQ_mean();
	
	/**
	 * Calculates the maximum unavailability.
	 */
	public double getQ_max();
	
	/**
	 * Calculates F(T).
	 */
	public double getF_T();
	
	/**
	 * Calculate h(t)
	 */
	public double geth_t(double t);
	
	/**
	 * Calculate Q(t)
	 */
	public double getQ_t(double t);
	
}
