package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/** Makes the program's points and vectors from plain ones, and moves points by a transform. */
public final class PointFactory {
    private PointFactory() {
    }

    public static geometry.Point3d convert(final Point3d p) {
        return new geometry.Point3d(p);
    }

    public static Vector3 convert(final Vector3d v) {
        return new Vector3(v);
    }

    /** The point moved by the transform. */
    public static error.Point3d transform(final Point3d p, final Matrix4d transform) {
        final error.Point3d r = new error.Point3d(p);
        transform.transform(r);
        return r;
    }
}
