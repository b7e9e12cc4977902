package presenter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.CGenericBasicEvent;
import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.CProject.CreationStates;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.LoaderInfoString;
import model.faulttree.CFaultTree;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.MainWindow;
import view.TextOutput;
import view.TextOutput.TextCategories;

class Presenter$MethodsForOldVersions
{
	private Presenter$MethodsForOldVersions()
	{
		// no instances
	}

	/** Create a master library for the project of a version 1.x project file.
	 * @param projectElement The xml data of a version 1.x project being loaded at present.
	 * @return The new {@link LibraryPresenter}. Null in case of errors.
	 */
	static LibraryPresenter importVersion1Library(Element projectElement)
	{
		String libName = Presenter.project.getProjectName();
		TextOutput.addText("Create global library and import data from version 1.x project file...", TextOutput.TextCategories.Info);
		LibraryPresenter libPres = new LibraryPresenter(libName, Presenter.projectFile);
		TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
		LoaderInfoString.clear();
		if(!libPres.loaded) {
			TextOutput.addText("Error: Cannot create master library. Project not loaded.", TextOutput.TextCategories.Error);
			return null;
		}
		return libPres;
	}

	/** Load the global library given in the project file and move/rename it to the project's library file.
	 * @param projectElement The xml data of a project file version 2.x being loaded at present.
	 * @return The new {@link LibraryPresenter}. Null in case of errors.
	 */
	static LibraryPresenter loadGlobalLibrary(Element projectElement)
	{
		String libName = Presenter.project.getProjectName();
		List<Element> libraryElements, dataElements;
		File libFile = null;

		// Only the first library element is read, and inside it only the first data entry with key
		// FILE, matched without regard to case.
		libraryElements = projectElement.getChildren("library", CProject.getProjectNamespace());
		if(!libraryElements.isEmpty()) {
			dataElements = libraryElements.get(0).getChildren("data", CProject.getProjectNamespace());
			if(!dataElements.isEmpty()) {
				for(Element dataElement : dataElements) {
					String key = dataElement.getAttributeValue("key");
					if(key != null && key.toUpperCase().equals("FILE")) {
						libFile = new File(dataElement.getText());
						// A relative path is resolved against the project directory, not against
						// the working directory.
						if(!libFile.isAbsolute())
							libFile = new File(Presenter.getProjectDirectory(), dataElement.getText());
						break;
					}
				}
			}
		}
		
		LibraryPresenter libPres = null;

		if(libFile == null) {
			// no external lib loaded, create an empty global lib.
			CPackage globalPackage = new CPackage(Presenter.project, libName);
			if(globalPackage.getStatus() != CProject.CreationStates.OK) {
				TextOutput.addText("Error: Cannot create global package. Project not loaded.", TextOutput.TextCategories.Error);
				return null;
			}
			libPres = new LibraryPresenter(globalPackage.getLibrary(), Presenter.getProjectDirectory());
			if(!libPres.loaded) {
				TextOutput.addText("Error: Cannot create global library presenter. Project not loaded.", TextOutput.TextCategories.Error);
				return null;
			}
			TextOutput.addText("No library given in project. New global library created.", TextOutput.TextCategories.Info);
		} else {
			// load the external library
			File newLibFile = new File(Presenter.getProjectDirectory(), libName + "." + LibraryPresenter.getFileNameExtension());
			// The library must end up as "<projectName>.<ext>" in the project directory; it is
			// moved only when it is somewhere else.
			if(!libFile.equals(newLibFile)) {
				if(newLibFile.exists()) {
					// When both files exist the choice is ambiguous, so loading stops instead of
					// overwriting either one.
					if(libFile.exists()) {
						TextOutput.addText("Error: Library '" + libFile.toString() + "' must be moved and/or renamed to '" + newLibFile.toString() + "', but the target file already exists for some reason.\nPlease rename existing target file. Project not loaded.", TextOutput.TextCategories.Error);
						return null;
					} else {
						TextOutput.addText("Warning: Library '" + libFile.toString() + "' should be moved and/or renamed\nto '" + newLibFile.toString() + "', but the target file already exists.\nUse the existing target file instead.", TextOutput.TextCategories.Warning);
					}
				} else {
					// rename/move the file
					if(!libFile.renameTo(newLibFile)) {
						TextOutput.addText("Error: Library must be moved and/or renamed to '" + newLibFile.toString() + "', but this isn't possible for some reason.\nPlease move/rename it manually. Project not loaded.", TextOutput.TextCategories.Error);
						return null;
					}						
				}
			}
			libPres = new LibraryPresenter(libName, newLibFile);
			// Loader messages are printed and cleared so they do not spill into the next load.
			if(!LoaderInfoString.getText().isEmpty()) {
				TextOutput.addText(LoaderInfoString.getText(), TextOutput.TextCategories.Info);
				LoaderInfoString.clear();
			}
			if(!libPres.loaded) {
				TextOutput.addText("Error: Couldn't load global library.", TextOutput.TextCategories.Error);
				return null;
			} else if(libPres.getMember().getStatus() != CProject.CreationStates.OK) {
				TextOutput.addText("Error: Couldn't load global library.", TextOutput.TextCategories.Error);
				return null;
			}
		}
		
		return libPres;
	}

	/** Renames model files with no entry in the project-file to '_ignore' files. This way,
	 * models which haven't had any entry for legacy reasons won't be loaded.
	 * Also renames listed model files to their model names and creates packages for subdirectories
	 * containing model files.
	 * @param projectElement The xml data of a project file version 2.x being loaded at present.
	 */
	static void removeUnlistedModelFiles(Element projectElement)
	{
		Map<File, String> fileMap = collectProjectModelFiles(projectElement);

		// Model files which are in the project directory but not in the fileMap list are renamed, so they are not loaded next time.
		// Only filenames acceptable as model files are considered.
		// Search through all subfolders of the project!
		FilenameFilter filter = ProjectModelPresenter.getModelsFilenameFilter();
		// collect and check root directory files
		File[] fileList = Presenter.getProjectDirectory().listFiles(filter);
		File file;
		for(int i=0, n=fileList.length; i<n; i++) {
			file = fileList[i];
			// The keys are canonical files; a listed file found through a different path form is
			// not matched.
			if(!fileMap.containsKey(file)) {
				// The result of renameTo is not checked.
				file.renameTo(new File(file.getPath() + "_ignore"));
			}
		}
		// collect and check files in subdirectories
		fileList = Presenter.getProjectDirectory().listFiles(new presenter.Presenter$DirectoryFileFilter());
		File subdir;
		for(int i=0, n=fileList.length; i<n; i++) {
			subdir = fileList[i];
			File[] subfileList = subdir.listFiles(filter);
			for(int j=0, m=subfileList.length; j<m; j++) {
				file = subfileList[j];
				if(!fileMap.containsKey(file)) {
					file.renameTo(new File(file.getPath() + "_ignore"));
				}
			}
		}

		// Next step: make sure each filename is of the form "modelname.ext".
		// The entries of the fileMap must be renamed then, too.
		Map.Entry<File, String> entry;
		String fileName, modelName;
		int extPos;
		Map<File, String> fileMap2 = new TreeMap<File, String>();
		Iterator<Map.Entry<File, String>> it = fileMap.entrySet().iterator();
		while(it.hasNext()) {
			entry = it.next();
			fileName = (entry.getKey()).getName();
			modelName = entry.getValue();
			// A dot at position 0 (a hidden name) or no dot means there is no extension, e.g. ".x"
			// keeps its full name as the stem.
			if((extPos = fileName.lastIndexOf('.')) <= 0)
				extPos = fileName.length();
			if(!fileName.substring(0, extPos).equals(modelName)) {
				String newName = modelName + fileName.substring(extPos);
				File newFile = new File((entry.getKey()).getParentFile(), newName);
				if((entry.getKey()).renameTo(newFile)) {
					// The old key is removed while iterating and the new one is collected
					// separately, so the map is not changed under the iterator.
					it.remove();
					fileMap2.put(newFile, modelName);
				} else {
					// failed to rename the file, so don't do it.
					TextOutput.addText("Warning: File " + fileName + " could not be renamed to " + newName + ".\nModel name will be adjusted to " + fileName.substring(0, extPos) + ".\nYou might have to change the references manually.", TextOutput.TextCategories.Warning);
				}
			}
		}
		fileMap.putAll(fileMap2);

		// make sure packages exist for all subdirectories having model files
		filter = ProjectModelPresenter.getModelsFilenameFilter();
		fileList = Presenter.getProjectDirectory().listFiles(new presenter.Presenter$DirectoryFileFilter());
		for(int i=0, n=fileList.length; i<n; i++) {
			file = fileList[i];
			// A package is created only for subdirectories that still hold at least one model file
			// after the renames.
			if(file.listFiles(filter).length > 0) {
				Presenter.createPackage(file.getName());
			}
		}
	}

	/** Collects the old references to model files of version 1.x project files.
	 * @return A map from the canonical model file to the model name. */
	private static TreeMap<File, String> collectProjectModelFiles(Element projectElement)
	{
		// Collect all loaded model names
		Namespace projectNamespace = CProject.getProjectNamespace();
		ArrayList<Element> modelElements = new ArrayList<Element>();
		// The kinds of model are gathered in this fixed order; a file listed twice keeps the name
		// from the last entry.
		modelElements.addAll(projectElement.getChildren("component", projectNamespace));
		modelElements.addAll(projectElement.getChildren("event_tree", projectNamespace));
		modelElements.addAll(projectElement.getChildren("reliability_block_diagram", projectNamespace));
		modelElements.addAll(projectElement.getChildren("tree", projectNamespace));
		modelElements.addAll(projectElement.getChildren("markovmodel", projectNamespace));
		modelElements.addAll(projectElement.getChildren("trainmodel", projectNamespace));
		TreeMap<File, String> fileMap = new TreeMap<File, String>();
		for(Element modelElement : modelElements) {
			if(modelElement == null)
				continue;
			String modelId = modelElement.getAttributeValue("id");
			File modelFile;
			String key;
			if(modelId == null) {
				TextOutput.addText("Warning loading project: Each model must have a name.", TextOutput.TextCategories.Warning);
			}
			List<Element> modelData = modelElement.getChildren("data", projectNamespace);
			if(modelData.isEmpty()) {
				TextOutput.addText("Error loading project: No filename given for " + modelId + ". Cannot load model.", TextOutput.TextCategories.Error);
				continue;
			}
			for(Element dataElement : modelData) {
				key = dataElement.getAttributeValue("key");
				if(key == null) {
					TextOutput.addText("Error loading project: No filename given for " + modelId + ". Cannot load model.", TextOutput.TextCategories.Error);
				} else if(key.toUpperCase().equals("FILE")) {
					modelFile = new File(dataElement.getText());
					if(!modelFile.isAbsolute()) {
						modelFile = new File(Presenter.getProjectDirectory(), dataElement.getText());
					}
					File canonicalFile;
					try {
						// Canonical keys let differently written paths to the same file collapse
						// into one map entry.
						canonicalFile = modelFile.getCanonicalFile();
					} catch (IOException e) {
						TextOutput.addText("Warning: Conversion of a filename given in the project file to a canonical file failed. " + e.getMessage(), TextOutput.TextCategories.Warning);
						canonicalFile = modelFile;
					}
					// A model without an id takes its file name without the extension, e.g.
					// "pump.ft" gives "pump".
					if(modelId == null) {
						int extPos = modelFile.getName().lastIndexOf('.');
						if(extPos > 0)
							fileMap.put(canonicalFile, modelFile.getName().substring(0, extPos));
						else
							fileMap.put(canonicalFile, modelFile.getName());
					} else {
						fileMap.put(canonicalFile, modelId);
					}
				}
			}
		}
		return fileMap;
	}

	/** Assigns the models of a version 1 project, which have not yet been assigned to packages,
	 * to packages and creates the packages as needed.
	 * Afterwards generic basic events of the global library are moved to the packages of the models using them.
	 * @return True if successful, false if user aborted.
	 */
	static boolean assignModelsToPackages()
	{
		// collect all model presenters loaded yet
		ArrayList<CModel> models = new ArrayList<CModel>();
		CModel model;
		for(ProjectMemberPresenter presenter : Presenter.openPresenters) {
			if(presenter instanceof ProjectModelPresenter) {
				model = ((ProjectModelPresenter)presenter).model;
				models.add(model);
			}
		}
		
		// sort them in alphabetical order
		Collections.sort(models, new Presenter$MethodsForOldVersions$1());

		// Collect dependencies: dependencies[i] holds the models depending on the model at index i
		CModel otherModel;
		ArrayList<CModel>[] dependencies = new ArrayList[models.size()];
		for(int i=0; i<models.size(); i++)
			dependencies[i] = new ArrayList<CModel>();
		for(int i=0; i<models.size(); i++) {
			model = models.get(i);
			for(int j=0; j<models.size(); j++) {
				otherModel = models.get(j);
				if(model != otherModel) {
					// dependencies[i] lists the models that link to model i; model i is placed in
					// their package.
					if(otherModel.hasLinkTo(model))
						dependencies[i].add(otherModel);
				}
			}
		}
		CModel referredModel;
		for(int i=0; i<models.size(); i++) {
			model = models.get(i);
			if(model instanceof CFaultTree) {
				// a fault tree depends on the fault trees it refers to locally
				for(Iterator<CFaultTree> it = ((CFaultTree)model).getLocallyReferredTrees().iterator(); it.hasNext(); ) {
					referredModel = it.next();
					// If a referred tree is not among the loaded models, indexOf returns -1 and
					// the array access throws.
					int i2 = models.indexOf(referredModel);
					dependencies[i2].add(model);
				}
			}
		}
		
		// models on which no other model depends; the user chooses their packages.
		ArrayList<CModel> rootModels = new ArrayList<CModel>();
		for(int i=0; i<models.size(); i++) {
			// A model nobody depends on is a root, and only roots are offered to the user in the
			// first dialog.
			if(dependencies[i].isEmpty())
				rootModels.add(models.get(i));
		}

		// collect names of the root models and of the loaded packages.
		ArrayList<String> rootModelNames = new ArrayList<String>();
		for(CModel rootModel : rootModels)
			rootModelNames.add(rootModel.getName());
		ArrayList<String> packageNames = new ArrayList<String>();
		for(CPackage pack : Presenter.project.getPackages())
			packageNames.add(pack.getPackageName());
		// open dialog, let user choose packages (May also create new packages)
		ModelsPackageNamesDialog dlg = new ModelsPackageNamesDialog(Presenter.mainWindow, rootModelNames, packageNames);
		dlg.setVisible(true);
		String[] rootPackageNames = dlg.selectedPackageNames;
		dlg.dispose();
		// A null result means the dialog was cancelled, so the whole migration is aborted.
		if(rootPackageNames == null)
			return false;
		
		// Now go step by step deciding in which package each model is stored.
		// Store the assignments in a map object
		HashMap<CModel, String> modelPackageNames = new HashMap<CModel, String>();
		// assign models to packages
		HashSet<CModel> freeModels = new HashSet<CModel>(models);
		for(int i=0; i<rootModels.size(); i++) {
			// rootPackageNames is expected to be index-aligned with rootModels and at least as
			// long.
			modelPackageNames.put(rootModels.get(i), rootPackageNames[i]);
			freeModels.remove(rootModels.get(i));
		}
		int freeModelCount = freeModels.size();
		String packageName;
		boolean allDependenciesAssigned;
		// repeatedly loop through list of remaining models
		// assign them to packages, which contain dependent models.
		// In case controversal dependencies with respect to package assignments occur,
		// let the Project become the package for that model.
		while(!freeModels.isEmpty()) {
			for(Iterator<CModel> it = freeModels.iterator(); it.hasNext(); ) {
				model = it.next();
				String singlePackageName = null;
				allDependenciesAssigned = true;
				boolean controversePackageNames = false;
				for(CModel dep : dependencies[models.indexOf(model)]) {
					packageName = modelPackageNames.get(dep);
					if(packageName == null) {
						// at least one dependency has no package assigned yet.
						allDependenciesAssigned = false;
						continue;
					}
					// a dependent model in the project's package forces the project's package
					if(packageName.equals(Presenter.getProjectName())) {
						controversePackageNames = true;
						break;
					}
					if(singlePackageName == null)
						singlePackageName = packageName;
					else if(!singlePackageName.equals(packageName)) {
						controversePackageNames = true;
						break;
					}
				}

				if(controversePackageNames) {
					// move model to global package
					modelPackageNames.put(model, Presenter.getProjectName());
					it.remove();
				} else if(allDependenciesAssigned) {
					// the dependent models all belong to a single package, use that
					modelPackageNames.put(model, singlePackageName);
					it.remove();
				}
			}
			// all models were tried, without reducing the number of free models?
			// then assign them to the global package.
			if(freeModelCount == freeModels.size()) {
				for(CModel m : freeModels)
					modelPackageNames.put(m, Presenter.getProjectName());
				freeModels.clear();
			} else
				freeModelCount = freeModels.size(); 
		}

		// The review dialog appears only when some models were placed automatically rather than
		// chosen by the user.
		if(models.size() > rootModels.size()) {
			// let the user check the package assignments of the models
			ModelsPackageNamesDialog dlg2 = new ModelsPackageNamesDialog(Presenter.mainWindow, modelPackageNames, rootModels);
			dlg2.setVisible(true);
			modelPackageNames = dlg2.assignedPackageNames;
			dlg2.dispose();
			if(modelPackageNames == null)
				return false;
		}

		// create the packages which don't exist yet.
		for(String name : modelPackageNames.values()) {
			// Stops at the first package that cannot be created, and models already handled stay
			// as they are.
			if(Presenter.project.getPackage(name) == null && !Presenter.createPackage(name))
				return false;
		}

		// move the models to their packages
		for(Map.Entry<CModel, String> entry : modelPackageNames.entrySet()) {
			ProjectMemberPresenter presenter = Presenter.getPresenter(entry.getKey());
			CPackage cp = Presenter.project.getPackage(entry.getValue());
			// Models whose presenter is not found are skipped; models already in the target
			// package are not moved.
			if(presenter != null && presenter.getMember().getPackage() != cp)
				((ProjectModelPresenter)presenter).moveToPackage(cp);
		}

		// handle the linking generic basic events of the global library
		CPackage globalPackage = Presenter.project.getGlobalPackage();
		CLibrary library = globalPackage.getLibrary();
		// Goes backwards because removing an event shifts the indices of the ones after it.
		for(int i=library.getNGenericBasicEvents()-1; i>=0; i--) {
			CGenericBasicEvent gbe = library.getGenericBasicEvent(i);
			if(gbe.isLink()) {
				String linkedModelName = gbe.getLinkedModelName();
				CPackageMember linkedModel = Presenter.project.getGlobalPackage().getModel(linkedModelName);
				if(linkedModel == null) {
					// search the linked model in the other packages
					Iterator<CPackage> it = Presenter.project.getPackages().iterator();
					// The empty loop body is intended; the condition itself finds the first
					// package that holds the linked model.
					while(it.hasNext() && (linkedModel = it.next().getModel(linkedModelName)) == null) {
					}
					if(linkedModel != null) {
						CPackage cp = linkedModel.getPackage();
						// The event is removed from the global package and added to the package
						// of the linked model. If adding fails, the undo brings back the removal.
						EditReturn er = globalPackage.removeGenericBasicEvent(gbe);
						if(er.code == EditReturn.Editcodes.CHANGED) {
							IUndo undo = er.getUndo();
							EditReturn er2 = cp.addGenericBasicEvent(gbe, false);
							if(er2.code != EditReturn.Editcodes.CHANGED) {
								MainWindow.setStatusText(er2.text);
								undo.undo();
							}
						}
					}
				}
			}
		}

		// move generic basic events, which are only referred to by models of one other package, to that package
		for(int i=library.getNGenericBasicEvents()-1; i>=0; i--) {
			CGenericBasicEvent gbe = library.getGenericBasicEvent(i);
			if(!gbe.isLink()) {
				ArrayList<CModel> referringModels = Presenter.project.getLocallyReferringModels(gbe);
				if(!referringModels.isEmpty()) {
					CPackage cp = referringModels.get(0).getPackage();
					// Events already used only inside the global package stay where they are.
					if(cp != library.getPackage()) {
						boolean samePackage = true;
						for(int j=1; j<referringModels.size(); j++) {
							if(referringModels.get(j).getPackage() != cp) {
								samePackage = false;
								break;
							}
						}
						if(samePackage) {
							EditReturn er = globalPackage.removeGenericBasicEvent(gbe);
							if(er.code == EditReturn.Editcodes.CHANGED) {
								IUndo undo = er.getUndo();
								// If adding to the target package fails, the undo puts the event
								// back into the global package.
								if(cp.addGenericBasicEvent(gbe, false).code != EditReturn.Editcodes.CHANGED)
									undo.undo();
							}
						}
					}
				}
			}
		}

		return true;
	}
}
