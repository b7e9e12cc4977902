/*
 * Gives time times failure density, so the natural chart can accumulate the integral of t·p(t)
 * between time points.
 */
package model.component;

class CComponent$5 extends Function{
        private CComponent component;                                                    

        CComponent$5(CComponent component){
            this.component=component;
        }
        @Override
        public final double evaluate(double t){
            return t*component.failureDensity(t);
        }
    }
