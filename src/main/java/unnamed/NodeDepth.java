package unnamed;

import error.Point3d;

/** The point of {@link DepthKey} under the name the layouts and exports use: a cloud point with its layer. */
public interface NodeDepth extends DepthKey {

	/** The layer of the point. */
	default int getHeight() {
		return getLayer();
	}

	default Point3d point() {
		return new Point3d(getX(), getY(), getZ());
	}
}
