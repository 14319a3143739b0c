package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentSaveTest {

	@TempDir
	Path dir;

	@Test
	void aDocumentIsWrittenAndLinkedToItsNode() throws Exception {
		final ChangeNotifier node = new ChangeNotifier();
		final CacheEntry document = new CacheEntry("old", "x");
		final Path folder = dir.resolve("docs");
		final SaveResult result = DocumentFactory.create(null, node, null, "Survey", folder, "open", "A2", "first floor",
				document, true, "#doc");
		assertEquals(CheckResult.FILEOK, result.getStatus());
		final Path file = folder.resolve("Survey.txt");
		assertEquals(String.join(System.lineSeparator(), "#doc", "open", "A2", "first floor"), Files.readString(file));
		assertEquals(file.toString(), node.getProperties().get(DatesDialog.KEY_FILE));
		assertEquals("Survey", document.getName());
		assertEquals("first floor", document.getDescription());
		assertEquals(EntryStatus.PENDING, document.getStatus());
	}

	@Test
	void aDocumentWithAStatusOrNotFlaggedDoesNotWaitAndAFailedWriteIsAnError() throws Exception {
		final CacheEntry decided = new CacheEntry("d", "x");
		decided.setStatus(EntryStatus.VALIDATED, false);
		DocumentFactory.create(null, new ChangeNotifier(), null, "a.txt", dir, null, null, null, decided, true, null);
		assertEquals(EntryStatus.VALIDATED, decided.getStatus());
		assertEquals(String.join(System.lineSeparator(), "", "", "", ""), Files.readString(dir.resolve("a.txt")));
		final CacheEntry plain = new CacheEntry("p", "x");
		DocumentFactory.create(null, new ChangeNotifier(), null, "b", dir, null, null, null, plain, false, null);
		assertNull(plain.getStatus());
		final Path blocked = Files.writeString(dir.resolve("blocked"), "");
		final ChangeNotifier node = new ChangeNotifier();
		assertEquals(CheckResult.ERROR, DocumentFactory.create(null, node, null, "c", blocked, null, null, null, null,
				false, null).getStatus());
		assertNull(node.getProperties().get(DatesDialog.KEY_FILE));
	}
}
