/*
 * Opens a read-only help window that loads doc/html/index.html from two directories above the
 * running code's location. Links clicked in it open in the same pane. Load errors go to the main
 * window's status text, and the window still opens, empty.
 */
package view;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

public class HelpFrame extends javax.swing.JFrame {

	/**
	 * Creates new form HelpFrame
	 */
	public HelpFrame() {
		initComponents();
		URL url;
		// Keeps the default window icon when the image resource is missing.
		if ((url = view.HelpFrame.class.getResource("resources/ffticon.png")) != null) {
			this.setIconImage(new javax.swing.ImageIcon(url).getImage());
		}
		try {
			File file;
			// The code source location is the jar file or class folder this class came from; it is
			// logged as Info before the path is walked.
			file = new File(view.HelpFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			TextOutput.addText(file.toString(), TextOutput.TextCategories.Info);
			file = file.getParentFile();
			// Example: for /app/lib/tool.jar, two parents give /app, so the page is
			// /app/doc/html/index.html.
			file = file.getParentFile();
			file = new File(file, "doc/html/index.html");
			helpPane.setPage(file.toURI().toString());
		} catch (IOException e) {
			view.MainWindow.setStatusText(e.toString());
		} catch (URISyntaxException e) {
			view.MainWindow.setStatusText(e.toString());
		}
		helpPane.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {

			public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
				// Only clicks count; the entered and exited events that mouse hovering sends are
				// ignored.
				if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						helpPane.setContentType("text/html");
						helpPane.setPage(evt.getURL()); // Go to the new URL
					} catch (Throwable t) {
						view.MainWindow.setStatusText(t.toString());
					}
				}
			}
		});
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		helpScrollPane = new javax.swing.JScrollPane();
		helpPane = new javax.swing.JEditorPane();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Functional Safety Suite Help");
		setName("Form"); // NOI18N

		helpScrollPane.setName("helpTextScrollPane"); // NOI18N

		helpPane.setEditable(false);
		helpPane.setName("helpTextPane"); // NOI18N
		helpScrollPane.setViewportView(helpPane);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(helpScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(helpScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));

		pack();
	}// </editor-fold>//GEN-END:initComponents
	// Variables declaration - do not modify//GEN-BEGIN:variables
	javax.swing.JEditorPane helpPane;
	private javax.swing.JScrollPane helpScrollPane;
	// End of variables declaration//GEN-END:variables
}
