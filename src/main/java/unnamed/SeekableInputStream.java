package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the logical bytes of a paged file: it seeks to a physical offset and leaves out the 4-byte checksum
 * that ends each page.
 */
public class SeekableInputStream extends InputStream {
	private final InputStream in;
	private final long pageSize;
	private long position;

	public SeekableInputStream(final InputStream in, final long pageSize) {
		this.in = in;
		this.pageSize = pageSize;
	}

	/** Moves to the physical offset (forward only for streams other than files). */
	public void seek(final long physical) throws IOException {
		if (in instanceof FileInputStream) {
			((FileInputStream) in).getChannel().position(physical);
		} else {
			if (physical < position)
				throw new IOException("Cannot seek backwards to " + physical);
			in.skipNBytes(physical - position);
		}
		position = physical;
	}

	public long getPosition() {
		return position;
	}

	/** Skips the checksum when the position stands at the end of a page's data. */
	private void skipChecksum() throws IOException {
		if (pageSize > 4 && position % pageSize == pageSize - 4) {
			in.skipNBytes(4);
			position += 4;
		}
	}

	@Override
	public int read() throws IOException {
		skipChecksum();
		final int b = in.read();
		if (b >= 0)
			position++;
		return b;
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		int done = 0;
		while (done < len) {
			skipChecksum();
			int chunk = len - done;
			if (pageSize > 4)
				chunk = (int) Math.min(chunk, pageSize - 4 - position % pageSize);
			final int n = in.read(b, off + done, chunk);
			if (n < 0)
				return done == 0 ? -1 : done;
			position += n;
			done += n;
		}
		return done;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
