package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A chunk of points read from a source on their way into the octree: fixed-size records in a buffer (x, y and z as
 * floats first, then the colour, the rest zero), named after the source, marked when it is the first or the last chunk
 * of its source. The queue's consumer sorts the records into the entries of the leaves that hold them.
 */
public class CacheChunk {

	/** The source the points come from. */
	public String name;
	public boolean started;
	public boolean finished;
	/** The root of the tree the points go into. */
	public OctreeNode root;
	/** Drops the points closer than its spacing to one kept in their leaf; null keeps all. */
	public SpacingFilter spacing;
	private final ByteBuffer buffer;
	private final int capacity;
	private final int recordSize;
	private int count;
	private int spilled;

	public CacheChunk(final String name, final ByteBuffer buffer, final int capacity) {
		this.name = name;
		this.buffer = buffer;
		this.capacity = capacity;
		this.recordSize = Math.max(12, buffer.capacity() / Math.max(1, capacity));
	}

	/** Empties the chunk for the next source. */
	public void reset() {
		count = 0;
		spilled = 0;
		started = false;
		finished = false;
		buffer.clear();
	}

	public void setSource(final String source) {
		this.name = source;
	}

	public boolean isFull() {
		return count >= capacity;
	}

	public int size() {
		return count;
	}

	/** Adds a point; false when the chunk is full. */
	public boolean put(final float x, final float y, final float z, final int color) {
		if (isFull()) {
			return false;
		}
		final int at = count * recordSize;
		buffer.putFloat(at, x).putFloat(at + 4, y).putFloat(at + 8, z);
		for (int i = 12; i < recordSize; i++) {
			buffer.put(at + i, (byte) 0);
		}
		if (recordSize >= 16) {
			buffer.putInt(at + 12, color);
		}
		count++;
		return true;
	}

	/**
	 * Sorts the records into the entries of their leaves; returns the bytes sorted (spilled: those outside the tree,
	 * and those the spacing drops).
	 */
	public int flushTo(final Map<OctreeNode, CacheEntry> entries, final byte[] scratch) {
		return flushTo(entries, scratch, CacheEntry::new);
	}

	protected <E extends CacheEntry> int flushTo(final Map<OctreeNode, E> entries, final byte[] scratch,
			final Function<OctreeNode, E> entryOf) {
		int written = 0;
		for (int i = 0; i < count; i++) {
			final int at = i * recordSize;
			final float x = buffer.getFloat(at), y = buffer.getFloat(at + 4), z = buffer.getFloat(at + 8);
			final OctreeNode leaf = root == null ? null : root.locate(x, y, z);
			if (leaf == null || spacing != null && !spacing.keep(leaf, x, y, z)) {
				spilled += recordSize;
				continue;
			}
			buffer.get(at, scratch, 0, recordSize);
			leaf.addPoint();
			try {
				entries.computeIfAbsent(leaf, entryOf).getBuffer().write(scratch, 0, recordSize);
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
			written += recordSize;
		}
		return written;
	}

	/** The bytes of records that fell outside the tree or that the spacing dropped. */
	public int spilledCount() {
		return spilled;
	}

	/** The bytes of all records of the chunk. */
	public int totalCount() {
		return count * recordSize;
	}

	/** Writes the records of the entry to the file of the node and empties the entry; written gets the bytes. */
	public static void allocateNode(final OctreeNode node, final Consumer<Long> written, final CacheEntry entry)
			throws IOException {
		final long size = entry.size();
		node.append(entry);
		entry.clear();
		if (written != null) {
			written.accept(size);
		}
	}
}
