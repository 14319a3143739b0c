/*
 * Holds one image together with its OpenCV keypoints and descriptors, plus an index, a sharpness
 * value, weights and a transform slot that callers fill in. Features come either from running a
 * Feature2D detector on a reduced copy of an image or from three cached files in a work directory:
 * keypoints, descriptors and image. loadOrDetect tries the cache first and writes all three files
 * after a fresh detection. reset() restores every field default at the start of each load or
 * detect path, so no state from an earlier use carries over.
 */
package app.fisheye;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Logger;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
    /**
     * Filled once by the static initializer. Entries 0, 4 and 3 are format patterns that take the
     * name and index to build the keypoint, descriptor and image file names; entries 2 and 1 frame
     * the log message.
     */
    private static final String strings[];
    /**
     * -1 means no index has been assigned yet.
     */
    int index = -1;
    double sharpness = -1;
    Mat image = null;
    double[] weights = null;
    /**
     * These start as empty, non-null containers so detectAndCompute can write into them directly.
     */
    Mat descriptors = new Mat();
    MatOfKeyPoint keyPoints = new MatOfKeyPoint();
    double[] transform = null;

    static {
        // Decodes the string table from its two encoded blocks.
        String[] decodedStrings = new String[5];
        // Next free slot in decodedStrings; each decoded piece fills one slot.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first piece; each later length is read from the char that follows the
        // previous piece.
        int partLength = 18;
        // Starts at -1 because the loop increments before reading, so the first piece starts at 0
        // and each later piece starts one past its length char.
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the piece, so character
                // 7 reuses the mask of character 0.
                switch (charIndex % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // XOR with key^mask is its own inverse, so the same step both encodes and decodes.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            position += partLength;
            // While data remains, read the next piece's length and keep going in the same block.
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block, switch to the second block with its own key and first piece
            // length.
            data = "";
            dataLength = "".length();
            partLength = 18;
            position = -1;
            key = 53;
            lastBlock = true;
        }
        strings = decodedStrings;
    }

    ImageFeatures()
    {
    }

    /**
     * Stores the given Mats by reference; index and sharpness stay -1.
     */
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keyPoints)
    {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }

    ImageFeatures(int index, double sharpness, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] weights, double[] transform)
    {
        this.index = index;
        this.sharpness = sharpness;
        this.image = image;
        this.weights = weights;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.transform = transform;
    }

    ImageFeatures(int index, Path featuresPath, Path descPath, Path imagePath)
    {
        loadFromFiles(index, featuresPath, descPath, imagePath);
    }

    ImageFeatures(Path workDirPath, String name, int index, Mat image, int reduces, Feature2D feature2d)
    {
        loadOrDetect(workDirPath, name, index, image, reduces, feature2d);
    }

    /**
     * Unlike detect(), this runs the detector on the image as given, with no reduction.
     */
    ImageFeatures(Mat image, Feature2D feature2d, int index, double sharpness, double[] weights)
    {
        this.index = index;
        this.sharpness = sharpness;
        this.image = image;
        this.weights = weights;
        feature2d.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
    }

    private void reset()
    {
        index = -1;
        sharpness = -1;
        image = null;
        weights = null;
        descriptors = new Mat();
        keyPoints = new MatOfKeyPoint();
        transform = null;
    }

    /**
     * reset() clears index to -1, so a caller that needs one must set it afterwards, as
     * loadOrDetect does. Keypoint coordinates refer to the reduced image, not the input.
     */
    public void detect(Mat image, Feature2D feature2d, int reduces)
    {
        reset();
        this.image = ImageOps.reduce(image, reduces);
        feature2d.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
    }

    private void loadOrDetect(Path workDirPath, String name, int index, Mat image, int reduces, Feature2D feature2d)
    {
        reset();
        String[] flags = ImageOps.getFlags();
        Path featuresPath = workDirPath.resolve(String.format(strings[0], name, index));
        Path descPath = workDirPath.resolve(String.format(strings[4], name, index));
        Path imagePath = workDirPath.resolve(String.format(strings[3], name, index));
        // The cache is used only when all three files exist; if any one is missing, detection runs
        // and all three are rewritten.
        if (Files.exists(featuresPath) && Files.exists(descPath) && Files.exists(imagePath)) {
            loadFromFiles(index, featuresPath, descPath, imagePath);
            // When flags is null, the loaded data is discarded: detect() resets and recomputes,
            // and the cache files are overwritten.
            if (flags != null) {
                return;
            }
        }

        detect(image, feature2d, reduces);
        this.index = index;
        saveToFiles(featuresPath, descPath, imagePath);
        Logger logger = Log.LOGGER;
        logger.info(strings[2] + index + strings[1] + name);
    }

    private void loadFromFiles(int index, Path featuresPath, Path descPath, Path imagePath) {
        reset();
        this.index = index;
        // The flag -1 (IMREAD_UNCHANGED) keeps depth and channels as stored, so a descriptor
        // matrix saved as an image reads back with its original type.
        this.image = Imgcodecs.imread(imagePath.toString(), -1);
        this.descriptors = Imgcodecs.imread(descPath.toString(), -1);
        this.keyPoints = ImageOps.readKeyPoints(featuresPath.toString());
    }

    private void saveToFiles(Path featuresPath, Path descPath, Path imagePath) {
        ImageOps.writeKeyPoints(featuresPath.toString(), this.keyPoints);
        Imgcodecs.imwrite(descPath.toString(), this.descriptors);
        Imgcodecs.imwrite(imagePath.toString(), this.image);
    }

    void setTransform(double[] transform) {
        this.transform = transform;
    }

    void save(String dir, String format) {
        // The format string receives only the index, and dir is joined by plain concatenation, so
        // dir must already end with a separator.
        Imgcodecs.imwrite(dir + String.format(format, this.index), this.image);
    }

    int pixelCount() {
        // Rows times columns, for example 480 × 640 = 307200; throws NullPointerException while
        // image is still null.
        return image.size(0) * image.size(1);
    }
}
