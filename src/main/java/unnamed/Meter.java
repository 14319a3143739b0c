package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

/**
 * A run of cylinders of one radius through a line of points (a pipe run), open or closed to further growing, with
 * the changes made to it that are still to be shown.
 */
public class Meter extends Element3 {

	private final List<Point3> points = new ArrayList<>();
	private double radius;
	private boolean closed = true;
	private final Set<ChangeType> changes = EnumSet.noneOf(ChangeType.class);

	public Meter(final Object target, final AppContext2 context) {
		super(target);
		setAppContext(context);
	}

	public void setPoints(final List<? extends Tuple3d> line, final double radius) {
		points.clear();
		for (final Tuple3d p : line) {
			points.add(new Point3(p));
		}
		this.radius = radius;
	}

	public List<Point3> getPoints(final boolean copy) {
		return copy ? new ArrayList<>(points) : points;
	}

	public Point3 getPoint(final int i) {
		return points.get(i);
	}

	public void setPoint(final int i, final Tuple3d p) {
		points.get(i).set(p);
	}

	/** Puts a point at the start (index 0) or the end of the line. */
	public void addPoint(final int index, final Tuple3d p) {
		points.add(Math.min(Math.max(index, 0), points.size()), new Point3(p));
	}

	public double getRadius() {
		return radius;
	}

	/** The number of points. */
	public int getCount() {
		return points.size();
	}

	/** The length of the line through the points. */
	public double getLength() {
		double l = 0;
		for (int i = 1; i < points.size(); i++) {
			l += points.get(i).distance(points.get(i - 1));
		}
		return l;
	}

	/** Makes the run ready: nothing yet to show. */
	public void finish() {
		changes.clear();
	}

	public void markChanged(final ChangeType type, final boolean now) {
		if (!now) {
			changes.add(type);
		}
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(final boolean closed) {
		this.closed = closed;
	}
}
