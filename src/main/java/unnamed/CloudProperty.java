package unnamed;

/** The properties of a node that imports a point cloud. */
public enum CloudProperty implements PropertyKey {
	EXTRACT, IMPORT, CLEAR, NUM_POINTS, IMPORTED_FILE, HIDE_SOURCE_POINTS, PREFER_IMPORTED
}
