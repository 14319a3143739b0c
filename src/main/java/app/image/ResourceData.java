package app.image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

import unnamed.Attribute;

/** The bytes of a cached resource, kept in a file. */
public class ResourceData {
	private final Path file;

	public ResourceData(final Path file) {
		this.file = file;
	}

	/** The format of the resource: the extension of its file. */
	public Attribute getFormatAttribute() {
		return Attribute.forName(file == null ? "" : FilenameUtils.getExtension(String.valueOf(file.getFileName())));
	}

	public InputStream openStream() throws IOException {
		if (file == null) {
			throw new IOException("the resource has no file");
		}
		return new BufferedInputStream(Files.newInputStream(file));
	}

	/** A stream to read the header of the resource (its size) from. */
	public InputStream openProbeStream() throws IOException {
		return openStream();
	}
}
