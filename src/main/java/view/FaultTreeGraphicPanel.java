/*
 * Paints the fault tree through a FaultTreePresenter, hands it mouse clicks, and takes its
 * preferred size from the presenter's current width and height.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.FaultTreePresenter;

public class FaultTreeGraphicPanel extends JPanel
{
    FaultTreePresenter presenter = null;
    /**
     * Where the last press happened; cleared once a click is delivered, so one press cannot
     * produce two clicks.
     */
    Point pressPoint;

    /** Creates a panel drawn by the given presenter. */
    public FaultTreeGraphicPanel(FaultTreePresenter presenter)
    {
    	
       super();
       this.presenter = presenter;
       this.setBackground(Color.white);
       this.setFocusable(true);      
       this.setVisible(true);
       this.setEnabled(true);
       this.addMouseListener(new MouseAdapter()
       {
          @Override
          public void mousePressed(MouseEvent e)
          {
             pressPoint = e.getPoint();
          }

          @Override
          public void mouseReleased(MouseEvent e)
          {
             // Only a press and release at nearly the same point counts as a click
             if ((pressPoint != null) && (pressPoint.distance(e.getPoint()) < 2.0))
             {
                pressPoint = null;
                FaultTreeGraphicPanel.this.presenter.mouseClicked(e);
             }
          }
       });
    }

    @Override
    public void paintComponent(Graphics g)
    {
    	super.paintComponent(g);    	
        presenter.draw(g);	
        // Keeps the stored preferred size in step with the extent the presenter reports after
        // drawing.
        setPreferredSize(new Dimension(presenter.getWidth(), presenter.getHeight()));
    }

    @Override
    public Dimension getPreferredSize()
    {
    	// Asked on every layout, so the size always follows the presenter's current width and
    	// height.
    	return (new Dimension(presenter.getWidth(), presenter.getHeight()));
    }
    
}
