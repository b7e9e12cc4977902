package presenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import model.CPackage;

/**
 * Shared test helper: starts the program through {@link Presenter#main(String[])} and makes and
 * opens projects through the program's own menu code. A watcher thread answers the modal dialogs
 * as a user would: the demo terms with "Yes", the first language with "OK" (english), save
 * questions with "No"; file choosers and other dialogs take the answers a test queued with
 * {@link #onDialog(Predicate, Consumer)}.
 */
public final class TestProjects {

	/**
	 * Each entry is {Predicate<JDialog>, Consumer<JDialog>}. The watcher takes the first match in
	 * queue order and removes it. Locked because the test thread and the watcher both use the
	 * list.
	 */
	private static final List<Object[]> handlers = new ArrayList<>();
	private static boolean started;
	private static boolean prepared;
	/** Set to "Yes" to save changes when a project is closed; default "No". */
	public static volatile String saveAnswer = "No";
	/** Set when the watcher accepted the demo terms at the start. */
	public static volatile boolean demoTermsAccepted;
	/** Everything written to System.err since the start (exceptions are printed there). */
	public static final java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();

	private TestProjects() {
	}

	/** Starts the program once per JVM, with a fresh temporary home folder for the settings. */
	public static synchronized void start() throws Exception {
		// Runs once per JVM, so the program and all of Presenter's static state are shared by
		// every test.
		if (started) {
			return;
		}
		started = true;
		// Must come before main, so the settings home and the watcher exist before the demo terms
		// dialog opens.
		prepare();
		Presenter.main(new String[0]);
		waitIdle();
	}

	/**
	 * Sets a fresh temporary home folder (settings file) and starts the dialog watcher, so that
	 * whichever test first loads Presenter gets its demo terms answered. Run before every test
	 * class by {@link ProgramTestSetup}.
	 */
	static synchronized void prepare() throws Exception {
		if (prepared) {
			return;
		}
		prepared = true;
		// Set before Presenter first reads its settings file, so each run starts with no settings.
		System.setProperty("user.home", Files.createTempDirectory("fss-home").toString());
		java.io.PrintStream oldErr = System.err;
		// Every byte goes to the old stream and to err. err is locked because any thread may
		// print.
		System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				oldErr.write(b);
				synchronized (err) {
					err.write(b);
				}
			}
		}, true));
		Thread watcher = new Thread(TestProjects::watch, "dialog-watcher");
		// Daemon thread, so the endless watch loop does not keep the JVM alive.
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * File - New Project: a new folder named after the project in a fresh temporary folder, first
	 * language english. The previous project is closed first (unsaved changes: {@link #saveAnswer}).
	 *
	 * @return the project file
	 */
	public static File newProject(String name) throws Exception {
		start();
		File dir = Files.createTempDirectory("fss-prj").toFile();
		// Queued before the call, because newProject waits in the modal chooser until the watcher
		// approves it.
		onChooser(chooser -> {
			CreateProjectPanel panel = (CreateProjectPanel) chooser.getAccessory();
			panel.nameField.setText(name);
			panel.createDirCheckBox.setSelected(true);
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		edt(Presenter::newProject);
		return Presenter.projectFile;
	}

	/** File - Open Project, choosing the given file; waits until it is loaded. */
	public static void open(File prj) throws Exception {
		start();
		onChooser(chooser -> {
			chooser.setSelectedFile(prj);
			chooser.approveSelection();
		});
		edt(Presenter::openProject);
		waitIdle();
	}

	/** Saves all, closes the project and opens it again from the first recent entry. */
	public static void reopen() throws Exception {
		edt(() -> {
			Presenter.saveAll();
			Presenter.closeProject();
			// Index 0 is the project just closed, because closing puts it first among the recent
			// entries.
			Presenter.openOldProject(0);
		});
		waitIdle();
	}

	/** Creates a package as the Create button of CreatePackageDialog does. */
	public static CPackage newPackage(String name) throws Exception {
		edt(() -> Presenter.createPackage(name));
		return Presenter.project.getPackage(name);
	}

	/**
	 * Creates a model as the Create button of CreateModelDialog does.
	 *
	 * @param pack null for the global package
	 * @return the new model's presenter, or null if it was not created
	 */
	public static ProjectModelPresenter newModel(CPackage pack, String name, CreateModelDialog.modelTypes type)
			throws Exception {
		CPackage p = pack == null ? Presenter.project.getGlobalPackage() : pack;
		edt(() -> Presenter.createModel(p, name, type));
		// If a model of that name already existed, its presenter is returned even when the
		// creation was refused.
		return p.getModel(name) == null ? null : (ProjectModelPresenter) Presenter.getPresenter(p.getModel(name));
	}

	/** Runs the code on the event dispatch thread and waits for it; its exceptions are rethrown. */
	public static void edt(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		// invokeLater plus a bounded wait: a modal dialog nobody answers ends in an assertion
		// after 60 s instead of a hang.
		EventQueue.invokeLater(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("EDT task did not finish (a dialog left open?)");
		}
		// Exceptions are rethrown as they are. Errors, including failed assertions inside r, are
		// wrapped.
		if (thrown[0] instanceof Exception) {
			throw (Exception) thrown[0];
		}
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	/**
	 * Types the parts one after another into a text document whose listener hands each change to
	 * the handler, as a description field does. Call it on the event dispatch thread.
	 */
	public static void type(Consumer<javax.swing.event.DocumentEvent> handler, String... parts) {
		javax.swing.text.PlainDocument doc = new javax.swing.text.PlainDocument();
		doc.addDocumentListener(new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) { handler.accept(e); }
			public void removeUpdate(javax.swing.event.DocumentEvent e) { handler.accept(e); }
			public void changedUpdate(javax.swing.event.DocumentEvent e) { }
		});
		try {
			// Each part is inserted at the end and fires one insertUpdate, so the handler sees one
			// event per part.
			for (String p : parts) doc.insertString(doc.getLength(), p, null);
		} catch (javax.swing.text.BadLocationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until no load or report task runs and the event queue is worked off. */
	public static void waitIdle() throws Exception {
		// Waits up to 600 × 50 ms = 30 s for the monitor to clear, then carries on regardless.
		for (int i = 0; i < 600 && Presenter.progressMonitor != null; i++) {
			Thread.sleep(50);
		}
		// The first call flushes the events queued so far, the second those the first batch
		// queued. invokeAndWait throws if called on the event dispatch thread.
		EventQueue.invokeAndWait(() -> { });
		EventQueue.invokeAndWait(() -> { });
	}

	/** The lines of the output pane, each ended by a line break. */
	public static String output() {
		String shown = "";
		for (int i = 0; view.TextOutput.getString(i) != null; i++) {
			shown += view.TextOutput.getString(i) + "\n";
		}
		return shown;
	}

	/** Queues a one-time answer for the next visible dialog that matches. */
	public static void onDialog(Predicate<JDialog> match, Consumer<JDialog> answer) {
		synchronized (handlers) {
			handlers.add(new Object[] { match, answer });
		}
	}

	/** Queues a one-time answer for the next file chooser dialog. */
	public static void onChooser(Consumer<JFileChooser> answer) {
		onDialog(d -> find(d, JFileChooser.class) != null, d -> answer.accept(find(d, JFileChooser.class)));
	}

	/** Clicks the button with the given text in the window, as a user would. */
	public static void click(Container c, String text) {
		AbstractButton b = findButton(c, text);
		if (b == null) {
			throw new AssertionError("no button '" + text + "'");
		}
		b.doClick();
	}

	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void watch() {
		while (true) {
			try {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					// Only showing JDialogs are answered; frames are ignored.
					if (!(w instanceof JDialog) || !w.isShowing()) {
						continue;
					}
					JDialog d = (JDialog) w;
					Consumer<JDialog> answer = null;
					synchronized (handlers) {
						for (Object[] h : handlers) {
							if (((Predicate<JDialog>) h[0]).test(d)) {
								answer = (Consumer<JDialog>) h[1];
								handlers.remove(h);
								break;
							}
						}
					}
					String title = String.valueOf(d.getTitle());
					// Default answers apply only to option panes that no queued handler matched.
					if (answer == null && find(d, JOptionPane.class) != null) {
						if (title.contains("Demo Version")) {
							answer = x -> {
								click(x, "Yes");
								demoTermsAccepted = true;
							};
						} else if (title.equals("Project language selection")) {
							answer = x -> click(x, "OK");
						} else if (title.startsWith("Save ")) {
							// saveAnswer is read when the dialog is answered, not when it was
							// queued.
							answer = x -> click(x, saveAnswer);
						}
					}
					if (answer != null) {
						Consumer<JDialog> a = answer;
						// The modal dialog keeps the event queue running, so this returns once the
						// click has been handled.
						EventQueue.invokeAndWait(() -> a.accept(d));
						// The pause lets the dialog close before the next scan, so the same dialog
						// is not answered twice.
						Thread.sleep(200);
					}
				}
			} catch (Exception e) {
				// Printed to System.err, and thus to err; the loop keeps watching.
				e.printStackTrace();
			}
		}
	}
}
