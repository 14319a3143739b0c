package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32C;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Reads and writes the header and XML section of a paged scan archive, and turns logical lengths into physical offsets. */
public final class OffsetCalc {
	static final int HEADER_SIZE = 48;

	private OffsetCalc() {
	}

	/** The physical offset reached after logicalLength bytes of data starting at the physical offset start. */
	public static long sectionEnd(final long start, final long logicalLength, final long pageSize) {
		if (pageSize <= 4)
			return start + logicalLength;
		final long data = pageSize - 4;
		final long page = start / pageSize;
		final long logical = page * data + start % pageSize + logicalLength;
		return logical / data * pageSize + logical % data;
	}

	public static FileMeta readMeta(final File file) throws IOException {
		final byte[] bytes = new byte[HEADER_SIZE];
		try (FileInputStream in = new FileInputStream(file)) {
			if (in.readNBytes(bytes, 0, HEADER_SIZE) < HEADER_SIZE)
				throw new IOException("File too short: " + file);
		}
		if (!FileMeta.SIGNATURE.equals(new String(bytes, 0, 8, StandardCharsets.US_ASCII)))
			throw new IOException("Not a scan archive: " + file);
		final ByteBuffer b = ByteBuffer.wrap(bytes, 8, HEADER_SIZE - 8).order(ByteOrder.LITTLE_ENDIAN);
		final FileMeta meta = new FileMeta();
		meta.majorVersion = b.getInt();
		meta.minorVersion = b.getInt();
		meta.fileLength = b.getLong();
		meta.xmlStart = b.getLong();
		meta.xmlLength = b.getLong();
		meta.pageSize = b.getLong();
		meta.xmlEnd = sectionEnd(meta.xmlStart, meta.xmlLength, meta.pageSize);
		return meta;
	}

	/** Writes the header into the first page and renews that page's checksum. */
	public static void writeMeta(final File file, final FileMeta meta) throws IOException {
		final ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		b.put(FileMeta.SIGNATURE.getBytes(StandardCharsets.US_ASCII));
		b.putInt(meta.majorVersion).putInt(meta.minorVersion).putLong(meta.fileLength);
		b.putLong(meta.xmlStart).putLong(meta.xmlLength).putLong(meta.pageSize);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.write(b.array());
			if (meta.pageSize > 4 && raf.length() >= meta.pageSize) {
				final byte[] page = new byte[(int) meta.pageSize - 4];
				raf.seek(0);
				raf.readFully(page);
				raf.writeInt(checksum(page));
			}
		}
		meta.xmlEnd = sectionEnd(meta.xmlStart, meta.xmlLength, meta.pageSize);
	}

	/** The CRC-32C checksum that ends each page. */
	static int checksum(final byte[] data) {
		final CRC32C crc = new CRC32C();
		crc.update(data);
		return (int) crc.getValue();
	}

	/** The logical bytes of the XML section. */
	public static byte[] readXml(final File file, final FileMeta meta) throws IOException {
		try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file), meta.pageSize)) {
			in.seek(meta.xmlStart);
			final byte[] xml = new byte[(int) meta.xmlLength];
			if (in.read(xml) < xml.length)
				throw new IOException("XML section cut short: " + file);
			return xml;
		}
	}

	/** The parsed XML, or null when it is not well formed. */
	public static Document parseXml(final byte[] xml) {
		try {
			final DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
}
