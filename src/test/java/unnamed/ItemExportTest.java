package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemExportTest {

	@TempDir
	Path dir;

	private static Document3 item(final String type, final String category, final String label) {
		final Document3 d = new Document3();
		d.setType(type);
		d.setCategory(category);
		d.setLabel(label);
		return d;
	}

	private final List<Document3> items = List.of(item("Wall", "Walls", "W1"), item("Door", "Doors", "D1"));

	@Test
	void theSelectedItemsAreExportedOneLineEach() throws Exception {
		final Path file = dir.resolve("items20260101.txt");
		assertNull(ExportWriter.export(items, dir.toString(), file.toString()));
		assertEquals(List.of("Wall\tWalls\tW1", "Door\tDoors\tD1"), Files.readAllLines(file));
		assertNotNull(ExportWriter.export(items, dir.toString(), dir.resolve("no/such/folder.txt").toString()));
	}

	@Test
	void theColumnExportWritesAHeaderAndEmptyCellsForMissingValues() throws Exception {
		items.get(0).setAttribute("Height", 2.5, true);
		items.get(1).setAttribute("Width", "0.9", true);
		final Path file = dir.resolve("table.csv");
		assertTrue(ExportWriter.writeColumns(items, new String[] { "Height", "Width" }, file.toString(), ";"));
		assertEquals(List.of("Height;Width", "2.5;", ";0.9"), Files.readAllLines(file));
		assertFalse(ExportWriter.writeColumns(items, new String[] { "Height" }, dir.toString(), ";"));
	}
}
