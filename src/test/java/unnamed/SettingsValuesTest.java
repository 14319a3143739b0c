package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Matrix42;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsValuesTest {

	@Test
	void aSettingsFileIsReadWithItsWriter(@TempDir final Path dir) throws Exception {
		final Path file = dir.resolve("mouse.properties");
		Files.writeString(file, "# written by the options dialog\nspeed=3\nwheel = 0.5\nname=Größe\n");
		final Map<Object, Object> store = new HashMap<>();
		assertEquals("written by the options dialog", Values.load(file.toFile(), store));
		assertEquals("3", store.get("speed"));
		assertEquals("0.5", store.get("wheel"));
		assertEquals("Größe", store.get("name"));
		Files.writeString(file, "speed=4\n");
		assertNull(Values.load(file.toFile(), store));
		assertEquals("4", store.get("speed"));
		assertNull(Values.load(dir.resolve("missing").toFile(), store));
	}

	@Test
	void theRecordsOfTheItemTableAreSavedARecordAndARowALine(@TempDir final Path dir) throws Exception {
		final ItemRecord record = new ItemRecord();
		record.setOwner(new Item("Beam"));
		final ItemRow placed = new ItemRow();
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		placed.setMatrix(m);
		final ItemRow unused = new ItemRow();
		unused.setEnabled(false);
		record.addRow(placed);
		record.addRow(unused);
		final Path file = dir.resolve("data/records.txt");
		assertTrue(Values.write(file, new ItemSnapshot(1, List.of(record, new ItemRecord()))));
		assertEquals(List.of("version=1", "record=Beam;2", "row=Beam 1;true;" + m.toString().replace('\n', ' '),
				"row=Beam 2;false;", "record=;0"), Files.readAllLines(file));
	}

	@Test
	void settingValuesAreConvertedForTheirFields() {
		assertTrue(Values.isNumber(" 2.5 "));
		assertFalse(Values.isNumber("fast"));
		assertEquals(3, Values.toInteger("2.6"));
		assertEquals(7, Values.toInteger(7.9f));
		assertEquals(0.25, Values.toScale("0.25"));
		assertEquals(Boolean.TRUE, Values.toBoolean(" TRUE"));
		assertEquals(Boolean.FALSE, Values.toBoolean("false"));
		assertNull(Values.toBoolean("yes"));
		assertEquals(0f, Values.parseFloat("x"));
		assertEquals(5, Values.parseInteger("x", 5));
		assertEquals(6, Values.parseInteger(" 6", 5));
	}
}
