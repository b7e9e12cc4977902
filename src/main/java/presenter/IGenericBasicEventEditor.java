/*
 * Declares the presenter calls available to the generic basic event editor view. It also declares
 * the enum constants the view passes to say which model button, numeric field, text field or
 * checkbox changed. GBEEditor switches on these same constants to pick the setter on the event.
 */
package presenter;

import java.util.TreeSet;

import javax.swing.event.DocumentEvent;

import model.CProject;

/**
 * The part of the Presenter interface accessible by the CGenericBasicEventEditor.
 */
public interface IGenericBasicEventEditor
{ 
   public CProject getProject();

   public void gbeModelChanged(GbeModelButtons whatsNew, boolean isChecked);
   public void gbeDoubleValueChanged(GbeDoubleValues whatsNew, String value);
   public void gbeStringChanged(GbeStringValues whatsNew, String value);
   public void gbeCheckboxStateChanged(GbeCheckboxes whatsNew, boolean isChecked);
   public void setGBEDescription(DocumentEvent uiDocEvent);

   /**
    * Raw TreeSet: the element type is not fixed by this signature, and a TreeSet keeps its
    * elements sorted.
    */
   public TreeSet getSortedSystemModelNamesSet();

   public enum GbeCheckboxes
   {
      HOUSE,
      CONDITION,
      NOTDEVELOPED,
      NOOCCRATE
   }

   public enum GbeDoubleValues
   {
      LAMBDAO,
      LAMBDAS,
      DC,
      WD_K,
      COMPLIFETIME,
      TOP,
      TREP,
      TCHK,
      DT,
      T0,
      TDELAY,
      QIMM,
      WIMM,
      MUIMM,
      CCC,
      GAMMA,
      N
   }

   public enum GbeModelButtons
   {
      NONREP,
      REP,
      SBREP,
      CYCLIC,
      IMM,
      LINK
   }

   public enum GbeStringValues
   {
      NAME,
      DESCRIPTION,
      LINKED_MODELNAME
   }
}
