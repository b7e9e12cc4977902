/*
 * Floating top-level window that holds a MemberTabbedPane and takes over closing: the default
 * close does nothing, and a listener instead asks every presenter in the pane to save and hide.
 */
package view;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import presenter.ProjectMemberPresenter;

public class PresenterFloatingFrame extends JFrame {
	
	final MemberTabbedPane memberTabbedPane;

    public PresenterFloatingFrame() {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        setMinimumSize(new Dimension(640,480));
        pack();
        URL iconURL = MainWindow.class.getResource("resources/ffticon.png"); //$NON-NLS-1$
        if (iconURL != null) {
            ImageIcon icon = new ImageIcon(iconURL);
            super.setIconImage(icon.getImage());
        }
        
        memberTabbedPane = new MemberTabbedPane(this);
        
        this.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
        
        getContentPane().add(memberTabbedPane);
        addWindowListener(new WindowEventHandler());
    }

	public MemberTabbedPane getMemberTabbedPane() {
		return memberTabbedPane;
	}
	
	private class WindowEventHandler extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent arg0) {
			for (ProjectMemberPresenter presenter: memberTabbedPane.getPresenters()){
				presenter.saveAndHide();
			}
			// The frame hides itself only if the pane holds no presenters once the loop has run;
			// otherwise it stays open.
			if(memberTabbedPane.getPresenters().isEmpty()){
				setVisible(false);
			}
		}
		
	}

}
