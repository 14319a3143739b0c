package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * A settings page that works on a source file: its path, the message it shows, and the items it offers, of which a
 * change is told to the listeners. The page is ready while its source file is there.
 */
public abstract class PanelBase {

	protected String message = "";
	/** The file the page works on while no source was set. */
	protected File defaultLocation;
	private Path sourcePath;
	private final List<BiConsumer<ItemType, Object>> listeners = new CopyOnWriteArrayList<>();

	public Path getSourcePath() {
		return sourcePath;
	}

	public boolean setSourcePath(final Path path) {
		sourcePath = path;
		checkIssues();
		return true;
	}

	public File getSourceFile() {
		return sourcePath != null ? sourcePath.toFile() : defaultLocation;
	}

	public boolean sourceExists() {
		return sourcePath != null && Files.isRegularFile(sourcePath);
	}

	public boolean isReady() {
		return sourceExists();
	}

	public String getMessage() {
		return message;
	}

	public boolean setMessage(final String text) {
		message = text == null ? "" : text;
		return true;
	}

	/** Hears the changes of the page's items: the item and its value before. */
	public void addItemListener(final BiConsumer<ItemType, Object> listener) {
		listeners.add(listener);
	}

	protected void fireItemChanged(final ItemType item, final Object previous) {
		listeners.forEach(l -> l.accept(item, previous));
	}

	/** Does the page's work once it is ready; false when it is not or the work failed. */
	public boolean run() {
		checkIssues();
		return isReady() && saveImages();
	}

	protected abstract boolean saveImages();

	/** Puts what stands in the way of the work, or what it will do, into the message. */
	protected abstract void checkIssues();

	public abstract Stream<ItemType> getItems();

	public abstract String getTitle();

	protected abstract String getLabel();

	protected abstract String getHint();
}
