/*
 * Pushes the mark-parts check box's state to the presenter, skipped while updatingDisplay is set
 * so states loaded from the presenter aren't sent back.
 */
package view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ArchitecturePropertiesPanel$2 implements ItemListener {
	ArchitecturePropertiesPanel$2(ArchitecturePropertiesPanel pan) {
		super();
		panel = pan;
	}
	public void itemStateChanged(ItemEvent evt) {
		if (!panel.updatingDisplay)
			panel.presenter.setMarkPartsWithFailureModes(panel.markPartsCheckBox.isSelected());
	}
	private ArchitecturePropertiesPanel panel;
}
