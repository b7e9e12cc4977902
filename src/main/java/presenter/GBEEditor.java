/*
 * Translates editor events for a generic basic event into calls on a CGenericBasicEvent and
 * returns the EditReturn that each setter or check produces. Each static method switches on an
 * enum constant from IGenericBasicEventEditor and forwards the new value to the matching setter. A
 * constant with no case leaves the result null. Numeric text goes through parseDouble first, and a
 * new name is validated here before it is passed to the owning package.
 */
package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;

import presenter.IGenericBasicEventEditor.GbeCheckboxes;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.IGenericBasicEventEditor.GbeModelButtons;
import presenter.IGenericBasicEventEditor.GbeStringValues;

import view.MainWindow;

public class GBEEditor
{
   /**
    * Maps each radio-button constant to its GBEmodels counterpart one to one, e.g. SBREP becomes
    * STANDBY_REP and IMM becomes IMMEDIATE.
    */
   public static EditReturn gbeModelChanged(CGenericBasicEvent gbe, GbeModelButtons whatsNew)
   {
      EditReturn er = null;
      
      switch (whatsNew)
      {
         case NONREP:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.NONREP);
            break;
            
         case REP:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.REPAIRABLE);
            break;
            
         case SBREP:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.STANDBY_REP);
            break;
            
         case CYCLIC:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.CYCLIC);
            break;
            
         case IMM:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.IMMEDIATE);
            break;
            
         case LINK:
            er = gbe.setModel(CGenericBasicEvent.GBEmodels.LINK);
            break;
      }
      
      return er;
   }
   
   
   /**
    * The text is parsed before the switch, so any field receives -1 when the input is not a
    * number; e.g. value "abc" with TREP calls setTRep(-1) after the status bar shows the error.
    */
   public static EditReturn gbeDoubleValueChanged(CGenericBasicEvent gbe, GbeDoubleValues whatsNew, String value)
   {
      double val = parseDouble(value);
      EditReturn er = null;
      
      switch (whatsNew)
      {
         case LAMBDAO:
            er = gbe.setLambdaOp(val);
            break;
            
         case LAMBDAS:
            er = gbe.setLambdaSb(val);
            break;
            
         case DC:
            er = gbe.setDutycycle(val);
            break;
            
         case WD_K:
            er = gbe.setWD_k(val);
            break;
            
         case COMPLIFETIME:
            er = gbe.setCompLifetime(val);
            break;
            
         case TOP:
            er = gbe.setTOp(val);
            break;
            
         case TREP:
            er = gbe.setTRep(val);
            break;
            
         case TCHK:
            er = gbe.setTCheck(val);
            break;
            
         case DT:
            er = gbe.setDt(val);
            break;
            
         case T0:
            er = gbe.sett0(val);
            break;
            
         case TDELAY:
            er = gbe.setReturnDelay(val);
            break;
            
         case GAMMA:
            er = gbe.setGamma(val);
            break;
            
         case N:
            er = gbe.setN(val);
            break;
            
         case QIMM:
            er = gbe.setQImm(val);
            break;
            
         case WIMM:
            er = gbe.setHImm(val);
            break;
            
         case CCC:
            er = gbe.setCCC(val);
            break;
            
         case MUIMM:
            er = gbe.setMuImm(val);
            break;
      }
      
      return er;
   }

   
   /**
    * DESCRIPTION has no case here, so it returns null.
    */
   public static EditReturn gbeStringChanged(CGenericBasicEvent gbe, GbeStringValues whatsNew, String value)
   {
      EditReturn er = null;
      
      switch (whatsNew)
      {
         case NAME:
            // The checks run in this order and stop at the first failure: a dot in the name, then
            // a missing library, then a name already used in that library. The library test must
            // come before the lookup in the next branch, which dereferences getLibrary(). E.g.
            // "Pump.1" is rejected even for a temporary event.
            if          (value.contains("."))
            {
               er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
                                   "Error: Name must not include '.'.", 
                                   null);
            }
            else if     (gbe.getLibrary() == null)
            {
               er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, 
                                   "Error: Cannot edit a temporary Generic Basic Event.", 
                                   null);
            }
            else if     (gbe.getLibrary().getGenericBasicEvent(value) != null)
            {
               er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,
                                   "Error: Generic Basic Event named '" + value + "' already exists.", 
                                   null);
            }
            else
            {
               // Only a name that passed all three checks reaches the package, which performs the
               // rename and supplies the result.
               er = gbe.getLibrary().getPackage().setGBEName(gbe, value);            
            }
            break;
            
         case LINKED_MODELNAME:
            er = gbe.setLinkedModelName(value);
            break;
      }
      
      return er;
   }

   
   /**
    * Forwards the checkbox state unchanged to the setter for that flag.
    */
   public static EditReturn gbeCheckboxStateChanged(CGenericBasicEvent gbe, GbeCheckboxes whichCheckbox, boolean isChecked)
   {
      EditReturn er = null;
      
      switch (whichCheckbox)
      {
         case HOUSE:
            er = gbe.setHouseEvent(isChecked);
            break;
            
         case CONDITION:
            er = gbe.setConditionEvent(isChecked);
            break;
            
         case NOTDEVELOPED:
            er = gbe.setNotDeveloped(isChecked);
            break;
      
         case NOOCCRATE:
            er = gbe.setNoOccurrenceRate(isChecked);
            break;
      }
      
      return er;
   }
   
   
   /**
    * Double.valueOf accepts forms such as "1e-3" (0.001) or surrounding spaces. Any other text
    * yields -1 and a status-bar message rather than an exception, so callers see the same value
    * for a typed -1 and a parse failure.
    */
   private static double parseDouble(String val)
   {
      double value;
      
      try
      {
         value = Double.valueOf(val);
      }
      catch (NumberFormatException e)
      {
         value = -1;
         MainWindow.setStatusText("Error: Not a double value. Set to -1.");
      }
      
      return value;
   }
}
