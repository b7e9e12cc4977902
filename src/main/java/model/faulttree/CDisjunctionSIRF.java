package model.faulttree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
* A disjunction of minimal cutsets in a SIRF boolean form. 
*/
class CDisjunctionSIRF
{

final ArrayList cutsets;

/**
* Constructor
* @param capacity The capacity of the disjunction.
*/
CDisjunctionSIRF(int capacity)
{
  // The capacity is only an initial size hint; the list starts empty.
  cutsets = new ArrayList(capacity);
}  

/**
* Constructor, leaves at least an empty set of cutsets.
*/
CDisjunctionSIRF()
{
  cutsets = new ArrayList();
}    

final CMinimalCutsetSIRF getCutset(int index)
{
  return (CMinimalCutsetSIRF) cutsets.get(index);
}

/**
 * Adds a cutset, unless an existing cutset gives TRUE for it. Existing
 * cutsets for which the new cutset gives TRUE are removed.
 * @param newCutset The cutset to add.
 * @return ERROR on an error, TRUE if the cutset was not added, else FALSE.
 */
final CMinimalCutsetSIRF.threestateBoolean addCutset(CMinimalCutsetSIRF newCutset)
{
  int numCutsets, i;
  CMinimalCutsetSIRF oldCutset;
    CMinimalCutsetSIRF.threestateBoolean ret;
  
  // Check the new cutset against the existing cutsets.
  numCutsets = cutsets.size();
  for (i = 0; i < numCutsets; i++)
  {
    oldCutset = (CMinimalCutsetSIRF) cutsets.get(i);
    // A new cutset is dropped as soon as any existing cutset gives TRUE for it, which keeps the
    // list minimal.
    ret = oldCutset.checkCommonCauseConsistency(newCutset);
    if (ret == CMinimalCutsetSIRF.threestateBoolean.ERROR)
      return CMinimalCutsetSIRF.threestateBoolean.ERROR;          
    else if (ret == CMinimalCutsetSIRF.threestateBoolean.TRUE)
      return CMinimalCutsetSIRF.threestateBoolean.TRUE;
  }
    
  // The cutset is new, so add it.
  cutsets.add(newCutset);
    
  // Remove old cutsets that the new cutset makes redundant.
  for (i = cutsets.size() - 2; i >= 0; i--)
  {
    oldCutset = (CMinimalCutsetSIRF) cutsets.get(i);

    ret = newCutset.checkCommonCauseConsistency(oldCutset);
    if (ret == CMinimalCutsetSIRF.threestateBoolean.ERROR)
      return CMinimalCutsetSIRF.threestateBoolean.ERROR;          
    else if (ret == CMinimalCutsetSIRF.threestateBoolean.TRUE)
      cutsets.remove(i);
  }
  
  return CMinimalCutsetSIRF.threestateBoolean.FALSE;    
}

/**
 * Return a new disjunction, being the result of anding this with the 
 * disjunction in other.<br>
 * Each cutset of other is merged with every cutset of this, and the 
 * resulting cutsets are added to the product.
 * @param other Disjunction to and this with.
 * @return The resulting disjunction, or null if this disjunction is empty 
 *   or there was an error.
 */
final CDisjunctionSIRF and(CDisjunctionSIRF other)
{
  // This returns null, not an empty disjunction, so callers cannot tell an empty input apart from
  // an error.
  if (cutsets.isEmpty()) // An empty disjunction gives no result.
    return null; 
  
  CDisjunctionSIRF product, tempExp;
  int i, k;
  
  // Represents False at start, before a true result has been found.
  product = new CDisjunctionSIRF();
  
  CMinimalCutsetSIRF other1;  
  
  // If other is empty, the product stays an empty disjunction.
  for (i = 0; i < other.cutsets.size(); i++)
  {                                        
    other1 = other.getCutset(i);
    
    // Each cutset of other is ANDed with all of this disjunction, and the partial results are
    // merged through addCutset so redundant cutsets drop out.
    tempExp = and(new CMinimalCutsetSIRF[]{other1});
    if (tempExp == null)
      return null;
         
    // tempExp now contains the result of the cutset of other anded with this. 
    // Add its cutsets to the product.
    for (k = 0; k < tempExp.cutsets.size(); k++)
    {
      if (product.addCutset(tempExp.getCutset(k)) == CMinimalCutsetSIRF.threestateBoolean.ERROR)
        return null;
    }
  }
    
  return product;
}
  
/**
* Similar to and(CDisjunction), but the function ands a cutset array 
* with this disjunction.
*/
private CDisjunctionSIRF and(CMinimalCutsetSIRF[] cutsetArray)
{        
  CMinimalCutsetSIRF oldCut, other1;
  int i, k;  
  CDisjunctionSIRF product;                                            
  // For each cutset in this disjunction.
  product = new CDisjunctionSIRF(cutsets.size());
  for (i = 0; i < cutsets.size(); i++)
  {
    // Merge           
    oldCut = (CMinimalCutsetSIRF) cutsets.get(i);            

    // Empty cutsets are skipped.
    if (oldCut.events.isEmpty())
      continue;
          
    // Works on a copy so the cutsets of this disjunction stay unchanged.
    CMinimalCutsetSIRF cutset = new CMinimalCutsetSIRF(oldCut);
                       
    for (k = 0; k < cutsetArray.length; k++)
    {                                                                               
      other1 = cutsetArray[k];

      // Add the events of other1 to cutset.
      for (Iterator iter = other1.events.iterator(); iter.hasNext();)
      {
        cutset.addEvent((CTreeBasicEvent) iter.next());
        // addEvent can empty the cutset; the cutset is then dropped and the loop over the current
        // array entry stops.
        if (cutset.events.isEmpty()) // The merge emptied the cutset.
        {
          cutset = null;
          break;
        }
      }
    } // for k

    // The cutset is now cutset + cutsetArray
    if (cutset != null && cutset.events.size() > 0)
    {
      // Sort MCS by event names.
      Collections.sort(cutset.events, new CMinimalCutsetSIRFEventComparator(cutset));
        
      if (product.addCutset(cutset) == CMinimalCutsetSIRF.threestateBoolean.ERROR)
      {
        return null;
      }
    }            

  } // for                 

  // The product is ordered by the cutset size comparator.
  product.sort();

  return product;
}

/**
* Sorts the cutsets with the comparator of CMinimalCutsetSIRF.
*/
final void sort()
{
  Collections.sort(cutsets, CMinimalCutsetSIRF.sizeComparator);      
}


} // CDisjunctionSIRF
