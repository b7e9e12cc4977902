/*
 * Undo record for a basic event's qualitative text: the constructor captures the current text, and
 * undo writes it back through setQualitativeText.
 */
package model.faulttree;

import model.IUndo;

class CTreeBasicEvent$QualitativeTextChangeUndo implements IUndo {
   private CTreeBasicEvent e;
   private String oldtext;

   CTreeBasicEvent$QualitativeTextChangeUndo(CTreeBasicEvent f) {
      this.e = f;
      this.oldtext = this.e.qualitativeText;
   }

   @Override
   public void undo() {
      this.e.setQualitativeText(this.oldtext);
   }
}
