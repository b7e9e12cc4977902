/*
 * Wraps a component as a function of time whose value is its survivor probability, which the root
 * searches use to find quantile times.
 */
package model.component;

class CComponent$1 extends Function{
        private CComponent component;                                                   

        CComponent$1(CComponent component){
            this.component=component;
        }
        @Override
        public final double evaluate(double t){
            return component.reliability(t);
        }
    }
