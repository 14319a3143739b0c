package app.image;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.Log;

/** Reads the files that {@link FileRef}s name. */
public class Loaders {
	public static final Loaders DEFAULT = new Loaders();

	/** The content of a file. */
	public static final class Content {
		private final byte[] bytes;

		Content(final byte[] bytes) {
			this.bytes = bytes;
		}

		/** The content as UTF-8 text, or null when the file could not be read. */
		public String readText() {
			return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public Content load(final FileRef ref) {
		try {
			return new Content(Files.readAllBytes(ref.getFilePath()));
		} catch (final IOException e) {
			Log.logger.error("cannot read {}: {}", ref, e.toString());
			return new Content(null);
		}
	}
}
