/*
 * Removes one corner from a net as an undoable command and keeps the net connected. The
 * constructor records up to two lines that end at the corner. execute removes the corner and those
 * lines, and when there are two it joins their far ends with one line, which it reuses on redo. If
 * the net is left with no lines, the model net is removed and its undo is kept. unexecute replays
 * that undo before putting back the corner and the original lines.
 */
package presenter;

import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.architecture.CArchitecture;

import view.MainWindow;

class ArchitecturePresenter$DeleteNetCornerCommand extends Command
{
  private final ArchitecturePresenter$ArchNetPresenter$NetCorner corner;
  /**
   * joinLine is created on the first execute and reused afterwards, so a redo puts back the same
   * line object that unexecute removed.
   */
  private ArchitecturePresenter$ArchNetPresenter$Line firstLine = null, secondLine = null, joinLine;
  private IUndo undo = null;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$DeleteNetCornerCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchNetPresenter$NetCorner netCorner)
  {
	    super(presenter);
	    this.presenter = presenter;
    this.description = "delete net corner";
    this.corner = netCorner;
    // remember the (at most two) lines that end at this corner
    for (ArchitecturePresenter$ArchNetPresenter$Line line : netCorner.owner.lines)
      if ((line.start == netCorner) || (line.end == netCorner))
        if (this.firstLine == null) {
          this.firstLine = line;
        } else {
          this.secondLine = line;
          break;
        }
  }

  @Override
  public EditReturn execute()
  {
    ArchitecturePresenter$ArchNetPresenter netPresenter = this.corner.owner;
    netPresenter.corners.remove(this.corner);
    if (this.firstLine != null) {
      // With only one line the corner was an end of the net, so that line is dropped and nothing
      // needs joining.
      if (this.secondLine == null) {
        netPresenter.lines.remove(this.firstLine);
      } else {
        // join the far ends of both lines with a single line
        ArchitecturePresenter$NetNode firstEnd = this.firstLine.start == this.corner ? this.firstLine.end : this.firstLine.start;
        ArchitecturePresenter$NetNode secondEnd = this.secondLine.start == this.corner ? this.secondLine.end : this.secondLine.start;
        netPresenter.lines.remove(this.firstLine);
        netPresenter.lines.remove(this.secondLine);
        if (this.joinLine == null)
          this.joinLine = netPresenter.addLine(firstEnd, secondEnd);
        else
          netPresenter.lines.add(this.joinLine);
      }
    }
    // Default result when the net survives; it carries no model undo because unexecute restores
    // the presenter lists itself.
    EditReturn result = new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
    this.presenter.selection = null;
    if (netPresenter.lines.isEmpty()) {
      result = ((CArchitecture)this.presenter.model).removeNet(netPresenter.net);
      if (result.code != EditReturn.Editcodes.CHANGED) {
        // On failure the corner and line changes are rolled back before the failure is reported.
        unexecute();
        return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Error removing net.", null);
      }
      this.undo = result.getUndo();
      this.presenter.netPresenters.remove(netPresenter);
    } else {
      netPresenter.updateCornerJunctions();
    }
    this.presenter.markChanged();
    MainWindow.setStatusText(result.text);
    this.presenter.updateEverything();
    return result;
  }

  @Override
  public void unexecute() {
    ArchitecturePresenter$ArchNetPresenter netPresenter = this.corner.owner;
    // The net presenter may have been dropped when its last line went, so it is re-added before
    // its lines are restored.
    if (!this.presenter.netPresenters.contains(netPresenter))
      this.presenter.netPresenters.add(netPresenter);
    if (this.undo != null) {
      this.undo.undo();
    }
    netPresenter.corners.add(this.corner);
    // The joining line is removed before the originals return, so the net holds either the two
    // original lines or the joining one.
    if (this.joinLine != null)
      netPresenter.lines.remove(this.joinLine);
    if (this.firstLine != null)
      netPresenter.lines.add(this.firstLine);
    if (this.secondLine != null)
      netPresenter.lines.add(this.secondLine);
    this.presenter.selection = null;
    this.presenter.markChanged();
    this.presenter.updateEverything();
  }
}
