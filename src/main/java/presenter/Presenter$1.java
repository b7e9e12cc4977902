/*
 * Runnable whose run makes the static Presenter.mainWindow visible.
 */
package presenter;

class Presenter$1 implements Runnable
{
	@Override
	public void run() {
		Presenter.mainWindow.setVisible(true);
	}
}
