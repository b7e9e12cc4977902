package model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * Class for storing the terms of a Markov and calculate the Markov model.
 */
public final class CMarkovChains implements Iterable<CMarkovChain>{
	/**
	 * Markov chains.
	 */
	private final TreeSet<CMarkovChain> chains;
	/**
	 * Constructor.
	 */
	public CMarkovChains(){
		// The set is ordered and deduplicated by CMarkovChain.chainComparator, so two chains the
		// comparator treats as equal are kept only once, and floor() in orMarkov relies on this
		// ordering.
		chains = new TreeSet<CMarkovChain>(CMarkovChain.chainComparator);
	}
	/**
	 * Constructor.
	 * Creates a CMarkovChains object from an XML-element.
	 * If one of the chains is empty, the set is cleared and loading stops.
	 *
	 * @param literalPairs	CLiteralPairsList to store literals in
	 * @param element	element
	 * @param namespace	namespace to be used
	 */
	public CMarkovChains(final CLiteralPairsList literalPairs, final Element element, final Namespace namespace){
		chains = new TreeSet<CMarkovChain>(CMarkovChain.chainComparator);
		final List<Element> children = element.getChildren("MarkovChain", namespace);
		Iterator<Element> it = children.iterator();
		CMarkovChain chain;
		while (it.hasNext()){
			chain = new CMarkovChain(literalPairs, it.next(), namespace);
			// An empty chain invalidates the whole set: everything loaded so far is discarded and
			// the remaining elements are not read, so the result is an empty set rather than a
			// partial one.
			if (chain.size() == 0){
				chains.clear();
				break;
			}
			chains.add(chain);
		}
	}
	/**
	 * Constructor.
	 * Creates a copy of the given CMarkovChains object
	 * @param markovChains
	 */
	private CMarkovChains(final CMarkovChains markovChains){
		// The new set holds the same chain objects, so changing contribution flags on a chain of
		// the copy also changes it in the source set.
		chains = new TreeSet<CMarkovChain>(markovChains.chains);
	}
	/**
	 * Creates XML element for a Markov chain.
	 * @param namespace	namespace to be used
	 * @return Element containing XML representation
	 */
	public final Element toElement(final Namespace namespace){
		final Element element = new Element("MarkovChains", namespace);
		for (CMarkovChain chain: chains){
			element.addContent(chain.toElement(namespace));
		}
		return element;
	}
	/**
	 * Implements iterator() for Iterable.
	 */
	@Override
	public final Iterator<CMarkovChain> iterator() {
		return chains.iterator();
	}
	/**
	 * Returns the first Markov chain.
	 */
	public final CMarkovChain getFirst(){
		return chains.first();
	}
	/**
	 * The returned list is a fresh snapshot in comparator order; changes to it do not affect this
	 * set, but the chains in it are shared.
	 */
	public final ArrayList getChainsAsList(){
		return new ArrayList(chains);
	}
	/**
	 * Returns tail of set of Markov chains.
	 */
	public final NavigableSet tailSet(final CMarkovChain chain, final boolean inclusive){
		// The returned view is backed by this set, so additions or removals through it change this
		// set.
		return chains.tailSet(chain,inclusive);
	}
	/**
	 * Adds Markov chain
	 * @param chain	chain to be added
	 */
	public final void addChain(final CMarkovChain chain){
		chains.add(chain);
	}
	/**
	 * Returns the number of Markov chains.
	 */
	public final int size(){
		return chains.size();
	}
	@Override
	public final String toString(){
		String returnValue = "";
		CMarkovChain chain;
		for (CMarkovChain chain1: chains){
			chain = chain1;
			returnValue += chain.toString() + "\n";
		}
		return returnValue;
	}
	/**
	 * Calculates the merger of to sets of Markov chains
	 *
	 * @param markovChains	sets of Markov chains to be merged
	 * @param sequence	Sequence.THIS_FIRST or Sequence.THIS_FIRST_OR_SIMULTANEAOUS
	 * @param built	Built.NO_NONREL or Built.ALSO_NONREL
	 * @return set of Markov chains or null, if one of the sets is empty
	 */
	public final CMarkovChains pandMarkov(final CMarkovChains markovChains, final Sequence sequence, final Built built){
		// Check if two chains can be merged
		if(this.chains.isEmpty())
			return null;
		if(markovChains.chains.isEmpty())
			return null;

		// Merge the two chains
		final CMarkovChains returnSet = new CMarkovChains();
		for (CMarkovChain chain1: this.chains){
			CMarkovChain newChain1 = chain1;
			for (CMarkovChain chain2: markovChains){
				CMarkovChains tmpSet = newChain1.mergeChains(chain2, sequence);
				returnSet.chains.addAll(tmpSet.chains);
				// With ALSO_NONREL the reversed merge is added as well, using the opposite
				// sequence, so every ordering of the two chains is covered; those extra chains are
				// marked as not contributing to unavailability or occurrence rate.
				if (built == Built.ALSO_NONREL){
					if (sequence == Sequence.THIS_FIRST){
						tmpSet = chain2.mergeChains(newChain1, Sequence.THIS_FIRST_OR_SIMULTANEAOUS);
					} else {
						tmpSet = chain2.mergeChains(newChain1, Sequence.THIS_FIRST);
					}
					for(final Iterator<CMarkovChain> iterator = tmpSet.iterator(); iterator.hasNext();){
						final CMarkovChain markovChain = iterator.next();
						markovChain.contribUnavailable = false;
						markovChain.contribOccurrence = false;
					}
					returnSet.chains.addAll(tmpSet.chains);
				}
			}
		}
		return returnSet;
	}
	/**
	 * Calculates the simultaneous occurences of two sets of chains.
	 * @param markovChains
	 * @return the simultaneous occurences of two sets of chains or null, if one of the sets is empty
	 */
	public final CMarkovChains andMarkov(final CMarkovChains markovChains){
		final Sequence sequence = Sequence.THIS_FIRST_OR_SIMULTANEAOUS;
		// Check if two chains can be merged
		if(this.chains.isEmpty()){
			return null;
		}
		if(markovChains.chains.isEmpty()){
			return null;
		}

		// Merge the two chains
		final CMarkovChains returnSet = new CMarkovChains();
		for (CMarkovChain chain1: this.chains){
			CMarkovChain newChain1 = chain1;
			for (CMarkovChain chain2: markovChains){
				CMarkovChain newChain2 = chain2;
				CMarkovChains tmpSet = newChain1.mergeChains(newChain2, sequence);
				// Results are passed through orMarkov instead of addAll, so duplicates and chains
				// covered by other chains are dropped while their contribution flags are merged.
				for (CMarkovChain chain3: tmpSet){
					returnSet.orMarkov(chain3);
				}
				// The reverse merge with THIS_FIRST adds the case where the second chain happens
				// strictly first; together with the forward merge this gives every ordering of the
				// two chains.
				tmpSet = newChain2.mergeChains(newChain1, Sequence.THIS_FIRST);
				for (CMarkovChain chain3: tmpSet){
					returnSet.orMarkov(chain3);
				}
			}
		}
		return returnSet;
	}
	/**
	 * Returns the set of Markov chains for the complement of the event described by the Markov chains in chains.
	 * Therefore, each Markov chain in the received object is negated and combined with (AND) and merger (event concatenation).
	 *
	 * @return set of negated chains or null, if a negation or combination fails
	 */
	public final CMarkovChains negateMarkov(){
		CMarkovChain chain;
		CMarkovChains negChains;
		CMarkovChains tmpChains = new CMarkovChains();
		for (CMarkovChain chain1: chains){
			chain = chain1;
			// The first chain seeds the result with its own negation; each later negation is
			// combined with the result so far, so an empty set returns an empty set, not null.
			if (tmpChains.chains.isEmpty()){
				tmpChains = chain.negatedChains();
				if (tmpChains == null) return null;
			}else{
				//Negation of chain and AND-operated with negated chains of tmpChains. The result will be put to tmpChains.
				negChains = chain.negatedChains();
				if (negChains == null) return null;
				// A null result from any step aborts the whole negation, and the partial result is
				// discarded.
				tmpChains = tmpChains.pandMarkov(negChains, Sequence.THIS_FIRST, CMarkovChains.Built.ALSO_NONREL);
				if (tmpChains == null) return null;
			}
		}
		return tmpChains;
	}
	/**
	 * Adds a chain to the Markov model.
	 * Tests if the new chain already exists in the model, is included in any other chain or
	 * includes one of the other chains.
	 * @param newChain	chain to be added
	 * @return	true if the chain was added, false if it was a duplicate or is covered by an existing chain
	 */
	public final boolean orMarkov(final CMarkovChain newChain){
		boolean newChainContrib = newChain.contribUnavailable || newChain.contribOccurrence;
		// Test, if equal chain already exists
		final CMarkovChain floorChain = chains.floor(newChain);
		if (floorChain != null && floorChain.literals.equals(newChain.literals)) {
			floorChain.contribOccurrence |= newChain.contribOccurrence;
			floorChain.contribUnavailable |= newChain.contribUnavailable;
			return false;
		}
		CMarkovChain oldChain;
		boolean oldChainContrib;
		CMarkovChain$TestRelationResult testRelationResult;
		// Removing an old chain here and then adding newChain at the end keeps the set minimal:
		// newChain replaces every chain it covers. Returns inside the switch leave the set
		// unchanged except for merged flags.
		for (Iterator<CMarkovChain> iterator = chains.iterator(); iterator.hasNext();) {
			//Check, if newChain includes oldChain
			oldChain = iterator.next();
			oldChainContrib = oldChain.contribUnavailable || oldChain.contribOccurrence;
			testRelationResult = CMarkovChain.testRelation(oldChain, newChain);
			// A contributing old chain is only dropped in favour of a contributing new chain; a
			// non-contributing new chain that it covers is rejected.
			if(oldChainContrib){
				switch(testRelationResult){
				case EQUAL:
					oldChain.contribOccurrence |= newChain.contribOccurrence;
					oldChain.contribUnavailable |= newChain.contribUnavailable;
					return false;
				case EQUAL_CH1_PREF:
					oldChain.contribOccurrence |= newChain.contribOccurrence;
					oldChain.contribUnavailable |= newChain.contribUnavailable;
					return false;
				case EQUAL_CH2_PREF:
					//Yes: Use new chain, because it is preferred
					newChain.contribOccurrence |= oldChain.contribOccurrence;
					newChain.contribUnavailable |= oldChain.contribUnavailable;
					// Removal goes through the iterator before add, because adding to the TreeSet
					// while iterating would break the iterator; returning right after add keeps
					// the loop from continuing on a changed set.
					iterator.remove();
					chains.add(newChain);
					return true;
				case CH1MORECOND:
					if(!newChainContrib){ //New chain does not contribute
						return false;
					}
					break; //Keep new chain --> remove old chain
				case CH2MORECOND:
					return false;
				case CH1APPENDED:
					if(!newChainContrib){ //New chain does not contribute
						return false;
					}
					break; //Keep new chain --> remove old chain
				case CH2APPENDED:
					return false;
				default:
					continue;
				}
			}else{
				//Old chain does not contribute to final term
				switch(testRelationResult){
				case EQUAL:
					oldChain.contribOccurrence |= newChain.contribOccurrence;
					oldChain.contribUnavailable |= newChain.contribUnavailable;
					return false;
				case EQUAL_CH1_PREF:
					oldChain.contribOccurrence |= newChain.contribOccurrence;
					oldChain.contribUnavailable |= newChain.contribUnavailable;
					return false;
				case EQUAL_CH2_PREF:
					//Yes: Use new chain, because it is preferred
					iterator.remove();
					chains.add(newChain);
					return true;
				case CH1MORECOND:
					if(!newChainContrib){ //New chain does not contribute
						return false;
					}
					break; //Keep new chain --> remove old chain
				case CH2MORECOND:
					// A non-contributing old chain that is more conditioned than newChain is
					// removed, and the search goes on, since newChain may cover further chains.
					iterator.remove(); //Keep new chain --> remove old chain
					continue;
				case CH1APPENDED:
					if(!newChainContrib){ //New chain does not contribute
						return false;
					}
					break; //Keep new chain --> remove old chain
				case CH2APPENDED:
					break; //Keep new chain --> remove old chain
				default:
					continue;
				}
			}
			// Reached only from a break in the switch, meaning newChain supersedes oldChain.
			iterator.remove();
		}
		chains.add(newChain);
		return true;
	}
	/**
	 * Creates chains on basis of the current chains.
	 * @param finalChainTypes	ChainType defining which chains are wanted
	 * @param addSignalNames	if false, no complete chains are created
	 * @param progressMonitor	progress monitor
	 * @return	CMarkovChains resulting chains or null
	 */
	public final CMarkovChains createFinalChains(final FinalChainTypes finalChainTypes, final boolean addSignalNames, final ProgressMonitor progressMonitor){
		if (finalChainTypes == FinalChainTypes.BASIC){
			return new CMarkovChains(this);
		}
		// The ordinal doubles as the number of progress tasks, so reordering FinalChainTypes
		// changes the sublevel size; e.g. FINAL (7) without signal names gives 5 tasks because the
		// two complete-chain tasks are skipped.
		int progressFact = finalChainTypes.ordinal();
		//Without complete chains, two tasks less have to be processed
		if(progressFact >= 5 && addSignalNames == false){
			progressFact -= 2;
		}
		progressMonitor.createSublevel("Create final chains...", progressFact);
		// Create T-chains
		progressMonitor.nextTask("Create T-chains ...");

		//Iterate over all chains. The result will be saved in tChains.
		CMarkovChains tChains = new CMarkovChains();
		for(final Iterator<CMarkovChain> iterator1 = chains.iterator(); iterator1.hasNext();){
			//Iterate over the CLiterals of each chain. The result will be saved in tChains.
			final CMarkovChain markovChain1 = iterator1.next();
			// Only the first literal is checked; a chain starting with a condition makes the whole
			// result null, and the error is reported once through TextOutput.
			if(markovChain1.get(0).isCondition()){
				// If 1. CLiteral of chain is a 'condition', no change in incidence takes place and the corresponding events have zero probability.
				// Since this is not what a Markov model is intended for, null is returned and an error message displayed.
				TextOutput.addText("Error: Chain starts with condition '"+markovChain1.get(0).getName()+"'. Cannot convert to Markov model.", TextCategories.Error);
				tChains = null;
				break;
			}
			// tmpChain1 collects the non-condition normal literals seen so far; each normal
			// condition yields a T-chain of that prefix plus the condition.
			final CMarkovChain tmpChain1 = new CMarkovChain(markovChain1.size(), markovChain1.getUnifiedLiteralsList(), markovChain1.contribUnavailable, markovChain1.contribOccurrence);
			CLiteral cLiteral;
			for(int i = 0; i < markovChain1.size(); i++){
				cLiteral = markovChain1.get(i);
				if(cLiteral.isNormal()){
					if(cLiteral.isCondition()){
						//Iterate over all possible T-chains and check if the current T-chain must be added.
						boolean add = true;
						for(final Iterator<CMarkovChain> iterator2 = tChains.iterator(); iterator2.hasNext();){
							final CMarkovChain tmpChain2 = iterator2.next();
							//Get last position:
							final int i2 = tmpChain2.size()-1;
							// Only T-chains that end in the same condition object and whose length
							// differs from tmpChain1 by one are compared; the check is by
							// reference, not by name.
							if(tmpChain1.size() == i2 || tmpChain2.get(i2) != cLiteral){
								continue;
							}
							//Yes, cLiteral is observed a second time in the current possible T-chain
							if(tmpChain1.containsNormal(tmpChain2, i2-1)){
								//Yes, The current potential T-chain does not have to be added, because tmpChain1 is more specific
								add = false;
								break;
							}else if(tmpChain2.containsNormal(tmpChain1, tmpChain1.size()-1)){
								//Yes, tmpChain1 is more specific than the current possible T-chain --> delete current
								//possible T-chain
								iterator2.remove();
							}
						}
						if(add){
							//A normal item is followed by a 'condition': add the condition to the chain
							//and store it as new T-chain.
							final CMarkovChain tmpChain2 = new CMarkovChain(tmpChain1);
							tmpChain2.appendLiteral(cLiteral);
							tChains.addChain(tmpChain2);
						}
					}else{
						//cLiteral is not a condition
						tmpChain1.appendLiteral(cLiteral);
					}
				}
			}
		}
		if(tChains == null){
			progressMonitor.finishLevel();
			return null;
		}
		if(finalChainTypes == FinalChainTypes.TCHAINS){
			progressMonitor.finishLevel();
			return tChains;
		}
		//Harmonize the chains of this object with regard to the T-chains
		progressMonitor.nextTask("Harmonize conditions ...");
		CMarkovChains returnChains = harmonizeChains(tChains, progressMonitor);
		if(returnChains == null){
			progressMonitor.finishLevel();
			return null;
		}
		if(finalChainTypes == FinalChainTypes.BASIC_HARMONIZED){
			progressMonitor.finishLevel();
			return returnChains;
		}
		if(addSignalNames){
			//Create complete chains
			progressMonitor.nextTask("Creating complete chains ...");
			CMarkovChain finalTerm1;
			// This chain list contains the chains that contribute to the unavailability.
			final ArrayList<CMarkovChain> finalChainList=new ArrayList<CMarkovChain>();
			final CMarkovChains tmpChainsList = new CMarkovChains(); //End result set before adding harmonized chains to chain set.
			CMarkovChains completeChains = null;
			boolean abort = false;
			int count = 0;
			// A double divisor keeps count / sumCount a floating-point fraction between 0 and 1
			// instead of integer division to 0.
			final double sumCount = returnChains.chains.size();
			progressMonitor.createSublevel("Determine complete Markov chains...", 2);
			progressMonitor.nextTask("Determine complete Markov chains...");
			// Create all possible chains
			for (Iterator<CMarkovChain> iterator1 = returnChains.chains.iterator(); iterator1.hasNext(); ) {
				finalTerm1 = iterator1.next();
				if(progressMonitor.isCancelled()){
					abort = true;
					break;
				}
				progressMonitor.setTaskProgress(count / sumCount);
				count++;
				if(finalTerm1.isContribUnavailability()){
					//Add current chain to alternatives set
					finalChainList.add(finalTerm1);
				}
				// Each pair of chains is combined only once, because finalTerm2 runs only over
				// chains strictly after finalTerm1 in set order.
				for (CMarkovChain finalTerm2: returnChains.chains.tailSet(finalTerm1, false)) {
					final ArrayList newChains = finalTerm1.collectChains(0, finalTerm2, 0);
					tmpChainsList.chains.addAll(newChains);
				}
			}
			// Add all possible chains except irrelevant ones
			if(!abort){
				completeChains = new CMarkovChains(returnChains);
				count = 0;
				final double sumCount4 = tmpChainsList.size();
				progressMonitor.nextTask("Create set of complete Markov chains...");
				nextChain:
				for(Iterator<CMarkovChain> iterator1 = tmpChainsList.chains.iterator(); iterator1.hasNext();){
					finalTerm1 = iterator1.next();
					if(progressMonitor.isCancelled()){
						abort = true;
						break;
					}
					progressMonitor.setTaskProgress(count / sumCount4);
					count++;
					if(finalTerm1 == null || finalTerm1.size() == 0){
						continue;
					}
					if(completeChains.chains.contains(finalTerm1)){
						continue;
					}
					// Unless CH2INSERTIONS_ONLY copied the contributions from a minimal chain, a
					// complete chain never contributes, so it is added only as a non-contributing
					// chain.
					boolean copied = false;
					for (CMarkovChain finalTerm2: finalChainList){
						CMarkovChain$TestRelationResult testRelationResult = CMarkovChain.testRelation(finalTerm2, finalTerm1);
						switch (testRelationResult){
						case EQUAL:
						case EQUAL_CH1_PREF:
						case CH2APPENDED:
							//finalTerm1 is already covered by finalTerm2
							continue nextChain;
						case EQUAL_CH2_PREF:
							TextOutput.addTextIfNew("Warning: Some invalid chain has been created while creating complete Markov chains. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							continue nextChain;
						case CH1MORECOND:
							TextOutput.addTextIfNew("Warning: Some invalid chain has been created while creating complete Markov chains. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							continue nextChain;
						case CH2MORECOND:
							TextOutput.addTextIfNew("Warning: Some invalid chain has been created while creating complete Markov chains. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							continue nextChain;
						case CH2INSERTIONS_ONLY:
							//Instead of adding the term, we simply copy the contributions.
							copied = true;
							finalTerm1.contribUnavailable = finalTerm2.contribUnavailable;
							finalTerm1.contribOccurrence = finalTerm2.contribOccurrence;
							break;
						case CH1APPENDED:
							//finalTerm1 contains more normal items than finalterm2 only
							//-> finalTerm2 must not be in list of additional chains, since it is not minimal
							TextOutput.addTextIfNew("Warning: Obviously a chain in the set of minimal relevant chains is not minimal. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							continue nextChain;
						case CH1COND_MISSING:
							TextOutput.addTextIfNew("Warning: Some invalid chain has been created while creating complete Markov chains. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							break;
						case CH2COND_MISSING:
							TextOutput.addTextIfNew("Warning: Some invalid chain has been created while creating complete Markov chains. This should not happen. Please check Markov model carefully.", TextCategories.Warning);
							break;
						default:
							break;
						}
					}
					if(!copied){
						finalTerm1.contribOccurrence = false;
						finalTerm1.contribUnavailable = false;
					}
					completeChains.orMarkov(finalTerm1);
				}
			}
			// This closes the sublevel opened for complete chains; the outer level is closed
			// separately on each return below.
			progressMonitor.finishLevel();
			if(abort){
				progressMonitor.finishLevel();
				return null;
			}
			if(finalChainTypes == FinalChainTypes.COMPLETE){
				progressMonitor.finishLevel();
				return completeChains;
			}
			//Harmonize complete chains with regard to the T-chains
			progressMonitor.nextTask("Harmonize complete chains ...");
			returnChains = completeChains.harmonizeChains(tChains, progressMonitor);
			if(returnChains == null){
				progressMonitor.finishLevel();
				return null;
			}
			if(finalChainTypes == FinalChainTypes.COMPLETE_HARMONIZED){
				progressMonitor.finishLevel();
				return returnChains;
			}
		}
		//Create common-cause chains only
		//Normal items
		CMarkovChains commonCauseChainsSet=new CMarkovChains();
		int count=0;
		double sumCount = returnChains.size();
		progressMonitor.nextTask("Creating normal event common cause chains ...");
		for(CMarkovChain markovChain: returnChains){
			if(progressMonitor.isCancelled()){
				progressMonitor.finishLevel();
				return null;
			}
			progressMonitor.setTaskProgress(count / sumCount);
			ArrayList<CMarkovChain> commonCauseChains = new ArrayList<CMarkovChain>();
			// Each chain starts from an empty chain that shares its literal list and flags, and
			// the recursion collects variants into commonCauseChains; orMarkov then keeps the
			// combined set minimal.
			markovChain.createNormalEventCommonCauseChains(tChains, 0, new CMarkovChain(markovChain.size(), markovChain.getUnifiedLiteralsList(), markovChain.isContribUnavailability(), markovChain.isContribOccurrenceRate()), commonCauseChains);
			for(final CMarkovChain commonCauseChain: commonCauseChains){
				 commonCauseChainsSet.orMarkov(commonCauseChain);
			}
			count++;
		}
		if(finalChainTypes == FinalChainTypes.NORMAL_COMMON_CAUSE_ONLY){
			progressMonitor.finishLevel();
			return commonCauseChainsSet;
		}
		// Condition common-cause chains are built from the chains together with the normal
		// common-cause chains, so the order of these two stages matters.
		returnChains.chains.addAll(commonCauseChainsSet.chains);
		commonCauseChainsSet = new CMarkovChains();
		count = 0;
		sumCount = returnChains.size();
		//Conditions
		progressMonitor.nextTask("Creating conditions common cause chains ...");
		for(final CMarkovChain markovChain: returnChains){
			if(progressMonitor.isCancelled()){
				progressMonitor.finishLevel();
				return null;
			}
			progressMonitor.setTaskProgress(count / sumCount);
			ArrayList<CMarkovChain> commonCauseChains = new ArrayList<CMarkovChain>();
			markovChain.createConditionCommonCauseChains(0, new CMarkovChain(markovChain.size(), markovChain.getUnifiedLiteralsList(), markovChain.isContribUnavailability(), markovChain.isContribOccurrenceRate()), commonCauseChains);
			for (final CMarkovChain commonCauseChain: commonCauseChains){
				commonCauseChainsSet.orMarkov(commonCauseChain);
			}
			count++;
		}
		if(finalChainTypes == FinalChainTypes.CONDITION_COMMON_CAUSE_ONLY){
			progressMonitor.finishLevel();
			return commonCauseChainsSet;
		}
		progressMonitor.nextTask("Creating final chains ...");
		returnChains.chains.addAll(commonCauseChainsSet.chains);
		progressMonitor.finishLevel();
		return returnChains;
	}
	/**
	 * Harmonizes conditions in all chains of this object.
	 *
	 * @param listRef	reference chains used for harmonizing the conditions
	 * @param progressMonitor	progress monitor
	 * @return the harmonized chains or null, if invalid
	 */
	private CMarkovChains harmonizeChains(final CMarkovChains listRef, final ProgressMonitor progressMonitor){
		// Without a progress monitor no harmonizing is done and null is returned, which callers
		// treat like a failure.
		if(progressMonitor == null){ return null; }
		CMarkovChain finalTerm1;
		ArrayList<CMarkovChain> harmonizedChains;
		CMarkovChains tmpChains1 = this; //Chain sets before harmonizing
		CMarkovChains tmpChains2 = new CMarkovChains();
		int count = 0;
		final double sumCount = tmpChains1.chains.size();
		progressMonitor.createSublevel("Determine harmonized chains...", 2);
		progressMonitor.nextTask("Determine harmonized chains...");
		for(Iterator<CMarkovChain> iterator1 = tmpChains1.chains.iterator(); iterator1.hasNext();){
			finalTerm1 = iterator1.next();
			if(progressMonitor.isCancelled()){ progressMonitor.finishLevel(); return null; }
			progressMonitor.setTaskProgress(count / sumCount);
			harmonizedChains = finalTerm1.harmonizeConditions(listRef);
			if(harmonizedChains == null){
				progressMonitor.finishLevel();
				return null;
			}
			tmpChains2.chains.addAll(harmonizedChains);
			count++;
		}
		//Delete invalid chains:
		final LinkedList<CMarkovChain> chainList2 = new LinkedList<CMarkovChain>(tmpChains2.chains);
		CMarkovChain finalTerm2 = null; //finalTerm2: last valid chain
		ListIterator<CMarkovChain> listIterator2 = chainList2.listIterator();
		int countMax = chainList2.size();
		count = 0;
		progressMonitor.nextTask("Remove invalid chains...");
		while(listIterator2.hasNext()){
			if(progressMonitor.isCancelled()){
				progressMonitor.finishLevel();
				return null;
			}
			progressMonitor.setTaskProgress(count / (double)countMax);
			count++;
			finalTerm1 = listIterator2.next();
			// finalTerm2 is the last kept chain; if it contributes to unavailability, a later
			// chain starting with the same literals is a higher-order extension and is dropped.
			if(finalTerm2 != null && finalTerm2.contribUnavailable && finalTerm2.equalsStart(finalTerm1, finalTerm2.size()-1)){
				//finalTerm2 contributes to final term --> remove higher order failure rates with same beginning
				listIterator2.remove();
				continue;
			}
			// A non-contributing chain is dropped when the next chain starts with it, since the
			// longer chain replaces it.
			if(!finalTerm1.contribUnavailable && listIterator2.hasNext()
					&& chainList2.get(listIterator2.nextIndex()).equalsStart(finalTerm1,finalTerm1.size()-1)){
				//finalTerm1 does NOT contribute to final term and the next chain begins with the same signals
				//--> delete finalTerm1
				listIterator2.remove();
				continue;
			}
			finalTerm2 = finalTerm1;
		}
		final CMarkovChains tmpChains3 = new CMarkovChains();
		tmpChains3.chains.addAll(chainList2);
		progressMonitor.finishLevel();
		return tmpChains3;
	}
	/**
	 * Returns 0 for an empty set.
	 */
	public final int getMaximumChainLength(){
		int currentLength=0;
		int maximumLength=0;
		for(final CMarkovChain chain: chains){
			currentLength = chain.size();
			if(currentLength > maximumLength){
				maximumLength = currentLength;
			}
		}
		return maximumLength;
	}
	/**
	 * Every chain is assumed to share one literal list, so the first chain's list stands for the
	 * set; an empty set gives null.
	 */
	public final CLiteralPairsList getLiteralPairsList(){
		if(this.chains != null && !this.chains.isEmpty()){
			return this.chains.first().getUnifiedLiteralsList();
		}
		return null;
	}
	public enum Built {
		NO_NONREL, ALSO_NONREL;
		private Built(){
		}
	}
	public enum FinalChainTypes {
		/**
		 * as the name says, just basic Markov chains
		 */
		BASIC,

		/**
		 * chains containing only normal events and conditions
		 */
		TCHAINS,

		/**
		 * basic Markov chains and harmonized conditions
		 */
		BASIC_HARMONIZED,

		/**
		 * complete Markov chains
		 */
		COMPLETE,

		/**
		 * complete Markov chains with harmonized conditions
		 */
		COMPLETE_HARMONIZED,

		/**
		 * only the common-cause chains of normal events
		 */
		NORMAL_COMMON_CAUSE_ONLY,

		/**
		 * only the common-cause chains of conditions
		 */
		CONDITION_COMMON_CAUSE_ONLY,

		/**
		 * Final chains including the common-cause chains
		 */
		FINAL,
	};
	public enum Sequence{
		THIS_FIRST, THIS_FIRST_OR_SIMULTANEAOUS;
		private Sequence(){
		}
	}
}
