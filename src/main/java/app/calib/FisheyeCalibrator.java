/*
 * Calibrates a fisheye camera's placement against known reference poses read from a text file.
 * Each sample image's pose is estimated with SIFT features and combined with the transform stored
 * in that sample's result file. Samples are tried in a fixed-seed shuffled order until at least
 * five reliable motion transforms give an inlier set with error below 0.6. The two most distant
 * accepted samples then fix a uniform scale k and two candidate transforms, which are averaged. A
 * second pass over every parsed pose logs the translation and rotation error of that averaged
 * model.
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

import geometry.Matrix;
import unnamed.Angles;
import unnamed.Anchor;
import unnamed.CollectionUtils;
import unnamed.ErrorHandler;
import unnamed.ImageFile;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.ItemInfo;
import unnamed.Log2;

public class FisheyeCalibrator {

    /**
     * Decoded texts indexed by position; reconstruct and parsePoses take paths, file name formats,
     * regular expressions and log message fragments from it.
     */
    private static final String[] STRINGS;

    // Builds the string table from two encoded blocks, chunk by chunk.
    static {
        // Holds up to 30 entries; count advances once per decoded chunk across both blocks.
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first chunk length of a block comes from a constant; each later length is the
        // character that follows the previous chunk.
        int chunkLength = 'g';
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk,
        // and on the character after the length character for later chunks.
        int pos = -1;
        int key = 63;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decodeChunk(chunk, key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Running out of data the first time switches to the second block with its own start
            // length and key; the second time ends the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0140';
            pos = -1;
            key = 77;
        }
        STRINGS = decoded;
    }

    /**
     * XORs each character with key combined with a mask that cycles through seven fixed values by
     * index, then interns the result. The do-while reads index 0 before testing the length, so the
     * chunk must be non-empty.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Runs the whole calibration and reports everything through the log; nothing is returned or
     * written by this method itself.
     */
    public static void reconstruct() {
        ImageUtil.init();
        Path poseFile = Paths.get(STRINGS[0]);
        Map<Integer, CalibrationEntry> poses = parsePoses(poseFile);
        // Stops here when no poses were parsed.
        if (CollectionUtils.isEmpty(poses)) return;
        List<Integer> poseIds = new ArrayList<>(poses.keySet());
        // Seed 0 makes the shuffle repeat between runs, so the same samples are tried first each
        // time.
        Collections.shuffle(poseIds, new Random(0));  //to change order of reference samples
        Path inputDir = Paths.get(STRINGS[23]);
        String fileNameFormat = STRINGS[10];
        Path imagePath = Paths.get(STRINGS[25]);
        String fileExtension = ImageFormat.JPG.getExtension();
        String imageFileNameFormat = STRINGS[29] + fileExtension;
        MatOfFloat dist = new MatOfFloat(new float[]{0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f});
        Mat tmp = new Mat(3, 3, CvType.CV_32F);
        // Row-major 3x3 intrinsic matrix with focal length 847 on both axes and principal point
        // (959.5, 719.5).
        tmp.put(0, 0, new float[]{847f, 0f, 959.5f, 0f, 847f, 719.5f, 0f, 0f, 1f});
        FisheyeCamera cam = new FisheyeCamera(tmp, dist, CameraModel.FISHEYE);
        // Levels and thresholds are passed unchanged to every estimatePose call in both passes.
        int[] levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        float[] thresholds = {1, 2, 4};
        FeatureType t = FeatureType.SIFT;
        Feature2D feature = Pipeline.createDetector(t);
        DescriptorMatcher matcher = Pipeline.createMatcher(t);
        List<Transform> previousTransforms = new ArrayList<>();
        List<Transform> motionTransforms = new ArrayList<>();
        Set<Integer> acceptedIds = null;
        for (int poseId : poseIds) {
            Transform refTransform = Pipeline.estimatePose(inputDir, fileNameFormat, levels, feature, matcher,
                    Pipeline.loadImage(imagePath, String.format(imageFileNameFormat, poseId), poseId), cam, thresholds);
            // The result file is named from the pose id the estimate reports, which may differ
            // from the id whose image was loaded.
            Path resultFile = inputDir.resolve(String.format(STRINGS[8], refTransform.getPoseId()));
            ImageFile imageFile = new ImageFile(resultFile);
            imageFile.load((Anchor) null, (ErrorHandler) null, (ItemInfo) null);
            // Unreliable samples are only logged and add nothing, so previousTransforms and
            // motionTransforms stay index-aligned.
            if (!refTransform.isReliable(5, -1.0)) {
                Log2.log.info(STRINGS[15] + poseId + STRINGS[4]);
            } else {
                // rotationFull is the stored image transform times the inverse of the estimated
                // pose; rotationAdj also removes the known extrinsic pose of this sample.
                Matrix rotationFull = Angles.multiply(new Matrix[]{imageFile.getTransform(),
                        Angles.invert(refTransform.toMatrix())});
                Matrix extrinsic = new Transform(poses.get(poseId).getPose()).toMatrix();
                Matrix rotationAdj = Angles.multiply(new Matrix[]{rotationFull, Angles.invert(extrinsic)});
                Log2.log.info(STRINGS[20] + poseId + STRINGS[11] + refTransform.getPoseId() + STRINGS[5]
                        + refTransform.getMatchCount() + STRINGS[24] + rotationAdj.toString());
                Transform previous = new Transform(rotationFull);
                previous.setPoseId(poseId);
                previous.setMatchCount(refTransform.getMatchCount());
                Transform motion = new Transform(rotationAdj);
                motion.setPoseId(poseId);
                motion.setMatchCount(refTransform.getMatchCount());
                previousTransforms.add(previous);
                motionTransforms.add(motion);
            }
            // Inlier search starts once five motions exist and repeats after each further reliable
            // sample; if no round scores below 0.6, acceptedIds stays null and the method returns
            // before the second pass.
            if (motionTransforms.size() < 5) continue;
            RejectionSource autoBadPoses = Pipeline.findInliers(motionTransforms, 5);
            Log2.log.info(STRINGS[1] + autoBadPoses.error);
            if (autoBadPoses.error < 0.6) {
                acceptedIds = autoBadPoses.inlierIds;
                break;
            }
        }
        if (acceptedIds == null) return;

        List<Transform> inputTransforms = new ArrayList<>();
        List<Transform> referenceTransforms = new ArrayList<>();
        // Both lists are filtered with the same index i, so inputTransforms and
        // referenceTransforms stay paired per sample.
        for (int i = 0; i < motionTransforms.size(); ++i) {
            if (!acceptedIds.contains(motionTransforms.get(i).getPoseId())) continue;
            inputTransforms.add(previousTransforms.get(i));
            referenceTransforms.add(motionTransforms.get(i));
        }
        // The two returned indices point into the filtered lists, not into poses.
        int[] remoteSubsetIndices = Pipeline.selectDistantPair(referenceTransforms);
        int m1 = referenceTransforms.get(remoteSubsetIndices[0]).getPoseId();
        int m2 = referenceTransforms.get(remoteSubsetIndices[1]).getPoseId();
        Transform r1 = inputTransforms.get(remoteSubsetIndices[0]);
        Transform r2 = inputTransforms.get(remoteSubsetIndices[1]);
        Transform p1 = new Transform(poses.get(m1).getPose());
        Transform p2 = new Transform(poses.get(m2).getPose());
        double p1p2 = Pipeline.distance(p1, p2, -1);
        double r1r2 = Pipeline.distance(r1, r2, -1);
        // Scale between measured and reference distances, e.g. reference poses 2.0 apart and
        // measured ones 3.0 apart give k = 1.5; identical reference poses make p1p2 zero and k
        // infinite or NaN.
        double k = r1r2 / p1p2;

        // Row-major 4x4 matrix scaling x, y and z by k and leaving the homogeneous coordinate at
        // 1.
        Matrix K = new Matrix(new double[]
                {k, 0, 0, 0, 0, k, 0, 0, 0, 0, k, 0, 0, 0, 0, 1});
        Matrix P1 = p1.toMatrix(), P2 = p2.toMatrix();
        // Each Q is measured transform times K times inverse reference pose, so Q maps a scaled
        // reference pose onto the measured one; Q3 averages the two estimates.
        Matrix Q1 = Angles.multiply(new Matrix[]{r1.toMatrix(), K, Angles.invert(P1)});
        Matrix Q2 = Angles.multiply(new Matrix[]{r2.toMatrix(), K, Angles.invert(P2)});
        Matrix Q3 = Transform.average(Q1, Q2);
        r1 = new Transform(Q1);
        r2 = new Transform(Q2);
        Transform r3 = new Transform(Q3);
        Log2.log.info(STRINGS[16] + m1 + STRINGS[7] + r1.toPoseString());
        Log2.log.info(STRINGS[6] + m2 + STRINGS[13] + r2.toPoseString());
        Log2.log.info(STRINGS[14] + r3.toPoseString());

        // Covers every parsed key in ascending order, including samples rejected in the first
        // pass.
        for (int poseId : poses.keySet()) {
            Transform refTransform = Pipeline.estimatePose(inputDir, fileNameFormat, levels, feature, matcher,
                    Pipeline.loadImage(imagePath, String.format(imageFileNameFormat, poseId), poseId), cam, thresholds);
            Path resultFile = inputDir.resolve(String.format(STRINGS[18], refTransform.getPoseId()));
            ImageFile imageFile = new ImageFile(resultFile);
            imageFile.load((Anchor) null, (ErrorHandler) null, (ItemInfo) null);
            if (!refTransform.isReliable(5, -1.0)) {
                String msg = STRINGS[17] + poseId + STRINGS[19] + refTransform.getPoseId() + STRINGS[3]
                        + refTransform.getMatchCount() + STRINGS[27];
                Log2.log.info(msg);
                continue;
            }
            Matrix rotationFull = refTransform.toMatrix();
            // t1 is the measured transform; t2 is what the averaged model Q3 predicts from the
            // reference pose, with the scale removed by inverse K.
            Matrix t1 = Angles.multiply(new Matrix[]{imageFile.getTransform(), Angles.invert(rotationFull)});
            Matrix extrinsic = new Transform(poses.get(poseId).getPose()).toMatrix();
            Matrix t2 = Angles.multiply(new Matrix[]{Q3, extrinsic, Angles.invert(K)});
            double d1 = Pipeline.translationError(t1, t2);
            double d2 = Pipeline.rotationError(t1, t2);
            String msg = STRINGS[9] + poseId + STRINGS[19] + refTransform.getPoseId() + STRINGS[3]
                    + refTransform.getMatchCount() + STRINGS[2] + d1 + STRINGS[21] + d2;
            Log2.log.info(msg);
        }
    }

    /**
     * Returns null after logging when the file cannot be read, and an empty map when nothing
     * matches.
     */
    private static Map<Integer, CalibrationEntry> parsePoses(Path poseFile) {
        Map<Integer, CalibrationEntry> result = new TreeMap<>();
        String fileContents;
        try {
            // The bytes are decoded with the platform default charset.
            fileContents = new String(Files.readAllBytes(poseFile));
        } catch (IOException e) {
            Log2.log.error(Log2.describe(e));
            return null;
        }

        // Replaces a separator with newlines so the entry pattern can match line by line.
        String testCalibrationEntry = fileContents.replace(STRINGS[26], "\n");
        Pattern regex = Pattern.compile(STRINGS[28]);
        Matcher m = regex.matcher(testCalibrationEntry);
        while (m.find()) {
            // Group 1 is the pose id, groups 2 to 10 the nine matrix values and groups 11 to 13
            // the translation.
            int poseId = Integer.parseInt(m.group(1));
            double[] matrix = new double[9];
            for (int i = 0; i < matrix.length; ++i) matrix[i] = Double.parseDouble(m.group(2 + i));
            double[] translation = new double[3];
            for (int i = 0; i < 3; ++i) translation[i] = Double.parseDouble(m.group(11 + i));
            Matcher indexMatcher = Pattern.compile(STRINGS[22] + poseId + STRINGS[12]).matcher(testCalibrationEntry);
            // group(2) is read without checking find(), so the index pattern must match for every
            // pose id; otherwise group throws IllegalStateException.
            indexMatcher.find();
            int index = Integer.parseInt(indexMatcher.group(2));
            // The map is keyed by index, not pose id; a repeated index replaces the earlier entry,
            // and the TreeMap keeps keys sorted.
            result.put(index, new CalibrationEntry(poseId, index, matrix, translation));
        }
        return result;
    }
}
