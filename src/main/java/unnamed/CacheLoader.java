package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * The index of an index builder's job (see {@link JobBuilder}), with the builder's settings; read back, the folder
 * gives the tree or the cache index of type T.
 *
 * @param <T> the type of the tree
 */
public class CacheLoader<T> extends JobBuilder<T> {

	/** The layout of a data file with a table of its nodes. */
	public static final StorageMode INDEXED = StorageMode.INDEXED;

	public MemoryLimiter settings;

	public CacheLoader(final Class<T> type, final Path folder) {
		this(type, folder, null);
	}

	public CacheLoader(final Class<T> type, final Path folder, final MemoryLimiter settings) {
		super(type, folder);
		this.settings = settings;
	}

	@Override
	public Path getOutputFolder() {
		return header.directory != null || settings == null ? header.directory : settings.outputDir;
	}

	@Override
	protected int recordSize() {
		return settings != null ? settings.pointFormat.getPointSize() : super.recordSize();
	}

	public void setDate(final long time) {
		setTimestamp(time);
	}

	public void prepareWrite() {
		prepare();
	}

	public long write(final DataOutputStream out, final Consumer<Long> progress) throws IOException {
		return writeData(out, progress);
	}

	/** Writes the index header into the folder; fails unchecked. */
	@Override
	public void save(final Path folder, final boolean overwrite) {
		try {
			super.save(folder, overwrite);
		} catch (final IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Lets go of what the job kept for the data file. */
	public void end() {
		cleanup();
	}

	/** Writes the index header of the finished job. */
	public void save() {
		finish();
	}

	/** The tree of the folder, or null (logged) when it cannot be read. */
	public T load() {
		try {
			return read();
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Prints the header of the index, indented; false when none was read. */
	public boolean dump(final PrintWriter out, final int indent) {
		if (header.directory == null || header.pointCount == 0 && header.nodeCount == 0) {
			return false;
		}
		final String pad = " ".repeat(Math.max(0, indent));
		out.println(pad + "folder: " + header.directory);
		out.println(pad + "points: " + header.pointCount);
		out.println(pad + "nodes: " + header.nodeCount + ", depth " + header.maxDepth);
		out.println(pad + "box: " + getMin() + " - " + getMax());
		if (buildTime != null) {
			out.println(pad + "built: " + buildTime);
		}
		out.flush();
		return true;
	}
}
