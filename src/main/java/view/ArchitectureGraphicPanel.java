package view;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import presenter.ArchitecturePresenter;

public class ArchitectureGraphicPanel extends JPanel {
	//Since the ArchitecturePresenter will be controlling most drawing/event handling,
	//it needs to be in this panel
	ArchitecturePresenter presenter = null;
	Point pressPoint;

	/**
	 * The presenter must be non-null because painting, sizing and event handling all call it.
	 */
	public ArchitectureGraphicPanel(ArchitecturePresenter pres) {
		super();
		presenter = pres;
		super.setBackground(Color.white);
		super.setFocusable(true);
		super.setVisible(true);
		super.setEnabled(true);
		// Mouse events are enabled so processMouseEvent below also sees popup triggers.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		super.addMouseListener(new ArchitectureGraphicPanel$1(this));
		super.addMouseMotionListener(new ArchitectureGraphicPanel$2(this));
	}

	public void processMouseEvent(MouseEvent evt) {
		// Popup triggers are checked before the normal listeners run, so the context menu appears
		// whatever they do.
		if (evt.isPopupTrigger()) {
			presenter.maybeShowComponentContextMenu(evt);
		}
		super.processMouseEvent(evt);
	}

	// paintComponent(java.awt.Graphics)
	public void paintComponent(Graphics gr) {
		// Default painting background, etc.
		super.paintComponent(gr);
		// The grid spacing is 5 and covers the panel's full visible area, not just the diagram.
		presenter.drawGrid(gr, 5, this.getWidth(), this.getHeight(), true);
		presenter.draw(gr, false);
		//keep the preferred size in step with the presenter's diagram size
		this.setPreferredSize(new Dimension(presenter.getWidth(), presenter.getHeight()));
	}
	
	/**
	 * The size always comes from the presenter, so scroll panes track the diagram's extent.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(presenter.getWidth(), presenter.getHeight());
	}
	
}
