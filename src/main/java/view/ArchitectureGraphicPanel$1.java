/*
 * Relays mouse presses, clicks and releases from the architecture graphic panel to its presenter,
 * dropping releases that end no real drag.
 */
package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ArchitectureGraphicPanel$1 extends MouseAdapter {
	ArchitectureGraphicPanel$1(ArchitectureGraphicPanel pan) {
		super();
		panel = pan;
	}
	public void mousePressed(MouseEvent evt) {
		// Stored before forwarding so mouseReleased can drop a release under 2 pixels from this
		// press.
		panel.pressPoint = evt.getPoint();
		panel.presenter.mousePressed(evt);
	}
	public void mouseReleased(MouseEvent evt) {
		// Only pass on releases that end a real drag
		if (panel.pressPoint == null || panel.pressPoint.distance(evt.getPoint()) < 2) return;
		panel.presenter.mouseReleased(evt);
	}
	public void mouseClicked(MouseEvent evt) {
		panel.presenter.mouseClicked(evt);
	}
  private ArchitectureGraphicPanel panel;
}
