/*
 * Forwards a context-menu action to the owning menu's presenter, asking it to create and add an
 * OUTPUT2 part with the flag true.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// adds an output2 part after the selected part
class ArchitecturePresenter$ArchCompContextPopupMenu$10 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$10(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.createAndAddComponentPart(
			ArchitectureSymbol$SymbolTypes.OUTPUT2, true);
	}
}
