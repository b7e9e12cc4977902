/*
 * Groups the undo records gathered by a recursive edit over child crotches; undo replays each of
 * them in the order they were added.
 */
package model.eventtree;

import java.util.ArrayList;

import model.IUndo;

class CCrotch$ChangeCrotchsUndo implements IUndo {
  private CCrotch crotch;
  final ArrayList undos;

  CCrotch$ChangeCrotchsUndo(CCrotch c) {
    crotch = c;
    undos = new ArrayList();
  }

  @Override
  public void undo() {
    for(IUndo u: (ArrayList<IUndo>) undos) {
      u.undo();
    }
  }
} // class CCrotch$ChangeCrotchsUndo
