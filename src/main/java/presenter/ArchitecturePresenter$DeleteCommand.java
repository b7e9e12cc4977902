/*
 * Deletes either one selected line or the selected components and corners, then repairs every net
 * that was touched. A deleted component leaves a free corner at each pin that was on a net, and
 * that corner takes over the pin's lines. A removed line also drops any end corner that has no
 * lines left, and disconnects any end pin that has no lines left. Each touched net is then
 * checked: an empty net is removed from the model, and a net whose lines fall into separate groups
 * has each extra group moved into a new net. Model edits are kept as undo handles and replayed
 * backwards by unexecute, which also puts back the saved presenter sets, corners, lines and
 * selection. A second execute reuses the corners and lines recorded on the first run.
 */
package presenter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CArchitecture;
import model.architecture.CNet;

/** ****
 Delete Component, corner or Line.
 This command splits nets that become disconnected by the deletion.
 **** */
class ArchitecturePresenter$DeleteCommand extends Command
{ private final Set savedComponents, savedNets;
  private final ArchitecturePresenter$ArchNetPresenter$Line selectedLine;
  private final Set selectedComponents;
  private final Set selectedCorners;
  /**
   * Selection bounds. A corner created at a deleted component's input pin that falls inside these
   * bounds is added to selectedCorners, so it gets deleted too.
   */
  private final Rectangle selectionArea;
  /**
   * Undo handles from model edits, kept in the order the edits were made.
   */
  private final ArrayList undoActions = new ArrayList();
  /**
   * These three sets are filled by recordNet before a net is first changed. They hold the lines
   * and corners that unexecute puts back.
   */
  private final Set affectedNets = new HashSet();     // Set of ArchNetPresenter
  private final Set affectedLines = new HashSet();   // Set of Line
  private final Set affectedCorners = new HashSet(); // Set of NetCorner
  /**
   * Null until the first execute ends. Once set, later executes take the replay paths in the
   * component loop and in detachNode.
   */
  private Set allLines, allCorners;   // Set of lines and corners after deletion
  private ArchitecturePresenter parentPresenter;

  ArchitecturePresenter$DeleteCommand(ArchitecturePresenter parent)
  { super(parent); parentPresenter = parent; description = "delete";
    savedComponents = new HashSet(parent.compPresenters);
    savedNets = new HashSet(parent.netPresenters);
    selectedLine = parent.selection.line;
    selectedComponents = new HashSet(parent.selection.components);
    selectedCorners = new HashSet(parent.selection.corners);
    this.selectionArea = parent.selection.bounds;
  }

  /**
   * Only the first call for a net copies its lines and corners. As a result, the saved sets hold
   * the net as it was before this command changed it.
   */
  private void recordNet(ArchitecturePresenter$ArchNetPresenter netPresenter)
  { if (!affectedNets.contains(netPresenter))
    { affectedNets.add(netPresenter);
      affectedLines.addAll(netPresenter.lines);
      affectedCorners.addAll(netPresenter.corners);
    }
  }

  /** Remove the Line and cut any unconnected Corner ends. */
  private void removeLine(ArchitecturePresenter$ArchNetPresenter$Line line)
  { ArchitecturePresenter$ArchNetPresenter netPresenter = line.owner;
    recordNet(netPresenter);
    netPresenter.lines.remove(line);
    // An end left with no lines is cleaned up. A corner is dropped from the net. A pin is
    // disconnected in the model, and its undo is kept only when the model reports CHANGED.
    if (netPresenter.getLinesOf(line.start).isEmpty())
    { if (line.start instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner)
        netPresenter.corners.remove((ArchitecturePresenter$ArchNetPresenter$NetCorner)line.start);
      else // contact pin, disconnect it from the net
      { EditReturn er = ArchitecturePresenter.connectNetToPin(null,(ArchitecturePresenter$ArchCompPresenter$Pin)line.start);
        if (er.code==EditReturn.Editcodes.CHANGED) undoActions.add(er.getUndo());
      }
    }
    if (netPresenter.getLinesOf(line.end).isEmpty())
    { if (line.end instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner)
        netPresenter.corners.remove((ArchitecturePresenter$ArchNetPresenter$NetCorner)line.end);
      else // contact pin, disconnect it from the net
      { EditReturn er = ArchitecturePresenter.connectNetToPin(null,(ArchitecturePresenter$ArchCompPresenter$Pin)line.end);
        if (er.code==EditReturn.Editcodes.CHANGED) undoActions.add(er.getUndo());
      }
    }
  }

  /**
   * Moves node, and everything reachable from it along fromNet's lines, into toNet by recursing on
   * the far end of each line. A pin is reconnected in the model to toNet's net. On the first run,
   * each corner gets a twin in toNet at the same position, reusing a corner already there if one
   * exists. Each line is rebuilt in toNet between the twins. Example: for pin P, line P-C1 and
   * line C1-C2, P is reconnected, C1' is made with line P-C1', and the recursion on C1 adds C2'
   * with line C1'-C2'.
   */
  private void detachNode(ArchitecturePresenter$ArchNetPresenter fromNet, ArchitecturePresenter$NetNode node,
                          ArchitecturePresenter$ArchNetPresenter toNet)
  { recordNet(fromNet);
    if (node instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
    { EditReturn er = ArchitecturePresenter.connectNetToPin(toNet.net,(ArchitecturePresenter$ArchCompPresenter$Pin)node);
      undoActions.add(er.getUndo());
    }
    ArrayList lines = fromNet.getLinesOf(node);
    if (allCorners==null)
    { // first execution: move the nodes to the new net
      ArchitecturePresenter$NetNode corner;
      if (node instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
        corner = node;
      else if (node instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner)
      { corner = toNet.findCornerAt(new Point(node.posX,node.posY));
        if (corner==null) corner = toNet.addCorner(node.posX,node.posY);
        fromNet.corners.remove((ArchitecturePresenter$ArchNetPresenter$NetCorner)node);
      } else return;
      for (ArchitecturePresenter$ArchNetPresenter$Line line : (ArrayList<ArchitecturePresenter$ArchNetPresenter$Line>)lines)
      { if (!fromNet.lines.remove(line)) continue;
        ArchitecturePresenter$NetNode other;
        ArchitecturePresenter$NetNode target;
        if (line.start==node)
        { other = line.end;
          if (other instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
            target = other;
          else if (other!=null)
          { target = toNet.findCornerAt(new Point(other.posX,other.posY));
            if (target==null) target = toNet.addCorner(other.posX,other.posY);
          }
          else return;
        } else
        { other = line.start;
          if (other instanceof ArchitecturePresenter$ArchCompPresenter$Pin)
            target = other;
          else if (other!=null)
          { target = toNet.findCornerAt(new Point(other.posX,other.posY));
            if (target==null) target = toNet.addCorner(other.posX,other.posY);
          }
          else return;
        }
        toNet.addLine(corner,target);
        detachNode(fromNet,other,toNet);
      }
    }
    else // repeated execution: corners and lines are restored afterwards, only detach the nodes
    { for (ArchitecturePresenter$ArchNetPresenter$Line line : (ArrayList<ArchitecturePresenter$ArchNetPresenter$Line>)lines)
      { fromNet.lines.remove(line);
        ArchitecturePresenter$NetNode other;
        if (line.start==node)
        { other = line.end;
        } else
        { other = line.start;
        }
        detachNode(fromNet,other,toNet);
      }
    }
  }

  @Override public EditReturn execute()
  { undoActions.clear();
    final CArchitecture architecture = (CArchitecture)parentPresenter.model;
    if (selectedLine==null)
    { for (ArchitecturePresenter$ArchCompPresenter compPresenter : (Set<ArchitecturePresenter$ArchCompPresenter>) selectedComponents)
      { EditReturn er;
        // Only a component that the model actually removed has its pins rewired and its presenter
        // dropped.
        if ((er=((CArchitecture)parentPresenter.model).removeComponent(compPresenter.component)).code==EditReturn.Editcodes.CHANGED)
        { undoActions.add(er.getUndo());
          // On a redo the replacement corners are not built again; they come back from allCorners.
          if (allCorners==null) // first execution only
            for (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter
                 : compPresenter.partPresenters)
            { if (partPresenter.inPin!=null)
              { ArchitecturePresenter$ArchNetPresenter inNet = partPresenter.inPin.findNetPresenter();
                if (inNet!=null)
                { recordNet(inNet);
                  // The new corner at the pin position takes over every line of the pin. For
                  // example, a line from the pin to corner K becomes a line from the new corner to
                  // K, so the net keeps its shape without the component.
                  ArchitecturePresenter$NetNode corner = inNet.addCorner(partPresenter.inPin.posX,partPresenter.inPin.posY);
                  if (selectionArea!=null && selectionArea.contains(corner.posX,corner.posY))
                    this.selectedCorners.add(corner);
                  for (ArchitecturePresenter$ArchNetPresenter$Line line : (ArrayList<ArchitecturePresenter$ArchNetPresenter$Line>) inNet.getLinesOf(partPresenter.inPin))
                  { inNet.lines.remove(line);
                    if (line.start==partPresenter.inPin)
                      inNet.addLine(corner,line.end);
                    else inNet.addLine(line.start,corner);
                  }
                }
              }
              if (partPresenter.outPin!=null)
              { ArchitecturePresenter$ArchNetPresenter outNet = partPresenter.outPin.findNetPresenter();
                if (outNet!=null)
                { recordNet(outNet);
                  ArchitecturePresenter$ArchNetPresenter$NetCorner corner = outNet.addCorner(partPresenter.outPin.posX,partPresenter.outPin.posY);
                  for (ArchitecturePresenter$ArchNetPresenter$Line line : (ArrayList<ArchitecturePresenter$ArchNetPresenter$Line>) outNet.getLinesOf(partPresenter.outPin))
                  { outNet.lines.remove(line);
                    if (line.start==partPresenter.outPin)
                      outNet.addLine(corner,line.end);
                    else outNet.addLine(line.start,corner);
                  }
                }
              }
            } // end of all parts of component
          parentPresenter.compPresenters.remove(compPresenter);
        } // end of all selected component
      } 
      // Removing every line of a selected corner also drops the corner, through removeLine, once
      // its last line is gone.
      for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>)selectedCorners)
      { ArchitecturePresenter$ArchNetPresenter netPresenter = corner.owner;
        // A corner can already be gone because it was the last end of a line removed for an
        // earlier corner.
        if (netPresenter.corners.contains(corner)) // skip corners already removed
        { for (ArchitecturePresenter$ArchNetPresenter$Line line : (ArrayList<ArchitecturePresenter$ArchNetPresenter$Line>)netPresenter.getLinesOf(corner))
          { removeLine(line);
          }
        }
      }
    }
    else // single Line selected
    { removeLine(selectedLine);
    }
    // try to discover disconnected nets:
    for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
    { if (netPresenter.lines.isEmpty())
      { EditReturn er = architecture.removeNet(netPresenter.net);
        if (er.code==EditReturn.Editcodes.CHANGED)
        { undoActions.add(er.getUndo());
          parentPresenter.netPresenters.remove(netPresenter);
        } else
        { // restore and exit:
          unexecute();
          return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"Error removing dying net.",null);
        }
      }
      else
      { // find disconnected islands:
        // Collects every line end, then floods outward from an arbitrary one. If the flood reaches
        // all ends, the net is one piece. Otherwise the part reached from start is moved into a
        // new net, and the loop runs again on what remains. Example: groups {A,B} and {C,D} give
        // subset 4 and merged 2, so one group moves out. The next pass gives 2 and 2 and stops.
        while (true) // continue search while islands are found
        { HashSet subset = new HashSet();
          for (ArchitecturePresenter$ArchNetPresenter$Line line : netPresenter.lines)
          { subset.add(line.start);
            subset.add(line.end);
          }
          ArchitecturePresenter$NetNode start = (ArchitecturePresenter$NetNode)subset.iterator().next();
          HashSet merged = new HashSet();
          netPresenter.collectConnected(start,merged);
          if (subset.size()==merged.size()) break;
          // create new disconnected island:
          CNet net = new CNet(architecture,netPresenter.net);
          EditReturn er;
          // If the model refuses the new net, the search stops and the rest of the net stays
          // together.
          if ((er=architecture.addNet(net)).code!=EditReturn.Editcodes.CHANGED) break;
          undoActions.add(er.getUndo());
          ArchitecturePresenter$ArchNetPresenter newNetPresenter = new ArchitecturePresenter$ArchNetPresenter(parentPresenter,net);
          detachNode(netPresenter,start,newNetPresenter);
          parentPresenter.netPresenters.add(newNetPresenter);
          newNetPresenter.updateCornerJunctions();
        }
      }
    }

    parentPresenter.selection = null;
    // The first run records the corners and lines of every affected net after the deletion. A redo
    // clears those nets and refills them from this record through each item's owner, so both runs
    // end with the same objects.
    if (allCorners==null)
    { allCorners =  new HashSet();
      allLines = new HashSet();
      for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
      { allCorners.addAll(netPresenter.corners);
        allLines.addAll(netPresenter.lines);
        netPresenter.updateCornerJunctions();
      }
    } else
    { // repeated execution: restore the corners and lines of the first execution
      for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
      { netPresenter.corners.clear();
        netPresenter.lines.clear();
      }
      for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>)allCorners)
      { corner.owner.corners.add(corner);
      }
      for (ArchitecturePresenter$ArchNetPresenter$Line line : (Set<ArchitecturePresenter$ArchNetPresenter$Line>)allLines)
      { line.owner.lines.add(line);
      }
      for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
        netPresenter.updateCornerJunctions();
    }

    parentPresenter.markChanged(); parentPresenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO,"",null);
  }
  
  /**
   * Model handles are undone last first, reversing the edit order. Then the presenter sets come
   * back from the snapshots, and the affected nets are refilled with their pre-delete lines and
   * corners. Junctions are recomputed, and finally the original selection is rebuilt.
   */
  @Override public void unexecute()
  { for (int ix=undoActions.size()-1; ix>=0; --ix)
      ((IUndo)undoActions.get(ix)).undo();
    parentPresenter.compPresenters.clear(); parentPresenter.compPresenters.addAll(savedComponents);
    parentPresenter.netPresenters.clear(); parentPresenter.netPresenters.addAll(savedNets);
    for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
    { netPresenter.lines.clear();
      netPresenter.corners.clear();
    }
    // Each saved corner and line goes back into the net named by its owner. This includes nets
    // whose content the island split had moved elsewhere.
    for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>)affectedCorners)
    { corner.owner.corners.add(corner);
    }
    for (ArchitecturePresenter$ArchNetPresenter$Line line : (Set<ArchitecturePresenter$ArchNetPresenter$Line>)affectedLines)
    { line.owner.lines.add(line);
    }
    for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Set<ArchitecturePresenter$ArchNetPresenter>)affectedNets)
      netPresenter.updateCornerJunctions();
    // A new selection is built, because execute set it to null.
    parentPresenter.selection = new ArchitecturePresenter$SelectedObjects(parentPresenter);
    if (selectedLine!=null)
    { parentPresenter.selection.selectLine(selectedLine);
    }
    else
    { for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>)selectedCorners)
        parentPresenter.selection.addCorner(corner);
      for (ArchitecturePresenter$ArchCompPresenter compPresenter : (Set<ArchitecturePresenter$ArchCompPresenter>)selectedComponents)
        parentPresenter.selection.addComponent(compPresenter);
    }
    parentPresenter.markChanged(); parentPresenter.updateEverything();
  }
}
