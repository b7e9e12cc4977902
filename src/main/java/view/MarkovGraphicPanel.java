package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.MarkovPresenter;

/**
 * Canvas of a Markov model. The presenter draws the states and edges and handles the mouse:
 * presses, releases, clicks and drags are passed on to it unchanged.
 */
public class MarkovGraphicPanel extends JPanel {
    MarkovPresenter presenter = null;

    /**
     * The presenter must not be null, because painting, sizing and the mouse handling all call it.
     */
    public MarkovGraphicPanel(MarkovPresenter presenter) {
        super();
        this.presenter = presenter;
        this.setBackground(Color.white);
        this.setFocusable(true);
        this.setVisible(true);
        this.setEnabled(true);
        // One adapter is registered as both mouse listener and motion listener so that drags reach
        // the presenter as well. Only press, release, click and drag are passed on; plain moves
        // and the wheel are not.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                MarkovGraphicPanel.this.presenter.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                MarkovGraphicPanel.this.presenter.mouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                MarkovGraphicPanel.this.presenter.mouseClicked(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                MarkovGraphicPanel.this.presenter.mouseDragged(e);
            }
        };
        this.addMouseListener(mouseAdapter);
        this.addMouseMotionListener(mouseAdapter);
    }

    @Override
    public void paintComponent(Graphics g) {
        // Clears the background first; without it the presenter would draw over the previous
        // frame.
        super.paintComponent(g);
        presenter.draw(g);
        setPreferredSize(new Dimension(presenter.getWidth(), presenter.getHeight()));
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is asked from the presenter on every call, so an enclosing scroll pane follows
        // the size of the model.
        return new Dimension(presenter.getWidth(), presenter.getHeight());
    }
}
