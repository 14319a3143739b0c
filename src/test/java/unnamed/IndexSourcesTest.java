package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Config2.Point32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexSourcesTest {

	@Test
	void theBoxOfAnIndexingRunHoldsEveryPointOfItsSources(@TempDir final Path dir) throws Exception {
		final Path a = Files.writeString(dir.resolve("a.pts"), "2\n1 2 3 0.5\n-1 5 0 0.2\n");
		final Path b = Files.writeString(dir.resolve("b.xyz"), "4,0,-2\nnot a point\n");
		final List<SourceEntry> sources = List.of(new SourceEntry(a.toFile()), new SourceEntry(b.toFile()),
				new SourceEntry(dir.resolve("gone.txt").toFile()));
		final Builder box = ScanMode.PTS.bounds(sources, new IndexConfig());
		assertEquals(new Point32(-1, 0, -2), box.getMin());
		assertEquals(new Point32(4, 5, 3), box.getMax());
		assertFalse(ScanMode.PTS.bounds(List.of(), new IndexConfig()).isValid());
	}

	@Test
	void listedRunsTakeTheSourcesOfTheSettings() {
		final IndexConfig config = new IndexConfig();
		config.sources.add(new SourceEntry(Path.of("scan.e57").toFile()));
		final List<SourceEntry> entries = ScanMode.E57.entries(null, config);
		assertEquals(config.sources, entries);
		assertNotSame(config.sources, entries);
		assertTrue(ScanMode.PTS.entries(null, new IndexConfig()).isEmpty());
	}
}
