package presenter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import model.CModel;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.EditReturn;
import model.IProbabilityChangeListener;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.report.ReportDocx;

import view.MainWindow;
import view.ProjectMemberPropertiesPanel;
import view.TextOutput;

/**
 * Abstract class which models use as a presenter.
 */
public abstract class ProjectModelPresenter extends ProjectMemberPresenter implements IProbabilityChangeListener {

  // This map contains all possible extensions 
  // (key = file extension; element = corresponding class).
  // When a new model type is added, then add it in this map.
  protected static final HashMap projectModelPresenters;

  // Model.
  CModel model;
  // True, if the presenter has changes to save that the model itself doesn't track.
  boolean unsaved = false;
  // Width and height of the model content for the current draw action.
  int contentWidth;
  /**
   * Updated by draw(Graphics, boolean) from the zoom-1.0 content size and widened by drawLabels
   * when a label runs past it.
   */
  int contentHeight;
  // Zoom factor.
  double zoom = 1.0;
  /**
   * Recomputed by setZoom as (5/zoom)^2 + 1, so the default 25 is replaced after the first zoom
   * change.
   */
  int gridStep = 25;
  // Current draw target.
  ProjectModelPresenter$DrawTargets drawTarget = ProjectModelPresenter$DrawTargets.SCREEN;
  final ProjectMemberPropertiesPanel propertiesPanel = new ProjectMemberPropertiesPanel(this);

  /**
   * The file is kept by the superclass; subclasses are expected to fill in the model field.
   */
  ProjectModelPresenter(File file, boolean isNew) {
    super(file, isNew);
  }

  /**
   * Returns the file name extension of this model type.
   * @return the extension without the dot
   */
  public abstract String getFileNameExtension();

  @Override
  public CPackageMember getMember() {
    return model;
  }

  public final File getModelDirectory() {
    return file.getParentFile();
  }

  @Override
  public String getMemberName() {
    return model.getName();
  }

  /**
   * Maps a file to a presenter by its text after the last dot, matched case-sensitively against
   * the extension table. Returns null with no dot, an empty extension, an unknown extension or a
   * class with no branch below; only the unknown case writes a warning.
   */
  public static final ProjectModelPresenter createPresenter(File file) {
    // Create a project model presenter for the file.
    // Write a warning if the extension is unknown.
    String fileName = file.getName();
    String extension;
    int lastDotIndex = fileName.lastIndexOf('.');
    Class memberPresenterType;

    // Check for extension.
    if (lastDotIndex < 0) {
      return null;
    }

    // For "a.b.rbd" this gives "rbd"; for "model." it gives "", which is rejected next.
    extension = fileName.substring(lastDotIndex + 1);
    if (extension.isEmpty()) {
      return null;
    }

    // Find the correct type.
    memberPresenterType = (Class) projectModelPresenters.get(extension);
    if (memberPresenterType == null) {
      TextOutput.addText("Warning: Unknown extension " + extension + ". Didn't load file.",
              TextOutput.TextCategories.Warning);
      return null;
    }

    // Call the type's constructor.
    if (memberPresenterType == ArchitecturePresenter.class) {
      return new ArchitecturePresenter(file);
    }

    if (memberPresenterType == ComponentPresenter.class) {
      return new ComponentPresenter(file);
    }

    if (memberPresenterType == EventTreePresenter.class) {
      return new EventTreePresenter(file);
    }

    if (memberPresenterType == FaultTreePresenter.class) {
      return new FaultTreePresenter(file);
    }

    if (memberPresenterType == MarkovPresenter.class) {
      return new MarkovPresenter(file);
    }

    if (memberPresenterType == ReliabilityBDPresenter.class) {
      return new ReliabilityBDPresenter(file);
    }

    return null;
  }

  @Override
  public void pChanged(Object source) {
    // Refresh view, if the owner has changed (only possible if this view is active).
    if (source == model && Presenter.getActivePresenter() == this) {
      updateEnables();
      updateGraphicsPanel();
    }
  }

  /**
   * Tries to handle a file save action.<br>
   * @return <b>true</b> on success
   */
  @Override
  public boolean save() {
    // Save file if there is something to save.
    if (unsaved || model.isChanged()) {
      if (saveToFile(file, null)) {
        // The changed flags are cleared only after the write succeeded, so a failed save keeps the
        // tab marked as unsaved.
        model.clearChanged();
        unsaved = false;
        Presenter.updateTabTitle(this);
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * tries to save the presenter's model to an xml-file.<br>
   *
   * @param file : dest-file
   * @param intendedName : a name to force in the xml-file. If <b>null</b> there will
   * be no intended name.
   * @return <b>true</b> on success
   */
  private boolean saveToFile(File file, String intendedName) {
    if (file == null) {
      return false;
    }

    Element elm;
    Document document;

    // The subclass prepares its state before marshalling and then adds its own content to the
    // model's element, in that order.
    this.prepareXmlExport();
    if ((elm = model.marshalToXml(intendedName)) != null) {
      this.writeXmlContent(elm);

      document = new Document(elm);
      try {
        // If output throws, the stream is not closed and the target file may be left partly
        // written.
        FileOutputStream fileOutput = new FileOutputStream(file);
        XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
        serializer.output(document, fileOutput);

        fileOutput.flush();
        fileOutput.close();
      } catch (IOException ex) {
        MainWindow.setStatusText("Error: Could not save model '" + getMemberName()
                + "' to " + file.getAbsolutePath());
        TextOutput.addText(ex.toString(), TextOutput.TextCategories.Error);
        return false;
      }
    } else {
      // A null element from marshalling counts as failure and leaves the file untouched.
      return false;
    }
    return true;
  }

  /**
   * Filename filter to show the model files.
   * @return the filter
   */
  public static FilenameFilter getModelsFilenameFilter() {
    return new ProjectModelPresenter$ModelsFilenameFilter();
  }

  public static FileFilter getModelsFilesFilter() {
    return new ProjectModelPresenter$ModelsFilesFilter();
  }

  abstract void prepareXmlExport();

  abstract void writeXmlContent(Element elm);

  public void duplicateModel() {
    MainWindow.setStatusText("");
    new DuplicateModelDialog(Presenter.mainWindow, this).setVisible(true);
  }

  /**
   * Saves the current model in the selected package and with newName.<br>
   * @param newPackage 
   * @param newName 
   */
  final void saveModelAs(CPackage newPackage, String newName) {
    // The global elements used locally are pasted into the target package first so the copy can
    // resolve them once loaded.
    File packageDirectory = Presenter.getPackageDirectory(newPackage);
    File newModelFile = new File(packageDirectory, newName + "." + this.getFileNameExtension());
    HashSet localGbs = model.getLocallyUsedGBEs(model.getPackage().getLibrary());
    final ArrayList newGbs;
    CModel duplModel;
    ProjectModelPresenter duplPresenter;

    newGbs = new ArrayList(localGbs);
    pasteGBEsIntoPackage(newGbs, newPackage);
    // The result of the write is not checked; loading the new file below decides whether the copy
    // appears.
    this.saveToFile(newModelFile, newName);
    if ((duplPresenter = Presenter.loadModelFile(newModelFile)) != null) {
      duplModel = duplPresenter.model;
      duplModel.setName(newName);
      Presenter.refreshTreeSelection(duplPresenter);
      Presenter.setActivePresenter(duplPresenter);
    }
  }

  public void renameModel() {
    MainWindow.setStatusText("");
    new RenameModelDialog(Presenter.mainWindow, this).setVisible(true);
  }

  public void moveModel() {
    MainWindow.setStatusText("");

    // Moving works on the file on disk, so pending edits must be written first; a failed save
    // cancels the move.
    if (isChanged()) {
      TextOutput.addText("Model '" + this.getMemberName() + "' needs to be saved before move.",
              TextOutput.TextCategories.Hint);

      if (!save()) {
        TextOutput.addText("Model '" + this.getMemberName()
                + "' couldn't be saved before move. Movement not possible.",
                TextOutput.TextCategories.Hint);
        return;
      }
    }

    new MoveModelDialog(Presenter.mainWindow, this).setVisible(true);
  }

  final void moveToPackage(CPackage newPackage) {
    if (newPackage == null) {
      return;
    }

    // Remember the GBEs used locally by the model before removing it.
    HashSet localGbs = model.getLocallyUsedGBEs(model.getPackage().getLibrary());
    EditReturn er;

    // Only a CHANGED result moves the model; its text is still sent to the error output in both
    // branches.
    if ((er = model.getPackage().removeModel(model)).code == EditReturn.Editcodes.CHANGED) {
      TextOutput.addText(er.text, TextOutput.TextCategories.Error);
      Presenter.removeModelPresenter(this);
      final ArrayList newGbs = new ArrayList(localGbs);
      pasteGBEsIntoPackage(newGbs, newPackage);
      // The same file is registered again under the new package with the model's current name.
      Presenter.addModelFile(this.file, newPackage, model.getName());
    } else {
      TextOutput.addText(er.text, TextOutput.TextCategories.Error);
      TextOutput.addText("Error: Cannot remove model from package.", TextOutput.TextCategories.Error);
    }
  }

  public void removeModel(boolean skipChecks) {
    ProjectMemberPresenter parent = Presenter.getPresenter(model.getPackage().getLibrary());
    CProject containingProject = model.getProject();

    // Ask user, if the model is being refered by another model.
    if (!skipChecks) {
      // Declining the dialog or closing it (any result except "Yes") cancels removal.
      if (containingProject.isReferenceInOtherModel(model)) {
        String[] options = {"Yes", "No"};

        if (JOptionPane.showOptionDialog(Presenter.mainWindow,
                "Model is refered by other models in the project.\nDo you want to remove it anyway?",
                "Remove model from project...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[1]) != 0) {
          return;
        }
      }

      // Save model.
      if (!this.saveAndHide()) {
        return;
      }
    }

    // Remove model from project.
    EditReturn er;
    File renamedXmlFile;
    TextOutput.addText((er = model.getPackage().removeModel(model)).text, TextOutput.TextCategories.Error);
    if (er.code == EditReturn.Editcodes.CHANGED) {
      // The file is renamed with an ".ignore" suffix instead of deleted, so loading skips it; an
      // older renamed copy is deleted first so the rename can succeed.
      renamedXmlFile = new File(file + ".ignore");
      if (renamedXmlFile.exists()) {
        renamedXmlFile.delete();
      }
      // When the rename fails the presenter stays registered although the model has left its
      // package.
      if (file.renameTo(renamedXmlFile)) {
        Presenter.removeModelPresenter(this);
      } else {
        TextOutput.addText("Warning: Could not rename file. Model will be loaded again at next start.",
                TextOutput.TextCategories.Warning);
      }
    }

    Presenter.refreshTreeSelection(parent);
  }

  // Methods for handling zoom.
  public final double getZoom() {
    return zoom;
  }

  // Set a new zoom factor.
  public final void setZoom(double zoom) {
    MainWindow.setStatusText("");
    this.zoom = zoom;

    // Change grid size, depending on the zoom.
    double temp = 5.0 / this.zoom;

    // Example: zoom 0.5 gives (10)^2 + 1 = 101, zoom 2.0 gives 2.5^2 + 1 = 7 after truncation.
    gridStep = (int) (temp * temp) + 1;

    // Changed the size. Refresh graphics panel.
    updateGraphicsPanel();

    // Update zoom menu item.
    Presenter.mainWindow.updateZoomMenu(true);
  }

  public final void zoomIn() {
    // Steps of 0.25 from 1.0 land on 2.0 exactly, so 2.0 is the upper limit.
    if (zoom < 2) {
      setZoom(zoom + 0.25);
    }
  }

  public final void zoomOut() {
    if (zoom > 0.25) {
      setZoom(zoom - 0.25);
    }
  }

  /**
   * Scaled pixel size; truncation to int can drop up to one pixel.
   */
  public final int getWidth() {
    return (int) (zoom * getWidth100());
  }

  public final int getHeight() {
    return (int) (zoom * getHeight100());
  }

  // Content size at zoom 1.0.
  abstract int getWidth100();

  abstract int getHeight100();

  /**
   * draw an modelspecific grid on the graphic-context.
   *
   * @param g paint-target
   * @param startingPointGrid position for first grid-point
   * @param maxX right-bound
   * @param maxY lower-bound
   * @param highQuality use highQuality options
   */
  public final void drawGrid(Graphics g, int startingPointGrid, int maxX, int maxY,
          boolean highQuality) {
    boolean anyProjectLoaded = Presenter.projectLoaded;
    Graphics2D myGraphics;
    int staffSpace = 1;
    int gridDistance;

    // All graphics use Graphics2D.
    if (!(g instanceof Graphics2D)) {
      return;
    }
    drawTarget = ProjectModelPresenter$DrawTargets.SCREEN;
    myGraphics = (Graphics2D) g;
    GraphDraw.setGraphics2dOutput(myGraphics, zoom, highQuality);

    // Make distance between grid points dependent of zoom factor.
    while (startingPointGrid * staffSpace * zoom < 10) {
      staffSpace *= 2;
    }

    gridDistance = startingPointGrid * staffSpace;

    // Draw grid.
    for (int x = startingPointGrid; x < maxX / zoom; x += gridDistance) {
      for (int y = startingPointGrid; y < maxY / zoom; y += gridDistance) {
        GraphDraw.drawLine(x, y, x, y, Color.BLACK, (float) (1.0 / zoom));
      }
    }
  }

  /**
   * draws the model-graphic on screen. Renewes contentWidth and contentHeight.
   *
   * @param g paint-target
   */
  public final void draw(Graphics g) {
    draw(g, true);
  }

  /**
   * draw the model-graphic on screen. Renewes contentWidth and contentHeight.
   *
   * @param g paint-target
   * @param highQuality use highQuality options
   */
  public final void draw(Graphics g, boolean highQuality) {
    boolean anyProjectLoaded = Presenter.projectLoaded;
    Graphics2D myGraphics;

    // All graphics use Graphics2D.
    if (!(g instanceof Graphics2D)) {
      return;
    }
    drawTarget = ProjectModelPresenter$DrawTargets.SCREEN;
    myGraphics = (Graphics2D) g;
    GraphDraw.setGraphics2dOutput(myGraphics, zoom, highQuality);

    // contentWidth and contentHeight are set after the subclass draw, so they hold the values from
    // the previous draw while drawing, and drawLabels may widen them.
    this.draw();

    contentWidth = this.getWidth100();
    contentHeight = this.getHeight100();
  }

  /**
   * draw the model-graphic in an svg-file.
   *
   * @param file target-file to export to
   */
  public final void draw(File file) {
    boolean anyProjectLoaded = Presenter.projectLoaded;
    org.jdom2.Element rootElm = new org.jdom2.Element("svg", GraphDraw.SVGNS);
    org.jdom2.Document document;
    FileOutputStream fos;
    org.jdom2.output.XMLOutputter outputter;
    org.jdom2.output.Format oFormat;

    GraphDraw.setSvgOutput(rootElm);
    drawTarget = ProjectModelPresenter$DrawTargets.SVG;

    this.draw();

    rootElm.setAttribute("width", Integer.toString(getWidth100()));
    rootElm.setAttribute("height", Integer.toString(getHeight100()));
    document = new org.jdom2.Document(rootElm);
    document.setDocType(new org.jdom2.DocType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd"));
    try {
      fos = new FileOutputStream(file);
      oFormat = org.jdom2.output.Format.getRawFormat();
      oFormat.setIndent("  ");
      outputter = new org.jdom2.output.XMLOutputter(oFormat);
      outputter.output(document, fos);

      fos.flush();
      fos.close();
    } catch (IOException ex) {
      TextOutput.addText(ex.toString(), TextOutput.TextCategories.Error);
    }
  }

  /**
   * draw the model-graphic in a word-paintcanvas.
   *
   * @param wpc target-wpc to export to
   */
  public final void drawWpc(org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.CTWordprocessingCanvas wpc) {
    boolean anyProjectLoaded = Presenter.projectLoaded;
    BufferedImage image;
    double orgZoom;

    // export to valid draw-area. renew content-width/-height.
    try {
      // A throwaway 100x100 image is used only to run a draw pass that refreshes contentWidth and
      // contentHeight before the real output.
      image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    } catch (OutOfMemoryError err) {
      MainWindow.setStatusText("Error exporting graphics, because image is too big (not enough memory).\n"
              + "Maybe try with smaller zoom or export as .svg file.");
      return;
    }

    // export to draw-area
    orgZoom = zoom;
    // The zoom is lowered to 0.1 during the measuring pass and restored right after, so the user's
    // zoom is unchanged.
    zoom = 0.1;
    this.draw(image.createGraphics());
    zoom = orgZoom;

    // Now export info.
    GraphDraw.setDrawingMLOutput(wpc, contentWidth, contentHeight);
    drawTarget = ProjectModelPresenter$DrawTargets.WPC;
    this.draw();
  }

  /**
   * draw the model-graphic for the current draw-target.
   */
  abstract boolean draw();

  /**
   * Draws the enabled labels at the given position.
   * @return the y position below the labels, or 0 if labels are disabled.
   */
  final int drawLabels(int xOffset, int y) {
    int textSize;
    double systemLifeTime;

    if (!Presenter.isShowLabels()) {
      return 0;
    }
    // Name
    if (Presenter.isShowModelName()) {
      textSize = GraphDraw.drawText(model.getName(), xOffset, y, Color.BLACK,
              GraphDraw.TextAlign.LEFT, 11.0F);
      if (xOffset + textSize > contentWidth) {
        contentWidth = xOffset + textSize;
      }
      y += 12;
    }
    // Description
    if (Presenter.isShowDescription()) {
      String langString = Presenter.getSelectedLanguageString();
      String description = model.getDescription(langString);

      textSize = GraphDraw.drawMultilineText(description, xOffset, y,
              Color.BLACK,
              GraphDraw.TextAlign.LEFT, 11.0F, 20);
      y += 12 * textSize;
      textSize = GraphDraw.getTextWidth(description, 11.0F);
      if (xOffset + textSize > contentWidth) {
        contentWidth = xOffset + textSize;
      }
    }
    // Last Modification
    if (Presenter.isShowLastModification()) {
      textSize = GraphDraw.drawText(getLastModificationText(), xOffset, y, Color.BLACK,
              GraphDraw.TextAlign.LEFT, 11.0F);
      if (xOffset + textSize > contentWidth) {
        contentWidth = xOffset + textSize;
      }
      y += 15;
    }
    // SystemLifeTime
    systemLifeTime = this.getProject().getSystemLifeTime();
    // The life time is shown only when positive and the model values are valid.
    if (Presenter.isShowSystemLifeTime() && systemLifeTime > 0 && this.model.isValuesValid()) {
      textSize = GraphDraw.drawText("System Life Time = " + String.valueOf(systemLifeTime) + "h", xOffset, y,
              Color.BLACK, GraphDraw.TextAlign.LEFT, 11.0F);
      if (xOffset + textSize > contentWidth) {
        contentWidth = xOffset + textSize;
      }
      y += 12;
    }

    return y;
  }

  /**
   * Returns the pixel size written, or null on an out-of-memory error or write failure.
   */
  public final Dimension exportPNG(File file) {
    BufferedImage image;
    Graphics2D g2;
    Dimension size;
    double orgZoom;
    int maxWidth;

    // export to valid draw-area. renew content-width/-height.
    try {
      image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    } catch (OutOfMemoryError err) {
      MainWindow.setStatusText("Error exporting graphics, because image is too big (not enough memory).\n"
              + "Maybe try with smaller zoom or export as .svg file.");
      return null;
    }

    // export to draw-area
    orgZoom = this.zoom;
    this.zoom = 0.1;
    this.draw(image.createGraphics());

    // Content up to 4000 units is exported at zoom 2; larger content is scaled so the longer side
    // is 8000 pixels. Example: 5000 wide gives zoom 1.6.
    if ((maxWidth = Math.max(contentWidth, contentHeight)) <= 4000) {
      this.zoom = 2.0;
    } else {
      this.zoom = 8000.0 / maxWidth;
    }
    size = new Dimension(this.getWidth(), this.getHeight());
    try {
      image = new BufferedImage(this.getWidth(), this.getHeight(),
              BufferedImage.TYPE_INT_RGB);
    } catch (OutOfMemoryError err) {
      this.zoom = orgZoom;
      MainWindow.setStatusText("Error exporting graphics, because image is too big (not enough memory).\n"
              + "Maybe try with smaller zoom or export as .svg file.");
      return null;
    }
    g2 = image.createGraphics();

    g2.setBackground(Color.white);
    g2.setColor(Color.white);
    g2.fillRect(0, 0, this.getWidth(), this.getHeight());
    this.draw(g2);
    this.zoom = orgZoom;
    // write png-image
    try {
      ImageIO.write(image, "png", file);
    } catch (IOException ex) {
      // On a write error the zoom has already been restored, and null is returned with no message.
      return null;
    }
    return size;
  }

  public final void exportSVG(File file) {
    this.draw(file);
  }

  public final void exportDml(File file) {
    File templateDirectory;
    // Without a template directory nothing is exported.
    if ((templateDirectory = Presenter.getTemplateDirectory()) == null) {
      return;
    }

    ReportDocx.exportDml(this, templateDirectory, file);
  }

  /**
   * Mark this model as changed and refresh title of the tab.<br>
   */
  final void markChanged() {
    // The tab title is refreshed only on the first change, not on every call.
    if (!unsaved) {
      unsaved = true;
      Presenter.updateTabTitle(this);
    }
  }

  @Override
  boolean isChanged() {
    return model.isChanged() || unsaved;
  }

  /**
   * Move selected objects using the direction keys.
   * 
   * @param direction enum
   */
  public abstract void move(ProjectModelPresenter$Directions direction);

  static
  {
    projectModelPresenters = new HashMap();

    // Comparator ordering model presenters by member name.
    new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        ProjectMemberPresenter presenter1 = (ProjectModelPresenter) o1;
        ProjectMemberPresenter presenter2 = (ProjectModelPresenter) o2;

        return presenter1.getMemberName().compareTo(presenter2.getMemberName());
      }
    };

    // Keys are extensions without the dot, as used by createPresenter and both file filters.
    projectModelPresenters.put("arch", ArchitecturePresenter.class);
    projectModelPresenters.put("cmp", ComponentPresenter.class);
    projectModelPresenters.put("etf", EventTreePresenter.class);
    projectModelPresenters.put("ftl", FaultTreePresenter.class);
    projectModelPresenters.put("mdg", MarkovPresenter.class);
    projectModelPresenters.put("rbd", ReliabilityBDPresenter.class);
  }

}
