package unnamed;

import geometry.Point3;

import java.nio.file.Path;
import java.util.List;

/**
 * The section of an item in a slice of points across its axis: the circle the samples (the slice's points in the
 * frame's x and y) lie on, and so the point the axis passes through the slice.
 */
public class Probe {

	private final AxisFrame frame;
	private final double[] circle;
	private final double reach;

	private Probe(final AxisFrame frame, final double[] circle, final double reach) {
		this.frame = frame;
		this.circle = circle;
		this.reach = reach;
	}

	/**
	 * The section of the samples within halfWidth and halfHeight of the frame's origin; null when they do not make
	 * one of about the radius (within the margin). In mode 0 the circle is fitted to the samples, in mode 1 its
	 * centre is their mean.
	 */
	public static Probe create(final AxisFrame frame, final double halfWidth, final double halfHeight,
			final List<Sample2> samples, final List<Integer> indices, final double depthStep, final double radius,
			final Path outputPath, final String name, final boolean strict, final Object extra, final double step,
			final double pad, final double margin, final int mode) {
		int n = 0;
		final double[] xs = new double[samples.size()], ys = new double[samples.size()];
		for (final Sample2 s : samples) {
			final double x = s.get(0).doubleValue(), y = s.get(1).doubleValue();
			if (Math.abs(x) <= halfWidth && Math.abs(y) <= halfHeight) {
				xs[n] = x;
				ys[n++] = y;
			}
		}
		if (n < 3) {
			return null;
		}
		double[] c = fitCircle(xs, ys, n);
		if (mode == 1 && c != null) {
			double mx = 0, my = 0;
			for (int i = 0; i < n; i++) {
				mx += xs[i] / n;
				my += ys[i] / n;
			}
			c = new double[] { mx, my, c[2] };
		}
		if (c == null || radius > 0 && Math.abs(c[2] - radius) > Math.max(margin, pad)) {
			return null;
		}
		return new Probe(frame, c, Math.max(halfWidth, halfHeight));
	}

	/** The circle (centre x, y and radius) fitted to the first n points by least squares, or null. */
	static double[] fitCircle(final double[] xs, final double[] ys, final int n) {
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += xs[i] / n;
			my += ys[i] / n;
		}
		double suu = 0, svv = 0, suv = 0, suuu = 0, svvv = 0, suvv = 0, svuu = 0;
		for (int i = 0; i < n; i++) {
			final double u = xs[i] - mx, v = ys[i] - my;
			suu += u * u;
			svv += v * v;
			suv += u * v;
			suuu += u * u * u;
			svvv += v * v * v;
			suvv += u * v * v;
			svuu += v * u * u;
		}
		final double det = suu * svv - suv * suv;
		if (Math.abs(det) < 1e-18) {
			return null;
		}
		final double a = 0.5 * (suuu + suvv), b = 0.5 * (svvv + svuu);
		final double uc = (a * svv - b * suv) / det, vc = (b * suu - a * suv) / det;
		final double r = Math.sqrt(uc * uc + vc * vc + (suu + svv) / n);
		return new double[] { uc + mx, vc + my, r };
	}

	public double getRadius() {
		return circle[2];
	}

	/** Where the axis passes the slice, when the section lies within reach of the frame's (x, y); else null. */
	public Hit hitAt(final double x, final double y) {
		if (Math.hypot(circle[0] - x, circle[1] - y) > reach) {
			return null;
		}
		final Point3 p = frame.toWorld(circle[0], circle[1], 0.0);
		return new Hit(p, frame.normal());
	}
}
