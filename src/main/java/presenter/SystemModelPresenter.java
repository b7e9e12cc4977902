/*
 * Presents system models: it builds safety-value charts, exports transient data, switches
 * evaluation mode, interval time and calculated value, and runs model evaluation and importance
 * calculation on SwingWorker threads. Most operations first check that the inherited model is a
 * CSystemModel and otherwise do nothing or return a default. The shared Presenter.progressMonitor
 * acts as a busy flag: calc and calcImportancies refuse to start while it is set, create it before
 * starting their worker, and each worker's done() disposes and clears it. Importance results pass
 * from the worker's results field to showImportanciesFrame, and the last confirmed importance
 * selection is kept in a static list shared by all instances.
 */
package presenter;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.CNameValueUnitListEntry;
import model.CResultList;
import model.CSystemModel;

import view.GraphicScrollPane;
import view.HTMLFrame;
import view.MainWindow;
import view.SafetyValuesChartFrame;
import view.TextOutput;

public abstract class SystemModelPresenter extends ProjectModelPresenter
{

  protected SystemModelPresenter(File modelFile, boolean loadnow)
  {
    super(modelFile, loadnow);
  }

  /**
   * Returns null for models that are not system models; the frame is registered with the open
   * frames but not made visible here, so the caller must show it.
   */
  public final SafetyValuesChartFrame createChart()
  {
    if(!(model instanceof CSystemModel)) return null;
    
    CSystemModel sysmodel = (CSystemModel)model;
    
    SafetyValuesChartFrame frame;

    // All three cases pass the same vectors and differ only in the five trailing flags: Q and HQ
    // share the first four (true, false, false, false) and HQ alone sets the last one, while every
    // other calc value gets false, true, true, false, false.
    switch(sysmodel.getCalcValue())
    {
      case Q: frame = new SafetyValuesChartFrame(sysmodel,
                                                sysmodel.getTimeVect(),
                                                sysmodel.getQVect(), 
                                                sysmodel.getfVect(),
                                                sysmodel.getFVect(),
                                                sysmodel.getwVect(),
                                                sysmodel.gethVect(),
                                                true, false, false, false, false);
              break;

      case HQ: frame = new SafetyValuesChartFrame(sysmodel,
                                                sysmodel.getTimeVect(),
                                                sysmodel.getQVect(), 
                                                sysmodel.getfVect(),
                                                sysmodel.getFVect(),
                                                sysmodel.getwVect(),
                                                sysmodel.gethVect(),
                                                true, false, false, false, true);
              break;

      default: frame = new SafetyValuesChartFrame(sysmodel,
                                                sysmodel.getTimeVect(),
                                                sysmodel.getQVect(), 
                                                sysmodel.getfVect(),
                                                sysmodel.getFVect(),
                                                sysmodel.getwVect(),
                                                sysmodel.gethVect(),
                                                false, true, true, false, false);
              break;
    }
    
    addFrameToOpenFrames(frame);
    
    return frame;
  }

  /**
   * Writes the transient values into the package export directory under the model name plus
   * "_transdata.tdf", so a model named Pump produces Pump_transdata.tdf; the project tree is
   * refreshed after the file is written.
   */
  public final void exportTransientData()
  {
    if(!(model instanceof CSystemModel)) return;

    // Without an open project there is no package export directory to resolve, so the call stops
    // with a status message instead.
    if(Presenter.project == null)
    {
      MainWindow.setStatusText("No project open. Cannot export data.");
      return;
    }

    File outputdir = Presenter.getPackageExportDirectory(model.getPackage());
    File outputfile = new File(outputdir, model.getName() + "_transdata.tdf");
    ((CSystemModel) model).saveTransientValues(outputfile);
    Presenter.refreshProjectTree();
  }

  public final boolean isSteadyState()
  {
    if(model instanceof CSystemModel)
    {
      return ((CSystemModel)model).isSteadyState();
    }
    return false;
  }

  public final boolean isTransient()
  {
    if(model instanceof CSystemModel)
    {
      return ((CSystemModel)model).isTransient();
    }
    return false;
  }

  /**
   * Each of these setters changes the model and then calls updateEverything so the dependent views
   * follow the new setting; on non-system models they change nothing.
   */
  public final void setSteadyStateEvaluation()
  {
    if(model instanceof CSystemModel)
    {
      ((CSystemModel)model).setEvaluationMode(CSystemModel.EvaluationModes.STEADYSTATE);
      updateEverything();
    }
  }
  
  public final void setTransientEvaluation()
  {
    if(model instanceof CSystemModel)
    {
      ((CSystemModel)model).setEvaluationMode(CSystemModel.EvaluationModes.TRANSIENT);
      updateEverything();
    }
  }

  /**
   * Yields 0 when the model is not a system model; the string variant formats that same value with
   * Presenter.NoExpFormat_to5_1.
   */
  public final double getIntervalTime()
  {
    double return_value = 0;
    
    if(model instanceof CSystemModel)
    {
      return_value = ((CSystemModel)model).getIntervalTime();
    }
    return return_value;
  }  
  
  public final String getIntervalTimeString()
  {
    double return_value = 0;
    
    if(model instanceof CSystemModel)
    {
      return_value = ((CSystemModel)model).getIntervalTime();
    }
    return Presenter.NoExpFormat_to5_1.format(return_value);
  }
  
  public final void setIntervalTime(double intervaltime)
  {
    if(model instanceof CSystemModel)
    {
      ((CSystemModel)model).setIntervalTime(intervaltime);
      updateEverything();
    }
  }

  public final CSystemModel.CalcValues getCalcValue()
  {
    // HQ is the fallback reported for models that are not system models.
    CSystemModel.CalcValues return_value = CSystemModel.CalcValues.HQ;

    if(model instanceof CSystemModel)
    {
      return_value = ((CSystemModel)model).getCalcValue();
    }
    return return_value;
  }
  
  public final void setCalcValue(CSystemModel.CalcValues calcvalue)
  {
    if(model instanceof CSystemModel)
    {
      ((CSystemModel)model).setCalcValue(calcvalue);
      updateEverything();
    }
  }
  
  /**
   * Holds the most recently started evaluation worker.
   */
  private EvaluationTask evaluationTask;

  public void calc()
  {
    // A non-null progress monitor means another evaluation or importance task is running,
    // whichever presenter started it, so only one task can run at a time.
    if(Presenter.progressMonitor != null)
    {
      MainWindow.setStatusText("Some evaluation task is already running. Cannot evaluate model now.");
      return;
    }
    else MainWindow.setStatusText("");

    if(!(model instanceof CSystemModel)) return;

    // The monitor must exist before execute(), because doInBackground returns FALSE without
    // evaluating when it finds the monitor null.
    Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Evaluation...", model.getName() + ":");

    evaluationTask = new EvaluationTask(this);
    evaluationTask.presenter = this;
    evaluationTask.model = (CSystemModel) model;

    evaluationTask.execute();
    Presenter.progressMonitor.setVisible(true);
  }

  /**
   * Runs evaluateSystemModel off the event thread; presenter and owner are both set to the
   * starting presenter, and done() runs back on the event thread.
   */
  class EvaluationTask extends SwingWorker
  {
    public SystemModelPresenter presenter;
    public CSystemModel model;
    
    private SystemModelPresenter owner;

    EvaluationTask(SystemModelPresenter _owner)
    {
      owner = _owner;
    }

    @Override
    public void done()
    {
      // Clearing the shared monitor here releases the busy flag that calc and calcImportancies
      // check before starting.
      if(Presenter.progressMonitor != null)
      {
        Presenter.progressMonitor.dispose();
        Presenter.progressMonitor = null;
      }

      boolean there_was_an_error = false;
      try
      {
        // The variable holds the worker's boolean result, so a false result from
        // evaluateSystemModel, a missing monitor or any exception leaves it false and leads to the
        // cancelled message below.
        there_was_an_error = (Boolean) get();
      }
      catch(InterruptedException ex)
      {
        TextOutput.addText("Error: An exception occurred: " + ex.getMessage(), TextOutput.TextCategories.Error);
      }
      catch(java.util.concurrent.ExecutionException ex)
      {
        // A StackOverflowError thrown during evaluation reaches here wrapped as the cause, and
        // gets its own hint.
        if(ex.getCause() instanceof java.lang.StackOverflowError)
        {
          TextOutput.addText("Error: Stack overflow. Simplify model or change evaluation algorithm.", TextOutput.TextCategories.Error);
        }
        else
        {
          TextOutput.addText("Error: An exception occurred: " + ex.getMessage(), TextOutput.TextCategories.Error);
        }
      }

      if(!there_was_an_error)
      {
        TextOutput.addText("Error: Task has been cancelled.", TextOutput.TextCategories.Error);
      }
      
      // Registers the presenter as a change listener on its model again once the worker has
      // finished, whatever the outcome was.
      owner.model.addPChangeListener(presenter);

      owner.updateGraphicsPanel();
      owner.updateEnables();
    }

    @Override
    public Object doInBackground() // Main task. Executed in background thread.
    {
      if(Presenter.progressMonitor == null)
      {
        return Boolean.FALSE;
      }

      return (Object) Boolean.valueOf(model.evaluateSystemModel(Presenter.progressMonitor));
    }
  }
  
  /**
   * Holds the last started importance worker; showImportanciesFrame reads its results and does
   * nothing while it is null.
   */
  private CalcImportanciesTask calcImportanciesTask;
  
  /**
   * Static, so the last confirmed selection is shared by all system model presenters and
   * preselected the next time the dialog opens; it stays null until a selection is first
   * confirmed.
   */
  private static List selectedImportancies;
  
  public final void calcImportancies()
  {
    // A null or empty list of selectable importancies ends the call silently, without showing the
    // dialog.
    List list = getSelectableImportancies();
    if (list == null) return;
    
    if (list.isEmpty()) return;
    
    ImportanciesPanel importanciesPanel = new ImportanciesPanel(list, getSelectedImportancies());
    
    JOptionPane optionPane = new JOptionPane(importanciesPanel, 
            javax.swing.JOptionPane.QUESTION_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
    JDialog myDialog = optionPane.createDialog("Select Importancies...");
    
    myDialog.setVisible(true);
    
    // The value is an Integer only when a button was pressed; closing the dialog any other way
    // yields a non-Integer and counts as cancel.
    Object isOk = optionPane.getValue();
    if (!(isOk instanceof Integer)) return;
    if (((Integer)isOk).intValue() != JOptionPane.OK_OPTION) return;
    
    // The selection is stored before the busy check, so it is remembered even when another task
    // blocks the calculation.
    selectedImportancies = importanciesPanel.getSelectedImportancies();
    if (selectedImportancies == null) return;
    if (selectedImportancies.isEmpty()) return;
    
    if(Presenter.progressMonitor != null)
    {
      MainWindow.setStatusText("Some evaluation task is already running. Cannot calculate importancies now.");
      return;
    }
    else MainWindow.setStatusText("");

    if(!(model instanceof CSystemModel)) return;

    Presenter.progressMonitor = new ProgressMonitor(Presenter.mainWindow, "Calculate Importancies...", model.getName() + ":");

    calcImportanciesTask = new CalcImportanciesTask(this);
    calcImportanciesTask.presenter = this;
    calcImportanciesTask.model = (CSystemModel) model;
    calcImportanciesTask.importancies = selectedImportancies;

    calcImportanciesTask.execute();
    Presenter.progressMonitor.setVisible(true);
  }

  /**
   * Computes the importance lists in the background and stores them in results, which
   * showImportanciesFrame then reads on the event thread.
   */
  class CalcImportanciesTask extends SwingWorker
  {
    public SystemModelPresenter presenter;
    public CSystemModel model;
    public List importancies;
    public ArrayList results = null;
    
    private SystemModelPresenter owner;
    
    CalcImportanciesTask(SystemModelPresenter _owner)
    {
      owner = _owner;
    }
    
    @Override
    public void done()
    {
      if(Presenter.progressMonitor != null)
      {
        Presenter.progressMonitor.dispose();
        Presenter.progressMonitor = null;
      }

      boolean there_was_an_error = false;
      try
      {
        there_was_an_error = (Boolean) get();
      }
      catch(InterruptedException ex)
      {
        TextOutput.addText("Error: An exception occurred: " + ex.getMessage(), TextOutput.TextCategories.Error);
      }
      catch(java.util.concurrent.ExecutionException ex)
      {
        if(ex.getCause() instanceof java.lang.StackOverflowError)
        {
          TextOutput.addText("Error: Stack overflow. Simplify model or change evaluation algorithm.", TextOutput.TextCategories.Error);
        }
        else
        {
          TextOutput.addText("Error: An exception occurred: " + ex.getMessage(), TextOutput.TextCategories.Error);
        }
      }

      if(!there_was_an_error)
      {
        TextOutput.addText("Error: Task has been cancelled.", TextOutput.TextCategories.Error);
      }

      // The frame is shown even after an error or cancel, in which case it is built from whatever
      // results holds, possibly nothing.
      owner.showImportanciesFrame();
    }

    @Override
    public Object doInBackground() // Main task. Executed in background thread.
    {
      if(Presenter.progressMonitor == null)
      {
        return Boolean.FALSE;
      }

      results = model.calcImportanciesLists(Presenter.progressMonitor, importancies);
      // Any run that reaches the calculation reports success, so only a missing monitor or an
      // exception leads to the cancelled message.
      return (Object) Boolean.valueOf(true);
    }
  }

  /**
   * Concatenates every result list in two forms, semicolon-separated text and HTML, both sorted by
   * decreasing entry value, and opens them in one HTML frame offering .imp files for saving.
   */
  final void showImportanciesFrame()
  {
    if(!(model instanceof CSystemModel)) return;
    if (calcImportanciesTask == null) return;
    
    Comparator com = CNameValueUnitListEntry.getListEntryValueDecreaseComparator();

    StringBuilder sbpre = new StringBuilder();
    StringBuilder sbhtml = new StringBuilder();
    CResultList list;
    String temp;

    // A null results list is treated as empty, and null entries and null text renderings are
    // skipped, so the frame may open with empty content.
    for (Object obj : (calcImportanciesTask.results != null ? calcImportanciesTask.results : new ArrayList()))
    {
      if ((list = (CResultList) obj) != null)
      {
        if ( (temp = list.toSeparatedString(com, ";")) != null)
        {
          sbpre.append(temp);
        }
        
        if ( (temp = list.toHtmlString(com, 10000)) != null)
        {
          sbhtml.append(temp);
        }
      }
    }
    FileNameExtensionFilter filter = new FileNameExtensionFilter("Importance files", "imp");
    
    String htmltext = sbhtml.toString();
    if (htmltext == null) return;
    String preformatted = sbpre.toString();
    HTMLFrame frame = new HTMLFrame(model, "Importancies for " + model.getName(), "calcImportance.png", preformatted, htmltext, filter);
    
    addFrameToOpenFrames(frame);
    
    frame.setVisible(true);
    frame.setLocationRelativeTo(Presenter.mainWindow);
    
    updateGraphicsPanel();
    updateEnables();
  }
  
  protected GraphicScrollPane graphicScrollPane;
  
  /**
   * Returns 0 without drawing when graphics option T is off; otherwise it returns the y position
   * below the last drawn line, and every line drawn widens contentWidth if the text reaches past
   * it and moves down by 12 pixels.
   */
  protected int drawGenericHeader(int x, int y, boolean kc_exists)
  {
    if (!Presenter.getGraphicsOptionT()) return 0;

    // 1. Labels mit Zwischenraum...
    int ys = super.drawLabels(x, y);

    if (model instanceof CSystemModel)
    {
      CSystemModel sysmodel = (CSystemModel) model;
      
      if (Presenter.getGraphicsOptionY())
      {
        int wt = GraphDraw.drawText("Evaluation mode: " + sysmodel.getEvaluationModeString(), x, ys, Color.BLACK, GraphDraw.TextAlign.LEFT, 11.0F);
        if (x + wt > contentWidth)
        {
          contentWidth = x + wt;
        }
        ys += 12;
      }
      
      // The project's system lifetime in string form is put into the N(...h) and F(...h) labels.
      final String hs = String.valueOf(getProject().getSystemLifeTime());

      // Result values are drawn only when the model reports valid values and the caller says
      // kc_exists; any value below zero is left out.
      if(sysmodel.isValuesValid() && kc_exists)
      {
        switch(sysmodel.getCalcValue())
        {
          // HQ has no break and falls through into Q, so HQ draws h_mean, N(T) and then Q_mean, Q
          // draws only Q_mean, F draws only F(T), and other calc values draw no result line.
          case HQ:
            double doubleval = sysmodel.geth_mean();
            if(doubleval >= 0)
            {
              int wt = GraphDraw.drawText("h_mean=" + Presenter.ExpFormat_1_2.format(doubleval) + "/h", x, ys, Color.BLACK,
                                      GraphDraw.TextAlign.LEFT, 11.0F);
              if(x + wt > contentWidth)
              {
                contentWidth = x + wt;
              }
              ys += 12;
            }
            doubleval = sysmodel.getN_T();
            if(doubleval >= 0)
            {
              int wt = GraphDraw.drawText("N(" + hs + "h)=" + Presenter.ExpFormat_1_2.format(doubleval), x, ys, Color.BLACK, GraphDraw.TextAlign.LEFT,
                                      11.0F);
              if(x + wt > contentWidth)
              {
                contentWidth = x + wt;
              }
              ys += 12;
            }
          case Q:
            doubleval = sysmodel.getQ_mean();
            if(doubleval >= 0)
            {
              int wt = GraphDraw.drawText("Q_mean=" + Presenter.ExpFormat_1_2.format(doubleval), x, ys, Color.BLACK, GraphDraw.TextAlign.LEFT,
                                      11.0F);
              if(x + wt > contentWidth)
              {
                contentWidth = x + wt;
              }
              ys += 12;
            }
            break;

          case F:
            doubleval = sysmodel.getF_T();
            if(doubleval >= 0)
            {
              int wt = GraphDraw.drawText("F(" + hs + "h)=" + Presenter.ExpFormat_1_2.format(doubleval), x, ys, Color.BLACK, GraphDraw.TextAlign.LEFT,
                                      11.0F);
              if(x + wt > contentWidth)
              {
                contentWidth = x + wt;
              }
              ys += 12;
            }
            break;
        }
      }
    }

    return ys;
  }
  
  /**
   * Supplies the importancies offered in the selection dialog; returning null or an empty list
   * makes calcImportancies do nothing.
   */
  public abstract List getSelectableImportancies();

  /**
   * Returns the static selection shared by all instances, which is null until a selection has been
   * confirmed.
   */
  public List getSelectedImportancies()
  {
    return selectedImportancies;
  }
}
