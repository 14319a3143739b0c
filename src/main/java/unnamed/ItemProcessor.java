package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Writes the record of a file that a file dialog took: its name, folder, owner, comments and status. */
public final class ItemProcessor {
	private ItemProcessor() {
	}

	/**
	 * Writes the record of the entry into the entry's file.
	 *
	 * @param registered whether the file is handed in for validation (or validated)
	 * @param tag the status text of the file
	 * @return FILEOK when the record was written; otherwise FAIL, with the reason in the report
	 */
	public static DialogResult process(final FileSelectDialog dialog, final FolderItem item, final AppConfig settings,
			final String name, final Path directory, final String owner, final String extra, final String comments,
			final FileEntry document, final boolean registered, final String tag) {
		final Properties record = new Properties();
		record.setProperty("name", name);
		record.setProperty("folder", String.valueOf(directory));
		record.setProperty("owner", nonNull(owner));
		record.setProperty("extra", nonNull(extra));
		record.setProperty("comments", nonNull(comments));
		record.setProperty("registered", Boolean.toString(registered));
		record.setProperty("status", nonNull(tag));
		record.setProperty("source", nonNull(item.getString(PropertyKey2.PATH)));
		record.setProperty("site", nonNull(settings.getSiteName()));
		return write(record, document != null ? document.getPath() : directory.resolve(name));
	}

	/**
	 * Writes the record of the project file into the file.
	 *
	 * @param registered whether the file is handed in for validation (or validated)
	 * @param status the status text of the file
	 * @return FILEOK when the record was written; otherwise FAIL, with the reason in the report
	 */
	public static DialogResult process(final ProjectFileDialog dialog, final Amount item, final PathResolver context,
			final String name, final Path directory, final String label, final String extra, final String notes,
			final Document2 document, final boolean registered, final String status) {
		final Properties record = new Properties();
		record.setProperty("name", name);
		record.setProperty("folder", String.valueOf(directory));
		record.setProperty("label", nonNull(label));
		record.setProperty("extra", nonNull(extra));
		record.setProperty("comments", nonNull(notes));
		record.setProperty("registered", Boolean.toString(registered));
		record.setProperty("status", nonNull(status));
		record.setProperty("source", item.getString(ClassUtilz.AMOUNT_PATH));
		record.setProperty("owner", nonNull(item.getOwner()));
		return write(record, document != null && document.getPath() != null ? document.getPath() : directory.resolve(name));
	}

	private static String nonNull(final String s) {
		return s != null ? s : "";
	}

	private static DialogResult write(final Properties record, final Path file) {
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			try (OutputStream out = Files.newOutputStream(file)) {
				record.store(out, null);
			}
			return new DialogResult(ResultCode.FILEOK);
		} catch (final IOException | RuntimeException e) {
			Log.logger.error("cannot write {}: {}", file, e.toString());
			final DialogResult result = new DialogResult(ResultCode.FAIL);
			result.getReport().setMessage(e.getMessage());
			return result;
		}
	}
}
