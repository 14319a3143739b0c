package unnamed;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An import that runs over the model file its session names: it counts the pages read and those that failed,
 * tells its messages to its store (with their level or tag) and builds the documents of the tree read.
 */
public abstract class BaseImportTask extends BaseImporter {

	protected final CacheSession session;
	/** Told of the items of the import, or null. */
	protected ExportListener listener;
	protected long pageCount;
	protected long failCount;
	/** Whether the import was called off: its root is then only marked, not built. */
	protected boolean cancelled;

	protected BaseImportTask(final CacheSession session) {
		this.session = session;
	}

	/** Runs the import; null when it could not. */
	public abstract Document3 createNode();

	public void setListener(final ExportListener listener) {
		this.listener = listener;
	}

	public CacheSession getSession() {
		return session;
	}

	/** The model file the import reads and writes its model beside. */
	public File getCacheFile() {
		return session.getFile();
	}

	public long getPageCount() {
		return pageCount;
	}

	public long getFailCount() {
		return failCount;
	}

	/** Tells a message of the level (a value of {@link MessageLevel}) to the store. */
	public void log(final int level, final String text) {
		final MessageLevel[] levels = MessageLevel.values();
		log(level >= 0 && level < levels.length ? levels[level].getTag() : MessageLevel.INFO.getTag(), text);
	}

	/** Tells a message under the tag to the store. */
	public void log(final String tag, final String text) {
		if (MessageLevel.of(tag) == MessageLevel.ERROR) {
			getStore().error(tag + ": " + text);
		} else {
			getStore().message(tag + ": " + text);
		}
	}

	/** Starts the counts of the session's import anew. */
	protected void bindProgress(final CacheSession cacheSession) {
		pageCount = 0;
		failCount = 0;
		cacheSession.setCounts(0, 0);
	}

	/** Logs the pages read and those that failed. */
	protected void logStats() {
		log(MessageLevel.INFO.getValue(), pageCount + " pages read, " + failCount + " failed");
	}

	/**
	 * The documents made from the tree read: one per node whose name the filter lets through (all when null),
	 * named after it and holding its attributes; with includeViews the names of its saved views. The metadata of
	 * the load goes to the root.
	 */
	protected Document3 buildReport(final AppContext2 context, final TreeItem tree, final ImportOptions options,
			final Pattern filter, final boolean includeHidden, final boolean includeViews, final CacheStore store,
			final PropertyMap metadata, final boolean preserveLinks, final String encoding) {
		final Document3 doc = buildDocument(context, tree, options, filter, includeViews);
		if (metadata != null) {
			for (final Map.Entry<Object, Object> e : metadata.entrySet()) {
				doc.getMetadata().put(e.getKey(), e.getValue());
			}
		}
		return doc;
	}

	private Document3 buildDocument(final AppContext2 context, final TreeItem tree, final ImportOptions options,
			final Pattern filter, final boolean includeViews) {
		final Document3 doc = new Document3(context, null);
		doc.setName(tree.getName());
		doc.setImportOptions(options);
		for (final Map.Entry<Object, Object> e : tree.getAttributes().entrySet()) {
			doc.setAttribute(String.valueOf(e.getKey()), e.getValue(), true);
		}
		if (includeViews && !tree.getViews().isEmpty()) {
			final StringBuilder views = new StringBuilder();
			tree.getViews().forEach(v -> views.append(views.length() == 0 ? "" : ",").append(v.getName()));
			doc.setAttribute("views", views.toString(), true);
		}
		for (final TreeItem child : tree.getChildren()) {
			if (filter == null || filter.matcher(child.getName()).matches()) {
				doc.addChild(buildDocument(context, child, options, filter, includeViews));
			}
		}
		return doc;
	}
}
