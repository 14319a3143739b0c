package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector3;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioExportTest {

	/** The first shot; its turn is written in degrees. */
	private static final String SHOT = "7;1.0;2.0;3.0;" + Math.toDegrees((float) Math.PI) + ";dusk;1500;door";

	private static Preset scenario() {
		final Preset preset = new Preset("Tour");
		preset.addRecord(7, new Vector3(1, 2, 3), (float) Math.PI, Record.atmosphereOf("dusk"), null, 1500L, "door");
		preset.addRecord(9, null, 0f, null, null, 0L, null);
		preset.addBalance(40);
		return preset;
	}

	private static List<String> write(final Preset preset, final String title, final boolean balances) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final List<String> heard = new ArrayList<>();
		preset.write(new OutputWriter(bytes), title, ";", r -> r.getDuration() > 0 || balances, balances, heard::add);
		final List<String> lines = new ArrayList<>(bytes.toString(StandardCharsets.UTF_8).lines().toList());
		lines.add("heard " + heard);
		return lines;
	}

	@Test
	void aScenarioIsExportedShotByShot() {
		final Preset preset = scenario();
		assertEquals(List.of("Tour", SHOT, "heard [dusk]"), write(preset, "", false));
		assertEquals(List.of("Shots", SHOT, "9;;;;0.0;;0;", "0;;40", "heard [dusk, ]"),
				write(preset, "Shots", true));
	}

	@Test
	void keepingTheEditsNumbersTheShotsAgain() {
		final Preset preset = scenario();
		assertTrue(preset.isChanged());
		preset.persist();
		assertFalse(preset.isChanged());
		assertEquals(List.of(1, 2), preset.getRecords().stream().map(Record::getId).toList());
	}

	/** The convert button's steps: check the input, clean up after the last run, write the output. */
	@Test
	void aFolderIsListedFileByFile(@TempDir final Path dir) throws Exception {
		Files.createDirectories(dir.resolve("in/sub"));
		Files.writeString(dir.resolve("in/sub/b.txt"), "12345");
		Files.writeString(dir.resolve("in/a.txt"), "");
		final Path list = dir.resolve("list.txt");
		final List<String> cleaned = new ArrayList<>();
		CleanupTask.add(() -> cleaned.add("last result"));
		InputValidator.validate(dir.resolve("in").toString());
		CleanupTask.run();
		assertTrue(OutputWriter.write(SettingsStore.load(list.toString())));
		final List<String> lines = Files.readAllLines(list);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("a.txt\t0\t"));
		assertTrue(lines.get(1).startsWith(Path.of("sub", "b.txt") + "\t5\t"));
		assertFalse(InputValidator.validate(dir.resolve("missing").toString()));
		CleanupTask.run();
		assertFalse(OutputWriter.write(SettingsStore.load(dir.resolve("other.txt").toString())));
		assertFalse(Files.exists(dir.resolve("other.txt")));
		assertEquals(List.of("last result"), cleaned);
	}
}
