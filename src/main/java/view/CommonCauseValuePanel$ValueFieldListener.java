/*
 * Passes the common cause field's raw text to the panel's editor as the CCC value whenever the
 * field fires an action.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import presenter.IGenericBasicEventEditor.GbeDoubleValues;

class CommonCauseValuePanel$ValueFieldListener implements ActionListener {
    private CommonCauseValuePanel panel;

    CommonCauseValuePanel$ValueFieldListener(CommonCauseValuePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // editor stays null until updateDisplayedProperties has run.
        panel.editor.gbeDoubleValueChanged(GbeDoubleValues.CCC, panel.valueField.getText());
    }
}
