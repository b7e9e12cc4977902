/*
 * Snapshots a crotch's consequence list when created; undo puts that snapshot back as the list and
 * leaves the always flag untouched.
 */
package model.eventtree;

import java.util.ArrayList;

import model.IUndo;

class CCrotch$ChangeConsequencesUndo implements IUndo {
  private CCrotch crotch;
  private ArrayList consequences;

  CCrotch$ChangeConsequencesUndo(CCrotch c) {
    crotch = c;
    consequences = new ArrayList(crotch.consequences);
  }

  @Override
  public void undo() {
    crotch.consequences = consequences;
  }
}
