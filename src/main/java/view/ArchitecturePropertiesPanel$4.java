/*
 * Sends the failure-modes check box's state to the presenter, ignoring changes made while
 * updatingDisplay is raised during a refresh.
 */
package view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ArchitecturePropertiesPanel$4 implements ItemListener {
	ArchitecturePropertiesPanel$4(ArchitecturePropertiesPanel pan) {
		super();
		panel = pan;
	}
	public void itemStateChanged(ItemEvent evt) {
		if (!panel.updatingDisplay)
			panel.presenter.setShowFailureModes(panel.showFailureModesCheckBox.isSelected());
	}
	private ArchitecturePropertiesPanel panel;
}
