/*
 * Splits one net line at a point by inserting a new corner there, as an undoable command. The
 * constructor snapshots the net's corners and lines. The first execute adds the corner, replaces
 * the line with two lines through it, and snapshots the result, so later executes restore that
 * snapshot and keep the same corner object. unexecute restores the original snapshot, and both
 * directions replace the net's lists whole rather than editing them.
 */
package presenter;

import java.awt.Point;
import java.util.ArrayList;

import model.EditReturn;
import model.EditReturn.Editcodes;

class ArchitecturePresenter$SplitNetLineCommand extends Command
{
  private final ArchitecturePresenter$ArchNetPresenter netPresenter;
  private final ArrayList originalCorners;
  private final ArrayList originalLines;
  private final ArchitecturePresenter$ArchNetPresenter$Line line;
  private final Point point;
  private ArrayList newCorners;
  private ArrayList newLines;
  ArchitecturePresenter$ArchNetPresenter$NetCorner corner;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$SplitNetLineCommand(ArchitecturePresenter presenter, ArchitecturePresenter$ArchNetPresenter netPresenter, ArchitecturePresenter$ArchNetPresenter$Line line, Point point)
  {
	    super(presenter);
	    this.presenter = presenter;
    this.description = "split net line.";
    this.netPresenter = netPresenter;
    this.originalCorners = new ArrayList(netPresenter.corners);
    this.originalLines = new ArrayList(netPresenter.lines);
    this.line = line;
    this.point = point;
  }

  @Override
  public EditReturn execute() {
    // Both lists are set together on the first execute, so both being present means this is a
    // redo.
    if ((this.newCorners != null) && (this.newLines != null))
    {
      this.netPresenter.corners.clear();
      this.netPresenter.corners.addAll(this.newCorners);
      this.netPresenter.lines.clear();
      this.netPresenter.lines.addAll(this.newLines);
    } else {
      this.corner = this.netPresenter.addCorner(this.point.x, this.point.y);
      this.netPresenter.lines.remove(this.line);
      // The two new lines keep the old endpoints: start to the new corner, then the new corner to
      // end.
      this.netPresenter.addLine(this.line.start, this.corner);
      this.netPresenter.addLine(this.corner, this.line.end);
      this.newCorners = new ArrayList(this.netPresenter.corners);
      this.newLines = new ArrayList(this.netPresenter.lines);
    }
    this.presenter.selection = new ArchitecturePresenter$SelectedObjects(this.presenter);
    // The corner goes straight into the corner set, so the new corner alone is selected.
    this.presenter.selection.corners.add(this.corner);
    this.presenter.markChanged();
    this.presenter.updateEverything();
    return new EditReturn(EditReturn.Editcodes.CHANGED_NO_UNDO, "", null);
  }

  @Override
  public void unexecute() {
    if ((this.originalCorners != null) && (this.originalLines != null))
    {
      this.netPresenter.corners.clear();
      this.netPresenter.corners.addAll(this.originalCorners);
      this.netPresenter.lines.clear();
      this.netPresenter.lines.addAll(this.originalLines);
    }
    this.presenter.markChanged();
    this.presenter.updateEverything();
  }
}
