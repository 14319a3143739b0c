package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Attitude;
import geometry.FeatureType;
import geometry.Point3;
import geometry.Vector3;

/**
 * A frame in space: an origin and three orthonormal axes, local x and y across its axis and the axis itself (local z,
 * its direction and normal). Points are given in or taken to its coordinates.
 */
public class Frame {
    private final Vector3d origin = new Vector3d();
    private final Vector3d direction = new Vector3d(1, 0, 0);
    private final Vector3d side = new Vector3d(0, 1, 0);
    private final Vector3d normal = new Vector3d(0, 0, 1);

    /** the world frame */
    public Frame() {
    }

    public Frame(final Frame other) {
        origin.set(other.origin);
        direction.set(other.direction);
        side.set(other.side);
        normal.set(other.normal);
    }

    public void setOrigin(final Tuple3d p) {
        origin.set(p);
    }

    public void setOrigin(final Tuple3f p) {
        origin.set(p.x, p.y, p.z);
    }

    /**
     * turns the frame so that its axis points along d; with level the direction is first laid into the plane
     * normal to the world's z (a zero direction leaves the frame as it is)
     */
    public void setDirection(final Tuple3d d, final boolean level) {
        final Vector3d u = new Vector3d(d);
        if (level) {
            u.z = 0;
        }
        setAxis(u, false);
    }

    /**
     * turns the frame so that its axis points along d; with keepX its local x stays as near the one it had as it
     * can, else it is taken across the axis from the world's x or y (a zero direction leaves the frame as it is)
     */
    public void setAxis(final Tuple3d d, final boolean keepX) {
        final Vector3d u = new Vector3d(d);
        if (u.lengthSquared() == 0) {
            return;
        }
        u.normalize();
        final Vector3d x = keepX ? new Vector3d(direction) : new Vector3d(1, 0, 0);
        x.scaleAdd(-x.dot(u), u, x);
        if (x.lengthSquared() < 1e-12) {
            x.set(0, 1, 0);
            x.scaleAdd(-x.dot(u), u, x);
        }
        x.normalize();
        normal.set(u);
        direction.set(x);
        side.cross(u, x);
    }

    public Point3 origin() {
        return new Point3((float) origin.x, (float) origin.y, (float) origin.z);
    }

    /** the origin (where the frame stands) */
    public Point3 position() {
        return origin();
    }

    /** the axis of the frame */
    public Vector3 direction() {
        return new Vector3(normal.x, normal.y, normal.z);
    }

    public Attitude normal() {
        return new Attitude(normal.x, normal.y, normal.z);
    }

    private double dot(final Vector3d axis, final double x, final double y, final double z) {
        return axis.x * (x - origin.x) + axis.y * (y - origin.y) + axis.z * (z - origin.z);
    }

    /** how far along the axis the point lies */
    public double along(final Point3 p) {
        return heightOf(p.x, p.y, p.z);
    }

    public double localX(final FeatureType p) {
        return xOf(p.getX(), p.getY(), p.getZ());
    }

    public double localY(final Point3 p) {
        return yOf(p.x, p.y, p.z);
    }

    /** the local x of the point: across the axis */
    public double xOf(final double x, final double y, final double z) {
        return dot(direction, x, y, z);
    }

    public double yOf(final double x, final double y, final double z) {
        return dot(side, x, y, z);
    }

    /** the local z of the point: how far above the frame's plane (along its axis) it lies */
    public double heightOf(final double x, final double y, final double z) {
        return dot(normal, x, y, z);
    }

    /** the point of the local coordinates, in world coordinates */
    public Point3 toWorld(final double x, final double y, final double z) {
        return new Point3((float) (origin.x + x * direction.x + y * side.x + z * normal.x),
                (float) (origin.y + x * direction.y + y * side.y + z * normal.y),
                (float) (origin.z + x * direction.z + y * side.z + z * normal.z));
    }

    /** the vector of the local coordinates, in world coordinates */
    public Vector3 toWorldVector(final double x, final double y, final double z) {
        return new Vector3(x * direction.x + y * side.x + z * normal.x, x * direction.y + y * side.y + z * normal.y,
                x * direction.z + y * side.z + z * normal.z);
    }
}
