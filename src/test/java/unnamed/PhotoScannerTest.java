package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhotoScannerTest {

    @Test
    void photosAreKeyedByTheirPathInTheFolderUnderTheirSubfolder(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("north"));
        final Path chosen = Files.writeString(dir.resolve("a.jpg"), "");
        Files.writeString(dir.resolve("north/b.TIF"), "");
        Files.writeString(dir.resolve("notes.txt"), "");
        Files.createDirectories(dir.resolve("c.png"));

        final List<PhotoEntry> all = PhotoScanner.scan(null, true, dir);
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).photo.getKey());
        assertNull(all.get(0).parent);
        assertEquals("north" + File.separator + "b", all.get(1).photo.getKey());
        assertEquals("north", all.get(1).parent);
        assertEquals(dir.resolve("north"), all.get(1).photo.getBaseDirectory());

        assertEquals(1, PhotoScanner.scan(chosen, false, null).size());
    }
}
