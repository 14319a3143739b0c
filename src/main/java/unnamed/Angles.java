package unnamed;

import error.Point3d;
import error.Vector3;
import geometry.Vector34;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Transforms (4x4 matrices acting on column vectors, composed left to right as written) and the vector sums
 * around them. Matrix results keep the class of the first matrix given; new matrices come as {@link Transform},
 * which goes under every matrix name.
 */
public final class Angles {

	private Angles() {
	}

	public static Transform identity() {
		final Transform m = new Transform();
		m.setIdentity();
		return m;
	}

	public static Transform createMatrix() {
		return identity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Matrix4d> T copy(final T m) {
		return (T) m.clone();
	}

	/** The product m[0] * m[1] * ... (null entries count as identity); null when all are null. */
	@SafeVarargs
	public static <T extends Matrix4d> T multiply(final T... matrices) {
		T product = null;
		for (final T m : matrices) {
			if (m == null) {
				continue;
			}
			if (product == null) {
				product = copy(m);
			} else {
				product.mul(m);
			}
		}
		return product;
	}

	public static <T extends Matrix4d> T combine(final Object... matrices) {
		return compose(matrices);
	}

	/** The product of matrices given as objects; the result has the class of the first. */
	@SuppressWarnings("unchecked")
	public static <T extends Matrix4d> T compose(final Object... matrices) {
		final Matrix4d[] ms = new Matrix4d[matrices.length];
		for (int i = 0; i < ms.length; i++) {
			ms[i] = (Matrix4d) matrices[i];
		}
		return (T) multiply(ms);
	}

	/** The inverse, as a new matrix of the same class; null for null. */
	public static <T extends Matrix4d> T invert(final T m) {
		if (m == null) {
			return null;
		}
		final T inverse = copy(m);
		inverse.invert();
		return inverse;
	}

	public static <T extends Matrix4d> T inverseOf(final T m) {
		return invert(m);
	}

	/** The inverse of a 3x3 matrix (a 2D transform in homogeneous coordinates), as a new matrix of its class. */
	@SuppressWarnings("unchecked")
	public static <T extends org.jogamp.vecmath.Matrix3d> T inverseOf(final T m) {
		if (m == null) {
			return null;
		}
		final T inverse = (T) m.clone();
		inverse.invert();
		return inverse;
	}

	public static <T extends Matrix4d> T solveInverse(final T m) {
		return invert(m);
	}

	/** The matrix that places a frame: columns x, y, z axes and the origin. */
	public static Transform buildMatrix(final Tuple3f origin, final geometry.Plane x, final geometry.Plane y,
			final geometry.Plane z) {
		return toMatrix(new Vector3(x.getX(), x.getY(), x.getZ()), new Vector3(y.getX(), y.getY(), y.getZ()),
				new Vector3(z.getX(), z.getY(), z.getZ()), new Point3d(origin));
	}

	public static Transform toMatrix(final Tuple3d x, final Tuple3d y, final Tuple3d z, final Tuple3d origin) {
		return new Transform(GeometryUtil.toMatrix(origin, x, y, z));
	}

	/**
	 * The transform that scales by (sx, sy, sz) and turns by an angle (radians) about an axis, both about a pivot,
	 * and then moves by (tx, ty, tz).
	 */
	public static Transform buildTransform(final double tx, final double ty, final double tz, final double angle,
			final double ax, final double ay, final double az, final double px, final double py, final double pz,
			final double sx, final double sy, final double sz) {
		final Transform m = identity();
		final Transform step = identity();
		step.setTranslation(new Vector3(tx + px, ty + py, tz + pz));
		m.mul(step);
		if (ax != 0.0 || ay != 0.0 || az != 0.0) {
			step.set(new AxisAngle4d(ax, ay, az, angle));
			m.mul(step);
		}
		step.setIdentity();
		step.m00 = sx;
		step.m11 = sy;
		step.m22 = sz;
		m.mul(step);
		step.setIdentity();
		step.setTranslation(new Vector3(-px, -py, -pz));
		m.mul(step);
		return m;
	}

	public static Transform fromComponents(final double tx, final double ty, final double tz, final double angle,
			final double ax, final double ay, final double az, final double px, final double py, final double pz,
			final double sx, final double sy, final double sz) {
		return buildTransform(tx, ty, tz, angle, ax, ay, az, px, py, pz, sx, sy, sz);
	}

	/** Component x of m * (x, y, z, w): w = 1 for a point, 0 for a direction. */
	public static double transformX(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static double projectX(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return transformX(x, y, z, w, m);
	}

	public static double projectY(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return transformY(x, y, z, w, m);
	}

	public static double projectZ(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return transformZ(x, y, z, w, m);
	}

	/**
	 * The rotation of a matrix as angles (radians) about x, y and z, applied in that order (m = Rz * Ry * Rx);
	 * scale is taken out first.
	 */
	public static double[] toAngles(final Matrix4d m) {
		final double sx = Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10 + m.m20 * m.m20);
		final double sy = Math.sqrt(m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21);
		final double sz = Math.sqrt(m.m02 * m.m02 + m.m12 * m.m12 + m.m22 * m.m22);
		final double r20 = m.m20 / sx, r21 = m.m21 / sy, r22 = m.m22 / sz;
		final double y = Math.asin(Math.max(-1.0, Math.min(1.0, -r20)));
		if (Math.abs(r20) < 1.0 - 1e-9) {
			return new double[] { Math.atan2(r21, r22), y, Math.atan2(m.m10 / sx, m.m00 / sx) };
		}
		// gimbal lock: only x - z (or x + z) is fixed; put it all in x
		return new double[] { Math.atan2(-m.m12 / sz, m.m11 / sy), y, 0.0 };
	}

	public static double[] fromMatrix(final Matrix4d m) {
		return toAngles(m);
	}

	/** The rotation whose matrix has the three axes as columns, as an axis and angle (null for no axes). */
	public static AxisAngle4d toAxisAngle(final Tuple3d x, final Tuple3d y, final Tuple3d z) {
		if (x == null || y == null || z == null) {
			return null;
		}
		final Matrix4d m = GeometryUtil.toMatrix(new Point3d(), x, y, z);
		final AxisAngle4d a = new AxisAngle4d();
		a.set(m);
		return a;
	}

	/** The unit vector for an azimuth (about y, from x towards z) and an elevation (towards y), in radians. */
	public static void toCartesian(final Tuple2d spherical, final Tuple3d out) {
		final double c = Math.cos(spherical.y);
		out.set(c * Math.cos(spherical.x), Math.sin(spherical.y), c * Math.sin(spherical.x));
	}

	public static double toRadians(final double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(final double radians) {
		return Math.toDegrees(radians);
	}

	/** Writes the 16 entries, row by row. */
	public static void write(final Matrix4d m, final DataOutput out) throws IOException {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				out.writeDouble(m.getElement(r, c));
			}
		}
	}

	/** Writes the 16 entries, row by row; all versions and flags of the formats use this layout. */
	public static void writeMatrix(final Matrix4d m, final DataOutput out, final Object version, final Object flags)
			throws IOException {
		write(m, out);
	}

	/** Reads 16 entries row by row, as floats or as doubles. */
	public static Transform read(final DataInput in, final boolean floats) throws IOException {
		final Transform m = new Transform();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				m.setElement(r, c, floats ? in.readFloat() : in.readDouble());
			}
		}
		return m;
	}

	public static Transform readMatrix(final DataInput in, final boolean floats) throws IOException {
		return read(in, floats);
	}

	/** Fills a matrix from 16 numbers (or 12, the last row then 0 0 0 1) given row by row. */
	public static void parseMatrix(final String[] tokens, final Matrix4d out) {
		out.setIdentity();
		for (int i = 0; i < Math.min(16, tokens.length); i++) {
			out.setElement(i / 4, i % 4, Double.parseDouble(tokens[i].trim()));
		}
	}

	/** A matrix read from a text file holding its numbers row by row. */
	public static Transform fromPath(final Path path) throws IOException {
		final Transform m = new Transform();
		parseMatrix(Files.readString(path).trim().split("[\\s,;]+"), m);
		return m;
	}

	/** The entries as lines "mRC value", row by row. */
	public static List<String> toList(final Matrix4d m) {
		final List<String> lines = new ArrayList<>(16);
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				lines.add("m" + r + c + " " + m.getElement(r, c));
			}
		}
		return lines;
	}

	/** Sets the entry a line of {@link #toList} names: parts are the name "mRC" and the value. */
	public static void applyLine(final String[] parts, final Matrix4d m) {
		final String name = parts[0].trim();
		m.setElement(name.charAt(1) - '0', name.charAt(2) - '0', Double.parseDouble(parts[1].trim()));
	}

	/** The entries as text, four rows. */
	public static String describe(final Matrix4d m) {
		if (m == null) {
			return "";
		}
		final StringBuilder b = new StringBuilder();
		for (int r = 0; r < 4; r++) {
			b.append(String.format(Locale.ROOT, "%.6f %.6f %.6f %.6f%n", m.getElement(r, 0), m.getElement(r, 1),
					m.getElement(r, 2), m.getElement(r, 3)));
		}
		return b.toString();
	}

	public static double dot(final Tuple3d a, final Tuple3d b) {
		return GeometryUtil.dot(a, b);
	}

	/** The length of v along the given axis. */
	public static double component(final Tuple3d v, final Tuple3d axis) {
		return dot(v, axis) / Math.sqrt(dot(axis, axis));
	}

	public static error.Direction cross(final Tuple3d a, final Tuple3d b) {
		return new error.Direction(GeometryUtil.cross(a, b));
	}

	/** The unit direction from a to b; null when they are the same point. */
	public static error.Direction direction(final Tuple3d a, final Tuple3d b) {
		final Vector3 d = GeometryUtil.direction(a, b);
		return d != null ? new error.Direction(d) : null;
	}

	public static double distance(final Tuple3d a, final Tuple3d b) {
		return GeometryUtil.distance(a, b);
	}

	public static double pointDistance(final Tuple3d a, final Tuple3d b) {
		return GeometryUtil.distance(a, b);
	}

	/** Signed distance of (x, y, z) from the plane through (px, py, pz) with normal (nx, ny, nz). */
	public static double planeDistance(final double x, final double y, final double z, final double px,
			final double py, final double pz, final double nx, final double ny, final double nz) {
		return ((x - px) * nx + (y - py) * ny + (z - pz) * nz) / Math.sqrt(nx * nx + ny * ny + nz * nz);
	}

	public static double angleBetween(final Tuple3d a, final Tuple3d b) {
		return GeometryUtil.angleBetween(a, b);
	}

	/** Whether the directions point the same way within the cosine limit (either way unless oriented). */
	public static boolean isAligned(final Tuple3d a, final Tuple3d b, final double cosLimit, final boolean oriented) {
		final double c = dot(a, b) / Math.sqrt(dot(a, a) * dot(b, b));
		return (oriented ? c : Math.abs(c)) >= cosLimit;
	}

	public static Point3d add(final Tuple3d p, final Tuple3d v) {
		return new Point3d(p.x + v.x, p.y + v.y, p.z + v.z);
	}

	/** a - b. */
	public static Vector3 subtract(final Tuple3d a, final Tuple3d b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vector3 difference(final Tuple3d a, final Tuple3d b) {
		return subtract(a, b);
	}

	public static Point3d offset(final Tuple3d p, final Tuple3d direction, final double distance) {
		return GeometryUtil.offset(p, direction, distance);
	}

	public static Point3d scale(final Tuple3d p, final Tuple3d direction, final double distance) {
		return GeometryUtil.offset(p, direction, distance);
	}

	public static Point3d midpoint(final Tuple3d a, final Tuple3d b) {
		return GeometryUtil.midpoint(a, b);
	}

	public static Vector34 midpoint(final Tuple3f a, final Tuple3f b) {
		return GeometryUtil.midpointFloat(a, b);
	}

	/** Where the line through a point along a direction meets the plane through q with the given normal. */
	public static Point3d intersectPlane(final Tuple3d q, final Tuple3d normal, final Tuple3d p, final Tuple3d d) {
		return GeometryUtil.intersectPlane(q, normal, p, d);
	}

	public static Point3d closestPoint(final Tuple3d p, final Tuple3d d, final Tuple3d q, final Tuple3d e,
			final boolean bounded) {
		return GeometryUtil.closestPointOnLine(p, d, q, e, bounded);
	}
}
