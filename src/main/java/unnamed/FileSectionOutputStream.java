package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes logical bytes into a paged archive from a physical offset on, renewing the checksum of each page it
 * touches. When the section it replaces ended the file, the file ends after the last page written.
 */
public class FileSectionOutputStream extends OutputStream {
	private final RandomAccessFile raf;
	private final boolean lastSection;
	private final int pageSize;
	private final byte[] page;
	private long pageStart;
	private int pos;

	public FileSectionOutputStream(final File file, final long start, final long end) throws IOException {
		final long size = OffsetCalc.readMeta(file).pageSize;
		pageSize = (int) (size > 4 ? size : 1024);
		raf = new RandomAccessFile(file, "rw");
		lastSection = end + pageSize >= raf.length();
		page = new byte[pageSize];
		pageStart = start / pageSize * pageSize;
		pos = (int) (start - pageStart);
		load();
	}

	private void load() throws IOException {
		java.util.Arrays.fill(page, (byte) 0);
		if (pageStart < raf.length()) {
			raf.seek(pageStart);
			raf.read(page, 0, (int) Math.min(pageSize, raf.length() - pageStart));
		}
	}

	private void flushPage() throws IOException {
		final byte[] data = java.util.Arrays.copyOf(page, pageSize - 4);
		final int crc = OffsetCalc.checksum(data);
		page[pageSize - 4] = (byte) (crc >>> 24);
		page[pageSize - 3] = (byte) (crc >>> 16);
		page[pageSize - 2] = (byte) (crc >>> 8);
		page[pageSize - 1] = (byte) crc;
		raf.seek(pageStart);
		raf.write(page);
	}

	@Override
	public void write(final int b) throws IOException {
		if (pos == pageSize - 4) {
			flushPage();
			pageStart += pageSize;
			pos = 0;
			load();
		}
		page[pos++] = (byte) b;
	}

	@Override
	public void close() throws IOException {
		try {
			if (lastSection)
				java.util.Arrays.fill(page, pos, pageSize - 4, (byte) 0);
			flushPage();
			if (lastSection)
				raf.setLength(pageStart + pageSize);
		} finally {
			raf.close();
		}
	}
}
