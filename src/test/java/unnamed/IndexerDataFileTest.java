package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexerDataFileTest {

    /** The data file the indexer writes, under the name it gives it, is loaded with its nodes. */
    @Test
    void theIndexersDataFileIsLoaded(@TempDir final Path dir) throws Exception {
        final IndexConfig g = new IndexConfig();
        g.targetDir = dir;
        final Context<Tree> ge = new Context<>(Tree.class, null, g);
        ge.entryCount = 1;
        ge.dataSize = 27;
        ge.header = new ByteArrayOutputStream();
        final DataOutputStream table = new DataOutputStream(ge.header);
        table.writeLong(0b1_011);
        table.writeInt(0);
        table.writeInt(27);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(g.targetDir.resolve(g.chunkSize.format().fileName()).toFile()))) {
            ge.dataWriter = () -> {
                try {
                    out.write(new byte[27]);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
                return 27;
            };
            ge.beginWrite();
            ge.write(out, n -> { });
        }

        assertTrue(DumpTree.canLoad(dir));
        final List<JobBuilder.DataEntry> nodes = JobBuilder.readTable(dir);
        assertEquals(1, nodes.size());
        assertEquals("r3", nodes.get(0).name());
        assertEquals(27, nodes.get(0).size());
    }
}
