package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackedFileTableTest {

	private static Object cell(final EntryTableModel2 model, final int row, final ImportColumn column) {
		return model.getValueAt(row, column.index());
	}

	@Test
	void eachTrackedFileIsARowOfItsValues(@TempDir final Path dir) throws Exception {
		final Path file = Files.writeString(Files.createDirectory(dir.resolve("north")).resolve("scan1.e57"), "12345");
		final CacheEntry tracked = CacheEntry.create(file, null);
		tracked.setIgnored(true);
		final CacheEntry imported = new CacheEntry("roof", "http://host/roof.e57");
		final EntryTableModel2 model = new EntryTableModel2(List.of(tracked, imported));
		assertEquals("scan1.e57", cell(model, 0, ImportColumn.fileNameColumn));
		assertEquals("north", cell(model, 0, ImportColumn.caseColumn));
		assertEquals(5L, cell(model, 0, ImportColumn.chargeColumn));
		assertEquals("", cell(model, 0, ImportColumn.originColumn));
		assertEquals(true, cell(model, 0, ImportColumn.filteredColumn));
		assertEquals("roof", cell(model, 1, ImportColumn.fileNameColumn));
		assertEquals("", cell(model, 1, ImportColumn.caseColumn));
		assertEquals("http://host/roof.e57", cell(model, 1, ImportColumn.projectIdColumn));
		assertEquals("Folder", model.getColumnName(ImportColumn.caseColumn.index()));
	}

	@Test
	void onlyTheSelectionBoxIsSwitchedInTheTable() {
		final CacheEntry entry = new CacheEntry("roof", "http://host/roof.e57");
		final EntryTableModel2 model = new EntryTableModel2(List.of(entry));
		assertTrue(model.isCellEditable(0, ImportColumn.selectionColumn.index()));
		assertFalse(model.isCellEditable(0, ImportColumn.nameColumn.index()));
		model.setValueAt(true, 0, ImportColumn.selectionColumn.index());
		assertTrue(entry.isChecked());
		model.setValueAt("yes", 0, ImportColumn.selectionColumn.index());
		model.setValueAt("other", 0, ImportColumn.nameColumn.index());
		assertTrue(entry.isChecked());
		assertEquals("roof", entry.getName());
	}
}
