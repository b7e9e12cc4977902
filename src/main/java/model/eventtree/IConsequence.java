package model.eventtree;

import model.CEvent.ConstructionStates;
import model.CModel;
import model.IVisParams;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * The interface of which an event in a crotch must conform to.
 */
public interface IConsequence
{
  
  /**
   * A method to call when a consequence in any event tree needs to be copied
   * and implementors must make sure that every downstream consequence are
   * duplicates as well. Returning new copies ensures that the copies must
   * remain unaffected by changes to the originals.
   * 
   * @return The new consequence.
   */
  public IConsequence duplicateBranch();
  
  /**
   * Method for setting the parent crotch.
   * @param newParentCrotch The new parent crotch.
   */
  void setParentCrotch(CCrotch newParentCrotch);
  
  /**
   * Method for getting the parent crotch.
   * @return The parent crotch.
   */
  CCrotch getParentCrotch();

  /**
   * @return The unique string with which the implementors instances are 
   *   identified.
   */
  String getName();
  
  /**
   * @param locale The locale used for identifying the string to return.
   * @return The user-readable description of the implementees instance.
   */
  String getDescription(String locale);
  
  /**
   * Converts the consequence to an XML element.
   * @param Tag           Tag of the original event tree.
   * @param projectNamespace For tags to be written to if any.
   * @return The XML element.
   */
  public Element toElement(String Tag, Namespace projectNamespace);  
  
  /**
   * Set the model object that owns this object, as well as possibly other 
   * objects of the same class
   * @param owner The owning model
   * @return true, if the owner is allowed
   */
  public boolean setOwningModel(CModel owner);
  
  /**
   * A method for retrieving the model object that owns this object, as well 
   * as possibly other objects of the same class.
   * @return The owner model object.
   */
  public CModel getOwningModel();  
  
  /**
   * Implementees need to be able to take a visual parameters object, which
   * is used internally in this implementee.
   * @param vp The parameters object.
   */
  void setVisParams(IVisParams vp);
  
  /**
   * Implementees need to be able to return a visual parameters object, which
   * is used internally in this implementee.
   * @return The parameters object.
   */
  IVisParams getVisParams();  
  
  /**
   * @return The status of the implememtee.
   */
  public ConstructionStates getStatus();
  
  /**
   * @return The XML element the implementee was loaded from.
   */
  public Element getLoadElement();  
  
  /**
   * @return The riskiness of this consequence.
   */
  public double calcRisk();  
  
  /**
   * Calculates the riskiness of the event path.
   * @param parentPathRisk The riskiness of the path leading here.
   */
  public void calcPathRisk(double parentPathRisk);
  
  /**
   * @return The value of the worst damage, if any, this object owns in any of 
   *   its branches.
   */
  public double getMaxDamageRisk();
  
}
