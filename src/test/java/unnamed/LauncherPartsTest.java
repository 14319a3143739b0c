package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherPartsTest {

    @Test
    void archiveHoldsFilesAndProperties(@TempDir final Path dir) throws Exception {
        final Path report = Files.writeString(dir.resolve("report.log"), "text");
        final ArchiveBuilder builder = ArchiveBuilder.forFile(report.toFile());
        builder.addProperty("id", "42");
        builder.add(report);
        final Path zip = dir.resolve("out.zip");
        assertTrue(builder.writeTo(zip));
        assertEquals(2, ArchiveBuilder.open(zip).getEntryCount());
    }

    @Test
    void tileLevelIsTheSmallestThatCoversTheSize() {
        assertEquals(NodeFlag.LEVEL_2, NodeFlag.forSize(1500, 900));
    }
}
