/*
 * Undoable command that renames a model and renames its file on disk to match. execute applies the
 * name and renames the file only when the model reports CHANGED, reverting the name if the file
 * rename fails. unexecute runs the stored undo and renames the file back.
 */
package presenter;

import java.io.File;

import model.CModel;
import model.EditReturn;
import model.IUndo;

import view.MainWindow;

/**
   * Command that renames a model together with its file.
   */
  class ProjectModelPresenter$RenameCommand extends Command {

    private CModel model;
    private String newName;
    private IUndo undo;
    /**
     * Presenter whose file field is read and replaced, kept apart from the presenter handed to
     * Command.
     */
    private ProjectModelPresenter owner;

    ProjectModelPresenter$RenameCommand(ProjectModelPresenter owner, ProjectModelPresenter presenter,
            CModel model, String newName) {
      super(presenter);
      this.owner = owner;
      this.model = model;
      this.newName = newName;
      description = "rename model.";
    }

    @Override
    public EditReturn execute() {
      EditReturn er;

      MainWindow.setStatusText((er = model.setName(newName)).text);

      if (er.code == EditReturn.Editcodes.CHANGED) {
        undo = er.getUndo();
        // Change filename of the corresponding file of model.
        File oldFile = owner.file;
        // Uses model.getName() after setName, so the file takes the name the model actually holds,
        // in the same directory.
        File newFile = new File(oldFile.getParentFile(), model.getName() + "." + owner.getFileNameExtension());
        if (oldFile.renameTo(newFile)) {
          owner.file = newFile;
        } else {
          // Restores the old name so model and file agree; this path skips the refresh steps
          // below.
          undo.undo();
          return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Could not change file name.", null);
        }
      }

      Presenter.refreshTreeSelection(owner);
      Presenter.updateTabTitle(owner);
      owner.updateGraphicsPanel();
      owner.updatePropertiesPanel();

      return er;
    }

    @Override
    public void unexecute() {
      // Relies on undo having been stored by an execute that returned CHANGED.
      undo.undo();
      // Change filename of the corresponding file of model.
      File oldFile = owner.file;
      File newFile = new File(oldFile.getParentFile(), model.getName() + "." + owner.getFileNameExtension());
      oldFile.renameTo(newFile);
      owner.file = new File(oldFile.getParentFile(), model.getName() + "." + owner.getFileNameExtension());
      Presenter.refreshTreeSelection(owner);
      Presenter.updateTabTitle(owner);
      owner.updateGraphicsPanel();
      owner.updatePropertiesPanel();
    }
  }
