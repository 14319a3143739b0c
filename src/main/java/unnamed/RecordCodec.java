package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The records of the legacy octree format: x, y and z as signed integers of millimetres, the colour (IRGB) and the
 * number of the point's source, four bytes each.
 */
final class RecordCodec {

	static final int SIZE = 20;
	/** Coordinates beyond this many millimetres (10 000 km) are not of a scan. */
	private static final long LIMIT = 10_000_000_000L;

	private RecordCodec() {
	}

	static void write(final DataOutputStream out, final PointRecord p) throws IOException {
		out.writeInt(Math.round(p.getX() * 1000));
		out.writeInt(Math.round(p.getY() * 1000));
		out.writeInt(Math.round(p.getZ() * 1000));
		out.writeInt(p.getColor());
		out.writeInt(p.getValue());
	}

	/** Reads the record at offset into the hit; null when it holds no point. */
	static Hit match(final byte[] data, final int offset, final Hit into) {
		final ByteBuffer b = ByteBuffer.wrap(data, offset, SIZE);
		final int x = b.getInt(), y = b.getInt(), z = b.getInt();
		if (Math.abs((long) x) > LIMIT || Math.abs((long) y) > LIMIT || Math.abs((long) z) > LIMIT) {
			return null;
		}
		into.set(x / 1000f, y / 1000f, z / 1000f, b.getInt());
		return into;
	}

	/** The points of the records of the buffer, every step-th; name tells the buffer in errors. */
	static Iterator<PointRecord> iterate(final int step, final ByteBuffer data, final String name) {
		final int s = Math.max(1, step);
		return new Iterator<>() {
			private int at = data.position();

			@Override
			public boolean hasNext() {
				return at + SIZE <= data.limit();
			}

			@Override
			public PointRecord next() {
				if (!hasNext()) {
					throw new NoSuchElementException(name);
				}
				final PointRecord p = PointRecord.of(data.getInt(at) / 1000f, data.getInt(at + 4) / 1000f,
						data.getInt(at + 8) / 1000f, data.getInt(at + 16), data.getInt(at + 12));
				at += SIZE * s;
				return p;
			}
		};
	}
}
