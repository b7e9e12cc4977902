/*
 * Generic basic event of a reliability library: it holds the parameters of one of six probability
 * models plus modifier flags, reads and writes them as keyed XML data elements, and turns them
 * into unavailability, frequency and probability values. Setters clamp their input, mark the event
 * and its library modified, drop cached mean values (which notifies and releases probability
 * listeners) and return an EditReturn carrying an undo object. evaluate must run before the step
 * getters: it fills mean and maximum values and decides per quantity whether it varies in time;
 * updateStep then recomputes time-dependent values for one step index and caches them. Each
 * quantity comes in three forms: full, scaled by (1 - commonCause) in the names ending "Common",
 * and scaled by commonCause in those ending "CommonComplement".
 */
package model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

import model.CProject.CreationStates;
import model.CSystemModel.CalcValues;
import model.CSystemModel.EvaluationModes;
import model.EditReturn.Editcodes;

/**
 * Implements the probability change listener so that an evaluated linked system model can
 * invalidate this event's cached values through pChanged.
 */
public final class CGenericBasicEvent implements IProbabilityChangeListener {

	/**
	 * Set by evaluate to tell the time-dependent calculation how occurrences enter: as a
	 * continuous rate, as spikes every occurrencePeriod, or instantaneously for condition events;
	 * none until a branch chooses one.
	 */
	public static enum ForwardTypes {
		none,
		continuous,
		cyclic,
		instantaneous;
	}

	/**
	 * Set by evaluate to describe restoration: a constant rate mu, a periodic restoration every
	 * restorationPeriod, or none.
	 */
	public static enum BackwardTypes {
		none,
		continuous,
		cyclic;
	}

	/**
	 * renameEvent uses PERMANENT to require a library, a unique name and an update of referring
	 * models; any other value renames directly.
	 */
	public static enum GBElifetime {
		TEMPORARY, PERMANENT
	}

	/**
	 * toElement writes NONREP as "OPERATIONAL_NONREP" and REPAIRABLE as "OPERATIONAL_REP"; the
	 * other constants are written under their own names, and the XML constructor maps these
	 * strings back.
	 */
	public static enum GBEmodels{
		NONREP, REPAIRABLE, STANDBY_REP, CYCLIC, IMMEDIATE, LINK
	}

	/**
	 * Selects which flag a ModifierChangeUndo restores through the matching setter.
	 */
	public static enum Modifiers{
		House, Condition, NotDeveloped, NoOccRate
	}

	/**
	 * The ordinal is the column index used by getString and getAssumedStringLen, and
	 * ParameterNames and ParameterTooltips list their 22 entries in the same order, so a new
	 * constant has to be inserted at the same position in both arrays.
	 */
	public static enum Parameters{
		NAME, DESCRIPTION, USAGE, MODEL, LAMBDAO, LAMBDAS, DC, WD_K, COMPONENTLIFETIME, TOP, TREP, TCHK, DT, T0, TDELAY,
			QIMM, HIMM, MUIMM, GAMMA, N, LINKNAME, BETA
	}
	
	/**
	 * Records the model at construction time, so it has to be created before the field changes, as
	 * setModel does; undo goes back through setModel, so the event is marked modified again.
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
	 * Stores the flag value before the edit; undo passes it to the public setter, so that setter's
	 * conflict checks and side effects apply to the restore as well.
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
	
	/**
	 * Captures the linked model name at construction time; undo restores it through
	 * setLinkedModelName.
	 */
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
	 * Holds the value before the edit and maps the parameter to its setter on undo, so the
	 * restored value is clamped again; parameters with no numeric setter (NAME, MODEL, LINKNAME
	 * and the like) reach the default branch and change nothing.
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
	
	/**
	 * Function of time sampled by the mean-unavailability quadrature in evaluate.
	 */
	static interface IFunction {

		double evaluate(double t);
	}

	class WeibullDensity implements IFunction {

		private double alpha;

		private double beta;

		@Override
		public final double evaluate(final double t) {
			// Evaluates beta * alpha * (alpha t)^(beta-1) * exp(-(alpha t)^beta), the Weibull
			// density; the power term is capped at 1e10 before it enters the product so the
			// product cannot overflow.
			double dTest = Math.pow(alpha * t, beta - 1);
			if (dTest > 1e10) {
				return 1e10;
			}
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
			// Same density multiplied by t, with the same 1e10 caps on the power term and the
			// result.
			double dTest = Math.pow(alpha * t, beta - 1);
			if (dTest > 1e10) {
				return 1e10;
			}
			double result = t * alpha * beta * dTest * Math.exp(-dTest * alpha * t);
			if (result > 1e10) {
				return 1e10;
			} else {
				return result;
			}
		}
	}

	/**
	 * Weibull failure probability 1 - exp(-(alpha t)^beta); for alpha = 1e-3, beta = 1 and t = 100
	 * it gives 1 - e^-0.1 = 0.0952.
	 */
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
			// expm1 keeps precision when (alpha t)^beta is tiny, where 1 - exp(x) would lose
			// almost all digits.
			double result = -Math.expm1(-testPow);
			if ((result > 1e10)) {
				return 1e10;
			} else {
				return result;
			}

		}

	}

	// NULL event
	public static final CGenericBasicEvent NULL_EVENT;
	/**
	 * Column headers indexed by the Parameters ordinal; the Unicode escapes produce the Greek
	 * letters of the symbols.
	 */
	public static final String[] ParameterNames = { "Name", "Description",
			"Usage", "Model", "\u03BB_op", "\u03BB_sb", "D", "WB k",
			"Lifetime", "T_op", "T_rep", "T_chk", "Dt", "t0", "delay", "q_imm",
			"h_imm", "\u03BC_imm", "\u03B3", "n", "link", "\u03B2" };
	/**
	 * Tooltips in the same order as ParameterNames and the Parameters constants.
	 */
	public static final String[] ParameterTooltips = { "Name", "Description",
			"used by model(s)", "Model", "failure rate in operation",
			"failure rate in standby", "dutycycle",
			"shape parameter of the Weibull distribution",
			"mean component life time", "mean operation time after activation",
			"mean repair time after detection", "mean time to detect",
			"mean time interval between events",
			"time shift to first check or event", "return delay",
			"mean unavailability", "mean occurance rate (or failure rate)",
			"mean restoration rate", "probability of failure on demand",
			"(mean) number of events during mission",
			"name of the linked system model", "common cause factor" };
	// UI related group

	private static final DecimalFormatSymbols decimalSymbols;
	/**
	 * Every numeric value written to XML goes through this format, so saved values keep five
	 * significant digits: 1.23456e-5 is stored as "1.2346E-05".
	 */
	private static final DecimalFormat sciFormat;
	/**
	 * Display format used by getString for rates and immediate values, with four significant
	 * digits.
	 */
	private static final DecimalFormat shortSciFormat;
	/**
	 * Display format for plain values: at least one integer and one fraction digit, at most nine
	 * fraction digits and no grouping, so 1000 shows as "1000.0" and 0.5 as "0.5".
	 */
	private static final DecimalFormat plainFormat;

	// general attributes
	private String name = "";
	/**
	 * Milliseconds since the epoch; markModified refreshes it on every edit, even when the event
	 * is already marked modified.
	 */
	private long lastModificationTime;
	CIntlDescriptions intlDescriptions = new CIntlDescriptions();
	// Model description and parameters
	GBEmodels model = GBEmodels.REPAIRABLE;
	/**
	 * Defaults describe a repairable component with lambda_op 1.0 and no test or repair times,
	 * which evaluate rejects until T_check or T_rep is set.
	 */
	double lambdaOp = 1.0;
	double lambdaSb = 0.0;
	double dutycycle = 1.0;
	double tCheck = 0.0;
	double tRep = 0.0;
	double tOp = 0.0;
	double wdK = 1.0;
	/**
	 * A value of zero or below means "use the system life time"; setCompLifetime stores such
	 * values as -1, and evaluate also uses the system life time when this exceeds it.
	 */
	double compLifetime = -1.0;
	double gamma = 0.0;
	double nEvents = 1.0; // number of events during mission
	/**
	 * The CYCLIC model needs exactly one of nEvents and dt to be positive; the defaults n = 1 and
	 * dt = 0 satisfy that.
	 */
	double dt = 0.0;
	double returnDelay = 0.0;
	double hImm = 0.0;
	/**
	 * A negative q_imm can only come from the loader, since setQImm clamps to 0; evaluate reads a
	 * negative value as "not given" and derives the unavailability from hImm.
	 */
	double qImm = 0.0;
	double muImm = 0.0;
	double t0 = 0.0;
	String linkedModelName = ""; // points to link model (only in case of 'model =
							// LINK')
	double commonCause = 0.1; // common cause factor
	/**
	 * Every assignment to commonCause in this class also sets this field to 1 - commonCause; the
	 * factors always sum to 1.
	 */
	double commonCauseComplement = 0.9; // = (1-commonCause)
	boolean houseEvent = false; // true in case of house event
	boolean conditionEvent = false; // true if a condition event
	boolean notDeveloped = false; // true if this event is not developed
	boolean noOccurrenceRate = false;
	// internal generated data

	private static int idCounter = 0;
	/**
	 * The copy constructor draws a fresh id, so a duplicate never shares the source's id.
	 */
	private final int id; // do not copy
	private CreationStates status = CreationStates.NOK; // internal status
	private boolean meanValuesValid = false; // internal status
	/**
	 * Listeners are released after each notification, so anyone who needs further notices has to
	 * register again after every evaluation.
	 */
	private ArrayList probabilityListeners = new ArrayList<>();
	/**
	 * Raised by markModified and cleared by toElement, so writing the event to XML counts as
	 * saving it.
	 */
	private boolean modified = false; // event has changed since last save
	CLibrary library;

	/**
	 * Multiplier applied to all values at the end of evaluate and updateStep when it differs from
	 * 1.0; setScaledEvaluation sets it to 0.99.
	 */
	private double evaluationScale = 1.0;
	/**
	 * When set, evaluate skips all model logic and writes fixed results; the setters keep at most
	 * one of evaluateZero and evaluateOne true.
	 */
	private boolean evaluateZero = false;
	private boolean evaluateOne = false;
	/**
	 * The four variant flags decide whether the step getters call updateStep for a time-dependent
	 * value or return the value fixed by evaluate.
	 */
	private boolean qVariant; // true if q is variant in time
	boolean rateVariant; // true if frequency variant in time
	boolean hVariant; // true if rate variant in time
	boolean failureVariant; // true if failure probability is variant in time
	/**
	 * Step length passed to the last evaluate; updateStep takes index * iterationStep as the time,
	 * and -1 means evaluate has not run yet.
	 */
	private double iterationStep = -1.0;
	// enums set during evaluation
	ForwardTypes forwardType = ForwardTypes.continuous;
	/**
	 * Both enums are reset to none at the start of every evaluate and then chosen by the model
	 * branch.
	 */
	BackwardTypes backwardType = BackwardTypes.none;
	// data set or cached during evaluation
	private boolean ownLifetime = false;
	/**
	 * Rate weighted by the duty cycle, dutycycle * lambdaOp + (1 - dutycycle) * lambdaSb, set by
	 * evaluate for NONREP and REPAIRABLE and read by updateStep; D = 0.5, lambda_op = 2e-4 and
	 * lambda_sb = 0 give 1e-4.
	 */
	private double effectiveRate = -1.0;
	/**
	 * Index of the step whose values are held; evaluate and invalidateMeanValues set -1 so the
	 * next getter call recomputes.
	 */
	int cachedStep = -1;
	private double currentUnavailability = -1.0;
	private double currentUnavailabilityCommon = -1.0;
	private double currentUnavailabilityCommonComplement = -1.0;
	double rate = -1.0;
	private double currentFrequency = -1.0;
	double rateCommon = -1.0;
	double rateCommonComplement = -1.0;
	// additional data
	private double survivalA = -1.0, survivalB = -1.0, survivalC = -1.0;
	/**
	 * Probability of at least one failure from time 0 up to the current step, as opposed to the
	 * current unavailability.
	 */
	private double failureCurrent = -1.0;
	double failureProbability = -1.0;
	double failureProbabilityCommon = -1.0;
	// mean values
	double meanUnavailability = -1.0;
	double meanUnavailabilityCommon = -1.0;
	double meanUnavailabilityCommonComplement = -1.0;
	/**
	 * For STANDBY_REP: the unavailability right after a check in its full, Common and
	 * CommonComplement forms; updateStep starts each check interval from these values.
	 */
	private double repairFactorA = -1.0, repairFactorB = -1.0, repairFactorC = -1.0;
	double maxUnavailability = -1.0;
	double maxUnavailabilityCommon = -1.0;
	double maxUnavailabilityCommonComplement = -1.0;
	double steadyRate = -1.0;
	double unconditionalFrequency = -1.0;
	double frequencyCommon = -1.0;
	double frequencyCommonComplement = -1.0;
	double maxFrequency = -1.0;
	double maxFrequencyCommon = -1.0;
	double maxFrequencyCommonComplement = -1.0;
	double probability = -1.0;
	double probabilityCommon = -1.0;
	double probabilityCommonComplement = -1.0;
	// additional parameters for markov transitions
	private double repFactor = 0.0;
	ITopEvent linkedModel = null; // points to linked model
	/**
	 * CYCLIC interval between occurrences (mission time / n, or dt); set to -1 when the
	 * occurrences are treated as a continuous rate.
	 */
	private double occurrencePeriod = -1.0;
	/**
	 * Period of cyclic restoration for the time-dependent calculation, or -1 when restoration is
	 * not periodic.
	 */
	private double restorationPeriod = -1.0;
	/**
	 * Restoration rate. Several branches derive it as steadyRate / meanUnavailability -
	 * steadyRate, the rate at which a two-state chain has q = lambda / (lambda + mu); lambda =
	 * 1e-3 and q = 0.01 give mu = 0.1 - 0.001 = 0.099.
	 */
	private double mu = -1.0;
	private double commonCauseCache = 0.0;
	/**
	 * Probability of the common-cause part; commonCauseCache is its per-step counterpart that
	 * getCommonCauseAt returns when q varies in time.
	 */
	double commonCauseProbability = -1.0;

	static {
		// The separator is fixed to '.' whatever the default locale, so saved numbers parse with
		// Double.parseDouble.
		decimalSymbols = new DecimalFormatSymbols();
		decimalSymbols.setDecimalSeparator('.');
		sciFormat = new DecimalFormat();
		sciFormat.applyPattern("0.0000E00");
		sciFormat.setDecimalFormatSymbols(decimalSymbols);
		shortSciFormat = new DecimalFormat();
		shortSciFormat.applyPattern("0.000E00");
		shortSciFormat.setDecimalFormatSymbols(decimalSymbols);
		plainFormat = new DecimalFormat();
		plainFormat.applyPattern("########0.0########");
		plainFormat.setDecimalFormatSymbols(decimalSymbols);

		// Built with the public name constructor, so it has id -1 and no library; it is an
		// undeveloped IMMEDIATE event whose q, h and mu stay at their 0 defaults, with no
		// common-cause share.
		NULL_EVENT = new CGenericBasicEvent("NULL");
		NULL_EVENT.model = GBEmodels.IMMEDIATE;
		NULL_EVENT.notDeveloped = true;
		NULL_EVENT.commonCause = 0.0;
		NULL_EVENT.commonCauseComplement = 1.0;
		NULL_EVENT.invalidateMeanValues();
	};

	/**
	 * Copies parameters, modifiers and the forward and backward types, and shares the linkedModel
	 * reference; it takes a fresh id, no library, no listeners, and leaves every cached evaluation
	 * value at its -1 default with meanValuesValid false.
	 */
	private CGenericBasicEvent(CGenericBasicEvent t, boolean tmpCopy) {
		// copies all basic data, no listeners
		id = getNextID();
		library = null;
		// generals
		name = t.name;
		intlDescriptions = new CIntlDescriptions(t.intlDescriptions);
		model = t.model;
		lambdaOp = t.lambdaOp;
		lambdaSb = t.lambdaSb;
		dutycycle = t.dutycycle;
		tCheck = t.tCheck;
		tRep = t.tRep;
		tOp = t.tOp;
		t0 = t.t0;
		gamma = t.gamma;
		wdK = t.wdK;
		compLifetime = t.compLifetime;
		nEvents = t.nEvents;
		dt = t.dt;
		returnDelay = t.returnDelay;
		qImm = t.qImm;
		hImm = t.hImm;
		muImm = t.muImm;
		commonCause = t.commonCause;
		commonCauseComplement = t.commonCauseComplement;
		linkedModel = t.linkedModel;
		linkedModelName = t.linkedModelName;
		houseEvent = t.houseEvent;
		conditionEvent = t.conditionEvent;
		notDeveloped = t.notDeveloped;
		noOccurrenceRate = t.noOccurrenceRate;
		forwardType = t.forwardType;
		backwardType = t.backwardType;
		lastModificationTime = t.lastModificationTime;
		// internal
		status = CreationStates.OK;
	}

	/**
	 * Id -1 and no library; a CCC change through setCCC is refused for such an event, while
	 * setCCCTemporary still works.
	 */
	public CGenericBasicEvent(String name) {
		id = -1;
		library = null;
		this.name = name;
		lastModificationTime = Calendar.getInstance().getTimeInMillis();
		status = CreationStates.OK;
	}

	/**
	 * With a null library the event keeps status NOK and an empty name.
	 */
	CGenericBasicEvent(CLibrary lib, String name) {
		if (lib == null) {
			id = -1;
			library = null;
			return;
		}
		library = lib;
		this.name = name;
		id = getNextID();
		lastModificationTime = Calendar.getInstance().getTimeInMillis();
		status = CreationStates.OK;
	}

	/**
	 * Status becomes OK only after the whole element has been parsed; each early return (no id,
	 * empty id, no data elements) leaves it NOK, with an id already drawn.
	 */
	public CGenericBasicEvent(CLibrary lib, Element rme, Namespace ns) {
		// create generic basic event from XML-Data
		if (lib == null) {
			id = -1;
			library = null;
			return;
		}
		library = lib;
		id = getNextID();
		Element e;
		List dataList;
		String attrvalue;
		String text;
		name = rme.getAttributeValue("id");
		if (name == null) {
			LoaderInfoString.addText("Error: Generic basic event with no id.");
			return;
		}
		if (name.isEmpty()) {
			LoaderInfoString
					.addText("Error: Generic basic event with empty id string. ");
			return;
		}
		// internationalisation of descriptions
		if ((e = rme.getChild("intlDescriptions", CProject
				.getCommonNamespace())) != null) {
			intlDescriptions = new CIntlDescriptions(e);
		} else { // if old XML format, read description
			// Older files hold a single "desc" element, which is stored under the language
			// currently selected in the UI.
			if ((e = rme.getChild("desc", ns)) != null) {
				intlDescriptions.setFirstDescription(e.getText());
			}
		}
		// get data
		if ((dataList = rme.getChildren("data", ns)).isEmpty()) {
			LoaderInfoString.addText("Error: Generic basic event " + name
					+ " has no data.");
			return;
		}
		// The flags and the model are handled in the outer switch and numeric keys in the inner
		// one; unknown keys match neither and are skipped.
		for (Object dataElement : dataList) {
			e = (Element) dataElement;
			// Keys are compared upper-cased, so "lambda_op" and "LAMBDA_OP" load the same field.
			switch ((attrvalue = e.getAttributeValue("key")).toUpperCase()) {
			case "PROB_MODEL":
				// Missing text leaves the default REPAIRABLE model in place; unknown text falls
				// back to IMMEDIATE with a logged error.
				if ((text = e.getText()) != null) {
					switch (text.toUpperCase()) {
					case "IMMEDIATE":
						model = GBEmodels.IMMEDIATE;
						break;
					case "CYCLIC":
						model = GBEmodels.CYCLIC;
						break;
					case "OPERATIONAL_NONREP":
						model = GBEmodels.NONREP;
						break;
					case "OPERATIONAL_REP":
						model = GBEmodels.REPAIRABLE;
						break;
					case "STANDBY_REP":
						model = GBEmodels.STANDBY_REP;
						break;
					case "LINK":
						model = GBEmodels.LINK;
						break;
					default:
						LoaderInfoString
								.addText("Error: Probability model of generic basic event "
										+ name
										+ " not known. Set to 'Immediate'.");
						model = GBEmodels.IMMEDIATE;
						break;
					}
				}
				break;
			case "REFMODELNAME":
				linkedModelName = e.getText();
				break;
			case "HOUSE_EVENT":
				houseEvent = Boolean.parseBoolean(e.getText());
				break;
			// Both key spellings are accepted; toElement writes LASTMODTIME_KEY.
			case "LASTMODTIME":
			case "LASTMODTIME_KEY":
				lastModificationTime = Long.valueOf(e.getText());
				break;
			case "CONDITION_EVENT":
				conditionEvent = Boolean.parseBoolean(e.getText());
				break;
			case "UNDEVELOPED_EVENT":
				notDeveloped = Boolean.parseBoolean(e.getText());
				break;
			case "NO_UNREL":
				noOccurrenceRate = Boolean.parseBoolean(e.getText());
				break;
			default:
				// parseDouble throws before the assignment, so a value that cannot be read leaves
				// the field at its default and parsing goes on with the next element.
				try {
					switch (attrvalue.toUpperCase()) {
					case "LAMBDA_OP":
						lambdaOp = Double.parseDouble(e.getText());
						break;
					case "LAMBDA_SB":
						lambdaSb = Double.parseDouble(e.getText());
						break;
					case "DUTYCYCLE":
						dutycycle = Double.parseDouble(e.getText());
						break;
					case "T_CHECK":
						tCheck = Double.parseDouble(e.getText());
						break;
					case "T_REP":
						tRep = Double.parseDouble(e.getText());
						break;
					case "T_OP":
						tOp = Double.parseDouble(e.getText());
						break;
					case "WD_K":
						wdK = Double.parseDouble(e.getText());
						break;
					case "LIFETIME":
						compLifetime = Double.parseDouble(e.getText());
						break;
					case "GAMMA":
						gamma = Double.parseDouble(e.getText());
						break;
					case "N":
						nEvents = Double.parseDouble(e.getText());
						break;
					case "W_IMM":
						hImm = Double.parseDouble(e.getText());
						break;
					case "Q_IMM":
						qImm = Double.parseDouble(e.getText());
						break;
					case "MU_IMM":
						muImm = Double.parseDouble(e.getText());
						break;
					case "T0":
						t0 = Double.parseDouble(e.getText());
						// A negative t0 from a file is clamped to 0, the same floor that sett0
						// applies.
						if (t0 < 0.0) {
							t0 = 0.0;
						}
						break;
					case "DT":
						dt = Double.parseDouble(e.getText());
						break;
					case "FBDELAY":
						returnDelay = Double.parseDouble(e.getText());
						break;
					case "CCC":
						commonCause = Double.parseDouble(e.getText());
						// The complement is derived here, so files store only CCC.
						commonCauseComplement = 1.0 - commonCause;
						break;
					}
				} catch (NumberFormatException nfe) {
					LoaderInfoString.addText("Error: key " + attrvalue
							+ " in " + name
							+ " does not contain double value. Set to -1.");
				}
				break;
			}
		}
		// Conflicting modifiers are resolved in the order condition, then house, then
		// not-developed; an event loaded with all three keeps only the condition flag.
		if (conditionEvent && (houseEvent || notDeveloped)) {
			LoaderInfoString
					.addText("Warning: Multiple modifiers set for event "
							+ rme.getAttributeValue("id")
							+ "Only 'condition event' will be kept.");
			notDeveloped = false;
			houseEvent = false;
		}
		if (houseEvent && notDeveloped) {
			LoaderInfoString
					.addText("Warning: Multiple modifiers set for event "
							+ rme.getAttributeValue("id")
							+ "Only 'house event' will be kept.");
			notDeveloped = false;
		}
		// Only a warning: a house event with another model is kept, and evaluate later handles it
		// according to that model.
		if (houseEvent && (model != GBEmodels.IMMEDIATE)) {
			LoaderInfoString.addText("Warning: Event " + name + ":\n"
					+ "House events must be described by 'Immediate data'.");
		}
		status = CreationStates.OK;
	}

	/**
	 * Pre-increment, so the first id handed out is 1.
	 */
	public static int getNextID() {
		return ++idCounter;
	}

	/**
	 * Same as the copy constructor: new id, no library, no listeners, no evaluation results.
	 */
	public final CGenericBasicEvent duplicate() {
		return new CGenericBasicEvent(this, false);
	}

	/**
	 * Ignored until the static formats exist. A null separator sets the formats back to '.', which
	 * the library file needs.
	 */
	public static void setDecimalSeparator(Character ds) {
		if (shortSciFormat == null) {
			return;
		}
		// A new symbols object built from the default locale is used, with only the decimal
		// separator replaced.
		if (ds != null) {
			DecimalFormatSymbols tmpDecimalSymbols = new DecimalFormatSymbols();
			tmpDecimalSymbols.setDecimalSeparator(ds);
			sciFormat.setDecimalFormatSymbols(tmpDecimalSymbols);
			shortSciFormat.setDecimalFormatSymbols(tmpDecimalSymbols);
			plainFormat.setDecimalFormatSymbols(tmpDecimalSymbols);
		} else {
			sciFormat.setDecimalFormatSymbols(decimalSymbols);
			shortSciFormat.setDecimalFormatSymbols(decimalSymbols);
			plainFormat.setDecimalFormatSymbols(decimalSymbols);
		}
	}

	public final long getLastModificationTime() {
		return lastModificationTime;
	}

	public final CreationStates getStatus() {
		return status;
	}

	public final int getID() {
		return id;
	}

	public final CLibrary getLibrary() {
		return library;
	}

	/**
	 * Writes the new multilingual block plus a legacy "desc" element with the first description,
	 * then only the keys of the current model, then CCC, then only those modifier flags that are
	 * true; the loader treats missing flags as false. Clears the modified flag.
	 */
	public final Element toElement(Namespace xmlns) {
		Element part;
		Element e;
		part = new Element("GenericBasicEvent", xmlns); // Root
		part.setAttribute("id", name);
		part.addContent(intlDescriptions.marshalToXml());
		e = new Element("desc", xmlns);
		e.setText(intlDescriptions.getFirstDescription());
		part.addContent(e);
		e = new Element("data", xmlns);
		e.setAttribute("key", "LASTMODTIME_KEY");
		e.setText(Long.toString(lastModificationTime));
		part.addContent(e);
		// The keys per model match what isEqual compares, so parameters of other models are not
		// persisted.
		switch (model) {
		case IMMEDIATE:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("IMMEDIATE");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "W_IMM");
			e.setText(sciFormat.format(hImm));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "Q_IMM");
			e.setText(sciFormat.format(qImm));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "MU_IMM");
			e.setText(sciFormat.format(muImm));
			part.addContent(e);
			break;
		case CYCLIC:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("CYCLIC");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "GAMMA");
			e.setText(sciFormat.format(gamma));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "N");
			e.setText(sciFormat.format(nEvents));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T0");
			e.setText(sciFormat.format(t0));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "DT");
			e.setText(sciFormat.format(dt));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "FBDELAY");
			e.setText(sciFormat.format(returnDelay));
			part.addContent(e);
			break;
		case LINK:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("LINK");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "REFMODELNAME");
			e.setText(linkedModelName);
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_CHECK");
			e.setText(sciFormat.format(tCheck));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_REP");
			e.setText(sciFormat.format(tRep));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T0");
			e.setText(sciFormat.format(t0));
			part.addContent(e);
			break;
		case STANDBY_REP:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("STANDBY_REP");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_OP");
			e.setText(sciFormat.format(lambdaOp));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_SB");
			e.setText(sciFormat.format(lambdaSb));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_CHECK");
			e.setText(sciFormat.format(tCheck));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_REP");
			e.setText(sciFormat.format(tRep));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_OP");
			e.setText(sciFormat.format(tOp));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "GAMMA");
			e.setText(sciFormat.format(gamma));
			part.addContent(e);
			break;
		case NONREP:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("OPERATIONAL_NONREP");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_OP");
			e.setText(sciFormat.format(lambdaOp));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_SB");
			e.setText(sciFormat.format(lambdaSb));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "DUTYCYCLE");
			e.setText(sciFormat.format(dutycycle));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "WD_K");
			e.setText(sciFormat.format(wdK));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LIFETIME");
			e.setText(sciFormat.format(compLifetime));
			part.addContent(e);
			break;
		case REPAIRABLE:
			e = new Element("data", xmlns);
			e.setAttribute("key", "PROB_MODEL");
			e.setText("OPERATIONAL_REP");
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_OP");
			e.setText(sciFormat.format(lambdaOp));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "LAMBDA_SB");
			e.setText(sciFormat.format(lambdaSb));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "DUTYCYCLE");
			e.setText(sciFormat.format(dutycycle));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_CHECK");
			e.setText(sciFormat.format(tCheck));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T_REP");
			e.setText(sciFormat.format(tRep));
			part.addContent(e);
			e = new Element("data", xmlns);
			e.setAttribute("key", "T0");
			e.setText(sciFormat.format(t0));
			part.addContent(e);
			break;
		default:
			break;
		}
		e = new Element("data", xmlns);
		e.setAttribute("key", "CCC");
		e.setText(sciFormat.format(commonCause));
		part.addContent(e);
		if (conditionEvent) {
			e = new Element("data", xmlns);
			e.setAttribute("key", "CONDITION_EVENT");
			e.setText("true");
			part.addContent(e);
		}
		if (houseEvent) {
			e = new Element("data", xmlns);
			e.setAttribute("key", "HOUSE_EVENT");
			e.setText("true");
			part.addContent(e);
		}
		if (notDeveloped) {
			e = new Element("data", xmlns);
			e.setAttribute("key", "UNDEVELOPED_EVENT");
			e.setText("true");
			part.addContent(e);
		}
		if (noOccurrenceRate) {
			e = new Element("data", xmlns);
			e.setAttribute("key", "NO_UNREL");
			e.setText("true");
			part.addContent(e);
		}
		// Writing counts as saving: the next markModified will notify the library again.
		modified = false; // saved state
		return part;
	}

	/**
	 * Returns true only on the switch from unmodified to modified, so the library is told once per
	 * save cycle while the time stamp moves on every call.
	 */
	final boolean markModified() {
		// mark this event and its library as modified;
		// the modification time is updated anyway
		lastModificationTime = Calendar.getInstance().getTimeInMillis();
		if (modified) {
			return false;
		}
		modified = true;
		if (library != null) {
			library.setChanged();
		}
		return true;
	}

	/**
	 * Compares name, modifiers, the parameters of the current model and commonCause; id,
	 * descriptions, library and modification time are ignored, so two events that differ only in
	 * parameters of another model compare equal.
	 */
	public final boolean isEqual(CGenericBasicEvent o) {
		if (name.equals(o.name) == false) {
			return false;
		}
		if (model != o.model) {
			return false;
		}
		if (houseEvent != o.houseEvent) {
			return false;
		}
		if (conditionEvent != o.conditionEvent) {
			return false;
		}
		if (notDeveloped != o.notDeveloped) {
			return false;
		}
		if (noOccurrenceRate != o.noOccurrenceRate) {
			return false;
		}
		switch (model) {
		case NONREP:
			if (lambdaOp != o.lambdaOp) {
				return false;
			}
			if (lambdaSb != o.lambdaSb) {
				return false;
			}
			if (dutycycle != o.dutycycle) {
				return false;
			}
			if (wdK != o.wdK) {
				return false;
			}
			if (compLifetime != o.compLifetime) {
				return false;
			}
			break;
		case REPAIRABLE:
			if (lambdaOp != o.lambdaOp) {
				return false;
			}
			if (lambdaSb != o.lambdaSb) {
				return false;
			}
			if (dutycycle != o.dutycycle) {
				return false;
			}
			if (tCheck != o.tCheck) {
				return false;
			}
			if (tRep != o.tRep) {
				return false;
			}
			if (t0 != o.t0) {
				return false;
			}
			break;
		case STANDBY_REP:
			if (lambdaOp != o.lambdaOp) {
				return false;
			}
			if (lambdaSb != o.lambdaSb) {
				return false;
			}
			if (tCheck != o.tCheck) {
				return false;
			}
			if (tRep != o.tRep) {
				return false;
			}
			if (tOp != o.tOp) {
				return false;
			}
			if (gamma != o.gamma) {
				return false;
			}
			break;
		case CYCLIC:
			if (gamma != o.gamma) {
				return false;
			}
			if (nEvents != o.nEvents) {
				return false;
			}
			if (t0 != o.t0) {
				return false;
			}
			if (dt != o.dt) {
				return false;
			}
			if (returnDelay != o.returnDelay) {
				return false;
			}
			break;
		case IMMEDIATE:
			if (hImm != o.hImm) {
				return false;
			}
			if (qImm != o.qImm) {
				return false;
			}
			if (muImm != o.muImm) {
				return false;
			}
			break;
		case LINK:
			if (!(linkedModelName.equals(o.linkedModelName))) {
				return false;
			}
			break;
		default:
			return false;
		}

		if (commonCause != o.commonCause) {
			return false;
		}
		return true;
	}

	/**
	 * Rejects null, the current name and names containing '+', returning false with nothing
	 * changed. A PERMANENT event additionally needs a library without another event of that name,
	 * and then every model that refers to it locally is marked changed and refreshes its name
	 * reminders; any other lifetime renames without marking anything modified.
	 */
	final boolean renameEvent(String eventName, GBElifetime oldLifetime) {
		// Changes name of general basic event.
		CModel gEM;
		ArrayList l;
		int i;
		if (eventName == null || (eventName.equals(name))) {
			return false;
		}
		if (eventName.contains("+")) {
			return false;
		}
		if (oldLifetime == GBElifetime.PERMANENT) {
			if (library == null) {
				return false;
			}
			if (library.getGenericBasicEvent(eventName) != null) {
				return false;
			}
			// change name and update all locally referring models
			name = eventName;
			markModified();
			// Runs after the name change, so the referring models pick up the new name.
			l = library.getProject().getLocallyReferringModels(this);
			for (i = 0; i < l.size(); i++) {
				gEM = (CModel) l.get(i);
				gEM.setChanged();
				gEM.updateBEsNameReminders();
			}
		} else {
			// events that are not permanent can be renamed directly
			name = eventName;
		}
		return true;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Always returns true; the event is marked modified only when the stored text really differed.
	 */
	public final boolean setDescription(String lang, String desc) {
		if (intlDescriptions.setDescription(lang, desc)) {
			// has really been changed
			markModified();
		}
		return true;
	}

	public final String getDescription(String lang) {
		return intlDescriptions.getDescription(lang);
	}

	/**
	 * The undo object captures the old model before the assignment. Switching to CYCLIC also sets
	 * the common-cause share to 0, since evaluate rejects cyclic events that have one; the undo
	 * restores only the model.
	 */
	public final EditReturn setModel(GBEmodels l) {
		// Changes the reliability model data for this event
		if (model == l) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		GBEModelChangeUndo cn = new GBEModelChangeUndo(this);
		model = l;
		markModified();
		invalidateMeanValues();
		if ((model == GBEmodels.CYCLIC) && (commonCause > 0.0)) {
			commonCause = 0.0;
			commonCauseComplement = 1.0;
			TextOutput
					.addText("Warning: A cyclic event cannot have a common cause. "
							+ "Changed common cause contribution to 0.0.",
							TextCategories.Warning);
			MainWindow
					.setStatusText("Warning: Changed common cause contribution to 0.0.");
		}
		return new EditReturn(Editcodes.CHANGED, "", cn);
	}

	public final CGenericBasicEvent.GBEmodels getModel() {
		return model;
	}

	/**
	 * The numeric setters share one pattern: an equal value returns NOT_CHANGED with no undo and
	 * no side effects; otherwise the old value goes into a DoubleChangeUndo, the clamped value is
	 * stored, and the message names the clamp. setLambdaOp(-2) stores 0 and reports "lambda_op <
	 * 0. Set to 0.".
	 */
	public final EditReturn setLambdaOp(double l) {
		// Changes failure rate in operation of this event
		String message = "";
		if (lambdaOp == l) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.LAMBDAO,
				lambdaOp);
		if (l < 0.0) {
			message = "lambda_op < 0. Set to 0.";
			lambdaOp = 0.0;
		} else {
			lambdaOp = l;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getLambdaOp() {
		return lambdaOp;
	}

	public final EditReturn setLambdaSb(double l) {
		// Changes failure rate in standby of this event
		String message = "";
		if (lambdaSb == l) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.LAMBDAS, lambdaSb);
		if (l < 0.0) {
			message = "lambda_sb < 0. Set to 0.";
			lambdaSb = 0.0;
		} else {
			lambdaSb = l;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getLambdaSb() {
		return lambdaSb;
	}

	/**
	 * Clamped to [0, 1]; evaluate for NONREP and REPAIRABLE still rejects 0, so a stored 0 fails
	 * later.
	 */
	public final EditReturn setDutycycle(double d) {
		// Changes probability of operation of this event
		String message = "";
		if (dutycycle == d) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.DC, dutycycle);
		if (d < 0) {
			message = "dutycycle < 0. Set to 0.";
			dutycycle = 0.0;
		} else if (d > 1.0) {
			message = "dutycycle > 1. Set to 1.";
			dutycycle = 1.0;
		} else {
			dutycycle = d;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getDutycycle() {
		return dutycycle;
	}

	public final EditReturn setTCheck(double t) {
		// Changes test interval of this event
		String message = "";
		if (tCheck == t) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.TCHK, tCheck);
		if (t < 0.0) {
			message = "t_check < 0. Set to 0.";
			tCheck = 0.0;
		} else {
			tCheck = t;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getTCheck() {
		return tCheck;
	}

	public final EditReturn setTRep(double t) {
		// Changes repair time of this event
		String message = "";
		if (tRep == t) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.TREP, tRep);
		if (t < 0.0) {
			message = "t_rep < 0. Set to 0.";
			tRep = 0.0;
		} else {
			tRep = t;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getTRep() {
		return tRep;
	}

	public final EditReturn setTOp(double t) {
		// Changes operation time of this event (stand-by model)
		String message = "";
		if (tOp == t) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.TOP, tOp);
		if (t < 0.0) {
			message = "t_op < 0. Set to 0.";
			tOp = 0.0;
		} else {
			tOp = t;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getTOp() {
		return tOp;
	}

	/**
	 * Values outside (0, 10] are reset to 1.0 rather than to the nearest bound: 12 becomes 1.0,
	 * not 10.
	 */
	public final EditReturn setWD_k(double wd_k) {
		// Changes Weibull shape parameter of this event
		String message = "";
		if (wdK == wd_k) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.WD_K, wdK);
		if (wd_k <= 0.0) {
			message = "k <= 0. Set to 1.0.";
			wdK = 1.0;
		} else if (wd_k > 10.0) {
			message = "k > 10.0. Set to 1.0.";
			wdK = 1.0;
		} else {
			wdK = wd_k;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getWD_k() {
		return wdK;
	}

	/**
	 * Zero or negative input stores the -1 marker, which makes evaluate use the system life time.
	 */
	public final EditReturn setCompLifetime(double lifeTime) {
		// Changes component life time of this event
		String message = "";
		if (compLifetime == lifeTime) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this,
				Parameters.COMPONENTLIFETIME, compLifetime);
		if (lifeTime <= 0.0) {
			message = "System life time / mission time will be used.";
			compLifetime = -1.0;
		} else {
			compLifetime = lifeTime;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getCompLifetime() {
		return compLifetime;
	}

	/**
	 * Clamped to [0, 1]; STANDBY_REP evaluation still rejects gamma = 1 and CYCLIC evaluation
	 * rejects gamma = 0.
	 */
	public final EditReturn setGamma(double g) {
		// Changes probability of failure on demand of this event
		String message = "";
		if (gamma == g) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.GAMMA, gamma);
		if (g < 0.0) {
			message = "gamma < 0. Set to 0.";
			gamma = 0.0;
		} else {
			if (g > 1.0) {
				message = "gamma > " + Double.toString(1.0) + ". Set to "
						+ Double.toString(1.0) + ".";
				gamma = 1.0;
			} else {
				gamma = g;
			}
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getGamma() {
		return gamma;
	}

	public final EditReturn setN(double num) {
		// Changes number of events during mission time of this event
		String message = "";
		if (nEvents == num) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.N, nEvents);
		if (num < 0.0) {
			message = "n < 0. Set to 0.";
			nEvents = 0.0;
		} else {
			nEvents = num;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getN() {
		return nEvents;
	}

	public final EditReturn setHImm(double hImm) {
		// Changes failure rate (no time-dependency) of this event
		String message = "";
		if (this.hImm == hImm) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.HIMM, this.hImm);
		if (hImm < 0.0) {
			message = "w_imm < 0. Set to 0.";
			this.hImm = 0.0;
		} else {
			this.hImm = hImm;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getHImm() {
		return hImm;
	}

	/**
	 * Only values above 1 are limited, so exactly 1.0 is stored as given; evaluate treats q_imm =
	 * 1 of a condition event as certain.
	 */
	public final EditReturn setQImm(double qImm) {
		// Changes mean unavailability of this event;
		// values above 1 are limited to 0.99999
		String message = "";
		if (this.qImm == qImm) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.QIMM, this.qImm);
		if (qImm < 0.0) {
			message = "q_imm < 0. Set to 0.";
			this.qImm = 0.0;
		} else {
			if (qImm > 1.0) {
				message = "q_imm > " + Double.toString(0.99999) + ". Set to "
						+ Double.toString(0.99999) + ".";
				this.qImm = 0.99999;
			} else {
				this.qImm = qImm;
			}
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getQImm() {
		return qImm;
	}

	/**
	 * Clamped to [0, 1], unlike the rate setters, which only have a lower bound.
	 */
	public final EditReturn setMuImm(double muImm) {
		// Changes mean restoration rate of this event
		String message = "";
		if (this.muImm == muImm) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.MUIMM, this.muImm);
		if (muImm < 0.0) {
			message = "mu_imm < 0. Set to 0.";
			this.muImm = 0.0;
		} else {
			if (muImm > 1) {
				message = "mu_imm > 1. Set to 1.";
				this.muImm = 1.0;
			} else {
				this.muImm = muImm;
			}
		}

		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getMuImm() {
		return muImm;
	}

	public final EditReturn sett0(double tdelay) {
		// Changes time shift to first check or event
		String message = "";
		if (t0 == tdelay) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.T0, t0);
		if (tdelay < 0.0) {
			message = "t0 < 0. Set to 0.";
			t0 = 0.0;
		} else {
			t0 = tdelay;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double gett0_fwd() {
		return t0;
	}

	/**
	 * Start offset for restoration: a cyclic event returns returnDelay after its occurrence, so t0
	 * = 10 and delay = 5 give 15; non-repairable events start renewal counting at 0.
	 */
	public final double gett0_bwd() {
		if (model == GBEmodels.CYCLIC) {
			return t0 + returnDelay;
		}
		if (model == GBEmodels.NONREP) {
			return 0.0;
		}
		return t0;
	}

	public final EditReturn setDt(double dt) {
		// Changes mean time interval between events
		String message = "";
		if (this.dt == dt) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.DT, this.dt);
		if (dt < 0.0) {
			message = "Dt < 0. Set to 0.";
			this.dt = 0.0;
		} else {
			this.dt = dt;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getDt() {
		return dt;
	}

	public final EditReturn setReturnDelay(double returnDelay) {
		// Changes return delay of this event
		String message = "";
		if (this.returnDelay == returnDelay) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.TDELAY,
				this.returnDelay);
		if (returnDelay < 0.0) {
			message = "fallback delay < 0. Set to 0.";
			this.returnDelay = 0.0;
		} else {
			this.returnDelay = returnDelay;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	public final double getReturnDelay() {
		return returnDelay;
	}

	/**
	 * Refused for events without a library; setCCCTemporary is the variant without that check.
	 * Values of 1 and above become 0.5, not a value just under 1.
	 */
	public final EditReturn setCCC(double ccc) {
		// Changes common cause failure contribution factor ("beta")
		if (library == null) {
			return new EditReturn(Editcodes.OP_NOT_POSS,
					"Program error: Permanent GBE with no library!", null);
		}
		if (commonCause == ccc) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		DoubleChangeUndo cd = new DoubleChangeUndo(this, Parameters.BETA,
				commonCause);
		String message = "";
		if (ccc < 0.0) {
			message = "ccc < 0. Set to 0.";
			commonCause = 0.0;
			commonCauseComplement = 1.0;
		} else if (ccc >= 1.0) {
			message = "ccc >= 1. Set to 0.5.";
			commonCause = 0.5;
			commonCauseComplement = 0.5;
		} else {
			commonCause = ccc;
			commonCauseComplement = 1.0 - commonCause;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, message, cd);
	}

	/**
	 * Applies the same clamp as setCCC but creates no undo, does not mark the event modified and
	 * does not invalidate the cached mean values.
	 */
	public final void setCCCTemporary(double ccc) {
		// Changes common cause failure contribution factor ("beta")
		if (commonCause == ccc) {
			return;
		}
		if (ccc < 0.0) {
			commonCause = 0.0;
			commonCauseComplement = 1.0;
		} else if (ccc >= 1.0) {
			commonCause = 0.5;
			commonCauseComplement = 0.5;
		} else {
			commonCause = ccc;
			commonCauseComplement = 1.0 - commonCause;
		}
	}

	public final double getCCC() {
		return commonCause;
	}

	public final double getCCC_() {
		return commonCauseComplement;
	}

	/**
	 * The undo object is built before the checks and dropped when a check refuses the change.
	 * Setting the flag is refused when another modifier is set or the model is CYCLIC; clearing it
	 * is refused for STANDBY_REP, because evaluate requires standby events to be condition events.
	 */
	public final EditReturn setConditionEvent(boolean cE) {
		// Changes the 'condition event' modifier
		if (conditionEvent == cE) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		ModifierChangeUndo mCD = new ModifierChangeUndo(this, Modifiers.Condition,
				conditionEvent);
		if (cE) {
			if (houseEvent || notDeveloped) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: Type modifier 'Condition Event' not set, "
								+ "because event already has other modifier.",
						null);
			}
			if (model == GBEmodels.CYCLIC) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: Type modifier 'Condition Event' not set, "
								+ "because a Cyclic event cannot be a 'Condition Event'.",
						null);
			}
			conditionEvent = true;
		} else {
			if (model == GBEmodels.STANDBY_REP) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: A standby event is always a 'Condition Event', "
								+ "thus 'Condition Event' modifier not reset.",
						null);
			}
			conditionEvent = false;
		}

		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, "", mCD);
	}

	public final boolean isCondition() {
		return conditionEvent;
	}

	/**
	 * Setting is refused when another modifier is set, or when the model is neither IMMEDIATE nor
	 * CYCLIC; clearing always succeeds.
	 */
	public final EditReturn setHouseEvent(boolean hE) {
		// Changes the 'house event' modifier
		if (houseEvent == hE) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		ModifierChangeUndo mCD = new ModifierChangeUndo(this, Modifiers.House,
				houseEvent);
		if (hE) {
			if (conditionEvent || notDeveloped) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: Type modifier 'House Event' not set "
								+ "because event already has other modifier.",
						null);
			} else if (!((model == GBEmodels.IMMEDIATE) || (model == GBEmodels.CYCLIC))) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: Type modifier 'House Event' not set "
								+ "because probability model is neither 'Immediate' not 'Cyclic'.",
						null);
			}
			houseEvent = true;
		} else {
			houseEvent = false;
		}
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, "", mCD);
	}

	public final boolean isHouseEvent() {
		return houseEvent;
	}

	/**
	 * Mean values are not invalidated here, because evaluate does not read this flag.
	 */
	public final EditReturn setNotDeveloped(boolean nD) {
		// Changes the 'not developed' modifier
		String message = "";
		if (notDeveloped == nD) {
			return new EditReturn(Editcodes.NOT_CHANGED, message, null);
		}
		ModifierChangeUndo mCd = new ModifierChangeUndo(this, Modifiers.NotDeveloped,
				notDeveloped);
		if (nD) {
			if (conditionEvent || houseEvent) {
				return new EditReturn(
						Editcodes.NOT_CHANGED,
						"Error: Type modifier 'not developed' not set "
								+ "because event already has other modifier.",
						null);
			} else {
				notDeveloped = true;
			}
		} else {
			notDeveloped = false;
		}
		markModified();
		return new EditReturn(Editcodes.CHANGED, message, mCd);
	}

	public final boolean isNotDeveloped() {
		return notDeveloped;
	}

	/**
	 * No conflict checks: this flag may be combined with any other modifier.
	 */
	public final EditReturn setNoOccurrenceRate(boolean no) {
		// "Ignore occurrence rate" flag
		if (noOccurrenceRate == no) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		ModifierChangeUndo mCd = new ModifierChangeUndo(this, Modifiers.NoOccRate,
				noOccurrenceRate);
		noOccurrenceRate = no;
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, "", mCd);
	}

	public final boolean isNoOccurrenceRate() {
		return noOccurrenceRate;
	}

	public final boolean isLink() {
		if (model == GBEmodels.LINK) {
			return true;
		}
		return false;
	}

	public final EditReturn setLinkedModelName(String name) {
		if (linkedModelName.equals(name)) {
			return new EditReturn(Editcodes.NOT_CHANGED, "", null);
		}
		LinkedModelNameChangeUndo lmC = new LinkedModelNameChangeUndo(this);
		linkedModelName = name;
		markModified();
		invalidateMeanValues();
		return new EditReturn(Editcodes.CHANGED, "", lmC);
	}

	/**
	 * A null model is ignored. The stored model is only used when linkedModelName is empty;
	 * otherwise the name is resolved again on every lookup.
	 */
	public final void setLinkedModel(CSystemModel ft) {
		if (ft == null) {
			return;
		}
		linkedModel = ft;
	}

	public final String getLinkedModelName() {
		return linkedModelName;
	}

	/**
	 * A non-empty name takes precedence and is resolved through the library's package on every
	 * call, replacing linkedModel; an empty name falls back to the cached linkedModel. A non-empty
	 * name needs a library.
	 */
	public final CSystemModel getLinkedSystemModel() {
		if (model != GBEmodels.LINK) {
			return null;
		}
		if (linkedModelName.isEmpty()) {
			if (linkedModel == null) {
				return null;
			}
			return linkedModel.getSystemModel();
		}
		linkedModel = library.getPackage().getSystemModel(linkedModelName);
		if (linkedModel == null) {
			TextOutput
					.addTextIfNew(
							"Error in generic basic event "
									+ name
									+ ": Referred model not found in project.",
							TextOutput.TextCategories.Error);
			return null;
		}
		return linkedModel.getSystemModel();
	}

	public final void addPChangeListener(IProbabilityChangeListener l) {
		// don't add same object multiple times
		if (probabilityListeners.contains(l)) {
			return;
		}
		probabilityListeners.add((Object) l);
	}

	final void notifyListeners() {
		// Send change notification to all listeners and remove them
		int i;
		// Iterates from the end so that removing entry i does not shift entries still to be
		// visited; each listener hears of one change and then has to register again.
		for (i = probabilityListeners.size() - 1; i >= 0; i--) {
			((IProbabilityChangeListener) probabilityListeners.get(i))
					.pChanged(this);
			probabilityListeners.remove(i);
		}

	}

	public final boolean isMeanValuesValid() {
		return meanValuesValid;
	}

	/**
	 * Acts only while values are valid, so listeners are notified at most once per evaluation.
	 * Only the mean scalars, probability and cachedStep are reset; other fields keep their old
	 * numbers until the next evaluate.
	 */
	final boolean invalidateMeanValues() {
		if (meanValuesValid) {
			meanValuesValid = false;
			// invalidate scalars
			meanUnavailability = -1.0;
			meanUnavailabilityCommon = -1.0;
			meanUnavailabilityCommonComplement = -1.0;
			steadyRate = -1.0;
			probability = -1.0;
			cachedStep = -1;
			notifyListeners();
			return true;
		}
		return false;
	}

	@Override
	public final void pChanged(Object o) {
		// A change in a linked model invalidates this event, which in turn notifies and releases
		// this event's own listeners.
		invalidateMeanValues();
	}

	public final boolean isParameterUsed(Parameters cgbe) {
		return isParameterApplicable(model, cgbe);
	}

	/**
	 * NAME, DESCRIPTION, USAGE, MODEL and BETA apply to every model; the per-model lists match the
	 * keys toElement writes, except that LINK lists TREP, TCHK, T0 and LINKNAME.
	 */
	static boolean isParameterApplicable(GBEmodels cgbemodelType, Parameters cgbe) {
		// first default (not depending on model)
		if (cgbe == Parameters.NAME) {
			return true;
		}
		if (cgbe == Parameters.DESCRIPTION) {
			return true;
		}
		if (cgbe == Parameters.USAGE) {
			return true;
		}
		if (cgbe == Parameters.MODEL) {
			return true;
		}
		if (cgbe == Parameters.BETA) {
			return true;
		}
		// alternative (depends on model)
		switch (cgbemodelType) {
		case NONREP:
			if (cgbe == Parameters.LAMBDAO) {
				return true;
			}
			if (cgbe == Parameters.LAMBDAS) {
				return true;
			}
			if (cgbe == Parameters.DC) {
				return true;
			}
			if (cgbe == Parameters.WD_K) {
				return true;
			}
			if (cgbe == Parameters.COMPONENTLIFETIME) {
				return true;
			}
			break;
		case REPAIRABLE:
			if (cgbe == Parameters.LAMBDAO) {
				return true;
			}
			if (cgbe == Parameters.LAMBDAS) {
				return true;
			}
			if (cgbe == Parameters.DC) {
				return true;
			}
			if (cgbe == Parameters.TREP) {
				return true;
			}
			if (cgbe == Parameters.TCHK) {
				return true;
			}
			if (cgbe == Parameters.T0) {
				return true;
			}
			break;
		case STANDBY_REP:
			if (cgbe == Parameters.LAMBDAO) {
				return true;
			}
			if (cgbe == Parameters.LAMBDAS) {
				return true;
			}
			if (cgbe == Parameters.TREP) {
				return true;
			}
			if (cgbe == Parameters.TCHK) {
				return true;
			}
			if (cgbe == Parameters.TOP) {
				return true;
			}
			if (cgbe == Parameters.GAMMA) {
				return true;
			}
			break;
		case CYCLIC:
			if (cgbe == Parameters.GAMMA) {
				return true;
			}
			if (cgbe == Parameters.N) {
				return true;
			}
			if (cgbe == Parameters.T0) {
				return true;
			}
			if (cgbe == Parameters.DT) {
				return true;
			}
			if (cgbe == Parameters.TDELAY) {
				return true;
			}
			break;
		case IMMEDIATE:
			if (cgbe == Parameters.QIMM) {
				return true;
			}
			if (cgbe == Parameters.HIMM) {
				return true;
			}
			if (cgbe == Parameters.MUIMM) {
				return true;
			}
			break;
		case LINK:
			if (cgbe == Parameters.TREP) {
				return true;
			}
			if (cgbe == Parameters.TCHK) {
				return true;
			}
			if (cgbe == Parameters.T0) {
				return true;
			}
			if (cgbe == Parameters.LINKNAME) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public final boolean hasFaultTreeRestoration() {
		// Condition events count as restored unless they are IMMEDIATE with q exactly 0 or 1,
		// which are constant.
		if (conditionEvent) {
			if ((model == GBEmodels.IMMEDIATE) && (qImm == 0.0)) {
				return false;
			}
			if ((model == GBEmodels.IMMEDIATE) && (qImm == 1.0)) {
				return false;
			}
			return true;
		}
		switch (model) {
		case NONREP:
			return false;
		case IMMEDIATE:
			if (qImm > 0.0) {
				return true;
			}
			return false;
		case CYCLIC:
			if (returnDelay > 0.0) {
				return true;
			}
			return false;
		case STANDBY_REP:
			return true;
		case LINK:
			// A link needs non-negative times with at least one positive: T_check = 0 with T_rep =
			// 5 counts, both 0 does not.
			if ((tCheck >= 0.0) && (tRep >= 0.0) && ((tCheck > 0.0) || (tRep > 0.0))) {
				return true;
			}
			return false;
		case REPAIRABLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * For NONREP the answer depends on backwardType, so it reflects the last evaluate call and is
	 * none before any evaluation.
	 */
	public final boolean hasMarkovRestoration() {
		if (conditionEvent) {
			return false;
		}
		switch (model) {
		case IMMEDIATE:
			if (muImm > 0.0) {
				return true;
			}
			return false;
		case STANDBY_REP:
			return false;
		case CYCLIC:
			if (returnDelay > 0.0) {
				return true;
			}
			return false;
		case LINK:
			if ((tCheck >= 0.0) && (tRep >= 0.0) && ((tCheck > 0.0) || (tRep > 0.0))) {
				return true;
			}
			return false;
		case REPAIRABLE:
			return true;
		case NONREP:
			if (backwardType == BackwardTypes.none) {
				return false;
			}
			return true;
		default:
			return false;
		}
	}

	// returns true if model is instantaneous (not time-dependent)
	public final boolean isInstantaneous() {
		// An IMMEDIATE event is instantaneous only when it has no rate (h_imm <= 0) but a positive
		// q_imm.
		if (conditionEvent) {
			return true;
		}
		switch (model) {
		case REPAIRABLE:
			return false;
		case STANDBY_REP:
			return true;
		case CYCLIC:
			return false;
		case NONREP:
			return false;
		case IMMEDIATE:
			if ((hImm > 0.0) || (qImm <= 0.0)) {
				return false;
			} else {
				return true;
			}
		case LINK:
			return false;
		default:
			return false;
		}
	}

	public final double getIntegrationPart() {
		// returns mean transient part of unavailability
		switch (model) {
		case IMMEDIATE:
			return 0.0;
		case NONREP:
			return 1.0;
		case REPAIRABLE:
			// Share of the time-dependent part in the mean unavailability: T_check = 1000 and
			// T_rep = 10 give 500 / 510 = 0.98.
			return 0.5 * tCheck / (0.5 * tCheck + tRep);
		case STANDBY_REP:
			// Standby analogue: the check part 0.5·lambda_sb·T_check against the sum of repair,
			// operation and demand contributions.
			return (0.5 * lambdaSb * tCheck)
					/ (0.5 * lambdaSb * tCheck + lambdaSb * tRep + lambdaOp * tOp + gamma);
		case LINK:
			return 0.0;
		case CYCLIC:
			return 0.0;
		default:
			break;
		}
		return 0.0;
	}

	/**
	 * Fills every mean, maximum, current and rate field for the current model and picks forward
	 * and backward types plus the variant flags the step getters use. Each failing check writes an
	 * error and returns false. Most branches read the project's system life time or package
	 * through the library, so those events need one.
	 */
	final boolean evaluate(CSystemModel.EvaluationModes mode,
			double iterationStep, ProgressMonitor pm) {
		// Evaluates the event: mean values, rates and the data needed for
		// the time-dependent calculation. Returns false on error.
		double fl, lifetime, systemLifeTime, mft, mrt;
		double al, t, t1, t2;
		IFunction p;
		double lambda_eff;
		CSystemModel linkedEvaluatedModel;

		// Forced evaluation: all values 0 and nothing varies, so every getter returns constants
		// and updateStep is never reached.
		if (evaluateZero) {
			meanUnavailability = 0.0;
			meanUnavailabilityCommon = 0.0;
			meanUnavailabilityCommonComplement = 0.0;
			maxUnavailability = 0.0;
			maxUnavailabilityCommon = 0.0;
			maxUnavailabilityCommonComplement = 0.0;
			currentUnavailability = 0.0;
			currentUnavailabilityCommon = 0.0;
			currentUnavailabilityCommonComplement = 0.0;
			commonCauseProbability = 0.0;
			commonCauseCache = 0.0;
			probability = 0.0;
			probabilityCommon = 0.0;
			probabilityCommonComplement = 0.0;
			failureCurrent = 0.0;
			failureProbability = 0.0;
			failureProbabilityCommon = 0.0;
			steadyRate = 0.0;
			rate = 0.0;
			unconditionalFrequency = 0.0;
			maxFrequency = 0.0;
			currentFrequency = 0.0;
			frequencyCommon = 0.0;
			maxFrequencyCommon = 0.0;
			rateCommon = 0.0;
			frequencyCommonComplement = 0.0;
			maxFrequencyCommonComplement = 0.0;
			rateCommonComplement = 0.0;
			qVariant = false;
			rateVariant = false;
			hVariant = false;
			failureVariant = false;
			meanValuesValid = true;
			return true;
		}
		// Forced evaluation with certain failure: unavailabilities and probabilities are 1, while
		// all rates and frequencies carry -1.
		if (evaluateOne) {
			meanUnavailability = 1.0;
			meanUnavailabilityCommon = 1.0;
			meanUnavailabilityCommonComplement = 1.0;
			maxUnavailability = 1.0;
			maxUnavailabilityCommon = 1.0;
			maxUnavailabilityCommonComplement = 1.0;
			currentUnavailability = 1.0;
			currentUnavailabilityCommon = 1.0;
			currentUnavailabilityCommonComplement = 1.0;
			commonCauseProbability = 1.0;
			commonCauseCache = 1.0;
			probability = 1.0;
			probabilityCommon = 1.0;
			probabilityCommonComplement = 1.0;
			failureCurrent = 1.0;
			failureProbability = 1.0;
			failureProbabilityCommon = 1.0;
			steadyRate = -1.0;
			rate = -1.0;
			unconditionalFrequency = -1.0;
			maxFrequency = -1.0;
			currentFrequency = -1.0;
			frequencyCommon = -1.0;
			maxFrequencyCommon = -1.0;
			rateCommon = -1.0;
			frequencyCommonComplement = -1.0;
			maxFrequencyCommonComplement = -1.0;
			rateCommonComplement = -1.0;
			qVariant = false;
			rateVariant = false;
			hVariant = false;
			failureVariant = false;
			meanValuesValid = true;
			return true;
		}
		// Stored so that updateStep can turn a step index into a time.
		this.iterationStep = iterationStep;
		qVariant = false;
		rateVariant = false;
		hVariant = false;
		// Failure probability goes through updateStep by default for every model; only the forced
		// modes above switch this off.
		failureVariant = true;
		cachedStep = -1;
		// set all scalars to -1, so wrong handling will be recognized
		meanUnavailability = -1.0;
		meanUnavailabilityCommon = -1.0;
		meanUnavailabilityCommonComplement = -1.0;
		maxUnavailability = -1.0;
		maxUnavailabilityCommon = -1.0;
		maxUnavailabilityCommonComplement = -1.0;
		currentUnavailability = -1.0;
		currentUnavailabilityCommon = -1.0;
		currentUnavailabilityCommonComplement = -1.0;
		failureCurrent = -1.0;
		failureProbability = -1.0;
		failureProbabilityCommon = -1.0;
		probability = -1.0;
		probabilityCommon = -1.0;
		probabilityCommonComplement = -1.0;
		steadyRate = -1.0;
		rate = -1.0;
		unconditionalFrequency = -1.0;
		maxFrequency = -1.0;
		currentFrequency = -1.0;
		frequencyCommon = -1.0;
		maxFrequencyCommon = -1.0;
		rateCommon = -1.0;
		frequencyCommonComplement = -1.0;
		maxFrequencyCommonComplement = -1.0;
		rateCommonComplement = -1.0;
		// default
		forwardType = ForwardTypes.none;
		// The -1 markers and none types make any value a branch forgets to set visible instead of
		// leaving the previous run's result.
		backwardType = BackwardTypes.none;
		mu = 0.0;
		commonCauseCache = -1.0;
		commonCauseProbability = -1.0;
		occurrencePeriod = -1.0;
		restorationPeriod = -1.0;
		switch (model) {
		case IMMEDIATE:
			qVariant = false;
			rateVariant = false;
			hVariant = false;
			// Fails only when all three inputs are negative; a single negative q_imm is allowed
			// and handled below.
			if ((qImm < 0.0) && (hImm < 0.0) && (muImm < 0.0)) {
				TextOutput.addText("Error in generic basic event GBE " + name
						+ ": All q_imm, w_imm and \u03bc_imm < 0.",
						TextOutput.TextCategories.Error);
				return false;
			}
			// Condition events with q = 1 get 1 in all three forms instead of being split by the
			// common-cause factors.
			if (conditionEvent && (qImm == 1.0)) {
				meanUnavailability = 1.0;
				meanUnavailabilityCommon = 1.0;
				meanUnavailabilityCommonComplement = 1.0;
			} else {
				// Otherwise q is split: q = 1e-3 with commonCause 0.1 gives 9e-4 in the Common
				// form and 1e-4 in the CommonComplement form.
				meanUnavailability = qImm;
				meanUnavailabilityCommon = meanUnavailability
						* commonCauseComplement;
				meanUnavailabilityCommonComplement = meanUnavailability
						* commonCause;
			}
			maxUnavailability = meanUnavailability;
			maxUnavailabilityCommon = meanUnavailabilityCommon;
			maxUnavailabilityCommonComplement = meanUnavailabilityCommonComplement;
			currentUnavailability = meanUnavailability;
			currentUnavailabilityCommon = meanUnavailability
					* commonCauseComplement;
			currentUnavailabilityCommonComplement = meanUnavailability
					* commonCause;
			// Only q matters for condition events; their rates and frequencies are zeroed after
			// the switch. q = 0 is allowed with a warning, negative q fails.
			if (conditionEvent) {
				if (qImm > 0.0) {
					forwardType = ForwardTypes.instantaneous;
					if (muImm > 0.0) {
						TextOutput
								.addTextIfNew(
										"Warning for Markov models: in generic basic event "
												+ name
												+ ": q_imm and \u03bc_imm >0. Only q_imm is used, \u03bc_imm is ignored.",
										TextCategories.Warning);
					}
					if (qImm > 0.99999) {
						TextOutput
								.addTextIfNew(
										"Warning in generic basic event "
												+ name
												+ ": q_imm close to 1. This is probably not correct and may cause trouble in calculation.",
										TextCategories.Warning);
					}
				} else if (qImm == 0.0) {
					TextOutput
							.addTextIfNew(
									"Warning in generic basic event "
											+ name
											+ ": q_imm is 0. Branch will be ignored.",
									TextCategories.Warning);
				} else {
					TextOutput
							.addTextIfNew(
									"Error in generic basic event "
											+ name
											+ ": GBE is marked as 'condition', but q_imm is <0.",
									TextCategories.Error);
					return false;
				}
			} else {
				// Probability of at least one occurrence over the mission, 1 - exp(-h·T): h = 1e-4
				// and T = 1e4 give 1 - e^-1 = 0.632.
				systemLifeTime = library.getProject().getSystemLifeTime();
				probability = -Math.expm1(-hImm * systemLifeTime);
				probabilityCommon = -Math.expm1(-hImm
						* commonCauseComplement * systemLifeTime);
				probabilityCommonComplement = -Math
						.expm1(-hImm * commonCause * systemLifeTime);
				// q not given: the mission probability also serves as mean, maximum and current
				// unavailability.
				if (qImm < 0.0) {
					// q_imm not given: use values derived from the rate
					meanUnavailability = probability;
					meanUnavailabilityCommon = probabilityCommon;
					meanUnavailabilityCommonComplement = probabilityCommonComplement;
					maxUnavailability = probability;
					maxUnavailabilityCommon = probabilityCommon;
					maxUnavailabilityCommonComplement = probabilityCommonComplement;
					currentUnavailability = probability;
					currentUnavailabilityCommon = probabilityCommon;
					currentUnavailabilityCommonComplement = probabilityCommonComplement;
				}
				rate = hImm;
				steadyRate = rate;
				// Unconditional frequency is the rate times the chance of being available: rate
				// 1e-4 and q = 0.01 give 9.9e-5.
				unconditionalFrequency = steadyRate * (1.0 - meanUnavailability);
				maxFrequency = steadyRate * (1.0 - maxUnavailability);
				currentFrequency = unconditionalFrequency;
				frequencyCommon = steadyRate * commonCauseComplement
						* (1.0 - meanUnavailabilityCommon);
				maxFrequencyCommon = steadyRate * commonCauseComplement
						* (1.0 - maxUnavailabilityCommon);
				rateCommon = frequencyCommon;
				frequencyCommonComplement = steadyRate * commonCause
						* (1.0 - meanUnavailabilityCommonComplement);
				maxFrequencyCommonComplement = steadyRate * commonCause
						* (1.0 - maxUnavailabilityCommonComplement);
				rateCommonComplement = frequencyCommonComplement;
				// Without a positive h_imm the forward type stays none, so a non-condition event
				// with only q_imm adds no occurrences to the time-dependent calculation.
				if (hImm > 0.0) {
					forwardType = ForwardTypes.continuous;
				} else if (qImm > 0.0) {
					TextOutput
							.addTextIfNew(
									"Warning for Markov models: in generic basic event "
											+ name
											+ ": If you want to use q_imm, set modifier 'Condition event'.",
									TextCategories.Warning);
				}
			}
			// Condition events never get a restoration rate, even with mu_imm > 0.
			if ((muImm > 0.0) && (!conditionEvent)) {
				backwardType = BackwardTypes.continuous;
				mu = muImm;
			}
			break;
		case LINK:
			// Resolves the target as getLinkedSystemModel does: the name first, otherwise the
			// model stored by setLinkedModel.
			if (linkedModelName.isEmpty()) {
				if (linkedModel == null) {
					return false;
				}
				linkedEvaluatedModel = linkedModel.getSystemModel();
			} else {
				linkedModel = library.getPackage().getSystemModel(linkedModelName);
				if (linkedModel == null) {
					TextOutput
							.addTextIfNew(
									"Error in generic basic event "
											+ name
											+ ": Referred model not found in project.",
									TextCategories.Error);
					return false;
				}
				linkedEvaluatedModel = linkedModel.getSystemModel();
			}
			// A condition link needs a target that calculates unavailability; a house-event link
			// needs one that calculates HQ.
			if (conditionEvent) {
				if (linkedEvaluatedModel.getCalcValue() == CalcValues.F) {
					TextOutput
							.addTextIfNew(
									"Error in generic basic event "
											+ name
											+ ": GBE is marked as 'condition', "
											+ "but referred model doesn't calculate Q.",
									TextCategories.Error);
					return false;
				}
			} else {
				if (houseEvent) {
					if (linkedEvaluatedModel.getCalcValue() != CalcValues.HQ) {
						TextOutput
								.addTextIfNew(
										"Error in generic basic event "
												+ name
												+ ": GBE is marked as 'house event', "
												+ "but referred model doesn't calculate frequency.",
										TextCategories.Error);
						return false;
					}
				}
			}

			// The linked model is evaluated first, so its values are current before they are
			// copied.
			if (!linkedEvaluatedModel.evaluateSystemModel(pm)) {
				return false;
			}
			// get notified when the linked model changes
			linkedEvaluatedModel.addPChangeListener(this);
			// Registration has to be repeated on each evaluation because notifications release
			// listeners.
			meanUnavailability = linkedModel.getQ_mean();
			meanUnavailabilityCommon = meanUnavailability
					* commonCauseComplement;
			meanUnavailabilityCommonComplement = meanUnavailability
					* commonCause;
			maxUnavailability = linkedModel.getQ_max();
			maxUnavailabilityCommon = maxUnavailability
					* commonCauseComplement;
			maxUnavailabilityCommonComplement = maxUnavailability
					* commonCause;
			// Time dependence follows the linked model's transient flag.
			qVariant = linkedEvaluatedModel.isTransient();
			cachedStep = -1;
			if (!conditionEvent) {
				probability = linkedModel.getF_T();
				probabilityCommon = probability * commonCauseComplement;
				probabilityCommonComplement = probability * commonCause;
				steadyRate = linkedModel.geth_mean();
				rate = steadyRate;
				unconditionalFrequency = steadyRate * (1.0 - meanUnavailability);
				maxFrequency = steadyRate * (1.0 - maxUnavailability);
				frequencyCommon = steadyRate * commonCauseComplement
						* (1.0 - meanUnavailabilityCommon);
				maxFrequencyCommon = steadyRate * commonCauseComplement
						* (1.0 - maxUnavailabilityCommon);
				frequencyCommonComplement = steadyRate * commonCause
						* (1.0 - meanUnavailabilityCommonComplement);
				maxFrequencyCommonComplement = steadyRate * commonCause
						* (1.0 - maxUnavailabilityCommonComplement);
				forwardType = ForwardTypes.continuous;
				rateVariant = linkedEvaluatedModel.isTransient();
				hVariant = linkedEvaluatedModel.isTransient();
				// Overwrites the stored t0 with 0.
				if (t0 > tCheck) {
					TextOutput.addTextIfNew("Warning in generic basic event "
							+ name + ": t0 > T_check. Set t0=0.",
							TextCategories.Warning);
					t0 = 0.0;
				}
				// Steady state uses a constant restoration rate; the transient mode restores
				// periodically every T_check with repFactor = T_rep / (T_rep + T_check), so 10 and
				// 990 give 0.01.
				if ((tCheck >= 0.0) && (tRep >= 0.0)
						&& ((tCheck > 0.0) || (tRep > 0.0))) {
					if (mode == EvaluationModes.STEADYSTATE) {
						backwardType = BackwardTypes.continuous;
						mu = steadyRate / meanUnavailability - steadyRate;
					} else {
						restorationPeriod = tCheck;
						repFactor = tRep / (tRep + tCheck);
						backwardType = BackwardTypes.cyclic;
						// Checks shorter than ten steps cannot be resolved, so a constant rate is
						// used instead; the 1e-12 floor keeps the division finite when q is near
						// 0.
						if (tCheck < (iterationStep * 10)) {
							restorationPeriod = -1.0;
							TextOutput
									.addTextIfNew(
											"Note: In "
													+ name
													+ ": In case this link is used inside "
													+ "a Markov model: T_test less than 10 times the iteration interval. "
													+ "Handled as constant restoration rate.",
											TextOutput.TextCategories.Info);
							backwardType = BackwardTypes.continuous;
							if (meanUnavailability > 1.0e-12) {
								mu = steadyRate / meanUnavailability - steadyRate;
							} else {
								mu = steadyRate / 1.0e-12 - steadyRate;
							}
						}
					}
				} else {
					mu = 0.0;
				}
			}
			break;
		case NONREP:
			// Lifetime is the component's own when it is positive and not longer than the mission;
			// otherwise the system life time, and ownLifetime records which applies.
			systemLifeTime = library.getProject().getSystemLifeTime();
			if (compLifetime <= 0.0 || compLifetime > systemLifeTime) {
				ownLifetime = false;
				lifetime = systemLifeTime;
			} else {
				ownLifetime = true;
				lifetime = compLifetime;
			}
			// Unlike REPAIRABLE, these checks are combined into one error message.
			if ((lambdaOp <= 0.0) || (lambdaSb < 0.0) || (dutycycle <= 0.0)
					|| (dutycycle > 1.0) || (wdK < 0.0) || (lifetime <= 0.0)) {
				TextOutput
						.addText(
								"Error in generic basic event "
										+ name
										+ ": One of lambda_op>0, lambda_sb>=0, 0<dutycycle<=1, life time>0 not fulfilled.",
								TextOutput.TextCategories.Error);
				return false;
			}
			effectiveRate = dutycycle * lambdaOp + (1.0 - dutycycle)
					* lambdaSb;
			// Log-survival over one lifetime, -(lambda·L)^k: lambda = 1e-5, L = 1e4 and k = 1 give
			// -0.1, so afl = e^-0.1 = 0.905.
			fl = -Math.pow(effectiveRate * lifetime, wdK);
			// survival probability over one life time
			double afl, bfl, cfl, lifetimeCount, totalA, totalB, totalC;
			afl = Math.exp(fl);
			// A component with its own lifetime is renewed after each life, so survival over the
			// mission is the per-life survival raised to the number of lives.
			if (ownLifetime) {
				// the component is renewed after each of its life times
				bfl = Math.exp(fl * commonCauseComplement);
				cfl = Math.exp(fl * commonCause);
				// The number of full lives is floor((T - 1) / L), and a remainder longer than 1
				// counts as one more full life: T = 87600 and L = 20000 give 4 lives plus a
				// remainder of 7600, so survival is afl^5.
				lifetimeCount = Math.floor((systemLifeTime - 1.0) / lifetime);
				totalA = Math.pow(afl, lifetimeCount);
				totalB = Math.pow(bfl, lifetimeCount);
				totalC = Math.pow(cfl, lifetimeCount);
				if ((systemLifeTime - (lifetimeCount * lifetime)) > 1.0) {
					totalA *= Math.exp(fl);
					totalB *= Math.exp(fl * commonCauseComplement);
					totalC *= Math.exp(fl * commonCause);
				}
				probability = 1.0 - totalA;
				probabilityCommon = 1.0 - totalB;
				probabilityCommonComplement = 1.0 - totalC;
				// Renewal bounds the unavailability to the end of one life, so its maximum is 1 -
				// afl, not the mission value.
				maxUnavailability = 1.0 - afl;
				maxUnavailabilityCommon = 1.0 - bfl;
				maxUnavailabilityCommonComplement = 1.0 - cfl;
			} else {
				probability = -Math.expm1(fl);
				probabilityCommon = -Math.expm1(fl * commonCauseComplement);
				probabilityCommonComplement = -Math.expm1(fl * commonCause);
				maxUnavailability = probability;
				maxUnavailabilityCommon = probabilityCommon;
				maxUnavailabilityCommonComplement = probabilityCommonComplement;
			}
			// mean unavailability using Gauss-Legendre quadrature (50 points)
			p = new WeibullUnreliability(effectiveRate, wdK);
			double numeratorFactor = 1.0;
			double xRescaled;
			double numerator = 0.0;
			// Maps the reference interval [-1, 1] onto [0, L]: a table offset x is used at center
			// ± halfInterval·x.
			double halfInterval = lifetime * 0.5;
			double center = 0.5 * (lifetime + 0.0);
			int k;
			double pointsxRescaled[] = { 0.015628984421543084, 0.046871682421591634, 0.07806858281343663,
					0.10918920358006111, 0.14020313723611397, 0.17108008053860327, 0.201789864095736,
					0.23230248184497396, 0.2625881203715035, 0.292617188038472, 0.32236034390052914,
					0.3517885263724217, 0.38087298162462996, 0.40958529167830154, 0.4378974021720315,
					0.46578164977335806, 0.49321078920819095, 0.520158019881763, 0.5465970120650941,
					0.5725019326213812, 0.5978474702471788, 0.6226088602037078, 0.6467619085141293,
					0.670283015603141, 0.693149199355802, 0.7153381175730564, 0.7368280898020207,
					0.7575981185197072, 0.7776279096494955, 0.7968978923903145, 0.8153892383391762,
					0.8330838798884008, 0.8499645278795913, 0.8660146884971647, 0.8812186793850184,
					0.895561644970727, 0.9090295709825297, 0.921609298145334, 0.9332885350430795,
					0.944055870136256, 0.9539007829254917, 0.9628136542558156, 0.9707857757637063,
					0.9778093584869183, 0.983877540706057, 0.9889843952429918, 0.9931249370374434,
					0.9962951347331251, 0.9984919506395958, 0.9997137267734413 };
			double pointsFactors[] = { 0.031255423453863354, 0.031224884254849358, 0.031163835696209907,
					0.031072337427566515, 0.030950478850490987, 0.03079837903115259, 0.030616186583980447,
					0.03040407952645482, 0.030162265105169145, 0.029890979593332832, 0.029590488059912642,
					0.029261084110638276, 0.0289030896011252, 0.028516854322395098, 0.028102755659101173,
					0.02766119822079239, 0.02719261344657688, 0.026697459183570964, 0.026176219239545676,
					0.025629402910208116, 0.02505754448157959, 0.024461202707957052, 0.023840960265968207,
					0.023197423185254123, 0.022531220256336273, 0.021843002416247388, 0.021133442112527642,
					0.020403232646209433, 0.019653087494435305, 0.018883739613374903, 0.018095940722128116,
					0.017290460568323583, 0.016468086176145213, 0.015629621077546004, 0.014775884527441302,
					0.013907710703718773, 0.013025947892971542, 0.012131457662979498, 0.011225114023185977,
					0.01030780257486897, 0.009380419653694457, 0.00844387146966897, 0.007499073255464711,
					0.006546948450845322, 0.005588428003865515, 0.0046244500634221196,
					0.0036559612013263754, 0.0026839253715534826, 0.0017093926535181052,
					0.0007346344905056717 };
			// Each table entry is used twice, at center - offset and at center + offset, with the
			// same weight; the sum times halfInterval approximates the integral of F over one
			// lifetime.
			for (k = 0; k < pointsxRescaled.length; k++) {
				xRescaled = halfInterval * pointsxRescaled[k];
				numerator = numerator
						+ numeratorFactor
						* pointsFactors[k]
						* (p.evaluate(center - xRescaled) + p.evaluate(center
								+ xRescaled));
			}
			// Dividing the integral by L gives the time average: k = 1 and lambda·L = 0.1 give 1 -
			// (1 - e^-0.1) / 0.1 = 0.0484.
			meanUnavailability = halfInterval * numerator / lifetime;
			meanUnavailabilityCommon = meanUnavailability
					* commonCauseComplement;
			meanUnavailabilityCommonComplement = meanUnavailability
					* commonCause;
			// These warnings do not stop the evaluation.
			if (maxUnavailability >= 0.99999) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Component is not modelled correctly or not suitable "
										+ "for practical use, since its maximum unavailability is very close to 1.\n"
										+ "Adjust parameters, introduce tests, change architecture "
										+ "or use a better component!",
								TextCategories.Warning);
			} else if (meanUnavailability > 0.5) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Component is not modelled correctly or not suitable "
										+ "for practical use, since its mean unavailability is > 0.5.\n"
										+ "You should adjust parameters, introduce tests, change architecture or use a better component!\n"
										+ "Warning: Calculation results might not be correct.",
								TextCategories.Warning);
			}
			lambda_eff = effectiveRate;
			// For k = 1 the Weibull is exponential and the rate is exact; otherwise the rate is
			// chosen so that a constant rate gives the same survival over one lifetime.
			if (wdK == 1.0) {
				steadyRate = lambda_eff;
			} else {
				// equivalent constant rate from the survival probability
				// over one life time
				steadyRate = -Math.log(afl) / lifetime;
				// When afl underflows to 0 the logarithm is infinite, and the rate is capped at
				// 1000.
				if (!Double.isFinite(steadyRate)) {
					steadyRate = 1000.0;
				}
			}
			// Unconditional frequencies follow the same rate·(1 - q) rule as the other models.
			unconditionalFrequency = steadyRate * (1.0 - meanUnavailability);
			maxFrequency = steadyRate * (1.0 - maxUnavailability);
			frequencyCommon = steadyRate * commonCauseComplement
					* (1.0 - meanUnavailabilityCommon);
			maxFrequencyCommon = steadyRate * commonCauseComplement
					* (1.0 - maxUnavailabilityCommon);
			frequencyCommonComplement = steadyRate * commonCause
					* (1.0 - meanUnavailabilityCommonComplement);
			maxFrequencyCommonComplement = steadyRate * commonCause
					* (1.0 - maxUnavailabilityCommonComplement);
			// Steady state treats the component as two-state with the mu derived from its mean
			// unavailability.
			if (mode == EvaluationModes.STEADYSTATE) {
				forwardType = ForwardTypes.continuous;
				backwardType = BackwardTypes.continuous;
				mu = steadyRate / meanUnavailability - steadyRate;
			} else {
				// Transient: unavailability starts at 0 and updateStep recomputes it each step.
				repFactor = 0.0;
				qVariant = true;
				currentUnavailability = 0.0;
				currentUnavailabilityCommon = 0.0;
				currentUnavailabilityCommonComplement = 0.0;
				rateVariant = true;
				forwardType = ForwardTypes.continuous;
				// Only a lifetime shorter than the mission leads to periodic renewal.
				if (lifetime < systemLifeTime) {
					// renewal after each component life time
					restorationPeriod = lifetime;
					backwardType = BackwardTypes.cyclic;
					mu = steadyRate / meanUnavailability - steadyRate;
				} else {
					backwardType = BackwardTypes.none;
				}
				if (wdK == 1.0) {
					hVariant = false;
					rate = lambda_eff;
				} else {
					// With k different from 1 the first-step rate is the average hazard over one
					// step, (1 - exp(-(lambda·dt)^k)) / dt.
					hVariant = true;
					rate = -Math.expm1(-Math.pow(lambda_eff * iterationStep,
							wdK))
							/ iterationStep;

				}
				currentFrequency = rate;
				rateCommon = commonCauseComplement * rate;
				rateCommonComplement = commonCause * rate;
				// Lives shorter than ten steps fall back to constant mean values and a constant
				// restoration rate, like short check intervals in the other models.
				if (lifetime < iterationStep * 10) {
					restorationPeriod = -1.0;
					qVariant = false;
					rateVariant = false;
					hVariant = false;
					currentUnavailability = meanUnavailability;
					currentUnavailabilityCommon = meanUnavailabilityCommon;
					currentUnavailabilityCommonComplement = meanUnavailabilityCommonComplement;
					rate = steadyRate;
					currentFrequency = rate * (1.0 - meanUnavailability);
					rateCommon = rate * commonCauseComplement
							* (1.0 - meanUnavailabilityCommon);
					rateCommonComplement = rate * commonCause
							* (1.0 - meanUnavailabilityCommonComplement);
					TextOutput
							.addTextIfNew(
									"Note: In "
											+ name
											+ ": T_Life less than 10 times the iteration interval. "
											+ "Handled as constant rate and constant unavailability.",
									TextCategories.Info);
					backwardType = BackwardTypes.continuous;
				}
			}
			break;
		case REPAIRABLE:
			// A t0 at or beyond the check interval is reset only when checks exist, because with
			// T_check = 0 any positive t0 would qualify.
			if (t0 >= tCheck) {
				if (tCheck > 0.0) {
					TextOutput.addTextIfNew("Warning in generic basic event "
							+ name + ": t0 >= T_check. Set to 0.",
							TextCategories.Warning);
					t0 = 0.0;
				}
			}
			if ((t0 > 0.0) && (mode == EvaluationModes.STEADYSTATE)) {
				TextOutput.addTextIfNew("Warning in generic basic event "
						+ name + ": t0 ignored due to steady-state evaluation.",
						TextCategories.Warning);
			}
			if (lambdaOp <= 0.0) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": lambda_op must be positive.",
						TextOutput.TextCategories.Error);
				return false;
			}
			if (lambdaSb < 0.0) {
				TextOutput
						.addText("Error in generic basic event "
								+ name
								+ ": lambda_sb must not be negative.",
								TextOutput.TextCategories.Error);
				return false;
			}
			if ((dutycycle <= 0.0) || (dutycycle > 1.0)) {
				TextOutput
						.addText(
								"Error in generic basic event "
										+ name
										+ ": 0<dutycycle<=1 not fulfilled.",
								TextOutput.TextCategories.Error);
				return false;
			}
			if (tCheck < 0.0) {
				TextOutput.addText("Warning in generic basic event " + name
						+ ": T_check was negative, set to 0.",
						TextOutput.TextCategories.Warning);
				tCheck = 0.0;
			}
			if (tRep < 0.0) {
				TextOutput.addText("Warning in generic basic event " + name
						+ ": T_rep was negative, set to 0.",
						TextOutput.TextCategories.Warning);
				tRep = 0.0;
			}
			// At least one of T_check >= 1e-4 and T_rep >= 1e-3 must hold; the same thresholds
			// pick the formula below.
			if ((tCheck < 1.0E-4) && (tRep < 1.0E-3)) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": T_check >= " + Double.toString(1.0E-4)
						+ " not fulfilled and T_rep >= "
						+ Double.toString(1.0E-3)
						+ " not fulfilled. At least one of both must be fulfilled.",
						TextOutput.TextCategories.Error);
				return false;
			}
			effectiveRate = dutycycle * lambdaOp + (1.0 - dutycycle)
					* lambdaSb;
			systemLifeTime = library.getProject().getSystemLifeTime();
			// Mission probability ignores tests and repairs: 1 - exp(-lambda_eff·T).
			probability = -Math.expm1(-effectiveRate * systemLifeTime);
			probabilityCommon = -Math.expm1(-effectiveRate
					* commonCauseComplement * systemLifeTime);
			probabilityCommonComplement = -Math.expm1(-effectiveRate
					* commonCause * systemLifeTime);
			// With tests and repairs, q_mean = 1 + a / (t1 - t·a), where t1 = lambda·T_check, t =
			// lambda·T_rep and a = expm1(-t1): lambda = 1e-4, T_check = 1000 and T_rep = 10 give
			// about 0.0493.
			if (tCheck >= 1.0E-4) {
				if (tRep >= 1.0E-3) {
					// tests and repairs
					t1 = effectiveRate * tCheck;
					t = effectiveRate * tRep;
					al = Math.expm1(-t1);
					// t2 = -1 / (1 + t), so the maximum is 1 - exp(-t1 / (1 + t)) / (1 + t); the
					// example values give about 0.096.
					t2 = t / (t + 1.0) - 1.0;
					meanUnavailability = al / (t1 - t * al) + 1.0;
					maxUnavailability = 1.0 + t2
							* Math.exp(t2 * tCheck * effectiveRate);
					t1 = effectiveRate * commonCauseComplement * tCheck;
					t = effectiveRate * commonCauseComplement * tRep;
					al = Math.expm1(-t1);
					t2 = t / (t + 1.0) - 1.0;
					meanUnavailabilityCommon = al / (t1 - t * al) + 1.0;
					maxUnavailabilityCommon = 1.0 + t2
							* Math.exp(t2 * t1);
					t1 = effectiveRate * commonCause * tCheck;
					t = effectiveRate * commonCause * tRep;
					al = Math.expm1(-t1);
					t2 = t / (t + 1.0) - 1.0;
					meanUnavailabilityCommonComplement = al / (t1 - t * al) + 1.0;
					maxUnavailabilityCommonComplement = 1.0 + t2
							* Math.exp(t2 * t1);
				} else {
					// tests only, repair time negligible
					t = effectiveRate * tCheck;
					meanUnavailability = 1.0 + Math.expm1(-t) / t;
					maxUnavailability = -Math.expm1(-t);
					t = effectiveRate * commonCauseComplement * tCheck;
					meanUnavailabilityCommon = 1.0 + Math.expm1(-t) / t;
					maxUnavailabilityCommon = -Math.expm1(-t);
					t = effectiveRate * commonCause * tCheck;
					meanUnavailabilityCommonComplement = 1.0 + Math.expm1(-t) / t;
					maxUnavailabilityCommonComplement = -Math.expm1(-t);
				}
			} else {
				// immediate detection, repairs only
				t = effectiveRate * tRep;
				meanUnavailability = t / (t + 1.0);
				maxUnavailability = meanUnavailability;
				t = effectiveRate * commonCauseComplement * tRep;
				meanUnavailabilityCommon = t / (t + 1.0);
				maxUnavailabilityCommon = meanUnavailabilityCommon;
				t = effectiveRate * commonCause * tRep;
				meanUnavailabilityCommonComplement = t / (t + 1.0);
				maxUnavailabilityCommonComplement = meanUnavailabilityCommonComplement;
			}
			if (maxUnavailability >= 0.99999) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Test/repair intervals not suitable for practical use, since the "
										+ "component's mean unavailability is very close to 1.\nAdjust parameters, "
										+ "increase test frequency or use a better component!",
								TextCategories.Warning);
			}
			if (meanUnavailability > 0.5) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Test/repair intervals not suitable for practical use, since the "
										+ "component's mean unavailability is > 0.5.\nYou should adjust parameters, "
										+ "increase test frequency or use a better component!",
								TextCategories.Warning);
			}
			steadyRate = effectiveRate;
			unconditionalFrequency = steadyRate * (1.0 - meanUnavailability);
			maxFrequency = steadyRate * (1.0 - maxUnavailability);
			frequencyCommon = steadyRate * commonCauseComplement
					* (1.0 - meanUnavailabilityCommon);
			maxFrequencyCommon = steadyRate * commonCauseComplement
					* (1.0 - maxUnavailabilityCommon);
			frequencyCommonComplement = steadyRate * commonCause
					* (1.0 - meanUnavailabilityCommonComplement);
			maxFrequencyCommonComplement = steadyRate * commonCause
					* (1.0 - maxUnavailabilityCommonComplement);
			// Restoration rate that reproduces the mean unavailability in a two-state chain, used
			// by steady state and by the short-check fallback.
			mu = steadyRate / meanUnavailability - steadyRate;
			if (mode == EvaluationModes.STEADYSTATE) {
				forwardType = ForwardTypes.continuous;
				backwardType = BackwardTypes.continuous;
			} else {
				// Transient: unavailability restarts at each check, so updateStep measures time
				// since the last check; repFactor is the share of the cycle spent in repair.
				restorationPeriod = tCheck;
				repFactor = tRep / (tRep + tCheck);
				qVariant = true;
				currentUnavailability = 0.0;
				currentUnavailabilityCommon = 0.0;
				currentUnavailabilityCommonComplement = 0.0;
				rate = effectiveRate;
				currentFrequency = rate;
				rateCommon = rate * (commonCauseComplement);
				rateCommonComplement = rate * (commonCause);
				rateVariant = true;
				forwardType = ForwardTypes.continuous;
				backwardType = BackwardTypes.cyclic;
				// Check intervals shorter than ten steps cannot be followed step by step, so
				// constant means and a constant restoration rate are used.
				if (tCheck < (iterationStep * 10)) {
					restorationPeriod = -1.0;
					qVariant = false;
					currentUnavailability = meanUnavailability;
					currentUnavailabilityCommon = meanUnavailabilityCommon;
					currentUnavailabilityCommonComplement = meanUnavailabilityCommonComplement;
					rateVariant = false;
					currentFrequency = unconditionalFrequency;
					rateCommon = frequencyCommon;
					rateCommonComplement = frequencyCommonComplement;
					TextOutput
							.addTextIfNew(
									"Note: In "
											+ name
											+ ": T_test less than 10 times the iteration interval. "
											+ "Handled as constant restoration rate and constant unavailability.",
									TextCategories.Info);
					backwardType = BackwardTypes.continuous;
				}
			}
			break;
		case STANDBY_REP:
			// Standby events are evaluated only as condition events; the block after the switch
			// then zeroes their frequencies.
			if (!conditionEvent) {
				TextOutput
						.addText(
								"Error in generic basic event "
										+ name
										+ ": A standby event is a condition event. Set 'condition event' modifier or select another model.",
								TextOutput.TextCategories.Error);
				return false;
			}
			if (lambdaOp < 0.0) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": lambda_op must not be negative.",
						TextOutput.TextCategories.Error);
				return false;
			}
			if (lambdaSb <= 0.0) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": lambda_sb must be positive.",
						TextOutput.TextCategories.Error);
				return false;
			}
			if (tCheck < 0.0) {
				TextOutput.addText("Warning in generic basic event " + name
						+ ": T_check was negative, set to 0.",
						TextOutput.TextCategories.Warning);
				tCheck = 0.0;
			}
			if (tRep < 0.0) {
				TextOutput.addText("Warning in generic basic event " + name
						+ ": T_rep was negative, set to 0.",
						TextOutput.TextCategories.Warning);
				tRep = 0.0;
			}
			if (tOp < 0.0) {
				TextOutput.addText("Warning in generic basic event " + name
						+ ": T_op was negative, set to 0.",
						TextOutput.TextCategories.Warning);
				tOp = 0.0;
			}
			if ((tCheck < 1.0E-4) && (tRep < 1.0E-3)) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": T_check >= " + Double.toString(1.0E-4)
						+ " not fulfilled and T_rep >= "
						+ Double.toString(1.0E-3)
						+ " not fulfilled. At least one of both must be fulfilled.",
						TextOutput.TextCategories.Error);
				return false;
			}
			// gamma must lie in [0, 1): gamma = 1 would make the unavailability 1 right after
			// every check.
			if ((gamma < 0.0) || (gamma >= 1.0)) {
				TextOutput.addText("Error in generic basic event " + name
						+ ": 0<=gamma<1 not fulfilled.",
						TextOutput.TextCategories.Error);
				return false;
			}
			fl = lambdaOp * tOp;
			mft = lambdaSb * tRep;
			mrt = lambdaSb * tCheck;
			// This simplifies to A = 1 - exp(-lambda_op·T_op)·(1 - gamma) / (1 + lambda_sb·T_rep),
			// the unavailability right after a check: lambda_op = 1e-3, T_op = 10, gamma = 0.01,
			// lambda_sb = 1e-4 and T_rep = 10 give about 0.0208.
			repairFactorA = Math.exp(-fl)
					* (mft * (1.0 - gamma) / (mft + 1.0) + gamma - 1.0) + 1.0;
			al = repairFactorA - 1.0;
			// Between checks q(s) = 1 - (1 - A)·exp(-(1 - A)·lambda_sb·s); the mean and maximum
			// are its average and its end value over one check interval, so with T_check = 1000
			// the example gives a mean of about 0.067.
			meanUnavailability = 1.0 + Math.expm1(al * mrt) / mrt;
			maxUnavailability = al * Math.expm1(al * mrt) + repairFactorA;
			fl = lambdaOp * commonCauseComplement * tOp;
			mft = lambdaSb * commonCauseComplement * tRep;
			mrt = lambdaSb * commonCauseComplement * tCheck;
			repairFactorB = Math.exp(-fl)
					* (mft
							* (1.0 - gamma * commonCauseComplement)
							/ (mft + 1.0) + gamma * commonCauseComplement - 1.0)
					+ 1.0;
			al = repairFactorB - 1.0;
			meanUnavailabilityCommon = 1.0 + Math.expm1(al * mrt) / mrt;
			maxUnavailabilityCommon = al * Math.expm1(al * mrt)
					+ repairFactorB;
			fl = lambdaOp * commonCause * tOp;
			mft = lambdaSb * commonCause * tRep;
			mrt = lambdaSb * commonCause * tCheck;
			repairFactorC = Math.exp(-fl)
					* (mft * (1.0 - gamma * commonCause) / (mft + 1.0) + gamma
							* commonCause - 1.0) + 1.0;
			al = repairFactorC - 1.0;
			meanUnavailabilityCommonComplement = 1.0 + Math.expm1(al * mrt)
					/ mrt;
			maxUnavailabilityCommonComplement = al * Math.expm1(al * mrt)
					+ repairFactorC;
			// Unlike the other models, standby evaluation fails outright when the maximum is this
			// close to 1.
			if (maxUnavailability >= 0.99999) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Test/repair intervals not suitable for practical use, since the "
										+ "component's maximum unavailability is very close to 1.\nAdjust parameters or use better component!",
								TextCategories.Warning);
				return false;
			}
			if (meanUnavailability > 0.5) {
				TextOutput
						.addTextIfNew(
								"Warning in generic basic event "
										+ name
										+ ": Test/repair intervals not suitable for practical use, since the "
										+ "component's mean unavailability is > 0.5.\nYou should adjust parameters, "
										+ "increase test frequency or use a better component!",
								TextCategories.Warning);
			}
			forwardType = ForwardTypes.instantaneous;
			// In transient mode each interval starts from the repair factors; restoration follows
			// the check cycle in updateStep, not a Markov period.
			if (mode == EvaluationModes.TRANSIENT) {
				restorationPeriod = -1.0;
				qVariant = true;
				currentUnavailability = repairFactorA;
				currentUnavailabilityCommon = repairFactorB;
				currentUnavailabilityCommonComplement = repairFactorC;
				if (tCheck < (iterationStep * 10)) {
					qVariant = false;
					currentUnavailability = meanUnavailability;
					currentUnavailabilityCommon = meanUnavailabilityCommon;
					currentUnavailabilityCommonComplement = meanUnavailabilityCommonComplement;
					TextOutput
							.addTextIfNew(
									"Note: In "
											+ name
											+ ": T_check less than 10 times the iteration interval. "
											+ "Handled as constant restoration rate and constant unavailability.",
									TextCategories.Info);
				}
			}
			break;
		case CYCLIC:
			if (conditionEvent) {
				TextOutput
						.addText(
								"Error in generic basic event GBE "
										+ name
										+ ": A cyclic event cannot be a condition event. Reset modifier 'condition event' or select another model.",
								TextOutput.TextCategories.Error);
				return false;
			}
			// The common-cause share is removed by writing the fields directly, without undo or a
			// modified mark.
			if (commonCause > 0.0) {
				commonCause = 0.0;
				commonCauseComplement = 1.0;
				TextOutput
						.addText(
								"Warning in generic basic event "
										+ name
										+ ": A cyclic event cannot have a common cause. "
										+ "Changed common cause contribution to 0.0.",
								TextOutput.TextCategories.Warning);
			}
			// Exactly one of n and Dt must be positive: n = 4 with Dt = 0 passes, both positive
			// fails.
			if ((gamma <= 0.0) || (gamma > 1.0)
					// exactly one of number of events and interval must be given
					|| !((nEvents > 0.0) ^ (dt > 0.0))
					|| (library.getProject().getSystemLifeTime() <= 0.0)) {
				TextOutput
						.addText(
								"Error in generic basic event "
										+ name
										+ ": One of p>0, p<=1, n>0 xor Dt>0, mission time>0 not fulfilled.",
								TextOutput.TextCategories.Error);
				return false;
			}
			// Given n: probability 1 - (1 - gamma)^n, rate gamma·n / T and period T / n; gamma =
			// 0.01, n = 4 and T = 8760 give 0.0394, 4.57e-6 and 2190.
			if (nEvents > 0.0) {
				probability = 1.0 - Math.pow(1.0 - gamma, nEvents);
				steadyRate = gamma * nEvents
						/ library.getProject().getSystemLifeTime();
				occurrencePeriod = library.getProject().getSystemLifeTime()
						/ nEvents;
			} else { // Dt > 0
				// Given Dt, the event count is T / Dt and may be fractional.
				probability = 1.0 - Math.pow(1.0 - gamma,
						library.getProject().getSystemLifeTime() / dt);
				steadyRate = gamma / dt;
				occurrencePeriod = dt;
			}
			meanUnavailability = probability;
			// A house event may reach probability 1 because its unavailability is set to 0 right
			// below.
			if ((meanUnavailability > 0.99999) && (!houseEvent)) {
				TextOutput
						.addText(
								"Error in generic basic event "
										+ name
										+ ": Probability close or equal to 1. Either adjust probability or select 'house event'.",
								TextOutput.TextCategories.Error);
				return false;
			}
			// House events count with their full frequency and never make the event unavailable.
			if (houseEvent) {
				meanUnavailability = 0.0;
				maxUnavailability = 0.0;
				unconditionalFrequency = steadyRate;
				maxFrequency = steadyRate;
			} else {
				maxUnavailability = meanUnavailability;
				unconditionalFrequency = steadyRate
						* (1.0 - meanUnavailability);
				maxFrequency = steadyRate * (1.0 - maxUnavailability);
			}

			if (t0 >= occurrencePeriod) {
				TextOutput.addTextIfNew("Warning in generic basic event "
						+ name + ": t0 >= T. Set t0=0.",
						TextCategories.Warning);
				t0 = 0.0;
			}
			rate = steadyRate;
			hVariant = false;
			currentUnavailability = meanUnavailability;
			qVariant = false;
			currentFrequency = unconditionalFrequency;
			rateVariant = false;
			commonCauseProbability = probability;
			failureCurrent = 0.0;
			// Steady state uses a constant rate and cannot represent a delayed return.
			if (mode == EvaluationModes.STEADYSTATE) {
				forwardType = ForwardTypes.continuous;
				if (returnDelay > 0.0) {
					TextOutput
							.addText(
									"Error in generic basic event "
											+ name
											+ ": Delay must be 0 for steady state evaluation.",
									TextOutput.TextCategories.Error);
					return false;
				}
			} else if (occurrencePeriod < (iterationStep * 10)) {
				// Occurrence intervals shorter than ten steps are treated as a continuous rate,
				// which only works without a return delay.
				forwardType = ForwardTypes.continuous;
				occurrencePeriod = -1.0;
				commonCauseCache = commonCauseProbability;
				if (!(returnDelay <= 0.0)) {
					TextOutput
							.addText(
									"Error in generic basic event "
											+ name
											+ ": Occurrence interval less than 10 times the iteration interval "
											+ "and return delay > 0.\n"
											+ "Please set return delay to 0, so that the event can be handled by "
											+ "a continuous rate.\nIf this is not suitable, reduce simulation step time.",
									TextOutput.TextCategories.Error);
					return false;
				} else {
					TextOutput
							.addTextIfNew(
									"Warning in generic basic event "
											+ name
											+ ": Occurrence interval less than 10 times the iteration interval. "
											+ "Handled as rate.\nIf this is not suitable, reduce simulation step time.",
									TextCategories.Warning);
				}
			} else {
				// Cyclic transient: the rate is 0 between occurrences and updateStep places a
				// spike of gamma / step at each one; house events keep constant unavailability.
				rate = 0.0;
				hVariant = true;
				currentFrequency = 0.0;
				rateVariant = true;
				commonCauseCache = 0.0;
				currentUnavailability = 0.0;
				qVariant = !houseEvent;
				forwardType = ForwardTypes.cyclic;
				if (returnDelay > 0.0) {
					backwardType = BackwardTypes.cyclic;
					restorationPeriod = occurrencePeriod;
				}
			}
			break;
		default:
			TextOutput.addText("Error in generic basic event " + name
					+ ": Basic event model not defined.",
					TextOutput.TextCategories.Error);
			return false;
		}
		// Condition events contribute only unavailability: whatever the model branch set, all
		// rates, frequencies and probabilities are zeroed here.
		if (conditionEvent) {
			steadyRate = 0.0;
			rate = 0.0;
			unconditionalFrequency = 0.0;
			maxFrequency = 0.0;
			currentFrequency = 0.0;
			frequencyCommon = 0.0;
			maxFrequencyCommon = 0.0;
			rateCommon = 0.0;
			frequencyCommonComplement = 0.0;
			maxFrequencyCommonComplement = 0.0;
			rateCommonComplement = 0.0;
			probability = 0.0;
			probabilityCommon = 0.0;
			probabilityCommonComplement = 0.0;
			failureCurrent = 0.0;
			failureProbability = 0.0;
			failureProbabilityCommon = 0.0;
			rateVariant = false;
			hVariant = false;
			forwardType = ForwardTypes.instantaneous;
			backwardType = BackwardTypes.none;
		}
		// scale all evaluated values
		if (evaluationScale != 1.0) {
			// Scale 0.99 with q = 0.01 gives 0.0099; mu and the periods are not scaled.
			meanUnavailability = meanUnavailability * evaluationScale;
			meanUnavailabilityCommon = meanUnavailabilityCommon
					* evaluationScale;
			meanUnavailabilityCommonComplement = meanUnavailabilityCommonComplement
					* evaluationScale;
			maxUnavailability = maxUnavailability * evaluationScale;
			maxUnavailabilityCommon = maxUnavailabilityCommon
					* evaluationScale;
			maxUnavailabilityCommonComplement = maxUnavailabilityCommonComplement
					* evaluationScale;
			currentUnavailability = currentUnavailability * evaluationScale;
			currentUnavailabilityCommon = currentUnavailabilityCommon
					* evaluationScale;
			currentUnavailabilityCommonComplement = currentUnavailabilityCommonComplement
					* evaluationScale;
			probability = probability * evaluationScale;
			probabilityCommon = probabilityCommon * evaluationScale;
			probabilityCommonComplement = probabilityCommonComplement
					* evaluationScale;
			failureCurrent = failureCurrent * evaluationScale;
			failureProbability = failureProbability * evaluationScale;
			failureProbabilityCommon = failureProbabilityCommon
					* evaluationScale;
			steadyRate = steadyRate * evaluationScale;
			rate = rate * evaluationScale;
			unconditionalFrequency = unconditionalFrequency * evaluationScale;
			maxFrequency = maxFrequency * evaluationScale;
			currentFrequency = currentFrequency * evaluationScale;
			frequencyCommon = frequencyCommon * evaluationScale;
			maxFrequencyCommon = maxFrequencyCommon
					* evaluationScale;
			rateCommon = rateCommon * evaluationScale;
			frequencyCommonComplement = frequencyCommonComplement
					* evaluationScale;
			maxFrequencyCommonComplement = maxFrequencyCommonComplement
					* evaluationScale;
			rateCommonComplement = rateCommonComplement
					* evaluationScale;
			commonCauseCache = commonCauseCache * evaluationScale;
			commonCauseProbability = commonCauseProbability * evaluationScale;
		}
		// Set only after a successful run, so a failed evaluation never sets this flag.
		meanValuesValid = true;
		return true;
	}

	/**
	 * Needs a successful evaluate first, for effectiveRate, iterationStep and the repair factors.
	 * NONREP and CYCLIC carry state from step to step (survival products and accumulated failure
	 * probability), so their results assume steps visited in increasing order starting at 0.
	 */
	final void updateStep(int index) {
		// Recalculates the time-dependent values for the given step and
		// caches them; the evaluation scale is applied afterwards.
		double aI, bI, cI;
		double pf, al, fl;
		double t, t1;
		double tE;
		if (index == cachedStep) {
			return;
		}
		// The cache index is set before computing, so repeated calls for the same step return
		// without work.
		cachedStep = index;
		tE = cachedStep * iterationStep;
		switch (model) {
		case NONREP:
			// Step 0 resets the survival products, which starts the running failure probability
			// afresh for a new pass.
			if (index == 0) {
				survivalA = 1.0;
				survivalB = 1.0;
				survivalC = 1.0;
				failureCurrent = 0.0;
				failureProbability = 0.0;
				failureProbabilityCommon = 0.0;
				break;
			}
			// pf is the time since the last renewal; without an own lifetime it is the time since
			// the start.
			pf = tE;
			// time since last renewal
			if (ownLifetime) {
				pf = tE % compLifetime;
			}
			al = effectiveRate * pf;
			// Without an own lifetime pf = tE is at least one step for every index from 1 up, so
			// this branch runs only at renewals: with a lifetime of 1000 and a step of 10, step
			// 100 gives pf = 0.
			if (pf < iterationStep) {
				// first step after renewal
				if (wdK < 1.0) {
					rate = -Math.expm1(-Math.pow(effectiveRate
							* iterationStep, wdK))
							/ iterationStep;
				} else {
					fl = Math.pow(al, wdK);
					if (al == 0.0) {
						rate = 0.0;
					} else {
						// Weibull hazard lambda·k·(lambda·t)^(k-1), computed as fl / al to avoid a
						// negative power at 0: lambda = 1e-5, k = 2 and pf = 1e4 give 2e-6.
						rate = effectiveRate * wdK * (fl / al);
					}
				}
				// survival of the previous life time
				fl = -Math.pow(effectiveRate * compLifetime, wdK);
				// Survival over the life that just ended is multiplied into the running products
				// before unavailability restarts at 0.
				survivalA *= Math.exp(fl);
				survivalB *= Math.exp(fl * commonCauseComplement);
				survivalC *= Math.exp(fl * commonCause);
				failureCurrent = 1.0 - survivalA;
				failureProbability = 1.0 - survivalB;
				failureProbabilityCommon = 1.0 - survivalC;
				currentUnavailability = 0.0;
				currentUnavailabilityCommon = 0.0;
				currentUnavailabilityCommonComplement = 0.0;
			} else {
				fl = Math.pow(al, wdK);
				if (al == 0.0) {
					rate = 0.0;
				} else {
					rate = effectiveRate * wdK * (fl / al);
				}
				// Survival since the last renewal; the failure probability combines it with the
				// survival of all earlier lives.
				aI = Math.exp(-fl);
				bI = Math.exp(-fl * commonCauseComplement);
				cI = Math.exp(-fl * commonCause);
				failureCurrent = 1.0 - survivalA * aI;
				failureProbability = 1.0 - survivalB * bI;
				failureProbabilityCommon = 1.0 - survivalC * cI;
				currentUnavailability = 1.0 - aI;
				currentUnavailabilityCommon = 1.0 - bI;
				currentUnavailabilityCommonComplement = 1.0 - cI;
			}
			// Frequencies are refreshed only when evaluate marked them time-dependent; otherwise
			// the getters return the means.
			if (rateVariant) {
				currentFrequency = rate * (1.0 - currentUnavailability);
				rateCommon = rate * commonCauseComplement
						* (1.0 - currentUnavailabilityCommon);
				rateCommonComplement = rate * commonCause
						* (1.0 - currentUnavailabilityCommonComplement);
			}
			break;
		// Time since the last check is (tE - t0) mod T_check; before t0 the remainder is negative
		// and tE is used: t0 = 100 and T_check = 1000 give 50 at tE = 50 and 250 at tE = 1350.
		case REPAIRABLE:
			// time since last check
			if ((pf = (tE - t0) % tCheck) < 0.0) {
				pf = tE;
			}
			// Same repair threshold as evaluate: with t = lambda·T_rep, q(s) = (1 - exp(-lambda·s
			// / (1 + t)) + t) / (1 + t), which starts at t / (1 + t) right after a check.
			if (tRep >= 0.001) {
				t = effectiveRate * tRep;
				currentUnavailability = (-Math.expm1(-effectiveRate * pf
						/ (t + 1.0)) + t)
						/ (t + 1.0);
				t = effectiveRate * commonCauseComplement * tRep;
				currentUnavailabilityCommon = (-Math.expm1(-effectiveRate
						* commonCauseComplement * pf / (t + 1.0)) + t)
						/ (t + 1.0);
				t = effectiveRate * commonCause * tRep;
				currentUnavailabilityCommonComplement = (-Math.expm1(-effectiveRate
						* commonCause * pf / (t + 1.0)) + t)
						/ (t + 1.0);
			} else {
				currentUnavailability = -Math.expm1(-effectiveRate * pf);
				currentUnavailabilityCommon = -Math.expm1(-effectiveRate
						* commonCauseComplement * pf);
				currentUnavailabilityCommonComplement = -Math.expm1(-effectiveRate
						* commonCause * pf);
			}
			if (rateVariant) {
				currentFrequency = effectiveRate * (1.0 - currentUnavailability);
				rateCommon = effectiveRate * commonCauseComplement
						* (1.0 - currentUnavailabilityCommon);
				rateCommonComplement = effectiveRate * commonCause
						* (1.0 - currentUnavailabilityCommonComplement);
			}
			rate = effectiveRate;
			// The failure probability ignores repairs and counts from time 0.
			failureCurrent = -Math.expm1(-effectiveRate * tE);
			failureProbability = -Math.expm1(-effectiveRate
					* commonCauseComplement * tE);
			failureProbabilityCommon = -Math.expm1(-effectiveRate
					* commonCause * tE);
			break;
		case STANDBY_REP:
			// time since last check
			if ((pf = (tE - t0) % tCheck) < 0.0) {
				pf = tE;
			}
			// Applies the between-checks curve of evaluate at the time since the last check,
			// starting from the repair factor.
			al = repairFactorA - 1.0;
			currentUnavailability = al * Math.expm1(al * lambdaSb * pf)
					+ repairFactorA;
			al = repairFactorB - 1.0;
			currentUnavailabilityCommon = al * Math.expm1(al * lambdaSb
					* commonCauseComplement * pf)
					+ repairFactorB;
			al = repairFactorC - 1.0;
			currentUnavailabilityCommonComplement = al * Math.expm1(al
					* lambdaSb * commonCause * pf)
					+ repairFactorC;
			break;
		// Before t0 the remainder is negative: the failure probability is 0 and the other values
		// keep what they had.
		case CYCLIC:
			// time since last occurrence
			if ((pf = (tE - t0) % occurrencePeriod) < 0.0) {
				failureCurrent = 0.0;
				failureProbability = 0.0;
				failureProbabilityCommon = 0.0;
				break;
			}
			if (pf < iterationStep) {
				// step of the occurrence
				rate = gamma / iterationStep;
				currentFrequency = rate * (1.0 - currentUnavailability);
				rateCommon = currentFrequency;
				commonCauseCache = gamma;
				failureCurrent = 1.0 - (1.0 - failureCurrent) * (1.0 - gamma);
				failureProbability = failureCurrent;
			} else if (pf < (2.0 * iterationStep)) {
				// step after the occurrence
				if (houseEvent) {
					currentUnavailability = 0.0;
				} else if (returnDelay > 0.0) {
					currentUnavailability = gamma;
				} else {
					currentUnavailability += (1.0 - currentUnavailability)
							* gamma;
				}
				currentUnavailabilityCommon = currentUnavailability;
				rate = 0.0;
				commonCauseCache = 0.0;
				currentFrequency = 0.0;
				rateCommon = 0.0;
			}
			if (returnDelay > 0.0) {
				// time of the last return
				t = Math.floor((tE - t0 - returnDelay) / occurrencePeriod)
						* occurrencePeriod + t0 + returnDelay;
				// t is the most recent return time; within one step after it the event becomes
				// available again. t0 = 0, a period of 100, a delay of 20 and tE = 125 give t =
				// 120 and t1 = 5.
				t1 = tE - t;
				if ((t > 0.0) && (t1 < iterationStep)) {
					currentUnavailability = 0.0;
					currentUnavailabilityCommon = 0.0;
					currentUnavailabilityCommonComplement = 0.0;
				}
			}
			break;
		case LINK:
			// Values come from the linked model at the same time; the rate is taken over only when
			// evaluate marked it variant.
			currentUnavailability = linkedModel.getSystemModel().getQ_t(tE);
			currentUnavailabilityCommon = currentUnavailability
					* commonCauseComplement;
			currentUnavailabilityCommonComplement = currentUnavailability
					* commonCause;
			if (hVariant) {
				rate = linkedModel.getSystemModel().geth_t(tE);
			}
			if (rateVariant) {
				currentFrequency = rate * (1.0 - currentUnavailability);
				rateCommon = rate * commonCauseComplement
						* (1.0 - currentUnavailabilityCommon);
				rateCommonComplement = rate * commonCause
						* (1.0 - currentUnavailabilityCommonComplement);
			}
			// The failure probability is the linked model's mission value, not a value at tE.
			failureCurrent = linkedModel.getSystemModel().getF_T();
			failureProbability = failureCurrent * commonCauseComplement;
			failureProbabilityCommon = failureCurrent * commonCause;
			break;
		default:
			break;
		}
		// Same scale as evaluate, applied to the values computed for this step.
		if (evaluationScale != 1.0) {
			currentUnavailability = currentUnavailability * evaluationScale;
			currentUnavailabilityCommon = currentUnavailabilityCommon
					* evaluationScale;
			currentUnavailabilityCommonComplement = currentUnavailabilityCommonComplement
					* evaluationScale;
			failureCurrent = failureCurrent * evaluationScale;
			failureProbability = failureProbability * evaluationScale;
			failureProbabilityCommon = failureProbabilityCommon
					* evaluationScale;
			rate = rate * evaluationScale;
			currentFrequency = currentFrequency * evaluationScale;
			rateCommon = rateCommon * evaluationScale;
			rateCommonComplement = rateCommonComplement
					* evaluationScale;
			commonCauseCache = commonCauseCache * evaluationScale;
		}
	}

	/**
	 * Refused for links and for IMMEDIATE condition events with q exactly 0 or 1; otherwise clears
	 * the forced modes, sets a scale of 0.99 and invalidates so the next evaluate applies it.
	 */
	final boolean setScaledEvaluation(double ps) {
		// set evaluation scaled
		if ((model == GBEmodels.IMMEDIATE) && (conditionEvent)) {
			if (qImm == 0.0) {
				return false;
			} else if (qImm == 1.0) {
				return false;
			}
		}
		if (model == GBEmodels.LINK) {
			return false;
		}
		evaluateZero = false;
		evaluateOne = false;
		evaluationScale = 0.99;
		invalidateMeanValues();
		return true;
	}

	/**
	 * Same refusals for constant condition events; the forced zero takes effect at the next
	 * evaluate.
	 */
	final boolean setEvaluatedAsZero() {
		if ((model == GBEmodels.IMMEDIATE) && (conditionEvent)) {
			if (qImm == 0.0) {
				return false;
			} else if (qImm == 1.0) {
				return false;
			}
		}
		evaluateZero = true;
		evaluateOne = false;
		evaluationScale = 1.0;
		invalidateMeanValues();
		return true;
	}

	final boolean setEvaluatedAsOne() {
		if ((model == GBEmodels.IMMEDIATE) && (conditionEvent)) {
			if (qImm == 0.0) {
				return false;
			} else if (qImm == 1.0) {
				return false;
			}
		}
		evaluateZero = false;
		evaluateOne = true;
		evaluationScale = 1.0;
		invalidateMeanValues();
		return true;
	}

	/**
	 * Always succeeds and returns the event to unscaled evaluation at the next evaluate.
	 */
	final boolean resetEvaluationMode() {
		evaluateZero = false;
		evaluateOne = false;
		evaluationScale = 1.0;
		invalidateMeanValues();
		return true;
	}

	/**
	 * The step getters share one pattern: when evaluate marked the quantity variant, the value for
	 * the step is recomputed through updateStep if not cached; otherwise the fixed mean or steady
	 * value is returned.
	 */
	final double getRate(int index) {
		// current rate if variant in time, else steady rate
		if (hVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return rate;
		} else {
			return steadyRate;
		}
	}

	final double getDerivedRate(int index) {
		// current frequency if variant in time, else mean frequency
		if (rateVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return currentFrequency;
		} else {
			return unconditionalFrequency;
		}
	}

	final double getUnavailability(int index) {
		// current unavailability if variant in time, else mean value
		if (qVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return currentUnavailability;
		} else {
			return meanUnavailability;
		}
	}

	final double getUnavailabilityCommon(int index) {
		if (qVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return currentUnavailabilityCommon;
		} else {
			return meanUnavailabilityCommon;
		}
	}

	final double getUnavailabilityCommonComplement(int index) {
		if (qVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return currentUnavailabilityCommonComplement;
		} else {
			return meanUnavailabilityCommonComplement;
		}
	}

	/**
	 * Variant by default after a normal evaluate, so most models compute the failure probability
	 * per step.
	 */
	final double getFailureProbability(int index) {
		if (failureVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return failureCurrent;
		} else {
			return probability;
		}
	}

	public final double getMu() {
		return mu;
	}

	/**
	 * Gated on qVariant rather than a rate flag: when unavailability is constant the fixed
	 * common-cause probability is returned.
	 */
	final double getCommonCauseAt(int index) {
		if (qVariant) {
			if (index != cachedStep) {
				updateStep(index);
			}
			return commonCauseCache;
		} else {
			return commonCauseProbability;
		}
	}

	public final double getOccurrencePeriod() {
		return occurrencePeriod;
	}

	public final double getRestorationPeriod() {
		return restorationPeriod;
	}

	public final ForwardTypes getForwardType() {
		return forwardType;
	}

	public final BackwardTypes getBackwardType() {
		return backwardType;
	}

	public final double getRepFactor() {
		return repFactor;
	}

	public final boolean isQVariant() {
		return qVariant;
	}

	public final boolean isHVariant() {
		return hVariant;
	}

	/**
	 * index is the Parameters ordinal; out-of-range indices give "". USAGE lists the locally
	 * referring model names one per line, and events without a library show nothing.
	 */
	public final String getString(int index) {
		String result = "";
		ArrayList l;
		int i;
		if ((index < 0) || (index >= Parameters.values().length)) {
			return result;
		}
		switch (Parameters.values()[index]) {
		case NAME:
			result = getName();
			break;
		case DESCRIPTION:
			result = intlDescriptions.getFirstDescription();
			break;
		case USAGE:
			if (library == null) {
				result = "";
			} else {
				l = library.getProject().getLocallyReferringModels(this);
				result = "";
				for (i=0;i<l.size();i++){
					if (result.isEmpty()){
						result += ((CModel) l.get(i)).getName();
					}else{
						result += "\n" + ((CModel) l.get(i)).getName();
					}
				}
			}
			break;
		case MODEL:
			switch (model) {
			case IMMEDIATE:
				result = "Immediate";
				break;
			case CYCLIC:
				result = "Cyclic";
				break;
			case NONREP:
				result = "Non repairable";
				break;
			case REPAIRABLE:
				result = "Repairable";
				break;
			case STANDBY_REP:
				result = "Standby";
				break;
			case LINK:
				result = "Link";
				break;
			}
			break;
		case LAMBDAO:
			result = shortSciFormat.format(lambdaOp);
			break;
		case LAMBDAS:
			result = shortSciFormat.format(lambdaSb);
			break;
		case DC:
			result = plainFormat.format(dutycycle);
			break;
		case WD_K:
			result = plainFormat.format(wdK);
			break;
		case GAMMA:
			result = plainFormat.format(gamma);
			break;
		case N:
			result = plainFormat.format(nEvents);
			break;
		case LINKNAME:
			result = linkedModelName;
			break;
		case TREP:
			result = plainFormat.format(tRep);
			break;
		case TDELAY:
			result = plainFormat.format(returnDelay);
			break;
		case TOP:
			result = plainFormat.format(tOp);
			break;
		case TCHK:
			result = plainFormat.format(tCheck);
			break;
		case T0:
			result = plainFormat.format(t0);
			break;
		case DT:
			result = plainFormat.format(dt);
			break;
		case QIMM:
			result = shortSciFormat.format(qImm);
			break;
		case HIMM:
			result = shortSciFormat.format(hImm);
			break;
		case MUIMM:
			result = shortSciFormat.format(muImm);
			break;
		case COMPONENTLIFETIME:
			result = plainFormat.format(compLifetime);
			break;
		case BETA:
			result = plainFormat.format(commonCause);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Width hint per Parameters ordinal, ranging from 6 to 18; out-of-range indices give 1.
	 */
	public static int getAssumedStringLen(int index) {
		int result = 1;
		if ((index < 0) || (index >= Parameters.values().length)) {
			return 1;
		}
		switch (Parameters.values()[index]) {
		case NAME:
			result = 15;
			break;
		case DESCRIPTION:
			result = 18;
			break;
		case USAGE:
			result = 18;
			break;
		case MODEL:
			result = 11;
			break;
		case LAMBDAO:
			result = 8;
			break;
		case LAMBDAS:
			result = 8;
			break;
		case DC:
			result = 6;
			break;
		case WD_K:
			result = 6;
			break;
		case GAMMA:
			result = 6;
			break;
		case N:
			result = 6;
			break;
		case LINKNAME:
			result = 12;
			break;
		case TREP:
			result = 6;
			break;
		case TDELAY:
			result = 6;
			break;
		case TOP:
			result = 6;
			break;
		case TCHK:
			result = 6;
			break;
		case T0:
			result = 6;
			break;
		case DT:
			result = 6;
			break;
		case QIMM:
			result = 8;
			break;
		case HIMM:
			result = 8;
			break;
		case MUIMM:
			result = 8;
			break;
		case COMPONENTLIFETIME:
			result = 8;
			break;
		case BETA:
			result = 6;
			break;
		default:
			break;
		}
		return result;
	}
}
