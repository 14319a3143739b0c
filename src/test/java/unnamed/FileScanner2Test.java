package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileScanner2Test {

	@TempDir
	Path dir;

	@Test
	void keysOnlyFilesBelowTheRootByTheirPathBelowIt() throws Exception {
		final File below = Files.createDirectories(dir.resolve("scans/a")).resolve("one.e57").toFile();
		final File sibling = Files.createDirectories(dir.resolve("scans2")).resolve("two.e57").toFile();
		Files.writeString(below.toPath(), "x");
		Files.writeString(sibling.toPath(), "x");
		final FileScanner2 scanner = new FileScanner2(dir.toFile(), null, dir.resolve("scans").toString(), null);
		final List<FileEntry3> found = scanner.scan(dir.toFile(), null, (progress, count) -> { });
		scanner.showResults(found);
		assertEquals(below, scanner.getResults().get("a" + File.separator + "one.e57").getFile());
		assertEquals(sibling, scanner.getResults().get(sibling.getAbsolutePath()).getFile());
	}
}
