/*
 * Gives time multiplied by the component's failure density, integrated piecewise to build the
 * first moment for the MTTF values.
 */
package model.component;

class CComponent$2 extends Function{
        private CComponent component;                                                   

        CComponent$2(CComponent component){
            this.component=component;
        }
        @Override
        public final double evaluate(double t){
          return t*component.failureDensity(t);
        }
    }
