/*
 * Models a failure mode whose cumulative hazard follows a Weibull law shifted by t0, and gives the
 * owning model reliability, hazard rate and cumulative hazard at a time t. Parameters are read
 * from XML "data" children keyed LAMBDA, K, T0 and DEFINED_BY_TB10, and toElement writes them back
 * under the same keys. Each setter that changes a value first snapshots all four parameters in a
 * DataChangeUndo, then marks the mode changed and calls owningModel.resetP(). When definedByTb10
 * is set, lambda is derived so that reliability falls to 0.9 at tb10, and setK recomputes lambda
 * to keep that time.
 */
package model.component;

import java.util.List;

import model.CEvent;
import model.CSystemModel;
import model.EditReturn;
import model.IUndo;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * The Weibull mission profile is defined by the cumulative rate function
 * <BR>H(t) = (lambda * (t - t0) )^k, t >= t0  and 0, t < t0 </BR>
 * t0 must be 0 in case of k < 1.
*/
public final class CWeibullFailureMode extends CFailureMode {
    /**
     * With these defaults (shape 1, t0 0) the mode is exponential with a constant hazard rate of
     * 0.001.
     */
    double lambda = 0.001, shape = 1.0, t0 = 0.0;

    /** The status "true" means that lambda is not input explicitly, but is computed
     * internally from a given tb10, the time for reliability decrease to r=0.9
     * (when starting with r=1.0 at t=0).*/
    boolean definedByTb10 = false;

    /** private constructor for cloning. */
    private CWeibullFailureMode(CWeibullFailureMode original) {
        super(original);
        lambda = original.lambda;
        shape = original.shape;
        t0 = original.t0;
        definedByTb10 = original.definedByTb10;
        status = original.status;
    }
    /** Standard constructor.*/
    public CWeibullFailureMode(CSystemModel model) {
        super(model);
    }
    /** loading constructor: Gets element and reads the event's data from it. */
    CWeibullFailureMode(CComponent component, org.jdom2.Element mission_profile_element, Namespace model_namespace, IVisParamsLoader old_file_loader) {
        super(component, mission_profile_element, model_namespace, old_file_loader);
        // If the base loading failed, stop here; otherwise stay NOK until every data child is
        // parsed, so the early return for missing data leaves the object NOK.
        if(status == CEvent.ConstructionStates.NOK) return;
        status = CEvent.ConstructionStates.NOK;
        List<org.jdom2.Element> data_children = mission_profile_element.getChildren("data", model_namespace);
        String key;
        if( data_children.isEmpty() ) {
            LoaderInfoString.addText("Error: In Component " + component.getName() + ": Event " + name + " has no data." );
            return;
        }
        for(org.jdom2.Element data_child : data_children) {
            // Children without a key are skipped, unknown keys fall through the switch, and
            // missing keys keep their defaults; keys match in any letter case.
            if((key = data_child.getAttributeValue("key")) == null) continue;
            switch(key.toUpperCase()) {
                case "LAMBDA":
                    lambda = Double.parseDouble(data_child.getText());
                    break;
                case "K":
                    shape = Double.parseDouble(data_child.getText());
                    break;
                case "T0":
                    t0 = Double.parseDouble(data_child.getText());
                    break;
                case "DEFINED_BY_TB10":
                    // Any text other than "true" in any letter case gives false.
                    this.definedByTb10 = Boolean.parseBoolean(data_child.getText());
                    break;
            }
        }
        status = CEvent.ConstructionStates.OK;
    }

    @Override
    public final org.jdom2.Element toElement(Namespace model_namespace) {
        org.jdom2.Element el = super.toElement(model_namespace, "Weibull_Event");
        org.jdom2.Element data_el;
        data_el = new org.jdom2.Element("data", model_namespace);
        data_el.setAttribute("key", "LAMBDA");
        data_el.setText(Double.toString(lambda));
        el.addContent(data_el);
        data_el = new org.jdom2.Element("data", model_namespace);
        data_el.setAttribute("key", "K");
        data_el.setText(Double.toString(shape));
        el.addContent(data_el);
        data_el = new org.jdom2.Element("data", model_namespace);
        data_el.setAttribute("key", "T0");
        data_el.setText(Double.toString(t0));
        el.addContent(data_el);
        data_el = new org.jdom2.Element("data", model_namespace);
        data_el.setAttribute("key", "DEFINED_BY_TB10");
        data_el.setText(Boolean.toString(definedByTb10));
        el.addContent(data_el);
        // The element now holds the current state, so the mode counts as unchanged.
        resetChanged();
        return el;
    }

    @Override
    public final CWeibullFailureMode duplicate() {
        return new CWeibullFailureMode(this);
    }

    public final EditReturn setLambda(double new_lambda) {
        if(new_lambda == lambda) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        DataChangeUndo new_undo = new DataChangeUndo(this);
        lambda = new_lambda;
        definedByTb10 = false;    //changing lambda is no guarantee that tb10 is kept.
        setChanged();
        owningModel.resetP();
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", new_undo);
    }

    public final double getLambda() {
        return lambda;
    }

    /** If the parameters are defined by tb10, lambda is re-calculated to keep tb10. */
    public final EditReturn setK(double new_k) {
        if(new_k == shape) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        DataChangeUndo new_undo = new DataChangeUndo(this);
        if(definedByTb10) {
            // tb10 must be read before shape is overwritten, since it is computed from the old
            // shape and lambda. Example: lambda 0.001 and k 1 give tb10 ≈ 105.36; new k 2 gives
            // lambda = 0.10536^0.5 / 105.36 ≈ 0.003081, and R(105.36) is still 0.9.
            double tb10 = getTb10();
            lambda = Math.pow( - Math.log(0.9), 1.0 / new_k ) / tb10;
        }
        shape = new_k;
        setChanged();
        owningModel.resetP();
        // Keeps the rule that t0 is 0 for k < 1 by resetting t0 rather than refusing; the undo
        // snapshot above still holds the old t0.
        if(t0 > 0.0 && shape < 1.0) {
            t0 = 0.0;
            return new EditReturn(EditReturn.Editcodes.CHANGED, "Warning: t0 set to 0.", new_undo);
        }
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", new_undo);
    }

    public final double getK() {
        return shape;
    }

    public final EditReturn setT0(double new_t0) {
        if(new_t0 == t0) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        // The tb10 check comes first, so a tb10-defined mode reports that error even when k < 1.
        if(definedByTb10) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Error: t0 must be 0 in order to define Weibull parameters by tb10.", null);
        if(shape < 1.0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Error: For k < 1.0, t0 must be 0.", null);
        DataChangeUndo new_undo = new DataChangeUndo(this);
        t0 = new_t0;
        setChanged();
        owningModel.resetP();
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", new_undo);
    }

    public final double getT0() {
        return t0;
    }

    public final EditReturn setTb10(double new_tb10) {
        DataChangeUndo new_undo = new DataChangeUndo(this);
        // Shapes at or below 1 are raised to 3, so a tb10 definition always uses k > 1. This
        // setter has no NOT_CHANGED check and always reports CHANGED.
        if(shape <= 1.0) shape = 3.0;
        t0 = 0.0;
        // Solves R(tb10) = exp(-(lambda*tb10)^k) = 0.9 for lambda. Example: tb10 100 and k 3 give
        // 0.10536^(1/3) / 100 ≈ 0.004724.
        lambda = Math.pow( - Math.log(0.9), 1.0 / shape ) / new_tb10;
        definedByTb10 = true;
        setChanged();
        owningModel.resetP();
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", new_undo);
    }

    /** Returns -1.0 if t0 > 0. */
    public final double getTb10() {
       // -1.0 serves as a sentinel, because the tb10 formula assumes t0 = 0.
       if(t0 > 0.0) return -1.0;
       return Math.pow( - Math.log(0.9), 1.0 / shape ) / lambda;
    }

    public final boolean isDefinedByTb10() {
        return definedByTb10;
    }

    @Override
    public final double getR(double t) {
        if(t < t0) return 1.0;
        // This is R = exp(-H(t)), using the same expression as getIntH.
        return Math.exp( - Math.pow( lambda * (t - t0), shape ) );
    }

    @Override
    public final double geth(double t) {
        if(t < t0) return 0.0;
        // This is the derivative of H(t). For k < 1 at t = t0, Math.pow(0, negative) returns
        // positive infinity.
        return lambda * shape * Math.pow( lambda * (t - t0), shape - 1.0 );
    }

    @Override
    public final double getIntH(double t) {
        if(t < t0) return 0.0;
        return Math.pow( lambda * (t - t0), shape );
    }

    @Override
    public final double getStartTime() {
        return t0;
    }

    @Override
    public final double getEndTime() {
        // A Weibull mode stays active for all times after t0.
        return Double.POSITIVE_INFINITY;
    }

    /** For implementation of undo/redo of data changes.*/
    private class DataChangeUndo implements IUndo {
        /**
         * These fields shadow the outer ones, so restores go explicitly through mode.
         */
        private double lambda, shape, t0;
        private boolean definedByTb10;
        private CWeibullFailureMode mode;

        DataChangeUndo(CWeibullFailureMode new_mode_to_keep) {
            mode = new_mode_to_keep;
            lambda = mode.lambda;
            shape = mode.shape;
            t0 = mode.t0;
            definedByTb10 = mode.definedByTb10;
        }

        @Override
        public void undo() {
            mode.lambda = lambda;
            mode.shape = shape;
            mode.t0 = t0;
            mode.definedByTb10 = definedByTb10;
            // Restoring values bypasses the setters, so undo repeats their change marking and
            // probability reset itself.
            mode.setChanged();
            mode.owningModel.resetP();
        }

    }

}
