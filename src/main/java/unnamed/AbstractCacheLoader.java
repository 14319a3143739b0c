package unnamed;

import geometry.Matrix;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the loaders of a cached page stream: what a load reads into and how (its settings), the header it
 * found, the results it made, and the dialog that shows its progress.
 */
public abstract class AbstractCacheLoader {

	/** What a load reads into and how. */
	public static class LoadSettings {
		/** The project the load reads into. */
		public Project2 project;
		public FolderItem targetFolder;
		public boolean merge;
		public Color color;
		public ImportSettings settings;
		public Path sourcePath;
		/** The number of elements after which the load stops. */
		public int limit = Integer.MAX_VALUE;
		/** Whether the elements go to the importer of the application instead of their folders. */
		public boolean useImporter;
		public File reportFile;
		public Map<String, List<ZipEntryRef>> resources;
	}

	protected final LoadSettings loadSettings = new LoadSettings();
	/** The number of elements scanned so far. */
	protected final AtomicInteger state = new AtomicInteger();
	/** The folders the load made, by name. */
	protected final PropertyMap results = new PropertyMap();
	protected String headerName;
	protected String headerOption;
	/** The transform applied to each element read; null for none. */
	protected Matrix transform;
	/** The position of the element the reader is at. */
	protected final IndexOffset sharedData = new IndexOffset();
	/** The report of the load; null until a load with a report file. */
	protected ReportBuilder report;
	private final ProgressDialog2 dialog;

	protected AbstractCacheLoader() {
		this(null);
	}

	protected AbstractCacheLoader(final ProgressDialog2 dialog) {
		this.dialog = dialog;
	}

	/** The root of the node tree read. */
	public abstract ProjectNode getRootNode();

	/** Reads a node tree and its elements; null when the content was rejected. */
	public abstract FolderItem readDocument(InputStreamReader2 in) throws Exception;

	public abstract void loadFromReader(InputStreamReader reader) throws Exception;

	/** The dialog that shows the progress of the load; null when none was given. */
	public ProgressDialog2 getDialog() {
		return dialog;
	}

	/** Moves on to the next element: counts it in the load's state and position. */
	protected void scanEntry(final InputStreamReader2 in, final ScanContext scanContext, final IndexOffset position,
			final CacheStore view) {
		position.increment();
		state.incrementAndGet();
	}
}
