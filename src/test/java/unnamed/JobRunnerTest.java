package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobRunnerTest {

    /** What a conversion leaves in the cache folder is read back by the project's loader once the job's folder is gone. */
    @Test
    void theCacheFolderIsReadByTheProjectsLoader(@TempDir final Path dir) throws Exception {
        final Path folder = dir.resolve("job");
        final ConversionJob<Octree> job = new ConversionJob<>(Octree.class, folder);
        job.begin();
        job.header.recordSize = 20;
        job.save(folder, true);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve("r0.bin")))) {
            out.writeFloat(1.5f);
            out.writeFloat(2);
            out.writeFloat(3);
            out.write(new byte[8]);
        }
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve(TreeType.OCTREE_LEGACY.getFileName())))) {
            out.writeUTF(JobBuilder.DEFAULT_LAYOUT.name());
            out.writeInt(1);
            out.writeLong(40);
            out.writeLong(0b1_001);
            out.writeInt(0);
            out.writeInt(40);
            out.write(new byte[40]);
        }
        final Path cache = dir.resolve("cache/points");
        new JobRunner(job, cache).run(p -> { }, m -> { });
        FileUtils.deleteDirectory(folder.toFile());

        assertTrue(DumpTree.canLoad(cache));
        final PathRegistry loader = new PathRegistry(null, cache, "", "", false);
        loader.load(null);
        final RenderTarget target = RenderTarget.read(loader, null);
        assertEquals(3, target.getPointCount());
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
        new JobRunner(new ConversionJob<>(Octree.class, folder), dir.resolve("cache")).run(p -> { }, m -> { });

        final JobBuilder<Octree> back = new JobBuilder<>(Octree.class, folder);
        back.open();
        assertEquals(16, back.header.recordSize);
        assertEquals(2, back.header.nodeCount);
        assertEquals(3, back.header.pointCount);
        assertEquals(2, back.getMin().y);
    }
}
