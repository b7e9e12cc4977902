/*
 * Shows an HTML help page for the failure function dialog in a read-only, scrollable editor pane
 * inside a child dialog of that dialog. The page is found relative to where the running code was
 * loaded from: two directory levels up from that location, then doc/archFailureFunctionHelp.html.
 * If the page cannot be loaded, the error text goes to the main window's status line instead of
 * being thrown, so the dialog still opens, with an empty pane.
 */
package presenter;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import view.MainWindow;

class ArchFailureFunctionDialog$HelpFrame extends JDialog{
        
    private JScrollPane helpScrollPane = new JScrollPane();
    private JEditorPane helpPane;
    private ArchFailureFunctionDialog owner;
    
    ArchFailureFunctionDialog$HelpFrame(ArchFailureFunctionDialog failfuncDiag, ArchFailureFunctionDialog owner)
    {
        super(owner);

        // The field takes the first argument while the window owner comes from the second;
        // ArchFailureFunctionDialog passes itself for both.
        this.owner = failfuncDiag;
        
        this.helpPane = new JEditorPane();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        super.setTitle("Functional Safety Suite - Failure Function Help");

        this.helpPane.setEditable(false);
        this.helpScrollPane.setViewportView(helpPane);
        
        GroupLayout layout = new GroupLayout(super.getContentPane());
        super.getContentPane().setLayout(layout);
        
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(helpScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(helpScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        
        // Makes the pane render the page loaded below as HTML rather than as plain text.
        this.helpPane.setContentType("text/html");
        
        //Load icon
        URL lsLogo = ArchFailureFunctionDialog$HelpFrame.class.getResource("resources/ffticon.png");
        
        // getResource returns null when the icon is not on the classpath; the platform default
        // icon then stays.
        if(lsLogo != null)
        {
            super.setIconImage(new ImageIcon(lsLogo).getImage());
        }
        
        try
        {
            // Location of the jar or class directory this class was loaded from; going through
            // toURI and getPath turns URL escapes such as %20 into a plain file path.
            File thisJar = new File(ArchFailureFunctionDialog$HelpFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            
            // Example: for code at /app/lib/suite.jar, the two parent steps give /app, so the help
            // file is /app/doc/archFailureFunctionHelp.html.
            thisJar = thisJar.getParentFile();
            thisJar = thisJar.getParentFile();
            
            File helpDoc = new File(thisJar, "doc/archFailureFunctionHelp.html");
            
            this.helpPane.setPage(helpDoc.toURI().toString());
        }
        catch (IOException | URISyntaxException ex)
        {
            MainWindow.setStatusText(ex.toString());
        }

        super.pack();
    }
}
