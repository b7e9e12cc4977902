/*
 * Accepts a file name when its lowercased form ends with any key of the extension map shared
 * through ProjectModelPresenter.
 */
package presenter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.Set;

/**
   * Accepts file names ending with a known model extension.
   */
  class ProjectModelPresenter$ModelsFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
      Set<Map.Entry> mapEntries = ProjectModelPresenter.projectModelPresenters.entrySet();
      String extension;

      for (Map.Entry me : mapEntries) {
        extension = (String) me.getKey();
        // Only the name is lowercased, so "Plant.RBD" becomes "plant.rbd" and matches the key
        // "rbd".
        if (name.toLowerCase().endsWith(extension)) {
          return true;
        }
      }

      return false;
    }
  }
