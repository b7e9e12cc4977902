package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.ReliabilityBDPresenter;

/**
 * Canvas of a reliability block diagram. Content and size come from the presenter, which also
 * gets every press, drag, release and click to select blocks and to draw the rubber band.
 */
public class ReliabilityBDGraphicPanel extends JPanel
{
    ReliabilityBDPresenter presenter = null;

    /** Creates a panel drawn by the given presenter. */
    public ReliabilityBDGraphicPanel(ReliabilityBDPresenter presenter)
    {
       super();
       // Must not be null, because painting, sizing and every mouse event call it.
       this.presenter = presenter;
       this.setBackground(Color.white);
       this.setFocusable(true);
       this.setVisible(true);
       this.setEnabled(true);
       // The same adapter is added below as both mouse listener and motion listener; otherwise
       // drags, and with them the rubber band, would not arrive.
       MouseAdapter mouseAdapter = new MouseAdapter()
       {
          @Override
          public void mousePressed(MouseEvent e)
          {
             ReliabilityBDGraphicPanel.this.presenter.mousePressed(e);
          }

          @Override
          public void mouseReleased(MouseEvent e)
          {
             ReliabilityBDGraphicPanel.this.presenter.mouseReleased(e);
          }

          @Override
          public void mouseDragged(MouseEvent e)
          {
             ReliabilityBDGraphicPanel.this.presenter.mouseDragged(e);
          }

          @Override
          public void mouseClicked(MouseEvent e)
          {
             ReliabilityBDGraphicPanel.this.presenter.mouseClicked(e);
          }
       };
       this.addMouseListener(mouseAdapter);
       this.addMouseMotionListener(mouseAdapter);
    }

    @Override
    public void paintComponent(Graphics g)
    {
    	// The background is cleared before the presenter draws on it.
    	super.paintComponent(g);
        presenter.draw(g);
        // The preferred size is read from the presenter after drawing, when the diagram may have
        // grown.
        setPreferredSize(new Dimension(presenter.getWidth(), presenter.getHeight()));
    }

    @Override
    public Dimension getPreferredSize()
    {
    	// Taken from the presenter on every call, so an enclosing scroll pane follows the size of
    	// the diagram.
    	return (new Dimension(presenter.getWidth(), presenter.getHeight()));
    }

}
