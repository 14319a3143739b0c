package app.align;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Flag;
import unnamed.Log;

/** Caches feature points for images. */
public class ImageFeatures {
	/** Index of the image. */
	int index = -1;
	/** Scaling factor used to shrink size of original image. */
	double scale = -1;
	/** Image the features are computed for. */
	Mat image = null;
	/** Point data given by the caller. */
	double[] points = null;
	/** Descriptors of keypoints in image. */
	Mat descriptors = new Mat();
	/** Keypoints in image. */
	MatOfKeyPoint keyPoints = new MatOfKeyPoint();
	/** How image moves compared to anchor point. */
	double[] transform = null;

	/** Make an image with zero keypoints. */
	ImageFeatures() {
	}

	/** Constructor from image, descriptors and keypoints. */
	ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
		this.image = image;
		this.descriptors = descriptors;
		this.keyPoints = keyPoints;
	}

	/** Constructor from all field values. */
	ImageFeatures(int index, double scale, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] points, double[] transform) {
		this.index = index;
		this.scale = scale;
		this.image = image;
		this.points = points;
		this.descriptors = descriptors;
		this.keyPoints = keyPoints;
		this.transform = transform;
	}

	/** Loads image features from disk. */
	ImageFeatures(int index, Path srcKeyPoints, Path srcDescriptors, Path srcImage) {
		load(index, srcKeyPoints, srcDescriptors, srcImage);
	}

	/** Loads image features from disk or computes it. */
	ImageFeatures(Path directory, String basename, int index, Mat image, int maxSize, Feature2D detector) {
		loadOrDetect(directory, basename, index, image, maxSize, detector);
	}

	/** Constructor to find descriptors for image. */
	ImageFeatures(Mat image, Feature2D detector, int index, double scale, double[] points) {
		this.index = index;
		this.scale = scale;
		this.image = image;
		this.points = points;
		detector.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
	}

	/** Effectively wipes this object.
	 * @see #load(int, Path, Path, Path) */
	private void reset() {
		index = -1;
		scale = -1;
		image = null;
		points = null;
		descriptors = new Mat();
		keyPoints = new MatOfKeyPoint();
		transform = null;
	}

	/** Sets image.
	 * @param detector Feature detector.
	 * @see #reset() */
	public void detect(Mat image, Feature2D detector, int maxSize) {
		reset();

		this.image = ImageUtil.resize(image, maxSize);
		detector.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
	}

	/** Tries to load image features from disk or recalculates it using {@link #detect(Mat, Feature2D, int)}.
	 * @param maxSize division (1, 2, 4...) passed to {@link ImageUtil#resize(Mat, int)}.
	 * @see #detect(Mat, Feature2D, int) */
	private void loadOrDetect(Path directory, String basename, int index, Mat image, int maxSize, Feature2D detector) {
		reset();

		// Load image features.
		final Path srcKeyPoints = directory.resolve(String.format(strings[4], basename, index));
		final Flag[] flags = ImageUtil.getFlags();
		final Path srcDescriptors = directory.resolve(String.format(strings[0], basename, index));
		final Path srcImage = directory.resolve(String.format(strings[3], basename, index));
		if (Files.exists(srcKeyPoints) && Files.exists(srcDescriptors) && Files.exists(srcImage)) {
			load(index, srcKeyPoints, srcDescriptors, srcImage);
			// While flags are set the features are computed again.
			if (flags == null)
				return;
		}

		detect(image, detector, maxSize);
		this.index = index;
		save(srcKeyPoints, srcDescriptors, srcImage);
		Log.LOGGER.info(strings[2] + index + strings[1] + basename);
	}

	/** Loads from Keypoints, Descriptors and Image. */
	private void load(int index, Path srcKeyPoints, Path srcDescriptors, Path srcImage) {
		reset();

		this.index = index;
		image = Imgcodecs.imread(srcImage.toString(), Imgcodecs.IMREAD_UNCHANGED);
		descriptors = Imgcodecs.imread(srcDescriptors.toString(), Imgcodecs.IMREAD_UNCHANGED);
		keyPoints = ImageUtil.readKeyPoints(srcKeyPoints.toString());
	}

	/** Saves to Keypoints, Descriptors and Image. */
	private void save(Path dstKeyPoints, Path dstDescriptors, Path dstImage) {
		ImageUtil.writeKeyPoints(dstKeyPoints.toString(), keyPoints);
		Imgcodecs.imwrite(dstDescriptors.toString(), descriptors);
		Imgcodecs.imwrite(dstImage.toString(), image);
	}

	void setTransform(double[] transform) {
		this.transform = transform;
	}

	/** Saves image.
	 * @param fileName format for the file name, filled in with the index. */
	void writeImage(String path, String fileName) {
		Imgcodecs.imwrite(path + String.format(fileName, index), image);
	}

	/** Returns the number of pixels in the image. */
	int pixelCount() {
		return image.size(0) * image.size(1);
	}

	// Strings.
	/** Decoded string constants. */
	private static final String[] strings;
	static {
		final String[] decoded = new String[5];
		int count = 0;
		final String[] blocks = {"", ""};
		final int[] firstLengths = {18, 18};
		final int[] keys = {58, 107};
		for (int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			int position = 0;
			int length = firstLengths[block];
			while (true) {
				final char[] chars = data.substring(position, position + length).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 29;
							break;
						case 1:
							mask = 117;
							break;
						case 2:
							mask = 42;
							break;
						case 3:
							mask = 103;
							break;
						case 4:
							mask = 36;
							break;
						case 5:
							mask = 92;
							break;
						default:
							mask = 55;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[block] ^ mask));
				} while (++index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += length;
				if (position >= data.length())
					break;
				// Each following entry is preceded by its length.
				length = data.charAt(position);
				position++;
			}
		}
		strings = decoded;
	}
}
