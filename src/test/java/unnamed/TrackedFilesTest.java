package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackedFilesTest {

    @TempDir
    Path dir;

    @Test
    void collectorFindsMatchingFilesInAllFoldersInNameOrder() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/b.info"), "");
        Files.writeString(dir.resolve("a.info"), "");
        Files.writeString(dir.resolve("c.txt"), "");
        FileCollector collector = new FileCollector("glob:**.info");
        Files.walkFileTree(dir, collector);
        collector.finish();
        assertEquals(List.of(dir.resolve("a.info").toString(), dir.resolve("sub/b.info").toString()), collector.files);
    }

    @Test
    void projectTakesItsNameFromItsDescriptionElseFromItsFolder() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("site"));
        assertEquals("site", EntryVariant.resolve(folder, true).getName(true));
        Files.writeString(folder.resolve(EntryVariant.DESCRIPTION), "name=Bridge\nuser=Ann\n");
        EntryVariant project = EntryVariant.resolve(folder.resolve(EntryVariant.DESCRIPTION), true);
        assertEquals("Bridge", project.getName(true));
        assertEquals("site", project.getName(false));
        assertEquals("Ann", project.getRegisteredUser());
        assertTrue(project.getHash().length() == 64);
    }
}
