/*
 * Holds the drawable form of one architecture net: a list of corner points and a list of straight
 * lines whose ends are corners or component pins. The XML constructor builds the corners first,
 * then resolves each line's two node references against those corners and the presenter's
 * components, and ends with a junction pass. Editing code later grows the net with addCorner and
 * addLine, and mergeFrom folds another net in. draw, findCornerAt and findLineAt read both lists
 * for painting and hit testing, while getLinesOf and collectConnected walk the lines as an
 * undirected graph. The enclosing presenter supplies the selection and the component lookup.
 */
package presenter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import model.Conversions;
import model.architecture.CArchitecture;
import model.architecture.CNet;

import org.jdom2.Attribute;
import org.jdom2.Element;

final class ArchitecturePresenter$ArchNetPresenter {
   final CNet net;
   /**
    * Order matters: a saved line refers to a corner by its position in this list.
    */
   final ArrayList<ArchitecturePresenter$ArchNetPresenter$NetCorner> corners;
   /**
    * Each line added here or by the XML constructor joins two distinct, non-null nodes.
    */
   final ArrayList<ArchitecturePresenter$ArchNetPresenter$Line> lines;
   /**
    * Supplies the current selection read by draw and the component lookup used when resolving
    * pins.
    */
   final ArchitecturePresenter presenter;

   ArchitecturePresenter$ArchNetPresenter(ArchitecturePresenter presenter, CNet net) {
      this.presenter = presenter;
      this.corners = new ArrayList();
      this.lines = new ArrayList();
      this.net = net;
   }

   /**
    * Builds the net from a saved element; a null element leaves both lists empty, as the
    * two-argument constructor does.
    */
   ArchitecturePresenter$ArchNetPresenter(ArchitecturePresenter presenter, CNet net, Element element) {
      this.presenter = presenter;
      this.corners = new ArrayList();
      this.lines = new ArrayList();
      this.net = net;
      if(element == null) {
         return;
      } else {
         Iterator iterator = element.getChildren("point", CArchitecture.ARCHNS).iterator();

         String value;
         while(iterator.hasNext()) {
            Element pointElement = (Element)iterator.next();
            // A point lacking x or y is skipped entirely, so list positions count only the points
            // that were kept.
            if((value = pointElement.getAttributeValue("x")) != null) {
               // s2i is handed 0 as its default here.
               int x = Conversions.s2i(value, 0);
               if((value = pointElement.getAttributeValue("y")) != null) {
                  int y = Conversions.s2i(value, 0);
                  boolean junction = false;
                  Attribute attribute;
                  if((attribute = pointElement.getAttribute("junction")) != null) {
                     // Only the exact lowercase string true counts as a junction.
                     junction = "true".equals(attribute.getValue());
                  }

                  ArchitecturePresenter$ArchNetPresenter$NetCorner corner = new ArchitecturePresenter$ArchNetPresenter$NetCorner(
                     this, x, y);
                  this.corners.add(corner);
                  // This flag is provisional: updateCornerJunctions at the end sets locked on
                  // every corner again from its line count.
                  if(junction) {
                     corner.locked = true;
                  }
               }
            }
         }

         // Lines are read after all points so that pointIdx references resolve to corners already
         // in the list.
         iterator = element.getChildren("line", CArchitecture.ARCHNS).iterator();

         while(iterator.hasNext()) {
            Element lineElement = (Element)iterator.next();
            List nodes = lineElement.getChildren("node", CArchitecture.ARCHNS);
            // A line element needs exactly two node children; any other count drops the line.
            if(nodes.size() == 2) {
               ArchitecturePresenter$NetNode start = this.parseNode((Element)nodes.get(0));
               ArchitecturePresenter$NetNode end = this.parseNode((Element)nodes.get(1));
               // Ends that fail to resolve, and lines whose two ends are the same node, are
               // discarded.
               if(start != null && end != null && start != end) {
                  this.lines.add(new ArchitecturePresenter$ArchNetPresenter$Line(this, start, end));
               }
            }
         }

         this.updateCornerJunctions();
      }
   }

   /**
    * Resolves a saved node reference by trying a source child, then sink, then pointIdx; the first
    * child present decides, and a missing or negative number gives null.
    */
   private ArchitecturePresenter$NetNode parseNode(Element element) {
      Element source;
      if((source = element.getChild("source", CArchitecture.ARCHNS)) != null) {
         int compId;
         if((compId = Conversions.s2i(source.getAttributeValue("compId"), -1)) < 0) {
            return null;
         } else {
            // compId is one-based in the file, so compId 3 looks up component index 2; a source
            // end resolves to that component's primary pin for the part name.
            ArchitecturePresenter$ArchCompPresenter compPresenter = this.presenter.findComponentByIndex(compId - 1);
            String partName = source.getAttributeValue("partName");
            return compPresenter.findPrimaryPin(partName);
         }
      } else {
         Element sink;
         if((sink = element.getChild("sink", CArchitecture.ARCHNS)) != null) {
            int compId;
            if((compId = Conversions.s2i(sink.getAttributeValue("compId"), -1)) < 0) {
               return null;
            } else {
               ArchitecturePresenter$ArchCompPresenter compPresenter = this.presenter.findComponentByIndex(compId - 1);
               String partName = sink.getAttributeValue("partName");
               // A sink end uses the secondary pin instead.
               return compPresenter.findSecondaryPin(partName);
            }
         } else {
            Element pointIdx;
            if((pointIdx = element.getChild("pointIdx", CArchitecture.ARCHNS)) != null) {
               int index;
               if((index = Conversions.s2i(pointIdx.getAttributeValue("pointIdx"), -1)) < 0) {
                  return null;
               } else {
                  // pointIdx is a zero-based position in corners: with three corners, 2 is the
                  // last one and 3 gives null.
                  return index >= this.corners.size()?null:(ArchitecturePresenter$NetNode)this.corners.get(index);
               }
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Paints all lines in the net type's style, then the label, then corner dots, so dots sit on
    * top of the lines.
    */
   final void draw() {
      Color color = Color.BLACK;
      float width = 1.0F;
      int cornerSize = 2;
      BasicStroke stroke = null;
      // Only ABSTRACT nets get the dashed stroke; a type with no case keeps black, width 1 and
      // corner size 2.
      switch(this.net.getNetType()) {
      case ABSTRACT:
         cornerSize = 3;
         color = Color.BLACK;
         width = 1.0F;
         stroke = ArchitecturePresenter.dashedStroke;
         break;
      case BUS:
         cornerSize = 4;
         color = Color.MAGENTA;
         width = 2.0F;
         break;
      case CABLE:
         cornerSize = 4;
         color = Color.RED;
         width = 2.0F;
         break;
      case PIPE:
         cornerSize = 5;
         color = Color.BLACK;
         width = 3.0F;
         break;
      case WIRE:
         cornerSize = 3;
         color = Color.GREEN;
         width = 1.0F;
      }

      ArchitecturePresenter$ArchNetPresenter$Line selectedLine = null;
      if(this.presenter.selection != null) {
         selectedLine = this.presenter.selection.line;
      }

      // Length is the Euclidean distance truncated to int, and the strict comparison keeps the
      // first line on a tie.
      int longestLength = -1;
      ArchitecturePresenter$ArchNetPresenter$Line longestLine = null;
      Iterator lineIterator = this.lines.iterator();

      while(lineIterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$Line line;
         int length;
         if((length = (int)Math.hypot((line = (ArchitecturePresenter$ArchNetPresenter$Line)lineIterator.next()).end.posX - line.start.posX, line.end.posY - line.start.posY)) > longestLength) {
            longestLength = length;
            longestLine = line;
         }

         // The selected line ignores the dashed stroke and is at least 2 wide, so a width 3 pipe
         // stays 3.
         if(selectedLine == line) {
            float selectedWidth = width;
            if(width < 2.0F) {
               selectedWidth = 2.0F;
            }

            GraphDraw.drawLine(line.start.posX, line.start.posY, line.end.posX, line.end.posY, ArchitecturePresenter.selectionColor, selectedWidth);
         } else if(stroke == null) {
            GraphDraw.drawLine(line.start.posX, line.start.posY, line.end.posX, line.end.posY, color, width);
         } else {
            GraphDraw.drawLine(line.start.posX, line.start.posY, line.end.posX, line.end.posY, color, stroke);
         }
      }

      // the label is drawn along the longest line of the net
      if(longestLine != null && this.net.getLabel() != null && !this.net.getLabel().startsWith("net")) {
         // Labels beginning with net are not drawn. The text is centred half way along the line,
         // 13 units to one side; from (0,0) to (30,40) the length is 50, giving an offset of 25.
         double angle = Math.atan2(longestLine.end.posY - longestLine.start.posY, longestLine.end.posX - longestLine.start.posX);
         // For a line running right to left the angle is turned by pi and the offset negated, so
         // the text still reads left to right from the same end.
         if(longestLine.start.posX < longestLine.end.posX) {
            GraphDraw.drawText(this.net.getLabel(), longestLine.start.posX, longestLine.start.posY, longestLength / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle);
         } else {
            GraphDraw.drawText(this.net.getLabel(), longestLine.start.posX, longestLine.start.posY, -longestLength / 2, -13, color, GraphDraw.TextAlign.CENTER, 10.0F, angle - 3.141592653589793D);
         }
      }

      Iterator cornerIterator = this.corners.iterator();

      // Selected corners get a blue outline; unselected ones are drawn, filled in the net colour,
      // only when locked, so plain bends stay invisible.
      while(cornerIterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$NetCorner corner = (ArchitecturePresenter$ArchNetPresenter$NetCorner)cornerIterator.next();
         boolean selected = false;
         if(this.presenter.selection != null && this.presenter.selection.corners.contains(corner)) {
            selected = true;
         }

         if(selected) {
            GraphDraw.drawEllipse(corner.posX, corner.posY, cornerSize, cornerSize, null, Color.BLUE, 1.0F);
         } else if(corner.locked) {
            GraphDraw.drawEllipse(corner.posX, corner.posY, cornerSize, cornerSize, color, color, 0.0F);
         }
      }

   }

   /**
    * Returns the first corner at exactly these coordinates, or null; no tolerance is applied.
    */
   final ArchitecturePresenter$ArchNetPresenter$NetCorner findCornerAt(Point point) {
      Iterator iterator = this.corners.iterator();

      ArchitecturePresenter$ArchNetPresenter$NetCorner corner;
      do {
         if(!iterator.hasNext()) {
            return null;
         }
      } while((corner = (ArchitecturePresenter$ArchNetPresenter$NetCorner)iterator.next()).posX != point.x || corner.posY != point.y);

      return corner;
   }

   /**
    * Returns the first line containing the point, or null. The cross product test is exact: for a
    * line from (0,0) to (10,10), (5,5) gives 5*10-5*10=0 and matches, while (12,12) is collinear
    * but fails the range checks.
    */
   final ArchitecturePresenter$ArchNetPresenter$Line findLineAt(int x, int y) {
      Iterator iterator = this.lines.iterator();

      ArchitecturePresenter$ArchNetPresenter$Line line;
      // the point must be collinear with the line and inside its bounding box
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         line = (ArchitecturePresenter$ArchNetPresenter$Line)iterator.next();
      } while(!((x - line.start.posX) * (line.end.posY - line.start.posY) - (y - line.start.posY) * (line.end.posX - line.start.posX) == 0
            && (x >= line.start.posX || x >= line.end.posX) && (x <= line.start.posX || x <= line.end.posX)
            && (y >= line.start.posY || y >= line.end.posY) && (y <= line.start.posY || y <= line.end.posY)));

      return line;
   }

   /**
    * Collects the lines with the node at either end, compared by identity, in list order.
    */
   final ArrayList getLinesOf(ArchitecturePresenter$NetNode node) {
      ArrayList result = new ArrayList();
      Iterator iterator = this.lines.iterator();

      while(iterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$Line line;
         if((line = (ArchitecturePresenter$ArchNetPresenter$Line)iterator.next()).start == node) {
            result.add(line);
         } else if(line.end == node) {
            result.add(line);
         }
      }

      return result;
   }

   /**
    * Depth-first walk over lines treated as undirected edges; afterwards visited holds the node
    * plus every node reachable from it. The caller owns the set, and nodes already in it stop the
    * walk there. Recursion depth grows with the length of the connected path.
    */
   final void collectConnected(ArchitecturePresenter$NetNode node, Set visited) {
      visited.add(node);
      Iterator iterator = this.getLinesOf(node).iterator();

      while(iterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$Line line;
         if((line = (ArchitecturePresenter$ArchNetPresenter$Line)iterator.next()).start == node) {
            if(!visited.contains(line.end)) {
               this.collectConnected(line.end, visited);
            }
         } else if(line.end == node && !visited.contains(line.start)) {
            this.collectConnected(line.start, visited);
         }
      }

   }

   /**
    * Appends a new corner without checking for one already at that position.
    */
   final ArchitecturePresenter$ArchNetPresenter$NetCorner addCorner(int x, int y) {
      ArchitecturePresenter$ArchNetPresenter$NetCorner corner = new ArchitecturePresenter$ArchNetPresenter$NetCorner(this, x, y);
      this.corners.add(corner);
      return corner;
   }

   /**
    * Returns null for a null end or a line from a node to itself; a second line between the same
    * two nodes is not prevented.
    */
   final ArchitecturePresenter$ArchNetPresenter$Line addLine(ArchitecturePresenter$NetNode start, ArchitecturePresenter$NetNode end) {
      if(start == null) {
         return null;
      } else if(end == null) {
         return null;
      } else if(start == end) {
         return null;
      } else {
         ArchitecturePresenter$ArchNetPresenter$Line line = new ArchitecturePresenter$ArchNetPresenter$Line(this, start, end);
         this.lines.add(line);
         return line;
      }
   }

   /**
    * Copies the other net into this one and leaves the other net's lists unchanged. Corners are
    * recreated first so the copied lines can find them.
    */
   final void mergeFrom(ArchitecturePresenter$ArchNetPresenter other) {
      Iterator iterator = other.corners.iterator();

      while(iterator.hasNext()) {
         ArchitecturePresenter$NetNode corner = (ArchitecturePresenter$ArchNetPresenter$NetCorner)iterator.next();
         this.addCorner(corner.posX, corner.posY);
      }

      iterator = other.lines.iterator();

      // pins are shared, corners are matched to the copies made above by their position
      while(iterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$Line line;
         // findCornerAt returns the first match, so if this net already had a corner at that
         // position the copied line attaches to it; no match gives null and addLine drops the
         // line.
         ArchitecturePresenter$NetNode start = (line = (ArchitecturePresenter$ArchNetPresenter$Line)iterator.next()).start instanceof ArchitecturePresenter$ArchCompPresenter$Pin?line.start:this.findCornerAt(new Point(line.start.posX, line.start.posY));
         ArchitecturePresenter$NetNode end = line.end instanceof ArchitecturePresenter$ArchCompPresenter$Pin?line.end:this.findCornerAt(new Point(line.end.posX, line.end.posY));
         this.addLine(start, end);
      }

   }

   /**
    * Recomputes locked on every corner by counting the lines touching it, costing corners times
    * lines; three lines meeting at a corner lock it, two leave it unlocked.
    */
   final void updateCornerJunctions() {
      Iterator cornerIterator = this.corners.iterator();

      while(cornerIterator.hasNext()) {
         ArchitecturePresenter$ArchNetPresenter$NetCorner corner = (ArchitecturePresenter$ArchNetPresenter$NetCorner)cornerIterator.next();
         int lineCount = 0;
         Iterator lineIterator = this.lines.iterator();

         while(lineIterator.hasNext()) {
            ArchitecturePresenter$ArchNetPresenter$Line line;
            if((line = (ArchitecturePresenter$ArchNetPresenter$Line)lineIterator.next()).start == corner) {
               ++lineCount;
            } else if(line.end == corner) {
               ++lineCount;
            }
         }

         // a corner where more than two lines meet is a junction
         corner.locked = lineCount > 2;
      }

   }
}
