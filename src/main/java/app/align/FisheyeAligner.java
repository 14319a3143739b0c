/*
 * Aligns a fisheye camera against a docking setup by matching calibration images to tutorial
 * frames, then checks one shared correction against every calibration entry. alignAll loads
 * entries with parseCalibration and visits them in a fixed shuffled order. For each accepted match
 * it builds a screen-relative transform and a shape-relative transform. Once five shape-relative
 * transforms exist, a fit is rerun after each new one until its score falls below 0.6. The fit's
 * id set selects two matches, from which a scale and an averaged transform are derived and then
 * logged as distance and angle for every entry. All text, paths and patterns come from the strings
 * table built once in the static initializer.
 */
package app.align;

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

import geom.Transform;
import unnamed.Clipboard2;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.Record;

public class FisheyeAligner {

	public static void alignAll() {

		ImageLoader.c();

		final Path calibBeadsPath = Paths.get(FisheyeAligner.strings[3]);
		DockPanel.b();

		final Map<Integer, Shape> shapes = FisheyeAligner.parseCalibration(calibBeadsPath);
		if (CollectionUtils.a(shapes)) return;
		final List<Integer> ids = new ArrayList<>(shapes.keySet());
		// The seeded Random(0) makes the shuffle identical on every run, so the same ids reach the
		// five-match threshold first each time.
		Collections.shuffle(ids, new Random(0));

		final Path dockTutorialPath = Paths.get(FisheyeAligner.strings[26]);
		final String calibFrameSort = FisheyeAligner.strings[15];

		final Path calibImagesPath = Paths.get(FisheyeAligner.strings[6]);
		final String fileFormat = FisheyeAligner.strings[28] + ImageFormat.JPG.b();

		// The principal point 959.5 and 719.5 equals (1920-1)/2 and (1440-1)/2, and the focal
		// length is 847 on both axes; the float values are written into the 3x3 matrix row by row.
		final MatOfFloat distCoeffs = new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
		final Mat camMatf = new Mat(3, 3, CvType.CV_32F);
		camMatf.put(0, 0, new float[]{ 847f, 0, 959.5f, 0, 847f, 719.5f, 0, 0, 1 });
		final CameraModel calibCam = new CameraModel(camMatf, distCoeffs, LensType.FISHEYE);

		// Every calibration image is searched against frames 1 to 18 at the three scales 1, 2 and
		// 4.
		final int[] frameIds = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
		final float[] imgScales = new float[]{ 1, 2, 4 };

		final Locatable feature = Locatable.SIFT;
		final Feature2D detector = DockPanel.a(feature);
		final DescriptorMatcher matcher = DockPanel.b(feature);

		final List<Match> matchesCalib = new ArrayList<>();
		final List<Match> matchesDock = new ArrayList<>();
		Set<Integer> outliers = null;

		for (final int fid : ids) {

			final Match match = DockPanel.a(dockTutorialPath, calibFrameSort, frameIds, detector, matcher,
					DockPanel.a(calibImagesPath, String.format(fileFormat, fid), fid), calibCam, imgScales);
			final Path imgPath = dockTutorialPath.resolve(String.format(FisheyeAligner.strings[29], match.d()));
			final Record frameCal = new Record(imgPath);
			frameCal.a(null, null, null);

			// Only matches passing match.a(5, -1d) add transforms; the others are just logged and
			// still fall through to the fit check below.
			if (match.a(5, -1d)) {

				// docking frame relative to screen frames
				final Transform tfm = match.i();
				final Transform tfs = frameCal.a9();
				final Transform ts = Clipboard2.a(tfs, Clipboard2.l(tfm));

				// calibration frame relative to fisheye frame
				final Shape shape = shapes.get(fid);
				final Transform tsf = new Match(shape.a()).i();
				final Transform tfc = Clipboard2.a(ts, Clipboard2.l(tsf));
				Log.v.info(FisheyeAligner.strings[23] + fid + FisheyeAligner.strings[18] + match.d() + FisheyeAligner.strings[17] + match.a() + FisheyeAligner.strings[21] + tfc);

				// save frame with global 2D location
				final Match matchCalib = new Match(ts);
				matchCalib.b(fid);
				matchCalib.a(match.a());
				final Match matchDock = new Match(tfc);
				matchDock.b(fid);
				matchDock.a(match.a());
				matchesCalib.add(matchCalib);
				matchesDock.add(matchDock);
			}
			else Log.v.info(FisheyeAligner.strings[5] + fid + FisheyeAligner.strings[16]);

			// get fitting model
			if (matchesDock.size() < 5) continue;
			final FitResult fitResult = DockPanel.a(matchesDock, 5);
			Log.v.info(FisheyeAligner.strings[2] + fitResult.a);

			// The loop stops at the first score under 0.6; for example, scores of 0.8, 0.7 and
			// 0.55 stop it at the third fit, keeping that fit's id set.
			if (fitResult.a < 0.6) {
				outliers = fitResult.c;
				break;
			}
		}

		// If no fit ever scored below 0.6, the method ends here and nothing further is computed or
		// logged.
		if (outliers == null) return;

		final List<Match> fitMatchesCalib = new ArrayList<>();
		final List<Match> fitMatchesDock = new ArrayList<>();

		// matchesCalib and matchesDock are always appended together, so index i names the same fid
		// in both lists and the pairs stay aligned after filtering.
		for (int i = 0; i < matchesDock.size(); ++i) {
			if (outliers.contains(matchesDock.get(i).d())) {
				fitMatchesCalib.add(matchesCalib.get(i));
				fitMatchesDock.add(matchesDock.get(i));
			}
		}

		// estimate scale correction factor
		final int[] matchIds = DockPanel.b(fitMatchesDock);
		final int fi0 = fitMatchesDock.get(matchIds[0]).d();
		final int fi1 = fitMatchesDock.get(matchIds[1]).d();
		final Match a = fitMatchesCalib.get(matchIds[0]);
		final Match x = fitMatchesCalib.get(matchIds[1]);
		final Match a2 = new Match(shapes.get(fi0).a());
		final Match x2 = new Match(shapes.get(fi1).a());

		final double si = DockPanel.a(a2, x2, -1);
		final double sk = DockPanel.a(a, x, -1);
		// The scale is the ratio of the two measured values; for example, sk = 2.0 and si = 0.5
		// give s = 4, placed in the first three diagonal slots of a 4x4 matrix whose last slot
		// stays 1.
		final double s = sk / si;
		final Transform scale = new Transform(new double[]{
				s, 0, 0, 0,
				0, s, 0, 0,
				0, 0, s, 0,
				0, 0, 0, 1 });
		final Transform tfs = a2.i();
		final Transform tfx = x2.i();
		// tk and tm are two separate estimates of the same correction, one from each selected
		// frame, and avg merges them into the single transform used below.
		final Transform tk = Clipboard2.a(a.i(), scale, Clipboard2.l(tfs));
		final Transform tm = Clipboard2.a(x.i(), scale, Clipboard2.l(tfx));
		final Transform avg = Match.a(tk, tm);

		final Match m1 = new Match(tk);
		final Match m2 = new Match(tm);
		final Match mavg = new Match(avg);

		Log.v.info(FisheyeAligner.strings[20] + fi0 + FisheyeAligner.strings[0] + m1.f());
		Log.v.info(FisheyeAligner.strings[7] + fi1 + FisheyeAligner.strings[24] + m2.f());
		Log.v.info(FisheyeAligner.strings[1] + mavg.f());

		// Every parsed entry is revisited here, not only the filtered ones, so the shared avg and
		// scale are tested on all of them.
		for (final int fi : shapes.keySet()) {

			final Match match = DockPanel.a(dockTutorialPath, calibFrameSort, frameIds, detector, matcher,
					DockPanel.a(calibImagesPath, String.format(fileFormat, fi), fi), calibCam, imgScales);
			final Path imgPath = dockTutorialPath.resolve(String.format(FisheyeAligner.strings[12], match.d()));
			final Record frameCal = new Record(imgPath);
			frameCal.a(null, null, null);

			if (match.a(5, -1d)) {

				// docking frame relative to screen frames
				final Transform tfm1 = match.i();
				final Transform tfs1 = frameCal.a9();
				final Transform ts1 = Clipboard2.a(tfs1, Clipboard2.l(tfm1));

				// calibration frame relative to fisheye frame
				final Shape shape1 = shapes.get(fi);
				final Transform tsf1 = new Match(shape1.a()).i();
				// Unlike tfc in the first loop, this transform uses the shared avg and scale
				// rather than the frame's own match.
				final Transform tfc1 = Clipboard2.a(avg, tsf1, Clipboard2.l(scale));

				// distance, angle
				final double dist = DockPanel.a(ts1, tfc1);
				final double ang = DockPanel.b(ts1, tfc1);

				Log.v.info(FisheyeAligner.strings[13] + fi + FisheyeAligner.strings[27] + match.d() + FisheyeAligner.strings[11] + match.a() + FisheyeAligner.strings[25] + dist + FisheyeAligner.strings[10] + ang);
			}
			else Log.v.info(FisheyeAligner.strings[9] + fi + FisheyeAligner.strings[27] + match.d() + FisheyeAligner.strings[11] + match.a() + FisheyeAligner.strings[8]);
		}
	}

	private static final String[] strings;
	static {
		// Each chunk is XORed character by character with key ^ mask, where the mask cycles
		// through seven values by position mod 7. The length of the next chunk is read from the
		// character after each chunk. When the first block runs out, the key and the first chunk
		// length are reset for a second block. enctype then marks that block so the loop ends
		// after it. Every result is interned into the next slot of a 30-entry table.
		final String[] decStrs = new String[30];
		int decInd = 0;
		// decrypt
		String str = "";
		int bufLen = str.length();
		int off = 4;
		int len = -1;
		int key = 119;
		int enctype = -1;
		while (true) {
			len++;
			final char[] chs = str.substring(len, len + off).toCharArray();
			int ch = 0;
			do {
				final int mask;
				switch (ch % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 37;
						break;
				}
				// For example, with key 119 at position 0 the mask is 112, so the character is
				// XORed with 119 ^ 112 = 7.
				chs[ch] = (char)((int)chs[ch] ^ (key ^ mask));
				ch += 1;
			} while (ch < chs.length);

			decStrs[decInd++] = new String(chs).intern();
			len += off;
			if (len < bufLen) {
				off = (int)str.charAt(len);
			} else if (enctype != 0) {
				// switch to the second encrypted block
				str = "";
				bufLen = str.length();
				off = 13;
				len = -1;
				key = 42;
				enctype = 0;
			} else {
				break;
			}
		}
		strings = decStrs;
	}

	/**
	 * Reads the whole file, then returns null after logging if it cannot be read. In each match,
	 * group 1 is the id, groups 2 to 10 are the nine camera-matrix values and groups 11 to 13 are
	 * the three k values. The TreeMap keeps keys in ascending order, which sets the order of the
	 * second loop in alignAll.
	 */
	private static Map<Integer, Shape> parseCalibration(final Path path) {
		DockPanel.b();

		final Map<Integer, Shape> result = new TreeMap<>();
		String all;
		try {
			all = new String(Files.readAllBytes(path));
		} catch (final IOException e) {
			Log.v.error(Log.a(e));
			return null;
		}
		all = all.replace(FisheyeAligner.strings[19], "\n");

		// get camera matrix
		final Pattern matCamFov = Pattern.compile(FisheyeAligner.strings[14]);
		final Matcher matcher = matCamFov.matcher(all);

		while (matcher.find()) {

			final int fid = Integer.parseInt(matcher.group(1));

			final double[] camMat = new double[9];
			for (int i = 0; i < camMat.length; i++) {
				camMat[i] = Double.parseDouble(matcher.group(2 + i));
			}

			final double[] k = new double[3];
			for (int i = 0; i < k.length; i++) {
				k[i] = Double.parseDouble(matcher.group(11 + i));
			}

			final Pattern matDim = Pattern.compile(FisheyeAligner.strings[22] + fid + FisheyeAligner.strings[4]);
			final Matcher matcherDim = matDim.matcher(all);
			// The result of find is not checked, so if the per-id pattern fails to match, group(2)
			// throws IllegalStateException.
			matcherDim.find();
			final int cols = Integer.parseInt(matcherDim.group(2));

			result.put(cols, new Shape(fid, cols, camMat, k));
		}

		return result;
	}
}
