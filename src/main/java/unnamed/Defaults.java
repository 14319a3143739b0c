package unnamed;

import geometry.Atmosphere;
import geometry.Matrix4;
import geometry.Vector33;
import geometry.Vector34;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The default axes of the 3D view and the vector geometry of the shapes: differences, products, distances,
 * offsets and the intersections of lines and planes. Points and directions may be given in single or double
 * precision (any vecmath tuple); directions come back as {@link Atmosphere}.
 */
public final class Defaults {

    /** An option of the 3D view that the game settings keep. */
    public static String option = "";

    private static final double EPS = 1e-12;

    private Defaults() {
    }

    private static double[] v(final Object t) {
        if (t instanceof Tuple3d d) {
            return new double[] {d.x, d.y, d.z};
        }
        if (t instanceof Tuple3f f) {
            return new double[] {f.x, f.y, f.z};
        }
        throw new IllegalArgumentException("not a 3D tuple: " + t);
    }

    private static Atmosphere vec(final double x, final double y, final double z) {
        final Atmosphere a = new Atmosphere();
        a.set(x, y, z);
        return a;
    }

    // ---- axes

    public static Atmosphere unitX() { return vec(1, 0, 0); }
    public static Atmosphere unitY() { return vec(0, 1, 0); }
    public static Atmosphere unitZ() { return vec(0, 0, 1); }
    public static Atmosphere getUpVector() { return unitZ(); }
    /** The axes of a shape's default frame: x along the ground, z up. */
    public static Atmosphere defaultFrame() { return unitX(); }
    public static Atmosphere alternateFrame() { return unitZ(); }
    public static Atmosphere defaultOrigin() { return unitX(); }
    public static Atmosphere defaultScale() { return unitY(); }

    // ---- vectors

    /** a - b. */
    public static Atmosphere difference(final Object a, final Object b) {
        final double[] p = v(a), q = v(b);
        return vec(p[0] - q[0], p[1] - q[1], p[2] - q[2]);
    }

    public static Atmosphere subtract(final Object a, final Object b) {
        return difference(a, b);
    }

    /** The unit direction from a to b (zero when they coincide). */
    public static Atmosphere direction(final Object a, final Object b) {
        final Atmosphere d = difference(b, a);
        if (d.length() > EPS) {
            d.normalize();
        }
        return d;
    }

    public static Atmosphere planeThrough(final Object a, final Object b) {
        return direction(a, b);
    }

    public static Atmosphere cross(final Object a, final Object b) {
        final double[] p = v(a), q = v(b);
        return vec(p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0]);
    }

    public static double dot(final Object a, final Object b) {
        final double[] p = v(a), q = v(b);
        return p[0] * q[0] + p[1] * q[1] + p[2] * q[2];
    }

    public static double planeDot(final Object a, final Object b) {
        return dot(a, b);
    }

    public static double distance(final Object a, final Object b) {
        final double[] p = v(a), q = v(b);
        return pointDistance(p[0], p[1], p[2], q[0], q[1], q[2]);
    }

    public static double pointDistance(final double x1, final double y1, final double z1, final double x2,
            final double y2, final double z2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
    }

    /** The signed distance of point (x, y, z) from the plane through (px, py, pz) with normal (nx, ny, nz). */
    public static double planeDistance(final double x, final double y, final double z, final double px,
            final double py, final double pz, final double nx, final double ny, final double nz) {
        final double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        return len < EPS ? 0 : ((x - px) * nx + (y - py) * ny + (z - pz) * nz) / len;
    }

    // ---- points

    public static Vector34 midpoint(final Tuple3f a, final Tuple3f b) {
        return new Vector34((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
    }

    public static Vector33 midpoint(final Tuple3d a, final Tuple3d b) {
        return new Vector33((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
    }

    /** The point moved by distance along direction. */
    public static Vector34 offset(final Tuple3f p, final Object direction, final double distance) {
        final double[] d = v(direction);
        return new Vector34((float) (p.x + d[0] * distance), (float) (p.y + d[1] * distance),
                (float) (p.z + d[2] * distance));
    }

    public static Vector33 offset(final Tuple3d p, final Object direction, final double distance) {
        final double[] d = v(direction);
        return new Vector33(p.x + d[0] * distance, p.y + d[1] * distance, p.z + d[2] * distance);
    }

    public static Vector34 offsetAlong(final Tuple3f p, final Object direction, final double distance) {
        return offset(p, direction, distance);
    }

    /** The point moved by a vector. */
    public static Vector33 translate(final Object p, final Object by) {
        final double[] a = v(p), d = v(by);
        return new Vector33(a[0] + d[0], a[1] + d[1], a[2] + d[2]);
    }

    // ---- intersections

    /**
     * The point of the line (point, direction) nearest to the line (origin, ray); null when they are parallel.
     * With segment, the point is kept between point and point + direction.
     */
    public static Vector33 closestPoint(final Object origin, final Object ray, final Object point,
            final Object direction, final boolean segment) {
        final double[] o = v(origin), r = v(ray), p = v(point), d = v(direction);
        final double[] w = {p[0] - o[0], p[1] - o[1], p[2] - o[2]};
        final double a = dot3(r, r), b = dot3(r, d), c = dot3(d, d), e = dot3(r, w), f = dot3(d, w);
        final double den = a * c - b * b;
        if (Math.abs(den) < EPS) {
            return null;
        }
        double s = (b * e - a * f) / den;
        if (segment) {
            s = Math.max(0, Math.min(1, s));
        }
        return new Vector33(p[0] + s * d[0], p[1] + s * d[1], p[2] + s * d[2]);
    }

    /** The point where two lines meet (the middle of their nearest points); null when parallel. */
    public static Vector33 intersectLines(final Object p1, final Object d1, final Object p2, final Object d2,
            final boolean segment) {
        final Vector33 b = closestPoint(p1, d1, p2, d2, segment);
        final Vector33 a = closestPoint(p2, d2, p1, d1, segment);
        return a == null || b == null ? null : midpoint(a, b);
    }

    public static Vector33 intersectLine(final Object p1, final Object d1, final Object p2, final Object d2) {
        return intersectLines(p1, d1, p2, d2, false);
    }

    /** Where the line (origin, direction) crosses the plane through point with normal; null when parallel. */
    public static Vector33 intersectPlane(final Object point, final Object normal, final Object origin,
            final Object direction) {
        final double[] p = v(point), n = v(normal), o = v(origin), d = v(direction);
        final double den = dot3(n, d);
        if (Math.abs(den) < EPS) {
            return null;
        }
        final double t = (dot3(n, p) - dot3(n, o)) / den;
        return new Vector33(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]);
    }

    /** Where a ray meets the ground plane (z = 0); null when parallel to it. */
    public static Vector33 intersect(final Object origin, final Object direction) {
        return intersectPlane(new Vector33(), unitZ(), origin, direction);
    }

    /** Where a ray meets the level z = height; the point at distance limit along it when it runs level. */
    public static Vector33 intersectAxis(final Object origin, final Object direction, final double height,
            final double limit) {
        final Vector33 p = intersectPlane(new Vector33(0, 0, height), unitZ(), origin, direction);
        if (p != null) {
            return p;
        }
        final double[] o = v(origin), d = v(direction);
        return new Vector33(o[0] + limit * d[0], o[1] + limit * d[1], o[2] + limit * d[2]);
    }

    /** The point of the axis (origin, direction) nearest to the point, at most limit from the origin. */
    public static Vector33 intersectAxis(final Object origin, final Object direction, final Tuple3d point,
            final double limit) {
        final double[] o = v(origin), d = v(direction);
        final double len2 = dot3(d, d);
        if (len2 < EPS) {
            return new Vector33(o[0], o[1], o[2]);
        }
        double t = (dot3(d, v(point)) - dot3(d, o)) / len2;
        final double max = limit / Math.sqrt(len2);
        t = Math.max(-max, Math.min(max, t));
        return new Vector33(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]);
    }

    /** The view matrix of an eye at position looking along direction with the given up. */
    public static Matrix4 lookAt(final Object position, final Object up, final Object direction) {
        final double[] e = v(position);
        final Atmosphere f = vec(v(direction)[0], v(direction)[1], v(direction)[2]);
        f.normalize();
        final Atmosphere s = cross(f, up);
        s.normalize();
        final Atmosphere u = cross(s, f);
        final Matrix4 m = new Matrix4();
        m.setRow(0, s.x, s.y, s.z, -(s.x * e[0] + s.y * e[1] + s.z * e[2]));
        m.setRow(1, u.x, u.y, u.z, -(u.x * e[0] + u.y * e[1] + u.z * e[2]));
        m.setRow(2, -f.x, -f.y, -f.z, f.x * e[0] + f.y * e[1] + f.z * e[2]);
        m.setRow(3, 0, 0, 0, 1);
        return m;
    }

    private static double dot3(final double[] a, final double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    // ---- numbers

    public static double toRadians(final double degrees) {
        return Math.toRadians(degrees);
    }

    public static double toDegrees(final double radians) {
        return Math.toDegrees(radians);
    }

    /** The value without float noise: rounded to 9 decimals, and 0 for -0 and NaN. */
    public static double normalize(final double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        final double r = Math.round(value * 1e9) / 1e9;
        return r == 0 ? 0 : r;
    }

    /** The vector from a to b. */
    public static Vector3d vectorBetween(final Tuple3d a, final Tuple3d b) {
        return new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    }
}
