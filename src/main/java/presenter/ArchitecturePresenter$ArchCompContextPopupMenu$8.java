/*
 * Forwards a context-menu action to the owning menu's presenter, asking it to create and add an
 * OUTPUT1 part with the flag true.
 */
package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// adds an output1 part after the selected part
class ArchitecturePresenter$ArchCompContextPopupMenu$8 implements ActionListener {
	/**
	 * Owning menu; its presenter field is read at each event, not at construction.
	 */
	private ArchitecturePresenter$ArchCompContextPopupMenu menu;

	ArchitecturePresenter$ArchCompContextPopupMenu$8(ArchitecturePresenter$ArchCompContextPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.presenter.createAndAddComponentPart(
			ArchitectureSymbol$SymbolTypes.OUTPUT1, true);
	}
}
