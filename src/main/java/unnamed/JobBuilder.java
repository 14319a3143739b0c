package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * The index an indexing job builds into its output folder (see {@link PointIndex}): the settings of the job, the box
 * of the tree, and what the job writes at its end: the index file describing the tree, and the data file of the nodes
 * that have no file of their own (a table of node id, offset and size, then the records). Read back, the folder gives
 * the tree of type T (a type with a constructor taking the folder and the record size).
 *
 * @param <T> the type of the tree
 */
public class JobBuilder<T> extends PointIndex<T> {

	/** The layout of the data file unless a job sets another. */
	public static final StorageMode DEFAULT_LAYOUT = StorageMode.INDEXED;
	/** The name of the index file in the output folder. */
	public static final String INDEX_FILE = "octree.txt";

	public ScanSettings config;
	/** The box of the tree. */
	public PointIndex<?> bounds;
	public StorageMode layout = DEFAULT_LAYOUT;
	/** The entries of the table of the data file, the table, and the bytes of records behind it. */
	public int entryCount;
	public ByteArrayOutputStream headerBuffer;
	public long dataSize;
	/** Writes the records of the data file; returns the bytes it wrote. */
	public LongSupplier dataWriter;
	/** The statistics of the job's timer, set when the job is done. */
	public String statistics;
	private long timestamp = System.currentTimeMillis();
	private long started;

	public JobBuilder(final Class<T> treeType, final Path folder) {
		this(treeType, folder, null);
	}

	public JobBuilder(final Class<T> treeType, final Path folder, final ScanSettings config) {
		super(treeType, folder, config);
		this.config = config;
	}

	/** The folder the job writes to: the folder of the index, else the output folder of the settings. */
	public Path getOutputFolder() {
		return header.directory != null || config == null ? header.directory : config.outputPath;
	}

	public File getOutputFile() {
		return getOutputFolder().resolve(INDEX_FILE).toFile();
	}

	/** The time the job was asked for (it names the job in the index). */
	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
		buildTime = new java.util.Date(timestamp);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** Starts the job: the output folder is made and becomes the index's folder. */
	public void begin() {
		final Path folder = getOutputFolder();
		try {
			Files.createDirectories(folder);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		header.directory = folder;
		started = System.currentTimeMillis();
	}

	/** The time since the job began. */
	public Duration getElapsed() {
		return Duration.ofMillis(started == 0 ? 0 : System.currentTimeMillis() - started);
	}

	/** Checks that the table and the writer of the data file are set before it is written. */
	public void prepare() {
		if (headerBuffer == null || dataWriter == null) {
			throw new IllegalStateException("the table and the records of the data file are not set");
		}
	}

	/**
	 * Writes the data file: the layout, the number of entries, the bytes of records and the table, then the records.
	 *
	 * @return the bytes written
	 */
	public long writeData(final DataOutputStream out, final Consumer<Long> progress) throws IOException {
		prepare();
		out.writeUTF(layout.name());
		out.writeInt(entryCount);
		out.writeLong(dataSize);
		headerBuffer.writeTo(out);
		final long head = out.size();
		progress.accept(head);
		final long records = dataWriter.getAsLong();
		progress.accept(head + records);
		out.flush();
		return head + records;
	}

	/**
	 * The nodes of the data file of the folder, as {@link #writeData} writes it (for each kind of tree whose data file
	 * is there): each node's id, the data file, where its records begin in it and their bytes.
	 */
	public static List<DataEntry> readTable(final Path folder) {
		final List<DataEntry> entries = new ArrayList<>();
		for (final TreeType type : TreeType.values()) {
			final File file = folder.resolve(type.getFileName()).toFile();
			if (!file.isFile()) {
				continue;
			}
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				final int layout = in.readUnsignedShort();
				in.skipNBytes(layout);
				final int count = in.readInt();
				in.readLong();
				final long start = 2 + layout + 4 + 8 + 16L * count;
				for (int i = 0; i < count; i++) {
					entries.add(new DataEntry(in.readLong(), file, start + in.readInt(), in.readInt()));
				}
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return entries;
	}

	/** A node of a data file: its id (see {@link OctreeNode#getId}), the file, where its records begin, their bytes. */
	public record DataEntry(long id, File file, long offset, int size) {

		/** The name of the node: "r", then the index of each child on the way from the root. */
		public String name() {
			return "r" + Long.toOctalString(id).substring(1);
		}
	}

	/** Ends the job: the index header is written with the tree's nodes, depth and points. */
	public void finish() {
		final Path folder = getOutputFolder();
		final File[] nodes = folder.toFile().listFiles((d, n) -> n.startsWith("r") && n.endsWith(Octree.NODE_SUFFIX));
		int depth = 0;
		long bytes = 0;
		for (final File f : nodes == null ? new File[0] : nodes) {
			depth = Math.max(depth, f.getName().length() - Octree.NODE_SUFFIX.length() - 1);
			bytes += f.length();
		}
		final List<DataEntry> table = readTable(folder);
		for (final DataEntry e : table) {
			depth = Math.max(depth, e.name().length() - 1);
			bytes += e.size();
		}
		header.nodeCount = (short) Math.min(Short.MAX_VALUE, (nodes == null ? 0 : nodes.length) + table.size());
		header.maxDepth = (short) depth;
		header.recordSize = recordSize();
		header.pointCount = bytes / Math.max(12, header.recordSize);
		if (bounds != null) {
			include(bounds);
		}
		try {
			save(folder, true);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The bytes of a point record of the job. */
	protected int recordSize() {
		return config != null && config.currentGroup != null ? config.currentGroup.bytesPerPoint() : header.recordSize;
	}

	/** Lets go of what the job kept for the data file. */
	public void cleanup() {
		headerBuffer = null;
		dataWriter = null;
	}

	/** Reads the tree of the folder back. */
	public T read() throws IOException {
		open();
		try {
			return getRecordType().getConstructor(Path.class, int.class).newInstance(header.directory, header.recordSize);
		} catch (final ReflectiveOperationException e) {
			throw new IOException("cannot read a " + getRecordType().getSimpleName() + " from " + header.directory, e);
		}
	}
}
