package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.EventTreePresenter;

/**
 * This JPanel will paint an Event Tree and provide methods to interact with mouse inputs on the
 * drawn tree. It will contain a reference to the Presenter of that tree to control the painting
 * and proessing of mouse events on the drawn tree.
 */
public class EventTreeGraphicPanel extends JPanel{
    /**
     * The presenter owns the tree model, the drawing and the tree's pixel extent. This panel only
     * forwards paint requests and clicks to it.
     */
    EventTreePresenter presenter = null;
    Point pressPoint;
	
	/**
	 * Create a new EventTreeGraphicPanel whose presenter is the passed presenter.
	 * @param p A <code>EventTreePresenter</code> that will keep the model of the tree to be drawn.
	 */
    public EventTreeGraphicPanel(EventTreePresenter p){
		presenter=p;
		super.setBackground(Color.white);
		super.setFocusable(true);
		super.setVisible(true);
		super.setEnabled(true);
		// a press and release within 2 pixels counts as a click
		super.addMouseListener(new MouseAdapter(){
                                              public void mousePressed(MouseEvent m){
                                                  pressPoint = m.getPoint();
                                              }
                                              public void mouseReleased(MouseEvent m){
                                                  if(pressPoint!=null &&
                                                          pressPoint.distance(m.getPoint())<2)
                                                  {
                                                      pressPoint = null;
                                                      presenter.mouseClicked(m);
                                                  }
                                                      
                                              }
                                          });
    }
	
	/**
	 * Draw the tree.
	 * @param g The graphics object to draw on.
	 */
    public void paintComponent(Graphics g) {
		super.paintComponent(g); 
		//First let's draw the tree
		presenter.draw(g);
		//Then, second, lets resize the panel to the tree width and height.
		setPreferredSize(new Dimension(presenter.getWidth(),presenter.getHeight()));
    }

	/**
	 * Ensures that the Panel can be as large as the drawn Tree 
	 * @return A <code>Dimension</code> object representing the width and height required.
	 */
    public Dimension getPreferredSize(){ 
		return(new Dimension(presenter.getWidth(),presenter.getHeight()));
    }
}
