package unnamed;

import java.util.List;

/** The outline of a region as a surface: its plane, which points lie inside it, and the order of its points. */
public interface RegionBoundary extends SurfaceField {

	/** The indices of the outline's points in turn; closed repeats the first at the end. */
	List<Integer> contourIndices(boolean closed);

	/** The frame of the outline's plane: its origin at the first point, x along the first side, z along the normal. */
	AxisFrame getPlane();

	/** Whether the point, taken into the outline's plane, lies inside the outline. */
	boolean contains(double x, double y, double z);
}
