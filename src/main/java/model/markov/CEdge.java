package model.markov;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import model.CBasicEvent;
import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CLiteral;
import model.EditReturn;
import model.IUndo;
import model.IVisParamsLoader;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * Edges in a Markov chain. Each edge corresponds to a transition from one state to another.
 */
public final class CEdge extends CBasicEvent {
	/** Source state for this edge */
	CState source;
	/** Target state for this edge */
	CState target;

	/** If true, then no return of this edge even though gbe has repair. */
	boolean noReturn = false;
	/** If true, then no forward transition of this edge even though gbe has occurrence. */
	boolean noForward = false;

	/** If true, then return of this edge (if it has return) is continuous (independent of gbe backward type). */
	boolean contReturn = false;
	/** If true, then forward of this edge (if it has occurrence) is continuous (independent of gbe forward type). */
	boolean contForward = false;

	double lambda;
	double rate;
	/** Cached type of restoration, computed by computeBackwardType(). */
	private CGenericBasicEvent.BackwardTypes backwardType = CGenericBasicEvent.BackwardTypes.none;

	/** Literal for this edge. */
	CLiteral literal;

	private CGenericBasicEvent.ForwardTypes cForwardType = CGenericBasicEvent.ForwardTypes.none;

	private double restorationPeriod = -1.0;
	private double cachedPeriod = -1.0;
	private double cOccurrencePeriod = -1.0;
	private double cachedRate = -1.0;
	private boolean bContinuousRestoration = false;

	/**
	 * Copy constructor, used to duplicate an edge.
	 * 
	 * @param e
	 */
	private CEdge(CEdge e)
	{
		// If the base copy failed, the edge is left without source or target.
		super(e);
		if (status != ConstructionStates.OK)
			return;
		// The copy shares the same state objects but is not added to their edge lists. Cached
		// types, periods and rates are not copied.
		source = e.source;
		target = e.target;
		noReturn = e.noReturn;
		noForward = e.noForward;
		contReturn = e.contReturn;
		contForward = e.contForward;

	}

	/**
	 * Constructor used when adding a new edge for a generic basic event. The edge is registered with its source and
	 * target states.
	 * 
	 * @param parentArg
	 * @param gbe
	 * @param soenArg
	 * @param toenArg
	 */
	public CEdge(CMarkovModel parentArg, CGenericBasicEvent gbe, CState soenArg, CState toenArg)
	{
		super(parentArg, gbe);
		if (status != ConstructionStates.OK)
			return;
		source = soenArg;
		target = toenArg;

		if (source != null)
			source.addOutEdge(this);
		if (target != null)
			target.addInEdge(this);
	}

	/**
	 * Constructor used when creating an edge from an existing basic event. The edge is registered with its source and
	 * target states.
	 * 
	 * @param parentArg
	 * @param be
	 * @param soenArg
	 * @param toenArg
	 */
	public CEdge(CMarkovModel parentArg, CBasicEvent be, CState soenArg, CState toenArg)
	{
		super(parentArg, be);
		if (status != ConstructionStates.OK)
			return;
		source = soenArg;
		target = toenArg;

		if (source != null)
			source.addOutEdge(this);
		if (target != null)
			target.addInEdge(this);

	}
	

	/**
	 * Constructor used when reading in system structure from a markov file. The ID, TOEN, and SOEN are set based on the
	 * XML element.
	 * 
	 * @param el
	 */
	public CEdge(CMarkovModel parentArg, Element el, Namespace md, IVisParamsLoader loaderArg)
	{
		super(parentArg, el, md, loaderArg);
		if (status != ConstructionStates.OK)
			return;
		String ss, ts;

		ss = el.getAttributeValue("source");
		source = parentArg.getState(ss);
		ts = el.getAttributeValue("target");
		target = parentArg.getState(ts);
		// A missing state marks the edge NOK, but the endpoint that was found is still registered
		// with its state.
		if (source == null) {
			status = ConstructionStates.NOK;
			TextOutput.addText("Error: In edge " + getName() + ": Source state " + el.getAttributeValue("source")
					+ " not found. Did not create edge.", TextCategories.Error);
		}
		else
		{
			source.addOutEdge(this);
		}
		if (target == null) {
			status = ConstructionStates.NOK;
			TextOutput.addText("Error: In edge " + getName() + ": Target state " + el.getAttributeValue("target")
					+ " not found. Did not create edge.", TextCategories.Error);
		}
		else
		{
			target.addInEdge(this);
		}

		List edgeDataElements;
		if (!(edgeDataElements = el.getChildren("data", md)).isEmpty()) {
			for (Iterator edgeIterator = edgeDataElements.iterator(); edgeIterator.hasNext();) {
				Element e = (Element) edgeIterator.next();
				String attributeValue;
				if ((attributeValue = e.getAttributeValue("key")) == null)
					continue;
		
		
			
			// Keys are matched case-insensitively and unknown keys are ignored. Boolean.valueOf
			// turns any text other than "true" (in any case) into false.
			switch (attributeValue.toUpperCase()) {
				case "NO_RETURN_RATE":
					noReturn = Boolean.valueOf(e.getText());
					break;

				case "NO_FORWARD":
					noForward = Boolean.valueOf(e.getText());
					break;

				case "CONT_FORWARD":
					contForward = Boolean.valueOf(e.getText());
					break;

				case "CONT_RETURN":
					contReturn = Boolean.valueOf(e.getText());
					break;
			}
		}

	}


	}

	/**
	 * Duplicate the edge.
	 * 
	 * @return
	 */
	public final CEdge duplicate()
	{
		CEdge se = new CEdge(this);
		return (se);
	}

	/**
	 * 
	 * @param md
	 * @return
	 */
	public final Element toElement(Namespace md)
	{
		Element el = super.toElement(md, "edge");
		el.setAttribute("source", source.getName());
		el.setAttribute("target", target.getName());
		Element k;
		// Only flags that are true are written. An absent key reads back as false, which matches
		// the field defaults, so saving and reloading gives the same result.
		if (noForward) {
			k = new Element("data", md);
			k.setAttribute("key", "NO_FORWARD");
			k.setText(Boolean.toString(noForward));
			el.addContent(k);
		}
		if (noReturn) {
			k = new Element("data", md);
			k.setAttribute("key", "NO_RETURN_RATE");
			k.setText(Boolean.toString(noReturn));
			el.addContent(k);
		}

		if (contForward) {
			k = new Element("data", md);
			k.setAttribute("key", "CONT_FORWARD");
			k.setText(Boolean.toString(contForward));
			el.addContent(k);
		}

		if (contReturn) {
			k = new Element("data", md);
			k.setAttribute("key", "CONT_RETURN");
			k.setText(Boolean.toString(contReturn));
			el.addContent(k);
		}

		// Saving clears the changed mark.
		resetChanged();
		return (el);
	}

	/**
	 * Set the source state of the edge.
	 * 
	 * @param s
	 */
	public final boolean setSource(CState s)
	{
		// A null state or an unchanged source is rejected and returns false, leaving the edge
		// registered where it was.
		if (s == null)
			return false;
		if (source == s)
			return false;
		source.removeOutEdge(this);
		source = s;
		source.addOutEdge(this);
		setChanged();
		// Any change to the topology or a flag invalidates the model's cached result through
		// resetP; every setter below follows the same pattern.
		owningModel.resetP();
		return true;
	}

	/**
	 * Return the source state of the edge.
	 * 
	 * @return
	 */
	public final CState getSource()
	{
		return source;
	}

	/**
	 * Set the target state of the edge.
	 * 
	 * @param s
	 */
	public final boolean setTarget(CState s)
	{
		if (target == s)
			return false;
		target.removeInEdge(this);
		target = s;
		target.addInEdge(this);
		setChanged();
		owningModel.resetP();
		return true;
	}

	/**
	 * Return the target state of the edge.
	 * 
	 * @return
	 */
	public final CState getTarget()
	{
		return target;
	}

	/**
	 * Mark the edge as negated
	 */
	final void negate()
	{
		negated = true;
	}

	/**
	 * Set the "noReturn" flag for the edge. Returns an undoable edit if the flag changed.
	 * 
	 * @param nr
	 */
	public final EditReturn setNoReturn(boolean nr)
	{
		if (noReturn == nr)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		// The undo object must be created before the field changes, because it captures the old
		// value in its constructor.
		IUndo cu = new NoReturnChangeUndo(this);
		noReturn = nr;
		setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", cu);
	}

	/**
	 * Gets the noReturn flag for the edge.
	 * 
	 * @return
	 */
	public final boolean isNoReturn()
	{
		return noReturn;
	}

	/**
	 * Set the "continuous" return flag for the edge. It sets contReturn to the passed value.
	 * 
	 * @param c
	 */
	public final EditReturn setContReturn(boolean c)
	{
		if (contReturn == c)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		IUndo cu = new ContReturnChangeUndo(this);
		contReturn = c;
		setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", cu);
	}

	/**
	 * Gets the flag that tells whether the edge is continuous repair (independent of gbe setting).
	 * 
	 * @return
	 */
	public final boolean isContRestoration()
	{
		return contReturn;
	}

	/**
	 * Compute and cache the backward type. Return none if edge is noReturn. Return continuous if continuous
	 * restoration was set by refreshContinuous, or if contReturn is true and the backward type in gbe is cyclic.
	 * Otherwise cache the gbe backward type and restoration period.
	 * 
	 * @return Type of restoration
	 */
	final CGenericBasicEvent.BackwardTypes computeBackwardType()
	{
		// restorationPeriod is refreshed only in the final branch; in the other branches it keeps
		// its earlier value.
		if (noReturn)
			backwardType = CGenericBasicEvent.BackwardTypes.none;
		else if (bContinuousRestoration)
			backwardType = CGenericBasicEvent.BackwardTypes.continuous;
		else if ((contReturn == true) && (gbe.getBackwardType() == CGenericBasicEvent.BackwardTypes.cyclic))
			backwardType = CGenericBasicEvent.BackwardTypes.continuous;
		else {
			backwardType = gbe.getBackwardType();
			restorationPeriod = gbe.getRestorationPeriod();
		}
		return backwardType;
	}

	/**
	 * Set the "noForward" flag for the edge. Returns an undoable edit if the flag changed.
	 * 
	 * @param nf
	 */
	public final EditReturn setNoForward(boolean nf)
	{
		if (noForward == nf)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		IUndo cu = new NoForwardChangeUndo(this);
		noForward = nf;
		setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", cu);
	}

	/**
	 * Gets the noForward flag for the edge.
	 * 
	 * @return
	 */
	public final boolean isNoForward()
	{
		return noForward;
	}

	/**
	 * Sets the flag for continuous forward of the edge to b (independent of gbe setting).
	 * 
	 * @param b
	 */
	public final EditReturn setContForward(boolean b)
	{
		if (contForward == b)
			return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
		IUndo cu = new ContForwardChangeUndo(this);
		contForward = b;
		setChanged();
		owningModel.resetP();
		return new EditReturn(EditReturn.Editcodes.CHANGED, "", cu);
	}

	/**
	 * Gets the flag that tells whether the edge is continuous occurrence (independent of gbe setting).
	 * 
	 * @return
	 */
	public final boolean isContForward()
	{
		return contForward;
	}

	/**
	 * Compute and cache the forward type. Return none if edge is noForward. Return continuous if contForward is true
	 * and the forward type in gbe is cyclic. Otherwise cache the gbe forward type and occurrence period.
	 * 
	 * @return Type of occurrence
	 */
	final CGenericBasicEvent.ForwardTypes computeForwardType()
	{
		if (noForward)
			cForwardType = CGenericBasicEvent.ForwardTypes.none;
		else if ((contForward == true) && (gbe.getForwardType() == CGenericBasicEvent.ForwardTypes.cyclic))
			cForwardType = CGenericBasicEvent.ForwardTypes.continuous;
		else {
			cForwardType = gbe.getForwardType();
			// The occurrence period is refreshed only when the gbe type is used as is; in the
			// other branches it keeps its previous value.
			cOccurrencePeriod = gbe.getOccurrencePeriod();
		}
		return cForwardType;
	}

	/**
	 * Marks the restoration as continuous if needed and the computed backward type is cyclic with a non-negative mu.
	 * 
	 * @return
	 */
	final boolean refreshContinuous(boolean needed)
	{
		// The flag is cleared before computeBackwardType runs, so that call can return the gbe
		// type (for example cyclic) instead of continuous.
		bContinuousRestoration = false;
		if (needed && (computeBackwardType() == CGenericBasicEvent.BackwardTypes.cyclic)) {
			if (getMu() >= 0.0)
				bContinuousRestoration = true;
		}
		return bContinuousRestoration;
	}

	final public CGenericBasicEvent.BackwardTypes getDispBackwardType()
	{
		return backwardType;
	}

	final public double getDispRestorationPeriod()
	{
		return restorationPeriod;
	}

	final public double gett0_bwd()
	{
		return gbe.gett0_bwd();
	}

	final public CGenericBasicEvent.ForwardTypes getDispForwardType()
	{
		return cForwardType;
	}

	final public double getDispForwardPeriod()
	{
		return cOccurrencePeriod;
	}

	final public double gett0_fwd()
	{
		return gbe.gett0_fwd();
	}

	/**
	 * Return the mean failure rate part for the edge. Return 0 if edge is noForward.
	 * 
	 * @return
	 */
	final public double getLambdaPart()
	{
		if (noForward)
			return 0.0;
		else
			return geth_mean_part();
	}

	final public double getLambdaPart_t(int time)
	{
		if (noForward)
			return 0.0;
		else
			return gethpart_t(time);
	}

	/**
	 * Return the mean of the restoration rate for the edge. Return 0 if edge is noReturn. Otherwise delegates to gbe.
	 * 
	 * @return mu of gbe (0 if noReturn is true)
	 */
	final public double getMu()
	{
		if (noReturn)
			return 0.0;
		else
			return gbe.getMu();
	}

	/**
	 * Return false if edge is noForward. Otherwise delegates to gbe.
	 * 
	 * @return
	 */
	final public boolean isInstantaneous()
	{
		if (noForward)
			return false;
		else
			return gbe.isInstantaneous();
	}

	final public boolean hasRestoration()
	{
		if (noReturn)
			return false;
		else
			return gbe.hasMarkovRestoration();
	}

	/**
	 * Undo class for undoing a change in contForward
	 */
	static class ContForwardChangeUndo implements IUndo {

		private boolean pb;
		private CEdge ce;

		ContForwardChangeUndo(CEdge ceArg)
		{
			ce = ceArg;
			pb = ce.contForward;
		}

		@Override
		public void undo() {
			// Undo goes through the setter, so it also marks the edge changed and calls resetP.
			// The undo object the setter returns is discarded.
			ce.setContForward(pb);
		}
	}

	/**
	 * Undo class for undoing a change in noForward
	 */
	static class NoForwardChangeUndo implements IUndo {

		private boolean pb;
		private CEdge ce;

		NoForwardChangeUndo(CEdge ceArg)
		{
			ce = ceArg;
			pb = ce.noForward;
		}

		@Override
		public void undo() {
			ce.setNoForward(pb);
		}
	}

	/**
	 * Undo class for undoing a change in contReturn
	 */
	static class ContReturnChangeUndo implements IUndo {

		private boolean pb;
		private CEdge ce;

		ContReturnChangeUndo(CEdge ceArg)
		{
			ce = ceArg;
			pb = ce.contReturn;
		}

		@Override
		public void undo() {
			ce.setContReturn(pb);
		}
	}

	/**
	 * Undo class for undoing a change in noReturn
	 */
	static class NoReturnChangeUndo implements IUndo {

		private boolean pb;
		private CEdge ce;

		NoReturnChangeUndo(CEdge ceArg)
		{
			ce = ceArg;
			pb = ce.noReturn;
		}

		@Override
		public void undo() {
			ce.setNoReturn(pb);
		}
	}

	/**
	 * Orders edges by the name of their source state; edges with the same source object fall back
	 * to compareTo. If either edge has no source, the pair compares as equal.
	 */
	static Comparator COMPARATOR = new Comparator() {

		@Override
		public int compare(Object a, Object b) {
			CEdge soea = (CEdge) a;
			CEdge soeb = (CEdge) b;

			if (soea.source == null)
				return 0;
			if (soeb.source == null)
				return 0;

			if (soea.source == soeb.source)
				return soea.compareTo(soeb);
			else {
				return soea.source.getName().compareTo(soeb.source.getName());
			}
		}
	};

}
