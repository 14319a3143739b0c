package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

/**
 * The loader of the tree of a model file for an import, and the flags the import steps run under. The model
 * file is not parsed here (no reader of its format is in the tree): loading records the file (its name, date and
 * size) as the root of the tree and in the metadata; starting walks the tree in the background, pulling up only
 * children when asked, marking each node loaded and counting the nodes as pages.
 */
public class FlagUtil {

	/** The flags the import steps run under; 0 runs every step as written. */
	private static int flags;
	/** While set, a node that has one child only is replaced by that child. */
	public static boolean pullUpOnlyChild;
	/** While set, a root prefix shared by all children is taken off their names. */
	public static boolean verbose;

	public static int getFlags() {
		return flags;
	}

	public static int getMask() {
		return flags;
	}

	public static void setFlags(final int value) {
		flags = value;
	}

	/** The values read beside the tree (the file, its date and size). */
	public final PropertyMap metadata = new PropertyMap();
	/** The application the tree is loaded for. */
	public AppContext context;

	private final AppContext2 owner;
	private final CacheStats stats;
	private final boolean readOnly;
	private final CacheStore store;
	private ExportListener listener;
	private CacheSession.Settings loadSettings;
	private BiConsumer<Long, Long> progressListener = BaseImporter.NO_PROGRESS;
	private TreeItem root;
	private long pageCount;
	private long failCount;

	public FlagUtil(final AppContext2 owner, final CacheStats stats, final boolean readOnly, final boolean unique,
			final boolean quiet, final CacheStore store) {
		this.owner = owner;
		this.stats = stats;
		this.readOnly = readOnly;
		this.store = store;
	}

	public void setListener(final ExportListener listener) {
		this.listener = listener;
	}

	public void setLoadSettings(final CacheSession.Settings settings) {
		this.loadSettings = settings;
	}

	public void setProgressListener(final BiConsumer<Long, Long> listener) {
		this.progressListener = listener != null ? listener : BaseImporter.NO_PROGRESS;
	}

	/** Records the model file as the root of the tree; fails when it cannot be read. */
	public void loadFile(final File file) throws IOException {
		if (file == null || !Files.isReadable(file.toPath())) {
			throw new IOException("cannot read " + file);
		}
		root = new RootItem();
		root.setName(FilenameUtils.getBaseName(file.getName()));
		metadata.put("file", file.getPath());
		metadata.put("modified", new Date(file.lastModified()));
		final long size = Files.size(file.toPath());
		metadata.put("size", size);
		progressListener.accept(size, size);
	}

	public TreeItem getRoot() {
		return root;
	}

	/** Walks the tree below the node in the background; true once every node is marked loaded. */
	public Future<Boolean> start(final TreeItem from, final ExecutorService executor) {
		return executor.submit(() -> {
			final Deque<TreeItem> open = new ArrayDeque<>();
			if (from != null) {
				open.add(from);
			}
			while (!open.isEmpty()) {
				final TreeItem node = open.pollFirst();
				while (pullUpOnlyChild && node.getChildren().size() == 1 && node.getChild(0).hasChildren()) {
					final java.util.List<TreeItem> below = new java.util.ArrayList<>(node.getChild(0).getChildren());
					node.getChildren().clear();
					below.forEach(node::addChild);
				}
				node.setLoaded(true);
				pageCount++;
				open.addAll(node.getChildren());
			}
			return Boolean.TRUE;
		});
	}

	public long getPageCount() {
		return pageCount;
	}

	public long getFailCount() {
		return failCount;
	}
}
