/*
 * Forwards a context-menu action to the owning menu's presenter, asking it to create and add an
 * INPUT part with the flag false.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// adds an input part before the selected part
class ArchitecturePresenter$ArchCompContextPopupMenu$5 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$5(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.createAndAddComponentPart(
			ArchitectureSymbol$SymbolTypes.INPUT, false);
	}
}
