package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.ComponentPresenter;

/**
 * Panel whose painting, preferred size and clicks are all delegated to the presenter.
 */
public class ComponentGraphicPanel extends JPanel {

    ComponentPresenter presenter = null;
    Point pressPoint;

    /**
     * Initializes the graphic panel that the presenter draws the component on.
     * @param presenter presenter that draws the panel and receives its clicks
     */
    public ComponentGraphicPanel(ComponentPresenter presenter) {
        this.presenter = presenter;
        this.setBackground(Color.white);
        this.setFocusable(true);
        this.setVisible(true);
        this.setEnabled(true);
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressPoint = e.getPoint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Press and release within 2 pixels counts as a click:
                if ((pressPoint != null) && (pressPoint.distance(e.getPoint()) < 2)) {
                    // Cleared so that a later release with no new press on this panel is not
                    // reported as a second click.
                    pressPoint = null;
                    ComponentGraphicPanel.this.presenter.mouseClicked(e);
                }
            }
        });
    }

    /**
     * This method is invoked by Java Swing to draw component panel.
     * @param g graphics context to draw on
     */
    @Override
    public void paintComponent(Graphics g) {
        // Clears to the white background before the presenter draws on top.
        super.paintComponent(g);
        presenter.draw(g);
        setPreferredSize(new Dimension(presenter.getWidth(), presenter.getHeight()));
    }

    @Override
    public Dimension getPreferredSize() {
        // Read from the presenter on every call, so layout follows the presenter's current size.
        return new Dimension(presenter.getWidth(), presenter.getHeight());
    }

}
