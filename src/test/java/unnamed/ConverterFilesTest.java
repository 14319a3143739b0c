package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConverterFilesTest {

    @Test
    void theLocatorFileListsTheScansThereAndTheLogNamesThoseMissing(@TempDir final Path dir) throws Exception {
        final Path a = Files.writeString(dir.resolve("a.e57"), "");
        final List<Document2> scans = List.of(new Document2(a, null), new Document2(dir.resolve("gone.e57"), null));
        final File locator = dir.resolve("out/scans.loc").toFile();
        final StringBuilder log = new StringBuilder();
        assertEquals(1, LocatorWriter.write(scans, locator, false, log));
        assertEquals(List.of("0\ta\t" + a), Files.readAllLines(locator.toPath()));
        assertTrue(log.toString().contains("missing: gone"));
        assertEquals(-1, LocatorWriter.write(scans, locator, false, new StringBuilder()));
    }

    @Test
    void aBackupCopiesTheIndexFolderWithItsSubfoldersAndEndsAtAHundredPercent(@TempDir final Path dir) throws Exception {
        final Path folder = Files.createDirectories(dir.resolve("index/nodes"));
        Files.writeString(dir.resolve("index/index.properties"), "points=1");
        Files.writeString(folder.resolve("r0.bin"), "xyz");
        final PointIndex<Object> index = new PointIndex<>(Object.class, dir.resolve("index"));
        final List<Float> progress = new ArrayList<>();
        final BackupTask backup = new BackupTask(index, dir.resolve("backup"));
        backup.run(progress::add, m -> { });
        assertEquals("xyz", Files.readString(dir.resolve("backup/nodes/r0.bin")));
        assertTrue(Files.exists(dir.resolve("backup/index.properties")));
        assertEquals(List.of(50f, 100f), progress);
        assertEquals(100f, backup.getProgress());
    }
}
