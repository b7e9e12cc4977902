/*
 * Gives the failure density of the non-safe failure modes times overall reliability, integrated to
 * find tb10d and MTTF_d.
 */
package model.component;

class CComponent$3 extends Function{
        private CComponent component;                                                   

        CComponent$3(CComponent component){
            this.component=component;
        }
        @Override
        public final double evaluate(double t){
          return component.failureDensityNoRepair(t);
        }
    }
