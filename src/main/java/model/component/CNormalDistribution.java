package model.component;

/**
 * Static class with methods used for normal distribution.
 */
public final class CNormalDistribution {

	// integral of the standard normal density over each interval of width 0.1, starting at 0
	private static final double densityTable[]
			= {0.03982783727702898, 0.03943187216207404, 0.03865171274984962,
	    0.03751031942137153, 0.036040719663688936, 0.03428442097591332, 0.032289465527000565, 0.03010825363967633,
	    0.027795273236637198, 0.025404871415302437, 0.022989192985074375, 0.020596390724674406,
	    0.018269185636097935, 0.016043825351839288, 0.013949457964912981, 0.012007909569300071,
	    0.010233828941014954, 0.008635143645617236, 0.007213759296924005, 0.005966427867822592,
	    0.004885711385362651, 0.003960973049317946, 0.003179337491822805, 0.002526574097079676,
	    0.001987870598819994, 0.0015484773020573849, 0.0011942142206780818, 0.0009118434726127357,
	    0.0006893170300438948, 0.0005159152687539434, 0.0003822948184117376, 0.0002804652753025084,
	    0.00020371379553207124, 0.00014649487670689626, 0.00010430018664135591, 7.35204888779911e-05,
	    5.13088566801455e-05, 3.54516895522683e-05, 2.42516999075172e-05, 1.64251021844827e-05,
	    1.10137349205731e-05, 7.3117578966404e-06, 4.80584354491453e-06, 3.12736156328794e-06, 2.01487078297379e-06,
	    1.28521842222721e-06, 8.11647248585567e-07, 5.07479301941687e-07, 3.14144875385274e-07,
	    1.92531704711125e-07, 1.16824831164434e-07, 7.0182477545425e-08, 4.17429227696889e-08, 2.45808919142173e-08,
	    1.43308860195408e-08, 8.27197220757681e-09, 4.72721885724737e-09, 2.67462542273737e-09,
	    1.49823811522672e-09, 8.30920218061734e-10, 4.56245318742815e-10, 2.48026522590555e-10,
	    1.33492981528096e-10, 7.11343463591327e-11, 3.75284699785071e-11, 1.96021167445959e-11,
	    1.01369121060299e-11, 5.1900194438206e-12, 2.63083057850641e-12, 1.32031442175233e-12, 6.56028097552677e-13,
	    3.22721648221413e-13, 1.57178934295985e-13, 7.57916149095582e-14, 3.61833321770913e-14,
	    1.71023792390609e-14, 8.00322594927407e-15, 3.70795276881527e-15, 1.70084162529942e-15,
	    7.72421089232089e-16, 3.47300118187356e-16, 1.54602423812464e-16, 6.8137817978455e-17, 2.97317654760223e-17,
	    1.28443971506771e-17, 5.49372985935514e-18, 2.32638409288339e-18, 9.75340101371214e-19,
	    4.04847331099593e-19, 1.66374596898581e-19, 6.76929256810296e-20, 2.7268426794214e-20, 1.08752038796987e-20,
	    4.29413066909554e-21, 1.67870206380986e-21, 6.49729386963638e-22, 2.48972803691603e-22,
	    9.44564937672537e-23, 3.54790709188335e-23, 1.31938991707716e-23, 4.85774355239601e-24};

	// integral of the standard normal density from 0 to n, n = 0..10
	private static final double unitIntervalTable[]
		    = { 0.0,                 0.3413447460685429,
	            0.4772498680518208,  0.4986501019683699,  0.4999683287581669,
	            0.49999971334842813, 0.49999999901341236, 0.4999999999987202, 0.4999999999999994,
	            0.5,                 0.5               };


	/**
	 * Integrate the standard normal density between a and b.
	 * <p> integral[a, b](exp(-t^2/2)/sqrt(2*pi) * dt)
	 * @param a begin of integration interval
	 * @param b end of integration interval
	 * @param Toleranz tolerance of the adaptive integration
	 */
	public static double NVI(double a, double b, double Toleranz) {
		// swap interval bounds if a > b and mirror intervals lying completely below 0
		while (true) {
			// This loop normalises the bounds: it swaps them into order and mirrors an interval
			// lying wholly below 0 onto the positive side, using the symmetry of the density. It
			// ends once a or b is not negative.
			if (a == b) {
				return 0.0;
			}
			if (a == 0 && b == Double.POSITIVE_INFINITY) {
				return 0.5;
			}
			if (b == 0 && a == Double.NEGATIVE_INFINITY) {
				return 0.5;
			}
			if (b < a) {
				double c = a;
				a = b;
				b = c;
				continue;
			}
			if (!(a < 0) || !(b < 0)) {
				break;
			}
			double c = -b;
			b = -a;
			a = c;
		}

		// Split interval, if it contains the point 0.
		if (a < 0 && b > 0) {
			return
					NVI(0, -a, Toleranz)
					+ NVI(0, b, Toleranz);
		}

	    // Sum all parts together: the whole portion from the tables, the left and the right rest by adaptive integration.
	    double sum = 0;
	    // Bounds are rounded inward to the 0.1 grid, and the upper bound is capped at 10. For
	    // example, a=0.23 and b=1.57 sum table entries 3 to 14, then integrate [0.23, 0.3] and
	    // [1.5, 1.57] adaptively.
	    double lowerBoundary = Math.ceil(a * 10f) / 10;
	    double upperBoundary = Math.min(Math.floor(b * 10f) / 10, 10);
	    if (lowerBoundary > upperBoundary) {
	        return adaptiveIntegrate(a, b, Toleranz);
	    }
	    boolean bAdaptivNeeded = false;
	    // If new lower boundary is zero, use symmetric table
	    if (a == 0) {
	        // From 0 the unit table covers [0, floor(b)] and the loop adds 0.1 steps up to
	        // floor(10b)/10. For example, b=2.35 uses unitIntervalTable[2] plus entries 20 to 22,
	        // then integrates [2.3, 2.35]. The flag prevents a second left-hand integration.
	        lowerBoundary = Math.min(Math.floor(b), 10);
	        sum = unitIntervalTable[(int) lowerBoundary];		// for the tabular search for the value cast to index 
	        bAdaptivNeeded = true;
	    }
	    // Sum the total section between lower and upper boundary up from the table.
	    for (int i = (int) Math.round(lowerBoundary * 10); i < Math.round(upperBoundary * 10); i++) {
	    	sum += densityTable[i];
	    }

	    // test if a small part is cut off on the left. That can be done by integration adaptive stepsize
	    if (a < lowerBoundary && !bAdaptivNeeded) {
	    	sum += adaptiveIntegrate(a, lowerBoundary, Toleranz);
	    }

	    // test if a small part is cut off on the right. That can be done by integration adaptive stepsize
	    if (b > upperBoundary) {
	    	// This also covers b above 10 or infinite, where the part beyond 10 is integrated
	    	// adaptively.
	    	sum += adaptiveIntegrate(upperBoundary, b, Toleranz);
	    }
		
		return sum;
	}	


	/** 
	 * Adaptive integration of the standard normal density between a and b.
	 * The number of steps is increased tenfold until the result changes less than the tolerance.
	 */
	private static double adaptiveIntegrate(double a, double b, double tolerance) {

		// constants
		final int MAX_NUMBER_OF_STEPS = 100000;

		double	boundary = b;	
		// The density is negligible beyond 100, and the cap keeps an infinite b finite.
		if (boundary > 100.0) {
			boundary = 100.0;		// cap the upper bound of the integration region
		}
		double delta = boundary - a;
		if (delta <= 0.0) {
			return 0.0;
		}
		// This sentinel stops the first pass from ever counting as converged.
		double lastCumulatedSum = -9.999999999999998E10;
		double cumulatedSum;

		// Steps grow tenfold: 10, 100, and so on. The last pass computed uses n=1,000,000, after
		// which the n <= MAX_NUMBER_OF_STEPS test stops the loop.
		for (int n = 10; true; n = n * 10) {
			double h = delta / n;					// stepwidth h
			
			double y_neg1, y_0, y_pos1;				// values at n=-1,0,1
			double fb;								// value of normal distribution one step above the upper bound
			double gamma;
			// sum for the first stepwidth. Test for NaN.
			y_neg1 = standardNormalDensity(a - h);
			y_0 = standardNormalDensity(a);
			y_pos1 = standardNormalDensity(a + h);		// n = 1
			
	        // First-interval end correction with weights (-1, 11, 2)/24. If it is NaN, a plain
	        // trapezoid-style estimate is used instead.
	        if (Double.isNaN((gamma = (-y_neg1 + 11 * y_0 + 2	* y_pos1) * h / 24))) {
	            cumulatedSum = (y_0 + y_pos1) * h / 4;
	        } else {
	        	cumulatedSum = gamma;
	        }
	        
			// sum for all values greater or equal 2 stepwidth
			for (int i = 2; i <= n; i++) {
				double y_old = y_0;		// n = i-1
				y_0 = y_pos1;
				y_pos1 = standardNormalDensity( a + (i * h));							// n = i
				// sum
				cumulatedSum += (y_old + 22f * y_0 + y_pos1) * h / 24;
			}
			// sum for n = n+1: test for NaN
	        if (Double.isNaN(fb = standardNormalDensity(boundary + h))) {
	        	cumulatedSum += 0.25f * (y_pos1 + y_0) * h;
	        } else {
				// Last-interval end correction with weights (2, 11, -1)/24, using the sample one
				// step past the boundary.
				y_pos1 = 2 * y_0 + 11 * y_pos1 - fb;
				y_pos1 *= h / 24;
		        cumulatedSum += y_pos1;			// sum + x_n+1	
	        }
		
	      // Stops on convergence within the tolerance, on NaN, or when the step limit is exceeded.
	      if ( ! (n <= MAX_NUMBER_OF_STEPS && Math.abs(cumulatedSum - lastCumulatedSum) >= tolerance && !Double.isNaN(cumulatedSum)) ) {
	    	  break;
	      }
		  lastCumulatedSum = cumulatedSum;
		}
		
		return cumulatedSum;
	}


	private static double standardNormalDensity(double x) {
		double Normalverteilungtabelle = 0.3989422804014327; // 1 / sqrt(2 * pi)
		return Normalverteilungtabelle * Math.exp( - x * x / 2.0 );
	}
}
