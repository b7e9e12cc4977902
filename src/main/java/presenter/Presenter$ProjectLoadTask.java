/*
 * Loads a project from its parsed JDOM root on a background thread and fills the shared static
 * state in Presenter: languages, the project, and the library presenters. The caller must create
 * Presenter.progressMonitor before executing the worker, because loadProject does nothing without
 * it. Files in an older format are backed up, confirmed by the user, and converted through
 * Presenter$MethodsForOldVersions before the packages load. done() then disposes the monitor and
 * drops the project and project file unless loading reached its end. Finally it refreshes the
 * tree, side panel, menus, status text and window title.
 */
package presenter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import model.CProject;
import model.CProject.CreationStates;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.report.ReportOptions;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * This worker task loads a project file.
 */
class Presenter$ProjectLoadTask extends SwingWorker {
	/**
	 * Must be assigned before the worker runs; if it is null, succeeded stays false and done()
	 * clears the project.
	 */
	Element projectElement;	// JDOM element of the project
	private boolean running = false;
	/**
	 * Written by the background thread and read in done(), which uses it to decide whether to keep
	 * the loaded project.
	 */
	private boolean succeeded = false;

	private Boolean loadProject()
	{
		if (Presenter.progressMonitor == null) {
			return false;
		}
		running = true;
		succeeded = false;

		boolean success = true;
		boolean repairedProject = false;

		if (projectElement != null)
		{
			// Used when there is no presenterversion child, so such files count as the oldest
			// format and take the version-1 import path below.
			String formatVersionString = "1.0";

			Namespace namespace = CProject.getProjectNamespace();
			Element elem;
			if ((elem = projectElement.getChild("presenterversion", namespace)) != null) {
				formatVersionString = elem.getText();
			}

			// find out the languages for which conditions have been entered
			namespace = CProject.getCommonNamespace();
			for (Element element: projectElement.getChildren("language", namespace)) {
				String language = element.getText();
				// Skips empty and duplicate entries but keeps document order, so the first listed
				// language becomes the selected one.
				if (language != null && !language.isEmpty() && !Presenter.projectLanguages.contains(language)) {
					Presenter.projectLanguages.add(language);
				}
			}
			if (Presenter.projectLanguages.isEmpty())
			{
				// With no language in the file, the user picks one, and the repaired flag later
				// marks the project as changed.
				Presenter.promptFirstLanguage();
				repairedProject = true;
			} else {
				Presenter.selectedLanguage = Presenter.projectLanguages.get(0);
			}
			Presenter.mainWindow.setLanguageText(Presenter.selectedLanguage);

			Presenter.project = new CProject(projectElement);

			ArchitecturePresenter.loadProjectSymbols();
			ArchitecturePresenter.loadSymbolFilesFrom(Presenter.getProjectDirectory());

			// On creation errors the loader messages are flushed to the output, and conversion and
			// package loading are skipped.
			if (Presenter.project.getStatus() != CProject.CreationStates.OK) {
				// error(s) during project creation
				TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
				LoaderInfoString.clear();
			} else {
				// This is a plain string comparison, so "5.2" sorts before "6." and marks the
				// project changed, while "6.0" does not.
				if (formatVersionString.compareTo("6.") < 0 || repairedProject) {
					Presenter.project.setChanged();
				}

				// the format of the project file has to be converted
				if (formatVersionString.compareTo("4.") < 0)
				{
					// The dialog returns the index of the pressed button, and only "Ok" (index 0)
					// equals OK_OPTION. "Cancel" (1) or closing the dialog (-1) aborts the load
					// with succeeded still false.
					Object[] options = {"Ok", "Cancel"};
					// inform user about project conversion
					try {
						// save a copy of the project file
						File backupCopy = new File(Presenter.getProjectDirectory(), Presenter.project.getProjectName() + ".prj_backup");
						// REPLACE_EXISTING overwrites a backup left by an earlier conversion.
						Files.copy(Presenter.projectFile.toPath(), backupCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);

						int option = JOptionPane.showOptionDialog(Presenter.mainWindow,
								"The project is in an older format.\n" +
								"It will be converted to version 4.x format automatically.\n" +
								"A backup of the project file has been created.\n" +
								"However model files might be moved to other directories\n" +
								"and generic basic events might be shifted to new libraries.\n" +
								"Please save a copy of the project to another directory\n" +
								"if you want to keep the old project before pressing 'Ok'.",
								"Confirm project conversion",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null, options, options[1]);
						if (option != JOptionPane.OK_OPTION) {
							return false;
						}
					} catch (IOException e) {
						int option = JOptionPane.showOptionDialog(Presenter.mainWindow,
								"The project is in an older format.\n" +
								"It will be converted to version 4.x format automatically.\n" +
								"Please save a copy of the project to another directory\n" +
								"if you want to keep the old project before pressing 'Ok'.",
								"Confirm project conversion",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null, options, options[1]);
						if (option != JOptionPane.OK_OPTION) {
							return false;
						}
					}

					if (formatVersionString.equals("1.0")) {
						Presenter.globalLibraryPresenter = Presenter$MethodsForOldVersions.importVersion1Library(projectElement);
					} else {
						Presenter.globalLibraryPresenter = Presenter$MethodsForOldVersions.loadGlobalLibrary(projectElement);
					}
					if (Presenter.globalLibraryPresenter == null) {
						success = false;	// failed to load global library
					} else {
						Presenter.openPresenters.add(Presenter.globalLibraryPresenter);

						Presenter$MethodsForOldVersions.removeUnlistedModelFiles(projectElement);
						Presenter.project.setChanged();
					}
				}

				// the loading job is done in a sub-level of the progress dialog
				if (success) {
					// The sublevel gets one task per subdirectory plus one for the global package;
					// for example, 3 subdirectories give 4 tasks.
					File[] directories = Presenter.getProjectDirectory().listFiles(new Presenter$DirectoryFileFilter());
					Presenter.progressMonitor.createSublevel("Loading packages...", directories.length + 1);
					Presenter.progressMonitor.nextTask("Loading global package...");

					boolean allPackagesLoaded = false;

					// load global library
					Presenter.globalLibraryPresenter = Presenter.loadPackage(Presenter.getProjectDirectory());
					if (Presenter.globalLibraryPresenter == null) {
						allPackagesLoaded = false;
					} else {
						allPackagesLoaded = Presenter.globalLibraryPresenter.loaded;
					}

					if (allPackagesLoaded) {
						// load all subdirectories that contain packages (checking for the package file in a directory)
						for (File directory: directories)
						{
							Presenter.progressMonitor.nextTask("Loading package '" + directory.getName() + "' ...");

							// A subdirectory counts as a package only if it contains a file named
							// after the directory with the library extension.
							if ((new File(directory, directory.getName() + "." + LibraryPresenter.getFileNameExtension())).exists()) {
								Presenter.loadPackage(directory);
							}
						}

						// legacy projects
						if (formatVersionString.compareTo("4.") < 0) {
							Presenter$MethodsForOldVersions.assignModelsToPackages();
						}
					} else {
						TextOutput.addText("Error: Cannot load project '" + Presenter.project.getProjectName()
								+ "', because global package cannot be loaded.",
								TextOutput.TextCategories.Error);
					}
					// finishLevel pads out any remaining tasks as skipped, so the bar reaches 100%
					// even when packages were not loaded.
					Presenter.progressMonitor.finishLevel();	// finish level of progression monitor
				}

				ReportOptions.setOptions(projectElement);
			}
			// Reached whenever a project element was given and no conversion dialog was declined.
			succeeded = true;
		}
		return Boolean.FALSE;
	}

	@Override
	public void done() {
		running = false;
		if (Presenter.progressMonitor != null) {
			Presenter.progressMonitor.dispose();
			Presenter.progressMonitor = null;
		}

		// failed project loading
		if (!succeeded) {
			Presenter.project = null;
			Presenter.projectFile = null;
		}

		// These refreshes run whether or not loading succeeded, so the UI reflects a cleared
		// project too.
		Presenter.refreshProjectTree();
		Presenter.updateSidePanel();
		Presenter.updateFileMenuState();
		Presenter.mainWindow.updateExportMenu(Presenter.project != null);

		if (TextOutput.containsErrorMessage()) {
			MainWindow.setStatusText("Error: Error(s) detected while loading the project. See output window for details.");
		} else if (TextOutput.containsWarningMessage()) {
			MainWindow.setStatusText("Warning: Warnings(s) detected while loading the project. See output window for details.");
		}

		Presenter.updateWindowTitle();
	}

	@Override
	public Object doInBackground() {
		// Runs off the event dispatch thread, while done() runs on it afterwards.
		return loadProject();
	}
}
