package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagePoseTest {

	@TempDir
	Path dir;

	@Test
	void theVectorsOfADroppedFileComeFromTheFileItself() throws Exception {
		final Path pose = Files.writeString(dir.resolve("shot.pose"), "1 2 3\n 0 1 0\n-1  0 0\n0 0 1\nignored line\n");
		final ImageSource source = new ImageSource(pose, null);
		assertEquals(new Point3d(1, 2, 3), source.getFirstVector());
		assertEquals(new Vector3d(0, 1, 0), source.getSecondVector());
		assertEquals(new Vector3d(-1, 0, 0), source.getThirdVector());
		assertEquals(new Vector3d(0, 0, 1), source.getFourthVector());
	}

	@Test
	void withoutAPoseTheImageStandsAtTheOriginAndABrokenPoseIsNotTaken() throws Exception {
		final Path image = Files.createFile(dir.resolve("shot.jpg"));
		final ImageSource plain = new ImageSource(image, null);
		assertEquals(new Point3d(), plain.getFirstVector());
		assertEquals(new Vector3d(1, 0, 0), plain.getSecondVector());
		final Path pose = Files.writeString(dir.resolve("other.txt"), "5 5 5\n0 0\n");
		assertEquals(new Point3d(), new ImageSource(image, pose).getFirstVector());
	}

	/** The pose a scan export computes is written beside its image and read back by the rig loaders and the editor. */
	@Test
	void anExportedPoseIsReadBackByTheLoaders() throws Exception {
		final Matrix4d pose = new Matrix4d(0, -1, 0, 4, 1, 0, 0, 5, 0, 0, 1, 6, 0, 0, 0, 1);
		final Document2 scan = new Document2("shot");
		scan.setPose(pose);
		Exporter3.writePose(scan, dir.resolve("shot.jpg"));
		final ImageFile rig = new ImageFile(dir.resolve("shot.pose"));
		rig.load(null, null, null);
		assertTrue(rig.getTransform().epsilonEquals(pose, 1e-12));
		assertTrue(rig.matrix().epsilonEquals(pose, 1e-12));
		assertEquals(new Vector3d(-1, 0, 0), new ImageSource(dir.resolve("shot.pose"), null).getThirdVector());
	}

	/** The E57 tools (scan reader, archive, input file) place an image by its pose in the frame the file gives. */
	@Test
	void theE57ToolsTakeAnImagesPoseAsTheFileGivesIt() {
		final Matrix4d pose = new Matrix4d(0, -1, 0, 10, 1, 0, 0, 20, 0, 0, 1, 1.5, 0, 0, 0, 1);
		assertTrue(VectorFactory.toLocator(pose).epsilonEquals(pose, 0));
		assertTrue(TransformFactory.fromTransform(pose).epsilonEquals(pose, 0));
		assertTrue(Constraints.toTransform(pose).epsilonEquals(pose, 0));
	}
}
