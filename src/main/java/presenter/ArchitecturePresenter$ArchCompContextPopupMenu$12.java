/*
 * Forwards a context-menu action to the owning menu's presenter, calling its move-before step with
 * no arguments.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// moves the selected part before the previous part
class ArchitecturePresenter$ArchCompContextPopupMenu$12 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$12(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.moveComponentPartBefore();
	}
}
