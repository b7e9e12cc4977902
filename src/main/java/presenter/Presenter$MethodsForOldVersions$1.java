/*
 * Orders models alphabetically by name via String.compareTo; a pair not both CModel compares as
 * equal.
 */
package presenter;

import java.util.Comparator;

import model.CModel;

/** Comparator for sorting models in alphabetical order */
class Presenter$MethodsForOldVersions$1 implements Comparator
{
	@Override
	public int compare(Object a, Object b) {
		if(a instanceof CModel && b instanceof CModel)
			return ((CModel)a).getName().compareTo(((CModel)b).getName());
		else
			return 0;
	}
	
}
