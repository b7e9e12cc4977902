package presenter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouseclick for top panel to return to the overview.
 */
class LibraryPresenter$TopPanel$1 extends MouseAdapter{
	private LibraryPresenter presenter;
	private LibraryPresenter$TopPanel panel;
	LibraryPresenter$TopPanel$1(LibraryPresenter$TopPanel panel, LibraryPresenter presenter) {
		super();
		this.panel = panel;
		this.presenter = presenter;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// The flag blocks reentry: clearing the selection fires the table listeners, which see
		// updatingSelection and skip their own reaction. The flag is reset at the end.
		if(!panel.presenter.updatingSelection) {
			panel.presenter.updatingSelection = true; //ensure no table reaction to the changing selection
			panel.presenter.selectedEvent = null; //no selection in overview
			panel.presenter.mainTable.getSelectionModel().clearSelection();
			panel.presenter.updateGraphicsPanel();
			panel.presenter.updatePropertiesPanel();
			panel.presenter.updatingSelection = false;
		}
	}
}
