package unnamed;

import geometry.Matrix4;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * The base of the importers of models: the settings of the import, the archive it reads (name and label), the
 * documents it produced by key, the store its messages and progress go to, and the information of the model file.
 */
public class BaseImporter {

	/** Progress that goes nowhere. */
	public static final BiConsumer<Long, Long> NO_PROGRESS = (done, total) -> {
	};

	protected final AtomicInteger progress = new AtomicInteger();
	protected ImportOptions2 settings = new ImportOptions2();
	protected String archiveName;
	protected String archiveLabel;
	protected final Outputs outputs = new Outputs();
	/** How the entries of the stream are read (their flags, by name). */
	protected final ValueMap streamOptions = new ValueMap();
	/** The transform the models read are placed with, or null. */
	protected Matrix4 transform;
	protected ItemCollection model;
	private final CacheStore store;
	private final TreeItem root = new TreeItem();

	/** The documents an import produced, by key. */
	public static final class Outputs {
		private final Map<String, Object> values = new HashMap<>();

		public void put(final String key, final Object value) {
			values.put(key, value);
		}

		/** The output of the key if it is of the type, else null. */
		public <T> T get(final String key, final Class<T> type) {
			final Object v = values.get(key);
			return type.isInstance(v) ? type.cast(v) : null;
		}
	}

	public BaseImporter() {
		this(null);
	}

	/** @param store where messages and progress go; the log when null */
	public BaseImporter(final CacheStore store) {
		this.store = store != null ? store : (percent, message) -> {
			if (message != null) {
				Log.logger.info(message);
			}
		};
	}

	public CacheStore getStore() {
		return store;
	}

	public void setSettings(final ImportOptions2 settings) {
		this.settings = settings;
	}

	public Outputs getContext() {
		return outputs;
	}

	public Id getId() {
		return new Id(getClass().getSimpleName());
	}

	/** The tree of the archive read. */
	public TreeItem getRootNode() {
		return root;
	}

	/** Reads an archive from the stream; importers of other sources do not. */
	public Document3 load(final StreamReader reader) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " reads no archive");
	}

	/** Reads a text description of an import; none by default. */
	public void read(final InputStreamReader in) throws Exception {
	}

	/** The archive read and the progress made. */
	public ValueMap getStats() {
		final ValueMap stats = new ValueMap();
		stats.put("archive", archiveName);
		stats.put("label", archiveLabel);
		stats.put("progress", progress.get());
		return stats;
	}

	/** The information of the model file read. */
	public ItemCollection getArchiveStats() {
		return model;
	}

	/** Reads the head of the next entry of the stream: whether it opens a group (counted). */
	protected void prepareEntry(final StreamReader reader, final Counter groups, final ValueMap options,
			final CacheStore messages) throws IOException {
		if (reader.readBoolean()) {
			groups.increment();
		}
	}
}
