/*
 * An actor input that holds a fail type and the net it reads from. The fail type is read from and
 * written to the "netFailType" XML attribute, and a missing or unknown value becomes NO_SAFE. Each
 * setter builds its undo object before changing anything, so the undo holds the old state. A
 * setter returns NOT_CHANGED with no undo when the value is already set.
 */
package model.architecture;

import model.EditReturn;
import model.EditReturn.Editcodes;

import org.jdom2.Element;

/**
 * Represents the input for an actor.
 *
 */
public final class Input extends CArchCompPart {

	/**
	 * NO_SAFE is the start value and also the fallback when XML loading finds no usable attribute.
	 */
	Input$FailTypes failType = Input$FailTypes.NO_SAFE;
	/**
	 * This is null while the input is unconnected. It must match the net's sink list, which
	 * connectNetToInput and the undo keep in step.
	 */
	CNet inNet;

	public Input(final String name, final CArchComponent component) {
		super(component, name);
	}

	/**
	 * Copy constructor.
	 */
	Input(final Input input, final CArchComponent component) {
		super(input, component);
		failType = input.failType;
		// The copy starts unconnected, so it never refers to a net whose sink list does not
		// contain it.
		inNet = null;
	}

	Input(final Element element, final CArchComponent component) {
		super(element, component);
		String str = element.getAttributeValue("netFailType");
		if (str == null) {
			failType = Input$FailTypes.NO_SAFE;
		} else {
			// The String switch is case-sensitive, so a value such as "no_safe" falls through to
			// the default and becomes NO_SAFE.
			switch (str) {
			case "NO_SAFE":
				failType = Input$FailTypes.NO_SAFE;
				break;
			case "NO_DANG":
				failType = Input$FailTypes.NO_DANG;
				break;
			case "LOW_SAFE":
				failType = Input$FailTypes.LOW_SAFE;
				break;
			case "HIGH_SAFE":
				failType = Input$FailTypes.HIGH_SAFE;
				break;
			case "OPEN_SAFE":
				failType = Input$FailTypes.OPEN_SAFE;
				break;
			case "LOW_OPEN_SAFE":
				failType = Input$FailTypes.LOW_OPEN_SAFE;
				break;
			case "HIGH_OPEN_SAFE":
				failType = Input$FailTypes.HIGH_OPEN_SAFE;
				break;
			default:
				failType = Input$FailTypes.NO_SAFE;
				break;
			}
		}
	}

	/**
	 * Create an XML element representing this object.
	 */
	final Element toElement() {
		Element inp = super.createElement("input");
		switch (failType) {
		case NO_DANG:
			inp.setAttribute("netFailType", "NO_DANG");
			break;
		case LOW_SAFE:
			inp.setAttribute("netFailType", "LOW_SAFE");
			break;
		case HIGH_SAFE:
			inp.setAttribute("netFailType", "HIGH_SAFE");
			break;
		case OPEN_SAFE:
			inp.setAttribute("netFailType", "OPEN_SAFE");
			break;
		case LOW_OPEN_SAFE:
			inp.setAttribute("netFailType", "LOW_OPEN_SAFE");
			break;
		case HIGH_OPEN_SAFE:
			inp.setAttribute("netFailType", "HIGH_OPEN_SAFE");
			break;
		// NO_SAFE is written explicitly rather than left out, so every saved input has the
		// attribute and loading it back gives the same value.
		case NO_SAFE:
		default:
			inp.setAttribute("netFailType", "NO_SAFE");
			break;
		}
		return inp;
	}

	/**
	 * Get the input's net connection.
	 * 
	 * @return the net or null if the input is not connected.
	 */
	public final CNet getInNet() {
		return inNet;
	}

	public final EditReturn connectNetToInput(final CNet net) {
		// The undo is created first so that it captures the current net. It is thrown away when
		// the net is unchanged.
		Input$ChangeIONetUndo undo = new Input$ChangeIONetUndo(this);
		if (inNet == net)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		// The old net drops this sink before the new one adds it. A null net simply leaves the
		// input disconnected.
		if (inNet != null)
			inNet.removeSink(this, true);
		inNet = net;
		if (inNet != null)
			inNet.addSink(this, true);
		component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	public final EditReturn setFailType(final Input$FailTypes type) {
		// The current fail type is snapshotted before the comparison and assignment that might
		// replace it.
		Input$ChangeFailTypeUndo undo = new Input$ChangeFailTypeUndo(this);
		if (failType == type)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		failType = type;
		component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
	}

	public final Input$FailTypes getFailType() {
		return failType;
	}
}
