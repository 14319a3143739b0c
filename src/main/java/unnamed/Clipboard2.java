package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import error.ErrorInfo;

/** 4x4 transform helpers: making, combining, inverting, text and binary forms, and pasting one from the clipboard. */
public final class Clipboard2 {

	private Clipboard2() {
	}

	/** A new identity matrix of the last class of the matrix chain, so that it goes under every matrix name. */
	@SuppressWarnings("unchecked")
	private static <M extends Matrix4d> M identity() {
		ErrorInfo m = new ErrorInfo();
		m.setIdentity();
		return (M) m;
	}

	public static <M extends Matrix4d> M newTransform() {
		return identity();
	}

	public static <M extends Matrix4d> M createTransform() {
		return identity();
	}

	public static <M extends Matrix4d> M createDefault() {
		return identity();
	}

	public static <M extends Matrix4d> M getMatrix() {
		return identity();
	}

	public static <M extends Matrix4d> M getTransform() {
		return identity();
	}

	public static <M extends Matrix4d> M getCurrent() {
		return identity();
	}

	/** The transform on the system clipboard (16 numbers, row by row), or the identity when there is none. */
	public static <M extends Matrix4d> M get() {
		M m = identity();
		try {
			Object text = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			String[] parts = text.toString().trim().split("[\\s,;]+");
			if (parts.length == 16) {
				for (int i = 0; i < 16; i++) {
					m.setElement(i / 4, i % 4, Double.parseDouble(parts[i]));
				}
			}
		} catch (Exception ex) {
			m.setIdentity();
		}
		return m;
	}

	/** A copy of the matrix, of its own class. */
	@SuppressWarnings("unchecked")
	public static <M extends Matrix4d> M copy(final M m) {
		return m == null ? null : (M) m.clone();
	}

	public static <M extends Matrix4d> M invert(final M m) {
		M inverse = copy(m);
		if (inverse != null) {
			inverse.invert();
		}
		return inverse;
	}

	/** The product of the matrices in order (first * second * ...); nulls are skipped. */
	@SafeVarargs
	public static <M extends Matrix4d> M multiply(final M... ms) {
		M result = null;
		for (M m : ms) {
			if (m == null) {
				continue;
			}
			if (result == null) {
				result = copy(m);
			} else {
				result.mul(m);
			}
		}
		return result != null ? result : identity();
	}

	@SafeVarargs
	public static <M extends Matrix4d> M combine(final M... ms) {
		return multiply(ms);
	}

	@SafeVarargs
	public static <M extends Matrix4d> M merge(final M... ms) {
		return multiply(ms);
	}

	/** Multiplies the transform by the other one, in place. */
	public static void apply(final Matrix4d transform, final Matrix4d other) {
		if (other != null) {
			transform.mul(other);
		}
	}

	/** Multiplies the transform by a move by the offset, in place. */
	public static void apply(final Matrix4d transform, final Tuple3d offset) {
		if (offset != null) {
			Matrix4d move = new Matrix4d();
			move.setIdentity();
			move.setTranslation(new Vector3d(offset));
			transform.mul(move);
		}
	}

	/** The matrix with the axes as columns and the origin as translation. */
	public static <M extends Matrix4d> M buildMatrix(final Tuple3d origin, final Tuple3d xAxis, final Tuple3d yAxis, final Tuple3d zAxis) {
		M m = identity();
		m.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0);
		m.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0);
		m.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1);
		return m;
	}

	/** The same from single-precision origin and axes. */
	public static <M extends Matrix4d> M buildMatrix(final org.jogamp.vecmath.Tuple3f origin, final org.jogamp.vecmath.Tuple3f xAxis,
			final org.jogamp.vecmath.Tuple3f yAxis, final org.jogamp.vecmath.Tuple3f zAxis) {
		return buildMatrix(new Vector3d(origin), new Vector3d(xAxis), new Vector3d(yAxis), new Vector3d(zAxis));
	}

	/**
	 * The transform that scales about the origin, then moves by the offset and the local translation.
	 * The time is the moment the transform stands for; it does not change the matrix.
	 */
	public static <M extends Matrix4d> M compose(final double mx, final double my, final double mz, final double time,
			final double ox, final double oy, final double oz, final double lx, final double ly, final double lz,
			final double sx, final double sy, final double sz) {
		M m = identity();
		m.m00 = sx;
		m.m11 = sy;
		m.m22 = sz;
		m.m03 = ox - sx * ox + mx + lx;
		m.m13 = oy - sy * oy + my + ly;
		m.m23 = oz - sz * oz + mz + lz;
		return m;
	}

	public static Matrix3d toMatrix(final Quat4d rotation) {
		Matrix3d m = new Matrix3d();
		m.set(rotation);
		return m;
	}

	public static void setOrigin(final Matrix4d m, final Tuple3d origin) {
		m.setTranslation(new Vector3d(origin));
	}

	public static void setBasis(final Matrix4d m, final Matrix3d basis) {
		m.setRotationScale(basis);
	}

	public static double transformX(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/** The point (x, y, z) transformed by the matrix. */
	public static Point3d transformPoint(final double x, final double y, final double z, final Matrix4d m) {
		return new Point3d(transformX(x, y, z, 1, m), transformY(x, y, z, 1, m), transformZ(x, y, z, 1, m));
	}

	/** The matrix as 16 numbers, row by row, on one line. */
	public static String toText(final Matrix4d m) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(i == 0 ? "" : " ").append(m.getElement(i / 4, i % 4));
		}
		return sb.toString();
	}

	/** The rows of the matrix as lines "m0=a b c d" to "m3=...". */
	public static List<String> toLines(final Matrix4d m) {
		List<String> lines = new ArrayList<>();
		for (int r = 0; r < 4; r++) {
			lines.add("m" + r + "=" + m.getElement(r, 0) + " " + m.getElement(r, 1) + " " + m.getElement(r, 2) + " " + m.getElement(r, 3));
		}
		return lines;
	}

	public static List<String> matrixLines(final Matrix4d m) {
		return toLines(m);
	}

	/** Sets a row from a key/value pair: the key ends in the row number, the value holds four numbers. */
	public static void parseMatrixRow(final String[] keyValue, final Matrix4d m) {
		String key = keyValue[0].trim();
		int row = key.isEmpty() ? 0 : Character.digit(key.charAt(key.length() - 1), 10);
		String[] values = keyValue.length > 1 ? keyValue[1].trim().split("[\\s,;]+") : new String[0];
		if (row < 0 || row > 3 || values.length < 4) {
			return;
		}
		for (int c = 0; c < 4; c++) {
			m.setElement(row, c, Double.parseDouble(values[c]));
		}
	}

	public static void parseMatrix(final String[] keyValue, final Matrix4d m) {
		parseMatrixRow(keyValue, m);
	}

	public static void parse(final String[] keyValue, final Matrix4d m) {
		parseMatrixRow(keyValue, m);
	}

	/** Writes the 16 numbers, row by row, as doubles. */
	public static void write(final Matrix4d m, final DataOutputStream out) throws IOException {
		for (int i = 0; i < 16; i++) {
			out.writeDouble(m.getElement(i / 4, i % 4));
		}
	}

	/** Writes the matrix for a format version and mode; all versions keep the 16 doubles. */
	public static void write(final Matrix4d m, final DataOutputStream out, final int mode, final int version) throws IOException {
		write(m, out);
	}

	public static void writeMatrix(final Matrix4d m, final DataOutputStream out, final int version, final String flags) throws IOException {
		write(m, out);
	}

	/** Writes the matrix with its translation taken from the origin and scaled to the target unit. */
	public static void writeMatrix(final Matrix4d m, final DataOutputStream out, final Tuple3d origin, final double unitScale) throws IOException {
		Matrix4d local = new Matrix4d(m);
		local.m03 = (m.m03 - origin.x) * unitScale;
		local.m13 = (m.m13 - origin.y) * unitScale;
		local.m23 = (m.m23 - origin.z) * unitScale;
		write(local, out);
	}

	/** Reads 16 numbers, row by row: floats when asked, else doubles. */
	public static <M extends Matrix4d> M read(final DataInputStream in, final boolean floats) throws IOException {
		M m = identity();
		for (int i = 0; i < 16; i++) {
			m.setElement(i / 4, i % 4, floats ? in.readFloat() : in.readDouble());
		}
		return m;
	}

	public static <M extends Matrix4d> M readMatrix(final DataInputStream in, final boolean floats) throws IOException {
		return read(in, floats);
	}
}
