package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportPackTest {

    @Test
    void packsTheFolderBesideItselfWithTheReportAsAnEntryOfItsOwn(@TempDir final Path dir) throws Exception {
        final Path folder = Files.createDirectories(dir.resolve("bundle/sub"));
        Files.writeString(folder.resolve("a.txt"), "a");
        Files.writeString(dir.resolve("bundle/b.txt"), "b");
        final Path report = Files.writeString(dir.resolve("report.log"), "r");
        final FileNameFilter zip = () -> ".zip";

        assertTrue(Archiver.pack(dir.resolve("bundle"), report.toString(), zip, false));
        final Set<String> names = new TreeSet<>();
        try (ZipFile file = new ZipFile(dir.resolve("bundle.zip").toFile())) {
            file.stream().map(ZipEntry::getName).forEach(names::add);
        }
        assertEquals(Set.of("b.txt", "sub/a.txt", "report.log"), names);

        assertFalse(Archiver.pack(dir.resolve("missing"), null, zip, false));
    }
}
