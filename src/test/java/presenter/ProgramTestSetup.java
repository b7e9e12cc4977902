package presenter;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Registered for every test class (src/test/resources/META-INF/services): before the first test,
 * the settings go to a temporary home folder and the dialog watcher of {@link TestProjects} runs,
 * so loading Presenter anywhere never waits on the demo terms dialog.
 */
public class ProgramTestSetup implements BeforeAllCallback {
	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		// JUnit calls this before each test class, so prepare runs once per class, not once per
		// run.
		TestProjects.prepare();
	}
}
