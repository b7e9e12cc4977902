package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

import presenter.Presenter;
import presenter.ProjectMemberPresenter;

/**
 * A JScrollPane containing a panel that is displayed as a graphic. A mouse
 * press on the panel makes the presenter of this pane the active presenter.
 */
@SuppressWarnings("serial")
public class GraphicScrollPane extends JScrollPane implements MouseListener, IHasProjectMemberPresenter {

    private final ProjectMemberPresenter presenter;
    
    public GraphicScrollPane(final ProjectMemberPresenter presenter) {
        this.presenter = presenter;
        // The pane itself does not take focus. hasFocus reports the focus of the view instead.
        setFocusable(false); // so that focus can get to the displayed panel
        setBackground(Color.white);
    }

    /**
     * Set the panel ("Scrollee") that is to be displayed in this pane and
     * register this pane as its mouse listener once.
     */
    public void setViewComponent(Component component) {
        setViewportView(component);

        if (component != null) {
            // Avoids registering this pane twice when the same component is set again.
            for (MouseListener ml : component.getMouseListeners()) {
                if (ml == this) {
                    return;
                }
            }
            component.addMouseListener(this);
        }
    }

    public void repaintPanel() {
        getViewport().getView().repaint();
        // The view size is taken from the preferred size so scrollbars adapt after the content
        // changes.
        getViewport().setViewSize(getViewport().getView().getPreferredSize());
        revalidate();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The presenter is only set when it differs from the active one, so repeated presses do
        // nothing.
        if (Presenter.getActivePresenter() != presenter) {
            Presenter.setActivePresenter(presenter);
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
    }
    
    @Override
    public boolean hasFocus() {
        if (getViewport() != null && getViewport().getView() != null)
            return getViewport().getView().hasFocus();
        else
            return false;
    }

    @Override
    public ProjectMemberPresenter getPresenter() {
        return presenter;
    }
    
}
