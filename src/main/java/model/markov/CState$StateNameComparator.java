/*
 * Orders states by name with case-sensitive String.compareTo; both arguments must be CState
 * objects.
 */
package model.markov;

import java.util.Comparator;

class CState$StateNameComparator
  implements Comparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    CState s1 = (CState)o1;
    CState s2 = (CState)o2;
    return s1.name.compareTo(s2.name);
  }
}
