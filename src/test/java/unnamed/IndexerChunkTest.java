package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexerChunkTest {

    private static final int RECORD = 27;

    @Test
    void aChunkSendsItsPointsToTheFilesOfTheirLeavesAndCountsThoseOutside(@TempDir final Path dir) throws Exception {
        final IndexConfig config = new IndexConfig();
        config.pointResolution = 0.5f;
        config.pointsPerNode = 2;
        config.targetDir = dir;
        final Tree tree = new Tree(new Builder().include(0, 0, 0).include(8, 8, 8), config);
        final Chunk chunk = new Chunk("scan.xyz", ByteBuffer.allocate(4 * RECORD), 4);
        chunk.tree = tree;
        chunk.put(0.2, 0.2, 0.2, 255, 0, 0);
        chunk.put(0.4, 0.4, 0.4, 0, 255, 0);
        chunk.put(7.5, 0.2, 0.2, 0, 0, 255);
        chunk.put(-3, 0, 0, 0, 0, 0);
        assertFalse(chunk.put(1, 1, 1, 0, 0, 0));

        final Map<Node2, IndexEntry> entries = new HashMap<>();
        assertEquals(3 * RECORD, chunk.distribute(entries, new byte[RECORD]));
        assertEquals(RECORD, chunk.processedBytes());
        final List<IndexEntry> bySize = new ArrayList<>(entries.values());
        bySize.sort(null);
        assertEquals(RECORD, bySize.get(0).size());

        final Node2 leaf = tree.leaf(0.2, 0.2, 0.2);
        assertEquals(2, leaf.rank());
        final long[] flushed = { 0 };
        Chunk.flush(leaf, n -> flushed[0] += n, entries.get(leaf));
        assertEquals(2 * RECORD, flushed[0]);
        assertEquals(2, leaf.getPointCount());
        final byte[] file = Files.readAllBytes(leaf.file().toPath());
        assertEquals(2 * RECORD, file.length);
        assertEquals(0.4, ByteBuffer.wrap(file, RECORD, RECORD).getDouble(), 0);
        assertEquals((byte) 255, file[RECORD + 25]);
        assertEquals(0, entries.get(leaf).size());
    }

    @Test
    void theMinimumSpacingDropsAPointCloserThanItToOneKeptInItsNode(@TempDir final Path dir) {
        final IndexConfig config = new IndexConfig();
        config.pointResolution = 0.5f;
        config.pointsPerNode = 2;
        config.targetDir = dir;
        final Chunk chunk = new Chunk("scan.xyz", ByteBuffer.allocate(4 * RECORD), 4);
        chunk.tree = new Tree(new Builder().include(0, 0, 0).include(8, 8, 8), config);
        chunk.spacing = new SpacingFilter(0.1);
        chunk.put(0.2, 0.2, 0.2, 0, 0, 0);
        chunk.put(0.2, 0.2, 0.2, 0, 0, 0);
        chunk.put(0.25, 0.2, 0.2, 0, 0, 0);
        chunk.put(0.35, 0.2, 0.2, 0, 0, 0);
        assertEquals(2 * RECORD, chunk.distribute(new HashMap<>(), new byte[RECORD]));
        assertEquals(2 * RECORD, chunk.processedBytes());
    }

    /** The data file tells its table of small nodes from their records: the reader finds each node's records. */
    @Test
    void theDataFileOfTheIndexReadsBack(@TempDir final Path dir) throws Exception {
        final Context<Tree> context = new Context<>(Tree.class, null, new IndexConfig());
        context.entryCount = 1;
        context.dataSize = RECORD;
        context.header = new ByteArrayOutputStream();
        final DataOutputStream table = new DataOutputStream(context.header);
        table.writeLong(0b1_011);
        table.writeInt(0);
        table.writeInt(RECORD);
        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        context.dataWriter = () -> {
            file.write(new byte[RECORD], 0, RECORD);
            return RECORD;
        };
        final long written = context.write(new DataOutputStream(file), n -> { });
        assertEquals(file.size(), written);
        Files.write(dir.resolve(TreeType.OCTREE.getFileName()), file.toByteArray());
        final JobBuilder.DataEntry entry = JobBuilder.readTable(dir).get(0);
        assertEquals("r3", entry.name());
        assertEquals(written - RECORD, entry.offset());
        assertEquals(RECORD, entry.size());
    }
}
