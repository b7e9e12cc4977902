/*
 * Replaces the presenter of one component part with a new presenter drawn with another symbol,
 * while keeping the same model part. execute puts the new presenter at the old one's index in the
 * component's part list and lays the parts out again. It then moves every net line end that sat on
 * the old part's input or output pin to the matching pin of the new presenter. unexecute restores
 * the part list copied at construction and moves those line ends back. The model is not edited, so
 * execute reports CHANGED_NO_UNDO and all undo work happens in the presenters.
 */
package presenter;

import java.util.ArrayList;

import model.EditReturn;
import model.EditReturn.Editcodes;

/** ****
 Replaces the symbol of a component part. ****/
class ArchitecturePresenter$ChangeSymbolCommand extends Command
{ private ArchitectureSymbol symbol;
  private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter;
  private ArchitecturePresenter$ArchCompPresenter compPresenter;
  private ArchitecturePresenter$ArchCompPresenter$CompPartPresenter newPartPresenter;
  /**
   * Shallow copy of the component's part presenter list taken at construction; unexecute puts it
   * back as a whole.
   */
  private ArrayList oldParts;
  private ArchitecturePresenter parentPresenter;

  ArchitecturePresenter$ChangeSymbolCommand(ArchitecturePresenter parent, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter, ArchitectureSymbol symbol)
  { super(parent); parentPresenter = parent; description = "change component part symbol";
    this.compPresenter = partPresenter.presenter;
    this.partPresenter = partPresenter;
    this.symbol = symbol;
    this.oldParts = new ArrayList(compPresenter.partPresenters);
  }
  
  /**
   * The lookup is by identity of the presenter. If the part was already replaced or removed,
   * indexOf gives -1 and nothing is changed.
   */
  @Override public EditReturn execute()
  { int partIx = compPresenter.partPresenters.indexOf(partPresenter);
    if (partIx<0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"Cannot find part.",null);
    // Each execute builds a fresh presenter. After an undo and redo, this field points at the
    // latest one, which is what unexecute searches the lines for.
    newPartPresenter = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(compPresenter,partPresenter.part,symbol); // replace for new type of symbol, same logic!
    compPresenter.partPresenters.set(partIx,newPartPresenter);
    // The parts are laid out before the lines are rewired, so the new pins already have their
    // positions.
    compPresenter.layoutParts();
    // update pin references:
    for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Iterable<ArchitecturePresenter$ArchNetPresenter>)parentPresenter.netPresenters)
      for (ArchitecturePresenter$ArchNetPresenter$Line line : netPresenter.lines)
      { if (line.start==partPresenter.inPin)
          line.start = newPartPresenter.inPin;
        else if (line.start==partPresenter.outPin)
          line.start = newPartPresenter.outPin;
        // Start and end are checked independently. A line running from this part's input pin to
        // its own output pin therefore gets both ends moved.
        if (line.end==partPresenter.inPin)
          line.end = newPartPresenter.inPin;
        else if (line.end==partPresenter.outPin)
          line.end = newPartPresenter.outPin;
      }
    parentPresenter.selectComponentPart(newPartPresenter);
    parentPresenter.markChanged(); parentPresenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO,"",null);
  }

  /**
   * Mirror of execute: the lines are matched against the new presenter's pins and pointed back at
   * the original ones.
   */
  @Override public void unexecute()
  { // restore parts:
    compPresenter.partPresenters.clear();
    compPresenter.partPresenters.addAll(oldParts);
    // Restoring the list alone leaves the original pins at stale positions until the parts are
    // laid out again.
    compPresenter.layoutParts(); // update pin positions
    // update pin references:
    for (ArchitecturePresenter$ArchNetPresenter netPresenter : (Iterable<ArchitecturePresenter$ArchNetPresenter>)parentPresenter.netPresenters)
      for (ArchitecturePresenter$ArchNetPresenter$Line line : netPresenter.lines)
      { if (line.start==newPartPresenter.inPin)
          line.start = partPresenter.inPin;
        else if (line.start==newPartPresenter.outPin)
          line.start = partPresenter.outPin;
        if (line.end==newPartPresenter.inPin)
          line.end = partPresenter.inPin;
        else if (line.end==newPartPresenter.outPin)
          line.end = partPresenter.outPin;
      }
    parentPresenter.selectComponentPart(partPresenter);
    parentPresenter.markChanged(); parentPresenter.updateEverything();
  }
}
