/*
 * Integrates the wrapped non-safe density from base up to t1, so the Newton solver can find where
 * the accumulated probability reaches a target.
 */
package model.component;

//Integral of p1 from a given base
    class CComponent$4 extends Function{
        private CComponent$3 integrand;
        private CComponent component;                                                   

        CComponent$4(CComponent component,CComponent$3 f){
            this.component=component;
            this.integrand=f;
        }
        @Override
        public final double evaluate(double t1){
            // The caller sets base to the current quantile time before each solve, so this
            // integral covers only that segment.
            return CGauss_Quadrature.integrateGaussLegendreHighOrder(this.integrand, base, t1);

        }
    }
