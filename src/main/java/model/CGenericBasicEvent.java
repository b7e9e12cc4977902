package model;

public class CGenericBasicEvent{

	public static enum ForwardTypes {
		none,
		continuous,
		cyclic,
		instantaneous;
	}

	public static enum BackwardTypes {
		none,
		continuous,
		cyclic;
	}

	public static enum GBElifetime {
		TEMPORARY, PERMANENT
	}

	public static enum GBEmodels{
		NONREP, REPAIRABLE, STANDBY_REP, CYCLIC, IMMEDIATE, LINK
	}

	public static enum Modifiers{
		House, Condition, NotDeveloped, NoOccRate
	}

	public static enum Parameters{
		NAME, DESCRIPTION, USAGE, MODEL, LAMBDAO, LAMBDAS, DC, WD_K, COMPONENTLIFETIME, TOP, TREP, TCHK, DT, T0, TDELAY,
			QIMM, HIMM, MUIMM, GAMMA, N, LINKNAME, BETA
	}
	
	/**
	 * Captures the current model at creation, so it must be built before the model is changed.
	 */
	static class GBEModelChangeUndo implements IUndo {
		private GBEmodels oldModel;
		private CGenericBasicEvent event;
		
		GBEModelChangeUndo(CGenericBasicEvent event) {
			this.event = event;
			this.oldModel = event.model;
		}
		
		@Override
		public void undo() {
			event.setModel(oldModel);
		}
	}

	/**
	 * Stores the value to restore, not the new one; undo writes it back through the matching
	 * setter.
	 */
	static class ModifierChangeUndo implements IUndo {
		private boolean value;
		private Modifiers modifier;
		private CGenericBasicEvent event;
		
		ModifierChangeUndo(CGenericBasicEvent event, Modifiers modifier, boolean value) {
			this.event = event;
			this.modifier = modifier;
			this.value = value;
		}
		
		
		@Override
		public void undo() {
			switch (modifier) {
			case House:
				event.setHouseEvent(value);
				break;
			case Condition:
				event.setConditionEvent(value);
				break;
			case NotDeveloped:
				event.setNotDeveloped(value);
				break;
			case NoOccRate:
				event.setNoOccurrenceRate(value);
				break;
			}
		}
		
	}
	
	static class LinkedModelNameChangeUndo implements IUndo {
		private String oldName;
		private CGenericBasicEvent event;
		
		LinkedModelNameChangeUndo(CGenericBasicEvent event) {
			this.event = event;
			this.oldName = event.linkedModelName;
		}
		
		@Override
		public void undo() {
			event.setLinkedModelName(oldName);
		}
	}
	
	/**
	 * NAME, DESCRIPTION, USAGE, MODEL and LINKNAME are not doubles and fall to the default, so
	 * undo does nothing for them.
	 */
	static class DoubleChangeUndo implements IUndo {
		private double value;
		private Parameters parameter;
		private CGenericBasicEvent event;
		
				
		DoubleChangeUndo(CGenericBasicEvent event, Parameters parameter, double value) {
			this.event = event;
			this.value = value;
			this.parameter = parameter;
		}
		
		@Override
		public void undo() {
			switch (parameter) {
			case LAMBDAO:
				event.setLambdaOp(value);
				break;
			case LAMBDAS:
				event.setLambdaSb(value);
				break;
			case DC:
				event.setDutycycle(value);
				break;
			case WD_K:
				event.setWD_k(value);
				break;
			case COMPONENTLIFETIME:
				event.setCompLifetime(value);
				break;
			case TOP:
				event.setTOp(value);
				break;
			case TREP:
				event.setTRep(value);
				break;
			case TCHK:
				event.setTCheck(value);
				break;
			case DT:
				event.setDt(value);
				break;
			case T0:
				event.sett0(value);
				break;
			case TDELAY:
				event.setReturnDelay(value);
				break;
			case QIMM:
				event.setQImm(value);
				break;
			case HIMM:
				event.setHImm(value);
				break;
			case MUIMM:
				event.setMuImm(value);
				break;
			case GAMMA:
				event.setGamma(value);
				break;
			case N:
				event.setN(value);
				break;
			case BETA:
				event.setCCC(value);
				break;
			default:
				break;
			
			}
		}
		
	}
	
	static interface IFunction {

		double evaluate(double t);
	}

	class WeibullDensity implements IFunction {

		private double alpha;

		private double beta;

		@Override
		public final double evaluate(final double t) {
			// With beta below 1 and t at 0 this power is infinite, so the cap returns 1e10 instead
			// of an infinite density.
			double dTest = Math.pow(alpha * t, beta - 1);
			if (dTest > 1e10) {
				return 1e10;
			}
			// Uses dTest * alpha * t, which equals (alpha*t)^beta, to avoid a second pow call.
			double result = beta * alpha * dTest * Math.exp(-dTest * alpha * t);
			if (result > 1e10) {
				return 1e10;
			} else {
				return result;
			}
		}
	}

	class WeibullDensityTimesT implements IFunction {
		private double alpha;
		private double beta;

		@Override
		public final double evaluate(double t) {
			double dTest = Math.pow(alpha * t, beta - 1);
			if (dTest > 1e10) {
				return 1e10;
			}
			// Same density as WeibullDensity multiplied by t, for use as an integrand of the mean.
			double result = t * alpha * beta * dTest * Math.exp(-dTest * alpha * t);
			if (result > 1e10) {
				return 1e10;
			} else {
				return result;
			}
		}
	}

	class WeibullUnreliability implements IFunction {

		private double alpha;

		private double beta;

		WeibullUnreliability(double alfa, double beta) {
			this.alpha = alfa;
			this.beta = beta;
		}
		
		@Override
		public final double evaluate(final double t) {
			double testPow = Math.pow(alpha * t, beta);
			if ((testPow > 1e10)) {
				return 1e10;
			}
			// expm1 keeps precision when (alpha*t)^beta is tiny; e.g. 1e-12 gives about 1e-12
			// instead of 0 from 1 - exp.
			double result = -Math.expm1(-testPow);
			// The result lies between 0 and 1, so this cap never takes effect.
			if ((result > 1e10)) {
				return 1e10;
			} else {
				return result;
			}

		}

	}
}
