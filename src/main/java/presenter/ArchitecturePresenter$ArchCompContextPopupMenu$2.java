/*
 * Forwards a context-menu action to the owning menu's presenter, asking it to rotate with the
 * RIGHT rotation.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// rotates the component right
class ArchitecturePresenter$ArchCompContextPopupMenu$2 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$2(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.rotate(ArchitecturePresenter$Rotations.RIGHT);
	}
}
