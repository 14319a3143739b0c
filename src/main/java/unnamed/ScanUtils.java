package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import error.ErrorInfo;
import error.Point3d;
import geometry.Vector3;

/**
 * Conversions between the plane of scan images (x, y) and the world (x, z; y up).
 * The axis change swaps y and z, and is its own inverse.
 */
public final class ScanUtils {

	/** The axis change from the scan plane to the world, applied to imported scans by default. */
	public static final ErrorInfo DEFAULT_PROFILE = axisSwap();

	private ScanUtils() {
	}

	private static ErrorInfo axisSwap() {
		ErrorInfo m = new ErrorInfo();
		m.m00 = 1;
		m.m12 = 1;
		m.m21 = 1;
		m.m33 = 1;
		return m;
	}

	/** The transform seen from the world's axes: the axis change on both sides. */
	@SuppressWarnings("unchecked")
	public static <M extends Matrix4d> M toScanTransform(final M m) {
		M result = (M) m.clone();
		result.mul(DEFAULT_PROFILE, m);
		result.mul(DEFAULT_PROFILE);
		return result;
	}

	public static <M extends Matrix4d> M convert(final M m) {
		return toScanTransform(m);
	}

	/** The plane point (x, z) of a world point, as (x, z, 1) for a 3x3 plane transform. */
	public static Point3d toPlane(final Tuple3d world) {
		return new Point3d(world.x, world.z, 1);
	}

	/** The world point (x, 0, y) of a plane point. */
	public static Point3d fromPlane(final Tuple3d plane) {
		return new Point3d(plane.x, 0, plane.y);
	}

	/** The point rounded to the 3 decimals that image corners are stored with. */
	@SuppressWarnings("unchecked")
	public static <P extends Tuple3f> P normalize(final P p) {
		P result = (P) p.clone();
		result.x = Math.round(p.x * 1000f) / 1000f;
		result.y = Math.round(p.y * 1000f) / 1000f;
		result.z = Math.round(p.z * 1000f) / 1000f;
		return result;
	}

	/** The point rounded to the 3 decimals that image corners are stored with. */
	@SuppressWarnings("unchecked")
	public static <P extends Tuple3d> P normalize(final P p) {
		final P result = (P) p.clone();
		result.x = Math.round(p.x * 1000d) / 1000d;
		result.y = Math.round(p.y * 1000d) / 1000d;
		result.z = Math.round(p.z * 1000d) / 1000d;
		return result;
	}

	/** Transforms the point in place and gives it back. */
	public static <P extends org.jogamp.vecmath.Point3d> P transform(final P p, final Matrix4d m) {
		m.transform(p);
		return p;
	}

	public static Vector3 toVector(final Tuple3d p) {
		return new Vector3(p.x, p.y, p.z);
	}

	/** The transform that moves the origin to the location. */
	public static ErrorInfo positionOf(final Tuple3d location) {
		ErrorInfo m = new ErrorInfo();
		m.setIdentity();
		m.m03 = location.x;
		m.m13 = location.y;
		m.m23 = location.z;
		return m;
	}

	/** The matrix as text, row by row; rounded to 3 decimals when asked, one row a line when asked. */
	public static String toText(final Matrix4d m, final boolean rounded, final boolean multiline) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				double v = m.getElement(r, c);
				sb.append(c == 0 ? "" : " ").append(rounded ? String.format(Locale.ROOT, "%.3f", v) : String.valueOf(v));
			}
			sb.append(r == 3 ? "" : multiline ? "\n" : "; ");
		}
		return sb.toString();
	}
}
