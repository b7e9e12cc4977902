package view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import presenter.Presenter;

class OverallMouseListener implements MouseListener {
	private MemberTabbedPane pane;
	
	OverallMouseListener(MemberTabbedPane pane) {
		this.pane = pane;
	}

	/**
	 * Left press records which tab may be dragged; right press opens its menu. Both set the start
	 * x used by drag detection.
	 */
	public void mousePressed(MouseEvent e) {
		// only graphic tab components are handled
		if(!(e.getComponent() instanceof GraphicTabComponent)) return;
		
		GraphicTabComponent pressedTab = (GraphicTabComponent)e.getComponent();
		if(e.getButton() == MouseEvent.BUTTON1 /*left*/) {
			// Set first dragged tab and its location 
			this.pane.dragTabIndex = pressedTab.getTabIndex();
			this.pane.draggedTab = pressedTab;  // store dragged tab
		}
		else if(e.getButton() == MouseEvent.BUTTON3 /*right*/) {
			pressedTab.popupMenu.show(pressedTab, 10, 10);
		}

		// start position for drag detection
		this.pane.lastDragX = e.getX();
	}

	public void mouseReleased(MouseEvent e) {
		// release only in gtc allowed
		if(!(e.getComponent() instanceof GraphicTabComponent)) return;
		
		GraphicTabComponent releasedTab = (GraphicTabComponent) e.getComponent();
		// Activates only when press and release hit the same tab, so a release after dragging onto
		// another tab activates the dragged one.
		if(this.pane.draggedTab == releasedTab) {
			Presenter.setActivePresenter(releasedTab.presenter);
		}
		// Reset the drag state
		this.pane.dragTabIndex = -1;
		this.pane.draggedTab = null;
		this.pane.dragging = false;
		this.pane.lastDragX = -1;

		this.pane.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		// nothing to do
	}

	/**
	 * While dragging, entering another tab moves the dragged tab to that index, so tabs are
	 * reordered as the mouse passes over them.
	 */
	public void mouseEntered(MouseEvent e) {
		/*
		 * Moves the dragged tab, if mouse dragged above another graphic
		 * tab component.
		 */
		if(this.pane.dragging == true) {
			if(!(e.getComponent() instanceof GraphicTabComponent)) return;
			if(this.pane.dragTabIndex < 0) return;
			
			int currentIndex = ((GraphicTabComponent)e.getComponent()).getTabIndex();
			if(currentIndex >= 0) {
				if(currentIndex != this.pane.dragTabIndex) {
					// Move current action tab with dragged tab to position current index
					this.pane.remove(this.pane.dragTabIndex);
					this.pane.insertTab(
							this.pane.draggedTab.presenter.getMemberName(),
							null,
							this.pane.draggedTab.presenter.getGraphicComponent(),
							null, currentIndex);
					// The insert gives a default header, so the dragged header component is put
					// back to keep its close button and drag state.
					this.pane.setTabComponentAt(currentIndex, this.pane.draggedTab);
					this.pane.setActivePresenter(this.pane.draggedTab.presenter);
				}
				// Track the new position so the next entered tab moves from the right index.
				this.pane.dragTabIndex = currentIndex;
			}
			this.pane.repaint();
		} // end of mouse dragged handling
		else {
			// Entering without a drag clears any pending press so a stale tab is never moved
			// later.
			this.pane.dragTabIndex = -1;
			this.pane.draggedTab = null;
			this.pane.dragging = false;
		}
	}

	public void mouseExited(MouseEvent e) {
		// nothing to do
	}

}
