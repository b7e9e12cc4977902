/*
 * Relays every mouse drag and move over the architecture graphic panel straight to the panel's
 * presenter, with no filtering or state.
 */
package view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ArchitectureGraphicPanel$2 extends MouseMotionAdapter {
	ArchitectureGraphicPanel$2(ArchitectureGraphicPanel pan) {
		super();
		panel = pan;
	}
	public void mouseDragged(MouseEvent evt) {
		panel.presenter.mouseDragged(evt);
	}
	public void mouseMoved(MouseEvent evt) {
		panel.presenter.mouseMoved(evt);
	}
  private ArchitectureGraphicPanel panel;
}
