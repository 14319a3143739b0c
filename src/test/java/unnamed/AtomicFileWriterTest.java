package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtomicFileWriterTest {

    @Test
    void theNewSectionReplacesTheFileInWholePagesKeepingWhatLiesBefore(@TempDir final Path dir) throws Exception {
        final byte[] old = new byte[32];
        old[0] = 42;
        final File file = Files.write(dir.resolve("scan.e57"), old).toFile();
        final byte[] xml = new byte[30];
        for (int i = 0; i < xml.length; i++) {
            xml[i] = (byte) (i + 1);
        }
        final AtomicFileWriter writer = new AtomicFileWriter(file, 5, 16);
        writer.write(xml);
        writer.close();
        writer.close();

        assertEquals(48, file.length());
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            assertArrayEquals(xml, FileCodec.readLogical(raf, 5, 30, 16));
            raf.seek(0);
            assertEquals(42, raf.readByte());
        }
        try (var files = Files.list(dir)) {
            assertEquals(1, files.count());
        }
    }
}
