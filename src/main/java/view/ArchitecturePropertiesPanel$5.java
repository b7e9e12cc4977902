/*
 * Sends the output-functions check box's state to the presenter, ignoring changes made while
 * updatingDisplay is raised during a refresh.
 */
package view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ArchitecturePropertiesPanel$5 implements ItemListener {
	ArchitecturePropertiesPanel$5(ArchitecturePropertiesPanel pan) {
		super();
		panel = pan;
	}
	public void itemStateChanged(ItemEvent evt) {
		if (!panel.updatingDisplay)
			panel.presenter.setShowOutputFailureFunctions(panel.showOutputFunctionsCheckBox.isSelected());
	}
	private ArchitecturePropertiesPanel panel;
}
