package model.eventtree;

import java.util.ArrayList;
import java.util.ListIterator;

import model.CEvent;
import model.CEvent.ConstructionStates;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
* This class represents an actual damage instance, associated with an 
* outpout of a certain crotch. It merely holds a reference to an instance
* of a generic damage
*/
public final class CDamage extends CEvent implements IConsequence
{

/**
* The crotch, the output of which is this damage.
*/
private CCrotch parentCrotch = null;

/**
* The damage Prototype in the event tree, that this object is an occurrence of
*/
CGenericDamage genericDamage;

/**
* The risk of the path that leads to this instance, in other words the
* product of all probabilites in the path that leads to this damage. 
* Value -1 signifies that this value has not yet been calculated.
*/
private double pathRisk = -1;


/**
* Copy constructor. 
* @param original The damage instance to copy from.
*/
public CDamage(CDamage original)
{
  super(original);
  this.parentCrotch = original.parentCrotch;
  this.genericDamage = original.genericDamage;
}

/**
* Constructor meant to be called when ading damages interactively.
* @param eTree The event tree that will host this damage.
* @param parentCrotch The crotch, the output of which is the new damage.
* @param genericDamage The damage prototype, of which the new damage 
*   is an occurrence of.
*/
CDamage(CEventTree eTree, 
        CCrotch parentCrotch, 
        CGenericDamage genericDamage)
{
  // The parentCrotch argument is not stored; the new damage starts with no parent until
  // setParentCrotch is called.
  super(eTree);    
  this.genericDamage = genericDamage;
  this.parentCrotch = null;
}

/**
* Constructor meant to be called when loading a damage from an XML file,
* and which also creates a reference to the generic damage (so generic
* damages must be loaded before damages).
*
* @param eTree The event tree to be host the damage.
* @param parentCrotch The crotch, the output of which is the new damage.
* @param inputElement The xml element to extract data from.
* @param fileLayoutNamespace The namespace of the xml document.
* @param vpLoader The loader of the file, needed by visparams.
*/
CDamage(CEventTree eTree,
        CCrotch parentCrotch,
        Element inputElement,
        Namespace fileLayoutNamespace,
        IVisParamsLoader vpLoader)
{
  super(eTree, inputElement, fileLayoutNamespace, vpLoader);
  if (status != CEvent.ConstructionStates.OK)
    return;
  // Held at NOK so an early exit below leaves the damage marked as not constructed.
  status = CEvent.ConstructionStates.NOK; // Until the damage name has been set (see further below).
  
  this.parentCrotch = parentCrotch;

  // Set the supertype       
  String name = "";
  String key;
  Element dataElement;
  // Every data element keyed NAME, in any letter case, is read; if several exist, the last one
  // wins for both the name and the generic damage.
  ListIterator dataListIter = inputElement.getChildren("data",
    fileLayoutNamespace).listIterator();
  while (dataListIter.hasNext())
  {
    dataElement = (Element) dataListIter.next();
    if ((key = dataElement.getAttributeValue("key")) != null)
    {
      if (key.toUpperCase().equals("NAME"))
      {
        name = dataElement.getText();
          
        // Generic damages must already be registered in the tree, or this lookup yields null and
        // later calls that read genericDamage fail.
        genericDamage = eTree.getGenericDamage(name);
        if (genericDamage == null)
        {
          LoaderInfoString.addText("Error: Damage named '" + name + 
            "' doesn't exist in event tree '" + 
            eTree.getName() + "'.");
        }            
      }
    }
  } // while

  // Status is OK only when a name is present and it matches a generic damage in the tree.
  if (name.isEmpty() || genericDamage == null)
    status = CEvent.ConstructionStates.NOK;
  else
    status = CEvent.ConstructionStates.OK;

} // constructor

/**
* Duplicate the damage.
* @return A new identical damage.
*/
public final CDamage duplicate()
{
  return new CDamage(this);
}

/**
 * Duplicate the entire branch.
 * @return The new damage as an IConsequence.
 */
@Override
public final CDamage duplicateBranch()
{
  // A damage ends its branch, so a shallow copy sharing the same generic damage and parent is the
  // whole branch copy.
  return new CDamage(this);
}

/**
 * Convert the damage event to an xml element.
 * @param tag An identifier to use as the basis for the XML id.
 * @param modelNamespace The namespace of the project xml model file.
 * @return The element, if any.
 */
@Override
public final Element toElement(String tag, Namespace modelNamespace)
{
  Element nodeElement, dataElement;
  nodeElement = super.toElement(modelNamespace, "node");  
  nodeElement.setAttribute("id", tag + "-Damage");
  
  // Set the name key under the node element.
  dataElement = new Element("data", modelNamespace);
  dataElement.setAttribute("key", "NAME");
  // Only the generic damage name is written; severity and description live on the generic damage
  // and are saved with it.
  dataElement.setText(genericDamage.getName());
  nodeElement.addContent(dataElement);

  // Saving clears the changed flag, so this must run only as part of a real write.
  resetChanged();

  // Root element
  if (parentCrotch == null)
  {
    // A damage with no parent crotch is the whole tree, so it is wrapped in its own graph element
    // whose id is the tag itself.
    Element graphElement = new Element("graph", modelNamespace);
    graphElement.setAttribute("id", tag);
    graphElement.addContent(nodeElement);
    return graphElement;
  }

  return nodeElement;
} // toElement

/**
* Method for setting the parent crotch.
* @param newParentCrotch The new parent crotch.
*/
@Override
public final void setParentCrotch(CCrotch newParentCrotch)
{
  parentCrotch = newParentCrotch;    
}

/**
* Method for getting the parent crotch.
* @return The parent crotch.
*/
@Override
public final CCrotch getParentCrotch()
{
  return parentCrotch;
}

/**
* Adds this damage occurrence to the list.
* @param list The list already containing any damages gathered thus far
*   in the calling recursion.
*/
public final void getAllDamages(ArrayList list)
{
  list.add(this);
}

/**
* @return The prototype damage name that this instance represents.
*/
@Override
public final String getName()
{
  return genericDamage.getName();
}

/**
* @param locale
* @return The description of the prototype damage this instance represents.
*/
@Override
public final String getDescription(String locale)
{
  return genericDamage.getDescription(locale);
}

/**
* Change the generic damage that this particular instance is assigned
* to be an instance of.
* @param newDamage The new damage prototype.
* @return An edit return object.
 */
public final EditReturn setGenericDamage(CGenericDamage newDamage)
{
  if (newDamage == this.genericDamage)
    return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
  
  // The undo captures the current prototype before it is replaced; undoing calls setGenericDamage
  // again, which returns its own undo.
  CDamage$SetGenericDamageUndo undo = new CDamage$SetGenericDamageUndo(this);
  genericDamage = newDamage;
  
  setChanged();  
    
  return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);    
}

/**
* @return The generic damage prototype the this particular damage instance
*   is an instance of.
*/
public final CGenericDamage getGenericDamage()
{
  return genericDamage;  
}

/**
* @return The (hardcoded) severity.*/
@Override
public final double calcRisk()
{
  // A damage ends its path, so its risk is just the prototype severity, with no probability
  // applied.
  return genericDamage.severity;    
}  
 
public final double getSeverity()
{
  return genericDamage.severity;
}

/**
 * Calculates the risk of the path to this damage as the risk of the parent
 * path times the severity. An infinite parent path risk gives 0 if the
 * severity is 0, else infinity.
 * @param parentPathRisk The riskiness of the path that leads to this damage.
 */
@Override
public final void calcPathRisk(double parentPathRisk)
{
  // This guard keeps infinity times zero, which would give NaN, at 0. Example: infinite parent
  // risk and severity 0 give 0; severity 2 gives infinity.
  if (parentPathRisk == Double.POSITIVE_INFINITY)
  {
    if (genericDamage.severity == 0)
      pathRisk = 0;
    else
      pathRisk = Double.POSITIVE_INFINITY;
    return;
  }
         
  // Example: parent path risk 0.01 and severity 5 give 0.05.
  pathRisk = parentPathRisk * genericDamage.severity;    
}

public final double getPathRisk()
{
  return pathRisk;
}

/**
* A damage ends its branch, so its path risk is the worst damage risk
* of the branch.
* @return The path risk of this damage.
 */
@Override
public final double getMaxDamageRisk()
{
  // Returns -1 until calcPathRisk has run.
  return pathRisk;
}
  
} // CDamage class
