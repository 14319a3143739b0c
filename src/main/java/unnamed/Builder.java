package unnamed;

import Config2.Point32;

import org.jogamp.vecmath.Tuple3d;

/**
 * An axis-aligned box that grows around what it includes (points, other boxes); empty (not valid) until it
 * includes something. Also set directly as a cube by its centre and half size.
 */
public class Builder {

    private final Point32 min = new Point32(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    private final Point32 max = new Point32(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    public Builder() {
    }

    public Builder(final Builder other) {
        if (other != null) {
            min.set(other.min);
            max.set(other.max);
        }
    }

    public static Builder of(final Builder other) {
        return new Builder(other);
    }

    public boolean isValid() {
        return min.x <= max.x && min.y <= max.y && min.z <= max.z;
    }

    public static boolean isValid(final Builder b) {
        return b != null && b.isValid();
    }

    /** Valid and of some size in each direction. */
    public static boolean isValidBox(final Builder b) {
        return isValid(b) && b.getSizeX() > 0 && b.getSizeY() > 0 && b.getSizeZ() > 0;
    }

    /** Valid and of some size on the ground (x and y). */
    public static boolean isUsable(final Builder b) {
        return isValid(b) && b.getSizeX() > 0 && b.getSizeY() > 0;
    }

    // ---- growing

    public Builder include(final double x, final double y, final double z) {
        min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
        max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
        return this;
    }

    public Builder include(final Tuple3d p) {
        return include(p.x, p.y, p.z);
    }

    public Builder include(final org.jogamp.vecmath.Tuple3f p) {
        return include(p.x, p.y, p.z);
    }

    public boolean hasPoints() {
        return isValid();
    }

    public double extentX() { return getSizeX(); }
    public double extentY() { return getSizeY(); }
    public double extentZ() { return getSizeZ(); }

    public Builder extend(final double x, final double y, final double z) {
        return include(x, y, z);
    }

    public Builder extendTo(final org.jogamp.vecmath.Tuple3f p) {
        return include(p);
    }

    /** Corner i (0 to 7) of the box, as getCorners orders them. */
    public Point32 getCorner(final int i) {
        return getCorners()[i];
    }

    /** Where the ray from origin along dir first meets the box (from inside: where it leaves); null when it misses. */
    public HitInfo intersectRay(final Tuple3d origin, final Tuple3d dir) {
        if (!isValid()) {
            return null;
        }
        final double[] o = { origin.x, origin.y, origin.z }, d = { dir.x, dir.y, dir.z };
        final double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
        double near = Double.NEGATIVE_INFINITY, far = Double.POSITIVE_INFINITY;
        for (int k = 0; k < 3; k++) {
            if (d[k] == 0) {
                if (o[k] < lo[k] || o[k] > hi[k]) {
                    return null;
                }
                continue;
            }
            final double t1 = (lo[k] - o[k]) / d[k], t2 = (hi[k] - o[k]) / d[k];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        if (far < Math.max(near, 0)) {
            return null;
        }
        final double t = near >= 0 ? near : far;
        return new HitInfo(new org.jogamp.vecmath.Point3d(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]), t);
    }

    public Builder include(final Builder other) {
        if (isValid(other)) {
            include(other.min);
            include(other.max);
        }
        return this;
    }

    public Builder include(final Bounds2 other) {
        if (Bounds2.isValid(other)) {
            include(other.getMin());
            include(other.getMax());
        }
        return this;
    }

    public Builder include(final Box2 other) {
        if (other != null && other.isValid()) {
            include(other.getMin());
            include(other.getMax());
        }
        return this;
    }

    /**
     * How the outline's points (those of indices, or all) lie to the box: all in it, some (or the box holds a point
     * of the outline's surface), or none.
     */
    public Containment test(final SpatialIndex outline, final java.util.List<Integer> indices, final Object unused) {
        return relate(outline.getPoints(), indices, p -> outline.containsPoint(p.x, p.y, p.z));
    }

    public Containment classifyAgainst(final RegionBoundary outline, final java.util.List<Integer> indices,
            final Object unused) {
        final java.util.List<? extends Tuple3d> points = outline instanceof PolygonSurface s ? s.getPoints()
                : java.util.List.of();
        return relate(points, indices, p -> outline.contains(p.x, p.y, p.z));
    }

    private Containment relate(final java.util.List<? extends Tuple3d> points, final java.util.List<Integer> indices,
            final java.util.function.Predicate<Tuple3d> onSurface) {
        int inside = 0;
        int count = 0;
        for (int i = 0; i < points.size(); i++) {
            if (indices == null || indices.contains(i)) {
                count++;
                inside += contains(points.get(i).x, points.get(i).y, points.get(i).z) ? 1 : 0;
            }
        }
        if (count > 0 && inside == count) {
            return Containment.INCLUDED;
        }
        return inside > 0 || isValid() && onSurface.test(getCenter()) ? Containment.PARTIALLY : Containment.EXCLUDED;
    }

    /**
     * The box, in the coordinates of the mapping frame, of the width by height rectangle of the frame and of its
     * foot on the mapping's plane; empty without both frames.
     */
    public static Builder fromFrames(final AxisFrame frame, final AxisFrame mapping, final double width,
            final double height) {
        final Builder b = new Builder();
        if (frame != null && mapping != null) {
            for (final geometry.Coordinate c : frame.rectangle(0.0, 0.0, 0.0, width, height)) {
                final geometry.Point32 local = mapping.toLocal(c);
                b.include(local);
                b.include(local.x, local.y, 0.0);
            }
        }
        return b;
    }

    public Builder add(final Builder other) {
        return include(other);
    }

    /** This box with its coordinates multiplied by factor (another unit of length). */
    public Builder scale(final double factor) {
        final Builder b = new Builder();
        if (isValid()) {
            b.include(min.x * factor, min.y * factor, min.z * factor);
            b.include(max.x * factor, max.y * factor, max.z * factor);
        }
        return b;
    }

    /** Widens each side that is shorter than size to size, about the centre. */
    public void enlargeTo(final double size) {
        if (!isValid()) {
            return;
        }
        final Point32 c = getCenter();
        final double h = size / 2;
        if (getSizeX() < size) {
            min.x = c.x - h;
            max.x = c.x + h;
        }
        if (getSizeY() < size) {
            min.y = c.y - h;
            max.y = c.y + h;
        }
        if (getSizeZ() < size) {
            min.z = c.z - h;
            max.z = c.z + h;
        }
    }

    /** Makes this box the cube of the given centre and half size. */
    public void setOrigin(final Tuple3d center) {
        final double h = isValid() ? getSizeX() / 2 : 0;
        min.set(center.x - h, center.y - h, center.z - h);
        max.set(center.x + h, center.y + h, center.z + h);
    }

    public void setHalfSize(final double half) {
        final Point32 c = isValid() ? getCenter() : new Point32();
        min.set(c.x - half, c.y - half, c.z - half);
        max.set(c.x + half, c.y + half, c.z + half);
    }

    // ---- reading

    public Point32 getMin() {
        return new Point32(min);
    }

    public Point32 getMax() {
        return new Point32(max);
    }

    public Point32 getCenter() {
        return new Point32((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
    }

    /** The point the box is placed by: its centre. */
    public Point32 getOffset() {
        return getCenter();
    }

    public Point32 origin() {
        return getCenter();
    }

    /** The longest side: the side of the smallest cube around the box. */
    public double radius() {
        return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
    }

    public double getSizeX() { return isValid() ? max.x - min.x : 0; }
    public double getSizeY() { return isValid() ? max.y - min.y : 0; }
    public double getSizeZ() { return isValid() ? max.z - min.z : 0; }
    public double getHalfSizeX() { return getSizeX() / 2; }
    public double getHalfSizeY() { return getSizeY() / 2; }

    /** The eight corners: the lower four (z min), then the upper four, each counter-clockwise from min. */
    public Point32[] getCorners() {
        final Point32[] c = new Point32[8];
        for (int i = 0; i < 8; i++) {
            final int k = i % 4;
            c[i] = new Point32(k == 1 || k == 2 ? max.x : min.x, k >= 2 ? max.y : min.y, i < 4 ? min.z : max.z);
        }
        return c;
    }

    /** The eight corners of the box, as new points. */
    public java.util.List<geometry.Coordinate> getCoordinates() {
        final java.util.List<geometry.Coordinate> list = new java.util.ArrayList<>(8);
        for (final Point32 p : getCorners()) {
            list.add(new geometry.Coordinate(p));
        }
        return list;
    }

    /** The distance from a point to the box; 0 inside. */
    public double distance(final double x, final double y, final double z) {
        final double dx = Math.max(0, Math.max(min.x - x, x - max.x));
        final double dy = Math.max(0, Math.max(min.y - y, y - max.y));
        final double dz = Math.max(0, Math.max(min.z - z, z - max.z));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double distanceTo(final double x, final double y, final double z) {
        return distance(x, y, z);
    }

    public boolean contains(final double x, final double y, final double z) {
        return isValid() && distance(x, y, z) == 0;
    }

    @Override
    public String toString() {
        return isValid() ? "[" + min + " - " + max + "]" : "[empty]";
    }
}
