package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A file to read: for a scan archive, the reader of one compressed vector, record by record or block by
 * block, through the data packets ({@link ArchiveSection}) of its binary section.
 */
public class FileSource {
	final File file;
	final long blockSize;
	/** The compressed vector read. */
	final Segment header;
	long samplesRead;
	private long nextPacket, sectionEnd;
	private final ArrayDeque<ByteBuffer>[] pending;
	private final long[] acc;
	private final int[] accBits;

	public FileSource(final File file) {
		this.file = file;
		this.blockSize = 0;
		this.header = null;
		this.pending = null;
		this.acc = null;
		this.accBits = null;
	}

	public FileSource(final String path) {
		this(new File(path));
	}

	@SuppressWarnings("unchecked")
	public FileSource(final File file, final Segment track, final long pageSize) throws IOException {
		this.file = file;
		this.blockSize = pageSize;
		this.header = track;
		final int n = track.entryCount();
		pending = new ArrayDeque[n];
		for (int i = 0; i < n; i++)
			pending[i] = new ArrayDeque<>();
		acc = new long[n];
		accBits = new int[n];
		try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file), pageSize)) {
			in.seek(track.fileOffset);
			final byte[] b = new byte[32];
			if (in.read(b) < b.length || b[0] != 1)
				throw new IOException("No compressed vector section at " + track.fileOffset);
			final ByteBuffer h = ByteBuffer.wrap(b).order(ArchiveUtil.BYTE_ORDER);
			final long logicalLength = h.getLong(8);
			nextPacket = h.getLong(16);
			sectionEnd = OffsetCalc.sectionEnd(track.fileOffset, logicalLength, pageSize);
		}
	}

	public File getFile() {
		return file;
	}

	public boolean hasNext() {
		return samplesRead < header.count;
	}

	public Sample2 next() throws IOException {
		final double[] v = new double[header.fields.length];
		for (int f = 0; f < v.length; f++)
			v[f] = readValue(f);
		samplesRead++;
		return new Sample2(header.entries, v);
	}

	/** The next records, at most size of them. */
	public Block nextBlock(final int size) throws IOException {
		final int n = (int) Math.min(size, header.count - samplesRead);
		final double[][] columns = new double[header.fields.length][n];
		for (int r = 0; r < n; r++) {
			for (int f = 0; f < columns.length; f++)
				columns[f][r] = readValue(f);
			samplesRead++;
		}
		return new Block(header.entries, columns, n);
	}

	private double readValue(final int f) throws IOException {
		final Segment.Field field = header.fields[f];
		return field.decode(field.bits == 0 ? 0 : readBits(f, field.bits));
	}

	/** The next bits of a field's stream, lowest bit first. */
	private long readBits(final int f, final int n) throws IOException {
		long v = 0;
		int got = 0;
		while (got < n) {
			if (accBits[f] == 0) {
				acc[f] = nextByte(f);
				accBits[f] = 8;
			}
			final int take = Math.min(n - got, accBits[f]);
			v |= (acc[f] & ((1L << take) - 1)) << got;
			acc[f] >>>= take;
			accBits[f] -= take;
			got += take;
		}
		return v;
	}

	private int nextByte(final int f) throws IOException {
		ByteBuffer b = pending[f].peek();
		while (b == null || !b.hasRemaining()) {
			if (b != null)
				pending[f].poll();
			if (pending[f].isEmpty())
				readPacket();
			b = pending[f].peek();
		}
		return b.get() & 0xFF;
	}

	/** Reads the next data packet and queues its byte streams. */
	private void readPacket() throws IOException {
		if (nextPacket >= sectionEnd)
			throw new EOFException("No more data in " + file);
		final ArchiveSection section = new ArchiveSection(this, nextPacket);
		nextPacket = section.end;
		for (int i = 0; i < pending.length; i++) {
			final ByteBuffer b = section.takeBuffer(i);
			if (b != null && b.hasRemaining())
				pending[i].add(b);
		}
	}
}
