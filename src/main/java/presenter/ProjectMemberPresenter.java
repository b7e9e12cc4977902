package presenter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

import model.CGenericBasicEvent;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.EditReturn;
import model.IUndo;
import model.LoaderInfoString;

import view.MainWindow;
import view.TextOutput;

public abstract class ProjectMemberPresenter
implements ChangeListener, IGenericBasicEventEditor {

	// True if the file of the member is ready: either it did not have to be created
	// or it was created successfully.
	boolean fileReady = false;
	
	// Datei für das Fenster:
	protected File file=null; 
	
	/**
	 * Index into a list of saved entries, starting at -1 (nothing saved); it is shared by all
	 * presenters because it is static.
	 */
	static int savedIndex = -1;

	// Solange gesetzt, werden Änderungsereignisse ohne Reaktion übergangen:
	boolean suppressEvents=false;
 
	/// History of commands over all presenters, oldest first.
    /// Undo/redo works over all open presenters!
	private static final ArrayList commandHistory = new ArrayList();
    /**
     * Position of the most recently executed command in commandHistory; -1 means nothing can be
     * undone. Commands after this index can be redone.
     */
    private static int commandIndex = -1;

    // Frames opened by this presenter, registered with `addFrameToOpenFrames`.
    HashSet openFrames = new HashSet();

    /**
     * Dialogs opened by this presenter, registered with `addDialogToOpenDialogs`.
     */
    HashSet openDialogs = new HashSet();

    /**
     * When saveFileAndWriteIt is true, the member's file is created on disk and fileReady records
     * whether that worked. An IOException leaves fileReady false instead of propagating.
     */
    ProjectMemberPresenter(File frameFile, boolean saveFileAndWriteIt) {
		file = frameFile;
		if (saveFileAndWriteIt) {
			// create the file of the new member:
			try {
				// createNewFile returns false when the file already exists. That return value is
				// ignored here, so an existing file still counts as ready.
				frameFile.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
				return;
			}
		} else {
			fileReady = true;
		}
    }
  
    /*************************************************************************/
    /*************************************************************************/
    /**** Calls from components of the model: ********************************/		
    /*************************************************************************/
    /*************************************************************************/

	// Änderungen am Member oder am Projekt werden gemeldet:
    @Override
    public void stateChanged(ChangeEvent e) {
		// Set while the presenter itself is updating components, so the change events those
		// updates cause do not trigger a second update.
		if (suppressEvents) {
			return; 
		}
		
		// Sources are compared by identity. A change from the member refreshes only its tab title,
		// a change from the project refreshes the window title, and any other source is ignored.
		if (e.getSource() == getMember()) {
       		// Update tab title only
			Presenter.updateTabTitle(this);
       	} else 	if (e.getSource() == Presenter.project) {
			Presenter.updateWindowTitle();
		} 
	}
    
	/*************************************************************************/
	/*************************************************************************/
	/**** Provide data about the whole package: ******************************/		
	/*************************************************************************/
	/*************************************************************************/
	
	public abstract String getMemberName();
	
	public abstract CPackageMember getMember();

	/*************************************************************************/
	/*************************************************************************/
	/**** Cause changes *****************************************************/		
	/*************************************************************************/
	/*************************************************************************/
	
	/// Store the change made to the description of the member.
	/// This event only happens in textual editing of the description!
	public final void setMemberDescription(DocumentEvent e) {
		// Text aus Description holen, damit diese geändert werden kann:
		String description = "";
		try {
			description = e.getDocument().getText(0, e.getDocument().getLength());
		} catch (BadLocationException e1) {
			// If the document text cannot be read, nothing is recorded at all, unlike
			// setGBEDescription, which continues with an empty text.
			return;
		}

		// Es ist eine Änderung im Text vorgenommen worden.
		// Aber wenn es keine Änderung vorliegt, so brauchen wir kein neues History-Element:

		String oldDescription = getMember().getDescription(Presenter.getSelectedLanguageString());

		// The command is executed before it is known whether it will be pushed. If it is merged
		// into the previous command, this object is thrown away and only its side effect on the
		// member remains.
		ChangeDescriptionCommand c = new ChangeDescriptionCommand(this, this, description);
		EditReturn er = c.execute();
		// NOT_CHANGED pushes nothing, so a keystroke that leaves the text the same adds no history
		// entry.
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO) {
			// Change of description registered.
			// If the description is changed entry by entry, the change to the single characters must not be registered in the undo stack.
			// Instead, the complete change of the description must be registered as one single change.
			// As a consequence in class Command a call to `execute()` must not necessarily indicate a new change but may just be an incremental change of the same description thing.
			// The last pushed command must be incrementally updated in this case:
			Command old = currentCommand();
			if (old instanceof ChangeDescriptionCommand) {
				ChangeDescriptionCommand x = (ChangeDescriptionCommand)old;
				// Keystrokes are merged only when the latest history entry belongs to this same
				// presenter. After any other command, typing starts a new undo step. For example,
				// typing "ab" then "abc" gives one entry whose old text is the text before "a".
				if (x.h == this) {
					// The last pushed command is ChangeDescriptionCommand.
					// Incrementally update this command:
					x.newDescription = description;
					return;
				}
			}
			// No matching ChangeDescriptionCommand pushed, yet. Push this one:
			c.oldDescription = oldDescription;
			pushCommand(c);
		}
	}

	public abstract Icon getIcon();

	abstract String getPresenterTypeDialogString();
	
	/*************************************************************************/
	/*************************************************************************/
	/**** Methods from IGenericBasicEventEditor           ********************/		
	/*************************************************************************/
	/*************************************************************************/

	@Override
	public final CProject getProject() {
		return Presenter.project;
	}
	
	/**
	 * Returns a sorted set of names, so duplicates between the own package and the global package
	 * appear only once.
	 */
	@Override
	public TreeSet getSortedSystemModelNamesSet() {
		// System models are the system models of the own package and, for a non-global package,
		// those of the global package.
		
		CPackageMember myElement =  getMember();
		CPackage myPackage = myElement.getPackage();
		
		// Collect names of available system models in the own package:
		TreeSet result = new TreeSet(myPackage.getSortedSystemModelNamesList());
		
		// Models in a local package can also reference system models of the global package, but
		// not the other way round.
		if (!myPackage.isGlobalPackage()) {
			// Collect names of available system models in the global package as we are not a model in the global package:
			result.addAll(Presenter.project.getGlobalPackage().getSortedSystemModelNamesList());
		}
		
		// Remove name of myself from the set, as we cannot reference ourselves!
		result.remove(myElement.getName());

		return result;
	}

    /*************************************************************************/
    /*************************************************************************/
    /**** Actions: ***********************************************************/		
    /*************************************************************************/
    /*************************************************************************/
	
	/// Save and hide the presenter.
	/// If saving fails or the user cancels, the presenter is not hidden and false is returned.
	/// Return true, if only saved or only hidden or saved and hidden.
	public boolean saveAndHide() {
		// The model presenter gets the chance to finish its active interaction before the changed
		// state is checked.
		if (this instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)this).lostActivePresenter();
		}

		if (isChanged()) {
			// Open up dialog where the name of the member is
			// presented and user can choose what to do:
			ArrayList unsavedChanges = new ArrayList(1);
			unsavedChanges.add(getMemberName());
			// 0 means save, 1 means discard, and any other result (including closing the dialog)
			// cancels the whole operation.
			switch (Presenter.saveOptionsDialog(unsavedChanges)) {
			case 0:
				// "save"
				if (save()) {
					getMember().clearChanged();
				} else {
					// error - return without hiding, result code is `false`:
					return false;
				}
				break;
			case 1:
				// "do not save: changes will be lost"
				// Saved file is available? Then reload:
				if (file.exists()) {
					// reload() also clears the global undo history, for all presenters.
					reload();
					TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
					LoaderInfoString.clear();
				}
				break;
			default: // cancelled - abort saveAndHide():
				return false;
			}
		}

		// No unsaved changes left: hide from Presenter:
		Presenter.hidePresenter(this);

		return true;
	}	
			
	/** Returns `true` if the project component was saved successfully*/
	public abstract boolean save();
	
	/** Adds a frame to {@link #openFrames}. */
	protected void addFrameToOpenFrames(JFrame frame) {
		openFrames.add(frame);
	}
	
	/** Adds a dialog to {@link #openDialogs}	 */
	protected void addDialogToOpenDialogs(JDialog dialog) {
		openDialogs.add(dialog);
	}
	
	/**
	 * The base implementation only ends the active interaction and drops the history. Subclasses
	 * extend it to reload the actual data. It always returns true here.
	 */
	boolean reload() {
		if (this instanceof ProjectModelPresenter) {
			((ProjectModelPresenter)this).lostActivePresenter();
		}

		// The undo history no longer fits the reloaded data:
		clearHistory();

		return true;
	}

	/**************************************************/
	/** Reset non-presenter static variables 
	 *  that contain data of project:
	 *                                                */	
	/*************************************************/
	abstract void clearStaticVariables();

    /**************************************************/
	/** Generic basic event selected?
     *                                                */	
    /*************************************************/
    abstract CGenericBasicEvent getSelectedGBE();
    
    abstract void setSelectedGBE(CGenericBasicEvent gbe);

    /**************************************************/
	/** Create new generic basic event
     *                                                */	
    /*************************************************/
	public final void createGBE() {
		MainWindow.setStatusText("");
        CreateGBEDialog d = new CreateGBEDialog(Presenter.mainWindow, this);
        d.setVisible(true);
	}		
	
    /**************************************************/
	/** Duplicate selected generic basic event
     *                                                */
    /*************************************************/
	public final void duplicateGBE() {
		CGenericBasicEvent gbe = getSelectedGBE();
        if (gbe == null) {
			MainWindow.setStatusText("No event marked. Cannot copy.");
        	return;
        }
        
        MainWindow.setStatusText("");
        DuplicateGBEDialog d = new DuplicateGBEDialog(Presenter.mainWindow, this, gbe);
        d.setVisible(true);
	}		
	
	abstract IUndo registerGBEUndo(CGenericBasicEvent newGbe);

    /**************************************************/
	/** Move selected generic basic event
     *                                                */	
    /*************************************************/
	public final void moveGBE() {
		MainWindow.setStatusText("");
        // Determine selected generic basic event:
        CGenericBasicEvent gbe = getSelectedGBE();
        
        if (gbe == null) {
        	return;
        }
        // The project's default event is excluded from moving. moveGBEToPackage does not repeat
        // this check, so it relies on the dialog being the only way in.
        if (gbe == CProject.DEFAULT_GBE) {
        	// Not allowed to be moved!
        	return;
        }
        if (gbe.getLibrary() == null) {
        	// A generic basic event without library cannot be moved.
        	return; 
        }
        
        MoveGBEDialog d = new MoveGBEDialog(Presenter.mainWindow, this, gbe);
        d.setVisible(true);
	}		

	void moveGBEToPackage(CPackage targetPackage) {
		// Determine selected generic basic event:
        CGenericBasicEvent gbe = getSelectedGBE();
        
        if (gbe == null) {
        	return;
        }
        if (gbe.getLibrary() == null) {
        	// A generic basic event without library cannot be moved.
        	return; 
        }
		
		if (targetPackage == null) {
			return;
		}
		
		// Moving into the package that already holds the event would be a no-op, so no command is
		// created.
		if (gbe.getLibrary().getPackage() == targetPackage) {
			return; // already in the target package
		}
		
		MoveGBECommand c = new MoveGBECommand(this, this, targetPackage, gbe);
		EditReturn er = c.execute();
		
		// Only a successful move enters the history. A failed MoveGBECommand is not pushed, so it
		// is never undone.
		if (er.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		} else {
			// No change because move did not work. Just output information:
			TextOutput.addText(er.text, TextOutput.TextCategories.Error);
            MainWindow.setStatusText("Error: Cannot rename or move generic basic event.");
		}
	}
	
	
    /**************************************************/
	/** Change checkboxes of selected generic basic event
     *                                                */	
    /*************************************************/
    @Override
    public final void gbeCheckboxStateChanged(GbeCheckboxes fieldName, boolean checkedState) {
		if (suppressEvents) {
			return;
		}
		if (getSelectedGBE() == null) {
			return;
		}
    	ChangeGBECommand c = new ChangeGBECommand(this, this, getSelectedGBE(), fieldName, checkedState);
		EditReturn er = c.execute();
		MainWindow.setStatusText(er.text);
		if (er.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		}
    }
	
    /**************************************************/
	/** Change model of selected generic basic event
     *                                                */	
    /*************************************************/
    @Override
    public final void gbeModelChanged(GbeModelButtons newModel, boolean checkedState) {
		if (suppressEvents) {
			return;
		}
		// Radio-style buttons also fire for the button being deselected. Only the newly selected
		// model creates a command.
		if (!checkedState) return;
		if (getSelectedGBE() == null) {
			return;
		}
		ChangeGBECommand c = new ChangeGBECommand(this, this, getSelectedGBE(), newModel);
		EditReturn result = c.execute();
		MainWindow.setStatusText(result.text);
		if(result.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		}
    }
	
    /**************************************************/
	/** Change double value of selected generic basic event
     *                                                */	
    /*************************************************/
    @Override
    public final void gbeDoubleValueChanged(GbeDoubleValues fieldName, String value) {
		if (suppressEvents) {
			return;
		}
		
        if (getSelectedGBE() == null) {
			return;
        }
		ChangeGBECommand c = new ChangeGBECommand(this, this, getSelectedGBE(), fieldName, value);
		EditReturn result = c.execute();
		MainWindow.setStatusText(result.text);
		if(result.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		}
    }
    
    /**************************************************/
	/** Change string value of selected generic basic event
     *                                                */	
    /*************************************************/
    @Override
    public final void gbeStringChanged(GbeStringValues fieldName, String value) {
		if (suppressEvents) {
			return;
		}
		
        if (getSelectedGBE() == null) {
			return;
        }
		ChangeGBECommand c = new ChangeGBECommand(this, this, getSelectedGBE(), fieldName, value);
		EditReturn result = c.execute();
		MainWindow.setStatusText(result.text);
		if(result.code == EditReturn.Editcodes.CHANGED) {
			pushCommand(c);
		}
    }
    
    /**************************************************/
	/** Rename generic basic event
     *                                                */	
    /*************************************************/
	public final void renameGBE() {
		MainWindow.setStatusText("");
        // Determine selected generic basic event:
        CGenericBasicEvent gbe = getSelectedGBE();
        if (gbe == null) {
        	return;
        }
        if (gbe == CProject.DEFAULT_GBE) {
        	// Not allowed to be renamed!
        	return;
        }
        if (gbe.getLibrary() == null) {
        	return; // A generic basic event without library cannot be renamed.
        }
        RenameGBEDialog d = new RenameGBEDialog(Presenter.mainWindow, this, gbe);
        d.setVisible(true);
	}

	/// Setting textual description of selected generic basic event
	@Override
	public final void setGBEDescription(DocumentEvent e) {
		// Text aus Description holen, damit diese geändert werden kann:
		String description = "";
		try {
			description = e.getDocument().getText(0, e.getDocument().getLength());
		} catch (BadLocationException e1) {
			// Ignored: the empty description is used.
		}

		CGenericBasicEvent gbe = getSelectedGBE();
		if (gbe == null) {
			return; // no generic basic event selected
		}

		String oldDescription = gbe.getDescription(Presenter.getSelectedLanguageString());

		ChangeGBEDescriptionCommand c = new ChangeGBEDescriptionCommand(this, this, gbe, description);
		EditReturn er = c.execute();
		if (er.code == EditReturn.Editcodes.CHANGED_NO_UNDO) {
			// Change of description registered.
			// If the description is changed entry by entry, the change to the single characters must not be registered in the undo stack.
			// Instead, the complete change of the description must be registered as one single change.
			// As a consequence in class Command a call to `execute()` may not necessarily indicate a new change but may just be an incremental change of the same description thing.
			// The last pushed command must be incrementally updated in this case:
			Command old = currentCommand();
			if (old instanceof ChangeGBEDescriptionCommand) {
				ChangeGBEDescriptionCommand x = (ChangeGBEDescriptionCommand)old;
				if (x.h == this && x.gbe == gbe) {
					// The last pushed command is ChangeGBEDescriptionCommand.
					// Incrementally update this command:
					x.newDescription = description;
					return;
				}
			}
			// No matching ChangeGBEDescriptionCommand pushed, yet. Push this one:
			c.oldDescription = oldDescription;
			pushCommand(c);
		}
	}

	public abstract void lostActivePresenter();
	
    /*************************************************************************/
    /*************************************************************************/
    /** Visual methods:
     *      
     *  These methods are partly specific to the actual model
     *  of the presenter:
     */
    
	public void escapeButtonPressed() {
		// Does nothing by default.
	}

	public void updateEverything() {
		adjustSelectionToMarkedGBE();
		updateEnables();
		updatePropertiesPanel();
		updateGraphicsPanel();  			 
	}
    
	abstract void adjustSelectionToMarkedGBE();

	abstract void updateEnables();

	/// This method updates the detailed information of the
    /// selected event.
	abstract void updatePropertiesPanel();

	/// This method updates the graphical presentation of this presenter for the window:
	abstract void updateGraphicsPanel();

	public abstract Component getGraphicComponent();
	
	abstract boolean isChanged();
	
    /**************************************************/
    /** Edit menu:
     *                                                */	
	/*************************************************/
	
	public abstract String cut();
	
	public abstract String copy();
	
	/// Adds duplicates of the given pasted generic basic events to the target package
	/// (or to the global package, if the target is the global package) where needed.
	/// Name clashes are reported as warnings; for a local event whose name also exists
	/// in the global package, the user chooses between the global one and a local duplicate.
	final void pasteGBEsIntoPackage(ArrayList duplicatedGbes, CPackage targetPackage) {
		
		CProject p = getProject();
		CPackage globalPackage = p.getGlobalPackage();
		String warning = "";

		// Paste was done into global package - hence the gbe`s are inserted into the global package:
		if (targetPackage.isGlobalPackage()) {
			Iterator i = duplicatedGbes.iterator();
			
			// Iterate over gbe`s that should be copied:
			while (i.hasNext()) {
				CGenericBasicEvent gbe = (CGenericBasicEvent)i.next();
				
				// Looking an event up by name in the global package, including global events,
				// decides whether a duplicate is needed. Names are the key, so an event with the
				// same name but different data is reused, not copied.
				if (gbe.getLibrary().getPackage().isGlobalPackage()) {
					// Already in the global package: nothing to do.
					continue;
				}
				
				// The package is not global.
					
				CGenericBasicEvent existingGbe = globalPackage.getGenericBasicEventInclGlobal(gbe.getName());
				// Add a duplicate to the global package
				// as soon as the global package does not have this gbe *name*:
					
				if (existingGbe == null) {
					// Not found. Add it to global package:
					EditReturn er = globalPackage.addGenericBasicEvent(gbe.duplicate(), false);
					if (er.code != EditReturn.Editcodes.CHANGED) {
						if (!er.text.isEmpty()) {
							TextOutput.addText(er.text, TextOutput.TextCategories.Error);
						}
					}
						
				} else {
					// Warn the user that only the one in the global package will be used:
					warning += "Warning: There is already a generic basic event named '" + gbe.getName() + "' in the global package. This will be used.\n";
				}
			}
			
		} else {
			// The target package is not the global package:
				
			Iterator i1 = duplicatedGbes.iterator();
				
			// Iterate over gbe`s of source package:
			while (i1.hasNext()) {
				CGenericBasicEvent gbe = (CGenericBasicEvent)i1.next();
					
				if (gbe.getLibrary().getPackage().isGlobalPackage()) {
					// A gbe of the global package: nothing to add.
					// Display a warning, if the target library has one with the same name:
					if (targetPackage.getLibrary().getGenericBasicEvent(gbe.getName()) != null) {
						warning += "Warning: There is already a generic basic event named '" + gbe.getName() + "' in the new package. This will be used.\n";
					}
					continue;
				}
				
				// The gbe is local in its source package.
				// Is it already the one found in the target package? Then nothing to do:
				if (targetPackage.getGenericBasicEventInclGlobal(gbe.getName()) == gbe) {
					continue;
				}
				
				CGenericBasicEvent existingGbe = targetPackage.getGenericBasicEventInclGlobal(gbe.getName());
				
				if (existingGbe == null) {
					// No such event in the target package anywhere: just add a duplicate:
					EditReturn er = targetPackage.addGenericBasicEvent(gbe.duplicate(), false);
					if (er.code != EditReturn.Editcodes.CHANGED) {
						if (!er.text.isEmpty()) {
							TextOutput.addText(er.text, TextOutput.TextCategories.Error);
						}
					}
					continue;
				}
				
				// A local event with the same name in the target library wins over the pasted one.
				// Only a warning is collected.
				if (targetPackage.getLibrary().getGenericBasicEvent(gbe.getName()) != null) {
					// There is already a gbe with that name in the library of the target package:
					warning += "Warning: There is already a generic basic event named '" + gbe.getName() + "' in the new package. This will be used.\n";
					continue;
				}
				
				// Reaching here means the name resolves only through the global package. If no
				// global event exists, the earlier null check has already handled it, so this
				// branch is always taken.
				if (globalPackage.getGenericBasicEventInclGlobal(gbe.getName()) != null) {
					// The global package has a gbe with the same name.
					// User has to decide: Accept global version or copy anyway into new library:
						
					Object[] options = {"Use global", "Duplicate"};
					int n = JOptionPane.showOptionDialog(Presenter.mainWindow,
							"Currently, the basic events '" + gbe.getName() +"' refer to a generic basic event in the local library.\n" +
									"There is a generic basic event with identic name in the global library.\n" +
									"If the local generic basic event isn't duplicated in the new local library,\n" +
									"the global generic basic event will be used after copy/paste.\n" +
									"Use global generic basic event or create a duplicate in the new local library?",
									"Generic basic event '" + gbe.getName() + "': Use global or create new local?",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE,
									null,
									options,
									options[0]);
					// Closing the dialog returns -1 and falls through to duplicating, just like
					// choosing "Duplicate".
					if (n == 0) {
						continue; // nothing to do. Global basic event will be used after paste.
					}
					// Create a duplicate in the target package:
					EditReturn er = targetPackage.addGenericBasicEvent(gbe.duplicate(), false);
					if (er.code != EditReturn.Editcodes.CHANGED) {
						if (!er.text.isEmpty()) {
							TextOutput.addText(er.text, TextOutput.TextCategories.Error);
						}
					}
				}
			}
		}

		if (!warning.isEmpty()) {
			JOptionPane.showMessageDialog(Presenter.mainWindow, warning, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
	 
	public abstract void paste();
		
	public abstract void delete();


	
	/**************************************************/
	/** Undo stack	
	 *                                                */	
	/*************************************************/

	/** 
	 * Returns true, if a change to the diagram (as an "execute" command) can be undone ("unexecute")
	 */
	static boolean hasUndo() {
		if (commandIndex >= 0) {
			return true;
		} else {
			return false;
		}        
	}

	/** 
	 * Returns true, if a change to the diagram (as an "unexecute" command) can be repeated ("execute")
	 */
	static boolean hasRedo() {
		if (commandIndex < (commandHistory.size() - 1)) {
			return true;
		} else {
			return false;
		}
	}

	/**************************************************/
	/** Clear the history
	 *  @post no undo or redo possible any more.
	 */
	/*************************************************/
	static void clearHistory() {
		commandHistory.clear();
		commandIndex = -1; // History is empty and there is no last element, yet.
	}

	/// Remove all commands from `commandIndex` (exclusive) in forward direction!
	private static void trimRedoHistory() {
		// Removal runs from the end backwards, so the indexes still to visit are not shifted.
		for (int i = commandHistory.size()-1; i > commandIndex; i--) {
			commandHistory.remove(i);
		}
	}

	/**************************************************/
	/** This method is the handler for Undo-Actions.
	 *  If the presenter of the command is no longer the
	 *  presenter of its member, the history up to the
	 *  current command is dropped.
	 */
	/*************************************************/
	public final void undo() {
		// Check if undo even possible:
		if (commandIndex < 0 || commandHistory.isEmpty()) { // return if no command at index position!
			return;
		}

		// Check element designated by commandIndex
		// Test if still the same presenter belongs to the member
		// as when command object was created!
		Command c = (Command)commandHistory.get(commandIndex);
		ProjectMemberPresenter oldHis = c.h;
		// The history is shared by all presenters. A command can be undone only while its
		// presenter is still the one registered for its member, for example before the member is
		// closed and reopened.
		if (Presenter.getPresenter(oldHis.getMember()) == oldHis) {
			// Command may be undone:
			c.unexecute();
			commandIndex--;
			Presenter.setActivePresenter(oldHis);
			Presenter.updateTabTitle(oldHis);
		} else {
			// The presenter is no longer valid:
			// remove all commands up to commandIndex.
			for (int i = 0; i <= commandIndex; i++) {
				commandHistory.remove(0);
			}
			commandIndex = -1;
		}

		updateUndoRedoTooltips();
	}

	/**************************************************/
	/** This method is the handler for Redo-Actions.
	 */
	/*************************************************/
	public final void redo() {
		// Nothing to redo:
		if (commandIndex >= commandHistory.size()-1) {
			return;
		}

		// Check element past the one designated by commandIndex
		// Test if still the same presenter belongs to the member
		// as when command object was created!
		Command c = (Command)commandHistory.get(commandIndex+1);
		ProjectMemberPresenter oldHis = c.h;
		if (Presenter.getPresenter(oldHis.getMember()) == oldHis) {
			// Command may be redone:
			EditReturn er = c.execute();
			// After a failed redo, the failed command and everything after it are dropped, and
			// commandIndex stays where it was.
			if (er.isNotPossible()) {
				// Execute was not successful.
				// No further redo is possible now!
				String text = "Error during redo. No further redo possible.";
				if (er.text != null) {
					if (!er.text.isBlank()) {
						text = er.text;
					}

				}
				MainWindow.setStatusText(text);
				trimRedoHistory();
			} else {
				commandIndex++;
			}
			Presenter.setActivePresenter(oldHis);
			Presenter.updateTabTitle(oldHis);
			updateUndoRedoTooltips();
		} else {
			// Cannot be redone! Following commands cannot be redone either!
			trimRedoHistory(); // next time we wont get into this situation
		}
	}

	static void updateUndoRedoTooltips() {
		if (hasUndo()) {
			Presenter.mainWindow.setUndoToolTip("Undo " + ((Command)commandHistory.get(commandIndex)).getDescription());
		} else {
			Presenter.mainWindow.setUndoToolTip("");
		}
		if (hasRedo()) {
			Presenter.mainWindow.setRedoToolTip("Redo " + ((Command)commandHistory.get(commandIndex+1)).getDescription());
		} else {
			Presenter.mainWindow.setRedoToolTip("");
		}
	}

	/**************************************************/
	/** Adds the most recently executed 
	 *  Command to the command history so it may later be undone.
	 *  To do so, the operations that follow the latest command must be deleted!
	 *  
	 *  @param c the most recently executed command	
	 */
	/*************************************************/
	final void pushCommand(Command c) {
		if (c == null) {
			return;
		}

		// Remove all commands from position as **exclusive**
		for (int i = commandHistory.size()-1; i > commandIndex; i--) {
			// All old commands which may be redone
			// are removed to allow the GC to collect them (if possible):
			commandHistory.remove(i);
		}

		// The history keeps at most 20 commands.
		if (commandHistory.size() == 20) {
			// History is at its full length. Remove the oldest Command:
			commandHistory.remove(0);
		}

		// Append the actual Command to the list
		commandHistory.add(c);
		// The new command is always the last entry, so redo is never possible right after a push.
		commandIndex = commandHistory.size()-1;

		updateUndoRedoTooltips();

		Presenter.updateTabTitle(this);
	}
	
	
	/// Adds a command its caller has executed already to the history (see pushCommand).
	final void addCommand(Command c) {
		pushCommand(c);
	}

	/// May be null
	static Command currentCommand() {
		if (commandIndex >= 0) {
			return (Command)commandHistory.get(commandIndex);
		}
		return null;
	}
	
	/// Text showing the last modification time of the member.
	final String getLastModificationText() {
	       DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	       long lmT = getMember().getLastModificationTime();
	       // A time of 0 or less means no valid time was recorded.
	       if (lmT > 0) {
	    	   return "Last modification: " + formatter.format(lmT);
	       } else {
	    	   return "Last modification: unknown";
	       }
	   }
    
} // end of class ProjectMemberPresenter
