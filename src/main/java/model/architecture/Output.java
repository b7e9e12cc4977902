package model.architecture;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.LoaderInfoString;

import org.jdom2.Element;

/**
 * Represents an output for an actor.
 * 
 * 
 */
public final class Output extends CArchCompPart {

	/**
	 * May be null when no function exists or when loading it failed.
	 */
	LogicFailFunction failFunction;
	/* The failFunction represents a logic expression */
	/* for generating the output. */

	/** The type of the output (source or contact). */
	final Output$OutputTypes type;
	/**
	 * Only meaningful when type is SOURCE; it is still copied and kept for CONTACT outputs.
	 */
	Output$OutputLevelTypes level = Output$OutputLevelTypes.WEAK_UNKNOWN;
	/*
	 * If this output generates a signal (type == SOURCE), then this
	 * specifies the value (see above)
	 */

	CNet inNet;
	/*
	 * Connection of the output to a source net. The net contains the components
	 * that cause the output and must have this as a sink
	 */
	CNet outNet;
	/*
	 * The actor's output net. The net is connected to components that
	 * receive the signal and must have this as source.
	 */

	public Output(final String name, final Output$OutputTypes type, final CArchComponent component) {
		super(component, name);
		this.type = type;
	}

	/**
	 * Copy constructor.
	 */
	Output(final Output output, final CArchComponent component) {
		super(output, component);
		if (output.failFunction != null)
			failFunction = new LogicFailFunction(output.failFunction);
		// Copies start unconnected on both sides; the fail function is copied, but its children
		// are shared with the original.
		inNet = null;
		outNet = null;
		type = output.type;
		level = output.level;
	}

	Output(final Element element, final CArchComponent component) {
		super(element, component);
		String str;
		Element e;
		str = element.getAttributeValue("type");
		// Type "2" means CONTACT; any other value, or none, means SOURCE.
		if (str != null)
			if (str.equals("2"))
				type = Output$OutputTypes.CONTACT;
			else
				type = Output$OutputTypes.SOURCE;
		else
			type = Output$OutputTypes.SOURCE;
		if (type == Output$OutputTypes.SOURCE) {
			str = element.getAttributeValue("strength");
			if (str != null)
				switch (str) {
				case "WEAK_UNKNOWN":
					level = Output$OutputLevelTypes.WEAK_UNKNOWN;
					break;
				case "WEAK_LOW":
					level = Output$OutputLevelTypes.WEAK_LOW;
					break;
				case "WEAK_HIGH":
					level = Output$OutputLevelTypes.WEAK_HIGH;
					break;
				case "STRONG_LOW":
					level = Output$OutputLevelTypes.STRONG_LOW;
					break;
				case "STRONG_HIGH":
					level = Output$OutputLevelTypes.STRONG_HIGH;
					break;
				default:
					break;
				}
		}
		e = element.getChild("outputFailFunction", CArchitecture.ARCHNS);
		if (e != null) {
			// Inputs are looked up in the component's input list, so they must already be loaded
			// before outputs are read.
			failFunction = LogicFailFunction.loadFunction(component.inputs, e, false);
			if (failFunction == null)
				LoaderInfoString.addText("Warning: In '" + component.getName() + "." + partName
						+ "': Could not load failure function.");
		}
	}

	/**
	 * Create an XML element representing this object.
	 */
	final Element toElement() {
		Element e;
		Element o = super.createElement("output");
		/* Set attributes */
		switch (type) {
		case SOURCE:
			// The numeric codes here must match the "2" test in the XML constructor.
			o.setAttribute("type", "1");
			break;
		case CONTACT:
			o.setAttribute("type", "2");
			break;
		default:
			break;
		}
		if (type == Output$OutputTypes.SOURCE) {
			String strength = "WEAK_UNKNOWN";
			switch (level) {
			case WEAK_UNKNOWN:
				strength = "WEAK_UNKNOWN";
				break;
			case WEAK_LOW:
				strength = "WEAK_LOW";
				break;
			case WEAK_HIGH:
				strength = "WEAK_HIGH";
				break;
			case STRONG_LOW:
				strength = "STRONG_LOW";
				break;
			case STRONG_HIGH:
				strength = "STRONG_HIGH";
				break;
			default:
				break;
			}
			o.setAttribute("strength", strength);
		}
		/* Add any sub-elements */
		if (failFunction != null) {
			e = failFunction.toElement(false);
			if (e != null)
				o.addContent(e);
		}
		return o;
	}

	/**
	 * Get the output's net connection for the input (contributing) net.
	 * 
	 * @return the net or null if the output is not connected.
	 */
	public final CNet getInNet() {
		return inNet;
	}

	/**
	 * Get the output's net connection for the output (target) net.
	 * 
	 * @return the net or null if the output is not connected.
	 */
	public final CNet getOutNet() {
		return outNet;
	}

	public final Output$OutputLevelTypes getLevel() {
		// A CONTACT output has no level of its own; it takes the level from its input net, and
		// gives null when it is unconnected.
		if (type == Output$OutputTypes.SOURCE)
			return level;
		else {
			if (inNet != null)
				return inNet.computeOutputLevel();
		}
		return null;
	}

	public final EditReturn setLevel(final Output$OutputLevelTypes newLevel) {
		// Here the check for no change comes before the undo is created, unlike the net and
		// fail-function setters.
		if (level == newLevel)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		Output$ChangeLevelUndo undo = new Output$ChangeLevelUndo(this);
		level = newLevel;
		component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	public final String getFailFunctionString() {
		if (failFunction == null)
			return null;
		return failFunction.toString(false);
	}

	public final LogicFailFunction getFailFunction() {
		return failFunction;
	}

	public final EditReturn setFailFunction(final LogicFailFunction newFailFunction) {
		// Equality is by reference, so an equal but separate function still counts as a change.
		if (failFunction == newFailFunction)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		Output$ChangeFailFunctionUndo undo = new Output$ChangeFailFunctionUndo(this);
		failFunction = newFailFunction;
		component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	public final Output$OutputTypes getType() {
		return type;
	}

	public final EditReturn connectNetToOutput(final CNet net, final boolean in) {
		Output$ChangeIONetUndo undo = new Output$ChangeIONetUndo(this, in);
		// The in flag picks which side is changed: the input net holds this output as a sink, and
		// the output net holds it as a source.
		if (in) {
			if (inNet == net)
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
			if (inNet != null)
				inNet.removeSink(this, false);
			inNet = net;
			if (inNet != null)
				inNet.addSink(this, false);
		} else {
			if (outNet == net)
				return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
			if (outNet != null)
				outNet.removeSource(this);
			outNet = net;
			if (outNet != null)
				outNet.addSource(this);
		}
		component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}
}
