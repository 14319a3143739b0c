package unnamed;

import Config2.Coordinate;
import Config2.Point32;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A run of cylinders of the shape builder's model through a line of points, all of one spacing (radius). */
public class ScaledMeasure extends DataModel {

	private final List<Point3> points = new ArrayList<>();
	private double spacing;

	public ScaledMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	/** Sets the line: its points (in doubles or in floats) and the spacing. */
	public void setCoordinates(final List<?> line, final double spacing) {
		points.clear();
		for (final Object p : line) {
			points.add(p instanceof Tuple3f f ? new Point3(f) : new Point3((Tuple3d) p));
		}
		this.spacing = spacing;
	}

	/** The points in floats (in display units when display). */
	public List<Coordinate> getCoordinates(final boolean display) {
		final List<Coordinate> list = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			list.add(new Coordinate(getPoint(i, display)));
		}
		return list;
	}

	public Point32 getPoint(final int i, final boolean display) {
		final Point32 p = new Point32(points.get(i));
		p.scale(display ? Converter.convert(1.0) : 1.0);
		return p;
	}

	public int size() {
		return points.size();
	}

	/** The number of points. */
	public int getCount() {
		return points.size();
	}

	/** The length of the line through the points. */
	public double getRatio() {
		double l = 0;
		for (int i = 1; i < points.size(); i++) {
			l += points.get(i).distance(points.get(i - 1));
		}
		return l;
	}

	public float getSpacing(final boolean display) {
		return (float) (display ? Converter.convert(spacing) : spacing);
	}

	/** The fit of the cylinders of the run to the points around them. */
	@Override
	public ApplyResult validate(final List<? extends Loader> loaders, final List<?> constraints, final boolean reload,
			final int threads) {
		final ApplyResult.Builder fit = new ApplyResult.Builder();
		for (int i = 1; i < points.size(); i++) {
			final ResultsModel piece = new ResultsModel(null, null);
			piece.setEnds(points.get(i - 1), points.get(i), spacing);
			piece.addFit(fit, new ArrayList<>(loaders), null, reload, threads);
		}
		return fit.build();
	}

	/**
	 * The line with one end (idx 0: the first point, 1: the last) led along a pattern from a to b: the end point
	 * moved to where the end segment's line comes nearest a, and b put beyond it; null when the pattern does not
	 * lead away from the line.
	 */
	public static List<Object> divide(final List<? extends Tuple3f> line, final int idx, final Point32 a,
			final Point32 b, final double spacing, final Details details, final String name, final String indent) {
		if (line == null || line.size() < 2) {
			return null;
		}
		final int end = idx == 0 ? 0 : line.size() - 1;
		final Point3 tip = new Point3(line.get(end));
		final Point3 next = new Point3(line.get(idx == 0 ? 1 : line.size() - 2));
		final Vector3 out = new Vector3(tip);
		out.sub(next);
		final Vector3 lead = new Vector3(b);
		lead.sub(a);
		if (out.lengthSquared() == 0 || lead.dot(out) <= 0) {
			if (details != null) {
				details.log(name, indent + CollectionUtils.join(b, " "), false);
			}
			return null;
		}
		out.normalize();
		final Vector3 toA = new Vector3(a);
		toA.sub(next);
		final Point3 moved = new Point3(next);
		moved.scaleAdd(Math.max(toA.dot(out), 0), out, next);
		final List<Object> strip = new ArrayList<>();
		for (final Tuple3f p : line) {
			strip.add(new Coordinate(p));
		}
		strip.set(end, new Coordinate(moved));
		strip.add(idx == 0 ? 0 : strip.size(), new Coordinate(b));
		return strip;
	}
}
