package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a document to a model file of a format: the bytes given (or those the serializer makes of the document),
 * compressed when asked, the file made read-only when asked; the files the model links to are copied beside it.
 */
public class ModelWriter {

	private final Document3 document;
	private final File file;
	private final FileChecker format;
	private final boolean compressed;
	private final boolean overwrite;
	private final boolean readOnly;
	private final String comment;
	private final byte[] data;
	private final Map<Path, Path> linkedFiles = new LinkedHashMap<>();

	/** The writer of an imported model: its bytes, its owner and version. */
	public ModelWriter(final Document3 document, final File file, final FileChecker format, final boolean withHidden,
			final boolean compressed, final boolean withViews, final boolean readOnly, final boolean keepLinks,
			final ImportOptions options, final Object target, final String owner, final String version, final byte[] data,
			final boolean overwrite, final ValueMap stats, final ItemCollection info, final Object callback) {
		this.document = document;
		this.file = file;
		this.format = format;
		this.compressed = compressed;
		this.overwrite = overwrite;
		this.readOnly = readOnly;
		this.comment = owner + " " + version;
		this.data = data;
	}

	/** The writer of a job's model: what it includes, whether it overwrites, its comment. */
	public ModelWriter(final Document3 document, final File file, final FileChecker format, final boolean withHidden,
			final boolean withViews, final boolean flatten, final boolean overwrite, final boolean readOnly,
			final ImportOptions options, final Object target, final String comment, final boolean keepLinks,
			final byte[] data, final boolean strict, final ValueMap stats, final ItemCollection info, final Object callback) {
		this.document = document;
		this.file = file;
		this.format = format;
		this.compressed = false;
		this.overwrite = overwrite;
		this.readOnly = readOnly;
		this.comment = comment;
		this.data = data;
	}

	/** The files the model links to, and where they go beside it. */
	public void setLinkedFiles(final Map<Path, Path> files) {
		linkedFiles.clear();
		linkedFiles.putAll(files);
	}

	/** Writes the file; false when it exists and may not be overwritten, or cannot be written (logged). */
	public boolean write() {
		if (Files.exists(targetPath()) && !overwrite) {
			return false;
		}
		try {
			write(data != null ? data : ModelSerializer.serialize(document, true, true, false, null, 0.0));
			return true;
		} catch (final IOException e) {
			Log.logger.error(comment + ": " + Log.stackTrace(e));
			return false;
		}
	}

	private Path targetPath() {
		return format == null || format.matches(file.getName()) ? file.toPath()
				: file.toPath().resolveSibling(file.getName() + format.getExtension());
	}

	private void write(final byte[] bytes) throws IOException {
		final Path target = targetPath();
		target.toFile().setWritable(true);
		try (OutputStream out = compressed ? new GZIPOutputStream(Files.newOutputStream(target)) : Files.newOutputStream(target)) {
			out.write(bytes);
		}
		for (final Map.Entry<Path, Path> e : linkedFiles.entrySet()) {
			final Path to = target.resolveSibling(e.getValue().toString());
			Files.createDirectories(to.getParent());
			Files.copy(e.getKey(), to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		if (readOnly) {
			target.toFile().setReadOnly();
		}
	}
}
