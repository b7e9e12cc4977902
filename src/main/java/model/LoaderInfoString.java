package model;

/**
 * Collects the messages written while models are loaded; they are shown once after the load and
 * then cleared.
 */
public final class LoaderInfoString {

	/**
	 * Shared by all loaders, so every access is synchronized on the class.
	 */
	private static final StringBuilder text = new StringBuilder();

	private LoaderInfoString() {
	}

	/** Each message is one line of the shown text. */
	public static synchronized void addText(String line) {
		// No newline goes before the first message.
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(line);
	}

	public static synchronized String getText() {
		return text.toString();
	}

	public static synchronized void clear() {
		text.setLength(0);
	}
}
