package model.eventtree;

import java.util.Iterator;
import java.util.List;

import model.CIntlDescriptions;
import model.CProject;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
* A GenericDamage is a prototypical type of damage, that is specific to an event
* tree. Although an arbitrary amount of such types may exist  
* in an event tree, only instances of damages occurring in the event 
* tree are actually represented as object of the Damage class.
* There is a one-to-many relationship between GenericDamage and 
* Damage.
*/
public final class CGenericDamage
{

/**
* The name of the damage.
*/
String name = "";

/**
* Descriptions in several languages
*/
CIntlDescriptions descriptions = new CIntlDescriptions();

/**
* The hardcoded severity of the damage.
*/
double severity = 1.0;

/**
 * The event tree that the damage is specific to. 
 */
private CEventTree eventTree = null;

/**
 * Constructor for interactively adding a damage.
 * @param owningTree The event tree that the damage is specific to.
 * @param name The desired name of the damage.
 */
public CGenericDamage(CEventTree owningTree, String name)
{
  eventTree = owningTree;    
  if (eventTree == null)
    return;
    
  // With no owning tree the name stays empty, and setName and the other setters would fail on the
  // null tree.
  this.name = name;
}

/**
* Constructor meant to be called when loading a generic damage from an XML file.
* @param owningTree     The event tree that the damage is specific to.
* @param inputElement   The xml element representing the generic damage.
* @param modelNamespace The namespace of the particular XML file being 
*   read.
*/
public CGenericDamage(CEventTree owningTree,
                      Element inputElement,                      
                      Namespace modelNamespace) 
{
  Element singleElement;
  eventTree = owningTree;
    
  if (eventTree == null)
    return;
   
  // Set the name.
  name = inputElement.getAttributeValue("name");
  if (name == null)
  {
    LoaderInfoString.addText("Error: Damage with no name.");
    // Returning early leaves the name null and the severity at 1.0.
    return;
  }    
  else if (name.isEmpty())
  {
    LoaderInfoString.addText("Error: Damage with empty name string. ");
    return; // Invalid name, so do no more work on this damage.
  }
  
  // Set the description
  singleElement = inputElement.getChild("intlDescriptions", 
          CProject.getCommonNamespace());
  if (singleElement != null)
    descriptions = new CIntlDescriptions(singleElement);
  else 
  {
    // The plain desc element is read only when no intlDescriptions element exists.
    singleElement = inputElement.getChild("desc", modelNamespace);
    if (singleElement != null)
      descriptions.setFirstDescription(singleElement.getText());
  }
  
  // Go through the subelements. If key is known assign value. If key is unknown,
  // just ignore it.
  String key;
  Element dataElement;
  List elementList = inputElement.getChildren("data", modelNamespace);
  if (elementList.isEmpty())
  {
    LoaderInfoString.addText("Error: Damage " + name + " has no data.");
    // A damage with no data elements keeps the default severity of 1.0.
    return;
  }
  
  Iterator iter = elementList.iterator();
  while (iter.hasNext())
  {
    dataElement = (Element) iter.next();
    if ((key = dataElement.getAttributeValue("key")) != null)
    {
      try // The key should contain a double.
      {
        // SEVERITY
        if (key.toUpperCase().equals("SEVERITY"))
          severity = Double.parseDouble(dataElement.getText());
      }
      catch (NumberFormatException exc)
      {
        // The message says the value is set to -1, yet severity keeps its prior value.
        LoaderInfoString.addText("Error: key " + key + " in " + name + 
          " does not contain double value. Set to -1.");
      }
      
    } // some key
  } // while

} // constructor

/**
* Convert the damage prototype event to an xml element.
* @param modelNamespace The namespace of the project xml model file.
* @return The element.
*/
public final Element toElement(String tag, Namespace modelNamespace)
{
  Element damageElement = 
    new Element("generic_damage", modelNamespace);
  // Set the name attribute of the damage element.   
  damageElement.setAttribute("name", name);
    
  // Descriptions are written both as intlDescriptions and as a plain desc, and loading prefers
  // intlDescriptions.
  damageElement.addContent(descriptions.marshalToXml());

  // Set the plain desc element as well.
  Element targetElement = new Element("desc", modelNamespace);
  targetElement.setText(descriptions.getFirstDescription());
  damageElement.addContent(targetElement);

  // Set the severity key under the data element.   
  Element dataElement = new Element("data", modelNamespace);
  dataElement.setAttribute("key","SEVERITY");
  dataElement.setText(Double.toString(severity));
  damageElement.addContent(dataElement);       
  return damageElement;
} // toElement

/**
* Sets the name of the damage.
* @param newName The new name
* @return An EditReturn object, and if a name change was correctly done, 
*   a NameChangeUndo object for undoing the name change.
*/
public final EditReturn setName(String newName)
{
  // Throws on a null newName.
  if (newName.equals(name))
    return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

  // Names must be unique within the event tree; the uniqueness check comes before the undo is
  // built, so a refused change leaves nothing to undo.
  if (eventTree.getGenericDamage(newName) != null)
    return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
            "A damage with this name already exists in this event tree.", null);
    
  CGenericDamage$NameChangeUndo nameChangeUndo = new CGenericDamage$NameChangeUndo(this);
  name = newName;
  eventTree.setChanged();
  return new EditReturn(EditReturn.Editcodes.CHANGED, "", nameChangeUndo);
}  

/**
 * @return The name of the damage.
 */   
public final String getName()
{
  return name;
}

/** 
 * @param locale The locale to get the description in.
 * @return The damage description.
 */
public final String getDescription(String locale)
{
  return descriptions.getDescription(locale);
}

/**
 * Sets the description in the given locale.
 * @param locale
 * @param text
 * @return true if the description was changed.
 */
public final boolean setDescription(String locale, String text) 
{
  if (descriptions.setDescription(locale, text))
  {
    eventTree.setChanged();
    return true;
  }
  return false;
}

/**
 * Sets the severity of the damage.
 * @param newSeverity The new severity value.
 * @return Notification on whether the operation was possible, as an EditReturn
 *   opbject, and if ncessary an undo objecjt for undoing the change.
 */
public final EditReturn setSeverity(double newSeverity)
{
  // This runs before the range check, so a negative value equal to the current one returns
  // NOT_CHANGED.
  if (severity == newSeverity)
    return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);

  if (newSeverity < 0)
    return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Severity must be >= 0.", null);
    
  CGenericDamage$SeverityChangeUndo undo= new CGenericDamage$SeverityChangeUndo(this);
  severity = newSeverity;
  eventTree.setChanged();
  // Severity feeds path risk, so the tree's cached results are reset as well.
  eventTree.resetP();
    
  return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);  
}

public final double getSeverity()
{
  return severity;
}

} // CGenericDamage
