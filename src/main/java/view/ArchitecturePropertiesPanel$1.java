/*
 * Handles the edit-failure-function button by asking the panel's presenter to set the actors'
 * failure function.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchitecturePropertiesPanel$1 implements ActionListener {
	ArchitecturePropertiesPanel$1(ArchitecturePropertiesPanel pan) {
		super();
		panel = pan;
	}
	public void actionPerformed(ActionEvent evt) {
		panel.presenter.setActorsFailureFunction();
	}
	private ArchitecturePropertiesPanel panel;
}
