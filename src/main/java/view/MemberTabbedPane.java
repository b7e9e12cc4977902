package view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import presenter.Presenter;
import presenter.ProjectMemberPresenter;

/**
 * Tab pane holding one tab per project member presenter; the window is shown while tabs exist and
 * hidden when the last one is removed.
 */
public final class MemberTabbedPane extends JTabbedPane {
	private final Window window;
	
	MemberTabbedPane(Window window) {
		this.window = window;
		super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		super.setFocusable(false);
		super.setMinimumSize(new Dimension(100, 100));
		
		// Escape is bound at ancestor level because the pane itself is not focusable, so the key
		// reaches it only while a child has focus.
		InputMap imap = super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = super.getActionMap();
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ProjectMemberPresenter presenter = Presenter.getActivePresenter();
				// The active presenter may be null, for example before any tab was added, so
				// Escape is then ignored.
				if(presenter != null) presenter.escapeButtonPressed();
			}
		};
		imap.put(escapeKey, "GraphEscapePressed");
		amap.put("GraphEscapePressed", escapeAction);
		
		// replace the default mouse listeners with the overall mouse listener
		for(MouseListener ml : super.getMouseListeners()) super.removeMouseListener(ml);
		// Tab clicks and drags are then handled only by the shared listener that also drives tab
		// reordering.
		super.addMouseListener(overallMouseListener);
	}
	
	/**
	 * Tabs whose component does not carry a presenter are skipped, so the list can be shorter than
	 * the tab count.
	 */
	public final ArrayList<ProjectMemberPresenter> getPresenters() {
		ArrayList<ProjectMemberPresenter> presenters = new ArrayList<ProjectMemberPresenter>();
		for(int i = 0; i < super.getTabCount(); ++i) {
	        Component comp = super.getComponentAt(i);
			if(comp instanceof IHasProjectMemberPresenter) {
	        	presenters.add(((IHasProjectMemberPresenter)comp).getPresenter());
	        }
		}
		return presenters;
	}
	
	/** Return null if no project member presenter selected/available */
	public final ProjectMemberPresenter getSelectedPresenter() {
		Component comp = super.getSelectedComponent();
		if(comp instanceof IHasProjectMemberPresenter) {
			return ((IHasProjectMemberPresenter)comp).getPresenter();
		}
		return null;
	}
	
	/**
	 * Components without a presenter are silently not added. The trailing space in the title
	 * leaves room before the close button.
	 */
	public final void addPresenter(ProjectMemberPresenter presenter) {
		Component comp = presenter.getGraphicComponent();
		if(!(comp instanceof IHasProjectMemberPresenter)) return;
		super.addTab(presenter.getMemberName() + " ", comp);
		
		// add close button and popup menu for the new presenter
		GraphicTabComponent tabComp = new GraphicTabComponent(this, presenter);
		// The new tab is always last, so its index is the tab count minus one.
		super.setTabComponentAt(this.getTabCount()-1, tabComp);
		
		super.setSelectedIndex(this.getTabCount()-1);
		
		if(window != null) window.setVisible(true);
		// Adding a tab always selects it and makes its presenter the active one, showing the
		// window first if needed.
		Presenter.setActivePresenter(presenter);
	}
	
	/**
	 * Matches by identity. Removing shifts later tabs down, so a match right after a removed tab
	 * is skipped in the same pass.
	 */
	public final boolean removePresenter(ProjectMemberPresenter presenter) {
		boolean success = false;
		for(int i = 0; i < super.getTabCount(); ++i) {
			Component comp = super.getComponentAt(i);
			if(comp instanceof IHasProjectMemberPresenter && ((IHasProjectMemberPresenter)comp).getPresenter() == presenter) {
				super.remove(comp);
				success = true;
			}
		}
		
		// Hides the window once no tabs remain, even if nothing was removed.
		if(window != null && super.getTabCount() == 0) window.setVisible(false);
		
		return success;
	}
	
	/** returns false on failure, true on success */
	public final boolean setActivePresenter(ProjectMemberPresenter presenter) {
		int index = indexOfPresenter(presenter);
		if(index >= 0) {
			super.setSelectedIndex(index);
			return true;
		} 
		else return false;
	}
	
	/** return true on success and false on failure */
	public final boolean setTabTitle(ProjectMemberPresenter presenter, String title) {
		int index = indexOfPresenter(presenter);
		if(index < 0) return false;
		else{
			this.setTitleAt(index, title);
			// The custom tab component reads the title on demand, so it is laid out again to fit
			// the new text.
			if (this.getTabComponentAt(index) != null)
				this.getTabComponentAt(index).doLayout();
			this.revalidate();
			return true;
		}
	}
	
	/**
	 * Returns the first tab whose presenter is the same object, or -1 if none.
	 */
	private int indexOfPresenter(ProjectMemberPresenter presenter) {
		for(int i = 0; i < super.getTabCount(); ++i) {
			Component comp = super.getComponentAt(i);
			if(comp instanceof IHasProjectMemberPresenter && ((IHasProjectMemberPresenter)comp).getPresenter() == presenter) {
				return i;
			}
		}
		return -1;
	}
	
	
	// --- tab intern stuff
	/**
	 * Big listener for mouse pressed/released/entered events
	 */
	final OverallMouseListener overallMouseListener = new OverallMouseListener(this);
	/** The index is interpreted as index of dragged tab */
	int dragTabIndex = -1;
	/** filled with graphic tab component of dragged tab in pressed method, reset in release method */
	GraphicTabComponent draggedTab = null;
	/** false only dragged a little while */
	boolean dragging = false;
	/** last x coord of dragged mouse event */
	int lastDragX = -1;
}
