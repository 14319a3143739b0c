package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelArchiveTest {

    @Test
    void aWrittenModelGetsTheExtensionOfItsFormatAndItsHeaderReadsBack(@TempDir final Path dir) throws Exception {
        final Document3 doc = new Document3();
        doc.setName("Pump");
        doc.getMetadata().put("site", "North");
        final File file = dir.resolve("pump").toFile();
        assertTrue(new ModelWriter(doc, file, FileChecker.MSZ, true, false, false, false, false, null, null, "me", "1",
                null, false, null, null, null).write());

        final Path written = dir.resolve("pump.msz");
        final ValueMap header;
        try (StreamReader in = new StreamReader(Files.newInputStream(written))) {
            header = ModelSerializer.readHeader(in, (percent, message) -> { });
        }
        assertEquals("Pump", header.getString("name"));
        assertEquals("North", header.getString("meta.site"));
        assertEquals("true", header.getString("hidden"));

        final List<String> told = new ArrayList<>();
        try (StreamReader in = new StreamReader(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4 }))) {
            assertNull(ModelSerializer.readHeader(in, (percent, message) -> told.add(message)));
        }
        assertEquals(1, told.size());
    }

    @Test
    void anExistingFileIsOnlyReplacedWhenOverwriteIsAllowed(@TempDir final Path dir) throws Exception {
        final Path file = Files.writeString(dir.resolve("old.msz"), "old");
        final Document3 doc = new Document3();
        assertFalse(new ModelWriter(doc, file.toFile(), FileChecker.MSZ, true, false, false, false, false, null, null,
                "me", "1", null, false, null, null, null).write());
        assertEquals("old", Files.readString(file));
        assertTrue(new ModelWriter(doc, file.toFile(), FileChecker.MSZ, true, false, false, false, false, null, null,
                "me", "1", new byte[] { 9 }, true, null, null, null).write());
        assertEquals(1, Files.size(file));
    }
}
