package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import geometry.Vector33;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OctreeIndexTest {

    private static final int RECORD = 16;

    @Test
    void pointsGoToTheFilesOfTheirLeavesAndAreReadBackFromTheFolder(@TempDir final Path dir) throws Exception {
        final PointIndex<Object> box = new PointIndex<>();
        box.include(new Vector33(0, 0, 0));
        box.include(new Vector33(8, 8, 8));
        final Octree tree = new Octree(box, dir, RECORD, 2);
        assertEquals(2, tree.getDepth());

        final CacheChunk chunk = new CacheChunk("scan", ByteBuffer.allocate(4 * RECORD), 4);
        chunk.root = tree.getRoot();
        chunk.put(0.5f, 0.5f, 0.5f, 7);
        chunk.put(1.5f, 1.0f, 0.2f, 8);
        chunk.put(7.5f, 0.5f, 0.5f, 9);
        chunk.put(20f, 0, 0, 10);
        final Map<OctreeNode, CacheEntry> entries = new HashMap<>();
        assertEquals(3 * RECORD, chunk.flushTo(entries, new byte[RECORD]));
        assertEquals(RECORD, chunk.spilledCount());
        final OctreeNode low = tree.getRoot().locate(0.5, 0.5, 0.5);
        assertEquals(2, low.getPointCount());
        for (final Map.Entry<OctreeNode, CacheEntry> e : entries.entrySet()) {
            CacheChunk.allocateNode(e.getKey(), null, e.getValue());
        }

        assertSame(low, tree.getRoot().locate(1.5, 1.0, 0.2));
        assertEquals("r00", low.getName());
        assertEquals(0b1_000_000, low.getId());
        assertEquals(2, low.getPointCount());
        assertEquals(2, low.getEntryCount());
        assertNull(tree.getRoot().locate(-1, 0, 0));

        final Octree back = new Octree(dir, RECORD);
        assertEquals(2, back.getDepth());
        assertEquals(2, back.getRoot().countLeaves());

        final CacheIndex index = new CacheIndex(dir, RECORD);
        assertEquals(3, index.size());
        assertEquals(2, index.nodeCount());
        final CacheIndex.Page[] first = new CacheIndex.Page[1];
        index.getNodes().visit(p -> {
            if (p.getName().equals("r00")) {
                first[0] = p;
            }
            return true;
        });
        first[0].load();
        assertEquals(2, first[0].getItems().size());
        final NodeDepth p = (NodeDepth) first[0].getItems().get(1);
        assertEquals(1.5f, p.getX());
        assertEquals(8, p.getIndex());
    }

    @Test
    void theJobNotesTheNodesAndDepthOfItsFolderAndReadsTheTreeBack(@TempDir final Path dir) throws Exception {
        final JobBuilder<CacheIndex> job = new JobBuilder<>(CacheIndex.class, dir.resolve("out"));
        job.begin();
        Files.write(dir.resolve("out/r0.bin"), new byte[RECORD]);
        Files.write(dir.resolve("out/r07.bin"), new byte[2 * RECORD]);
        job.header.recordSize = RECORD;
        job.finish();

        final JobBuilder<CacheIndex> back = new JobBuilder<>(CacheIndex.class, dir.resolve("out"));
        final CacheIndex index = back.read();
        assertEquals(2, back.header.nodeCount);
        assertEquals(2, back.header.maxDepth);
        assertEquals(3, index.size());

        assertThrows(IllegalStateException.class, job::prepare);
        job.entryCount = 1;
        job.dataSize = 4;
        job.headerBuffer = new ByteArrayOutputStream();
        job.headerBuffer.write(new byte[] { 1, 2 });
        job.dataWriter = () -> 4;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final long written = job.writeData(new DataOutputStream(bytes), n -> { });
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(JobBuilder.DEFAULT_LAYOUT.name(), in.readUTF());
        assertEquals(1, in.readInt());
        assertEquals(4, in.readLong());
        assertEquals(bytes.size() + 4, written);
    }

    /** Nodes of few points go into the job's data file; the readers take them from its table beside the node files. */
    @Test
    void theNodesOfTheDataFileAreCountedAndReadBack(@TempDir final Path dir) throws Exception {
        final JobBuilder<Octree> job = new JobBuilder<>(Octree.class, dir);
        job.begin();
        job.header.recordSize = RECORD;
        Files.write(dir.resolve("r0.bin"), new byte[RECORD]);
        job.entryCount = 1;
        job.dataSize = 2 * RECORD;
        job.headerBuffer = new ByteArrayOutputStream();
        final DataOutputStream table = new DataOutputStream(job.headerBuffer);
        table.writeLong(0b1_011_101);
        table.writeInt(0);
        table.writeInt(2 * RECORD);
        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        final byte[] records = ByteBuffer.allocate(2 * RECORD).putFloat(RECORD, 1.5f).putInt(RECORD + 12, 9).array();
        job.dataWriter = () -> {
            file.write(records, 0, records.length);
            return records.length;
        };
        job.writeData(new DataOutputStream(file), n -> { });
        Files.write(dir.resolve(TreeType.OCTREE.getFileName()), file.toByteArray());
        job.finish();

        final JobBuilder<Octree> back = new JobBuilder<>(Octree.class, dir);
        final Octree tree = back.read();
        assertEquals(3, back.header.pointCount);
        assertEquals(2, back.header.maxDepth);
        assertEquals(2, tree.getRoot().countLeaves());
        final OctreeNode shared = tree.getRoot().child(3, false).child(5, false);
        shared.load();
        assertEquals(2, shared.getEntryCount());
        assertEquals(1.5f, shared.streamDepthKeys(1, false).toList().get(1).getX());

        final CacheIndex index = new JobBuilder<>(CacheIndex.class, dir).read();
        assertEquals(3, index.size());
        assertEquals(2, index.nodeCount());
        final CacheIndex.Page[] page = new CacheIndex.Page[1];
        index.getNodes().visit(p -> !(page[0] = p).getName().equals("r35"));
        page[0].load();
        final NodeDepth p = (NodeDepth) page[0].getItems().get(1);
        assertEquals(9, p.getIndex());
        assertEquals(2, p.getDepth());
    }

    /** A node's total counts the points of its page and those below, the root's all: an export's count lines read so. */
    @Test
    void eachNodesTotalIsThatOfItsPageAndThoseBelow(@TempDir final Path dir) throws Exception {
        Files.write(dir.resolve("r0.bin"), new byte[RECORD]);
        Files.write(dir.resolve("r07.bin"), new byte[2 * RECORD]);
        final StringBuilder totals = new StringBuilder();
        new CacheIndex(dir, RECORD).rootNode().walkDepthFirst(n -> {
            totals.append(((Node2) n).getTotal()).append(' ');
            return true;
        });
        assertEquals("3 3 2 ", totals.toString());
    }

    /** StatsReporter counts each page and marks it processed: the page lets go of its points then. */
    @Test
    void aProcessedPageLetsGoOfItsPoints(@TempDir final Path dir) throws Exception {
        Files.write(dir.resolve("r0.bin"), new byte[2 * RECORD]);
        final Node2 page = new CacheIndex(dir, RECORD).rootNode().getChildren().get(0);
        page.load();
        assertEquals(2, page.getCount());
        page.setProcessed(true);
        assertEquals(0, page.getCount());
        page.load();
        assertEquals(2, page.getCount());
    }
}
