package unnamed;

import error.ErrorInfo;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The base of the loaders of a page stream: what a load reads into and how (its settings), the format it found,
 * the results it made, and the status listener that hears its messages and progress.
 */
public abstract class Listeners {

	/** What a load reads into and how. */
	public static class LoadSettings {
		/** The options of the page the load attaches below. */
		public RefactorOptions refactorOptions;
		public DrawableNode parentNode;
		public boolean targetPageOnly;
		public Color color;
		public Layout layout;
		public Path workPath;
		/** The number of entries after which the load stops. */
		public int entryLimit = Integer.MAX_VALUE;
		/** Whether the entries go to the indexer of the project instead of their pages. */
		public boolean incremental;
		public File exportFile;
		public Map<String, List<ZipEntryRef>> zipEntryGroups;
	}

	protected final LoadSettings settings = new LoadSettings();
	/** The number of entries read so far. */
	protected final AtomicInteger progress = new AtomicInteger();
	/** The nodes the load made, by name. */
	protected final PropertyMap resultProps = new PropertyMap();
	protected String formatName;
	protected String formatVersion;
	/** The transform applied to each entry read; null for none. */
	protected ErrorInfo errorInfo;
	/** What the load tells of the file it came from; null until a load with an export file. */
	protected ArchiveInfo archiveInfo;
	/** The position of the entry the reader is at. */
	protected final IndexOffset loadContext = new IndexOffset();
	private final StatusListener statusListener;
	private final MessageView messages;

	protected Listeners() {
		this(null);
	}

	protected Listeners(final StatusListener statusListener) {
		this.statusListener = statusListener;
		this.messages = new StatusMessages();
	}

	/** The root of the page tree read. */
	public abstract TreeNode getNode();

	/** Reads a page tree and its entries; null when the content was rejected. */
	public abstract DrawableNode load(StreamReader in) throws Exception;

	public abstract void read(InputStreamReader reader) throws Exception;

	/** Where the messages of the load go. */
	public MessageView messages() {
		return messages;
	}

	public LoadSettings getSettings() {
		return settings;
	}

	public PropertyMap getResults() {
		return resultProps;
	}

	/** Moves on to the next entry: counts it in the load's progress and position. */
	protected void advanceToEntry(final StreamReader in, final IndexOffset index, final IndexOffset position,
			final MessageView view) {
		index.increment();
		position.increment();
		progress.incrementAndGet();
	}

	/** The messages of a load without a panel: each goes to the status listener of the load. */
	private final class StatusMessages implements MessageView {
		private final List<String> items = new ArrayList<>();
		private String title = "";
		private String text = "";
		private int selected = -1;

		@Override
		public void setSelectedIndex(final int index) {
			selected = index;
		}

		@Override
		public int getSelectedIndex() {
			return selected;
		}

		@Override
		public MessageType getType() {
			return null;
		}

		@Override
		public void setMessage(final String message) {
			text = message;
			if (statusListener != null) {
				statusListener.report(title, message);
			}
		}

		@Override
		public void setTitle(final String title) {
			this.title = title;
		}

		@Override
		public String getText() {
			return text;
		}

		@Override
		public JPanel buildPanel(final ComponentSpec mode) {
			return null;
		}

		@Override
		public void refresh() {
		}

		@Override
		public AbstractButton getPrimaryButton() {
			return null;
		}

		@Override
		public List<String> getItems() {
			return items;
		}

		@Override
		public void addItem(final String item) {
			items.add(item);
		}

		@Override
		public void addItems(final String[] items) {
			this.items.addAll(List.of(items));
		}

		@Override
		public void removeItem(final String item) {
			items.remove(item);
		}

		@Override
		public void removeItems(final String[] items) {
			this.items.removeAll(List.of(items));
		}

		@Override
		public void attach() {
		}

		@Override
		public ActionInfo getInfo() {
			return null;
		}

		@Override
		public void setButtonLabels(final String button, final String selectButton) {
		}
	}
}
