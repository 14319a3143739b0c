package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagedStreamTest {

	/** Three pages of 16 bytes, each byte its own physical offset. */
	private static byte[] pages() {
		final byte[] bytes = new byte[48];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		return bytes;
	}

	@Test
	void readsTheLogicalBytesFromAPhysicalOffsetLeavingOutEachPagesChecksum(@TempDir final Path dir)
			throws IOException {
		final Path file = Files.write(dir.resolve("paged.e57"), pages());
		try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file.toFile()), 16)) {
			in.seek(30);
			in.seek(5);
			final byte[] read = new byte[10];
			assertEquals(10, in.read(read));
			assertArrayEquals(new byte[] { 5, 6, 7, 8, 9, 10, 11, 16, 17, 18 }, read);
			assertEquals(19, in.getPosition());
			in.seek(27);
			assertEquals(27, in.read());
			assertEquals(32, in.read());
			assertEquals(33, in.getPosition());
		}
	}

	@Test
	void aStreamOtherThanAFileSeeksForwardOnlyAndEndsShort() throws IOException {
		try (SeekableInputStream in = new SeekableInputStream(new ByteArrayInputStream(pages()), 16)) {
			in.seek(40);
			final byte[] read = new byte[8];
			assertEquals(4, in.read(read));
			assertEquals(-1, in.read(read));
			assertThrows(IOException.class, () -> in.seek(10));
		}
	}
}
