/*
 * Forwards a context-menu action to the owning menu's presenter, asking it to flip with the
 * VERTICAL value.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// flips the component vertically
class ArchitecturePresenter$ArchCompContextPopupMenu$4 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$4(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.flip(ArchitecturePresenter$Flips.VERTICAL);
	}
}
