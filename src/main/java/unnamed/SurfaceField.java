package unnamed;

/** A surface that points are measured against: the distance of a point from it. */
public interface SurfaceField {

	/** Whether the surface is defined (has an area). */
	boolean isValid();

	/** The distance of the point from the surface; 0 on it. */
	double distanceTo(double x, double y, double z);

	default boolean isDefined() {
		return isValid();
	}

	default double distance(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}
}
