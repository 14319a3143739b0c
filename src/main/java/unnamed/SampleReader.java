package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the records of a compressed vector of a scan file, in order: data packets hold a stream of bytes per field;
 * a field's values are taken from its streams one packet after another.
 */
class SampleReader {

	private static final int DATA_PACKET = 1;

	private final File file;
	private final RowSchema schema;
	private final long pageSize;
	private final List<NumericField> fields;
	private final ArrayDeque<ByteBuffer>[] streams;
	private final LazyBuffer[] current;
	private final long sectionEnd;
	private long packet;
	/** The records read so far. */
	long readCount;

	@SuppressWarnings("unchecked")
	SampleReader(final File file, final RowSchema schema, final long pageSize) throws IOException {
		this.file = file;
		this.schema = schema;
		this.pageSize = pageSize;
		this.fields = schema.fields;
		this.streams = new ArrayDeque[fields.size()];
		for (int i = 0; i < streams.length; i++) {
			streams[i] = new ArrayDeque<>();
		}
		this.current = new LazyBuffer[fields.size()];
		final ByteBuffer section = read(schema.fileOffset, 32);
		section.position(8);
		final long logicalLength = section.getLong();
		this.packet = section.getLong();
		this.sectionEnd = FileCodec.advance(schema.fileOffset, logicalLength, pageSize);
	}

	private ByteBuffer read(final long physical, final int n) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			return ByteBuffer.wrap(FileCodec.readLogical(in, physical, n, pageSize)).order(ByteOrder.LITTLE_ENDIAN);
		}
	}

	/** Reads the next data packet into the streams of the fields; false when the section has no more. */
	private boolean readPacket() throws IOException {
		while (packet < sectionEnd) {
			final ByteBuffer head = read(packet, 4);
			final int type = head.get() & 0xff;
			head.get();
			final int length = (head.getShort() & 0xffff) + 1;
			final ByteBuffer body = read(packet, length);
			packet = FileCodec.advance(packet, length, pageSize);
			if (type != DATA_PACKET) {
				continue;
			}
			body.position(4);
			final int count = body.getShort() & 0xffff;
			final int[] sizes = new int[count];
			for (int i = 0; i < count; i++) {
				sizes[i] = body.getShort() & 0xffff;
			}
			for (int i = 0; i < count && i < streams.length; i++) {
				final ByteBuffer stream = body.slice(body.position(), sizes[i]).order(ByteOrder.LITTLE_ENDIAN);
				body.position(body.position() + sizes[i]);
				streams[i].add(stream);
			}
			return true;
		}
		return false;
	}

	private Number value(final int field) throws IOException {
		while (current[field] == null || !current[field].hasNext()) {
			if (streams[field].isEmpty() && !readPacket()) {
				throw new IOException("the records end before record " + readCount);
			}
			if (!streams[field].isEmpty()) {
				current[field] = fields.get(field).readBuffer(streams[field].poll(), current[field]);
			}
		}
		return current[field].next();
	}

	boolean hasNext() {
		return readCount < schema.rowCount;
	}

	ValueRow next() {
		final ValueRow row = new ValueRow(schema);
		try {
			for (int i = 0; i < row.values.length; i++) {
				row.values[i] = value(i);
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		readCount++;
		return row;
	}

	/** The next records, at most size of them, column by column. */
	SampleBatch nextBatch(final int size) {
		final int n = (int) Math.min(size, schema.rowCount - readCount);
		final Map<String, double[]> columns = new LinkedHashMap<>();
		for (final String name : schema.names) {
			columns.put(name, new double[n]);
		}
		for (int r = 0; r < n; r++) {
			final ValueRow row = next();
			for (int i = 0; i < row.values.length; i++) {
				columns.get(schema.names.get(i))[r] = row.values[i].doubleValue();
			}
		}
		return new SampleBatch(n, columns);
	}
}
