package unnamed;

import error.Point3d;

import java.util.Arrays;
import java.util.List;

/** Where a point or line comes nearest to (or crosses) an edge of an outline: the edge, its ends and the point on it. */
public class Crossing {

	private final int edgeIndex;
	private final Point3d start;
	private final Point3d end;
	private final Point3d point;
	private final double distance;

	public Crossing(final int edgeIndex, final Point3d start, final Point3d end, final Point3d point,
			final double distance) {
		this.edgeIndex = edgeIndex;
		this.start = start;
		this.end = end;
		this.point = point;
		this.distance = distance;
	}

	/** The index of the edge (from the vertex of that index to the next). */
	public int edgeIndex() {
		return edgeIndex;
	}

	public int getIndex() {
		return edgeIndex;
	}

	/** The ends of the edge. */
	public List<Point3d> getSegment() {
		return Arrays.asList(start, end);
	}

	/** The point on the edge. */
	public Point3d point() {
		return point;
	}

	public Point3d getPoint() {
		return point;
	}

	public double getDistance() {
		return distance;
	}
}
