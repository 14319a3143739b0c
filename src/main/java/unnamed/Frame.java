package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Attitude;
import geometry.FeatureType;
import geometry.Point3;
import geometry.Vector3;

/**
 * The frame of {@link AxisFrame} under the names the placer uses: local x and y across its axis and the axis itself
 * (local z, its direction and normal). Points are given in or taken to its coordinates.
 */
public class Frame extends AxisFrame {

    /** the world frame */
    public Frame() {
    }

    public Frame(final AxisFrame other) {
        super(other);
    }

    /** turns the frame so that its axis points along d (see {@link #setDirection}) */
    public void setAxis(final Tuple3d d, final boolean keepX) {
        setDirection(d, keepX);
    }

    /** the origin (where the frame stands) */
    public Point3 position() {
        return origin();
    }

    /** the axis of the frame */
    public Vector3 direction() {
        return getZAxis();
    }

    @Override
    public Attitude normal() {
        return new Attitude(getZAxis());
    }

    /** how far along the axis the point lies */
    public double along(final Point3 p) {
        return distanceTo(p);
    }

    public double localX(final FeatureType p) {
        return localX(p.getX(), p.getY(), p.getZ());
    }

    public double localY(final Point3 p) {
        return localY(p.x, p.y, p.z);
    }

    /** the local x of the point: across the axis */
    public double xOf(final double x, final double y, final double z) {
        return localX(x, y, z);
    }

    public double yOf(final double x, final double y, final double z) {
        return localY(x, y, z);
    }

    /** the local z of the point: how far above the frame's plane (along its axis) it lies */
    public double heightOf(final double x, final double y, final double z) {
        return distanceTo(x, y, z);
    }

    /** the vector of the local coordinates, in world coordinates */
    public Vector3 toWorldVector(final double x, final double y, final double z) {
        return transformVector(x, y, z);
    }
}
