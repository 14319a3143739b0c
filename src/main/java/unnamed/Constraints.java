package unnamed;

import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

/** Small conversions of points and vectors. */
public final class Constraints {
    private Constraints() {
    }

    /** The transform a transform dialog's values stand for (see {@link TransformFactory#create}). */
    public static geometry.Matrix4 build(final boolean custom, final org.jogamp.vecmath.Tuple3d point,
            final org.jogamp.vecmath.Tuple3d offset, final org.jogamp.vecmath.Tuple3d start,
            final org.jogamp.vecmath.Tuple3d scale, final Object source, final Choice importSystem,
            final Choice exportSystem) {
        return new geometry.Matrix4(TransformFactory.create(custom, point, offset, start, scale, source, importSystem,
                exportSystem));
    }

    public static Vector3 fromComponents(final double x, final double y, final double z) {
        return new Vector3(x, y, z);
    }

    /** the point at the tuple's coordinates */
    public static Vector33 toPoint(final org.jogamp.vecmath.Tuple3d t) {
        return new Vector33(t);
    }

    /** a copy of the matrix as a transform */
    public static geometry.Transform toTransform(final org.jogamp.vecmath.Matrix4d m) {
        return new geometry.Transform(m);
    }

    /** the point (x, y) of the plane as homogeneous coordinates (x, y, 1) */
    public static Vector33 toHomogeneous(final Vector33 p) {
        return new Vector33(p.x, p.y, 1.0);
    }

    /** the homogeneous coordinates (x, y, w) as the point (x / w, y / w, 0) */
    public static Vector33 fromHomogeneous(final Vector33 h) {
        final double w = h.z == 0.0 ? 1.0 : h.z;
        return new Vector33(h.x / w, h.y / w, 0.0);
    }

    /** the vector scaled to length 1; a zero vector is returned as it is */
    public static Vector34 normalize(final Vector34 v) {
        final double l = Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
        if (l > 0.0) {
            v.scale((float) (1.0 / l));
        }
        return v;
    }
}
