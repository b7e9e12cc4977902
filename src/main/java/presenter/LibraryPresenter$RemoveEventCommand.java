/*
 * Removes a generic basic event from the library package as an undoable command and refreshes the
 * table. execute stores the undo handle returned by the removal, which unexecute replays, so
 * unexecute must follow execute.
 */
package presenter;

import java.awt.Rectangle;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.IUndo;

import view.MainWindow;

class LibraryPresenter$RemoveEventCommand extends Command {
	private LibraryPresenter presenter;
	private CGenericBasicEvent event;
	private IUndo undo;
	/**
	 * parent supplies the library and tables; owner goes only to Command.
	 */
	LibraryPresenter$RemoveEventCommand(LibraryPresenter parent, LibraryPresenter owner, CGenericBasicEvent event) {
		super(owner);
		presenter = parent;
		super.description = "remove generic basic event from library.";
		this.event = event;
	}

	@Override
	public EditReturn execute() {
		EditReturn ed = presenter.library.getPackage().removeGenericBasicEvent(event);
		MainWindow.setStatusText(ed.text);
		undo = ed.getUndo();
		// Read before refreshTable. Removing row 3 of 5 reselects row 3, which now holds the next
		// event; removing the last row fails the row-count test and selects nothing.
		int tempindex = presenter.mainTable.getSelectionModel().getMaxSelectionIndex();
		presenter.refreshTable();
		if(presenter.mainTable.getRowCount() > tempindex) {
			presenter.mainTable.getSelectionModel().setSelectionInterval(tempindex, tempindex);
			presenter.mainTable.scrollRectToVisible(new Rectangle(presenter.mainTable.getCellRect(tempindex, 0, true)));
		}
		presenter.updatePanels();
		return ed;
	}

	@Override
	public void unexecute() {
		undo.undo();
		presenter.refreshTable();
		presenter.setSelectedGBE(event);
	}
}
