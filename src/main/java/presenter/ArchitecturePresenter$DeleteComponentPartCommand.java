/*
 * Removes one input or output part from its component. execute asks the component model to remove
 * the part. Only when the model reports CHANGED does it keep the undo handle, drop the part
 * presenter, lay out the remaining parts and select the component. The status text and the view
 * refresh happen in either case. unexecute replays the handle if one was kept, restores the part
 * list copied at construction and selects the restored part. A part that is neither Input nor
 * Output is refused with "Cannot delete logic.".
 */
package presenter;

import java.util.ArrayList;
import java.util.List;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.Input;
import model.architecture.Output;

import view.MainWindow;

/** ****
 Deletes an input or output part of a component.
 **** */
class ArchitecturePresenter$DeleteComponentPartCommand extends Command
{ private final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter;
  private final List oldParts;
  private IUndo undo;
  private ArchitecturePresenter parentPresenter;

  ArchitecturePresenter$DeleteComponentPartCommand(ArchitecturePresenter parent, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter)
  { super(parent); parentPresenter = parent;
    this.partPresenter = partPresenter;
    // Shallow copy of the part presenter list at construction, restored as a whole by unexecute.
    this.oldParts = new ArrayList(this.partPresenter.presenter.partPresenters);
  }
  
  @Override public EditReturn execute()
  { ArchitecturePresenter$ArchCompPresenter compPresenter = partPresenter.presenter;
    EditReturn ret;
    if (partPresenter.part instanceof Input)
      ret = compPresenter.component.removeInput((Input)partPresenter.part);
    else if (partPresenter.part instanceof Output)
      ret = compPresenter.component.removeOutput((Output)partPresenter.part);
    else return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"Cannot delete logic.",null);
    // When the model refuses, nothing in the presenter changes, but the model's text is still
    // shown below.
    if (ret.code==EditReturn.Editcodes.CHANGED) { undo = ret.getUndo();
      compPresenter.partPresenters.remove(partPresenter);
      compPresenter.layoutParts(); // update pin positions
      parentPresenter.selectOnlyComponent(compPresenter);
      parentPresenter.markChanged();
    }
    MainWindow.setStatusText(ret.text);
    parentPresenter.updateEverything();
    return ret;
  }

  @Override public void unexecute()
  { if (undo!=null) undo.undo();
    ArchitecturePresenter$ArchCompPresenter compPresenter = partPresenter.presenter;
    compPresenter.partPresenters.clear();
    compPresenter.partPresenters.addAll(oldParts);
    compPresenter.layoutParts(); // update pin positions
    parentPresenter.selectComponentPart(partPresenter);
    parentPresenter.markChanged();
    parentPresenter.updateEverything();
  }

}
