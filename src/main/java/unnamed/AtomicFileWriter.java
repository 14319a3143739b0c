package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Writes a new XML section into a paged scan file from its physical offset on: the bytes go into a copy of the file
 * that, once closed, replaces the file in one move (the file is either the old one or the new one).
 */
public class AtomicFileWriter extends ByteArrayOutputStream {

	private final File file;
	private final long offset;
	private final long pageSize;
	private boolean closed;

	public AtomicFileWriter(final File file, final long offset, final long pageSize) {
		this.file = file;
		this.offset = offset;
		this.pageSize = pageSize;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		final Path target = file.toPath();
		final Path copy = Files.createTempFile(target.toAbsolutePath().getParent(), file.getName(), ".tmp");
		try {
			Files.copy(target, copy, StandardCopyOption.REPLACE_EXISTING);
			try (RandomAccessFile out = new RandomAccessFile(copy.toFile(), "rw")) {
				FileCodec.writeLogical(out, offset, toByteArray(), pageSize);
				final long end = FileCodec.advance(offset, size(), pageSize);
				out.setLength((end + pageSize - 1) / pageSize * pageSize);
			}
			Files.move(copy, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} finally {
			Files.deleteIfExists(copy);
		}
	}
}
