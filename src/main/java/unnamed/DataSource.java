package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The place a project's data come from: a folder or file on disk, with the names and dates shown for it. */
public class DataSource extends CacheStats {

	private static boolean initialized;

	private final Object owner;
	private final Path location;
	private final boolean readOnly;
	private Path outputDir;
	private String albumName;
	private String albumSubtitle;
	private Object entryTable;
	private Album album;
	/** The points of the source loaded for rendering; null until they are. */
	private RenderTarget renderTarget;

	public RenderTarget getRenderTarget() {
		return renderTarget;
	}

	public RenderTarget getTarget() {
		return renderTarget;
	}

	/** The folder the caches of the source are kept in: a folder "cache" in its output folder. */
	public String getCacheRoot() {
		return getOutputDir().resolve("cache").toString();
	}

	public DataSource(final Object owner, final Path location, final boolean readOnly) {
		super(owner, location, readOnly);
		this.owner = owner;
		this.location = location;
		this.readOnly = readOnly;
	}

	public static boolean isReady() {
		return initialized;
	}

	/** @return the folder of the source: the location itself when it is a folder, else the folder holding it */
	public Path rootDirectory() {
		if (location == null || Files.isDirectory(location) || location.getParent() == null) {
			return location;
		}
		return location.getParent();
	}

	public Path getDefaultDirectory() {
		return rootDirectory();
	}

	public Path getOutputDir() {
		return outputDir != null ? outputDir : rootDirectory();
	}

	public String getSourceName() {
		return location == null || location.getFileName() == null ? "" : location.getFileName().toString();
	}

	/** @return the date the source was last changed on disk, in the given format */
	public String formatDate(final SimpleDateFormat format) {
		long time = System.currentTimeMillis();
		try {
			if (location != null && Files.exists(location)) {
				time = Files.getLastModifiedTime(location).toMillis();
			}
		} catch (final IOException e) {
			Log.logger.debug(e.toString());
		}
		return format.format(new Date(time));
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public Object getOwner() {
		return owner;
	}

	public Path getLocation() {
		return location;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setOutputDir(final Path outputDir) {
		this.outputDir = outputDir;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(final String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumSubtitle() {
		return albumSubtitle;
	}

	public Album getAlbum() {
		return album;
	}

	/** @return the table of the source's entries (an EntryTable) */
	@SuppressWarnings("unchecked")
	public <T> T getEntryTable() {
		return (T) entryTable;
	}

	/** Files models under the records of the project tree. */
	public static class Store {
		/** Files the model in the record's node (nothing without a record); a cylinder keeps the options. */
		public void add(final DataModel model, final CacheRecord record, final InsertOptions options,
				final boolean measured, final int index, final Object parent) {
			if (record == null) {
				return;
			}
			if (model instanceof RatioMeasure m && options != null) {
				m.insert(options);
			}
			model.assignTo(record.getNotifier());
		}
	}

	/** Tells the listeners of a record's node that its models changed: the kind of change goes to them. */
	public static class Events {
		public void post(final Object type, final CacheRecord record, final boolean light, final Object... items) {
			if (record != null) {
				record.getNotifier().notifyChanged(type);
			}
		}
	}

	private final Store store = new Store();
	private final Events events = new Events();

	public Store getStore() {
		return store;
	}

	public Events getEvents() {
		return events;
	}

	/** The matrix from the scene into the display coordinates of the source, or back with inverse. */
	public config.Transform getTransform(final boolean inverse) {
		final config.Transform m = new config.Transform(Camera.sceneToDisplay(this));
		if (inverse) {
			m.invert();
		}
		return m;
	}

	private ItemActions2 itemActions;

	/** The groups of the source's items, with the nodes of the providers its records come from. */
	public synchronized ItemActions2 getItemActions() {
		if (itemActions == null) {
			itemActions = new ItemActions2();
		}
		return itemActions;
	}

	/** The location of the source as text (empty without one). */
	public String getPath() {
		return location == null ? "" : location.toString();
	}
}
