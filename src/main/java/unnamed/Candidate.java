package unnamed;

import geometry.FeatureType;
import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.util.Pair;

import javax.imageio.ImageIO;

/**
 * A cylinder searched for in a slab of points across a frame's axis: the circle that most of the points (in the
 * frame's x and y) lie on gives the axis, the points on it its support and its ends. The circle is found by trying
 * circles through three points and keeping the one most points lie on, then fitting it to those points.
 */
public class Candidate {

	private final AxisFrame frame;
	private final String name;
	private final double trialRadius;
	private final double length;
	private final List<? extends DepthKey> items;
	private double radius = -1;
	private double band;
	private double tolerance;
	private FeatureType anchor;
	private boolean closed;
	private final Map<Integer, String> files = new TreeMap<>();
	private final Map<Integer, String> previews = new TreeMap<>();
	private Pair<Point3[], Double> pair;
	private List<DepthKey> support;

	public Candidate(final AxisFrame frame, final String name, final double trialRadius, final double length,
			final double spacing, final double depthStep, final List<? extends DepthKey> items) {
		this.frame = new AxisFrame(frame);
		this.name = name;
		this.trialRadius = trialRadius;
		this.length = length;
		this.items = items;
		this.band = Math.max(spacing, depthStep);
	}

	/**
	 * @param radius    the radius looked for (any near the trial radius when not positive)
	 * @param band      how far from the circle a point may lie and count
	 * @param tolerance how far the circle's radius may be off the radius looked for
	 * @param anchor    a point the circle must pass near (none when null)
	 */
	public void configure(final double radius, final double band, final double tolerance, final java.nio.file.Path out,
			final double step, final FeatureType anchor) {
		this.radius = radius;
		this.band = Math.max(band, 1e-6);
		this.tolerance = tolerance;
		this.anchor = anchor;
	}

	public void setFeature(final FeatureType anchor) {
		this.anchor = anchor;
	}

	/** Whether the item found is to be repeated along its axis. */
	public void setClosed(final boolean closed) {
		this.closed = closed;
	}

	public boolean isClosed() {
		return closed;
	}

	/** A text file of the points (0) or of the support (1) to write when searched. */
	public void addFile(final String path, final int kind) {
		files.put(kind, path);
	}

	/** An image of the points and the circle (0) or of the support (1) to write when searched. */
	public void addPreview(final String path, final int kind) {
		previews.put(kind, path);
	}

	/** The ends of the axis and the radius; null before a search or when none was found. */
	public Pair<Point3[], Double> pair() {
		return pair;
	}

	/** The points that lie on the cylinder found. */
	public List<DepthKey> samples() {
		return support;
	}

	/** Searches the circle; then writes the files and images asked for. */
	public void compute() {
		final int n = items == null ? 0 : items.size();
		final double[] xs = new double[n], ys = new double[n], zs = new double[n];
		for (int i = 0; i < n; i++) {
			final DepthKey k = items.get(i);
			xs[i] = frame.localX(k.x(), k.y(), k.z());
			ys[i] = frame.localY(k.x(), k.y(), k.z());
			zs[i] = frame.distanceTo(k.x(), k.y(), k.z());
		}
		final double target = radius > 0 ? radius : trialRadius;
		final double slack = radius > 0 ? tolerance : 0.5 * trialRadius;
		final double[] ax = anchor == null ? null
				: new double[] { frame.localX(anchor.getX(), anchor.getY(), anchor.getZ()),
						frame.localY(anchor.getX(), anchor.getY(), anchor.getZ()) };
		double[] best = null;
		int bestCount = 2;
		for (int t = 0; n >= 3 && t < 300; t++) {
			final double[] c = through(xs, ys, t % n, (t * 7 + 1) % n, (t * 13 + 2) % n);
			if (c == null || Math.abs(c[2] - target) > slack
					|| ax != null && Math.abs(Math.hypot(ax[0] - c[0], ax[1] - c[1]) - c[2]) > band) {
				continue;
			}
			final int count = countOn(xs, ys, c);
			if (count > bestCount) {
				best = c;
				bestCount = count;
			}
		}
		support = new ArrayList<>();
		if (best != null) {
			final double[] ix = new double[n], iy = new double[n];
			int m = 0;
			double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if (Math.abs(Math.hypot(xs[i] - best[0], ys[i] - best[1]) - best[2]) <= band) {
					ix[m] = xs[i];
					iy[m++] = ys[i];
					support.add(items.get(i));
					zMin = Math.min(zMin, zs[i]);
					zMax = Math.max(zMax, zs[i]);
				}
			}
			final double[] fit = Probe.fitCircle(ix, iy, m);
			final double[] c = fit != null && Math.abs(fit[2] - target) <= slack ? fit : best;
			final double half = Math.max(0.5 * length, 0.5 * (zMax - zMin));
			final double mid = 0.5 * (zMin + zMax);
			// the ends in the most derived point of the chain, so that every copy's array cast holds
			pair = new Pair<>(new error.Point3d[] { new error.Point3d(frame.toWorld(c[0], c[1], mid - half)),
					new error.Point3d(frame.toWorld(c[0], c[1], mid + half)) }, c[2]);
		}
		write(xs, ys, zs, best);
	}

	private int countOn(final double[] xs, final double[] ys, final double[] c) {
		int count = 0;
		for (int i = 0; i < xs.length; i++) {
			if (Math.abs(Math.hypot(xs[i] - c[0], ys[i] - c[1]) - c[2]) <= band) {
				count++;
			}
		}
		return count;
	}

	/** The circle through three points, or null when they lie on a line. */
	private static double[] through(final double[] xs, final double[] ys, final int a, final int b, final int c) {
		final double bx = xs[b] - xs[a], by = ys[b] - ys[a], cx = xs[c] - xs[a], cy = ys[c] - ys[a];
		final double d = 2 * (bx * cy - by * cx);
		if (Math.abs(d) < 1e-12) {
			return null;
		}
		final double b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		final double ux = (cy * b2 - by * c2) / d, uy = (bx * c2 - cx * b2) / d;
		return new double[] { xs[a] + ux, ys[a] + uy, Math.hypot(ux, uy) };
	}

	private void write(final double[] xs, final double[] ys, final double[] zs, final double[] circle) {
		for (final Map.Entry<Integer, String> f : files.entrySet()) {
			try (PrintWriter w = new PrintWriter(f.getValue())) {
				for (int i = 0; i < xs.length; i++) {
					if (f.getKey() == 0 || circle != null && support.contains(items.get(i))) {
						w.println(xs[i] + " " + ys[i] + " " + zs[i]);
					}
				}
			} catch (final IOException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		for (final Map.Entry<Integer, String> p : previews.entrySet()) {
			final int size = 256;
			final double scale = size / (4.0 * Math.max(trialRadius, 1e-6));
			final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = image.createGraphics();
			for (int i = 0; i < xs.length; i++) {
				final boolean on = circle != null && support.contains(items.get(i));
				if (p.getKey() == 0 || on) {
					g.setColor(on ? Color.GREEN : Color.GRAY);
					g.fillRect((int) (size / 2 + xs[i] * scale), (int) (size / 2 - ys[i] * scale), 2, 2);
				}
			}
			if (circle != null) {
				g.setColor(Color.RED);
				final int r = (int) (circle[2] * scale);
				g.drawOval((int) (size / 2 + circle[0] * scale) - r, (int) (size / 2 - circle[1] * scale) - r, 2 * r, 2 * r);
			}
			g.dispose();
			try {
				ImageIO.write(image, "png", new File(p.getValue()));
			} catch (final IOException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
