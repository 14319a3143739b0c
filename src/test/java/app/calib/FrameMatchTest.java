package app.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.ImageUtil;

class FrameMatchTest {

    @Test
    void combiningTwoPosesAveragesPositionsAndTurnsHalfway() {
        final Matrix4d a = new Matrix4d();
        a.setIdentity();
        a.setTranslation(new Vector3d(0, 0, 0));
        final Matrix4d b = new Matrix4d();
        b.rotZ(Math.PI / 2);
        b.setTranslation(new Vector3d(2, 4, 6));
        final Matrix4d m = FrameMatch.combine(a, b);
        assertEquals(1.0, m.m03, 1e-9);
        assertEquals(2.0, m.m13, 1e-9);
        assertEquals(3.0, m.m23, 1e-9);
        assertEquals(Math.PI / 4, FrameMatch.rotationAngle(a, m), 1e-9);
    }

    /** Bilinear value noise, a texture SIFT finds features in. */
    private static double noise(final double x, final double y) {
        final int i = (int) Math.floor(x), j = (int) Math.floor(y);
        final double fx = x - i, fy = y - j;
        return (hash(i, j) * (1 - fx) + hash(i + 1, j) * fx) * (1 - fy) + (hash(i, j + 1) * (1 - fx) + hash(i + 1, j + 1) * fx) * fy;
    }

    private static double hash(final int i, final int j) {
        long h = i * 374761393L + j * 668265263L;
        h = (h ^ (h >>> 13)) * 1274126177L;
        return ((h ^ (h >>> 16)) & 0xffff) / 65535.0;
    }

    /** A 640x480 view (focal length 500) of textured planes at depths 5, 7 and 10 from a camera at c, turned by r (x = r x_cam + c). */
    private static Mat view(final Matrix3d r, final Vector3d c) {
        final double[][] quads = { { 10, -50, 50, -50, 50 }, { 5, -1.5, 0, -1, 0.5 }, { 7, 0.5, 2.5, -0.5, 1.5 } };
        final byte[] px = new byte[640 * 480 * 3];
        for (int v = 0; v < 480; v++) {
            for (int u = 0; u < 640; u++) {
                final Vector3d d = new Vector3d((u - 320) / 500.0, (v - 240) / 500.0, 1);
                r.transform(d);
                double near = Double.MAX_VALUE;
                for (int q = 0; q < quads.length; q++) {
                    final double s = (quads[q][0] - c.z) / d.z, x = c.x + s * d.x, y = c.y + s * d.y;
                    if (s < near && x >= quads[q][1] && x <= quads[q][2] && y >= quads[q][3] && y <= quads[q][4]) {
                        near = s;
                        px[(v * 640 + u) * 3] = px[(v * 640 + u) * 3 + 1] = px[(v * 640 + u) * 3 + 2] =
                                (byte) (255 * (noise(x * 8 + 100 * q, y * 8) * 0.6 + noise(x * 24, y * 24 + 50 * q) * 0.4));
                    }
                }
            }
        }
        final Mat m = new Mat(480, 640, CvType.CV_8UC3);
        m.put(0, 0, px);
        return m;
    }

    @Test
    void theMatchOfACameraImageIsTheChangeOfBasisFromTheFrameToTheCamera(@TempDir final Path dir) {
        ImageUtil.init();
        final Matrix3d none = new Matrix3d();
        none.setIdentity();
        Imgcodecs.imwrite(dir.resolve("frame3.png").toString(), view(none, new Vector3d()));
        final Matrix3d turn = new Matrix3d();
        turn.rotY(Math.toRadians(4));
        final Vector3d at = new Vector3d(0.6, 0.1, 0);
        final Matrix3d back = new Matrix3d();
        back.transpose(turn);
        final Mat k = new Mat(3, 3, CvType.CV_32F);
        k.put(0, 0, new float[] { 500, 0, 320, 0, 500, 240, 0, 0, 1 });
        final FrameMatch m = ImageUtils.matchFrame(dir, "frame%d.png", new int[] { 2, 3 }, ImageUtils.createDetector(Coordinate.SIFT),
                ImageUtils.createMatcher(Coordinate.SIFT), view(back, at), new CameraModel(k, new MatOfFloat(0, 0, 0, 0), ModelType.PINHOLE),
                new float[] { 1, 2 });
        assertEquals(3, m.index());
        assertTrue(m.isValid(5, -1.0));
        // x_cam = turn (x_frame - at): the rotation is turn and the translation points along -turn at
        final Matrix4d expected = new Matrix4d();
        expected.set(turn);
        assertEquals(0.0, Math.toDegrees(FrameMatch.rotationAngle(expected, m.pose())), 0.5);
        final Vector3d t = FrameMatch.translation(m.pose());
        final Vector3d away = new Vector3d(at);
        turn.transform(away);
        away.negate();
        away.normalize();
        assertEquals(1.0, t.dot(away) / t.length(), 0.01);
    }
}
