package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Collects the titled lines of an action's report (progress, errors, counts) to show or log them at the end. */
public class ActionInfo {

	/** The tag under which report lines are logged. */
	public static final String LOG_TAG = "action";

	private final List<String[]> entries = new ArrayList<>();

	public void add(final String title, final String text) {
		synchronized (entries) {
			entries.add(new String[] { title, text });
		}
	}

	public void addEntry(final String title, final String text) {
		add(title, text);
	}

	/** Adds a message for the user; it is logged at once. */
	public void showMessage(final String title, final String text) {
		add(title, text);
		Log.logger.info("{}: {}", title, text);
	}

	/** @return the entries as pairs of title and text */
	public List<String[]> getEntries() {
		synchronized (entries) {
			return new ArrayList<>(entries);
		}
	}

	public void clear() {
		synchronized (entries) {
			entries.clear();
		}
	}

	/** @return the report: a line "title: text" per entry */
	public String getReport() {
		final StringBuilder sb = new StringBuilder();
		for (final String[] e : getEntries()) {
			sb.append(e[0]).append(": ").append(e[1]).append('\n');
		}
		return sb.toString();
	}

	/** Writes the entries to the log and empties the report. */
	public void flush() {
		final List<String[]> snapshot;
		synchronized (entries) {
			snapshot = getEntries();
			clear();
		}
		for (final String[] e : snapshot) {
			Log.logger.info("{} {}: {}", LOG_TAG, e[0], e[1]);
		}
	}
}
