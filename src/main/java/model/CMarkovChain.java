package model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * A chain is an ordered list of literals: normal events in sequence, with condition events placed
 * after the normal event they belong to. The two contribution flags keep the rule that
 * contribOccurrence implies contribUnavailable, which the setters enforce.
 */
public final class CMarkovChain {

	private final CLiteralPairsList literalPairs;
	final ArrayList literals;
	boolean contribUnavailable, contribOccurrence;

	/**
	 * Orders chains by literal index position by position, a normal literal before its negated
	 * one, a shorter prefix first, and then by contribution. Occurrence sorts before
	 * unavailability, which sorts before none.
	 */
	static Comparator chainComparator = new Comparator() {

		@Override
		public int compare(Object o1, Object o2) {
			final CMarkovChain ch1 = (CMarkovChain) o1;
			final CMarkovChain ch2 = (CMarkovChain) o2;

			// order by literals, then by size
			final int size1 = ch1.literals.size();
			final int size2 = ch2.literals.size();

			for (int i = 0; i < size1; i++) {

				// Chain 1 is longer and equal up to the length of chain 2, so it sorts after chain
				// 2.
				if (i >= size2) {
					return 1;
				} else {
					final CLiteral p1 = (CLiteral) ch1.literals.get(i);
					final CLiteral p2 = (CLiteral) ch2.literals.get(i);
					if (p1.index > p2.index)
						return 1;
					if (p1.index < p2.index)
						return -1;

					if (p1.isNegated() && p2.isNormal())
						return 1;
					if (p1.isNormal() && p2.isNegated())
						return -1;

				} // if

			} // for all literals in chain 1

			if (size2 > size1)
				return -1;

			// literals are equal: order by contribution
			int contrib1 = 0;
			if (ch1.contribOccurrence)
				contrib1 = 2;
			else if (ch1.contribUnavailable)
				contrib1 = 1;

			int contrib2 = 0;
			if (ch2.contribOccurrence)
				contrib2 = 2;
			else if (ch2.contribUnavailable)
				contrib2 = 1;
			// Gives descending contribution rank. With ch1 at occurrence (2) and ch2 at none (0),
			// 0 - 2 = -2, so ch1 comes first.
			return contrib2 - contrib1;

		} // compare()

	}; // comparator

	// ------------------------------------------------------------------------

	public CMarkovChain(CLiteralPairsList p_litpairs,
			boolean p_contrib_unavailable, boolean p_contrib_occurrence) {
		literals = new ArrayList();
		literalPairs = p_litpairs;
		contribUnavailable = p_contrib_unavailable;
		contribOccurrence = p_contrib_occurrence;
	} // Constructor

	public CMarkovChain(int capacity, CLiteralPairsList p_litpairs,
			boolean p_contrib_unavailable, boolean p_contrib_occurrence) {
		literals = new ArrayList(capacity);
		literalPairs = p_litpairs;
		contribUnavailable = p_contrib_unavailable;
		contribOccurrence = p_contrib_occurrence;
	} // Constructor

	public CMarkovChain(CLiteral literal, CLiteralPairsList p_litpairs,
			boolean p_contrib_unavailable, boolean p_contrib_occurrence) {
		literals = new ArrayList();
		literalPairs = p_litpairs;
		contribUnavailable = p_contrib_unavailable;
		contribOccurrence = p_contrib_occurrence;
		literals.add(literal);
	} // Constructor

	public CMarkovChain(CMarkovChain src) {
		// Copies only the list; the literal objects and the shared literal pairs list are not
		// duplicated.
		literals = new ArrayList(src.literals);
		contribOccurrence = src.contribOccurrence;
		contribUnavailable = src.contribUnavailable;
		literalPairs = src.literalPairs;
	} // CMarkovChain()

	public CMarkovChain(CLiteralPairsList aLiteralPairs, Element chainElement,
			Namespace ns) {
		literalPairs = aLiteralPairs; // set unified literals list
		String attrvalue = chainElement.getAttributeValue("Contribution");
		// getAttributeValue returns null if the Contribution attribute is absent, so this line
		// throws in that case. Any value other than Occ or Unavail means no contribution.
		if (attrvalue.equals("Occ")) {
			contribOccurrence = true;
			contribUnavailable = true;
		} else if (attrvalue.equals("Unavail")) {
			contribOccurrence = false;
			contribUnavailable = true;
		} else {
			contribOccurrence = false;
			contribUnavailable = false;
		}
		literals = new ArrayList();
		final List literalsElements = chainElement.getChildren("Literal", ns);
		for (Iterator e1 = literalsElements.iterator(); e1.hasNext();) {
			final Element literalElement = (Element) e1.next();
			final CLiteral literal = literalPairs.findLiteral(literalElement);
			// A literal that cannot be resolved leaves the chain empty rather than partial;
			// callers can detect the failure through size() == 0.
			if (literal == null) {
				literals.clear();
				TextOutput
						.addText(
								"Error creating Markov chain: Couldn't find literal named '"
										+ literalElement.getAttributeValue(
												"Name", ns) + "'. Aborted.",
								TextOutput.TextCategories.Error);
				return;
			}
			literals.add(literal);
		} // for all Literals
	} // CMarkovChain()

	// returns a new element describing this chain
	public final Element toElement(Namespace ns) {
		final Element ch = new Element("MarkovChain", ns);
		// Occurrence is tested first because it implies unavailability; this mirrors the XML
		// constructor, which reads Occ back as both flags set.
		if (contribOccurrence)
			ch.setAttribute("Contribution", "Occ");
		else if (contribUnavailable)
			ch.setAttribute("Contribution", "Unavail");
		else
			ch.setAttribute("Contribution", "None");
		for (Iterator e1 = literals.iterator(); e1.hasNext();) {
			final CLiteral lit = (CLiteral) e1.next();
			ch.addContent(lit.toElement(ns));
		} // for all literals
		return ch;
	} // toElement

	final void appendLiteral(CLiteral l) {
		literals.add(l);
		// A literal without an occurrence rate makes the whole chain unable to contribute an
		// occurrence rate. Unavailability is left unchanged.
		if (l.gbe.isNoOccurrenceRate())
			contribOccurrence = false;
	}

	public final CLiteral get(int i) {
		return (CLiteral) literals.get(i);
	}

	public final CLiteralPairsList getUnifiedLiteralsList() {
		return literalPairs;
	}

	public final int size() {
		return literals.size();
	}

	@Override
	public final String toString() {
		String str = "", literalname;
		CLiteral pair;
		for (int i = 0; i < literals.size(); i++) {
			pair = (CLiteral) literals.get(i);
			if (i > 0)
				str = str + "*";
			literalname = pair.getName();
			str = str + literalname + "." + pair.suffix;
			if (pair.isNegated()) // if is negated
				str = str + "\u00ac";
		} // for
		if (contribOccurrence)
			str = str + " +occ";
		else if (contribUnavailable)
			str = str + " +unavail";
		return str;
	} // toString

	public final void setContribUnavailability(boolean bEnable) {
		contribUnavailable = bEnable;
		// Turning off unavailability also turns off occurrence, so occurrence never stays set on
		// its own.
		if (!contribUnavailable)
			contribOccurrence = false;
	}

	public final void setContribOccurrenceRate(boolean bEnable) {
		contribOccurrence = bEnable;
		// Turning on occurrence also turns on unavailability, for the same rule.
		if (contribOccurrence)
			contribUnavailable = true;
	}

	public final boolean isContribUnavailability() {
		return contribUnavailable;
	}

	public final boolean isContribOccurrenceRate() {
		return contribOccurrence;
	}

	//
	// adds a literal; condition events are inserted sorted by index behind
	// the last normal event
	//
	public final boolean addMarkov(CLiteral newlit) {
		int i; // index
		if (newlit.isCondition()) { //
			i = literals.size(); // first invalid index
			if (i == 0) { // no literals?
				literals.add(newlit); // append literal
				return true;
			}
			// now: search latest index for which
			// literal.isCondition and index>my_insertionpoint
			CLiteral l;
			// Walks backward past trailing conditions with a higher index, so the new condition
			// lands after the last normal event in index order. If the search reaches a condition
			// at position 0 with a larger index, the next get(-1) throws, so a chain must not
			// start with such a condition.
			do {
				l = (CLiteral) literals.get(--i);
			} while (l.isCondition() && l.index > newlit.index);

			// add after i-th literal
			literals.add(i + 1, newlit);
			return true;
		} else { // add normal event at the end
			return literals.add(newlit);
		}
	} // addMarkov

	public final void appendChain(CMarkovChain subchain) {
		literals.addAll(subchain.literals);
	}

	// returns a new chain with the literals 0..idx of this chain
	public final CMarkovChain getStart(int idx) {
		// Returns null when idx is out of range. The prefix starts with no contribution flags set.
		if (idx >= literals.size())
			return null;

		final CMarkovChain sub = new CMarkovChain(idx + 1, literalPairs, false,
				false);
		for (int i = 0; i <= idx; i++)
			sub.literals.add(literals.get(i));
		return sub;
	}

	//
	// Return relation between chain1 and chain2
	//
	static final CMarkovChain$TestRelationResult testRelation(CMarkovChain chain1,
			CMarkovChain chain2) {

		// idea: synchronize chains at start, then compare cond events as sets
		// non-cond events can be interleaved
		int i1 = 0, i2 = 0; // active element
		boolean bCH1AHEAD = false, bCH2AHEAD = false; // ch1/ch2 ahead?
		final ArrayList cond1 = new ArrayList(), cond2 = new ArrayList();
		CLiteral litA, litB;

		// first: sync at start
		for (;;) {
			// Expects both chains to be non-empty; get(0) throws on an empty chain. Condition runs
			// are gathered into cond1 and cond2 and compared later as sets, independent of their
			// order.
			while ((litA = (CLiteral) chain1.literals.get(i1)).isCondition()) {
				cond1.add(litA);
				if (++i1 >= chain1.literals.size())
					break;
			} // while

			while ((litB = (CLiteral) chain2.literals.get(i2)).isCondition()) {
				cond2.add(litB);
				if (++i2 >= chain2.literals.size())
					break;
			} // while

			if (i1 >= chain1.literals.size())
				break;
			if (i2 >= chain2.literals.size())
				break;

			// Literals are compared by identity; the literal pairs list is expected to hand out
			// one object per literal.
			if (litA == litB) {
				i1++;
				i2++;
			} else {
				// litA already passed in chain2?
				if (chain2.literals.indexOf(litA) < i2) {
					if (bCH2AHEAD)
						return CMarkovChain$TestRelationResult.DIFFERENT;
					bCH1AHEAD = true;
					i1++;
				} else {
					if (bCH1AHEAD)
						return CMarkovChain$TestRelationResult.DIFFERENT;
					bCH2AHEAD = true;
				}
				// litB already passed in chain1?
				if (chain1.literals.indexOf(litB) < i1) {
					if (bCH1AHEAD)
						return CMarkovChain$TestRelationResult.DIFFERENT;
					bCH2AHEAD = true;
					i2++;
				} else {
					if (bCH2AHEAD)
						return CMarkovChain$TestRelationResult.DIFFERENT;
					bCH1AHEAD = true;
				}
			}

			if (i1 >= chain1.literals.size() || i2 >= chain2.literals.size())
				break;
		} // for

		boolean bCH1REST = false, bCH2REST = false;
		// add missing condition-events:
		while (i1 < chain1.literals.size()) {
			litA = (CLiteral) chain1.literals.get(i1++);
			if (litA.isCondition())
				cond1.add(litA);
			else
				bCH1REST = true;
		} // for all literals of ch1
		while (i2 < chain2.literals.size()) {
			litA = (CLiteral) chain2.literals.get(i2++);
			if (litA.isCondition())
				cond2.add(litA);
			else
				bCH2REST = true;
		} // for all literals of ch2

		// next, test if all conditions in cond2 exist in cond1, and vice versa:
		for (i1 = cond2.size() - 1; i1 >= 0; i1--) {
			litB = (CLiteral) cond2.get(i1);
			// Conditions present in both lists are removed from both. A condition whose negation
			// is on the other side is a contradiction. Afterwards, cond1 and cond2 hold only the
			// conditions unique to each chain.
			if (cond1.remove(litB))
				cond2.remove(i1);
			else if (cond1.contains(chain2.literalPairs
					.getNegatedLiteral(litB)))
				return CMarkovChain$TestRelationResult.DIFFERENT;
		} // for

		// CH1INSERTION?
		if (bCH1REST) {
			if (bCH2AHEAD)
				return CMarkovChain$TestRelationResult.DIFFERENT;
			if (!cond2.isEmpty()) // events missing in chain2?
				return CMarkovChain$TestRelationResult.CH1COND_MISSING;
			if (bCH1AHEAD)
				return CMarkovChain$TestRelationResult.DIFFERENT; // mixed?
			return CMarkovChain$TestRelationResult.CH1APPENDED;
		} // if

		// CH2INSERTION?
		if (bCH2REST) {
			if (bCH1AHEAD)
				return CMarkovChain$TestRelationResult.DIFFERENT;
			if (!cond1.isEmpty()) // events missing in chain1?
				return CMarkovChain$TestRelationResult.CH2COND_MISSING;
			if (bCH2AHEAD)
				return CMarkovChain$TestRelationResult.DIFFERENT; // mixed?
			return CMarkovChain$TestRelationResult.CH2APPENDED;
		} // if

		// Insertions in chain1?
		if (bCH1AHEAD) {
			if (cond2.isEmpty())
				return CMarkovChain$TestRelationResult.CH1INSERTIONS_ONLY;
			return CMarkovChain$TestRelationResult.CH1COND_MISSING;
		}

		// Insertions in chain2?
		if (bCH2AHEAD) {
			if (cond1.isEmpty())
				return CMarkovChain$TestRelationResult.CH2INSERTIONS_ONLY;
			return CMarkovChain$TestRelationResult.CH2COND_MISSING;
		}

		if (!(cond1.isEmpty() && cond2.isEmpty())) {
			// one of them more conditions than other?
			if (cond1.isEmpty())
				return CMarkovChain$TestRelationResult.CH2MORECOND;
			if (cond2.isEmpty())
				return CMarkovChain$TestRelationResult.CH1MORECOND;
			return CMarkovChain$TestRelationResult.DIFFERENT;
		}

		// are the chains really equal?
		for (i1 = 0; i1 < chain1.literals.size(); i1++)
			if (chain1.literals.get(i1) != chain2.literals.get(i1)) {
				// sort both chains to find the preferred one
				CMarkovChains mc = new CMarkovChains();
				mc.addChain(chain1);
				mc.addChain(chain2);
				// return equality with preference for chain 1 or 2
				return (mc.getFirst() == chain1) ? CMarkovChain$TestRelationResult.EQUAL_CH1_PREF
						: CMarkovChain$TestRelationResult.EQUAL_CH2_PREF;
			} // if not equal chain...

		return CMarkovChain$TestRelationResult.EQUAL;
	} // TestRelation

	// returns copies of this chain with the conditions of compareChains
	// ordered in; conditions that had to be added yield both variants
	public final ArrayList harmonizeConditions(CMarkovChains compareChains) {
		CMarkovChain chain1;

		chain1 = new CMarkovChain(this);

		HashSet mustBeFalsified = new HashSet();
		// If we have
		// chain1 * A
		// chain2 * a * B
		// then we want to ensure that a<B
		// with a, B conditions

		for (Iterator iter = compareChains.iterator(); iter.hasNext();) {
			CMarkovChain compareChain = (CMarkovChain) iter.next();
			// Takes the last two literals of the compare chain, taken as A and a trailing
			// condition B. It only acts if the compare chain's literals up to A occur as normal
			// events in this order in chain1. A chain with a single literal makes i equal to -1.
			int i = compareChain.size() - 2;
			if (i >= 0 && containsNormal(compareChain, compareChain.size() - 2)) {
				final CLiteral lit_A = ((CLiteral) compareChain.literals
						.get(i));
				final int IA = chain1.literals.indexOf(lit_A);
				// find position IB behind IA which breaks condition lit_B
				final CLiteral lit_B = (CLiteral) compareChain.literals
						.get(i + 1);
				final CLiteral lit_B_negated = compareChain.literalPairs
						.getNegatedLiteral(lit_B);
				// IB is the first position after A whose index is not below B's index, which is
				// the sorted place for B.
				int IB = IA + 1;
				while ((IB < chain1.size())
						&& (chain1.get(IB).index < lit_B.index))
					IB++;

				int iFind;
				if ((iFind = chain1.literals.indexOf(lit_B)) < 0) {
					if ((iFind = chain1.literals.indexOf(lit_B_negated)) < 0) {
						// lit_B or negated does not occur anywhere,
						// just add lit_B at position IB:
						mustBeFalsified.add(lit_B);
						chain1.literals.add(IB++, lit_B);
						if (lit_B.gbe.isNoOccurrenceRate())
							chain1.contribOccurrence = false;
					} else if (iFind > IB) {
						// move negated lit_B to IB
						chain1.literals.remove(iFind);
						chain1.literals.add(IB, lit_B_negated);
					} // else IB<iFind: ignore
				} else if (iFind > IB) {
					// move lit_B to IB
					chain1.literals.remove(iFind);
					chain1.literals.add(IB, lit_B);
				}
			} // else ignore this chain
		} // for all Markovchains

		if (mustBeFalsified.isEmpty()) // nothing to do?
		{
			final ArrayList ovchains = new ArrayList();
			ovchains.add(chain1);
			return ovchains;
		}

		final ArrayList andResults = new ArrayList();
		// The set's iteration order determines the order of the variants in the result list.
		addNegatedVariants(chain1, (CLiteral[]) mustBeFalsified
				.toArray(new CLiteral[0]), 0, andResults);
		return andResults;
	} // harmonizeConditions()

	// ATTENTION!!!
	// We will ONLY check for NORMAL Common-cause events here
	public final boolean createNormalEventCommonCauseChains(
			CMarkovChains foundChains, int iStartAt, CMarkovChain chain_base,
			ArrayList orChains) {
		// important, we CHANGE the chain over time
		// iterate over all literals
		CMarkovChain chain_addin = new CMarkovChain(chain_base);

		// Splits each normal common-cause event that can branch into two chains. One keeps the
		// event itself; the other replaces it with the normal literal of its common cause and
		// drops the other members of that cause up to its last occurrence. Each finished chain is
		// returned through orChains.
		for (int i = iStartAt; i < literals.size(); i++) {
			final CLiteral e = ((CLiteral) literals.get(i));
			if (e.commonIndex < 0) {
				chain_addin.addMarkov(e);
				continue;
			} // skip non-common cause events

			if (e.isCondition())
				chain_addin.addMarkov(e);
			else { // we have a normal common-cause event!
					// branch only if no event of the same common cause
					// follows behind another normal event
				boolean bCanBranch = true, bhadNormal = false;
				int il = i; // last position of the same common cause
				// Branching is refused if another event of the same common cause comes after an
				// unrelated normal event, because merging them would change the order of normal
				// events.
				for (int j = i + 1; j < literals.size(); j++) {
					final CLiteral l = (CLiteral) literals.get(j);
					if (l.commonIndex == e.commonIndex) { // same commonCause
															// event?
						if (bhadNormal) {
							bCanBranch = false;
							break;
						}
						il = j;
					} else if (!l.gbe.isCondition()) {
						bhadNormal = true; // found non-condition
					} // if
				} // for: search for additional commonCause events
				if (bCanBranch) { // make a branch
					// branch off positively:
					final CMarkovChain chain_pos = new CMarkovChain(
							chain_addin);
					chain_pos.addMarkov(e); // add e

					createNormalEventCommonCauseChains(foundChains, i + 1,
							chain_pos, orChains);

					// branch with the normal literal of the common cause
					chain_addin.addMarkov(literalPairs
							.getLitPair(e.commonIndex).normal);

					for (int j = i + 1; j < il; j++) {
						final CLiteral l = (CLiteral) literals.get(j);
						if (l.commonIndex != e.commonIndex) {
							chain_addin.addMarkov(l);
						} // if
						// Ignore all events with the same commoncause index
					} // for

					// continue the function below after branching
					createNormalEventCommonCauseChains(foundChains, il + 1,
							chain_addin, orChains);
					// Both branches have handled the rest of the chain through recursion, so this
					// call stops here.
					return true;
				} // if it is valid
				chain_addin.addMarkov(e);
			} // if is a condition ... else
		} // for

		if (chain_addin.containsNormalCommonCause()) {

			final CMarkovChain new_normcomcause = new CMarkovChain(chain_addin);

			// condition events added from other chains; both variants of
			// them are created at the end
			final HashSet mustBeFalsified = new HashSet();

			for (Iterator iterx = foundChains.iterator(); iterx.hasNext();) {
				final CMarkovChain compChain = (CMarkovChain) iterx.next();

				// walk both chains in parallel and collect the condition
				// events of compChain missing in new_normcomcause
				// (null if the chains don't fit together)
				int it = 0;
				int icf = 0;
				final ArrayList condNew = new ArrayList();
				final ArrayList condComp = new ArrayList();
				ArrayList missingConds;
				// Aligns new_normcomcause with compChain as testRelation does, skipping in
				// compChain the events of a common cause whose normal literal is already in the
				// new chain. missingConds ends as the compChain conditions that new_normcomcause
				// lacks, or null if the chains do not fit together.
				compare: for (;;) {
					CLiteral litNew, litComp;
					while ((litNew = (CLiteral) new_normcomcause.literals
							.get(it)).isCondition()) {
						condNew.add(litNew);
						if (++it >= new_normcomcause.literals.size())
							break;
					} // while

					while ((litComp = (CLiteral) compChain.literals.get(icf))
							.isCondition()) {
						condComp.add(litComp);
						if (++icf >= compChain.literals.size())
							break;
					} // while

					if (it < new_normcomcause.literals.size()
							&& icf < compChain.literals.size()) {
						if (litNew == litComp) {
							it++;
							icf++;
						} else {
							if (compChain.literals.indexOf(litNew) >= icf) {
								missingConds = null;
								break;
							}
							it++;
							if (new_normcomcause.literals.indexOf(litComp) < it) {
								if (litComp.commonIndex < 0) {
									missingConds = null;
									break;
								}
								final CLiteral normal = compChain.literalPairs
										.getLitPair(litComp.commonIndex).normal;
								int iNormal;
								if ((iNormal = new_normcomcause.literals
										.indexOf(normal)) >= 0) {
									// skip the events of this common cause
									// in compChain
									boolean bhadNormal = false;
									icf++;
									for (int j = icf; j < compChain.literals
											.size(); j++) {
										final CLiteral l = (CLiteral) compChain.literals
												.get(j);
										if (l.commonIndex == normal.commonIndex) {
											if (bhadNormal) {
												missingConds = null;
												break compare;
											}
											icf++;
										} else if (l.isCondition()) {
											if (!bhadNormal) {
												condComp.add(l);
												icf++;
											}
										} else {
											bhadNormal = true;
										}
									} // for
								} else if (iNormal <= it) {
									missingConds = null;
									break;
								}
							}
						}
						if (it < new_normcomcause.literals.size()
								&& icf < compChain.literals.size())
							continue;
					}

					// collect the remaining conditions
					for (; it < new_normcomcause.literals.size(); it++) {
						final CLiteral l = (CLiteral) new_normcomcause.literals
								.get(it);
						if (l.isCondition())
							condNew.add(l);
					}
					for (; icf < compChain.literals.size(); icf++) {
						final CLiteral l = (CLiteral) compChain.literals
								.get(icf);
						if (!l.isCondition()) {
							missingConds = null;
							break compare;
						}
						condComp.add(l);
					}

					// remove conditions known in both chains, abort on
					// contradictions
					for (int k = condComp.size() - 1; k >= 0; k--) {
						final CLiteral l = (CLiteral) condComp.get(k);
						if (condNew.remove(l))
							condComp.remove(k);
						else if (condNew.contains(compChain.literalPairs
								.getNegatedLiteral(l))) {
							missingConds = null;
							break compare;
						}
					}
					missingConds = condComp;
					break;
				} // compare

				if (missingConds != null && !missingConds.isEmpty()) {
					mustBeFalsified.addAll(missingConds);
					// The missing conditions are appended at the end and then moved into place by
					// orderConditions.
					new_normcomcause.literals.addAll(missingConds);
					new_normcomcause.orderConditions(compChain);
				}
			} // for iterator

			// Placement is repeated against every found chain, because a later insertion can shift
			// positions that an earlier chain relied on.
			for (Iterator iterx = foundChains.iterator(); iterx.hasNext();)
				new_normcomcause.orderConditions((CMarkovChain) iterx.next());

			if (mustBeFalsified.isEmpty())
				orChains.add(new_normcomcause);
			else
				addNegatedVariants(new_normcomcause,
						(CLiteral[]) mustBeFalsified.toArray(new CLiteral[0]),
						0, orChains);
		} // if normal common cause found

		return true;
	} // Create CommonCause Chains

	// collects in orChains the variants of this chain for its condition
	// common-cause events
	public final boolean createConditionCommonCauseChains(int iStartAt,
			CMarkovChain chain_base, ArrayList orChains) {
		// important, we CHANGE the chain over time
		// iterate over all literals
		CMarkovChain chain_addin = new CMarkovChain(chain_base);

		for (int i = iStartAt; i < literals.size(); i++) {
			final CLiteral e = ((CLiteral) literals.get(i));
			if (e.commonIndex < 0) {
				chain_addin.addMarkov(e);
				continue;
			}
			// skip non-common cause events

			if (e.isCondition()) {
				// Negated conditions are kept as they are; only positive condition common-cause
				// events can branch.
				if (e.isNegated()) {
					chain_addin.addMarkov(e);
					continue;
				}

				final CLiteral e_normal = literalPairs
						.getLitPair(e.commonIndex).normal;
				if (!chain_addin.literals.contains(e_normal)) {
					boolean bBranch = true;

					// abort if the same commmoncause occurs negated
					// somewhere in the chain
					// (ignore literal 0)
					for (int k = 1; k < (literals.size()); k++) {
						final CLiteral ix = (CLiteral) literals.get(k);
						if ((ix.commonIndex == e.commonIndex)
								&& (ix.isNegated()))
							bBranch = false;
					} // for

					// also: abort if the CMarkovChain already contains the
					// same common-cause index
					if (bBranch) {
						for (int k = 1; k < chain_addin.size(); k++) {
							final CLiteral ix = (CLiteral) chain_addin.literals.get(k);
							if ((ix.commonIndex == e.commonIndex))
								bBranch = false;
						} // for
					}

					if (bBranch) {
						// branch off "positive"
						// (add e positive)
						final CMarkovChain chain_pos = new CMarkovChain(
								chain_addin);
						chain_pos.addMarkov(e);
						createConditionCommonCauseChains(i + 1, chain_pos,
								orChains);

						// branch off "negative":
						// append e_normal
						chain_addin.addMarkov(e_normal);

						// continue the function below after branching
						createConditionCommonCauseChains(i + 1, chain_addin,
								orChains);
						return true;

					} // if branching is allowed

					chain_addin.addMarkov(e);
				} // if( normal literal not in chain yet )
				continue;
			} else {
				chain_addin.addMarkov(e);
				continue;
			}
		} // for

		if (chain_addin.containsConditionCommonCause()) {
			orChains.add(chain_addin);
		}
		return true;
	} // ConditionCommonCause

	// moves the conditions of chain_addin in this chain behind the normal
	// event preceding them in chain_addin
	private boolean orderConditions(CMarkovChain chain_addin) {
		int pi;
		CLiteral c_last = null, c_toplace = null;
		for (int i = 1; i < chain_addin.literals.size(); i++) {
			CLiteral c = (CLiteral) chain_addin.literals.get(i);
			if (!c.isCondition())
				continue;

			final CLiteral c_prev = (CLiteral) chain_addin.literals.get(i - 1);
			if (c_prev != c_toplace) // predecessor is not the condition
										// placed before
				c_last = c_prev;
			c_toplace = c;

			if ((pi = literals.indexOf(c_last)) < 0) {
				if (c_last.commonIndex < 0)
					return true;
				c_last = literalPairs.getLitPair(c_last.commonIndex).normal;
				if ((pi = literals.indexOf(c_last)) < 0)
					return true;
			}

			// search corresponding first entry position of c in this:
			int IB = pi + 1;
			// The search stops one position before the end, so IB never exceeds the last index.
			while ((IB < literals.size() - 1) && (get(IB).index < c_toplace.index))
				IB++;

			int iFind;
			if ((iFind = literals.indexOf(c_toplace)) < 0) {

				// c must be negated if it occurrs as CLiteral
				c_toplace = c_toplace.createNegated(literalPairs);

				iFind = literals.indexOf(c_toplace);
			}

			if (iFind < IB)
				return true;

			// move c to IB
			for (; iFind > IB; iFind--) {
				literals.set(iFind, literals.get(iFind - 1));
			}
			literals.set(IB, c_toplace);
		} // for

		return true;
	} // orderConditions()

	/**
	 * Recursively builds all 2^n combinations of keeping or negating each literal in
	 * mustBeFalsified. With two literals a and b, the results are {a,b}, {a,¬b}, {¬a,b} and
	 * {¬a,¬b}. Every literal in the array must occur in originalChain, because indexOf returning
	 * -1 would make set throw.
	 */
	private static void addNegatedVariants(CMarkovChain originalChain,
			CLiteral[] mustBeFalsified, int idx, ArrayList orChains) {
		CMarkovChain cabc;

		final CLiteral v0 = mustBeFalsified[idx];
		final CLiteral anti_v0 = originalChain.literalPairs
				.getNegatedLiteral(v0);

		if (idx < (mustBeFalsified.length - 1)) {
			// recursive calls for NOT falsify/falsify result

			// --------------------------------- next Markov chain
			addNegatedVariants(originalChain, mustBeFalsified, 1 + idx,
					orChains);

			// --------------------------------- now flip
			cabc = new CMarkovChain(originalChain);
			cabc.literals.set(cabc.literals.indexOf(v0), anti_v0);

			addNegatedVariants(cabc, mustBeFalsified, 1 + idx, orChains);
			return;
		} else { // keep normal variant

			// make sure NOT to modify originalChain
			orChains.add(new CMarkovChain(originalChain));

			cabc = new CMarkovChain(originalChain);
			cabc.literals.set(cabc.literals.indexOf(v0), anti_v0);
			orChains.add(cabc);
			return;
		} // preparations for recursive calls

	} // helper-recursion

	public final boolean containsNormalCommonCause() {
		for (Iterator iter = literals.iterator(); iter.hasNext();) {
			CLiteral gbe = (CLiteral) iter.next();
			if (gbe.isUseCommon() && !gbe.isCondition())
				return true;
		}
		return false;
	}

	public final boolean containsConditionCommonCause() {
		for (Iterator iter = literals.iterator(); iter.hasNext();) {
			CLiteral gbe = (CLiteral) iter.next();
			if (gbe.isUseCommon() && gbe.isCondition())
				return true;
		}
		return false;
	}

	//
	// Compare two chain's TAIL, starting at idx1, idx2
	//
	public final boolean equalsTail(int idx1, CMarkovChain chain2, int idx2) {
		if (contribOccurrence != chain2.contribOccurrence)
			return false;
		if (contribUnavailable != chain2.contribUnavailable)
			return false;
		// Compares by identity from idx1 in this chain and idx2 in chain2; the remaining lengths
		// must be equal.
		if (((literals.size() - idx1) != (chain2.literals.size() - idx2)))
			return false;

		int doffset = (idx2 - idx1);
		for (; idx1 < literals.size(); idx1++)
			if (literals.get(idx1) != chain2.get(idx1 + doffset))
				return false;
		return true;
	}

	//
	// compare chain's START with chain2
	//
	public final boolean equalsStart(CMarkovChain chain2, int idx) {
		// Both chains must have more than idx literals; literals 0..idx must be the same objects.
		if ((literals.size() <= idx) || (chain2.size() <= idx))
			return false;

		for (int i = 0; i <= idx; i++)
			if (literals.get(i) != chain2.get(i))
				return false;
		return true;
	}

	//
	// CHECK FUNCTION:
	// returns true iff the literals 1..idx of thisChain occur as normal
	// events in this chain in the same order behind its first literal,
	// ignoring the condition events.
	//
	public final boolean containsNormal(CMarkovChain thisChain, int idx) {
		int posNormalB;
		CLiteral normalLiteralOfThis, normalLiteralOfOther;

		posNormalB = literals.indexOf(thisChain.literals.get(0));

		if (posNormalB < 0)
			return false; // not even 1st event found, probably different chain
		else
			posNormalB++; // first literal exists...

		for (int i = 1; i <= idx; i++) {
			normalLiteralOfOther = (CLiteral) thisChain.literals.get(i);

			// search for normal-event in our chain behind posNormalB
			normalLiteralOfThis = null;
			// The scan excludes the last literal of this chain, so a normal event sitting only at
			// the end is never matched.
			exitFor: for (; posNormalB < (literals.size() - 1); posNormalB++) {
				if (!(normalLiteralOfThis = (CLiteral) literals.get(posNormalB)).isCondition())
					break exitFor;
				else
					normalLiteralOfThis = null;
			} // search for non-condition event

			if (normalLiteralOfOther != normalLiteralOfThis)
				return false;

			// else in the same order!
			posNormalB++;
		} // for()

		return true;
	} // containsNormal()

	//
	// overlay this chain with thisChain: returns all interleavings keeping
	// the order of the normal events of both chains
	//
	final CMarkovChains mergeChains(CMarkovChain thisChain, CMarkovChains.Sequence sequence) {

		if (thisChain.size() == 0)
			return new CMarkovChains();

		// position of each literal of thisChain in the merged chain
		int[] deltaIndex = new int[thisChain.literals.size()];
		for (int i = 0; i < thisChain.literals.size(); i++)
			deltaIndex[i] = i;

		int newsize = literals.size() + thisChain.literals.size();

		int newindex = -1;
		int unchanged = -1, addIndex = 0;
		// unshifted: normal event of thisChain that also occurs in this chain
		boolean[] unshifted = new boolean[thisChain.literals.size()];
		for (int i = 0; i < thisChain.literals.size(); i++) {
			final CLiteral l_thisChain = (CLiteral) thisChain.literals.get(i);
			if (!l_thisChain.isCondition()) {
				if ((newindex = literals.indexOf(l_thisChain)) < 0) {
					unshifted[i] = false;
					addIndex++;
					continue;

				} else if ((newindex < unchanged)) {
					// new index lower than previous, conflict!
					return new CMarkovChains();

				} // else: in same direction as previous CLiteral

				if (i == thisChain.literals.size() - 1) {
					// last element of thisChain
					if (sequence == CMarkovChains.Sequence.THIS_FIRST) // contradiction!
						return new CMarkovChains();
					else if (newindex != (literals.size() - 1)) // impossible!
						return new CMarkovChains();
				} // if

				unchanged = newindex;
				unshifted[i] = true;
				deltaIndex[i] = newindex + addIndex;
				// A shared normal event is written once, so the merged length shrinks by one for
				// each.
				newsize--;
				for (int j = i + 1; j < thisChain.literals.size(); j++)
					deltaIndex[j] = deltaIndex[j - 1] + 1;
			}
		} // for

		unshifted[thisChain.literals.size() - 1] = true; // also end-literal is
															// unshifted!
		deltaIndex[thisChain.literals.size() - 1] = newsize - 1; // end-literal
																	// becomes
																	// last
																	// element
		CMarkovChains fertigchains = new CMarkovChains();
		boolean permFertig;

		do {

			// The merged chain keeps a contribution only where both inputs have it.
			CMarkovChain p = new CMarkovChain(newsize, literalPairs,
					(contribUnavailable && thisChain.contribUnavailable),
					(contribOccurrence && thisChain.contribOccurrence));

			int i1 = 0, i2 = 0;
			for (int pos = 0; pos < newsize; pos++) {
				if (deltaIndex[i2] == pos) {
					CLiteral cl = ((CLiteral) thisChain.literals.get(i2));
					p.literals.add(cl);
					if (unshifted[i2])
						i1++;
					i2++;
				} else {
					CLiteral cl = ((CLiteral) literals.get(i1));
					p.literals.add(cl);
					i1++;
				}
			} // for

			// all normal events of both chains must keep their order
			if (!p.matchesOrder(this)) {
				p = null;
			}
			if (p != null)
				if (!p.matchesOrder(thisChain)) {
					p = null;
				}
			if (p != null) {
				// remove double conditions, drop contradictions
				cond_check: for (int i = 1; i < p.literals.size(); i++) {
					CLiteral cond = (CLiteral) p.literals.get(i);
					if (cond.isCondition()) {
						final CLiteral complit = p.literalPairs
								.getNegatedLiteral(cond);

						for (int j = i + 1; j < p.literals.size(); j++)
							if (p.literals.get(j) == cond) { // cond exists
																// twice, remove
																// second
																// occurrence
								p.literals.remove(j--);
							} else if (p.literals.get(j) == complit) { // contradiction
								// A condition next to its own negation makes the merge impossible.
								// The whole merge then returns an empty set, including the chains
								// already collected.
								p.literals.clear();
								break cond_check;
							}

					} // if( is condition =>can simplify)
				} // for-test

				if (p.literals.isEmpty())
					return new CMarkovChains();

				fertigchains.orMarkov(p);
			} // if

			// next permutation of the shifted literals
			permFertig = true;
			// Works like an odometer over the free (shifted) positions of thisChain, from right to
			// left. A free position may advance up to i + literals.size(). Later free positions
			// are reset to follow directly after it, and the loop ends when no position can
			// advance.
			int i = thisChain.literals.size() - 2;
			nextIndex: while (i >= 0) {
				if (unshifted[i]) {
					i--;
					continue;
				}
				if (++deltaIndex[i] > (i + literals.size())) {
					i--;
					continue;
				}

				// set all higher indices to their lowest position
				permFertig = false;
				for (int j = i + 1; j < thisChain.literals.size(); j++) {
					if (!unshifted[j]) {
						deltaIndex[j] = deltaIndex[j - 1] + 1;
					} else if (deltaIndex[j] <= deltaIndex[j - 1]) {
						// already behind a fixed event
						i--;
						permFertig = true;
						continue nextIndex;
					}
				} // for
				break;
			} // while
		} while (!permFertig);

		return fertigchains;
	} // mergeChains()

	//
	// return all chains neg(F)=(neg(B*neg(A)) =( neg(A)U(A*neg(B)) )
	//
	final CMarkovChains negatedChains() {
		final CMarkovChains chains = new CMarkovChains();
		for (Iterator iter = literals.iterator(); iter.hasNext();) {
			CLiteral literal = (CLiteral) iter.next();
			if (!literal.isCondition())
				return null;
			final CMarkovChain negchain = new CMarkovChain(1, literalPairs,
					contribUnavailable, contribOccurrence);
			negchain
					.appendLiteral(literal.createNegated(literalPairs));
			chains.addChain(negchain);
		}

		return chains;
	} // negatedChains

	//
	// result is a list of chains containing the chain-parts at idx1 and idx2
	// in the same order
	//
	// does not modify this chain or chain2
	final ArrayList collectChains(int idx1, CMarkovChain chain2, int idx2) {
		// return result list
		ArrayList posCandidates = new ArrayList();

		int posChainA = 0;
		// idea: collect subparts after idx1 until we hit non-cond.
		while (literals.size() > (idx1 + posChainA + 1)
				&& ((CLiteral) literals.get(idx1 + posChainA + 1)).isCondition())
			posChainA++; // posChainA is actual size of sub chain no A

		int posChainB = 0;
		while (chain2.literals.size() > (idx2 + posChainB + 1)
				&& ((CLiteral) chain2.literals.get(idx2 + posChainB + 1)).isCondition())
			posChainB++; // posChainB is actual size of sub chain no B

		if (literals.size() > (idx1 + 1 + posChainA)) {
			// rest of chain contains a further non-condition event:
			// append this chain LHS
			ArrayList posSubSequences = collectChains(idx1 + 1 + posChainA,
					chain2, idx2);
			appendMatches(posSubSequences, idx1, posCandidates, posChainA);
		} else
			addSingleChains(idx1, chain2, idx2, posCandidates, posChainA);

		// also collect chain "backwards" for the other chain
		if (chain2.literals.size() > (idx2 + 1 + posChainB)) {
			// rest of chain2 contains a further non-condition event:
			// append chain
			ArrayList posSubSequences = chain2.collectChains(idx2 + 1
					+ posChainB, this, idx1);
			chain2.appendMatches(posSubSequences, idx2, posCandidates,
					posChainB);
		} else
			chain2
					.addSingleChains(idx2, this, idx1, posCandidates, posChainB);

		return posCandidates;
	} // collectChains

	private void appendMatches(ArrayList posSubSequences, int idx1,
			ArrayList posCandidates, int posChainA) {
		CMarkovChain posChain;
		for (int i = 0; i < posSubSequences.size(); i++) {
			final CMarkovChain posSubChain = (CMarkovChain) posSubSequences
					.get(i);

			// leaf
			posChain = new CMarkovChain((2 + posSubChain.literals.size()),
					literalPairs, posSubChain.contribUnavailable,
					posSubChain.contribOccurrence);
			posChain.literals.add((CLiteral) literals.get(idx1)); // append 1
																	// non
																	// cond.
																	// event!
			// append conditions...
			for (int j = 1; j <= posChainA; j++)
				posChain.literals.add((CLiteral) literals.get(idx1 + j));
			posChain.appendFrom(posSubChain, 0);
			// appendFrom clears the chain on a conflict, so an empty chain marks an impossible
			// interleaving.
			if (!posChain.literals.isEmpty()) // do not ever add impossible
												// chain
				posCandidates.add(posChain);
		} // for
	}

	private void addSingleChains(int idx1, CMarkovChain chain2, int idx2,
			ArrayList posCandidates, int posChainA) {
		CMarkovChain posChain;
		posChain = new CMarkovChain(literalPairs, contribUnavailable,
				contribOccurrence);
		posChain.literals.add((CLiteral) literals.get(idx1)); // add normal
																// event
		// append conditions...
		for (int j = 1; j <= posChainA; j++)
			posChain.literals.add((CLiteral) literals.get(idx1 + j));
		posCandidates.add(posChain);

		// The tail of chain2 is appended only when this chain carries no contribution. The
		// combined chain then takes chain2's contribution flags.
		if (!this.contribOccurrence && !this.contribUnavailable) {
			posChain = new CMarkovChain(posChain);
			posChain.literals.ensureCapacity(2 + chain2.literals.size()
					- idx2);
			posChain.appendFrom(chain2, idx2);
			if (!posChain.literals.isEmpty()) {
				posChain.contribUnavailable = chain2.contribUnavailable;
				posChain.contribOccurrence = chain2.contribOccurrence;
				posCandidates.add(posChain);
			}
		}
	}

	/**
	 * A repeated condition is skipped without a second copy. A repeated normal event, or a literal
	 * whose negation is present, clears this chain.
	 */
	private void appendFrom(CMarkovChain chain2, int idx2) {
		// elimination of invalid chains possible on way...:
		// check if i-th literal not fails after append
		for (; idx2 < chain2.literals.size(); idx2++) {
			CLiteral l = (CLiteral) chain2.literals.get(idx2);
			if (literals.contains(l)) // may append double
											// event
			{
				if (l.isCondition()) {
					// conditions may occur twice
				} else {
					// abort, double event!
					this.literals.clear(); // returns chain that won't
											// appear @ candidate-list
					return;
				} // if..else (is condition)
			} // if (seen chain-literal alreay)
			else {
				// test if negated event in chain2 exists
				final CLiteral litnot = chain2.literalPairs
						.getNegatedLiteral(l);
				if (literals.contains(litnot)) {
					this.literals.clear();
					return;
				}
				literals.add(l); // ok, no probems
			}
		} // for idx2
	} // appendFrom()

	// checks that each event of ch followed by conditions is followed by the
	// same conditions in this chain
	private boolean matchesOrder(final CMarkovChain ch) {
		for (int i = 0; i < ch.literals.size() - 1; i++) {
			if (((CLiteral) ch.literals.get(i + 1)).isCondition()) {
				int iFound = literals.indexOf(ch.literals.get(i)), j = 1;
				for (;;) {
					// Assumes every event of ch occurs in this chain. iFound equal to -1 would
					// compare from position j - 1.
					if ((literals.get(iFound + j) == ch.literals.get(i + j))) {
						j++;
						if ((i + j) >= ch.literals.size())
							break;
						if (!((CLiteral) ch.literals.get(i + j)).isCondition())
							break;
					} else { // mismatch
						return false;
					}
				} // for
				i += j - 1;
			} // is condition
		} // for i,j
		return true;
	} // matchesOrder

}
