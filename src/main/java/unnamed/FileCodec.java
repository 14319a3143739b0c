package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32C;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads and writes paged scan files (ASTM E57): every page ends with the CRC-32C of its other bytes (big-endian), so
 * the logical bytes of a section skip those checksums.
 */
public final class FileCodec {

	private static final int CRC_SIZE = 4;

	private FileCodec() {
	}

	public static FileHeader readHeader(final File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			final byte[] bytes = new byte[FileHeader.SIZE];
			in.readFully(bytes);
			final ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			final FileHeader h = new FileHeader();
			h.signature = new String(bytes, 0, 8, StandardCharsets.US_ASCII);
			b.position(8);
			h.major = b.getInt();
			h.minor = b.getInt();
			h.fileSize = b.getLong();
			h.offset = b.getLong();
			h.length = b.getLong();
			h.pageSize = b.getLong();
			if (!h.signature.startsWith("ASTM-E57") || h.pageSize <= CRC_SIZE) {
				throw new IOException("not a paged scan file: " + file);
			}
			return h;
		}
	}

	/** Writes the header into the first page and renews that page's checksum. */
	public static void writeHeader(final File file, final FileHeader h) throws IOException {
		final ByteBuffer b = ByteBuffer.allocate(FileHeader.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		b.put(h.signature.getBytes(StandardCharsets.US_ASCII), 0, 8);
		b.putInt(h.major).putInt(h.minor).putLong(h.fileSize).putLong(h.offset).putLong(h.length).putLong(h.pageSize);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			writeLogical(out, 0, b.array(), h.pageSize);
		}
	}

	/** The XML section of the file. */
	public static byte[] readContent(final File file, final FileHeader h) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			return readLogical(in, h.offset, Math.toIntExact(h.length), h.pageSize);
		}
	}

	public static String readBody(final File file, final FileHeader h) throws IOException {
		return new String(readContent(file, h), StandardCharsets.UTF_8);
	}

	/** The XML document of the bytes; null (logged) when they do not parse. */
	public static Document parseXml(final byte[] xml) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (final Exception e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	public static Document parse(final String xml) {
		return parseXml(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The physical offset that lies n logical bytes after the physical offset. */
	public static long advance(final long physical, final long n, final long pageSize) {
		final long logicalPage = pageSize - CRC_SIZE;
		final long logical = physical / pageSize * logicalPage + physical % pageSize + n;
		return logical / logicalPage * pageSize + logical % logicalPage;
	}

	/** Reads n logical bytes that start at a physical offset. */
	public static byte[] readLogical(final RandomAccessFile in, final long physical, final int n, final long pageSize)
			throws IOException {
		final byte[] out = new byte[n];
		long pos = physical;
		int done = 0;
		while (done < n) {
			final int chunk = (int) Math.min(n - done, pageSize - CRC_SIZE - pos % pageSize);
			in.seek(pos);
			in.readFully(out, done, chunk);
			done += chunk;
			pos = advance(pos, chunk, pageSize);
		}
		return out;
	}

	/** Writes logical bytes from a physical offset on, page by page, renewing the checksum of each page touched. */
	public static void writeLogical(final RandomAccessFile out, final long physical, final byte[] bytes,
			final long pageSize) throws IOException {
		final byte[] page = new byte[Math.toIntExact(pageSize)];
		final int logicalPage = page.length - CRC_SIZE;
		long pos = physical;
		int done = 0;
		while (done < bytes.length) {
			final long start = pos - pos % pageSize;
			java.util.Arrays.fill(page, (byte) 0);
			if (start < out.length()) {
				out.seek(start);
				out.read(page, 0, (int) Math.min(page.length, out.length() - start));
			}
			final int at = (int) (pos - start);
			final int chunk = Math.min(bytes.length - done, logicalPage - at);
			System.arraycopy(bytes, done, page, at, chunk);
			final CRC32C crc = new CRC32C();
			crc.update(page, 0, logicalPage);
			ByteBuffer.wrap(page, logicalPage, CRC_SIZE).putInt((int) crc.getValue());
			out.seek(start);
			out.write(page);
			done += chunk;
			pos = advance(pos, chunk, pageSize);
		}
	}
}
