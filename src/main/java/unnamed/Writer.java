package unnamed;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Where a shape writes its data: the file, opened at the first use, with the version and flags of the format. */
public class Writer implements Closeable {

	private final String path;
	private final int version;
	private final String flags;
	private DataOutputStream stream;

	public Writer(final String path, final int version, final String flags) {
		this.path = path;
		this.version = version;
		this.flags = flags;
	}

	public String getPath() {
		return path;
	}

	public int getVersion() {
		return version;
	}

	public String getFlags() {
		return flags;
	}

	/** @return the stream to the file; opened at the first call */
	public synchronized DataOutputStream openStream() throws IOException {
		if (stream == null) {
			stream = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(PathUtil.resolve(path))));
		}
		return stream;
	}

	public DataOutputStream getStream() throws IOException {
		return openStream();
	}

	@Override
	public synchronized void close() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}
}
