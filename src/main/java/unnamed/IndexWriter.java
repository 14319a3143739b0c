package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes the index file of an indexing job: the box of the tree, the points a node is wide, how the points are
 * stored, the spacing and record size of the job, then the meta data (key=value lines).
 */
public final class IndexWriter {

	private IndexWriter() {
	}

	public static void write(final PointIndex<?> box, final OutputStream out, final int pointsPerNode,
			final StorageMode storage, final ScanSettings settings, final MetaInfo meta) throws IOException {
		write(box, out, pointsPerNode, storage, settings.minDistance,
				settings.currentGroup == null ? 0 : settings.currentGroup.bytesPerPoint(), meta);
	}

	public static void write(final PointIndex<?> box, final OutputStream out, final int pointsPerNode,
			final StorageMode storage, final MemoryLimiter settings, final MetaInfo meta) throws IOException {
		write(box, out, pointsPerNode, storage, settings.granularity, settings.pointFormat.getPointSize(), meta);
	}

	private static void write(final PointIndex<?> box, final OutputStream out, final int pointsPerNode,
			final StorageMode storage, final double spacing, final int recordSize, final MetaInfo meta) throws IOException {
		try (PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			w.printf(Locale.ROOT, "min=%s %s %s%n", box.getMin().x, box.getMin().y, box.getMin().z);
			w.printf(Locale.ROOT, "max=%s %s %s%n", box.getMax().x, box.getMax().y, box.getMax().z);
			w.printf(Locale.ROOT, "pointsPerNode=%d%nstorage=%s%nspacing=%s%nrecordSize=%d%n", pointsPerNode, storage,
					spacing, recordSize);
			if (meta != null) {
				w.print(meta.serialize());
			}
			if (w.checkError()) {
				throw new IOException("the index file could not be written");
			}
		}
	}
}
