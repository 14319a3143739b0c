package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChangeExecutorTest {

    @TempDir
    Path dir;

    @Test
    void writesTheGroupTreeInTheRunModeBesideTheSource() throws IOException {
        final ChangeNotifier root = new ChangeNotifier();
        root.setName("site");
        final ChangeNotifier changed = new ChangeNotifier();
        changed.setName("pipe");
        changed.setModified(true);
        root.addChild(changed);
        final File source = dir.resolve("plant.att").toFile();

        final int applied = new ChangeExecutor(root, source, RunMode.RVM, false, false, true, null, false, null, null,
                null, false, null, false, null, "HEAD", null).execute();

        assertEquals(1, applied);
        final File written = dir.resolve("plant.rvm").toFile();
        assertTrue(written.isFile());
        try (DataInputStream in = new DataInputStream(new FileInputStream(written))) {
            assertEquals("site", ChangeNotifier.readProperties(in, "HEAD", null).get("name"));
            in.readLong();
            assertEquals("site", in.readUTF());
        }
    }
}
