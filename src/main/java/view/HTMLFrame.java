/*
 * Shows a given HTML text read-only in a scrolling editor pane and offers a File menu that saves
 * it as CSV text, as a bare HTML snippet, or wrapped in a full HTML page. The constructor stores
 * the model, texts and CSV filter, then builds the widgets before using them. Each save handler
 * opens a file chooser that starts in the package export directory from Presenter, with the
 * model's name plus the filter's first extension already filled in. It adds that extension if the
 * chosen name lacks it, then writes the text. Write errors go to the main window's status text.
 */
package view;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.filechooser.FileNameExtensionFilter;

import model.CModel;
import model.CPackage;

import presenter.Presenter;

public class HTMLFrame extends javax.swing.JFrame {

	/**
	 * Supplies the package, which picks the export directory, and the name, which becomes the
	 * default file name, in all three save dialogs.
	 */
	private final CModel model;
	/**
	 * Shared by every frame; its first extension is both the chooser filter and the suffix added
	 * to HTML file names.
	 */
	private final static FileNameExtensionFilter htmlFilter
			= new FileNameExtensionFilter("HTML files", "html");
	/**
	 * May be null; then the CSV menu item is disabled and saveAsCsv returns at once.
	 */
	private final FileNameExtensionFilter csvFilter;
	/**
	 * May be null, which also disables the CSV menu item.
	 */
	private final String csvText;
	/**
	 * Shown in the pane and written by both HTML save paths.
	 */
	private final String htmlText;

	/**
	 * Creates new form HTMLFrame
	 *
	 * @param htmlText The HTML text to be displayed
	 */
	public HTMLFrame(CModel model,
			String title,
			String iconName,
			String csvText,
			String htmlText,
			FileNameExtensionFilter csvFilter) {
		super(title);
		this.model = model;
		this.csvFilter = csvFilter;
		// Must run before the lines below, since it creates editorPane and saveAsCsvItem; touching
		// them earlier throws a NullPointerException.
		initComponents();

		this.csvText = csvText;
		this.htmlText = htmlText;

		// The content type is set before the text so the text is rendered as HTML and not shown as
		// plain markup.
		editorPane.setContentType("text/html");
		editorPane.setText(htmlText);
		// CSV export needs both a text and an extension to append, so the item is enabled only
		// when neither is null.
		saveAsCsvItem.setEnabled(this.csvText != null && this.csvFilter != null);

		URL url;
		// The name is resolved relative to this class's package, so "x.png" is looked up as
		// resources/x.png under view.
		if (iconName == null) {
			url = view.HTMLFrame.class.getResource("resources/ffticon.png");
		} else {
			url = view.HTMLFrame.class.getResource("resources/" + iconName);
		}
		// A missing resource yields null, and the frame keeps the default window icon.
		if (url != null) {
			this.setIconImage(new javax.swing.ImageIcon(url).getImage());
		}
		// Closing disposes only this window and leaves the rest of the application running.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		scrollPane = new javax.swing.JScrollPane();
		editorPane = new javax.swing.JEditorPane();
		menuBar = new javax.swing.JMenuBar();
		fileMenu = new javax.swing.JMenu();
		saveAsCsvItem = new javax.swing.JMenuItem();
		saveAsHtmlSnippetItem = new javax.swing.JMenuItem();
		saveAsHtmlFileItem = new javax.swing.JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		scrollPane.setName("textScrollPane"); // NOI18N

		editorPane.setEditable(false);
		editorPane.setName("textPane"); // NOI18N
		scrollPane.setViewportView(editorPane);

		menuBar.setName("jMenuBar1"); // NOI18N

		fileMenu.setText("File");
		fileMenu.setName("jMenu1"); // NOI18N

		// A missing key in this bundle throws MissingResourceException while the frame is being
		// built.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("view/Bundle"); // NOI18N
		saveAsCsvItem.setText(bundle.getString("HTMLFrame.fileMenuSaveAsCSV.text")); // NOI18N
		saveAsCsvItem.setName("fileMenuSaveAsCSV"); // NOI18N
		saveAsCsvItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveAsCsv(evt);
			}
		});
		fileMenu.add(saveAsCsvItem);

		saveAsHtmlSnippetItem.setText(bundle.getString("HTMLFrame.fileMenuSaveAsHTMLSnippet.text")); // NOI18N
		saveAsHtmlSnippetItem.setName("fileMenuSaveAsHTMLSnippet"); // NOI18N
		saveAsHtmlSnippetItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveAsHtmlSnippet(evt);
			}
		});
		fileMenu.add(saveAsHtmlSnippetItem);

		saveAsHtmlFileItem.setText(bundle.getString("HTMLFrame.fileMenuSaveAsHTMLFile.text")); // NOI18N
		saveAsHtmlFileItem.setName("fileMenuSaveAsHTMLFile"); // NOI18N
		saveAsHtmlFileItem.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveAsHtmlFile(evt);
			}
		});
		fileMenu.add(saveAsHtmlFileItem);

		menuBar.add(fileMenu);

		setJMenuBar(menuBar);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The scroll pane fills the content pane; 400 by 279 is its preferred size, and
		// Short.MAX_VALUE lets it grow with the window.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE));

		// Sizes the frame from the preferred sizes set above.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	final void saveAsCsv(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveAs
		// getExtensions()[0] is needed below, so without a filter there is nothing to save to.
		if (csvFilter == null) {
			return;
		}
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setFileFilter(csvFilter);
		CPackage cp = model.getPackage();
		// For a model named Pump and a filter extension csv, the default is Pump.csv inside the
		// export directory.
		chooser.setSelectedFile((new File(Presenter.getPackageExportDirectory(cp), model.getName()
						+ "." + csvFilter.getExtensions()[0])));
		chooser.setCurrentDirectory(Presenter.getPackageExportDirectory(cp));
		int ret = chooser.showDialog(this, "Save to CSV file");
		// Cancel or error results match no case, so nothing is written.
		switch (ret) {
			case javax.swing.JFileChooser.APPROVE_OPTION:
				String resultFileName = chooser.getSelectedFile().getAbsolutePath();
				// Example: a chosen path ending in report becomes report.csv, while report.csv
				// stays unchanged.
				if (!resultFileName.endsWith("." + csvFilter.getExtensions()[0])) {
					resultFileName = resultFileName + "." + csvFilter.getExtensions()[0];
				}
				try {
					// Overwrites an existing file without asking and writes in the platform
					// default charset.
					java.io.FileWriter out = new FileWriter(resultFileName);
					out.write(csvText + "\n");
					out.flush();
					out.close();
				} catch (IOException ex) {
					// The exception text goes to the status line and is not rethrown, so the frame
					// stays open.
					view.MainWindow.setStatusText(ex.toString());
				}
				break;
		}
	}//GEN-LAST:event_saveAs

	/**
	 * Writes htmlText as it stands, plus a newline, with no page wrapper, for pasting into another
	 * document.
	 */
	final void saveAsHtmlSnippet(java.awt.event.ActionEvent evt) {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setFileFilter(htmlFilter);
		CPackage cp = model.getPackage();
		chooser.setSelectedFile((new File(Presenter.getPackageExportDirectory(cp), model.getName()
						+ "." + htmlFilter.getExtensions()[0])));
		chooser.setCurrentDirectory(Presenter.getPackageExportDirectory(cp));
		int ret = chooser.showDialog(this, "Save to HTML snippet file");
		switch (ret) {
			case javax.swing.JFileChooser.APPROVE_OPTION:
				String resultFileName = chooser.getSelectedFile().getAbsolutePath();
				if (!resultFileName.endsWith("." + htmlFilter.getExtensions()[0])) {
					resultFileName = resultFileName + "." + htmlFilter.getExtensions()[0];
				}
				try {
					java.io.FileWriter out = new FileWriter(resultFileName);
					out.write(htmlText + "\n");
					out.flush();
					out.close();
				} catch (IOException ex) {
					view.MainWindow.setStatusText(ex.toString());
				}
				break;
		}
	}

	/**
	 * Wraps htmlText in a page header and closing tags so the result opens on its own in a
	 * browser.
	 */
	final void saveAsHtmlFile(java.awt.event.ActionEvent evt) {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setFileFilter(htmlFilter);
		CPackage cp = model.getPackage();
		chooser.setSelectedFile((new File(Presenter.getPackageExportDirectory(cp), model.getName()
						+ "." + htmlFilter.getExtensions()[0])));
		chooser.setCurrentDirectory(Presenter.getPackageExportDirectory(cp));
		int ret = chooser.showDialog(this, "Save to HTML file");
		switch (ret) {
			case javax.swing.JFileChooser.APPROVE_OPTION:
				String resultFileName = chooser.getSelectedFile().getAbsolutePath();
				if (!resultFileName.endsWith("." + htmlFilter.getExtensions()[0])) {
					resultFileName = resultFileName + "." + htmlFilter.getExtensions()[0];
				}
				try {
					java.io.FileWriter out = new FileWriter(resultFileName);
					// Declares the document type, English language and content type, and leaves
					// the body open for htmlText.
					String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""
							+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
							+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\">\n"
							+ "  <head>\n"
							+ "    <meta http-equiv=\"Content-Language\" content=\"en\" />\n"
							+ "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf8\" />\n"
							+ "</head>\n"
							+ "<body>\n";
					// Closes the body and html elements; unlike the other two saves, no final
					// newline follows.
					String end = "\n  </body>\n"
							+ "</html>";
					out.write(head + htmlText + end);
					out.flush();
					out.close();
				} catch (IOException ex) {
					view.MainWindow.setStatusText(ex.toString());
				}
				break;
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JEditorPane editorPane;
	private javax.swing.JMenu fileMenu;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JScrollPane scrollPane;
	/**
	 * Its enabled state is decided once, in the constructor.
	 */
	private javax.swing.JMenuItem saveAsCsvItem;
	private javax.swing.JMenuItem saveAsHtmlSnippetItem;
	private javax.swing.JMenuItem saveAsHtmlFileItem;
	// End of variables declaration//GEN-END:variables
}
