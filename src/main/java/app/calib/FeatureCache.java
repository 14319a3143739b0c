package app.calib;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * Holds an image with its detected keypoints and descriptors, optionally persisted to files on disk
 */
public class FeatureCache {
	private static final String[] STRINGS;

	static {
		String[] strings = new String[5];
		int count = decode("", 18, 40, strings, 0);
		decode("", 26, 19, strings, count);
		STRINGS = strings;
	}

	/**
	 * Reads length-prefixed, XOR-encoded chunks of a string into the table.
	 * @return Number of entries in the table afterwards
	 */
	private static int decode(String encoded, int firstLength, int key, String[] table, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = encoded.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 91;
						break;
					default:
						mask = 126;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= encoded.length()) {
				return count;
			}
			length = encoded.charAt(pos);
			pos++;
		}
	}

	/**
	 * Index of image
	 */
	int index = -1;
	double scale = -1;
	/**
	 * Input image
	 */
	Mat image = null;
	double[] histogram = null;
	/**
	 * Descriptors matrix
	 */
	Mat descriptors = new Mat();
	/**
	 * Key points
	 */
	MatOfKeyPoint keyPoints = new MatOfKeyPoint();
	double[] transform = null;

	FeatureCache() {}
	FeatureCache(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
		this.image = image;
		this.descriptors = descriptors;
		this.keyPoints = keyPoints;
	}
	FeatureCache(int index, double scale, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] histogram, double[] transform) {
		this.index = index;
		this.scale = scale;
		this.image = image;
		this.histogram = histogram;
		this.descriptors = descriptors;
		this.keyPoints = keyPoints;
		this.transform = transform;
	}

	/**
	 * Loads pre-calculated values from several files
	 *
	 * @param index Image index
	 * @param keyPointsFile Serialized keypoints
	 * @param descriptorsFile Serialized descriptors
	 * @param imageFile Image used to calculated serialized values
	 */
	FeatureCache(int index, Path keyPointsFile, Path descriptorsFile, Path imageFile) {
		this.loadFromFiles(index, keyPointsFile, descriptorsFile, imageFile);
	}

	FeatureCache(Path persistPath, String persistId, int index, Mat image, int maxDimension, Feature2D detector) {
		this.loadOrCompute(persistPath, persistId, index, image, maxDimension, detector);
	}

	FeatureCache(Mat image, Feature2D detector, int index, double scale, double[] histogram) {
		this.index = index;
		this.scale = scale;
		this.image = image;
		this.histogram = histogram;
		detector.detectAndCompute(this.image, new Mat(), this.keyPoints, this.descriptors);
	}

	private void reset() {
		this.index = -1;
		this.scale = -1;
		this.image = null;
		this.histogram = null;
		this.descriptors = new Mat();
		this.keyPoints = new MatOfKeyPoint();
		this.transform = null;
	}

	public void compute(Mat image, Feature2D detector, int maxDimension) {
		this.reset();
		this.image = ImageUtils.resize(image, maxDimension);
		detector.detectAndCompute(this.image, new Mat(), this.keyPoints, this.descriptors);
	}

	/**
	 * Loads pre-calculated values from several files if those files exist on disk; otherwise calculates
	 * the features and writes them to disk for future reuse.
	 *
	 * @param persistPath Path to look for resources in
	 * @param persistId Identifying name to avoid collisions in files
	 * @param index Image index
	 * @param image Image to compute features on
	 * @param maxDimension Division (1, 2, 4...) passed on when resizing the image
	 * @param detector Detector used for feature extraction
	 */
	private void loadOrCompute(Path persistPath, String persistId, int index, Mat image, int maxDimension, Feature2D detector) {
		String[] flags = ImageUtils.getFlags();
		this.reset();

		Path keyPointsFile = persistPath.resolve(String.format(STRINGS[1], persistId, index));
		Path descriptorsFile = persistPath.resolve(String.format(STRINGS[0], persistId, index));
		Path imageFile = persistPath.resolve(String.format(STRINGS[2], persistId, index));

		if (Files.exists(keyPointsFile) && Files.exists(descriptorsFile) && Files.exists(imageFile)) {
			this.loadFromFiles(index, keyPointsFile, descriptorsFile, imageFile);
			if (flags == null) {
				return;
			}
		}
		this.compute(image, detector, maxDimension);
		this.index = index;
		this.saveToFiles(keyPointsFile, descriptorsFile, imageFile);
		Log.LOGGER.info(STRINGS[4] + index + STRINGS[3] + persistId);
	}

	/**
	 * Loads keypoints, descriptors, and image from files
	 *
	 * @param index Image index
	 * @param keyPointsFile Filename of serialized keypoints
	 * @param descriptorsFile Filename of serialized descriptors
	 * @param imageFile Filename of image used to generate features
	 */
	private void loadFromFiles(int index, Path keyPointsFile, Path descriptorsFile, Path imageFile) {
		this.reset();
		this.index = index;
		this.image = Imgcodecs.imread(imageFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
		this.descriptors = Imgcodecs.imread(descriptorsFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
		this.keyPoints = ImageUtils.readKeyPoints(keyPointsFile.toString());
	}

	/**
	 * Writes keypoints, descriptors, and image to disk
	 *
	 * @param keyPointsFile Filename to save keypoints as
	 * @param descriptorsFile Filename to save descriptors as
	 * @param imageFile Filename to save image used to generate features
	 */
	private void saveToFiles(Path keyPointsFile, Path descriptorsFile, Path imageFile) {
		ImageUtils.writeKeyPoints(keyPointsFile.toString(), this.keyPoints);
		Imgcodecs.imwrite(descriptorsFile.toString(), this.descriptors);
		Imgcodecs.imwrite(imageFile.toString(), this.image);
	}

	void setTransform(double[] transform) {
		this.transform = transform;
	}

	void writeImage(String prefix, String postfix) {
		Imgcodecs.imwrite(prefix + String.format(postfix, this.index), this.image);
	}

	int pixelCount() {
		return this.image.size(0) * this.image.size(1);
	}
}
