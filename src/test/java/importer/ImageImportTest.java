package importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.CalibrationEntry;
import geometry.Matrix;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Pose;
import unnamed.PrepareResult;
import unnamed.StageStatus;

class ImageImportTest {

	@Test
	void importingCopiesTheImageWithItsPoseAndReadsItBackAtTheWidthOfItsResolution(@TempDir final Path dir)
			throws Exception {
		final Path source = dir.resolve("wide.png");
		ImageIO.write(new BufferedImage(2048, 100, BufferedImage.TYPE_INT_RGB), "png", source.toFile());
		final Matrix transform = new Matrix();
		transform.setIdentity();
		final Path scene = dir.resolve("scene");
		final ImageImport image = ImageImport.create(null, transform, null, CalibrationEntry._1K, "plan", false, false)
				.setOutputPath(scene.toString()).setNotes("north wall");
		assertFalse(image.isReady());
		assertEquals(StageStatus.SUCCESS, image.process(null, source.toFile(), null, true, null).get());
		assertTrue(Files.isRegularFile(scene.resolve("plan.png")));
		assertTrue(Files.readString(scene.resolve("plan" + Pose.FORMAT.getExtension())).endsWith("\nnorth wall"));
		assertTrue(image.isReady());
		final PrepareResult read = image.prepare().get();
		assertEquals(StageStatus.SUCCESS, read.getStatus());
		assertEquals(1024, read.getImage().getWidth());
		assertEquals(50, read.getImage().getHeight());
		// another import may not take the name of an image in the scene unless forced
		final ImageImport other = ImageImport.create(null, transform, null, null, "other", false, false)
				.setOutputPath(scene.toString());
		assertFalse(other.setName(false, "plan"));
		assertTrue(other.setName(true, "plan"));
	}

	@Test
	void nothingIsWrittenWithoutSaveAndAMissingImageIsNotPrepared(@TempDir final Path dir) throws Exception {
		final ImageImport image = ImageImport.create(null, null, null, null, "plan", false, false)
				.setOutputPath(dir.resolve("scene").toString());
		assertEquals(StageStatus.SKIPPED, image.process(null, null, null, false, null).get());
		assertFalse(Files.exists(dir.resolve("scene")));
		assertEquals(StageStatus.UNPREPARED, image.prepare().get().getStatus());
		assertFalse(ImageImport.isValidImage(new BufferedImage(2 * 8192 + 1, 1, BufferedImage.TYPE_INT_RGB)));
		assertTrue(ImageImport.isValidImage(new BufferedImage(2 * 8192, 1, BufferedImage.TYPE_INT_RGB)));
	}
}
