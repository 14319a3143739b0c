package unnamed;

import java.util.List;

/** A flat outline split into triangles ({@link SpatialIndex}) under the names the panels (QuadPanel) use. */
public interface HitTestShape extends SpatialIndex {

	default List<Integer> vertexIndices(final boolean closed) {
		return getIndices(closed);
	}

	default boolean isUsable() {
		return isBuilt();
	}

	default double distanceFrom(final double x, final double y, final double z) {
		return nearestDistance(x, y, z);
	}
}
