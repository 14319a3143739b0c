package app.fisheye;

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

import geometry.Matrix4;
import unnamed.Angles;
import unnamed.BaseItem;
import unnamed.Callback;
import unnamed.Camera;
import unnamed.CollectionUtils;
import unnamed.ExportConfig;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.Log;

public class FisheyeAligner {

    public static void alignSequence() {
        ImageLoader.initialize();

        Map<Integer, CalibrationEntry> calibMap = parseCalibration(Paths.get(decodedStrings[8]));

        if (CollectionUtils.isEmpty(calibMap)) {
            return;
        }

        List<Integer> mappedFrames = new ArrayList<Integer>(calibMap.keySet());
        Collections.shuffle(mappedFrames, new Random(0));

        Path fisheyePath = Paths.get(decodedStrings[7]);
        String matchingExpr = decodedStrings[9];

        Path calibSrcDir = Paths.get(decodedStrings[20]);
        String urlExtension = ImageFormat.JPG.getExtension();
        String calibSrcExpr = decodedStrings[13] + urlExtension;

        float[] distArray = {0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f};
        MatOfFloat distortion = new MatOfFloat(distArray);

        Mat cameraMatrix = new Mat(3, 3, CvType.CV_32FC1);
        float[] matrix = {847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1};
        cameraMatrix.put(0, 0, matrix);

        CameraModel cameraModel = new CameraModel(cameraMatrix, distortion, DistortionModel.FISHEYE);

        final int[] rotateAngles = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        final float[] imageScales = new float[] {1.0f, 2.0f, 4.0f};

        final int paramCount = 5;
        final double errorThreshold = 0.6;

        FeatureType featureType = FeatureType.SIFT;
        Feature2D feature2D = MatchUtils.createFeature2D(featureType);
        DescriptorMatcher matcher = MatchUtils.createMatcher(featureType);

        List<FrameMatch> solidFrameMatches = new ArrayList<FrameMatch>();
        List<FrameMatch> inlierFrameMatches = new ArrayList<FrameMatch>();

        Set<Integer> inlierMatches = null;
        for (Integer frame : mappedFrames) {
            FrameMatch matchedFrame = MatchUtils.matchFrame(fisheyePath, matchingExpr, rotateAngles, feature2D,
                    matcher, MatchUtils.loadFrameImage(calibSrcDir, String.format(calibSrcExpr, frame), frame),
                    cameraModel, imageScales);

            Path srcPath = fisheyePath.resolve(String.format(decodedStrings[11], matchedFrame.getIndex()));
            BaseItem srcCameraItem = new BaseItem(srcPath);
            srcCameraItem.load((Camera) null, (Callback) null, (ExportConfig) null);

            if (matchedFrame.isValid(paramCount, -1.0)) {

                Matrix4 srcCameraMat = srcCameraItem.getPose();
                Matrix4 frameMatMat = matchedFrame.toMatrix();
                Matrix4 resultSrcMat = Angles.multiply(new Matrix4[] {srcCameraMat, Angles.invert(frameMatMat)});

                Matrix4 markerCameraMat = new FrameMatch(calibMap.get(frame).getTransform()).toMatrix();
                Matrix4 resultFrameMat = Angles.multiply(new Matrix4[] {resultSrcMat, Angles.invert(markerCameraMat)});

                Log.logger.info(decodedStrings[15] + frame + decodedStrings[21] + matchedFrame.getIndex() + decodedStrings[3]
                        + matchedFrame.getCount() + decodedStrings[6] + resultFrameMat.toString());

                FrameMatch srcFrameMatch = new FrameMatch(resultSrcMat);
                srcFrameMatch.setIndex(frame);
                srcFrameMatch.setCount(matchedFrame.getCount());
                FrameMatch estFrameMatch = new FrameMatch(resultFrameMat);
                estFrameMatch.setIndex(frame);
                estFrameMatch.setCount(matchedFrame.getCount());

                solidFrameMatches.add(srcFrameMatch);
                inlierFrameMatches.add(estFrameMatch);
            } else {
                Log.logger.info(decodedStrings[12] + frame + decodedStrings[19]);
            }

            if (inlierFrameMatches.size() < paramCount) {
                continue;
            }
            InlierResult ir = MatchUtils.findInliers(inlierFrameMatches, paramCount);
            Log.logger.info(decodedStrings[25] + ir.error);

            if (ir.error < errorThreshold) {
                inlierMatches = ir.inliers;
                break;
            }
        }

        if (inlierMatches == null) {
            return;
        }

        List<FrameMatch> inlierSimpMatches = new ArrayList<FrameMatch>();
        List<FrameMatch> inlierEstMatches = new ArrayList<FrameMatch>();
        for (int i = 0; i < inlierFrameMatches.size(); i++) {
            if (inlierMatches.contains(inlierFrameMatches.get(i).getIndex())) {
                inlierSimpMatches.add(solidFrameMatches.get(i));
                inlierEstMatches.add(inlierFrameMatches.get(i));
            }
        }

        int[] checks = MatchUtils.selectPair(inlierEstMatches);
        int idx1 = inlierEstMatches.get(checks[0]).getIndex();
        int idx2 = inlierEstMatches.get(checks[1]).getIndex();

        FrameMatch simp1 = inlierSimpMatches.get(checks[0]);
        FrameMatch simp2 = inlierSimpMatches.get(checks[1]);

        FrameMatch est1 = new FrameMatch(calibMap.get(idx1).getTransform());
        FrameMatch est2 = new FrameMatch(calibMap.get(idx2).getTransform());

        double estDist = MatchUtils.distance(est1, est2, -1);
        double simpDist = MatchUtils.distance(simp1, simp2, -1);
        double scale = simpDist / estDist;

        Matrix4 scaleMat = new Matrix4(new double[] {scale, 0.0, 0.0, 0.0,
                                                     0.0, scale, 0.0, 0.0,
                                                     0.0, 0.0, scale, 0.0,
                                                     0.0, 0.0, 0.0, 1.0});

        Matrix4 est1Mat = est1.toMatrix();
        Matrix4 est2Mat = est2.toMatrix();

        Matrix4 simp1Mat = Angles.multiply(new Matrix4[] {simp1.toMatrix(), scaleMat, Angles.invert(est1Mat)});
        Matrix4 simp2Mat = Angles.multiply(new Matrix4[] {simp2.toMatrix(), scaleMat, Angles.invert(est2Mat)});
        Matrix4 est0Mat = FrameMatch.combine(simp1Mat, simp2Mat);

        FrameMatch simp1Match = new FrameMatch(simp1Mat);
        FrameMatch simp2Match = new FrameMatch(simp2Mat);
        FrameMatch est0Match = new FrameMatch(est0Mat);

        Log.logger.info(decodedStrings[17] + idx1 + decodedStrings[0] + simp1Match.describe());
        Log.logger.info(decodedStrings[10] + idx2 + decodedStrings[24] + simp2Match.describe());
        Log.logger.info(decodedStrings[2] + est0Match.describe());

        for (Integer frame : calibMap.keySet()) {
            FrameMatch matchedFrame = MatchUtils.matchFrame(fisheyePath, matchingExpr, rotateAngles, feature2D,
                    matcher, MatchUtils.loadFrameImage(calibSrcDir, String.format(calibSrcExpr, frame), frame),
                    cameraModel, imageScales);

            Path srcPath = fisheyePath.resolve(String.format(decodedStrings[26], matchedFrame.getIndex()));
            BaseItem srcCameraItem = new BaseItem(srcPath);
            srcCameraItem.load((Camera) null, (Callback) null, (ExportConfig) null);

            if (!matchedFrame.isValid(paramCount, -1.0)) {
                Log.logger.info(decodedStrings[18] + frame + decodedStrings[22] + matchedFrame.getIndex()
                        + decodedStrings[16] + matchedFrame.getCount() + decodedStrings[1]);
                continue;
            }

            Matrix4 srcCameraMat = srcCameraItem.getPose();
            Matrix4 frameMatMat = matchedFrame.toMatrix();
            Matrix4 resultSrcMat = Angles.multiply(new Matrix4[] {srcCameraMat, Angles.invert(frameMatMat)});

            Matrix4 markerCameraMat = new FrameMatch(calibMap.get(frame).getTransform()).toMatrix();
            Matrix4 resultFrameMat = Angles.multiply(new Matrix4[] {est0Mat, markerCameraMat, Angles.invert(scaleMat)});

            double distance = MatchUtils.positionError(resultSrcMat, resultFrameMat);
            double theta = MatchUtils.angleError(resultSrcMat, resultFrameMat);

            Log.logger.info(decodedStrings[27] + frame + decodedStrings[22] + matchedFrame.getIndex()
                    + decodedStrings[16] + matchedFrame.getCount() + decodedStrings[4] + distance
                    + decodedStrings[14] + theta);
        }
    }

    private static final String[] decodedStrings;

    // Strings are stored as two blocks of length-prefixed, XOR-masked chunks.
    static {
        String[] strings = new String[30];
        int count = 0;

        String data = "";
        int length = "".length();
        int chunkLength = '\u0004';
        int index = -1;
        do {
            index++;
            strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 121);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
            }
        } while (index < length);

        data = "";
        length = "".length();
        chunkLength = '\f';
        index = -1;
        do {
            index++;
            strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 90);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
            }
        } while (index < length);

        decodedStrings = strings;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    private static Map<Integer, CalibrationEntry> parseCalibration(final Path path) {
        final Map<Integer, CalibrationEntry> map = new TreeMap<Integer, CalibrationEntry>();
        String content;
        try {
            content = new String(Files.readAllBytes(path));
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
        final String text = content.replace(FisheyeAligner.decodedStrings[29], "\n");
        final Matcher matcher = Pattern.compile(FisheyeAligner.decodedStrings[5]).matcher(text);
        while (matcher.find()) {
            final int calibrationId = Integer.parseInt(matcher.group(1));
            final double[] matrixValues = new double[9];
            for (int i = 0; i < 9; ++i) {
                matrixValues[i] = Double.parseDouble(matcher.group(i + 2));
            }
            final double[] vectorValues = new double[3];
            for (int j = 0; j < 3; ++j) {
                vectorValues[j] = Double.parseDouble(matcher.group(j + 11));
            }
            final Matcher frameMatcher = Pattern.compile(FisheyeAligner.decodedStrings[28] + calibrationId + FisheyeAligner.decodedStrings[23]).matcher(text);
            frameMatcher.find();
            final int frame = Integer.parseInt(frameMatcher.group(2));
            map.put(frame, new CalibrationEntry(calibrationId, frame, matrixValues, vectorValues));
        }
        return map;
    }
}
