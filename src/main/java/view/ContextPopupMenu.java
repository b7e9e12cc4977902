/*
 * Builds the right-click menu that OverallMouseListener shows over a tab, holding one item that
 * hands this tab's presenter to Presenter.moveToOtherView.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import presenter.Presenter;
import presenter.ProjectMemberPresenter;

class ContextPopupMenu extends JPopupMenu {
	final ProjectMemberPresenter presenter;
	
	private JMenuItem moveItem;
	
	private MemberTabbedPane pane;
	
	ContextPopupMenu(MemberTabbedPane pane, ProjectMemberPresenter presenter) {
		this.pane = pane;
		this.presenter = presenter;
		
		moveItem = new JMenuItem("Move to other view");
		moveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The anonymous listener captures the constructor parameter, which is the same
				// object stored in the presenter field.
				Presenter.moveToOtherView(presenter);
			}
		});
		this.add(moveItem);
	}
	
}
