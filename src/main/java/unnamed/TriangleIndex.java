package unnamed;

import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

/** A flat outline (a simple polygon of three or more points) split into triangles by cutting off its ears. */
public class TriangleIndex implements SpatialIndex {

    private final List<Point3d> points = new ArrayList<>();
    private final List<Integer> triangles = new ArrayList<>();
    private final boolean closed;
    private final Handle frame = new Handle();
    private double[][] plane;

    /** @param closed whether the last point joins the first (the outline encloses a surface) */
    public TriangleIndex(final List<? extends Tuple3f> outline, final boolean closed) {
        this.closed = closed;
        if (outline != null) {
            outline.forEach(p -> points.add(new Point3d(p)));
        }
        build();
    }

    private void build() {
        final int n = points.size();
        if (n < 3) {
            return;
        }
        // the plane's normal by Newell's method, robust for any simple polygon
        final Vector3 normal = new Vector3();
        for (int i = 0; i < n; i++) {
            final Point3d a = points.get(i), b = points.get((i + 1) % n);
            normal.x += (a.y - b.y) * (a.z + b.z);
            normal.y += (a.z - b.z) * (a.x + b.x);
            normal.z += (a.x - b.x) * (a.y + b.y);
        }
        if (normal.length() < 1e-12) {
            return;
        }
        normal.normalize();
        final Vector3 u = new Vector3(points.get(1).x - points.get(0).x, points.get(1).y - points.get(0).y,
                points.get(1).z - points.get(0).z);
        u.scaleAdd(-u.dot(normal), normal, u);
        if (u.length() < 1e-12) {
            return;
        }
        u.normalize();
        final Vector3 v = new Vector3();
        v.cross(normal, u);
        frame.setOrigin(points.get(0));
        frame.setAxes(u, v, false, false);
        plane = new double[n][];
        for (int i = 0; i < n; i++) {
            plane[i] = local(points.get(i));
        }
        earClip();
    }

    private double[] local(final Point3d p) {
        final Point3d o = points.get(0);
        final Vector3 u = frame.getXAxis(), v = frame.getYAxis(), w = frame.getZAxis();
        final double dx = p.x - o.x, dy = p.y - o.y, dz = p.z - o.z;
        return new double[] { dx * u.x + dy * u.y + dz * u.z, dx * v.x + dy * v.y + dz * v.z,
                dx * w.x + dy * w.y + dz * w.z };
    }

    private void earClip() {
        final List<Integer> ring = new ArrayList<>();
        for (int i = 0; i < plane.length; i++) {
            ring.add(i);
        }
        final double orientation = Math.signum(area(ring));
        int guard = 0;
        while (ring.size() > 3 && guard++ < plane.length * plane.length) {
            for (int i = 0; i < ring.size(); i++) {
                final int a = ring.get((i + ring.size() - 1) % ring.size()), b = ring.get(i),
                        c = ring.get((i + 1) % ring.size());
                if (Math.signum(cross(a, b, c)) == orientation && noPointInside(ring, a, b, c)) {
                    triangles.add(a);
                    triangles.add(b);
                    triangles.add(c);
                    ring.remove(i);
                    break;
                }
            }
        }
        if (ring.size() == 3) {
            triangles.addAll(ring);
        }
    }

    private double area(final List<Integer> ring) {
        double s = 0;
        for (int i = 0; i < ring.size(); i++) {
            final double[] p = plane[ring.get(i)], q = plane[ring.get((i + 1) % ring.size())];
            s += p[0] * q[1] - q[0] * p[1];
        }
        return s / 2;
    }

    private double cross(final int a, final int b, final int c) {
        final double[] p = plane[a], q = plane[b], r = plane[c];
        return (q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]);
    }

    private boolean noPointInside(final List<Integer> ring, final int a, final int b, final int c) {
        for (final int k : ring) {
            if (k != a && k != b && k != c && inTriangle(plane[k][0], plane[k][1], a, b, c)) {
                return false;
            }
        }
        return true;
    }

    private boolean inTriangle(final double x, final double y, final int a, final int b, final int c) {
        final double d1 = side(x, y, plane[a], plane[b]), d2 = side(x, y, plane[b], plane[c]),
                d3 = side(x, y, plane[c], plane[a]);
        final boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
        return !(neg && pos);
    }

    private static double side(final double x, final double y, final double[] p, final double[] q) {
        return (x - q[0]) * (p[1] - q[1]) - (p[0] - q[0]) * (y - q[1]);
    }

    @Override
    public List<Integer> getIndices(final boolean closedOnly) {
        return closedOnly && !closed ? new ArrayList<>() : new ArrayList<>(triangles);
    }

    @Override
    public List<Point3d> getPoints() {
        return new ArrayList<>(points);
    }

    @Override
    public boolean isBuilt() {
        return !triangles.isEmpty();
    }

    @Override
    public Handle getTransform() {
        return new Handle(frame);
    }

    @Override
    public boolean containsPoint(final double x, final double y, final double z) {
        if (!isBuilt()) {
            return false;
        }
        final double[] p = local(new Point3d(x, y, z));
        for (int t = 0; t < triangles.size(); t += 3) {
            if (inTriangle(p[0], p[1], triangles.get(t), triangles.get(t + 1), triangles.get(t + 2))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public double nearestDistance(final double x, final double y, final double z) {
        if (!isBuilt()) {
            return Double.POSITIVE_INFINITY;
        }
        final double[] p = local(new Point3d(x, y, z));
        if (containsPoint(x, y, z)) {
            return Math.abs(p[2]);
        }
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < plane.length; i++) {
            final double[] a = plane[i], b = plane[(i + 1) % plane.length];
            final double dx = b[0] - a[0], dy = b[1] - a[1];
            final double len2 = dx * dx + dy * dy;
            final double t = len2 < 1e-18 ? 0 : Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / len2));
            final double ex = a[0] + t * dx - p[0], ey = a[1] + t * dy - p[1];
            best = Math.min(best, Math.sqrt(ex * ex + ey * ey + p[2] * p[2]));
        }
        return best;
    }
}
