/*
 * Tracks what the user has selected in the architecture editor: a set of components, a set of net
 * corners, and at most one component part or one net line. Adding a component or corner clears the
 * part and line, while selecting a part or line clears both sets and refills them to match it. The
 * getters report a single corner, net, part or component only when the selection has exactly that
 * shape, and otherwise return null.
 */
package presenter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

final class ArchitecturePresenter$SelectedObjects
{
  final Set<ArchitecturePresenter$ArchCompPresenter> components;
  ArchitecturePresenter$ArchCompPresenter$CompPartPresenter part;
  final Set corners;
  ArchitecturePresenter$ArchNetPresenter$Line line;
  final Rectangle bounds;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$SelectedObjects(ArchitecturePresenter presenter)
  {
	    this.presenter = presenter;
	    this.components = new HashSet();
    this.corners = new HashSet();
    // bounds refers to the presenter's selection rectangle as it was at construction.
    this.bounds = this.presenter.selectionRect;
  }

  final void selectPart(ArchitecturePresenter$ArchCompPresenter$CompPartPresenter p) {
    this.corners.clear();
    this.line = null;
    this.part = p;
    this.components.clear();
    // Selecting a part also selects its owning component, so the components set holds exactly that
    // one.
    this.components.add(p.presenter);
  }

  final void addComponent(ArchitecturePresenter$ArchCompPresenter p) {
    this.line = null;
    this.part = null;
    this.components.add(p);
  }

  final void addCorner(ArchitecturePresenter$ArchNetPresenter$NetCorner p) {
    this.line = null;
    this.part = null;
    this.corners.add(p);
  }

  final void selectLine(ArchitecturePresenter$ArchNetPresenter$Line p) {
    this.line = p;
    this.part = null;
    this.components.clear();
    this.corners.clear();
    // Only line ends that are corners go into the corner set; other endpoints are skipped.
    if ((this.line.start instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner))
      this.corners.add((ArchitecturePresenter$ArchNetPresenter$NetCorner)this.line.start);
    if ((this.line.end instanceof ArchitecturePresenter$ArchNetPresenter$NetCorner))
      this.corners.add((ArchitecturePresenter$ArchNetPresenter$NetCorner)this.line.end);
  }

  final ArchitecturePresenter$ArchNetPresenter$NetCorner getSingleCorner()
  {
    if (this.line != null) {
      // A single corner is reported only when nothing but one corner is selected.
      return null;
    }
    if (this.part != null) {
      return null;
    }
    if (!this.components.isEmpty()) {
      return null;
    }
    if (this.corners.size() != 1) {
      return null;
    }
    return (ArchitecturePresenter$ArchNetPresenter$NetCorner)this.corners.iterator().next();
  }

  final ArchitecturePresenter$ArchNetPresenter getSelectedNet()
  {
    // A selected line gives its net; otherwise the net comes from a lone selected corner.
    if (this.line != null) {
      return this.line.owner;
    }
    ArchitecturePresenter$ArchNetPresenter$NetCorner corner;
    if ((corner = getSingleCorner()) != null) {
      return corner.owner;
    }
    return null;
  }

  final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter getSelectedPart()
  {
    if (this.line != null) {
      return null;
    }
    if (!this.corners.isEmpty()) {
      return null;
    }
    if (this.components.size() != 1) {
      return null;
    }
    // This can still be null when a single component was added without a part being selected.
    return this.part;
  }

  final ArchitecturePresenter$ArchCompPresenter getSelectedComponent()
  {
    if (this.line != null) {
      return null;
    }
    if (!this.corners.isEmpty()) {
      return null;
    }
    if (this.components.size() != 1) {
      return null;
    }
    return this.components.iterator().next();
  }

  final Point getMinPoint()
  {
    // Starting at Integer.MAX_VALUE makes an empty selection return (MAX_VALUE, MAX_VALUE); a
    // corner at (10,40) and a component with left 20 and top 5 give (10,5).
    int i = 2147483647;
    int j = 2147483647;
    for (ArchitecturePresenter$ArchNetPresenter$NetCorner corner : (Set<ArchitecturePresenter$ArchNetPresenter$NetCorner>) this.corners) {
      if (corner.posX < i) {
        i = corner.posX;
      }
      if (corner.posY < j) {
        j = corner.posY;
      }
    }
    for (ArchitecturePresenter$ArchCompPresenter component : this.components) {
      if (component.left < i) {
        i = component.left;
      }
      if (component.top < j) {
        j = component.top;
      }
    }
    return new Point(i, j);
  }
}
