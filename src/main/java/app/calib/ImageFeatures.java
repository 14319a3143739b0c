/*
 * Holds one image with its OpenCV keypoints and descriptors, plus an optional index, scale, pose
 * and parameter array. Instances are filled directly, loaded from three files, or computed with a
 * Feature2D detector. loadOrCompute reuses files on disk only when all three exist and
 * Pipeline.getOptions() returns null; otherwise it detects again and writes the files back. Every
 * load or detect path calls reset first, so no field from an earlier image survives.
 */
package app.calib;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log2;

/**
 * ImageFeatures stores an image together with its detected
 * keypoints and descriptors, optionally cached on disk
 * 
 */
public class ImageFeatures {
  
  /**
   * -1 means unset; reset restores these sentinels.
   */
  int imageIndex = -1;
  double scale = -1;
  Mat image = null;
  double []pose = null;
  
  // Features
  Mat descriptors = new Mat();
  MatOfKeyPoint keyPoints = new MatOfKeyPoint();
  
  /**
   * Stays null until setParams is called; no method here reads it.
   */
  double []params = null;
  
  ImageFeatures() {
  }
  
  ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
    this.image = image;
    this.descriptors = descriptors;
    this.keyPoints = keyPoints;
  }
  
  ImageFeatures(int imageIndex, double scale, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double []pose, double[] params) {
    this.imageIndex = imageIndex;
    this.scale = scale;
    this.image = image;
    this.pose = pose;
    this.descriptors = descriptors;
    this.keyPoints = keyPoints;
    this.params = params;
  }
  
  ImageFeatures(int imageIndex, Path keyPointsPath, Path descriptorsPath, Path imagePath) {
    load(imageIndex, keyPointsPath, descriptorsPath, imagePath);
  }
  
  ImageFeatures(Path dir, String keyPointsPrefix, int imageIndex, Mat rgb, int imageDivision, Feature2D feature2D) {
    loadOrCompute(dir, keyPointsPrefix, imageIndex, rgb, imageDivision, feature2D);
  }
  
  /**
   * Unlike detect, this runs the detector on the image as passed, without downscaling; the empty
   * Mat mask means the whole image is searched.
   */
  ImageFeatures(Mat image, Feature2D feature2D, int imageIndex, double scale, double[] pose) {
    this.imageIndex = imageIndex;
    this.scale = scale;
    this.image = image;
    this.pose = pose;
    
    feature2D.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
  }
  
  /**
   * Gives fresh descriptor and keypoint Mats so detectAndCompute and load never write into Mats
   * shared with a previous owner.
   */
  private void reset() {
    imageIndex = -1;
    scale = -1;
    image = null;
    pose = null;
    descriptors = new Mat();
    keyPoints = new MatOfKeyPoint();
    params = null;
  }
  
  public void detect(Mat rgb, Feature2D feature2D, int imageDivision) {
    reset();
    
    // The detector sees the downscaled copy, and that copy is the one kept and later saved.
    image = Pipeline.downscale(rgb, imageDivision);
    feature2D.detectAndCompute(image, new Mat(), keyPoints, descriptors);
  }
  
  private void loadOrCompute(Path dir, String keyPointsPrefix, int imageIndex, Mat rgb, int imageDivision, Feature2D feature2D) {
    reset();
    
    // All three file names come from the same prefix and index, so one image's cache files are
    // found or written together.
    Path keyPointsPath = dir .resolve(String.format(strings[2], keyPointsPrefix, imageIndex));
    
    String[] options = Pipeline.getOptions();
    
    Path descriptorsPath = dir .resolve(String.format(strings[0], keyPointsPrefix, imageIndex));
    Path imagePath = dir .resolve(String.format(strings[3], keyPointsPrefix, imageIndex));
    
    if (Files.exists(keyPointsPath) &&
        Files.exists(descriptorsPath) &&
        Files.exists(imagePath)) {
      
      // If options is non-null, these loaded values are then replaced by a fresh detection and the
      // files are overwritten.
      load(imageIndex, keyPointsPath, descriptorsPath, imagePath);
      
      if (options == null) {
        return;
      }
    }
    
    detect(rgb, feature2D, imageDivision);
    // Set after detect, because detect's reset puts imageIndex back to -1.
    this.imageIndex = imageIndex;
    
    save(keyPointsPath, descriptorsPath, imagePath);
    
    Log2.LOGGER.info(strings[1] +
        imageIndex + strings[4] + keyPointsPrefix);
  }
  
  private void load(int imageIndex, Path keyPointsPath, Path descriptorsPath, Path imagePath) {
    reset();
    
    this.imageIndex = imageIndex;
    
    image = Imgcodecs.imread(imagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
    // Descriptors are stored as an image file, and IMREAD_UNCHANGED keeps the depth and channel
    // count that save wrote.
    descriptors = Imgcodecs.imread(descriptorsPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
    keyPoints = Pipeline.readKeyPoints(keyPointsPath.toString());
  }
  
  private void save(Path keyPointsPath, Path descriptorsPath, Path imagePath) {
    Pipeline.writeKeyPoints(keyPointsPath.toString(), keyPoints);
    
    Imgcodecs.imwrite(descriptorsPath.toString(), descriptors);
    Imgcodecs.imwrite(imagePath.toString(), image);
  }
  
  void setParams(double[] params) {
    this.params = params;
  }
  
  void writeImage(String dir, String format) {
    // The path is plain concatenation, so dir must end with a separator; for example format
    // "img%d.png" and index 3 gives dir + "img3.png".
    Imgcodecs.imwrite(dir + String.format(format, imageIndex),
        image);
  }
  
  int pixelCount() {
    // size(0) is rows and size(1) columns, so a 480 by 640 image gives 307200.
    return (int) ((image.size(0))
    *
    (image.size(1)));
  }
  
  private static final String[] strings;
  static {
    // decodes the constant strings of this class
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    // The first segment is 18 chars long; each later length is read from the char that follows the
    // previous segment.
    int segmentLength = 18;
    int key = 56;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period seven over the char positions within a segment.
        switch (index % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 67;
            break;
          case 2:
            mask = 65;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 40;
            break;
        }
        // Each char is XORed with key ^ mask, so one key and the seven masks fully set the
        // transform.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // When the encoded text runs out, a second pass starts with a new key and a start length of
      // 18; running out again ends decoding.
      if ((pos += segmentLength) < encoded.length()) {
        segmentLength = encoded.charAt(pos);
      } else if (secondPart) {
        break;
      } else {
        encoded = "";
        segmentLength = 18;
        key = 72;
        secondPart = true;
        pos = -1;
      }
    }
    strings = decoded;
  }
}
