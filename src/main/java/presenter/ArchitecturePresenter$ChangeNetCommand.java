/*
 * Changes either the label or the type of one net, depending on which constructor built the
 * command. execute hands the change to the net model and keeps the undo handle from its
 * EditReturn, then shows the result text, reselects the net, marks the architecture changed and
 * refreshes the views. unexecute replays that handle and repeats the same refresh. So unexecute
 * must follow an execute that reached the model call, because undo is only set there.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CNet;
import model.architecture.CNet$NetTypes;

import view.MainWindow;

/** ****
 Change net label/type. ****/
class ArchitecturePresenter$ChangeNetCommand extends Command
{ private ArchitecturePresenter$ArchNetPresenter netPresenter;
  private ArchitecturePresenter$NetTypeButtons typeButton;
  private String label;
  private IUndo undo;
  private ArchitecturePresenter parentPresenter;

  /**
   * Label form: typeButton stays null, so execute takes the label branch.
   */
  ArchitecturePresenter$ChangeNetCommand(ArchitecturePresenter parent, ArchitecturePresenter$ArchNetPresenter netPresenter, String label)
  { super(parent); parentPresenter = parent; description = "change net label.";
    this.netPresenter = netPresenter;
    this.typeButton = null;
    this.label = label;
  }

  /**
   * Type form: label stays null, so execute takes the type branch.
   */
  ArchitecturePresenter$ChangeNetCommand(ArchitecturePresenter parent, ArchitecturePresenter$ArchNetPresenter netPresenter, ArchitecturePresenter$NetTypeButtons typeButton)
  { super(parent); parentPresenter = parent; description = "change net parameter.";
    this.netPresenter = netPresenter;
    this.typeButton = typeButton;
    this.label = null;
  }
  
  @Override public EditReturn execute()
  { EditReturn ret;
    // The label is checked first. If the command was built with a null label, both fields are null
    // and execute returns OP_NOT_POSS without touching the net.
    if (label != null)
      ret = netPresenter.net.setLabel(label);
    else if (typeButton != null)
    { CNet net = netPresenter.net;
      // Maps the button's ordinal to a net type: 0 WIRE, 1 BUS, 2 CABLE, 3 PIPE, and any other
      // ordinal ABSTRACT. Reordering the NetTypeButtons constants changes this mapping.
      switch (typeButton.ordinal())
      { case 0  : ret = net.setNetType(CNet$NetTypes.WIRE    ); break;
        case 1  : ret = net.setNetType(CNet$NetTypes.BUS     ); break;
        case 2  : ret = net.setNetType(CNet$NetTypes.CABLE   ); break;
        case 3  : ret = net.setNetType(CNet$NetTypes.PIPE    ); break;
        default : ret = net.setNetType(CNet$NetTypes.ABSTRACT); break;
      }
    }
    else return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"",null);
    MainWindow.setStatusText(ret.text);
    // The stored handle is what unexecute replays.
    undo = ret.getUndo(); parentPresenter.selectNet(netPresenter); parentPresenter.markChanged(); parentPresenter.updateEverything();
    return ret;
  }

  /**
   * Undoes through the model handle, then reselects and refreshes the same way execute does.
   */
  @Override public void unexecute()
  { undo.undo();
    parentPresenter.selectNet(netPresenter); parentPresenter.markChanged(); parentPresenter.updateEverything();
  }
}
