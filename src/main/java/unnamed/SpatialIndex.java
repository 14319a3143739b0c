package unnamed;

import java.util.List;

/** A flat outline split into triangles: which points make each triangle, and what lies inside or near it. */
public interface SpatialIndex {

    /** The indices of the outline's points, three per triangle; with closed only when the outline is closed. */
    List<Integer> getIndices(boolean closed);

    /** Whether the outline could be split into triangles. */
    boolean isBuilt();

    /** The frame of the outline's plane: its origin at the first point, z along the normal. */
    Handle getTransform();

    /** Whether the point, taken into the outline's plane, lies inside it. */
    boolean containsPoint(double x, double y, double z);

    /** The distance from the point to the nearest point of the outline's surface. */
    double nearestDistance(double x, double y, double z);

    /** The outline's points, which the indices count. */
    List<org.jogamp.vecmath.Point3d> getPoints();
}
