/*
 * Holds the prime implicants of a fault tree and derives results from them: Boolean expressions,
 * sorted lists, unavailability, frequency, occurrence rate, expected downtime and a set of Markov
 * chains. Each quantitative method walks the implicants in insertion order and asks each
 * CPrimeImplicant for a value at index n. It combines those values and returns -1 as soon as one
 * implicant reports an invalid value. toMarkovChains instead treats literals that have a separate
 * common literal as conditions. It then marks, for each combination of condition states, whether
 * some implicant contributes.
 */
package model.faulttree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

import model.CLiteral;
import model.CLiteralPair;
import model.CLiteralPairsList;
import model.CMarkovChain;
import model.CMarkovChains;
import model.faulttree.robdd.CBoolExpression;
import model.faulttree.robdd.IBoolExpression;
import model.faulttree.robdd.IBoolExpression.Operators;

import view.TextOutput;
import view.TextOutput.TextCategories;

public class CPrimeImplicantsList {
  /**
   * Raw list; each element must be a CPrimeImplicant, since every reader casts without checking.
   */
  private final ArrayList implicants = new ArrayList();

  public void add(CPrimeImplicant PI) {
    this.implicants.add(PI);
  }

  public int size() {
    return this.implicants.size();
  }

  /**
   * Returns one expression per implicant, in list order. A single literal is used as is, and more
   * literals form a left-nested AND chain, e.g. a,b,c give AND(AND(a,b),c). An implicant without
   * literals yields a null entry.
   */
  public IBoolExpression[] toBoolExpressions() {
    IBoolExpression[] arrexpr = new IBoolExpression[this.implicants.size()];
    int n = 0;
    Iterator it = this.implicants.iterator();

    while (it.hasNext()) {
      CPrimeImplicant pi = (CPrimeImplicant) it.next();
      IBoolExpression exr = pi.literals.isEmpty()?null:(pi.literals.size() == 1?(IBoolExpression) pi.literals.get(0):(IBoolExpression) new CBoolExpression(IBoolExpression.Operators.AND, (IBoolExpression) pi.literals.get(0), (IBoolExpression) pi.literals.get(1)));

      for (int i = 2; i < pi.literals.size(); ++i) {
        exr = new CBoolExpression(IBoolExpression.Operators.AND, exr, (IBoolExpression) pi.literals.get(i));
      }

      arrexpr[n++] = exr;
    }

    return arrexpr;
  }

  /**
   * Each sort method builds a new list from getSortedLiteralsPI of every implicant and sorts that
   * list with the named comparator, so the stored order stays as inserted.
   */
  public ArrayList sortFValueDown() {
    ArrayList arrlist = this.sortedLiteralsLists();
    Collections.sort(arrlist, CPrimeImplicant.byFTValue);
    return arrlist;
  }

  public ArrayList sortQValueDown() {
    ArrayList arrlist = this.sortedLiteralsLists();
    Collections.sort(arrlist, CPrimeImplicant.byQMean);
    return arrlist;
  }

  public ArrayList sortHValueDown() {
    ArrayList arrlist = this.sortedLiteralsLists();
    Collections.sort(arrlist, CPrimeImplicant.byHMean);
    return arrlist;
  }

  private ArrayList sortedLiteralsLists() {
    ArrayList arrib = new ArrayList(this.implicants.size());
    Iterator it = this.implicants.iterator();

    while (it.hasNext()) {
      CPrimeImplicant pi = (CPrimeImplicant) it.next();
      arrib.add(pi.getSortedLiteralsPI());
    }

    return arrib;
  }

  /**
   * Computes 1 minus the product of (1 - q); e.g. q values 0.1 and 0.2 give 1 - 0.9*0.8 = 0.28,
   * and an empty list gives 0. The loop's update clause multiplies only after the sign check, so a
   * negative q returns -1 at once.
   */
  final double getUnavailability(int n) {
    if (this.implicants == null) {
      return -1.0D;
    } else {
      double product = 1.0D;

      double q;
      for (Iterator it = this.implicants.iterator(); it.hasNext(); product *= 1.0D - q) {
        CPrimeImplicant pi = (CPrimeImplicant) it.next();
        q = pi.calcFTValue(n);
        if (q < 0.0D) {
          return -1.0D;
        }
      }

      return 1.0D - product;
    }
  }

  /**
   * Same combination as getUnavailability, with each value taken from calcQmean for the given
   * mode.
   */
  final double getUnavailabilityForMode(CFaultTree$FTUnavailabilityModes umode, int n) {
    if (this.implicants == null) {
      return -1.0D;
    } else {
      double product = 1.0D;

      double q;
      for (Iterator it = this.implicants.iterator(); it.hasNext(); product *= 1.0D - q) {
        CPrimeImplicant pi = (CPrimeImplicant) it.next();
        q = pi.calcQmean(n, umode);
        if (q < 0.0D) {
          return -1.0D;
        }
      }

      return 1.0D - product;
    }
  }

  /**
   * Multiplies the summed occurrence rate by the product of (1 - q), with q from
   * calcQmeanIgnoreCond; e.g. rate 0.5 and q values 0.1, 0.2 give 0.5*0.9*0.8 = 0.36.
   */
  final double getFrequency(CFaultTree$FTUnavailabilityModes umode, int n) {
    if (this.implicants == null) {
      return -1.0D;
    } else {
      double rate = this.getOccurrenceRate(umode, n);
      double product = 1.0D;

      double complement;
      for (Iterator it = this.implicants.iterator(); it.hasNext(); product *= complement) {
        CPrimeImplicant pi = (CPrimeImplicant) it.next();
        complement = 1.0D - pi.calcQmeanIgnoreCond(n, umode);
        // A complement above 1 means q was negative.
        if (complement > 1.0D) {
          return -1.0D;
        }
      }

      return rate * product;
    }
  }

  /**
   * Sums calcSafeHmean over all implicants; an empty list gives 0 and a negative term returns -1.
   */
  final double getOccurrenceRate(CFaultTree$FTUnavailabilityModes umode, int n) {
    if (this.implicants == null) {
      return -1.0D;
    } else {
      double sum = 0.0D;

      double h;
      for (Iterator it = this.implicants.iterator(); it.hasNext(); sum += h) {
        CPrimeImplicant pi = (CPrimeImplicant) it.next();
        h = pi.calcSafeHmean(n, umode);
        if (h < 0.0D) {
          return -1.0D;
        }
      }

      return sum;
    }
  }

  /**
   * Sums calcHmean with the given weight, with the same -1 rule for a negative term.
   */
  final double getExpectedDowntime(CFaultTree$FTUnavailabilityModes umode, int n, double weight) {
    if (this.implicants == null) {
      return -1.0D;
    } else {
      double sum = 0.0D;

      double h;
      for (Iterator it = this.implicants.iterator(); it.hasNext(); sum += h) {
        CPrimeImplicant pi = (CPrimeImplicant) it.next();
        h = pi.calcHmean(n, umode, weight);
        if (h < 0.0D) {
          return -1.0D;
        }
      }

      return sum;
    }
  }

  /**
   * Returns null when there are more than 15 conditions, or when a contributing implicant refers
   * to a literal that is not a condition.
   */
  final CMarkovChains toMarkovChains(CLiteralPairsList LPL) {
    // collect the literals that have a separate common literal (the conditions)
    TreeSet treeset = new TreeSet();
    Iterator it = this.implicants.iterator();

    Iterator indices;
    while (it.hasNext()) {
      CPrimeImplicant pi = (CPrimeImplicant) it.next();
      indices = pi.getNormalIndices().iterator();

      int index;
      CLiteralPair template;
      while (indices.hasNext()) {
        index = ((Integer) indices.next()).intValue();
        template = LPL.getLitPair(index);
        // An index is a condition when its literal's commonIndex differs from its own index. The
        // TreeSet drops duplicates and keeps indices ascending, so condition i below is the i-th
        // smallest index.
        if (template.normal.commonIndex != template.normal.index) {
          treeset.add(Integer.valueOf(index));
        }
      }

      indices = pi.getNegatedIndices().iterator();

      while (indices.hasNext()) {
        index = ((Integer) indices.next()).intValue();
        template = LPL.getLitPair(index);
        if (template.negated.commonIndex != template.negated.index) {
          treeset.add(Integer.valueOf(index));
        }
      }
    }

    ArrayList conditions = new ArrayList(treeset);
    int count = conditions.size();
    if (count > 15) {
      TextOutput.addText("Error: Too many conditions. Conversion to Markov chains aborted.", TextOutput.TextCategories.Error);
      return null;
    } else {
      // one chain per combination of condition states, bit i of the index set = condition i normal
      int combinations = 1 << count;
      CMarkovChain[] chains = new CMarkovChain[combinations];
      int[] masks = new int[count];

      int c;
      for (c = 0; c < count; ++c) {
        masks[c] = 1 << c;
      }

      // Each chain starts with the states of all conditions; e.g. with conditions [3, 7], c = 1
      // adds the normal literal of 3 and the negated literal of 7.
      for (c = 0; c < combinations; ++c) {
        CMarkovChain cmarkovchain = new CMarkovChain(LPL, false, false);

        for (int i = 0; i < count; ++i) {
          if ((c & masks[i]) != 0) {
            cmarkovchain.addMarkov(LPL.getLitPair(((Integer) conditions.get(i)).intValue()).normal);
          } else {
            cmarkovchain.addMarkov(LPL.getLitPair(((Integer) conditions.get(i)).intValue()).negated);
          }
        }

        chains[c] = cmarkovchain;
      }

      Iterator piIterator = this.implicants.iterator();

      while (piIterator.hasNext()) {
        CPrimeImplicant pi = (CPrimeImplicant) piIterator.next();
        boolean skip = false;
        // bits of conditions that must be in normal state
        int required = 0;
        Iterator normals = pi.getNormalIndices().iterator();

        // An implicant holding a normal literal that uses the common literal is left out entirely.
        while (normals.hasNext()) {
          int index = ((Integer) normals.next()).intValue();
          if (LPL.getLitPair(index).normal.isUseCommon()) {
            skip = true;
            break;
          }

          int pos = conditions.indexOf(Integer.valueOf(index));
          if (pos < 0) {
            return null;
          }

          required |= 1 << pos;
        }

        if (!skip) {
          // bits of all conditions fixed by this implicant, normal or negated
          int relevant = required;
          ArrayList negatedIndices = pi.getNegatedIndices();
          Iterator negs = negatedIndices.iterator();

          while (negs.hasNext()) {
            int index = ((Integer) negs.next()).intValue();
            CLiteral markovchain = LPL.getLitPair(index).negated;
            if (markovchain.isUseCommon()) {
              continue;
            }

            // A negated literal fixes its condition to the negated state if it has no common index
            // or its common index is also negated here. Any other such literal drops the
            // implicant, and negated literals that use the common literal are ignored.
            if (markovchain.commonIndex < 0 || negatedIndices.contains(Integer.valueOf(markovchain.commonIndex))) {
              int pos = conditions.indexOf(Integer.valueOf(index));
              if (pos < 0) {
                return null;
              }

              relevant |= 1 << pos;
              continue;
            }

            skip = true;
            break;
          }

          if (!skip) {
            // A chain matches when it agrees with the implicant on every relevant condition; e.g.
            // conditions [3, 7] with normal {3} and negated {7} give required = 1 and relevant =
            // 3, so only c = 1 is marked.
            for (c = 0; c < combinations; ++c) {
              if ((c & relevant) == required) {
                chains[c].setContribUnavailability(true);
                if (pi.hasOccurrenceRates()) {
                  chains[c].setContribOccurrenceRate(true);
                }
              }
            }
          }
        }
      }

      CMarkovChains cmarkovchains = new CMarkovChains();

      for (c = 0; c < combinations; ++c) {
        cmarkovchains.addChain(chains[c]);
      }

      return cmarkovchains;
    }
  }
}
