/*
 * Forwards a context-menu action to the owning menu's presenter, calling its move-after step with
 * no arguments.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// moves the selected part after the next part
class ArchitecturePresenter$ArchCompContextPopupMenu$13 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$13(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.moveComponentPartAfter();
	}
}
