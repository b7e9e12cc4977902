package presenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the stop button that marks the progress monitor as cancelled.
 */
class ProgressMonitor$1 implements ActionListener
{
	private ProgressMonitor monitor;

	ProgressMonitor$1(ProgressMonitor monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		// Only sets the flag; workers must call isCancelled to stop.
		this.monitor.cancelled = true;
	}
}
