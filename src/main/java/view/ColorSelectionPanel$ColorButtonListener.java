package view;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

/**
 * Class defining the action to be taken if the ActionListener is called
 */
class ColorSelectionPanel$ColorButtonListener implements ActionListener {

    private ColorSelectionPanel colorSelectionPanel;

    ColorSelectionPanel$ColorButtonListener(ColorSelectionPanel colorSelectionPanel) {
        this.colorSelectionPanel = colorSelectionPanel;
    }

    public void actionPerformed(ActionEvent e) {

        // retrieve the button color
        Color col = ((JToggleButton) e.getSource()).getBackground();

        // if current selection changed...
        if (colorSelectionPanel.selectedColor != col) {
            // ... then adjust the selection
            colorSelectionPanel.selectedColor = col;

            // and notify the ChangeListener
            colorSelectionPanel.changeListener.stateChanged(new ChangeEvent(colorSelectionPanel));
        }
    }
}
