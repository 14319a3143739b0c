package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagePoseTest {

	@TempDir
	Path dir;

	@Test
	void theVectorsOfAnImageComeFromThePoseFileBesideIt() throws Exception {
		final Path image = Files.createFile(dir.resolve("shot.jpg"));
		Files.writeString(dir.resolve("shot.jpg.pose"), "1 2 3\n 0 1 0\n-1  0 0\n0 0 1\nignored line\n");
		final ImageSource source = new ImageSource(image, null);
		assertEquals(new Point3d(1, 2, 3), source.getFirstVector());
		assertEquals(new Vector3d(0, 1, 0), source.getSecondVector());
		assertEquals(new Vector3d(-1, 0, 0), source.getThirdVector());
		assertEquals(new Vector3d(0, 0, 1), source.getFourthVector());
	}

	@Test
	void withoutAPoseTheImageStandsAtTheOriginAndABrokenPoseKeepsWhatWasRead() throws Exception {
		final Path image = Files.createFile(dir.resolve("shot.jpg"));
		final ImageSource plain = new ImageSource(image, null);
		assertEquals(new Point3d(), plain.getFirstVector());
		assertEquals(new Vector3d(1, 0, 0), plain.getSecondVector());
		final Path pose = Files.writeString(dir.resolve("other.txt"), "5 5 5\n0 0\n");
		final ImageSource broken = new ImageSource(image, pose);
		assertEquals(new Point3d(5, 5, 5), broken.getFirstVector());
		assertEquals(new Vector3d(1, 0, 0), broken.getSecondVector());
		assertEquals(new Vector3d(0, 1, 0), broken.getThirdVector());
	}
}
