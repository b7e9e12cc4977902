package view;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import presenter.ProjectMemberPresenter;

/**
 * Custom tab header with optional icon, title label and close button; it also starts tab drags and
 * opens the context menu.
 */
class GraphicTabComponent extends JPanel {
	final ProjectMemberPresenter presenter;
	final ContextPopupMenu popupMenu;
	final MemberTabbedPane tabbedPane;
	
	GraphicTabComponent(MemberTabbedPane pane, final ProjectMemberPresenter presenter) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0)); // layout manager
		this.tabbedPane = pane;
		
		// The close button, popup menu and drag handling all use the presenter, so null is
		// rejected up front.
		if(presenter == null) throw new NullPointerException("Presenter is null");
		this.presenter = presenter;
		super.setOpaque(false);
		
		// add the icon, if present
		Icon icon = presenter.getIcon();
		if(icon != null) super.add(new JLabel(icon));
		
		// make a tab label which can access the default title
		final JLabel tabTitleLabel = new JLabel() {
			// Reads the title from the pane on each call, so setTitleAt changes show without
			// updating the label; null while the component is not in a tab.
			public String getText() {
				int index = tabbedPane.indexOfTabComponent(GraphicTabComponent.this);
				if(index >= 0) {
					return tabbedPane.getTitleAt(index);
				}
				return null;
			}
		};
		tabTitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 5)); // margin between label and close button
		super.add(tabTitleLabel);

		// add a little close button, which saves and hides the presenter of this graphic component
		super.add(new TabCloseButton(this));
		
		// add a popup menu on right click
		this.popupMenu = new ContextPopupMenu(pane, this.presenter);
		
		// replace the default mouse listeners with the overall mouse listener
		for(MouseListener ml : super.getMouseListeners()) super.removeMouseListener(ml);
		// Shares the pane's listener so press, release and enter events update one common drag
		// state.
		super.addMouseListener(pane.overallMouseListener);
		super.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if(!tabbedPane.dragging) {
					// Movement of more than 2 pixels from the press position counts as a drag;
					// smaller jitter keeps a plain click.
					if(Math.abs(e.getX() - tabbedPane.lastDragX) > 2) tabbedPane.dragging = true;
					// no drag until now, so set lastDragX for later dragging test
				}
				// if already dragging just update lastDragX
				tabbedPane.lastDragX = e.getX();
			}
		});
	}
	
	final int getTabIndex() {
		return tabbedPane.indexOfTabComponent(this);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
}
