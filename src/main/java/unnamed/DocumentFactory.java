package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes the file of a document from the values of its dialog and links it to the document's node. */
public final class DocumentFactory {

	private DocumentFactory() {
	}

	/**
	 * Writes the document: its tag line, status and slot, then its description. A document that is flagged for
	 * validation and has no status yet waits for it.
	 */
	public static SaveResult create(final DocumentDialog dialog, final ChangeNotifier node, final AppDirs dirs,
			final String name, final Path folder, final String status, final String slot, final String description,
			final CacheEntry document, final boolean flagged, final String tag) {
		final Path file = folder.resolve(FileNameFormat.DEFAULT.format(name, false));
		final String text = String.join(System.lineSeparator(), tag == null ? "" : tag, status == null ? "" : status,
				slot == null ? "" : slot, description == null ? "" : description);
		try {
			Files.createDirectories(folder);
			Files.writeString(file, text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return new SaveResult(CheckResult.ERROR, e);
		}
		if (document != null) {
			document.setName(name);
			document.setDescription(description);
			if (flagged && document.getStatus() == null) {
				document.setStatus(EntryStatus.PENDING, false);
			}
			document.refresh();
		}
		node.setProperty(DatesDialog.KEY_FILE, file.toString(), true);
		return new SaveResult(CheckResult.FILEOK, null);
	}
}
