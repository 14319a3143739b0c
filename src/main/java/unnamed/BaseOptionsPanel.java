package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

/**
 * The options page of a tool: options read and set on it through accessors, the path of its source, a log text
 * that tells its state, and a job that it runs. Observers of an option hear when it changes.
 */
public abstract class BaseOptionsPanel {

	/** The file the page starts from when no path is set. */
	protected File defaultFile;
	protected String logText = "";
	private Path path;
	private final Map<OptionItem, List<Observer>> observers = new HashMap<>();

	public Path getPath() {
		return path;
	}

	public boolean setPath(final Path path) {
		this.path = path;
		refreshStatus();
		return true;
	}

	public String getLogText() {
		return logText;
	}

	public boolean setLogText(final String text) {
		this.logText = text;
		return true;
	}

	/** @return the file of the source path, or the default file when none is set */
	public File getSourceFile() {
		return path != null ? path.toFile() : defaultFile;
	}

	public boolean pathExists() {
		return path != null && Files.exists(path);
	}

	/** @return whether the source path leads to a source the job can run on */
	public boolean isValid() {
		return pathExists() && PathKind.SOURCE.matches(path);
	}

	public void addObserver(final OptionItem item, final Observer observer) {
		observers.computeIfAbsent(item, k -> new ArrayList<>()).add(observer);
	}

	public void removeObserver(final OptionItem item, final Observer observer) {
		final List<Observer> l = observers.get(item);
		if (l != null) {
			l.remove(observer);
		}
	}

	/** Tells the observers of the option that it changed from the old value. */
	@SuppressWarnings("deprecation")
	protected void fireChanged(final OptionItem item, final Object old) {
		for (final Observer o : observers.getOrDefault(item, List.of())) {
			o.update(null, old);
		}
	}

	/** @return the value of the option on this page */
	public Object getValue(final OptionItem item) {
		return item instanceof AccessorOption<?, ?> a ? a.get(this) : null;
	}

	/** Sets the option (for a button: presses it); returns whether it was taken. */
	public boolean setValue(final OptionItem item, final Object value) {
		return item instanceof AccessorOption<?, ?> a && a.set(this, value);
	}

	public EditState getState(final OptionItem item) {
		return item instanceof AccessorOption<?, ?> a ? a.getState(this) : EditState.DISABLED;
	}

	/** Runs the job of the page; returns whether it succeeded. */
	public boolean run() {
		return isValid() && downloadImages();
	}

	protected abstract boolean downloadImages();

	/** Updates the log text to tell the state of the options. */
	protected abstract void refreshStatus();

	public abstract Stream<OptionItem> getProperties();

	public abstract String getName();

	protected abstract String getHelpText();

	protected abstract String getTitle();
}
