/*
 * Shows a modal dialog with an embedded file chooser, in which the user picks a directory and
 * names the package it will become in the current project. Picking a directory copies its name
 * into the name field. Each insertion or removal in that field reruns updateStatus, which sets the
 * message. It enables the import button only when a directory is selected, its name is unused in
 * the project, and the name resolves to a canonical path under the project directory. Import hands
 * the directory and name to Presenter and closes the dialog.
 */
package presenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.CProject;

/**
 * A dialog for selection of a directory that is to be imported as a package
 * into the project.
 */
@SuppressWarnings("serial")
public class ImportPackageDialog extends JDialog
{
   // for package name check          
   private final CProject project;
   /**
    * Guards the selection listener against nested SELECTED_FILE_CHANGED events fired while it is
    * still running; it is cleared before the deferred name copy executes.
    */
   boolean selectionUpdating = false;  //is set to true while a selection property change event is handled
   
   private JPanel buttonPanel;
   private JButton cancelButton;
   JFileChooser fileChooser;
   private JPanel messagePanel;
   private JLabel messageLabel;
   private JLabel nameLabel;
   JTextField nameField;
   JButton importButton;
   private JPanel namePanel;

   /**
    * Creates new form ImportPackageDialog.
    * 
    * @param parent the parent
    * @param p the current project
    */
   public ImportPackageDialog(Frame parent, CProject p)
   {
      // Starts modal; the modality type is narrowed to DOCUMENT_MODAL further below, which blocks
      // only windows under the same top-level owner.
      super(parent, true);
      
      project = p;

      fileChooser = new JFileChooser();
      messagePanel = new JPanel();
      messageLabel = new JLabel();
      namePanel = new JPanel();
      nameLabel = new JLabel();
      nameField = new JTextField();
      buttonPanel = new JPanel();
      importButton = new JButton();
      cancelButton = new JButton();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Import Package from other Project");
      setLocationByPlatform(true);
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      setName("");
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

      getContentPane().add(fileChooser);

      messagePanel.setLayout(new BorderLayout(10, 2));

      messageLabel.setText("A package with this name already exists in this project.");
      messagePanel.add(messageLabel, BorderLayout.CENTER);

      nameLabel.setText("New package name:");
      namePanel.add(nameLabel);

      nameField.setColumns(40);
      // Pressing Enter moves focus to the import button when it is enabled, so the user can
      // confirm with a second key press.
      nameField.addActionListener(new  ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {  
            if (importButton.isEnabled()) importButton.requestFocus();
         }
      });
      namePanel.add(nameField);

      messagePanel.add(namePanel, BorderLayout.NORTH);

      buttonPanel.setLayout(new GridLayout(1, 2, 5, 10));

      importButton.setText("Import Package");
      importButton.addActionListener(new  ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // import the selected directory as new package
            File dir = fileChooser.getSelectedFile();
            // With no directory selected nothing is imported, yet the dialog still closes.
            if (dir != null)  Presenter.importPackageFromDirectory(dir, nameField.getText());
            ImportPackageDialog.this.dispose();
         }
      });
      buttonPanel.add(importButton);

      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new  ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            ImportPackageDialog.this.dispose();
         }
      });
      buttonPanel.add(cancelButton);

      messagePanel.add(buttonPanel, BorderLayout.SOUTH);

      getContentPane().add(messagePanel);

      this.pack();   
      
      // own init..
      this.setIconImage(Presenter.defaultDialogIconImage);
      
      // doOnceAfterConstruct
      fileChooser.setCurrentDirectory(Presenter.getProjectDirectory());
      // The chooser's own approve and cancel buttons are hidden, so that only the dialog's own
      // buttons act on the selection.
      fileChooser.setControlButtonsAreShown(false);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      
      //  add property change listener to selection changes
      fileChooser.addPropertyChangeListener(new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent e)
         {
            String prop = e.getPropertyName();
            
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop) &&
               !selectionUpdating)
            {
               selectionUpdating = true;
               
               //  take over the name of the selected directory later on the event thread
               SwingUtilities.invokeLater(
                  new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        File f = fileChooser.getSelectedFile();
                        
                        if (f != null)
                        {
                           nameField.setText(f.getName());
                        }
                     }
                  });
               
               selectionUpdating = false;
            }
         }
      });
      
      messageLabel.setText("Select directory containing the package to " +
                           "be imported.");
      messageLabel.setForeground(Color.black);
      
      // Cleared before the document listener is attached, so this does not call updateStatus.
      nameField.setText("");
      
      // text field changes regard listener
      nameField.getDocument().addDocumentListener(new DocumentListener()
      {
         // Attribute-only changes do not alter the name, so no status update is needed.
         @Override
         public void changedUpdate(DocumentEvent e)
         {
            //  unused
         }

         @Override
         public void removeUpdate(DocumentEvent e)
         {
            //  activate import button if new name valid
            updateStatus();
         }

         @Override
         public void insertUpdate(DocumentEvent e)
         {
            //  activate import button if new name valid
            updateStatus();
         }
      });
   }

   /**
    * Updates the displayed dialog message and the import button.
    */
   final void updateStatus()
   {
      String name;
      
      // Without a selected directory no name is checked and the button stays disabled.
      if (fileChooser.getSelectedFile() == null)
      {
         messageLabel.setText("Select directory containing the package " +
                              "to be imported.");
         messageLabel.setForeground(Color.black);
         importButton.setEnabled(false);
         
         return;
      }
      
      if ((name = nameField.getText()).isEmpty())
      {
         nameField.setText(name);
      }
      
      // Checked before the path test, so a duplicate name, e.g. an existing package "core" typed
      // again, shows the red message even if it is a valid directory name.
      if (project.getPackage(name) != null)
      {
         messageLabel.setText("A package with this name already exists in the project.");
         messageLabel.setForeground(Color.red);
         importButton.setEnabled(false);
         return;
      }
                  
      //test if new name is a valid directory name
      File checkDir = new File(Presenter.getProjectDirectory(), name);
      try
      {
         checkDir.getCanonicalFile();
         
         messageLabel.setText("Enter new package name.");
         messageLabel.setForeground(Color.black);
         importButton.setEnabled(true);
      }
      catch (IOException ioEx)
      {
         messageLabel.setText("The new package name is not a valid directory name.");
         messageLabel.setForeground(Color.red);
         importButton.setEnabled(false);
      }
   }
}
