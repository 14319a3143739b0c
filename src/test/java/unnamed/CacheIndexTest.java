package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheIndexTest {

    /** Records of three floats and three colour bytes, as a layout of coordinates and RGB writes them. */
    @Test
    void readsEachPointOfRecordsBetweenTwelveAndSixteenBytes(@TempDir final Path dir) throws Exception {
        final int record = 15;
        final ByteBuffer records = ByteBuffer.allocate(2 * record);
        records.putFloat(1f).putFloat(2f).putFloat(3f).put(new byte[] { 1, 2, 3 });
        records.putFloat(4f).putFloat(5f).putFloat(6f).put(new byte[] { 4, 5, 6 });
        Files.write(dir.resolve("r0.bin"), records.array());
        final Node2 page = new CacheIndex(dir, record).rootNode().getChildren().get(0);
        page.load();
        final NodeDepth p = (NodeDepth) page.getItems().get(1);
        assertEquals(4f, p.getX());
        assertEquals(5f, p.getY());
        assertEquals(6f, p.getZ());
    }
}
