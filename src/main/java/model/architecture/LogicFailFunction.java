/*
 * A fail-logic expression tree. Each node is either a leaf that refers to an Input or an operator
 * node (AND, OR, NOT, COMBINATION) whose operands are the child nodes in functions. loadFunction
 * builds the tree recursively from XML, toElement writes it back using the same element and
 * attribute names, usesInput searches the leaves, and toString prints infix text. The
 * isActorFailFunction flag decides whether leaves are named by their component's name ("actorName"
 * inside "actorsFailFunction") or by part name ("inputName" inside "outputFailFunction"), so
 * loading and saving must use the same flag.
 */
package model.architecture;

import java.util.ArrayList;
import java.util.List;

import model.Conversions;

import org.jdom2.Element;

/**
 * Represents a logic function.
 * 
 * 
 */
public final class LogicFailFunction {

	/**
	 * This is null for leaves, and input is null for operator nodes. The first two constructors
	 * each set exactly one of them.
	 */
	public final LogicFailFunction$Operators op;
	/* The following is only used for combinations and n is the number of
	 * functions in function */
	public int m;
	public final Input input;
	public final ArrayList<LogicFailFunction> functions;

	/**
	 * m keeps its default of 0 here. loadFunction assigns it only for COMBINATION nodes.
	 */
	public LogicFailFunction(final LogicFailFunction$Operators op) {
		functions = new ArrayList<LogicFailFunction>(10);
		this.op = op;
		this.input = null;
	}

	public LogicFailFunction(final Input input) {
		functions = new ArrayList<LogicFailFunction>(10);
		this.op = null;
		// A value of -1 marks m as unused on a leaf.
		m = -1;
		this.input = input;
	}

	/**
	 * Copy constructor
	 */
	public LogicFailFunction(final LogicFailFunction fn) {
		functions = new ArrayList<LogicFailFunction>(10);
		this.op = fn.op;
		this.m = fn.m;
		input = fn.input;
		functions.clear();
		// The copy gets its own list but shares the child node objects. Adding or removing
		// children on the copy leaves the original's list alone, but changing a shared child
		// affects both.
		functions.addAll(fn.functions);
	}

	/**
	 * Returns null when a leaf name matches no input, when "op" is missing, or when any child
	 * fails to load, so a single bad child throws away the whole subtree.
	 */
	static LogicFailFunction loadFunction(final List<Input> inputs,
			final Element element, final boolean isActorFailFunction) {
		LogicFailFunction fn;
		String str;
		List<Element> list;
		if (isActorFailFunction) {
			str = element.getAttributeValue("actorName");
			// A name attribute makes the node a leaf whatever "op" or child elements it also
			// carries.
			if (str != null) {
				Input input = null;
				for (int i = 0; i < inputs.size(); i++) {
					// Input components are matched by name and the first match wins when several
					// share it.
					if (str.equals(inputs.get(i).component.getName())) {
						input = inputs.get(i);
						break;
					}
				}
				if (input == null)
					return null;
				fn = new LogicFailFunction(input);
				return fn;
			}
		} else {
			str = element.getAttributeValue("inputName");
			if (str != null) {
				Input input = null;
				for (int i = 0; i < inputs.size(); i++) {
					// Here the match is on the input's part name, and the first match wins.
					if (inputs.get(i).partName.equals(str)) {
						input = inputs.get(i);
						break;
					}
				}
				if (input == null)
					return null;
				fn = new LogicFailFunction(input);
				return fn;
			}
		}

		str = element.getAttributeValue("op");
		if (str == null)
			return null;
		switch (str) {
		case "AND":
			fn = new LogicFailFunction(LogicFailFunction$Operators.AND);
			break;
		case "OR":
			fn = new LogicFailFunction(LogicFailFunction$Operators.OR);
			break;
		case "NOT":
			fn = new LogicFailFunction(LogicFailFunction$Operators.NOT);
			break;
		case "COMBINATION":
			fn = new LogicFailFunction(LogicFailFunction$Operators.COMBINATION);
			break;
		// Unrecognised operator text is loaded as OR instead of being rejected.
		default:
			fn = new LogicFailFunction(LogicFailFunction$Operators.OR);
			break;
		}
		if (fn.op == LogicFailFunction$Operators.COMBINATION) {
			str = element.getAttributeValue("m");
			// A COMBINATION with no "m" attribute defaults to one out of N.
			if (str == null)
				fn.m = 1;
			else
				fn.m = Conversions.s2i(str, 1);
		}
		if (isActorFailFunction)
			list = element.getChildren("actorsFailFunction",
					CArchitecture.ARCHNS);
		else
			list = element.getChildren("outputFailFunction",
					CArchitecture.ARCHNS);
		// Each child element is loaded with the same flag, so the whole tree uses one naming
		// scheme.
		for (final Element e : list) {
			LogicFailFunction function = LogicFailFunction.loadFunction(inputs, e,
					isActorFailFunction);
			if (function == null)
				return null;
			fn.functions.add(function);
		}
		return fn;
	}

	/**
	 * Check if the input is used in this logic equation.
	 * 
	 * @return true if the input is used.
	 */
	final boolean usesInput(final Input in) {
		// A leaf compares by object identity, not by name.
		if (input != null) {
			if (input == in)
				return true;
			return false;
		}
		// Children are searched depth first and the search stops at the first match. An operator
		// with no children returns false.
		if (op != null)
			for (final LogicFailFunction fn : functions)
				if (fn.usesInput(in))
					return true;
		return false;
	}

	/**
	 * Convert the function to an XML Element type. The result represents the fn
	 * in its entirety.
	 * 
	 * @return an XML representation of the function (null if there was an
	 *         error converting to XML).
	 */
	final Element toElement(final boolean isActorFailFunction) {
		Element element;
		Element e;
		if (isActorFailFunction)
			element = new Element("actorsFailFunction", CArchitecture.ARCHNS);
		else
			element = new Element("outputFailFunction", CArchitecture.ARCHNS);
		if (input != null) {
			/* This is just an input reference */
			if (isActorFailFunction)
				element.setAttribute("actorName", input.component.getName());
			else
				element.setAttribute("inputName", input.partName);
			return element;
		} else if (op != null) {
			switch (op) {
			case AND:
				element.setAttribute("op", "AND");
				break;
			case OR:
				element.setAttribute("op", "OR");
				break;
			case NOT:
				element.setAttribute("op", "NOT");
				break;
			case COMBINATION:
				element.setAttribute("op", "COMBINATION");
				element.setAttribute("m", Integer.toString(m));
				break;
			default:
				break;
			}
			for (final LogicFailFunction fn : functions) {
				e = fn.toElement(isActorFailFunction);
				// A child whose conversion gives null is left out instead of failing the parent.
				if (e != null) {
					element.addContent(e);
				}
			}
		} else {
			// A node with neither an input nor an operator has no XML form. Output.toElement skips
			// the null result.
			return null;
		}
		return element;
	}

	/**
	 * Print the function in infix notation.
	 * 
	 * @param useActors
	 *            {@code true} if the function uses actor names instead of input
	 *            names.
	 * @return a string to represent the function.
	 */
	public final String toString(final boolean useActors) {
		String str = "";
		if (input != null) {
			if (useActors)
				return input.component.getName();
			else
				return input.partName;
		} else if (op != null) {
			switch (op) {
			// AND is joined without brackets and OR is wrapped in them. For example, AND(A, OR(B,
			// C)) prints "A AND (B OR C)".
			case AND:
				for (int i = 0; i < functions.size(); i++) {
					if (i != 0)
						str += " AND ";
					str += functions.get(i).toString(useActors);
				}
				break;
			case OR:
				str += "(";
				for (int i = 0; i < functions.size(); i++) {
					if (i != 0)
						str += " OR ";
					str += functions.get(i).toString(useActors);
				}
				str += ")";
				break;
			case NOT:
				// Only the first child is printed. A NOT with no children throws
				// IndexOutOfBoundsException here.
				str += "NOT(" + functions.get(0).toString(useActors) + ")";
				break;
			case COMBINATION:
				// For example, m=2 over A, B and C gives "2oo(A,B,C)".
				str += Integer.toString(m) + "oo(";
				for (int i = 0; i < functions.size(); i++) {
					if (i != 0)
						str += ",";
					str += functions.get(i).toString(useActors);
				}
				str += ")";
				break;
			default:
				break;
			}
		}
		// A node with neither an input nor an operator prints as the empty string.
		return str;
	}
}
