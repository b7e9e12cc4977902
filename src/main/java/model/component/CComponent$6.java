/*
 * Gives the non-safe failure density, which the natural chart integrates between time points to
 * accumulate Phi_d.
 */
package model.component;

class CComponent$6 extends Function{
        private CComponent component;                                                   

        CComponent$6(CComponent component){
            this.component=component;
        }
        @Override
        public final double evaluate(double t){
          return component.failureDensityNoRepair(t);
        }
    }
