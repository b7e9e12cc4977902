/*
 * Captures a crotch's always flag and a copy of its consequence list; undo reapplies the flag
 * through setAlways, then puts the captured list back.
 */
package model.eventtree;

import java.util.ArrayList;

import model.IUndo;

class CCrotch$AlwaysChangeUndo implements IUndo {
  private CCrotch crotch;
  private boolean always;
  private ArrayList consequences;

  CCrotch$AlwaysChangeUndo(CCrotch c) {
    crotch = c;
    always = crotch.always;
    consequences = new ArrayList(crotch.consequences);
  }

  @Override
  public void undo() {
    crotch.setAlways(always);
    crotch.consequences = consequences;
  }
}
