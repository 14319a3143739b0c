package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobRunnerTest {

    @Test
    void theNodeFilesArePackedBehindATableOfTheirOffsetsAndSizes(@TempDir final Path dir) throws Exception {
        final JobBuilder<Octree> job = new JobBuilder<>(Octree.class, dir.resolve("job"));
        job.begin();
        final byte[] low = new byte[16];
        final byte[] high = new byte[32];
        high[31] = 7;
        Files.write(dir.resolve("job/r0.bin"), low);
        Files.write(dir.resolve("job/r01.bin"), high);
        job.header.recordSize = 16;
        job.save(dir.resolve("job"), true);
        final List<String> messages = new ArrayList<>();
        new JobRunner(job, dir.resolve("out/data.bin")).run(p -> { }, messages::add);

        final Map<String, long[]> table = new HashMap<>();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(dir.resolve("out/data.bin")))) {
            assertEquals(JobBuilder.DEFAULT_LAYOUT.name(), in.readUTF());
            final int entries = in.readInt();
            final long size = in.readLong();
            for (int i = 0; i < entries; i++) {
                table.put(in.readUTF(), new long[] { in.readLong(), in.readLong() });
            }
            final byte[] records = in.readAllBytes();
            assertEquals(size, records.length);
            final long[] r01 = table.get("r01.bin");
            assertEquals(32, r01[1]);
            final byte[] packed = new byte[32];
            System.arraycopy(records, (int) r01[0], packed, 0, 32);
            assertArrayEquals(high, packed);
        }
        assertEquals(16, table.get("r0.bin")[1]);
        assertEquals(2, job.read().getDepth());
        assertTrue(messages.get(0).startsWith(table.size() + " files packed"));
    }

    /** The converter's second job keeps the index its first job wrote: record size, box, nodes of the data file. */
    @Test
    void theIndexOfTheFirstJobIsKept(@TempDir final Path dir) throws Exception {
        final Path folder = dir.resolve("job");
        final JobBuilder<Octree> first = new JobBuilder<>(Octree.class, folder);
        first.begin();
        first.header.recordSize = 16;
        first.include(new Point3d(1, 2, 3));
        Files.write(folder.resolve("r0.bin"), new byte[16]);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve(TreeType.OCTREE.getFileName())))) {
            out.writeUTF(JobBuilder.DEFAULT_LAYOUT.name());
            out.writeInt(1);
            out.writeLong(32);
            out.writeLong(0b1_011);
            out.writeInt(0);
            out.writeInt(32);
            out.write(new byte[32]);
        }
        first.finish();
        new JobRunner(new ConversionJob<>(Octree.class, folder), dir.resolve("data.bin")).run(p -> { }, m -> { });

        final JobBuilder<Octree> back = new JobBuilder<>(Octree.class, folder);
        back.open();
        assertEquals(16, back.header.recordSize);
        assertEquals(2, back.header.nodeCount);
        assertEquals(3, back.header.pointCount);
        assertEquals(2, back.getMin().y);
    }
}
