package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.function.Consumer;

/** A chunk of points of an index builder's job (see {@link CacheChunk}). */
public class ChunkBuffer extends CacheChunk {

	public ChunkBuffer(final String name, final ByteBuffer buffer, final int capacity) {
		super(name, buffer, capacity);
	}

	public int copyTo(final Map<OctreeNode, NodeBatch> batches, final byte[] scratch) {
		return flushTo(batches, scratch, NodeBatch::new);
	}

	public int skippedBytes() {
		return spilledCount();
	}

	public int totalBytes() {
		return totalCount();
	}

	/** Writes the batch to the file of the node (see {@link CacheChunk#allocateNode}). */
	public static void flush(final OctreeNode node, final Consumer<Long> written, final CacheEntry batch)
			throws IOException {
		allocateNode(node, written, batch);
	}
}
