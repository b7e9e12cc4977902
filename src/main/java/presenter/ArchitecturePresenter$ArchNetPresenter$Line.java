/*
 * Holds one net segment between two nodes and turns a node into a "node" XML element. A pin is
 * written as a sink or source element that carries its component id and part name. Any other node
 * is written as its index in the owning net's corner list.
 */
package presenter;

import model.architecture.CArchitecture;

import org.jdom2.Element;

class ArchitecturePresenter$ArchNetPresenter$Line
{
  ArchitecturePresenter$NetNode start;
  ArchitecturePresenter$NetNode end;
  final ArchitecturePresenter$ArchNetPresenter owner;
  
  ArchitecturePresenter$ArchNetPresenter$Line(ArchitecturePresenter$ArchNetPresenter archNetPresenter, ArchitecturePresenter$NetNode startNode, ArchitecturePresenter$NetNode endNode)
  {
    this.owner = archNetPresenter;
    this.start = startNode;
    this.end = endNode;
  }
  
  final Element toXmlNode(ArchitecturePresenter$NetNode node)
  {
    Element nodeElement = new Element("node", CArchitecture.ARCHNS);
    Element childElement;
    if ((node instanceof ArchitecturePresenter$ArchCompPresenter$Pin))
    {
      ArchitecturePresenter$ArchCompPresenter$Pin pin = (ArchitecturePresenter$ArchCompPresenter$Pin)node;
      // component ids are written 1-based
      String compId = Integer.toString(pin.compPresenter.component.getIdxInArchitecture() + 1);
      // Pin types with ordinals 0 and 1 both produce a sink and ordinal 2 produces a source; any
      // other type returns null and no element is written.
      switch (pin.type.ordinal())
      {
      case 0: 
        childElement = new Element("sink", CArchitecture.ARCHNS);
        childElement.setAttribute("compId", compId);
        childElement.setAttribute("partName", pin.partPresenter.part.getPartName());
        break;
      case 1: 
        childElement = new Element("sink", CArchitecture.ARCHNS);
        childElement.setAttribute("compId", compId);
        childElement.setAttribute("partName", pin.partPresenter.part.getPartName());
        break;
      case 2: 
        childElement = new Element("source", CArchitecture.ARCHNS);
        childElement.setAttribute("compId", compId);
        childElement.setAttribute("partName", pin.partPresenter.part.getPartName());
        break;
      default: 
        return null;
      }
      nodeElement.addContent(childElement);
      return nodeElement;
    }
    // A corner is written by its position in owner.corners, not by its coordinates, so the value
    // depends on the order of that list; a node missing from the list gives null.
    int pointIdx = this.owner.corners.indexOf(node);
    if (pointIdx < 0) {
      return null;
    }
    childElement = new Element("pointIdx", CArchitecture.ARCHNS);
    childElement.setAttribute("pointIdx", Integer.toString(pointIdx));
    nodeElement.addContent(childElement);
    return nodeElement;
  }
}
