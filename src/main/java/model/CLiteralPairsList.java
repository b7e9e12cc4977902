/*
 * Builds and holds the indexed literals of one model, where each position holds a pair of a normal
 * and a negated literal. Pairs are built either from a model's basic events or from XML written by
 * toElement. When built from events, a shared common pair is added ahead of the events of a gbe
 * whose CCC is above zero. Lookups go by name and suffix (getLiteral, findLiteral) or straight by
 * index (getNegatedLiteral, getLitPair). Index lookups rely on a literal's index equalling its
 * pair's position, as the event-based constructor assigns. setModel attaches an owning model to
 * every literal.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;

public final class CLiteralPairsList {

	/**
	 * Position k holds the pair of literals with index k.
	 */
	private final ArrayList pairs;
	
	public CLiteralPairsList(final ArrayList events, CModel model) {
		pairs = new ArrayList(events.size() * 2);
		// Sorts and deduplicates the caller's list in place; the following steps rely on events
		// with equal gbe and suffix ending up adjacent.
		Collections.sort(events);
		// Walks backwards so that removing entry i leaves the unvisited lower entries in place.
		// Equal multiples drop the duplicate, while differing ones log an error and leave the list
		// empty.
		for(int i = events.size() - 1; i > 0; i--) {
			CBasicEvent evi = (CBasicEvent)events.get(i), evi2 =
			(CBasicEvent)events.get(i - 1);
			if(evi2.gbe == evi.gbe && evi2.suffix.equals(evi.suffix)) {
				if(evi2.getn() == evi.getn() && evi2.getm() == evi.getm())
					events.remove(i);
				else  {
					TextOutput.addText("Error creating literals list for " +
					"model '" + model.getName() + "': Same basic event is used with different" +
					" multiples.", TextOutput.TextCategories.Error);
					return;
				}
			}
		}
		//check for common
		int lastCommonIdx = -1, idx = 0;
		for(int i = 0; i < events.size(); i++) {
			CBasicEvent ev = (CBasicEvent)events.get(i);
			int printCommon = -1;
			CGenericBasicEvent gbe = ev.getGenericBasicEvent();
			//Create a common entry, unless one was already created.
			boolean createCommon = false;
			// A common literal is needed when the gbe has CCC above zero and a sorted neighbour
			// shares that gbe.
			if(gbe.getCCC() > 0) {
				if(i > 0 && ((CBasicEvent)events.get(i - 1)).gbe == gbe)
					createCommon = true;
                                if(i < events.size() - 1 && ((CBasicEvent)events.get(i + 1)).gbe == gbe)
					createCommon = true;
			}
			// Reuses the last common pair if it belongs to the same gbe. Example: two events of
			// gbe A give common pair 0, then A's literals at 1 and 2, both with commonIndex 0.
			if(createCommon) {
				if(lastCommonIdx < 0)
					createCommon = true;
				else if (((CLiteralPair)pairs.get(lastCommonIdx)).normal.gbe !=
				gbe) {
					createCommon = true;
				}
				else {
					createCommon = false;
					printCommon = lastCommonIdx;
				}
			}
			// The common pair takes the current idx as both index and commonIndex, so its literals
			// are COMMON, with suffix COM.
			if(createCommon) {
				CLiteralPair pair = new CLiteralPair(
				new CLiteral(idx, idx, gbe, CLiteral.LitSign.NORMAL, "COM"),
				new CLiteral(idx, idx, gbe, CLiteral.LitSign.NEGATED, "COM"));
				pairs.add(pair);
				lastCommonIdx = idx;
				idx++;
				printCommon = lastCommonIdx;
			}
			CLiteral litPos = new CLiteral(idx, printCommon, gbe, CLiteral.LitSign.NORMAL,
			ev.suffix);
			litPos.bino = ev.bino;
			litPos.subsetSize = ev.subsetSize;
			litPos.totalCount = ev.totalCount;
			CLiteral litNeg = new CLiteral(idx, printCommon, gbe, CLiteral.LitSign.NEGATED,
			ev.suffix);
			litNeg.bino = ev.bino;
			litNeg.subsetSize = ev.subsetSize;
			litNeg.totalCount = ev.totalCount;
			CLiteralPair pair =  new CLiteralPair(litPos, litNeg);
			pairs.add(pair);
			idx++;
		}
	}

	public CLiteralPairsList(CPackage pack, Element literalsElement, Namespace ns) {
		List list = literalsElement.getChildren("Literal", ns);
		pairs = new ArrayList(list.size());
		Iterator it = list.iterator();
		while(it.hasNext()) {
			Element literalElement = (Element)(it.next());
			CLiteral pos = CLiteral.loadLiteral(pack, literalElement, ns);
			// Any literal that fails to load empties the whole list.
			if(pos == null || pos.index == -1) {
				pairs.clear();
				return;
			}
			// Fresh normal and negated literals are built from the loaded one, placed by element
			// order.
			CLiteralPair pair =  new CLiteralPair(new CLiteral(pos.index, pos.commonIndex, pos.gbe,
			CLiteral.LitSign.NORMAL, pos.suffix),
			new CLiteral(pos.index, pos.commonIndex, pos.gbe, CLiteral.LitSign.NEGATED,
			pos.suffix));
			pairs.add(pair);
		}
	}

	public final int size() {
		return pairs.size();
	}
	
	public final Element toElement(Namespace ns) {
		Element e = new Element("UnifiedLiteralsList", ns);
		Iterator it = pairs.iterator();
		// Only the normal literal of each pair is written; the XML constructor recreates the
		// negated one.
		while(it.hasNext())
			e.addContent(((CLiteralPair)(it.next())).normal.toElement(ns));
		return e;
	}

	//Gets the literal with given polarity and gbe and suffix.
	//IMPORTANT: this must only be applied for existing literals, so it cannot
	//be applied to hat gates descended from CBasicEvent!
	public final CLiteral getLiteral(CBasicEvent ev) {
		// Common substitutes match by name alone, others also need an equal suffix; the first
		// match in pair order wins.
		Iterator it = pairs.iterator();
		while(it.hasNext()) {
			CLiteralPair pair = (CLiteralPair)(it.next());
			CLiteral lit = ((ev.isNegated()) ? pair.negated : pair.normal);
			if(lit.getName().equals(ev.getName())) {
				//If both are common substitutes, return common
				if(lit.isUseCommon() && ev.isUseCommon())
					return lit;
				//Check suffix
				if(lit.suffix.equals(ev.getSuffix()))
					return lit;
			}
		}
		return null;
	}

	final CLiteral findLiteral(Element evtElement) {
		String name = evtElement.getAttributeValue("Name");
		String suffix = evtElement.getAttributeValue("Suffix");
		// Any Polarity value other than negated selects the normal literal.
		boolean negated = evtElement.getAttributeValue("Polarity").equals("negated");
		Iterator it = pairs.iterator();
		while(it.hasNext()) {
			CLiteralPair pair = (CLiteralPair)(it.next());
			CLiteral lit = (negated ? pair.negated : pair.normal);
			if(lit.getName().equals(name) && lit.suffix.equals(suffix))
				return lit;
		}
		return null;
	}

	//Get the negated counterpart of "literal".
	//IMPORTANT: this must only be applied for existing literals, so it cannot
	//be applied to hat gates descended from CBasicEvent!
	public final CLiteral getNegatedLiteral(CLiteral literal) {
		// Uses the literal's index as pair position and returns the other polarity.
		return ((literal.negated) ? ((CLiteralPair)pairs.get(literal.index)).normal :
			((CLiteralPair)pairs.get(literal.index)).negated);
	}
	
	public final CLiteralPair getLitPair(int index) {
		return (CLiteralPair)pairs.get(index);
	}

	//Sets the given model as model for every literal in the literal pairs list
	public final void setModel(CModel model) {
		Iterator it = pairs.iterator();
		while(it.hasNext()) {
			CLiteralPair pair = (CLiteralPair)(it.next());
			pair.normal.owningModel = model;
			pair.negated.owningModel = model;
		}
	}
}
