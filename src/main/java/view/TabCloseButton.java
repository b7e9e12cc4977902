package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Small 17 by 17 close button drawn as an x, with no look-and-feel styling.
 */
class TabCloseButton extends JButton implements ActionListener {
	private GraphicTabComponent tabComponent;
	
	TabCloseButton(GraphicTabComponent tabComponent) {
		this.tabComponent = tabComponent;
		
		this.setPreferredSize(new Dimension(17, 17));
		this.setToolTipText("close this tab");
		this.setUI(new BasicButtonUI()); // use the basic button UI
		this.setContentAreaFilled(false); //Set transparent button, not filled with color
		this.setFocusable(false);
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setBorderPainted(false);
		this.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		// Acts only while the owning tab is still in the pane, so a click after removal does
		// nothing.
		int i = tabComponent.tabbedPane.indexOfTabComponent(tabComponent);
		if(i != -1) {
			tabComponent.presenter.saveAndHide();
		}
	}
	
	/**
	 * Left empty so a look-and-feel change cannot replace the basic UI and drop the painted x.
	 */
	public void updateUI() {
		// do nothing --> little x always present
	}
	
	/**
	 * Paint little x with swing
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.BLACK); //set black color for draw
		if(g instanceof Graphics2D) {
			Graphics2D g2D = (Graphics2D) g;
			//set stroke size only available in Graphics2D
			g2D.setStroke(new BasicStroke(2));
			// Both diagonals keep a 5 pixel inset; at 17 by 17 they run from 5 to 12.
			g2D.drawLine(5, 5, getWidth() - 5, getHeight() - 5);
			g2D.drawLine(getWidth() - 5, 5, 5, getHeight() - 5);
		} else {
			// Without Graphics2D there is no stroke width, so each diagonal is drawn twice, one
			// pixel apart, to look about 2 pixels thick.
			g.drawLine(5-1, 5, getWidth()-5-2, getHeight()-5-1);
			g.drawLine(5, 5, getWidth()-5-1, getHeight()-5-1);
			g.drawLine(getWidth()-5-2, 5, 5-1, getHeight()-5-1);
			g.drawLine(getWidth()-5-1, 5, 5, getHeight()-5-1);
		}
		g.dispose();
	}
}
