package unnamed;

import Config2.Coordinate;
import Config2.Reference;
import error.Point3d;
import error.Vector3;
import geometry.Vector34;
import geometry.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Points, directions, lines and planes in double precision; results come as new objects. */
public final class GeometryUtil {

	private static final double EPS = 1e-12;

	private GeometryUtil() {
	}

	public static Vector3 unitX() {
		return new Vector3(1.0, 0.0, 0.0);
	}

	public static Vector3 unitY() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	public static Vector3 unitZ() {
		return new Vector3(0.0, 0.0, 1.0);
	}

	public static Vector3 xAxis() {
		return unitX();
	}

	public static Vector3 yAxis() {
		return unitY();
	}

	public static Vector3 zAxis() {
		return unitZ();
	}

	public static Vector3 defaultPrimaryAxis() {
		return unitX();
	}

	public static Vector3 defaultSecondaryAxis() {
		return unitY();
	}

	/** The axis shapes of revolution turn about. */
	public static Vector3 axis() {
		return unitZ();
	}

	public static Vector3 createNormal() {
		return unitZ();
	}

	/** The up direction of the scene (y up, as Java 3D views have it). */
	public static Vector3 up() {
		return unitY();
	}

	public static Vector3 createOrigin() {
		return new Vector3();
	}

	public static double toRadians(final double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(final double radians) {
		return Math.toDegrees(radians);
	}

	public static double dot(final Tuple3d a, final Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dotProduct(final double ax, final double ay, final double az, final double bx,
			final double by, final double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static Vector3 cross(final Tuple3d a, final Tuple3d b) {
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	// ---- the same in single precision, for the positions and directions shapes keep in floats

	public static double distance(final Tuple3f a, final Tuple3f b) {
		return distance(new org.jogamp.vecmath.Point3d(a), new org.jogamp.vecmath.Point3d(b));
	}

	public static double dot(final Tuple3f a, final Tuple3f b) {
		return (double) a.x * b.x + (double) a.y * b.y + (double) a.z * b.z;
	}

	public static Reference cross(final Tuple3f a, final Tuple3f b) {
		final Reference r = new Reference();
		r.cross(new org.jogamp.vecmath.Vector3f(a), new org.jogamp.vecmath.Vector3f(b));
		return r;
	}

	/** The unit vector from a to b. */
	public static Reference direction(final Tuple3f a, final Tuple3f b) {
		final Reference r = vectorBetween(a, b);
		if (r.length() > 0) {
			r.normalize();
		}
		return r;
	}

	/** The vector from a to b. */
	public static Reference vectorBetween(final Tuple3f a, final Tuple3f b) {
		return new Reference(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	public static Coordinate midpoint(final Tuple3f a, final Tuple3f b) {
		return new Coordinate((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	public static Coordinate offset(final Tuple3f p, final Tuple3f direction, final double distance) {
		return new Coordinate((float) (p.x + direction.x * distance), (float) (p.y + direction.y * distance),
				(float) (p.z + direction.z * distance));
	}

	public static double distance(final Tuple3d a, final Tuple3d b) {
		final double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** The vector from a to b. */
	public static Vector3 vectorBetween(final Tuple3d a, final Tuple3d b) {
		return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	public static Vector3 lineBetween(final Tuple3d a, final Tuple3d b) {
		return vectorBetween(a, b);
	}

	/** The vector from a to b, or null when they coincide. */
	public static Vector3 offsetBetween(final Tuple3d a, final Tuple3d b) {
		return distance(a, b) < EPS ? null : vectorBetween(a, b);
	}

	/** The vector from b to a: the step that takes b to a. */
	public static Vector3 delta(final Tuple3d b, final Tuple3d a) {
		return vectorBetween(b, a);
	}

	/** The unit vector from (ax, ay, az) to (bx, by, bz), or null when they coincide. */
	public static Vector3 directionBetween(final double ax, final double ay, final double az, final double bx,
			final double by, final double bz) {
		return unit(new Vector3(bx - ax, by - ay, bz - az));
	}

	/** The angle (0..pi/2, radians) between the line from a to b and an axis line. */
	public static double angleToAxis(final double ax, final double ay, final double az, final double bx,
			final double by, final double bz, final double dx, final double dy, final double dz) {
		final double angle = angleBetween(new Vector3(bx - ax, by - ay, bz - az), new Vector3(dx, dy, dz));
		return Math.min(angle, Math.PI - angle);
	}

	public static boolean nearlyEqual(final Tuple3d a, final Tuple3d b, final double tolerance, final boolean inclusive) {
		final double d = distance(a, b);
		return inclusive ? d <= tolerance : d < tolerance;
	}

	/** The unit vector from a to b, or null when they coincide. */
	public static Vector3 direction(final Tuple3d a, final Tuple3d b) {
		return unit(vectorBetween(a, b));
	}

	private static Vector3 unit(final Vector3 v) {
		final double l = v.length();
		if (l < EPS) {
			return null;
		}
		v.scale(1.0 / l);
		return v;
	}

	public static Point3d midpoint(final Tuple3d a, final Tuple3d b) {
		return new Point3d(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	public static Vector34 midpointFloat(final Tuple3f a, final Tuple3f b) {
		return new Vector34(0.5f * (a.x + b.x), 0.5f * (a.y + b.y), 0.5f * (a.z + b.z));
	}

	/** The point p + distance * direction. */
	public static Point3d offset(final Tuple3d p, final Tuple3d direction, final double distance) {
		return new Point3d(p.x + distance * direction.x, p.y + distance * direction.y, p.z + distance * direction.z);
	}

	/** The point p + v. */
	public static Point3d offset(final Tuple3d p, final Tuple3d v) {
		return offset(p, v, 1.0);
	}

	/** Moves p along its direction from the centre to a distance of one from it (a p on the centre stays). */
	public static void normalize(final Tuple3d p, final Tuple3d center) {
		final double d = distance(p, center);
		if (d >= EPS) {
			p.interpolate(center, p, 1.0 / d);
		}
	}

	public static Point3d offsetPoint(final Tuple3d p, final Tuple3d direction, final double distance) {
		return offset(p, direction, distance);
	}

	/** The vector v without its part along the normal, made unit length (null if v lies along the normal). */
	public static Vector3 orthogonalize(final Tuple3d v, final Tuple3d normal, final boolean keepLength) {
		final double nn = dot(normal, normal);
		final double k = nn < EPS ? 0.0 : dot(v, normal) / nn;
		final Vector3 r = new Vector3(v.x - k * normal.x, v.y - k * normal.y, v.z - k * normal.z);
		return keepLength ? r : unit(r);
	}

	/** Where the line through p along d meets the plane through q with the given normal; null if parallel. */
	public static Point3d intersectAxisWithPlane(final Tuple3d p, final Tuple3d d, final Tuple3d q,
			final Tuple3d normal) {
		final double dn = dot(d, normal);
		if (Math.abs(dn) < EPS) {
			return null;
		}
		final double t = ((q.x - p.x) * normal.x + (q.y - p.y) * normal.y + (q.z - p.z) * normal.z) / dn;
		return offset(p, d, t);
	}

	/** Where the line through p along d meets the plane through q with the given normal; null if parallel. */
	public static Point3d intersectPlane(final Tuple3d q, final Tuple3d normal, final Tuple3d p, final Tuple3d d) {
		return intersectAxisWithPlane(p, d, q, normal);
	}

	public static Point3d intersectLineWithPlane(final Tuple3d p, final Tuple3d d, final Tuple3d q,
			final Tuple3d normal) {
		return intersectAxisWithPlane(p, d, q, normal);
	}

	public static Point3d intersectRayWithPlane(final Tuple3d p, final Tuple3d d, final Tuple3d q,
			final Tuple3d normal) {
		return intersectAxisWithPlane(p, d, q, normal);
	}

	/** The point of a plane (through origin, with normal) reached from a point along a direction. */
	public static Point3d projectOnPlane(final Tuple3d origin, final Tuple3d normal, final Tuple3d p,
			final Tuple3d direction) {
		return intersectAxisWithPlane(p, direction, origin, normal);
	}

	/** The foot of the perpendicular from p on the plane through q with the given normal. */
	public static Point3d projectOnPlane(final Tuple3d p, final Tuple3d q, final Tuple3d normal,
			final boolean unused) {
		return intersectAxisWithPlane(p, normal, q, normal);
	}

	/** The foot of the perpendicular from p on the line through q along d (within the segment q..q+d if bounded). */
	public static Point3d projectOnLine(final Tuple3d p, final Tuple3d q, final Tuple3d d, final boolean bounded) {
		final double dd = dot(d, d);
		double t = dd < EPS ? 0.0 : ((p.x - q.x) * d.x + (p.y - q.y) * d.y + (p.z - q.z) * d.z) / dd;
		if (bounded) {
			t = Math.max(0.0, Math.min(1.0, t));
		}
		return offset(q, d, t);
	}

	/**
	 * The point of the line through p along d that comes closest to the line through q along e (within the
	 * segment p..p+d if bounded); null if the lines are parallel.
	 */
	public static Point3d closestPointOnLine(final Tuple3d p, final Tuple3d d, final Tuple3d q, final Tuple3d e,
			final boolean bounded) {
		final double a = dot(d, d), b = dot(d, e), c = dot(e, e);
		final Vector3 w = vectorBetween(q, p);
		final double den = a * c - b * b;
		if (Math.abs(den) < EPS * a * c || a < EPS) {
			return null;
		}
		double t = (b * dot(e, w) - c * dot(d, w)) / den;
		if (bounded) {
			t = Math.max(0.0, Math.min(1.0, t));
		}
		return offset(p, d, t);
	}

	/** Where two lines meet, or the point of the first closest to the second when they are skew. */
	public static Point3d intersect(final Tuple3d p, final Tuple3d d, final Tuple3d q, final Tuple3d e,
			final boolean bounded) {
		return closestPointOnLine(p, d, q, e, bounded);
	}

	public static double distanceToLine(final Tuple3d p, final Tuple3d q, final Tuple3d d) {
		return distance(p, projectOnLine(p, q, d, false));
	}

	/** The angle between two directions, in radians (0..pi). */
	public static double angleBetween(final Tuple3d a, final Tuple3d b) {
		return Math.atan2(cross(a, b).length(), dot(a, b));
	}

	/** Whether two directions are parallel within the given angle (radians); opposite counts unless oriented. */
	public static boolean isParallel(final Tuple3d a, final Tuple3d b, final double maxAngle, final boolean oriented) {
		final double angle = angleBetween(a, b);
		return angle <= maxAngle || !oriented && Math.PI - angle <= maxAngle;
	}

	public static Point3d scaleAdd(final Tuple3d p, final Tuple3d d, final double s) {
		return offset(p, d, s);
	}

	/** A view matrix (world to eye, as Java 3D lookAt makes it) for an eye at a point looking along a direction. */
	public static Transform lookAt(final Tuple3d eye, final Tuple3d up, final Tuple3d direction) {
		final Vector3 f = unit(new Vector3(direction));
		final Vector3 s = unit(cross(f, up));
		if (f == null || s == null) {
			return null;
		}
		final Vector3 u = cross(s, f);
		final Transform m = new Transform();
		m.setRow(0, s.x, s.y, s.z, -dot(s, eye));
		m.setRow(1, u.x, u.y, u.z, -dot(u, eye));
		m.setRow(2, -f.x, -f.y, -f.z, dot(f, eye));
		m.setRow(3, 0.0, 0.0, 0.0, 1.0);
		return m;
	}

	/** Puts the given geometries in place of those the shape has. */
	public static void setGeometries(final Shape3D shape, final List<Geometry> geometries) {
		shape.removeAllGeometries();
		for (final Geometry g : geometries) {
			shape.addGeometry(g);
		}
	}

	/** Points taken through a transform. */
	public static List<Point3d> readPoints(final List<? extends Tuple3d> points, final Matrix4d transform) {
		if (points == null) {
			return null;
		}
		final List<Point3d> result = new ArrayList<>(points.size());
		for (final Tuple3d t : points) {
			final Point3d p = new Point3d(t);
			if (transform != null) {
				transform.transform(p);
			}
			result.add(p);
		}
		return result;
	}

	/**
	 * Three right-handed orthonormal axes from two directions: the first is kept and the second made orthogonal
	 * to it (with yFirst the other way round); mirror turns the third around and so the second.
	 */
	static geometry.Vector3[] orthonormal(final Tuple3d first, final Tuple3d second, final boolean yFirst,
			final boolean mirror) {
		Vector3 x = unit(new Vector3(first));
		Vector3 y = unit(new Vector3(second));
		if (x == null || y == null) {
			throw new IllegalArgumentException("zero axis");
		}
		if (yFirst) {
			x = orthogonalize(x, y, false);
		} else {
			y = orthogonalize(y, x, false);
		}
		if (x == null || y == null) {
			throw new IllegalArgumentException("parallel axes");
		}
		final Vector3 z = cross(x, y);
		if (mirror) {
			z.negate();
			y.negate();
		}
		return new geometry.Vector3[] { x, y, z };
	}

	/** The matrix taking frame coordinates to world: its columns are the three axes and the origin. */
	static Matrix4d toMatrix(final Tuple3d origin, final Tuple3d x, final Tuple3d y, final Tuple3d z) {
		return new Matrix4d(x.x, y.x, z.x, origin.x, x.y, y.y, z.y, origin.y, x.z, y.z, z.z, origin.z, 0.0, 0.0, 0.0,
				1.0);
	}

	/**
	 * The faces of a prism: the outline (less its cut-outs) as the base, the same raised by height along the
	 * outline's normal as the top and a quad on each edge (face 0 the base, 1..n the sides from the last edge back,
	 * n + 1 the top); only the faces listed, all for null.
	 */
	public static List<Geometry> build(final List<? extends Tuple3d> outline, final List<Outline> cutOuts,
			final float height, final List<Integer> faces) {
		final List<List<? extends Tuple3d>> holes = new ArrayList<>();
		if (cutOuts != null) {
			cutOuts.forEach(c -> holes.add(c.getPoints()));
		}
		return prism(outline, holes, height, faces);
	}

	static List<Geometry> prism(final List<? extends Tuple3d> outline,
			final List<? extends List<? extends Tuple3d>> holes, final double height, final List<Integer> faces) {
		final List<Geometry> list = new ArrayList<>();
		final Vector3 n = PlaneFitter.computeNormal(outline);
		if (n == null) {
			return list;
		}
		final int count = outline.size();
		final Vector3 up = new Vector3(n);
		up.scale(height);
		final Vector3 top = new Vector3(n);
		top.scale(height < 0 ? -1 : 1);
		final Vector3 bottom = new Vector3(top);
		bottom.negate();
		if (faces == null || faces.contains(0)) {
			list.add(cap(outline, holes, new Vector3(), bottom));
		}
		for (int k = 0; k < count; k++) {
			if (faces == null || faces.contains(k + 1)) {
				final Tuple3d a = outline.get(count - 1 - k);
				final Tuple3d b = outline.get(Math.floorMod(count - 2 - k, count));
				final List<Point3f> quad = new ArrayList<>();
				for (final Tuple3d p : List.of(b, a, offset(a, up), b, offset(a, up), offset(b, up))) {
					quad.add(new Point3f(p));
				}
				// b to a runs along the outline: (a - b) x n points out of the prism
				list.add(triangles(quad, cross(vectorBetween(b, a), n)));
			}
		}
		if (faces == null || faces.contains(count + 1)) {
			list.add(cap(outline, holes, up, top));
		}
		return list;
	}

	/** The outline with its holes, moved by shift, cut into triangles that face along the normal. */
	private static TriangleArray cap(final List<? extends Tuple3d> outline,
			final List<? extends List<? extends Tuple3d>> holes, final Tuple3d shift, final Tuple3d normal) {
		final List<org.jogamp.vecmath.Point3d> coords = new ArrayList<>();
		final int[] strips = new int[1 + holes.size()];
		for (int r = 0; r < strips.length; r++) {
			final List<? extends Tuple3d> ring = r == 0 ? outline : holes.get(r - 1);
			ring.forEach(p -> coords.add(offset(p, shift)));
			strips[r] = ring.size();
		}
		final GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(coords.toArray(new org.jogamp.vecmath.Point3d[0]));
		info.setStripCounts(strips);
		info.setContourCounts(new int[] { strips.length });
		info.convertToIndexedTriangles();
		final Point3f[] points = info.getCoordinates();
		final List<Point3f> list = new ArrayList<>();
		for (final int i : info.getCoordinateIndices()) {
			list.add(points[i]);
		}
		return triangles(list, normal);
	}

	/** Triangles (three points each) with the normal, each turned to face along it. */
	private static TriangleArray triangles(final List<Point3f> points, final Tuple3d normal) {
		final org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f((float) normal.x, (float) normal.y,
				(float) normal.z);
		if (n.length() > 0) {
			n.normalize();
		}
		final TriangleArray array = new TriangleArray(Math.max(3, points.size()),
				TriangleArray.COORDINATES | TriangleArray.NORMALS);
		for (int i = 0; i + 2 < points.size(); i += 3) {
			final Point3f a = points.get(i);
			Point3f b = points.get(i + 1);
			Point3f c = points.get(i + 2);
			final org.jogamp.vecmath.Vector3f u = new org.jogamp.vecmath.Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
			final org.jogamp.vecmath.Vector3f v = new org.jogamp.vecmath.Vector3f(c.x - a.x, c.y - a.y, c.z - a.z);
			u.cross(u, v);
			if (u.dot(n) < 0) {
				final Point3f t = b;
				b = c;
				c = t;
			}
			array.setCoordinates(i, new Point3f[] { a, b, c });
			array.setNormals(i, new org.jogamp.vecmath.Vector3f[] { n, n, n });
		}
		return array;
	}

	// ---- the fitting of the shapes placed by a frame (quad faces)

	/**
	 * How a quad face lies against its partner, in the coordinates of its mapping frame: the shift from the
	 * partner's centre to its own along x, y and z, the angle between their normals (degrees) and how much wider
	 * and higher it is. Null when a frame is missing.
	 */
	public static PropertyMap buildTransformProperties(final AxisFrame mapping,
			final AxisFrame partnerMapping, final AxisFrame frame, final AxisFrame partnerFrame,
			final double width, final double height, final double partnerWidth, final double partnerHeight,
			final Object project) {
		if (mapping == null || frame == null || partnerFrame == null) {
			return null;
		}
		final Vector3 shift = new Vector3(mapping.toLocal(frame.getOrigin().x - partnerFrame.getOrigin().x,
				frame.getOrigin().y - partnerFrame.getOrigin().y, frame.getOrigin().z - partnerFrame.getOrigin().z));
		final PropertyMap map = new PropertyMap();
		map.put("offsetX", shift.x);
		map.put("offsetY", shift.y);
		map.put("offsetZ", shift.z);
		map.put("angle", Math.toDegrees(angleBetween(frame.getNormal(), partnerFrame.getNormal())));
		map.put("widthDifference", width - partnerWidth);
		map.put("heightDifference", height - partnerHeight);
		return map;
	}

	/**
	 * Makes the four points the lengthU by lengthV rectangle centred on the origin in the plane they span (raised by
	 * offset along its normal), its first side along the axis (along the other axis when the first is across the
	 * plane); the points keep their turn.
	 */
	public static void fitPlanePoints(final Tuple3d axis, final Tuple3d origin, final Tuple3d otherAxis,
			final List<? extends Tuple3d> points, final double lengthU, final double lengthV, final double offset) {
		final Vector3 normal = PlaneFitter.computeNormal(points);
		if (normal == null || points.size() != 4) {
			return;
		}
		Vector3 u = orthogonalize(axis, normal, false);
		if (u == null) {
			u = orthogonalize(otherAxis, normal, false);
		}
		if (u == null) {
			return;
		}
		final Vector3 v = cross(normal, u);
		final double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (int i = 0; i < 4; i++) {
			final Point3d p = offset(offset(origin, u, signs[i][0] * lengthU / 2), v, signs[i][1] * lengthV / 2);
			points.get(i).set(offset(p, normal, offset));
		}
	}

	/**
	 * Fits a quad to its picture: finds the bright rectangle in the window of the outer half sizes (at least as large
	 * as the inner ones, when given; the threshold from the fit mode, a tenth of full brightness per step above
	 * the half) and moves the frame and the corners by the shift it shows. False when none is found.
	 */
	public static boolean fitTexture(final java.awt.image.BufferedImage image, final double scale,
			final AxisFrame placement, final int fitMode, final AxisFrame frame,
			final List<? extends Tuple3d> corners, final double width, final double height, final double turn,
			final geometry.Range outer, final geometry.Range inner) {
		if (image == null || placement == null || frame == null || corners == null || outer == null) {
			return false;
		}
		final List<javafx.util.Pair<Point3d, Point3d>> pairs = ContourTracer
				.traceRectangle(image, scale, placement, Math.min(0.95, 0.5 + 0.1 * fitMode), null,
						new org.jogamp.vecmath.Point2d(2 * outer.x, 2 * outer.y), null);
		if (pairs.size() < 4) {
			return false;
		}
		final double foundWidth = pairs.get(0).getValue().distance(pairs.get(1).getValue());
		final double foundHeight = pairs.get(1).getValue().distance(pairs.get(2).getValue());
		if (inner != null && (foundWidth < 2 * inner.x || foundHeight < 2 * inner.y)) {
			return false;
		}
		final FitResult fit = FitResult.fit(pairs, FitResult.DEFAULT_SETTINGS, true);
		if (fit.target == null) {
			return false;
		}
		final Vector3 shift = vectorBetween(fit.source.getOrigin(), fit.target.getOrigin());
		frame.setOrigin(offset(frame.getOrigin(), shift));
		corners.forEach(c -> c.add(shift));
		return true;
	}
}
