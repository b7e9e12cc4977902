/*
 * Repaints the owning axis's chart panel whenever one of that axis's controls fires an action
 * event.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Axis$RepaintListener implements ActionListener {
    private Axis axis;

    Axis$RepaintListener(Axis outer) {
        axis = outer;
    }

    public void actionPerformed(ActionEvent e) {
        axis.chartPanel.repaint();
    }
}
