package unnamed;

import error.Point3d;

import org.jogamp.vecmath.Tuple3d;

/** The box of {@link PointIndex} under another name: the bounds of a shape, of a view or of an index's cube. */
public class Box2 extends PointIndex<Object> {

	public Box2() {
	}

	/** The cube that holds the box b, its corner at b's least corner; an empty box for none. */
	public static Box2 from(final PointIndex<?> b) {
		final Box2 cube = new Box2();
		if (isValid(b)) {
			cube.setCorner(b.getMin());
			cube.setExtent(b.getLongestSide() / 2.0);
		}
		return cube;
	}

	/** The box, in the coordinates of mapping, of the rectangle width by height centred on frame's origin. */
	public static Box2 fromFrame(final ProjectionFrame frame, final ProjectionFrame mapping, final double width,
			final double height) {
		final Box2 box = new Box2();
		if (frame != null && mapping != null) {
			for (final Tuple3d corner : frame.getCorners(0.0, 0.0, 0.0, width, height)) {
				box.include(mapping.project(corner));
			}
		}
		return box;
	}

	/** Whether the box holds a point. */
	public boolean isValid() {
		return notEmpty();
	}

	/** Whether the boxes overlap. */
	public boolean intersects(final PointIndex<?> other) {
		if (!notEmpty() || !PointIndex.isValid(other)) {
			return false;
		}
		final Point3d a = getMin(), b = getMax();
		final Tuple3d c = other.getMin(), d = other.getMax();
		return a.x <= d.x && c.x <= b.x && a.y <= d.y && c.y <= b.y && a.z <= d.z && c.z <= b.z;
	}

	public void extendTo(final double x, final double y, final double z) {
		expand(x, y, z);
	}

	public boolean hasPoints() {
		return notEmpty();
	}

	@Override
	public Point3d getMin() {
		return new Point3d(super.getMin());
	}

	@Override
	public Point3d getMax() {
		return new Point3d(super.getMax());
	}

	@Override
	public Point3d getCenter() {
		return new Point3d(super.getCenter());
	}

	public Point3d getCorner() {
		return getMin();
	}

	/** Keeps the size and moves the least corner to c; an empty box becomes the point c. */
	public void setCorner(final Tuple3d c) {
		final Point3d size = new Point3d(getSize());
		super.getMin().set(c);
		super.getMax().set(c.x + size.x, c.y + size.y, c.z + size.z);
	}

	/** The side of the cube: the longest side of the box. */
	public double getExtent() {
		return getLongestSide();
	}

	/** Makes the box a cube of half side h from its least corner. */
	public void setExtent(final double h) {
		final Point3d c = getCorner();
		super.getMax().set(c.x + 2 * h, c.y + 2 * h, c.z + 2 * h);
	}

	public double getWidth() {
		return getSize().x;
	}

	public double getHeight() {
		return getSize().y;
	}

	/** How the face lies to the box: all its corners (those of indices, or all) in it, some, or none and apart. */
	public Containment relateTo(final BoundingBox face, final java.util.List<Integer> indices, final Object unused) {
		int inside = 0;
		int count = 0;
		final java.util.List<Point3d> corners = face.getPoints();
		for (int i = 0; i < corners.size(); i++) {
			if (indices == null || indices.contains(i)) {
				count++;
				if (distance(corners.get(i).x, corners.get(i).y, corners.get(i).z) == 0.0) {
					inside++;
				}
			}
		}
		if (count > 0 && inside == count) {
			return Containment.INCLUDED;
		}
		return inside > 0 || face.intersects(this) ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	@Override
	public Box2 copy() {
		final Box2 c = new Box2();
		c.include(this);
		c.addEntries(getEntries());
		return c;
	}
}
