package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.function.LongConsumer;

/**
 * A buffer of point records read from one source: the reader fills it, the writer distributes its points to the
 * nodes of the tree they fall in, then it is reused. The first and last chunk of a source are marked.
 */
public class Chunk {

	public String name;
	public boolean first;
	public boolean last;
	/** The tree the points are distributed into. */
	Tree tree;
	/** Drops the points closer than its spacing to one kept in their node; null keeps all. */
	SpacingFilter spacing;
	private final ByteBuffer buffer;
	private final int capacity;
	private final int record;
	private int count;
	private long dropped;

	public Chunk(final String name, final ByteBuffer buffer, final int capacity) {
		this.name = name;
		this.buffer = buffer;
		this.capacity = capacity;
		this.record = buffer.capacity() / capacity;
	}

	/** Adds a point; false when the chunk is full. */
	public boolean put(final double x, final double y, final double z, final int r, final int g, final int b) {
		if (count >= capacity) {
			return false;
		}
		final int at = count * record;
		buffer.putDouble(at, x).putDouble(at + 8, y).putDouble(at + 16, z);
		if (record >= 27) {
			buffer.put(at + 24, (byte) r).put(at + 25, (byte) g).put(at + 26, (byte) b);
		}
		count++;
		return true;
	}

	public boolean isFull() {
		return count >= capacity;
	}

	public int count() {
		return count;
	}

	/**
	 * Adds each point to the entry of the node it falls in (made when missing), unless the spacing drops it.
	 *
	 * @return the bytes placed; those of points outside the tree or dropped are counted as processed
	 */
	public int distribute(final Map<Node2, IndexEntry> entries, final byte[] scratch) {
		int placed = 0;
		dropped = 0;
		for (int i = 0; i < count; i++) {
			buffer.get(i * record, scratch, 0, record);
			final ByteBuffer b = ByteBuffer.wrap(scratch);
			final double x = b.getDouble(0), y = b.getDouble(8), z = b.getDouble(16);
			final Node2 node = tree == null ? null : tree.leaf(x, y, z);
			if (node == null || spacing != null && !spacing.keep(node, x, y, z)) {
				dropped += record;
				continue;
			}
			entries.computeIfAbsent(node, IndexEntry::new).add(scratch, record);
			node.setPointCount(node.getPointCount() + 1);
			placed += record;
		}
		return placed;
	}

	/** @return the bytes of the last distribution that were not placed in a node */
	public long processedBytes() {
		return dropped;
	}

	public long totalBytes() {
		return (long) count * record;
	}

	public void reset() {
		name = "";
		first = false;
		last = false;
		count = 0;
		dropped = 0;
		buffer.clear();
	}

	/** Appends the records of the entry to the file of the node and empties the entry. */
	public static void flush(final Node2 node, final LongConsumer progress, final IndexEntry entry) throws IOException {
		final File file = node.file();
		AppPaths.ensureParent(file);
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file, true))) {
			entry.writeTo(out);
		}
		if (progress != null) {
			progress.accept(entry.size());
		}
		entry.clear();
	}
}
