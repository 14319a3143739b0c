package unnamed;

/** A point of a cloud as a scan reads it: its position, its index in the scan, its layer and its depth in the tree. */
public interface DepthKey {

	float getX();

	float getY();

	float getZ();

	int getIndex();

	int getLayer();

	/** The level of the node of the tree that holds the point. */
	int getDepth();

	default double x() {
		return getX();
	}

	default double y() {
		return getY();
	}

	default double z() {
		return getZ();
	}

	/** The position as a point of doubles. */
	default geometry.Point3 position() {
		return new geometry.Point3(getX(), getY(), getZ());
	}
}
