/*
 * File chooser filter that always shows directories and shows other files only when their
 * lowercased name ends with a key of ProjectModelPresenter's extension map.
 */
package presenter;

import java.io.File;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
   * File chooser filter that shows directories and files with a known model extension.
   */
  class ProjectModelPresenter$ModelsFilesFilter extends FileFilter {

    @Override
    public String getDescription() {
      return "Show model files.";
    }

    @Override
    public boolean accept(File f) {
      Set<Map.Entry> mapEntries = ProjectModelPresenter.projectModelPresenters.entrySet();
      String extension;

      // Directories pass before any extension check, so the chooser can still open folders.
      if (f.isDirectory()) {
        return true;
      }

      for (Map.Entry me : mapEntries) {
        extension = (String) me.getKey();
        if (f.getName().toLowerCase().endsWith(extension)) {
          return true;
        }
      }

      // Reached when no key matched, which includes an empty map.
      return false;
    }
  }
