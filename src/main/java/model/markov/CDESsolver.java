package model.markov;

import presenter.ProgressMonitor;

final class CDESsolver {
	final int dimension;
	double absTol;
	double relTol;
	double tolRatio;

	double solutionNorm;

	int functionEvaluations = 0;
	int steps = 0;
	int rejectedSteps = 0;

	/**
	 * Solution vector. Whenever the solution is changed, solutionChanged must be set
	 * immediately thereafter.
	 */
	final double y[];
	final double yNew[];

	/** The differential quotient vector and a work vector */
	final double dydt[], work[];

	final double dydtNew[];
	final double workDerivative[];

	/** Stage vectors of the Rosenbrock step, iteration matrix and its upper and lower factors */
	final double k1[];
	final double k2[];
	final double k3[];
	final double iterationMatrix[][];
	final double upper[][];
	final double lower[][];

	/** Vertex permutation vector */
	final int pivot[];

	/**
	 * Coefficient matrix of the system of equations, set by setMatrix (not copied).
	 */
	double matrix[][];

	double time = 0.0;
	boolean solutionChanged = true;
	boolean matrixChanged = true;
	boolean refactorize = true;
	double stepSize = 0;

	
	
	/**
	 * Main constructor.
	 * @param stateCount - the system of equations to be solved must have this many equations
	 */
	CDESsolver(int stateCount)
	{
		absTol = .000000000001;
		relTol = .001;
		this.dimension = stateCount;
		// The step ratio is derived from the two settings above: 1e-12 / 1e-3 gives 1e-9.
		tolRatio = absTol / relTol;
		y = new double[dimension];
		yNew = new double[dimension];
		dydt = new double[dimension];			
		workDerivative = new double[dimension];			
		dydtNew = new double[dimension];			
		work = new double[dimension];
		k2 = new double[dimension];
		k3 = new double[dimension];
		k1 = new double[dimension];
		lower = new double[dimension][dimension];
		upper = new double[dimension][dimension];
		iterationMatrix = new double[dimension][dimension];
		pivot = new int[dimension];
	}

	/**
	 * Sets (i.e copies) solution back from the outside world to the inside of the solver.
	 * @param abump - solution vector to set as starting point for integration
	 */
	public final void setSolution(double abump[])
	{
		System.arraycopy(abump, 0, y, 0, dimension);
		solutionChanged = true;
	}

	/**
	 * Sets the matrix of the system of equations. Solver is made outdated (still need to solve equations).
	 * Note that this command does not copy the matrix, it sets the solver's matrix as the argument.
	 * @param mat - the matrix to use in the system of equations
	 */
	public final void setMatrix(double mat[][])
	{
		matrix = mat;
		matrixChanged = true;
	}

	/**
	 * Euclidean length of x. For example, {3, 4} gives 5, and an empty array gives 0.
	 */
	static double norm(double[] x)
	{
		double result = 0;
		int n = x.length;
		for (int i = 0; i < n; i++) {
			result = result + x[i] * x[i];
		}
		return Math.sqrt(result);
	}

	/**
	 * Solves using factors that are already computed. The result is left in tempVector and
	 * rightHandVector is not modified. The matrix checks compare only the total element count with
	 * n*n.
	 */
	static CMarkovModel$EvaluationCodes luSolve(double[][] lowerMatrix, double[][] upperMatrix, double[] rightHandVector, int[] pivotVector, double[] tempVector)
	{

		int n = rightHandVector.length;
		if (pivotVector.length != n)
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;
		if (tempVector.length != n)
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;
		if ((lowerMatrix.length * lowerMatrix[0].length) != (n*n))
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;
		if ((upperMatrix.length * upperMatrix[0].length) != (n*n))
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;

		// Solve equation A * X = B
		//    => (P*L*U)*X=B
		//    => do LUP decomposition of A
		//    => now have L*Y = B
		//    => Solve for Y by forward subsitution. 
		for (int i = 0; i < n; i++) {
			// Forward substitution reads the right-hand side and the rows of lowerMatrix through
			// pivotVector, so pivotVector must be the permutation used when the factors were
			// built.
			tempVector[i] = rightHandVector[pivotVector[i]];
			for (int j = 0; j < i; j++)
				tempVector[i] -= lowerMatrix[pivotVector[i]][j] * tempVector[j];
		}

		//    => now have U*X = Y
		//    => Solve for X by backsubstition
		for (int i = n - 1; i >= 0; i--) {
			for (int j = (n - 1); j > i; j--)
				tempVector[i] -= upperMatrix[i][j] * tempVector[j];
			// Back substitution divides by the diagonal of upperMatrix, so every diagonal entry
			// must be nonzero.
			tempVector[i] = tempVector[i] / upperMatrix[i][i];
		}

		return CMarkovModel$EvaluationCodes.OK;
	}

	/**
	 * Solves G x = rhsin by Gaussian elimination. G and rhsin are copied first, so the caller's
	 * arrays are never changed; only x is written. Returns SINGULAR as soon as a row or pivot
	 * falls below the near-zero threshold.
	 */
	public static CMarkovModel$EvaluationCodes solveGauss(double[][] G, double[] rhsin, double[] x, ProgressMonitor progressMonitor)
	{
		int n = rhsin.length;
		if (x.length != n)
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;
		if ((G.length * G[0].length) != (n*n))
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;

		double AbsoluteNearZero, rowSum[];
		double absEntry, pivot, pivotMetric, s;
		double a[][], rhs[];
		// Square root of the smallest positive double, about 2.2e-162. Used as the cut-off for row
		// sums and pivot metrics.
		AbsoluteNearZero = Math.sqrt(Double.MIN_VALUE);

		if (n <= 0)
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;
		a = new double[n][n];
		rhs = new double[n];
		rowSum = new double[n];

		// input the matrix and RHS vectors
		for (int i=0; i<n; i++)
			System.arraycopy(G[i], 0, a[i], 0, n);
		System.arraycopy(rhsin, 0, rhs, 0, n);

		// Gaussian elimination with scaled implicit pivoting.
		for (int i=0; i<n-1; i++) {
			// Reports the fraction of elimination columns already done, from 0 up to (n-2)/n.
			progressMonitor.setTaskProgress((double)i/(double)n);

			// Obtain the rowSum for scaling
			for (int rowIndx1=i; rowIndx1<n; rowIndx1++) {
				rowSum[rowIndx1] = 0.0;
				for (int colIndx=i; colIndx<n; colIndx++) {
					rowSum[rowIndx1] += Math.abs(a[rowIndx1][colIndx]);
				} // end for colIndx
				if (rowSum[rowIndx1] < AbsoluteNearZero) {
					return (CMarkovModel$EvaluationCodes.SINGULAR);
				} // end if
			} // end for rowIndx1

			// Find the dominant pivot element by
			// searching all rows below the pivot row.
			int chosenRow = i;
			pivotMetric = 0.0;
			for (int colIndx1=i; colIndx1<n; colIndx1++) {
				// Each candidate is judged relative to its row sum, not by absolute size. For
				// example, rows [2, 100] and [1, 1] give 2/102 ≈ 0.02 and 1/2 = 0.5, so the second
				// row is chosen.
				if((absEntry = Math.abs(a[colIndx1][i])/rowSum[colIndx1]) > pivotMetric) {
					pivotMetric = absEntry;
					chosenRow = colIndx1;
				}
			}

			// If pivotMetric too small, singular to working precision exit.
			if( pivotMetric  < AbsoluteNearZero) 
				return (CMarkovModel$EvaluationCodes.SINGULAR);

			// Interchange rows
			if (chosenRow != i) {
				// The whole row is swapped, including the multipliers already stored in the
				// columns left of i, along with the matching rhs entry.
				for (int colIndx2=0; colIndx2<n; colIndx2++) {
					pivot=a[i][colIndx2];
					a[i][colIndx2]=a[chosenRow][colIndx2];
					a[chosenRow][colIndx2]=pivot;
				} // end for colIndx2
				pivot = rhs[i]; rhs[i]=rhs[chosenRow]; rhs[chosenRow]=pivot;
			} // end if

			// Elimination - row-major order traversal.
			for (int rowIndx2=i+1; rowIndx2 < n; rowIndx2++) {
				if( a[rowIndx2][i] != 0.0) {
					// The multiplier is stored in place in the lower part of a. The inner loop
					// starts at i+1 so that this stored multiplier is not overwritten.
					a[rowIndx2][i] = a[rowIndx2][i] / a[i][i];      // multiplier
					for (int colIndx3=i+1; colIndx3<n; colIndx3++) {
						a[rowIndx2][colIndx3] = a[rowIndx2][colIndx3]
								- a[rowIndx2][i] * a[i][colIndx3];
					} // end for colIndx3
					rhs[rowIndx2] = rhs[rowIndx2] - a[rowIndx2][i] * rhs[i];
				} // end if a[rowIndx2][i]...
			} // end for rowIndx2

		} // end for i

		// Back substitution for upper triangular A and the solution X
		if (Math.abs(a[n-1][n-1]) < AbsoluteNearZero)
			return (CMarkovModel$EvaluationCodes.SINGULAR);
		x[n-1] = rhs[n-1] / a[n-1][n-1];
		for (int rowIndx2=n-1; rowIndx2>=0; rowIndx2--) {
			s = 0.0;
			for (int colIndx2=rowIndx2+1; colIndx2<n; colIndx2++)
				s = s + a[rowIndx2][colIndx2] * x[colIndx2];
			x[rowIndx2] = (rhs[rowIndx2] - s) / a[rowIndx2][rowIndx2];
		}
		return CMarkovModel$EvaluationCodes.OK;
	}

	/**
	 * Overwrites y with a times x. y must have at least n entries and must not be the same array
	 * as x, because y[i] is zeroed before x is fully read.
	 */
	static CMarkovModel$EvaluationCodes multiply(double[][] a, double[] x, double[] y)
	{

		int n = x.length;
		if ((a.length * a[0].length) != (n*n))
			return CMarkovModel$EvaluationCodes.WRONGDIMENSION;

		// store  matrix-vector product Ax
		for (int i = 0; i < n; i++) {
			y[i] = 0;
			for (int j = 0; j < n; j++) {
				y[i] = y[i] + a[i][j] * x[j];
			}
		}
		return CMarkovModel$EvaluationCodes.OK;
	}



}
