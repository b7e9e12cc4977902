package model.faulttree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import model.CLiteral;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

import view.TextOutput;

/**
 * A conjunction of literals with per-time-step sums used to build mean unavailability and
 * failure-rate values.
 */
public class CPrimeImplicant {
    
    final ArrayList literals;
    /* start values for mean values of fault tree unavailability
     * initialized to -1, so we can see, that they aren't properly set
     */
    double qMean = -1;
    private double qMeanIgnoreCond = -1;
    double hMean = -1;
    // start values for the fault tree failure probability.
    double ftValue = 0;
    /* Sums of the unavailability products over the calculated points in time.
     * Divided by t+1 to get the mean value.
     */
    private double qSum = 0;
    private double qSumIgnoreCond = 0;
    /* Sum of the failure frequencies over the calculated points in time.
     * Divided by t+1 to get the mean value.
     */
    private double hSum = 0;
    /* ArrayList for all PIs which are one literal shorter than the original one
     * Used as source for calcSafeHmean and calcHmean
     */
    private ArrayList subImplicants = null;

    static {
        // Creates an instance and discards it; no reference is kept.
        new CPrimeImplicantLiteralComparator();
    }

    static CPrimeImplicantFTValueComparator byFTValue = new CPrimeImplicantFTValueComparator();
    static CPrimeImplicantQMeanComparator byQMean = new CPrimeImplicantQMeanComparator();
    static CPrimeImplicantHMeanComparator byHMean = new CPrimeImplicantHMeanComparator();
    
    public CPrimeImplicant() {
        literals = new ArrayList();
    }

    /**
     * Copies the list itself but shares the literal objects; subImplicants is not copied and stays
     * null.
     */
    public CPrimeImplicant(CPrimeImplicant PI) {
        literals = new ArrayList(PI.literals);
        qMean = PI.qMean;
        qMeanIgnoreCond = PI.qMeanIgnoreCond;
        hMean = PI.hMean;
        ftValue = PI.ftValue;
        qSum = PI.qSum;
        qSumIgnoreCond = PI.qSumIgnoreCond;
        hSum = PI.hSum;
    }

    // getting the literal at given place in this prime implicant
    public CLiteral get(int place) {
        return (CLiteral) literals.get(place);
    }

    public void add(CLiteral lit) {
        literals.add(lit);
    }

    // create a new prime implicant, that has the same literals as old one, but sorted
    public CPrimeImplicant getSortedLiteralsPI() {
        // Sorts a copy, so this prime implicant's own order is unchanged.
        CPrimeImplicant PI = new CPrimeImplicant(this);
        Collections.sort(PI.literals, CLiteral.indexComp);
        return PI;
    }

    public int size() {
        return literals.size();
    }

    /* return the indizes of the normal literals of the prime implicant
     *	be aware, that result won't be sorted
     */
    final ArrayList getNormalIndices() {
        ArrayList result = new ArrayList();
        Iterator it = this.literals.iterator();
        while (it.hasNext()) {
        	CLiteral lit = (CLiteral) it.next();
            if (lit.isNormal()) {
                result.add(lit.index);
            }
        }
        return result;
    }

    /* return the indizes of the negated literals of the prime implicant
    *	be aware, that result won't be sorted
    */
    final ArrayList getNegatedIndices() {
        ArrayList result = new ArrayList();
        Iterator it = this.literals.iterator();
        while (it.hasNext()) {
        	CLiteral lit = (CLiteral) it.next();
            if (lit.isNegated()) {
                result.add(lit.index);
            }
        }
        return result;
    }

    /* returns true, when all basic events in the current prime implicant have occurence rates
     * returns false, when any of them doesn't have an occurence rate
     */
    final boolean hasOccurrenceRates() {
    	Iterator it = this.literals.iterator();
        while (it.hasNext()) {
        	CLiteral literal = (CLiteral) it.next();
            if (literal.getGenericBasicEvent().isNoOccurrenceRate()) {
                return false;
            }
        }
        return true;
    }
    
    // calc product of fault tree values of the basic events of the prime impicant for time point t, original sign version
    final double calcFTValue(int t) {
        // Condition literals always use their maximum Q part; other literals use the whole-run
        // part for t < 0, otherwise the part at time t.
        double currentValue;
        if (this.literals == null) { 
        	this.ftValue=0.0; 
        	return 0.0; 
        }
        double currentProduct = 1;
        Iterator it = this.literals.iterator();
        while (it.hasNext()) {
            CLiteral literal = (CLiteral) it.next();
            if (literal.isCondition()) {
                if (literal.isNormal()) {
                    currentValue = literal.getQ_max_part();
                } else {
                    // Negated literals use the complement of their part.
                    currentValue = 1 - literal.getQ_max_part();
                }
            } else {
                if (t < 0) {
                    if (literal.isNormal()) {
                        currentValue = literal.getFT_part();
                    } else {
                        currentValue = 1 - literal.getFT_part();
                    }
                } else {
                    if (literal.isNormal()) {
                        currentValue = literal.getFpart_t(t);
                    } else {
                        currentValue = 1 - literal.getFpart_t(t);
                    }
                }
            }
            // A negative factor means uninitialized; -1 is returned and ftValue keeps its old
            // value.
            if (currentValue < 0) {
                TextOutput.addTextIfNew("Event " + literal.getName() + " not initialized. Maybe eliminated in the cut-sets.", TextOutput.TextCategories.Info);
                return -1;
            }
            currentProduct *= currentValue;
        }
        this.ftValue = currentProduct;
        return this.ftValue;
    }

    // get fault tree value
    public double getFTValue() {
        return this.ftValue;
    }

    /* give point in time as parameter to only calculate the Q value for this point in time
     * give -1 as parameter, when mean value of Q shall be calculated
     */
    final double calcQmean(int t, CFaultTree$FTUnavailabilityModes rrMean) {
        double currentValue;
        if (this.literals == null) { 
        	this.qMean=0.0; 
        	this.qSum=0.0; 
        	return 0.0; 
        }
        // Without this reset a new sweep would add to the previous sweep's sum.
        if (t <= 0) {
            this.qSum = 0;
        }
        double currentProduct = 1;
        double dd = 0;
        Iterator it = this.literals.iterator();
        while (it.hasNext()) {
        	CLiteral literal = (CLiteral) it.next();
            if (t < 0) {
                if (literal.isNormal()) {
                    switch (rrMean) {
                        case OPTIMISTIC:
                            // for optimistic RRMean calculation
                            currentValue = literal.getQ_mean_part();
                            break;
                        case CORRECTED:
                            currentValue = literal.getQ_mean_part();
                            // Only CORRECTED mode sums integration parts; the other modes leave dd
                            // at 0 and skip the factor below.
                            dd += literal.getGenericBasicEvent().getIntegrationPart();
                            break;
                        default:
                            currentValue = literal.getQ_max_part();
                            break;
                    }
                } else {
                    currentValue = literal.getA_mean_part();
                }
            } else {
                if (literal.isNormal()) {
                    currentValue = literal.getQpart_t(t);
                } else {
                    currentValue = literal.getApart_t(t);
                }
            }
            if (currentValue < 0) {
                TextOutput.addTextIfNew("Event " + literal.getName() + " not initialized. Maybe eliminated in the cut-sets.", TextOutput.TextCategories.Info);
                return -1;
            }
            currentProduct *= currentValue;
        }
        // Example: dd = 3 gives factor 2^3/4 = 2. At dd = 1 the factor would be 1, so only dd > 1
        // changes the value.
        if (dd > 1) {
            // correction factor for the summed integration parts
            currentProduct *= Math.pow(2, dd) / (1 + dd);
        }
        this.qSum += currentProduct;
        if (t < 0) {
            // For t < 0 the sum was reset above, so qMean is just this single product.
            this.qMean = this.qSum;
        } else {
            this.qMean = this.qSum / (t + 1);
        }
        // Returns this step's product, not the running mean.
        return currentProduct;
    }

    // get approximated mean unavailability
    public double getQmeanValue() {
        return this.qMean;
    }

    /* Calculate qMean ignoring conditions: normal conditions count as 1, negated ones as 0;
     * Give point in time as parameter to only calculate the Qmean value for this point in time
     * Give -1 as parameter, when mean value of Q shall be calculated
     */
    final double calcQmeanIgnoreCond(int t, CFaultTree$FTUnavailabilityModes rrMean) {
        double currentValue, currentProduct;
        if (this.literals == null) { 
        	this.qMeanIgnoreCond=0.0; 
        	this.qSumIgnoreCond=0.0; 
        	return 0.0; 
        }
        if (t <= 0) {
            this.qSumIgnoreCond = 0;
        }
        currentProduct = 1;
        double dd = 0;
        Iterator it = this.literals.iterator();
        while (it.hasNext()) {
            CLiteral literal = (CLiteral) it.next();
            if (literal.isCondition()) {
                if (literal.isNormal()) {
                    currentValue = 1;
                } else {
                    // A negated condition sets the whole product, and so the result, to 0.
                    currentValue = 0;
                }
            } else {
                if (t < 0) {
                    if (literal.isNormal()) {
                        switch (rrMean) {
                            case OPTIMISTIC:
                                // for optimistic RRMean calculation
                                currentValue = literal.getQ_mean_part();
                                break;
                            case CORRECTED:
                                currentValue = literal.getQ_mean_part();
                                dd += literal.getGenericBasicEvent().getIntegrationPart();
                                break;
                            default:
                                currentValue = literal.getQ_max_part();
                                break;
                        }
                    } else {
                        currentValue = literal.getA_mean_part();
                    }
                } else {
                    if (literal.isNormal()) {
                        currentValue = literal.getQpart_t(t);
                    } else {
                        currentValue = literal.getApart_t(t);
                    }
                }
            }
            if (currentValue < 0) {
                TextOutput.addTextIfNew("Event " + literal.getName() + " not initialized. Maybe eliminated in the cut-sets.", TextOutput.TextCategories.Info);
                return -1;
            }
            currentProduct *= currentValue;
        }
        if (dd > 1) {
            // correction factor for the summed integration parts
            currentProduct *= Math.pow(2, dd) / (1 + dd);
        }
        this.qSumIgnoreCond += currentProduct;
        if (t < 0) {
            this.qMeanIgnoreCond = this.qSumIgnoreCond;
        } else {
            this.qMeanIgnoreCond = this.qSumIgnoreCond / (t + 1);
        }
        return currentProduct;
    }

    // get approximated mean unavailability not considering any conditions in the prime implicant
    public double getQmeanIgnoreCondValue() {
        return this.qMeanIgnoreCond;
    }

    /* Calculate safe hMean, which considers only normal literals that are no conditions;
     * Give point in time as parameter to only calculate the Hmean value for this point in time
     * Give -1 as parameter, when mean value of H shall be calculated
     */
    final double calcSafeHmean(int t, CFaultTree$FTUnavailabilityModes rrMean) {

        if (t == 0) {
            this.hSum = 0;
        }

        double currentProduct = 0;
        if (this.literals != null) {

            // The sub-implicants are cached after the first call and reused for t > 0. They are
            // rebuilt at t <= 0, so edits to literals in between are only seen after a reset.
            if ((t > 0) && (this.subImplicants != null)) {
                // then the subPIs are already filled, no need to repeat this
            } else {
                // generate the subPIs, this means: remove each literal one by one
                subImplicants = new ArrayList(this.literals.size());
                for (int i = 0; i < this.literals.size(); i++) {
                    // Sub-implicant i lacks literal i, so the index lines up with the literal loop
                    // below.
                    CPrimeImplicant subPI = new CPrimeImplicant(this);
                    subPI.literals.remove(i);
                    // these results can be taken for calculating the Hmean value
                    subImplicants.add(subPI);
                }
            }

            double wPart;
            currentProduct = 0;
            for (int i = 0; i < this.literals.size(); i++) {
                CLiteral literal = (CLiteral) this.literals.get(i);
                if (!(literal.isCondition() || literal.isNegated())) {
                    if (t < 0) {
                        if (rrMean == CFaultTree$FTUnavailabilityModes.SAFE) {
                            wPart = literal.getw_mean_safe_part();
                        } else {
                            wPart = literal.getw_mean_part();
                        }
                    } else {
                        wPart = literal.getwpart_t(t);
                    }
                    if (wPart < 0) {
                        // A negative rate marks missing data: the loop stops and -1 passes into
                        // the division below.
                        currentProduct = -1;
                        break;
                    }
                    CPrimeImplicant subPI = (CPrimeImplicant) this.subImplicants.get(i);
                    if (subPI.literals.isEmpty()) {
                        // A single-literal implicant leaves an empty sub-implicant, and its rate
                        // counts alone.
                        currentProduct += wPart;
                    } else {
                        // This runs the sub-implicant's own running Qmean sums, so it also depends
                        // on the t order.
                        currentProduct += wPart * subPI.calcQmean(t, rrMean);
                    }
                }
            }
        }

        // Example: sum 0.01 with qMean 0.5 gives 0.02. A qMean of 1 divides by zero.
        currentProduct = currentProduct / (1 - calcQmeanIgnoreCond(t, rrMean));

        this.hSum += currentProduct;
        if (t < 0) {
            // For t < 0 the result is this step's value alone; hSum still grows because it is not
            // reset at t < 0.
            this.hMean = currentProduct;
        } else {
            this.hMean = this.hSum / (t + 1);
        }
        return currentProduct;
    }

    // calc h using the h's of the internal basic events.
    final double calcHmean(int t, CFaultTree$FTUnavailabilityModes rrMean, double weight) {
        double currentProduct = 0;
        double wPart;
        if (this.literals != null) {
            // Unlike calcSafeHmean, hSum is reset only when the sub-implicants are rebuilt.
            if ((t > 0) && (this.subImplicants != null)) {
                // then the subPIs are already filled, no need to repeat this
            } else {
                // generate the subPIs, this means: remove each literal one by one
                this.hSum = 0;
                subImplicants = new ArrayList(this.literals.size());
                for (int i = 0; i < this.literals.size(); i++) {
                    CPrimeImplicant subPI = new CPrimeImplicant(this);
                    subPI.literals.remove(i);
                    // these results can be taken for calculating the Hmean value
                    subImplicants.add(subPI);
                }
            }

            for (int i = 0; i < literals.size(); i++) {
                CLiteral literal = ((CLiteral) literals.get(i));
                if (!(literal.isCondition() || literal.isNegated())) {
                    if (t < 0) {
                        wPart = literal.geth_mean_part();
                    } else {
                        wPart = literal.gethpart_t(t);
                    }
                    if (wPart < 0) {
                        // Returns early, leaving hMean and ftValue unchanged.
                        return -1;
                    }
                    CPrimeImplicant subPI = ((CPrimeImplicant) subImplicants.get(i));
                    if (subPI.literals.isEmpty()) {
                        currentProduct += wPart;
                    } else {
                        currentProduct += wPart * subPI.calcQmean(t, rrMean);
                    }
                }
            }
        } else {
            this.hMean = 0.0;
            this.hSum = 0.0;
            return 0.0;
        }

        this.hSum += currentProduct;

        if (t < 0) {
            this.hMean = this.hSum;
        } else {
            this.hMean = this.hSum / ((double) (t + 1));
        }

        this.ftValue = -Math.expm1(-this.hMean * weight);
        return currentProduct;
    }

    // get approximated failure rate
    public double getHmeanValue() {
        return this.hMean;
    }

}
