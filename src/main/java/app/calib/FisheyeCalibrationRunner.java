/*
 * Estimates a scaled transform for a fisheye camera by matching calibration images against stored
 * rig views and checking the result across all frames. calibrateSequence first reads per-camera
 * frame poses through loadCalibrationMap. It then matches images in a shuffled order, composing
 * each match with the stored rig matrix and the frame pose, until a consensus over at least five
 * matches has a mean error below 0.6. Two inlier matches then give a scale factor and a combined
 * base model, and every frame is matched again so its residual against that model can be logged.
 * All text constants come from the table built in the static initializer.
 */
package app.calib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import error.ErrorInfo;
import unnamed.CollectionUtils;
import unnamed.ImageFile;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.MatrixUtils;
import unnamed.Startup;

/** Calibrates the fisheye camera extrinsics using feature matching. */
public class FisheyeCalibrationRunner {
  /**
   * Filled once by the static initializer; every string constant in the class is read from this
   * table by fixed index.
   */
  private static final String[] strings;

  // Decodes the obfuscated string table, stored as two encoded blocks
  static {
    // Room for 30 entries; count advances by one per decoded part, and the code reads indices up
    // to 29.
    String[] decoded = new String[30];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 20;
    int position = -1;
    int key = 36;
    boolean lastBlock = false;
    // Each pass takes partLength characters starting at position. The first part of a block has a
    // fixed length, and each later part's length is the character just before it, which the
    // position increment at the top of the loop steps past.
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength)
        .toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 68;
            break;
          case 1:
            mask = 94;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 71;
            break;
          case 4:
            mask = 68;
            break;
          case 5:
            mask = 70;
            break;
          default:
            mask = 48;
            break;
        }
        // Each character is XORed with key XOR a mask that cycles through seven values by its
        // index within the part, restarting for every part.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      // When the first block runs out, the loop switches to the second block with its own key and
      // first-part length; lastBlock stops it after that second block.
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      partLength = 2;
      position = -1;
      key = 86;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static final String CALIBRATION_FILE =
    strings[1];

  /** Estimates the rig transform from matched calibration frames. */
  public static void calibrateSequence() {
    Startup.init();

    // Load calibration info
    final Map<Integer, FrameInfo> frames = loadCalibrationMap(
      Paths.get(CALIBRATION_FILE));
    if (CollectionUtils.isEmpty(frames)) return;

    // Prepare matching of frames
    final List<Integer> imageIDs = new ArrayList<>(frames.keySet());
    // The fixed seed makes the shuffle, and so the order in which frames reach the consensus, the
    // same on every run.
    Collections.shuffle(imageIDs, new Random(0));
    Path rigDir = Paths.get(strings[23]);
    String referenceName = strings[14];
    Path camDir = Paths.get(strings[0]);
    String extension = ImageFormat.JPG.extension();
    String imageNameFormat = strings[29] + extension;
    // Four distortion coefficients, the count a fisheye distortion model takes.
    MatOfFloat distortionCoeffs = new MatOfFloat(
       5.4477718E-02f,
       2.3057126E-02f,
      -2.1910382E-02f,
       5.6422194E-03f
    );
    Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
    // Row-major intrinsics, with focal length 847 on both axes and principal point (959.5, 719.5).
    cameraMatrix.put(0, 0, new float[] {
      847,  0,  959.5f,
        0,  847, 719.5f,
        0,    0,   1
    });
    CameraModel model = new CameraModel(cameraMatrix, distortionCoeffs,
      ModelType.FISHEYE);
    int[] layers = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
      15, 16, 17, 18 };
    float[] scales = new float[] { 1, 2, 4 };
    Coordinate crdSystem = Coordinate.SIFT;
    Feature2D detector = ImageUtils.createDetector(crdSystem);
    DescriptorMatcher matcher = ImageUtils.createMatcher(crdSystem);

    // Both lists grow in lockstep, so position i in each refers to the same image; the selection
    // loop below depends on this.
    List<FrameMatch> validMatches = new ArrayList<>();
    List<FrameMatch> rigMatches = new ArrayList<>();
    // Stays null unless a consensus is accepted, in which case the method returns early.
    Set<Integer> inliers = null;

    // Match frames until a consensus with a low enough error is found
    for (int imageID : imageIDs) {
      final String imageName = String.format(imageNameFormat, imageID);
      final Mat img = ImageUtils.loadImage(camDir, imageName, imageID);
      final FrameMatch match = ImageUtils.matchFrame(rigDir, referenceName,
        layers, detector, matcher, img, model, scales);
      final Path rigMatchFile = rigDir.resolve(String.format(strings[4],
        match.index()));
      final ImageFile rigDoc = new ImageFile(rigMatchFile);
      // Loaded before the validity check, but its matrix is only read for valid matches.
      rigDoc.load(null, null, null);
      // A match that fails isValid(5, -1.0) is only logged and adds nothing to either list.
      if (!match.isValid(5, -1.0)) {
        Log.logger.info(strings[12] +
          imageID + strings[17]);
      } else {
        ErrorInfo camMatrix = match.toErrorInfo();
        ErrorInfo rigMatrix = rigDoc.matrix();
        // The inner matrix composes the rig matrix with the inverted camera match, and the outer
        // matrix further composes it with the inverted frame pose.
        ErrorInfo innerMatrix = MatrixUtils.compose(new ErrorInfo[] {
          rigMatrix, MatrixUtils.invert(camMatrix) });
        ErrorInfo framePose = new FrameMatch(frames.get(imageID).pose())
          .toErrorInfo();
        ErrorInfo outerMatrix = MatrixUtils.compose(new ErrorInfo[] {
          innerMatrix, MatrixUtils.invert(framePose) });
        Log.logger.info(strings[19] +
          imageID + strings[2] + match.index() + strings[7] +
          match.inliers() + strings[18] + outerMatrix.toString());

        FrameMatch innerMatch = new FrameMatch(innerMatrix);
        innerMatch.setId(imageID);
        innerMatch.setInliers(match.inliers());
        FrameMatch outerMatch = new FrameMatch(outerMatrix);
        outerMatch.setId(imageID);
        outerMatch.setInliers(match.inliers());

        validMatches.add(innerMatch);
        rigMatches.add(outerMatch);
      }

      // Check for valid matches
      if (rigMatches.size() < 5) {
        continue;
      }
      final Consensus consensusModel = ImageUtils.estimateConsensus(
        rigMatches, 5);
      Log.logger.info(strings[10] +
        consensusModel.meanError);
      // The negated comparison also rejects a NaN mean error and moves on to the next image.
      if (!(consensusModel.meanError < 0.6)) {
        continue;
      }
      inliers = consensusModel.inliers;
      break;
    }
    if (inliers == null) return;

    List<FrameMatch> selectedValid = new ArrayList<>();
    List<FrameMatch> selectedRig = new ArrayList<>();
    for (int i = 0; i < rigMatches.size(); ++i) {
      // Keeps only the pairs whose match index is in the consensus inlier set, and copies both
      // lists together so they stay aligned.
      if (inliers.contains(rigMatches.get(i).index())) {
        selectedValid.add(validMatches.get(i));
        selectedRig.add(rigMatches.get(i));
      }
    }

    // Calculate model from two selected matches
    int[] indices = ImageUtils.pickIndices(selectedRig);
    int index1 = selectedRig.get(indices[0]).index();
    int index2 = selectedRig.get(indices[1]).index();
    FrameMatch valid1 = selectedValid.get(indices[0]);
    FrameMatch valid2 = selectedValid.get(indices[1]);
    FrameMatch outer1 = new FrameMatch(
      frames.get(index1).pose());
    FrameMatch outer2 = new FrameMatch(
      frames.get(index2).pose());
    double scaleO = ImageUtils.distance(outer1, outer2,
      -1);
    double scaleI = ImageUtils.distance(valid1, valid2, -1);
    // The ratio of the inner distance to the pose distance; for example, 0.5 over 2.0 gives 0.25,
    // which the matrix below applies to the first three diagonal entries.
    double factor = scaleI / scaleO;
    double[] scaleM = new double[] {
      factor, 0, 0, 0,
      0, factor, 0, 0,
      0, 0, factor, 0,
      0, 0, 0, 1
    };
    ErrorInfo scaleMatrix = new ErrorInfo(scaleM);
    ErrorInfo outerPose1 = outer1.toErrorInfo();
    ErrorInfo outerPose2 = outer2.toErrorInfo();
    ErrorInfo baseModel1 = MatrixUtils.compose(new ErrorInfo[] {
      valid1.toErrorInfo(), scaleMatrix, MatrixUtils.invert(outerPose1) });
    ErrorInfo baseModel2 = MatrixUtils.compose(new ErrorInfo[] {
      valid2.toErrorInfo(), scaleMatrix, MatrixUtils.invert(outerPose2) });
    // FrameMatch.combine merges the two per-frame base models into the single model used for
    // validation.
    ErrorInfo baseModel = FrameMatch.combine(baseModel1, baseModel2);
    valid1 = new FrameMatch(baseModel1);
    valid2 = new FrameMatch(baseModel2);
    FrameMatch baseMatch = new FrameMatch(baseModel);
    Log.logger.info(strings[13] +
      index1 + strings[8] + valid1.toText());
    Log.logger.info(strings[9] +
      index2 + strings[21] + valid2.toText());
    Log.logger.info(strings[16] +
      baseMatch.toText());

    // Validate model on all calibration frames
    for (int imageID : frames.keySet()) {
      final String imageName = String.format(imageNameFormat, imageID);
      final Mat img = ImageUtils.loadImage(camDir, imageName, imageID);
      final FrameMatch match1 = ImageUtils.matchFrame(rigDir,
        referenceName, layers, detector, matcher, img, model,
        scales);
      final Path rigMatchFile = rigDir.resolve(String.format(strings[15],
        match1.index()));
      final ImageFile rigDoc1 = new ImageFile(rigMatchFile);
      rigDoc1.load(null, null, null);
      if (match1.isValid(5,
        -1.0)) {
        ErrorInfo camMatrix = match1.toErrorInfo();
        ErrorInfo rigMatrix = rigDoc1.matrix();
        ErrorInfo innerMatrix = MatrixUtils.compose(new ErrorInfo[] {
          rigMatrix, MatrixUtils.invert(camMatrix) });
        ErrorInfo framePose = new FrameMatch(frames.get(imageID).pose())
          .toErrorInfo();
        // The expected value composes the base model, the frame pose, and the inverse scale,
        // undoing the scaling that was folded into the base model.
        ErrorInfo expected = MatrixUtils.compose(new ErrorInfo[] {
          baseModel, framePose, MatrixUtils.invert(scaleMatrix) });
        double diff = ImageUtils.residual(innerMatrix, expected);
        double normIO = ImageUtils.residualNorm(innerMatrix, expected);
        Log.logger.info(strings[3] +
          imageID + strings[20] + match1.index() + strings[24] +
          match1.inliers() + strings[6] + diff + strings[27] +
          normIO);
      } else {
        Log.logger.info(strings[22] +
          imageID + strings[20] + match1.index() + strings[24] +
          match1.inliers() + strings[25]);
      }
    }
  }

  /**
   * Reads the calibration file.
   * @param path full path to calibration file
   * @return map of frame info objects, or null if the file cannot be read
   */
  private static Map<Integer, FrameInfo> loadCalibrationMap(Path path) {
    // Keyed by camera ID, so a later frame with the same camera ID replaces an earlier one.
    final Map<Integer, FrameInfo> frames = new TreeMap<>();
    final String content;
    try {
      // Bytes are decoded with the platform default charset.
      content = new String(Files.readAllBytes(path));
    } catch (IOException ioe) {
      Log.logger.error(Log.describe(ioe));
      return null;
    }
    final String indicator = strings[28];
    // Every occurrence of the indicator becomes a newline before the patterns run.
    final String finalString = content.replace(indicator,
      "\n");
    // find frame index
    final Pattern rxFrame = Pattern.compile(strings[5]);
    final Matcher mFrame = rxFrame.matcher(finalString);
    while (mFrame.find()) {
      // The pattern must supply group 1 for the frame ID, groups 2 to 10 for the nine values, and
      // groups 11 to 13 for the three values.
      final int frameID = Integer.parseInt(mFrame.group(1));
      final double[] obtained_translation = new double[9];
      for (int i = 0; i < 9; ++i) {
        obtained_translation[i] = Double.parseDouble(mFrame.group(
          2 + i));
      }

      final double[] obtained_rotation = new double[3];
      for (int i = 0; i < 3; ++i) {
        obtained_rotation[i] = Double.parseDouble(mFrame.group(11 + i));
      }

      final Matcher mCamera = Pattern.compile(strings[26] + frameID +
        strings[11]).matcher(finalString);
      // group(2) needs find to have succeeded; if no camera entry exists for this frame, it throws
      // IllegalStateException.
      mCamera.find();
      final int cameraID = Integer.parseInt(mCamera.group(2));
      frames.put(cameraID, new FrameInfo(frameID, cameraID,
        obtained_translation, obtained_rotation));
    }

    return frames;
  }
}
