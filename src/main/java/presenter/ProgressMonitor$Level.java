package presenter;

class ProgressMonitor$Level
{
	double fraction;	// fraction for current task (between 0 and 1 inclusively)
	String name;	// displayed name of this level
	String taskName;	// name of the current task
	int taskCount;	// number of tasks for this level
	int completedTasks;	// number of completed tasks for this level

	final double getProgress()
	{
		// Example: completedTasks 1, fraction 0.5, taskCount 4 gives 0.375. A taskCount of 0 gives
		// infinity or NaN.
		return (completedTasks + fraction) / (double) taskCount;
	}

	final int getPercent()
	{
		return (int) ((completedTasks + fraction) / (double) taskCount * 100.0);
	}

	ProgressMonitor$Level(ProgressMonitor progressMonitor, String displayedName, int totalTasks)
	{
		this.monitor = progressMonitor;
		this.taskCount = totalTasks;
		this.name = displayedName;
		this.taskName = "Task";	// initial name of the new tasks to be displayed
		this.fraction = 0.0;	// fraction of completion of the current task (valid values are within [0.0, 1.0]))
		// -1 marks that no task has started yet; the first nextTask moves it to 0.
		this.completedTasks = -1;	// number of completed tasks (initially -1)
	}

	private ProgressMonitor monitor;
}
