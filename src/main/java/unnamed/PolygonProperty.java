package unnamed;

/** The properties every polygon shape shows: its number of points, its area, its parts and its vertex table. */
public enum PolygonProperty implements Target {
	NUM_POINTS, AREA, COMPONENTS, VERTEX_TABLE
}
