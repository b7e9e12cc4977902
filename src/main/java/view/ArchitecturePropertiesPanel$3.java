/*
 * Sends the output-level check box's state to the presenter, unless updatingDisplay shows the
 * change came from loading the presenter's own values.
 */
package view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ArchitecturePropertiesPanel$3 implements ItemListener {
	ArchitecturePropertiesPanel$3(ArchitecturePropertiesPanel pan) {
		super();
		panel = pan;
	}
	public void itemStateChanged(ItemEvent evt) {
		if (!panel.updatingDisplay)
			panel.presenter.setShowOutputLevelAndInputFailureTypes(panel.showOutputLevelCheckBox.isSelected());
	}
	private ArchitecturePropertiesPanel panel;
}
