package unnamed;

import geometry.Coord2;
import geometry.Point2;
import geometry.Point2d;

import java.util.List;

/**
 * The outline of points of a plane: the corners of their box (start, end), their ends along the line they spread
 * most along (startLimit, endLimit) and their centre (origin).
 */
public class Polyline {

	private final Point2d low;
	private final Point2d high;
	private final Point2d first;
	private final Point2d last;
	private final Coord2 center;

	public Polyline(final List<Point2> points) {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		double cx = 0, cy = 0;
		for (final Point2 p : points) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			cx += p.x / points.size();
			cy += p.y / points.size();
		}
		low = new Point2d(minX, minY);
		high = new Point2d(maxX, maxY);
		center = new Coord2(cx, cy);
		double sxx = 0, sxy = 0, syy = 0;
		for (final Point2 p : points) {
			sxx += (p.x - cx) * (p.x - cx);
			sxy += (p.x - cx) * (p.y - cy);
			syy += (p.y - cy) * (p.y - cy);
		}
		final double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
		final double ux = Math.cos(angle), uy = Math.sin(angle);
		Point2 a = points.get(0), b = points.get(0);
		for (final Point2 p : points) {
			final double t = (p.x - cx) * ux + (p.y - cy) * uy;
			if (t < (a.x - cx) * ux + (a.y - cy) * uy) {
				a = p;
			}
			if (t > (b.x - cx) * ux + (b.y - cy) * uy) {
				b = p;
			}
		}
		first = new Point2d(a.x, a.y);
		last = new Point2d(b.x, b.y);
	}

	public Point2d start() {
		return low;
	}

	public Point2d end() {
		return high;
	}

	public Point2d startLimit() {
		return first;
	}

	public Point2d endLimit() {
		return last;
	}

	public Coord2 origin() {
		return center;
	}
}
