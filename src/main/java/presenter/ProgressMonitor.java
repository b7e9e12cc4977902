package presenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A progress dialog that can show several levels of progression
 * and also a current task.
 */
public class ProgressMonitor extends JDialog
{
	private final JPanel mainPanel;
	private final JLabel titleLabel;
	private final JProgressBar totalProgressBar;
	private final JLabel taskLabel;
	private final JProgressBar taskProgressBar;
	private final JPanel indicatorPanel;
	private final JLabel[] indicatorLabels;
	private final JButton stopButton;

	/**
	 * Set by the stop button's listener; workers poll isCancelled, nothing here stops them.
	 */
	boolean cancelled;

	// progress dialog can be organized in a number of levels
	private final ArrayList levels = new ArrayList();

	/**
	 * Creates a new progress monitor dialog.
	 *
	 * @param parent The parent window.
	 * @param title Title of the dialog.
	 * @param text Text on the dialog.
	 */
	public ProgressMonitor(Window parent, String title, String text)
	{
		// Document modal: blocks input to the parent's document while loading runs in the
		// background.
		super(parent, title, Dialog.ModalityType.DOCUMENT_MODAL);
		super.setMinimumSize(new Dimension(350, 100));
		super.setLayout(new BorderLayout());

		// create the main panel
		mainPanel = new JPanel();
		BoxLayout layout = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);	// elements are put vertically below each other
		mainPanel.setLayout(layout);

		// create title element
		titleLabel = new JLabel(text);
		titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		titleLabel.setAlignmentY(Component.TOP_ALIGNMENT);

		// create total progress indicator
		totalProgressBar = new JProgressBar(0, 100);
		totalProgressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		totalProgressBar.setAlignmentY(Component.TOP_ALIGNMENT);

		// create the task progress label
		taskLabel = new JLabel(text);
		taskLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		taskLabel.setAlignmentY(Component.TOP_ALIGNMENT);

		// create the task progress indicator
		taskProgressBar = new JProgressBar(0, 100);
		taskProgressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		taskProgressBar.setAlignmentY(Component.TOP_ALIGNMENT);

		// create the level indicator panel
		indicatorPanel = new JPanel();
		indicatorPanel.setLayout(new BoxLayout(indicatorPanel, BoxLayout.PAGE_AXIS));  // elements are put vertically below each other
		indicatorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		indicatorPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		// create label for the level indicator panel
		// maximum level is 10
		indicatorLabels = new JLabel[10];
		// Ten fixed indicator rows; deeper levels still work but show no name.
		for (int i = 0; i < indicatorLabels.length; i++) {
			indicatorLabels[i] = new JLabel(" ");
			indicatorPanel.add(indicatorLabels[i]);
		}

		// add all elements to the main panel
		mainPanel.add(titleLabel);
		mainPanel.add(totalProgressBar);
		mainPanel.add(taskLabel);
		mainPanel.add(taskProgressBar);
		mainPanel.add(indicatorPanel);

		// cancel button
		stopButton = new JButton("Stop");
		stopButton.setFocusPainted(false);
		stopButton.addActionListener(new ProgressMonitor$1(this));

		// add main panel as center item in the window content
		super.add(BorderLayout.NORTH, titleLabel);
		super.add(BorderLayout.CENTER, mainPanel);
		super.add(BorderLayout.SOUTH, stopButton);

		// the progress bar cannot be closed by the users
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		cancelled = false;

		// The root level has a single task, so its fraction alone drives the total bar.
		ProgressMonitor$Level level = new ProgressMonitor$Level(this, text, 1);	// first level
		levels.add(level);

		// pack and position dialog
		super.pack();
		super.setLocationRelativeTo(parent);
	}

	/**
	 * Sets the progress for the current task. The progress has to be given as fraction
	 * which is within the interval [0.0, 1.0]. If the value is greater than 1.0, this call
	 * is ignored.
	 *
	 * @param value The new progress.
	 */
	public void setTaskProgress(double value)
	{
		// Values above 1.0 are dropped; negative values are not checked.
		if (value > 1.0) {
			return;
		}

		// value for this level
		int current = this.levels.size() - 1;
		ProgressMonitor$Level currentLevel = (ProgressMonitor$Level) levels.get(current);
		currentLevel.fraction = value;
		double progress = currentLevel.getProgress();

		// update previous levels based on this level
		for (int index = current - 1; index >= 0; index--)
		{
			ProgressMonitor$Level previousLevel = (ProgressMonitor$Level) levels.get(index);
			previousLevel.fraction = progress;
			progress = previousLevel.getProgress();	// progress number is brought up to the root
		}

		taskProgressBar.setValue(((ProgressMonitor$Level) levels.get(current)).getPercent());
		totalProgressBar.setValue((int) (((ProgressMonitor$Level) levels.get(0)).fraction * 100.0));
	}

	/**
	 * Creates a new sublevel in the progress dialog.
	 *
	 * @param name Displayed name of this level.
	 * @param numberOfTasks Total number of tasks for this level.
	 * @return The index of the new level.
	 */
	public int createSublevel(String name, int numberOfTasks)
	{
		// create a new level
		ProgressMonitor$Level lev = new ProgressMonitor$Level(this, name, numberOfTasks);
		levels.add(lev);

		// update the level label maximum 10 levels
		int level = levels.size() - 1;	// number of the new level
		if (level < 10) {
			// only activate level indicator in case of 0..9
			indicatorLabels[level].setText(((ProgressMonitor$Level) levels.get(level)).name);
		}

		return levels.size() - 1;	// number of the new level
	}

	/**
	 * Moves the progress to the next task.
	 *
	 * @param name Name of the task.
	 */
	public void nextTask(String name)
	{
		// current level
		int level = levels.size() - 1;
		ProgressMonitor$Level currentLevel = (ProgressMonitor$Level) levels.get(level);

		// if no more tasks exist, the level has reached 100%
		if (currentLevel.completedTasks >= 0) {
			setTaskProgress(1.0);
		}
		// The count stops at taskCount - 1, so extra calls keep the level at its last task instead
		// of passing 100%.
		if (currentLevel.completedTasks + 1 < currentLevel.taskCount) {
			currentLevel.completedTasks++;	// remain at full 100% if there are not enough tasks
		}
		currentLevel.taskName = name;
		currentLevel.fraction = 0.0;

		taskLabel.setText(name);
		taskProgressBar.setValue(currentLevel.getPercent());
	}

	/**
	 * Appends a text to the end of the current task label.
	 *
	 * @param text The text to be appended to the current task label.
	 */
	public void extendTaskLabel(String text)
	{
		// after extending, the next progress update will override this text again, so one should know what he's doing
		ProgressMonitor$Level currentLevel = (ProgressMonitor$Level) levels.get(levels.size() - 1);

		if (currentLevel != null)
		{
			String labelText = currentLevel.taskName;
			taskLabel.setText(labelText + text);
		}
	}

	/**
	 * Finishes current level and returns to the previous progress level.
	 * A call to this method adds the correct number of {@link #nextTask} calls to reach 100%
	 * for this level.
	 *
	 * @return The number of remaining levels.
	 */
	public int finishLevel()
	{
		int level = this.levels.size() - 1;
		ProgressMonitor$Level currentLevel = (ProgressMonitor$Level) levels.get(level);

		// add new task calls to finish all tasks for this level
		for (int tasksLeft = currentLevel.completedTasks; tasksLeft < currentLevel.taskCount; tasksLeft++){
			nextTask("Skipped");
		}

		// update the level label maximum 10 levels
		if (level < 10) {
			indicatorLabels[level].setText(" ");
		}
		// Removing the root leaves no levels, and later calls that read the current level would
		// then fail.
		levels.remove(level);	// remove this level
		if (this.levels.size() > 0)
		{
			currentLevel = (ProgressMonitor$Level) levels.get(levels.size() - 1);
			taskLabel.setText(currentLevel.taskName);
			taskProgressBar.setValue(currentLevel.getPercent());
		}

		return this.levels.size();
	}

	/**
	 * Returns if the stop button was pressed.
	 *
	 * @return true, if stop button was pressed; false otherwise
	 */
	public boolean isCancelled() {
		return cancelled;
	}

}
