/*
 * Forwards a context-menu action to the owning menu's presenter, calling its part deletion with no
 * arguments.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// deletes the selected part
class ArchitecturePresenter$ArchCompContextPopupMenu$11 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$11(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) { 
		menu.presenter.deleteComponentPart();
	}
}
