package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointSourcesTest {

    @Test
    void textFilesOfAFolderGivePointsWithTheirColourAndSkipHeaderLines(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.pts"), "2\n1 2 3 0.5 255 0 16\n-1,4,0\n");
        Files.writeString(dir.resolve("sub/b.xyz"), "# x y z\n5 5 5\n");
        Files.writeString(dir.resolve("notes.doc"), "1 2 3\n");
        final List<InputSource> sources = PointSource.listFolder(dir);
        assertEquals(2, sources.size());

        final List<PointRecord> points = new ArrayList<>();
        assertEquals(2, sources.get(0).read(points::add));
        assertEquals(0xffff0010, points.get(0).getColor());
        assertEquals(0, points.get(1).getColor());
        assertEquals(1, points.get(1).getIndex());

        final PointIndex<Object> box = PointSource.bounds(sources);
        assertEquals(-1, box.getMin().x, 0);
        assertEquals(5, box.getMax().z, 0);
        assertEquals(3, PointSource.countPoints(sources));
        assertTrue(PointSource.listFolder(dir.resolve("missing")).isEmpty());
    }

    @Test
    void readingFillsChunksOfThePoolInTurnAndMarksTheFirstAndLast(@TempDir final Path dir) throws Exception {
        Files.writeString(dir.resolve("a.txt"), "0 0 0\n1 1 1\n2 2 -2\n3 3 3\n4 4 4\n");
        final List<CacheChunk> pool = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pool.add(new CacheChunk("c" + i, ByteBuffer.allocate(2 * 16), 2));
        }
        final ConcurrentLinkedQueue<CacheChunk> queue = new ConcurrentLinkedQueue<>();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            final CacheTimer<CacheChunk> reading = new CacheTimer<>(executor, 2, queue, pool, p -> p.getZ() >= 0, null);
            reading.start(new ArrayDeque<>(PointSource.listFolder(dir)), 8, 3, 1).join();
            assertTrue(reading.isDone());
            assertEquals(0.5f, reading.getProgress());
            final List<CacheChunk> sent = new ArrayList<>(queue);
            assertEquals(List.of(2, 2), sent.stream().map(CacheChunk::size).toList());
            assertTrue(sent.get(0).started);
            assertFalse(sent.get(0).finished);
            assertTrue(sent.get(1).finished);
            assertEquals(dir.resolve("a.txt").toString(), sent.get(1).name);

            final List<InputSource> gone = PointSource.listFolder(dir);
            pool.addAll(sent);
            Files.delete(dir.resolve("a.txt"));
            final CacheTimer<CacheChunk> failing = new CacheTimer<>(executor, 2, queue, pool, p -> true, null);
            assertThrows(CompletionException.class, () -> failing.start(new ArrayDeque<>(gone), 1, 3, 1).join());
            assertInstanceOf(NoSuchFileException.class, failing.getError());
        } finally {
            executor.shutdownNow();
        }
    }
}
