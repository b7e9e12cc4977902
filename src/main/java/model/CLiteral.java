/*
 * Represents a basic event in a model's Boolean expressions as an indexed literal of a gbe, either
 * normal or negated. The index ties the literal to its pair in a CLiteralPairsList. The
 * commonIndex links it to a shared common literal, and together the two set its partiality.
 * loadLiteral and toElement read and write the same XML attributes, so a saved literal can be
 * reloaded.
 */
package model;

import java.util.Comparator;

import model.faulttree.robdd.IBoolExpression;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;

public final class CLiteral extends CBasicEvent implements IBoolExpression {

	/**
	 * Position of this literal's pair in its CLiteralPairsList; -1 when construction failed.
	 */
	public final int index;
	/**
	 * Index of the shared common literal; equals index for the common literal itself and is -1
	 * when there is none.
	 */
	public final int commonIndex;

	CLiteral(int _index, int commonIndex, CGenericBasicEvent gbe, LitSign sign,
	String orderInSeries) {
		super(gbe);
		if(status != CEvent.ConstructionStates.OK) {
			index = -1;
			this.commonIndex = -1;
			return;
		}
		this.index = _index;
                this.commonIndex = commonIndex;
		if(gbe == null)
			throw new IllegalArgumentException("generic basic event must not be null");
		// Example: index 3 with commonIndex 3 gives COMMON, index 4 with -1 gives ALL, and index 4
		// with 3 gives SINGLE.
		part = (index == this.commonIndex) ? CBasicEvent$Partiality.COMMON :
			((this.commonIndex == -1) ? CBasicEvent$Partiality.ALL : CBasicEvent$Partiality.SINGLE);
		suffix = orderInSeries;
		this.negated = (sign == LitSign.NEGATED);
	}
	
	static CLiteral loadLiteral(CPackage pack, Element literalElement, Namespace ns) {
		int commonIdx, idx;
		CLiteral literal;
		Attribute attr = literalElement.getAttribute("Name");
		CGenericBasicEvent gbe = pack.getGenericBasicEventInclGlobal(attr.getValue());
		if(gbe == null) {
			TextOutput.addText("Error creating literal '" + attr.getValue() +
			"': Couldn't find generic basic event. Aborted.", TextOutput.TextCategories.Error);
			return null;
		}
		LitSign sign = LitSign.NORMAL;
		attr = literalElement.getAttribute("Polarity");
		if(attr != null && attr.getValue().equals("NEGATED")) {
			sign = LitSign.NEGATED;
		}
		String orderInSeries = "";
		attr = literalElement.getAttribute("Suffix");
		if(attr != null)
			orderInSeries = attr.getValue();
		// Both index attributes are required; if either is missing, null is returned without a
		// message.
		attr = literalElement.getAttribute("CommonIdx");
		if(attr == null) {
			return null;
		}
		Attribute idxAttr = literalElement.getAttribute("Idx");
		if(idxAttr == null) {
			return null;
		}
		try {
			commonIdx = attr.getIntValue();
			idx = idxAttr.getIntValue();
		} catch (DataConversionException ex) {
			// A non-numeric index leaves both at -1, which the XML pairs list treats as a failed
			// load.
			commonIdx = -1;
			idx = -1;
		}
		literal = new CLiteral(idx, commonIdx, gbe, sign, orderInSeries);
		if(literal.status != CEvent.ConstructionStates.OK)
			return null;
		return literal;
	}

	public final Element toElement(Namespace ns) {
		Element e = new Element("Literal", ns);
		e.setAttribute("Name", getName());
		e.setAttribute("Suffix", suffix);
		if(negated)
			e.setAttribute("Polarity", "NEGATED");
		else e.setAttribute("Polarity", "NORMAL");
		e.setAttribute("CommonIdx", Integer.toString(commonIndex));
		e.setAttribute("Idx", Integer.toString(index));
		return e;
	}

	/**
	 * Orders literals by ascending index, so the normal and negated literal of one pair compare
	 * equal.
	 */
	public static Comparator indexComp = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			CLiteral l1 = (CLiteral)o1, l2 = (CLiteral)o2;
			if(l1.index < l2.index)
				return -1;
			else if(l1.index > l2.index)
				return 1;
			return 0;
		}
	};
	
	public enum LitSign {
		NORMAL,
		NEGATED
	}

	@Override //gets whether the given literal or one of its sub-psf's contain the given literal
	public final boolean contains(CLiteral literal) {
		if(this == literal)
			return true;
		return false;
	}

	@Override
	public final CLiteral createNegated(CLiteralPairsList list) {
		return list.getNegatedLiteral(this);
	}

	@Override
	public final boolean isMonotonic(CLiteral literal) {
		// Only the opposite polarity of the same index breaks monotonicity, e.g. normal 5 against
		// negated 5.
		if(index == literal.index && negated != literal.negated)
			return false;
		return true;
	}
}
