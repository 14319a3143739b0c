package app.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Scalar;

import unnamed.RuntimeFlags;

class KeyPointFileTest {

	@BeforeAll
	static void loadOpenCv() {
		nu.pattern.OpenCV.loadLocally();
	}

	@Test
	void keyPointsComeBackFromTheirFile(@TempDir final Path dir) throws Exception {
		final String file = dir.resolve("frame1.kp").toString();
		Pipeline.writeKeyPoints(file, new MatOfKeyPoint(new KeyPoint(10.5f, 20.25f, 3f, 90f, 0.5f, 2, 7),
				new KeyPoint(1f, 2f, 4f, -1f, 0f, 0, -1)));
		Files.writeString(Path.of(file), Files.readString(Path.of(file)) + "1 2 3\n");
		final List<KeyPoint> read = Pipeline.readKeyPoints(file).toList();
		assertEquals(2, read.size());
		assertEquals(20.25, read.get(0).pt.y, 1e-6);
		assertEquals(90f, read.get(0).angle);
		assertEquals(2, read.get(0).octave);
		assertEquals(7, read.get(0).class_id);
		assertEquals(-1, read.get(1).class_id);
		assertThrows(UncheckedIOException.class, () -> Pipeline.readKeyPoints(dir.resolve("none.kp").toString()));
	}

	@Test
	void imagesAreShrunkByTheDivision() {
		final Mat image = new Mat(60, 80, CvType.CV_8UC1, new Scalar(5));
		final Mat half = Pipeline.downscale(image, 2);
		assertEquals(40, half.cols());
		assertEquals(30, half.rows());
		assertEquals(20, ImageUtils.resize(image, 4).cols());
		final Mat same = Pipeline.downscale(image, 1);
		assertEquals(80, same.cols());
		same.put(0, 0, 9);
		assertEquals(5, image.get(0, 0)[0]);
	}

	@Test
	void aMarkOfTheProgramLeavesThePipelineMarksUnset() {
		RuntimeFlags.mark("");
		try {
			assertNull(Pipeline.getOptions());
		} finally {
			RuntimeFlags.mark(null);
		}
	}
}
